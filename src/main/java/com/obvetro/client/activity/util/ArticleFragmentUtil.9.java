package com.obvetro.client.activity.util;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleFragmentUtilAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Helper for ArticleFragment that deletes highlights, loads ads as their views scroll into place,
 * saves the read position, exports the article by email, opens the source document, sets up the
 * bottom bar and read state, and parses article info. Most state is read through the article
 * field.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    ArticleFragment article;
    private ChoiceDialog downloadDocumentTipDialog;
    public RelativeLayout layout_rel_loading;
    public int iLayoutType;
    public boolean FirstLoadFinished;
    private List<ArticleUtilModel> articleUtilModels;
    private RecyclerView rvComment;
    private ArticleCommentAdapter articleCommentAdapter;
    public RecyclerView articleListView;
    private ArticleFragmentUtilAdapter articleUtilAdapter;
    public String cid;
    public String currArtUserID;
    /**
     * 作者uID
     **/
    private String strArticleAuthorUserID;
    private boolean isVip;

    public Handler handlerUserInfo;
    /**
     * 来源页面
     **/
    String artFromPage;
    public String artID;

    private Intent itent;
    private String username; //分享用户名

    public TTAdNative mTTAdNative;

    private boolean ad2Loaded;

    String strFromUrl = "";

    ScrollListenNestedScrollView svList;
    private FrameLayout flBottomTab;
    private RelativeLayout rlCollect;
    private View vAdIndicate;

    public CacheArtContentModel articleModel;
    private Runnable saveReadPositionRunnable;


    private void deleteHighlight(String highlightId) {
        try {
            // Connectivity is checked on the calling thread; the request itself runs in the thread
            // pool.
            if (!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer strUrl = new StringBuffer();
                    strUrl.append("/ajax/article.ashx?");
                    strUrl.append(CommClass.urlparam);
                    strUrl.append("&op=deletehighlightnew");//删除划线
                    strUrl.append("&highlightid=");//划线ID
                    strUrl.append(highlightId);
                    strUrl.append("&articleid=").append(articleModel.getArticleID());
                    strUrl.append("&saveruserid=").append(articleModel.getAuthorUserID());

                    String result = RequestServerUtil.GetDataString(strUrl.toString(), true);

                    // An empty response or "-2000" is treated as a network failure. Any other text
                    // is parsed as JSON, and a parse error or a missing "status" is caught below
                    // without telling the user.
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        article.activityBase.runOnUiThread(() -> {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    } else {
                        final JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        // status is read on the worker thread; all UI work goes back to the UI
                        // thread. Statuses other than -100, 1 and 10001 show nothing.
                        article.activityBase.runOnUiThread(() -> {
                            try {
                                if (status == -100) {//表示当前网络不稳定，请稍后重试
                                    article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == 1) {
                                    // On success the highlights are fetched again rather than
                                    // removed locally.
                                    getHighlights();
                                } else if (status == 10001) {
                                    article.activityBase.ShowTiShi(Uri.decode(obj.optString("message")), 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否需要加载广告
     */
    private void checkLoadAd() {
        try {
            // Nothing is checked until the first load has finished.
            if (!FirstLoadFinished) return;

            //取屏幕高度
            Resources resources = article.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            // Threshold line in window coordinates. For example, a 2340 px high screen at density
            // 3 gives 55 dp = 165 px, so the line is at 2175. A view counts as reached once its
            // top y is at or above it.
            int outLocation = screenHeight - DensityUtil.dip2px(article.activityBase, 55);//减去底部的高度
            int[] location = new int[2];

            //a
            vAdIndicate.getLocationInWindow(location);
            if (location[1] <= outLocation) {
                MLog.i("checkLoadAd----------------");
                checkShowAd2();
            }
            //b
            location = new int[2];
            articleListView.getLocationInWindow(location);
            if (location[1] <= outLocation) {
                // Only type-7 items that have a bound view holder are checked. canLoad flips once,
                // and the item is refreshed only on that change, so repeated scroll checks do not
                // re-notify.
                for (int i = 0; i < articleUtilModels.size(); i++) {
                    ArticleUtilModel item = articleUtilModels.get(i);
                    if (item.getType() == 7) {
                        //是广告
                        RecyclerView.ViewHolder holder = articleListView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            location = new int[2];
                            holder.itemView.getLocationInWindow(location);
                            if (location[1] <= outLocation) {
                                if (!articleUtilModels.get(i).isCanLoad()) {
                                    MLog.i("checkLoadAd---1-i=" + i + "--setCanLoad=true");
                                    articleUtilModels.get(i).setCanLoad(true);
                                    articleUtilAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }
            //c
            location = new int[2];
            rvComment.getLocationInWindow(location);
            // The comment list uses a larger 100 dp margin, so the banner loads only after the
            // list is further on screen.
            if (location[1] <= screenHeight - DensityUtil.dip2px(article.activityBase, 100)) {
                //广告
                MLog.i("checkLoadAd---2");
                // The banner flag is set once; notifyDataSetChanged rebinds the whole comment
                // list.
                if (articleCommentAdapter != null && !articleCommentAdapter.isLoadBannerAd()) {
                    articleCommentAdapter.setLoadBannerAd(true);
                    articleCommentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载第二个广告
     */
    private void checkShowAd2() {
        try {
            if (iLayoutType == 1) return;
            if (isVip) return;
            if (ad2Loaded) return;
            // ad2Loaded is set before the ad switch is checked and before the request is made, so
            // the second ad is requested at most once per instance. This holds even when ads are
            // off or the request fails, and later scroll checks return here at once.
            ad2Loaded = true;
            //是否已开启广告
            if (!CommClass.showAd()) return;

            Resources resources = article.activityBase.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int px = dm.widthPixels;
            int dp = DensityUtil.px2dip(article.activityBase, px);
            // Ad width in dp is the screen width less 30. For example, 1080 px at density 3 is 360
            // dp, which gives 330.
            int expressViewWidth = dp - 30;
            int expressViewHeight = 0;
            MLog.i("checkShowAd2", "设置广告宽高：expressViewWidth="
                    + expressViewWidth
                    + ",expressViewHeight="
                    + expressViewHeight);
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("954128927")
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(1)
                    .build();

            //请求广告，返回广告后再展示到广告容器
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String s) {
                    MLog.i("checkShowAd2 onError：" + s);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    try {
                        if (ads == null || ads.isEmpty()) return;
                        TTNativeExpressAd retAd = ads.get(0);
                        // The ad is rendered before it is handed to a list item.
                        retAd.render();
                        // The single loaded ad goes to the first type-7 item that currently has a
                        // bound view holder. If none is bound at that moment, the rendered ad is
                        // not attached anywhere, and because ad2Loaded is already true it is never
                        // requested again.
                        for (int i = 0; i < articleUtilModels.size(); i++) {
                            if (articleUtilModels.get(i).getType() == 7) {
                                //广告
                                RecyclerView.ViewHolder holder = articleListView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    articleUtilModels.get(i).setResultAd(retAd);
                                    articleUtilAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测和保存阅读位置
     */
    private void checkSaveReadPosition() {
        try {
            // Removing the pending runnable before posting debounces the save: only the last call
            // within 100 ms actually runs saveReadPositionRunnable.
            svList.removeCallbacks(saveReadPositionRunnable);
            svList.postDelayed(saveReadPositionRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求导出
     *
     * @param email 邮箱
     */
    private void requestExport(String email) {
        try {
            if (!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The loading overlay is shown before the request and hidden in both result branches
            // on the UI thread.
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(() -> {
                try {
                    // The email is URL-encoded; artID is inserted as it is.
                    String strUrl = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=exporttodocument&articleid=" + artID + "&type=1&email=" + Uri.encode(email);
                    String result = RequestServerUtil.GetDataString(strUrl, true);
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        article.activityBase.runOnUiThread(() -> {
                            layout_rel_loading.setVisibility(View.GONE);
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    } else {
                        final JSONObject obj = new JSONObject(result);
                        int status = obj.getInt("status");
                        article.activityBase.runOnUiThread(() -> {
                            try {
                                layout_rel_loading.setVisibility(View.GONE);
                                if (status == 1) {
                                    ChoiceDialog.showTishiDialog(article.activityBase
                                            , article.activityBase.IsNightMode
                                            , "操作提示"
                                            , "文档已发送至" + email + "，10分钟未收到请查看垃圾邮件"
                                            , "我知道了");
                                } else if (status == -100) {//表示当前网络不稳定，请稍后重试
                                    article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == 10001) {
                                    // getString throws if "message" is absent; the catch below
                                    // then shows nothing.
                                    article.activityBase.ShowTiShi(Uri.decode(obj.getString("message")), 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开文档
     */
    private void openDocument() {
        try {
            // An artID containing "-" is served only from its local file and is never downloaded
            // here.
            if (artID.contains("-")) {
                //离线的
                if (new File(articleModel.getLocalDocumentUrl()).exists()) {
                    FileUtil.openFile(article.activityBase, articleModel.getLocalDocumentUrl());
                } else {
                    article.activityBase.ShowTiShi("源文件不存在");
                }
            } else {
                DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
                // getFirstArtID must parse as a long; otherwise NumberFormatException is thrown
                // and swallowed by the outer catch.
                DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
                if (downloadDocumentModel != null) {
                    //有离线记录
                    if (downloadDocumentModel.getDownloadStatus() == 3) {
                        //已离线
                        if (new File(downloadDocumentModel.getLocalDocumentUrl()).exists()) {
                            FileUtil.openFile(article.activityBase, downloadDocumentModel.getLocalDocumentUrl());
                        } else {
                            //源文件不存在
                            (downloadDocumentTipDialog = new ChoiceDialog(article.activityBase, new OnChoiceDialogClickListener() {
                                @Override
                                public boolean onLeftClick(String str) {
                                    return false;
                                }

                                @Override
                                public boolean onRightClick(String str) {
                                    // A retry resets the status to 0 in both the model and the
                                    // stored record before queueing the download task.
                                    if (NetworkManager.isConnection()) {
                                        if (CacheUtility.hasEnoughMemory()) {
                                            downloadDocumentModel.setDownloadStatus(0);
                                            DownloadDocumentController controller = new DownloadDocumentController(SettingHelper.getUserID());
                                            controller.updateDownloadStatus(0, downloadDocumentModel.getArticleID());
                                            DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);
                                        } else {
                                            article.activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000);
                                            return false;
                                        }
                                    } else {
                                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onCentreClick() {
                                    return false;
                                }


                            })).setTitle("操作提示");
                            downloadDocumentTipDialog.setLeftText("取消").setTextColor(Color.BLACK);
                            downloadDocumentTipDialog.setRightText("重新离线").setTextColor(0xFF11D16D);
                            downloadDocumentTipDialog.setContentText1("文件丢失或损坏重新离线后阅读");
                            String tip = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()) + "流量";
                            downloadDocumentTipDialog.setTip(tip);
                            // The traffic tip is hidden on Wi-Fi. checkNetwork applies the same
                            // rule to the last dialog created here.
                            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                downloadDocumentTipDialog.setTipVisible(View.GONE);
                            } else {
                                downloadDocumentTipDialog.setTipVisible(View.VISIBLE);

                            }
                            downloadDocumentTipDialog.show();
                        }
                    } else if (downloadDocumentModel.getDownloadStatus() != 1) {
                        article.activityBase.ShowTiShi("可在“馆藏-离线阅读”中查看");
                    }
                } else {
                    //只检查离线记录
                    if (!TextUtils.isEmpty(this.articleModel.getLocalDocumentUrl())) {
                        if (new File(articleModel.getLocalDocumentUrl()).exists()) {
                            FileUtil.openFile(article.activityBase, articleModel.getLocalDocumentUrl());
                        } else {
                            article.downloadArticle();
                        }
                    } else {
                        article.downloadArticle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测网络
     */
    public void checkNetwork() {
        try {
            if (downloadDocumentTipDialog != null) {
                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    downloadDocumentTipDialog.setTipVisible(View.GONE);
                } else {
                    downloadDocumentTipDialog.setTipVisible(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置，哪些情况下，底部是否显示
     */
    private void setBottomBtnShow() {
        try {

            // The tab is made visible first so every call starts from the same state; only the
            // branches below hide it.
            flBottomTab.setVisibility(View.VISIBLE);

            String strUserID = article.sh.ReadItem("userid");
            if (CommClass.isSimpleMode()) {
                //简洁模式
                flBottomTab.setVisibility(View.GONE);
            } else {
                // A guest user ("0") reading an article whose ID contains "-" gets no bottom tab.
                if (strUserID.equals("0") && artID.contains("-")) {
                    flBottomTab.setVisibility(View.GONE);
                } else {
                    if (!article.artFromPage.equals("") && article.artFromPage.equals("search"))//当前为搜索
                    {
                        rlCollect.setVisibility(View.VISIBLE);
                    } else if (!article.artFromPage.equals("") && (article.artFromPage.equals("mylibrary") || article.artFromPage.equals("mylibrarynotice") || article.artFromPage.equals("searchart") || article.artFromPage.equals("folderlist"))) {//当前为我的馆藏或者我的馆藏中的新文章提示或者搜索收藏的文章时
                        rlCollect.setVisibility(View.GONE);
                    } else {
                        if (article.artFromPage.equals("offlineart")) {
                            rlCollect.setVisibility(View.GONE);
                        } else if (article.artFromPage.equals("mysingledownload")) {
                            //单篇阅读列表
                            if (article.strSaverUserID.equals("") || article.userID.equals(article.strSaverUserID)) {
                                rlCollect.setVisibility(View.GONE);
                            } else {
                                rlCollect.setVisibility(View.VISIBLE);
                            }

                        } else {
                            rlCollect.setVisibility(View.VISIBLE);
                        }
                        // A circle article intent overrides the page rules above and always hides
                        // the collect button.
                        if (article.getCircleArtIntentModel() != null) {
                            rlCollect.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 赋文章信息值
     */
    public void SetArtInfoValues(String ainf) {
        try {

            JSONObject obj = new JSONObject(ainf);
            // getString throws for a missing key, so the keys read without a has() guard are
            // required: Permission, ArtType, SNName, SaverUserid, SD, Tit and SNum. If one is
            // absent, the rest of the method is skipped, including the handler message and the
            // event.
            article.permission = obj.getString("Permission");
            if (obj.has("isOriginal")) {
                article.isOriginal = obj.getString("isOriginal");
            }
            if (obj.has("source")) {
                article.strSource = obj.getString("source");
            }
            if (obj.has("SaverUserid")) {
                currArtUserID = obj.getString("SaverUserid");
            }
            article.articleType = obj.getString("ArtType");
            // The top icons are refreshed as soon as ArtType is set, before the user name, title
            // and other fields below are assigned.
            article.handlerRefreshTopICO.sendEmptyMessage(1);
            article.userName = obj.getString("SNName");
            username = article.userName;
            strArticleAuthorUserID = obj.getString("SaverUserid");
            article.saveDate = obj.getString("SD");
            article.artTit = obj.getString("Tit");
            article.saverNum = obj.getString("SNum");
            if (obj.has("FromUrl")) {
                strFromUrl = obj.getString("FromUrl");
            }

            String strSaverUserName = "";
            String strSaverUserID = "";
            if (obj.has("resaveAuthorName")) {
                strSaverUserName = obj.getString("resaveAuthorName");
            }
            if (obj.has("resaveAuthorUserID")) {
                strSaverUserID = obj.getString("resaveAuthorUserID");
            }
            // Resave author fields are copied to the fragment only when the source page is known
            // and is not the single-download list. In that list the fragment keeps its own saver
            // fields, which setBottomBtnShow compares with the current user.
            if (!TextUtils.isEmpty(this.artFromPage) && !this.artFromPage.equals("mysingledownload")) {
                article.strSaverUserName = strSaverUserName;
                article.strSaverUserID = strSaverUserID;
            }

            this.handlerUserInfo.sendEmptyMessage(2);


            String hisUserID = article.activityBase.getIntent().getStringExtra("hisUserID");

            // arg1 is the hosting activity's hashCode. The data is true only when the article's
            // saver is neither the logged-in user nor the user passed as the hisUserID extra.
            EventBus.getDefault().post(new EventModel.Builder<Boolean>()
                    .bindEventCode(131)
                    .bindArg1(article.activityBase.hashCode())
                    .bindData(!TextUtils.equals(SettingHelper.getUserID(), this.currArtUserID)
                            && (TextUtils.isEmpty(hisUserID) || !hisUserID.equals(this.currArtUserID)))
                    .build());


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 更新文章缓存已读状态
     */
    final void UpdateArtCacheIsRead() {
        try {

            // For a circle article ("1"), the single-download table is updated and the list is
            // notified at once on the calling thread.
            String isCircleArticle = itent.getStringExtra("isCircleArticle");//是否是社群文章
            if (!TextUtils.isEmpty(isCircleArticle) && isCircleArticle.equals("1")) {
                article.mySingleDownLoadController.updateIsReadByArticleID(artID);
                //更新离线阅读是否已读记录
                MySingleDownLoad instance = MySingleDownLoad.getCurrInstance();
                if (instance != null) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = artID;
                    instance.handlerChangeIsReadStatus.sendMessage(message);
                }
            }
            // cid -50, -60 and -90 skip all read-state updates below.
            if (!cid.equals("-50") && !cid.equals("-60") && !cid.equals("-90")) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String tableCid = cid;
                            // cid -70 is stored under the table for -100; -80 goes through the
                            // single-download controller instead of the cache.
                            if (tableCid.equals("-70")) {
                                tableCid = "-100";
                            }
                            try {
                                if (artFromPage.equals("readroom")) {
                                    //阅读室
                                    if (ReadRoomActivity.getCurrInstance() != null) {
                                        ReadRoomActivity.getCurrInstance().updateIsRead(artID);
                                    }
                                } else {
                                    if (cid.equals("-80")) {
                                        article.mySingleDownLoadController.updateIsReadByArticleID(artID);
                                    } else {
                                        article.cache.UpdateCacheIsRead(artID, LocalStorageUtil.GetTABLENAME(tableCid));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Message dmessage = new Message();
                            dmessage.what = 1;
                            dmessage.obj = artID;
                            // Articles opened from offlineart send no read notification.
                            if (!artFromPage.equals("offlineart")) { //当前不为离线阅读列表的文章才发送消息
                                if (artFromPage.equals("mysingledownload")) {
                                    //单篇阅读列表
                                    MySingleDownLoad currInstance = MySingleDownLoad.getCurrInstance();
                                    if (currInstance != null) {
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = artID;
                                        currInstance.handlerChangeIsReadStatus.sendMessage(message);
                                    }
                                } else if (artFromPage.equals("readroom")) {
                                    //阅读室
                                    if (ReadRoomActivity.getCurrInstance() != null) {
                                        // artID must parse as a long here and at the event below;
                                        // otherwise the exception is caught and nothing is sent.
                                        ReadRoomActivity.getCurrInstance().addIsReadArtID(Long.parseLong(artID));
                                    }


                                } else {
                                    //更新缓存列表已读状态
                                    EventModel<Long> eventModel = new EventModel<>(16, Long.parseLong(artID));
                                    EventBus.getDefault().post(eventModel);
                                }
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


}
