package com.android.mosken.adtemplate.adservice;

import com.android.mosken.error.AdError;

public interface MosSplashAdListener {
    void onSplashLoadFail(AdError error);
}
