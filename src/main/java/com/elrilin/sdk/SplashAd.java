/*
 * Splash ad handle drawn into a caller-supplied ViewGroup, with status and download-confirm
 * listeners.
 */
package com.elrilin.sdk;

import android.view.ViewGroup;

public interface SplashAd extends IDestroy {

    boolean show(ViewGroup viewGroup);

    void setOnStatusChangedListener(OnStatusChangedListener statusChangedListener);

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);
}
