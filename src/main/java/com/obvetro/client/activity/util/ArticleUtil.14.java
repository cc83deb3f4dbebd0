package com.obvetro.client.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.ComplainActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleUtilAdapter;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RewardVideoUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章页工具类 ArticleUtil
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    /**
     * 文章详情模型
     */
    public CacheArtContentModel articleModel;

    /**
     * 文章id
     */
    public String artID;

    /**
     * 布局模式
     */
    public int iLayoutType;

    private boolean isPrinting;

    /**
     * 文章页打交道对象，便于把事件交互全部处理写在内部
     */
    Article article;

    public AvalonWebView myWebViewArt;


    /**
     * 转藏按钮
     */
    private RelativeLayout rlCollect;

    /**
     * 进入文章页的来源页面
     */
    String artFromPage;

    private List<ArticleUtilModel> articleUtilModels;

    private ArticleUtilAdapter articleUtilAdapter;

    private ArticleCommentAdapter articleCommentAdapter;

    private HighLight highLightshowBubbleOfSendFlower;

    public void showBubbleOfResave() {

        // shouldShow stays false unless the condition below holds and the stored flag is "0".
        // Because && binds tighter than ||, a null or empty artFromPage passes without the circle
        // check. Any other source passes only if it is none of the listed pages and there is no
        // circle model.
        boolean shouldShow = false;

        // 从这些来源页面或圈子进入时不显示转藏气泡
        if (artFromPage == null || artFromPage.equals("")
                || !artFromPage.equals("mylibrary")
                && !artFromPage.equals("mylibrarynotice")
                && !artFromPage.equals("searchart")
                && !artFromPage.equals("folderlist")
                && !artFromPage.equals("offlineart")
                && !artFromPage.equals("mysingledownload")
                && article.getCircleArtIntentModel() == null) {

            String sh_value = article.sh
                    .ReadItem("Bubble_article_SendFlower");

            // Only the exact value "0" allows the bubble. A null or any other value keeps it
            // hidden, so writing "1" in dealAfterAppear stops it from showing again.
            if (sh_value != null && sh_value.equals("0")) shouldShow = true;

        }


        MLog.d("cgbubble", "进入显示文章页转藏气泡流程");
        try {
            // Only "0" selects the day layout. Any other value, such as "1", selects the _1
            // variant.
            int backgroundId = article.IsNightMode.equals("0") ? R.layout.bubble_article_sendflower
                    : R.layout.bubble_article_sendflower_1;

            // This is called even when shouldShow is false; the flag is passed through. The
            // returned HighLight is stored and handed back on the next call.
            highLightshowBubbleOfSendFlower = BubbleUtil.showBubbleRightTop(
                    highLightshowBubbleOfSendFlower,
                    article,
                    rlCollect,
                    backgroundId,
                    0,
                    0,
                    shouldShow,
                    -1,
                    -1,
                    new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭文章页转藏气泡");
                            MLog.d("cgbubble", "------------------------------------------------------");
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示文章页转藏气泡");
                            MLog.d("cgbubble", "------------------------------------------------------");
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完文章页转藏气泡后修改sh值");
                            article.sh.WriteItem("Bubble_article_SendFlower", "1");
                        }
                    }
            );
            showBubbleOfUserPhoto(highLightshowBubbleOfSendFlower);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDownloadDocumentStatusChange(DownloadDocumentModel downloadDocumentModel) {

        try {

            // parseLong throws on a null or non-numeric artID. The catch below then drops the
            // event, as it does for other articles' downloads.
            if (Long.parseLong(artID) != downloadDocumentModel.getArticleID()) {
                return;
            }

            // Progress arrives as a fraction and is truncated to a percent, e.g. 0.456 becomes 45.
            updateDownloadProgress(downloadDocumentModel.getDownloadStatus(), (int) (downloadDocumentModel.getDownloadProgress() * 100.0));

            // Progress is always reported first; only status 3 goes on to open the local file.
            if (downloadDocumentModel.getDownloadStatus() == 3) {
                FileUtil.openFile(article, downloadDocumentModel.getLocalDocumentUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {

        try {

            boolean handle = false;

            if (eventModel == null) {
                return;
            } else if (eventModel.getEventCode() == 1) {
                handle = true;
            } else if (eventModel.getEventCode() == 4099) {
                handle = true;
            } else if (eventModel.getEventCode() == 70) {
                handle = true;
            }

            // Only codes 1, 4099 and 70 are handled. When CommClass.showAd() is true, the items
            // stay in the list.
            if (!handle || CommClass.showAd()) {
                return;
            }

            if (articleUtilModels != null && articleUtilAdapter != null) {
                // Removal goes through the iterator. Removing from the list inside a for-each
                // would throw ConcurrentModificationException.
                Iterator<ArticleUtilModel> it = articleUtilModels.iterator();

                while (it.hasNext()) {
                    ArticleUtilModel element = it.next();

                    if (element.getType() == 4 ||
                            element.getType() == 5) {
                        it.remove();
                    }
                }

                // The adapter is refreshed even if no item of type 4 or 5 was removed.
                articleUtilAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public boolean isDocument() {
        int type = articleModel.getArtType();
        // Both ends are inclusive, so types 51 through 56 all count as documents.
        return 51 <= type && type <= 56;
    }

    public boolean isXMind() {
        return articleModel.getArtType() == 7;
    }

    public RewardVideoUtil.RewardVideoCallback createRewardVideoCallback(int rewardType) {

        // One dialog per callback: it is shown in onStart and dismissed in onClosed or onFailed,
        // but not in onReward.
        MyProgressDialog progressDialog = new MyProgressDialog(article);

        return new RewardVideoUtil.RewardVideoCallback() {
            @Override
            public void onReward() {
                // rewardType 1 grants a print credit and 2 an export credit. Any other value
                // grants nothing.
                if (rewardType == 1) {
                    setRewardPrintTime(true);
                } else if (rewardType == 2) {
                    setRewardExportTime(true);
                }
            }

            @Override
            public void onClosed() {
                progressDialog.dismiss();

                // The tip appears only if the matching credit is set when the video closes.
                if (rewardType == 1) {
                    if (isRewardPrintTime()) {
                        ChoiceDialog.showTishiDialog(article,
                                article.IsNightMode, "免费打印当前文章一次",
                                "退出当前文章则需再次观看视频才可免费打印",
                                "我知道了");
                    }
                } else if (rewardType == 2) {
                    if (isRewardExportTime()) {
                        ChoiceDialog.showTishiDialog(article,
                                article.IsNightMode, "操作提示",
                                "当前文章已获得免费导出文档一次，退出当前文章或已点击过导出，则需再次观看视频才可免费导出",
                                "我知道了");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {
                progressDialog.dismiss();

                // Codes -4 and -2 show the same message. Other codes only dismiss the dialog.
                if (errorCode == -4) {
                    article.ShowTiShi("视频加载失败，请稍候再试", 3000);
                } else if (errorCode == -2) {
                    article.ShowTiShi("视频加载失败，请稍候再试", 3000);
                } else if (errorCode == -1) {
                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }
        };
    }

    /**
     * 打印文章
     */
    private void print() {

        try {

            // 未登录时跳转登录页
            if (SettingHelper.getUserID().equals("0")) {
                Intent intent = new Intent(article, LoginBack.class);
                intent.putExtra("page", "article");
                article.startActivity(intent);
                article.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                return;
            }

            // A VIP or an unused print credit may print. Mind maps and documents are refused
            // before any version or display check.
            if (CommClass.isVip() || isRewardPrintTime()) {
                if (articleModel.getArtType() == 7) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "思维导图暂不支持打印", "我知道了");
                    return;
                } else if (isDocument()) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "文档类型暂不支持打印",
                            "我知道了");
                    return;
                }

                // PrintManager and WebView print adapters need API 19 or newer.
                if (Build.VERSION.SDK_INT < 19) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "当前手机系统版本过低，暂不支持打印功能，请升级手机系统",
                            "我知道了");
                    return;
                }

                // Eye-protection mode is checked before night mode. Per the tips, either would
                // spoil the printed output.
                if (TextUtils.equals(SettingHelper.getInstance().ReadItem("articleEyeMode"), "1")) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "为了保证打印效果，请关闭护眼模式再进行打印",
                            "我知道了");
                    return;
                } else if (article.IsNightMode.equals("1")) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "为了保证打印效果，请切换到日间模式再进行打印",
                            "我知道了");
                    return;
                }

                // The key includes the user ID, so "don't remind again" applies per account. A
                // null or empty value shows the dialog.
                String articlePrintTip = "articlePrintTip_" + SettingHelper.getUserID();

                if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem(articlePrintTip))) {

                    ChoiceDialog choiceDialog = new ChoiceDialog(article);

                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onCentreClick() {

                            // Set before preparePrint so onResume can restore the page layout
                            // after returning from printing.
                            isPrinting = true;

                            myWebViewArt.loadUrl("javascript:preparePrint();");

                            // The print credit is spent as soon as printing starts. In the dialog
                            // path that happens only on "continue".
                            setRewardPrintTime(false);

                            if (choiceDialog.isCheckBoxSelected()) {
                                // The reminder is suppressed only when the box is ticked and
                                // "continue" is clicked.
                                SettingHelper.getInstance().WriteItem("articlePrintTip_" + SettingHelper.getUserID(), "1");
                            }
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String s) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String s) {
                            return false;
                        }
                    });
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setContentText1("请确保你的打印机支持无线打印功能并正确安装打印机所需插件");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.setCentreText("继续打印").setTextColor(0xff07C160);
                    choiceDialog.setCheckBoxText("以后不再提示");
                    choiceDialog.show();
                } else {
                    isPrinting = true;
                    myWebViewArt.loadUrl("javascript:preparePrint();");

                    setRewardPrintTime(false);
                }

            }

            else if (iLayoutType==1){
                // Non-VIP purchase path for this layout: 119 by default, 269 for documents and
                // mind maps.
                int productId = 119;

                if (isDocument() || isXMind()) {
                    productId = 269;
                }

                BuyVipDialog buyvipakc = new BuyVipDialog(article, productId, new ChannelInfoModel("a1-11", artID, ""));

                buyvipakc.setRewardVideoCallback(createRewardVideoCallback(1));
                buyvipakc.show();

            }else {
                // Other layouts use product 120 with no channel info and record a click statistic.
                BuyVipDialog buyvipakc = new BuyVipDialog(article, 120);
                buyvipakc.setRewardVideoCallback(createRewardVideoCallback(1));
                buyvipakc.show();
                ClickStatUtil.stat(null, "53-2-41", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void callPrintManager() {

        try {

            // The job prints this web view's own content: A4, 200×200 dpi, colour, no minimum
            // margins. It is named after the app with " Document" appended.
            PrintManager printManager = (PrintManager) article.getSystemService(Context.PRINT_SERVICE);

            PrintDocumentAdapter printAdapter = myWebViewArt.createPrintDocumentAdapter();


            printManager.print(article.getString(R.string.app_name) + " Document", printAdapter,
                    new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                            setResolution(new PrintAttributes.Resolution("id", "print", 200, 200)).
                            setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                            setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                            build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // The print layout is undone only if this screen started printing. The flag is cleared on
        // every resume, so this runs once.
        if (isPrinting) {
            myWebViewArt.loadUrl("javascript:formatPrintUI(false);");
        }

        isPrinting = false;
    }

    public void report() {

        try {
            // Without a connection the complaint screen is not opened; only a tip is shown.
            if (NetworkManager.isConnection()) {
                Intent intent = new Intent();
                intent.setClass(article, ComplainActivity.class);
                intent.putExtra("articleId", artID);
                intent.putExtra("articleUrl", articleModel.getPcArticleUrl());
                article.startActivity(intent);
            } else {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipInfoChange(final EventModel eventModel) {

        try {
            if (eventModel == null) {
                return;
            }

            // Only 4099 matters here. onNewVip also receives 4099, and both subscribers run.
            switch (eventModel.getEventCode()) {
                case 4099:
                    checkShowPrintExport();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChange(EventModel eventModel) {

        try {
            if (eventModel == null) {
                return;
            }

            // Code 1 rechecks print/export and refreshes comments, which may depend on login
            // state. onNewVip also receives this code.
            switch (eventModel.getEventCode()) {
                case 1:
                    checkShowPrintExport();
                    if (articleCommentAdapter != null) {
                        articleCommentAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶被删除时，若属于当前文章则重新获取高亮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickyDelete(EventModel eventModel) {

        try {
            // Unlike the other handlers there is no null check. A null event throws and is
            // swallowed by the catch.
            if (eventModel.getEventCode() == 101) {
                if (articleModel == null) return;
                // The ID is compared as a string. A null getStr1() never matches, so highlights
                // are not refetched.
                if (String.valueOf(articleModel.getArticleID()).equals(eventModel.getStr1())) {
                    getHighlights();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
