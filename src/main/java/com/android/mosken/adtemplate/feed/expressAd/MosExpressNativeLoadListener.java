package com.android.mosken.adtemplate.feed.expressAd;

import com.android.mosken.error.AdError;

public interface MosExpressNativeLoadListener {
    void onLoadFail(AdError error);
}
