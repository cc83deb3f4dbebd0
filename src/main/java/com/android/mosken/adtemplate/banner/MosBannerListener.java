package com.android.mosken.adtemplate.banner;

import com.android.mosken.error.AdError;

public interface MosBannerListener {
    void onAdLoaded();

    void onAdLoadFailed(AdError error);

    void onAdRenderSuccess();

    void onAdRenderFail(AdError error);

    void onAdShow();

    void onAdShowFailed(AdError error);

    void onAdClicked();
}
