/*
 * Hosts the reading-room screen: a horizontal strip of class tabs, a ViewPager with one page per
 * subscribed class, a drop-down class and style menu, and a bottom tab bar that opens other
 * activities. Class lists are built on a thread-pool thread into the staging lists, then handed to
 * handlerClass, which copies them on the main thread, selects a tab and creates the pages.
 * currentFragment tracks the list on screen, and timers, red-dot counts, refreshes and read-state
 * updates all go through it. Clipboard banners, network changes, night mode and EventBus login
 * events are also handled here, and the static currMain lets other code reach the live instance.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.HomePageFragment;
import com.obvetro.client.activity.fragment.MyClassFragment;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.activity.fragment.OriginalFragment;
import com.obvetro.client.activity.fragment.OriginalHotFragment;
import com.obvetro.client.activity.fragment.ReadRoomBaseFragment;
import com.obvetro.client.activity.fragment.UserRankingFragment;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.adapter.ClassSwitchMenuAdapter;
import com.obvetro.client.adapter.HorizontalClassAdapter;
import com.obvetro.client.adapter.MainFragmentAdapter;
import com.obvetro.client.adapter.MyPagerAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.MyClassConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.HorizontalClassModel;
import com.obvetro.client.model.SwitchClassItemModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomViewPager;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class Main extends ActivityBase {
    boolean ClassIcoEditStatus = false;
    /**
     * Starts at "0" and becomes the ViewPager's tag whenever a page change settles; nothing in
     * this class assigns it another value.
     */
    public String currSelectClassID = "0";
    public boolean isChangeClassData = false;
    /**
     * Set to true just before this class moves the pager itself (tab tap, grid tap, "bookcoupon"
     * extra). The idle-scroll handler reads it to tell those moves from a user swipe, skips
     * writing the "mainscroollshow" flag for them, then clears it.
     */
    public boolean isSwitchClassData = false;
    /**
     * Reset to false each time initHorizontalRecyclerView rebuilds the classes; while false,
     * upRefreshData drops every load-more request.
     */
    public boolean canUpRefresh;
    @BindView(R.id.btn_save_essay)
    Button btnSaveEssay;
    @BindView(R.id.tv_save_essay_cnt)
    TextView tvSaveEssayCnt;
    @BindView(R.id.iv_close_saveessay)
    ImageView ivCloseSaveessay;
    @BindView(R.id.rel_close_saveessay)
    RelativeLayout relCloseSaveessay;
    @BindView(R.id.rel_save_essay)
    RelativeLayout relSaveEssay;
    @BindView(R.id.tv_save_art_url)
    TextView tvSaveArtUrl;
    @BindView(R.id.iv_close_saveart)
    ImageView ivCloseSaveart;
    @BindView(R.id.rel_close_saveart)
    RelativeLayout relCloseSaveart;
    @BindView(R.id.rel_save_art)
    RelativeLayout relSaveArt;
    @BindView(R.id.btn_save_art)
    Button btnSaveArt;
    @BindView(R.id.tv_save_tip2)
    TextView tvSaveTip2;
    @BindView(R.id.tv_save_tip1)
    TextView tvSaveTip1;
    @BindView(R.id.line_save_clipboard)
    LinearLayout lineSaveClipboard;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    FrameLayout layout_frame;
    RelativeLayout layout_rel_bottbar;
    ImageButton btn_Main, btn_SearchTap, btn_Menu, btn_More, btn_Library, btn_Search, btn_circle;
    TextView textview_otherart, textview_myart, textview_setting, textview_search, textview_circle;
    RelativeLayout relativelayout_tabbottom_otherart, relativelayout_tabbottom_myart, relativelayout_tabbottom_setting, relativelayout_tabbottom_search, relativelayout_officialRedNod, relativelayout_tabbottom_circle;
    CustomViewPager viewPager;
    MyPagerAdapter pagerAdapter;

    Animation anim;
    RecyclerView horizontalRecyclerView;
    ImageView image_scroll_left, image_scroll_right;
    RelativeLayout layout_rel_bottbar_line;
    ScaleAnimation animationMenuAppear, animationDisappear;
    private RelativeLayout rlTabBg;
    private View vPopBg;
    private Button btnPop;

    HorizontalClassAdapter horizontalClassAdapter;
    ClassSwitchMenuAdapter classSwitchMenuAdapter;
    MainFragmentAdapter mainFragmentAdapter;
    LinearLayoutManager linearLayoutManager;
    boolean animStatus = false;
    RelativeLayout currSelectTabLayoutItemTemp = null;

    private RelativeLayout layoutSwitchClass;
    ArrayList<HorizontalClassModel> horizontalClassModels = new ArrayList<>();//横向切换栏
    /**
     * Worker-thread staging copies: getClassData fills these off the main thread, and message 1 of
     * handlerClass copies them into the live lists, so the adapters only see changes made on the
     * main thread.
     */
    ArrayList<HorizontalClassModel> horizontalClassModelsTempe = new ArrayList<>();//横向切换栏
    ArrayList<SwitchClassItemModel> switchClassItemModels = new ArrayList<>();//阅读室下拉切换菜单
    ArrayList<SwitchClassItemModel> switchClassItemModelsTempe = new ArrayList<>();//阅读室下拉切换菜单
    /**
     * Built by showFragment in the same order as horizontalClassModels, so a pager position, a tab
     * index and an index here all name the same class.
     */
    ArrayList<Fragment> fragments;//fragment缓存
    /**
     * Holds the innermost list on screen, which is not always the pager page itself: for
     * OriginalFragment and MyClassFragment pages it is that page's own current child, resolved by
     * setCurrentFragment(int).
     */
    private Fragment currentFragment;//阅读室当前fragment
    private OriginalFragment originalFragment;//原创fragment
    private UserRankingFragment userRankingFragment;//用户榜单
    private HomePageFragment homePageFragment;//主页

    private RelativeLayout layoutRelHeadSwitch;//头部布局
    private TextView txtClassManager;

    /**
     * Handles to the guide bubbles; a non-null handle means that bubble has already been built in
     * this activity.
     */
    private HighLight highLightshowBubbleOfOrder = null;
    private HighLight highLightshowBubbleOfPushDown = null;
    private HighLight highLightshowBubbleOfClassManage = null;

    private boolean isVisiableTabWhenTreeDisplay = false;
    HorizontalClassModel myfollowModel;
    /**
     * Page index last handled when scrolling went idle; it starts at 0, so landing on page 0 at
     * startup is never treated as a change.
     */
    int lastChoosePosition = 0;
    /**
     * Time in milliseconds of the back press that showed the exit tip; a second press within 2000
     * ms of it closes the page.
     */
    private long lastClickBackTime = 0;

    private TextView txtChangeClassTip, tvChangeStyle;

    private GridView gridView;
    private ImageView ivClose;
    private TextView tvTitleSwitch;
    /**
     * Reset to false on each rebuild and set to true in getClassData when the signed-in user's
     * stored record has a follow count above zero.
     */
    private boolean isHaveFollow = false;
    //topBanner
    public RelativeLayout layout_rell_scrooll_show;//top广告
    /**
     * Read from the "RefreshAuto" key in onCreate and set to "1" when absent; "1" lets page
     * changes refresh by themselves and delays the first new-count poll by a minute.
     */
    public String refreshAuto;//自动刷新是否打开

    //样式

    private int readStyle;//阅读样式
    private LinearLayout llStyleWordImg;
    private ImageView ivStyleWordImg;
    private TextView tvStyleWordImg;
    private LinearLayout llStyleWord;
    private ImageView ivStyleWord;
    private TextView tvStyleWord;
    private LinearLayout llStyleCard;
    private ImageView ivStyleCard;
    private TextView tvStyleCard;

    /**
     * True only until the first class list is applied; that first pass honours the "pushart" and
     * "book" intent extras, and later passes restore lastClassID instead.
     */
    private boolean isFirstLoad = true;

    //tab未读提醒
    public Timer refreshTimer = null;
    /**
     * Task paired with refreshTimer for polling the current list's new-article count; getNewNum
     * replaces both, and ClosePage, onDestroy and reInit cancel the timer.
     */
    private TimerTask refreshTask;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Last connectivity state seen; it starts true and changes only in checkNetworkState, which
     * acts only when the state flips.
     */
    private boolean networkEnable = true;

    /**
     * Set in onCreate before any class loading starts, and cleared in onDestroy only while it
     * still points at this instance, so destroying an older Main cannot wipe a newer one.
     */
    static Main currMain;

    /**
     * Returns null before the first onCreate and after the live instance is destroyed, so callers
     * must check for null.
     */
    public static Main getCurrInstance() {
        return currMain;
    }


    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public boolean isNetworkEnable() {
        return networkEnable;
    }

    /**
     * Maps a pager position to the list that should receive timers and red-dot updates. Ranking
     * and home pages are used as they are; an OriginalFragment or MyClassFragment page hands over
     * its own current child. Any other type reaches the MyClassFragment cast and throws
     * ClassCastException, which, like a null list or a position out of range, is caught and
     * printed, leaving currentFragment unchanged.
     */
    public void setCurrentFragment(int position) {
        try {
            //设置当前显示的Fragment
            Fragment fragment = fragments.get(position);
            if (fragment instanceof UserRankingFragment) {
                setCurrentFragment(fragment);
            } else if (fragment instanceof HomePageFragment) {
                setCurrentFragment(fragment);
            } else if (fragment instanceof OriginalFragment) {
                OriginalFragment originalFragment = (OriginalFragment) fragment;
                setCurrentFragment(originalFragment.getCurrentFragment());
            } else {
                MyClassFragment myClassFragment = (MyClassFragment) fragment;
                setCurrentFragment(myClassFragment.getCurrentFragment());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigning first and then calling clearRedNum with the same object makes clearRedNum's
     * identity check pass, so every switch zeroes all tab counts and redraws the strip.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
        clearRedNum(currentFragment);
    }

    /**
     * 检查粘贴板
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The clipboard is read only when the window gains focus; on recent Android versions an
        // app may read the clipboard only while it holds input focus.
        if (hasFocus) {
            try {
                checkClipboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the first clipboard item and, depending on how WeiXinCheckClipboard classifies it,
     * shows either the save-link banner or the save-text banner with that text in it. Nothing
     * happens when the helper is unavailable, the clipboard or its text is empty, or the code
     * returned is neither 1 nor 2.
     */
    public void checkClipboard() {
        try {
            MLog.i("checkClipboard");
            WeiXinCheckClipboard wxClip = Doc360Service.GetInstanceWeiXinCheckClipboard();
            if (wxClip != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    return;
                }
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    if (clipData.getDescription() != null) {
                        // Clips labelled with this app's package name are skipped, so text the app
                        // copied itself is not offered for saving again.
                        if (TextUtils.equals(clipData.getDescription().getLabel(), CommClass.getPackageName())) {
                            return;
                        }
                    }
                    ClipData.Item item = clipData.getItemAt(0);
                    CharSequence content = item.getText();
                    MLog.i(getClass().getSimpleName(), "checkClipboard url=" + content);
                    if (content == null || content.length() <= 0) {
                        return;
                    }
                    // The second argument is passed as false here; only the returned code is used,
                    // to pick the banner below.
                    int checkClipboardToolBar = wxClip.checkClipboardToolBar(content.toString(), false);
                    //1是文章链接,2是自定义的分享内容
                    if (checkClipboardToolBar == 1) {
                        // Only one banner is visible at a time: showing one hides the other, and
                        // the bottom bar stays put while either is visible.
                        tvSaveArtUrl.setText(content);
                        relSaveArt.setVisibility(View.VISIBLE);
                        relSaveEssay.setVisibility(View.GONE);
                    } else if (checkClipboardToolBar == 2) {
                        tvSaveEssayCnt.setText(content);
                        relSaveEssay.setVisibility(View.VISIBLE);
                        relSaveArt.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存文章 关闭
    @OnClick(R.id.rel_close_saveessay)
    public void onRelCloseSaveEssayClicked() {
        relSaveEssay.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_save_essay)
    public void onBtnSaveEssayClicked() {
        //保存
        try {
            btnSaveEssay.setEnabled(false);
            WeiXinCheckClipboard checkClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
            if (checkClipboard != null) {
                // Empty banner text is not handed on; the banner closes either way.
                if (tvSaveEssayCnt.getText() != null && !tvSaveEssayCnt.getText().equals("")) {
                    checkClipboard.handleDataFromAppToolBar(tvSaveEssayCnt.getText().toString());
                }
            }
            relSaveEssay.setVisibility(View.GONE);
            btnSaveEssay.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存网页 关闭
    @OnClick(R.id.rel_close_saveart)
    public void onRelCloseSaveartClicked() {
        relSaveArt.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_save_art)
    public void onBtnSaveArtClicked() {
        //保存
        try {
            // The save itself runs inside the Runnable given to
            // PermissionUtil.requestStoragePermission; the button is enabled again straight after
            // that request call returns, not after the Runnable runs.
            btnSaveArt.setEnabled(false);
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    WeiXinCheckClipboard checkClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
                    if (checkClipboard != null) {
                        if (tvSaveArtUrl.getText() != null && !tvSaveArtUrl.getText().equals("")) {
                            checkClipboard.handleDataFromAppToolBar(tvSaveArtUrl.getText().toString());
                        }
                    }
                    relSaveArt.setVisibility(View.GONE);
                }
            }, getActivity());
            btnSaveArt.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //topBanner
    public void WriteShowScroollValue() {
    }

    public void checkFollow(int classID) {
    }

    /**
     * Remembers the class ID of the first selected tab in lastClassID so message 1 can reselect it
     * after the lists are rebuilt; if no tab is selected, lastClassID keeps its old value.
     */
    public void storeLastClassID() {
        for (int i = 0; i < horizontalClassModels.size(); i++) {
            if (horizontalClassModels.get(i).isSelected()) {
                lastClassID = horizontalClassModels.get(i).getMyClassConfigModel().getClassID();
                return;
            }
        }
    }

    //初始化Activity数据
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page name is assigned before super.onCreate runs.
        MobclickAgentPageNmae = "Main";
        super.onCreate(savedInstanceState);
        // currMain must be set before initHorizontalRecyclerView further down, because
        // getClassData synchronizes on it and synchronizing on null throws NullPointerException.
        currMain = this;
        // Registration is undone in onDestroy; the @Subscribe methods at the end of the class
        // receive the login and VIP events.
        EventBus.getDefault().register(this);
        // A missing "RefreshAuto" value counts as on.
        refreshAuto = sh.ReadItem("RefreshAuto");
        if (refreshAuto == null) {
            refreshAuto = "1";
        }
        MLog.i("SDK_VERSION", "6.9.1");
        MLog.i("Build.VERSION.SDK_INT", "6.9.1");
        setProgressDialogContents("同步中", "同步失败", "同步成功");
        setContentView(R.layout.readroom);
        // The layout must be inflated by setContentView before ButterKnife.bind, which looks up
        // the @BindView fields in it.
        ButterKnife.bind(this);
        initBaseUI();
        layout_rell_scrooll_show = findViewById(R.id.layout_rell_scrooll_show);

        layoutSwitchClass = findViewById(R.id.layoutSwitchClass);
        // The empty listener makes the menu panel clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        layoutSwitchClass.setOnClickListener(v -> {

        });
        tvChangeStyle = findViewById(R.id.tv_change_style);
        llStyleWordImg = findViewById(R.id.ll_style_word_img);
        ivStyleWordImg = findViewById(R.id.iv_style_word_img);
        tvStyleWordImg = findViewById(R.id.tv_style_word_img);
        llStyleWord = findViewById(R.id.ll_style_word);
        ivStyleWord = findViewById(R.id.iv_style_word);
        tvStyleWord = findViewById(R.id.tv_style_word);
        llStyleCard = findViewById(R.id.ll_style_card);
        ivStyleCard = findViewById(R.id.iv_style_card);
        tvStyleCard = findViewById(R.id.tv_style_card);

        // Each style row passes its code to setReadStyle: 2 for text with images, 1 for the
        // compact style, 3 for cards, matching the cases in updateStyleButtonUI.
        llStyleWordImg.setOnClickListener(view -> setReadStyle(2));
        llStyleWord.setOnClickListener(view -> setReadStyle(1));
        llStyleCard.setOnClickListener(view -> setReadStyle(3));

        txtChangeClassTip = findViewById(R.id.txtChangeClassTip);
        txtClassManager = findViewById(R.id.txtClassManager);
        gridView = findViewById(R.id.gridView);
        // Grid positions line up with pager positions for subscribed classes, because getClassData
        // puts subscribed entries first, in tab order, and appends unsubscribed ones after them.
        // An unsubscribed entry only shows a tip and leaves the menu open; tapping the selected
        // class forces a refresh; any other class moves the pager and marks that grid item alone
        // as selected.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (!switchClassItemModels.get(position).isSubscribe()) {
                ShowTiShi("暂未订阅该类别", 3000, true);
                return;
            }
            if (switchClassItemModels.get(position).isSelected()) {
                refreshIfNecessary(true, true);
            } else {
                isSwitchClassData = true;
                viewPager.setCurrentItem(position);
                for (int i = 0; i < switchClassItemModels.size(); i++) {
                    switchClassItemModels.get(i).setSelected(i == position);
                }
                classSwitchMenuAdapter.notifyDataSetChanged();
            }
            displaySwitchMenu(false);
        });
        image_scroll_left = findViewById(R.id.image_scroll_left);
        image_scroll_right = findViewById(R.id.image_scroll_right);
        layout_rel_bottbar = findViewById(R.id.layout_rel_bottbar);
        layout_rel_bottbar_line = findViewById(R.id.layout_rel_bottbar_line);
        layout_frame = findViewById(R.id.layout_frame);
        layoutRelHeadSwitch = findViewById(R.id.layout_rel_head_switch);
        tvTitleSwitch = findViewById(R.id.tv_title_switch);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> {
            displaySwitchMenu(false);
        });
        layout_rel_btn_Menu = findViewById(R.id.layout_rel_btn_Menu);
        btn_Menu = findViewById(R.id.btn_Menu);
        btn_Main = findViewById(R.id.btn_main);
        btn_SearchTap = findViewById(R.id.btn_search);
        btn_More = findViewById(R.id.btn_more);
        btn_Library = findViewById(R.id.btn_library);
        btn_Search = findViewById(R.id.btn_search);

        relativelayout_tabbottom_circle = findViewById(R.id.relativelayout_tabbottom_circle);
        btn_circle = findViewById(R.id.btn_circle);
        textview_circle = findViewById(R.id.textview_circle);
        layout_rell_scrooll_show.setVisibility(View.GONE);

        // Each bottom tab except the reading room opens its own activity with no transition
        // animation and then ends this one through ClosePage, which also stops the count timer.
        relativelayout_tabbottom_circle.setOnClickListener(v -> {
            ClickStatUtil.stat("54-1-1", "54-1-2");
            Intent intent = new Intent();
            intent.setClass(getActivity(), BookStoreActivity.class);
            startActivity(intent);
            overridePendingTransition(-1, -1);
            MobclickAgent.onEvent(getApplicationContext(), "click_tabbar_book_store");
            ClosePage();
        });

        relativelayout_tabbottom_setting = findViewById(R.id.relativelayout_tabbottom_setting);
        relativelayout_tabbottom_otherart = findViewById(R.id.relativelayout_tabbottom_otherart);
        relativelayout_tabbottom_myart = findViewById(R.id.relativelayout_tabbottom_myart);
        relativelayout_tabbottom_search = findViewById(R.id.relativelayout_tabbottom_search);
        rlTabBg = findViewById(R.id.rl_tab_bg);
        vPopBg = findViewById(R.id.v_pop_bg);
        btnPop = findViewById(R.id.btn_pop);

        textview_search = findViewById(R.id.textview_search);
        textview_setting = findViewById(R.id.textview_setting);
        relativelayout_officialRedNod = findViewById(R.id.relativelayout_officialRedNod);
        //红点数字
        tv_address_redNum = findViewById(R.id.tv_address_redNum);
        //圈红点,去掉小红点并按需设置数字
        tv_circle_redNum = findViewById(R.id.tv_circle_redNum);
        tv_circle_smallRed = findViewById(R.id.tv_circle_smallRed);

        textview_otherart = findViewById(R.id.textview_otherart);
        textview_myart = findViewById(R.id.textview_myart);
        viewPager = findViewById(R.id.noScrollViewPager);
        // Every touch on the top banner is consumed by returning true, after calling
        // WriteShowScroollValue, whose body is empty in this class.
        layout_rell_scrooll_show.setOnTouchListener((view, motionEvent) -> {
            WriteShowScroollValue();
            return true;
        });


        //点击菜单
        layout_rel_btn_Menu.setOnClickListener(v -> {
            try {
                // Toggles the class menu from its current visibility.
                if (layoutSwitchClass.getVisibility() == View.VISIBLE) {
                    displaySwitchMenu(false);
                } else {
                    displaySwitchMenu(true);
                }
                // The button stays disabled for 500 ms, longer than the 250 ms slide in
                // displaySwitchMenu, so a quick second tap cannot start the opposite animation
                // mid-slide.
                layout_rel_btn_Menu.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_rel_btn_Menu.setEnabled(true);
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The class-manager listener is attached here, on each menu tap, so it is in place
            // only after the menu button has been pressed once.
            txtClassManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    displaySwitchMenu(false);
                    Intent intent = new Intent(getContext(), ClassManageActivity.class);
                    startActivity(intent);
                }
            });
        });

        relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClickStatUtil.stat("52-1-1");
                Intent intent = new Intent();
                intent.setClass(Main.this, MyLibraryActivity.class);
                startActivity(intent);
                overridePendingTransition(-1, -1);
                ClosePage();
            }
        });

        // The reading-room tab is this screen, highlighted by setTabBottomStyle(1), so its
        // listener does nothing.
        relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            }
        });

        relativelayout_tabbottom_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(Main.this, AddressListActivity.class);
                startActivity(intent);
                overridePendingTransition(-1, -1);
                ClosePage();
            }
        });

        relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ClickStatUtil.stat("55-1-1", "55-1-2");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Mine.class);
                startActivity(intent);
                overridePendingTransition(-1, -1);
                ClosePage();
            }
        });
        // setResourceByIsNightMode runs after initHorizontalRecyclerView, so the adapters it
        // redraws already exist; it also null-checks them.
        initReadStyle();
        horizontalRecyclerView = findViewById(R.id.recyclerView);
        initHorizontalRecyclerView();
        initHead();

        setResourceByIsNightMode(IsNightMode);
        // Starts the guide-bubble chain: the pull-down bubble first, then the class-manage bubble,
        // then checkShowBubbleOfSwitchStyle.
        showBubbleOfPushDown();
        registerNetworkChangeReceiver();
        loadRedNum();
        toPushArticle();
    }

    /**
     * Loads the signed-in user's avatar with 18 dp rounded corners and shows the VIP badge only
     * when the level is non-zero and the expired flag is not 1. With no stored record for userID
     * the default avatar is shown and the badge hidden.
     */
    private void initHead() {
        try {
            UserInfoModel model = new UserInfoController().getDataByUserID(userID);
            if (model != null) {
                ImageLoader.getInstance().
                        displayImage(model.getUserHead(), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 18)));
                if (model.getVipLevel() == 0) {
                    ivVip.setVisibility(View.GONE);
                } else {
                    //会员已过期
                    if (model.getVipIsExpired() == 1) {
                        ivVip.setVisibility(View.GONE);
                    } else {
                        ivVip.setVisibility(View.VISIBLE);
                        ivVip.setImageResource(VipLevelIconEnum.getType2DrawableIdByLevel(model.getVipLevel()));
                    }
                }
            } else {
                ivHead.setImageResource(R.drawable.ic_head_default);
                ivVip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getReadStyle() {
        return readStyle;
    }

    /**
     * Restores the per-user style from the key "readroomClassStyle_" plus userID, using 2 when
     * nothing is stored. A stored value that is not a number makes parseInt throw; the catch then
     * leaves readStyle at 0 and the buttons unchanged. Example: a stored "3" selects the card row.
     */
    private void initReadStyle() {
        try {
            String value = sh.ReadItem("readroomClassStyle_" + userID);
            if (TextUtils.isEmpty(value)) {
                readStyle = 2;
            } else {
                readStyle = Integer.parseInt(value);
            }
            updateStyleButtonUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载底部栏红点
     */
    private void loadRedNum() {
        // Hands the bottom bar to MyBottomBarUtil, which manages its red dots; ClosePage releases
        // it again with clearQuote.
        MyBottomBarUtil.getInstance().init(layout_rel_bottbar, 1, getActivity());
    }

    /**
     * 注册网络变化事件监听
     */
    private void registerNetworkChangeReceiver() {
        // Every connectivity broadcast goes through checkNetworkState, which drops those that do
        // not change the state; the receiver is unregistered in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MLog.i(MobclickAgentPageNmae, "网络变化");
                checkNetworkState();
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 网络情况发生变化
     */
    public void checkNetworkState() {
        // Only a flip between connected and disconnected is forwarded; repeated broadcasts
        // reporting the same state return here.
        if (networkEnable == NetworkManager.isConnection()) {
            return;
        }
        networkEnable = NetworkManager.isConnection();
        // Every live list in ReadRoomBaseFragment's shared stack is told, not only the current
        // one; null slots are skipped.
        Stack<ReadRoomBaseFragment> readRoomBaseFragmens = ReadRoomBaseFragment.getReadRoomBaseFragments();
        for (int i = 0; i < readRoomBaseFragmens.size(); i++) {
            if (readRoomBaseFragmens.get(i) != null) {
                readRoomBaseFragmens.get(i).onNetworkChange();
            }
        }
    }

    /**
     * Choosing the style already active only closes the menu. A new style updates the buttons, is
     * saved under the same per-user key initReadStyle reads, and is pushed to every list in the
     * shared stack before the menu closes.
     */
    private void setReadStyle(int style) {
        try {
            if (readStyle == style) {
                displaySwitchMenu(false);
                return;
            }
            readStyle = style;
            updateStyleButtonUI();
            sh.WriteItem("readroomClassStyle_" + userID, Integer.toString(style));
            Stack<ReadRoomBaseFragment> readRoomBaseFragmens = ReadRoomBaseFragment.getReadRoomBaseFragments();
            for (int i = 0; i < readRoomBaseFragmens.size(); i++) {
                if (readRoomBaseFragmens.get(i) != null)
                    readRoomBaseFragmens.get(i).setShowStyle(style);
            }
            displaySwitchMenu(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改阅读样式按钮状态
     **/
    private void updateStyleButtonUI() {
        // Marks exactly one of the three style rows as selected and gives its label the selected
        // colour; the plain label colour depends on night mode, with "0" meaning day. A readStyle
        // outside 1 to 3 matches no case and changes nothing.
        try {
            int themeNormalColor;
            int themeSelectedColor;
            if (IsNightMode.equals("0")) {
                themeNormalColor = 0xff494f5a;
                themeSelectedColor = 0xff0dad51;
            } else {
                themeNormalColor = 0xff6f747b;
                themeSelectedColor = 0xff0dad51;
            }
            switch (readStyle) {
                case 2://图文
                    ivStyleWord.setSelected(false);
                    tvStyleWord.setSelected(false);
                    ivStyleWordImg.setSelected(true);
                    tvStyleWordImg.setSelected(true);
                    ivStyleCard.setSelected(false);
                    tvStyleCard.setSelected(false);
                    tvStyleWord.setTextColor(themeNormalColor);
                    tvStyleWordImg.setTextColor(themeSelectedColor);
                    tvStyleCard.setTextColor(themeNormalColor);

                    break;
                case 1://精简版
                    ivStyleWord.setSelected(true);
                    tvStyleWord.setSelected(true);
                    ivStyleWordImg.setSelected(false);
                    tvStyleWordImg.setSelected(false);
                    ivStyleCard.setSelected(false);
                    tvStyleCard.setSelected(false);
                    tvStyleWord.setTextColor(themeSelectedColor);
                    tvStyleWordImg.setTextColor(themeNormalColor);
                    tvStyleCard.setTextColor(themeNormalColor);

                    break;
                case 3://卡片
                    ivStyleWord.setSelected(false);
                    tvStyleWord.setSelected(false);
                    ivStyleWordImg.setSelected(false);
                    tvStyleWordImg.setSelected(false);
                    ivStyleCard.setSelected(true);
                    tvStyleCard.setSelected(true);
                    tvStyleWord.setTextColor(themeNormalColor);
                    tvStyleWordImg.setTextColor(themeNormalColor);
                    tvStyleCard.setTextColor(themeSelectedColor);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**********************************************切换栏********************************************************************/

    private RelativeLayout layout_rel_btn_Menu;
    private int lastClassID = -1;

    /**
     * 滑动设置
     **/
    private void initHorizontalRecyclerView() {
        // Both flags are reset on every rebuild, so load-more stays off and the follow flag starts
        // false until getClassData recomputes it.
        canUpRefresh = false;
        isHaveFollow = false;
        MLog.i(MobclickAgentPageNmae, "start->initHorizontalRecyclerView");
        // New lists and new adapters are created on every call; message 3 calls this method again
        // for a full rebuild, and the new adapters take the place of the old ones.
        horizontalClassModels = new ArrayList<HorizontalClassModel>();
        horizontalClassAdapter = new HorizontalClassAdapter(getActivity(), horizontalClassModels);

        switchClassItemModels = new ArrayList<SwitchClassItemModel>();
        classSwitchMenuAdapter = new ClassSwitchMenuAdapter(switchClassItemModels, getActivity());
        gridView.setAdapter(classSwitchMenuAdapter);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(horizontalClassAdapter);
        //横向切换栏.
        horizontalClassAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Tapping the tab already on screen forces a refresh with the webview flag; any
                // other tab shows the bottom bar and moves the pager, marked as a programmatic
                // switch.
                displaySwitchMenu(false);
                if (viewPager.getCurrentItem() == position) {
                    refreshIfNecessary(true, true);
                    return;
                }
                ShowBottbar(true);
                isSwitchClassData = true;
                viewPager.setCurrentItem(position);
            }
        });

        // Loading is asynchronous: both adapters stay empty until message 1 arrives from
        // getClassData.
        getClassData();
    }

    /**
     * 获取栏目数据
     */
    private void getClassData() {
        // Runs on the application's thread pool. When the system class table is empty, or a
        // signed-in user's own class table is empty, it sends message 5 for the sync-failure
        // dialog; otherwise it fills the staging lists from ClassSynchronizeUtil.myListItem and
        // sends message 1.
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    // Locking the activity keeps two loads from filling the shared staging lists
                    // at the same time.
                    synchronized (currMain) {
                        // userID "0" counts as signed out, so only the system classes are
                        // required.
                        if (userID.equals("0")) {
                            if (new ClassConfigSystemController().getAllClassID().size() == 0) {
                                handlerClass.sendEmptyMessage(5);
                                return;
                            }
                        } else {
                            if (new ClassConfigSystemController().getAllClassID().size() == 0 ||
                                    new MyClassConfigController(userID).getAllClassID().size() == 0) {
                                handlerClass.sendEmptyMessage(5);
                                return;
                            }
                        }

                        //加载至fragment中的栏目只有是用户订阅的

                        if (ClassSynchronizeUtil.myListItem == null || ClassSynchronizeUtil.myListItem.size() == 0) {
                            // The shared class list is filled on demand when it is null or empty.
                            ClassSynchronizeUtil.initClass();
                        }
                        //是否显示我关注的
                        if (userID.equals("0")) {
                        } else {
                            // A missing user record counts as following nobody.
                            UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
                            if (userInfoModel != null && userInfoModel.getFollowNum() > 0) {
                                isHaveFollow = true;
                            }
                        }

                        // Both staging lists are cleared first, so a second load does not append
                        // to the entries of the first.
                        horizontalClassModelsTempe.clear();
                        switchClassItemModelsTempe.clear();
                        // Unsubscribed entries are collected on the side and appended after the
                        // loop, so every subscribed entry comes before them in the switch list.
                        List<SwitchClassItemModel> itemModelNoSubscribes = new ArrayList<>();
                        for (MyClassConfigModel model : ClassSynchronizeUtil.myListItem) {
                            SwitchClassItemModel itemModel = new SwitchClassItemModel();
                            itemModel.setSubscribe(model.getIsSubscribe() == 1);
                            itemModel.setClassName(model.getClassConfigSystemModel().getClassName());
                            itemModel.setMyClassConfigModel(model);
                            if (model.getIsSubscribe() == 1) {
                                HorizontalClassModel horizontalClassModel = new HorizontalClassModel();
                                horizontalClassModel.setMyClassConfigModel(model);
                                //栏目900不显示
                                if (model.getClassID() == 900) {
                                    // Skipping here drops class 900 from both the tab list and the
                                    // switch list, keeping the two in step.
                                    continue;
                                }
                                // Tabs and subscribed switch items are added together, so index i
                                // in one names the same class as index i in the other.
                                horizontalClassModelsTempe.add(horizontalClassModel);
                                switchClassItemModelsTempe.add(itemModel);
                            } else {
                                //未订阅
                                itemModelNoSubscribes.add(itemModel);
                            }
                        }
                        switchClassItemModelsTempe.addAll(itemModelNoSubscribes);
                        handlerClass.sendEmptyMessage(1);//从视图->主线程
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Slides the bottom bar in from 54 dp below when bannimiaton is true, or out when it is false,
     * over 300 ms. It does nothing while a clipboard banner is visible; showing acts only from
     * GONE and hiding only from VISIBLE, so any other state is left as it is.
     */
    public void ShowBottbar(boolean bannimiaton) {
        try {
            if (relSaveArt.getVisibility() == View.VISIBLE || relSaveEssay.getVisibility() == View.VISIBLE) {
                return;
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyApplication.getMyApplication(), 60), DensityUtil.dip2px(MyApplication.getMyApplication(), 50));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (bannimiaton) {
                if (layout_rel_bottbar.getVisibility() == View.GONE) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            DensityUtil.dip2px(MyApplication.getMyApplication(), 54)
                            , 0);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    layout_rel_bottbar.startAnimation(animation);

                    TranslateAnimation animation1 = new TranslateAnimation(0, 0,
                            DensityUtil.dip2px(MyApplication.getMyApplication(), 50), 0);
                    animation1.setDuration(300);
                    animation1.setFillAfter(true);
                    layout_rel_bottbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                            DensityUtil.dip2px(MyApplication.getMyApplication(), 54));
                    animation.setDuration(300);
                    animation.setFillAfter(false);
                    layout_rel_bottbar.startAnimation(animation);
                    layout_rel_bottbar.setVisibility(View.GONE);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 为当前栏目设置定时获取新文章数
     */
    public void getNewNum(final ReadRoomBaseFragment readRoomBaseFragment) {
        // Only the current list may start a poll. The previous timer is cancelled so one poll
        // schedule runs at a time; the new one fires after 60000 ms when auto-refresh is "1" and
        // after 100 ms otherwise, then every 60000 ms. Example: with auto-refresh off, polls come
        // at about 0.1 s, 60.1 s and 120.1 s.
        try {
            if (readRoomBaseFragment != currentFragment) {
                return;
            }
            MLog.i("设置定时器", "------------>");
            if (!NetworkManager.isConnection()) {
                return;
            }
            // A cancelled java.util.Timer cannot take new tasks, which is why a new Timer is
            // always created below.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
            }
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    getNewNumFromNet(readRoomBaseFragment);
                }
            };
            //自动刷新打开时延迟一分钟后再获取
            int delay = refreshAuto.equals("1") ? 60000 : 100;
            refreshTimer.schedule(refreshTask, delay, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取新文章数并更新顶部红点
     */
    private void getNewNumFromNet(final ReadRoomBaseFragment readRoomBaseFragment) {
        // Called from the timer thread; it hands the request to the thread pool and writes results
        // into the tab models only through handlerClass, so list changes happen on the main
        // thread. An empty result, the result "-2000" or a status other than 1 changes nothing.
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Class lists send their class, parent-class and first-item IDs; the reply
                    // carries status, classid, pclassid and newartnum.
                    if (readRoomBaseFragment instanceof MyClassItemFragment) {
                        MyClassItemFragment itemFragment = (MyClassItemFragment) readRoomBaseFragment;
                        String result = RequestServerUtil.GetDataString("/ajax/readroom.ashx?" + CommClass.urlparam
                                + "&op=getnewnum&classid=" + itemFragment.getClassidParam() + "&pclassid="
                                + itemFragment.getPclassidParam() + "&id=" + itemFragment.getFirstItemID(), false);
                        MLog.i("红点数", result);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("status") == 1) {
                                // The list on screen may have changed during the request; home and
                                // ranking pages show no counts.
                                if (currentFragment == null) {
                                    return;
                                }
                                if (currentFragment instanceof UserRankingFragment) {
                                    return;
                                }
                                if (currentFragment instanceof HomePageFragment) {
                                    return;
                                }
                                int classID = jsonObject.getInt("classid");
                                int pclassID = jsonObject.getInt("pclassid");
                                int newArtNum = jsonObject.getInt("newartnum");
                                // Past the checks above the current list is expected to be a
                                // MyClassItemFragment; any other type throws ClassCastException,
                                // which is caught below.
                                MyClassItemFragment current = (MyClassItemFragment) currentFragment;
                                // Three reply shapes are matched against the current list's type.
                                // Type 1 with classid -1: the tab whose class ID equals pclassid
                                // gets the count. Type 3 with pclassid 0: the tab matching
                                // classid. Type 2 with both IDs matching: the tab matching
                                // pclassid. Every other tab is zeroed. Example: classid -1,
                                // pclassid 12, newartnum 5 on a type-1 list whose parent parameter
                                // is "12" puts 5 on tab 12.
                                if (classID == -1 && current.getType() == 1) {
                                    if (current.getPclassidParam().equals("" + pclassID)) {
                                        handlerClass.post(() -> {
                                            for (int i = 0; i < horizontalClassModels.size(); i++) {
                                                if (pclassID == horizontalClassModels.get(i).getMyClassConfigModel().getClassID()) {
                                                    horizontalClassModels.get(i).setRefreshDataNum(newArtNum);
                                                } else {
                                                    horizontalClassModels.get(i).setRefreshDataNum(0);
                                                }
                                            }
                                        });
                                        // The counts are written on the main thread, and the
                                        // redraw follows through message 4.
                                        handlerClass.sendEmptyMessage(4);
                                    }
                                } else if (pclassID == 0 && current.getType() == 3) {
                                    if (current.getClassidParam().equals("" + classID)) {
                                        handlerClass.post(() -> {
                                            for (int i = 0; i < horizontalClassModels.size(); i++) {
                                                if (classID == horizontalClassModels.get(i).getMyClassConfigModel().getClassID()) {
                                                    horizontalClassModels.get(i).setRefreshDataNum(newArtNum);
                                                } else {
                                                    horizontalClassModels.get(i).setRefreshDataNum(0);
                                                }
                                            }
                                        });
                                        handlerClass.sendEmptyMessage(4);
                                    }
                                } else if (pclassID != 0 && current.getType() == 2
                                        && current.getClassidParam().equals("" + classID)
                                        && current.getPclassidParam().equals("" + pclassID)) {
                                    handlerClass.post(() -> {
                                        for (int i = 0; i < horizontalClassModels.size(); i++) {
                                            if (pclassID == horizontalClassModels.get(i).getMyClassConfigModel().getClassID()) {
                                                horizontalClassModels.get(i).setRefreshDataNum(newArtNum);
                                            } else {
                                                horizontalClassModels.get(i).setRefreshDataNum(0);
                                            }
                                        }
                                    });
                                    handlerClass.sendEmptyMessage(4);
                                }
                            }
                        }
                    } else if (readRoomBaseFragment instanceof OriginalHotFragment) {
                        OriginalHotFragment hotFragment = (OriginalHotFragment) readRoomBaseFragment;
                        String result = RequestServerUtil.GetDataString("/ajax/readroom.ashx?" + CommClass.urlparam
                                + "&op=getnewnumoriginalhot&id=" + hotFragment.getFirstItemID(), false);
                        MLog.i("红点数", result);
                        // The hot list is compared with the current fragment only after the
                        // request returns, so a reply for a list the user has already left is
                        // dropped.
                        if (hotFragment != currentFragment) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("status") == 1) {
                                if (currentFragment == null) {
                                    return;
                                }
                                if (currentFragment instanceof UserRankingFragment) {
                                    return;
                                }
                                if (currentFragment instanceof HomePageFragment) {
                                    return;
                                }
                                int newArtNum = jsonObject.getInt("newartnum");
                                handlerClass.post(() -> {
                                    for (int i = 0; i < horizontalClassModels.size(); i++) {
                                        // Counts for the hot list always go on the tab whose class
                                        // ID is 1000; every other tab is zeroed.
                                        if (1000 == horizontalClassModels.get(i).getMyClassConfigModel().getClassID()) {
                                            horizontalClassModels.get(i).setRefreshDataNum(newArtNum);
                                        } else {
                                            horizontalClassModels.get(i).setRefreshDataNum(0);
                                        }
                                    }
                                });
                                handlerClass.sendEmptyMessage(4);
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
     * 清除顶部红点数
     */
    public void clearRedNum(Fragment fragment) {
        // Zeroes every tab count and has message 4 redraw the strip, but only when fragment is the
        // current one, so a caller holding an older list cannot clear the counts of the list on
        // screen.
        try {
            if (currentFragment != fragment) {
                return;
            }
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                horizontalClassModels.get(i).setRefreshDataNum(0);
            }
            handlerClass.sendEmptyMessage(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上拉加载更多
     */
    public void upRefreshData() {
        // Forwards a load-more request to the current list when it is a MyClassItemFragment or
        // OriginalHotFragment; any other page, or canUpRefresh being false, ignores it.
        try {
            if (!canUpRefresh) {
                MLog.i("Main", "已重置fragment,禁止上拉");
                return;
            }
            if (currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).pullUpToGetDataByArt();
            } else if (currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).pullUpToGetDataByArt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /********************************************阅读室Handle********************************************/
    public Handler handlerShowBubble = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //显示类别更改气泡
                showBubbleOfOrder();
            }
        }
    };
    /**
     * Message 1 rereads the night-mode setting into IsNightMode and has the current list redraw
     * its read marks.
     */
    public Handler handlerIsNightMode = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    IsNightMode = sh.ReadItem("IsNightMode");
                    updateIsRead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Stores the class order, "[id:name, ...]", that CommClass.SetHashMapClassData reads.
     */
    public void savesh(String classdata) {
        sh.WriteItem("classdata", classdata);
    }

    /**
     * Marks the class-editing hint as seen.
     */
    public void WriteShowEditClassValue(boolean bool) {
        // Passing false leaves the stored value untouched, so this method can set the flag but
        // never clear it.
        if (bool) {
            sh.WriteItem("showeditclass", "true");
        }
    }

    /**
     * Message 1 shows msg.obj as a 3000 ms tip; a null or empty object is ignored.
     */
    public Handler handlerShowTishi = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj == null || msg.obj.equals("")) return;
                ShowTiShi(String.valueOf(msg.obj), 3000, false);
            }
        }
    };
    /**
     * Counts retry taps in the sync-failure dialog and is reset to 0 by message 6 after a
     * successful sync; from 3 on, the dialog offers exit as well as retry.
     */
    private int repeatCount = 0;
    /**
     * Main-thread dispatcher for class loading: 1 applies the staged lists and builds the pages, 3
     * rebuilds from scratch, 4 redraws the tab strip, 5 shows the sync-failure dialog, 6 checks a
     * finished sync, 7 hides and 8 shows the progress dialog, 9 shows a network tip, 11
     * reinitialises without keeping the tab. The no-argument Handler binds to the looper of the
     * thread that creates the activity.
     */
    public Handler handlerClass = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int selectedPos = 0;
            switch (msg.what) {
                case 1: {
                    //将已经计算好的缓存数据，添加至视图缓存并显示视图
                    horizontalClassModels.clear();
                    switchClassItemModels.clear();
                    horizontalClassModels.addAll(horizontalClassModelsTempe);
                    switchClassItemModels.addAll(switchClassItemModelsTempe);
                    // selectedPos indexes the tab list and selectIndex the switch list; both stay
                    // 0, the first entry, when no rule below finds a match.
                    int selectIndex = 0;
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        //如果是推送-显示推文
                        String pushArt = getIntent().getStringExtra("pushart");
                        // A "pushart" extra selects class 600 and a "book" extra selects class
                        // 4000; in the switch list the match must also be subscribed.
                        if (pushArt != null) {
                            for (int i = 0; i < horizontalClassModels.size(); i++) {
                                if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 600) {
                                    selectedPos = i;
                                    break;
                                }
                            }
                            for (int i = 0; i < switchClassItemModels.size(); i++) {
                                if (switchClassItemModels.get(i).getMyClassConfigModel().getClassID() == 600 && switchClassItemModels.get(i).isSubscribe()) {
                                    selectIndex = i;
                                    break;
                                }
                            }
                        } else if (getIntent().getStringExtra("book") != null) {
                            //如果是推送书签-显示全部
                            for (int i = 0; i < horizontalClassModels.size(); i++) {
                                if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 4000) {
                                    selectedPos = i;
                                    break;
                                }
                            }
                            for (int i = 0; i < switchClassItemModels.size(); i++) {
                                if (switchClassItemModels.get(i).getMyClassConfigModel().getClassID() == 4000 && switchClassItemModels.get(i).isSubscribe()) {
                                    selectIndex = i;
                                    break;
                                }
                            }
                        }
                    } else {
                        // On later loads the tab saved by storeLastClassID is reselected, then
                        // lastClassID goes back to -1 so the next load does not reuse it.
                        if (lastClassID >= 0) {
                            for (int i = 0; i < horizontalClassModels.size(); i++) {
                                if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == lastClassID) {
                                    selectedPos = i;
                                    break;
                                }
                            }
                            for (int i = 0; i < switchClassItemModels.size(); i++) {
                                if (switchClassItemModels.get(i).getMyClassConfigModel().getClassID() == lastClassID && switchClassItemModels.get(i).isSubscribe()) {
                                    selectIndex = i;
                                    break;
                                }
                            }
                            lastClassID = -1;
                        }
                    }
                    //选中指定标签
                    horizontalClassModels.get(selectedPos).setSelected(true);
                    switchClassItemModels.get(selectIndex).setSelected(true);

                    horizontalClassAdapter.notifyDataSetChanged();
                    classSwitchMenuAdapter.notifyDataSetChanged();


                    // showFragment reads the selected flags set just above to pick the starting
                    // page.
                    showFragment();

                    // A non-empty "bookcoupon" extra moves to page 1 once the pages exist, marked
                    // as a programmatic switch; this is checked on every message 1, not only the
                    // first.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("bookcoupon"))) {
                        Main.this.isSwitchClassData = true;
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
                case 3:
                    // Message 3 rebuilds everything on the main thread: new lists, new adapters
                    // and a fresh getClassData.
                    initHorizontalRecyclerView();
                    break;
                case 4:
                    //刷新顶部信息
                    horizontalClassAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    //数据异常-提示用户再次进行同步
                    synFail();

                    break;
                case 6:
                    // Continues only when both the user and the system class syncs in
                    // ClassSynchronizeUtil succeeded; otherwise it sends message 5. On success it
                    // shows the success state, hides it through message 7 2000 ms later, resets
                    // the retry count, and reads msg.obj, when set, as the Boolean that tells
                    // reInit whether to keep the current tab.
                    if (ClassSynchronizeUtil.classMySuccess && ClassSynchronizeUtil.classSysSuccess) {
                        //初始化类别
                        showProgressDialog(MyProgressDialog.STATE.success);
                        sendEmptyMessageDelayed(7, 2000);
                        repeatCount = 0;
                        boolean isRefresh = false;
                        if (msg.obj != null)
                            isRefresh = (boolean) msg.obj;
                        reInit(isRefresh);
                    } else {
                        sendEmptyMessage(5);
                    }
                    break;
                case 7:
                    hideProgressDialog();
                    break;
                case 8:
                    showProgressDialog(MyProgressDialog.STATE.loading);
                    break;
                case 9:
                    //网络异常-提示用户设置
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 11:
                    reInit(false);
                    break;
            }
        }

        // Builds the dialog once and reuses it. Both retry buttons check the network first, count
        // the retry, show loading through message 8 and start a full class sync; the exit button
        // force-closes the app. Trace: the first failure and the failures after retries 1 and 2
        // show one retry button; after the third retry repeatCount is 3 and the exit-or-retry form
        // appears.
        private void synFail() {
            if (choiceDialogClass == null) {
                choiceDialogClass = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String s) {
                        //文字退出
                        closePageForce();
                        return true;
                    }

                    @Override
                    public boolean onRightClick(String s) {
                        if (!NetworkManager.isConnection()) {
                            choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return true;
                        }
                        repeatCount++;
                        sendEmptyMessage(8);
                        ClassSynchronizeUtil.synClass(-1, -1, true, true);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        if (!NetworkManager.isConnection()) {
                            choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return true;
                        }
                        repeatCount++;
                        sendEmptyMessage(8);
                        ClassSynchronizeUtil.synClass(-1, -1, true, true);
                        return false;
                    }
                });
                // Back presses and outside taps cannot dismiss the dialog, so the user has to
                // retry or exit.
                choiceDialogClass.setCancelable(false);
                choiceDialogClass.setCanceledOnTouchOutside(false);
            }
            if (repeatCount < 3) {
                choiceDialogClass.setTitle("同步失败");
                choiceDialogClass.setContentText1("请重试");
                choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                choiceDialogClass.setCentreText("重试");
            } else {
                choiceDialogClass.setTitle("服务器开小差了");
                choiceDialogClass.setContentText1("一会再来吧");
                choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                choiceDialogClass.setRightText("重试");
                choiceDialogClass.setLeftText("退出");
            }
            choiceDialogClass.show();
        }
    };
    private ChoiceDialog choiceDialogClass;
    View view = null;

    /**
     * Creates one page per tab: class 3000 gets the home page, 2000 the ranking page, 1000 an
     * OriginalFragment, 900 nothing, and any other class a MyClassFragment with its config under
     * the "class" argument. The starting page is the last tab marked selected.
     */
    private void showFragment() {
        try {
            fragments = new ArrayList<>();
            int selectedPos = 0;
            //初始化栏目页面
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i).isSelected()) {
                    selectedPos = i;
                }
                if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 3000) {
                    //首页
                    homePageFragment = new HomePageFragment();
                    fragments.add(homePageFragment);
                } else if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 900) {
                    //栏目900不显示
                } else if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 2000) {
                    //用户榜单
                    userRankingFragment = new UserRankingFragment();
                    fragments.add(userRankingFragment);
                } else if (horizontalClassModels.get(i).getMyClassConfigModel().getClassID() == 1000) {
                    //原创
                    originalFragment = new OriginalFragment();
                    //初始化Fragment，并设置样式
                    OriginalFragment fragment = originalFragment;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class", horizontalClassModels.get(i).getMyClassConfigModel());
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else {
                    MyClassFragment fragment = new MyClassFragment();
                    //初始化Fragment，并设置样式
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("class", horizontalClassModels.get(i).getMyClassConfigModel());
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            }
            // Only a MyClassFragment in the first slot is flagged as the first fragment.
            if (fragments.get(0) instanceof MyClassFragment) {
                ((MyClassFragment) fragments.get(0)).setFirstFragment(true);
            }
            mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(mainFragmentAdapter);

            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Passing false jumps to the starting page without a scroll animation.
            viewPager.setCurrentItem(selectedPos, false);
            final int iFinal = selectedPos;
            // Resolving currentFragment is posted so it runs after this message has finished, once
            // the adapter and starting page are set, because for container pages it asks the page
            // for its own current child.
            handlerClass.post(new Runnable() {
                @Override
                public void run() {
                    setCurrentFragment(iFinal);
                }
            });
            MLog.i(MobclickAgentPageNmae, "end->initHorizontalRecyclerView");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 刷新栏目页数据
     *
     * @param pullDownRefresh true从切换类别中点击栏目title触发手动刷新
     * @param showWebview     查看更新
     */
    private void refreshIfNecessary(boolean pullDownRefresh, boolean showWebview) {
        // Pulls the current list down to refresh when auto-refresh is "1" or the call is a manual
        // one; only MyClassItemFragment and OriginalHotFragment lists respond. Example: with
        // auto-refresh "0", a settled swipe passes false and nothing happens, while tapping the
        // selected tab passes true and always refreshes.
        try {
            if (refreshAuto.equals("1") || pullDownRefresh) {
                if (currentFragment instanceof MyClassItemFragment) {
                    ((MyClassItemFragment) currentFragment).pullDownRefreshAuto(showWebview);
                } else if (currentFragment instanceof OriginalHotFragment) {
                    ((OriginalHotFragment) currentFragment).pullDownRefreshAuto(showWebview);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * viewpager滑动切换时调用
     */
    private void onFragmentSelected() {
        // Runs when a swipe settles on a new page: a class item list updates, the ranking page
        // refreshes its inner list with false, and the home page gets nothing.
        if (currentFragment instanceof MyClassItemFragment) {
            MyClassItemFragment myClassItemFragment = (MyClassItemFragment) currentFragment;
            myClassItemFragment.update();
        } else if (currentFragment instanceof UserRankingFragment) {
            UserRankingFragment userRankingFragment = (UserRankingFragment) currentFragment;
            userRankingFragment.getCurrentFragment().refreshData(false);
        } else if (currentFragment instanceof HomePageFragment) {
            HomePageFragment homePageFragment = (HomePageFragment) currentFragment;
        }
    }

    /**
     * 消除页面
     */
    public void ClosePage() {
        // Stops the new-count timer and its task, releases the bottom-bar helper and finishes the
        // activity; every bottom-tab switch and the double-back exit end here.
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            MyBottomBarUtil.clearQuote(getActivity());
            finish();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup repeats what ClosePage does, so it also covers a destroy that did not pass
        // through ClosePage; super.onDestroy sits outside the try and runs even if a cleanup step
        // throws.
        try {
            if (currMain == this) {
                currMain = null;
            }
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 按系统返回键响应函数
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the class menu if it is open. Otherwise, with a library download
        // running ("MyLibraryDownStatus" is "1"), a confirm dialog is shown; with none,
        // DownloadDocumentManager may take over the press, and if it does not, a second press
        // within 2000 ms exits. Other keys go to the base class.
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    if (layoutSwitchClass.getVisibility() == View.VISIBLE) {
                        displaySwitchMenu(false);
                        return true;
                    }
                    String downloadStatus = sh.ReadItem("MyLibraryDownStatus");
                    String content;
                    if (downloadStatus != null && downloadStatus.equals("1")) {
                        content = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";
                    } else {
                        content = "确定要退出吗";
                    }
                    // The dialog is created in both branches but only configured and shown in the
                    // download branch.
                    ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode);

                    if (content.equals("确定要退出吗")) {
                        // When toBackground returns true the press is consumed here; its Runnable
                        // force-closes the app and stops the download.
                        if (DownloadDocumentManager.getInstance().toBackground(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                closePageForce();
                                DownloadDocumentManager.getInstance().stopDownload(null);
                            }
                        })) {

                            return true;
                        }
                        // Example: a press at t = 0 shows the tip; a press at t = 1500 ms is
                        // within 2000 ms and closes; a press at t = 2500 ms shows the tip again
                        // and restarts the window.
                        if (System.currentTimeMillis() - lastClickBackTime > 2000) {
                            ShowTiShi("再按一次返回键退出", 3000, true);
                            lastClickBackTime = System.currentTimeMillis();
                        } else {
                            MyLibraryFragment.setHasSetPreference(false);
                            ClosePage();
                        }
                    } else {
                        dialog.getTxtDialogTit().setGravity(Gravity.LEFT);
                        dialog.getTxtDialogTit().setText(content);
                        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String content) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String content) {
                                // Confirming exits while the download runs and asks the download
                                // manager to check it and stop it.
                                closePageForce();
                                DownloadDocumentManager.getInstance().checkAndStop();
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {


                                return false;
                            }
                        });
                        dialog.show();
                    }
                    return true;
                }
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 退出app
     */
    public void closePageForce() {
        // Full exit: if a library download is running it stores the "StopMyDownLoad" flag, then
        // closes this page, clears the library preference flag, marks the app as no longer shown
        // and stops normal library sync.
        String downloadStatus = sh.ReadItem("MyLibraryDownStatus");
        if (downloadStatus != null && downloadStatus.equals("1")) {
            sh.WriteItem("StopMyDownLoad", "true");
        }
        ClosePage();
        MyLibraryFragment.setHasSetPreference(false);
        CommClass.IsAppShowAndRunning = false;
        CommClass.StopMyLibSyncNormal(null, 0);
    }

    /**
     * 底部导航栏样式选择
     */


    private void setTabBottomStyle(int type) {
        // Highlights one bottom tab, 0 to 4, with its pressed icon and the selected text colour
        // and resets the others, using the day palette when night mode is "0" and the night
        // palette otherwise; the only call in this class passes 1. IsNightMode is reread from
        // storage first.
        IsNightMode = sh.ReadItem("IsNightMode");
        if (IsNightMode.equals("0")) {

            switch (type) {
                case 0://点击底部主页
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-12828858);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-15880879);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
                case 1:////点击底部阅读室
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-15880879);

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-12828858);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
                case 2:////点击底部想法列表
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-12828858);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-15880879);
                    break;
                case 3://点击底部地址簿
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-12828858);

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15880879);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
                case 4://点击底部更多
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(-12828858);

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-12828858);

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15880879);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-12828858);
                    break;
            }
            // The divider, tab background and pop button are restyled after the switch, whichever
            // tab is selected.
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(-1);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        } else {
            switch (type) {
                case 0://点击底部主页
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-15880879);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:////点击底部阅读室
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-15880879);

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:////点击底部想法列表
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-15880879);
                    break;
                case 3://点击底部地址簿
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15880879);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 4://点击底部更多
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15880879);

                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
            }
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg_1);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        }

    }


    /**
     * 若在本Activity中处理横竖屏切换，
     * 可在清单文件中设置:android:configChanges="orientation"
     * 在AndroidManifast.xml文件中declare的类就不会构造两个新的实例，而是调用onConfigurationChanged回调函数
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the base handling of a configuration change are caught and printed
        // instead of propagating.
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same slide as ShowBottbar, but it ignores the clipboard banners, shows from any state other
     * than VISIBLE, and hides with a 49 dp slide instead of 54 dp; displaySwitchMenu uses it to
     * hide the bar while the menu is open.
     */
    public void showBottomTab(boolean show) {
        try {
            if (show) {
                if (layout_rel_bottbar.getVisibility() != View.VISIBLE) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            DensityUtil.dip2px(MyApplication.getMyApplication(), 54),
                            0);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    layout_rel_bottbar.startAnimation(animation);
                    layout_rel_bottbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                            DensityUtil.dip2px(this, 49));
                    animation.setDuration(300);
                    animation.setFillAfter(false);
                    layout_rel_bottbar.startAnimation(animation);
                    layout_rel_bottbar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分类类别气泡
     */
    private void showBubbleOfOrder() {
        // Shows the class-order guide bubble under the header, removing any earlier one first. The
        // new-bubble flag is true only when the stored status is "0", and once the bubble appears
        // the status becomes "1". Closing it, or not needing it, moves on to
        // checkShowBubbleOfSwitchStyle.
        String bubbleStatus = sh.ReadItem("Bubble_readroom_Order");
        boolean newBubble = false;
        if (bubbleStatus != null && bubbleStatus.equals("0")) {
            newBubble = true;
        }
        MLog.d("cgbubble", "进入显示类别更改气泡流程");
        try {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();

            String nightMode = sh.ReadItem("IsNightMode");
            if (nightMode == null || nightMode.equals("")) {
                nightMode = "0";
            }
            // Night mode picks the layout variant ending in _1; a missing or empty setting counts
            // as day.
            int resId = nightMode.equals("0") ? R.layout.bubble_readroom_orderchange : R.layout.bubble_readroom_orderchange_1;
            if (highLightshowBubbleOfOrder != null) {
                highLightshowBubbleOfOrder.remove();
                highLightshowBubbleOfOrder = null;
            }
            highLightshowBubbleOfOrder = BubbleUtil.showBubbleBottom(highLightshowBubbleOfOrder, getActivity(), width,
                    layoutRelHead, resId, -30, DensityUtil.dip2px(getActivity(), 172) / 2, newBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭类别更改气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示类别更改气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealAfterAppear() {
                            MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
                            sh.WriteItem("Bubble_readroom_Order", "1");
                        }
                    });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 下拉刷新
     */
    public void showBubbleOfPushDown() {
        // Start of the guide chain from onCreate. The flag is true for any stored status other
        // than "2" and false when nothing is stored; showing the bubble stores "2", and once it is
        // closed or not needed the class-manage bubble follows. A non-null handle returns early,
        // so this bubble is built at most once per activity.
        String bubbleStatus = sh.ReadItem("Bubble_readroom_PushDown");
        boolean newBubble = false;
        if (bubbleStatus != null && !bubbleStatus.equals("2")) {
            newBubble = true;
        }
        MLog.d("cgbubble", "进入显示下拉刷新气泡流程");
        try {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            String nightMode = sh.ReadItem("IsNightMode");
            if (nightMode == null || nightMode.equals("")) {
                nightMode = "0";
            }
            if (highLightshowBubbleOfPushDown != null) {

                return;
            }
            highLightshowBubbleOfPushDown = BubbleUtil.showBubbleBottom(highLightshowBubbleOfPushDown, getActivity(), width, layoutRelHead,
                    R.layout.bubble_readroom_pushdown, 0, DensityUtil.dip2px(getActivity(), 242) / 2, newBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {

                            MLog.d("cgbubble", "关闭下拉刷新气泡");
                            showBubbleOfClassManage();
                        }

                        @Override
                        public void dealNotNeedAppear() {

                            MLog.d("cgbubble", "不需要显示下拉刷新气泡");
                            showBubbleOfClassManage();
                        }

                        @Override
                        public void dealAfterAppear() {

                            MLog.d("cgbubble", "显示完下拉刷新气泡后修改sh值");
                            sh.WriteItem("Bubble_readroom_PushDown", "2");
                        }
                    });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 类别管理
     */
    public void showBubbleOfClassManage() {
        // Shows the class-manage bubble anchored to the menu button and returns at once if it was
        // already built in this activity. The flag is true only for a stored "0"; showing stores
        // "1", and closing or not needing it moves on to checkShowBubbleOfSwitchStyle.
        if (highLightshowBubbleOfClassManage != null) {

            return;
        }
        String bubbleStatus = sh.ReadItem("Bubble_readroom_classManage");
        boolean newBubble = false;
        if (bubbleStatus != null && bubbleStatus.equals("0")) {
            newBubble = true;
        }
        MLog.d("cgbubble", "进入显示订阅类别流程");
        try {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            String nightMode = sh.ReadItem("IsNightMode");
            if (nightMode == null || nightMode.equals("")) {
                nightMode = "0";
            }
            int resId = nightMode.equals("0") ? R.layout.bubble_readroom_classmanage : R.layout.bubble_readroom_classmanage_1;

            if (highLightshowBubbleOfClassManage != null) {
                highLightshowBubbleOfClassManage.remove();
                highLightshowBubbleOfClassManage = null;
            }
            highLightshowBubbleOfClassManage = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfClassManage, getActivity(), width,
                    btn_Menu, resId, 0, newBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                        @Override
                        public void dealAfterDisappear() {
                            MLog.d("cgbubble", "关闭订阅类别气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealNotNeedAppear() {
                            MLog.d("cgbubble", "不需要显示订阅类别气泡");
                            checkShowBubbleOfSwitchStyle();
                        }

                        @Override
                        public void dealAfterAppear() {

                            MLog.d("cgbubble", "显示完订阅类别气泡后修改sh值");
                            sh.WriteItem("Bubble_readroom_classManage", "1");
                        }
                    });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void checkShowBubbleOfSwitchStyle() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps currentFragment, the list timer, both selection lists and the bottom bar in step with
     * the pager; the heavier work waits until scrolling settles in onPageScrollStateChanged.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // currentFragment is updated first, so the type checks below look at the new page's
            // list.
            setCurrentFragment(position);
            if (currentFragment instanceof MyClassItemFragment) {
                MyClassItemFragment fragment = ((MyClassItemFragment) currentFragment);
                if (fragment.hasSetTimer()) {
                    fragment.setTimer();
                }
            } else if (currentFragment instanceof OriginalHotFragment) {
                OriginalHotFragment fragment = ((OriginalHotFragment) currentFragment);
                if (fragment.hasSetTimer()) {
                    fragment.setTimer();
                }
            }
            //进行选中，并设置当前位置
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (i != position) {
                    horizontalClassModels.get(i).setSelected(false);
                } else {
                    horizontalClassModels.get(i).setSelected(true);
                }
            }
            // The strip scrolls so the selected tab is in view; the switch-list index equals the
            // pager position for subscribed classes.
            linearLayoutManager.scrollToPosition(position);
            horizontalClassAdapter.notifyDataSetChanged();

            for (int i = 0; i < switchClassItemModels.size(); i++) {
                switchClassItemModels.get(i).setSelected(i == position);
            }
            classSwitchMenuAdapter.notifyDataSetChanged();

            // Any page change brings the bottom bar back, unless a clipboard banner is showing.
            ShowBottbar(true);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //do nothing
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_IDLE: {
                    try {
                        // Work runs once per real page change, because lastChoosePosition filters
                        // out idle events where the page did not move. Example: tapping tab 3 from
                        // tab 0 sets isSwitchClassData, so at idle 3 differs from 0, no
                        // "mainscroollshow" flag is written, the flag is cleared and 3 is
                        // remembered.
                        if (lastChoosePosition != viewPager.getCurrentItem()) {
                            //向左或者向右滑动完毕
                            final int position = viewPager.getCurrentItem();


                            MLog.i("MyOnPageChangeListener", "onPageSelected");

                            if (!isSwitchClassData) {
                                sh.WriteItem("mainscroollshow", "mainscroollshow");
                            }
                            isSwitchClassData = false;

                            lastChoosePosition = position;
                            viewPager.setTag(currSelectClassID);

                            onFragmentSelected();

                            refreshIfNecessary(false, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Image loading paused while dragging or settling resumes once the pager is
                    // idle.
                    ImageLoader.getInstance().resume();//恢复加载图片
                    break;
                }
                case ViewPager.SCROLL_STATE_DRAGGING:
                    //表示正在滑动
                    ImageLoader.getInstance().pause();//暂停加载

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    //滑向最终位置
                    ImageLoader.getInstance().pause();//停止加载图片

                    break;
                default:
                    break;
            }
        }
    }

    private TextView tv_circle_redNum, tv_circle_smallRed;
    private TextView tv_address_redNum;

    /**
     * Any view attached to the window supplies the window token; the recycler view is used here,
     * and onPause calls this method.
     */
    private void hindInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(horizontalRecyclerView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hindInput();
    }

    /**
     * The override neither writes to outState nor calls super, so no view or fragment state is
     * saved for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 重新初始化
     */
    public void reInit(boolean isTreeStyle) {
        // Stops the count timer and rebuilds the classes through message 3. With isTreeStyle true
        // the selected tab's class ID is saved first, so message 1 selects it again; with false
        // the first tab is selected unless a saved ID is still pending.
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
            //记录切换前选定栏目
            if (isTreeStyle) {
                storeLastClassID();
            }
            /**获取栏目**/
            handlerClass.sendEmptyMessage(3);//主线程吧
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards read-state changes to the current list when it is a MyClassItemFragment or
     * OriginalHotFragment and ignores other pages; updateIsRead, addIsReadArtID and
     * addReadAndResaveNum below follow the same rule.
     */
    public void updateIsRead(long artid) {
        try {
            //纸摘
            if (currentFragment != null && currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).updateIsRead(artid);
            } else if (currentFragment != null && currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).updateIsRead(artid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateIsRead() {
        try {
            if (currentFragment != null && currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).updateIsRead();
            } else if (currentFragment != null && currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).updateIsRead();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addIsReadArtID(long artid) {
        try {
            //纸摘
            if (currentFragment != null && currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).addIsReadArtID(artid);
            } else if (currentFragment != null && currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).addIsReadArtID(artid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addReadAndResaveNum(long artid, int readNum, int reSaveNum) {
        try {
            //纸摘
            if (currentFragment != null && currentFragment instanceof MyClassItemFragment) {
                ((MyClassItemFragment) currentFragment).addReadAndResaveNum(artid, readNum, reSaveNum);

            } else if (currentFragment != null && currentFragment instanceof OriginalHotFragment) {
                ((OriginalHotFragment) currentFragment).addReadAndResaveNum(artid, readNum, reSaveNum);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重绘背景
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // Applies the theme after the base class: the bottom bar is restyled with the reading-room
        // tab selected, both adapters redraw if they exist, the style buttons recolour, the header
        // and menu views switch between day ("0") and night resources, and every list in the
        // shared stack restyles itself.
        super.setResourceByIsNightMode(IsNightMode);
        setTabBottomStyle(1);

        if (horizontalClassAdapter != null) {
            horizontalClassAdapter.notifyDataSetChanged();
        }
        if (classSwitchMenuAdapter != null) {
            classSwitchMenuAdapter.notifyDataSetChanged();
        }

        updateStyleButtonUI();

        if (IsNightMode.equals("0")) {
            layout_frame.setBackgroundColor(Color.parseColor("#F5F5F5"));
            btn_Menu.setBackgroundResource(R.drawable.ic_add_black);
            txtChangeClassTip.setTextColor(getResources().getColor(R.color.text_tit));
            tvChangeStyle.setTextColor(getResources().getColor(R.color.text_tit));
            layoutSwitchClass.setBackgroundResource(R.color.color_container_bg);
            layoutRelHeadSwitch.setBackgroundResource(R.drawable.shape_head_bg);
            txtClassManager.setBackgroundResource(R.drawable.shape_stroke_0dad51);
            txtClassManager.setTextColor(0xff0dad51);
            ivClose.setImageResource(R.drawable.ic_class_close);
            tvTitleSwitch.setTextColor(getResources().getColor(R.color.color_head_title));
            ivStyleWordImg.setImageResource(R.drawable.selector_readroom_style_word_img);
            ivStyleWord.setImageResource(R.drawable.selector_readroom_style_word);
            ivStyleCard.setImageResource(R.drawable.selector_readroom_style_card);
            tvSearch.setTextColor(0xff9c9c9c);
            ivSearch.setImageResource(R.drawable.btn_search_ico);
            llSearch.setBackgroundResource(R.drawable.shape_search_bg);
        } else {
            layout_frame.setBackgroundResource(R.color.bg_level_1_night);
            btn_Menu.setBackgroundResource(R.drawable.ic_add_black_1);
            txtChangeClassTip.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvChangeStyle.setTextColor(getResources().getColor(R.color.text_tit_night));
            layoutSwitchClass.setBackgroundResource(R.color.color_container_bg_1);
            layoutRelHeadSwitch.setBackgroundResource(R.drawable.shape_head_bg_1);
            txtClassManager.setBackgroundResource(R.drawable.shape_stroke_0dad51);
            txtClassManager.setTextColor(0xff0dad51);
            ivClose.setImageResource(R.drawable.ic_class_close_1);
            tvTitleSwitch.setTextColor(getResources().getColor(R.color.color_head_title_1));
            ivStyleWordImg.setImageResource(R.drawable.selector_readroom_style_word_img_1);
            ivStyleWord.setImageResource(R.drawable.selector_readroom_style_word_1);
            ivStyleCard.setImageResource(R.drawable.selector_readroom_style_card_1);
            tvSearch.setTextColor(getResources().getColor(R.color.text_tip_night));
            ivSearch.setImageResource(R.drawable.btn_search_ico_1);
            llSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
        }

        Stack<ReadRoomBaseFragment> readRoomBaseFragmentStack = ReadRoomBaseFragment.getReadRoomBaseFragments();

        for (int i = 0; i < readRoomBaseFragmentStack.size(); i++) {
            if (readRoomBaseFragmentStack.get(i) != null) {
                readRoomBaseFragmentStack.get(i).setResourceByIsNightMode();
            }
        }

    }

    /**************************************************Rtf*******************************************************************/

    @Override
    public void refreshByMessage(JSONObject json) {
        super.refreshByMessage(json);
        try {
            // After the base class handles the message, type 931 with opcode 1 or 2 reports mobile
            // validation to the bottom bar, and any other 931 stops there. The other listed types
            // recheck the settings red dot only when the JSON has a "refresh" key; unlisted types
            // do nothing here.
            int type = json.getInt("type");
            switch (type) {
                case 216:
                case 931:
                case 937:
                case 956:
                case 957:
                case 958:
                case 959:
                case 961:
                case 962:
                case 966:
                case 967:
                case 968:
                    if (type == 931) {
                        int opcode = json.getInt("opcode");
                        if (opcode == 1 || opcode == 2) {
                            MyBottomBarUtil.getInstance().validMobileSuccess();
                            return;
                        } else {
                            return;
                        }
                    }
                    if (json.has("refresh")) {
                        //内容变化重新获取红点
                        MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出类别菜单
     */

    public void displaySwitchMenu(boolean display) {
        try {
            // Showing hides the bottom tab bar and slides the panel down from one panel height
            // above its place over 250 ms; hiding reverses both. Each direction returns early when
            // the panel is already in that state: showing checks VISIBLE and hiding checks
            // INVISIBLE.
            if (display) {
                if (layoutSwitchClass.getVisibility() == View.VISIBLE) {
                    return;
                }
                //显示时关闭底部栏
                showBottomTab(false);

                int height = layoutSwitchClass.getHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -height, 0);
                layoutSwitchClass.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(250);
                translateAnimation.setFillAfter(true);
                layoutSwitchClass.startAnimation(translateAnimation);
            } else {
                if (layoutSwitchClass.getVisibility() == View.INVISIBLE) {
                    return;
                }
                //关闭时显示底部栏
                showBottomTab(true);
                int height = layoutSwitchClass.getHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -height);
                translateAnimation.setDuration(250);
                layoutSwitchClass.startAnimation(translateAnimation);
                // Hiding uses INVISIBLE, so the panel keeps taking part in layout and getHeight
                // still gives its height for the next slide-in.
                layoutSwitchClass.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ll_search)
    public void onLlSearchClicked() {
        ClickStatUtil.stat("53-1-6","53-1-7");
        Intent intent = new Intent(getApplicationContext(), GlobalSearchActivity.class);
        intent.putExtra("frompage", "article");
        startActivity(intent);
    }

    @OnClick(R.id.iv_head)
    public void onIvHeadClicked() {
        try {
            ClickStatUtil.stat("53-1-3","53-1-4","53-1-5");
            // A null, blank or "0" userID counts as signed out and opens the login screen sliding
            // up from the bottom; a signed-in user goes to ReadDataActivity.
            if (userID == null || userID.equals("") || userID.equals("0")) {
                Intent intent = new Intent();
                intent.putExtra("page", "main");
                intent.setClass(getApplicationContext(), LoginBack.class);
                Main.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                return;
            }
            startActivity(ReadDataActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 1 rereads the user ID and user code from storage, passes the ID to the cache and
     * redraws the avatar; other codes and a null model are ignored. EventBus delivers the event on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoginStatusUI(EventModel model){
        try {
            if(model != null){
                if(model.getEventCode() == 1){
                    //登录成功，刷新阅读室用户信息
                    userID = sh.ReadItem("userid");
                    UserCodeValue = sh.ReadItem("usercode");
                    cache.SetUserID(userID);
                    initHead();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 刷新VIP标志
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHeadIfVIP(EventModel model){
        try {
            if(model != null){
                if(model.getEventCode() == 4099){
                    initHead();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toPushArticle() {
    }
}
