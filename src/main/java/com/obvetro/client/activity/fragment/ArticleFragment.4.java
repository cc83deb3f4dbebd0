package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import com.obvetro.client.R;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ArticleShareDialog;
import com.obvetro.client.widget.ChoiceDialog;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleFragment extends BaseFragment {

    public String artCntResult;
    public String artID;
    public String articleType;
    public ArticleFragmentUtil articleUtil;
    public String artFromPage = "";
    public String strSaverUserName = "";
    public String strSaverUserID = "";
    public HashMap<String, String> ResaveArtID = null;
    public boolean youngMode = false;

    public boolean bCurrentArticleIsDelete = false;

    private CircleArtIntentModel circleArtIntentModel;


    public String permission;


    private ChoiceDialog deleteChoiceDialog;

    public String articleEyeMode;


    private AppCompatImageView ivUserHomeTip;

    /**
     * Shows the user-home bubble at most once. It stays hidden unless the flower bubble flag is
     * "1", the "2" shown-marker is not yet stored, the article is not the reader's own, and the
     * reader did not come from that author's home page.
     */
    public void checkShowUserHomeTip(String currArtUserID) {
        if (!"1".equals(sh.ReadItem("Bubble_article_SendFlower"))) {
            return;
        }
        if ("2".equals(sh.ReadItem("bubble_article_user_home_tip"))) {
            return;
        }
        if (SettingHelper.getUserID().equals(currArtUserID)) {
            return;
        }
        String hisUserID = activityBase.getIntent().getStringExtra("hisUserID");
        //来自该用户的主页时不显示气泡
        if (TextUtils.equals(hisUserID,currArtUserID)){
            return;
        }
        // The marker "2" is written only when the hide runs 2500 ms later. If the view goes away
        // first, the bubble can appear again next time.
        activityBase.runOnUiThread(() -> {
            ivUserHomeTip.setVisibility(View.VISIBLE);
            ivUserHomeTip.postDelayed(() -> {
                ivUserHomeTip.setVisibility(View.GONE);
                sh.WriteItem("bubble_article_user_home_tip", "2");
            }, 2500);
        });
    }

    public void downloadArticle(){
        //未登录或收藏者不是当前用户时按他人的文章下载，否则按自己的文章下载
        String strDownloadPath;
        // Treated as someone else's article when logged out ("0"), or when a saver is recorded and
        // it is not the current user. An empty saver ID counts as the reader's own.
        if(SettingHelper.getUserID().equals("0")  || (!strSaverUserID.equals("") && !userID.equals(strSaverUserID))) {
            strDownloadPath = "others";
        }else {
            strDownloadPath = "mine";
        }
        // strDownloadPath is always "others" or "mine" here. Any other value falls back to the
        // others download.
        if (TextUtils.isEmpty(strDownloadPath)) {
            downloadForOthers();
        } else {
            if (strDownloadPath.equals("others")) {
                downloadForOthers();
            } else if (strDownloadPath.equals("mine")) {
                downloadForMine();
            } else {
                downloadForOthers();
            }
        }

    }

    /**
     * 删除文章
     */
    private void deleteArticle() {
        try {
            if (bCurrentArticleIsDelete) {
                activityBase.ShowTiShi("该文章已被删除", 3000, true);
                return;
            }

            // Buttons stay disabled while the confirm dialog is up. Only the offline error path
            // below re-enables them here.
            SetButtonEnable(false);

            boolean isNetWork = NetworkManager.isConnection();

            if (!isNetWork) {
                String content = "你确定要删除你的这篇文章吗";
                // A negative artID can be deleted without a network, so its confirm dialog still
                // opens offline. A non-numeric artID throws and ends in the catch below.
                if (Integer.parseInt(artID) < 0) {
                    deleteChoiceDialog.setContentText1(content);
                    deleteChoiceDialog.show();
                } else {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);

                    SetButtonEnable(true);
                }
                return;
            }

            if (Integer.parseInt(artID) < 0) {
                deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
                deleteChoiceDialog.show();
            } else {

                //文章类型51到56为文档
                int intArtType = 0;
                if (!TextUtils.isEmpty(articleType)) {
                    int t = Integer.parseInt(articleType);
                    if (51 <= t && t <= 56) {
                        intArtType = 1;
                    }
                }


                if (circleArtIntentModel != null) {
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    int articleStatus = cacheArtContentController.getIsRecommendByArtID(Integer.parseInt(artID));
                    String content = "你确定要删除你的这篇文章吗";

                    // Status 0 is worded as referenced, 1 and 2 as shared, 3 as written. Any other
                    // status keeps the generic wording.
                    if (articleStatus == 0) {
                        content = intArtType == 0 ? "你确定要删除你引用的这篇文章吗" : "你确定要删除你引用的这篇文档吗";
                    } else if (articleStatus == 1) {
                        content = intArtType == 0 ? "你确定要删除你分享的这篇文章吗" : "你确定要删除你分享的这篇文档吗";
                    } else if (articleStatus == 2) {
                        content = intArtType == 0 ? "你确定要删除你分享的这篇文章吗" : "你确定要删除你分享的这篇文档吗";
                    } else if (articleStatus == 3) {
                        content = intArtType == 0 ? "你确定要删除你撰写的这篇文章吗" : "你确定要删除你撰写的这篇文档吗";
                    }
                    deleteChoiceDialog.setContentText1(content);
                } else {
                    // Outside the study circle, the dialog points to recovery from the recycle
                    // bin.
                    deleteChoiceDialog.setContentText1("删除的文章可在“回收站”中找回");
                }
            }
            deleteChoiceDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void changeFont() {
        try {
            String font = sh.ReadItem("FontSize");
            // Event code 127 carries the stored font size string to subscribers.
            EventBus.getDefault().post(new EventModel<>(127, font));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showMoreDialog(boolean fromShare) {
        try {
            if (bCurrentArticleIsDelete){
                activityBase.ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            if (fromShare) {
                StatManager.INSTANCE.statPage("a5-p3", getStatCode());
            } else {
                StatManager.INSTANCE.statPage("a5-p1", getStatCode());
            }
            ArticleShareDialog.Builder builder = new ArticleShareDialog.Builder(activityBase);
            //分享页面菜单样式
            builder.setMode(fromShare ? 1 : 0);

            //发布到学习圈
            Runnable shareToStudyCircle = new Runnable() {
                @Override
                public void run() {
                    // The first argument selects the channel: 1 study circle, 2 WeChat friend, 3
                    // WeChat moments, 4 QQ, 5 Sina Weibo, 6 QQ Zone, 7 friend. Note that 5 and 6
                    // are not in menu order.
                    checkShareArticle(1, fromShare);
                }
            };
            //打印
            Runnable print = new Runnable() {
                @Override
                public void run() {
                    articleUtil.print();
                }
            };

            //发送到微信朋友
            Runnable shareToWeixin = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(2, fromShare);
                }
            };

            //发送到微信朋友圈
            Runnable shareToWeixinCirlce = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(3, fromShare);
                }
            };

            //发送到QQ
            Runnable shareToQQ = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(4, fromShare);
                }
            };

            //发送到QQ空间
            Runnable shareToQQZone = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(6, fromShare);
                }
            };

            //发送到新浪微博
            Runnable shareToSina = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(5, fromShare);
                }
            };

            //离线下载
            Runnable download = new Runnable() {
                @Override
                public void run() {
                    StatManager.INSTANCE.statClick("a5-p1-b9");
                    downloadArticle();
                }
            };
            //编辑文章
            Runnable edit = new Runnable() {
                @Override
                public void run() {
                    checkCanEdit();
                }
            };

            //夜间模式
            Runnable nightMode = new Runnable() {
                @Override
                public void run() {
                    StatManager.INSTANCE.statClick("a5-p1-b10");
                    changeNightMode();
                }
            };

            //调整字号
            Runnable font = new Runnable() {
                @Override
                public void run() {
                    changeFont();
                }
            };

            //复制原文链接
            Runnable copy = new Runnable() {
                @Override
                public void run() {
                    copyURL();
                }
            };
            //删除
            Runnable delete = new Runnable() {
                @Override
                public void run() {
                    StatManager.INSTANCE.statClick("a5-p1-b12");
                    deleteArticle();
                }
            };

            //举报
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    articleUtil.report();
                }
            };

            Runnable light = new Runnable() {
                @Override
                public void run() {
                    changeLight();
                }
            };

            //护眼模式
            Runnable eyeMode = new Runnable() {
                @Override
                public void run() {
                    StatManager.INSTANCE.statClick("a5-p1-b11");
                    changeEyeMode();
                }
            };

            //正文检索
            Runnable search = new Runnable() {
                @Override
                public void run() {
                    searchInArticle();
                }
            };

            //发送给好友
            Runnable shareToFriend = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(7, fromShare);
                }
            };



            if (articleUtil.checkShowMorePrint()) {
                builder.registerPrintRunnable(print);
            }

                if(!fromShare) { //字号调节不显示在分享页点击更多中
                    builder.registerFont(font);//调整字号
                    builder.registerNightMode(nightMode);

                    builder.registerLight(light);
                    builder.registerEyeMode(eyeMode);
                    builder.registerSearchRunnable(search);//正文检索
                }





            //1:判断是不是我的文章
            //2:判断是否登录

            userID = sh.ReadItem("userid");//取一次userid更新吧






            // Same test as isMyArticle(). The saver check applies only to "mysingledownload". If
            // this is false, the article belongs to someone else and gets the share menu.
            if (!(artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice")
                    || artFromPage.equals("folderlist") || artFromPage.equals("searchart") ||
                    (artFromPage.equals("mysingledownload") && (strSaverUserID.equals("") || userID.equals(strSaverUserID))))) {

                //他人的文章
                if (youngMode || CommClass.isSimpleMode()) {


                } else {
                    builder.registerShareToStudyCirlce(shareToStudyCircle);
                }
                builder.registerShareToWeixin(shareToWeixin);
                builder.registerShareToWeixinCirlce(shareToWeixinCirlce);

                builder.registerShareToQQ(shareToQQ);
                builder.registerShareToSina(shareToSina);
                builder.registerShareToQQZone(shareToQQZone);
                if (youngMode || CommClass.isSimpleMode()) {

                } else {
                    builder.registerShareToFriend(shareToFriend);

                }
                builder.registerCopy(copy);
                if (!fromShare) {
                    if (!CommClass.isSimpleMode()) {
                        builder.registerDownload(download);
                    }
                    builder.registerReport(report);
                }
                //学习圈中本人的文章可以删除，不显示举报
                if (!userID.equals("0") && circleArtIntentModel != null && articleUtil.currArtUserID.equals(userID)) {
                    if (!fromShare) {
                        builder.registerDelete(delete);
                    }
                    builder.registerReport(null);
                }
                ArticleShareDialog sidb = builder.build();
                sidb.show();

            } else if (userID.equals("0")) {

                //未登录
                if (!fromShare) {

                    builder.registerEdit(edit);
                    builder.registerDelete(delete);
                }
                ArticleShareDialog sidb = builder.build();
                sidb.show();

            } else {
                // No content check result yet. Only document types 51 to 56 get a menu, and other
                // types return without showing anything.
                if (artCntResult == null) {
                    int intArtType = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        intArtType = Integer.parseInt(articleType);
                    }
                    if (51 <= intArtType && intArtType <= 56) {
                        //校验结果未返回，根据文章类型允许分享文章
                        MLog.d("zero","文档类型，显示菜单");
                    }else{
                        MLog.d("zero","文章被删除，菜单按钮被禁用");
                        return;
                    }

                } else {
                    // An empty result, or either status marker, means the article is treated as
                    // deleted, and no menu is shown.
                    if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh") ) {
                        MLog.d("zero","文章被删除，菜单按钮被禁用");
                        return;
                    }
                }

                if (youngMode || CommClass.isSimpleMode()) {

                } else {
                    builder.registerShareToStudyCirlce(shareToStudyCircle);
                }
                builder.registerShareToWeixin(shareToWeixin);
                builder.registerShareToWeixinCirlce(shareToWeixinCirlce);

                builder.registerShareToQQ(shareToQQ);
                builder.registerShareToSina(shareToSina);
                builder.registerShareToQQZone(shareToQQZone);
                if (youngMode || CommClass.isSimpleMode()) {

                } else {
                    builder.registerShareToFriend(shareToFriend);
                }
                builder.registerCopy(copy);

                if (!fromShare) {

                    builder.registerDelete(delete);
                    if (!CommClass.isSimpleMode()) {
                        builder.registerDownload(download);
                    }

                }

                ArticleShareDialog sidb = builder.build();
                sidb.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void searchInArticle() {
        articleUtil.searchInArticle();
    }

    /**
     * 是否是我的文章
     */
    public boolean isMyArticle() {
        // && binds tighter than ||, so the saver condition limits only "mysingledownload". The
        // other source pages always count as the reader's own.
        if (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice")
                || artFromPage.equals("folderlist") || artFromPage.equals("searchart")
                || (artFromPage.equals("mysingledownload"))
                && (strSaverUserID.equals("") || userID.equals(strSaverUserID))) {
            return true;
        } else {
            return false;
        }
    }


    private void changeEyeMode() {
        try {
            String eyeMode = "0";
            //护眼模式
            String articleEyeMode = sh.ReadItem("articleEyeMode", this.articleEyeMode);
            // Toggle: "0" turns eye mode on, anything else turns it off. Eye mode and night mode
            // are never on together, so turning eye mode on first switches night mode off and asks
            // for a UI refresh (message 3).
            if (articleEyeMode.equals("0")) {

                //如果当前为夜间模式，将夜间模式关闭
                if (activityBase.IsNightMode.equals("1")) {

                    activityBase.IsNightMode = "0";
                    sh.WriteItem("IsNightMode", activityBase.IsNightMode);
                    MyApplication.handlerRefreshUI.sendEmptyMessage(3);
                }
                eyeMode = "1";
            }
            sh.WriteItem("articleEyeMode", eyeMode);
            // Event 128 broadcasts the new eye mode. This fragment's own subscriber picks it up
            // too.
            EventBus.getDefault().post(new EventModel<>(128, eyeMode));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEyeMode(EventModel<String> event) {
        try {
            int code = event.getEventCode();
            if (code == 128) {
                // The field is updated before the HTML is refreshed, so the refresh sees the new
                // mode.
                this.articleEyeMode = event.getData();
                setArticleUtilsHTML("IsNightMode");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void changeNightMode() {
        try {
            if (activityBase.IsNightMode.equals("0")) {
                //如果当前不是夜间模式，切换到夜间模式
                activityBase.IsNightMode = "1";
                //到夜间模式前关闭护眼模式
                if (articleEyeMode.equals("1")) {

                    articleEyeMode = "0";
                    sh.WriteItem("articleEyeMode", articleEyeMode);
                    EventBus.getDefault().post(new EventModel<>(128, articleEyeMode));
                }
            } else {
                activityBase.IsNightMode = "0";
            }
            sh.WriteItem("IsNightMode", activityBase.IsNightMode);
            MyApplication.handlerRefreshUI.sendEmptyMessage(3);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void copyURL() {
        try {
            CommClass.setClipboardText(articleUtil.getArticleModel().getPcArticleUrl(), "复制成功");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void collect() {
        try {

            String artCnt = articleUtil.getArticleContent();
            if (!TextUtils.isEmpty(artCnt)) {
                // "-1statuscwmdswzh" is the deleted status marker and gets a message.
                // "-2statuscwmdswzh" returns without one.
                if (artCnt.equals("-1statuscwmdswzh")) {
                    //文章已删除
                    activityBase.ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                    return;
                } else if (artCnt.equals("-2statuscwmdswzh")) {
                    return;
                }
            }
            if (judgeArticleIsReferFromMe()) {
                return;
            }
            if(circleArtIntentModel != null) {
                //来自学习圈且权限不允许时不能转藏

                if (!permission.equals("0")) {
                    activityBase.ShowTiShi("对不起，该文章权限不允许转藏", 3000);
                    return;
                }
            }

            //开启文章转藏流程
            sh.WriteItem("artshowlayoutsavenumcout", "3");
            sh.WriteItem("artshowlayoutsavenum", "artshowlayoutsavenum");//最后有没有收藏的标示

            boolean isNetWork = NetworkManager.isConnection();
            if (!isNetWork) {
                //当前网络异常
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            MLog.i("artID", "artID:" + artID);
            if (SettingHelper.getUserID().equals("0")) {
                //弹出登录窗口
                Intent intent = new Intent();
                intent.putExtra("page", "article");
                // Type 3 tells the login screen the request came from resaving an article.
                intent.putExtra("type", 3);
                intent.setClass(activityBase, LoginBack.class);
                startActivity(intent);
                activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                return;
            } else {

                ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                // Treated as already collected only when the map holds artID and also holds the
                // value mapped from artID as a key. Otherwise the folder picker opens.
                if (ResaveArtID == null || !ResaveArtID.containsKey(this.artID) || !ResaveArtID.containsKey(ResaveArtID.get(this.artID))) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "resave");
                    intent.putExtra("showIcon", false);
                    intent.putExtra("title", "选择文件夹");
                    intent.setClass(getContext(), ShareFolderTree.class);
                    startActivity(intent);
                    activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                } else {
                    activityBase.ShowTiShi("该文章已经收藏", 3000, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void toEditor(ArticleFragmentUtil articleUtil) {
        stopaudio();
        Intent intent = new Intent();
        intent.setClass(activityBase, EditorActivity.class);
        intent.putExtra("artID", artID);
        intent.putExtra("editType", "2");
        intent.putExtra("artType", articleType);
        // permission must be a numeric string. This method has no catch, so a parse failure
        // propagates to the caller.
        intent.putExtra("permission", Integer.parseInt(permission));
        intent.putExtra("isOffLineArt", articleUtil.isOffLineArt);
        // A non-empty saver name marks the article as a reprint in the editor.
        intent.putExtra("reprint", !TextUtils.isEmpty(strSaverUserName));
        startActivity(intent);
    }


}
