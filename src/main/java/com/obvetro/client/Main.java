/*
 * Runs the home screen: a strip of category tabs above a ViewPager with one page per category, a
 * slide-in menu that lists the same categories and has an edit mode, and a bottom tab bar that can
 * be collapsed. In onCreate a worker thread walks CommClass.classData and builds each tab. It asks
 * initUIHandler on the main thread to inflate each page, and it keeps a util for each page in two
 * static maps keyed by class id. Handler message 2 then installs the pager adapter, and message 1
 * loads one category; page swipes, tab taps and menu picks all end in message 1. A separate thread
 * checks the server for an app update, SetRefreshTimer can start a polling Timer, and ClosePage
 * shuts down the timer, the utils and the activity.
 */
package com.obvetro.client;

import com.obvetro.client.activity.Search;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.ClassArtContentInfo;
import com.obvetro.util.ClassArtListAdapter;
import com.obvetro.util.ClassIcoContentInfo;
import com.obvetro.util.ClassIcoListAdapter;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.Doc360ServiceOffLineDownLoad;
import com.obvetro.util.DragListView;
import com.obvetro.util.HotListAdapter;
import com.obvetro.util.HotListContentInfo;
import com.obvetro.client.widget.MainViewPager;
import com.obvetro.util.MainViewPagerListClassUtil;
import com.obvetro.util.MainViewPagerScrollPicUtil;
import com.obvetro.client.adapter.MyPagerAdapter;
import com.obvetro.util.OffLineUtility;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.util.ResaveArtListAdapter;
import com.obvetro.util.ResaverArtListContentInfo;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.client.util.UpdateManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//新版主页
public class Main extends ActivityBase implements Animation.AnimationListener   {

    /**
     * The menu slide animation in progress; it is replaced each time the menu opens or closes, and
     * this activity is its listener.
     */
    Animation anim;
    /**
     * Set in onCreate and cleared in ClosePage, so getCurrInstance returns the live home screen,
     * or null once it has been closed.
     */
    static Main currMain = null;

    ImageButton btn_return;
    Button btn_ClassEdit;
    Button btn_classEdit_Ok;
    ImageButton btn_Search;
    ImageButton btn_Menu;
    ImageButton btn_Main;
    ImageButton btn_SearchTap;
    ImageButton btn_More;
    ImageButton btn_Library;
    ImageButton btn_Offline;

    TextView txt_Offline;

    ImageView imageoledirect;

    HorizontalScrollView hor_scrollView;

    View menu;
    DragListView listViewClassIco;

    LinearLayout layout_rel_scroll_btn;

    FrameLayout layout_frame;


    RelativeLayout layout_rel_srcoll_change;
    ImageView image_scroll_left;
    ImageView image_scroll_right;
    ImageView img_scroll_arrowhead;
    TextView txt_scroll_head;
    public RelativeLayout layout_rell_scrooll_show;
    RelativeLayout layout_rel_class_list;
    RelativeLayout layout_rel_class_tit;


    ImageView image_left;
    ImageView image_right;

    RelativeLayout layout_rel_class_tit_shadow;
    RelativeLayout layout_rel_bg_line_shadow;
    RelativeLayout layout_rel_head_shadow;
    RelativeLayout layout_rel_offline_linetedit;
    RelativeLayout layout_rel_offline_linetop;
    RelativeLayout layout_rel_offline_linebot;
    RelativeLayout layout_rel_offline_edit;
    RelativeLayout layout_introducing_txt;
    RelativeLayout layout_rel_btn_classEdit;
    RelativeLayout layout_rel_imagebtn_Search;
    RelativeLayout layout_rel_btn_Menu;
    RelativeLayout layout_rel_offline;
    RelativeLayout layout_rel_bottbar;
    public RelativeLayout layout_rel_bottbar_menu;
    RelativeLayout layout_introducing_bottar;
    RelativeLayout layout_introduce_bottar_txt;
    RelativeLayout layout_rel_head;
    public RelativeLayout layout_introducing_menu;
    RelativeLayout layout_introducing_editclass;
    RelativeLayout layout_introducing_editclass_txt;

    ImageView introduce_arrow_editclass;
    ImageView introduce_del_class;
    ImageView introduce_arrow_class;
    ImageView introduce_del_bottar;
    ImageView introduce_arrow_bottar;

    RelativeLayout relativelayout_tabbottom_setting;
    RelativeLayout relativelayout_tabbottom_otherart;
    RelativeLayout relativelayout_tabbottom_myart;
    RelativeLayout relativelayout_tabbottom_search;

    TextView textview_search;
    TextView textview_setting;
    RelativeLayout relativelayout_officialRedNod;
    TextView textview_otherart;
    TextView textview_myart;

    public String currSelectClassID;

    /**
     * True while the menu's category list is in edit mode; EditClassIco copies it into
     * listViewClassIco and into every ClassIcoContentInfo.
     */
    boolean ClassIcoEditStatus = false;
    BaseAdapter listItemIcoAdapter;
    /**
     * Holds one ClassIcoContentInfo per category, in classData order; the init worker thread fills
     * it and the slide-in menu's adapter shows it.
     */
    ArrayList listItemIco = null;
    /**
     * Static maps keyed by class id: ids 19, 20 and 21 go into mainPicUtilMap, all other ids into
     * mainClassUtilMap. Each map is created only when it is null, so it outlives a single
     * activity; initViews and ClosePage empty it.
     */
    public static HashMap<String, MainViewPagerScrollPicUtil> mainPicUtilMap = null;
    public static HashMap<String, MainViewPagerListClassUtil> mainClassUtilMap = null;

    /**
     * When this is true, ViewGoneMenu calls updateViews when the menu closes, and updateViews sets
     * it back to false.
     */
    public boolean isChangeClassData = false;  //判断主页分类是否已修改过
    /**
     * Set when a tab tap or a menu pick moves the pager rather than a swipe. onPageSelected marks
     * the swipe hint as seen only when this is false, and CheckMainScroollShow reads it and clears
     * it.
     */
    public boolean isSwitchClassData = false;
    TextView edit_tit;

    /**
     * Blocks a new menu animation while one is running; it is set when an animation starts and
     * cleared in onAnimationEnd or on failure.
     */
    boolean animStatus = false;
    MainViewPager viewPager;
    /**
     * Holds the page views in pager order. MyPagerAdapter is built over this same list, so
     * updateViews reorders it in place and then calls notifyDataSetChanged.
     */
    ArrayList<View> pagesArrayList = new ArrayList<View>();
    MyPagerAdapter pagerAdapter;

    /**
     * Holds the tab TextViews in tab order; changIsNightModeMainView recolours them when the theme
     * changes.
     */
    ArrayList<TextView> tabViewList = new ArrayList<TextView>();
    /**
     * selectTabTextView is the highlighted tab, and selectRefreshdata is the new-item badge that
     * onPageSelected hides when the page changes.
     */
    TextView selectTabTextView = null;
    TextView selectRefreshdata = null;
    /**
     * handlerSerOffLine shows the offline-finished tip only while this string is non-empty.
     */
    String offLineStr = "";

    /**
     * Stays -1 until the update thread parses the server's version; mUpdateHandler compares it
     * with the version the user chose to skip.
     */
    int currentUpdateSvrVersion = -1;
    OffLineUtility offlineUtil = null;
    UpdateManager umanager;
    String systemTime;
    String uUrl;
    String uTitle;
    String uMsg;
    /**
     * The message code that mUpdateHandler handles.
     */
    private static final int AlertUpdate = 1;
    /**
     * Maps a class id to its page index. initViews and updateViews rebuild it, and
     * handlerSetViewPageCurrentItem uses it to turn a class id into a pager position.
     */
    HashMap<String, Integer> hashMapViewPagerClassID = null;

    /**
     * The header view of the menu's category list, which holds the edit button and the offline
     * row. It is inflated once in onCreate and re-attached by handler message 2.
     */
    View icoheaderView;

    /**
     * A handshake flag between the init worker and initUIHandler: the main thread sets it after
     * assigning `view`, and the worker waits for it and then clears it before asking for the next
     * page.
     */
    private boolean createView = false;

    /**
     * Set at the end of handler message 2. Until then, tab taps in the first tab set and the menu
     * button do nothing.
     */
    private boolean initFinished = false;

    /**
     * Created by SetRefreshTimer and cancelled either by SetRefreshTimer itself or by ClosePage;
     * only one timer is kept at a time.
     */
    public Timer refreshTimer=null;
    /**
     * One TimerTask instance holds the work for every timer SetRefreshTimer creates; each timer
     * runs it through its own wrapper task. It runs on the Timer thread and only asks the current
     * class's util to count new items.
     */
    private TimerTask refreshTask = new TimerTask() {
        public void run() {

            try
            {

                // Class ids 19, 20 and 21 are picture-scroll pages and live in mainPicUtilMap,
                // while every other id is a list page. This method runs on the Timer thread and
                // reads the currSelectClassID that the main thread last set.
                if(currSelectClassID.equals("19") || currSelectClassID.equals("20")|| currSelectClassID.equals("21") )
                {
                    MainViewPagerScrollPicUtil util = mainPicUtilMap
                            .get(currSelectClassID);
                    if (util != null) {
                        util.GetRefreshDataCount();
                    }
                }
                else
                {
                    MainViewPagerListClassUtil util = mainClassUtilMap
                            .get(currSelectClassID);
                    if (util != null) {
                        util.GetRefreshDataCount();
                    }

                }


            }
            catch (Exception ex)
            {
                // A failure only prints, so the timer keeps firing every period.
                ex.printStackTrace();
            }

        }
    };

    /**
     * Does view work on the main thread for the init worker. Message 1 adds a finished tab
     * container to the strip, and messages 2 and 3 inflate a picture page or a list page into the
     * shared `view` field.
     */
    private Handler initUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            try
            {
                switch (msg.what) {
                    case 1:
                        // msg.obj is the RelativeLayout that holds one tab and its badge.
                        layout_rel_scroll_btn.addView((View) msg.obj);
                        break;
                    case 2:

                        // Both cases choose the day layout when IsNightMode is "0" and the night
                        // layout for any other value.
                        if (IsNightMode.equals("0")) {
                            view = layoutInflater.inflate(R.layout.mainpicscroll, null);
                        } else {
                            view = layoutInflater.inflate(
                                    R.layout.mainpicscroll_1, null);
                        }
                        // createView is set only after `view` is assigned, so the waiting worker
                        // reads the new page.
                        createView = true;
                        break;
                    case 3:

                        if (IsNightMode.equals("0")) {
                            view = layoutInflater.inflate(R.layout.mainclasslist, null);
                        } else {
                            view = layoutInflater.inflate(
                                    R.layout.mainclasslist_1, null);
                        }
                        createView = true;
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // createView is also set on failure, so the worker is released and does not wait
                // forever.
                createView = true;
            }

        }
    };

    /**
     * Moves the pager to a category picked in the menu; msg.obj carries the class id.
     */
    private Handler handlerSetViewPageCurrentItem = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        isSwitchClassData = true;
                        // This unboxes the mapped index. An id that is not in the map throws a
                        // NullPointerException here, which the catch below prints, and the pager
                        // does not move.
                        int indext = hashMapViewPagerClassID.get(msg.obj.toString());
                        viewPager.setCurrentItem(indext);
                        viewPager.setTag(msg.obj.toString());
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Reloads the visible page when the offline download touches its category. The stored strings
     * are comma-wrapped lists of ids.
     */
    public Handler handlerOfflineRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String offlinefinishedCid = sh
                            .ReadItem("offlinefinishedCid");
                    String offlineDowningCid = sh
                            .ReadItem("offlineDowningCid");
                    if (offlinefinishedCid == null) {
                        offlinefinishedCid = "";
                    }
                    if (offlineDowningCid == null) {
                        offlineDowningCid = "";
                    }

                    // Worked example: with offlinefinishedCid ",5,12," and the page tag "12", the
                    // search for ",12," succeeds and message 1 reloads category 12. The ids
                    // currently downloading must equal ",12," exactly to match.
                    String tagCid = viewPager.getTag().toString();
                    if (offlineDowningCid.equals("," + tagCid + ",")
                            || offlinefinishedCid.indexOf("," + tagCid + ",") != -1) {
                        Message msgRef = new Message();
                        msgRef.what = 1;
                        msgRef.obj = tagCid;
                        handler.sendMessage(msgRef);
                    }
                    break;

            }
        }
    };

    /**
     * Reapplies brightness on every message, but redoes the theme only when the stored mode
     * differs from the one in memory.
     */
    public Handler handlerIsNightMode = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        setScreenBrightness();
                        String IsNightModeTemp = sh.ReadItem("IsNightMode");
                        // IsNightMode is replaced before the two theme methods run, because both
                        // of them read it.
                        if (!IsNightModeTemp.equals(IsNightMode)) {
                            IsNightMode = IsNightModeTemp;
                            SetResourceByIsNightMode();
                            changIsNightModeMainView();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    public Handler handlerSerOffLine = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The tip stays on screen for 3000 ms.
                    if (offLineStr != null && !offLineStr.equals("")) {
                        ShowTiShi("离线完成，你可以在无网络环境下阅读离线文章", 3000, true);

                    }
                    break;
            }
        }
    };

    /**
     * Decides whether to show the update prompt. A newer server version is needed first, and then
     * at least a whole number of hours above ten since the last prompt.
     */
    private Handler mUpdateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AlertUpdate:
                    long times = 0;
                    int VersionDontAlentValue = -1;
                    String strVersionDontAlentValue =
                            sh.ReadItem("VersionDontAlentValue");
                    if (strVersionDontAlentValue != null
                            && !strVersionDontAlentValue.equals("")) {
                        VersionDontAlentValue =
                                Integer.parseInt(strVersionDontAlentValue);
                    }

                    // Worked example: if the user skipped version 41 and the server reports 42,
                    // the check goes on; if the server reports 41, nothing is shown. With nothing
                    // stored, the skip value stays -1, so any parsed server version passes.
                    if (currentUpdateSvrVersion > VersionDontAlentValue) {
                        String dt = sh.ReadItem("dateValue");
                        if (dt != null && !dt.equals("")) {
                            try {
                                // Both times go through the same CommClass.sdf, so the current
                                // time is formatted and parsed back at the same precision as the
                                // stored one.
                                systemTime =
                                        CommClass.sdf.format(new Date()).toString();
                                Date begin = CommClass.sdf.parse(dt);
                                Date end = CommClass.sdf.parse(systemTime);
                                // 距上次提示的小时数
                                times = (end.getTime() - begin.getTime()) / 1000 / 3600;

                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            // -1 means no earlier prompt was recorded, and the check below lets
                            // that case through.
                            times = -1;
                        }

                        // Worked example: 12 hours give 43,200,000 ms, and /1000/3600 gives 12,
                        // which is above 10, so the prompt shows. Integer division turns 10 h 59 m
                        // into 10, which does not. If parsing fails, times stays 0 and nothing is
                        // shown.
                        if (times > 10 || times == -1) {
                            umanager = new UpdateManager(Main.this);
                            // The title and message replace the UpdateManager defaults only when
                            // the info request returned non-empty values; the apk URL is always
                            // set.
                            if (uTitle != null && !uTitle.equals("")) {
                                umanager.updateTitle = uTitle;
                            }
                            if (uMsg != null && !uMsg.equals("")) {
                                umanager.updateMsg = uMsg;
                            }
                            umanager.apkUrl = uUrl;
                            umanager.checkUpdateInfo(sh,
                                    currentUpdateSvrVersion);

                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The main page handler. Message 1 prepares and loads the category whose id is in msg.obj, and
     * message 2 finishes start-up once the worker has built every page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:

                        // Picture pages need only their own init and first-load calls, while list
                        // pages first get their settings from SuperInitLoadURL.
                        if(msg.obj.toString().equals("19") || msg.obj.toString().equals("20")|| msg.obj.toString().equals("21") )
                        {
                            mainPicUtil = mainPicUtilMap.get(msg.obj.toString());
                            if(mainPicUtil!=null)
                            {
                                // Message 1 is sent each time a page is selected, so coming back
                                // to a page runs these init calls and the first load again.
                                mainPicUtil.initUtil();
                                mainPicUtil.InitHandler();

                                mainPicUtil.FirstLoadDataInit();
                            }
                        }
                        else
                        {
                            mainClassUtil = mainClassUtilMap
                                    .get(msg.obj.toString());
                            if (mainClassUtil != null) {
                                SuperInitLoadURL(mainClassUtil);
                                mainClassUtil.InitUtil();
                                mainClassUtil.InitHandler();
                                // The adapter follows the cid: -2 gets HotListAdapter, -1 gets
                                // ResaveArtListAdapter, and -4 and all other ids get
                                // ClassArtListAdapter. These match the item types that
                                // SuperInitLoadURL's runnable builds and the casts in
                                // changIsNightModeMainView.
                                if (mainClassUtil.cid.equals("-2")) {
                                    mainClassUtil.listItemAdapter = new HotListAdapter(
                                            Main.this, mainClassUtil.listItem,
                                            mainClassUtil.listView);
                                } else if (mainClassUtil.cid.equals("-1")) {
                                    mainClassUtil.listItemAdapter = new ResaveArtListAdapter(
                                            Main.this, mainClassUtil.listItem,
                                            mainClassUtil.listView);
                                } else if (mainClassUtil.cid.equals("-4")) {
                                    mainClassUtil.listItemAdapter = new ClassArtListAdapter(
                                            Main.this, mainClassUtil.listItem,
                                            mainClassUtil.listView);
                                } else {
                                    mainClassUtil.listItemAdapter = new ClassArtListAdapter(
                                            Main.this, mainClassUtil.listItem,
                                            mainClassUtil.listView);
                                }

                                // initData runs last, after the URL, the handlers and the adapter
                                // are all in place.
                                mainClassUtil.initData();

                            }
                        }
                        break;
                    case 2:
                        // The worker has finished building every page, so the loading text is
                        // hidden and the pager is wired to the full list.
                        txt_loading.setVisibility(View.GONE);
                        pagerAdapter = new MyPagerAdapter(Main.this,
                                pagesArrayList, hor_scrollView,
                                selectTabTextView);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager
                                .setOnPageChangeListener(new MyOnPageChangeListener());
                        viewPager.setCurrentItem(0);
                        // The pager's tag always holds the visible class id; the offline refresh
                        // handler reads it back.
                        viewPager.setTag(CommClass.classData.get(0).split(":")[0]);
                        listItemIcoAdapter = new ClassIcoListAdapter(Main.this,
                                listItemIco, listViewClassIco);
                        // The header is detached from any earlier parent and added again only
                        // while the list shows fewer than two headers, so running this again does
                        // not stack copies of it.
                        if (listViewClassIco.getHeaderViewsCount() < 2) {
                            // remove
                            ViewGroup viewParent =
                                    ((ViewGroup) icoheaderView.getParent());
                            if (viewParent != null) {
                                viewParent.removeView(icoheaderView);
                            }
                            listViewClassIco.removeHeaderView(icoheaderView);
                            listViewClassIco.addHeaderView(icoheaderView, null,
                                    false); // 添加头部标题栏
                            listViewClassIco.setHeaderDividersEnabled(false);
                        }
                        listViewClassIco.setAdapter(listItemIcoAdapter);

                        // Each classData entry has the form "id:name", so the part before the
                        // colon is the class id.
                        currSelectClassID =
                                CommClass.classData.get(0).split(":")[0];

                        Message msgHanlder = new Message();
                        msgHanlder.what = 1;
                        msgHanlder.arg1 = 0;
                        msgHanlder.obj = currSelectClassID;
                        handler.sendMessage(msgHanlder);
                        // initFinished is set after the first load is queued; from then on tab
                        // taps and the menu button respond.
                        initFinished = true;

                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * Returns the instance that onCreate registered, or null after ClosePage.
     */
    public static Main getCurrInstance() {
        return currMain;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try
        {
            // Agent start-up failures are swallowed, so they never stop the home screen from
            // opening.
            NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
        }catch (Exception ex){

        }


        MobclickAgentPageNmae = "Main";
        super.onCreate(savedInstanceState);
        currMain = this;

        // The static maps are created only once and reused by later instances; initViews empties
        // them before it fills them again.
        if (mainPicUtilMap == null) {
            mainPicUtilMap = new HashMap<String, MainViewPagerScrollPicUtil>();
        }
        if (mainClassUtilMap == null) {
            mainClassUtilMap = new HashMap<String, MainViewPagerListClassUtil>();
        }


        Log.i("SocializeConstants.SDK_VERSION", "3.3.5140218");
        Log.i("Build.VERSION.SDK_INT", "3.3.5140218");



        // Starts the offline download service along with the home screen; onKeyDown later asks it
        // to stop all downloads.
        Intent intent = new Intent(this,
                Doc360ServiceOffLineDownLoad.class);
        startService(intent);

        CacheUtility.SetActivity(this);

        CacheUtility.ResetCountCacheSize();

        // These collections must exist before initViews starts the worker thread that fills them.
        listItemIco = new ArrayList();

        hashMapViewPagerClassID = new HashMap<String, Integer>();

        comm = new CommClass(this);
        offlineUtil = new OffLineUtility(this);

        // 设置默认
        if (IsNightMode == null || IsNightMode.equals("")) {
            IsNightMode = "0";
            sh.WriteItem("IsNightMode", "0");
        }

        if (IsNightMode.equals("0")) {
            setContentView(R.layout.main);
        } else if (IsNightMode.equals("1")) {
            setContentView(R.layout.main_2);
        }

        // The menu list header is inflated on its own. Several controls below are looked up in
        // icoheaderView, not in the activity layout, because they live in that header.
        icoheaderView =
                LayoutInflater.from(this).inflate(
                        R.layout.classicohead, listViewClassIco, false);

        //**********ico头部目录
        menu = findViewById(R.id.menu);
        // The slide-in menu starts hidden, and the menu button animates it in.
        menu.setVisibility(View.GONE);
        layout_rell_scrooll_show = (RelativeLayout) findViewById(R.id.layout_rell_scrooll_show);


        layout_rel_offline_linetedit = (RelativeLayout) icoheaderView.findViewById(R.id.layout_rel_offline_linetedit);
        layout_rel_offline_linetop = (RelativeLayout) icoheaderView.findViewById(R.id.layout_rel_offline_linetop);
        layout_rel_offline_linebot = (RelativeLayout) icoheaderView.findViewById(R.id.layout_rel_offline_linebot);
        layout_rel_srcoll_change = (RelativeLayout) findViewById(R.id.layout_rel_srcoll_change);
        image_scroll_left = (ImageView) findViewById(R.id.image_scroll_left);
        image_scroll_right = (ImageView) findViewById(R.id.image_scroll_right);
        img_scroll_arrowhead = (ImageView) findViewById(R.id.img_scroll_arrowhead);
        txt_scroll_head = (TextView) findViewById(R.id.txt_scroll_head);


        layout_introducing_editclass = (RelativeLayout) findViewById(R.id.layout_introducing_editclass);
        layout_introducing_editclass_txt = (RelativeLayout) findViewById(R.id.layout_introducing_editclass_txt);
        introduce_arrow_editclass = (ImageView) findViewById(R.id.introduce_arrow_editclass);
        layout_introducing_txt = (RelativeLayout) findViewById(R.id.layout_introducing_txt);
        layout_introducing_menu = (RelativeLayout) findViewById(R.id.layout_introducing_menu);
        layout_rel_btn_classEdit = (RelativeLayout) icoheaderView.findViewById(R.id.layout_rel_btn_classEdit);
        layout_rel_class_list = (RelativeLayout) findViewById(R.id.layout_rel_class_list);
        layout_rel_class_tit = (RelativeLayout) findViewById(R.id.layout_rel_class_tit);
        layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
        layout_rel_bottbar_menu = (RelativeLayout) findViewById(R.id.layout_rel_bottbar_menu);
        layout_introducing_bottar = (RelativeLayout) findViewById(R.id.layout_introducing_bottar);
        layout_introduce_bottar_txt = (RelativeLayout) findViewById(R.id.layout_introduce_bottar_txt);
        introduce_del_bottar = (ImageView) findViewById(R.id.introduce_del_bottar);
        introduce_arrow_bottar = (ImageView) findViewById(R.id.introduce_arrow_bottar);


        layout_frame = (FrameLayout) findViewById(R.id.layout_frame);

        layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
        layout_rel_head_shadow = (RelativeLayout) findViewById(R.id.layout_rel_head_shadow);
        layout_rel_btn_Menu = (RelativeLayout) findViewById(R.id.layout_rel_btn_Menu);
        layout_rel_imagebtn_Search = (RelativeLayout) findViewById(R.id.layout_rel_imagebtn_Search);
        layout_rel_class_tit_shadow =
                (RelativeLayout) findViewById(R.id.layout_rel_class_tit_shadow);

        layout_rel_bg_line_shadow =
                (RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);

        // It is made visible here and hidden again further down; EditClassIco makes it visible in
        // both modes later.
        layout_rel_class_tit_shadow.setVisibility(View.VISIBLE);

        layout_rel_offline = (RelativeLayout) icoheaderView.findViewById(R.id.layout_rel_offline);


        listViewClassIco = (DragListView) findViewById(R.id.pull_refresh_class);
        hor_scrollView = (HorizontalScrollView) findViewById(R.id.hor_scrollView);
        layout_rel_scroll_btn = (LinearLayout) findViewById(R.id.layout_rel_scroll_btn);

        btn_return = (ImageButton) findViewById(R.id.btn_return);
        btn_Menu = (ImageButton) findViewById(R.id.btn_Menu);
        btn_Main = (ImageButton) findViewById(R.id.btn_main);
        btn_SearchTap = (ImageButton) findViewById(R.id.btn_search);

        btn_ClassEdit = (Button) icoheaderView.findViewById(R.id.btn_classEdit);
        btn_More = (ImageButton) findViewById(R.id.btn_more);
        btn_Library = (ImageButton) findViewById(R.id.btn_library);

        btn_classEdit_Ok = (Button) findViewById(R.id.btn_classEdit_Ok);

        btn_ClassEdit.setVisibility(View.VISIBLE);
        btn_classEdit_Ok.setVisibility(View.GONE);

        btn_Search = (ImageButton) findViewById(R.id.btn_SearchArt);
        btn_Offline = (ImageButton) icoheaderView.findViewById(R.id.btn_Offline);
        imageoledirect = (ImageView) icoheaderView.findViewById(R.id.imageoledirect);
        image_left = (ImageView) findViewById(R.id.image_left);
        image_right = (ImageView) findViewById(R.id.image_right);

        introduce_del_class = (ImageView) findViewById(R.id.introduce_del_class);
        introduce_arrow_class = (ImageView) findViewById(R.id.introduce_arrow_class);

        edit_tit = (TextView) findViewById(R.id.edit_tit);

        txt_Offline = (TextView) icoheaderView.findViewById(R.id.txt_Offline);
        layout_rel_offline_edit = (RelativeLayout) icoheaderView.findViewById(R.id.layout_rel_offline_edit);

        // Every guide overlay starts hidden. SetResourceByIsNightMode then re-shows the edit-class
        // guide if the user has never dismissed it.
        layout_introducing_menu.setVisibility(View.GONE);
        layout_introducing_editclass.setVisibility(View.GONE);
        layout_rel_class_tit_shadow.setVisibility(View.GONE);
        layout_rel_srcoll_change.setVisibility(View.GONE);


        layout_rell_scrooll_show.setVisibility(View.GONE);
        layout_introducing_bottar.setVisibility(View.GONE);
        layout_rel_bottbar_menu.setVisibility(View.GONE);
        // Tag "1" means the bottom bar is expanded. It must be set before SetResourceByIsNightMode
        // runs, because that method reads it to choose the handle graphic.
        layout_rel_bottbar_menu.setTag("1");


        edit_tit.setVisibility(View.GONE);

        // ----------底部tab
        relativelayout_tabbottom_setting =
                (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
        relativelayout_tabbottom_otherart =
                (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
        relativelayout_tabbottom_myart =
                (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
        relativelayout_tabbottom_search =
                (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
        textview_search = (TextView) findViewById(R.id.textview_search);
        textview_setting = (TextView) findViewById(R.id.textview_setting);
        relativelayout_officialRedNod =
                (RelativeLayout) findViewById(R.id.relativelayout_officialRedNod);
        textview_otherart = (TextView) findViewById(R.id.textview_otherart);
        textview_myart = (TextView) findViewById(R.id.textview_myart);



        listViewClassIco.setHeaderDividersEnabled(false);
        viewPager = (MainViewPager) findViewById(R.id.mainviewpager);

        // initBaseUI is called after the views above are found and before the theme resources are
        // applied.
        initBaseUI();

        if (IsNightMode.equals("0")) {
            layout_rel_bottbar_menu
                    .setBackgroundResource(R.drawable.bottar_close_selector);
        } else {
            layout_rel_bottbar_menu
                    .setBackgroundResource(R.drawable.bottar_close_selector_1);
        }

        //底部tab 点击隐藏
        layout_introducing_bottar
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        NBSEventTrace.onTouchEvent(v, event);

                        // Any touch on the bottom-bar guide dismisses it for good by storing
                        // "showbottbar", and swaps the handle to its normal graphic.
                        layout_introducing_bottar.setVisibility(View.GONE);
                        sh.WriteItem("showbottbar", "showbottbar");

                        if (IsNightMode.equals("0")) {
                            layout_rel_bottbar_menu
                                    .setBackgroundResource(R.drawable.bottar_menu_selector);
                        } else {
                            layout_rel_bottbar_menu
                                    .setBackgroundResource(R.drawable.bottar_menu_selector_1);
                        }
                        return true;
                    }
                });

        //底部tab最小化
        layout_rel_bottbar_menu
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // The handle toggles the bottom bar: when the bar is gone, it expands it
                        // and also dismisses the guide; when the bar is visible, it collapses it.
                        // Each branch logs a different analytics event.
                        if (layout_rel_bottbar.getVisibility() == View.GONE) {

                            layout_introducing_bottar.setVisibility(View.GONE);
                            sh.WriteItem("showbottbar", "showbottbar");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The analytics request runs on its own thread, so the click
                                    // handler never waits on the network.
                                    GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00003&");
                                }
                            }).start();
                            ShowBottbar(true);


                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00004&");
                                }
                            }).start();
                            ShowBottbar(false);


                        }

                    }
                });

        // Touching the swipe hint overlay dismisses it and consumes the touch.
        layout_rell_scrooll_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                WriteShowScroollValue(true);
                return true;
            }
        });
        // Touching the category-changed notice hides it right away instead of waiting for
        // updateViews' 3-second timer.
        layout_rel_srcoll_change.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                layout_rel_srcoll_change.setVisibility(View.GONE);
                return true;
            }

        });
        layout_introducing_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                WriteShowMainMenuValue(true);
                return true;
            }

        });

        layout_introducing_editclass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                WriteShowEditClassValue(true);
                return true;
            }

        });


        // These listeners return false, so the pager and the strip still get the touch after the
        // swipe hint is dismissed.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                WriteShowScroollValue(true);
                return false;
            }
        });

        hor_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                WriteShowScroollValue(true);
                return false;
            }
        });

        //分类编辑
        layout_rel_btn_classEdit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        try {
                            Log.i("layout_rel_btn_classEdit", "====layout_rel_btn_classEdit");
                            //应用引导
                            WriteShowEditClassValue(true);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=25&");
                                }
                            }).start();
                            // Each tap flips edit mode and then EditClassIco redraws the list for
                            // the new state.
                            if (ClassIcoEditStatus) {
                                ClassIcoEditStatus = false;
                                EditClassIco();
                            } else {
                                ClassIcoEditStatus = true;
                                EditClassIco();

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

        layout_rel_class_tit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // A tap on the menu title leaves edit mode if it is on; otherwise it
                        // closes the menu.
                        if (ClassIcoEditStatus) {
                            ClassIcoEditStatus = false;
                            EditClassIco();
                            Log.i("isChangeClassData", isChangeClassData + "");
                        } else {
                            ViewGoneMenu();
                        }
                    }
                });

        layout_rel_offline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Log.i("layout_rel_offline", "====layout_rel_offline");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=24&");
                    }
                }).start();
                // Opening the offline list also dismisses the edit-class guide and leaves edit
                // mode.
                WriteShowEditClassValue(true);
                Intent itent = new Intent();
                itent.setClass(Main.this, OfflineClassList.class);
                startActivity(itent);
                ClassIcoEditStatus = false;
            }
        });

        // The menu consumes every touch, since this returns true, so views beneath it never get
        // one. A horizontal swipe closes the menu.
        menu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                Log.i("setOnTouchListener", "====setOnTouchListener");
                //应用引导
                WriteShowEditClassValue(true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On ACTION_DOWN the travel totals are reset and the start point is
                        // stored; ACTION_UP adds the travel on each axis.
                        yDistance = 0.0f;
                        xDistance = 0.0f;
                        xLast = event.getX();
                        yLast = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float curX = event.getX();
                        float curY = event.getY();
                        xDistance += Math.abs(curX - xLast);
                        yDistance += Math.abs(curY - yLast);
                        Log.i("onTouchEvent", "xDistance:" + xDistance + "==yDistance:" + yDistance);
                        // Worked example: a touch going down at (100, 200) and up at (20, 210)
                        // gives xDistance 80 and yDistance 10, so the menu closes and edit mode
                        // ends. A mostly vertical drag leaves the menu open.
                        if (xDistance >= yDistance) {
                            //判断是x轴移动
                            ViewGoneMenu();
                            ClassIcoEditStatus = false;
                            EditClassIco();

                        }
                        break;
                }

                return true;
            }
        });

        layout_rel_btn_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                try {
                    WriteShowMainMenuValue(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=23&");
                        }
                    }).start();
                    // The menu opens only after start-up has finished and while no menu animation
                    // is running.
                    if (initFinished && !animStatus) {
                        animStatus = true;

                        // Icon loading is turned on for every category before the menu slides in;
                        // ViewGoneMenu turns it off again.
                        for (int i = 0; i < listItemIco.size(); i++) {
                            ((ClassIcoContentInfo) listItemIco.get(i))
                                    .setLoadingICO(true);
                        }
                        listItemIcoAdapter.notifyDataSetChanged();

                        // The menu starts one pager width to the left and slides to 0 over 600 ms.
                        // fillAfter keeps it in place until onAnimationEnd clears the animation.
                        int w = viewPager.getMeasuredWidth();

                        anim = new TranslateAnimation(-w, 0.0f, 0.0f, 0.0f);
                        menu.setVisibility(View.VISIBLE);
                        anim.setDuration(600);
                        anim.setAnimationListener(Main.this);

                        anim.setFillAfter(true);
                        menu.startAnimation(anim);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    animStatus = false;
                }


            }
        });

        // 导航栏部分
        relativelayout_tabbottom_myart
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        MobclickAgent.onEvent(Main.this, "mylib_menu_click", "1");
                        Intent itent = new Intent();
                        itent.setClass(Main.this, MyLibrary.class);
                        startActivity(itent);
                        overridePendingTransition(-1, -1);
                        // Each bottom tab opens its screen and then closes this one through
                        // ClosePage, which also calls finish.
                        ClosePage();
                    }
                });

        relativelayout_tabbottom_otherart
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This is the tab for the current screen, so a tap only records the event.
                        NBSEventTrace.onClickEvent(v);
                    }
                });

        relativelayout_tabbottom_search
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);

                        MobclickAgent.onEvent(Main.this, "search_menu_click");
                        Intent itent = new Intent();
                        itent.setClass(Main.this, Search.class);
                        startActivity(itent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }
                });

        relativelayout_tabbottom_setting
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);

                        MobclickAgent.onEvent(Main.this, "more_menu_click");
                        Intent itent = new Intent();
                        itent.setClass(Main.this, Setting.class);
                        startActivity(itent);
                        overridePendingTransition(-1, -1);
                        ClosePage();
                    }
                });

        btn_Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                MobclickAgent.onEvent(Main.this, "mylib_search_open");
                Intent itent = new Intent();
                // The search screen is told it was opened from "main".
                itent.putExtra("FromPage", "main");
                itent.setClass(Main.this, SearchArt.class);
                startActivity(itent);

            }
        });

        // 升级部分
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs the update check off the main thread; any result is handed to
                // mUpdateHandler.
                HashMap<String, String> hmResult;
                hmResult = getServerUpdate();

                if (hmResult == null || hmResult.equals("")) {


                } else {
                    String strVersion = hmResult.get("version");
                    if (strVersion == null) {

                    } else {


                        // The installed version code is compared with the server's; no prompt is
                        // considered unless the server is newer.
                        int locVersion = getLocalVersionCode(getContent());


                        // The value is stored in a field so that mUpdateHandler can compare it
                        // later with the version the user skipped.
                        currentUpdateSvrVersion = Integer.parseInt(strVersion);




                        if (currentUpdateSvrVersion > locVersion) {
                                HashMap<String, String> hmResultInfo =
                                        getServerUpdateInfo();
                                if (hmResultInfo == null || hmResultInfo.equals("")) {

                                } else {
                                    uTitle = hmResultInfo.get("title");
                                    uMsg = hmResultInfo.get("content");
                                }
                                // uUrl comes from the version response, while the title and
                                // message come from the separate info request.
                                uUrl = hmResult.get("url");
                                mUpdateHandler.sendEmptyMessage(AlertUpdate);
                        }
                    }
                }

            }
        }, "UpdateThread").start();

        // The theme is applied after every view is found and after the layout_rel_bottbar_menu tag
        // has been set.
        SetResourceByIsNightMode();

        txt_loading.setVisibility(View.VISIBLE);
        // Start-up continues on the worker thread that initViews starts; the loading text stays
        // visible until handler message 2.
        initViews();

    }


    /**
     * Expands the bottom tab bar when the argument is true and collapses it when false. Each
     * direction acts only when the bar is in the opposite state, so repeated calls do nothing.
     */
    public void ShowBottbar(boolean IsShowBottbar) {
        try {

            // The handle is 60×50 dp and aligned to the right edge; each branch adds its own
            // vertical anchor before applying these params.
            RelativeLayout.LayoutParams menuPara = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(this, 60),
                    DensityUtil.dip2px(this, 50));
            menuPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            if (IsShowBottbar) {
                //展开底部tab
                if (layout_rel_bottbar.getVisibility() == View.GONE) {
                    layout_rel_bottbar_menu.setTag("1");

                    // When expanded, the handle sits above the bar and overlaps it by 5 dp,
                    // because of the negative bottom margin.
                    menuPara.addRule(RelativeLayout.ABOVE, R.id.layout_rel_bottbar);
                    menuPara.setMargins(0, 0, 0, DensityUtil.dip2px(this, -5));
                    layout_rel_bottbar_menu.setLayoutParams(menuPara);

                    // The bar slides up from 54 dp below its place and the handle from 50 dp
                    // below, both over 300 ms.
                    TranslateAnimation botAnim = new TranslateAnimation(0, 0, DensityUtil.dip2px(this, 54), 0);
                    botAnim.setDuration(300);
                    botAnim.setFillAfter(true);
                    layout_rel_bottbar.startAnimation(botAnim);

                    TranslateAnimation botMenuAnim = new TranslateAnimation(0, 0, DensityUtil.dip2px(this, 50), 0);
                    botMenuAnim.setDuration(300);
                    botMenuAnim.setFillAfter(true);
                    layout_rel_bottbar_menu.startAnimation(botMenuAnim);

                    if (IsNightMode.equals("0")) {
                        layout_rel_bottbar_menu
                                .setBackgroundResource(R.drawable.bottar_close_selector);
                    } else {
                        layout_rel_bottbar_menu
                                .setBackgroundResource(R.drawable.bottar_close_selector_1);
                    }
                    layout_rel_bottbar_menu.setVisibility(View.VISIBLE);
                    layout_rel_bottbar.setVisibility(View.VISIBLE);


                }


            } else {
                //关闭底部tab

                if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
                    // Tag "2" marks the collapsed state, which SetResourceByIsNightMode reads to
                    // choose the menu-handle graphic.
                    layout_rel_bottbar_menu.setTag("2");
                    // If the handle is already hidden it is only re-anchored to the bottom;
                    // otherwise it also slides down into place from 50 dp above.
                    if (layout_rel_bottbar_menu.getVisibility() == View.GONE) {
                        menuPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout_rel_bottbar_menu.setLayoutParams(menuPara);
                    } else {
                        menuPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layout_rel_bottbar_menu.setLayoutParams(menuPara);

                        TranslateAnimation botMenuAnim = new TranslateAnimation(0, 0, -DensityUtil.dip2px(this, 50), 0);
                        botMenuAnim.setDuration(300);
                        botMenuAnim.setFillAfter(true);
                        layout_rel_bottbar_menu.startAnimation(botMenuAnim);

                    }

                    // The bar slides 54 dp down with fillAfter false and is then set to GONE, so
                    // it does not keep taking up space after the animation.
                    TranslateAnimation botAnim = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(this, 54));
                    botAnim.setDuration(300);
                    botAnim.setFillAfter(false);
                    layout_rel_bottbar.startAnimation(botAnim);


                    layout_rel_bottbar_menu.setVisibility(View.VISIBLE);
                    layout_rel_bottbar.setVisibility(View.GONE);

                    // Until the bottom-bar guide has been dismissed once, collapsing the bar shows
                    // that guide and a default handle graphic.
                    if (sh.ReadItem("showbottbar") == null || sh.ReadItem("showbottbar").equals("")) {
                        layout_introducing_bottar.setVisibility(View.VISIBLE);
                        if (IsNightMode.equals("0")) {
                            layout_rel_bottbar_menu
                                    .setBackgroundResource(R.drawable.bottar_menu_default);
                        } else {
                            layout_rel_bottbar_menu
                                    .setBackgroundResource(R.drawable.bottar_menu_default_1);
                        }
                    } else {
                        if (IsNightMode.equals("0")) {
                            layout_rel_bottbar_menu
                                    .setBackgroundResource(R.drawable.bottar_menu_selector);
                        } else {
                            layout_rel_bottbar_menu
                                    .setBackgroundResource(R.drawable.bottar_menu_selector_1);
                        }
                    }


                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces any running refresh timer with a new one that runs refreshTask after 100 ms and
     * then every 60,000 ms.
     */
    public void SetRefreshTimer() {
        try {
            if(refreshTimer!=null)
            {
                refreshTimer.purge();
                refreshTimer.cancel();
                refreshTimer=null;
            }
            // Once ClosePage has cancelled refreshTask and set it to null, this check fails and no
            // timer is started.
            if (refreshTimer == null && refreshTask != null) {
                refreshTimer = new Timer();
                refreshTimer.purge();
                final TimerTask task = refreshTask;
                // Each new Timer wraps the shared task in a fresh TimerTask, because a TimerTask
                // instance can be scheduled only once.
                refreshTimer.schedule(new TimerTask() {
                    public void run() {
                        task.run();
                    }
                }, 100L, 60000L);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Stores the serialized category list under the key "classdata".
     */
    public void savesh(String classdata) {
        sh.WriteItem("classdata", classdata);
    }

    /**
     * Builds every tab and page from CommClass.classData on a worker thread. View inflation and
     * adding views to the screen go through initUIHandler on the main thread, and the final set-up
     * happens in handler message 2.
     */
    private void initViews() {
        try {

            // This runs before the worker reads CommClass.classData, and the maps are emptied so
            // that old utils from an earlier instance are not kept.
            comm.SetHashMapClassData();
            if (mainClassUtilMap != null) {
                mainClassUtilMap.clear();
            }
            if (mainPicUtilMap != null) {
                mainPicUtilMap.clear();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msgTabTextView = null;
                        for (int i = 0; i < CommClass.classData.size(); i++) {
                            msgTabTextView = new Message();

                            // classData entries have the form "id:name"; the tab text is the first
                            // two characters of the name. A name shorter than two characters
                            // throws, and the outer catch then ends the loop before message 2 is
                            // sent.
                            String classid =
                                    CommClass.classData.get(i).split(":")[0];
                            String className =
                                    CommClass.classData.get(i).split(":")[1]
                                            .substring(0, 2);
                            // Records the page index for this class id, so a class id picked in
                            // the menu can be turned into a pager position.
                            hashMapViewPagerClassID.put(classid, i);
                            RelativeLayout layout_scroll = new RelativeLayout(Main.this);
                            final TextView refreshdata_num = new TextView(Main.this);
                            // The badge id comes from the class id: "7" gives (7+4)*100 = 1100,
                            // and "-2" gives 200. SetRefreshDataNumberParam recomputes the same
                            // formula to find the badge.
                            refreshdata_num.setId((Integer.parseInt(classid) + 4) * 100);

                            menuLinerLayoutParames = new LinearLayout.LayoutParams(
                                    DensityUtil.dip2px(Main.this, 71), DensityUtil.dip2px(Main.this, 45), 1);

                            final TextView tabTextView = new TextView(Main.this);
                            tabTextView.setText(className);
                            tabTextView.setTextSize(19);
                            if (IsNightMode.equals("0")) {
                                tabTextView.setTextColor(getResources()
                                        .getColor(R.color.btn_button_text));
                            } else {
                                tabTextView.setTextColor(getResources()
                                        .getColor(R.color.color_66));
                            }
                            tabTextView.setGravity(Gravity.CENTER);
                            tabTextView.setTag(classid);
                            // Tab ids are the page index plus one, so onPageSelected finds the tab
                            // with findViewById(position + 1).
                            tabTextView.setId(i + 1);

                            refreshdata_num.setBackgroundResource(R.drawable.bg_top);

                            // The first tab starts selected, with the category's tab graphic and
                            // the selected text colour; the other tabs have a transparent
                            // background.
                            if (i == 0) {
                                tabTextView.setBackgroundResource(CommClass.GetImageResourcesByCID("CLASS_TAB",
                                        Integer.parseInt(classid), IsNightMode));
                                tabTextView
                                        .setTextColor(getResources().getColor(R.color.list_item_bg));

                                selectTabTextView = tabTextView;
                                selectTabTextView = tabTextView;
                                selectRefreshdata = refreshdata_num;
                            } else {
                                tabTextView
                                        .setBackgroundColor(getResources()
                                                .getColor(R.color.color_transparent));
                            }

                            tabTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTrace.onClickEvent(v);
                                    try {
                                        // 应用引导
                                        WriteShowScroollValue(true);
                                        // Taps are ignored until start-up is done. A tap on a
                                        // different tab switches pages, and a tap on the selected
                                        // tab refreshes it.
                                        if (initFinished) {

                                            if (!tabTextView
                                                    .getTag()
                                                    .toString()
                                                    .equals(selectTabTextView.getTag()
                                                            .toString())) {
                                                isSwitchClassData = true;

                                                selectTabTextView
                                                        .setBackgroundColor(getResources()
                                                                .getColor(R.color.color_transparent));
                                                if (IsNightMode.equals("0")) {
                                                    selectTabTextView
                                                            .setTextColor(getResources()
                                                                    .getColor(R.color.btn_button_text));
                                                } else {
                                                    selectTabTextView
                                                            .setTextColor(getResources()
                                                                    .getColor(R.color.color_66));
                                                }

                                                tabTextView
                                                        .setTextColor(getResources()
                                                                .getColor(R.color.list_item_bg));

                                                tabTextView.setBackgroundResource(
                                                        CommClass.GetImageResourcesByCID("CLASS_TAB",
                                                                Integer.parseInt(tabTextView
                                                                        .getTag()
                                                                        .toString()), IsNightMode));
                                                // Both sides are multiplied by the same tab width,
                                                // so this only compares tab ids. For example,
                                                // tapping tab 5 while tab 2 is selected scrolls the
                                                // strip 40 px to the right.
                                                if (DensityUtil.dip2px(Main.this, 71) * (tabTextView.getId())
                                                        > DensityUtil.dip2px(Main.this, 71) * (selectTabTextView.getId())) {
                                                    hor_scrollView
                                                            .scrollTo(hor_scrollView
                                                                            .getScrollX() + 40,
                                                                    0);
                                                } else if (DensityUtil.dip2px(Main.this, 71) * (tabTextView.getId())
                                                        < DensityUtil.dip2px(Main.this, 71) * (selectTabTextView.getId())) {
                                                    hor_scrollView
                                                            .scrollTo(hor_scrollView
                                                                            .getScrollX() - 40,
                                                                    0);
                                                }
                                                currSelectClassID =
                                                        tabTextView.getTag()
                                                                .toString();
                                                selectTabTextView = tabTextView;
                                                // Moving the pager also fires onPageSelected, which
                                                // restyles the tabs and sends handler message 1 for
                                                // this class.
                                                viewPager.setCurrentItem(tabTextView.getId() - 1);
                                                viewPager.setTag(currSelectClassID);

                                            } else {

                                                // 刷新当前分类
                                                String tag=tabTextView.getTag()
                                                        .toString();

                                                if(tag.equals("19") || tag.equals("20")|| tag.equals("21") )
                                                {
                                                    MainViewPagerScrollPicUtil util = mainPicUtilMap
                                                            .get(tabTextView.getTag().toString());
                                                    util.RefreshData(true);
                                                }
                                                else
                                                {
                                                    MainViewPagerListClassUtil util = mainClassUtilMap
                                                            .get(tabTextView.getTag().toString());
                                                    if (util != null) {
                                                        // For a list page, the download runnable runs on
                                                        // this thread before RefreshData.
                                                        util.runnableDownloadURL.run();
                                                        util.RefreshData(true, true);
                                                    }
                                                }

                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });

                            // The 32×24 dp badge is placed to the right of the tab, but its -20 dp
                            // left margin pulls it back over the tab's right edge.
                            RelativeLayout.LayoutParams refreParam = new RelativeLayout.LayoutParams(
                                    DensityUtil.dip2px(Main.this, 32), DensityUtil.dip2px(Main.this, 24));

                            refreParam.addRule(RelativeLayout.RIGHT_OF,
                                    tabTextView.getId());

                            refreParam.setMargins(
                                    DensityUtil.dip2px(Main.this, -20), DensityUtil
                                            .dip2px(Main.this, 2), 0, 0);
                            refreshdata_num.setLayoutParams(refreParam);
                            refreshdata_num.setPadding(0, DensityUtil.dip2px(Main.this, 2), 0, 0);


                            refreshdata_num.setTextColor(Color.parseColor("#ffffff"));
                            refreshdata_num.setTextSize(10);
                            refreshdata_num.setGravity(Gravity.CENTER_HORIZONTAL);
                            refreshdata_num.setVisibility(View.GONE);
                            refreshdata_num.setFocusable(false);
                            refreshdata_num.setClickable(false);

                            layout_scroll.addView(tabTextView, menuLinerLayoutParames);
                            layout_scroll.addView(refreshdata_num);
                            tabViewList.add(tabTextView);
                            msgTabTextView.what = 1;
                            msgTabTextView.obj = layout_scroll;
                            // The tab container goes to the main thread as message 1, so only the
                            // main thread touches the strip.
                            initUIHandler.sendMessage(msgTabTextView);

                            classid =CommClass.classData.get(i).split(":")[0];
                            className =CommClass.classData.get(i).split(":")[1].substring(
                                            0, 2);

                            // The inflater is stored in a field because initUIHandler's inflate
                            // cases use it.
                            layoutInflater = Main.this.getLayoutInflater();

                            if(classid.equals("19") || classid.equals("20")|| classid.equals("21") )
                            {
                                // The worker asks for a picture-page layout and then waits until
                                // the main thread has inflated it into `view`.
                                initUIHandler.sendEmptyMessage(2);

                                // 等待主线程创建页面视图
                                while (!createView);
                                // The flag is cleared again before the next page is requested, so
                                // each request waits for its own view.
                                createView = false;

                                // Each page is tagged with its class id; updateViews matches on
                                // this tag when it reorders pages.
                                view.setTag(classid);
                                pagesArrayList.add(view);

                                mainPicUtil = new MainViewPagerScrollPicUtil(Main.this,view);
                                mainPicUtil.mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.waterfall_scroll);
                                mainPicUtil.mScrollView = mainPicUtil.mPullRefreshScrollView.getRefreshableView();
                                mainPicUtil.cid = classid;
                                // The scroll view's tag is the page index.
                                mainPicUtil.mScrollView.setTag(i);
                                mainPicUtil.mainPicUtilName = classid;
                                // The util is added only when its class id is not already in the
                                // map, so a repeated id keeps the first util.
                                if (!mainPicUtilMap.containsKey(mainPicUtil.mainPicUtilName)) {
                                    mainPicUtilMap.put(mainPicUtil.mainPicUtilName,
                                            mainPicUtil);
                                }

                            }
                            else
                            {
                                initUIHandler.sendEmptyMessage(3);


                                // 等待主线程创建页面视图
                                while (!createView);
                                createView = false;


                                view.setTag(classid);
                                pagesArrayList.add(view);

                                mainClassUtil = new MainViewPagerListClassUtil(Main.this, view);
                                mainClassUtil.mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
                                mainClassUtil.listView = mainClassUtil.mPullRefreshListView.getRefreshableView();
                                mainClassUtil.cid = classid;
                                mainClassUtil.listView.setTag(i);
                                mainClassUtil.mainClassUtilName = classid;
                                if (!mainClassUtilMap.containsKey(mainClassUtil.mainClassUtilName)) {
                                    mainClassUtilMap.put(mainClassUtil.mainClassUtilName,
                                            mainClassUtil);
                                }
                            }


                            // Each category also gets a menu entry that carries its short name and
                            // id in the current theme mode.
                            ClassIcoContentInfo icoContentInfo =new ClassIcoContentInfo(className, classid, false,IsNightMode);
                            listItemIco.add(icoContentInfo);
                        }

                        // Both handlers post to the main looper, so the tab messages sent earlier
                        // are handled before message 2 installs the adapter.
                        handler.sendEmptyMessage(2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the tab strip to match a changed CommClass.classData and reorders the existing page
     * views to the new class order. It then selects the first class.
     */
    private void updateViews() {

        isChangeClassData = false;
        // Falls back to "-2" only when classData is empty; otherwise it becomes the first class
        // id.
        String fcid = "-2";
        hashMapViewPagerClassID.clear();
        layout_rel_scroll_btn.removeAllViews();
        tabViewList.clear();
        // The old pages are copied first and the list is emptied, so the loop below can add them
        // back in the new order.
        Object[] temp = pagesArrayList.toArray();
        pagesArrayList.clear();
        comm.SetHashMapClassData();
        for (int i = 0; i < CommClass.classData.size(); i++) {
            String classid = CommClass.classData.get(i).split(":")[0];
            String className =
                    CommClass.classData.get(i).split(":")[1].substring(0, 2);
            hashMapViewPagerClassID.put(classid, i);
            if (i == 0) {
                fcid = classid;
            }

            RelativeLayout layout_scroll = new RelativeLayout(this);
            final TextView refreshdata_num = new TextView(this);
            refreshdata_num.setId((Integer.parseInt(classid) + 4) * 100);

            menuLinerLayoutParames = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(this, 71), DensityUtil.dip2px(this, 45), 1);
            final TextView tabTextView = new TextView(this);
            tabTextView.setText(className);
            tabTextView.setTextSize(19);
            if (IsNightMode.equals("0")) {
                tabTextView.setTextColor(getResources().getColor(R.color.btn_button_text));
            } else {
                tabTextView.setTextColor(getResources().getColor(R.color.color_66));
            }
            tabTextView.setGravity(Gravity.CENTER);
            tabTextView.setTag(classid);
            tabTextView.setId(i + 1);


            refreshdata_num.setBackgroundResource(R.drawable.bg_top);
            if (i == 0) {
                tabTextView.setBackgroundResource(CommClass
                        .GetImageResourcesByCID(
                                "CLASS_TAB", Integer.parseInt(classid), IsNightMode));
                tabTextView.setTextColor(getResources().getColor(R.color.list_item_bg));

                selectTabTextView = tabTextView;
                selectTabTextView = tabTextView;
                selectRefreshdata = refreshdata_num;
            } else {
                tabTextView.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            }

            tabTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    try {
                        // 应用引导
                        WriteShowScroollValue(true);
                        // Unlike the start-up tabs, these do not check initFinished, and they
                        // leave currSelectClassID to onPageSelected.
                        if (!tabTextView
                                .getTag()
                                .toString()
                                .equals(selectTabTextView.getTag()
                                        .toString())) {
                            isSwitchClassData = true;

                            selectTabTextView
                                    .setBackgroundColor(getResources()
                                            .getColor(R.color.color_transparent));
                            if (IsNightMode.equals("0")) {
                                selectTabTextView
                                        .setTextColor(getResources()
                                                .getColor(R.color.btn_button_text));
                            } else {
                                selectTabTextView
                                        .setTextColor(getResources()
                                                .getColor(R.color.color_66));
                            }

                            tabTextView
                                    .setTextColor(getResources()
                                            .getColor(R.color.list_item_bg));

                            tabTextView.setBackgroundResource(
                                    CommClass.GetImageResourcesByCID("CLASS_TAB",
                                            Integer.parseInt(tabTextView
                                                    .getTag()
                                                    .toString()), IsNightMode));
                            if (DensityUtil.dip2px(Main.this, 71) * (tabTextView.getId())
                                    > DensityUtil.dip2px(Main.this, 71) * (selectTabTextView.getId())) {
                                hor_scrollView
                                        .scrollTo(hor_scrollView
                                                        .getScrollX() + 40,
                                                0);
                            } else if (DensityUtil.dip2px(Main.this, 71) * (tabTextView.getId())
                                    < DensityUtil.dip2px(Main.this, 71) * (selectTabTextView.getId())) {
                                hor_scrollView
                                        .scrollTo(hor_scrollView
                                                        .getScrollX() - 40,
                                                0);
                            }

                            selectTabTextView = tabTextView;
                            viewPager.setCurrentItem(tabTextView.getId() - 1);
                            viewPager.setTag(tabTextView.getTag());
                        } else {
                            // 刷新当前分类
                            String tag = tabTextView.getTag().toString();
                            if (tag.equals("19") || tag.equals("20") || tag.equals("21")) {
                                MainViewPagerScrollPicUtil picUtil = mainPicUtilMap.get(tag);
                                if (picUtil != null) {
                                    picUtil.RefreshData(true);
                                }
                            } else {
                            MainViewPagerListClassUtil util = mainClassUtilMap.get(tabTextView.getTag().toString());
                            if (util != null) {
                                util.runnableDownloadURL.run();
                                // Here the second RefreshData argument is false, while the
                                // start-up tabs pass true.
                                util.RefreshData(true, false);
                            }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            RelativeLayout.LayoutParams refreParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 32), DensityUtil.dip2px(
                    this, 24));

            refreParam.addRule(RelativeLayout.RIGHT_OF,
                    tabTextView.getId());

            refreParam.setMargins(DensityUtil.dip2px(this, -20), DensityUtil
                    .dip2px(this, 2), 0, 0);
            refreshdata_num.setLayoutParams(refreParam);
            refreshdata_num.setPadding(0, DensityUtil.dip2px(this, 2), 0, 0);


            refreshdata_num.setTextColor(Color.parseColor("#ffffff"));
            refreshdata_num.setTextSize(10);
            refreshdata_num.setGravity(Gravity.CENTER_HORIZONTAL);
            refreshdata_num.setVisibility(View.GONE);
            refreshdata_num.setFocusable(false);
            refreshdata_num.setClickable(false);

            layout_scroll.addView(tabTextView, menuLinerLayoutParames);
            layout_scroll.addView(refreshdata_num);
            layout_rel_scroll_btn.addView(layout_scroll);
            tabViewList.add(tabTextView);

            // Keeps each old page whose tag equals this class id. Worked example: old pages [-2,
            // -1, 7] with a new order [7, -2] become [7, -2]; the page for -1 is dropped, and a
            // class that had no page gets a tab but no page.
            for (int j = 0; j < temp.length; j++) {
                if (((View) temp[j]).getTag().toString()
                        .equals(classid)) {
                    pagesArrayList.add((View) temp[j]);
                }
            }
        }
        // The strip scrolls back to the start, and the pager is told about the new order before it
        // moves to page 0.
        hor_scrollView.scrollTo(0, 0);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        viewPager.setTag(fcid);

        // Message 1 loads the new first category.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 0;
        msg.obj = fcid;
        handler.sendMessage(msg);


        // Shows the category-changed notice and hides it after 3000 ms, unless a touch hides it
        // sooner.
        layout_rel_srcoll_change.setVisibility(View.VISIBLE);

        Handler tempHandler = new Handler();
        tempHandler.postDelayed(new Runnable() {
            public void run() {

                layout_rel_srcoll_change.setVisibility(View.GONE);

            }
        }, 3000);

    }

    /**
     * Handles a category picked in the menu. It does something only outside edit mode: it starts
     * closing the menu and, 500 ms later, moves the pager to that category.
     */
    public void ClassIcoClick(final String classID) {
        if (!ClassIcoEditStatus) {

            try {
                if (ClassIcoEditStatus) {
                    for (int i = 0; i < listItemIco.size(); i++) {
                        ClassIcoContentInfo classIco =
                                (ClassIcoContentInfo) listItemIco.get(i);
                        if (classIco.getClassId().equals(classID)) {
                            classIco.setIsSelectStatus(true);
                        } else {
                            classIco.setIsSelectStatus(false);
                        }
                    }
                    listItemIcoAdapter.notifyDataSetChanged();
                } else {
                    // The page switch is posted 500 ms later, after ViewGoneMenu below has already
                    // started the slide-out.
                    Handler msg = new Handler();
                    msg.postDelayed(new Runnable() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = classID;
                            handlerSetViewPageCurrentItem.sendMessage(msg);
                        }
                    }, 500);

                    ViewGoneMenu();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Redraws the menu for the current ClassIcoEditStatus. Edit mode shows the title and the OK
     * button and hides the edit button, the offline rows and the return button. Leaving edit mode
     * reverses this and clears every item's edit and selection flags.
     */
    private void EditClassIco() {

        try {
            // The list is given the same flag, so its own touch handling follows the edit state.
            listViewClassIco.ClassIcoEditStatus = ClassIcoEditStatus;
            if (ClassIcoEditStatus) {
                for (int i = 0; i < listItemIco.size(); i++) {
                    ((ClassIcoContentInfo) listItemIco.get(i)).setIsEditStatus(true);
                }
                listItemIcoAdapter.notifyDataSetChanged();

                edit_tit.setVisibility(View.VISIBLE);
                btn_classEdit_Ok.setVisibility(View.VISIBLE);
                layout_rel_class_tit_shadow.setVisibility(View.VISIBLE);
                btn_ClassEdit.setVisibility(View.GONE);
                layout_rel_offline.setVisibility(View.GONE);
                layout_rel_offline_edit.setVisibility(View.GONE);

                btn_return.setVisibility(View.GONE);
                // In edit mode the list takes focus in touch mode.
                listViewClassIco.setFocusable(true);
                listViewClassIco.setFocusableInTouchMode(true);
                listViewClassIco.requestFocus();

            } else {
                for (int i = 0; i < listItemIco.size(); i++) {
                    ClassIcoContentInfo classIco =
                            (ClassIcoContentInfo) listItemIco.get(i);

                    classIco.setIsEditStatus(false);
                    classIco.setIsSelectStatus(false);
                }
                listItemIcoAdapter.notifyDataSetChanged();
                edit_tit.setVisibility(View.GONE);
                btn_classEdit_Ok.setVisibility(View.GONE);
                layout_rel_class_tit_shadow.setVisibility(View.VISIBLE);
                btn_ClassEdit.setVisibility(View.VISIBLE);
                // 显示离线按钮
                layout_rel_offline.setVisibility(View.VISIBLE);
                layout_rel_offline_edit.setVisibility(View.VISIBLE);
                btn_return.setVisibility(View.VISIBLE);

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Sets a list util's page name, cache table, item keys, page size, op code and first-load URL
     * from its cid. It also sets a runnable that turns the util's current jsonObject into one list
     * item.
     */
    private void SuperInitLoadURL(final MainViewPagerListClassUtil mainClassUtil) {

        try {
            // cid -2, -1 and -4 each have their own settings; every other cid uses the shared gl3
            // settings with a cache table per class.
            if (mainClassUtil.cid.equals("-2")) {
                mainClassUtil.currentPage = "hot";
                mainClassUtil.MobclickAgentPageNmae = "HotArtList";
                mainClassUtil.tableName = "Cachegl2Hot";
                mainClassUtil.itemdataName = "NAItem";
                mainClassUtil.itemdataID = "ID";
                mainClassUtil.dnPage = "20";
                mainClassUtil.currGL = "gl2";
                // Worked example for cid 7: "/Ajax/readroom.ashx?" + urlparam +
                // "&op=gl3&cid=7&cFrom=" + cFrom + "&id=" + MaxItemID + "&dn=" + dn + "&ot=0".
                // cFrom and MaxItemID are read from the util at the time of this call.
                mainClassUtil.initloadURL =
                        "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op="
                                + mainClassUtil.currGL + "&cid=" + mainClassUtil.cid
                                + "&cFrom=" + mainClassUtil.cFrom + "&id="
                                + mainClassUtil.MaxItemID + "&dn=" + dnPage
                                + "&ot=0";

                // The runnable reads the util's jsonObject and status fields and writes the result
                // to its itemContent. A missing key or a wrong type is caught and printed.
                mainClassUtil.runnable = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mainClassUtil.itemContent =
                                    new HotListContentInfo(mainClassUtil.jsonObject
                                            .getString("ImagePath"), mainClassUtil.jsonObject
                                            .getString("Tit"), mainClassUtil.jsonObject
                                            .getString("SNName"), mainClassUtil.jsonObject
                                            .getInt("ID"), mainClassUtil.jsonObject
                                            .getInt("Aid"), IsNightMode,
                                            mainClassUtil.olstatus,
                                            mainClassUtil.chstatus,
                                            mainClassUtil.isread);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                };
            } else if (mainClassUtil.cid.equals("-1")) {
                mainClassUtil.currentPage = "resave";
                mainClassUtil.MobclickAgentPageNmae = "ResaveArtList";
                mainClassUtil.tableName = "Cachegl1Res";
                mainClassUtil.itemdataName = "RSListItem";
                mainClassUtil.itemdataID = "ID";
                mainClassUtil.dnPage = "20";
                mainClassUtil.currGL = "gl1";
                mainClassUtil.initloadURL =
                        "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op="
                                + mainClassUtil.currGL + "&cid=" + mainClassUtil.cid
                                + "&cFrom=" + mainClassUtil.cFrom + "&id="
                                + mainClassUtil.MaxItemID + "&dn=" + dnPage
                                + "&ot=0";

                mainClassUtil.runnable = new Runnable() {

                    @Override
                    public void run() {

                        try {
                            mainClassUtil.itemContent =
                                    new ResaverArtListContentInfo(
                                            mainClassUtil.jsonObject.getString("Tit"),
                                            mainClassUtil.jsonObject
                                                    .getString("SNName"),
                                            mainClassUtil.jsonObject
                                                    .getString("SNum"),
                                            mainClassUtil.jsonObject.getInt("ID"),
                                            mainClassUtil.jsonObject.getInt("Aid"),
                                            IsNightMode,
                                            mainClassUtil.olstatus,
                                            mainClassUtil.chstatus,
                                            mainClassUtil.isread);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            } else if (mainClassUtil.cid.equals("-4")) {
                mainClassUtil.currentPage = "newestart";
                mainClassUtil.MobclickAgentPageNmae = "NewestArtList";
                mainClassUtil.tableName = "Cachegl4Newest";
                mainClassUtil.itemdataName = "NAItem";
                mainClassUtil.itemdataID = "ID";
                mainClassUtil.dnPage = "20";
                mainClassUtil.currGL = "gl4";
                mainClassUtil.initloadURL =
                        "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op="
                                + mainClassUtil.currGL + "&cid=" + mainClassUtil.cid
                                + "&cFrom=" + mainClassUtil.cFrom + "&id="
                                + mainClassUtil.MaxItemID + "&dn=" + dnPage
                                + "&ot=0";

                mainClassUtil.runnable = new Runnable() {

                    @Override
                    public void run() {
                        // Aid is read as a string for the newest and class item types, but as an
                        // int for the hot and resave types.
                        try {
                            mainClassUtil.itemContent =
                                    new ClassArtContentInfo(
                                            mainClassUtil.jsonObject
                                                    .getString("Tit"),
                                            mainClassUtil.jsonObject
                                                    .getString("SNName"),
                                            mainClassUtil.jsonObject.getInt("ID"),
                                            mainClassUtil.jsonObject.getString("Aid"),
                                            IsNightMode, mainClassUtil.olstatus,
                                            mainClassUtil.chstatus,
                                            mainClassUtil.isread);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            } else {
                mainClassUtil.currentPage = "class";
                mainClassUtil.MobclickAgentPageNmae = "ClassArtList";
                // Each ordinary class has its own cache table; for example, cid 7 uses
                // "Cachegl3_7".
                mainClassUtil.tableName = "Cachegl3_" + mainClassUtil.cid;
                mainClassUtil.itemdataName = "RCItem";
                mainClassUtil.itemdataID = "ID";
                mainClassUtil.dnPage = "20";
                mainClassUtil.currGL = "gl3";
                mainClassUtil.initloadURL =
                        "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op="
                                + mainClassUtil.currGL + "&cid=" + mainClassUtil.cid
                                + "&cFrom=" + mainClassUtil.cFrom + "&id="
                                + mainClassUtil.MaxItemID + "&dn=" + dnPage
                                + "&ot=0";

                mainClassUtil.runnable = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mainClassUtil.itemContent =
                                    new ClassArtContentInfo(
                                            mainClassUtil.jsonObject
                                                    .getString("Tit"),
                                            mainClassUtil.jsonObject
                                                    .getString("SNName"),
                                            mainClassUtil.jsonObject.getInt("ID"),
                                            mainClassUtil.jsonObject.getString("Aid"),
                                            IsNightMode, mainClassUtil.olstatus,
                                            mainClassUtil.chstatus,
                                            mainClassUtil.isread);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 切换主题
    private void changIsNightModeMainView() {
        // Pushes the current IsNightMode into the tab colours, every list util and its items,
        // every picture util, and the menu entries. Each part has its own try, so a failure in one
        // part does not stop the others.
        try {
            for (int i = 0; i < tabViewList.size(); i++) {
                TextView tabTextView = tabViewList.get(i);

                // The selected tab keeps the selected colour in both themes; only the other tabs
                // change.
                if (selectTabTextView.getTag().toString()
                        .equals(tabTextView.getTag().toString())) {
                    tabTextView.setTextColor(getResources().getColor(R.color.list_item_bg));
                } else {
                    if (IsNightMode.equals("0")) {
                        tabTextView.setTextColor(getResources()
                                .getColor(R.color.btn_button_text));
                    } else {
                        tabTextView.setTextColor(getResources().getColor(R.color.color_66));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (mainClassUtilMap != null) {
                Iterator<Map.Entry<String, MainViewPagerListClassUtil>> iterClass =
                        mainClassUtilMap.entrySet().iterator();
                while (iterClass.hasNext()) {
                    Map.Entry<String, MainViewPagerListClassUtil> entry =
                            iterClass.next();
                    MainViewPagerListClassUtil listUtil = entry.getValue();
                    if (listUtil != null) {
                        listUtil.IsNightMode = IsNightMode;
                        if (listUtil.listItem.size() > 0) {
                            for (int i = 0; i < listUtil.listItem.size(); i++) {
                                Object itemContent = listUtil.listItem.get(i);
                                // The casts follow cid just as the adapter choice in handler
                                // message 1 does: -2 are hot items, -1 are resave items, and -4
                                // and all other ids are class items.
                                if (listUtil.cid.equals("-2")) {
                                    ((HotListContentInfo) itemContent)
                                            .setIsNightMode(IsNightMode);
                                } else if (listUtil.cid.equals("-1")) {
                                    ((ResaverArtListContentInfo) itemContent)
                                            .setIsNightMode(IsNightMode);
                                } else {
                                    ((ClassArtContentInfo) itemContent)
                                            .setIsNightMode(IsNightMode);
                                }

                            }
                            // The adapter is notified only when the list has items;
                            // changIsNightMode below runs either way.
                            listUtil.listItemAdapter.notifyDataSetChanged();
                        }

                        listUtil.changIsNightMode();

                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try
        {
            if (mainPicUtilMap != null) {
                Iterator<Map.Entry<String, MainViewPagerScrollPicUtil>> iterPic =mainPicUtilMap.entrySet().iterator();
                while (iterPic.hasNext()) {
                    Map.Entry<String, MainViewPagerScrollPicUtil> entry = iterPic.next();
                    MainViewPagerScrollPicUtil picUtil = entry.getValue();
                    if (picUtil != null) {
                        picUtil.IsNightMode = IsNightMode;
                        picUtil.changIsNightMode();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }



        // The menu entries take the new mode too, and their adapter is notified only if it already
        // exists.
        try {
            for (int i = 0; i < listItemIco.size(); i++) {
                ClassIcoContentInfo content =
                        (ClassIcoContentInfo) listItemIco.get(i);
                content.setIsNightMode(IsNightMode);
            }
            if (listItemIcoAdapter != null) {
                listItemIcoAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shuts the home screen down in order: first the refresh timer and its task, then every page
     * util on a background thread, then receivers, the activity, the static instance and the
     * views.
     */
    public void ClosePage() {
        try {

            if(refreshTimer!=null)
            {
                refreshTimer.purge();
                refreshTimer.cancel();
                refreshTimer=null;
            }

            // Because the task is set to null, a later SetRefreshTimer call on this instance
            // starts nothing.
            if(refreshTask!=null)
            {
                refreshTask.cancel();
                refreshTask=null;
            }



            // The page utils are closed off the main thread. The static maps are emptied here,
            // and the thread closes the utils from copies of them.
            final HashMap<String, MainViewPagerListClassUtil> classUtils =
                    new HashMap<String, MainViewPagerListClassUtil>(mainClassUtilMap);
            // The maps are copied and then emptied on the main thread, so the static maps are free
            // at once while the background thread closes the utils from the copies.
            final HashMap<String, MainViewPagerScrollPicUtil> picUtils =
                    new HashMap<String, MainViewPagerScrollPicUtil>(mainPicUtilMap);
            mainClassUtilMap.clear();
            mainPicUtilMap.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
            try {
                Iterator<Map.Entry<String, MainViewPagerListClassUtil>> iterClass =
                        classUtils.entrySet().iterator();
                while (iterClass.hasNext()) {
                    Map.Entry<String, MainViewPagerListClassUtil> entry =
                            iterClass.next();
                    MainViewPagerListClassUtil listUtil = entry.getValue();
                    if (listUtil != null) {
                        listUtil.ClosePage();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try
            {
                Iterator<Map.Entry<String, MainViewPagerScrollPicUtil>> iterPic =picUtils.entrySet().iterator();
                while (iterPic.hasNext()) {
                    Map.Entry<String, MainViewPagerScrollPicUtil> entry =iterPic.next();
                    MainViewPagerScrollPicUtil picUtil = entry.getValue();
                    if (picUtil != null) {
                        picUtil.ClosePage();

                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

                }
            }).start();


            // finish is called and currMain is set to null before the views are released, so
            // getCurrInstance no longer returns this screen.
            unRegisterReciver();
            finish();
            currMain = null;
            SetLayout();
            if (listItemIcoAdapter != null) {
                ((ClassIcoListAdapter) listItemIcoAdapter).RecycleBitmap();
            }
            pagesArrayList.clear();

            // The pager's views are removed after the page list is emptied.
            viewPager.destroyDrawingCache();
            viewPager.removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the new-item count on the badge of a category, but only while that category is
     * selected. Worked example: 150 shows "99+", 7 shows "7", and 0 or less hides the badge.
     */
    public void SetRefreshDataNumberParam(String cid, int num) {
        try {
            if (currSelectClassID.equals(cid)) {
                // The same id formula as in initViews: cid "-2" finds the badge with id 200.
                int txtID = (Integer.parseInt(cid) + 4) * 100;
                selectRefreshdata.setVisibility(View.GONE);
                TextView view = (TextView) findViewById(txtID);

                if (view != null) {
                    if (num > 0) {
                        if (num > 99) {
                            view.setText("99+");
                        } else {
                            view.setText(Integer.toString(num));
                        }
                        view.setVisibility(View.VISIBLE);
                    } else {

                        view.setText("");
                        view.setVisibility(View.GONE);
                    }
                    // This badge becomes the one that onPageSelected hides on the next page
                    // change.
                    selectRefreshdata = view;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Applies the day or night resources to the fixed views, the menu header and the guide
     * overlays. It calls setTabBottomStyle first, and that call reloads IsNightMode from storage.
     */
    public void SetResourceByIsNightMode() {
        try {
            setTabBottomStyle();
            layout_rel_bg_line_shadow.setBackgroundResource(R.drawable.class_bg_line_shadow);
            image_left.setImageResource(R.drawable.shadow_left);
            image_right.setImageResource(R.drawable.shadow_right);

            if (IsNightMode.equals("0")) {
                // Tag "1" (bar expanded) shows the close graphic on the handle, and any other tag
                // shows the menu graphic.
                if (layout_rel_bottbar_menu.getTag().toString().equals("1")) {
                    layout_rel_bottbar_menu
                            .setBackgroundResource(R.drawable.bottar_close_selector);
                } else {
                    layout_rel_bottbar_menu
                            .setBackgroundResource(R.drawable.bottar_menu_selector);
                }

                btn_return.setBackgroundResource(R.drawable.btn_menu_return_selector);
                imageoledirect.setImageResource(R.drawable.direct);

                layout_rel_offline_linetedit.setBackgroundColor(Color.parseColor("#ededed"));
                layout_rel_offline_linetop.setBackgroundColor(Color.parseColor("#ededed"));
                layout_rel_offline_linebot.setBackgroundColor(Color.parseColor("#ededed"));
                layout_frame.setBackgroundColor(Color.parseColor("#F5F5F5"));
                layout_rel_class_list.setBackgroundColor(Color.parseColor("#F5F5F5"));
                layout_rel_class_tit.setBackgroundColor(Color.parseColor("#F5F5F5"));

                layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
                layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main);
                btn_Menu.setBackgroundResource(R.drawable.menu_gb_selector);
                listViewClassIco.setBackgroundColor(Color.parseColor("#FFFFFF"));



                listViewClassIco.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
                listViewClassIco.setDividerHeight(DensityUtil.dip2px(this, 1));


                btn_Offline.setBackgroundResource(R.drawable.offline);
                txt_Offline.setTextColor(Color.parseColor("#666666"));

                // A guide's images are loaded only while its dismissed flag has not been stored;
                // after that, the bitmaps and backgrounds are cleared.
                if (sh.ReadItem("showbottbar") == null || sh.ReadItem("showbottbar").equals("")) {
                    introduce_del_bottar.setImageResource(R.drawable.menu_del);
                    introduce_arrow_bottar.setImageResource(R.drawable.bg_arrow_bottom);
                    layout_introduce_bottar_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
                } else {
                    introduce_del_bottar.setImageBitmap(null);
                    introduce_arrow_bottar.setImageBitmap(null);
                    layout_introduce_bottar_txt.setBackgroundDrawable(null);
                }
                if (sh.ReadItem("showmainmenu") == null || sh.ReadItem("showmainmenu").equals("")) {
                    introduce_del_class.setImageResource(R.drawable.menu_del);
                    introduce_arrow_class.setImageResource(R.drawable.bg_arrow_left);
                    layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
                } else {
                    introduce_del_class.setImageBitmap(null);
                    introduce_arrow_class.setImageBitmap(null);
                    layout_introducing_txt.setBackgroundDrawable(null);
                }

                // The edit-class guide is also shown or hidden here, so applying the theme again
                // brings it back until the user dismisses it.
                if (sh.ReadItem("showeditclass") == null || sh.ReadItem("showeditclass").equals("")) {
                    introduce_arrow_editclass.setImageResource(R.drawable.bg_arrow_right);
                    layout_introducing_editclass_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
                    layout_introducing_editclass.setVisibility(View.VISIBLE);
                } else {
                    introduce_arrow_editclass.setImageBitmap(null);
                    layout_introducing_editclass_txt.setBackgroundDrawable(null);
                    layout_introducing_editclass.setVisibility(View.GONE);
                }

                layout_rel_offline_edit.setBackgroundColor(Color.parseColor("#F5F5F5"));

                layout_rel_class_tit_shadow.setBackgroundResource(R.drawable.bg_head_classico_shadow);
                layout_rel_offline.setBackgroundResource(R.drawable.listview_classico_bg);

            } else {
                if (layout_rel_bottbar_menu.getTag().toString().equals("1")) {
                    layout_rel_bottbar_menu
                            .setBackgroundResource(R.drawable.bottar_close_selector_1);
                } else {
                    layout_rel_bottbar_menu
                            .setBackgroundResource(R.drawable.bottar_menu_selector_1);
                }

                btn_return.setBackgroundResource(R.drawable.btn_menu_return_selector_1);
                imageoledirect.setImageResource(R.drawable.direct_1);


                layout_rel_offline_linetedit.setBackgroundColor(Color.parseColor("#464648"));
                layout_rel_offline_linetop.setBackgroundColor(Color.parseColor("#464648"));
                layout_rel_offline_linebot.setBackgroundColor(Color.parseColor("#464648"));
                layout_frame.setBackgroundColor(Color.parseColor("#2B2C30"));
                layout_rel_class_list.setBackgroundColor(Color.parseColor("#2B2C30"));
                layout_rel_class_tit.setBackgroundColor(Color.parseColor("#2B2C30"));

                layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
                layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main_1);
                btn_Menu.setBackgroundResource(R.drawable.menu_gb_selector_1);
                listViewClassIco.setBackgroundColor(Color.parseColor("#3A3C41"));
                listViewClassIco.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider_1)));
                listViewClassIco.setDividerHeight(DensityUtil.dip2px(this, 1));


                btn_Offline.setBackgroundResource(R.drawable.offline_1);
                txt_Offline.setTextColor(Color.parseColor("#666666"));
                if (sh.ReadItem("showbottbar") == null || sh.ReadItem("showbottbar").equals("")) {
                    introduce_del_bottar.setImageResource(R.drawable.menu_del_1);
                    introduce_arrow_bottar.setImageResource(R.drawable.bg_arrow_bottom_1);
                    layout_introduce_bottar_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
                } else {
                    introduce_del_bottar.setImageBitmap(null);
                    introduce_arrow_bottar.setImageBitmap(null);
                    layout_introduce_bottar_txt.setBackgroundDrawable(null);
                }
                if (sh.ReadItem("showmainmenu") == null || sh.ReadItem("showmainmenu").equals("")) {
                    introduce_del_class.setImageResource(R.drawable.menu_del_1);
                    introduce_arrow_class.setImageResource(R.drawable.bg_arrow_left_1);
                    layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
                } else {
                    introduce_del_class.setImageBitmap(null);
                    introduce_arrow_class.setImageBitmap(null);
                    layout_introducing_txt.setBackgroundDrawable(null);
                }

                if (sh.ReadItem("showeditclass") == null || sh.ReadItem("showeditclass").equals("")) {
                    introduce_arrow_editclass.setImageResource(R.drawable.bg_arrow_right_1);
                    layout_introducing_editclass_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
                    layout_introducing_editclass.setVisibility(View.VISIBLE);
                } else {
                    introduce_arrow_editclass.setImageBitmap(null);
                    layout_introducing_editclass_txt.setBackgroundDrawable(null);
                    layout_introducing_editclass.setVisibility(View.GONE);
                }

                layout_rel_offline_edit.setBackgroundColor(Color.parseColor("#2B2C30"));
                layout_rel_class_tit_shadow.setBackgroundResource(R.drawable.bg_head_classico_shadow_1);
                layout_rel_offline.setBackgroundResource(R.drawable.listview_classico_bg_1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Back closes the menu when it is open, and otherwise shows the exit dialog. Other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean eventBack = false;
        try {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    if (menu.getVisibility() == View.VISIBLE) {
                        ViewGoneMenu();
                        ClassIcoEditStatus = false;
                        EditClassIco();
                    } else {
                        String tit = "";
                        final String isIng = sh.ReadItem("isOffLineDownLoading");
                        final String isMyDown = sh.ReadItem("MyLibraryDownStatus");

                        // Four prompts are possible: one for both offline and library downloads
                        // running, one for only offline, one for only library, and a plain
                        // confirmation when neither is running.
                        if (isIng != null && isIng.equals("true")) {
                            if (isMyDown != null && isMyDown.equals("1")) {
                                tit = "检测到你正在离线文章和下载我摘的，退出后会停止操作，确定要退出吗";
                            } else {
                                tit = "检测到你正在离线下载，退出后会停止离线，确定要退出吗";
                            }
                        } else if (isMyDown != null && isMyDown.equals("1")) {
                            tit = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";

                        } else {
                            tit = "确定要退出吗";
                        }

                        // The plain confirmation is centred, and the longer warnings are
                        // left-aligned.
                        if (tit.equals("确定要退出吗")) {
                            txt_systemdialog_tit.setGravity(Gravity.CENTER);
                        } else {
                            txt_systemdialog_tit.setGravity(Gravity.LEFT);
                        }
                        txt_systemdialog_tit.setText(tit);
                        btn_confirm_systemdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);

                                layout_rel_system_dialog.setVisibility(View.GONE);
                                // Confirming first stops what was running: the offline service
                                // stops all downloads, and a library download is asked to stop
                                // through a stored flag. Then the screen closes and the shared
                                // database closes.
                                if (isIng != null && isIng.equals("true")) {
                                    Doc360ServiceOffLineDownLoad.GetService().StopAllDownload(Main.this);
                                }

                                if (isMyDown != null && isMyDown.equals("1")) {
                                    sh.WriteItem("StopMyDownLoad", "true");
                                }

                                ClosePage();
                                CommClass.IsAppShowAndRunning = false;
                                CommClass.StopMyLibSyncNormal(null, 0);
                                SQLiteCacheStatic.CloseDB();
                            }
                        });

                        // 设置风格
                        if (IsNightMode.equals("0")) {
                            layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
                            sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
                            sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
                        } else {
                            layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
                            sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
                            sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
                        }


                        layout_rel_system_dialog.setVisibility(View.VISIBLE);
                        // The key is consumed only when the dialog is shown; in the menu branch
                        // eventBack stays false.
                        eventBack = true;

                    }
                    break;
                default:
                    eventBack = super.onKeyDown(keyCode, event);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return eventBack;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the guard and the finished animation, so the menu can be animated again.
        animStatus = false;
        menu.clearAnimation();
        Log.i("onAnimationEnd", "onAnimationEnd");

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Restyles the bottom tab bar with the home tab highlighted and the others dimmed. The red dot
     * shows when "IsClickOfficial" is "1".
     */
    private void setTabBottomStyle() {
        String IsClickOfficial = sh.ReadItem("IsClickOfficial");
        if (IsClickOfficial != null && IsClickOfficial.equals("1")) {
            relativelayout_officialRedNod.setVisibility(View.VISIBLE);
        } else {
            relativelayout_officialRedNod.setVisibility(View.GONE);
        }

        // IsNightMode is reloaded from storage here, so every caller of SetResourceByIsNightMode
        // sees the stored mode.
        IsNightMode = sh.ReadItem("IsNightMode");
        btn_Main.setBackgroundResource(R.drawable.tabbottom_other_press);
        textview_otherart.setTextColor(Color.parseColor("#4091ff"));
        if (IsNightMode.equals("0")) {
            btn_SearchTap.setBackgroundResource(R.drawable.tabbottom_search_unpress);
            textview_search.setTextColor(Color.parseColor("#a6a6a6"));
            btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress);
            textview_myart.setTextColor(Color.parseColor("#a6a6a6"));
            btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
            textview_setting.setTextColor(Color.parseColor("#a6a6a6"));
        } else {
            btn_SearchTap
                    .setBackgroundResource(R.drawable.tabbottom_search_unpress_1);
            textview_search.setTextColor(Color.parseColor("#666666"));
            btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
            textview_myart.setTextColor(Color.parseColor("#666666"));
            btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
            textview_setting.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Keeps the tab strip and the loaded category in step with the pager.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            try {
                // Only a swipe, not a tab tap or a menu pick, marks the swipe hint as seen.
                if (!isSwitchClassData) {
                    sh.WriteItem("mainscroollshow", "mainscroollshow");
                }

                // Tab ids are the page index plus one, so page 0 maps to the tab with id 1.
                TextView currTabtextView =
                        (TextView) findViewById(arg0 + 1);
                selectTabTextView
                        .setBackgroundColor(getResources()
                                .getColor(R.color.color_transparent));
                if (IsNightMode.equals("0")) {
                    selectTabTextView.setTextColor(getResources()
                            .getColor(R.color.btn_button_text));
                } else {
                    selectTabTextView.setTextColor(getResources()
                            .getColor(R.color.color_66));
                }
                selectRefreshdata.setVisibility(View.GONE);
                currTabtextView.setTextColor(getResources().getColor(R.color.list_item_bg));

                currTabtextView.setBackgroundResource(
                        CommClass.GetImageResourcesByCID("CLASS_TAB",
                                Integer.parseInt(currTabtextView.getTag().toString()), IsNightMode));

                // Worked example: if 71 dp is 142 px, tab id 4 in a 720 px strip scrolls to 568 −
                // 360 − 10 = 198 px. Nothing scrolls when the tab is already selected.
                if (DensityUtil.dip2px(Main.this, 71) * (currTabtextView.getId()) != DensityUtil.dip2px(Main.this, 71) * (selectTabTextView.getId())) {
                    hor_scrollView.scrollTo(DensityUtil.dip2px(Main.this, 71) * (currTabtextView.getId())
                            - hor_scrollView.getWidth() / 2 - 10, 0);
                }
                selectTabTextView = currTabtextView;
                currSelectClassID = currTabtextView.getTag().toString();
                viewPager.setTag(currSelectClassID);

                // Every page selection sends message 1, which initializes and loads that category
                // again.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = arg0;
                msg.obj = currSelectClassID;
                handler.sendMessage(msg);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Asks the update server for the latest version and returns the parsed XML as a map. The
     * request carries the channel code, page=main and the shared URL parameters. Any failure
     * returns null.
     */
    private HashMap<String, String> getServerUpdate() {
        HttpURLConnection conn = null;
        ParseXmlService pxs = new ParseXmlService();

        HashMap<String, String> hmResult = null;

        String strUpdateServiceUrl = getString(R.string.app_update_url);

        String strChannelCode = getUMENGChannel();


        strUpdateServiceUrl = strUpdateServiceUrl + "?cCode=" + strChannelCode + "&page=main&" + CommClass.urlparam;
        try {
            Log.i("checkupdate:main", "strUpdateServiceUrl:" + strUpdateServiceUrl);
            URL myurl = new URL(strUpdateServiceUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
            // A 3000 ms read timeout keeps the worker thread from waiting too long on a slow
            // server.
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            hmResult = pxs.parseXml(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // This is null when the connection or the parsing threw.
        return hmResult;
    }

    /**
     * Fetches the update title and message from a second URL; it uses the same timeout, and any
     * failure returns null.
     */
    private HashMap<String, String> getServerUpdateInfo() {
        HttpURLConnection conn = null;
        ParseXmlService pxs = new ParseXmlService();

        HashMap<String, String> hmResult = null;

        String strUpdateServiceUrl = getString(R.string.app_update_info_url);
        try {
            URL myurl = new URL(strUpdateServiceUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            hmResult = pxs.parseXml(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return hmResult;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value from the manifest; an unknown package name leaves it
     * as "".
     */
    private String getUMENGChannel() {
        String strResult = "";
        try {
            ApplicationInfo appInfo =
                    getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            strResult = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return strResult;

    }

    /**
     * With true, dismisses the main-menu guide for good if it is showing. With false, shows the
     * guide only if it has never been dismissed.
     */
    public void WriteShowMainMenuValue(boolean bool) {
        if (bool) {
            if (layout_introducing_menu.getVisibility() == View.VISIBLE) {
                sh.WriteItem("showmainmenu", "true");
                layout_introducing_menu.setVisibility(View.GONE);
            }
        } else {
            if (sh.ReadItem("showmainmenu") == null || sh.ReadItem("showmainmenu").equals("")) {
                layout_introducing_menu.setVisibility(View.VISIBLE);
            } else {
                layout_introducing_menu.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With true, hides a visible swipe hint and frees its arrow bitmaps. The dismissed flag is
     * written only if it is not already stored.
     */
    public void WriteShowScroollValue(boolean bool) {
        if (bool) {
            if (layout_rell_scrooll_show.getVisibility() == View.VISIBLE) {
                if (sh.ReadItem("mainscroollshow") == null || sh.ReadItem("mainscroollshow").equals("")) {
                    Log.i("CheckMainScroollShow", "CheckMainScroollShow:3333" + isSwitchClassData);
                    sh.WriteItem("mainscroollshow", "mainscroollshow");
                    layout_rell_scrooll_show.setVisibility(View.GONE);
                    image_scroll_left.setImageBitmap(null);
                    image_scroll_right.setImageBitmap(null);
                } else {
                    layout_rell_scrooll_show.setVisibility(View.GONE);
                    image_scroll_left.setImageBitmap(null);
                    image_scroll_right.setImageBitmap(null);
                }
            }

        }
    }


    /**
     * Stores the edit-class guide as dismissed and hides it; false does nothing.
     */
    public void WriteShowEditClassValue(boolean bool) {
        if (bool) {
            sh.WriteItem("showeditclass", "true");
            layout_introducing_editclass.setVisibility(View.GONE);
        }
    }


    /**
     * Reads isSwitchClassData and clears it. If it was set, shows the swipe hint and its arrows
     * unless the hint was dismissed before, and otherwise hides them.
     */
    public void CheckMainScroollShow() {
        try {
            Log.i("CheckMainScroollShow", "CheckMainScroollShow:0000000" + isSwitchClassData);
            if (isSwitchClassData) {
                isSwitchClassData = false;
                if (sh.ReadItem("mainscroollshow") == null || sh.ReadItem("mainscroollshow").equals("")) {
                    Log.i("CheckMainScroollShow", "CheckMainScroollShow:11111" + isSwitchClassData);
                    layout_rell_scrooll_show.setVisibility(View.VISIBLE);
                    image_scroll_left.setImageResource(R.drawable.scroll_left);
                    image_scroll_right.setImageResource(R.drawable.scroll_right);
                } else {
                    Log.i("CheckMainScroollShow", "CheckMainScroollShow:222222" + isSwitchClassData);
                    layout_rell_scrooll_show.setVisibility(View.GONE);
                    image_scroll_left.setImageBitmap(null);
                    image_scroll_right.setImageBitmap(null);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Touch travel since the last ACTION_DOWN on the menu, and the down point it is measured from.
     */
    float xDistance = 0;
    float yDistance = 0;
    float xLast = 0;
    float yLast = 0;

    /**
     * Slides the menu out to the left over 500 ms. Before that, it rebuilds the tabs and pages
     * when the category list changed during editing.
     */
    private void ViewGoneMenu() {
        try {
            // updateViews runs before the animation, so the pager is reordered while the menu is
            // still visible.
            if (isChangeClassData) {
                updateViews();
            }

            if (!animStatus) {
                animStatus = true;

                // The menu is set to GONE right after the animation starts, and with fillAfter
                // false it does not stay at the end position.
                int w = viewPager.getMeasuredWidth();

                anim =
                        new TranslateAnimation(0.0f, -w, 0.0f, 0.0f);
                anim.setDuration(500);
                anim.setAnimationListener(this);

                anim.setFillAfter(false);
                menu.startAnimation(anim);
                menu.setVisibility(View.GONE);
                for (int i = 0; i < listItemIco.size(); i++) {
                    ((ClassIcoContentInfo) listItemIco.get(i)).setLoadingICO(false);
                }
                // Icon loading is turned off for every entry once the menu closes.
                listItemIcoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // On failure the menu is still hidden, but animStatus is left as it was.
            menu.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Working fields the init worker shares with initUIHandler and handler: the tab size params,
     * the inflater, the util just created or loaded, and the page view that the main thread has
     * just inflated.
     */
    LinearLayout.LayoutParams menuLinerLayoutParames = null;
    LayoutInflater layoutInflater = null;
    MainViewPagerListClassUtil mainClassUtil = null;
    MainViewPagerScrollPicUtil mainPicUtil = null;
    View view = null;

    /**
     * After a configuration change, only a visible picture page is laid out again; list pages are
     * left alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if(currSelectClassID!=null && (currSelectClassID.equals("19") || currSelectClassID.equals("20")|| currSelectClassID.equals("21")))
            {
                MainViewPagerScrollPicUtil picUtil = mainPicUtilMap.get(currSelectClassID);
                if (picUtil != null) {
                    picUtil.ReInitLayout();
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
