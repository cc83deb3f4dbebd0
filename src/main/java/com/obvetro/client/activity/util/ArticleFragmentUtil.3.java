package com.obvetro.client.activity.util;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SendFlowerController;
import com.obvetro.client.model.ArticleHighlightModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.CloseAdDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    public Handler handlerScrolled;
    public WebView myWebViewArt;
    private TextView tvReport;
    LinearLayout llWv;
    ScrollListenNestedScrollView svList;
    public CacheArtContentModel articleModel;
    public String artID;
    public String currArtUserID;//这篇文章的作者ID。
    public int iLayoutType;

    private boolean rewardPrintTime;
    private boolean rewardExportTime;

    public boolean isRewardPrintTime() {
        return rewardPrintTime;
    }

    public void setRewardPrintTime(boolean rewardPrintTime) {
        this.rewardPrintTime = rewardPrintTime;
    }

    public boolean isRewardExportTime()
    {
        return rewardExportTime;
    }

    public void setRewardExportTime(boolean rewardExportTime) {
        this.rewardExportTime = rewardExportTime;
    }

    //获取所有大图地址
    String bigImagePath;
    /**
     * bigImagePath is a comma-separated list. Each entry found as a key in imgpath is replaced by
     * its mapped value, so "a.jpg,b.jpg" with a.jpg→c.jpg becomes "c.jpg,b.jpg". String.replace
     * changes every occurrence, including inside other entries.
     */
    public void ReplaceBigImage(HashMap<String, String> imgpath){
        if(bigImagePath!=null&&!bigImagePath.equals("")){
            String[] imgs=bigImagePath.split(",");
            String keyImg="";
            if(imgs!=null&&imgs.length>0){
                for(int i=0;i<imgs.length;i++){
                    keyImg=imgs[i];
                    // Empty entries, such as those from ",," or a trailing comma, are skipped.
                    if(keyImg!=null&&!keyImg.equals("")){
                        if(imgpath.containsKey(keyImg)){
                            MLog.d("cgtestbigimage"    , "修改大图地址：:" + keyImg+"--->"+imgpath.get(keyImg));
                            bigImagePath=bigImagePath.replace(keyImg,imgpath.get(keyImg));
                        }
                    }
                }
            }
        }

    }

    private void showReport() {
        // Layout type 1 hides the report entry.
        if(iLayoutType==1){
            tvReport.setVisibility(View.GONE);
        }else{
            tvReport.setVisibility(View.VISIBLE);
        }
    }

    private void showFlower() {
        // A count of 0 or less hides the number and shows the plain "点赞" label.
        if(flowerNum>0){
            tvPraiseCount.setText(StringUtil.formatNumRounded(String.valueOf(flowerNum)));
            tvPraiseCount.setVisibility(View.VISIBLE);
            tvLikeOthers.setText(StringUtil.formatNumRounded(String.valueOf(flowerNum)));
        }else {
            tvPraiseCount.setVisibility(View.GONE);
            tvLikeOthers.setText("点赞");
        }
    }

    private void checkShowTopVipCard() {
        try {
            // VIP users never see the card, and their stored time is not advanced.
            if(CommClass.isVip()){
                llVipCardTop.setVisibility(View.GONE);
                return;
            }

            // Per-user key storing when the top VIP card may next be shown. A missing value counts
            // as 0, so the first visit shows it.
            String key = "articleArticleTopVipCardTime_" + SettingHelper.getUserID();
            String timeStr = SettingHelper.getInstance().ReadItem(key);
            long lastTime = 0;
            // A non-numeric stored value throws here, is caught, and leaves the card's visibility
            // unchanged.
            if (!TextUtils.isEmpty(timeStr)) {
                lastTime = Long.parseLong(timeStr);
            }
            if (lastTime < System.currentTimeMillis() && !CommClass.isSimpleMode()) {
                llVipCardTop.setVisibility(View.VISIBLE);
                Calendar nextTime = Calendar.getInstance();
                nextTime.add(Calendar.HOUR_OF_DAY, 2);
                // Showing the card pushes the next show two hours out. A card shown at 14:00 stays
                // hidden until 16:00.
                SettingHelper.getInstance().WriteItem(key, String.valueOf(nextTime.getTimeInMillis()));

                llVipCardTop.setOnClickListener(v -> {
                    VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase,new ChannelInfoModel("a2-10",artID,null));
                });
            } else {
                llVipCardTop.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Static, so once any instance shows the banner, no other instance in the same process shows
     * it again, whatever its iLayoutType or timing.
     */
    private static boolean topBannerAdShowed;
    private LinearLayout llVipCardTop;
    CardView flAdContainer;
    public TTAdNative mTTAdNative;
    private void checkShowPraise() {
        try {
            // The praise row is hidden for layout type 1 and for user ID "0".
            if(iLayoutType==1 || "0".equals(SettingHelper.getUserID())){
                rlPraise.setVisibility(View.GONE);
            }else {
                rlPraise.setVisibility(View.VISIBLE);
                SendFlowerController controller = new SendFlowerController(SettingHelper.getUserID());
                // A stored flower record for this article marks both the icon and the label as
                // selected.
                boolean has = controller.has(artID);
                ivPraise.setSelected(has);
                tvLikeOthers.setSelected(has);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkShowCommentTip() {
        try {
            if (iLayoutType == 1) {
                return;
            }

            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (iLayoutType == 1) {
                        return;
                    }
                }
            };
            // Fires once after 30 s, and is cancelled with the activity on ON_DESTROY.
            timer.schedule(task, 30 * 1000);
            article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    timer.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkTopBannerAd() {
        try {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (iLayoutType == 1) {
                        return;
                    }
                    String adConfig = SettingHelper.getInstance().ReadItem("showArticleFloatBannerAd");
                    if (!TextUtils.equals(adConfig, "1")) {
                        return;
                    }

                    if (!CommClass.showAd()) {
                        return;
                    }

                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DATE, 1);
                    tomorrow.set(Calendar.HOUR_OF_DAY, 0);
                    tomorrow.set(Calendar.MINUTE, 0);
                    tomorrow.set(Calendar.SECOND, 0);
                    tomorrow.set(Calendar.MILLISECOND, 0);
                    long cgNextTime = Long.parseLong(SettingHelper.getInstance().ReadItem("articleCloseAdNextTime_" + SettingHelper.getUserID(), "0"));
                    // Returns unless the stored close-ad time is at or after the coming midnight.
                    // A missing value reads as "0", so a user with no stored close time never gets
                    // this banner.
                    if (cgNextTime < tomorrow.getTimeInMillis()) {
                        return;
                    }

                    if (topBannerAdShowed) {
                        return;
                    }

                    String key = "articleBannerAdNextTime_" + SettingHelper.getUserID();
                    // Per-user key holding the earliest next show time in milliseconds. A missing
                    // value reads as "0" and a non-numeric one throws inside the timer task.
                    long time = Long.parseLong(SettingHelper.getInstance().ReadItem(key, "0"));
                    if (System.currentTimeMillis() < time) {
                        return;
                    }

                    showTopBannerAd();
                    topBannerAdShowed = true;
                    Calendar nextTime = Calendar.getInstance();
                    nextTime.add(Calendar.HOUR_OF_DAY, 1);
                    // The next allowed time is written as soon as the request starts, even if the
                    // ad later fails to load or render. For example, a request at 10:20 blocks
                    // further requests until 11:20.
                    SettingHelper.getInstance().WriteItem(key, String.valueOf(nextTime.getTimeInMillis()));
                }
            };
            // Every check above runs once, on the Timer thread, 15 s after scheduling. The
            // ON_DESTROY observer cancels the timer, so a task still pending when the activity is
            // destroyed is dropped.
            timer.schedule(task, 15 * 1000);
            article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    timer.cancel();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showTopBannerAd() {
        MLog.i("TTAD", "TT:requestAD");
        int expressViewWidth = DensityUtil.px2dip(article.activityBase, article.activityBase.getResources().getDisplayMetrics().widthPixels) - 30;
        // Keeps a 300:75 (4:1) ratio with integer arithmetic. A screen of 360 dp gives width 330
        // and height 75*330/300 = 82.
        int expressViewHeight = (int) (75 * expressViewWidth / 300);

        MLog.i("TTAD", "设置广告宽高：expressViewWidth=" + expressViewWidth + ",expressViewHeight=" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_SLOT_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                MLog.i("TTAD", "加载广告失败：code=" + code + ",message=" + message);
                flAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAdList) {
                MLog.i("TTAD", "加载广告成功：ads=" + ttNativeExpressAdList);
                // On an empty list the container keeps whatever visibility it already had.
                if (ttNativeExpressAdList.size() > 0) {
                    TTNativeExpressAd ad = ttNativeExpressAdList.get(0);
                    CloseAdDialog dialog = new CloseAdDialog(article.activityBase);
                    dialog.setOnCloseAdClickListener((v) -> {
                        flAdContainer.setVisibility(View.GONE);
                    });
                    ad.setDislikeDialog(dialog);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
                            flAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                        }
                    });

                    View adView = ad.getExpressAdView();
                    if (adView != null) {
                        // A view that already has a parent cannot be added again without an
                        // IllegalStateException, so an ad view already attached elsewhere is left
                        // alone. removeAllViews drops any earlier ad first.
                        if (adView.getParent() == null) {
                            flAdContainer.removeAllViews();
                            flAdContainer.addView(adView);
                            flAdContainer.setVisibility(View.VISIBLE);
                            MLog.i("TTAD", "TTNativeExpressAd:" + ad.getMediaExtraInfo());
                            ad.render();
                            // The ad is destroyed only together with the activity. Each successful
                            // load adds one more observer.
                            article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                public void onDestroy() {
                                    ad.destroy();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void checkAddScore() {
        try {
            // Points are only requested when the launch intent carries "pusharticleaddscore" equal
            // to "1". A missing extra also returns.
            if (!TextUtils.equals("1", article.activityBase.getIntent().getStringExtra("pusharticleaddscore"))) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    String url;
                    OkhttpParam param;
                    JSONObject result;
                    // Two-step exchange: fetch a random id first, then send its salted MD5 hash.
                    // The second request is made only when the first returns status 1.
                    url = "/ajax/signin.ashx?" + CommClass.urlparam + "&op=getrandomid&methodkey=pusharticle_randomid";
                    param = new OkhttpParam.Builder(url).postUserCode(true).build();
                    result = param.requestJson();
                    if (result == null) {
                        return;
                    }
                    if (result.optInt("status") == 1) {
                        String randomID = result.optString("randomid");
                        // Connectivity is checked again because the first request may have taken
                        // time.
                        if (!NetworkManager.isConnection()) {
                            return;
                        }
                        url = "/ajax/signin.ashx?" + CommClass.urlparam + "&op=addscorebyrandomid&methodkey=pusharticle_randomid&type=1&salt=" + StringUtil.md5Encrypt(randomID + "YOUR_SALT");
                        param = new OkhttpParam.Builder(url).postUserCode(true).build();
                        JSONObject result2 = param.requestJson();
                        if (result2 == null) {
                            return;
                        }
                        if (result2.optInt("status") == 1) {
                            String point = result2.optString("point");
                            // Requests run on the pool thread, and the dialog is built on the UI
                            // thread.
                            article.activityBase.runOnUiThread(() -> {
                                Dialog dialog = new Dialog(article.activityBase, R.style.dialog_transparent);
                                View view = article.activityBase.getLayoutInflater().inflate(R.layout.dialog_tip_sign_in, null);
                                dialog.setContentView(view);
                                view.setOnClickListener(v -> dialog.dismiss());
                                ((ImageView)view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_sign_in_coin_58);
                                ((TextView)view.findViewById(R.id.tv_content)).setText("推送阅读奖励\n积分 +" + point);
                                Window dialogWindow = dialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                dialogWindow.setGravity(Gravity.CENTER);
                                dialogWindow.setAttributes(lp);
                                dialog.show();
                                // The tip closes on tap or by itself after 2 s.
                                view.postDelayed(() -> dialog.dismiss(), 2000);
                            });

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 判断书签
     */
    private boolean checkBookmark() {
        try {
            String scrolledxy = "";
            if(articleModel != null){
                scrolledxy = articleModel.getLastReadPosition();
            }
            // The position is stored as "x,y" and only y is used, so "0,1200" sends message 4 with
            // arg1 = 1200. Empty or "0,0" means no bookmark and returns false. A string without a
            // comma throws, is caught, and also returns false.
            if (!TextUtils.isEmpty(scrolledxy) && !scrolledxy.trim().equals("0,0")) {
                MLog.i("书签scrolledxy", "scrolledxy:" + scrolledxy);
                int scrollToY = Integer.parseInt(scrolledxy.split(",")[1]);
                Message msg = Message.obtain();
                msg.what = 4;
                msg.arg1 = scrollToY;
                // Drops any pending scroll so only the latest bookmark position is applied.
                handlerScrolled.removeMessages(4);
                // With a highlight to jump to, the bookmark scroll waits 500 ms.
                if (!TextUtils.isEmpty(article.highlightId)) {
                    //延迟执行划线的滚动
                    handlerScrolled.sendMessageDelayed(msg, 500);
                } else {
                    handlerScrolled.sendMessage(msg);
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void scrollToPosition(int position){
        try {
            MLog.i("articleUtil","scrollToPosition:" + position);
            svList.scrollTo(0,position);

            checkShowOwnerDetail();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private String newHighlightID;
    final void getHighlights() {
        try {

            // Without an article, newHighlightID keeps its previous value. The other early exits
            // set it to "-1".
            if (articleModel == null) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                newHighlightID = "-1";
                return;
            }
            if(article.youngMode){
                newHighlightID = "-1";
                return;
            }
            if(isDocument()){
                newHighlightID = "-1";
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam
                            + "&op=getallhighlightsnew"
                            + "&articleid=" + articleModel.getArticleID()
                            + "&saveruserid=" + articleModel.getAuthorUserID(), true);
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        return;
                    } else {
                        JSONObject allHightLightsJson = new JSONObject(result);
                        if (allHightLightsJson.getInt("status") == 1) {
                            List<ArticleHighlightModel> list = JSON.parseArray(allHightLightsJson.getString("items"), ArticleHighlightModel.class);
                            //是否是文档主人
                            int isArticleOwner = (SettingHelper.getUserID().equals(articleModel.getAuthorUserID())) ? 1 : 0;
                            // JS arguments in order are the escaped highlight list, 1 if the
                            // current user is the author and 0 otherwise, the highlight id to jump
                            // to, and the new highlight id. A null id is embedded as the text
                            // "null".
                            String js = "javascript:showAllHighlightsApp(\"" + StringUtil.String2Json(JSON.toJSONString(list))
                                    + "\"," + isArticleOwner + ",\"" + article.highlightId + "\",\""+ newHighlightID +"\");";
                            // Cleared after use, so the next load passes "null" and does not jump
                            // to the same highlight again.
                            article.highlightId = null;
                            article.activityBase.runOnUiThread(()->{
                                myWebViewArt.loadUrl(js);
                            });

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }finally {
                    // Reset to "-1" after every attempt, whether it succeeded, failed or was
                    // skipped for an empty or "-2000" result.
                    newHighlightID = "-1";
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private AppCompatImageView ivPraise;

    String userPhoto;
    private int fansNum;
    private int isFollow;
    private String username;
    private int vipIsExpired;
    private int vipLevel;
    private int isInterestVerify;
    private int isProfessionVerify;
    private int isOrganizationVerify;
    private String interestVerifyInfo;
    private String professionVerifyInfo;
    private String organizationVerifyInfo;
    private String firstUserID;
    private int isAllowReflection;
    private int commentCount;

    public void checkShowOwnerDetail() {
        try {
            if (iLayoutType == 1) {
                return;
            }
            // The owner bar appears once the scroll offset reaches the top of the web view
            // container, and is hidden above it.
            if (Math.abs(svList.getScrollY()) >= llWv.getTop()) {
                UserDataModel userDataModel = new UserDataModel();
                userDataModel.setUid(currArtUserID);
                userDataModel.setUfansNum(fansNum);
                userDataModel.setIsFollow(isFollow);
                userDataModel.setUnName(username);
                userDataModel.setUphoto(userPhoto);
                userDataModel.setVipIsExpired(vipIsExpired);
                userDataModel.setVipLevel(vipLevel);
                userDataModel.setIsInterestVerify(isInterestVerify);
                userDataModel.setIsProfessionVerify(isProfessionVerify);
                userDataModel.setProfessionVerifyInfo(professionVerifyInfo);
                userDataModel.setInterestVerifyInfo(interestVerifyInfo);
                userDataModel.setIsOrganizationVerify(isOrganizationVerify);
                userDataModel.setOrganizationVerifyInfo(organizationVerifyInfo);

                article.showOwnerDetail(true, userDataModel);
            } else {
                article.showOwnerDetail(false, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void toCommentActivity() {
        try {
            // Offline, a tip is shown for 3 s and no screen opens.
            if(!NetworkManager.isConnection()){
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent(article.activityBase, GoodCommentActivity.class);
            intent.putExtra("artid", artID);
            // firstUserID and isAllowReflection are passed as currently held, even if they were
            // never set.
            intent.putExtra("firstUserID", firstUserID);
            intent.putExtra("isAllowReflection", isAllowReflection);
            intent.putExtra("title",articleModel.getTitle());
            article.activityBase.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    ArticleFragment article;

    private TextView tvPraiseCount;
    private RelativeLayout rlPraise;
    private TextView tvLikeOthers;
    private int flowerNum;

    private List<GoodCommentModel> goodCommentModels;


    private boolean loadingGoodComment;
    private void showGoodComment() {
        if(article.youngMode||CommClass.isSimpleMode()){
            return;
        }
        // Articles whose ID contains "-" never load comments.
        if(artID.contains("-")){
            return;
        }
        // Only one load runs at a time, and finished results are not fetched again. The flag is
        // cleared in finally so a failed load can be retried.
        if(loadingGoodComment){
            return;
        }
        if(goodCommentModels!=null&&goodCommentModels.size()>0)
        {
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
            loadingGoodComment=true;
            goodCommentModels=null;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks for 20 comments of this article.
                        String result = RequestServerUtil.GetDataString("/ajax/comment.ashx?" + CommClass.urlparam
                                + "&op=getarticlecomment"
                                + "&ot=0"
                                + "&dn=" + 20
                                + "&id=0"
                                + "&aid=" + artID, true);
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            // "-2000" is treated like an empty result, with no message and no
                            // change to commentCount.
                            return;
                        } else {
                            JSONObject jsonResult = new JSONObject(result);
                            if (jsonResult.getInt("status") == 1) {
                                goodCommentModels = JSON.parseArray(jsonResult.getString("commentitem"), GoodCommentModel.class);
                                commentCount=jsonResult.getInt("commentcount");
                                // Message 3 is sent only after a status-1 response has filled both
                                // the list and commentCount.
                                handlerScrolled.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        loadingGoodComment=false;
                    }
                }
            });

    }

}
