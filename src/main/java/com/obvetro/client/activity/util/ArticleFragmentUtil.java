package com.obvetro.client.activity.util;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleFragmentUtilAdapter;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.DownloadImgUtil;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExportDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.obvetro.client.R;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.MyAttention;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyAttentionContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TaskDialogUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.BuyVipDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Date;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SendFlowerController;
import com.obvetro.client.model.ArticleHighlightModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.CloseAdDialog;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import android.net.Uri;
import com.obvetro.client.util.FileUtil;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.MainTabActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.URLWarningActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ArticleRedBagUtil;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.KeyboardWatcher;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.LayoutInflater;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.util.DownloadArticleToEmailDialog;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.statusbar.OSUtils;
import java.io.File;
import java.io.FileOutputStream;
import android.webkit.JavascriptInterface;
import com.obvetro.client.model.ExportModel;
import com.obvetro.client.model.MindMapImageModel;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommChange;
import java.util.Arrays;
import org.xutils.http.RequestParams;
import org.xutils.x;
import android.util.DisplayMetrics;
import com.obvetro.client.activity.ArticleStickyListActivity;
import com.obvetro.client.model.ArticleStickyModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.Collections;
import android.content.res.Resources;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.util.CacheUtility;
import android.annotation.SuppressLint;
import androidx.core.content.res.ResourcesCompat;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import android.content.Context;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.adapter.PPTViewPagerAdapter;
import com.obvetro.client.photoselector.util.CommonUtils;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.widget.VerticalImageSpan;
import android.os.CountDownTimer;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.util.CheckTreasureBoxUtil;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.widget.MyProgressDialog;
import java.net.URLEncoder;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import com.obvetro.client.activity.ComplainActivity;
import com.obvetro.client.util.RewardVideoUtil;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.ValueCallback;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.EssayEditorActivity;

/**
 * This class holds the views, counters, flags and handlers for one article display. It receives
 * popup clicks through OnPopupClickListener and article actions through ArticleOperateListener.
 *
 * Helper behind the article fragment: message handlers that refresh counts,
 * comments, documents, user info and follow state, plus scroll and lifecycle callbacks.
 *
 * Holds per-article state for ArticleFragment. Network loads run on the shared thread pool, and
 * their results reach the UI only through handlerScrolled message 2.
 *
 * Bridges the article fragment's web view and its selection popup: adds highlights and stickies
 * through the server, then asks the page to roll back its optimistic UI whenever an add fails.
 *
 * Helper for ArticleFragment that deletes highlights, loads ads as their views scroll into place,
 * saves the read position, exports the article by email, opens the source document, sets up the
 * bottom bar and read state, and parses article info. Most state is read through the article
 * field.
 *
 * Holds the views and state of one ArticleFragment and handles its article popup and article
 * operation callbacks. Most methods reach the fragment through `article`, and only setThemeByUtil
 * checks it for null.
 *
 * Fills the article header and bottom bar for an ArticleFragment, including the author or circle
 * info, source label and title with AI icon, and loads the read and save counts.
 *
 * Handles article fragment UI state: follow and category display, the reading task countdown,
 * print and download tips, date display and related helpers.
 *
 * Holds the comment, follow, collect and ad state behind one ArticleFragment, and handles its
 * popup and article-operation callbacks.
 *
 * Handles the article's print, report and highlight actions, and the text-selection popup
 * callbacks. It also receives EventBus events on the main thread to refresh state after VIP, login
 * or highlight changes.
 *
 * Handles the article popup-menu actions (copy, AI explain, essay, highlight on others' articles)
 * and comment/search UI for an ArticleFragment. Every action reaches the page through myWebViewArt
 * and reaches the UI through article.activityBase.
 */

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {    /**
     * This is static and shared by all instances. Assigning it from one instance replaces it for
     * every other instance.
     *
     * Static, so one controller is shared by all instances.
     *
     * Static, so it is shared by every instance and must be assigned before the background fetch
     * writes to it.
     */
    static CacheArtContentController cacheArtContentController=null;
    /**
     * This is static, so it is shared by every instance in the process. Once set, it holds for all
     * later articles until something resets it.
     *
     * Static, so once any instance shows the banner, no other instance in the same process shows
     * it again, whatever its iLayoutType or timing.
     */
    private static boolean topBannerAdShowed;

    /**
     * This starts as an empty string rather than null, so string methods called on it before
     * assignment do not throw.
     */
    String strFromUrl = "";
    public String articleUtilName;
    public String artID = "";  //文档id //文章id
    public String cid;
    public String itemID;
    // Set once a URL has been loaded. releaseArtUtilMemory saves read history only while this is
    // true and always clears it afterwards.
    /*------------------------- 声明变量 -------------------------*/
    public boolean hasLoadUrl = false;  //防止出现在加载url之前调用下面的方法导致的错误
    public boolean isOffLineArt = false;
    //获取所有大图地址
    String bigImagePath = "";
    int progressW = 0;

    RelativeLayout layout_rel_userinfo;
    public RelativeLayout layout_rel_loading;
    ImageView imageuser;
    TextView txt_username;
    TextView txt_groupname;
    TextView txt_savedate;
    ImageView imgCircleICO;
    TextView textview_line;
    View txt_rel_userinfo_line;
    TextView txt_arttit;
    TextView txt_source;
    TextView txt_source2;
    LinearLayout llWv;
    public WebView myWebViewArt;  //文章WebView控件
    RelativeLayout layoutPPT;
    ViewPager viewPagerPPT;
    TextView txtPPTNum;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    LinearLayout llCommentTip;
    AvalonWebView wvExport;
    ExportDialog exportMindMapDialog;
    String userPhoto;

    public CacheArtContentModel articleModel = null;
    ScrollListenNestedScrollView svList;
    public RecyclerView articleListView;
    private ArticleFragmentUtilAdapter articleUtilAdapter;
    public View viewItem;
    public ImageView ivCollect;  //收藏按钮
    public TextView tvCollectCount;  //收藏数量
    CardView cvAdContainer2;
    // 底部广告
    CardView flAdContainer;
    public TTAdNative mTTAdNative;
    /**
     * These are ad slot identifiers. The TT pair goes with the TTAdNative SDK field below, and the
     * GDT pair with the com.qq.e.ads view classes. Within each pair there is one left-text,
     * right-image slot and one banner slot.
     */
    public static final String CODE_ID_TT_ARTICLE_LEFT_WORD_RIGHT_IMAGE = "YOUR_TT_ARTICLE_LEFT_WORD_RIGHT_IMAGE_CODE_ID";
    public static final String CODE_ID_TT_ARTICLE_BANNER = "YOUR_TT_ARTICLE_BANNER_CODE_ID";
    public static final String CODE_ID_GDT_ARTICLE_LEFT_WORD_RIGHT_IMAGE = "YOUR_GDT_ARTICLE_LEFT_WORD_RIGHT_IMAGE_CODE_ID";
    public static final String CODE_ID_GDT_ARTICLE_BANNER = "YOUR_GDT_ARTICLE_BANNER_CODE_ID";
    public int viewIndex;
    //评论与谷粒
    public String currArtUserID;  //这篇文章的作者ID。
    private int commentCount;  //评论数量
    private String ipBelongArea;
    private ConstraintLayout clSearch;
    private EditText etSearch;
    private AppCompatImageView ivCategory;
    private TextView tvCategory;
    private View llReadingTask;
    private TextView tvReadingTask;
    private TextView tvJoinTip;
    TextView tvSearchIndex;
    private AppCompatImageView ivPraise;
    private TextView tvPraiseCount;
    private int flowerNum = 0;

    private ConstraintLayout llVipCard;
    private TextView tvVipInfo;
    private TextView joinVip;

    private AppCompatImageView ivQianClose;
    AppCompatImageView ivSearchNext;
    AppCompatImageView ivSearchLast;

    private AppCompatImageView ivVerifyIcon;
    private AppCompatImageView iconArrow;
    private ImageView ivFollow;
    private ImageView ivTaskClose;
    private ImageView ivShare;
    //阅读赚积分会用到的控件
    private ProgressBar pbReadingTask;
    private AppCompatImageView ivScoreClose;
    private ImageView imgOriginal;//是否原创 //原创
    private ImageView imgPrivate;  //私密
    private int artStatement = 0;
    private int inputType;  // 输入法类型（评论） //1 搜索编辑框
    private int vipLevel = 0;
    private int vipIsExpired=1;
    /**
     * Captured once at construction and not refreshed. The follow handler calls CommClass.isVip()
     * live instead.
     */
    private boolean isVip = CommClass.isVip();  //是否是vip
    /**
     * These public flags start false and can be read or set from outside the class.
     */
    public boolean FirstLoadFinished = false;
    // Set in the finally block of releaseArtUtilMemory, so it turns true even if the release steps
    // throw.
    public boolean IsMemoryReleased = false;
    public boolean ImageDownFinished = true;
    // Read and set under the lock on this instance in loadingArtContentByEdit. While it stays
    // true, later calls there do not send loaded() again.
    boolean IsEditArticleLoaded = false;

    /**
     * These blank finals have no initializer, so Java requires every constructor to assign each
     * one exactly once. Adding a constructor that skips any of them will not compile.
     */
    private final int REFRSH_SHOWTXT_ERROR = -1;
    private final int REFRSH_SHOWTXT_V_LOGING = 1;
    private final int REFRSH_SHOWTXT_N_LOGING = 2;
    private final int REFRSH_SHOWTXT_N_LOGING_new = 8;
    private final int REFRSH_SHOWTXT_V_SC = 3;
    private final int REFRSH_SHOWTXT_N_SC = 4;
    private final int REFRSH_SHOWTXT_V_USER = 5;
    private final int REFRSH_SHOWTXT_N_USER = 6;
    private final int REFRSH_FOCUS = 7;

    String categoryID;
    private int isOrganizationVerify;
    private String organizationVerifyInfo;

    private int isInterestVerify;
    private String interestVerifyInfo;
    private String professionVerifyInfo;
    private int isProfessionVerify;
    private Intent itent;

    /**
     * 来源页面
     **/
    String artFromPage;

    private ImageView ivEdit;
    private RelativeLayout rlEdit;
    private ImageView ivAi;
    private RelativeLayout rlAi;
    private Button btnAppear;

    private View rlBlock;
    private FrameLayout flScore;
    private FrameLayout flOpen;
    private ImageView ivExport;
    private AppCompatImageView ivCloseSearch;
    private LinearLayout llSearchInput;
    private TextView tvVipInfoTop;
    private LinearLayout llVipCardTop;
    private TextView joinVipTop;

    private ImageView ivDocumentIcon;
    private TextView tvDocumentName;
    private RelativeLayout rlDocumentInfo;
    private TextView tvDiscussText;
    private TextView tvShare;
    private TextView tvReport;
    private TextView tvTextCount;
    private TextView tvTextTip;
    private DocumentBaseInfo documentBaseInfo = null;
    private LinearLayout llPrintTip;
    private LinearLayout llTipUnSync;
    private TextView tvTipUnSync1;
    private TextView tvTipUnSync2;
    private TextView tvTipUnSync3;

    private View header;
    public OffLineUtility offlineUtil;
    DownloadImgUtil downloadImgUtil;
    /**
     * This is volatile so a write on one thread is seen by reads on another without locking. It
     * does not make a check-then-set on it atomic.
     *
     * Written on pool threads and read elsewhere. volatile makes each write visible to other
     * threads.
     */
    private volatile boolean downloadFinished;

    /**
     * This is static, so the views it holds outlive any single instance and stay reachable until
     * they are removed from the list.
     *
     * Static, so the ad views collected here are shared by every article page. They are destroyed
     * together when the fragment that created the lists is destroyed.
     */
    private static List<NativeExpressADView> usedNativeExpressADViewList;
    /**
     * This is static and shared like the list above, but it holds UnifiedBannerView objects rather
     * than NativeExpressADView ones.
     */
    private static List<UnifiedBannerView> usedNativeExpressADViewListBanner;

    private ViewStub vsExportPreview;
    private RelativeLayout rlExport;

    private TextView tvExport;

    private int fansNum = -1;
    private int shareNum;
    private TextView tvLikeOthers;
    private TextView tvShareOthers;
    private TextView tvSaveOthers;  //他人页面收藏
    private TextView tvCopyOthers;
    private TextView tvExportDoc;
    private TextView tvDownloadOthers;
    private TextView tvCommentOthers;
    private ChoiceDialog downloadDocumentTipDialog;
    private ProgressBar pbDownloadDocument;
    private TextView tvDownload;
    private TextView tvFlower;
    public int documentDownValue;
    private LinearLayout llDocument;
    private TextView tvDocumentSize;
    private TextView tvArtStatement;
    private LinearLayout llArtStatement;
    private ArticleCommentAdapter articleCommentAdapter;
    private List<GoodCommentModel> goodCommentModels;
    /**
     * Maps a reply target (a comment ID, or "-1" for a top-level comment) to its draft text.
     * reply() restores the draft from here, and a successful post resets the entry to an empty
     * string.
     */
    private Map<String, String> commentMap = new HashMap<>();
    private boolean loadingGoodComment = false;
    private RewardModel rewardModel;
    private boolean loadingReward = false;
    private ArrayList<MoreArticleModel> moreArticleModels;
    private boolean loadingMoreArticle = false;
    private TextView tvEdit;
    private FrameLayout flBottomTab;
    private FrameLayout flQian;
    private LinearLayout llBottomOthers;
    private TextView tvQian;
    //关注会用到的控件
    /**
     * follow() treats 1 and 3 as already following and 0 and 2 as not following. The server's
     * "isfollow" field overwrites it after each request.
     */
    private int isFollow;  //是否关注
    private TextView tvVerifyInfo;
    private String firstUserID;
    private TextView tvPageNumber;
    private LinearLayout layoutCircleArtPermisson;
    private TextView txtCircleArtPermisson;
    private LinearLayout layoutComment;  // 评论布局
    private GoodCommentModel likeGoodCommentModel;
    private LinearLayout layoutOperation;
    private RelativeLayout rlCollect;
    private RelativeLayout rlShare;
    private RelativeLayout rlPraise;
    private View vDividerDocument;
    private View vDividerCategory1;
    private TextView tvCommentRule;
    private LinearLayout llFolder;

    private EditText etComment;  // 评论内容
    private boolean keyboardVisible;
    private AppCompatImageView ivQianDaily;
    private ImageView imgCirclePrivate;
    private RecyclerView rvComment;
    /**
     * Set just before preparePrint runs, so onResume knows to restore the page layout when the
     * user returns from printing.
     */
    private boolean isPrinting;
    private boolean isForceModifyArticleID = false;//是否强制修改ArticleID
    /**
     * This starts at 0, the same as the int default, so setting it here only makes the starting
     * state explicit.
     */
    int resaveAndOpen = 0;
    private String homePageToList;
    /**
     * 作者uID
     **/
    private String strArticleAuthorUserID = "";//当前文章的UserID
    private long lStartReadTimeStamp = 0L;
    private int isAllowReflection;  //是否允许评论。
    private HighLight highLightshowBubbleOfSendFlower = null;

    /**
     * The login action codes run from 1 to 8, and each must stay distinct so one action can be
     * told from another. A new action should take the next unused value, 0X9.
     */
    public static final int TYPE_LOGIN_LIKE = 0X1;
    public static final int TYPE_LOGIN_COMMENT = 0X2;
    public static final int TYPE_LOGIN_COLLECT = 0X3;
    public static final int TYPE_LOGIN_SHARE = 0X4;
    public static final int TYPE_LOGIN_FLOWER = 0X5;
    public static final int TYPE_LOGIN_DOCUMENT = 0X6;
    public static final int TYPE_LOGIN_FOLLOW = 0X7;
    public static final int TYPE_LOGIN_SHARE_TO_FRIEND = 0X8;
    private long readingTaskTime = 15000L;
    private View vAdIndicate;

    //阅读赚积分只检查一次
    private boolean readingTaskChecked;
    private boolean rewardPrintTime;
    private boolean rewardExportTime;
    public int isDocumentAllowDown = -1;
    private String strReadNum = "";
    public String strSaverNum = "0";
    /**
     * These are Boolean wrappers, so they start as null rather than false. Using one in a
     * condition before it is assigned unboxes null and throws NullPointerException.
     */
    Boolean bIsShowReadSaverNum = false;
    Boolean bIsMyselfArt = false;
    public String speechCnt = "";
    public String artcnt = "";
    public String strArtAinfResult = "";
    ArrayList<String> arrImage = new ArrayList<>();

    private String username;  //分享用户名
    private String newHighlightID = "-1";//创建新的高亮划线，返回值。

    public Handler handlerAfterResaveArt = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Message.getData() returns an empty Bundle when no data was set. A sender that
                // omits "artID" therefore produces the text 'null' in the script call.
                Bundle b = msg.getData();
                if (b != null) {
                    // The id and result are inserted between single quotes in the script, so they
                    // must not contain a single quote or a line break.
                    myWebViewArt.loadUrl("javascript:resaveArtResult('" + b.getString("artID") + "','" + msg.obj + "')");
                } else {
                    myWebViewArt.loadUrl("javascript:resaveArtResult('" + msg.what + "','" + msg.obj + "')");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        ;
    };

    /*-------------------- 声明Handler -------------------*/
    public Handler handlerShowTiShi = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String sTishi = "";
                if (msg.obj != null) {
                    sTishi = (String) msg.obj;
                }
                if (!TextUtils.isEmpty(sTishi)) {
                    article.activityBase.ShowTiShi(sTishi, 3000, true);
                }
            }
        }

        ;
    };

    public Handler handlerReLoad = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.GONE);
                        if (viewIndex == 0) {
                            FirstLoadFinished = true;
                        }
                    }
                    layout_rel_userinfo.setVisibility(View.GONE);
                    imageuser.setVisibility(View.GONE);
                    txt_username.setVisibility(View.GONE);
                    svList.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // obj must be a non-null Boolean, or unboxing throws.
                    boolean b = (boolean) msg.obj;
                    MLog.d("cgeditor", "showRefreshView2");
                    article.showRefreshView(b);
                    break;
                case 3:
                    myWebViewArt.loadUrl("javascript:reLoadingData()");
                    break;
                case 4:
                    // obj must be a String array with at least two entries: the first and second
                    // texts for the refresh view.
                    String[] s = (String[]) msg.obj;
                    article.showRefreshViewCustomText(s[0], s[1]);
                    break;
            }
        }

        ;
    };

    Handler handlerResaveNumAdd = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (txt_SaverNum != null) {
                        // strSaverNum must be a plain integer string. If parsing throws, the catch
                        // below skips everything after it, including marking the article as
                        // collected. Example: "12" becomes "转 13" and strSaverNum becomes "13".
                        Integer a = Integer.parseInt(strSaverNum);
                        a = a + 1;
                        txt_SaverNum.setText("转 " + a);
                        strSaverNum = Integer.toString(a);
                    }

                    // The collected state is set only after the counter update succeeds. A null
                    // artFromPage or an unparsable count at the read-room step throws after this
                    // point, so the icon is already updated by then.
                    ivCollect.setSelected(true);
                    tvCollectCount.setText("已转藏");
                    tvSaveOthers.setText("已转藏");

                    if (artFromPage.equals("readroom")) {
                        // The read room is updated only when both counts are non-empty. artID and
                        // both counts must parse as numbers, otherwise the catch swallows the
                        // update.
                        if (ReadRoomActivity.getCurrInstance() != null && strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                            ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        ;
    };


    private Handler handlerSendFlower = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            } else if (msg.what == 2) {
                ivPraise.setSelected(true);
                tvLikeOthers.setSelected(true);
                showFlower();
            } else if (msg.what == 3) {
                ivPraise.setSelected(true);
                tvLikeOthers.setSelected(true);
            }
        }

        ;
    };

    /**
     * Message 1 tells the UI the count fields are final for this pass.
     */
    private Handler handlerUpdateNums = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // flowerNum is passed to the page as a quoted string.
                myWebViewArt.loadUrl("javascript:ChangeFlowerNum(\"" + flowerNum + "\");");
                showDate();
                if (!CommClass.isSimpleMode()) {
                    showCategory();
                    showFlower();
                }
                showReport();
                articleCommentAdapter.setIsAllowReflection(isAllowReflection);
                if (!article.youngMode && !CommClass.isSimpleMode()) {
                    tvDiscussText.setEnabled(isAllowReflection == 1);
                    if (isAllowReflection == 1) {
                        tvDiscussText.setText("写评论...");
                    } else {
                        tvDiscussText.setText("该文章已关闭评论功能");
                    }
                    // Message 3 rebuilds the comment list now that isAllowReflection is known, so
                    // its footer matches the discuss bar. It is only sent outside young and simple
                    // modes.
                    handlerScrolled.sendEmptyMessage(3);
                }
                if (bIsShowReadSaverNum) {
                    CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
                    txt_ReadNum.setText(StringUtil.formatNumRounded(strReadNum) + "阅");
                    txt_SaverNum.setText(StringUtil.formatNumRounded(strSaverNum) + "转");
                    txt_ReadNum.setVisibility(View.VISIBLE);
                    // When opened from a circle (non-null CircleArtIntentModel), both the read and
                    // saver counts are hidden.
                    if (circleArtIntentModel == null) {//圈子阅读取消显示转
                        txt_SaverNum.setVisibility(View.VISIBLE);
                    } else {
                        txt_SaverNum.setVisibility(View.GONE);
                        txt_ReadNum.setVisibility(View.GONE);
                    }
                    if (artFromPage.equals("readroom")) {
                        if (ReadRoomActivity.getCurrInstance() != null && strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                            ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                        }
                    }
                } else {
                    strSaverNum = article.saverNum;
                    txt_SaverNum.setText("转 " + strSaverNum);
                }
                // The name is rewritten only while shown, non-empty and not the "转自" placeholder.
                // It is cut to 14 via limitStringLength before the VIP icon is appended.
                if (txt_username.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(txt_username.getText()) && !"转自".equals(txt_username.getText().toString())) {
                    int limitLength = 14;
                    String s = limitStringLength(article.userName, limitLength);
                    // This local shadows the isVip field. The icon counts as VIP only when
                    // vipLevel is non-zero and vipIsExpired is not 1. vipIsExpired starts at 1, so
                    // no VIP style shows until the server reports otherwise. Example: level 3 and
                    // not expired passes 1 and 3.
                    boolean isVip = vipLevel != 0 && vipIsExpired != 1;
                    txt_username.setText(s);
                    txt_username.append(ImageUtil.getVIPIconSpannableString(isVip ? 1 : 0, vipLevel, 24, 12, article.activityBase.IsNightMode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!article.youngMode && !CommClass.isSimpleMode()) {
                                // Layout type 2 uses source code 122 for documents and 121
                                // otherwise. Other layouts open the VIP page with -1.
                                if (iLayoutType == 2) {
                                    if (isDocument()) {
                                        VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, 122, new ChannelInfoModel("a2-2", artID, null));
                                    } else {
                                        VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, 121, new ChannelInfoModel("a2-2", artID, null));
                                    }
                                } else {
                                    VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, -1);
                                }
                            }
                        }
                    }));
                    // Without LinkMovementMethod, the clickable span in the appended VIP icon
                    // would not receive taps.
                    txt_username.setMovementMethod(new LinkMovementMethod());
                }
                article.saverNum = strSaverNum;
                // 8 is REFRSH_SHOWTXT_N_LOGING_new.
                mCompHandler.sendEmptyMessage(8);

                // Organization verification takes precedence over profession and interest
                // verification. Either badge shows only in layout type 2 outside circle reading,
                // and replaces the read and saver counts.
                if (isOrganizationVerify == 1 && iLayoutType == 2 && article.getCircleArtIntentModel() == null) {

                    tvVerifyInfo.setText(organizationVerifyInfo);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);

                } else if ((isInterestVerify == 1 || isProfessionVerify == 1) && iLayoutType == 2 && article.getCircleArtIntentModel() == null) {

                    // Profession and interest texts are joined with "  |  " only when both exist.
                    // Example: "A" and "B" give "A  |  B", and "A" alone gives "A".
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(professionVerifyInfo)) {
                        sb.append(professionVerifyInfo);
                    }
                    if (!TextUtils.isEmpty(interestVerifyInfo)) {
                        if (sb.length() > 0) {
                            sb.append("  |  ");
                        }
                        sb.append(interestVerifyInfo);
                    }
                    tvVerifyInfo.setText(sb);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);

                } else {
                    tvVerifyInfo.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.GONE);
                }

                // The fragment keeps the comment count as a string, and handlerRef message 2 is
                // sent after it is stored.
                article.rcount = String.valueOf(commentCount);
                article.handlerRef.sendEmptyMessage(2);

                // A count of zero shows the label instead of a number; other counts go through
                // formatNumRounded. The same rule applies to the share count below.
                if (commentCount == 0) {
                    tvCommentOthers.setText("评论");
                } else {
                    tvCommentOthers.setText(StringUtil.formatNumRounded(String.valueOf(commentCount)));
                }

                if (shareNum == 0) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText(StringUtil.formatNumRounded(String.valueOf(shareNum)));
                }

                if (artStatement == 1) {
                    llArtStatement.setVisibility(View.VISIBLE);
                } else {
                    llArtStatement.setVisibility(View.GONE);
                }
            }
        }

        ;
    };

    Handler handlerDocument = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            // The document info is kept in a field. A message with a null obj
                            // reuses the last stored info for showDocData, and skips the call when
                            // there is none yet.
                            documentBaseInfo = (DocumentBaseInfo) msg.obj;
                            articleModel.setLocalDocumentName(documentBaseInfo.getUploadfilename());
                            articleModel.setLocalDocumentSize(documentBaseInfo.getFileSize());
                            article.setDocumentBaseInfo(documentBaseInfo);
                            UpdateArtCacheIsRead();
                        }
                        llDocument.setVisibility(View.VISIBLE);
                        showDocumentHead();
                        myWebViewArt.setVisibility(View.VISIBLE);
                        llTipUnSync.setVisibility(View.GONE);

                        if (documentBaseInfo != null) {
                            // The second argument to showDocData is 1 on a WIFI connection and 0
                            // on any other or unknown connection.
                            String ConnectionType = NetworkManager.getActiveConnectionInfo();
                            if (ConnectionType != null && ConnectionType.equals("WIFI")) {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + "," + 1 + ")");
                            } else {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + "," + 0 + ")");
                            }
                        }
                        break;
                    case 2:
                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        // Without a local document URL, the title and size fall back to the
                        // downloaded-document record for firstArtID. firstArtID must be numeric,
                        // or the outer catch abandons this case. With no record, only the refresh
                        // view is shown.
                        if (TextUtils.isEmpty(articleModel.getLocalDocumentUrl())) {
                            DownloadDocumentController documentController = new DownloadDocumentController(SettingHelper.getUserID());
                            long id = Long.parseLong(articleModel.getFirstArtID());
                            DownloadDocumentModel db = documentController.getData(id);
                            if (db != null) {
                                articleModel.setLocalDocumentName(db.getTitle());
                                articleModel.setLocalDocumentSize(db.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                // Retry asks for storage permission first and does nothing while
                                // offline. Otherwise it removes the failure frame and sends reload
                                // message 3, which calls reLoadingData() in the page.
                                LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!NetworkManager.isConnection()) {
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article.activityBase);
                                    }
                                });

                            } else {
                                article.showRefreshView(true);
                            }
                        } else {
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!NetworkManager.isConnection()) {
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article.activityBase);
                                }
                            });
                        }
                        break;
                    case 3:
                        MLog.d("cgeditor", "showRefreshView3");
                        int articleType = -1;
                        if (!TextUtils.isEmpty(article.articleType)) {
                            articleType = Integer.parseInt(article.articleType);
                        }
                        // Article types 51 to 56 suppress the network-error toast. An empty type
                        // becomes -1 and shows it. A non-numeric type throws and abandons the
                        // whole case.
                        if (51 > articleType || articleType > 56) {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        if (TextUtils.isEmpty(articleModel.getLocalDocumentUrl())) {
                            DownloadDocumentController documentController = new DownloadDocumentController(SettingHelper.getUserID());
                            long id = Long.parseLong(articleModel.getFirstArtID());
                            DownloadDocumentModel db = documentController.getData(id);
                            if (db != null) {
                                articleModel.setLocalDocumentName(db.getTitle());
                                articleModel.setLocalDocumentSize(db.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!NetworkManager.isConnection()) {
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article.activityBase);
                                    }
                                });

                            } else {
                                article.showRefreshView(true);
                            }
                        } else {
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article.activityBase, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!NetworkManager.isConnection()) {
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article.activityBase);
                                }
                            });
                        }
                        break;
                    case 4:
                        String imgUrls = (String) msg.obj;
                        displayPPTDocument(imgUrls);
                        break;
                    case 5:
                        showDocumentHead();
                        llDocument.setVisibility(View.VISIBLE);
                        myWebViewArt.setVisibility(View.GONE);
                        llTipUnSync.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    public Handler handlerUserInfo = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if (msg.obj == null) {
                            // Avatar source rule: null uses the bundled drawable, "http…" is
                            // loaded as a URL, and anything else is treated as a local file path.
                            // The corner radius is half the view width, which gives a circle.
                            // Before layout the width is 0, so no rounding is applied.
                            ImageLoader.getInstance().displayImage("drawable://2131233329", imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                        } else {
                            if (msg.obj.toString().startsWith("http")) {
                                ImageLoader.getInstance().displayImage(msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                            } else {
                                ImageLoader.getInstance().displayImage("file://" + msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                            }
                        }
                        break;
                    case 2:
                        displayArticleInfo();
                        break;
                }
            } catch (Exception ex) {
                if (msg.obj != null) {
                    MLog.i("msg.obj.toString()", msg.obj.toString());
                }
                ex.printStackTrace();
            }
        }

        ;
    };

    /**
     * Bound explicitly to the main Looper, so it works whichever thread constructs this object.
     */
    public Handler handlerScrolled = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        MLog.i("scrolledxy", "cg:");
                        // First-show setup is skipped once memory is released. Related articles
                        // and comments are still requested whenever articleModel exists.
                        if (!IsMemoryReleased && article != null) {
                            if (article.cache == null) {
                                article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                            }
                            // The folder entry is hidden only for layout type 1 when the user ID
                            // is "0".
                            if (iLayoutType == 1 && "0".equals(SettingHelper.getUserID())) {
                                llFolder.setVisibility(View.GONE);
                            } else {
                                llFolder.setVisibility(View.VISIBLE);
                            }
                            checkBookmark();

                            checkTopBannerAd();

                            getHighlights();

                            checkAddScore();

                            checkShowPraise();

                            checkShowTopVipCard();

                            // The start time must be set before threadCheckUploadRead runs.
                            lStartReadTimeStamp = System.currentTimeMillis();
                            threadCheckUploadRead();
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                                if (viewIndex == 0) {
                                    FirstLoadFinished = true;
                                }
                            }
                            article.SetButtonEnable(true);
                            MLog.i("scrolledxy", "cg2:");
                            //延期展开广告
                            postDelayed(() -> {
                                checkVipCard();
                                article.checkShowOpenAd();
                            }, 500L);
                            postDelayed(() -> {
                                ivShare.setSelected(true);
                                tvShareOthers.setSelected(true);
                            }, 2000L);
                        }
                        if (articleModel != null) {
                            this.sendEmptyMessage(2);
                            showMoreArticle();
                            showGoodComment();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    checkShowOwnerDetail();
                    // The list is rebuilt from scratch on each call, in this order: the reward
                    // entry (type 0), an optional top ad (type 7), then a header (type 6) followed
                    // by related articles (type 1). Ads appear only when CommClass.showAd() is
                    // true and iLayoutType is 2.
                    articleUtilModels.clear();
                    int showAd = CommClass.showAd() && iLayoutType == 2 ? 1 : 0; //是否展示广告
                    if (rewardModel != null) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(0);
                        articleUtilModel.setObject(rewardModel);
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (showAd!=0) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(7);
                        articleUtilModel.setAdID("945309597");
                        articleUtilModel.setAdType(1);
                        articleUtilModel.setTip("热门推荐");
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (moreArticleModels != null && moreArticleModels.size() > 0) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();

                        articleUtilModel.setType(6);
                        articleUtilModels.add(articleUtilModel);
                        for (int i = 0; i < moreArticleModels.size(); i++) {
                            articleUtilModel = new ArticleUtilModel();
                            articleUtilModel.setType(1);
                            articleUtilModel.setObject(moreArticleModels.get(i));
                            articleUtilModels.add(articleUtilModel);
                            // Inline ads go after the 2nd and 6th related article (i == 1 and i ==
                            // 5). Example: with 4 articles only the first inline ad appears; with
                            // 6 or more, both do.
                            if (showAd!=0) {
                                if (i == 1) {
                                    articleUtilModel = new ArticleUtilModel();
                                    articleUtilModel.setType(7);
                                    articleUtilModel.setAdID("953872867");
                                    articleUtilModels.add(articleUtilModel);
                                } else if (i == 5) {
                                    articleUtilModel = new ArticleUtilModel();
                                    articleUtilModel.setType(7);
                                    articleUtilModel.setAdID("945309596");
                                    articleUtilModels.add(articleUtilModel);
                                }
                            }
                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // The comment list is header (type 1, carrying the total), an optional ad
                    // (type 7), the fetched comments, then one footer row. A null list hides the
                    // section entirely.
                    if (goodCommentModels != null) {
                        rvComment.setVisibility(View.VISIBLE);
                        List<GoodCommentModel> list = new ArrayList<>();
                        GoodCommentModel goodCommentModel = new GoodCommentModel();
                        goodCommentModel.setType(1);
                        goodCommentModel.setComment("馆友评论");
                        goodCommentModel.setAllCount(commentCount);
                        list.add(goodCommentModel);
                        if (CommClass.showAd() && iLayoutType == 2) {
                            // The comment ad is skipped for the rest of the day once the stored
                            // close date, formatted with sdf_ymd, equals today's date for the
                            // current user.
                            String date = SettingHelper.getInstance().ReadItem("closeArticleCommentAdDate_" + SettingHelper.getUserID());
                            if (!CommClass.sdf_ymd.format(new Date()).equals(date)) {
                                goodCommentModel = new GoodCommentModel();
                                goodCommentModel.setType(7);
                                list.add(goodCommentModel);
                            }
                        }
                        list.addAll(goodCommentModels);
                        // With no comments, the footer depends on isAllowReflection. A value of 1
                        // offers "write the first comment", which opens the same editor as the
                        // discuss bar. Any other value shows the closed notice.
                        if (goodCommentModels.size() == 0) {
                            if (isAllowReflection == 1) {
                                goodCommentModel = new GoodCommentModel();
                                goodCommentModel.setType(2);
                                goodCommentModel.setComment("写下第一条评论");
                                goodCommentModel.setOnClickListener(v -> {
                                    article.isMyArticle();
                                    tvDiscussText.callOnClick();
                                });
                                list.add(goodCommentModel);
                            } else {
                                goodCommentModel = new GoodCommentModel();
                                goodCommentModel.setType(6);
                                goodCommentModel.setComment("该文章已关闭评论功能");
                                list.add(goodCommentModel);
                            }
                        } else if (goodCommentModels.size() == 20) {
                            goodCommentModel = new GoodCommentModel();
                            goodCommentModel.setType(2);
                            goodCommentModel.setComment("查看全部" + commentCount + "条馆友评论");
                            goodCommentModel.setOnClickListener(v -> {
                                toCommentActivity();
                            });
                            list.add(goodCommentModel);
                        }
                        articleCommentAdapter.setArticleUserID(firstUserID);
                        articleCommentAdapter.setArticleID(artID);
                        articleCommentAdapter.setNewData(list);
                    } else {
                        rvComment.setVisibility(View.GONE);
                    }
                    if (commentCount == 0) {
                        tvCommentOthers.setText("评论");
                    } else {
                        tvCommentOthers.setText(StringUtil.formatNumRounded(String.valueOf(commentCount)));
                    }
                    break;
                case 4:
                    scrollToPosition(msg.arg1);
                    break;
            }
        }

        ;
    };

    private List<ArticleUtilModel> articleUtilModels = new ArrayList<>();
    public Handler handlerUpdateArtID = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    // Old and new ids travel as int arg1/arg2, so they must fit in an int.
                    // Integer.toString has to reproduce artID exactly, so a stored id with leading
                    // zeros never matches.
                    String oldArtID = Integer.toString(msg.arg1);
                    String newArtID = Integer.toString(msg.arg2);
                    // The comparison uses artID before it is overwritten below. Every copy of the
                    // id is then switched together: the fragment, the offline helper,
                    // articleUtilName and artID. Only after that is the content reloaded.
                    if (oldArtID.equals(artID)) {
                        article.artID = newArtID;
                        offlineUtil.UpdateArtIDVaule(article.artID);
                        MLog.i("handlerUpdateArtID", "文章页ArticleUtil修改artID:" + article.artID);
                        articleUtilName = newArtID;
                        artID = newArtID;

                        loadingArtContentByEdit();

                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ;
    };

    public Handler handlerShowImage = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // Images are applied to the page in three cases: the id matches the fragment's
                    // current article, or a forced id change is active and the id matches this
                    // util's artID, or artID contains "-". A non-numeric article id makes parseInt
                    // throw, and the image is dropped silently.
                    if ((msg.arg1 == Integer.parseInt(article.artID) || (isForceModifyArticleID && msg.arg1 == Integer.parseInt(artID)) || artID.contains("-")) && IsMemoryReleased == false && myWebViewArt != null) {
                        MLog.d("zero", "replace image:" + (String) msg.obj);
                        myWebViewArt.loadUrl("javascript:replaceImage('img" + msg.arg2 + "','" + msg.obj + "')");

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        ;
    };

    public Handler handlerShowArticleContent = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    txt_arttit.setVisibility(View.VISIBLE);
                    myWebViewArt.setVisibility(View.VISIBLE);
                    myWebViewArt.loadUrl("javascript:loadArticleContent()");

                }
                break;
                case 2: {
                    myWebViewArt.loadUrl("javascript:loadArticleContentFailure()");
                }
                break;
            }
        }

        ;
    };


    /**
     * If a Runnable is posted with a delay, Handler.removeCallbacks cancels it only when given the
     * same instance. Keeping this reference is what makes cancelling possible.
     */
    private Runnable checkSelectOnScroll = new Runnable() {
        public void run() {
            // showPopup is only requested on API 23 (M) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MLog.i("articleUtil", "checkSelectOnScroll");
                myWebViewArt.loadUrl("javascript:showPopup();");
            }
        }
    };
    private Runnable saveReadPositionRunnable = () -> {
        try {
            MLog.i("书签：saveReadPositionRunnable");
            saveReadHistory(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * This starts at 0 until a layout type is assigned.
     */
    public int iLayoutType = 0;  //文章模式   简洁版: 1

    /*------------------------- 声明Handler -------------------------*/
    Handler handlerDisplayLoading = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        ;
    };

    Handler mCompHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRSH_SHOWTXT_V_LOGING: {
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        article.SetButtonEnable(false);
                    }
                }
                break;

                case REFRSH_SHOWTXT_N_LOGING_new: {

                    if (!IsMemoryReleased) {

                        // artFromPage must not be null here, because equals is called on it
                        // directly.
                        if (!artFromPage.equals("")
                                && (artFromPage.equals("mylibrary")
                                || artFromPage.equals("mylibrarynotice")
                                || artFromPage.equals("searchart")
                                || artFromPage.equals("folderlist"))
                        ) {
                            imageuser.setVisibility(View.GONE);

                        }
                        MLog.d("cgashx", "flower2  imageuser:" + imageuser.getVisibility());


                        if (layout_rel_loading != null && viewIndex == 0) {
                            FirstLoadFinished = true;
                        }
                    } else {
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                            if (viewIndex == 0) {
                                FirstLoadFinished = true;
                            }
                        }
                    }


                }
                break;
                case REFRSH_SHOWTXT_N_LOGING: {
                    if (!IsMemoryReleased) {

                        // "hslibrary" is in this outer set but not in the inner one below. For
                        // that source the loading view is hidden but the avatar stays visible. The
                        // other four sources hide both.
                        if (!artFromPage.equals("")
                                && (artFromPage.equals("mylibrary")
                                || artFromPage.equals("mylibrarynotice")
                                || artFromPage.equals("searchart")
                                || artFromPage.equals("folderlist")
                                || artFromPage.equals("hslibrary"))
                        ) {
                            if (!artFromPage.equals("")
                                    && (artFromPage.equals("mylibrary")
                                    || artFromPage.equals("mylibrarynotice")
                                    || artFromPage.equals("searchart")
                                    || artFromPage.equals("folderlist"))
                            ) {
                                imageuser.setVisibility(View.GONE);

                            }
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        } else {
                            String strLayoutTypeNew = article.sh.ReadItem("artshowlayoutsavenum");
                            if (strLayoutTypeNew != null) {
                                strLayoutTypeNew.equals("");
                            }
                        }

                        if (layout_rel_loading != null) {
                            MLog.d("articleloadtime", "5");
                            if (viewIndex == 0) {
                                FirstLoadFinished = true;
                            }
                            MLog.d("articleloadtime", "6");
                        }
                        MLog.d("articleloadtime", "3");
                    } else {
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                            if (viewIndex == 0) {
                                FirstLoadFinished = true;
                            }
                        }
                        MLog.d("articleloadtime", "4");
                    }
                }
                break;
                case REFRSH_SHOWTXT_N_SC: {
                    if (article.activityBase.layout_rel_tishi != null) {
                        article.activityBase.layout_rel_tishi.setVisibility(View.GONE);
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        article.SetButtonEnable(true);
                    }
                }
                break;
                case REFRSH_SHOWTXT_V_SC: {
                    // The loading view is shown for 3000 ms and then hidden. Buttons stay disabled
                    // until another message enables them.
                    if (article.activityBase.layout_rel_tishi != null) {
                        //提示
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        layout_rel_loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        }, 3000);
                        article.SetButtonEnable(false);
                    }
                }
                break;
                case REFRSH_SHOWTXT_N_USER: {
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                }
                break;
                case REFRSH_SHOWTXT_ERROR: {
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                    txt_arttit.setText("");
                    article.SetButtonEnable(false);
                }//取消loading按钮不可用
                break;
            }
        }

        ;
    };

    public Handler handlerFollow = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 1:
                    checkShowFollow();
                    EventBus.getDefault().post(new EventModel.Builder<Integer>().bindEventCode(121).bindData(isFollow).bindStr1(currArtUserID).build());
                    int resultFollow = isFollow;
                    MyAttention myAttention = MyAttention.getMyAttention();
                    // isFollow values 0 and 2 are both treated as not following; any other value
                    // counts as following. The EventBus event with code 121 carries the new state
                    // before either branch runs.
                    if (resultFollow == 0 || resultFollow == 2) {
                        article.updateFollowStatus(isFollow);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(false);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        if (myAttention != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = currArtUserID;
                            myAttention.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(-1);
                        }

                    } else {//关注
                        article.updateFollowStatus(isFollow);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(true);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        if (myAttention != null) {
                            Message messageAdd = new Message();
                            messageAdd.what = 2;//添加号友
                            //号友内容实体类
                            MyAttentionContentInfo myAttentionContentInfoAdd = new MyAttentionContentInfo();
                            myAttentionContentInfoAdd.setFollowuserid(currArtUserID);
                            myAttentionContentInfoAdd.setFollownickname(username);
                            myAttentionContentInfoAdd.setFollowuserphoto(userPhoto);
                            myAttentionContentInfoAdd.setFollowdate(System.currentTimeMillis() + "");

                            messageAdd.obj = myAttentionContentInfoAdd;
                            //更新数据(添加)
                            myAttention.handlerHslibraryAttention.sendMessage(messageAdd);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(1);
                        }

                        // The follow limits are read only when the server sends a JSON payload
                        // that contains "follownum".
                        if (msg.obj instanceof JSONObject) {
                            try {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("follownum")) {
                                    int follownum = jsonObject.getInt("follownum");
                                    int unviplimit = jsonObject.getInt("unviplimit");
                                    int maxviplimit = jsonObject.optInt("maxviplimit");
                                    article.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));
                                    // Non-VIP users get a warning once they are within 10 of the
                                    // limit. Example: unviplimit 200 and follownum 191 leave 9, so
                                    // the dialog shows. If "follownum" is present but "unviplimit"
                                    // is missing, getInt throws: the limit is not saved and no
                                    // dialog appears. A missing maxviplimit shows as 0.
                                    if (!CommClass.isVip() && unviplimit - follownum <= 10) {
                                        article.activityBase.showToast("关注成功");
                                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 204, new ChannelInfoModel("a2-6", artID, null));
                                        buyVipDialog.setTitle("你目前关注用户较多，临近" + unviplimit + "人上限，开通VIP最多可增加至" + maxviplimit + "人！").show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        new TaskDialogUtil().check(article.activityBase, "taskFollowUser_" + SettingHelper.getUserID());
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    //已关注过该馆友
                    article.updateFollowStatus(isFollow);
                    if (rewardModel != null) {
                        rewardModel.setFollowed(true);
                        articleUtilAdapter.notifyDataSetChanged();
                    }
                    article.activityBase.ShowTiShi("你已关注过该馆友", 3000, true);
                    break;
                case 3:
                    //关注人数已达上限
                    if (msg.obj instanceof JSONObject) {
                        try {

                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("follownum")) {
                                // getInt here has no value, but it still throws when "follownum"
                                // is not an int. That skips the whole block, including saving the
                                // limit.
                                jsonObject.getInt("follownum");
                                int unviplimit = jsonObject.getInt("unviplimit");
                                int maxviplimit = jsonObject.optInt("maxviplimit");

                                article.sh.WriteItem("followUnVipLimit", Integer.toString(unviplimit));


                                if (!CommClass.isVip()) {
                                    article.activityBase.showToast("关注失败");
                                    BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 205, new ChannelInfoModel("a2-6", artID, null));
                                    buyVipDialog.setTitle("关注人数已达上限，开通VIP最多可增加至" + maxviplimit + "人！").show();
                                } else {
                                    int viplevel=jsonObject.optInt("viplevel");
                                    int currentgradientmaxfollownum=jsonObject.optInt("currentgradientmaxfollownum");
                                    int nextgradientlevel=jsonObject.optInt("nextgradientlevel");
                                    int nextgradientmaxfollownum=jsonObject.optInt("nextgradientmaxfollownum");
                                    int nextgradientneedday=jsonObject.optInt("nextgradientneedday");

                                    // Level 10 gets its own message. Lower levels are grouped for
                                    // the text: 7 to 9 show "7-9", 4 to 6 show "4-6", and anything
                                    // below 4 (including 0) shows "1-3". Example: viplevel 5 gives
                                    // "VIP等级Lv4-6最多可关注…".
                                    if (viplevel==10) {
                                        ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "您关注的人数已达上限", "VIP等级Lv10最多可关注" + maxviplimit + "人", "我知道了");

                                    } else {
                                        StringBuilder description = new StringBuilder();
                                        description.append("VIP等级Lv");

                                        if (viplevel >= 7) {
                                            description.append("7-9");
                                        } else if (viplevel>=4){
                                            description.append("4-6");
                                        } else {
                                            description.append("1-3");
                                        }

                                        description.append("最多可关注").append(currentgradientmaxfollownum).append("人，请继续保持会员状态").append(nextgradientneedday).append("天，升级到Lv").append(nextgradientlevel).append("后可关注").append(nextgradientmaxfollownum).append("人！");

                                        ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "您关注的人数已达上限", description.toString(), "我知道了");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 4:
                    //关注自己
                    article.activityBase.ShowTiShi("不能关注自己", 3000, true);
                    break;
                case 10001: {
                    if (msg.obj != null) {
                        article.activityBase.ShowTiShi((String) msg.obj, 3000, true);
                    }
                    break;
                }
            }
        }

        ;
    };

    // Updates the comment length counter and the send button state
    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                double length = StringUtil.getLength(etComment.getText().toString());
                // getLength returns a double, and the display truncates it. Example: 200.5 exceeds
                // 200, so the count turns colored even though it reads "200/200".
                if (length <= 200) {
                    tvTextCount.setText((int) length + "/200");
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(TextColorSpan.getTextSpan(String.valueOf((int) length), -45500, null));
                    builder.append("/200");
                    tvTextCount.setText(builder);
                }
                // The send button is full opacity only for a non-zero length up to 200. Empty text
                // and text over the limit both dim it.
                if (length != 0 && length <= 200) {
                    btnAppear.setAlpha(1.0f);
                } else {
                    btnAppear.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private int iTxtSourceClickType = 0;//0:点击处在正文内容 1：点击处在标题级别以上 //0来源打开原文，1转自跳转个人页

    private boolean ad2Loaded = false;

    /**
     * This is the ArticleFragment this instance works with.
     */
    ArticleFragment article;

    /**
     * All three start at 0 until scrolling sets them.
     */
    private int iMaxScrollY = 0;
    private int iScrollX = 0;
    private int iScrollY = 0;

    /**
     * Must be constructed on a thread with a Looper, normally the main thread. Every Handler here
     * except handlerScrolled and handlerFollow uses the no-argument constructor, which binds to
     * the constructing thread's Looper and throws if that thread has none. The fragment must also
     * be attached, because getActivity() is dereferenced straight away.
     */
    public ArticleFragmentUtil(ArticleFragment article) {
        this.article = article;
        itent = article.getActivity().getIntent();
        // Static field reassigned by every new instance, so all instances share whichever
        // controller was created last.
        cacheArtContentController = new CacheArtContentController();
        EventBus.getDefault().register(this);
        if (usedNativeExpressADViewList == null) {
            usedNativeExpressADViewList = new ArrayList<>();
            usedNativeExpressADViewListBanner = new ArrayList<>();
            // Only the instance that finds the shared ad lists null registers this destroy
            // observer. Later instances reuse the lists and rely on that first fragment's destroy
            // to release every collected ad view.
            article.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    try {
                        for (NativeExpressADView nativeExpressADView : usedNativeExpressADViewList) {
                            if (nativeExpressADView != null) {
                                nativeExpressADView.destroy();
                            }
                        }
                        for (UnifiedBannerView unifiedBannerView : usedNativeExpressADViewListBanner) {
                            if (unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                            }
                        }
                        // The lists are nulled after their views are destroyed. The next instance
                        // then sees null, creates fresh lists and registers its own observer.
                        // Clearing them instead would leave later fragments with no observer.
                        usedNativeExpressADViewList = null;
                        usedNativeExpressADViewListBanner = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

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
        int expressViewHeight = 75 * expressViewWidth / 300;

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

    /**
     * Loads the related-article list at most once per instance. It is skipped in young mode, for
     * IDs containing "-", for circle articles, while a load is pending, once a non-empty list
     * exists, and when offline.
     */
    private void showMoreArticle() {
        //青少年模式
        if(article.youngMode){
            return;
        }
        // IDs containing "-" never trigger the related-article request.
        if(artID.contains("-")){
            return;
        }
        //圈子文档不弹
        if (article.getCircleArtIntentModel() != null) {
            return;
        }
        if (loadingMoreArticle) {
            return;
        }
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
                    String op = "getexpandart";
                    String aid = artID;
                    // The first article ID replaces artID only when it is non-empty and has no
                    // "-".
                    if (articleModel != null && !TextUtils.isEmpty(articleModel.getFirstArtID()) && !articleModel.getFirstArtID().contains("-") ) {
                        aid = articleModel.getFirstArtID();
                    }
                    String data = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=" + op + "&dn=20&id=&aid=" + aid, false);
                    // An empty reply or "-2000" counts as failure and leaves the list untouched.
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {

                        JSONObject json = new JSONObject(data);
                        if (json.getInt("status") == 1) {
                            String str = json.getString("item");
                            List<MoreArticleModel> models = JSON.parseArray(str, MoreArticleModel.class);
                            // A fresh list is built only when status is 1, so any earlier list is
                            // replaced rather than appended to.
                            moreArticleModels = new ArrayList<MoreArticleModel>();
                            moreArticleModels.addAll(models);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingGoodComment = false;
                    // Message 2 is sent only once some list exists, so a first failed load posts
                    // nothing.
                    if (moreArticleModels != null) {
                        handlerScrolled.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    /**
     * Builds a new RewardModel from two requests, the tip-user list and the author profile.
     * Message 2 is always posted afterwards, even when both requests fail.
     */
    public void showReward() {
        //青少年模式
        if(article.youngMode){
            return;
        }
        if(artID.contains("-")){
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
        if (loadingReward) {
            return;
        }
        loadingReward = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    // Each call replaces the model, so fields from a previous call never carry
                    // over.
                    rewardModel = new RewardModel();
                    String data = RequestServerUtil.GetDataStringWithHost(article.getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=gettipuserlist&dn=8&id=0&aid=" + artID, false);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {

                        JSONObject json = new JSONObject(data);
                        if (json.getInt("status") == 1) {
                            String str = json.getString("userlist");
                            List<RewardModel.RewardUserModel> models = JSON.parseArray(str, RewardModel.RewardUserModel.class);
                            rewardModel.setCount(json.getInt("count"));
                            rewardModel.setUserModels(models);
                        }
                    }
                    // The profile request runs even if the tip request failed or returned another
                    // status.
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=other&op=ginf&reqType=java&uid=" + currArtUserID;
                    // Name and photo are set before the profile request, so they survive its
                    // failure.
                    rewardModel.setUserPhoto(userPhoto);
                    rewardModel.setUsername(username);
                    data = RequestServerUtil.GetDataString(url, false);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        JSONObject json = new JSONObject(data);
                        // Only the first NAItem entry is read. An empty array throws, and the
                        // handler in the finally block still runs.
                        JSONObject json2 = json.getJSONArray("NAItem").getJSONObject(0);
                        String desc = StringUtil.htmlDecode(Uri.decode(json2.getString("UDesc"))).trim();
                        rewardModel.setDesc(desc);
                        String UDegree = json2.getString("UDegree");
                        String isFollow = json2.getString("isFollow");
                        //认证信息
                        rewardModel.setIsProfessionVerify(json2.getInt("isprofessionverify"));
                        rewardModel.setProfessionVerifyInfo(Uri.decode(json2.getString("professionverifyinfo")));
                        rewardModel.setIsInterestVerify(json2.getInt("isinterestverify"));
                        rewardModel.setInterestVerifyInfo(Uri.decode(json2.getString("interestverifyinfo")));
                        rewardModel.setOrganizationVerifyStatus(json2.getInt("organizationverifystatus"));
                        rewardModel.setOrganizationVerifyInfo(Uri.decode(json2.getString("organizationverifyinfo")));

                        // Followed is only ever set to true. A new model keeps its default
                        // otherwise.
                        if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                            rewardModel.setFollowed(true);
                        }
                        if (!TextUtils.isEmpty(UDegree)) {
                            // A non-numeric UDegree throws here, which skips the optional fields
                            // below and setUserID.
                            rewardModel.setDegree(Integer.parseInt(UDegree));
                        }
                        // These fields may be absent from the reply, so each is read only when
                        // present.
                        if(json2.has("weixinpublicnickname")){
                            rewardModel.setWeixinpublicnickname(Uri.decode(json2.getString("weixinpublicnickname")));
                        }
                        if(json2.has("weixinpubliccode")){
                            rewardModel.setWeixinpubliccode(json2.getString("weixinpubliccode"));
                        }
                        if(json2.has("originalnum")){
                            rewardModel.setOriginalnum(json2.getInt("originalnum"));
                        }
                        rewardModel.setUserID(currArtUserID);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingReward = false;
                    handlerScrolled.sendEmptyMessage(2);
                }
            }
        });
    }

    public ArrayList<MoreArticleModel> getMoreArticleModels() {
        return moreArticleModels;
    }

    /**
     * Fills the document header. Art types 51–56 pick an icon, and any other type keeps the
     * current one.
     */
    private void showDocumentHead() {
        try {
            tvDocumentName.setText(articleModel.getLocalDocumentName());
            tvDocumentSize.setText(FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()));
            switch (articleModel.getArtType()) {
                case 51:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_txt);
                    break;
                case 52:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_word);
                    break;
                case 53:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_rtf);
                    break;
                case 54:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_excel);
                    break;
                case 55:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_ppt);
                    break;
                case 56:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_pdf);
                    break;
            }
            // The first article ID must parse as a long. Otherwise the exception is caught and the
            // download label stays as it was.
            DownloadDocumentModel model = new DownloadDocumentController(SettingHelper.getUserID()).getData(Long.parseLong(articleModel.getFirstArtID()));
            if (null != model) {
                // The text views above already show the earlier name and size. These stored values
                // appear only on a later call.
                articleModel.setLocalDocumentName(model.getTitle());
                articleModel.setLocalDocumentSize(model.getFileSize());
                // The fraction is scaled to a percentage and truncated, e.g. 0.375 gives 37.
                updateDownloadProgress(model.getDownloadStatus(), (int) (model.getDownloadProgress() * 100.0));
            } else {
                tvDownload.setText("查看原文档");
                pbDownloadDocument.setProgress(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 shows the live percentage. Every other status shows a full bar with the
     * view-original label.
     */
    private void updateDownloadProgress(int status, int progress) {
        try {
            switch (status) {
                case 1:
                    tvDownload.setText("离线中...");
                    pbDownloadDocument.setProgress(progress);
                    break;
                case 3:
                    pbDownloadDocument.setProgress(100);
                    tvDownload.setText("查看原文档");
                    break;
                default:
                    tvDownload.setText("查看原文档");
                    pbDownloadDocument.setProgress(100);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up every view, listener and WebView hook of the article page. The whole body sits in
     * one try/catch, so the first exception stops the remaining setup and leaves every later field
     * unset. The order matters: `header` must be looked up before the WebView and the header
     * views, and the intent extras must be read before `offlineUtil` and the `artFromPage` checks.
     */
    public void initControl(View view) {
        try {
            // The ad client is created only outside simple mode, so `mTTAdNative` stays null in
            // simple mode.
            if (!CommClass.isSimpleMode()) {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(article.getContext());
            }
            viewItem = view;

            // The reading-task views live in the activity layout, not in the fragment view, so
            // they are looked up through `activityBase`.
            llReadingTask = article.activityBase.findViewById(R.id.ll_reading_task);
            pbReadingTask = article.activityBase.findViewById(R.id.pb_reading_task);
            tvReadingTask = article.activityBase.findViewById(R.id.tv_reading_task);
            ivTaskClose = article.activityBase.findViewById(R.id.iv_task_close);

            //会员业务
            llVipCardTop = view.findViewById(R.id.ll_vip_card_top);
            tvVipInfoTop = view.findViewById(R.id.tv_vip_info_top);
            joinVipTop = view.findViewById(R.id.join_vip_top);

            clSearch = view.findViewById(R.id.cl_search);
            ivCloseSearch = view.findViewById(R.id.iv_close_search);
            ivCloseSearch.setOnClickListener(v -> {
                clSearch.setVisibility(View.GONE);

                etSearch.setText("");
                // The previous/next arrows are greyed out to half opacity and disabled while no
                // search is active.
                ivSearchLast.setEnabled(false);
                ivSearchLast.setAlpha(0.5f);
                ivSearchNext.setEnabled(false);
                ivSearchNext.setAlpha(0.5f);
                CommClass.hindInput(true, article.activityBase, etSearch);

                // `setText("")` above fires `afterTextChanged`, which queues `SearchText("")`.
                // Posting `ClearHighlight` makes it run after that call, so the highlights end up
                // cleared.
                etSearch.post(() -> myWebViewArt.loadUrl("javascript:ClearHighlight();"));
            });

            llSearchInput = view.findViewById(R.id.ll_search_input);
            etSearch = view.findViewById(R.id.et_search);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit sends the whole current query to the page. The text goes through
                    // `StringUtil.String2Json` before being placed between the double quotes of
                    // the JS call.
                    myWebViewArt.loadUrl("javascript:SearchText(\"" + StringUtil.String2Json(s.toString()) + "\");");
                }
            });

            //黄历
            flQian = view.findViewById(R.id.fl_qian);
            // The dialog's left button has no extra action. The right button switches to tab 1 of
            // the main screen and logs its own stat.
            view.findViewById(R.id.ll_qian).setOnClickListener(v -> {
                ChoiceDialog dialog = new ChoiceDialog(article.activityBase);
                dialog.setOnChoiceDialogClickListener(new ChoiceDialog.OnChoiceDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked() {

                    }

                    @Override
                    public void onRightButtonClicked() {
                        MainTabActivity.launch(article.activityBase, 1);
                        StatManager.INSTANCE.statClick("a28-p0-b2");
                    }
                });
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("立即跳转").setTextColor(Color.parseColor("#11D16D"));
                dialog.setTitle("即将转跳到黄历");
                dialog.show();

                StatManager.INSTANCE.statClick("a5-p0-b25");
            });

            //红包
            flScore = view.findViewById(R.id.fl_score);
            view.findViewById(R.id.ll_score).setOnClickListener(v -> {
                // The red-bag card is hidden before the handler runs, so it cannot be tapped twice
                // from this view.
                flScore.setVisibility(View.GONE);
                new ArticleRedBagUtil(article.activityBase).onRedBagClicked();

                StatManager.INSTANCE.statClick("a5-p0-b26");
            });
            tvQian = view.findViewById(R.id.tv_qian);
            ivQianDaily = view.findViewById(R.id.iv_qian_daily);
            ivQianClose = view.findViewById(R.id.iv_qian_close);
            ivQianClose.setOnClickListener(v -> {
                flQian.setVisibility(View.GONE);
            });

            ivScoreClose = view.findViewById(R.id.iv_score_close);
            ivScoreClose.setOnClickListener(v -> {
                flScore.setVisibility(View.GONE);
            });

            llCommentTip = view.findViewById(R.id.ll_comment_tip);

            tvSearchIndex = view.findViewById(R.id.tv_search_index);
            ivSearchLast = view.findViewById(R.id.iv_search_last);
            ivSearchNext = view.findViewById(R.id.iv_search_next);
            ivSearchLast.setOnClickListener(v -> myWebViewArt.loadUrl("javascript:PreSearch();"));
            ivSearchNext.setOnClickListener(v -> myWebViewArt.loadUrl("javascript:NextSearch();"));


            //会员业务
            llVipCard = view.findViewById(R.id.ll_vip_card);
            tvVipInfo = view.findViewById(R.id.tv_vip_info);
            joinVip = view.findViewById(R.id.join_vip);
            tvJoinTip = view.findViewById(R.id.tv_join_tip);

            //会员权益
            iconArrow = view.findViewById(R.id.icon_arrow);

            //文件夹名称
            llFolder = view.findViewById(R.id.ll_flower);
            llArtStatement=view.findViewById(R.id.ll_ArtStatement);
            vDividerCategory1 = view.findViewById(R.id.v_divider_category_1);
            ivCategory = view.findViewById(R.id.iv_category);
            tvCategory = view.findViewById(R.id.tv_category);
            //点赞
            tvFlower = view.findViewById(R.id.tv_flower);
            //投诉举报
            tvReport = view.findViewById(R.id.tv_report);
            tvArtStatement = view.findViewById(R.id.tv_ArtStatement);
            tvReport.setOnClickListener(v -> report());
            tvFlower.setOnClickListener(v -> sendFlower());
            llFolder.setVisibility(View.GONE);

            //无权限查看时的操作按钮
            tvCommentOthers = view.findViewById(R.id.tv_comment_others);
            tvLikeOthers = view.findViewById(R.id.tv_like_others);
            tvShareOthers = view.findViewById(R.id.tv_share_others);
            tvDownloadOthers = view.findViewById(R.id.tv_download_others);
            tvDownloadOthers.setOnClickListener(v -> downloadNew());
            tvCopyOthers = view.findViewById(R.id.tv_copy_others);
            tvCopyOthers.setOnClickListener(v -> copyNew());
            tvSaveOthers = view.findViewById(R.id.tv_save_others);

            tvTextCount = view.findViewById(R.id.tv_text_count);

            //导出
            rlExport = view.findViewById(R.id.rl_export);
            rlExport.setOnClickListener(v -> onRlExportClicked());

            //广告
            vAdIndicate = view.findViewById(R.id.v_ad_indicate);
            flAdContainer = view.findViewById(R.id.cv_ad_container);
            ivExport = view.findViewById(R.id.iv_export);
            tvExport = view.findViewById(R.id.tv_export);
            tvExportDoc = view.findViewById(R.id.tv_export_doc);
            tvExportDoc.setOnClickListener(v -> exportArticle());

            svList = view.findViewById(R.id.sv_list);
            // Any touch on the list dismisses an open keyboard. Returning false lets the scroll
            // view still handle the touch.
            svList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (keyboardVisible) {
                        CommClass.hindInput(true, article.activityBase, etSearch);
                    }
                    return false;
                }
            });


            //纯净模式下隐藏列表
            articleListView = view.findViewById(R.id.listView);
            // In simple mode the list is hidden, but its adapter is still attached below.
            if (CommClass.isSimpleMode()) {
                articleListView.setVisibility(View.GONE);
            }

            //webview头部视图
            header = view.findViewById(R.id.rl_article_util_head);
            tvVerifyInfo = view.findViewById(R.id.tv_verify_info);
            ivVerifyIcon = view.findViewById(R.id.iv_verify_icon);

            articleUtilAdapter = new ArticleFragmentUtilAdapter(article, articleUtilModels, this);

            articleListView.setAdapter(articleUtilAdapter);
            articleListView.setLayoutManager(new LinearLayoutManager(article.activityBase));
            cvAdContainer2 = view.findViewById(R.id.cv_ad_container_2);
            llPrintTip = view.findViewById(R.id.ll_print_tip);

            //评论区
            rvComment = view.findViewById(R.id.rv_comment);
            // In simple mode the comment list is hidden, but its adapter is still attached so
            // later calls on it keep working.
            if (CommClass.isSimpleMode()) {
                rvComment.setVisibility(View.GONE);
            }
            rvComment.setLayoutManager(new LinearLayoutManager(article.activityBase));
            articleCommentAdapter = new ArticleCommentAdapter(article.activityBase, this);
            rvComment.setAdapter(articleCommentAdapter);

            // If the "art" extra is absent, `toLowerCase()` throws here and the outer catch skips
            // everything below, including the WebView client and the bridge. Once read, the value
            // is lower-cased, so the comparisons further down only match lower-case page names.
            artFromPage = itent.getStringExtra("art").toLowerCase();
            cid = itent.getStringExtra("cid");
            categoryID = itent.getStringExtra("categoryID");
            homePageToList = itent.getStringExtra("homePageToList");

            offlineUtil = new OffLineUtility(article.activityBase);
            // The offline helper is scoped to the `cid` read from the intent just above.
            offlineUtil.setClassID(cid);

            //文章内容
            myWebViewArt = header.findViewById(R.id.webviewArt);

            llWv = header.findViewById(R.id.ll_wv);
            llDocument = header.findViewById(R.id.ll_document);
            rlDocumentInfo = header.findViewById(R.id.rl_document_info);
            ivDocumentIcon = header.findViewById(R.id.iv_document_icon);
            tvDocumentName = header.findViewById(R.id.tv_document_name);
            tvDocumentSize = header.findViewById(R.id.tv_document_size);
            flOpen = header.findViewById(R.id.fl_open);
            vDividerDocument = header.findViewById(R.id.v_divider_document);
            tvTextTip = header.findViewById(R.id.tv_text_tip);
            pbDownloadDocument = header.findViewById(R.id.pb_download_document);
            tvDownload = header.findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //纯净模式
                    if (CommClass.isSimpleMode()) {
                        article.activityBase.ShowTiShi("退出仅浏览模式，开启完整版体验", 3000);
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p0-b11");
                    openDocument();
                }
            });
            checkShowPrintExport();

            llTipUnSync = header.findViewById(R.id.ll_tip_un_sync);
            tvTipUnSync1 = header.findViewById(R.id.tv_tip_un_sync_1);
            tvTipUnSync2 = header.findViewById(R.id.tv_tip_un_sync_2);
            tvTipUnSync3 = header.findViewById(R.id.tv_tip_un_sync_3);


            // These let the WebView take focus from a touch, which the page's text handling relies
            // on.
            myWebViewArt.setFocusableInTouchMode(true);  //设置WebView触屏模式
            myWebViewArt.setFocusable(true);  //设置聚焦


            myWebViewArt.setWebViewClient(new WebViewClient() {
                private boolean mLastLoadFailed = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        if (StringUtil.isHttpOK(url)) {
                            String s = SettingHelper.getInstance().ReadItem("userid");
                            // While no article model is available, http links are still consumed,
                            // so tapping them does nothing.
                            if (getArticleModel()!=null) {
                                // Links on the app's own domain are routed by their
                                // "#open_in_app_" fragment. The first marker that matches wins,
                                // and young mode blocks only the VIP, file-clear and verify-center
                                // targets.
                                if (CommClass.testIsSelfDomain(url)) {
                                    if (url.contains("#open_in_app_vip")) {
                                        if (article.youngMode) {
                                            return true;
                                        }
                                        article.activityBase.startActivity(VipDetailsActivity.class);
                                    } else if (url.contains("#open_in_app_fileclear")) {
                                        if (article.youngMode) {
                                            return true;
                                        }
                                        article.activityBase.startActivity(FileClearActivity.class);
                                    } else if (url.contains("#open_in_app_verifycenter")) {
                                        if (article.youngMode) {
                                            return true;
                                        }
                                        article.activityBase.startActivity(VerifyCenterActivity.class);
                                    } else if (url.contains("#open_in_app_orgpurse")) {
                                        article.activityBase.startActivity(OrganizationWithdrawActivity.class);
                                    } else if (url.contains("#open_in_app_article_")) {
                                        // The offset 21 is the length of "#open_in_app_article_",
                                        // so the id is whatever follows the marker. For example,
                                        // "...#open_in_app_article_12345" gives "12345".
                                        String articleId = url.substring(url.indexOf("#open_in_app_article_") + 21, url.length());
                                        Intent intent = new Intent();
                                        intent.putExtra("art", "hslibrary");
                                        intent.putExtra("artID", articleId);
                                        intent.putExtra("itemid", articleId);
                                        intent.putExtra("cid", "-60");
                                        intent.putExtra("fatherActivityName", "");
                                        intent.putExtra("cFrom", "search");
                                        ArticleLaunchUtil.INSTANCE.launch(article.activityBase, intent, -1);
                                    } else if (url.contains("#open_in_app_ebook_")) {
                                        // The offset 19 is the length of "#open_in_app_ebook_".
                                        // For example, "...#open_in_app_ebook_678" gives "678".
                                        String articleId = url.substring(url.indexOf("#open_in_app_ebook_") + 19, url.length());
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, BookDetailsActivity.class);
                                        intent.putExtra("producttype", 1);

                                        // A non-numeric id makes `parseLong` throw. The catch
                                        // below then returns true, so the WebView does not load
                                        // the link and no screen opens.
                                        intent.putExtra("productid", Long.parseLong(articleId));


                                        article.activityBase.startActivity(intent);
                                    } else if (url.contains("#open_in_app_bookstore_class_")) {
                                        // 书城分类链接不做处理
                                    }  else if (url.contains("#open_in_app_member_activity")){
                                        article.activityBase.startActivity(VipPromoteActivity.class);
                                    }else {
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.activityBase.startActivity(intent);
                                    }
                                } else {
                                    // Links to other domains open directly only for the article's
                                    // author. Every other reader is sent to the URL warning screen
                                    // with the link as "content".
                                    if (s.equals(getArticleModel().getAuthorUserID())) {
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.activityBase.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(article.activityBase, URLWarningActivity.class);
                                        intent.putExtra("content", url);
                                        article.activityBase.startActivity(intent);
                                    }
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            //region 评论区相关

            layoutComment = view.findViewById(R.id.layout_comment);
            etComment = view.findViewById(R.id.et_comment);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag holds the key of the comment being written, and "-1" is used for a
                    // comment on the article itself. Each key keeps its own draft in `commentMap`,
                    // so reopening the input restores the unfinished text.
                    if (etComment.getTag() != null) {
                        String tag = (String) etComment.getTag();
                        commentMap.put(tag, s.toString());
                    }

                    // This is a debounce. The pending count is cancelled and rescheduled, so
                    // `countTextRunnable` runs once, 100 ms after the last edit.
                    etComment.removeCallbacks(countTextRunnable);
                    etComment.postDelayed(countTextRunnable, 100L);
                }
            });
            // `rlBlock` and `flBottomTab` are assigned further down this method. This works only
            // because the keyboard callbacks fire after `initControl` has finished. Only
            // `inputType` 0 (set by the comment buttons) toggles the blocking layer and the
            // comment bar.
            new KeyboardWatcher(article.activityBase.findViewById(android.R.id.content)).addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    keyboardVisible = true;
                    if (inputType == 0) {
                        rlBlock.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    keyboardVisible = false;
                    if (inputType == 0) {
                        // Closing the keyboard also closes the comment bar and brings the bottom
                        // tab back. The draft is kept in `commentMap`.
                        layoutComment.setVisibility(View.GONE);
                        flBottomTab.setVisibility(View.VISIBLE);
                        etComment.clearFocus();
                        rlBlock.setVisibility(View.GONE);
                    }
                }
            });


            //endregion

            //region 导出相关视图

            vsExportPreview = view.findViewById(R.id.vs_export_preview);
            // This is the layer shown while the comment keyboard is open. Tapping it hides the
            // layer and the input.
            rlBlock = view.findViewById(R.id.rl_block);
            rlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlBlock.setVisibility(View.GONE);
                    CommClass.hindInput(true, article.activityBase, rlBlock);
                }
            });
            btnAppear = view.findViewById(R.id.btn_appear);
            btnAppear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a29-p0-b1");
                    discuss();
                }
            });

            layoutOperation = view.findViewById(R.id.layout_operation);

            llBottomOthers = view.findViewById(R.id.ll_bottom_others);
            tvDiscussText = view.findViewById(R.id.tv_discuss_text);
            // Young mode shrinks the comment prompt to 12 dip and replaces it with a notice that
            // comments are unavailable.
            if (article.youngMode) {
                tvDiscussText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvDiscussText.setText("青少年模式不支持评论");
            }
            tvDiscussText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Young mode turns the comment entry into a notice (see the text set above),
                    // so taps are ignored.
                    if (article.youngMode) {
                        return;
                    }
                    clSearch.setVisibility(View.GONE);

                    StatManager.INSTANCE.statPage("a29-p0", article.getStatCode());
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    etComment.setHint("优质评论会获得更多点赞哦~");
                    etComment.setTag("-1");
                    if (commentMap.containsKey("-1")) {
                        String text = commentMap.get("-1");
                        etComment.setText(text);
                    } else {
                        etComment.setText("");
                    }
                    // This is deferred to the next frame, so `inputType` and the input call run
                    // after the comment bar has been made visible and has taken focus.
                    tvDiscussText.post(() -> {
                        inputType = 0;
                        CommClass.hindInput(false, article.activityBase, etComment);
                    });
                    StatManager.INSTANCE.statClick("a5-p0-b17");
                }
            });
            // This repeats the `tvDiscussText` handler for the layout shown without view
            // permission. Keep the two in step.
            tvCommentOthers.setOnClickListener(v -> {
                if (article.youngMode) {
                    return;
                }
                clSearch.setVisibility(View.GONE);

                StatManager.INSTANCE.statPage("a29-p0", article.getStatCode());
                layoutComment.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                etComment.setHint("优质评论会获得更多点赞哦~");
                etComment.setTag("-1");
                if (commentMap.containsKey("-1")) {
                    String text = commentMap.get("-1");
                    etComment.setText(text);
                } else {
                    etComment.setText("");
                }
                tvDiscussText.post(() -> {
                    inputType = 0;
                    CommClass.hindInput(false, article.activityBase, etComment);
                });
                StatManager.INSTANCE.statClick("a5-p0-b17");
            });
            ivCollect = view.findViewById(R.id.iv_collect);
            ivShare = view.findViewById(R.id.iv_share);
            ivEdit = view.findViewById(R.id.iv_edit);
            rlCollect = view.findViewById(R.id.rl_collect);
            tvCollectCount = view.findViewById(R.id.tv_collect_count);
            rlEdit = view.findViewById(R.id.rl_edit);
            tvEdit = view.findViewById(R.id.tv_edit);
            rlShare = view.findViewById(R.id.rl_share);
            tvShare = view.findViewById(R.id.tv_share);

            rlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckUserStatusUtil.INSTANCE.check(article.activityBase, 1, false, () -> {
                        article.checkCanEdit();
                    });
                }
            });

            ivAi = view.findViewById(R.id.iv_ai);
            rlAi = view.findViewById(R.id.rl_ai);
            // The AI entry is hidden on devices whose brand is HUAWEI or HONOR, compared
            // case-insensitively. The click listener below is attached either way.
            if ("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {//华为不显示
                rlAi.setVisibility(View.GONE);
            } else if ("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())) {//荣耀不显示
                rlAi.setVisibility(View.GONE);
            } else {
                rlAi.setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.rl_ai).setOnClickListener(v -> {
                AiChatActivity.launch(article.activityBase);
            });
            rlPraise = view.findViewById(R.id.rl_praise);
            ivPraise = view.findViewById(R.id.iv_praise);
            tvPraiseCount = view.findViewById(R.id.tv_praise_count);

            rlPraise.setOnClickListener(v -> sendFlower());

            rlShare.setOnClickListener(v -> article.showMoreDialog(true));

            rlCollect.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a5-p0-b13");
                article.collect();
            });
            tvSaveOthers.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a5-p0-b13");
                article.collect();
            });
            tvLikeOthers.setOnClickListener(v -> sendFlower());
            tvShareOthers.setOnClickListener(v -> article.showMoreDialog(true));
            flBottomTab = view.findViewById(R.id.fl_bottom_tab);


            tvCommentRule = view.findViewById(R.id.tv_comment_rule);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请遵守用户");
            // The link colour is an opaque ARGB value. Tapping the span opens the comment
            // agreement in the in-app browser.
            spannableStringBuilder.append(TextColorSpan.getTextSpan("《评论公约》",
                    0xFF576B95,
                    v -> {
                        Intent intent = new Intent();
                        intent.setClass(article.activityBase, BrowserActivity.class);
                        intent.putExtra("frompage", "commentagreement");
                        article.activityBase.startActivity(intent);
                    }));
            tvCommentRule.setText(spannableStringBuilder);
            // Without `LinkMovementMethod` the clickable span above would not receive taps.
            tvCommentRule.setMovementMethod(new LinkMovementMethod());

            //endregion

            layout_rel_loading = view.findViewById(R.id.layout_rel_loading);
            layout_rel_loading.setVisibility(View.VISIBLE);

            txt_username =  header.findViewById(R.id.txt_username);
            txt_groupname = header.findViewById(R.id.txt_groupname);
            txt_source =  header.findViewById(R.id.txt_source);
            txt_source2 = header.findViewById(R.id.txt_source2);
            textview_line = header.findViewById(R.id.textview_line);

            viewPagerPPT = header.findViewById(R.id.viewPagerPPT);
            layoutPPT = header.findViewById(R.id.layoutPPT);
            txtPPTNum = header.findViewById(R.id.txtPPTNum);

            imgPrivate = header.findViewById(R.id.imgPrivate);
            imgOriginal = header.findViewById(R.id.imgOriginal);
            ivFollow = header.findViewById(R.id.iv_follow);
            ivFollow.setOnClickListener(v -> dealFollow());

            layoutCircleArtPermisson = header.findViewById(R.id.layoutCircleArtPermisson);
            imgCirclePrivate = header.findViewById(R.id.imgCirclePrivate);
            txtCircleArtPermisson = header.findViewById(R.id.txtCircleArtPermisson);
            // The divider starts hidden, and only the offlineart page shows it below.
            textview_line.setVisibility(View.GONE);

            // `iTxtSourceClickType` 0 opens the original source URL. Any other value opens the
            // saver's home page, which is skipped in young or simple mode, and also when `cid` is
            // "-50" or null unless the article was opened from read history. The b22 stat is
            // recorded even when no page opens.
            txt_source.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (iTxtSourceClickType == 0) {
                        StatManager.INSTANCE.statClick("a5-p0-b1");

                        // Without a connection only a toast is shown, and `strFromUrl` keeps its
                        // default "" until it is set elsewhere.
                        if (NetworkManager.isConnection()) {
                            //外链地址
                            Intent intent = new Intent();
                            intent.setClass(article.activityBase, BrowserActivity.class);
                            intent.putExtra("frompage", "ArticleUtil");
                            intent.putExtra("url", strFromUrl);
                            MLog.d("strFromUrl", "查看原文地址: " + strFromUrl);
                            article.activityBase.startActivity(intent);
                        } else {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    } else if (!article.youngMode && !CommClass.isSimpleMode()) {
                        if (!TextUtils.isEmpty(article.strIsFromReadHistory) || (cid != null && !cid.equals("-50"))) {
                            if (NetworkManager.isConnection()) {
                                //用户首页
                                Intent intent = new Intent();
                                intent.putExtra("userID", article.strSaverUserID);
                                intent.putExtra("homePageToList", "true");
                                intent.setClass(article.activityBase, UserHomePageActivity.class);
                                article.activityBase.startActivity(intent);
                                article.activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                                SetPageFocusable();
                            } else {
                                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                        }

                        StatManager.INSTANCE.statClick("a5-p0-b22");
                    }
                }
            });

            txt_source2.setOnClickListener(arg -> toUserHomePage());


            txt_savedate = header.findViewById(R.id.txt_savedate);

            txt_arttit = header.findViewById(R.id.txt_arttit);
            //设置文章标题长按事件
            txt_arttit.setOnLongClickListener(v -> {
                CommClass.setClipboardText(txt_arttit.getText().toString(), "");
                article.activityBase.ShowTiShi("复制成功", 3000);
                // Returning false means the long press is not reported as consumed, after the
                // title has already been copied.
                return false;
            });

            txt_ReadNum = header.findViewById(R.id.txt_ReadNum);
            txt_SaverNum = header.findViewById(R.id.txt_SaverNum);
            layout_rel_userinfo = header.findViewById(R.id.layout_rel_userinfo);

            txt_rel_userinfo_line =  header.findViewById(R.id.txt_rel_userinfo_line);

            imageuser =  header.findViewById(R.id.imageuser);
            imgCircleICO = header.findViewById(R.id.imgCircleICO);
            imageuser.setOnClickListener(v -> {
                toUserHomePage();

                StatManager.INSTANCE.statClick("a5-p0-b18");
            });

            // `bIsMyselfArt` is true only for the mylibrary, mylibrarynotice, searchart and
            // folderlist pages. For every other page, and for an empty one, it is false. Only
            // offlineart hides the user info row and shows the divider line instead.
            if (artFromPage.equals("") || (!artFromPage.equals("mylibrary") && !artFromPage.equals("mylibrarynotice") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist"))) {
                bIsMyselfArt = false;
                if (artFromPage.equals("hslibrary")) {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                } else if(artFromPage.equals("offlineart")){
                    layout_rel_userinfo.setVisibility(View.GONE);
                    textview_line.setVisibility(View.VISIBLE);
                }
                else {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                }
            } else {
                bIsMyselfArt = true;
            }


            // For the own-download page the avatar is hidden when the saver is unknown ("") or is
            // the current user.
            boolean isOwnDownload = artFromPage.equals("mysingledownload")&&(article.strSaverUserID.equals("")||article.userID.equals(article.strSaverUserID));
            if (isOwnDownload) {
                imageuser.setVisibility(View.GONE);
            }

            // The name "AliansBridge" is the global that page scripts call. Renaming it breaks
            // every JS-to-app call.
            myWebViewArt.addJavascriptInterface(new ArticleFragmentJsBridge(this), "AliansBridge");


            // Text-selection checking is debounced to 100 ms after the last scroll. `iMaxScrollY`
            // only ever grows, so it records the deepest point read. The owner detail, read
            // position and ad loading checks run on every scroll step and use the updated values.
            svList.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                svList.removeCallbacks(checkSelectOnScroll);
                svList.postDelayed(checkSelectOnScroll, 100);

                iScrollX = scrollX;
                iScrollY = scrollY;
                if (iMaxScrollY < iScrollY) {
                    iMaxScrollY = iScrollY;
                }

                checkShowOwnerDetail();
                checkSaveReadPosition();
                checkLoadAd();
            });
            svList.setOnScrollListener(new ScrollListenNestedScrollView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(ScrollListenNestedScrollView scrollView, int newState) {
                    MLog.i("onScrollStateChanged:newState=" + newState);
                    // The raw scroll state is broadcast on the EventBus under event code 138 for
                    // any subscribers.
                    EventBus.getDefault().post(new EventModel<>(138, newState));
                }
            });

            // INVISIBLE rather than GONE keeps the list in the layout while the loading overlay
            // made visible earlier covers the page.
            svList.setVisibility(View.INVISIBLE);

            // Font size and night mode are applied last because they touch header views that are
            // only looked up above.
            setHeaderFontSize(article.activityBase.FontSize);

            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The card is hidden in young mode and simple mode. A missing user record leaves vipLevel and
     * vipIsExpired at 0, so it is shown as the non-VIP card.
     */
    private void checkVipCard() {
        try {
            boolean youngMode = article.youngMode;
            if (!youngMode && !CommClass.isSimpleMode()) {
                //非vip显示购买提示卡片，已经过期显示过期卡片
                llVipCard.setVisibility(View.VISIBLE);
                iconArrow.setVisibility(View.GONE);
                UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(SettingHelper.getUserID());
                int vipLevel = 0;
                int vipIsExpired = 0;
                if (userInfoModel != null) {
                    vipLevel = userInfoModel.getVipLevel();
                    vipIsExpired = userInfoModel.getVipIsExpired();
                }
                SettingHelper settingHelper = SettingHelper.getInstance();
                joinVip.setVisibility(View.VISIBLE);
                String vipTipText = settingHelper.ReadItem("vipTipText");
                if (!TextUtils.isEmpty(vipTipText)) {
                    // The tip is padded with three spaces on each side.
                    tvJoinTip.setText("   " + vipTipText + "   ");
                    tvJoinTip.setVisibility(View.VISIBLE);
                } else {
                    tvJoinTip.setVisibility(View.GONE);
                }
                llVipCard.setOnClickListener(v -> {
                    if (youngMode) {
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p0-b24");
                    VipDetailsActivity.startVipDetailsActivityWithFrom(article.activityBase, 109, new ChannelInfoModel("a2-8"));
                });
                // userInfoModel is non-null here, because vipLevel can only be non-zero if it was
                // read from the model. An expiry flag other than 0 or 1 leaves joinVip's text
                // unchanged.
                if (vipLevel != 0) {
                    //已开通，显示到期时间
                    if (vipIsExpired == 1) {
                        //过期
                        joinVip.setText("立即开通");
                        llVipCard.setVisibility(View.VISIBLE);
                        String vipCardTipText = settingHelper.ReadItem("vipCardTipText");
                        if (!TextUtils.isEmpty(vipCardTipText)) {
                            tvVipInfo.setText(vipCardTipText);
                            tvVipInfo.setVisibility(View.VISIBLE);
                        } else {
                            tvVipInfo.setVisibility(View.GONE);
                        }
                    } else if (vipIsExpired == 0) {
                        joinVip.setText("点击查看");
                        if (userInfoModel.getVipContinuousBuyMonthly() == 1) {//连续包月
                            tvVipInfo.setText("已开通连续包月，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                        } else {
                            if (!TextUtils.isEmpty(vipTipText)) {
                                tvVipInfo.setText(CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期，现在续期再" + vipTipText);
                            } else {
                                tvVipInfo.setText("已开通会员，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                            }
                        }
                    }
                } else {
                    joinVip.setText("立即开通");
                    String vipCardTipText = settingHelper.ReadItem("vipCardTipText");
                    if (!TextUtils.isEmpty(vipCardTipText)) {
                        tvVipInfo.setText(vipCardTipText);
                        tvVipInfo.setVisibility(View.VISIBLE);
                    } else {
                        tvVipInfo.setVisibility(View.GONE);
                    }
                }
            } else {
                llVipCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The check runs 5 s after the call. The first check on each calendar day, per user, shows the
     * almanac banner for 10 s. Later checks have about a 30% chance to show the score banner
     * instead.
     */
    private void checkShowQian() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            //每天显示一次
            try {
                String userId = SettingHelper.getUserID();
                // The key includes the user id, so each account gets its own once-a-day almanac.
                String articleShowQianDate = SettingHelper.getInstance().ReadItem("articleShowQianDate_" + userId);
                String currentDate = CommClass.sdf_ymd.format(new Date());
                if (!currentDate.equals(articleShowQianDate)) {
                    //显示黄历
                    flQian.setVisibility(View.VISIBLE);
                    SettingHelper.getInstance().WriteItem("articleShowQianDate_" + userId, currentDate);
                    // On EMUI only, the banner text and icon are replaced.
                    if (OSUtils.isEmui()) {
                        tvQian.setText("新的一天 看看今日黄历吧");
                        ivQianDaily.setImageResource(R.drawable.ic_almanac_article);
                    }
                    handler.postDelayed(() -> flQian.setVisibility(View.GONE), 10 * 1000);
                } else {
                    //不是第一次显示，显示积分
                    if (Math.random() > 0.7) {
                        String articleShowScoreInfo = SettingHelper.getInstance().ReadItem("articleShowScoreInfo_" + userId);
                        int showNumber = 0;
                        if (!TextUtils.isEmpty(articleShowScoreInfo)) {
                            // The stored value is "<date>_<count>". A date other than today resets
                            // the count to 0. With "<today>_1" the banner shows and "<today>_2" is
                            // written, and after that it stays hidden for the rest of the day.
                            String[] infos = articleShowScoreInfo.split("_");
                            if (currentDate.equals(infos[0])) {
                                showNumber = Integer.parseInt(infos[1]);
                            }
                        }
                        if (showNumber < 2) {
                            //每天最多显示2次
                            //每次显示10s
                            flScore.setVisibility(View.VISIBLE);
                            SettingHelper.getInstance().WriteItem("articleShowScoreInfo_" + userId, currentDate + "_" + (showNumber + 1));
                            handler.postDelayed(() -> {
                                flScore.setVisibility(View.GONE);
                            }, 10 * 1000);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }, 5000);
        // Pending show and hide posts are removed when the activity is destroyed, so they never
        // touch views of a dead activity. Each call creates its own handler and observer.
        article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void downloadNew() {
        // Guests are sent to login and no dialog opens. The stat code depends on whether the user
        // is VIP.
        if (CommClass.isGuest()) {
            article.activityBase.startActivity(LoginBack.class);
        } else {
            new DownloadArticleToEmailDialog(article.activityBase, artID).show();
            boolean isVip = CommClass.isVip();
            if (isVip) {
                StatManager.INSTANCE.statClick("a5-p0-b29");
            } else {
                StatManager.INSTANCE.statClick("a5-p0-b30");
            }
        }
    }

    private void copyNew() {
        boolean vip = CommClass.isVip();
        // Non-VIP users get the buy dialog and a toast, and the copy script is never run.
        if (!vip) {
            new BuyVipDialog(article.activityBase, 281, new ChannelInfoModel("a2-9", artID, "")).show();
            article.activityBase.showToast("请获取VIP后重试");
            StatManager.INSTANCE.statClick("a5-p0-b28");
            return;
        }
        StatManager.INSTANCE.statClick("a5-p0-b27");
        myWebViewArt.loadUrl("javascript:copyAllText();");
    }

    //送花的处理事件
    final void sendFlower() {
        StatManager.INSTANCE.statClick("a5-p0-b5");
        // A stored user id of "0" means no one is logged in. The login screen gets type 5 and page
        // "article".
        if (article.sh.ReadItem("userid").equals("0")) {
            //如果当前用户未登录，则跳转到登录页
            Intent intent = new Intent();
            intent.putExtra("type", 5);
            intent.putExtra("page", "article");
            intent.setClass(article.activityBase, LoginBack.class);
            article.activityBase.startActivity(intent);
        } else  //如果当前用户已经登录
        {
            //判断是否有网络
            if (!NetworkManager.isConnection()) {
                handlerSendFlower.sendEmptyMessage(1);
            } else {
                //开始送花
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rs = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=sendflower&aid=" + artID, true);
                            if (rs == null || rs.equals("") || rs.equals("-2000")) {
                                handlerSendFlower.sendEmptyMessage(1);
                            } else {
                                JSONObject jo = new JSONObject(rs);
                                String status = jo.getString("status");
                                if (status.equals("-1") || status.equals("-100")) {
                                    //网络异常
                                    handlerSendFlower.sendEmptyMessage(1);
                                } else if (status.equals("1")) {
                                    //成功
                                    flowerNum++;
                                    new SendFlowerController(SettingHelper.getUserID()).insert(artID, System.currentTimeMillis());
                                    handlerSendFlower.sendEmptyMessage(2);
                                } else if (status.equals("-2")) {
                                    //已经送过花
                                    //插入本地
                                    new SendFlowerController(SettingHelper.getUserID()).insert(artID, System.currentTimeMillis());
                                    handlerSendFlower.sendEmptyMessage(3);
                                } else if (status.equals("-4")) {
                                    handlerSendFlower.sendEmptyMessage(4);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerSendFlower.sendEmptyMessage(1);
                        }
                    }
                });
            }

        }
    }

    final void playKgMusicInternal(String mediaID, String hash) {
        // This only shows a tip while article speech is playing.
        article.activityBase.runOnUiThread(() -> {
            if (SpeechFloatManager.INSTANCE.isSpeeching()) {
                article.activityBase.ShowTiShi("请先结束文章朗读，再播放音乐！");
            }
        });
    }

    private void onRlExportClicked() {
        StatManager.INSTANCE.statClick("a5-p0-b23");
        // Type 7 always goes to the map export. Documents show a not-supported tip only to VIP
        // users; non-VIP users still get the export dialog.
        if (articleModel.getArtType() == 7) {//脑图
            exportMapClicked();
        } else if (isDocument()) {
            if (CommClass.isVip()) {
                ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            } else {
                showExportDialog();
            }
        } else {
            showExportDialog();
        }
    }

    private void showExportDialog() {
        try {
            View view = LayoutInflater.from(article.activityBase).inflate(R.layout.dialog_article_export, null);
            Dialog dialog = new Dialog(article.activityBase, R.style.pop_bottom_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
            FrameLayout flContainer = view.findViewById(R.id.fl_container);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            // The dialog fills the screen, so a tap on the container outside the panel works as
            // cancel. Each option dismisses the dialog before it acts.
            flContainer.setOnClickListener(v -> dialog.dismiss());
            tvCancel.setOnClickListener(v -> dialog.dismiss());

            RelativeLayout rlExportPdf = view.findViewById(R.id.rl_export_pdf);
            rlExportPdf.setOnClickListener(v -> {
                dialog.dismiss();
                onRlExportPdfClicked();
            });
            RelativeLayout rlExportImage = view.findViewById(R.id.rl_export_image);
            rlExportImage.setOnClickListener(v -> {
                dialog.dismiss();
                onRlExportImageClicked();
            });
            View rlPrint = view.findViewById(R.id.rl_print);
            rlPrint.setOnClickListener(v -> {
                dialog.dismiss();
                print();
            });
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onRlExportImageClicked() {
        try {
            StatManager.INSTANCE.statClick("a5-p0-b3");
            if (!CommClass.isVip()) {
                //非vip，提示购买
                int state = 268;
                if (isDocument()) {
                    state = 271;
                } else if (isXMind()) {
                    state = 271;
                }
                // 268 is the default state, and documents and XMind use 271. The success button
                // re-enters this method, so once the purchase is made the VIP check passes and the
                // export runs.
                new BuyVipDialog(article.activityBase, state, new ChannelInfoModel("a1-13", artID, "")).setSuccessShowButton("立即导出", v -> onRlExportImageClicked()).show();
                return;
            }
            // The document check comes after the VIP check, so non-VIP users see the buy dialog
            // first, even for documents.
            if (isDocument()) {
                ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
                return;
            }
            //显示弹窗，如果点击取消，则停止导出
            ExportDialog exportDialog = new ExportDialog.Builder("生成长图", "正在加载文章，请稍后…", "文章内容较多时，可能等待时间稍长", "保存成功", "图片已保存到手机相册", "", "", "", "取消", article.activityBase).build();
            exportDialog.setCancelable(false);
            exportDialog.show();
            CancelableRunnable export = new CancelableRunnable() {
                @Override
                public void run() {
                    MLog.i("导出长图", "start-->");
                    wvExport.evaluateJavascript("getBodyHeight();", value -> {
                        try {
                            MLog.i("导出长图", "getBodyHeight=" + value);
                            // getBodyHeight() is read as a height in dp, so it is converted to px
                            // before any page math. A value that does not parse as a float throws
                            // and is caught below.
                            int contentHeight = DensityUtil.dip2px(article.activityBase, Float.valueOf(value));
                            int firstTop = DensityUtil.dip2px(article.activityBase, 40);
                            int lastBottom = DensityUtil.dip2px(article.activityBase, 60);
                            int pageHeight = wvExport.getMaxHeight();
                            int imageHeight = firstTop + pageHeight + lastBottom;
                            // This is a ceiling division. 5000 px of content with 2000 px pages
                            // gives 5000 % 2000 = 1000 > 0, so 5000 / 2000 + 1 = 3 images. A
                            // pageHeight of 0 throws and is caught below.
                            int imageCount = (contentHeight % pageHeight > 0) ? (contentHeight / pageHeight + 1) : (contentHeight / pageHeight);
                            if (imageCount > 1) {
                                //设置占位
                                int placeHolderHeight = DensityUtil.px2dip(article.activityBase, 20000f);
                                wvExport.loadUrl("javascript:setPlaceHeight(" + placeHolderHeight + ");");
                                tvPageNumber.setVisibility(View.VISIBLE);
                            } else {
                                wvExport.loadUrl("javascript:setPlaceHeight(0);");
                                tvPageNumber.setVisibility(View.GONE);
                            }
                            MLog.i("导出长图", "contentHeight=" + contentHeight + ",imageHeight=" + imageHeight + ",pageHeight=" + pageHeight + ",imageCount=" + imageCount);
                            // With useNewDir, images go to the app's Pictures directory when
                            // external storage is mounted, and to internal files otherwise.
                            // Without it, they go to the public DCIM directory.
                            String categoryPath = LocalStorageUtil.useNewDir ? (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? article.activityBase.getExternalFilesDir
                                    (Environment.DIRECTORY_PICTURES).getAbsolutePath() : article.activityBase.getFilesDir().getAbsolutePath()) :
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            // All pages share this prefix. exportImagePerPage adds a 1-based
                            // "_n.jpg" suffix, so the files are img_<millis>_1.jpg,
                            // img_<millis>_2.jpg and so on.
                            String fileName = "img_" + System.currentTimeMillis();
                            List<File> imageList = new ArrayList<>();
                            String text = 1 + "/" + imageCount;
                            tvPageNumber.setText(text);
                            //开始一屏一屏滚动导出
                            exportImagePerPage(0, imageCount, imageList, firstTop, lastBottom, pageHeight, categoryPath, fileName, contentHeight, exportDialog, this, () -> {
                                MLog.i("导出长图", "导出失败结束");
                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }
                                article.activityBase.runOnUiThread(() -> {
                                    article.activityBase.ShowTiShi("生成失败", 3000);
                                });
                            }, () -> {
                                MLog.i("导出长图", "导出取消结束");
                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }
                            }, () -> article.activityBase.runOnUiThread(() -> {
                                //导出完成，后续的展示需要在主线程去执行
                                MLog.i("导出长图", "导出成功结束");
                                if (imageCount > 1) {
                                    exportDialog.onSuccess("由于文章过长，已分为" + imageCount + "张图片保存", "图片已保存到手机相册");
                                } else {
                                    exportDialog.onSuccess("保存成功", "图片已保存到手机相册");
                                }
                                for (int i = 0; i < imageList.size(); i++) {
                                    //刷新图库
                                    article.activityBase.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageList.get(i))));
                                }
                            }));

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    });
                }
            };
            // This interrupts the export runnable when the dialog is cancelled. exportImagePerPage
            // also checks isShowing() before each page.
            exportDialog.setOnCancelListener(dialog -> export.interrupt());
            prepareExportWebView(export, () -> {
                //文章加载失败
                article.activityBase.ShowTiShi("生成失败", 3000);
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Pages are exported one at a time. Each step is posted 1000 ms later on the WebView, so the
     * scroll has time to render before the draw. The next page starts only after this page's file
     * is written.
     */
    private void exportImagePerPage(int count, int imageCount, List<File> imageList, int firstTop, int lastBottom, int pageHeight,
                                    String categoryPath, String fileName, int contentHeight, ExportDialog exportDialog, CancelableRunnable export, Runnable error, Runnable cancel, Runnable success) {
        if (count < imageCount) {
            wvExport.postDelayed(() -> {
                try {
                    // Closing the export dialog between steps counts as a cancel. The cancel
                    // callback deletes the files already written.
                    if (!exportDialog.isShowing()) {
                        //弹窗已关闭，视为取消
                        cancel.run();
                        return;
                    }
                    //滚动到当前页并截取
                    int scrollY = count * pageHeight;
                    // contentHeight is what remains after earlier pages, so each page takes
                    // min(pageHeight, remaining). With 5000 px of content and 2000 px pages, the
                    // slices are 2000, 2000 and 1000, and only the last image is shorter.
                    int currentHeight = Math.min(pageHeight, contentHeight);
                    wvExport.scrollTo(0, scrollY);
                    Bitmap bitmap = Bitmap.createBitmap(wvExport.getWidth(), firstTop + currentHeight + lastBottom, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    // RGB_565 has no alpha, so the canvas is filled white first. Both margins and
                    // any area the WebView does not paint stay white.
                    canvas.drawColor(Color.WHITE);
                    // The shift puts content row scrollY at canvas row firstTop. This leaves a
                    // firstTop margin above the slice, and the clip below keeps only this page's
                    // slice.
                    canvas.translate(0, firstTop - scrollY);
                    canvas.clipRect(0, scrollY, wvExport.getWidth(), scrollY + currentHeight);
                    wvExport.draw(canvas);
                    File file = new File(categoryPath, fileName + "_" + (count + 1) + ".jpg");
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    bitmap.recycle();
                    imageList.add(file);
                    // The counter is moved to the next page before recursing, so it shows "2/3"
                    // while page 2 is being captured.
                    if (count + 1 < imageCount) {
                        tvPageNumber.setText((count + 2) + "/" + imageCount);
                        exportImagePerPage(count + 1, imageCount, imageList, firstTop, lastBottom, pageHeight, categoryPath, fileName,
                                contentHeight - currentHeight, exportDialog, export, error, cancel, success);
                    } else {
                        success.run();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    error.run();
                }
            }, 1000);
        }
    }

    /**
     * Exports one screen of wvExport as page position+1, where position is zero-based. The capture
     * happens on the calling thread, and cropping and file writes run on the pool. Cancellation is
     * checked before the capture, before the write and after the write.
     */
    public void _lambda$exportImagePerPage$54$ArticleFragmentUtil(final int position, final int imageCount,
            final ExportDialog exportDialog, final CancelableRunnable export, final Runnable onCanceled,
            final Runnable onFailed, final int restHeight, final int pageHeight, final int marginTop,
            final int marginBottom, final String categoryPath, final String fileName, final List imageList,
            final Runnable onSuccess) {
        int pageNumber = position + 1;
        MLog.i("导出长图", "正在导出" + pageNumber + "/" + imageCount);
        exportDialog.setLoadingText("正在生成 " + pageNumber + "/" + imageCount);
        if (export.interrupted()) {
            MLog.i("导出长图", "取消保存1");
            onCanceled.run();
            return;
        }
        MLog.i("导出长图", "生成bitmap开始");
        Bitmap bitmapByCanvas = ImageUtil.getBitmapByCanvas((View) wvExport.getParent());
        if (bitmapByCanvas == null) {
            MLog.i("导出长图", "生成失败");
            onFailed.run();
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            Bitmap bitmap = bitmapByCanvas;
            try {
                MLog.i("导出长图", "生成bitmap结束");
                // The last screen is only partly filled: keep its content and the bottom margin
                if (restHeight < pageHeight && imageCount > 1) {
                    // For example, with marginTop 100, restHeight 600 and marginBottom 80, the top
                    // slice is 700 px tall, the bottom slice is 80 px, and the merged page is 780
                    // px. A single-page export keeps the full capture.
                    Bitmap topBitmap = Bitmap.createBitmap(bitmapByCanvas, 0, 0,
                            bitmapByCanvas.getWidth(), marginTop + restHeight);
                    Bitmap bottomBitmap = Bitmap.createBitmap(bitmapByCanvas, 0,
                            bitmapByCanvas.getHeight() - marginBottom, bitmapByCanvas.getWidth(), marginBottom);
                    // The full capture is recycled once both slices are cut. From here on, bitmap
                    // refers to the merged image.
                    bitmapByCanvas.recycle();
                    bitmap = ImageUtil.mergeBitmap(Arrays.asList(topBitmap, bottomBitmap), 1);
                    topBitmap.recycle();
                    bottomBitmap.recycle();
                }
                if (export.interrupted()) {
                    bitmap.recycle();
                    MLog.i("导出长图", "取消保存2");
                    onCanceled.run();
                    return;
                }
                // Page files are named fileName_N.jpg, for example "title_3.jpg" for the third
                // screen.
                String path = categoryPath + File.separator + fileName + "_" + pageNumber + ".jpg";
                File file = new File(path);
                file.getParentFile().mkdirs();
                ImageUtil.saveImageJpg(bitmap, path);
                if (LocalStorageUtil.useNewDir) {
                    ImageUtil.saveImageToMediaApi29(article.activityBase, file, fileName);
                }
                // A file joins imageList only after it has been written. On the last position, an
                // empty list counts as failure.
                imageList.add(file);
                MLog.i("导出长图", "保存本地结束:" + path);
                if (export.interrupted()) {
                    MLog.i("导出长图", "取消保存3");
                    onCanceled.run();
                    return;
                }
                // The last position ends the chain without scrolling.
                if (position == imageCount - 1) {
                    if (imageList.size() > 0) {
                        onSuccess.run();
                    } else {
                        onFailed.run();
                    }
                    return;
                }
                MLog.i("导出长图", "滚动到下一屏");
                // window.scrollBy takes CSS pixels, so pageHeight is converted from px to dip
                // first. For example, 1600 px at density 2.0 scrolls by 800.
                article.activityBase.runOnUiThread(() -> wvExport.loadUrl("javascript:window.scrollBy(0,"
                        + DensityUtil.px2dip(article.activityBase, pageHeight) + ");"));
                // The chain continues on the pool thread, with restHeight reduced by one page each
                // step. For example, rest 3600 and page 1600 become 2000, then 400, and only that
                // last screen is cropped.
                exportImagePerPage(position + 1, imageCount, imageList, marginTop, marginBottom,
                        pageHeight, categoryPath, fileName, restHeight - pageHeight, exportDialog,
                        export, onFailed, onCanceled, onSuccess);
            } catch (Exception e) {
                e.printStackTrace();
                onFailed.run();
            } finally {
                // This finally block runs on every exit, including cancel and failure, so the page
                // label always advances. The expression is evaluated left to right, so pageNumber
                // 3 of 5 shows "4/5".
                article.activityBase.runOnUiThread(() -> tvPageNumber.setText(pageNumber + 1 + "/" + imageCount));
            }
        });
    }

    /**
     * Non-VIP users get the purchase dialog first, with type 270 for documents and XMind, and the
     * success button re-enters this method. The document check comes after the VIP check.
     */
    private void onRlExportPdfClicked() {
        StatManager.INSTANCE.statClick("a5-p0-b2");
        if (!CommClass.isVip()) {
            int type = 267;
            if (isDocument() || isXMind()) {
                type = 270;
            }
            new BuyVipDialog(article.activityBase, type, new ChannelInfoModel("a1-12", artID, ""))
                    .setSuccessShowButton("立即导出", v -> onRlExportPdfClicked())
                    .show();
            return;
        }

        if (isDocument()) {
            ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            return;
        }

        ExportDialog.Builder builder = new ExportDialog.Builder("导出PDF", "正在导出PDF，请稍后…",
                "", "导出完成", "导出的PDF可在“馆藏-我的导出”查看", "查看PDF",
                "导出失败", "", "", article.activityBase);
        ExportModel articleExportModel = new ExportModel();
        articleExportModel.setArticleID(artID);
        articleExportModel.setExportDate(System.currentTimeMillis());
        articleExportModel.setFileType(56);
        ExportDialog dialog = builder.build();
        // The back key and outside taps do not cancel this dialog.
        dialog.setCancelable(false);
        dialog.setExportListener(new ExportDialog.ExportListener() {
            @Override
            public void open() {
                ClickStatUtil.stat(null, null, "52-3-76");
                FileUtil.openFile(article.activityBase, articleExportModel.getLocalDocumentUrl());
            }

            @Override
            public void repeat() {

            }
        });
        dialog.show();
        // The export starts only after the export page has loaded and its images are replaced. A
        // load failure shows "导出失败".
        prepareExportWebView(() -> {
            MLog.i("导出pdf", "start:" + articleModel.getTitle());
            CancelableRunnable runnable = new CancelableRunnable() {
                @Override
                public void run() {
                    String content = getArticleContent();
                    // The value is 20.7923 dip in pixels. If it comes to 62, body min-height loses
                    // 31 px and the page height becomes the screen height minus 124.
                    int pixel = DensityUtil.dip2px(article.activityBase, 20.7923F);
                    // Each replace only takes effect when the content holds that exact text.
                    // Otherwise the content is left unchanged.
                    String html = content.replace("<p>" + articleModel.getArtAbstract() + "</p>", "")
                            .replace("<artsummary ", "<artsummary style='display: none;' ")
                            .replace("body{min-height: calc(100vh - 60px);", "body{min-height: calc(100vh - 60px - " + (pixel / 2) + "px);");
                    String path = LocalStorageUtil.getDefaultDownloadPath() + File.separator + "文档导出" + File.separator + articleModel.getCategoryID();
                    String fileName = StringUtil.textToFileName(articleModel.getTitle()) + "_" + System.currentTimeMillis() + ".pdf";
                    ArticlePdfUtil.buildPdf(article.activityBase, html, path, fileName, dialog, new ArticlePdfUtil.PdfExportListener() {
                        @Override
                        public void onFinished(boolean success, String filePath, String errorMessage) {
                            if (success) {
                                articleExportModel.setFilePath(filePath);
                                articleExportModel.save(article.activityBase);
                                dialog.onSuccess();
                            } else {
                                dialog.onFail();
                            }
                        }
                    }, Arrays.asList(750, CommClass.getScreenHeight(article.activityBase) - pixel * 2));
                }
            };
            // run() is called directly on the current thread. The cancel listener is attached only
            // after it returns.
            runnable.run();
            dialog.setOnCancelListener(dialogInterface -> runnable.interrupt());
        }, () -> article.activityBase.ShowTiShi("导出失败"));

    }

    /**
     * Inflates the preview stub only once, on first use, and caps its height at 20000. Exceptions
     * are only logged, so onFailed is not called for them.
     */
    private void prepareExportWebView(Runnable after, Runnable onFailed) {
        try {
            if (wvExport == null) {
                vsExportPreview.inflate();
                tvPageNumber = viewItem.findViewById(R.id.tv_page_number);
                wvExport = viewItem.findViewById(R.id.wv_export);
                wvExport.setMaxHeight(20000);
            }
            wvExport.addJavascriptInterface(new CommChange() {
                @JavascriptInterface
                public String getArticleTitle() {
                    return StringUtil.htmlDecode(ArticleFragmentUtil.this.articleModel.getTitle());
                }

                @JavascriptInterface
                public String GetartID() {
                    return ArticleFragmentUtil.this.artID;
                }

                @JavascriptInterface
                public boolean GetConnection2() {
                    return NetworkManager.isConnection();
                }


                @JavascriptInterface
                public void onLoadFinished() {
                    // The loading work leaves the JavaScript bridge thread because it blocks while
                    // waiting for downloads.
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            if (ArticleFragmentUtil.this.articleModel.getIsNewEditor() == 1) {
                                ArticleFragmentUtil.this.article.activityBase.runOnUiThread(()->{
                                    // loadUrl is called from the UI thread, so each script call is
                                    // posted there.
                                    ArticleFragmentUtil.this.wvExport.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')");
                                });
                            }
                            if (!TextUtils.isEmpty(ArticleFragmentUtil.this.articleModel.getSourceUrl()) && ArticleFragmentUtil.this.articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {
                                ArticleFragmentUtil.this.article.activityBase.runOnUiThread(()->{
                                    ArticleFragmentUtil.this.wvExport.loadUrl("javascript:addCssByStyle(\'#artcontent h1{font-size:16px !important;font-weight: 400;}\')");
                                });
                            }
                            // Polls every 100 ms until downloadFinished is set. The flag is
                            // volatile, so a change made on another thread is seen here. If the
                            // activity is destroyed while waiting, this returns without ever
                            // calling after. An exception ends the wait and the code carries on.
                            while (!ArticleFragmentUtil.this.downloadFinished) {
                                if (ArticleFragmentUtil.this.article.activityBase.isDestroyed()) {
                                    return;
                                }
                                Thread.sleep(100);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The local image URL is a comma-separated list, where the i-th path
                        // replaces element "img"+i. For example, "a.jpg,b.jpg" fills img0 and
                        // img1. A blank value replaces nothing.
                        String strImgPath = ArticleFragmentUtil.this.articleModel.getLocalImgUrl();
                        if (!strImgPath.trim().equals("")) {
                            MLog.i("zeroccc", "onLoadFinished:strImgPath=" + strImgPath);
                            String[] imgList = strImgPath.split(",");
                            for (int i = 0; i < imgList.length; i++) {
                                int index = i;
                                ArticleFragmentUtil.this.article.activityBase.runOnUiThread(() -> ArticleFragmentUtil.this.wvExport.loadUrl(
                                        "javascript:replaceImage(\'img" + index + "\',\'" + imgList[index] + "\')"));
                            }
                        }
                        // after runs on the UI thread no sooner than one second later, behind the
                        // CSS and image calls already queued above.
                        ArticleFragmentUtil.this.wvExport.postDelayed(after, 1000);
                    });

                }



                @JavascriptInterface
                public void onLoadFailed() {
                    ArticleFragmentUtil.this.article.activityBase.runOnUiThread(onFailed);
                }



                // Any Throwable yields an empty string, so the page always receives a string.
                @JavascriptInterface
                public String getArticleContentForJs() {
                    try {
                        return ArticleFragmentUtil.this.getArticleContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                    }
                    return "";
                }

                @JavascriptInterface
                public String getainfo() {
                    return ArticleFragmentUtil.this.strArtAinfResult;
                }

                @JavascriptInterface
                public void JSLOG(String str) {
                    MLog.d("JSLOG", str);
                }
            }, "AliansBridge");
            // The bridge registered above is in place before this page loads.
            wvExport.loadUrl("file:///android_asset/www/ArticleForExport.htm");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The export row is shown only for a logged-in user (ID not "0") with a loaded article, when
     * it is not a circle article and the layout type is 1.
     */
    private void checkShowPrintExport() {
        try {
            if (articleModel == null || SettingHelper.getUserID().equals("0")) {
                rlExport.setVisibility(View.GONE);
                return;
            }
            if (article.getCircleArtIntentModel() != null) {
                rlExport.setVisibility(View.GONE);
                return;
            }
            if (iLayoutType == 1) {
                rlExport.setVisibility(View.VISIBLE);
            } else if (iLayoutType == 2) {
                rlExport.setVisibility(View.GONE);
            } else {
                rlExport.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false in simple mode, for guests and for layout type 1, where the export row above
     * is shown instead. Otherwise it requires VIP and a non-XMind article.
     */
    public boolean checkShowMorePrint() {
        if (CommClass.isSimpleMode()) {
            return false;
        }
        if (articleModel == null || SettingHelper.getUserID().equals("0")) {
            return false;
        }
        if (iLayoutType == 1) {
            return false;
        } else {
            return CommClass.isVip() && !isXMind();
        }


    }

    /**
     * Expects a JSON array of MindMapImageModel and runs each model on its own pool task,
     * downloading that model's images one after another. Files already cached are reused. A failed
     * download keeps no local path, but the model is still reported to the page once all its
     * images are tried.
     */
    void downloadImageReceived(String images) {
        MLog.i("downloadImageReceived:" + images);
        if (TextUtils.isEmpty(images)) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                class Notify {
                    public void notify(String jsonObj) {
                        myWebViewArt.post(() -> {
                            MLog.i(jsonObj);
                            // The JSON is escaped because it is embedded in a double-quoted
                            // JavaScript string.
                            myWebViewArt.loadUrl("javascript:notifyReplaceMindMapImage(\"" + StringUtil.String2Json(jsonObj) + "\");");
                        });
                    }
                }
                Notify notify = new Notify();
                List<MindMapImageModel> list = JSON.parseArray(images, MindMapImageModel.class);
                for (int i = 0; i < list.size(); i++) {
                    int index = i;
                    MyApplication.executeInThreadPool(() -> {
                        for (int j = 0; j < list.get(index).getImages().size(); j++) {
                            String url = list.get(index).getImages().get(j).getOldPath();
                            MLog.i("开始下载：" + url);
                            String filePath = LocalStorageUtil.getArtImageCachePath(artID, url);
                            File file = new File(filePath);
                            if (file.exists()) {
                                list.get(index).getImages().get(j).setLocalPath(filePath);
                            } else {
                                File requestFile;
                                try {
                                    RequestParams params = new RequestParams(list.get(index).getImages().get(j).getOldPath());
                                    params.addHeader("Referer", "http://mobi.example");
                                    params.setSaveFilePath(filePath);
                                    requestFile = x.http().getSync(params, File.class);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (requestFile != null && requestFile.exists()) {
                                    MLog.i("下载完成：" + filePath);
                                    list.get(index).getImages().get(j).setLocalPath(filePath);

                                    // localCacheSize is stored as a float string holding a running
                                    // byte total, and only fresh downloads are added. For example,
                                    // "1024.0" plus a 2048-byte file gives "3072.0".
                                    String strArticleCacheSize = SettingHelper.getInstance().ReadItem("localCacheSize");

                                    if (strArticleCacheSize == null) {
                                        strArticleCacheSize = "0";
                                    }

                                    float iCacheSize = Float.parseFloat(strArticleCacheSize) + requestFile.length();

                                    SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(iCacheSize));
                                }
                            }
                        }
                        notify.notify(JSON.toJSONString(list.get(index)));
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Acts only while the mind-map dialog is showing. Anything that is not a PNG data URL fails
     * the dialog at once. The payload is the text after the first comma, so
     * "data:image/png;base64,XXXX" yields "XXXX".
     */
    void onReceiveExportResult(String imgData) {
        try {
            if (exportMindMapDialog != null && exportMindMapDialog.isShowing()) {
                if (!TextUtils.isEmpty(imgData) && imgData.startsWith("data:image/png;base64")) {
                    MyApplication.executeInThreadPool(() -> {
                        // In the new layout, the image goes to the app's pictures folder, or to
                        // internal files if storage is unmounted, and is then copied to the media
                        // store. Otherwise it is written to the public DCIM folder and announced
                        // with a media-scan broadcast.
                        if (LocalStorageUtil.useNewDir) {
                            File dir = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ?
                                    article.activityBase.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) : article.activityBase.getFilesDir();
                            String name = "example_mind_" + System.currentTimeMillis();
                            File file = new File(dir, name + ".jpg");
                            boolean success = ImageUtil.saveBase64Image(imgData.split(",")[1], file.getAbsolutePath());
                            if (success) {
                                ImageUtil.saveImageToMediaApi29(article.activityBase, file, name);
                                myWebViewArt.post(() -> {
                                    exportMindMapDialog.onSuccess();
                                });
                            } else {
                                myWebViewArt.post(() -> {
                                    exportMindMapDialog.onFail();
                                });
                            }
                        } else {
                            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                                    File.separator + "doc_mind_" + System.currentTimeMillis() + ".png";
                            boolean success = ImageUtil.saveBase64Image(imgData.split(",")[1], filePath);
                            // Dialog updates are posted back to the UI thread through the article
                            // WebView.
                            myWebViewArt.post(() -> {
                                try {
                                    if (success) {
                                        Uri contentUri = Uri.fromFile(new File(filePath));
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                                        article.activityBase.sendBroadcast(mediaScanIntent);
                                        exportMindMapDialog.onSuccess();
                                    } else {
                                        exportMindMapDialog.onFail();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }
                    });
                } else {
                    exportMindMapDialog.onFail();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * VIP users get a storage permission request, then a fresh dialog, and the export is triggered
     * by the page's exportMind(). "Repeat" reruns the same script. Non-VIP users get a purchase
     * dialog whose success button re-enters this method.
     */
    private void exportMapClicked() {
        try {
            if (CommClass.isVip()) {
                PermissionUtil.requestStoragePermission(() -> {
                    // Any earlier dialog is dismissed so the field refers to only one dialog.
                    if (exportMindMapDialog != null) {
                        exportMindMapDialog.dismiss();
                    }
                    Runnable runnable = () -> {
                        myWebViewArt.loadUrl("javascript:exportMind();");
                    };
                    exportMindMapDialog = new ExportDialog.Builder("导出为图片", "正在导出，请稍候···",
                            "", "导出成功", "图片已保存到手机相册", "",
                            "导出遇到问题，请稍后重试", "点击重新导出", "", article.activityBase)
                            .build();
                    exportMindMapDialog.setExportListener(new ExportDialog.ExportListener() {
                        @Override
                        public void open() {

                        }

                        @Override
                        public void repeat() {
                            runnable.run();
                        }
                    });
                    exportMindMapDialog.show();
                    runnable.run();
                }, article.activityBase);
            } else {
                new BuyVipDialog(article.activityBase, 260, new ChannelInfoModel("a1-6", artID, ""))
                        .setSuccessShowButton("立即导出", v -> exportMapClicked()).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation first. Only the right-hand "删除" button deletes; the other buttons just
     * close.
     */
    private void deleteHighlightClicked(String highlightId) {
        try {
            ChoiceDialog d = new ChoiceDialog(article.activityBase);

            d.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String column) {
                    return false;
                }

                @Override
                public boolean onRightClick(String column) {
                    deleteHighlight(highlightId);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });

            d.setTitle("操作提示");
            d.setContentText1("确定删除当前标记？");
            d.setLeftText("取消").setTextColor(0xFF212732);
            d.setRightText("删除").setTextColor(0xFFFF3B30);
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a highlight of the given colour at offset. deleteHighlightID is sent in the same
     * request. The request runs on the thread pool, and every outcome is handed back to the UI
     * thread.
     */
    final void addHighlightInternal(final int offset, final String content,
                                    final String deleteHighlightID, final int color) {
        try {
            if (!NetworkManager.isConnection()) {
                // Offline adds are refused before any request. The page is told to undo its
                // optimistic highlight.
                myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");

                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer strURL = new StringBuffer("/ajax/article.ashx?");
                    strURL.append(CommClass.urlparam);
                    strURL.append("&op=addhighlightnew");//标记
                    strURL.append("&appearindex=").append(offset);//标记内容开始索引
                    strURL.append("&deletehighlightid=").append(deleteHighlightID);//被删除的标记id
                    strURL.append("&color=").append(color);//颜色
                    strURL.append("&articleid=").append(articleModel.getArticleID());//文章id
                    strURL.append("&saveruserid=").append(articleModel.getAuthorUserID());//文章作者用户id
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                    // The nickname is sent only when a local record exists for the current user
                    // ID. Otherwise the parameter is left out.
                    if (userInfoModel != null) {
                        strURL.append("&lookusernickname=").append(Uri.encode(userInfoModel.getNickName()));
                    }

                    StringBuilder strPost = new StringBuilder();
                    // The selected text goes in the POST body, encoded, rather than in the URL.
                    strPost.append("targetcontent=").append(Uri.encode(content));//标记内容

                    String urlResult = RequestServerUtil.GetDataString(strURL.toString(), strPost.toString(), true);
                    // An empty reply or "-2000" counts as a network failure. Either way the
                    // highlight is undone and the generic network message is shown.
                    if (!TextUtils.isEmpty(urlResult) && !urlResult.equals("-2000")) {
                        JSONObject obj = new JSONObject(urlResult);
                        int status = obj.getInt("status");
                        article.activityBase.runOnUiThread(() -> {
                            try {
                                // Only statuses 1, 10001 and -100 are handled. Any other status
                                // leaves the page and the message area unchanged.
                                switch (status) {
                                    case 1:
//                                        新增标记成功
                                        if (TextUtils.isEmpty(article.sh.ReadItem("bubbleArticleHighlight"))) {//判断有没显示过泡泡
                                            article.sh.WriteItem("bubbleArticleHighlight", "2");
                                        }
                                        // Falls back to "-1" when the reply has no highlightid.
                                        // This is stored before getHighlights is called.
                                        newHighlightID = obj.optString("highlightid", "-1");
                                        getHighlights();
                                        break;
                                    case 10001:
                                        try {
                                            // This already runs on the UI thread, so runOnUiThread
                                            // executes the block immediately.
                                            article.activityBase.runOnUiThread(() -> {
                                                myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                                // Server messages arrive URL-encoded and are decoded
                                                // before display.
                                                article.activityBase.ShowTiShi(Uri.decode(obj.optString("message")),3000);
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case -100:
                                        article.activityBase.runOnUiThread(() -> {
                                            myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                        });
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        article.activityBase.runOnUiThread(() -> {
                            myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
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
     * Opens the sticky editor for the text at offset, with the 500-count limit, a public/private
     * toggle and phone-verification gating. It posts the note and the target text together.
     */
    final void addStickyInternal(final int offset, final String content) {
        try {
            //获取用戶信息
            final String USER_ID = SettingHelper.getUserID();
            UserInfoController userInfoController = new UserInfoController();
            // Read once when the dialog opens. The permission toggle and the save check use this
            // snapshot, while the request reloads the user for the nickname.
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(USER_ID);

            View v = article.getLayoutInflater().inflate(R.layout.dialog_article_add_highlight, null);
            Dialog d = new Dialog(article.activityBase, R.style.comment_dialog);
            d.setContentView(v);
            Window window = d.getWindow();
            // Full-screen dialog with the keyboard forced open, so typing can start at once after
            // etContent takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);


            TextView tvReturn = v.findViewById(R.id.tv_return);
            TextView tvTextCount = v.findViewById(R.id.tv_text_count);
            TextView tvSave = v.findViewById(R.id.tv_save);
            EditText etContent = v.findViewById(R.id.et_content);
            TextView tvPick = v.findViewById(R.id.tv_pick);
            Button btnPermission = v.findViewById(R.id.btn_permission);
            TextView tvTiShi = v.findViewById(R.id.txt_tishi);
            TextView tvPermissionDesc = v.findViewById(R.id.tv_permission_desc);

            tvReturn.setOnClickListener(view -> d.cancel());

            Runnable countText = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every edit posts this same Runnable. The first run removes the rest
                        // still queued, so a burst of edits recounts once.
                        etContent.removeCallbacks(this);

                        String subject = etContent.getText().toString();
                        int len = (int) StringUtil.getLength(subject);
                        // Save is enabled only when the count is at most 500 and the text is not
                        // blank. The count comes from StringUtil.getLength, not String.length().
                        boolean isOver = len > 500;
                        int textColor = isOver ? 0xFFFF3B30 : 0xFFABAFB6;

                        tvTextCount.setText(TextColorSpan.getTextSpan(Integer.toString(len), textColor, null));
                        tvTextCount.append("/");
                        tvTextCount.append(Integer.toString(500));

                        if (isOver) {
                            tvSave.setEnabled(false);
                            tvSave.setAlpha(0.5f);
                        } else {
                            if (subject.trim().length() == 0) {
                                tvSave.setEnabled(false);
                                tvSave.setAlpha(0.5f);
                            } else {
                                tvSave.setEnabled(true);
                                tvSave.setAlpha(1f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    etContent.post(countText);
                }
            });

            //点亮的文字
            tvPick.setText(content);

            tvSave.setOnClickListener(new View.OnClickListener() {
                private Handler handler = new Handler();

                public void showTiShi(String detail) {
                    // Clears any pending hide first, so each new message stays visible for the
                    // full 3 seconds.
                    handler.removeCallbacksAndMessages(null);
                    // The handler belongs to the thread that built the listener, the UI thread.
                    // This lets the worker-thread call in the else branch below still update the
                    // view safely.
                    handler.post(() -> {
                        tvTiShi.setText(detail);
                        tvTiShi.setVisibility(View.VISIBLE);
                    });
                    handler.postDelayed(() -> tvTiShi.setVisibility(View.GONE), 3000L);
                }

                @Override
                public void onClick(View view) {
                    String subject = etContent.getText().toString().trim();
                    // Rechecks on the trimmed text, because the counter above measures the
                    // untrimmed text and a click can come before the posted recount runs.
                    if (
                            ((int) StringUtil.getLength(subject)) > 500 ||
                                    subject.length() == 0)
                        return;

                    if (!NetworkManager.isConnection()) {
                        showTiShi("当前网络异常，请稍后重试");
                        return;
                    }

                    // Unverified users (getIsValid() == 0) cannot save. The editor is hidden, not
                    // dismissed, so typed text survives, and it reappears when the verification
                    // dialog closes.
                    if (userInfoModel != null && userInfoModel.getIsValid() == 0) {
                        d.hide();
                        ChoiceDialog _d = new VerificationChoiceDialogCreator.InnerBuilder(article.activityBase, "system")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build();
                        _d.setOnDismissListener(dialog -> d.show());
                        _d.show();
                        return;
                    }

                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                StringBuffer strURL = new StringBuffer("/ajax/article.ashx?");
                                strURL.append(CommClass.urlparam);
                                strURL.append("&op=addstickynew");//添加观点
                                strURL.append("&appearindex=").append(offset);//添加标记开始位置索引
                                // Selected means "所有人可见" and is sent as privacy=0. Unselected,
                                // meaning only the author sees it, is sent as 1.
                                strURL.append("&privacy=").append(btnPermission.isSelected() ? 0 : 1);//公开隐私设置，
                                strURL.append("&articleid=").append(articleModel.getArticleID());//文章id
                                strURL.append("&saveruserid=").append(articleModel.getAuthorUserID());//文章作者userid
                                UserInfoController userInfoController = new UserInfoController();
                                UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                                if (userInfoModel != null) {
                                    strURL.append("&lookusernickname=").append(Uri.encode(userInfoModel.getNickName()));
                                }

                                StringBuilder strPost = new StringBuilder();
                                // Both the note and the target text are URL-encoded into the POST
                                // body.
                                strPost.append("stickytext=").append(Uri.encode(subject));//观点
                                strPost.append("&targetcontent=").append(Uri.encode(content));//要高亮的内容

                                String strResult = RequestServerUtil.GetDataString(strURL.toString(), strPost.toString(), true);
                                if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                                    JSONObject obj = new JSONObject(strResult);

                                    int status = obj.getInt("status");
                                    article.activityBase.runOnUiThread(() -> {
                                        try {
                                            switch (status) {
                                                case 1:
//                                                    保存观点成功
                                                    if (TextUtils.isEmpty(article.sh.ReadItem("bubbleArticleHighlight"))) {//判断有没显示过泡泡
                                                        article.sh.WriteItem("bubbleArticleHighlight", "2");
                                                    }
                                                    // Closes the editor only on success. On failure it
                                                    // stays open with the text, and the error shows
                                                    // inside it.
                                                    d.dismiss();
                                                    getHighlights();
                                                    break;
                                                case 10001:
                                                    try {
                                                        showTiShi(Uri.decode(obj.optString("message")));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    break;
                                                case -100:
                                                    try {
                                                        showTiShi("当前网络异常，请稍后重试");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } else {
                                    // A failed or "-2000" reply keeps the dialog open and shows
                                    // the network message inside it.
                                    showTiShi("当前网络异常，请稍后重试");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            btnPermission.setOnClickListener(view -> {
                // Only switching to public needs verification. Switching back to private is always
                // allowed.
                if (!btnPermission.isSelected() && (userInfoModel != null && userInfoModel.getIsValid() == 0)) {
                    d.hide();
                    ChoiceDialog _d = new VerificationChoiceDialogCreator.InnerBuilder(article.activityBase, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build();
                    _d.setOnDismissListener(dialog -> d.show());
                    _d.show();
                } else {
                    btnPermission.setSelected(!btnPermission.isSelected());
                    tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
                }
            });
            // Defaults to public only for a verified user. A missing user record starts private.
            btnPermission.setSelected(userInfoModel != null && userInfoModel.getIsValid() == 1);
            tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
            etContent.requestFocus();
            // The watcher fires only on edits, so the empty initial state is set by hand: count 0
            // and save disabled.
            tvTextCount.setText("0/500");
            tvSave.setEnabled(false);
            tvSave.setAlpha(0.5f);
            // Only a cancel (back key or tvReturn) rolls back the page. dismiss() after a
            // successful save and hide() for verification do not trigger this listener.
            d.setOnCancelListener(dialogInterface -> myWebViewArt.loadUrl("javascript:failAddStickyRefreshUI();"));
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * arg is JSON describing the tapped selection. It is parsed into SelectionPopupWindowModel,
     * and its stickies are fetched and shown.
     */
    final void showOtherStickyListInternal(final String arg) {
        try {
            ClickStatUtil.stat("53-2-99");
            SelectionPopupWindowModel model = JSON.parseObject(arg, SelectionPopupWindowModel.class);
            getStickyAndShow(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every sticky for the selection's highlight IDs. On success it opens
     * ArticleStickyListActivity, positioned over the selection's on-screen band.
     */
    private void getStickyAndShow(SelectionPopupWindowModel model) {
        try {
            // Offline requests stop here with a message. No page rollback is needed because
            // nothing was changed.
            if (!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringBuffer sbUrl = new StringBuffer("/ajax/article.ashx?");
                        sbUrl.append(CommClass.urlparam);
                        sbUrl.append("&op=getallstickiesnew");//普遍观点
                        sbUrl.append("&articleid=").append(articleModel.getArticleID());
                        sbUrl.append("&saveruserid=").append(articleModel.getAuthorUserID());
                        sbUrl.append("&highlightid=").append(model.highlightIDList);
                        // "1" only when the signed-in user is the article's author.
                        sbUrl.append("&isarticleowner=").append(TextUtils.equals(articleModel.getAuthorUserID(), SettingHelper.getUserID()) ? "1" : "0");


                        String result = RequestServerUtil.GetDataString(sbUrl.toString(), true);
                        // Empty or "-2000" means a network failure. Only a message is shown.
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            article.activityBase.runOnUiThread(() -> {
                                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                            });
                        } else {
                            JSONObject object = new JSONObject(result);
                            final int STATUS = object.getInt("status");
                            article.activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (STATUS) {
                                            case 1:
//                                                    获取普遍观点成功
                                                try {
                                                    ArrayList<ArticleStickyModel> list = (ArrayList<ArticleStickyModel>) JSON.parseArray(object.getString("items"), ArticleStickyModel.class);
                                                    // An empty or missing list returns silently: no
                                                    // screen opens and no message is shown.
                                                    if (CommClass.isEmptyList(list))
                                                        return;
                                                    // Sorts oldest first by getSavedate. Equal dates
                                                    // never compare as 0; the later one in the
                                                    // comparison always goes first.
                                                    Collections.sort(list, (o1, o2) -> {
                                                        if (o1.getSavedate() > o2.getSavedate())
                                                            return 1;
                                                        if (o1.getSavedate() < o2.getSavedate())
                                                            return -1;
                                                        return 0;
                                                    });

                                                    // Screen Y of the selection's top: web view top plus
                                                    // status bar and header, minus scroll, plus the
                                                    // page-reported top converted from dp. Example: top
                                                    // 200, status 60, header 150, scroll 1000, model.top
                                                    // 400dp at density 3 gives 200+60+150-1000+1200 =
                                                    // 610 px.
                                                    int y1 = llWv.getTop() + CommClass.getStatusBarHeight(article.activityBase) + article.layoutRelHead.getHeight() - Math.abs(svList.getScrollY())
                                                            + DensityUtil.dip2px(article.activityBase, model.top);

                                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                                    article.activityBase.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                                                    // the bottom edge is measured from the unclamped top
                                                    int y2 = y1 + DensityUtil.dip2px(article.activityBase, model.height);
                                                    // Both edges are clamped to the real display height,
                                                    // so a selection partly off screen still yields a
                                                    // band on screen. Example: height 2000, y1 -150,
                                                    // model.height 100dp at density 3: y2 = 150, and y1
                                                    // becomes 0.
                                                    y1 = y1 < 0 ? 0 : y1 > outMetrics.heightPixels ? outMetrics.heightPixels : y1;
                                                    y2 = y2 < 0 ? 0 : y2 > outMetrics.heightPixels ? outMetrics.heightPixels : y2;

                                                    Intent intent = new Intent(article.activityBase, ArticleStickyListActivity.class);
                                                    intent.putExtra("list", list);
                                                    intent.putExtra("highlightId", model.highlightIDList);
                                                    intent.putExtra("authorUserID", articleModel.getAuthorUserID());
                                                    intent.putExtra("y1", y1);
                                                    intent.putExtra("y2", y2);
                                                    // The height is sent unclamped in pixels, so it can
                                                    // exceed y2 - y1 when the selection is clipped.
                                                    intent.putExtra("height", DensityUtil.dip2px(article.activityBase, model.height));
                                                    intent.putExtra("articleId", String.valueOf(articleModel.getArticleID()));
                                                    article.activityBase.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case -100:
                                                try {
                                                    article.activityBase.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
                                            case 10001:
                                                try {

                                                    article.activityBase.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            article.activityBase.ShowTiShi(Uri.decode(object.optString("message")),3000);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                break;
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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
                    article.activityBase.runOnUiThread(() -> {
                        layout_rel_loading.setVisibility(View.GONE);
                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    });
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

    // Starts an offline download of this one article into the library. It refuses while another
    // offline download is running, and first resets a status that was left at "1" but no longer
    // matches a running download.
    public void DownLoadArtBySingle() {
        try {

            int artType = this.articleModel.getArtType();
            // Type 7 is labelled as a mind map in the messages and every other type as an article.
            String artType1 = artType == 7 ? "思维导图" : "文章";
            String chatInfo;
            String stringCurrUID;
            String DownLoadMessage;
            chatInfo = article.sh.ReadItem("MyLibraryDownStatus");

                // "1" in MyLibraryDownStatus means a download was marked as running. A null status
                // skips the whole check.
                if (chatInfo != null && article.sh.ReadItem("MyLibraryDownStatus").equals("1")) {

                    boolean IsDown = OffLineUtility.GetIsStatusDowning();
                    // The stored status can outlive the download. Only a running download blocks
                    // this call. Otherwise the status and mark are reset to "0" and "" further
                    // down.
                    if (IsDown) {
                        stringCurrUID = article.sh.ReadItem("MyLibraryListDataMark");
                        if (stringCurrUID == null) {
                            // A missing mark is treated as empty, so the message falls through to
                            // the generic "please wait" text.
                            stringCurrUID = "";
                        }
                        // Single-article downloads write the mark as "<title>:artcile", with that
                        // spelling, at the later WriteItem. The lookup here has to keep the same
                        // suffix.
                        if (stringCurrUID.indexOf(":artcile") != -1) {
                            if (stringCurrUID.equals(article.artTit.trim() + ":artcile")) {
                                DownLoadMessage = "正在离线该" + artType1;
                            } else {
                                // Only the text before the first colon is shown. A mark of
                                // "Foo:artcile" shows "Foo", and a title that itself contains ":"
                                // is cut at that colon.
                                DownLoadMessage = "正在离线" + artType1 + "：【"+stringCurrUID.split(":")[0] + "】请稍后";
                            }
                        } else {
                            DownLoadMessage = "正在离线" + artType1 + ",请稍后";
                        }
                        article.activityBase.ShowTiShi(DownLoadMessage, 3000);
                        return;
                    } else {
                        article.sh.WriteItem("MyLibraryDownStatus", "0");
                        article.sh.WriteItem("MyLibraryListDataMark", "");
                    }
                }
            // These keys describe one pending download: counts 0 of 1, the ID both as the list and
            // as the current item, and the stop flag cleared. They are all written before the
            // status is set to "1" and before the download is started.
            article.sh.WriteItem("MyLibraryListDataMark", article.artTit.trim() + ":artcile");
            article.sh.WriteItem("MyDownArtIDS", artID);
            article.sh.WriteItem("MyDownloadedCurrCount", "0");
            article.sh.WriteItem("MyDownloadedAllCount", "1");
            article.sh.WriteItem("MyDowningArtID", artID);
            article.sh.WriteItem("MyLibraryDownStatus", "1");
            article.sh.WriteItem("StopMyDownLoad", "false");

            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
            // Stays empty when the fragment was not opened with a circle model.
            String chatArtID="";
            if (circleArtIntentModel != null) {
                chatArtID=circleArtIntentModel.getChatArtID();
            }

            offlineUtil.DownLoadArticleToMyLibrary(artID, cid, article.userID, article.iThreadNum, "0", chatArtID, article.getCircleArtIntentModel(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Recolours the views for night mode or for day mode. Everything runs inside one try, so the
    // first view that throws leaves every view after it in its old colours.
    public void setThemeByUtil(String theme) {
        try {

            if (article == null) {
                return;
            }


            // Night mode is the string "1". Any other value takes the day branch.
            if (article.activityBase.IsNightMode.equals("1")) {
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                this.articleListView.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                this.article.layout_frame.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                this.txt_arttit.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                this.txtPPTNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                this.txt_rel_userinfo_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                this.textview_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                this.txt_savedate.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                this.txt_ReadNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                this.txt_SaverNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));

                // These three labels are recoloured only when isDefaultText returns true.
                // Otherwise their current colour is left as it is.
                if (isDefaultText(txt_username)) {
                    this.txt_username.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if (isDefaultText(txt_source)) {
                    this.txt_source.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if (isDefaultText(txt_source2)) {
                    this.txt_source2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked_1);
                txtCircleArtPermisson.setTextColor(article.getResources().getColor(R.color.text_tip_night));

                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                flBottomTab.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivCollect.setImageResource(R.drawable.selector_collect_1);
                ivShare.setImageResource(R.drawable.selector_article_share_1);
                ivPraise.setImageResource(R.drawable.selector_article_praise_1);

                Resources resources = article.getResources();
                tvShareOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_share_others_1, null) , null, null);
                tvLikeOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_praise_others_1, null), null, null);
                tvCommentOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.ic_article_comment_others_1, null), null, null);

                tvShareOthers.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvLikeOthers.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvCommentOthers.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                layoutComment.setBackgroundResource(R.drawable.shape_17191d_8_top);
                etComment.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                etComment.setHintTextColor(article.getResources().getColor(R.color.color_txt_hint_1));
                btnAppear.setTextColor(Color.WHITE);
                ivEdit.setImageResource(R.drawable.ic_edit_1);
                tvEdit.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvShare.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvCommentRule.setTextColor(article.getResources().getColor(R.color.color_txt_hint_1));
                rlDocumentInfo.setBackgroundColor(article.getResources().getColor(R.color.bg_level_3_night));
                tvDocumentName.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvDocumentSize.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                vDividerDocument.setBackgroundResource(R.color.line_night);
                pbDownloadDocument.setProgressDrawable(article.activityBase.getResources().getDrawable(R.drawable.layer_document_progress_download_1, article.activityBase.getTheme()));

                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvVerifyInfo.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                ivExport.setImageResource(R.drawable.ic_export_article_1);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                etComment.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                tvTextCount.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                clSearch.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivCloseSearch.setImageResource(R.drawable.ic_search_clear_1);
                ivSearchLast.setImageResource(R.drawable.ic_search_last_1);
                ivSearchNext.setImageResource(R.drawable.ic_search_next_1);
                llSearchInput.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                etSearch.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvSearchIndex.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                vDividerCategory1.setBackgroundResource(R.color.line_night);
                tvCategory.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvFlower.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvReport.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvArtStatement.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvPraiseCount.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvPraiseCount.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                ivAi.setImageResource(R.drawable.ic_ai_article_1);
            } else {
                etComment.setBackgroundResource(R.drawable.shape_f9_8);
                tvTextCount.setTextColor(0xffafafaf);
                // Eye mode "0" is plain white and "1" is the green reading background. Any other
                // value leaves the list, the frame, the title and the two lines unchanged.
                if (article.articleEyeMode.equals("0")) {
                    this.articleListView.setBackgroundColor(Color.parseColor("#ffffff"));
                    this.article.layout_frame.setBackgroundColor(Color.parseColor("#ffffff"));
                    this.txt_arttit.setTextColor(Color.parseColor("#000000"));
                    this.txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                    this.textview_line.setBackgroundColor(Color.parseColor("#d9dad4"));

                } else if (article.articleEyeMode.equals("1")) {
                    this.articleListView.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    this.article.layout_frame.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    this.txt_arttit.setTextColor(Color.parseColor("#445045"));
                    this.txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                    this.textview_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                }

                this.tvVerifyInfo.setTextColor(Color.parseColor("#999999"));

                this.txt_ReadNum.setTextColor(Color.parseColor("#999999"));
                this.txt_SaverNum.setTextColor(Color.parseColor("#999999"));
                this.txtPPTNum.setTextColor(Color.parseColor("#999999"));
                this.txt_savedate.setTextColor(Color.parseColor("#999999"));
                if (isDefaultText(txt_username)) {
                    this.txt_username.setTextColor(Color.parseColor("#999999"));
                }
                if (isDefaultText(txt_source)) {
                    this.txt_source.setTextColor(Color.parseColor("#999999"));
                }
                if (isDefaultText(txt_source2)) {
                    this.txt_source2.setTextColor(Color.parseColor("#999999"));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked);
                txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_f9_8);
                flBottomTab.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivCollect.setImageResource(R.drawable.selector_collect);
                ivShare.setImageResource(R.drawable.selector_article_share);
                ivPraise.setImageResource(R.drawable.selector_article_praise);

                Resources resources = article.getResources();
                tvShareOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_share_others, null) , null, null);
                tvLikeOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_praise_others, null) , null, null);
                tvCommentOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.ic_article_comment_others, null) , null, null);

                tvShareOthers.setTextColor(0xff595959);
                tvLikeOthers.setTextColor(0xff595959);
                tvCommentOthers.setTextColor(0xff595959);
                layoutComment.setBackgroundResource(R.drawable.shape_fff_8_top);
                etComment.setTextColor(Color.BLACK);
                etComment.setHintTextColor(article.getResources().getColor(R.color.color_txt_hint));
                btnAppear.setTextColor(Color.WHITE);
                ivEdit.setImageResource(R.drawable.ic_edit);
                tvEdit.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvShare.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvCommentRule.setTextColor(0xff9b9b9b);
                rlDocumentInfo.setBackgroundColor(0xfffafafa);
                tvDocumentName.setTextColor(0xff000000);
                tvDocumentSize.setTextColor(article.getResources().getColor(R.color.text_tip));
                vDividerDocument.setBackgroundResource(R.color.line);
                pbDownloadDocument.setProgressDrawable(article.activityBase.getResources().getDrawable(R.drawable.layer_document_progress_download, article.activityBase.getTheme()));

                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip));

                ivExport.setImageResource(R.drawable.ic_export_article);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit));

                clSearch.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivCloseSearch.setImageResource(R.drawable.ic_search_clear);
                ivSearchLast.setImageResource(R.drawable.ic_search_last);
                ivSearchNext.setImageResource(R.drawable.ic_search_next);
                llSearchInput.setBackgroundResource(R.drawable.shape_f9_8);
                etSearch.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvSearchIndex.setTextColor(article.getResources().getColor(R.color.text_tip));

                vDividerCategory1.setBackgroundResource(R.color.line);
                tvCategory.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvFlower.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvReport.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvArtStatement.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvPraiseCount.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvPraiseCount.setBackgroundResource(R.drawable.shape_f9_8);
                ivAi.setImageResource(R.drawable.ic_ai_article);
            }

            // List rows are bound by the adapters, so they redraw in the new colours only after
            // these notifications.
            if (this.articleUtilAdapter != null) {
                this.articleUtilAdapter.notifyDataSetChanged();
            }
            if (this.articleCommentAdapter != null) {
                this.articleCommentAdapter.notifyDataSetChanged();
            }

            // In simple mode the category and follow views are not refreshed here.
            if (!CommClass.isSimpleMode()) {
                showCategory();
                checkShowFollow();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Runs on a pool thread and posts the JavaScript call back to the UI thread, because a WebView
    // must be used from the UI thread.
    public void loadingArtContentByEdit() {
        MyApplication.executeInThreadPool(() -> {
            try {
                synchronized (ArticleFragmentUtil.this) {
                    // Only a call that finds the flag false sends loaded(). A call that finds it
                    // true stays in this loop, holding the lock, until the flag turns false or the
                    // activity is destroyed.
                    while (IsEditArticleLoaded) {
                        boolean is_activity_destroy = article.activityBase.isDestroyed();
                        if (is_activity_destroy) {
                            return;
                        }
                    }
                    IsEditArticleLoaded = true;
                    // The flag is set before the post, so a second call arriving before loaded()
                    // runs still waits.
                    article.activityBase.runOnUiThread(() -> myWebViewArt.loadUrl("javascript:loaded();"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // Uploads the article info for recommendation at most once per call. A wap launch uploads
    // right away. Otherwise the check first runs 2 s after start and then every 2 s until it
    // passes or the activity is destroyed.
    private void threadCheckUploadRead() {
        MyApplication.executeInThreadPool(() -> {
            try {
                //未登录时不上传
                if (SettingHelper.getUserID().equals("0")) {
                    return;
                }
                //取出系统配置信息
                SystemConfigController controller = new SystemConfigController();
                // The config is read once. Changes made while the loop is polling are not seen by
                // checkNeedToUploadArtInfoForRecommend.
                SystemConfigModel model = controller.getAll();

                //非wap来源时，每隔2秒检查一次是否需要上传，直到满足条件或页面销毁
                if (article.activityBase.getIntent().getIntExtra("wap", 0) != 1) {
                    // An interrupt during either sleep ends the polling through the catch below,
                    // without an upload.
                    Thread.sleep(2000);
                    while (!article.activityBase.isDestroyed()) {
                        if (checkNeedToUploadArtInfoForRecommend(model) == true) {
                            uploadArtInfoForRecommend();
                            // Stop after the first upload, so one call never uploads the same
                            // article twice.
                            break;
                        } else {
                            Thread.sleep(2000);
                        }
                    }
                } else {
                    uploadArtInfoForRecommend();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /***
     * 释放文章工具类所占用的内存
     */
    public void releaseArtUtilMemory() {
        try {
                // History is saved only when both the WebView and the fragment still exist.
                if (myWebViewArt != null && article != null) {
                    // The cache helper is restored first, so saveReadHistory finds article.cache
                    // set even after it was cleared.
                    if (article.cache == null)
                        article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                    if (hasLoadUrl)
                        saveReadHistory(false);
                }

            if (offlineUtil != null) {
                // Tells the offline download of this article to stop; the single-article download
                // above is started through this object.
                offlineUtil.SetArtStopThreadValue(true);
            }
            if (downloadImgUtil != null) {
                downloadImgUtil.stopThreadDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing this stops a later release call from saving the read history a second time.
            hasLoadUrl = false;
            IsMemoryReleased = true;
        }
    }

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

    public void onDestroy(){
        try {
            // Unregisters only when registered, so onDestroy can run more than once.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // The WebView is detached from its parent before destroy. The parent is assumed to be
            // a LinearLayout; any other parent throws here, is caught, and the steps below are
            // skipped.
            if (wvExport != null) {
                wvExport.removeJavascriptInterface("AliansBridge");
                wvExport.destroy();
            }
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
                            downloadFinished = true;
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
                            downloadFinished = true;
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

    public void displayPPTDocument(String docpath){
        try {
            if(TextUtils.isEmpty(docpath))
            {
                MLog.d("cgeditor", "showRefreshView4");
                article.showRefreshView(true);
            }
            else {
                //减去左右边距15
                int pptHeight = (CommonUtils.getScreenSizeWidth(article.activityBase) - DensityUtil.dip2px(article.activityBase,
                        30.0F)) / 4 * 3;
                // The pager is sized to 4:3 inside the screen width less 30dp. Dividing before
                // multiplying drops the remainder: a 1080 px screen at density 3 gives (1080 - 90)
                // / 4 * 3 = 741, not 742.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) viewPagerPPT.getLayoutParams();
                p.height = pptHeight;
                viewPagerPPT.setLayoutParams(p);
                layoutPPT.setVisibility(View.VISIBLE);
                ArrayList<String> arrayImgUrls = new ArrayList<>();
                String[] pics = docpath.split(",");
                for (int i = 0; i < pics.length; i++) {
                    if(!TextUtils.isEmpty(pics[i]))
                    {
                        arrayImgUrls.add(pics[i]);
                    }
                }
                // The listener only reports later page changes, so the counter starts at page 1
                // here. The total counts only the non-empty entries.
                txtPPTNum.setText("1/" + arrayImgUrls.size() + "页");
                PPTViewPagerAdapter pptViewPagerAdapter = new PPTViewPagerAdapter(arrayImgUrls, article.activityBase);
                viewPagerPPT.setAdapter(pptViewPagerAdapter);
                // This setter holds a single listener, so calling the method again replaces it
                // instead of adding another.
                viewPagerPPT.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Position is zero-based and the expression evaluates left to right, so
                        // position + 1 is added as numbers before the strings are joined; position
                        // 2 of five pages shows "3/5页".
                        txtPPTNum.setText(position + 1 + "/" + arrayImgUrls.size() + "页");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
        catch (Exception ex){
            // Any failure while building the pager falls back to the same refresh view as an empty
            // path.
            ex.printStackTrace();
            MLog.d("cgeditor", "showRefreshView5");
            article.showRefreshView(true);
        }
    }


    /**
     * 显示私密图标
     */
    public void displayPrivateIco() {
        try {
            // A null night-mode flag throws here and is caught, leaving the icon unchanged.
            if (article.activityBase.IsNightMode.equals("1")) {
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
            } else {
                imgPrivate.setImageResource(R.drawable.article_icon_private);
            }
            imgPrivate.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示原创图标
     */
    public void displayOriginalIco() {
        try {
            // Without a model, the icon's image and visibility are left as they are.
            if(articleModel == null) return;
            String original = articleModel.getIsOriginal();

            // Only layout type 1 handles the value "2". In other layouts, anything but "1" hides
            // the icon.
            if (this.iLayoutType == 1) {
                if (original.equals("1")) {
                    if (article.activityBase.IsNightMode.equals("1")) {
                        // 原创, 且是夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        // 原创, 且非夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else if (original.equals("2")) {
                    // 按当前用户的原创用户类型选择图标
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(article.sh.ReadItem("userid"));
                    // With no stored record for the current user, the check icon is shown, the
                    // same as for a user type other than 1.
                    if (userInfoModel != null) {
                        if (userInfoModel.getOriginalUserType() == 1) {
                            if (article.activityBase.IsNightMode.equals("1")) {
                                imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                            } else {
                                imgOriginal.setImageResource(R.drawable.article_icon_original);
                            }
                        } else {
                            if (article.activityBase.IsNightMode.equals("1")) {
                                imgOriginal.setImageResource(R.drawable.article_icon_original_check_1);
                            } else {
                                imgOriginal.setImageResource(R.drawable.article_icon_original_check);
                            }
                        }
                    } else {
                        if (article.activityBase.IsNightMode.equals("1")) {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_check_1);
                        } else {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_check);
                        }
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            } else {
                if (original.equals("1")) {
                    if (article.activityBase.IsNightMode.equals("1")) {
                        // 原创, 且是夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        // 原创, 且非夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run with the article's fields already set. Any exception is caught and printed, leaving
     * the views half-updated.
     */
    public void displayArticleInfo() {

        try {

            setBottomBtnShow();

            String permission = article.permission;
            String strSource = article.strSource;

            String strSaverUserID = article.strSaverUserID;
            String strSaverUserName = article.strSaverUserName;

            // From the single-download page, the "转自" name is the from-user's name, not the
            // saver's.
            if (!artFromPage.equals("")) {
                if (artFromPage.equals("mysingledownload")) {
                    String strFromUserID = article.strFromUserID;
                    strSaverUserName = article.strFromUserName;
                }
            }

            //针对单本下载前台状态处理
            boolean isSingleDownload = false;
            // A single-download article with no saver, or saved by the same user, is laid out like
            // a library article further down.
            if (!artFromPage.equals("")) {
                if (artFromPage.equals("mysingledownload")) {
                    if (article.strSaverUserID.equals("") || article.userID.equals(article.strSaverUserID)) {
                        isSingleDownload = true;
                    }
                }
            }

            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
            if (circleArtIntentModel != null) {
                // The edit row is shown for a circle article only when it is type 3 (撰写) and its
                // author is the signed-in user.
                if (articleModel.getIsRecommend() == 3 && currArtUserID.equals(SettingHelper.getUserID())) {
                    rlEdit.setVisibility(View.VISIBLE);
                }
                // 显示圈子信息
                // 设置用户头像不可以点击去访问用户页
                imageuser.setEnabled(false);

                //获取的是用户昵称
                String userNickName = article.userName;

                String userID = SettingHelper.getInstance().ReadItem("userid");

                CircleMemberController circleMemberController = new CircleMemberController(userID);

                // A non-empty circle-member nickname replaces the account nickname.
                if (!TextUtils.isEmpty(currArtUserID)) {
                    CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(
                            circleArtIntentModel.getGroupID(), currArtUserID);
                    if (circlesMemberModel != null) {
                        String groupUserNickName = circlesMemberModel.getNickname();
                        if (!TextUtils.isEmpty(groupUserNickName)) {
                            userNickName = groupUserNickName;
                        }
                    }
                }
                // Names are cut with limitStringLength(..., 14), the same limit used for group
                // names and sources.
                String tempUserNickName = limitStringLength(userNickName, 14);
                // 设置用户昵称
                txt_username.setText(tempUserNickName);

                // 1. 昵称显示
                txt_username.setEnabled(true);
                txt_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserHomePage();

                        StatManager.INSTANCE.statClick("a5-p0-b19");

                    }
                });
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dip2px result is applied as pixels.
                txt_username.setTextSize(0, DensityUtil.dip2px(article.activityBase, 12));
                // Layout type 2 selects llBottomOthers over layoutOperation below.
                iLayoutType = 2;

                if (article.activityBase.IsNightMode.equals("1")) {
                    txt_source.setTextColor(Color.parseColor("#666666"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                } else {
                    txt_source.setTextColor(Color.parseColor("#999999"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                }

                //设置1、2级文章来源显示隐藏
                txt_source.setVisibility(View.VISIBLE);
                txt_groupname.setVisibility(View.VISIBLE);
                imgCircleICO.setVisibility(View.VISIBLE);
                txt_username.setTextColor(Color.parseColor("#6caeed"));

                //文章类型
                int recommendArtType = articleModel.getIsRecommend();

                // Values outside 0 to 4 leave txt_source's text and enabled state as they were.
                // Case 4 only clears the text.
                switch (recommendArtType) {

                    case 0:
                        txt_source.setText("引用");
                        txt_source.setEnabled(false);
                        break;
                    case 1:
                        txt_source.setText("分享");
                        txt_source.setEnabled(false);
                        break;
                    case 2:
                        txt_source.setText("分享");
                        txt_source.setEnabled(false);
                        break;
                    case 3:
                        //撰写
                        txt_source.setText("撰写");
                        txt_source.setEnabled(false);
                        break;
                    case 4:
                        txt_source.setText("");
                        break;
                }

                layoutCircleArtPermisson.setVisibility(View.GONE);
                if (article.activityBase.IsNightMode.equals("1")) {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#666666"));
                } else {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                }
                // Permission "0" hides the lock icon with zero padding. Any other value shows
                // imgCirclePrivate, and the 10dp left padding leaves room for it.
                if (article.permission.equals("0")) {
                    txtCircleArtPermisson.setText("公众公开");
                    txtCircleArtPermisson.setPadding(0, 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.GONE);
                } else {
                    txtCircleArtPermisson.setText("学习圈公开");
                    txtCircleArtPermisson.setPadding(DensityUtil.dip2px(article.activityBase, 10), 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.VISIBLE);
                }

                //圈子名称
                String circleId = circleArtIntentModel.getGroupID();
                // The circle lookup is keyed by the article's userID, not the signed-in user's ID.
                CircleListController circleListController = new CircleListController(article.userID);
                CircleListModel circleListModel = circleListController.getCircleByID(circleId);

                if (circleListModel != null) {
                    //圈子名称
                    String tempGroupName = limitStringLength(circleListModel.getName(), 14);
                    txt_groupname.setText(tempGroupName);

                    // The head URL is handed to handlerUserInfo as message 1 instead of being
                    // loaded here.
                    Message msgLogin = new Message();
                    msgLogin.what = 1;
                    msgLogin.obj = circleListModel.getHeadUrl();
                    handlerUserInfo.sendMessage(msgLogin);
                }
                tvDiscussText.setVisibility(View.VISIBLE);
                tvExportDoc.setVisibility(View.GONE);
                imgOriginal.setVisibility(View.GONE);

            }
            else {

                //其他情况显示
                txt_username.setTextSize(0, DensityUtil.dip2px(article.activityBase, 14));
                //设置用户头像可以点击去访问用户页
                imageuser.setEnabled(true);

                //设置1、2级文章来源显示隐藏
                txt_groupname.setVisibility(View.GONE);
                imgCircleICO.setVisibility(View.GONE);
                //我的库、我的通知、搜索、文件夹、单本下载
                if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist") || isSingleDownload)) {
                    iLayoutType = 1;
                    if (article.userID.equals("0")) {
                        tvExportDoc.setVisibility(View.GONE);
                        tvDiscussText.setVisibility(View.VISIBLE);
                        // This branch runs only for cid "-100". Other cids leave the header views
                        // as they were.
                        if (cid != null && cid.equals("-100")) {
                            if ((article.permission != null && article.permission.equals("1")) || article.permission.equals("3")) {
                                txt_username.setTextColor(Color.parseColor("#999999"));
                                txt_username.setText("");
                                displayPrivateIco();
                                txt_username.setEnabled(false);

                                // A source is shown only if it is non-null, non-empty and not the
                                // literal text "null".
                                if (article.strSource != null && (!article.strSource.equals("")) && (!article.strSource.equals("null"))) {
                                    txt_source.setText("摘自");

                                    txt_source.setEnabled(false);
                                    txt_source.setTextColor(Color.parseColor("#999999"));
                                    txt_source2.setTextColor(Color.parseColor("#6caeed"));
                                    String sourceStrTemp = limitStringLength(article.strSource, 14);
                                    txt_source2.setText(sourceStrTemp);
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_source2.setVisibility(View.VISIBLE);
                                } else {
                                    if (!strFromUrl.equals("")) {
                                        txt_source.setEnabled(true);
                                        txt_source.setTextColor(Color.parseColor("#6caeed"));
                                        txt_source.setText("来源");
                                        txt_source.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                txt_username.setTextColor(Color.parseColor("#11D16D"));

                                if (!strFromUrl.equals("")) {
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setVisibility(View.GONE);
                                    txt_username.setVisibility(View.GONE);

                                    if (imgPrivate.getVisibility() == View.GONE) {
                                        imgOriginal.getVisibility();
                                    }
                                    iTxtSourceClickType = 0;
                                } else {
                                    txt_username.setText("");
                                }
                            }
                        }
                    } else {

                        //设置转自和来源
                        rlEdit.setVisibility(View.VISIBLE);

                        // Export stays visible, but is dimmed to 0.4 alpha unless permission is
                        // "0".
                        if (TextUtils.equals(articleModel.getPermission(), "0")) {
                            tvExportDoc.setAlpha((float) 1);
                        } else {
                            tvExportDoc.setAlpha((float) 0.4);
                        }
                        tvDiscussText.setVisibility(View.VISIBLE);
                        if (isDocument()) {
                            tvExportDoc.setText("邮件发送文档");
                        } else {
                            tvExportDoc.setText("转为Word并邮件发送");
                        }

                        boolean isShowOrginal = false;
                        // Here both "1" and "2" show the original badge. The comment-style branch
                        // below shows it only for "1".
                        if (article.isOriginal.equals("1") || article.isOriginal.equals("2")) {
                            displayOriginalIco();
                            isShowOrginal = true;
                        } else {
                            imgOriginal.setVisibility(View.GONE);
                        }
                        txt_username.setVisibility(View.GONE);
                        if (permission != null && (permission.equals("1") || permission.equals("3"))) {
                            displayPrivateIco();

                            txt_source.setText("");
                            txt_source2.setText("");
                            txt_ReadNum.setVisibility(View.GONE);
                            txt_SaverNum.setVisibility(View.GONE);

                            // A saver name takes precedence over the source link.
                            // iTxtSourceClickType 1 makes the tap open the saver's page.
                            if (strSaverUserName != null && (!strSaverUserName.equals(""))) {
                                txt_source.setText("转自 ");
                                iTxtSourceClickType = 1;
                                txt_source.setEnabled(true);
                                String tempStrSaverUserName = limitStringLength(strSaverUserName, 14);
                                txt_source.append(TextColorSpan.getTextSpan(tempStrSaverUserName, 0xff11D16D, null));
                                txt_source.setVisibility(View.VISIBLE);

                            } else if (!strFromUrl.startsWith("/userhome")) {
                                // In the private case the source label is skipped when the
                                // original badge is already shown.
                                if (strFromUrl != null && !strFromUrl.equals("") && !isShowOrginal) {
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setEnabled(true);
                                    iTxtSourceClickType = 0;
                                    txt_source.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            imgPrivate.setVisibility(View.GONE);
                            if (strSaverUserName != null && (!strSaverUserName.equals(""))) {
                                txt_source.setText("转自 ");
                                String tempStrSaverUserName = limitStringLength(strSaverUserName, 14);
                                txt_source.append(TextColorSpan.getTextSpan(tempStrSaverUserName, 0xff11D16D, null));
                                iTxtSourceClickType = 1;
                                txt_source.setEnabled(true);
                                txt_source.setVisibility(View.VISIBLE);
                            }else {
                                if (!strFromUrl.startsWith("/userhome")) {
                                    if (strFromUrl != null && !strFromUrl.equals("")) {
                                        txt_source.setTextColor(Color.parseColor("#6caeed"));
                                        txt_source.setText("来源");
                                        txt_source.setVisibility(View.GONE);
                                        txt_username.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                } else {//显示点评二字和用户信息

                    tvExportDoc.setVisibility(View.GONE);
                    tvDiscussText.setVisibility(View.VISIBLE);
                    iLayoutType = 2;

                    if (article.isOriginal.equals("1")) {
                        displayOriginalIco();
                    } else {
                        imgOriginal.setVisibility(View.GONE);
                    }

                    //设置用户昵称可以点击去访问用户页

                    //获取的是用户昵称
                    String userNickName = article.userName;
                    //设置用户昵称
                    String strUserNickNameTmp = limitStringLength(userNickName, 14);
                    txt_username.setText(strUserNickNameTmp);

                    // 1. 昵称显示
                    txt_username.setEnabled(true);
                    txt_username.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatManager.INSTANCE.statClick("a5-p0-b19");
                            toUserHomePage();
                        }
                    });

                }
            }
            // layoutOperation and llBottomOthers are mutually exclusive, chosen by the layout type
            // set in the branches above.
            if (iLayoutType == 1) {
                layoutOperation.setVisibility(View.VISIBLE);
                llBottomOthers.setVisibility(View.GONE);
            } else {
                layoutOperation.setVisibility(View.GONE);
                llBottomOthers.setVisibility(View.VISIBLE);
            }
            // These checks run after the bottom bar is chosen, so they act on the visible layout.
            checkShowDownloadCopy();
            checkShowPrintExport();
            checkShowPrintTip();
            showDate();

            int artType = -1;
            // An empty articleType gives -1. Non-numeric text throws into the outer catch.
            if(!TextUtils.isEmpty(article.articleType)){
                artType = Integer.parseInt(article.articleType);
            }


            int rightMargin = 16;
            int topMargin = 20;
            ImageUtil.addDocumentIcoForArticleTitAfterClear(
                    txt_arttit,
                    artType,
                    StringUtil.htmlDecode(article.artTit),
                    rightMargin,
                    topMargin);

            // The space keeps the icon from touching the last title character.
            txt_arttit.append(" ");

            // The AI icon goes after the title only outside simple mode and on devices whose brand
            // is neither HUAWEI nor HONOR.
            if(!CommClass.isSimpleMode() && !"HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand()) && !"HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){
                int width = DensityUtil.dip2px(article.activityBase, 46);
                int height = DensityUtil.dip2px(article.activityBase, 19);
                SpannableString tempStr = VerticalImageSpan.getImageSpan(R.drawable.ic_article_title_ai, width, height);
                // The ClickableSpan covers only the first character of the image span, which is
                // where the icon is drawn. Guests are sent to login instead of the chat.
                tempStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (CommClass.isGuest()) {
                            article.activityBase.startActivity(LoginBack.class);
                        } else {
                            AiChatActivity.launch(article.activityBase, "解释一下：" + article.artTit);
                        }
                    }
                }, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt_arttit.append(tempStr);
            }

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan on
            // the icon.
            txt_arttit.setMovementMethod(new LinkMovementMethod());

            // Read and save numbers are shown only for permission "0". On library, notice, search
            // and folder pages they also require a signed-in user.
            if (!artFromPage.equals("")) {
                if (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist")) {
                    if (article.sh.ReadItem("userid").equals("0")) {//游客
                        bIsShowReadSaverNum = false;
                    } else {//登录用户
                        if (article.permission.equals("0")) {//公开
                            bIsShowReadSaverNum = true;
                        } else {//隐私、VIP
                            bIsShowReadSaverNum = false;
                        }
                    }
                } else {
                    if (article.permission.equals("0")) {//公开
                        bIsShowReadSaverNum = true;
                    } else {
                        if (circleArtIntentModel != null) {
                            bIsShowReadSaverNum = false;
                        } else {
                            bIsShowReadSaverNum = false;
                        }
                    }
                }

            } else {
                if (article.permission.equals("0")) {//公开
                    bIsShowReadSaverNum = true;
                } else {
                    if (circleArtIntentModel != null) {//学习圈文章
                        bIsShowReadSaverNum = false;
                    } else {
                        bIsShowReadSaverNum = false;
                    }
                }
            }


            // Non-numeric artID throws here and lands in the outer catch, which also skips showing
            // the user-info row and addRedisBloomFilter(). Only positive IDs query the server.
            // Zero or negative IDs use local values in the else branch.
            if (Integer.parseInt(artID) > 0) {
                // The counts are fetched on a pool thread and written to fields, not to views. The
                // UI reads them only after handlerUpdateNums gets message 1, which the finally
                // block always sends, whether the fetch succeeded, returned nothing or threw.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean bIsNetworkConnection = NetworkManager.isConnection();
                            String jsonString = "";
                            if (bIsNetworkConnection) {

                                // The server is asked only when this status is 0 and the network
                                // is up. Otherwise jsonString stays "" and the local-model
                                // fallback below runs.
                                if(article.cache.getArtStatusOfClientUserOpLog(artID)==0){
                                    String url = article.getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;
                                    String currentUserId = SettingHelper.getInstance().ReadItem("userid");
                                    // addreadnum=0 keeps the author's own views out of the read
                                    // count. Circle articles whose isRecommend is not 0 are sent
                                    // as isgroupart=1 and always counted.
                                    if (circleArtIntentModel != null) {
                                        if(articleModel.getIsRecommend()==0){
                                            if (currentUserId.equals(articleModel.getAuthorUserID())) {
                                                jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=0", "", true);

                                            } else {

                                                jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=1", "", true);
                                            }
                                        }else{
                                            jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=1&addreadnum=1", "", true);
                                        }




                                    } else {
                                        if (currentUserId.equals(articleModel.getAuthorUserID())) {
                                            jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=0", "", true);
                                        } else {

                                            jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=1", "", true);

                                        }
                                    }
                                }
                            }
                            // An empty body, "0" or "-2000" all count as no data. The cached
                            // model's values are used instead, but commentCount is always reset to
                            // 0.
                            if (TextUtils.isEmpty(jsonString) || jsonString.equals("0") || jsonString.equals("-2000")) {
                                if (articleModel != null) {
                                    //获取本地数据
                                    strReadNum = String.valueOf(articleModel.getReadNum());
                                    strSaverNum = String.valueOf(articleModel.getSaverNum());
                                    commentCount = 0;
                                    shareNum = articleModel.getShareNum();
                                    flowerNum = articleModel.getFlowersNum();
                                    isDocumentAllowDown = articleModel.getIsDocumentAllowDown();
                                    documentDownValue = articleModel.getDocumentDownValue();
                                    ipBelongArea = articleModel.getIpBelongArea();
                                    isAllowReflection = articleModel.getIsAllowReflection();
                                    artStatement = articleModel.getArtStatement();
                                } else {
                                    strReadNum = "0";
                                    strSaverNum = "0";
                                    commentCount = 0;
                                    shareNum = 0;
                                    flowerNum = 0;
                                    isDocumentAllowDown = -1;
                                    documentDownValue = 0;
                                    // Defaults when there is no cached model: download permission
                                    // -1, reflection allowed (1).
                                    isAllowReflection = 1;
                                    artStatement = 0;
                                }
                            } else {
                                // getString/getInt throw JSONException when a key is missing. The
                                // catch then zeroes most counts, even if some fields were already
                                // assigned.
                                JSONObject json = new JSONObject(jsonString);
                                //阅读数
                                strReadNum = json.getString("readn");
                                //转藏数
                                strSaverNum = json.getString("saven");
                                //点评数
                                commentCount = json.getInt("reln");
                                isProfessionVerify = json.getInt("isprofessionverify");
                                professionVerifyInfo = Uri.decode(json.getString("professionverifyinfo"));
                                isInterestVerify = json.getInt("isinterestverify");
                                interestVerifyInfo = Uri.decode(json.getString("interestverifyinfo"));
                                isOrganizationVerify = json.getInt("isorganizationverify");
                                organizationVerifyInfo = Uri.decode(json.getString("organizationverifyinfo"));
                                firstUserID = json.optString("firstuserid");

                                // Fields guarded by has() keep their previous values when the key
                                // is absent. optInt fields fall back to 0 instead.
                                if (json.has("sharenum")) {
                                    shareNum = json.getInt("sharenum");
                                }

                                flowerNum = json.optInt("flowern");

                                if (json.has("fansnum")) {
                                    fansNum = json.getInt("fansnum");
                                }
                                if (json.has("isfollow")) {
                                    isFollow = json.optInt("isfollow");
                                }
                                if (json.has("viplevel")) {
                                    vipLevel = json.getInt("viplevel");
                                }
                                // vipIsExpired is the inverse of isvip: 1 gives 0, and any other
                                // value gives 1.
                                if (json.has("isvip")) {
                                    if (json.getInt("isvip") == 1) {//VIP已开通
                                        vipIsExpired = 0;
                                    } else {
                                        vipIsExpired = 1;
                                    }
                                }

                                if (json.has("isdocumentallowdown")) {
                                    isDocumentAllowDown = json.getInt("isdocumentallowdown");
                                }
                                // The cache write happens only when documentdownvalue is present.
                                // It stores whatever isDocumentAllowDown holds at that point,
                                // which may be a value kept from before if isdocumentallowdown was
                                // absent.
                                if (json.has("documentdownvalue")) {
                                    documentDownValue = json.getInt("documentdownvalue");
                                    cacheArtContentController.updateAllowDownloadAndValue(artID,isDocumentAllowDown,documentDownValue);
                                }

                                checkShowOwnerDetail();

                                // 关注
                                checkShowFollow();

                                // The reading task is checked only when the server flags it and
                                // the user is signed in and not in simple mode.
                                if(json.optInt("iscandoreadingarttask") == 1 && !CommClass.isSimpleMode() && !CommClass.isGuest() ){
                                    checkReadingTask();
                                }

                                String original = "";
                                // These locals hold the server's values and hide the method's
                                // permission local within this block.
                                String permission = "";
                                original = json.optString("original");
                                permission = json.optString("permission");

                                // readn and saven must parse as ints. If not, the catch resets the
                                // counts after checkShowOwnerDetail() and checkShowFollow() have
                                // already run.
                                cacheArtContentController.updateReadNumByOperation(Integer.parseInt(artID), Integer.parseInt(strReadNum));
                                cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(artID), Integer.parseInt(strSaverNum));
                                cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(artID), commentCount);
                                cacheArtContentController.updateShareNumByOperation(Integer.parseInt(artID),shareNum);
                                cacheArtContentController.updateFlowersNumByOperation(Integer.parseInt(artID),flowerNum);
                                // An empty original or permission leaves both the cache and the
                                // article's in-memory value unchanged.
                                if (!TextUtils.isEmpty(original)) {
                                    cacheArtContentController.updateIsOriginalByArtID(Integer.parseInt(artID), original);
                                    article.isOriginal = original;
                                }
                                if (!TextUtils.isEmpty(permission)) {
                                    cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artID), permission);
                                    article.permission = permission;
                                }

                                // Reward display depends on the server's original value, and never
                                // on circle articles.
                                if(article.getCircleArtIntentModel() == null && "1".equals(original)){
                                    showReward();
                                }

                                // The area text arrives percent-encoded and is cached in its
                                // decoded form.
                                ipBelongArea = Uri.decode(json.optString("ipbelongarea"));
                                cacheArtContentController.updateIpBelongArea(artID, ipBelongArea);
                                isAllowReflection = json.optInt("isallowreflection");
                                cacheArtContentController.updateIsAllowReflection(artID, isAllowReflection);
                                if(json.has("artstatement")){
                                    artStatement = json.optInt("artstatement");
                                    cacheArtContentController.updateArtstatement(artID, artStatement);
                                }
                            }

                        } catch (Exception ex) {

                            strReadNum = "0";
                            strSaverNum = "0";
                            commentCount = 0;
                            // On failure shareNum still comes from the cached model when there is
                            // one. The other counts are zeroed.
                            shareNum = articleModel != null ? articleModel.getShareNum() : 0;
                            flowerNum = 0;
                            isDocumentAllowDown = -1;
                            documentDownValue = 0;
                            isAllowReflection = 1;
                            artStatement = 0;
                            ex.printStackTrace();
                        } finally {
                            handlerUpdateNums.sendEmptyMessage(1);
                        }
                    }
                });
            } else {//未同步到服务器的文章

                // For articles never synced, isAllowReflection and artStatement keep whatever they
                // held before, unlike the other fallback paths.
                strReadNum = "0";
                strSaverNum = "0";
                commentCount = 0;
                shareNum = articleModel.getShareNum();
                flowerNum = 0;
                isDocumentAllowDown = -1;
                documentDownValue = 0;
                handlerUpdateNums.sendEmptyMessage(1);
            }


            if (layout_rel_userinfo != null) {
                layout_rel_userinfo.setVisibility(View.VISIBLE);
                if (textview_line != null) {
                    txt_rel_userinfo_line.setVisibility(View.VISIBLE);
                }
            }

            addRedisBloomFilter();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void checkShowFollow(){
        article.activityBase.runOnUiThread(() -> {
            try {
                // Layout type 1 or simple mode hides the follow icon. Otherwise isFollow 0 to 3
                // selects the icon, with night-mode variants for 1 and 3. Any other value leaves
                // the icon visible with its previous image.
                if(iLayoutType == 1 || CommClass.isSimpleMode()) {
                    //我库或简洁模式时不显示关注

                    ivFollow.setVisibility(View.GONE);
                    return;
                }
                ivFollow.setVisibility(View.VISIBLE);
                switch (isFollow) {
                    case 0:
                        ivFollow.setImageResource(R.drawable.ic_article_title_follow);
                        break;
                    case 1:
                        if (article.activityBase.IsNightMode.equals("0")) {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_selected);
                        } else {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_selected_1);
                        }
                        break;
                    case 2:
                        ivFollow.setImageResource(R.drawable.ic_article_title_follow_back);
                        break;
                    case 3:
                        if (article.activityBase.IsNightMode.equals("0")) {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_each_selected);
                        } else {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_each_selected_1);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    
    //阅读赚积分
    private void checkReadingTask() {
        try {
            article.activityBase.runOnUiThread(() -> {
                try {
                    if (iLayoutType != 2){
                        return;
                    }
                    // The reading task is set up at most once per instance, even if this method is
                    // called again for the same article.
                    if (readingTaskChecked){
                        return;
                    }
                    readingTaskChecked = true;
                    String item = SettingHelper.getInstance().ReadItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID());

                    // A close date recorded by the dialog hides the task for 30 days. For example,
                    // a close saved 10 days ago still returns here. A date that fails to parse
                    // throws, and the task is not shown.
                    if (!TextUtils.isEmpty(item)) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(CommClass.sdf_ymd.parse(item));
                        c.add(Calendar.DATE, 30);
                        if (System.currentTimeMillis() < c.getTimeInMillis()) {
                            return;
                        }
                    }
                    // Once the 30 days have passed, the stored close date is cleared so the next
                    // check does not parse an expired value.
                    SettingHelper.getInstance().WriteItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID(), "");
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Nothing runs when no reading time is set or the countdown has
                                // already finished; onFinish zeroes it, so a late resume does
                                // nothing.
                                if (readingTaskTime <= 0) {
                                    return;
                                }
                                // A new CountDownTimer is built on every start or resume, because
                                // a cancelled one cannot continue from where it stopped. The 100
                                // ms interval keeps the progress bar smooth.
                                CountDownTimer timer = new CountDownTimer(readingTaskTime, 100) {
                                    //页面暂停时暂停读时长任务，恢复时继续
                                    public LifecycleObserver lifecycleObserver = new LifecycleObserver() {
                                        boolean paused = false;
                                        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                                        public void onPause() {
                                            cancel();
                                            paused = true;
                                        }
                                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                                        public void onResume() {
                                            // The paused flag keeps an ON_RESUME that was not
                                            // preceded by ON_PAUSE from starting a second timer.
                                            // The observer removes itself before run() builds a
                                            // new timer, and that new timer registers its own
                                            // observer.
                                            if (paused){
                                                paused = false;
                                                article.activityBase.getLifecycle().removeObserver(this);
                                                run();
                                            }
                                        }
                                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                        public void onDestroy() {
                                            cancel();
                                        }
                                    };
                                    {
                                        article.activityBase.getLifecycle().addObserver(lifecycleObserver);
                                    }
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Stores the remaining time on every tick so that a timer
                                        // rebuilt after a pause resumes from here instead of
                                        // restarting.
                                        readingTaskTime = millisUntilFinished;
                                        int width = pbReadingTask.getWidth();
                                        tvReadingTask.setText("剩余 " + millisUntilFinished / 1000 + " 秒获得积分奖励");
                                        pbReadingTask.setMax(width);
                                        // The bar's max is its own pixel width, and progress
                                        // starts at the label's width so the fill begins past the
                                        // text. It then grows linearly over a fixed 15000 ms. For
                                        // example, width 600 and label 200 at 7500 ms left gives
                                        // 200 + 400 * 7500 / 15000 = 400. If readingTaskTime
                                        // starts above 15000, the early ticks fall below the label
                                        // width.
                                        pbReadingTask.setProgress((int) (tvReadingTask.getWidth() + (width - tvReadingTask.getWidth()) * (15000 - millisUntilFinished) / 15000));
                                    }
                                    @Override
                                    public void onFinish() {
                                        // Zeroed and unobserved before the reward call, so a later
                                        // pause and resume cannot start the countdown again.
                                        readingTaskTime = 0;
                                        article.activityBase.getLifecycle().removeObserver(lifecycleObserver);
                                        callServerForReadingTask();
                                    }
                                };
                                timer.start();
                                tvReadingTask.setText("剩余 " + 15 + " 秒获得积分奖励");
                                // Closing needs confirmation in the dialog. Only after that is the
                                // bar hidden and the current timer cancelled; a timer rebuilt
                                // later gets its own listener.
                                ivTaskClose.setOnClickListener(v -> CheckTreasureBoxUtil.Companion.showCloseDialog(article.activityBase, () -> {
                                    llReadingTask.setVisibility(View.GONE);
                                    timer.cancel();
                                }));
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    llReadingTask.setVisibility(View.VISIBLE);
                    task.run();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Claims the reading reward in two requests: first fetch a random id, then send it back with a
     * salt made from the md5 of that id plus a fixed suffix. Network calls run on the pool, and
     * every view change goes back to the UI thread.
     */
    private void callServerForReadingTask(){
        try {
            if (!NetworkManager.isConnection()){
                tvReadingTask.setText("网络不稳定请重试");
                article.activityBase.ShowTiShi("网络不稳定请重试");
                tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    JSONObject json = new OkhttpParam.Builder(
                            "/ajax/signin.ashx?" + CommClass.urlparam)
                            .appendParam("op", "getrandomid")
                            .appendParam("methodkey", "readarticle_randomid")
                            .postUserCode(true)
                            .build()
                            .requestJson();
                    if (json != null && json.optInt("status") == 1) {
                        JSONObject addJson = new OkhttpParam.Builder(
                                "/ajax/signin.ashx?" + CommClass.urlparam)
                                .appendParam("op", "addscorebyrandomid")
                                .appendParam("methodkey", "readarticle_randomid")
                                .appendParam("type", 6)
                                .appendParam("salt", StringUtil.md5Encrypt(json.optString("randomid") + "SALT_PLACEHOLDER"))
                                .postUserCode(true)
                                .build().requestJson();
                        if (addJson != null) {
                            article.activityBase.runOnUiThread(() -> {
                                // Status 1 is success, 10001 carries a URL-encoded server message,
                                // and -100 is shown as a network error. Any other status leaves
                                // the bar and its text unchanged.
                                switch (addJson.optInt("status")){
                                    case 1:
                                        tvReadingTask.setText("积分奖励到账");
                                        // Each outcome leaves its message visible for 2 seconds
                                        // before the bar is hidden.
                                        tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                                        break;
                                    case 10001:
                                        String msg = Uri.decode(addJson.optString("message"));
                                        tvReadingTask.setText(msg);
                                        article.activityBase.ShowTiShi(msg);
                                        tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                                        break;
                                    case -100:
                                        tvReadingTask.setText("网络不稳定请重试");
                                        article.activityBase.ShowTiShi("网络不稳定请重试");
                                        tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                                        break;
                                    default:
                                        break;
                                }
                            });
                        } else {
                            article.activityBase.runOnUiThread(() -> {
                                tvReadingTask.setText("网络不稳定请重试");
                                article.activityBase.ShowTiShi("网络不稳定请重试");
                                tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                            });
                        }
                    } else {
                        article.activityBase.runOnUiThread(() -> {
                            tvReadingTask.setText("网络不稳定请重试");
                            article.activityBase.ShowTiShi("网络不稳定请重试");
                            tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    
    private void checkShowPrintTip() {
        // The tip shows only while the stored value is "1". Writing "2" makes it a one-time tip,
        // and it hides itself after 5 seconds.
        if ("1".equals(SettingHelper.getInstance().ReadItem("showPrintTip")) && checkShowMorePrint()) {
            llPrintTip.setVisibility(View.VISIBLE);
            SettingHelper.getInstance().WriteItem("showPrintTip", "2");
            llPrintTip.postDelayed(() -> llPrintTip.setVisibility(View.GONE), 5000);
        }

    }


    private void checkShowDownloadCopy(){
        try {
            if (articleModel==null){
                return;
            }
            // Download and copy entries exist only for article types 0 and 1. An original article
            // ("1") shows download, anything else shows copy, and an empty stored label falls back
            // to the default text.
            if (articleModel.getArtType()!= 0 && articleModel.getArtType()!= 1){
                tvDownloadOthers.setVisibility(View.GONE);
                tvCopyOthers.setVisibility(View.GONE);
                return;
            }
            if ("1".equals(articleModel.getIsOriginal())){
                tvCopyOthers.setVisibility(View.GONE);
                tvDownloadOthers.setVisibility(View.VISIBLE);
                String item = SettingHelper.getInstance().ReadItem("articleDownloadText");
                if (!TextUtils.isEmpty(item)){
                    tvDownloadOthers.setText(item);
                }else {
                    tvDownloadOthers.setText("下载文章");
                }
            }else {
                tvCopyOthers.setVisibility(View.VISIBLE);
                tvDownloadOthers.setVisibility(View.GONE);

                String item = SettingHelper.getInstance().ReadItem("articleCopyText");
                if (!TextUtils.isEmpty(item)) {
                    tvCopyOthers.setText(item);
                }else {
                    tvCopyOthers.setText("一键复制");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a fire-and-forget request whose response is ignored. It is skipped for user ID "0",
     * for layout type 1 and when offline.
     */
    private void addRedisBloomFilter(){
        try {
            String userId = SettingHelper.getUserID();
            if (userId.equals("0")){
                return;
            }
            if (iLayoutType==1){
                return;
            }
            if (!NetworkManager.isConnection()){
                return;
            }
            MyApplication.executeInThreadPool(() ->{
                StringBuilder url=new StringBuilder(article.activityBase.getResources().getString(R.string.app_api_api_host));
                url.append("/ajax/ArticleHandler.ashx?"+CommClass.urlparam+"&op=AddRedisBloomFilter&userid="+userId+"&firstartid="+articleModel.getFirstArtID());
                OkhttpManager.INSTANCE.request(
                        new OkhttpParam.Builder(url.toString()).build()
                );
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Layout type 1 reads the category from the local library. Other layouts ask the server, using
     * the article and author IDs.
     */
    private void showCategory() {
        if (articleModel == null) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            if (iLayoutType == 1) {
                try {
                    CategoryMyLibraryModel categoryActivity = new CategoryMyLibraryController(SettingHelper.getUserID()).getCategoryByCID(articleModel.getCategoryID());
                    article.activityBase.runOnUiThread(() -> {
                        // The lookup runs on a pool thread, so views are touched only if the
                        // activity is still alive by the time this runs.
                        if (!article.activityBase.isFinishing() && !article.activityBase.isDestroyed()) {
                            ivCategory.setVisibility(View.VISIBLE);
                            tvCategory.setVisibility(View.VISIBLE);
                            tvCategory.setText(categoryActivity.getCategoryName());
                            View.OnClickListener listener = v -> {
                                StatManager.INSTANCE.statClick("a5-p0-b14");
                                // If a library screen already exists, every other activity is
                                // closed and event code 5 tells it to switch to this category.
                                // Otherwise a new one is started.
                                if (MyActivityManager.getInstance().exists(MyLibraryActivity.class)) {
                                    MyActivityManager.getInstance().finishAllActivityExcept(MyLibraryActivity.class);
                                    EventBus.getDefault().post(new EventModel.Builder<>()
                                            .bindEventCode(5)
                                            .bindStr1(String.valueOf(categoryActivity.getCategoryID()))
                                            .bindStr2(categoryActivity.getCategoryName())
                                            .build());
                                } else {
                                    Intent intent = new Intent(article.activityBase, MyLibraryActivity.class);
                                    intent.putExtra("categoryID", String.valueOf(categoryActivity.getCategoryID()));
                                    intent.putExtra("categoryName", categoryActivity.getCategoryName());
                                    article.activityBase.startActivity(intent);
                                    article.activityBase.overridePendingTransition(-1, -1);
                                    // Posted to the handler so the other activities are finished
                                    // after startActivity has returned, not within the same call.
                                    handlerShowTiShi.post(() -> MyActivityManager.getInstance().finishAllActivityExcept(MyLibraryActivity.class));
                                }
                            };
                            tvCategory.setOnClickListener(listener);
                            ivCategory.setOnClickListener(listener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    article.activityBase.runOnUiThread(() -> {
                        // INVISIBLE keeps the row's space, so the layout does not shift when the
                        // local category cannot be read.
                        ivCategory.setVisibility(View.INVISIBLE);
                        tvCategory.setVisibility(View.INVISIBLE);
                    });
                }
            } else {
                try {
                    String html = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getcategoryinfo" + "&aid=" + articleModel.getArticleID() + "&saveruserid=" + articleModel.getAuthorUserID(), true);
                    // An empty response, "-2000" or a status other than 1 all fall through to the
                    // "待分类" label, which links to the author's page without a category. An
                    // exception in this branch leaves the views as they are.
                    if (!TextUtils.isEmpty(html) && !html.equals("-2000")) {
                        JSONObject obj = new JSONObject(html);
                        if (obj.getInt("status") == 1) {
                            final String id = obj.getString("categoryid");
                            final String name = Uri.decode(obj.getString("categoryname"));
                            article.activityBase.runOnUiThread(() -> {
                                if (!article.activityBase.isFinishing() && !article.activityBase.isDestroyed()) {
                                    ivCategory.setVisibility(View.VISIBLE);
                                    tvCategory.setVisibility(View.VISIBLE);
                                    tvCategory.setText(name);
                                    View.OnClickListener listener = v -> {
                                        // Category clicks do nothing in young mode or simple mode.
                                        if (article.youngMode||CommClass.isSimpleMode()){
                                            return;
                                        }
                                        StatManager.INSTANCE.statClick("a5-p0-b14");
                                        Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
                                        intent.putExtra("categoryID", id);
                                        intent.putExtra("categoryName", name);
                                        intent.putExtra("userID", articleModel.getAuthorUserID());
                                        article.activityBase.startActivity(intent);
                                    };
                                    tvCategory.setOnClickListener(listener);
                                    ivCategory.setOnClickListener(listener);
                                }
                            });
                            return;
                        }
                    }
                    article.activityBase.runOnUiThread(() -> {
                        ivCategory.setVisibility(View.VISIBLE);
                        tvCategory.setVisibility(View.VISIBLE);
                        tvCategory.setText("待分类");
                        View.OnClickListener listener = v -> {
                            if (article.youngMode||CommClass.isSimpleMode()){
                                return;
                            }
                            StatManager.INSTANCE.statClick("a5-p0-b14");
                            Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
                            intent.putExtra("userID", articleModel.getAuthorUserID());
                            article.activityBase.startActivity(intent);
                        };
                        tvCategory.setOnClickListener(listener);
                        ivCategory.setOnClickListener(listener);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDate(){
        try{
            String date="";
            // A saveDate without "-" is passed to GetShowTime for formatting. A dashed value keeps
            // only the part before the first space, so "yyyy-MM-dd HH:mm" shows "yyyy-MM-dd".
            if (article.saveDate.indexOf("-")==-1){
                date=CommClass.GetShowTime(article.saveDate);
            }else{
                date=article.saveDate;
                if (date.indexOf(" ")>-1){
                    date=date.substring(0,date.indexOf(" "));
                }
            }
            txt_savedate.setText(date);
            // The IP area is appended after a "·" only when it is set.
            if (!TextUtils.isEmpty(ipBelongArea)){
                txt_savedate.append("·"+ipBelongArea);
            }

        }catch (Exception E){
            E.printStackTrace();
        }
    }
    /**
     * Shortens str when StringUtil.getStringSize exceeds maxLen. If the size equals the char
     * count, it keeps maxLen chars; otherwise it keeps maxLen / 2 chars. For example, maxLen
     * 10 with a 14-char string of equal size gives 10 chars + "..."; with a larger size it gives 5
     * chars + "...". Any exception returns "".
     */
    public static String limitStringLength(String str,int maxLen){
        String strMax="";
        try{
            int ilength=StringUtil.getStringSize(str);
            if(ilength>maxLen){
                if(str.length()==ilength){
                    strMax=str.substring(0,maxLen);
                }else{
                    strMax=str.substring(0,maxLen/2);
                }
                strMax=strMax+"...";
            }else{
                strMax=str;
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        return strMax;
    }

    public CacheArtContentModel getArticleModel() {
        return articleModel;
    }

    /**
     * Maps the circle download state to the two stored flags. 0 sets both, 2 sets only pass, 3
     * sets only original, and any other value clears both. Failures are only logged.
     */
    public void repairDownloadStatusForCircleArticle(int downloadState){
        int downloadOriginal=0;
        int downloadPass=0;
        switch (downloadState){
            case 0:
                downloadOriginal=1;
                downloadPass=1;
                break;
            case 2:
                downloadPass=1;
                break;
            case 3:
                downloadOriginal=1;
                break;
        }
        try{
            cacheArtContentController.updateDownloadStatusByArticleID(artID,downloadOriginal,downloadPass);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setIsForceModifyArticleID(boolean isForceModifyArticleID) {
        this.isForceModifyArticleID = isForceModifyArticleID;
    }

    public void loadUrl(String url){
        myWebViewArt.loadUrl(url);
    }

    // 发布评论
    public void discuss() {
        // Posts the text in etComment as a comment, or as a reply when etComment's tag holds a
        // comment ID. The request runs on the thread pool, and every result is shown back on the
        // UI thread through articleListView.post.
        try {
            final String content = etComment.getText().toString();
            int length = (int) StringUtil.getLength(content);
            if (length == 0) {
                article.activityBase.ShowTiShi("请输入评论内容", false);
                return;
            }
            // A non-zero length alone is not enough: whitespace-only input must also be rejected
            // here.
            if (content.trim().equals("")) {
                article.activityBase.ShowTiShi("请输入评论内容", false);
                return;
            }
            // The 200 limit is measured with StringUtil.getLength, not String.length().
            if (length <= 200) {
                // The keyboard is hidden before the login check, so it is also gone when the login
                // screen opens.
                CommClass.hindInput(true, article.activityBase, etComment);
                // A user ID of "0" means nobody is logged in. Type 2 tells LoginBack that the
                // login came from commenting.
                if (SettingHelper.getUserID().equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("page", "article");
                    intent.setClass(article.activityBase, LoginBack.class);
                    article.activityBase.startActivity(intent);
                    article.activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    return;
                }
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String url = "/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + artID;
                            int status = -1;

                            String tagResult = "-1";
                            // reply() sets the tag to the target comment ID. A null tag or "-1"
                            // sends a top-level comment with no rid parameter.
                            if (etComment.getTag() != null) {
                                tagResult = (String) etComment.getTag();
                                if (!tagResult.equals("-1")) {
                                    url += "&rid=" + tagResult;
                                }
                            }

                            // A result of "-2000", like an empty one, falls through to the
                            // network-error message below.
                            String result = RequestServerUtil.GetDataString(url, "code=" + StringUtil.encodeUserCode(SettingHelper.getUserCode()) + "&rcnt=" + URLEncoder.encode(content), true);
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {

                                final JSONObject obj = new JSONObject(result);
                                status = obj.getInt("status");

                                // These copies exist so the UI-thread Runnable can capture them as
                                // final values.
                                final String keyFinal = tagResult;
                                final int finalStatus = status;
                                articleListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (finalStatus) {
                                            case 1:
                                                commentCount++;
                                                // Clears the draft for this target so the next
                                                // reply() to it starts empty.
                                                commentMap.put(keyFinal, "");
                                                MyProgressDialog dialog = new MyProgressDialog(article.activityBase);
                                                dialog.setContents("", "", "评论成功");
                                                dialog.setState(MyProgressDialog.STATE.success);
                                                dialog.show();
                                                dialog.dismissAfter(2000);

                                                // Event 107 carries artID so other screens can react
                                                // to the new comment.
                                                EventBus.getDefault().post(new EventModel<>(107, artID));
                                                break;
                                            case 10001:
                                                // Status 10001 shows the server's own URL-encoded
                                                // message.
                                                article.activityBase.ShowTiShi(Uri.decode(obj.optString("message")));
                                                break;
                                            case -2:
                                                article.activityBase.ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                                                break;
                                            case -3: {
                                                new VerificationChoiceDialogCreator.InnerBuilder(article.activityBase, "essayPage").setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                                        .build().show();
                                            }
                                            break;
                                            default:
                                                article.activityBase.ShowTiShi("评论失败", 3000, true);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                articleListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            articleListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                                }
                            });
                        }
                    }
                });

            } else {
                article.activityBase.ShowTiShi("评论内容200字以内", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 评论
    @Override
    public void reply(GoodCommentModel goodCommentModel) {
        try {
            // Replying is allowed only when isAllowReflection is exactly 1.
            if (isAllowReflection != 1) {
                article.activityBase.ShowTiShi("该文章已关闭评论功能");
                return;
            }
            String commentID = goodCommentModel.getCommentID();
            String userName = goodCommentModel.getUserName();
            // The tag is read by discuss() as the rid of the comment being replied to.
            etComment.setTag(commentID);

            if (commentMap.containsKey(commentID)) {
                String s = commentMap.get(commentID);
                etComment.setText(s);
            } else {
                etComment.setText("");
            }
            etComment.setHint("回复 " + userName + "：");
            layoutComment.setVisibility(View.VISIBLE);

            etComment.requestFocus(); // 获取焦点
            // Deferred with post so the keyboard opens after the layout becomes visible and takes
            // focus.
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    inputType = 0;
                    CommClass.hindInput(false, article.activityBase, etComment);// 显示软键盘
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 赞赏
    public void reward() {
        article.showPayLayout();
    }

    //收藏按钮背景设置
    public void SetBtnSCBackground() {
        try {
            if (!SettingHelper.getUserID().equals("0")) {
                article.ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                if (article.ResaveArtID != null) {
                    // Counts as saved only when artID maps to a value that is itself also a key in
                    // ResaveArtID.
                    if (article.ResaveArtID.containsKey(artID) && article.ResaveArtID.containsKey(article.ResaveArtID.get(artID))) {
                        ivCollect.setSelected(true);
                        tvCollectCount.setText("已转藏");
                        tvSaveOthers.setText("已转藏");
                    } else {
                        ivCollect.setSelected(false);
                        // The "articleSaveText" setting overrides the default label when it is
                        // non-empty.
                        String s = SettingHelper.getInstance().ReadItem("articleSaveText");
                        if (!TextUtils.isEmpty(s)) {
                            tvCollectCount.setText(s);
                            tvSaveOthers.setText(s);
                        } else {
                            tvCollectCount.setText("一键转藏");
                            tvSaveOthers.setText("一键转藏");
                        }
                    }

                } else {
                    ivCollect.setSelected(false);
                    String s = SettingHelper.getInstance().ReadItem("articleSaveText");
                    if (!TextUtils.isEmpty(s)) {
                        tvCollectCount.setText(s);
                        tvSaveOthers.setText(s);
                    } else {
                        tvCollectCount.setText("一键转藏");
                        tvSaveOthers.setText("一键转藏");
                    }
                }
            } else {
                ivCollect.setSelected(false);
                String s = SettingHelper.getInstance().ReadItem("articleSaveText");
                if (!TextUtils.isEmpty(s)) {
                    tvCollectCount.setText(s);
                    tvSaveOthers.setText(s);
                } else {
                    tvCollectCount.setText("一键转藏");
                    tvSaveOthers.setText("一键转藏");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks comment id as liked and adds one to its count, locally only. The comment list shares
     * these GoodCommentModel objects.
     */
    public void addLike(String id) {
        try {
            if (goodCommentModels != null) {
                for (int i = 0; i < goodCommentModels.size(); i++) {
                    if (goodCommentModels.get(i) != null) {
                        final GoodCommentModel object = goodCommentModels.get(i);
                        // The loop does not stop at the first match: every entry with this ID
                        // is updated, and each one posts its own refresh.
                        if (object.getCommentID().equals(id)) {
                            object.setLike(true);
                            object.setUpNum(object.getUpNum() + 1);
                            handlerScrolled.post(new Runnable() {
                                @Override
                                public void run() {
                                    articleCommentAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开作者主页
    public void toUserHomePage() {
        try {
            // The author page is never opened in young mode or simple mode.
            if (article.youngMode) {
                return;
            }
            if (CommClass.isSimpleMode()) {
                return;
            }
            String sourceID = article.activityBase.getIntent().getStringExtra("hisUserID");
            // If this article was opened from the author's own home page, stay here rather than
            // open that page again.
            if (!TextUtils.isEmpty(sourceID) && sourceID.equals(currArtUserID)) {
                return;
            }
            Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
            intent.putExtra("userID", currArtUserID);
            article.activityBase.startActivity(intent);//打开用户主页
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unfollowing asks for confirmation first; following goes straight to the request.
     */
    public void dealFollow() {
        if (CommClass.isGuest()) {  //判断是否是游客
            article.activityBase.startActivity(LoginBack.class);
            return;
        }
        if (isFollow == 1 || isFollow == 3) {

            //关注了的。 取消掉关注
            ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase, article.activityBase.IsNightMode);
            choiceDialog.getTxtDialogTit().setText("取消关注");
            choiceDialog.setContentText1("确定不再关注该馆友？");
            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
            choiceDialog.setRightText("确定").setTextColor(Color.rgb(17, 209, 109));

            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String content) {
                    follow();
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }
            });
            choiceDialog.show();

        } else {
            follow();
        }
    }

    private void follow() {
        // Type 7 tells LoginBack that the login came from following.
        if (article.sh.ReadItem("userid").equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("page", "article");
            intent.putExtra("type", 7);
            intent.setClass(article.activityBase, LoginBack.class);
            article.activityBase.startActivity(intent);
            article.activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
            return;
        }
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = "";

                        // The endpoint is chosen from isFollow as it was before the request; the
                        // result then replaces it.
                        if ((isFollow != 1) && (isFollow != 3))
                            result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + currArtUserID + "&reqType=java", true);
                        else
                            result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + currArtUserID + "&reqType=java", true);


                        // An empty or "-2000" result sends no message, so handlerFollow never
                        // hears about that attempt.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject obj = new JSONObject(result);

                            // what holds the server status. obj is the JSONObject for status 1 and
                            // for unknown statuses, the decoded message string for 10001, and null
                            // for 2.
                            Message msg = new Message();
                            msg.what = obj.getInt("status");

                            String userId = article.sh.ReadItem("userid");
                            if (msg.what == 1 && userId != null) {
                                isFollow = obj.optInt("isfollow", isFollow);
                                msg.obj = obj;

                                UserInfoController dao = new UserInfoController();
                                UserInfoModel userInfoModel = dao.getDataByUserID(userId);
                                if (userInfoModel != null) {
                                    // Keeps the user's cached follow count in the local DB in
                                    // step: minus one when the new state is 0 or 2, plus one
                                    // otherwise, and never below 0.
                                    int followCount = userInfoModel.getFollowNum();
                                    if (isFollow == 0 || isFollow == 2)
                                        --followCount;
                                    else
                                        ++followCount;
                                    if (followCount < 0)
                                        followCount = 0;
                                    dao.updateByUserID("followNum", followCount, userId);
                                }
                                // Event 121 sends the new isFollow value together with the
                                // author's ID.
                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(121).bindData(isFollow).bindStr1(currArtUserID).build());

                            } else if (msg.what == 2) {
                                // Status 2 updates isFollow but leaves the cached follow count and
                                // the event untouched.
                                isFollow = obj.optInt("isfollow", isFollow);
                            } else if (msg.what == 10001) {
                                msg.obj = Uri.decode(obj.getString("message"));
                            } else {
                                msg.obj = obj;
                            }
                            handlerFollow.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
        }
    }

    // 文档文件下载
    public void onDownloadDocumentStatusChange(DownloadDocumentModel downloadDocumentModel) {
        try {
            // A non-numeric artID throws here and is swallowed by the catch, so the update is
            // dropped.
            if (Long.parseLong(artID) != downloadDocumentModel.getArticleID()) {
                return;
            }
            int downloadStatus = downloadDocumentModel.getDownloadStatus();
            // The progress is a fraction scaled to a whole percent and truncated; 0.375 becomes
            // 37.
            int downloadProgress = (int) (downloadDocumentModel.getDownloadProgress() * 100.d);
            updateDownloadProgress(downloadStatus, downloadProgress);
            // Status 3 is the only one that opens the local file.
            if (downloadStatus == 3) {
                String localDocumentUrl = downloadDocumentModel.getLocalDocumentUrl();
                FileUtil.openFile(article.activityBase, localDocumentUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event codes 1, 4099 and 70 trigger a fresh VIP check. This runs on the main thread, so the
     * list and the adapter are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {
        try {
            if (eventModel != null && (eventModel.getEventCode() == 1 || eventModel.getEventCode() == 4099 || eventModel.getEventCode() == 70)) {
                isVip = CommClass.isVip();
                checkVipCard();
                // Ads stay when the user is not VIP and ads are still enabled. Otherwise the ad
                // entries and the bottom ad are removed.
                if (!isVip && CommClass.showAd()) {
                    return;
                }
                if (articleUtilModels != null && articleUtilAdapter != null) {
                    // iterator.remove() is used so entries can be removed while iterating. Types
                    // 4, 5 and 7 are the ones dropped here.
                    Iterator<ArticleUtilModel> iterator = articleUtilModels.iterator();
                    while (iterator.hasNext()) {
                        ArticleUtilModel next = iterator.next();
                        if (next.getType() == 4 || next.getType() == 5 || next.getType() == 7) {
                            iterator.remove();
                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                }
                flAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDocument() {
        int artType = articleModel.getArtType();
        // Document types are 51 through 56, both ends included.
        return 51 <= artType && artType <= 56;
    }

    public boolean isXMind() {
        return articleModel.getArtType() == 7;
    }

    /**
     * Type 1 grants one free print and type 2 one free export. Any other type still shows and
     * hides the progress dialog but grants nothing. Each call creates its own progress dialog,
     * shown on start and dismissed on close or failure.
     */
    public RewardVideoUtil.RewardVideoCallback createRewardVideoCallback(int type) {
        MyProgressDialog myProgressDialog = new MyProgressDialog(article.activityBase);
        return new RewardVideoUtil.RewardVideoCallback() {
            @Override
            public void onReward() {
                if (type == 1) {
                    setRewardPrintTime(true);
                } else if (type == 2) {
                    setRewardExportTime(true);
                }
            }

            @Override
            public void onClosed() {
                myProgressDialog.dismiss();
                // The notice appears only if onReward set the flag before the video closed, so
                // closing early shows nothing.
                if (type == 1 && isRewardPrintTime()) {
                    ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "免费打印当前文章一次", "退出当前文章则需再次观看视频才可免费打印", "我知道了");
                } else if (type == 2 && isRewardExportTime()) {
                    ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "当前文章已获得免费导出文档一次，退出当前文章或已点击过导出，则需再次观看视频才可免费导出", "我知道了");
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onStart() {
                myProgressDialog.show();
            }

            @Override
            public void onFailed(int code) {
                myProgressDialog.dismiss();
                // -1 is reported as a network error, and -2 and -4 as a video load failure. Any
                // other code only dismisses the progress dialog, with no message.
                switch (code) {
                    case -1:
                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2:
                        article.activityBase.ShowTiShi("视频加载失败，请稍候再试", 3000);
                        break;
                    case -4:
                        article.activityBase.ShowTiShi("视频加载失败，请稍候再试", 3000);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    public void print() {
        try {
            StatManager.INSTANCE.statClick("a5-p0-b4");
            // A user ID of "0" is treated as not logged in and sent to the login screen instead of
            // printing.
            if (SettingHelper.getUserID().equals("0")){
                Intent intent = new Intent(article.activityBase, LoginBack.class);
                intent.putExtra("page","article");
                article.activityBase.startActivity(intent);
                article.activityBase.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
            }else{
                // Without VIP and without an unused reward, the VIP dialog opens. Its reward
                // callback uses type 1, so watching the video unlocks exactly one print.
                if(!CommClass.isVip()&&!isRewardPrintTime()){//没开通vip或非看完视频当次有权限
                    if (iLayoutType == 1) {
                        // Layout type 1 uses status 119 for ordinary articles and 269 for
                        // documents or mind maps. Every other layout uses 120.
                        int VIPStatus=!isDocument() && !isXMind()?119:269;
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, VIPStatus,new ChannelInfoModel("a1-11",artID,""));
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                    } else {
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 120,new ChannelInfoModel("a1-11",artID,""));
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                    }
                } else {
                    // These checks run in order and the first match wins, so an art type of 7 gets
                    // the mind-map message even if isDocument() is also true.
                    if (articleModel.getArtType() == 7) {
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "思维导图暂不支持打印", "我知道了");
                    } else if (isDocument()){
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持打印", "我知道了");
                    } else if (!(Build.VERSION.SDK_INT >= 19)){
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode,"操作提示", "当前手机系统版本过低，暂不支持打印功能，请升级手机系统", "我知道了");
                    } else if (TextUtils.equals(SettingHelper.getInstance().ReadItem("articleEyeMode"),"1")) {
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "为了保证打印效果，请关闭护眼模式再进行打印", "我知道了");
                    } else if (article.activityBase.IsNightMode.equals("1")) {
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "为了保证打印效果，请切换到日间模式再进行打印", "我知道了");
                    } else {
                        // The key is per user, so ticking "don't show again" hides this tip only
                        // for the current account.
                        if(TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("articlePrintTip_"+SettingHelper.getUserID()))){
                            ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                @Override
                                public boolean onLeftClick(String inputStr) {
                                    return false;
                                }

                                @Override
                                public boolean onRightClick(String inputStr) {
                                    return false;
                                }

                                @Override
                                public boolean onCentreClick() {
                                    isPrinting = true;
                                    myWebViewArt.loadUrl("javascript:preparePrint();");
                                    // The reward is consumed as soon as printing starts, so the
                                    // next print needs another video or VIP.
                                    setRewardPrintTime(false);
                                    if(choiceDialog.isCheckBoxSelected()){
                                        SettingHelper.getInstance().WriteItem("articlePrintTip_"+SettingHelper.getUserID(),"1");
                                    }
                                    return false;
                                }
                            });
                            choiceDialog.setTitle("操作提示");
                            choiceDialog.setContentText1("请确保你的打印机支持无线打印功能并正确安装打印机所需插件");
                            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            choiceDialog.setCentreText("继续打印").setTextColor(0xFF11D16D);
                            choiceDialog.setCheckBoxText("以后不再提示");
                            choiceDialog.show();
                        }else{
                            isPrinting = true;
                            myWebViewArt.loadUrl("javascript:preparePrint();");
                            setRewardPrintTime(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The attributes set A4, 200x200 dpi, colour and no minimum margins. The job name is the app
     * name plus " Document", for example "<app name> Document".
     */
    final void callPrintManager() {
        try {
            PrintManager printManager = (PrintManager) article.activityBase.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printDocumentAdapter = myWebViewArt.createPrintDocumentAdapter();
            String jobName = article.getString(R.string.app_name) + " Document";
            PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("id", "print", 200, 200)).setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            printManager.print(jobName, printDocumentAdapter, attributes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The flag is cleared on every resume, so formatPrintUI(false) runs at most once per print.
     */
    public void onResume() {
        if(isPrinting){//打印返回后恢复页面排版
            myWebViewArt.loadUrl("javascript:formatPrintUI(false);");
        }
        isPrinting = false;
    }
    /**
     * Opens the complaint screen with the article ID and its PC URL, but only while a connection
     * is available.
     */
    public void report(){
        try {
            if(NetworkManager.isConnection()){
                Intent intent = new Intent();
                intent.setClass(article.activityBase, ComplainActivity.class);
                intent.putExtra("articleId",artID);
                intent.putExtra("articleUrl", articleModel.getPcArticleUrl());
                article.activityBase.startActivity(intent);
            }else{
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * All three subscribers take EventModel, so each posted EventModel reaches every one of them.
     * Each filters on its own event code.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void vipInfoChange(final EventModel eventModel) {
        try {
            if (eventModel != null) {
                if (eventModel.getEventCode() == 4099){//VIP信息更新 4099
                    checkShowPrintExport();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChange(EventModel eventModel){
        try {
            if (eventModel != null) {
                if (eventModel.getEventCode() == 1){//登录回调
                    checkShowPrintExport();
                    if (articleCommentAdapter != null) {
                        articleCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 接收划线删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickyDelete(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() == 101) {//收到划线删除通知
                if (articleModel == null) {
                    return;
                }
                // The event carries the article ID as a string in str1, so the model's ID is
                // converted to a string before comparing.
                if (String.valueOf(articleModel.getArticleID()).equals(eventModel.getStr1())) {
                    getHighlights();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picking the current colour does nothing, and so does any pick while offline. Colours 1 to 3
     * are logged for stats. Any other value sends no stat but is still sent to the server.
     */
    @Override
    public void onColorClick(int colorType, SelectionPopupWindowModel model, ArticlePopupWindow popupWindow) {
        try {
            MLog.i("articleUtil", "onColorClick:" + colorType);
            if (colorType == model.getColorType()) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            switch (colorType) {
                case 1:
                    StatManager.INSTANCE.statClick("a5-p8-b4");
                    break;
                case 2:
                    StatManager.INSTANCE.statClick("a5-p8-b5");
                    break;
                case 3:
                    StatManager.INSTANCE.statClick("a5-p8-b6");
                    break;
            }
            // The request runs on the thread pool. Every UI change inside it is posted back with
            // runOnUiThread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer sbTemp = new StringBuffer();
                    sbTemp.append("/ajax/article.ashx?");
                    sbTemp.append(CommClass.urlparam);
                    sbTemp.append("&op=changehighlightcolor");
                    sbTemp.append("&highlightid=" + model.getDeleteHighlightID());
                    sbTemp.append("&color=" + colorType);
                    sbTemp.append("&articleid=" + articleModel.getArticleID());
                    sbTemp.append("&saveruserid=" + articleModel.getAuthorUserID());
                    String resultStr = RequestServerUtil.GetDataString(sbTemp.toString(), true);

                    // An empty reply or "-2000" is treated as a network failure.
                    if (!TextUtils.isEmpty(resultStr) && !resultStr.equals("-2000")) {
                        JSONObject object = new JSONObject(resultStr);
                        int status = object.getInt("status");
                        article.activityBase.runOnUiThread(() -> {
                            try {
                                // Status 1 applies the colour in four places: the saved default,
                                // the page, the model and the popup. -100 and 10001 show a
                                // message. Any other status changes nothing.
                                switch (status) {
                                    case 1:
                                        // The chosen colour is saved as the default for later
                                        // highlights.
                                        SettingHelper.getInstance().WriteItem("highlightColorType", String.valueOf(colorType));
                                        myWebViewArt.loadUrl("javascript:changeHighlightColor('" + model.getDeleteHighlightID() + "'," + colorType + ");");
                                        model.setColorType(colorType);
                                        popupWindow.updateColorSelect();
                                        break;
                                    case -100:
                                        article.activityBase.runOnUiThread(() -> {
                                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        });
                                        break;
                                    case 10001:
                                        article.activityBase.runOnUiThread(() -> {
                                            // The server's message arrives URL-encoded and is
                                            // decoded before display.
                                            article.activityBase.ShowTiShi(Uri.decode(object.optString("message")), 3000);
                                        });
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        article.activityBase.runOnUiThread(() -> {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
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

    @Override
    public void onButtonClick(int id, SelectionPopupWindowModel model, ArticlePopupWindow popupWindow) {
        try {
            MLog.i("articleUtil", "onButtonClick:" + id);
            // In simple mode every popup action is refused. The selection is cleared 50 ms later,
            // after the popup dismissal in this same call has run.
            if (CommClass.isSimpleMode()) {
                article.activityBase.ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                myWebViewArt.postDelayed(() -> {
                    myWebViewArt.loadUrl("javascript:clearSelections();");
                }, 50);
                popupWindow.dismiss();
                return;
            }
            switch (id) {
                case 1:
                    StatManager.INSTANCE.statClick("a5-p8-b3");
                    // Only layout type 1 creates the highlight through page script. Other layouts
                    // clear the selection and go through otherHighlightStickyClick.
                    if(iLayoutType==1){
                        // When isSelect is 0, the click-menu variant is used with the model's
                        // highlight ID list.
                        if (model.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addHighlightByClickMenu('" + model.highlightIDList + "');");
                        } else {
                            myWebViewArt.loadUrl("javascript:addHighlight();");
                        }
                    }else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }
                    popupWindow.dismiss();
                    break;
                case 2:
                    StatManager.INSTANCE.statClick("a5-p8-b7");//去划线
                    deleteHighlightClicked(model.getDeleteHighlightID());
                    popupWindow.dismiss();
                    break;
                case 3:
                    StatManager.INSTANCE.statClick("a5-p8-b8");//去便签
                    if(iLayoutType==1){
                        if (model.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    }else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }

                    popupWindow.dismiss();
                    break;
                // Same as case 3, including the stat code, except that other layouts keep the
                // selection instead of clearing it first.
                case 4:
                    StatManager.INSTANCE.statClick("a5-p8-b8");//去便签
                    if(iLayoutType==1){
                        if (model.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    }else {
                        otherHighlightStickyClick(id);
                    }

                    popupWindow.dismiss();
                    break;

                case 5:
                    StatManager.INSTANCE.statClick("a5-p8-b9");//去便签本
                    getStickyAndShow(model);
                    popupWindow.dismiss();
                    break;
                case -2:
                    StatManager.INSTANCE.statClick("a5-p8-b2");//全选
                    myWebViewArt.loadUrl("javascript:selectAll();");
                    // showPopup is queued 50 ms after selectAll rather than called in the same
                    // step.
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:showPopup();");
                    }, 50);
                    popupWindow.dismiss();
                    break;
                case -1:
                    StatManager.INSTANCE.statClick("a5-p8-b1");//复制
                    copy(model);
                    popupWindow.dismiss();
                    break;
                case -3://写随笔
                    // Guests are sent to login and their selection is cleared. No essay is
                    // created.
                    if (CommClass.isGuest()) {
                        article.activityBase.startActivity(LoginBack.class);
                        myWebViewArt.postDelayed(() -> {
                            myWebViewArt.loadUrl("javascript:clearSelections();");
                        }, 50);
                        popupWindow.dismiss();
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p8-b10");
                    createEssay(model);
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                    }, 50);
                    popupWindow.dismiss();
                    break;
                case -7://ai解读
                    // Guests are sent to login and their selection is cleared. The AI explanation
                    // is not requested.
                    if (CommClass.isGuest()) {
                        article.activityBase.startActivity(LoginBack.class);
                        myWebViewArt.postDelayed(() -> {
                            myWebViewArt.loadUrl("javascript:clearSelections();");
                        }, 50);
                        popupWindow.dismiss();
                        return;
                    }
                    aiExplain(model);
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                    }, 50);
                    popupWindow.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With a live selection (getIsSelect() == 1) the text comes from getValue(). Otherwise it
     * comes from the clicked highlight via getCopyTextByClickMenu(). Non-empty text opens the AI
     * chat with the explain prefix; empty text only shows the select-text prompt.
     */
    private void aiExplain(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            if(selectionPopupWindowModel.getIsSelect() ==1) {
                myWebViewArt.evaluateJavascript("getValue()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        String selectedText = value.replace("\\n", "\n");
                        if (selectedText.startsWith("\"")) {
                            selectedText = selectedText.substring(1);
                        }
                        if (selectedText.endsWith("\"")) {
                            selectedText = selectedText.substring(0, selectedText.length() - 1);
                        }
                        Log.e("youclickvalue", "youclickvalue=" + value);
                        if (selectedText.length() > 0) {
                            AiChatActivity.launch(article.activityBase, "解释一下：" + selectedText);
                        } else {
                            article.activityBase.ShowTiShi("请选择文字");
                        }
                    }
                });
            }
            else{
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        article.activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same unquoting is applied here. It runs inside
                                // runOnUiThread, so the launch or prompt always happens on the UI
                                // thread.
                                String selectedText = value.replace("\\n", "\n");
                                if (selectedText.startsWith("\"")) {
                                    selectedText = selectedText.substring(1);
                                }
                                if (selectedText.endsWith("\"")) {
                                    selectedText = selectedText.substring(0, selectedText.length() - 1);
                                }
                                if (selectedText.length() > 0) {
                                    AiChatActivity.launch(article.activityBase, "解释一下：" + selectedText);
                                } else {
                                    article.activityBase.ShowTiShi("请选择文字");
                                }
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exportArticle() {
        try {
            if (!CommClass.isVip() && !isRewardExportTime()) {
                BuyVipDialog dialog = new BuyVipDialog(article.activityBase, isDocument() ? 202 : 201, null);
                dialog.setRewardVideoCallback(createRewardVideoCallback(2));
                dialog.show();
                return;
            }
            setRewardExportTime(false);
            if (!TextUtils.equals(articleModel.getPermission(), "0")) {
                ChoiceDialog.showTishiDialog(article.activityBase, article.activityBase.IsNightMode, "操作提示", isDocument() ? "私有文档不支持该服务" : "私有文章不支持该服务", "我知道了");
                return;
            }
            ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_EDIT);
            choiceDialog.setTitle("输入邮箱");
            choiceDialog.setEditTextHint("输入邮箱地址");
            choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
            choiceDialog.setRightText("确定发送").setTextColor(Color.parseColor("#07c160"));
            //监听输入框
            choiceDialog.getTxtDialogEdit2().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (StringUtil.isEmailOK(editable.toString())) {
                        choiceDialog.getTvTip().setVisibility(View.GONE);
                    } else {
                        choiceDialog.getTvTip().setVisibility(View.VISIBLE);
                        choiceDialog.getTvTip().setText("请输入正确的邮箱地址");
                    }
                }
            });
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }

                @Override
                public boolean onRightClick(String content) {
                    requestExport(content);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            choiceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            choiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network is checked first so that no background request is started while offline. Statuses
     * other than 1, 10001 and -100 show nothing.
     */
    private void otherHighlightStickyClick(int action) {
        try {
            if(!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The request runs on the pool thread. Every dialog or toast below is posted back to
            // the UI thread.
            MyApplication.executeInThreadPool(()->{
                try {
                    StringBuffer stringBuffer = new StringBuffer("/ajax/article.ashx?");
                    stringBuffer.append(CommClass.urlparam);
                    stringBuffer.append("&op=isresavedart");
                    stringBuffer.append("&aid=").append(artID);
                    String retjson = RequestServerUtil.GetDataString(stringBuffer.toString(), true);
                    // An empty reply and the literal "-2000" are both reported as a network
                    // failure, and no JSON parsing is attempted.
                    if(TextUtils.isEmpty(retjson) || retjson.equals("-2000")){
                        //网络异常
                        article.activityBase.runOnUiThread(()->{
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    }else{
                        JSONObject oMsg = new JSONObject(retjson);
                        // A missing "status" throws here and goes to the outer catch, so the user
                        // sees no message at all.
                        int status = oMsg.getInt("status");;
                        article.activityBase.runOnUiThread(()->{
                            try{
                                if (status == 1) {
                                    String articleId = oMsg.getString("articleid");
                                    // An empty articleid means the user has no saved copy of this
                                    // article and is offered to save it. A non-empty id is the
                                    // user's own copy, which is opened instead.
                                    if(TextUtils.isEmpty(articleId)){
                                        if(action==1){
                                            ClickStatUtil.stat("53-2-87");
                                        }else if(action==3||action==4){
                                            ClickStatUtil.stat("53-2-91");
                                        }
                                        //没有，提示用户跳去转存文章
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new ChoiceDialog.OnChoiceDialogClickListener() {
                                            @Override
                                            public void callBack(boolean isRight) {
                                                // Only actions 1, 3 and 4 proceed to
                                                // UploadArtSaverNum. Any other action just closes
                                                // the dialog.
                                                if (isRight && (action == 1 || action == 3 || action == 4)) {
                                                    UploadArtSaverNum();
                                                }
                                            }
                                        });
                                        choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("转藏文章").setTextColor(0xFF11D16D);
                                        choiceDialog.setContentText1("暂不支持对他人文章进行标记或批注，可转藏后再进行操作");
                                        choiceDialog.show();
                                    }else{
                                        //有,提示用户打开原文章去标记
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new ChoiceDialog.OnChoiceDialogClickListener() {
                                            @Override
                                            public void callBack(boolean isRight) {
                                                if (isRight) {
                                                    Intent intent = new Intent(article.activityBase, ArticleActivity.class);
                                                    // The user's saved copy is opened, not the article
                                                    // currently shown (artID).
                                                    intent.putExtra("aid", articleId);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    article.activityBase.startActivity(intent);
                                                }
                                            }
                                        });
                                        choiceDialog.setLeftText("暂时不用").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("打开文章").setTextColor(0xFF11D16D);
                                        choiceDialog.setContentText1("你已经转藏了这篇文章，请打开自己收藏的这篇文章进行标记或批注");
                                        choiceDialog.show();
                                    }
                                }  else if(status == 10001){
                                    // This block already runs on the UI thread, so this nested
                                    // runOnUiThread runs its body at once.
                                    article.activityBase.runOnUiThread(()->{
                                        // The server message is URL-encoded and is decoded before
                                        // display.
                                        article.activityBase.ShowTiShi(Uri.decode(oMsg.optString("message")), 3000);
                                    });
                                }else if(status == -100){
                                    article.activityBase.runOnUiThread(()->{
                                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copy(SelectionPopupWindowModel itemData) {
        //这里要判断是否相识文章 vip 等等
        try {
            // Copy goes ahead with the success toast in simple layout (1), for VIP users, for
            // documents and in young mode. Every other case shows the VIP dialog first.
            if(iLayoutType ==1){
                //简洁版暂时不提示
                copyInternal(true,itemData);
            }else{
                if(CommClass.isVip()){
                    copyInternal(true,itemData);
                }else{
                    if(isDocument() || article.youngMode){
                        copyInternal(true,itemData);
                    }else {
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 117, new ChannelInfoModel("a2-1", artID, null));
                        // Dismissing the VIP dialog always copies, but without the success toast.
                        buyVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                copyInternal(false,itemData);
                            }
                        });
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A live selection is copied and then cleared. Without one, the current highlight is copied
     * instead.
     */
    private void copyInternal(boolean isShowToast ,SelectionPopupWindowModel itemData) {
        try {
                if(itemData.getIsSelect()==1) {
                    String kedownStr = "";
                    if(isShowToast){
                        kedownStr =  "复制成功";
                    }
                    //复制选中文字
                    myWebViewArt.loadUrl("javascript:copySelectAndClear('"+kedownStr+"');");
                }else{
                    String kedownStr = "";
                    if(isShowToast){
                        kedownStr =  "复制成功";
                    }
                    //复制高亮
                    myWebViewArt.loadUrl("javascript:copyHighlightAndroid('"+kedownStr+"');");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void UploadArtSaverNum(){
    }

    /**
     * The text source follows the same rules as aiExplain. The selected text is passed to the
     * essay editor as "strUrlSaveToDb", with save type 2.
     */
    private void createEssay(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            if(selectionPopupWindowModel.getIsSelect() ==1){
                    myWebViewArt.evaluateJavascript("getValue()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 在此处处理JavaScript返回的结果
                            // value变量包含the selected text
                            String selectedText = value.replace("\\n", "\n");
                            if (selectedText.startsWith("\"")) {
                                selectedText = selectedText.substring(1);
                            }
                            if (selectedText.endsWith("\"")) {
                                selectedText = selectedText.substring(0, selectedText.length() - 1);
                            }
                            Log.e("youclickvalue","youclickvalue="+value);
                            if (selectedText.length() > 0) {
                                // The intent is built on the application context but started from
                                // the activity. FLAG_ACTIVITY_NEW_TASK and CLEAR_TOP are set on
                                // it.
                                Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                                intent.putExtra("strUrlSaveToDb", selectedText);
                                intent.putExtra("inSaveType", 2);
                                intent.putExtra("type", 2);
                                intent.setAction("360docshare");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                article.activityBase.startActivity(intent);
                            } else {
                                article.activityBase.ShowTiShi("请选择文字");
                            }
                        }
                    });
            }
            else{
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        article.activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String selectedText = value.replace("\\n", "\n");
                                if (selectedText.startsWith("\"")) {
                                    selectedText = selectedText.substring(1);
                                }
                                if (selectedText.endsWith("\"")) {
                                    selectedText = selectedText.substring(0, selectedText.length() - 1);
                                }
                                if (selectedText.length() > 0) {
                                    Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                                    intent.putExtra("strUrlSaveToDb", selectedText);
                                    intent.putExtra("inSaveType", 2);
                                    intent.putExtra("type", 2);
                                    intent.setAction("360docshare");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    article.activityBase.startActivity(intent);
                                } else {
                                    article.activityBase.ShowTiShi("请选择文字");
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderFontSize(String stateOfZoom) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(EventModel<String> eventModel) {
        // Only events 106 and 107 for this same article id refresh the comments. Events for other
        // articles are ignored.
        if (eventModel.getEventCode() == 106 || eventModel.getEventCode() == 107) {
            if (TextUtils.equals(eventModel.getData(), this.artID)) {
                // The cached good-comment list is dropped and the adapter notified before
                // showGoodComment runs.
                goodCommentModels = null;
                articleCommentAdapter.notifyDataSetChanged();
                showGoodComment();
            }
        }
    }


    /**
     * 快速点赞
     */
    public void like() {
        articleCommentAdapter.like(null);
    }

    public void searchInArticle() {
        clSearch.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        // The 100 ms delay lets the search bar become visible and take focus before the bottom tab
        // is hidden and the keyboard is toggled.
        clSearch.postDelayed(() -> {
            // inputType 1 marks the search box as the current input target.
            inputType = 1;
            flBottomTab.setVisibility(View.GONE);
            CommClass.hindInput(false, article.activityBase, etSearch);
        }, 100);

    }

    public void scrollToCommentAndShowDiscuss() {
        // Nothing is done while the comment input layout is already visible, so repeated taps do
        // not scroll or open it twice.
        if (layoutComment.getVisibility() == View.VISIBLE) return;
        // The target offset is the scroll content height minus the comment list height, which is
        // where the comment list starts. For example, 5000 px of content with a 1200 px list
        // scrolls to 3800.
        scrollToPosition(svList.getChildAt(0).getHeight() - rvComment.getHeight());
        // The click is posted so that it runs after the scroll request has been queued, not
        // before.
        svList.post(() -> {
            tvDiscussText.callOnClick();
        });

    }
}
