/*
 * Banner ad handle: show places it into the given container and returns a boolean, and the two
 * listeners receive lifecycle status and download confirmation.
 */
package com.elrilin.sdk;

import android.view.ViewGroup;

public interface BannerAd extends IDestroy {

    boolean show(ViewGroup container);

    /**
     * 设置广告反馈的事件监听器，开发者统一使用该方法监听广告生命周期
     *
     * @param statusChangedListener
     */
    void setOnStatusChangedListener(OnStatusChangedListener statusChangedListener);

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);
}
