package com.obvetro.client.activity.util;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.ExportModel;
import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExportDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles article popup actions and exporting to a long image or PDF through the wvExport WebView.
 * UI work is posted back to the article activity.
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    public String artID;
    public CacheArtContentModel articleModel;
    private TextView tvPageNumber;
    AvalonWebView wvExport;
    Article article;

    final void playKgMusicInternal(String artID, String kgAudioIDs) {
        article.runOnUiThread(() -> {
                    if (SpeechFloatManager.INSTANCE.isSpeeching()) {
                        article.ShowTiShi("请先结束文章朗读，再播放音乐！");
                    }
                }
        );
    }

    private void onRlExportClicked() {
        // Articles of type 7 use the map export path instead of the export dialog.
        if (articleModel.getArtType() == 7) {
            exportMapClicked();
        } else if (isDocument()) {
            // VIP users with a document article see the unsupported notice at once. Others get the
            // export dialog, where each option asks for a purchase first.
            if (CommClass.isVip()) {
                ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            } else {
                showExportDialog();
            }
        } else {
            showExportDialog();
        }
    }

    private void showExportDialog() {
        try {
            View view = LayoutInflater.from(article).inflate(R.layout.dialog_article_export, null);

            final Dialog dialog = new Dialog(article, R.style.pop_bottom_dialog);
            dialog.setContentView(view);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);

            FrameLayout flContainer = view.findViewById(R.id.fl_container);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            flContainer.setOnClickListener(v -> dialog.dismiss());
            tvCancel.setOnClickListener(v -> dialog.dismiss());

            RelativeLayout rlExportPdf = view.findViewById(R.id.rl_export_pdf);
            rlExportPdf.setOnClickListener(v -> {
                dialog.dismiss();
                onRlExportPdfClicked();
            });

            RelativeLayout rlExportImage = view.findViewById(R.id.rl_export_image);
            rlExportImage.setOnClickListener(v -> {
                dialog.dismiss();
                onRlExportImageClicked();
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onRlExportImageClicked() {
        try {
            if (!CommClass.isVip()) {
                // Document and XMind articles report a different purchase source code than
                // ordinary articles.
                int sourceCode = (isDocument() || isXMind()) ? 271 : 268;
                // After a successful purchase, the button re-enters this method, so the VIP check
                // runs again before exporting.
                new BuyVipDialog(article, sourceCode, new ChannelInfoModel("a1-13", artID, "")).setSuccessShowButton("立即导出", v -> onRlExportImageClicked()).show();
                return;
            }


            if (isDocument()) {
                ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
                return;
            }


            ExportDialog exportDialog = new ExportDialog.Builder("生成长图", "正在加载文章，请稍后…", "文章内容较多时，可能等待时间稍长", "保存成功", "图片已保存到手机相册", "", "", "", "取消", article).build();
            // The dialog cannot be dismissed from outside. Cancelling goes through its own button,
            // which triggers the interrupt below.
            exportDialog.setCancelable(false);
            exportDialog.show();

            CancelableRunnable export = new CancelableRunnable() {
                @Override
                public void run() {
                    MLog.i("导出长图", "start-->");
                    wvExport.evaluateJavascript("getBodyHeight();", value -> {
                        try {
                            MLog.i("导出长图", "getBodyHeight=" + value);
                            // getBodyHeight reports dp, so it is converted to px before being
                            // compared with the WebView's px height. A non-numeric result throws
                            // and is caught below.
                            int bodyHeightPX = DensityUtil.dip2px(article, Float.valueOf(value));
                            int paddingTopPX = DensityUtil.dip2px(article, 40);
                            int paddingBottomPX = DensityUtil.dip2px(article, 60);
                            int pageHeightPX = wvExport.getMaxHeight();
                            // Used only in the log line below.
                            int maxHeightPX = paddingTopPX + pageHeightPX + paddingBottomPX;
                            int imageCount;
                            if (bodyHeightPX % pageHeightPX > 0) {
                                // Round up so a partial last page still gets its own image: a 2500
                                // px body with 1000 px pages gives 2 full pages plus 500 px, so 3
                                // images. A page height of 0 throws here and is caught below.
                                imageCount = bodyHeightPX / pageHeightPX + 1;
                            } else {
                                imageCount = bodyHeightPX / pageHeightPX;
                            }


                            if (imageCount > 1) {
                                // Values passed to the page script are in dp, so px amounts are
                                // converted first. The placeholder height is set only when there
                                // is more than one image.
                                wvExport.loadUrl("javascript:setPlaceHeight(" + DensityUtil.px2dip(article, 20000) + ");");
                                tvPageNumber.setVisibility(View.VISIBLE);
                            } else {
                                wvExport.loadUrl("javascript:setPlaceHeight(" + 0 + ");");
                                tvPageNumber.setVisibility(View.GONE);
                            }

                            MLog.i("导出长图", "contentHeight=" + bodyHeightPX + ",imageHeight=" + maxHeightPX + ",pageHeight=" + pageHeightPX + ",imageCount=" + imageCount);


                            String categoryPath;
                            // The choice of directory decides where files go. With useNewDir,
                            // images go to app-specific storage and are then copied through the
                            // media API. Otherwise they are written directly to the public DCIM
                            // folder.
                            if (LocalStorageUtil.useNewDir) {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    categoryPath = article.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                } else {
                                    categoryPath = article.getFilesDir().getAbsolutePath();
                                }
                            } else {
                                categoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            }
                            // One timestamp base is shared by every page of this export, and pages
                            // get the suffix _1, _2, and so on.
                            String fileName = "img_" + System.currentTimeMillis();

                            List<File> imageList = new ArrayList();

                            tvPageNumber.setText("1/" + imageCount);
                            // The runnable itself is passed along so every page can check whether
                            // it has been interrupted.
                            exportImagePerPage(0, imageCount, imageList, paddingTopPX, paddingBottomPX, pageHeightPX, categoryPath, fileName, bodyHeightPX, exportDialog, this, () -> {
                                MLog.i("导出长图", "导出失败结束");

                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }

                                article.runOnUiThread(() -> {
                                    article.ShowTiShi("生成失败", 3000);
                                });

                            }, () -> {
                                MLog.i("导出长图", "导出取消结束");
                                // 删除临时图
                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }
                            }, () -> article.runOnUiThread(() -> {
                                MLog.i("导出长图", "导出成功结束");
                                if (imageCount > 1) {
                                    exportDialog.onSuccess("由于文章过长，已分为" + imageCount + "张图片保存", "图片已保存到手机相册");
                                } else {
                                    exportDialog.onSuccess("保存成功", "图片已保存到手机相册");
                                }

                                for (int i = 0; i < imageList.size(); i++) {
                                    // Asks the media scanner to index each saved file so it
                                    // appears in the gallery.
                                    article.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageList.get(i))));
                                }
                            }));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            };

            // 点击取消
            exportDialog.setOnCancelListener(dialog -> export.interrupt());

            prepareExportWebView(export, () -> {
                article.ShowTiShi("生成失败", 3000);
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Schedules the capture of one page. Pages are handled strictly one after another, never in
     * parallel.
     */
    private void exportImagePerPage(int position, int imageCount, List<File> imageList, int paddingTopPX, int paddingBottomPX, int pageHeightPX, String categoryPath, String fileName, int unreadHeightPX, ExportDialog exportDialog, CancelableRunnable export, Runnable fail, Runnable cancel, Runnable success) {
        if (position >= imageCount) {
            return;
        }

        // Each capture waits one second, giving the scroll posted for the previous page time to
        // take effect first. When position reaches imageCount nothing is scheduled, so with
        // imageCount 0 no callback runs.
        wvExport.postDelayed(() -> exportPage(position, imageCount, exportDialog, export, cancel, fail, unreadHeightPX, pageHeightPX, paddingTopPX, paddingBottomPX, categoryPath, fileName, imageList, success), 1000);
    }

    /**
     * 导出webview 一屏内容
     */
    public void exportPage(int position, int imageCount, ExportDialog exportDialog, CancelableRunnable export, Runnable cancel, Runnable fail, int unreadHeightPX, int pageHeightPX, int paddingTopPX, int paddingBottomPX, String categoryPath, String fileName, List imageList, Runnable success) {
        int currentShowPage = position + 1;
        MLog.i("导出长图", "正在导出" + currentShowPage + "/" + imageCount);

        exportDialog.setLoadingText("正在生成 " + currentShowPage + "/" + imageCount);

        // Cancel is checked before capture, after cropping and after saving. At each point
        // cancel.run() deletes the files already in imageList.
        if (export.interrupted()) {
            MLog.i("导出长图", "取消保存1");
            cancel.run();
            return;
        }
        MLog.i("导出长图", "生成bitmap开始");
        // The WebView's parent is captured rather than the WebView itself, so the top and bottom
        // padding cropped below are part of the bitmap.
        Bitmap bm = ImageUtil.getBitmapByCanvas((View) wvExport.getParent());

        if (bm == null) {
            MLog.i("导出长图", "生成失败");
            fail.run();
            return;
        }

        MyApplication.executeInThreadPool(() -> {
            try {
                MLog.i("导出长图", "生成bitmap结束");

                Bitmap exportBitmap = bm;
                // On the final page of a multi-page export, only the top padding plus the
                // remaining content is kept, and the bottom padding strip is appended. For
                // example, with 300 px left, the top strip is paddingTop + 300 px tall. A
                // single-image export always keeps the full capture.
                if (unreadHeightPX < pageHeightPX && imageCount > 1) {
                    Bitmap dividerTopBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), paddingTopPX + unreadHeightPX);
                    Bitmap dividerBottomBitmap = Bitmap.createBitmap(bm, 0, bm.getHeight() - paddingBottomPX, bm.getWidth(), paddingBottomPX);
                    // The source capture is no longer needed once both strips have been copied
                    // out.
                    bm.recycle();

                    exportBitmap = ImageUtil.mergeBitmap(Arrays.asList(dividerTopBitmap, dividerBottomBitmap), 1);
                    dividerTopBitmap.recycle();
                    dividerBottomBitmap.recycle();
                }

                if (export.interrupted()) {
                    exportBitmap.recycle();

                    MLog.i("导出长图", "取消保存2");
                    cancel.run();
                    return;
                }

                // For example, this gives <dir>/img_<millis>_2.jpg for the second page.
                String categoryName = categoryPath + File.separator + fileName + "_" + (position + 1) + ".jpg";
                File file = new File(categoryName);
                file.getParentFile().mkdirs();
                ImageUtil.saveImageJpg(exportBitmap, categoryName);
                if (LocalStorageUtil.useNewDir) {
                    ImageUtil.saveImageToMediaApi29(article, file, fileName);
                }
                // A file is added only after it is saved, so the fail and cancel callbacks delete
                // only files that were written.
                imageList.add(file);
                MLog.i("导出长图", "保存本地结束:" + categoryName);


                if (export.interrupted()) {
                    MLog.i("导出长图", "取消保存3");
                    cancel.run();
                    return;
                }

                // Success is reported only when at least one page was saved. Otherwise the export
                // counts as a failure.
                if (position == imageCount - 1) { //当前为最后一张图
                    if (imageList.size() > 0) {
                        success.run();
                    } else {
                        fail.run();
                    }
                    return;
                } else {
                    MLog.i("导出长图", "滚动到下一屏");
                    article.runOnUiThread(() -> {
                        wvExport.loadUrl("javascript:window.scrollBy(0," + DensityUtil.px2dip(article, pageHeightPX) + ");");
                    });
                    // 生成下一张长图
                    exportImagePerPage(position + 1, imageCount, imageList, paddingTopPX, paddingBottomPX, pageHeightPX, categoryPath, fileName, unreadHeightPX - pageHeightPX, exportDialog, export, fail, cancel, success);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                fail.run();
            } finally {
                // Runs after every outcome and shows the number of the next page to be captured.
                article.runOnUiThread(() -> tvPageNumber.setText((position + 1 + 1) + "/" + imageCount));
            }
        });
    }

    private void onRlExportPdfClicked() {
        if (!CommClass.isVip()) {
            int sourceCode = (isDocument() || isXMind()) ? 270 : 267;
            new BuyVipDialog(article, sourceCode, new ChannelInfoModel("a1-12", artID, "")).setSuccessShowButton("立即导出", v -> onRlExportPdfClicked()).show();
            return;
        }

        if (isDocument()) {
            ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            return;
        }


        ExportDialog.Builder builder = new ExportDialog.Builder("导出PDF", "正在导出PDF，请稍后…", "", "导出完成", "导出的PDF可在“馆藏-我的导出”查看", "查看PDF", "导出失败", "", "", article);
        ExportModel articleExportModel = new ExportModel();
        articleExportModel.setArticleID(artID);
        articleExportModel.setExportDate(System.currentTimeMillis());
        articleExportModel.setFileType(56);

        ExportDialog exportDialog = builder.build();
        exportDialog.setCancelable(false);
        exportDialog.setExportListener(new ExportDialog.ExportListener() {
            @Override
            public void repeat() {

            }

            @Override
            public void open() {
                ClickStatUtil.stat(null, null, "52-3-76");
                FileUtil.openFile(article, articleExportModel.getLocalDocumentUrl());
            }
        });
        exportDialog.show();

        prepareExportWebView(() -> {
            MLog.i("导出pdf", "start:" + articleModel.getTitle());

            CancelableRunnable export = new CancelableRunnable() {
                @Override
                public void run() {
                    if (isDocument()) {
                        String artURL = ArticleUtil.CONTENTTYPT_ARTIURL;
                        if (CommClass.getSkinValue().equals("1")) {
                            artURL += "&skin=1";
                        }
                        MyApplication.getInstance().articleDownPdf(articleModel, artURL, articleExportModel);
                    } else {
                        wvExport.createPrintDocumentAdapter(exportDialog, true, articleExportModel);
                    }
                }
            };
            export.run();
            // 点击取消
            exportDialog.setOnCancelListener(dialog -> export.interrupt());

        }, () -> {
            article.ShowTiShi("导出失败");
        });

    }
}
