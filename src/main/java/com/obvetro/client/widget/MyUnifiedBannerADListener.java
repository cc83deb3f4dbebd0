/*
 * Abstract base for banner ad callbacks that logs close, click and leave-application events under
 * one tag and keeps a banner view the caller supplies.
 */
package com.obvetro.client.widget;

import com.obvetro.client.util.MLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

public abstract class MyUnifiedBannerADListener implements UnifiedBannerADListener {

    /**
     * Only stored here and returned by the getter, so handlers can reach the banner they were
     * attached to.
     */
    private UnifiedBannerView unifiedBannerView;

    public UnifiedBannerView getUnifiedBannerView() {
        return unifiedBannerView;
    }

    public void setUnifiedBannerView(UnifiedBannerView unifiedBannerView) {
        this.unifiedBannerView = unifiedBannerView;
    }

    @Override
    public void onADClosed() {
        MLog.i("TTAD_Banner","GDT:onADClosed");
    }

    @Override
    public void onADClicked() {
        MLog.i("TTAD_Banner","GDT:onADClicked");

    }

    @Override
    public void onADLeftApplication() {
        MLog.i("TTAD_Banner","GDT:onADLeftApplication");

    }


}
