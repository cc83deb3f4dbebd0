package com.obvetro.client.activity.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.DownloadImgUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.bubble.HighLight;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    private long lStartReadTimeStamp;
    ArticleFragment article;
    /**
     * Static, so one controller is shared by all instances.
     */
    static CacheArtContentController cacheArtContentController;
    private int iScrollX = 0;
    private int iScrollY = 0;
    private int iMaxScrollY = 0;
    private View header;
    public WebView myWebViewArt;
    /**
     * Written on pool threads and read elsewhere. volatile makes each write visible to other
     * threads.
     */
    private volatile boolean downloadFinished;
    public int iLayoutType;
    DownloadImgUtil downloadImgUtil;
    public Handler handlerShowImage;
    public String artID;
    public CacheArtContentModel articleModel;
    private HighLight highLightshowBubbleOfSendFlower;
    ImageView imageuser;
    Handler mCompHandler;
    ScrollListenNestedScrollView svList;
    public boolean hasLoadUrl =false;//防止出现在加载url之前调用下面的方法导致的错误

    /**
     * Stores the scroll position as "x,y" in both the article cache and the controller, then on
     * the model. Nothing is saved until hasLoadUrl is set. A non-numeric artID makes parseInt
     * throw after the cache insert, so the controller and the model keep the old position.
     */
    private void saveReadHistory(boolean subThread) {
        try {
            if (hasLoadUrl) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                                MLog.i("书签", "-->" + iScrollY);
                                article.cache.InsertArticleScrollPosition(artID, iScrollX + "," + iScrollY);
                                cacheArtContentController.updateLastReadPostion(Integer.parseInt(artID), iScrollX + "," + iScrollY);
                                if (articleModel != null) {
                                    articleModel.setLastReadPosition(iScrollX + "," + iScrollY);
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // subThread means the caller is already off the main thread, so the work runs
                // inline. Otherwise it goes to the thread pool.
                if (subThread) {
                    runnable.run();
                } else {
                    MyApplication.executeInThreadPool(runnable);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private Runnable saveReadPositionRunnable;

    public void onDestroy(){
        try {
            // Unregisters only when registered, so onDestroy can run more than once.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // The WebView is detached from its parent before destroy. The parent is assumed to be
            // a LinearLayout; any other parent throws here, is caught, and the steps below are
            // skipped.
            if (myWebViewArt != null) {
                ((LinearLayout) myWebViewArt.getParent()).removeView(myWebViewArt);
                myWebViewArt.destroy();
            }
            // Drops a pending position save so it cannot run after teardown.
            svList.removeCallbacks(saveReadPositionRunnable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 设置页面可获得焦点
     */
    public void SetPageFocusable() {
        mCompHandler.sendEmptyMessage(7);
    }
    private void showSpeechBubble() {
        try {
            // No speech tip in young mode or for documents.
            if(article.youngMode){
                return;
            }
            if (isDocument()) {
                return;
            }
            // Shown only while the key is empty. dealAfterAppear writes "1", so the tip appears
            // once.
            boolean needShow = TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("bubble_article_speech_tip"));
            if(!needShow){
                return;
            }
            int width = article.getResources().getDisplayMetrics().widthPixels;
            // IsNightMode "0" selects the day layout; any other value selects the night layout.
            int layoutID =  article.activityBase.IsNightMode.equals("0") ? R.layout.bubble_article_speech_tip : R.layout.bubble_article_speech_tip_1;
            highLightshowBubbleOfSendFlower = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfSendFlower, article.activityBase, width, article.ivSpeech, layoutID,DensityUtil.dip2px(article.activityBase, 10),needShow, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterAppear() {
                    article.sh.WriteItem("bubble_article_speech_tip","1");
                }
                @Override
                public void dealAfterDisappear() {
                }
                @Override
                public void dealNotNeedAppear() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setResourceByIsNightMode(){
        try{
            setThemeByUtil(article.articleEyeMode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showBubbleOfUserPhoto(final HighLight curHighLight) {
        boolean needShow = false;
        // Only layout type 2 can show the photo tip. It shows while the stored count is set and is
        // not "2". A null value keeps it hidden. BubbleUtil is still called, so dealNotNeedAppear
        // runs in that case.
        if (iLayoutType == 2) {
            String showCount = article.sh.ReadItem("Bubble_article_UserPhoto");
            if (showCount != null && !showCount.equals("2")) {
                needShow = true;
            }
        }
        MLog.d("cgbubble", "进入显示文章页用户头像气泡");
        try {
            int width = ((WindowManager) article.activityBase.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int layoutID = article.activityBase.IsNightMode.equals("0") ? R.layout.bubble_article_userphoto : R.layout.bubble_article_userphoto_1;
            BubbleUtil.showBubbleLeftBottom(curHighLight, article.activityBase, width, imageuser, layoutID,0,needShow, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "关闭文章页用户头像气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                }
                @Override
                public void dealNotNeedAppear() {
                    MLog.d("cgbubble", "不需要显示文章页用户头像气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                }
                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完文章页用户头像气泡后修改sh值");
                    // Writing "2" stops the tip from showing again.
                    article.sh.WriteItem("Bubble_article_UserPhoto", "2");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean isDefaultText(TextView curTextView){
        try{
            String strCurContent = curTextView.getText().toString();
            // These three labels count as placeholder text. A null view or text returns false.
            if (strCurContent.equals("摘自")
                    || strCurContent.equals("转自")
                    || strCurContent.equals("私有")){
                return true;
            }
            return false;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 计算读到的最大位置百分比
     */
    public float computeReadMaxIndex() {
        // Fraction of the scrollable part that was reached: iMaxScrollY / (header height −
        // viewport height). With a 3000 px header, a 1000 px viewport and a 1500 px maximum
        // scroll, the result is 1500 / 2000 = 0.75. When the header fits in the viewport, the
        // result is 1.0. If an exception is thrown before the assignment, the result is 0.
        float readMaxIndex = 0;
        try {
            int headerHeight = header.getHeight();
            int headerHideHeight = headerHeight - svList.getHeight();
            if (headerHideHeight > 0) {
                readMaxIndex = iMaxScrollY / (float) headerHideHeight;
            } else {
                readMaxIndex = 1.0F;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readMaxIndex;
    }


    /**
     * 判断是否需要上传合格随机分享文章阅读日志
     */
    private boolean checkNeedToUploadArtInfoForRecommend(SystemConfigModel systemConfigModel){
        boolean needUpload = false;
        try {
            // Visitors (user ID "0") never upload.
            if (SettingHelper.getUserID().equals("0")){
                MLog.d("zeroRecommend","游客模式");
                return needUpload;
            }
            if (systemConfigModel==null){
                MLog.d("zeroRecommend","无记录,SystemConfigModel is null");
                return needUpload;
            }
            int artStayTime = systemConfigModel.getArtStayTime();
            // A stay time of 0 turns the upload off.
            if (artStayTime==0){
                MLog.d("zeroRecommend","限额时间均为0");
                return needUpload;
            }
            long curTimeStamp = System.currentTimeMillis();
            // Whole seconds, truncated, compared with artStayTime in seconds. For example, 29,900
            // ms of reading gives 29 and fails a 30 s limit.
            long readTime = (curTimeStamp - lStartReadTimeStamp)/1000;
            MLog.d("zeroRecommend","开始时间："+lStartReadTimeStamp);
            MLog.d("zeroRecommend","你阅读了："+ readTime+ "秒");
            if (!(readTime >= artStayTime)){
                MLog.d("zeroRecommend","条件不满足");
                return needUpload;
            }
            MLog.d("zeroRecommend","条件均满足");
            needUpload = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return needUpload;
    }

    /**
     * 上传合格随机分享文章阅读日志
     */
    private void uploadArtInfoForRecommend(){
        try {
            if (NetworkManager.isConnection()){
                String readRoomClassID = null,strFirstArtID = null,strRecommendArt1 = null,strRecommendArt2 = null;
                String artAinfResult = article.artAinfResult;
                if (!TextUtils.isEmpty(artAinfResult)){
                    JSONObject curJsonObject = new JSONObject(artAinfResult);
                    if (curJsonObject.has("firstartid")){
                        strFirstArtID = curJsonObject.getString("firstartid");
                    }
                    if (curJsonObject.has("readroomclassid")){
                        readRoomClassID = curJsonObject.getString("readroomclassid");
                    }
                    if (curJsonObject.has("RecommendArt1")){
                        strRecommendArt1 = curJsonObject.getString("RecommendArt1");
                    }
                    if (curJsonObject.has("RecommendArt2")){
                        strRecommendArt2 = curJsonObject.getString("RecommendArt2");
                    }
                }
                // When a model is present, its values replace the ones parsed from artAinfResult.
                // A read-room class ID of "-1" is sent as "0".
                if (articleModel!=null){
                    strFirstArtID = articleModel.getFirstArtID();
                    readRoomClassID = articleModel.getReadroomClassID();
                    if (readRoomClassID.equals("-1")){
                        readRoomClassID = "0";
                    }
                    strRecommendArt1 = articleModel.getRecommendArt1();
                    strRecommendArt2 = articleModel.getRecommendArt2();
                }
                final String strFirstArtIDFinal = strFirstArtID;
                final String strReadRoomClassIDFinal = readRoomClassID;
                final String strRecommendArt1Final = strRecommendArt1;
                final String strRecommendArt2Final = strRecommendArt2;
                // The request is sent only when all four values are known. Otherwise nothing is
                // uploaded.
                if (strFirstArtIDFinal!=null && strReadRoomClassIDFinal!=null && strRecommendArt1Final!=null && strRecommendArt2Final!=null){
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            MLog.d("zeroRecommend","调用接口，返回值" +
                                    RequestServerUtil.GetDataString("/Ajax/article.ashx?" +
                                            CommClass.urlparam + "&op=readart" +
                                            "&faid=" + strFirstArtIDFinal +
                                            "&classid=" + strReadRoomClassIDFinal +
                                            "&reart1=" + strRecommendArt1Final +
                                            "&reart2=" + strRecommendArt2Final,true));
                        }
                    });
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 显示文章图片
     */
    public void displayArticleImgs() {
        try {
            // Captured in a local so the background task works on the model that was current at
            // call time, even if the field is reassigned later.
            CacheArtContentModel articleModel = this.articleModel;
            if (articleModel != null) {
                MLog.d("zeroccc","getImgDownloadStatus:"+articleModel.getImgDownloadStatus());
                MLog.d("zeroccc","getLocalImgUrl:"+articleModel.getLocalImgUrl());
                MLog.d("zeroccc","getDownloadStatus:"+articleModel.getDownloadStatus());
                if (!TextUtils.isEmpty(articleModel.getLocalImgUrl()) && LocalStorageUtil.isAllowedDownloadImg()){
                    MyApplication.executeInThreadPool(() ->{
                        try {
                            // Stays false until the download finishes. If an exception escapes the
                            // task, it is left false.
                            downloadFinished = false;
                            downloadImgUtil = new DownloadImgUtil((imgIndex, imagePath, downloadImagePath, downloadStatus) -> {
                                MLog.d("zeroccc", "原始图片：" + downloadImagePath + " 下载状态：" + downloadStatus + " 下载后图片：" + imagePath);
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = articleModel.getArticleID();
                                message.arg2 = imgIndex;
                                message.obj = imagePath;
                                // Offline, images whose path still starts with "http" are not
                                // posted. Local file paths are always posted.
                                if(NetworkManager.isConnection() || !imagePath.startsWith("http")) {
                                    handlerShowImage.sendMessage(message);
                                }
                            });

                            // The downloader's cost is measured as the growth of this article's
                            // image cache. The difference is then added to the running
                            // "localCacheSize" value, stored as a float string. For example,
                            // stored "1000000.0", before 200000 and after 260000 gives
                            // "1060000.0". A missing value counts as 0.
                            long beforeDownloadSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID());

                            ReturnModel returnModel = downloadImgUtil.downloadArtImg(Integer.toString(articleModel.getArticleID()),articleModel.getLocalImgUrl(),articleModel.getSourceUrl(),2);

                            long afterDownloadSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID());

                            long gap = afterDownloadSize - beforeDownloadSize;

                            String localCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                            float localCacheLongValue = Float.parseFloat(localCacheSize==null ? "0" : localCacheSize);
                            localCacheLongValue = localCacheLongValue + gap;

                            SettingHelper.getInstance().WriteItem("localCacheSize",String.valueOf(localCacheLongValue));
                            // Status 1 marks the images as downloaded in both the database and the
                            // model.
                            if (returnModel.getStatus()==1){
                                cacheArtContentController.updateImgDownloadStatus(articleModel.getArticleID(),1);
                                articleModel.setImgDownloadStatus(1);
                            }

                            HashMap<String, Object> hashMap = returnModel.getHashMap();
                            // The returned "imgPaths" list replaces the stored image URLs whatever
                            // the status was.
                            cacheArtContentController.updateLocalImgUrl(articleModel.getArticleID(),String.valueOf(hashMap.get("imgPaths")));
                            articleModel.setLocalImgUrl(String.valueOf(returnModel.getHashMap().get("imgPaths")));
                            downloadFinished = true;
                            MLog.d("zeroccc", "downloadFinished:" + articleModel.getLocalImgUrl());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    });
                }else{
                    downloadFinished = true;
                    displayLocalImgs(articleModel);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Document variant. It only downloads and tracks cache size. It records no download status and
     * no image URLs on the model.
     */
    public void DisplayDocumentArticleImgs(final String imgUrl){
        try{
            CacheArtContentModel articleModel = this.articleModel;
            if (articleModel!=null){
                if(!TextUtils.isEmpty(imgUrl) && LocalStorageUtil.isAllowedDownloadImg()){
                    MyApplication.executeInThreadPool(() ->{
                        try {
                            downloadFinished = false;
                            downloadImgUtil = new DownloadImgUtil((imgIndex, imagePath, downloadImagePath, downloadStatus) -> {
                                MLog.d("zeroccc", "原始图片：" + downloadImagePath + " 下载状态：" + downloadStatus + " 下载后图片：" + imagePath);
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = articleModel.getArticleID();
                                message.arg2 = imgIndex;
                                message.obj = imagePath;

                                if(NetworkManager.isConnection() || !imagePath.startsWith("http")) {
                                    handlerShowImage.sendMessage(message);
                                }
                            });

                            long beforeDownloadSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID());

                            downloadImgUtil.downloadArtImg(Integer.toString(articleModel.getArticleID()),imgUrl,articleModel.getSourceUrl(),2);

                            long afterDownloadSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID());
                            long gap = afterDownloadSize - beforeDownloadSize;
                            String localCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                            float localCacheLongValue = Float.parseFloat(localCacheSize==null ? "0" : localCacheSize);
                            localCacheLongValue = localCacheLongValue + gap;
                            SettingHelper.getInstance().WriteItem("localCacheSize",String.valueOf(localCacheLongValue));
                            downloadFinished = true;
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    });
                }else{
                    // With no URL, or downloads not allowed, the download counts as finished and
                    // nothing is displayed.
                    downloadFinished = true;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // Set here too, so a failure before the task starts still counts as finished.
            downloadFinished = true;
        }
    }
    /**
     * Reposts every path in the comma-separated list, with its position as arg2. Remote entries
     * are posted only when image downloads are allowed. A blank list posts nothing. A null list
     * throws inside the try and posts nothing.
     */
    public void displayLocalImgs(CacheArtContentModel articleModel){
        if (articleModel!=null){
            try {
                String strImgPaths = articleModel.getLocalImgUrl();
                if (strImgPaths.trim().equals("")){
                    return;
                }
                String[] arrImgPaths = strImgPaths.split(",");
                for (int i = 0; i < arrImgPaths.length; i++) {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = Integer.parseInt(String.valueOf(articleModel.getArticleID()));
                    message.arg2 = i;
                    message.obj = arrImgPaths[i];
                    if (arrImgPaths[i].startsWith("http")){
                        if (LocalStorageUtil.isAllowedDownloadImg()){
                            handlerShowImage.sendMessage(message);
                        }
                    }else{
                        handlerShowImage.sendMessage(message);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取内容
     */
    public String getArticleContent(){
        String articleContent = "";
        try {
            MLog.d("cgeditor","获取文件内容：");
            if (articleModel!=null){
                MLog.d("cgeditor","articleModel 非空：");
                String strFilePath = articleModel.getLocalArtUrl();
                File fileContent = new File(strFilePath);
                if (fileContent.exists()){
                    articleContent = LocalStorageUtil.ReadTxtFile(fileContent);
                    MLog.d("cgeditor","读取文件："+strFilePath+" 读取结果："+articleContent);
                }else{
                    MLog.d("cgeditor","文件不存在"+strFilePath);
                    // For an edited copy whose file is missing, the content is read from the file
                    // path stored in the cache database for the same article. Otherwise the result
                    // stays "".
                    if (strFilePath.indexOf("360docClientEdit")>-1){
                        CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(articleModel.getArticleID());
                        if (cacheArtContentModel!=null){
                            String oldArtFile = cacheArtContentModel.getLocalArtUrl();
                            File fileOld = new File(oldArtFile);
                            if (fileOld.exists()){
                                articleContent = LocalStorageUtil.ReadTxtFile(fileOld);
                                MLog.d("cgeditor","读取文件："+oldArtFile+" 读取结果："+articleContent);
                            }
                        }
                    }
                }
            }else{
                MLog.d("cgeditor","articleModel 空：");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return articleContent;
    }

}
