package com.obvetro.client.activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.adapter.MyLibraryReadCardAdapter;
import com.obvetro.client.adapter.RecentReadAdapter;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.model.RecommendUserModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.FolderTreeProvider;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.NotifyDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialogThree;
import com.obvetro.client.widget.bubble.HighLight;
import com.obvetro.client.widget.emoji.EmojiLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary  extends ActivityBase {

	
	/**
	 * These start as empty, non-null strings. Most other String fields here start null, so reading
	 * one of these before assignment gives a non-null value where the others would give null.
	 */
	String uTitle = "";
	String uMsg = "";
	String uUrl = "";
	String updateVersionNo = "";
	String updateSubTitle = "";
	boolean animStatus = false;
	/**
	 * This field is static, so it holds at most one MyLibrary reference at a time. That one
	 * reference is shared by every instance of the class, however many exist.
	 */
	static MyLibrary currMyLibrary;
	/**
	 * This flag is static, so it starts false once when the class is loaded, not once per activity
	 * instance.
	 */
	private static boolean hasSetPreference;
	Animation anim;
	RelativeLayout Relat_WriteArticle;
	TextView txtWriteArticle;
	RelativeLayout Relat_WriteEssay;
	TextView txtWriteEssay;
	RelativeLayout layout_rel_return;
	public RelativeLayout layout_rel_bottbar;
	RelativeLayout layout_rel_manage;
	RelativeLayout layout_line_delete;
	RelativeLayout rel_titlebarFourButtons;
	RelativeLayout relativelaytou_search_all;
	RelativeLayout relativelaytou_setting_all;
	private TextView tv_circle_redNum;
	private TextView tv_circle_smallRed;
	RelativeLayout layout_rel_search;
	LinearLayout layout_redTip_content;
	LinearLayout layout_redTip_content_1;
	AutoAlphaImageButton btn_help;
	private TextView tv_address_redNum;
	AutoAlphaImageButton btn_message;
	RelativeLayout frameNotify;
	RelativeLayout layout_rel_help;
	RelativeLayout layout_rel_message;
	TextView tv_toValidate;
	LinearLayout layout_redTip;
	LinearLayout layout_redTip_1;
	TextView tv_toValidate_1;
	RelativeLayout layout_rel_userinfo;
	ImageView imageUserHead;
	private TextView txtUsername;
	private TextView txtSignature;
	private ImageView imgGender;
	ImageView img_pic;
	ImageView imageuser_bg;
	RelativeLayout layout_rel_introduce;
	RelativeLayout layout_rel_bottbar_line;
	TextView txt_introducing_down;
	public RelativeLayout layout_uploaddata;
	ProgressBar myprogressbar;
	TextView txtContent;
	RelativeLayout layout_rel_imageintr;
	TextView txt_writeCancel;
	TextView txt_ItemSCUNN;
	TextView txt_ItemInfo;
	Button btnOpen;
	Button btnClose;
	RelativeLayout layout_delete;
	RelativeLayout layout_delete_1;
	RelativeLayout layout_rel_txt_deleteTip;
	TextView txt_deleteTip;
	public RelativeLayout layout_classlist;
	LinearLayout layout_line_button;
	ImageButton btn_Library;
	RelativeLayout relativelayout_tabbottom_otherart;
	TextView textview_otherart;
	RelativeLayout relativelayout_tabbottom_circle;
	private LinearLayout lineSaveClipboard;
	private RelativeLayout relSaveArt;
	private TextView tvSaveArtUrl;
	private ImageView ivCloseSaveart;
	private RelativeLayout relCloseSaveart;
	private Button btnSaveArt;
	private RelativeLayout relSaveEssay;
	private TextView tvSaveEssayCnt;
	private ImageView ivCloseSaveessay;
	private RelativeLayout relCloseSaveessay;
	private Button btnSaveEssay;
	private TextView tvSaveTip1;
	private TextView tvSaveTip2;
	TextView textview_circle;
	ImageButton btn_circle;
	TextView textview_search;
	TextView textview_setting;
	AutoAlphaImageButton btn_SearchMylib;
	ImageButton btn_More;
	public ImageButton btn_refresh;
	RelativeLayout relativelayout_tabbottom_myart;
	RelativeLayout relativelayout_officialRedNod;
	RelativeLayout layoutTabBottomMylib;
	ImageButton btn_Main;
	TextView textview_myart;
	ImageButton btn_Search;
	private LinearLayout llTab;
	private LinearLayout llTab1;
	private TextView tvTabArt;
	private RelativeLayout rlTabFollow;
	private TextView tvTabFollow;
	private TextView txtMyFollowNum;
	private TextView tvTabEssay;
	private TextView tvTabBook;
	private TextView tvTabArt1;
	private RelativeLayout rlTabFollow1;
	private TextView tvTabFollow1;
	private TextView txtMyFollowNum1;
	private TextView tvTabEssay1;
	private TextView tvTabBook1;
	FolderTreeListContentInfo folderTreeListContentInfo;
	FolderTreeProvider dataProvider;
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;
	private View divider5;
	private View divider6;
	private View divider7;
	private RelativeLayout rlTabBg;
	final int DELETE_ARTICLE_COUNT;
	private MyArticleModel itemContent;
	private ListView list;
	private PullToRefreshListView mPullRefreshListView;
	public MyLibraryListAdapter listItemAdapter;
	public List<MyArticleModel> listItem;
	boolean isIngSync;
	public HashMap<String, String> listHashMapIDS;
	public ArrayList<String> listArrayItemID;
	public ArrayList<MyArticleModel> listItemTempe;
	boolean isMyDownToMylibray;
	public String SelectCategoryID;
	public String SelectCategoryName;
	public String SelectCategoryArtNum;
	public int SelectCategoryLevel;
	public String currentPage;
	/**
	 * An int field starts at 0, which matches none of the ADAPTER_TYPE_ constants (1 to 4). No
	 * adapter type counts as selected until one is assigned.
	 */
	public int currentAdapterType;
	/**
	 * This starts non-null, unlike IsTreeEditStateType and opTypeTree just below it, which start
	 * null.
	 */
	String LongMenuType = "";
	String IsTreeEditStateType;
	public String opTypeTree;
	public boolean bIsShowUploadImage;
	TextView ItemInfo_guest;
	String ItemSCUNN;
	/**
	 * The explicit null here is the same value a reference field would get anyway.
	 */
	Bitmap bitmapUserBg = null;
	/**
	 * This is public and starts false, matching the default. Other classes can both read and
	 * change it.
	 */
	public boolean IsChecking=false;
	private static final int AlertUpdate = 1;
	int currentUpdateSvrVersion;
	UpdateManager umanager;
	public OffLineUtility offlineUtil;
	public static final String SyncdnPageMyEssay = "20";
	/**
	 * These stop flags are static. They are shared by every instance and keep their value for the
	 * life of the process rather than of one activity. Both start false.
	 */
	public static boolean IsStopSyncLog;//停止同步日志
	public static boolean IsStopSyncList;//停止同步列表
	private boolean SysncInit;
	public HashMap<String, String> EditArticleTit;
	public ArrayList<String> arrDeleteArtID;//保存需删除的文章
	private BroadcastReceiver broadcastReceiver;
	private LinearLayout layout_rel_imageDegreebg;
	static final int NOTIFY_INTERVAL = 60;
	/**
	 * This array is null until one is allocated, and its length is not fixed by this declaration.
	 */
	ImageView[] imgDegrees;
	/**
	 * Like the stop flags above, these are static and shared across instances. Both start false
	 * when the class is loaded.
	 */
	public static boolean SyncStopByLogExit;
	public static boolean SyncStopByListExit;
	private CacheArtContentController cacheArtContentController;
	private CategoryMyLibraryController categoryMyLibraryController;
	private MyMessageController myMessageController;
	private MySingleDownLoadController mySingleDownLoadController;
	private UserInfoController userInfoController;
	private UserInfoModel userInfoModel;
	private boolean userOperation;
	public HashMap<String, String> ResaveArtID;
	public ArrayList<String> arrayDown;
	public ArrayList<String> arrayDelete;
	public ArrayList<String> arrayIsread;
	String showEditTips;
	String showLay;
	String showFolderTips;
	SyncMyFolderUtil syncMyFolderUtil;
	private RelativeLayout RelFolderOffine,RelOffineVirtual;

	private String strCurrSelectFolderName;
	private int iCurrSelectFolderNum;

	private boolean isVisiableTabWhenTreeDisplay;
	private int iUpdateTitRefreshData;
	private String tableName;
	private int isread;
	private String itemdataName;
	private String itemdataID;
	private String cid;
	private String DownLoadDate;
	public String uploadURL;//上传服务地址
	private String downloadURL;
	private String initloadURL;
	private String syncUploadURL;
	private JSONArray jsonArray;
	private JSONObject jsonObject;
	private int IsFirst;
	private int firstVisiblePosition;
	private int scrolledY;
	private boolean isArtIsReadRefresh;
	private long lastClickBackTime;
	/**
	 * The request codes 1000 to 1004 are spread over one public and four private constants. A new
	 * code must not reuse any of them, or results coming back to this activity could not be told
	 * apart by request code. Only 1003 is public, so other classes can start a screen with it.
	 */
	public static final int requestCodeBookManage = 1003;
	private static final int requestCodeEssayChangeSelectedCategory = 1000;//随手记重新选择分类
	private static final int requestCodeEssayResave = 1001; // 随手记重新保存
	private static final int requestCodeEssayMove = 1002; // 随手记移动
	private static final int requestCodeEBookChangeSelectedCategory = 1004;//书库重新选择分类
	/**
	 * This thread reference is static and public, so a thread stored here can be reached from any
	 * instance and from other classes. It starts null.
	 */
	public static Thread SyncThread;
	private float fMouseDownY;
	private boolean isDraging;
	String strArtsToDeleteMySingleDownload;
	private ChoiceDialog verificationChoiceDialog;
	private ChoiceDialog downloadEpubTipDialog;
	public String strArtIDIDsForUpdateNum;
	public String strArtIDsForUpdateArtType;
	private String strEssayIDsForUpdateNum;
	private int essayCategoryID;
	private String essayCategoryName;
	private int iThreadNum;
	private boolean bDownloadFromVirtualFolder;

	int iItemID;
	private Handler handlerGennal;
	/**
	 * This is a boxed Boolean, so it starts as null rather than false. Unboxing it in a condition
	 * before it has been assigned throws a NullPointerException.
	 */
	private Boolean IsClearOldList;
	Object officialNotifyItem;
	public String MinItemID;
	String sClickLink;
	String sImagePath;
	public String SaveDateMax;
	public String SaveDateMin;
	private String SyncMaxItemID;
	private String SyncMinItemID;
	private String SyncTitle;
	 
	private String SyncEndLogID;
	private String SyncdnPage;
	private int iBufferSize;
	SpannableString SpannableString1;
	String strFromNotification;
	String strFromNotifyWebCut;
	String systemTime;
	int iArtID;
	int folderViewMarginTop;
	boolean isInitFolderViewMarginTOP;

	/**
	 * 顶部高亮提示的控件
	 */
	private HighLight highLightshowBubbleOfUserPhoto;
	private HighLight highLightshowBubbleOfGuestPhoto;
	private HighLight highLightshowBubbleOfSearch;
	private HighLight highLightshowBubbleOfManage;
	private HighLight highLightshowBubbleOfHelp;
	private HighLight highLightshowBubbleOfDonlowad;
	private HighLight highLightshowBubbleOfReadHistory;
	private ImageView imgRedPoint;
	private boolean bIsNeedShowBubbleDownloadForDocument;
	static final int RedTip_INTERVAL = 48;
	
    private List<MyEBookModel> listItemEBook;
    private List<MyEBookModel> listItemEBookTmp;
    /**
     * 书库
     */
    private int bookCategoryID;
    private String bookCategoryName;
    private String DownLoadDateMax;
    private String DownLoadDateMin;
    private MyBookListAdapter myBookListAdapter;
    private Runnable runnableSyncDownloadURL;
    private Runnable runnableSyncUploadURL;
    private Runnable runnabaleIsRead;
    private Runnable runnable;
    private Runnable runnableShowTips;
    private JSONObject jsonObj;
    private int bookType;

	/**
	 * 随手记
	 */
   private EssayListAdapter listItemAdapterEssay;
   private List<EssayCacheModel> listItemMyEssay;
    private List<EssayCacheModel> listItemMyEssayTemp;
    private boolean isloadingDataEssay;
    private String essayMaxID;

    private String essayMinID;
    private boolean  isLoadingDataBook;

	private ImageView ivRedBag;

	private JSONArray noticeArray;
	private Handler noticeHandler;
	private int noticeIndex;
	private Handler sysNoticeHandler;
	private JSONArray sysNoticeArray;

	private int sysNoticeIndex;
	private NotifyDialog notifyDialog;
	private Handler officialNotifyHandler;

	private String forceUpgradeContent;
	private int forceUpgradeVersionCode;
	private int minSystemVersionNo;
	private Handler mUpdateHandler;

	/**
	 * 关注
	 */
	private FollowEventController followEventController;//关注控制器
	public TextView footertxtloading;
	private View footerView;
	private ArrayList<FollowEventModel> listItemMyFollow;
	private MyFollowListAdapter listItemAdapterFollow;
	private int iCurrentType;
	private boolean isLoadingDataFollow;
	private boolean firstGetDataFromCache;
	HashMap<String, String> hashMapMyFollowUpdateEssayInfo;
	HashMap<String, String[]> hashMapFollowEventModel;
	private ImageView ivFolderHeader;
	/**
	 * The four adapter type values must stay distinct from each other. They are public, so other
	 * classes can compare against them and will rely on these exact numbers.
	 */
	public static final int ADAPTER_TYPE_NORMAL = 1;//文章
	public static final int ADAPTER_TYPE_ESSAY = 2;//随手记
	public static final int ADAPTER_TYPE_FOLLOW = 3;//关注
	public static final int ADAPTER_TYPE_BOOK = 4;//书库
	private boolean isHideKeyborad;
	RelativeLayout layoutReturnTop;
	private ImageButton imgReturnTop;
	private TextView tvReturnTop;
	private String strCommentEssayId;
	private String strEventID;
	private String strCurrInputEvenID;
	private String forwardEssayID;
	private String forwardEventID;
	private HashMap<String,String> hashMapLastCommentContent;
	private ArrayList<RecommendUserModel> listRecommendUser;//推荐关注列表
	Runnable runnableNotifyDataSetChanged;
	Handler handlerMyFollow;
	/**
	 * 书库的记录
	 */
	private List<EBookRecentReadModel> listRecentModels;
	private RecyclerView recyclerView;
	private RecentReadAdapter recentReadAdapter;
	/**
	 * 阅卡包的阅读记录
	 */
	private MyLibraryReadCardAdapter myLibraryReadCardAdapter;
	/**
	 * 通知控制器
	 */
	private NotifyController  notifyController;

	/**
	 * 透明的PopuWindow的背景
	 */
	private View vPopBg;

	private RelativeLayout rlRecyclerView;
	/**
	 * 阅卡包的阅读记录
	 */
	private List<ReadCardModel> listItemReadCard;
	/**
	 * 是否处于编辑状态
	 */
	private boolean isEditState;
	private boolean isCacheData;
	private TextView txtChooseBgTip;

	public Handler handlerrefresh;
	public Handler handlershowheadImage;
	public Handler handlermovesuccess;


	private boolean MylibrarySwitchData;

	int maxListNum;
	String loadDataNumForRstoreArt;
	boolean isRestoreArtByMessage;
	int recoverPosition;

	public String CategoryID;
	private String artCategoryID;
	private String arryArtID;
	private String arryItemID;
	private RelativeLayout rlBatchMoveArticle, rlDownloadArticle,
			rlBatchDeleteArticle;
	private TextView txtBatchMoveArticle, txtBatchDeleteArticle;
	private TextView txtDownloadArticle;
	private ImageView imgDownloadArticle;
	private ImageView imgFeedBack;
	private ImageView imgExit;
	private ImageView imgFloder, imgFloderVirtual;
	private ImageView imgTryRefresh;
	private ImageView ivMyWallet, ivActivityData,
			ivFolderBookTypeDirectVirtual, ivFolderBookTypeDirect,
			ivFolderHeaderVirtual, imgMoreMenuTop;
	ImageView imgWriteMenuTop;

	private ImageView imgBatchDeleteArticle;
	ImageView imgNoNetWorkTip;
	ImageView imgNoNetWorkTip_1;
	TextView txtNoNetWorkTip;
	TextView txtNoNetWorkTip_1;
	private LinearLayout llNoData;
	LinearLayout layoutNoNetWorkTip;
	LinearLayout layoutNoNetWorkTip_1;
	private ImageView imgBatchMoveArticle;
	private ImageView imgPermissionManager;
	private RelativeLayout  layoutExit,
			layoutVisit,
			layoutFollow,
			layoutFans,
			layoutFeedBack,
			layoutReplyAll;
	private RelativeLayout layoutActivityData;
	private RelativeLayout layoutFolder;
	private RelativeLayout layoutMyDownload;
	private RelativeLayout layoutMyWallet;
	private RelativeLayout layoutPersonalBackground;
	private RelativeLayout layoutPreference;
	private RelativeLayout layoutReadHistory;
	private RelativeLayout layoutRelRefresh;
	private RelativeLayout layoutUsingHelp;
	private Button  btnPop,btnTryRefresh,
			btnJump;
	private TextView txtExit,txtMyDownload, txtInterest, txtUsingHelp, txtPreference,  txtVisit, txtFollowNum, txtFans,
			txtFeedBack,
			txtReadHistory;
	TextView txtVisitTit;
	TextView txtFollowTit;
	TextView txtFansTit;
	private TextView txtHorizontalLineEmoji;
	private TextView txtHorizontalLineForMoreMenu;
	private TextView txtLoginTip;
	private TextView txtPermissionManager;
	private TextView tvActivityData;
	private ImageView btnPreference;
	private ImageView btnHistory, btnDown, btnMoreHelp;
	private RelativeLayout rlFolderBookType;
	private RelativeLayout rlFolderBookTypeVirtual;
	private TextView tvFolderBookType;
	private TextView tvFolderBookTypeVirtual, tvMyWallet;
	private RelativeLayout rlPermissionManager;

	private View headerView,headerViewFolder;
	private RelativeLayout headerViewHelp;
	private LinearLayout llHelpContainer;
	private LinearLayout llHelpArticle;
	private LinearLayout llHelpEssay;
	private TextView tvHelpArticleTitle;
	private TextView tvHelpArticleTip1;
	private TextView tvHelpArticleTip2;
	private TextView tvHelpArticleTip3;
	private TextView tvHelpEssayTitle;
	private TextView tvHelpEssayTip1;
	private TextView tvHelpEssayTip2;
	private TextView tvHelpEssayTip3;
	private TextView txtTryRefresh;
	private RelativeLayout layoutFolderVirtual;
	private RelativeLayout layoutFolderVirtualTop;
	private RelativeLayout layoutInput;
	private TextView txtFolderName,txtFolderNameVirtual,txtFolderNoArtShow;
	public TextView tit_text;

	private Runnable runnableControlHandle;
	private EditText editTextReply;
	RelativeLayout layoutWriteMenu;
	RelativeLayout layoutWriteMenuSub;
	private RelativeLayout layoutMoreMenu;
	private LinearLayout layoutMoreMenuSub;
	private RelativeLayout  layoutHeadFolderInner;
	private View vDividerHeader;

	private RelativeLayout rlContainerHeaderFolder;

	/**
	 * 无文章列表显示的界面的主窗口的高度
	 */
	private int iNoArtViewHeight;

	String opTypeMyLibrary;
	private boolean IsFirstSyncData;
	private boolean SyncListRefreshData;
	private int FirstDataOffLineStatus;
	private boolean SyncMyLibraryUnFinish;//同步未结束
	public  Handler handlerLoginIni;
	/**
	 * 是否正在加载数据
	 */
	private boolean isloadingData;
	/**
	 * 是否正在刷新数据
	 */
	private boolean isRefreshingData;
	private String upNextItemLoadUrl;
	private boolean isLastData;
	private boolean isDownData;


	ChoiceDialog choiceDialogForceExit;

	PromptTitDialogThree dialogChoosePermission;
	private HighLight highLightshowBubbleOfFolder;

	private PromptDialog promptDialogDelete;

	private int inflag;
	private Handler handlerRefreshDown;
	private Handler handlerRefreshEssayListNum;//更新随手记列表数量
	private Handler handlerRefreshArtListNum;//更新文章列表数量
	private Handler handlerRefreshArtType;
	private boolean isClickFeedback;//是否点击了反馈按钮
	public String strPermission;
	private String MaxItemID;

	private TextView viewNightMode;

	private TextView btn_Edit;
	private Button btnSend;
	private Button btnSendEmoji;
	private EmojiLayout emojiLayout;
	private int chstatus;
	private int olstatus;
	private int currentTabUIStyle;

	public Handler handlerClearIsReadStatus;
	public Handler handleShowBubble;
	public Handler handlerBook;
	public Handler handlerRefreshUpdatetArt;
	public Handler handler;
	public Handler handlerSyncRefreshInit;
	public Handler handlerload;
	public Handler handlerSyncRefreshList;
	public Handler handlerIsNightMode;
	public Handler handlerCallAdapterNotify;
	public Handler handlerShowWriteBtnAfterGrabArt;
	public Handler handlerRefreshListAfterDeleteCache;
	public Handler handlerSyncEssayRefreshList;
	public Handler handlerChangeBtnMoveEnable;
	public Handler handlerMyEssay;
	public Handler handlershowInform;
	public Handler handlerShowMail;
	public Handler handlerShowUploadDataLayer;
	public Handler handlerSyncFolderMake;
	public Handler handlerExist;
	public Handler handlerTreeEditRefresh;
	public Handler handlerPermissionRefresh;
	Handler handlerBatchArticlePermission;
	private Handler handlerDeleteBook;
	Handler handlerDelete;

	// 触摸滑动的距离与上次位置
	float xDistance;
	float yDistance;
	float xLast;
	float yLast;

}
