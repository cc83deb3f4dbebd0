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
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import com.obvetro.client.R;
import com.obvetro.client.activity.util.AuthenticationTipLayerUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.ReceiveCouponUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.SysNoticeDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UpgradeDownloadArticleUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptThreeDialogClickListener;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.net.URLEncoder;
import org.greenrobot.eventbus.EventBus;
import android.net.Uri;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.util.DeleteBookUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.SyncBookPurchaseStatusUtil;
import com.obvetro.client.widget.ExtensiblePopupWindow;
import org.geometerplus.android.fbreader.FBReader;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.model.MyEBookCategoryModel;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.util.EBookFolderSynchronizeUtil;
import com.obvetro.client.util.EssayFolderSynchronizeUtil;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import android.view.KeyEvent;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.model.EssayFolderModel;
import com.alibaba.fastjson.JSON;
import com.obvetro.client.util.BubbleUtil;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.util.ParseXmlService;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.obvetro.client.util.AutoOfflineMyLibraryUtil;
import com.obvetro.client.util.UploadArticleUtil;
import com.obvetro.client.controller.EssayForwardController;
import com.obvetro.client.controller.EssayReplyController;
import com.obvetro.client.util.UploadEssayUtil;
import java.util.Iterator;
import android.view.animation.TranslateAnimation;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import android.view.inputmethod.InputMethodManager;
import com.obvetro.client.model.CategoryMyLibraryModel;
import android.app.Dialog;
import android.view.Window;
import com.obvetro.client.util.CircleDataLoadUtil;
import java.util.Map;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for the user's library. currentAdapterType selects the list shown: 1 articles, 2 essays,
 * 3 follow events, 4 e-books and read cards. Most result handlers below check it and drop data
 * meant for a list that is no longer shown.
 *
 * 我的图书馆Activity
 *
 * Personal library screen with article, essay, follow and book tabs. Most widgets exist twice, as
 * a plain view and a "1" or "Virtual" twin, and each update is applied to both.
 *
 * The MyLibrary activity: recent reads, switching the list between the follow,
 * essay and all-article views, the more menu, network-change handling and the
 * e-book download tip dialog.
 *
 * Library activity. This part switches every themed view between the day and night look.
 *
 * Activity for the user's library screen: tab bar, folder menus, offline-download list and the
 * back-key exit flow.
 *
 * 我的库
 * 
 *
 * Activity that pages through the user's library and folder lists. MaxItemID and MinItemID bound
 * the loaded window, and the date fields use "-1" for not yet set.
 *
 * 我的资料夹
 *
 *
 * Screen for the user's library. It shows degree icons and runs batch permission changes for
 * selected articles and essays against the server and the local caches.
 *
 * Lists the user's purchased read cards or e-books in pages of 20. Each page is merged with local
 * reading and download data before it is handed to handlerBook.
 *
 * 我的资料库
 */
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
	 *
	 * Static reference handed out by getCurrInstance(). It stays null until something assigns it.
	 */
	static MyLibrary currMyLibrary;

    /**
     * Static, so the flag is shared by every instance and outlives a single screen.
     *
     * This flag is static, so it starts false once when the class is loaded, not once per activity
     * instance.
     *
     * Static, so the stored preference is applied once per process and shared by every MyLibrary
     * instance; after that, displayByPreference restores the last category instead.
     */
    private static boolean hasSetPreference = false;
	Animation anim;
	RelativeLayout Relat_WriteArticle;
	TextView txtWriteArticle;
	RelativeLayout Relat_WriteEssay;
	TextView txtWriteEssay;
	/*RelativeLayout - 类型*/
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
	//顶部用户信息UI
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
	/*AutoAlphaImageButton - 类型*/
	AutoAlphaImageButton btn_SearchMylib;
	ImageButton btn_More;
	public ImageButton btn_refresh;
	RelativeLayout relativelayout_tabbottom_myart;
	RelativeLayout relativelayout_officialRedNod;
	RelativeLayout layoutTabBottomMylib;
	/*BUTTON - 类型*/
	ImageButton btn_Main;
	/*textview - 类型*/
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
    final int DELETE_ARTICLE_COUNT = 10;    //删除数量的限制
	private MyArticleModel itemContent;  //一条数据
	/**
	 * 随笔显示的主列表
	 *
	 * 文档与随笔列表
	 */
	private ListView list;
	private PullToRefreshListView mPullRefreshListView;  //刷新控件引用
	//文章
	/**文档列表适配器*/
	public MyLibraryListAdapter listItemAdapter;
	public List<MyArticleModel> listItem;

    boolean isIngSync = false;
	/**
     * Keyed and valued by the same article id string, which is why id swaps remove the old key and
     * put the new id for both.
     */
	public HashMap<String, String> listHashMapIDS;
	/**
     * Article ids as strings, kept in the same order as listItem. handlerRefreshUpdatetArt depends
     * on this alignment.
     */
	public ArrayList<String> listArrayItemID;
	public ArrayList<MyArticleModel> listItemTempe;

    boolean isMyDownToMylibray = false;
	public String SelectCategoryID;  //增加一个临时的选中folder id //过滤文章分类ID
	/** 选中的文件夹名称 */
	public String SelectCategoryName;
    public String SelectCategoryArtNum = "0";            //文件夹下文章数 //过滤文章分类数量
	public int SelectCategoryLevel;
	public String currentPage;  //当前页面 //当前所在页
	/**
	 * An int field starts at 0, which matches none of the ADAPTER_TYPE_ constants (1 to 4). No
	 * adapter type counts as selected until one is assigned.
	 *
	 * 1 means the article adapter is active and 2 means the essay list; other code paths check
	 * these exact values.
	 *
	 * Type 1 goes with listItemAdapter; the book handlers only act when this is 4.
	 *
	 * 当前显示项：1 文档，2 随笔
	 */
	public int currentAdapterType;  //当前界面所展示的列表界面 //当前选中的adapter 1:文件夹 2:文章 3:我的关注 4:我的电子书
	/**
	 * This starts non-null, unlike IsTreeEditStateType and opTypeTree just below it, which start
	 * null.
	 */
	String LongMenuType = "";

    String IsTreeEditStateType = "-1";
    public String opTypeTree = "";
	public boolean bIsShowUploadImage;  //是否显示上传图片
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
	public static boolean IsStopSyncLog = false;//是否停止文档操作日志同步的标志量 //停止同步日志
	public static boolean IsStopSyncList = false;//是否停止列表同步的标志量 //停止同步列表
	private boolean SysncInit;
	public HashMap<String, String> EditArticleTit;  //编辑文章时ID-标题对 //记录编辑状态下选中的文章或者文件夹id
	/**
	 * The styling code checks this list's size to decide whether the batch action icons and labels
	 * show their active look. It must be non-null before the first theme change.
	 *
	 * IDs of the selected articles. The batch permission request sends all of them as one
	 * comma-separated list.
	 */
	public ArrayList<String> arrDeleteArtID;//保存需删除的文章 //记录选中要删除的文章ID
	private BroadcastReceiver broadcastReceiver;
	private LinearLayout layout_rel_imageDegreebg;
	static final int NOTIFY_INTERVAL = 60;
    /**
     * This array is null until one is allocated, and its length is not fixed by this declaration.
     *
     * Every entry is reset to full opacity in both themes, so no element may be null when the
     * theme is applied.
     */
    ImageView[] imgDegrees = new ImageView[5];
	/**
	 * These flags are static, so every MyLibrary instance sees them. SyncMyLibraryEbookLog reads
	 * them.
	 *
	 * Like the stop flags above, these are static and shared across instances. Both start false
	 * when the class is loaded.
	 */
	public static boolean SyncStopByLogExit = false;

	/**
	 * These static flags are shared by all instances and are read by the sync thread to stop
	 * early.
	 */
	public static boolean SyncStopByListExit = false;//停止同步的标志量
	private CacheArtContentController cacheArtContentController;
	private CategoryMyLibraryController categoryMyLibraryController;
	private MyMessageController myMessageController;
	private MySingleDownLoadController mySingleDownLoadController;
	private UserInfoController userInfoController;
	private UserInfoModel userInfoModel;
	/**
     * Network error tips for the follow list show only while this is true. Background fetches
     * clear it to stay silent.
     */
	private boolean userOperation;
    public HashMap<String, String> ResaveArtID = null;
	public ArrayList<String> arrayDown;  //批量下载时，用来记录文章ID
	public ArrayList<String> arrayDelete;
	public ArrayList<String> arrayIsread;
	String showEditTips;
	String showLay;
	String showFolderTips;
	SyncMyFolderUtil syncMyFolderUtil;
	private RelativeLayout RelFolderOffine,RelOffineVirtual;  //文件夹浮动置顶离线按钮 //有内容模式 离线包列 //文件夹列表  离线包
    private String strCurrSelectFolderName = "";  //当前选择的文件夹名，
    private int iCurrSelectFolderNum = 0;  //当前选择的文件夹数量
    private boolean isVisiableTabWhenTreeDisplay = false;
    /**
     * 下拉刷新时从网络获取的随笔条数
     */
    private int iUpdateTitRefreshData = 0;
	private String tableName;
	private int isread;
	private String itemdataName;
	private String itemdataID;  //用于循环缓存表和分页判断
	private String cid;  //当前查看的文件夹
	private String DownLoadDate;
	public String uploadURL;//上传服务地址
	private String downloadURL;  //向下加载下页URL
	private String initloadURL;  //初始化加载
	private String syncUploadURL;
	private JSONArray jsonArray;
	private JSONObject jsonObject;
	private int IsFirst;
	private int firstVisiblePosition;

	private int scrolledY = 0; // 文章列表滚动高度
	private boolean isArtIsReadRefresh;  //是否按已读状态刷新
	/**
     * Time of the last back press that showed the exit tip, used for the 2000 ms double-press
     * window.
     */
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
	public static Thread SyncThread;  //同步文档线程

    private float fMouseDownY = 0;
	private boolean isDraging;  //是否用户拉取刷新

    String strArtsToDeleteMySingleDownload = "";//存储需要删除下载的artid，以,分隔
	private ChoiceDialog verificationChoiceDialog;
	private ChoiceDialog downloadEpubTipDialog;
    public String strArtIDIDsForUpdateNum = "";
    public String strArtIDsForUpdateArtType = "";
    /**
     * 用来转换更新随笔记录数的ID列表
     */
    private String strEssayIDsForUpdateNum = "";

    /**
     * int - 类型
     *
     * 记录随笔分类ID
     */
    private int essayCategoryID = 0;  //当前文件夹id
    private String essayCategoryName = "全部";

    private int iThreadNum = 2;
    private boolean bDownloadFromVirtualFolder = false;  //标识从虚拟文件夹切换产生的下载状态
    int iItemID = 0;
	private Handler handlerGennal;
	/**
	 * This is a boxed Boolean, so it starts as null rather than false. Unboxing it in a condition
	 * before it has been assigned throws a NullPointerException.
	 */
	private Boolean IsClearOldList;
	Object officialNotifyItem;
	public String MinItemID;  //本次下载最小itemid
    String sClickLink = "";
    String sImagePath = "";
	public String SaveDateMax;
	public String SaveDateMin;
	private String SyncMaxItemID;  //向下同步时，上传的最大文章ID值
	private String SyncMinItemID;  //向上同步时，上传的最小文章ID值
	private String SyncTitle;
	 
	private String SyncEndLogID;
	private String SyncdnPage;
	private int iBufferSize;

    SpannableString SpannableString1 = null;
    String strFromNotification = "";
    String strFromNotifyWebCut = "";
	String systemTime;
    int iArtID = 0;

    //在分类里面滑动，文件夹头部伸缩
    int folderViewMarginTop = 0;
    boolean isInitFolderViewMarginTOP = false;

	/**
	 * 顶部高亮提示的控件
	 */
	private HighLight highLightshowBubbleOfUserPhoto;
	private HighLight highLightshowBubbleOfGuestPhoto;
	private HighLight highLightshowBubbleOfSearch;
	private HighLight highLightshowBubbleOfManage;

    private HighLight highLightshowBubbleOfHelp = null;
	private HighLight highLightshowBubbleOfDonlowad;
	private HighLight highLightshowBubbleOfReadHistory;
	private ImageView imgRedPoint;

    /**
     * 为true时，查看下载气泡消失后不再显示阅读历史气泡
     */
    private boolean bIsNeedShowBubbleDownloadForDocument = false;
	static final int RedTip_INTERVAL = 48;
	
    /**
     * This is the adapter's backing list. It is cleared and mutated in place, so the adapter must
     * be notified after each change.
     */
    private List<MyEBookModel> listItemEBook;
    private List<MyEBookModel> listItemEBookTmp;
    //图书分类
    /**
     * The value -1000 switches the screen to the read-card list. That list has no cache and no
     * paging.
     *
     * 书库
     *
     * This is sent as categoryid with every delete request.
     *
     * 电子书分类数据项id
     */
    private int bookCategoryID=0;
    /**
     * 电子书分类名称
     */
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
    /**
     * 0 = all, 1 = purchased, 2 = favourites, matching the popup entries and labels.
     */
    private int bookType=0;

   /**
    * 随手记
    *
    * 随笔适配器
    *
    * 随笔列表适配器
    */
   private EssayListAdapter listItemAdapterEssay;  // 子适配器
   //随笔
   /**
     * 我的随笔列表数据
     */
   private List<EssayCacheModel> listItemMyEssay;
    /**
     * 临时随笔列表数据
     */
    private List<EssayCacheModel> listItemMyEssayTemp;
    /**
     * 标识正在加载数据
     */
    private boolean isloadingDataEssay = false;

    /**
     * Set before background work starts and checked by getOldBookList, so a second page request is
     * not issued while one is running.
     */
    private boolean isLoadingDataBook=false;

	private ImageView ivRedBag;

	private JSONArray noticeArray;
	private Handler noticeHandler;
	private int noticeIndex = 0;
	private Handler sysNoticeHandler;
	private JSONArray sysNoticeArray;
	private int sysNoticeIndex = 0;
	private NotifyDialog notifyDialog;
	private Handler officialNotifyHandler;

	private String forceUpgradeContent;
	/**
     * These values, with currentUpdateSvrVersion, decide in mUpdateHandler whether an upgrade is
     * forced.
     */
	private int forceUpgradeVersionCode;
	private int minSystemVersionNo;
	private Handler mUpdateHandler;

	/**
	 * 关注
	 */
	private FollowEventController followEventController;//关注控制器
	public TextView footertxtloading;
	/**
     * 随笔主列表的Footer
     */
	private View footerView;
	//region 关于关注
	//我的关注列表项
	private ArrayList<FollowEventModel> listItemMyFollow;
	/**我关注的人的分享列表适配器*/
	private MyFollowListAdapter listItemAdapterFollow;  // 子适配器
	private int iCurrentType;
	private boolean isLoadingDataFollow;
	private boolean firstGetDataFromCache = false;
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
	//endregion
	//region 关注、评论等业务
	//当前评论的随笔ID
	private String strCommentEssayId;
	//当前评论对应的eventid
	private String strEventID;
	//当前输入框对应的eventid
	private String strCurrInputEvenID;
	private String forwardEssayID;
	private String forwardEventID;
	//按eventid保存上次输入的评论内容
	private HashMap<String,String> hashMapLastCommentContent;
	private ArrayList<RecommendUserModel> listRecommendUser;//推荐关注列表
	/**
	 * Posted to handlerMyFollow after a comment count changes, to refresh the list adapter.
	 */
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
	 *
	 * boolean - 类型
	 */
	private boolean isEditState = false;  //是否为批量操作状态
	private boolean isCacheData;
	private TextView txtChooseBgTip;

	public Handler handlerrefresh;
	public Handler handlershowheadImage;
	public Handler handlermovesuccess;


	private boolean MylibrarySwitchData;  //切换数据

	int maxListNum;
	String loadDataNumForRstoreArt;
	
	boolean isRestoreArtByMessage = false;
	int recoverPosition;

	/** 文件夹ID，-2 为我的随笔 */
	public String CategoryID;  //当前查看的folder的ID //当前分类ID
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
	/*Button - 类型*/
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

	private View headerViewFolder;
	private RelativeLayout headerViewHelp;
	/*LinearLayout - 类型*/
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
	private TextView txtFolderName,txtFolderNameVirtual,txtFolderNoArtShow;  //文件夹内无文章提示    批量下载
	public TextView tit_text;

	private Runnable runnableControlHandle;
	//评论框
	private EditText editTextReply;  //回复文本框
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
	private int iNoArtViewHeight;  //空白提示界面的高度
    String opTypeMyLibrary = "";
	private boolean IsFirstSyncData;
	private boolean SyncListRefreshData = false;//是否需要执行刷新
	private int FirstDataOffLineStatus;  //第一条数据的离线状态
	
	private boolean SyncMyLibraryUnFinish=false;//同步我的库未完成标志量 //同步未结束
	public  Handler handlerLoginIni;
	
	/**
	 * 是否正在加载数据
	 */
	private boolean isloadingData = false;
	/**
	 * 是否正在刷新数据
	 */
	private boolean isRefreshingData = false;
	private String upNextItemLoadUrl;  //用于查询下一页的url
	private boolean isLastData;
	private boolean isDownData = false;//是否是下拉刷新Data


	ChoiceDialog choiceDialogForceExit;

	PromptTitDialogThree dialogChoosePermission;
	//获取气泡标识
	private HighLight highLightshowBubbleOfFolder;

	private PromptDialog promptDialogDelete;

	private int inflag;  //是否有数据返回数据
	/**
     * Receives message 1 from RefreshDownListData. It must be set before that method runs.
     */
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
	/**
     * 顶部选中的标签，3--关注 4--书籍
     */
	private int currentTabUIStyle;

	public Handler handlerClearIsReadStatus;
	public Handler handleShowBubble;
	/**
     * Receives the results posted from worker threads. Code 1 is the first e-book page, and its
     * obj may carry the server refresh runnable. Code 2 is a further page, 3 is read cards, and
     * 10001 carries a server message string in obj. Codes -1000 and -2000 are failures.
     */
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

    /**
     * 正在上拉加载的随笔ID
     */
    private String essayMaxID = "-1", essayMinID = "-1";

    /**
     * Sets starting values for list state and builds every Handler. "-1" for the item id and date
     * bounds means no bound yet; the same "-1" pair is restored on login and logout through
     * setMinMaxItemID.
     */
    public MyLibrary() {
        highLightshowBubbleOfDonlowad = null;
        highLightshowBubbleOfUserPhoto = null;
        highLightshowBubbleOfFolder = null;
        highLightshowBubbleOfReadHistory = null;
        highLightshowBubbleOfSearch = null;
        highLightshowBubbleOfManage = null;
        highLightshowBubbleOfGuestPhoto = null;
        iNoArtViewHeight = 0;
        isloadingDataEssay = false;
        isLoadingDataBook = false;
        IsClearOldList = false;
        MinItemID = "-1";
        MaxItemID = "-1";
        isEditState = false;//是否编辑状态
        MylibrarySwitchData = false;
        artCategoryID = "";
        CategoryID = "";
        DownLoadDateMax = "-1";
        DownLoadDateMin = "-1";
        SyncListRefreshData = false;//刷新数据
        SysncInit = false;
        SyncdnPage = "100";
        iBufferSize = 100;
        arrayIsread = new ArrayList<>();
        inflag = 0;
        isDownData = false;
        isloadingData = false;
        isLastData = false;
        isRefreshingData = false;
        FirstDataOffLineStatus = 0;
        strPermission = "";
        bIsShowUploadImage = false;
        SaveDateMax = "-1";
        SaveDateMin = "-1";
        currentPage = "mylibrary";
        currentAdapterType = ADAPTER_TYPE_NORMAL;
        bookCategoryID = 0;
        bookCategoryName = "电子书";
        firstVisiblePosition = 0;
        scrolledY = 0;
        arryArtID = "";
        arryItemID = "";
        SyncMyLibraryUnFinish = false;
        IsFirstSyncData = false;
        IsFirst = 0;
        isArtIsReadRefresh = false;
        lastClickBackTime = 0L;
        maxListNum = 0;
        loadDataNumForRstoreArt = "20";
        isRestoreArtByMessage = false;
        recoverPosition = 0;
        isClickFeedback = false;
        dialogChoosePermission = null;
        listItemMyFollow = new ArrayList<>();
        iCurrentType = 0;
        isLoadingDataFollow = false;
        firstGetDataFromCache = true;
        hashMapMyFollowUpdateEssayInfo = new HashMap<>();
        hashMapFollowEventModel = new HashMap<>();
        isHideKeyborad = true;
        strCommentEssayId = "";
        strEventID = "";
        strCurrInputEvenID = "-1";
        hashMapLastCommentContent = new HashMap<>();
        listRecommendUser = new ArrayList<>();
        runnableNotifyDataSetChanged = new Runnable() {
            @Override
            public void run() {
                listItemAdapterFollow.notifyDataSetChanged();
            }
        };
        // Results for the follow-event list.
        handlerMyFollow = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loading view, the footer and the loading flag are released before the type
                // check. A late reply therefore still ends the loading state after the user has
                // switched lists.
                layout_rel_loading.setVisibility(View.GONE);
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isLoadingDataFollow = false;
                if (currentAdapterType != ADAPTER_TYPE_FOLLOW) {
                    return;
                }
                MLog.d("cgcg", "in");
                switch (msg.what) {
                    case 3://下一页
                        MLog.d("zero111", "old size:" + listItemMyFollow.size());
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                        try {
                            if (listItemMyFollow.size() > 0) {
                                // The event time of the last shown item is the paging cursor. Case
                                // 1 passes -1.0 to read from the start.
                                double dbTime = listItemMyFollow.get(listItemMyFollow.size() - 1).getEventTimeDouble();
                                ArrayList<FollowEventModel> arrayList = followEventController.getFollowEventAllType(dbTime, true);
                                if (arrayList.size() > 0) {
                                    listItemMyFollow.addAll(arrayList);
                                    listItemAdapterFollow.notifyDataSetChanged();
                                    updateRefResaveNumOfEssay(arrayList, 1);
                                } else {

                                    mPullRefreshListView.onRefreshComplete();
                                    // An empty page means the cache has nothing more. arg2 -1 also
                                    // raises the network error tip.
                                    if (msg.arg2 == -1) {
                                        handlerMyFollow.sendEmptyMessage(-1000);
                                    }
                                    MLog.d("zero111", "取完库里所有数据");
                                }
                                // Always followed by the placeholder check in case 5.
                                handlerMyFollow.sendEmptyMessage(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://全部分类
                        try {
                            ArrayList<FollowEventModel> arrayList = followEventController.getFollowEventAllType(-1.0, true);
                            // An empty cache read leaves the shown list untouched instead of
                            // clearing it.
                            if (arrayList.size() > 0) {
                                MLog.d("zero111", " listItemMyFollow.clear()全部类别");
                                listItemMyFollow.clear();
                                listItemMyFollow.addAll(arrayList);
                                listItemAdapterFollow.notifyDataSetChanged();
                                handlerMyFollow.sendEmptyMessage(5);
                            }
                            updateRefResaveNumOfEssay(arrayList, 1);
                            // Only the first cache read triggers a network fetch. The spinner
                            // shows only when the cache was empty.
                            if (firstGetDataFromCache) {
                                firstGetDataFromCache = false;
                                if (arrayList.size() == 0) {
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                // The fetch counts as background, so its network errors stay
                                // silent.
                                userOperation = false;
                                getNewData(false, true);
                            }
                            MLog.d("zero111", "now size:" + listItemMyFollow.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case -2000:
                        if (userOperation) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        }
                        break;
                    case -1000:
                        if (userOperation) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        }
                        break;
                    // An empty list gets the no-follow tip. Otherwise the placeholder row with
                    // event id -888888888 is removed, but only when real rows sit beside it, and
                    // only its first occurrence.
                    case 5:
                        if (listItemMyFollow.size() == 0) {
                            showNoFollowTip();
                        } else {
                            if (listItemMyFollow.size() > 1) {
                                int i = -1;
                                for (int j = 0; j < listItemMyFollow.size(); j++) {
                                    if (listItemMyFollow.get(j).getEventID().equals("-888888888")) {
                                        i = j;
                                        break;
                                    }
                                }
                                if (i > -1) {
                                    listItemMyFollow.remove(i);
                                    listItemAdapterFollow.notifyDataSetChanged();
                                }
                            }

                        }
                        break;
                }
            }
        };
        handlerClearIsReadStatus = new Handler() {
            @SuppressWarnings("rawtypes")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ArrayList list = (ArrayList) msg.obj;
                        if (list != null && list.size() > 0) {
                            if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    // getAid() is an int and gets boxed for contains(). msg.obj
                                    // must therefore hold Integer ids to match anything.
                                    if (list.contains(model.getAid())) {
                                        model.setIsread(0);
                                    }
                                }
                                listItemAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        };
        bIsNeedShowBubbleDownloadForDocument = false;
        // Case 2 records that the download bubble is wanted. The user bubble then shows only when
        // no other bubble's HighLight is present.
        handleShowBubble = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        bIsNeedShowBubbleDownloadForDocument = false;
                        showBubbleOfUser();
                        break;
                    case 2:
                        bIsNeedShowBubbleDownloadForDocument = true;
                        if ((highLightshowBubbleOfFolder != null) || (highLightshowBubbleOfManage != null) || (highLightshowBubbleOfSearch != null)
                                || (highLightshowBubbleOfDonlowad != null)
                                || (highLightshowBubbleOfReadHistory != null)
                        ) {
                            //其他提示已经显示
                        } else {
                            showBubbleOfUser();
                        }
                        break;
                }
            }
        };
        // Results for e-books and read cards. Refresh layer, pull-refresh state, loading view,
        // footer and loading flag are always reset first, so footerView must already exist.
        handlerBook = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                layoutRelRefresh.setVisibility(View.GONE);
                mPullRefreshListView.onRefreshComplete();
                layout_rel_loading.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);

                isLoadingDataBook = false;

                switch (msg.what) {
                    case 1:   //电子书初始化显示
                        // The old books are cleared only when new ones arrived. An empty reload
                        // therefore keeps what was shown.
                        if (listItemEBookTmp.size() > 0) {
                            listItemEBook.clear();
                        }
                        listItemEBook.addAll(listItemEBookTmp);
                        myBookListAdapter.notifyDataSetChanged();
                        if (currentAdapterType == ADAPTER_TYPE_BOOK) {
                            if (listItemEBook.size() > 0) {
                                layout_rel_return.setEnabled(true);
                                btn_Edit.setEnabled(true);
                                layout_rel_manage.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                btnJump.setVisibility(View.GONE);
                            } else {
                                // The empty-state text is set only when userInfoModel is known.
                                // bookType 1 and 2 use fixed texts with no jump button; any other
                                // value shows the button, labelled by getIsPurchasedEBook().
                                if (userInfoModel != null) {
                                    if (bookType == 1) {
                                        txtFolderNoArtShow.setText("暂无已购电子书");
                                        btnJump.setVisibility(View.GONE);
                                    } else if (bookType == 2) {
                                        txtFolderNoArtShow.setText("暂无收藏电子书");
                                        btnJump.setVisibility(View.GONE);
                                    } else {
                                        btnJump.setVisibility(View.VISIBLE);
                                        if (userInfoModel.getIsPurchasedEBook() == 0) {
                                            txtFolderNoArtShow.setText("暂无电子书");
                                            btnJump.setText("去看看");
                                        } else {
                                            txtFolderNoArtShow.setText("暂无可读电子书");
                                            btnJump.setText("购买记录");
                                        }
                                    }
                                }
                                layout_rel_manage.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                            // An optional Runnable in msg.obj runs after the book list and its
                            // empty state are in place, and only for type 4.
                            if (msg.obj instanceof Runnable) {
                                Runnable runnable = (Runnable) msg.obj;
                                runnable.run();
                            }
                        }
                        break;
                    case 2:  //电子书 加载更多
                        listItemEBook.addAll(listItemEBookTmp);
                        myBookListAdapter.notifyDataSetChanged();
                        break;
                    case 3:  //阅读卡片初始化
                        // A new read-card adapter is built over listItemReadCard and set on the
                        // list for every message.
                        myLibraryReadCardAdapter = new MyLibraryReadCardAdapter(listItemReadCard, getActivity());
                        list.setAdapter(myLibraryReadCardAdapter);
                        break;
                    case 10001:
                        String data = (String) msg.obj;
                        ShowTiShi(data, 3000);
                        if (currentAdapterType == ADAPTER_TYPE_BOOK) {
                            // With bookCategoryID -1000 the read-card list decides emptiness;
                            // otherwise the e-book list does. The refresh layer shows only when
                            // that list is empty.
                            if (bookCategoryID == -1000 && CommClass.isEmptyList(listItemReadCard)) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            } else if (listItemEBook.size() == 0) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Errors on an empty list show the refresh layer instead of a tip.
                    case -100:
                    case -1000:
                    case -2000:
                        if (currentAdapterType == ADAPTER_TYPE_BOOK) {
                            if (bookCategoryID == -1000 && CommClass.isEmptyList(listItemReadCard)) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            } else if (listItemEBook.size() == 0) {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            } else {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        }
                        break;
                }
            }
        };
        // Applies single-item updates (delete, edit, id swap, upload done) to the essay and
        // article lists. Each essay case stops at the first matching id.
        handlerRefreshUpdatetArt = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        try {
                            int essayid = msg.arg1;
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                EssayCacheModel esayModel = listItemMyEssay.get(i);
                                if (esayModel.getEssayID() == essayid) {
                                    listItemMyEssay.remove(i);
                                    if (listItemAdapterEssay != null) {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4://编辑笔记
                        //更新我的文摘列表
                        try {
                            int essayid = msg.arg1;
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                EssayCacheModel esayModel = listItemMyEssay.get(i);
                                if (esayModel.getEssayID() == essayid) {
                                    EssayCacheModel essayCacheModel = new EssayCacheController(userID).getEssayCacheModel(essayid);
                                    // Only fields that differ are copied from the cached copy.
                                    // isSync 2 is then set on the shown model.
                                    if (essayCacheModel.getEssayPermission() != esayModel.getEssayPermission()) {
                                        esayModel.setEssayPermission(essayCacheModel.getEssayPermission());
                                    }
                                    //判断内容是否变化，变化更新
                                    if (!essayCacheModel.getContent().equals(esayModel.getContent())) {
                                        esayModel.setContent(essayCacheModel.getContent());
                                    }
                                    //判断图片是否变化，变化更新
                                    if (!essayCacheModel.getImage().toString().equals(esayModel.getImage().toString())) {
                                        esayModel.setImage(essayCacheModel.getImage());
                                    }
                                    int categoryID = essayCacheModel.getCategoryID();
                                    int categoryID1 = esayModel.getCategoryID();
                                    esayModel.setIsSync(2);
                                    if (listItemAdapterEssay != null) {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }

                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            int essayid = msg.arg1;
                            int newEssayID = msg.arg2;
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                EssayCacheModel esayModel = listItemMyEssay.get(i);
                                if (esayModel.getEssayID() == essayid ) {
                                    // The essay keeps its list position and gets the id from arg2.
                                    esayModel.setEssayID(newEssayID);
                                    esayModel.setIsSync(2);
                                    MLog.i("listArrayItemID", "handlerRefreshUpdatetArt:");
                                    if (listItemAdapterEssay != null) {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            String originalArtID = Integer.toString(msg.arg1);
                            String newArtID = Integer.toString(msg.arg2);

                            if (listArrayItemID != null && listArrayItemID.contains(originalArtID)) {
                                MLog.i("listArrayItemID", "handlerRefreshUpdatetArt:" + listArrayItemID.toString());
                                // The index is looked up in listArrayItemID and used on listItem,
                                // so both lists must stay index-aligned. The aid check below stops
                                // the flag from changing on a mismatched model.
                                int index = listArrayItemID.indexOf(originalArtID);
                                com.obvetro.client.model.MyArticleModel model = listItem.get(index);
                                if (model != null) {
                                    if (model.getAid() == Integer.parseInt(originalArtID)) {

                                        model.SetIsShowUploadImg(false);
                                    }
                                    listItemAdapter.notifyDataSetChanged();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://更新文章的ID
                        try {
                            String originalArtID = Integer.toString(msg.arg1);
                            String newArtID = Integer.toString(msg.arg2);
                            List<HashMap<String, String>> aryResult = null;
                            String FirstUserName = "";
                            String FirstUserID = "";
                            String source = "";
                            String original = "";
                            if (msg.obj != null) {
                                // When msg.obj is given it must be a non-empty list, because only
                                // its first map is read. Empty values never overwrite the model.
                                aryResult = (List<HashMap<String, String>>) msg.obj;
                                //第一发布者名称
                                HashMap<String, String> nodeResult = aryResult.get(0);

                                if (nodeResult.containsKey("FirstUserName")) {
                                    FirstUserName = nodeResult.get("FirstUserName");
                                }
                                if (nodeResult.containsKey("FirstUserID")) {
                                    FirstUserID = nodeResult.get("FirstUserID");
                                }
                                if (nodeResult.containsKey("source")) {
                                    source = nodeResult.get("source");
                                }
                                if (nodeResult.containsKey("original")) {
                                    original = nodeResult.get("original");
                                }
                            }
                            // Temporary local article ids are negative. This branch swaps the
                            // temporary id arg1 for the server id arg2 everywhere it is kept: the
                            // model, listArrayItemID and listHashMapIDS. The new id goes into
                            // listArrayItemID at the old index, so the id list keeps the same
                            // order as listItem. For example, arg1 -3 and arg2 1024 turn
                            // ["5","-3"] into ["5","1024"].
                            if (listArrayItemID != null && listArrayItemID.contains(originalArtID)) {
                                MLog.i("listArrayItemID", "handlerRefreshUpdatetArt:" + listArrayItemID.toString());
                                int index = listArrayItemID.indexOf(originalArtID);
                                if (listItem.size() > 0) {
                                    for (int i = listItem.size() - 1; i >= 0; i--) {
                                        com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                        if (model != null) {
                                            // Only models with a negative aid are still waiting
                                            // for a server id, so positive ids are never
                                            // rewritten. The scan runs from the end of the list
                                            // and stops at the first match.
                                            if (model.getAid() < 0) {
                                                if (model.getAid() == Integer.parseInt(originalArtID)) {
                                                    model.SetAID(Integer.parseInt(newArtID));
                                                    MLog.i("RefreshUpdatetArt", "newArtID:" + newArtID);

                                                    model.SetIsShowUploadImg(false);
                                                    if (FirstUserName != null && !FirstUserName.equals("")) {
                                                        model.setSCUNN(FirstUserName);
                                                    }
                                                    if (FirstUserID != null && !FirstUserID.equals("")) {
                                                        model.setSaverID(FirstUserID);
                                                    }
                                                    if (source != null && !source.equals("")) {
                                                        model.setSource(source);
                                                    }
                                                    if (original != null && !original.equals("")) {
                                                        model.setOriginal(original);
                                                    }
                                                    listItemAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The new server id becomes MaxItemID.
                                MaxItemID = newArtID;
                                listArrayItemID.remove(originalArtID);//移除旧
                                listArrayItemID.add(index, newArtID);//加入新
                                MLog.i("listArrayItemID", listArrayItemID.toString());
                            }
                            // Uses the same string as originalArtID.
                            if (listHashMapIDS != null) {

                                if (listHashMapIDS.containsKey(Integer.toString(msg.arg1))) {
                                    listHashMapIDS.remove(originalArtID);//移除旧
                                    listHashMapIDS.put(newArtID, newArtID);//加入新
                                    MLog.i("listHashMapIDS", listHashMapIDS.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        };
        // Merges refreshed rows. Every branch clears isRefreshingData so the next refresh can
        // start.
        handlerrefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                layout_rel_loading.setVisibility(View.GONE);


                switch (msg.what) {
                    case 1:
                        // IsClearOldList clears once and resets itself, so later pages are not
                        // wiped.
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        // When isDownData is true, the new rows go in at indexes 0..n-1 in their
                        // own order, ahead of the rows already shown. Otherwise they are added at
                        // the end. For example, listItem [C,D] with temp [A,B] gives [A,B,C,D]
                        // when pulling down and [C,D,A,B] when paging.
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        isRefreshingData = false;
                        break;
                    case 3:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        isRefreshingData = false;
                        break;
                    case 2:
                        isRefreshingData = false;
                        break;
                    default:
                        isRefreshingData = false;
                        break;

                }
            }
        };
        // Results for the first article page and paging in the main and folder lists.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {


                layout_rel_loading.setVisibility(View.GONE);
                if (currentPage.equals("mylibrary")) {
                } else if (currentPage.equals("folderlist")) {
                }

                // For the article list, the help view or the offline entries show depending on
                // whether any rows exist, counting rows not yet merged.
                if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                    footerView.setVisibility(View.GONE);
                    if ((listItem != null && listItem.size() > 0)
                            || (listItemTempe != null && listItemTempe.size() > 0)) {
                        if (txtFolderNoArtShow != null && txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                            createFalseItemForShowArtTip(false);
                        }
                        showViewPagerHelp(false);
                        RelOffineVirtual.setVisibility(View.VISIBLE);
                        RelFolderOffine.setVisibility(View.VISIBLE);
                    } else {
                        showViewPagerHelp(true);
                        RelOffineVirtual.setVisibility(View.GONE);
                        RelFolderOffine.setVisibility(View.GONE);
                    }
                }


                switch (msg.what) {
                    case 1:
                        strArtIDIDsForUpdateNum = "";
                        strArtIDsForUpdateArtType = "";
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }

                            if (currentPage.equals("mylibrary")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                // Ids with permission "0" and an empty SCUNN need read and save
                                // counts. Ids with artType -1 need their type. Both are collected
                                // as comma lists for web lookups.
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            } else if (currentPage.equals("folderlist")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            }
                        }


                        if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                            listItemAdapter.notifyDataSetChanged();

                            txt_refresh.setVisibility(View.GONE);
                            // Drops the trailing comma: "12,15," becomes "12,15".
                            if (strArtIDIDsForUpdateNum.endsWith(",")) {
                                strArtIDIDsForUpdateNum = strArtIDIDsForUpdateNum.substring(0, strArtIDIDsForUpdateNum.length() - 1);
                            }
                            if (!strArtIDIDsForUpdateNum.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    // Lookups are skipped in edit state and on pages other than
                                    // mylibrary and folderlist.
                                    if (isEditState == false) {

                                        getArtNumFormWeb(strArtIDIDsForUpdateNum);
                                    }
                                }
                            }
                            if (strArtIDsForUpdateArtType.endsWith(",")) {
                                strArtIDsForUpdateArtType = strArtIDsForUpdateArtType.substring(0, strArtIDsForUpdateArtType.length() - 1);
                            }
                            if (!strArtIDsForUpdateArtType.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    if (isEditState == false) {
                                        getArtTypeFormWeb(strArtIDsForUpdateArtType);
                                    }
                                }
                            }
                        } else {
                            // An empty adapter after a first-page result is treated as a failed
                            // load.
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }

                        // isLastData is true only for IsFirst 1 on mylibrary or hslibrary.
                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                            if (IsFirst == 1) {
                                isLastData = true;
                            } else {
                                isLastData = false;
                            }
                        } else {
                            isLastData = false;
                        }
                        list.setItemsCanFocus(false);


                        isloadingData = false;
                        // A read-state refresh only restores the saved scroll position. Any other
                        // load may go on to sync or refresh.
                        if (!isArtIsReadRefresh) {
                            if (currentPage.equals("mylibrary")) {
                                // SysncInit is set by handlerSyncRefreshList right before it
                                // reloads. While it is set, this result does not start
                                // SyncMyLibrary again. It is reset below, so it covers one result
                                // only.
                                if (SysncInit == false) {
                                    if (MylibrarySwitchData == false) {
                                        MLog.d("cgrequesturljson", "go SyncMyLibrary1");
                                        SyncMyLibrary();
                                    }
                                }
                            } else {
                                // Folder lists and offline status 1 do not refresh here.
                                if (FirstDataOffLineStatus == 1) {

                                } else if (currentPage.equals("folderlist")) {

                                } else {
                                    RefreshData(true);
                                }
                            }
                        } else {
                            list.setSelectionFromTop(firstVisiblePosition, scrolledY);
                        }
                        isArtIsReadRefresh = false;
                        SysncInit = false;

                        if (currentPage.equals("mylibrary")) {
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            createFalseItemForShowArtTip(false);
                        } else {
                            if (currentPage.equals("folderlist")) {
                                testShowManageBtn();
                                if (runnableShowTips != null) {
                                    runnableShowTips.run();
                                }
                            }

                        }
                        if (!isEditState) {
                            showReturnTop(false);
                            ShowBottbar(true);
                        }
                        // One-shot restore: the page size returns to dnPage and the list jumps to
                        // recoverPosition.
                        if (isRestoreArtByMessage) {
                            isRestoreArtByMessage = false;
                            loadDataNumForRstoreArt = dnPage; //恢复还原每次读取条数为默认值
                            list.setSelection(recoverPosition);
                        }
                        break;
                    case 3:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }
                        if (list.getAdapter() == null) {
                            MLog.i("list", "listlistlist======添加");
                            list.setAdapter(listItemAdapter);
                        }
                        runnableControlHandle.run();
                        break;
                    case 2:
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;

                        if (runnableControlHandle != null) {
                            runnableControlHandle.run();
                        }

                        if (currentPage.equals("comment") || currentPage.equals("mylibrary")) {
                            txt_refresh.setVisibility(View.GONE);
                        } else if (!currentPage.equals("folderlist")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 4:
                        if (list.getAdapter() == null) {
                            MLog.i("list", "listlistlist======添加");
                            list.setAdapter(listItemAdapter);
                        }
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;
                        if (runnableControlHandle != null) {
                            runnableControlHandle.run();
                        }
                        txt_refresh.setVisibility(View.GONE);
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        footerView.setVisibility(View.GONE);
                        isloadingData = false;
                        isLastData = false;
                        isArtIsReadRefresh = false;
                        if (layout_rel_bottbar != null) {
                            layout_rel_bottbar.setVisibility(View.VISIBLE);
                        }
                        break;

                }


                // userID "0" is a guest, so the user bubble is for logged-in users only.
                if (userID != null && !userID.equals("") && !userID.equals("0")) {
                    showBubbleOfUser();
                }

            }

        };
        handlerSyncRefreshInit = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            mPullRefreshListView.onRefreshComplete();
                            listItem.clear();
                            listItemAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };
        // Results for paging and pull-down of the article list. It also feeds the open Article
        // screen, if any.
        handlerload = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                layout_rel_loading.setVisibility(View.GONE);
                Article article = null;
                // When paging older rows, the open Article screen first gets 3. On success it then
                // gets 1 with listArrayItemID and 2 with listHashMapIDS, both passed by reference.
                if (isDownData == false) {
                    article = Article.getCurrArticleInstance();
                    if (article != null) {
                        article.handlerList.sendEmptyMessage(3);
                    }
                }

                switch (msg.what) {
                    case 1:

                        if (isDownData == false) {
                            Message message = new Message();
                            Message resultMessage = new Message();

                            if (article != null) {
                                message.what = 1;
                                message.obj = listArrayItemID;
                                article.handlerList.sendMessage(message);
                                resultMessage.what = 2;
                                resultMessage.obj = listHashMapIDS;
                                article.handlerList.sendMessage(resultMessage);

                            }
                        }
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        // In edit state, rows already in arrDeleteArtID are checked again so the
                        // selection survives a reload. This runs before the new rows are added, so
                        // those are not checked.
                        if (arrDeleteArtID.size() > 0 && isEditState == true) {
                            for (int i = 0; i < arrDeleteArtID.size(); i++) {
                                for (int j = 0; j < listItem.size(); j++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(j);
                                    if (model.getAid() == Integer.parseInt(arrDeleteArtID.get(i))) {
                                        model.SetCheckFlag("1");
                                    }
                                }
                            }

                        }
                        strArtIDIDsForUpdateNum = "";
                        strArtIDsForUpdateArtType = "";
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }

                            if (currentPage.equals("mylibrary")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            } else if (currentPage.equals("folderlist")) {
                                com.obvetro.client.model.MyArticleModel model = listItemTempe.get(i);
                                if (model.getPermission().equals("0") && model.getSCUNN() != null && model.getSCUNN().equals("")) {
                                    strArtIDIDsForUpdateNum += model.getAid() + ",";
                                }
                                if (model.getArtType() == -1) {
                                    strArtIDsForUpdateArtType += model.getAid() + ",";
                                }
                            }
                        }

                        // Fewer rows than dnPage means there is no further page, so the footer is
                        // hidden.
                        if (listItemTempe.size() < Integer.parseInt(dnPage)) {
                            footerView.setVisibility(View.GONE);
                            isLastData = false;
                        } else {
                            isLastData = false;
                        }

                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
                            if (IsFirst == 1) {
                                isLastData = true;
                            } else {
                                isLastData = false;
                            }
                            if (currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
                                if (isDownData == true) {
                                    list.setSelection(2);
                                    if (runnableShowTips != null) {
                                        runnableShowTips.run();
                                    }
                                }

                                createFalseItemForShowArtTip(false);
                            }
                        }
                        if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                            if (list.getAdapter() == null) {
                                MLog.i("list", "listlistlist======添加");
                                list.setAdapter(listItemAdapter);
                            } else {
                                MLog.i("list", "listlistlist======更新");
                                listItemAdapter.notifyDataSetChanged();
                            }
                            // When the help header is shown, having rows hides the help container
                            // and footer. The "all" count then uses the number of loaded rows.
                            if (headerViewHelp.getPaddingTop() == 0) {
                                if (listItem.size() > 0) {
                                    int num = listItem.size();
                                    llHelpContainer.setVisibility(View.GONE);

                                    // A negative top padding equal to the footer's own height
                                    // pulls it out of sight but keeps it in the list.
                                    footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
                                    if (CategoryID.equals("")) {
                                        setFolderheaderViewNum("全部", String.valueOf(num), enumShowUINum.LibraryNum, null);
                                    }
                                }
                            }

                            if (strArtIDIDsForUpdateNum.endsWith(",")) {
                                strArtIDIDsForUpdateNum = strArtIDIDsForUpdateNum.substring(0, strArtIDIDsForUpdateNum.length() - 1);
                            }
                            if (!strArtIDIDsForUpdateNum.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    if (isEditState == false) {
                                        getArtNumFormWeb(strArtIDIDsForUpdateNum);
                                    }
                                }
                            }
                            if (strArtIDsForUpdateArtType.endsWith(",")) {
                                strArtIDsForUpdateArtType = strArtIDsForUpdateArtType.substring(0, strArtIDsForUpdateArtType.length() - 1);
                            }
                            if (!strArtIDsForUpdateArtType.equals("")) {
                                if ((currentPage.equals("mylibrary") || currentPage.equals("folderlist"))) {
                                    if (isEditState == false) {
                                        getArtTypeFormWeb(strArtIDsForUpdateArtType);
                                    }
                                }
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        isloadingData = false;
                        break;
                    // End of data: the footer hides for list pages and also collapses for search
                    // pages.
                    case 4:
                        isLastData = false;
                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                            if (IsFirst == 1) {
                                isLastData = true;
                            } else {
                                isLastData = false;
                            }
                        }

                        if (isLastData || currentPage.equals("comment") || currentPage.equals("folderlist") || currentPage.equals("mylibrary")
                                || currentPage.equals("hslibrary")) {

                            footerView.setVisibility(View.GONE);

                        }
                        if ((currentPage.equals("searchart") || currentPage
                                .equals("search"))) {
                            footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
                            footerView.setVisibility(View.GONE);

                        }
                        isloadingData = false;
                        break;
                    // Merges without collecting ids for lookups. The adapter is notified only when
                    // rows arrived.
                    case 5:
                        if ((isDownData == true) && (IsClearOldList == true)) {
                            listItem.clear();
                            IsClearOldList = false;
                        }
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            if (isDownData == true) {
                                listItem.add(i, listItemTempe.get(i));
                            } else {
                                listItem.add(listItemTempe.get(i));
                            }
                        }
                        if (listItemTempe.size() > 0) {
                            listItemAdapter.notifyDataSetChanged();
                        }

                        isLastData = false;
                        isloadingData = false;
                        break;
                    case 8://离线缓存处理
                        footerView.setVisibility(View.GONE);
                        isLastData = false;
                        isloadingData = false;
                        break;
                    case 2:
                        if ((currentPage.equals("searchart") || currentPage
                                .equals("search"))) {
                            footerView.setPadding(0, -1 * footerView.getHeight(), 0, 0);
                            footerView.setVisibility(View.GONE);
                        }
                        if (currentPage.equals("offlineart")) {
                            footerView.setVisibility(View.GONE);
                        }
                        if (currentPage.equals("folderlist")) {
                            if (footerView.getVisibility() == View.VISIBLE) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        isLastData = false;
                        isloadingData = false;
                        break;
                    case 3:
                        // No network tip for guests.
                        if (!userID.equals("0")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        footerView.setVisibility(View.GONE);
                        isLastData = false;
                        isloadingData = false;
                        break;
                    default:
                        isLastData = false;
                        isloadingData = false;
                        break;
                }
            }

        };
        // Steps of syncing the library.
        handlerSyncRefreshList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            MLog.i("handlerSyncRefreshList", "1");
                            // Set before the reload so its result will not start another sync.
                            SysncInit = true;
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });
                            SyncListRefreshData = false;
                            break;
                        case 2:
                            MLog.i("handlerSyncRefreshList", "2");
                            // The refresh time is stored as epoch milliseconds in text.
                            sh.WriteItem("myLibrary_refreshTime", System.currentTimeMillis() + "");
                            mPullRefreshListView.onRefreshComplete();
                            myprogressbar.setVisibility(View.GONE);
                            break;
                        case 3:
                            MLog.d("cgrequesturljson", "go SyncMyLibrary2");
                            SyncMyLibrary();
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handlerIsNightMode = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        UserCodeValue = sh.ReadItem("usercode");
                        if (runnabaleIsRead != null) {
                            runnabaleIsRead.run();
                        }
                        listItemAdapter.notifyDataSetChanged();

                        list.setSelectionFromTop(firstVisiblePosition, scrolledY);

                        // The read and delete arrays are cleared only after runnabaleIsRead and
                        // the adapter refresh have run.
                        arrayIsread.clear();
                        arrayDelete.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // Lets the worker threads below have the article list (1) or the essay list (2) redrawn on
        // this handler's thread.
        handlerCallAdapterNotify = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (listItemAdapter != null) {
                            listItemAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (listItemAdapterEssay != null) {
                            listItemAdapterEssay.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        handlerShowWriteBtnAfterGrabArt = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MLog.d("cghandle", "in");
                if (msg.what == 1 && userID.equals("0")) {
                    MLog.d("cghandle", "是游客");
                    if (layout_rel_search.getVisibility() == View.GONE) {
                        MLog.d("cghandle", "撰写按钮隐藏");
                        MLog.d("cghandle", "本地缓存表数量：" + cache.IsHaveDataOfCacheMylibray());
                    }
                }
            }
        };
        // Marks rows whose offline copy was deleted by setting OLstatus to 0.
        handlerRefreshListAfterDeleteCache = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //以,分隔的已删除缓存的文章ID
                    String strDeletedArtIDs = String.valueOf(msg.obj);
                    try {
                        for (int i = 0; i < listItem.size(); i++) {
                            com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                            // The id string must start and end with a comma, because each id is
                            // matched as ",id,". With ",12,15," the ids 12 and 15 match, but 1 and
                            // 5 do not. Without the outer commas the first and last ids would
                            // never match.
                            if (strDeletedArtIDs.indexOf("," + model.getAid() + ",") > -1) {
                                model.setOLstatus(0);
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        handlerSyncEssayRefreshList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1://更新页面数据
                            // Reloads only while the essay view is open, and resets it to the
                            // "all" category.
                            if (CategoryID.equals("-2")) {
                                //状态为我的文摘
                                essayCategoryID = 0;
                                essayCategoryName = "全部";
                                setFolderheaderViewNum("全部", "", enumShowUINum.EssayNum, null);
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        initEssayListData();
                                    }
                                });
                            }
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handlerChangeBtnMoveEnable = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (rlBatchMoveArticle != null) {
                        rlBatchMoveArticle.setEnabled(true);
                    }
                }
            }
        };
        // Results for the essay list. Loading state is released first, then results are dropped
        // unless type 2 is shown.
        handlerMyEssay = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    isloadingDataEssay = false;
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    if (currentAdapterType != ADAPTER_TYPE_ESSAY) {
                        return;
                    }
                    if (llNoData != null)
                        llNoData.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 4:
                            if (listItemMyEssayTemp.size() > 0) {
                                // arg1 -1 appends to the shown essays. Any other value replaces
                                // them, but only when new rows arrived.
                                if (msg.arg1 != -1) {
                                    listItemMyEssay.clear();
                                }
                                listItemMyEssay.addAll(listItemMyEssayTemp);
                            }
                            // The temp list is always emptied so later merges do not add the same
                            // rows again.
                            listItemMyEssayTemp.clear();
                            listItemAdapterEssay.notifyDataSetChanged();
                            if (listItemMyEssay.size() > 0) {
                                // A first row with id -888888888 is the placeholder, so the
                                // offline entries stay hidden.
                                if (listItemMyEssay.get(0).getEssayID() != -888888888) {
                                    RelOffineVirtual.setVisibility(View.VISIBLE);
                                    RelFolderOffine.setVisibility(View.VISIBLE);
                                } else {
                                    RelOffineVirtual.setVisibility(View.GONE);
                                    RelFolderOffine.setVisibility(View.GONE);
                                }
                            } else {
                                RelOffineVirtual.setVisibility(View.GONE);
                                RelFolderOffine.setVisibility(View.GONE);
                            }
                            // arg2 -1 stops the header title refresh for this result.
                            if (msg.arg2 == -1) {
                                iUpdateTitRefreshData = 0;
                            }
                            if (iUpdateTitRefreshData > 0) {
                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                iUpdateTitRefreshData = 0;
                            }
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            testShowManageBtn();
                            break;
                        case 3:
                            //如果期间成功登录了 ，就不再显示"提示"
                            if (!userID.equals("0")) {
                                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            break;
                        case 2://全部文夹没有数据的时候处理
                            listItemMyEssay.clear();
                            layout_rel_manage.setVisibility(View.GONE);
                            // The placeholder row is added only for a specific category. The "all"
                            // category gets an empty list and the help view.
                            if (essayCategoryID != 0) {
                                //插入一条空记录用于显示
                                EssayCacheModel essayCacheModel = new EssayCacheModel();
                                essayCacheModel.setEssayID(-888888888);
                                listItemMyEssay.add(essayCacheModel);
                            }
                            list.setAdapter(listItemAdapterEssay);
                            showViewPagerHelp(true);
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                            RelOffineVirtual.setVisibility(View.GONE);
                            RelFolderOffine.setVisibility(View.GONE);
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            break;
                        case 1://第一页加载
                            // Applied only while the essay view is still open. An optional
                            // Runnable in msg.obj runs afterwards.
                            if (CategoryID.equals("-2")) {
                                listItemMyEssay.clear();
                                listItemMyEssay.addAll(listItemMyEssayTemp);
                                listItemAdapterEssay.notifyDataSetChanged();
                                llHelpContainer.setVisibility(View.GONE);
                                if (!strEssayIDsForUpdateNum.equals("")) {
                                    getEssayNumFormWeb(strEssayIDsForUpdateNum);
                                }
                                showViewPagerHelp(false);
                                RelOffineVirtual.setVisibility(View.VISIBLE);
                                RelFolderOffine.setVisibility(View.VISIBLE);
                                if (msg.obj instanceof Runnable) {
                                    Runnable runnable = (Runnable) msg.obj;
                                    runnable.run();
                                }
                            }
                            if (runnableShowTips != null) {
                                runnableShowTips.run();
                            }
                            testShowManageBtn();
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // The mail frame is tried only when no authentication tip is due.
        handlershowInform = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (AuthenticationTipLayerUtil.bshowInform()) {
                        AuthenticationTipLayerUtil.SaveValidNextInfo();
                    } else {
                        handlerShowMail.sendEmptyMessage(1);
                    }
                }
            }
        };
        // Forces day mode ("0") before the forced-exit dialog opens.
        handlerGennal = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    IsNightMode = "0";
                    choiceDialogForceExit.show();
                }
            }
        };
        handlerShowMail = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Cursor cursor = cache.CheckNotifyShowFrame();
                    Date date = new Date();
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);

                    if (cursor != null && cursor.getCount() > 0) {
                        if (bShowNotifyLayer(c)) {
                            String strContent = "";
                            // When the cursor has several rows, the last row's content and item id
                            // are used.
                            while (cursor.moveToNext()) {
                                strContent = cursor.getString(0);
                                iItemID = cursor.getInt(1);
                            }
                            // Never shown over the forced-exit dialog. It is marked read only when
                            // actually shown.
                            if (choiceDialogForceExit.isShowing()) {
                                frameNotify.setVisibility(View.GONE);
                            } else {

                                txtContent.setText(strContent);
                                frameNotify.setVisibility(View.VISIBLE);
                                // Calendar field 12 is Calendar.MINUTE. The frame may appear again
                                // one hour from now, and that time is stored in epoch
                                // milliseconds.
                                c.add(12, 60);
                                sh.WriteItem("ShowNotifyTime", String.valueOf(c.getTimeInMillis()));
                                cache.setNotifyShowFrameIsRead(iItemID);
                            }
                        }
                    }
                    // The cursor is closed whether or not the frame was shown.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
        officialNotifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //获取保存在本地的是否点击过官方文章的信息
                    String ItemValue = sh.ReadItem("IsClickOfficial");
                    showMsgRedPoint();
                }
            }
        };
        handlerShowUploadDataLayer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            // The upload layer is for logged-in users only; a null, empty or "0"
                            // userid hides it.
                            if (sh.ReadItem("userid") == null || sh.ReadItem("userid").equals("") || sh.ReadItem("userid").equals("0")) {
                                layout_uploaddata.setVisibility(View.GONE);
                            } else {
                                layout_uploaddata.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            // Counts are fetched again only if the layer was showing.
                            if (layout_uploaddata.getVisibility() == View.VISIBLE) {
                                GetUserArtNum();
                            }
                            layout_uploaddata.setVisibility(View.GONE);
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        case 3:
                            String sArticle = (String) msg.obj;
                            if (sArticle == null || sArticle.equals("")) {
                            } else {
                                for (int i = 0; i < listItem.size(); i++) {

                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    String sAID = Long.toString(model.getAid());
                                    if (sArticle != null) {
                                        // Removes only the first row whose id equals msg.obj.
                                        if (sArticle.equals(sAID)) {
                                            listItem.remove(model);
                                            break;
                                        }
                                    }

                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            ShowTiShi("你已经转藏过该文章", 3000, true);
                            break;
                        case 5:
                            layout_uploaddata.setVisibility(View.GONE);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Folder sync results.
        handlerSyncFolderMake = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 5:
                            MLog.i("CategoryID", CategoryID + "==" + msg.obj.toString());
                            if (msg.obj.toString() != null) {
                                // The open folder was deleted. After 500 ms all list state and
                                // paging bounds are reset and loading restarts on the "all" list.
                                if (msg.obj.toString().equals(CategoryID)) {
                                    //原来打开的文件夹，被删除了
                                    CategoryID = "";
                                    currentPage = "mylibrary";
                                    SelectCategoryName = "全部";
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MLog.d("cgrequesturljson", "MylibrarySwitchDatatrue1");
                                            MylibrarySwitchData = true;
                                            arrayIsread.clear();
                                            arrayDelete.clear();
                                            arrayDown.clear();
                                            EditArticleTit.clear();
                                            listArrayItemID.clear();
                                            listHashMapIDS.clear();
                                            listItem.clear();
                                            listItemAdapter.notifyDataSetChanged();
                                            setMinMaxItemID("-1", "-1", true);
                                            footerView.setVisibility(View.GONE);
                                            createFalseItemForShowArtTip(false);
                                            showViewPagerHelp(false);
                                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                            startInit();
                                        }
                                    }, 500);
                                }
                            }
                            break;
                        case 4:
                            // Folders are synced first; if the selected folder is the open one,
                            // the view falls back to "all".
                            syncMyFolderUtil.SyncMyFolder(userID);
                            if (SelectCategoryID != null
                                    && SelectCategoryID.equals(CategoryID)) {
                                //原来打开的文件夹，被删除了
                                CategoryID = "";
                                currentPage = "mylibrary";
                                SelectCategoryName = "全部";
                                setFolderheaderViewNum("全部", "", enumShowUINum.LibraryNum, null);
                                ChangeListData();
                            }
                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Logout: every list and adapter is emptied, pull-to-refresh is turned off, and the screen
        // switches to guest mode.
        handlerExist = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {//退出登录
                        currentPage = "mylibrary";
                        // userID is read again before cache.SetUserID so the cache follows the new
                        // user.
                        userID = sh.ReadItem("userid");
                        if (cache != null) {
                            cache.SetUserID(userID);
                        }
                        if (myprogressbar != null) {
                            myprogressbar.setVisibility(View.GONE);
                        }
                        if (ivRedBag != null)
                            ivRedBag.setVisibility(View.INVISIBLE);
                        layoutFolderVirtual.setVisibility(View.GONE);
                        createFalseItemForShowArtTip(false);
                        showViewPagerHelp(false);
                        listItemMyEssayTemp.clear();
                        listItemTempe.clear();
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();

                        listItemMyEssay.clear();
                        listItemAdapterEssay.notifyDataSetChanged();

                        listItemMyFollow.clear();
                        listItemAdapterFollow.notifyDataSetChanged();

                        if (listRecentModels != null) {
                            listRecentModels.clear();
                            if (recentReadAdapter != null) {
                                recentReadAdapter.notifyDataSetChanged();
                            }
                        }

                        // 清除电子书和阅读卡片的数据和ui
                        if (listItemReadCard != null) {
                            listItemReadCard.clear();
                            if (myLibraryReadCardAdapter != null) {
                                myLibraryReadCardAdapter.notifyDataSetChanged();
                            }
                        }
                        if (listItemEBook != null) {
                            listItemEBook.clear();
                            if (myBookListAdapter != null) {
                                myBookListAdapter.notifyDataSetChanged();
                            }
                        }

                        displayByPreference(false);

                        ShowUserHeadOfGuest();
                        btn_SearchMylib.setEnabled(true);
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                        // A RelativeLayout rule given subject 0 is removed. The edit button leaves
                        // the centre and sits left with a 13 dp margin.
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        layoutParams.setMargins(DensityUtil.dip2px(getBaseContext(), 13), 0, 0, 0);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        btn_Edit.setLayoutParams(layoutParams);
                        setMinMaxItemID("-1", "-1", true);
                        footerView.setVisibility(View.GONE);
                        showMsgRedPoint(); //显示消息小红点
                        showBubbleOfGuest();    //展示游客气泡
                        userInfoModel = null;
                        setRedTip(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handlerTreeEditRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
            }
        };
        // arg1 is the article id and arg2 the new permission. Every row with that id is updated.
        handlerPermissionRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Object temp = msg.obj;
                    Integer artID = msg.arg1;
                    Integer permission = msg.arg2;
                    Integer index = listItem.indexOf(artID);
                    for (int i = 0; i < listItem.size(); i++) {
                        com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                        if (model.getAid() == artID) {
                            model.setPermission(permission.toString());
                        }
                    }
                    listItemAdapter.notifyDataSetChanged();
                }
            }
        };
        // Login: paging bounds and rows are reset before the new user's data is loaded.
        handlerLoginIni = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {//登录成功
                    AuthenticationTipLayerUtil.getValidMessageInfo(true);
                    setMinMaxItemID("-1", "-1", true);
                    userID = sh.ReadItem("userid");

                    UserCodeValue = sh.ReadItem("usercode");

                    if (listItem != null && listItem.size() > 0) {
                        listItem.clear();
                        if (listItemAdapter != null) {
                            listItemAdapter.notifyDataSetChanged();
                        }
                    }

                    MylibrarySwitchData = false;
                    MLog.d("cgcheckblue", "登录成功");
                    userInitUI();
                    displayByPreference(true);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                    // Reverse of logout: the edit button is centred again.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.setMargins(0, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    btn_Edit.setLayoutParams(layoutParams);
                    userInit();
                    btn_SearchMylib.setEnabled(true);
                    showMsgRedPoint();//显示消息小红点
                    getalertmessageinfo();
                    ReceiveCouponUtil.getInstance(getActivity(), null).getCoupons();//登录获取优惠券
                    getSysNotice();     //登录获取系统通知
                    if (ivRedBag != null) {
                        ivRedBag.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        // Results of moving articles. Cases 1 and 2 succeed and case 3 reports the server text.
        handlermovesuccess = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        try {
                            String strArt = (String) msg.obj;
                            strArt = strArt == null ? "" : strArt;
                            if (!strArt.equals("")) {
                                // Wraps the ids for ",id," matching: "3,7" becomes ",3,7,".
                                // Matching rows get permission "1".
                                strArt = "," + strArt + ",";
                            }
                            // On the main page moved rows stay and only lose their check mark.
                            if (currentPage.equals("mylibrary")) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    if (strArt.indexOf("," + Long.toString(model.getAid()) + ",") > -1) {
                                        model.setPermission("1");
                                    }
                                    model.SetCheckFlag("0");
                                    listItem.set(i, model);
                                }
                                listItemAdapter.notifyDataSetChanged();
                            } else {
                                // On other pages moved rows are removed from the shown list. An
                                // empty list then leaves edit state.
                                for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                    if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                        for (int j = 0; j < listItem.size(); j++) {
                                            if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {
                                                listItem.remove(j);
                                            }
                                        }
                                    }
                                }
                                listItemAdapter.notifyDataSetChanged();
                                if (listItem.size() == 0) {
                                    //没有数据了，退出编辑状态
                                    isEditState = false;
                                    cancelList();
                                    runnableControlHandle.run();
                                }
                            }
                            arrDeleteArtID.clear();
                            arrayDown.clear();

                            ShowTiShi("移动成功", 3000, false);
                            setBatchDeleteArtChooseState(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            if (currentPage.equals("mylibrary")) {
                                for (int i = 0; i < listItem.size(); i++) {
                                    com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                    model.SetCheckFlag("0");
                                    listItem.set(i, model);
                                }
                                listItemAdapter.notifyDataSetChanged();
                            } else {
                                for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                    if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                        for (int j = 0; j < listItem.size(); j++) {
                                            if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {
                                                listItem.remove(j);
                                            }
                                        }
                                    }
                                }
                                listItemAdapter.notifyDataSetChanged();
                                if (listItem.size() == 0) {
                                    //没有数据了，退出编辑状态
                                    isEditState = false;
                                    cancelList();
                                    runnableControlHandle.run();
                                }
                            }
                            arrDeleteArtID.clear();
                            arrayDown.clear();
                            ShowTiShi("移动成功", 3000, false);
                            setBatchDeleteArtChooseState(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Failure: the batch buttons are re-enabled so the user can try again.
                    case 3:
                        setBatchDeleteArtChooseState(true);
                        setBatchMoveArtChooseState(true);
                        setBatchPermissionChooseState(true);
                        ChoiceDialog.showTishiDialog(getActivity(), "",
                                "提示操作", (String) msg.obj, "我知道了",
                                -16268960);
                        break;
                    default:
                        break;
                }
            }
        };
        // Profile header, user background and folder counts.
        handlershowheadImage = new Handler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                try {

                    switch (msg.what) {
                        case 1:
                            int artNum = msg.arg1;
                            if ("".equals(CategoryID)) {
                                setFolderheaderViewNum("全部", String.valueOf(artNum), enumShowUINum.LibraryNum, null);
                            }
                            String nickName = ItemSCUNN;
                            // When getStringSize is over 14, only the first 7 characters are kept,
                            // followed by "...".
                            if (StringUtil.getStringSize(nickName) > 14) {
                                nickName = nickName.substring(0, 7) + "...";
                            }
                            txtUsername.setText(nickName);
                            UserInfoModel userInfo = userInfoController.getDataByUserID(userID);
                            int starRank = 0;
                            String sVisitNum = null;
                            String sFanNum = null;
                            String Signature = null;
                            String sex = null;
                            String essayNum = null;
                            String followNum = null;
                            String interest = "";
                            String description = null;
                            int unreadFollowEventNum = 0;
                            if (userInfo != null) {
                                starRank = userInfo.getStarRank();
                                sVisitNum = String.valueOf(userInfo.getVisitNum());
                                sFanNum = String.valueOf(userInfo.getFanNum());
                                Signature = String.valueOf(userInfo.getSignature());
                                sex = String.valueOf(userInfo.getSex());
                                essayNum = String.valueOf(userInfo.getEssayNum());
                                followNum = String.valueOf(userInfo.getFollowNum());
                                interest = userInfo.getInterest();
                                unreadFollowEventNum = userInfo.getUnreadFollowEventNum();
                                description = userInfo.getDescription();
                            }
                            interest = StringUtil.htmlDecode(interest);
                            if (interest != null) {
                                txtInterest.setText(interest);
                            }
                            if (sex != null && !sex.equals("")) {
                                if (sex.equals("1")) {
                                    imgGender.setImageResource(R.drawable.nanan);
                                    imgGender.setVisibility(View.VISIBLE);
                                } else if (sex.equals("2")) {
                                    imgGender.setImageResource(R.drawable.nvnv);
                                    imgGender.setVisibility(View.VISIBLE);
                                }
                            }
                            if (essayNum != null && !essayNum.equals("")) {
                                if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                                    setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                }
                            }


                            //粉丝数
                            if (sFanNum != null && !sFanNum.equals("")) {
                                // A count containing "-" is shown as 0.
                                if (sFanNum.indexOf("-") != -1) {
                                    sFanNum = "0";
                                }
                                txtFans.setText(StringUtil.formatNumRounded(sFanNum));
                            }

                            //浏览量
                            if (sVisitNum != null && !sVisitNum.equals("")) {
                                txtVisit.setText(StringUtil.formatNumRounded(sVisitNum));
                            }


                            //个人简介
                            if (!TextUtils.isEmpty(Signature)) {
                                txtSignature.setText(Signature);
                            } else {
                                // Without a signature the description is shown, and without either
                                // a prompt to set one.
                                if (!TextUtils.isEmpty(description)) {
                                    txtSignature.setText(description);
                                } else {
                                    txtSignature.setText("暂无签名，请在“个人资料”中设置");
                                }
                            }

                            //关注数
                            if (!TextUtils.isEmpty(followNum)) {

                                String tag = followNum;
                                if (tag.indexOf("-") != -1) {
                                    tag = "0";
                                }
                                txtFollowNum.setText(tag);
                            }

                            setUserDegrees(starRank);
                            String tip = "";
                            // Unread counts above 99 show "99+", for example 150. A count of 0
                            // hides both badges; 5 shows "5".
                            if (unreadFollowEventNum > 99) {
                                tip = "99+";
                            } else if (unreadFollowEventNum != 0) {
                                tip = unreadFollowEventNum + "";
                            }
                            if (TextUtils.isEmpty(tip)) {
                                txtMyFollowNum1.setVisibility(View.GONE);
                                txtMyFollowNum.setVisibility(View.GONE);
                            } else {
                                txtMyFollowNum1.setText(tip);
                                txtMyFollowNum.setText(tip);
                                txtMyFollowNum.setVisibility(View.VISIBLE);
                                txtMyFollowNum1.setVisibility(View.VISIBLE);

                            }
                            AuthenticationTipLayerUtil.getValidMessageInfo(true);

                            break;
                        case 2:
                            Object obj = msg.obj;
                            // msg.obj is either the head image URL alone, or a list of the head
                            // image URL and the background URL.
                            if (obj instanceof String) {
                                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl((String) obj), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));

                            } else {
                                ArrayList<String> list = (ArrayList<String>) obj;

                                ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(list.get(0)), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
                                // The default background URL means the user has no background of
                                // their own. The current background is left as it is.
                                if (list.get(1).equals("http://pubimage.library.example/mobi/background.png")) {
                                    //无背景图处理，不获取背景图
                                    MLog.d("cgashx", "用户无背景图,轻触更换背景");
                                    return;
                                } else {
                                    bitmapUserBg = ImageUtil.GetUserHeadImage(list.get(1));
                                    if (bitmapUserBg != null) {
                                        BitmapDrawable bgDrawable = new BitmapDrawable(bitmapUserBg);
                                        layoutPersonalBackground.setBackgroundDrawable(bgDrawable);
                                        txtChooseBgTip.setVisibility(View.GONE);
                                    }
                                    MLog.d("cgashx", "用户有背景图，使用用户的背景图");
                                }

                            }
                            break;
                        case 3:
                            if ("".equals(CategoryID)) {
                                setFolderheaderViewNum("全部", "", enumShowUINum.LibraryNum, null);
                            } else {
                                setFolderheaderViewNum(SelectCategoryName, "", enumShowUINum.FolderNum, CategoryID);
                            }
                            break;
                        //用户已经重新登录了
                        case 6:
                            userInfoModel = userInfoController.getDataByUserID(userID);
                            if (userInfoModel != null) {
                                ItemSCUNN = userInfoModel.getNickName();
                            }

                            String nick = ItemSCUNN;
                            if (StringUtil.getStringSize(nick) > 14) {
                                nick = nick.substring(0, 7) + "...";
                            }
                            txtUsername.setText(nick);
                            break;
                        case 8://同步头图
                            String UserCenterBGImage = (String) msg.obj;
                            bitmapUserBg = ImageUtil.GetUserHeadImage(UserCenterBGImage);
                            if (bitmapUserBg != null) {
                                BitmapDrawable bgDrawable = new BitmapDrawable(bitmapUserBg);
                                layoutPersonalBackground.setBackgroundDrawable(bgDrawable);
                                txtChooseBgTip.setVisibility(View.GONE);
                            }
                            break;
                        case 5:
                            updateArtNumOfFolderTree();
                            if (CategoryID.equals("")) {
                                setFolderheaderViewNum("全部", "", enumShowUINum.LibraryNum, null);
                            } else {

                                // arg1 is the number deleted, taken off the remembered folder
                                // count: 20 - 3 shows 17. Nothing changes when arg1 is 0 or the
                                // folder name is unknown.
                                int artNum0 = msg.arg1;
                                if (artNum0 != 0 && strCurrSelectFolderName != null && !strCurrSelectFolderName.equals("")) {
                                    int artnumLast = iCurrSelectFolderNum - artNum0;
                                    setFolderheaderViewNum(strCurrSelectFolderName, String.valueOf(artnumLast), enumShowUINum.FolderNum, CategoryID);

                                }
                            }
                            break;
                        case 7:
                            updateArtNumOfFolderTree();
                            if (CategoryID.equals("")) {
                                setFolderheaderViewNum("全部", String.valueOf(msg.arg1), enumShowUINum.LibraryNum, null);
                            }


                            break;
                        default:
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Batch permission result. msg.obj holds the comma-separated ids and arg1 the new
        // permission.
        handlerBatchArticlePermission = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.GONE);
                    }
                    switch (msg.what) {
                        case 1:
                            String artIDs = (String) msg.obj;
                            int permission = msg.arg1;
                            if (!TextUtils.isEmpty(artIDs)) {
                                // For each id only the first matching row is updated.
                                String[] artIdArr = artIDs.split(",");
                                for (int i = 0; i < artIdArr.length; i++) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyArticleModel myArticleModel = listItem.get(j);
                                        if (myArticleModel.getAid() == Integer.parseInt(artIdArr[i])) {
                                            myArticleModel.setPermission(String.valueOf(permission));
                                            break;
                                        }
                                    }
                                }
                            }
                            // All check marks are cleared and the batch buttons disabled, since
                            // nothing is selected any more.
                            for (int i = 0; i < listItem.size(); i++) {
                                com.obvetro.client.model.MyArticleModel model = listItem.get(i);
                                model.SetCheckFlag("0");
                                listItem.set(i, model);
                            }
                            listItemAdapter.notifyDataSetChanged();
                            arrDeleteArtID.clear();
                            arrayDown.clear();
                            ShowTiShi("操作完成", 3000, false);
                            rlPermissionManager.setEnabled(false);
                            rlBatchMoveArticle.setEnabled(false);
                            rlBatchDeleteArticle.setEnabled(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                            setBatchDeleteArtChooseState(false);
                            break;
                        case 2:
                        case 3:
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            // The permission button is re-enabled only while its tag is empty. The
                            // catch block does the same.
                            if (TextUtils.isEmpty((String) rlPermissionManager.getTag())) {
                                rlPermissionManager.setEnabled(true);
                                setBatchPermissionChooseState(true);
                            }
                            break;
                        case 4:
                            rlPermissionManager.setEnabled(true);
                            setBatchPermissionChooseState(true);
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提示操作", (String) msg.obj, "我知道了", -16268960);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty((String) rlPermissionManager.getTag())) {
                        rlPermissionManager.setEnabled(true);
                        setBatchPermissionChooseState(true);
                    }
                }
            }
        };
        handlerDeleteBook = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        String tishi = (String) msg.obj;
                        ShowTiShi(tishi, 3000);
                        break;
                    case 1:
                        ShowTiShi("移出成功", 3000);
                        break;
                    case -1000:
                    case -2000:
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    default:
                        break;
                }
            }
        };
        // Article delete results. Every outcome sets MyLibraryDeleteStatus to "0".
        handlerDelete = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    MLog.i("btn_confirm_pop", "handlerDelete====over");
                    if (layout_rel_loading != null) {
                        layout_rel_loading.setVisibility(View.GONE);
                    }
                    layout_rel_tishi.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 5:
                            // iArtID non-zero means a single delete; its id is also dropped from
                            // the user's resave map.
                            if (iArtID != 0) {//控制文章直接点删除过来

                                for (int j = 0; j < listItem.size(); j++) {
                                    if (listItem.get(j).getAid() == iArtID) {
                                        ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                        if (ResaveArtID != null) {
                                            String artId = Integer.toString(iArtID);
                                            ResaveArtID.remove(artId);
                                        }
                                        listItem.remove(j);
                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                            if (listItem != null && listItem.size() > 0) {
                                if (txtFolderNoArtShow != null && txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                                    createFalseItemForShowArtTip(false);
                                }
                                showViewPagerHelp(false);
                                RelOffineVirtual.setVisibility(View.VISIBLE);
                                RelFolderOffine.setVisibility(View.VISIBLE);
                            } else {
                                showViewPagerHelp(true);
                                RelOffineVirtual.setVisibility(View.GONE);
                                RelFolderOffine.setVisibility(View.GONE);

                            }
                            // Asks for a folder header update with a deleted count of 1.
                            Message messagefolder = new Message();
                            messagefolder.arg1 = 1;
                            messagefolder.what = 5;
                            handlershowheadImage.sendMessage(messagefolder);
                            ShowTiShi("删除成功", 3000, false);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            if (listItem.size() == 0) {
                                //没有数据了，退出编辑状态
                                isEditState = false;
                                cancelList();
                                runnableControlHandle.run();
                            }
                            break;
                        case 4:
                            // If the list becomes empty, the view returns to the "all" articles
                            // list.
                            for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {
                                            listItem.remove(j);
                                        }
                                    }
                                }
                            }

                            listItemAdapter.notifyDataSetChanged();
                            arrDeleteArtID.clear();
                            ShowTiShi("删除成功", 3000, false);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            if (listItem.size() == 0) {
                                //没有数据了，退出编辑状态
                                isEditState = false;
                                cancelList();
                                CategoryID = "";
                                currentPage = "mylibrary";
                                SelectCategoryName = "全部";
                                tit_text.setText("管理文章");
                                ChangeListData();
                            } else {
                                rlBatchDeleteArticle.setEnabled(true);
                            }
                            break;
                        case 2:
                            // Partial failure: msg.obj holds the ids actually deleted. Only those
                            // rows are removed, and their count goes to the folder header.
                            String msgArt = msg.obj.toString();
                            int iDeleteNum = 0;
                            String[] strDelArtID = msgArt.split(",");


                            if (strDelArtID != null && strDelArtID.length > 0) {
                                for (int i = 0; i < strDelArtID.length; i++) {

                                    if (strDelArtID[i] != null && !strDelArtID[i].equals("")) {

                                        for (int j = 0; j < listItem.size(); j++) {
                                            if (listItem.get(j).getAid() == Integer.parseInt(strDelArtID[i])) {
                                                ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                                // ResaveArtID is read as holding pairs both ways.
                                                // The entry keyed by the id and the entry keyed by
                                                // its mapped value are both removed.
                                                if (ResaveArtID != null) {
                                                    String artId = ResaveArtID.get(strDelArtID[i]);
                                                    ResaveArtID.remove(strDelArtID[i]);
                                                    ResaveArtID.remove(artId);
                                                }
                                                listItem.remove(j);
                                                iDeleteNum++;
                                            }
                                        }
                                    }
                                }


                            }

                            listItemAdapter.notifyDataSetChanged();


                            Message messagefolder2 = new Message();

                            messagefolder2.arg1 = iDeleteNum;
                            messagefolder2.what = 5;
                            handlershowheadImage.sendMessage(messagefolder2);

                            arrDeleteArtID.clear();

                            ShowTiShi("部分删除失败", 3000, true);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            rlBatchDeleteArticle.setEnabled(false);
                            break;
                        case 1:
                            int iAutoDeleteNum = 0;
                            for (int p = 0; p < arrDeleteArtID.size(); p++) {
                                if (arrDeleteArtID.get(p) != null && !arrDeleteArtID.get(p).equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        if (listItem.get(j).getAid() == Integer.parseInt(arrDeleteArtID.get(p))) {

                                            // Full success. Removed rows are counted for the
                                            // folder header update.
                                            ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                            if (ResaveArtID != null) {
                                                String artId = ResaveArtID.get(arrDeleteArtID.get(p));
                                                ResaveArtID.remove(arrDeleteArtID.get(p));
                                                ResaveArtID.remove(artId);
                                            }
                                            listItem.remove(j);
                                            iAutoDeleteNum++;
                                        }

                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();

                            if (listItem != null && listItem.size() > 0) {
                                if (txtFolderNoArtShow != null && txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                                    createFalseItemForShowArtTip(false);
                                }
                                showViewPagerHelp(false);
                                RelOffineVirtual.setVisibility(View.VISIBLE);
                                RelFolderOffine.setVisibility(View.VISIBLE);
                            } else {
                                showViewPagerHelp(true);
                                RelOffineVirtual.setVisibility(View.GONE);
                                RelFolderOffine.setVisibility(View.GONE);

                            }
                            Message message = new Message();

                            message.arg1 = iAutoDeleteNum;
                            message.what = 5;
                            handlershowheadImage.sendMessage(message);
                            arrDeleteArtID.clear();
                            ShowTiShi("删除成功", 3000, false);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            // Delete and the other batch buttons go grey because the selection is
                            // now empty.
                            rlBatchDeleteArticle.setEnabled(false);

                            //把其他按钮置灰
                            setBatchDeleteArtChooseState(false);
                            setBatchMoveArtChooseState(false);
                            setBatchPermissionChooseState(false);
                            if (listItem.size() == 0) {
                                //没有数据了，退出编辑状态
                                isEditState = false;
                                cancelList();
                                runnableControlHandle.run();
                            }
                            break;
                        case 3:
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            rlBatchDeleteArticle.setEnabled(true);
                            break;
                        case -3:
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", (String) msg.obj, "我知道了");
                            sh.WriteItem("MyLibraryDeleteStatus", "0");
                            rlBatchDeleteArticle.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        xDistance = 0;
        yDistance = 0;
        xLast = 0;
        yLast = 0;
        sysNoticeIndex = 0;
        // Shows unread system notices in array order, skipping ids already stored as read.
        sysNoticeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            // Stops once sysNoticeIndex reaches the end of the array.
                            if (sysNoticeArray.length() > 0 && sysNoticeIndex < sysNoticeArray.length()) {
                                JSONObject sysnoticeObj = sysNoticeArray.getJSONObject(sysNoticeIndex);
                                final String msgid = sysnoticeObj.getString("id");
                                // Read notice ids are stored as a run of ",id," pieces. Starting
                                // from "", reading 5 and then 9 gives ",5,,9,". A notice counts as
                                // read when ",id," appears in that string.
                                String sysnotice = sh.ReadItem("sysnotice");
                                if (TextUtils.isEmpty(sysnotice)) {
                                    sysnotice = "";
                                }
                                //如果当前通知已在已读列表中存在，递归遍历下一条
                                if (sysnotice.equals("") || sysnotice.indexOf("," + msgid + ",") == -1) {
                                    String title = URLDecoder.decode(sysnoticeObj.getString("title"));
                                    // Title and content are URL-decoded, and a literal backslash-n
                                    // in the content becomes a line break.
                                    String content = URLDecoder.decode(sysnoticeObj.getString("content")).replace("\\n", "\n");
                                    String link = sysnoticeObj.getString("link");
                                    final String finalSysnotice = sysnotice;
                                    SysNoticeDialog.showNoticeNotifyDialog(getActivity(), title, content, link, "我知道了", -1).setOnGotItListener(new SysNoticeDialog.OnGotItListener() {
                                        @Override
                                        public void onGotIt() {
                                            // The next notice is requested only after the user
                                            // taps got-it. Notices therefore appear one at a time,
                                            // and sysNoticeIndex moves forward once per notice.
                                            sh.WriteItem("sysnotice", finalSysnotice + "," + msgid + ",");
                                            sysNoticeIndex++;
                                            sysNoticeHandler.sendEmptyMessage(1);
                                        }
                                    });
                                } else {
                                    sysNoticeIndex++;
                                    sysNoticeHandler.sendEmptyMessage(1);
                                }
                            }
                            break;
                        case -100:
                        case -1000:
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        noticeIndex = 0;
        // Shows the next alert notice. Each message 1 shows exactly one and moves noticeIndex
        // forward.
        noticeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 1:
                            if (noticeArray.length() > 0 && noticeIndex < noticeArray.length()) {
                                JSONObject alertmessageObj = noticeArray.getJSONObject(noticeIndex);
                                final String msgid = alertmessageObj.getString("id");
                                String alertTitle = alertmessageObj.getString("alerttitle");
                                JSONObject contentObj = alertmessageObj.getJSONObject("content");
                                final String articleid = contentObj.getString("articleid");
                                String reason = contentObj.getString("reason");
                                if (TextUtils.isEmpty(articleid)) {
                                    notifyDialog = NotifyDialog.showNoticeNotifyDialog(getActivity(), URLDecoder.decode(alertTitle), URLDecoder.decode(reason), "我知道了", -1);
                                } else {
                                    String articletitle = contentObj.getString("articletitle");
                                    notifyDialog = NotifyDialog.showNoticeNotifyDialog(getActivity(), URLDecoder.decode(alertTitle), URLDecoder.decode(articletitle), URLDecoder.decode(reason), "我知道了", -1);
                                    notifyDialog.setOnToArticleListener(new NotifyDialog.OnToArticleListener() {
                                        @Override
                                        public void onclick() {
                                            try {

                                                Intent intent = new Intent();
                                                // Opens the article the notice names, with "-100" as
                                                // the category.
                                                intent.putExtra("art", "mylibrarynotice");
                                                intent.putExtra("artID", articleid);
                                                intent.putExtra("itemid", articleid);
                                                intent.putExtra("cid", "-100");
                                                intent.putExtra("cFrom", "mylibrary");
                                                intent.setClass(MyLibrary.this, Article.class);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                notifyDialog.setOnGotItListener(new NotifyDialog.OnGotItListener() {
                                    @Override
                                    public void onGotIt() {
                                        setalertmessagestatus(msgid);
                                    }
                                });
                                noticeIndex++;
                            }
                            break;
                        case -100:
                        case -1000:
                            notifyDialog.dismiss();
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };
        handlerRefreshDown = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    listItemAdapter.notifyDataSetChanged();
                }
            }

        };
        // msg.obj holds essay counts (essayid, ren, rn, thumbupnum). They are written to the rows
        // and the cache on a worker thread, then the list is redrawn through
        // handlerCallAdapterNotify.
        handlerRefreshEssayListNum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        final JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray.length() > 0) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        EssayCacheController essayCacheController = new EssayCacheController(userID);
                                        int essayid, rn, ren, thumbupnum;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            essayid = jsonArray.getJSONObject(i).getInt("essayid");
                                            ren = jsonArray.getJSONObject(i).getInt("ren");
                                            rn = jsonArray.getJSONObject(i).getInt("rn");
                                            thumbupnum = jsonArray.getJSONObject(i).getInt("thumbupnum");
                                            for (int j = 0; j < listItemMyEssay.size(); j++) {
                                                EssayCacheModel esayModel = listItemMyEssay.get(j);
                                                if (esayModel.getEssayID() == essayid) {
                                                    esayModel.setForwardNum(ren);
                                                    esayModel.setReplyNum(rn);
                                                    esayModel.setThumbUpNum(thumbupnum);
                                                    essayCacheController.updateReplyResaveNum(ren, rn, thumbupnum, essayid);
                                                }
                                            }
                                        }
                                        handlerCallAdapterNotify.sendEmptyMessage(2);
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
        };
        // msg.obj holds article counts (Aid, rn, sn and an optional original). Ids are compared as
        // strings, and an empty original leaves the stored one unchanged.
        handlerRefreshArtListNum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        final JSONArray jsonArray = (JSONArray) msg.obj;

                        if (jsonArray.length() > 0) {

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The cache is opened on first use if it is not set yet.
                                        if (cache == null) {
                                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                                        }

                                        String aid, rn, sn, org;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            aid = jsonArray.getJSONObject(i).getString("Aid");
                                            rn = jsonArray.getJSONObject(i).getString("rn");
                                            sn = jsonArray.getJSONObject(i).getString("sn");
                                            if (jsonArray.getJSONObject(i).has("original")) {
                                                org = jsonArray.getJSONObject(i).getString("original");
                                            } else {
                                                org = "";
                                            }

                                            for (int j = 0; j < listItem.size(); j++) {
                                                com.obvetro.client.model.MyArticleModel model = listItem.get(j);
                                                if (String.valueOf(model.getAid()).equals(aid)) {
                                                    model.setReadNum(rn);
                                                    model.setSaverNum(sn);
                                                    cache.UpdateReadNumSaverNumOfMylibrary(aid, rn, sn);
                                                    if (org != null && !org.equals("")) {
                                                        cache.updateOriginalOfMylibrary(aid, org);
                                                        model.setOriginal(org);
                                                    }
                                                }
                                            }
                                        }

                                        handlerCallAdapterNotify.sendEmptyMessage(1);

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
        };
        // msg.obj holds article types (artid, arttype). Rows and the cache are updated, then the
        // list is redrawn.
        handlerRefreshArtType = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {

                    try {
                        final JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray.length() > 0) {

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        if (cache == null) {
                                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                                        }
                                        String artid;
                                        int arttype;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            artid = jsonArray.getJSONObject(i).getString("artid");
                                            arttype = jsonArray.getJSONObject(i).getInt("arttype");

                                            for (int j = 0; j < listItem.size(); j++) {
                                                com.obvetro.client.model.MyArticleModel model = listItem.get(j);
                                                if (String.valueOf(model.getAid()).equals(artid)) {
                                                    model.setArtType(arttype);
                                                    cache.updateArtTypeOfMylibrary(artid, arttype);
                                                }
                                            }
                                        }
                                        if (jsonArray.length() > 0) {
                                            handlerCallAdapterNotify.sendEmptyMessage(1);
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
        };
        // Decides whether to show the update prompt.
        mUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //距上次提示的小时数，-1表示从未提示过
                    long hours = 0;
                    String strDontAlertVersion = sh.ReadItem("VersionDontAlentValue");
                    // The version the user chose not to be alerted about, or -1 if none. Only a
                    // newer server version can prompt.
                    int dontAlertVersion = strDontAlertVersion != null && !strDontAlertVersion.equals("") ? Integer.parseInt(strDontAlertVersion) : -1;
                    if (currentUpdateSvrVersion > dontAlertVersion) {
                        String lastAlertDate = sh.ReadItem("dateValue");
                        if (lastAlertDate != null && !lastAlertDate.equals("")) {
                            try {
                                systemTime = CommClass.sdf.format(new Date()).toString();
                                Date date = CommClass.sdf.parse(lastAlertDate);
                                // Both times go through sdf, so the current time is cut to the
                                // same precision as the stored date. The division truncates to
                                // whole hours: 24h59m counts as 24, which does not pass the ">24"
                                // test below. If parsing fails, hours stays 0 and no prompt is
                                // shown.
                                hours = (CommClass.sdf.parse(systemTime).getTime() - date.getTime()) / 1000 / 3600;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hours = -1;
                        }
                        // Prompts when more than 24 whole hours have passed, or when there was
                        // never a prompt (-1).
                        if (hours > 24 || hours == -1) {
                            int localVersionCode = CommClass.getLocalVersionCode();
                            int sdkInt = Build.VERSION.SDK_INT;
                            // Forced only when local < force <= server and the device SDK is at
                            // least minSystemVersionNo. For example, local 100, force 105, server
                            // 110, SDK 28 and minimum 21 give a forced upgrade. A server version
                            // of 104 would not.
                            boolean isForcedToUpgrade = localVersionCode < forceUpgradeVersionCode
                                    && forceUpgradeVersionCode <= currentUpdateSvrVersion
                                    && sdkInt >= minSystemVersionNo;
                            umanager = new UpdateManager(MyLibrary.this);
                            if (uTitle != null && !uTitle.equals("")) {
                                umanager.updateTitle = uTitle;
                            }
                            if (uMsg != null && !uMsg.equals("")) {
                                umanager.updateMsg = uMsg;
                            }
                            if (isForcedToUpgrade) {
                                umanager.setForcedToUpgrade(true);
                                if (!TextUtils.isEmpty(forceUpgradeContent)) {
                                    // forceUpgradeContent goes after a line break only when a
                                    // message already exists.
                                    if (!TextUtils.isEmpty(umanager.updateMsg)) {
                                        umanager.updateMsg = umanager.updateMsg + "\n";
                                    }
                                    umanager.updateMsg = umanager.updateMsg + forceUpgradeContent;
                                }
                            }
                            if (!TextUtils.isEmpty(updateSubTitle)) {
                                umanager.updateSubTitle = updateSubTitle;
                            }
                            if (!TextUtils.isEmpty(updateVersionNo)) {
                                umanager.updateVersionNo = updateVersionNo;
                            }
                            umanager.apkUrl = uUrl;
                            umanager.checkUpdateInfo(sh, currentUpdateSvrVersion);
                        }
                    }
                }
            }
        };
    }

    /**
     * Reads the static preference flag shared by all instances.
     */
    public static boolean isHasSetPreference() {
        return hasSetPreference;
    }

    public static void setHasSetPreference(boolean hasSetPreference) {
        MyLibrary.hasSetPreference = hasSetPreference;
    }

    /**
     * Returns the static instance, which may be null.
     */
    public static MyLibrary getCurrInstance() {
        return currMyLibrary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception thrown during setup is printed and the remaining setup steps are skipped.
        try{
            super.onCreate(savedInstanceState);
            currMyLibrary = this;
            Intent Intent = getIntent();
            setContentView(R.layout.mylibrary);
            // Registering early means events can arrive while the views below are still
            // unassigned.
            EventBus.getDefault().register(this);

            MLog.d("startorder", "馆藏页oncreate");

            strFromNotification = Intent.getStringExtra("FromNotification");
            strFromNotifyWebCut = Intent.getStringExtra("FromNotifyWebCut");
            // cid "-100" is the value passed to DownLoadArticleToMyLibrary when a batch download
            // starts.
            cid="-100";

            // The key is written only when missing or empty. Any existing value is kept.
            if (sh.ReadItem("SyncMyFoldering_" + userID) ==null || sh.ReadItem("SyncMyFoldering_" + userID).toString().equals("")){
                sh.WriteItem("SyncMyFoldering_" + userID,"true");
            }

            MobclickAgentPageNmae ="MyLibrary";
            currentPage = "mylibrary";//默认进入我的文章
            // A null mode is treated as day and stored as "0", so later IsNightMode.equals calls
            // have a value to compare.
            if(IsNightMode == null || IsNightMode.equals("0")){
                footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
                headerView = LayoutInflater.from(this).inflate(R.layout.mylibraryheadnew, list, false);
                IsNightMode = "0";
            }else if(IsNightMode.equals("1")){
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
                headerView = LayoutInflater.from(this).inflate(R.layout.mylibraryheadnew, list, false);
            }


            txtLoginTip = (TextView) headerView.findViewById(R.id.txtLoginTip);
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
            myMessageController = new MyMessageController();
            notifyController = new NotifyController();
            userInfoController = new UserInfoController();
            listHashMapIDS = new HashMap<>();
            listArrayItemID = new ArrayList<>();
            arrDeleteArtID = new ArrayList<String>();
            listItem = new ArrayList<>();//文章数据集合
            listItemTempe = new ArrayList<>();//文章数据集合
            arrayDelete = new ArrayList<String>();
            arrayDown= new ArrayList<String>();//下载列表ID数据集合

            EditArticleTit=new HashMap<String,String>();//编辑文章时ID-标题对
            cacheArtContentController = new CacheArtContentController();
            tableName = "CacheMyLibrary";//数据库表名
            itemdataName = "NAItem";
            itemdataID = "Aid";
            // dnPage is the page size, 20 items, used in every "dn=" of the library and folder
            // requests.
            dnPage = "20";
            sh.WriteItem("mylibraryliststatus", "1");
            MLog.i("testid", "MyLibrary:" + getTaskId());

            // ot=0 pairs with the largest known ID and ot=1 with the smallest; compare the two
            // sync URL builders below. Example with MaxItemID "1500" and dnPage "20":
            // "...&op=syncArt&aid=1500&ot=0&dn=20".
            initloadURL="/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID + "&ot=0&dn=" + dnPage;

            // Builds one MyArticleModel from the fields jsonObject, SyncTitle, isread, olstatus,
            // chstatus and the others. The caller must set those fields before run(). The model is
            // left in itemContent and is not added to any list here.
            runnable=new Runnable() {
                public void run() {
                    // If parsing throws before the constructor finishes, itemContent keeps the
                    // model from the previous run. If it throws later, the new model is only
                    // partly filled.
                    try {


                        String IsNowDeleteArt="0";
                        // Aid is compared as a string because arrDeleteArtID holds strings. An
                        // item already ticked for deletion is rebuilt with IsNowDeleteArt "1", so
                        // it stays ticked.
                        if(arrDeleteArtID.contains(Integer.toString(jsonObject.getInt("Aid"))))
                            IsNowDeleteArt="1";

                        // The creator ID is taken from "UID" first and "Uid" second. With neither
                        // key present it stays "".
                        String screateid = "";
                        if (jsonObject.has("UID"))
                            screateid = jsonObject.getString("UID");
                        else if (jsonObject.has("Uid"))
                            screateid = jsonObject.getString("Uid");

                        itemContent = new MyArticleModel(
                                SyncTitle,//文章标题
                                jsonObject.getString("UName"),//作者名称
                                jsonObject.getString("SD"),
                                jsonObject.getInt("Aid"),
                                isread,
                                IsNightMode,
                                isEditState,
                                IsNowDeleteArt,
                                artCategoryID,
                                olstatus,
                                chstatus,
                                strPermission,
                                screateid);

                        if(jsonObject.has("ReadNum"))
                            itemContent.setReadNum(jsonObject.getString("ReadNum"));
                        if(jsonObject.has("SaverNum"))
                            itemContent.setSaverNum(jsonObject.getString("SaverNum"));
                        String Source="";
                        if(jsonObject.has("Source")){
                            itemContent.setSource(jsonObject.getString("Source"));
                            Source=jsonObject.getString("Source");
                        }
                        // Lower-case "source" is used only when it is non-empty and upper-case
                        // "Source" was missing or empty. A non-empty "Source" always wins.
                        if(jsonObject.has("source")&&!jsonObject.getString("source").equals("")&&Source.equals("")){//这里做下补漏，因为上层系统没有同步Source字段因为标题为Source；
                            itemContent.setSource(jsonObject.getString("source"));
                        }
                        if(jsonObject.has("Original"))
                            itemContent.setOriginal(jsonObject.getString("Original"));
                        if(jsonObject.has("arttype"))
                            itemContent.setArtType(jsonObject.getInt("arttype"));
                        itemContent.SetIsShowUploadImg(bIsShowUploadImage);

                        // ShowDown is true only while the title is visible and reads exactly
                        // "选择需要下载的文章", the download-selection mode. This has its own try, so a
                        // failure here does not discard the model built above.
                        try {
                            if(tit_text != null && tit_text.getVisibility()==View.VISIBLE && tit_text.getText().toString().equals("选择需要下载的文章")){
                                itemContent.setShowDown(true);
                            }else{
                                itemContent.setShowDown(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            runnableSyncDownloadURL=new Runnable() {
                public void run() {
                    // This read SyncMaxItemID when run, so set it before calling. The page size
                    // here is iBufferSize, not dnPage.
                    downloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + SyncMaxItemID + "&ot=0&dn=" + iBufferSize;
                }
            };

            runnableSyncUploadURL=new Runnable() {
                public void run() {
                    // This reads SyncMinItemID and SyncdnPage when run. ot=1 asks from the
                    // smallest ID.
                    syncUploadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + SyncMinItemID + "&ot=1&dn=" + SyncdnPage;
                }
            };

            // Applies pending deletes and per-item flags to listItem, then updates the empty or
            // non-empty UI. It must run where views can be touched.
            runnabaleIsRead=new Runnable() {
                public void run() {
                          try {
                              if (arrayDelete.size() > 0) {
                                  for (int i = 0; i < arrayDelete.size(); i++) {
                                      // A non-numeric ID in arrayDelete throws here. That aborts
                                      // the whole pass, including the flag updates below.
                                      int intID = Integer.parseInt(arrayDelete.get(i));
                                      for (int j = 0; j < listItem.size(); j++) {
                                          MyArticleModel modelTemp = listItem.get(j);
                                          if (intID == modelTemp.getAid()) {
                                              // Only the first article with a matching Aid is
                                              // removed for each ID. The break also stops the loop
                                              // before it walks the shifted indexes.
                                              listItem.remove(modelTemp);
                                              break;
                                          }
                                      }
                                  }
                              }
                              for (int i = 0; i < listItem.size(); i++) {
                                  MyArticleModel modelTemp2 = listItem.get(i);
                                  MLog.i("runnabaleIsRead", "IsNightMode:" + IsNightMode);
                                  modelTemp2.SetIsNightMode(IsNightMode);

                                  // Read-state and edited titles are keyed by the Aid as a string.
                                  // Example: Aid 42 matches "42".
                                  if (arrayIsread.contains(Long.toString(modelTemp2.getAid()))) {
                                      modelTemp2.setIsread(1);
                                  }
                                  if (EditArticleTit.containsKey(Long.toString(modelTemp2.getAid()))) {
                                      modelTemp2.SetTit(EditArticleTit.get(Long.toString(modelTemp2.getAid())));
                                  }
                                  // The upload icon is only ever switched on here. An item already
                                  // showing it keeps it even when the op log count drops to 0.
                                  if (cache.getArtStatusOfClientUserOpLog(Long.toString(modelTemp2.getAid())) > 0) {
                                      modelTemp2.SetIsShowUploadImg(true);
                                  }
                              }
                              // Each edited title is applied in one pass and then dropped, so a
                              // later refresh shows the title the list already holds.
                              EditArticleTit.clear();
                              if (listItem.size() == 0) {
                                  MLog.d("MSG", "16");
                                  // With no articles, help is shown and pulling is disabled only
                                  // on the "mylibrary" page. runnableControlHandle runs either
                                  // way.
                                  if (currentPage.equals("mylibrary")) {
                                      showViewPagerHelp(true);
                                      mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                  }
                                  runnableControlHandle.run();
                                  RelOffineVirtual.setVisibility(View.GONE);
                                  RelFolderOffine.setVisibility(View.GONE);
                              } else {
                                  RelOffineVirtual.setVisibility(View.VISIBLE);
                                  RelFolderOffine.setVisibility(View.VISIBLE);
                              }
                              if (listItemAdapterEssay != null) {
                                  listItemAdapterEssay.notifyDataSetChanged();
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }
                }
            };

            // Runs when a list comes back empty: the manage button is hidden first, then guests
            // ("0") stop. Other users get the article tip, or in a real folder the tip with its
            // flag set, pull-down refresh, and a cache check.
            runnableControlHandle=new Runnable() {
                public void run() {
                    try {

                        layout_rel_manage.setVisibility(View.GONE);
                        MLog.d("cgahx1", "数据0条，隐藏管理");

                        if (userID.equals("0"))
                            return;//如果是游客直接退出

                        if (currentPage.equals("mylibrary")) {
                            createFalseItemForShowArtTip(false);
                        } else if (!CategoryID.equals("-100")) {
                            createFalseItemForShowArtTip(true);
                            showViewPagerHelp(false);
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            cache.IsHaveDataOfCacheMylibray();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            // Restores the UI after loading. Adapter type 1 checks listItem and type 2 checks
            // listItemMyEssay. An empty list disables pulling and shows help; a non-empty one
            // shows the manage button.
            runnableShowTips=new Runnable() {
                @Override
                public void run() {
                    try {
                        showViewPagerHelp(false);
                        MLog.d("cgashx", "runnableShowTips");
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        setButtonEnable(true);
                        WriteShowMylibraryMenuValue(false);

                        // isMyDownToMylibray is a one-shot flag, cleared after its tip value is
                        // written once.
                        if(isMyDownToMylibray) {
                            WriteShowDownLoadTipValue(false);
                            isMyDownToMylibray = false;
                        }

                        if(currentAdapterType == ADAPTER_TYPE_NORMAL){
                            if (listItem.size()==0){
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                showViewPagerHelp(true);
                            }else{
                                layout_rel_manage.setVisibility(View.VISIBLE);
                                showViewPagerHelp(false);
                            }
                        }else if(currentAdapterType == ADAPTER_TYPE_ESSAY){
                            if(listItemMyEssay.size()!= 0){
                                //判断是否包含无随笔提示项
                                boolean isContant = false;
                                for(int i=0;i<listItemMyEssay.size();i++){
                                    // The whole list is scanned for the tip row. If it is found
                                    // anywhere, manage stays hidden even when real essays are
                                    // present.
                                    if(listItemMyEssay.get(i).getEssayID() == -888888888)
                                        isContant = true;
                                }
                                if(isContant)
                                    layout_rel_manage.setVisibility(View.GONE);
                                else
                                    layout_rel_manage.setVisibility(View.VISIBLE);
                                showViewPagerHelp(false);
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                showViewPagerHelp(true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };



            initUI();

            syncMyFolderUtil=new SyncMyFolderUtil();
            headerViewFolder = LayoutInflater.from(this).inflate(R.layout.mylibraryheadfolder, list ,false);
            llTab = (LinearLayout)headerViewFolder.findViewById(R.id.ll_tab);
            tvTabArt = (TextView) headerViewFolder.findViewById(R.id.tv_tab_art);
            tvTabEssay = (TextView) headerViewFolder.findViewById(R.id.tv_tab_essay);
            tvTabFollow = (TextView) headerViewFolder.findViewById(R.id.tv_tab_follow);
            txtMyFollowNum = (TextView) headerViewFolder.findViewById(R.id.txt_MyFollowNum);
            tvTabBook = (TextView) headerViewFolder.findViewById(R.id.tv_tab_book);
            vDividerHeader = headerViewFolder.findViewById(R.id.v_divider_header);
            llNoData = (LinearLayout) headerViewFolder.findViewById(R.id.ll_no_data);
            //设置图书列表的Layout根据屏幕高度而变化
            llNoData.getLayoutParams().height = getNoEssayTipHeight();
            rlContainerHeaderFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_container_header_folder);

            btnJump = (Button) headerViewFolder.findViewById(R.id.btn_jump);
            btnJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button label decides the target: "去看看" opens the book store and closes
                    // this page, and any other label opens purchase history.
                    if ("去看看".equals(btnJump.getText().toString())) {
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, BookStoreActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        MobclickAgent.onEvent(getApplicationContext(),"click_tabbar_circle");
                        ClosePage();
                    }else{
                        Intent intent = new Intent(getActivity(),PurchaseHistoryActivity.class);
                        startActivity(intent);
                    }
                }
            });

            rlRecyclerView = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_recyclerView);
            recyclerView = (RecyclerView) headerViewFolder.findViewById(R.id.recyclerView);

            layoutRelRefresh = (RelativeLayout) headerViewFolder.findViewById(R.id.layout_rel_refresh);
            layoutRelRefresh.getLayoutParams().height = getNoEssayTipHeight();

            btnTryRefresh = (Button) headerViewFolder.findViewById(R.id.btn_tryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing offline. The refresh layout is hidden before reloading,
                    // so a failed load can show it again.
                    if(!NetworkManager.isConnection())
                        return;
                    layoutRelRefresh.setVisibility(View.GONE);
                    initBookListData();
                }
            });

            txtTryRefresh = (TextView) headerViewFolder.findViewById(R.id.txt_tryRefresh);
            imgTryRefresh = (ImageView) headerViewFolder.findViewById(R.id.img_tryRefresh);

            promptDialogDelete = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {

                public void onConfirmClick() {
                    try {
                        layout_rel_txt_deleteTip.setVisibility(View.GONE);
                        // Guests (userID "0") delete only on the device. There is no server call
                        // and no network check on this path.
                        if (userID != null && userID.equals("0")) {
                            Message message = new Message();
                            // Worked example of the ID string: arrDeleteArtID [12, 34] prints as
                            // "[12, 34]"; removing spaces and "[" and turning "]" into "," gives
                            // "12,34,", and the substring drops the last character to give
                            // "12,34". An empty selection prints as "[]", becomes ",", and ends as
                            // "".
                            String strArtIDs = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", ",");
                            strArtIDs = strArtIDs.substring(0, strArtIDs.length() - 1);

                            // In guest mode a long-press delete ignores the batch string and
                            // deletes only iArtID with message 5. A batch delete keeps the joined
                            // IDs and sends message 1.
                            if(opTypeMyLibrary.equals("deletelong")) {
                                strArtIDs = Integer.toString(iArtID);
                                message.what = 5;
                            }else {
                                message.what = 1;
                            }
                            //删除缓存文章的文字内容 和 文章的网络请求事物记录
                            deleteArtFromDBAndCache(strArtIDs);


                            strArtsToDeleteMySingleDownload=strArtIDs;
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                    //删除本地图片缓存记录
                                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);
                                    //删除阅读历史表中无用记录
                                    deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);
                                }
                            });

                            //在handle里面刷新folder
                            opTypeTree = "move";
                            handlerTreeEditRefresh.sendEmptyMessage(2);
                            handlerDelete.sendMessage(message);
                        } else {
                            if (opTypeMyLibrary.equals("delete")) {
                                // While "MyLibraryDeleteStatus" reads "1", row clicks in edit mode
                                // are ignored by the item click listener, so the selection cannot
                                // change during a delete.
                                sh.WriteItem("MyLibraryDeleteStatus", "1");
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                // Batch delete is disabled before the request starts, so a second
                                // tap cannot send the same IDs twice.
                                rlBatchDeleteArticle.setEnabled(false);
                                if (NetworkManager.isConnection()) {
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {

                                            Message message = new Message();
                                            String data = "-2000";
                                            try {
                                                MLog.i("btn_confirm_pop", "delete开始删除...");
                                                URLEncoder.encode(UserCodeValue);
                                                // The ID string is rebuilt on the pool thread from
                                                // arrDeleteArtID, so it reflects the selection at
                                                // the moment the task runs. Example: [5, 9] gives
                                                // "5,9".
                                                String strArtIDs = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", ",");
                                                strArtIDs = strArtIDs.substring(0, strArtIDs.length() - 1);
                                                // The server reply decides the handler message.
                                                // Status 1 sends 1 with successArtID. Status -2
                                                // sends 2 with the trimmed successArtID. Status -3
                                                // sends -3 with the URL-decoded "message" text. Any
                                                // other status, the "-2000" reply, or any exception
                                                // sends 3.
                                                data = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + strArtIDs, true);
                                                if (!data.equals("-2000")) {
                                                    JSONObject jsObjDatas = new JSONObject(data);
                                                    int status = jsObjDatas.getInt("status");
                                                    String successArtID = jsObjDatas.getString("successArtID");
                                                    if (status == 1) {
                                                        message.what = 1;
                                                        message.obj = successArtID;

                                                        //删除离线内容：文章
                                                        deleteArtFromDBAndCache(strArtIDs);
                                                        strArtsToDeleteMySingleDownload=strArtIDs;
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                                                deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除本地图片缓存记录
                                                                deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                                            }
                                                        });

                                                        //在handle里面刷新folder
                                                        opTypeTree = "move";
                                                        handlerTreeEditRefresh.sendEmptyMessage(2);
                                                    } else if (status == -2) {
                                                        // successArtID can end with a comma. Example:
                                                        // "12,34," becomes "12,34". An empty result skips
                                                        // the local clean-up but still sends message 2.
                                                        if (successArtID.endsWith(","))
                                                            successArtID = successArtID.substring(0, successArtID.length() - 1);
                                                        if (!successArtID.equals("")) {
                                                            deleteArtFromDBAndCache(strArtIDs);
                                                            strArtsToDeleteMySingleDownload=successArtID;
                                                            MyApplication.executeInThreadPool(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                                                    deleteArtFromCrawLingFinish(strArtsToDeleteMySingleDownload);//删除本地图片缓存记录
                                                                    deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                                                }
                                                            });
                                                        }
                                                        message.what = 2;
                                                        message.obj = successArtID;

                                                        opTypeTree = "move";
                                                        // Only the partial-success branch resets
                                                        // "MyLibraryDeleteStatus" to "0" here. Every other
                                                        // outcome leaves the value written before the
                                                        // request.
                                                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                                                        //在handle里面刷新folder
                                                        handlerTreeEditRefresh.sendEmptyMessage(2);
                                                    } else if (status == -3) {
                                                        message.obj = URLDecoder.decode(jsObjDatas.getString("message"));
                                                        message.what = -3;
                                                    } else
                                                        message.what = 3;
                                                } else
                                                    message.what = 3;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                message.what = 3;
                                            } finally {
                                                MLog.i("btn_confirm_pop", "delete开始结束");
                                                handlerDelete.sendMessage(message);
                                            }
                                        }
                                    });
                                } else
                                    handlerDelete.sendEmptyMessage(3);
                            } else if (opTypeMyLibrary.equals("deletefolder")) {
                                // "deletefolder" only switches opTypeTree and shows the loading
                                // layer here. The actual folder removal is driven from wherever
                                // opTypeTree is read.
                                opTypeTree = "delete";
                                if (layout_rel_loading != null)
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                            } else if (opTypeMyLibrary.equals("deletedown")) {
                                // Writing "deletedowncache" makes later batch deletes in offline
                                // reading skip the delete tip, so the tip appears only before the
                                // first such delete.
                                sh.WriteItem("deletedowncache", "deletedowncache");
                                rlBatchDeleteArticle.setEnabled(false);
                                sh.WriteItem("MyLibraryDeleteStatus", "1");
                                if (layout_rel_loading != null) {
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeleteMyDownCache();//删除下载
                                    }
                                });
                            } else if(opTypeMyLibrary.equals("deletelong")){
                                // A zero or negative ID belongs to an article the item click
                                // handler describes as still uploading or not yet on the server.
                                // It is removed from local storage only, with no request, and goes
                                // straight to message 5.
                                if(iArtID < 0){
                                    deleteArtFromDBAndCache(Integer.toString(iArtID));//删除缓存文章的文字内容 和 文章的网络请求事物记录
                                    strArtsToDeleteMySingleDownload = String.valueOf(iArtID);
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                            deleteArtFromCrawLingFinish(String.valueOf(iArtID));//删除本地图片缓存记录
                                            deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                        }
                                    });

                                    Message message = new Message();
                                    message.what =5;

                                    opTypeTree = "move";
                                    handlerTreeEditRefresh.sendEmptyMessage(2);
                                    handlerDelete.sendMessage(message);
                                }else{
                                    if (NetworkManager.isConnection()) {
                                        sh.WriteItem("MyLibraryDeleteStatus", "1");
                                        if (layout_rel_loading != null) {
                                            layout_rel_loading.setVisibility(View.VISIBLE);
                                        }
                                        MyApplication.executeInThreadPool(new Runnable() {
                                            @Override
                                            public void run() {

                                                Message message = new Message();
                                                String data = "-2000";
                                                try {
                                                    MLog.i("btn_confirm_pop", "delete开始删除...");
                                                    // Single-article delete from a long press. On status
                                                    // 1 it sends message 5 and clears local copies of
                                                    // iArtID. Status -3 carries the server text, and
                                                    // everything else sends 3.
                                                    data = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + iArtID, true);
                                                    if (!data.equals("-2000")) {
                                                        JSONObject jsObjDatas = new JSONObject(data);
                                                        int status = jsObjDatas.getInt("status");
                                                        String successArtID = jsObjDatas.getString("successArtID");
                                                        if (status == 1) {
                                                            message.what = 5;
                                                            message.obj = successArtID;

                                                            //删除缓存文章的文字内容 和 文章的网络请求事物记录
                                                            deleteArtFromDBAndCache(Integer.toString(iArtID));
                                                            strArtsToDeleteMySingleDownload = String.valueOf(iArtID);

                                                            MyApplication.executeInThreadPool(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DeleteMyDownCache(strArtsToDeleteMySingleDownload);//删除下载的内容：文章
                                                                    deleteArtFromCrawLingFinish(String.valueOf(iArtID));//删除本地图片缓存记录
                                                                    deleteArtFromReadHistory(strArtsToDeleteMySingleDownload);//删除阅读历史表中无用记录
                                                                }
                                                            });

                                                            //在handle里面刷新folder
                                                            opTypeTree = "move";
                                                            handlerTreeEditRefresh.sendEmptyMessage(2);
                                                        } else if (status == -3) {
                                                            message.what = -3;
                                                            message.obj = URLDecoder.decode(jsObjDatas.getString("message"));
                                                        } else
                                                            message.what = 3;
                                                    } else
                                                        message.what = 3;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    message.what = 3;
                                                } finally {
                                                    MLog.i("btn_confirm_pop", "delete开始结束");
                                                    handlerDelete.sendMessage(message);
                                                }
                                            }
                                        });
                                    } else
                                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelClick() {
                    layout_rel_txt_deleteTip.setVisibility(View.GONE);
                }

                @Override
                public void onPop1Click() {

                }
            });


            txtUsername = (TextView)headerView.findViewById(R.id.txtUsername);
            txtSignature = (TextView)headerView.findViewById(R.id.txtSignature);
            txtInterest = (TextView)headerView.findViewById(R.id.txtInterest);
            txtChooseBgTip = (TextView)headerView.findViewById(R.id.txtChooseBgTip);
            imgGender = (ImageView)headerView.findViewById(R.id.imgGender);
            layout_rel_imageDegreebg = (LinearLayout)headerView.findViewById(R.id.layout_rel_imageDegreebg);

            Relat_WriteArticle = (RelativeLayout) findViewById(R.id.Relat_WriteArticle);
            layoutWriteMenu = (RelativeLayout) findViewById(R.id.layoutWriteMenu);
            layoutPersonalBackground = (RelativeLayout) headerView.findViewById(R.id.layoutPersonalBackground);

            Relat_WriteEssay = (RelativeLayout) findViewById(R.id.Relat_WriteEssay);


            imgDegrees[0] = (ImageView) headerView.findViewById(R.id.imgDegree0);
            imgDegrees[1] = (ImageView) headerView.findViewById(R.id.imgDegree1);
            imgDegrees[2] = (ImageView) headerView.findViewById(R.id.imgDegree2);
            imgDegrees[3] = (ImageView) headerView.findViewById(R.id.imgDegree3);
            imgDegrees[4] = (ImageView) headerView.findViewById(R.id.imgDegree4);
            btnMoreHelp = (ImageView)findViewById(R.id.btnMoreHelp);

            layoutPersonalBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The background picker opens only for a signed-in user, not when userID is
                    // empty or "0".
                    if(userID!=null && !userID.equals("")&&!userID.equals("0")){
                    Intent intent = new Intent(MyLibrary.this, ChooseBackgroundSource.class);
                    intent.putExtra("type","mylibrary_bg");
                    startActivity(intent);
                    }
                }
            });
            txt_deleteTip = (TextView) findViewById(R.id.txt_deleteTip);
            layout_rel_txt_deleteTip = (RelativeLayout) findViewById(R.id.layout_rel_txt_deleteTip);
            frameNotify = (RelativeLayout) findViewById(R.id.frameNotify);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_help = (RelativeLayout) findViewById(R.id.layout_rel_help);
            layout_rel_search = (RelativeLayout) findViewById(R.id.layout_rel_search);
            layout_rel_message = (RelativeLayout) findViewById(R.id.layout_rel_message);
            layout_rel_manage = (RelativeLayout) findViewById(R.id.layout_rel_manage);

            relativelaytou_search_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
            relativelaytou_setting_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
            relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);
            btn_circle = (ImageButton) findViewById(R.id.btn_circle);
            textview_circle = (TextView) findViewById(R.id.textview_circle);

            rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);

            btnOpen = (Button)findViewById(R.id.btnOpen);
            btnClose = (Button)findViewById(R.id.btnClose);

            layoutFolderVirtualTop = (RelativeLayout) findViewById(R.id.layoutFolderVirtualTop);
            layoutFolderVirtual = (RelativeLayout) findViewById(R.id.layoutFolderVirtual);
            imgFloderVirtual = (ImageView) findViewById(R.id.imgFloderVirtual);
            rlFolderBookTypeVirtual = (RelativeLayout) findViewById(R.id.rl_folder_book_type_virtual);
            tvFolderBookTypeVirtual = (TextView) findViewById(R.id.tv_folder_book_type_virtual);
            ivFolderBookTypeDirectVirtual = (ImageView) findViewById(R.id.iv_folder_book_type_direct_virtual);

            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
            mPullRefreshListView.setShowTopLoadingView(false);
            list = mPullRefreshListView.getRefreshableView();
            myprogressbar = (ProgressBar) findViewById(R.id.myprogressbar);
            layout_uploaddata = (RelativeLayout) findViewById(R.id.layout_uploaddata);


            btn_Search=(ImageButton)findViewById(R.id.btn_search);
            btn_Main=(ImageButton)findViewById(R.id.btn_main);
            btn_More=(ImageButton)findViewById(R.id.btn_more);
            btn_Library=(ImageButton)findViewById(R.id.btn_library);

            btn_SearchMylib= (AutoAlphaImageButton) findViewById(R.id.btn_SearchMylib);
            btn_message= (AutoAlphaImageButton) findViewById(R.id.btn_message);
            btn_help= (AutoAlphaImageButton) findViewById(R.id.btn_help);

            layout_rel_userinfo = (RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo);
            imageUserHead = (ImageView)headerView.findViewById(R.id.imageuser);
            txtFans = (TextView)headerView.findViewById(R.id.txtFans);
            txtFollowNum = (TextView)headerView.findViewById(R.id.txtFollowNum);
            txtVisit = (TextView)headerView.findViewById(R.id.txtVisit);

            txtVisitTit = (TextView)headerView.findViewById(R.id.txtVisitTit);
            txtFansTit = (TextView)headerView.findViewById(R.id.txtFansTit);
            txtFollowTit = (TextView)headerView.findViewById(R.id.txtFollowTit);
            layoutFans = (RelativeLayout)headerView.findViewById(R.id.layoutFans);
            layoutMyWallet = (RelativeLayout) findViewById(R.id.layout_my_wallet);
            ivMyWallet = (ImageView) findViewById(R.id.iv_my_wallet);
            tvMyWallet = (TextView) findViewById(R.id.tv_my_wallet);

            //原创收益
            layoutActivityData = (RelativeLayout)findViewById(R.id.layout_activity_data);
            ivActivityData = (ImageView)findViewById(R.id.iv_activity_data);
            tvActivityData = (TextView)findViewById(R.id.tv_activity_data);

            layoutMyWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, MyWalletActivity.class);
                    startActivity(intent);
                }
            });
            layoutActivityData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, OriginalIncomeActivity.class);
                    startActivity(intent);
                }
            });

            layoutVisit = (RelativeLayout)headerView.findViewById(R.id.layoutVisit);
            layoutFollow = (RelativeLayout)headerView.findViewById(R.id.layoutFollow);
            imageuser_bg = (ImageView)headerView.findViewById(R.id.imageuser_bg);
            viewNightMode = (TextView)headerView.findViewById(R.id.viewNightMode);
            layoutNoNetWorkTip = (LinearLayout)headerView.findViewById(R.id.layoutNoNetWorkTip);
            layout_redTip = (LinearLayout)headerView.findViewById(R.id.layout_redTip);
            layout_redTip_content = (LinearLayout)headerView.findViewById(R.id.layout_redTip_content);

            tv_toValidate = (TextView)headerView.findViewById(R.id.tv_toValidate);
            txtNoNetWorkTip = (TextView)headerView.findViewById(R.id.txtNoNetWorkTip);
            imgNoNetWorkTip = (ImageView)headerView.findViewById(R.id.imgNoNetWorkTip);
            layout_delete = (RelativeLayout)headerView.findViewById(R.id.layout_delete);
            layoutNoNetWorkTip_1 = (LinearLayout)findViewById(R.id.layoutNoNetWorkTip);
            layout_redTip_1 = (LinearLayout)findViewById(R.id.layout_redTip);
            layout_redTip_content_1 = (LinearLayout)findViewById(R.id.layout_redTip_content);
            tv_toValidate_1 = (TextView)findViewById(R.id.tv_toValidate);
            txtNoNetWorkTip_1 = (TextView)findViewById(R.id.txtNoNetWorkTip);
            imgNoNetWorkTip_1 = (ImageView)findViewById(R.id.imgNoNetWorkTip);
            layout_delete_1 = (RelativeLayout)findViewById(R.id.layout_delete);

            txt_writeCancel = (TextView)findViewById(R.id.txt_writeCancel);

            txtContent = (TextView)findViewById(R.id.txtContent);



            btn_Edit=(TextView)findViewById(R.id.btn_edit);

            rlBatchDeleteArticle  = (RelativeLayout)findViewById(R.id.rlBatchDeleteArticle);
            imgBatchDeleteArticle= (ImageView)findViewById(R.id.imgBatchDeleteArticle);
            txtBatchDeleteArticle= (TextView)findViewById(R.id.txtBatchDeleteArticle);
            rlPermissionManager  = (RelativeLayout)findViewById(R.id.rlPermissionManager);
            imgPermissionManager= (ImageView)findViewById(R.id.imgPermissionManager);
            txtPermissionManager= (TextView)findViewById(R.id.txtPermissionManager);

            rlBatchMoveArticle  = (RelativeLayout)findViewById(R.id.rlBatchMoveArticle);
            imgBatchMoveArticle = (ImageView)findViewById(R.id.imgBatchMoveArticle);
            txtBatchMoveArticle= (TextView)findViewById(R.id.txtBatchMoveArticle);
            rlDownloadArticle = (RelativeLayout)findViewById(R.id.rlDownloadArticle);
            imgDownloadArticle= (ImageView)findViewById(R.id.imgDownloadArticle);
            txtDownloadArticle = (TextView)findViewById(R.id.txtDownloadArticle);
            layout_line_button = (LinearLayout)findViewById(R.id.layout_line_button);
            layout_line_delete = (RelativeLayout)findViewById(R.id.layout_line_delete);
            layout_line_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            txtWriteArticle = (TextView)findViewById(R.id.txtWriteArticle);
            txtWriteEssay = (TextView)findViewById(R.id.txtWriteEssay);

            rel_titlebarFourButtons = (RelativeLayout)findViewById(R.id.rel_titlebarFourButtons);
            lineSaveClipboard = (LinearLayout)findViewById(R.id.line_save_clipboard);
            relSaveEssay = (RelativeLayout)findViewById(R.id.rel_save_essay);
            ivCloseSaveessay = (ImageView)findViewById(R.id.iv_close_saveessay);
            tvSaveTip1 = (TextView)findViewById(R.id.tv_save_tip1);
            tvSaveEssayCnt = (TextView)findViewById(R.id.tv_save_essay_cnt);
            btnSaveEssay = (Button)findViewById(R.id.btn_save_essay);
            relSaveArt = (RelativeLayout)findViewById(R.id.rel_save_art);
            ivCloseSaveart = (ImageView)findViewById(R.id.iv_close_saveart);
            tvSaveTip2 = (TextView)findViewById(R.id.tv_save_tip2);
            tvSaveArtUrl = (TextView)findViewById(R.id.tv_save_art_url);
            relCloseSaveessay = (RelativeLayout)findViewById(R.id.rel_close_saveessay);
            relCloseSaveart = (RelativeLayout)findViewById(R.id.rel_close_saveart);
            btnSaveArt = (Button)findViewById(R.id.btn_save_art);
            btnSaveArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled while the clipboard text is handed over, then enabled
                    // again after the panel hides.
                    btnSaveArt.setEnabled(false);

                    WeiXinCheckClipboard manger = Doc360Service.GetInstanceWeiXinCheckClipboard();
                    if (manger != null && tvSaveArtUrl.getText() != null && !tvSaveArtUrl.getText().equals(""))
                        manger.handleDataFromAppToolBar(tvSaveArtUrl.getText().toString());//处理跳转

                    relSaveArt.setVisibility(View.GONE);

                    btnSaveArt.setEnabled(true);
                }
            });
            btnSaveEssay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnSaveEssay.setEnabled(false);

                    //发布到随笔
                    WeiXinCheckClipboard manger = Doc360Service.GetInstanceWeiXinCheckClipboard();
                    if (manger != null && tvSaveEssayCnt.getText() != null && !tvSaveEssayCnt.getText().equals(""))
                        manger.handleDataFromAppToolBar(tvSaveEssayCnt.getText().toString());

                    relSaveEssay.setVisibility(View.GONE);

                    btnSaveEssay.setEnabled(true);
                }
            });

            relSaveArt.setVisibility(View.GONE);
            relSaveEssay.setVisibility(View.GONE);
            relCloseSaveessay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relSaveEssay.setVisibility(View.GONE);
                }
            });
            relCloseSaveart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relSaveArt.setVisibility(View.GONE);
                }
            });


            headerViewHelp = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mylibraryheadhelp, null);
            llHelpContainer = (LinearLayout) headerViewHelp.findViewById(R.id.ll_help_container);
            llHelpArticle = (LinearLayout) headerViewHelp.findViewById(R.id.ll_help_article);
            tvHelpArticleTitle = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_title);
            tvHelpArticleTip1 = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_tip1);
            tvHelpArticleTip2 = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_tip2);
            tvHelpArticleTip3 = (TextView) headerViewHelp.findViewById(R.id.tv_help_article_tip3);
            llHelpEssay = (LinearLayout) headerViewHelp.findViewById(R.id.ll_help_essay);
            tvHelpEssayTitle = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_title);
            tvHelpEssayTip1 = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_tip1);
            tvHelpEssayTip2 = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_tip2);
            tvHelpEssayTip3 = (TextView) headerViewHelp.findViewById(R.id.tv_help_essay_tip3);

            llTab1 = (LinearLayout) findViewById(R.id.ll_tab_1);
            tvTabArt1 = (TextView) findViewById(R.id.tv_tab_art_1);

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab exists twice, inside the list header and in the pinned bar, and
                    // both share one listener. A tap on the already selected tab is ignored.
                    // changeTabUI takes 1 for articles, 2 for essays, 3 for follows and 4 for
                    // books.
                    if(v.isSelected())
                        return;
                    changeTabUI(1);
                    changeToAllArticle();
                }
            };

            tvTabArt1.setOnClickListener(click);
            tvTabArt.setOnClickListener(click);

            tvTabEssay1 = (TextView) findViewById(R.id.tv_tab_essay_1);
            tvTabBook1 = (TextView) findViewById(R.id.tv_tab_book_1);
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected())
                        return;
                    changeTabUI(2);
                    changeToEssay();

                }
            };
            tvTabEssay1.setOnClickListener(click);
            tvTabEssay.setOnClickListener(click);

            tvTabFollow1 = (TextView) findViewById(R.id.tv_tab_follow_1);
            rlTabFollow1 = (RelativeLayout) findViewById(R.id.rl_tab_follow_1);

            txtMyFollowNum1 = (TextView) findViewById(R.id.txt_MyFollowNum_1);
            rlTabFollow = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_tab_follow);

            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected())
                        return;
                    changeTabUI(3);
                    changeToMyFollow();
                }
            };
            rlTabFollow.setOnClickListener(click);
            rlTabFollow1.setOnClickListener(click);


            click =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected())
                        return;
                   changeTabUI(4);
                    changeToBook();
                }
            };
            tvTabBook.setOnClickListener(click);
            tvTabBook1.setOnClickListener(click);

            tit_text = (TextView)findViewById(R.id.tit_text);

            createFalseItemForShowArtTip(false);
            layout_line_delete.setVisibility(View.GONE);
            rlBatchDeleteArticle.setEnabled(false);
            setBatchDeleteArtChooseState(false);
            btn_Library.setFocusable(true);
            btn_Library.setFocusableInTouchMode(true);
            btn_Library.requestFocus();
            SelectCategoryName="我的文章";
            showLay=sh.ReadItem("showLayout");
            showEditTips=sh.ReadItem("showEditTips");
            showFolderTips=sh.ReadItem("showFolderTips");
            setButtonEnable(false);

            offlineUtil=new OffLineUtility(this);
            layout_rel_txt_deleteTip.setVisibility(View.GONE);
            txtFolderNameVirtual = (TextView)findViewById(R.id.txtFolderNameVirtual);
            RelOffineVirtual = (RelativeLayout)findViewById(R.id.RelOffineVirtual);
            RelOffineVirtual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download shortcut does nothing until an adapter is attached.
                    if (list.getAdapter() == null)
                        return;
                    // With the article adapter wrapped, the shortcut starts download selection;
                    // the virtual bar also sets bDownloadFromVirtualFolder, so the bar is shown
                    // again after the download starts. With essays it opens the first essay
                    // instead, unless that row is the tip row.
                    if (((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter()==listItemAdapter) {
                        bDownloadFromVirtualFolder = true;
                        chooseDownloadArticle();
                    } else {
                        if (listItemMyEssay.size() > 0) {
                            EssayCacheModel model = listItemMyEssay.get(0);
                            if (model.getEssayID() == -888888888) {
                                MLog.d("zero", "无随笔提示项");
                            } else {
                                Intent intent = new Intent(MyLibrary.this, EssayDetailActivity.class);
                                intent.putExtra("essayModel", model);
                                intent.putExtra("frompage", "mylibrary");
                                intent.putExtra("categoryID", essayCategoryID);
                                intent.putExtra("categoryName", essayCategoryName);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            ivFolderHeaderVirtual = (ImageView)findViewById(R.id.iv_folder_header_virtual);
            layoutFolderVirtual = (RelativeLayout) findViewById(R.id.layoutFolderVirtual);
            layoutFolderVirtualTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFolderMenu();
                }
            });
            relativelayout_tabbottom_otherart= (RelativeLayout)findViewById(R.id.relativelayout_tabbottom_otherart);
            relativelayout_tabbottom_myart= (RelativeLayout)findViewById(R.id.relativelayout_tabbottom_myart);
            textview_search= (TextView)findViewById(R.id.textview_search);
            textview_setting= (TextView)findViewById(R.id.textview_setting);
            relativelayout_officialRedNod = (RelativeLayout)findViewById(R.id.relativelayout_officialRedNod);
            tv_address_redNum = (TextView)findViewById(R.id.tv_address_redNum);
            tv_circle_redNum = (TextView)findViewById(R.id.tv_circle_redNum);
            tv_circle_smallRed = (TextView)findViewById(R.id.tv_circle_smallRed);
            textview_otherart= (TextView)findViewById(R.id.textview_otherart);
            textview_myart= (TextView) findViewById(R.id.textview_myart);
            vPopBg = findViewById(R.id.v_pop_bg);
            btnPop = (Button)findViewById(R.id.btn_pop);


            // Returning true swallows every touch on the notice frame, so rows beneath it cannot
            // be tapped.
            frameNotify.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });

            txtFolderName = (TextView)headerViewFolder.findViewById(R.id.txtFolderName);
            RelFolderOffine = (RelativeLayout)headerViewFolder.findViewById(R.id.RelFolderOffine);
            rlFolderBookType = (RelativeLayout) headerViewFolder.findViewById(R.id.rl_folder_book_type);
            View.OnClickListener clickFolderBookType = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageView;
                    // The arrow rotated for the popup belongs to whichever copy of the book-type
                    // selector was tapped.
                    if(v == rlFolderBookType)
                        imageView = ivFolderBookTypeDirect;
                    else
                        imageView = ivFolderBookTypeDirectVirtual;

                    showBookTypePopupWindow(imageView);
                }
            };
            rlFolderBookType.setOnClickListener(clickFolderBookType);
            rlFolderBookTypeVirtual.setOnClickListener(clickFolderBookType);
            tvFolderBookType = (TextView) headerViewFolder.findViewById(R.id.tv_folder_book_type);
            ivFolderBookTypeDirect = (ImageView) headerViewFolder.findViewById(R.id.iv_folder_book_type_direct);

            imgFloder = (ImageView)headerViewFolder.findViewById(R.id.imgFloder);//我的文章打开文件夹图标
            imgRedPoint= (ImageView)findViewById(R.id.imgRedPoint);
            layoutFolder = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutFolder);
            layoutHeadFolderInner = (RelativeLayout) headerViewFolder.findViewById(R.id.layoutHeadFolderInner);
            layoutHeadFolderInner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFolderMenu();
                }
            });
            ivFolderHeader = (ImageView)headerViewFolder.findViewById(R.id.iv_folder_header);
            txtFolderNoArtShow = (TextView)headerViewFolder.findViewById(R.id.txtFolderNoArtShow);
            // Touches on the no-article text are consumed so they do not reach the list.
            txtFolderNoArtShow.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            RelOffineVirtual.setVisibility(View.VISIBLE);
            RelFolderOffine.setVisibility(View.VISIBLE);
            RelFolderOffine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (list.getAdapter() == null)
                        return;
                    // Same as the pinned shortcut, but it leaves bDownloadFromVirtualFolder unset.
                    if (((HeaderViewListAdapter)list.getAdapter()).getWrappedAdapter()==listItemAdapter) {
                        chooseDownloadArticle();
                    } else {
                        if (listItemMyEssay.size() > 0) {
                            EssayCacheModel model = listItemMyEssay.get(0);
                            if (model.getEssayID() == -888888888) {
                                MLog.d("zero", "无随笔提示项");
                            } else {
                                Intent intent = new Intent(MyLibrary.this, EssayDetailActivity.class);
                                intent.putExtra("essayModel", model);
                                intent.putExtra("frompage", "mylibrary");
                                intent.putExtra("categoryID", essayCategoryID);
                                intent.putExtra("categoryName", essayCategoryName);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            layout_rel_bottbar = (RelativeLayout)findViewById(R.id.layout_rel_bottbar);
            layout_rel_bottbar_line = (RelativeLayout)findViewById(R.id.layout_rel_bottbar_line);
            imgWriteMenuTop = (ImageView)findViewById(R.id.imgWriteMenuTop);
            layoutWriteMenuSub = (RelativeLayout)findViewById(R.id.layoutWriteMenuSub);
            imgMoreMenuTop = (ImageView)findViewById(R.id.imgMoreMenuTop);
            layoutMoreMenuSub = (LinearLayout)findViewById(R.id.layoutMoreMenuSub);
            layoutReadHistory = (RelativeLayout)findViewById(R.id.layoutReadHistory);
            layoutMoreMenu = (RelativeLayout) findViewById(R.id.layoutMoreMenu);

            btnHistory = (ImageView) findViewById(R.id.btn_history);
            txtReadHistory = (TextView)findViewById(R.id.txtReadHistory);
            txtHorizontalLineForMoreMenu = (TextView)findViewById(R.id.txtHorizontalLine);//更多中横线

            layoutMyDownload = (RelativeLayout)findViewById(R.id.layoutMyDownload);
            btnDown = (ImageView) findViewById(R.id.btn_Down);
            txtMyDownload = (TextView)findViewById(R.id.txtMyDownload);

            layoutUsingHelp = (RelativeLayout) findViewById(R.id.layoutUsingHelp);
            txtUsingHelp = (TextView)findViewById(R.id.txtUsingHelp);

            layoutPreference = (RelativeLayout)findViewById(R.id.layoutPreference);
            layoutPreference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);

                }
            });

            txtPreference= (TextView)findViewById(R.id.txtPreference);
            btnPreference = (ImageView) findViewById(R.id.btnPreference);


            divider1 = findViewById(R.id.divider1);
            divider2 = findViewById(R.id.divider2);
            divider3 = findViewById(R.id.divider3);
            divider4 = findViewById(R.id.divider4);
            divider5 = findViewById(R.id.divider5);
            divider6 = findViewById(R.id.divider6);
            divider7 = findViewById(R.id.divider7);
            layoutFeedBack = (RelativeLayout)findViewById(R.id.layoutFeedBack);
            imgFeedBack = (ImageView) findViewById(R.id.imgFeedBack);
            txtFeedBack = (TextView)findViewById(R.id.txtFeedBack);

            layoutExit = (RelativeLayout)findViewById(R.id.layoutExit);
            imgExit = (ImageView) findViewById(R.id.imgExit);
            txtExit= (TextView)findViewById(R.id.txtExit);
            layoutExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        layoutMoreMenu.setVisibility(View.GONE);
                        PromptDialog promptDialogCancel = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {

                            @Override
                            public void onConfirmClick() {
                                CommClass.UserExitLogin(MyLibrary.this);
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onPop1Click() {
                            }
                        });
                        promptDialogCancel.setConfirmText("确定退出么?");
                        promptDialogCancel.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            layoutUsingHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, BrowserActivity.class);
                    intent.putExtra("frompage","mylibrary");
                    startActivity(intent);
                }
            });
            layoutReadHistory.setOnClickListener(new View.OnClickListener() {//阅读历史
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, ReadHistoryActivity.class);
                    startActivity(intent);
                }
            });
            layoutMyDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    // My Downloads is blocked while article data is still loading.
                    if(isloadingData){
                        ShowTiShi("正在加载数据,请稍后", 3000,true);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, MySingleDownLoad.class);
                        startActivity(intent);
                    }
                }
            });



            // Both the centre button and Back send handlerExist message 1 and open LoginBack from
            // the bottom.
            choiceDialogForceExit = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                @Override
                public boolean onCentreClick() {
                    Intent intent = new Intent();
                    intent.putExtra("page", "mylibrary");
                    intent.setClass(MyLibrary.this, LoginBack.class);
                    handlerExist.sendEmptyMessage(1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }

                @Override
                public boolean onRightClick(String content) {
                    return false;
                }
            });
            choiceDialogForceExit.getTxtDialogTit().setText("你的密码已修改，请重新登录");

            choiceDialogForceExit.setCentreText("确定");
            choiceDialogForceExit.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
            choiceDialogForceExit.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                @Override
                public void onKeyBackDeal() {
                    choiceDialogForceExit.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("page", "mylibrary");
                    intent.setClass(MyLibrary.this, LoginBack.class);
                    handlerExist.sendEmptyMessage(1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                }
            });

            SpannableString1 = new SpannableString("登录/注册");

            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4091ff"));
            // The span covers indexes 0 to 5, all five characters of "登录/注册".
            SpannableString1.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
                        frameNotify.setVisibility(View.GONE);
                    Intent intent = new Intent(MyLibrary.this, OfficialNotify.class);
                    startActivity(intent);
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
                        frameNotify.setVisibility(View.GONE);
                }
            });

            Relat_WriteEssay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, EssayEditorActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(MyLibrary.this,"writeesay_open");
                    layoutWriteMenu.setVisibility(View.GONE);
                }
            });


            Relat_WriteArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, EditorActivity.class);
                    intent.putExtra("categoryID",CategoryID);
                    intent.putExtra("editType","1");
                    startActivity(intent);
                    MobclickAgent.onEvent(MyLibrary.this,"editor_open");
                    layoutWriteMenu.setVisibility(View.GONE);

                }
            });

            rlBatchMoveArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                        if (NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    // The analytics ping is sent whenever online, before the
                                    // checks. Offline shows a toast, and an empty selection
                                    // returns silently.
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=13&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            return;
                        } else if (arrDeleteArtID.size() == 0) {
                            return;
                        }
                        rlBatchMoveArticle.setEnabled(false);
                        // Here "]" is simply dropped, so [12, 34] becomes "12,34" with no trailing
                        // comma.
                        String articleIDMove = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", "");
                        Intent intent = new Intent();
                        intent.putExtra("type", "move");
                        intent.putExtra("CategoryID", CategoryID);
                        intent.putExtra("page", currentPage);
                        intent.putExtra("artIDs", articleIDMove);
                        intent.setClass(MyLibrary.this, FolderTree.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    } else if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        if(!NetworkManager.isConnection()){
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), EssayFolderTreeActivity.class);
                        // Request code 1002 is essay folder selection; 1003 is used for the book
                        // group page.
                        startActivityForResult(intent,requestCodeEssayMove);
                        overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    }
                }
            });

            rlPermissionManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            return;
                        } else if (arrDeleteArtID.size() == 0) {
                            return;
                        }
                        // The first button passes 0 ("公开", public) and the second passes 1 ("私有",
                        // private). Both disable the permission action before the batch call.
                        dialogChoosePermission = new PromptTitDialogThree(MyLibrary.this, new OnPromptThreeDialogClickListener() {
                            @Override
                            public void onBtnOneClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditArticlePermission(0);
                            }

                            @Override
                            public void onBtnTwoClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditArticlePermission(1);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialogChoosePermission.setBtnItemOneContentOne("公开");
                        dialogChoosePermission.setBtnItemTwoContent("私有");
                        dialogChoosePermission.setTitle("私有文件夹的文章和被审核人员私有的文章\n目前暂不支持修改文章权限");
                        dialogChoosePermission.show();
                    } else if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        dialogChoosePermission = new PromptTitDialogThree(MyLibrary.this, new OnPromptThreeDialogClickListener() {
                            @Override
                            public void onBtnOneClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditEssayPermission(0);
                            }

                            @Override
                            public void onBtnTwoClick() {
                                rlPermissionManager.setEnabled(false);
                                setBatchPermissionChooseState(false);
                                batchEditEssayPermission(1);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialogChoosePermission.setBtnItemOneContentOne("公开");
                        dialogChoosePermission.setBtnItemTwoContent("私有");
                        dialogChoosePermission.setTitle("日记文件夹里的内容和被审核人员私有的内容\n目前暂不支持批量修改随笔权限");

                        EssayCacheController controller = new EssayCacheController(userID);
                        // If any selected essay has IsSync 2, the dialog needs a network.
                        // Otherwise it opens offline too.
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            if(listItemMyEssay.get(i).isSelected()){
                                if(controller.getEssayCacheModel(listItemMyEssay.get(i).getEssayID()).getIsSync() == 2){
                                    if(NetworkManager.isConnection())
                                        dialogChoosePermission.show();
                                    else
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                            }
                        }
                        dialogChoosePermission.show();
                    }
                }
            });

            layoutTabBottomMylib = (RelativeLayout)findViewById(R.id.layoutTabBottomMylib);
            layoutReplyAll = (RelativeLayout)findViewById(R.id.layoutReplyAll);
            layoutReplyAll.bringToFront();

            layoutInput = (RelativeLayout)findViewById(R.id.layoutInput);
            txtHorizontalLineEmoji = (TextView)findViewById(R.id.txtHorizontalLineEmoji);
            btnSendEmoji = (Button)findViewById(R.id.btnSendEmoji);
            btnSendEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (emojiLayout.getVisibility() == View.VISIBLE) {
                        emojiLayout.setVisibility(View.GONE);
                    } else {
                        hindInput(true);
                        // The emoji panel appears 300 ms after the keyboard is told to hide, not
                        // at the same moment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiLayout.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }

                }
            });

            btnSend = (Button)findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnSend.setEnabled(false);
                    readyForSendReply();
                }
            });

            ivRedBag = (ImageView)findViewById(R.id.iv_red_bag);

            editTextReply = (EditText)findViewById(R.id.editTextReply);
            editTextReply.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isHideKeyborad = false;

                    // A touch on the reply box closes the emoji panel. Returning false lets the
                    // box still take focus.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        emojiLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            editTextReply.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // A draft is stored per event ID. Nothing is stored when there is no current
                    // event, the ID is "-1", or the text is empty, so clearing the box keeps the
                    // last saved draft.
                    if (strCurrInputEvenID == null || strCurrInputEvenID.equals("-1") ||
                            editable.toString().equals("")) {
                        return;
                    }
                    hashMapLastCommentContent.put(strCurrInputEvenID, editable.toString());
                }
            });

            emojiLayout = (EmojiLayout) findViewById(R.id.EmojiLayout);//表情布局
            emojiLayout.setEditText(editTextReply);

            imgReturnTop = (ImageButton) findViewById(R.id.imgReturnTop);
            tvReturnTop = (TextView) findViewById(R.id.tv_return_top);
            layoutReturnTop = (RelativeLayout) findViewById(R.id.layoutReturnTop);
            layoutReturnTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnTop();
                }
            });
            layout_rel_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            layout_rel_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests and an empty userID get official notices instead of the message page.
                    if(userID.equals("")||userID.equals("0")) {
                        Intent intent = new Intent(MyLibrary.this, OfficialNotify.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(MyLibrary.this, MyMessageActivity.class);
                        startActivity(intent);
                    }
                }
            });


            layoutWriteMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    layoutWriteMenu.setVisibility(View.GONE);
                    return true;
                }
            });

            layoutMoreMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    return true;
                }
            });

            imageUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A signed-in user opens their profile; anyone else is sent to login.
                    if(userID!=null&&!userID.equals("")&&!userID.equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, UserData.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("page", "mylibrary");
                        intent.setClass(MyLibrary.this, LoginBack.class);
                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    }

                }
            });

            rlDownloadArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Download needs a selection and a network. The IDs come from arrayDown, which
                    // is kept equal to arrDeleteArtID.
                    if (arrDeleteArtID.size() == 0) {
                        ShowTiShi("你还没有选中任何文章", 3000, true);
                        return;
                    } else if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    sh.WriteItem("MyLibraryListDataMark","我摘的");
                    // Unlike the move string, this keeps a trailing comma. Example: [12, 34]
                    // becomes "12,34,". The progress keys below are reset to match, so
                    // "MyDownloadedAllCount" becomes 2.
                    String articleIDDown = arrayDown.toString().replace(" ", "").replace("[", "").replace("]", ",");
                    sh.WriteItem("MyDownloadedCurrCount", "0");
                    sh.WriteItem("MyDownloadedAllCount", Integer.toString(arrayDown.size()));
                    sh.WriteItem("MyDowningArtID", "");
                    sh.WriteItem("MyDownArtIDS", articleIDDown);
                    sh.WriteItem("MyArtDownfinishedArtID","");
                    sh.WriteItem("MyArtDownLoserArtID","");
                    Intent intent = new Intent();
                    intent.setClass(MyLibrary.this, MyDownLoading.class);
                    intent.putExtra("strArtIDs",articleIDDown);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    sh.WriteItem("MyLibraryDownStatus","1");
                    sh.WriteItem("StopMyDownLoad", "false");
                    MLog.d("cgdown", "开始下载）");
                    offlineUtil.DownLoadArticleToMyLibrary(articleIDDown, cid, userID, iThreadNum, "0", "", null,false);
                    // The virtual folder bar is restored only when the download started from it.
                    if (bDownloadFromVirtualFolder) {
                        bDownloadFromVirtualFolder = false;
                        layoutFolderVirtual.setVisibility(View.VISIBLE);
                    }
                    cancelList();
                }
            });

            listItemEBook = new ArrayList<>();
            listItemEBookTmp = new ArrayList<>();
            myBookListAdapter = new MyBookListAdapter(getActivity(),listItemEBook);

            listItemMyEssay = new ArrayList<>();
            listItemMyEssayTemp = new ArrayList<>();
            listItemAdapterEssay = new EssayListAdapter(this, listItemMyEssay,true);

            followEventController = new FollowEventController();
            listItemAdapterFollow= new MyFollowListAdapter(this, listItemMyFollow);

            rlBatchDeleteArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                        if(NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=14&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                        // Offline reading ("-100") deletes downloaded copies ("deletedown"). Other
                        // folders delete on the server, at most 10 at a time.
                        if (arrDeleteArtID.size() == 0) {
                            return;
                        } else if(CategoryID != null && CategoryID.equals("-100")){//删除下载的缓存
                            if(sh.ReadItem("deletedowncache") != null && !sh.ReadItem("deletedowncache").equals("")){
                                layout_rel_txt_deleteTip.setVisibility(View.GONE);
                            }else{
                                layout_rel_txt_deleteTip.setVisibility(View.VISIBLE);
                            }
                            opTypeMyLibrary = "deletedown";
                        } else {
                            if (arrDeleteArtID.size() > 10) {
                                ShowTiShi("一次最多能删除10篇文章", 3000, true);
                                return;
                            }
                            opTypeMyLibrary = "delete";//直接删除
                        }
                        // The network check is skipped for offline reading and for guests, who
                        // delete only local data.
                        if (!NetworkManager.isConnection() && !CategoryID.equals("-100") && !userID.equals("0")) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        } else {
                            promptDialogDelete.setConfirmText("删除");
                            promptDialogDelete.show();
                        }
                    }else if(currentAdapterType == ADAPTER_TYPE_ESSAY){
                        PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                batchDeleteEssay();
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onPop1Click() {

                            }
                        });
                        dialog.setConfirmText("删除");

                        if(userID.equals("0"))
                            dialog.show();
                        else{
                            // Essay delete needs a network only when a selected essay has IsSync
                            // 2. Guests are never checked.
                            EssayCacheController controller = new EssayCacheController(userID);
                            for (int i = 0; i < listItemMyEssay.size(); i++) {
                                if(listItemMyEssay.get(i).isSelected()){
                                    if(controller.getEssayCacheModel(listItemMyEssay.get(i).getEssayID()).getIsSync() == 2){
                                        if(NetworkManager.isConnection())
                                            dialog.show();
                                        else
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        return;
                                    }
                                }
                            }
                            dialog.show();
                        }
                    }
                }
            });

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isloadingData){
                        ShowTiShi("正在加载数据,请稍后", 3000,true);
                        return;
                    }
                    // The return button does nothing while the delete-selection title is showing.
                    if(!tit_text.getText().equals("选择要删除的文章"))
                        cancelList();
                }
            });

            btn_Edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Guests send analytics event 1 and users send event 8, each only when online.
                    if(userID.equals("0"))
                    {
                        if(NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=1&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                    }
                    else
                    {
                        if(NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String requestURL = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=8&";
                                    RequestServerUtil.GetDataString(requestURL, false);
                                }
                            });
                        }
                    }

                    // Offline editing is allowed only for guests and in offline reading.
                    if(!NetworkManager.isConnection() && !userID.equals("0") && !CategoryID.equals("-100")) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    // The general loading flag blocks only real folders, whose IDs contain no "-".
                    // Essays ("-2") and books ("-4") have their own loading flags.
                    if(isloadingData && !CategoryID.contains("-")){
                        ShowTiShi("正在加载数据,请稍后", 3000,true);
                    }
                    else{
                        if (isloadingDataEssay && CategoryID.equals("-2")) {
                            ShowTiShi("正在加载数据,请稍后", 3000, true);
                            return;
                        }
                        if (isLoadingDataBook && CategoryID.equals("-4")) {
                            ShowTiShi("正在加载数据,请稍后", 3000, true);
                            return;
                        }
                        // Books open the group manager with request code 1003. Every other
                        // category enters list edit mode.
                        if(CategoryID.equals("-4")){
                            Intent intent=new Intent(getActivity(), MyBookGroupActivity.class);
                            intent.putExtra("categoryID",bookCategoryID);
                            startActivityForResult(intent,requestCodeBookManage);
                        }else{
                            editListData();
                        }
                    }
                }});

            relativelaytou_search_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, AddressListActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            relativelayout_tabbottom_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookStoreActivity.class);
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    MobclickAgent.onEvent(getApplicationContext(),"click_tabbar_book_store");
                    ClosePage();
                }
            });

            relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MobclickAgent.onEvent(MyLibrary.this,"readroom_menu_click");
                        Intent intent = new Intent();
                        intent.setClass(MyLibrary.this, ReadRoomActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            relativelaytou_setting_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        MobclickAgent.onEvent(getApplicationContext(),"more_menu_click");
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MineActivity.class);
                        startActivity(intent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            layout_rel_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });

            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                    // Offline users and guests end the pull at once. The completion is posted to
                    // the handler rather than called inside onRefresh.
                    if(!NetworkManager.isConnection()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();//刷新完毕
                            }
                        });
                        return;
                    }else if(userID.equals("0")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();//刷新完毕
                            }
                        });
                        return;
                    }

                    // Refresh dispatches on the page and category. "folderlist" pulls newer folder
                    // items (ot=0 from MaxItemID). "-2" loads essays, "-3" follows, "-4" books,
                    // and anything else runs SyncMyLibrary.
                    if (currentPage.equals("folderlist")) {
                        downloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn=" + dnPage;
                        new GetDataTask().execute();
                    } else if(CategoryID.equals("-2")){
                        new GetDataTaskEssay().execute();
                    } else if (CategoryID.equals("-3")) {
                        new GetDataTaskMyFollow().execute();
                    }else if(CategoryID.equals("-4")){
                        getNewBookList();
                    } else {
                        MLog.d("cgrequesturljson", "go SyncMyLibrary3");
                        SyncMyLibrary();
                    }

                }
            });
            list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Swipe tracking is skipped when the list has 6 rows or fewer, counting
                    // headers and footer. The listener always returns false, so scrolling itself
                    // is never consumed.
                    if(list.getCount() <= 6){
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                        float fMouseNowY = event.getY();
                        // At the very bottom of the list the bar is left as it is.
                        if (list.getLastVisiblePosition() + 1 != list.getCount()) {
                            float fMarginY = 0;
                            MLog.d("cgtab", "fMarginY:" + fMarginY);
                            // fMouseDownY 0 means no press is being tracked; it is reset to 0 on
                            // ACTION_UP. A move of more than 10 px down shows the bottom bar,
                            // unless edit mode is on. More than 10 px up hides it. Either way the
                            // input and the reply layer close.
                            if (fMouseDownY != 0) {
                                if (fMouseNowY - fMouseDownY > 10) {
                                    if (!isEditState)
                                        ShowBottbar(true);
                                    hindInput(true);
                                    layoutReplyAll.setVisibility(View.GONE);
                                    fMouseDownY = fMouseNowY;
                                } else if (fMouseNowY - fMouseDownY < -10) {

                                    fMouseDownY = fMouseNowY;
                                    ShowBottbar(false);
                                    hindInput(true);
                                    layoutReplyAll.setVisibility(View.GONE);
                                }
                            }
                            fMouseDownY = fMouseNowY;
                        }
                        break;
                        case MotionEvent.ACTION_DOWN:
                            fMouseDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            fMouseDownY = 0;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            mPullRefreshListView.getHeaderLayout().setOnPullListener(new LoadingLayout.OnPullListener() {
                @Override
                public void onStartPull() {
                    isDraging = true;
                    if (layout_redTip.getVisibility() == View.VISIBLE) {
                        layout_redTip.setVisibility(View.GONE);
                        layout_redTip_1.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReset() {
                    isDraging = false;
                    setRedTip(false);
                    layout_redTip_1.setVisibility(View.GONE);
                }
            });

            list.setOnScrollListener(new AbsListView.OnScrollListener(){
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        maxListNum = firstVisibleItem;
                        // The pinned folder bar appears once both the profile header and the
                        // folder header have scrolled past (first visible index above 1). It
                        // appears only when the folder header has no top padding and edit mode is
                        // off.
                        if (headerViewFolder.getPaddingTop() == 0) {
                            if (firstVisibleItem > 1 && !isEditState) {
                                layoutFolderVirtual.setVisibility(View.VISIBLE);
                            } else {
                                layoutFolderVirtual.setVisibility(View.GONE);
                            }

                        }
                        if (layout_redTip.getTop() <= 0 && !isDraging) {
                            layout_redTip_1.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    try {
                        // State 0 is SCROLL_STATE_IDLE. The first visible position is recorded
                        // only when scrolling stops.
                        if (scrollState == 0) {
                            firstVisiblePosition = list.getFirstVisiblePosition();
                        }

                        {
                            if (listItemAdapter != null) {
                                View topChildView = list.getChildAt(0);
                                // scrolledY is the top offset of the first child in pixels, 0 when
                                // the list is empty. It is only updated once the article adapter
                                // exists.
                                scrolledY = topChildView == null ? 0 : topChildView.getTop();

                            }

                        }


                        // Older data loads only when the last row is visible and scrolling has
                        // stopped, so a fling through the end loads once.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == 0) {
                            if (currentPage.equals("folderlist")) {
                                uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MinItemID + "&ctgyID=" + CategoryID + "&ot=1&dn=" + dnPage;
                                UPRefreshFolderData();
                            } else {
                                if(CategoryID.equals("-2")){
                                    // An essay list holding just the tip row does not page
                                    // further.
                                    if(listItemMyEssay.size() ==1){
                                        if(listItemMyEssay.get(0).getEssayID() != -888888888)//如果是提示项，则不能刷新数据
                                            UPRefreshEssayData();
                                    } else {
                                        UPRefreshEssayData();
                                    }
                                }
                                else if (CategoryID.equals("-3") && listItemMyFollow.size() > 0) {
                                    if (listItemMyFollow.size() == 1) {
                                        FollowEventModel followItemModel = listItemMyFollow.get(0);

                                        // Follow IDs "-888888888" and "-999999999" mark tip rows.
                                        // A single tip row does not page. Otherwise paging
                                        // continues from the time of the last event in the list.
                                        if (!followItemModel.getEventID().equals("-888888888") && !followItemModel.getEventID().equals("-999999999")) {//如果是提示项，则不能刷新数据
                                            FollowEventModel modelAdd = listItemMyFollow.get(listItemMyFollow.size() - 1);
                                            userOperation = true;
                                            UPRefreshFollowData(modelAdd.getEventTimeDouble(), iCurrentType);
                                        }
                                    } else {
                                        FollowEventModel modelAdd = listItemMyFollow.get(listItemMyFollow.size() - 1);
                                        userOperation = true;
                                        UPRefreshFollowData(modelAdd.getEventTimeDouble(), iCurrentType);
                                    }
                                }

                                if (CategoryID.equals("-4")) {
                                    getOldBookList();
                                }else{
                                    uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MinItemID + "&ot=1&dn=" + dnPage;
                                    UPRefreshData(0);
                                }
                            }
                        }


                        // Return-to-top appears once the last visible position passes 20.
                        // Positions include the three headers.
                        if(view.getLastVisiblePosition() > 20){
                            showReturnTop(true);
                        }else{
                            showReturnTop(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    try {
                        // Clicks on the footer row are ignored.
                        if (arg1.getId() != R.id.footerviewid) {
                            if (CategoryID != null && CategoryID.equals("-2")) {
                                if(listItemMyEssay.size() > 0){
                                    // The row id (arg3), not the position, indexes the data list.
                                    // The position also counts the three header views, so the
                                    // wrapped adapter's item ids must equal indexes in its list.
                                    EssayCacheModel model = listItemMyEssay.get((int) arg3);
                                    // The essay ID -888888888 marks the "no essays" tip row. That
                                    // row never opens or toggles.
                                    if(model.getEssayID() == -888888888){
                                        MLog.d("zero","无随笔提示项");
                                    }else{
                                        if (isEditState) {
                                            model.setSelected(!model.isSelected());
                                            listItemAdapterEssay.notifyDataSetChanged();
                                            boolean isSelected =false;
                                            for(int i=0;i<listItemMyEssay.size();i++){
                                               if(listItemMyEssay.get(i).isSelected()){
                                                   isSelected =true;
                                                   break;
                                               }
                                            }
                                            if(isSelected){
                                                if (userID.equals("0")) {
                                                    rlBatchDeleteArticle.setEnabled(true);
                                                    setBatchDeleteArtChooseState(true);
                                                } else {
                                                    //判断图标是否可用
                                                    rlBatchMoveArticle.setEnabled(true);
                                                    setBatchMoveArtChooseState(true);
                                                    rlBatchDeleteArticle.setEnabled(true);
                                                    setBatchDeleteArtChooseState(true);

                                                    boolean isVisible = true;
                                                    if (userInfoController.getDataByUserID(userID).getIsValid() == 0) {
                                                        isVisible = false;
                                                    }
                                                    // An essay category of 0 skips the folder check.
                                                    // Permission editing is otherwise enabled only when
                                                    // both the user and the essay folder have a non-zero
                                                    // visibility flag.
                                                    if (essayCategoryID != 0) {
                                                        EssayFolderController controller = new EssayFolderController(userID);
                                                        if (controller.getData(essayCategoryID).getIsVisible() == 0) {
                                                            isVisible = false;
                                                        }
                                                    }
                                                    if(isVisible){
                                                        setBatchPermissionChooseState(true);
                                                        rlPermissionManager.setEnabled(true);
                                                    }else{
                                                        setBatchPermissionChooseState(false);
                                                        rlPermissionManager.setEnabled(false);
                                                    }
                                                }
                                            }else{
                                                rlBatchDeleteArticle.setEnabled(false);
                                                rlBatchMoveArticle.setEnabled(false);
                                                rlPermissionManager.setEnabled(false);
                                                setBatchMoveArtChooseState(false);
                                                setBatchDeleteArtChooseState(false);
                                                setBatchPermissionChooseState(false);
                                            }
                                        }else{
                                            Intent intent = new Intent(MyLibrary.this, EssayDetailActivity.class);
                                            intent.putExtra("essayModel", model);
                                            intent.putExtra("frompage", "mylibrary");
                                            intent.putExtra("categoryID", essayCategoryID);
                                            intent.putExtra("categoryName", essayCategoryName);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }else if("-4".equals(CategoryID)){
                                if(listItemEBook.size() > 0){
                                    onBookClick((int) arg3);
                                }
                            }
                            else{
                                if (isEditState) {
                                    // IsChecking blocks a second toggle while one is being
                                    // applied. A delete in progress ("MyLibraryDeleteStatus" "1")
                                    // blocks toggles as well.
                                    if (IsChecking || (sh.ReadItem("MyLibraryDeleteStatus") != null && sh.ReadItem("MyLibraryDeleteStatus").equals("1"))) {
                                        return;
                                    }
                                    MyArticleModel model = listItem.get((int) arg3);
                                    // Article types 51 to 56 cannot be ticked while download
                                    // selection is active. The toast says documents do not support
                                    // batch download.
                                    if (51 <= model.getArtType() && model.getArtType() <= 56) {
                                        if (model.getShowDown()) {
                                            ShowTiShi("文档不支持批量下载", 3000, true);
                                            return;
                                        }
                                    }
                                    if (model != null && model.getOLstatus() == 1 && (rlDownloadArticle.getVisibility() == View.VISIBLE)) {
                                        MLog.d("cgashx", "禁用onclick");
                                        return;
                                    } else if(model != null && model.getAid() <= 0 && (rlDownloadArticle.getVisibility() == View.VISIBLE)){
                                        MLog.d("cgashx", "文章号小于0，禁用onclick");
                                        ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
                                        return;
                                    }
                                    IsChecking = true;
                                    TextView TextView = (TextView) arg1.findViewById(R.id.ItemImageSelectedflg);
                                    TextView textViewID = (TextView) arg1.findViewById(R.id.ItemAid);
                                    String strAid = textViewID.getText().toString();

                                    // ItemImageSelectedflg "0" means the row is currently
                                    // unticked, so the click adds the ID; any other value removes
                                    // it. arrDeleteArtID and arrayDown are always changed together
                                    // so their contents stay equal.
                                    if (TextView.getText().toString().equals("0")) {
                                        arrDeleteArtID.add(strAid);
                                        arrayDown.add(strAid);
                                    } else {
                                        arrDeleteArtID.remove(strAid);
                                        arrayDown.remove(strAid);
                                    }

                                    if (arrDeleteArtID.size() > 0) {

                                        rlBatchDeleteArticle.setEnabled(true);
                                        rlBatchMoveArticle.setEnabled(true);
                                        rlDownloadArticle.setEnabled(true);
                                        if (IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#333333"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked);
                                        } else {
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked_1);
                                        }

                                        setBatchMoveArtChooseState(true);
                                        setBatchDeleteArtChooseState(true);

                                        //判断是否显示权限选项
                                        String categoryId= CategoryID;
                                        String visibleValue=cache.GetCategoryIsVisiable(categoryId);//根据为父id获取他的公私有属性

                                        // The permission action is enabled only when the current
                                        // folder's visibility is missing or "1" and
                                        // rlPermissionManager carries no tag. A private folder
                                        // disables it.
                                        if (visibleValue == null || visibleValue.equals("1")) {
                                            if(TextUtils.isEmpty((String) rlPermissionManager.getTag())){
                                                setBatchPermissionChooseState(true);
                                                rlPermissionManager.setEnabled(true);
                                            }
                                        } else {
                                            setBatchPermissionChooseState(false);
                                            rlPermissionManager.setEnabled(false);
                                        }
                                    } else {
                                        rlBatchDeleteArticle.setEnabled(false);
                                        rlBatchMoveArticle.setEnabled(false);
                                        rlPermissionManager.setEnabled(false);
                                        // Download stays enabled even with nothing ticked. Its
                                        // click handler then shows the "nothing selected" toast.
                                        rlDownloadArticle.setEnabled(true);
                                        if (IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        } else {
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_other_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                        setBatchMoveArtChooseState(false);
                                        setBatchDeleteArtChooseState(false);
                                        setBatchPermissionChooseState(false);
                                    }

                                    // ChangeListItem runs before IsChecking is cleared, so the
                                    // next click waits until the list is redrawn.
                                    ChangeListItem();
                                    IsChecking = false;
                                } else {
                                    // An article opens only if CacheUtility reports enough memory.
                                    // Otherwise the low-memory dialog is shown instead.
                                    if (CacheUtility.hasEnoughMemory()) {
                                        TextView localTextView = (TextView) arg1.findViewById(R.id.ItemAid);
                                        TextView textViewCategoryID = (TextView) arg1.findViewById(R.id.ItemCategoryID);
                                        String strAid = localTextView.getText().toString();
                                        String strCategoryID = textViewCategoryID.getText().toString();

                                        Intent intent = new Intent();

                                        intent.putExtra("art", currentPage);
                                        intent.putExtra("artID", strAid);
                                        intent.putExtra("itemid",strAid);
                                        intent.putExtra("cid", "-100");
                                        intent.putExtra("categoryID", strCategoryID);
                                        intent.putExtra("cFrom", "mylibrary");
                                        MyArticleModel myArticleModel = listItem.get((int) arg3);
                                        String saverName = myArticleModel.getSCUNN();
                                        String saverUserID = myArticleModel.getSaverID();
                                        if (saverName != null && !saverName.equals("")) {
                                            intent.putExtra("saverName", saverName);
                                            intent.putExtra("saverUserID", saverUserID);
                                        }
                                        MLog.d("cglog2", "6");
                                        intent.setClass(MyLibrary.this, Article.class);
                                        MLog.d("cgashx", "MyLibrary.this");
                                        startActivity(intent);
                                    } else {
                                        CacheUtility.AlertDialogResidual(getActivity());
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Long press is refused in offline reading ("-100"), in download
                        // selection, and in any mode whose title contains "管理". Returning false
                        // lets the normal click still fire.
                        if (CategoryID.equals("-100") || tit_text.getText().equals("选择需要下载的文章") || (tit_text != null && tit_text.getVisibility() == View.VISIBLE &&
                                tit_text.getText().toString().indexOf("管理")>-1))
                            return false;
                        if (CategoryID.equals("-2")) {
                            return false;
                        }
                        if (CategoryID.equals("-3")) {
                            return false;
                        }
                        // Books handle their own long press. Essays and follows ("-2", "-3") have
                        // none.
                        if (CategoryID.equals("-4")) {//我的书籍
                            onBookLongClick((int) l);
                            return true;
                        }

                        // A long press on an article starts a single "deletelong" delete through
                        // the shared confirm dialog. Returning true stops the click from also
                        // firing.
                        MyArticleModel model = listItem.get((int)l);
                        iArtID = (int) model.getAid();
                        opTypeMyLibrary = "deletelong";
                        promptDialogDelete.setConfirmText("删除");
                        promptDialogDelete.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;//事件已经处理，scrollView不再需要继续处理
                }
            });

            // Header order is fixed: headerView at position 0, headerViewFolder at 1,
            // headerViewHelp at 2. The scroll listener's "firstVisibleItem > 1" relies on this
            // order. The HeaderViewListAdapter casts in the download clicks rely on headers being
            // present.
            list.addHeaderView(headerView,null,false);
            list.addHeaderView(headerViewFolder,null,false);
            list.addHeaderView(headerViewHelp,null,false);
            list.setHeaderDividersEnabled(true);
            list.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            listItemAdapter = new MyLibraryListAdapter(this, listItem);

            // Opened from the web-cut notification, the settings and reading-room pages are closed
            // if they are open.
            if(strFromNotifyWebCut!=null){
                Setting settingPage = Setting.getCurrInstance();
                if (settingPage!=null){
                    settingPage.ClosePage();
                }
                ReadRoomActivity readRoomPage = ReadRoomActivity.getCurrInstance();
                if (readRoomPage!=null){
                    readRoomPage.ClosePage();
                }
            }
            // Opened from a notification, the page goes straight to offline reading ("-100"),
            // resets both download dates to "-1", and closes any open download page.
            if (strFromNotification != null){
                DownLoadDateMax = "-1";
                DownLoadDateMin = "-1";
                CategoryID = "-100";
                currentPage = "folderlist";
                SelectCategoryID="-100";
                SelectCategoryName="离线阅读";
                llHelpContainer.setVisibility(View.GONE);
                rel_titlebarFourButtons.setVisibility(View.GONE);
                layout_rel_return.setVisibility(View.VISIBLE);
                layout_rel_return.setEnabled(true);
                btn_Edit.setEnabled(true);
                MyDownLoading myDownLoading = MyDownLoading.getCurrInstance();
                if(null != myDownLoading){
                    myDownLoading.ClosePage();
                }
            }
            displayByPreference(false);
            // A signed-in user gets the edit button centred, and the login status is checked in
            // the background. Status "1" signs out and sends handlerGennal message 1. Status "-1"
            // forces logout (type 3) on the handler's thread. A "-2000" or empty reply changes
            // nothing.
            if(userID!=null&&!userID.equals("")&&!userID.equals("0")){//如果不是游客状态
                userInitUI();
                layout_rel_loading.setVisibility(View.VISIBLE);
                userInit();
                btn_SearchMylib.setEnabled(true);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                btn_Edit.setLayoutParams(layoutParams);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        if(NetworkManager.isConnection()){
                            userInfoModel = userInfoController.getDataByUserID(userID);
                            String address = null;
                            if(null != userInfoModel){
                                address = userInfoModel.getAddress();
                            }
                            if(null == address){
                                // A missing profile or address sends "c=" with an empty value.
                                address = "";
                            }
                            String requestLoginStatus = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getloginstatus&c=" + address;
                            String sReturn = RequestServerUtil.GetDataString(requestLoginStatus, true);
                            if(sReturn.equals("-2000") || sReturn.equals(""))
                                return;
                            JSONObject jsObj = null;
                            try {
                                jsObj = new JSONObject(sReturn);
                                String status = jsObj.getString("status");
                                if(status.equals("1")){
                                    CommClass.UserExitLogin(MyLibrary.this);
                                    handlerGennal.sendEmptyMessage(1);
                                }else if(status.equals("-1")){
                                    handlerGennal.post(new Runnable() {
                                                           public void run() {
                                                               CommClass.LogoutForce(getActivity(), 3);
                                                           }
                                                       }
                                    );
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }else{//如果是游客状态
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_Edit.getLayoutParams();
                // Passing 0 as the anchor removes the centring rule. The guest layout pins the
                // edit button 13 dp from the left instead.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                layoutParams.setMargins(DensityUtil.dip2px(getBaseContext(), 13.0F), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                btn_Edit.setLayoutParams(layoutParams);
                ShowUserHeadOfGuest();
                MLog.d("MSG", "15");
                btn_SearchMylib.setEnabled(true);

                ClassSynchronizeUtil.synSysClass(-1);
                checkShowWalletTip(true);
            }
            // cache is assigned only here. The runnables above that use it must not run before
            // this line.
            cache = SQLiteCacheStatic.GetSQLiteHelper();
             cache.createTableOfficialNotify();//创建官方消息提醒数据表
             showMsgRedPoint();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(NetworkManager.isConnection()){
                            // Notices are requested from the largest stored item ID. Status "1"
                            // saves the reply, and "IsClickOfficial" becomes "1" only when an
                            // unread notice exists.
                            int MaxNotifyItemID = cache.GetOfficialNotifyMaxItemID();
                            String requestURL = "/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysinfo&itemid=" + MaxNotifyItemID;
                            String sNotifyReturn = RequestServerUtil.GetDataString(requestURL, true);
                            if (!sNotifyReturn.equals("-2000") && !TextUtils.isEmpty(sNotifyReturn)) {
                                JSONObject jobNotifyReturn = new JSONObject(sNotifyReturn);
                                String sNotifyStatus = jobNotifyReturn.getString("status");
                                if (sNotifyStatus.equals("1")) {
                                    String sNotify = jobNotifyReturn.getString("sysinfo");
                                    cache.SaveOfficialNotify(sNotify);
                                }
                            }
                            if (cache.CheckNewOfficialNotify()){
                                sh.WriteItem("IsClickOfficial", "1");
                            }else {
                                sh.WriteItem("IsClickOfficial", "0");
                            }
                            officialNotifyHandler.sendEmptyMessage(1);
                        }
                        // Guests get handlerShowMail message 1 even when offline.
                        if(userID==null||userID.equals("")||userID.equals("0"))//未登录
                            handlerShowMail.sendEmptyMessage(1);

                        ArrayList listInfo = cache.GetNotifyImagePathToDownload();
                        if(listInfo.size()>0){
                            for(int i=0;i<listInfo.size();i++) {
                                String strInofo = (String) listInfo.get(i);
                                JSONObject jsInfo = new JSONObject(strInofo);
                                String strImagePath = jsInfo.getString("ImagePath");
                                if (!strImagePath.equals("")) {
                                    jsInfo.getString("ItemID");
                                    String strImageSavePath = LocalStorageUtil.getPath(strImagePath, -10, 1, "");
                                    File file = new File(strImageSavePath);
                                    // A notice image is downloaded only when its file does not
                                    // exist yet and a network is present.
                                    if (!file.exists() && NetworkManager.isConnection()) {
                                        file.createNewFile();
                                        RequestServerUtil.downloadFile(strImagePath, file, "");
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            sh.WriteItem("showwritetip","showwritetip");
            setResourceByIsNightMode(IsNightMode);

            checkVersionUpdate();

            if(!CacheUtility.hasEnoughMemory()){//如果虚拟内存不足
                CacheUtility.AlertDialogResidual(getActivity());
            }

            if(userID==null||userID.equals("")||userID.equals("0")) {
                showBubbleOfGuest();
            }

            if(userID!=null&&!userID.equals("0")){
                // A missing "reDownloadFinish" is stored as "0". Re-downloading runs only while it
                // is "0" and memory allows. An empty userID also takes this path; only "0" skips
                // it.
                String reDownloadFinish= SettingHelper.getInstance().ReadItem("reDownloadFinish");
                if(reDownloadFinish == null){
                    SettingHelper.getInstance().WriteItem("reDownloadFinish", "0");
                      reDownloadFinish= "0";
                }
                if(reDownloadFinish.equals("0") && CacheUtility.hasEnoughMemory()) {
                    UpgradeDownloadArticleUtil util =new UpgradeDownloadArticleUtil();
                    util.reDownloadArticleWhenUpgrade();
                }
            }

            verificationChoiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(this, "mylibrary")
                    .setTitle("手机验证").setContent("根据国家实名制法规要求，需验证手机后才可使用评论功能").build();

            registerNetworkChangeReceiver();
            PushMsgService.actionStart(getApplicationContext());

            loadRedNum();
            checkCircleData();
            syncEssayCategory();
            syncEBookCategory();
            getalertmessageinfo();
            checkClipboard();
            ReceiveCouponUtil.getInstance(getActivity(),null).getCoupons();

            getSysNotice();

            syncEBookPurchaseStatus();
            Activity20190501Activity.check(this,ivRedBag);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 同步电子书购买状态
     */
    private void syncEBookPurchaseStatus() {
        try {
            SyncBookPurchaseStatusUtil syncBookPurchaseStatusUtil = new SyncBookPurchaseStatusUtil();
            syncBookPurchaseStatusUtil.sync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entries are added in index order 0, 1, 2, matching the bookType values handled in
     * updateBookTypeUI.
     */
    private void showBookTypePopupWindow(View view) {
        try {
            List<ExtensiblePopupWindow.PopupWindowModel> popupWindowModels = new ArrayList<>();
            ExtensiblePopupWindow.PopupWindowModel popupWindowModel = new ExtensiblePopupWindow.PopupWindowModel();
            popupWindowModel.setTitle("全部");
            popupWindowModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBookListType(0);
                }
            });
            popupWindowModels.add(popupWindowModel);

            ExtensiblePopupWindow.PopupWindowModel popupWindowModel1 = new ExtensiblePopupWindow.PopupWindowModel();
            popupWindowModel1.setTitle("已购");
            popupWindowModel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBookListType(1);
                }
            });
            popupWindowModels.add(popupWindowModel1);

            ExtensiblePopupWindow.PopupWindowModel popupWindowModel2 = new ExtensiblePopupWindow.PopupWindowModel();
            popupWindowModel2.setTitle("收藏");
            popupWindowModel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBookListType(2);
                }
            });
            popupWindowModels.add(popupWindowModel2);

            ExtensiblePopupWindow extensiblePopupWindow = new ExtensiblePopupWindow(getActivity(), popupWindowModels, ExtensiblePopupWindow.STYLE.STYLE_RIGHT_UP, true);
            extensiblePopupWindow.showPopupWindow(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeBookListType(int type) {
        try {
            // Choosing the type already shown does nothing and avoids a needless reload.
            if (bookType == type) {
                return;
            }

            bookType = type;

            updateBookTypeUI();

            // The rows are cleared and the adapter refreshed before reloading, so rows from the
            // previous filter are neither shown nor clickable while the new list loads.
            listItemEBook.clear();
            myBookListAdapter.notifyDataSetChanged();

            initBookListData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBookTypeUI() {
        try {
            // A type outside 0 to 2 leaves both labels unchanged.
            switch (bookType) {
                case 0:
                    tvFolderBookType.setText("全部");
                    tvFolderBookTypeVirtual.setText("全部");
                    break;

                case 1:
                    tvFolderBookType.setText("已购");
                    tvFolderBookTypeVirtual.setText("已购");
                    break;

                case 2:
                    tvFolderBookType.setText("收藏");
                    tvFolderBookTypeVirtual.setText("收藏");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快速移除弹窗
     *
     * @param position 删除选项
     */
    private void onBookLongClick(final int position) {
        try {
            PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {
                }

                @Override
                public void onConfirmClick() {
                    // The position was captured when the dialog opened. The list may have shrunk
                    // or been cleared since then (for example by switching the book type), so it
                    // is checked again before indexing.
                    if (position < listItemEBook.size()) {
                        MyEBookModel myEBookModel = listItemEBook.get(position);
                        delete(myEBookModel);
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
            promptDialog.setConfirmText("确定移出");
            promptDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个电子书
     *
     * @param myEBookModel
     */
    private void delete(final MyEBookModel myEBookModel) {
        // The network is checked on the UI thread before the request is queued, so going offline
        // never starts a thread.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    // This runs on a pool thread. Every outcome reaches the UI only through
                    // handlerDeleteBook. An empty reply, the literal "-2000" and any exception all
                    // map to message -2000.
                    String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=deletebookshelf&productid=" + myEBookModel.getProductID() + "&categoryid=" + bookCategoryID, true);
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        handlerDeleteBook.sendEmptyMessage(-2000);
                    } else {
                        JSONObject objResult = new JSONObject(result);
                        int status = objResult.getInt("status");

                        // Ordering matters. The what=1 message is queued before
                        // onBookManageFinished is posted, and both go to the same handler, so the
                        // row update runs first. The callback is posted only after the download
                        // queue entry and the local data have been removed.
                        if (status == 1) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = myEBookModel;
                            handlerDeleteBook.sendMessage(message);

                            // 移除缓存
                            DownloadEpubManager.getInstance().deleteAndStartNext(myEBookModel.getProductID());

                            // 删除用户本地的关联数据
                            DeleteBookUtil deleteBookUtil = new DeleteBookUtil(userID);
                            deleteBookUtil.delete(myEBookModel.getMyProductID());

                            handlerDeleteBook.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The product ID is passed as a one-element string array.
                                    onBookManageFinished(new String[]{myEBookModel.getProductID() + ""});
                                }
                            });

                        } else if (status == 10001) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = Uri.decode(objResult.getString("message"));
                            handlerDeleteBook.sendMessage(message);

                        } else {
                            // Any other server status is forwarded unchanged as the message code.
                            handlerDeleteBook.sendEmptyMessage(status);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                    handlerDeleteBook.sendEmptyMessage(-2000);
                }
            }
        });
    }

    /**
     * 列表单击事件
     *
     * @param position
     */
    private void onBookClick(int position) {
        // Position is not range-checked here, unlike the long-click path.
        MyEBookModel myEBookModel = listItemEBook.get(position);

        //已购与未购的点击处理不同
        if (myEBookModel.getIsPurchased() == 0) {
            //未购
            Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
            intent.putExtra("productid", myEBookModel.getProductID());
            intent.putExtra("producttype", myEBookModel.getProductType());
            startActivity(intent);
        } else {
            //已购进行下载操作
            final DownloadEpubController downloadEpubController = new DownloadEpubController(userID);

            // 1 and 5 pause, 4 opens the reader, and the remaining statuses start or resume a
            // download. Every start path sets status 0, refreshes the row, then moves the book to
            // the front of the download queue.
            switch (myEBookModel.getDownloadStatus()) {
                case -1:
                case -2:

                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }

                    // A download never starts unless there is network and enough storage.
                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                        return;
                    }

                    if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {// wifi状态下直接下载
                        // Status -1 updates an existing download row. Status -2 has no row yet, so
                        // a new one is inserted.
                        if (myEBookModel.getDownloadStatus() == -1) {
                            // The model is set first because the downloadStatus value written
                            // below is read back from the model.
                            myEBookModel.setDownloadStatus(0);

                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                    new KeyValueModel("isAllowUnWifiDownload", 0),
                                    new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                        } else {
                            DownloadEpubModel downloadEpubModel = new DownloadEpubModel();
                            downloadEpubModel.setProductID(myEBookModel.getProductID());
                            downloadEpubModel.setType(2);
                            downloadEpubModel.setDownloadDate(System.currentTimeMillis());
                            downloadEpubModel.setDownloadStatus(myEBookModel.getDownloadStatus());
                            downloadEpubModel.setIsAllowUnWifiDownload(0);
                            downloadEpubController.insert(downloadEpubModel);
                        }

                        myBookListAdapter.notifyDataSetChanged();
                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                    } else { // 移动网络下
                        // On mobile data nothing is queued until the user confirms. The network is
                        // checked again on confirm because it may change while the dialog is open.
                        downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String inputText) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return false;
                                }

                                // 先记下原状态，再置为等待下载
                                int previousStatus = myEBookModel.getDownloadStatus();
                                myEBookModel.setDownloadStatus(0);

                                if (previousStatus == -1) {
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 0),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));
                                } else {
                                    DownloadEpubModel downloadEpubModel = new DownloadEpubModel();
                                    downloadEpubModel.setProductID(myEBookModel.getProductID());
                                    downloadEpubModel.setType(2);
                                    downloadEpubModel.setDownloadDate(System.currentTimeMillis());
                                    downloadEpubModel.setDownloadStatus(myEBookModel.getDownloadStatus());
                                    downloadEpubModel.setIsAllowUnWifiDownload(0);
                                    downloadEpubController.insert(downloadEpubModel);
                                }
                                myBookListAdapter.notifyDataSetChanged();
                                DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());

                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String inputText) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        downloadEpubTipDialog.setTitle("操作提示");

                        downloadEpubTipDialog.setContentText1("电子书需要下载后阅读");

                        // A fresh download has no progress, so the estimate is the full product
                        // size.
                        String tipTxt = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                        downloadEpubTipDialog.setTip(tipTxt);

                        downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);

                        downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xFF07C160);

                        downloadEpubTipDialog.show();
                    }
                    break;
                // These statuses only update the row, never insert one, so a download record is
                // expected to exist for the book and trial type.
                case 0:
                case 2:
                case 3:

                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }

                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                        return;
                    }

                    if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {

                        myEBookModel.setDownloadStatus(0);
                        downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                new KeyValueModel("isAllowUnWifiDownload", 0),
                                new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                        myBookListAdapter.notifyDataSetChanged();
                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                    } else { // 移动网络下
                        // The stored record supplies both the mobile-data permission and the
                        // progress used in the traffic estimate.
                        DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());

                        // The user has already allowed mobile data for this book, so the download
                        // resumes without asking again.
                        if (downloadEpubModel.getIsAllowUnWifiDownload() == 1) {// 已授权继续下载
                            myEBookModel.setDownloadStatus(0);
                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                    new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                            myBookListAdapter.notifyDataSetChanged();
                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                            break;
                        }

                        downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String inputText) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return false;
                                }

                                // The network is checked again at confirm time. On Wi-Fi the
                                // mobile permission flag is cleared to 0. On mobile it is stored
                                // as 1, so later resumes of this book skip the dialog (see the
                                // check at 394).
                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                    myEBookModel.setDownloadStatus(0);
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 0),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                } else { // 移动网络
                                    myEBookModel.setDownloadStatus(0);
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 1),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                }

                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String inputText) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        downloadEpubTipDialog.setTitle("操作提示");
                        downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);

                        downloadEpubTipDialog.setContentText1("电子书需要下载后阅读");

                        // The estimate treats the stored progress as a fraction of 1. For example,
                        // a 10 MB book at progress 0.3 shows about 7 MB. The estimate uses the
                        // stored record's progress, while the button label below uses the list
                        // model's progress.
                        String tipTxt = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize() * (1 - downloadEpubModel.getDownloadProgress())) + "流量";
                        downloadEpubTipDialog.setTip(tipTxt);

                        // Wording depends on whether any progress exists: "继续下载" for a partial
                        // download, "确认下载" otherwise.
                        if (myEBookModel.getDownloadProgress() > 0) {
                            downloadEpubTipDialog.setRightText("继续下载").setTextColor(0xFF07C160);
                        } else {
                            downloadEpubTipDialog.setRightText("确认下载").setTextColor(0xFF07C160);
                        }

                        downloadEpubTipDialog.show();
                    }

                    break;
                // Pausing stores status 2, so a later tap takes the resume path. The manager then
                // moves on to the next queued book.
                case 1: // 下载中  点击暂停下载按钮，结束下载任务
                    myEBookModel.setDownloadStatus(2);
                    myBookListAdapter.notifyDataSetChanged();

                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                    DownloadEpubManager.getInstance().stopCurrentAndStartNext();

                    break;
                // Status 5 is paused the same way as status 1.
                case 5:
                    MLog.i("DownloadEpubManager", "STATUS_READY");

                    myEBookModel.setDownloadStatus(2);
                    myBookListAdapter.notifyDataSetChanged();

                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()));

                    DownloadEpubManager.getInstance().stopCurrentAndStartNext();

                    break;
                case 4:// 已下载 点击进入阅读模式
                    // The reader is opened from the stored local path, not from the list model.
                    DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());

                    String bookPath = downloadEpubModel.getLocalEpubUrl();

                    File file = new File(bookPath);

                    if (!file.exists()) {// 如果为文件不存在，提示重新下载后阅读

                        downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String inputText) {
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return false;
                                }

                                if (!CacheUtility.hasEnoughMemory()) {
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                    return false;
                                }

                                if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {// wifi状态下直接下载
                                    myEBookModel.setDownloadStatus(0);

                                    // The path, date and progress are reset, so the new download
                                    // starts from zero instead of resuming into the lost file.
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 0),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()),
                                            new KeyValueModel("localEpubUrl", ""),
                                            new KeyValueModel("downloadDate", System.currentTimeMillis()),
                                            new KeyValueModel("downloadProgress", 0));
                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                } else { // 移动网络下
                                    myEBookModel.setDownloadStatus(0);
                                    downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(),
                                            new KeyValueModel("isAllowUnWifiDownload", 1),
                                            new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()),
                                            new KeyValueModel("localEpubUrl", ""),
                                            new KeyValueModel("downloadDate", System.currentTimeMillis()),
                                            new KeyValueModel("downloadProgress", 0));

                                    myBookListAdapter.notifyDataSetChanged();
                                    DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                }

                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String inputText) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }
                        });

                        downloadEpubTipDialog.setTitle("操作提示");
                        downloadEpubTipDialog.setContentText1("文件丢失或损坏重新下载后阅读");
                        String tipTxt = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                        downloadEpubTipDialog.setTip(tipTxt);
                        // The traffic tip is shown only on a mobile connection. It is hidden when
                        // offline or on Wi-Fi.
                        if (!NetworkManager.isConnection()) {
                            downloadEpubTipDialog.setTipVisible(View.GONE);
                        } else {
                            if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                downloadEpubTipDialog.setTipVisible(View.GONE);
                            } else {
                                downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                            }
                        }

                        downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);

                        downloadEpubTipDialog.setRightText("重新下载").setTextColor(0xFF07C160);

                        downloadEpubTipDialog.show();

                        // Returning here keeps the reader from opening on a missing file.
                        return;
                    }

                    Intent intent = new Intent(getActivity(), FBReader.class);
                    intent.putExtra("path", bookPath);
                    intent.putExtra("productID", myEBookModel.getProductID());
                    intent.putExtra("productName", myEBookModel.getProductName());
                    intent.putExtra("author", myEBookModel.getProductAuthor());
                    intent.putExtra("bookPhoto", myEBookModel.getProductPhoto());
                    intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                    intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                    intent.putExtra("type", 2);
                    intent.putExtra("isFavorite", 1);
                    startActivity(intent);
                    break;
            }

        }
    }

	//取提醒消息
	private void getalertmessageinfo() {

		if (NetworkManager.isConnection() == false) {
			return;
		}

		// Nothing is requested without a user ID or when it is "0".
		if (TextUtils.isEmpty(userID) || userID.equals("0")) {
			return;
		}

		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {

				try {
					// Reset before the new array arrives, so the notice handler starts again from
					// the first entry.
					noticeIndex = 0;

					String data = RequestServerUtil.GetDataString("/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=getalertmessageinfo", true);

					// A response of "-2000" is not parsed, and the handler gets no message.
					if (!data.equals("-2000")) {
						JSONObject jsonObject =  new JSONObject(data);
						if (jsonObject.getInt("status") == 1) {
							noticeArray = jsonObject.getJSONArray("alertmessagelist");
							if (noticeArray.length() > 0) {
								// The handler only receives message 1 when status is 1 and the
								// list has at least one entry.
								noticeHandler.sendEmptyMessage(1);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	//设置提醒消息状态
	private void setalertmessagestatus(final String msgid) {

		if (NetworkManager.isConnection() == false) {
			return;
		}

		if (TextUtils.isEmpty(userID) || userID.equals("0")) {
			return;
		}

		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {
				try {

					String data = RequestServerUtil.GetDataString("/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=setalertmessagestatus&id=" + msgid, true);

					if (!data.equals("-2000")) {

						JSONObject jsonObject = new JSONObject(data);
						int status = jsonObject.getInt("status");

						// The server status is passed on as the message code, and -100 is sent on
						// any exception, so the handler must accept both.
						noticeHandler.sendEmptyMessage(status);

					}
				} catch (Exception e) {
					e.printStackTrace();
					noticeHandler.sendEmptyMessage(-100);
				}
			}
		});


	}

	//取系统通知
	private void getSysNotice() {

		// Unlike alert messages, system notices are fetched without checking the user ID.
		if (NetworkManager.isConnection() == false) {
			return;
		}

		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {

				try {
					sysNoticeIndex = 0;

					String data = RequestServerUtil.GetDataString("/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysnotice", true);

					if (!data.equals("-2000")) {
						JSONObject jsonObject =  new JSONObject(data);
						if (jsonObject.getInt("status") == 1) {
							sysNoticeArray = jsonObject.getJSONArray("data");
							if (sysNoticeArray.length() > 0) {
								sysNoticeHandler.sendEmptyMessage(1);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Chooses which header count setFolderheaderViewNum updates. This class only passes EssayNum.
	 *
	 * Selects which count the folder header shows. The book page passes BookNum.
	 *
	 * Selects which count setFolderheaderViewNum shows in the folder header.
	 *
	 * Selects which count the folder header shows next to the category name.
	 *
	 * This picks which count setFolderheaderViewNum refreshes. Ebook category changes always pass
	 * BookNum.
	 *
	 * 界面中各数字类型枚举 用于更换传参
	 */
	public enum enumShowUINum {
		EssayNum, LibraryNum, FolderNum, FollowUnReadNum, BookNum
	}

	//批量删除文章
	private void batchDeleteEssay() {

		try {

			final EssayCacheController controller = new EssayCacheController(userID);
			final StringBuilder ids = new StringBuilder();
			final StringBuilder builder1 = new StringBuilder();
			final List<EssayCacheModel> selectedList = new ArrayList<EssayCacheModel>();
			for (int i = 0; i < listItemMyEssay.size(); i++) {

				if (listItemMyEssay.get(i).isSelected()) {
					selectedList.add(listItemMyEssay.get(i));
					EssayCacheModel essayCacheModel = controller.getEssayCacheModel(listItemMyEssay.get(i).getEssayID());
					// The split uses the ID of the cached model. Positive IDs go into the server
					// delete request; zero or negative IDs never reach the server.
					if (essayCacheModel.getEssayID() > 0) {
						ids.append(essayCacheModel.getEssayID() + ",");
					} else {
						builder1.append(essayCacheModel.getEssayID() + ",");
					}
				}

			}

			if (builder1.length() > 0) {
				builder1.delete(builder1.length() - 1, builder1.length());
			}

			if (ids.length() > 0) {

				// Drops the trailing comma, so "12,15," becomes "12,15" before it is sent as
				// essayid.
				ids.delete(ids.length() - 1, ids.length());

				//发请求删除，成功后再从数据库中删除
				if (NetworkManager.isConnection()) {

					MyApplication.executeInThreadPool(new Runnable() {

						@Override
						public void run() {

							try {
								String data = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam
										+ "&op=deleteessay&essayid=" + String.valueOf(ids), true);
								// An empty or "-2000" response ends here without any message, and
								// the selection stays as it was.
								if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
									final JSONObject jsonObject = new JSONObject(data);
									final int status = jsonObject.getInt("status");
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												switch (status) {
												case 1:

													// On status 1 the selection and batch buttons are
													// reset at once. The database deletion and list
													// pruning follow later on a worker thread.
													for (int i = 0; i < listItemMyEssay.size(); i++) {
														listItemMyEssay.get(i).setSelected(false);
													}

													rlBatchDeleteArticle.setEnabled(false);
													rlBatchMoveArticle.setEnabled(false);
													rlPermissionManager.setEnabled(false);

													setBatchMoveArtChooseState(false);
													setBatchDeleteArtChooseState(false);
													setBatchPermissionChooseState(false);
													listItemAdapterEssay.notifyDataSetChanged();
													ShowTiShi("操作完成", 3 * 1000);

													MyApplication.executeInThreadPool(new Runnable() {

														@Override
														public void run() {

															try {

																String[] successessayids = null;
																String successessayid = jsonObject.getString("successessayid");
																final List<EssayCacheModel> listNeedDeleteDB = new ArrayList<EssayCacheModel>();

																if (!TextUtils.isEmpty(successessayid)) {

																	successessayids = successessayid.split(",");

																}

																// Only essays whose IDs come back in
																// "successessayid" are removed from the database,
																// plus every negative-ID essay. For example, if 12,
																// 15 and -3 are selected and the response is "12",
																// then 12 and -3 are deleted while 15 stays in the
																// list and the database.
																for (int i = 0; i < selectedList.size(); i++) {

																	if (successessayids != null) {

																		for (int j = 0; j < successessayids.length; j++) {
																			if (successessayids[j].equals("" + selectedList.get(i).getEssayID())) {
																				listNeedDeleteDB.add(selectedList.get(i));
																			}
																		}

																	}

																	if (selectedList.get(i).getEssayID() < 0) {
																		listNeedDeleteDB.add(selectedList.get(i));
																	}

																}

																if (listNeedDeleteDB.size() > 0) {
																	for (int i = 0; i < listNeedDeleteDB.size(); i++) {
																		controller.deleteEssayComplete("" + listNeedDeleteDB.get(i).getEssayID());
																	}

																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {

																			// Matches are collected first and removed
																			// afterwards, so listItemMyEssay is not changed
																			// while it is being iterated. Matching is by essay
																			// ID.
																			List<EssayCacheModel> list = new ArrayList<EssayCacheModel>();
																			for (int i = 0; i < listItemMyEssay.size(); i++) {

																				for (int j = 0; j < listNeedDeleteDB.size(); j++) {
																					if (listItemMyEssay.get(i).getEssayID() == listNeedDeleteDB.get(j).getEssayID()) {
																						list.add(listItemMyEssay.get(i));
																					}
																				}

																			}
																			if (list.size() > 0) {
																				listItemMyEssay.removeAll(list);
																				listItemAdapterEssay.notifyDataSetChanged();
																			}

																			// The essay count in the folder header is refreshed
																			// even when no visible row matched.
																			setFolderheaderViewNum(essayCategoryName, "", MyLibrary.enumShowUINum.EssayNum, essayCategoryID + "");

																			// When the last essay is gone, cancelList is called.
																			if (listItemMyEssay.size() == 0) {
																				cancelList();
																			}

																		}
																	});

																}

															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});

													break;

												// -100 is treated as a network failure.
												case -100:
													ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
													break;

												case 10001:

													// For 10001 the server's URL-encoded message is
													// decoded and shown.
													String message = URLDecoder.decode(jsonObject.getString("message"));
													ShowTiShi(message, 3 * 1000);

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

				} else {
					//网络连接不可用
					ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
				}

			} else {

				// No positive ID was selected, so the selection is cleared at once and only
				// negative-ID essays are deleted locally.
				for (int i = 0; i < listItemMyEssay.size(); i++) {
					listItemMyEssay.get(i).setSelected(false);
				}

				rlBatchDeleteArticle.setEnabled(false);
				rlBatchMoveArticle.setEnabled(false);
				rlPermissionManager.setEnabled(false);

				setBatchMoveArtChooseState(false);
				setBatchDeleteArtChooseState(false);
				setBatchPermissionChooseState(false);
				listItemAdapterEssay.notifyDataSetChanged();
				ShowTiShi("操作完成", 3 * 1000);

				MyApplication.executeInThreadPool(new Runnable() {

					@Override
					public void run() {


						try {

							final List<EssayCacheModel> listNeedDeleteDB = new ArrayList<EssayCacheModel>();

							for (int i = 0; i < selectedList.size(); i++) {

								if (selectedList.get(i).getEssayID() < 0) {
									listNeedDeleteDB.add(selectedList.get(i));
								}

							}

							if (listNeedDeleteDB.size() > 0) {
								for (int i = 0; i < listNeedDeleteDB.size(); i++) {
									controller.deleteEssayComplete("" + listNeedDeleteDB.get(i).getEssayID());
								}

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										List<EssayCacheModel> list = new ArrayList<EssayCacheModel>();
										for (int i = 0; i < listItemMyEssay.size(); i++) {

											for (int j = 0; j < listNeedDeleteDB.size(); j++) {
												if (listItemMyEssay.get(i).getEssayID() == listNeedDeleteDB.get(j).getEssayID()) {
													list.add(listItemMyEssay.get(i));
												}
											}

										}
										if (list.size() > 0) {
											listItemMyEssay.removeAll(list);
											listItemAdapterEssay.notifyDataSetChanged();
										}

										setFolderheaderViewNum(essayCategoryName, "", MyLibrary.enumShowUINum.EssayNum, essayCategoryID + "");

										if (listItemMyEssay.size() == 0) {
											cancelList();
										}

									}
								});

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


    /**
     * Applies the selection for top tab iType (1 to 4) to both copies of the tab bar, folder
     * header and offline button, so the two copies always match. Any other value only records the
     * tab and loads the user model; no view changes.
     */
    private void changeTabUI(int iType) {
        currentTabUIStyle = iType;
        // The model is loaded once and then reused. Later calls skip this while userInfoModel is
        // non-null, so a changed e-book count is seen only after changeToBook reloads it.
        if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
            if (userInfoModel == null) {
                if (userInfoController == null) {
                    userInfoController = new UserInfoController();
                }
                userInfoModel = userInfoController.getDataByUserID(userID);
            }
        }
        // Only the exact string "0" selects the day colours; any other value takes the night
        // branch.
        if (IsNightMode.equals("0")) {
            switch (iType) {

                case 1:
                    tvTabArt.setSelected(true);
                    tvTabArt1.setSelected(true);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);

                    // In day mode the two copies use different colours. The selected tab is
                    // 0xFFF6F6F6 in the plain view and 0xFF1E1E29 in its "1" twin. Unselected tabs
                    // are 0xFF717180 and 0xFFFFFFFF.
                    tvTabArt.setTextColor(0xFFF6F6F6);
                    tvTabArt1.setTextColor(0xFF1E1E29);
                    tvTabEssay.setTextColor(0xFF717180);
                    tvTabEssay1.setTextColor(0xFFFFFFFF);
                    tvTabFollow.setTextColor(0xFF717180);
                    tvTabFollow1.setTextColor(0xFFFFFFFF);
                    tvTabBook.setTextColor(0xFF717180);
                    tvTabBook1.setTextColor(0xFFFFFFFF);


                    // userID must be non-null here. For "0" the folder header is hidden on tabs 1
                    // and 2, but the offline buttons below are still shown.
                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }
                    ivFolderHeader.setImageResource(R.drawable.offline_mylib_press);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.offline_mylib_press);

                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(true);
                    tvTabEssay1.setSelected(true);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(0xFF717180);
                    tvTabArt1.setTextColor(0xFFFFFFFF);
                    tvTabEssay.setTextColor(0xFFF6F6F6);
                    tvTabEssay1.setTextColor(0xFF1E1E29);
                    tvTabFollow.setTextColor(0xFF717180);
                    tvTabFollow1.setTextColor(0xFFFFFFFF);
                    tvTabBook.setTextColor(0xFF717180);
                    tvTabBook1.setTextColor(0xFFFFFFFF);

                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }

                    // Tab 2 shows the full-screen folder icon in both header copies; tab 1 shows
                    // the offline icon instead.
                    ivFolderHeader.setImageResource(R.drawable.icon_folder_full_screen);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.icon_folder_full_screen);

                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(true);
                    rlTabFollow1.setSelected(true);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(0xFF717180);
                    tvTabArt1.setTextColor(0xFFFFFFFF);
                    tvTabEssay.setTextColor(0xFF717180);
                    tvTabEssay1.setTextColor(0xFFFFFFFF);
                    tvTabFollow.setTextColor(0xFFF6F6F6);
                    tvTabFollow1.setTextColor(0xFF1E1E29);
                    tvTabBook.setTextColor(0xFF717180);
                    tvTabBook1.setTextColor(0xFFFFFFFF);
                    // The follow tab always hides the folder header and both offline buttons,
                    // whoever is signed in.
                    layoutHeadFolderInner.setVisibility(View.GONE);
                    layoutFolderVirtualTop.setVisibility(View.GONE);
                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
                case 4://选择书籍
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(true);
                    tvTabBook1.setSelected(true);
                    tvTabArt.setTextColor(0xFF717180);
                    tvTabArt1.setTextColor(0xFFFFFFFF);
                    tvTabEssay.setTextColor(0xFF717180);
                    tvTabEssay1.setTextColor(0xFFFFFFFF);
                    tvTabFollow.setTextColor(0xFF717180);
                    tvTabFollow1.setTextColor(0xFFFFFFFF);
                    tvTabBook.setTextColor(0xFFF6F6F6);
                    tvTabBook1.setTextColor(0xFF1E1E29);

                    //显示或者隐藏我的文件夹模块
                    try {

                        // userInfoModel stays null for an empty userID or "0", because of the
                        // guard at the top, so those users never see the folder header on the book
                        // tab.
                        if (userInfoModel == null) {
                            layoutHeadFolderInner.setVisibility(View.GONE);
                            layoutFolderVirtualTop.setVisibility(View.GONE);
                        } else {
                            // A positive account-level count shows the header without querying
                            // categories.
                            if (userInfoModel.getEBookNum() == 0) {
                                //查看未分组数据是否空
                                MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                                // This branch runs only when the user's own e-book count is 0. The
                                // header then depends on the -1000 category alone: it is hidden
                                // when that category is null or empty, and shown otherwise.
                                MyEBookCategoryModel eBookCategoryModel = myEBookCategoryController.getData(-1000);
                                if (eBookCategoryModel == null || eBookCategoryModel.getEBookNum() == 0) {
                                    layoutHeadFolderInner.setVisibility(View.GONE);
                                    layoutFolderVirtualTop.setVisibility(View.GONE);
                                } else {
                                    layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                    layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                                }
                            } else {
                                layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // On any exception the folder header keeps whatever visibility the
                        // previous tab left and only the stack trace is logged. The offline
                        // buttons below are still hidden.
                        e.printStackTrace();
                    }

                    // The book tab never shows the offline buttons, whatever the folder-header
                    // outcome above.
                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
            }

        } else {
            switch (iType) {
                case 1:
                    tvTabArt.setSelected(true);
                    tvTabArt1.setSelected(true);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);


                    // In night mode both copies share one resource: text_tit_night for the
                    // selected tab and text_tip_night for the rest.
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tip_night));


                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }
                    ivFolderHeader.setImageResource(R.drawable.offline_mylib_press);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.offline_mylib_press);
                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(true);
                    tvTabEssay1.setSelected(true);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tip_night));

                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }
                    ivFolderHeader.setImageResource(R.drawable.icon_folder_full_screen);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.icon_folder_full_screen);
                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(true);
                    rlTabFollow1.setSelected(true);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    layoutHeadFolderInner.setVisibility(View.GONE);
                    layoutFolderVirtualTop.setVisibility(View.GONE);
                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
                case 4://选择书籍
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(true);
                    tvTabBook1.setSelected(true);
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tit_night));

                    //显示或者隐藏我的文件夹模块
                    try {

                        if (userInfoModel == null) {
                            layoutHeadFolderInner.setVisibility(View.GONE);
                            layoutFolderVirtualTop.setVisibility(View.GONE);
                        } else {
                            if (userInfoModel.getEBookNum() == 0) {
                                //查看未分组数据是否空
                                MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                                MyEBookCategoryModel eBookCategoryModel = myEBookCategoryController.getData(-1000);
                                if (eBookCategoryModel == null || eBookCategoryModel.getEBookNum() == 0) {
                                    layoutHeadFolderInner.setVisibility(View.GONE);
                                    layoutFolderVirtualTop.setVisibility(View.GONE);
                                } else {
                                    layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                    layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                                }
                            } else {
                                layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
            }

        }
    }



    /**
     * Switches the page to the e-book list. It records the category choice, picks the book
     * category to show, swaps the list adapter and loads the data on the thread pool.
     */
    private void changeToBook() {
        rlFolderBookType.setVisibility(View.VISIBLE);
        rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
        // The "-4" category is written under a per-user key, so the next visit for this userID can
        // restore the book tab.
        CategoryID = "-4";
        currentPage = "mylibrary";
        llHelpContainer.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);

        sh.WriteItem("lastCategoryID_" + userID, CategoryID);

        // userInfoController must already exist here. changeTabUI creates it only when userID is
        // non-empty and not "0".
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
        // Replaces the model cached by changeTabUI, so later book-tab calls see the current e-book
        // count instead of the first one loaded.
        this.userInfoModel = userInfoModel;
        // bookCategoryID defaults to 0 with the name "电子书". It switches to the -1000 category only
        // when the user has no e-books and that category holds at least one.
        if (userInfoModel == null) {
            bookCategoryID = 0;
            bookCategoryName = "电子书";
        } else {
            if (userInfoModel.getEBookNum() > 0) {
                bookCategoryID = 0;
                bookCategoryName = "电子书";
            } else {
                MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                MyEBookCategoryModel eBookCategoryModel = myEBookCategoryController.getData(-1000);
                if (eBookCategoryModel != null && eBookCategoryModel.getEBookNum() > 0) {
                    bookCategoryID = eBookCategoryModel.getCategoryID();
                    bookCategoryName = eBookCategoryModel.getCategoryName();
                } else {
                    bookCategoryID = 0;
                    bookCategoryName = "电子书";
                }
            }

        }


        // Unlike lastCategoryID above, this key has no userID suffix, so every account on the
        // device writes the same entry.
        sh.WriteItem("lastBookCategoryID", String.valueOf(bookCategoryID));


        // The refresh layout and recycler container are hidden so the ListView holding
        // myBookListAdapter is the only list on screen.
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        currentAdapterType = ADAPTER_TYPE_BOOK;
        // currentAdapterType is set to 4 before the adapter swap, matching tab value 4 in
        // changeTabUI.
        list.setAdapter(myBookListAdapter);

        // For userID "0" nothing is loaded and the empty-state panel is shown with its jump
        // button, while the manage bar is hidden. Every other user goes through initBookListData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userID.equals("0")) {
                    llNoData.setVisibility(View.VISIBLE);
                    txtFolderNoArtShow.setText("暂无电子书");
                    btnJump.setText("去看看");
                    btnJump.setVisibility(View.VISIBLE);
                    layout_rel_manage.setVisibility(View.GONE);
                } else {
                    initBookListData();
                }
            }
        });

        showRecentRead();//更新显示最近阅读
        // The header label is the category name chosen above, either "电子书" or the -1000 category's
        // own name.
        setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);
        showReturnTop(false);//隐藏返回顶部按钮
        ShowBottbar(true);//显示底部栏

    }

    public void showRecentRead() {
        if (userID.equals("0")) {
            return;
        }
        // A bookCategoryID of -1000 hides the recent-read strip and skips loading it entirely.
        if (bookCategoryID == -1000) {
            rlRecyclerView.setVisibility(View.GONE);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loads run on the thread pool and are serialized on the activity instance, so
                    // two overlapping calls cannot interleave while filling listRecentModels.
                    synchronized (getCurrInstance()) {
                        EBookRecentReadController eBookRecentReadController = new EBookRecentReadController(userID);
                        listRecentModels = eBookRecentReadController.getDataList(10);
                        if (listRecentModels.size() > 0) {
                            CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
                            EBookReadTimeController eBookReadTimeController = new EBookReadTimeController(userID);
                            for (int i = 0; i < listRecentModels.size(); i++) {
                                EBookRecentReadModel eBookRecentReadModel = listRecentModels.get(i);
                                // Displayed read time is the cached book's stored time plus the
                                // time counted by EBookReadTimeController. For example, 120 stored
                                // plus 30 counted shows 150; a book missing from the cache shows
                                // only the counted part and keeps no cover path.
                                long readTime = 0;
                                MyEBookModel myEBookModel = cacheMyEBookController.getData(eBookRecentReadModel.getProductID());
                                if (myEBookModel != null) {
                                    readTime += myEBookModel.getReadTime();
                                    eBookRecentReadModel.setImagePath(myEBookModel.getProductPhoto());
                                }
                                readTime += eBookReadTimeController.countTime(eBookRecentReadModel.getProductID());
                                eBookRecentReadModel.setReadTime(readTime);
                            }
                        }
                        // listRecentModels is a field written on the worker thread and read here
                        // on the UI thread, including later by the click listener through its
                        // position.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listRecentModels.size() > 0) {
                                    recentReadAdapter = new RecentReadAdapter(listRecentModels, getActivity());
                                    recentReadAdapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The book and its download record are looked up again
                                            // at click time; if either is gone, the click does
                                            // nothing.
                                            CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
                                            MyEBookModel myEBookModel = cacheMyEBookController.getData(listRecentModels.get(position).getProductID());
                                            if (myEBookModel == null) {
                                                return;
                                            }
                                            DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(myEBookModel.getProductID(), myEBookModel.getTrialType());
                                            if (downloadEpubModel == null) {
                                                return;
                                            }
                                            String localEpubUrl = downloadEpubModel.getLocalEpubUrl();
                                            File file = new File(localEpubUrl);
                                            // A local file that still exists opens directly in
                                            // FBReader. Otherwise the user is offered a
                                            // re-download, because the recorded path no longer
                                            // points to a file.
                                            if (file.exists()) {
                                                Intent intent = new Intent(getActivity(), FBReader.class);
                                                intent.putExtra("path", localEpubUrl);
                                                intent.putExtra("productID", myEBookModel.getProductID());
                                                intent.putExtra("productName", myEBookModel.getProductName());
                                                intent.putExtra("author", myEBookModel.getProductAuthor());
                                                intent.putExtra("bookPhoto", myEBookModel.getProductPhoto());
                                                intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                                                intent.putExtra("type", 2);
                                                intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                                                startActivity(intent);
                                            } else {
                                                downloadEpubTipDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onRightClick(String msg) {
                                                        // The re-download needs a connection and enough free
                                                        // storage; each failure shows its own message and
                                                        // leaves the record unchanged.
                                                        boolean isConnection = NetworkManager.isConnection();
                                                        if (!isConnection) {
                                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            return false;
                                                        }
                                                        if (!CacheUtility.hasEnoughMemory()) {
                                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机储存空间不足，请清理后重试", "我知道了");
                                                            return false;
                                                        }
                                                        // Both branches reset the record the same way:
                                                        // status 0, empty localEpubUrl, progress 0, download
                                                        // date now. They differ only in
                                                        // isAllowUnWifiDownload: 0 when started on WIFI, 1
                                                        // otherwise. The book is then moved to the front of
                                                        // the download queue.
                                                        if (NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                            myEBookModel.setDownloadStatus(0);
                                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 0), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                            myBookListAdapter.notifyDataSetChanged();
                                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                        } else {
                                                            myEBookModel.setDownloadStatus(0);
                                                            downloadEpubController.update(myEBookModel.getProductID(), myEBookModel.getTrialType(), new KeyValueModel("isAllowUnWifiDownload", 1), new KeyValueModel("downloadStatus", myEBookModel.getDownloadStatus()), new KeyValueModel("localEpubUrl", ""), new KeyValueModel("downloadDate", System.currentTimeMillis()), new KeyValueModel("downloadProgress", 0));
                                                            myBookListAdapter.notifyDataSetChanged();
                                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(myEBookModel.getProductID());
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLeftClick(String msg) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                downloadEpubTipDialog.setTitle("操作提示");
                                                downloadEpubTipDialog.setContentText1("文件丢失或损坏重新下载后阅读");
                                                // The mobile-data tip text is always built from the
                                                // product size; only its visibility depends on the
                                                // network.
                                                String s = "当前为移动网络，大约消耗" + FileUtil.formatFileSize1(myEBookModel.getProductSize()) + "流量";
                                                downloadEpubTipDialog.setTip(s);
                                                // Shown only when connected and not on WIFI.
                                                // changeDownloadEpubDialogTip applies the same rule
                                                // when the network changes, so keep the two
                                                // conditions identical.
                                                if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                                                    downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                                                } else {
                                                    downloadEpubTipDialog.setTipVisible(View.GONE);
                                                }
                                                downloadEpubTipDialog.getBtnDialogLeft().setTextColor(Color.BLACK);
                                                downloadEpubTipDialog.setRightText("重新下载").setTextColor(0xff07c160);
                                                downloadEpubTipDialog.show();
                                            }
                                        }
                                    });
                                    // A span count of 1 with horizontal orientation gives a single
                                    // scrolling row.
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                                    gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    // The tag marks that the decoration was already added. Without
                                    // it, every refresh would stack another decoration and widen
                                    // the gaps.
                                    if (recyclerView.getTag() == null) {
                                        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                                            @Override
                                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                                // Every item gets a 20dp left gap, and the last item
                                                // also gets a 20dp right gap. At a density of 2 that
                                                // is 40px on each side. The check reads the
                                                // recentReadAdapter field, so it follows whichever
                                                // adapter was set last.
                                                int widthPixels = DensityUtil.dip2px(getActivity(), 20);
                                                outRect.set(widthPixels, 0, parent.getChildAdapterPosition(view) == recentReadAdapter.getItemCount() - 1 ? widthPixels : 0, 0);
                                            }
                                        };
                                        recyclerView.addItemDecoration(itemDecoration);
                                        recyclerView.setTag(itemDecoration);
                                    }
                                    recyclerView.setAdapter(recentReadAdapter);
                                    rlRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    rlRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follow view uses CategoryID "-3" with adapter type 3. The essay view pairs "-2" with 2, and
     * all-articles pairs "" with 1, so keep each pair together.
     */
    private void changeToMyFollow() {
        rlFolderBookType.setVisibility(View.GONE);
        rlFolderBookTypeVirtual.setVisibility(View.GONE);
        CategoryID = "-3";
        currentPage = "mylibrary";
        currentAdapterType = ADAPTER_TYPE_FOLLOW;
        // The last category is stored per user under "lastCategoryID_" plus userID.
        sh.WriteItem("lastCategoryID_" + userID, CategoryID);
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        layout_rel_manage.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        llHelpContainer.setVisibility(View.GONE);
        initMyFollowData();
        setFolderheaderViewNum("我的关注", "-1", enumShowUINum.FollowUnReadNum, null);
        showReturnTop(false);
        ShowBottbar(true);
    }

    public void changeToEssay() {
        rlFolderBookType.setVisibility(View.GONE);
        rlFolderBookTypeVirtual.setVisibility(View.GONE);
        CategoryID = "-2";
        currentAdapterType = ADAPTER_TYPE_ESSAY;
        sh.WriteItem("lastCategoryID_" + userID, CategoryID);
        currentPage = "mylibrary";
        // Switching to essays always resets the essay folder to id 0, named "全部", before loading.
        essayCategoryID = 0;
        essayCategoryName = "全部";
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        // The adapter is attached before the background load, so the list shows the adapter's
        // current contents until the load posts a refresh.
        list.setAdapter(listItemAdapterEssay);
        llNoData.setVisibility(View.GONE);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // userID "0" takes the tourist path, which reads essays from the local database
                // only.
                if (userID.equals("0")) {
                    getTouristEssay();
                } else {
                    initEssayListData();
                }
            }
        });
        setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
        showReturnTop(false);
        ShowBottbar(true);
    }

    private void getTouristEssay() {
        try {
            getEssayFromDb();
            // Runs on a worker thread, so UI work is posted through handler. The list is refreshed
            // regardless, but tips and the manage button are shown only if the essay view is still
            // current.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listItemAdapterEssay.notifyDataSetChanged();
                    if (currentAdapterType != ADAPTER_TYPE_ESSAY) {
                        return;
                    }
                    runnableShowTips.run();
                    testShowManageBtn();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are printed and swallowed, so the caller continues with whatever folder data is
     * already stored.
     */
    private void syncEssayCategory() {
        try {
            new EssayFolderSynchronizeUtil(this.userID).synchronize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncEBookCategory() {
        try {
            new EBookFolderSynchronizeUtil(this.userID).synchronize(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeToAllArticle() {
        rlFolderBookType.setVisibility(View.GONE);
        rlFolderBookTypeVirtual.setVisibility(View.GONE);
        currentAdapterType = ADAPTER_TYPE_NORMAL;
        CategoryID = "";
        list.setAdapter(listItemAdapter);
        sh.WriteItem("lastCategoryID_" + userID, CategoryID);
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        currentPage = "mylibrary";
        SelectCategoryName = "全部";
        ChangeListData();
        setFolderheaderViewNum(SelectCategoryName, "", enumShowUINum.LibraryNum, null);
    }

    private void showMoreMenu() {
        try {
            layoutMoreMenu.setVisibility(View.VISIBLE);
            // For userID "0" the history, download, exit and divider rows are hidden. Wallet,
            // activity data and preference rows are hidden for every user.
            if (userID.equals("0")) {
                layoutReadHistory.setVisibility(View.GONE);
                layoutMyDownload.setVisibility(View.GONE);
                layoutMyWallet.setVisibility(View.GONE);
                layoutActivityData.setVisibility(View.GONE);
                layoutExit.setVisibility(View.GONE);
                divider7.setVisibility(View.GONE);
            } else {
                layoutReadHistory.setVisibility(View.VISIBLE);
                layoutMyDownload.setVisibility(View.VISIBLE);
                layoutMyWallet.setVisibility(View.GONE);
                layoutActivityData.setVisibility(View.GONE);
                layoutExit.setVisibility(View.VISIBLE);
                divider7.setVisibility(View.VISIBLE);
            }
            layoutPreference.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadRedNum() {
        MyBottomBarUtil.getInstance().init(layout_rel_bottbar, 0, getActivity());
    }

    private void registerNetworkChangeReceiver() {
        //BroadcastReceiver广播事件接收
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MLog.i(MobclickAgentPageNmae, "网络变化");
                setRedTip(true);
                changeDownloadEpubDialogTip();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //动态注册BroadcastReceiver
        registerReceiver(broadcastReceiver, filter);
    }

    private void changeDownloadEpubDialogTip() {
        try {
            // Only acts on a dialog that exists and is currently showing; otherwise there is
            // nothing to update.
            if (downloadEpubTipDialog != null && downloadEpubTipDialog.isShowing()) {
                if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    downloadEpubTipDialog.setTipVisible(View.VISIBLE);
                } else {
                    downloadEpubTipDialog.setTipVisible(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmIdentitySuccess() {
        // Has no effect until userInfoModel is loaded. When it is, marks the user valid and
        // refreshes the red tip.
        if (userInfoModel != null) {
            userInfoModel.setIsValid(1);
            setRedTip(true);
        }
    }

	/**
	 * 设置红条提示
	 */
	private void setRedTip(boolean asyn) {
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// In edit mode both copies of the bar stay hidden, whatever the network or
					// account state.
					if (isEditState) {
						layout_redTip.setVisibility(View.GONE);
						layout_redTip_1.setVisibility(View.GONE);
						return;
					}
					
					if(NetworkManager.isConnection())
					{	
						boolean isShow = false;
						int iType = 0;
						if(userInfoModel != null)
						{
							// The phone-verification tip comes first; the email tip is only
							// considered when that one is not shown.
							if(userInfoModel.getIsValid()==0)
							{
								isShow = bShowRedTipOfVerify(Calendar.getInstance());
								if(isShow)
								{
									txtNoNetWorkTip.setText("手机未验证无法公开分享文章和随笔");
									txtNoNetWorkTip_1.setText("手机未验证无法公开分享文章和随笔");
									MLog.d("cgredtiao","出身份验证红条");
									iType = 1;
								}
							}
							
							if(!isShow)
							{
								//是否存在邮箱红条
								if((userInfoModel.getEmail().equals("") && userInfoModel.getIsModifyEmail()==1)
								||(!userInfoModel.getEmail().equals("") && userInfoModel.getIsVerifyEmail()==0)){
									isShow = bShowRedTipOfEmail(Calendar.getInstance());	
									if(isShow){
										txtNoNetWorkTip.setText("你绑定的邮箱还未进行验证");
										txtNoNetWorkTip_1.setText("你绑定的邮箱还未进行验证");
										iType = 2;
										MLog.d("cgredtiao","出邮箱红条");
									}
								}
							}
							
						}
						else {
							layout_redTip.setVisibility(View.GONE);
							layout_redTip_1.setVisibility(View.GONE);
						}
						
						if(iType>0)
						{
							//小屏手机文字左对齐，其余居中
							
							((LinearLayout.LayoutParams)layout_redTip_content.getLayoutParams()).setMargins(DensityUtil.dip2px(getContext(), 5),0,0,0);
							LinearLayout.LayoutParams paramTemp = (LinearLayout.LayoutParams)layout_redTip_content_1.getLayoutParams();
							// Screens 480 px wide or less get left-aligned text and a right margin
							// on the second bar; wider screens center the text.
							if(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()<=480)
							{
								paramTemp.setMargins(DensityUtil.dip2px(getContext(), 5), 0, DensityUtil.dip2px(getContext(), 5), 0);
								txtNoNetWorkTip.setGravity(Gravity.LEFT);
								txtNoNetWorkTip_1.setGravity(Gravity.LEFT);
							}
							else {
								paramTemp.setMargins(DensityUtil.dip2px(getContext(), 5), 0, 0, 0);
								txtNoNetWorkTip.setGravity(Gravity.CENTER);
								txtNoNetWorkTip_1.setGravity(Gravity.CENTER);
							}
							
							layout_redTip_content.setGravity(Gravity.CENTER_VERTICAL);
							layout_redTip_content_1.setGravity(Gravity.CENTER_VERTICAL);
							
							tv_toValidate.setVisibility(View.VISIBLE);
							tv_toValidate_1.setVisibility(View.VISIBLE);
							layout_delete.setVisibility(View.VISIBLE);
							layout_delete_1.setVisibility(View.VISIBLE);
							// Copied to a final local so the click listeners below can read the
							// tip type.
							final int finalType = iType;
							OnClickListener onclickOfdlelete = new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									if(finalType==1)
									{
										//延迟验证提示
										Date nowDate = new Date();
										Calendar now = Calendar.getInstance();
										now.setTime(nowDate);
										// Dismissing stores a time 48 hours ahead, in
										// milliseconds, under a per-user key (for example,
										// dismissing at 10:00 stores 10:00 two days later).
										now.add(Calendar.HOUR, 24*2);
										sh.WriteItem("showredtipverify_"+userID, String.valueOf(now.getTimeInMillis()));
										
										layout_redTip.setVisibility(View.GONE);	
										layout_redTip_1.setVisibility(View.GONE);
										
										// Re-runs the check inline, since a click already runs on
										// the UI thread, so the email tip can take the place of
										// the dismissed one. Dismissing the email tip does not
										// re-run the check.
										setRedTip(false);
									}
									else if(finalType==2)
									{
										//延迟验证邮箱提示
										Date nowDate = new Date();
										Calendar now = Calendar.getInstance();
										now.setTime(nowDate);
										now.add(Calendar.HOUR, 24*2);
										sh.WriteItem("showredtipemail_"+userID, String.valueOf(now.getTimeInMillis()));
										
										layout_redTip.setVisibility(View.GONE);	
										layout_redTip_1.setVisibility(View.GONE);
										
									}																
								}
							};
							layout_delete.setOnClickListener(onclickOfdlelete);
							layout_delete_1.setOnClickListener(onclickOfdlelete);
							
							
							
							OnClickListener onclick = new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									if(finalType==1)
									{
										Intent intent=new Intent();						
										intent.setClass(getContext(), ConfirmIdentityNew.class);
										intent.putExtra("frompage", "mylibrary");
										startActivity(intent);
									}
									else if(finalType==2)
									{
										Intent intent=new Intent();												
										intent.setClass(getContext(), SafetySettingActivity.class);				
										startActivity(intent);
									}										
								}
							};
							tv_toValidate.setOnClickListener(onclick);
							tv_toValidate_1.setOnClickListener(onclick);
							
							// There are two copies of the bar. isDraging picks which one is
							// visible, and the other is always hidden.
							if(isDraging)
							{
								layout_redTip.setVisibility(View.GONE);	
								layout_redTip_1.setVisibility(View.VISIBLE);
							}
							else {
								layout_redTip.setVisibility(View.VISIBLE);	
								layout_redTip_1.setVisibility(View.GONE);
							}
						}
						else {
							layout_redTip.setVisibility(View.GONE);	
							layout_redTip_1.setVisibility(View.GONE);
						}
																							
					}
					else {
						
						// With no network, the bar shows only the offline text: the action and
						// close buttons are hidden and the margins reset.
						txtNoNetWorkTip.setText("当前无网络，请检查网络设置或稍后重试");
						txtNoNetWorkTip_1.setText("当前无网络，请检查网络设置或稍后重试");
						tv_toValidate.setVisibility(View.GONE);
						tv_toValidate_1.setVisibility(View.GONE);
						layout_delete.setVisibility(View.GONE);
						layout_delete_1.setVisibility(View.GONE);
						
						((LinearLayout.LayoutParams)layout_redTip_content.getLayoutParams()).setMargins(0,0,0,0);
						layout_redTip_content.setGravity(Gravity.CENTER);
						
						((LinearLayout.LayoutParams)layout_redTip_content_1.getLayoutParams()).setMargins(0,0,0,0);
						layout_redTip_content_1.setGravity(Gravity.CENTER);
						
						if(isDraging)
						{
							layout_redTip.setVisibility(View.GONE);	
							layout_redTip_1.setVisibility(View.VISIBLE);
						}
						else {
							layout_redTip.setVisibility(View.VISIBLE);	
							layout_redTip_1.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if(asyn)
		{
			handler.post(run);
		}
		else
		{
			run.run();
		}
		
	}
	

	
	@Override
	protected void onDestroy() {

		try {
			// Clears the static reference only when it still points to this instance, so
			// destroying an older instance does not clear a newer one.
			if (currMyLibrary == this) {
				currMyLibrary = null;
			}
			if (broadcastReceiver != null) {
				unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// EventBus unregistration runs after super.onDestroy and has its own try, so a failure
		// above cannot skip it.
		super.onDestroy();
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userInit() {

		try {

			// User info and the red tip are loaded on a pool thread. setRedTip is passed true
			// there so its UI work is posted to handler.
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					// 获取用户信息
					GetUserInfo(false);
					GetUserInfo(true);
					setRedTip(true);

					getUnReadFollowNum();

					}
			});

			loadRedNum();
			
			//OpenLog
			String OpenLogSvrTime = sh.ReadItem("OpenLogSvrTime_" + userID);
			// The open log is sent only when no server time is stored for this user, either null
			// or empty.
			if(OpenLogSvrTime==null||OpenLogSvrTime.equals(""))
			{
				//首次打开上传日志
				OpenLog();
			}
			
			//文件夹同步
			syncMyFolderUtil.SyncMyFolder(userID);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动整个初始化方法
	 */
	private void startInitForLoginReg() {

		try {
			layout_rel_loading.setVisibility(View.VISIBLE);
			if (currentPage.equals("folderlist")) {

				layout_rel_userinfo.setVisibility(View.GONE);

				setFolderheaderViewNum(SelectCategoryName,
						SelectCategoryArtNum, enumShowUINum.FolderNum,
						CategoryID);

				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
						+ MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn="
						+ dnPage;
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						initFolderListData();
					}

				});
			} else {

				layout_rel_userinfo.setVisibility(View.VISIBLE);
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid="
						+ MaxItemID + "&ot=0&dn=" + dnPage;

				MyApplication.executeInThreadPool(new Runnable() {
					// Both loads run in order on one worker thread, so initData starts only after
					// initDataForLoginReg returns.
					public void run() {
						MLog.d("cgcheckblue", "initDataForLoginReg");
						initDataForLoginReg();
						MLog.d("cgcheckblue", "initData");
						initData();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动整个初始化方法
	 */
	private void startInit() {
		try {
			if (currentPage.equals("folderlist")) {
				MLog.d("cgashx", "文件夹");
				setFolderheaderViewNum(SelectCategoryName,
						SelectCategoryArtNum, enumShowUINum.FolderNum,
						CategoryID);
				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
						+ MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn="
						+ dnPage;
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						initFolderListData();
					}
				});

			} else {
				MLog.d("cgashx", "全部");
				if(!isEditState)
				{
					layout_rel_userinfo.setVisibility(View.VISIBLE);
				}
				
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid="
						+ MaxItemID + "&ot=0&dn=" + dnPage;

				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						initData();
						// A null, empty or "0" userID counts as a guest. Message 1 is sent only
						// after initData has finished.
						if (userID == null || userID.equals("")
								|| userID.equals("0")) {
							// 游客
							handlerExist.sendEmptyMessage(1);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startInitForGuest() {
		try {
			layout_rel_loading.setVisibility(View.VISIBLE);
			initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid="
					+ MaxItemID + "&ot=0&dn=" + dnPage;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ChangeListData() {
		try {
			MLog.d("cgashx", "ChangeListData");

			// Switching is refused while a load or refresh is in progress, because the lists below
			// are cleared in place.
			if (isloadingData||isRefreshingData) {
				
				ShowTiShi("列表正在加载数据，请稍后...", 3000, true);
				return;
			}
			
			MLog.d("cgrequesturljson", "MylibrarySwitchDatatrue2");
			
			MylibrarySwitchData = true;
			arrayIsread.clear();
			arrayDelete.clear();
			arrayDown.clear();
			EditArticleTit.clear();
			listArrayItemID.clear();
			listHashMapIDS.clear();
			listItem.clear();
			listItemTempe.clear();
			// The adapter refresh is skipped while articles are being restored from a message.
			if(!isRestoreArtByMessage)
			{
				listItemAdapter.notifyDataSetChanged();
			}
			
			// The item-ID bounds are reset to "-1" before the new initial URL is built from
			// MaxItemID.
			setMinMaxItemID("-1", "-1", true);
			footerView.setVisibility(View.GONE);
			createFalseItemForShowArtTip(false);
			showViewPagerHelp(false);
			// Pull-down only, so loading more is turned off until the new data arrives.
			mPullRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			showReturnTop(false);

			// Only "0" selects the guest path here; other guest values go through startInit.
			if (userID.equals("0")) {
				startInitForGuest();
			} else {
				startInit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	//单独处理是否选中文件
	private void ChangeListItem()
	{
		try {
			
			for (int i = 0;i<listItem.size(); i++) {

				MyArticleModel model = listItem.get(i);
				
				if(arrDeleteArtID.size()>0)
				{
					boolean isSelected = false;
					for (int k = 0; k < arrDeleteArtID.size(); k++) {
						
						if(arrDeleteArtID.contains(Long.toString(model.getAid())))
						{
							isSelected = true;
							break;
						}
						
					}
					if(isSelected)
					{
						model.SetCheckFlag("1");
					}
					else {
						model.SetCheckFlag("0");
					}
				}
				else
				{
					model.SetCheckFlag("0");
				}
				
			}
			// The adapter is notified once, after every flag is set.
			listItemAdapter.notifyDataSetChanged();																			
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	private View headerView = null;

	
	/**
	 * Loads the profile from the server only when connected and isLoadData is true; otherwise it
	 * reads the local record. Any exception ends in a what=4 message that reports 0 articles and
	 * the cached download count.
	 */
	private void GetUserInfo(boolean isLoadData) {
		String curcache = "0";

		Message msg = new Message();

		try {

			curcache = cache.getMyLibrayDownArtNum();

			String walletstatus = null;
			int cgsyslogid = -1;
			int cgclasslogid = -1 ;
			JSONArray NAItemarray = null;
			String respond = "";
			boolean havesynclog = false ;

			if (NetworkManager.isConnection() && isLoadData)
			{

				String strURL = "/Ajax/User.ashx?" + CommClass.urlparam
						+ "&userType=my&op=ginf&reqType=java";
				respond = RequestServerUtil.GetDataString(strURL, true);
				MLog.d("cggetuserinfo", "1");
				if (respond != null && !respond.equals("-2000") && !respond.equals(""))
				{

					JSONObject countobj = new JSONObject(respond);

					NAItemarray = countobj.getJSONArray("NAItem");

					userInfoModel = UserInfoController
							.getUserInfoModel((JSONObject) NAItemarray.get(0));

					cgclasslogid = userInfoModel.getMyClassLogID();
					cgsyslogid =  countobj.getInt("syslogid");

					if(NAItemarray.getJSONObject(0).has("walletstatus")) {
						walletstatus = NAItemarray.getJSONObject(0).getString("walletstatus");
					}

					havesynclog = true ;
				}
				else {
					userInfoModel = userInfoController.getDataByUserID(userID);
				}
			}
			else
			{
				userInfoModel = userInfoController.getDataByUserID(userID);

			}

			if (userInfoModel != null)
			{
				String strUserName = userInfoModel.getNickName();

				String strUserArtNum = String.valueOf(userInfoModel
						.getArticleNum());
				String strUserCover = userInfoModel.getBackground();

				// 读完数据直接展现
				ItemSCUNN = strUserName ;
				msg.what = 1;
				// Both counts go through Integer.parseInt, so a non-numeric cache value throws and
				// lands in the catch block.
				msg.arg1 = Integer.parseInt(strUserArtNum);
				msg.arg2 = Integer.parseInt(curcache);
				// The header is shown before any cover download, so a slow download does not delay
				// the name and counts.
				handlershowheadImage.sendMessage(msg);
				MLog.d("cgcache1", "1");

				// 判断背景图是否需要下载到本地
				String imagename = strUserCover;
				// Only covers under the userimage host are cached locally, and an existing local
				// file is reused without downloading again.
				if (strUserCover.indexOf("http://") != -1)
				{
					MLog.d("cgcache1", "2");

					if (strUserCover
							.equals("http://pubimage.doclib.example/mobi/background.png"))
					{
						MLog.d("cgcache1", "4");
						// 什么都不用做
					}
					else if (strUserCover.indexOf("http://userimage") > -1)
					{
						MLog.d("cgcache1", "5");
						strUserCover = LocalStorageUtil.getPath(strUserCover,
								CacheUtility.CACHETYPE_LOCAL, 1, "");
						MLog.d("cgcache1", "6");
						File fFile = new File(strUserCover);
						if (!fFile.exists())
						{
							MLog.d("cgcache1", "7");
							fFile.createNewFile();
							RequestServerUtil.downloadFile(imagename, fFile,
									"");
							MLog.d("cgcache1", "8");
							// When the download leaves an empty file, the remote address is kept
							// for display and the empty file is left in place.
							if (fFile.length() == 0)
							{
								MLog.d("cgcache1", "9");
								// 不删除继续使用它
								strUserCover = imagename;
							}
						}

					}
					else
					{
						MLog.d("cgcache1", "10");
					}
				}
				else
				{
					MLog.d("cgcache1", "3");
				}


				MLog.d("cgcache1", strUserCover);

				respond.replace(imagename, strUserCover);
				userInfoModel.setBackground(strUserCover);

				// Order matters to the what=2 receiver: index 0 is the user head and index 1 is
				// the cover.
				ArrayList<String> arr = new ArrayList<String>(2);

				arr.add(userInfoModel.getUserHead());
				arr.add(strUserCover);

				//更新用户信息到数据

				userInfoController.updateUserInfoModel(userInfoModel, true);

				msg = new Message();
				msg.what = 2;
				msg.obj = arr;
				handlershowheadImage.sendMessage(msg);

				// Only a parsed server response sets havesynclog, so class sync never runs with
				// the -1 defaults.
				if (havesynclog) {
					ClassSynchronizeUtil.synClass(cgclasslogid, cgsyslogid, false, false);
				}

				// 钱包状态：0 检查是否显示钱包提示，1 记录已显示
				if (!TextUtils.isEmpty(walletstatus)) {
					if (walletstatus.equals("0")) {
						// checkShowWalletTip is posted to handler so that it runs there and not on
						// the calling thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								checkShowWalletTip(false);
							}
						});
					} else if (walletstatus.equals("1")) {
						sh.WriteItem("showWalletTip", "1");
					}
				}
			}

			// The buffer size is read only for a logged-in user. The local record is the fallback
			// when the server gave none.
			if (userID != null && !userID.equals("")
					&& !userID.equals("0"))
			{

				if (userInfoModel == null)
				{
					userInfoModel = userInfoController
							.getDataByUserID(userID);
				}


				iBufferSize  = userInfoModel.getBufferSize();

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			 msg = new Message();
			msg.what = 4;
			msg.arg1 =  Integer.parseInt(0+"");
			msg.arg2 =  Integer.parseInt(curcache);
			handlershowheadImage.sendMessage(msg);
		}
	}
	/**
	 * 更新我的库中的用户文章数量
	 */
	private void GetUserArtNum() {

		try {

			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						Message msg = new Message();
						int iArticleNum = -1;
						if (NetworkManager.isConnection())
						{

								// -1 marks "no count"; the database and header are updated only
								// when a real count came back.
								iArticleNum =  getFolderNumFormWeb(-1);
						}

						if(iArticleNum != -1){

							userInfoController.updateByUserID("articleNum", iArticleNum, userID);
							msg.what = 7;
							msg.arg1 = iArticleNum;
							handlershowheadImage.sendMessage(msg);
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

	/*
	 * 删除本地文件功能
	 */
	private void DeleteMyDownCache() {
		try {
			for (int i = 0; i < arrDeleteArtID.size(); i++) {
				CacheUtility.DeleteMyDownCacheByArtID(arrDeleteArtID.get(i));
				arrayIsread.remove(arrDeleteArtID.get(i));
			}
			// The handler is notified before the folder cleanup, so the UI update does not wait
			// for it.
			handlerDelete.sendEmptyMessage(4);
			LocalStorageUtil.Delete_DEL_FolderDir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/*
	 * 删除本地文件功能
	 */
	private void DeleteMyDownCache(String artIDs) {

		try {
			MLog.d("cgdelete","删除文章：" + artIDs);


			// Ids are comma separated and empty pieces are skipped, e.g. "12,,34" deletes only 12
			// and 34.
			String[] temp = artIDs.split(",");

			for (int i = 0; i < temp.length; i++) {
				if(temp[i] != null && !temp[i].toString().equals("")){
					MLog.d("cgdelete","删除缓存：" + artIDs);
					CacheUtility.DeleteMyDownCacheByArtID(temp[i].toString());
				}

			}

			LocalStorageUtil.Delete_DEL_FolderDir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/*
	 * 切换至编辑我的库状态
	 */
	private void editListData()
	{
		// The list must already have an adapter, and it is cast to HeaderViewListAdapter, so the
		// header view has to stay attached.
		if(list.getAdapter()==null)return;

		// isloadingData is set for the whole switch and cleared in finally, so DownListData
		// refuses to start while it runs.
		isloadingData = true;
		try
		{
			isEditState = true;
			//编辑状态隐藏红点
			setRedTip(false);
			rel_titlebarFourButtons.setVisibility(View.GONE);
			layout_rel_return.setVisibility(View.VISIBLE);
			tit_text.setText("");
			tit_text.setVisibility(View.VISIBLE);
			// A stored delete status of "1" keeps the pending delete ids and shows the loading
			// view; any other value starts with an empty selection.
			if (sh.ReadItem(("MyLibraryDeleteStatus")) != null
					&& sh.ReadItem(("MyLibraryDeleteStatus")).equals("1"))
			{
				if(layout_rel_loading != null)
				{
					layout_rel_loading.setVisibility(View.VISIBLE);
				}

			}
			else
			{
				arrDeleteArtID.clear();
			}
			ShowBottbar(false);
			layout_rel_userinfo.setVisibility(View.GONE);
			rlContainerHeaderFolder.setVisibility(View.GONE);
			llHelpContainer.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);

			// Remembers that the virtual folder was showing, so cancelList can restore it.
			if(layoutFolderVirtual.getVisibility() == View.VISIBLE){
				bDownloadFromVirtualFolder = true;
				layoutFolderVirtual.setVisibility(View.GONE);
			}

			rlDownloadArticle.setVisibility(View.GONE);
			layout_line_delete.setVisibility(View.VISIBLE);

			// Edit mode applies to whichever adapter is wrapped: articles get per-item flags,
			// essays get one adapter-wide flag.
			if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapter)
			{
				tit_text.setText("管理文章");
				for (int i = 0; i < listItem.size(); i++)
	            {
					MyArticleModel mia = listItem.get(i);
					mia.setShowDown(false);
					mia.SetIsEditState(true);
					mia.SetCheckFlag("0");
					listItem.set(i, mia);
	            }
				listItemAdapter.notifyDataSetChanged();
			}
			else if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapterEssay)
			{
				tit_text.setText("管理随笔");
				listItemAdapterEssay.setEdit(true);

				listItemAdapterEssay.notifyDataSetChanged();
			}
			// 移动文章与权限管理只对登录用户显示
			if(userID.equals("0")){
				rlBatchMoveArticle.setVisibility(View.GONE);
				rlPermissionManager.setVisibility(View.GONE);
			}else{
				rlBatchMoveArticle.setVisibility(View.VISIBLE);
				rlPermissionManager.setVisibility(View.VISIBLE);
			}

			//批量删除文章要在所有人的管理全面显示
			rlBatchDeleteArticle.setVisibility(View.VISIBLE);
			//先取消选择的文章数目--移动
			//先取消选择的文章数目--权限管理
			//先取消选择的文章数目--删除
			rlBatchMoveArticle.setEnabled(false);
			// All batch buttons start disabled until items are chosen.
			setBatchMoveArtChooseState(false);
			rlPermissionManager.setEnabled(false);
			setBatchPermissionChooseState(false);

			rlBatchDeleteArticle.setEnabled(false);
			setBatchDeleteArtChooseState(false);

			if (!userID.equals("0"))
			{
				if (!judgeUserIsVerify())
				{
					// 未认证用户的权限管理按钮打上标记
					rlPermissionManager.setTag("notVerify");
				}
				else
				{
					rlPermissionManager.setTag(null);
				}
			}


			//如果滚动的高为0则需要回到顶部
			if(scrolledY==0)
			{
				list.setSelectionFromTop(0, 0);
				list.setSelection(0);
			}

			// The list status is "1" for guests and "2" for logged-in users.
			if(userID.equals("0"))
			{
				sh.WriteItem("mylibraryliststatus", "1");
			}
			else
			{
				sh.WriteItem("mylibraryliststatus","2" );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}

	}

	/**
	 * 从编辑状态切换到浏览状态
	 */
	private void cancelList()
	{
		isloadingData = true;
		try
		{


			sh.WriteItem("mylibraryliststatus", "1");

			isEditState = false;
			// Pending delete ids survive leaving edit mode while the delete status is "1".
			if (sh.ReadItem(("MyLibraryDeleteStatus")) == null
					|| !sh.ReadItem(("MyLibraryDeleteStatus")).equals("1"))
			{
				arrDeleteArtID.clear();
			}
			layout_rel_return.setVisibility(View.GONE);
			tit_text.setText("");
			tit_text.setVisibility(View.GONE);
			rlContainerHeaderFolder.setVisibility(View.VISIBLE);
			layout_rel_userinfo.setVisibility(View.VISIBLE);

			if (!userID.equals("0"))
			{
				rlContainerHeaderFolder.setVisibility(View.VISIBLE);
			}

			headerView.setVisibility(View.VISIBLE);
			if(bDownloadFromVirtualFolder){
				layoutFolderVirtual.setVisibility(View.VISIBLE);
				bDownloadFromVirtualFolder = false;
			}
			//下载文章按钮
			if (IsNightMode.equals("0"))
			{
				txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
				imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
			}
			else
			{
				txtDownloadArticle.setTextColor(
						getResources().getColor(R.color.text_other_night));
				imgDownloadArticle.setImageResource(R.drawable.ic_choose_download
						);
			}

			setBatchMoveArtChooseState(false);
			setBatchDeleteArtChooseState(false);
			layout_line_delete.setVisibility(View.GONE);


			rlBatchDeleteArticle.setVisibility(View.GONE);
			rlDownloadArticle.setVisibility(View.GONE);
			layout_line_button.setVisibility(View.VISIBLE);
			rel_titlebarFourButtons.setVisibility(View.VISIBLE);
			ShowBottbar(true);
			// Exit the edit state on each item so that rows return to browse layout with nothing
			// checked.
			if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapter)
			{
				for (int i = 0; i < listItem.size(); i++)
	            {
					MyArticleModel mia = listItem.get(i);
					mia.setShowDown(false);
					mia.SetIsEditState(false);
					mia.SetCheckFlag("0");
					listItem.set(i, mia);
	            }
				listItemAdapter.notifyDataSetChanged();
			}
			else if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapterEssay)
			{
				listItemAdapterEssay.setEdit(false);
				for (int i = 0; i < listItemMyEssay.size(); i++){
					listItemMyEssay.get(i).setSelected(false);
				}
				this.listItemAdapterEssay.notifyDataSetChanged();
				// An empty essay list gets message 2 so the empty state is shown again.
				if(listItemMyEssay.size()==0) handlerMyEssay.sendEmptyMessage(2);
			}
			setRedTip(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}
	}

	/**
	 * 切换至选择下载文章状态
	 */
	private void DownListData() {

		// A running mode switch blocks this one; the user sees a 3-second notice instead.
		if (isloadingData)
		{
			ShowTiShi("正在加载数据,请稍后", 3000, true);
			return;
		}
		isloadingData = true;
		try {
			isEditState = true;
			setRedTip(false);
			// 从编辑状态进入到下载状态
			arrayDown.clear();
			sh.WriteItem("mylibraryliststatus", "2");

			rel_titlebarFourButtons.setVisibility(View.GONE);
			rlContainerHeaderFolder.setVisibility(View.GONE);
			llHelpContainer.setVisibility(View.GONE);
			layout_rel_userinfo.setVisibility(View.GONE);

			headerView.setVisibility(View.GONE);

			if(layoutFolderVirtual.getVisibility() == View.VISIBLE){
				bDownloadFromVirtualFolder = true;
				layoutFolderVirtual.setVisibility(View.GONE);
			}

			layout_rel_return.setVisibility(View.VISIBLE);
			rlBatchDeleteArticle.setVisibility(View.GONE);
			rlBatchMoveArticle.setVisibility(View.GONE);
			rlPermissionManager.setVisibility(View.GONE);
			rlDownloadArticle.setVisibility(View.VISIBLE);
			layout_line_delete.setVisibility(View.VISIBLE);
			tit_text.setText("选择需要下载的文章");
			tit_text.setVisibility(View.VISIBLE);

			// This pass sets only article items, whatever adapter the list is showing.
			for (int i = 0; i < listItem.size(); i++)
            {
				MyArticleModel mia = listItem.get(i);
				mia.setShowDown(true);
				mia.SetIsEditState(true);
				mia.SetCheckFlag("0");
				listItem.set(i, mia);
            }
			listItemAdapter.notifyDataSetChanged();

			ShowBottbar(false);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}

	}

	/**
	 * 未设置下载提示且非游客时，检查下载状态
	 * @param bFlag
	 */
	public void WriteShowMylibraryMenuValue(boolean bFlag){

		try {
			if ((sh.ReadItem("showdowntip") == null || sh.ReadItem(
					"showdowntip").equals(""))
					&& !userID.equals("0"))
			{
				WriteShowDownLoadTipValue(false);
			}
		} catch (Exception e) {

		}

	}
	/**
	 * 读取我的库下载状态
	 * 
	 * @param isShow
	 *            是否显示
	 */
	private void WriteShowDownLoadTipValue(boolean isShow) {
		// Does nothing when isShow is true.
		if(isShow)return;
		try {
			String strDataString = sh.ReadItem("MyLibraryDownStatus");
			MLog.i("MyLibraryDownStatus", "MyLibraryDownStatus:"
					+ strDataString);
			if (strDataString != null && !strDataString.equals("") && strDataString != null) {
				strDataString.equals("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Applies the day or night look to every view on this screen. "0" selects day, and any other
	 * value selects night. The order is super first, then the per-theme branch, then the tab
	 * restyle, the adapter refresh and the open dialog. All views not guarded by a null check must
	 * already be bound before this runs.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode)
	{
		// One try block covers the whole body. A failure at any step leaves the earlier steps
		// applied and skips the rest, including the tab restyle and the adapter refresh at the
		// end.
		try
		{
			// The base class is styled first, so any value set below for the same view takes
			// precedence.
			super.setResourceByIsNightMode(IsNightMode);
			
			
			setTabBottomStyle(0);
			
			// A null IsNightMode throws here. Only the base class styling and the call above will
			// have been applied.
			if (IsNightMode.equals("0"))
			{
				for (int i = 0; i < imgDegrees.length; i++)
				{
					imgDegrees[i].setAlpha((float) 1);
				}

				// The overlay view is hidden in day mode and shown in night mode.
				viewNightMode.setVisibility(View.GONE);
				
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				layout_line_delete.setBackgroundColor(0xfff9f9f9);
				// The avatar is replaced only when userID is "0". Any other user keeps the head
				// image already loaded.
				if (userID.equals("0"))
				{
					imageUserHead.setImageResource(R.drawable.ic_head_default);
				}
				
				imgReturnTop.setBackgroundResource(R.drawable.btn_mylib_return_top);
				
				layoutFolderVirtualTop.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg);
				layoutFolderVirtual.setBackgroundColor(Color.parseColor("#efeff4"));
				layoutFolder.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg);
				imgFloderVirtual.setAlpha(1.0f);
				imgFloder.setAlpha(1.0f);
				txtFolderName.setTextColor(getResources().getColor(R.color.color_txt_type_3));
				txtFolderNameVirtual.setTextColor(getResources().getColor(R.color.color_txt_type_3));
				
				list.setBackgroundColor(Color.parseColor("#efeff4"));
				
				// The batch action icons and texts switch to their active variants as soon as at
				// least one ID is in arrDeleteArtID. An empty list gives the grey variants.
				if(arrDeleteArtID.size() > 0)
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
					
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#333333"));
					txtBatchMoveArticle.setTextColor(Color.parseColor("#333333"));
					
					txtDownloadArticle.setTextColor(Color.parseColor("#333333"));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked);
					
					// With ids selected, the permission entry looks active when the category value
					// is null or "1". Any other non-null value gives the inactive look.
					String IsVisiable = cache.GetCategoryIsVisiable(CategoryID);
					if (IsVisiable != null&&!IsVisiable.equals("1"))
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
						txtPermissionManager.setTextColor(Color.parseColor("#999999"));
					}
					else
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked);
						txtPermissionManager.setTextColor(Color.parseColor("#333333"));
					}
					
				}
				else
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete);
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
					
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#999999"));
					txtBatchMoveArticle.setTextColor(Color.parseColor("#999999"));
					txtPermissionManager.setTextColor(Color.parseColor("#999999"));
					
					txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
				}

				// The pull-to-refresh list and the footer views may not exist yet, so they are
				// checked for null. Every other view is assumed to be bound.
				if(mPullRefreshListView!=null)
					mPullRefreshListView.setBackgroundColor(0xfff5f5f5);
				
				imageuser_bg.setVisibility(View.INVISIBLE);
				imageUserHead.setBackgroundResource(R.drawable.shape_treeparty);
				btn_Edit.setTextColor(Color.parseColor("#000000"));
				
				imgWriteMenuTop.setBackgroundResource(R.drawable.write_menu_top);
				layoutWriteMenuSub.setBackgroundResource(R.drawable.write_menu_bg);
				layoutMoreMenuSub.setBackgroundResource(R.drawable.shape_mylib_more_menu_bg);
				txtWriteArticle.setTextColor(Color.parseColor("#ffffff"));
				txtWriteEssay.setTextColor(Color.parseColor("#ffffff"));
				
				imgGender.setAlpha(1.0f);

				txtReadHistory.setTextColor(Color.parseColor("#ffffff"));
				txtMyDownload.setTextColor(Color.parseColor("#ffffff"));
				txtUsingHelp.setTextColor(Color.parseColor("#ffffff"));
				txtFeedBack.setTextColor(Color.parseColor("#ffffff"));
				txtExit.setTextColor(Color.parseColor("#ffffff"));

				imgMoreMenuTop.setBackgroundResource(R.drawable.write_menu_top);
				// Dividers are removed in both themes, so switching theme never brings the list's
				// own divider back.
				list.setDivider(null);
				list.setDividerHeight(0);
				
				if (this.footerView != null)
					this.footerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
				if (this.footertxtloading != null)
					this.footertxtloading.setTextColor(MyApplication.getMyApplication()
							.getResources().getColor(R.color.btn_button_text));
				
				layoutNoNetWorkTip.setBackgroundColor(0xffffe5e5);
				layoutNoNetWorkTip_1.setBackgroundColor(0xffffe5e5);
				
				llTab1.setBackgroundColor(0xff2b2c30);
				txtPreference.setTextColor(Color.parseColor("#FFFFFFFF"));
				btnPreference.setAlpha(1.0f);
				btnSend.setBackgroundResource(R.drawable.shape_essaypage_btn_send);
				btnSend.setTextColor(Color.parseColor("#000000"));
				txtHorizontalLineEmoji.setBackgroundColor(Color.parseColor("#dddddd"));
				editTextReply.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				editTextReply.setTextColor(Color.parseColor("#000000"));
				layoutInput.setBackgroundColor(Color.parseColor("#ffffff"));
				
				ivMyWallet.setAlpha(1.0f);
				ivActivityData.setAlpha(1.0f);
				
				tvMyWallet.setTextColor(Color.parseColor("#ffffff"));
				tvActivityData.setTextColor(Color.parseColor("#ffffff"));
				
				
				divider1.setBackgroundColor(0xff666666);
				divider2.setBackgroundColor(0xff666666);
				divider3.setBackgroundColor(0xff666666);
				divider4.setBackgroundColor(0xff666666);
				divider5.setBackgroundColor(0xff666666);
				divider6.setBackgroundColor(0xff666666);
				divider7.setBackgroundColor(0xff666666);
				
				txtLoginTip.setTextColor(Color.WHITE);	
				
				tvTabArt.setBackgroundResource(R.drawable.selector_library_tab_left);
				tvTabArt1.setBackgroundResource(R.drawable.selector_library_tab_left_virtual);
				
				// The book tab takes the center shape while the follow tab is visible and the
				// right-end shape when it is not. This keeps the rounded edge on the last visible
				// tab.
				if(rlTabFollow.getVisibility()==View.VISIBLE){
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
				}
				else{
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
				}

				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
		
				// The follow tab always takes the right-end shape. It is only styled here, and its
				// visibility is not changed.
				rlTabFollow.setBackgroundResource(R.drawable.selector_library_tab_right);
				rlTabFollow1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
				
				vDividerHeader.setBackgroundColor(0xffd8d8d8);
				
				llHelpContainer.setBackgroundColor(Color.WHITE);
				tvHelpArticleTitle.setTextColor(0xff333333);
				tvHelpArticleTip1.setTextColor(0xff8e8e93);
				tvHelpArticleTip2.setTextColor(0xff8e8e93);
				tvHelpArticleTip3.setTextColor(0xff8e8e93);

                tvHelpEssayTitle.setTextColor(0xff333333);
                tvHelpEssayTip1.setTextColor(0xff8e8e93);
                tvHelpEssayTip2.setTextColor(0xff8e8e93);
                tvHelpEssayTip3.setTextColor(0xff8e8e93);

				llNoData.setBackgroundColor(0xffffffff);
				txtFolderNoArtShow.setTextColor(Color.parseColor("#999999"));

				layoutRelRefresh.setBackgroundColor(0xffffffff);
				txtTryRefresh.setTextColor(0xffaaa7a7);
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);

                rlRecyclerView.setBackgroundColor(0xffffffff);
				
				btn_message.setBackgroundResource(R.drawable.ic_my_lib_message);
				btn_SearchMylib.setBackgroundResource(R.drawable.mylib_search);
				btn_help.setBackgroundResource(R.drawable.ic_my_lib_more);
				
			}
			else
			{
				for (int i = 0; i < imgDegrees.length; i++)
				{
					imgDegrees[i].setAlpha((float) 1);
				}

				// The night branch uses color resources where the day branch uses literal ARGB
				// values. setBackgroundResource is used with R.color ids for that reason.
				viewNightMode.setVisibility(View.VISIBLE);

				tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
				layout_line_delete.setBackgroundResource(R.color.bg_level_2_night);
				if (userID.equals("0"))
				{
					imageUserHead.setImageResource(R.drawable.touxiang_1);
				}
				
				
				layoutFolderVirtualTop.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg_1);
				layoutFolderVirtual.setBackgroundResource(R.color.bg_level_1_night);
				layoutFolder.setBackgroundResource(R.drawable.shape_layout_mylib_folder_bg_1);
				// Folder icons are dimmed to 40% opacity at night and restored to full opacity in
				// the day branch.
				imgFloderVirtual.setAlpha((float) 0.4);
				imgFloder.setAlpha((float) 0.4);
				txtFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFolderNameVirtual.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				imgReturnTop.setBackgroundResource(R.drawable.btn_mylib_return_top_1);
				
				// This has the same selection rule as the day branch, with the night variants of
				// the same drawables.
				if(arrDeleteArtID.size() > 0)
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked_1);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
					
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
					
					txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_checked_1);
					
					String IsVisiable = cache.GetCategoryIsVisiable(CategoryID);
					// A null value or "1" gives the checked permission icon, and any other value
					// gives the plain one. This matches the day branch.
					if (IsVisiable != null&&!IsVisiable.equals("1"))
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
						txtPermissionManager.setTextColor(getResources().getColor(R.color.text_tit_night));
					}
					else
					{
						imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked_1);
						txtPermissionManager.setTextColor(getResources().getColor(R.color.text_other_night));
					}
					
				}
				else
				{
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_1);
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_1);
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
					
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_other_night));
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_other_night));
					txtPermissionManager.setTextColor(getResources().getColor(R.color.text_other_night));
					
					txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_other_night));
					imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
				}
				
				
				txtReadHistory.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtMyDownload.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtUsingHelp.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtFeedBack.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtExit.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				imgMoreMenuTop.setBackgroundResource(R.drawable.write_menu_top_1);
				
				btn_Edit.setTextColor(getResources().getColor(R.color.text_tit_night));
				imageuser_bg.setVisibility(View.VISIBLE);
				imageUserHead.setBackgroundResource(R.drawable.shape_treeparty_1);
				
				imgWriteMenuTop.setBackgroundResource(R.drawable.write_menu_top_1);
				layoutWriteMenuSub.setBackgroundResource(R.drawable.write_menu_bg_1);
				layoutMoreMenuSub.setBackgroundResource(R.drawable.shape_mylib_more_menu_bg_1);
				txtWriteArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtWriteEssay.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				// The gender icon is dimmed at night. The day branch restores it to full opacity.
				imgGender.setAlpha(0.4f);
				
				tvMyWallet.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvActivityData.setTextColor(getResources().getColor(R.color.text_tit_night));

				
				divider1.setBackgroundResource(R.color.line_night);
				divider2.setBackgroundResource(R.color.line_night);
				divider3.setBackgroundResource(R.color.line_night);
				divider4.setBackgroundResource(R.color.line_night);
				divider5.setBackgroundResource(R.color.line_night);
				divider6.setBackgroundResource(R.color.line_night);
				divider7.setBackgroundResource(R.color.line_night);
				
				// At night the main tabs and the mirrored "1" tabs share the same selector. In day
				// mode the mirrored tabs use separate "_virtual" drawables.
				tvTabArt.setBackgroundResource(R.drawable.selector_library_tab_left_1);
				tvTabArt1.setBackgroundResource(R.drawable.selector_library_tab_left_1);
				
				// This is the same rule as in day mode: the right-end shape goes on the book tab
				// only while the follow tab is hidden.
				if(rlTabFollow.getVisibility()==View.VISIBLE){
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center_1);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				}
				else{
					tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right_1);
					tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				}

				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
		
				rlTabFollow.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				rlTabFollow1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				
				vDividerHeader.setBackgroundResource(R.color.line_night);

				// This applies the same null guards as the day branch, for views that may not have
				// been created yet.
				if(mPullRefreshListView!=null)
					mPullRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
				list.setBackgroundResource(R.color.bg_level_1_night);
				layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
				list.setDivider(null);
				list.setDividerHeight(0);
				if (this.footerView != null)
					this.footerView.setBackgroundResource(R.color.bg_level_1_night);
				if (this.footertxtloading != null)
					this.footertxtloading.setTextColor(getResources().getColor(
							R.color.text_other_night));

				layoutNoNetWorkTip.setBackgroundColor(0xffd2bdbe);
				layoutNoNetWorkTip_1.setBackgroundColor(0xffd2bdbe);
				
				
				llTab1.setBackgroundResource(R.color.bg_level_1_night);
				txtPreference.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				btnSend.setBackgroundResource(R.drawable.shape_essaypage_btn_send_1);
				btnSend.setTextColor(getResources().getColor(R.color.text_tit_night));
				
				txtHorizontalLineEmoji.setBackgroundResource(R.color.line_night);
				editTextReply.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				editTextReply.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutInput.setBackgroundResource(R.color.bg_level_2_night);
				
				llHelpContainer.setBackgroundResource(R.color.bg_level_3_night);

				tvHelpArticleTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvHelpArticleTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpArticleTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpArticleTip3.setTextColor(getResources().getColor(R.color.text_tip_night));

				tvHelpEssayTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvHelpEssayTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpEssayTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelpEssayTip3.setTextColor(getResources().getColor(R.color.text_tip_night));

				llNoData.setBackgroundResource(R.color.bg_level_3_night);
				txtFolderNoArtShow.setTextColor(getResources().getColor(R.color.text_tit_night));

				layoutRelRefresh.setBackgroundResource(R.color.bg_level_3_night);
				txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

                rlRecyclerView.setBackgroundResource(R.color.bg_level_3_night);
                
				btn_message.setBackgroundResource(R.drawable.ic_my_lib_message_1);
				btn_SearchMylib.setBackgroundResource(R.drawable.mylib_search_1);
				btn_help.setBackgroundResource(R.drawable.ic_my_lib_more_1);
			}
			
			// re-apply the styling of the currently selected tab
			if(tvTabArt.isSelected()){
				// The tab backgrounds were reset above, so the selected tab is styled again. The
				// checks run in the order article, essay, follow, book, and only the first
				// selected one is applied. If none is selected, no tab is restyled.
				changeTabUI(1);
			}
			else if(tvTabEssay.isSelected()){
				changeTabUI(2);
			}
			else if(tvTabFollow.isSelected()){
				changeTabUI(3);
			}
			else if(tvTabBook.isSelected()){
				changeTabUI(4);
			}
			
			// Rows already on screen keep their old colors until they are bound again. Every
			// existing adapter is refreshed so its rows pick up the new theme. An adapter that has
			// not been created yet is skipped.
			if(listItemAdapter!=null) listItemAdapter.notifyDataSetChanged();
			if(listItemAdapterEssay!=null) listItemAdapterEssay.notifyDataSetChanged();
			if(listItemAdapterFollow!=null) listItemAdapterFollow.notifyDataSetChanged();
			if(myBookListAdapter!=null) myBookListAdapter.notifyDataSetChanged();
			if(recentReadAdapter!=null) recentReadAdapter.notifyDataSetChanged();
			
			// Only a dialog that is currently showing is restyled. One created later has to take
			// the theme itself.
			if(dialogChoosePermission!=null && dialogChoosePermission.isShowing()){
				dialogChoosePermission.setDialogIsNightMode();
			}

		} catch (Exception ex) {
			// The error is only printed, so the screen can end up partly styled.
			ex.printStackTrace();
		}
	}

    /**
     * Enables or disables the edit, return and search controls together. An exception from a view
     * that is not yet bound is logged and not rethrown.
     */
    private void setButtonEnable(boolean enable) {
        try {
            btn_Edit.setEnabled(enable);
            layout_rel_return.setEnabled(enable);
            btn_SearchMylib.setEnabled(enable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //销毁页面
    public void ClosePage() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key. Each branch below handles one back press and stops
        // at the first overlay or state it finds.
        if (keyCode == 4) {
            try {
                // The title is hidden on every back press, even when the press only closes a menu.
                tit_text.setVisibility(View.GONE);
                // Restores the virtual folder layout hidden during a download started from it.
                // This runs before the menu checks, so it happens even when the press only closes
                // a menu.
                if (bDownloadFromVirtualFolder) {
                    bDownloadFromVirtualFolder = false;
                    layoutFolderVirtual.setVisibility(View.VISIBLE);
                }
                // An open write or more menu is closed first, and the press ends there without any
                // exit prompt.
                if (layoutWriteMenu != null && layoutWriteMenu.getVisibility() == View.VISIBLE) {
                    layoutWriteMenu.setVisibility(View.GONE);
                    return false;
                }
                if (layoutMoreMenu != null && layoutMoreMenu.getVisibility() == View.VISIBLE) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    return false;
                }
                // Outside edit state the back key means leaving the page. In edit state it leaves
                // edit mode instead.
                if (!isEditState) {
                    String message = "";
                    //sql状态为正在下载文章，退出后停止
                    String DownStatus = sh.ReadItem("MyLibraryDownStatus");
                    if (DownStatus != null) {
                        if (DownStatus.equals("1")) {
                            message = "检测到你正在进行文章离线操作，退出后会停止操作，确定要退出吗";
                        } else {
                            message = "确定要退出吗";
                        }
                    } else {
                        message = "确定要退出吗";
                    }
                    ChoiceDialog myDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String tag) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String tag) {
                            closePageForce();
                            //下载文章服务,离线图片服务结束
                            DownloadDocumentManager.getInstance().checkAndStop();
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }
                    });
                    // Idle case: no dialog is shown. The download manager may take over the press
                    // first. If it returns true, its runnable later closes the page and stops
                    // downloads.
                    if (message.equals("确定要退出吗")) {
                        if (DownloadDocumentManager.getInstance().toBackground(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                closePageForce();
                                //下载文章服务,离线图片服务结束
                                DownloadDocumentManager.getInstance().stopDownload(null);
                            }
                        })) {
                            return true;
                        } else if (System.currentTimeMillis() - this.lastClickBackTime > 2000L) {
                            ShowTiShi("再按一次返回键退出", 3000, true);
                            this.lastClickBackTime = System.currentTimeMillis();
                        } else {
                            this.ClosePage();
                        }
                        return true;
                    }
                    // This point is reached only when a download is running, so the dialog warns
                    // that leaving stops it.
                    myDialog.getTxtDialogTit().setGravity(Gravity.LEFT);

                    myDialog.getTxtDialogTit().setText(message);
                    myDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                        @Override
                        public void onKeyBackDeal() {
                        }
                    });
                    // A visible notify frame takes priority. It is hidden and the dialog is not
                    // shown on this press.
                    if (frameNotify.getVisibility() == View.VISIBLE) {
                        frameNotify.setVisibility(View.GONE);
                        return false;
                    } else {
                        myDialog.show();
                    }
                } else {
                    // While data is loading, edit state is kept so the list is not reset mid-load.
                    if (isloadingData) {
                        ShowTiShi("正在加载数据,请稍后", 3000, true);
                    } else {
                        cancelList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Exit path used once the user confirms. The stop flag is written only when the download
     * status is "1". After that the page finishes, the app is flagged as not running, and library
     * sync is stopped.
     */
    private void closePageForce() {
        try {
            String DownStatus = sh.ReadItem("MyLibraryDownStatus");
            if (DownStatus != null) {
                if (DownStatus.equals("1")) {
                    sh.WriteItem("StopMyDownLoad", "true");
                }
            }
            ClosePage();
            CommClass.IsAppShowAndRunning = false;
            CommClass.StopMyLibSyncNormal(null, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Marks the article with id artid as downloaded (OLstatus 1) and asks the handler to refresh.
     * This runs on a pool thread and changes listItem outside the UI thread. Only the first
     * matching article is changed.
     */
    public void RefreshDownListData(final String artid) {

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cache == null)
                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                    // A non-numeric artid throws inside the try. The exception is logged and no
                    // refresh message is sent.
                    final int iAid = Integer.parseInt(artid);
                    handlerRefreshDown.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i=0;i<listItem.size();i++){
                                MyArticleModel artListModel= listItem.get(i);
                                if(artListModel.getAid()==iAid){
                                    artListModel.setOLstatus(1);
                                    break;
                                }
                            }
                        }
                    });
                    // Message 1 is sent even when no article matched, so the list refreshes either
                    // way.
                    handlerRefreshDown.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Highlights tab position 0 to 4 in the bottom bar. The pressed tab gets the pressed drawable
     * and -13421773 text, the others -3815995. A position outside 0 to 4 changes no tab, but the
     * bar line, background and write button are still styled.
     */
    private void setTabBottomStyle(int position) {
        IsNightMode="0";
        if (IsNightMode.equals("0")) {
            switch (position) {
                case 0:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-3815995);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-3815995);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-13421773);
                    // Only position 0 also colors the return-to-top text.
                    tvReturnTop.setTextColor(-13421773);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-3815995);
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-13421773);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-3815995);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-3815995);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-3815995);
                    break;
                case 2:

                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-3815995);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-3815995);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-3815995);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-13421773);
                    break;
                case 3:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-3815995);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-13421773);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-3815995);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-3815995);
                    break;
                // Position 4 uses its own drawables and hex colors instead of the ones shared by
                // positions 0 to 3.
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(Color.parseColor("#07c160"));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(Color.parseColor("#7b7e82"));
                    break;
            }
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(Color.WHITE);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        } else {
            switch (position) {
                case 0:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvReturnTop.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 2:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 3:

                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(Color.parseColor("#07c160"));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(Color.parseColor("#7b7e82"));
                    break;
            }
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg_1);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        }
    }

    /**
     * 显示 viewpager 帮助
     *
     * @param isShow
     */
    public void showViewPagerHelp(boolean isShow) {
        // The help overlay shows only at the root. Article help shows when CategoryID is empty,
        // and essay help shows when essayCategoryID is 0. Inside a folder, or for any other
        // adapter type, the whole container is hidden.
        try {
            if (isShow) {
                llHelpContainer.setVisibility(View.VISIBLE);
                if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                    llHelpEssay.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(CategoryID)) {
                        llHelpArticle.setVisibility(View.VISIBLE);
                    } else {
                        llHelpArticle.setVisibility(View.GONE);
                        // The container is hidden too, so no empty overlay is left on screen.
                        llHelpContainer.setVisibility(View.GONE);
                    }
                } else if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                    llHelpArticle.setVisibility(View.GONE);
                    if (essayCategoryID == 0) {
                        llHelpEssay.setVisibility(View.VISIBLE);
                    } else {
                        llHelpContainer.setVisibility(View.GONE);
                        llHelpEssay.setVisibility(View.GONE);
                    }
                } else {
                    llHelpContainer.setVisibility(View.GONE);
                }
            } else {
                llHelpContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the header to the logged-in layout. It shows the user, visit, fans and tab views
     * and hides the login tip. Tab backgrounds follow IsNightMode, which must be set before this
     * is called.
     */
    private void userInitUI() {
        layoutVisit.setVisibility(View.VISIBLE);
        layoutFans.setVisibility(View.VISIBLE);
        imgGender.setVisibility(View.VISIBLE);
        rlTabFollow.setVisibility(View.VISIBLE);

        if (IsNightMode.equals("0")) {
            tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
            tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
            tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center);
            tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
        } else {
            tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
            tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
            tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center_1);
            tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_1);

        }

        rlTabFollow1.setVisibility(View.VISIBLE);
        layout_rel_imageDegreebg.setVisibility(View.VISIBLE);
        txtLoginTip.setVisibility(View.GONE);
    }

    public String getTitText() {
        return tit_text.getText().toString();
    }

    /**
     * Opens the folder screen for the current list type. Nothing happens until the list has an
     * adapter, or for types other than 1, 2 and 4.
     */
    public void showFolderMenu() {
        try {
            if (list.getAdapter() == null) {
                return;
            }

            if (currentAdapterType == ADAPTER_TYPE_NORMAL) {// 文章
                // The server count arrives as a string. A null or non-numeric value makes parseInt
                // throw, which is logged, and no screen opens.
                String artNumByServer = userInfoController.getArticleNumByUserID(userID);
                int artNumByLocal = new CacheMylibraryController().getLocalNewArticleNum(-1);
                // The total is local new articles plus the server count. Example: server "120" and
                // 3 local gives articleNum 123.
                int artNum = artNumByLocal + Integer.parseInt(artNumByServer);
                Intent intent = new Intent();//传递数据
                intent.putExtra("mode", 1);
                intent.putExtra("articleNum", artNum);
                intent.setClass(getContext(), FolderTree.class);
                startActivity(intent);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);

            } else if (currentAdapterType == ADAPTER_TYPE_ESSAY) {// 闪记文件夹
                String essayNumByServer = userInfoController.getEssayNumByUserID(userID);

                EssayCacheController controller = new EssayCacheController(userID);
                int essayNumByLocal = controller.getLocalNewEssayNum(-1);
                // Same sum for essays. Example: server "40" and 2 local gives essayNum 42.
                int essayNum = essayNumByLocal + Integer.parseInt(essayNumByServer);

                Intent intent = new Intent();//传递数据
                intent.putExtra("mode", 1);
                intent.putExtra("essayNum", essayNum);
                intent.setClass(getContext(), EssayFolderTreeActivity.class);
                // Request code 1000 identifies the essay folder result. The article folder screen
                // above is started without a result.
                startActivityForResult(intent, requestCodeEssayChangeSelectedCategory);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
            } else if (currentAdapterType == ADAPTER_TYPE_BOOK) {// 电子书
                Intent intent = new Intent();//传递数据
                intent.putExtra("mode", 1);
                intent.setClass(getContext(), MyEBookFolderActivity.class);
                // Request code 1004 identifies the e-book folder result.
                startActivityForResult(intent, requestCodeEBookChangeSelectedCategory);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	//设置文件夹的带数量的显示
	public void setFolderheaderViewNum(String strFolderName, String strNum, enumShowUINum enumshowuinum, String strCategoryID) {
		try {
			int iCurrentListType = 0; //当前列表类型 1:文章 2：随笔 3：关注 4：电子书
			int iCurrentCategoryID = 0; //当前列表内容 的分类 
			
			// Index 1 is the caller of this method. It is used only in the log line.
			StackTraceElement[] nSTE = new Exception().getStackTrace();
			String msg="类名:"
			+ nSTE[1].getClassName() +  " 方法名:"+nSTE[1].getMethodName();

			switch (enumshowuinum) {
			case LibraryNum:
				iCurrentListType = 1;

				// The total is the server count cached in user info plus local new articles. For
				// example, "120" and 3 show "123". A non-numeric count throws, skips the label and
				// the refresh, and is only printed.
				String artnum = userInfoController.getArticleNumByUserID(userID);
				int newarticlen = new CacheMylibraryController().getLocalNewArticleNum(-1);
				int iarticlenum = Integer.parseInt(artnum);

				strNum = String.valueOf(newarticlen + iarticlenum);

				iCurrentCategoryID = -1;
				break;
			case FollowUnReadNum:
				iCurrentListType = 3;
				break;
			case EssayNum:
				iCurrentListType = 2;

				if (essayCategoryID == 0) {
					String essaynum = userInfoController.getEssayNumByUserID(userID);
					int newessayn = new EssayCacheController(userID).getLocalNewEssayNum(-1);
					int iessaynum = Integer.parseInt(essaynum);

					strNum = String.valueOf(newessayn + iessaynum);

					iCurrentCategoryID = -1;										
				} else {			
					EssayFolderModel essayFolderModel = new EssayFolderController(userID).getData(essayCategoryID);
					if (essayFolderModel != null) {
						strNum = essayFolderModel.getEssayNum() + "";
					} else {
						strNum = "0";
					}
					iCurrentCategoryID = essayCategoryID;
				}
				break;

			case FolderNum:
				// An empty ID or "-2" leaves the list type at 0. getNumFromWeb then builds no URL
				// and gets an empty reply, so only the local text is shown.
				if (strCategoryID != null && !strCategoryID.equals("") && !strCategoryID.equals("-2")) {
					iCurrentListType = 1;
					categoryMyLibraryController = new CategoryMyLibraryController(userID);
					strNum = categoryMyLibraryController.getArtNumByCategoryID(strCategoryID);
					iCurrentCategoryID = Integer.parseInt(strCategoryID);
				}
				break;
			case BookNum:
				iCurrentListType = 4;

				iCurrentCategoryID = bookCategoryID;

				// Category 0 means all books and is sent to the server as -1. If no model is
				// found, the caller's strNum is kept.
				if (iCurrentCategoryID == 0) {
					iCurrentCategoryID = -1;
					UserInfoModel  userInfoModel = new UserInfoController().getDataByUserID(userID);
					if (userInfoModel != null) {
						strNum = userInfoModel.getEBookNum() + "";
					}									
				} else {
					MyEBookCategoryModel myEBookCategoryModel = new MyEBookCategoryController(userID).getData(bookCategoryID);
					if (myEBookCategoryModel != null) {
						strNum = myEBookCategoryModel.getEBookNum()+ "";
					}				
				}	

				break;

			}

			strCurrSelectFolderName = strFolderName;
			if (!TextUtils.isEmpty(strNum)) {
				iCurrSelectFolderNum = Integer.parseInt(strNum);
			}  

			// The field keeps its earlier value whenever strNum is empty, so a count of -1 from
			// any source shows the name alone, without brackets.
			if (iCurrSelectFolderNum == -1) {
				strNum = "";
			} 

			SelectCategoryArtNum = strNum;

			//限制字数，并且会对字数进行判断，如果字数没有问题就会原样返回
			if (StringUtil.getStringSize(strFolderName) > 14) {
				strFolderName = StringUtil.cutStr1(strFolderName, 8);
			} 

			String TempInfo;
			if (TextUtils.isEmpty(strNum)) {
				TempInfo = strFolderName;
			} else {
				TempInfo = strFolderName + " ("+ strNum + ")";
			} 

			if (txtFolderNameVirtual != null) {
				txtFolderNameVirtual.setText(TempInfo);
			}
			if (txtFolderName != null) {
				txtFolderName.setText(TempInfo);
			} 

			MLog.d("cgnum", strFolderName + ":"+ strNum + " " +msg);

			getNumFromWeb(iCurrentListType,iCurrentCategoryID,strFolderName);		

		} catch (Exception e) {
			e.printStackTrace();
		} 
	} //end setFolderheaderViewNum

	//去web端进行更新，
	private void getNumFromWeb(final int iCurrentListType, final int iCurrentCategoryID, final String strFloatFolderContent) {
		try {
			// User "0" gets only the local count, with no server refresh.
			if (userID.equals("0")) {
				return;
			}

			if (iCurrentListType == 3) {//关注不从服务器获取
				return;
			}

			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String url = "",newstrDataGave="";

							if (iCurrentListType == 1) {
								url = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getuartnum&categoryid=" + iCurrentCategoryID; 
								newstrDataGave = RequestServerUtil.GetDataString(url, true);
							} else if (iCurrentListType == 2) {
								url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getuessaynum&categoryid=" + iCurrentCategoryID; 
								newstrDataGave = RequestServerUtil.GetDataString(url, true);
							} else if (iCurrentListType == 4) {
								url = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getuebooknum&categoryid=" + iCurrentCategoryID; 
								newstrDataGave = RequestServerUtil.GetDataStringWithHost(url, true);
							}

							MLog.d("getnum", "url:"+url+"  result:"+newstrDataGave);
							// A "-2000" or empty reply leaves the local label in place, as does
							// any status other than "1".
							if (!newstrDataGave.equals("-2000") && !TextUtils.isEmpty(newstrDataGave)) {

								JSONObject jsonObject = new JSONObject(newstrDataGave);
								JSONArray jsonArray = null;
								String status = jsonObject.getString("status");

								String result = "-1";

								if (status.equals("1")) {
									if (iCurrentListType == 1) {

										int  iartnum = jsonObject.getInt("artnum");
										// For the whole library, the server count alone is cached
										// in user info. For a folder, the stored count already
										// includes local new articles.
										if (iCurrentCategoryID == -1) {
											int localnew = new CacheMylibraryController().getLocalNewArticleNum(-1);
											result = (iartnum + localnew) + "";

											MLog.d("getnum", "本地文章数："+localnew+" 总文章数："+result);

											userInfoController.updateByUserID("articleNum", iartnum,userID);
										} else {
											int localfolder = new CacheMylibraryController().getLocalNewArticleNum(iCurrentCategoryID);
											result = (iartnum + localfolder) + "";

											MLog.d("getnum", "本地文章数："+localfolder+" 总文章数："+result);

											new CategoryMyLibraryController(userID).setArtNum(iCurrentCategoryID, iartnum + localfolder);
										}
									} else if (iCurrentListType == 2) {
										int essaynum = jsonObject.getInt("essaynum");

										if (iCurrentCategoryID == -1) {
											int localnew = new EssayCacheController(userID).getLocalNewEssayNum(-1);
											result = (essaynum + localnew) + "";

											MLog.d("getnum", "本地随笔数："+localnew+" 总随笔数："+result);

											userInfoController.updateByUserID("essayNum", essaynum,userID);


										} else {
											int localfolder = new EssayCacheController(userID).getLocalNewEssayNum(iCurrentCategoryID);
											result = (essaynum + localfolder) + "";
											MLog.d("getnum", "本地随笔数："+localfolder+" 总随笔数："+result);
											new EssayFolderController(userID).updateCategoryEssayNumByCategoryID(iCurrentCategoryID, essaynum + localfolder);
										} 
									} else if (iCurrentListType == 4) {
										jsonArray = jsonObject.getJSONArray("data");


										if (jsonArray != null && jsonArray.length() > 0) {
											MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);

											for (int iii = 0; iii < jsonArray.length(); iii++) {
												String tbcategoryid = jsonArray.getJSONObject(iii).getString("categoryid");
												String tbebooknum = jsonArray.getJSONObject(iii).getString("ebooknum");
												if (tbcategoryid != null && !tbcategoryid.equals("")) {
													// With -1, every entry with a non-empty categoryid
													// overwrites eBookNum, so the last such entry in the
													// array decides the stored value and the label.
													if (iCurrentCategoryID == -1) {
														userInfoController.updateByUserID("eBookNum", tbebooknum, userID);
														result = String.valueOf(Integer.parseInt(tbebooknum));
													} else {
														//更新各分类下的电子书数量
														myEBookCategoryController.updateCategoryEBookNumByCategoryID(Integer.parseInt(tbcategoryid), Integer.parseInt(tbebooknum));

														if (Integer.parseInt(tbcategoryid) == iCurrentCategoryID) {
															result = String.valueOf(Integer.parseInt(tbebooknum));
														}
													} 
												}
											} //end for jsonArray
										} else {
											// An empty category array maps to "-1", which shows
											// the name without a count.
											result = "-1";
										}
									} //list type

									final String strNewInfo = result.equals("-1") ? strFloatFolderContent
											: strFloatFolderContent + " ("+ result + ")";
									// The TextViews are updated on the UI thread, because this
									// code runs on a pool thread.
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												if (txtFolderNameVirtual != null) {
													txtFolderNameVirtual.setText(strNewInfo);
												}
												if (txtFolderName != null) {
													txtFolderName.setText(strNewInfo);
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} //status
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

	public void chooseDownloadArticle() {

		if (NetworkManager.isConnection()) { 
			MyApplication.executeInThreadPool(new Runnable() {
				public void  run() {
					// This is a fire-and-forget analytics ping. Its reply is ignored.
					String aURL = "/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e=9&";
					RequestServerUtil.GetDataString(aURL, false);
				}
			});
		}

		// In the folder list, category "-100" holds articles already downloaded. currentPage and
		// CategoryID must be non-null here.
		if (currentPage.equals("folderlist") && CategoryID.equals("-100")) {
			ShowTiShi("已经下载的文章不可以重复下载", 3000, true);
			return;
		} 

		if (!NetworkManager.isConnection()) {
			ShowTiShi("当前网络异常，请稍后重试", 3000, true);
			return;
		}

		//增加离线状态的提示

		if (sh.ReadItem("MyLibraryDownStatus") != null
				&& sh.ReadItem("MyLibraryDownStatus").equals("1")) {
			// A download flag of "1" with no download running is treated as stale. Both keys are
			// reset and the download goes ahead.
			boolean isDowning = OffLineUtility.GetIsStatusDowning();
			if (isDowning == true) {
				String templistmark = "";
				templistmark = sh.ReadItem("MyLibraryListDataMark");
				if (templistmark == null) {
					templistmark = "";
				} 

				// The ":artcile" marker is matched as spelled. The part before the first colon is
				// the name shown.
				if (templistmark.indexOf(":artcile") != -1) {
					ShowTiShi("正在下载文章：【" + templistmark.split(":")[0]
							+ "】请稍后", 3000, false);
				} else if (templistmark.equals("我摘的")) {

					Intent intent = new Intent();
					intent.setClass(this, MyDownLoading.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
				} else {
					ShowTiShi("【" + templistmark + "】正在下载数据,请稍后",
							3000, true);
				}
				return;
			} else {
				sh.WriteItem("MyLibraryDownStatus", "0");
				sh.WriteItem("MyLibraryListDataMark", "");
			}
		}

		//正在删除数据时不能下载
		if (sh.ReadItem("MyLibraryDeleteStatus") != null
				&& sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
			ShowTiShi("正在删除数据,请稍后", 3000, true);
			return;
		}

		// DownListData runs only after the network, running-download, delete and storage checks
		// all pass.
		boolean isEnoughSpace = CacheUtility.hasEnoughMemory();  
		if (isEnoughSpace) {
			DownListData();
		} else {
			CacheUtility.AlertDialogResidual(getActivity());
		}
	}

	private void ShowUserHeadOfGuest() {
		try {
			layoutFollow.setVisibility(View.GONE);
			layoutVisit.setVisibility(View.GONE);
			layoutFans.setVisibility(View.GONE);

			txtFans.setText("--");
			txtFollowNum.setText("--");
			txtVisit.setText("--");

			layoutHeadFolderInner.setVisibility(View.GONE);

			layout_rel_imageDegreebg.setVisibility(View.GONE);

			txtSignature.setText("");
			txtInterest.setText("");
			txtUsername.setText("未登录");
			txtLoginTip.setVisibility(View.VISIBLE);

			rlTabFollow.setVisibility(View.GONE);

			// 随笔，文章，电子书
			if (IsNightMode.equals("0")) {
				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
				tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right);
				tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
			} else {
				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
			}

			rlTabFollow1.setVisibility(View.GONE);

			if (IsNightMode.equals("0")) {
				imageUserHead.setImageResource(R.drawable.ic_head_default);
			} else {								
				imageUserHead.setImageResource(R.drawable.touxiang_1);
			}

			imgGender.setVisibility(View.GONE);

			layoutPersonalBackground.setBackgroundResource(R.drawable.mylib_background);

			//本地没有文库缓存时显示新手指导
			if (cache == null) {
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}
			// When no cached library exists, the help pager shows and the manage bar is hidden.
			if (cache.IsHaveDataOfCacheMylibray().equals("1")) {
				showViewPagerHelp(false);
			} else {
				showViewPagerHelp(true);
				ArrayList<String> listUserID = userInfoController.getAllLoginUserIDs(false);
				if (listUserID != null && listUserID.size() > 0) {

				}

				layout_rel_manage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean bShowNotifyLayer(Calendar cld) {
		boolean bIsShowNotifyLayer = false;
		try {
			String sNotifyTime = sh.ReadItem("ShowNotifyTime");
			if (sNotifyTime == null || sNotifyTime.equals("")) {
				bIsShowNotifyLayer = true;
			} else {
			 // Timestamps are compared as strings, which matches numeric order only while both
			 // have the same number of digits. The layer shows when nothing is stored or the
			 // stored time is earlier than cld.
			 if (sNotifyTime.compareTo(String.valueOf(cld.getTimeInMillis())) < 0) {
					bIsShowNotifyLayer = true;
				 } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bIsShowNotifyLayer;
	}

	public String getTimeStamp() {
		String currTime = "";
		try{
			Calendar cld = Calendar.getInstance();
			// This gives the start of the next local day. MILLISECOND is not reset, so the result
			// carries the current millisecond, 0 to 999 ms past midnight.
			cld.add(Calendar.DATE, 1);
			cld.set(Calendar.HOUR_OF_DAY,0);
			cld.set(Calendar.MINUTE,0);
			cld.set(Calendar.SECOND,0);
			currTime = String.valueOf(cld.getTimeInMillis());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return currTime;
	}

	public void deleteEssayCallback(String strDeleteEssayID){
		try{
			if(!(strDeleteEssayID==null)  &&  !strDeleteEssayID.equals("")){
				//更新随笔数量
				setFolderheaderViewNum(essayCategoryName, "",enumShowUINum.EssayNum,null);

				//把随笔从列表中删除，如果没有更多随笔，显示空界面提醒
				removeEssayFromList(Integer.parseInt(strDeleteEssayID));
				if(listItemMyEssay.size()==0){
					handlerMyEssay.sendEmptyMessage(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void replyEssayCallback(String strDeleteEssayID){
		try{
			int titleIndex = -1;
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				// The parameter holds the essay whose reply count grows. It is not a deleted one.
				if (String.valueOf(listItemMyEssay.get(i).getEssayID()).equals(strDeleteEssayID)) {
					titleIndex = i;
					break;
				}
			}
			if (titleIndex >= 0 ) {
				EssayCacheModel eModel = listItemMyEssay.get(titleIndex);
				EssayCacheController essayCacheController = new EssayCacheController(userID);
				// The cache is given the count before the increment, then the model is raised by
				// one. The order must match addReplyNumOne.
				essayCacheController.addReplyNumOne(eModel.getEssayID(), eModel.getReplyNum());
				eModel.setReplyNum(eModel.getReplyNum()+1);
				listItemAdapterEssay.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UpdateEssayNumCallback(String strDeleteEssayID,String strObj){
		try{
			int titleIndex = -1;
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (String.valueOf(listItemMyEssay.get(i).getEssayID()).equals(strDeleteEssayID)) {
					titleIndex = i;
					break;
				}
			}
			if (titleIndex >= 0 ) {
				
				//转发数,回复数
				String[]ss=strObj.split(",");
				String replyNum="",forwardNum="";
				if(ss!=null&&ss.length>0){
					forwardNum=ss[0];
					replyNum=ss[1];
				}
				EssayCacheModel eModel = listItemMyEssay.get(titleIndex);
				eModel.setReplyNum(Integer.parseInt(replyNum));
				eModel.setForwardNum(Integer.parseInt(forwardNum));
				listItemAdapterEssay.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void forwardEssayCallback(){
		try{
			// This resets to the "全部" category, with 0 meaning all, before reloading the list off
			// the UI thread.
			essayCategoryID =0;essayCategoryName="全部";
			setFolderheaderViewNum("全部","", enumShowUINum.EssayNum,null);
			MyApplication.executeInThreadPool(new Runnable(){
				@Override
				public void run() {
					initEssayListData();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public String initForGetEssayData() {
		String strGetContent = "";
		try {				
			essayMaxID = "-1";
			// The first positive essay ID in list order is used, not a scan for the largest. If
			// none is positive, "-1" is sent. The page size is 20.
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).getEssayID() > 0) {
					essayMaxID = Integer.toString(listItemMyEssay.get(i).getEssayID());
					break;
				}
			}	

			strGetContent = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=getmyessaylist&ot=0&essayID="+essayMaxID+"&dn=20&categoryid="+essayCategoryID;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strGetContent;
	}

	public boolean getEssayFromDb() {
		boolean isback= false;
		try {
			EssayCacheController essayCacheController = new EssayCacheController(userID);
			// This loads up to 20 cached essays for the current category. When none are found, the
			// current list is left unchanged and false is returned.
			listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0L, essayCategoryID, false);
			if (listItemMyEssayTemp != null && listItemMyEssayTemp.size() > 0) {
				strEssayIDsForUpdateNum = "";
				listItemMyEssay.clear();
				for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
					EssayCacheModel eModel = listItemMyEssayTemp.get(i);
					// Content and a non-empty source user name are stored URL-encoded and are
					// decoded before display.
					eModel.setContent(URLDecoder.decode((eModel.getContent())));
					if(!TextUtils.isEmpty(eModel.getSaverFromUserName())){
						eModel.setSaverFromUserName(URLDecoder.decode((eModel.getSaverFromUserName())));
					}
				}
				listItemMyEssay.addAll(listItemMyEssayTemp);
				
				for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
					// This builds a comma-joined ID list. For example, IDs 5 and 7 give "5,7"
					// after the trailing comma is dropped.
					strEssayIDsForUpdateNum =  strEssayIDsForUpdateNum+listItemMyEssayTemp.get(i).getEssayID()+",";
				}
				if (strEssayIDsForUpdateNum.endsWith(",")) {
					strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0,strEssayIDsForUpdateNum.length()-1);
				}

				isback= true;
			} 								
			// Clearing the temp list does not empty listItemMyEssay, which already holds the same
			// models.
			listItemMyEssayTemp.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isback;
	}

    /**
     * 上拉刷新随笔列表数据
     *
     */
    public void UPRefreshEssayData() {
        try {

            // This shares the loading flag with initEssayListData, so a pull-up is ignored while
            // any essay load is in progress.
            if (isloadingDataEssay) {
                return;
            }
            isloadingDataEssay = true;
            if (footerView != null && footerView.getVisibility() == View.GONE) {
                footerView.setVisibility(View.VISIBLE);
            }
            if (listItemMyEssay.size() <= 0) {
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isloadingDataEssay = false;
                return;
            }
            EssayCacheModel eaTemp = listItemMyEssay.get(listItemMyEssay.size() - 1);
            // An item with this ID is treated as the end of the list: the loading flag is cleared
            // and no page is requested.
            if (eaTemp.getEssayID() == -888888888) {
                MLog.d("zero", "无随笔提示项，不可上拉刷新");
                isloadingDataEssay = false;
                return;
            }

            long FCT = eaTemp.getEssayTime();
            // The last item's ID is the paging cursor for the server request (ot=1). The offline
            // path pages by that item's time (FCT) instead.
            essayMinID = String.valueOf(eaTemp.getEssayID());
            // An essay time of 0 on the last item means there is nothing more to page, so the
            // footer is hidden and no request is made.
            if (FCT == 0) { //没有了
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isloadingDataEssay = false;
                return;
            }
            //先从网络获取
            try {
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            if (NetworkManager.isConnection()) {
                                //获取更多数据从网络
                                String readerList = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=1&essayID=" + essayMinID + "&dn=" + "20" + "&categoryid=" + essayCategoryID;
                                readerList = RequestServerUtil.GetDataString(readerList, true);
                                // On success, message 4 carries arg1 = -1. Otherwise arg1 keeps
                                // its default of 0, so the handler can tell "more data" from
                                // "nothing new or failed" by arg1 alone.
                                if (siteEssayParseJson(readerList,false,true)==1) {
                                    message.what = 4;
                                    message.arg1 = -1;
                                } else {
                                    message.what = 4;
                                }
                            } else {
                                // The connection can drop between the check on the calling thread
                                // and this worker run. In that case message 3 is sent instead of a
                                // request.
                                message.what = 3;
                            }
                            handlerMyEssay.sendMessage(message);
                        }
                    });
                    return;
                }
                //没有网络从本地获取
                EssayCacheController essayCacheController = new EssayCacheController(userID);
                // Without a connection, the next 20 essays older than FCT are read from the local
                // cache for the current category.
                listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), FCT, essayCategoryID, false);
                if (listItemMyEssayTemp.size() == 0) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    isloadingDataEssay = false;
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    // The IDs are joined with commas and the trailing comma is dropped. For
                    // example, essays 5 and 7 give "5,7", which is sent as essayidlist to get
                    // their counts.
                    strEssayIDsForUpdateNum = "";
                    for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                        EssayCacheModel deTemp = listItemMyEssayTemp.get(i);
                        // Cached content and sender names are stored URL-encoded and must be
                        // decoded before display. An empty sender name is left as it is.
                        deTemp.setContent(URLDecoder.decode(deTemp.getContent()));
                        if (!TextUtils.isEmpty(deTemp.getSaverFromUserName())) {
                            deTemp.setSaverFromUserName(URLDecoder.decode(deTemp.getSaverFromUserName()));
                        }
                    }
                    listItemMyEssay.addAll(listItemMyEssayTemp);
                }
                //组成数量刷新列表
                for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                    strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID() + ",";
                }
                if (strEssayIDsForUpdateNum.endsWith(",")) {
                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                }

                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isloadingDataEssay = false;
                listItemAdapterEssay.notifyDataSetChanged();//通知刷新随笔列表
                // The comma was already trimmed above, so this check normally finds nothing to
                // remove.
                if (strEssayIDsForUpdateNum.endsWith(",")) {
                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                }
                // With no IDs, no count request is made. getEssayNumFormWeb also rejects an empty
                // string.
                if (!strEssayIDsForUpdateNum.equals("")) {
                    getEssayNumFormWeb(strEssayIDsForUpdateNum);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isloadingDataEssay = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载获取自己的随笔列表数据
     */
    public void initEssayListData() {
        // This guard stops a second concurrent load. Every completion path must clear
        // isloadingDataEssay, or later loads are skipped.
        if (isloadingDataEssay) {
            return;
        }
        isloadingDataEssay = true;
        try {
            //开始加载本地的随笔数据
            final EssayCacheController essayCacheController = new EssayCacheController(userID);

            final Runnable netDataRunable = new Runnable() {
                @Override
                public void run() {
                    //开始从网络下载
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (NetworkManager.isConnection()) {
                                    String readerList = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + "20" + "&categoryid=" + essayCategoryID;
                                    readerList = RequestServerUtil.GetDataString(readerList, true);
                                    // resultStatus 0 (which includes an empty or "-2000" body)
                                    // sends the same message 1 as success, with no list rebuilt in
                                    // this branch.
                                    int resultStatus = siteEssayParseJson(readerList, true, false);
                                    if (resultStatus == 1) {
                                        // After a successful save, the first page is re-read from
                                        // the local cache with category 0, not taken from the
                                        // parsed list. The essayCategoryID field only affects the
                                        // request URL.
                                        listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0, 0, false);
                                        for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                                            EssayCacheModel aTemp = listItemMyEssayTemp.get(i);
                                            aTemp.setIsSync(2);
                                            aTemp.setContent(URLDecoder.decode(aTemp.getContent()));
                                            if (!TextUtils.isEmpty(aTemp.getSaverFromUserName())) {
                                                aTemp.setSaverFromUserName(URLDecoder.decode(aTemp.getSaverFromUserName()));
                                            }
                                        }
                                        //用来通知刷新获取随笔记录数列表
                                        strEssayIDsForUpdateNum = "";
                                        for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                                            strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID() + ",";
                                        }
                                        if (strEssayIDsForUpdateNum.endsWith(",")) {
                                            strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                        }
                                        handlerMyEssay.sendEmptyMessage(1);//通知页面更新
                                    } else if (resultStatus == 0) {
                                        handlerMyEssay.sendEmptyMessage(1);
                                    } else {
                                        //网络异常
                                        handlerMyEssay.sendEmptyMessage(-2000);
                                    }
                                } else {
                                    handlerMyEssay.sendEmptyMessage(-1000);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            };

            //加载界面数据
            listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0, 0, false);
            if (listItemMyEssayTemp.size() > 0) {
                //填充内容
                strEssayIDsForUpdateNum = "";
                for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                    EssayCacheModel deTemp = listItemMyEssayTemp.get(i);
                    deTemp.setContent(URLDecoder.decode(deTemp.getContent()));
                    if (!TextUtils.isEmpty(deTemp.getSaverFromUserName())) {
                        deTemp.setSaverFromUserName(URLDecoder.decode(deTemp.getSaverFromUserName()));
                    }
                }
                for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                    strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID() + ",";
                }
                if (strEssayIDsForUpdateNum.endsWith(",")) {
                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                }

                Message message = new Message();
                message.what = 1;
                // The cached page is shown first, and the network fetch is handed over in
                // message.obj instead of being started here.
                message.obj = netDataRunable;
                handlerMyEssay.sendMessage(message);
            } else {
                // With an empty cache there is nothing to show, so the fetch starts at once. The
                // runnable itself only posts work to the thread pool.
                netDataRunable.run();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解析获取的随笔数据
     *
     * @param jsonStr        网络获取的数据
     * @param isdown         是否是下拉刷新获取随笔
     * @param isNeedSave2Temp 与isdown同为true时记录获取的随笔条数
     * @return 1:有数据 0:加载完毕 -1:异常
     */
    public int siteEssayParseJson(String jsonStr,boolean isdown,boolean isNeedSave2Temp) {
        // The return code is 1 when essays were parsed and saved to the cache. It is 0 for an
        // empty body, "-2000", a body without "status", an empty list, or any Throwable that is
        // not an Exception. It is -1 for status "-100" or a parse Exception.
        try {
            try {
                if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-2000")) {
                    return 0;
                }
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("status")) {
                    if (!json.getString("status").equals("-100")) {
                        // This runs on a pool thread and replaces the shared listItemMyEssayTemp
                        // field, the same field the UI-thread paths assign.
                        listItemMyEssayTemp = JSON.parseArray(json.getString("essayinfo"), EssayCacheModel.class);
                        if (listItemMyEssayTemp.size() > 0) {
                            // The shown callers pass (true, false) and (false, true), so this
                            // count is only set by a caller that passes both flags as true.
                            if (isdown&&isNeedSave2Temp) {
                                //下拉刷新从网络取数据时记录需要同步完成的数量
                                iUpdateTitRefreshData = listItemMyEssayTemp.size();
                            }
                            //初始化同步数据状态
                            for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                                EssayCacheModel aTemp = listItemMyEssayTemp.get(i);
                                aTemp.setIsSync(2);
                                aTemp.setContent(URLDecoder.decode(aTemp.getContent()));
                                if (!TextUtils.isEmpty(aTemp.getSaverFromUserName())) {
                                    aTemp.setSaverFromUserName(URLDecoder.decode(aTemp.getSaverFromUserName()));
                                }
                            }
                            //保存数据
                            String UID = sh.ReadItem("userid");
                            // The controller gets its own list instance rather than the shared
                            // field.
                            List<EssayCacheModel> listItemMyEssayTempSave = new ArrayList<>();
                            listItemMyEssayTempSave.addAll(listItemMyEssayTemp);
                            EssayCacheController controller = new EssayCacheController(UID);
                            controller.insert(listItemMyEssayTempSave);
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                }
                return 0;
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * 返回主页顶部
     */
    public void returnTop() {
        // A null list, before the view is set up, makes this a no-op.
        try {
            if (list != null) {
                list.smoothScrollToPosition(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 切换返回顶部按钮与底部标签栏的显示
     */
    private void showReturnTop(boolean bReturnTop) {
        try {
            // While either save panel is open, the return-top button and the bottom tab bar are
            // left untouched.
            if (relSaveArt.getVisibility() == View.VISIBLE || relSaveEssay.getVisibility() == View.VISIBLE) {
                return;
            }
            // The return-top button and the bottom tab bar are kept mutually exclusive: showing
            // one hides the other. Visibility is only set when it actually changes.
            if (layoutReturnTop != null) {
                if (bReturnTop) {
                    if (layoutReturnTop.getVisibility() != View.VISIBLE) {
                        layoutReturnTop.setVisibility(View.VISIBLE);
                    }
                    if (layoutTabBottomMylib.getVisibility() != View.GONE) {
                        layoutTabBottomMylib.setVisibility(View.GONE);
                    }
                } else {
                    if (layoutReturnTop.getVisibility() != View.GONE) {
                        layoutReturnTop.setVisibility(View.GONE);
                    }
                    if (layoutTabBottomMylib.getVisibility() != View.VISIBLE) {
                        layoutTabBottomMylib.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通知刷新获取随笔条数
     */
    public void getEssayNumFormWeb(final String strEssayIDs) {
        // Nothing is sent for an empty ID list or without a connection. The result array goes to
        // handlerRefreshEssayListNum as message 1, and only when status is "1".
        if (!strEssayIDs.equals("") && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlEssayNum = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strEssayIDs;
                        String res = RequestServerUtil.GetDataString(urlEssayNum, true);
                        // "-2000" and an empty body both mean the request failed, and they are
                        // dropped silently.
                        if (res.equals("-2000") || TextUtils.isEmpty(res)) {
                            //网络异常
                        } else {
                            JSONObject jsonObjectEssayNum = new JSONObject(res);
                            if (jsonObjectEssayNum.getString("status").equals("1")) {
                                JSONArray jsonArrayEssayNum = jsonObjectEssayNum.getJSONArray("essaynum");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonArrayEssayNum;
                                handlerRefreshEssayListNum.sendMessage(message);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 通知刷新获取文章阅读数
     */
    public void getArtNumFormWeb(final String strArtIDs) {
        // Same pattern as the essay counts. The "artnum" array is posted as message 1 to
        // handlerRefreshArtListNum, and only on status "1".
        if (!strArtIDs.equals("") && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlEssayNum = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getArtNum&aid=" + strArtIDs;
                        String res = RequestServerUtil.GetDataString(urlEssayNum, true);
                        MLog.d("cgashx", "调用接口根据文章号获取文章阅读数转换数");
                        MLog.d("cgashx", "文章号" + strArtIDs);
                        MLog.d("cgashx", "结果" + res);
                        MLog.d("cgashx", "----------------------------------------------------");
                        if (res.equals("-2000") || TextUtils.isEmpty(res)) {
                            //网络异常
                        } else {
                            JSONObject jsonObjectArtNum = new JSONObject(res);
                            if (jsonObjectArtNum.getString("status").equals("1")) {
                                JSONArray jsonArrayArtNum = jsonObjectArtNum.getJSONArray("artnum");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonArrayArtNum;
                                handlerRefreshArtListNum.sendMessage(message);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 通知刷新获取文章类型
     */
    public void getArtTypeFormWeb(final String strArtIDs) {
        // The "item" array from getarttype is posted as message 1 to handlerRefreshArtType, and
        // only on status "1". Failures are dropped.
        if (!strArtIDs.equals("") && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlEssayNum = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getarttype&aid=" + strArtIDs;
                        String res = RequestServerUtil.GetDataString(urlEssayNum, true);
                        if (res.equals("-2000") || TextUtils.isEmpty(res)) {
                            //网络异常
                        } else {
                            JSONObject jsonObjectArtNum = new JSONObject(res);
                            if (jsonObjectArtNum.getString("status").equals("1")) {
                                JSONArray jsonArrayArtNum = jsonObjectArtNum.getJSONArray("item");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonArrayArtNum;
                                handlerRefreshArtType.sendMessage(message);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 显示帮助气泡
     */
    private void showBubbleOfHelp() {
        String act_showBubble = sh.ReadItem("Bubble_mylibrary_Help");
        // The help bubble appears only while the stored flag is "0" and userID is "0". Once shown,
        // the flag becomes "1", so it does not appear again.
        boolean bShowBubble = act_showBubble != null && act_showBubble.equals("0") && userID.equals("0");
        MLog.d("cgbubble", "进入显示帮助气泡流程");
        try {
            int w = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // The condition is always true, so the first layout is always used.
            int iObject = "0".equals("0") ? R.layout.bubble_mylibrary_help : R.layout.bubble_mylibrary_help_1;
            // Any earlier bubble is removed before a new one is created, so only one help bubble
            // exists at a time.
            if (highLightshowBubbleOfHelp != null) {
                highLightshowBubbleOfHelp.remove();
                highLightshowBubbleOfHelp = null;
            }
            highLightshowBubbleOfHelp = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfHelp, getActivity(), w, btn_help, iObject, 0, bShowBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {
                    MLog.d("cgbubble", "不需要显示帮助气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    showBubbleOfGuestPhoto();
                }

                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完帮助气泡后修改sh值");
                    sh.WriteItem("Bubble_mylibrary_Help", "1");
                }

                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "关闭帮助气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    showBubbleOfGuestPhoto();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示查看下载气泡
     */
    private void showBubbleOfDonlowad() {
        String act_showBubble = sh.ReadItem("Bubble_mylibrary_firstdownart");
        // The download bubble appears only while the stored flag is "1" and the user is not "0".
        // Once shown, the flag is set to "2".
        boolean bShowBubble = act_showBubble != null && act_showBubble.equals("1") && !userID.equals("0");
        MLog.d("cgbubble", "进入显示查看下载气泡流程");
        try {
            int w = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int iObject = "0".equals("0") ? R.layout.bubble_mylibrary_download : R.layout.bubble_mylibrary_download_1;
            if (highLightshowBubbleOfDonlowad != null) {
                highLightshowBubbleOfDonlowad.remove();
                highLightshowBubbleOfDonlowad = null;
            }
            highLightshowBubbleOfDonlowad = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfDonlowad, getActivity(), w, btn_help, iObject, 0, bShowBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {
                    MLog.d("cgbubble", "不需要显示查看下载气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    // While bIsNeedShowBubbleDownloadForDocument is true, the read-history bubble
                    // is not chained after this one.
                    if (!bIsNeedShowBubbleDownloadForDocument) {
                        showBubbleOfReadHistory();
                    }
                }

                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完查看下载气泡后修改sh值");
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "2");
                }

                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "关闭查看下载气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    if (!bIsNeedShowBubbleDownloadForDocument) {
                        showBubbleOfReadHistory();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


	/**
	 * 显示阅读历史气泡(蝌蚪点)
	 */
	private void showBubbleOfReadHistory()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_readHistory");
		// This bubble shows only when the stored flag is exactly "1" and the user is logged in. A
		// missing flag never shows it, and showing it writes "2".
		if (IsShowBubble != null && IsShowBubble.equals("1") && !userID.equals("0"))//1氣泡還未顯示過2已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示阅读历史气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();


			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			// currentPageTheme is fixed to "0", so the first layout is always chosen.
			int iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_readhistory) : (R.layout.bubble_mylibrary_readhistory_1);



			// Any earlier overlay is removed first, so repeated calls never stack two highlights
			// on the same view.
			if(highLightshowBubbleOfReadHistory!=null) {
				highLightshowBubbleOfReadHistory.remove();
				highLightshowBubbleOfReadHistory = null;
			}

			highLightshowBubbleOfReadHistory = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfReadHistory,getActivity(), w_screen,btn_help,iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							MLog.d("cgbubble","关闭阅读历史气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							if(highLightshowBubbleOfReadHistory!=null) {
								highLightshowBubbleOfReadHistory.remove();
								highLightshowBubbleOfReadHistory = null;
							}

							// The download bubble follows read history only when that flag is set.
							// Otherwise the chain ends here.
							if(bIsNeedShowBubbleDownloadForDocument) {
								showBubbleOfDonlowad();
							}

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示阅读历史气泡");
							MLog.d("cgbubble","------------------------------------------------------");
							if(highLightshowBubbleOfReadHistory!=null) {
								highLightshowBubbleOfReadHistory.remove();
								highLightshowBubbleOfReadHistory = null;
							}
							if(bIsNeedShowBubbleDownloadForDocument) {
								showBubbleOfDonlowad();
							}

						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完阅读历史气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_readHistory", "2");

						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 显示文件夹气泡(蝌蚪点)
	 */
	private void showBubbleOfFolder()  {
		boolean bIsShowBubble = true;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_folder");
		// Unlike the other bubble flags, a missing value counts as "not yet shown" here. After
		// showing, the flag becomes "2", so any value other than "0" keeps it hidden.
		if (IsShowBubble == null || IsShowBubble.equals("0"))//0氣泡還未顯示過没显示过
		{
			bIsShowBubble = true;
		}
		else
			bIsShowBubble = false;
		MLog.d("cgbubble","bIsShowBubble:"+bIsShowBubble);
		MLog.d("cgbubble","进入显示文件夹气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_folder) : (R.layout.bubble_mylibrary_folder_1);

			if(highLightshowBubbleOfFolder!=null) {
				highLightshowBubbleOfFolder.remove();
				highLightshowBubbleOfFolder = null;
			}

			// The folder bubble is the first link of a chain: whether it is dismissed or not
			// needed, the manage bubble follows, then search, then download. Moving a call out of
			// these callbacks breaks that order.
			highLightshowBubbleOfFolder = BubbleUtil.showBubbleBottom(highLightshowBubbleOfFolder,getActivity(), w_screen,layoutFolder,_iBubbleContent,0, DensityUtil.dip2px(getActivity(),172)/2,bIsShowBubble
					,-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							
							MLog.d("cgbubble","关闭文件夹气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfManage();//显示管理气泡
						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示文件夹气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfManage();//显示管理气泡
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完文件夹气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_folder", "2");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}




	/**
	 * 显示搜索气泡(蝌蚪点)
	 */
	private void showBubbleOfSearch()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_Search");
		// A missing flag keeps the search bubble hidden. Any other value except "1" shows it once
		// for logged-in users, and showing it writes "1".
		if (IsShowBubble != null && !IsShowBubble.equals("1") && !userID.equals("0"))//1已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示搜索气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_search) : (R.layout.bubble_mylibrary_search_1);



			if(highLightshowBubbleOfSearch!=null) {
				highLightshowBubbleOfSearch.remove();
				highLightshowBubbleOfSearch = null;
			}

			highLightshowBubbleOfSearch = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfSearch,getActivity(), w_screen,btn_SearchMylib,_iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {

							MLog.d("cgbubble","关闭搜索气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfDonlowad();//显示下载气泡流程

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示搜索气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfDonlowad();//显示下载气泡流程
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完搜索气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_Search", "1");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 显示管理气泡(蝌蚪点)
	 */
	private void showBubbleOfManage()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_Manage");
		// The manage bubble also needs the manage bar to be visible, because btn_Edit is its
		// anchor. A hidden bar skips it and passes straight on to search.
		if (IsShowBubble != null && !IsShowBubble.equals("1") && !userID.equals("0") && layout_rel_manage!=null && layout_rel_manage.getVisibility()==View.VISIBLE)//1已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示管理气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_manage) : (R.layout.bubble_mylibrary_manage_1);



			if(highLightshowBubbleOfManage!=null) {
				highLightshowBubbleOfManage.remove();
				highLightshowBubbleOfManage = null;
			}

			highLightshowBubbleOfManage = BubbleUtil.showBubbleLeftBottom(highLightshowBubbleOfManage,getActivity(), w_screen,btn_Edit,_iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							
							MLog.d("cgbubble","关闭管理气泡");
							MLog.d("cgbubble","------------------------------------------------------");
							
							showBubbleOfSearch();//显示搜索气泡流程

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示管理气泡");
							MLog.d("cgbubble","------------------------------------------------------");
							
							showBubbleOfSearch();//显示搜索气泡流程
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完管理气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_Manage", "1");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 显示头像登录气泡(蝌蚪点)
	 */
	private void showBubbleOfGuestPhoto()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_GuestPhoto");
		// This is the reverse of the others: it shows only for the guest user "0".
		if (IsShowBubble != null && !IsShowBubble.equals("1") && userID.equals("0"))//1已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示头像登录流程(游客模式)");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();


			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_guestphoto) : (R.layout.bubble_mylibrary_guestphoto_1);



			if(highLightshowBubbleOfGuestPhoto!=null) {
				highLightshowBubbleOfGuestPhoto.remove();
				highLightshowBubbleOfGuestPhoto = null;
			}

			highLightshowBubbleOfGuestPhoto = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfGuestPhoto,getActivity(), w_screen,imageUserHead,_iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							
							MLog.d("cgbubble","关闭头像登录气泡(游客模式)");
							MLog.d("cgbubble","------------------------------------------------------");

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示头像登录气泡(游客模式)");
							MLog.d("cgbubble","------------------------------------------------------");
							
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完头像登录气泡后修改sh值(游客模式)");
							sh.WriteItem("Bubble_mylibrary_GuestPhoto", "1");
							// Marking the user-photo flag as well means the same hint is not
							// repeated once the guest logs in.
							sh.WriteItem("Bubble_mylibrary_UserPhoto", "1");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 显示列表
	 */
	public void showEssayList(){
		try {
			// This only runs while the essay adapter (type 2) is active. CategoryID "-2" marks the
			// essay list.
			if (currentAdapterType!=ADAPTER_TYPE_ESSAY)
				return;
			CategoryID = "-2";
			currentPage="mylibrary";
			setFolderheaderViewNum(strCurrSelectFolderName,"", enumShowUINum.EssayNum,CategoryID);
			
			// Data is loaded off the UI thread. The guest user "0" gets the tourist essays instead
			// of their own.
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					if (userID.equals("0")){
						//游客模式
						getTouristEssay();
					}else {
						initEssayListData();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 切换文章列表
	 */
	public void setArticleAdapter() {
		try {
			// Already on the article adapter, so nothing is reset. Switching clears CategoryID.
			if (currentAdapterType==ADAPTER_TYPE_NORMAL)
				return;
			list.setAdapter(listItemAdapter);
			currentAdapterType= ADAPTER_TYPE_NORMAL;
			CategoryID = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getNoEssayTipHeight(){
		try {
			// The value is computed once and cached. A result of 0 is treated as "not computed",
			// so it is worked out again on every call.
			if(iNoArtViewHeight!=0) return iNoArtViewHeight;
			int mb_iHeight = DensityUtil.dip2px(this,324);//整个主界面除阅读列表外的高度
			int mScreenHeight = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			// This is the screen height minus 324dp of fixed UI minus the status bar. For example,
			// a 1920 px screen with 324dp = 972 px and a 72 px status bar gives 876 px. On very
			// short screens the result can be negative.
			iNoArtViewHeight=mScreenHeight - mb_iHeight - CommClass.getStatusBarHeight(getActivity());
			MLog.d("zero", "计算后空白提示高度----"+iNoArtViewHeight);
			return iNoArtViewHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iNoArtViewHeight;
	}
	/**
	 * 显示或隐藏空白提示
	 * @param IsShowOrGone
	 */
	public void createFalseItemForShowArtTip(final boolean IsShowOrGone){
		
		try{
			// The null check covers only txtFolderNoArtShow, but llNoData and btnJump are the
			// views changed. Showing the tip always hides the jump button.
			if (txtFolderNoArtShow!=null){
				if(IsShowOrGone){
					llNoData.setVisibility(View.VISIBLE);
					btnJump.setVisibility(View.GONE);
					
				}else{
					llNoData.setVisibility(View.GONE);
				}
			}
			
		} catch(Exception e) {
            e.printStackTrace();
        }
	}
	


	/**
	 * 是否显示管理按钮
	 */
	public void testShowManageBtn(){
		// listItem and layout_rel_manage must be non-null, because nothing here catches a
		// NullPointerException. The article list (type 1) shows the bar whenever it has items.
		if(listItem.size()>0&&currentAdapterType==ADAPTER_TYPE_NORMAL){
			layout_rel_manage.setVisibility(View.VISIBLE);
		}else if(listItemMyEssay.size()>0&&currentAdapterType==ADAPTER_TYPE_ESSAY){
			
			//含有ID为-888888888的条目时隐藏
			boolean is_tempessay = false;
			// A single entry with ID -888888888 hides the manage bar for the whole essay list,
			// even if real essays are present.
			for(int i=0;i<listItemMyEssay.size();i++){
				if(listItemMyEssay.get(i).getEssayID() == -888888888){
					is_tempessay = true;
				}
			}
			if(is_tempessay){
				layout_rel_manage.setVisibility(View.GONE);
			}else{
				layout_rel_manage.setVisibility(View.VISIBLE);
			}
		}
		else{
			layout_rel_manage.setVisibility(View.GONE);
		}
	}


	/**
	 * 更新用户信息
	 */
	public void updateUserSignsure() {
		try {
			String txtSigValue = null;
			String txtDesValue = null;
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				txtSigValue = userInfoModel.getSignature();
				txtDesValue = userInfoModel.getDescription();
			}
			// Fallback order: signature, then description, then a fixed prompt. Empty strings
			// count as missing.
			if (!TextUtils.isEmpty(txtSigValue)) {
				txtSignature.setText(txtSigValue);
			}else if(!TextUtils.isEmpty(txtDesValue)){
				txtSignature.setText(txtDesValue);
			}
			else {
				txtSignature.setText("暂无签名，请在“个人资料”中设置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 更新用户兴趣
	 */
	public void updateUserInterest() {
		try {
			String txtInsValue = "";
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				// With no stored record the interest text is set to an empty string.
				txtInsValue = String.valueOf(userInfoModel.getInterest());
			}

			if (txtInsValue != null) {
				txtInterest.setText(txtInsValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户性别
	 */
	public void updateUserSex() {
		try {
			// Without a record the male icon is shown. Values other than 1 and 2 leave the icon as
			// it was.
			int mySex = 1;
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				mySex = userInfoModel.getSex();
			}
			if (mySex == 1) {
				imgGender.setImageResource(R.drawable.nanan);
				imgGender.setVisibility(View.VISIBLE);
			} else if (mySex == 2) {
				imgGender.setImageResource(R.drawable.nvnv);
				imgGender.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 检查版本更新
	 * */
	private void checkVersionUpdate() {
		try {
			UpgradeController upgrade = new UpgradeController();
			int currentVersion = CommClass.getLocalVersionCode();
			final UpgradeInfoModel svrupgrade = upgrade.getAll();
			if (svrupgrade != null) {
				currentUpdateSvrVersion = svrupgrade.getVersionCode();
				// Only a strictly newer server version code triggers anything; an equal code is
				// ignored. All fields are filled before message 1 is sent, so the handler can read
				// them.
				if (currentUpdateSvrVersion > currentVersion) {
					uTitle = svrupgrade.getTitle();
					uMsg = svrupgrade.getContent();
					uUrl = svrupgrade.getUrl();
					updateVersionNo = svrupgrade.getVersionNo();
					updateSubTitle = svrupgrade.getSubTitle();
					forceUpgradeVersionCode = svrupgrade
							.getForceUpgradeVersionCode();
					forceUpgradeContent = svrupgrade.getForceUpgradeContent();
					minSystemVersionNo = svrupgrade.getMinSystemVersionNo();
					mUpdateHandler.sendEmptyMessage(1);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * 取得渠道标识
	 * */
	private String getUMENGChannel() {
		String UMENG_CHANNEL = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup fails, the channel becomes an empty string, and the update URL
			// is then sent with an empty cCode.
			UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			UMENG_CHANNEL = "";
		}
		return UMENG_CHANNEL;
	}

	/**  
     * 获取服务器上的程序版本信息  
     * @return  
     */ 
    @SuppressWarnings("unchecked")
    private HashMap<String,String> getServerUpdate() {
        String strUrl = getString(R.string.app_update_url);
        
        // The channel and the shared urlparam are appended after "page=main&", so urlparam must
        // not start with "&".
        String strUpdateServiceUrl = strUrl+"?cCode="+getUMENGChannel() +"&page=main&"+ CommClass.urlparam;
    	
    	ParseXmlService service = new ParseXmlService();
        HttpURLConnection conn = null;
        HashMap<String,String> result = null;
        try {
        	MLog.i("checkupdate:main", "strUpdateServiceUrl:"+strUpdateServiceUrl);
        	URL url = new URL(strUpdateServiceUrl);
        	conn = (HttpURLConnection)url.openConnection();
            // The read timeout is 3000 ms. A slow server ends in the catch block and returns null.
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
	        conn.connect();
	        
            InputStream inStream = conn.getInputStream();
            // result is assigned only after parsing succeeds. A failure before that returns null,
            // and a failure while closing returns the parsed map.
            result = service.parseXml(inStream);
            inStream.close();
            conn.disconnect();
        } catch (Exception e) {
            // 获取失败时返回已解析的结果（可能为null）
        } finally {
        	// The connection is disconnected here on every path, including after the disconnect in
        	// the try block.
        	if(conn!=null){
        		conn.disconnect();
        	}
        }
        return result;
    }
	
	/**
	 * 初始化UI
	 */
	public void initUI()
	{
		super.initBaseUI();
		// The cache is opened only when a table name is set. Otherwise it stays null.
		if(tableName!=null&&!tableName.equals(""))
		{
			cache = SQLiteCacheStatic.GetSQLiteHelper();
			if(userID!=null&&!userID.equals(""))
				cache.SetUserID(userID);
		}
		else
		{
			cache=null;
		}
		
		layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);	
		mySingleDownLoadController=new MySingleDownLoadController();
		if(txt_refresh!=null)
		{
			txt_refresh.setVisibility(View.GONE);
			txt_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Taps are ignored while a load or refresh is already running.
						if(isRefreshingData||isloadingData)
						{
							return;
						}
						listItem.clear();
						listItemTempe.clear();
						layout_rel_loading.setVisibility(View.VISIBLE);
						txt_refresh.setVisibility(View.GONE);
						
						MyApplication.executeInThreadPool(new Runnable() {
							@Override
							public void run() {
								if(currentPage.equals("folderlist")){
									initFolderListData();
								}else{
									initData();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	
	/**
	 * 获取最新版本信息
	 */
	private HashMap<String, String> getServerUpdateInfo() {
		HttpURLConnection conn = null;
		InputStream xml = null;
		HashMap<String, String> version = null;
		// Returns null on any failure. Only a 3 s read timeout is set; the connect timeout is left
		// at its default.
		String url = getString(R.string.app_update_info_url);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.connect();

			xml = conn.getInputStream();
			// 解析xml文件
			ParseXmlService service = new ParseXmlService();

			version = service.parseXml(xml);
			xml.close();
			conn.disconnect();
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return version;
	}
	

	/**
	 * The header count is updated only while the result stays above zero, and never for an unnamed
	 * folder or the "全部" folder.
	 */
	public void afterMoveUpdateFloatFolderNum(int iNum){
		try {
			int iNewNum = this.iCurrSelectFolderNum - iNum;
			if(iNewNum > 0){
				if (!this.strCurrSelectFolderName.equals("") && !this.strCurrSelectFolderName.equals("全部")) {
					setFolderheaderViewNum(this.strCurrSelectFolderName, String.valueOf(iNewNum), enumShowUINum.FolderNum, this.CategoryID);
					this.iCurrSelectFolderNum = iNewNum;
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 同步我的库
	 */
	public void SyncMyLibrary()
	{
		MLog.d("cgrequesturljson", "in SyncMyLibrary");
		// A sync thread is kept in a static field, so only one runs across all instances. While it
		// is alive, this call asks it to stop instead of starting a second one.
		if(SyncThread!=null&&SyncThread.getState() != Thread.State.TERMINATED)
		{
			MLog.i("SyncThread.getState()",SyncThread.getState()+"");
			CommClass.StopMyLibSyncNormal(handlerSyncRefreshList, 3);
		}
		else
		{
			SyncThread=null;
			myprogressbar.setVisibility(View.VISIBLE);
			SyncThread=new Thread (new Runnable(){
				@Override
				public void run() {
					try {
						MLog.d("cgcheckblue", "in SyncMyLibrary");
						if(!userID.equals("0"))
						{
							// The finish flag is set to "0" before any work, so a crash or kill
							// mid-sync leaves it unfinished. It becomes "1" only if no step set
							// SyncMyLibraryUnFinish.
							sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
							SyncMaxItemID = MaxItemID;
							SyncMinItemID = MinItemID;						
							if(!IsStopSyncList) {
								MLog.d("cgcheckblue", "goto SyncMyLibraryListData");
								MLog.d("cgrequesturljson", "SyncMyLibraryListData1");
								SyncMyLibraryListData();
							} else
								IsStopSyncList = false;
							if (!IsStopSyncLog) {
								MLog.d("cgcheckblue", "goto SyncMyLibraryMarkLog");
								SyncMyLibraryMarkLog();
								// The offline download runs only when there is enough memory.
								if (CacheUtility.hasEnoughMemory()) {
									AutoOfflineMyLibraryUtil autoOfflineMyLibraryUtil = new AutoOfflineMyLibraryUtil();
									// The user id is read again before the offline download, so a
									// logout during sync skips it.
									userID = sh.ReadItem("userid");
									if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
										autoOfflineMyLibraryUtil.offlineMyLibrary();
									}
								}
							} else {
								IsStopSyncLog = false;
							}
							if (SyncMyLibraryUnFinish) {
								sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成	
							} else {
								sh.WriteItem("SyncMyLibraryFinish_"+userID, "1");//同步库完成
								
							}
							if(!IsStopSyncLog){
								//处理随笔log以及电子书log
								SyncMyLibraryEssayLog();
								SyncMyLibraryEbookLog();
							}else{
								IsStopSyncLog=false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成	
					}finally{
						//同步结束，通知handler
						handlerSyncRefreshList.sendEmptyMessage(2);
					}
				}});
			SyncThread.setName("SyncThread");
			SyncThread.setPriority(Thread.MIN_PRIORITY);
			SyncThread.start();
		}
	}
	
	/**
	 * 获取我的库列表增量数据
	 */
	private void SyncMyLibraryListData(){
		boolean insertflag;
		insertflag=false;
		try {
			//循环两次，第一次请求downloadURL，第二次请求syncUploadURL
			for (int a = 0; a < 2; a++) {
				if(IsStopSyncList||insertflag)
					break;
				
				userID = sh.ReadItem("userid");
				if(userID.equals("") || userID.equals("0"))
				{
					break;
				}
				if(a==1)
				{
					// On the second pass the lower cursor comes from the cache. Any negative id is
					// normalised to "-1".
					SyncMinItemID=Long.toString(cache.GetListDataMinItemID(tableName));
					long minID = Long.parseLong(SyncMinItemID);
					if (minID < 0)
						SyncMinItemID="-1";
				}
				while (true) { 
					try {
						String responseData = "";
						if(IsStopSyncList)
							break;
						if(!NetworkManager.isConnection()){
							
							MyLibrary.this.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									
								}});
							
							break;
						}
						if(a==0)
						{
							if(runnableSyncDownloadURL!=null)
								runnableSyncDownloadURL.run();
							responseData =  RequestServerUtil.GetDataString(downloadURL,true);
						}
						else
						{
							if(runnableSyncUploadURL!=null)
								runnableSyncUploadURL.run();
							if(SyncStopByListExit)
							{
								SyncStopByListExit=false;
								break;
							}
							userID = sh.ReadItem("userid");
							if(userID.equals("") || userID.equals("0"))
							{
								break;
							}
							responseData =  RequestServerUtil.GetDataString(syncUploadURL,true);								
						}
						
						if(responseData.equals("-2000") || TextUtils.isEmpty(responseData)){
							break;
						}
												
						JSONObject syncJsonObj = new JSONObject(responseData);
						JSONArray syncJsonArray;
						if (!syncJsonObj.isNull(itemdataName)) {
							syncJsonArray = syncJsonObj.getJSONArray(itemdataName);
						} else {
							break;
						}
				
						// The array is read with the first item holding the highest id and the
						// last the lowest.
						String ItemIDmax=syncJsonArray.getJSONObject(0).getString(itemdataID);
						String ItemIDmin=syncJsonArray.getJSONObject(syncJsonArray.length()-1).getString(itemdataID);
						int newcount=syncJsonArray.length();
						String strmax=SyncMaxItemID;
						// If the lowest id here equals the highest id already held, that item
						// overlaps the last batch. For example, 20 items whose last id equals
						// SyncMaxItemID give 19 new items, and a single overlapping item gives 0,
						// which ends the loop.
						if(ItemIDmin.equals(strmax)){
							newcount-=1;
						}
							
						if(newcount<=0){
							break;
						}
						else{
							SyncMaxItemID=ItemIDmax;
							SyncMinItemID=ItemIDmin;
						}
					
						// The stop flag and the user id are checked again after each slow step, so
						// data fetched before a list exit or logout is never saved.
						// SyncStopByListExit is cleared when consumed, so it acts once.
						if(SyncStopByListExit)
						{
							SyncStopByListExit=false;
							break;
						}
						userID = sh.ReadItem("userid");
						if(userID.equals("") || userID.equals("0"))
						{
							break;
						}
						
						MLog.w("userID", "sysuserID:" + userID);
						insertflag = cache.SaveMyLibraryList(responseData,cid, isDownData, false, LocalStorageUtil.GetTABLENAME(cid));
					
						if(SyncStopByListExit)
						{
							SyncStopByListExit=false;
							break;
						}
						userID = sh.ReadItem("userid");
						if(userID.equals("") || userID.equals("0"))
						{
							break;
						}
						// Only new items from the first pass mark the list for refresh and reset
						// bufferRefreshStatus.
						if(a==0 && syncJsonArray.length() > 0)
								{
									SyncListRefreshData=true;
									userInfoController.updateByUserID("bufferRefreshStatus","0", userID);;
								}
						if(insertflag)
						{
							SyncMyLibraryUnFinish = true;
							sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
							break;
						}
					} catch (Exception e) {
						SyncMyLibraryUnFinish = true;
						sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成	
						e.printStackTrace();
						break;
					}
					finally
					{	
						if(IsStopSyncList)
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SyncMyLibraryUnFinish = true;
			sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
		}
		// The stop request is cleared so the next sync is not cancelled at once.
		IsStopSyncList=false;
	}
	
	/**
	 * 同步删除用户文档操作log（用户文档库列表同步）
	 */
	private void SyncMyLibraryMarkLog()
	{
		MLog.d("cgcheckblue", "in SyncMyLibraryMarkLog");
	    try {			
			UserInfoModel um = null;
			um = userInfoController.getDataByUserID(userID);
			String myArtLogID = null;
			if (um != null)
				myArtLogID = String.valueOf(um.getMyArtLogID());
			MLog.d("cgmyartlogid", "max myartlogid为："+myArtLogID);
			// When no log id is stored yet, this only records the server's current maximum and
			// returns. A "-2000" or empty reply is stored as "-1". The finally block still uploads
			// the op log.
			if (myArtLogID == null || myArtLogID.equals("") || myArtLogID.equals("-1")) {
				String ReturnData = "";
				String postdata = "op=getMaxArtLogID";
				ReturnData = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&" + postdata,true);
				if(ReturnData==null || ReturnData.equals("-2000") || ReturnData.equals(""))
					ReturnData="-1";
				userInfoController.updateByUserID("myArtLogID", ReturnData, userID);
				MLog.d("cgmyartlogid", "修改myartlogid为："+ReturnData);
				return;
			}
			
		} catch (Exception e) {
			SyncMyLibraryUnFinish = true;
			sh.WriteItem("SyncMyLibraryFinish_"+userID, "0");//同步库未完成
			e.printStackTrace();
		}finally{
			//在此上传客户端用户操作日志			
			UploadArticleUtil upa=new UploadArticleUtil(this);
			upa.CheckClientUserOpLog();
			
			//通知刷新列表
			if(!IsStopSyncLog&&SyncListRefreshData)
			{
				String currentUserID=sh.ReadItem("userid");
				// The list is refreshed only if the logged-in user did not change during the sync,
				// and only on the "mylibrary" page with adapter type 1.
				if(currentUserID!=null&&currentUserID.equals(userID))
				{
					MLog.d("cgrequesturljson", " handlerSyncRefreshfinish");
					if(currentPage.equals("mylibrary") && currentAdapterType==ADAPTER_TYPE_NORMAL){
						handlerSyncRefreshList.sendEmptyMessage(1);
					}						
				}
			}	
		}
		// Not reached when the first-run branch above returns.
		IsStopSyncLog=false;
	}

    //获取笔记日志
    private void SyncMyLibraryEssayLog() {
        EssayCacheController essayCacheController = new EssayCacheController(userID);

        EssayForwardController essayForwardController = new EssayForwardController();
        EssayReplyController essayReplyController = new EssayReplyController();
        boolean isStartUpUpload = false;
        try {
            userInfoModel = userInfoController.getDataByUserID(userID);
            String strEssayID = "";
            if (userInfoModel != null) {
                strEssayID = String.valueOf(userInfoModel.getMyEssayLogID());
            }
            MLog.d("cgessayid", "当前max essayID:" + strEssayID);
            // With no user row, sync starts from -1 and that value is stored, so the cursor always
            // holds a value before the first request.
            if (strEssayID == null || strEssayID.equals("")) {
                strEssayID = "-1";
                userInfoController.updateByUserID("myEssayLogID", "-1", userID);
                MLog.d("cgessayid", "更新essayID为" + "-1");
            }

            if (!IsStopSyncLog) {
                String strUrl = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncEssayLog&logid=" + strEssayID;
                if (NetworkManager.isConnection()) {
                    // SyncStopByLogExit is a one-shot request: it is cleared as it is consumed, so
                    // only one sync pass is cut short per set.
                    if (SyncStopByLogExit) {
                        SyncStopByLogExit = false;
                        return;
                    }

                    // The user is read again after the request because the account may have
                    // changed or logged out meanwhile. An empty id or "0" means no user, and
                    // nothing is written.
                    userID = sh.ReadItem("userid");
                    if (userID.equals(""))
                        return;
                    if (userID.equals("0"))
                        return;
                    String res = RequestServerUtil.GetDataString(strUrl, true);
                    MLog.d("cgashx", res);
                    // "-2000" and an empty body are treated as failed requests and not parsed.
                    if (!res.equals("-2000") && !TextUtils.isEmpty(res)) {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getString("status").equals("1") && !jsonObject.isNull("EssayOpLogs")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("EssayOpLogs");

                            // Entries are applied in server order, and each one that is applied
                            // moves the stored cursor to its LogID. If the loop stops after LogID
                            // 102 of 101..103, the next request sends logid=102.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // IsStopSyncLog is checked between entries, so an entry already in
                                // progress still finishes.
                                if (IsStopSyncLog)
                                    break;

                                JSONObject item = jsonArray.getJSONObject(i);
                                String logID = item.getString("LogID");
                                String opType = item.getString("opType");
                                String conType = item.getString("conType");
                                String opData = item.getString("opData");

                                // 单条日志处理出错时跳过该条，继续处理后续日志
                                try {
                                    if (opType.equals("0")) { // 添加

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        // The user is checked again just before the cursor write,
                                        // so a log-out in mid-batch never stores one user's LogID
                                        // under another.
                                        userID = sh.ReadItem("userid");
                                        if (userID.equals("") || userID.equals("0")) {
                                            return;
                                        }
                                        userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                        MLog.d("cgessayid", "更新essayID为" + logID);
                                        isStartUpUpload = true;
                                    } else if (opType.equals("1")) { // 删除

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        userID = sh.ReadItem("userid");
                                        if (userID.equals("")) {
                                            return;
                                        }
                                        if (userID.equals("0")) {
                                            return;
                                        }
                                        if (conType.equals("1")) {
                                            //随笔
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            String essayID = jsonObjectItem.getString("essayid");
                                            //删除随笔
                                            essayCacheController.deleteEssayComplete(essayID);
                                            MLog.d("cgashx", "LogID:" + logID + " 删除随笔:" + "essayid:" + essayID);
                                        } else if (conType.equals("2")) {
                                            //评论
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            String essayID = jsonObjectItem.getString("essayid");
                                            String essayReplyID = jsonObjectItem.getString("essayreplyid");
                                            //删除评论
                                            essayReplyController.DeleteEssayReply(essayID, essayReplyID);
                                            //评论数量减1
                                            essayCacheController.updateReplyNumOfEssayReplyMinus(essayID, 1);
                                            MLog.d("cgashx", "LogID:" + logID + " 删除随笔评论:" + "essayid:" + essayID + " replyid:" + essayReplyID);
                                        }

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }
                                        userID = sh.ReadItem("userid");
                                        if (userID.equals(""))
                                            return;
                                        if (userID.equals("0"))
                                            return;
                                        userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                        MLog.d("cgessayid", "更新essayID为" + logID);
                                        isStartUpUpload = true;
                                    } else if (opType.equals("2")) { // 修改

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        userID = sh.ReadItem("userid");
                                        if (userID.equals("")) {
                                            return;
                                        }
                                        if (userID.equals("0")) {
                                            return;
                                        }
                                        if (conType.equals("1")) {
                                            //修改权限
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            String essayID = jsonObjectItem.getString("essayid");
                                            essayCacheController.updateEssayPermission(essayID, jsonObjectItem.getString("data"));
                                            MLog.d("cgashx", "LogID:" + logID + " 修改权限:" + "essayid:" + essayID + " opData:" + opData);
                                        } else if (conType.equals("2")) {
                                            //随笔
                                            JSONObject jsonObjectItem = new JSONObject(opData);
                                            int essayID = jsonObjectItem.getInt("essayid");
                                            EssayCacheModel essayCacheModel = essayCacheController.getEssayCacheModel(essayID);

                                            //本地随笔尚待同步时，不用服务器数据覆盖
                                            if (essayCacheModel != null) {
                                                MLog.d("fsdfsf","essayCacheModel 非空");
                                                long essayUpdateTime = essayCacheModel.getEssayTime();
                                                MLog.d("fsdfsf","随笔号："+essayCacheModel.getEssayID()+"  本地随笔时间："+essayUpdateTime+"  是否待同步："+essayCacheModel.getIsSync());
                                                // Only an essay with isSync 2 is overwritten by
                                                // server data. Any other state keeps the local edit,
                                                // and continue skips the cursor update for this
                                                // entry.
                                                if (essayCacheModel.getIsSync() != 2) {
                                                    MLog.d("fsdfsf","当前随笔app已修改，等待同步，不修改本地数据");
                                                    continue;
                                                }
                                            }

                                            //修改随笔
                                            List<KeyValueModel> updatefiledList = new ArrayList<KeyValueModel>();
                                            // Only content, image, categoryid and permission are
                                            // copied. Any other key in opData is ignored.
                                            Iterator<String> keys = jsonObjectItem.keys();
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                switch (key) {
                                                    case "content":
                                                        updatefiledList.add(new KeyValueModel(key, jsonObjectItem.getString(key)));
                                                        break;
                                                    case "image":
                                                        updatefiledList.add(new KeyValueModel(key, jsonObjectItem.getString(key)));
                                                        break;
                                                    case "categoryid":
                                                        int newCategoryID = jsonObjectItem.getInt(key);
                                                        // oldcategoryid must be present whenever categoryid
                                                        // is; otherwise getInt throws and the inner catch
                                                        // skips the whole entry.
                                                        int oldCategoryID = jsonObjectItem.getInt("oldcategoryid");
                                                        // Folder counts move only when the cached essay sits
                                                        // elsewhere or is not cached. For old 3 and new 5,
                                                        // folder 3 loses one and folder 5 gains one. When
                                                        // the cache already holds 5, both counts stay as
                                                        // they are.
                                                        if (essayCacheModel == null || essayCacheModel.getCategoryID() != newCategoryID) {
                                                            EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                            /** 原分类随笔数减1 */
                                                            essayFolderController.updateCategoryEssayNumByID(oldCategoryID, -1);
                                                            /** 新分类随笔数加1 */
                                                            essayFolderController.updateCategoryEssayNumByID(newCategoryID, 1);
                                                        }
                                                        updatefiledList.add(new KeyValueModel(key, newCategoryID));
                                                        break;
                                                    case "permission":
                                                        updatefiledList.add(new KeyValueModel(key, jsonObjectItem.getInt(key)));
                                                        break;
                                                }
                                            }
                                            // If opData has none of the listed keys, an empty
                                            // field array is passed.
                                            essayCacheController.update(essayID, updatefiledList.toArray(new KeyValueModel[updatefiledList.size()]));
                                        }

                                        if (SyncStopByLogExit) {
                                            SyncStopByLogExit = false;
                                            return;
                                        }

                                        userID = sh.ReadItem("userid");
                                        if (userID.equals(""))
                                            return;
                                        if (userID.equals("0"))
                                            return;
                                        userInfoController.updateByUserID("myEssayLogID", logID, userID);
                                        MLog.d("cgessayid", "更新essayID为" + logID);
                                        isStartUpUpload = true;
                                    } else {
                                        isStartUpUpload = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //启动上传，同步到新日志时刷新列表
            UploadEssayUtil.getUploadEssayUtil(MyApplication.getMyApplication()).startUpload();
            // The list is refreshed only when at least one entry was handled, sync was not
            // stopped, and the library page is the current one.
            if (!IsStopSyncLog && isStartUpUpload) {
                String mCurrUserId = sh.ReadItem("userid");
                if (mCurrUserId != null) {
                    if (mCurrUserId.equals(mCurrUserId) && currentPage.equals("mylibrary")) {
                        MyLibrary currInstance = getCurrInstance();
                        if (currInstance != null) {
                            currInstance.handlerSyncEssayRefreshList.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }
        // This line is reached only when the try block runs without returning. An early return
        // leaves IsStopSyncLog as it was.
        IsStopSyncLog = false;


    }

	/*同步电子书日志
	 * */
	private void SyncMyLibraryEbookLog()
	{
        try {
            String ebookid="";

            userInfoModel = userInfoController.getDataByUserID(userID);
            if(userInfoModel!=null)
            {
                ebookid=String.valueOf(userInfoModel.getMyEbookLogID());
            }
            MLog.d("cgebookid","当前max ebookID:"+ebookid);
            //ebookid 默认-1
            if (ebookid == null||ebookid.equals(""))
            {
                // A missing or empty ID is stored as "-1", so both this run and later runs start
                // from "-1".
                ebookid="-1";
                userInfoController.updateByUserID("myEbookLogID", "-1", userID);
                MLog.d("cgessayid","更新ebookID为"+"-1");
            }

            if (MyLibrary.IsStopSyncLog == false && NetworkManager.isConnection() == true)
            {
                // The exit flag is cleared when it is honoured, so one exit request stops exactly
                // one run.
                if (SyncStopByLogExit == true) {
                    SyncStopByLogExit = false;
                    return;
                }

                // userID is re-read before the request, and again before each entry below. If it
                // is "" or "0", the method stops without touching the stored log ID.
                userID = sh.ReadItem("userid");
                if (userID.equals("")||userID.equals("0")) {
                    return;
                }

                String postUrl =  this.getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=syncebookLog&logid=" + ebookid;
                String jsonString = RequestServerUtil.GetDataStringWithHost(postUrl, true);
                MLog.d("cgashx",jsonString);
                // A reply of "-2000" or an empty reply applies nothing.
                if (!jsonString.equals("-2000")&&!TextUtils.isEmpty(jsonString)) {

                    JSONObject jsonResultObj = new JSONObject(jsonString);
                    if (jsonResultObj.getString("status").equals("1")) {
                        JSONArray logListJSONArray = jsonResultObj.getJSONArray("logs");
                        for (int i = 0; i < logListJSONArray.length(); i++) {
                            // A stop request is checked before each entry. Entries already applied
                            // keep their stored log ID.
                            if (MyLibrary.IsStopSyncLog == true) {

                                break;
                            }
                            JSONObject jsonLogObject = logListJSONArray.getJSONObject(i);
                            String LogID = jsonLogObject.getString("logid");
                            String LogType = jsonLogObject.getString("type");
                            String LogData = jsonLogObject.getString("data");

							//如果退出程序
							if(SyncStopByLogExit == true)
							{
								SyncStopByLogExit = false;
								return;
							}
							
							userID = sh.ReadItem("userid");
			                if (userID.equals("")||userID.equals("0")) 
			                {
			                	return;
			                }
			                
                            try {
                                // Only type "1" acts, by removing the book named by myproductid.
                                // Every other type just moves the stored log ID forward.
                                if (LogType.equals("1")) {
                                    JSONObject jsonBoxObject = new JSONObject(LogData);
                                    if (jsonBoxObject.has("myproductid")) {
                                        String productID = jsonBoxObject.getString("myproductid");
                                        if (productID != null && !productID.equals("")) {
                                            DeleteBookUtil util=new DeleteBookUtil(userID);
                                            try {
                                                // A non-numeric product ID or a failed delete goes
                                                // to continue, so the stored log ID is not moved for
                                                // this entry.
                                                util.delete(Long.parseLong(productID));
                                                MLog.d("cgashx","LogID:"+LogID+" 移出书籍:myproductID:"+productID);
                                            } catch (Exception e) {
                                                //移出失败时不更新日志ID
                                                e.printStackTrace();
                                                continue;
                                            }
                                        }
                                    }
                                }

                                // The stored ID moves forward one entry at a time, so an
                                // interrupted run resumes after the last entry it applied. If this
                                // entry's data fails to parse, the ID is not moved for it.
                                userInfoController.updateByUserID("myEbookLogID", LogID, userID);
                                MLog.d("cgessayid","更新ebookID为"+LogID);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This reset is reached only when the method runs to its end or after the outer catch. The
        // early returns leave IsStopSyncLog as it was.
        IsStopSyncLog=false;
	}


	public void ShowBottbar(boolean IsShowBottbar) {
		try{

			// The bar is not toggled while either save panel is visible.
			if (relSaveArt.getVisibility() == View.VISIBLE || relSaveEssay.getVisibility() == View.VISIBLE)
			{
				return ;
			}
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getApplication().getApplicationContext(), 60), DensityUtil.dip2px(getApplication().getApplicationContext(), 50));
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (IsShowBottbar)
			{
				// The bar animates only on a real change, so repeated calls do nothing.
				if(layout_rel_bottbar.getVisibility()==View.GONE)
				{

					// The bar slides up from 54dp below over 300ms. fillAfter keeps it at its end
					// position.
					TranslateAnimation animation = new TranslateAnimation(0, 0, DensityUtil.dip2px(getApplication().getApplicationContext(), 54), 0);
					animation.setDuration(300);//设置动画持续时间
					// 动画执行完后是否停留在执行完的状态
					animation.setFillAfter(true);
					layout_rel_bottbar.startAnimation(animation);

					//显示底部
					TranslateAnimation anim = new TranslateAnimation(0, 0, DensityUtil.dip2px(getApplication().getApplicationContext(), 50), 0);
					anim.setDuration(300);//设置动画持续时间
					// 动画执行完后是否停留在执行完的状态
					anim.setFillAfter(true);

					layout_rel_bottbar.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(layout_rel_bottbar.getVisibility()==View.VISIBLE)
				{
					TranslateAnimation animation = new TranslateAnimation(0, 0,0, DensityUtil.dip2px(getApplication().getApplicationContext(), 54));
					animation.setDuration(300);//设置动画持续时间
					// 动画执行完后是否停留在执行完的状态
					animation.setFillAfter(false);
					layout_rel_bottbar.startAnimation(animation);

					// The view is made GONE right after the slide-out starts, and fillAfter is
					// false, so it is not left drawn at the offset.
					layout_rel_bottbar.setVisibility(View.GONE);
				}
			}

		}catch (Exception ex)
		{ ex.printStackTrace();}
	}
	/**
	 * 加载文件夹下一页数据
	 */
	public void UPRefreshFolderData()
	{
		// Only one load runs at a time, and isLastData stops all further paging. isloadingData is
		// set before the background work, so a second call returns early.
		if (isRefreshingData || isloadingData || isLastData) {
		return;
		}

		isloadingData = true;
		footerView.setVisibility(View.VISIBLE);

		MyApplication.executeInThreadPool(new Runnable(){

		@Override
		public void run() {
		Message message = new Message();
		try {

				MLog.i("base.uploadURL", "MinItemID:"+ MinItemID);
				// Offline documents ("-100") page only from the cache, keyed by DownLoadDateMin. A
				// cache miss means the last page (4).
				if(CategoryID!=null&&CategoryID.equals("-100"))//离线文档
				{
					if (cache != null && GetCacheData(DownLoadDateMin, dnPage,false)) {
						message.what = 1;
						return;
					}
					message.what = 4;//最后一页
					return;
				}
				if (GetCacheData(MinItemID, dnPage,false)) {
				message.what = 1;
				}else {
					// Once the library sync has finished ("1"), a cache miss means there is no
					// more data. The network is not asked.
					String isMyLibFinish=sh.ReadItem("SyncMyLibraryFinish_" + userID);
					if (isMyLibFinish!=null&&isMyLibFinish.equals("1")) {
						message.what = 4;//最后一页
						return;
					}
					if(NetworkManager.isConnection()==false) {
						message.what = 3;
						return;
					}
				// The query uses aid set to the oldest loaded ID, MinItemID, together with ot=1.
				uploadURL = "/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+ MinItemID +"&ctgyID="+CategoryID+"&ot=1&dn=" + dnPage;
				String jsonString = RequestServerUtil.GetDataString(uploadURL, true);
				siteFolderParseJson(jsonString, false);
				// inflag comes from the parse: 1 means more data, 0 means the last page, and
				// anything else is reported as 3.
				if (inflag == 1) {
				message.what = 1;
				}else if(inflag == 0)
				{
				message.what = 4;//最后一页
				return;
				}else {
				message.what = 3;
				}
				}

		} catch (Exception ex) {
		ex.printStackTrace();
		message.what = 3;
		}finally
		{
			// The message is sent from finally, so handlerload is told on every return and
			// exception.
			handlerload.sendMessage(message);
		}
		}});

	}
	public void UPRefreshData(final int iIsShowTishi) {

		// While a load is busy, only the footer is shown. It appears for a logged-in user, or for
		// a guest who already has items.
		if (isRefreshingData || isloadingData || isLastData) {
			if(this.footerView!=null&&this.footerView.getVisibility()==View.GONE) {
				//有登录
				if (userID != null && userID.equals("") == false && userID.equals("0") == false) {
					this.footerView.setVisibility(View.VISIBLE);
				}else {//没登录
					if (listItem.size() > 0) {
						this.footerView.setVisibility(View.VISIBLE);
					}
				}
			}
			return;
		}
		isloadingData = true;
		//有登录
		if(userID!=null&&userID.equals("")==false&&userID.equals("0")==false)
		{
			this.footerView.setVisibility(View.VISIBLE);
		}else {//没登录
			if (listItem.size() > 0) {
				this.footerView.setVisibility(View.VISIBLE);
			}
		}

		MyApplication.executeInThreadPool(new Runnable(){

			@Override
			public void run() {
				Message message = new Message();
				try {

					MLog.i("base.uploadURL", "MinItemID:"+ MinItemID);

					if(IsNextItemInCache())
					{
						if (cache != null && GetCacheData(MinItemID, dnPage,false)) {
							message.what = 1;
							return;
						}
						//数据库中不到读取网络
						if(NetworkManager.isConnection()==false) {
							// Offline with iIsShowTishi 1 reports 8. Otherwise it reports 3.
							if (iIsShowTishi == 1) {
								message.what = 8;
							} else {
								message.what = 3;
							}
							return;
						}
						String jsonString = RequestServerUtil.GetDataString(uploadURL, true);
						siteParseJson(jsonString, false);
						if (inflag == 1) {
							message.what = 1;
							return;
						}else if(inflag == 0)
						{
							message.what = 4;//最后一页
							return;
						}else {
							message.what = 3;
							return;
						}
					}
					
					if(NetworkManager.isConnection()==false) {
						message.what = 3;
						return;
					}

						String jsonString = RequestServerUtil.GetDataString(uploadURL, true);
						siteParseJson(jsonString, false);
						if (inflag == 1) {
							message.what = 1;
							return;
						}else if(inflag == 0)
						{
							message.what = 4;//最后一页
							return;
						}else {
							message.what = 3;
						}

				} catch (Exception ex) {
					// An exception here sends what 0 to handlerload.
					ex.printStackTrace();
				}finally
				{
					handlerload.sendMessage(message);
				}
			}});
	}

	public void initData() {
		if (isloadingData) {
			return;
		}
		userID = sh.ReadItem("userid");

		isloadingData = true;
		//如果是同步，则初始化
		if(SysncInit==true&&currentPage.equals("mylibrary"))
		{
			this.setMinMaxItemID("-1", "-1", true);
			//调用前台的初始化
			handlerSyncRefreshInit.sendEmptyMessage(1);
		}

		Message message = new Message();
		String pageNum = dnPage;
		try {
			// When restoring from a message, loadDataNumForRstoreArt items are loaded instead of
			// one page.
			if(isRestoreArtByMessage){
				pageNum = loadDataNumForRstoreArt;
			}
			if (cache != null && GetCacheData(MaxItemID, pageNum,true)) {
				if(currentPage.equals("mylibrary"))
					IsFirstSyncData = false;
				message.what = 1;
				return;
			}
			if(NetworkManager.isConnection()==false) {
				// Offline, userID "0" reports 4 (not logged in). Any other user gets 3.
				if(userID.equals("0"))
				{
					message.what = 4;//未登录
				}
				else {
					message.what = 3;
				}
				return;
			}

			Boolean IsGostDo = true;
			String jsonString = "";
			// A guest on mylibrary sends no request. jsonString stays "" and the result is what 2.
			// A guest on readroom still fetches.
			if((userID==null||userID.equals("")||userID.equals("0")))
			{
				if(currentPage.equals("mylibrary")) {
					IsGostDo = false;
				}else{//readroom
					IsGostDo = true;
				}
			}
			if(IsGostDo == true){
				jsonString = RequestServerUtil.GetDataString(initloadURL, true);
			}
			if(jsonString.equals("-2000"))
			{
				message.what = 3; return;
			}

			if (TextUtils.isEmpty(jsonString) == false)
			{
				listItemTempe.clear();
				FirstDataOffLineStatus = 0;
				isDownData = true;
				jsonObj = new JSONObject(jsonString);
				jsonArray = jsonObj.getJSONArray(itemdataName);

				// An empty array throws here, so the call ends with what 10 and the exception
				// text.
				String FirstItemID = jsonArray.getJSONObject(0).getString(itemdataID);
				String LastItemID = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);

				if(currentPage.equals("mylibrary"))
				{
					// On mylibrary, both IsFirst and EndLogID must be present. A missing key
					// throws and ends with what 10.
					IsFirst=jsonObj.getInt("IsFirst");
					if(currentPage.equals("mylibrary")){
						SyncEndLogID=jsonObj.getString("EndLogID");
						// On the first full load (MaxItemID "-1"), EndLogID is stored as
						// myArtLogID. Log sync then starts after this snapshot.
						if(MaxItemID.equals("-1")){
							IsFirstSyncData = true;
							userInfoController.updateByUserID("myArtLogID", SyncEndLogID, userID);
							MLog.d("cgmyartlogid","修改myartlogid为："+SyncEndLogID);
						}
					}
				}

				// If the last item of this page is not already cached, the cached list cannot join
				// this page. The old list is then cleared and the range is forced. If it is
				// cached, the range is only widened.
				if (cache != null && cache.IsCacheData("ItemID", String.valueOf(LastItemID),tableName) == 0)//最后一条不在缓存中
				{
					IsClearOldList  = true;
					// Arguments go as (max, min), so the first item of the page is the maximum and
					// the last is the minimum. For example, with First 905 and Last 886, MaxItemID
					// becomes 905 and MinItemID becomes 886.
					setMinMaxItemID(FirstItemID, LastItemID, true);// 最大ItemID和最小ItemID
				}else{

					setMinMaxItemID(FirstItemID, LastItemID, false);// 最大ItemID和最小ItemID
				}

				if (jsonArray.length() > 0)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						jsonObject = jsonArray.getJSONObject(i);



						if(currentPage.equals("mylibrary")) {
							SyncTitle=jsonObject.getString("Tit");
							artCategoryID=jsonObject.getString("CategoryID");
							artCategoryID=jsonObject.getString("CategoryID");
							strPermission=jsonObject.getString("Permission");
						}

						isread=0;
						olstatus=0;
						chstatus=0;

						// The ID lists are updated only when runnable is set. Aid is used as both
						// the item ID and the article ID, and neither collection gets duplicates.
						if (runnable != null) {
							runnable.run();
							arryArtID = jsonObject.getString("Aid");
							arryItemID=jsonObject.getString("Aid");
							if(listArrayItemID!=null&&listArrayItemID.contains(arryItemID)==false)
							{
								listArrayItemID.add(arryItemID);
								MLog.i("listArrayItemID","downin_arryItemID:" +arryItemID);
							}
							if(listHashMapIDS!=null&&listHashMapIDS.containsKey(arryItemID)==false)
							{
								listHashMapIDS.put( arryItemID,arryArtID);
								MLog.i("listArrayItemID","downin_listHashMapIDS:" +arryItemID+"=="+"arryArtID:"+arryArtID);
							}
						}

						listItemTempe.add(itemContent);

					}

					if (cache != null) {
						if(currentPage.equals("mylibrary")){
							cache.SaveMyLibraryList(jsonString, cid, isDownData, false,tableName);
						}else {//readroom
							cache.SaveReadroomList(jsonString, cid, isDownData,tableName);
						}
					}
					message.what = 1;
					return ;
				} else {
					message.what = 2;
					return ;
				}
			} else {
				message.what = 2;
				return ;
			}
		} catch (Exception ex) {
			// Only code 10 carries the exception text in obj.
			message.obj = ex.toString();
			message.what = 10;
			ex.printStackTrace();
		}finally
		{
			// The handler gets a message on every path, including the early returns and
			// exceptions.
			handler.sendMessage(message);
		}
	}

	/**
	 * The first parameter is the new maximum. When IsForce is true, both IDs are replaced and both
	 * SaveDate values are reset to "-1". Otherwise the range only widens, and "-1" means unset.
	 * For example, with Min 500 and Max 900, a call of (950, 480) gives 950/480, while (700, 600)
	 * changes nothing. Non-numeric IDs throw here unless the call is forced.
	 */
	public void setMinMaxItemID(String newMaxItemID, String newMinItemID,Boolean IsForce)
	{
		if(IsForce)
		{
			MinItemID = newMinItemID;
			MaxItemID = newMaxItemID;
			this.SaveDateMax="-1";
			this.SaveDateMin="-1";
			return;
		}
		if (MinItemID .equals ("-1"))
		{
			//第一次
			MinItemID = newMinItemID;
		}else if (Long.parseLong(newMinItemID) <Long.parseLong(MinItemID))
		{
			MinItemID = newMinItemID;
		}
		if (MaxItemID.equals ("-1"))
		{
			//第一次
			MaxItemID = newMaxItemID;
		}else if (Long.parseLong(newMaxItemID) >Long.parseLong(MaxItemID))
		{
			MaxItemID = newMaxItemID;
		}
	}


	public  void OpenLog()
	{
		MyApplication.executeInThreadPool(new Runnable(){

			@Override
			public void run() {
				String jsonString;
				try {
					jsonString = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=openlog", true);
					// A reply of "-2000" or an empty reply writes nothing.
					if(jsonString.equals("-2000")||TextUtils.isEmpty(jsonString) == true)return;
					jsonObj = new JSONObject(jsonString);
					if(jsonObj.getString("status").equals("1"))
					{
						// The fixed text is written under a per-user key, and only when status is
						// "1".
						sh.WriteItem(("OpenLogSvrTime_" + userID), "OpenLogSvrTime");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}});
	}




	
	private void initFolderListData() {
		if (isloadingData) {
			return;
		}
		isloadingData = true;
		Message message = new Message();
		try {
			// The cache is created lazily and bound to the current userID before any read.
			if(cache == null)
			{
				cache = SQLiteCacheStatic.GetSQLiteHelper();
				cache.SetUserID(userID);
			}
			// Offline documents read only from the cache, keyed by DownLoadDateMax. A miss reports
			// 2.
			if(CategoryID!=null&&CategoryID.equals("-100"))//离线文档
			{
				if (cache != null && GetCacheData(DownLoadDateMax, dnPage,true)) {
					message.what = 1;
				}else
				{
					message.what = 2; return;
				}
			}else {
				String pageNum = dnPage;
				if(isRestoreArtByMessage){
					pageNum = loadDataNumForRstoreArt;
				}

				if (GetCacheData(MaxItemID, pageNum,true)) {
					message.what = 1;
					return;
				}else 
				{
					// After a finished sync, a cache miss means the folder is empty (2). The
					// network is not asked.
					String isMyLibFinish=sh.ReadItem("SyncMyLibraryFinish_" + userID);
					if (isMyLibFinish!=null&&isMyLibFinish.equals("1")) {
						message.what = 2;
						return;
					}
				}
				if(NetworkManager.isConnection()==false) {
					message.what = 3;
					return;
				}
				String jsonString = RequestServerUtil.GetDataString(initloadURL, true);

				siteFolderParseJson(jsonString, true);
				if (inflag == 1) {
					message.what = 1;
				}else if(inflag == 0)
				{
					message.what = 2;//最后一页
				}else {
					message.what = 3;
				}

			}



		} catch (Exception ex) {
			ex.printStackTrace();
			message.what = 3;
		}finally
		{
			handler.sendMessage(message);
		}
	}

	/**
	 * 获取缓存数据。
	 */
	private boolean GetCacheData(String itemID,String topnum,boolean isdown)
	{
		// Reads the cached page for the current view into listItemTempe. It returns true only when
		// the cursor had rows and no exception was thrown, and a cursor is queried only when
		// isArtIsReadRefresh is set.
		Cursor cursor = null;
		
		try
		{
			if(currentPage.equals("folderlist")){//side
				if(CategoryID!=null && CategoryID.equals("-100")){
					if(isArtIsReadRefresh){
						cursor=cache.GetIsReadFolderList(DownLoadDateMax,DownLoadDateMin,CategoryID,tableName);
					}
				}else{
					if(isArtIsReadRefresh){
						cursor=cache.GetIsReadFolderList(MaxItemID,MinItemID,CategoryID,tableName);
					}
				}
			}else if(currentPage.equals("mylibrary")){		 		
				if(isArtIsReadRefresh){
					cursor=cache.GetIsReadReadroomList(MaxItemID,MinItemID,cid,tableName);
				}
			}		
			
			if( cursor!=null&&cursor.getCount() > 0 )
			{		
				listItemTempe.clear();
				int count = 0;
				isDownData = isdown;
				isCacheData = true;
				// These locals shadow the fields of the same name. The fields change only through
				// setMinMaxItemID below, and the dates stay "0" unless a "-100" folder row sets
				// them.
				String MaxDownloadDate,MinDownloadDate,MaxItemID,MinItemID,ReadNum,SaverNum,Source,Original,PopUrl;
				int arttype;
				MaxDownloadDate = MinDownloadDate = MaxItemID = MinItemID = "0";
				ReadNum = SaverNum = Source = Original = PopUrl = "";
				arttype = -1;
				while(cursor.moveToNext())
				{
					PopUrl = cursor.getString(1);
					isread = cursor.getInt(2);
					olstatus = cursor.getInt(3);
					chstatus = cursor.getInt(4);		
					
					if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")){
						SyncTitle=cursor.getString(5);		
						
						if(CategoryID!=null &&CategoryID.equals("-100")){
							// Column 7 holds epoch milliseconds. A non-numeric value throws
							// NumberFormatException, which the outer catch turns into a false
							// return.
							DownLoadDate=cursor.getString(7);
							Date date=new Date();
							date.setTime(Long.parseLong(DownLoadDate));
							DownLoadDate=CommClass.sdf.format(date);
							artCategoryID="-100";
						}else{
							artCategoryID=cursor.getString(6); //文章分类ID
						}
						
						Integer itemPermission=cursor.getInt(8);
						if(itemPermission==null)
						{
							strPermission="";
						}
						else
						{
							strPermission=Integer.toString(itemPermission);
						}
						
						ReadNum = cursor.getString(10);	
						if(ReadNum == null || ReadNum.equals("")){
							ReadNum = "0";
						}

						SaverNum = cursor.getString(11);
						if(SaverNum == null || SaverNum.equals("")){
							SaverNum = "0";
						}

						Source = cursor.getString(12);
						if(Source == null || Source.equals("")){
							Source = "";
						}

						Original = cursor.getString(13);
						if(Original == null || Original.equals("")){
							Original = "0";
						}

						arttype = cursor.getInt(14);
						
						String artid = cursor.getString(9);
						// Only rows whose column 9 differs from "-99999999" are checked against
						// the client op log for the upload image flag.
						if (!artid.equals("-99999999")) {//字段不为-99999999 =>则有上传图片状态
							int bArtTag=cache.getArtStatusOfClientUserOpLog(cursor.getString(9));
							if(bArtTag > 0)
								bIsShowUploadImage = true;
							else
								bIsShowUploadImage = false;
						}else {
							bIsShowUploadImage = false;
						}
					}
					jsonObject = new JSONObject(PopUrl);
					if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")){
						jsonObject.put("ReadNum", ReadNum);
						jsonObject.put("SaverNum", SaverNum);
						jsonObject.put("Source", Source);
						jsonObject.put("Original", Original);
						jsonObject.put("arttype", arttype);
						// When a download controller exists, the offline flag comes from whether
						// the article has a download date, overriding cursor column 3.
						if(mySingleDownLoadController!=null){
							if(!mySingleDownLoadController.getDownLoadDateByArticleID(jsonObject.getString("Aid")).equals("")){
								olstatus=1;
							}else {
								olstatus=0;
							}
						}

					}
					
					// listItemTempe receives the itemContent field as it stands after runnable
					// ran. Without a runnable, the same field value is added for every row.
					if(runnable != null){
						runnable.run();
						arryArtID = jsonObject.getString("Aid");
						// Both ids come from "Aid", so listHashMapIDS maps each id to itself.
						arryItemID = jsonObject.getString("Aid");
						if(isdown){

							if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
								// For a pull-down load, rows are inserted at the front in cursor
								// order. Rows 0, 1, 2 land at positions 0, 1, 2 ahead of older
								// entries.
								listArrayItemID.add(count,arryItemID);
								MLog.i("listArrayItemID", "down_arryItemID:"+arryItemID);
							}
							if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
								listHashMapIDS.put(arryItemID,arryArtID);
								MLog.i("listArrayItemID", "down_listHashMapIDSarryItemID:"+arryItemID+"=="+"arryArtID:"+arryArtID);
							}
						}else{
							if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
								listArrayItemID.add(arryItemID);
								MLog.i("listArrayItemID", "up_listArrayItemIDarryItemID:"+arryItemID);
							}
							if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
								listHashMapIDS.put(arryItemID,arryArtID);
								MLog.i("listArrayItemID", "up_listHashMapIDSarryItemID:"+arryItemID+"=="+"arryArtID:"+arryArtID);
							}
						}
					}		
					
					if(isdown )
						listItemTempe.add(count,itemContent);			
					else 
						listItemTempe.add(itemContent);					
					count++;

					// The first cursor row is taken as the newest and the last as the oldest, so
					// the query must return rows in descending order.
					if(count == 1){
						// SaveDateMax must already be numeric here. SaveDateMin may still be "-1",
						// which is handled below.
						if(Long.parseLong(SaveDateMax) < Long.parseLong(cursor.getString(7)))
							SaveDateMax = cursor.getString(7); //保存首页下拉刷新时间 下载日期				
						MaxItemID=cursor.getString(0);	
						FirstDataOffLineStatus = olstatus;
						
						if(CategoryID!=null && currentPage.equals("folderlist") && CategoryID.equals("-100")){
							MaxDownloadDate=cursor.getString(7);
						}
					}
					if(count == cursor.getCount()){
						if(SaveDateMin.equals("-1"))
							SaveDateMin = cursor.getString(7); //保存onscroll下拉刷新时间	下载日期
						else{
							if(Long.parseLong(SaveDateMin) > Long.parseLong(cursor.getString(7)))
								SaveDateMin = cursor.getString(7); 
						}	
						MinItemID=cursor.getString(0);
						if(CategoryID!=null && currentPage.equals("folderlist") && CategoryID.equals("-100")){
							MinDownloadDate=cursor.getString(7);
						}
					}			
				}	
				//文件夹的最大最小下载时间
				if(currentPage.equals("folderlist") && CategoryID!=null && CategoryID.equals("-100")){	
					// DownLoadDateMin needs the explicit "-1" check because -1 is below any real
					// date. With DownLoadDateMin "-1" and a MinDownloadDate of 5000, the
					// comparison is false, and only the equals check replaces it.
					if(Long.parseLong(MaxDownloadDate)>Long.parseLong(DownLoadDateMax) || DownLoadDateMax.equals("-1")){
						DownLoadDateMax=MaxDownloadDate;
						MLog.i("maxDate", "DownLoadDateMax修改完:"+DownLoadDateMax);
					}
					if(Long.parseLong(MinDownloadDate)<Long.parseLong(DownLoadDateMin) || DownLoadDateMin.equals("-1")){
						DownLoadDateMin=MinDownloadDate;
						MLog.i("minDate", "DownLoadDateMin修改完:"+DownLoadDateMin);
					}											 
				}
				
				setMinMaxItemID(MaxItemID,MinItemID,false);
				
			}else{
				
				isCacheData = false;
				if(cursor!=null)cursor.close();
			}
		}
		catch (Exception e) {
			// Any parse or cursor failure reports no cache data, so the caller falls back to the
			// server.
			isCacheData = false;
		}
		finally
		{
			if(cursor!=null)cursor.close();
		}
		return isCacheData;
	}
	
	/**
	 * Skipped while a load is running. The sync request is sent only when the cache already has a
	 * max item id and the network is up, and dn is the user's buffer size.
	 */
	private void initDataForLoginReg(){
		if(isloadingData){
			return;
		}
		userID = sh.ReadItem("userid");
		Message msg = new Message();
		
		try {
			//数据初始化
			if ( cache!=null && !cache.GetMaxItemID().equals("") && NetworkManager.isConnection() )
			{   
				userInfoModel =	userInfoController.getDataByUserID(userID);	
				int dn = userInfoModel.getBufferSize();
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=-1&ot=0&dn=" + dn;
				String strResult = "";				
				strResult =  RequestServerUtil.GetDataString(initloadURL,true);
				if  (!strResult.equals("-2000")){
					if(!TextUtils.isEmpty(strResult)){
						jsonObj = new JSONObject(strResult);
						jsonArray = jsonObj.getJSONArray(itemdataName);
						String newMaxItemID;//新获取的最大ItemID
						String newMinItemID;//新获取的最小ItemID，用于数据分页						
						if(jsonArray!=null && jsonArray.length() > 0){
							//重置缓冲刷新状态
							userInfoController.updateByUserID("bufferRefreshStatus", "0", userID);
						}
						newMaxItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						newMinItemID = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						// If the oldest fetched id is not in the cache, there is a gap between
						// this page and the cached rows. setMinMaxItemID is then called with true.
						if(cache!=null && cache.IsCacheData("ItemID", String.valueOf(newMinItemID),tableName)==0)
							setMinMaxItemID(newMaxItemID, newMinItemID, true);
						else
							setMinMaxItemID(newMaxItemID, newMinItemID, false);
						if(jsonArray.length() > 0){ //有咯!!					

							// For "mylibrary", only the last item's title, category and permission
							// remain in the fields after the loop.
							for(int i = 0; i < jsonArray.length(); i++){
								jsonObject = jsonArray.getJSONObject(i);
								if(currentPage.equals("mylibrary")){
								    SyncTitle=jsonObject.getString("Tit");
									artCategoryID = jsonObject.getString("CategoryID");//文章分类id
									artCategoryID = jsonObject.getString("CategoryID");
									strPermission = jsonObject.getString("Permission");
								}
							}
							
							if(cache!=null){
								if(currentPage.equals("mylibrary")){
									cache.SaveMyLibraryList(strResult, cid, isDownData,false,tableName);
								}
							}
							String MaxID = null;
							UserInfoModel infoModel =	userInfoController.getDataByUserID(userID);	
							if(infoModel != null){
								MaxID=String.valueOf(infoModel.getMyArtLogID());
							}
							MLog.d("cgmyartlogid", "max myartlogid为："+MaxID);
							// The stored log id is seeded from the response's EndLogID only when
							// it is empty or "-1". An existing id is never overwritten here.
							if((MaxID == null || MaxID.equals("") || MaxID.equals("-1")) && currentPage.equals("mylibrary")){//数据库中的MyArtLogID为空，就用这次的Json
								if(jsonObj.has("EndLogID")){
									SyncEndLogID=jsonObj.getString("EndLogID");
									userInfoController.updateByUserID("myArtLogID", SyncEndLogID, userID);
									MLog.d("cgmyartlogid", "修改myartlogid为："+SyncEndLogID);
								}
							}
							
							// Auto-offline runs only with enough free memory and a userid that is
							// neither empty nor "0".
							if(CacheUtility.hasEnoughMemory()){
								AutoOfflineMyLibraryUtil util = new AutoOfflineMyLibraryUtil();
								userID = sh.ReadItem("userid");
								if(!TextUtils.isEmpty(userID)){
									if(!userID.equals("0")){//如果已登陆
										util.offlineMyLibrary();
									}
								}
							}
						}
					}
				}
				// Reset after every sync attempt that reached the network branch, unless an
				// exception skipped it.
				MaxItemID = "-1";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 判断下一条数据是否在缓存中。
	 */
	private boolean IsNextItemInCache()
	{
		// Defaults to true, so no network, no URL, a "-2000" reply or an exception all report the
		// next item as cached. The result is false only when the next page's first id is absent
		// from the cache.
		boolean bMaxIsInCache = true;
		if(NetworkManager.isConnection() && upNextItemLoadUrl != null && !upNextItemLoadUrl.equals(""))
		{
			try {
					//从服务器取下一页
				       String strResult = "";
					   strResult = RequestServerUtil.GetDataString(upNextItemLoadUrl,true);
					   if(!strResult.equals("-2000"))
					   {
		       	           JSONArray nextArray = new JSONObject(strResult).getJSONArray(itemdataName); 
		       	           int newMaxItemID;//新获取的最大ItemID  
						   newMaxItemID = nextArray.getJSONObject(0).getInt(itemdataID);//取第一个argID
		       	       	   if(cache!=null && cache.IsCacheData("ItemID", String.valueOf(newMaxItemID),tableName) >0)
		       	       	   {
		       	       		   bMaxIsInCache = true;
		       	       	   }
		       	       	   else
		       	       	   {
		       	       		   bMaxIsInCache = false;
		       	       	   }
					   }
					
				   }
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bMaxIsInCache;
	}
	/**
	 * 解析json。
	 */
	public void siteParseJson(String jsonData,boolean isdown) {
		// Sets inflag to 1 when items were added, 0 when there is nothing new, and -1 on a "-2000"
		// reply or an exception.
		try {
			if(!jsonData.equals("-2000"))
			{
				if(!TextUtils.isEmpty(jsonData)){
					jsonObj = new JSONObject(jsonData);
					jsonArray = jsonObj.getJSONArray(itemdataName); 
					if( jsonArray.length() > 0 ){ 	
						if(currentPage.equals("mylibrary")){
							IsFirst=jsonObj.getInt("IsFirst");
						}
						String newMaxItemID;//本次下载最大ItemID
						String newMinItemID;//本次下载最小ItemID
						int len;
						newMaxItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						newMinItemID = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						// An overlapping boundary row is dropped. If 20 items arrive and the last
						// equals MaxItemID, only the first 19 are used.
						if(newMinItemID.equals(this.MaxItemID)){
							len = jsonArray.length() - 1;
		       	       	}	       	       
		       	       else  
		       	       {
		       	       	   len = jsonArray.length();
		       	       	   // A full pull-down page of 20 or more whose oldest id is not cached
		       	       	   // leaves a gap to the old list, so IsClearOldList asks for the old list
		       	       	   // to be dropped.
		       	       	   if( isdown && len >= 20 && cache!=null && cache.IsCacheData("ItemID", String.valueOf(newMinItemID),tableName) ==0)
		       	       	   {
		       	       		   IsClearOldList = true;
		       	       	   }
		       	       }
						if(len > 0 ){
		       	       	    listItemTempe.clear();
		       	       	    isDownData = isdown;
		       	       		inflag = 1;
		       	       		setMinMaxItemID(newMaxItemID,newMinItemID, isdown && IsClearOldList);
		       	       		for(int i = 0; i < len; i++){
		       	       		    jsonObject = jsonArray.getJSONObject(i);
		       	       		    isread = 0;
		       	       		    olstatus = 0;
		       	       		    chstatus = 0;
		       	       		  
		       	       		    SyncTitle=jsonObject.getString("Tit");
		       	       		    if(CategoryID==null || !CategoryID.equals("-100")){
		       	       				artCategoryID = jsonObject.getString("CategoryID");//文章分类id
		       	       			}

		       	       		    if(runnable != null){
		       	       		    	runnable.run();
										arryArtID = jsonObject.getString("Aid");
										arryItemID = jsonObject.getString("Aid");
										if(isdown){
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												// Index i keeps the new items in server order at the
												// front of the list.
												listArrayItemID.add(i,arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}else{
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												listArrayItemID.add(arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}
								}		
   						
		       	       		    if(isdown )
		       	       		    	listItemTempe.add(i,itemContent);			
		       	       		    else 
		       	       		    	listItemTempe.add(itemContent);	
		       	       	    }	
		       	       		if(cache!=null){
		       	   				if(currentPage.equals("mylibrary")){
		       	   					cache.SaveMyLibraryList(jsonData, cid, isDownData,false,tableName);
		       	   				}							
		       	   			} 
	
						}else{
							inflag = 0;
						}
						// On pull-down, the buffer refresh status is reset even when no new items
						// were added.
						if(isdown){
							userInfoController.updateByUserID("bufferRefreshStatus", "0", userID);
							if(CacheUtility.hasEnoughMemory()){
								AutoOfflineMyLibraryUtil util = new AutoOfflineMyLibraryUtil();
								userID = sh.ReadItem("userid");
								if(!TextUtils.isEmpty(userID)){
									if(!userID.equals("0")){//如果已登陆
										util.offlineMyLibrary();
									}
								}
							}
						}
					}else{
						inflag = 0;
					}
				
				}
				else{ //没有下一页
					// Empty input is treated as the end of the list, and "mylibrary" marks itself
					// as first page.
					if(currentPage.equals("mylibrary")){
						IsFirst=1;
					}
					inflag = 0;
				}
				

			}else{
				inflag = -1;
			}

			
		} catch (Exception e) {
			inflag=-1;
			e.printStackTrace();
		}
	}

	/**
	 * 单个FOLDER的json解析.
	 */
	public void siteFolderParseJson(String jsonData,boolean isdown) {
		// Folder variant of siteParseJson with the same inflag values. It never writes to the
		// cache.
		try {
			if(!jsonData.equals("-2000"))
			{
				if(!TextUtils.isEmpty(jsonData)){
					listItemTempe.clear();
					// Overwritten with isdown once items are found.
					isDownData = true;//true为下拉加载数据，false为上部刷新加数据
					jsonObj = new JSONObject(jsonData);
					jsonArray = jsonObj.getJSONArray(itemdataName); 
					if(jsonArray.length() == 0){ //没有数据,没有下一页
						inflag = 0;
					}else{
						String newMaxItemID;//本次下载最大ItemID
						String newMinItemID;//本次下载最小ItemID
						int len;
						newMaxItemID = jsonArray.getJSONObject(0).getString(itemdataID);
						newMinItemID = jsonArray.getJSONObject(jsonArray.length()-1).getString(itemdataID);
						// The same overlap rule as the library parse applies, but without the gap
						// check against the cache.
						if(newMinItemID.equals(this.MaxItemID)){
							len = jsonArray.length() - 1;
		       	       	}	       	       
		       	       else  
		       	       {
		       	       	   len = jsonArray.length();
		       	       }
						if(len > 0 ){
							listItemTempe.clear();
		       	       	    isDownData = isdown;
		       	       		inflag = 1;
		       	       		setMinMaxItemID(newMaxItemID,newMinItemID,false);
		       	       		for(int i = 0; i < len; i++){
		       	       		    jsonObject = jsonArray.getJSONObject(i);
		       	       		    isread = 0;
		       	       		    olstatus = 0;
		       	       		    chstatus = 0;
		       	       		  
		       	       		    SyncTitle=jsonObject.getString("Tit");
		       	       		    if(CategoryID==null || !CategoryID.equals("-100")){
		       	       				artCategoryID = jsonObject.getString("CategoryID");//文章分类id
		       	       			}

		       	       		    if(runnable != null){
		       	       		    	runnable.run();
										arryArtID = jsonObject.getString("Aid");
										arryItemID = jsonObject.getString("Aid");
										if(isdown){
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												listArrayItemID.add(i,arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}else{
											if(listArrayItemID!=null && !listArrayItemID.contains(arryItemID) ){
												listArrayItemID.add(arryItemID);
											}
											if(listHashMapIDS!=null && !listHashMapIDS.containsKey( arryItemID )){//如果map中没有存在之前的id，就加进去
												listHashMapIDS.put(arryItemID,arryArtID);
											}
										}
								}		

		       	       		    if(isdown ){
		       	       		    	if(CategoryID!=null && CategoryID.equals("-1000")){//如果是files
		       	       		    		if(listArrayItemID.indexOf(Long.toString(itemContent.getAid()))==-1){
		       	       		    			listItemTempe.add(i,itemContent);
		       	       		    		}
		       	       		    	}else{
		       	       		    		listItemTempe.add(i,itemContent);			
		       	       		    	}
		       	       		    }else {
		       	       		    	listItemTempe.add(itemContent);	
		       	       		    }
		       	       	    }	
		       	       		inflag = 1;
						}else{
							inflag = 0;
						}
					}
				}
				else{ //没有下一页
					inflag = 0;
				}
				

			}
			else{
				inflag = -1;
			}

			
		} catch (Exception e) {
			inflag=-1;
			e.printStackTrace();
		}
	}

    private void RefreshData(final boolean isInit)
    {
        if(isRefreshingData)
            return;
        if(isloadingData)
            return;
        // Set before the background work starts, so a second call returns at the checks above
        // until this flag is cleared.
        isRefreshingData = true;
        if(isInit){
            layout_rel_loading.setVisibility(View.GONE);
        }
        else
        {
            layout_rel_loading.setVisibility(View.VISIBLE);
        }

        txt_refresh.setVisibility(View.GONE);

        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                Message message = new Message();

                try {
                    if (NetworkManager.isConnection()) {

                        // This runs on the worker thread before downloadURL is read, so its effect
                        // applies to this request. A null currentPage throws here and the message
                        // goes out with what 0.
                        if (currentPage.equals("mylibrary") && runnableSyncDownloadURL != null) {
                            runnableSyncDownloadURL.run();
                        }

                        String jsondata = RequestServerUtil.GetDataString(downloadURL,true);
                        siteParseJson(jsondata, true);

                        // inflag 1 sends 1 and 0 sends 2; any other value sends 2 on an initial
                        // load and 3 otherwise.
                        if (inflag == 1) {
                            message.what = 1;
                        } else if (inflag == 0) {
                            message.what = 2;
                        } else {
                            if(isInit){
                                message.what = 2;
                            }else {
                                message.what = 3;
                            }
                        }
                    } else {
                        if(isInit){
                            message.what = 2;
                        }else {
                            message.what = 3;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handlerrefresh.sendMessage(message);
                }
            }
        });
    }

    public void RefreshMyDataByEdit(final int itemID) {
        if(isRefreshingData)
            return;
        if(isloadingData)
            return;
        // This flag also blocks RefreshData until it is cleared.
        isloadingData = true;
        footerView.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                Message message = new Message();

                try {
                    MLog.i("currentPage", currentPage);
                    if (GetCacheData(Integer.toString(itemID), "1", true)) {
                        IsFirstSyncData = false;
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                } catch (Exception e) {
                    // Failures send 2 as well, so handlerload never gets what 0 from here.
                    e.printStackTrace();
                    message.what = 2;
                } finally {
                    handlerload.sendMessage(message);
                }
            }
        });
    }

    /**
     * 删除不在爬文章记录
     */
    public void deleteArtFromCrawLingFinish(String artIDs){
        try
        {
            CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
            if(artIDs.indexOf(",")!=-1){
                String[] arrArtID = artIDs.split(",");
                for(int i=0;i<arrArtID.length;i++){
                    // A non-numeric or blank entry between commas throws and stops the loop; IDs
                    // before it stay deleted.
                    crawLingFinishController.deleteByArticleID(Integer.parseInt(arrArtID[i]));
                }
            }else {
                crawLingFinishController.deleteByArticleID(Integer.parseInt(artIDs));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除文章以及文章本地相关资源
     */
    public void deleteArtFromDBAndCache(String strArtIDs) {
        try
        {
            String strCurrentArtID = strArtIDs;
            // The exception is caught below, so empty input makes this method do nothing.
            if (TextUtils.isEmpty(strArtIDs)) {
                throw new RuntimeException("Method deleteArtFromDBAndCache input illegal !");
            }

            CacheMylibraryController controller = new CacheMylibraryController();

            String[] arrArtID = strCurrentArtID.split(",");
            // Wrapping the list in commas lets a whole ID be matched as ",id,", so removing 12
            // from ",12,123," leaves ",123," and never touches 123.
            String strNeedDeleteID = "," + strCurrentArtID + ",";

            // After this step only IDs found in the database remain; a single missing ID empties
            // the list, so no folder move and no count change follow.
            if (arrArtID.length == 1) {
                if (!controller.checkIsExistInDB(strCurrentArtID)) {
                    strNeedDeleteID = "";
                }
            } else {
                for (int i = 0; i < arrArtID.length; i++) {
                    if (!TextUtils.isEmpty(arrArtID[i])) {
                        if (!controller.checkIsExistInDB(arrArtID[i])) {
                            if (strNeedDeleteID.indexOf("," + arrArtID[i] + ",") > -1) {
                                strNeedDeleteID = strNeedDeleteID.replace("," + arrArtID[i] + ",", ",");
                            }
                        }
                    }
                }
            }
            strNeedDeleteID = StringUtil.trimCustom(strNeedDeleteID, ",");


            //检查是否有可以移动的
            if (!TextUtils.isEmpty(strNeedDeleteID)) {

                cache.MoveFolderByArtID(strNeedDeleteID);
            }

            if (strCurrentArtID.indexOf(",") != -1) {
                String[] temp = strCurrentArtID.split(",");
                for (int i = 0; i < temp.length; i++) {
                    if (temp[i] != null && !temp[i].equals("")) {
                        //删除文章缓存
                        CacheUtility.DeleteArticleCacheByArtID(temp[i]);
                        cacheArtContentController.deleteArticleByArtID(temp[i]);
                        //删除文章列表缓存
                        if (cache == null) {
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                        }
                        // Long.parseLong makes the ID a number before it is joined into the
                        // statement; a non-numeric ID throws, which skips the rest of the loop and
                        // the count update.
                        String query = "delete from CacheMyLibrary_" + userID + " where ArtID=" + Long.parseLong(temp[i].trim());
                        cache.delete(query);
                        cache.DelteClientUserOpLog(temp[i]);
                    }
                }
            } else {

                //删除文章缓存
                CacheUtility.DeleteArticleCacheByArtID(strCurrentArtID);
                cacheArtContentController.deleteArticleByArtID(strCurrentArtID);
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                String query = "delete from CacheMyLibrary_" + userID + " where ArtID=" + Long.parseLong(strCurrentArtID.trim());
                cache.delete(query);
                cache.DelteClientUserOpLog(strCurrentArtID);
            }

            //修改用户文章数
            arrArtID = strNeedDeleteID.split(",");
            if (!TextUtils.isEmpty(strNeedDeleteID) && arrArtID != null && arrArtID.length > 0) {
                UserInfoController userinfocontroller = new UserInfoController();
                // This local userID is read from settings; the table names above use the field
                // userID.
                String userID = SettingHelper.getInstance().ReadItem("userid");
                String artnum = userinfocontroller.getArticleNumByUserID(userID);
                int updatenum = Integer.parseInt(artnum) - arrArtID.length;
                userinfocontroller.updateByUserID("articleNum", String.valueOf(updatenum), userID);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void showBubbleOfGuest() {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showBubbleOfHelp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void showBubbleOfUser() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    showBubbleOfFolder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Applies one change message to whichever list is showing. The "type" field picks the case.
     * After the switch, a shared tail adjusts the empty-state views and the manage button for the
     * active list. currentAdapterType 1 is the article list backed by listItem, and 2 is the essay
     * list backed by listItemMyEssay. A missing JSON key or a failed parse jumps to the catch at
     * the end, so every later step is skipped, including that tail.
     */
    @Override
    public void refreshByMessage(JSONObject data) {
        try {
            super.refreshByMessage(data);
            switch (data.getInt("type")) {
                case 902 : {
                    if (data.has("refresh")) {
                        addBookFolder(data);
                    }
                    break;
                }
                case 905 : {
                    if (data.has("refresh")) {
                        addBook(data);
                    }
                    break;
                }
                case 906 : {
                    if (data.has("refresh")) {
                        deleteBook(data);
                    }
                    break;
                }
                case 921 : {
                    renameFolder(data);
                    break;
                }
                case 922 : {
                    deleteFolder(data);
                    break;
                }
                case 930: {
                    editUserInfo(data);
                    break;
                }
                case 931: {//验证成功
                    int opcode = data.getInt("opcode");
                    if (opcode == 1 || opcode == 2) {
                        rlPermissionManager.setTag(null);
                        MyBottomBarUtil.getInstance().validMobileSuccess();
                        if (userInfoModel != null) {
                            userInfoModel.setIsValid(1);
                            String mobile = data.getString("mobile");
                            userInfoModel.setVerifyMobile(mobile);
                            if (opcode == 2){
                                userInfoModel.setMobile(mobile);
                            }
                            //更新红点
                            setRedTip(false);
                        }
                    }
                    break;
                }
                case 932 : {//邮箱验证成功
                    MLog.d("cgemail","in:mylibrary");
                    emailEffect(data);
                    break;
                }
                case 943: {
                    if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        for (int i = 0; i <listItemMyEssay.size(); i++) {
                            removeEssayFromList(data.getInt("essayid"));
                        }
                        setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                    }
                    break;
                }
                case 944 : {
                    if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        EssayCacheModel essayCacheModel;
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                Iterator keys = data.keys();
                                while (keys.hasNext()) {
                                    String Key = (String) keys.next();
                                    switch (Key) {
                                        case "permission": {
                                            essayCacheModel.setEssayPermission(data.getInt(Key));
                                            break;
                                        }
                                        case "categoryid": {
                                            int categoryid = data.getInt(Key);
                                            int oldcategoryid = data.getInt("oldcategoryid");
                                            if (categoryid == essayCategoryID) {
                                                //移入当前文件夹，重新读取列表
                                                int readItemCount;
                                                int count = listItem.size();
                                                // Rounds the current count up to a whole page of 20
                                                // so the reload covers at least the rows already on
                                                // screen. For example, 45 becomes 60 and 40 stays
                                                // 40. An empty list, or one over 100, reloads only
                                                // the first 20.
                                                if (count == 0 || count > 100) { //列表没有内容或文章数量大于100篇
                                                    readItemCount = 20;
                                                } else if (count % 20 == 0) {
                                                    readItemCount = count;
                                                } else {
                                                    readItemCount = ((count / 20) + 1) * 20;
                                                }
                                                // The essay list is read again from the local cache,
                                                // not patched in place, so the moved essay lands in
                                                // its stored order. Each row is marked as synced and
                                                // URL-decoded the way the list expects.
                                                List<EssayCacheModel> list = new EssayCacheController(userID).getData(readItemCount, 0, this.essayCategoryID, true);
                                                for (int j = 0; j < list.size(); j++) {
                                                    EssayCacheModel model = list.get(j);
                                                    model.setIsSync(2);
                                                    model.setContent(URLDecoder.decode(model.getContent()));
                                                    if(!TextUtils.isEmpty(model.getSaverFromUserName())){
                                                        model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                                                    }
                                                }
                                                // The first visible row is captured before the data
                                                // is replaced, so the list can be scrolled back near
                                                // where the user was.
                                                int first = this.list.getFirstVisiblePosition();
                                                listItemMyEssay.clear();
                                                listItemMyEssay.addAll(list);
                                                listItemAdapterEssay.notifyDataSetChanged();
                                                if (listItemMyEssay.size() == 0) {
                                                    handlerMyEssay.sendEmptyMessage(2);
                                                }else {
                                                    this.list.smoothScrollToPosition(first);
                                                }
                                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                            } else if (oldcategoryid == essayCategoryID) {
                                                listItemMyEssay.remove(i);
                                                if (listItemMyEssay.size() == 0) {
                                                    handlerMyEssay.sendEmptyMessage(2);
                                                }
                                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                            }
                                            break;
                                        }
                                        case "content": {
                                            essayCacheModel.setContent(URLDecoder.decode(data.getString(Key)));
                                            break;
                                        }
                                        case "image": {
                                            essayCacheModel.setImage(JSON.parseArray(data.getString(Key), EssayImageModel.class));
                                            break;
                                        }
                                    }
                                }
                                listItemAdapterEssay.notifyDataSetChanged();
                                testShowManageBtn();
                                // Only the first essay with a matching id is updated.
                                break;
                            }
                        }
                    }
                    break;
                }
                case 934:{//更改文章文件夹（批量）
                    if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                        // An empty CategoryID is the all-articles view. Moving between folders
                        // does not change that list, so batch moves are applied only inside a
                        // folder.
                        if (!CategoryID.equals("")) {
                            JSONArray array = data.getJSONArray("data");
                            ArrayList<String> arrayList = new ArrayList();
                            ArrayList<String> arrayList_tocategoryid = new ArrayList();
                            ArrayList<String> arrayList_fromcategoryid = new ArrayList();
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // An entry whose source and target folder are the same changes
                                    // nothing and is left out of all three lists. The three lists
                                    // stay index-aligned: entry i of each describes the same
                                    // article.
                                    if (!object.getString("tocategoryid").equals(object.getString("fromcategoryid"))) {
                                        arrayList.add(object.getString("articleid"));
                                        arrayList_tocategoryid.add(object.getString("tocategoryid"));
                                        arrayList_fromcategoryid.add(object.getString("fromcategoryid"));
                                    }
                                }
                            }
                            //删除
                            int deleteNum = 0;//要删除的数量
                            //移动出来的
                            for (int i = 0; i < arrayList_fromcategoryid.size(); i++) {
                                if (arrayList_fromcategoryid.get(i).equals(CategoryID)) {
                                    deleteNum++;
                                    //刷新列表ui数据
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyArticleModel model = listItem.get(j);
                                        if (model.getAid() == Integer.parseInt(arrayList.get(i))) {
                                            listItem.remove(j);
                                            break;
                                        }
                                    }
                                    //更新已选择数组数据  与选中样式
                                    if (isEditState) {
                                        for (int j = 0; j < arrDeleteArtID.size(); j++) {
                                            if (arrDeleteArtID.get(j).equals(arrayList.get(i))) {
                                                arrDeleteArtID.remove(j);
                                                break;
                                            }
                                        }
                                        //更新下载数据
                                        if (tit_text.getText().equals("选择需要下载的文章")) {
                                            for (int j = 0; j < arrayDown.size(); j++) {
                                                if (arrayDown.get(j).equals(arrayList.get(i))) {
                                                    arrayDown.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            //如果删除删到0文章的情况
                            if (listItem.size() == 0) {
                                if (isEditState) {
                                    if (tit_text.getText().equals("选择需要下载的文章")) {
                                        rlDownloadArticle.setEnabled(false);
                                        if(IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        }else{
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                    } else {
                                        rlBatchDeleteArticle.setEnabled(false);
                                        rlBatchMoveArticle.setEnabled(false);
                                        rlPermissionManager.setEnabled(false);
                                        setBatchMoveArtChooseState(false);
                                        setBatchDeleteArtChooseState(false);
                                        setBatchPermissionChooseState(false);
                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                            // The folder header count is adjusted by the difference before any
                            // reload. It is decreased by the number moved out and increased below
                            // by the number moved in.
                            if (deleteNum > 0) {
                                updateSubFolderheaderViewByMessage(-deleteNum);
                            }

                            //移动进来的
                            int addNum = 0;
                            boolean isNeedRefresh = false;
                            // Articles moved into the open folder cannot be placed locally because
                            // their rows are not in this message, so the list is rebuilt through
                            // ChangeListData.
                            for (int i = 0; i < arrayList_tocategoryid.size(); i++) {
                                if (arrayList_tocategoryid.get(i).equals(CategoryID)) {
                                    addNum++;
                                    isNeedRefresh = true;
                                }
                            }
                            if (addNum > 0) {
                                updateSubFolderheaderViewByMessage(+addNum);
                            }
                            if (isNeedRefresh) {
                                int dataCount = listItem.size();
                                if (dataCount == 0) {
                                    loadDataNumForRstoreArt = dnPage;
                                } else if (dataCount > 100) {
                                    loadDataNumForRstoreArt = dnPage;
                                } else {
                                    if (dataCount % 20 == 0) {
                                        loadDataNumForRstoreArt = String.valueOf(dataCount);
                                    } else {
                                        // This is the same page rounding, kept as a string. For
                                        // example, 45 rows give "60" and 40 rows give "40". An
                                        // empty list, or one over 100, falls back to dnPage.
                                        int page = (dataCount / 20) + 1;
                                        loadDataNumForRstoreArt = String.valueOf(page * 20);
                                    }
                                }
                                // loadDataNumForRstoreArt, recoverPosition and
                                // isRestoreArtByMessage are all assigned before ChangeListData
                                // runs.
                                recoverPosition = maxListNum;
                                isRestoreArtByMessage = true;
                                ChangeListData();
                            }
                        }
                    }
                    break;
                }
                case 935: {//存入至我的收藏
                    // Opcode 1 carries the saved articles and patches the list locally. Any other
                    // opcode triggers a full background sync and a fresh count from the server.
                    int opcode = data.getInt("opcode");
                    if (opcode == 1) {
                        if(data.has("NotRefreshUI")){
                            MLog.d("cgpaichong","mylibrary has NotRefreshUI");
                            // Returning here also skips the shared tail after the switch, so the
                            // empty-state views and the manage button keep their current state.
                            return ;
                        }
                        if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                            JSONArray array = data.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                // If the folder showed its no-articles tip, that tip row is
                                // removed before real items are inserted.
                                if (txtFolderNoArtShow != null) {
                                    if (txtFolderNoArtShow.getVisibility() == View.VISIBLE) {
                                        createFalseItemForShowArtTip(false);
                                    }
                                }
                                int currentAddNum = 0;
                                boolean isNeedReload = false;//列表内容超过100篇时改为重新加载

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    int aid = object.getInt("articleid");
                                    String categoryid = object.getString("categoryid");
                                    int position = 0;
                                    if (CategoryID.equals("")) {
                                        // Beyond 100 shown items, incremental insertion stops for
                                        // the whole batch and the list is reloaded instead. Items
                                        // not yet reached in the array are still picked up by that
                                        // reload.
                                        if (listItem.size() > 100) { //当前收藏列表（全部）的内容数量已大于100篇
                                            isNeedReload = true;
                                            break;
                                        }
                                        //全部收藏文章  最新在最前面
                                        for (int j = 0; j < listItem.size(); j++) {
                                            itemContent = listItem.get(j);
                                            // The list is ordered newest first by descending
                                            // article id, so the new item goes before the first
                                            // smaller id. For example, ids 90, 70, 50 and a new 60
                                            // give position 2. If there is no smaller id, or the
                                            // list is empty, position stays 0 and the item goes to
                                            // the top.
                                            if (itemContent.getAid() < aid) {
                                                position = j;
                                                break;
                                            }
                                        }
                                    }else{
                                        // In a folder the added count grows before the size check.
                                        // An item that triggers the reload is still added to the
                                        // header number.
                                        currentAddNum += 1;
                                        if (listItem.size() > 100) { //当前文件夹列表的内容数量已大于100篇
                                            isNeedReload = true;
                                            break;
                                        }
                                        //在文件夹内
                                        for (int j = 0; j < listItem.size(); j++) {
                                            itemContent = listItem.get(j);
                                            if (itemContent.getAid() < aid) {
                                                position = j;
                                                break;
                                            }
                                        }
                                    }


                                    // Only items for the open folder, or any item in the all view,
                                    // are inserted. An article id already in listHashMapIDS is not
                                    // inserted again.
                                    if (categoryid.equals(CategoryID) || CategoryID.equals("")) {
                                        if (!listHashMapIDS.containsKey(String.valueOf(object.getInt("articleid")))) {
                                            itemContent = new MyArticleModel(StringUtil.htmlDecode(URLDecoder.decode(object
                                                    .getString("title"))), StringUtil.htmlDecode(URLDecoder.decode(object
                                                    .getString("resavefromnickname"))), object.getString("savedate"), object
                                                    .getInt("articleid"), 0, IsNightMode, isEditState, "0", categoryid, 0, 0, object.getString("permission"),
                                                    object.getString("resavefromuserid"));
                                            int arttype = -1;
                                            if (object.has("arttype")) {//文章类型，有些没有该字段所以给默认为-1
                                                arttype = object.getInt("arttype");
                                            }
                                            // Both keys write to the same field. When sourcename
                                            // is present, it replaces any value set from original.
                                            if (object.has("original")) {//有些没有该字段所以给默认为空
                                                itemContent.setOriginal(object.getString("original"));
                                            }
                                            if (object.has("sourcename")) {//有些没有该字段所以给默认为空
                                                itemContent.setOriginal(object.getString("sourcename"));
                                            }
                                            itemContent.setArtType(arttype);

                                            // listItem, listArrayItemID and listHashMapIDS
                                            // describe the same rows. The same article is added to
                                            // each here, at the same position where a position
                                            // applies.
                                            listItem.add(position, itemContent);
                                            if (listArrayItemID != null) {
                                                if (!listArrayItemID.contains(object.getInt("articleid"))) {
                                                    listArrayItemID.add(position, String.valueOf(object.getInt("articleid")));
                                                }
                                            }
                                            if (listHashMapIDS != null) {
                                                if (!listHashMapIDS.containsKey(object.getInt("articleid"))) {
                                                    listHashMapIDS.put(String.valueOf(object.getInt("articleid")), String.valueOf(object.getInt("articleid")));
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isNeedReload) {
                                    ChangeListData();
                                } else {
                                    listItemAdapter.notifyDataSetChanged();
                                }

                                if (currentAddNum > 0) {
                                    updateSubFolderheaderViewByMessage(+currentAddNum);
                                }
                                // The all-articles header is refreshed after every batch. The open
                                // folder's own count was adjusted just above.
                                setFolderheaderViewByMessage();
                            }
                        }else{
                            // When the article list is not showing, only the per-folder counts are
                            // updated.
                            updateArtNumOfFolderTree();
                        }
                    } else {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                MLog.d("cgrequesturljson","SyncMyLibraryListData2");
                                SyncMyLibraryListData();
                                if (currentAdapterType == ADAPTER_TYPE_NORMAL){
                                    // Message 1 asks the list handler to refresh after the sync.
                                    // It is sent only when the article list is the one showing.
                                    handlerSyncRefreshList.sendEmptyMessage(1);
                                }
                                //获取接口数据并重置数量
                                int categoryID_inner = !CategoryID.equals("") ? Integer.parseInt(CategoryID) : -1;
                                final int artNum = getFolderNumFormWeb(categoryID_inner);
                                // A result of -1 means no count was obtained, and the stored and
                                // shown numbers are left unchanged. For the all view the count is
                                // written to the user record; for a folder it is written to that
                                // folder.
                                if(artNum != -1){
                                    //更新数据库
                                    if(CategoryID.equals("")){
                                        if(userInfoController != null){
                                            userInfoController.updateByUserID("articleNum", artNum, userID);
                                        }
                                    }else{
                                        CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userID);
                                        categoryMyLibraryController.setArtNum(Integer.parseInt(CategoryID), artNum);
                                    }
                                    // Header views must change on the UI thread.
                                    // currentAdapterType is checked again there because the
                                    // visible list may have changed while the request ran.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentAdapterType == ADAPTER_TYPE_NORMAL){
                                                if (CategoryID.equals("")) {
                                                    setFolderheaderViewNum("全部", String.valueOf(artNum), enumShowUINum.LibraryNum, null);
                                                } else {
                                                    setFolderheaderViewNum(strCurrSelectFolderName, String.valueOf(artNum), enumShowUINum.FolderNum, CategoryID);
                                                }
                                            }
                                        }
                                    });
                                }

                                // An automatic offline download starts only with enough free
                                // memory. userID is re-read from storage first and must be neither
                                // empty nor "0".
                                if (CacheUtility.hasEnoughMemory()) {
                                    AutoOfflineMyLibraryUtil autoOfflineMyLibraryUtil = new AutoOfflineMyLibraryUtil();
                                    userID = sh.ReadItem("userid");
                                    if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                                        autoOfflineMyLibraryUtil.offlineMyLibrary();
                                    }
                                }
                            }
                        });
                    }
                    break;
                }
                case 936: {//批量删除文章
                    if (currentAdapterType == ADAPTER_TYPE_NORMAL) {
                        JSONArray array = data.getJSONArray("data");
                        ArrayList<String> arrayList = new ArrayList();
                        ArrayList<String> articlecategoryid = new ArrayList();
                        // The constructed controller is not kept.
                        new CacheMylibraryController();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                arrayList.add(object.getString("articleid"));
                                articlecategoryid.add(object.getString("categoryid"));
                            }
                        }
                        // Deletions are applied only when every entry supplied both an article id
                        // and a folder id.
                        if (arrayList.size() > 0 && arrayList.size() == articlecategoryid.size()) {
                            //刷新ui数据
                            int moveDeleteNum = 0;
                            for (int i = 0; i < arrayList.size(); i++) {
                                String articleid = arrayList.get(i);
                                String categoryid = articlecategoryid.get(i);
                                MyArticleModel myArticleModel;
                                // A deletion affects the list only when the article is in the open
                                // folder, or when the all view is showing. At most one matching
                                // row is removed per article.
                                if (categoryid.equals(CategoryID) || CategoryID.equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        myArticleModel = listItem.get(j);
                                        if (Integer.parseInt(articleid) == myArticleModel.getAid()) {
                                            listItem.remove(j);
                                            // Only deletions inside a specific folder change that
                                            // folder's header count. The all view's count is
                                            // handled by setFolderheaderViewByMessage.
                                            if (!TextUtils.isEmpty(CategoryID)) {
                                                if (categoryid.equals(CategoryID)) {
                                                    moveDeleteNum++;
                                                }
                                            }
                                            if (isEditState) {
                                                for (int k = 0; k < arrDeleteArtID.size(); k++) {
                                                    if (arrDeleteArtID.get(k).equals(articleid)) {
                                                        arrDeleteArtID.remove(k);
                                                        break;
                                                    }
                                                }
                                                //更新下载数据
                                                if (tit_text.getText().equals("选择需要下载的文章")) {
                                                    for (int k = 0; k < arrayDown.size(); k++) {
                                                        if (arrayDown.get(k).equals(articleid)) {
                                                            arrayDown.remove(k);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            //如文章全部被删
                            if (isEditState) {
                                if (arrDeleteArtID.size() == 0) {
                                    setBatchPermissionChooseState(false);
                                    setBatchMoveArtChooseState(false);
                                    setBatchDeleteArtChooseState(false);

                                    rlPermissionManager.setEnabled(false);
                                    rlBatchMoveArticle.setEnabled(false);
                                    rlBatchDeleteArticle.setEnabled(false);
                                    if (tit_text.getText().equals("选择需要下载的文章")) {
                                        rlDownloadArticle.setEnabled(false);
                                        if(IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        }else{
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                    }
                                }
                            }

                            listItemAdapter.notifyDataSetChanged();
                            setFolderheaderViewByMessage();

                            if (moveDeleteNum > 0) {
                                updateSubFolderheaderViewByMessage(-moveDeleteNum);
                            }
                            if (listItem.size() == 0) {
                                if (isEditState) {
                                    if (tit_text.getText().equals("选择需要下载的文章")) {
                                        rlDownloadArticle.setEnabled(false);
                                        if(IsNightMode.equals("0")) {
                                            txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
                                        }else{
                                            txtDownloadArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                                            imgDownloadArticle.setImageResource(R.drawable.ic_choose_download_1);
                                        }
                                    } else {
                                        rlBatchDeleteArticle.setEnabled(false);
                                        rlBatchMoveArticle.setEnabled(false);
                                        rlPermissionManager.setEnabled(false);
                                        setBatchMoveArtChooseState(false);
                                        setBatchDeleteArtChooseState(false);
                                        setBatchPermissionChooseState(false);
                                    }
                                }
                                // When the last row is deleted, runnableControlHandle is run as
                                // well.
                                runnableControlHandle.run();
                            }
                        }
                    }
                    break;
                }
                case 942: {//存入新建文章
                    int opcode = data.getInt("opcode");
                    JSONArray array = data.getJSONArray("data");
                    if(currentAdapterType == ADAPTER_TYPE_ESSAY){
                        if(opcode == 1){
                            if(data.has("NotRefreshUI")){
                                MLog.d("cgpaichong","mylibrary(essay) has NotRefreshUI");
                                // Returning here skips the tail after the switch, so any entry
                                // with id -888888888 stays in the essay list.
                                return ;
                            }
                            if (array != null && array.length() > 0) {
                                iUpdateTitRefreshData = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    if (!checkIsExistInList(object.getInt("essayid"))) {
                                        // essayCategoryID 0 accepts an essay from any category.
                                        // Essays already in the list, matched by id, are skipped.
                                        if (object.getInt("categoryid") == essayCategoryID || essayCategoryID == 0) {
                                            EssayCacheModel essayCacheModel = new EssayCacheModel();
                                            essayCacheModel.setEssayID(object.getInt("essayid"));
                                            essayCacheModel.setContent(StringUtil.htmlDecode(URLDecoder.decode(object.getString("content"))));
                                            essayCacheModel.setEssayTime(object.getLong("essaytime"));
                                            essayCacheModel.setEssayPermission(object.getInt("permission"));
                                            essayCacheModel.setThumbUpNum(object.getInt("thumbupnum"));
                                            essayCacheModel.setImage(JSON.parseArray(object.getString("image"), EssayImageModel.class));
                                            essayCacheModel.setCategoryID(object.getInt("categoryid"));
                                            essayCacheModel.setForwardNum(object.getInt("forwardnum"));
                                            essayCacheModel.setReplyNum(object.getInt("replynum"));
                                            essayCacheModel.setSaverFromUserID(object.getString("saverfromuserid"));
                                            essayCacheModel.setSaverFromUserName(StringUtil.htmlDecode(URLDecoder.decode(object.getString("saverfromusername"))));
                                            essayCacheModel.setIsSync(2);
                                            // New essays go to the top, and iUpdateTitRefreshData
                                            // counts them so the header and offline rows change
                                            // only when something was added.
                                            listItemMyEssay.add(0, essayCacheModel);
                                            iUpdateTitRefreshData = iUpdateTitRefreshData + 1;
                                        } else {
                                            // An essay for another folder ends the whole handler.
                                            // The remaining items, the header update,
                                            // notifyDataSetChanged and the tail after the switch
                                            // are all skipped. Essays already inserted earlier in
                                            // this loop stay in listItemMyEssay.
                                            return;
                                        }
                                    }
                                }
                                if (iUpdateTitRefreshData > 0) {
                                    setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                    iUpdateTitRefreshData = 0;
                                    RelOffineVirtual.setVisibility(View.VISIBLE);
                                    RelFolderOffine.setVisibility(View.VISIBLE);
                                } else {
                                    RelOffineVirtual.setVisibility(View.GONE);
                                    RelFolderOffine.setVisibility(View.GONE);
                                }
                                listItemAdapterEssay.notifyDataSetChanged();
                                testShowManageBtn();
                            }
                        }else{
                            // When the essay list is not showing, its data is reloaded by a task
                            // and the essay count is fetched in the background. A result of -1
                            // leaves the stored count unchanged.
                            GetDataTaskEssayForMessage getDataTaskEssayForMessage = new GetDataTaskEssayForMessage();
                            getDataTaskEssayForMessage.execute();

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    int articleNum = getFolderNumFormWeb(-2);
                                    if(articleNum == -1){
                                        return;
                                    }

                                    //更新数据库
                                    if(userInfoController != null){
                                        userInfoController.updateByUserID("essayNum", articleNum, userID);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                                                setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else if(opcode == 2){
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                int articleNum = getFolderNumFormWeb(-2);
                                if(articleNum == -1){
                                    return;
                                }

                                //更新数据库
                                if(userInfoController != null){
                                    userInfoController.updateByUserID("essayNum", articleNum, userID);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                                            setFolderheaderViewNum("全部", "", enumShowUINum.EssayNum, null);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
                case 945: {//删除评论
                    if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            EssayCacheModel essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                int num = essayCacheModel.getReplyNum();
                                // The reply count is never taken below zero.
                                if (num > 0) {
                                    essayCacheModel.setReplyNum(num - 1);
                                }
                                break;
                            }
                        }
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                    break;
                }
                case 946: {//转发文章
                    if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        EssayCacheModel essayCacheModel;
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                // The forward count is raised only on the first essay with a
                                // matching id.
                                essayCacheModel.setForwardNum(essayCacheModel.getForwardNum() + 1);
                                break;
                            }
                        }
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                    break;
                }
                case 947: {//评论
                    if (currentAdapterType == ADAPTER_TYPE_ESSAY) {
                        EssayCacheModel essayCacheModel;
                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                            essayCacheModel = listItemMyEssay.get(i);
                            if (essayCacheModel.getEssayID() == data.getInt("essayid")) {
                                essayCacheModel.setReplyNum(essayCacheModel.getReplyNum() + 1);
                                break;
                            }
                        }
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                    break;
                }

                case 948:{//文章存入至文件夹
                    if(currentAdapterType == ADAPTER_TYPE_NORMAL){
                        JSONArray array = data.getJSONArray("data");
                        if (array != null && array.length() > 0) {
                            int currentAddNum = 0;

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String categoryid = object.getString("categoryid");
                                int articleid = object.getInt("articleid");

                                // Only articles in the open folder that are not already listed
                                // raise the folder count. The list itself is always rebuilt below,
                                // because this message does not carry enough data to build a row.
                                if (CategoryID.equals("") || categoryid.equals(CategoryID)) {
                                    if (!listHashMapIDS.containsKey(articleid)) {
                                        if (categoryid.equals(CategoryID)) {
                                            currentAddNum++;
                                        }
                                    }
                                }
                            }

                            setFolderheaderViewByMessage();

                            if (currentAddNum > 0) {
                                updateSubFolderheaderViewByMessage(+currentAddNum);
                            }


                            int dataCount = listItem.size();
                            if(dataCount == 0){
                                loadDataNumForRstoreArt = dnPage;
                            }else if(dataCount > 100){
                                loadDataNumForRstoreArt = dnPage;
                            }else{
                                if(dataCount % 20 == 0){
                                    loadDataNumForRstoreArt = String.valueOf(dataCount);
                                }else{
                                    int page = (dataCount / 20) + 1;
                                    loadDataNumForRstoreArt = String.valueOf(page * 20);
                                }
                            }
                            recoverPosition = maxListNum;
                            isRestoreArtByMessage = true;
                            ChangeListData();
                        }
                    }
                    break;
                }

                case 949:{//文章修改权限
                    if(currentAdapterType == ADAPTER_TYPE_NORMAL){
                        String val = data.getString("articleid");
                        // articleid holds a comma-separated list of ids, and each one must parse
                        // as an int. Every row matching an id gets the new permission; there is no
                        // break, so duplicates are all updated.
                        String[] artArray = val.split(",");
                        int permission = data.getInt("permission");
                        MyArticleModel myArticleModel;
                        if (artArray != null && artArray.length > 0) {
                            for(int i = 0;i < artArray.length;i++){
                                for (int j = 0; j < listItem.size(); j++) {
                                    myArticleModel = listItem.get(j);
                                    if (myArticleModel.getAid() == Integer.parseInt(artArray[i])) {
                                        myArticleModel.setPermission(String.valueOf(permission));
                                    }
                                }
                            }
                            listItemAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }

                case 950:{//修改标题
                    // This case runs whichever list is showing and patches listItem. modfiyitems
                    // is read with that exact key, and a null title or permission leaves that
                    // field as it was.
                    int articleid = data.getInt("articleid");
                    MyArticleModel myArticleModel;
                    JSONObject modifyObject = data.getJSONObject("modfiyitems");
                    for (int j = 0; j < listItem.size(); j++) {
                        myArticleModel = listItem.get(j);
                        if (articleid == myArticleModel.getAid()) {
                            if(!modifyObject.isNull("title")){
                                myArticleModel.SetTit(URLDecoder.decode(modifyObject.getString("title")));
                            }
                            if(!modifyObject.isNull("permission")){
                                myArticleModel.setPermission(modifyObject.getString("permission"));
                            }
                            break;
                        }
                    }
                    listItemAdapter.notifyDataSetChanged();
                    break;
                }

                case 955:{
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // The mark-log sync runs off the UI thread. The UI is not changed
                            // here.
                            SyncMyLibraryMarkLog();
                        }
                    });
                    break;
                }
                case 216:
                case 937:
                case 956:
                case 957:
                case 958:
                case 959:
                case 961:
                case 962: {
                    // These types only refresh the message red point, and only when "refresh" is
                    // present.
                    if(data.has("refresh")) {
                        showMsgRedPoint();
                    }
                    break;
                }
            }

            if(currentAdapterType == ADAPTER_TYPE_NORMAL){
                int type = data.getInt("type");
                // After articles are added, the offline rows are shown only if the list has
                // content.
                if(type == 948 || type == 935){
                    if (listItem.size() > 0) {
                        showViewPagerHelp(false);
                        createFalseItemForShowArtTip(false);
                        RelOffineVirtual.setVisibility(View.VISIBLE);
                        RelFolderOffine.setVisibility(View.VISIBLE);
                    } else {
                        RelOffineVirtual.setVisibility(View.GONE);
                        RelFolderOffine.setVisibility(View.GONE);
                    }
                }else {
                    if (data.getInt("type") == 934) {
                        if (listItem.size() > 0) {
                            showViewPagerHelp(false);
                            createFalseItemForShowArtTip(false);
                            RelOffineVirtual.setVisibility(View.VISIBLE);
                            RelFolderOffine.setVisibility(View.VISIBLE);
                        } else if (listItem.size() == 0) {
                            // When moves or deletions empty the list, the all view shows the help
                            // pager, while a folder shows its no-articles tip row. The bottom bar
                            // is shown again, and the offline rows are hidden.
                            if (CategoryID.equals("")) {
                                showViewPagerHelp(true);
                            } else {
                                createFalseItemForShowArtTip(true);
                            }
                            ShowBottbar(true);
                            RelOffineVirtual.setVisibility(View.GONE);
                            RelFolderOffine.setVisibility(View.GONE);
                        }
                    } else if (data.getInt("type") == 936) {
                        if (listItem.size() == 0) {
                            if (CategoryID.equals("")) {
                                showViewPagerHelp(true);
                            } else {
                                createFalseItemForShowArtTip(true);
                            }
                            ShowBottbar(true);
                            RelOffineVirtual.setVisibility(View.GONE);
                            RelFolderOffine.setVisibility(View.GONE);
                        } else {
                            RelOffineVirtual.setVisibility(View.VISIBLE);
                            RelFolderOffine.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The manage button is re-evaluated after every message once the list has changed.
                testShowManageBtn();
            }else if(currentAdapterType == ADAPTER_TYPE_ESSAY){
                int type = data.getInt("type");
                if(type == 942){
                    int currIndex = -1;
                    for(int i = 0;i < listItemMyEssay.size();i++){
                        EssayCacheModel cacheModel = listItemMyEssay.get(i);
                        // Any essay whose id is -888888888 is dropped once a 942 message reaches
                        // the essay list. Only the first such entry is removed.
                        if(cacheModel.getEssayID() == -888888888){
                            currIndex = i;
                            break;
                        }
                    }
                    if(currIndex != -1){
                        listItemMyEssay.remove(currIndex);
                        listItemAdapterEssay.notifyDataSetChanged();
                    }
                }else if(type == 943){//删除
                    // An empty essay list after a deletion is reported to handlerMyEssay as
                    // message 2.
                    if(listItemMyEssay.size() == 0){
                        handlerMyEssay.sendEmptyMessage(2);
                    }
                }
                testShowManageBtn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void deleteBook(JSONObject jObj){
		try{
			// Only the book list (adapter type 4) reacts, and category -1000 is never edited in
			// place. Events that arrive while books are loading are dropped.
			if(currentAdapterType != ADAPTER_TYPE_BOOK || bookCategoryID == -1000){
				return;
			}
			if(isLoadingDataBook){
				return;
			}
			long productID = jObj.getJSONObject("data").getLong("myproductid");
			MyEBookModel model= JSON.parseObject(jObj.getString("model"), MyEBookModel.class);
			if(model==null){
				return;
			}
			// Category 0 takes every book. Any other category only takes books whose own or parent
			// category matches it.
			if( bookCategoryID != 0 && bookCategoryID != model.getCategoryID() && bookCategoryID != model.getParentCategoryID()){
				return;
			}
			// Removal matches on myProductID, while addBook deduplicates on productID.
			for(int i=0;i<listItemEBook.size();i++){
				if(listItemEBook.get(i).getMyProductID() == productID){
					listItemEBook.remove(i);
					myBookListAdapter.notifyDataSetChanged();
					break;
				}
			}
			userInfoModel = userInfoController.getDataByUserID(userID);
			setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum,null);
			changeTabUI(4);
			// When the "all" view empties, fall back in order: category 0 if the user still has
			// books, then category -1000 if it has any, otherwise redraw the current list.
			if(bookCategoryID == 0){
				if(userInfoModel.getEBookNum() > 0){
					changeEBookCategory(0,"电子书");
					return;
				}

				MyEBookCategoryModel cateModel = new MyEBookCategoryController(userID).getData(-1000);
				if(cateModel!=null && cateModel.getEBookNum()>0){
					changeEBookCategory(-1000,cateModel.getCategoryName());
					return;
				}
				showBookList();

			}else {

			// A filtered category only switches away once its list is empty, and only if the
			// stored category reports no books.
			if(listItemEBook.size() == 0 && userInfoModel != null){
				MyEBookCategoryController controller = new  MyEBookCategoryController(userID);
				MyEBookCategoryModel cateModel = controller.getData(bookCategoryID);
				if(cateModel != null && cateModel.getEBookNum()>0)
				{
					showBookList();
				}else if(userInfoModel.getEBookNum() > 0){
					changeEBookCategory(0,"电子书");
				}else 
				{
					cateModel = controller.getData(-1000);
					if(cateModel!=null && cateModel.getEBookNum()>0)
					{
						changeEBookCategory(-1000,cateModel.getCategoryName());
					}else{
						showBookList();
					}
				}

			}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void addBook(JSONObject jObj){
		try{
			if(currentAdapterType != ADAPTER_TYPE_BOOK){
				return;
			}
			if(isLoadingDataBook){
				return;
			}
			MyEBookModel model= JSON.parseObject(jObj.getString("data"), MyEBookModel.class);
			model.setProductName(Uri.decode(model.getProductName()));
			model.setProductAuthor(Uri.decode(model.getProductAuthor()));
			DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
			EBookReadTimeController readTimeController = new EBookReadTimeController(userID);
			// The displayed read time is the server value plus the time counted locally for this
			// product.
			model.setReadTime(model.getReadTime() + readTimeController.countTime(model.getProductID()));
			DownloadEpubModel epubModel = downloadEpubController.getDataByType(model.getProductID(),model.getTrialType());
			// -2 marks a book with no local download record.
			if(epubModel==null) {
				model.setDownloadStatus(-2);
			}else{
				model.setDownloadStatus(epubModel.getDownloadStatus());
				model.setDownloadProgress(epubModel.getDownloadProgress());
			}

			List<MyEBookModel>list = new ArrayList<MyEBookModel>();
			list.add(model);
			// Price and read time are filled in before the category filter, so they are applied
			// even to books that are then skipped.
			updatePrice(list);
			updateReadTime(list);

			if( bookCategoryID != 0 && model.getCategoryID() != bookCategoryID && model.getParentCategoryID() != bookCategoryID){
				return;
			}

			if(listItemEBook == null){
				return;
			}

			boolean isAdd = true;
			for(int i=0;i<listItemEBook.size();i++){
				if(listItemEBook.get(i).getProductID() == model.getProductID()){
					isAdd = false;
					break;
				}
			}
			if(!isAdd) {
				return;
			}
			// New books go to the top of the list, and a productID already shown is never added
			// twice.
			listItemEBook.add(0,model);
			myBookListAdapter.notifyDataSetChanged();

			layout_rel_manage.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			btnJump.setVisibility(View.GONE);
			userInfoModel = userInfoController.getDataByUserID(userID);
			setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum,null);
			changeTabUI(4);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void addBookFolder(JSONObject jObj){
		try{
			if(currentAdapterType != ADAPTER_TYPE_BOOK){
				return;
			}
			if(listItemEBook.size() > 0){
				return;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void deleteFolder(JSONObject jObj){
		try{
			FolderTreeProvider folderTreeProvider = new FolderTreeProvider(getActivity());
			List<FolderTreeListContentInfo> list = folderTreeProvider.getTreeNodes(userID,"");
			FolderTreeListContentInfo folderTreeListContentInfo = FolderTreeProvider.findFolderById(list,jObj.getString("categoryid"));

			if(folderTreeListContentInfo==null){
				return;
			}

			boolean isParent=false;

			// The current folder is affected if it is the deleted folder itself or any of its
			// descendants.
			if(!TextUtils.isEmpty(CategoryID)){
				if(folderTreeListContentInfo.getCID().equals(CategoryID)){
					isParent=true;
				}else{
					List<FolderTreeListContentInfo> children=new ArrayList<>();

					folderTreeProvider.findAllFolderChildren(folderTreeListContentInfo,children);

					for(int i=0;i<children.size();i++){
						if(CategoryID.equals(children.get(i).getCID())){
							isParent=true;
						}
					}
				}
			}

			// Nothing is reset while no folder is selected, even when the current folder was
			// deleted.
			if(TextUtils.isEmpty(SelectCategoryID)){
				return;
			}

			if(isParent) {
				CategoryID = "";
				currentPage = "mylibrary";
				SelectCategoryName = "全部";
				ChangeListData();
				setFolderheaderViewNum(SelectCategoryName, "", enumShowUINum.LibraryNum, null);

				// The article adapter is only reattached when another list type is showing, which
				// avoids resetting the list needlessly.
				if(currentAdapterType != ADAPTER_TYPE_NORMAL) {
					currentAdapterType = ADAPTER_TYPE_NORMAL;
					this.list.setAdapter(listItemAdapter);
				}
				if (listItem.size() == 0) {
					showViewPagerHelp(true);
					RelOffineVirtual.setVisibility(View.GONE);
					RelFolderOffine.setVisibility(View.GONE);
				} else {
					RelOffineVirtual.setVisibility(View.VISIBLE);
					RelFolderOffine.setVisibility(View.VISIBLE);
					testShowManageBtn();
				}
				listItemAdapter.notifyDataSetChanged();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void renameFolder(JSONObject jObj){
		try{
			String categoryID=jObj.getString("categoryid");
			// Only a rename of the selected folder changes the header. The name is URL-decoded
			// first and then HTML-decoded.
			if(categoryID.equals(SelectCategoryID)){
				String categoryName = URLDecoder.decode(  jObj.getString("categorynewname"));
				categoryName = StringUtil.htmlDecode(categoryName);
				SelectCategoryName = categoryName;
				setFolderheaderViewNum(SelectCategoryName, SelectCategoryArtNum, enumShowUINum.FolderNum,categoryID);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void editUserInfo(JSONObject jObj){
		try{
			String userId = jObj.getString("userid");
			// Events for other users are ignored. Opcode 1 may carry any profile field, opcode 2
			// only the interest and opcode 3 only the head image.
			if(!userId.equals(userID)){
				return;
			}
			JSONObject jsonObjectModify = jObj.getJSONObject("modifyitems");
			switch (jObj.getInt("opcode")){
				case 1:
					if(!jsonObjectModify.isNull("userhead")){
						String headImage = jsonObjectModify.getString("userhead");
						headImage = URLDecoder.decode(headImage);
						if (userInfoModel != null) {
							userInfoModel.setUserHead(headImage);
						}
						ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(headImage), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
					}
					if(!jsonObjectModify.isNull("sex")){
						String sex = jsonObjectModify.getString("sex");
						// Any value other than "2" shows the male icon.
						if (sex.equals("1")) {
							imgGender.setImageResource(R.drawable.nanan);
							imgGender.setVisibility(View.VISIBLE);
						} else if (sex.equals("2")) {
							imgGender.setImageResource(R.drawable.nvnv);
							imgGender.setVisibility(View.VISIBLE);
						} else {
							imgGender.setImageResource(R.drawable.nanan);
							imgGender.setVisibility(View.VISIBLE);
						}
						if (userInfoModel != null) {
							// A non-numeric sex throws here, and the catch then skips the nickname
							// and signature updates.
							userInfoModel.setSex(Integer.parseInt(sex));
						}
					}
					if(!jsonObjectModify.isNull("nickname")){
						String nickName = jsonObjectModify.getString("nickname");
						nickName = URLDecoder.decode(nickName);
						if (userInfoModel != null) {
							userInfoModel.setNickName(nickName);
						}
						String showName = nickName;
						// Names longer than 14 by getStringSize show only their first 7 characters
						// followed by "...".
						if (StringUtil.getStringSize(nickName) > 14) {
							showName = nickName.substring(0, 7) + "...";
						} else
							showName = nickName;
						txtUsername.setText(showName);

					}
					if(!jsonObjectModify.isNull("signature")){
						String signature = jsonObjectModify.getString("signature");
						signature = URLDecoder.decode(signature);
						signature= StringUtil.htmlDecode(signature);
						if (userInfoModel != null) {
							userInfoModel.setSignature(signature);
						}
						String showSignature = null;
						String showDescription = null;
						// The text shown is taken from the stored record, which also replaces the
						// in-memory model just edited. It falls back to the description and then
						// to a fixed prompt.
						userInfoModel = userInfoController.getDataByUserID(userID);
						if (userInfoModel != null) {
							showSignature = userInfoModel.getSignature();
							showDescription = userInfoModel.getDescription();
						}
						if (!TextUtils.isEmpty(showSignature)) {
							txtSignature.setText(showSignature);
						} else if (!TextUtils.isEmpty(showDescription)) {
							txtSignature.setText(showDescription);
						}else {
							txtSignature.setText("暂无签名，请在“个人资料”中设置");
						}
					}
					break;
				case 2:
					if(!jsonObjectModify.isNull("interest")){
						String interest = jsonObjectModify.getString("interest");
						interest = URLDecoder.decode(interest);
						interest = StringUtil.htmlDecode(interest);
						if (userInfoModel != null) {
							userInfoModel.setInterest(interest);
						}
						txtInterest.setText(interest);
					}
					break;
				case 3:
					if(!jsonObjectModify.isNull("userhead")){
						String headImage = jsonObjectModify.getString("userhead");
						headImage = URLDecoder.decode(headImage);
						if (userInfoModel != null) {
							userInfoModel.setUserHead(headImage);
						}
						ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(headImage), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void emailEffect(JSONObject jObj){
		try{
			String userId = jObj.getString("userid");
			if(!userId.equals(userID)){
				return;
			}
			String email = jObj.getString("email");
			// The email becomes verified and the red tip is cleared only when a user model is
			// loaded.
			if (userInfoModel != null) {
				userInfoModel.setEmail(email);
				userInfoModel.setIsVerifyEmail(1);
				userInfoModel.setIsModifyEmail(0);
				setRedTip(false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setFolderheaderViewByMessage() {
		try {
			int userArticleNum = 0;
			if (userInfoController == null) {
				userInfoController = new UserInfoController();
			}
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				userArticleNum = userInfoModel.getArticleNum();
			}
			// A negative stored count is shown as 0.
			if(userArticleNum < 0) {
				userArticleNum = 0;
			}
			updateArtNumOfFolderTree();
			// The header count is only refreshed while the "全部" view is showing.
			if(CategoryID.equals("")){
				setFolderheaderViewNum("全部", String.valueOf(userArticleNum), enumShowUINum.LibraryNum,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateSubFolderheaderViewByMessage(int newDataNum) {
		if (newDataNum == 0) {
			return;
		}
		try {
			if(!CategoryID.equals("")) {
				String currentCategoryName = cache.GetCategoryName(CategoryID);
				// newDataNum may be negative, so the sum is clamped at zero. For example, 3 + (-5)
				// shows "0". iCurrSelectFolderNum itself is not changed here.
				if (iCurrSelectFolderNum + newDataNum > 0) {
					setFolderheaderViewNum(currentCategoryName, String.valueOf(iCurrSelectFolderNum + newDataNum), enumShowUINum.FolderNum,CategoryID);
				} else {
					setFolderheaderViewNum(currentCategoryName, "0", enumShowUINum.FolderNum,CategoryID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkIsExistInList(int iEssayID) {
		boolean bExist = false;
		try {
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).getEssayID() == iEssayID) {
					bExist = true;
					break;
				}
			}
		} catch (Exception e) {
			// An exception reports the essay as already present, so callers will not add it twice.
			e.printStackTrace();
			return true;
		}
		return bExist;
	}

	/**
	 * Assumes listItem is sorted by aid, largest first. Returns the index of the first item with a
	 * smaller aid: for aids [9,7,4], AID 5 gives 2 and AID 7 also gives 2. It gives 0 for an empty
	 * list and -1 when AID is not above any aid or an exception occurs.
	 */
	private int findIndexInList(int AID) {
		int iIndex = -1;
		try {
			if (listItem.size() > 0) {
				for (int i = 0; i < listItem.size(); i++) {
					if (AID >= listItem.get(i).getAid()) {
						if (AID > listItem.get(i).getAid()) {
							iIndex = i;
							break;
						}
					}
				}
			} else {
				iIndex = 0;
			}
		} catch (Exception e) {
			iIndex = -1;
			e.printStackTrace();
		} finally {
			// Returning from finally also discards any exception thrown in the try block.
			return iIndex;
		}
	}

	/**
	 * Category -2 asks for the essay count; any other id asks for that category's article count.
	 * The result is -1 when offline, on "-2000" or an empty response, on a status other than "1",
	 * or on any exception.
	 */
	public int getFolderNumFormWeb(int categoryId) {
		int folderNum = -1;
		try {
			if (NetworkManager.isConnection()) {
				String response = "";
				if (categoryId == -2) {
					response = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getuessaynum", true);//获取随笔数
				} else {
					response = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getuartnum&categoryid=" + categoryId, true);//获取文件夹数或离线数
				}
				if (!response.equals("-2000") && !TextUtils.isEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						if (categoryId == -2) {
							folderNum = jsonObject.getInt("essaynum");
						} else {
							folderNum = jsonObject.getInt("artnum");
						}
					}
				}
			}
		} catch (Exception e) {
			folderNum = -1;
			e.printStackTrace();
		} finally {
			return folderNum;
		}
	}

	//删除随笔后通知刷新
	public void removeEssayFromList(int essayID) {
		try {
			boolean isInList = false;
			int index = -1;
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).getEssayID() == essayID) {
					index = i;
					isInList = true;
					break;
				}
			}

			if (isInList) {
				listItemMyEssay.remove(index);
				listItemAdapterEssay.notifyDataSetChanged();
			}

			// A list whose first entry has id -888888888 counts as empty here. The bars stay
			// visible if either the main or the temp essay list holds a real first entry.
			if ((listItemMyEssayTemp.size() > 0 && listItemMyEssayTemp.get(0).getEssayID() != -888888888)
					|| (listItemMyEssay.size() > 0 && listItemMyEssay.get(0).getEssayID() != -888888888)) {
				RelOffineVirtual.setVisibility(View.VISIBLE);
				RelFolderOffine.setVisibility(View.VISIBLE);
			} else {
				RelOffineVirtual.setVisibility(View.GONE);
				RelFolderOffine.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showMsgRedPoint() {

		try {
			int unReadNotifyNum = notifyController.getUnReadNotifyNum();

			MLog.d("v42", "官方信封红点数：" + unReadNotifyNum);

			// Without a logged-in id, only official notifications count toward the red point. With
			// one, unread user messages count too.
			if(userID == null || userID.equals("") || userID.equals("0")) {
				if (unReadNotifyNum > 0 ) {
					imgRedPoint.setVisibility(View.VISIBLE);
				} else {
					imgRedPoint.setVisibility(View.GONE);
				}
			} else {
				int unReadUserMessageNum=myMessageController.getTotalNum(userID);
				MLog.d("v42", "用户消息红点数：" + unReadUserMessageNum);
				if(unReadNotifyNum > 0 || unReadUserMessageNum > 0) {
					imgRedPoint.setVisibility(View.VISIBLE);
				}else{
					imgRedPoint.setVisibility(View.GONE);
				}
			}
			// The bottom bar red point is rechecked whichever branch ran.
			MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void setUserDegrees(int newDegrees) {
        try {
            //先清空所有的图片
            for (int i = 0; i < imgDegrees.length; i++) {
                // All icons are cleared first, so a lower degree does not keep the extra icons of
                // a higher one.
                imgDegrees[i].setImageDrawable(null);
            }
            // Degree n shows n/2 full icons (degree_1) followed by one degree_2 icon when n is
            // odd. For example, 7 gives three degree_1 icons and a degree_2 in slot 3. Degrees 9
            // and 10 need at least five views in imgDegrees, and any value outside 1–10 leaves
            // every slot empty.
            switch (newDegrees) {
                case 1:
                    imgDegrees[0].setImageResource(R.drawable.degree_2);
                    break;
                case 2:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    break;
                case 3:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_2);
                    break;

                case 4:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    break;

                case 5:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_2);
                    break;
                case 6:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    break;
                case 7:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_2);
                    break;
                case 8:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    break;
                case 9:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    imgDegrees[4].setImageResource(R.drawable.degree_2);
                    break;
                case 10:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    imgDegrees[4].setImageResource(R.drawable.degree_1);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Returns true when no time is stored for this user under "showredtipverify_" or when the
     * stored text sorts before the given time in milliseconds. Any exception gives false.
     */
    private boolean bShowRedTipOfVerify(Calendar dateTime)
    {
    	boolean bShowRedTip = false;//是否显示小红点
    	try {
    		//记录的时间为空或早于给定时间时显示
    		String strLastShowRedTimeOfVerify = sh.ReadItem("showredtipverify_" + userID);
    		if (strLastShowRedTimeOfVerify == null
    				|| strLastShowRedTimeOfVerify.equals("")
    					|| (strLastShowRedTimeOfVerify.compareTo(String.valueOf(dateTime.getTimeInMillis())) < 0))
    				{
    			bShowRedTip = true;
    				}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return bShowRedTip;
    }
    /**
     * Same rule as bShowRedTipOfVerify, using the key "showredtipemail_".
     */
    private boolean bShowRedTipOfEmail(Calendar dateTime)
    {
    	boolean bShowRedTip = false;//是否显示小红点
    	try {
    		//记录的时间为空或早于给定时间时显示
    		String strLastShowRedTimeOfEmail = sh.ReadItem("showredtipemail_" + userID);
    		if (strLastShowRedTimeOfEmail == null
    				|| strLastShowRedTimeOfEmail.equals("")
    					|| (strLastShowRedTimeOfEmail.compareTo(String.valueOf(dateTime.getTimeInMillis())) < 0))
    				{
    			bShowRedTip = true;
    				}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return bShowRedTip;
    }
    
	@Override
	public void onResume() {
        try {
			super.onResume();
			if(isClickFeedback){
				// Reset before the recheck, so the settings red point is rechecked only once after
				// each feedback click.
				isClickFeedback = false;
				MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
	
	public void setBatchMoveArtChooseState(boolean isChoose)
	{
		try {
			// IsNightMode is set to "0" just before the check, so this method always takes the
			// first branch.
			IsNightMode = "0";
			
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChoose) {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked);
					txtBatchMoveArticle.setTextColor(Color.parseColor("#333333"));
				}
				else {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move);
					txtBatchMoveArticle.setTextColor(Color.parseColor("#999999"));
				}
			}else {
				if (isChoose) {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked_1);
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				else {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_1);
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setBatchDeleteArtChooseState(boolean isChoose)
	{
		try {
			// IsNightMode is set to "0" just before the check, so this method always takes the
			// first branch.
			IsNightMode = "0";
			
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChoose) {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#333333"));
				}
				else {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete);
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#999999"));
				}
			}else {
				if (isChoose) {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				else {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_1);
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setBatchPermissionChooseState(boolean isChoose)
	{
		try {
			// IsNightMode is set to "0" just before the check, so this method always takes the
			// first branch.
			IsNightMode = "0";
			
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChoose) {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked);
					txtPermissionManager.setTextColor(Color.parseColor("#333333"));
				}
				else {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
					txtPermissionManager.setTextColor(Color.parseColor("#999999"));
				}
			}else {
				if (isChoose) {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked_1);
					txtPermissionManager.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				else {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
					txtPermissionManager.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void initMyFollowData() {
        MLog.d("zero111","initData");
        try {
            firstGetDataFromCache = true;
            // Type 3 marks the follow list as the adapter now installed on the list view.
            currentAdapterType = ADAPTER_TYPE_FOLLOW;
            list.setAdapter(listItemAdapterFollow);
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            // With no cached user info, the follow adapter is installed but no data is requested.
            if (userInfoModel != null) {
                //如果之前没有关注别人的话
                if (userInfoModel.getFollowNum() == 0) {
                    // A user who follows nobody is shown recommended users instead of loading the
                    // follow feed.
                    displayRecommendUsers(false);
                } else {
                    getNewData(true, true);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Changes the permission of every selected essay. Synced essays go through the server first,
     * and the rest are changed locally once the selection has been cleared.
     */
    private void batchEditEssayPermission(final int permission) {
        try {
            //根据ID获取到对应的数据库对象
            final EssayCacheController essayCacheController = new EssayCacheController(userID);
            final StringBuilder arrDelete_essayID = new StringBuilder();
            final StringBuilder arrUpdate_essayID = new StringBuilder();

            final List<EssayCacheModel> listEssaySelected = new ArrayList<EssayCacheModel>();

            // Selected essays are copied to listEssaySelected, so the background tasks work on the
            // selection as it was when the button was pressed.
            for (int i = 0; i < listItemMyEssay.size(); i++) {
                if (listItemMyEssay.get(i).isSelected()) {
                    listEssaySelected.add(listItemMyEssay.get(i));
                    // 如果被选中了，就看看是不是同步之后的数据
                    EssayCacheModel essayCacheModel = essayCacheController.getEssayCacheModel(listItemMyEssay.get(i).getEssayID());
                    // Only essays with isSync 2 are sent to the server; every other selected essay
                    // is changed in the local cache only.
                    if (essayCacheModel.getIsSync() == 2) {//已同步的博文需要提交到服务端修改
                        arrDelete_essayID.append(essayCacheModel.getEssayID() + ",");
                    } else {//未同步的博文只在本地修改
                        arrUpdate_essayID.append(essayCacheModel.getEssayID() + ",");
                    }
                }
            }
            // Drops the trailing comma left by the loop, so "12,15," becomes "12,15".
            if (arrUpdate_essayID.length() > 0) {
                arrUpdate_essayID.delete(arrUpdate_essayID.length() - 1, arrUpdate_essayID.length());
            }
            // When no synced essay is selected, no request is made and the local-only branch below
            // handles the whole batch.
            if (arrDelete_essayID.length() > 0) {
                arrDelete_essayID.delete(arrDelete_essayID.length() - 1, arrDelete_essayID.length());
                //判断网络情况
                if (NetworkManager.isConnection()) {
                    //代表网络正常，进行服务端的操作
                    final StringBuilder finalArrDelete_essayID = arrDelete_essayID;
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                String responseCode = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=updatepermission&essayid=" + String
                                        .valueOf(finalArrDelete_essayID) + "&permission=" + permission, true);
                                // An empty or "-2000" reply is dropped with no message, and the
                                // selection and buttons are left as they were.
                                if (!TextUtils.isEmpty(responseCode) && !(responseCode.equals("-2000"))) {
                                    JSONObject jsonObject = new JSONObject(responseCode);
                                    final int nowStatus = jsonObject.getInt("status");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Only status 1 clears the selection and writes the
                                                // change to the database; -100 and 10001 only show a
                                                // message, and any other status does nothing.
                                                switch (nowStatus) {
                                                    case 1://修改成功
                                                        //取消所有选中状态
                                                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                                                            listItemMyEssay.get(i).setSelected(false);
                                                        }
                                                        // Nothing is selected after success, so all three
                                                        // batch buttons are disabled and shown unchecked.
                                                        rlBatchDeleteArticle.setEnabled(false);
                                                        rlBatchMoveArticle.setEnabled(false);
                                                        rlPermissionManager.setEnabled(false);
                                                        setBatchMoveArtChooseState(false);
                                                        setBatchDeleteArtChooseState(false);
                                                        setBatchPermissionChooseState(false);
                                                        listItemAdapterEssay.notifyDataSetChanged();
                                                        ShowTiShi("操作完成", 3000);
                                                        //将权限的变更写入数据库
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                			
                                                			@Override
                                                			public void run() {
                                                                try {
                                                                    // Reads the response object parsed in the enclosing
                                                                    // task, which shadows the field of the same name;
                                                                    // the field is not touched here.
                                                                    String successessayid = jsonObject.getString("successessayid");
                                                                    //需要更新权限的博文
                                                                    List<EssayCacheModel> listSelect = new ArrayList<EssayCacheModel>();
                                                                    EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                                    String[] successessayids = null;
                                                                    //按逗号拆分修改成功的ID
                                                                    if (!TextUtils.isEmpty(successessayid)) {
                                                                        successessayids = successessayid.split(",");
                                                                    }
                                                                    for (int i = 0; i < listEssaySelected.size(); i++) {
                                                                        //找出选中博文中服务端修改成功的
                                                                        if (successessayids != null && successessayids.length > 0) {
                                                                            for (int j = 0; j < successessayids.length; j++) {
                                                                                if (successessayids[j].equals("" + listEssaySelected.get(i).getEssayID())
                                                                                        && listEssaySelected.get(i).getEssayPermission() != 3
                                                                                        //与目标权限不同
                                                                                        && listEssaySelected.get(i).getEssayPermission() != permission) {
                                                                                    listSelect.add(listEssaySelected.get(i));
                                                                                }
                                                                            }
                                                                        }
                                                                        //未同步的博文，所在分类可见时才修改
                                                                        if (listEssaySelected.get(i).getIsSync() != 2 //未同步
                                                                                && listEssaySelected.get(i).getEssayPermission() != 3
                                                                                && listEssaySelected.get(i).getEssayPermission() != permission//如果不是已经处于该权限
                                                                                && essayFolderController.getData(listEssaySelected.get(i).getCategoryID()).getIsVisible() != 0) {
                                                                            listSelect.add(listEssaySelected.get(i));
                                                                        }
                                                                    }
                                                                    //更新本地权限
                                                                    if (listSelect.size() > 0) {
                                                                        for (int i = 0; i < listSelect.size(); i++) {
                                                                            listSelect.get(i).setEssayPermission(permission);
                                                                            essayCacheController.updateEssayPermission(listSelect.get(i).getEssayID() + "", permission + "");
                                                                        }
                                                                        //这里更新UI
                                                                        runOnUiThread(new Runnable() {
                                                

                                                                            @Override
                                                                            public void run() {
                                                                                listItemAdapterEssay.notifyDataSetChanged();
                                                                            }
                                                                        });
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                			}
                                                		});

                                                        break;
                                                    case -100://失败
                                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                        break;
                                                    case 10001:
                                                        // The server message arrives URL-encoded and is
                                                        // decoded before it is shown.
                                                        String strMessage = URLDecoder.decode(jsonObject.getString("message"));
                                                        ShowTiShi(strMessage, 3000);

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
                } else {
                    //网络异常
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            } else {
                //取消所有选中状态
                for (int i = 0; i < listItemMyEssay.size(); i++) {
                    listItemMyEssay.get(i).setSelected(false);
                }
                rlBatchDeleteArticle.setEnabled(false);
                rlBatchMoveArticle.setEnabled(false);
                rlPermissionManager.setEnabled(false);
                setBatchMoveArtChooseState(false);
                setBatchDeleteArtChooseState(false);
                setBatchPermissionChooseState(false);
                listItemAdapterEssay.notifyDataSetChanged();
                ShowTiShi("操作完成", 3000);
                // Every selected essay is unsynced on this path, so only the folder-visibility
                // rule decides which ones change.
                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            List<EssayCacheModel> listSelect = new ArrayList<EssayCacheModel>();
                            EssayFolderController essayFolderController = new EssayFolderController(userID);
                            for (int i = 0; i < listEssaySelected.size(); i++) {
                                //未同步的博文，所在分类可见时才修改
                                if (listEssaySelected.get(i).getIsSync() != 2 //未同步
                                        && listEssaySelected.get(i).getEssayPermission() != 3
                                        && listEssaySelected.get(i).getEssayPermission() != permission//如果不是已经处于该权限
                                        && essayFolderController.getData(listEssaySelected.get(i).getCategoryID()).getIsVisible() != 0) {
                                    listSelect.add(listEssaySelected.get(i));
                                }
                            }
                            if (listSelect.size() > 0) {
                                for (int i = 0; i < listSelect.size(); i++) {
                                    listSelect.get(i).setEssayPermission(permission);
                                    essayCacheController.updateEssayPermission(listSelect.get(i).getEssayID() + "", permission + "");
                                }
                                //这里更新UI
                                runOnUiThread(new Runnable() {
    

                                    @Override
                                    public void run() {
                                        listItemAdapterEssay.notifyDataSetChanged();
                                    }
                                });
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
    
    /**
     * Runs only with a network connection. Offline, it shows a message and may re-enable the
     * permission button.
     */
    public void batchEditArticlePermission(final int iPermission)
    {
    	try {
    		if (NetworkManager.isConnection()) {
    			// The loading view is shown only when the layout has one.
    			if(layout_rel_loading != null){
    				layout_rel_loading.setVisibility(View.VISIBLE);
    			}
    			
    			MyApplication.executeInThreadPool(new Runnable() {
        			
        			@Override
        			public void run() {
        				Message msg = new Message();
        				try {
        					//向服务器发送请求
        					String strIDList = arrDeleteArtID.toString().replace(" ", "")
        							.replace("[", "").replace("]", ",");
        					strIDList = strIDList.substring(0, strIDList.length() - 1);
        					String responseCode = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=updateartpermission&aricleid=" + strIDList + "&permission=" + iPermission, true);
        					// A null response throws here and lands in the catch, so it is
        					// reported as what 3 like other failures.
        					if (!responseCode.equals("-2000")) {
        						JSONObject jsonObject = new JSONObject(responseCode);
        						int iSuccess = jsonObject.getInt("status");
        						if (iSuccess == 1) {
        							final String strSuccessArtID = jsonObject.getString("successartid");
        							// The local database update runs as its own task and is not
        							// awaited, so the handler may see message 1 before the cache
        							// tables have been rewritten.
        							MyApplication.executeInThreadPool(new Runnable() {
        								@Override
        								public void run() {
        									batchEditPermissionInDb(strSuccessArtID, iPermission);
        								}
        							});
        				        	msg.what = 1;
        				        	msg.obj = strSuccessArtID;
        				        	msg.arg1 = iPermission;
                                } else {
                                	if (iSuccess == -100) {
                                		msg.what = 2;
									} else if (iSuccess == -1) {
										msg.what = 4;
										msg.obj = URLDecoder.decode(jsonObject.getString("message"));
									}else {
										msg.what = 3;
									}
								}
							}else {
								msg.what = 3;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 3;
						}finally {
							// Sent in finally, so the handler gets exactly one message per request
							// whatever happened. what 1 carries the succeeded IDs in obj and the
							// permission in arg1, 2 means status -100, 4 carries the decoded
							// server message, and 3 covers every other status, a "-2000" reply and
							// any exception.
							handlerBatchArticlePermission.sendMessage(msg);
						}
					}
				});
			}else {
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				// The permission button is re-enabled only when its tag is null or empty. The tag
				// must be a String or null, because of the cast.
				if (TextUtils.isEmpty((String)rlPermissionManager.getTag())) {
					rlPermissionManager.setEnabled(true);
					setBatchPermissionChooseState(true);
				}
			}
		} catch (Exception e) {
    		e.printStackTrace();
		}
    	
    }
    
    /**
     * Writes the new permission for each article ID the server reported as changed.
     */
    private void batchEditPermissionInDb(String strSuccessArtIDs,int iPermission)
    {
    	try {
			if (!TextUtils.isEmpty(strSuccessArtIDs)) {
				// Splits on commas, so "12,15" updates articles 12 and 15. An empty or null list
				// leaves the database unchanged.
				String[] aSuccessArtIDs = strSuccessArtIDs.split(",");
				if (aSuccessArtIDs != null && aSuccessArtIDs.length > 0) {
					CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
					CacheArtContentController cacheArtContentController = new CacheArtContentController();
					MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
					for (int i = 0; i < aSuccessArtIDs.length; i++) {
						// The same permission is written to three stores for each ID, the library
						// cache, the cached article content and the downloads, so they stay in
						// step.
						cacheMylibraryController.updatePermission(String.valueOf(iPermission), aSuccessArtIDs[i]);
						// Each ID must parse as an int. A non-numeric ID throws, the rest of the
						// list is skipped, and the IDs before it stay updated.
						cacheArtContentController.updatePermissionByOperation(Integer.parseInt(aSuccessArtIDs[i]), String.valueOf(iPermission));
						mySingleDownLoadController.updatePermissionByArticleID(aSuccessArtIDs[i], String.valueOf(iPermission));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }

	private void getNewData(final boolean fromCache, boolean canAsyn) {
		// fromCache为true则从缓存加载，为false则从服务器请求；canAsyn为true则在子线程中处理
		try {
			 if(isLoadingDataFollow){
				 MLog.d("zero111","初次加载：isLoadingDataFollow is true");
				 return;
			 }else{
				 // Once set, this flag is cleared in this method only on the failure, offline and
				 // exception paths. A successful fetch or a cache load leaves it set.
				 isLoadingDataFollow=true;
			 }
			 Runnable runnable =new Runnable() {
				public void run() {
				    try{
				    	Message msg=new Message();
						// iCurrentType is read when the task runs, not when it is scheduled, so
						// the message carries any type change made in between.
						msg.arg1=iCurrentType;
					    if(fromCache){
							//从缓存中加载数据
							loadDataFromLocal();
				    	}else{
				    		if (NetworkManager.isConnection()) {
								// Only events newer than the newest cached event time are
								// requested.
								String eventTime = followEventController.getMaxEventTimeAllType();
								String strJsonMyFollowData = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=list&type="+iCurrentType+"&eventtime=" + eventTime, true);

								int iResult = siteParseJsonFollow(strJsonMyFollowData, false,iCurrentType);
								if (iResult == 1) {
									sh.WriteItem("readroom_refreshTime", System.currentTimeMillis() + "");
									msg.what = 1;
									handlerMyFollow.sendMessage(msg);
								} else {
									MLog.d("zero111", "出错");
									msg.what = 1;
									handlerMyFollow.sendMessage(msg);
									isLoadingDataFollow=false;
								}
							}else{
								handlerMyFollow.sendEmptyMessage(-1000);
								handlerMyFollow.sendEmptyMessage(5);
								msg.what = 1;
								handlerMyFollow.sendMessage(msg);
								isLoadingDataFollow=false;
							}
				    	}
				    }catch(Exception e){
				    	handlerMyFollow.sendEmptyMessage(5);
				    	handlerMyFollow.sendEmptyMessage(-2000);
				    	isLoadingDataFollow=false;
				    	e.printStackTrace();
				    }
				}
			};
			// With canAsyn false, the work, including the network request, runs on the caller's
			// thread.
			if(canAsyn){
				MyApplication.executeInThreadPool(runnable);
			}else{
				runnable.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * 解析后台返回的json数据
	 */
	private int siteParseJsonFollow(String jsonString, boolean isUPRefreshData,int iType) {
		try {
			int iStatus = -1;
			// Returns 1 only when status is "1" and parsing completes. "-2000", empty text, other
			// statuses and any exception give -1. A null string throws on equals and is caught as
			// -1.
			if (jsonString.equals("-2000") || TextUtils.isEmpty(jsonString)) {
				iStatus = -1;
				return iStatus;
			}

			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");

			if (status != null && status.equals("1")) {
				//请求数据已完成，那么就把未读数清空
				userInfoController.updateByUserID("unreadFollowEventNum", 0, userID);
				handlerMyFollow.post(new Runnable() {
					@Override
					public void run() {
                        //刷新成功，红点消除
						txtMyFollowNum1.setVisibility(View.GONE);
						txtMyFollowNum.setVisibility(View.GONE);
					}
				});


				String followlist = CommClass.getDataFromJsonObj(jsonObject, "list");
				if (!followlist.equals("")) {
					JSONArray jsonArray = new JSONArray(followlist);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = jsonArray.getJSONObject(i);
							String eventID = jo.getString("evID");
							Double eventtime=Double.parseDouble(jo.getString("time"));
							FollowEventModel followEventModel = new FollowEventModel(eventID,String.valueOf(iType),jo.getString("time"),eventtime);
							MLog.d("zero111", "insert" + eventID + ",type:" + iType);
							if(iType==0){
								followEventController.insertFollowEventAllType(followEventModel);
							}else{
								followEventController.insertFollowEventSpecialType(followEventModel);
							}
							// After index 10 is stored, if the array holds more than 10 entries,
							// the rest goes to saveLeftData on a pool thread and the loop stops.
							// This method then returns before all IDs are saved. With 25 entries,
							// indexes 0 to 10 are written here.
							if (i == 10 && jsonArray.length() > 10) {
								MLog.d("zero111", "save 10 item over");
								saveLeftData(jsonArray, iType);
                                break;
							}
						}
						MLog.d("zero111", "save over");
					}
				}

				// A missing followinfo key throws here and yields -1, though the list IDs above
				// are already stored.
				JSONArray jsonDetailAry = new JSONArray(jsonObject.getString("followinfo"));
				if (jsonDetailAry.length() > 0) {
					for (int i = 0; i < jsonDetailAry.length(); i++) {
						// Each detail entry has its own try, so a malformed entry is skipped
						// without stopping the rest.
						try {
							JSONObject json = jsonDetailAry.getJSONObject(i);
							String eventID = json.getString("eventID");
							String type = json.getString("type");
							String realTime = json.getString("realtime");
							double time = Double.parseDouble(json.getString("time"));
							String timeStr = json.getString("time");
							String userID = json.getString("userid");
							String userName = Uri.decode(json.getString("username"));
							String userPhoto = json.getString("userphoto");
							String momentID = json.getString("num");

							String dataJSON = "";
							int iTypeTmp = Integer.parseInt(type);
							switch (iTypeTmp) {
								case 3: dataJSON = json.getString("refinfo"); break;
								case 4: dataJSON = json.getString("userinfo"); break;
								case 6: dataJSON = json.getString("essayinfo"); break;
								case 7: dataJSON = json.getString("reessayinfo"); break;
								// Types other than 3, 4, 6 and 7 read their payload from artinfo.
								default: dataJSON = json.getString("artinfo"); break;
							}
							FollowEventModel followEventModel = new FollowEventModel(eventID, realTime, time, "1", dataJSON, userPhoto, momentID, userName, userID, timeStr, type);
							followEventModel.setMine(MyLibrary.this.userID.equals(followEventModel.getUserID()) ? true : false);
							// Detail rows always go to the all-type table, whatever iType is.
							followEventController.insertFollowEventAllType(followEventModel);
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					// Trimming runs only after a non-empty detail batch.
					followEventController.deleteOverFlowDataAllType();
				}
				iStatus = 1;
			} else {
				iStatus = -1;
				return iStatus;
			}
			return iStatus;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	//保存剩余的数据到数据库
	public void saveLeftData(final JSONArray jsonArrayLeave, final int iType){
		try {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						MLog.d("zero111","线程存库开始");
						// The loop starts at 10 to continue after the inline loop. An exception
						// stops the remaining inserts, and nothing retries them.
						for (int i = 10; i<jsonArrayLeave.length(); i++) {
							JSONObject jo = jsonArrayLeave.getJSONObject(i);
							String eventID = jo.getString("evID");
							Double eventtime = Double.parseDouble(jo.getString("time"));
							FollowEventModel followEventModel = new FollowEventModel(eventID, String.valueOf(iType), jo.getString("time"), eventtime);
							if (iType == 0) {
								followEventController.insertFollowEventAllType(followEventModel);
							} else {
								followEventController.insertFollowEventSpecialType(followEventModel);
							}
						}
						MLog.d("zero111","线程存库完成");
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void updateRefResaveNumOfEssay(final ArrayList listTmp,final int iType)
	{
		//查询随笔当前被转发数和评论数
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				// These three are local to each call, so a second call does not clear or refill
				// the ones a pending request still reads.
				String strEssayIDsForUpdateNum = "";
				final HashMap<String,String> hashMapMyFollowUpdateEssayInfo = new HashMap<String,String>();
				final HashMap<String,String[]> hashMapFollowEventModel = new HashMap<String,String[]>();
				try {
					for(int i = 0; i < listTmp.size(); i++){
						FollowEventModel followEventModel = (FollowEventModel)listTmp.get(i);
						if(followEventModel.getType().equals(String.valueOf(6))){

							String strDataJson = followEventModel.getDataJson();
							ArrayList list = followEventController.parseJsonToList(strDataJson, followEventModel.getType());
							if(list.size() > 0){
								String essayid = ((EssayInfo)list.get(0)).getEssayid();
								if(!essayid.equals("")) {
									strEssayIDsForUpdateNum += essayid +",";
									// This map is keyed by essay ID, so when two events reference
									// the same essay, only the last event is kept and updated.
									hashMapMyFollowUpdateEssayInfo.put(essayid,followEventModel.getEventID());
									String[] arrayTmp = new String[2];
									// The type stored here picks the cache table in
									// updateDataOfEssay: "1" updates the all-type table and "2"
									// the special-type table. Any other value leaves the cache
									// untouched.
									arrayTmp[0] = "" + iType;
									arrayTmp[1] = strDataJson;
									hashMapFollowEventModel.put(followEventModel.getEventID(), arrayTmp);
								}
							}
						}else if(followEventModel.getType().equals(String.valueOf(7))){
							String strDataJson = followEventModel.getDataJson();
							ArrayList list = followEventController.parseJsonToList(strDataJson, followEventModel.getType());
							if(list.size() > 0){
								String essayid = ((ReEssayInfo)list.get(0)).getEssayid();
								if(!essayid.equals("")) {
									strEssayIDsForUpdateNum += essayid +",";
									hashMapMyFollowUpdateEssayInfo.put(essayid,followEventModel.getEventID());
									String[] arrayTmp = new String[2];
									arrayTmp[0] = "" + iType;
									arrayTmp[1] = strDataJson;
									hashMapFollowEventModel.put(followEventModel.getEventID(),arrayTmp);
								}
							}
						}
					}


					// Drops the trailing comma, so "12,34," becomes "12,34".
					if(strEssayIDsForUpdateNum.endsWith(","))strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0,strEssayIDsForUpdateNum.length() - 1);
					if(!strEssayIDsForUpdateNum.equals("") && NetworkManager.isConnection()){
						final String strIDList = strEssayIDsForUpdateNum;
						MyApplication.executeInThreadPool(new Runnable(){
							@Override
							public void run(){
								try {
									String strJson = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strIDList,true);
									if (!strJson.equals("-2000") && !TextUtils.isEmpty(strJson)) {
										JSONObject jsonObj = new JSONObject(strJson);
										String status = jsonObj.getString("status");
										if (status.equals("1")) {
											JSONArray jsonArray = jsonObj.getJSONArray("essaynum");
											MLog.d("cgashx",jsonArray.toString());
											updateDataOfEssay(hashMapMyFollowUpdateEssayInfo,jsonArray,hashMapFollowEventModel);
										}
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});

					}
					MLog.d("cgashx",strEssayIDsForUpdateNum);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	public void updateDataOfEssay(HashMap<String,String> hashMapFollowUpdateEssayInfo,JSONArray jsonArray,HashMap<String,String[]> eventinfo){
		try{
			for(int i = 0;i<jsonArray.length();i++){
				String essayid = jsonArray.getJSONObject(i).getString("essayid");
				String ren = jsonArray.getJSONObject(i).getString("ren");
				String rn = jsonArray.getJSONObject(i).getString("rn");
				String eventid=hashMapFollowUpdateEssayInfo.get(essayid);
				// Essays in the reply that were not requested have no event and are skipped.
				if(eventid!=null){
					handlerMyFollow.post(() -> updateEssayResaveRefNum(eventid,ren,rn));
					String[] arrayTmp = eventinfo.get(eventid);
					String type = arrayTmp[0].toString();
					String strDataJson = arrayTmp[1].toString();
					JSONArray array = new JSONArray(strDataJson);
					// Both counts are written into every object of the stored JSON array, not just
					// the first.
					for(int h = 0; h < array.length(); h++){
						array.getJSONObject(h).put("forwardnum",ren);
						array.getJSONObject(h).put("replynum",rn);
					}
					strDataJson = array.toString();
					if(type.equals("1")){
						//把数据去保存到本地数据库中
						cache.updateJsonOfAllType(eventid, strDataJson, userID);
					}else if(type.equals("2")){
						//把数据去保存到本地数据库中
						cache.updateJsonOfSpecialType(eventid, strDataJson, userID);
					}
				}
			}
			// The adapter refresh is posted once after the whole batch, on the handler's thread.
			handlerMyFollow.post(runnableNotifyDataSetChanged);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/** 
	 * 更新随笔被转发数和评论数
	 * */
	public void updateEssayResaveRefNum(String strEventID,String strForwardNum,String strRefNum){
		try {
			if (strEventID != null && !strEventID.equals("")){
				int iPos = -1;
				FollowEventModel followEventModel = null;
				for (int i = 0; i < listItemMyFollow.size(); i++) {
					followEventModel = listItemMyFollow.get(i);
					if (followEventModel.getEventID().equals(strEventID)) {
						iPos = i;
						break;
					}
				}
				
				if(iPos >= 0){
					followEventModel = listItemMyFollow.get(iPos);
					// Any type other than 6 is cast to ReEssayInfo; only types 6 and 7 enter the
					// lookup map that leads here.
					if(followEventModel.getType().equals(String.valueOf(6))){
						EssayInfo essayInfo =  (EssayInfo)followEventModel.getListDetail().get(0);
						essayInfo.setReplynum(strRefNum);
						essayInfo.setForwardnum(strForwardNum);
					}else{
						ReEssayInfo reEssayInfo =  (ReEssayInfo)followEventModel.getListDetail().get(0);
						reEssayInfo.setReplynum(strRefNum);
						reEssayInfo.setForwardnum(strForwardNum);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 从缓存中加载数据
	 */
	public void loadDataFromLocal() {
		try {
			// Only sends message 1 with the current type; no data is read here.
			Message msg = new Message();
			msg.arg1=iCurrentType;
			msg.what = 1;
			handlerMyFollow.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 上拉加载更多的关注数据
	 */
	public void UPRefreshFollowData(final Double dEventTime,final int iType) {
		if(isLoadingDataFollow){
			MLog.d("zero111","上拉加载旧数据：isLoadingDataFollow is true");
			return;
		}
		if(footerView!=null&&footerView.getVisibility()==View.GONE){
			footerView.setVisibility(View.VISIBLE);
		}
		// Cleared in this method only on the failure, offline and exception paths. A successful
		// load leaves it set.
		isLoadingDataFollow = true;
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				try {
					if (NetworkManager.isConnection()) {
						String strEventRetID="";
						if(iType==0){
							strEventRetID=followEventController.getRequestToServiceEventsAllType(dEventTime);
						}else{
							strEventRetID=followEventController.getRequestToServiceEventsSpecialType(dEventTime, iType);
						}
						// An empty ID string means there is nothing to fetch, so the completion
						// message is sent without a request.
						if (strEventRetID.equals("")) {
							if(iType==0){
								Message msg = new Message();
								// what 3 reports the all-type list with arg1 0; what 4 reports a
								// specific type in arg1.
								msg.what = 3;
								msg.arg1=0;
								handlerMyFollow.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = 4;
								msg.arg1=iType;
								handlerMyFollow.sendMessage(msg);
							}
						} else {
							String strJsonMyFollowData = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getdetail&data=" + strEventRetID,true);
							int iResult = MyLibrary.this.siteParseJsonFollow(strJsonMyFollowData, true,iType);
							if (iResult == 1) {
								if(iType==0){
									Message msg = new Message();
									msg.what = 3;
									msg.arg1=0;
									handlerMyFollow.sendMessage(msg);
								}else{
									Message msg = new Message();
									msg.what = 4;
									msg.arg1=iType;
									handlerMyFollow.sendMessage(msg);
								}
							} else {
								handlerMyFollow.sendEmptyMessage(5);
								MLog.d("zero111", "出错");
								isLoadingDataFollow = false;
							}
						}
					} else {
						if(iType==0){
							Message msg = new Message();
							msg.what = 3;
							msg.arg1=0;
							// arg2 -1 marks the offline case for the handler.
							msg.arg2=-1;
							handlerMyFollow.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 4;
							msg.arg1=iType;
							msg.arg2=-1;
							handlerMyFollow.sendMessage(msg);
						}
						isLoadingDataFollow = false;
					}
				} catch (Exception e) {
					handlerMyFollow.sendEmptyMessage(5);
					handlerMyFollow.sendEmptyMessage(-2000);
					isLoadingDataFollow = false;
					e.printStackTrace();
				}
			}
		});
	}
	
	//设置listview的定位
	public void setListViewPosition(int positions){  
		try{
			// Header views shift adapter positions, so their count is added to reach the row.
			int index=list.getHeaderViewsCount()+positions;
			if(layoutFolderVirtual.getVisibility()==View.VISIBLE){
				// When the folder bar is visible, the row is placed below it by the bar's height
				// so it is not covered.
				list.setSelectionFromTop(index,layoutFolderVirtual.getHeight());  
			}else{
				list.setSelection(index);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}  

	public void forwardEssay(final String strEssayID,final String eventID,final int categoryID,final int permission){
		if(!NetworkManager.isConnection()){
			ShowTiShi("当前网络异常，请稍后重试",3000,false);
			return;
		}
		// Category 0 opens the folder picker with request code 1001 and keeps the IDs for the
		// later forward call.
		if(categoryID==0){
			forwardEssayID = strEssayID;
			forwardEventID = eventID;
			Intent intent = new Intent();
			intent.putExtra("halfScreen", true);
			intent.putExtra("translucent", true);
			intent.putExtra("showPermission", true);
			intent.putExtra("defaultSelectedCategoryID", 2);
			intent.setClass(this.getContext(), EssayFolderTreeActivity.class);
			this.startActivityForResult(intent, requestCodeEssayResave);
			this.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
			return;
		}
			
		MyApplication.executeInThreadPool(new Runnable(){
			@Override 
			public void run(){
				try {
					String strResponse = "";
					// The request reads the forwardEssayID and forwardEventID fields, which only a
					// call with categoryID 0 sets; strEssayID and eventID are not used on this
					// path.
					strResponse = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=resaveessay&essayID=" + forwardEssayID + "&categoryid=" + categoryID + "&permission=" + permission,true);
					String strMessage = "当前网络异常，请稍后重试";
					// "-2000" and unknown statuses keep the network-error text; 1, -2 and -200 map
					// to success, already forwarded and deleted.
					if (!strResponse.equals("-2000")){
						String status = CommClass.getDataFromJsonObj(new JSONObject(strResponse),"status");
						if(status.equals("1")){ 
							strMessage = "转发随笔成功";
							addOneAfterForwardSuccess(forwardEventID);
						}else if(status.equals("-2")){
							strMessage = "你已经转发过该随笔了";
						}else if(status.equals("-200")){
							strMessage = "该随笔已删除";
						} 
					} 
					final String strMessageFinal = strMessage;
					handlerMyFollow.post(new Runnable(){
						@Override
						public void run(){
							ShowTiShi(strMessageFinal,3000,false);
						} 
					});	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
		
		//分享随笔成功后给事件的转发总数加1
	  		public void addOneAfterForwardSuccess(String strEventID)
	  		{
	  			try{
						// Only the first event with a matching ID is updated. A null or unknown ID
						// matches nothing, so nothing changes.
						int intIndex = -1;
						for (int i = 0; i < this.listItemMyFollow.size(); i++) {
							if(this.listItemMyFollow.get(i).getEventID().equals(strEventID))
							{
								intIndex = i;
								break;
							}
						}
						if(intIndex>=0)
						{
							//修改转发数
							FollowEventModel followEventForward = this.listItemMyFollow.get(intIndex);
							
							// Type "6" events carry an EssayInfo as their first detail; all other
							// types carry a ReEssayInfo. Counts are stored as strings, so a
							// non-numeric value throws and is caught, and the count is left
							// unchanged.
							if(followEventForward.getType().equals(String.valueOf(6)))
							{
								EssayInfo mEssageInfo = (EssayInfo)followEventForward.getListDetail().get(0);
								int forwardnum = Integer.parseInt(mEssageInfo.getForwardnum());
								forwardnum = forwardnum+1;
								mEssageInfo.setForwardnum(String.valueOf(forwardnum));
							}else{
								ReEssayInfo mEssageInfo = (ReEssayInfo)followEventForward.getListDetail().get(0);
								int forwardnum = Integer.parseInt(mEssageInfo.getForwardnum());
								forwardnum = forwardnum+1;
								mEssageInfo.setForwardnum(String.valueOf(forwardnum));
							}
							// The adapter is refreshed through handlerMyFollow, so this method can
							// be called from a worker thread.
							handlerMyFollow.post(new Runnable() {
								@Override
								public void run() {
									listItemAdapterFollow.notifyDataSetChanged();
								}
							});
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
	  		}
	  		
	  	//给事件评论总数加1
  	    public void addOneAfterCommentSuccess(String strEventID)
  	    {
  	    	try{
  	    			// A null or empty ID returns early and never reaches the list lookup.
  	    			if(strEventID==null || strEventID.equals(""))
  	    				return;
  	    			
  	    			int intIndex = -1;
					for (int i = 0; i < this.listItemMyFollow.size(); i++) {
						if(this.listItemMyFollow.get(i).getEventID().equals(strEventID))
						{
							intIndex = i;
							break;
						}
					}
					if(intIndex>=0)
					{
						//修改评论数
						FollowEventModel followEventComment = this.listItemMyFollow.get(intIndex);
						
						if(followEventComment.getType().equals(String.valueOf(6)))
						{
							EssayInfo mEssageInfo = (EssayInfo)followEventComment.getListDetail().get(0);
							int replynum = Integer.parseInt(mEssageInfo.getReplynum());
							replynum = replynum+1;
							mEssageInfo.setReplynum(String.valueOf(replynum));
						}else{
							ReEssayInfo mEssageInfo = (ReEssayInfo)followEventComment.getListDetail().get(0);
							int replynum = Integer.parseInt(mEssageInfo.getReplynum());
							replynum = replynum+1;
							mEssageInfo.setReplynum(String.valueOf(replynum));
						}
						handlerMyFollow.post(runnableNotifyDataSetChanged);
					}
  	    	}catch(Exception ex){
  	    		ex.printStackTrace();
  	    	}
  	    }
	  			
	  		//显示评论框
	  		public void showCommentLayout(String strID, String strEventIDTemp)
  	    {
  	    	try{
  	    		// When offline the essay and event IDs are not recorded, and the comment box is
  	    		// not opened.
  	    		if(!NetworkManager.isConnection()){
  	    			handlerMyFollow.post(new Runnable() {
  	                     @Override
  	                     public void run() {
  	                    	ShowTiShi("当前网络异常，请稍后重试",3000,false);
  	                    	btnSend.setEnabled(true);
  	                     }
  	                 });
  	                return;
  	    		}
  	    		
  	    		this.strCommentEssayId = strID;
  	    		this.strEventID = strEventIDTemp;
  	  
  	    		ShowBottbar(false);
  	    		this.layoutReplyAll.setVisibility(View.VISIBLE);
  	    		//随笔增加edittext获取焦点，并显示软键盘
  	    		this.editTextReply.requestFocus();
  	    		hindInput(false);

  	    		//恢复上次未发送的评论内容
  	    		if(hashMapLastCommentContent.containsKey(strEventIDTemp))
  	    		{
  	    			String strContentTemp = hashMapLastCommentContent.get(strEventIDTemp);
  	    			// A draft is restored only if it is non-empty; otherwise the box keeps its
  	    			// current text.
  	    			if(strContentTemp!=null && !strContentTemp.equals(""))
  	    				this.editTextReply.setText(strContentTemp);
  	    		}
  	    	}catch(Exception ex)
  	    	{
  	    		ex.printStackTrace();
  	    	}
  	    }
	  		
	  //隐藏或显示键盘
	    private void hindInput(boolean isHide){
	    	try{
	    		// The flag is recorded before acting, so it reflects the last request even if
	    		// showing the keyboard is still pending.
	    		isHideKeyborad = isHide;
	    		if(isHide)
	    		{
	    			InputMethodManager imm = (InputMethodManager) getSystemService(MyLibrary.this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.editTextReply.getWindowToken(),0);
	    		}else{
	    			
	    			// Showing is posted rather than done at once, so it runs after the preceding
	    			// requestFocus has been handled.
	    			handlerMyFollow.post(new Runnable() {
		                    @Override
		                  public void run() {
		                       	InputMethodManager inputManager = (InputMethodManager) getSystemService(MyLibrary.this.INPUT_METHOD_SERVICE);
			    				inputManager.showSoftInput(editTextReply, 0x0002);
		                    }
		                });
	    		}
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
		}
	    
	  	public void hindCommentLayout()
  	    {
  	    		// The whole body is posted, so this may be called from any thread.
  	    		handlerMyFollow.post(new Runnable() {
	                 @Override
	                 public void run() {
	                	 editTextReply.setText("");
	             		 emojiLayout.setVisibility(View.GONE);
	     	    		 layoutReplyAll.setVisibility(View.GONE);
		     	    	 hindInput(true);
	                 }
	       		 });
  	    }
	  	
	  //准备回复
	    public void readyForSendReply()
	    {
	    	try{
	    		final String strContent = this.editTextReply.getText().toString();
				// Whitespace-only input is ignored silently; only the button is enabled again.
				if(TextUtils.isEmpty(strContent.trim()))
				{
					//未输入不显示toast
					this.btnSend.setEnabled(true);
				}else{
					
					hindInput(true);
					
					//判断评论字数
					if(StringUtil.getStringSize(strContent)>400)
					{
						ShowTiShi("你输入的内容超出限制", 3000, false);
						this.btnSend.setEnabled(true);
					}else{
						// Disabled while the request is in flight so a second tap cannot send
						// twice. The finally block in replyEssay enables it again.
						this.btnSend.setEnabled(false);
						
						hindInput(true);
						
						if(NetworkManager.isConnection()){
							if(!this.strCommentEssayId.equals(""))
							{	
								replyEssay(strContent,this.strCommentEssayId);
							}
						}else{
							handlerMyFollow.post(new Runnable() {
			                     @Override
			                     public void run() {
			                        ShowTiShi("当前网络异常，请稍后重试",3000,false);
			                        btnSend.setEnabled(true);
			                     }
			                 });
						}			
					}
				}
  			}catch(Exception ex)
  		    {
  		    	ex.printStackTrace();
  		    }
	    }
	    
	  	//回复随笔
	    private void replyEssay(final String strContent,final String strEssayID)
	    {
	    	MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                	String URL ="";
                	try{
    		    		// Runs on a pool thread; every UI change below is posted to
    		    		// handlerMyFollow or runOnUiThread. The one-argument URLEncoder.encode
    		    		// uses the platform default charset.
    		    		URL = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=replyessay&essayID=" + strEssayID;
    		    		String strParameter = "&replyCon="+URLEncoder.encode(strContent);
    		    		String strResult = RequestServerUtil.GetDataString(URL + strParameter, true);
    		    		String strReplyTishi = "";
	        			
	        			//返回-2000时提示网络异常
	                	if(strResult.equals("-2000")){
	                		 handlerMyFollow.post(new Runnable() {
  	                             @Override
  	                             public void run() {
  	                                ShowTiShi("当前网络异常，请稍后重试",3000,false);
  	                             }
  	                         });
	                	}else{
	                		JSONObject jObj = new JSONObject(strResult);
	                		final String strStatus = CommClass.getDataFromJsonObj(jObj, "status");
	                		
	                		if(strStatus.equals("1")){
	                			strReplyTishi = "评论成功";
	    			    		//列表中该事件的评论数加1
	    			    		addOneAfterCommentSuccess(strEventID);
	    			    		
	    			    		// The saved draft for the current input is discarded only after a
	    			    		// successful reply. "-1" then marks that no input is current.
	    			    		hashMapLastCommentContent.remove(strCurrInputEvenID);
	    			    		strCurrInputEvenID="-1";
	                		}else if(strStatus.equals("-200")){
	                			strReplyTishi = "该随笔已删除";
	                		}else if(strStatus.equals("-2")){
	                			// No toast for this status, since strReplyTishi stays empty; the
	                			// verification dialog is shown instead.
	                			runOnUiThread(new Runnable() {
		    	    			    @Override
		    	    			    public void run() {
		    	    			    	//弹出验证提示框
		        	    				verificationChoiceDialog.show();
		    	    			    }
		    	    			});
	                		}else{
	                			strReplyTishi = "当前网络异常，请稍后重试";
	                		}
	    			    	
	                		final String strReplyTishiFinal = strReplyTishi;
	            			if(!TextUtils.isEmpty(strReplyTishiFinal)){
	            				handlerMyFollow.post(new Runnable() {
	                                 @Override
	                                 public void run() {
	                                    ShowTiShi(strReplyTishiFinal,3000,false);
	                                 }
	                             });
	            			}
	                	}
                	}catch(Exception ex){
                		ex.printStackTrace();
                	}finally{
                		// This always runs, whatever the outcome, so the send button is re-enabled
                		// and the input is cleared and closed even after a failure or exception. A
                		// draft in hashMapLastCommentContent is dropped only on success.
                		handlerMyFollow.post(new Runnable() {
                            @Override
                            public void run() {
                            	btnSend.setEnabled(true);
            		    		//退出重置editText输入框内容
            		    		editTextReply.setHint("评论(限制200字)");
            		    		editTextReply.setText("");
            		    		emojiLayout.setVisibility(View.GONE);
            		    		layoutReplyAll.setVisibility(View.GONE);
                            }
                        });
                	}
                }
            });
	    }
	    
	    public void setCurrInputEvenID(String strCurrInputEvenID2)
	    {
	    	this.strCurrInputEvenID = strCurrInputEvenID2;
	    }
	    
	    //获取未读关注数
        private void getUnReadFollowNum(){
           	// The request runs on the calling thread; only the badge update is posted to
           	// handlerMyFollow.
           	Message m =  new Message();
        	try{
        		String URL = "/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getunreadfollownum";
				String strResult ;
        		
        		if(NetworkManager.isConnection()){
	            	strResult = RequestServerUtil.GetDataString(URL, true);
					//返回-2000时不处理
	            	if(strResult.equals("-2000")){
	            		return;
				   	}else{
		        		JSONObject jObj = new JSONObject(strResult);
		        		int nStatus = jObj.getInt("status");
		        		if(nStatus == 1){
		        			int followNum = jObj.getInt("follownum");
		        			final int unreadfollownum = jObj.getInt("unreadfollownum");
		    				// Both counts are saved for the current user before the badge is
		    				// redrawn. A missing JSON key throws and is caught, so neither the
		    				// store nor the badge changes.
		    				userInfoController.updateByUserID("followNum", Integer.valueOf(followNum), userID);
		    				userInfoController.updateByUserID("unreadFollowEventNum", Integer.valueOf(unreadfollownum), userID);
		    				handlerMyFollow.post(new Runnable() {
		                            @Override
		                            public void run() {
		                            	String strMessagePoint = "";
		                    			
		                    			// Badge text: 150 shows "99+", 7 shows "7", and 0 hides
		                    			// both badges.
		                    			if(unreadfollownum>99){
		                    				strMessagePoint = "99+";
		                    			}else if(unreadfollownum==0){
		                    				strMessagePoint = "";
		                    			}else{
		                    				strMessagePoint = String.valueOf(unreadfollownum);
		                    			}
		                    	    			
		                    			if(TextUtils.isEmpty(strMessagePoint)){
		                    				txtMyFollowNum1.setVisibility(View.GONE);
		                    				txtMyFollowNum.setVisibility(View.GONE);
		                    			}else{
											txtMyFollowNum1.setText(strMessagePoint);
											txtMyFollowNum1.setVisibility(View.VISIBLE);
											txtMyFollowNum.setText(strMessagePoint);
		                    				txtMyFollowNum.setVisibility(View.VISIBLE);
		                    			}
		                            }
		                        });
		        		}
				   	}
        		}        		

        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
        
        public void showNoFollowTip()
        {
    		//移除推荐用户占位项；找到无关注提示项，如果没有找到，则添加
    		try{
    			int intIndexNoFollow = -1;
    			int intIndexNoFollow1 = -1;
    			for (int i = 0; i < this.listItemMyFollow.size(); i++) {
    				// "-999999999" marks the recommended-users placeholder and "-888888888" the
    				// no-follow tip. The scan stops at the tip, so a placeholder after it is not
    				// found.
    				if(this.listItemMyFollow.get(i).getEventID().equals("-999999999")){
    					intIndexNoFollow1 = i;
        			}
    				if(this.listItemMyFollow.get(i).getEventID().equals("-888888888")){
    					intIndexNoFollow = i;
        				break;
        			}
    			}
    			// Removal may shift indices, but intIndexNoFollow is only tested against -1, so
    			// this does not matter.
    			if(intIndexNoFollow1 != -1){
    				this.listItemMyFollow.remove(intIndexNoFollow1);
    			}
    			
    			// The tip is appended only when absent, so repeated calls do not duplicate it.
    			if(intIndexNoFollow==-1)
    			{
    				FollowEventModel model = new FollowEventModel();
    				model.setEventID("-888888888");
    				model.setType("0");
    				model.setDataJson("暂无关注动态");
    				this.listItemMyFollow.add(model);
    			}
    			// The adapter is notified directly, so this must run on the UI thread.
    			this.listItemAdapterFollow.notifyDataSetChanged();

    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
        }
        
      //显示无关注对象推荐用户
	  		public void showNoFollowRecommendUsers(){		
	  			try {
	  				//清空关注列表
	  				listItemMyFollow.clear();

	  				FollowEventModel model=new FollowEventModel();
	  				model.setEventID("-999999999");//设置假的事件id
	  				model.setType("0");
	  				listItemMyFollow.add(model);
	  				//设置推荐用户列表
					listItemAdapterFollow.setListRecommendUser(listRecommendUser);
					listItemAdapterFollow.notifyDataSetChanged();
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  			}
	  		}       	
        
      //获取推荐关注的用户
	  		private void getRecommendUsers(){	  			
	  			Message m =  new Message();
	  			try {
	  				if(NetworkManager.isConnection()){
	  					MyApplication.executeInThreadPool(new Runnable() {
	  		                @Override
	  		                public void run() {
	  		                	try {
	  			  					String URL = "/Ajax/user.ashx?" + CommClass.urlparam + "&op=recommendforfollow&dn=3";
	  			  					String strResult = RequestServerUtil.GetDataString(URL, true);
	  			                	if(strResult.equals("-2000")){
	  			                		return;
	  						   		}else{
	  						        	JSONObject jObj = new JSONObject(strResult);
	  						        	int nStatus = jObj.getInt("status");
	  						        	
	  						        	if(nStatus == 1){
	  						        		JSONArray jsonArray = jObj.getJSONArray("userinfo");
	  											// An empty result keeps the previous
	  											// recommendations, and the list view is left
	  											// unchanged.
	  											if(jsonArray.length()>0){
	  												listRecommendUser.clear();
	  												for(int i=0;i<jsonArray.length();i++){
	  													JSONObject jsonItem = jsonArray.getJSONObject(i);
	  													RecommendUserModel model=new RecommendUserModel(jsonItem.getString("userid"), 
	  															jsonItem.getString("userphoto"),URLDecoder.decode(jsonItem.getString("username"),"UTF-8"),false);
	  													listRecommendUser.add(model);
	  												}
	  												
	  												handlerMyFollow.post(new Runnable() {
	  													@Override
	  													public void run() {
	  														showNoFollowRecommendUsers();
	  													}
	  												});
	  											}
	  						        	}else{
	  						        		return;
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
    
    //endregion

    /**
     * 根据用户偏好显示文件夹
     * 用户的默认文件夹显示偏好以及是否登录决定进入我的文件夹显示的数据
     * 偏好只在首次调用时生效，之后按上次的分类显示
     */
    private void displayByPreference(boolean bIsLogin){
        String preferenceSettingTemp = "";
        try {
            // Both views start hidden. Only the branches below decide what becomes visible again.
            layoutRelRefresh.setVisibility(View.GONE);
            rlRecyclerView.setVisibility(View.GONE);
            if(!hasSetPreference){
                preferenceSettingTemp = sh.ReadItem("preferenceSetting_" + userID);
                // The default 0 is written back, so later reads for this user find a value and the
                // folder tab becomes their standing preference.
                if(TextUtils.isEmpty(preferenceSettingTemp)){//首次登录 没有偏好数值 把文件夹的作为默认偏好
                    preferenceSettingTemp = "0";
                    sh.WriteItem("preferenceSetting_" + userID,preferenceSettingTemp);
                }
                // A stored value outside 0–3 matches no branch. The lists were already hidden
                // above, so nothing is shown on this call.
                int preferenceSettingInt = Integer.parseInt(preferenceSettingTemp);
                if (preferenceSettingInt==0){//0文件夹 1文章 2关注 3电子书
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    CategoryID = "";
                    // Each preference branch persists the CategoryID it chose. Later calls, which
                    // skip the preference, reopen the same tab.
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    currentPage = "mylibrary";
                    changeTabUI(1);
                    currentAdapterType = ADAPTER_TYPE_NORMAL;
                    list.setAdapter(listItemAdapter);
                    setFolderheaderViewNum("全部","", enumShowUINum.LibraryNum,null);
                    MLog.d("cgrequesturljson", "startInit1");
                    // userID "0" is the signed-out user and gets guest data. bIsLogin picks the
                    // just-logged-in or registered start over the normal one.
                    if(userID.equals("0")){
                        startInitForGuest();
                    }else if(bIsLogin){
                        startInitForLoginReg();
                    }else{
                        startInit();
                    }
                }else if (preferenceSettingInt==1){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    MLog.d("cgrequesturljson","showEssayList1");
                    currentAdapterType = ADAPTER_TYPE_ESSAY;
                    layout_rel_manage.setVisibility(View.VISIBLE);
                    // Applying the essay preference always starts at the "全部" root (ID 0),
                    // whatever essay folder was last opened.
                    sh.WriteItem("lastEssayCategoryID", "0");
                    changeTabUI(2);
                    list.setAdapter(listItemAdapterEssay);
                    essayCategoryID = 0;
                    essayCategoryName = "全部";
                    showEssayList();
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    setFolderheaderViewNum(essayCategoryName,"", enumShowUINum.EssayNum,null);

                    // Sync only from the library page, and only when no initial sync or data
                    // switch has already run, so the library is not fetched twice.
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else if (preferenceSettingInt==2){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    CategoryID = "-3";
                    currentPage =  "mylibrary";
                    changeTabUI(3);
                    currentAdapterType  = ADAPTER_TYPE_FOLLOW;//关注
                    list.setAdapter(listItemAdapterFollow);
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    layout_rel_manage.setVisibility(View.GONE);
                    if(llNoData!=null) {
                        llNoData.setVisibility(View.GONE);
                    }
                    llHelpContainer.setVisibility(View.GONE);
                    initMyFollowData();
                    setFolderheaderViewNum("我的关注","-1", enumShowUINum.FollowUnReadNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else if(preferenceSettingInt==3){
                    rlFolderBookType.setVisibility(View.VISIBLE);
                    rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
                    currentAdapterType = ADAPTER_TYPE_BOOK;
                    layout_rel_manage.setVisibility(View.VISIBLE);
                    llHelpContainer.setVisibility(View.GONE);
                    CategoryID = "-4";
                    // Applying the e-book preference likewise resets the remembered book category
                    // to 0 before the default is worked out below.
                    sh.WriteItem("lastBookCategoryID", "0");
                    changeTabUI(4);
                    list.setAdapter(myBookListAdapter);
                    userInfoModel = userInfoController.getDataByUserID(userID);
                    //查询默认的bookCategoryID
                    if(userInfoModel == null){
                        bookCategoryID = 0;
                        bookCategoryName = "电子书";
                    }else {
                        // If the user has e-books counted at the top level, start at "all" (ID 0).
                        // Otherwise try category -1000 and open it only when it holds at least one
                        // book. Every other case falls back to 0.
                        if(userInfoModel.getEBookNum()>0){
                            bookCategoryID = 0;
                            bookCategoryName = "电子书";
                        }else {
                            MyEBookCategoryController eBookCategoryController = new MyEBookCategoryController(userID);
                            MyEBookCategoryModel model = eBookCategoryController.getData(-1000);
                            if(model!=null && model.getEBookNum()>0){
                                bookCategoryID = model.getCategoryID();
                                bookCategoryName = model.getCategoryName();
                            }else {
                                bookCategoryID = 0;
                                bookCategoryName = "电子书";
                            }
                        }
                    }
                    showBookList();
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    setFolderheaderViewNum(bookCategoryName,"", enumShowUINum.BookNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }

            }else {//已应用过偏好，按上次的分类显示
                // Restore path: "" restores the folder root, "-2" essays, "-3" follows and "-4"
                // e-books. Any other value is taken as a specific folder ID.
                CategoryID = sh.ReadItem("lastCategoryID_" + userID);
                // A missing stored value is treated as "", which opens the folder root.
                if(CategoryID == null){
                    CategoryID = "";
                }
                if(CategoryID.equals("")){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    currentPage =  "mylibrary";
                    changeTabUI(1);
                    currentAdapterType =  ADAPTER_TYPE_NORMAL;
                    list.setAdapter(listItemAdapter);
                    setFolderheaderViewNum("全部","", enumShowUINum.LibraryNum,null);
                    MLog.d("cgrequesturljson", "startInit2");
                    if(userID.equals("0")){
                        startInitForGuest();
                    }else if(bIsLogin){
                        startInitForLoginReg();
                    }else{
                        startInit();
                    }
                }else if(CategoryID.equals("-2")){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    MLog.d("cgrequesturljson","showEssayList1");
                    currentAdapterType  = ADAPTER_TYPE_ESSAY;
                    layout_rel_manage.setVisibility(View.VISIBLE);
                    String lastEssayCategoryID = sh.ReadItem("lastEssayCategoryID");
                    if (TextUtils.isEmpty(lastEssayCategoryID)) {
                        lastEssayCategoryID = "0";
                    }
                    essayCategoryID = Integer.parseInt(lastEssayCategoryID);
                    EssayFolderController essayFolderController =  new EssayFolderController(userID);
                    EssayFolderModel folderModel = essayFolderController.getData(essayCategoryID);
                    // The remembered essay folder may have been deleted. In that case reset both
                    // the ID and the name to the "全部" root so they stay consistent.
                    if(folderModel==null){
                        essayCategoryName = "全部";
                        essayCategoryID = 0;
                    }else {
                        essayCategoryName = folderModel.getCategoryName();
                    }
                    changeTabUI(2);
                    list.setAdapter(listItemAdapterEssay);
                    setFolderheaderViewNum(essayCategoryName,"", enumShowUINum.EssayNum,null);

                    // Essay data is loaded on the thread pool. Guests (userID "0") get the tourist
                    // essays; signed-in users get their own list.
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            if (userID.equals("0")){
                                getTouristEssay();
                            }else {
                                initEssayListData();
                            }
                        }
                    });

                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }

                }else if(CategoryID.equals("-3")){
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    CategoryID = "-3";
                    currentPage =  "mylibrary";
                    changeTabUI(3);
                    currentAdapterType = ADAPTER_TYPE_FOLLOW;//关注
                    list.setAdapter(listItemAdapterFollow);
                    layout_rel_manage.setVisibility(View.GONE);
                    if(llNoData!=null) {
                        llNoData.setVisibility(View.GONE);
                    }
                    llHelpContainer.setVisibility(View.GONE);
                    initMyFollowData();
                    setFolderheaderViewNum("我的关注","-1", enumShowUINum.FollowUnReadNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else if(CategoryID.equals("-4")){
                    rlFolderBookType.setVisibility(View.VISIBLE);
                    rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
                    currentAdapterType = ADAPTER_TYPE_BOOK;
                    layout_rel_manage.setVisibility(View.GONE);
                    CategoryID = "-4";
                    llHelpContainer.setVisibility(View.GONE);
                    String bookCategoryIDString = sh.ReadItem("lastBookCategoryID");
                    MyEBookCategoryModel model = null;
                    // An empty stored ID leaves model null, so the display falls back to ID 0 /
                    // "电子书". A non-numeric stored ID makes parseInt throw, and the rest of this
                    // branch is skipped.
                    if(!TextUtils.isEmpty(bookCategoryIDString)){
                         bookCategoryID = Integer.parseInt(bookCategoryIDString);
                        MyEBookCategoryController eBookCategoryController = new MyEBookCategoryController(userID);
                         model = eBookCategoryController.getData(bookCategoryID);
                    }
                    //查询默认的bookCategoryID
                    if(model!=null){
                        bookCategoryName = model.getCategoryName();
                    }else {
                        bookCategoryID = 0;
                        bookCategoryName = "电子书";
                    }
                    // For category -1000 the recycler view and both type bars stay hidden. Every
                    // other book category shows the type bars.
                    if(bookCategoryID==-1000){
                        rlRecyclerView.setVisibility(View.GONE);
                        rlFolderBookType.setVisibility(View.GONE);
                        rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    }else {
                        rlFolderBookType.setVisibility(View.VISIBLE);
                        rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
                    }
                    changeTabUI(4);
                    list.setAdapter(myBookListAdapter);
                    showBookList();
                    sh.WriteItem("lastCategoryID_" + userID, CategoryID);
                    setFolderheaderViewNum(bookCategoryName,"", enumShowUINum.BookNum,null);
                    if(currentPage.equals("mylibrary") && !SysncInit && !MylibrarySwitchData){
                        MLog.d("cgrequesturljson","go SyncMyLibrary1");
                        SyncMyLibrary();
                    }
                }else{
                    rlFolderBookType.setVisibility(View.GONE);
                    rlFolderBookTypeVirtual.setVisibility(View.GONE);
                    currentPage = "folderlist";
                    changeTabUI(1);
                    CategoryMyLibraryController controller = new CategoryMyLibraryController(userID);
                    CategoryMyLibraryModel mylibraryModel = controller.getCategoryByCID(CategoryID);
                    currentAdapterType = ADAPTER_TYPE_NORMAL;//记录当前点击的文件的adapter的类型
                    list.setAdapter(listItemAdapter);
                    if (mylibraryModel != null) {
                        SelectCategoryID = mylibraryModel.getCategoryID() + "";
                        SelectCategoryName = mylibraryModel.getCategoryName();
                        SelectCategoryArtNum = mylibraryModel.getCategoryArtNum() + "";
                        // Inside a folder, only SysncInit gates the sync. currentPage is
                        // "folderlist" here and MylibrarySwitchData is not checked.
                        if(!SysncInit){
                            MLog.d("cgrequesturljson","go SyncMyLibrary1");
                            SyncMyLibrary();
                        }
                        ChangeListData();
                    } else {
                        // The stored folder no longer exists locally, so fall back to the folder
                        // root and reset CategoryID to match.
                        CategoryID = "";
                        currentPage = "mylibrary";
                        MLog.d("cgrequesturljson", "startInit3");
                        setFolderheaderViewNum("全部","", enumShowUINum.LibraryNum,null);

                        if(bIsLogin){
                            startInitForLoginReg();
                        }else{
                            startInit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed. The screen keeps whatever visibility and adapter
            // changes were made before the failure.
            e.printStackTrace();
        }finally {
            // Set even when a branch throws, so a bad preference value (for example, a non-numeric
            // string that makes parseInt fail) is never retried. Later calls go straight to the
            // lastCategoryID restore path.
            hasSetPreference = true;
        }


    }

    private void showBookList() {
        try {
            //修改电子书的categoryID为-4
            if(currentAdapterType !=ADAPTER_TYPE_BOOK){
                return;
            }
            // The e-book tab is always recorded as CategoryID "-4" on the library page, whichever
            // book category is selected.
            CategoryID = "-4";
            currentPage = "mylibrary";
            setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Signed-out users get the "暂无电子书" empty view and the jump button instead of a
                    // data request.
                    if (userID.equals("0")) {//未登录不请求数据
                        llNoData.setVisibility(View.VISIBLE);
                        txtFolderNoArtShow.setText("暂无电子书");
                        btnJump.setVisibility(View.VISIBLE);
                    } else {
                        initBookListData();
                    }
                }
            });
            showRecentRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBookListData(){
        // Set before dispatch so a scroll-triggered getOldBookList during the initial load returns
        // early.
        isLoadingDataBook=true;
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    // Read-card mode always goes to the server. Offline it sends -1000, and a bad
                    // reply sends -2000.
                    if(bookCategoryID==-1000){
                        if (NetworkManager.isConnection()) {
                            String param = getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=getpurchasedcardlist";
                            String result =  RequestServerUtil.GetDataStringWithHost(param,true);
                            // The literal result "-2000" is treated the same as an empty reply.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                switch (status) {
                                    case 1:
                                        listItemReadCard = JSON.parseArray(jsonObject.getString("readcardlist"), ReadCardModel.class);
                                        handlerBook.sendEmptyMessage(3);
                                        break;
                                    case 10001:
                                        Message message = new Message();
                                        message.what = 10001;
                                        // The message key is optional here, so a missing key
                                        // yields an empty string rather than an exception.
                                        message.obj = jsonObject.has("message") ? Uri.decode(jsonObject.getString("message")) : "";
                                        handlerBook.sendMessage(message);
                                        break;
                                    default:
                                        handlerBook.sendEmptyMessage(-2000);
                                }
                            }
                            else{
                                handlerBook.sendEmptyMessage(-2000);
                            }
                        }
                        else{
                            handlerBook.sendEmptyMessage(-1000);
                        }
                    }
                    else {
                        final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                        // Loads the first page from the server and refreshes the cache
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                // Hands the work to the thread pool again, so the network request
                                // never runs on whichever thread calls run(), including a
                                // Handler's thread when the handler starts it from message.obj.
                                MyApplication.executeInThreadPool(new Runnable() {
                                    public void run() {
                                        try {
                                            // When offline, this refresh sends no message, so the
                                            // cached page already shown stays as it is.
                                            if (NetworkManager.isConnection()) {
                                                // The values myproductid=-1 and ot=0 request the
                                                // newest 20 items, the same request getNewBookList
                                                // makes.
                                                String param = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getmyebooklist&myproductid=" + -1 + "&dn=" + 20 + "&categoryid=" + bookCategoryID + "&ot=" + 0 + "&type=" + bookType ;
                                                String result = RequestServerUtil.GetDataStringWithHost(param, true);
                                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    int status = jsonObject.getInt("status");
                                                    if (status == 1) {
                                                        listItemEBookTmp = JSON.parseArray(jsonObject.getString("items"), MyEBookModel.class);
                                                        if (listItemEBookTmp.size() > 0) {
                                                            for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                                                // Names and authors arrive URL-encoded and are
                                                                // decoded before the insert, so the cache holds
                                                                // decoded text.
                                                                listItemEBookTmp.get(i).setProductName(Uri.decode(listItemEBookTmp.get(i).getProductName()));
                                                                listItemEBookTmp.get(i).setProductAuthor(Uri.decode(listItemEBookTmp.get(i).getProductAuthor()));
                                                            }
                                                            // The decoded server page is written to the cache
                                                            // before local reading and download data are merged
                                                            // in.
                                                            ceBookController.insert(listItemEBookTmp);
                                                            EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                                                            DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                                            EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                                                            for (int j = 0; j < listItemEBookTmp.size(); j++) {
                                                                // Read progress is overwritten only when a
                                                                // recent-read record exists for this product.
                                                                // Otherwise the value from the server or cache
                                                                // stays.
                                                                EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(j).getProductID());
                                                                if (recentReadModel != null) {
                                                                    listItemEBookTmp.get(j).setReadProgress(recentReadModel.getReadProgress());
                                                                }
                                                                // The total read time is the server's figure plus
                                                                // the time counted locally for this product. For
                                                                // example, 120 from the server plus 30 counted
                                                                // locally gives 150.
                                                                long readTime = listItemEBookTmp.get(j).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(j).getProductID());
                                                                listItemEBookTmp.get(j).setReadTime(readTime);
                                                                // The download record is matched by both product ID
                                                                // and trial type. With no record the status is -2,
                                                                // and the download progress is left as parsed.
                                                                DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(j).getProductID(),listItemEBookTmp.get(j).getTrialType());
                                                                if (downloadEpubModel == null) {
                                                                    listItemEBookTmp.get(j).setDownloadStatus(-2);
                                                                } else {
                                                                    listItemEBookTmp.get(j).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                                                    listItemEBookTmp.get(j).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                                                }
                                                            }
                                                            updatePrice(listItemEBookTmp);
                                                            updateReadTime(listItemEBookTmp);
                                                        }

                                                        // Sent for any status-1 reply, including an empty
                                                        // item list.
                                                        handlerBook.sendEmptyMessage(1);
                                                    } else {
                                                        handlerBook.sendEmptyMessage(-1000);
                                                    }
                                                } else {
                                                    handlerBook.sendEmptyMessage(-1000);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        };

                        // Cache-first: the cached first page is shown at once, and the server
                        // refresh travels in message.obj for the handler to start afterwards. When
                        // the cache is empty there is nothing to show, so the refresh is started
                        // directly instead.
                        listItemEBookTmp=ceBookController.getData(0L,20,bookCategoryID,bookType);
                        if (listItemEBookTmp.size() > 0) {
                            EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                            DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                            EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                            for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                                if (recentReadModel != null) {
                                    listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                                }
                                long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                                listItemEBookTmp.get(i).setReadTime(readTime);
                                DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                                if (downloadEpubModel == null) {
                                    listItemEBookTmp.get(i).setDownloadStatus(-2);
                                } else {
                                    listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                    listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                }
                            }
                            // Applied after the per-item merge, on the same list that is then
                            // handed to the handler.
                            updatePrice(listItemEBookTmp);
                            updateReadTime(listItemEBookTmp);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = runnable;
                            handlerBook.sendMessage(message);
                        } else {
                            runnable.run();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Appends the next 20 older items after the last one shown. It is skipped in read-card mode,
     * while a load is running, or when userID is "0".
     */
    private void getOldBookList(){
        if (bookCategoryID == -1000) {
            return;
        }
        if (isLoadingDataBook) {
            return;
        }
        if (userID.equals("0")) {
            return;
        }
        isLoadingDataBook = true;
        // The footer is shown before the worker starts, so the loading row appears immediately.
        footerView.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                if (!NetworkManager.isConnection()) {
                    // Offline paging reads from the cache after the last shown item's myProductID.
                    // With nothing shown, -1 is used as the cursor.
                    long myBookID=-1;
                    if(listItemEBook.size()>0){
                        myBookID = listItemEBook.get(listItemEBook.size() - 1).getMyProductID();
                    }
                    final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                    listItemEBookTmp=ceBookController.getData(myBookID,20,bookCategoryID,bookType);
                    if (listItemEBookTmp.size() > 0) {
                        EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                        DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                        EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                        for (int i = 0; i < listItemEBookTmp.size(); i++) {
                            EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                            if (recentReadModel != null) {
                                listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                            }
                            long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                            listItemEBookTmp.get(i).setReadTime(readTime);
                            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                            if (downloadEpubModel == null) {
                                listItemEBookTmp.get(i).setDownloadStatus(-2);
                            } else {
                                listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                            }
                        }
                        updatePrice(listItemEBookTmp);
                        updateReadTime(listItemEBookTmp);
                        handlerBook.sendEmptyMessage(2);
                    } else {
                        handlerBook.sendEmptyMessage(-1000);
                    }
                }
                else {
                    try {
                        long myBookID=-1;
                        if(listItemEBook.size()>0){
                            myBookID = listItemEBook.get(listItemEBook.size() - 1).getMyProductID();
                        }
                        // The values ot=1 and myproductid set to the last shown item ask the
                        // server for the items after it. The category and type match the current
                        // view.
                        String param = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getmyebooklist&myproductid=" + myBookID + "&dn=" + 20 + "&categoryid=" + bookCategoryID  + "&ot=" + 1 + "&type=" + bookType;
                        String result = RequestServerUtil.GetDataStringWithHost(param, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 1:
                                    listItemEBookTmp = JSON.parseArray(jsonObject.getString("items"), MyEBookModel.class);
                                    // An empty page skips the cache work but still sends 2, so the
                                    // handler sees the end of the list.
                                    if (listItemEBookTmp.size() > 0) {
                                        for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                            listItemEBookTmp.get(i).setProductName(Uri.decode(listItemEBookTmp.get(i).getProductName()));
                                            listItemEBookTmp.get(i).setProductAuthor(Uri.decode(listItemEBookTmp.get(i).getProductAuthor()));
                                        }
                                        final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                                        ceBookController.insert(listItemEBookTmp);
                                        // After the insert, the list is read back from the cache
                                        // with the same cursor, category and type. What gets shown
                                        // is the cache's rows for that slice, not the raw server
                                        // items.
                                        listItemEBookTmp=ceBookController.getData(myBookID,20,bookCategoryID,bookType);
                                        DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                        EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                                        EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                                        for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                            EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                                            if (recentReadModel != null) {
                                                listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                                            }
                                            long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                                            listItemEBookTmp.get(i).setReadTime(readTime);
                                            DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                                            if (downloadEpubModel == null) {
                                                listItemEBookTmp.get(i).setDownloadStatus(-2);
                                            } else {
                                                listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                                listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                            }
                                        }
                                        updatePrice(listItemEBookTmp);
                                        updateReadTime(listItemEBookTmp);
                                    }
                                    // Code 2 is for an appended page, unlike code 1, which is used
                                    // for the first page.
                                    handlerBook.sendEmptyMessage(2);
                                    break;
                                case 10001:
                                    Message message = new Message();
                                    message.what = 10001;
                                    message.obj = Uri.decode(jsonObject.getString("message"));
                                    handlerBook.sendMessage(message);
                                    break;
                                default:
                                    handlerBook.sendEmptyMessage(-1000);
                            }
                        }
                        else{
                            handlerBook.sendEmptyMessage(-1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * Pull-to-refresh reloads the first page from the server. It is not used for the read-card
     * list or when offline.
     */
    private void getNewBookList(){
        if(bookCategoryID==-1000){
            // In read-card mode there is nothing to reload, so only the refresh indicator is
            // ended, through handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                }
            });
            return;
        }
        if(!NetworkManager.isConnection()){
            // The loading flag is not touched on this path, because no worker was started.
            handlerBook.sendEmptyMessage(-1000);
            return;
        }
            // Set only after the early returns, so those paths never leave the flag stuck.
            isLoadingDataBook = true;
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    String param = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getmyebooklist&myproductid=-1&dn=" + 20 + "&categoryid=" + bookCategoryID  + "&ot=" + 0 + "&type=" + bookType;
                    String result = RequestServerUtil.GetDataStringWithHost(param, true);
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            listItemEBookTmp = JSON.parseArray(jsonObject.getString("items"), MyEBookModel.class);
                            if (listItemEBookTmp.size() > 0) {
                                for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                    listItemEBookTmp.get(i).setProductName(Uri.decode(listItemEBookTmp.get(i).getProductName()));
                                    listItemEBookTmp.get(i).setProductAuthor(Uri.decode(listItemEBookTmp.get(i).getProductAuthor()));
                                }
                                final CacheMyEBookController ceBookController=new CacheMyEBookController(userID);
                                ceBookController.insert(listItemEBookTmp);
                                // The first page is read back from the cache after the insert, so
                                // the refreshed page uses the same source and filtering as the
                                // cache-first load in initBookListData.
                                listItemEBookTmp=ceBookController.getData(0L,20,bookCategoryID,bookType);
                                DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                                EBookReadTimeController ebookReadTimeController = new EBookReadTimeController(userID);
                                EBookRecentReadController recentReadController=new EBookRecentReadController(userID);
                                for (int i = 0; i < listItemEBookTmp.size(); i++) {
                                    EBookRecentReadModel recentReadModel = recentReadController.getData(listItemEBookTmp.get(i).getProductID());
                                    if (recentReadModel != null) {
                                        listItemEBookTmp.get(i).setReadProgress(recentReadModel.getReadProgress());
                                    }
                                    long readTime = listItemEBookTmp.get(i).getReadTime() + ebookReadTimeController.countTime(listItemEBookTmp.get(i).getProductID());
                                    listItemEBookTmp.get(i).setReadTime(readTime);
                                    DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(listItemEBookTmp.get(i).getProductID(),listItemEBookTmp.get(i).getTrialType());
                                    if (downloadEpubModel == null) {
                                        listItemEBookTmp.get(i).setDownloadStatus(-2);
                                    } else {
                                        listItemEBookTmp.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
                                        listItemEBookTmp.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
                                    }
                                }
                                updatePrice(listItemEBookTmp);
                                updateReadTime(listItemEBookTmp);
                            }
                            handlerBook.sendEmptyMessage(1);
                        }
                        else {
                            // Non-success paths send no message, so the flag is cleared here or
                            // paging would stay blocked.
                            isLoadingDataBook = false;
                        }
                    }
                    else{
                        isLoadingDataBook=false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Also cleared on a parse or network exception for the same reason.
                    isLoadingDataBook=false;
                }
            }
        });
    }

    /**
     * This hides the loading view first. When offline, a request for the next batch shows a
     * 3-second toast, and a first load shows the no-follow tip instead.
     */
    public void displayRecommendUsers(boolean isChangeNext) {
        try {
            layout_rel_loading.setVisibility(View.GONE);
            if (NetworkManager.isConnection()) {
                getRecommendUsers();
            }
            else
            {
                if(isChangeNext) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                }
                else {
                    showNoFollowTip();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dealFollow(final boolean bIsFollowed, final String followUserID) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrl = "";
                        if (bIsFollowed) {
                            strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + followUserID + "&reqType=java";
                        } else {
                            strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + followUserID + "&reqType=java";
                        }
                        String strDataMy = RequestServerUtil.GetDataString(strUrl, true);
                        // An empty reply and "-2000" both count as failure, and nothing changes in
                        // either case. Only status 1 updates the stored follow count and the list.
                        if (!TextUtils.isEmpty(strDataMy) && !strDataMy.equals("-2000")) {
                            JSONObject jsonObjectLoginTemp = new JSONObject(strDataMy);

                            Message msg = new Message();
                            msg.what = jsonObjectLoginTemp.getInt("status");

                            String myUserId = sh.ReadItem("userid");
                            if (msg.what == 1 && myUserId != null) {
                                //更改个人信息关注数
                                UserInfoController userInfoController = new UserInfoController();
                                UserInfoModel myUserInfo = userInfoController.getDataByUserID(myUserId);
                                if (myUserInfo != null) {
                                    int followNum = myUserInfo.getFollowNum();
                                    if (bIsFollowed) {
                                        followNum--;
                                    } else {
                                        followNum++;
                                    }
                                    // The stored follow count is clamped at 0, so cancelling a
                                    // follow when the count is already 0 keeps it at 0 instead of
                                    // -1.
                                    userInfoController.updateByUserID("followNum", followNum < 0 ? 0 : followNum, myUserId);
                                }

                                // This runs on a pool thread, so the list and adapter change is
                                // posted through handlerMyFollow and not done here.
                                handlerMyFollow.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new state is the opposite of the old one: a
                                        // successful cancel passes false and a successful follow
                                        // passes true.
                                        dealFollowSuccess(followUserID, !bIsFollowed);
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else {
            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
        }
    }

    public void dealFollowSuccess(String dealUserID, boolean isFollowed) {
        try {
            if (listRecommendUser != null) {
                for (int i = 0; i < listRecommendUser.size(); i++) {
                    RecommendUserModel recommendUser = listRecommendUser.get(i);
                    // Only the first user with a matching ID is updated. The adapter is refreshed
                    // even when no entry matches.
                    if (recommendUser.getUserID().equals(dealUserID)) {
                        recommendUser.setFollowed(isFollowed);
                        break;
                    }
                }
                listItemAdapterFollow.setListRecommendUser(listRecommendUser);
                listItemAdapterFollow.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This returns true only when the stored record exists and its isValid equals 1. A missing
     * record or any exception gives false.
     */
    public boolean judgeUserIsVerify() {
        try {
            int isValid = -1;
            try {
                userInfoModel = userInfoController.getDataByUserID(userID);
                if (userInfoModel != null) {
                    isValid = userInfoModel.getIsValid();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (isValid == 1) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    private void checkCircleData() {
        try {
            // Circle data is never started for userID "0".
            if (userID.equals("0")) {
                return;
            }
            String initCircle = sh.ReadItem("initcircle_" + userID);
            // Circle data is loaded when the per-user flag is missing or "0". The flag key
            // includes userID, so each account is checked on its own.
            if (TextUtils.isEmpty(initCircle) || initCircle.equals("0")) {
                CircleDataLoadUtil.initCircleData(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The wallet tip is shown at most once per install. A missing flag is read as "0", and the
     * flag is set to "1" as soon as the dialog is shown, not when it is closed.
     */
    private void checkShowWalletTip(final boolean isTourist) {
        try {
            String showWalletTip = sh.ReadItem("showWalletTip");
            if (TextUtils.isEmpty(showWalletTip)) {
                showWalletTip = "0";
            }
            if (showWalletTip.equals("0")) {
                final Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);
                View viewFlip = getLayoutInflater().inflate(R.layout.layout_tip_open_wallet_update, null);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                viewFlip.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
                viewFlip.findViewById(R.id.tv_ignore).setOnClickListener(onClickListener);

                Button btnToOpen = (Button) viewFlip.findViewById(R.id.btn_to_open);
                // Tourists only get a dismiss button. Others are sent to MyWalletActivity, and
                // this page is then closed.
                if (isTourist) {
                    btnToOpen.setText("我知道了");
                } else {
                    btnToOpen.setText("申请开通");
                }
                btnToOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!isTourist) {
                            startActivity(new Intent(getActivity(), MyWalletActivity.class));
                            closePageForce();
                        }
                    }
                });
                dialog.setContentView(viewFlip);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();  // 获取对话框当前的参数值
                // The dialog fills the whole window, so the tip layout draws its own backdrop and
                // close controls.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(params);  // 设置生效

                dialog.show();

                sh.WriteItem("showWalletTip", "1");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result code 1000 carries an essay result: request 1001 forwards, 1000 changes category
        // and 1002 moves. Result code 1004 with request 1004 is the only path that changes the
        // ebook category. Any other result code is ignored.
        if (resultCode == 1000) {
            if (data == null) {
                return;
            }
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (requestCode == requestCodeEssayResave) {
                                //转发文章
                                int categoryID = data.getIntExtra("categoryID", 0);
                                int permission = data.getIntExtra("permission", 0);
                                forwardEssay(forwardEssayID, forwardEventID, categoryID, permission);
                            } else if (requestCode == requestCodeEssayChangeSelectedCategory) {
                                int categoryID = data.getIntExtra("categoryID", 0);
                                String categoryName = data.getStringExtra("categoryName");
                                changeEssayCategory(categoryID, categoryName);
                            } else if (requestCode == requestCodeEssayMove) {
                                int categoryID = data.getIntExtra("categoryID", 0);
                                moveEssay(categoryID);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else
        {
            try {
                if (resultCode == 1004)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (requestCode == requestCodeEBookChangeSelectedCategory) {
                                    int categoryID = data.getIntExtra("categoryID", 0);
                                    String categoryName = data.getStringExtra("categoryName");
                                    changeEBookCategory(categoryID, categoryName);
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


    }

    /**
     * Switching category resets bookType to 0 and saves the ID under "lastBookCategoryID". It also
     * empties the list before initBookListData reloads it, so rows from the old category never
     * show while loading.
     */
    private void changeEBookCategory(int categoryID, String categoryName) {
        bookCategoryID = categoryID;
        bookCategoryName = categoryName;

        bookType = 0;
        updateBookTypeUI();
        sh.WriteItem("lastBookCategoryID", bookCategoryID+"");
        //刷新文件夹选项数
        setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);

        listItemEBook.clear();
        myBookListAdapter.notifyDataSetChanged();

        layout_rel_manage.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        btnJump.setVisibility(View.GONE);

        if (layout_rel_bottbar != null) {
            layout_rel_bottbar.setVisibility(View.VISIBLE);
        }

        // For -1000 the recent-read strip and the category navigation are both hidden. Otherwise
        // the book adapter is set on the list again.
        if (bookCategoryID == -1000) { //所有图书的情况
            //隐藏最近阅读组件
            rlRecyclerView.setVisibility(View.GONE);
            //隐藏分类导航组件
            rlFolderBookType.setVisibility(View.GONE);
            rlFolderBookTypeVirtual.setVisibility(View.GONE);
        } else {
            //显示列表
            list.setAdapter(myBookListAdapter);
            //显示最近阅读组件
            if (listRecentModels != null && listRecentModels.size() > 0) {
                rlRecyclerView.setVisibility(View.VISIBLE);
            }
            //显示分类导航组件
            rlFolderBookType.setVisibility(View.VISIBLE);
            //展开分类导航组件
            rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
        }

        initBookListData();
    }

    /**
     * 删除选中的电子书
     *
     * @param productIDArray
     */
    public void onBookManageFinished(final String[] productIDArray) {
        try {
            if (layout_rel_bottbar != null) {
                layout_rel_bottbar.setVisibility(View.VISIBLE);
            }
            if (productIDArray == null || productIDArray.length == 0) {
                return;
            }

            List<MyEBookModel> listItemEBookDispose = new ArrayList<>();
            for (int i = 0; i < productIDArray.length; i++) {
                if (TextUtils.isEmpty(productIDArray[i])) {
                    continue;
                }
                long productID = Long.parseLong(productIDArray[i]);
                // There is no break here, so every list entry with this productID is removed,
                // duplicates included.
                for (int j = 0; j < listItemEBook.size(); j++) {
                    if (listItemEBook.get(j).getProductID() == productID) {
                        listItemEBookDispose.add(listItemEBook.get(j));
                    }
                }
            }

            if (listItemEBookDispose.size() > 0) {
                listItemEBook.removeAll(listItemEBookDispose);
                myBookListAdapter.notifyDataSetChanged();

                // The user record is read again here so the fallback below works from the stored
                // ebook count, not from the list held in memory.
                userInfoModel = userInfoController.getDataByUserID(userID);

                //刷新文件夹选项数
                setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);

                changeTabUI(4);
                showRecentRead();

                //需要定位到取一个有书可读的分类
                if (listItemEBook.size() == 0) {
                    if (bookCategoryID == 0) {
                        //当前分类为电子书
                        if (userInfoModel.getEBookNum() > 0) {
                            //电子书大于0，定位到电子书
                            changeEBookCategory(0, "电子书");
                        }  else {
                            //定位到所有图书
                            MyEBookCategoryController categoryController = new MyEBookCategoryController(userID);
                            MyEBookCategoryModel categoryAll = categoryController.getData(-1000);
                            if (categoryAll != null && categoryAll.getEBookNum() > 0) {
                                //所有图书大于0，定位到所有图书
                                changeEBookCategory(-1000, categoryAll.getCategoryName());
                            } else {
                                //都为空，显示缺省页
                                showBookList();
                            }
                        }
                    } else {
                        //当前是自定义分类
                        MyEBookCategoryController categoryController = new MyEBookCategoryController(userID);
                        MyEBookCategoryModel categoryModel = categoryController.getData(bookCategoryID);
                        // A custom category whose stored count is still above zero keeps its
                        // place, even though the list shown is empty.
                        if (categoryModel != null && categoryModel.getEBookNum() > 0) {
                            //自定义分类还有数据
                            showBookList();
                        } else {
                            //自定义分类为空
                            if (userInfoModel.getEBookNum() > 0) {
                                //定位到电子书
                                changeEBookCategory(0, "电子书");
                            } else {
                                //定位到所有图书
                                MyEBookCategoryModel categoryAll = categoryController.getData(-1000);
                                if (categoryAll != null && categoryAll.getEBookNum() > 0) {
                                    //所有图书大于0，定位到所有图书
                                    changeEBookCategory(-1000, categoryAll.getCategoryName());
                                } else {
                                    //都为空，显示缺省页
                                    showBookList();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * 移动随笔
	 * @param categoryID
	 */
	private void moveEssay(final int categoryID) {
		try {
			if(!NetworkManager.isConnection()){
				ShowTiShi("当前网络异常，请稍后重试",3000);
				return;
			}
			// Moving into the folder already being shown is refused before any selection is read.
			if(categoryID == essayCategoryID) {
				ShowTiShi("随笔已在该文件夹下",3000);
				return;
			}
			final EssayCacheController cacheController = new EssayCacheController(userID);
			final StringBuilder ids = new StringBuilder();
			final StringBuilder offIds = new StringBuilder();
			EssayCacheModel cacheModel;
			final List<EssayCacheModel> selectedList = new ArrayList<>();
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).isSelected()) {
					selectedList.add(listItemMyEssay.get(i));
					cacheModel = cacheController.getEssayCacheModel(listItemMyEssay.get(i).getEssayID());
					// Selected essays with isSync 2 are moved on the server by id; all other
					// selected essays are only moved in the local cache, in the background task.
					if(cacheModel.getIsSync() == 2)
						ids.append(cacheModel.getEssayID() + ",");
					else
						offIds.append(cacheModel.getEssayID() + ",");
				}
			}
			if(offIds.length() > 0)
				offIds.delete(offIds.length() - 1, offIds.length());
			if(ids.length() > 0) {
				ids.delete(ids.length() - 1, ids.length());
				// Connectivity is checked again before the request, because the first check
				// happens before the selection scan.
				if(NetworkManager.isConnection()) {
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=move&essayid=" + ids + "&tocategoryid=" + categoryID, true);
								// An empty result or "-2000" is dropped without any message or
								// change to the selection.
								if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
									final JSONObject jsonObject = new JSONObject(result);
									final int status = jsonObject.getInt("status");
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												if (status == 1) {
													for (int i = 0; i < listItemMyEssay.size(); i++) {
														listItemMyEssay.get(i).setSelected(false);
													}
													rlBatchDeleteArticle.setEnabled(false);
													rlBatchMoveArticle.setEnabled(false);
													rlPermissionManager.setEnabled(false);
													setBatchMoveArtChooseState(false);
													setBatchDeleteArtChooseState(false);
													setBatchPermissionChooseState(false);
													listItemAdapterEssay.notifyDataSetChanged();
													ShowTiShi("操作完成", 3000);
													MyApplication.executeInThreadPool(new Runnable() {
														@Override
														public void run() {
															try {
																String strSuccessessayid = jsonObject.getString("successessayid");
																final List<EssayCacheModel> listNeedEditDB = new ArrayList<>();
																EssayFolderController folderController = new EssayFolderController(userID);
																String[] ssid = null;
																if(!TextUtils.isEmpty(strSuccessessayid)) {
																	ssid = strSuccessessayid.split(",");
																}
																for(int i = 0;i < selectedList.size() ;i++){
																	if(ssid != null) {
																		for(int j = 0;j < ssid.length;j++) {
																			// Only ids the server lists in successessayid are
																			// applied locally, and only if the essay is not
																			// already in the target folder. Ids the server
																			// rejected keep their old folder in the cache.
																			if(ssid[j].equals(selectedList.get(i).getEssayID() + "") && selectedList.get(i).getCategoryID() != categoryID) {
																				listNeedEditDB.add(selectedList.get(i));
																			}
																		}
																	}
																	// Unsynced essays never reach the server, so they
																	// are always applied locally when their folder
																	// differs.
																	if(selectedList.get(i).getIsSync() != 2 && selectedList.get(i).getCategoryID() != categoryID) {
																		listNeedEditDB.add(selectedList.get(i));
																	}
																}
																if(listNeedEditDB.size() > 0){
																	EssayFolderModel folderModel = folderController.getData(categoryID);
																	//更新文件夹的数量
																	folderController.updateCategoryEssayNumByID(categoryID, listNeedEditDB.size());
																	// This counts moved essays per source folder. It
																	// must run before setCategoryID below overwrites the
																	// source folder; otherwise every count would land on
																	// the target folder.
																	Map<Integer, Integer> mapEssayCategoryID = new HashMap<>();
																	for(int i = 0; i <listNeedEditDB.size();i++) {
																		if (mapEssayCategoryID.containsKey(listNeedEditDB.get(i).getCategoryID())) {
																			mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), mapEssayCategoryID.get(listNeedEditDB.get(i).getCategoryID()) + 1);
																		} else {
																			mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), 1);
																		}
																		listNeedEditDB.get(i).setCategoryID(categoryID);
																		// Moving into a folder whose isVisible is 0 rewrites
																		// the essay's permission to "1", unless it is
																		// already 1 or 3.
																		if(folderModel.getIsVisible() == 0 && listNeedEditDB.get(i).getEssayPermission() != 3 && listNeedEditDB.get(i).getEssayPermission() != 1){
																			cacheController.updateEssayPermission(listNeedEditDB.get(i).getEssayID() + "","1");
																		}
																		cacheController.update(listNeedEditDB.get(i).getEssayID() ,new KeyValueModel[]{new KeyValueModel("categoryID",Integer.valueOf(categoryID))});
																	}
																	//更新随笔文件夹数量
																	Iterator<Integer> it = mapEssayCategoryID.keySet().iterator();
																	while (it.hasNext()) {
																		Integer key = it.next();
																		// The source folder count is clamped at 0, so a
																		// stale cached count never goes negative. For
																		// example, a cached 1 minus 3 moved essays gives 0,
																		// not -2.
																		int number = folderController.getData(key).getEssayNum() - mapEssayCategoryID.get(key);
																		if(number < 0)
																			number = 0 ;
																		folderController.updateCategoryEssayNumByID(key, number);
																	}
																	// In folder 0 the moved essays stay in the list. In
																	// any other folder they are removed, and an emptied
																	// list is closed.
																	if(essayCategoryID != 0) {
																		runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				List<EssayCacheModel> listDel = new ArrayList<EssayCacheModel>();
																				for (int i = 0; i < listItemMyEssay.size(); i++) {
																					for (int j = 0; j < listNeedEditDB.size(); j++) {
																						if (listItemMyEssay.get(i).getEssayID() == listNeedEditDB.get(j).getEssayID())
																							listDel.add(listItemMyEssay.get(i));
																					}
																				}
																				if (listDel.size() > 0) {
																					listItemMyEssay.removeAll(listDel);
																					listItemAdapterEssay.notifyDataSetChanged();
																				}
																				setFolderheaderViewNum(essayCategoryName,"",enumShowUINum.EssayNum,essayCategoryID + "");
																				if(listItemMyEssay.size() == 0)
																					cancelList();
																			}
																		});
																	}
																}
															}catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												}else if(status == 10001){
													// The server message is URL-encoded and must be
													// decoded before it is shown.
													String errorMessage = URLDecoder.decode(jsonObject.getString("message"));
													ShowTiShi(errorMessage, 3000);
												}else if(status == -100) {
													ShowTiShi("当前网络异常，请稍后重试", 3000);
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
				}else{
					ShowTiShi("当前网络异常，请稍后重试",3000);
				}
			}else{
				// No synced essays are selected, so no request is made. The selection is cleared
				// and "操作完成" is shown at once, before the cache update runs.
				for(int i =0 ;i < listItemMyEssay.size();i ++){
					listItemMyEssay.get(i).setSelected(false);
				}
				rlBatchDeleteArticle.setEnabled(false);
				rlBatchMoveArticle.setEnabled(false);
				rlPermissionManager.setEnabled(false);
				setBatchMoveArtChooseState(false);
				setBatchDeleteArtChooseState(false);
				setBatchPermissionChooseState(false);

				listItemAdapterEssay.notifyDataSetChanged();
				ShowTiShi("操作完成", 3000);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							final List<EssayCacheModel> listNeedEditDB = new ArrayList<>();
							EssayFolderController folderController = new EssayFolderController(userID);
							for(int i = 0;i < selectedList.size() ;i++){
								if(selectedList.get(i).getIsSync() != 2 && selectedList.get(i).getCategoryID() != categoryID) {
									listNeedEditDB.add(selectedList.get(i));
								}
							}
							if(listNeedEditDB.size() > 0){
								EssayFolderModel folderModel = folderController.getData(categoryID);
								//更新文件夹的数量
								folderController.updateCategoryEssayNumByID(categoryID, listNeedEditDB.size());
								Map<Integer, Integer> mapEssayCategoryID = new HashMap<>();
								for(int i = 0; i <listNeedEditDB.size();i++) {
									if (mapEssayCategoryID.containsKey(listNeedEditDB.get(i).getCategoryID())) {
										mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), mapEssayCategoryID.get(listNeedEditDB.get(i).getCategoryID()) + 1);
									} else {
										mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), 1);
									}
									listNeedEditDB.get(i).setCategoryID(categoryID);
									if(folderModel.getIsVisible() == 0 && listNeedEditDB.get(i).getEssayPermission() != 3 && listNeedEditDB.get(i).getEssayPermission() != 1){
										cacheController.updateEssayPermission(listNeedEditDB.get(i).getEssayID() + "","1");
									}
									cacheController.update(listNeedEditDB.get(i).getEssayID() ,new KeyValueModel[]{new KeyValueModel("categoryID",Integer.valueOf(categoryID))});
								}
								//更新随笔文件夹数量
								Iterator<Integer> it = mapEssayCategoryID.keySet().iterator();
								while (it.hasNext()) {
									Integer key = it.next();
									int number = folderController.getData(key).getEssayNum() - mapEssayCategoryID.get(key);
									if(number < 0)
										number = 0 ;
									folderController.updateCategoryEssayNumByID(key, number);
								}
								if(essayCategoryID != 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											List<EssayCacheModel> listDel = new ArrayList<EssayCacheModel>();
											for (int i = 0; i < listItemMyEssay.size(); i++) {
												for (int j = 0; j < listNeedEditDB.size(); j++) {
													if (listItemMyEssay.get(i).getEssayID() == listNeedEditDB.get(j).getEssayID())
														listDel.add(listItemMyEssay.get(i));
												}
											}
											if (listDel.size() > 0) {
												listItemMyEssay.removeAll(listDel);
												listItemAdapterEssay.notifyDataSetChanged();
											}
											setFolderheaderViewNum(essayCategoryName,"",enumShowUINum.EssayNum,essayCategoryID + "");
											if(listItemMyEssay.size() == 0)
												cancelList();
											}
									});
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换随笔文件夹
	 * @param categoryID
	 */
	private void changeEssayCategory(int categoryID,String category) {
		try {
			essayCategoryID = categoryID;
			essayCategoryName = category;
			// The chosen folder is saved, so it can be restored as the last essay folder next
			// time.
			sh.WriteItem("lastEssayCategoryID", essayCategoryID + "");
			setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
			// The list is emptied right away, so old essays are not shown while the new folder
			// loads.
			listItemMyEssay.clear();
			listItemAdapterEssay.notifyDataSetChanged();
			if(layout_rel_bottbar != null)
				layout_rel_bottbar.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					// For userID "0" the requested folder is ignored and replaced by folder 0
					// named "全部". These fields are written on the pool thread, after the header
					// has already been set from the requested values.
					if (userID.equals("0")) {
						essayCategoryID = 0;
						essayCategoryName = "全部";
						getTouristEssay();
					} else {
						initEssayListData();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This switches to the essay tab if needed, then opens or reloads an essay folder.
	 */
	public void onNewEssay(int categoryID,String category) {
		if (currentAdapterType != ADAPTER_TYPE_ESSAY) {
			currentAdapterType = ADAPTER_TYPE_ESSAY;
			layout_rel_manage.setVisibility(View.VISIBLE);
			// "-2" in CategoryID marks the essay tab, as the field doc says.
			CategoryID = "-2";
			list.setAdapter(listItemAdapterEssay);
			changeTabUI(2);
		}

		// A different folder is opened only when the current one is not 0. While folder 0 is
		// current, it stays current and is just reloaded.
		if(categoryID != essayCategoryID && essayCategoryID != 0){
			changeEssayCategory(categoryID,category);
		} else{
			changeEssayCategory(essayCategoryID,essayCategoryName);
		}
	}

	/**
	 * This switches to the document tab if needed. ChangeListData runs in both branches, so
	 * tapping the same folder refreshes it.
	 */
	public void onNewArticle(String categoryID,String category) {
		if (currentAdapterType != ADAPTER_TYPE_NORMAL) {
			currentAdapterType = ADAPTER_TYPE_NORMAL;
			list.setAdapter(listItemAdapter);
			changeTabUI(1);
		}
		// 没有点击过选中文件则需要选中该文件夹下的内容
		if (!CategoryID.equals(categoryID)
				&& !TextUtils.isEmpty(CategoryID)) {
			CategoryID = categoryID;
			SelectCategoryName = category;

			setFolderheaderViewNum(SelectCategoryName,"", enumShowUINum.FolderNum,categoryID);

			SettingHelper.getInstance().WriteItem(
					"lastCategoryID_" + userID, CategoryID);
			ChangeListData();
		}else{
			// 重复点击相同文件夹会刷新数据
			ChangeListData();
		}
	}

	public void praise(final Object object) {
		if(object == null)
			return;
		try {
			if(NetworkManager.isConnection()){
				// The object must be an EssayInfo or a ReEssayInfo. Any other type throws
				// ClassCastException, which the outer catch swallows with no message.
				final String essayID = object instanceof EssayInfo ? ((EssayInfo) object).getEssayid() : ((ReEssayInfo)object).getEssayid();
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String str = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=thumbsup&essayid=" + essayID, true);
							if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
								final int status = new JSONObject(str).getInt("status");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try{
											// On success the count goes up by one only locally,
											// and the follow list adapter is refreshed to show it.
											if(status == 1) {
												if(object instanceof EssayInfo){
													((EssayInfo)object).setPraised(true);
													((EssayInfo)object).setThumbupnum( ((EssayInfo)object).getThumbupnum() + 1 );
												}else{
													((ReEssayInfo)object).setPraised(true);
													((ReEssayInfo)object).setThumbupnum( ((ReEssayInfo)object).getThumbupnum() + 1 );
												}
												listItemAdapterFollow.notifyDataSetChanged();
											}else if (status == -1) {
												ShowTiShi("你已经点过赞了", 3000);
												if(object instanceof EssayInfo)
													((EssayInfo)object).setPraised(true);
												else
													((ReEssayInfo)object).setPraised(true);
												listItemAdapterFollow.notifyDataSetChanged();
											} else if (status == -2) {
												ShowTiShi("不能点赞自己的随笔", 3000);
											} else if (status == -100) {
												ShowTiShi("当前网络异常，请稍后重试", 3000);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										ShowTiShi("当前网络异常，请稍后重试",3000);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									ShowTiShi("当前网络异常，请稍后重试",3000);
								}
							});
						}
					}
				});

			}else{
				ShowTiShi("当前网络异常，请稍后重试",3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkClipboard() {
		try {
			WeiXinCheckClipboard wxClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();

			if (null != wxClipboard) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence charSequence;

				//优先取粘贴缓存中的第一项，没有时取剪贴板的值
				ClipData clipData = cmb.getPrimaryClip();

				// Uses the first clip item when one exists and falls back to getText otherwise.
				// Empty text leaves both prompts as they were.
				if (clipData != null && clipData.getItemCount() > 0) {
					charSequence = clipData.getItemAt(0).getText();
				} else {
					charSequence = cmb.getText();
				}

				if (null != charSequence && charSequence.length() > 0) {
					int isWeixinArticle = wxClipboard.checkClipboardToolBar(charSequence.toString(), false);

					//根据检测结果显示保存文章或保存点滴的提示，为0时一律隐藏
					if (1 == isWeixinArticle) {
						this.tvSaveArtUrl.setText(charSequence);
						this.relSaveArt.setVisibility(View.VISIBLE);
						this.relSaveEssay.setVisibility(View.GONE);
					} else if (2 == isWeixinArticle) {
						this.tvSaveEssayCnt.setText(charSequence);
						this.relSaveEssay.setVisibility(View.VISIBLE);
						this.relSaveArt.setVisibility(View.GONE);
					} else if (0 == isWeixinArticle) {
						this.relSaveEssay.setVisibility(View.GONE);
						this.relSaveArt.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class GetDataTaskMyFollow extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try { 
				getNewData(false, false);
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// The list view may not exist yet when this task finishes, so it is checked before
			// completing the refresh.
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	public class GetDataTask extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			Message msg = new Message();
			boolean isStarted = false;
			try {
				// Only one load runs at a time. The flag is set before the request, so a second
				// task started meanwhile skips straight to the sleep and sends no message.
				if (!isRefreshingData&&!isloadingData) {
					isloadingData = true;
					isStarted = true;
					// A null CategoryID takes the network path; only "-100" reads from the local
					// cache instead.
					if (CategoryID == null ? true : !CategoryID.equals("-100")) {
						if (NetworkManager.isConnection()) {
							String result = RequestServerUtil.GetDataString(downloadURL, true);
							if (currentPage.equals("folderlist")) {
								siteFolderParseJson(result,true);
							} else {
								siteParseJson(result,true);
							}
							// Any inflag of 0 or more stamps the refresh time. The message code
							// maps inflag 1 to 1, inflag 0 to 2, and any other inflag or no
							// connection to 3.
							if (inflag >= 0){
								sh.WriteItem("myLibrary_refreshTime", "" + System.currentTimeMillis());
							}
							if (inflag == 1){
								msg.what = 1;
							}else if (inflag == 0){
								msg.what = 2;
							}else{
								msg.what = 3;
							}
						} else {
							msg.what = 3;
						}
					}
					else{					
						if(null != cache){
							boolean isok = GetCacheData(DownLoadDateMax,dnPage,true);
							if (isok){
								msg.what = 1;
							}else{
								msg.what = 4;
							}
						}
						else{
							msg.what = 4;
						}
					}
				}
				// The task is held at least 500 ms before the message is sent and
				// onRefreshComplete runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				// The message is sent from finally, so the handler gets exactly one message for
				// a load this task started, also when an unchecked exception escapes.
				if (isStarted) {
					handlerload.sendMessage(msg);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	public class GetDataTaskEssay extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String[] doInBackground(Void... params) {

			Message msg = new Message();
			try {
				// Essays load only for CategoryID "-2". For any other category the handler still
				// gets a message with what 0.
				if (CategoryID.equals("-2")) {
					if (NetworkManager.isConnection()) {
						// dn asks for 20 essays, the same count read back from the local cache
						// below.
						String strURL = "/Ajax/essay.ashx?"+ CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + "20"
								+ "&categoryid=" + essayCategoryID;
						if (!strURL.equals("")) {
							String result = RequestServerUtil.GetDataString(strURL, true);
							int resultInt = siteEssayParseJson(result,true,true);
							if (resultInt == 1){
								sh.WriteItem("myLibrary_refreshTime", "" + System.currentTimeMillis());

								//更新数据库表的内容
								{
									EssayCacheController essayCacheController = new EssayCacheController(userID);
									listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0L, essayCategoryID, false);
									for(int i=0;i<listItemMyEssayTemp.size();i++)
									{
										EssayCacheModel cacheModel = listItemMyEssayTemp.get(i);
										// Cached entries are marked with sync state 2, and their
										// content and saver name are URL-decoded in place.
										cacheModel.setIsSync(2);
										cacheModel.setContent(URLDecoder.decode(cacheModel.getContent()));
										if (!TextUtils.isEmpty(cacheModel.getSaverFromUserName()))
											cacheModel.setSaverFromUserName(URLDecoder.decode(cacheModel.getSaverFromUserName()));
									}
									strEssayIDsForUpdateNum = "";
									// Builds a comma list of essay IDs, for example IDs 5 and 7
									// give "5,7". An empty list leaves the string empty.
									for(int i=0;i<listItemMyEssayTemp.size();i++)
									{
										strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID()+",";
									}
									if (strEssayIDsForUpdateNum.endsWith(","))
									{
										strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0,strEssayIDsForUpdateNum.length()-1);
									}
									
									msg.what = 4;
								}
							}
							else
							{
								MLog.d("zero", "接口中无新数据");
								msg.what = 4;
							}
						}else{
							msg.what = 4;
						}
					} else {
						msg.what = 3;
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				handlerMyEssay.sendMessage(msg); 
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	/**
	 * Always returns 1.
	 */
	public static int getAlertUpdate(){
		return 1;
	}


	/**
	 * Prices are fetched only for books not yet purchased (isPurchased 0). Product IDs are joined
	 * as "12,34", and nothing is requested when no such book exists.
	 */
	private void updatePrice(final List<MyEBookModel> listItemEBookTemp) {
		if (NetworkManager.isConnection()) {
			StringBuffer stringBuffer = new StringBuffer();
			// Keyed by product ID, so a repeated ID keeps only its last model.
			final HashMap<Long, MyEBookModel> hashMap = new HashMap<>();
			for (int i = 0; i < listItemEBookTemp.size(); i++) {
				if (listItemEBookTemp.get(i).getIsPurchased() == 0) {
					hashMap.put(listItemEBookTemp.get(i).getProductID(), listItemEBookTemp.get(i));
					stringBuffer.append(String.valueOf(listItemEBookTemp.get(i).getProductID())).append(",");
				}
			}
			if (stringBuffer.toString().endsWith(",")) {
				stringBuffer.deleteCharAt(stringBuffer.length()-1);
			}

			if (stringBuffer.length() == 0) return;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						final String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getebookprice&productid=" + String.valueOf(stringBuffer) , false);
						// An empty result or "-2000" is treated as a failed request and changes
						// nothing.
						if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {

							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 1) {

								CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
								JSONArray resultArray = json.getJSONArray("items");
								if (resultArray.length() > 0) {
									for (int j = 0; j < resultArray.length(); j++) {
										long bookProID = resultArray.getJSONObject(j).getLong("productid");
										MyEBookModel myEBook = hashMap.get(bookProID);
										// Items in the reply that were not asked for are skipped.
										if (myEBook == null) continue;
										myEBook.setPcPrice(resultArray.getJSONObject(j).getDouble("pcprice"));
										myEBook.setIsLimitPrice(resultArray.getJSONObject(j).getInt("islimitprice"));
										myEBook.setLimitPcPrice(resultArray.getJSONObject(j).getDouble("limitpcprice"));
										cacheMyEBookController.update(bookProID, new KeyValueModel("price", myEBook.getPcPrice()),
												new KeyValueModel("isLimitPrice", myEBook.getIsLimitPrice()),
												new KeyValueModel("limitPrice", myEBook.getLimitPcPrice()));
									}
									// The cache is written on the worker thread. The shown list
									// and adapter are changed only on the UI thread, matched by
									// product ID, so entries that are other objects than those in
									// listItemEBookTemp still get the new prices.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											for (int i = 0; i < listItemEBook.size(); i++) {
												MyEBookModel eBook = hashMap.get(listItemEBook.get(i).getProductID());
												if (eBook == null) continue;
												listItemEBook.get(i).setPcPrice(eBook.getPcPrice());
												listItemEBook.get(i).setIsLimitPrice(eBook.getIsLimitPrice());
												listItemEBook.get(i).setLimitPcPrice(eBook.getLimitPcPrice());
											}

											myBookListAdapter.notifyDataSetChanged();

										}
									});

								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				});
		}
	}

	/**
	 * Read time is fetched only for purchased books (isPurchased not 0). It returns early when
	 * there are none.
	 */
	private void updateReadTime(final List<MyEBookModel> listItemEBookTemp) {
		if (NetworkManager.isConnection()) {
			StringBuffer stringBuffer = new StringBuffer();
			final HashMap<Long, MyEBookModel> hashMap = new HashMap<>();
			for (int i = 0; i < listItemEBookTemp.size(); i++) {
				if (listItemEBookTemp.get(i).getIsPurchased() != 0) {
					hashMap.put(listItemEBookTemp.get(i).getProductID(), listItemEBookTemp.get(i));
					stringBuffer.append(String.valueOf(listItemEBookTemp.get(i).getProductID())).append(",");
				}
			}
			if (stringBuffer.toString().endsWith(",")) {
				stringBuffer.deleteCharAt(stringBuffer.length()-1);
			}
			if (stringBuffer.length() == 0) return;
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						final String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host)+ "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getebookreadtime&productid=" + String.valueOf(stringBuffer), true);
						if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 1) {
								CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
								EBookReadTimeController eBookReadTimeController = new EBookReadTimeController(userID);
								JSONArray resultArray = json.getJSONArray("items");
								if (resultArray.length() > 0) {
									for (int j = 0; j < resultArray.length(); j++) {
										long bookProID = resultArray.getJSONObject(j).getLong("productid");
										MyEBookModel myEBook = hashMap.get(bookProID);
										if (myEBook == null) continue;
										long webReadTime = resultArray.getJSONObject(j).getLong("readtime");
										// The cache keeps only the server read time. The local
										// time is added just for display, for example 3600 from
										// the server plus 120 local shows 3720. This keeps local
										// time from being counted twice when updateReadTime(long)
										// adds it again.
										cacheMyEBookController.update(bookProID, new KeyValueModel("readTime", webReadTime));
										long localReadTime = eBookReadTimeController.countTime(bookProID);
										myEBook.setReadTime(webReadTime + localReadTime);
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < listItemEBook.size(); i++) {
												MyEBookModel eBook = hashMap.get(listItemEBook.get(i).getProductID());
												if (eBook == null) continue;
												listItemEBook.get(i).setReadTime(eBook.getReadTime());
											}
											myBookListAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Posts to the UI thread, so it can be called from a download thread. Only the first entry
	 * with the matching product ID is updated.
	 */
	public void updateBookDownloadStatus(final DownloadEpubModel downloadEpubModel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < listItemEBook.size(); i++){
						if (listItemEBook.get(i).getProductID() == downloadEpubModel.getProductID()) {
							listItemEBook.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
							listItemEBook.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
							myBookListAdapter.notifyDataSetChanged();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Touches the adapter directly, so it must be called on the main thread. It rebuilds the shown
	 * read time as the local count plus the cached server time.
	 */
	public void updateReadTime(long productID) {
		try {
			MyEBookModel myEBook = null;
			for (int i = 0; i < listItemEBook.size(); i++){
				if (productID == listItemEBook.get(i).getProductID()) {
					myEBook = listItemEBook.get(i);
					break;
				}
			}
			if (myEBook == null) return;
			EBookReadTimeController eBookReadTimeController = new EBookReadTimeController(userID);
			DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
			CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
			EBookRecentReadController eBookRecentReadController = new EBookRecentReadController(userID);
			EBookRecentReadModel eBookRecentReadModel = eBookRecentReadController.getData(productID);
			if (eBookRecentReadModel != null) myEBook.setReadProgress(eBookRecentReadModel.getReadProgress());
			long currentReadTime = eBookReadTimeController.countTime(productID);
			MyEBookModel myEBookModel = cacheMyEBookController.getData(productID);
			if (myEBookModel != null) {
				currentReadTime += myEBookModel.getReadTime();
			}
			myEBook.setReadTime(currentReadTime);
			DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(productID, 2);
			if (downloadEpubModel == null) {
				// With no type-2 download record for the book, the status is set to -2.
				myEBook.setDownloadStatus(-2);
			} else {
				myEBook.setDownloadStatus(downloadEpubModel.getDownloadStatus());
				myEBook.setDownloadProgress(downloadEpubModel.getDownloadProgress());
			}
			myBookListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has effect only while currentAdapterType is 4. Books in status 5, 0 or 1 are moved to status
	 * 3.
	 */
	public void updateDownloadStatusToInterrupt() {
		try {
			if (currentAdapterType == ADAPTER_TYPE_BOOK) {
				for (int i = 0; i < listItemEBook.size(); i++){
					if (listItemEBook.get(i).getDownloadStatus() == 5 || listItemEBook.get(i).getDownloadStatus() == 0 || listItemEBook.get(i).getDownloadStatus() == 1) {
						listItemEBook.get(i).setDownloadStatus(3);
					}
				}
				myBookListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateArtNumOfFolderTree() {

	}

	public void deleteArtFromReadHistory(String artIDs) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// 被订阅的方法
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkShowRedBagIcon(final Activity20190501Activity.Model model) {
		// EventBus delivers this on the main thread, so the views can be changed directly. A null
		// model is ignored.
		if (null == model) {
			return;
		}

		try {
			if (model.isShowRedBagIcon()) {
				ivRedBag.setVisibility(View.VISIBLE);

				ivRedBag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity20190501Activity.showFrame(MyLibrary.this.getActivity(), MyLibrary.this.ivRedBag);
					}
				});
			} else {
				// INVISIBLE keeps the icon's space in the layout, unlike GONE.
				ivRedBag.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws any Throwable, checked ones included, without declaring it, through an unchecked
	 * generic cast. The return type lets callers write "throw rethrow$(e)" so the compiler sees
	 * the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	public class GetDataTaskEssayForMessage extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected String[] doInBackground(Void... params) {
			Message msg = new Message();
			try {
				if (CategoryID.equals("-2")) {
					if (NetworkManager.isConnection()) {
						String strURL = initForGetEssayData();
						// An empty URL from initForGetEssayData skips the request and leaves
						// msg.what at 0.
						if (!strURL.equals("")) {
							String result = RequestServerUtil.GetDataString(strURL, true);
							int resultInt = siteEssayParseJson(result,true,true);
							if (resultInt == 1){
								sh.WriteItem("myLibrary_refreshTime", "" + System.currentTimeMillis());
								msg.what = 4;
							}
							else
							{
								MLog.d("zero", "接口中无新数据");
								msg.what = 4;
							}
						}
					} else {
						msg.what = 3;
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				// arg2 of -1 marks this message as coming from the message-triggered load, since
				// GetDataTaskEssay posts to the same handler without setting arg2.
				msg.arg2 = -1; 
				handlerMyEssay.sendMessage(msg); 
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
