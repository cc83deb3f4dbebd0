/*
 * Holds one cached banner slot: the loaded ad object, its template type and whether getOne has
 * already handed it out. AdBannerPool stores a TTNativeExpressAd or a UnifiedBannerView in
 * advertisement, or null after a failed load.
 */
package com.obvetro.client.util.ttad;

import com.obvetro.client.widget.BannerAdView;

public class AdModel {

    private boolean used;
    private Object advertisement;
    private int adTemplateType;
    private BannerAdView bannerAdView;

    public BannerAdView getBannerAdView() {
        return bannerAdView;
    }

    public void setBannerAdView(BannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }


    public Object getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Object advertisement) {
        this.advertisement = advertisement;
    }

    public int getAdTemplateType() {
        return adTemplateType;
    }

    public void setAdTemplateType(int adTemplateType) {
        this.adTemplateType = adTemplateType;
    }
}
