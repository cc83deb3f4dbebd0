package com.obvetro.util;

import com.obvetro.client.model.UserInfoContentInfo;
import com.obvetro.client.util.DensityUtil;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.util.NetworkManager;
import com.obvetro.Avalon.api.AvalonInterface;
import com.obvetro.client.Article;
import com.obvetro.client.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivityBase extends ActivityBase implements AvalonInterface {
    /**
     * Static registry from page name to live instance, filled by onCreate. Being static it
     * outlives any single activity; in this code an entry leaves the map only through
     * RemoveActivity, so until that is called the instance stays reachable through getActivity.
     */
    static HashMap activityList = new HashMap();
	/**
	 * Reset to 1 each time Search gets a non-empty response.
	 */
	public int SearchPageNum;

    /**
     * Returns the registered instance, or null when the name is absent. Any exception during the
     * lookup, such as a stored value that is not a ListActivityBase, is swallowed and also yields
     * null.
     */
    public static ListActivityBase getActivity(String activityName) {
        ListActivityBase cna = null;
        try {
            cna = activityList.containsKey(activityName) ? (ListActivityBase) activityList.get(activityName) : null;
        } catch (Exception ex) {
        }
        return cna;
    }

    /**
     * Removing a name that is not registered does nothing; the containsKey test only skips the
     * call.
     */
    public static void RemoveActivity(String activityName) {
        try {
            if (activityList.containsKey(activityName)) {
                activityList.remove(activityName);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Static, so it is shared by every list screen: RefreshData, UPRefreshData,
     * UPRefreshFolderData and RefreshMyDataByEdit start work only while it is null, and each
     * result handler sets it back to null. A load still running on one screen therefore also holds
     * back those entry points on another.
     */
    private static Thread loadThread;	//异步请求数据的线程
    public String tableName;	//访问缓存表名
    public String cid;	//栏目id
    public String userID;	//当前用户id
    public ArrayList<Object> listItemTempe;

    public View searchFooterView;	//搜索时的历史标签
    /**
     * Result of siteParseJson or siteFolderParseJson, read by the caller right after the call: 1
     * means a batch was staged in listItemTempe, 0 means the response held no new rows, and -1
     * means the request result was "-1000" or parsing threw.
     */
    private int inflag = 0;	//网络状态，返回json 数据的状态
    public TextView footertxtloading;	//加载提示文本
    public View headerView;	//列表头
    public View offlineClassFooterView;	//离线阅读分类列表尾
    public TextView img_nomylibrary;	//我的图书馆空提示图片
    public RelativeLayout layout_rel_head;	//标题
    public OffLineUtility offlineUtil;	//我的图书馆 下载   离线阅读 删除 工具类
    public List<Object> listItem;	//列表绑定数据集合
    public BaseAdapter listItemAdapter;	//数据绑定对象
    public Runnable runnableSyncDownloadURL;	 //我的图书馆 同步 下载列表地址生成方法
    public String downloadURL;//网络请求下载列表地址
    public Runnable runnableSyncUploadURL; //我的图书馆 同步 上传列表地址生成方法
    public String syncUploadURL;	//我的图书馆 同步 上传列表地址
    public String initloadURL;	//第一次初始化的地址

    /**
     * Direction of the batch in listItemTempe: true means newer rows that the handlers insert at
     * the front of listItem, false means older rows that they append. It also gates IsClearOldList
     * in the handlers and the Article notifications in handlerload.
     */
    public boolean isDownData = false;	//列表加载状态
    public boolean isloadingData = false;	//列表上传或下载数据状态
    /**
     * While true, BindOffLineArt, UPRefreshData and UPRefreshFolderData refuse to load more. Only
     * handler and handlerload set it to true, from IsFirst equal to 1 on the library pages; their
     * other result paths reset it to false.
     */
    private boolean isLastData = false;	//当前获取数据是否已经是最后一批
    public boolean isRefreshingData = false;	//刷新数据状态
    private int FirstDataOffLineStatus = 0;	 //初始化数据的时候client_olstatus 的值
    /**
     * initData and siteParseJson set it when IsCacheData returns 0 for a new batch's oldest id.
     * With a down-direction batch the handlers then clear listItem before merging and reset this
     * flag, so the batch replaces the list instead of being placed on top of it.
     */
    public Boolean IsClearOldList = false; //是否清空已经绑定的列表
    /**
     * Copied from the response's "IsFirst" value on the mylibrary and hslibrary pages, and forced
     * to 1 when siteParseJson gets an empty response there; the handlers turn a value of 1 into
     * isLastData.
     */
    private int IsFirst = 0;	//同步至图资馆中用的到，表示是否是最后一批

    /**
     * isread, olstatus and chstatus describe the row being converted and are set before each
     * `runnable` call: from cursor columns 2 to 4 in GetCacheData, or zeroed for rows parsed from
     * the network.
     */
    public int olstatus=0; //离线缓存状态
    public int chstatus=0; //保存本地缓存状态
    public int isread=0;	//是否阅读

    /**
     * Formats DownLoadDate from the millisecond value in cursor column 7 for rows of the
     * uncategorised ("-100") folder.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * While true, GetCacheData rereads the current bound range instead of paging from the given
     * id, and handler restores the saved scroll position instead of starting a sync or a network
     * refresh. handler resets it on every result code.
     */
    private boolean isArtIsReadRefresh = false;	//阅读过后列表状态同步
    public PullToRefreshListView mPullRefreshListView;	//刷新列表
    public ListView list;

    public String classname;	//栏目名称
    public Object itemContent;	//对应栏目下列表内数据对象   比如：SearchArtContentInfo，ItemPool，OffLineArtContentInfo 等
    /**
     * itemdataName and itemdataID must match the response of the current page before any parse;
     * Search and siteParseJson overwrite both for the search pages according to searchType.
     */
    public String itemdataName; //返回json 键值，数组
    public String itemdataID; //返回json 数组中保存在item数据中的key 值  比如 ItemID

    private JSONObject jsonObj;
    private JSONArray jsonArray;	//列表json 数据
    /**
     * The current row's JSON object, set before each `runnable` call so the hook can read the row
     * from it.
     */
    public JSONObject jsonObject;	//列表json 数据对象

    public FolderTreeUtil folderTreeUtil;	 //文件夹列表工具类
    public ImageButton btn_refresh;	//刷新      离线阅读-》进入离线阅读按钮    标签-》返回按钮
    public ImageButton btn_SearchArt;//搜索     离线阅读-》清空离线阅读列表按钮    标签-》编辑按钮
    public ImageButton btn_return;
    public TextView btn_Edit;
    public EditText txt_searchword; //搜索关键字
    public TextView txt_History;//搜索时候的“使用历史搜索：”文本提示
    public Button btn_appear;//         标签-》编辑按钮
    public TextView txt_nothing;//无内容例如：对应栏目下资料已经被你看完了如果没看完可以到别的地方看看。
    public TextView tit_text;	//标题文本
    public String searchword;	//搜索关键字
    public String unsearchword;	//保存到搜索历史的关键字
    public String searchURL;	//搜索地址
    public Intent itentExtra;

    /**
     * The string "-1" means no bound yet; setMinMaxItemID compares every other value as a long, so
     * real ids must be numeric.
     */
    public String MinItemID = "-1";	//列表排序时离线阅读最左边时间   或者 我的图书馆  最左边最小值
    public String MaxItemID = "-1";//列表排序时离线阅读最右边时间   或者 我的图书馆  最右边最大值

    public String searchType = "0";	// 0 搜索文章，1我的资料，2会员
    private boolean IsFirstSyncData = false; //同步图资馆用到，是否第一次从0加载数据
    public String IsNightMode;//是否夜间模式 0正常 1夜间模式
    public String DownLoadDateMax = "-1"; //文件夹为分类时候最新的时间
    public String DownLoadDateMin = "-1"; //文件夹为分类时候最老的时间
    public String SyncMaxItemID;	//异步同步图资馆时候用到，最新时间
    public String SyncMinItemID;	//异步同步图资馆时候用到，最老时间
    private String SyncEndLogID;	//异步同步图资馆时候用到，最后的logid
    public String SyncTitle;	//异步同步图资馆时候用到，最后同步成功的文章标题

    public RelativeLayout layout_introducing_bottar;//离线阅读底部提示条
    public ImageView introduce_arrow_bottar;//离线阅读底部提示条上的箭头
    public ImageView introduce_del_bottar;
    public RelativeLayout layout_introduce_bottar_txt;		//离线阅读底部提示条上点击后进入介绍页面
    public RelativeLayout layout_classlist,layout_rel_head_shadow ;
	public RelativeLayout layout_rel_bottbar;
    public RelativeLayout layout_rel_bottbar_menu;

	public RelativeLayout layout_rel_info;
    public ImageView img_arrowhead;

    /**
     * Used as setSelectionFromTop(scrolledX, scrolledY): the first value is taken as the list
     * position and the second as the pixel offset from the top of the list.
     */
    public int scrolledX=0;	//网络请求前存储界面滑动位置
    public int scrolledY=0;	//网络请求前存储界面滑动位置

    /**
     * Ordered item ids of the rows, kept in step with the loaders: newer batches are inserted at
     * the front, older ones appended, and an id is added only when absent. handlerload passes this
     * list, and listHashMapIDS (item id to article id), to the open Article screen.
     */
    public ArrayList<String> listArrayItemID = new ArrayList<String>();// 存储 itemid
    public HashMap<String, String> listHashMapIDS = new HashMap<String, String>();// 存储 itemid
    /**
     * Scratch values for the row being converted: the article id from "Aid", and the item id from
     * "Aid" on library and folder pages or from "ID" on other pages.
     */
    String arryArtID="";
    String arryItemID="";

    /**
     * initData, when it sees this set on mylibrary, resets the bounds and clears the visible list;
     * handler then skips starting another sync and resets it to false.
     */
    private boolean SysncInit = false;	 //同步完成后重新加载列表时为true
    public boolean MylibrarySwitchData=false; //我的图书馆从缓存中加载，还是从网络中获取

    public Runnable runnable;	//列表内文章数据项的处理方法  例如：处理离线文件的离线状态和更新状态
    public Runnable runnableData;

    public Runnable runnableIsNightMode;	//更改模式的处理方法

    public String currGL;
    private Thread OpenLogThread=null;	 //调用OPENLOG的线程

    public ArrayList<String> arrDeleteArtID = new ArrayList<String>();// 选中删除的文章id

    public String strPermission = "";
    public String artCategoryID = "";	//我的图书馆中用到       -100   手机新建，0  我的图书馆中  分类标签 >0

    public boolean bIsShowUploadImage = false;
    public boolean IsEditState = false; //是否是编辑状态

    public String currentPage="";
    /**
     * Result of the last GetCacheData or GetCacheData2 call, which is also what those methods
     * return.
     */
    private boolean isCacheData;
    public String DownLoadDate;		 //文件夹为分类时候最新的时间

    public String uploadURL;	//网络请求上传数据地址
    public String  upNextItemLoadUrl;
	public String CategoryID = "";	//用于判定是否为  未分类 -100

    /**
     * Newest and oldest value of cursor column 7 seen in cached batches, with "-1" meaning unset.
     * A forced setMinMaxItemID resets both, and SaveDateMin is passed to the library and folder
     * cache queries.
     */
    public String SaveDateMax = "-1";
    public String SaveDateMin = "-1";
    public HashMap<String, String> EditArticleTit = new HashMap<String, String>();
	public String SyncdnPage = "100";

    public ArrayList<String> arrayIsread = new ArrayList<String>();
    public ArrayList<String> arrayDelete = new ArrayList<String>();
    public ArrayList<String> arrayDown = new ArrayList<String>();
    public Runnable runnabaleIsRead = null;
    public Runnable runnableShowTips = null;
    /**
     * Set by the sync's first pass after it saves a batch of newest rows. It makes
     * SyncMyLibraryMarkLog request a reload even when no log entry was applied, and
     * handlerSyncRefreshList clears it when it starts that reload.
     */
    private boolean SyncListRefreshData = false;
    public Runnable runnable_txt_refresh;
    public Runnable runnableControlHandle;
    /**
     * Once true, the sync thread ends by writing "0" instead of "1" to the SyncMyLibraryFinish
     * item, which makes initFolderListData and UPRefreshFolderData keep asking the server after a
     * cache miss.
     */
    private  boolean SyncMyLibraryUnFinish = false;
    public Runnable runnableSearch;
    public Runnable runnableSearchuploadURL;
    /**
     * True only after handlerload merged a batch (codes 1 and 5); every other code it handles sets
     * it to false.
     */
    public boolean uploadLastData = false;

    /**
     * Layout resources for day and night mode; onCreate passes one of them to setContentView, so
     * both must be set before it runs.
     */
    public int Layout_Name_0; // 默认白天模式layout
    public int Layout_Name_1; // 夜间模式

    /**
     * One sync thread for all instances: SyncMyLibrary creates a new one only when this is null or
     * has terminated.
     */
    public static Thread SyncThread = null;
    /**
     * IsStopSyncList and IsStopSyncLog ask the list and log phases to stop; each phase checks its
     * flag between requests, and SyncMyLibrary clears a flag when it skips a phase because of it.
     * The two Exit flags are one-shot: the phase that stops because of one clears it before
     * returning.
     */
    public static boolean IsStopSyncList = false;
    public static boolean IsStopSyncLog = false;
    public static boolean SyncStopByListExit = false;
    public static boolean SyncStopByLogExit = false;

    public View footerView;

    /**
     * Runs the runnableIsNightMode hook first, then applies the colours for IsNightMode: "0"
     * selects the light colours and any other value the dark ones. The mylibrary page gets no list
     * divider, other pages a one-dip divider. A null IsNightMode or a missing view throws and is
     * only logged, leaving the colours partly applied.
     */
    public void changIsNightMode() {
        try {
            if (runnableIsNightMode != null) {
                runnableIsNightMode.run();
            }
            if (IsNightMode.equals("0")) {
                layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
                layout_classlist.setBackgroundColor(Color.parseColor("#F5F5F5"));
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
                list.setBackgroundColor(Color.parseColor("#F5F5F5"));
                if (currentPage.equals("mylibrary")) {
                    list.setDivider(null);
                    list.setDividerHeight(0);
                } else {
                    list.setDivider(new ColorDrawable(mcontext.getResources().getColor(R.color.list_offlinedown_divider)));
                    list.setDividerHeight(DensityUtil.dip2px(mcontext, 1));
                }
                if (footerView != null) {
                    footerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
                if (footertxtloading != null) {
                    footertxtloading.setTextColor(mcontext.getResources().getColor(R.color.btn_button_text));
                }
            } else {
                layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
                layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
                if (mPullRefreshListView != null) {
                    mPullRefreshListView.setBackgroundColor(Color.parseColor("#2B2C30"));
                }
                list.setBackgroundColor(Color.parseColor("#2B2C30"));
                if (currentPage.equals("mylibrary")) {
                	list.setDivider(null);
					list.setDividerHeight(0);
                } else {
                    list.setDivider(new ColorDrawable(mcontext.getResources().getColor(R.color.list_offlinedown_divider_1)));
                    list.setDividerHeight(DensityUtil.dip2px(mcontext, 1));
                }

                if (footerView != null) {
                    footerView.setBackgroundColor(Color.parseColor("#2B2C30"));
                }

                if (footertxtloading != null) {
                    footertxtloading.setTextColor(mcontext.getResources().getColor(R.color.list_item_bg));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Expects currentPage, itentExtra and the two layout ids to be set before it runs; a null
     * itentExtra or currentPage throws, and the catch then skips everything after it, including
     * creating listItem and registering in activityList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The page name is defaulted before super.onCreate, so the base class sees a non-empty
            // value.
            if (MobclickAgentPageNmae == null || MobclickAgentPageNmae.equals(""))
            {
                MobclickAgentPageNmae = "ListActivityBase";
            }
            super.onCreate(savedInstanceState);
            CacheUtility.SetActivity(this);
            // Lower-cased once here; every later page test compares against lower-case names such
            // as "mylibrary" or "folderlist".
            currentPage = currentPage.toLowerCase();
            cid = itentExtra.getStringExtra("cid");
            IsNightMode = sh.ReadItem("IsNightMode");
            UserCodeValue = sh.ReadItem("usercode");
            userID = sh.ReadItem("userid");
            // A missing or "0" mode loads the day layout and writes "0" back, and "1" loads the
            // night layout; any other stored value sets no content view and leaves footerView and
            // headerView unset.
            if (IsNightMode == null || IsNightMode.equals("0")) {
                setContentView(Layout_Name_0);
                footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
                headerView = LayoutInflater.from(this).inflate(R.layout.mylibraryhead, list, false);
                IsNightMode = "0";
                sh.WriteItem("IsNightMode", IsNightMode);

            } else if (IsNightMode.equals("1")) {
                setContentView(Layout_Name_1);
                footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
                headerView = LayoutInflater.from(this).inflate(R.layout.mylibraryhead_1, list, false);

            }

            // The library page uses cid "-100" and seeds its SyncMyFoldering item for this user
            // with "true" only when the item is missing or empty.
            if (currentPage.equals("mylibrary")) {
                cid = "-100";
                if (sh.ReadItem("SyncMyFoldering_" + userID) == null || sh.ReadItem("SyncMyFoldering_" + userID).toString().equals("")) {
                    sh.WriteItem("SyncMyFoldering_" + userID, "true");
                }
            }
            if (currentPage.equals("folderlist")) {

            	cid = "-200";
            }
            // Both lists are created here, so no loader may run before onCreate has reached this
            // point.
            listItem = new ArrayList<Object>();
            listItemTempe = new ArrayList<Object>();
            netman = new NetworkManager();
            netman.SetContent(this);
            // Low memory only raises a dialog; creation continues either way.
            if (!CacheUtility.hasEnoughMemory()) {
                CacheUtility.AlertDialogResidual();
            }
            // The library page registers under the fixed key "mylibrary", so a newer instance
            // replaces an older one in activityList; other pages append the current time in
            // milliseconds to the page name, so several instances of one page can be registered at
            // once.
            if (currentPage.equals("mylibrary")) {
            	ActivityName = currentPage;
            }else {
            	ActivityName = currentPage + new Date().getTime();
           }
            activityList.put(ActivityName, this);
            Log.i("onDestroy_activityList_put", "ActivityName:" + ActivityName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after the layout is set, since it looks up the shared views. A cache helper is
     * attached only when tableName is non-empty; otherwise cache stays null and the loaders either
     * skip their cache branch or create a helper themselves.
     */
    public void initUI(){
        super.initBaseUI();
        if(tableName!=null && !tableName.equals("")){
            cache= SQLiteCacheStatic.GetSQLiteHelper(this);
            if(userID!=null && !userID.equals("")) {
                cache.SetUserID(userID);
            }
        }else{
            cache=null;
        }
        layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
        layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
        layout_rel_head_shadow = (RelativeLayout) findViewById(R.id.layout_rel_head_shadow);

        // The offlineclass page uses offlineClassFooterView, so the loading text is not looked up
        // in footerView there.
        if (!currentPage.equals("offlineclass")) {
            footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);
        }
        // Retry control for a failed first load: when no load or refresh is running it empties
        // both lists, shows the loading text and reruns the first load on a new thread after the
        // runnable_txt_refresh hook.
        if (txt_refresh != null) {
            txt_refresh.setVisibility(View.GONE);
            txt_refresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if (!isRefreshingData && !isloadingData) {
                            listItem.clear();
                            listItemTempe.clear();
                            txt_loading.setVisibility(View.VISIBLE);
                            txt_refresh.setVisibility(View.GONE);
                            loadThread = new Thread(new Runnable() {
                                public void run() {
                                    if (runnable_txt_refresh != null) {
                                        runnable_txt_refresh.run();
                                    }
                                    // Folder pages reload through initFolderListData and other
                                    // pages through initData; both report to handler, which hides
                                    // txt_loading again.
                                    if (currentPage.equals("folderlist")) {
                                        initFolderListData();
                                    } else {
                                        initData();
                                    }
                                }
                            });
                            loadThread.start();
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * 刷新列表数据
     * isInit  是否是第一次初始化数据，因为第一次初始化失败后操作会有不同，防止多次点击按钮，设置了状态判断
     * */
    public void RefreshData(final boolean isInit) {
        // Fetches newer rows and reports to handlerrefresh: 1 merges the batch, 2 means nothing
        // new, 3 means failure. With isInit true a failure is reported as 2, so the quiet refresh
        // that handler starts after showing cached rows shows no error; with isInit false the
        // loading text is shown while it runs.
        if (!isRefreshingData && !isloadingData) {
            isRefreshingData = true;

            if (isInit) {
                txt_loading.setVisibility(View.GONE);
            } else {
                if (currentPage.equals("mylibrary")) {
                    txt_loading.setText("馆藏同步中...");
                } else {
                    txt_loading.setText("正在加载中...");
                }
                txt_loading.setVisibility(View.VISIBLE);

            }
            txt_refresh.setVisibility(View.GONE);
            // If another load still owns loadThread, nothing is fetched and the refresh flag is
            // dropped at once so that a later call can try again.
            if (loadThread == null) {
                loadThread = new Thread(new Runnable() {
                    public void run() {
                        // A new Message has what 0, so an exception before a code is set reaches
                        // handlerrefresh's default branch, which only clears the flags.
                        Message msg = new Message();
                        try {
                            if (GetConnection2()) {
                                String data = "";
                                // Both branches read downloadURL; the page's hook runs first and
                                // may set it, mylibrary using runnableSyncDownloadURL and other
                                // pages runnableData.
                                if (currentPage.equals("mylibrary")) {
                                    if (runnableSyncDownloadURL != null) {
                                        runnableSyncDownloadURL.run();
                                    }
                                    data = GetDataString(downloadURL);
                                } else {
                                    if (runnableData != null) {
                                        runnableData.run();
                                    }
                                    data = GetDataString(downloadURL);
                                }

                                // siteParseJson stages the batch and sets inflag; with isdown true
                                // the handler inserts the staged rows at the front.
                                siteParseJson(data, true);
                                if (inflag == 1) {
                                    msg.what = 1;
                                } else if (inflag == 0) {
                                    msg.what = 2;
                                } else {
                                    if (isInit) {
                                        msg.what = 2;
                                    } else {
                                        msg.what = 3;
                                    }
                                }
                            } else {
                                if (isInit) {
                                    msg.what = 2;
                                } else {
                                    msg.what = 3;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            handlerrefresh.sendMessage(msg);
                        }
                    }
                });
                loadThread.start();
            } else {
                isRefreshingData = false;
            }
        }
    }
    
    /**
     * Loads one page of offline articles from the cache on the calling thread: isdown reads from
     * MaxItemID toward newer rows, otherwise from MinItemID toward older rows with the footer
     * shown. Cursor column 0 gives the row id, column 1 the row JSON and column 2 the read flag.
     * The result goes to handler on the first load and to handlerload otherwise, 1 for rows and 2
     * for none, and isloadingData stays set until that handler runs.
     */
    public void BindOffLineArt(boolean isdown,boolean isFirstLoad) {
        if (!isloadingData && !isLastData) {
            isloadingData = true;
            Cursor cursor = null;
            Message msg = new Message();
            try {
                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper(mcontext);
                }
                if (isdown) {
                    // The table name comes from comm.GetTABLENAME(cid), not from tableName.
                    cursor = cache.GetOffLineArtListByClassID(MaxItemID, dnPage, comm.GetTABLENAME(cid),isdown);
                } else {
                	footerView.setVisibility(View.VISIBLE);
                    cursor = cache.GetOffLineArtListByClassID(MinItemID, dnPage, comm.GetTABLENAME(cid),isdown);
                }
                // An empty or null cursor leaves listItemTempe untouched and reports 2.
                if (cursor != null && cursor.getCount() > 0) {
                    listItemTempe.clear();
                    isDownData = isdown;
                    int index = 0;
                    String maxID = "0";
                    String minID = "0";
                    while (cursor.moveToNext()) {
                        String cnt = cursor.getString(1);
                        Log.i("cnt", cnt);
                        isread = cursor.getInt(2);
                        jsonObject = new JSONObject(cnt);
                        if (runnable != null) {
                            runnable.run();
                            arryArtID = jsonObject.getString("Aid");
                            arryItemID = jsonObject.getString("ID");
                            Log.i("arryItemID", "arryArtID:"+arryArtID+"arryItemID:"+arryItemID);
                            // For a later down-direction page the ids are inserted at the front in
                            // batch order: with listArrayItemID [7, 6] and a batch [9, 8],
                            // inserting at index 0 then 1 gives [9, 8, 7, 6]. On the first load
                            // and for older pages they are appended.
                            if(isdown && !isFirstLoad) {
                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                    listArrayItemID.add(index,arryItemID);
                                }
                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                    listHashMapIDS.put(arryItemID,arryArtID);
                                }
                            }else{
                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                    listArrayItemID.add(arryItemID);
                                }
                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                    listHashMapIDS.put(arryItemID,arryArtID);
                                }
                            }
                        }
                        // listItemTempe was cleared above, so add(index) with a rising index keeps
                        // cursor order in both branches.
                        if(isdown) {
                            listItemTempe.add(index, itemContent);
                        }else{
                            listItemTempe.add(itemContent);
                        }
                        index += 1;
                        // The first row is taken as the newest (maxID) and the last row as the
                        // oldest (minID); setMinMaxItemID then only widens the bounds.
                        if (index == 1) {
                           maxID = cursor.getString(0);
                            Log.i("maxID", "maxID:" + maxID);
                        }
                        if (index == cursor.getCount()) {
                            minID = cursor.getString(0);
                            Log.i("minID","minID:"+ minID);
                            Log.i("arryItemID","listArrayItemID:"+listArrayItemID.toString()+"listHashMapIDS:"+listHashMapIDS.toString());
                        }
                    }
                    msg.what = 1;
                    setMinMaxItemID(maxID, minID,false);
                } else {
                    msg.what = 2;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // A later down-direction load also ends the pull-to-refresh gesture here, after
                // handing the result to handlerload.
                if(isFirstLoad) {
                    handler.sendMessage(msg);
                }else{
                    handlerload.sendMessage(msg);
                    if(isdown) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                }
            }
        }
    }

    /**
     * 初始化离线缓存分类数据
     * offlineclass.java 页面使用
     */
    public void initOffLineInfo() {
            // Builds the offline class list from the cache on the calling thread: cursor columns 0
            // to 2 give class id, name and article count, and each row becomes an
            // OffLineClassContentInfo. It reports 1 or 2 to handlerOffLine, or 0 after an
            // exception, and unlike the other loaders it neither checks nor sets isloadingData.
            try {
                 Cursor cursor = null;
                Message msg = new Message();
                try {
                    if (cache == null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper(mcontext);
                    }
                    cursor = cache.GetOfflineClassList();
                    if (cursor != null && cursor.getCount() > 0) {
                        listItemTempe.clear();
                        while (cursor.moveToNext()) {
                            String classID = cursor.getString(0);
                            String className = cursor.getString(1);
                            String artNum = cursor.getString(2);
                            itemContent = new OffLineClassContentInfo(classID,
                                    className,
                                    artNum,
                                    IsNightMode
                            );
                            listItemTempe.add(itemContent);
                        }
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    handlerOffLine.sendMessage(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    /**
     * 初始化文件夹列表数据
     */
    public void initFolderListData() {
        // First load of a folder list, reported to handler. The uncategorised folder ("-100")
        // reads only the cache from DownLoadDateMax. Other folders try the cache from MaxItemID;
        // on a miss they report 2 once the SyncMyLibraryFinish item is "1", and otherwise fetch
        // initloadURL and map siteFolderParseJson's inflag 1, 0 and -1 to 1, 2 and 3. Any
        // exception reports 3.
        if (!isloadingData) {
            isloadingData = true;
            Message msg = new Message();
            try {
                    // The helper is created here when initUI left cache null because tableName was
                    // empty, and it gets the current userID.
                    if (cache == null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper(mcontext);
                        cache.SetUserID(userID);
                    }

                if(CategoryID!=null && CategoryID.equals("-100")) {
                    if (cache != null && GetCacheData(DownLoadDateMax, dnPage, true)) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                }else {
                    if (GetCacheData(MaxItemID, dnPage, true)) {
                        msg.what = 1;
                    } else {
                        String synFinish = sh.ReadItem("SyncMyLibraryFinish_" + userID);

                        if (synFinish != null && synFinish.equals("1")) {
                            msg.what = 2;
                        } else {
                            // Without a connection the folder reports 3, the same as a failed
                            // request.
                            if (GetConnection2()) {
                                //将网络返回数据暂存器
                                String jsonData = GetDataString(initloadURL);
                                siteFolderParseJson(jsonData, true);
                                //初始化数据
                                if (inflag == 1) {
                                    msg.what = 1;
                                } else if (inflag == 0) {
                                    msg.what = 2;
                                } else {
                                    msg.what = 3;
                                }
                            } else {
                                msg.what = 3;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.what = 3;
            } finally {
				handler.sendMessage(msg);
            }
        }
    }


    /**初始化获取注册用户的历史数据
     *
     */
    public void initDataForLoginReg() {
        // Runs on the calling thread and sends no message. When cache.GetMaxItemID() is not empty
        // and a connection exists, it fetches the newest batch for the user (aid=-1, ot=0,
        // dn=dnPage), updates the bounds and, on mylibrary, saves the response to the cache. It
        // neither sets nor clears isloadingData, and it ends by resetting MaxItemID to "-1".
        if (!isloadingData) {
            userID = sh.ReadItem("userid");
            Message msg = new Message();
            try {
                if (cache != null && !cache.GetMaxItemID().equals("") && GetConnection2()) {
                    initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=-1&ot=0&dn=" + dnPage;
                    String jsonData = GetDataString(initloadURL);
                    if(jsonData!= "-1000" && jsonData!=null && !jsonData.equals("")) {
                        jsonObj = new JSONObject(jsonData);
                        jsonArray = jsonObj.getJSONArray(itemdataName);
                        // An empty array makes getJSONObject(0) throw; the catch then skips saving
                        // and the MaxItemID reset.
                        String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
                        String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);
                        // If IsCacheData returns 0 for the batch's oldest id the bounds are
                        // replaced outright; otherwise they are only widened.
                        if (cache != null && cache.IsCacheData("ItemID", String.valueOf(minid), tableName) == 0) {
                            setMinMaxItemID(maxid, minid,true);
                        } else {
                            setMinMaxItemID(maxid, minid,false);
                        }
                        if (jsonArray.length() > 0) {
                            // Only the last row's title, category and permission remain in these
                            // fields after the loop; no rows are converted or staged here.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                if (currentPage.equals("mylibrary")) {
                                    SyncTitle = jsonObject.getString("Tit");
                                    artCategoryID = jsonObject.getString("CategoryID");
                                    artCategoryID = jsonObject.getString("CategoryID");
                                    strPermission = jsonObject.getString("Permission");
                                }
                            }
                            if(cache !=null && currentPage.equals("mylibrary")){
								cache.SaveMyLibraryList(jsonData, cid, isDownData,false,tableName);
							}
                        }
                    }
                    // Left at "-1", the maximum is taken unconditionally by the next
                    // setMinMaxItemID call.
                    MaxItemID = "-1";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 初始化获取数据
     */
    public void initData2() {
        // Cache-only first load for the library page, reported to handler. GetCacheData2 queries
        // only on mylibrary, so on any other page, or on a cache miss, what stays 0 and handler's
        // default branch shows the retry control; an exception reports 10, which takes the same
        // branch.
        if (!isloadingData) {
            userID = sh.ReadItem("userid");
            isloadingData = true;
            // After a sync-triggered reload the bounds are reset by a forced update and
            // handlerSyncRefreshInit empties the visible list before the cache is read again.
            if (SysncInit && currentPage.equals("mylibrary")) {
                setMinMaxItemID("-1", "-1",true);
                handlerSyncRefreshInit.sendEmptyMessage(1);
            }
            Message msg = new Message();
            try {
                if (cache != null) {
                    // A cache hit on the library page clears IsFirstSyncData, so the sync that
                    // handler starts afterwards replays the operation log instead of only
                    // recording the newest log id.
                    if (GetCacheData2(MaxItemID, dnPage, true)) {
                        if (currentPage.equals("mylibrary")) {
                            IsFirstSyncData = false;
                        }
                        msg.what = 1;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.obj = ex.toString();
                msg.what = 10;
            } finally {
                handler.sendMessage(msg);
            }
        }
    }

    //分类列表页面调用，获取第一次数据
    public void initData() {
        // First load for a list page, reported to handler. It tries the cache from MaxItemID
        // first; on a miss it fetches initloadURL, converts the rows through `runnable`, saves the
        // response to the cache and reports 1. Other codes are 2 for an empty response or a
        // skipped request, 3 for a failed request or no connection, 4 for no connection with
        // userID "0", and 10 with the exception text in obj.
        if (!isloadingData) {
            userID = sh.ReadItem("userid");
            isloadingData = true;
            if (SysncInit && currentPage.equals("mylibrary")) {
                setMinMaxItemID("-1", "-1",true);
                handlerSyncRefreshInit.sendEmptyMessage(1);
            }
            Message msg = new Message();
            try {
                if (cache != null && GetCacheData(MaxItemID, dnPage, true)) {
                    if (currentPage.equals("mylibrary")) {
                        IsFirstSyncData = false;
                    }
                    msg.what = 1;
                } else {
                    if (GetConnection2()) {
                        String jsonData = "";
                        Boolean bIsRequestServer = false;
                        // The server is asked whenever a user id other than "0" is set; without
                        // one every page except mylibrary still asks, while mylibrary skips the
                        // request, which leaves jsonData empty and reports 2.
                        if(userID!=null && !userID.equals("") && !userID.equals("0"))
                        {
                            bIsRequestServer = true;
                        }
                        else
                        {
                            if(currentPage.equals("mylibrary"))
                            {
                                bIsRequestServer = false;
                            }
                            else
                            {
                                bIsRequestServer = true;
                            }
                        }
                        if(bIsRequestServer) {
                            jsonData = GetDataString(initloadURL);
                        }
                        if(jsonData != "-1000") {
							if(jsonData!=null && !jsonData.equals("")) {
								listItemTempe.clear();
								//离线阅读的判断    临时初始化变量
								FirstDataOffLineStatus = 0;
								// isDownData is set so that handler inserts these rows at the
								// front of listItem.
								isDownData = true;
								jsonObj = new JSONObject(jsonData);
								jsonArray = jsonObj.getJSONArray(itemdataName);
								// The first element is taken as the newest id and the last as the
								// oldest; an empty array throws here and the load reports 10.
								String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
								String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);
								if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
									IsFirst  = jsonObj.getInt("IsFirst");
									// On the library page the response's EndLogID is kept, and on
									// the very first load (MaxItemID still "-1") it is stored for
									// the user and IsFirstSyncData is set, so SyncMyLibraryMarkLog
									// records the server's newest log id instead of replaying the
									// log.
									if (currentPage.equals("mylibrary")) {
										SyncEndLogID = jsonObj.getString("EndLogID");
										if (MaxItemID.equals("-1")) {
											IsFirstSyncData = true;
											sh.WriteItem("SyncEndLogID_" + userID, SyncEndLogID);
										}} 
								}
								// IsCacheData returning 0 for the batch's oldest id makes this
								// batch replace the old list: the bounds are set outright and
								// IsClearOldList tells handler to clear listItem first.
								if (cache != null && cache.IsCacheData("ItemID", String.valueOf(minid), tableName) == 0) {
									IsClearOldList = true;
									setMinMaxItemID(maxid, minid, true);
								} else {
									setMinMaxItemID(maxid, minid, false);
								}
								if (jsonArray.length() > 0) {   
									for (int i = 0; i < jsonArray.length(); i++) {
										jsonObject = jsonArray.getJSONObject(i);
										
										//文件夹缓存，更新文件名和文件夹id
										if (currentPage.equals("mylibrary")) {
											SyncTitle = jsonObject.getString("Tit");
											artCategoryID =jsonObject.getString("CategoryID");
                                            artCategoryID = jsonObject.getString("CategoryID");
											strPermission = jsonObject.getString("Permission");}
										
										// 新键对象
										isread = 0;
										olstatus = 0;
										chstatus = 0;
										if (runnable != null) {
											runnable.run();
											// Comment rows take no part in id tracking; on
											// library, hslibrary and folder pages the tracked item
											// id is the article id itself.
											if (!currentPage.equals("comment")) {
												arryArtID = jsonObject.getString("Aid");
												if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
													arryItemID = jsonObject.getString("Aid");
												} else {
													arryItemID = jsonObject.getString("ID");
												}
                                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                                    listArrayItemID.add(arryItemID);
                                                    Log.i("listArrayItemID", "downin_arryItemID:" + arryItemID);
                                                }
                                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                                    listHashMapIDS.put(arryItemID, arryArtID);
                                                    Log.i("listArrayItemID", "downin_listHashMapIDS:" + arryItemID + "==arryArtID:" + arryArtID);
                                                }
											}}
										listItemTempe.add(itemContent);
									}
									// The whole response string is saved: mylibrary goes to
									// SaveMyLibraryList and every other page to SaveReadroomList,
									// both with isDownData true.
									if (cache != null) {
										if (currentPage.equals("mylibrary")) {
											cache.SaveMyLibraryList(jsonData, cid, isDownData,false,tableName);
										} else {
											cache.SaveReadroomList(jsonData, cid, isDownData,tableName);
										}
									}
									msg.what = 1;
								} else {
									msg.what = 2;
								}
							} else {
								msg.what = 2;
							}
						}else {
                            msg.what = 3;

                        }
                    } else {
                        // With no connection, userID "0" reports 4, which handler treats as an
                        // empty result without the timeout message; a null userID throws here and
                        // reports 10.
                        if(userID.equals("0"))
                        {
                            msg.what = 4;
                        }
                        else
                        {
                            msg.what = 3;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.obj = ex.toString();
                msg.what = 10;
            } finally {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Fills listItemTempe with search history from the cache on the calling thread and reports to
     * handlersearch: 4 when entries exist, 5 when there are none or an error occurs. Types "0" and
     * "1" read saved keywords into SearchArtContentInfo rows with id -1, and type "2" reads saved
     * names into UserInfoContentInfo rows with uid "-1". Any other searchType leaves what at 0,
     * which handlersearch's default branch handles by clearing the flags.
     */
    public void LoadKeyWord() {
        if (!isloadingData) {
            isloadingData = true;
            Message msg = new Message();
            Cursor cursor = null;
            try
            {
                // Only cursor column 1, the stored word, is read.
                if (searchType.equals("0")||searchType.equals("1")) {
                    cursor=cache.GetSearchKeyWord(searchType);
                    if(cursor!=null && cursor.getCount()>0) {
                        listItemTempe.clear();
                        while (cursor.moveToNext()) {
                            String word = cursor.getString(1);
                            itemContent = new SearchArtContentInfo(
                                    word,
                                    "",
                                    -1,
                                    "",
                                    IsNightMode
                            );
                            listItemTempe.add(itemContent);
                        }
                        msg.what = 4;
                    }else{
                        msg.what = 5;
                    }
                } else if (searchType.equals("2")) {
                    cursor = cache.GetSearchFriend();
                    if(cursor!=null && cursor.getCount()>0)
                    {
                        listItemTempe.clear();
                        while(cursor.moveToNext())
                        {
                            String word = cursor.getString(1);
                            itemContent = new UserInfoContentInfo(
                                    "-1",
                                    word,
                                    "",
                                    "",
                                    "",
                                    "",
                                    IsNightMode
                            );
                            listItemTempe.add(itemContent);
                        }
                        msg.what = 4;
                    }else{
                        msg.what = 5;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.what = 5;
            } finally {
                if(cursor!=null) {
                    cursor.close();
                }
                handlersearch.sendMessage(msg);
            }
        }
    }

    /**
     * Starts a new search from the UI thread: it empties the list, disables the search inputs,
     * hides the footer, runs the runnableSearch hook, which may build searchURL, and fetches
     * searchURL on a new thread. The result goes to handlersearch as 1 (rows), 2 (no rows) or 3
     * (failure), and handlersearch enables the inputs again.
     */
    public void Search() {
        listItem.clear();
        listItemAdapter.notifyDataSetChanged();
        listItemTempe.clear();

        txt_loading.setVisibility(View.VISIBLE);
        btn_SearchArt.setEnabled(false);
        txt_searchword.setEnabled(false);
        footerView.setVisibility(View.GONE);
        if (runnableSearch != null) {
            runnableSearch.run();
        }
        isloadingData = true;
        loadThread = new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                try {
                    if (GetConnection2()) {
                        String jsonData = GetDataString(searchURL);
                        if(!jsonData.equals("-1000")){
                            if(jsonData!=null && !jsonData.equals("")) {
                                // The response key and id field depend on searchType: articles
                                // ("0") and own items ("1") use ItemID, member search ("2") uses
                                // UID.
                                SearchPageNum = 1;
                                if (searchType.equals("0")) {
                                    itemdataName = "FullSearchItem";
                                    itemdataID = "ItemID";
                                } else if (searchType.equals("1")) {
                                    itemdataName = "MySearchItem";
                                    itemdataID = "ItemID";
                                } else if (searchType.equals("2")) {
                                    itemdataName = "NickNameSearch";
                                    itemdataID = "UID";
                                }

                                jsonObj = new JSONObject(jsonData);
                                jsonArray = jsonObj.getJSONArray(itemdataName);
                                // The first and last elements give the bounds, widened rather than
                                // forced; an empty array reports 2.
                                if (jsonArray.length() > 0) {
                                    String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
                                    String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);
                                    setMinMaxItemID(maxid, minid,false);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        if (runnable != null) {
                                            runnable.run();
                                        }
                                        listItemTempe.add(itemContent);
                                    }
                                    msg.what = 1;
                                } else {
                                    msg.what = 2;
                                }
                            }else{
                                msg.what = 3;
                            }
                        }else{
                            msg.what = 3;
                        }
                    } else {
                        msg.what = 3;
                    }
                    // The keyword is saved to history with its searchType after every outcome that
                    // did not throw, failed requests included; if this call throws, even a
                    // successful search is reported as 3.
                    cache.InsertSearchKeyWord(unsearchword, searchType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg.what = 3;
                } finally {
                    handlersearch.sendMessage(msg);
                }
            }
        });
        loadThread.start();
    }
    /**
     * Loads older rows when the list reaches its end and reports to handlerload: 1 merged, 4 no
     * more rows, 3 failure, and 0 after an exception. When IsNextItemInCache answers true, the
     * cache is read from MinItemID first and the server is asked only on a miss; otherwise the
     * server is asked directly with uploadURL.
     */
    public void UPRefreshData() {
        if (!isRefreshingData && !isloadingData && !isLastData) {
            isloadingData = true;
            if (loadThread == null) {
                footerView.setVisibility(View.VISIBLE);
                loadThread = new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        try {
                            Log.i("base.uploadURL", "MinItemID:" +MinItemID);
                            if (IsNextItemInCache()) {
                                if (cache != null && GetCacheData(MinItemID, dnPage, false)) {
                                    msg.what = 1;
                                } else {
                                    if (GetConnection2()) {
                                        // runnableSearchuploadURL may rebuild uploadURL; it runs
                                        // only on this cache-miss path, not when the next item is
                                        // already known to be uncached.
                                        if (runnableSearchuploadURL != null) {
                                            runnableSearchuploadURL.run();
                                        }
                                        String data = GetDataString(uploadURL);
                                        siteParseJson(data, false);
                                        if (inflag == 1) {
                                            msg.what = 1;
                                        } else if (inflag == 0) {
                                            msg.what = 4;
                                        } else {
                                            msg.what = 3;
                                        }
                                    } else {
                                        msg.what = 3;
                                    }
                                }
                            } else {
                                if (GetConnection2()) {
                                    String data = GetDataString(uploadURL);
                                    siteParseJson(data, false);
                                    if (inflag == 1) {
                                        msg.what = 1;
                                    } else if (inflag == 0) {
                                        msg.what = 4;
                                    }
                                    else {
                                        msg.what = 3;
                                    }
                                } else {
                                    msg.what = 3;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            handlerload.sendMessage(msg);
                        }
                    }
                });
                loadThread.start();
            }
        }
    }
    /**
     * Older-rows load for folder pages, reported to handlerload. The uncategorised folder ("-100")
     * pages the cache from DownLoadDateMin and reports 4 when nothing more is cached. Other
     * folders try the cache from MinItemID and then, unless the SyncMyLibraryFinish item is "1",
     * ask the server; for example MinItemID "523", CategoryID "7" and dnPage "20" give a query
     * ending in op=gmf&aid=523&ctgyID=7&ot=1&dn=20.
     */
    public void UPRefreshFolderData() {
        if (!isRefreshingData && !isloadingData && !isLastData) {
            isloadingData = true;
            if (loadThread == null) {
                footerView.setVisibility(View.VISIBLE);
                loadThread = new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        try {
                            Log.i("base.uploadURL", "MinItemID:" +MinItemID);
                            if(CategoryID!=null && CategoryID.equals("-100")) {
                                if (cache != null && GetCacheData(DownLoadDateMin, dnPage, false)) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 4;
                                }
                            }
                            else
                            {
                            // A cached page reports 1 without touching the network.
                            if (GetCacheData(MinItemID, dnPage, false)) {
                                msg.what = 1;
                            } else {
                                    String synFinish = sh.ReadItem("SyncMyLibraryFinish_" + userID);
                                    if (synFinish != null && synFinish.equals("1")) {
                                        msg.what = 4;
                                    }
                                    else
                                    {
                                if (GetConnection2()) {
                                    uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MinItemID + "&ctgyID="+CategoryID+"&ot=1&dn=" + dnPage;
                                    String jsonData = GetDataString(uploadURL);
                                    siteFolderParseJson(jsonData, false);

                                    if (inflag == 1) {
                                        msg.what = 1;
                                    } else if (inflag == 0) {
                                        msg.what = 4;
                                    } else {
                                        msg.what = 3;
                                    }
                                } else {
                                    msg.what = 3;
                                }
                                    }
                            }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            msg.what = 3;
                        } finally {
                            handlerload.sendMessage(msg);
                        }
                    }
                });
                loadThread.start();
            }
        }
    }
    
  //编辑的时候调用
    public void RefreshMyDataByEdit(final int itemID) {
        // Reloads after an edit by asking GetCacheData for one row ("1") keyed by itemID in the
        // down direction, then reports 1 or 2 to handlerload. A hit clears IsFirstSyncData. Like
        // the other loaders it does nothing while a load or refresh is already running.
        if (!isRefreshingData && !isloadingData) {
            isloadingData = true;
            if (loadThread == null) {
                footerView.setVisibility(View.VISIBLE);
                loadThread = new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        try {
                            Log.i("currentPage", currentPage);
                            if (GetCacheData(Integer.toString(itemID), "1", true)) {
                                IsFirstSyncData = false;
                                msg.what = 1;
                            }else {
                                msg.what = 2;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            msg.what = 2;
                        } finally {
                            handlerload.sendMessage(msg);
                        }
                    }
                });
                loadThread.start();
            }
        }
    }

    //判断下一步操作加载的数据是否在缓存中
    private boolean IsNextItemInCache() {
        // Decides whether the next older item is already cached by fetching upNextItemLoadUrl and
        // testing the first returned id with IsCacheData. Without a connection, without that URL,
        // on a "-1000" reply or on any exception it answers true, so UPRefreshData tries the cache
        // first; with no cache helper it answers false.
        boolean Result = true;

        if (GetConnection2() && upNextItemLoadUrl != null && !upNextItemLoadUrl.equals("")) {
            Result = true;

            try {
                String info = GetDataString(upNextItemLoadUrl);
				if(!info.equals("-1000")){
					JSONObject jsonObj1 = new JSONObject(info);
					JSONArray jsonItems = jsonObj1.getJSONArray(itemdataName);
					int iNextID = jsonItems.getJSONObject(0).getInt(itemdataID);
					if (cache != null) {
						if (cache.IsCacheData("ItemID", String.valueOf(iNextID), tableName) > 0) {
							Result = true;
						} else {
							Result = false;
						}
					} else {
						Result = false;
					}
				}
            } catch (Exception ignore) {
            }
        }
        return Result;
    }

    //通知服务器打开日志
    public void OpenLog() {
        // Request to the sync endpoint's openlog operation on its own thread, with no result sent
        // anywhere. On status "1" it writes the OpenLogSvrTime item for the user and clears
        // OpenLogThread; failures are only logged, and each call replaces OpenLogThread with a new
        // thread.
        OpenLogThread = new Thread(new Runnable() {
            public void run() {
                try {
                    String jsonData = GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=openlog");
                    if (jsonData != "-1000" && jsonData != null && !jsonData.equals("")) {
                        jsonObj = new JSONObject(jsonData);
                        if (jsonObj.getString("status").equals("1")) {
                            sh.WriteItem("OpenLogSvrTime_" + userID, "OpenLogSvrTime");
                            OpenLogThread = null;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        OpenLogThread.start();
    }

    //同步我的图书馆，同步线程仍在运行时先停止再重新同步
    public void SyncMyLibrary() {
        // Starts the library sync on one low-priority static thread. If the previous sync is still
        // alive it calls StopMyLibSyncNormal with handlerSyncRefreshList and code 3, and case 3 of
        // that handler calls this method again. The thread runs the list phase and then the log
        // phase, writes "1" to the SyncMyLibraryFinish item only when SyncMyLibraryUnFinish is
        // false at the end, and sends 2 from its finally block to end the pull-to-refresh gesture.
        if (SyncThread != null && SyncThread.getState() != Thread.State.TERMINATED) {
            Log.i("SyncThread.getState()", "" + SyncThread.getState());
            CommClass.StopMyLibSyncNormal(handlerSyncRefreshList, 3);
        } else {
            SyncThread = null;
            SyncThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // A userID of "0" skips the sync, but the finally block still sends 2.
                        if (userID.equals("0")) {
                            return;
                        }
                        sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
                        // The sync pages with its own copies of the bounds, so it does not move
                        // the list's MinItemID and MaxItemID.
                        SyncMaxItemID = MaxItemID;
                        SyncMinItemID = MinItemID;
                        // A stop requested before a phase starts skips that phase and consumes the
                        // flag.
                        if (!IsStopSyncList) {
                            SyncMyLibraryListData();
                        } else {
                            IsStopSyncList = false;
                        }
                        if (!IsStopSyncLog) {
                            SyncMyLibraryMarkLog();
                        } else {
                            IsStopSyncLog = false;
                        }
                        if (SyncMyLibraryUnFinish) {
                            sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
                        } else {
                            sh.WriteItem("SyncMyLibraryFinish_" + userID, "1");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
                    } finally {
                        handlerSyncRefreshList.sendEmptyMessage(2);
                    }
                }
            });
            // Low priority and a fixed name keep the background sync behind the UI thread and easy
            // to find in thread dumps.
            SyncThread.setName("SyncThread");
            SyncThread.setPriority(Thread.MIN_PRIORITY);
            SyncThread.start();
        }
    }

    //同步我的图书馆列表数据：先取最新数据，再向下补取旧数据
    private void SyncMyLibraryListData() {
        // Pulls library pages into the cache in two passes: pass 0 reads downloadURL for newer
        // rows, pass 1 starts from the cache's smallest item id and reads syncUploadURL for older
        // rows. Each pass repeats until a stop flag, no connection, an empty reply, a batch with
        // no new rows, a save that returns true, or an exception; the last two mark the sync
        // unfinished. Saves use the table from comm.GetTABLENAME(cid) and the whole response
        // string.
        try {
            boolean dataIsEnough = false;
            for (int i = 0; i < 2 && !IsStopSyncList && !dataIsEnough; i++) {
                if (i == 1) {
                    // A negative minimum from the cache is mapped to "-1".
                    SyncMinItemID = Integer.toString(cache.GetListDataMinItemID(tableName));
                    if (Integer.parseInt(SyncMinItemID) < 0) {
                        SyncMinItemID = "-1";
                    }
                }
                while (true) {
                    try {
                        if (IsStopSyncList || !GetConnection2()) {
                            break;
                        }
                        String jsonData;
                        if (i == 0) {
                            // The URL hook runs before every request, since the sync bounds it can
                            // read change after each batch.
                            if (runnableSyncDownloadURL != null) {
                                runnableSyncDownloadURL.run();
                            }
                            jsonData = GetDataString(downloadURL);
                        } else {
                            if (runnableSyncUploadURL != null) {
                                runnableSyncUploadURL.run();
                            }
                            if (SyncStopByListExit) {
                                SyncStopByListExit = false;
                                break;
                            }
                            jsonData = GetDataString(syncUploadURL);
                        }
                        // A "-1000" result, null or an empty string ends the current pass without
                        // marking the sync unfinished.
                        if (jsonData == "-1000" || jsonData == null || jsonData.equals("")) {
                            break;
                        }
                        JSONObject syncJsonObj = new JSONObject(jsonData);
                        JSONArray syncJsonArray = syncJsonObj.getJSONArray(itemdataName);
                        String maxid = syncJsonArray.getJSONObject(0).getString(itemdataID);
                        String minid = syncJsonArray.getJSONObject(syncJsonArray.length() - 1).getString(itemdataID);
                        int rangeLen;
                        // A batch whose last id equals SyncMaxItemID repeats one known row, so it
                        // counts one less: ids [105, 104, 103, 100] with SyncMaxItemID "100" give
                        // 3, and a single [100] gives 0 and ends the pass.
                        if (minid.equals(SyncMaxItemID)) {
                            rangeLen = syncJsonArray.length() - 1;
                        } else {
                            rangeLen = syncJsonArray.length();
                        }
                        if (rangeLen <= 0) {
                            break;
                        }
                        // The bounds advance before the save, so the next request of the pass
                        // continues from this batch.
                        SyncMaxItemID = maxid;
                        SyncMinItemID = minid;
                        if (SyncStopByListExit) {
                            SyncStopByListExit = false;
                            break;
                        }
                        // A true result from SaveMyLibraryList stops both passes and leaves the
                        // sync marked unfinished.
                        dataIsEnough = cache.SaveMyLibraryList(jsonData, cid, isDownData, false, comm.GetTABLENAME(cid));
                        if (SyncStopByListExit) {
                            SyncStopByListExit = false;
                            break;
                        }
                        // Only new rows from pass 0 ask for a reload of the visible list after the
                        // log phase.
                        if (i == 0) {
                            SyncListRefreshData = true;
                        }
                        if (dataIsEnough) {
                            SyncMyLibraryUnFinish = true;
                            sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
                            break;
                        }
                    } catch (Exception ex) {
                        SyncMyLibraryUnFinish = true;
                        sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SyncMyLibraryUnFinish = true;
            sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
        }
        IsStopSyncList = false;
    }

    //同步我的图书馆的文章操作日志
    private void SyncMyLibraryMarkLog() {
        // Replays the server's article operation log since the stored SyncEndLogID onto the cache.
        // On a first sync it only records the server's newest log id and returns. Each applied
        // entry stores its LogID, so an interrupted sync resumes after the last entry that
        // succeeded; a failing entry marks the sync unfinished but the loop goes on to the next
        // one.
        boolean isSyncLog = false;
        String opType = "";
        boolean resetStopLog = false;
        try {
            if (IsFirstSyncData) {
                String maxURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=getMaxArtLogID";
                String maxArtLogID = GetDataString(maxURL);
                // A failed lookup stores "-1" as the starting log id.
                if (maxArtLogID == null || maxArtLogID == "-1000" || maxArtLogID.equals("")) {
                    maxArtLogID = "-1";
                }
                sh.WriteItem("SyncEndLogID_" + userID, maxArtLogID);
                return;
            }
            if (!IsStopSyncLog && GetConnection2()) {
                String logid = sh.ReadItem("SyncEndLogID_" + userID);
                // With no stored log id there is no starting point, so "-1" is stored and this run
                // ends.
                if (logid == null || logid.equals("")) {
                    sh.WriteItem("SyncEndLogID_" + userID, "-1");
                    IsStopSyncLog = false;
                    return;
                }
                String logURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArtLog&logid=" + logid;
                if (SyncStopByLogExit) {
                    SyncStopByLogExit = false;
                    return;
                }
                String jsonData = GetDataString(logURL);
                if (jsonData != "-1000" && jsonData != null && !jsonData.equals("")) {
                    JSONObject dataJSON = new JSONObject(jsonData);
                    String status = dataJSON.getString("status");
                    // Entries are applied only for status "1" with a non-null ArtOpLogs array.
                    if (status.equals("1") && !dataJSON.isNull("ArtOpLogs")) {
                        JSONArray logArray = dataJSON.getJSONArray("ArtOpLogs");
                        for (int i = 0; i < logArray.length() && !IsStopSyncLog; i++) {
                            JSONObject logJSON = logArray.getJSONObject(i);
                            logid = logJSON.getString("LogID");
                            opType = logJSON.getString("opType");
                            String artID = logJSON.getString("ArtID");
                            String opData = logJSON.getString("opData");
                            try {
                                // opType "5" first fetches that single article (aid=artID, ot=2,
                                // dn=1) and saves it to the cache, then UpateMyLibraryArtInfo
                                // applies the entry like any other.
                                if (opType.equals("5")) {
                                    if (IsStopSyncLog) {
                                        break;
                                    }
                                    if (SyncStopByLogExit) {
                                        SyncStopByLogExit = false;
                                        return;
                                    }
                                    String jsonData1 = GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + artID + "&ot=2&dn=1");
                                    if (jsonData1 != "-1000" && jsonData1 != null && !jsonData1.equals("")) {
                                        jsonObj = new JSONObject(jsonData1);
                                        jsonArray = jsonObj.getJSONArray(itemdataName);
                                        if (jsonArray.length() > 0) {
                                            if (SyncStopByLogExit) {
                                                SyncStopByLogExit = false;
                                                return;
                                            }
                                            cache.SaveMyLibraryList(jsonData1, cid, isDownData, false, comm.GetTABLENAME(cid));
                                        }
                                    }
                                }
                                if (SyncStopByLogExit) {
                                    SyncStopByLogExit = false;
                                    return;
                                }
                                cache.UpateMyLibraryArtInfo(opType, artID, opData, logid, getUnixTimeGMT(), comm.GetCacheArticleTableName(cid));
                                // For opType "2" the local content file is deleted; if a
                                // downloaded copy also exists it is deleted and the article is
                                // downloaded again through offlineUtil.
                                if (opType.equals("2")) {
                                    String cntPath = comm.getPath(artID, CacheUtility.CACHETYPE_LOCAL, CacheUtility.CACHE_CONTENT);
                                    comm.DeleteFile(cntPath);
                                    comm.userID = userID;
                                    comm.artID = artID;
                                    cntPath = comm.getPath(artID, CacheUtility.CACHETYPE_MYDOWN, CacheUtility.CACHE_CONTENT);
                                    if (new File(cntPath).exists()) {
                                        comm.DeleteFile(cntPath);
                                        offlineUtil.DownLoadArticle(artID, "-100", userID, iThreadNum, "1");
                                    }
                                }
                                if (SyncStopByLogExit) {
                                    SyncStopByLogExit = false;
                                    return;
                                }
                                isSyncLog = true;
                                // Stored after each entry rather than once at the end, so the next
                                // sync starts after the last entry applied.
                                sh.WriteItem("SyncEndLogID_" + userID, logid);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                SyncMyLibraryUnFinish = true;
                                sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
                            }
                        }
                    }
                }
            }
            resetStopLog = true;
        } catch (Exception ex) {
            SyncMyLibraryUnFinish = true;
            sh.WriteItem("SyncMyLibraryFinish_" + userID, "0");
            ex.printStackTrace();
            resetStopLog = true;
        } finally {
            //同步到变动后，当前用户未变时刷新我的图书馆
            if (!IsStopSyncLog && (isSyncLog && (opType.equals("1") || opType.equals("2") || opType.equals("4") || opType.equals("5")) || SyncListRefreshData)) {
                String useridTemp = sh.ReadItem("userid");
                if (useridTemp != null && useridTemp.equals(userID) && currentPage.equals("mylibrary")) {
                    handlerSyncRefreshList.sendEmptyMessage(1);
                }
            }
            // The Exit-flag returns and the first-sync return leave resetStopLog false, so
            // IsStopSyncLog is not cleared on those paths.
            if (resetStopLog) {
                IsStopSyncLog = false;
            }
        }
    }

    //获取缓存数据
    public boolean GetCacheData(String itemID,String topnum,boolean isdown)
    {
        Cursor cursor = null;
        try
        {
            if(currentPage.equals("folderlist")) {
                if (CategoryID != null && CategoryID.equals("-100")) {
                    if(isArtIsReadRefresh){
                        cursor = cache.GetIsReadFolderList(DownLoadDateMax,DownLoadDateMin,CategoryID,tableName);
                    }else {
                        cursor = cache.GetMyFolderList(itemID, topnum, tableName, CategoryID, isdown,SaveDateMin);
                    }
                } else {
                    if(isArtIsReadRefresh){
                        cursor = cache.GetIsReadFolderList(MaxItemID,MinItemID,CategoryID,tableName);
                    }else {
                        cursor = cache.GetMyFolderList(itemID, topnum, tableName, CategoryID, isdown,SaveDateMin);
                    }
                }
            }else if(currentPage.equals("mylibrary")) {
                if(isArtIsReadRefresh){
                    cursor = cache.GetIsReadReadroomList(MaxItemID,MinItemID,cid,tableName);
                }else {
                    cursor=cache.GetMyLibraryList(itemID,topnum,tableName,SaveDateMin);
                }
            }else if(currentPage.equals("class") || currentPage.equals("hot") || currentPage.equals("resave"))  {
                if(isArtIsReadRefresh){
                    cursor = cache.GetIsReadReadroomList(MaxItemID,MinItemID,cid,tableName);
                }else {
                	cursor=cache.GetReadroomList(itemID,topnum,cid,tableName);
                }
            }
            if(cursor!=null && cursor.getCount()>0) {
                listItemTempe.clear();
                isDownData = isdown;
                int index = 0;
                String maxID = "0";
                String minID = "0";
                String maxDate = "0";
                String minDate = "0";
				isCacheData = true;
                while(cursor.moveToNext()) {
                    // Cursor columns: 0 row id, 1 row JSON, 2 to 4 the read, offline and cache
                    // flags, and 7 a numeric value read on every page; 5 title, 6 category, 8
                    // permission and 9 log id are read only on library and folder pages.
                    String cnt = cursor.getString(1);
                    isread = cursor.getInt(2);
					olstatus = cursor.getInt(3);
                    chstatus = cursor.getInt(4);
                    if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
                        SyncTitle = cursor.getString(5);
                        // Uncategorised rows show column 7 as a formatted date and take category
                        // "-100".
                        if(CategoryID!=null && CategoryID.equals("-100")) {
                            DownLoadDate = cursor.getString(7);
                            Date date=new Date();
                            date.setTime(Long.parseLong(DownLoadDate));
                            DownLoadDate = sdf.format(date);
                            artCategoryID = "-100";
                        }else {
                            artCategoryID = cursor.getString(6);
                        }

                        Integer iPermission =  cursor.getInt(8);
                        if(iPermission == null){
                            strPermission="";
                        }else {
                            strPermission = Integer.toString(iPermission);
                        }
                        //判断阅读缓存里面是否有离线文件阅读记录
                        if(!cursor.getString(9).equals("-99999999")) {
                            if (cache.getArtStatusOfClientUserOpLog(cursor.getString(9)) > 0) {
                                bIsShowUploadImage = true;
                            } else {
                                bIsShowUploadImage = false;
                            }
                        } else {	//Logid 为 -99999999 表示在线阅读，在线阅读不涉及上传 不存在上传图标图标的显示
                            bIsShowUploadImage=false;
                        }
                    }
                    jsonObject = new JSONObject(cnt);
                    if(runnable!=null)
                    {
                        runnable.run();
                        if(!currentPage.equals("comment")) {
                            arryArtID = jsonObject.getString("Aid");
                            if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
                                arryItemID = jsonObject.getString("Aid");
                            } else {
                                arryItemID = jsonObject.getString("ID");
                            }
                            // Down-direction ids go to the front of listArrayItemID in batch order
                            // and others to the back; ids already present are skipped.
                            if (isdown) {
                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                    listArrayItemID.add(index, arryItemID);
                                    Log.i("listArrayItemID", "down_arryItemID:" + arryItemID);
                                }
                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                    listHashMapIDS.put(arryItemID, arryArtID);
                                    Log.i("listArrayItemID", "down_listHashMapIDSarryItemID:" + arryItemID + "==arryArtID:" + arryArtID);
                                }
                            } else {
                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                    listArrayItemID.add(arryItemID);
                                    Log.i("listArrayItemID", "up_listArrayItemIDarryItemID:" + arryItemID);
                                }
                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                    listHashMapIDS.put(arryItemID, arryArtID);
                                    Log.i("listArrayItemID", "up_listHashMapIDSarryItemID:" + arryItemID + "==arryArtID:" + arryArtID);
                                }

                            }
                        }
                    }
                    if(isdown) {
                        listItemTempe.add(index,itemContent);
                    }else{
                        listItemTempe.add(itemContent);
                    }

                    index+=1;
                    if(index==1) {
                        // SaveDateMax starts at "-1", which any real value exceeds: unset, then a
                        // first row with 5000, gives 5000.
                        if(Long.parseLong(SaveDateMax)<Long.parseLong(cursor.getString(7)))
                        {
                            SaveDateMax = cursor.getString(7);
                        }

                        // FirstDataOffLineStatus takes the first row's offline status, which
                        // handler checks before starting a network refresh.
                        maxID = cursor.getString(0);
						FirstDataOffLineStatus = olstatus;
                        //如果是文件夹未分类
                        if(currentPage.equals("folderlist") && CategoryID != null && CategoryID.equals("-100"))
                        {
                            maxDate = cursor.getString(7);
                        }
                    }
                    if(index==cursor.getCount())
                    {
                        // SaveDateMin needs the "-1" test because -1 would otherwise always win
                        // the smaller-than comparison: unset, then 3000, gives 3000, and a later
                        // batch ending at 2500 lowers it to 2500.
                        if(SaveDateMin.equals("-1"))
                        {
                            SaveDateMin = cursor.getString(7);
                        }else {
                            if (Long.parseLong(SaveDateMin) > Long.parseLong(cursor.getString(7))) {
                                SaveDateMin = cursor.getString(7);
                            }
                        }
                        minID = cursor.getString(0);
                        //如果是文件夹未分类
                        if(currentPage.equals("folderlist") && CategoryID != null && CategoryID.equals("-100"))
                        {
                            minDate = cursor.getString(7);
                        }
                    }
                }
                if(currentPage.equals("folderlist") && CategoryID != null && CategoryID.equals("-100"))
                {
                    // The folder's date bounds follow the same rule; the "-1" test matters for
                    // DownLoadDateMin, from which the uncategorised folder pages its older rows.
                    if(Long.parseLong(maxDate)>Long.parseLong(DownLoadDateMax) || DownLoadDateMax.equals("-1")) {
                        DownLoadDateMax = maxDate;
                        Log.i("maxDate" ,"DownLoadDateMax修改完:"+DownLoadDateMax);
                    }
                    if(Long.parseLong(minDate)<Long.parseLong(DownLoadDateMin) || DownLoadDateMin.equals("-1")) {
                        DownLoadDateMin = minDate;
                        Log.i("minDate" ,"DownLoadDateMin修改完:"+DownLoadDateMin);
                    }
                }
                // Cached pages never force the bounds, so they are only widened.
                setMinMaxItemID(maxID, minID,false);
            }else {
				isCacheData = false;
				if(cursor != null)
					cursor.close();
			}
            
            return isCacheData;
        }
        catch(Exception ex)
        {
			isCacheData = false;
            return false;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }

        }
    }

    //获取缓存数据
    public boolean GetCacheData2(String itemID,String topnum,boolean isdown)
    {
        Cursor cursor = null;
        try
        {
            if(currentPage.equals("mylibrary")) {
                if(isArtIsReadRefresh){
                    cursor = cache.GetIsReadReadroomList(MaxItemID,MinItemID,cid,tableName);
                }else {
                    cursor=cache.GetMyLibraryList(itemID,topnum,tableName,SaveDateMin);
                }
            }


            if(cursor!=null && cursor.getCount()>0) {
                listItemTempe.clear();
                isDownData = isdown;
                int index = 0;
                String maxID = "0";
                String minID = "0";
                String maxDate = "0";
                String minDate = "0";
                isCacheData = true;
                while(cursor.moveToNext()) {
                    String cnt = cursor.getString(1);
                    isread = cursor.getInt(2);
                    olstatus = cursor.getInt(3);
                    chstatus = cursor.getInt(4);
                    if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
                        SyncTitle = cursor.getString(5);
                        if(CategoryID!=null && CategoryID.equals("-100")) {
                            DownLoadDate = cursor.getString(7);
                            Date date=new Date();
                            date.setTime(Long.parseLong(DownLoadDate));
                            DownLoadDate = sdf.format(date);
                            artCategoryID = "-100";
                        }else {
                            artCategoryID = cursor.getString(6);
                        }

                        Integer iPermission =  cursor.getInt(8);
                        String LogID = cursor.getString(9);
                        //判断阅读缓存里面是否有离线文件阅读记录
                        if(LogID.indexOf("-") == -1)
                        {
                            if(cache.getArtStatusOfClientUserOpLog(LogID) > 0)
                            {
                                bIsShowUploadImage = true;
                            }
                        }
                        else if(!LogID.equals("-99999999"))
                        {
                            bIsShowUploadImage = true;
                        }
                        if(!cursor.getString(9).equals("-99999999")) {
                            if (cache.getArtStatusOfClientUserOpLog(cursor.getString(9)) > 0) {
                                bIsShowUploadImage = true;
                            } else {
                                bIsShowUploadImage = false;
                            }
                        } else {	//Logid 为 -99999999 表示在线阅读，在线阅读不涉及上传 不存在上传图标图标的显示
                            bIsShowUploadImage=false;
                        }
                    }
                    jsonObject = new JSONObject(cnt);
                    if(runnable!=null)
                    {
                        runnable.run();
                        if(!currentPage.equals("comment")) {
                            arryArtID = jsonObject.getString("Aid");
                            if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
                                arryItemID = jsonObject.getString("Aid");
                            } else {
                                arryItemID = jsonObject.getString("ID");
                            }
                            if (isdown) {
                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                    listArrayItemID.add(index, arryItemID);
                                    Log.i("listArrayItemID", "down_arryItemID:" + arryItemID);
                                }
                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                    listHashMapIDS.put(arryItemID, arryArtID);
                                    Log.i("listArrayItemID", "down_listHashMapIDSarryItemID:" + arryItemID + "==arryArtID:" + arryArtID);
                                }
                            } else {
                                if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                    listArrayItemID.add(arryItemID);
                                    Log.i("listArrayItemID", "up_listArrayItemIDarryItemID:" + arryItemID);
                                }
                                if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                    listHashMapIDS.put(arryItemID, arryArtID);
                                    Log.i("listArrayItemID", "up_listHashMapIDSarryItemID:" + arryItemID + "==arryArtID:" + arryArtID);
                                }

                            }
                        }
                    }
                    if(isdown) {
                        listItemTempe.add(index,itemContent);
                    }else{
                        listItemTempe.add(itemContent);
                    }

                    index+=1;
                    if(index==1) {
                        if(Long.parseLong(SaveDateMax)<Long.parseLong(cursor.getString(7)))
                        {
                            SaveDateMax = cursor.getString(7);
                        }

                        maxID = cursor.getString(0);
                        FirstDataOffLineStatus = olstatus;
                        //如果是文件夹未分类
                        if(currentPage.equals("folderlist") && CategoryID != null && CategoryID.equals("-100"))
                        {
                            maxDate = cursor.getString(7);
                        }
                    }
                    if(index==cursor.getCount())
                    {
                        if(SaveDateMin.equals("-1"))
                        {
                            SaveDateMin = cursor.getString(7);
                        }else {
                            if (Long.parseLong(SaveDateMin) > Long.parseLong(cursor.getString(7))) {
                                SaveDateMin = cursor.getString(7);
                            }
                        }
                        minID = cursor.getString(0);
                        //如果是文件夹未分类
                        if(currentPage.equals("folderlist") && CategoryID != null && CategoryID.equals("-100"))
                        {
                            minDate = cursor.getString(7);
                        }
                    }
                }
                if(currentPage.equals("folderlist") && CategoryID != null && CategoryID.equals("-100"))
                {
                    if(Long.parseLong(maxDate)>Long.parseLong(DownLoadDateMax) || DownLoadDateMax.equals("-1")) {
                        DownLoadDateMax = maxDate;
                        Log.i("maxDate" ,"DownLoadDateMax修改完:"+DownLoadDateMax);
                    }
                    if(Long.parseLong(minDate)<Long.parseLong(DownLoadDateMin) || DownLoadDateMin.equals("-1")) {
                        DownLoadDateMin = minDate;
                        Log.i("minDate" ,"DownLoadDateMin修改完:"+DownLoadDateMin);
                    }
                }
                setMinMaxItemID(maxID, minID,false);
            }else {
                isCacheData = false;
                if(cursor != null)
                	cursor.close();
            }
            return isCacheData;
        }
        catch(Exception ex)
        {
            isCacheData = false;
            return false;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }

        }
    }

    /** 分类，文件夹列表
     * @param jsonData
     * @param isdown  是否是下拉方向数据
     */
    public void siteFolderParseJson(String jsonData,boolean isdown) {
        // Same inflag contract as siteParseJson, for folder lists. The elements up to rangeLen are
        // staged, and both the tracked item id and the article id come from Aid.
        try {
            if(jsonData!="-1000") {
				if(jsonData!=null && !jsonData.equals("")) {
					listItemTempe.clear();
					isDownData = true;

					// An empty array throws at getJSONObject(0) and sets inflag to -1 rather than
					// 0.
					jsonObj = new JSONObject(jsonData);
					jsonArray = jsonObj.getJSONArray(itemdataName);
					String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
					String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);
					int rangeLen=0;
					// When the oldest id equals MaxItemID that row is already shown and is left
					// out: [53, 52, 51, 50] with MaxItemID "50" stages 3 rows.
					if(minid.equals(MaxItemID))
					{
						rangeLen = jsonArray.length() - 1;
					}else {
						rangeLen = jsonArray.length();
					}
					// A response holding only the already-shown row gives rangeLen 0 and inflag 0.
					if(rangeLen>0)
                    {
						listItemTempe.clear();
						isDownData = isdown;
                        inflag=1;
                        setMinMaxItemID(maxid, minid,false);
						for (int i = 0; i < rangeLen; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							isread = 0;
							olstatus = 0;
							chstatus = 0;

                            SyncTitle = jsonObject.getString("Tit");
                            // Rows of the uncategorised folder keep the current artCategoryID;
                            // other rows take it from "CategoryID".
                            if(CategoryID ==  null || (CategoryID!=null && !CategoryID.equals("-100"))) {
                                artCategoryID = jsonObject.getString("CategoryID");
                            }

							if (runnable != null) {
								runnable.run();
								arryArtID = jsonObject.getString("Aid");
                                arryItemID = jsonObject.getString("Aid");
								if (isdown) {
									if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
										listArrayItemID.add(i, arryItemID);
									}
									if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
										listHashMapIDS.put(arryItemID, arryArtID);
									}
								} else {
									if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
										listArrayItemID.add(arryItemID);
									}
									if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
										listHashMapIDS.put(arryItemID, arryArtID);
									}
								}
							}

							// 处理数据，加载列表条目
							if(isdown) {
                                listItemTempe.add(i, itemContent);
                            }else{
                                listItemTempe.add(itemContent);
                            }
						}
                        inflag=1;
                    }
					else{
						inflag=0;
					}
				}else{
					inflag=0;
				}
			}else {
				inflag=-1;
			}
        } catch (Exception ex) {
            ex.printStackTrace();
            inflag=-1;
        }
    }

    /**
     * Parses a list response into listItemTempe and reports through inflag: 1 staged, 0 nothing
     * new or empty, -1 on "-1000" or an exception. Search pages first pick the array and id key
     * from searchType. A trailing row equal to MaxItemID is left out, rows go through `runnable`
     * with zeroed flags, ids are tracked except on search and comment pages, and the response is
     * saved to the cache for mylibrary, class, hot and resave.
     */
    public void siteParseJson(String jsonData,boolean isdown) {
        try {
            if(jsonData!="-1000") {
                if(jsonData!=null && !jsonData.equals("")) {
                    //获取搜索结果数据
                    if(currentPage.equals("search")) {
                        if (searchType.equals("0")) {
                            itemdataName = "FullSearchItem";
                            itemdataID = "ItemID";
                        } else if (searchType.equals("1")) {
                            itemdataName = "MySearchItem";
                            itemdataID = "ItemID";
                        } else if (searchType.equals("2")) {
                            itemdataName = "NickNameSearch";
                            itemdataID = "UID";
                        }
                    }
                    jsonObj = new JSONObject(jsonData);
                    jsonArray = jsonObj.getJSONArray(itemdataName);
                    if (jsonArray.length() > 0) {
                        if(currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                            IsFirst  = jsonObj.getInt("IsFirst");
                        }
                        String maxid = jsonArray.getJSONObject(0).getString(itemdataID);
                        String minid = jsonArray.getJSONObject(jsonArray.length() - 1).getString(itemdataID);
                        int rangeLen=0;
                        // The same already-shown test as in siteFolderParseJson: a trailing id
                        // equal to MaxItemID is not staged.
                        if(minid.equals(MaxItemID))
                        {
                            rangeLen = jsonArray.length() - 1;
                        }else {
                            rangeLen = jsonArray.length();
                            //数据库的id小于当前下载的id，清空之前的列表
                            if(isdown) {
                                if(rangeLen >= 20) {
                                    if (cache != null && cache.IsCacheData("ItemID", String.valueOf(minid), tableName) == 0) {
                                        IsClearOldList = true;
                                    }
                                }
                            }
                        }
                        if(rangeLen>0) {
                            listItemTempe.clear();
                            isDownData = isdown;
                            inflag = 1;
                            // The bounds are forced only when the old list is being replaced;
                            // otherwise they widen.
                            setMinMaxItemID(maxid, minid, isdown && IsClearOldList);
                            for (int i = 0; i < rangeLen; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                isread = 0;
                                olstatus = 0;
                                chstatus = 0;
                                if (currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
                                    SyncTitle = jsonObject.getString("Tit");
                                    if(CategoryID ==  null || (CategoryID!=null && !CategoryID.equals("-100"))) {
                                        artCategoryID = jsonObject.getString("CategoryID");
                                    }
                                }
                                // 新键对象
                                if (runnable != null) {
                                    runnable.run();
                                    // Search pages and the comment page never add to
                                    // listArrayItemID or listHashMapIDS.
                                    if (currentPage.indexOf("search") == -1 && !currentPage.equals("comment")) {
                                        arryArtID = jsonObject.getString("Aid");
                                        if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist")) {
                                            arryItemID = jsonObject.getString("Aid");
                                        } else {
                                            arryItemID = jsonObject.getString("ID");
                                        }
                                        if (isdown) {
                                            if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                                listArrayItemID.add(i, arryItemID);
                                            }
                                            if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                                listHashMapIDS.put(arryItemID, arryArtID);
                                            }
                                        } else {
                                            if (listArrayItemID != null && !listArrayItemID.contains(arryItemID)) {
                                                listArrayItemID.add(arryItemID);
                                            }
                                            if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
                                                listHashMapIDS.put(arryItemID, arryArtID);
                                            }

                                        }
                                    }
                                }

                                //加载列表条目数据
                                if (isdown) {
                                    listItemTempe.add(i, itemContent);
                                } else {
                                    listItemTempe.add(itemContent);
                                }

                            }
                            // Pages other than mylibrary, class, hot and resave stage rows without
                            // saving the response.
                            if (cache != null) {
                                if (currentPage.equals("mylibrary")) {
                                    cache.SaveMyLibraryList(jsonData, cid, isDownData, false,tableName);
                                } else if (currentPage.equals("class") || currentPage.equals("hot") || currentPage.equals("resave")) {
                                    cache.SaveReadroomList(jsonData, cid, isDownData, tableName);
                                }
                            }
                        }else{
                            inflag=0;
                        }
                    }
                    else{
                        inflag=0;
                    }
                }else{
                    // An empty reply on the library pages counts as the end of data: IsFirst
                    // becomes 1.
                    if(currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                        IsFirst=1;
                    }
                    inflag=0;
                }
            }else{
                inflag=-1;
            }
        } catch (Exception ex) {
            inflag=-1;
            ex.printStackTrace();
        }
    }

    /**
     * Slides the bottom bar and its menu button in or out over 300 ms. Showing acts only while the
     * bar is gone: the menu is tagged "1", placed just above the bar with a -5 dip margin, and
     * both slide up from 54 and 50 dip below. Hiding acts only while the bar is visible: the menu
     * is tagged "2" and moved to the parent's bottom, and the bar slides 54 dip down and goes
     * GONE. Either way the menu ends visible.
     */
    public void ShowBottbar(boolean IsShowBottbar) {
        try {
            // New params on each call: 60 by 50 dip, aligned to the parent's right edge.
            RelativeLayout.LayoutParams menuPara = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mcontext, 60), DensityUtil.dip2px(mcontext, 50));

            menuPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (IsShowBottbar) {
                if (layout_rel_bottbar.getVisibility() == View.GONE) {
                    layout_rel_bottbar_menu.setTag("1");
                    menuPara.addRule(RelativeLayout.ABOVE, R.id.layout_rel_bottbar);
                    menuPara.setMargins(0, 0, 0, DensityUtil.dip2px(mcontext, -5));
                    layout_rel_bottbar_menu.setLayoutParams(menuPara);
                    TranslateAnimation botAnim = new TranslateAnimation(0f, 0f, DensityUtil.dip2px(mcontext, 54), 0f);
                    botAnim.setDuration(300);
                    botAnim.setFillAfter(true);
                    layout_rel_bottbar.startAnimation(botAnim);

                    TranslateAnimation botMenuAnim = new TranslateAnimation(0f, 0f, DensityUtil.dip2px(mcontext, 50), 0f);
                    botMenuAnim.setDuration(300);
                    botMenuAnim.setFillAfter(true);
                    layout_rel_bottbar_menu.startAnimation(botMenuAnim);
                    // The close drawable follows the day or night mode.
                    if (IsNightMode.equals("0")) {
                        layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector);
                    } else {
                        layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector_1);
                    }
                    layout_rel_bottbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
                    layout_rel_bottbar_menu.setTag("2");
                    // A hidden menu is only repositioned; a visible one also slides up into its
                    // new place from 50 dip lower.
                    if (layout_rel_bottbar_menu.getVisibility() == View.GONE) {
                        menuPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout_rel_bottbar_menu.setLayoutParams(menuPara);
                    } else {
                        menuPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout_rel_bottbar_menu.setLayoutParams(menuPara);
                        TranslateAnimation botMenuAnim = new TranslateAnimation(0f, 0f, -DensityUtil.dip2px(mcontext, 50), 0f);
                        botMenuAnim.setDuration(300);
                        botMenuAnim.setFillAfter(true);
                        layout_rel_bottbar_menu.startAnimation(botMenuAnim);
                    }

                    TranslateAnimation botAnim = new TranslateAnimation(0f, 0f, 0f, DensityUtil.dip2px(mcontext, 54));
                    botAnim.setDuration(300);
                    botAnim.setFillAfter(false);
                    layout_rel_bottbar.startAnimation(botAnim);
                    layout_rel_bottbar.setVisibility(View.GONE);
                    // Until the "showbottbar" item is stored, hiding the bar also shows the
                    // introduction strip and uses the default menu drawable; once it is stored the
                    // selector drawable is used.
                    if (sh.ReadItem("showbottbar") == null || sh.ReadItem("showbottbar").equals("")) {
                        layout_introducing_bottar.setVisibility(View.VISIBLE);
                        if (IsNightMode.equals("0")) {
                            layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_default);
                        } else {
                            layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_default_1);
                        }
                    }
                    else {
                        if (IsNightMode.equals("0")) {
                            layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector);
                        } else {
                            layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector_1);
                        }
                    }
                }
            }
            layout_rel_bottbar_menu.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置最大值与最小值的ItemID
     * @param newMaxItemID  newMinItemID
     */
    public void setMinMaxItemID(String newMaxItemID, String newMinItemID,Boolean IsForce) {
        // IsForce replaces both bounds and clears SaveDateMax and SaveDateMin. Otherwise "-1"
        // counts as unset and the bounds only widen: with Min "300" and Max "400", new values
        // (450, 350) make Max 450 and keep Min 300. Values are compared as longs, so a non-numeric
        // id throws NumberFormatException to the caller.
        if(IsForce){
            MinItemID = newMinItemID;
            MaxItemID = newMaxItemID;
            SaveDateMax = "-1";
            SaveDateMin = "-1";
        }else {
            if(MinItemID.equals("-1")) {
                MinItemID = newMinItemID;
            }
            else {
                if(Long.parseLong(newMinItemID) < Long.parseLong(MinItemID)) {
                    MinItemID = newMinItemID;
                }
            }
            if(MaxItemID.equals("-1")) {
                MaxItemID = newMaxItemID;
            }
            else {
                if(Long.parseLong(newMaxItemID) > Long.parseLong(MaxItemID)) {
                    MaxItemID = newMaxItemID;
                }
            }

        }


    }


    //同步重新初始化时清空列表
    public Handler handlerSyncRefreshInit = new Handler() {
        // Code 1 ends any pull gesture and empties the visible list before a sync-triggered reload
        // refills it; other codes are ignored.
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


    //刷新我的图书馆
    public Handler handlerSyncRefreshList = new Handler() {
        // Sync callbacks on the main thread: 1 reloads the list through initData on a new thread
        // with SysncInit set, 2 ends the pull gesture, and 3 calls SyncMyLibrary again after a
        // stop request.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        SysncInit = true;
                        new Thread(new Runnable() {
                            public void run() {
                                Log.i("initData", "12345");
                                initData();
                                Log.i("initData", "5678");
                            }
                        }).start();
                        // Cleared right after the reload thread starts, so the next sync asks for
                        // a reload only if it again finds new rows.
                        SyncListRefreshData = false;
                        break;
                    case 2:
                        mPullRefreshListView.onRefreshComplete();
                        break;
                    case 3:
                        SyncMyLibrary();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //离线阅读分类列表加载完成后刷新界面
    public Handler handlerOffLine = new Handler() {

        // Publishes initOffLineInfo's result; every code hides the loading text and clears
        // isloadingData and loadThread.
        public void handleMessage(Message msg) {
            txt_loading.setVisibility(View.GONE);
            switch (msg.what) {
                    case 1:
                        // Each load reads the whole class list, so it replaces the rows; a
                        // refresh that overlaps the first load would otherwise add them twice.
                        listItem.clear();
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            listItem.add(listItemTempe.get(i));
                        }
                        // The offline footer is added once, before the adapter is set.
                        if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                            if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                                if (list.getFooterViewsCount() == 0) {
                                    list.addFooterView(offlineClassFooterView);
                                }
                                list.setAdapter(listItemAdapter);
                            }
                            list.setAdapter(listItemAdapter);
                        }
                        layout_rel_info.setVisibility(View.GONE);
                        img_arrowhead.setImageBitmap(null);
                        isloadingData = false;
                        loadThread = null;
                        break;

                    // No classes: shows the info layout with the scroll arrow image.
                    case 2:
                        layout_rel_info.setVisibility(View.VISIBLE);
                        img_arrowhead.setImageResource(R.drawable.scroll_arrowhead);
                        isloadingData = false;
                        loadThread = null;
                        break;

                    default:
                        isloadingData = false;
                        loadThread = null;
                        break;
                }

        }

    };

    //搜索后刷新界面
    private Handler handlersearch = new Handler() {
        // Results of Search (1 rows, 2 none, 3 failure) and LoadKeyWord (4 history, 5 none). Every
        // branch clears isloadingData and loadThread, after the inputs disabled by Search are
        // enabled again.
        public void handleMessage(Message msg) {
            txt_loading.setVisibility(View.GONE);
            btn_SearchArt.setEnabled(true);
            txt_searchword.setEnabled(true);
            switch (msg.what) {
                case 1:
                    // Rows are inserted at the front in order when isDownData is set and appended
                    // otherwise.
                    for (int i = 0; i < listItemTempe.size(); i++) {
                        if(isDownData) {
                            listItem.add(i,listItemTempe.get(i));
                        }else{
                            listItem.add(listItemTempe.get(i));
                        }
                    }
                    if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                        if (list.getFooterViewsCount() == 0) {
                            list.addFooterView(footerView);
                        }
                        list.setAdapter(listItemAdapter);
                    }
                    list.setItemsCanFocus(false);
                    loadThread = null;
                    isloadingData = false;
        			if(layout_rel_bottbar_menu!=null)
        			{
        				ShowBottbar(true);
        			}
                    break;
                case 2:
                    txt_nothing.setVisibility(View.VISIBLE);
                    // A negative top padding equal to the footer's height collapses it as well as
                    // hiding it.
                    footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
                    footerView.setVisibility(View.GONE);
                    isloadingData = false;
                    loadThread = null;
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    ShowTiShi("网络连接超时",3000,true);
                    isloadingData = false;
                    footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
                    footerView.setVisibility(View.GONE);
                    loadThread = null;
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // History replaces the list, and the normal footer gives way to
                    // searchFooterView.
                    listItem.clear();
                    for (int i = 0; i < listItemTempe.size(); i++) {
                        if(isDownData) {
                            listItem.add(i,listItemTempe.get(i));
                        }else{
                            listItem.add(listItemTempe.get(i));
                        }
                    }
                    if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                        list.removeFooterView(footerView);
                        if (list.getFooterViewsCount() == 0) {
                            list.addFooterView(searchFooterView);
                        }
                        list.setAdapter(listItemAdapter);
                    }

                    list.setItemsCanFocus(false);
                    if (runnableControlHandle != null) {
                        runnableControlHandle.run();
                    }
                    txt_History.setVisibility(View.VISIBLE);
                    loadThread = null;
                    isloadingData = false;
        			if(layout_rel_bottbar_menu!=null)
        			{
        				ShowBottbar(true);
        			}
                    break;
                // No history: both footers and the history label are removed.
                case 5:
                    txt_History.setVisibility(View.GONE);
                    list.removeFooterView(searchFooterView);
                    list.removeFooterView(footerView);
                    isloadingData = false;
                    loadThread = null;
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    loadThread = null;
                    isloadingData = false;
                    break;
            }

        }

    };
    //初始化后刷新列表
    public Handler handler = new Handler() {
        // Main result handler for the first-load methods: 1 merges the batch, 2 is an empty
        // result, 3 a failure, 4 an empty result without the error message, and any other code (0
        // or 10) shows the retry control.
        public void handleMessage(Message msg) {
			txt_loading.setVisibility(View.GONE);
            switch (msg.what)
            {
                case 1:
                    // On a replacing batch the old rows are cleared first; then newer rows are
                    // inserted at the front in order and older ones appended.
                    if (isDownData && IsClearOldList) {
                        listItem.clear();
                        IsClearOldList =false;
                    }
                    for (int i = 0; i < listItemTempe.size(); i++) {
                        if(isDownData) {
                            listItem.add(i,listItemTempe.get(i));
                        }
                        else {
                            listItem.add(listItemTempe.get(i));
                        }
                    }
                    if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                        if (list.getFooterViewsCount() == 0) {
                            list.addFooterView(footerView);
                        }
                        if ((currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist"))){
                            Log.i("list.getHeaderViewsCount()",list.getHeaderViewsCount()+"");
                            // The header is added only while the list has fewer than two header
                            // views, so repeated results do not stack headers.
                            if(list.getHeaderViewsCount() < 2) {
                                list.addHeaderView(headerView,null,false);
                                list.setHeaderDividersEnabled(true);
                                Log.i("list.getHeaderViewsCount()",list.getHeaderViewsCount()+"");

                            }
                        }
                        if (list.getAdapter() == null) {
                            list.setAdapter(listItemAdapter);
                        }else{
                            listItemAdapter.notifyDataSetChanged();
                        }
                        // The load-more footer shows only when the list holds at least one page:
                        // with dnPage "20", 12 rows hide it and 20 show it.
                        if(listItem.size()<Integer.parseInt(dnPage))
                        {
                            footerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        txt_refresh.setVisibility(View.GONE);
                    } else {
                        txt_refresh.setVisibility(View.VISIBLE);
                    }

                    // Only the library pages can end paging here, from IsFirst equal to 1.
                    if ((currentPage.equals("mylibrary") || currentPage.equals("hslibrary"))) {
                        if(IsFirst==1) {
                            isLastData = true;
                        }
                        else {
                            isLastData = false;
                        }
                    }  else {
                        isLastData = false;
                    }
                    list.setItemsCanFocus(false);
                    isloadingData = false;
                    loadThread = null;
                    // After a normal first load the next step depends on the page: mylibrary,
                    // unless this is a sync reload or MylibrarySwitchData is set, starts
                    // CheckClientUserOpLog on a new thread and then the sync; other pages, unless
                    // the first row's offline status is 1 or the page is comment, offlineart or
                    // folderlist, call RefreshData(true) to fetch newer rows from the server.
                    if(!isArtIsReadRefresh) {
                        if(currentPage.equals("mylibrary")){
                            if(SysncInit == false && MylibrarySwitchData==false) {
								new Thread(new Runnable() {
									public void run() {
										UploadArticleUtil uploadUtil = new UploadArticleUtil(ListActivityBase.this);
										uploadUtil.CheckClientUserOpLog();
									}
								}).start();
                                SyncMyLibrary();
                            }
                        }else {
                            if (FirstDataOffLineStatus != 1
                                    && !currentPage.equals("comment")
                                    && !currentPage.equals("offlineart")
                                    && !currentPage.equals("folderlist")) {
                                RefreshData(true);
                            }
                        }
                    }else {

                        // A read-state refresh only restores the earlier scroll position.
                        list.setSelectionFromTop(scrolledX, scrolledY);
                    }
                    isArtIsReadRefresh = false;
                    SysncInit = false;
                    if(currentPage.equals("mylibrary")) {
                        if(runnableShowTips != null) {
                            runnableShowTips.run();
                        }
                        img_nomylibrary.setVisibility(View.GONE);
                    }
                    if(layout_rel_bottbar_menu!=null)
					{
						ShowBottbar(true);
					}
                    break;

                // Empty result: the footer and, on library and folder pages, the header are still
                // attached so the list is ready for a later load.
                case 2:
                    if (list.getFooterViewsCount() == 0) {
                        list.addFooterView(footerView);
                    }
                    if ((currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist"))){
                        if(list.getHeaderViewsCount() < 2) {
                            list.addHeaderView(headerView, null, false);
                            list.setHeaderDividersEnabled(true);
                        }
                    }
                    if (list.getAdapter() == null) {
                        Log.i("list","listlistlist======添加");
                        list.setAdapter(listItemAdapter);
                    }
                    footerView.setVisibility(View.GONE);
                    isloadingData = false;
                    isLastData=false;
                    isArtIsReadRefresh = false;
                    loadThread = null;
                    if(runnableControlHandle!=null)
                    {
                        runnableControlHandle.run();
                    }
                    // comment and mylibrary stay silent on an empty first load and folderlist
                    // shows nothing either; other pages show the timeout message and the retry
                    // control.
                    if(currentPage.equals("comment") || currentPage.equals("mylibrary")) {
                        txt_refresh.setVisibility(View.GONE);
                    }else if(!currentPage.equals("folderlist")){
                        ShowTiShi("网络连接超时",3000,true);
                        txt_refresh.setVisibility(View.VISIBLE);
                    }
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    break;

                // Failure: shows the timeout message and runs runnableControlHandle without hiding
                // or showing the retry control.
                case 3:
                    ShowTiShi("网络连接超时",3000,true);
                    footerView.setVisibility(View.GONE);
                    isloadingData = false;
                    isLastData=false;
                    isArtIsReadRefresh = false;
                    loadThread = null;
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    runnableControlHandle.run();
                    break;

                // Empty result without a connection for userID "0": the same setup as code 2 but
                // with no message and the retry control hidden.
                case 4:
                    if ((currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist"))){
                        if(list.getHeaderViewsCount() < 2) {
                            list.addHeaderView(headerView, null, false);
                            list.setHeaderDividersEnabled(true);
                        }
                    }
                    if (list.getAdapter() == null) {
                        Log.i("list","listlistlist======添加");
                        list.setAdapter(listItemAdapter);
                    }
                    footerView.setVisibility(View.GONE);
                    isloadingData = false;
                    isLastData=false;
                    isArtIsReadRefresh = false;
                    loadThread = null;
                    if(runnableControlHandle!=null)
                    {
                        runnableControlHandle.run();
                    }
                    txt_refresh.setVisibility(View.GONE);
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    txt_refresh.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                    isloadingData = false;
                    isLastData=false;
                    isArtIsReadRefresh = false;
                    loadThread = null;
                    if(layout_rel_bottbar != null) {
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                    }
                    break;

            }

        }

    };
    
  
 
    
    //刷新列表
    public Handler handlerrefresh = new Handler() {
        // Publishes RefreshData's result: 1 merges and notifies the adapter, 2 does nothing more,
        // and 3 shows a failure message and shows the retry control only when the list is still
        // empty. Each code clears isRefreshingData and loadThread.
        public void handleMessage(Message msg) {
            txt_loading.setVisibility(View.GONE);
            switch (msg.what)
            {
                case 1:
                    if (isDownData && IsClearOldList) {
                        listItem.clear();
                        IsClearOldList =false;
                    }
                    for (int i = 0; i < listItemTempe.size(); i++) {
                            if(isDownData) {
                                listItem.add(i,listItemTempe.get(i));
                            }
                            else {
                                listItem.add(listItemTempe.get(i));
                            }
                    }
                    listItemAdapter.notifyDataSetChanged();
                    isRefreshingData = false;
                    loadThread = null;
                    break;

                case 2:
                    isRefreshingData = false;
                    loadThread = null;
                    break;

                case 3:
                    ShowTiShi("网络连接失败,请稍后",3000,true);
                    if(listItem.size()==0)
                    {
                        txt_refresh.setVisibility(View.VISIBLE);
                    }else {
                        txt_refresh.setVisibility(View.GONE);
                    }
                    isRefreshingData = false;
                    loadThread = null;
                    break;
                default:
                    isRefreshingData = false;
                    loadThread = null;
                    break;
            }
        }
    };
    
    
    //刷新底部列表
    public Handler handlerload = new Handler() {
        // Result handler for incremental loads (older rows, pull-down, edits, offline pages): 1
        // and 5 merge the batch, 2 and 4 end without rows, 3 reports failure. For older-row loads
        // the open Article screen first gets code 3, and on success code 1 with listArrayItemID
        // and code 2 with listHashMapIDS.
        public void handleMessage(Message msg) {
            txt_loading.setVisibility(View.GONE);
			uploadLastData = false;
			Article currAart = null;
            if(!isDownData) {
                currAart = Article.getCurrArticleInstance();
                if (currAart != null) {
                    currAart.handlerList.sendEmptyMessage(3);
                }
            }
            switch (msg.what)
            {
                case 1:
					if(!isDownData) {
						Message msgArt1 = new Message();
						Message msgArt2 = new Message();
						if (currAart != null) {
							msgArt1.what = 1;
							msgArt1.obj = listArrayItemID;
							currAart.handlerList.sendMessage(msgArt1);
                            msgArt2.what = 2;
                            msgArt2.obj = listHashMapIDS;
							currAart.handlerList.sendMessage(msgArt2);
						}
					}

                    if (isDownData && IsClearOldList) {
                        listItem.clear();
                        IsClearOldList =false;
                    }
                    // In edit mode rows already shown whose Aid is in arrDeleteArtID are marked
                    // checked; this runs before the new batch is merged, and each row is cast to
                    // MyLibraryListContentInfo.
                    if(arrDeleteArtID.size()>0 && IsEditState) {
                        for (int i = 0; i < arrDeleteArtID.size(); i++) {
                            for(int j = 0; j< listItem.size(); j++) {
                                MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);
                                if(mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(i))) {
                                    mycontent.SetCheckFlag("1");
                                }
                            }
                        }
                    }
                    for (int i = 0; i < listItemTempe.size(); i++) {
                        if(isDownData) {
                            listItem.add(i,listItemTempe.get(i));
                        }
                        else {
                            listItem.add(listItemTempe.get(i));
                        }
                    }
                    // A batch shorter than dnPage hides the footer: with dnPage "20", 8 older rows
                    // hide it.
                    if(listItemTempe.size()<Integer.parseInt(dnPage)){
                        footerView.setVisibility(View.GONE);
                        isLastData=false;
                    }
                    else {
                        isLastData=false;
                    }
                    // On library and folder pages IsFirst decides isLastData, overriding the
                    // assignment above.
                    if((currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist"))) {
                        if(IsFirst==1) {
                            isLastData = true;
                        }
                        else {
                            isLastData = false;
                        }
                        if(currentPage.equals("mylibrary") || currentPage.equals("folderlist")) {
                            if(isDownData) {
                                // After a pull-down on mylibrary or folderlist the selection moves
                                // to position 2 and the tips hook runs.
                                list.setSelection(2);
                                if (runnableShowTips != null) {
                                    runnableShowTips.run();
                                }
                            }
                            img_nomylibrary.setVisibility(View.GONE);
                        }
                    }
                    if (listItemAdapter != null && listItemAdapter.getCount() > 0) {
                        if (list.getFooterViewsCount() == 0) {
                            list.addFooterView(footerView);
                        }
                        if ((currentPage.equals("mylibrary") || currentPage.equals("hslibrary") || currentPage.equals("folderlist"))){
                            Log.i("list.getHeaderViewsCount()",list.getHeaderViewsCount()+"");
                            if(list.getHeaderViewsCount() < 2 ) {
                                list.addHeaderView(headerView,null,false);
                                list.setHeaderDividersEnabled(true);
                                Log.i("list.getHeaderViewsCount()",list.getHeaderViewsCount()+"");
                            }
                        }
                        if (list.getAdapter() == null) {
                            Log.i("list","listlistlist======添加");
                            list.setAdapter(listItemAdapter);
                        }else{
                            Log.i("list","listlistlist======更新");
                            listItemAdapter.notifyDataSetChanged();
                        }
                    }
                    // The adapter is notified again after the header and footer checks, so the
                    // merge shows even when the adapter was already set.
                    listItemAdapter.notifyDataSetChanged();
                    isloadingData = false;
                    loadThread = null;
					uploadLastData = true;
                    break;

                // No rows: search pages collapse the footer and offlineart hides it.
                case 2:
                    if(currentPage.equals("searchart") || currentPage.equals("search")) {
                        footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
                        footerView.setVisibility(View.GONE);
                    }
                    if(currentPage.equals("offlineart")){
                        footerView.setVisibility(View.GONE);
                    }

					uploadLastData = false;
					isLastData=false;
                    isloadingData = false;
                    loadThread = null;
                    break;

                case 3:
                    ShowTiShi("网络连接失败",3000,true);
					uploadLastData = false;
                    footerView.setVisibility(View.GONE);
                    isLastData=false;
                    isloadingData = false;
                    loadThread = null;
                    break;

                // No more rows: the library pages turn IsFirst 1 into isLastData, and the footer
                // is hidden on the last page and on comment, folderlist and mylibrary.
                case 4:
					uploadLastData = false;
                    isLastData=false;
                    if (currentPage.equals("mylibrary") || currentPage.equals("hslibrary")) {
                        if(IsFirst==1) {
                            isLastData = true;
                        }
                        else {
                            isLastData = false;
                        }
                    }
                    if (isLastData || currentPage.equals("comment") || currentPage.equals("folderlist") || currentPage.equals("mylibrary")) {
                        footerView.setVisibility(View.GONE);
                    }
                    if(currentPage.equals("searchart") || currentPage.equals("search")) {
                        footerView.setPadding(0, footerView.getHeight() * -1, 0, 0);
                        footerView.setVisibility(View.GONE);
                    }
                    isloadingData = false;
                    loadThread = null;

                    break;
				// Merges like code 1 but without footer, header or Article work; the adapter is
				// notified only when the batch has rows.
				case 5:
					if (isDownData && IsClearOldList) {
						listItem.clear();
						IsClearOldList =false;
					}
					for (int i = 0; i < listItemTempe.size(); i++) {
						if(isDownData) {
							listItem.add(i,listItemTempe.get(i));
						}
						else {
							listItem.add(listItemTempe.get(i));
						}
					}
					if(listItemTempe.size()>0) {
						listItemAdapter.notifyDataSetChanged();
					}
					isLastData = false;
					isloadingData = false;
					loadThread = null;
					uploadLastData = true;
					break;
                default:
                    isLastData=false;
                    isloadingData = false;
                    loadThread = null;
					uploadLastData = false;
                    break;
            }

        }

    };

    /**
     * Code 1 refreshes the search list when it is shown again: it reapplies screen brightness and
     * night mode from the stored item, updates each row's mode, and for article searches removes
     * the row whose ID matches msg.obj (unless "-1") and applies edited titles from
     * EditArticleTit, then restores the scroll position.
     */
    public Handler handlerSearchArt = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        setScreenBrightness();
                        String IsNightModeTemp = sh.ReadItem("IsNightMode");
                        if(!IsNightModeTemp.equals(IsNightMode)) {
                            IsNightMode = IsNightModeTemp;
                            changIsNightMode();
                        }
                        // Member search rows are all cast to UserInfoContentInfo; article and
                        // own-item rows to SearchArtContentInfo.
                        if (!searchType.equals("0") && !searchType.equals("1")) {
                            for (int i = 0; i < listItem.size(); i++) {
                                UserInfoContentInfo userContent = (UserInfoContentInfo) listItem.get(i);
                                userContent.setIsNightMode(IsNightMode);
                            }
                        } else {
                            String searchArtID = msg.obj.toString().trim();
                            for (int i = 0; i < listItem.size(); i++) {
                                SearchArtContentInfo searchContent = (SearchArtContentInfo) listItem.get(i);
                                searchContent.setIsNightMode(IsNightMode);
                                if(!searchArtID.equals("-1")) {
                                    if(Integer.toString(searchContent.getID()).equals(searchArtID))
                                    {
                                        // Stepping i back keeps the next row from being skipped
                                        // after a removal: removing index 3 moves the former index
                                        // 4 to 3.
                                        listItem.remove(i);
                                        i--;
                                    }
                                }
                                if(EditArticleTit.containsKey(Integer.toString(searchContent.getID()))) {
                                    searchContent.setTit(EditArticleTit.get(Integer.toString(searchContent.getID())));
                                }
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        list.setSelectionFromTop(scrolledX, scrolledY);
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Code 1 reapplies brightness and night mode, runs runnabaleIsRead, refreshes the list at the
     * saved position and then clears arrayIsread and arrayDelete, so the hook must use them before
     * this clear.
     */
    public Handler handlerRefreshIsReadStatus = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        setScreenBrightness();
                        String IsNightModeTemp = sh.ReadItem("IsNightMode");
                        if(!IsNightModeTemp.equals(IsNightMode)) {
                            IsNightMode = IsNightModeTemp;
                            changIsNightMode();
                        }

                        if(runnabaleIsRead !=null) {
                            runnabaleIsRead.run();
                        }
                        listItemAdapter.notifyDataSetChanged();
                        list.setSelectionFromTop(scrolledX, scrolledY);
                        arrayIsread.clear();
                        arrayDelete.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Linear search of listItem for the first MyLibraryListContentInfo whose Aid matches; rows of
     * other types are skipped and null means no match.
     */
    private MyLibraryListContentInfo findMyLibraryItem(int aid) {
        for (int i = 0; i < listItem.size(); i++) {
            Object item = listItem.get(i);
            if (item instanceof MyLibraryListContentInfo && ((MyLibraryListContentInfo) item).getAid() == aid) {
                return (MyLibraryListContentInfo) item;
            }
        }
        return null;
    }

    /**
     * Code 1 moves a row from an old article id to a new one; code 2 only hides the upload icon of
     * the row with the old id.
     */
    public Handler handlerRefreshUpdatetArt = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
						// arg1 is the old article id and arg2 the new one. The row in listItem
						// is found by its Aid, not by its position in listArrayItemID.
						String oldArtID = Integer.toString(msg.arg1);
						String newArtID = Integer.toString(msg.arg2);
						if(listArrayItemID!=null && listArrayItemID.contains(oldArtID)) {
                            Log.i("listArrayItemID", "handlerRefreshUpdatetArt:"+listArrayItemID.toString());
                            // The loaders add an id only when it is absent, so removing the old id
                            // and inserting the new one at the same index keeps the order: [130,
                            // 123, 120] with 123 changed to 456 becomes [130, 456, 120].
                            int postion = listArrayItemID.indexOf(oldArtID);
                            MyLibraryListContentInfo myinfo = findMyLibraryItem(Integer.parseInt(oldArtID));
                            if(myinfo!=null) {
                                if(myinfo.getAid() == Integer.parseInt(oldArtID)) {
                                    myinfo.SetAID(Integer.parseInt(newArtID));
                                    Log.i("handlerRefreshUpdatetArt","newArtID:"+newArtID);
                                    myinfo.SetIsShowUploadImg(false);
                                }
                                listItemAdapter.notifyDataSetChanged();
                            }
							// MaxItemID takes the new id directly, without the comparison
							// setMinMaxItemID makes.
							MaxItemID = newArtID;
                            listArrayItemID.remove(oldArtID);
                            listArrayItemID.add(postion, newArtID);
                            Log.i("listArrayItemID", listArrayItemID.toString());
                        }
						if (listHashMapIDS != null && listHashMapIDS.containsKey(Integer.toString(msg.arg1))) {
                            Log.i("listArrayItemIDlistHashMapIDS", "handlerRefreshUpdatetArt:"+listHashMapIDS.toString());
                            listHashMapIDS.remove(oldArtID);
                            // After the change the map entry pairs the new id with itself.
                            listHashMapIDS.put(newArtID, newArtID);
                            Log.i("listHashMapIDS",listHashMapIDS.toString());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        String oldArtID = Integer.toString(msg.arg1);
                        String newArtID = Integer.toString(msg.arg2);
                        if(listArrayItemID!=null && listArrayItemID.contains(oldArtID)) {
                            Log.i("listArrayItemID", "handlerRefreshUpdatetArt:"+listArrayItemID.toString());
                            int postion = listArrayItemID.indexOf(oldArtID);
                            MyLibraryListContentInfo myinfo = findMyLibraryItem(Integer.parseInt(oldArtID));
                            if(myinfo!=null) {
                                if(myinfo.getAid() == Integer.parseInt(oldArtID)) {
                                    myinfo.SetIsShowUploadImg(false);
                                }
                                listItemAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //下拉刷新时后台加载最新数据
    public class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            Message msg = new Message();
            boolean isStarted = false;
            try {
                // Pull-down refresh. If a refresh or load is already running, no request is made
                // and no result is sent. Category "-100" reads only the cache above
                // DownLoadDateMax.
                if (!isRefreshingData && !isloadingData) {
                    isloadingData = true;
                    isStarted = true;
                    if (CategoryID != null && CategoryID.equals("-100")) {
                        if (cache != null && GetCacheData(DownLoadDateMax, dnPage, true)) {
                            msg.what = 1;
                        } else {
                            msg.what = 4;
                        }
                    } else if (GetConnection2()) {
                        // inflag 1, 0 and -1 become 1, 2 and 3 for handlerload, which merges, ends
                        // quietly, or shows the failure message.
                        String data = GetDataString(downloadURL);
                        if (currentPage.equals("folderlist")) {
                            siteFolderParseJson(data, true);
                        } else {
                            siteParseJson(data, true);
                        }
                        if (inflag == 1) {
                            msg.what = 1;
                        } else if (inflag == 0) {
                            msg.what = 2;
                        } else {
                            msg.what = 3;
                        }
                    } else {
                        msg.what = 3;
                    }
                }
                // Waits 500 ms on every call, even when no load started, before any result is
                // sent.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Only a started load sends a result, since only then was isloadingData set here
                // for handlerload to clear.
                if (isStarted) {
                    handlerload.sendMessage(msg);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after doInBackground and ends the pull gesture whether or
            // not a load ran.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
