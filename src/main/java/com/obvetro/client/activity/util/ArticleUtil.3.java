package com.obvetro.client.activity.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleHighlightModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    public CacheArtContentModel articleModel;
    public AvalonWebView myWebViewArt;
    public String currArtUserID;
    private String firstUserID;
    public String artID;
    Article article;
    NestedScrollView svList;
    public int iLayoutType = 0;

    //保存大图URL的字符串
    String bigImagePath;
    String userPhoto;
    private String username;
    private int fansNum;
    private boolean bIsFollowed;
    private int vipLevel;
    private int vipIsExpired;

    public int getCommentCount() {
        return commentCount;
    }

    private int commentCount;
    private boolean loadingMoreArticle;
    private List<MoreArticleModel> moreArticleModels;

    public Handler handlerScrolled;
    private String newHighlightID;
    private int isAllowReflection;

    private List<GoodCommentModel> goodCommentModels;
    private boolean loadingGoodComment;
    private TTAdNative mTTAdNative;
    private int isInterestVerify;
    private int isProfessionVerify;
    private String professionVerifyInfo;
    private String interestVerifyInfo;
    private int organizationVerifyStatus;
    private String organizationVerifyInfo;
    private volatile boolean feedLoaded;
    private volatile boolean bannerLoaded;
    private volatile boolean needLoadFeed;

    LinearLayout llWv;

    private boolean rewardPrintTime;
    private boolean rewardExportTime;

    public void setRewardPrintTime(boolean rewardPrintTime) {
        this.rewardPrintTime = rewardPrintTime;
    }

    public boolean isRewardPrintTime() {
        return rewardPrintTime;
    }

    public boolean isRewardExportTime() {
        return rewardExportTime;
    }

    public void setRewardExportTime(boolean rewardExportTime) {
        this.rewardExportTime = rewardExportTime;
    }

    /***
     * 描述：用新的大图地址替换之前保存的大图地址
     ***/
    public void ReplaceBigImage(final HashMap<String, String> newBigImagePath) {
        if (bigImagePath == null || bigImagePath.equals("")) {
            return;
        }
        //拆分老地址集合
        String[] bigImagestr = bigImagePath.split(",");
        if (bigImagestr != null && bigImagestr.length > 0) {
            for (int i = 0; i < bigImagestr.length; i++) {
                // Empty entries, such as those from ",," or a trailing comma, are skipped.
                if (bigImagestr[i] != null && !bigImagestr[i].equals("")) {
                    //获取新的地址
                    if (newBigImagePath.containsKey(bigImagestr[i])) {
                        MLog.d("cgtestbigimage", "修改大图地址：:" + bigImagestr[i] + "--->" + newBigImagePath.get(bigImagestr[i]));
                        // replace swaps every occurrence of the old text in the whole string, not
                        // just the matching comma-separated entry. The loop walks the split taken
                        // before any change, so each old entry is looked up once.
                        bigImagePath = bigImagePath.replace(bigImagestr[i], newBigImagePath.get(bigImagestr[i]));
                    }
                }
            }
        }
    }

    /***
     * 描述：判断页面是否有书签，有就定位，没有就不动
     ***/
    private void checkBookmark() {
        try {
            String scrolledxy = articleModel != null ? articleModel.getLastReadPosition() : "";
            if (!TextUtils.isEmpty(scrolledxy) && !scrolledxy.trim().equals("0,0")) {
                MLog.i("书签scrolledxy", "scrolledxy:" + scrolledxy);
                // The position is stored as "x,y" and only y is used, so "0,1200" scrolls to 1200.
                // A missing or non-numeric part throws and is swallowed by the catch, so there is
                // no scroll.
                int scrolledxy2 = Integer.parseInt(scrolledxy.split(",")[1]);
                Message m = Message.obtain();
                m.what = 4;
                m.arg1 = scrolledxy2;
                // Drops any pending scroll so only the latest bookmark position is applied.
                handlerScrolled.removeMessages(4);
                if (!TextUtils.isEmpty(article.highlightId)) {
                    // When a highlight is being opened, the bookmark scroll waits 500 ms instead
                    // of running at once.
                    handlerScrolled.sendMessageDelayed(m, 500L);
                } else {
                    handlerScrolled.sendMessage(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 描述：滚动
     * @param scrollY
     ***/
    private void scrollToPosition(int scrollY) {
        try {
            MLog.i("articleUtil", "scrollToPosition:" + scrollY);
            svList.scrollTo(0, scrollY);
            // A programmatic scroll can cross the header threshold or reach the ad area, so both
            // checks are repeated here.
            checkShowOwnerDetail();
            checkLoadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 描述：获取高亮列表
     ***/
    final void getHighlights() {

        try {

            if (!NetworkManager.isConnection()) {
                newHighlightID = "-1";
                return;
            }

            if (article.youngMode) {
                newHighlightID = "-1";
                return;
            }

            if (isDocument() == true) {
                newHighlightID = "-1";
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                String result;
                try {
                    //获取所有高亮
                    result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getallhighlightsnew&articleid=" + articleModel.getArticleID() + "&saveruserid=" + articleModel.getAuthorUserID(), true);
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 1) {
                            List<ArticleHighlightModel> listHighlights = JSON.parseArray(jsonObject.getString("items"), ArticleHighlightModel.class);
                            int iShowManage = 0;//是否显示管理按钮
                            if (SettingHelper.getUserID().equals(articleModel.getAuthorUserID())) {
                                iShowManage = 1;
                            }
                            // The highlight list is embedded as an escaped JSON string inside
                            // double quotes. iShowManage is 1 only when the current user is the
                            // author. The pending highlight ID and newHighlightID are passed as
                            // plain quoted strings.
                            String javascriptMethod = "javascript:showAllHighlightsApp(\"" + StringUtil.String2Json(JSON.toJSONString(listHighlights)) + "\"," + iShowManage + ",\"" + article.highlightId + "\",\"" + newHighlightID + "\");";

                            // Cleared after the script is built so the opening highlight ID is
                            // sent to the page only once.
                            article.highlightId = null;
                            article.runOnUiThread(() -> myWebViewArt.loadUrl(javascriptMethod));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    //置空
                    newHighlightID = "-1";
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 描述：检查是否需要吸顶或者显示顶部信息
     **/
    public void checkShowOwnerDetail() {
        try {
            // The owner header is shown once the scroll reaches the top of llWv. Author fields are
            // copied at call time, so calling again after they change refreshes the header.
            if (Math.abs(svList.getScrollY()) >= llWv.getTop()) {
                UserDataModel userDataModel = new UserDataModel();
                userDataModel.setUid(currArtUserID);
                userDataModel.setUfansNum(fansNum);
                userDataModel.setIsFollow(bIsFollowed ? 1 : 0);
                userDataModel.setUnName(username);
                userDataModel.setUphoto(userPhoto);

                userDataModel.setVipIsExpired(vipIsExpired);
                userDataModel.setVipLevel(vipLevel);//设置vip等级
                userDataModel.setIsInterestVerify(isInterestVerify);
                userDataModel.setIsProfessionVerify(isProfessionVerify);
                userDataModel.setProfessionVerifyInfo(professionVerifyInfo);
                userDataModel.setInterestVerifyInfo(interestVerifyInfo);

                //组织认证相关
                userDataModel.setOrganizationVerifyStatus(organizationVerifyStatus);//认证状态
                userDataModel.setOrganizationVerifyInfo(organizationVerifyInfo);//认证信息


                article.showOwnerDetail(true, userDataModel);
            } else {
                article.showOwnerDetail(false, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 描述：写评论
     **/

    public void toCommentActivity() {
        try {
            // Without a connection, the user gets a 3-second prompt and the comment screen is not
            // opened.
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent(article, GoodCommentActivity.class);
            intent.putExtra("artid", artID);
            intent.putExtra("firstUserID", firstUserID);
            intent.putExtra("isAllowReflection", isAllowReflection);
            intent.putExtra("title", articleModel.getTitle());
            article.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：显示精评
     **/
    private void showGoodComment() {
        if (article.youngMode) {
            return;
        }
        // An artID containing "-" marks a local article, which has no server comments.
        if (artID.contains("-")) {
            return;
        }
        // This guards against a second request while one is in flight. The flag is cleared in
        // finally, whatever the outcome.
        if (loadingGoodComment) {
            return;
        }
        //如果已经加载好，就认为成功
        if (goodCommentModels != null && goodCommentModels.size() > 0) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
        loadingGoodComment = true;
        goodCommentModels = null;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = RequestServerUtil.GetDataString("/ajax/comment.ashx?" + CommClass.urlparam + "&op=getarticlecomment&ot=0&dn=20&id=0&aid=" + artID, true);
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 1) {
                            goodCommentModels = JSON.parseArray(jsonObject.getString("commentitem"), GoodCommentModel.class);
                            commentCount = jsonObject.getInt("commentcount");
                            // Message 3 is sent only when the server returns status 1. Failures
                            // leave goodCommentModels null.
                            handlerScrolled.sendEmptyMessage(3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingGoodComment = false;
                }
            }
        });
    }

    /**
     * 描述：显示更多最近文章
     **/
    private void showMoreArticle() {
        if (article.youngMode) {
            return;
        }
        if (artID.contains("-")) {
            //不处理本地文章
            return;
        }
        // Articles opened from a circle skip the related-article request.
        if (article.getCircleArtIntentModel() != null) {
            //圈子文章不请求
            return;
        }

        if (loadingMoreArticle) {
            return;
        }
        //如果已经加载好，就认为成功
        if (moreArticleModels != null && moreArticleModels.size() > 0) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
        loadingMoreArticle = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String webCustomMsgAid = artID;
                    // The request uses firstArtID when it is set and is not a local ID, and falls
                    // back to artID otherwise.
                    if (articleModel != null && !TextUtils.isEmpty(articleModel.getFirstArtID()) && !articleModel.getFirstArtID().contains("-")) {
                        webCustomMsgAid = articleModel.getFirstArtID();
                    }
                    String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getexpandart&dn=6&id=&aid=" + webCustomMsgAid, false);
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 1) {
                            moreArticleModels = JSON.parseArray(jsonObject.getString("item"), MoreArticleModel.class);
                            for (int i = 0; i < moreArticleModels.size(); i++) {
                                MoreArticleModel mmodel = moreArticleModels.get(i);
                                // Title and user name come back URL-encoded and are decoded in
                                // place.
                                mmodel.setTitle(Uri.decode(mmodel.getTitle()));
                                mmodel.setUserName(Uri.decode(mmodel.getUserName()));
                            }
                            //展示原生广告
                            if (!CommClass.isEmptyList(moreArticleModels)) {//有展示的内容才加广告
                                if (needLoadFeed) {
                                    loadListAd(1);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingMoreArticle = false;
                    // Message 2 is sent whenever a list exists, including one kept from an earlier
                    // load when this request failed.
                    if (moreArticleModels != null) {
                        handlerScrolled.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    private Object[] ttFeedAdList;

    /***
     * 横幅的id:945309597
     * 动态信息流：945309596
     * @param index
     */
    private void loadListAd(int index) {
        MLog.i("ArticleUtil", "loadListAd");
        switch (index) {
            case 0: {
                if (bannerLoaded) {
                    return;
                }
                // The flag is set before the background task runs. Each ad type is therefore
                // requested at most once per instance, even if the task returns early for layout
                // type 1, the ad switch or no network.
                bannerLoaded = true;
                break;
            }
            case 1: {
                if (feedLoaded) {
                    return;
                }
                feedLoaded = true;
                break;
            }
            default:
                break;
        }
        MLog.i("ArticleUtil", "loadListAd2");
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (iLayoutType == 1) {
                        return;
                    }

                    //广告开关
                    if (!CommClass.showAd()) {
                        return;
                    }

                    if (!NetworkManager.isConnection()) {
                        return;
                    }

                    //0是横幅，1是文章动态信息流
                    if (index == 0) {
                        // Platform defaults to 2 when the setting is empty. -1 picks by the last
                        // recorded success, 2 loads loadGDTAd, and any other value loads loadTTAd.
                        // A non-numeric setting throws and is caught, so no ad loads.
                        int platform = 2;
                        String adSplashPlatform = SettingHelper.getInstance().ReadItem("adSplashPlatform");
                        if (!TextUtils.isEmpty(adSplashPlatform)) {
                            platform = Integer.parseInt(adSplashPlatform);
                        }
                        if (platform == -1) {
                            //按上次成功加载的平台选择
                            if (TextUtils.equals(SettingHelper.getInstance().ReadItem("adArticleBannerPlatformLast"), "1")) {
                                loadGDTAd(index);
                            } else {
                                loadTTAd(index);
                            }
                        } else if (platform == 2) {
                            loadGDTAd(index);
                        } else {
                            loadTTAd(index);
                        }
                    } else {
                        int platform = 2;
                        String adSplashPlatform = SettingHelper.getInstance().ReadItem("adSplashPlatform");
                        if (!TextUtils.isEmpty(adSplashPlatform)) {
                            platform = Integer.parseInt(adSplashPlatform);
                        }
                        if (platform == -1) {
                            //按上次成功加载的平台选择
                            if (TextUtils.equals(SettingHelper.getInstance().ReadItem("adArticleLeftWordRightImagePlatformLast"), "1")) {
                                loadGDTAd(index);
                            } else {
                                loadTTAd(index);
                            }
                        } else if (platform == 2) {
                            loadGDTAd(index);
                        } else {
                            loadTTAd(index);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void loadTTAd(int index) {
        try {
            int expressViewWidth = DensityUtil.px2dip(article, article.getResources().getDisplayMetrics().widthPixels);
            // Height 0 is passed for the feed style, with the full screen width in dp.
            int expressViewHeight = 0;
            MLog.i("TTAD", "设置广告宽高：expressViewWidth=" + expressViewWidth + ",expressViewHeight=" + expressViewHeight);
            if (index == 0) {
                //横幅样式，宽高比6.4:1
                float expressViewWidth2 = DensityUtil.px2dip(article, article.getResources().getDisplayMetrics().widthPixels) - 15 - 15;
                float expressViewHeight2 = Math.round(expressViewWidth2 / 6.4f);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("945309597")
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(expressViewWidth2, expressViewHeight2)
                        .setAdCount(1)
                        .build();
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        MLog.i("TTAD", "加载广告失败：code=" + code + ",message=" + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        MLog.i("TTAD", "加载广告成功：ads=" + ads);
                        // Slot 0 holds the banner and slot 1 the feed ad, matching index.
                        ttFeedAdList[index] = ads.get(0);
                        // The view is tagged with its index so the banner and feed views can be
                        // told apart later.
                        ads.get(0).getExpressAdView().setTag(R.id.ad_type, index);
                        // Message 2 asks the handler to refresh the list with the loaded ad.
                        handlerScrolled.sendEmptyMessage(2);
                        SettingHelper.getInstance().WriteItem("adArticleBannerPlatformLast", "1");
                    }
                });
            } else {
                //原生样式
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("945309596")
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                        .setAdCount(1)
                        .build();
                mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        MLog.i("TTAD", "加载广告失败：code=" + code + ",message=" + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        MLog.i("TTAD", "加载广告成功：ads=" + ads);
                        ttFeedAdList[index] = ads.get(0);
                        ads.get(0).getExpressAdView().setTag(R.id.ad_type, index);
                        handlerScrolled.sendEmptyMessage(2);
                        SettingHelper.getInstance().WriteItem("adArticleLeftWordRightImagePlatformLast", "1");
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
