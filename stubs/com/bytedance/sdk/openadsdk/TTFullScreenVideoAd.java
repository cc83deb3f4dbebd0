// Stand-in for the Pangle (CSJ) ad SDK: a full-screen video ad; the stand-in loads none, so no instance is handed out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public abstract class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public abstract void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    public abstract void showFullScreenVideoAd(Activity activity);

    public abstract MediationBaseManager getMediationManager();
}
