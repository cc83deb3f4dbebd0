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

/**
 * This class holds the views, counters, flags and handlers for one article display. It receives
 * popup clicks through OnPopupClickListener and article actions through ArticleOperateListener.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    /**
     * This is static and shared by all instances. Assigning it from one instance replaces it for
     * every other instance.
     */
    static CacheArtContentController cacheArtContentController;
    /**
     * This is static, so it is shared by every instance in the process. Once set, it holds for all
     * later articles until something resets it.
     */
    private static boolean topBannerAdShowed;

    /**
     * This starts as an empty string rather than null, so string methods called on it before
     * assignment do not throw.
     */
    String strFromUrl = "";
    public String articleUtilName;
    public String artID;
    public String cid;
    public String itemID;
    public boolean hasLoadUrl = false;
    public boolean isOffLineArt = false;

    String bigImagePath;
    int progressW;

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
    public WebView myWebViewArt;
    RelativeLayout layoutPPT;
    ViewPager viewPagerPPT;
    TextView txtPPTNum;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    LinearLayout llCommentTip;
    AvalonWebView wvExport;
    ExportDialog exportMindMapDialog;
    String userPhoto;
    public CacheArtContentModel articleModel;
    ScrollListenNestedScrollView svList;
    public RecyclerView articleListView;
    private ArticleFragmentUtilAdapter articleUtilAdapter;
    public View viewItem;
    public ImageView ivCollect;
    public TextView tvCollectCount;
    CardView cvAdContainer2;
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
    public String currArtUserID;
    private int commentCount;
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
    private int flowerNum;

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
    private ProgressBar pbReadingTask;
    private AppCompatImageView ivScoreClose;
    private ImageView imgOriginal;//是否原创
    private ImageView imgPrivate;

    private int artStatement;
    private int inputType;
    private int vipLevel;
    private int vipIsExpired;
    private boolean isVip;
    /**
     * These public flags start false and can be read or set from outside the class.
     */
    public boolean FirstLoadFinished;
    public boolean IsMemoryReleased;
    public boolean ImageDownFinished;
    boolean IsEditArticleLoaded;

    /**
     * These blank finals have no initializer, so Java requires every constructor to assign each
     * one exactly once. Adding a constructor that skips any of them will not compile.
     */
    private final int REFRSH_SHOWTXT_ERROR;
    private final int REFRSH_SHOWTXT_V_LOGING;
    private final int REFRSH_SHOWTXT_N_LOGING;
    private final int REFRSH_SHOWTXT_N_LOGING_new;
    private final int REFRSH_SHOWTXT_V_SC;
    private final int REFRSH_SHOWTXT_N_SC;
    private final int REFRSH_SHOWTXT_V_USER;
    private final int REFRSH_SHOWTXT_N_USER;
    private final int REFRSH_FOCUS;

    String categoryID;
    private int isOrganizationVerify;
    private String organizationVerifyInfo;

    private int isInterestVerify;
    private String interestVerifyInfo;
    private String professionVerifyInfo;
    private int isProfessionVerify;
    private Intent itent;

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
    private DocumentBaseInfo documentBaseInfo;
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
     */
    private volatile boolean downloadFinished;

    /**
     * This is static, so the views it holds outlive any single instance and stay reachable until
     * they are removed from the list.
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
    private int fansNum;
    private int shareNum;
    private TextView tvLikeOthers;
    private TextView tvShareOthers;
    private TextView tvSaveOthers;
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
    private Map<String, String> commentMap;
    private boolean loadingGoodComment;
    private RewardModel rewardModel;
    private boolean loadingReward;
    private ArrayList<MoreArticleModel> moreArticleModels;
    private boolean loadingMoreArticle;
    private TextView tvEdit;
    private FrameLayout flBottomTab;
    private FrameLayout flQian;
    private LinearLayout llBottomOthers;
    private TextView tvQian;
    private int isFollow;
    private TextView tvVerifyInfo;
    private String firstUserID;
    private TextView tvPageNumber;
    private LinearLayout layoutCircleArtPermisson;
    private TextView txtCircleArtPermisson;
    private LinearLayout layoutComment;
    private GoodCommentModel likeGoodCommentModel;
    private LinearLayout layoutOperation;
    private RelativeLayout rlCollect;
    private RelativeLayout rlShare;
    private RelativeLayout rlPraise;
    private View vDividerDocument;
    private View vDividerCategory1;
    private TextView tvCommentRule;
    private LinearLayout llFolder;

    private EditText etComment;
    private boolean keyboardVisible;
    private AppCompatImageView ivQianDaily;
    private ImageView imgCirclePrivate;
    private RecyclerView rvComment;
    private boolean isPrinting;
    private boolean isForceModifyArticleID;
    /**
     * This starts at 0, the same as the int default, so setting it here only makes the starting
     * state explicit.
     */
    int resaveAndOpen = 0;
    private String homePageToList;
    private String strArticleAuthorUserID;
    private long lStartReadTimeStamp;
    private int isAllowReflection;
    private HighLight highLightshowBubbleOfSendFlower;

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

    private long readingTaskTime;
    private View vAdIndicate;

    private boolean readingTaskChecked;
    private boolean rewardPrintTime;
    private boolean rewardExportTime;
    public int isDocumentAllowDown;

    private String strReadNum;
    public String strSaverNum;
    /**
     * These are Boolean wrappers, so they start as null rather than false. Using one in a
     * condition before it is assigned unboxes null and throws NullPointerException.
     */
    Boolean bIsShowReadSaverNum;
    Boolean bIsMyselfArt;

    public String speechCnt;
    public String artcnt;
    public String strArtAinfResult;
    ArrayList<String> arrImage;

    private String username;
    private String newHighlightID;
    /**
     * All three start at 0 until scrolling sets them.
     */
    private int iMaxScrollY, iScrollX, iScrollY;

    public Handler handlerAfterResaveArt;
    public Handler handlerShowTiShi;
    public Handler handlerReLoad;
    Handler handlerResaveNumAdd;
    private Handler handlerSendFlower;
    private Handler handlerUpdateNums;
    Handler handlerDocument;
    public Handler handlerUserInfo;
    public Handler handlerScrolled;
    private List<ArticleUtilModel> articleUtilModels;
    public Handler handlerUpdateArtID;
    public Handler handlerShowImage;
    public Handler handlerShowArticleContent;

    /**
     * If a Runnable is posted with a delay, Handler.removeCallbacks cancels it only when given the
     * same instance. Keeping this reference is what makes cancelling possible.
     */
    private Runnable checkSelectOnScroll;

    private Runnable saveReadPositionRunnable;

    /**
     * This starts at 0 until a layout type is assigned.
     */
    public int iLayoutType = 0;

    Handler handlerDisplayLoading;
    Handler mCompHandler;
    public Handler handlerFollow;
    private Runnable countTextRunnable;

    private int iTxtSourceClickType;

    private boolean ad2Loaded = false;

    /**
     * This is the ArticleFragment this instance works with.
     */
    ArticleFragment article;
}
