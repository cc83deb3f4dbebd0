package com.obvetro.client.activity.util;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.obvetro.client.R;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SendFlowerController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.DownloadArticleToEmailDialog;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.statusbar.OSUtils;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExportDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    ArticleFragment article;
    private FrameLayout flScore;
    private FrameLayout flQian;
    private ConstraintLayout llVipCard;
    private AppCompatImageView iconArrow;
    private TextView joinVip;
    private TextView tvVipInfo;
    private TextView tvJoinTip;
    private AppCompatImageView ivQianDaily;
    private TextView tvQian;
    public String artID;
    private int flowerNum;
    public CacheArtContentModel articleModel;
    private Handler handlerSendFlower;
    public WebView myWebViewArt;
    private TextView tvPageNumber;
    private boolean isVip;
    private int vipLevel;
    private int vipIsExpired;

    /**
     * The card is hidden in young mode and simple mode. A missing user record leaves vipLevel and
     * vipIsExpired at 0, so it is shown as the non-VIP card.
     */
    private void checkVipCard() {
        try {
            boolean youngMode = article.youngMode;
            if (!youngMode && !CommClass.isSimpleMode()) {
                //非vip显示购买提示卡片，已经过期显示过期卡片
                llVipCard.setVisibility(View.VISIBLE);
                iconArrow.setVisibility(View.GONE);
                UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(SettingHelper.getUserID());
                int vipLevel = 0;
                int vipIsExpired = 0;
                if (userInfoModel != null) {
                    vipLevel = userInfoModel.getVipLevel();
                    vipIsExpired = userInfoModel.getVipIsExpired();
                }
                SettingHelper settingHelper = SettingHelper.getInstance();
                joinVip.setVisibility(View.VISIBLE);
                String vipTipText = settingHelper.ReadItem("vipTipText");
                if (!TextUtils.isEmpty(vipTipText)) {
                    // The tip is padded with three spaces on each side.
                    tvJoinTip.setText("   " + vipTipText + "   ");
                    tvJoinTip.setVisibility(View.VISIBLE);
                } else {
                    tvJoinTip.setVisibility(View.GONE);
                }
                llVipCard.setOnClickListener(v -> {
                    if (youngMode) {
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p0-b24");
                    VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, 109, new ChannelInfoModel("a2-8"));
                });
                // userInfoModel is non-null here, because vipLevel can only be non-zero if it was
                // read from the model. An expiry flag other than 0 or 1 leaves joinVip's text
                // unchanged.
                if (vipLevel != 0) {
                    //已开通，显示到期时间
                    if (vipIsExpired == 1) {
                        //过期
                        joinVip.setText("立即开通");
                        llVipCard.setVisibility(View.VISIBLE);
                        String vipCardTipText = settingHelper.ReadItem("vipCardTipText");
                        if (!TextUtils.isEmpty(vipCardTipText)) {
                            tvVipInfo.setText(vipCardTipText);
                            tvVipInfo.setVisibility(View.VISIBLE);
                        } else {
                            tvVipInfo.setVisibility(View.GONE);
                        }
                    } else if (vipIsExpired == 0) {
                        joinVip.setText("点击查看");
                        if (userInfoModel.getVipContinuousBuyMonthly() == 1) {//连续包月
                            tvVipInfo.setText("已开通连续包月，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                        } else {
                            if (!TextUtils.isEmpty(vipTipText)) {
                                tvVipInfo.setText(CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期，现在续期再" + vipTipText);
                            } else {
                                tvVipInfo.setText("已开通会员，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                            }
                        }
                    }
                } else {
                    joinVip.setText("立即开通");
                    String vipCardTipText = settingHelper.ReadItem("vipCardTipText");
                    if (!TextUtils.isEmpty(vipCardTipText)) {
                        tvVipInfo.setText(vipCardTipText);
                        tvVipInfo.setVisibility(View.VISIBLE);
                    } else {
                        tvVipInfo.setVisibility(View.GONE);
                    }
                }
            } else {
                llVipCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The check runs 5 s after the call. The first check on each calendar day, per user, shows the
     * almanac banner for 10 s. Later checks have about a 30% chance to show the score banner
     * instead.
     */
    private void checkShowQian() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            //每天显示一次
            try {
                String userId = SettingHelper.getUserID();
                // The key includes the user id, so each account gets its own once-a-day almanac.
                String articleShowQianDate = SettingHelper.getInstance().ReadItem("articleShowQianDate_" + userId);
                String currentDate = CommClass.sdf_ymd.format(new Date());
                if (!currentDate.equals(articleShowQianDate)) {
                    //显示黄历
                    flQian.setVisibility(View.VISIBLE);
                    SettingHelper.getInstance().WriteItem("articleShowQianDate_" + userId, currentDate);
                    // On EMUI only, the banner text and icon are replaced.
                    if (OSUtils.isEmui()) {
                        tvQian.setText("新的一天 看看今日黄历吧");
                        ivQianDaily.setImageResource(R.drawable.ic_almanac_article);
                    }
                    handler.postDelayed(() -> flQian.setVisibility(View.GONE), 10 * 1000);
                } else {
                    //不是第一次显示，显示积分
                    if (Math.random() > 0.7) {
                        String articleShowScoreInfo = SettingHelper.getInstance().ReadItem("articleShowScoreInfo_" + userId);
                        int showNumber = 0;
                        if (!TextUtils.isEmpty(articleShowScoreInfo)) {
                            // The stored value is "<date>_<count>". A date other than today resets
                            // the count to 0. With "<today>_1" the banner shows and "<today>_2" is
                            // written, and after that it stays hidden for the rest of the day.
                            String[] infos = articleShowScoreInfo.split("_");
                            if (currentDate.equals(infos[0])) {
                                showNumber = Integer.parseInt(infos[1]);
                            }
                        }
                        if (showNumber < 2) {
                            //每天最多显示2次
                            //每次显示10s
                            flScore.setVisibility(View.VISIBLE);
                            SettingHelper.getInstance().WriteItem("articleShowScoreInfo_" + userId, currentDate + "_" + (showNumber + 1));
                            handler.postDelayed(() -> {
                                flScore.setVisibility(View.GONE);
                            }, 10 * 1000);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }, 5000);
        // Pending show and hide posts are removed when the activity is destroyed, so they never
        // touch views of a dead activity. Each call creates its own handler and observer.
        article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void downloadNew() {
        // Guests are sent to login and no dialog opens. The stat code depends on whether the user
        // is VIP.
        if (CommClass.isGuest()) {
            article.activityBase.startActivity(LoginBack.class);
        } else {
            new DownloadArticleToEmailDialog(article.activityBase, artID).show();
            boolean isVip = CommClass.isVip();
            if (isVip) {
                StatManager.INSTANCE.statClick("a5-p0-b29");
            } else {
                StatManager.INSTANCE.statClick("a5-p0-b30");
            }
        }
    }

    private void copyNew() {
        boolean vip = CommClass.isVip();
        // Non-VIP users get the buy dialog and a toast, and the copy script is never run.
        if (!vip) {
            new BuyVipDialog(article.activityBase, 281, new ChannelInfoModel("a2-9", artID, "")).show();
            article.activityBase.showToast("请获取VIP后重试");
            StatManager.INSTANCE.statClick("a5-p0-b28");
            return;
        }
        StatManager.INSTANCE.statClick("a5-p0-b27");
        myWebViewArt.loadUrl("javascript:copyAllText();");
    }

    //送花的处理事件
    final void sendFlower() {
        StatManager.INSTANCE.statClick("a5-p0-b5");
        // A stored user id of "0" means no one is logged in. The login screen gets type 5 and page
        // "article".
        if (article.sh.ReadItem("userid").equals("0")) {
            //如果当前用户未登录，则跳转到登录页
            Intent intent = new Intent();
            intent.putExtra("type", 5);
            intent.putExtra("page", "article");
            intent.setClass(article.activityBase, LoginBack.class);
            article.activityBase.startActivity(intent);
        } else  //如果当前用户已经登录
        {
            //判断是否有网络
            if (!NetworkManager.isConnection()) {
                handlerSendFlower.sendEmptyMessage(1);
            } else {
                //开始送花
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rs = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=sendflower&aid=" + artID, true);
                            if (rs == null || rs.equals("") || rs.equals("-2000")) {
                                handlerSendFlower.sendEmptyMessage(1);
                            } else {
                                JSONObject jo = new JSONObject(rs);
                                String status = jo.getString("status");
                                if (status.equals("-1") || status.equals("-100")) {
                                    //网络异常
                                    handlerSendFlower.sendEmptyMessage(1);
                                } else if (status.equals("1")) {
                                    //成功
                                    flowerNum++;
                                    new SendFlowerController(SettingHelper.getUserID()).insert(artID, System.currentTimeMillis());
                                    handlerSendFlower.sendEmptyMessage(2);
                                } else if (status.equals("-2")) {
                                    //已经送过花
                                    //插入本地
                                    new SendFlowerController(SettingHelper.getUserID()).insert(artID, System.currentTimeMillis());
                                    handlerSendFlower.sendEmptyMessage(3);
                                } else if (status.equals("-4")) {
                                    handlerSendFlower.sendEmptyMessage(4);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerSendFlower.sendEmptyMessage(1);
                        }
                    }
                });
            }

        }
    }

    final void playKgMusicInternal(String mediaID, String hash) {
        // This only shows a tip while article speech is playing.
        article.activityBase.runOnUiThread(() -> {
            if (SpeechFloatManager.INSTANCE.isSpeeching()) {
                article.activityBase.ShowTiShi("请先结束文章朗读，再播放音乐！");
            }
        });
    }

    AvalonWebView wvExport;

    private void onRlExportClicked() {
        StatManager.INSTANCE.statClick("a5-p0-b23");
        // Type 7 always goes to the map export. Documents show a not-supported tip only to VIP
        // users; non-VIP users still get the export dialog.
        if (articleModel.getArtType() == 7) {//脑图
            exportMapClicked();
        } else if (isDocument()) {
            if (CommClass.isVip()) {
                ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            } else {
                showExportDialog();
            }
        } else {
            showExportDialog();
        }
    }

    private void showExportDialog() {
        try {
            View view = LayoutInflater.from(article.activityBase).inflate(R.layout.dialog_article_export, null);
            Dialog dialog = new Dialog(article.activityBase, R.style.pop_bottom_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            FrameLayout flContainer = view.findViewById(R.id.fl_container);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            // The dialog fills the screen, so a tap on the container outside the panel works as
            // cancel. Each option dismisses the dialog before it acts.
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
            View rlPrint = view.findViewById(R.id.rl_print);
            rlPrint.setOnClickListener(v -> {
                dialog.dismiss();
                print();
            });
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onRlExportImageClicked() {
        try {
            StatManager.INSTANCE.statClick("a5-p0-b3");
            if (!CommClass.isVip()) {
                //非vip，提示购买
                int state = 268;
                if (isDocument()) {
                    state = 271;
                } else if (isXMind()) {
                    state = 271;
                }
                // 268 is the default state, and documents and XMind use 271. The success button
                // re-enters this method, so once the purchase is made the VIP check passes and the
                // export runs.
                new BuyVipDialog(article.activityBase, state, new ChannelInfoModel("a1-13", artID, "")).setSuccessShowButton("立即导出", v -> onRlExportImageClicked()).show();
                return;
            }
            // The document check comes after the VIP check, so non-VIP users see the buy dialog
            // first, even for documents.
            if (isDocument()) {
                ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
                return;
            }
            //显示弹窗，如果点击取消，则停止导出
            ExportDialog exportDialog = new ExportDialog.Builder("生成长图", "正在加载文章，请稍后…", "文章内容较多时，可能等待时间稍长", "保存成功", "图片已保存到手机相册", "", "", "", "取消", article.activityBase).build();
            exportDialog.setCancelable(false);
            exportDialog.show();
            CancelableRunnable export = new CancelableRunnable() {
                @Override
                public void run() {
                    MLog.i("导出长图", "start-->");
                    wvExport.evaluateJavascript("getBodyHeight();", value -> {
                        try {
                            MLog.i("导出长图", "getBodyHeight=" + value);
                            // getBodyHeight() is read as a height in dp, so it is converted to px
                            // before any page math. A value that does not parse as a float throws
                            // and is caught below.
                            int contentHeight = DensityUtil.dip2px(article.activityBase, Float.valueOf(value));
                            int firstTop = DensityUtil.dip2px(article.activityBase, 40);
                            int lastBottom = DensityUtil.dip2px(article.activityBase, 60);
                            int pageHeight = wvExport.getMaxHeight();
                            int imageHeight = firstTop + pageHeight + lastBottom;
                            // This is a ceiling division. 5000 px of content with 2000 px pages
                            // gives 5000 % 2000 = 1000 > 0, so 5000 / 2000 + 1 = 3 images. A
                            // pageHeight of 0 throws and is caught below.
                            int imageCount = (contentHeight % pageHeight > 0) ? (contentHeight / pageHeight + 1) : (contentHeight / pageHeight);
                            if (imageCount > 1) {
                                //设置占位
                                int placeHolderHeight = DensityUtil.px2dip(article.activityBase, 20000f);
                                wvExport.loadUrl("javascript:setPlaceHeight(" + placeHolderHeight + ");");
                                tvPageNumber.setVisibility(View.VISIBLE);
                            } else {
                                wvExport.loadUrl("javascript:setPlaceHeight(0);");
                                tvPageNumber.setVisibility(View.GONE);
                            }
                            MLog.i("导出长图", "contentHeight=" + contentHeight + ",imageHeight=" + imageHeight + ",pageHeight=" + pageHeight + ",imageCount=" + imageCount);
                            // With useNewDir, images go to the app's Pictures directory when
                            // external storage is mounted, and to internal files otherwise.
                            // Without it, they go to the public DCIM directory.
                            String categoryPath = LocalStorageUtil.useNewDir ? (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? article.activityBase.getExternalFilesDir
                                    (Environment.DIRECTORY_PICTURES).getAbsolutePath() : article.activityBase.getFilesDir().getAbsolutePath()) :
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            // All pages share this prefix. exportImagePerPage adds a 1-based
                            // "_n.jpg" suffix, so the files are img_<millis>_1.jpg,
                            // img_<millis>_2.jpg and so on.
                            String fileName = "img_" + System.currentTimeMillis();
                            List<File> imageList = new ArrayList<>();
                            String text = 1 + "/" + imageCount;
                            tvPageNumber.setText(text);
                            //开始一屏一屏滚动导出
                            exportImagePerPage(0, imageCount, imageList, firstTop, lastBottom, pageHeight, categoryPath, fileName, contentHeight, exportDialog, this, () -> {
                                MLog.i("导出长图", "导出失败结束");
                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }
                                article.activityBase.runOnUiThread(() -> {
                                    article.activityBase.ShowTiShi("生成失败", 3000);
                                });
                            }, () -> {
                                MLog.i("导出长图", "导出取消结束");
                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }
                            }, () -> article.activityBase.runOnUiThread(() -> {
                                //导出完成，后续的展示需要在主线程去执行
                                MLog.i("导出长图", "导出成功结束");
                                if (imageCount > 1) {
                                    exportDialog.onSuccess("由于文章过长，已分为" + imageCount + "张图片保存", "图片已保存到手机相册");
                                } else {
                                    exportDialog.onSuccess("保存成功", "图片已保存到手机相册");
                                }
                                for (int i = 0; i < imageList.size(); i++) {
                                    //刷新图库
                                    article.activityBase.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageList.get(i))));
                                }
                            }));

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    });
                }
            };
            // This interrupts the export runnable when the dialog is cancelled. exportImagePerPage
            // also checks isShowing() before each page.
            exportDialog.setOnCancelListener(dialog -> export.interrupt());
            prepareExportWebView(export, () -> {
                //文章加载失败
                article.activityBase.ShowTiShi("生成失败", 3000);
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Pages are exported one at a time. Each step is posted 1000 ms later on the WebView, so the
     * scroll has time to render before the draw. The next page starts only after this page's file
     * is written.
     */
    private void exportImagePerPage(int count, int imageCount, List<File> imageList, int firstTop, int lastBottom, int pageHeight,
                                    String categoryPath, String fileName, int contentHeight, ExportDialog exportDialog, CancelableRunnable export, Runnable error, Runnable cancel, Runnable success) {
        if (count < imageCount) {
            wvExport.postDelayed(() -> {
                try {
                    // Closing the export dialog between steps counts as a cancel. The cancel
                    // callback deletes the files already written.
                    if (!exportDialog.isShowing()) {
                        //弹窗已关闭，视为取消
                        cancel.run();
                        return;
                    }
                    //滚动到当前页并截取
                    int scrollY = count * pageHeight;
                    // contentHeight is what remains after earlier pages, so each page takes
                    // min(pageHeight, remaining). With 5000 px of content and 2000 px pages, the
                    // slices are 2000, 2000 and 1000, and only the last image is shorter.
                    int currentHeight = Math.min(pageHeight, contentHeight);
                    wvExport.scrollTo(0, scrollY);
                    Bitmap bitmap = Bitmap.createBitmap(wvExport.getWidth(), firstTop + currentHeight + lastBottom, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    // RGB_565 has no alpha, so the canvas is filled white first. Both margins and
                    // any area the WebView does not paint stay white.
                    canvas.drawColor(Color.WHITE);
                    // The shift puts content row scrollY at canvas row firstTop. This leaves a
                    // firstTop margin above the slice, and the clip below keeps only this page's
                    // slice.
                    canvas.translate(0, firstTop - scrollY);
                    canvas.clipRect(0, scrollY, wvExport.getWidth(), scrollY + currentHeight);
                    wvExport.draw(canvas);
                    File file = new File(categoryPath, fileName + "_" + (count + 1) + ".jpg");
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    bitmap.recycle();
                    imageList.add(file);
                    // The counter is moved to the next page before recursing, so it shows "2/3"
                    // while page 2 is being captured.
                    if (count + 1 < imageCount) {
                        tvPageNumber.setText((count + 2) + "/" + imageCount);
                        exportImagePerPage(count + 1, imageCount, imageList, firstTop, lastBottom, pageHeight, categoryPath, fileName,
                                contentHeight - currentHeight, exportDialog, export, error, cancel, success);
                    } else {
                        success.run();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    error.run();
                }
            }, 1000);
        }
    }
}
