package com.android.mosken.adtemplate.splash.action;

import com.android.mosken.error.AdError;

public interface SplashShowListener {
    void onAdShow();

    void onAdClicked();

    void onDismiss(int reason);

    void onShowFailed(AdError error);
}
