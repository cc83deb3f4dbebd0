/*
 * Shows the book store screen: a horizontal tab strip of store categories above a ViewPager with
 * one fragment per category, plus a search box, avatar menu and bottom navigation bar. initData
 * loads the categories from the local database on a pool thread, syncing from the network first
 * when none are stored, and prepends a home entry with class id 0. Results reach the main thread
 * only through handlerTab, which copies them into the adapter's list and then calls
 * setupFragments, so tab index i always matches fragment index i. Tab clicks, EventBus events and
 * the launch intent all select pages through switchUI. The page-change listener then marks the
 * tab, refreshes the fragment and records a page stat.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.activity.fragment.BookStoreFirstFragment;
import com.obvetro.client.activity.fragment.BookStoreItemFragment;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.adapter.MainFragmentAdapter;
import com.obvetro.client.adapter.bookstore.BookStoreTabAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BookStoreClassController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.ReceiveCouponUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.SyncBookStoreClassUtil;
import com.obvetro.client.util.ttad.AdPool;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Two lists are shared between the pool thread and the main thread, and both sides lock on this
 * activity when they touch them. horizontalClassModels and fragmentList must stay the same length
 * and order, because a tab position is used directly as a page index.
 */
public class BookStoreActivity extends MainActivity {

    /**
     * Set in onCreate. closePage clears it, and onDestroy clears it only while it still points at
     * this instance, so readers of getInstance must expect null.
     */
    private static BookStoreActivity currBookStoreActivity;
    private ImageButton btn_More;
    private ImageButton btn_Library;
    private ImageButton btn_Main;
    private ImageButton btn_Search;
    private ImageButton btn_circle;
    private TextView textview_myart;
    private TextView textview_otherart;
    private TextView textview_setting;
    private TextView textview_circle;
    private TextView textview_search;

    private RelativeLayout layout_rel_bottbar;
    private RelativeLayout layout_rel_bottbar_line;

    private View relativelayout_officialRedNod;
    private RelativeLayout rlTabBg;
    private View vPopBg;
    private Button btnPop;
    private RelativeLayout relativelayout_tabbottom_setting;
    private RelativeLayout relativelayout_tabbottom_otherart;
    private RelativeLayout relativelayout_tabbottom_myart;
    private RelativeLayout relativelayout_tabbottom_search;
    private RelativeLayout relativelayout_tabbottom_circle;

    private ViewPager vpContent;
    /**
     * Rebuilt from scratch by every setupFragments call, one entry per element of
     * horizontalClassModels and in the same order.
     */
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Text shown by handlerTab for message code 10001; it starts empty.
     */
    private String errMessage = "";
    /**
     * Sent by initTabClass when the database yields at least one category after the optional
     * network sync.
     */
    private static final int LOAD_TABCLASS_DATA = 1;
    /**
     * Sent by initTabClass when no categories could be loaded or an exception was thrown;
     * handlerTab then shows the refresh panel.
     */
    private static final int LOAD_TAB_CLASS_FAILED = 2;

    //书城4个固定模块ID
    public static final int BOOKSTORE_CLASS_LIMIT_PRICE = -2;//限免
    public static final int BOOKSTORE_CLASS_NEW_BOOKS = -3;//最新上架
    public static final int BOOKSTORE_CLASS_RECOMMEND = -4;//编辑推荐
    public static final int BOOKSTORE_CLASS_VIP_RECOMMEND = -1;// vip推荐
    /**
     * The only fixed id matched in setupStatCode, where it maps to the stat code "a3-p2".
     */
    public static final int BOOKSTORE_CLASS_VIP_BLOCK = 1000; //VIP专区


    private RelativeLayout relativeLayout01;
    private LinearLayout vgSearch;
    private ImageView ivSearch;
    private TextView tvSearch;

    private RecyclerView horizontalRecyclerView;
    /**
     * The same list instance is handed to BookStoreTabAdapter in init. It is only cleared and
     * refilled, never reassigned, so notifyDataSetChanged keeps showing the current data.
     */
    private ArrayList<BookStoreClassModel> horizontalClassModels;
    /**
     * Filled by loadClassDataFromDB on the pool thread, which points this field at a new list each
     * time; handlerTab copies it into horizontalClassModels under the same lock.
     */
    private ArrayList<BookStoreClassModel> horizontalClassModelsTemp;
    private BookStoreTabAdapter bookStoreTabAdapter; // 适配器
    private LinearLayoutManager linearLayoutManager; // 横向布局管理器
    private RelativeLayout searchBar;
    private ImageView avatar;
    private ImageView iconVip;
    private RelativeLayout rlHead;
    private View vVerticalLineHead;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;

    private ImageView imgTryRefresh;
    private RelativeLayout layoutRelLoadingdialog;

    /**
     * Index of the page shown before the latest selection; it starts at 0 and countSwitch reads it
     * as the source page before onPageSelected overwrites it.
     */
    private int lastPosition;
    private LinearLayout layoutNoNetWorkTip;
    /**
     * Target tab index, where -1 means none. setupFragments and switchClass set it, and nothing
     * resets it afterwards, so a value survives across later reloads.
     */
    private int initialPosition = -1;

    private RelativeLayout layoutManageClass;//管理栏目
    private ImageView iconPlus;

    /**
     * Created in init with the argument 2 and exposed through getAdPoolClass.
     */
    private AdPool adPoolClass;
    /**
     * Created in init with the argument 1 and exposed through getAdPoolHome.
     */
    private AdPool adPoolHome;

    /**
     * Returns null before onCreate has run and after closePage or a matching onDestroy.
     */
    public static BookStoreActivity getInstance() {
        return currBookStoreActivity;
    }



    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, which is
     * the main thread because field initializers run while the activity is created. That lets
     * initTabClass post results here from the pool thread and have the view changes made on the UI
     * thread.
     */
    private Handler handlerTab = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs for every message code, including unknown ones, so the loading overlay
                // shown by initData always disappears once a result arrives.
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    // Shows the no-network tip and the refresh panel and hides the tab header.
                    case -100:
                        layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        rlHead.setVisibility(View.GONE);
                        break;
                    case LOAD_TABCLASS_DATA:
                        // Uses the same monitor as loadClassDataFromDB, so the copy cannot
                        // interleave with the pool thread swapping horizontalClassModelsTemp to a
                        // new list.
                        synchronized (BookStoreActivity.this) {
                            if (horizontalClassModels.size() > 0) {
                                // Clearing before addAll makes a reload replace the tabs instead
                                // of appending: a second load of 5 categories leaves 5 tabs, not
                                // 10.
                                horizontalClassModels.clear();
                            }
                            horizontalClassModels.addAll(horizontalClassModelsTemp);
                        }
                        bookStoreTabAdapter.notifyDataSetChanged();
                        horizontalRecyclerView.scrollToPosition(0);// 横向列表滚动到第一项

                        rlHead.setVisibility(View.VISIBLE);
                        // Built after the tab list is refilled, because setupFragments creates one
                        // fragment per entry of horizontalClassModels.
                        setupFragments();

                        break;
                    case LOAD_TAB_CLASS_FAILED:
                        rlHead.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    // Shows errMessage through the base class's ShowTiShi.
                    case 10001:
                        ShowTiShi(errMessage);
                        break;
                }

            } catch (Exception ex) {
                // Any failure in a branch is swallowed here; the loading overlay has already been
                // hidden by the first statement.
                ex.printStackTrace();
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps that follow depend on their order. bindView must find the views before init
        // attaches the adapter to horizontalRecyclerView, and init must create the lists before
        // initData starts the pool-thread load that writes horizontalClassModelsTemp.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.fragment_bookstore);
            ButterKnife.bind(this);
            // Needed so that switchClass and onLoginStatusChange receive events; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);
            currBookStoreActivity = this;
            bindView();
            init();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For a logged-out user, whose userID is "0", this opens LoginBack at most once per calendar
     * day. It stores the formatted date under "showLoginBookStore" and returns early when the
     * stored value already equals today's date.
     */
    private void checkShowLogin() {
        try {
            //登录弹窗条件
            if (!userID.equals("0")) {
                return;
            }
            // Dates are compared as formatted strings, so the check passes again as soon as the
            // formatted day changes.
            String currDate = CommClass.sdf_ymd.format(new Date());
            if (TextUtils.equals(currDate, sh.ReadItem("showLoginBookStore"))) {
                return;
            }
            //一天仅展示一次
            sh.WriteItem("showLoginBookStore", currDate);
            // Launches the login screen 200 ms later through the base class's handlerTiShi.
            handlerTiShi.postDelayed(() -> {
                Intent intent = new Intent(getActivity(), LoginBack.class);
                intent.putExtra("parentCode", getStatCode());
                startActivity(intent);
            },200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the tab strip and both ad pools. The adapter wraps horizontalClassModels directly,
     * and the strip uses a horizontal LinearLayoutManager.
     */
    private void init() {

        try {
            adPoolClass = new AdPool(this, 2);
            adPoolHome = new AdPool(this, 1);
            horizontalClassModels = new ArrayList<>();
            horizontalClassModelsTemp = new ArrayList<>();
            bookStoreTabAdapter = new BookStoreTabAdapter(horizontalClassModels, getActivity());
            horizontalRecyclerView.setAdapter(bookStoreTabAdapter);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL); // 设置 recyclerView 布局方式为横向布局
            horizontalRecyclerView.setLayoutManager(linearLayoutManager);
            // The clicked tab position is passed directly as the ViewPager index; this relies on
            // setupFragments keeping tabs and pages aligned.
            bookStoreTabAdapter.setOnItemClickListener((view, layoutPosition) -> {
                //切换对应的fragment
                switchUI(layoutPosition);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread from handlerTab. The home entry (class id 0) gets a
     * BookStoreFirstFragment whose arguments carry only a statCode. Every other category gets a
     * BookStoreItemFragment with its title and classID as well.
     */
    private void setupFragments() {
        try {
            fragmentList.clear();
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                BookStoreClassModel classModel = horizontalClassModels.get(i);
                if (classModel.getClassID() == 0) {
                    BookStoreFirstFragment fragment = new BookStoreFirstFragment();
                    Bundle bundle = new Bundle();

                    setupStatCode(bundle, classModel.getClassID());
                    fragment.setArguments(bundle);
                    fragmentList.add(fragment);
                } else {
                    BookStoreItemFragment fragment = new BookStoreItemFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", classModel.getClassName());
                    bundle.putInt("classID", classModel.getClassID());

                    setupStatCode(bundle, classModel.getClassID());
                    fragment.setArguments(bundle);
                    fragmentList.add(fragment);
                }
            }
            // A new adapter is built on each reload over the same fragmentList, which was cleared
            // and refilled just above.
            MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), fragmentList);
            vpContent.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive instead of the
            // ViewPager default of one.
            vpContent.setOffscreenPageLimit(3);
            // setOnPageChangeListener replaces any earlier listener rather than adding one, so
            // repeated reloads do not stack listeners.
            vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Marks exactly the tab at the new position as selected and clears the flag on
                    // all the others, including the home entry that loadClassDataFromDB created as
                    // selected.
                    for (int i = 0; i < horizontalClassModels.size(); i++) {
                        BookStoreClassModel classModel = horizontalClassModels.get(i);
                        if (i == position) {
                            classModel.setSelected(true);
                        } else {
                            classModel.setSelected(false);
                        }
                    }
                    bookStoreTabAdapter.notifyDataSetChanged();
                    horizontalRecyclerView.scrollToPosition(position);// 横向列表滚动到当前项
                    // The cast in the else branch holds because setupFragments only ever adds
                    // these two fragment types.
                    BaseFragment baseFragment = fragmentList.get(position);
                    if (baseFragment instanceof BookStoreFirstFragment) {
                        BookStoreFirstFragment bookStoreFirstFragment = (BookStoreFirstFragment) baseFragment;
                        bookStoreFirstFragment.update();
                    } else {
                        BookStoreItemFragment bookStoreItemFragment = (BookStoreItemFragment) baseFragment;
                        bookStoreItemFragment.update();
                    }
                    // Called before lastPosition is updated, so the stat records the new page with
                    // the previous page as its source.
                    countSwitch(position);
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The values follow ViewPager's scroll states: 1 is dragging, 2 is settling
                    // and 0 is idle. Image loading pauses while the pager moves and resumes once
                    // it stops.
                    switch (state) {
                        case 2: //松开滑屏
                            ImageLoader.getInstance().pause();
                            break;
                        case 1://刚开始滑动
                            ImageLoader.getInstance().pause();
                            break;
                        case 0://滑动结束
                            ImageLoader.getInstance().resume();
                            break;
                    }
                }
            });

            // The launch intent can name a category through "initialFragmentClassID". The default
            // -1 means the pager stays on the home page.
            int initialId = getIntent().getIntExtra("initialFragmentClassID", -1);
            if (initialId != -1) {
                // The loop does not break, so if two categories share the id the later index wins.
                for (int i = 0; i < horizontalClassModels.size(); i++) {
                    BookStoreClassModel classModel = horizontalClassModels.get(i);
                    if (classModel.getClassID() == initialId) {
                        initialPosition = i;
                    }
                }
            }
            // Because initialPosition is a field, a position stored by an earlier call or by
            // switchClass also triggers this switch when the intent carries no id.
            if (initialPosition != -1) {
                switchUI(initialPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a category id to the statCode argument its fragment reports: id 0 (home) gives "a3-p1",
     * and BOOKSTORE_CLASS_VIP_BLOCK (1000) gives "a3-p2". An id not listed leaves the bundle
     * without a statCode.
     */
    private void setupStatCode(Bundle bundle, int classId) {
        switch (classId) {

            case 0:
                //首页
                bundle.putString("statCode", "a3-p1");
                break;
            case 1:
                bundle.putString("statCode", "a3-p3");
                break;
            case 2:
                bundle.putString("statCode", "a3-p4");
                break;
            case 4:
                bundle.putString("statCode", "a3-p7");
                break;
            case 8:
                bundle.putString("statCode", "a3-p9");
                break;
            case 9:
                bundle.putString("statCode", "a3-p10");
                break;
            case 15:
                bundle.putString("statCode", "a3-p12");
                break;
            case 19:
                bundle.putString("statCode", "a3-p13");
                break;
            case 21:
                bundle.putString("statCode", "a3-p11");
                break;
            case 96:
                bundle.putString("statCode", "a3-p8");
                break;
            case 97:
                bundle.putString("statCode", "a3-p5");
                break;
            case 94:
                bundle.putString("statCode", "a3-p6");
                break;
            case BOOKSTORE_CLASS_VIP_BLOCK:
                bundle.putString("statCode", "a3-p2");
                break;
        }

    }

    /**
     * Both indexes are checked against fragmentList, so a lastPosition left over from a longer tab
     * list is skipped instead of throwing. For example, with 3 fragments and lastPosition 5 no
     * stat is sent.
     */
    private void countSwitch(int position) {
        if (fragmentList.size() > position && fragmentList.size() > lastPosition) {
            StatManager.INSTANCE.statPage(fragmentList.get(position).getStatCode(), fragmentList.get(lastPosition).getStatCode());
        }
    }

    /**
     * Called from onCreate, from the retry button and from login events. User info and the coupon
     * request run on the calling thread, while the category load runs on the pool and reports back
     * only through handlerTab.
     */
    public void initData() {
        initUserInfo();
        //获取优惠券
        ReceiveCouponUtil.getInstance(getActivity(), null).getCoupons();
        // Shown until handlerTab processes the result message, which hides it whatever the code.
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        // Keeps the database read and any network sync off the main thread; the boolean from
        // initTabClass is discarded here.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                initTabClass();

            }
        });
    }

    //初始化栏目部分
    private boolean initTabClass() {
        // The local database is tried first. Only when it holds no categories and a connection
        // exists is SyncBookStoreClassUtil.SyncClass run, followed by a second read. Exactly one
        // result message is sent on each path.
        boolean Synced = false;
        try {
            Synced = loadClassDataFromDB();
            if (!Synced) {
                //没有栏目数据
                if (NetworkManager.isConnection()) {
                    //有网络
                    SyncBookStoreClassUtil.SyncClass();
                    // Re-reads after the sync, so success is judged by what actually reached the
                    // database, not by the sync call itself.
                    Synced = loadClassDataFromDB();
                    if (Synced) {
                        //联网更新数据后，本地有数据
                        handlerTab.sendEmptyMessage(LOAD_TABCLASS_DATA);
                    } else {
                        //联网更新数据后，本地无数据
                        handlerTab.sendEmptyMessage(LOAD_TAB_CLASS_FAILED);
                    }
                } else {
                    //无网络
                    handlerTab.sendEmptyMessage(LOAD_TAB_CLASS_FAILED);
                }
            } else {
                handlerTab.sendEmptyMessage(LOAD_TABCLASS_DATA);
            }
        } catch (Exception ex) {
            // Any exception, including one from the sync, shows the refresh panel rather than
            // leaving the loading overlay up.
            handlerTab.sendEmptyMessage(LOAD_TAB_CLASS_FAILED);
            ex.printStackTrace();
        }
        return Synced;
    }

    //切换栏目
    public void switchUI(int position) {
        try {
            // When the page actually changes, the ViewPager calls onPageSelected. That listener
            // updates tab selection, refreshes the fragment and records the stat, so callers need
            // no extra work.
            vpContent.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread. Event code 120 carries a category id and moves the pager to
     * that category's tab. Both subscribers in this class take EventModel, so each filters by
     * event code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchClass(EventModel<Integer> eventModel) {
        switch (eventModel.getEventCode()) {
            //切换大类
            case 120:
                int classId = eventModel.getData();
                // The match flag stops a stale initialPosition from an earlier call being used
                // when the requested id is not among the current tabs.
                boolean match = false;
                if (classId != -1) {
                    for (int i = 0; i < horizontalClassModels.size(); i++) {
                        BookStoreClassModel classModel = horizontalClassModels.get(i);
                        if (classModel.getClassID() == classId) {
                            initialPosition = i;
                            match = true;
                        }
                    }
                }

                if (initialPosition != -1 && match) {
                    switchUI(initialPosition);
                }
                break;
        }
    }


    //绑定控件
    public void bindView() {

        // Base UI is set up first; after all lookups, listeners are attached and the night-mode
        // styling is applied, which needs every view found above.
        try {
            initBaseUI();
            btn_More = (ImageButton) findViewById(R.id.btn_more);
            btn_Library = (ImageButton) findViewById(R.id.btn_library);
            btn_Main = (ImageButton) findViewById(R.id.btn_main);
            btn_Search = (ImageButton) findViewById(R.id.btn_search);
            btn_circle = (ImageButton) findViewById(R.id.btn_circle);
            textview_myart = (TextView) findViewById(R.id.textview_myart);
            textview_otherart = (TextView) findViewById(R.id.textview_otherart);
            textview_search = (TextView) findViewById(R.id.textview_search);
            textview_setting = (TextView) findViewById(R.id.textview_setting);
            textview_circle = (TextView) findViewById(R.id.textview_circle);
            layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
            layout_rel_bottbar_line = (RelativeLayout) findViewById(R.id.layout_rel_bottbar_line);
            relativelayout_officialRedNod = findViewById(R.id.relativelayout_officialRedNod);
            rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);
            vPopBg = findViewById(R.id.v_pop_bg);
            btnPop = (Button) findViewById(R.id.btn_pop);

            relativelayout_tabbottom_setting = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
            relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
            relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
            relativelayout_tabbottom_search = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
            relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);

            vpContent = findViewById(R.id.vp_content);
            relativeLayout01 = findViewById(R.id.relativeLayout01);
            searchBar = findViewById(R.id.search_bar);
            vgSearch = findViewById(R.id.vg_search);
            ivSearch = findViewById(R.id.iv_search);
            tvSearch = findViewById(R.id.tv_search);
            avatar = findViewById(R.id.avatar);
            iconVip = findViewById(R.id.icon_vip);
            rlHead = findViewById(R.id.rl_head);
            horizontalRecyclerView = findViewById(R.id.recyclerView);
            vVerticalLineHead = findViewById(R.id.v_verticalLineHead);
            layoutRelRefresh = findViewById(R.id.layoutRelRefresh);
            btnTryRefresh = findViewById(R.id.btnTryRefresh);
            txtTryRefresh = findViewById(R.id.txtTryRefresh);
            imgTryRefresh = findViewById(R.id.imgTryRefresh);
            layoutRelLoadingdialog = findViewById(R.id.layoutRelLoadingdialog);
            layoutNoNetWorkTip = findViewById(R.id.layoutNoNetWorkTip);
            iconPlus = findViewById(R.id.icon_plus);
            layoutManageClass = findViewById(R.id.layout_manage_class);

            // Opens the category management screen with this page's stat code as its parent.
            layoutManageClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookStoreClassManageActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                }
            });

            // Does nothing while offline, so the refresh panel stays visible. Once online it hides
            // the panels and reloads everything through initData.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnection()) {
                        layoutNoNetWorkTip.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.GONE);
                        initData();
                    }
                }
            });

            // Logged-out users are sent to the login screen with a slide-up animation; only
            // logged-in users reach the global search.
            vgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(userID.equals("0")){
                        //未登录态拦截登录
                        Intent intent=new Intent(getActivity(), LoginBack.class);
                        intent.putExtra("parentCode",getStatCode());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
                    }else{
                        Intent intent = new Intent(BookStoreActivity.this, GlobalSearchActivity.class);
                        intent.putExtra("frompage", "bookStore");
                        intent.putExtra("parentCode", getStatCode());
                        startActivity(intent);
                    }

                }
            });

            // Each bottom-bar handler starts the target screen, overrides the pending transition
            // with -1 for both animations, and then calls closePage. The shared instance is
            // cleared before this activity finishes.
            relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyLibraryActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    closePage();
                }
            });

            relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ReadRoomActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    closePage();
                }
            });
            relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MineActivity.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(-1, -1);
                    closePage();
                }
            });

            // The no-network tip starts hidden; handlerTab shows it only for code -100.
            layoutNoNetWorkTip.setVisibility(View.GONE);
            // Copies the stored "newEstBookDate" value into "newEstBookDateRed".
            sh.WriteItem("newEstBookDateRed", sh.ReadItem("newEstBookDate"));
            // Sets up the shared bottom bar with the index 2.
            MyBottomBarUtil.getInstance().init(layout_rel_bottbar, 2, getActivity());

            // Passes the inherited IsNightMode field; setResourceByIsNightMode compares it with
            // "0".
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loads the stored record for the current userID. The avatar is drawn with corners of 18 dp
     * converted to pixels, or the default head image is used when no record exists.
     */
    private void initUserInfo() {
        UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
        if (userInfoModel != null) {
            ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(this, 18)));
        } else {
            avatar.setImageResource(R.drawable.ic_head_default);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up again at click time, so a login or logout since setup
                // decides between the login screen and the avatar menu.
                UserInfoModel userInfoTemp = new UserInfoController().getDataByUserID(userID);
                if (userInfoTemp == null) {
                    Intent intent = new Intent(getActivity(), LoginBack.class);
                    intent.putExtra("parentCode", getStatCode());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                } else {
                    showHeadPop();
                }
            }
        });

        // The VIP badge is shown only when the level is above 0 and the expired flag is 0; in
        // every other case, including a missing record, it is hidden.
        if (userInfoModel != null && userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0) {
            iconVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(userInfoModel.getVipLevel(), userInfoModel.getVipIsExpired(), IsNightMode));
            iconVip.setVisibility(View.VISIBLE);
        } else {
            iconVip.setVisibility(View.GONE);
        }

    }

    /**
     * Records the menu page "a28-p0" with this screen's stat code as its source. It then shows
     * three items anchored to the avatar, and each item passes "a28-p0" as parentCode.
     */
    private void showHeadPop() {
        try {

            StatManager.INSTANCE.statPage("a28-p0",getStatCode());

            List<ExtensibleShadowPopupWindow.PopupWindowModel> modelList = new ArrayList<>();

            ExtensibleShadowPopupWindow.PopupWindowModel itemMyReadData = new ExtensibleShadowPopupWindow.PopupWindowModel();
            modelList.add(itemMyReadData);
            itemMyReadData.setTitle("我的阅历");
            itemMyReadData.setImageResourceId(R.drawable.ic_my_library_more_data);
            itemMyReadData.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), ReadDataActivity.class);
                intent.putExtra("parentCode", "a28-p0");
                startActivity(intent);
            });


            ExtensibleShadowPopupWindow.PopupWindowModel itemSwitchAccount = new ExtensibleShadowPopupWindow.PopupWindowModel();
            modelList.add(itemSwitchAccount);
            itemSwitchAccount.setTitle("切换账号");
            itemSwitchAccount.setImageResourceId(R.drawable.ic_my_library_more_switch);
            itemSwitchAccount.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), MultipleAccountsActivity.class);
                intent.putExtra("parentCode", "a28-p0");
                startActivity(intent);
            });


            ExtensibleShadowPopupWindow.PopupWindowModel itemSwitchExit = new ExtensibleShadowPopupWindow.PopupWindowModel();
            modelList.add(itemSwitchExit);
            itemSwitchExit.setTitle("退出登录");
            // The logout item keeps the fixed ARGB color 0XFFE6352B.
            itemSwitchExit.setLockColor(true, 0XFFE6352B);
            itemSwitchExit.setImageResourceId(R.drawable.ic_my_library_more_exit);
            itemSwitchExit.setOnClickListener(view -> {
                // Logout happens only on confirm; cancel closes the dialog without doing anything
                // else.
                PromptTitDialog promptTitDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        CommClass.UserExitLogin(getActivity());
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                promptTitDialog.setPopTitText("点击确定退出本次账号登录");
                promptTitDialog.setConfirmText("确定");
                promptTitDialog.show();
            });
            ExtensibleShadowPopupWindow extensibleShadowPopupWindow = new ExtensibleShadowPopupWindow(getActivity(),modelList, ExtensibleShadowPopupWindow.STYLE.STYLE_LEFT_UP);
            extensibleShadowPopupWindow.showPopupWindow(avatar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the pool thread. It replaces horizontalClassModelsTemp with the top-level categories
     * from the database and inserts a selected home entry with class id 0 at index 0. For example,
     * 4 stored categories give a list of 5 with home first. It returns true only when the database
     * supplied at least one category.
     */
    private boolean loadClassDataFromDB() {
        boolean Synced = false;
        try {
            ArrayList<BookStoreClassModel> classModels = new BookStoreClassController().getDataAllFromFirstClass();
            synchronized (this) {
            // The previous list is emptied, and then the field is pointed at the list from the
            // controller; all of this happens under the lock that handlerTab uses for its copy.
            horizontalClassModelsTemp.clear();
            horizontalClassModelsTemp = classModels;
            if (horizontalClassModelsTemp.size() > 0) {
                BookStoreClassModel homeClass = new BookStoreClassModel();
                homeClass.setClassID(0);
                homeClass.setParentClassID(0);
                homeClass.setClassName("首页");
                homeClass.setImagePath("");
                homeClass.setSelected(true);
                horizontalClassModelsTemp.add(0, homeClass);
                Synced = true;
            } else {
                // With no stored categories no home entry is added, so the temp list stays empty
                // and the caller decides between a sync and a failure message.
                Synced = false;
            }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Synced;
    }

    //设置底栏按钮图片
    private void setTabBottomStyle(int iTabBottomButton) {
        // Day mode is the string "0". Each case shows the pressed drawable and the highlight text
        // color on one button and the unpressed look on the rest. Cases 3 and 4 both highlight the
        // settings button, case 2 the circle button, case 1 the reading-room button and case 0 the
        // home button.
        if (IsNightMode.equals("0")) {
            switch (iTabBottomButton) {
                case 0:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-12828858);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-16268960);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-16268960);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-12828858);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
                case 3:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-16268960);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
                case 2:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-12828858);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-16268960);
                    break;
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(-12828858);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-16268960);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
            }

            // Applied after the switch whatever the case, so the bar line, tab background and pop
            // button follow the mode even for an unmatched index.
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(0XFFFFFFFF);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);

        } else {
            // The night branch keeps the same highlight color for the pressed button, but the
            // other labels take text_tit_night and most icons switch to their "_1" drawables.
            switch (iTabBottomButton) {
                case 0:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-16268960);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-16268960);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 3:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-16268960);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-16268960);
                    break;
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-16268960);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
            }

            // Night equivalents of the shared backgrounds set at the end of the day branch; the
            // pop button keeps the same drawable in both modes.
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg_1);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        }
    }


    /**
     * The parameter shadows the inherited IsNightMode field. The bottom bar is always styled with
     * index 2, so the circle button shows as the selected one.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        setTabBottomStyle(2);
        // When called from bindView the fragment list is still empty, so fragments built later by
        // setupFragments are not styled by that first call.
        setFragmentResourceByIsNightMode();
        try {
            if (IsNightMode.equals("0")) {
                searchBar.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
                tvSearch.setTextColor(0XFF9C9C9C);
                ivSearch.setImageResource(R.drawable.btn_search_ico);
                vgSearch.setBackgroundResource(R.drawable.shape_search_bg);
                relativeLayout01.setBackgroundColor(0XFFFFFFFF);
                vVerticalLineHead.setBackgroundResource(R.color.line);
                iconPlus.setImageResource(R.drawable.ic_add_black);

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                rlHead.setBackgroundResource(R.color.color_head_bg);
            } else {
                searchBar.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
                tvSearch.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivSearch.setImageResource(R.drawable.btn_search_ico_1);
                vgSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
                relativeLayout01.setBackgroundColor(0XFF17191D);
                vVerticalLineHead.setBackgroundResource(R.color.line_night);
                iconPlus.setImageResource(R.drawable.ic_add_black_1);

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                rlHead.setBackgroundResource(R.color.color_head_bg_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void ShowBottbar(boolean IsShowBottbar) {
    }

    //获取下一个统计码
    @Override
    public String getNextStatCode() {
        // Returns the current page's stat code. Before any fragment exists (current item 0, list
        // size 0) it falls back to the base implementation.
        if (vpContent.getCurrentItem() < fragmentList.size()) {
            return fragmentList.get(vpContent.getCurrentItem()).getStatCode();
        }
        return super.getNextStatCode();
    }

    /**
     * Each call builds a new listener with its own baseline. A move of more than 10 px down from
     * the last Y calls ShowBottbar(true), and more than 10 px up calls ShowBottbar(false). For
     * example, a press at 100 and a move to 115 gives 15, which is over 10 and calls
     * ShowBottbar(true); 115 then becomes the baseline.
     */
    public View.OnTouchListener getShowBottbarOnTouchListener() {
        View.OnTouchListener showBottbarOnTouchListener = new View.OnTouchListener() {
            private float fMouseDownY = 0;//手指按下的屏幕Y坐标

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            fMouseDownY = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float fMouseMoveY = event.getY();
                            // A baseline of 0 means no press is being tracked, so the first move
                            // after ACTION_UP only sets the baseline.
                            if (fMouseDownY != 0) {
                                if (fMouseMoveY - fMouseDownY > 10) {
                                    ((BookStoreActivity) getActivity()).ShowBottbar(true);
                                } else if (fMouseMoveY - fMouseDownY < -10) {
                                    ((BookStoreActivity) getActivity()).ShowBottbar(false);
                                }
                            }
                            fMouseDownY = fMouseMoveY;
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            fMouseDownY = 0;
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning false leaves the event unconsumed, so the view still scrolls normally.
                return false;
            }
        };
        return showBottbarOnTouchListener;
    }

    @Override
    public String getStatCode() {
        // This screen's fixed stat code, passed as "parentCode" to every screen it starts and as
        // the source page of the avatar menu stat.
        return "a3-p0";
    }


    /**
     * Clears the shared instance before finishing, so getInstance returns null during teardown.
     */
    private void closePage() {
        currBookStoreActivity = null;
        finish();
    }

    /**
     * Asks any running library download to stop by writing "StopMyDownLoad" when
     * "MyLibraryDownStatus" reads "1". It then closes this page, resets the library preference
     * flag and the app-running flag, and calls CommClass.StopMyLibSyncNormal.
     */
    public void closePageForce() {
        {

            String v = sh.ReadItem("MyLibraryDownStatus");
            // ReadItem can return null here, so the null check comes before equals.
            if (v != null && v.equals("1")) {
                sh.WriteItem("StopMyDownLoad", "true");
            }
        }


        closePage();
        MyLibraryFragment.setHasSetPreference(false);
        CommClass.IsAppShowAndRunning = false;

        CommClass.StopMyLibSyncNormal(null, 0);
    }

    @Override
    public void onDestroy() {
        try {
            // The identity check keeps a newer instance, already stored by its own onCreate, from
            // being cleared when an older one is destroyed.
            if (currBookStoreActivity == this) {
                currBookStoreActivity = null;
            }
            super.onDestroy();
            // Unregisters so EventBus no longer delivers switchClass or onLoginStatusChange to
            // this destroyed instance.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void refreshByMessage(JSONObject msg) {
        // The base class handles the message first. Here, type 931 with opcode 1 or 2 reports a
        // successful phone check to the bottom bar, and the listed types re-check the settings red
        // point only when the message has a "refresh" key.
        super.refreshByMessage(msg);
        try {
            int opCode;
            // getInt throws a JSONException when "type" or "opcode" is missing; the catch below
            // absorbs it, so such messages have no effect here.
            int type = msg.getInt("type");
            switch (type) {
                case 931:
                    opCode = msg.getInt("opcode");
                    if (opCode == 1 || opCode == 2) {
                        MyBottomBarUtil.getInstance().validMobileSuccess();
                    }
                    break;
                case 966:
                case 967:
                case 968:
                case 961:
                case 962:
                case 956:
                case 957:
                case 958:
                case 959:
                case 937:
                case 216:
                    if (msg.has("refresh")) {
                        MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置Fragment样式
     */
    public void setFragmentResourceByIsNightMode() {
        // The try wraps the whole loop, so an exception from one fragment skips every fragment
        // after it.
        try {
            for (BaseFragment baseFragment : fragmentList) {
                baseFragment.setResourceByIsNightMode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Event code 1 refreshes the base user state before reloading; codes 4099 and 70 only reload.
     * Each reload re-runs initUserInfo and rebuilds the tabs and fragments through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(EventModel eventModel) {
        if (eventModel.getEventCode() == 1) {
            updateUser();
            initData();
        } else if (eventModel.getEventCode() == 4099) {
            initData();
        } else if (eventModel.getEventCode() == 70) {
            initData();
        }
    }


    /**
     * Returns the pool created in init with the argument 2; it is null if init has not run or
     * threw before reaching it.
     */
    public AdPool getAdPoolClass() {
        return adPoolClass;
    }


    /**
     * Returns the pool created in init with the argument 1; it is null if init has not run or
     * threw before reaching it.
     */
    public AdPool getAdPoolHome() {
        return adPoolHome;
    }
}
