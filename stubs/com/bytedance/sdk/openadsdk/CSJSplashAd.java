// Stand-in for the Pangle (CSJ) ad SDK: a splash ad; the stand-in loads none, so no instance is handed out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public abstract class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public abstract View getSplashView();

    public abstract void setSplashAdListener(SplashAdListener listener);

    public abstract MediationBaseManager getMediationManager();
}
