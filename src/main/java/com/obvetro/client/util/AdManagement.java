package com.obvetro.client.util;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.ttad.AdPool;
import com.obvetro.client.widget.api.OnAdCallback;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * Fills one ad placeholder of a list with an in-list ad; the placeholder hides when none loads.
 */
public class AdManagement {
    public void AdBindView(ActivityBase activityBase, ViewGroup adLayout) {
        adLayout.removeAllViews();
        new AdPool(activityBase, 2).getAd(new OnAdCallback() {
            @Override
            public void onAdCallback(Object ad) {
                View view = null;
                if (ad instanceof TTNativeExpressAd) {
                    TTNativeExpressAd expressAd = (TTNativeExpressAd) ad;
                    view = expressAd.getExpressAdView();
                    expressAd.render();
                } else if (ad instanceof NativeExpressADView) {
                    view = (NativeExpressADView) ad;
                    ((NativeExpressADView) ad).render();
                }
                if (view != null) {
                    adLayout.addView(view);
                    adLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadError() {
                adLayout.setVisibility(View.GONE);
            }
        });
    }
}
