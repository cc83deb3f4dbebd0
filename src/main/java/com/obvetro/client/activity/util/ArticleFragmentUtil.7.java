package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.ExportModel;
import com.obvetro.client.model.MindMapImageModel;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExportDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    ArticleFragment article;
    public int iLayoutType = 0;
    public View viewItem;
    public String artID = "";
    public String strArtAinfResult = "";
    private RelativeLayout rlExport;
    private TextView tvPageNumber;
    private ViewStub vsExportPreview;
    public WebView myWebViewArt;
    private boolean isVip;

    public CacheArtContentModel articleModel = null;
    private volatile boolean downloadFinished;
    ExportDialog exportMindMapDialog;

    /**
     * Exports one screen of wvExport as page position+1, where position is zero-based. The capture
     * happens on the calling thread, and cropping and file writes run on the pool. Cancellation is
     * checked before the capture, before the write and after the write.
     */
    public void _lambda$exportImagePerPage$54$ArticleFragmentUtil(final int position, final int imageCount,
            final ExportDialog exportDialog, final CancelableRunnable export, final Runnable onCanceled,
            final Runnable onFailed, final int restHeight, final int pageHeight, final int marginTop,
            final int marginBottom, final String categoryPath, final String fileName, final List imageList,
            final Runnable onSuccess) {
        int pageNumber = position + 1;
        MLog.i("导出长图", "正在导出" + pageNumber + "/" + imageCount);
        exportDialog.setLoadingText("正在生成 " + pageNumber + "/" + imageCount);
        if (export.interrupted()) {
            MLog.i("导出长图", "取消保存1");
            onCanceled.run();
            return;
        }
        MLog.i("导出长图", "生成bitmap开始");
        Bitmap bitmapByCanvas = ImageUtil.getBitmapByCanvas((View) wvExport.getParent());
        if (bitmapByCanvas == null) {
            MLog.i("导出长图", "生成失败");
            onFailed.run();
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            Bitmap bitmap = bitmapByCanvas;
            try {
                MLog.i("导出长图", "生成bitmap结束");
                // The last screen is only partly filled: keep its content and the bottom margin
                if (restHeight < pageHeight && imageCount > 1) {
                    // For example, with marginTop 100, restHeight 600 and marginBottom 80, the top
                    // slice is 700 px tall, the bottom slice is 80 px, and the merged page is 780
                    // px. A single-page export keeps the full capture.
                    Bitmap topBitmap = Bitmap.createBitmap(bitmapByCanvas, 0, 0,
                            bitmapByCanvas.getWidth(), marginTop + restHeight);
                    Bitmap bottomBitmap = Bitmap.createBitmap(bitmapByCanvas, 0,
                            bitmapByCanvas.getHeight() - marginBottom, bitmapByCanvas.getWidth(), marginBottom);
                    // The full capture is recycled once both slices are cut. From here on, bitmap
                    // refers to the merged image.
                    bitmapByCanvas.recycle();
                    bitmap = ImageUtil.mergeBitmap(Arrays.asList(topBitmap, bottomBitmap), 1);
                    topBitmap.recycle();
                    bottomBitmap.recycle();
                }
                if (export.interrupted()) {
                    bitmap.recycle();
                    MLog.i("导出长图", "取消保存2");
                    onCanceled.run();
                    return;
                }
                // Page files are named fileName_N.jpg, for example "title_3.jpg" for the third
                // screen.
                String path = categoryPath + File.separator + fileName + "_" + pageNumber + ".jpg";
                File file = new File(path);
                file.getParentFile().mkdirs();
                ImageUtil.saveImageJpg(bitmap, path);
                if (LocalStorageUtil.useNewDir) {
                    ImageUtil.saveImageToMediaApi29(article.activityBase, file, fileName);
                }
                // A file joins imageList only after it has been written. On the last position, an
                // empty list counts as failure.
                imageList.add(file);
                MLog.i("导出长图", "保存本地结束:" + path);
                if (export.interrupted()) {
                    MLog.i("导出长图", "取消保存3");
                    onCanceled.run();
                    return;
                }
                // The last position ends the chain without scrolling.
                if (position == imageCount - 1) {
                    if (imageList.size() > 0) {
                        onSuccess.run();
                    } else {
                        onFailed.run();
                    }
                    return;
                }
                MLog.i("导出长图", "滚动到下一屏");
                // window.scrollBy takes CSS pixels, so pageHeight is converted from px to dip
                // first. For example, 1600 px at density 2.0 scrolls by 800.
                article.activityBase.runOnUiThread(() -> wvExport.loadUrl("javascript:window.scrollBy(0,"
                        + DensityUtil.px2dip(article.activityBase, pageHeight) + ");"));
                // The chain continues on the pool thread, with restHeight reduced by one page each
                // step. For example, rest 3600 and page 1600 become 2000, then 400, and only that
                // last screen is cropped.
                exportImagePerPage(position + 1, imageCount, imageList, marginTop, marginBottom,
                        pageHeight, categoryPath, fileName, restHeight - pageHeight, exportDialog,
                        export, onFailed, onCanceled, onSuccess);
            } catch (Exception e) {
                e.printStackTrace();
                onFailed.run();
            } finally {
                // This finally block runs on every exit, including cancel and failure, so the page
                // label always advances. The expression is evaluated left to right, so pageNumber
                // 3 of 5 shows "4/5".
                article.activityBase.runOnUiThread(() -> tvPageNumber.setText(pageNumber + 1 + "/" + imageCount));
            }
        });
    }

    /**
     * Non-VIP users get the purchase dialog first, with type 270 for documents and XMind, and the
     * success button re-enters this method. The document check comes after the VIP check.
     */
    private void onRlExportPdfClicked() {
        StatManager.INSTANCE.statClick("a5-p0-b2");
        if (!CommClass.isVip()) {
            int type = 267;
            if (isDocument() || isXMind()) {
                type = 270;
            }
            new BuyVipDialog(article.activityBase, type, new ChannelInfoModel("a1-12", artID, ""))
                    .setSuccessShowButton("立即导出", v -> onRlExportPdfClicked())
                    .show();
            return;
        }

        if (isDocument()) {
            ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            return;
        }

        ExportDialog.Builder builder = new ExportDialog.Builder("导出PDF", "正在导出PDF，请稍后…",
                "", "导出完成", "导出的PDF可在“馆藏-我的导出”查看", "查看PDF",
                "导出失败", "", "", article.activityBase);
        ExportModel articleExportModel = new ExportModel();
        articleExportModel.setArticleID(artID);
        articleExportModel.setExportDate(System.currentTimeMillis());
        articleExportModel.setFileType(56);
        ExportDialog dialog = builder.build();
        // The back key and outside taps do not cancel this dialog.
        dialog.setCancelable(false);
        dialog.setExportListener(new ExportDialog.ExportListener() {
            @Override
            public void open() {
                ClickStatUtil.stat(null, null, "52-3-76");
                FileUtil.openFile(article.activityBase, articleExportModel.getLocalDocumentUrl());
            }

            @Override
            public void repeat() {

            }
        });
        dialog.show();
        // The export starts only after the export page has loaded and its images are replaced. A
        // load failure shows "导出失败".
        prepareExportWebView(() -> {
            MLog.i("导出pdf", "start:" + articleModel.getTitle());
            CancelableRunnable runnable = new CancelableRunnable() {
                @Override
                public void run() {
                    String content = getArticleContent();
                    // The value is 20.7923 dip in pixels. If it comes to 62, body min-height loses
                    // 31 px and the page height becomes the screen height minus 124.
                    int pixel = DensityUtil.dip2px(article.activityBase, 20.7923F);
                    // Each replace only takes effect when the content holds that exact text.
                    // Otherwise the content is left unchanged.
                    String html = content.replace("<p>" + articleModel.getSummary() + "</p>", "")
                            .replace("<artsummary ", "<artsummary style='display: none;' ")
                            .replace("body{min-height: calc(100vh - 60px);", "body{min-height: calc(100vh - 60px - " + (pixel / 2) + "px);");
                    String path = LocalStorageUtil.getDefaultDownloadPath() + File.separator + "文档导出" + File.separator + articleModel.getColID();
                    String fileName = StringUtil.textToFileName(articleModel.getTitle()) + "_" + System.currentTimeMillis() + ".pdf";
                    ArticlePdfUtil.buildPdf(article.activityBase, html, path, fileName, dialog, new ArticlePdfUtil.PdfExportListener() {
                        @Override
                        public void onFinished(boolean success, String filePath, String errorMessage) {
                            if (success) {
                                articleExportModel.setFilePath(filePath);
                                articleExportModel.save(article.activityBase);
                                dialog.onSuccess();
                            } else {
                                dialog.onFail();
                            }
                        }
                    }, Arrays.asList(750, CommClass.getScreenHeight(article.activityBase) - pixel * 2));
                }
            };
            // run() is called directly on the current thread. The cancel listener is attached only
            // after it returns.
            runnable.run();
            dialog.setOnCancelListener(dialogInterface -> runnable.interrupt());
        }, () -> article.activityBase.ShowTiShi("导出失败"));

    }

    /**
     * Inflates the preview stub only once, on first use, and caps its height at 20000. Exceptions
     * are only logged, so onFailed is not called for them.
     */
    private void prepareExportWebView(Runnable after, Runnable onFailed) {
        try {
            if (wvExport == null) {
                vsExportPreview.inflate();
                tvPageNumber = viewItem.findViewById(R.id.tv_page_number);
                wvExport = viewItem.findViewById(R.id.wv_export);
                wvExport.setMaxHeight(20000);
            }
            wvExport.addJavascriptInterface(new CommChange() {
                @JavascriptInterface
                public String getArticleTitle() {
                    return StringUtil.htmlDecode(ArticleFragmentUtil.this.articleModel.getTitle());
                }

                @JavascriptInterface
                public String GetartID() {
                    return ArticleFragmentUtil.this.artID;
                }

                @JavascriptInterface
                public boolean GetConnection2() {
                    return NetworkManager.isConnection();
                }


                @JavascriptInterface
                public void onLoadFinished() {
                    // The loading work leaves the JavaScript bridge thread because it blocks while
                    // waiting for downloads.
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            if (ArticleFragmentUtil.this.articleModel.getIsNewEditor() == 1) {
                                ArticleFragmentUtil.this.article.activityBase.runOnUiThread(()->{
                                    // loadUrl is called from the UI thread, so each script call is
                                    // posted there.
                                    ArticleFragmentUtil.this.wvExport.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')");
                                });
                            }
                            if (!TextUtils.isEmpty(ArticleFragmentUtil.this.articleModel.getSourceUrl()) && ArticleFragmentUtil.this.articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {
                                ArticleFragmentUtil.this.article.activityBase.runOnUiThread(()->{
                                    ArticleFragmentUtil.this.wvExport.loadUrl("javascript:addCssByStyle(\'#artcontent h1{font-size:16px !important;font-weight: 400;}\')");
                                });
                            }
                            // Polls every 100 ms until downloadFinished is set. The flag is
                            // volatile, so a change made on another thread is seen here. If the
                            // activity is destroyed while waiting, this returns without ever
                            // calling after. An exception ends the wait and the code carries on.
                            while (!ArticleFragmentUtil.this.downloadFinished) {
                                if (ArticleFragmentUtil.this.article.activityBase.isDestroyed()) {
                                    return;
                                }
                                Thread.sleep(100);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The local image URL is a comma-separated list, where the i-th path
                        // replaces element "img"+i. For example, "a.jpg,b.jpg" fills img0 and
                        // img1. A blank value replaces nothing.
                        String strImgPath = ArticleFragmentUtil.this.articleModel.getLocalImgUrl();
                        if (!strImgPath.trim().equals("")) {
                            MLog.i("zeroccc", "onLoadFinished:strImgPath=" + strImgPath);
                            String[] imgList = strImgPath.split(",");
                            for (int i = 0; i < imgList.length; i++) {
                                int index = i;
                                ArticleFragmentUtil.this.article.activityBase.runOnUiThread(() -> ArticleFragmentUtil.this.wvExport.loadUrl(
                                        "javascript:replaceImage(\'img" + index + "\',\'" + imgList[index] + "\')"));
                            }
                        }
                        // after runs on the UI thread no sooner than one second later, behind the
                        // CSS and image calls already queued above.
                        ArticleFragmentUtil.this.wvExport.postDelayed(after, 1000);
                    });

                }



                @JavascriptInterface
                public void onLoadFailed() {
                    ArticleFragmentUtil.this.article.activityBase.runOnUiThread(onFailed);
                }



                // Any Throwable yields an empty string, so the page always receives a string.
                @JavascriptInterface
                public String getArticleContentForJs() {
                    try {
                        return ArticleFragmentUtil.this.getArticleContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                    }
                    return "";
                }

                @JavascriptInterface
                public String getainfo() {
                    return ArticleFragmentUtil.this.strArtAinfResult;
                }

                @JavascriptInterface
                public void JSLOG(String str) {
                    MLog.d("JSLOG", str);
                }
            }, "AliansBridge");
            // The bridge registered above is in place before this page loads.
            wvExport.loadUrl("file:///android_asset/www/ArticleForExport.htm");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The export row is shown only for a logged-in user (ID not "0") with a loaded article, when
     * it is not a circle article and the layout type is 1.
     */
    private void checkShowPrintExport() {
        try {
            if (articleModel == null || SettingHelper.getUserID().equals("0")) {
                rlExport.setVisibility(View.GONE);
                return;
            }
            if (article.getCircleArtIntentModel() != null) {
                rlExport.setVisibility(View.GONE);
                return;
            }
            if (iLayoutType == 1) {
                rlExport.setVisibility(View.VISIBLE);
            } else if (iLayoutType == 2) {
                rlExport.setVisibility(View.GONE);
            } else {
                rlExport.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false in simple mode, for guests and for layout type 1, where the export row above
     * is shown instead. Otherwise it requires VIP and a non-XMind article.
     */
    public boolean checkShowMorePrint() {
        if (CommClass.isSimpleMode()) {
            return false;
        }
        if (articleModel == null || SettingHelper.getUserID().equals("0")) {
            return false;
        }
        if (iLayoutType == 1) {
            return false;
        } else {
            return CommClass.isVip() && !isXMind();
        }


    }

    /**
     * Expects a JSON array of MindMapImageModel and runs each model on its own pool task,
     * downloading that model's images one after another. Files already cached are reused. A failed
     * download keeps no local path, but the model is still reported to the page once all its
     * images are tried.
     */
    void downloadImageReceived(String images) {
        MLog.i("downloadImageReceived:" + images);
        if (TextUtils.isEmpty(images)) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                class Notify {
                    public void notify(String jsonObj) {
                        myWebViewArt.post(() -> {
                            MLog.i(jsonObj);
                            // The JSON is escaped because it is embedded in a double-quoted
                            // JavaScript string.
                            myWebViewArt.loadUrl("javascript:notifyReplaceMindMapImage(\"" + StringUtil.String2Json(jsonObj) + "\");");
                        });
                    }
                }
                Notify notify = new Notify();
                List<MindMapImageModel> list = JSON.parseArray(images, MindMapImageModel.class);
                for (int i = 0; i < list.size(); i++) {
                    int index = i;
                    MyApplication.executeInThreadPool(() -> {
                        for (int j = 0; j < list.get(index).getImages().size(); j++) {
                            String url = list.get(index).getImages().get(j).getOldPath();
                            MLog.i("开始下载：" + url);
                            String filePath = LocalStorageUtil.getArtImageCachePath(artID, url);
                            File file = new File(filePath);
                            if (file.exists()) {
                                list.get(index).getImages().get(j).setLocalPath(filePath);
                            } else {
                                File requestFile;
                                try {
                                    RequestParams params = new RequestParams(list.get(index).getImages().get(j).getOldPath());
                                    params.addHeader("Referer", "http://mobi.example");
                                    params.setSaveFilePath(filePath);
                                    requestFile = x.http().getSync(params, File.class);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (requestFile != null && requestFile.exists()) {
                                    MLog.i("下载完成：" + filePath);
                                    list.get(index).getImages().get(j).setLocalPath(filePath);

                                    // localCacheSize is stored as a float string holding a running
                                    // byte total, and only fresh downloads are added. For example,
                                    // "1024.0" plus a 2048-byte file gives "3072.0".
                                    String strArticleCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");

                                    if (strArticleCacheSize == null) {
                                        strArticleCacheSize = "0";
                                    }

                                    float iCacheSize = Float.parseFloat(strArticleCacheSize) + requestFile.length();

                                    SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(iCacheSize));
                                }
                            }
                        }
                        notify.notify(JSON.toJSONString(list.get(index)));
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    AvalonWebView wvExport;

    /**
     * Acts only while the mind-map dialog is showing. Anything that is not a PNG data URL fails
     * the dialog at once. The payload is the text after the first comma, so
     * "data:image/png;base64,XXXX" yields "XXXX".
     */
    void onReceiveExportResult(String imgData) {
        try {
            if (exportMindMapDialog != null && exportMindMapDialog.isShowing()) {
                if (!TextUtils.isEmpty(imgData) && imgData.startsWith("data:image/png;base64")) {
                    MyApplication.executeInThreadPool(() -> {
                        // In the new layout, the image goes to the app's pictures folder, or to
                        // internal files if storage is unmounted, and is then copied to the media
                        // store. Otherwise it is written to the public DCIM folder and announced
                        // with a media-scan broadcast.
                        if (LocalStorageUtil.useNewDir) {
                            File dir = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ?
                                    article.activityBase.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) : article.activityBase.getFilesDir();
                            String name = "example_mind_" + System.currentTimeMillis();
                            File file = new File(dir, name + ".jpg");
                            boolean success = ImageUtil.saveBase64Image(imgData.split(",")[1], file.getAbsolutePath());
                            if (success) {
                                ImageUtil.saveImageToMediaApi29(article.activityBase, file, name);
                                myWebViewArt.post(() -> {
                                    exportMindMapDialog.onSuccess();
                                });
                            } else {
                                myWebViewArt.post(() -> {
                                    exportMindMapDialog.onFail();
                                });
                            }
                        } else {
                            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                                    File.separator + "doc_mind_" + System.currentTimeMillis() + ".png";
                            boolean success = ImageUtil.saveBase64Image(imgData.split(",")[1], filePath);
                            // Dialog updates are posted back to the UI thread through the article
                            // WebView.
                            myWebViewArt.post(() -> {
                                try {
                                    if (success) {
                                        Uri contentUri = Uri.fromFile(new File(filePath));
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                                        article.activityBase.sendBroadcast(mediaScanIntent);
                                        exportMindMapDialog.onSuccess();
                                    } else {
                                        exportMindMapDialog.onFail();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }
                    });
                } else {
                    exportMindMapDialog.onFail();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * VIP users get a storage permission request, then a fresh dialog, and the export is triggered
     * by the page's exportMind(). "Repeat" reruns the same script. Non-VIP users get a purchase
     * dialog whose success button re-enters this method.
     */
    private void exportMapClicked() {
        try {
            if (CommClass.isVip()) {
                PermissionUtil.requestStoragePermission(() -> {
                    // Any earlier dialog is dismissed so the field refers to only one dialog.
                    if (exportMindMapDialog != null) {
                        exportMindMapDialog.dismiss();
                    }
                    Runnable runnable = () -> {
                        myWebViewArt.loadUrl("javascript:exportMind();");
                    };
                    exportMindMapDialog = new ExportDialog.Builder("导出为图片", "正在导出，请稍候···",
                            "", "导出成功", "图片已保存到手机相册", "",
                            "导出遇到问题，请稍后重试", "点击重新导出", "", article.activityBase)
                            .build();
                    exportMindMapDialog.setExportListener(new ExportDialog.ExportListener() {
                        @Override
                        public void open() {

                        }

                        @Override
                        public void repeat() {
                            runnable.run();
                        }
                    });
                    exportMindMapDialog.show();
                    runnable.run();
                }, article.activityBase);
            } else {
                new BuyVipDialog(article.activityBase, 260, new ChannelInfoModel("a1-6", artID, ""))
                        .setSuccessShowButton("立即导出", v -> exportMapClicked()).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
