/*
 * Interstitial ad handle shown without a container, returning a boolean, with status and
 * download-confirm listeners.
 */
package com.elrilin.sdk;

public interface InterstitialAd extends IDestroy {

    boolean show();

    void setOnStatusChangedListener(OnStatusChangedListener statusChangedListener);

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);

}
