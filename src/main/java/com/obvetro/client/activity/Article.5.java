package com.obvetro.client.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.adapter.ArticleViewPagerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A pager of article pages. Each page has its own ArticleUtil, kept by name in the lists and maps
 * below.
 */
public class Article extends ActivityBase implements ViewPager.OnPageChangeListener
{

    /**
     * Ordinary articles are named by itemID. For cid -50 the names go in the HS collections
     * instead. articleIDItemID maps an article ID to its page name.
     */
    public  ArrayList<String> articleUtilList = new ArrayList<>();
    public  ArrayList<String> articleUtilListHS = new ArrayList<>();
    public HashMap<String, ArticleUtil> articleUtilMap = new HashMap<>();
    public HashMap<String, ArticleUtil> articleUtilMapHS = new HashMap<>();
    public HashMap<String, String> articleIDItemID = new HashMap<>();
    public ArrayList<View> aViews = new ArrayList<>();//用来保存视图View
    public String artID, artTit, cid, itemID,permission,articleType;
    public String articleEyeMode;
    public String artCntResult,artFromPage = "",artUrl = "";
    private String artShareUrl = "",artShareUrlWeixin ="";
    public String currArtID,currItemID;
    public ArrayList<String> currUtilListHS = new ArrayList<>();
    public String currArticleUtilName = null, strIsFromReadHistory = "";
    ArticleViewPagerAdapter viewPagerAdapter = null;
    ArrayList<String> listArrayItemID = null;
    HashMap<String, String> listHashMapIDS = null;
    HashMap<String, String> listHashMapFirstArtIDS = null;
    /**
     * listIndex is the position in listArrayItemID of the first page. viewCount is how many pages
     * have been appended.
     */
    int listIndex = 0;
    int viewCount = 0;

    UmShareUtil umShareUtil;

    private long shareToLibraryRequestCode;

    private CircleArtIntentModel circleArtIntentModel;

    public View AddView(boolean IsAddToaViews,int index)
    {
        View view=null;
        try
        {
            // Once IsEnd is set, appending stops. Detached views for a given index can still be
            // built.
            if (IsEnd&&IsAddToaViews)
                return null;
            boolean IsForceModifyArticleID = false;
            // These cids, or an empty item list, show a single article taken from artID and itemID
            // rather than from the item list.
            if ((cid.equals("-70") || cid.equals("-60")|| cid.equals(String.valueOf(3000))) || listArrayItemID.size() <= 0) {
                currArtID = artID;
                currItemID = itemID;
            }
            else {
                // With index -1 the page is appended at listIndex + viewCount. Any other index
                // builds a page at listIndex + index without touching viewCount. Past the end of
                // the list both IDs become empty and no page is built.
                if(listIndex+viewCount<=listArrayItemID.size()){
                    if (index == -1) {
                        currItemID = listArrayItemID.get(listIndex+viewCount);
                        currArtID = listHashMapIDS.get(currItemID);

                    }
                    else
                    {
                        currItemID = listArrayItemID.get(listIndex + index);
                        currArtID =listHashMapIDS.get(currItemID);

                    }
                    // For cid -50 a first-article ID stored for the item replaces the mapped
                    // article ID. The util is told this through the force flag.
                    if (cid != null && cid.equals("-50")&&listHashMapFirstArtIDS!=null) {
                        if(listHashMapFirstArtIDS.containsKey(currItemID)){
                            currArtID = listHashMapFirstArtIDS.get(currItemID);
                            IsForceModifyArticleID = true;
                        }
                    }

                }else{
                    currArtID="";
                    currItemID="";
                }

            }
            if (currItemID == null || currItemID.equals("")){
                if(!IsAddToaViews){
                    return null;
                }
            }
            else
            {
                    if(!TextUtils.isEmpty(currArtID)){
                    view=LayoutInflater.from(this).inflate(R.layout.article, null);//加载布局
                    ArticleUtil util=new ArticleUtil(this);
                    util.setIsForceModifyArticleID(IsForceModifyArticleID);
                    util.initControl(view);
                    String articleUtilName=null;
                    if (cid != null && cid.equals("-50")) {
                        // hs 文章的名称由 itemID 与用户ID 组成
                        articleUtilName ="hs"+ currItemID + "_" + userID;
                        if(!articleUtilListHS.contains(articleUtilName)){
                            articleUtilListHS.add(articleUtilName);
                        }
                        if(!currUtilListHS.contains(articleUtilName)){
                            currUtilListHS.add(articleUtilName);
                        }
                        articleUtilMapHS.put(articleUtilName, util);
                        articleIDItemID.put(currArtID, articleUtilName);
                    } else {
                        articleUtilName = currItemID;
                        if(!articleUtilList.contains(articleUtilName)){
                            articleUtilList.add(articleUtilName);
                        }
                        articleUtilMap.put(articleUtilName, util);
                        articleIDItemID.put(currArtID, articleUtilName);
                    }
                    util.cid=cid;

                    if (index == -1) {
                        util.viewIndex =viewCount;
                    } else {
                        util.viewIndex =index;
                    }
                    util.articleUtilName = articleUtilName;
                    util.artID = currArtID;
                    util.itemID = currItemID;
                    util.setThemeByUtil(articleEyeMode);
                    if(IsAddToaViews){
                        aViews.add(view);//添加视图
                    }
                    // Only the first page built loads the article page right away. Later pages
                    // stay with hasLoadUrl false so they can be loaded later.
                    if(viewCount==0){
                        currArticleUtilName = articleUtilName;
                        //加载文章
                        util.loadUrl("file:///android_asset/www/Article.htm");
                        util.hasLoadUrl =true;
                        SetBtnSCBackground();
                        util.SetBtnSCBackground();
                    }else{
                        //暂不加载url
                        util.hasLoadUrl =false;
                    }
                    if (index == -1) {
                        viewCount++;
                    }
                    }
            }
            // Detached views (IsAddToaViews false) go back to the caller without notifying the
            // adapter. Appended views always trigger notifyDataSetChanged.
            if(!IsAddToaViews){
                return view;
            }else{
                if(viewPagerAdapter!=null){
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    boolean IsEnd =false;
    int lastPageNumber=10;
    /** 浏览接近已加载列表末尾时加载更多数据 */
    private void UPLoadData(int index)
    {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("isCircleArticle"))){
            return;
        }
        if(artFromPage.equals("mylibrarynotice")){
            return;
        }
        if (cid.equals("-70") || cid.equals("-60") || cid.equals(String.valueOf(3000))||!TextUtils.isEmpty(strIsFromReadHistory)|| cid.equals("-80")  || cid.equals("-90") || index != -1)
        {
            return;
        }
        // Loads more once the pages already built plus lastPageNumber reach the items left after
        // listIndex. With 30 items, listIndex 5 and viewCount 15, 15 + 10 >= 25 triggers the load.
        // In this method only the readroom branch sets isUPRefreshData, which then blocks repeat
        // requests.
        if (viewCount + lastPageNumber >= (listArrayItemID.size() - listIndex) && !isUPRefreshData)
        {
            if(cid.equals("-100") || cid.equals("-200")){
                EventBus.getDefault().post(new EventModel<>(10));

            }else{
                if (artFromPage.equals("offlineart")) {
                    return;
                }else if (artFromPage.equals("readroom"))
                {
                    ReadRoomActivity readroom = ReadRoomActivity.getCurrInstance();
                    if (readroom != null)
                    {
                        if (NetworkManager.isConnection())
                        {
                            isUPRefreshData = true;
                            readroom.upRefreshData();
                        }
                    }
                }else{
                    if(cid.equals("-50")&&TextUtils.isEmpty(strIsFromReadHistory)){
                        EventBus.getDefault().post(new EventModel<>(28));
                    }else if(cid.equals("-80")){
                        MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
                        if (mySingleDownLoad != null){
                            mySingleDownLoad.handelUPRefreshData.sendEmptyMessage(1);
                        }
                    }else{
                        if(circleArtIntentModel != null && circleArtIntentModel.getFromPage().equals("circlesartlist")){
                            CirclesArtList circlesArtList = CirclesArtList.getCurrInstance();
                            if(circlesArtList != null){
                                circlesArtList.UpRefreshArtList();
                            }
                        }
                    }
                }
            }
        }
    }

    boolean isUPRefreshData = false;
    public void checkShareArticle(int type,boolean fromShare) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000,true);
                return;
            }
            ArticleUtil art = getCurrArticleUtilInstance(currArticleUtilName,cid);
            if(art == null){
                return;
            }
            boolean isDocArticle = false;
            if(!TextUtils.isEmpty(articleType)){
                int ArticleType = Integer.parseInt(articleType);
                // Article types 51 to 56 are document articles. They may be shared even when
                // artCntResult is null, and shareArticle rewrites their link.
                if(51<=ArticleType && ArticleType<=56){
                    isDocArticle = true;
                }
            }
            if(artCntResult == null){
                if(!isDocArticle){
                    ShowTiShi("该文章已被删除，不能分享", 3000,true);
                    return;
                }
            }else{
                // An empty result or the "-1" marker means the article is deleted. The "-200"
                // marker ends silently with no message.
                if(artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh")){
                    ShowTiShi("该文章已被删除，不能分享", 3000,true);
                    return;
                }else if(artCntResult.equals("-200statuscwmdswzh")){
                    return;
                }
            }


            // A non-numeric artID throws here and is swallowed by the outer catch, so nothing is
            // shown.
            if(Integer.parseInt(artID) <= 0){
                ShowTiShi("该文章暂不能分享", 3000,true);
                return;
            }
            if("3".equals(permission)){
                ShowTiShi("对不起，该文章权限不允许分享", 3000,true);
            }else if("2".equals(permission) || "1".equals(permission)) {
                boolean hasShare = false;
                if(circleArtIntentModel != null){
                    hasShare = false;
                }else{
                    if (type==1){//仅分享到圈子且为作者本人时允许
                        if (art.currArtUserID.equals(userID)){
                            hasShare = true;
                        }else{
                            hasShare = false;
                        }
                    }else{
                        hasShare = false;
                    }
                }
                if(hasShare)
                    shareArticle(type);
                else
                    ShowTiShi("对不起，该文章权限不允许分享", 3000,true);
            }else{
                // Any other permission asks the server for the share status and share links. The
                // finally block always posts what 1 to handlerShare with the share type in arg1.
                // The status is "-1" unless the server answer was parsed.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String statusResult = "-1";
                        try {
                            String jsonStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid=" + artID, true);
                            if (jsonStr != null && !jsonStr.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                String status = jsonObject.getString("status");
                                try{
                                    artShareUrl=jsonObject.optString("shareurl");
                                    artShareUrlWeixin=jsonObject.optString("shareurlweixin");
                                    statusResult = status;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = statusResult;
                            msg.arg1 = type;
                            handlerShare.sendMessage(msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  void shareArticle(int type) {
        String sharepath = artUrl;
        if (userID != null && !userID.equals("") && cache != null) {
            cache.SetUserID(userID);
        }

        if (umShareUtil == null) {
            umShareUtil = new UmShareUtil(this);
        }

        // A share URL returned by the status check takes precedence over artUrl.
        if(!TextUtils.isEmpty(artShareUrl)){
            sharepath=artShareUrl;
        }

        try {
            if(!TextUtils.isEmpty(articleType)){
                int ArticleType = Integer.parseInt(articleType);
                if(51<=ArticleType && ArticleType<=56){
                    // For document articles "/content/" in the link is replaced by "/document/",
                    // for example ".../content/123.shtml" becomes ".../document/123.shtml".
                    if(sharepath.indexOf("/content/")>-1){
                        sharepath = sharepath.replace("/content/", "/document/");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //根据分享平台选择分享方式
        if (type==1){
            shareArtToCircle();
        }else if(type==7){
            shareArtToFriend(null);
        }else{
            SHARE_MEDIA shareType = SHARE_MEDIA.SINA;
            final ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
            String artPic="";
            if(articleUtil != null && articleUtil.getArticleModel() != null){
                artPic = articleUtil.getArticleModel().getThumbnail();
            }
            String sharePathFinal = sharepath;
            switch (type) {
                case 2://微信
                    shareType = SHARE_MEDIA.WEIXIN;
                    // WeChat and Moments use the WeChat-specific link when the server supplied
                    // one, and otherwise keep sharepath.
                    if(!TextUtils.isEmpty(artShareUrlWeixin)){
                        sharePathFinal=artShareUrlWeixin;
                    }
                    break;
                case 3://朋友圈
                    shareType = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if(!TextUtils.isEmpty(artShareUrlWeixin)){
                        sharePathFinal=artShareUrlWeixin;
                    }
                    break;
                case 4://QQ
                    shareType = SHARE_MEDIA.QQ;
                    break;
                case 5://微博
                    shareType = SHARE_MEDIA.SINA;
                    break;
                case 6://QQ空间
                    shareType = SHARE_MEDIA.QZONE;
                    break;
                // Unknown types return here, so no share is sent and nothing is reported.
                default:
                    return;
            }
            String sharePathFinalTit = "《"+artTit+"》"+sharePathFinal;
            final SHARE_MEDIA shareType_ = shareType;
            final String sharePathFinal_ = sharePathFinal;
            final String sharePathFinalTit_ = sharePathFinalTit;
            if (!TextUtils.isEmpty(artPic))
            {
                // The thumbnail may hold several comma-separated URLs, and only the first is used.
                // A thumbnail of only commas splits to an empty array and is shared as it stands.
                String[] uris=artPic.split(",");
                if(uris!=null&&uris.length>0){
                    ImageLoader.getInstance().loadImage(uris[0], new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        // The share is sent only after the image finishes loading. A failed or
                        // cancelled load sends nothing. The file path stays null when the image is
                        // not in the disk cache.
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                File imageLoaderFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                String filePath = null;
                                if (imageLoaderFile != null && imageLoaderFile.exists()) {
                                    filePath = imageLoaderFile.getAbsolutePath();
                                }
                                umShareUtil.shareArtDistribute(artTit, "《"+artTit+"》"+sharePathFinal_, sharePathFinal_, filePath, shareType_);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }else{
                    umShareUtil.shareArtDistribute(artTit, sharePathFinalTit_, sharePathFinal_, artPic, shareType_);
                }
            }else{
                umShareUtil.shareArtDistribute(artTit, sharePathFinalTit_, sharePathFinal_, artPic, shareType_);
            }
            // The share is reported right after it is dispatched, so with a thumbnail it runs
            // before the image callback fires.
            reportOnShare();
        }
    }

    public void shareArtToFriend(final List<String> userList) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000,true);
                return;
            }
            // An empty or null list opens the contact picker. The timestamp is passed as a request
            // code so the returned list can be matched to this request.
            if (CommClass.isEmptyList(userList)) {
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                intent.putExtra("requestUserList", true);
                shareToLibraryRequestCode = System.currentTimeMillis();
                intent.putExtra("requestCode", shareToLibraryRequestCode);
                startActivity(intent);
            } else {
                if (!NetworkManager.isConnection()) {
                    EventBus.getDefault().post(new EventModel<>(55, -1000));
                    return;
                }
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Recipients are joined by commas, for example ["12","34"] gives
                            // "12,34".
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < userList.size(); i++) {
                                sb.append(userList.get(i));
                                if (i != userList.size() - 1) {
                                    sb.append(",");
                                }
                            }
                            StringBuilder param = new StringBuilder();
                            param.append("/ajax/share.ashx?" + CommClass.urlparam);
                            param.append("&op=sharearttofriend");
                            param.append("&artid=" + artID);
                            param.append("&touserid=" + sb.toString());
                            // The group and task IDs come from the circle model unless it is a
                            // quote. Otherwise both are sent as -1.
                            if(circleArtIntentModel != null && !circleArtIntentModel.isQuote()){
                                param.append("&groupid="+circleArtIntentModel.getGroupID());
                                param.append("&taskid="+circleArtIntentModel.getTaskID());
                            }else{
                                param.append("&groupid=-1");
                                param.append("&taskid=-1");
                            }
                            String ret = RequestServerUtil.GetDataString(param.toString(), true);
                            if(!TextUtils.isEmpty(ret) && !ret.equals("-2000")){
                                JSONObject jsonObject = new JSONObject(ret);
                                int status=jsonObject.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(status == 1){
                                                setProgressDialogContents("正在处理中","分享失败","分享成功");
                                                showProgressDialog(MyProgressDialog.STATE.success);
                                                handlerShare.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressDialog();
                                                    }
                                                },2000);
                                            }
                                            // The outcome goes out as event 55 carrying the server
                                            // status. 10001 also carries the decoded server
                                            // message. A success shows a dialog that is hidden
                                            // after 2 seconds.
                                            EventModel.Builder builder = new EventModel.Builder().bindEventCode(55).bindData(status);
                                            if(status == 10001){
                                                builder.bindStr1(Uri.decode(jsonObject.getString("message")));
                                            }
                                            EventBus.getDefault().post(builder.build());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else{
                                // An empty or "-2000" reply is posted as status -2000, and offline
                                // as -1000. An exception while parsing posts nothing.
                                EventBus.getDefault().post(new EventModel<>(55, -2000));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> eventModel) {
        try {
            // Only event 54 whose arg1 equals the stored request code is handled. Lists picked for
            // any other requester are ignored.
            if (eventModel.getEventCode() == 54 && shareToLibraryRequestCode == eventModel.getArg1()) {
                shareArtToFriend(eventModel.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void  reportOnShare() {
        if (NetworkManager.isConnection())
        {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // The statistics request goes to the configured API host. The task request
                    // uses the default host. Both replies are ignored.
                    String apiHost = getString(R.string.app_api_api_host);
                    StringBuilder builder = new StringBuilder();
                    builder.append(apiHost + "/ajax/ShareHandler.ashx?" + CommClass.urlparam);
                    builder.append("&op=addsharestatic");
                    builder.append("&artid=" + artID);
                    RequestServerUtil.GetDataStringWithHost(builder.toString(), false);
                    builder = new StringBuilder();
                    builder.append("/ajax/signin.ashx?" + CommClass.urlparam);
                    builder.append("&op=shareartfinishtask");
                    builder.append("&artid=" + artID);
                    RequestServerUtil.GetDataString(builder.toString(), true);
                }
            });
        }
    }

}
