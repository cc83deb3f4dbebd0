package com.android.mosken.adtemplate.Interstitial;

import com.android.mosken.error.AdError;

public interface MosInterstitialShowListener {
    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onShowFailed(AdError error);
}
