package com.obvetro.client.activity.fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.PayLayout;
import com.umeng.socialize.UMShareAPI;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章WEB
 */
public class ArticleFragment extends BaseFragment {
    public RelativeLayout layoutRelHead;
    public String cid;
    RelativeLayout lay_Speech,lay_Menu;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    ImageView btn_Menu;
    private PayLayout paylayoutview;
    private ImageView btn_return;
    public String articleEyeMode;
    public ArticleFragmentUtil articleUtil;

    private boolean openAdShowed;
    private boolean isLoadingCloseAd;
    private TextView tvSearch;
    private FrameLayout flSearch;
    private LinearLayout llOwnerDetail;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFontSize(EventModel<String> eventModel) {
        try {
            // Only event code 127 is handled here. Every other event delivered to this subscriber
            // is ignored.
            if(eventModel.getEventCode() != 127){
                return;
            }
            setArticleUtilsHTML("FontSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArticleUtilsHTML(String mystring) {

        try {
            if (cid != null) {
                setResourceByIsNightMode();
                if (mystring.equals("FontSize")) {
                    // When no font size is stored, this falls back to "2" and writes it back, so
                    // later reads find a value.
                    activityBase.FontSize = sh.ReadItem("FontSize");
                    if (TextUtils.isEmpty(activityBase.FontSize)) {
                        activityBase.FontSize = "2";
                        sh.WriteItem("FontSize", activityBase.FontSize);
                    }
                    articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + activityBase.FontSize + "\");");
                } else {
                    // IsNightMode is passed to the page as a quoted string, but articleEyeMode is
                    // inserted unquoted as a raw JavaScript argument.
                    articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + activityBase.IsNightMode + "\","+articleEyeMode+");");
                    articleUtil.setThemeByUtil(articleEyeMode);
                }
            }
        } catch (Exception e) {
            // Any failure while restyling the web view closes the whole page rather than leaving
            // it half-themed.
            e.printStackTrace();
            closePage();
        }
    }

    public void updateStatusBar() {
        try {
            // IsNightMode "0" is day mode, which gets dark status bar icons. Any other value gets
            // light icons.
            if (activityBase.IsNightMode.equals("0")) {
                StatusBarUtil.setStatusBarDarkTheme(activityBase, true);
            } else {
                StatusBarUtil.setStatusBarDarkTheme(activityBase, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setResourceByIsNightMode() {
        try {
            // The tag holds a UserDataModel only once owner details are bound. Until then the
            // follow button is left alone.
            View view = llOwnerDetail.getTag() instanceof UserDataModel ? llOwnerDetail : null;
            if (view!=null){
                UserDataModel ownerInfoModel = (UserDataModel) view.getTag();
                updateFollowStatus(ownerInfoModel.getIsFollow());
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            // Any value other than "0" selects the "_1" night resources. The two branches must set
            // the same views so switching modes restyles everything.
            if (!activityBase.IsNightMode.equals("0")) {
                //搜索相关内容的颜色
                flSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
                tvSearch.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
                tvSearch.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_search_ico_1, null), null, null, null);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                layoutRelHead.setBackgroundResource(R.color.color_head_bg_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btn_return.setImageResource(R.drawable.ic_return_1);
                btn_Menu.setImageResource(R.drawable.ic_more_menu_1);
                ivSpeech.setImageResource(R.drawable.selector_speech_icon_1);
            } else {
                //搜索相关内容的颜色
                flSearch.setBackgroundResource(R.drawable.shape_search_bg);
                tvSearch.setTextColor(Color.parseColor("#9C9C9C"));
                tvSearch.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.btn_search_ico, null), null, null, null);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                layoutRelHead.setBackgroundResource(R.color.color_head_bg);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                btn_return.setImageResource(R.drawable.ic_return);
                btn_Menu.setImageResource(R.drawable.ic_more_menu);
                ivSpeech.setImageResource(R.drawable.selector_speech_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share and login flows started from this page get their
        // callbacks.
        UMShareAPI.get(activityBase).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // An open pay layout takes priority: back only hides it and keeps the article open.
        if (paylayoutview != null && paylayoutview.getVisibility() == View.VISIBLE) {
            paylayoutview.hide();
            return;
        }
        // After an ad has been requested, back always closes directly. Otherwise the page closes
        // only when checkShowCloseAd reports it is not handling the close.
        if (openAdShowed || !checkShowCloseAd()) {
            closePage();
        }
    }

    /**
     * A true result tells onBackPressed not to close the page. Only the isLoadingCloseAd path
     * returns true; every other path returns false.
     */
    private boolean checkShowCloseAd() {
        try {
            if (isLoadingCloseAd) {
                return true;
            }
            if (articleUtil == null) {
                return false;
            }
            if (articleUtil.iLayoutType == 1) {
                return false;
            }

            String articleCloseAd = sh.ReadItem("showArticleCloseAd");
            if (!TextUtils.equals(articleCloseAd, "1")) {
                return false;
            }

            CommClass.showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showCloseAd(String mediaID, Runnable onError, Runnable onClose) {
        try {
            // This is set before the load starts, so even a failed or slow load makes the next
            // back press close the page immediately.
            openAdShowed = true;
            TTAdSdk.getAdManager()
                    .createAdNative(activityBase)
                        .loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(mediaID)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(true)
                                .setVolume(0.7f)
                                .setBidNotify(true)
                                .build())
                        .build(), new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d("showCloseAd", "InterstitialFull onError code = " + code + " msg = " + message);
                        if(false){
                            activityBase.showToast("InterstitialFull onError code = " + code + " msg = " + message);
                        }
                        if (onError != null) {
                            onError.run();
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        Log.d("showCloseAd", "InterstitialFull onFullScreenVideoLoaded");
                        if(false){
                            activityBase.showToast("InterstitialFull onFullScreenVideoLoaded");
                        }

                        // The loaded ad's mediation manager is tied to this fragment's lifecycle
                        // and released when the fragment is destroyed.
                        getLifecycle().addObserver(new LifecycleObserver() {
                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            public void onDestroy() {
                                if (ad != null && ad.getMediationManager() != null) {
                                    ad.getMediationManager().destroy();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        Log.d("showCloseAd", "InterstitialFull onFullScreenVideoCached");
                        if(false){
                            activityBase.showToast("InterstitialFull onFullScreenVideoCached");
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        Log.d("showCloseAd", "InterstitialFull onFullScreenVideoCached2");
                        if(false){
                            activityBase.showToast("InterstitialFull onFullScreenVideoCached2");
                        }

                        // The interaction listener is attached before showing, so onClose runs
                        // when the user dismisses the video.
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.d("showCloseAd", "onAdShow");
                                if(false){
                                    activityBase.showToast("InterstitialFull onAdShow");
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Log.d("showCloseAd", "onAdVideoBarClick");
                                if(false){
                                    activityBase.showToast("InterstitialFull onAdVideoBarClick");
                                }
                            }

                            @Override
                            public void onAdClose() {
                                Log.d("showCloseAd", "onAdClose");
                                if(false){
                                    activityBase.showToast("InterstitialFull onAdClose");
                                }
                                if (onClose != null) {
                                    onClose.run();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.d("showCloseAd", "onVideoComplete");
                                if(false){
                                    activityBase.showToast("InterstitialFull onVideoComplete");
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                Log.d("showCloseAd", "onSkippedVideo");
                                if(false){
                                    activityBase.showToast("InterstitialFull onSkippedVideo");
                                }
                            }
                        });
                        ad.showFullScreenVideoAd(activityBase);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most articleOpenAdTimes ads per day and per user, spaced at least
     * articleOpenAdEveryInterval seconds apart. Returns true only when an ad request was made.
     */
    public boolean checkShowOpenAd() {
        try {
            if (articleUtil == null) {
                return false;
            }
            if (articleUtil.iLayoutType == 1) {
                return false;
            }
            boolean showAd = CommClass.showAd();
            if (!showAd) {
                return false;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The defaults are one ad per day and an interval of 3600 seconds.
            int articleOpenAdTimes = Integer.parseInt(SettingHelper.getInstance().ReadItem("articleOpenAdTimes", "1"));
            int articleOpenAdEveryInterval = Integer.parseInt(SettingHelper.getInstance().ReadItem("articleOpenAdEveryInterval", "3600"));
            String today = CommClass.sdf_ymd.format(new Date());
            String userID = SettingHelper.getUserID();
            // The stored value has the form "<millis>_<count>": the time of the last ad and how
            // many were shown that day.
            String articleOpenAdToday = SettingHelper.getInstance().ReadItem("articleOpenAdToday_" + userID);
            int todayTimes = 0;
            if (!TextUtils.isEmpty(articleOpenAdToday)) {
                String[] arr = articleOpenAdToday.split("_");
                long lastShowAdTimestamp = Long.parseLong(arr[0]);
                // A record from an earlier day is ignored. The count then stays 0 and the interval
                // check is skipped, so the first article of a new day can show an ad at once.
                if (today.equals(CommClass.sdf_ymd.format(lastShowAdTimestamp))) {
                    // The interval is in seconds, and multiplying by 1000L keeps the sum in long
                    // arithmetic. With the default 3600 the page waits 3,600,000 ms after the last
                    // ad.
                    if (currentTimeMillis < lastShowAdTimestamp + articleOpenAdEveryInterval * 1000L) {
                        return false;
                    }
                    todayTimes = Integer.parseInt(arr[1]);
                }
            }
            // With the default limit of 1, a stored count of 1 stops further ads until the date
            // changes.
            if (todayTimes >= articleOpenAdTimes) {
                return false;
            }

            String openAdIDs = sh.ReadItem("articleOpenAdIDs", "954123884");
            String[] openAdIDList = openAdIDs.split(",");
            // The day's count picks which ID to use, so the ID list needs at least
            // articleOpenAdTimes entries. A shorter list throws here, the catch returns false, and
            // nothing is recorded.
            showCloseAd(openAdIDList[todayTimes], null, null);


            // The count is recorded as soon as the request is made, whether or not the ad loads or
            // shows.
            sh.WriteItem("articleOpenAdToday_" + userID, currentTimeMillis + "_" + (todayTimes + 1));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 关闭页面
     */
    public boolean closePage() {
        try {
            try {
                CommClass.hindInput(true, this.getActivity(), this.contentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cid != null) {
                // Pages opened from the reading room tell ReadRoomActivity, if it is still alive,
                // to refresh its theme through message 1.
                if (artFromPage.equals("readroom")) {//是否来自书房的阅读室
                    if (ReadRoomActivity.getCurrInstance() != null)
                        ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                } else {
                    // The composite-content cids -100, -200 and -70 need no notification. Only -60
                    // also notifies the reading room.
                    if (cid.equals("-100") || cid.equals("-200") || cid.equals("-70")) {//复合泛内容的情况
                        //不做处理
                    } else {
                        if (cid.equals("-60")) {//是否来自书房的阅读室
                            if (ReadRoomActivity.getCurrInstance() != null)
                                ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                        }

                    }
                }
            }
            //释放内存
            articleUtil.releaseArtUtilMemory();

            // Event 53 is posted only while bubbleArticleHighlight is "2".
            if (TextUtils.equals(sh.ReadItem("bubbleArticleHighlight"), "2")) {
                EventBus.getDefault().post(new EventModel<String>(53));
            }

            deleteIntentData(true);

            activityBase.finish();
            return true;
        } catch (Exception e) {
            // Closing always ends in finish() and returns true, even when a step above throws.
            e.printStackTrace();
            if (activityBase != null) {
                activityBase.finish();
            }
            return true;
        }
    }

    public String artFromPage = "",artCntResult,artAinfResult,ResaveToCategoryID = "-1000", artReplaceImagepath;
    public String artUrl = "";

    /**
     * 重新保存文章到我的收藏
     */
    public void ResaveArtToMyLibrary(final String newArtID, final String ResaveURL, final String artID) {
        // Runs on the thread pool so the waits, file copies and server request stay off the UI
        // thread.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待正文加载，最多等待5次
                    for (int i = 0; i < 5; i++) {
                        if (artCntResult != null && !artCntResult.equals(""))
                            break;
                        Thread.sleep(500);
                    }
                    // A user with an empty ID skips the whole resave, including the file write and
                    // the event.
                    if (!SettingHelper.getUserID().equals("")) {
                        CacheArtContentController cacheArtContentController = new CacheArtContentController();
                        CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));

                        artReplaceImagepath = cacheArtContentModel.getLocalImgUrl();

                        String art_cnt = artCntResult;
                        artReplaceImagepath = LocalStorageUtil.copyArtImgsForResaveArt(Integer.parseInt(newArtID), artReplaceImagepath);
                        String localArtUrl = LocalStorageUtil.getArtTxtLocalPath(Integer.parseInt(newArtID));
                        // Everything below runs only after the text is written to the new
                        // article's local path.
                        if (LocalStorageUtil.print(art_cnt, localArtUrl)) {
                            long Lng_MaxNumber = cache.GetListDataMaxItemID("CacheMyLibrary_" + SettingHelper.getUserID());
                            String strResult = RequestServerUtil.GetDataString("/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
                                    + Lng_MaxNumber + "&ot=0&dn=20", true);
                            if (!strResult.equals("-2000") && strResult != null && !strResult.equals(""))
                                cache.SaveMyLibraryList(strResult, cid, true, true, "CacheMyLibrary_" + SettingHelper.getUserID());
                            // The URL is swapped by plain text replacement. It only matches when
                            // the JSON contains ArtUrl exactly as artUrl followed by a comma.
                            artAinfResult = artAinfResult.replace("ArtUrl\":\"" + artUrl + "\",", "ArtUrl\":\"" + ResaveURL + "\",");

                            String CategoryIsVisiable;
                            CategoryIsVisiable = cache.GetCategoryIsVisiable(ResaveToCategoryID);

                            // Saving into a category whose visibility flag is "0" marks the copy
                            // with permission "1", both here and in the cached model.
                            if (CategoryIsVisiable.equals("0"))
                                artAinfResult = artAinfResult.replace("\"Permission\":\"0\"", "\"Permission\":\"1\"");

                            String userHead="";
                            String userNickName="0";
                            if (!userID.equals("0")) {
                                UserInfoController userInfoController = new UserInfoController();
                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                                if (userInfoModel != null) {
                                    userHead = userInfoModel.getUserHead();
                                    userNickName = userInfoModel.getNickName();
                                }
                            }
                            // The source article's cached model is reused as the new row: it gets
                            // the new ID and its counters are reset to a fresh save.
                            cacheArtContentModel.setArticleID(Integer.parseInt(newArtID));
                            cacheArtContentModel.setRefCount(1);
                            cacheArtContentModel.setReadNum(0);
                            cacheArtContentModel.setFlowersNum(0);
                            cacheArtContentModel.setShareNum(0);
                            cacheArtContentModel.setIsOriginal("0");

                            // The original author must be copied into the resave fields before the
                            // author fields are overwritten with the current user.
                            cacheArtContentModel.setResaveAuthorName(cacheArtContentModel.getAuthorName());
                            cacheArtContentModel.setResaveAuthorUserID(cacheArtContentModel.getAuthorUserID());
                            cacheArtContentModel.setAuthorHead(userHead);
                            cacheArtContentModel.setAuthorUserID(userID);
                            cacheArtContentModel.setAuthorName(userNickName);
                            cacheArtContentModel.setSaveDate(System.currentTimeMillis());
                            cacheArtContentModel.setCategoryID(ResaveToCategoryID);
                            cacheArtContentModel.setLastReadPosition("0,0");
                            cacheArtContentModel.setLocalArtUrl(localArtUrl);
                            cacheArtContentModel.setLocalImgUrl(artReplaceImagepath);
                            cacheArtContentModel.setPcArticleUrl(ResaveURL);
                            if (CategoryIsVisiable.equals("0")) {
                                cacheArtContentModel.setPermission("1");
                            }

                            cacheArtContentController.insertArticle(cacheArtContentModel);
                            // This counts finished downloads from 0 to 2. For example, text done
                            // and images done gives 2; text only gives 1.
                            int offlineStatus=0;
                            if (cacheArtContentModel.getTxtDownloadStatus() == 1) {
                                offlineStatus++;
                            }
                            if (cacheArtContentModel.getImgDownloadStatus() == 1) {
                                offlineStatus++;
                            }
                            cache.updateIsOffline(offlineStatus, cacheArtContentModel.getArticleID());

                            cache.UpdateCacheAddress(localArtUrl, newArtID, false, "CacheMyLibrary");
                            cache.UpdateCacheIsRead(newArtID, "CacheMyLibrary");
                            // The source article is reloaded to raise its saver count by one. If
                            // it is no longer cached, the count is left as it was.
                            cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                            int saverNum;
                            if(cacheArtContentModel != null){
                                saverNum = cacheArtContentModel.getSaverNum() + 1;
                                cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(artID),saverNum);
                            }

                            //将文章添加到本文对应的分类下面
                            cache.UpdateArticleCategoryID(newArtID, ResaveToCategoryID, LocalStorageUtil.GetTABLENAME("-100"));
                            Message message = new Message();
                            message.what = 1;
                            message.obj = newArtID;
                            // Event 18 carries the new article ID as a long.
                            EventBus.getDefault().post(new EventModel<>(18,Long.parseLong(newArtID)));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Enables or disables the menu and speech buttons together.
     */
    public  void SetButtonEnable(boolean enable){
        try{
            lay_Menu.setEnabled(enable);
            lay_Speech.setEnabled(enable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public ImageView ivSpeech;
}
