/*
 * Download side of an ad: app details, pause and resume of the download, and a hook to ask the
 * user before it starts.
 */
package com.elrilin.sdk;

import android.content.Context;

public interface Download {

    /**
     * 获取App信息
     *
     * @return
     */
    AppInfo getAppInfo();

    interface OnDownloadConfirmListener {
        void onDownloadConfirm(Context context, AppInfo appInfo, DownloadConfirmCallBack callBack);
    }

    /**
     * Handed to onDownloadConfirm along with the app details; the listener answers through
     * confirm() or cancel().
     */
    interface DownloadConfirmCallBack {
        void confirm();

        void cancel();
    }

    void setOnDownloadConfirmListener(OnDownloadConfirmListener listener);

    void resumeDownload();

    void pauseDownload();
}
