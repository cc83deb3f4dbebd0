package com.obvetro.client.activity;
import android.content.Intent;
import android.text.TextUtils;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ArticleShareDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends ActivityBase implements ViewPager.OnPageChangeListener {


    public String artID = null;
    public String cid = null;
    private CircleArtIntentModel circleArtIntentModel;
    public String currArticleUtilName = null; // 存储当前articleUtil对象name
    private ChoiceDialog deleteChoiceDialog;
    /**
     * Shared by every open Article screen. changeFont and changeEyeMode walk this stack so a
     * display change reaches all open article pages, not just this one.
     */
    private static Stack<Article> articles = new Stack<Article>();


    //标记位用于区分当前文章来源
    public String artFromPage = "";
    public String strSaverUserName = "";
    public String strSaverUserID = "";
    public HashMap<String, String> ResaveArtID = null;
    public boolean bCurrentArticleIsDelete = false;

    public String articleType;
    public String artCntResult;//正文返回值

    public String permission;//权限
    public String articleEyeMode;

    public boolean youngMode = false;


    public void downloadArticle() {

        // The analytics ping runs on the thread pool only when connected, and its result is
        // ignored. The download below runs either way.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    StringBuilder url = new StringBuilder();
                    url.append("/Ajax/Analytics.ashx?");
                    url.append(CommClass.urlparam);
                    url.append("&e=19&");
                    RequestServerUtil.GetDataString(url.toString(), false);
                }
            });
        }

        String type = "";//others表示他人文章
        String userid = SettingHelper.getUserID();
        // The type is "others" when the setting user id is "0", or when a saver id is known and
        // differs from userID. An empty strSaverUserID always counts as "mine".
        if (userid.equals("0") || (!strSaverUserID.equals("") && !userID.equals(strSaverUserID))) {
            type = "others";
        } else {
            type = "mine";
        }

        if (TextUtils.isEmpty(type)) {
            downloadForOthers();
        } else if (type.equals("others")) {
            downloadForOthers();
        } else if (type.equals("mine")) {
            downloadForMine();
        } else {
            downloadForOthers();
        }

    }

    private void deleteArticle() {
        try {
            if (bCurrentArticleIsDelete) {
                ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            boolean flag = false;
            SetButtonEnable(false);
            if (NetworkManager.isConnection()) {

                // Negative IDs get the generic prompt and skip the type and recommend lookups. A
                // non-numeric artID throws here and ends in the catch below.
                if (Integer.parseInt(artID) < 0) {
                    deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
                    deleteChoiceDialog.show();
                } else {
                    if (!TextUtils.isEmpty(articleType)) {
                        int type = Integer.parseInt(articleType);
                        // Types 51–56 are treated as documents, so the prompt says 文档 instead of
                        // 文章.
                        if (51 <= type && type <= 56) {
                            flag = true;
                        }
                    }

                    if (circleArtIntentModel != null) {
                        // The recommend value only picks the wording: 0 quoted, 1 or 2 shared, 3
                        // written, anything else generic.
                        int recommend = new CacheArtContentController().getIsRecommendByArtID(Integer.parseInt(artID));
                        if (recommend == 0) {
                            deleteChoiceDialog.setContentText1(flag ? "你确定要删除你引用的这篇文档吗" : "你确定要删除你引用的这篇文章吗");
                        } else if (recommend == 1) {
                            deleteChoiceDialog.setContentText1(flag ? "你确定要删除你分享的这篇文档吗" : "你确定要删除你分享的这篇文章吗");
                        } else if (recommend == 2) {
                            deleteChoiceDialog.setContentText1(flag ? "你确定要删除你分享的这篇文档吗" : "你确定要删除你分享的这篇文章吗");
                        } else if (recommend == 3) {
                            deleteChoiceDialog.setContentText1(flag ? "你确定要删除你撰写的这篇文档吗" : "你确定要删除你撰写的这篇文章吗");
                        } else {
                            deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
                        }
                    } else {
                        deleteChoiceDialog.setContentText1("删除的文章可在“回收站”中找回");
                    }
                }
                deleteChoiceDialog.show();
            } else {
                // Offline, only negative-ID articles can be deleted. Others re-enable the buttons,
                // which were disabled above.
                if (Integer.parseInt(artID) < 0) {
                    deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
                    deleteChoiceDialog.show();
                } else {
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    SetButtonEnable(true);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private void changeFont() {
        try {


            String fontSize = sh.ReadItem("FontSize");
            if (!TextUtils.isEmpty(fontSize)) {
                int size = Integer.parseInt(fontSize);
                // The size comes from settings and is applied to every Article on the shared
                // stack. A non-numeric stored value throws and is swallowed.
                for (int i = 0; i < articles.size(); i++) {
                    articles.get(i).setFontSize(size);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出更多对话框
     */
    public void showMoreDialog(final boolean flag) {
        try {

            if (bCurrentArticleIsDelete) {
                ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            // flag true means mode 1 and stat code "a5-p3"; false means mode 0 and "a5-p1". Font,
            // night, light and eye settings, delete, edit and download are only offered in mode 0.
            if (flag) {
                StatManager.INSTANCE.statPage("a5-p3", getNextStatCode());
            } else {
                StatManager.INSTANCE.statPage("a5-p1", getNextStatCode());
            }

            ArticleShareDialog.Builder builder = new ArticleShareDialog.Builder(this);
            builder.setMode(flag ? 1 : 0);
            // Share target codes passed to checkShareArticle: 1 study circle, 2 Weixin, 3 Weixin
            // circle, 4 QQ, 5 Sina, 6 QQ zone, 7 friend.
            Runnable shareToStudyCircleTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(1, flag);
                }
            };
            Runnable shareToWeixinTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(2, flag);
                }
            };
            Runnable shareToWeixinCircleTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(3, flag);
                }
            };
            Runnable shareToQqTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(4, flag);
                }
            };
            Runnable shareToSinaTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(5, flag);
                }
            };
            Runnable downloadTask = new Runnable() {
                @Override
                public void run() {
                    downloadArticle();
                }
            };
            Runnable checkCanEditTask = new Runnable() {
                @Override
                public void run() {
                    checkCanEdit();
                }
            };
            Runnable changeNightModeTask = new Runnable() {
                @Override
                public void run() {
                    changeNightMode();
                }
            };
            Runnable changeFontTask = new Runnable() {
                @Override
                public void run() {
                    changeFont();
                }
            };
            Runnable copyUrlTask = new Runnable() {
                @Override
                public void run() {
                    copyURL();
                }
            };
            Runnable deleteTask = new Runnable() {
                @Override
                public void run() {
                    deleteArticle();
                }
            };
            Runnable reportTask = new Runnable() {
                @Override
                public void run() {
                    ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (articleUtil != null) {
                        articleUtil.report();
                    }
                }
            };
            Runnable changeLightTask = new Runnable() {
                @Override
                public void run() {
                    changeLight();
                }
            };
            Runnable changeEyeModeTask = new Runnable() {
                @Override
                public void run() {
                    changeEyeMode();
                }
            };
            Runnable shareToQqZoneTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(6, flag);
                }
            };
            Runnable shareToFriendTask = new Runnable() {
                @Override
                public void run() {
                    checkShareArticle(7, flag);
                }
            };

            if (!flag) {
                builder.registerFont(changeFontTask);
                builder.registerNightMode(changeNightModeTask);
                //亮度
                builder.registerLight(changeLightTask);
                builder.registerEyeMode(changeEyeModeTask);

            }

            // userID is re-read from settings before the ownership checks, so the menu follows the
            // current login.
            userID = sh.ReadItem("userid");

            // This is the same test as isMyArticle(); keep the two in step. A "mysingledownload"
            // source counts as the user's own article only when the saver is unknown or is the
            // current user.
            if (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("folderlist") || artFromPage.equals("searchart") || (artFromPage.equals("mysingledownload") && (strSaverUserID.equals("") || userID.equals(strSaverUserID)))) {
                //我自己的文章，匿名用户
                if (userID.equals("0")) {
                    // An anonymous user on their own article gets no share items, only edit and
                    // delete in mode 0. The dialog is shown right here.
                    if (!flag) {
                        builder.registerEdit(checkCanEditTask);
                        builder.registerDelete(deleteTask);
                    }
                    builder.build().show();
                    return;
                }
                //正文为空或已删除时不显示菜单（文档类型除外）
                if (artCntResult == null) {

                    int type = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        type = Integer.parseInt(articleType);
                    }
                    if (51 <= type && type <= 56) {
                        MLog.d("zero", "文档类型，显示菜单");
                    } else {
                        MLog.d("zero", "文章被删除，菜单按钮被禁用");
                        return;
                    }
                } else if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")) {
                    MLog.d("zero", "文章被删除，菜单按钮被禁用");
                    return;
                }
                // youngMode hides study-circle and friend sharing in both branches.
                if (!youngMode) {
                    builder.registerShareToStudyCirlce(shareToStudyCircleTask);
                }
                builder.registerShareToWeixin(shareToWeixinTask);
                builder.registerShareToWeixinCirlce(shareToWeixinCircleTask);
                builder.registerShareToQQ(shareToQqTask);
                builder.registerShareToSina(shareToSinaTask);
                builder.registerShareToQQZone(shareToQqZoneTask);
                if (!youngMode) {
                    builder.registerShareToFriend(shareToFriendTask);
                }
                builder.registerCopy(copyUrlTask);
                if (!flag) {
                    builder.registerDelete(deleteTask);
                    builder.registerDownload(downloadTask);
                }
            } else {
                if (!youngMode) {
                    builder.registerShareToStudyCirlce(shareToStudyCircleTask);
                }
                builder.registerShareToWeixin(shareToWeixinTask);
                builder.registerShareToWeixinCirlce(shareToWeixinCircleTask);
                builder.registerShareToQQ(shareToQqTask);
                builder.registerShareToSina(shareToSinaTask);
                builder.registerShareToQQZone(shareToQqZoneTask);
                if (!youngMode) {
                    builder.registerShareToFriend(shareToFriendTask);
                }
                builder.registerCopy(copyUrlTask);
                builder.registerReport(reportTask);
                if (!flag) {
                    builder.registerDownload(downloadTask);
                }


                // When the logged-in user is the author of the current circle article, delete is
                // offered in mode 0 and report is cleared by registering null.
                if (!userID.equals("0") && circleArtIntentModel != null) {
                    ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (articleUtil != null && articleUtil.currArtUserID.equals(userID)) {
                        if (!flag) {
                            builder.registerDelete(deleteTask);
                        }
                        //你引用的，不能举报
                        builder.registerReport(null);
                    }
                }
                builder.build().show();
                return;
            }
            builder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMyArticle() {
        return (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("folderlist") || artFromPage.equals("searchart") || (artFromPage.equals("mysingledownload") && (strSaverUserID.equals("") || userID.equals(strSaverUserID))));
    }

    private void changeEyeMode() {
        try {
            // Eye mode and night mode exclude each other. Turning eye mode on while night mode is
            // on switches night off and leaves the refresh to handler message 3. Otherwise each
            // open article is re-rendered directly.
            if (articleEyeMode.equals("0")) {
                //护眼模式
                articleEyeMode = "1";
                sh.WriteItem("articleEyeMode", articleEyeMode);
                //如果护眼模式 目前是夜间模式
                if (IsNightMode.equals("1")) {
                    //关闭夜间模式
                    IsNightMode = "0";
                    sh.WriteItem("IsNightMode", IsNightMode);
                    MyApplication.handlerRefreshUI.sendEmptyMessage(3);
                } else {
                    Iterator<Article> iterator = articles.iterator();
                    while (iterator.hasNext()) {
                        Article next = iterator.next();
                        next.articleEyeMode = articleEyeMode;
                        next.setArticleUtilsHTML("IsNightMode");
                    }
                }

            } else {
                //普通模式
                articleEyeMode = "0";
                sh.WriteItem("articleEyeMode", articleEyeMode);
                //重新渲染样式
                Iterator<Article> iterator = articles.iterator();
                while (iterator.hasNext()) {
                    Article next = iterator.next();
                    next.articleEyeMode = articleEyeMode;
                    next.setArticleUtilsHTML("IsNightMode");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeNightMode() {
        try {
            if (IsNightMode.equals("0")) {
                IsNightMode = "1";
                //如果是夜间模式
                if (articleEyeMode.equals("1")) {
                    articleEyeMode = "0";
                    sh.WriteItem("articleEyeMode", articleEyeMode);
                }
            } else {
                IsNightMode = "0";
            }
            sh.WriteItem("IsNightMode", IsNightMode);
            MyApplication.handlerRefreshUI.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制连接
     */
    private void copyURL() {
        try {

            ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
            if (articleUtil != null) {
                CommClass.setClipboardText(articleUtil.getArticleModel().getPcArticleUrl(), "复制成功");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 收藏
     */
    public void collect() {
        try {
            // A null ArticleUtil throws here and ends in the catch below, with no message shown.
            String s = getCurrArticleUtilInstance(currArticleUtilName, cid).getArticleContent();
            if (!TextUtils.isEmpty(s)) {
                // "-1statuscwmdswzh" marks an article deleted on the server and shows a notice.
                // "-2statuscwmdswzh" returns silently.
                if (s.equals("-1statuscwmdswzh")) {
                    //从后台删除的文章
                    ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                    return;
                } else if (s.equals("-2statuscwmdswzh")) {
                    return;
                }
            }

            if (judgeArticleIsReferFromMe()) {
                return;
            }

            // Circle articles can only be resaved when permission is "0".
            if (circleArtIntentModel != null && !permission.equals("0")) {
                ShowTiShi("对不起，该文章权限不允许转藏", 3000);
                return;
            }

            // These are written before the network check, so they are stored even when offline.
            sh.WriteItem("artshowlayoutsavenumcout", "3");
            sh.WriteItem("artshowlayoutsavenum", "artshowlayoutsavenum");

            if (NetworkManager.isConnection()) {

                UserCodeValue = sh.ReadItem("usercode");
                userID = sh.ReadItem("userid");

                if (userID != null && !userID.equals("") && cache != null) {
                    cache.SetUserID(userID);
                }

                MLog.i("artID", "artID:" + artID);

                // 如果code为0，需要登录跳转
                if (UserCodeValue.equals("") || UserCodeValue.equals("0")) {
                    MobclickAgent.onEvent(Article.this, "art_resave_click", "0");
                    Intent intent = new Intent();
                    intent.putExtra("page", "article");
                    intent.putExtra("type", 3);
                    intent.setClass(Article.this, LoginBack.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom,
                            R.anim.notmove);
                } else {
                    // 先判断ResaveArtID中是否已收藏该文章
                    ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper
                            .getUserID());
                    // This stops only when artID is a key and its mapped value is itself a key of
                    // the same map. Otherwise the folder picker opens.
                    if (ResaveArtID != null
                            && ResaveArtID.containsKey(artID)) {
                        if (ResaveArtID.containsKey(ResaveArtID
                                .get(artID))) {

                            ShowTiShi("该文章已经收藏",
                                    3000, true);
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    // 转存到我的资料库type为resave
                    intent.putExtra("type", "resave");
                    intent.putExtra("showIcon", false);
                    intent.putExtra("title", "选择文件夹");
                    intent.setClass(getContext(), ShareFolderTree.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center,
                            R.anim.notmove);
                }
            } else {
                ShowTiShi("当前网络异常，请稍后重试",
                        3000, true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 编辑
     */
    private void toEditor(ArticleUtil articleUtil) {
        stopSpeech();
        stopaudio();
        Intent intent = new Intent();
        intent.setClass(Article.this, EditorActivity.class);
        intent.putExtra("artID", artID);
        intent.putExtra("editType", "2");
        intent.putExtra("artType", articleType);
        // permission must be numeric. This method has no catch, so a parse failure reaches the
        // caller.
        intent.putExtra("permission", Integer.parseInt(permission));
        intent.putExtra("isOffLineArt", articleUtil.isOffLineArt);
        intent.putExtra("articleUtilName", currArticleUtilName);
        // reprint is true whenever a saver user name is known.
        intent.putExtra("reprint", !TextUtils.isEmpty(strSaverUserName));

        startActivity(intent);
        MobclickAgent.onEvent(this, "art_edit_click");
    }

    private void shareArtToCircle() {
        // A nonzero status in the client op log answers with message 5 before any network call.
        if (cache.getArtStatusOfClientUserOpLog(artID) != 0) {
            handlerCir.sendEmptyMessage(5);
            return;
        }

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isConnection()) {
                    StringBuilder strURL = new StringBuilder();
                    strURL.append("/Ajax/Article.ashx?");
                    strURL.append(CommClass.urlparam);
                    strURL.append("&op=permitrecommend&aid=");
                    strURL.append(artID);
                    String s = RequestServerUtil.GetDataString(strURL.toString(), true);
                    MLog.i("是否可推荐", s);
                    // Handler codes: -1000 offline; -2000 request failure, or JSON that is missing
                    // fields or fails to parse; 4 permitted; 3 not permitted. Any other status is
                    // forwarded as its own value.
                    if (!s.equals("-2000")) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (!obj.isNull("permit") && !obj.isNull("status")) {
                                int status = obj.getInt("status");
                                if (status == 1) {
                                    int permit = obj.getInt("permit");
                                    if (permit == 1) {
                                        handlerCir.sendEmptyMessage(4);
                                    } else {
                                        handlerCir.sendEmptyMessage(3);
                                    }
                                } else {
                                    handlerCir.sendEmptyMessage(status);
                                }
                            } else {
                                handlerCir.sendEmptyMessage(-2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handlerCir.sendEmptyMessage(-2000);
                        }
                    } else {
                        handlerCir.sendEmptyMessage(-2000);
                    }
                } else {
                    handlerCir.sendEmptyMessage(-1000);
                }
            }
        });


    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        try {
            MLog.i("onPageScrollStateChanged:" + arg0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
