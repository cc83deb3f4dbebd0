package com.obvetro.client.activity.util;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.obvetro.client.activity.Article;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleUtilAdapter;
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
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.os.Build;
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
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyAttentionContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.BuyVipDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.net.Uri;
import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleHighlightModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.RequestServerUtil;
import android.webkit.WebView;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.TTAdUIUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.util.AdError;
import org.json.JSONArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BookStoreActivity;
import com.obvetro.client.activity.BooksListActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.FreeBookRootActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.URLWarningActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.KeyboardWatcher;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TTAdManagerHolder;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import com.obvetro.client.model.ExportModel;
import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.SpeechFloatManager;
import java.io.File;
import java.util.Arrays;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import com.obvetro.client.activity.ArticleStickyListActivity;
import com.obvetro.client.model.ArticleStickyModel;
import com.obvetro.client.model.MindMapImageModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.CommChange;
import java.util.Collections;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import android.graphics.Color;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.BubbleUtil;
import android.content.Context;
import com.obvetro.client.adapter.PPTViewPagerAdapter;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.photoselector.util.CommonUtils;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.widget.MyProgressDialog;
import java.net.URLDecoder;
import java.net.URLEncoder;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import com.obvetro.client.activity.ComplainActivity;
import com.obvetro.client.util.RewardVideoUtil;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.DialogInterface;
import android.util.Log;
import com.obvetro.client.activity.EssayEditorActivity;

/**
 * Receives popup menu clicks and article operation callbacks, and holds the view references and
 * per-article state these callbacks read and update.
 *
 * Helper for one article page inside the Article activity. It holds that page's views, counters
 * and load state. The activity tracks instances in articleUtilList and articleUtilMap, keyed by
 * article ID strings.
 *
 * Binds the article screen's views and wires their listeners. It also acts as the popup and
 * article-operation listener passed to the list and comment adapters.
 *
 * Handles article popup actions and exporting to a long image or PDF through the wvExport WebView.
 * UI work is posted back to the article activity.
 *
 * Handles popup and article-operation callbacks for the Article screen. Highlight and sticky
 * requests run in the thread pool, and their results are applied on the UI thread.
 *
 * Helper that the Article screen uses for exporting by email, opening documents, showing the
 * bottom bar, filling article info and marking the article as read. It reads and writes many
 * fields on the Article instance directly.
 *
 * Bridges the article popup and comment actions to the hosting Article screen, and keeps the
 * per-reply comment drafts and the follow and collect state for the article in artID.
 *
 * 文章页工具类 ArticleUtil
 */

public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    //自定义变量
    /**
     * 文章页打交道对象，便于把事件交互全部处理写在内部
     */
    Article article;  //文章页
    private Intent itent;
    /**
     * These four flags are volatile so a write on one thread is seen by reads on another. Volatile
     * does not make a check followed by a set atomic, so two threads can both see false before
     * either writes true.
     */
    private volatile boolean needLoadFeed;
    private boolean loadingReward;
    private RewardModel rewardModel;
    private volatile boolean feedLoaded;
    private boolean rewardPrintTime;
    private boolean rewardExportTime;
    /**
     * Volatile because it is set outside the export worker and polled by it; without it the
     * polling loop in onLoadFinished might never see the change.
     */
    private volatile boolean downloadFinished;
    private volatile boolean bannerLoaded;
    public static final String CODE_ID_GDT_ARTICLE_LEFT_WORD_RIGHT_IMAGE = "2041328142883717";
    public static final String CODE_ID_GDT_ARTICLE_BANNER = "9081222122787800";
    public static final String CODE_ID_TT_ARTICLE_LEFT_WORD_RIGHT_IMAGE = "945309596";
    public static final String CODE_ID_TT_ARTICLE_BANNER = "945309597";
    /**
     * The login type codes 1 to 8 are all distinct. A new type needs a value not already used
     * here.
     */
    public static final int TYPE_LOGIN_LIKE = 1;         //点赞
    public static final int TYPE_LOGIN_COMMENT = 2;      //评论
    public static final int TYPE_LOGIN_COLLECT = 3;      //收藏
    public static final int TYPE_LOGIN_SHARE = 4;        //分享
    public static final int TYPE_LOGIN_FLOWER = 5;       //送花
    public static final int TYPE_LOGIN_DOCUMENT = 6;     //对文集的操作
    public static final int TYPE_LOGIN_FOLLOW = 7;       //关注
    public static final int TYPE_LOGIN_SHARE_TO_FRIEND = 8;//分享朋友
    /**
     * Address that serves a document article as PDF for export. No part of this version names it,
     * so it stays empty and such a download fails; documents are refused before export anyway.
     */
    public static String CONTENTTYPT_ARTIURL = "";
    private boolean isForceModifyArticleID = false;  //是否强制设置artid
    private RelativeLayout rlBlock;
    private RelativeLayout rlShare;
    private ImageView ivShare;  //分享按钮图标
    private TextView tvShare;  //分享按钮
    private RelativeLayout rlEdit;  //学习圈文章编辑
    private ImageView ivEdit;  //编辑按钮图标
    private TextView tvEdit;  //编辑按钮
    /**
     * 转藏按钮
     */
    private RelativeLayout rlCollect;
    private RelativeLayout rlPrint;  //打印、导出
    private ImageView ivPrint;  //打印图标
    private TextView tvPrint;  //打印文本
    private RelativeLayout rlExport;
    private ImageView ivExport;  //导出图标
    private TextView tvExport;  //导出文本
    private ImageView ivDocumentIcon;
    private TextView tvDocumentName;  //文件标题
    private TextView tvDocumentSize;  //文件大小
    private TextView tvPageNumber;
    private LinearLayout llTipUnSync;
    private TextView tvTipUnSync1;  //待同步提示
    private TextView tvTipUnSync2;  //待同步提示
    private TextView tvTipUnSync3;  //待同步提示
    private EditText etComment;  //评论编辑框
    Button btn_copy;
    public RecyclerView articleListView;
    private View header;
    private RelativeLayout rlDocumentInfo;  //文件信息布局
    private TextView tvDownload;  //"查看原文档" 或 "离线中..."
    private LinearLayout llDocument;

    TextView txt_arttit;
    TextView txt_groupname;
    TextView txt_savedate;
    private RecyclerView rvComment;
    private View vDividerDocument;  //文件分割线
    private TextView tvCommentRule;  //评论规则文本
    private List<GoodCommentModel> goodCommentModels;
    private boolean loadingGoodComment;
    private GoodCommentModel likeGoodCommentModel;
    private List<MoreArticleModel> moreArticleModels;
    private List<ArticleUtilModel> articleUtilModels = new ArrayList<>();
    private ArticleUtilAdapter articleUtilAdapter;
    private ArticleCommentAdapter articleCommentAdapter;
    private FrameLayout flOpen;
    private Button btnAppear;  //发表评论
    private TextView tvDiscussText;  //评论按钮
    private LinearLayout layoutComment;  //发表评论布局
    private LinearLayout layoutOperation;  //底部操作布局

    private int fansNum = -1;
    private FrameLayout flBottomTab;

    private String strReadNum = "";
    //公共变量
    public String strSaverNum = "0";  //临时存放收采数
    String strFlowerNum = "";

    /**
     * These are boxed Booleans, so they start as null rather than false. Unboxing one, as in an if
     * test, before it is assigned throws NullPointerException.
     */
    Boolean bIsShowReadSaverNum = false;//是否显示正文下面的阅读、转藏
    Boolean bIsMyselfArt = false;

    private int iMaxScrollY = 0;
    public String articleUtilName;
    private int iScrollX = 0;
    private int iScrollY = 0;
    public String itemID;
    private String professionVerifyInfo;
    private int organizationVerifyStatus;
    private String organizationVerifyInfo;
    private String interestVerifyInfo;
    private int isInterestVerify;
    private int isProfessionVerify;
    private int isOrganizationVerify;
    public String speechCnt = "";
    public String artcnt = "";
    public String strArtAinfResult = "";
    public String currArtUserID;  //当前文章所属用户id

    private String strArticleAuthorUserID = "";  //用来记录每次关联的文章用户userid
    private int vipLevel = 0;
    private int vipIsExpired = 1;
    private String ipBelongArea;
    public String cid;
    /**
     * 文章id
     */
    public String artID;  //当前文章id
    public int viewIndex;
    public View viewItem;
    /**
     * 进入文章页的来源页面
     */
    String artFromPage;  //上级页面名称 //文章来自哪个页面
    private String homePageToList;

    public boolean FirstLoadFinished = false;
    /**
     * 文章详情模型
     */
    public CacheArtContentModel articleModel;  // 详情
    private TTAdNative mTTAdNative;

    /**
     * Slot 0 is the ad shown above the related articles (row type 5); slot 1 is placed inside that
     * list (row type 4).
     *
     * Declared as Object[], so each element has to be cast to its real type before use. The field
     * is null until an array is assigned.
     */
    private Object[] ttFeedAdList = new Object[2];

    //加载文字内容的参数
    public boolean stopThread = false;
    public AvalonWebView myWebViewArt;  //WebView

    //保存大图URL的字符串
    String bigImagePath = "";
    /**
     * Starts as an empty string rather than null, so String methods can be called on it before any
     * value is stored.
     */
    String strFromUrl = "";
    int progressW = 0;
    public boolean hasLoadUrl = false;
    public boolean isOffLineArt = false;
    public OffLineUtility offlineUtil;
    public boolean IsMemoryReleased = false;
    public boolean ImageDownFinished = true;
    String categoryID;
    boolean IsEditArticleLoaded = false;  //编辑文章是否加载
    private boolean loadingMoreArticle;
    private ChoiceDialog downloadDocumentTipDialog;
    private String firstUserID;
    private int isAllowReflection;
    public int documentDownValue;  // 文档下载价格

    public int isDocumentAllowDown = -1;//文档是否允许下载
    private ProgressBar pbDownloadDocument;  //文件下载进度条

    private String newHighlightID = "-1";
    LinearLayout llWv;

    NestedScrollView svList;//内容scrollview
    private boolean isPrinting;
    DownloadImgUtil downloadImgUtil;
    public RelativeLayout layout_rel_loading;
    private int shareNum;  // 转载数
    private TextView tvTextCount;  //评论文本长度
    private TextView tvExportDoc;
    ExportDialog exportMindMapDialog;
    private ViewStub vsExportPreview;
    RelativeLayout layoutPPT;
    ViewPager viewPagerPPT;
    private View vDivider;  //分割线
    private ImageView imgOriginal;  //原创
    private TextView tvVerifyInfo;  //认证信息
    private AppCompatImageView ivVerifyIcon;
    private String username;  //用来记录每次关联的用户名
    RelativeLayout layout_rel_userinfo;
    RelativeLayout layout_rel_userinfo_click;
    TextView txt_source;
    TextView txt_source2;
    TextView textview_line;
    TextView txt_rel_userinfo_line;
    TextView txtPPTNum;
    private ImageView imgPrivate;  //私密
    private ImageView imgCirclePrivate;  //圈子内公开
    private TextView tvTextTip;
    ImageView imgCircleICO;  //学习圈新文行间小图标
    private LinearLayout layoutCircleArtPermisson;
    private TextView txtCircleArtPermisson;
    TextView txt_username;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    ImageView imageuser;
    AvalonWebView wvExport;
    private Thread ArtIThreadNumDownLoad;
    String userPhoto;
    UnifiedBannerView unifiedBannerView;
    /**
     * Static, so this list and the one below are shared by every ArticleUtil instance and outlive
     * any single instance. Views kept here stay reachable, along with the context they hold, until
     * they are removed from the list.
     */
    private static List<UnifiedBannerView> usedNativeExpressADViewListBanner;
    private static List<NativeExpressADView> usedNativeExpressADViewList;
    /**
     * Static and shared by all instances. It starts as null until some code assigns it.
     *
     * This is shared by all instances. displayArticleImgs and getArticleContent use it without a
     * null check.
     */
    static CacheArtContentController cacheArtContentController;

    /**
     * These are blank finals with no initializer here. Every constructor must assign each of them
     * exactly once, or the class does not compile.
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
    private int commentCount;
    public ImageView ivCollect;
    public TextView tvCollectCount;
    private boolean bIsFollowed;
    /*-------------------------------评论---------------------------*/
    private Map<String, String> commentMap = new HashMap<>();

    // 评论输入字数统计，超过200字时数字标红并降低发送按钮透明度
    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // getLength returns a double and the int cast truncates it for display. So 200.5
                // shows as 200 yet still takes the over-limit branch.
                double length = StringUtil.getLength(etComment.getText().toString());
                if (length <= 200) {
                    tvTextCount.setText((int) length + "/200");
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Over 200 characters, only the count is coloured; the "/200" suffix stays
                    // plain.
                    builder.append(TextColorSpan.getTextSpan(String.valueOf((int) length), -45500, null));
                    builder.append("/200");
                    tvTextCount.setText(builder);
                }
                // Send is fully opaque only for 0 < length ≤ 200. Empty or over-limit input dims
                // it to 0.5.
                if (length != 0 && !(length > 200)) {
                    btnAppear.setAlpha(1.0f);
                } else {
                    btnAppear.setAlpha(0.5f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler mCompHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // Unlike code 6, code -1 also clears the title and disables the article buttons.
                case -1:
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                    txt_arttit.setText("");
                    article.SetButtonEnable(false);
                    break;

                case 6:
                    txt_rel_userinfo_line.setVisibility(View.GONE);
                    layout_rel_userinfo.setVisibility(View.GONE);
                    break;
                case 1:
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        article.SetButtonEnable(false);
                    }
                    break;

                case 2:

                    if (!IsMemoryReleased) {

                        // The listed library, notice, search and folder pages take the else
                        // branch. Among them hslibrary keeps the avatar, and only the loading
                        // layer is hidden.
                        if (artFromPage.equals("") || (!artFromPage.equals("mylibrary") && !artFromPage.equals("mylibrarynotice") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist") && !artFromPage.equals("hslibrary"))) {

                            String artLayout = article.sh.ReadItem("artshowlayoutsavenum");
                            if (artLayout != null && !artLayout.equals("")) {

                            }
                        } else {
                            if (artFromPage.equals("") || (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
                                imageuser.setVisibility(View.GONE);
                            }
                            if (layout_rel_loading != null) {
                                layout_rel_loading.setVisibility(View.GONE);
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
                    break;
                case 3:
                    if (article.layout_rel_tishi != null) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        // Code 3 shows the loading layer for 3000 ms and then hides it. The
                        // buttons stay disabled until another message re-enables them.
                        layout_rel_loading.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                            }
                        }, 3000);

                        article.SetButtonEnable(false);
                    }
                    break;
                case 4:
                    if (article.layout_rel_tishi != null) {
                        article.layout_rel_tishi.setVisibility(View.GONE);
                        if (layout_rel_loading != null) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        article.SetButtonEnable(true);
                    }
                    break;
                case 8:
                    if (!IsMemoryReleased) {
                        // Library, notice, search and folder pages hide the avatar; every other
                        // source shows the resave bubble.
                        if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
                            imageuser.setVisibility(View.GONE);
                        } else {
                            MLog.d("cgashx", "flower");
                            showBubbleOfResave();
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
                    break;
            }

        }

    };

    Handler handlerDisplayLoading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.VISIBLE);
            }
        }
    };

    private HighLight highLightshowBubbleOfSendFlower = null;  //引导气泡
    /**
     * 布局模式
     */
    public int iLayoutType = 0;  //0未布局1docml布局2思维导图布局
    private int iTxtSourceClickType = 0;

    private long lStartReadTimeStamp = 0;

    private DocumentBaseInfo documentBaseInfo = null;

    public Handler handlerFollow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case 10001:
                    if (msg.obj != null) {
                        String strTip = (String) msg.obj;
                        article.ShowTiShi(strTip, 3000, true);
                    }
                    break;
                case 1:
                    // The event carries bIsFollowed before the toggle below, so receivers get the
                    // previous follow state.
                    EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(121).bindData(bIsFollowed).bindStr1(currArtUserID).build());
                    MyAttention myAttention = MyAttention.getMyAttention();
                    // Code 1 toggles the current state: true means this call was an unfollow,
                    // false a follow.
                    if (bIsFollowed) {
                        bIsFollowed = false;
                        article.updateFollowStatus(bIsFollowed);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(false);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        article.ShowTiShi("已取消关注", 3000, true);
                        if (myAttention != null) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = currArtUserID;
                            // MyAttention gets what 1 with the user ID to remove, or what 2 with a
                            // filled info object to insert.
                            myAttention.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(-1);
                        }
                    } else {
                        bIsFollowed = true;
                        article.updateFollowStatus(bIsFollowed);
                        if (rewardModel != null) {
                            rewardModel.setFollowed(true);
                            articleUtilAdapter.notifyDataSetChanged();
                        }
                        if (myAttention != null) {
                            Message message = new Message();
                            message.what = 2;
                            MyAttentionContentInfo info = new MyAttentionContentInfo();
                            info.setFollowuserid(currArtUserID);
                            info.setFollownickname(username);
                            info.setFollowuserphoto(userPhoto);
                            info.setFollowdate("" + System.currentTimeMillis());
                            message.obj = info;
                            myAttention.handlerHslibraryAttention.sendMessage(message);
                        }
                        if (AddressListActivity.getAddressListActivity() != null) {
                            AddressListActivity.getAddressListActivity().addAttention(1);
                        }
                        // 关注人数临近上限时弹出开通VIP提示，此时不再显示关注成功提示
                        boolean isVipDialogShown = false;
                        if (msg.obj instanceof JSONObject) {
                            try {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("follownum")) {
                                    int followNum = jsonObject.getInt("follownum");
                                    // getInt throws if unviplimit is missing. The catch then
                                    // leaves isVipDialogShown false, so the normal success tip
                                    // still appears. maxviplimit uses optInt and falls back to 0.
                                    int unVipLimit = jsonObject.getInt("unviplimit");
                                    int maxVipLimit = jsonObject.optInt("maxviplimit");
                                    article.sh.WriteItem("followUnVipLimit", Integer.toString(unVipLimit));
                                    // The VIP prompt fires when a non-VIP has 10 or fewer follow
                                    // slots left. For example, unviplimit 500 with follownum 492
                                    // leaves 8. A toast then replaces the usual success tip.
                                    if (!CommClass.isVip() && unVipLimit - followNum <= 10) {
                                        article.showToast("关注成功");
                                        isVipDialogShown = true;
                                        new BuyVipDialog(article, 204, new ChannelInfoModel("a2-6", artID, null))
                                                .setTitle("你目前关注用户较多，临近" + unVipLimit + "人上限，开通VIP最多可增加至" + maxVipLimit + "人！").show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!isVipDialogShown) {
                            article.ShowTiShi("关注成功", 3000, true);
                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // "Already following" forces the local state to followed without posting an
                    // event.
                    bIsFollowed = true;
                    article.updateFollowStatus(bIsFollowed);
                    if (rewardModel != null) {
                        rewardModel.setFollowed(true);
                        articleUtilAdapter.notifyDataSetChanged();
                    }
                    article.ShowTiShi("你已关注过该馆友", 3000, true);
                    break;
                case 3:
                    if (msg.obj instanceof JSONObject) {
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("follownum")) {
                                jsonObject.getInt("follownum");
                                int unVipLimit = jsonObject.getInt("unviplimit");
                                int maxVipLimit = jsonObject.optInt("maxviplimit");
                                article.sh.WriteItem("followUnVipLimit", Integer.toString(unVipLimit));
                                if (!CommClass.isVip()) {
                                    article.showToast("关注失败");
                                    new BuyVipDialog(article, 205, new ChannelInfoModel("a2-6", artID, null))
                                            .setTitle("关注人数已达上限，开通VIP最多可增加至" + maxVipLimit + "人！").show();
                                } else {
                                    int currentVipLevel = jsonObject.optInt("viplevel");
                                    int currentMaxFollowNum = jsonObject.optInt("currentgradientmaxfollownum");
                                    int nextLevel = jsonObject.optInt("nextgradientlevel");
                                    int nextMaxFollowNum = jsonObject.optInt("nextgradientmaxfollownum");
                                    int nextNeedDay = jsonObject.optInt("nextgradientneedday");
                                    // Level 10 gets a fixed message. Lower levels are bucketed
                                    // into 1-3, 4-6 and 7-9, so level 5 reads "Lv4-6".
                                    if (currentVipLevel == 10) {
                                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "您关注的人数已达上限",
                                                "VIP等级Lv10最多可关注" + maxVipLimit + "人", "我知道了");
                                    } else {
                                        StringBuilder builder = new StringBuilder("VIP等级Lv");
                                        if (currentVipLevel >= 7) {
                                            builder.append("7-9");
                                        } else if (currentVipLevel >= 4) {
                                            builder.append("4-6");
                                        } else {
                                            builder.append("1-3");
                                        }
                                        builder.append("最多可关注").append(currentMaxFollowNum)
                                                .append("人，请继续保持会员状态").append(nextNeedDay)
                                                .append("天，升级到Lv").append(nextLevel)
                                                .append("后可关注").append(nextMaxFollowNum).append("人！");
                                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "您关注的人数已达上限",
                                                builder.toString(), "我知道了");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    article.ShowTiShi("不能关注自己", 3000, true);
                    break;
            }
        }
    };

    Handler handlerSendFlower = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    myWebViewArt.loadUrl("javascript:SendFlowerSuccessAnimation(" + strFlowerNum + ")");
                    break;
                // Code 3 still plays the flower animation with the current count before showing
                // the tip.
                case 3:
                    myWebViewArt.loadUrl("javascript:SendFlowerSuccessAnimation(" + strFlowerNum + ")");
                    article.ShowTiShi("你已经献过花了", 3000, true);
                    break;
                case 4:
                    article.ShowTiShi("不能给自己鲜花", 3000, true);
                    break;
                case 1:
                    article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
            }
        }
    };

    int resaveAndOpen = -1;

    /**
     * 文章ID变更后同步更新列表、缓存映射和当前文章信息
     */
    public Handler handlerUpdateArtID = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    // Both IDs arrive as message ints, so only article IDs that fit in an int can
                    // be renamed through this handler.
                    String fromID = Integer.toString(msg.arg1);
                    String toID = Integer.toString(msg.arg2);
                    if(article.articleUtilList != null){
                        if (article.articleUtilList.contains(fromID)) {
                            // The index is read before removal so the new ID takes the old slot.
                            // For example ["5","7","9"] with "7" renamed to "12" becomes
                            // ["5","12","9"]. remove with a String drops only the first
                            // occurrence.
                            int position = article.articleUtilList.indexOf(fromID);
                            article.articleUtilList.remove(fromID);
                            article.articleUtilList.add(position,toID);
                            MLog.i("articleUtilList",article.articleUtilList.toString());
                        }
                    }

                    MLog.i("articleUtilMap",article.articleUtilMap.toString());
                    if(article.articleUtilMap != null){
                        if (article.articleUtilMap.containsKey(fromID)) {
                            ArticleUtil temp = article.articleUtilMap.get(fromID);
                            article.articleUtilMap.remove(fromID);
                            article.articleUtilMap.put(toID, temp);
                            MLog.i("articleUtilMap",article.articleUtilMap.toString());
                        }
                    }

                    // Only the page whose own artID is renamed updates the activity's current ID
                    // and reloads. Other pages only have their list and map entries moved.
                    if(fromID.equals(artID)){
                        article.artID = toID;
                        offlineUtil.UpdateArtIDVaule(article.artID);
                        MLog.i("handlerUpdateArtID","文章页ArticleUtil修改artID:"+article.artID);
                        //同时修改actvitity内全局维护的articleUtilName
                        if(TextUtils.equals(article.currArticleUtilName,articleUtilName)){
                            article.currArticleUtilName = toID;
                        }
                        articleUtilName = toID;
                        artID = toID;
                        // The reload reads artID, so it has to come after artID is set to the new
                        // value.
                        loadingArtContentByEdit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 复制按钮的显示和隐藏
     */
    public Handler handlerCopy = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // The button size is 160 x 70 raw pixels, not dp, so its physical size varies
                    // with screen density.
                    RelativeLayout.LayoutParams buttoncopy_param = new RelativeLayout.LayoutParams(160, 70);
                    buttoncopy_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    buttoncopy_param.addRule(RelativeLayout.CENTER_VERTICAL);
                    if (btn_copy != null) {
                        btn_copy.setLayoutParams(buttoncopy_param);
                        btn_copy.setPadding(4, 0, 4, 10);
                        btn_copy.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public Handler handlerShowTiShi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String strShowStr;
                    if(msg.obj!= null){
                        strShowStr = (String) msg.obj;
                    }
                    else{
                        strShowStr = "";
                    }
                    // A null or empty text shows nothing.
                    if(!TextUtils.isEmpty(strShowStr)) {
                        article.ShowTiShi(strShowStr, 3000, true);
                    }
                    break;
            }
        }
    };

    private Handler handlerUpdateNums = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 1){
                myWebViewArt.loadUrl("javascript:ChangeFlowerNum(\"" + strFlowerNum + "\");");
                showDate();
                articleCommentAdapter.setIsAllowReflection(isAllowReflection);
                if (!article.youngMode) {
                    tvDiscussText.setEnabled(isAllowReflection == 1);
                    tvDiscussText.setText(isAllowReflection == 1 ? "写评论..." : "该文章已关闭评论功能");
                }

                if (bIsShowReadSaverNum) {
                    RelativeLayout.LayoutParams txtReadParam = (RelativeLayout.LayoutParams) txt_ReadNum.getLayoutParams();
                    CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
                    if (circleArtIntentModel != null){
                        // addRule with 0 clears a rule. ALIGN_LEFT and BELOW are dropped before
                        // the counts are anchored beside the circle permission layout.
                        txtReadParam.addRule(RelativeLayout.ALIGN_LEFT, 0);
                        txtReadParam.addRule(RelativeLayout.BELOW, 0);
                        txtReadParam.addRule(RelativeLayout.RIGHT_OF, layoutCircleArtPermisson.getId());
                        txtReadParam.addRule(RelativeLayout.ALIGN_TOP, layoutCircleArtPermisson.getId());
                        txtReadParam.leftMargin = DensityUtil.dip2px(article, 10);
                    }else{
                        if (iLayoutType == 1){
                            txtReadParam.addRule(RelativeLayout.BELOW, 0);
                            txtReadParam.addRule(RelativeLayout.ALIGN_TOP, txt_source.getId());
                            txtReadParam.addRule(RelativeLayout.RIGHT_OF, txt_source.getId());
                            txtReadParam.topMargin = 0;
                            // If the name, both badges and the source are all hidden (or the name
                            // is empty), the counts move to the parent's left edge with a 15 dp
                            // margin. Otherwise they sit 10 dp right of the source.
                            if ((txt_username.getVisibility() == View.GONE || txt_username.getText().toString().equals("")) &&
                                    imgOriginal.getVisibility() == View.GONE && imgPrivate.getVisibility() == View.GONE &&
                                    txt_source.getVisibility() == View.GONE){
                                txtReadParam.leftMargin = DensityUtil.dip2px(article, 15);
                                txtReadParam.addRule(RelativeLayout.RIGHT_OF, 0);
                                txtReadParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            }
                            else{
                                txtReadParam.leftMargin = DensityUtil.dip2px(article, 10);
                            }
                        }else{
                            txtReadParam.leftMargin = 0;
                        }
                    }
                    txt_ReadNum.setText(StringUtil.formatNumRounded(strReadNum) + "阅读");
                    txt_SaverNum.setText(StringUtil.formatNumRounded(strSaverNum) + "转藏");
                    txt_ReadNum.setVisibility(View.VISIBLE);
                    //圈子文章不显示阅读和转藏数
                    if (circleArtIntentModel != null){
                        txt_SaverNum.setVisibility(View.GONE);
                        txt_ReadNum.setVisibility(View.GONE);
                    }else{
                        txt_SaverNum.setVisibility(View.VISIBLE);
                    }
                    article.SetSaverNumValue(strSaverNum, false);

                    if(artFromPage.equals("readroom")) {
                        if(ReadRoomActivity.getCurrInstance() != null){
                            if(strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                                ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                            }
                        }
                    }
                } else {
                    // Without the read/resave row, the count comes from the activity and is shown
                    // in the short "转 N" form.
                    strSaverNum = article.saverNum;
                    txt_SaverNum.setText("转 " + strSaverNum);
                    article.SetSaverNumValue(article.saverNum, true);
                }

                // Name decoration is skipped when the name view is hidden, empty, or shows the
                // "转自" placeholder.
                if (txt_username.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(txt_username.getText()) &&
                        !"转自".equals(txt_username.getText().toString())) {
                    String printName = article.userName;
                    printName = ArticleUtil.limitStringLength(printName, 14);
                    int isShow = 1;
                    // The VIP icon shows only for a nonzero, unexpired level. The defaults
                    // (vipLevel 0, vipIsExpired 1) keep it hidden until user info arrives.
                    if (vipLevel == 0 || vipIsExpired == 1) {
                        isShow = 0;
                    }
                    txt_username.setText(printName);
                    txt_username.append(ImageUtil.getVIPIconSpannableString(isShow, vipLevel, 24, 12, article.IsNightMode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (article.youngMode) {
                                return;
                            }
                            // Layout type 2 opens VIP details with source 122 for documents and
                            // 121 otherwise; other layouts pass -1.
                            if(iLayoutType == 2)
                            {
                                if(isDocument())
                                {
                                    VipDetailsActivity.startVipDetailsActivityWithFrom(article, 122, new ChannelInfoModel("a2-2", artID, null));
                                }
                                else
                                    VipDetailsActivity.startVipDetailsActivityWithFrom(article, 121, new ChannelInfoModel("a2-2", artID, null));
                            }
                            else
                                VipDetailsActivity.startVipDetailsActivityWithFrom(article, -1);
                        }
                    }));
                    txt_username.setMovementMethod(new LinkMovementMethod());
                }

                article.saverNum = strSaverNum;

                mCompHandler.sendEmptyMessage(8);
                // 处理认证信息显示
                if (isOrganizationVerify == 1 && iLayoutType == 2 && article.getCircleArtIntentModel() == null){
                    tvVerifyInfo.setText(organizationVerifyInfo);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);

                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                } else if ((isInterestVerify == 1 || isProfessionVerify == 1) && iLayoutType == 2 && article.getCircleArtIntentModel() == null) {
                    StringBuffer verifyInfo = new StringBuffer();
                    if (!TextUtils.isEmpty(professionVerifyInfo)){
                        verifyInfo.append(professionVerifyInfo);
                    }
                    if (!TextUtils.isEmpty(interestVerifyInfo)){
                        if (verifyInfo.length() > 0 ){
                            // When both are present they join as "A  |  B"; one alone gets no
                            // separator.
                            verifyInfo.append("  |  ");
                        }
                        verifyInfo.append(interestVerifyInfo);
                    }
                    tvVerifyInfo.setText(verifyInfo);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    txt_SaverNum.setVisibility(View.GONE);
                    txt_ReadNum.setVisibility(View.GONE);

                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                }else{
                    tvVerifyInfo.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.GONE);
                }

                article.rcount = String.valueOf(commentCount);
                article.handlerRef.sendEmptyMessage(2);
                if (commentCount == 0) {
                    article.tvCommentCount.setVisibility(View.GONE);
                } else {
                    article.tvCommentCount.setVisibility(View.VISIBLE);
                    if (commentCount > 99) {
                        article.tvCommentCount.setText("99+");
                    } else {
                        article.tvCommentCount.setText(String.valueOf(commentCount));
                    }
                }

                if (shareNum == 0) {
                    tvShare.setText("分享");
                } else {
                    tvShare.setText(StringUtil.formatNumRounded(String.valueOf(shareNum)));
                }
            }
        }
    };

    public Handler handlerReLoad = new Handler() {
        @Override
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
                    // Code 2 expects a Boolean obj; code 4 expects a String[] with at least two
                    // entries.
                    boolean bIsShowLayoutFrist = (boolean) msg.obj;
                    MLog.d("cgeditor","showRefreshView2");
                    article.showRefreshView(bIsShowLayoutFrist);
                    break;
                case 3:
                    myWebViewArt.loadUrl("javascript:reLoadingData()");
                    break;

                case 4:
                    String[] reLoadTipInfo = (String[]) msg.obj;
                    article.showRefreshViewCustomText(reLoadTipInfo[0],reLoadTipInfo[1]);
                    break;
            }
        }
    };

    public Handler handlerGONE = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    if (btn_copy != null && btn_copy.getVisibility() == View.VISIBLE) {
                        btn_copy.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Handler handlerResaveNumAdd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                        if(txt_SaverNum != null){
                            // The resave count is raised by one locally. strSaverNum must parse as
                            // an int; otherwise the exception skips the collect-state update below
                            // and is only logged.
                            Integer strSaverNumUp = Integer.parseInt(strSaverNum) + 1;
                            txt_SaverNum.setText("转 "+strSaverNumUp);
                            strSaverNum = Integer.toString(strSaverNumUp);

                        }
                        ivCollect.setSelected(true);
                        tvCollectCount.setText("已转藏");

                        if(artFromPage.equals("readroom")) {
                            if(ReadRoomActivity.getCurrInstance() != null){
                                // ReadRoomActivity is updated only when both counts are non-empty,
                                // because they are parsed as numbers here.
                                if(strReadNum != null && strSaverNum != null && !strReadNum.equals("") && !strSaverNum.equals("")) {
                                    ReadRoomActivity.getCurrInstance().addReadAndResaveNum(Long.parseLong(artID), Integer.parseInt(strReadNum), Integer.parseInt(strSaverNum));
                                }
                            }
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Code 1 makes the title and WebView visible before asking the page script to render the
     * content.
     */
    public Handler handlerShowArticleContent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    article.dealScBackgroundFroMyReferArticle();
                    txt_arttit.setVisibility(View.VISIBLE);
                    myWebViewArt.setVisibility(View.VISIBLE);
                    myWebViewArt.loadUrl("javascript:loadArticleContent()");
                    break;

                case 2:
                    myWebViewArt.loadUrl("javascript:loadArticleContentFailure()");
                    break;
            }
        }
    };

    /**
     * Receives the download progress of this article (what 1; arg1 4 when the download was
     * stopped). This page shows no download button, so there is nothing to update.
     */
    public Handler handlerUpdateDownProgress = new Handler();

    /**
     * 主线程动态替换webview中的图片
     */
    public Handler handlerShowImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // && binds tighter than ||, so the ID test passes if any of three holds: arg1
                    // equals the activity's artID; the ID is forced and arg1 equals this page's
                    // artID; or artID contains "-". The memory flag and a live WebView are still
                    // required. A non-numeric ID makes parseInt throw, and the catch skips the
                    // image.
                    if ((msg.arg1 == Integer.parseInt(article.artID) || isForceModifyArticleID && msg.arg1 == Integer.parseInt(artID) || artID.contains("-")) && !IsMemoryReleased && myWebViewArt != null) {
                        MLog.d("zero", "replace image:" + (String) msg.obj);
                        // arg2 is the image index and obj the image path, so for arg2 = 3 the
                        // script call is replaceImage('img3','<path>').
                        myWebViewArt.loadUrl("javascript:replaceImage('img" + msg.arg2 + "','" + msg.obj + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Handler handlerDocument = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                // Every message hides the loading layer first, whatever its code.
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }

                switch (msg.what) {
                    case 1:
                        // A null obj keeps any earlier documentBaseInfo. showDocData runs only
                        // when one exists.
                        if(msg.obj != null){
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
                        if(documentBaseInfo != null){
                            String strNetType = NetworkManager.getActiveConnectionInfo();
                            // The second showDocData argument is 1 on Wi-Fi and 0 on any other or
                            // unknown connection.
                            if (strNetType != null && strNetType.equals("WIFI")) {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + ",1)");
                            } else {
                                myWebViewArt.loadUrl("javascript:showDocData(" + documentBaseInfo.getJsonData() + ",0)");
                            }
                        }

                        break;
                    case 2:
                        article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        // Without a local document URL, the page falls back to the
                        // downloaded-document record keyed by the first article ID. With neither,
                        // the full refresh view replaces the page.
                        if(TextUtils.isEmpty(articleModel.getLocalDocumentUrl())){
                            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
                            DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
                            if(downloadDocumentModel != null){
                                articleModel.setLocalDocumentName(downloadDocumentModel.getTitle());
                                articleModel.setLocalDocumentSize(downloadDocumentModel.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A retry needs storage permission and a live connection.
                                        // Only then is the fail frame removed and reLoadingData
                                        // requested through handlerReLoad code 3.
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!NetworkManager.isConnection()){
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article);
                                    }
                                });
                            }else{
                                article.showRefreshView(true);
                            }
                        }else{
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!NetworkManager.isConnection()){
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article);
                                }
                            });
                        }
                        break;
                    case 3:
                        MLog.d("cgeditor","showRefreshView3");
                        int articleType = -1;
                        if (!TextUtils.isEmpty(article.articleType)){
                            articleType = Integer.parseInt(article.articleType);
                        }
                        // Article types 51 to 56 skip the network tip, while an empty articleType
                        // becomes -1 and still shows it. A non-numeric type throws, and the outer
                        // catch ends the case.
                        if (!(51 <= articleType && articleType <= 56)){
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        if(TextUtils.isEmpty(articleModel.getLocalDocumentUrl())){
                            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
                            DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
                            if(downloadDocumentModel != null){
                                articleModel.setLocalDocumentName(downloadDocumentModel.getTitle());
                                articleModel.setLocalDocumentSize(downloadDocumentModel.getFileSize());
                                llDocument.setVisibility(View.VISIBLE);
                                showDocumentHead();
                                myWebViewArt.setVisibility(View.VISIBLE);
                                llTipUnSync.setVisibility(View.GONE);

                                LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PermissionUtil.requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(!NetworkManager.isConnection()){
                                                    return;
                                                }
                                                LoadFailUtil.hideLoadFailFrame(llWv);
                                                handlerReLoad.sendEmptyMessage(3);
                                            }
                                        }, article);
                                    }
                                });
                            }else{
                                article.showRefreshView(true);
                            }
                        }else{
                            llDocument.setVisibility(View.VISIBLE);
                            showDocumentHead();
                            myWebViewArt.setVisibility(View.VISIBLE);
                            llTipUnSync.setVisibility(View.GONE);

                            LoadFailUtil.showLoadFailFrame(llWv, article, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PermissionUtil.requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!NetworkManager.isConnection()){
                                                return;
                                            }
                                            LoadFailUtil.hideLoadFailFrame(llWv);
                                            handlerReLoad.sendEmptyMessage(3);
                                        }
                                    }, article);
                                }
                            });
                        }
                        break;
                    case 4:
                        String strPPTImg = (String) msg.obj;
                        displayPPTDocument(strPPTImg);
                        break;

                    case 5:
                        showDocumentHead();
                        llDocument.setVisibility(View.VISIBLE);
                        myWebViewArt.setVisibility(View.GONE);
                        // Code 5 shows the unsynced tip in place of the WebView.
                        llTipUnSync.setVisibility(View.VISIBLE);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public Handler handlerScrolled = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        MLog.i("scrolledxy", "cg:");
                        if (!IsMemoryReleased) {
                            if (article != null) {
                                // The shared SQLite helper is fetched only when the activity does
                                // not hold one yet.
                                if (article.cache == null) {
                                    article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                                }

                                checkBookmark();
                                getHighlights();


                                // The read start time is reset on every code 1 message, not only
                                // the first.
                                lStartReadTimeStamp = System.currentTimeMillis();
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    if (viewIndex == 0) {
                                        FirstLoadFinished = true;
                                    }
                                }
                                article.SetButtonEnable(true);

                                MLog.i("scrolledxy", "cg2:");
                            }
                        }
                        if (articleModel != null) {
                            // Code 2 rebuilds the related list on a later loop pass, and only once
                            // articleModel is set.
                            sendEmptyMessage(2);
                            showMoreArticle();
                            showGoodComment();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    checkShowOwnerDetail();
                    // Rows are rebuilt from scratch in a fixed order. First the reward (type 0),
                    // then the author card (type 3, only when the viewer is not the author). Then
                    // the top feed ad (type 5), then related articles (type 1) with the inline ad
                    // (type 4).
                    articleUtilModels.clear();
                    if (rewardModel != null) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(0);
                        articleUtilModel.setObject(rewardModel);
                        articleUtilModels.add(articleUtilModel);
                    }
                    String userid = SettingHelper.getInstance().ReadItem("userid");
                    if (getArticleModel() != null && !userid.equals(getArticleModel().getAuthorUserID())){
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(3);
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (ttFeedAdList[0] != null) {
                        ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                        articleUtilModel.setType(5);
                        articleUtilModel.setObject(ttFeedAdList[0]);
                        articleUtilModels.add(articleUtilModel);
                    }
                    if (moreArticleModels != null && moreArticleModels.size() > 0) {
                        for (int i = 0;i < moreArticleModels.size(); i++){
                            // Only index 0 is flagged as first; the flag is written onto the
                            // list's own model object.
                            if (i == 0){
                                moreArticleModels.get(i).setFirst(true);
                            }
                            ArticleUtilModel articleUtilModel = new ArticleUtilModel();
                            articleUtilModel.setType(1);
                            articleUtilModel.setObject(moreArticleModels.get(i));
                            articleUtilModels.add(articleUtilModel);
                            // The inline ad goes after the first related article when there is
                            // exactly one, otherwise after the second. For example, three articles
                            // give article, article, ad, article.
                            if (ttFeedAdList[1] != null && (((moreArticleModels.size() == 1 && i == 0) || (moreArticleModels.size() >= 2 && i == 1)))){
                                ArticleUtilModel adModel = new ArticleUtilModel();
                                adModel.setType(4);
                                adModel.setObject(ttFeedAdList[1]);
                                articleUtilModels.add(adModel);
                            }

                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    if (goodCommentModels != null) {

                        rvComment.setVisibility(View.VISIBLE);

                        List<GoodCommentModel> commentModels = new ArrayList<>();
                        // The header row carries the total commentCount, which can exceed the
                        // number of comments listed.
                        GoodCommentModel title = new GoodCommentModel();
                        title.setType(1);
                        title.setComment("馆友评论");
                        title.setAllCount(commentCount);
                        commentModels.add(title);

                        commentModels.addAll(goodCommentModels);

                        // With no comments the footer depends on isAllowReflection. A value of 1
                        // adds a prompt that opens the comment box; any other value adds a closed
                        // notice (type 6).
                        if (goodCommentModels.size() == 0) {
                            if (isAllowReflection == 1) {
                                GoodCommentModel review = new GoodCommentModel();
                                review.setType(2);
                                review.setComment("写下第一条评论");
                                review.setOnClickListener(v -> {
                                    article.isMyArticle();
                                    tvDiscussText.callOnClick();
                                });
                                commentModels.add(review);
                            } else {
                                GoodCommentModel review = new GoodCommentModel();
                                review.setType(6);
                                review.setComment("该文章已关闭评论功能");
                                commentModels.add(review);
                            }
                        } else if (goodCommentModels.size() == 20) {
                            GoodCommentModel review = new GoodCommentModel();
                            review.setType(2);
                            review.setComment("查看全部" + commentCount + "条馆友评论");
                            review.setOnClickListener(v -> toCommentActivity());
                            commentModels.add(review);
                        }
                        articleCommentAdapter.setArticleUserID(firstUserID);
                        articleCommentAdapter.setArticleID(artID);
                        articleCommentAdapter.setNewData(commentModels);

                    } else {
                        rvComment.setVisibility(View.GONE);
                    }

                    // Badge rule: 0 hides the badge, 1 to 99 show the number, and anything above
                    // 99 shows "99+" (for example 150 gives "99+").
                    if (commentCount == 0) {
                        article.tvCommentCount.setVisibility(View.GONE);
                    } else {
                        article.tvCommentCount.setVisibility(View.VISIBLE);
                        if (commentCount > 99) {
                            article.tvCommentCount.setText("99+");
                        } else {
                            article.tvCommentCount.setText(String.valueOf(commentCount));
                        }
                    }

                    break;
                case 4:
                    scrollToPosition(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Every Handler here uses the looper of the thread that constructs this object, and their view
     * updates run there.
     */
    public Handler handlerAfterResaveArt = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            myWebViewArt.loadUrl("javascript:resaveArtResult('" + msg.what + "','" + msg.obj + "')");
        }
    };
    ArrayList<String> arrImage = new ArrayList<>();

    public Handler handlerUserInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        try {
                            if (msg.obj == null) {
                                ImageLoader.getInstance().displayImage("drawable://2131233324", imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                            } else {
                                if (msg.obj.toString().startsWith("http")) {
                                    // The corner radius is half the view width, so a 96 px view
                                    // gets 48 px corners and renders round. Before layout the
                                    // width is 0 and the corners stay square.
                                    ImageLoader.getInstance().displayImage(msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                                } else {
                                    ImageLoader.getInstance().displayImage("file://" + msg.obj.toString(), imageuser, ImageUtil.getCornerOptions(imageuser.getWidth() / 2));
                                }
                            }
                        } catch (Exception e) {
                            if(msg.obj != null){
                                MLog.i("msg.obj.toString()", msg.obj.toString());
                            }
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        displayArticleInfo();
                        break;
                }
            } catch (Exception e) {
                throw e;
            }
        }
    };  //用来显示收藏该文章的用户信息

    private Runnable checkSelectOnScroll = new Runnable() {
        @Override
        public void run() {
            // The selection popup is requested from script only on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MLog.i("articleUtil", "checkSelectOnScroll");
                myWebViewArt.loadUrl("javascript:showPopup();");
            }
        }
    };

    /**
     * Exceptions from saveReadHistory are logged here, so the posted runnable never passes them on
     * to the looper.
     */
    private Runnable saveReadPositionRunnable = () -> {
        try {
            MLog.i("书签：saveReadPositionRunnable");
            saveReadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public ArticleUtil(Article article) {
        this.article = article;
        itent = article.getIntent();
        cacheArtContentController = new CacheArtContentController();
        // Each construction registers this instance on the default EventBus, so it receives events
        // from the moment it exists.
        EventBus.getDefault().register(this);
        // The ad view lists are static and shared by every ArticleUtil. Only a construction that
        // finds them null creates them and attaches the destroy observer, so later instances add
        // no second observer.
        if(usedNativeExpressADViewList == null) {
            usedNativeExpressADViewList = new ArrayList<>();
            usedNativeExpressADViewListBanner = new ArrayList<>();
            // The observer is bound to the activity given to that first constructor call. Ad views
            // collected by any instance are destroyed when that activity reaches ON_DESTROY.
            article.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    try {
                        for(NativeExpressADView nativeExpressAD:usedNativeExpressADViewList){
                            if(nativeExpressAD != null) {
                                nativeExpressAD.destroy();
                            }
                        }
                        for(UnifiedBannerView unifiedBannerView:usedNativeExpressADViewListBanner){
                            if(unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                            }
                        }
                        // Nulling the lists after destroying their views makes the next
                        // ArticleUtil constructed rebuild them and register an observer on its own
                        // activity.
                        usedNativeExpressADViewList = null;
                        usedNativeExpressADViewListBanner = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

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
                        if (ads.isEmpty()) return;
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
                        if (ads.isEmpty()) return;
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

    private void loadGDTAd(final int index) {
        try {
            String codeID ;
            // Index 0 gets a banner ad. Any other index gets a native express ad and its own code
            // ID.
            if (index == 0) {
                codeID = "9081222122787800";
            } else {
                codeID = "2041328142883717" ;
            }
            MLog.i("TTAD", "loadGDTAd:codeID=" + codeID);
            if (index == 0) {
                unifiedBannerView = new UnifiedBannerView(article, codeID,
                        new UnifiedBannerADListener() {
                            @Override
                            public void onNoAD(AdError adError) {
                                MLog.i("TTAD", "GDT:onNoAD");
                            }

                            @Override
                            public void onADReceive() {
                                MLog.i("TTAD", "GDT:onADReceive");
                                // The loaded view is stored in the slot for this index, and
                                // message 2 asks the handler to show it.
                                ttFeedAdList[index] = unifiedBannerView;
                                handlerScrolled.sendEmptyMessage(2);
                                // A successful load records "0" as the last platform used for this
                                // ad slot.
                                SettingHelper.getInstance().WriteItem("adArticleBannerPlatformLast", "0");
                            }

                            @Override
                            public void onADExposure() {
                                MLog.i("TTAD", "GDT:onADExposure");
                                try {
                                    // The render-success tag lets code that attaches a listener
                                    // later see that the banner has already been shown. A listener
                                    // already attached is run now.
                                    unifiedBannerView.setTag(R.id.ad_render_success, true);
                                    if (unifiedBannerView.getTag(R.id.ad_render_success_listener) != null) {
                                        ((Runnable) unifiedBannerView.getTag(R.id.ad_render_success_listener)).run();
                                    }

                                    // The banner's content is in a child WebView, which is
                                    // restyled for night mode. If none is found, nothing is
                                    // restyled.
                                    WebView webView = CommClass.getChildView(WebView.class, unifiedBannerView);
                                    MLog.i("TTAD", "GDT:找到webView");
                                    if (webView != null) {
                                        TTAdUIUtil.refreshBannerGDT(webView, article.IsNightMode);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onADClosed() {
                                MLog.i("TTAD", "GDT:onADClosed");
                            }

                            @Override
                            public void onADClicked() {
                                MLog.i("TTAD", "GDT:onADClicked");
                            }

                            @Override
                            public void onADLeftApplication() {
                                MLog.i("TTAD", "GDT:onADLeftApplication");
                            }
                        });
                unifiedBannerView.setRefresh(0);
                unifiedBannerView.loadAD();
                usedNativeExpressADViewListBanner.add(unifiedBannerView);
            } else {
                ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                NativeExpressAD nativeExpressAD = new NativeExpressAD(article, adSize, codeID, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        try {
                            // Only one ad is requested below, so the first entry is used. An empty
                            // list throws and is caught, and the slot stays unset.
                            ttFeedAdList[index] = adList.get(0);
                            handlerScrolled.sendEmptyMessage(2);
                            SettingHelper.getInstance().WriteItem("adArticleLeftWordRightImagePlatformLast", "0");
                            usedNativeExpressADViewList.add(adList.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onRenderSuccess");
                        try {
                            // The listener is run only if the code that shows this view has tagged
                            // one already. Otherwise the render is only logged.
                            if (adView.getTag(R.id.ad_render_success_listener) != null) {
                                ((Runnable) adView.getTag(R.id.ad_render_success_listener)).run();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADLeftApplication");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        MLog.i("TTAD", "GDT:onNoAD,adError=" + adError.getErrorMsg());
                    }
                });
                nativeExpressAD.setVideoOption(CommClass.getVideoOption());
                nativeExpressAD.setMinVideoDuration(5);    // 视频素材的最小时长，单位s
                nativeExpressAD.setMaxVideoDuration(60);  // 视频素材的最大时长，单位s
                nativeExpressAD.loadAD(1);   //加载广告数量
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * 加载打赏列表和作者信息。
 */
    public void showReward() {
        if (this.article.youngMode) {
            return;
        }
        // An article ID containing "-" never loads rewards or author info.
        if (artID.contains("-")) {
            return;
        }

        if (!NetworkManager.isConnection()) {
            return;
        }

        // Only one load runs at a time; a call while one is in flight returns at once.
        if (loadingReward) {
            return;
        }
        loadingReward = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh model is created on each load and then filled step by step. If any
                    // step throws, the fields after it keep their defaults, but the reward list
                    // already read is kept.
                    rewardModel = new RewardModel();

                    //1.加载打赏列表
                    String url = article.getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=gettipuserlist&dn=8&id=0&aid=" + artID;
                    String returnValue = RequestServerUtil.GetDataStringWithHost(url, false);
                    // An empty reply or the string "-2000" counts as no data, and the list step is
                    // skipped.
                    if (!TextUtils.isEmpty(returnValue) && !returnValue.equals("-2000")) {
                        JSONObject object = new JSONObject(returnValue);

                        if (object.getInt("status") == 1) {
                            List<RewardModel.RewardUserModel> userModels = JSON.parseArray(object.getString("userlist"), RewardModel.RewardUserModel.class);
                            rewardModel.setCount(object.getInt("count"));
                            rewardModel.setUserModels(userModels);
                        }
                    }

                    //2.加载文档作者的信息
                    url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=other&op=ginf&reqType=java&uid=" + currArtUserID;
                    // Photo and name come from fields already held, so they are set even when the
                    // author request below fails.
                    rewardModel.setUserPhoto(userPhoto);
                    rewardModel.setUsername(username);

                    returnValue = RequestServerUtil.GetDataString(url, false);
                    if (!TextUtils.isEmpty(returnValue) && !returnValue.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(returnValue);

                        JSONArray jsonArray = jsonObj.getJSONArray("NAItem");

                        // Only the first entry is read. An empty array throws here, which leaves
                        // the description, verification and follow fields at their defaults.
                        JSONObject obj = jsonArray.getJSONObject(0);

                        String userDesc = StringUtil.htmlDecode(Uri.decode(obj.getString("UDesc"))).trim();
                        rewardModel.setDesc(userDesc);

                        String userDegree = obj.getString("UDegree");
                        String isFollow = obj.getString("isFollow");

                        rewardModel.setIsProfessionVerify(obj.getInt("isprofessionverify"));
                        rewardModel.setProfessionVerifyInfo(Uri.decode(obj.getString("professionverifyinfo")));

                        rewardModel.setIsInterestVerify(obj.getInt("isinterestverify"));
                        rewardModel.setInterestVerifyInfo(Uri.decode(obj.getString("interestverifyinfo")));

                        // The status is also kept in a field on this object, besides the model.
                        organizationVerifyStatus = obj.getInt("organizationverifystatus");
                        rewardModel.setOrganizationVerifyStatus(organizationVerifyStatus);
                        rewardModel.setOrganizationVerifyInfo(Uri.decode(obj.getString("organizationverifyinfo")));

                        // Only the exact value "1" marks the author as followed; anything else
                        // leaves the model's default.
                        if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                            rewardModel.setFollowed(true);
                        }

                        if (!TextUtils.isEmpty(userDegree)) {
                            // A non-numeric degree throws here and skips the optional
                            // public-account fields, the original count and the user ID below.
                            rewardModel.setDegree(Integer.parseInt(userDegree));
                        }

                        if (obj.has("weixinpublicnickname")) {
                            String weixinpublicnickname = Uri.decode(obj.getString("weixinpublicnickname"));
                            rewardModel.setWeixinpublicnickname(weixinpublicnickname);
                        }

                        if (obj.has("weixinpubliccode")) {
                            String weixinpubliccode = obj.getString("weixinpubliccode");
                            rewardModel.setWeixinpubliccode(weixinpubliccode);
                        }

                        if (obj.has("originalnum")) {
                            int originalnum = obj.getInt("originalnum");
                            rewardModel.setOriginalnum(originalnum);
                        }

                        rewardModel.setUserID(currArtUserID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs on success and on every failure, so another load can start, and
                    // the handler always gets message 2 to redraw with whatever was filled in.
                    loadingReward = false;
                    handlerScrolled.sendEmptyMessage(2);
                }
            }
        });
    }

    public List<MoreArticleModel> getMoreArticleModels() {
        return moreArticleModels;
    }

    /**
     * 重新加载文档头部信息。
     */
    private void showDocumentHead() {
        try {
            tvDocumentName.setText(articleModel.getLocalDocumentName());
            tvDocumentSize.setText(FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()));

            int artType = articleModel.getArtType();
            switch (artType) {
                // Types 51 to 56 each pick a file-type icon. Any other type keeps the icon already
                // shown.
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

            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
            // The download record is looked up by the first article ID parsed as a long. A
            // non-numeric ID throws, and the catch below leaves the name, size and icon set but
            // the download label and bar unchanged.
            DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
            if (downloadDocumentModel != null) {
                // The record's title and size are written into the model only after the text views
                // were filled from it, so they show on the next call to this method, not this one.
                articleModel.setLocalDocumentName(downloadDocumentModel.getTitle());
                articleModel.setLocalDocumentSize(downloadDocumentModel.getFileSize());
                // Stored progress is a fraction, scaled and truncated to a whole percent: 0.42
                // gives 42, and 0.999 gives 99.
                updateDownloadProgress(downloadDocumentModel.getDownloadStatus(), (int) (downloadDocumentModel.getDownloadProgress() * 100));
            } else {
                // With no download record, the label offers to view the document and the bar is
                // shown full.
                tvDownload.setText("查看原文档");
                pbDownloadDocument.setProgress(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * 更新下载进度。
 */
    private void updateDownloadProgress(int downloadStatus, int percent) {
        try {
            switch (downloadStatus) {
                // Status 1 shows the offline label with the given percent.
                case 1:
                    tvDownload.setText("离线中...");
                    pbDownloadDocument.setProgress(percent);
                    break;
                case 3:
                    pbDownloadDocument.setProgress(100);
                    tvDownload.setText("查看原文档");
                    break;
                // Status 3 and every other status show a full bar and the view label. The percent
                // is ignored.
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
     * Must run after article and itent are set, since both are dereferenced here. The whole body
     * shares one try block, so any exception stops the remaining lookups and listeners. The fields
     * after that point stay null and the error is only printed.
     */
    public void initControl(View viewArticle){
        try {
            // Needs article to be non-null, and it is dereferenced before any view is found.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(article.getContext());
            viewItem = viewArticle;
            tvTextCount = (TextView) viewArticle.findViewById(R.id.tv_text_count);
            rlExport = (RelativeLayout) viewArticle.findViewById(R.id.rl_export);
            rlExport.setOnClickListener(v -> onRlExportClicked());
            ivExport = (ImageView) viewArticle.findViewById(R.id.iv_export);
            tvExport = viewArticle.findViewById(R.id.tv_export);
            tvExportDoc = viewArticle.findViewById(R.id.tv_export_doc);
            tvExportDoc.setOnClickListener(v -> exportArticle());
            svList = viewArticle.findViewById(R.id.sv_list);
            articleListView = viewArticle.findViewById(R.id.listView);
            header = viewArticle.findViewById(R.id.rl_article_util_head);
            tvVerifyInfo = viewArticle.findViewById(R.id.tv_verify_info);
            ivVerifyIcon = viewArticle.findViewById(R.id.iv_verify_icon);
            // The adapter receives the articleUtilModels reference as it is at this moment.
            articleUtilAdapter = new ArticleUtilAdapter(article, articleUtilModels, this);
            articleListView.setAdapter(articleUtilAdapter);
            articleListView.setLayoutManager(new LinearLayoutManager(article));

            rvComment = viewArticle.findViewById(R.id.rv_comment);
            rvComment.setLayoutManager(new LinearLayoutManager(article));
            articleCommentAdapter = new ArticleCommentAdapter(article, this);
            rvComment.setAdapter(articleCommentAdapter);

            // Lowercased once here so the comparisons below can use lowercase literals. If the
            // "art" extra is missing, the call throws and the rest of this method is skipped.
            artFromPage = itent.getStringExtra("art").toLowerCase();
            cid = itent.getStringExtra("cid");
            categoryID = itent.getStringExtra("categoryID");
            homePageToList = itent.getStringExtra("homePageToList");

            offlineUtil = new OffLineUtility(article);
            offlineUtil.setClassID(cid);

            myWebViewArt = (AvalonWebView) header.findViewById(R.id.webviewArt);
            llWv = (LinearLayout) header.findViewById(R.id.ll_wv);
            llDocument = (LinearLayout) header.findViewById(R.id.ll_document);
            rlDocumentInfo = (RelativeLayout) header.findViewById(R.id.rl_document_info);
            ivDocumentIcon = (ImageView) header.findViewById(R.id.iv_document_icon);
            tvDocumentName = (TextView) header.findViewById(R.id.tv_document_name);
            tvDocumentSize = (TextView) header.findViewById(R.id.tv_document_size);
            flOpen = (FrameLayout) header.findViewById(R.id.fl_open);
            vDividerDocument = header.findViewById(R.id.v_divider_document);
            tvTextTip = (TextView) header.findViewById(R.id.tv_text_tip);
            pbDownloadDocument = (ProgressBar) header.findViewById(R.id.pb_download_document);
            tvDownload = (TextView) header.findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDocument();
                    article.isMyArticle();
                }
            });
            rlPrint = (RelativeLayout) viewArticle.findViewById(R.id.rl_print);
            ivPrint = viewArticle.findViewById(R.id.iv_print);
            tvPrint = viewArticle.findViewById(R.id.tv_print);
            rlPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    article.isMyArticle();
                    print();
                }
            });
            // Runs after the print and export views above are looked up. Moving it above those
            // lookups would run it while those fields are still unset.
            checkShowPrintExport();
            llTipUnSync = (LinearLayout) header.findViewById(R.id.ll_tip_un_sync);
            tvTipUnSync1 = (TextView) header.findViewById(R.id.tv_tip_un_sync_1);
            tvTipUnSync2 = (TextView) header.findViewById(R.id.tv_tip_un_sync_2);
            tvTipUnSync3 = (TextView) header.findViewById(R.id.tv_tip_un_sync_3);

            myWebViewArt.setFocusableInTouchMode(true);
            myWebViewArt.setFocusable(true);
            myWebViewArt.setWebViewClient(new WebViewClient() {
                private boolean mLastLoadFailed = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    try {
                        if (StringUtil.isHttpOK(url)) {
                            String userID = SettingHelper.getInstance().ReadItem("userid");
                            if (getArticleModel() != null) {
                                // Links on the app's own domain are routed by the marker they
                                // contain, tested in this order. The first marker found wins, and
                                // a link with no marker opens in the in-app browser.
                                if (CommClass.testIsSelfDomain(url)) {
                                    if (url.contains("#open_in_app_vip")) {
                                        // In young mode the VIP, file-clear and verify-center
                                        // links are swallowed. The other markers below are not
                                        // checked against young mode.
                                        if (article.youngMode) {
                                            return true;
                                        } else {
                                            article.startActivity(VipDetailsActivity.class);
                                        }
                                    } else if (url.contains("#open_in_app_fileclear")) {
                                        if (article.youngMode) {
                                            return true;
                                        } else {
                                            article.startActivity(FileClearActivity.class);
                                        }
                                    } else if (url.contains("#open_in_app_verifycenter")) {
                                        if (article.youngMode) {
                                            return true;
                                        } else {
                                            article.startActivity(VerifyCenterActivity.class);
                                        }
                                    } else if (url.contains("#open_in_app_orgpurse")) {
                                        article.startActivity(OrganizationWithdrawActivity.class);
                                    } else if (url.contains("#open_in_app_article_")) {
                                        // 21 is the length of "#open_in_app_article_". Everything
                                        // after the marker is taken as the ID, so
                                        // "...#open_in_app_article_123" gives "123".
                                        int intStart = url.indexOf("#open_in_app_article_") + 21;
                                        String strItemID = url.substring(intStart, url.length());
                                        Intent intent = new Intent();
                                        intent.putExtra("art", "hslibrary");
                                        intent.putExtra("artID", strItemID);
                                        intent.putExtra("itemid", strItemID);
                                        // The article is opened with the fixed cid "-60" and
                                        // "hslibrary" as its source page.
                                        intent.putExtra("cid", "-60");
                                        intent.putExtra("fatherActivityName", "");
                                        intent.putExtra("cFrom", "search");
                                        intent.setClass(article, Article.class);
                                        ArticleLaunchUtil.INSTANCE.launch(article, intent, -1);
                                    } else if (url.contains("#open_in_app_ebook_")) {
                                        // 19 is the length of "#open_in_app_ebook_". For example,
                                        // "...#open_in_app_ebook_88" gives "88".
                                        int intStart = url.indexOf("#open_in_app_ebook_") + 19;
                                        String strItemID = url.substring(intStart, url.length());
                                        Intent intent = new Intent();
                                        intent.setClass(article, BookDetailsActivity.class);
                                        intent.putExtra("producttype", 1);
                                        // A non-numeric ID makes parseLong throw. The outer catch
                                        // then returns true, so the link is consumed and nothing
                                        // opens.
                                        intent.putExtra("productid", Long.parseLong(strItemID));
                                        article.startActivity(intent);

                                    } else if (url.contains("#open_in_app_bookstore_class_")) {
                                        // 29 is the length of "#open_in_app_bookstore_class_". For
                                        // example, "...#open_in_app_bookstore_class_3000" gives
                                        // "3000".
                                        int intStart = url.indexOf("#open_in_app_bookstore_class_") + 29;
                                        String strItemID = url.substring(intStart, url.length());
                                        if (strItemID.equals("3000")) {
                                            article.startActivity(FreeBookRootActivity.class);
                                        } else if (strItemID.equals("-5000")) {
                                            // The store is started first, then every other
                                            // activity is finished. The list is started last, so
                                            // it sits over the store.
                                            article.startActivity(BookStoreActivity.class);
                                            MyActivityManager.getInstance().finishAllActivityExcept(BookStoreActivity.class);
                                            Intent intent = new Intent();
                                            intent.putExtra("classname", "限时特价");
                                            intent.putExtra("type", 2);
                                            intent.setClass(article, BooksListActivity.class);
                                            article.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(article, BookStoreActivity.class);
                                            // Any ID other than the two handled above must parse
                                            // as an int. Otherwise the outer catch consumes the
                                            // link and nothing opens.
                                            intent.putExtra("initialFragmentClassID", Integer.parseInt(strItemID));
                                            article.startActivity(intent);
                                            // Here the finish comes after the store is started, so
                                            // the store itself is kept.
                                            MyActivityManager.getInstance().finishAllActivityExcept(BookStoreActivity.class);
                                        }

                                    } else if (url.contains("#open_in_app_member_activity")) {
                                        article.startActivity(VipPromoteActivity.class);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(article, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.startActivity(intent);
                                    }
                                } else {
                                    // A link to another domain opens directly only when the
                                    // current user is the article's author. Anyone else sees the
                                    // URL warning screen first.
                                    if (userID.equals(getArticleModel().getAuthorUserID())) {
                                        Intent intent = new Intent();
                                        intent.setClass(article, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(article, URLWarningActivity.class);
                                        intent.putExtra("content", url);
                                        article.startActivity(intent);
                                    }
                                }
                            }
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures still report the URL as handled, so the WebView never navigates
                        // after an exception here.
                        return true;
                    }
                }
            });
            vDivider = viewArticle.findViewById(R.id.v_divider);

            layoutComment = viewArticle.findViewById(R.id.layout_comment);
            etComment = viewArticle.findViewById(R.id.et_comment);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is the key of the comment draft being edited, and "-1" is set below
                    // for the article-level comment. Each edit stores the full text under that key
                    // so the draft can be restored when the box reopens.
                    if (etComment.getTag() != null) {
                        String key = (String) etComment.getTag();
                        commentMap.put(key, s.toString());
                    }
                    // Removing before posting debounces the count. It runs once, 100 ms after the
                    // last change, rather than on every keystroke.
                    etComment.removeCallbacks(countTextRunnable);
                    etComment.postDelayed(countTextRunnable, 100);
                }
            });

            // These callbacks use rlBlock, layoutComment and layoutOperation, which are assigned
            // further down. That only works because the callbacks fire after this method has
            // finished.
            KeyboardWatcher keyboardWatcher = new KeyboardWatcher(article.findViewById(android.R.id.content));
            keyboardWatcher.addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    // The overlay is shown while the keyboard is open so that a tap outside the
                    // input can dismiss it.
                    rlBlock.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    // Closing the keyboard always collapses the comment input back to the
                    // operation bar and drops focus. This happens whether or not a draft is
                    // present.
                    layoutComment.setVisibility(View.GONE);
                    layoutOperation.setVisibility(View.VISIBLE);
                    etComment.clearFocus();
                    rlBlock.setVisibility(View.GONE);
                }
            });

            vsExportPreview = viewArticle.findViewById(R.id.vs_export_preview);

            rlBlock = viewArticle.findViewById(R.id.rl_block);
            rlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay hides itself before calling CommClass.hindInput, so it is gone
                    // even if the keyboard-closed callback does not fire.
                    rlBlock.setVisibility(View.GONE);
                    CommClass.hindInput(true, article, rlBlock);
                }
            });
            btnAppear = viewArticle.findViewById(R.id.btn_appear);
            btnAppear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discuss();
                }
            });
            layoutOperation = viewArticle.findViewById(R.id.layout_operation);
            tvDiscussText = viewArticle.findViewById(R.id.tv_discuss_text);
            // In young mode the prompt text is replaced and shrunk to 12dp, and its click handler
            // below does nothing.
            if (article.youngMode) {
                tvDiscussText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                tvDiscussText.setText("青少年模式不支持评论");
            }
            tvDiscussText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (article.youngMode) {
                        return;
                    }
                    StatManager.INSTANCE.statPage("a29-p0", article.getStatCode());
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    etComment.setHint("优质评论会获得更多点赞哦~");
                    // "-1" is the draft key for a comment on the article itself. A saved draft is
                    // restored, otherwise the box is cleared.
                    etComment.setTag("-1");
                    if (commentMap.containsKey("-1")) {
                        String content = commentMap.get("-1");
                        etComment.setText(content);
                    } else {
                        etComment.setText("");
                    }
                    // Posted so it runs after this click returns, once the comment layout is
                    // visible and the field has requested focus.
                    tvDiscussText.post(() -> CommClass.hindInput(false, article, etComment));
                }
            });
            ivCollect = viewArticle.findViewById(R.id.iv_collect);
            ivShare = viewArticle.findViewById(R.id.iv_share);
            ivEdit = viewArticle.findViewById(R.id.iv_edit);
            rlCollect = viewArticle.findViewById(R.id.rl_collect);
            tvCollectCount = viewArticle.findViewById(R.id.tv_collect_count);
            rlEdit = viewArticle.findViewById(R.id.rl_edit);
            tvEdit = viewArticle.findViewById(R.id.tv_edit);
            rlShare = viewArticle.findViewById(R.id.rl_share);
            tvShare = viewArticle.findViewById(R.id.tv_share);
            rlEdit.setOnClickListener(v -> {
                CheckUserStatusUtil.INSTANCE.check(article, 1, false, () -> {
                    article.checkCanEdit();
                });
            });
            rlShare.setOnClickListener(v -> {
                article.showMoreDialog(true);
            });
            rlCollect.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a5-p0-b13");
                article.collect();
            });
            flBottomTab = viewArticle.findViewById(R.id.fl_bottom_tab);

            tvCommentRule = viewArticle.findViewById(R.id.tv_comment_rule);
            SpannableStringBuilder commentSpannableStringBuilder = new SpannableStringBuilder("请遵守用户");
            // The colour is an opaque ARGB value, and the span carries its own click handler that
            // opens the comment agreement page.
            commentSpannableStringBuilder.append(TextColorSpan.getTextSpan("《评论公约》", 0xFF576B95, view -> {
                Intent intent = new Intent();
                intent.setClass(article, BrowserActivity.class);
                intent.putExtra("frompage", "commentagreement");
                article.startActivity(intent);
            }));

            tvCommentRule.setText(commentSpannableStringBuilder);
            // Without a movement method, taps on the clickable span are not delivered.
            tvCommentRule.setMovementMethod(new LinkMovementMethod());

            btn_copy = (Button) viewArticle.findViewById(R.id.btn_copy);
            layout_rel_loading = (RelativeLayout) viewArticle.findViewById(R.id.layout_rel_loading);
            // The loading layer starts visible, and the list is set invisible at the end of this
            // method.
            layout_rel_loading.setVisibility(View.VISIBLE);

            txt_username = header.findViewById(R.id.txt_username);
            txt_groupname = (TextView) header.findViewById(R.id.txt_groupname);

            txt_source = (TextView) header.findViewById(R.id.txt_source);
            txt_source2 = (TextView) header.findViewById(R.id.txt_source2);
            textview_line = (TextView) header.findViewById(R.id.textview_line);
            viewPagerPPT = (ViewPager) header.findViewById(R.id.viewPagerPPT);
            layoutPPT = (RelativeLayout) header.findViewById(R.id.layoutPPT);
            txtPPTNum = (TextView) header.findViewById(R.id.txtPPTNum);


            imgPrivate = (ImageView) header.findViewById(R.id.imgPrivate);
            imgOriginal = (ImageView) header.findViewById(R.id.imgOriginal);

            layoutCircleArtPermisson = (LinearLayout) header.findViewById(R.id.layoutCircleArtPermisson);
            imgCirclePrivate = (ImageView) header.findViewById(R.id.imgCirclePrivate);
            txtCircleArtPermisson = (TextView) header.findViewById(R.id.txtCircleArtPermisson);


            textview_line.setVisibility(View.GONE);


            txt_source.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Type 0 opens the original source URL in the in-app browser. Any other value
                    // opens the saver's home page instead, which is blocked in young mode.
                    if (iTxtSourceClickType == 0) {
                        if (NetworkManager.isConnection()) {
                            Intent intent = new Intent();
                            intent.setClass(article, BrowserActivity.class);
                            intent.putExtra("frompage", "ArticleUtil");
                            intent.putExtra("url", strFromUrl);
                            MLog.d("strFromUrl", "查看原文地址: " + strFromUrl);
                            article.startActivity(intent);
                        } else {
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    } else {
                        if (article.youngMode) {
                            return;
                        }
                        // The home page opens only when reached from read history or when cid is
                        // set and not "-50". Otherwise the click does nothing.
                        if ((!TextUtils.isEmpty(article.strIsFromReadHistory)) || (cid != null && !cid.equals("-50"))) {
                            if (NetworkManager.isConnection()) {
                                Intent intent = new Intent();
                                intent.putExtra("userID", article.strSaverUserID);
                                intent.putExtra("homePageToList", "true");
                                intent.setClass(article, UserHomePageActivity.class);
                                article.startActivity(intent);
                                article.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                                SetPageFocusable();
                            } else {
                                article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                        }
                    }
                }
            });

            txt_source2.setOnClickListener(v -> toUserHomePage());
            txt_savedate = (TextView) header.findViewById(R.id.txt_savedate);
            txt_arttit = (TextView) header.findViewById(R.id.txt_arttit);

            txt_arttit.setOnLongClickListener(v -> {
                CommClass.setClipboardText(txt_arttit.getText().toString(), "");
                article.ShowTiShi("复制成功", 3000);
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs after the copy.
                return false;
            });
            txt_ReadNum = (TextView) header.findViewById(R.id.txt_ReadNum);
            txt_SaverNum = (TextView) header.findViewById(R.id.txt_SaverNum);
            layout_rel_userinfo = (RelativeLayout) header.findViewById(R.id.layout_rel_userinfo);
            layout_rel_userinfo_click = (RelativeLayout) header.findViewById(R.id.layout_rel_userinfo_click);
            txt_rel_userinfo_line = (TextView) header.findViewById(R.id.txt_rel_userinfo_line);


            imageuser = (ImageView) header.findViewById(R.id.imageuser);
            imgCircleICO = (ImageView) header.findViewById(R.id.imgCircleICO);
            imageuser.setOnClickListener(v -> toUserHomePage());

            // bIsMyselfArt is true only for the mylibrary, mylibrarynotice, searchart and
            // folderlist sources. An empty source and every other value give false. Among those,
            // only offlineart hides the user info row and shows the divider line.
            if (artFromPage.equals("") || (!(artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist")))) {
                bIsMyselfArt = false;
                if (artFromPage.equals("hslibrary")) {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                } else if (artFromPage.equals("offlineart")) {
                    layout_rel_userinfo.setVisibility(View.GONE);
                    textview_line.setVisibility(View.VISIBLE);
                } else {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                }
            } else {
                bIsMyselfArt = true;
            }

            // This holds only for the mysingledownload source, when the saver is empty or is the
            // current user. In that case the avatar is hidden.
            boolean isSelfDownload = (artFromPage.equals("mysingledownload") && (article.strSaverUserID.equals("") || article.userID.equals(article.strSaverUserID)));
            if (isSelfDownload) {
                //自己下载的普通笔记
                imageuser.setVisibility(View.GONE);
            }


            // Page scripts reach this bridge by the name "AliansBridge", so renaming it breaks
            // those calls.
            myWebViewArt.addJavascriptInterface(new ArticleJsBridge(this), "AliansBridge");
            // checkSelectOnScroll is debounced to 100 ms after the last scroll. The other checks
            // run on every scroll event with the updated positions.
            svList.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                svList.removeCallbacks(checkSelectOnScroll);
                svList.postDelayed(checkSelectOnScroll, 100);
                iScrollX = scrollX;
                iScrollY = scrollY;
                // iMaxScrollY is a high-water mark and never decreases while scrolling.
                if(iMaxScrollY < iScrollY) {
                    iMaxScrollY = iScrollY;
                }
                checkShowOwnerDetail();
                checkSaveReadPosition();
                checkLoadAd();
            });
            // INVISIBLE rather than GONE keeps the list's layout space while the loading layer is
            // shown.
            svList.setVisibility(View.INVISIBLE);
            setHeaderFontSize(article.FontSize);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void playKgMusicInternal(String artID, String kgAudioIDs) {
        article.runOnUiThread(() -> {
                    if (SpeechFloatManager.INSTANCE.isSpeeching()) {
                        article.ShowTiShi("请先结束文章朗读，再播放音乐！");
                    }
                }
        );
    }

    private void onRlExportClicked() {
        // Articles of type 7 use the map export path instead of the export dialog.
        if (articleModel.getArtType() == 7) {
            exportMapClicked();
        } else if (isDocument()) {
            // VIP users with a document article see the unsupported notice at once. Others get the
            // export dialog, where each option asks for a purchase first.
            if (CommClass.isVip()) {
                ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            } else {
                showExportDialog();
            }
        } else {
            showExportDialog();
        }
    }

    private void showExportDialog() {
        try {
            View view = LayoutInflater.from(article).inflate(R.layout.dialog_article_export, null);

            final Dialog dialog = new Dialog(article, R.style.pop_bottom_dialog);
            dialog.setContentView(view);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);

            FrameLayout flContainer = view.findViewById(R.id.fl_container);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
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

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onRlExportImageClicked() {
        try {
            if (!CommClass.isVip()) {
                // Document and XMind articles report a different purchase source code than
                // ordinary articles.
                int sourceCode = (isDocument() || isXMind()) ? 271 : 268;
                // After a successful purchase, the button re-enters this method, so the VIP check
                // runs again before exporting.
                new BuyVipDialog(article, sourceCode, new ChannelInfoModel("a1-13", artID, "")).setSuccessShowButton("立即导出", v -> onRlExportImageClicked()).show();
                return;
            }


            if (isDocument()) {
                ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
                return;
            }


            ExportDialog exportDialog = new ExportDialog.Builder("生成长图", "正在加载文章，请稍后…", "文章内容较多时，可能等待时间稍长", "保存成功", "图片已保存到手机相册", "", "", "", "取消", article).build();
            // The dialog cannot be dismissed from outside. Cancelling goes through its own button,
            // which triggers the interrupt below.
            exportDialog.setCancelable(false);
            exportDialog.show();

            CancelableRunnable export = new CancelableRunnable() {
                @Override
                public void run() {
                    MLog.i("导出长图", "start-->");
                    wvExport.evaluateJavascript("getBodyHeight();", value -> {
                        try {
                            MLog.i("导出长图", "getBodyHeight=" + value);
                            // getBodyHeight reports dp, so it is converted to px before being
                            // compared with the WebView's px height. A non-numeric result throws
                            // and is caught below.
                            int bodyHeightPX = DensityUtil.dip2px(article, Float.valueOf(value));
                            int paddingTopPX = DensityUtil.dip2px(article, 40);
                            int paddingBottomPX = DensityUtil.dip2px(article, 60);
                            int pageHeightPX = wvExport.getMaxHeight();
                            // Used only in the log line below.
                            int maxHeightPX = paddingTopPX + pageHeightPX + paddingBottomPX;
                            int imageCount;
                            if (bodyHeightPX % pageHeightPX > 0) {
                                // Round up so a partial last page still gets its own image: a 2500
                                // px body with 1000 px pages gives 2 full pages plus 500 px, so 3
                                // images. A page height of 0 throws here and is caught below.
                                imageCount = bodyHeightPX / pageHeightPX + 1;
                            } else {
                                imageCount = bodyHeightPX / pageHeightPX;
                            }


                            if (imageCount > 1) {
                                // Values passed to the page script are in dp, so px amounts are
                                // converted first. The placeholder height is set only when there
                                // is more than one image.
                                wvExport.loadUrl("javascript:setPlaceHeight(" + DensityUtil.px2dip(article, 20000) + ");");
                                tvPageNumber.setVisibility(View.VISIBLE);
                            } else {
                                wvExport.loadUrl("javascript:setPlaceHeight(" + 0 + ");");
                                tvPageNumber.setVisibility(View.GONE);
                            }

                            MLog.i("导出长图", "contentHeight=" + bodyHeightPX + ",imageHeight=" + maxHeightPX + ",pageHeight=" + pageHeightPX + ",imageCount=" + imageCount);


                            String categoryPath;
                            // The choice of directory decides where files go. With useNewDir,
                            // images go to app-specific storage and are then copied through the
                            // media API. Otherwise they are written directly to the public DCIM
                            // folder.
                            if (LocalStorageUtil.useNewDir) {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    categoryPath = article.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                                } else {
                                    categoryPath = article.getFilesDir().getAbsolutePath();
                                }
                            } else {
                                categoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            }
                            // One timestamp base is shared by every page of this export, and pages
                            // get the suffix _1, _2, and so on.
                            String fileName = "img_" + System.currentTimeMillis();

                            List<File> imageList = new ArrayList();

                            tvPageNumber.setText("1/" + imageCount);
                            // The runnable itself is passed along so every page can check whether
                            // it has been interrupted.
                            exportImagePerPage(0, imageCount, imageList, paddingTopPX, paddingBottomPX, pageHeightPX, categoryPath, fileName, bodyHeightPX, exportDialog, this, () -> {
                                MLog.i("导出长图", "导出失败结束");

                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }

                                article.runOnUiThread(() -> {
                                    article.ShowTiShi("生成失败", 3000);
                                });

                            }, () -> {
                                MLog.i("导出长图", "导出取消结束");
                                // 删除临时图
                                for (int i = 0; i < imageList.size(); i++) {
                                    imageList.get(i).delete();
                                }
                            }, () -> article.runOnUiThread(() -> {
                                MLog.i("导出长图", "导出成功结束");
                                if (imageCount > 1) {
                                    exportDialog.onSuccess("由于文章过长，已分为" + imageCount + "张图片保存", "图片已保存到手机相册");
                                } else {
                                    exportDialog.onSuccess("保存成功", "图片已保存到手机相册");
                                }

                                for (int i = 0; i < imageList.size(); i++) {
                                    // Asks the media scanner to index each saved file so it
                                    // appears in the gallery.
                                    article.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageList.get(i))));
                                }
                            }));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            };

            // 点击取消
            exportDialog.setOnCancelListener(dialog -> export.interrupt());

            prepareExportWebView(export, () -> {
                article.ShowTiShi("生成失败", 3000);
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Schedules the capture of one page. Pages are handled strictly one after another, never in
     * parallel.
     */
    private void exportImagePerPage(int position, int imageCount, List<File> imageList, int paddingTopPX, int paddingBottomPX, int pageHeightPX, String categoryPath, String fileName, int unreadHeightPX, ExportDialog exportDialog, CancelableRunnable export, Runnable fail, Runnable cancel, Runnable success) {
        if (position >= imageCount) {
            return;
        }

        // Each capture waits one second, giving the scroll posted for the previous page time to
        // take effect first. When position reaches imageCount nothing is scheduled, so with
        // imageCount 0 no callback runs.
        wvExport.postDelayed(() -> exportPage(position, imageCount, exportDialog, export, cancel, fail, unreadHeightPX, pageHeightPX, paddingTopPX, paddingBottomPX, categoryPath, fileName, imageList, success), 1000);
    }

    /**
     * 导出webview 一屏内容
     */
    public void exportPage(int position, int imageCount, ExportDialog exportDialog, CancelableRunnable export, Runnable cancel, Runnable fail, int unreadHeightPX, int pageHeightPX, int paddingTopPX, int paddingBottomPX, String categoryPath, String fileName, List imageList, Runnable success) {
        int currentShowPage = position + 1;
        MLog.i("导出长图", "正在导出" + currentShowPage + "/" + imageCount);

        exportDialog.setLoadingText("正在生成 " + currentShowPage + "/" + imageCount);

        // Cancel is checked before capture, after cropping and after saving. At each point
        // cancel.run() deletes the files already in imageList.
        if (export.interrupted()) {
            MLog.i("导出长图", "取消保存1");
            cancel.run();
            return;
        }
        MLog.i("导出长图", "生成bitmap开始");
        // The WebView's parent is captured rather than the WebView itself, so the top and bottom
        // padding cropped below are part of the bitmap.
        Bitmap bm = ImageUtil.getBitmapByCanvas((View) wvExport.getParent());

        if (bm == null) {
            MLog.i("导出长图", "生成失败");
            fail.run();
            return;
        }

        MyApplication.executeInThreadPool(() -> {
            try {
                MLog.i("导出长图", "生成bitmap结束");

                Bitmap exportBitmap = bm;
                // On the final page of a multi-page export, only the top padding plus the
                // remaining content is kept, and the bottom padding strip is appended. For
                // example, with 300 px left, the top strip is paddingTop + 300 px tall. A
                // single-image export always keeps the full capture.
                if (unreadHeightPX < pageHeightPX && imageCount > 1) {
                    Bitmap dividerTopBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), paddingTopPX + unreadHeightPX);
                    Bitmap dividerBottomBitmap = Bitmap.createBitmap(bm, 0, bm.getHeight() - paddingBottomPX, bm.getWidth(), paddingBottomPX);
                    // The source capture is no longer needed once both strips have been copied
                    // out.
                    bm.recycle();

                    exportBitmap = ImageUtil.mergeBitmap(Arrays.asList(dividerTopBitmap, dividerBottomBitmap), 1);
                    dividerTopBitmap.recycle();
                    dividerBottomBitmap.recycle();
                }

                if (export.interrupted()) {
                    exportBitmap.recycle();

                    MLog.i("导出长图", "取消保存2");
                    cancel.run();
                    return;
                }

                // For example, this gives <dir>/img_<millis>_2.jpg for the second page.
                String categoryName = categoryPath + File.separator + fileName + "_" + (position + 1) + ".jpg";
                File file = new File(categoryName);
                file.getParentFile().mkdirs();
                ImageUtil.saveImageJpg(exportBitmap, categoryName);
                if (LocalStorageUtil.useNewDir) {
                    ImageUtil.saveImageToMediaApi29(article, file, fileName);
                }
                // A file is added only after it is saved, so the fail and cancel callbacks delete
                // only files that were written.
                imageList.add(file);
                MLog.i("导出长图", "保存本地结束:" + categoryName);


                if (export.interrupted()) {
                    MLog.i("导出长图", "取消保存3");
                    cancel.run();
                    return;
                }

                // Success is reported only when at least one page was saved. Otherwise the export
                // counts as a failure.
                if (position == imageCount - 1) { //当前为最后一张图
                    if (imageList.size() > 0) {
                        success.run();
                    } else {
                        fail.run();
                    }
                    return;
                } else {
                    MLog.i("导出长图", "滚动到下一屏");
                    article.runOnUiThread(() -> {
                        wvExport.loadUrl("javascript:window.scrollBy(0," + DensityUtil.px2dip(article, pageHeightPX) + ");");
                    });
                    // 生成下一张长图
                    exportImagePerPage(position + 1, imageCount, imageList, paddingTopPX, paddingBottomPX, pageHeightPX, categoryPath, fileName, unreadHeightPX - pageHeightPX, exportDialog, export, fail, cancel, success);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                fail.run();
            } finally {
                // Runs after every outcome and shows the number of the next page to be captured.
                article.runOnUiThread(() -> tvPageNumber.setText((position + 1 + 1) + "/" + imageCount));
            }
        });
    }

    private void onRlExportPdfClicked() {
        if (!CommClass.isVip()) {
            int sourceCode = (isDocument() || isXMind()) ? 270 : 267;
            new BuyVipDialog(article, sourceCode, new ChannelInfoModel("a1-12", artID, "")).setSuccessShowButton("立即导出", v -> onRlExportPdfClicked()).show();
            return;
        }

        if (isDocument()) {
            ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档类型暂不支持导出", "我知道了");
            return;
        }


        ExportDialog.Builder builder = new ExportDialog.Builder("导出PDF", "正在导出PDF，请稍后…", "", "导出完成", "导出的PDF可在“馆藏-我的导出”查看", "查看PDF", "导出失败", "", "", article);
        ExportModel articleExportModel = new ExportModel();
        articleExportModel.setArticleID(artID);
        articleExportModel.setExportDate(System.currentTimeMillis());
        articleExportModel.setFileType(56);

        ExportDialog exportDialog = builder.build();
        exportDialog.setCancelable(false);
        exportDialog.setExportListener(new ExportDialog.ExportListener() {
            @Override
            public void repeat() {

            }

            @Override
            public void open() {
                ClickStatUtil.stat(null, null, "52-3-76");
                FileUtil.openFile(article, articleExportModel.getLocalDocumentUrl());
            }
        });
        exportDialog.show();

        prepareExportWebView(() -> {
            MLog.i("导出pdf", "start:" + articleModel.getTitle());

            CancelableRunnable export = new CancelableRunnable() {
                @Override
                public void run() {
                    if (isDocument()) {
                        String artURL = ArticleUtil.CONTENTTYPT_ARTIURL;
                        if (CommClass.getSkinValue().equals("1")) {
                            artURL += "&skin=1";
                        }
                        MyApplication.getInstance().articleDownPdf(articleModel, artURL, articleExportModel);
                    } else {
                        wvExport.createPrintDocumentAdapter(exportDialog, true, articleExportModel);
                    }
                }
            };
            export.run();
            // 点击取消
            exportDialog.setOnCancelListener(dialog -> export.interrupt());

        }, () -> {
            article.ShowTiShi("导出失败");
        });

    }

    /**
     * Inflates the export preview only once and reuses wvExport afterwards. The bridge is
     * registered before the page loads, so the page's scripts can reach AliansBridge from their
     * first run. onFailure is always delivered on the UI thread.
     */
    private void prepareExportWebView(Runnable onLoaded,Runnable onFailure) {
        try {
            if (wvExport == null) {
                vsExportPreview.inflate();
                tvPageNumber = viewItem.findViewById(R.id.tv_page_number);
                wvExport = viewItem.findViewById(R.id.wv_export);
                wvExport.setMaxHeight(20000);
            }
            wvExport.addJavascriptInterface(new CommChange(){

                @JavascriptInterface
                public String getArticleTitle(){
                    return StringUtil.htmlDecode(articleModel.getTitle());
                }

                @JavascriptInterface
                public String GetartID() {
                    return artID;
                }

                @JavascriptInterface
                public boolean GetConnection2() {
                    return NetworkManager.isConnection();
                }

                @JavascriptInterface
                public void onLoadFinished(){
                    // Bridge methods are called on a WebView background thread, not the UI thread.
                    // The waiting loop runs in the pool so it blocks neither thread, and every
                    // loadUrl is posted back with runOnUiThread.
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            if (articleModel.getIsNewEditor() == 1) {
                                // Articles from the new editor also need the locally stored
                                // stylesheet linked into the export page.
                                article.runOnUiThread(() -> wvExport.loadUrl("javascript:addCssByLink('" + CSSInjectUtil.getCssLocalPath() + "')"));
                            }
                            //公众号文章的h1设为16px、字重400
                            if (!TextUtils.isEmpty(articleModel.getSourceUrl()) && articleModel.getSourceUrl().indexOf("mp.weixin.qq.com") > -1) {
                                article.runOnUiThread(() -> wvExport.loadUrl("javascript:addCssByStyle('#artcontent h1{font-size:16px !important;font-weight: 400;}')"));
                            }
                            // Polls every 100 ms until downloadFinished is set. If the activity is
                            // destroyed first, the task returns and neither onLoaded nor onFailure
                            // ever runs.
                            while (true) {
                                if (downloadFinished) {
                                    break;
                                }
                                if (article.isDestroyed()) {
                                    return;
                                }
                                Thread.sleep(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String strImgPath = articleModel.getLocalImgUrl();
                        // Local image paths are comma-separated and matched by position to page
                        // elements "img0", "img1", and so on. For example, "a.jpg,b.jpg" sends
                        // replaceImage('img0','a.jpg') and then replaceImage('img1','b.jpg'). A
                        // blank value makes no replacements.
                        if (!strImgPath.trim().equals("")) {
                            MLog.i("ArticleExport", "onLoadFinished:strImgPath=" + strImgPath);
                            String[] imgPathArr = strImgPath.split(",");
                            for (int i = 0; i < imgPathArr.length; i++) {
                                // The lambda needs an effectively final copy of the loop index.
                                int finalI = i;
                                article.runOnUiThread(() -> wvExport.loadUrl("javascript:replaceImage('img" + finalI + "','" + imgPathArr[finalI] + "')"));
                            }
                        }
                        // Runs onLoaded on the UI thread no sooner than one second after the
                        // replaceImage calls were queued.
                        wvExport.postDelayed(onLoaded, 1000);
                    });
                }

                @JavascriptInterface
                public void onLoadFailed(){
                    article.runOnUiThread(onFailure);
                }

                @JavascriptInterface
                public String getArticleContentForJs(){
                    try {
                        String result = getArticleContent();
                        return result;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }catch (Throwable t){
                        //其他错误忽略，返回空内容
                    }
                    return "";
                }
                @JavascriptInterface
                public String getainfo(){
                    return strArtAinfResult;
                }
                @JavascriptInterface
                public void JSLOG(String msg) {
                    MLog.d("JSLOG", msg);
                }

            }, "AliansBridge");
            // Must come after addJavascriptInterface, or the page would load without the bridge.
            wvExport.loadUrl("file:///android_asset/www/ArticleForExport.htm");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Rules: with no article model or user ID "0", both buttons are hidden. A circle article, or
     * mind-map layout (2), hides export and shows print only to VIP users and never for XMind.
     * DOCML layout (1) shows both. Unlaid-out (0) hides both.
     */
    private void checkShowPrintExport(){
        try {
            //隐藏导出、打印按钮
            if (articleModel==null||SettingHelper.getUserID().equals("0")) {
                rlPrint.setVisibility(View.GONE);
                rlExport.setVisibility(View.GONE);
                return;
            }

            if (article.getCircleArtIntentModel()!=null){
                rlExport.setVisibility(View.GONE);
                if (isXMind()) rlPrint.setVisibility(View.GONE);
                else rlPrint.setVisibility(CommClass.isVip() ? View.VISIBLE : View.GONE);
            }else{
                if (iLayoutType==1){
                    //DOCML布局
                    rlPrint.setVisibility(View.VISIBLE);
                    rlExport.setVisibility(View.VISIBLE);
                }else if (iLayoutType==2){
                    //思维导图布局
                    rlExport.setVisibility(View.GONE);
                    if (isXMind()) rlPrint.setVisibility(View.GONE);//不显示打印
                    else rlPrint.setVisibility(CommClass.isVip() ? View.VISIBLE : View.GONE);
                }else {
                    rlPrint.setVisibility(View.GONE);
                    rlExport.setVisibility(View.GONE);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Each model in the JSON array gets its own pool task. Within a task, images download one
     * after another. A file already at its cache path is reused without downloading. A failed
     * download is skipped and leaves that image's local path unset. Once all of a model's images
     * are handled, that whole model goes to the page through updatelocalimg.
     */
    final void downloadImageReceived(String jsonStr){
        MLog.i("downloadImageReceived:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) return;
        MyApplication.executeInThreadPool(() -> {
            try {
                //把下载好的图片信息通知给页面
                class Notify {
                    void notify(String result) {
                        try {
                            // Posted to the WebView because this runs on a pool thread.
                            myWebViewArt.post(() -> myWebViewArt.loadUrl("javascript:updatelocalimg(" + result + ")"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Notify notifyUtil = new Notify();
                // All tasks share this list. Each task reads and writes only the entry at its own
                // index.
                List<MindMapImageModel> list = JSON.parseArray(jsonStr, MindMapImageModel.class);
                for (int i = 0; i < list.size(); i++) {
                    final int index = i;
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            for (int j = 0; j < list.get(index).getImages().size(); j++) {
                                String strOldPath = list.get(index).getImages().get(j).getOldPath();
                                MLog.i("开始下载：" + strOldPath);
                                String strLocalPath = LocalStorageUtil.getArtImageCachePath(artID, strOldPath);

                                //如果文件不存在，下载
                                File file1 =  new File(strLocalPath);
                                if(file1.exists()){
                                    list.get(index).getImages().get(j).setLocalPath(strLocalPath);
                                }else{
                                    try {
                                        RequestParams rq = new RequestParams(list.get(index).getImages().get(j).getOldPath());
                                        rq.addHeader("Referer", "http://mobi.360doc.com");
                                        // 设置文件路径
                                        rq.setSaveFilePath(strLocalPath);
                                        file1 = x.http().getSync(rq, File.class);
                                    } catch (Throwable ex) {
                                        ex.printStackTrace();
                                        continue;
                                    }
                                    if (file1 != null && file1.exists()) {
                                        MLog.i("下载完成：" + strLocalPath);
                                        // 下载完成
                                        list.get(index).getImages().get(j).setLocalPath(strLocalPath);
                                        String strFolderSize = SettingHelper.getInstance().ReadItem("localCacheSize");
                                        if(strFolderSize==null){
                                            strFolderSize = "0";
                                        }
                                        // The running cache size is kept as a float string, so
                                        // "1024.0" plus a 2048-byte file is stored as "3072.0". A
                                        // missing value counts as 0. Only fresh downloads add to
                                        // it; cached files do not.
                                        float fSize = Float.parseFloat(strFolderSize) + file1.length();
                                        SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(fSize));
                                    }
                                }
                            }
                            notifyUtil.notify(JSON.toJSONString(list.get(index)));
                        }catch (Throwable t){
                            throw rethrow$(t);
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Ignored unless the export dialog is still showing. The result must be a
     * "data:image/png;base64" data URI, and the base64 payload is the text after its first comma.
     * With useNewDir, the image is written as .jpg into the app's pictures directory (external if
     * mounted, otherwise internal) and then handed to the media store. Otherwise a .png goes to
     * public DCIM and a media-scan broadcast makes it visible. Dialog updates are posted back to
     * the UI thread.
     */
    final void onReceiveExportResult(String result){
        try {
            if (exportMindMapDialog != null && exportMindMapDialog.isShowing()) {
                if (TextUtils.isEmpty(result)||!result.startsWith("data:image/png;base64")) {
                    exportMindMapDialog.onFail();
                    return;
                }
                MyApplication.executeInThreadPool(() -> {
                    if (LocalStorageUtil.useNewDir){
                        File filesDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                                article.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : article.getFilesDir();
                        String name = "360doc_mind_" + System.currentTimeMillis();
                        File targetPicFile = new File(filesDir, name + ".jpg");
                        if (ImageUtil.saveBase64Image(result.split(",")[1], targetPicFile.getAbsolutePath())) {
                            ImageUtil.saveImageToMediaApi29(article, targetPicFile, name);
                            myWebViewArt.post(() -> exportMindMapDialog.onSuccess());
                        } else {
                            myWebViewArt.post(() -> exportMindMapDialog.onFail());
                        }
                    }else {
                        File targetPicFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        String targetPic = targetPicFile.getAbsolutePath() + File.separator + "doc_mind_" + System.currentTimeMillis() + ".png";
                        boolean success = ImageUtil.saveBase64Image(result.split(",")[1], targetPic);

                        myWebViewArt.post(() -> {
                            try {
                                if (success) {
                                    Uri uri = Uri.fromFile(new File(targetPic));
                                    article.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    exportMindMapDialog.onSuccess();
                                } else {
                                    exportMindMapDialog.onFail();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * VIP users get the storage permission request first. Any earlier dialog is then dismissed
     * before a new one replaces it, and the retry listener reruns exportMind(); the page answers
     * through onReceiveExportResult. Non-VIP users see the purchase dialog, whose button re-enters
     * this method so the VIP check runs again.
     */
    private void exportMapClicked() {
        try {
            ClickStatUtil.stat("52-14-1");
            ClickStatUtil.stat("", "52-14-3", "52-14-2");
            if (CommClass.isVip()) {
                PermissionUtil.requestStoragePermission(() -> {
                    if (exportMindMapDialog != null){
                        exportMindMapDialog.dismiss();
                    }
                    Runnable doExportOnWebView = () -> myWebViewArt.loadUrl("javascript:exportMind();");
                    exportMindMapDialog = new ExportDialog.Builder("导出为图片",
                            "正在导出，请稍候···",
                            "",
                            "导出成功",
                            "图片已保存到手机相册",
                            "",
                            "导出遇到问题，请稍后重试",
                            "点击重新导出",
                            "",
                            article)
                            .build();
                    //重新导出时再次执行导出
                    exportMindMapDialog.setExportListener(new ExportDialog.ExportListener() {
                        @Override
                        public void open() {

                        }

                        @Override
                        public void repeat() {
                            doExportOnWebView.run();
                        }
                    });
                    exportMindMapDialog.show();
                    doExportOnWebView.run();
                }, article);
            } else {
                BuyVipDialog dialog = new BuyVipDialog(article, 260,
                        new ChannelInfoModel("a1-6", artID, ""));
                dialog.setSuccessShowButton("立即导出", view -> {
                    exportMapClicked();
                });
                dialog.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    final void showOtherStickyListInternal(String json){
        try {
            ClickStatUtil.stat("53-2-99");
            SelectionPopupWindowModel model = JSON.parseObject(json, SelectionPopupWindowModel.class);
            getStickyAndShow(model);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * With no connection, a toast is shown and nothing is requested. An empty response or "-2000"
     * is treated as a network error. Status 1 opens the sticky list, -100 shows the network toast,
     * 10001 shows the server message, and any other status does nothing.
     */
    private void getStickyAndShow(SelectionPopupWindowModel model) {
        try {
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    String strResult = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getallstickiesnew&articleid="
                            + articleModel.getArticleID() + "&saveruserid=" + articleModel.getAuthorUserID() + "&highlightid=" + model.highlightIDList + "&isarticleowner=" + (TextUtils.equals(articleModel.getAuthorUserID(), SettingHelper.getUserID()) ? 1 : 0), true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        int status = jsonObject.getInt("status");
                        article.runOnUiThread(() -> {
                            try {
                                switch (status) {
                                    case 1:
                                        ArrayList<ArticleStickyModel> stickyModels = (ArrayList<ArticleStickyModel>) JSON.parseArray(jsonObject.getString("items"), ArticleStickyModel.class);
                                        if (!CommClass.isEmptyList(stickyModels)) {
                                            // Orders stickies by save date, oldest first.
                                            Collections.sort(stickyModels, (o1, o2) -> o1.getSavedate() > o2.getSavedate() ? 1 : (o1.getSavedate() < o2.getSavedate() ? -1 : 0));

                                            // Screen y of the selection: the WebView container's
                                            // top, plus status bar and header heights, minus the
                                            // scroll offset, plus the selection top converted from
                                            // dp to px.
                                            int top = llWv.getTop() + CommClass.getStatusBarHeight(article) + article.layoutRelHead.getHeight() - Math.abs(svList.getScrollY()) + DensityUtil.dip2px(article, model.top);
                                            DisplayMetrics metric = new DisplayMetrics();
                                            article.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
                                            // y1 and y2 are clamped to the real screen height. For
                                            // example, with heightPixels 2000, a top of 1950 and a
                                            // height of 120 px give y1 = 1950 and y2 = 2000; a top
                                            // of -50 gives y1 = 0.
                                            int y1 = top;
                                            if (y1 < 0) {
                                                y1 = 0;
                                            } else if (y1 > metric.heightPixels) {
                                                y1 = metric.heightPixels;
                                            }
                                            int y2 = top + DensityUtil.dip2px(article, model.height);
                                            if (y2 < 0) {
                                                y2 = 0;
                                            } else if (y2 > metric.heightPixels) {
                                                y2 = metric.heightPixels;
                                            }
                                            Intent intent = new Intent(article, ArticleStickyListActivity.class);
                                            intent.putExtra("list", stickyModels);
                                            intent.putExtra("highlightId", model.highlightIDList);
                                            intent.putExtra("authorUserID", articleModel.getAuthorUserID());
                                            intent.putExtra("y1", y1);
                                            intent.putExtra("y2", y2);
                                            intent.putExtra("height", DensityUtil.dip2px(article, model.height));
                                            intent.putExtra("articleId", String.valueOf(articleModel.getArticleID()));
                                            article.startActivity(intent);
                                        }
                                        break;
                                    case -100:
                                        article.runOnUiThread(() -> article.ShowTiShi("当前网络异常，请稍后重试", 3000));
                                        break;
                                    case 10001:
                                        // The server message arrives URL-encoded and is decoded
                                        // before display.
                                        article.runOnUiThread(() -> article.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000));
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        article.runOnUiThread(() -> article.ShowTiShi("当前网络异常，请稍后重试", 3000));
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
     * Asks for confirmation before deleting. Only the right button ("删除") starts deleteHighlight;
     * the other buttons do nothing here.
     */
    private void deleteHighlightClicked(final String highlightid) {
        try {
            ChoiceDialog dialog = new ChoiceDialog(article);
            dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String btnText) {
                    return false;
                }

                @Override
                public boolean onRightClick(String btnText) {
                    deleteHighlight(highlightid);
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });
            dialog.setTitle("操作提示");
            dialog.setContentText1("确定删除当前标记？");
            dialog.setLeftText("取消").setTextColor(0xFF212732);
            dialog.setRightText("删除").setTextColor(0xFFFF3B30);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, no request is sent: the web view is told to roll back through
     * failAddHighLightRefreshUI and the network tip is shown.
     */
    final void addHighlightInternal(final int appearindex, final String targetcontent, final String deletehighlightid, int color) {
        try {
            if (!NetworkManager.isConnection()) {
                myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("/ajax/article.ashx?");
                    sb.append(CommClass.urlparam);
                    sb.append("&op=addhighlightnew");
                    sb.append("&appearindex=");
                    sb.append(appearindex);
                    sb.append("&deletehighlightid=");
                    sb.append(deletehighlightid);
                    sb.append("&color=");
                    sb.append(color);
                    sb.append("&articleid=");
                    sb.append(articleModel.getArticleID());
                    sb.append("&saveruserid=");
                    sb.append(articleModel.getAuthorUserID());
                    // The user record is read again on the worker thread. lookusernickname is only
                    // sent when a record exists.
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                    if (userInfoModel != null) {
                        sb.append("&lookusernickname=");
                        // The nickname is Uri-encoded so characters such as & or = in it cannot
                        // split the query.
                        sb.append(Uri.encode(userInfoModel.getNickName()));
                    }
                    // The selected text goes in the POST body, encoded, rather than in the URL.
                    final String postText = "targetcontent=" + Uri.encode(targetcontent);
                    String responseText = RequestServerUtil.GetDataString(sb.toString(), postText, true);
                    // An empty response or "-2000" is treated like a lost connection: the web view
                    // rolls back, the tip is shown, and nothing is parsed.
                    if (TextUtils.isEmpty(responseText) || responseText.equals("-2000")) {
                        article.runOnUiThread(() -> {
                            myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                        return;
                    }
                    // If the body is not JSON or has no "status", the exception is only logged by
                    // the outer catch, and the web view gets no failure call.
                    final JSONObject jmessage = new JSONObject(responseText);
                    final int status = jmessage.getInt("status");
                    article.runOnUiThread(() -> {
                        try {
                            switch (status) {
                                case 1:
                                    try {
                                        // The bubble flag is written only when it is still empty,
                                        // so an existing value is never overwritten.
                                        if (TextUtils.isEmpty(article.sh.ReadItem("bubbleArticleHighlight"))) {
                                            article.sh.WriteItem("bubbleArticleHighlight", "2");
                                        }
                                        // Keeps the id of the new highlight, or "-1" if the server
                                        // omits it, before reloading all highlights.
                                        newHighlightID = jmessage.optString("highlightid", "-1");
                                        getHighlights();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case -100:
                                    article.runOnUiThread(() -> {
                                        myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                        article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    });
                                    break;
                                case 10001:
                                    article.runOnUiThread(() -> {
                                        myWebViewArt.loadUrl("javascript:failAddHighLightRefreshUI();");
                                        article.ShowTiShi(Uri.decode(jmessage.optString("message")), 3000);
                                    });
                                    break;
                                // Any other status leaves the web view as it is, with no rollback
                                // and no tip.
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog for writing a note on the selected text. The user record is read
     * once here and used for both verification checks below.
     */
    final void addStickyInternal(final int appearindex, final String targetcontent) {
        try {
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
            View view = article.getLayoutInflater().inflate(R.layout.dialog_article_add_highlight, null);
            Dialog dialog = new Dialog(article, R.style.comment_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // The soft keyboard is shown as soon as the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            WindowManager.LayoutParams dialog_params = window.getAttributes();
            dialog_params.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
            dialog_params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(dialog_params);
            final TextView tvReturn = view.findViewById(R.id.tv_return);
            final TextView tvTextCount = view.findViewById(R.id.tv_text_count);
            final TextView tvSave = view.findViewById(R.id.tv_save);
            final EditText etContent = view.findViewById(R.id.et_content);
            final TextView tvPick = view.findViewById(R.id.tv_pick);
            final Button btnPermission = view.findViewById(R.id.btn_permission);
            final TextView tvTiShi = view.findViewById(R.id.txt_tishi);
            final TextView tvPermissionDesc = view.findViewById(R.id.tv_permission_desc);
            tvReturn.setOnClickListener(view1 -> dialog.cancel());
            // Refreshes the counter and the save button. It first removes its own pending posts,
            // so several quick edits collapse into one run.
            Runnable run = new Runnable() {
                                   @Override
                                   public void run() {
                                       try {
                                           etContent.removeCallbacks(this);
                                           String textStr = etContent.getText().toString();
                                           // The limit uses StringUtil.getLength, the same measure
                                           // as the check in onClick, so the counter and the save
                                           // check agree.
                                           int textLen = (int) StringUtil.getLength(textStr);
                                           // Above 500 the count turns red and saving is disabled;
                                           // for example, 501 shows "501/500" in red.
                                           boolean isOver500 = textLen > 500;
                                           int textColor = isOver500 ? 0xFFFF3B30 : 0xFFABAFB6;
                                           tvTextCount.setText(TextColorSpan.getTextSpan(Integer.toString(textLen),
                                                   textColor, null));
                                           tvTextCount.append("/");
                                           tvTextCount.append(Integer.toString(500));
                                           if (isOver500) {
                                               tvSave.setEnabled(false);
                                               tvSave.setAlpha(0.5F);
                                           } else {
                                               // Text made only of whitespace also keeps save
                                               // disabled.
                                               if (textStr.trim().length() == 0) {
                                                   tvSave.setEnabled(false);
                                                   tvSave.setAlpha(0.5F);
                                               } else {
                                                   tvSave.setEnabled(true);
                                                   tvSave.setAlpha(1F);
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
                    // Posting defers the refresh until the edit has been applied to the view.
                    etContent.post(run);
                }
            });
            tvPick.setText(targetcontent);
            tvSave.setOnClickListener(new View.OnClickListener() {
                // The handler is created on the UI thread while the dialog is being built.
                // showTiShi can therefore be called from the worker thread and its updates still
                // run on the UI thread.
                private Handler handler = new Handler();

                public void showTiShi(String text) {
                    // Clears any earlier show or hide, so each new tip stays visible for the full
                    // 3000 ms.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(() -> {
                        tvTiShi.setText(text);
                        tvTiShi.setVisibility(View.VISIBLE);
                    });
                    handler.postDelayed(() -> tvTiShi.setVisibility(View.GONE), 3000);
                }

                @Override
                public void onClick(View view) {
                    // The limit and the empty check are repeated on the trimmed text before any
                    // request is made.
                    final String content = etContent.getText().toString().trim();
                    int textLen = (int) StringUtil.getLength(content);
                    if (textLen > 500) {
                        return;
                    }

                    if (content.length() == 0) {
                        return;
                    }

                    if (!NetworkManager.isConnection()) {
                        showTiShi("当前网络异常，请稍后重试");
                        return;
                    }

                    // Unverified users (getIsValid() == 0) must verify first. The dialog is
                    // hidden, not dismissed, and reappears when the verification dialog closes, so
                    // the typed text is kept.
                    if (userInfoModel != null && userInfoModel.getIsValid() == 0) {
                        dialog.hide();
                        ChoiceDialog choiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(article, "system")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build();
                        choiceDialog.setOnDismissListener(dialogInterface -> dialog.show());
                        choiceDialog.show();
                        return;
                    }

                    MyApplication.executeInThreadPool(() -> {
                        try {
                            StringBuffer sb = new StringBuffer();
                            sb.append("/ajax/article.ashx?");
                            sb.append(CommClass.urlparam);
                            sb.append("&op=addstickynew");
                            sb.append("&appearindex=");
                            sb.append(appearindex);
                            sb.append("&privacy=");
                            // Sends privacy 0 when the button is selected ("所有人可见") and 1
                            // otherwise.
                            sb.append(btnPermission.isSelected() ? 0 : 1);
                            sb.append("&articleid=");
                            sb.append(articleModel.getArticleID());
                            sb.append("&saveruserid=");
                            sb.append(articleModel.getAuthorUserID());
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel userInfoModel = userInfoController.getDataByUserID(SettingHelper.getUserID());
                            if (userInfoModel != null) {
                                sb.append("&lookusernickname=");
                                sb.append(Uri.encode(userInfoModel.getNickName()));
                            }

                            // The note and the selected text are sent in the body, each encoded
                            // separately.
                            final String postText = "stickytext=" + Uri.encode(content)
                                    + "&targetcontent=" + Uri.encode(targetcontent);
                            String responseText = RequestServerUtil.GetDataString(sb.toString(), postText, true);
                            // On failure the dialog stays open and shows the tip inside itself.
                            if (TextUtils.isEmpty(responseText) || responseText.equals("-2000")) {
                                showTiShi("当前网络异常，请稍后重试");
                                return;
                            }
                            final JSONObject jmessage = new JSONObject(responseText);
                            final int status = jmessage.getInt("status");
                            article.runOnUiThread(() -> {
                                try {
                                    switch (status) {
                                        case 1:
                                            try {
                                                if (TextUtils.isEmpty(article.sh.ReadItem
                                                        ("bubbleArticleHighlight"))) {
                                                    article.sh.WriteItem("bubbleArticleHighlight", "2");
                                                }
                                                // The dialog is dismissed only on success. dismiss
                                                // does not fire the cancel listener, so
                                                // failAddStickyRefreshUI is not sent.
                                                dialog.dismiss();
                                                getHighlights();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case -100:
                                            showTiShi("当前网络异常，请稍后重试");
                                            break;
                                        case 10001:
                                            showTiShi(Uri.decode(jmessage.optString("message")));
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            btnPermission.setOnClickListener(v -> {
                // Switching to public requires a verified user; switching back to private is
                // always allowed.
                if (!btnPermission.isSelected() && userInfoModel != null && userInfoModel.getIsValid() == 0) {
                    dialog.hide();
                    ChoiceDialog choiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(article, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build();
                    choiceDialog.setOnDismissListener(dialogInterface -> dialog.show());
                    choiceDialog.show();
                    return;
                }
                btnPermission.setSelected(!btnPermission.isSelected());
                tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
            });
            // Starts as public only for verified users (getIsValid() == 1). With no user record it
            // starts as private.
            btnPermission.setSelected(userInfoModel != null && userInfoModel.getIsValid() == 1);
            tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");

            etContent.requestFocus();
            // The watcher only runs after a change, so the empty state is set by hand here.
            tvTextCount.setText("0/500");
            tvSave.setEnabled(false);
            tvSave.setAlpha(0.5F);

            // Cancelling with the return button or back tells the web view to drop the pending
            // sticky UI.
            dialog.setOnCancelListener(dialog1 -> myWebViewArt.loadUrl("javascript:failAddStickyRefreshUI();"));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike adding, a failed delete only shows a tip, with no web view rollback. On success the
     * highlights are reloaded.
     */
    private void deleteHighlight(final String highlightid) {
        try {
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("/ajax/article.ashx?");
                    sb.append(CommClass.urlparam);
                    sb.append("&op=deletehighlightnew");
                    sb.append("&highlightid=");
                    sb.append(highlightid);
                    sb.append("&articleid=");
                    sb.append(articleModel.getArticleID());
                    sb.append("&saveruserid=");
                    sb.append(articleModel.getAuthorUserID());
                    // Sent without a body; every parameter is in the query.
                    String responseText = RequestServerUtil.GetDataString(sb.toString(), true);
                    if (TextUtils.isEmpty(responseText) || responseText.equals("-2000")) {
                        article.runOnUiThread(() -> article.ShowTiShi("当前网络异常，请稍后重试", 3000));
                        return;
                    }
                    final JSONObject jmessage = new JSONObject(responseText);
                    final int status = jmessage.getInt("status");
                    article.runOnUiThread(() -> {
                        try {
                            switch (status) {
                                case 1:
                                    try {
                                        getHighlights();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case -100:
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                case 10001:
                                    article.ShowTiShi(Uri.decode(jmessage.optString("message")), 3000);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts ad loading once the scroll reaches the header height minus 1.5 screen heights. For
     * example, a 5000 px header on a 2000 px screen gives distance 2000, so ads load at scrollY
     * 2000 or more. A header shorter than 1.5 screens gives a negative distance, which is always
     * reached.
     */
    private void checkLoadAd() {
        try {
            int distance = (int) (header.getHeight() - article.getResources().getDisplayMetrics().heightPixels * 1.5F);
            if (Math.abs(svList.getScrollY()) >= distance) {
                loadListAd(0);
                // The second slot needs the related-article list. If that list is still empty,
                // needLoadFeed is set (volatile) so the load can happen later.
                if (!CommClass.isEmptyList(moreArticleModels)) {
                    loadListAd(1);
                } else {
                    needLoadFeed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call restarts the 100 ms delay, so the position is saved only after scrolling has
     * paused for 100 ms.
     */
    private void checkSaveReadPosition() {
        try {
            svList.removeCallbacks(saveReadPositionRunnable);
            svList.postDelayed(saveReadPositionRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A non-VIP user without a reward grant gets the buy dialog: type 202 for documents and 201
     * otherwise. Any other user first has the reward flag cleared. This means one reward covers
     * one export attempt, even when that attempt ends at the private-content notice.
     */
    private void exportArticle() {
        try {
            if (!CommClass.isVip() && !isRewardExportTime()) {
                int type;
                if (isDocument()) {
                    type = 202;
                } else {
                    type = 201;
                }
                BuyVipDialog dialog = new BuyVipDialog(article, type, null);
                dialog.setRewardVideoCallback(createRewardVideoCallback(2));
                dialog.show();
                return;
            } else {
                setRewardExportTime(false);
                // Any permission other than "0", including null, gets the private notice and no
                // email dialog.
                if (!TextUtils.equals(articleModel.getPermission(), "0")) {
                    if (isDocument()) {
                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "私有文档不支持该服务", "我知道了");
                    } else {
                        ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "私有文章不支持该服务", "我知道了");
                    }
                } else {
                    ChoiceDialog choiceDialog = new ChoiceDialog(article);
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
                            try {
                                MLog.i("正则start:" + editable.length());
                                if (StringUtil.isEmailOK(editable.toString())) {
                                    choiceDialog.getTvTip().setVisibility(View.GONE);
                                } else {
                                    choiceDialog.getTvTip().setVisibility(View.VISIBLE);
                                    choiceDialog.getTvTip().setText("请输入正确的邮箱地址");
                                }
                                MLog.i("正则end:" + editable.length());
                            } catch (Exception ex) {
                                ex.printStackTrace();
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

                    // ALWAYS_VISIBLE opens the keyboard with the dialog. ADJUST_RESIZE shrinks the
                    // window so the input field stays above the keyboard.
                    choiceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    choiceDialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The network check comes before the loading view is shown, so an offline tap never leaves the
     * spinner visible. The request itself runs on the thread pool.
     */
    private void requestExport(String email) {
        try {
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(() -> {
                try {
                    String str = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=exporttodocument&articleid=" + artID + "&type=1&email=" + Uri.encode(email), true);
                    // An empty reply or "-2000" is treated as a network failure.
                    if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
                        JSONObject jsonObjectResult = new JSONObject(str);
                        int result = jsonObjectResult.getInt("status");
                        //1成功 -100超时或异常 10001失败
                        article.runOnUiThread(() -> {
                            try {
                                layout_rel_loading.setVisibility(View.GONE);
                                if (result == 1) {
                                    ChoiceDialog.showTishiDialog(article, article.IsNightMode, "操作提示", "文档已发送至" + email + "，10分钟未收到请查看垃圾邮件", "我知道了");
                                } else if (result == -100) {
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (result == 10001) {
                                    // The server message is URL-decoded before it is shown.
                                    article.ShowTiShi(Uri.decode(jsonObjectResult.getString("message")), 3000);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });
                    } else {
                        article.runOnUiThread(() -> {
                            layout_rel_loading.setVisibility(View.GONE);
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    article.runOnUiThread(() -> {
                        layout_rel_loading.setVisibility(View.GONE);
                        article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    });
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * An id containing "-" marks a local-only document, which can only be opened from its stored
     * path. Other ids go through the offline-download record.
     */
    private void openDocument() {
        try {
            if (artID.contains("-")) {
                if (new File(articleModel.getLocalDocumentUrl()).exists()) {
                    FileUtil.openFile(article, articleModel.getLocalDocumentUrl());
                } else {
                    article.ShowTiShi("源文件不存在");
                }
            } else {
                // Long.parseLong throws on a non-numeric first article id. The outer catch then
                // ends the method without any message.
                DownloadDocumentModel downloadDocumentModel = new DownloadDocumentController(SettingHelper.getUserID()).getData(Long.parseLong(articleModel.getFirstArtID()));
                if (downloadDocumentModel != null) { //有离线记录,看离线文件是否存在
                    // Status 3 opens the file if it exists and offers a re-download if it does
                    // not. Status 1 shows nothing. Every other status points the user to the
                    // offline reading list.
                    if (downloadDocumentModel.getDownloadStatus() == 3) {
                        if (new File(downloadDocumentModel.getLocalDocumentUrl()).exists()) {
                            FileUtil.openFile(article, downloadDocumentModel.getLocalDocumentUrl());
                        } else {
                            downloadDocumentTipDialog = new ChoiceDialog(article, new OnChoiceDialogClickListener() {
                                @Override
                                public boolean onLeftClick(String content) {
                                    return false;
                                }

                                @Override
                                public boolean onRightClick(String content) {
                                    if (NetworkManager.isConnection()) {
                                        if (CacheUtility.hasEnoughMemory()) {
                                            // The in-memory model and the stored record are both
                                            // reset to 0 before the task is queued, so the queued
                                            // task and the database agree.
                                            downloadDocumentModel.setDownloadStatus(0);
                                            new DownloadDocumentController(SettingHelper.getUserID()).updateDownloadStatus(0, downloadDocumentModel.getArticleID());
                                            DownloadDocumentManager.getInstance().addTask(downloadDocumentModel);
                                        } else {
                                            article.ShowTiShi("离线失败，手机存储空间不足", 3000);
                                        }
                                    } else {
                                        article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }

                                    return false;
                                }

                                @Override
                                public boolean onCentreClick() {
                                    return false;
                                }
                            });
                            downloadDocumentTipDialog.setTitle("操作提示");
                            downloadDocumentTipDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                            downloadDocumentTipDialog.setRightText("重新离线").setTextColor(Color.parseColor("#07c160"));
                            downloadDocumentTipDialog.setContentText1("文件丢失或损坏重新离线后阅读");
                            // The mobile-data tip is always built, but only shown off WIFI.
                            // checkNetwork updates it later for this same dialog.
                            String strTip = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()) + "流量";
                            downloadDocumentTipDialog.setTip(strTip);

                            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                downloadDocumentTipDialog.setTipVisible(View.GONE);
                            } else {
                                downloadDocumentTipDialog.setTipVisible(View.VISIBLE);
                            }
                            downloadDocumentTipDialog.show();
                        }

                    } else if (downloadDocumentModel.getDownloadStatus() != 1) {
                        article.ShowTiShi("可在“馆藏-离线阅读”中查看");
                    }
                } else {
                    // With no offline record, a cached file is opened if its path is set and the
                    // file exists. Otherwise the article is downloaded again.
                    if (!TextUtils.isEmpty(articleModel.getLocalDocumentUrl())) {
                        if (new File(articleModel.getLocalDocumentUrl()).exists()) {
                            FileUtil.openFile(article, articleModel.getLocalDocumentUrl());

                        } else {
                            article.downloadArticle();
                        }
                    } else {
                        article.downloadArticle();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Call this on connectivity changes. It only refreshes the traffic tip of the last re-download
     * dialog and does nothing before one has been created.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * A user id of "0" on a local "-" article hides the whole bottom bar. Otherwise, the source
     * page decides whether the collect button is shown.
     */
    private void setBottomBtnShow() {
        try {
            flBottomTab.setVisibility(View.VISIBLE);
            if (article.sh.ReadItem("userid").equals("0") && article.currArtID.contains("-")) {
                flBottomTab.setVisibility(View.GONE);
            } else {
                if(!article.artFromPage.equals("") && article.artFromPage.equals("search")){
                    rlCollect.setVisibility(View.VISIBLE);
                }else if (!article.artFromPage.equals("") && (article.artFromPage.equals("mylibrary") || article.artFromPage.equals("mylibrarynotice") || article.artFromPage.equals("searchart") || article.artFromPage.equals("folderlist"))) {
                    rlCollect.setVisibility(View.GONE);
                } else {
                    if (article.artFromPage.equals("offlineart")) {
                        rlCollect.setVisibility(View.GONE);
                    } else if(article.artFromPage.equals("mysingledownload")){
                        // From the single-download page, collect is shown only when a saver is
                        // known and that saver is not the current user.
                        if (!article.strSaverUserID.equals("") && !article.userID.equals(article.strSaverUserID)) {
                            rlCollect.setVisibility(View.VISIBLE);
                        } else {
                            rlCollect.setVisibility(View.GONE);
                        }
                    } else {
                        rlCollect.setVisibility(View.VISIBLE);
                    }
                    // A circle-article intent hides collect and overrides the choice just made. It
                    // is only checked outside the search and library pages.
                    if (article.getCircleArtIntentModel() != null) {
                        rlCollect.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 给页面隐藏的相关标签赋值
     *
     * @param ainf JSON信息
     */
    public void SetArtInfoValues(String ainf) {
        try {
            JSONObject articleJsonObject = new JSONObject(ainf);
            article.permission = articleJsonObject.getString("Permission");

            if (articleJsonObject.has("isOriginal")) {
                article.isOriginal = articleJsonObject.getString("isOriginal");
            }
            if (articleJsonObject.has("source")) {
                article.strSource = articleJsonObject.getString("source");
            }
            if (articleJsonObject.has("SaverUserid")) {
                currArtUserID = articleJsonObject.getString("SaverUserid");
            }

            article.articleType = articleJsonObject.getString("ArtType");
            // The top icons are refreshed as soon as ArtType is known, before the name, title and
            // saver number are set.
            article.handlerRefreshTopICO.sendEmptyMessage(1);
            article.checkArtTypeForbiddenScroll();
            article.userName = articleJsonObject.getString("SNName");
            username = article.userName;
            strArticleAuthorUserID = articleJsonObject.getString("SaverUserid");

            article.saveDate = articleJsonObject.getString("SD");
            article.artTit = articleJsonObject.getString("Tit");
            article.saverNum = articleJsonObject.getString("SNum");
            if (articleJsonObject.has("FromUrl")) {
                strFromUrl = articleJsonObject.getString("FromUrl");
            }
            String resaveAuthorName = "";
            if (articleJsonObject.has("resaveAuthorName")) {
                resaveAuthorName = articleJsonObject.getString("resaveAuthorName");
            }
            String resaveAuthorUserID = "";
            if (articleJsonObject.has("resaveAuthorUserID")) {
                resaveAuthorUserID = articleJsonObject.getString("resaveAuthorUserID");
            }

            // The resave author is copied only when the source page is known and is not the
            // single-download page. In other cases the existing saver fields are kept.
            if (TextUtils.isEmpty(artFromPage) || artFromPage.equals("mysingledownload")) {
            } else {
                article.strSaverUserName = resaveAuthorName;
                article.strSaverUserID = resaveAuthorUserID;
            }

            // Message 2 is sent last, so the user-info handler sees every field set above.
            handlerUserInfo.sendEmptyMessage(2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 上传文章收采数
     */
    public void UploadArtSaverNum() {
        try {
            // The count is the text after the first space. For example, "收采 12" gives "12". With
            // no space, indexOf returns -1, so the whole text is kept.
            if (this.txt_SaverNum != null) {
                String tmpValue = this.txt_SaverNum.getText().toString();
                tmpValue = tmpValue.substring(tmpValue.indexOf(" ") + 1);
                article.SetSaverNumValue(tmpValue, false);
            } else {
                article.SetSaverNumValue(strSaverNum, false);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * 改变缓存文章阅读状态
     */
    final void UpdateArtCacheIsRead() {
        // Circle articles are marked read in the single-download store, and that screen is told if
        // it is open. The cid checks below still run afterwards.
        try {
            String isCircleArticle = itent.getStringExtra("isCircleArticle");
            if (!TextUtils.isEmpty(isCircleArticle)) {
                if (isCircleArticle.equals("1")) {
                    article.mySingleDownLoadController.updateIsReadByArticleID(artID);
                    MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
                    if (mySingleDownLoad != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = artID;
                        mySingleDownLoad.handlerChangeIsReadStatus.sendMessage(message);
                    }
                }
            }
            // For cid -50, -60 and -90, the rest of the update is skipped entirely.
            if (cid.equals("-50") || cid.equals("-60") || cid.equals("-90")) {

            } else {

                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // A local copy is used so the cid field is never changed. Only the
                            // table lookup maps -70 to -100; the -80 check below still uses the
                            // raw cid.
                            String cidString = cid;
                            if (cid.equals("-70")) {
                                cidString = "-100";
                            }
                            try {
                                // Only one store is updated: the read room, the single-download
                                // store for cid -80, or the cache table for this cid.
                                if (artFromPage.equals("readroom")) {
                                    if (ReadRoomActivity.getCurrInstance() != null) {
                                        ReadRoomActivity.getCurrInstance().updateIsRead(artID);
                                    }
                                } else if (cid.equals("-80")) {
                                    article.mySingleDownLoadController.updateIsReadByArticleID(artID);
                                } else {
                                    article.cache.UpdateCacheIsRead(artID, LocalStorageUtil.GetTABLENAME(cidString));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            Message message = new Message();
                            message.what = 1;
                            message.obj = artID;
                            // The offline article page gets no notification. The other pages are
                            // told through their open instance or through EventBus event 16.
                            if (artFromPage.equals("offlineart")) {
                            } else if (artFromPage.equals("mysingledownload")) {
                                MySingleDownLoad mySingleDownLoad = MySingleDownLoad.getCurrInstance();
                                if (mySingleDownLoad != null) {
                                    Message message1 = new Message();
                                    message1.what = 1;
                                    message1.obj = artID;
                                    mySingleDownLoad.handlerChangeIsReadStatus.sendMessage(message1);
                                }
                            } else if (artFromPage.equals("readroom")) {
                                if (ReadRoomActivity.getCurrInstance() != null) {
                                    // Long.parseLong throws on ids containing "-", and the outer
                                    // catch ends the notification.
                                    ReadRoomActivity.getCurrInstance().addIsReadArtID(Long.parseLong(artID));
                                }
                            } else {
                                EventBus.getDefault().post(new EventModel<>(16, Long.valueOf(Long.parseLong(artID))));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts an offline download of this one article, unless a download already marked as running
     * is still in progress.
     */
    public void DownLoadArtBySingle(){
        try{
            int ArtType=articleModel.getArtType();
            String sMetaConfigArtType="文章";
            // Type 7 only changes the wording of the tips to "思维导图"; the download call is the
            // same.
            if(ArtType==7){
                sMetaConfigArtType="思维导图";
            }

            //单篇下载
            if(article.sh.ReadItem("MyLibraryDownStatus")!=null&&article.sh.ReadItem("MyLibraryDownStatus").equals("1")){
                //有专辑在下载
                if(OffLineUtility.GetIsStatusDowning()){

                    String sTmpListDataMark=article.sh.ReadItem("MyLibraryListDataMark");
                    if(sTmpListDataMark==null){
                        sTmpListDataMark="";
                    }
                    // The mark has the form "<title>:artcile", e.g. "Foo:artcile". Its presence
                    // means a single article is running, not an album.
                    if ( sTmpListDataMark.indexOf(":artcile")!=-1 ) {
                        if ( sTmpListDataMark.equals(  article.artTit.trim() + ":artcile" ) ) {
                            article.ShowTiShi( "正在离线该"+sMetaConfigArtType , 3000 );
                        } else {
                            // Only the text before the first ':' is shown, so a title that itself
                            // contains ':' is cut short.
                            article.ShowTiShi("正在离线"+sMetaConfigArtType+"：【" + sTmpListDataMark.split( ":" )[0] + "】请稍后", 3000);
                        }
                    } else {
                        article.ShowTiShi( "正在离线"+sMetaConfigArtType+",请稍后" , 3000 );
                    }

                    return;
                }else{
                    //出现了非正常退出
                    article.sh.WriteItem("MyLibraryDownStatus", "0");
                    article.sh.WriteItem("MyLibraryListDataMark", "");
                }
            }
            // These keys describe the job to the offline code: one article, 0 of 1 done, with this
            // artID as the current item. Status "1" is written after them.
            article.sh.WriteItem("MyLibraryListDataMark", article.artTit.trim() + ":artcile");
            article.sh.WriteItem("MyDownArtIDS", artID);
            article.sh.WriteItem("MyDownloadedCurrCount", "0");
            article.sh.WriteItem("MyDownloadedAllCount", "1");
            article.sh.WriteItem("MyDowningArtID", artID);
            article.sh.WriteItem("MyLibraryDownStatus", "1");
            article.sh.WriteItem("StopMyDownLoad", "false");
            String chatArtId = "";
            // chatArtId stays "" when the article was not opened from a circle.
            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
            if(null != circleArtIntentModel){
                chatArtId = circleArtIntentModel.getChatArtID();
            }

            offlineUtil.DownLoadArticleToMyLibrary(artID,cid,article.userID,article.iThreadNum,"0",chatArtId,article.getCircleArtIntentModel(), true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The theme comes from article.IsNightMode. Every view set in one branch must also be set in
     * the other, or it keeps the colour of the last mode.
     */
    public void setThemeByUtil(String themeMode) {
        try {
            if (null == article) {
                return;
            }
            if (article.IsNightMode.equals("1")) {
                //夜间模式
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                articleListView.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                article.layout_frame.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                txt_arttit.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                txtPPTNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                txt_rel_userinfo_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                textview_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                txt_savedate.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                txt_ReadNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                txt_SaverNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                // Name and source colours change only while they show their default text, so
                // custom colours set elsewhere are kept.
                if(isDefaultText(txt_username)){
                    txt_username.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if(isDefaultText(txt_source)){
                    txt_source.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if(isDefaultText(txt_source2)){
                    txt_source2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked_1);
                txtCircleArtPermisson.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));

                ivCollect.setImageResource(R.drawable.selector_collect_1);
                ivShare.setImageResource(R.drawable.icon_share_1);
                layoutComment.setBackgroundResource(R.drawable.shape_17191d_8_top);
                layoutOperation.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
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
                pbDownloadDocument.setProgressDrawable(article.getResources().getDrawable(R.drawable.layer_document_progress_download_1));
                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                ivPrint.setImageResource(R.drawable.ic_print_article_1);
                tvPrint.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvVerifyInfo.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                ivExport.setImageResource(R.drawable.ic_export_article_1);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                etComment.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                tvTextCount.setTextColor(article.getResources().getColor(R.color.text_tip_night));
            } else {
                //日间模式
                etComment.setBackgroundResource(R.drawable.shape_f9_8);
                tvTextCount.setTextColor(0xffafafaf);

                // Eye mode "0" is plain white and "1" is the green palette. Any other value leaves
                // these views as they were.
                if(article.articleEyeMode.equals("0")){
                    articleListView.setBackgroundColor(Color.parseColor("#ffffff"));
                    article.layout_frame.setBackgroundColor(Color.parseColor("#ffffff"));
                    txt_arttit.setTextColor(Color.parseColor("#000000"));
                    txt_savedate.setTextColor(Color.parseColor("#999999"));
                    txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                    textview_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                }else if(article.articleEyeMode.equals("1")){
                    articleListView.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    article.layout_frame.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    txt_arttit.setTextColor(Color.parseColor("#445045"));
                    txt_savedate.setTextColor(Color.parseColor("#657667"));
                    txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                    textview_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                }
                tvVerifyInfo.setTextColor(Color.parseColor("#999999"));
                txt_ReadNum.setTextColor(Color.parseColor("#999999"));
                txt_SaverNum.setTextColor(Color.parseColor("#999999"));
                txtPPTNum.setTextColor(Color.parseColor("#999999"));
                if(isDefaultText(txt_username)) {
                    txt_username.setTextColor(Color.parseColor("#999999"));
                }
                if(isDefaultText(txt_source)) {
                    txt_source.setTextColor(Color.parseColor("#999999"));
                }
                if(isDefaultText(txt_source2)) {
                    txt_source2.setTextColor(Color.parseColor("#999999"));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked);
                txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_f9_8);
                vDivider.setBackgroundColor(0xffc8c8c8);
                ivCollect.setImageResource(R.drawable.selector_collect);
                ivShare.setImageResource(R.drawable.icon_share);
                layoutComment.setBackgroundResource(R.drawable.shape_fff_8_top);
                layoutOperation.setBackgroundColor(Color.WHITE);
                etComment.setTextColor(Color.BLACK);
                etComment.setHintTextColor(article.getResources().getColor(R.color.color_txt_hint));
                btnAppear.setTextColor(Color.WHITE);
                ivEdit.setImageResource(R.drawable.ic_edit);
                tvEdit.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvShare.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvCommentRule.setTextColor(0xff9b9b9b);
                rlDocumentInfo.setBackgroundColor(0xfffafafa);
                tvDocumentName.setTextColor(Color.BLACK);
                tvDocumentSize.setTextColor(article.getResources().getColor(R.color.text_tip));
                vDividerDocument.setBackgroundResource(R.color.line);
                pbDownloadDocument.setProgressDrawable(article.getResources().getDrawable(R.drawable.layer_document_progress_download));
                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip));
                ivPrint.setImageResource(R.drawable.ic_print_article);
                tvPrint.setTextColor(article.getResources().getColor(R.color.text_tit));
                ivExport.setImageResource(R.drawable.ic_export_article);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit));
            }

            // Rebinds the list and comment rows so their item views pick up the new colours.
            if (null != articleUtilAdapter) {
                articleUtilAdapter.notifyDataSetChanged();
            }
            if (null != articleCommentAdapter) {
                articleCommentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待上一次加载完成后，通知页面执行 loaded()
     */
    public void loadingArtContentByEdit() {
        // Runs off the UI thread because it may block waiting for the previous load.
        MyApplication.executeInThreadPool(() -> {
            try {
                //控制打开频率，实现顺序加载
                synchronized (this) {
                    while (IsEditArticleLoaded) {
                        // Stops waiting once the activity is destroyed, so the pool thread is not
                        // held forever.
                        if (article.isDestroyed()) {
                            return;
                        }
                    }
                    // Set before posting, so the next caller waits even though loaded() has not
                    // run yet.
                    IsEditArticleLoaded = true;

                    article.runOnUiThread(() -> {
                        myWebViewArt.loadUrl("javascript:loaded();");
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Saves reading state and stops background work when the page is released. hasLoadUrl and
     * IsMemoryReleased are set in finally, even if a step throws.
     */
    public void releaseArtUtilMemory(){
        try{
            if(myWebViewArt!=null&&article!=null){
                // saveReadHistory writes through article.cache, so it must be present before that
                // call.
                if(article.cache==null){
                    article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                // Read history and the recommendation upload happen only if a URL was actually
                // loaded.
                if(hasLoadUrl){
                    saveReadHistory();
                    if(checkNeedToUploadArtInfoForRecommend()){
                        uploadArtInfoForRecommend();
                    }

                }
            }

            //清空线程
            if(ArtIThreadNumDownLoad!=null){
                ArtIThreadNumDownLoad.interrupt();
                ArtIThreadNumDownLoad=null;
            }
            if(offlineUtil!=null){
                //停止文章离线
                stopThread=true;
                offlineUtil.SetArtStopThreadValue(true);
            }
            if(downloadImgUtil!=null){
                //停止下载
                downloadImgUtil.stopThreadDownload();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            hasLoadUrl=false;
            IsMemoryReleased=true;
        }
    }

    /**
     * Stores the scroll position as "x,y", e.g. "0,1250", in three places: the SQLite cache, the
     * controller and the in-memory model.
     */
    private void saveReadHistory() {
        try {
            if (hasLoadUrl) {
                // The write runs on a pool thread and reads iScrollX/iScrollY when it runs, not
                // when it was queued.
                MyApplication.executeInThreadPool(() -> {
                    try {
                        MLog.i("书签", "-->" + iScrollY);
                        article.cache.InsertArticleScrollPosition(artID, iScrollX + "," + iScrollY);
                        // artID must be numeric. Otherwise parseInt throws after the cache insert,
                        // and the model is left with its old position.
                        cacheArtContentController.updateLastReadPostion(Integer.parseInt(artID), iScrollX + "," + iScrollY);
                        if (null != articleModel) {
                            articleModel.setLastReadPosition(iScrollX + "," + iScrollY);
                        }
                    }catch (Exception ex){
                            ex.printStackTrace();
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus and tears down the web view. Each step runs inside one try, so a
     * failure skips the rest.
     */
    public void onDestroy(){
        try {
            if ( EventBus.getDefault().isRegistered( this ) ) {
                EventBus.getDefault().unregister( this );
            }
            // The web view is removed from its parent before destroy(). The parent must be a
            // LinearLayout, or the cast throws and destroy() and the callback removal are skipped.
            if(wvExport!=null){
                wvExport.removeJavascriptInterface("AliansBridge");
                wvExport.destroy();
            }
            if(myWebViewArt!=null){
                ((LinearLayout)myWebViewArt.getParent()).removeView(myWebViewArt);
                myWebViewArt.destroy();
            }
            // Drops any pending save-position callback so it does not run after the page is gone.
            svList.removeCallbacks(saveReadPositionRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetPageFocusable() {
        // Message 7 is sent to mCompHandler on the thread that owns it.
        mCompHandler.sendEmptyMessage(7);
    }

    /**
     * Shows the speech tip bubble at most once. It is skipped in young mode and for documents.
     */
    final void showSpeechBubble(){
        try {
            if(article.youngMode){
                return;
            }
            if(isDocument()){
                return;
            }
            // An empty value means the bubble has never been shown.
            String bubble = SettingHelper.getInstance().ReadItem("bubble_article_speech_tip");
            boolean bNeedShow=TextUtils.isEmpty(bubble);
            if(!bNeedShow){
                return;
            }
            int screenWidth = article.getResources().getDisplayMetrics().widthPixels;
            // Any IsNightMode other than "0" uses the night layout.
            int layoutResID = article.IsNightMode.equals("0")?R.layout.bubble_article_speech_tip:R.layout.bubble_article_speech_tip_1;
            // The 10dp offset is converted to pixels for the current screen density.
            highLightshowBubbleOfSendFlower = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfSendFlower, article, screenWidth, article.ivSpeech, layoutResID,  DensityUtil.dip2px(article, 10.0f), bNeedShow, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterAppear() {
                    // Written only after the bubble actually appears, so a bubble that never
                    // appeared is tried again next time. The read goes through
                    // SettingHelper.getInstance(), the write through article.sh.
                    article.sh.WriteItem("bubble_article_speech_tip", "1");
                }

                @Override
                public void dealAfterDisappear() {

                }

                @Override
                public void dealNotNeedAppear() {

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

 /*1:自己文章 2:他人文章*/
    /**
     * 显示文章页用户头像气泡
     * @param pointView
     */
    public void showBubbleOfUserPhoto(HighLight pointView) {
    	boolean blfirst=false;//是否第一次启动文章页用户头像气泡
    	
    	//判断是否第一次启动
    	if (iLayoutType == 2) {
        	// "2" means the bubble was already shown; it is written in dealAfterAppear. A missing
        	// value is also treated as not first. Only others' articles (iLayoutType 2) can set
        	// blfirst.
        	String strShow = article.sh.ReadItem("Bubble_article_UserPhoto");
        	if (strShow == null || strShow.equals("2")) {
        		blfirst = false;
        	} else {
        		blfirst = true;
        	}
    	}
    	
    	//开始显示气泡
    	MLog.d("cgbubble", "进入显示文章页用户头像气泡");
		try {
		    WindowManager wm = (WindowManager)article.getSystemService(Context.WINDOW_SERVICE);
			int iWidth = wm.getDefaultDisplay().getWidth();
			int iBubbleId = R.layout.bubble_article_userphoto;
			// Here any value other than "0" counts as night mode.
			if(!article.IsNightMode.equals("0"))	//如果是夜间模式
				iBubbleId =R.layout.bubble_article_userphoto_1;
			
			BubbleUtil.showBubbleLeftBottom(pointView, article, iWidth, imageuser, iBubbleId,0, blfirst, -1, -1, new BubbleUtil.IOuterMethod() {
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
					article.sh.WriteItem("Bubble_article_UserPhoto","2");
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    boolean isDefaultText(TextView tv) {
        try {
            try {
                String str = tv.getText().toString();
                // True only for the three placeholder labels. A failure, such as a null view,
                // returns false.
                if (str.equals("摘自")||str.equals("转自")||str.equals("私有")) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
        }
    }
    /**
     * 计算当前阅读进度（已滚动的最大距离占可滚动高度的比例）
     */
    public float computeReadMaxIndex() {
        try {
            try {
            	//获取可滚动高度
            	int tempheight=header.getHeight()-svList.getHeight();
            	if(tempheight>0)
            		return (float) iMaxScrollY/(float)tempheight;
            	else
            	    return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } finally {
        }
    }
    /**
     * 检查是否需要上传阅读信息，用于推荐
     */
    private boolean checkNeedToUploadArtInfoForRecommend() {
    	try {
			String strMyUserID = SettingHelper.getInstance().ReadItem("userid");
			// A user ID of "0" means guest mode, which never uploads.
			if (strMyUserID != null && !strMyUserID.equals("0")) {		//非游客模式
				if (!strMyUserID.equals(currArtUserID)) {	//查看非自己的文章
					SystemConfigController controller = new SystemConfigController();
					SystemConfigModel systemConfigModel = controller.getAll();
					if (systemConfigModel != null) {
						int iMaxScroll = systemConfigModel.getArtMaxScroll();
						int iStayTime = systemConfigModel.getArtStayTime();
						// A zero in either threshold turns the recommendation upload off entirely.
						if (iMaxScroll !=0 && iStayTime != 0) {
							float iReadMaxScroll = computeReadMaxIndex() * 100;
							// Integer division truncates the elapsed time to whole seconds.
							long iReadedTime = (System.currentTimeMillis() - lStartReadTimeStamp) / 1000;	//秒
							MLog.d("zeroRecommend", "你已经阅读到了：" + iReadMaxScroll);
							MLog.d("zeroRecommend", "开始时间：" + lStartReadTimeStamp);
							MLog.d("zeroRecommend", "你阅读了：" + iReadedTime + "秒");
							// The read ratio is a percentage (0–100) and the time is in whole
							// seconds. For example, with thresholds of 60 and 30, reading 75% for
							// 45 seconds passes.
							if (iReadMaxScroll >= iMaxScroll && iReadedTime >= iStayTime) {
								MLog.d("zeroRecommend", "条件均满足");
								return true;
							} else {
								MLog.d("zeroRecommend", "条件不满足");
								return false;
							}
						} else {
							MLog.d("zeroRecommend", "限额时间均为0");
							return false;
						}
					} else {
						MLog.d("zeroRecommend", "无记录,SystemConfigModel is null");
						return false;
					}
				} else {
					MLog.d("zeroRecommend", "观看用户自己的文章");
					return false;
				}
			} else {
				MLog.d("zeroRecommend", "游客模式");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    /**
     * 上传文章阅读信息，用于推荐
     */
    private void uploadArtInfoForRecommend() {
        try {
            if (NetworkManager.isConnection()) {
            	// The upload path needs the cache helper, so it is opened on first use.
            	if (article.cache == null) {
    				article.cache = SQLiteCacheStatic.GetSQLiteHelper();
    			}
				String firstartid = null;
				String readroomclassid = null;
				String RecommendArt1 = null;
				String RecommendArt2 = null;
				String artAinfResult = article.artAinfResult;//文章推荐页面接口返回内容
				if (!TextUtils.isEmpty(artAinfResult)) {
					JSONObject artAinfJson = new JSONObject(artAinfResult);
					firstartid = artAinfJson.has("firstartid") ? artAinfJson.getString("firstartid") : null;
					readroomclassid = artAinfJson.has("readroomclassid") ? artAinfJson.getString("readroomclassid") : null;
					RecommendArt1 = artAinfJson.has("RecommendArt1") ? artAinfJson.getString("RecommendArt1") : null;
					RecommendArt2 = artAinfJson.has("RecommendArt2") ? artAinfJson.getString("RecommendArt2") : null;
				}
				// Values from the model overwrite those parsed from artAinfResult. The JSON values
				// are used only when there is no model.
				if (articleModel != null) {
					firstartid = articleModel.getFirstArtID();
					readroomclassid = articleModel.getReadroomClassID();
					// A class ID of "-1" is sent to the server as "0".
					if (readroomclassid.equals("-1")) {
						readroomclassid = "0";
					}
					RecommendArt1 = articleModel.getRecommendArt1();
					RecommendArt2 = articleModel.getRecommendArt2();
				}
				// These are final copies because the anonymous Runnable can only capture
				// effectively final locals.
				final String strFirstArtIDFinal = firstartid;
				final String strReadRoomClassIDFinal = readroomclassid;
				final String strRecommendArt1Final = RecommendArt1;
				final String strRecommendArt2Final = RecommendArt2;
				// The request is sent only when all four values are non-null. Empty strings still
				// go through.
				if (strFirstArtIDFinal != null && strReadRoomClassIDFinal != null && strRecommendArt1Final != null && strRecommendArt2Final !=null) {
	                MyApplication.executeInThreadPool(new Runnable() {
	                    @Override
	                    public void run() {
	            			String api = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=readart" +
									"&faid=" + strFirstArtIDFinal +
									"&classid=" + strReadRoomClassIDFinal +
									"&reart1=" + strRecommendArt1Final +
									"&reart2=" + strRecommendArt2Final;
	    					// The response is only logged. Nothing depends on it.
	    					String strJsonNew = RequestServerUtil.GetDataString(api, true);
	    					MLog.d("zeroRecommend", "调用接口，返回值" + strJsonNew);
	                    }
	                });
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * 显示文章中的图片
	 */
	public void displayArticleImgs() {
		try {
			CacheArtContentModel articleModel = this.articleModel;
			if (articleModel != null) {
				MLog.d("zeroccc", "getImgDownloadStatus:" + articleModel.getImgDownloadStatus());
				MLog.d("zeroccc", "getLocalImgUrl:" + articleModel.getLocalImgUrl());
				MLog.d("zeroccc", "getDownloadStatus:" + articleModel.getDownloadStatus());
				if (!TextUtils.isEmpty(articleModel.getLocalImgUrl())&& LocalStorageUtil.isAllowedDownloadImg()) {
					MyApplication.executeInThreadPool(() -> {
						try {
							// Reset before each download. The field is volatile because this runs
							// on a pool thread while other threads read the flag.
							downloadFinished = false;
							downloadImgUtil = new DownloadImgUtil((index, imgUrl, originalImgUrl, status) -> {
								MLog.d("zeroccc", "原始图片：" + originalImgUrl + " 下载状态：" + status + " 下载后图片：" + imgUrl);
								Message message = new Message();
								message.what = 1;
								// The handler expects what=1, arg1 = article ID, arg2 = image
								// index and obj = image path.
								message.arg1 = articleModel.getArticleID();
								message.arg2 = index;
								message.obj = imgUrl;
								// While offline, images still at a remote URL are not posted.
								// Local paths are always posted.
								if (NetworkManager.isConnection() || !imgUrl.startsWith("http")) {
									handlerShowImage.sendMessage(message);
								}
							});
							// The cache is measured before and after the download, and only the
							// growth is added to localCacheSize. For example, 2,000,000 before and
							// 2,500,000 after adds 500,000.
							long localSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID());
							ReturnModel returnModel = downloadImgUtil.downloadArtImg(Integer.toString(articleModel.getArticleID()),
									articleModel.getLocalImgUrl(), articleModel.getSourceUrl(), 2);
							localSize = CacheUtility.getLocalCacheImgSize(articleModel.getArticleID()) - localSize;
							String textSize = SettingHelper.getInstance().ReadItem("localCacheSize");
							// A missing setting counts as 0. The total is stored as a float
							// string, such as "500000.0".
							float totalSize = Float.parseFloat(textSize == null ? "0" : textSize) + localSize;
							SettingHelper.getInstance().WriteItem("localCacheSize", String.valueOf(totalSize));
							//图片全部下载完成后状态改为1
							if (returnModel.getStatus() == 1) {
								// The database and the in-memory model are updated together so
								// both agree.
								cacheArtContentController.updateImgDownloadStatus(articleModel.getArticleID(), 1);
								articleModel.setImgDownloadStatus(1);
							}
							cacheArtContentController.updateLocalImgUrl(articleModel.getArticleID(), String.valueOf(returnModel.getHashMap().get("imgPaths")));
							articleModel.setLocalImgUrl(String.valueOf(returnModel.getHashMap().get("imgPaths")));
							downloadFinished = true;
							MLog.d("zeroccc", "downloadFinished:" + articleModel.getLocalImgUrl());
						} catch (Exception e) {
							e.printStackTrace();
							downloadFinished = true;
						}
					});
				} else {
					// When images can't or needn't be downloaded, mark the download done at once
					// and show whatever is cached locally.
					downloadFinished = true;
					displayLocalImgs(articleModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public void displayLocalImgs(CacheArtContentModel articleModel) {
        if (articleModel != null) {
            try {
                String strArtImgList = articleModel.getLocalImgUrl();
                if (!strArtImgList.trim().equals("")) {
                    // Paths are comma-separated. Position i becomes arg2, so the order must match
                    // the image order in the article.
                    String[] strImgArr = strArtImgList.split(",");
                    for (int i = 0; i < strImgArr.length; i++) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = Integer.parseInt(String.valueOf(articleModel.getArticleID()));
                        message.arg2 = i;
                        message.obj = strImgArr[i];
                        //网络图片只在允许下载图片时显示
                        if (strImgArr[i].startsWith("http")) {
                            if (LocalStorageUtil.isAllowedDownloadImg()) {
                                handlerShowImage.sendMessage(message);
                            }
                        } else {
                            handlerShowImage.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	public String getArticleContent() {
		String strArtContent = "";
		try {
			try {
				MLog.d("cgeditor", "获取文件内容：");
				if (articleModel != null) {
					MLog.d("cgeditor", "articleModel 非空：");
					String strLocalArtUrl = articleModel.getLocalArtUrl();
					// Returns "" when there is no model, no readable file, or an error occurs.
					File tempFile = new File(strLocalArtUrl);
					if(tempFile.exists()){	//获得文章内容
						strArtContent = LocalStorageUtil.ReadTxtFile(tempFile);
						MLog.d("cgeditor", "读取文件："+strLocalArtUrl+" 读取结果："+strArtContent);
					} else {
						MLog.d("cgeditor", "文件不存在"+strLocalArtUrl);
						//360docClientEdit下的文件不存在时，改用缓存记录中的路径读取
						if (strLocalArtUrl.indexOf("360docClientEdit") > -1) {
							CacheArtContentModel mdl = cacheArtContentController.getCacheArtContentModelByArtID(articleModel.getArticleID());
							if (mdl != null) {
								String url = mdl.getLocalArtUrl();
								tempFile = new File(url);
								if (tempFile.exists()) {
									strArtContent = LocalStorageUtil.ReadTxtFile(tempFile);
									MLog.d("cgeditor", "读取文件："+url+" 读取结果："+strArtContent);
								}
							}
						}
					}
				} else {
					MLog.d("cgeditor", "articleModel 空：");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
		return strArtContent;
	}
    //显示上传的ppt文件
    public void displayPPTDocument(String strImgUrls) {
    	try {
    		// Without image URLs, show the refresh view instead of the slides.
    		if (TextUtils.isEmpty(strImgUrls)) {
    			MLog.d("cgeditor", "showRefreshView4");
    			article.showRefreshView(true);
    			return;
    		}
    		int iPadding = 30;
    		int screenWidth = CommonUtils.getScreenSizeWidth(article);
    		int iViewPagerWidth = screenWidth - DensityUtil.dip2px(article, iPadding);
    		// Keep a 4:3 aspect ratio. The division by 4 happens first, so the result is
    		// truncated. For example, a 1080 px screen with 30dp at density 3 (90 px) gives a
    		// width of 990 and a height of 990/4*3 = 741.
    		int iViewpagerHeight = iViewPagerWidth/4*3;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPagerPPT.getLayoutParams();
			params.height = iViewpagerHeight;
			viewPagerPPT.setLayoutParams(params);
    	    layoutPPT.setVisibility(View.VISIBLE);
		    String[]arrUrls = strImgUrls.split(",");
		    ArrayList<String> arrayImgUrls = new ArrayList<>();
		    for (int i = 0; i < arrUrls.length; i++) {
		    	// Empty entries are skipped so that ",," does not create blank pages. If every
		    	// entry is empty, the label reads "1/0页".
		    	if (!TextUtils.isEmpty(arrUrls[i])) {
		    		arrayImgUrls.add(arrUrls[i]);
				}
			}
		    txtPPTNum.setText("1/"+arrayImgUrls.size()+"页");
		    PPTViewPagerAdapter mViewPager = new PPTViewPagerAdapter(arrayImgUrls,article);
    		viewPagerPPT.setAdapter(mViewPager);
    		viewPagerPPT.setOnPageChangeListener(
    				new ViewPager.OnPageChangeListener() {
    					@Override
    					public void onPageSelected(int i) {
    						// The page index is 0-based and is shown 1-based.
    						txtPPTNum.setText((i+1) + "/"+arrayImgUrls.size()+"页");
    					}
    					@Override
    					public void onPageScrolled(int arg0, float arg1, int arg2) {
    					}
    					@Override
    					public void onPageScrollStateChanged(int arg0) {
    					}
    				}
    				);
		} catch (Exception e) {
			e.printStackTrace();
			MLog.d("cgeditor", "showRefreshView5");
			article.showRefreshView(true);
		}
    }
    
    public void displayPrivateIco(){
        //如果是私有，显示图标
        try {
            // Only "1" selects the night icon here.
            if (article.IsNightMode.equals("1")) {
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
            } else {
                imgPrivate.setImageResource(R.drawable.article_icon_private);
            }
            imgPrivate.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayOriginalIco() {
        try {
            // With no model, the icon is left as it was.
            if (articleModel == null) return;
            String strOriginal = articleModel.getIsOriginal();

            if (iLayoutType == 1) {//自己文章
                if (strOriginal.equals("1")) { //原创直接显示
                    if (article.IsNightMode.equals("1")) {
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else if (strOriginal.equals("2")) { //申请原创
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userinfoModel = userInfoController.getDataByUserID(article.sh.ReadItem("userid"));
                    if (userinfoModel != null && userinfoModel.getOriginalUserType() == 1) { //是原创用户的，显示原创
                        if (article.IsNightMode.equals("1")) {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                        } else {
                            imgOriginal.setImageResource(R.drawable.article_icon_original);
                        }
                    } else {//未获取原创权限，显示小问号
                        if (article.IsNightMode.equals("1")) {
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
                // For others' articles, only "1" shows the icon. Any other value hides it.
                if (strOriginal.equals("1")) { //原创直接显示
                    if (article.IsNightMode.equals("1")) {
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public void setResourceByIsNightMode() {
		try {
			setThemeByUtil(article.articleEyeMode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Builds the article header in one of three layouts: a circle article (circleArtIntentModel
     * non-null), the layout-2 view used for other users' articles and unlisted pages, and the
     * layout-1 view of the user's own library. It then loads the read/save counts. Any exception
     * is only printed, and the rest of the header is left as it was.
     */
    public void displayArticleInfo() {

        try {
            setBottomBtnShow();

            String permission = article.permission;
            String sourceFrom = article.strSource;
            String strFromUserID = article.strSaverUserID;
            String strFromUserName = article.strSaverUserName;

            // artFromPage must be non-null; a null throws into the outer catch. From the
            // single-download page, the from-user fields are shown in place of the saver fields.
            if (!artFromPage.equals("") && artFromPage.equals("mysingledownload")) {
                strFromUserID = article.strFromUserID;
                strFromUserName = article.strFromUserName;
            }
            boolean mFlag = false;
            // mFlag is true on the download page when there is no saver or the saver is
            // Article.userID. It sends that case into the own-library layout (iLayoutType 1).
            if (!artFromPage.equals("") && artFromPage.equals("mysingledownload") && (article.strSaverUserID.equals("") || article.userID.equals(article.strSaverUserID))) {
                mFlag = true;
            }
            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();

            if (circleArtIntentModel != null) {
                // Editing is offered only for articles with isRecommend 3 ("撰写") whose user is the
                // logged-in user.
                if (articleModel.getIsRecommend() == 3 && currArtUserID.equals(SettingHelper.getUserID())) {
                    rlEdit.setVisibility(View.VISIBLE);
                }

                imageuser.setEnabled(false);
                String showName = article.userName;
                String currentUserid = SettingHelper.getInstance().ReadItem("userid");
                CircleMemberController circleMemberController = new CircleMemberController(currentUserid);
                // A non-empty nickname from the circle member record replaces article.userName.
                if (!TextUtils.isEmpty(currArtUserID)) {
                    CirclesMemberModel model = circleMemberController.getUserNicknameAndPhoto(circleArtIntentModel.getGroupID(), currArtUserID);
                    if (model != null) {
                        String nick = model.getNickname();
                        if (!TextUtils.isEmpty(nick)) {
                            showName = nick;
                        }
                    }
                }
                String name = limitStringLength(showName, 14);
                txt_username.setText(name);
                txt_username.setEnabled(true);
                txt_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserHomePage();
                    }
                });
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the pixel value dip2px
                // already computed; passing 12 with the default sp unit would scale it a second
                // time.
                txt_username.setTextSize(0, DensityUtil.dip2px(article, 12));
                iLayoutType = 2;
                //学习圈对接
                if ((article.IsNightMode).equals("1")) {
                    txt_source.setTextColor(Color.parseColor("#666666"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                } else {
                    txt_source.setTextColor(Color.parseColor("#999999"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                }

                RelativeLayout.LayoutParams imageuserLayoutParams = (RelativeLayout.LayoutParams) imageuser.getLayoutParams();
                imageuserLayoutParams.topMargin = DensityUtil.dip2px(article, 8);
                imageuser.setLayoutParams(imageuserLayoutParams);

                RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                txt_sourceParams.addRule(RelativeLayout.RIGHT_OF, txt_username.getId());
                txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 10);

                txt_source.setVisibility(View.VISIBLE);
                txt_groupname.setVisibility(View.VISIBLE);
                imgCircleICO.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams txtSavedateParams = (RelativeLayout.LayoutParams) txt_savedate.getLayoutParams();
                txtSavedateParams.addRule(RelativeLayout.BELOW, txt_groupname.getId());
                txt_savedate.setLayoutParams(txtSavedateParams);

                RelativeLayout.LayoutParams txt_usernameParams = (RelativeLayout.LayoutParams) txt_username.getLayoutParams();
                txt_usernameParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageuser.getId());
                // With ALIGN_TOP and ALIGN_BOTTOM both set, the name would be stretched to the
                // avatar's height. Dropping ALIGN_TOP pins only its bottom edge. removeRule needs
                // API 17.
                txt_usernameParams.removeRule(RelativeLayout.ALIGN_TOP);
                txt_usernameParams.leftMargin = DensityUtil.dip2px(article, 8);
                txt_username.setLayoutParams(txt_usernameParams);

                txt_username.setTextColor(Color.parseColor("#6caeed"));

                // isRecommend values outside 0–4 leave txt_source text and enabled state as they
                // were. Case 4 blanks the text but does not change the enabled state.
                switch (articleModel.getIsRecommend()) {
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
                        txt_source.setText("撰写");
                        txt_source.setEnabled(false);
                        break;
                    case 4:
                        txt_source.setText("");
                        break;
                }

                layoutCircleArtPermisson.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutCircleArtPermissonLayoutParams = (RelativeLayout.LayoutParams) layoutCircleArtPermisson.getLayoutParams();
                layoutCircleArtPermissonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, txt_username.getId());
                layoutCircleArtPermissonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, txt_savedate.getId());

                if ((article.IsNightMode).equals("1")) {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#666666"));
                } else {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                }

                // Permission "0" is public. Other values show circle-only text, with the 10dp left
                // padding paired with imgCirclePrivate being visible.
                if (article.permission.equals("0")) {//公开文章
                    txtCircleArtPermisson.setText("公众公开");
                    txtCircleArtPermisson.setPadding(0, 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.GONE);
                } else {
                    txtCircleArtPermisson.setText("学习圈公开");
                    txtCircleArtPermisson.setPadding(DensityUtil.dip2px(article, 10), 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.VISIBLE);
                }

                String groupID = circleArtIntentModel.getGroupID();
                CircleListController circleListController = new CircleListController(article.userID);
                CircleListModel model = circleListController.getCircleByID(groupID);
                if (model != null) {
                    String circleName = limitStringLength(model.getName(), 14);
                    txt_groupname.setText(circleName);

                    // what=1 carries the circle head URL to handlerUserInfo. It is sent only when
                    // the circle is found in the local list, so an unknown group keeps its old
                    // name and icon.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = model.getHeadUrl();
                    handlerUserInfo.sendMessage(message);
                }

                tvDiscussText.setVisibility(View.VISIBLE);
                tvExportDoc.setVisibility(View.GONE);

                imgOriginal.setVisibility(View.GONE);
            } else {
                txt_username.setTextSize(0, DensityUtil.dip2px(article, 14));
                imageuser.setEnabled(true);

                txt_groupname.setVisibility(View.GONE);
                imgCircleICO.setVisibility(View.GONE);
                // An empty artFromPage, or any page other than mylibrary, mylibrarynotice,
                // searchart and folderlist that is not the mFlag download case, gets layout 2.
                if (artFromPage.equals("")
                        || (!artFromPage.equals("mylibrary") && !artFromPage.equals("mylibrarynotice")
                        && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist") && mFlag == false)) {
                    tvExportDoc.setVisibility(View.GONE);
                    tvDiscussText.setVisibility(View.VISIBLE);

                    iLayoutType = 2;
                    if (article.isOriginal.equals("1")) {
                        displayOriginalIco();
                    } else {
                        imgOriginal.setVisibility(View.GONE);
                    }

                    RelativeLayout.LayoutParams txt_usernameParams = (RelativeLayout.LayoutParams) txt_username.getLayoutParams();
                    txt_usernameParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageuser);

                    RelativeLayout.LayoutParams txt_ReadNumParams = (RelativeLayout.LayoutParams) txt_ReadNum.getLayoutParams();
                    // A RIGHT_OF anchor of 0 turns the rule off, so the read count aligns to the
                    // username's left edge instead of sitting right of something.
                    txt_ReadNumParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    txt_ReadNumParams.leftMargin = 0;
                    txt_ReadNumParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_username);
                    txt_ReadNum.setLayoutParams(txt_ReadNumParams);

                    RelativeLayout.LayoutParams imgOriginalParams = (RelativeLayout.LayoutParams) imgOriginal.getLayoutParams();
                    imgOriginalParams.addRule(RelativeLayout.RIGHT_OF, R.id.txt_username);
                    imgOriginalParams.leftMargin = DensityUtil.dip2px(article, 5);

                    String userName = limitStringLength(article.userName, 14);
                    txt_username.setText(userName);
                    txt_username.setEnabled(true);
                    txt_username.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toUserHomePage();
                        }
                    });
                } else {
                    iLayoutType = 1;
                    // userID "0" is a local (unsynced) article. Only cid "-100" changes the
                    // header; other cids leave it untouched.
                    if (article.userID.equals("0")) {//我的本机文章
                        tvExportDoc.setVisibility(View.GONE);
                        tvDiscussText.setVisibility(View.VISIBLE);
                        if (cid != null && cid.equals("-100")) {
                            // Permission "1" or "3" is treated as private in both local and synced
                            // branches.
                            if ((article.permission != null && article.permission.equals("1")) || (article.permission.equals("3"))) {
                                txt_username.setTextColor(Color.parseColor("#999999"));
                                txt_username.setText("");
                                displayPrivateIco();
                                txt_username.setEnabled(false);

                                // The literal text "null" counts as no source, as do null and "".
                                if (article.strSource != null && !article.strSource.equals("") && !article.strSource.equals("null")) {//从哪里转过来的
                                    txt_source.setText("摘自");
                                    txt_source.setEnabled(false);
                                    txt_source.setTextColor(Color.parseColor("#999999"));
                                    txt_source2.setTextColor(Color.parseColor("#6caeed"));

                                    RelativeLayout.LayoutParams txt_source2Params = (RelativeLayout.LayoutParams) txt_source2.getLayoutParams();
                                    txt_source2Params.leftMargin = DensityUtil.dip2px(article, 5);

                                    String sourceFromSub = limitStringLength(article.strSource, 14);
                                    txt_source2.setText(sourceFromSub);
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_source2.setVisibility(View.VISIBLE);
                                } else {
                                    if (!strFromUrl.equals("")){
                                        txt_source.setEnabled(true);
                                        txt_source.setTextColor(Color.parseColor("#6caeed"));
                                        txt_source.setText("来源");
                                        txt_source.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                txt_username.setTextColor(Color.parseColor("#07c160"));
                                if (!strFromUrl.equals("")){
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_username.setVisibility(View.GONE);
                                    // With neither the private nor the original icon showing, the
                                    // source link takes the 15dp left inset the icons would have
                                    // used.
                                    if (imgPrivate.getVisibility() == View.GONE && imgOriginal.getVisibility() == View.GONE){
                                        RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                        txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 15);
                                    }
                                    // iTxtSourceClickType 0 marks txt_source as the "来源" URL
                                    // variant; 1 marks the "转自" user variant.
                                    iTxtSourceClickType = 0;
                                } else {
                                    txt_username.setText("");
                                }
                            }
                        }
                    } else {//我的同步文章
                        rlEdit.setVisibility(View.VISIBLE);

                        // The export entry is only dimmed (alpha 0.4) for non-public articles, not
                        // hidden or disabled here.
                        if (TextUtils.equals(articleModel.getPermission(), "0")) {
                            tvExportDoc.setAlpha(1f);
                        } else {
                            tvExportDoc.setAlpha(0.4f);
                        }

                        tvDiscussText.setVisibility(View.VISIBLE);
                        if (isDocument()) {
                            tvExportDoc.setText("邮件发送文档");
                        } else {
                            tvExportDoc.setText("转为Word并邮件发送");
                        }

                        // seq 1 means the original icon is shown at the parent's left with a 15dp
                        // inset and the private icon follows 10dp after it. Without it, the
                        // private icon takes the 15dp inset.
                        int seq = 0;
                        if (article.isOriginal.equals("1") || article.isOriginal.equals("2")) {
                            seq = 1;
                            RelativeLayout.LayoutParams imgOriginalParams = (RelativeLayout.LayoutParams) imgOriginal.getLayoutParams();
                            imgOriginalParams.addRule(RelativeLayout.RIGHT_OF, 0);
                            imgOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            imgOriginalParams.leftMargin = DensityUtil.dip2px(article, 15);
                            displayOriginalIco();

                            RelativeLayout.LayoutParams imgPrivateParams = (RelativeLayout.LayoutParams) imgPrivate.getLayoutParams();
                            imgPrivateParams.leftMargin = DensityUtil.dip2px(article, 10);
                        } else {
                            imgOriginal.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams imgPrivateParams = (RelativeLayout.LayoutParams) imgPrivate.getLayoutParams();
                            imgPrivateParams.leftMargin = DensityUtil.dip2px(article, 15);
                        }

                        txt_username.setVisibility(View.GONE);
                        // Private articles hide the read and saver counts and clear both source
                        // texts before choosing what to show.
                        if (permission != null && (permission.equals("1") || (permission.equals("3")))) {
                            displayPrivateIco();
                            txt_source.setText("");
                            txt_source2.setText("");
                            txt_ReadNum.setVisibility(View.GONE);
                            txt_SaverNum.setVisibility(View.GONE);
                            if (strFromUserName != null && !strFromUserName.equals("")) {
                                txt_source.setText("转自 ");
                                iTxtSourceClickType = 1;
                                RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 5);

                                txt_source.setEnabled(true);
                                String fromUserName = limitStringLength(strFromUserName, 14);
                                // 0xff07c160 is the opaque form of #07c160, the green used for
                                // usernames above.
                                txt_source.append(TextColorSpan.getTextSpan(fromUserName, 0xff07c160, null));
                                txt_source.setVisibility(View.VISIBLE);
                            } else {
                                // URLs starting with "/userhome" show no source link. In the
                                // private branch the link also needs seq 0, so it never appears
                                // beside the original icon.
                                if (strFromUrl.startsWith("/userhome")){
                                }else if (strFromUrl != null && !strFromUrl.equals("") && seq == 0){
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setEnabled(true);
                                    RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                    // The source link anchors to whichever icon is visible, the
                                    // private one when shown and otherwise the original one.
                                    if (imgPrivate.getVisibility() == View.GONE){
                                        txt_sourceParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgOriginal);
                                        txt_sourceParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.imgOriginal);
                                    }else{
                                        txt_sourceParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgPrivate);
                                        txt_sourceParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.imgPrivate);
                                    }
                                    txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 5);
                                    iTxtSourceClickType = 0;
                                    txt_source.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            imgPrivate.setVisibility(View.GONE);
                            if (strFromUserName != null && !strFromUserName.equals("")) {
                                txt_source.setText("转自 ");
                                String fromUserName = limitStringLength(strFromUserName, 14);
                                txt_source.append(TextColorSpan.getTextSpan(fromUserName, 0xff07c160, null));

                                iTxtSourceClickType = 1;
                                RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 15);
                                txt_source.setEnabled(true);
                                txt_source.setVisibility(View.VISIBLE);
                            } else {
                                if (strFromUrl.startsWith("/userhome")){
                                }else if (strFromUrl != null && !strFromUrl.equals("")){
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                    txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 15);
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_username.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }

            checkShowPrintExport();

            // In layout 1 the save date lines up with the username's top, with no extra top
            // margin.
            if (iLayoutType == 1) {
                RelativeLayout.LayoutParams txtSavedateParams = (RelativeLayout.LayoutParams) txt_savedate.getLayoutParams();
                txtSavedateParams.topMargin = 0;
                txtSavedateParams.addRule(RelativeLayout.ALIGN_TOP, txt_username.getId());
            }
            showDate();

            // An empty articleType maps to -1. A non-numeric value throws and the outer catch
            // skips everything after it, including the count fetch.
            int articleType = !TextUtils.isEmpty(article.articleType) ? Integer.parseInt(article.articleType) : -1;
            ImageUtil.addDocumentIcoForArticleTitAfterClear(txt_arttit, articleType, StringUtil.htmlDecode(article.artTit), 16, 20);

            // On library, search and folder pages, counts show only for public (permission "0")
            // articles and never when the stored userid is "0". Elsewhere they show only for
            // public articles.
            if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice")
                    || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
                if (article.sh.ReadItem("userid").equals("0")) {
                    bIsShowReadSaverNum = false;
                } else {
                    if (article.permission.equals("0"))
                        bIsShowReadSaverNum = true;
                    else
                        bIsShowReadSaverNum = false;
                }

            } else {
                if (article.permission.equals("0"))
                    bIsShowReadSaverNum = true;
                else {
                    if (circleArtIntentModel != null) {
                        bIsShowReadSaverNum = false;
                    } else {
                        bIsShowReadSaverNum = false;
                    }
                }

            }
            // artID must parse as an int, or the outer catch ends the method here and
            // handlerUpdateNums never gets a message. Positive IDs fetch counts on a pool thread;
            // zero or negative IDs take the local defaults below.
            if (Integer.parseInt(artID) > 0) {

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String strResult = "";
                            if (NetworkManager.isConnection()) {
                                // The server is asked only when online and the op-log status for
                                // this article is 0; otherwise strResult stays empty and the
                                // fallback below applies.
                                if (article.cache.getArtStatusOfClientUserOpLog(artID) == 0) {
                                    String url = article.getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;
                                    String temp_userid = SettingHelper.getInstance().ReadItem("userid");
                                    if (circleArtIntentModel != null) {
                                        // addreadnum=0 when the logged-in user is the author, so
                                        // opening one's own article adds no read. Circle articles
                                        // report isgroupart=1, except isRecommend 0 (quoted),
                                        // which count as non-group.
                                        if (articleModel.getIsRecommend() == 0) {
                                            if (temp_userid.equals(articleModel.getAuthorUserID())) {
                                                url += "&isgroupart=0&addreadnum=0";
                                            } else {
                                                url += "&isgroupart=0&addreadnum=1";
                                            }
                                        } else {
                                            url += "&isgroupart=1&addreadnum=1";
                                        }
                                    } else {
                                        if (temp_userid.equals(articleModel.getAuthorUserID())) {
                                            url += "&isgroupart=0&addreadnum=0";
                                        } else {
                                            url += "&isgroupart=0&addreadnum=1";
                                        }
                                    }
                                    strResult = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
                                }
                            }

                            // An empty body, "0" or "-2000" all count as no server result, as does
                            // skipping the request when offline or when
                            // getArtStatusOfClientUserOpLog is not 0. Cached values from
                            // articleModel are used then.
                            if (TextUtils.isEmpty(strResult) || strResult.equals("0") || strResult.equals("-2000")) {
                                // 没有服务器结果时使用缓存数据
                                if (articleModel != null){
                                    strReadNum = String.valueOf(articleModel.getReadNum());
                                    strSaverNum = String.valueOf(articleModel.getSaverNum());
                                    // The cached path does not read a comment count; it stays 0
                                    // until a server result arrives.
                                    commentCount = 0;
                                    shareNum = articleModel.getShareNum();
                                    strFlowerNum = String.valueOf(articleModel.getFlowersNum());
                                    isDocumentAllowDown = articleModel.getIsDocumentAllowDown();
                                    documentDownValue = articleModel.getDocumentDownValue();
                                    ipBelongArea = articleModel.getIpBelongArea();
                                    isAllowReflection = articleModel.getIsAllowReflection();
                                }else{
                                    strReadNum = "0";
                                    strSaverNum = "0";
                                    commentCount = 0;
                                    shareNum = 0;
                                    strFlowerNum = "0";
                                    isDocumentAllowDown = -1;
                                    documentDownValue = 0;
                                    isAllowReflection = 1;
                                }
                            } else {
                                // getString/getInt throw JSONException when readn, saven, reln,
                                // flowern or the verify keys are missing, which lands in the catch
                                // below. Keys checked with has() or read with opt*() leave the
                                // earlier field values when absent.
                                JSONObject jObj = new JSONObject(strResult);
                                strReadNum = jObj.getString("readn");
                                strSaverNum = jObj.getString("saven");
                                commentCount = jObj.getInt("reln");
                                isProfessionVerify = jObj.getInt("isprofessionverify");
                                professionVerifyInfo = Uri.decode(jObj.getString("professionverifyinfo"));
                                isInterestVerify = jObj.getInt("isinterestverify");
                                interestVerifyInfo = Uri.decode(jObj.getString("interestverifyinfo"));
                                isOrganizationVerify = jObj.getInt("isorganizationverify");
                                organizationVerifyInfo = Uri.decode(jObj.getString("organizationverifyinfo"));
                                firstUserID = jObj.optString("firstuserid");

                                if (jObj.has("sharenum")) {
                                    shareNum = jObj.getInt("sharenum");
                                }
                                strFlowerNum = jObj.getString("flowern");
                                if (jObj.has("fansnum")) {
                                    fansNum = jObj.getInt("fansnum");
                                }
                                if (jObj.has("isfollow")) {
                                    bIsFollowed = (jObj.getInt("isfollow") == 1);
                                }
                                if (jObj.has("viplevel")) {
                                    vipLevel = jObj.getInt("viplevel");
                                }
                                // isvip is inverted into vipIsExpired: 1 gives 0, any other value
                                // gives 1.
                                if (jObj.has("isvip")) {
                                    if (jObj.getInt("isvip") == 1) {
                                        vipIsExpired = 0;
                                    } else {
                                        vipIsExpired = 1;
                                    }
                                }
                                if (jObj.has("isdocumentallowdown")) {
                                    isDocumentAllowDown = jObj.getInt("isdocumentallowdown");
                                }
                                if (jObj.has("documentdownvalue")) {
                                    documentDownValue = jObj.getInt("documentdownvalue");
                                    // The cache gets isDocumentAllowDown only when
                                    // documentdownvalue is present. That is whatever value the
                                    // field holds now, which is the earlier value if
                                    // isdocumentallowdown was absent.
                                    cacheArtContentController.updateAllowDownloadAndValue(artID, isDocumentAllowDown, documentDownValue);
                                }
                                checkShowOwnerDetail();

                                // An empty flowern becomes "0" before the parseInt calls below.
                                // readn and saven get no such guard, so a non-numeric value throws
                                // mid-way and some cache updates may already have been written.
                                if (strFlowerNum.equals("")) {
                                    strFlowerNum = "0";
                                }

                                String original = jObj.optString("original");
                                // This local shadows the outer permission read from
                                // article.permission; renaming either needs care.
                                String permission = jObj.optString("permission");

                                // 更新缓存
                                cacheArtContentController.updateReadNumByOperation(Integer.parseInt(artID), Integer.parseInt(strReadNum));
                                cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(artID), Integer.parseInt(strSaverNum));
                                cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(artID), commentCount);
                                cacheArtContentController.updateShareNumByOperation(Integer.parseInt(artID), shareNum);
                                cacheArtContentController.updateFlowersNumByOperation(Integer.parseInt(artID), Integer.parseInt(strFlowerNum));
                                if (!TextUtils.isEmpty(original)){
                                    cacheArtContentController.updateIsOriginalByArtID(Integer.parseInt(artID), original);
                                    article.isOriginal = original;
                                }
                                if (!TextUtils.isEmpty(permission)){
                                    cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artID), permission);
                                    article.permission = permission;
                                }

                                // A reward is offered only for non-circle articles the server
                                // marks original "1"; isOriginal "2" counts as original for the
                                // icon but not here.
                                if (article.getCircleArtIntentModel() == null && "1".equals(original)){
                                    showReward();
                                }

                                ipBelongArea = Uri.decode(jObj.optString("ipbelongarea"));
                                cacheArtContentController.updateIpBelongArea(artID, ipBelongArea);

                                isAllowReflection = jObj.optInt("isallowreflection");
                                cacheArtContentController.updateIsAllowReflection(artID, isAllowReflection);
                            }
                        } catch (Exception e) {
                            strReadNum = "0";
                            strSaverNum = "0";
                            commentCount = 0;
                            shareNum = articleModel != null ? articleModel.getShareNum() : 0;
                            strFlowerNum = "0";
                            isDocumentAllowDown = -1;
                            documentDownValue = 0;
                            isAllowReflection = 1;
                            e.printStackTrace();
                        } finally {
                            // Runs on success, on fallback and after any exception, so
                            // handlerUpdateNums gets exactly one what=1 message for each fetch and
                            // the numbers view is always refreshed.
                            handlerUpdateNums.sendEmptyMessage(1);
                        }
                    }
                });

            } else {
                strReadNum = "0";
                strSaverNum = "0";
                commentCount = 0;
                shareNum = articleModel.getShareNum();
                strFlowerNum = "0";
                isDocumentAllowDown = -1;
                documentDownValue = 0;
                // The no-fetch path also sends what=1 so the numbers view refreshes, but it leaves
                // isAllowReflection and ipBelongArea as they were.
                handlerUpdateNums.sendEmptyMessage(1);
            }
            // The user info row is shown last, so an exception anywhere above leaves it in its
            // previous visibility.
            if (layout_rel_userinfo != null) {
                layout_rel_userinfo.setVisibility(View.VISIBLE);
                if (textview_line != null) {
                    txt_rel_userinfo_line.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsForceModifyArticleID(boolean isForceModifyArticleID){
        this.isForceModifyArticleID = isForceModifyArticleID;
    }
    public void loadUrl(final String url) {
        myWebViewArt.loadUrl(url);
    }
    public CacheArtContentModel getArticleModel(){
        return articleModel;
    }

    /**
     * Sends the text in etComment as a comment on artID, or as a reply when etComment's tag holds
     * a comment ID. The request runs on the thread pool and every UI update is posted back through
     * articleListView.
     */
    public void discuss() {
        try {

            final String commentText =  etComment.getText().toString();
            int length =  (int) StringUtil.getLength(commentText);

            // Rejects empty input, input that is only whitespace, and input whose
            // StringUtil.getLength is above 200, all with the same prompt.
            if (length != 0) {
                if (commentText.trim().equals(""))
                {
                    article.ShowTiShi("请输入评论内容",false);
                    return;
                }
                else if (!(length > 0 && (length <= 200)))
                {
                    article.ShowTiShi("请输入评论内容",false);
                    return;
                }

                article.UserCodeValue = article.sh.ReadItem("usercode");
                article.userID = article.sh.ReadItem("userid");
                if (article.userID != null && !article.userID.equals("") && !article.userID.equals("0")) {
                    if (article.cache != null) {
                        article.cache.SetUserID(article.userID);
                    }
                }

                CommClass.hindInput(true,article,etComment);

                // A missing user code, or one equal to "0", means the user is not logged in, so
                // LoginBack is opened with type 2 instead of sending.
                if (article.UserCodeValue != null
                        && !article.UserCodeValue.equals("")
                        && !article.UserCodeValue.equals("0")) {

                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                String tmpurl = "/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + artID;
                                //当前评论key
                                Object cnt = etComment.getTag();
                                if (cnt == null) {
                                    cnt = "-1";
                                } else {
                                    cnt = etComment.getTag();

                                    if (!cnt.equals("-1")) {
                                        tmpurl += "&rid=" + cnt.toString();
                                    }
                                }

                                // Used after the request as the key into commentMap. The tag is
                                // always set from a String in reply(), so this cast holds for tags
                                // set there.
                                final String keyFinal = (String) cnt;
                                String cts = "code=" + StringUtil.encodeUserCode(article.UserCodeValue) + "&rcnt=" + URLEncoder.encode(commentText);
                                final String response = RequestServerUtil.GetDataString(tmpurl, cts, true);
                                // An empty body or "-2000" is treated as a network failure. No
                                // status is parsed for it.
                                if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                                    articleListView.post(new Runnable() {
                                        public void run() {
                                            article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                                        }
                                    });
                                    return;
                                }

                                final JSONObject obj = new JSONObject(response);

                                final int status = obj.getInt("status");

                                articleListView.post(new Runnable() {
                                    public void run() {
                                        String msg = "";
                                        switch (status) {

                                            case 1:

                                                // On success the count goes up and the draft stored
                                                // under this reply key is replaced with "", so
                                                // reopening the same reply starts blank.
                                                commentCount++;
                                                commentMap.put(keyFinal, "");

                                                MyProgressDialog dialog = new MyProgressDialog(article);
                                                dialog.setContents("","","评论成功");
                                                dialog.setState(MyProgressDialog.STATE.success);
                                                dialog.show();
                                                dialog.dismissAfter(2000L);

                                                // Event 107 carries artID so other listeners can
                                                // react to the new comment.
                                                EventBus.getDefault().post(new EventModel<>(107,artID));

                                                break;

                                            case -2:
                                                msg = "对不起，你的账号已被冻结";
                                                article.ShowTiShi(msg,3000,true);

                                                break;

                                            case -3:
                                                new VerificationChoiceDialogCreator.InnerBuilder(article, "essayPage")
                                                        .setTitle("手机验证")
                                                        .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                                        .build().show();

                                                break;
                                            // Status 10001 shows the server's own message after
                                            // URL-decoding it.
                                            case 10001:
                                                article.ShowTiShi(Uri.decode(obj.optString("message")));
                                                break;

                                            default:
                                                article.ShowTiShi("评论失败",3000,true);
                                                break;
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                articleListView.post(new Runnable() {
                                    public void run() {
                                        article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("page", "article");
                    intent.setClass(article, LoginBack.class);
                    article.startActivity(intent);
                    article.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                }


            } else {

                article.ShowTiShi("请输入评论内容",false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void reply(GoodCommentModel  model) {

        try {

            // Replies are only allowed when isAllowReflection is exactly 1. Any other value,
            // including the default 0, blocks them.
            if(isAllowReflection != 1){
                article.ShowTiShi("该文章已关闭评论功能");
                return;
            }
            String commentID = model.getCommentID();
            String userName = model.getUserName();

            // Records the reply target for discuss(), then restores any draft kept for that
            // comment, or clears the field.
            etComment.setTag(commentID);
            if(commentMap.containsKey(commentID)){
                String s = commentMap.get(commentID);
                etComment.setText(s);
            }else{
                etComment.setText("");
            }
            etComment.setHint("回复 " +  userName + "：");

            layoutComment.setVisibility(View.VISIBLE);
            etComment.requestFocus();
            // The input call is posted so it runs after requestFocus has taken effect on
            // etComment.
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    CommClass.hindInput(false,article,etComment);
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Shows the save date, followed by "·" and ipBelongArea when that is non-empty. Nothing is set
     * when article.saveDate is null.
     */
    private void showDate()
    {
        try
        {
            String showDate = "";
            if (article.saveDate != null)
            {
                // A value without "-" goes through CommClass.GetShowTime. A dashed value keeps
                // only the part before the first space, so "yyyy-MM-dd HH:mm" shows as
                // "yyyy-MM-dd".
                if (article.saveDate.indexOf("-") == -1)
                {
                    showDate = CommClass.GetShowTime(article.saveDate);
                }
                else
                {
                    showDate = article.saveDate;
                    int index = showDate.indexOf(" ");
                    if (index > -1)
                    {
                        showDate = showDate.substring(0, showDate.indexOf(" "));
                    }
                }
                txt_savedate.setText(showDate);
                if (!TextUtils.isEmpty(ipBelongArea))
                {
                    txt_savedate.append("·"+ipBelongArea);
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Truncates originStr and appends "..." when StringUtil.getStringSize exceeds subStrLength. On
     * an exception it returns the partial result, which may be "".
     */
    public static String limitStringLength(String originStr,int subStrLength){
        String str = "";
        try{
            int strLength = StringUtil.getStringSize(originStr);
            if(strLength > subStrLength){
                int length = originStr.length();

                // When the size differs from length(), only subStrLength/2 chars are kept. With a
                // limit of 20, a 15-char string of size 30 becomes its first 10 chars plus "...".
                // When size equals length, a 25-char string becomes its first 21 chars plus "...".
                if(length != strLength){
                    str = originStr.substring(0, subStrLength/2);
                }else{
                    str = originStr.substring(0, subStrLength + 1);
                }
                originStr = str + "...";
            }
            return originStr;
        }catch (Exception ex){
            ex.printStackTrace();
            return str;
        }
    }

    /**
     * 修复圈子文章离线下载状态异常
     */
    public void repairDownloadStatusForCircleArticle(int downloadStatus) {
        try {
            int isDownload = 0;
            int isDownloadFinish = 1;
            // Maps downloadStatus to (isDownload, isDownloadFinish): 0 gives (1,1), 2 gives (0,1),
            // 3 gives (1,0), and anything else gives (0,0).
            switch (downloadStatus) {
                case 0:
                    isDownload = 1;
                    break;
                case 2:
                    break;
                case 3:
                    isDownload = 1;
                    isDownloadFinish = 0;
                    break;
                default:
                    isDownloadFinish = 0;
                    break;
            }

            cacheArtContentController.updateDownloadStatusByArticleID(artID,isDownload,isDownloadFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every loaded comment with this ID as liked and adds one to its up count. The loop does
     * not stop at the first match.
     */
    public void addLike(String commentID) {
        try {

            if(goodCommentModels != null){
                for (int i = 0; i < goodCommentModels.size(); i++) {
                    // The comment list shares these model objects, so updating them updates the
                    // shown rows. Null entries are skipped.
                    GoodCommentModel model = goodCommentModels.get(i);
                    if(model == null){
                         continue;
                    }
                    if(model.getCommentID().equals(commentID)){
                        model.setLike(true);
                        model.setUpNum(model.getUpNum() + 1);
                        // The refresh is posted through handlerScrolled because this may be
                        // called off the UI thread.
                        handlerScrolled.post(new Runnable() {
                            @Override
                            public void run() {
                                articleCommentAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void SetBtnSCBackground(){
        try {

            String userID = SettingHelper.getUserID();
            // A user ID of "0" means nobody is logged in, and the button always shows the
            // uncollected state.
            if(!userID.equals("0")){
                article.ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                if(article.ResaveArtID != null){
                    String artType = "";
                    boolean b = false;
                    // Shows "已转藏" only when artID maps to a type and that type is itself a key in
                    // the same map.
                    if(article.ResaveArtID.containsKey(artID)){
                        artType = article.ResaveArtID.get(artID);
                        if(article.ResaveArtID.containsKey(artType)){
                            b = true;

                        }
                    }

                    if(b){
                        ivCollect.setSelected(true);
                        tvCollectCount.setText("已转藏");
                    }else{
                        ivCollect.setSelected(false);
                        tvCollectCount.setText("一键转藏");
                    }

                }else{
                    ivCollect.setSelected(false);
                    tvCollectCount.setText("一键转藏");
                }

            }else{
                ivCollect.setSelected(false);
                tvCollectCount.setText("一键转藏");
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void refreshComment(){
        try {
            // Drops the cached comment list before showGoodComment runs.
            goodCommentModels = null;
            showGoodComment();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void reward() {
        article.showPayLayout();
    }
    public void toUserHomePage() {
        try {
            // Young mode never opens a user home page.
            if(article.youngMode){
                return;
            }
            String hisUserID = article.getIntent().getStringExtra("hisUserID");
            // If the article was opened from this author's home page (hisUserID matches), no
            // second home page is opened.
            if(!TextUtils.isEmpty(hisUserID) && hisUserID.equals(currArtUserID)){
                return;
            }
            Intent intent = new Intent(article, UserHomePageActivity.class);
            intent.putExtra("userID", currArtUserID);
            article.startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * When already following, the unfollow goes through a confirmation dialog and only its right
     * button calls follow(). Otherwise follow() runs at once.
     */
    public void dealFollow() {
        if(bIsFollowed){
            ChoiceDialog choiceDialog = new ChoiceDialog(article,article.IsNightMode);
            choiceDialog.getTxtDialogTit().setText("取消关注");
            choiceDialog.setContentText1("确定不再关注该馆友？");
            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
            choiceDialog.setRightText("确定").setTextColor(0xFF07C160);
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String btnText) {
                    return false;
                }

                @Override
                public boolean onRightClick(String btnText) {
                    follow();
                    return false;
                }
            });
            choiceDialog.show();
        }else{
            follow();
        }
    }

    private void follow() {
        // A stored user ID of "0" sends the user to LoginBack with type 7 instead of calling the
        // server.
        if(article.sh.ReadItem("userid").equals("0"))
        {
            Intent intent = new Intent();
            intent.putExtra("page","article");
            intent.putExtra("type", 7);
            intent.setClass(article, LoginBack.class);
            article.startActivity(intent);
            article.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        }
        else
        {
            if(!NetworkManager.isConnection()){
                article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                public void run()
                {
                    try
                    {
                        String url = "";
                        // bIsFollowed decides the operation, so the same call follows or
                        // unfollows.
                        if(bIsFollowed){
                            url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid="+ currArtUserID + "&reqType=java";
                        }else{
                            url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid="+ currArtUserID + "&reqType=java";
                        }
                        String data = RequestServerUtil.GetDataString(url, true);
                        // An empty or "-2000" response ends silently, and handlerFollow gets no
                        // message.
                        if (TextUtils.isEmpty(data) || data.equals("-2000"))
                        {
                            return;
                        }
                        JSONObject obj = new JSONObject(data);
                        Message msg = new Message();
                        msg.what = obj.getInt("status");
                        String  userID = article.sh.ReadItem("userid");
                        // On status 1 the locally cached followNum moves by one in the matching
                        // direction, is clamped at 0, and is passed to any open ReadRoomActivity.
                        if (msg.what == 1 && userID !=null)
                        {

                            msg.obj = obj;

                            UserInfoController  userInfoController = new UserInfoController();
                            UserInfoModel userInfoModel  =  userInfoController.getDataByUserID(userID);
                            if(userInfoModel != null){
                                int followNum = userInfoModel.getFollowNum();
                                if(bIsFollowed){
                                    followNum--;
                                }else{
                                    followNum++;
                                }
                                if (followNum < 0)
                                {
                                    followNum = 0;
                                }
                                userInfoController.updateByUserID("followNum",followNum,userID);
                                if(ReadRoomActivity.getCurrInstance() != null){
                                    ReadRoomActivity.getCurrInstance().checkFollow(followNum);
                                }
                            }

                        }
                        else if(msg.what == 10001){
                            // For 10001 the handler receives the decoded message string, not the
                            // JSON object.
                            msg.obj = URLDecoder.decode(obj.getString("message"));
                        }
                        else
                        {
                            msg.obj = obj;
                        }
                        handlerFollow.sendMessage(msg);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public void showBubbleOfResave() {

        // shouldShow stays false unless the condition below holds and the stored flag is "0".
        // Because && binds tighter than ||, a null or empty artFromPage passes without the circle
        // check. Any other source passes only if it is none of the listed pages and there is no
        // circle model.
        boolean shouldShow = false;

        // 从这些来源页面或圈子进入时不显示转藏气泡
        if (artFromPage == null || artFromPage.equals("")
                || !artFromPage.equals("mylibrary")
                && !artFromPage.equals("mylibrarynotice")
                && !artFromPage.equals("searchart")
                && !artFromPage.equals("folderlist")
                && !artFromPage.equals("offlineart")
                && !artFromPage.equals("mysingledownload")
                && article.getCircleArtIntentModel() == null) {

            String sh_value = article.sh
                    .ReadItem("Bubble_article_SendFlower");

            // Only the exact value "0" allows the bubble. A null or any other value keeps it
            // hidden, so writing "1" in dealAfterAppear stops it from showing again.
            if (sh_value != null && sh_value.equals("0")) shouldShow = true;

        }


        MLog.d("cgbubble", "进入显示文章页转藏气泡流程");
        try {
            // Only "0" selects the day layout. Any other value, such as "1", selects the _1
            // variant.
            int backgroundId = article.IsNightMode.equals("0") ? R.layout.bubble_article_sendflower
                    : R.layout.bubble_article_sendflower_1;

            // This is called even when shouldShow is false; the flag is passed through. The
            // returned HighLight is stored and handed back on the next call.
            highLightshowBubbleOfSendFlower = BubbleUtil.showBubbleRightTop(
                    highLightshowBubbleOfSendFlower,
                    article,
                    rlCollect,
                    backgroundId,
                    0,
                    0,
                    shouldShow,
                    -1,
                    -1,
                    new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭文章页转藏气泡");
                            MLog.d("cgbubble", "------------------------------------------------------");
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示文章页转藏气泡");
                            MLog.d("cgbubble", "------------------------------------------------------");
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完文章页转藏气泡后修改sh值");
                            article.sh.WriteItem("Bubble_article_SendFlower", "1");
                        }
                    }
            );
            showBubbleOfUserPhoto(highLightshowBubbleOfSendFlower);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDownloadDocumentStatusChange(DownloadDocumentModel downloadDocumentModel) {

        try {

            // parseLong throws on a null or non-numeric artID. The catch below then drops the
            // event, as it does for other articles' downloads.
            if (Long.parseLong(artID) != downloadDocumentModel.getArticleID()) {
                return;
            }

            // Progress arrives as a fraction and is truncated to a percent, e.g. 0.456 becomes 45.
            updateDownloadProgress(downloadDocumentModel.getDownloadStatus(), (int) (downloadDocumentModel.getDownloadProgress() * 100.0));

            // Progress is always reported first; only status 3 goes on to open the local file.
            if (downloadDocumentModel.getDownloadStatus() == 3) {
                FileUtil.openFile(article, downloadDocumentModel.getLocalDocumentUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {

        try {

            boolean handle = false;

            if (eventModel == null) {
                return;
            } else if (eventModel.getEventCode() == 1) {
                handle = true;
            } else if (eventModel.getEventCode() == 4099) {
                handle = true;
            } else if (eventModel.getEventCode() == 70) {
                handle = true;
            }

            // Only codes 1, 4099 and 70 are handled. When CommClass.showAd() is true, the items
            // stay in the list.
            if (!handle || CommClass.showAd()) {
                return;
            }

            if (articleUtilModels != null && articleUtilAdapter != null) {
                // Removal goes through the iterator. Removing from the list inside a for-each
                // would throw ConcurrentModificationException.
                Iterator<ArticleUtilModel> it = articleUtilModels.iterator();

                while (it.hasNext()) {
                    ArticleUtilModel element = it.next();

                    if (element.getType() == 4 ||
                            element.getType() == 5) {
                        it.remove();
                    }
                }

                // The adapter is refreshed even if no item of type 4 or 5 was removed.
                articleUtilAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public boolean isDocument() {
        int type = articleModel.getArtType();
        // Both ends are inclusive, so types 51 through 56 all count as documents.
        return 51 <= type && type <= 56;
    }

    public boolean isXMind() {
        return articleModel.getArtType() == 7;
    }

    public RewardVideoUtil.RewardVideoCallback createRewardVideoCallback(int rewardType) {

        // One dialog per callback: it is shown in onStart and dismissed in onClosed or onFailed,
        // but not in onReward.
        MyProgressDialog progressDialog = new MyProgressDialog(article);

        return new RewardVideoUtil.RewardVideoCallback() {
            @Override
            public void onReward() {
                // rewardType 1 grants a print credit and 2 an export credit. Any other value
                // grants nothing.
                if (rewardType == 1) {
                    setRewardPrintTime(true);
                } else if (rewardType == 2) {
                    setRewardExportTime(true);
                }
            }

            @Override
            public void onClosed() {
                progressDialog.dismiss();

                // The tip appears only if the matching credit is set when the video closes.
                if (rewardType == 1) {
                    if (isRewardPrintTime()) {
                        ChoiceDialog.showTishiDialog(article,
                                article.IsNightMode, "免费打印当前文章一次",
                                "退出当前文章则需再次观看视频才可免费打印",
                                "我知道了");
                    }
                } else if (rewardType == 2) {
                    if (isRewardExportTime()) {
                        ChoiceDialog.showTishiDialog(article,
                                article.IsNightMode, "操作提示",
                                "当前文章已获得免费导出文档一次，退出当前文章或已点击过导出，则需再次观看视频才可免费导出",
                                "我知道了");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {
                progressDialog.dismiss();

                // Codes -4 and -2 show the same message. Other codes only dismiss the dialog.
                if (errorCode == -4) {
                    article.ShowTiShi("视频加载失败，请稍候再试", 3000);
                } else if (errorCode == -2) {
                    article.ShowTiShi("视频加载失败，请稍候再试", 3000);
                } else if (errorCode == -1) {
                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onStart() {
                progressDialog.show();
            }
        };
    }

    /**
     * 打印文章
     */
    private void print() {

        try {

            // 未登录时跳转登录页
            if (SettingHelper.getUserID().equals("0")) {
                Intent intent = new Intent(article, LoginBack.class);
                intent.putExtra("page", "article");
                article.startActivity(intent);
                article.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                return;
            }

            // A VIP or an unused print credit may print. Mind maps and documents are refused
            // before any version or display check.
            if (CommClass.isVip() || isRewardPrintTime()) {
                if (articleModel.getArtType() == 7) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "思维导图暂不支持打印", "我知道了");
                    return;
                } else if (isDocument()) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "文档类型暂不支持打印",
                            "我知道了");
                    return;
                }

                // PrintManager and WebView print adapters need API 19 or newer.
                if (Build.VERSION.SDK_INT < 19) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "当前手机系统版本过低，暂不支持打印功能，请升级手机系统",
                            "我知道了");
                    return;
                }

                // Eye-protection mode is checked before night mode. Per the tips, either would
                // spoil the printed output.
                if (TextUtils.equals(SettingHelper.getInstance().ReadItem("articleEyeMode"), "1")) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "为了保证打印效果，请关闭护眼模式再进行打印",
                            "我知道了");
                    return;
                } else if (article.IsNightMode.equals("1")) {
                    ChoiceDialog.showTishiDialog(article,
                            article.IsNightMode, "操作提示",
                            "为了保证打印效果，请切换到日间模式再进行打印",
                            "我知道了");
                    return;
                }

                // The key includes the user ID, so "don't remind again" applies per account. A
                // null or empty value shows the dialog.
                String articlePrintTip = "articlePrintTip_" + SettingHelper.getUserID();

                if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem(articlePrintTip))) {

                    ChoiceDialog choiceDialog = new ChoiceDialog(article);

                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onCentreClick() {

                            // Set before preparePrint so onResume can restore the page layout
                            // after returning from printing.
                            isPrinting = true;

                            myWebViewArt.loadUrl("javascript:preparePrint();");

                            // The print credit is spent as soon as printing starts. In the dialog
                            // path that happens only on "continue".
                            setRewardPrintTime(false);

                            if (choiceDialog.isCheckBoxSelected()) {
                                // The reminder is suppressed only when the box is ticked and
                                // "continue" is clicked.
                                SettingHelper.getInstance().WriteItem("articlePrintTip_" + SettingHelper.getUserID(), "1");
                            }
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String s) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String s) {
                            return false;
                        }
                    });
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setContentText1("请确保你的打印机支持无线打印功能并正确安装打印机所需插件");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.setCentreText("继续打印").setTextColor(0xff07C160);
                    choiceDialog.setCheckBoxText("以后不再提示");
                    choiceDialog.show();
                } else {
                    isPrinting = true;
                    myWebViewArt.loadUrl("javascript:preparePrint();");

                    setRewardPrintTime(false);
                }

            }

            else if (iLayoutType==1){
                // Non-VIP purchase path for this layout: 119 by default, 269 for documents and
                // mind maps.
                int productId = 119;

                if (isDocument() || isXMind()) {
                    productId = 269;
                }

                BuyVipDialog buyvipakc = new BuyVipDialog(article, productId, new ChannelInfoModel("a1-11", artID, ""));

                buyvipakc.setRewardVideoCallback(createRewardVideoCallback(1));
                buyvipakc.show();

            }else {
                // Other layouts use product 120 with no channel info and record a click statistic.
                BuyVipDialog buyvipakc = new BuyVipDialog(article, 120, null);
                buyvipakc.setRewardVideoCallback(createRewardVideoCallback(1));
                buyvipakc.show();
                ClickStatUtil.stat(null, "53-2-41", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void callPrintManager() {

        try {

            // The job prints this web view's own content: A4, 200×200 dpi, colour, no minimum
            // margins. It is named after the app with " Document" appended.
            PrintManager printManager = (PrintManager) article.getSystemService(Context.PRINT_SERVICE);

            PrintDocumentAdapter printAdapter = myWebViewArt.createPrintDocumentAdapter();


            printManager.print(article.getString(R.string.app_name) + " Document", printAdapter,
                    new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                            setResolution(new PrintAttributes.Resolution("id", "print", 200, 200)).
                            setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                            setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                            build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // The print layout is undone only if this screen started printing. The flag is cleared on
        // every resume, so this runs once.
        if (isPrinting) {
            myWebViewArt.loadUrl("javascript:formatPrintUI(false);");
        }

        isPrinting = false;
    }

    public void report() {

        try {
            // Without a connection the complaint screen is not opened; only a tip is shown.
            if (NetworkManager.isConnection()) {
                Intent intent = new Intent();
                intent.setClass(article, ComplainActivity.class);
                intent.putExtra("articleId", artID);
                intent.putExtra("articleUrl", articleModel.getPcArticleUrl());
                article.startActivity(intent);
            } else {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipInfoChange(final EventModel eventModel) {

        try {
            if (eventModel == null) {
                return;
            }

            // Only 4099 matters here. onNewVip also receives 4099, and both subscribers run.
            switch (eventModel.getEventCode()) {
                case 4099:
                    checkShowPrintExport();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChange(EventModel eventModel) {

        try {
            if (eventModel == null) {
                return;
            }

            // Code 1 rechecks print/export and refreshes comments, which may depend on login
            // state. onNewVip also receives this code.
            switch (eventModel.getEventCode()) {
                case 1:
                    checkShowPrintExport();
                    if (articleCommentAdapter != null) {
                        articleCommentAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶被删除时，若属于当前文章则重新获取高亮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickyDelete(EventModel eventModel) {

        try {
            // Unlike the other handlers there is no null check. A null event throws and is
            // swallowed by the catch.
            if (eventModel.getEventCode() == 101) {
                if (articleModel == null) return;
                // The ID is compared as a string. A null getStr1() never matches, so highlights
                // are not refetched.
                if (String.valueOf(articleModel.getArticleID()).equals(eventModel.getStr1())) {
                    getHighlights();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler runs on the main thread, so it may touch the adapter and the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(EventModel<String> eventModel) {
        // 106 / 107: comment added or deleted
        if (eventModel.getEventCode() == 106 || eventModel.getEventCode() == 107) {
            // Events for other articles are ignored. TextUtils.equals treats two nulls as equal,
            // so null data matches only while artID is still null.
            if (TextUtils.equals(eventModel.getData(), artID)) {
                // The cached list is dropped before the adapter refresh and showGoodComment run,
                // so the stale entries are not reused.
                goodCommentModels = null;
                articleCommentAdapter.notifyDataSetChanged();
                showGoodComment();
            }
        }
    }

    public void like() {
        // A null argument is passed straight through to the adapter's like.
        articleCommentAdapter.like(null);
    }

    public void setHeaderFontSize(String fontSize) {
    }

    private void otherHighlightStickyClick(final int operType) {
        try {
            // The connection check runs on the calling thread so the user gets feedback at once.
            // The request itself runs on the pool, and every UI call goes back through
            // runOnUiThread.
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(()->{
                try{
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("/ajax/article.ashx?");
                    buffer.append(CommClass.urlparam).append("&op=isresavedart");
                    buffer.append("&aid=").append(artID);
                    String strResult = RequestServerUtil.GetDataString(buffer.toString(), true);

                    // An empty reply and "-2000" are both treated as a network failure, and the
                    // user sees the same message as the offline check above.
                    if (strResult == null || TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                        article.runOnUiThread(() -> {
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(strResult);
                    // A missing or non-numeric status throws here. The outer catch only logs it,
                    // and the user sees nothing.
                    int status = jsonObject.getInt("status");
                    article.runOnUiThread(()->{
                        try{
                            // Only statuses 1, -100 and 10001 are handled. Any other status ends
                            // without feedback.
                            switch (status) {
                                case 1: {
                                    final String articleid = jsonObject.getString("articleid");
                                    // An empty articleid means this user holds no resaved copy, so
                                    // they are offered a resave. A non-empty one is the id of
                                    // their own copy, which is opened in its place.
                                    if(TextUtils.isEmpty(articleid)){
                                        // operType is the popup button id (1, 3 or 4). Any other
                                        // value records no click stat.
                                        if(operType == 1) {
                                            ClickStatUtil.stat("53-2-87");
                                        } else if(operType == 3 || operType == 4){
                                            ClickStatUtil.stat("53-2-91");
                                        }
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String s) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String s) {
                                                if(operType == 1) {
                                                    ClickStatUtil.stat("53-2-89");
                                                } else if(operType == 3 || operType == 4){
                                                    ClickStatUtil.stat("53-2-93");
                                                }
                                                return false;
                                            }
                                        });
                                        choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("转藏文章").setTextColor(0xFF07C160);
                                        choiceDialog.setContentText1("暂不支持对他人文章进行标记或批注，可转藏后再进行操作");
                                        choiceDialog.show();
                                    }else{
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String s) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String s) {
                                                Intent intent = new Intent();
                                                // Both artID and itemid carry the user's own copy
                                                // id. The literal extras select how Article opens
                                                // it.
                                                intent.putExtra("artID", articleid);
                                                intent.putExtra("itemid", articleid);
                                                intent.putExtra("cid", "-70");
                                                intent.putExtra("art", "searchart");
                                                intent.putExtra("cFrom", "searchart");
                                                intent.putExtra("fatherActivityNameMyLibra", "");
                                                intent.setClass(article, Article.class);
                                                ArticleLaunchUtil.INSTANCE.launch(article, intent, -1);

                                                return false;
                                            }
                                        });
                                        choiceDialog.setLeftText("暂时不用").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("打开文章").setTextColor(0xFF07C160);
                                        choiceDialog.setContentText1("你已经转藏了这篇文章，请打开自己收藏的这篇文章进行标记或批注");
                                        choiceDialog.show();
                                    }
                                    break;
                                }
                                case -100: {
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                }
                                case 10001: {
                                    article.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                    break;
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copy(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            // Layout type 1 copies without any VIP check. Otherwise VIP users, documents and young
            // mode copy directly.
            if (iLayoutType == 1) {
                copyInternal(true, selectionPopupWindowModel);
            } else {
                if (CommClass.isVip()) {
                    copyInternal(true, selectionPopupWindowModel);
                } else {
                    if (isDocument() || article.youngMode) {
                        copyInternal(true, selectionPopupWindowModel);
                    } else {
                        // This is reached only for a non-VIP user on a layout other than 1, when
                        // the item is not a document and young mode is off.
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article, 117, new ChannelInfoModel("a2-1", artID, null));
                        buyVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Android calls the dismiss listener however the dialog closes,
                                // cancel included, so a non-VIP user still gets the copy, just
                                // without the success tip.
                                copyInternal(false, selectionPopupWindowModel);
                            }
                        });
                        buyVipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dg) {
                                ClickStatUtil.stat("53-2-66", "53-2-67", null);
                            }

                        });
                        // The argument 1 is passed to createRewardVideoCallback as given.
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                        ClickStatUtil.stat("53-2-47", "53-2-54", null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyInternal(boolean needTip, SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            // isSelect 1 copies the live selection inside the page. Otherwise the text is fetched
            // from the tapped item and put on the clipboard here.
            if (selectionPopupWindowModel.getIsSelect() == 1) {
                myWebViewArt.loadUrl("javascript:copySelect();");
                if (needTip) {
                    article.ShowTiShi("复制成功", 3000);
                }
                // The 50 ms delay lets copySelect() read the selection before clearSelections()
                // removes it.
                myWebViewArt.postDelayed(() -> {
                    myWebViewArt.loadUrl("javascript:clearSelections();");
                }, 50);
            } else {
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", s -> {
                    article.runOnUiThread(()->{
                        // evaluateJavascript hands back the result as a JSON string literal, so
                        // the surrounding quotes are stripped and only the escaped newlines are
                        // turned back into real ones. For example, the result "a\nb" (quotes
                        // included, backslash escape) becomes a, a line break, then b. Other
                        // escapes such as \" or \t are left as they are.
                        String result = s.replace("\\n", "\n");
                        if (result.startsWith("\"")) {
                            result = result.substring(1);
                        }
                        if (result.endsWith("\"")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        CommClass.setClipboardText(result, null);
                        if (needTip) {
                            article.ShowTiShi("复制成功", 3000);
                        }
                    });
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createEssay(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            if (selectionPopupWindowModel.getIsSelect() == 1) {
                // An empty result opens no editor.
                myWebViewArt.evaluateJavascript("getValue()", s -> {
                    String result = s.replace("\\n", "\n");
                    if (result.startsWith("\"")) {
                        result = result.substring(1);
                    }
                    if (result.endsWith("\"")) {
                        result = result.substring(0, result.length() - 1);
                    }
                    Log.e("youclickvalue", "youclickvalue=" + s);
                    if (result.length() > 0) {
                        Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                        intent.putExtra("strUrlSaveToDb", result);
                        intent.putExtra("inSaveType", 2);
                        intent.putExtra("type", 2);
                        intent.setAction("360docshare");
                        // The Intent is built with the application context, and these flags start
                        // the editor in a task of its own, clearing any editor already above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        article.startActivity(intent);
                    }
                });
            } else {
                // The text comes back the same way as in copyInternal, quoted and with escaped
                // newlines, and is unwrapped the same way.
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", s -> {
                    article.runOnUiThread(()->{
                        String result = s.replace("\\n", "\n");
                        if (result.startsWith("\"")) {
                            result = result.substring(1);
                        }
                        if (result.endsWith("\"")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        if (result.length() > 0) {
                            Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                            intent.putExtra("strUrlSaveToDb", result);
                            intent.putExtra("inSaveType", 2);
                            intent.putExtra("type", 2);
                            intent.setAction("360docshare");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            article.startActivity(intent);
                        }
                    });
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onColorClick(final int colorType, final SelectionPopupWindowModel selectionPopupWindowModel, final ArticlePopupWindow articlePopupWindow) {
        try {
            MLog.i("articleUtil", "onColorClick:" + colorType);
            // Picking the colour that is already set does nothing, so no request is sent.
            if (colorType == selectionPopupWindowModel.getColorType()) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The request runs off the main thread, while the dialog, the page and the settings
            // are only updated on the UI thread.
            MyApplication.executeInThreadPool(()->{
                try{
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("/ajax/article.ashx?");
                    buffer.append(CommClass.urlparam).append("&op=changehighlightcolor");
                    buffer.append("&highlightid=").append(selectionPopupWindowModel.getDeleteHighlightID());
                    buffer.append("&color=").append(colorType);
                    buffer.append("&articleid=").append(articleModel.getArticleID());
                    buffer.append("&saveruserid=").append(articleModel.getAuthorUserID());
                    String strResult = RequestServerUtil.GetDataString(buffer.toString(), true);

                    if (strResult == null || TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                        article.runOnUiThread(() -> {
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(strResult);
                    int status = jsonObject.getInt("status");
                    article.runOnUiThread(()->{
                        try{
                            switch (status) {
                                case 1: {
                                    // The new colour is written to settings and the page is
                                    // recoloured only after the server confirms. The model and the
                                    // popup selection follow, so the popup never shows a colour
                                    // the server rejected.
                                    SettingHelper.getInstance().WriteItem("highlightColorType", String.valueOf(colorType));
                                    // The highlight id is placed inside single quotes in the
                                    // script, so it must not contain a quote.
                                    myWebViewArt.loadUrl("javascript:changeHighlightColor('" + selectionPopupWindowModel.getDeleteHighlightID() + "'," + colorType + ");");

                                    selectionPopupWindowModel.setColorType(colorType);
                                    articlePopupWindow.updateColorSelect();
                                    break;
                                }
                                case -100: {
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                }
                                case 10001: {
                                    article.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                    break;
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onButtonClick(final int id, final SelectionPopupWindowModel selectionPopupWindowModel, final ArticlePopupWindow articlePopupWindow) {
        try {
            MLog.i("articleUtil", "onButtonClick:" + id);

            // Every handled id dismisses the popup. An unknown id leaves it open and does nothing.
            switch (id) {
                case -1: { // 拷贝
                    copy(selectionPopupWindowModel);
                    articlePopupWindow.dismiss();
                    break;
                }
                case -2: { // 全选
                    myWebViewArt.loadUrl("javascript:selectAll();");
                    // showPopup is delayed so that selectAll has taken effect in the page first.
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:showPopup();");
                    }, 50);

                    articlePopupWindow.dismiss();
                    break;
                }
                case -3: { // 创建随笔
                    createEssay(selectionPopupWindowModel);
                    // The selection is cleared 50 ms later, and the popup closes at once while the
                    // text is still being read asynchronously.
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                    }, 50);
                    articlePopupWindow.dismiss();
                    break;
                }
                case 1: { // 划线
                    // With layout type 1 the page adds the highlight itself. Otherwise the
                    // selection is cleared and the server is asked whether the user has resaved
                    // the article.
                    if (iLayoutType == 1) {
                        // isSelect 0 means the menu came from tapping an existing highlight, so
                        // its id list is passed on. Otherwise the current selection is used.
                        if (selectionPopupWindowModel.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addHighlightByClickMenu('" + selectionPopupWindowModel.highlightIDList + "');");
                        } else {
                            myWebViewArt.loadUrl("javascript:addHighlight();");
                        }
                    } else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }
                    articlePopupWindow.dismiss();
                    break;
                }
                case 2: { // 删除划线
                    deleteHighlightClicked(selectionPopupWindowModel.getDeleteHighlightID());
                    articlePopupWindow.dismiss();
                    break;
                }
                case 3: { // 批注
                    if (iLayoutType == 1) {
                        if (selectionPopupWindowModel.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    } else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }
                    articlePopupWindow.dismiss();
                    break;
                }
                case 4: {
                    if (iLayoutType == 1) {
                        if (selectionPopupWindowModel.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    } else {
                        // Unlike ids 1 and 3, this branch leaves the page selection in place
                        // before the server check.
                        otherHighlightStickyClick(id);
                    }
                    articlePopupWindow.dismiss();
                    break;
                }
                case 5: { // 查看批注
                    getStickyAndShow(selectionPopupWindowModel);
                    articlePopupWindow.dismiss();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
