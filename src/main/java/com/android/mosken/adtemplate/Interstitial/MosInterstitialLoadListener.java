package com.android.mosken.adtemplate.Interstitial;

import com.android.mosken.error.AdError;

public interface MosInterstitialLoadListener {
    void onLoadFail(AdError error);
}
