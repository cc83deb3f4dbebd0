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

/**
 * Receives popup menu clicks and article operation callbacks, and holds the view references and
 * per-article state these callbacks read and update.
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    Article article;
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
    private boolean isForceModifyArticleID;//是否强制设置artid
    private RelativeLayout rlBlock;
    private RelativeLayout rlShare;
    private ImageView ivShare;
    private TextView tvShare;
    private RelativeLayout rlEdit;
    private ImageView ivEdit;
    private TextView tvEdit;
    private RelativeLayout rlCollect;
    private RelativeLayout rlPrint;
    private ImageView ivPrint;
    private TextView tvPrint;
    private RelativeLayout rlExport;
    private ImageView ivExport;
    private TextView tvExport;
    private ImageView ivDocumentIcon;
    private TextView tvDocumentName;
    private TextView tvDocumentSize;
    private TextView tvPageNumber;
    private LinearLayout llTipUnSync;
    private TextView tvTipUnSync1;
    private TextView tvTipUnSync2;
    private TextView tvTipUnSync3;
    private EditText etComment;
    Button btn_copy;
    public RecyclerView articleListView;
    private View header;
    private RelativeLayout rlDocumentInfo;
    private TextView tvDownload;
    private LinearLayout llDocument;

    TextView txt_arttit;
    TextView txt_groupname;
    TextView txt_savedate;
    private RecyclerView rvComment;
    private View vDividerDocument;
    private TextView tvCommentRule;
    private List<GoodCommentModel> goodCommentModels;
    private boolean loadingGoodComment;
    private GoodCommentModel likeGoodCommentModel;
    private List<MoreArticleModel> moreArticleModels;
    private List<ArticleUtilModel> articleUtilModels;
    private ArticleUtilAdapter articleUtilAdapter;
    private ArticleCommentAdapter articleCommentAdapter;
    private FrameLayout flOpen;
    private Button btnAppear;
    private TextView tvDiscussText;
    private LinearLayout layoutComment;
    private LinearLayout layoutOperation;
    private int fansNum;
    private FrameLayout flBottomTab;
    private String strReadNum;
    public String strSaverNum;
    String strFlowerNum;
    /**
     * These are boxed Booleans, so they start as null rather than false. Unboxing one, as in an if
     * test, before it is assigned throws NullPointerException.
     */
    Boolean bIsShowReadSaverNum;
    Boolean bIsMyselfArt;
    private int iMaxScrollY;
    public String articleUtilName;
    private int iScrollX;
    private int iScrollY;
    public String itemID;
    private String professionVerifyInfo;
    private int organizationVerifyStatus;
    private String organizationVerifyInfo;
    private String interestVerifyInfo;
    private int isInterestVerify;
    private int isProfessionVerify;
    private int isOrganizationVerify;
    public String speechCnt;
    public String artcnt;
    public String strArtAinfResult;
    public String currArtUserID;
    private String strArticleAuthorUserID;
    private int vipLevel;
    private int vipIsExpired;
    private String ipBelongArea;
    public String cid;
    public String artID;
    public int viewIndex;
    public View viewItem;
    String artFromPage;
    private String homePageToList;
    public boolean FirstLoadFinished;
    public CacheArtContentModel articleModel;
    private TTAdNative mTTAdNative;
    /**
     * Declared as Object[], so each element has to be cast to its real type before use. The field
     * is null until an array is assigned.
     */
    private Object[] ttFeedAdList;

    public boolean stopThread;
    public AvalonWebView myWebViewArt;
    String bigImagePath;
    /**
     * Starts as an empty string rather than null, so String methods can be called on it before any
     * value is stored.
     */
    String strFromUrl = "";
    int progressW;
    public boolean hasLoadUrl;
    public boolean isOffLineArt;
    public OffLineUtility offlineUtil;
    public boolean IsMemoryReleased;
    public boolean ImageDownFinished;
    String categoryID;
    boolean IsEditArticleLoaded;
    private boolean loadingMoreArticle;
    private ChoiceDialog downloadDocumentTipDialog;
    private String firstUserID;
    private int isAllowReflection;
    public int documentDownValue;
    public int isDocumentAllowDown;
    private ProgressBar pbDownloadDocument;
    private String newHighlightID;
    LinearLayout llWv;

    NestedScrollView svList;//内容scrollview
    private boolean isPrinting;
    DownloadImgUtil downloadImgUtil;
    public RelativeLayout layout_rel_loading;
    private int shareNum;
    private TextView tvTextCount;
    private TextView tvExportDoc;
    ExportDialog exportMindMapDialog;
    private ViewStub vsExportPreview;
    RelativeLayout layoutPPT;
    ViewPager viewPagerPPT;
    private View vDivider;
    private ImageView imgOriginal;
    private TextView tvVerifyInfo;
    private AppCompatImageView ivVerifyIcon;
    private String username;
    RelativeLayout layout_rel_userinfo;
    RelativeLayout layout_rel_userinfo_click;
    TextView txt_source;
    TextView txt_source2;
    TextView textview_line;
    TextView txt_rel_userinfo_line;
    TextView txtPPTNum;
    private ImageView imgPrivate;
    private ImageView imgCirclePrivate;
    private TextView tvTextTip;
    ImageView imgCircleICO;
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
     */
    static CacheArtContentController cacheArtContentController;
    /**
     * These are blank finals with no initializer here. Every constructor must assign each of them
     * exactly once, or the class does not compile.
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
    private int commentCount;
    public ImageView ivCollect;
    public TextView tvCollectCount;
    private boolean bIsFollowed;

    private Map<String, String> commentMap;

    private Runnable countTextRunnable;

    Handler mCompHandler;

    Handler handlerDisplayLoading;
    private HighLight highLightshowBubbleOfSendFlower;

    public int iLayoutType;
    private int iTxtSourceClickType;
    private long lStartReadTimeStamp;
    private DocumentBaseInfo documentBaseInfo;

    public Handler handlerFollow;
    Handler handlerSendFlower;
    int resaveAndOpen;

    public Handler handlerUpdateArtID;
    public Handler handlerCopy;

    public Handler handlerShowTiShi;
    private Handler handlerUpdateNums;
    public Handler handlerReLoad;
    public Handler handlerGONE;
    Handler handlerResaveNumAdd;
    public Handler handlerShowArticleContent;
    public Handler handlerShowImage;
    Handler handlerDocument;
    public Handler handlerScrolled;
    public Handler handlerAfterResaveArt;
    ArrayList<String> arrImage;
    public Handler handlerUserInfo;
    private Runnable checkSelectOnScroll;

    private Runnable saveReadPositionRunnable;

}
