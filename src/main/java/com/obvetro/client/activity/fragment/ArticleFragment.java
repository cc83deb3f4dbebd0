/*
 * Drives an article reading screen. It copies the launch Intent extras into public fields, builds
 * an ArticleFragmentUtil that loads a bundled HTML page into a WebView, and runs the menu, share,
 * resave, delete, edit, offline-download, speech and ad features around that page. Background work
 * runs on MyApplication's thread pool and reports back by sending numeric what codes to one of
 * many Handlers, which show tips, start activities or call JavaScript functions inside the page.
 * EventBus events carry changes between pages, such as font size (127), eye mode (128), network
 * (45), login (1) and speech state (87), and each subscriber filters by event code. Fields such as
 * artID, articleType, permission, artCntResult and circleArtIntentModel drive every check, so
 * init, called from onViewCreated, must run first to read the extras and create articleUtil and
 * the views.
 */
package com.obvetro.client.activity.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.DownloadDocumentDialog;
import com.obvetro.client.widget.PayLayout;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import com.obvetro.client.R;
import com.obvetro.client.activity.CirRecommendList;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.os.Bundle;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.SpeechActivity;
import com.obvetro.client.model.ArticleSpeechModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.SpeechCallback;
import com.obvetro.client.util.ArticleCollectPopUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.ArrayList;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.widget.ArticleShareDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import java.util.List;
import org.json.JSONException;
import android.graphics.Color;
import android.util.Log;
import androidx.core.content.res.ResourcesCompat;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.umeng.socialize.UMShareAPI;
import java.util.Date;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.MyActivityManager;
import java.net.URLDecoder;
import com.obvetro.client.model.SpeechContentModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import java.util.Iterator;
import java.util.Set;

/**
 * Article reading page: a header with search, menu and speech, author info, pay patch, delete
 * confirmation, and retry or return controls for failed loads.
 *
 * 文章WEB
 *
 * Either download method runs only after sh, activityBase and mySingleDownLoadController are set,
 * and (except for an empty articleType) articleType and artID must parse as integers. Any
 * exception, including NumberFormatException, is caught and printed, so a bad value shows no
 * message.
 */
public class ArticleFragment extends BaseFragment {
    //刷新ui
    private View articleContainer;
    /**
     * Article ID text from the Intent. The code here parses it as an integer. Negative values
     * stand for articles that exist only on the device: they are deleted without a server call and
     * edited without the server lock. A value of zero or less cannot be shared, and non-document
     * articles need a positive value to go offline. A non-numeric value makes those parses throw
     * into the surrounding catch.
     */
    public String artID;

    /**
     * Eye-protection flag, "0" or "1". init loads it from settings and stores "0" when the setting
     * is empty. changeEyeMode and changeNightMode flip it. It is passed to
     * articleUtil.setThemeByUtil and becomes the second argument of the page's SetBodyTheme
     * script.
     */
    public String articleEyeMode;
    /**
     * Article type code as text, never assigned in this class. Values 51 to 56 are handled as
     * documents, 7 as a mind map, and 0 and 1 as normal editable articles. Type 8 also reaches the
     * editor. isDocument, the edit checks and the download checks treat empty text as -1, which
     * matches none of these groups.
     */
    public String articleType;
    /**
     * Created in initArticleUtil. It owns the WebView (myWebViewArt), the cached article model and
     * many flags read here. Most handlers dereference it directly, so it has to exist before their
     * messages are sent.
     */
    public ArticleFragmentUtil articleUtil;

    /**
     * Raw article-info JSON text, only read in this class. Document downloads take "firstartid"
     * from it when documentBaseInfo has no ID. ResaveArtToMyLibrary edits its ArtUrl and
     * Permission entries by plain text replacement, so the exact key spelling and quoting in this
     * string matter.
     */
    public String artAinfResult;
    /**
     * Article body result text, only read here. null, an empty string, or one of the status marker
     * strings that start with "-1", "-2" or "-200" mean the body is absent or blocked. The menu,
     * share, edit, resave and download checks each branch on those values before they look inside
     * the body.
     */
    public String artCntResult;
    public String artshowlayoutsavenum;
    /**
     * Image path list for a resaved copy. It first holds the source's cached local image path,
     * then the value returned after those images are copied under the new article ID.
     */
    public String artReplaceImagepath;
    /**
     * Header bar. setResourceByIsNightMode switches its background between the day and night
     * colors.
     */
    public RelativeLayout layoutRelHead;


    /**
     * Article title. shareArticle builds share text as 《title》 followed by the link, and
     * readyDownloadDocument stores the title in the download record.
     */
    public String artTit;
    /**
     * init lowercases the "art" extra and turns null, empty and "undefined" into "", so
     * comparisons on this field never see null. The values mylibrary, mylibrarynotice, folderlist
     * and searchart, and mysingledownload when the saver is the current user, mark the article as
     * the user's own in isMyArticle and showMoreDialog.
     */
    public String artFromPage = "";  // 文章页的来源
    public String isFromHomePage = null;//文章详情标示
    public String strSaverUserName = "";//保存者名称
    /**
     * An empty saver ID means no saver is known. downloadArticle and isMyArticle treat that case
     * as if the current user saved the article.
     */
    public String strSaverUserID = "";//保存者ID
    public String strFromUserName = "";//来源作者的名字
    public String strFromUserID = "";//来源作者的ID
    public String isOriginal = "0";
    public String strSource = "";//来源网站
    public String saverNum = "0";//收藏人数
    /**
     * Copy of the NotLoadImg setting. When the setting is empty, init stores "-1" in this field
     * but not in settings.
     */
    public String WifiDownArtImage;
    /**
     * Taken from the categoryID extra and turned from null into "". For study-circle launches init
     * fills it with the task ID first. checkCanEdit treats "0" as a category that skips the
     * closed-topic check, and checkShare sends this value as the taskid.
     */
    public String categoryID;//文章的原始分类
    /**
     * The default ID and name form a pair, so change them together.
     *
     * Default target: ID "-1000" paired with the "unclassified" name. handlerResave replaces both
     * at once.
     */
    public String ResaveToCategoryID = "-1000";//存到你的分类的时候选择的分类ID
    public String ResaveToCategoryName = "待分类";//存到你的分类的时候选择的分类名称
    /**
     * Comment count text. init starts it at "0". handlerRef code 1 replaces it with non-empty
     * message text, and code 2 replaces it with the cached model's comment number.
     */
    public String rcount;//评论数量
    public String saveDate;//文章发布时间
    /**
     * Fallback share link, used by shareArticle when the server sends no shareurl.
     * ResaveArtToMyLibrary also searches artAinfResult for this exact value to swap in the new
     * article's URL, so it has to match the URL text stored there.
     */
    public String artUrl = "";
    /**
     * Share links from the getcheckstatus reply, filled on checkShareArticle's worker before
     * handlerShare calls shareArticle. The WeChat variant replaces the link only for WeChat
     * targets (codes 2 and 3), and only when it is non-empty.
     */
    private String artShareUrl = "";
    private String artShareUrlWeixin = "";
    public String bigImagePath = "";
    /**
     * Channel ID from the cid extra, forced to "-60" for study-circle articles. closePage uses it
     * to decide whether ReadRoomActivity refreshes its theme. setArticleUtilsHTML does nothing
     * while it is null.
     */
    public String cid;
    public String userName;
    public String fatherActivityName;
    public String highlightId;
    /**
     * Item ID from the itemid extra. initArticleUtil gives articleUtil the value of artID, not
     * this one, while saveIntentData writes this field back as the itemid entry.
     */
    public String itemID;
    /**
     * Permission code text, not set by init. Resaving from a study circle needs "0", and "3"
     * blocks every share. "1" or "2" allow only the author's own share to a study circle, and only
     * outside circles. refreshByMessage updates it from server pushes 949 and 950, and the editor
     * intents parse it with Integer.parseInt.
     */
    public String permission;
    public int iThreadNum = 2;
    /**
     * Author strip. Its tag holds the last UserDataModel shown, which lets showOwnerDetail skip an
     * identical redraw and lets setResourceByIsNightMode and updateFollowStatus reach the follow
     * state later.
     */
    private LinearLayout llOwnerDetail;  //作者的那一块东西
    private ImageView ivFollowOwner;
    private ImageView ivOwnerHead;
    private AppCompatImageView ivVerifyIcon;  //认证icon
    private AppCompatImageView ivUserHomeTip;
    /**
     * A non-empty tag, set only by showRefreshViewCustomText, turns a click on this button into
     * closePage instead of a reload.
     */
    private Button btnTryRefresh;  //试一试（实际作为刷新）
    ImageView btn_Menu;
    private ImageView btn_return;  // 返回
    private ImageView imgTryRefresh;
    ImageView introduce_arrow_class;
    private FrameLayout flSearch;
    private TextView tvSearch;
    private TextView txtTryRefresh;
    // 失败的时候聚焦
    private RelativeLayout relativelayout_TryRefresh;
    private RelativeLayout layout_rel_refresh;
    private RelativeLayout layout_rel_return;  // 返回
    RelativeLayout lay_Speech;
    /**
     * init pads the top of this frame by the status-bar height so the header starts below the
     * status bar.
     */
    public FrameLayout layout_frame;
    RelativeLayout lay_Menu;
    public ImageView ivSpeech;
    // 文档对象
    DocumentBaseInfo documentBaseInfo;
    /**
     * Rebuilt for each code-1 message of handlerShowDownloadDocumentDialog. onNetworkChanged
     * forwards network changes to it only while it is showing.
     */
    private DownloadDocumentDialog downloadDocumentDialog;
    /**
     * Pay patch, hidden in init. payHandler shows it. onBackPressed hides it before anything else,
     * and onResume asks it to recheck while its confirm step is showing.
     */
    private PayLayout paylayoutview;
    /**
     * Timestamp token sent to AddressListActivity as requestCode. onRequestUserList accepts only
     * an event 54 whose arg1 equals it, so a user list picked for an older request is ignored.
     */
    private long shareToLibraryRequestCode;
    /**
     * Per-user map taken from CommClass.userIDResaveArtID. Each resave is stored in both
     * directions, new ID to source ID and source ID to new ID. collect can therefore test a source
     * together with its copy, and the delete handlers can remove both entries starting from either
     * ID.
     */
    public HashMap<String, String> ResaveArtID = null;
    private ChoiceDialog deleteChoiceDialog;
    public MySingleDownLoadController mySingleDownLoadController;
    // 圈子文章相关参数
    private CircleArtIntentModel circleArtIntentModel;
    UmShareUtil umShareUtil;
    /**
     * Mini-program share data taken from the getcheckstatus reply; the text fields are passed
     * through Uri.decode. shareArticle uses this data only when issharetominiapps is 1, the target
     * is WeChat and the cover bitmap has loaded.
     */
    private String miniapptitle;
    private String miniappsid;
    private String miniappcoverimage;
    private String miniappdesc;
    private String miniapppath;
    private int issharetominiapps;
    private boolean isLoadingCloseAd;
    /**
     * Set by showCloseAd before it starts loading. Once true, onBackPressed closes the page
     * directly.
     */
    private boolean openAdShowed;
    /**
     * True when the per-user setting youngMode_<userID> holds any non-empty text. It hides speech,
     * study-circle share, share to friend and the follow button, and makes clicks on the author do
     * nothing.
     */
    public boolean youngMode = false;
    private long openTime = System.currentTimeMillis();


    /**
     * Tip handler on the thread that created the fragment. what 1 shows the fixed network tip, and
     * what 2 shows msg.obj only when it is non-null and not "". lock and getOriginalType also post
     * Runnables to it to get back onto that thread from a worker.
     */
    private Handler handlerTiShi = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        ArticleFragment.this.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 2:
                        if (msg.obj != null && !msg.obj.equals("")) {
                            ArticleFragment.this.activityBase.ShowTiShi(msg.obj.toString(), 3000, true);
                            break;
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新顶部的ICON
     */
    public Handler handlerRefreshTopICO = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    /**
     * what 1 runs the page's SendFlower script. handlerLogin code 5 routes here after a login.
     */
    public Handler handlerFlower = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    articleUtil.myWebViewArt.loadUrl("javascript:SendFlower();");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    // 删除标识
    /**
     * 删除文章是否成功
     */
    boolean deleteSuccState = false;

    /**
     * Resave result handler; only what 3 is used. msg.obj is the server reply as text. A positive
     * number is the new article ID: it is paired with resArtid through handlerartidCollection, and
     * the tip and loading overlays are hidden. "-2" is paired the same way and relabels the button
     * as already saved, so a later collect finds the pair and stops. Each other negative code maps
     * to its own tip.
     */
    public Handler handlerResaveartReciver = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            try {

                switch (msg.what) {
                    case 3:

                        // Integer.parseInt runs before the string comparisons. A non-numeric obj
                        // therefore throws here, and the outer catch only prints it, so no tip
                        // appears.
                        if (Integer.parseInt(msg.obj.toString()) > 0) {

                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj.toString();
                            // Message obj carries the new ID, for example "456", which
                            // handlerartidCollection pairs with resArtid.
                            handlerartidCollection.sendMessage(message);//改变标签的状态

                            if (activityBase.layout_rel_tishi != null) {
                                activityBase.layout_rel_tishi.setVisibility(View.GONE);
                            }
                            if (activityBase.layout_rel_loading != null) {
                                activityBase.layout_rel_loading.setVisibility(View.GONE);
                            }
                        } else if (msg.obj.toString().equals("-1")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-2")) {  //已存在
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj.toString();
                            handlerartidCollection.sendMessage(message);
                            activityBase.ShowTiShi("你已经收藏过该文章", 3000, true);
                            articleUtil.tvCollectCount.setText("已转藏");

                        } else if (msg.obj.toString().equals("-3")) { //存储文章收藏过于频繁，请稍侯再试
                            activityBase.ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000, true);
                        } else if (msg.obj.toString().equals("-4")) { //您今天收藏的文章过多，请明天再收藏
                            activityBase.ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000, true);
                        } else if (msg.obj.toString().equals("-5")) { //文章不存在，不能收藏
                            activityBase.ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                        } else if (msg.obj.toString().equals("-6")) { //您的账号已被冻结，暂时不能收藏
                            activityBase.ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                        } else if (msg.obj.toString().equals("-7")) { //你已被封号
                            activityBase.ShowTiShi("已被封号", 3000, true);
                        } else if (msg.obj.toString().equals("-8")) {
                            activityBase.ShowTiShi("对不起，文章尚未通过审核", 3000, true);

                        } else if (msg.obj.toString().equals("-1000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-2000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-3000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-4000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-5000")) {  //网络异常
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (msg.obj.toString().equals("-6000")) {
                            activityBase.ShowTiShi("地址错误", 3000, true);

                        } else if (msg.obj.toString().equals("-7000")) {
                            activityBase.ShowTiShi("你的安卓版本不支持播放flash", 3000, true);
                        }


                        break;

                }


            } catch (Exception ex) {

                ex.printStackTrace();

            }


        }
    };
    public String strIsFromReadHistory = "";
    /**
     * 要删除我的下载的文章id
     */
    private String strArtsToDeleteMySingleDownload = "";
    /**
     * what 1 takes the comment count from msg.obj when that is non-empty text, otherwise keeps
     * rcount, then pushes it to the page through upDataRef. For example, obj "" with rcount "0"
     * calls upDataRef("0"). what 2 only reloads rcount from the cached model and does not touch
     * the page.
     */
    public Handler handlerRef = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // The cast needs a String in obj. Any other type throws a
                        // ClassCastException into the catch below, so the page is not updated.
                        String str = (String) msg.obj;
                        if (!TextUtils.isEmpty(str)) {
                            rcount = str;
                        }
                        articleUtil.myWebViewArt.loadUrl("javascript:upDataRef(\"" + rcount + "\");");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        CacheArtContentModel cacheArtContentModel = articleUtil.getArticleModel();
                        if (cacheArtContentModel != null) {
                            rcount = String.valueOf(cacheArtContentModel.getCommentNum());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Download URL returned by deductdegreevalue. It stays empty until that request succeeds, and
     * readyDownloadDocument appends "&fromapp=1" to it.
     */
    String strDocumentUrl = "";
    /**
     * File extension of the matched document entry, copied into the download record.
     */
    String strExtension = "";

    boolean isUPRefreshData = false;
    // 当前文章是否被删除
    //记录文章是否已经被删除
    public boolean bCurrentArticleIsDelete = false;


    /**
     * Receives the getcheckstatus outcome from checkShareArticle. obj is the status string, which
     * is still "-1" when the request or parsing failed, and arg1 is the share target. Only "1"
     * continues to shareArticle; any other value shows the pending-approval tip. The handler also
     * serves as a timer for the share lifecycle observer and the friend-share progress dialog.
     */
    public Handler handlerShare = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case 1:

                        String strReturn = msg.obj.toString();


                        if (strReturn != null && strReturn.equals("1")) //分享
                        {

                            shareArticle(msg.arg1);

                        } else {
                            activityBase.ShowTiShi("对不起，文章正在审核中，无法分享", 3000, true);
                        }


                        break;
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    };

    /**
     * Result of DeleteArticle and DeleteArticleNoNetwork, and of the offline path of
     * deleteArticleCircle. The loading overlay is hidden first for every code. -2000, -1000 and 2
     * show a tip and re-enable the menu and speech buttons. -3 shows the server's message in a
     * dialog. 1 handles success.
     */
    public Handler handlerDelete = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            try {
                if (activityBase.layout_rel_loading != null) {
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                }

                switch (msg.what) {
                    case -2000:
                        activityBase.ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;
                    case -1000:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        SetButtonEnable(true);
                        break;
                    case -3:
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                        break;
                    case 1:
                        // Event 17 carries the deleted ID as a Long. A non-numeric artID makes
                        // parseLong throw into the catch, and that skips the tip and the close
                        // below.
                        EventBus.getDefault().post(new EventModel<>(17, Long.valueOf(Long.parseLong(artID))));
                        // 从当前用户的转藏记录中移除已删除的文章
                        ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                        if (ResaveArtID != null) {
                            String resaveValue = ResaveArtID.get(msg.obj.toString());
                            ResaveArtID.remove(msg.obj.toString());
                            ResaveArtID.remove(resaveValue);
                        }
                        activityBase.ShowTiShi("删除成功", 3000, false);
                        // The close is delayed 3000 ms on this handler's looper so the success tip
                        // can be read first.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ArticleFragment.this.closePage();
                            }
                        }, 3000);
                        break;
                    case 2:
                        activityBase.ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    };

    /**
     * Study-circle handler with several jobs. -2000, -1000 and -100 show the network tip. 1 is a
     * successful delete and 2 a failed one. 11 is checkShare's answer, with the share status in
     * arg1, and it opens the editor. 12 means the topic is closed, and 13 runs checkShare.
     * checkCanEdit and deleteArticleCircle both send here.
     */
    public Handler handlerDeleteCircle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == -2000) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == -1000) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == -100) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == 1) {
                    Message MsgCatalog = new Message();
                    MsgCatalog.what = 2;
                    MsgCatalog.obj = artID;
                    // Same two-direction cleanup as handlerDelete. msg.obj is the deleted ID, and
                    // its partner is removed with it.
                    ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                    if (ResaveArtID != null) {
                        String CatalogID = ResaveArtID.get(msg.obj.toString());
                        ResaveArtID.remove(msg.obj.toString());
                        ResaveArtID.remove(CatalogID);
                    }
                    activityBase.ShowTiShi("删除成功", 3000);
                    // A new Handler on the current looper delays the close by 2000 ms so the tip
                    // shows first.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            closePage();
                        }
                    }, 2000);


                } else if (msg.what == 2) {
                    activityBase.ShowTiShi("删除失败", 3000);
                    SetButtonEnable(true);
                } else if (msg.what == 11) {
                    //编辑
                    try {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        // An empty body, or the "-1" or "-2" markers, means the content never
                        // loaded or was removed, so the editor is refused.
                        if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")) {
                            activityBase.ShowTiShi("该文章无法修改", 3000);
                            return;
                        }
                        // Only types 0 and 1 reach the editor from a circle, and only after
                        // articleUtil reports that all body images have downloaded.
                        if (articleType.equals("0") || articleType.equals("1")) {
                            if (articleUtil.ImageDownFinished) {
                                // arg1 is the isshareart status from checkShare. The value 1 maps
                                // to isShared 0, and any other value maps to 1; for example,
                                // status 0 gives isShared 1.
                                int isShared = msg.arg1 == 1 ? 0 : 1;
                                circleArtIntentModel.setIsShared(isShared);

                                Intent intentEdit = new Intent();
                                intentEdit.putExtra("editType", "2");
                                intentEdit.putExtra("artType", articleType);
                                // The permission text must be numeric. null or other text throws
                                // here, the inner catch prints it, and the editor does not open.
                                intentEdit.putExtra("permission", Integer.parseInt(permission));

                                intentEdit.putExtra("circle", circleArtIntentModel);

                                intentEdit.setClass(getActivity(), EditorActivity.class);
                                startActivity(intentEdit);
                            } else {
                                activityBase.ShowTiShi("正在加载正文，请稍后重试", 3000);
                            }
                        } else {
                            activityBase.ShowTiShi("该文章无法修改", 3000);
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 12) {
                    activityBase.ShowTiShi("主题已关闭，不能修改", 3000);
                } else if (msg.what == 13) {
                    //分享
                    checkShare();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String resArtid = "";
    /**
     * what 1 starts a resave into a chosen folder. arg1 is the target category ID, obj its name
     * and arg2 a flag passed to the page. For example, arg1 5, obj "Notes", arg2 1 with artID
     * "123" runs resaveArt("123","1"). resArtid is captured here so that the later pairing in
     * handlerartidCollection uses the ID that was resaved.
     */
    public Handler handlerResave = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 1) {
                    // The user ID is reread from settings, since a login can happen while the page
                    // is open.
                    userID = sh.ReadItem("userid");
                    resArtid = artID;
                    ResaveToCategoryID = Integer.toString(msg.arg1);
                    ResaveToCategoryName = msg.obj.toString();
                    int uione = msg.arg2;
                    articleUtil.myWebViewArt.loadUrl("javascript:resaveArt(\"" + resArtid
                            + "\",\"" + uione + "\");");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records a resave pair for the current user. msg.obj is the new ID and resArtid the source.
     * Each direction is added only when it is absent, then the map is stored back. Example:
     * resArtid "123" and obj "456" give {456→123, 123→456}; a second resave of 123 as 789 adds
     * 789→123 but keeps 123→456.
     */
    public Handler handlerartidCollection = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                try {
                    if (CommClass.userIDResaveArtID
                            .containsKey(SettingHelper.getUserID())) {
                        ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                    } else {
                        ResaveArtID = new HashMap<String, String>();
                    }
                    if (!ResaveArtID.containsKey("" + msg.obj.toString())) {
                        ResaveArtID.put(msg.obj.toString(), resArtid);
                    }
                    if (!ResaveArtID.containsKey(resArtid)) {
                        ResaveArtID.put(resArtid, msg.obj.toString());
                    }

                    CommClass.userIDResaveArtID.put(SettingHelper.getUserID(),
                            ResaveArtID);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Resumes the action that needed a login, selected by code. These codes line up with the type
     * extras this class passes to LoginBack: 3 from collect, 4 from the study-circle share and 6
     * from document download. The other codes cover like, comment, flower, follow and share to
     * friend.
     */
    public Handler handlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    articleUtil.like();
                    break;
                case 2:
                    articleUtil.discuss();
                    break;
                case 3:
                    Intent intent = new Intent();
                    intent.putExtra("type", "resave");
                    intent.putExtra("showIcon", false);
                    intent.putExtra("title", "选择文件夹");
                    intent.setClass(getContext(), ShareFolderTree.class);
                    startActivity(intent);
                    activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);

                    break;
                case 4:
                    // Code 6 of handlerCir checks phone verification and then loads the circle
                    // list.
                    handlerCir.sendEmptyMessage(6);
                    break;
                case 5:
                    handlerFlower.sendEmptyMessage(1);
                    break;
                case 6:
                    downloadDocAfterLoginSuccessFul();
                    break;
                case 7:
                    dealFollow();
                    break;
                case 8:
                    // A null list makes shareArtToFriend open the contact picker first.
                    shareArtToFriend(null);

                    break;

            }
        }
    };

    /**
     * Study-circle share steps. 4 checks network and login. 6 checks phone verification and then
     * fetches the user's circles on a worker. 1 opens CirRecommendList with that list, 2 means the
     * user has no circles, 3 means sharing is not permitted and 5 means the article is not synced
     * yet. Server statuses other than 1 are sent as the what code unchanged.
     */
    public Handler handlerCir = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == -1000) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == -100) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (msg.what == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("groupdata", msg.obj.toString());
                    intent.putExtra("artID", artID);
                    intent.putExtra("artTit", artTit);
                    // getArticleModel() is dereferenced without a null test, so the model must
                    // already be loaded when code 1 arrives.
                    intent.putExtra("arttype", articleUtil.getArticleModel().getArtType());
                    if (circleArtIntentModel != null) {
                        intent.putExtra("oldgroupid", circleArtIntentModel.getGroupID());
                        intent.putExtra("oldtaskid", circleArtIntentModel.getTaskID());
                    }
                    intent.putExtra("olduserid", articleUtil.getArticleModel().getAuthorUserID());
                    intent.putExtra("page", "article");
                    intent.setClass(activityBase,
                            CirRecommendList.class);
                    startActivity(intent);
                    activityBase.layout_rel_tishi.setVisibility(View.GONE);
                } else if (msg.what == 2) {
                    activityBase.ShowTiShi("无法分享，你目前没有加入学习圈", 3000);

                } else if (msg.what == 3) {
                    activityBase.ShowTiShi("该文章已被系统私有，不能分享", 3000);
                } else if (msg.what == 4) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    // An empty user ID or "0" marks a guest. LoginBack gets type 4, which matches
                    // handlerLogin's study-circle case.
                    if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                        Intent intent = new Intent(getContext(),
                                LoginBack.class);
                        intent.putExtra("page", "article");
                        intent.putExtra("type", 4);
                        startActivity(intent);
                        activityBase.overridePendingTransition(R.anim.slide_in_from_bottom,
                                R.anim.notmove);
                    } else {
                        sendEmptyMessage(6);
                    }

                } else if (msg.what == 5) {
                    activityBase.ShowTiShi("该文章还未同步，暂不能分享", 3000);
                } else if (msg.what == 6) {
                    userID = sh.ReadItem("userid");
                    UserInfoModel userModel = new UserInfoController()
                            .getDataByUserID(userID);
                    // getIsValid 0 marks an account without a verified phone; the verification
                    // dialog is shown instead of sharing.
                    if (userModel != null && userModel.getIsValid() == 0) {
                        VerificationChoiceDialogCreator.InnerBuilder builder = new VerificationChoiceDialogCreator
                                .InnerBuilder(activityBase, "sharetocircle");
                        builder.setTitle("分享失败").setContent("根据国家实名制法规要求，需验\n证手机后才可使用分享功能").build().show();
                        return;
                    }
                    if (NetworkManager.isConnection()) {

                        MyApplication.executeInThreadPool(new Runnable() {
                            public void run() {
                                String getUrl = "/Ajax/group.ashx?" + CommClass.urlparam
                                        + "&op=getmylist";
                                try {
                                    // 加载学习圈列表
                                    String result = RequestServerUtil.GetDataString(
                                            getUrl, true);
                                    // RequestServerUtil returns "-2000" as its failure text. Any
                                    // other reply is parsed as JSON with status and grouplist, and
                                    // a parse failure falls into the catch as -2000.
                                    if (!result.equals("-2000")) {
                                        JSONObject data = new JSONObject(result);
                                        int state = data.getInt("status");
                                        if (state == 1) {
                                            JSONArray grouplistarray = data
                                                    .getJSONArray("grouplist");
                                            // An empty grouplist with status 1 means the user has
                                            // joined no study circle; it goes to code 2 rather
                                            // than opening an empty picker.
                                            if (grouplistarray.length() > 0) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = result;
                                                handlerCir.sendMessage(msg);
                                            } else {
                                                handlerCir.sendEmptyMessage(2);
                                            }

                                        } else {
                                            handlerCir.sendEmptyMessage(state);
                                        }
                                    } else {
                                        handlerCir.sendEmptyMessage(-2000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handlerCir.sendEmptyMessage(-2000);
                                }
                            }
                        });
                    } else {
                        handlerCir.sendEmptyMessage(-1000);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * what 1 opens the download confirmation, whose button calls reduceValueForDownloadDocument.
     * obj must hold a Double with the file size. obtainMessage(1, obj) leaves arg1 and arg2 at 0,
     * so the dialog receives zeros for those two. 2, 3 and 4 show tips, and 5 skips the dialog and
     * starts the download.
     */
    Handler handlerShowDownloadDocumentDialog = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    double prcie = (Double) msg.obj;
                    downloadDocumentDialog = new DownloadDocumentDialog(activityBase, prcie, msg.arg2, msg.arg1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reduceValueForDownloadDocument();

                        }
                    });
                    downloadDocumentDialog.show();

                    break;
                case 2:
                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 3:
                    activityBase.ShowTiShi("离线失败", 3000, true);
                    break;
                case 4:
                    activityBase.ShowTiShi("该文档不允许离线", 3000, true);
                    break;
                case 5:
                    readyDownloadDocument();

            }
        }
    };
    /**
     * Last step after the points deduction. Code 1 hands over to readyDownloadDocument, which uses
     * strDocumentUrl stored by the worker; the other codes only show tips.
     */
    Handler handlerShowDownloadDocument = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        readyDownloadDocument();
                        break;
                    case 2:
                        activityBase.ShowTiShi("对不起你的奉献值不够", 3000, true);

                        break;
                    case 3:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 4:
                        activityBase.ShowTiShi("离线失败", 3000, true);
                        break;
                    case 5:
                        activityBase.ShowTiShi("该文档不允许离线", 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Article ID captured when showPayLayout starts. payHandler redraws the pay patch only if
     * articleUtil still shows that same ID, so a late reply for an earlier article changes
     * nothing.
     */
    private String toPayArtID = "";

    public CircleArtIntentModel getCircleArtIntentModel() {
        return circleArtIntentModel;
    }

    // 用于支付专用
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // what is the server status and arg1 the cantip flag. Status 1 with cantip 1
                    // shows the pay patch. Status 1 with any other cantip sends that cantip again
                    // as a new what, so cantip -2 shows the not-original tip, and 0 matches no
                    // case and shows nothing.
                    case 1:// 支付成功
                        if (msg.arg1 == 1) {
                            if (articleUtil != null) {
                                if (toPayArtID.equals(articleUtil.artID)) {
                                    // 更新贴片
                                    paylayoutview.show(artID);
                                }
                            }
                        } else {
                            this.sendEmptyMessage(msg.arg1);
                        }
                        break;
                    case -1:// 不可以给自己文章打赏
                        activityBase.ShowTiShi("不可以给自己的文章打赏", 3000, true);
                        break;
                    case -2:// 该文章不是原创
                        activityBase.ShowTiShi("该文章不是原创", 3000, true);
                        break;
                    case -3:// 该文章不是公众公开文章
                        activityBase.ShowTiShi("该文章不是公众公开文章", 3000, true);
                        break;
                    // 该文章未通过审核
                    case -4:
                        activityBase.ShowTiShi("该文章未通过审核", 3000, true);
                        break;
                    case -5:// 该文章已被删除
                        activityBase.ShowTiShi("该文章已被删除", 3000, true);
                        break;
                    case -100:
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void showCollectPop(ArrayList<MoreArticleModel> connectArt) {
        // The list is copied before it is handed over; the popup gets the first article ID and the
        // current folder name.
        new ArticleCollectPopUtil(activityBase, articleUtil.getArticleModel().getFirstArtID(), ResaveToCategoryName, new ArrayList<>(connectArt)).popup();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init needs the inflated views, so it runs here rather than in onCreate.
        init();
    }

    /**
     * Reads settings and Intent extras into fields, binds views and listeners, builds articleUtil
     * and syncs the speech icon. For study-circle launches it first writes cid, categoryID, artID,
     * itemid and art into the Intent, so the ordinary reads below pick up the circle values. Any
     * exception finishes the activity, so a missing view or bad extra closes the page.
     */
    public void init() {
        try {
            // onDestroy unregisters again. A second call to init would register twice; EventBus
            // throws for that, and the catch then finishes the activity.
            EventBus.getDefault().register(this);
            articleEyeMode = sh.ReadItem("articleEyeMode");
            if (TextUtils.isEmpty(articleEyeMode)) {
                articleEyeMode = "0";
                sh.WriteItem("articleEyeMode", articleEyeMode);
            }
            Intent intent = getActivity().getIntent();
            circleArtIntentModel = (CircleArtIntentModel) intent.getSerializableExtra("circle");
            // 圈子文章
            if (circleArtIntentModel != null) {
                // cid is written into the Intent here and read back a few lines later, so the
                // circle value survives the generic read.
                cid = "-60";
                intent.putExtra("cid", cid);
                intent.putExtra("categoryID", circleArtIntentModel.getTaskID());
                intent.putExtra("artID", circleArtIntentModel.getArtID());
                intent.putExtra("itemid", circleArtIntentModel.getArtID());
                intent.putExtra("art", circleArtIntentModel.getFromPage());
            }
            highlightId = intent.getStringExtra("highlightId");
            cid = intent.getStringExtra("cid");
            categoryID = intent.getStringExtra("categoryID");
            isFromHomePage = intent.getStringExtra("FromHomePage");
            String art = intent.getStringExtra("art");
            // Lowercasing makes the source-page comparisons case-insensitive. null stays null here
            // and is replaced with "" further down.
            artFromPage = art != null ? art.toLowerCase() : null;// 转为小写
            artID = intent.getStringExtra("artID");
            itemID = intent.getStringExtra("itemid");
            String pushArticle = intent.getStringExtra("pushart");
            // Any pushart extra, whatever its value, sends a click-count report for this article.
            if (pushArticle != null) {
                pushArticleCallback();
            }
            youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + SettingHelper.getUserID()));
            MLog.d("cgashx", artFromPage);

            if (intent.hasExtra("saverName")) {
                strSaverUserName = intent.getStringExtra("saverName");
            }
            if (intent.hasExtra("saverUserID")) {
                strSaverUserID = intent.getStringExtra("saverUserID");
            }
            if (intent.hasExtra("fromUserName")) {
                strFromUserName = intent.getStringExtra("fromUserName");
            }
            if (intent.hasExtra("fromUserID")) {
                strFromUserID = intent.getStringExtra("fromUserID");
            }

            // downloadForOthers and downloadForMine call this controller without a null test, so
            // it is created before any menu action can run.
            mySingleDownLoadController = new MySingleDownLoadController();

            if (artFromPage == null) {
                artFromPage = "";
            }
            strIsFromReadHistory = intent.getStringExtra("isFromReadHistory");
            artshowlayoutsavenum = sh.ReadItem("artshowlayoutsavenum");
            rcount = "0";

            // "undefined" is treated the same as an empty source page.
            if (artFromPage == null || artFromPage.equals("") || artFromPage.equals("undefined")) {
                artFromPage = "";
            }
            WifiDownArtImage = sh.ReadItem("NotLoadImg");
            if (WifiDownArtImage == null || WifiDownArtImage.equals("")) {
                WifiDownArtImage = "-1";
            }
            if (categoryID == null || categoryID.equals("")) {
                categoryID = "";
            }

            layout_frame = (FrameLayout) findViewById(R.id.layout_frame);
            // The status-bar height becomes the top padding so the header is not drawn under the
            // status bar.
            layout_frame.setPadding(0, CommClass.getStatusBarHeight(activityBase), 0, 0);
            ivSpeech = (ImageView) findViewById(R.id.iv_speech);
            articleContainer = findViewById(R.id.layout_container);
            btn_Menu = (ImageView) findViewById(R.id.ImageBtnMenu);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            btn_return = (ImageView) findViewById(R.id.btn_return);
            lay_Speech = (RelativeLayout) findViewById(R.id.lay_Speech);
            if (youngMode || CommClass.isSimpleMode()) {
                lay_Speech.setVisibility(View.GONE);
            }
            lay_Menu = (RelativeLayout) findViewById(R.id.lay_Menu);
            layoutRelHead = (RelativeLayout) findViewById(R.id.layout_rel_head);
            flSearch = (FrameLayout) findViewById(R.id.fl_search);
            flSearch.setOnClickListener(v -> {
                // In simple mode guests can still search; outside it they are sent to login first.
                if (CommClass.isGuest() && !CommClass.isSimpleMode()) {
                    startActivity(LoginBack.class);
                    return;
                }
                Intent intent1 = new Intent(activityBase, GlobalSearchActivity.class);
                intent1.putExtra("frompage", "article");
                intent1.putExtra("parentCode", getStatCode());
                startActivity(intent1);
            });
            tvSearch = (TextView) findViewById(R.id.tv_search);
            relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = (Button) findViewById(R.id.btn_TryRefresh);
            txtTryRefresh = (TextView) findViewById(R.id.txt_TryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.img_TryRefresh);
            introduce_arrow_class = (ImageView) findViewById(R.id.introduce_arrow_class);
            ivVerifyIcon = (AppCompatImageView) findViewById(R.id.iv_verify_icon);
            ivUserHomeTip = (AppCompatImageView) findViewById(R.id.iv_user_home_tip);

            paylayoutview = (PayLayout) findViewById(R.id.paylayoutview);
            paylayoutview.setVisibility(View.GONE);

            // The delete dialog is built once here, and deleteArticle replaces its content text
            // before each show.
            deleteChoiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
            deleteChoiceDialog.setTitle("删除文章");
            deleteChoiceDialog.setLeftText("取消").setTextColor(0xff000000);
            deleteChoiceDialog.setRightText("确定").setTextColor(0xFFFF4242);
            deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
            deleteChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String currentInput) {
                    SetButtonEnable(true);
                    return false;
                }

                @Override
                public boolean onRightClick(String currentInput) {
                    if (activityBase.layout_rel_loading != null) {
                        activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                    }
                    // 圈子文章
                    if (circleArtIntentModel != null) {
                        deleteArticleCircle();
                        return false;
                    }
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // Negative IDs are local-only articles, so they are removed from the
                            // device without a server call. This runs on a worker thread and
                            // reports through handlerDelete.
                            if (Integer.parseInt(artID) < 0) {
                                DeleteArticleNoNetwork();
                            } else {
                                DeleteArticle();
                            }
                        }
                    });
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            // Dismissal re-enables the buttons that deleteArticle disabled, so a cancel or outside
            // touch leaves the page usable.
            deleteChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SetButtonEnable(true);
                }
            });
            llOwnerDetail = (LinearLayout) findViewById(R.id.ll_owner_detail);
            ivOwnerHead = (ImageView) findViewById(R.id.iv_owner_head);
            View.OnClickListener onOwnerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Young and simple modes ignore clicks on the author. Otherwise the author's
                    // home page opens and a stat is counted by view ID.
                    if (youngMode || CommClass.isSimpleMode()) {
                        return;
                    }
                    articleUtil.toUserHomePage();
                    switch (v.getId()) {
                        case R.id.iv_owner_head:
                            StatManager.INSTANCE.statClick("a5-p0-b15");
                            break;
                        case R.id.tv_owner_name:
                            StatManager.INSTANCE.statClick("a5-p0-b16");
                            break;
                    }
                }
            };
            ivOwnerHead.setOnClickListener(onOwnerClickListener);

            ivFollowOwner = (ImageView) findViewById(R.id.iv_follow_owner);
            ivFollowOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a5-p0-b12");
                    dealFollow();
                }
            });
            // Menu and speech start disabled. In this class only the delete dialog callbacks and
            // the delete failure codes turn them back on.
            SetButtonEnable(false);
            setResourceByIsNightMode();
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag set by showRefreshViewCustomText turns the retry button into a close
                    // button. Without it, the reload asks for storage permission first and then
                    // sends code 3 to articleUtil's reload handler.
                    if (!TextUtils.isEmpty((String) btnTryRefresh.getTag())) {
                        closePage();
                    } else {
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                articleUtil.handlerReLoad.sendEmptyMessage(3);
                            }
                        }, activityBase);
                    }
                }
            });

            layout_rel_return.setOnClickListener(v -> onBackPressed());
            lay_Menu.setOnClickListener(view -> showMoreDialog(false));
            lay_Speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p0-b21");
                    // Mind maps (7) and documents (51 to 56) cannot be read aloud. An empty type
                    // skips these checks.
                    if (!TextUtils.isEmpty(articleType)) {
                        int t = Integer.parseInt(articleType);
                        // 思维导图
                        if (7 == t) {
                            activityBase.ShowTiShi("思维导图暂不支持朗读", 3000, true);
                            return;
                        }
                        // 文件
                        if (51 <= t
                                && t <= 56) {
                            activityBase.ShowTiShi("文档暂不支持朗读", 3000, true);
                            return;
                        }
                    }
                    if (articleUtil.speechCnt != null
                            && !articleUtil.speechCnt.equals("")) {
                        boolean currentPlay = ivSpeech.isSelected();
                        // A selected speech icon means this article is already playing, so the
                        // control page opens instead of starting playback again.
                        if (currentPlay) {
                            startActivity(SpeechActivity.class);
                            return;
                        }
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        ArticleSpeechModel speech = new ArticleSpeechModel(articleUtil.artID);
                        speech.setInsertTime(System.currentTimeMillis());
                        // A classidParam extra takes priority over cid as the speech model's
                        // channel.
                        String classIDParam = activityBase.getIntent().getStringExtra("classidParam");
                        if (!TextUtils.isEmpty(classIDParam)) {
                            speech.setCid(classIDParam);
                        } else {
                            speech.setCid(cid);
                        }
                        speech.setOrderType(activityBase.getIntent().getIntExtra("orderType", 1));
                        speech.setItemID(articleUtil.itemID);
                        speech.setPid(activityBase.getIntent().getStringExtra("pid"));
                        speech.setCategoryID(activityBase.getIntent().getStringExtra("categoryID"));
                        speech.setCircleArtIntentModel(circleArtIntentModel);
                        speech.setOriginalHot(activityBase.getIntent().getBooleanExtra("originalHot", false));
                        speech.setDbId(activityBase.getIntent().getIntExtra("dbId", 0));
                        if (articleUtil.articleModel != null) {
                            speech.setTitle(StringUtil.htmlDecodeNoNewLines(articleUtil.articleModel.getTitle()));
                            // The spoken text is the decoded title, "。", then the body text, so
                            // the title is read first. Without a loaded articleModel, neither
                            // title nor content is set.
                            speech.setContent(speech.getTitle() + "。" + articleUtil.speechCnt);
                        }
                        try {
                            // Every Intent extra is copied into JSON so the speech model keeps
                            // what was used to open this article.
                            Bundle bundle = activityBase.getIntent().getExtras();
                            if (null != bundle && !bundle.isEmpty()) {
                                JSONObject jsonObject = new JSONObject();
                                for (String key : bundle.keySet()) {
                                    jsonObject.put(key, bundle.get(key));
                                }
                                speech.setIntentExtras(jsonObject.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ArrayList<ArticleSpeechModel> list = new ArrayList<>();
                        list.add(speech);
                        SpeechFloatManager.INSTANCE.speech(list, 0, new SpeechCallback() {
                            @Override
                            public void onLoading() {
                                // 非VIP首次点击时打开朗读页
                                boolean vip = CommClass.isVip();
                                // The flag is read before it is written, so only the first load
                                // for a non-VIP user opens SpeechActivity. Later loads and all VIP
                                // loads only check the floating bubble.
                                String content = sh.ReadItem("speechClickedUnVip");
                                sh.WriteItem("speechClickedUnVip", "1");
                                // 非VIP
                                if (!vip) {
                                    // 未曾点击过
                                    if (TextUtils.isEmpty(content)) {
                                        startActivity(SpeechActivity.class);

                                    } else {
                                        SpeechFloatManager.INSTANCE.checkShowBubble();
                                    }
                                } else {
                                    SpeechFloatManager.INSTANCE.checkShowBubble();
                                }

                            }

                            @Override
                            public void onSpeak() {

                            }

                            @Override
                            public void onFail(int code) {
                                activityBase.ShowTiShi("语音播放失败", 3000, true);
                            }
                        }, true, true);
                    } else {
                        activityBase.ShowTiShi("没有可以朗读的内容", 3000, true);
                    }
                }
            });
            // articleUtil needs articleContainer and the fields read above, so it is built after
            // them; checkSpeeching then reads artID.
            initArticleUtil();
            umShareUtil = new UmShareUtil(activityBase);
            checkSpeeching();
        } catch (Exception ex) {
            ex.printStackTrace();
            activityBase.finish();
        }
    }

    /**
     * Shows the author-home bubble once for 2.5 s. It needs the flower bubble setting at "1" and
     * the bubble not yet marked "2". It is skipped for the user's own article and when the page
     * was opened from that author's home page. Hiding it writes "2", which blocks it from then on.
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
        // The caller may be on a worker thread, so the view changes are posted to the UI thread.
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
        // Guests and readers of another user's saved copy take the "others" path. For example,
        // user "42" with saver "7" gives others, while saver "" or "42" gives mine.
        if(SettingHelper.getUserID().equals("0")  || (!strSaverUserID.equals("") && !userID.equals(strSaverUserID))) {
            strDownloadPath = "others";
        }else {
            strDownloadPath = "mine";
        }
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
        // Validates the delete and shows the confirmation; the delete itself starts from the
        // dialog's right button. Offline, only local (negative) IDs can be deleted. Online, a
        // circle article gets wording based on its cached recommend status and on whether it is a
        // document, and any other article is told it can be restored from the recycle bin.
        try {
            if (bCurrentArticleIsDelete) {
                activityBase.ShowTiShi("该文章已被删除", 3000, true);
                return;
            }

            // Buttons stay disabled until the dialog is dismissed or a delete failure code
            // re-enables them.
            SetButtonEnable(false);

            boolean isNetWork = NetworkManager.isConnection();

            if (!isNetWork) {
                String content = "你确定要删除你的这篇文章吗";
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
                // intArtType 1 selects the document wording in the circle messages below.
                if (!TextUtils.isEmpty(articleType)) {
                    int t = Integer.parseInt(articleType);
                    if (51 <= t && t <= 56) {
                        intArtType = 1;
                    }
                }


                if (circleArtIntentModel != null) {
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    // Recommend status 0 means a referenced article, 1 and 2 a shared one and 3
                    // one written by the user. Other values keep the generic question.
                    int articleStatus = cacheArtContentController.getIsRecommendByArtID(Integer.parseInt(artID));
                    String content = "你确定要删除你的这篇文章吗";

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
                    deleteChoiceDialog.setContentText1("删除的文章可在“回收站”中找回");
                }
            }
            deleteChoiceDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void changeFont() {
        // Posting event 127 instead of applying the size directly lets every registered article
        // page, this one included through setFontSize, pick up the new size.
        try {
            String font = sh.ReadItem("FontSize");
            EventBus.getDefault().post(new EventModel<>(127, font));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the more-actions dialog from Runnables. With fromShare true it uses the share layout
     * and leaves out font, theme, brightness, search, download, report and delete. The entries
     * depend on whether the article is the user's own (judged by artFromPage), whether the user is
     * logged in and what state the body content is in.
     */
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
                    // Share target codes used by checkShareArticle and shareArticle: 1 study
                    // circle, 2 WeChat friend, 3 WeChat moments, 4 QQ, 5 Weibo, 6 QQ Zone and 7 a
                    // friend inside the app.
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



            // Print is offered only when articleUtil allows it for this article.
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






            // Another user's article: share targets, copy and, outside the share layout, download
            // (not in simple mode) and report. For example, source "mysingledownload" saved by "7"
            // while the user is "42" lands here.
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
                // When no body result has arrived, only documents still get a menu. Other types
                // return without showing anything.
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

                // Delete and download are added only outside the share layout, and download not in
                // simple mode.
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
        // && binds tighter than ||, so the saver check applies only to mysingledownload, and the
        // other four sources count as the user's own with no further test. Example: source
        // mysingledownload with saver "7" and user "42" returns false.
        if (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice")
                || artFromPage.equals("folderlist") || artFromPage.equals("searchart")
                || (artFromPage.equals("mysingledownload"))
                && (strSaverUserID.equals("") || userID.equals(strSaverUserID))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Toggles eye mode from the stored value, falling back to the field. Turning it on also
     * switches off night mode and asks the app to refresh its UI. Event 128 then makes every
     * subscribed page copy the new value and re-theme its page. For example, stored "0" writes
     * "1", and stored "1" writes "0".
     */
    private void changeEyeMode() {
        try {
            String eyeMode = "0";
            //护眼模式
            String articleEyeMode = sh.ReadItem("articleEyeMode", this.articleEyeMode);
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
            EventBus.getDefault().post(new EventModel<>(128, eyeMode));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * EventBus delivers every posted EventModel to each subscriber method that takes one, whatever
     * its data type, so each such method checks the event code first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEyeMode(EventModel<String> event) {
        try {
            int code = event.getEventCode();
            if (code == 128) {
                this.articleEyeMode = event.getData();
                setArticleUtilsHTML("IsNightMode");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entering night mode turns eye mode off, stores that and broadcasts event 128. Night mode is
     * then saved, and MyApplication.handlerRefreshUI code 3 refreshes the screens.
     */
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
            // Copies the article's PC URL and shows the success text passed in.
            CommClass.setClipboardText(articleUtil.getArticleModel().getPcArticleUrl(), "复制成功");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks in order that the body is not deleted or blocked, that this is not the user's own
     * referenced circle article, that circle permission is "0", that there is a network and that
     * the user is logged in. It then opens the folder picker unless ResaveArtID already holds
     * artID and its partner.
     */
    public void collect() {
        try {

            String artCnt = articleUtil.getArticleContent();
            if (!TextUtils.isEmpty(artCnt)) {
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
            // Guests go to LoginBack with type 3, which matches handlerLogin's case that opens the
            // folder picker.
            if (SettingHelper.getUserID().equals("0")) {
                //弹出登录窗口
                Intent intent = new Intent();
                intent.putExtra("page", "article");
                intent.putExtra("type", 3);
                intent.setClass(activityBase, LoginBack.class);
                startActivity(intent);
                activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                return;
            } else {

                ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                // The article counts as saved only when the map has artID and also has the ID
                // stored for it. For example, {123→456, 456→123} blocks a second resave of 123,
                // while {123→456} alone does not.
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
        // Audio in the page is paused before the editor opens.
        stopaudio();
        Intent intent = new Intent();
        intent.setClass(activityBase, EditorActivity.class);
        intent.putExtra("artID", artID);
        intent.putExtra("editType", "2");
        intent.putExtra("artType", articleType);
        intent.putExtra("permission", Integer.parseInt(permission));
        intent.putExtra("isOffLineArt", articleUtil.isOffLineArt);
        // reprint is true whenever a saver name came with the Intent.
        intent.putExtra("reprint", !TextUtils.isEmpty(strSaverUserName));
        startActivity(intent);
    }

    private void shareArtToCircle() {
        // A non-zero client operation-log status means local changes are not synced yet, so the
        // share is refused with code 5 and no request is made.
        int hasClientUserArtOpLog = cache.getArtStatusOfClientUserOpLog(artID);
        if (hasClientUserArtOpLog != 0) {
            handlerCir.sendEmptyMessage(5);
        } else {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkManager.isConnection()) {
                        handlerCir.sendEmptyMessage(-1000);
                        return;
                    }
                    String result = RequestServerUtil.GetDataString("/Ajax/ArticleActivity.ashx?" + CommClass.urlparam + "&op=permitrecommend&aid="+ artID, true);
                    MLog.i("是否可推荐", result);
                    if (!result.equals("-2000")) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // The reply needs both permit and status. Status 1 with permit 1
                            // continues to the login and verification step (code 4), status 1 with
                            // another permit gives code 3, and any other status is passed on
                            // unchanged.
                            if (!json.isNull("permit") && !json.isNull("status")) {
                                int status = json.getInt("status");
                                if (status == 1) {
                                    if (json.getInt("permit") == 1) {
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
                }
            });
        }
    }


    public void initArticleUtil() {
        try {
            // Builds the page helper, passes it cid and artID (artID also as its itemID), applies
            // the eye theme and loads the bundled Article.htm page.
            articleUtil = new ArticleFragmentUtil(this);
            articleUtil.initControl(articleContainer);
            articleUtil.cid = cid;
            articleUtil.artID = artID;
            articleUtil.itemID = artID;
            articleUtil.setThemeByUtil(articleEyeMode);
            articleUtil.loadUrl("file:///android_asset/www/Article.htm");
            articleUtil.hasLoadUrl = true;
            articleUtil.SetBtnSCBackground();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the share checks on the UI thread, then asks getcheckstatus on a worker, and
     * handlerShare finishes the share. Local rules run in order: simple mode, network, body state,
     * a positive artID and then permission. For example, permission "2" outside a circle shares
     * target 1 at once when the user is the author, but refuses target 2.
     */
    public void checkShareArticle(final int otherTypeId, boolean fromShare) {
        try {
            if (CommClass.isSimpleMode()) {
                this.activityBase.showToast("退出仅浏览模式，开启完整版体验");
                return;
            }
            if (!NetworkManager.isConnection()) {
                this.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            boolean isJointArt = false;
            if (!TextUtils.isEmpty(articleType)) {
                int artType = Integer.parseInt(articleType);
                if (51 <= artType && artType <= 56) {
                    isJointArt = true;
                }
            }
            // A null content result is allowed only for joint articles (type 51 to 56). An empty
            // result or the "-1" marker means the article is deleted. The "-200" and "-2" markers
            // stop silently with no message.
            if (artCntResult == null) {
                if (!isJointArt) {
                    this.activityBase.ShowTiShi("该文章已被删除，不能分享", 3000, true);
                    return;
                }
            } else {
                if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh")) {
                    this.activityBase.ShowTiShi("该文章已被删除，不能分享", 3000, true);
                    return;
                }

                if (artCntResult.equals("-200statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")) {
                    return;
                }
            }
            // Zero and negative IDs are not on the server yet, so they cannot be shared.
            if (Integer.parseInt(artID) <= 0) {
                this.activityBase.ShowTiShi("该文章暂不能分享", 3000, true);
                return;
            }
            if ("3".equals(permission)) {
                this.activityBase.ShowTiShi("对不起，该文章权限不允许分享", 3000, true);
                return;
            }
            // These permissions never reach the server check. The only share they allow goes
            // straight to shareArticle, and a circle article is always refused.
            if ("2".equals(permission) || "1".equals(permission)) {
                if (circleArtIntentModel != null) {
                    this.activityBase.ShowTiShi("对不起，该文章权限不允许分享", 3000, true);
                } else {
                    if (otherTypeId == 1 && articleUtil != null && articleUtil.currArtUserID.equals(userID)) {
                        shareArticle(otherTypeId);
                    } else {
                        this.activityBase.ShowTiShi("对不起，该文章权限不允许分享", 3000, true);
                    }
                }
                return;
            }
            // The worker stores the share links and mini-program fields as it parses, before
            // handlerShare reads them on the UI thread.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String status = "-1";
                    try {
                        String resultStr = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid=" + artID, true);
                        // A null or "-2000" reply leaves status at "-1", which handlerShare turns
                        // into the refusal tip.
                        if (resultStr == null || resultStr.equals("-2000")) {
                        }
                        else {
                            JSONObject res = new JSONObject(resultStr);
                            String checkStatus = res.getString("status");
                            artShareUrl = res.optString("shareurl");
                            artShareUrlWeixin = res.optString("shareurlweixin");
                            issharetominiapps = res.optInt("issharetominiapps");
                            miniappsid = res.optString("miniappsid");
                            miniapppath = Uri.decode(res.optString("miniapppath"));
                            miniappcoverimage = Uri.decode(res.optString("miniappcoverimage"));
                            miniapptitle = Uri.decode(res.optString("miniapptitle"));
                            miniappdesc = Uri.decode(res.optString("miniappdesc"));
                            // the status is only reported once all share data was read
                            status = checkStatus;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // The finally block sends exactly one message whatever happens, so each
                        // check always ends in handlerShare.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = status;
                        msg.arg1 = otherTypeId;
                        handlerShare.sendMessage(msg);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the link: the server shareurl, otherwise artUrl. Documents get /content/ rewritten
     * to /document/, and WeChat targets prefer shareurlweixin. Targets 1 and 7 leave for the
     * circle and friend flows. An unknown target returns before any share or report.
     */
    private void shareArticle(int otherTypeId) {
        String tmpurl = artUrl;
        // The cache is given the current user ID before any lookups that depend on it.
        if (userID != null && !userID.equals("") && cache != null) {
            cache.SetUserID(userID);
        }

        if (umShareUtil == null) {
            umShareUtil = new UmShareUtil(activityBase);
        }

        String pageUrl = TextUtils.isEmpty(artShareUrl) ? tmpurl : artShareUrl;

        try {
            // Example: a type-52 article with link .../content/123 is shared as .../document/123.
            if (articleType != null && !articleType.equals("") && 51 <= Integer.parseInt(articleType) && Integer.parseInt(articleType) <= 56 && pageUrl.indexOf("/content/") > -1) {
                pageUrl = pageUrl.replace("/content/", "/document/");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (otherTypeId == 1) {
            shareArtToCircle();
        } else if(otherTypeId == 7){
            shareArtToFriend(null);
        } else {
            SHARE_MEDIA shareMedia = null;
            switch (otherTypeId) {
                case 2:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    if (!TextUtils.isEmpty(artShareUrlWeixin))
                        pageUrl = artShareUrlWeixin;
                    break;
                case 3:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (!TextUtils.isEmpty(artShareUrlWeixin))
                        pageUrl = artShareUrlWeixin;
                    break;
                case 5:
                    shareMedia = SHARE_MEDIA.SINA;
                    break;
                case 4:
                    shareMedia = SHARE_MEDIA.QQ;
                    break;
                case 6:
                    shareMedia = SHARE_MEDIA.QZONE;
                    break;
                default:
                    return;
            }
            String imageURI = "";
            // Only WeChat friend shares with the mini-program flag use the mini-program cover;
            // every other target uses the article thumbnail.
            if (issharetominiapps == 1 && shareMedia == SHARE_MEDIA.WEIXIN) {
                imageURI = miniappcoverimage;
            }else{
                if (articleUtil.getArticleModel() != null) {
                    imageURI = articleUtil.getArticleModel().getThumbnail();
                }
            }
            String requestImgUrl = imageURI;
            String content = "《" + artTit + "》" + pageUrl;
            String shareUrl = pageUrl;
            SHARE_MEDIA shareMediaT = shareMedia;
            // Runs once the share sheet has been opened. A pause means the user left for the
            // target app, and the next resume removes the observer and runs the share-task check
            // once. If no pause arrives within 3 s, the observer is removed. toShare is a field of
            // this Runnable, shared by the observer and the delayed check.
            Runnable onShare = new Runnable() {
                private boolean toShare;

                @Override
                public void run() {
                    LifecycleObserver observer = new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                        public void onPause() {
                            MLog.i("share-ON_PAUSE");
                            toShare = true;
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        public void onResume() {
                            MLog.i("share-ON_RESUME");
                            if (toShare) {
                                activityBase.getLifecycle().removeObserver(this);
                                new TaskDialogUtil().check(activityBase, "taskShareArticle" + SettingHelper.getUserID());
                            }
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        public void onDestroy() {
                            MLog.i("share-ON_RESUME");
                            activityBase.getLifecycle().removeObserver(this);
                        }
                    };
                    activityBase.getLifecycle().addObserver(observer);
                    handlerShare.postDelayed(() -> {
                        if (!toShare) {
                            activityBase.getLifecycle().removeObserver(observer);
                        }
                    },3000);
                }
            };

            if (!TextUtils.isEmpty(imageURI)) {
                // The thumbnail field can hold several URLs separated by commas; only the first is
                // loaded, and the share call is made from onLoadingComplete.
                String[] uriArr = imageURI.split(",");
                if (uriArr != null && uriArr.length > 0) {
                    ImageLoader.getInstance().loadImage(uriArr[0], new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                // The disk-cache file of the loaded image is passed when it
                                // exists; otherwise filePath stays null.
                                File file = ImageLoader.getInstance().getDiskCache().get(s);
                                String filePath = null;
                                if (file != null && file.exists()) {
                                    filePath = file.getAbsolutePath();
                                }
                                // The mini-program share needs the bitmap itself; every other case
                                // passes the cached file path.
                                if(bitmap != null && issharetominiapps == 1 && shareMediaT == SHARE_MEDIA.WEIXIN){
                                    umShareUtil.shareToWxMini(shareUrl, miniappsid, miniapppath, miniapptitle, miniappdesc, bitmap);
                                    onShare.run();
                                }else{
                                    umShareUtil.shareArtDistribute(artTit, "《" + artTit + "》" + shareUrl, shareUrl, filePath, shareMediaT ,onShare);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    umShareUtil.shareArtDistribute(artTit, content, shareUrl, requestImgUrl, shareMediaT, onShare);
                }
            } else {
                umShareUtil.shareArtDistribute(artTit, content, shareUrl, requestImgUrl, shareMediaT, onShare);
            }
            // Share statistics are reported as soon as the share starts, without waiting for its
            // result.
            reportOnShare();
        }
    }


    /**
     * With no user list it opens AddressListActivity under a fresh request code. The chosen list
     * comes back as event 54, and onRequestUserList calls this method again with it. With a list
     * it calls sharearttofriend and posts the outcome as event 55: the server status, -1000
     * offline or -2000 on a failed request.
     */
    public void shareArtToFriend(final List<String> userList) {
        try {
            if (!NetworkManager.isConnection()) {
                this.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            if (CommClass.isGuest()) {
                activityBase.startActivity(LoginBack.class);
                return;
            }
            if (CommClass.isEmptyList(userList)) {
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                intent.putExtra("requestUserList", true);
                intent.putExtra("requestCode", shareToLibraryRequestCode = System.currentTimeMillis());
                startActivity(intent);
            } else {
                if (!NetworkManager.isConnection()) {
                    EventBus.getDefault().post(new EventModel<>(55, Integer.valueOf(-1000)));
                    return;
                }
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // IDs are joined with commas and no trailing comma, for example
                            // ["1","2"] becomes "1,2".
                            StringBuffer userids = new StringBuffer();
                            for (int i = 0; i < userList.size(); i++) {
                                userids.append(userList.get(i));
                                if (i != userList.size() - 1) {
                                    userids.append(",");
                                }
                            }
                            String mStr = "/ajax/share.ashx?" + CommClass.urlparam + "&op=sharearttofriend&artid=" + artID + "&touserid=" + userids.toString();
                            // Friend shares outside a circle, and shares of quoted circle
                            // articles, send -1 for both group and task.
                            if (circleArtIntentModel == null || circleArtIntentModel.isQuote()) {
                                mStr = mStr + "&groupid=-1&taskid=-1";
                            } else {
                                mStr = mStr + "&groupid=" + circleArtIntentModel.getGroupID() + "&taskid=" + circleArtIntentModel.getTaskID();
                            }
                            String str = RequestServerUtil.GetDataString(mStr, true);
                            if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                                JSONObject json = new JSONObject(str);
                                final int status = json.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (status == 1) {
                                                // Only status 1 shows the success dialog, hidden
                                                // after 2 s; every status is still posted as event
                                                // 55.
                                                activityBase.setProgressDialogContents("正在处理中", "分享失败", "分享成功");
                                                activityBase.showProgressDialog(MyProgressDialog.STATE.success);
                                                handlerShare.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activityBase.hideProgressDialog();
                                                    }
                                                }, 2000L);
                                            }
                                            EventModel.Builder builder = new EventModel.Builder<>().bindEventCode(55)
                                                    .bindData(status);
                                            // Status 10001 also carries the server's decoded
                                            // message in str1.
                                            if (status == 10001) {
                                                builder.bindStr1(Uri.decode(json.getString("message")));
                                            }
                                            EventBus.getDefault().post(builder.build());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                EventBus.getDefault().post(new EventModel<>(55, Integer.valueOf(-2000)));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> data) {
        try {
            // Only event 54 whose arg1 matches the last request code is accepted, so replies meant
            // for other pages or older requests are dropped.
            if (data.getEventCode() == 54 && shareToLibraryRequestCode == data.getArg1()) {
                shareArtToFriend(data.getData());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void reportOnShare() {
        // Two background calls that ignore their results: share statistics on the API host, then
        // the share-task completion.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    //添加分享统计
                    RequestServerUtil.GetDataStringWithHost(getString(R.string.app_api_api_host) + "/ajax/ShareHandler.ashx?" + CommClass.urlparam + "&op=addsharestatic&artid=" + artID, false);

                    //完成分享文章任务
                    RequestServerUtil.GetDataString("/ajax/signin.ashx?" + CommClass.urlparam + "&op=shareartfinishtask&artid=" + artID, true);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFontSize(EventModel<String> eventModel) {
        try {
            // Only event 127 is handled; the event data is ignored because the size is reread from
            // settings.
            if(eventModel.getEventCode() != 127){
                return;
            }
            setArticleUtilsHTML("FontSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "FontSize" reads the stored size, defaulting to "2", and runs SetFontSize. Any other
     * argument re-themes the page with the night and eye flags, for example SetBodyTheme("1",0).
     * Nothing happens while cid is null, and an exception closes the page.
     */
    public void setArticleUtilsHTML(String mystring) {

        try {
            if (cid != null) {
                setResourceByIsNightMode();
                if (mystring.equals("FontSize")) {
                    activityBase.FontSize = sh.ReadItem("FontSize");
                    if (TextUtils.isEmpty(activityBase.FontSize)) {
                        activityBase.FontSize = "2";
                        sh.WriteItem("FontSize", activityBase.FontSize);
                    }
                    articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + activityBase.FontSize + "\");");
                } else {
                    articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + activityBase.IsNightMode + "\","+articleEyeMode+");");
                    articleUtil.setThemeByUtil(articleEyeMode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closePage();
        }
    }

    public void updateStatusBar() {
        try {
            // Day mode ("0") asks for dark status-bar icons, and night mode for light ones.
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
            // The author tag is read first so the follow icon is redrawn in the night or day
            // variant.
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
        // Share SDK results reach UMShareAPI through this forward.
        UMShareAPI.get(activityBase).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // A visible pay patch consumes the back press.
        if (paylayoutview != null && paylayoutview.getVisibility() == View.VISIBLE) {
            paylayoutview.hide();
            return;
        }
        if (openAdShowed || !checkShowCloseAd()) {
            closePage();
        }
    }

    private boolean checkShowCloseAd() {
        try {
            if (isLoadingCloseAd) {
                return true;
            }
            if (articleUtil == null) {
                return false;
            }
            // Layout type 1 never gets the close ad.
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

    /**
     * Loads a full-screen video ad for the given slot ID. Once it is loaded, a fragment-lifecycle
     * observer destroys its mediation manager at ON_DESTROY. Once it is cached with its ad object,
     * the interaction listener is set and the ad is shown. onError and onClose may be null.
     */
    private void showCloseAd(String mediaID, Runnable onError, Runnable onClose) {
        try {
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

                        // The ad is kept only by this observer, so it is released when the
                        // fragment is destroyed.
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
                                // onClose runs only when the user closes the ad, not on video
                                // completion or skip.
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
     * Caps the open ad per user and day. The setting holds "<lastShownMillis>_<countToday>". If
     * the last ad was today and less than the interval ago, or today's count has reached the
     * limit, nothing is shown. Otherwise the slot ID at index countToday is used and the record
     * becomes now_(count+1). Example: limit 2, interval 3600 s, record "t_1" from two hours ago
     * today shows slot index 1 and writes now_2.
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
            int articleOpenAdTimes = Integer.parseInt(SettingHelper.getInstance().ReadItem("articleOpenAdTimes", "1"));
            int articleOpenAdEveryInterval = Integer.parseInt(SettingHelper.getInstance().ReadItem("articleOpenAdEveryInterval", "3600"));
            String today = CommClass.sdf_ymd.format(new Date());
            String userID = SettingHelper.getUserID();
            String articleOpenAdToday = SettingHelper.getInstance().ReadItem("articleOpenAdToday_" + userID);
            int todayTimes = 0;
            if (!TextUtils.isEmpty(articleOpenAdToday)) {
                // A record from an earlier day keeps todayTimes at 0, so the daily count starts
                // over.
                String[] arr = articleOpenAdToday.split("_");
                long lastShowAdTimestamp = Long.parseLong(arr[0]);
                if (today.equals(CommClass.sdf_ymd.format(lastShowAdTimestamp))) {
                    if (currentTimeMillis < lastShowAdTimestamp + articleOpenAdEveryInterval * 1000L) {
                        return false;
                    }
                    todayTimes = Integer.parseInt(arr[1]);
                }
            }
            if (todayTimes >= articleOpenAdTimes) {
                return false;
            }

            // The slot list is indexed by today's count. When the list is shorter than the daily
            // limit, the index throws, the catch returns false and no ad is shown.
            String openAdIDs = sh.ReadItem("articleOpenAdIDs", "954123884");
            String[] openAdIDList = openAdIDs.split(",");
            showCloseAd(openAdIDList[todayTimes], null, null);


            // The record is written right after the load request, whatever the load outcome.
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
        // Hides the keyboard, asks ReadRoomActivity to refresh its theme when the page came from
        // the reading room (source "readroom" or cid "-60"), frees the helper's memory, posts
        // event 53 when the highlight bubble setting is "2", clears the saved lastArticle and
        // finishes. Both paths return true, and an exception still finishes the activity.
        try {
            try {
                CommClass.hindInput(true, this.getActivity(), this.contentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cid != null) {
                if (artFromPage.equals("readroom")) {//是否来自书房的阅读室
                    if (ReadRoomActivity.getCurrInstance() != null)
                        ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                } else {
                    // Channels -100, -200 and -70 leave the reading room untouched.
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

            if (TextUtils.equals(sh.ReadItem("bubbleArticleHighlight"), "2")) {
                EventBus.getDefault().post(new EventModel<String>(53));
            }

            // true clears the saved lastArticle at once on this thread, so the article is not
            // reopened as the last one read.
            deleteIntentData(true);

            activityBase.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (activityBase != null) {
                activityBase.finish();
            }
            return true;
        }
    }

    /**
     * 重新保存文章到我的收藏
     */
    public void ResaveArtToMyLibrary(final String newArtID, final String ResaveURL, final String artID) {
        // Builds the local copy of a resave on a worker. It waits for the body, copies the
        // source's cached model, images and text under newArtID and refreshes the library list
        // from the server. It then inserts the copy as the current user's, in the chosen category,
        // bumps the source's saver count and posts event 18 with the new ID. If the text file
        // cannot be written, nothing else happens.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待正文加载，最多等待5次
                    for (int i = 0; i < 5; i++) {
                        // Polls at most 5 times, 500 ms apart, so it waits up to 2.5 s; after that
                        // it carries on even if the body is still empty.
                        if (artCntResult != null && !artCntResult.equals(""))
                            break;
                        Thread.sleep(500);
                    }
                    if (!SettingHelper.getUserID().equals("")) {
                        CacheArtContentController cacheArtContentController = new CacheArtContentController();
                        // The source article must be in the content cache. A missing row throws on
                        // the next line, and the catch stops the whole copy.
                        CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));

                        artReplaceImagepath = cacheArtContentModel.getLocalImgUrl();

                        String art_cnt = artCntResult;
                        artReplaceImagepath = LocalStorageUtil.copyArtImgsForResaveArt(Integer.parseInt(newArtID), artReplaceImagepath);
                        String localArtUrl = LocalStorageUtil.getArtTxtLocalPath(Integer.parseInt(newArtID));
                        if (LocalStorageUtil.print(art_cnt, localArtUrl)) {
                            // Asks for 20 library items after the largest cached item ID, so only
                            // newer entries are fetched and saved.
                            long Lng_MaxNumber = cache.GetListDataMaxItemID("CacheMyLibrary_" + SettingHelper.getUserID());
                            String strResult = RequestServerUtil.GetDataString("/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
                                    + Lng_MaxNumber + "&ot=0&dn=20", true);
                            if (!strResult.equals("-2000") && strResult != null && !strResult.equals(""))
                                cache.SaveMyLibraryList(strResult, cid, true, true, "CacheMyLibrary_" + SettingHelper.getUserID());
                            // The ArtUrl entry is swapped only where its text matches artUrl
                            // exactly.
                            artAinfResult = artAinfResult.replace("ArtUrl\":\"" + artUrl + "\",", "ArtUrl\":\"" + ResaveURL + "\",");

                            String CategoryIsVisiable;
                            CategoryIsVisiable = cache.GetCategoryIsVisiable(ResaveToCategoryID);

                            // A hidden category ("0") forces permission "1", both in the info JSON
                            // and in the model inserted below.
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
                            cacheArtContentModel.setArticleID(Integer.parseInt(newArtID));
                            cacheArtContentModel.setRefCount(1);
                            cacheArtContentModel.setReadNum(0);
                            cacheArtContentModel.setFlowersNum(0);
                            cacheArtContentModel.setShareNum(0);
                            cacheArtContentModel.setIsOriginal("0");

                            // The source author moves into the resave fields, and the current user
                            // becomes the author of the copy.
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
                            // offlineStatus counts the finished text and image downloads, so it is
                            // 0, 1 or 2.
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
                            // The source row is reloaded so its saver count can be raised by one,
                            // for example 4 to 5.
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
                            EventBus.getDefault().post(new EventModel<>(18,Long.parseLong(newArtID)));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    public  void SetButtonEnable(boolean enable){
        try{
            // Enables or disables the menu and speech areas together.
            lay_Menu.setEnabled(enable);
            lay_Speech.setEnabled(enable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * true clears lastArticle at once. false checks on a worker and clears it only when this
     * activity is no longer the last one and the saved record is for this artID. For example, a
     * record for "123" is cleared while this page shows "123" and another page is on top.
     */
    public void deleteIntentData(boolean notinui) {
        //删除Intent
        if (notinui) {
            sh.WriteItem("lastArticle", "");
        } else {
            MyApplication.executeInThreadPool(() -> {
                try {
                    if (MyActivityManager.getInstance().getLastActivity() != activityBase) {
                        String myIntent = SettingHelper.getInstance().ReadItem("lastArticle");
                        if (!TextUtils.isEmpty(myIntent)) {
                            JSONObject jsonObj = new JSONObject(myIntent);
                            if (TextUtils.equals(jsonObj.getString("artID"), artID)) {
                                sh.WriteItem("lastArticle", "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


    }

    /**
     * 删除文章
     */
    private void DeleteArticle() {
        // Runs on a worker from the delete dialog. Status 1 removes local rows now, leaves the
        // download cache, crawl-finish and history cleanup to another task, and sends 1. -3 sends
        // the decoded server message. Other statuses send 2. A "-2000" reply or an exception sends
        // -2000, and no network sends -1000.
        try {
            if (NetworkManager.isConnection()) {
                String str = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + artID, true);
                if (!str.equals("-2000")) {
                    JSONObject obj = new JSONObject(str);
                    int status = obj.getInt("status");
                    if (status == 1) {
                        Message msg = new Message();
                        deleteSuccState = true;
                        //删除成功
                        msg.what = 1;
                        msg.obj = artID;
                        // The library check runs before deleteArtFromDBAndCache, which removes the
                        // library row.
                        if (!new CacheMylibraryController().checkIsExistInDB(artID)) {
                            msg.arg1 = -1;
                        }
                        deleteArtFromDBAndCache(artID);
                        // The field passes the ID to the cleanup task below, which runs later on
                        // the pool.
                        strArtsToDeleteMySingleDownload = artID;
                        //删除缓存
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                DeleteMyDownCache(strArtsToDeleteMySingleDownload);
                                deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);
                                deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);
                            }
                        });
                        //发送通知
                        handlerDelete.sendMessage(msg);
                    } else if (status == -3) {
                        deleteSuccState = false;
                        //没有权限或者非法操作文章
                        String message = URLDecoder.decode(obj.getString("message"));
                        Message _msg = new Message();
                        _msg.obj = message;
                        _msg.what = -3;
                        handlerDelete.sendMessage(_msg);
                    } else {
                        deleteSuccState = false;
                        //删除失败
                        handlerDelete.sendEmptyMessage(2);
                    }
                } else {
                    deleteSuccState = false;
                    //获取数据失败
                    handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            } else {
                //无网络
                handlerDelete.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteSuccState = false;
            //获取数据失败
            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    private void DeleteArticleNoNetwork() {
        // Same local cleanup as DeleteArticle but with no server call, used for negative IDs; it
        // always reports success.
        try {
            Message msg = new Message();
            deleteSuccState = true;
            //删除成功
            msg.what = 1;
            msg.obj = artID;
            deleteArtFromDBAndCache(artID);
            strArtsToDeleteMySingleDownload = artID;
            //删除缓存
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);
                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);
                    deleteArtFromReadHistory(artID);
                }
            });
            //发送通知
            handlerDelete.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            deleteSuccState = false;
        }
    }

    /**
     * 举报成功
     */
    public void reportSuccess() {
        activityBase.ShowTiShi("举报成功", 3000, true);
    }


    /**
     * 恢复屏幕亮度
     */
    private void changeLight() {
        try {

            activityBase.setScreenBrightness();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除文章缓存
     */
    private void DeleteMyDownCache(String strIds) {
        // Accepts a comma list and skips empty tokens, so "12,,34" clears the caches of 12 and 34
        // and then starts the deleted-folder cleanup.
        try {
            MLog.d("cgdelete", "删除文章：" + strIds);
            String[] tem_Arr = strIds.split(",");
            for (int i = 0; i < tem_Arr.length; i++) {
                if (tem_Arr[i] != null && !tem_Arr[i].toString().equals("")) {
                    MLog.d("cgdelete", "删除缓存：" + tem_Arr[i].toString());
                    CacheUtility.DeleteMyDownCacheByArtID(tem_Arr[i].toString());
                }
            }
            //异步删除缓存
            LocalStorageUtil.Delete_DEL_FolderDir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteArtFromCrawLingFinish(String artIDArray) {
        // Each ID is parsed as an integer. A non-numeric token throws, and the catch skips the
        // rest of the list.
        try {
            CrawLingFinishController controller = new CrawLingFinishController();
            if (artIDArray.indexOf(",") != -1) {
                String[] arrayArtID = artIDArray.split(",");
                for (int i = 0; i < arrayArtID.length; i++) {
                    controller.deleteByArticleID(Integer.parseInt(arrayArtID[i]));
                }
            } else {
                controller.deleteByArticleID(Integer.parseInt(artIDArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteArtFromReadHistory(String artIDArray) {
        // IDs are passed as text, one call per comma-separated entry.
        try {
            ReadHistoryController controller = new ReadHistoryController();
            if (artIDArray.indexOf(",") != -1) {
                String[] arrayArtID = artIDArray.split(",");
                for (int i = 0; i < arrayArtID.length; i++) {
                    controller.deleteArticleSingleByArtID(arrayArtID[i]);
                }
            } else {
                controller.deleteArticleSingleByArtID(artIDArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the article out of its folder, deletes its cache files and content row, and lowers the
     * user's article count by one if it is still in the library table, for example from 10 to 9.
     * It then deletes the per-user library row and the client operation log. An empty ID throws
     * into its own catch and only prints.
     */
    public void deleteArtFromDBAndCache(String deleteArtID) {
        try {
            if (!android.text.TextUtils.isEmpty(deleteArtID)) {
                CacheArtContentController controller = new CacheArtContentController();
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                cache.MoveFolderByArtID(deleteArtID);

                CacheUtility.DeleteArticleCacheByArtID(deleteArtID);
                controller.deleteArticleByArtID(deleteArtID);
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }

                userID = SettingHelper.getInstance().ReadItem("userid");
                if (new CacheMylibraryController().checkIsExistInDB(deleteArtID)) {
                    UserInfoController controllert = new UserInfoController();
                    int articleNum = Integer.parseInt(controllert.getArticleNumByUserID(userID));
                    controllert.updateByUserID("articleNum", String.valueOf(articleNum - 1), userID);
                }
                //同时更新我的馆缓存表
                //删除缓存
                //1按Artid 删除
                if (TextUtils.isDigitsOnly(deleteArtID)) {
                    // Only plain digit IDs reach this SQL text, so an ID such as "-5" skips this
                    // step.
                    String mylibsql = "delete from CacheMyLibrary_" + userID + " where ArtID= " + Long.parseLong(deleteArtID);
                    cache.delete(mylibsql);
                }
                cache.DelteClientUserOpLog(deleteArtID);
            } else {
                throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRefreshView(boolean show) {
        try {
            // Shows the retry panel in place of the article, or the reverse.
            if (show) {
                relativelayout_TryRefresh.setVisibility(View.VISIBLE);
                layout_rel_refresh.setVisibility(View.VISIBLE);
                articleContainer.setVisibility(View.GONE);
            } else {
                relativelayout_TryRefresh.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.GONE);
                articleContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRefreshViewCustomText(String describtion, String btnText) {
        try {
            // Setting button text also tags it "1", which makes the retry button close the page.
            showRefreshView(true);
            if (!TextUtils.isEmpty(describtion)) {
                txtTryRefresh.setText(describtion);
            }
            if (!TextUtils.isEmpty(btnText)) {
                btnTryRefresh.setText(btnText);
                btnTryRefresh.setTag("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void stopaudio() {
        try {
            // musicpause is called only while the page still exists in articleUtil.
            if (articleUtil != null && !articleUtil.IsMemoryReleased) {
                articleUtil.myWebViewArt.loadUrl("javascript:musicpause();");
            }
        } catch (Exception exaudio) {
            exaudio.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The helper is torn down before super.onDestroy, and the EventBus registration is
            // removed last.
            articleUtil.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void refreshByMessage(JSONObject obj) {
        try {
            super.refreshByMessage(obj);
            int type = obj.getInt("type");
            // Type 936 lists deleted articles; if artID is among them, the page is marked deleted.
            if (type == 936) {
                JSONArray jsonArray = obj.getJSONArray("data");
                ArrayList<String> tempArticleIdList = new ArrayList<String>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tempArticleIdList.add(jsonArray.getJSONObject(i).getString("articleid"));
                    }
                }
                for (int i = 0; i < tempArticleIdList.size(); i++) {
                    if (artID.equals(tempArticleIdList.get(i))) {
                        bCurrentArticleIsDelete = true;
                        return;
                    }
                }
                return;
            }

            // Type 949 sets one permission for a comma list of IDs. For example, "3,7" with
            // permission 2 sets "2" when artID is "7" and sends articleUtil code 2 to refresh.
            if (type == 949) {
                String articleidsStr = obj.getString("articleid");
                String[] articleids = articleidsStr.split(",");
                int permissionTemp = obj.getInt("permission");
                for (int i = 0; i < articleids.length; i++) {
                    if (artID.equals(articleids[i])) {
                        this.permission = String.valueOf(permissionTemp);
                        if (articleUtil != null) {
                            articleUtil.handlerUserInfo.sendEmptyMessage(2);
                        }
                        return;
                    }
                }
                return;
            }
            //permission
            if (type == 950) {
                // Type 950 updates permission only when the modified items include a permission
                // value for this article.
                String articleId = obj.getString("articleid");
                JSONObject jsonObj = obj.getJSONObject("modfiyitems");
                if (articleId.equals(artID) && !jsonObj.isNull("permission")) {
                    this.permission = jsonObj.getString("permission");
                    if (articleUtil != null) {
                        articleUtil.handlerUserInfo.sendEmptyMessage(2);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 推荐文章点击率统计，后台用
     */
    private void pushArticleCallback() {
        // Reports a click on a pushed article once on a worker; the reply is ignored.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=pushartclicknum&aid=" + artID, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 请求document详情
     */
    public void getInfoForDownloadDocumentDialog() {
        // Asks for the document's basic info. The reply's message is URL-decoded JSON. Error
        // entries are skipped, and the first entry with dt 2 or extension "md" is kept. The file
        // size is ts when positive, otherwise fs; for example ts 0 and fs 2048 give 2048. A null
        // documentBaseInfo afterwards sends code 3.
        try {
            if (!NetworkManager.isConnection()) {
                handlerShowDownloadDocumentDialog.sendEmptyMessage(2); //不足条件，弹框解释前往m
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String resultJson;
                        resultJson = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=getdocumentbasicinfo" +
                                "&aids=[1|" + artID + "]", true);
                        JSONObject jsonObj = new JSONObject(resultJson);
                        int status = jsonObj.getInt("status");
                        if (status == 1) {
                            String message = URLDecoder.decode(jsonObj.getString("message"));
                            JSONArray jsonArray = new JSONArray(message);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject aJSONObject = jsonArray.getJSONObject(i);
                                boolean error = aJSONObject.getBoolean("error");
                                if (error) {
                                    continue;
                                }
                                //下载的是文档数据包
                                if (aJSONObject.getInt("dt") == 2 || aJSONObject.getString("ext").equalsIgnoreCase("md")) {
                                    setDocumentBaseInfo(new DocumentBaseInfo()
                                            .setArticleId(aJSONObject.getInt("aid"))
                                            .setFileSize(aJSONObject.getInt("ts") > 0 ? aJSONObject.getInt("ts") : aJSONObject.getInt("fs"))
                                            .setDocType(!aJSONObject.isNull("dt") ? aJSONObject.getInt("dt") : -1)
                                            .setEnabledownload(aJSONObject.getBoolean("enabledownload"))
                                            .setDownloaddisabledmessage(aJSONObject.getString("downloaddisabledmessage")));

                                    strExtension = aJSONObject.getString("ext");
                                    break;
                                }
                            }
                        }
                        // documentBaseInfo is not reset before the request, so a value kept from
                        // an earlier call still counts as success here.
                        if (documentBaseInfo != null) {
                            handlerShowDownloadDocumentDialog.obtainMessage(1, documentBaseInfo.getFileSize()).sendToTarget(); //文档基本信息读取成功，弹起窗口
                        } else {
                            handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
        }
    }




    //获取点击 确定后获取文档下载地址
    public void reduceValueForDownloadDocument() {
        try {
            if (!NetworkManager.isConnection()) {
                handlerShowDownloadDocument.sendEmptyMessage(3); //无网络  请求失败
                return;
            }
            // Deducts the download points on the server. A successful reply stores documenturl for
            // readyDownloadDocument before code 1 is sent.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (documentBaseInfo == null) {
                            handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                            return;
                        }
                        try {
                            // Handler codes: 1 means the URL is stored; 2 means not enough
                            // points; 3 means no network or server status -100; 4 means no
                            // document info or an exception; 5 means an invalid request. A "-2000"
                            // response or any other status sends no message.
                            String strArticleID = String.valueOf(documentBaseInfo.getArticleId());
                            if (TextUtils.isEmpty(strArticleID)) {
                                handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                                return;
                            }
                            String resultJson = RequestServerUtil.GetDataString("/Ajax/document.ashx?" + CommClass.urlparam + "&op=deductdegreevalue" +
                                    "&aid=" + strArticleID, true);
                            if (!resultJson.equals("-2000")) {
                                JSONObject jsonObj = new JSONObject(resultJson);
                                int status = jsonObj.getInt("status");
                                if (status == 1) {
                                    // 成功
                                    // 其中会有一个字段：
                                    // Documenturl 文件下载地址  千万不要URL编码啊！！！
                                    // 请继续下载
                                    strDocumentUrl = jsonObj.getString("documenturl");
                                    handlerShowDownloadDocument.sendEmptyMessage(1); //扣点成功交给ui弹出hud
                                } else if (status == -100) {
                                    // 请求失败
                                    handlerShowDownloadDocument.sendEmptyMessage(3); //下载失败
                                } else if (status == 2) {
                                    // 不合法的请求
                                    handlerShowDownloadDocument.sendEmptyMessage(5); //不合法请求
                                } else if (status == 3) {
                                    // 付费点数不足
                                    handlerShowDownloadDocument.sendEmptyMessage(2); //点数不足
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerShowDownloadDocument.sendEmptyMessage(4); //异常
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDocumentBaseInfo(DocumentBaseInfo documentBaseInfo) {
        this.documentBaseInfo = documentBaseInfo;
    }

    /**
     * Queues a document download. It inserts a record with status 0 and progress 0, removes the
     * article's single-download entry and its row in an open MySingleDownLoad list, hands the task
     * to DownloadDocumentManager and tells the user where to find it.
     */
    public void readyDownloadDocument() {
        try {
            if (documentBaseInfo == null) {
                handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                return;
            }
            String strUserID = SettingHelper.getInstance().ReadItem("userid");
            DownloadDocumentController controller = new DownloadDocumentController(strUserID);
            DownloadDocumentModel docModel = new DownloadDocumentModel();
            docModel.setArticleID(documentBaseInfo.getArticleId());
            docModel.setTitle(artTit);
            docModel.setFileSize(documentBaseInfo.getFileSize());
            // strDocumentUrl is empty unless the points deduction succeeded first, so the record
            // gets only the suffix in that case.
            docModel.setDownloadUrl(strDocumentUrl + "&fromapp=1");
            docModel.setLocalDocumentUrl(""); //这时候本地还没有地址
            docModel.setDownloadDate(System.currentTimeMillis());
            docModel.setDownloadStatus(0); //0表示未下载  1表示已下载完成
            docModel.setDownloadProgress(0.0);//下载进度
            docModel.setArtType(Integer.parseInt(articleType));
            docModel.setIsRead(0);
            docModel.setExtension(strExtension);
            docModel.setUserID(strUserID);
            controller.insertData(docModel);

            //删除掉mysingledownload
            MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
            mySingleDownLoadController.delete(artID);
            MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
            if (mySingleDownLoad != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = Long.parseLong(artID);
                mySingleDownLoad.handlerOuterDeleteFromList.sendMessage(msg);
            }
            //开始下载
            DownloadDocumentManager.getInstance().addTask(docModel);

            activityBase.ShowTiShi("正在离线，可在“馆藏-离线阅读”中查看", 3000, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(EventModel model) {
        try {
            // Event 45 signals a network change; the dialog and the helper each recheck.
            if (model.getEventCode() == 45) {
                if (downloadDocumentDialog != null && downloadDocumentDialog.isShowing()) {
                    downloadDocumentDialog.checkNetwork();
                }
                if (articleUtil != null) {
                    articleUtil.checkNetwork();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录成功后离线当前文档
    public void downloadDocAfterLoginSuccessFul() {
        // Runs after a login for an offline download, and only for documents. The ID comes from
        // documentBaseInfo or, failing that, from firstartid in artAinfResult. An ID already
        // downloaded shows a tip; otherwise the info request starts the usual dialog flow.
        try {
            int articleType = -1;
            if (!TextUtils.isEmpty(this.articleType)) {
                articleType = Integer.parseInt(this.articleType);
            }
            if (51 <= articleType && articleType <= 56) {
                if (!CacheUtility.hasEnoughMemory()) {
                    //手机存储空间不足
                    activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
                    return;
                }
                String strUserID = SettingHelper.getInstance().ReadItem("userid");
                String articleID = "";
                if (documentBaseInfo != null) {
                    articleID = String.valueOf(documentBaseInfo.getArticleId());
                }
                if (articleID.equals("") && !TextUtils.isEmpty(artAinfResult)) {
                    try {
                        JSONObject jsonObj = new JSONObject(artAinfResult);
                        if (jsonObj.has("firstartid")) {
                            articleID = jsonObj.getString("firstartid");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(articleID)) {
                    if (!new DownloadDocumentController(strUserID).checkIsExist(articleID)) {
                        getInfoForDownloadDocumentDialog(); //登录成功后赋值
                    } else {
                        activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                    }
                } else {
                    handlerShowDownloadDocumentDialog.sendEmptyMessage(3); //获取数据异常
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadForOthers() {
        try {
            // Guests are sent to login. Documents pass type 6 so handlerLogin's case 6 can resume
            // the download.
            if (sh.ReadItem("userid").equals("0")) {
                // 未登录时将类型传给登录页，用于区分文章和文档
                int i = -1;
                if (!TextUtils.isEmpty(articleType)) {
                    i = Integer.parseInt(articleType);
                }
                // 文档需要特殊处理下
                if (51 <= i && i <= 56) {
                    Intent it = new Intent(getContext(), LoginBack.class);
                    it.putExtra("page", "article");
                    it.putExtra("type", 6);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getContext(), LoginBack.class);
                    it.putExtra("page", "article");
                    startActivity(it);
                }
            } else {
                // Logged-in users need a server ID above zero, since unpublished articles cannot
                // go offline.
                if (Integer.parseInt(artID) > 0) {
                    int i = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        i = Integer.parseInt(articleType);
                    }
                    String artType = "文章";
                    if (i == 7) {
                        artType = "思维导图";
                    }

                    // 判空
                    if (artCntResult == null) {
                        activityBase.ShowTiShi("该" + artType + "已被删除，不能离线阅读", 3000, true);
                        if (!(51 <= i && i <= 56)) {
                            return;
                        }
                    }

                    // 判断是否为文档，文档需要特殊处理下 articleType
                    if (51 <= i && i <= 56) {
                        // 检测内存
                        if (!CacheUtility.hasEnoughMemory()) {
                            activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
                        } else {
                            String userIdLocal = SettingHelper.getInstance().ReadItem("userid");
                            String strDocumentID = "";
                            if (this.documentBaseInfo != null) {
                                strDocumentID = String.valueOf(this.documentBaseInfo.getArticleId());
                            }
                            // 优先使用documentBaseInfo，没有时从artAinfResult中解析firstartid
                            if (strDocumentID.equals("") && !TextUtils.isEmpty(artAinfResult)) {
                                try {
                                    JSONObject jso = new JSONObject(artAinfResult);
                                    if (jso.has("firstartid")) {
                                        strDocumentID = jso.getString("firstartid");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(strDocumentID)) {
                                // 检查本地是否存在
                                boolean isAlreadyDown = new DownloadDocumentController(userIdLocal).checkIsExist(strDocumentID);
                                if (isAlreadyDown) {
                                    activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                                } else {
                                    getInfoForDownloadDocumentDialog();
                                }
                            } else {
                                handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                            }
                        }
                    } else {
                        // An empty download date means the article is not offline yet; only then,
                        // and with a network, does articleUtil start the single-article download.
                        if (mySingleDownLoadController.getDownLoadDateByArticleID(artID).equals("")) {
                            if (!NetworkManager.isConnection()) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            } else {
                                if (articleUtil != null) {
                                    articleUtil.DownLoadArtBySingle();
                                }
                            }
                        } else {
                            activityBase.ShowTiShi("该" + artType + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                        }
                    }
                } else {
                    activityBase.ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadForMine() {
        try {
            // Own-article download: deleted and offline states stop first.
            if (bCurrentArticleIsDelete) {
                activityBase.ShowTiShi("该文章已被删除",3000,true);
            } else {
                if (!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                } else {
                    // 判断是否为文档，文档需要特殊处理下 articleType
                    int i = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        i = Integer.parseInt(articleType);
                    }
                    String artType = "文章";
                    if (i == 7) {
                        artType = "思维导图";
                    }

                    if (51 <= i && i <= 56) {
                        // Document IDs containing "-" are local-only uploads. Unlike
                        // downloadForOthers, the ID here comes only from documentBaseInfo, without
                        // the firstartid fallback.
                        if (artID.contains("-")) {// 判断文档是否已上传
                            activityBase.ShowTiShi("该文档正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                        } else {
                            // 检测内存
                            if (!CacheUtility.hasEnoughMemory()) {
                                activityBase.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
                            } else {
                                String strDocumentID = "";
                                if (this.documentBaseInfo != null) {
                                    strDocumentID = String.valueOf(this.documentBaseInfo.getArticleId());
                                }
                                if (!TextUtils.isEmpty(strDocumentID)) {
                                    String userIdLocal = SettingHelper.getInstance().ReadItem("userid");
                                    // 检查本地是否存在
                                    boolean isAlreadyDown = new DownloadDocumentController(userIdLocal).checkIsExist(strDocumentID);
                                    if (isAlreadyDown) {
                                        activityBase.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                                    } else {
                                        getInfoForDownloadDocumentDialog();
                                    }
                                } else {
                                    handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
                                }
                            }
                        }
                    } else {
                        // For the user's own non-documents the ID must be positive, and the
                        // article must not be offline already.
                        if (mySingleDownLoadController.getDownLoadDateByArticleID(artID).equals("")) {
                            if (Integer.parseInt(artID) > 0) {
                                if (articleUtil != null) {
                                    articleUtil.DownLoadArtBySingle();
                                }
                            } else {
                                activityBase.ShowTiShi("该" + artType + "正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                            }
                        } else {
                            activityBase.ShowTiShi("该" + artType + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteArticleCircle() {
        try {
            // Runs on a worker. Quoted articles remove the reference by chat article ID. Other
            // circle articles are deleted as "artID:taskID", and their local content, download
            // cache, history and any MySingleDownLoad row are removed too. Results go to
            // handlerDeleteCircle; no network goes to handlerDelete as -1000.
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result;
                            Message msg;
                            if (circleArtIntentModel.isQuote()) {
                                result = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=deletereference"
                                        + "&groupid=" + circleArtIntentModel.getGroupID()
                                        + "&categoryid=" + circleArtIntentModel.getTaskID()
                                        + "&id=" + circleArtIntentModel.getChatArtID(), true);
                                if (!result.equals("-2000")) {
                                    JSONObject jso = new JSONObject(result);
                                    if (jso.getInt("status") == 1) {
                                        msg = new Message();
                                        deleteSuccState = true;
                                        msg.what = 1;
                                        msg.obj = artID;
                                        handlerDeleteCircle.sendMessage(msg);
                                    } else {
                                        deleteSuccState = false;
                                        handlerDeleteCircle.sendEmptyMessage(2);
                                    }
                                } else {
                                    deleteSuccState = false;
                                    // On this branch result is "-2000", so the parse sends -2000,
                                    // which handlerDeleteCircle shows as the network tip.
                                    handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(result));
                                }
                            } else {
                                result = RequestServerUtil.GetDataString("/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=del"
                                        + "&groupid=" + circleArtIntentModel.getGroupID()
                                        + "&aidlist=" + artID + ":" + circleArtIntentModel.getTaskID(), true);
                                if (!result.equals("-2000")) {
                                    JSONObject jso = new JSONObject(result);
                                    if (jso.getInt("status") == 1) {
                                        msg = new Message();
                                        deleteSuccState = true;
                                        msg.what = 1;
                                        msg.obj = artID;
                                        // 删除文章文件及离线内容
                                        CacheUtility.DeleteArticleCacheByArtID(artID);
                                        // 删除缓存的文章内容
                                        new CacheArtContentController().deleteArticleByArtID(artID);
                                        DeleteMyDownCache(artID);
                                        deleteArtFromReadHistory(artID);
                                        MySingleDownLoad msdInstance = MySingleDownLoad.getCurrInstance();
                                        if (msdInstance != null) {
                                            msdInstance.removeArticleFromUI(artID);
                                        }

                                        //若来源于历史记录
                                        if (!TextUtils.isEmpty(strIsFromReadHistory)) {
                                            EventBus.getDefault().post(new EventModel<Object>(17,Long.parseLong(artID)));
                                        }

                                        handlerDeleteCircle.sendMessage(msg);
                                    } else {
                                        deleteSuccState = false;
                                        handlerDeleteCircle.sendEmptyMessage(2);
                                    }
                                } else {
                                    deleteSuccState = false;
                                    handlerDeleteCircle.sendEmptyMessage(-2000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerDeleteCircle.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                handlerDelete.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteSuccState = false;
            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * 判断文章是否可以被编辑
     */
    public void checkCanEdit() {
        // Circle articles: quotes cannot be edited. Category "0" edits at once through code 11,
        // and other categories first ask whether the topic is closed: 13 leads to checkShare and
        // then 11, and 12 refuses. Other articles check the network (for positive IDs) and the
        // body state, then the type and the embedded media.
        try {
            if(bCurrentArticleIsDelete){
                //当前文章已被删除
                activityBase.ShowTiShi("该文章已被删除",3000,true);
                return;
            }
            if (circleArtIntentModel != null) {
                //圈子内文章
                if (circleArtIntentModel.isQuote())
                    return;
                if (categoryID.equals("0")) {
                    handlerDeleteCircle.sendEmptyMessage(11);
                } else {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkManager.isConnection()) {
                                try {
                                    String result = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=isclose&groupid=" + circleArtIntentModel.getGroupID() +"&taskid=" + circleArtIntentModel.getTaskID(),true);
                                    if (result == null || result.equals("-2000")) {
                                        //获取失败
                                        handlerDeleteCircle.sendEmptyMessage(-2000);
                                    } else {
                                        //获取成功
                                        JSONObject jo = new JSONObject(result);
                                        if (jo.isNull("status") || jo.isNull("isclose")) {
                                            handlerDeleteCircle.sendEmptyMessage(-2000); //返回结果有问题
                                        } else {
                                            int status = jo.getInt("status");
                                            if (status == 1) {
                                                int type = jo.getInt("isclose"); //0没关闭，1关闭
                                                if (type == 0) {
                                                    handlerDeleteCircle.sendEmptyMessage(13); //未关闭
                                                } else {
                                                    handlerDeleteCircle.sendEmptyMessage(12); //已关闭
                                                }
                                            } else {
                                                handlerDeleteCircle.sendEmptyMessage(status);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handlerDeleteCircle.sendEmptyMessage(-2000);
                                }
                            } else {
                                handlerDeleteCircle.sendEmptyMessage(-1000); //网络异常
                            }
                        }
                    });
                }
            } else {
                if (!NetworkManager.isConnection() && Integer.parseInt(artID) > 0) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                    return;
                }
                // With no body result, only documents and mind maps may continue to the editor.
                if (artCntResult == null) {
                    int articleTypeId = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        articleTypeId = Integer.parseInt(articleType);
                    }
                    //正文为空时只有类型51到56或7的文章可以继续
                    if (!(articleTypeId >= 51 && articleTypeId <= 56)
                            && !(articleTypeId == 7)) {
                        activityBase.ShowTiShi("该文章无法修改",3000,true);
                        return;
                    }
                } else {
                    if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")) {
                        activityBase.ShowTiShi("该文章无法修改",3000,true);
                        return;
                    }
                }

                if(articleType != null && (articleType.equals("0") || articleType.equals("1"))) {
                    // Types 0 and 1 also need a synced operation log (status 1 means a sync is
                    // pending) and all body images downloaded.
                    int clientUserOpLogStatus = cache.GetClientUserOpLogStatus(artID);
                    if(clientUserOpLogStatus != 1) {
                        if(articleUtil.ImageDownFinished){
                            boolean isCanEditVideoArt = TextUtils.equals(sh.ReadItem("iscaneditvideoart"),"1");
                            // The body markup is scanned for embedded media. Video refuses. Audio
                            // or document players on the specific image host, and inner-browser
                            // links, are allowed only when iscaneditvideoart is "1" and the user
                            // is logged in. A mind-map embed refuses, and anything else goes on to
                            // the originality check.
                            if (artCntResult.indexOf("src='img/play.png'") > -1) {
                                //包含视频
                                activityBase.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改",3000,true);
                            } else if (artCntResult.indexOf("pubimage.360doc.com") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1||artCntResult.indexOf("/documentplay.jpg") > -1)) {
                                //包含音频或者文档
                                //是否开启了文章编辑权限
                                if(isCanEditVideoArt && !(SettingHelper.getUserID().equals("0"))){
                                    getOriginalType(true);
                                }else{
                                    //包含音频视频的文章暂不支持编辑
                                    activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                                }
                            } else if (artCntResult.indexOf("showinnerBrower(") > -1) {
                                //是否开启了文章编辑权限
                                if(isCanEditVideoArt && !(SettingHelper.getUserID().equals("0"))){
                                    getOriginalType(true);
                                }else{
                                    activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                                }
                            } else if (artCntResult.indexOf("data-mindmap=") > -1 && artCntResult.indexOf("data-content=") > -1 && artCntResult.indexOf("www.360doc.com/eeg/index.aspx") > -1) {
                                //包含思维导图
                                activityBase.ShowTiShi("文章内包含思维导图\n手机端暂不支持修改",3000,true);
                            } else {
                                getOriginalType(true);
                            }
                        }else{
                            //正在加载正文
                            activityBase.ShowTiShi("正在加载正文，请稍后重试",3000,true);
                        }
                    } else {
                        //文章正在同步
                        activityBase.ShowTiShi("该文章正在同步，请稍后重试",3000,true);
                    }
                } else {
                    if (artCntResult.indexOf("src='img/play.png'") > -1) {
                        //包含视频
                        activityBase.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改",3000,true);
                    } else if (artCntResult.indexOf("pubimage.360doc.com") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1||artCntResult.indexOf("/documentplay.jpg") > -1)) {
                        //包含文档或者音频文件
                        activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                    } else if (artCntResult.indexOf("showinnerBrower(") > -1) {
                        activityBase.ShowTiShi("手机端暂不支持修改",3000,true);
                    } else {
                        int articleTypeId = -1;
                        if (!TextUtils.isEmpty(articleType)) {
                            articleTypeId = Integer.parseInt(articleType);
                        }
                        // Other types that pass the media scan may be edited only when they are
                        // documents, mind maps or type 8.
                        if ((articleTypeId >= 51 && articleTypeId <= 56)
                                || (articleTypeId == 7)) {
                            getOriginalType(true);
                        } else if(articleTypeId == 8){
                            getOriginalType(true);
                        } else {
                            activityBase.ShowTiShi("该文章无法修改",3000,true);
                        }
                    }
                }
            }
        }catch (Exception xe){
            xe.printStackTrace();
        }
    }

    /**
     * 进入编辑前的原创状态确认
     * @param isOriginalMessageShow 是否先按原创状态弹出确认框
     */
    private  void getOriginalType(boolean isOriginalMessageShow){
        // With true, an originality status of "1" (marked) or "2" (pending) asks for confirmation,
        // and its continue button calls this method with false; other statuses go on at once. With
        // false, local IDs open the editor directly. Documents whose download permission is still
        // unknown (-1) fetch it first, and everything else goes through lock().
        try {
            int artId = Integer.parseInt(artID);
            if (isOriginalMessageShow) {
                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(artId);
                // The cached row must exist. A null model throws into the catch, and no dialog or
                // editor appears.
                if ("1".equals(cacheArtContentModel.getIsOriginal())) {
                    final ChoiceDialog dialog = new ChoiceDialog(activityBase);
                    dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onRightClick(String rightClickString) {
                            getOriginalType(false);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String leftclickstring) {
                            return false;
                        }
                    });
                    dialog.setLeftText("取消").setTextColor(Color.BLACK);
                    dialog.setRightText("继续修改").setTextColor(0xFF11D16D);
                    dialog.setTitle("操作提示");
                    dialog.setContentText1("该文章已获取原创标识，修改内\n容或标题会重新进行原创审核，\n确定修改吗？");
                    dialog.show();
                } else if ("2".equals(cacheArtContentModel.getIsOriginal())) {
                    final ChoiceDialog dialog = new ChoiceDialog(activityBase);
                    dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onRightClick(String rightClickString) {
                            getOriginalType(false);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String leftclickstring) {
                            return false;
                        }
                    });
                    dialog.setLeftText("取消").setTextColor(Color.BLACK);
                    dialog.setRightText("继续修改").setTextColor(0xFF11D16D);
                    dialog.setTitle("操作提示");
                    dialog.setContentText1("该文章正在原创审核中，修改内容或标题会重新进行原创审核，确定修改吗？");
                    dialog.show();
                } else {
                    getOriginalType(false);
                }
            } else {
                if (artId < 0) {
                    // Local articles need no server lock, so the editor opens straight away on the
                    // tip handler's thread.
                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            toEditor(articleUtil);
                        }
                    });
                } else {
                    int articleTypeId = -1;
                    if (!TextUtils.isEmpty(articleType)) {
                        articleTypeId = Integer.parseInt(articleType);
                    }
                    if ((articleTypeId >= 51 && articleTypeId <= 56)) {
                        //判断是否允许下载
                        if (articleUtil.isDocumentAllowDown == -1) {
                            //请求服务器 获取是否允许下载
                            getIsDocumentAllowDownFromServer();
                        } else {
                            lock();
                        }
                    } else {
                        lock();
                    }
                }
            }
        }catch (Exception sxe){
            sxe.printStackTrace();
        }
    }

    /**
     * Fetches the document's download permission and points value, stores them on articleUtil and
     * in the content cache, then opens the editor directly on the UI thread.
     */
    private void getIsDocumentAllowDownFromServer(){
        try {
            if(NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;
                            SettingHelper sh = SettingHelper.getInstance();
                            String userid = sh.ReadItem("userid");
                            String result = "";
                            // addreadnum is 0 when the reader is the author. isgroupart is 1 only
                            // for recommended circle articles, which always count a read.
                            if (circleArtIntentModel != null) {
                                //圈子内文章
                                if (articleUtil.articleModel.getIsRecommend() == 0) {
                                    if (userid.equals(articleUtil.articleModel.getAuthorUserID())) {
                                        //作者阅读文章（圈子）
                                        result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=0", "",true);
                                    } else {
                                        //读者阅读文章（圈子）
                                        result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=1", "",true);
                                    }
                                } else {
                                    //读者阅读文章（圈子）
                                    result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=1&addreadnum=1", "",true);
                                }
                            } else {
                                //个人阅读文章（非圈子）
                                if (userid.equals(articleUtil.articleModel.getAuthorUserID())) {
                                    //作者阅读文章
                                    result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=0", "",true);
                                } else {
                                    //读者阅读文章
                                    result = RequestServerUtil.GetDataStringSupportPostGuest(url + "&isgroupart=0&addreadnum=1", "",true);
                                }
                            }
                            // An empty reply, "0" or "-2000" is treated as a network failure.
                            if ((!TextUtils.isEmpty(result)) && !result.equals("0") && !result.equals("-2000")) {
                                JSONObject object = new JSONObject(result);
                                int status = object.getInt("status");
                                if (status == 1) {
                                    if (object.has("isdocumentallowdown")) {
                                        articleUtil.isDocumentAllowDown = object.getInt("isdocumentallowdown");
                                    }
                                    if (object.has("documentdownvalue")) {
                                        articleUtil.documentDownValue = object.getInt("documentdownvalue");
                                    }
                                    //更新缓存表
                                    new CacheArtContentController().updateAllowDownloadAndValue(articleUtil.artID,articleUtil.isDocumentAllowDown,articleUtil.documentDownValue);
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toEditor(articleUtil);
                                        }
                                    });
                                } else if (status == -100) {
                                    //网络问题
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                        }
                                    });
                                }
                            } else {
                                //网络问题
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
            }
        }catch (Exception vse){
            vse.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public String getStatCode() {
        return "a5-p0";
    }

    /**
     * Asks the server for the user's originality type and the edit lock, stores the type on the
     * user record, and shows the server's message if the article is locked. Otherwise it claims
     * the lock with editartlock type 1 and opens the editor on success. Failures post the escaped
     * tip text through handlerTiShi.
     */
    private void lock() {
        if(!NetworkManager.isConnection()){
            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String strGetServerResults= RequestServerUtil.GetDataString("/ajax/article.ashx?"+ CommClass.urlparam+"&op=getoriginaltype&aid="+artID,true);
                    if(!TextUtils.isEmpty(strGetServerResults)&&!strGetServerResults.equals("-2000") ) {
                        JSONObject json = new JSONObject(strGetServerResults);//转换为json
                        if (json.getInt("status") == 1) {
                            int type = json.getInt("type");
                            int editlock = json.getInt("editlock");
                            UserInfoController controller = new UserInfoController();
                            userID = sh.ReadItem("userid");
                            // The originality type is stored for the current user before the lock
                            // check, whatever the lock result.
                            controller.updateByUserID("originalUserType",""+type,userID);

                            if(editlock == 1){
                                String strMessage = URLDecoder.decode(json.getString("message"));
                                handlerTiShi.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode,"操作提示",strMessage,"我知道了");
                                    }
                                });
                            }else {
                                if (!NetworkManager.isConnection()) {
                                    handlerTiShi.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                        }
                                    });
                                } else {
                                    // A second network check and a second request. Only status 1
                                    // from editartlock opens the editor.
                                    String strGetServerResults1 = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=editartlock&aid=" + artID + "&type=1", true);
                                    if (!TextUtils.isEmpty(strGetServerResults1) && !strGetServerResults1.equals("-2000")) {
                                        JSONObject json1 = new JSONObject(strGetServerResults1);//转换为json
                                        if (json1.getInt("status") == 1) {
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
                                                    activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                                }
                                            });
                                        }
                                    } else {
                                        handlerTiShi.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                            }
                                        });

                                    }
                                }
                            }
                        } else {
                            handlerTiShi.post(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                        }
                    });
                }

            }
        });


    }
    private void checkShare() {
        if (!NetworkManager.isConnection()) {
            handlerDeleteCircle.sendEmptyMessage(-1000);
            return;
        }

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    // The circle's group, categoryID as the task and artID ask whether the article
                    // was shared in the circle. The status goes to code 11 as arg1.
                    String urlStr = "/Ajax/fruit.ashx?" + CommClass.urlparam + "&op=isshareart&groupid=" + circleArtIntentModel.getGroupID() + "&taskid=" + categoryID+"&artid="+artID;
                    String strJson = RequestServerUtil.GetDataString(urlStr, true);
                    if (!strJson.equals("-2000")) {
                        JSONObject json = new JSONObject(strJson);
                        int status = json.getInt("status");
                        Message msg = new Message();
                        msg.arg1 = status;
                        msg.what = 11;
                        handlerDeleteCircle.sendMessage(msg);
                    } else {
                        // strJson is "-2000" here, so the parsed code is -2000, shown as the
                        // network tip.
                        handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(strJson));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
                }

            }
        });
    }

    public boolean judgeArticleIsReferFromMe(){
        // True only for a circle article whose cached recommend status is 0 (a reference) and
        // whose author is the current user. collect uses it to stop silently.
        boolean bool = false;
        try {
            if(circleArtIntentModel!= null){
                CacheArtContentController controller = new CacheArtContentController();
                int nCircleSynchronousRecom = controller.getIsRecommendByArtID(Integer.parseInt(artID));
                if(nCircleSynchronousRecom == 0){
                    if (articleUtil!=null) {
                        CacheArtContentModel artCon = articleUtil.getArticleModel();
                        userID = SettingHelper.getUserID();
                        if (artCon != null && userID.equals(articleUtil.getArticleModel().getAuthorUserID())) {
                            bool = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
   }

    public void refreshReward(){
        try{
            if(articleUtil != null){
                // Redraws the reward section when articleUtil exists; event 62 also lands here.
                articleUtil.showReward();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Checks on a worker whether this article can receive a tip. The status is sent as what and
     * cantip (default 0) as arg1 to payHandler. An empty reply sends -100, and an exception is
     * only logged.
     */
    public void showPayLayout(){
        try{
            if(NetworkManager.isConnection()==false){
                payHandler.sendEmptyMessage(-100);
                return;
            }

            final String host = getResources().getString(R.string.app_account_api_host);

            // The ID is captured before the request so payHandler can tell whether the page still
            // shows the same article.
            toPayArtID = artID;

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{

                        String url=host + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=artcantip&aid="+artID;
                        String strResult = RequestServerUtil.GetDataStringWithHost(url, true);

                        MLog.i("get server pay result:", strResult);

                        if(!TextUtils.isEmpty(strResult)) {

                            JSONObject json = new JSONObject(strResult);
                            int cantip = 0;
                            if(!json.isNull("cantip")){
                                cantip = json.getInt("cantip");
                            }

                            int status=json.getInt("status");
                            Message msg=new Message();
                            msg.what=status;
                            msg.arg1 = cantip;
                            payHandler.sendMessage(msg);
                        } else {
                            payHandler.sendEmptyMessage(-100);
                        }
                    }catch (Exception ex){
                        MLog.i("PAY_GET","异常："+ex.getMessage());
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void dealFollow() {
        // Follow handling lives in articleUtil; nothing happens before it exists.
        if(articleUtil != null){
            articleUtil.dealFollow();
        }
    }

    /**
     * 文章类型在51到56之间时为文档
     */
    public boolean isDocument() {
        int type = -1;
        if(!TextUtils.isEmpty(articleType)){
            type = Integer.parseInt(articleType);
        }
        return 51 <= type
                && type <= 56;
    }

    /**
     * Shows the author strip only when the lock-circle flag is set and the model has an ID, name
     * and photo. A model whose toString matches the tagged one is skipped. Follow is hidden for
     * the user's own articles and in young or simple mode. The verify icon prefers organization
     * over interest or profession verification.
     */
    public void showOwnerDetail(final boolean isLockCircle,final UserDataModel model){
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isLockCircle && model != null && !TextUtils.isEmpty(model.getUid())
                            && !TextUtils.isEmpty(model.getUnName())
                            && !TextUtils.isEmpty(model.getUphoto())){
                        llOwnerDetail.setVisibility(View.VISIBLE);
                        Object object = llOwnerDetail.getTag();
                        if(object instanceof UserDataModel){
                            UserDataModel userModel = (UserDataModel) object;
                            // Identical models are detected by toString, so a redraw happens only
                            // when some printed value changed.
                            if(userModel.toString().equals(model.toString())){
                                return;
                            }else {
                                llOwnerDetail.setTag(model);
                            }
                        }else {
                            llOwnerDetail.setTag(model);
                        }

                        userID = sh.ReadItem("userid");
                        if(userID.equals(model.getUid()) || youngMode || CommClass.isSimpleMode()){
                            ivFollowOwner.setVisibility(View.GONE);
                        }else {
                            ivFollowOwner.setVisibility(View.VISIBLE);
                            updateFollowStatus(model.getIsFollow());
                        }
                        if(model.getIsOrganizationVerify() == 1){
                            //显示图标
                            ivVerifyIcon.setVisibility(View.VISIBLE);
                            ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                        } else if(model.getIsInterestVerify() == 1 || model.getIsProfessionVerify() == 1){
                            //显示图标
                            ivVerifyIcon.setVisibility(View.VISIBLE);
                            ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                        }else {
                            ivVerifyIcon.setVisibility(View.GONE);
                        }
                        // The avatar is loaded with rounded corners of 15 dp converted to pixels.
                        ImageLoader.getInstance().displayImage(model.getUphoto(),ivOwnerHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(),15)));
                    }else {
                        llOwnerDetail.setVisibility(View.GONE);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the state in the tagged model first so later theme switches redraw it. The icon then
     * follows the state: 0 follow, 1 following, 2 follow back, 3 mutual; 1 and 3 have night
     * variants. Any other value leaves the icon unchanged.
     */
    public void updateFollowStatus(int type) {
        try{
            Object object = llOwnerDetail.getTag();
            if(object instanceof UserDataModel){
                UserDataModel model = (UserDataModel) object;
                model.setIsFollow(type);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        switch (type) {
            case 0:
                try{
                    //+关注
                    ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow);
                }catch (Exception ex){ex.printStackTrace();}
                break;
            case 1:
                //已关注
                try{
                    if (activityBase.IsNightMode.equals("0")) {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_selected);
                    } else {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_selected_1);
                    }
                }catch (Exception ex){ex.printStackTrace();}
                break;
            case 2:
                try{
                    //回关
                    ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_back);
                }catch (Exception ex){ex.printStackTrace();}
                break;
            case 3:
                //互相关注
                try{
                    if (activityBase.IsNightMode.equals("0")) {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_each_selected);
                    } else {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_each_selected_1);
                    }
                }catch (Exception ex){ex.printStackTrace();}
                break;
        }

    }

    /**
     * 下载状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadDocumentStatusChange(EventModel<DownloadDocumentModel> model) {
        try{
            if(model != null){
                // Event 57 carries a document's new download state to the helper.
                if(model.getEventCode() == 57 && articleUtil != null){
                    articleUtil.onDownloadDocumentStatusChange(model.getData());
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReward(EventModel eventModel) {
        // Event 62 asks for the reward section to be redrawn.
        if(eventModel.getEventCode() == 62){
            refreshReward();
        }
    }

    @Override
    public void onResume() {
        // While the pay confirm step is showing, the pay patch checks the payment again.
        if(paylayoutview != null && paylayoutview.getConfirmShow() == true){
            paylayoutview.resumeCheck();
        }
        try {
            if(articleUtil!= null){
                articleUtil.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Extras are saved on every resume so the page can be found again as the last article
        // read.
        saveIntentData();
        super.onResume();
        updateStatusBar();
    }
    // 保存intent中的参数
    public void saveIntentData(){
        // Runs on a worker and skips circle launches. Every extra is stored, with artID and itemid
        // replaced by the current field values, so a circle rewrite or later change of the IDs is
        // what gets saved.
        try{
            MyApplication.executeInThreadPool(() -> {
                try{
                    Bundle bundle = activityBase.getIntent().getExtras();
                    if(bundle!= null && !bundle.isEmpty() && circleArtIntentModel == null){
                        JSONObject json = new JSONObject();
                        Set<String> set = bundle.keySet();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            if(TextUtils.equals("artID", key)){
                                json.put("artID",artID);
                                continue;
                            }else if(TextUtils.equals("itemid", key)){
                                json.put("itemid",itemID);
                                continue;
                            }
                            json.put(key,bundle.get(key));
                        }
                        sh.WriteItem("lastArticle",json.toString());
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(EventModel<String> eventModel) {
        try{
            // Event 1 means the login state changed, and the user info is reloaded.
            if(eventModel.getEventCode() == 1){
              // 判断登录状态，需要重新获取用户信息
				updateUser();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // listen to speech status change
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechContentChanged(EventModel<String> eventModel) {
        try{
            if(eventModel.getEventCode() == 87){
                // arg1 2 clears the icon whatever the data holds; otherwise the icon is selected
                // only when the speaking article's ID equals artID.
                if(eventModel.getArg1() == 2L) {
                    ivSpeech.setSelected(false);
                }else {
                    if(TextUtils.equals(eventModel.getData(),artID)) {
                        ivSpeech.setSelected(true);
                    }else {
                        ivSpeech.setSelected(false);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // check the current speech to update the speech button
    private void checkSpeeching(){
        try {
            SpeechContentModel model = SpeechFloatManager.INSTANCE.getCurrentModel();
            // Selected only when the current speech model is an ArticleSpeechModel with this
            // artID; init calls this last.
            ivSpeech.setSelected((model instanceof ArticleSpeechModel) && TextUtils.equals(model.getID(),artID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
