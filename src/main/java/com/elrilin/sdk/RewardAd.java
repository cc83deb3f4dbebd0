/*
 * Rewarded ad handle: show returns a boolean, plus status and download-confirm listeners.
 */
package com.elrilin.sdk;

public interface RewardAd extends IDestroy {

    boolean show();

    void setOnStatusChangedListener(OnStatusChangedListener statusChangedListener);

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);

}
