/*
 * Downloads festival skin images that have no usable local copy and records where each one was
 * saved. The static check builds a fresh instance and returns at once when offline; otherwise a
 * pool thread reads every record from the controller and passes each one to
 * check(FestivalImageModel). That method downloads only when the stored local path is empty or the
 * file no longer exists. A successful download writes the new path to both the model and the
 * controller. Every other callback outcome does nothing, so an image whose path stays unset is
 * attempted again on a later call.
 */
package com.obvetro.client.activity.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FestivalSkinImageController;
import com.obvetro.client.model.FestivalImageModel;
import com.obvetro.client.util.NetworkManager;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载节日皮肤图片
 */
public class DownloadFestivalImageUtil {

    private FestivalSkinImageController imageController;

    public static void check() {
        new DownloadFestivalImageUtil().checkDownload();
    }

    public DownloadFestivalImageUtil() {
        imageController = new FestivalSkinImageController();
    }

    private void checkDownload() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    List<FestivalImageModel> list = imageController.getData();
                    // An empty list skips the loop. Any exception from the controller ends the
                    // whole pass for this call, but one image's failure inside check does not stop
                    // the others, because check catches its own errors.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            check(list.get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void check(FestivalImageModel festivalImageModel) {
        try {
            String localUrl = festivalImageModel.getLocalUrl();
            // A path recorded earlier but later deleted counts the same as a path that was never
            // set, so both cases lead to a fresh download.
            boolean needDownload = TextUtils.isEmpty(localUrl) || !new File(localUrl).exists();

            if (needDownload) {
                download(festivalImageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void download(final FestivalImageModel festivalImageModel) {
        try {
            // The file name comes only from the record ID, so ID 7 always saves to ".../7.png",
            // and re-downloading that record overwrites the same file.
            final String localUrl = MyApplication.getMyApplication().getDir("festivalImage", Context.MODE_PRIVATE).getPath() + "/" + festivalImageModel.getID() + ".png";
            RequestParams params = new RequestParams(festivalImageModel.getUrl());
            params.addHeader("Referer", "http://www.site.example");
            params.setSaveFilePath(localUrl);
            // The request runs asynchronously. This try/catch covers only building and queueing
            // it, and failures after that arrive in onError instead.
            x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    // The path is stored only after the file is saved, so a failed or cancelled
                    // transfer leaves the record eligible for the next check.
                    festivalImageModel.setLocalUrl(localUrl);
                    imageController.updateLocalUrl(festivalImageModel.getID(), localUrl);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
