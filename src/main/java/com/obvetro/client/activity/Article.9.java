package com.obvetro.client.activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLDecoder;
import org.json.JSONObject;

public class Article extends ActivityBase implements ViewPager.OnPageChangeListener {

    /**
     * Holds a decimal integer. It is parsed with Integer.parseInt and sent as aid in the requests.
     */
    public String artID;
    public String articleType;
    public String categoryID;
    public String cid;

    public String currArticleUtilName = null;
    public boolean youngMode = false;

    /**
     * With isTishi true, a warning is shown first when the cached article has isOriginal "1" or
     * "2". Only the right button re-enters with isTishi false, and any other value goes straight
     * on. Exceptions, such as a non-numeric artID or no cached model, are only printed and nothing
     * is shown.
     */
    private void getOriginalType(boolean isTishi) {

        try {

            int intArtID = Integer.parseInt(artID);

            final ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);

            if (isTishi) {

                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(intArtID);

                if("1".equals(cacheArtContentModel.getIsOriginal())){

                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                        @Override
                        public boolean onLeftClick(String params) {

                            return false;
                        }

                        @Override
                        public boolean onRightClick(String params) {

                            getOriginalType(false);

                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                    });
                    choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                    choiceDialog.setRightText("继续修改").setTextColor(0XFF07C160);
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setContentText1("该文章已获取原创标识，修改内\n容或标题会重新进行原创审核，\n确定修改吗？");
                    choiceDialog.show();


                }else if("2".equals(cacheArtContentModel.getIsOriginal())){

                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                        @Override
                        public boolean onLeftClick(String params) {

                            return false;
                        }

                        @Override
                        public boolean onRightClick(String params) {

                            getOriginalType(false);

                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                    });
                    choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                    choiceDialog.setRightText("继续修改").setTextColor(0XFF07C160);
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setContentText1("该文章正在原创审核中，修改内容或标题会重新进行原创审核，确定修改吗？");
                    choiceDialog.show();

                } else {

                    getOriginalType(false);

                }

            } else {

                // Negative IDs open the editor with no server request at all.
                if (intArtID < 0) {

                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            toEditor(articleUtil);
                        }
                    });

                } else {

                    // An empty articleType counts as -1, so the article is not a document. A
                    // non-numeric one throws and is swallowed by the outer catch.
                    int type = !TextUtils.isEmpty(articleType) ? Integer.parseInt(articleType) : -1;

                    // Types 51 to 56 are the same range isDocument treats as documents. An
                    // isDocumentAllowDown of -1 means it is not known yet, so it is fetched first.
                    // On success that path opens the editor itself rather than going through lock.
                    if (51 <= type && type <= 56) {

                        if (articleUtil.isDocumentAllowDown == -1) {

                            getIsDocumentAllowDownFromServer(articleUtil);

                        } else {

                            lock(articleUtil);

                        }

                    } else {

                        lock(articleUtil);

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches whether the document may be downloaded and its download value, then opens the
     * editor. When offline it only shows the tip.
     */
    private void getIsDocumentAllowDownFromServer(final ArticleUtil articleUtil) {

        try {

            if (NetworkManager.isConnection()) {

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            String url=getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;

                            String myUserID = SettingHelper.getInstance().ReadItem("userid");

                            // The read count is only added for other readers: addreadnum is 0 when
                            // the current user is the author. isgroupart is 1 only for a circle
                            // article whose isRecommend is not 0.
                            if (circleArtIntentModel != null) {

                                if (articleUtil.articleModel.getIsRecommend() == 0) {

                                    if (myUserID.equals(articleUtil.articleModel.getAuthorUserID())) {

                                        url += "&isgroupart=0&addreadnum=0";

                                    } else {

                                        url += "&isgroupart=0&addreadnum=1";

                                    }

                                } else {

                                    url += "&isgroupart=1&addreadnum=1";

                                }

                            } else {

                                if (myUserID.equals(articleUtil.articleModel.getAuthorUserID())) {

                                    url += "&isgroupart=0&addreadnum=0";

                                } else {

                                    url += "&isgroupart=0&addreadnum=1";

                                }

                            }

                            String feedBack = RequestServerUtil.GetDataStringSupportPostGuest(
                                    url,
                                    "",
                                    true);

                            // An empty reply, "0" and "-2000" all count as a failed request. A
                            // reply that is not JSON throws and is only printed, so no tip
                            // appears.
                            if (TextUtils.isEmpty(feedBack) || feedBack.equals("0") || feedBack.equals("-2000")) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                                    }
                                });

                                return;

                            }

                            JSONObject jsOb = new JSONObject(feedBack);

                            int status = jsOb.getInt("status");
                            // A status other than 1 or -100 ends with nothing shown.
                            if (status == 1) {

                                // Fields missing from the reply keep their earlier values, and
                                // those are the values written to the cache. If
                                // isdocumentallowdown is missing it stays -1, and the next attempt
                                // fetches it again.
                                if (jsOb.has("isdocumentallowdown")) {

                                    articleUtil.isDocumentAllowDown = jsOb.getInt("isdocumentallowdown");

                                }

                                if (jsOb.has("documentdownvalue")) {

                                    articleUtil.documentDownValue = jsOb.getInt("documentdownvalue");

                                }

                                new CacheArtContentController().updateAllowDownloadAndValue(articleUtil.artID, articleUtil.isDocumentAllowDown, articleUtil.documentDownValue);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        toEditor(articleUtil);

                                    }
                                });

                            } else {

                                if (status == -100) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            ShowTiShi("当前网络异常，请稍后重试", 3000);

                                        }
                                    });

                                }

                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                        }


                    }
                });

            } else {

                ShowTiShi("当前网络异常，请稍后重试", 3000);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes two requests in order: getoriginaltype, then editartlock with type=1. The editor opens
     * only when the second one returns status 1. This runs on the thread pool, so every UI step is
     * posted to handlerTiShi.
     */
    private void lock(final ArticleUtil articleUtil) {

        if (!NetworkManager.isConnection()) {

            ShowTiShi("当前网络异常，请稍后重试", 3000);

        } else {

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    try {

                        String feedBack = RequestServerUtil.GetDataString(
                                "/ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginaltype&aid=" + artID,
                                true);

                        // An empty or "-2000" first reply ends with no tip. Every other failure
                        // below shows the network tip.
                        if (!TextUtils.isEmpty(feedBack) && !feedBack.equals("-2000")) {

                            JSONObject jsOb = new JSONObject(feedBack);
                            int status = jsOb.getInt("status");

                            if (status == 1) {

                                int type = jsOb.getInt("type");
                                int editlock = jsOb.getInt("editlock");

                                UserInfoController userInfoController = new UserInfoController();
                                userID = sh.ReadItem("userid");
                                // The type is saved for the user under originalUserType before
                                // editlock is checked, so it is stored even when editing is
                                // refused.
                                userInfoController.updateByUserID("originalUserType", type + "", userID);

                                // An editlock of 1 stops here and shows the server's message after
                                // URL-decoding it.
                                if (editlock == 1) {

                                    final String strMessage = URLDecoder.decode(jsOb.getString("message"));

                                    handlerTiShi.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", strMessage, "我知道了");

                                        }
                                    });

                                } else {

                                    if (!NetworkManager.isConnection()) {

                                        handlerTiShi.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            }
                                        });

                                    } else {

                                        String feedBack11 = RequestServerUtil.GetDataString(
                                                "/ajax/article.ashx?" + CommClass.urlparam + "&op=editartlock&aid=" + artID + "&type=1",
                                                true);

                                        if (TextUtils.isEmpty(feedBack11) || feedBack11.equals("-2000")) {

                                            handlerTiShi.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                }
                                            });

                                        } else {

                                            JSONObject jsObjectLock = new JSONObject(feedBack11);
                                            int lockCode = jsObjectLock.getInt("status");

                                            if (lockCode == 1) {

                                                handlerTiShi.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        toEditor(articleUtil);

                                                    }
                                                });

                                            } else {

                                                handlerTiShi.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                                                    }
                                                });

                                            }

                                        }
                                    }

                                }

                            } else {

                                handlerTiShi.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                                    }
                                });

                            }

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                        handlerTiShi.post(new Runnable() {
                            @Override
                            public void run() {

                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });

                    }

                }
            });

        }
    }

    /**
     * Reports to handlerDeleteCircle. A JSON reply sends what 11 with arg1 set to the server
     * status. A "-2000" reply or any exception sends what -2000, including a null reply or an
     * unset circleArtIntentModel. Being offline sends what -1000.
     */
    private void checkShare() {

        if (NetworkManager.isConnection()) {

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {

                    try {

                        String feedBack =
                                RequestServerUtil.GetDataString(
                                        "/Ajax/fruit.ashx?" + CommClass.urlparam + "&op=isshareart&groupid="
                                                + circleArtIntentModel.getGroupID() + "&taskid=" + categoryID + "&artid=" + artID,
                                        true);

                        if (feedBack.equals("-2000")) {

                            handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));

                        } else {

                            JSONObject jsOb = new JSONObject(feedBack);

                            int status = jsOb.getInt("status");

                            Message msg = new Message();
                            msg.arg1 = status;
                            msg.what = 11;

                            handlerDeleteCircle.sendMessage(msg);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });

        } else {
            handlerDeleteCircle.sendEmptyMessage(-1000);
        }

    }

    private CircleArtIntentModel circleArtIntentModel;

    /**
     * Returns true only for a circle article whose cached isRecommend is 0 and whose author is the
     * current user. Any exception gives false.
     */
    public boolean judgeArticleIsReferFromMe() {
        try {
            //是否来源于个人库的文章
            boolean isReferArt = false;
            ArticleUtil articleUtil;

            if (circleArtIntentModel != null) {
                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                int isRecommend = cacheArtContentController.getIsRecommendByArtID(Integer.parseInt(artID));

                //群文章，且文章为个人分享的文章
                if (isRecommend == 0) {
                    articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);

                    if (articleUtil != null) {
                        CacheArtContentModel cacheArtContentModel = articleUtil.getArticleModel();
                        userID = SettingHelper.getUserID();

                        if (cacheArtContentModel != null && userID.equals(articleUtil.getArticleModel().getAuthorUserID())) {
                            isReferArt = true;
                        }
                    }

                }

            }

            return isReferArt;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public void refreshReward() {
        try {
            ArticleUtil articleUtil;
            articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
            if (articleUtil != null) {
                articleUtil.showReward();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    //记录待付费的文章ID
    private String toPayArtID = "";

    /**
     * 显示付费布局
     */
    public void showPayLayout() {
        // Sends payHandler a message with what set to the server status and arg1 set to cantip,
        // which is 0 when missing or null. It sends -100 when offline or when the reply is empty.
        // An exception on the worker is only logged and no message is sent.
        try {
            if (!NetworkManager.isConnection()) {
                payHandler.sendEmptyMessage(-100);
                return;
            }

            final String host = getResources().getString(R.string.app_account_api_host);
            // Recorded before the request, so it holds this article's ID even when the query
            // fails.
            toPayArtID = artID;

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String feedBack = RequestServerUtil.GetDataStringWithHost(
                                host + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=artcantip&aid=" + artID,
                                true);
                        MLog.i("get server pay result:", feedBack);

                        if (!TextUtils.isEmpty(feedBack)) {
                            JSONObject jsOb = new JSONObject(feedBack);
                            int canTip = !jsOb.isNull("cantip") ? jsOb.getInt("cantip") : 0;
                            int status = jsOb.getInt("status");

                            Message msg = new Message();
                            msg.what = status;
                            msg.arg1 = canTip;
                            payHandler.sendMessage(msg);
                        } else {
                            payHandler.sendEmptyMessage(-100);
                        }
                    } catch (Exception ex) {
                        MLog.i("PAY_GET", "异常：" + ex.getMessage());
                    }
                }
            });

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void refreshComment() {
        try {

            ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);

            if (articleUtil != null) {
                articleUtil.refreshComment();
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void addLike(String currArtID) {

        try {

            ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);

            if (articleUtil != null) {
                articleUtil.addLike(currArtID);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    private void webText() {

        ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);

        if (articleUtil != null) {

            // evaluateJavascript hands back the result as a JSON string literal, so the escaped
            // line breaks are turned into real ones and the surrounding quotes are stripped. A
            // quoted result a\nb is stored as a, a newline, then b. Other escapes are left as they
            // are, and a null script result stays as the text null.
            articleUtil.myWebViewArt.evaluateJavascript("getValue()", value -> {

                webSelectValue = value.replace("\\n", "\n");

                if (webSelectValue.startsWith("\"")) {

                    webSelectValue = webSelectValue.substring(1);

                }

                if (webSelectValue.endsWith("\"")) {

                    webSelectValue = webSelectValue.substring(0, webSelectValue.length() - 1);

                }

                Log.e("youclickvalue", "youclickvalue=" + value);

            });

        }

    }


    /**
     * Kept until the first getValue() callback replaces it.
     */
    private String webSelectValue = "欢迎使用360doc个人图书馆";

    @Override
    public void onActionModeStarted(ActionMode mode) {

        MLog.i("articleUtil", "onActionModeStarted");

        try {

            // On API 31 and above the selection mode is closed at once, so no text toolbar shows.
            // On API 23 to 30 it stays open with an empty menu. Older versions keep the system
            // menu.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mode.finish();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Menu menu = mode.getMenu();
                menu.clear();
            }

            super.onActionModeStarted(mode);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void dealFollow() {

        ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);

        if (articleUtil != null) {

            articleUtil.dealFollow();

        }

    }

    /**
     * True for types 51 to 56 inclusive. A null or empty type gives false, and a non-numeric one
     * throws out of this method.
     */
    public boolean isDocument() {

        int type = !TextUtils.isEmpty(articleType) ? Integer.parseInt(articleType) : -1;

        if (51 <= type && type <= 56) {

            return true;

        }

        return false;

    }

    private LinearLayout llOwnerDetail;
    private ImageView ivOwnerHead;
    private ImageView ivOwnerVip;
    private AppCompatImageView ivVerifyIcon;
    private TextView tvOwnerName;
    private TextView tvOwnerFans;
    private ImageView ivFollowOwner;

    /**
     * Posts to the UI thread, so it can be called from a worker. The block is shown only when uid,
     * name and photo are all non-empty; otherwise it goes INVISIBLE and keeps its space.
     */
    public void showOwnerDetail(final boolean show, final UserDataModel userDataModel) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (show && userDataModel != null && !TextUtils.isEmpty(userDataModel.getUid()) && !TextUtils.isEmpty(userDataModel.getUnName()) && !TextUtils.isEmpty(userDataModel.getUphoto())) {

                        llOwnerDetail.setVisibility(View.VISIBLE);

                        Object tag = llOwnerDetail.getTag();

                        // A model whose toString matches the one already bound is skipped, and the
                        // views stay as they are.
                        if (tag instanceof UserDataModel) {

                            UserDataModel tagModel = (UserDataModel) tag;

                            if (tagModel.toString().equals(userDataModel.toString())) {

                                return;

                            }

                        }

                        llOwnerDetail.setTag(userDataModel);

                        userID = sh.ReadItem("userid");

                        // The follow button is hidden on the user's own profile and in young mode.
                        if (userID.equals(userDataModel.getUid()) || youngMode) {

                            ivFollowOwner.setVisibility(View.GONE);

                        } else {

                            ivFollowOwner.setVisibility(View.VISIBLE);

                            ivFollowOwner.setSelected(userDataModel.getIsFollow() == 1);

                        }

                        String name = userDataModel.getUnName();
                        int vipOffsetWidth = 0;

                        tvOwnerName.setText(name);

                        if (userDataModel.getVipLevel() == 0) {

                            ivOwnerVip.setVisibility(View.GONE);

                        } else {

                            vipOffsetWidth = DensityUtil.dip2px(getActivity(), 33);

                            ivOwnerVip.setVisibility(View.VISIBLE);

                        }

                        if (userDataModel.getOrganizationVerifyStatus() == 1) {

                            ivVerifyIcon.setVisibility(View.VISIBLE);
                            ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);

                        } else if (userDataModel.getIsInterestVerify() == 1 || userDataModel.getIsProfessionVerify() == 1) {

                            ivVerifyIcon.setVisibility(View.VISIBLE);
                            ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);

                        } else {

                            ivVerifyIcon.setVisibility(View.GONE);

                        }

                        // The name loses a further 33dp when the VIP icon is shown. On a 1080px
                        // screen, taking 252dp as 756px and 33dp as 99px, that leaves 1080 − 756 −
                        // 99 = 225px with the icon and 324px without.
                        int maxNameWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 252) - vipOffsetWidth;

                        tvOwnerName.setMaxWidth(maxNameWidth);

                        ivOwnerVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(userDataModel.getVipLevel(), userDataModel.getVipIsExpired(), IsNightMode));

                        // A negative fan count hides the label, while zero still shows.
                        if (userDataModel.getUfansNum() >= 0) {
                            tvOwnerFans.setText(StringUtil.formatNumRounded(Integer.toString(userDataModel.getUfansNum())) + "粉丝");
                            tvOwnerFans.setVisibility(View.VISIBLE);
                        } else {
                            tvOwnerFans.setVisibility(View.GONE);
                        }

                        ImageLoader.getInstance().displayImage(userDataModel.getUphoto(), ivOwnerHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 15)));

                    } else {

                        llOwnerDetail.setVisibility(View.INVISIBLE);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });

    }

}
