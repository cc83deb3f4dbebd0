// Stand-in for the Aliyun VOD upload SDK: the VOD service is not reachable here, so start() fails each queued file through onUploadFailed (on the main thread).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
    }

    public void clearFiles() {
        files.clear();
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (UploadFileInfo info : queued) {
                if (callback != null) callback.onUploadFailed(info, "ServiceUnavailable", "video upload is not available");
            }
        });
    }
}
