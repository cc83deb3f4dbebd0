/*
 * Shows one or more articles as swipeable pages, each backed by an ArticleUtil that owns a page
 * view and its web content. onCreate works out the list of item ids and the item-to-article map
 * from the intent or from the screen that opened it, then AddView inflates the first page and
 * registers its ArticleUtil by name. Menu, share, collect, edit, delete and offline download
 * actions start here, do their network or database work on MyApplication's thread pool and post
 * results back to Handlers that switch on msg.what. A static stack of open Article screens lets
 * font, eye-mode and brightness changes reach every open page, and finish or onDestroy take each
 * screen off that stack and release its pages.
 */
package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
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
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.adapter.ArticleViewPagerAdapter;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ArticleCollectPopUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.DownloadDocumentDialog;
import com.obvetro.client.widget.PayLayout;
import com.obvetro.client.widget.ScrollableViewpager;
import com.obvetro.client.widget.speech.CustomSpeechLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.content.Intent;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import org.json.JSONArray;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.fragment.OriginalHotFragment;
import com.obvetro.client.activity.util.CirclesTaskArtListUtil;
import com.obvetro.client.model.ArticleSpeechModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.SpeechCallback;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.Set;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ArticleShareDialog;
import com.umeng.analytics.MobclickAgent;
import java.util.Iterator;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import com.obvetro.client.widget.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.LocalStorageUtil;
import com.umeng.socialize.UMShareAPI;
import java.net.URLDecoder;
import android.content.Context;
import android.content.IntentFilter;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.model.DocumentInfoWithSysConfig;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.util.DocumentHttp;
import com.obvetro.client.util.MyActivityManager;
import android.os.Build;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import android.view.MotionEvent;
import com.obvetro.client.model.SpeechContentModel;

//文章显示
/**
 * Article screen that pages through articles in a ViewPager, keeping one ArticleUtil per page,
 * keyed by name in articleUtilMap. The Handler fields below use the no-argument constructor, so
 * they bind to the Looper of the thread that builds this activity and run their work on it.
 *
 * Article reader paged with a ViewPager. Every handler here is created with the no-argument
 * constructor during construction, so it runs on the thread that built the activity.
 *
 * A pager of article pages. Each page has its own ArticleUtil, kept by name in the lists and maps
 * below.
 *
 * Article screen. Handles offline download, the edit check and circle deletion, and listens for
 * ViewPager page changes. Article types 51 to 56 are treated as documents everywhere in this
 * class, and type 7 is shown as a mind map.
 */

public class Article extends ActivityBase implements ViewPager.OnPageChangeListener{

    /**
     * Static, so it is shared by every Article instance in the process.
     *
     * Static, so the stack is shared by every Article instance.
     *
     * Shared by every open Article screen. changeFont and changeEyeMode walk this stack so a
     * display change reaches all open article pages, not just this one.
     */
    private static Stack<Article> articles = new Stack();  // 用stack保存activity列表 //打开的文章页
    // 判断正在显示的activity
    static Article currArt = null;
    /**
     * Set by registerNetworkChangeListener and unregistered in onDestroy. If registration failed
     * it stays null, and the unregister call in onDestroy throws into its own catch.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * 所属频道分类
     */
    public String cid = null;  //来自分类页面id
    public String userName;
    public String strSource = "";
    RelativeLayout lay_Menu;
    //菜单按钮
    AutoAlphaImageButton btn_Menu;
    ImageView introduce_arrow_class;
    public String artTit;



    /**
     * 文章id
     *
     * Holds a decimal integer. It is parsed with Integer.parseInt and sent as aid in the requests.
     */
    public String artID = null;
    /**
     * Taken from the intent and turned into "" when missing. Circle editing treats "0" as a case
     * that needs no open-topic check, and checkShare sends it as the task id.
     */
    public String categoryID;
    /**
     * Maps an article id to the name its ArticleUtil is stored under. getCurArtUtilObject uses it
     * to find a page by article id; names that contain "hs" are looked up in articleUtilMapHS, all
     * others in articleUtilMap.
     */
    public HashMap<String, String> articleIDItemID = new HashMap<String, String>();
    // 记录每篇文章对象
    public HashMap<String, ArticleUtil> articleUtilMap = new HashMap<String, ArticleUtil>();
    /**
     * Used instead of articleUtilMap when cid is "-50". AddView builds its keys as "hs" + item id
     * + "_" + user id, so a page for item 42 and user 7 is stored as "hs42_7".
     */
    public HashMap<String, ArticleUtil> articleUtilMapHS = new HashMap<String, ArticleUtil>();
    /**
     * Keeps the page names in the order AddView created them. AddView checks contains before
     * adding, so a name appears at most once. setArticleUtilsHTML, ClosePage and onDestroy walk
     * this list to reach every page.
     */
    public ArrayList<String> articleUtilList = new ArrayList<String>();
    public ArrayList<String> articleUtilListHS = new ArrayList<String>();
    /**
     * The same list instance is handed to ArticleViewPagerAdapter in onCreate, so appending here
     * and calling notifyDataSetChanged is how a new page reaches the pager.
     */
    public ArrayList<View> aViews = new ArrayList<View>();  //用来保存视图View

    /**
     * Numeric type kept as a string and parsed with Integer.parseInt wherever it is tested. An
     * empty value skips the type checks. "0" and "1" are the editable article types in
     * checkCanEdit.
     */
    public String articleType;

    /**
     * Created in onCreate. Both download paths ask it for the stored download date, and a
     * non-empty date means the article was already taken offline.
     */
    public MySingleDownLoadController mySingleDownLoadController;

    //文章的id
    public String itemID;
    /**
     * Scratch values that AddView sets for the page it is building. They describe that page, not
     * necessarily the one on screen.
     */
    public String currItemID;
    public String currArtID;

    //当前显示的划线id
    public String highlightId;

    /**
     * Non-null only when the intent carries a "circle" extra. Delete, edit, share, collect and
     * list-building then take their circle branches, and cid is forced to "-60".
     */
    private CircleArtIntentModel circleArtIntentModel;
    /**
     * 控件资源
     */
    public ScrollableViewpager viewpager;
    /**
     * 分享 和更多
     */
    UmShareUtil umShareUtil;
    ArticleUtil stop;

    String strCurThemeTagIndex;
    /**
     * Filled from "shareurl" by checkShareArticle's status request. shareArticle prefers it over
     * artUrl when it is non-empty.
     */
    private String artShareUrl = "";
    /**
     * Filled from "shareurlweixin". shareArticle uses it instead of the general link for share
     * types 2 and 3 when it is non-empty.
     */
    private String artShareUrlWeixin = ""; //微信分享链接
    /**
     * Content checks throughout this class treat null as deleted except for document types (51 to
     * 56). An empty string or the fixed "-1…" and "-2…" status marker strings block edit, share
     * and collect.
     */
    public String artCntResult;  //正文返回值 //需要的文章内容原始数据
    public String artAinfResult;  //需要的文章信息数据
    /**
     * A two-way map of collected article ids for the current user, stored in
     * CommClass.userIDResaveArtID under the user id. Both the original id and the new copy's id
     * are keys, each pointing at the other.
     */
    public HashMap<String, String> ResaveArtID = null;
    /**
     * Set to the current time when the address list is opened. onRequestUserList only acts on an
     * event whose arg1 equals this value, so a user list chosen for some other screen is ignored.
     */
    private long shareToLibraryRequestCode;
    /**
     * 夜间app是否开启护眼模式
     */
    public String articleEyeMode; //文章护眼模式 //阅读模式
    public String artshowlayoutsavenum;

    private ImageView ivComment;  //评论
    private FrameLayout flComment;

    /**
     * Hidden in onCreate and shown by payHandler. ClosePage hides it first and returns, so back
     * only leaves the screen once the panel is gone.
     */
    private PayLayout paylayoutview;  // 赏文面板
 /**
  * The delete helpers it is passed to split on commas, so it may hold one id or a comma-separated
  * list. It is written before the cleanup task starts because that task reads the field when it
  * runs.
  */
 private String strArtsToDeleteMySingleDownload = "";  //待删除缓存的文章ID
    private CustomSpeechLayout customSpeech;
 /*删除*/
 boolean deleteSuccState = false;  //标识删除文章操作是否完成
    /**
     * Its selected state marks that SpeechFloatManager is reading this article. checkSpeeching and
     * onSpeechContentChanged set it, and tapping the speech button while it is selected opens
     * SpeechActivity instead of starting a new reading.
     */
    public ImageView ivSpeech;  //朗读图标
 RelativeLayout lay_Speech;
    private LinearLayout llOwnerDetail;
    private ImageView ivOwnerHead;
    private AppCompatImageView ivVerifyIcon;
    private TextView tvOwnerName,tvOwnerFans;
    private ImageView ivOwnerVip,ivFollowOwner;  // 关注图标按钮
    public TextView tvCommentCount;

    /**
     * Set through setDocumentBaseInfo. The document download paths take the article id and file
     * size from it; when it is null they post a failure code instead.
     */
    DocumentBaseInfo documentBaseInfo;
    public String fatherActivityName;

    ImageView ImageFromCircle;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it also serves as a way to run Runnables on the UI thread from pool threads, as lock and
     * getOriginalType do with post. Code 2 ignores a null or empty text.
     */
    private Handler handlerTiShi = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 2:
                        if (msg.obj == null || msg.obj.equals("")) {
                            break;
                        }
                        ShowTiShi(msg.obj.toString(), 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Handler handlerRefreshTopICO = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;
                case 2:

                    break;
            }
        }
    };
    /**
     * Only code 1 does anything: it runs the page's SendFlower script, and only when the page's
     * memory has not been released. handlerLogin code 5 sends it after login.
     */
    public Handler handlerFlower = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (articleUtil != null && !articleUtil.IsMemoryReleased) {
                        articleUtil.myWebViewArt.loadUrl("javascript:SendFlower();");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    };

    // 收藏文章的结果：1 为带 status 和 url 的 JSON，2 为网络异常，3 为状态码
    public Handler handlerResaveartReciver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // A positive status is the id of the new copy. Example: status "812" and arg1
                    // 500 record the pair 500/812 through handlerartidCollection, hide the tip and
                    // loading layers, show the collect pop-up, then call
                    // ResaveArtToMyLibrary("812", url, "500") to copy the local cached data.
                    // Integer.parseInt throws on a non-numeric status, and the outer catch ends
                    // the message quietly.
                    case 1: {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String status = jsonObject.getString("status");
                        String url = jsonObject.getString("url");
                        if (Integer.parseInt(status) > 0) {
                            try {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = status;
                                handlerartidCollection.sendMessage(message);
                                if (layout_rel_tishi != null) {
                                    layout_rel_tishi.setVisibility(View.GONE);
                                }
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.GONE);
                                }
                                new ArticleCollectPopUtil(getActivity(), getCurrArticleUtilInstance(currArticleUtilName, cid).getArticleModel().getFirstArtID(), ResaveToCategoryName,
                                        (ArrayList<com.obvetro.client.model.MoreArticleModel>) getCurrArticleUtilInstance(currArticleUtilName, cid).getMoreArticleModels()).popup();
                                ResaveArtToMyLibrary(status, url, Integer.toString(msg.arg1));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status.equals("-1")) {
                            ShowTiShi("文章收藏失败", 3000, true);
                        } else if (status.equals("-2")) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg.obj.toString();
                            handlerartidCollection.sendMessage(message);
                            ShowTiShi("你已经收藏过该文章", 3000, true);
                            ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                            if (au != null) {
                                au.tvCollectCount.setText("已转藏");
                            }
                        } else if (status.equals("-3")) {
                            ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000, true);
                        } else if (status.equals("-4")) {
                            ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000, true);
                        } else if (status.equals("-5")) {
                            ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                        } else if (status.equals("-6")) {
                            ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                        } else if (status.equals("-7")) {
                            ShowTiShi("已被封号", 3000, true);
                        } else if (status.equals("-8")) {
                            ShowTiShi("对不起，文章尚未通过审核", 3000, false);
                        }
                        break;
                    }
                    case 2:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    // Here msg.obj holds a bare status string rather than JSON. A positive status
                    // records the pair and shows the pop-up but does not call
                    // ResaveArtToMyLibrary. Codes -1000 to -7000 each map to their own message.
                    case 3: {
                        String status = msg.obj.toString();
                        if (Integer.parseInt(status) > 0) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = status;
                            handlerartidCollection.sendMessage(message);
                            if (layout_rel_tishi != null) {
                                layout_rel_tishi.setVisibility(View.GONE);
                            }
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                            new ArticleCollectPopUtil(getActivity(), getCurrArticleUtilInstance(currArticleUtilName, cid).getArticleModel().getFirstArtID(), ResaveToCategoryName,
                                    (ArrayList<com.obvetro.client.model.MoreArticleModel>) getCurrArticleUtilInstance(currArticleUtilName, cid).getMoreArticleModels()).popup();
                        } else if (status.equals("-1")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-2")) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = status;
                            handlerartidCollection.sendMessage(message);
                            ShowTiShi("你已经收藏过该文章", 3000, true);
                            ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                            if (au != null) {
                                au.tvCollectCount.setText("已转藏");
                            }
                        } else if (status.equals("-3")) {
                            ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试", 3000, true);
                        } else if (status.equals("-4")) {
                            ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏", 3000, true);
                        } else if (status.equals("-5")) {
                            ShowTiShi("该文章已被删除，不能收藏", 3000, true);
                        } else if (status.equals("-6")) {
                            ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                        } else if (status.equals("-7")) {
                            ShowTiShi("已被封号", 3000, true);
                        } else if (status.equals("-8")) {
                            ShowTiShi("对不起，文章尚未通过审核", 3000, true);
                        } else if (status.equals("-1000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-2000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-3000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-4000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-5000")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else if (status.equals("-6000")) {
                            ShowTiShi("地址错误", 3000, true);
                        } else if (status.equals("-7000")) {
                            ShowTiShi("你的安卓版本不支持播放flash", 3000, true);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public String saveDate;
    /**
     * Set by ResaveArtToMyLibrary to the image path returned after copying the old article's
     * images under the new article id.
     */
    public String artReplaceImagepath;  //再保而来的图片路径

    private ImageView imgTryRefresh;  //重新加载图标
    private TextView txtTryRefresh;  //网络错误或已下架
    private Button btnTryRefresh;  //重新加载
    private RelativeLayout relativelayout_TryRefresh;
    private RelativeLayout layout_rel_return;
    private RelativeLayout layout_rel_refresh;
    public FrameLayout layout_frame;

    //标记位用于区分当前文章来源
    /**
     * 文章来源页面
     */
    public String artFromPage = "";
    //下载收藏文章时使用的分类id
    /**
     * Default target category until handlerResave replaces it with the chosen one.
     *
     * 再保存到其他分类页面相关属性
     */
    public String ResaveToCategoryID = "-1000";
    //下载收藏文章时使用的分类名称
    public String ResaveToCategoryName = "待分类";
    /**
     * 是否是从首页点击文章阅读标志
     */
    public String isFromHomePage = null;

    /**
     * Built once in onCreate. deleteArticle rewrites its text before each show, and its right
     * button chooses between circle delete, local-only delete and server delete.
     */
    private ChoiceDialog deleteChoiceDialog;
    /**
     * 文档下载对话框
     */
    private DownloadDocumentDialog downloadDocumentDialog;

    /**
     * 存文人
     */
    public String strSaverUserName = "";//收藏者userName
    /**
     * An empty value counts as no saver. isMyArticle then treats a "mysingledownload" article as
     * the user's own, and downloadArticle picks the "mine" path.
     */
    public String strSaverUserID = "";//收藏者userID
    /**
     * 转存分享人
     */
    public String strFromUserName = "";//转发者userName
    public String strFromUserID = "";//转发者userID
    public String saverNum = "0";//收藏数
    public String isOriginal = "0";//是否原创文章
    public int iThreadNum = 2;

    /**
     * Permission level as a string. checkShareArticle refuses "3", allows only the author's circle
     * share for "1" and "2", and asks the server in every other case. collect requires "0" for
     * circle articles. refreshByMessage updates it for messages 949 and 950.
     */
    public String permission;  //权限

    /**
     * When non-empty, onCreate limits the list to the single opening item and UPLoadData never
     * asks for more.
     */
    public String strIsFromReadHistory = "";

    /**
     * The default share link when no server share link was fetched. ResaveArtToMyLibrary also
     * searches for this value inside artAinfResult to replace it with the new copy's link.
     */
    public String artUrl = "";  //文章原链接
    /**
     * Code 1 stores a non-empty msg.obj as rcount and pushes rcount into the current page through
     * its upDataRef script; an empty text keeps the previous count. Code 2 only reads the comment
     * count from the page's model into rcount and does not update the page.
     */
    public Handler handlerRef = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        String s = (String) msg.obj;
                        if (!TextUtils.isEmpty(s)) {
                            Article.this.rcount = s;
                        }
                        ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                        if (au != null) {
                            if (!au.IsMemoryReleased) {
                                au.myWebViewArt.loadUrl("javascript:upDataRef(\"" + Article.this.rcount + "\");");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:try {
                    ArticleUtil au = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (au != null) {
                        CacheArtContentModel articleModel = au.getArticleModel();
                        if(articleModel!=null){
                            rcount = String.valueOf(articleModel.getCommentNum());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                    break;
            }
        }
    };

    /**
     * Reset to "0" in onCreate and changed by handlerRef.
     */
    public String rcount;
    /**
     * Only written, by AddView, for cid "-50" pages.
     */
    public ArrayList<String> currUtilListHS = new ArrayList<String>();
    // 区分文章唯一标识
    public String currArticleUtilName = null;//当前页面的articleutil名字 // 存储当前articleUtil对象name
    public HashMap<Integer, ImageView> imageThemeHaspMap = new HashMap<Integer, ImageView>();
    public String bigImagePath = "";

    ArticleUtil artUtilSelected = null;
    /**
     * Null while onCreate builds the first page, so AddView's null check skips
     * notifyDataSetChanged on that first call.
     */
    ArticleViewPagerAdapter viewPagerAdapter = null;

    /**
     * Set from "documenturl" in the deduct-value reply. readyDownloadDocument appends "&fromapp=1"
     * to it to form the download address.
     */
    String strDocumentUrl = "";
    String strExtension = "";

    /**
     * Touch coordinates saved by dispatchTouchEvent on down (x1, y1) and up (x2, y2).
     */
    float x1;
    float y1;
    float x2;
    float y2;

    /**
     * Set by refreshByMessage when a type 936 message lists the current article id. It then blocks
     * the menu, delete, edit and "mine" download.
     */
    public boolean bCurrentArticleIsDelete = false;

    /**
     * Read from the "NotLoadImg" setting and set to "-1" when missing or empty.
     */
    public String WifiDownArtImage;

    /**
     * Code 1 carries the server status as msg.obj and the share platform in arg1. Only "1" goes on
     * to shareArticle. checkShareArticle sends "-1" whenever its request fails, so a failed check
     * also shows the under-review message.
     */
    public Handler handlerShare = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        String s = msg.obj.toString();
                        if (s == null || s.equals("") || !s.equals("1")) {
                            ShowTiShi("对不起，文章正在审核中，无法分享", 3000, true);
                            return;
                        }
                        shareArticle(msg.arg1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Hides the loading layer before every code. Code 1 posts EventModel 17 with the article id,
     * removes both directions of the collect pairing, and closes the page after 3 s; postDelayed
     * here is this Handler's own method. Failure codes re-enable the menu so the user can try
     * again, and -3 shows the server's message in a dialog.
     */
    public Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                switch (msg.what) {

                    case 1:
                        try {
                            EventBus.getDefault().post(new EventModel(17, Long.parseLong(artID)));
                            Article.this.ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                            if (ResaveArtID != null) {
                                String tem = ResaveArtID.get(msg.obj.toString());
                                ResaveArtID.remove(msg.obj.toString());
                                ResaveArtID.remove(tem);
                            }
                            ShowTiShi("删除成功", 3000, false);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ClosePage();
                                }
                            }, 3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;

                    case -2000:
                        ShowTiShi("删除失败", 3000, false);
                        SetButtonEnable(true);
                        break;

                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        SetButtonEnable(true);
                        break;

                    case -3:
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * True when the setting "youngMode_" plus the user id is non-empty. It hides speech, comments,
     * the follow button, the owner and VIP taps, and the study-circle and friend share entries.
     */
    public boolean youngMode = false;

    /**
     * Margin for loading more. UPLoadData asks for more when viewCount + lastPageNumber reaches
     * the items left from listIndex. Example: 30 ids and listIndex 5 leave 25, so the request
     * fires once viewCount is 15 or more.
     */
    int lastPageNumber = 10;

    int selectPositionIndex = -1;
    boolean IsChangSelect = false;
    /**
     * When true, AddView returns null for any call that would append a page to the pager.
     */
    boolean IsEnd = false;
    //主要存放列表的id
    ArrayList<String> listArrayItemID = null;  //删除文章Tag计数
    //主要存放列表的id和artid
    HashMap<String, String> listHashMapIDS = null;
    /**
     * Read only by AddView when cid is "-50". A matching item id overrides the article id taken
     * from listHashMapIDS and marks the ArticleUtil to force that id.
     */
    HashMap<String, String> listHashMapFirstArtIDS = null;

    /**
     * arg1 is the old id and arg2 the new one. The list entry is replaced at the same index, so
     * page order holds: [7, -3, 9] with -3→812 becomes [7, 812, 9]. The map entry is re-keyed to
     * the new id and mapped to itself, so "-3" becomes "812"→"812".
     */
    public Handler handlerUpdateArtID = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                String strOldID = Integer.toString(msg.arg1);
                String strNewID = Integer.toString(msg.arg2);
                if (listArrayItemID != null) {
                    if (listArrayItemID.contains(strOldID)) {
                        int index = listArrayItemID.indexOf(strOldID);
                        listArrayItemID.remove(strOldID);
                        listArrayItemID.add(index, strNewID);
                    }
                }
                if (listHashMapIDS != null) {
                    if (listHashMapIDS.containsKey(strOldID)) {
                        listHashMapIDS.remove(strOldID);
                        listHashMapIDS.put(strNewID, strNewID);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    /**
     * Set true when a read-room load-more starts, which stops UPLoadData's threshold test from
     * firing again while it stays true.
     */
    boolean isUPRefreshData = false;

    //主要定位位置
    int listIndex = 0;
    /**
     * Number of pages appended in order (AddView with index -1). The page added while it is 0 is
     * the one loaded at once.
     */
    int viewCount = 0;

	public CircleArtIntentModel getCircleArtIntentModel() {
		return circleArtIntentModel;
	}

	/***
	 * 删除文章消息处理句柄
	 */
	public Handler handlerDeleteCircle = new Handler() {



		// Runs on the main thread. Negative codes are network failures. 1 is a successful delete,
		// 2 a failed delete, 12 a closed topic, 13 an open topic that moves on to checkShare, and
		// 11 the share status that decides how the editor is opened.
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == -2000) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else if (msg.what == -1000) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else if (msg.what == -100) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else if (msg.what == 1) {
					// Tells whichever circle list opened this article, chosen by getFromPage, to
					// drop the row, by sending code 2 with the article id to that screen's
					// handlerDelete.
					Message message = new Message();
					message.what = 2;
					message.obj = artID;
					if (circleArtIntentModel.getFromPage().equals("circlesartfolderlist") && CirclesArtFolderList.getCurrInstance() != null) {
						CirclesArtFolderList.getCurrInstance().handlerDelete.sendMessage(message);
					} else if (circleArtIntentModel.getFromPage().equals("circlesartlist") && CirclesArtList.getCurrInstance() != null) {
						CirclesArtList.getCurrInstance().handlerDelete.sendMessage(message);
					}else if(circleArtIntentModel.getFromPage().equals("circlestaskartlistutil")&& CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil!=null){
						CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil.handlerDelete.sendMessage(message);
					}


					// Clears both directions of the collect pairing so a deleted article no longer
					// reads as collected.
					ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
					if (ResaveArtID != null) {
						String ar = ResaveArtID.get(msg.obj.toString());
						ResaveArtID.remove(msg.obj.toString());
						ResaveArtID.remove(ar);
					}
					ShowTiShi("删除成功", 3000);
					// A new Handler made here binds to the main thread, since handleMessage runs
					// there. The page closes after 2 s so the success tip can be seen first.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							ClosePage();
						}
					}, 2000);

				} else if (msg.what == 2) {
					ShowTiShi("删除失败", 3000);
					SetButtonEnable(true);
				} else if (msg.what == 12) {
					ShowTiShi("主题已关闭，不能修改", 3000);
					return;
				} else if (msg.what == 13) {
					checkShare();
				}

				/***
				 * 修改文章在编辑框打开
				 */
				else if (msg.what == 11) {
					if (!NetworkManager.isConnection()) {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						return;
					}
					// Only article types "0" and "1" with loaded content reach the editor. The
					// share status in arg1 becomes the model's isShared: arg1 1 gives 0, and any
					// other value gives 1.
					if (artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")) {
						ShowTiShi("该文章无法修改", 3000);
					} else {
						if (articleType.equals("0") || articleType.equals("1")) {
							ArticleUtil articleUtil = Article.this.getCurrArticleUtilInstance(currArticleUtilName,cid);
							// The editor needs the page's images downloaded first; until then the
							// user is asked to retry.
							if (articleUtil.ImageDownFinished) {
								int isShared = 1;
								if (msg.arg1 == 1)
									isShared = 0;
								circleArtIntentModel.setIsShared(isShared);
								Intent intent = new Intent();
								intent.putExtra("editType", "2");
								intent.putExtra("artType", articleType);
								intent.putExtra("permission", Integer.parseInt(permission));
								intent.putExtra("circle", circleArtIntentModel);
								intent.putExtra("articleUtilName", currArticleUtilName);
								intent.setClass(getActivity(), EditorActivity.class);
								startActivity(intent);
							} else {
								Article.this.ShowTiShi("正在加载正文，请稍后重试", 3000);
							}
						} else {
							ShowTiShi("该文章无法修改", 3000);
						}
					}
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		};

	};

	public Handler handlerList = new Handler() {

		public void handleMessage(android.os.Message msg) {
		};

	};
	/**
	 * The article id captured when a folder is chosen. handlerartidCollection pairs it with the
	 * new copy's id, and ImageAnimation runs only if the screen still shows this article.
	 */
	private String resArtid = "";

	/***
	 * 主题收藏文章处理句柄
	 */
	public Handler handlerResave = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				// arg1 is the chosen category id, obj its name and arg2 a type passed through. The
				// category is kept for the pop-up and for ResaveArtToMyLibrary, then the page's
				// resaveArt script is called with the captured article id and the type.
				if (msg.what == 1) {
					Article.this.userID = Article.this.sh.ReadItem("userid");
					Article.this.UserCodeValue = Article.this.sh.ReadItem("usercode");
					Article.this.resArtid = Article.this.artID;
					Article.this.ResaveToCategoryID = Integer.toString(msg.arg1);
					Article.this.ResaveToCategoryName = msg.obj.toString();
					int type = msg.arg2;
					ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
					if (articleUtil != null)
						articleUtil.myWebViewArt.loadUrl("javascript:resaveArt(\"" + resArtid + "\",\"" + type + "\");");
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		};

	};

	/***
	 * 收藏成功后记录文章编号对应关系
	 */
	public Handler handlerartidCollection = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.what == 1) {
					// Records the pair in both directions and never overwrites an existing key.
					// Example: resArtid "500" and obj "812" add "812"→"500" and "500"→"812".
					// collect later finds "500", looks up "812", finds that key too, and reports
					// the article as already collected.
					if (CommClass.userIDResaveArtID.containsKey(SettingHelper.getUserID())) {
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
					CommClass.userIDResaveArtID.put(SettingHelper.getUserID(), ResaveArtID);
					if (resArtid.equals(artID)) {
						ImageAnimation();
					}
				}
			} catch (Exception er) {
				er.printStackTrace();
			}

		};

	};

    /**
     * Resumes the action that needed a login. The LoginBack intents in this class pass a matching
     * "type": collect passes 3, handlerCir code 4 passes 4, and downloadForOthers passes 6 for
     * documents.
     */
    public Handler handlerLogin = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
                    if (articleUtil != null)
                        articleUtil.like();/***
                     * 点赞
                     */
                    break;
                }
                case 2:
					ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName,cid);
					if (articleUtil != null)
						articleUtil.discuss();/***
					 * 评论
					 */

					break;
                case 3: { /***
                 * 收藏
                 */
                    Intent intent = new Intent();
                    intent.putExtra("type", "resave");
                    intent.putExtra("showIcon", false);
                    intent.putExtra("title", "选择文件夹");
                    intent.setClass(getContext(), ShareFolderTree.class);
                    startActivity(intent);
                    Article.this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    break;
                }
                case 4: { /***
                 * 推荐到学习圈
                 */
                    handlerCir.sendEmptyMessage(6/**点击分享直接进入*/);
                    break;
                }
                case 5:/***
                 * 赠送花朵
                 */
                    handlerFlower.sendEmptyMessage(1);
                    break;
                case 6:
                    downloadDocAfterLoginSuccessFul();
                    break;
                case 7:
                    dealFollow();
                    break;
                case 8:
                    shareArtToFriend(null);
                    break;
                default:break;
            }
        }

    };

    /**
     * Runs the study-circle share chain. shareArtToCircle sends 4 when sharing is permitted, 4
     * checks the login and sends 6, and 6 checks phone verification and fetches the user's
     * circles, then sends 1 with the list JSON or 2 when there are none.
     */
    public Handler handlerCir = new Handler() {

        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:{/***
                        * 向学习圈推荐文章
                        */
						ArticleUtil articleUtil = Article.this.getCurrArticleUtilInstance(currArticleUtilName,cid);
						if (articleUtil != null) {
							Intent group_data = new Intent();
							group_data.putExtra("groupdata", msg.obj.toString());
							group_data.putExtra("artID", artID);
							group_data.putExtra("artTit", artTit);
							// The recommend screen gets the article and author ids, and for circle
							// articles the original group and task ids as well.
							group_data.putExtra("arttype", articleUtil.getArticleModel().getArtType());
							if (circleArtIntentModel != null) {
								group_data.putExtra("oldgroupid", circleArtIntentModel.getGroupID());
								group_data.putExtra("oldtaskid", circleArtIntentModel.getTaskID());
							}
							group_data.putExtra("olduserid", articleUtil.getArticleModel().getAuthorUserID());
							group_data.putExtra("page", "article");
							group_data.setClass(Article.this, CirRecommendList.class);
							startActivity(group_data);
							layout_rel_tishi.setVisibility(View.GONE);
						} else {
							ShowTiShi("当前网络异常，请稍后重试", 3000);
						}
                        break;
                    }
                    case 2: {      /***
                        * 您目前没有学习圈，不能分享文章，您目前也没有加入
                        */
                        Article.this.ShowTiShi("无法分享，你目前没有加入学习圈", 3000);
                        break;
                    }
                    case 3: {
                        Article.this.ShowTiShi("该文章已被系统私有，不能分享", 3000);
                        break;
                    }
                    case 4: {
                        if (!NetworkManager.isConnection()) {
                            Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                            Intent intent = new Intent(getContext(), LoginBack.class);
                            intent.putExtra("page", "article");
                            intent.putExtra("type", 4);
                            startActivity(intent);
                            Article.this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                            return;
                        }
                        this.sendEmptyMessage(6);
                        break;
                    }
                    case 5: {
                        Article.this.ShowTiShi("该文章还未同步，暂不能分享", 3000);
                        break;
                    }
                    // An account whose isValid is 0 sees the verification dialog and stops here.
                    // The circle list request runs on a pool thread, and its result comes back to
                    // this Handler on the main thread.
                    case 6: {
                        userID = sh.ReadItem("userid");
                        UserInfoModel userInfoModel=new UserInfoController().getDataByUserID(userID);
                        if(userInfoModel!=null&&userInfoModel.getIsValid()==0){
                            VerificationChoiceDialogCreator.InnerBuilder custom = new VerificationChoiceDialogCreator.InnerBuilder(Article.this.getActivity(),"sharetocircle");
                            custom.setTitle("分享失败")
                                    .setContent("根据国家实名制法规要求，需验\n证手机后才可使用分享功能")
                                    .build().show();
                            return;
                        }
                        if (NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String webData = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=getmylist", true);
                                        if (!webData.equals("-2000")) {
                                            JSONObject jsObjectStatus = new JSONObject(webData);
                                            int StatusValue = jsObjectStatus.getInt("status");
                                            if (StatusValue == 1) {
                                                JSONArray grouList = jsObjectStatus.getJSONArray("grouplist");
                                                if (grouList.length() > 0) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = webData;
                                                    handlerCir.sendMessage(message);
                                                } else {
                                                    handlerCir.sendEmptyMessage(2);
                                                }
                                            } else {
                                                // Any status other than 1 is sent back as its own
                                                // code, so only values with a case here (such as
                                                // -100 or -1000) show a message.
                                                handlerCir.sendEmptyMessage(StatusValue);
                                            }
                                        } else {
                                            handlerCir.sendEmptyMessage(-2000);
                                        }
                                    } catch (Exception er) {
                                        er.printStackTrace();
                                        handlerCir.sendEmptyMessage(-2000);
                                    }
                                }
                            });
                        } else {
                            handlerCir.sendEmptyMessage(-1000);
                        }

                        break;
                    }
                    case -1000: {
                        Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    }
                    case -100: {
                        Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    }
                }
            } catch (Exception er) {
                er.printStackTrace();
            }

        }

    };

    /**
     * 显示下载文档确认弹层
     ***/
    Handler handlerShowDownloadDocumentDialog = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj must hold a boxed Double, because the cast to double unboxes it.
                    // getInfoForDownloadDocumentDialog sends the file size there and leaves arg1
                    // and arg2 at 0, so the dialog gets type 0 and percent 0 from it.
                    double articlePrice = (double) msg.obj;
                    int articleType = msg.arg1;
                    int percentCount = msg.arg2;
                    downloadDocumentDialog = new DownloadDocumentDialog(Article.this, articlePrice, percentCount, articleType,
							new View.OnClickListener() {

								public void onClick(View arg0) {
									// 确定下载
									reduceValueForDownloadDocument();

								}
							});
                    downloadDocumentDialog.show();
                    break;
                }
                case 2: {
                    Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                }
                case 3: {
                    Article.this.ShowTiShi("离线失败", 3000, true);
                    break;
                }
                case 4: {
                    Article.this.ShowTiShi("该文档不允许离线", 3000, true);
                    break;
                }
                case 5: {
                    readyDownloadDocument();
                    break;
                }
            }
        }
    };

    /**
     * 处理下载文档的结果
     ***/
    Handler handlerShowDownloadDocument = new Handler() {
        // Codes come from reduceValueForDownloadDocument: 1 starts the download, 2 means not
        // enough value, 3 is a network failure, 4 a general failure and 5 a document that may not
        // be taken offline.
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1: {

                        readyDownloadDocument();
                        break;
                    }
                    case 2: {
                        Article.this.ShowTiShi("对不起你的奉献值不够", 3000, true);
                        break;
                    }
                    case 3: {
                        Article.this
                                .ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    }
                    case 4: {
                        Article.this.ShowTiShi("离线失败", 3000, true);
                        break;
                    }
                    case 5: {
                        Article.this.ShowTiShi("该文档不允许离线", 3000, true);
                        break;
                    }
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    };

	//记录待付费的文章ID
	/**
	 * 用户购买文章
	 */
	private String toPayArtID = "";
	/**
	 * msg.what is the server status and arg1 the cantip flag. With status 1 and cantip 1, the
	 * panel opens only if the current page's article id still equals toPayArtID, so a late reply
	 * for another page is dropped. Any other cantip is sent back as its own code; for example -2
	 * shows "not original".
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 1:
						int type = msg.arg1;
						if (type == 1) {
							ArticleUtil articleUtil = Article.this.getCurrArticleUtilInstance(currArticleUtilName,cid);
							if (articleUtil != null) {
								if (toPayArtID.equals(articleUtil.artID)) {
									paylayoutview.show(artID);
								} else {
									return;
								}
							}
						} else {
							this.sendEmptyMessage(type);
						}
						break;

					case -100:
						Article.this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						break;
					case -1:
						Article.this.ShowTiShi("不可以给自己的文章打赏", 3000, true);
						break;
					case -2:
						Article.this.ShowTiShi("该文章不是原创", 3000, true);
						break;
					case -3:
						Article.this.ShowTiShi("该文章不是公众公开文章", 3000, true);
						break;
					case -4:
						Article.this.ShowTiShi("该文章未通过审核", 3000, true);
						break;
					case -5:
						Article.this.ShowTiShi("该文章已被删除", 3000, true);
						break;
				}
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
	};



	/**
	 * Picks the map by cid: "-50" uses articleUtilMapHS, and any other value, including null, uses
	 * articleUtilMap. It returns null for an unknown or null name, so callers check for null
	 * before using the page.
	 */
	public ArticleUtil getCurrArticleUtilInstance(String activityName,String cid){
		if(cid!=null&&cid.equals("-50")){
			if(articleUtilMapHS.containsKey(activityName))
				return articleUtilMapHS.get(activityName);
			else
				return null;
		}else {
			if(articleUtilMap.containsKey(activityName))
				return articleUtilMap.get(activityName);
			else
				return null;
		}
	}

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at that screen.
	 */
	public static Article getCurrArticleInstance(){
		return currArt;
	}

	public static Stack<Article> getArticles(){
		return articles;
	}
	/**
	 * Replaced by webText with the page's last returned value, after quotes are removed and "\n"
	 * escapes are turned into line breaks.
	 */
	private String webSelectValue = "欢迎使用360doc个人图书馆";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            MobclickAgentPageNmae = "Article";
            super.onCreate(savedInstanceState);
            // Added before anything else so the shared display changes reach this screen; finish
            // and onDestroy take it off again.
            articles.add(this);
            setContentView(R.layout.viewpagerarticle);
            // Required for the @Subscribe methods below to receive events; onDestroy unregisters
            // after super.onDestroy.
            EventBus.getDefault().register(this);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            articleEyeMode = sh.ReadItem("articleEyeMode");
            if (TextUtils.isEmpty(articleEyeMode)) {
                articleEyeMode = "0";
                sh.WriteItem("articleEyeMode", articleEyeMode);
            }

            currArt = Article.this;
            Intent intent = getIntent();
            circleArtIntentModel = (CircleArtIntentModel) intent.getSerializableExtra("circle");
            // Writes the circle values back into the intent so the reads that follow pick them up.
            // The cid set here is replaced by the intent's cid, which is now "-60" as well.
            if (circleArtIntentModel != null) {
                cid = "-60";
                intent.putExtra("cid", "-60");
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
            // Lowercased so the comparisons below can use lowercase names. A null becomes "" a
            // little further down, before any of the equals calls on it.
            artFromPage = art != null ? art.toLowerCase() : null;
            artID = intent.getStringExtra("artID");
            itemID = intent.getStringExtra("itemid");


            if (intent.getStringExtra("pushart") != null) {
                pushArticleCallback();
            }
            /**
             * 当是青少年模式的时候，不显示的元素
             */
            youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + SettingHelper.getUserID()));
            MLog.d("cgashx", artFromPage);
            /**
             * 存文人的名字
             */
            if (intent.hasExtra("saverName")) {
                strSaverUserName = intent.getStringExtra("saverName");
            }
            if (intent.hasExtra("saverUserID")) {
                strSaverUserID = intent.getStringExtra("saverUserID");
            }
            /**
             * 转存分享人的名字
             */
            if (intent.hasExtra("fromUserName")) {
                strFromUserName = intent.getStringExtra("fromUserName");
            }

            if (intent.hasExtra("fromUserID")) {
                strFromUserID = intent.getStringExtra("fromUserID");
            }

            // usercode defaults to "0" and is saved, so later checks can compare it without a null
            // test.
            UserCodeValue = sh.ReadItem("usercode");
            userID = sh.ReadItem("userid");
            if (UserCodeValue == null) {
                UserCodeValue = "0";
                sh.WriteItem("usercode", UserCodeValue);
            }
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            if (userID != null && !userID.equals("")) {
                cache.SetUserID(userID);
            }
            mySingleDownLoadController = new MySingleDownLoadController();

            if (artFromPage == null) {
                artFromPage = "";
            }
            //用于阅读记录存储
            strIsFromReadHistory = intent.getStringExtra("isFromReadHistory");
            // The first matching case wins, in this order: limit1, read history, library notice,
            // cid "-100", offline, push, single download, read room, cid "-50", the circle cids, a
            // circle model, then the intent's list. cid must be non-null from the cid tests on;
            // otherwise the exception reaches the outer catch and the screen finishes.
            if (getIntent().getBooleanExtra("limit1", false)) {
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (!TextUtils.isEmpty(strIsFromReadHistory)) {
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (artFromPage.equals("mylibrarynotice")) {
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);

            } else if (cid.equals("-100")) {
                String isCircleArticle = intent.getStringExtra("isCircleArticle");
                if (!TextUtils.isEmpty(isCircleArticle) && isCircleArticle.equals("1")) {
                    listArrayItemID = new ArrayList<>();
                    listHashMapIDS = new HashMap<>();
                    listArrayItemID.add(itemID);
                    listHashMapIDS.clear();
                    listHashMapIDS.put(itemID, artID);
                    listIndex = listArrayItemID.indexOf(itemID);
                } else {
                    // Falls back to a one-item list when the caller sent no list or map, so paging
                    // still has its opening item.
                    listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                    listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                    if (listArrayItemID == null || listHashMapIDS == null) {
                        listArrayItemID = new ArrayList<>();
                        listHashMapIDS = new HashMap<>();
                        listArrayItemID.add(itemID);
                        listHashMapIDS.put(itemID, artID);
                    }
                    listIndex = listArrayItemID.indexOf(itemID);
                }
            } else if (artFromPage.equals("offlineart")) {//已下载文章
            } else if (artFromPage.equals("pusharticle")) {//推送
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                // Push articles map the item id to itself, so the item id is also used as the
                // article id.
                listHashMapIDS.put(itemID, itemID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (artFromPage.equals("mysingledownload")) {//单点下载
                listArrayItemID = new ArrayList<>();
                listHashMapIDS = new HashMap<>();
                listArrayItemID.clear();
                listArrayItemID.add(itemID);
                listHashMapIDS.clear();
                listHashMapIDS.put(itemID, artID);
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (artFromPage.equals("readroom")) {
                // Takes the lists exposed by the read room's current fragment, when it is a class
                // or hot fragment, and falls back to the intent's lists otherwise.
                if (ReadRoomActivity.getCurrInstance() != null && ReadRoomActivity.getCurrInstance().getCurrentFragment() instanceof MyClassItemFragment) {
                    listArrayItemID = ((MyClassItemFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListArrayItemID();
                    listHashMapIDS = ((MyClassItemFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListHashMapIDS();
                    listIndex = listArrayItemID.indexOf(itemID);
                } else if (ReadRoomActivity.getCurrInstance() != null && ReadRoomActivity.getCurrInstance().getCurrentFragment() instanceof OriginalHotFragment) {
                    listArrayItemID = ((OriginalHotFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListArrayItemID();
                    listHashMapIDS = ((OriginalHotFragment) ReadRoomActivity.getCurrInstance().getCurrentFragment()).getListHashMapIDS();
                    listIndex = listArrayItemID.indexOf(itemID);
                } else {
                    listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                    listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                    if (listArrayItemID == null || listHashMapIDS == null) {
                        listArrayItemID = new ArrayList<>();
                        listHashMapIDS = new HashMap<>();
                        listArrayItemID.add(itemID);
                        listHashMapIDS.put(itemID, artID);
                    }
                    listIndex = listArrayItemID.indexOf(itemID);
                }
            } else if (cid.equals("-50")) {
                listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                if (listArrayItemID == null || listHashMapIDS == null) {
                    listArrayItemID = new ArrayList<>();
                    listHashMapIDS = new HashMap<>();
                    listArrayItemID.add(itemID);
                    listHashMapIDS.put(itemID, artID);
                }
                listIndex = listArrayItemID.indexOf(itemID);
            } else if (cid.equals("-60") || cid.equals("-70") || cid.equals(String.valueOf(3000))) {

            } else if (circleArtIntentModel != null) {
                if (circleArtIntentModel.getFromPage().equals("circlesartlist")) {
                    CirclesArtList circlesArtList = CirclesArtList.getCurrInstance();
                    if (circlesArtList != null) {
                        listArrayItemID = circlesArtList.listArrayItemID;
                        listHashMapIDS = circlesArtList.listHashMapIDS;
                        // This one looks up artID rather than itemID, because the circle article
                        // list's ids are searched by article id here.
                        listIndex = listArrayItemID.indexOf(artID);
                    }
                } else if (circleArtIntentModel.getFromPage().equals("circlestaskartlistutil")) { // 任务进入
                    if (CirclesTaskChat.getCurrInstance() != null) {
                        CirclesTaskArtListUtil circlesTaskArtListUtil = CirclesTaskChat.getCurrInstance().circlesTaskArtListUtil;
                        if (circlesTaskArtListUtil != null) {
                            listArrayItemID = circlesTaskArtListUtil.listArrayItemID;
                            listHashMapIDS = circlesTaskArtListUtil.listHashMapIDS;
                            listIndex = listArrayItemID.indexOf(itemID);
                        }
                    }
                } else if (circleArtIntentModel.getFromPage().equals("circlesartfolderlist")) {
                    listArrayItemID = CirclesArtFolderList.getCurrInstance().listArrayItemID;
                    listHashMapIDS = CirclesArtFolderList.getCurrInstance().listHashMapIDS;
                    listIndex = listArrayItemID.indexOf(itemID);
                }
            } else {
                //需要得到列表id,和HASHMAP
                listArrayItemID = (ArrayList<String>) getIntent().getSerializableExtra("list");
                listHashMapIDS = (HashMap<String, String>) getIntent().getSerializableExtra("map");
                if (listArrayItemID == null || listHashMapIDS == null) {
                    listArrayItemID = new ArrayList<>();
                    listHashMapIDS = new HashMap<>();
                    listArrayItemID.add(itemID);
                    listHashMapIDS.put(itemID, artID);
                }
                listIndex = listArrayItemID.indexOf(itemID);
            }

            artshowlayoutsavenum = sh.ReadItem("artshowlayoutsavenum");

            rcount = "0";

            if (artFromPage == null || artFromPage.equals("")
                    || artFromPage.equals("undefined")) {
                artFromPage = "";
            }


            // "-1" stands for an unset image-loading preference.
            WifiDownArtImage = sh.ReadItem("NotLoadImg");
            if (WifiDownArtImage == null || WifiDownArtImage.equals("")) {
                WifiDownArtImage = "-1";
            }
            if (categoryID == null || categoryID.equals("")) {
                categoryID = "";
            }
            initBaseUI();
            layout_frame = (FrameLayout) findViewById(R.id.layout_frame);
            viewpager = (ScrollableViewpager) findViewById(R.id.viewpager);
            ivSpeech = (ImageView) findViewById(R.id.iv_speech);
            btn_Menu = (AutoAlphaImageButton) findViewById(R.id.ImageBtnMenu);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            lay_Speech = (RelativeLayout) findViewById(R.id.lay_Speech);
            if (youngMode) {
                lay_Speech.setVisibility(View.GONE);
            }
            lay_Menu = (RelativeLayout) findViewById(R.id.lay_Menu);
            relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
            layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);

            btnTryRefresh = (Button) findViewById(R.id.button_TryRefresh);
            txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
            imgTryRefresh = (ImageView) findViewById(R.id.imageView_TryRefresh);
            introduce_arrow_class = (ImageView) findViewById(R.id.introduce_arrow_class);
            ivVerifyIcon = (AppCompatImageView) findViewById(R.id.iv_verify_icon);
            flComment = (FrameLayout) findViewById(R.id.fl_comment);
            ivComment = (ImageView) findViewById(R.id.iv_comment);
            tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
            if (youngMode) {
                flComment.setVisibility(View.GONE);
            }
            // Comments open on whichever page is current at the time of the tap.
            flComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        currArticleUtil.toCommentActivity();
                    }
                }
            });
            ImageFromCircle = new ImageView(this);
            customSpeech = (CustomSpeechLayout) findViewById(R.id.customspeech);
            customSpeech.setVisibility(View.GONE);
            paylayoutview = (PayLayout) findViewById(R.id.paylayoutview);
            paylayoutview.setVisibility(View.GONE);

            deleteChoiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
            deleteChoiceDialog.setTitle("删除文章");
            deleteChoiceDialog.setLeftText("取消").setTextColor(0xFF000000);
            deleteChoiceDialog.setRightText("确定").setTextColor(0xFFFF4242);
            deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
            deleteChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String input) {
                    SetButtonEnable(true);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onRightClick(String input) {
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                    }
                    // Circle articles are removed through the group service. Library articles are
                    // deleted on a pool thread, locally only when the id is negative and through
                    // the server otherwise.
                    if (circleArtIntentModel != null) {
                        deleteArticleCircle();
                    } else {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                // 本地未同步的文章id为负数
                                if (Integer.parseInt(artID) < 0) {
                                    DeleteArticleNoNetwork();
                                } else {
                                    DeleteArticle();
                                }
                            }
                        });
                    }
                    return false;
                }
            });
            // deleteArticle disables the menu before showing the dialog, so closing it any way
            // re-enables the buttons.
            deleteChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SetButtonEnable(true);
                }
            });


            llOwnerDetail = (LinearLayout) findViewById(R.id.ll_owner_detail);
            ivOwnerHead = (ImageView) findViewById(R.id.iv_owner_head);
            tvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
            ivOwnerVip = (ImageView) findViewById(R.id.iv_owner_vip);
            // For layout type 2 the VIP screen opens with code 122 for documents or 121 for other
            // articles, plus channel "a2-2" and the article id. Other layouts open it with -1.
            ivOwnerVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (youngMode) return;
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        if (currArticleUtil.iLayoutType == 2) {
                            if (currArticleUtil.isDocument()) {
                                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 122,
                                        new ChannelInfoModel("a2-2", currArticleUtil.artID, null));
                            } else {
                                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 121,
                                        new ChannelInfoModel("a2-2", currArticleUtil.artID, null));
                            }
                        } else {
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), -1);
                        }
                    }
                }
            });
            View.OnClickListener ownerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (youngMode) return;
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        currArticleUtil.toUserHomePage();
                    }
                }
            };
            ivOwnerHead.setOnClickListener(ownerClickListener);
            tvOwnerName.setOnClickListener(ownerClickListener);

            tvOwnerFans = (TextView) findViewById(R.id.tv_owner_fans);
            ivFollowOwner = (ImageView) findViewById(R.id.iv_follow_owner);
            ivFollowOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealFollow();
                }
            });

            // Menu and speech stay disabled until something enables them; the delete flow also
            // toggles them.
            SetButtonEnable(false);
            setResourceByIsNightMode(IsNightMode);
            // A tag set by showRefreshViewCustomText turns this button into a close button.
            // Without a tag it asks for storage permission and then sends reload code 3 to the
            // current page.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty((String) btnTryRefresh.getTag())) {
                        ClosePage();
                    } else {
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                                if (currArticleUtil != null) {
                                    currArticleUtil.handlerReLoad.sendEmptyMessage(3);
                                }
                            }
                        }, getActivity());
                    }

                }
            });
            layout_rel_return.setOnClickListener(v -> ClosePage());
            lay_Menu.setOnClickListener(v -> showMoreDialog(false));
            // Reading needs a network connection, a type that is neither a mind map (7) nor a
            // document (51 to 56), and non-empty speech text. If this article is already being
            // read, the tap opens the player screen instead of starting a new reading.
            lay_Speech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    ArticleUtil currArticleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (currArticleUtil != null) {
                        if (!TextUtils.isEmpty(articleType)) {
                            int type = Integer.parseInt(articleType);
                            if (7 == type) {
                                ShowTiShi("思维导图暂不支持朗读", 3000, true);
                                return;
                            } else if (type >= 51 && type <= 56) {
                                ShowTiShi("文档暂不支持朗读", 3000, true);
                                return;
                            }
                        }

                        if ((currArticleUtil.speechCnt != null) && !(currArticleUtil.speechCnt.equals(""))) {
                            if (ivSpeech.isSelected()) {
                                startActivity(SpeechActivity.class);
                            } else {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                ArticleSpeechModel articleSpeechModel = new ArticleSpeechModel(currArticleUtil.artID);
                                articleSpeechModel.setInsertTime(System.currentTimeMillis());
                                String classidParam = getIntent().getStringExtra("classidParam");
                                if (!TextUtils.isEmpty(classidParam)) {
                                    articleSpeechModel.setCid(classidParam);
                                } else {
                                    articleSpeechModel.setCid(cid);
                                }

                                // Order type defaults to 1 when the intent has none.
                                int orderType = getIntent().getIntExtra("orderType", 1);
                                articleSpeechModel.setOrderType(orderType);
                                articleSpeechModel.setItemID(currArticleUtil.itemID);
                                articleSpeechModel.setPid(getIntent().getStringExtra("pid"));
                                articleSpeechModel.setCategoryID(getIntent().getStringExtra("categoryID"));
                                articleSpeechModel.setCircleArtIntentModel(circleArtIntentModel);
                                articleSpeechModel.setOriginalHot(getIntent().getBooleanExtra("originalHot", false));
                                articleSpeechModel.setDbId(getIntent().getIntExtra("dbId", 0));
                                if (currArticleUtil.articleModel != null) {
                                    articleSpeechModel.setTitle(StringUtil.htmlDecodeNoNewLines(currArticleUtil.articleModel.getTitle()));
                                    // The spoken text is the decoded title, a full stop and the
                                    // body, so title "A" and body "B" give "A。B".
                                    articleSpeechModel.setContent(articleSpeechModel.getTitle() + "。" + currArticleUtil.speechCnt);
                                }
                                try {
                                    // Copies every intent extra into a JSON string on the model; a
                                    // failure only loses that copy, and reading still starts.
                                    Bundle extras = getIntent().getExtras();
                                    if (extras != null && !extras.isEmpty()) {
                                        JSONObject intentExtrasJson = new JSONObject();
                                        Set<String> keys = extras.keySet();
                                        for (String key : keys) {
                                            Object value = extras.get(key);
                                            intentExtrasJson.put(key, value);
                                        }

                                        articleSpeechModel.setIntentExtras(intentExtrasJson.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ArrayList<ArticleSpeechModel> list = new ArrayList<>();
                                list.add(articleSpeechModel);
                                SpeechFloatManager.INSTANCE.speech(list, 0, new SpeechCallback() {
                                    @Override
                                    public void onLoading() {
                                        // The flag is read before it is written, so the first
                                        // non-VIP reading opens the player screen and later ones
                                        // only show the floating bubble. VIP users always get the
                                        // bubble.
                                        boolean vip = CommClass.isVip();
                                        String share = sh.ReadItem("speechClickedUnVip");
                                        sh.WriteItem("speechClickedUnVip","1");
                                        if(!vip) {
                                            if(TextUtils.isEmpty(share)) {
                                                startActivity(SpeechActivity.class);
                                            } else {
                                                SpeechFloatManager.INSTANCE.checkShowBubble();
                                            }
                                        } else {
                                            SpeechFloatManager.INSTANCE.checkShowBubble();
                                        }
                                    }
                                    @Override
                                    public void onSpeak() { }
                                    @Override
                                    public void onFail(int code) {
                                        ShowTiShi("语音播放失败", 3000, true);
                                    }
                                }, true, true);
                            }
                        } else {
                            ShowTiShi("没有可以朗读的内容", 3000, true);
                        }
                    }
                }
            });
            // Builds the first page before the adapter exists; the adapter is then created over
            // the same aViews list.
            AddView(true, -1);
            viewPagerAdapter = new ArticleViewPagerAdapter(aViews, this, cid);
            viewpager.setAdapter(viewPagerAdapter);//显示列表


            viewpager.setOnPageChangeListener(this);
            umShareUtil = new UmShareUtil(this);

            registerNetworkChangeListener();
            stopOthersSpeech();
            checkSpeeching();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }


    public void downloadArticle() {

        // Posts analytics event 19 on a pool thread and ignores the reply.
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
        // "others" applies to the anonymous user "0", or when a saver id is present and differs
        // from the logged-in user. Example: user "15" with saver "22" gives others; an empty saver
        // gives mine.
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
            // Disables the menu first; dialog dismissal or a failed delete enables it again.
            if (bCurrentArticleIsDelete) {
                ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            boolean flag = false;
            SetButtonEnable(false);
            if (NetworkManager.isConnection()) {

                // A negative id is a local article not yet synced. It can be deleted even offline,
                // with the generic question.
                if (Integer.parseInt(artID) < 0) {
                    deleteChoiceDialog.setContentText1("你确定要删除你的这篇文章吗");
                    deleteChoiceDialog.show();
                } else {
                    if (!TextUtils.isEmpty(articleType)) {
                        int type = Integer.parseInt(articleType);
                        if (51 <= type && type <= 56) {
                            flag = true;
                        }
                    }

                    if (circleArtIntentModel != null) {
                        // The question depends on how the article entered the circle: 0 quoted, 1
                        // or 2 shared, 3 written. Types 51 to 56 say "document" instead of
                        // "article".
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

    /**
     * Reads the saved size and applies it to every open Article. setFontSize skips any screen
     * whose size already matches.
     */
    private void changeFont() {
        try {


            String fontSize = sh.ReadItem("FontSize");
            if (!TextUtils.isEmpty(fontSize)) {
                int size = Integer.parseInt(fontSize);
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
        // flag true opens share mode (mode 1) with a different stat code and without font, night
        // mode, brightness, eye mode, edit, delete or download. Share tasks pass platform codes 1
        // circle, 2 WEIXIN, 3 WEIXIN_CIRCLE, 4 QQ, 5 SINA, 6 QZONE and 7 friend to
        // checkShareArticle.
        try {

            if (bCurrentArticleIsDelete) {
                ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            if (flag) {
                StatManager.INSTANCE.statPage("a5-p3", getNextStatCode());
            } else {
                StatManager.INSTANCE.statPage("a5-p1", getNextStatCode());
            }

            ArticleShareDialog.Builder builder = new ArticleShareDialog.Builder(this);
            builder.setMode(flag ? 1 : 0);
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

            userID = sh.ReadItem("userid");

            // Same test as isMyArticle. Own articles get delete and download; others' articles get
            // report instead.
            if (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("folderlist") || artFromPage.equals("searchart") || (artFromPage.equals("mysingledownload") && (strSaverUserID.equals("") || userID.equals(strSaverUserID)))) {
                //我自己的文章，匿名用户
                if (userID.equals("0")) {
                    // The anonymous user gets only edit and delete, and the dialog opens without
                    // any content checks.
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


                // A logged-in user viewing their own circle article may delete it, and the report
                // entry is removed again.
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
        // An article counts as the user's own when opened from the library, notices, a folder or a
        // search, or from single download when there is no saver or the saver is the user.
        return (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("folderlist") || artFromPage.equals("searchart") || (artFromPage.equals("mysingledownload") && (strSaverUserID.equals("") || userID.equals(strSaverUserID))));
    }

    private void changeEyeMode() {
        try {
            // Turning eye mode on while night mode is on switches night mode off and sends app
            // refresh code 3 instead of re-theming the pages here. Otherwise every open Article
            // gets the new mode and re-themes its pages, because each screen holds its own copy of
            // the field.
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
            // Night mode and eye mode are never on together: turning night on also turns eye mode
            // off. Both settings are saved before the app-wide refresh code 3 is sent.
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

            // Copies the page model's PC link; nothing happens when there is no current page.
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
        // Checks run in order: a deleted-body marker, the user's own quoted circle article, circle
        // permission other than "0", network, login (the login screen resumes with handlerLogin
        // code 3), and the two-way collect map. Only then does the folder picker open.
        try {
            String s = getCurrArticleUtilInstance(currArticleUtilName, cid).getArticleContent();
            if (!TextUtils.isEmpty(s)) {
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

            if (circleArtIntentModel != null && !permission.equals("0")) {
                ShowTiShi("对不起，该文章权限不允许转藏", 3000);
                return;
            }

            // Saves the counter and flag before any early return that follows, so they are written
            // even when the user is sent to log in.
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
        // Speech and page audio stop before the editor opens. "reprint" is true whenever a saver
        // name is present.
        stopSpeech();
        stopaudio();
        Intent intent = new Intent();
        intent.setClass(Article.this, EditorActivity.class);
        intent.putExtra("artID", artID);
        intent.putExtra("editType", "2");
        intent.putExtra("artType", articleType);
        intent.putExtra("permission", Integer.parseInt(permission));
        intent.putExtra("isOffLineArt", articleUtil.isOffLineArt);
        intent.putExtra("articleUtilName", currArticleUtilName);
        intent.putExtra("reprint", !TextUtils.isEmpty(strSaverUserName));

        startActivity(intent);
        MobclickAgent.onEvent(this, "art_edit_click");
    }

    private void shareArtToCircle() {
        // A non-zero client op-log status means the article has not synced yet, which shows
        // message 5. Otherwise the server is asked whether the article may be recommended.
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
                    if (!s.equals("-2000")) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (!obj.isNull("permit") && !obj.isNull("status")) {
                                int status = obj.getInt("status");
                                // Status 1 with permit 1 moves on to code 4; permit 0 gives code
                                // 3. Any other status is sent as its own code, and missing fields
                                // or bad JSON become -2000.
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

    public View AddView(boolean IsAddToaViews,int index)
    {
        View view=null;
        try
        {
            if (IsEnd&&IsAddToaViews)
                return null;
            boolean IsForceModifyArticleID = false;
            // Single-article cids, or an empty list, use the ids from the intent.
            if ((cid.equals("-70") || cid.equals("-60")|| cid.equals(String.valueOf(3000))) || listArrayItemID.size() <= 0) {
                currArtID = artID;
                currItemID = itemID;
            }
            else {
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
                    // For cid "-50" a first-article id overrides the mapped id and is flagged on
                    // the ArticleUtil.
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
            // An empty item id returns null for a detached build; when adding, nothing is inflated
            // and only the adapter is notified.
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
                    // Registers the page under its name and records article id → name, so both
                    // getCurrArticleUtilInstance and getCurArtUtilObject can find it.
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
                    // Only the first page loads the HTML shell straight away and becomes the
                    // current page; later pages are marked as not loaded yet.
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
            if(!IsAddToaViews){
                return view;
            }else{
                // The pager is told about the new page only when it was appended to aViews.
                if(viewPagerAdapter!=null){
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    /** 浏览接近已加载列表末尾时加载更多数据 */
    private void UPLoadData(int index)
    {
        // Single-article sources, read history, cids "-80" and "-90", and explicit indexes never
        // load more.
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
        // Example: 40 ids, listIndex 10, viewCount 20: 20 + 10 >= 30, so the source screen is
        // asked for more. cids "-100" and "-200" post EventModel 10, the read room is called
        // directly, cid "-50" posts EventModel 28, and the circle article list refreshes itself.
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
    /**
     * Checks run in order: network, a current page, then a deleted body (documents may have a null
     * body), then a local id (0 or below). Permission "3" refuses sharing, "1" and "2" allow only
     * the author's circle share outside a circle, and every other value asks the server for the
     * review status and share links.
     */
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
                // and "-2" markers end silently with no message.
                if(artCntResult.equals("") || artCntResult.equals("-1statuscwmdswzh")){
                    ShowTiShi("该文章已被删除，不能分享", 3000,true);
                    return;
                }else if(artCntResult.equals("-200statuscwmdswzh") || artCntResult.equals("-2statuscwmdswzh")){
                    return;
                }
            }


            if(Integer.parseInt(artID) <= 0){
                ShowTiShi("该文章暂不能分享", 3000,true);
                return;
            }
            if("3".equals(permission)){
                ShowTiShi("对不起，该文章权限不允许分享", 3000,true);
            }else if("2".equals(permission) || "1".equals(permission)) {
                boolean hasShare = false;
                if(circleArtIntentModel != null){
                    // A circle article with permission 1 or 2 can never be shared.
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
                // The finally block always posts to handlerShare, with "-1" when the request or
                // parsing failed, so every outcome gets a message.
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
        // Uses the server share link when one was fetched and artUrl otherwise.
        String sharepath = artUrl;
        if (userID != null && !userID.equals("") && cache != null) {
            cache.SetUserID(userID);
        }

        if (umShareUtil == null) {
            umShareUtil = new UmShareUtil(this);
        }

        if(!TextUtils.isEmpty(artShareUrl)){
            sharepath=artShareUrl;
        }

        try {
            if(!TextUtils.isEmpty(articleType)){
                int ArticleType = Integer.parseInt(articleType);
                if(51<=ArticleType && ArticleType<=56){
                    // Document links swap the first "/content/" path segment for "/document/", so
                    // ".../content/x" becomes ".../document/x".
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
                default:
                    return;
            }
            // The share text is the title in 《》 quotes followed by the link.
            String sharePathFinalTit = "《"+artTit+"》"+sharePathFinal;
            final SHARE_MEDIA shareType_ = shareType;
            final String sharePathFinal_ = sharePathFinal;
            final String sharePathFinalTit_ = sharePathFinalTit;
            if (!TextUtils.isEmpty(artPic))
            {
                // Only the first of the comma-separated thumbnails is used. Sharing starts only
                // after it loads, with its disk-cache file path; if loading fails or is cancelled
                // nothing is shared.
                String[] uris=artPic.split(",");
                if(uris!=null&&uris.length>0){
                    ImageLoader.getInstance().loadImage(uris[0], new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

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
            // Reports the share as soon as sharing has been started, without waiting for the image
            // to load.
            reportOnShare();
        }
    }

    public void shareArtToFriend(final List<String> userList) {
        // Runs in two passes. With no users it opens the address list and stores a request code,
        // and the chosen users come back through onRequestUserList into a second call. With users
        // it sends the ids comma-joined, so ["3", "9"] becomes "3,9".
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000,true);
                return;
            }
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
                            // Group and task ids are sent only for non-quoted circle articles;
                            // every other case sends -1 for both.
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
                                            // Status 1 shows a success dialog that closes after 2
                                            // s. Every status is also posted as EventModel 55,
                                            // with the decoded server message attached for 10001;
                                            // -2000 marks a failed request and -1000 no network.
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
            // Event 54 carries the chosen users; the request code in arg1 must match the one this
            // screen stored.
            if (eventModel.getEventCode() == 54 && shareToLibraryRequestCode == eventModel.getArg1()) {
                shareArtToFriend(eventModel.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void  reportOnShare() {
        // Two fire-and-forget requests on one pool task: a share counter on the host from
        // R.string.app_api_api_host, then the share task on the default host.
        if (NetworkManager.isConnection())
        {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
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

    public void ResaveArtToMyLibrary(final String libraryArtID, final String reArtURL, final String oldArtID) {
        // Waits up to 5 × 500 ms = 2.5 s for the body. It then copies the old article's images to
        // the new id, writes the body to the new text path, refreshes the library list, and
        // inserts a copy of the old cache row rewritten as the user's own. The old article must be
        // in the content cache; otherwise the first getter throws and the catch ends the copy.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待文章内容加载，最多等待5次
                    for (int i = 0; i != 5; i++) {
                        if (artCntResult == null || artCntResult.equals("")) {
                            Thread.sleep(500);
                        } else {
                            break;
                        }
                    }
                    if (UserCodeValue == null || UserCodeValue.equals(""))
                        return;
                    // 取得原文章的缓存数据
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(oldArtID));//拿到老文章的model同时拿LocalImgUrl
                    //拿到老文章的图片位置
                    artReplaceImagepath = cacheArtContentModel.getLocalImgUrl();
                    //从老路径拷贝到新路径
                    artReplaceImagepath = LocalStorageUtil.copyArtImgsForResaveArt(Integer.parseInt(libraryArtID), artReplaceImagepath);
                    //在新图片地址的基础下保存并拿到文本地址
                    String localArtUrl = LocalStorageUtil.getArtTxtLocalPath(Integer.parseInt(libraryArtID));
                    boolean resultflag = LocalStorageUtil.print(artCntResult, localArtUrl);
                    if (resultflag) {
                        //从服务端获取我的保存列表
                        long minItemID = cache.GetListDataMaxItemID("CacheMyLibrary_" + SettingHelper.getUserID());
                        String mypageurl = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + minItemID + "&ot=0&dn=" + dnPage;
                        String MyListResult = RequestServerUtil.GetDataString(mypageurl, true);
                        if (!MyListResult.equals("-2000") && MyListResult != null && !MyListResult.equals("")) {
                            //刷新缓存
                            cache.SaveMyLibraryList(MyListResult, cid, true, true, "CacheMyLibrary_" + SettingHelper.getUserID());
                        }
                        //修改json
                        artAinfResult = artAinfResult.replace("ArtUrl\":\"" + artUrl + "\",", "ArtUrl\":\"" + reArtURL + "\",");
                        //验证分类是否隐私
                        String cateIsVisiable = cache.GetCategoryIsVisiable(ResaveToCategoryID);
                        // A category with visibility "0" makes the copy's permission "1", both in
                        // the JSON text and in the model.
                        if (cateIsVisiable.equals("0")) {
                            artAinfResult = artAinfResult.replace("\"Permission\":\"0\"", "\"Permission\":\"1\"");
                        }
                        String HeadUrl = "";
                        String userName = "0";
                        if (!userID.equals("0")) {
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                            if (userInfoModel != null) {
                                HeadUrl = userInfoModel.getUserHead();
                                userName = userInfoModel.getNickName();
                            }
                        }
                        // Counters reset, the original author moves into the resave fields, and
                        // the current user becomes the author. Read position restarts at "0,0".
                        cacheArtContentModel.setArticleID(Integer.parseInt(libraryArtID));
                        cacheArtContentModel.setRefCount(1);
                        cacheArtContentModel.setReadNum(0);
                        cacheArtContentModel.setFlowersNum(0);
                        cacheArtContentModel.setShareNum(0);
                        cacheArtContentModel.setIsOriginal("0");
                        cacheArtContentModel.setResaveAuthorName(cacheArtContentModel.getAuthorName());
                        cacheArtContentModel.setResaveAuthorUserID(cacheArtContentModel.getAuthorUserID());
                        cacheArtContentModel.setAuthorHead(HeadUrl);
                        cacheArtContentModel.setAuthorUserID(userID);
                        cacheArtContentModel.setAuthorName(userName);
                        cacheArtContentModel.setSaveDate(System.currentTimeMillis());
                        cacheArtContentModel.setCategoryID(ResaveToCategoryID);
                        cacheArtContentModel.setLastReadPosition("0,0");
                        cacheArtContentModel.setLocalArtUrl(localArtUrl);
                        cacheArtContentModel.setLocalImgUrl(artReplaceImagepath);
                        cacheArtContentModel.setPcArticleUrl(reArtURL);
                        if (cateIsVisiable.equals("0")) {
                            cacheArtContentModel.setPermission("1");
                        }

                        cacheArtContentController.insertArticle(cacheArtContentModel);
                        int txt = 0;
                        int img = 0;
                        //拿到文章的txtstatus和imgstatus相加进行判断
                        if (cacheArtContentModel.getTxtDownloadStatus() == 1) {
                            txt = 1;
                        }
                        if (cacheArtContentModel.getImgDownloadStatus() == 1) {
                            img = 1;
                        }
                        //拿到文章全部下载状态
                        int isOffLine = (txt + img);
                        cache.updateIsOffline(isOffLine, cacheArtContentModel.getArticleID());
                        cache.UpdateCacheAddress(localArtUrl, libraryArtID, false, "CacheMyLibrary");
                        cache.UpdateCacheIsRead(libraryArtID, "CacheMyLibrary");
                        //保存数+1
                        CacheArtContentModel oldCacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(oldArtID));
                        if (oldCacheArtContentModel != null) {
                            int savenum = oldCacheArtContentModel.getSaverNum() + 1;
                            cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(oldArtID), savenum);
                        }
                        //更新文章所属分类
                        cache.UpdateArticleCategoryID(libraryArtID, ResaveToCategoryID, LocalStorageUtil.GetTABLENAME("-100"));

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = libraryArtID;
                        // Posts EventModel 18 with the new id once the copy is stored.
                        EventBus.getDefault().post(new EventModel<>(18, Long.valueOf(Long.parseLong(libraryArtID))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void SetButtonEnable(boolean isEnable) {
        try {
            // Menu and speech are enabled and disabled together.
            lay_Menu.setEnabled(isEnable);
            lay_Speech.setEnabled(isEnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //主题机制 resource
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // After the base theme change, every page's body theme is re-applied.
        super.setResourceByIsNightMode(IsNightMode);
        setArticleUtilsHTML("IsNightMode");
    }

    public void setFontSize(int newFontSize) {
        // Compares with the inherited FontSize and acts only on a change. Example: "18" and 20
        // save "20" and send SetFontSize("20") to each loaded page. A FontSize that does not parse
        // ends in the catch with nothing changed.
        try {
            int oldfontsize = Integer.parseInt(FontSize);
            if (newFontSize != oldfontsize) {
                FontSize = String.valueOf(newFontSize);
                sh.WriteItem("FontSize", FontSize);
                setArticleUtilsHTML("FontSize");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArticleUtilsHTML(String type) {
        // Updates every page's header font size, then either the body font size (type "FontSize")
        // or the body theme. Scripts go only to pages whose URL was loaded and whose memory was
        // not released. For cid "-50" the HS pages are walked first, then the main list too. Any
        // exception closes the screen.
        try {
            if (cid != null) {
                setResourceByIsNightMode();
                if (cid.equals("-50")) {
                    for (int i = 0; i < articleUtilListHS.size(); i++) {
                        ArticleUtil articleUtil = articleUtilMapHS.get(articleUtilListHS.get(i));
                        if (articleUtil != null) {
                            articleUtil.setHeaderFontSize(FontSize);
                            if (!articleUtil.IsMemoryReleased) {
                                if (type.equals("FontSize")) {
                                    if (articleUtil.hasLoadUrl)
                                        articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + FontSize + "\");");
                                } else {
                                    if (articleUtil.hasLoadUrl)
                                        articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\"," + articleEyeMode + ");");
                                    articleUtil.setThemeByUtil(articleEyeMode);
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < articleUtilList.size(); i++) {
                    ArticleUtil articleUtil = articleUtilMap.get(articleUtilList.get(i));
                    if (articleUtil != null) {
                        articleUtil.setHeaderFontSize(FontSize);
                        if (!articleUtil.IsMemoryReleased) {
                            if (type.equals("FontSize")) {
                                if (articleUtil.hasLoadUrl)
                                    articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + FontSize + "\");");
                            } else {
                                if (articleUtil.hasLoadUrl && articleUtil.myWebViewArt != null)
                                    articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\"," + articleEyeMode + ");");
                                articleUtil.setThemeByUtil(articleEyeMode);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClosePage();
        }
    }

    public void setResourceByIsNightMode() {
        try {
            // Skipped for the user's own quoted circle article, as judged by
            // judgeArticleIsReferFromMe.
            if(!judgeArticleIsReferFromMe())  // 非本人文章时才刷新按钮背景
            {
                SetBtnSCBackground();
            }

            customSpeech.setResourceByIsNightMode();

            // IsNightMode "0" picks the day drawables and colours; any other value picks the night
            // ones.
            if (IsNightMode.equals("0")) {
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);//按钮背景
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));//网络错误或已下架
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);//刷新图标
                btn_Menu.setBackgroundResource(R.drawable.ic_more_menu);
                ivSpeech.setColorFilter(0xFF212732);//扬声器图标
                ivFollowOwner.setImageResource(R.drawable.selector_article_follow);  // 关注图标
                ivComment.setImageResource(R.drawable.ic_comment_article);
            } else {
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                btn_Menu.setBackgroundResource(R.drawable.ic_more_menu_1);
                ivSpeech.setColorFilter(0xFFA6ABB3);//扬声器图标
                ivFollowOwner.setImageResource(R.drawable.selector_article_follow_1);
                ivComment.setImageResource(R.drawable.ic_comment_article_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so its platform callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void ClosePage() {
        // Back first hides the speech UI, then the pay panel, and only a press with neither
        // showing releases the pages and finishes.
        try {
            // 如果是朗读状态响应点击返回键，先退出朗读
            if (customSpeech != null && customSpeech.hideSpeechUI()) {
                return;
            }
            if (paylayoutview != null && paylayoutview.getVisibility() == View.VISIBLE) {
                paylayoutview.hide();//关闭赏赞
                return;
            }

            try {
                CommClass.hindInput(true, getActivity(), viewpager);//关闭键盘
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The read room, or cid "-60", is sent code 1 on its handlerIsNightMode before this
            // screen closes.
            if (cid != null) {
                if (artFromPage.equals("readroom")) {
                    if (ReadRoomActivity.getCurrInstance() != null) {
                        ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                    }
                } else if (!cid.equals("-100") && !cid.equals("-200") && !cid.equals("-70")) {
                    if (cid.equals("-60")) {
                        if (ReadRoomActivity.getCurrInstance() != null) {
                            ReadRoomActivity.getCurrInstance().handlerIsNightMode.sendEmptyMessage(1);
                        }
                    }

                }
            }
            // For cid "-50" only pages whose name contains "_" plus the current user id are
            // released.
            if (cid != null && cid.equals("-50")) {
                for (int i = 0; i < articleUtilListHS.size(); i++) {
                    if (articleUtilListHS.get(i).indexOf("_" + userID) != -1) {
                        ArticleUtil util = articleUtilMapHS.get(articleUtilListHS.get(i));
                        if (util != null)
                            util.releaseArtUtilMemory();
                    }
                }
            } else if (cid.equals("-90")) {
                for (int i = 0; i < articleUtilList.size(); i++) {
                    ArticleUtil util = articleUtilMap.get(articleUtilList.get(i));
                    if (util != null)
                        util.releaseArtUtilMemory();
                }
            } else {
                for (int i = 0; i < articleUtilList.size(); i++) {
                    ArticleUtil util = articleUtilMap.get(articleUtilList.get(i));
                    if (util != null)
                        util.releaseArtUtilMemory();
                }
            }

            // A "bubbleArticleHighlight" value of "2" posts EventModel 53.
            if (android.text.TextUtils.equals(sh.ReadItem("bubbleArticleHighlight"), "2")) {
                EventBus.getDefault().post(new EventModel<>(53));
            }
            //数据释放
            deleteIntentData(true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is sent to ClosePage, which may only close an overlay. The method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return false;
    }

    @Override
    public void finish() {
        try {
            // Removing the screen here keeps the shared stack current as soon as the screen starts
            // finishing; the second remove in onDestroy then finds nothing.
            articles.remove(this);//从堆栈中移除当前文章
            MLog.i("ArticleStack.size=" + articles.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * 设置成默认亮度
     */
    private void setDefaultScreenBrightness() {
        try {
            // A negative brightness is taken by the window as "use the system brightness". The
            // value this call saves through setScreenBrightness is then deleted, so only the
            // default flag stays stored.
            IsDefaultBrightness = true;
            sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
            setScreenBrightness(-1.0f);//设置默认亮度
            sh.DeleteItem("nowBrightnessValue");//删除非默认亮度
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置亮度
     *
     * @param brightness
     */
    private void setScreenBrightness(float brightness) {
        // Values from 0 to 15 are raised to 15 to set a floor, and the result is scaled by the
        // device maximum. With a maximum of 255, brightness 10 becomes 15 and the window gets
        // 15/255 ≈ 0.059. Negative input passes through unchanged.
        if (brightness >= 0 && brightness <= 15) {
            brightness = 15;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();//取得当前窗口属性
        lp.screenBrightness = (1.0f / CommClass.getBrightnessMax()) * brightness;//换算为窗口亮度
        nowBrightnessValue = (int) brightness;
        sh.WriteItem("nowBrightnessValue", Float.toString(brightness));//设置非默认亮度
        getWindow().setAttributes(lp);//应用窗口属性
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 联网删除文章
     */
    private void DeleteArticle() {
        // Called from a pool thread by the delete dialog. A "-2000" reply is parsed into code
        // -2000, which handlerDelete shows as a failed delete.
        try {
            int status = 0;
            JSONObject jsonObj;

            if (NetworkManager.isConnection()) {
                String resultDeleteArticle = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + artID, true);
                if (resultDeleteArticle.equals("-2000")) {
                    deleteSuccState = false;
                    handlerDelete.sendEmptyMessage(Integer.parseInt(resultDeleteArticle));
                } else {
                    jsonObj = new JSONObject(resultDeleteArticle);
                    status = jsonObj.getInt("status");

                    //删除文章之后，删除本地数据库和缓存
                    if (status == 1) {
                        Message msg = new Message();
                        deleteSuccState = true;
                        msg.what = 1;
                        msg.obj = artID;
                        //是否本地已经存在此文章
                        CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                        if (!cacheMylibraryController.checkIsExistInDB(artID)) {
                            msg.arg1 = -1;//本地不存在此文章
                        }
                        //删除数据库和缓存中的文章
                        deleteArtFromDBAndCache(artID);
                        strArtsToDeleteMySingleDownload = artID;
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除缓存
                                deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除抓取完成记录
                                deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史
                            }
                        });

                        //当前删除文章列表中包含时删除移除
                        if (listArrayItemID != null && listArrayItemID.contains(artID)) {
                            listArrayItemID.remove(artID);
                        }
                        handlerDelete.sendMessage(msg);
                    } else if (status == -3) {
                        deleteSuccState = false;
                        String delErrormsg = URLDecoder.decode(jsonObj.getString("message"));
                        Message msg = new Message();
                        msg.obj = delErrormsg;
                        msg.what = -3;
                        handlerDelete.sendMessage(msg);
                    } else {
                        deleteSuccState = false;
                        handlerDelete.sendEmptyMessage(2);
                    }
                }
            } else {
                handlerDelete.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteSuccState = false;
            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * 不联网删除文章
     */
    private void DeleteArticleNoNetwork() {
        // Used for local articles with negative ids: the local data is removed with no server
        // call, then the same success message goes to handlerDelete.
        try {
            Message msg = new Message();
            deleteSuccState = true;
            msg.what = 1;
            msg.obj = artID;
            deleteArtFromDBAndCache(artID);
            strArtsToDeleteMySingleDownload = artID;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除缓存
                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除抓取完成记录
                    deleteArtFromReadHistory(artID);//删除阅读记录
                }
            });
            boolean isContain = listArrayItemID != null && listArrayItemID.contains(artID);
            if (isContain) {
                listArrayItemID.remove(artID);
            }
            handlerDelete.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteSuccState = false;
        }
    }

    //举报文章成功弹窗
    public void reportSuccess() {
        ShowTiShi("举报成功", 3000, true);
    }

    private void onProgressChanged(int progress) {
        //此次修改亮度为非默认亮度
        IsDefaultBrightness = false;

        setScreenBrightness((float) progress);
    }

    /**
     * 实时改变亮度
     */
    private void changeLight() {
        try {
            // A missing or "true" default flag puts every open Article back to system brightness.
            // Otherwise the saved value, written by Float.toString, is truncated and applied to
            // each one: "120.0" becomes 120.
            String IsDefaultBrightnessStr = sh.ReadItem("IsDefaultBrightness");
            //如果亮度初始化(未调整过)为默认亮度
            if (android.text.TextUtils.isEmpty(IsDefaultBrightnessStr) || IsDefaultBrightnessStr.equals("true")) {
                for (int i = 0; i < articles.size(); i++) {
                    Article article = articles.get(i);
                    article.setDefaultScreenBrightness();
                }
            } else {
                String nowBrightnessValueStr = sh.ReadItem("nowBrightnessValue");
                if (!android.text.TextUtils.isEmpty(nowBrightnessValueStr)) {
                    // 保存的值由 Float.toString 写入
                    int nowBrightnessValue = (int) Float.parseFloat(nowBrightnessValueStr);
                    for (int i = 0; i < articles.size(); i++) {
                        Article article = articles.get(i);
                        article.onProgressChanged(nowBrightnessValue);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //删除文章的本地下载缓存，多个ID以逗号分隔
    private void DeleteMyDownCache(String strArtID) {
        // Empty pieces are skipped, so "5,,7" clears the caches of 5 and 7 only. The
        // pending-delete folder is emptied afterwards.
        try {
            MLog.d("cgdelete", "删除文章：" + strArtID);
            String[] arrID = strArtID.split(",");
            for (int k = 0; k < arrID.length; k++) {
                if (arrID[k] != null && !arrID[k].toString().equals("")) {
                    MLog.d("cgdelete", "删除缓存：" + arrID[k].toString());
                    CacheUtility.DeleteMyDownCacheByArtID(arrID[k].toString());
                }
            }
            LocalStorageUtil.Delete_DEL_FolderDir();//清理待删除目录
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除文章时 同时删除抓取完成记录
     *
     * @param strArtID 删除的文章id，多个以逗号分隔
     */
    public void deleteArtFromCrawLingFinish(String strArtID) {
        // Every id must be an integer. A piece that does not parse throws, and the ids after it
        // are left as they are.
        try {
            CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
            if (strArtID.indexOf(",") != -1) { //批量删除
                String arrIDs[] = strArtID.split(",");
                for (int k = 0; k < arrIDs.length; k++) {
                    crawLingFinishController.deleteByArticleID(Integer.parseInt(arrIDs[k]));
                }
            } else {
                crawLingFinishController.deleteByArticleID(Integer.parseInt(strArtID));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public ArticleUtil getCurArtUtilObject(String strMyDowningArtID){
		// Looks first by page name, then by article id through articleIDItemID. The found name
		// picks the map: names containing "hs" use articleUtilMapHS. The result is null when
		// neither lookup finds a page or when an exception is thrown.
		ArticleUtil articleUtil = null;
		try {
			articleUtil = articleUtilMap.get(strMyDowningArtID);
		if(articleUtil == null){
			MLog.d("cgdownload", "is null");
			
			String tempitemid = articleIDItemID.get(strMyDowningArtID);
			MLog.d("cgdownload", "is not null  tempitemid:"+tempitemid);

			if(tempitemid!=null&&!tempitemid.equals("")){
				if(tempitemid.indexOf("hs")>-1){
					articleUtil = articleUtilMapHS.get(tempitemid);
					MLog.d("cgdownload", "他人馆藏的文章 tempitemid:"+tempitemid);
				}else{
					articleUtil = articleUtilMap.get(tempitemid);
					MLog.d("cgdownload", "非他人馆藏的文章 tempitemid:"+tempitemid);

				}
				if(articleUtil ==null){
					MLog.d("cgdownload", "is null too");
				}else{
					MLog.d("cgdownload", "is not null yeah");
				}
			}
		}else{
			MLog.d("cgdownload", "is not null");
		}
	}catch (Exception e) {
		e.printStackTrace();
		articleUtil = null;
	}catch (Throwable t) {
		
	}
		return articleUtil;
	}
	
	public void deleteArtFromReadHistory(String artIDs){
		// A comma-separated list deletes each id in turn; otherwise the whole string is treated as
		// one id.
		try {
			ReadHistoryController rh = new ReadHistoryController();
			if(artIDs.indexOf(",")!=-1){
				 String[] artIDList= artIDs.split(",");
				 for(int i=0;i<artIDList.length;i++){
					 rh.deleteArticleSingleByArtID(artIDList[i]);
				 }
			 }else{
				 rh.deleteArticleSingleByArtID(artIDs);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void deleteArtFromDBAndCache(String strArtIDs){
		// Handles one id only, since it is parsed with Long.parseLong after trimming. An empty id
		// throws into its own catch and nothing is removed.
		try {
			if (TextUtils.isEmpty(strArtIDs)){
				throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
			}
			CacheArtContentController carc = new CacheArtContentController();
			if (cache == null) {
            	cache = SQLiteCacheStatic
            			.GetSQLiteHelper();
            }
			cache.MoveFolderByArtID(strArtIDs);
			CacheUtility.DeleteArticleCacheByArtID(strArtIDs);
			carc.deleteArticleByArtID(strArtIDs);
			if (cache == null) {
            	cache = SQLiteCacheStatic
            			.GetSQLiteHelper();
            }
			userID = SettingHelper.getInstance().ReadItem("userid");
			CacheMylibraryController cml = new CacheMylibraryController();
			// The existence check runs before the library row is deleted, so the user's article
			// count drops only for articles that were in the library. Example: "12" becomes "11".
			if (cml.checkIsExistInDB(strArtIDs)){
				UserInfoController uic = new UserInfoController();
				int artNum = Integer.parseInt(uic.getArticleNumByUserID(userID));
				artNum = artNum - 1;
				uic.updateByUserID("articleNum", String.valueOf(artNum), userID);
			}
			long deleteArtID = Long.parseLong(strArtIDs.trim());
			// The library table is per user, named "CacheMyLibrary_" plus the user id re-read from
			// settings just above.
			String strSQL = "delete from CacheMyLibrary_"+ userID +" where ArtID= "+  deleteArtID;
			cache.delete(strSQL);
			cache.DelteClientUserOpLog(strArtIDs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showRefreshView(boolean isDisplay){
		try {
			if(isDisplay){
				relativelayout_TryRefresh.setVisibility(View.VISIBLE);
				layout_rel_refresh.setVisibility(View.VISIBLE);
				viewpager.setVisibility(View.GONE);
			}else{
			    relativelayout_TryRefresh.setVisibility(View.GONE);
				layout_rel_refresh.setVisibility(View.GONE);
				viewpager.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showRefreshViewCustomText(String contextText,String btnText)
	{
		try
		{
			// A non-empty button text also sets the tag "1", which turns the retry button into a
			// close button.
			showRefreshView(true);
			if(!TextUtils.isEmpty(contextText))
			{
				txtTryRefresh.setText(contextText);
			}
			if(!TextUtils.isEmpty(btnText))
			{
				btnTryRefresh.setText(btnText);
				btnTryRefresh.setTag("1");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void stopSpeech()
	{
		try
		{
			customSpeech.setVisibility(View.GONE);
			customSpeech.stopSpeechSpeaking();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopaudio()
	{
		try
		{
			ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
			if(au!=null)
			{
				if(!au.IsMemoryReleased)
				{
					// Pauses page audio through the musicpause script; skipped when the page's
					// memory was already released.
					au.myWebViewArt.loadUrl("javascript:musicpause();");
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the shared reference only if a newer Article has not taken it over.
		if(currArt == this)
		{
			currArt = null;
		}
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			articles.remove(this);
			MLog.i("ArticleStack.size="+articles.size());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		stopSpeech();
		try
		{
			// Destroys pages by cid: for "-50", only HS pages of the current user; otherwise every
			// page in the main list.
			if(cid!=null&&cid.equals("-50"))
			{
				for(int i=0;i<articleUtilListHS.size();i++)
				{
					if(articleUtilListHS.get(i).indexOf("_"+userID)!=-1)
					{
						ArticleUtil au = articleUtilMapHS.get(articleUtilListHS.get(i));
						if(au!=null)
						{
							au.onDestroy();
						}
					}
				}
			}else if(cid.equals("-90"))
			{
				for(int i=0;i<articleUtilList.size();i++)
				{
					ArticleUtil au = articleUtilMap.get(articleUtilList.get(i));
					if(au!=null) 
					{
						au.onDestroy();
					}
				}
			}else
			{
				for(int i=0;i<articleUtilList.size();i++)
				{
					ArticleUtil au = articleUtilMap.get(articleUtilList.get(i));
					if(au!=null) 
					{
						au.onDestroy();
					}
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		super.onDestroy();
		// Unregisters after super.onDestroy, and only if registered, so a screen that failed
		// before registering does not throw here.
		if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}
	@Override
	public void refreshByMessage(JSONObject jsonObject) {
		try
		{
			super.refreshByMessage(jsonObject);
			// Type 936 lists deleted articles and may mark this one deleted. 949 sets a permission
			// for a comma-separated list of ids. 950 carries changed fields for one article. A
			// permission change sends code 2 to the current page's handlerUserInfo.
			int msgType=jsonObject.getInt("type");
			if(msgType==936)
			{
				JSONArray jArrayDelArt = jsonObject.getJSONArray("data");
				ArrayList<String> articleIDDeleteList = new ArrayList<String>();
				if(jArrayDelArt!=null&&jArrayDelArt.length()>0)
				{
					for(int m=0;m<jArrayDelArt.length();m++)
					{
						articleIDDeleteList.add(jArrayDelArt.getJSONObject(m).getString("articleid"));
					}
				}
				for(int y=0;y<articleIDDeleteList.size();y++)
				{
					if(artID.equals(articleIDDeleteList.get(y)))
					{
						bCurrentArticleIsDelete = true;
						break;
					}
				}
			}
			else if(msgType==949)//设置文章权限
			{
				String artIDStr = jsonObject.getString("articleid");
				String[] artIDArra = artIDStr.split(",");
				int permissionT = jsonObject.getInt("permission");
				for(int m=0;m<artIDArra.length;m++)
				{
					if(artID.equals(artIDArra[m]))
					{
						permission=String.valueOf(permissionT);
						ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
						if(au!=null)
						{
							au.handlerUserInfo.sendEmptyMessage(2);
						}
						break;
					}
				}
			}else if(msgType==950)//文章修改项中的权限
			{
				String articleID = jsonObject.getString("articleid");
				JSONObject modfiyItems = jsonObject.getJSONObject("modfiyitems");
				if(articleID.equals(artID)&&!modfiyItems.isNull("permission"))
				{
					permission=modfiyItems.getString("permission");
					ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
					if(au!=null)
					{
						au.handlerUserInfo.sendEmptyMessage(2);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//向服务器上报推送文章的点击数
	private void pushArticleCallback()
	{
		// Reports the push click on a pool thread and ignores the reply; it runs only when a
		// network connection is up.
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {

					try {
						String strURL = "/Ajax/article.ashx?" + CommClass.urlparam
								+ "&op=pushartclicknum&aid=" + artID;
						RequestServerUtil.GetDataString(strURL,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void getInfoForDownloadDocumentDialog() {
		// Needs documentBaseInfo; an article id of 0 counts as a failure (code 3). The file size
		// is cast to int for the request and sent back as a double, and an empty picture URL is
		// passed.
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							int articleID = 0;
							String picUrl = "";
							int allFileSize = 0;
							if (documentBaseInfo != null) {
								try {
									articleID = documentBaseInfo.getArticleId();
									allFileSize = (int) documentBaseInfo.getFileSize();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							DocumentHttp http = new DocumentHttp();
							if (articleID == 0) {
								handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
							} else {
								int result = http.getInfoForDownloadDocumentDialog(articleID, allFileSize, picUrl);
								// Result 1 posts code 1 with the file size as msg.obj, the boxed
								// Double the dialog handler reads. Result -1 maps to 3, and any
								// other result maps to 2.
								if (result == 1) {
									Message msg = new Message();
									msg.what = 1;
									DocumentInfoWithSysConfig documentInfoWithSysConfig = http.getDocumentInfoWithSysConfig();
									msg.obj = (double) allFileSize;
									handlerShowDownloadDocumentDialog.sendMessage(msg);
								} else if (result == -1) {
									handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
								} else {
									handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
						}
					}
				});
			} else {
				handlerShowDownloadDocumentDialog.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
		}
	}

	public void reduceValueForDownloadDocument() {
		// Asks the server to deduct value for the document download and posts the outcome to
		// handlerShowDownloadDocument. The local artID is the document's id, not the screen's
		// field. A "-2000" reply posts nothing.
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							if (documentBaseInfo != null) {
								try {
									String artID = String.valueOf(documentBaseInfo.getArticleId());
									if (!TextUtils.isEmpty(artID)) {
										String strURL = "/Ajax/document.ashx?"+CommClass.urlparam+ "&op=deductdegreevalue&aid=" + artID;
										String data = RequestServerUtil.GetDataString(strURL,true);
										if(!data.equals("-2000"))
										{
											JSONObject jsonObj = new JSONObject(data);
											int status = jsonObj.getInt("status");
											// Status maps to a message code: 1→1, -100→3, 2→5,
											// 3→2. Any other status sends nothing.
											if(status == 1) {
												strDocumentUrl = jsonObj.getString("documenturl");
												handlerShowDownloadDocument.sendEmptyMessage(1);
											}else if(status == -100){
												handlerShowDownloadDocument.sendEmptyMessage(3);
											}else if(status == 2){
												handlerShowDownloadDocument.sendEmptyMessage(5);
											}else if(status == 3) {
												handlerShowDownloadDocument.sendEmptyMessage(2);
											}
										}
									} else {
										handlerShowDownloadDocument.sendEmptyMessage(4);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handlerShowDownloadDocument.sendEmptyMessage(4);
								}
							} else {
								handlerShowDownloadDocument.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerShowDownloadDocument.sendEmptyMessage(4);
						}
					}
				});
			} else {
				handlerShowDownloadDocument.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDocumentBaseInfo(DocumentBaseInfo documentBaseInfo) {
		this.documentBaseInfo = documentBaseInfo;
	}

	public void readyDownloadDocument() {
		// Stores a new download row with status 0 and progress 0, removes the article from
		// single-download storage and from that screen's list, then queues the task. The row uses
		// the document id, while the removals use this screen's artID.
		try {
			if (documentBaseInfo != null) {
				String userID = SettingHelper.getInstance().ReadItem("userid");
				DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
				DownloadDocumentModel downloadDocumentModel = new DownloadDocumentModel();
				downloadDocumentModel.setArticleID(documentBaseInfo.getArticleId());
				downloadDocumentModel.setTitle(artTit);
				downloadDocumentModel.setFileSize(documentBaseInfo.getFileSize());
				downloadDocumentModel.setDownloadUrl(strDocumentUrl + "&fromapp=1");
				downloadDocumentModel.setLocalDocumentUrl("");
				downloadDocumentModel.setDownloadDate(System.currentTimeMillis());
				downloadDocumentModel.setDownloadStatus(0);
				downloadDocumentModel.setDownloadProgress(0.0);
				// articleType must parse as an integer here, or the catch ends the method before
				// the row is stored.
				downloadDocumentModel.setArtType(Integer.parseInt(articleType));
				downloadDocumentModel.setIsRead(0);
				downloadDocumentModel.setExtension(strExtension);
				downloadDocumentModel.setUserID(userID);
				downloadDocumentController.insertData(downloadDocumentModel);

				//将该数据从缓存表删除
				MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
				mySingleDownLoadController.delete(artID);
				//同时删除myDowning里面的文章列表

				MySingleDownLoad msdl = MySingleDownLoad.getCurrInstance();
				if(msdl!=null){
					Message newmsg = new Message();
					newmsg.what = 1;
					newmsg.obj= Long.parseLong(artID);
					msdl.handlerOuterDeleteFromList.sendMessage(newmsg);
				}
				DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);

				ShowTiShi("正在离线，可在“馆藏-离线阅读”中查看", 3000, true);
			} else {
				handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkArtTypeForbiddenScroll() {
		// Document types (51 to 56) disable swiping between pages; other non-empty types leave
		// swiping as it was; an empty type, or a parse failure, enables it.
		try {
			if (!TextUtils.isEmpty(articleType)) {
				int artType = Integer.parseInt(articleType);
				//文档类型的文章禁止左右滑动
				if (51 <= artType && artType <= 56) {
					viewpager.setScrollable(false);
				}
			} else {
				viewpager.setScrollable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewpager.setScrollable(true);
		}

	}

	private void registerNetworkChangeListener(){
		try {
			// Listens for connectivity change broadcasts and passes each one to onNetworkChanged.
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						onNetworkChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			registerReceiver(broadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNetworkChanged(){
		// Forwards a network change to the open download dialog, the speech layout and the current
		// page.
		try {
			if (downloadDocumentDialog!=null&&downloadDocumentDialog.isShowing()) {
				downloadDocumentDialog.checkNetwork();
			}
			if (customSpeech!=null){
				customSpeech.speechAfterNetWorkChange();
			}
			ArticleUtil au=getCurrArticleUtilInstance(Article.this.currArticleUtilName,Article.this.cid);
			if(au!=null)
			{
				au.checkNetwork();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadDocAfterLoginSuccessFul() {
		// Called by handlerLogin code 6 after login. It acts only on documents with enough free
		// storage. The id comes from documentBaseInfo, or from "firstartid" in the info JSON when
		// that is missing.
		try {
			int artType = -1;
			if (!TextUtils.isEmpty(articleType)) {
				artType = Integer.parseInt(articleType);
			}
			if (51 <= artType && artType <= 56) {
				if (CacheUtility.hasEnoughMemory()) {
					String userID = SettingHelper.getInstance().ReadItem("userid");
					String artID  = "";
					if (documentBaseInfo != null) {
						artID = String.valueOf(documentBaseInfo.getArticleId());
					}
					if (artID.equals("") && !TextUtils.isEmpty(artAinfResult)) {
						try {
							JSONObject jsonObject = new JSONObject(artAinfResult);
							if (jsonObject.has("firstartid")) {
								artID = jsonObject.getString("firstartid");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!TextUtils.isEmpty(artID)) {
						DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userID);
						if (!downloadDocumentController.checkIsExist(artID)) {
							getInfoForDownloadDocumentDialog();
						} else {
							ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
						}
					} else {
						handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
					}
				} else {
					ShowTiShi("离线失败，手机存储空间不足", 3000, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void downloadForOthers() {
		// The anonymous user is sent to log in; documents pass type 6 so handlerLogin resumes the
		// download afterwards. Ids of 0 or below are still local and cannot be taken offline.
		try {
			if(sh.ReadItem("userid").equals("0")){
				int _articleType = -1;
				if (!TextUtils.isEmpty(articleType)){
					_articleType = Integer.parseInt(articleType);
				}
				if(51 <= _articleType && _articleType <=56){
					Intent intt = new Intent(getContext(), LoginBack.class);
					intt.putExtra("page","article");
					intt.putExtra("type",6);
					startActivity(intt);
				}
				else{
					Intent intt = new Intent(getContext(), LoginBack.class);
					intt.putExtra("page","article");
					startActivity(intt);
				}

				return;
			}
			if(Integer.parseInt(artID) <= 0)
			{
				this.ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
				return;
			}
			int _type = 0;
			if (!TextUtils.isEmpty(articleType))
				_type = Integer.parseInt(articleType);

			String _typeName = "文章";
			if(_type == 7){
				_typeName = "思维导图";
			}
			// A null body shows the deleted message, but documents continue anyway, because their
			// pages may carry no body text.
			if(artCntResult == null){
				this.ShowTiShi("该" + _typeName + "已被删除，不能离线阅读", 3000, true);
				if(!(51 <= _type && _type <=56)){
					return;
				}
			}

			if(51 <= _type && _type <=56){//文档
				if(!CacheUtility.hasEnoughMemory()){
					this.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
					return;
				}
				String _userID = SettingHelper.getInstance().ReadItem("userid");
				String _artWaresID = "";
				if (documentBaseInfo != null)
					_artWaresID = String.valueOf(documentBaseInfo.getArticleId());
				if(_artWaresID.equals("")){
					if(!TextUtils.isEmpty(artAinfResult)){
						try{
							JSONObject jo = new JSONObject(artAinfResult);
							if(jo.has("firstartid")){
								_artWaresID = jo.getString("firstartid");
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				if(!TextUtils.isEmpty(_artWaresID)){
					DownloadDocumentController downloadDocumentController = new DownloadDocumentController(_userID);
					if(!downloadDocumentController.checkIsExist(_artWaresID))
						getInfoForDownloadDocumentDialog();
					else
						this.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
				}
				else{
					this.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
				}
			}
			else{
				// An empty download date means not yet offline, and the current page then
				// downloads itself.
				String _downDate = mySingleDownLoadController.getDownLoadDateByArticleID(artID);
				if (!_downDate.equals("")) {
					this.ShowTiShi("该" + _typeName + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
				} else {
					if(!NetworkManager.isConnection()){
						this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						return;
					}
					ArticleUtil _currArticleUtilInstance = getCurrArticleUtilInstance(currArticleUtilName, cid);
					if (_currArticleUtilInstance != null) {
						_currArticleUtilInstance.DownLoadArtBySingle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void downloadForMine() {
        // Unlike downloadForOthers, documents need a documentBaseInfo id here, with no fallback to
        // the info JSON. A local document is detected by a "-" in its id.
        try {
            if (bCurrentArticleIsDelete) {
                this.ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            if(!NetworkManager.isConnection()){
                this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }

			int _type = -1;
			if (!TextUtils.isEmpty(articleType))
				_type = Integer.parseInt(articleType);

			String _typeName = "文章";
			if(_type == 7){
				_typeName = "思维导图";
			}

			if(51 <= _type && _type <=56){//文档

				if(artID.contains("-")){
					this.ShowTiShi("该文档正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
					return;
				}

				if(!CacheUtility.hasEnoughMemory()){
					this.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
					return;
				}

				String _artWaresID = "";
				if (documentBaseInfo != null)
					_artWaresID = String.valueOf(documentBaseInfo.getArticleId());
				if(TextUtils.isEmpty(_artWaresID)){
					this.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
					return;
				}

				String userid = SettingHelper.getInstance().ReadItem("userid");
				DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userid);
				if(!downloadDocumentController.checkIsExist(_artWaresID))
					getInfoForDownloadDocumentDialog();
				else
					this.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
			}
			else{
				// For regular articles the already-offline check runs before the local-id check.
				String _downDate = mySingleDownLoadController.getDownLoadDateByArticleID(artID);
				if (!_downDate.equals("")) {
					this.ShowTiShi("该" + _typeName + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
					return;
				}
				else if(Integer.parseInt(artID) <= 0){
					this.ShowTiShi("该" + _typeName + "正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
					return;
				}

				ArticleUtil _currArticleUtilInstance = getCurrArticleUtilInstance(currArticleUtilName, cid);
				if (_currArticleUtilInstance != null) {
					_currArticleUtilInstance.DownLoadArtBySingle();
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void stopOthersSpeech() {
		// Stops speech on every Article in the activity stack, including this one.
		try {
			final Stack<ActivityBase> activityStack = MyActivityManager.getInstance().getActivityStack();
			if (activityStack != null) {
				for (int i = 0; i < activityStack.size(); i++) {
					if (null != activityStack.get(i) && activityStack.get(i) instanceof Article) {
						((Article) activityStack.get(i)).stopSpeech();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteArticleCircle() {
		// Quoted articles remove the reference by chat article id. Own circle articles are deleted
		// with an aidlist of article id and task id, such as "812:33", and then their local caches
		// are cleared too. With no network the failure goes to handlerDelete, not
		// handlerDeleteCircle.
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					public void run() {
						try {
							if(circleArtIntentModel.isQuote()){//引用的圈子：移除

								String url="/Ajax/groupart.ashx?"+ CommClass.urlparam+"&op=deletereference&groupid="+circleArtIntentModel.getGroupID()+
										"&categoryid="+circleArtIntentModel.getTaskID()+"&id="+circleArtIntentModel.getChatArtID();
								String ret = RequestServerUtil.GetDataString(url, true);

								if(!ret.equals("-2000")) {
									JSONObject jo = new JSONObject(ret);
									int status = jo.getInt("status");

									if(status==1){//删除成功
										Message msg = new Message();
										deleteSuccState = true;
										msg.what = 1;
										msg.obj= artID;
										handlerDeleteCircle.sendMessage(msg);
									}
									else{
										deleteSuccState = false;
										handlerDeleteCircle.sendEmptyMessage(2);
									}
								}
								else{
									deleteSuccState = false;
									handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(ret));
								}
							}
							else{
								String url="/Ajax/groupart.ashx?"+ CommClass.urlparam+"&op=del&groupid="+circleArtIntentModel.getGroupID()+"&aidlist="+artID+":"+circleArtIntentModel.getTaskID();
								String ret = RequestServerUtil.GetDataString(url, true);
								if(!ret.equals("-2000")) {
									JSONObject jo = new JSONObject(ret);
									int status = jo.getInt("status");
									if (status == 1) {
										//删除成功
										Message msg = new Message();
										deleteSuccState = true;
										msg.what = 1;
										msg.obj = artID;
										CacheUtility.DeleteArticleCacheByArtID(artID);
										new CacheArtContentController().deleteArticleByArtID(artID);
										//删除离线阅读中的下载缓存
										DeleteMyDownCache(artID);
										//删除阅读历史缓存
										deleteArtFromReadHistory(artID);
										//删除离线阅读中阅读列表中的数据
										MySingleDownLoad _mySingleDownLoadInstance = MySingleDownLoad.getCurrInstance();
										if (_mySingleDownLoadInstance != null)
											_mySingleDownLoadInstance.removeArticleFromUI(artID);
										if(!TextUtils.isEmpty(strIsFromReadHistory)){
											EventBus.getDefault().post(new EventModel<Long>(17, Long.parseLong(artID)));
										}

										handlerDeleteCircle.sendMessage(msg);
									} else {
										deleteSuccState = false;
										handlerDeleteCircle.sendEmptyMessage(2);
									}
								}
								else{
									deleteSuccState = false;
									handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(ret));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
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
	 *
	 * 检查是否可以编辑当前文章
	 * */
	public void checkCanEdit(){
		// Outside a circle, editing needs a connection unless the article is local, and a usable
		// body. Types 0 and 1 also need a finished sync and downloaded images, and a body without
		// embedded media the app cannot edit. Other types are editable only as documents or mind
		// maps. Circle articles skip quotes, edit category "0" directly, and check that the topic
		// is open otherwise.
		try {
			if (bCurrentArticleIsDelete) {
				this.ShowTiShi("该文章已被删除", 3000, true);
				return;
			}
			if(circleArtIntentModel == null){
				if (NetworkManager.isConnection()) {
					MyApplication.executeInThreadPool(new Runnable() {
						public void run() {
							// Posts analytics event 3 and ignores the reply.
							RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=3&", false);
						}
					});
				}

				if(!NetworkManager.isConnection() && Integer.parseInt(artID) > 0){
					this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					return;
				}

				if(artCntResult == null){
					int _artType = -1;
					if (!TextUtils.isEmpty(articleType))
						_artType = Integer.parseInt(articleType);
					if(!(51 <= _artType && _artType <=56) && _artType != 7){
						this.ShowTiShi("该文章无法修改", 3000, true);
						return;
					}
				}
				else if(artCntResult.equals("")
						|| artCntResult.equals("-1statuscwmdswzh")
						|| artCntResult.equals("-2statuscwmdswzh"))
				{
					this.ShowTiShi("该文章无法修改", 3000, true);
					return;
				}

				ArticleUtil _currArticleUtilInstance = getCurrArticleUtilInstance(currArticleUtilName, cid);
				if (null != articleType && (articleType.equals("0") || articleType.equals("1"))) {
					// An op-log status of 1 means the article is syncing, so editing waits.
					if (cache.GetClientUserOpLogStatus(artID) != 1) {
						if (_currArticleUtilInstance.ImageDownFinished) {
							//是否支持移动端编辑视频文章
							boolean iscanEditVideo = TextUtils.equals(sh.ReadItem("iscaneditvideoart"), "1") ? true : false;

							if (artCntResult.indexOf("src='img/play.png'") > -1) {
								this.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改", 3000, true);
							} else if (artCntResult.indexOf("pubimage.docsite.example") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1 || artCntResult.indexOf("/documentplay.jpg") > -1)) {
								if (!iscanEditVideo || SettingHelper.getUserID().equals("0")) {
									this.ShowTiShi("手机端暂不支持修改", 3000, true);
								} else {
									getOriginalType(true);
								}
							} else if (artCntResult.indexOf("showinnerBrower(") > -1) {//包含视频或文档
								if (!iscanEditVideo || SettingHelper.getUserID().equals("0")) {
									this.ShowTiShi("手机端暂不支持修改", 3000, true);
								} else {
									getOriginalType(true);
								}
							} else if(artCntResult.indexOf("data-mindmap=") > -1 && artCntResult.indexOf("data-content=") > -1 && artCntResult.indexOf("www.docsite.example/eeg/index.aspx") > -1){
								this.ShowTiShi("文章内包含思维导图\n手机端暂不支持修改", 3000, true);
							} else {
								getOriginalType(true);
							}
						} else {
							this.ShowTiShi("正在加载正文，请稍后重试", 3000, true);
						}
					} else
						this.ShowTiShi("该文章正在同步，请稍后重试", 3000, true);
				} else {

					if (artCntResult.indexOf("src='img/play.png'") > -1) {
						this.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改", 3000, true);
					} else if (artCntResult.indexOf("pubimage.docsite.example") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1 || artCntResult.indexOf("/documentplay.jpg") > -1)) {
						this.ShowTiShi("手机端暂不支持修改", 3000, true);
					} else if (artCntResult.indexOf("showinnerBrower(") > -1) {//包含视频或文档
						this.ShowTiShi("手机端暂不支持修改", 3000, true);
					} else {

						int _articleType = -1;
						if (!TextUtils.isEmpty(articleType))
							_articleType = Integer.parseInt(articleType);
						if (51 <= _articleType && _articleType <= 56 || _articleType == 7){
							getOriginalType(true);
						}else{
							this.ShowTiShi("该文章无法修改", 3000, true);
						}

					}
				}
			}
			else{
				if(circleArtIntentModel.isQuote()){
					return;
				}
				else{
					// Category "0" goes straight to the editor step with arg1 0, which gives
					// isShared 1. Other categories first ask whether the topic is closed.
					if(categoryID.equals("0")){
						handlerDeleteCircle.sendEmptyMessage(11);
					}
					else{
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								if(NetworkManager.isConnection()){
									try {
										String url="/Ajax/group.ashx?"+ CommClass.urlparam+"&op=isclose&groupid="+circleArtIntentModel.getGroupID()+"&taskid="+circleArtIntentModel.getTaskID();

										String ret = RequestServerUtil.GetDataString(url, true);
										if (ret != null  && !ret.equals("-2000")) {
											JSONObject jo = new JSONObject(ret);

											if(jo.isNull("status") || jo.isNull("isclose"))
											{
												//没有返回
												handlerDeleteCircle.sendEmptyMessage(-2000);
											}
											else{
												int status = jo.getInt("status");
												if (status == 1) {
													int isclose=jo.getInt("isclose");
													if(isclose==0)//开启
													{
														handlerDeleteCircle.sendEmptyMessage(13);
													}
													else
													{
														handlerDeleteCircle.sendEmptyMessage(12);//未开启
													}
												}else{
													handlerDeleteCircle.sendEmptyMessage(status);
												}
											}
										}
										else{
											handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
									}
								}
								else{
									handlerDeleteCircle.sendEmptyMessage(-1000);
								}
							}
						});
					}
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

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

                if (intArtID < 0) {

                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            toEditor(articleUtil);
                        }
                    });

                } else {

                    int type = !TextUtils.isEmpty(articleType) ? Integer.parseInt(articleType) : -1;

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

    private void getIsDocumentAllowDownFromServer(final ArticleUtil articleUtil) {

        try {

            if (NetworkManager.isConnection()) {

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            String url=getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;

                            String myUserID = SettingHelper.getInstance().ReadItem("userid");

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

                            // An empty reply, "0" or "-2000" all count as a network failure.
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
                            if (status == 1) {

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

                        if (!TextUtils.isEmpty(feedBack) && !feedBack.equals("-2000")) {

                            JSONObject jsOb = new JSONObject(feedBack);
                            int status = jsOb.getInt("status");

                            if (status == 1) {

                                int type = jsOb.getInt("type");
                                int editlock = jsOb.getInt("editlock");

                                UserInfoController userInfoController = new UserInfoController();
                                userID = sh.ReadItem("userid");
                                userInfoController.updateByUserID("originalUserType", type + "", userID);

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

    public boolean judgeArticleIsReferFromMe() {
        // True only for a circle article with isRecommend 0 whose author is the current user. Any
        // exception returns false.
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
        // Asks the current page to redraw its reward area; EventModel 62 also triggers this.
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

    /**
     * 显示付费布局
     */
    public void showPayLayout() {
        // toPayArtID is set before the request, so payHandler can drop a reply that arrives after
        // the user moved to another page. A missing cantip counts as 0. An exception is only
        // logged, so the user sees nothing.
        try {
            if (!NetworkManager.isConnection()) {
                payHandler.sendEmptyMessage(-100);
                return;
            }

            final String host = getResources().getString(R.string.app_account_api_host);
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

    @Override
    public void onActionModeStarted(ActionMode mode) {

        MLog.i("articleUtil", "onActionModeStarted");

        try {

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

    public boolean isDocument() {

        int type = !TextUtils.isEmpty(articleType) ? Integer.parseInt(articleType) : -1;

        if (51 <= type && type <= 56) {

            return true;

        }

        return false;

    }

    public void showOwnerDetail(final boolean show, final UserDataModel userDataModel) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (show && userDataModel != null && !TextUtils.isEmpty(userDataModel.getUid()) && !TextUtils.isEmpty(userDataModel.getUnName()) && !TextUtils.isEmpty(userDataModel.getUphoto())) {

                        llOwnerDetail.setVisibility(View.VISIBLE);

                        Object tag = llOwnerDetail.getTag();

                        if (tag instanceof UserDataModel) {

                            UserDataModel tagModel = (UserDataModel) tag;

                            if (tagModel.toString().equals(userDataModel.toString())) {

                                return;

                            }

                        }

                        llOwnerDetail.setTag(userDataModel);

                        userID = sh.ReadItem("userid");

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

                        // Name width is the screen width less 252 dp, less 33 dp more when a VIP
                        // icon shows. Example: 1080 px at density 3 with VIP gives 1080 − 756 − 99
                        // = 225 px.
                        int maxNameWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 252) - vipOffsetWidth;

                        tvOwnerName.setMaxWidth(maxNameWidth);

                        ivOwnerVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(userDataModel.getVipLevel(), userDataModel.getVipIsExpired(), IsNightMode));

                        // A negative fan count hides the label; otherwise it shows the rounded
                        // count.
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


    @Override
    public String getStatCode() {
        return "a5-p0";
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }


    public void updateFollowStatus(final boolean isFollow) {
        // Updates the tag model too, so showOwnerDetail's same-model check sees the new follow
        // state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ivFollowOwner.setSelected(isFollow);
                    Object tag = llOwnerDetail.getTag();
                    if (tag instanceof UserDataModel) {
                        UserDataModel userDataModel = (UserDataModel) tag;
                        userDataModel.setIsFollow(isFollow ? 1 : 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadDocumentStatusChange(EventModel<DownloadDocumentModel> eventModel) {
        try {
            if (eventModel != null) {
                // Event 57 carries a document download change for the current page.
                if (eventModel.getEventCode() == 57) {
                    ArticleUtil articleUtile = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (articleUtile != null) {
                        articleUtile.onDownloadDocumentStatusChange(eventModel.getData());
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReward(EventModel eventModel) {
        if (eventModel.getEventCode() == 62) {
            refreshReward();
        }
    }


    @Override
    public void onResume() {
        // Re-checks a pending payment confirmation when the screen returns.
        if (paylayoutview != null && paylayoutview.getConfirmShow()) {
            paylayoutview.resumeCheck();
        }
        try {
            ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
            if (articleUtil != null) {
                articleUtil.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saves the launch extras on every resume so the last article can be restored later.
        saveIntentData();
        super.onResume();
    }

    public void saveIntentData() {
        try {
            // Skipped for circle articles. artID and itemID are replaced by their current values,
            // since paging may have moved away from the opening ones.
            MyApplication.executeInThreadPool(() -> {
                try {
                    Intent intent = getIntent();
                    Bundle extras = intent.getExtras();
                    if (extras != null && !extras.isEmpty() && circleArtIntentModel == null) {
                        JSONObject jsonObject = new JSONObject();
                        Set<String> keySet = extras.keySet();
                        for (String key : keySet) {
                            if (TextUtils.equals("artID", key)) {

                                jsonObject.put("artID", artID);
                            } else if (TextUtils.equals("itemid", key)) {

                                jsonObject.put("itemid", itemID);
                            } else {
                                jsonObject.put(key, extras.get(key));
                            }
                        }
                        sh.WriteItem("lastArticle", jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void deleteIntentData(boolean isForce) {

        if (isForce) {
            sh.WriteItem("lastArticle", "");
        } else {
            MyApplication.executeInThreadPool(() -> {
                try {
                    if (MyActivityManager.getInstance().getLastActivity() != this) {
                        String str = SettingHelper.getInstance().ReadItem("lastArticle");
                        if (!TextUtils.isEmpty(str)) {
                            JSONObject json = new JSONObject(str);
                            String artID = json.getString("artID");
                            if (TextUtils.equals(artID, this.artID)) {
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


    @Override
    protected void onStop() {
        deleteIntentData(false);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(EventModel<String> eventModel) {
        try {
            // Event 1 means the login state changed; the screen then calls updateUser.
            if (eventModel.getEventCode() == 1) {
                updateUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechContentChanged(EventModel<String> eventModel) {
        try {
            // Event 87 with arg1 2 clears the speech icon. Any other arg1 selects it only when the
            // event's article id equals this screen's.
            if (eventModel.getEventCode() == 87) {
                if (eventModel.getArg1() == 2) {
                    ivSpeech.setSelected(false);
                } else {
                    if (TextUtils.equals(eventModel.getData(), artID)) {
                        ivSpeech.setSelected(true);
                    } else {
                        ivSpeech.setSelected(false);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkSpeeching() {
        // Selects the speech icon only when the current speech item is an article with this
        // screen's id.
        try {
            SpeechContentModel currentModel = SpeechFloatManager.INSTANCE.getCurrentModel();
            if (currentModel instanceof ArticleSpeechModel) {
                if (TextUtils.equals(currentModel.getID(), artID)) {
                    ivSpeech.setSelected(true);
                } else {
                    ivSpeech.setSelected(false);
                }
            } else {
                ivSpeech.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // a left swipe opens the article owner's home page, unless the owner is the current user
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // A left swipe needs the finger to move more than 200 px between down and up: down at
            // 600 and up at 350 gives 250. The event is always passed on to the default dispatch.
            x1 = ev.getX();
            y1 = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            x2 = ev.getX();
            y2 = ev.getY();
            if (x1 - x2 > 200) {
                MLog.i(getActivity().getClass().getSimpleName(), "向左滑动");

                ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                if (articleUtil != null && !TextUtils.equals(SettingHelper.getUserID(), articleUtil.currArtUserID)) {
                    articleUtil.toUserHomePage();
                }

            } else if (x2 - x1 > 200) {
                MLog.i(getActivity().getClass().getSimpleName(), "向右滑动");
            }
        }
        return super.dispatchTouchEvent(ev);
    }



    private void SetBtnSCBackground() {

    }

    public void dealScBackgroundFroMyReferArticle() {


    }

    public void SetSaverNumValue(String savernum, boolean isSC) {


    }


    private void ImageAnimation() {


    }
}
