/*
 * Builds the account page as a ListView, with an inflated header and rows of setting groups
 * assembled in initData. The header holds the avatar and VIP card, a daily sign-in card, a banner
 * or auto-scrolling ad pager, and shortcut rows. onCreate finds the views in initView, then
 * initData decides what is visible from stored items keyed by the user ID, the user record from
 * UserInfoController and the system config. After that it wires the shared bottom bar. EventBus
 * subscribers and pushed messages later re-run initData, showUserInfo, initSignIn or
 * checkAppLockVipTip to refresh parts of the page. A static reference exposes the live instance
 * until the page is closed or destroyed.
 */
package com.obvetro.client.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.MineAdapter;
import com.obvetro.client.adapter.MineBannerAdapter;
import com.obvetro.client.adapter.MineBannerViewPagerAdAdapter;
import com.obvetro.client.adapter.MineDisplayAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BannerController;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BannerModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MineBannerModel;
import com.obvetro.client.model.MineDisplayModel;
import com.obvetro.client.model.MineModel;
import com.obvetro.client.model.SignInModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CheckVipUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.ShowMarketScoreUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.FixedSpeedScroller;
import com.obvetro.client.widget.SetPhoneDialog;
import com.obvetro.client.widget.StarView;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.VipServiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fields such as userID, sh, IsNightMode, OpenSaveWeixin, OpenSaveEssay, UserCodeValue and cache
 * are not declared in this class, so they come from MainActivity or its ancestors. The same holds
 * for helpers such as ShowTiShi, getActivity and startActivity(Class). Most handlers here treat a
 * userID of "0" as logged out.
 */
public class MineActivityOld extends MainActivity  {

    /**
     * Set in onCreate and cleared in onDestroy and closePage, so getCurrInstance returns null
     * before the first creation and after the page has closed. onDestroy clears it only while it
     * still points at the instance being destroyed, so a newer instance keeps its entry.
     */
    private static MineActivityOld currMineActivity;

    private float fMouseDownY = 0;
    private Button btnPop;
    private RelativeLayout rlHead;
    private RelativeLayout layoutClasslist;
    private ListView listView;
    /**
     * Recomputed on each initData pass, but only for a logged-in user, from the system config and
     * the user's VIP state. It decides whether the VIP promotion row is added; a logged-out pass
     * leaves the previous value in place.
     */
    boolean isShowVipPromotion = false;
    private RelativeLayout relativelayout_tabbottom_setting;

    private RelativeLayout relativelayout_tabbottom_otherart;
    private RelativeLayout relativelayout_tabbottom_myart;
    private RelativeLayout relativelayout_tabbottom_search;

    private RelativeLayout relativelayout_tabbottom_circle;

    private ImageButton btn_More;
    private ImageButton btn_Library;
    private ImageButton btn_Main;
    private ImageButton btn_Search;
    private ImageButton btn_circle;

    private TextView textview_myart;
    private TextView textview_otherart;

    private TextView textview_search;
    private TextView textview_setting;
    private TextView textview_circle;

    private RelativeLayout layout_rel_bottbar;
    private RelativeLayout layout_rel_bottbar_line;
    private RelativeLayout rlTabBg;
    private View relativelayout_officialRedNod;

    private MyBottomBarUtil myBottomBarUtil;

    private TextView tvTitle;
    private ImageView ivNews;
    private ImageView ivService;
    private RelativeLayout layoutRelNews;
    private TextView tvNewsNum;
    private LinearLayout llLockTip;
    private ImageView ivLockTipClose;
    private TextView tvLockTip;
    private TextView tvLockTipConfirm;
    private CardView cvLockTip;

    private LinearLayout llYoungMode;
    private TextView tvYoungMode;
    private TextView tvCloseYoungMode;

    /**
     * True when the item read under "youngMode_" plus the user ID is non-empty. initData uses it
     * to hide the sign-in card, shortcut lists and scan icon, and several click handlers return
     * early while it is set.
     */
    private boolean youngMode=false;

    private ConstraintLayout clSignIn;
    private ConstraintLayout clSignInInner;
    private TextView tvSignInText;
    private TextView tvSignIn;
    private TextView tvSignInStatus;
    private RecyclerView rvSignInList;

    /**
     * Created once in initData and bound to vpAd. Each later initData pass removes its pending
     * callbacks before reposting, so at most one auto-scroll loop runs at a time.
     */
    AutoLoopHandler autoLoopHandler;

    /**
     * The bubble currently anchored to the service icon. It is kept so a repeated check can remove
     * it before showing another, which stops bubbles from piling up when initData runs again.
     */
    private HighLight serviceBubble;

    /**
     * Auto-advances the ad pager by acting as both the Handler and the Runnable it posts to
     * itself. The pager is held through a WeakReference, so a pending post does not keep it alive.
     * Once the pager is gone, run does nothing and the loop ends because nothing is reposted.
     */
    static class AutoLoopHandler extends Handler implements Runnable{
        private final WeakReference<ViewPager> reference;
        public AutoLoopHandler(ViewPager viewPager){
            reference =new WeakReference<>(viewPager);
        }
        @Override
        public void run() {
            ViewPager viewPager = reference.get();
            if(viewPager!=null){
                // With zero or one child view there is nothing to rotate. Returning without
                // reposting stops the loop until initData posts it again.
                int count = viewPager.getChildCount();
                if(count==0||count==1) {
                    return;
                }
                int position = viewPager.getCurrentItem()+1;
                // Wraps to the first page after the last. With three children and the current item
                // at 2, position becomes 3, equals the count, and is reset to 0.
                if(position== viewPager.getChildCount()){
                    position = 0;
                }
                viewPager.setCurrentItem(position);
                // Reposting at the end keeps the cycle going every 3000 ms. Apart from the
                // child-count check, the removeCallbacksAndMessages call in initData is what stops
                // it while the pager still exists.
                postDelayed(this,3000);
            }
        }
    }

    /**
     * Returns the live page or null. Callers must handle null because the reference is cleared on
     * close and on destroy.
     */
    public static MineActivityOld getCurrInstance() {
        return currMineActivity;
    }

    /**
     * Unregistering balances the register call in onCreate. Without it EventBus would keep
     * delivering events to a destroyed page and keep it reachable.
     */
    @Override
    protected void onDestroy() {
        if(currMineActivity==this){
            currMineActivity = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpdateStatusBarByNightMode(false);
        setContentView(R.layout.layout_mine);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        currMineActivity = this;
        initView();

        initData();

        initBottomUtil();

        // Only a logged-in user (a non-empty ID other than "0") gets the phone-binding check and
        // the VIP check. The callback starts the market-score check only when the reported VIP
        // level is 0.
        if(!TextUtils.isEmpty(userID)&&!userID.equals("0")) {
            checkBindPhone();

            CheckVipUtil.checkVIPMine(this, vipLevel -> {
                if(vipLevel == 0){
                    //处理好评弹框
                    ShowMarketScoreUtil.INSTANCE.check(getActivity());
                }

            });
        }
        // Runs last, once initView has found the library button that the shake is applied to.
        checkTabButtonShake();

    }

    /**
     * MyBottomBarUtil is a singleton, so init rebinds it to this page's bar. The index 3 passed
     * here is the same index this page passes to setTabBottomStyle.
     */
    private void initBottomUtil(){
        myBottomBarUtil = MyBottomBarUtil.getInstance();
        myBottomBarUtil.init(layout_rel_bottbar,3,getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as on event 133, so the library popup check is repeated
        // whenever the page comes back to the front.
        MyBottomBarUtil.getInstance().checkLibraryPopup(this);
    }

    /**
     * EventBus hands each posted EventModel to every subscriber method of this class that takes
     * one, so each of them filters by event code. This one reacts only to code 133.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkLibraryPopup(EventModel eventModel) {
        if(eventModel.getEventCode()==133){
            MyBottomBarUtil.getInstance().checkLibraryPopup(this);
        }
    }

    /**
     * Acts only when the item "libraryShake" equals "1". The shake is posted on the button with a
     * 500 ms delay, so it runs on the main thread after onCreate has finished.
     */
    private void checkTabButtonShake(){
        //我的图书馆按钮抖动
        if("1".equals(sh.ReadItem("libraryShake"))){
            btn_Library.postDelayed(() -> AnimationUtil.shake3(btn_Library),500);
        }
    }

    /**
     * headerView is inflated in initView and added to the list before any adapter is set. footer
     * is the list footer whose ll_tip height checkAppLockVipTip switches between 20 and 90 dp.
     */
    private View headerView,footer;
    private RelativeLayout layoutUserInfo;

    private AppCompatImageView ivOcr,ivFileClear;
    private LinearLayout layoutFans,layoutFollow,layoutVisit,layoutFileClear,layoutOcr;
    private TextView tvOcr;
    private TextView tvFileClear;
    private TextView txtFans,txtFansTit,txtFollowNum,
            txtFollowTit,txtVisit,txtVisitTit,txtUsername;
    private TextView tvChatNum,tvCircleNum,tvActiviNum;
    private ImageView ivDirect,ivOcrDirect;
    private AppCompatImageView ivFileClearDirect;

    private StarView starView;
    private TextView tvVerifyInfo;
    private ImageView ivVerifyIcon;
    private LinearLayout llVipCard;
    private ImageView imageuser,imgGender,imgVip,imgVipExpired;
    private LinearLayout llFansFollowVisitor;
    private TextView tvChooseBg;
    private LinearLayout layoutLineList,layoutLineList2,layoutLineChat,
            layoutLineActivi,layoutLineReaddata,layoutLineWallet,
            layoutLineAddress,layoutLineCircle,layoutLineOriginal,layoutLineRecycle;
    private TextView tvReaddata,tvChat,tvActivi,tvCircle,tvWallet,tvAddress,tvOriginal,tvRecycle;
    private ImageView ivIcoReaddata,ivIcoChat,ivIcoWallet,ivIcoAddress,ivIcoCircle,ivIcoOriginal,ivIcoActivi,ivIcoRecycle;
    private ImageView ivScan;
    private TextView joinVip;
    private TextView tvVipInfo;
    private TextView tvCircleSmallRed;
    private ImageView iconArrow;
    private Banner banner;
    private LinearLayout llBanner;
    private LinearLayout llAd;
    private ViewPager vpAd;

    /**
     * Copied from the user record in showUserInfo so the VIP icon's click listener can choose
     * between the details page and the level page without another lookup.
     */
    private int mylevel;
    private int isexpired;
    /**
     * Reset to 1 by initData and set to 2 by showUserInfo for a user with a nonzero VIP level
     * whose expiry flag is 0 or 1.
     */
    private int clickVipTo = 1;
    private UserInfoController controller = new UserInfoController();

    /**
     * Holds 64 dp converted to pixels, set in initData; at a density of 3 it is 192.
     */
    private int imageHeight;
    private MineDisplayAdapter displayAdapter;
    private ArrayList<MineDisplayModel> listItem;
    /**
     * When true, initData opens the new-hand task page or shows the finished-task dialog once. It
     * then resets the flag to false, so the prompt does not repeat on the next refresh.
     */
    public boolean newHandLogin;

    /**
     * Prefix of every app share message; the share URL from CommClass.getShareUrl is appended
     * directly after its final colon.
     */
    private final String shareText = "360doc个人图书馆\n手机文章保存神器 + 知识阅读宝典\n手机上看到好文章，想保存怎么办？\n360doc来帮你！\n一键复制，方便快捷；\n全文保存，永不丢失；\n分类管理，多了也不乱；\n多终端同步，电脑、平板、手机都能看。\n千万馆友分享，随心阅读 \n下载试试吧：";

    /**
     * Finds the bottom bar and header views, wires their click handlers, and attaches the header
     * and footer to the list. The whole body sits in one try, so an exception part way through is
     * only printed, and the fields assigned after the failing step stay null.
     */
    private void initView() {
        try {
            initBaseUI();

            rlHead = (RelativeLayout)findViewById(R.id.rl_head);


            btn_More = (ImageButton)findViewById(R.id.btn_more);
            btn_Library = (ImageButton)findViewById(R.id.btn_library);
            btn_Main = (ImageButton)findViewById(R.id.btn_main);
            btn_Search = (ImageButton)findViewById(R.id.btn_search);
            btn_circle = (ImageButton) findViewById(R.id.btn_circle);
            textview_myart = (TextView) findViewById(R.id.textview_myart);
            textview_otherart = (TextView) findViewById(R.id.textview_otherart);
            textview_search = (TextView)findViewById(R.id.textview_search);
            textview_setting = (TextView)findViewById(R.id.textview_setting);
            textview_circle = (TextView) findViewById(R.id.textview_circle);
            layout_rel_bottbar=(RelativeLayout)this.findViewById(R.id.layout_rel_bottbar);
            layout_rel_bottbar_line=(RelativeLayout)this.findViewById(R.id.layout_rel_bottbar_line);
            relativelayout_officialRedNod=findViewById(R.id.relativelayout_officialRedNod);
            rlTabBg=(RelativeLayout)this.findViewById(R.id.rl_tab_bg);
            btnPop = (Button)this.findViewById(R.id.btn_pop);
            ivScan = (ImageView) findViewById(R.id.iv_qr);
            // ScanActivity is started from the callback given to
            // PermissionUtil.requestCameraPermission, not directly from the tap.
            ivScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionUtil.requestCameraPermission(() -> startActivity(ScanActivity.class),getActivity());
                }
            });

            relativelayout_tabbottom_setting = (RelativeLayout)this.findViewById(R.id.relativelayout_tabbottom_setting);

            relativelayout_tabbottom_otherart = (RelativeLayout)this.findViewById(R.id.relativelayout_tabbottom_otherart);
            relativelayout_tabbottom_myart = (RelativeLayout)this.findViewById(R.id.relativelayout_tabbottom_myart);
            relativelayout_tabbottom_search = (RelativeLayout)this.findViewById(R.id.relativelayout_tabbottom_search);
            relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);
            layoutClasslist = (RelativeLayout) findViewById(R.id.layout_classlist);
            listView = (ListView) findViewById(R.id.pull_refresh_list);
            tvTitle = findViewById(R.id.tv_title);
            ivNews = findViewById(R.id.iv_news);
            ivService = findViewById(R.id.iv_service);
            layoutRelNews = findViewById(R.id.layout_rel_news);
            tvNewsNum = findViewById(R.id.tv_news_num);

            llLockTip = findViewById(R.id.ll_lock_tip);
            ivLockTipClose = findViewById(R.id.iv_lock_tip_close);
            tvLockTip = findViewById(R.id.tv_lock_tip);
            tvLockTipConfirm = findViewById(R.id.tv_lock_tip_confirm);
            cvLockTip = findViewById(R.id.cv_lock_tip);

            // Bottom tab switches start the target page with -1 for both transition animations and
            // then call closePage. closePage finishes this page and clears the static instance, so
            // switching tabs replaces the page instead of stacking it.
            relativelayout_tabbottom_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    i = new Intent();
                    i.setClass(getActivity(), MessageActivity.class);
                    MineActivityOld.this.startActivity(i);
                    MineActivityOld.this.overridePendingTransition(-1, -1);
                    MineActivityOld.this.closePage();
                }
            });
            this.relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i;
                    i = new Intent();
                    i.setClass(getActivity(), MyLibraryActivity.class);
                    MineActivityOld.this.startActivity(i);
                    MineActivityOld.this.overridePendingTransition(-1, -1);
                    MineActivityOld.this.closePage();
                }
            });

            this.relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i;
                    i = new Intent();
                    i.setClass(getActivity(), ReadRoomActivity.class);
                    MineActivityOld.this.startActivity(i);
                    MineActivityOld.this.overridePendingTransition(-1, -1);
                    MineActivityOld.this.closePage();
                }
            });
            // Tapping this tab is consumed and does nothing.
            this.relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });

            // Inflated without a parent so it can be passed to addHeaderView once all of its child
            // views have been found and wired.
            headerView = LayoutInflater.from(this).inflate(R.layout.mineheaderview, null);

            clSignIn = headerView.findViewById(R.id.cl_sign_in);
            clSignInInner = headerView.findViewById(R.id.cl_sign_in_inner);
            tvSignInText = headerView.findViewById(R.id.tv_sign_in_text);
            tvSignIn = headerView.findViewById(R.id.tv_sign_in);
            tvSignInStatus = headerView.findViewById(R.id.tv_sign_in_status);
            rvSignInList = headerView.findViewById(R.id.rv_sign_in_list);

            llYoungMode = headerView.findViewById(R.id.ll_young_mode);
            tvYoungMode = headerView.findViewById(R.id.tv_young_mode);
            tvCloseYoungMode = headerView.findViewById(R.id.tv_close_young_mode);
            tvCloseYoungMode.setOnClickListener(v -> {
                closeYoungMode();
            });

            // The footer starts hidden, with its loading view collapsed to zero height. Only its
            // tip area is resized later, by checkAppLockVipTip.
            footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
            listView.addFooterView(footer);
            //默认隐藏
            footer.setVisibility(View.GONE);
            footer.findViewById(R.id.loading).getLayoutParams().height = 0 ;
            //监听滑动状态
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // i is the top of the first visible child. It stays 0 while no adapter is set,
                    // which counts as being at the top. Within 10 px of the top the head bar
                    // rlHead is hidden: a top of -40 shows the bar and a top of -6 hides it.
                    int i =0;
                    if(displayAdapter != null){
                        View c = listView.getChildAt(0);
                        if (c != null) {
                            i = c.getTop();
                        }
                    }
                    if(Math.abs(i)<=10){
                        rlHead.setVisibility(View.GONE);
                    }else{
                        rlHead.setVisibility(View.VISIBLE);
                    }

                    // In day mode the status bar colour follows rlHead: it is the list background
                    // 0xFFF4F5F4 while the bar is hidden and color_head_bg while it is shown. If
                    // setStatusBarDarkTheme returns false, a translucent black is used instead. In
                    // night mode both branches set the same colour.
                    if (IsNightMode.equals("0")) {
                        int myColor = getResources().getColor(R.color.color_head_bg);
                        if(rlHead.getVisibility()==View.GONE){
                            myColor = 0xFFF4F5F4;
                        }
                        if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
                            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
                        } else {
                            StatusBarUtil.setStatusBarColor(getActivity(), myColor);
                        }
                    } else {
                        if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), false)) {
                            StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_head_bg_2));
                        } else {
                            StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_head_bg_2));
                        }
                    }
                }
            });

            llVipCard = (LinearLayout) headerView.findViewById(R.id.ll_vip_card);
            layoutUserInfo = (RelativeLayout) headerView.findViewById(R.id.layout_user_info);
            imageuser = (ImageView) headerView.findViewById(R.id.imageuser);
            txtUsername = (TextView) headerView.findViewById(R.id.txt_username);
            starView = headerView.findViewById(R.id.starView);
            tvVerifyInfo = headerView.findViewById(R.id.tv_verify_info);
            ivVerifyIcon = headerView.findViewById(R.id.iv_verify_icon);
            imgGender = (ImageView) headerView.findViewById(R.id.img_gender);
            imgVip = (ImageView) headerView.findViewById(R.id.img_vip);
            imgVipExpired = (ImageView) headerView.findViewById(R.id.img_vip_expired);
            ivDirect =  (ImageView) headerView.findViewById(R.id.iv_direct);

            layoutFans = (LinearLayout) headerView.findViewById(R.id.layout_fans);
            txtFans = (TextView) headerView.findViewById(R.id.txt_fans);
            txtFansTit = (TextView) headerView.findViewById(R.id.txt_fans_tit);
            layoutVisit = (LinearLayout) headerView.findViewById(R.id.layout_visit);
            txtVisit = (TextView) headerView.findViewById(R.id.txt_visit);
            txtVisitTit = (TextView) headerView.findViewById(R.id.txt_visit_tit);
            layoutFollow = (LinearLayout) headerView.findViewById(R.id.layout_follow);

            txtFollowNum = (TextView) headerView.findViewById(R.id.txt_follow_num);
            txtFollowTit = (TextView) headerView.findViewById(R.id.txt_follow_tit);

            tvChooseBg = (TextView) headerView.findViewById(R.id.tv_choose_bg);

            layoutLineList = (LinearLayout) headerView.findViewById(R.id.layout_line_list);
            layoutLineChat = (LinearLayout) headerView.findViewById(R.id.layout_line_chat);
            layoutLineActivi = (LinearLayout) headerView.findViewById(R.id.layout_line_activi);

            tvReaddata = (TextView) headerView.findViewById(R.id.tv_readdata);
            layoutLineReaddata = (LinearLayout) headerView.findViewById(R.id.layout_line_readdata);
            ivIcoChat = (ImageView) headerView.findViewById(R.id.iv_ico_chat);
            ivIcoActivi = (ImageView) headerView.findViewById(R.id.iv_ico_activi);
            ivIcoReaddata = (ImageView) headerView.findViewById(R.id.iv_ico_readdata);

            tvChat = (TextView) headerView.findViewById(R.id.tv_chat);

            layoutLineAddress = (LinearLayout) headerView.findViewById(R.id.layout_line_address);
            ivIcoAddress = (ImageView) headerView.findViewById(R.id.iv_ico_address);
            tvAddress = (TextView) headerView.findViewById(R.id.tv_address);

            layoutLineCircle = (LinearLayout) headerView.findViewById(R.id.layout_line_circle);
            ivIcoCircle = (ImageView) headerView.findViewById(R.id.iv_ico_circle);
            tvCircle = (TextView) headerView.findViewById(R.id.tv_circle);

            layoutLineWallet = (LinearLayout) headerView.findViewById(R.id.layout_line_wallet);
            ivIcoWallet = (ImageView) headerView.findViewById(R.id.iv_ico_wallet);
            tvWallet = (TextView) headerView.findViewById(R.id.tv_wallet);

            layoutFileClear = (LinearLayout) headerView.findViewById(R.id.layout_file_clear);
            tvFileClear = (TextView) headerView.findViewById(R.id.tv_file_clear);

            ivOcr = headerView.findViewById(R.id.iv_ocr);
            ivFileClear = headerView.findViewById(R.id.iv_file_clear);

            layoutLineRecycle = (LinearLayout) headerView.findViewById(R.id.layout_line_recycle);
            ivIcoRecycle = (ImageView) headerView.findViewById(R.id.iv_ico_recycle);
            tvRecycle = (TextView) headerView.findViewById(R.id.tv_recycle);

            layoutLineOriginal = (LinearLayout) headerView.findViewById(R.id.layout_line_original);
            ivIcoOriginal = (ImageView) headerView.findViewById(R.id.iv_ico_original);
            tvOriginal = (TextView) headerView.findViewById(R.id.tv_original);

            tvChatNum = (TextView) headerView.findViewById(R.id.tv_chat_num);

            tvActivi = (TextView) headerView.findViewById(R.id.tv_activi);
            tvActiviNum = (TextView) headerView.findViewById(R.id.tv_activi_num);
            tvCircleNum = (TextView) headerView.findViewById(R.id.tv_circle_num);
            tvCircleSmallRed = headerView.findViewById(R.id.tv_circle_small_red);
            tvVipInfo = headerView.findViewById(R.id.tv_vip_info);
            joinVip = (TextView) headerView.findViewById(R.id.join_vip);
            iconArrow = headerView.findViewById(R.id.icon_arrow);
            banner = (Banner)headerView.findViewById(R.id.banner);
            vpAd = headerView.findViewById(R.id.vp_ad);
            llBanner = headerView.findViewById(R.id.ll_banner);
            llAd = headerView.findViewById(R.id.ll_ad);
            llFansFollowVisitor = headerView.findViewById(R.id.ll_fans_follow_visitor);
            layoutLineList2 = headerView.findViewById(R.id.layout_line_list_2);

            layoutOcr = headerView.findViewById(R.id.layout_ocr);
            tvOcr = headerView.findViewById(R.id.tv_ocr);
            ivOcrDirect = headerView.findViewById(R.id.iv_ocr_direct);
            ivFileClearDirect = headerView.findViewById(R.id.iv_file_clear_direct);

            // Logged-out users go to LoginBack with no page extra. Otherwise the camera opens in
            // PICTURE_WORD mode, but only from the permission callback.
            layoutOcr.setOnClickListener(view -> {
                if(userID.equals("0")) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), LoginBack.class);
                    startActivity(i);
                    return;
                }
                PermissionUtil.requestCameraPermission(()->{
                    CameraActivity.Companion.launch(this,CameraType.PICTURE_WORD);
                },this);
            });

            layoutLineChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The user ID is re-read from the "userid" item before the check, so a login
                    // completed after the last initData is seen here. Listeners that skip this
                    // read use the field as last set.
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0")) {
                        Intent i = new Intent();
                        // Each shortcut passes its own "page" tag to LoginBack along with the
                        // login request.
                        i.putExtra("page", "mine_chat");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), ChatToOneListActivity.class);
                        startActivity(i);
                    }

                }
            });

            layoutLineActivi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0")){
                        Intent i = new Intent();
                        i.putExtra("page", "mine_avtivi");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else {
                        startActivity(MyTrendsActivity.class);
                    }

                }
            });

            layoutLineReaddata.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0")){
                        Intent i = new Intent();
                        i.putExtra("page", "mine_read_data");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), ReadDataActivity.class);
                        startActivity(i);
                    }

                }
            });

            layoutLineAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(userID.equals("0")) {
                        Intent i = new Intent();
                        i.putExtra("page", "mine");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else {
                        ClickStatUtil.stat("55-1-25", "55-1-26", "55-1-27");
                        Intent i = new Intent();
                        i.setClass(getActivity(), AddressListActivity.class);
                        startActivity(i);
                    }
                }
            });

            // Unlike most shortcuts, this one decides login state by looking up the user record,
            // and it uses the userID field without re-reading it. No record sends the user to
            // LoginBack. A record whose getIsValid() is 0 gets the phone verification dialog
            // instead of the circle page.
            layoutLineCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ClickStatUtil.stat("55-1-22", "55-1-23", "55-1-24");
                    UserInfoController infocontroller = new UserInfoController();
                    UserInfoModel infomodel = infocontroller.getDataByUserID(userID);
                    if (infomodel != null) {
                        if (infomodel.getIsValid() == 0) {
                            new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system").setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！").build().show();
                            return;
                        }
                        Intent i = new Intent();
                        i.setClass(getActivity(),StudyCircleActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent();
                        i.putExtra("page", "mine");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }

                }
            });

            layoutLineOriginal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-51");
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0")){
                        Intent i = new Intent();
                        i.putExtra("page", "mine_original");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), OriginalCenterActivity.class);
                        startActivity(i);
                    }
                }
            });


            layoutLineWallet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("55-1-28", "55-1-29", "55-1-30");
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0")){
                        Intent i = new Intent();
                        i.putExtra("page", "mine_wallet");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), MyWalletActivity.class);
                        startActivity(i);
                    }

                }
            });



            layoutFileClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userID = sh.ReadItem("userid");
                    if (userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), FileClearActivity.class);
                        startActivity(i);
                    }
                }
            });


            layoutLineRecycle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    userID = sh.ReadItem("userid");
                    if(userID.equals("0")){
                        Intent i = new Intent();
                        i.putExtra("page", "mine_wallet");
                        i.setClass(getActivity(), LoginBack.class);
                        startActivity(i);
                    }else{
                        Intent i = new Intent();
                        i.setClass(getActivity(), ArticleRecycleActivity.class);
                        startActivity(i);
                    }

                }
            });

            // Logged-out users get the login page sliding in from the bottom. In young mode a
            // logged-in tap does nothing. Otherwise the user's own home page opens, with the ID
            // passed as the "userID" extra.
            layoutUserInfo.setOnClickListener(view -> {
                ClickStatUtil.stat("55-1-44");
                userID = sh.ReadItem("userid");
                if(userID.equals("0")) {
                    Intent i = new Intent();
                    i.putExtra("page", "mine_user");
                    i.setClass(getActivity(), LoginBack.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                }else{
                    if(youngMode)return;
                    Intent i = new Intent();
                    i.putExtra("userID", userID);
                    i.setClass(getActivity(), UserHomePageActivity.class);
                    startActivity(i);
                }
            });

            // The fans, follow and visitor counts open their lists only for a logged-in user; a
            // tap while userID is "0" is ignored.
            layoutFans.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), MyFansActivity.class);
                        startActivity(i);
                    }
                }
            });

            layoutFollow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), MyAttention.class);
                        startActivity(i);
                    }
                }
            });

            layoutVisit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!userID.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), RecentVisitorsActivity.class);
                        startActivity(i);
                    }
                }
            });

            // The message icon opens OfficialNotify for a logged-out user and MyMessageActivity
            // otherwise.
            layoutRelNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(userID.equals("0")) {
                        Intent i = new Intent(getActivity(), OfficialNotify.class);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(getActivity(), MyMessageActivity.class);
                        startActivity(i);
                    }
                }
            });


            tvChatNum.setVisibility(View.GONE);
            tvCircleNum.setVisibility(View.GONE);
            tvNewsNum.setVisibility(View.GONE);
            // Added after every header view is wired and before initData calls setAdapter, which
            // keeps the header-before-adapter order that ListView expects.
            listView.addHeaderView(headerView);

            // Applies day or night styling once every view exists. It also runs showUserInfo and
            // setTabBottomStyle(3), so the first render already has the header filled in.
            setResourceByIsNightMode(IsNightMode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the closing of young mode to YoungModeActivity with the extra close=true. This page
     * changes nothing itself and refreshes only when initData runs again.
     */
    private void closeYoungMode() {
        Intent intent = new Intent(this, YoungModeActivity.class);
        intent.putExtra("close", true);
        startActivity(intent);
    }

    /**
     * The service icon and its first-time bubble appear only when CommClass.isVip() returns true;
     * otherwise the icon is hidden and no bubble is shown.
     */
    private void checkVipService() {
        if(CommClass.isVip()){
            ivService.setVisibility(View.VISIBLE);

            checkVipServiceBubble();
        }else{
            ivService.setVisibility(View.GONE);
        }
    }

    /**
     * The bubble is shown only while the item "bubbleMineVipService_" plus the user ID is empty.
     * Posting to the icon runs the work on a later main-thread pass rather than inside initData.
     * The layout follows night mode, the screen width and a 51 dp offset are passed to BubbleUtil,
     * and any failure is printed and swallowed.
     */
    private void checkVipServiceBubble() {
        if(TextUtils.isEmpty(sh.ReadItem("bubbleMineVipService_" + userID))) {

            ivService.post(() -> {
                try {
                    if(serviceBubble != null) {
                        serviceBubble.remove();
                    }
                    int layoutId;
                    if (IsNightMode.equals("0")) {
                        layoutId = R.layout.bubble_mine_vip_service;
                    } else {
                        layoutId = R.layout.bubble_mine_vip_service_1;
                    }
                    serviceBubble = BubbleUtil.showBubbleRightBottom(null,
                            getActivity(),
                            getResources().getDisplayMetrics().widthPixels,
                            ivService,
                            layoutId,
                            0,
                            true,
                            -1,
                            DensityUtil.dip2px(getActivity(), 51f),
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Rebuilds the page state and can run many times: once from onCreate and again from EventBus
     * events. Each pass applies, in order, young-mode visibility, the VIP service icon, the banner
     * or ad pager, a fresh list of setting groups with a new adapter, the VIP card, the app-lock
     * tip and a feedback-message check.
     */
    public void initData() {

        // Young mode is decided from the userID value held on entry; the field is re-read from the
        // "userid" item only a few steps later.
        youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));
        if(youngMode){
            llYoungMode.setVisibility(View.VISIBLE);
            layoutLineList.setVisibility(View.GONE);
            llFansFollowVisitor.setVisibility(View.GONE);
            ivScan.setVisibility(View.GONE);
            layoutLineList2.setVisibility(View.GONE);

            // Young mode hides the sign-in card outright; the other branch leaves its visibility
            // to initSignIn.
            clSignIn.setVisibility(View.GONE);
        }else{
            llYoungMode.setVisibility(View.GONE);
            layoutLineList.setVisibility(View.VISIBLE);
            llFansFollowVisitor.setVisibility(View.VISIBLE);
            ivScan.setVisibility(View.VISIBLE);
            layoutLineList2.setVisibility(View.VISIBLE);

            initSignIn();
        }

        checkVipService();

        // From here on the refreshed user ID is used for the banner, the list groups, the VIP card
        // and the lock tip.
        userID = sh.ReadItem("userid");
        OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");//是否开启摘手监控，即保存微信文章
        OpenSaveEssay = sh.ReadItem("OpenSaveEssay");//是否开启保存微信公众平台随笔
        imageHeight = DensityUtil.dip2px(getActivity(),64);

        UserInfoModel userInfoModel = controller.getDataByUserID(SettingHelper.getUserID());
        listItem = new ArrayList<MineDisplayModel>();
        SystemConfigController systemConfigController = new SystemConfigController();
        SystemConfigModel systemConfigModel = systemConfigController.getAll();

        // The handler is bound to vpAd on the first pass. Later passes remove every pending
        // callback and message, so the single repost below cannot start a second loop.
        if(autoLoopHandler ==null){
            autoLoopHandler = new AutoLoopHandler(vpAd);
        }else{
            autoLoopHandler.removeCallbacksAndMessages(null);
        }

        BannerController bannerController = new BannerController();
        List<BannerModel>bannerModelList = bannerController.getBannerListByType(1);
        // The image banner wins only when there is exactly one type-1 banner record whose JSON is
        // longer than three characters. An empty array "[]" (two characters) therefore falls
        // through to the ad path.
        if (bannerModelList.size() == 1 && bannerModelList.get(0).getJsonContent().length() > 3) {
            llBanner.setVisibility(View.VISIBLE);
            llAd.setVisibility(View.GONE);

            // The JSON array is parsed with fastjson into MineBannerModel items for the banner
            // adapter, which is shown with a circle indicator.
            List<MineBannerModel> mineBannerModels = JSON.parseArray(bannerModelList.get(0).getJsonContent(),MineBannerModel.class);
            banner.setAdapter(new MineBannerAdapter(mineBannerModels, this));
            banner.setIndicator(new CircleIndicator(this));

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams)layoutParams;
            // The banner height is the screen width divided by 3.125, truncated by the int cast. A
            // 1080 px wide screen gives 345.6, stored as 345.
            ps.height = (int)(dm.widthPixels/3.125f);
            banner.setLayoutParams(ps);
        }else{
            // The ad pager appears only when CommClass.showAd() is true and the network is
            // connected. Otherwise both the banner and the ad area are hidden and the loop is
            // never posted.
            if(CommClass.showAd()&& NetworkManager.isConnection()){
                llAd.setVisibility(View.VISIBLE);
                llBanner.setVisibility(View.GONE);
                Point p = new Point();
                this.getWindowManager().getDefaultDisplay().getSize(p);
                int dp_15 = DensityUtil.dip2px(this, 15);
                // The ad height is the screen width minus two 15 dp margins, divided by 6.4 and
                // rounded. At 1080 px and density 3, 15 dp is 45 px, so (1080 - 90) / 6.4 =
                // 154.69, which rounds to 155.
                int adHeight = Math.round((p.x-dp_15-dp_15)/6.4f);
                ViewGroup.LayoutParams layoutParams = vpAd.getLayoutParams();
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams)layoutParams;
                ps.height = adHeight;
                vpAd.setLayoutParams(ps);

                // Three pages are created and all are kept offscreen. The adapter's callback hides
                // the whole ad area when invoked.
                int adCount = 3;
                vpAd.setOffscreenPageLimit(adCount);
                MineBannerViewPagerAdAdapter bannerViewPagerAdAdapter = new MineBannerViewPagerAdAdapter(adCount, getActivity(), view -> llAd.setVisibility(View.GONE));
                vpAd.setAdapter(bannerViewPagerAdAdapter);
                // Reflection replaces ViewPager's private mScroller field with a
                // FixedSpeedScroller using a linear interpolator, so page changes made by
                // setCurrentItem go through it. If the lookup or assignment fails, the pager keeps
                // its default scroller.
                try {
                    Field mField;
                    mField = ViewPager.class.getDeclaredField("mScroller");
                    mField.setAccessible(true);
                    FixedSpeedScroller mScroller = null;
                    mScroller = new FixedSpeedScroller(getActivity(),new LinearInterpolator());
                    mField.set(vpAd, mScroller);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The first automatic page change happens 3000 ms after this pass; AutoLoopHandler
                // then reposts itself.
                autoLoopHandler.postDelayed(autoLoopHandler,3000);
            }else{
                llBanner.setVisibility(View.GONE);
                llAd.setVisibility(View.GONE);
            }
        }

        // Group type 0 always comes first and holds the two switch rows with their stored string
        // values. SetOpenSaveWeixin updates listItem.get(0).getList().get(0), so the first switch
        // must stay at that position.
        MineDisplayModel mineDisplayModel0 = new MineDisplayModel();
        mineDisplayModel0.setType(0);
        MineModel mineModel0 = new MineModel(MineModel.Mine_Type_OpenSaveWeiXin, "摘手开关", OpenSaveWeixin);
        mineDisplayModel0.getList().add(mineModel0);
        mineModel0 = new MineModel(MineModel.Mine_Type_OpenSaveEssay, "随笔摘手开关", OpenSaveEssay);
        mineDisplayModel0.getList().add(mineModel0);
        listItem.add(mineDisplayModel0);

        // Group type 1 collects account rows and is added to the list only when at least one row
        // made it in. refreshByMessage looks for the Mine_Type_ToGeneral row at index 0 of
        // listItem.get(1), so that row must stay first when present.
        MineDisplayModel mineDisplayModel1 = new MineDisplayModel();
        mineDisplayModel1.setType(1);

        if (!userID.equals("0")) {
            mineDisplayModel1.setType(1);
            if (IsTreeParty()) {
                MineModel mineModel = new MineModel(MineModel.Mine_Type_ToGeneral, "第三方账号转普通账号","");
                mineDisplayModel1.getList().add(mineModel);
            }

            if(!youngMode && userInfoModel != null){
                // displayValue encodes verification state. An organisation status of 1 gives 1, 2
                // gives -11, and any value other than 1, 2 or -1 keeps -10. For -1, a real-name
                // status other than 1 is used as is. With real-name 1 and neither interest nor
                // profession status at -1, either one being 2 gives -11, otherwise 1; if either is
                // -1, -10 stays. Example: organisation -1, real-name 1, interest 0, profession 2
                // gives -11.
                int displayValue = -10;
                if (userInfoModel.getOrganizationVerifyStatus() == 1) {
                    displayValue = 1;
                } else if (userInfoModel.getOrganizationVerifyStatus() == 2) {
                    displayValue = -11;
                } else if (userInfoModel.getOrganizationVerifyStatus() == -1) {

                    if (userInfoModel.getRealnameVerifyStatus() == 1) {

                        if (userInfoModel.getInterestVerifyStatus() != -1 && userInfoModel.getProfessionVerifyStatus() != -1) {
                            if (userInfoModel.getInterestVerifyStatus() == 2 || userInfoModel.getProfessionVerifyStatus() == 2) {
                                displayValue = -11;
                            } else {
                                displayValue = userInfoModel.getRealnameVerifyStatus();
                            }
                        }

                    } else {
                        displayValue = userInfoModel.getRealnameVerifyStatus();
                    }

                }
                MineModel mineModel = new MineModel(MineModel.Mine_Type_Authenticate, "认证中心", String.valueOf(displayValue));
                mineDisplayModel1.getList().add(mineModel);
            }
        }

        MineModel mineModel;
        // The new-hand task row needs the item "isnewhandtaskopen" to equal "1" and young mode to
        // be off. With no user record it shows with value "0". Task status 1 or 2 carries that
        // status and, with newHandLogin set, opens the task page once. Status 3 shows only the
        // completion dialog, and only while newHandLogin is set; other statuses add nothing. The
        // else branch is reached only when a record exists.
        String show = SettingHelper.getInstance().ReadItem("isnewhandtaskopen");
        //新手任务的开启/关闭
        if(!youngMode&&TextUtils.equals(show,"1")){

            if(userInfoModel == null||userInfoModel.getTaskStatus()==1||userInfoModel.getTaskStatus()==2) {
                String value = "0";
                if(userInfoModel!=null){
                    value = Integer.toString(userInfoModel.getTaskStatus());
                    if(newHandLogin){
                        newHandLogin=false;
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("frompage", "newHandTask");
                        startActivity(intent);
                    }

                }

                mineModel = new MineModel(MineModel.Mine_Type_New_Hand_Task,"新手任务",value);
                mineDisplayModel1.getList().add(mineModel);
            }else if(userInfoModel.getTaskStatus()==3&&newHandLogin){
                newHandLogin=false;
                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,"操作提示","您已完成任务并领取奖励","我知道了");
            }

        }

        if (!userID.equals("0")) {
            // An empty item is turned into "-1" and written back, so the item exists after the
            // first logged-in pass; only "1" adds the promotion row.
            String isdisplaymyspreadmodel = sh.ReadItem("isdisplaymyspreadmodel");
            if (TextUtils.isEmpty(isdisplaymyspreadmodel)) {
                isdisplaymyspreadmodel = "-1";
                sh.WriteItem("isdisplaymyspreadmodel", "-1");
            }
            if (isdisplaymyspreadmodel.equals("1")) {
                mineModel = new MineModel(MineModel.Mine_Type_MyPromotion, "我的推广","");
                mineDisplayModel1.getList().add(mineModel);
            }

            isShowVipPromotion = false;
            // Promotion needs the activity-open flag at 1. User condition 0 then shows it to
            // everyone, 1 only to a VIP with a level above 0 that has not expired, and 2 only to a
            // non-VIP or expired VIP. With no config, or no user record for conditions 1 and 2,
            // the row is left out.
            if (systemConfigModel != null && systemConfigModel.getIsVipActivityOpen() == 1) {

                int visitType = systemConfigModel.getVipActivityUserCondition();
                if (visitType == 0) {
                    isShowVipPromotion = true;
                } else if (visitType == 1 && userInfoModel != null) {
                    if (userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0) {
                        isShowVipPromotion = true;
                    }
                } else if (visitType == 2 && userInfoModel != null) {
                    if (userInfoModel.getVipLevel() == 0 || userInfoModel.getVipIsExpired() == 1) {
                        isShowVipPromotion = true;
                    }
                }
            }
            if (isShowVipPromotion) {
                // The row's value is "1" only when the item "invitedNewUserRedDot_" plus the user
                // ID equals "1"; anything else, including an empty item, gives "".
                String vipPromotionDot = "";
                if(!TextUtils.isEmpty(userID)&&!userID.equals("0")){
                    vipPromotionDot = sh.ReadItem("invitedNewUserRedDot_" + userID);
                    vipPromotionDot = !TextUtils.isEmpty(vipPromotionDot) && vipPromotionDot.equals("1") ? "1" : "";
                }

                mineModel = new MineModel(MineModel.Mine_Type_VipPromotion, "会员推广活动", vipPromotionDot);
                mineDisplayModel1.getList().add(mineModel);
            }
        }

        if(!CommClass.isEmptyList(mineDisplayModel1.getList())) {
            listItem.add(mineDisplayModel1);
        }

        // Group type 2 is always added last. Every user gets the privacy, about, help, share and
        // settings rows; the other-people view row is added only for a logged-in user outside
        // young mode.
        MineDisplayModel mineDisplayModel2 = new MineDisplayModel();

        mineDisplayModel2.setType(2);
        if (!userID.equals("0")&&!youngMode) {
            mineModel = new MineModel(MineModel.Mine_Type_USER_INFO, "他人眼中我的图书馆", "0");
            mineDisplayModel2.getList().add(mineModel);
        }
        mineModel = new MineModel(MineModel.Mine_Type_Privacy,"隐私设置", "0");
        mineDisplayModel2.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_ABOUT, "关于我们", "0");
        mineDisplayModel2.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_UsingHelp, "帮助与反馈", "1");
        mineDisplayModel2.getList().add(mineModel);
        mineModel = new MineModel(MineModel.Mine_Type_Share, "分享个人图书馆", "");
        mineDisplayModel2.getList().add(mineModel);

        // The settings row carries "1" only for a logged-in user while the item
        // "appLockSettingClicked" is empty, and "" otherwise.
        String appLockSettingClicked = "";
        //判断登录且没点击过
        if(!userID.equals("0") && TextUtils.isEmpty(sh.ReadItem("appLockSettingClicked"))){
            appLockSettingClicked = "1";
        }
        mineModel = new MineModel(MineModel.Mine_Type_Setting, "设置", appLockSettingClicked);
        mineDisplayModel2.getList().add(mineModel);

        listItem.add(mineDisplayModel2);
        // Each pass replaces the previous adapter with a new one over the freshly built list, so
        // rows from an earlier pass never linger.
        displayAdapter = new MineDisplayAdapter(getActivity(), listItem);
        listView.setAdapter(displayAdapter);

        clickVipTo = 1;
        // Both VIP-card entry points lead here, because joinVip forwards its tap through
        // callOnClick. The young-mode check, the click stats and the "vip_card_clicked_" marker
        // are therefore shared.
        iconArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(youngMode)return;
                ClickStatUtil.stat("55-1-6", "55-1-7", "55-1-8", "55-1-9");
                //保存是否点击过VIP卡片
                sh.WriteItem("vip_card_clicked_" + userID, "1");
                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(),109,new ChannelInfoModel("a4-2"));
            }
        });
        joinVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconArrow.callOnClick();
            }
        });
        showUserInfo();

        //APP锁隐私守护VIP过期提示
        checkAppLockVipTip();

        FeedbackActivity.Companion.checkFeedbackNewMessage();

    }

    /**
     * Loads the sign-in card in two stages. It starts the network request on the thread pool, then
     * immediately shows today's cached response if there is one. When the request succeeds it
     * overwrites the cache and redraws the card, so a cached render may be replaced moments later.
     * When offline, the card is hidden and nothing is requested.
     */
    private void initSignIn() {
        try {
            if(!NetworkManager.isConnection()){
                clSignIn.setVisibility(View.GONE);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    // The query string is CommClass.urlparam followed by op=getsigninfo, and the
                    // request is built to post the user code.
                    String url = "/ajax/signin.ashx?" + CommClass.urlparam + "&op=getsigninfo";
                    String response = OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(url).postUserCode(true).build());
                    SignInModel signInModel = JSON.parseObject(response, SignInModel.class);
                    // Parsing happens on the worker thread; every view change is switched back to
                    // the UI thread.
                    runOnUiThread(()->{
                        try {
                            if(signInModel!=null&&signInModel.getStatus() == 1){
                                // The cached value is the server day formatted with sdf_md_1,
                                // followed directly by the raw response. This lets the reader
                                // below compare a prefix of today's length and parse only the
                                // rest.
                                String today = CommClass.sdf_md_1.format(signInModel.getServerTime());
                                sh.WriteItem("signInData_" + userID,today + response);
                                showSignInData(signInModel);
                            }else{
                                // A null model, or a status other than 1, hides the whole card
                                // even if cached data was drawn first; the cache is left
                                // untouched.
                                clSignIn.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // A request or parse failure also hides the whole card, including a card
                    // already drawn from the cache.
                    runOnUiThread(()-> clSignIn.setVisibility(View.GONE));
                }
            });
            // This today value comes from the device clock, while the cached prefix was formatted
            // from server time. When the two disagree the cache is skipped and the card waits for
            // the request.
            String today = CommClass.sdf_md_1.format(new Date());
            String signInData = sh.ReadItem("signInData_" + userID);
            // The cache is used only when it begins with today's date formatted by sdf_md_1, and
            // only the text after that prefix is parsed. Without a match the card stays visible
            // with its inner part hidden until the request returns.
            if(!TextUtils.isEmpty(signInData)&&TextUtils.equals(signInData.substring(0,today.length()), today)){
                signInData = signInData.substring(today.length());
                SignInModel signInModel = JSON.parseObject(signInData,SignInModel.class);
                showSignInData(signInModel);
            }else{
                clSignIn.setVisibility(View.VISIBLE);
                clSignInInner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks today's state from the calendar entry whose date matches the server time under
     * sdf_md_1, then fills a seven-column grid with every calendar entry. A null model or list
     * throws inside the try and leaves the card as it was.
     */
    private void showSignInData(SignInModel signInModel) {
        try {
            String today = CommClass.sdf_md_1.format(signInModel.getServerTime());
            for (SignInModel.SignCalendarModel signCalendarModel:signInModel.getSignCalendar()){
                if (!TextUtils.equals(today,CommClass.sdf_md_1.format(signCalendarModel.getDate()))) {
                    continue;
                }
                // Signed today: the button is hidden and the status view shows either the orange
                // task-reward text with an arrow, when any task has status 1, or the plain signed
                // text. Not signed: the button is shown. If no entry matches today, both views
                // keep their previous state.
                if(signCalendarModel.getIsSign() == 1){
                    tvSignIn.setVisibility(View.GONE);
                    tvSignInStatus.setVisibility(View.VISIBLE);
                    boolean newTask = false;
                    for (SignInModel.TaskModel taskModel:signInModel.getTaskList()){
                        if(taskModel.getTaskStatus()==1){
                            newTask = true;
                            break;
                        }
                    }
                    if(newTask){
                        tvSignInStatus.setText(TextColorSpan.getTextSpan("领取任务奖励 ", 0xFFFC643C, null));
                        // The arrow image is bounded by a 7 by 11 dp box converted to pixels, so
                        // its size follows the screen density.
                        tvSignInStatus.append(VerticalImageSpan.getImageSpan(R.drawable.ic_direct_sign, new Rect(0, 0, DensityUtil.dip2px(getActivity(), 7), DensityUtil.dip2px(getActivity(), 11))));
                    }else{
                        tvSignInStatus.setText("今日已签到");
                    }
                }
                else{
                    tvSignIn.setVisibility(View.VISIBLE);
                    tvSignInStatus.setVisibility(View.GONE);
                }
                break;
            }
            // Seven columns means each run of seven calendar entries fills one grid row.
            rvSignInList.setLayoutManager(new GridLayoutManager(getActivity(),7));
            BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<SignInModel.SignCalendarModel, BaseViewHolder>(R.layout.item_sign_in, signInModel.getSignCalendar()) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, SignInModel.SignCalendarModel signCalendarModel) {
                    // Each entry is compared with the captured today string. Today is labelled as
                    // such and drawn at full opacity on a highlighted background; other days show
                    // their formatted date at half opacity. Backgrounds and colours are picked
                    // from IsNightMode at bind time, which is why setResourceByIsNightMode
                    // notifies this adapter.
                    String date = CommClass.sdf_md_1.format(signCalendarModel.getDate());
                    if(TextUtils.equals(today,date)){
                        baseViewHolder.setText(R.id.tv_date,"今天");
                        baseViewHolder.itemView.setAlpha(1f);
                        if(IsNightMode.equals("0")){
                            baseViewHolder.setBackgroundRes(R.id.ll_content,R.drawable.shape_ffeddb_6);
                        }else{
                            baseViewHolder.setBackgroundRes(R.id.ll_content,R.drawable.shape_5d5856_6);
                        }
                    }
                    else {
                        baseViewHolder.setText(R.id.tv_date,date);
                        baseViewHolder.itemView.setAlpha(0.5f);
                        if(IsNightMode.equals("0")){
                            baseViewHolder.setBackgroundRes(R.id.ll_content,R.drawable.shape_f7_6);
                        }else{
                            baseViewHolder.setBackgroundRes(R.id.ll_content,R.drawable.shape_292a2f_6);
                        }
                    }
                    if(signCalendarModel.getIsSign() == 1){
                        baseViewHolder.setImageResource(R.id.iv_sign_status,R.drawable.ic_sign_in_right);
                    }
                    else{
                        baseViewHolder.setImageResource(R.id.iv_sign_status,R.drawable.ic_sign_in_coin);
                    }
                    // Points are shown with a leading plus, so an entry worth 5 reads "+5".
                    baseViewHolder.setText(R.id.tv_earn,"+" + signCalendarModel.getEarnPoint());

                    if(IsNightMode.equals("0")) {
                        baseViewHolder.setTextColor(R.id.tv_date, getResources().getColor(R.color.text_tit));
                        baseViewHolder.setTextColor(R.id.tv_earn, getResources().getColor(R.color.text_tit));
                    }else{
                        baseViewHolder.setTextColor(R.id.tv_date, getResources().getColor(R.color.text_tit_night));
                        baseViewHolder.setTextColor(R.id.tv_earn, getResources().getColor(R.color.text_tit_night));
                    }
                }
            };
            rvSignInList.setAdapter(baseQuickAdapter);

            clSignIn.setVisibility(View.VISIBLE);
            clSignInInner.setVisibility(View.VISIBLE);
            // The button, any grid cell and the status text all lead to toSignIn, so the network
            // and login checks live in one place.
            tvSignIn.setOnClickListener(view -> toSignIn());
            baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> toSignIn());
            tvSignInStatus.setOnClickListener(view -> toSignIn());
            MLog.i("showSignInData");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity first and shows a toast when offline. Login state comes from
     * SettingHelper.getUserID(), not from the userID field, and a logged-out user is sent to
     * LoginBack.
     */
    private void toSignIn() {
        if(!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        //未登录时先去登录
        if(SettingHelper.getUserID().equals("0")){
            startActivity(LoginBack.class);
        }else{
            startActivity(SignInActivity.class);
        }

    }

    /**
     * 检测用户的APP锁隐私守护信息
     */
    private void checkAppLockVipTip() {
        // Decides whether the app-lock tip card shows in the footer. It stays hidden for a
        // logged-out user, in young mode, after two dismissals, and for a VIP who has set a lock.
        // Otherwise the wording depends on whether a lock was ever set, and the card shows once
        // the current time passes the stored next-show time. Hidden paths shrink the footer tip
        // area to 20 dp, the visible path grows it to 90 dp, and requestLayout makes the list
        // remeasure.
        try {
            if(userID.equals("0")){
                cvLockTip.setVisibility(View.GONE);
                footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(getActivity(),20) ;
                footer.requestLayout();
                return;
            }
            if(youngMode){
                cvLockTip.setVisibility(View.GONE);
                footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(getActivity(),20) ;
                footer.requestLayout();
                return;
            }
            String close = sh.ReadItem("appLockTipCloseTimes_" + userID);
            // The close counter reaches "2" on the second dismissal or confirmation, after which
            // the tip never comes back for this user.
            if(TextUtils.equals(close,"2")){
                cvLockTip.setVisibility(View.GONE);
                footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(getActivity(),20) ;
                footer.requestLayout();
                return;
            }
            //是否设定过锁屏密码
            String appLockSet = sh.ReadItem("appLockSet_" + userID);
            //是否vip
            boolean isVIP = CommClass.isVip();
            //vip时如果设定过密码，隐藏提醒
            if(isVIP&&!TextUtils.isEmpty(appLockSet)) {
                cvLockTip.setVisibility(View.GONE);
                footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(getActivity(),20) ;
                footer.requestLayout();
                return;
            }
            long currTime = System.currentTimeMillis();
            long nextTime = 0;
            //未设定过锁屏密码
            if(TextUtils.isEmpty(appLockSet)){
                // No lock set: the deferral time comes from "appLockTipNextTime_" plus the user
                // ID, and the wording depends on VIP status. A missing item leaves nextTime at 0,
                // so the tip shows at once.
                String nextText = sh.ReadItem("appLockTipNextTime_" + userID);
                if(!TextUtils.isEmpty(nextText)){
                    // A stored value that is not a number makes parseLong throw. The outer catch
                    // prints it and the card keeps whatever state it had.
                    nextTime = Long.parseLong(nextText);
                }
                if(isVIP){
                    tvLockTip.setText("VIP会员可设置APP安全锁，保护隐私及资料安全！");
                    tvLockTipConfirm.setText("去看看");
                }else{
                    tvLockTip.setText("开通VIP会员，可设置APP安全锁，保护您的隐私及资料安全!");
                    tvLockTipConfirm.setText("开通VIP");
                }
            }
            //已过期
            else{
                // A lock was set but the user is not a VIP here, so the expired wording is used
                // with its own deferral item, "appLockTipNextTimeSet_". The two items let each
                // wording be postponed separately.
                String nextText = sh.ReadItem("appLockTipNextTimeSet_" + userID);
                if(!TextUtils.isEmpty(nextText)){
                    nextTime = Long.parseLong(nextText);
                }
                tvLockTip.setText("VIP会员已过期，APP安全锁失效，请及时续费保护隐私及资料安全！");
                tvLockTipConfirm.setText("去续费");
            }
            // Both sides are epoch milliseconds. The stored deferral is written by the close and
            // confirm handlers below.
            if(currTime > nextTime){
                cvLockTip.setVisibility(View.VISIBLE);
                footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(this,90) ;
                footer.requestLayout();
            }else{
                cvLockTip.setVisibility(View.GONE);
                footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(getActivity(),20) ;
                footer.requestLayout();
                return;
            }

            // Closing hides the card and postpones it to midnight eight days ahead: closing at
            // 15:20 on day D stores 00:00 of day D+8. The time goes to the item matching the
            // current wording. The close counter moves from empty to "1", and from any other value
            // to "2". appLockSet is the value captured when the listener was created.
            ivLockTipClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cvLockTip.setVisibility(View.GONE);
                    footer.findViewById(R.id.ll_tip).getLayoutParams().height = DensityUtil.dip2px(getActivity(),20) ;
                    footer.requestLayout();
                    Calendar calendar = Calendar.getInstance();
                    //添加8天延迟
                    calendar.add(Calendar.DATE,8);
                    calendar.set(Calendar.HOUR_OF_DAY,0);
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);
                    calendar.set(Calendar.MILLISECOND,0);
                    if(TextUtils.isEmpty(appLockSet)){
                        sh.WriteItem("appLockTipNextTime_" + userID, Long.toString(calendar.getTimeInMillis()));
                    }else{
                        sh.WriteItem("appLockTipNextTimeSet_" + userID, Long.toString(calendar.getTimeInMillis()));
                    }
                    if(TextUtils.isEmpty(sh.ReadItem("appLockTipCloseTimes_" + userID))){
                        sh.WriteItem("appLockTipCloseTimes_" + userID,"1");
                    }else{
                        sh.WriteItem("appLockTipCloseTimes_" + userID,"2");
                    }
                }
            });
            tvLockTipConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A VIP opens the lock settings directly. Anyone else gets the purchase
                    // dialog, whose success button leads to the lock settings. Either way the card
                    // is hidden, and the same eight-day postponement and counter update as closing
                    // are applied.
                    if(isVIP){
                        //统计
                        startActivity(LockActivity.class);
                        StatManager.INSTANCE.statClick("a4-p0-b5");
                    }
                    else{
                        //统计
                        StatManager.INSTANCE.statClick("a4-p0-b4");

                        new BuyVipDialog(MineActivityOld.this.getActivity(), 211,new ChannelInfoModel("a4-4"))
                                .setSuccessShowButton("去设置APP安全锁", r -> startActivity(LockActivity.class)).show();
                    }
                    cvLockTip.setVisibility(View.GONE);
                    Calendar calendar = Calendar.getInstance();
                    //添加8天延迟
                    calendar.add(Calendar.DATE,8);
                    calendar.set(Calendar.HOUR_OF_DAY,0);
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);
                    calendar.set(Calendar.MILLISECOND,0);
                    if(TextUtils.isEmpty(appLockSet)){
                        sh.WriteItem("appLockTipNextTime_" + userID, Long.toString(calendar.getTimeInMillis()));
                    }else{
                        sh.WriteItem("appLockTipNextTimeSet_" + userID, Long.toString(calendar.getTimeInMillis()));
                    }
                    if(TextUtils.isEmpty(sh.ReadItem("appLockTipCloseTimes_" + userID))){
                        sh.WriteItem("appLockTipCloseTimes_" + userID,"1");
                    }else{
                        sh.WriteItem("appLockTipCloseTimes_" + userID,"2");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机提示信息:登录后未绑定手机
     */
    private void checkBindPhone() {
        // Prompts a logged-in user to bind a phone at most three times, at least three days apart.
        // The count comes from "alertNum_" plus the user ID, and the server decides whether a
        // prompt is due. The count and the last prompt time are written only when the dialog is
        // actually shown, and request errors are ignored.
        String alertNumStr = sh.ReadItem("alertNum_" + userID);
        int alertNum = 0;
        if(!TextUtils.isEmpty(alertNumStr)){
            alertNum = Integer.parseInt(alertNumStr);
        }
        if(alertNum<3){
            int finalAlertNum = alertNum;
            // Posts to the app_Resaveart_api_host string plus /Ajax/User.ashx with
            // op=isshowsetmobile and the user code. The response needs status 1 and isshow 1
            // before the time check runs.
            HttpUtil.Builder.create().post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx").addGetParam("op", "isshowsetmobile").postUserCode(UserCodeValue).build().execute(new HttpUtil.CallBack() {
                @Override
                public void onSuccess(int resultCode, String result, int requestCode) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if(object.getInt("status")==1){
                            if(object.getInt("isshow")==1){
                                String lastAlertTimeStr = sh.ReadItem("lastAlertTime_" + userID);
                                long lastAlertTime = 0;
                                if(!TextUtils.isEmpty(lastAlertTimeStr)){
                                    lastAlertTime = Long.parseLong(lastAlertTimeStr);
                                }
                                long currTime = new Date().getTime();
                                // The gap is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits
                                // in an int before it is compared with the long difference. With
                                // no stored time, lastAlertTime is 0, so the first prompt is never
                                // held back.
                                if(currTime-lastAlertTime>3*24*60*60*1000){
                                    sh.WriteItem("alertNum_" + userID,String.valueOf(finalAlertNum+1));
                                    sh.WriteItem("lastAlertTime_" + userID,String.valueOf(currTime));
                                    // The server's validmobile value is handed to the dialog.
                                    new SetPhoneDialog(MineActivityOld.this,object.getString("validmobile")).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int resultCode, int requestCode, String error) {
                }
            });
        }
    }

    /**
     * 显示用户头像和信息
     */
    private void showUserInfo() {
        // Fills the header from the record for the current userID, or shows logged-out
        // placeholders when there is none. Besides the avatar, gender, name and counts, it sets
        // the VIP icon, expiry text, join button and arrow. It also stores mylevel, isexpired and
        // clickVipTo for the click handlers, and writes the "vip_card_clicked_" marker for any
        // user with a nonzero level.
        UserInfoModel userInfoModel = controller.getDataByUserID(userID);
        if (userInfoModel != null) {
            // The avatar is loaded through ImageLoader and rounded with a 30 dp corner radius.
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()), imageuser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));

            imgGender.setVisibility(View.VISIBLE);
            if (userInfoModel.getSex() == 1) {//男
                imgGender.setImageResource(R.drawable.mine_nanan);
            } else if (userInfoModel.getSex() == 2) {//女
                imgGender.setImageResource(R.drawable.mine_nvnv);
            } else {
                imgGender.setVisibility(View.GONE);
            }

            mylevel = userInfoModel.getVipLevel();
            isexpired = userInfoModel.getVipIsExpired();
            // A nonzero level counts as a VIP. An expired VIP in young mode gets no icon; every
            // other VIP gets the icon chosen from the level and the expiry flag.
            if (mylevel != 0) {
                if(isexpired==1&&youngMode){
                    imgVip.setVisibility(View.GONE);
                }else{
                    imgVip.setVisibility(View.VISIBLE);
                    imgVip.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getDrawableIdByLevel(mylevel,isexpired,"0")));
                }
                //保存是否点击过VIP卡片
                sh.WriteItem("vip_card_clicked_" + userID, "1");
                // Expired: the renewal icon shows outside young mode and opens the level page. The
                // tip text comes from the "vipCardTipText" item and is hidden when that item is
                // empty, and the join button replaces the arrow. Active (flag 0): the arrow
                // replaces the join button, and the text gives the expiry date, worded for
                // continuous monthly billing when that flag is 1.
                if (isexpired == 1) {
                    clickVipTo = 2;
                    if(youngMode){
                        imgVipExpired.setVisibility(View.GONE);
                    }else{
                        imgVipExpired.setVisibility(View.VISIBLE);
                    }
                    imgVipExpired.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getExpiredDrawableId("0")));
                    imgVipExpired.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(youngMode)return;
                            //会员已过期、会员套餐页去续费
                            Intent i = new Intent(getActivity(), VipLevelActivity.class);
                            i.putExtra("from", 108);
                            i.putExtra("channelInfoModel",new ChannelInfoModel("a4-1"));
                            startActivity(i);
                        }
                    });

                    String vipCardTipText = sh.ReadItem("vipCardTipText");
                    if(!TextUtils.isEmpty(vipCardTipText)){
                        tvVipInfo.setText(vipCardTipText);
                        tvVipInfo.setVisibility(View.VISIBLE);
                    }else {
                        tvVipInfo.setVisibility(View.GONE);
                    }
                    joinVip.setVisibility(View.VISIBLE);
                    iconArrow.setVisibility(View.GONE);
                } else if (isexpired == 0) {
                    imgVipExpired.setVisibility(View.GONE);

                    joinVip.setVisibility(View.GONE);
                    iconArrow.setVisibility(View.VISIBLE);
                    clickVipTo = 2;
                    tvVipInfo.setVisibility(View.VISIBLE);
                    if(userInfoModel.getVipContinuousBuyMonthly() == 1){
                        tvVipInfo.setText("已开通连续包月，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                    }else{
                        tvVipInfo.setText("已开通会员，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                    }
                }
            } else {
                // Level 0 shows the no-level icon chosen by night mode outside young mode, with
                // the same tip-text rule and the join button.
                imgVipExpired.setVisibility(View.GONE);
                if(youngMode){
                    imgVip.setVisibility(View.GONE);
                }else{
                    imgVip.setVisibility(View.VISIBLE);
                    imgVip.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getNoLevelDrawableId(IsNightMode)));
                }
                String vipCardTipText = sh.ReadItem("vipCardTipText");
                if(!TextUtils.isEmpty(vipCardTipText)){
                    tvVipInfo.setText(vipCardTipText);
                    tvVipInfo.setVisibility(View.VISIBLE);
                }else {
                    tvVipInfo.setVisibility(View.GONE);
                }
                joinVip.setVisibility(View.VISIBLE);
                iconArrow.setVisibility(View.GONE);
            }
            // In young mode the VIP card is kept only for a user that CommClass.isVip accepts, and
            // then without the join button or arrow. Outside young mode it is always shown.
            if(youngMode){
                if (CommClass.isVip(userInfoModel)) {
                    llVipCard.setVisibility(View.VISIBLE);
                    joinVip.setVisibility(View.GONE);
                    iconArrow.setVisibility(View.GONE);
                }else{
                    llVipCard.setVisibility(View.GONE);
                }
            }else {
                llVipCard.setVisibility(View.VISIBLE);
            }
            imgVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Young mode ignores the tap. A logged-out user, or one with a level of 0 or
                    // below, goes to the VIP details page; any positive level goes to the level
                    // page. Both pass 108 and the channel model "a4-1".
                    if(youngMode)return;
                    //未登录或非会员进会员详情页，会员进会员等级页
                    if (TextUtils.isEmpty(userID) || userID.equals("0") || mylevel <= 0) {
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 108, new ChannelInfoModel("a4-1"));
                    } else {
                        Intent i = new Intent(getActivity(), VipLevelActivity.class);
                        i.putExtra("from", 108);
                        i.putExtra("channelInfoModel",new ChannelInfoModel("a4-1"));
                        startActivity(i);
                    }
                }
            });

            // Organisation verification takes precedence over personal verification. For personal
            // verification the profession and interest texts are joined by "  |  " when both are
            // present, so "A" and "B" give "A  |  B"; either one alone is shown on its own.
            if (userInfoModel.getOrganizationVerifyStatus() == 1) {
                tvVerifyInfo.setText(userInfoModel.getOrganizationVerifyInfo());
                tvVerifyInfo.setVisibility(View.VISIBLE);
                ivVerifyIcon.setVisibility(View.VISIBLE);
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
            } else if (userInfoModel.getIsInterestVerify() == 1 || userInfoModel.getIsProfessionVerify() == 1) { //个人认证
                ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);

                StringBuffer sb = new StringBuffer();
                if(!TextUtils.isEmpty(userInfoModel.getProfessionVerifyInfo())) {
                    sb.append(userInfoModel.getProfessionVerifyInfo());
                }
                if(!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())) {
                    if(sb.length() > 0) {
                        sb.append("  |  ");
                    }
                    sb.append(userInfoModel.getInterestVerifyInfo());
                }
                tvVerifyInfo.setText(sb);
                tvVerifyInfo.setVisibility(View.VISIBLE);
                ivVerifyIcon.setVisibility(View.VISIBLE);
            } else {
                tvVerifyInfo.setVisibility(View.GONE);
                ivVerifyIcon.setVisibility(View.GONE);
            }

            starView.setStarRank(userInfoModel.getStarRank());
            starView.setVisibility(View.VISIBLE);
            String userName = userInfoModel.getNickName();
            String displayName = userName;
            //超长省略
            if (StringUtil.getStringSize(userName) > 14) {
                // A name whose StringUtil.getStringSize exceeds 14 is replaced by cutStr(name, 6)
                // followed by "...".
                displayName = StringUtil.cutStr(userName, 6) + "...";
            }
            txtUsername.setText(displayName);
            // Counts are turned into strings and passed through formatNumRounded before display.
            txtFans.setText(StringUtil.formatNumRounded("" + userInfoModel.getFanNum()));//粉丝数
            txtFollowNum.setText(StringUtil.formatNumRounded("" + userInfoModel.getFollowNum()));//关注数
            txtVisit.setText(StringUtil.formatNumRounded("" + userInfoModel.getVisitNum()));//访问数
        } else {
            // No record: the header shows the login prompt, dashes for the counts, the default
            // avatar and no badges. The VIP card still shows outside young mode, with the join
            // button.
            ivVerifyIcon.setVisibility(View.GONE);
            tvVerifyInfo.setVisibility(View.GONE);
            txtUsername.setText("立即登录");
            imgVip.setVisibility(View.GONE);
            imgVipExpired.setVisibility(View.GONE);
            starView.setVisibility(View.GONE);
            txtFans.setText("- -");
            txtFollowNum.setText("- -");
            txtVisit.setText("- -");
            imageuser.setImageResource(R.drawable.ic_head_default2);
            imgGender.setVisibility(View.GONE);

            String vipCardTipText = sh.ReadItem("vipCardTipText");
            if(!TextUtils.isEmpty(vipCardTipText)){
                tvVipInfo.setText(vipCardTipText);
                tvVipInfo.setVisibility(View.VISIBLE);
            }else {
                tvVipInfo.setVisibility(View.GONE);
            }
            if(youngMode){
                llVipCard.setVisibility(View.GONE);
            }else{
                llVipCard.setVisibility(View.VISIBLE);
            }
            joinVip.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 是否已实名认证且账号有效
     */
    private boolean checkValid() {
        // True only when a record exists, its real-name authentication status is 1 and
        // getIsValid() is 1. Every other case, including no record, returns false.
        UserInfoModel model = controller.getDataByUserID(userID);
        boolean valid = false;
        // 检查是否已经实名认证
        if(model != null && model.getRealnameAuthenticationStatus() == 1
                && model.getIsValid() == 1) {
            valid = true;
        }
        return valid;
    }

    /**
     * 判断账号是否是第三方登录账号
     */
    public boolean IsTreeParty() {
        // Treats a logged-in account with neither email nor mobile as a third-party login. The
        // user ID is read fresh into a local that shadows the field. A logged-in ID with no user
        // record also counts, since both values then stay empty. A logged-out ID or any exception
        // returns false.
        boolean IsTreeParty = false;
        try {
            String userID = sh.ReadItem("userid");
            if (userID != null && !userID.equals("") && !userID.equals("0")) {
                UserInfoModel infomodel = controller.getDataByUserID(userID);
                String email = "";
                String mobile = "";
                if (infomodel != null) {
                    mobile = infomodel.getMobile();
                    email = infomodel.getEmail();
                }
                if ((email == null || email.equals("")) && (mobile == null || mobile.equals(""))) {
                    IsTreeParty = true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return IsTreeParty;
    }

    /**
     * 改变网页剪裁是否关闭的标记
     */
    public void ChangeValueOfWebCutClosedByUser() {
        // Only a missing item (null) or "0" is turned into "1"; any other stored value is left
        // alone.
        String WebCutClosedByUser = sh.ReadItem("WebCutClosedByUser");
        if (WebCutClosedByUser == null || WebCutClosedByUser.equals("0")) {
            sh.WriteItem("WebCutClosedByUser", "1");
        }
    }


    /**
     * 设置开启或关闭摘手功能
     *
     * @param isOpen true:开启摘手功能
     */
    public void SetOpenSaveWeixin(boolean isOpen, final MineAdapter mineAdapter) {
        // Turning on writes "true" at once. Turning off first counts pending crawl entries. With
        // any pending, a dialog shows the count, and only its right button turns the feature off
        // and deletes all of them; the other buttons leave it on. With none, it turns off
        // directly. Each path that changes the state updates the first switch row and refreshes
        // the adapter passed in.
        try {
            if (isOpen) {//开启摘手功能
                OpenSaveWeixin = "true";
                sh.WriteItem("OpenSaveWeixin", "true");
                ShowTiShi("摘手开启成功", 2000, false);
                listItem.get(0).getList().get(0).setDescrip("true");
                mineAdapter.notifyDataSetChanged();
            } else {//关闭摘手功能


                if (cache == null) {
                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                final CrawLingController crawLingController = new CrawLingController();
                int downCount = crawLingController.getCount();
                if (downCount > 0) {//存在未摘手的文章
                    // With three pending entries the title names 3 unfinished articles and asks
                    // whether to close anyway.
                    String strDes = "你还有" + downCount + "篇文章未摘取完成,是否关闭?";
                    MLog.i("downCount","downCount:" + downCount);
                    ChoiceDialog choiceDialog = new ChoiceDialog(
                            getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String text) {
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String text) {
                            OpenSaveWeixin = "false";
                            sh.WriteItem("OpenSaveWeixin", "false");
                            //删除队列与数据库中的数据
                            crawLingController.deleteAll();
                            MLog.d("cgdeletecrab","删除全部待摘取文章2");
                            ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章", 2000, false);
                            listItem.get(0).getList().get(0).setDescrip("false");
                            mineAdapter.notifyDataSetChanged();
                            return false;
                        }
                    });

                    choiceDialog.getTxtDialogTit().setGravity(Gravity.LEFT);
                    choiceDialog.getTxtDialogTit().setText(strDes);
                    choiceDialog.show();

                } else {//不存在待摘手的文章
                    OpenSaveWeixin = "false";
                    sh.WriteItem("OpenSaveWeixin", "false");
                    ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章", 2000, false);
                    listItem.get(0).getList().get(0).setDescrip("false");
                    mineAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置底部菜单栏样式
     */
    private void setTabBottomStyle(int index) {
        // Marks one bottom tab as selected. Index 0 highlights the library button, 1 the read-room
        // button, 2 the circle button, and 3 and 4 the settings button. Selected text is
        // 0xFF11D16D by day and 0xFF0EA757 at night. Any other index changes no tab but still sets
        // the divider, bar background and pop button for the mode.
        if (IsNightMode.equals("0")) {//日间模式

            switch (index) {
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    textview_search.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF3C3F46);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF11D16D);

                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    break;
                case 1:
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(0xFF11D16D);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF3C3F46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    break;
                case 3:
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF11D16D);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF3C3F46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    break;
                case 2:
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF3C3F46);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(0xFF11D16D);
                    break;
                case 0:
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(0xFF11D16D);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
            }
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(0xFFFFFFFF);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        } else {
            switch (index) {
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF0EA757);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));

                    break;
                case 1:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(0xFF0EA757);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 3:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF0EA757);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(0xFF0EA757);
                    break;
                case 0:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(0xFF0EA757);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting_1);
        }
    }



    public void ShowBottbar(boolean show) {
    }

    /**
     * Runs at the end of initView. It refreshes the header through showUserInfo, selects tab 3,
     * then recolours views, the status bar and both adapters. The parameter shadows the inherited
     * IsNightMode field: the views styled here follow the parameter, while rebound adapter rows
     * read the field.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        showUserInfo();

        setTabBottomStyle(3);

        if (IsNightMode.equals("0")) {
            listView.setBackgroundColor(0xFFF4F5F4);
            txtUsername.setTextColor(0xFF2F2F2F);
            txtFans.setTextColor(0xFF2E2E2E);
            txtFansTit.setTextColor(0xFF8B919B);
            txtVisit.setTextColor(0xFF2E2E2E);
            txtVisitTit.setTextColor(0xFF8B919B);
            txtFollowNum.setTextColor(0xFF2E2E2E);
            txtFollowTit.setTextColor(0xFF8B919B);

            tvReaddata.setTextColor(0xFF212732);
            tvChat.setTextColor(0xFF212732);
            tvActivi.setTextColor(0xFF212732);
            tvCircle.setTextColor(0xFF212732);
            tvWallet.setTextColor(0xFF212732);
            tvAddress.setTextColor(0xFF212732);
            tvOriginal.setTextColor(0xFF212732);
            tvFileClear.setTextColor(0xFF212732);
            tvOcr.setTextColor(0xFF212732);
            tvRecycle.setTextColor(0xFF212732);

            layoutLineList.setBackgroundResource(R.drawable.shape_card_bg);
            layoutOcr.setBackgroundResource(R.drawable.shape_card_bg);
            layoutFileClear.setBackgroundResource(R.drawable.shape_card_bg);
            llBanner.setBackgroundResource(R.drawable.shape_card_bg);
            llAd.setBackgroundResource(R.drawable.shape_card_bg);
            ivDirect.setImageResource(R.drawable.direct_no_frame);
            ivOcrDirect.setImageResource(R.drawable.direct_no_frame);
            ivFileClearDirect.setImageResource(R.drawable.direct_no_frame);
            tvNewsNum.setBackgroundResource(R.drawable.shape_red_point_edge);
            ivNews.setImageResource(R.drawable.ic_message);
            ivScan.setColorFilter(getResources().getColor(R.color.text_tit));
            ivService.setColorFilter(getResources().getColor(R.color.text_tit));

            llYoungMode.setBackgroundResource(R.drawable.shape_bg_young_mode_tab);
            tvYoungMode.setTextColor(getResources().getColor(R.color.text_tit));
            tvCloseYoungMode.setBackgroundResource(R.drawable.ic_close_young_mode);

            rlHead.setBackgroundResource(R.drawable.shape_head_bg);

            tvTitle.setTextColor(getResources().getColor(R.color.text_tit));
            tvVerifyInfo.setTextColor(getResources().getColor(R.color.text_tip));
            tvSignInText.setTextColor(getResources().getColor(R.color.text_tit));
            tvSignInStatus.setTextColor(getResources().getColor(R.color.text_tip));

            ivIcoReaddata.setAlpha(1f);
            ivIcoChat.setAlpha(1f);
            ivIcoCircle.setAlpha(1f);
            ivIcoAddress.setAlpha(1f);
            ivIcoRecycle.setAlpha(1f);
            ivIcoOriginal.setAlpha(1f);
            ivIcoWallet.setAlpha(1f);
            imageuser.setAlpha(1f);
            ivOcr.setAlpha(1f);
            ivFileClear.setAlpha(1f);

            clSignIn.setBackgroundResource(R.drawable.shape_card_bg);
        } else {
            listView.setBackgroundResource(R.color.bg_level_1_night);
            txtUsername.setTextColor(0xFFA6ABB3);
            txtFans.setTextColor(0xFFA6ABB3);
            txtFansTit.setTextColor(0xFF6F747B);
            txtVisit.setTextColor(0xFFA6ABB3);
            txtVisitTit.setTextColor(0xFF6F747B);
            txtFollowNum.setTextColor(0xFFA6ABB3);
            txtFollowTit.setTextColor(0xFF6F747B);

            tvReaddata.setTextColor(0xFFA6ABB3);
            tvChat.setTextColor(0xFFA6ABB3);
            tvActivi.setTextColor(0xFFA6ABB3);
            tvCircle.setTextColor(0xFFA6ABB3);
            tvWallet.setTextColor(0xFFA6ABB3);
            tvAddress.setTextColor(0xFFA6ABB3);
            tvOriginal.setTextColor(0xFFA6ABB3);
            tvFileClear.setTextColor(0xFFA6ABB3);
            tvOcr.setTextColor(0xFFA6ABB3);
            tvRecycle.setTextColor(0xFFA6ABB3);

            layoutLineList.setBackgroundResource(R.drawable.shape_card_bg_1);
            layoutOcr.setBackgroundResource(R.drawable.shape_card_bg_1);
            layoutFileClear.setBackgroundResource(R.drawable.shape_card_bg_1);
            llBanner.setBackgroundResource(R.drawable.shape_card_bg_1);
            llAd.setBackgroundResource(R.drawable.shape_card_bg_1);
            ivDirect.setImageResource(R.drawable.direct_no_frame_1);
            tvNewsNum.setBackgroundResource(R.drawable.shape_red_point_edge_1);
            ivNews.setImageResource(R.drawable.ic_message_1);
            ivScan.setColorFilter(getResources().getColor(R.color.text_tit_night));
            ivService.setColorFilter(getResources().getColor(R.color.text_tit_night));
            ivOcrDirect.setImageResource(R.drawable.direct_no_frame_1);
            ivFileClearDirect.setImageResource(R.drawable.direct_no_frame_1);

            llYoungMode.setBackgroundResource(R.drawable.shape_bg_young_mode_tab_1);
            tvYoungMode.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvCloseYoungMode.setBackgroundResource(R.drawable.ic_close_young_mode_1);

            rlHead.setBackgroundResource(R.drawable.shape_head_bg_2);

            tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvVerifyInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvSignInText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvSignInStatus.setTextColor(getResources().getColor(R.color.text_tip_night));

            ivIcoReaddata.setAlpha(0.6f);
            ivIcoChat.setAlpha(0.6f);
            ivIcoCircle.setAlpha(0.6f);
            ivIcoAddress.setAlpha(0.6f);
            ivIcoRecycle.setAlpha(0.6f);
            ivIcoOriginal.setAlpha(0.6f);
            ivIcoWallet.setAlpha(0.6f);
            imageuser.setAlpha(0.6f);
            ivOcr.setAlpha(0.6f);
            ivFileClear.setAlpha(0.6f);

            clSignIn.setBackgroundResource(R.drawable.shape_card_bg_1);
        }

        // Same status-bar rule as the scroll listener, so the colour is right before the first
        // scroll happens.
        if (IsNightMode.equals("0")) {//日间模式

            int color = getResources().getColor(R.color.color_head_bg);
            if(rlHead.getVisibility()==View.GONE){
                color = 0xFFF4F5F4;
            }
            if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), true)) {
                StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
            } else {
                StatusBarUtil.setStatusBarColor(getActivity(), color);
            }
        } else {
            if (!StatusBarUtil.setStatusBarDarkTheme(getActivity(), false)) {
                StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_head_bg_2));
            } else {
                StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_head_bg_2));
            }
        }
        // The sign-in adapter picks its drawables and colours from IsNightMode when binding, so
        // notifying it redraws existing cells in the current mode; the list adapter is refreshed
        // the same way.
        if(rvSignInList.getAdapter()!=null){
            rvSignInList.getAdapter().notifyDataSetChanged();
        }
        if(displayAdapter!=null){
            displayAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 关闭当前页面
     */
    public void closePage() {
        // Clears the static instance without checking which page owns it, then finishes; onDestroy
        // later finds it already null.
        currMineActivity = null;
        this.finish();
    }


    /**
     * Handles pushed messages by type. 930 refreshes the header for this user, and 931 may drop
     * the conversion row; both return at once. Types 216, 937, 961, 962, 956 to 959 and 966 to 968
     * only reach the check for a "refresh" key, which re-checks the settings red dot. Every other
     * type returns without doing anything, and JSON errors are printed and ignored.
     */
    @Override
    public void refreshByMessage(JSONObject data) {
        try {
            super.refreshByMessage(data);

            int type = data.getInt("type");

            if (type == 216||type==937) {

            }else if(type == 930){
                editUserInfo(data);
                return;
            } else if(type == 931){
                MLog.d("cgmsgthird",data.toString());
                int state = data.getInt("opcode");
                String rec_userid = data.getString("userid");
                // Only opcodes 1 and 2 addressed to the current user pass, and only 2 removes the
                // row, provided the conversion row is the first entry of listItem.get(1). A
                // missing group or row throws and lands in the catch below.
                if ((state == 1 || state == 2) && rec_userid.equals(userID)) {
                    if(state == 2){
                        if(listItem.get(1).getList().get(0).getSetType().equals(MineModel.Mine_Type_ToGeneral)){
                            listItem.get(1).getList().remove(0);
                            displayAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return;
            } else if(type == 961||type == 962){

            }else if(type == 956||type==957||type == 958||type == 959){

            }else if(type == 966||type == 967||type == 968){

            }else {
                return;
            }
            if(data.has("refresh")){
                myBottomBarUtil.reCheckSettingRedPoint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps event codes to refreshes: 24 and 89 re-check the settings red dot; 4101, 4102, 70, 117,
     * 4099 and 100 rebuild the page with initData; 1 calls updateUser and then initData. 4107
     * opens the share dialog, 96 and 99 redraw only the header, and 124 reloads only the sign-in
     * card. Other codes are ignored here but may be handled by the other subscriber methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        if (eventModel.getEventCode() == 24
                || eventModel.getEventCode() == 89) {
            MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
        } else if(eventModel.getEventCode()==4101 || eventModel.getEventCode()==4102){
            initData();
        } else if(eventModel.getEventCode()==1){
            updateUser();
            initData();
        } else if(eventModel.getEventCode()==70 || eventModel.getEventCode()==117){
            initData();
        } else if(eventModel.getEventCode()==4099){
            initData();
        } else if(eventModel.getEventCode()==70){
            initData();
        } else if (eventModel.getEventCode() == 4107) {
            // The WEIXIN and WEIXIN_CIRCLE entries check connectivity, then open
            // ShareImageActivity with the media constant and type "app"; no text share is sent
            // from here for them.
            Runnable onWeixinClick = new Runnable() {
                @Override
                public void run() {
                    ClickStatUtil.stat("55-1-38");
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                    intent.putExtra("media", SHARE_MEDIA.WEIXIN);
                    intent.putExtra("type", "app");
                    startActivity(intent);
                }
            };
            Runnable onWeixinCircleClick = new Runnable() {
                @Override
                public void run() {
                    ClickStatUtil.stat("55-1-39");
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                    intent.putExtra("media", SHARE_MEDIA.WEIXIN_CIRCLE);
                    intent.putExtra("type", "app");
                    startActivity(intent);
                }
            };
            Runnable onQQClick = new Runnable() {
                @Override
                public void run() {
                    ClickStatUtil.stat("55-1-40");
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    // The QQ entry checks that the mobile QQ package is installed. It then sends a
                    // plain-text ACTION_SEND with shareText plus the share URL directly to a named
                    // activity in that package, so no chooser is shown, and FLAG_ACTIVITY_NEW_TASK
                    // is set on the intent.
                    if (!CommClass.checkInstallByPackage("com.tencent.mobileqq", MineActivityOld.this)) {
                        ShowTiShi("没有安装QQ客户端", 3000, true);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText + CommClass.getShareUrl(false));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.JumpActivity"));
                    startActivity(intent);
                }
            };
            // QZONE and SINA go through ShareAppRunnable. The click statistic is recorded after
            // the dialog is shown.
            CustomShareDialog606 shareDlg = new CustomShareDialog606.Builder(this)
                    .registerShareToWeixin(onWeixinClick)
                    .registerShareToWeixinCirlce(onWeixinCircleClick)
                    .registerShareToQQ(onQQClick)
                    .registerShareToQzone(new ShareAppRunnable(SHARE_MEDIA.QZONE))
                    .registerShareToSina(new ShareAppRunnable(SHARE_MEDIA.SINA))
                    .build();
            shareDlg.show();
            ClickStatUtil.stat("55-1-37");
        } else if (eventModel.getEventCode() == 96) {
            showUserInfo();
        } else if (eventModel.getEventCode() == 99) {
            showUserInfo();
        } else if (eventModel.getEventCode() == 100) {
            initData();
        } else if (eventModel.getEventCode() == 124){
            initSignIn();
        }

    }

    /**
     * Shares shareText plus a share URL through UmShareUtil for one platform. The URL flag is true
     * only for WEIXIN or WEIXIN_CIRCLE, so for the QZONE and SINA instances created here it is
     * always false. Offline taps show a toast and share nothing.
     */
    private class ShareAppRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;

        public ShareAppRunnable(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        @Override
        public void run() {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试");
                return;
            }
            String shareUrl = CommClass.getShareUrl(shareMedia.equals(SHARE_MEDIA.WEIXIN) || shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE));
            UmShareUtil umShareUtil = new UmShareUtil(MineActivityOld.this);
            umShareUtil.shareText2(shareMedia, shareText + shareUrl);
        }
    }

    /**
     * 编辑用户信息保存成功
     */
    private void editUserInfo(JSONObject data){
        // Refreshes the header only when the message's userid matches the current user; a missing
        // key throws and is printed.
        try {
            if(data.getString("userid").equals(userID)) {
                 showUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制关闭页面
     */
    public void closePageForce() {
        // When the item "MyLibraryDownStatus" is "1", "StopMyDownLoad" is set to "true" before
        // closing. The page is then closed through closePage, and two global flags are reset.
        String status = sh.ReadItem("MyLibraryDownStatus");
        if (status!=null&&status.equals("1")) {
            sh.WriteItem("StopMyDownLoad", "true");
        }
        this.closePage();
        MyLibraryFragment.setHasSetPreference(false);
        CommClass.IsAppShowAndRunning = false;
    }



    /**
     * Results are forwarded to UMShareAPI so the share SDK receives the results of activities it
     * started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bound by ButterKnife.bind in onCreate rather than in initView. Opens the VIP service dialog
     * with the MINE origin.
     */
    @OnClick(R.id.iv_service)
    public void onIvServiceClicked() {
        VipServiceDialog vipServiceDialog = new VipServiceDialog(getActivity(), VipServiceDialog.FROM.MINE);
        vipServiceDialog.show();
    }

    /**
     * Code 82 re-runs only the app-lock tip check; any error is printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockSettingChange(EventModel eventModel){
        try {
            if(eventModel.getEventCode() == 82){
                checkAppLockVipTip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 112 and 115 rebuild the page. EventBus matches on the EventModel class, so the type
     * argument does not restrict which events arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyChanged(EventModel<UserInfoModel> eventModel){
        try {
            if(eventModel.getEventCode() == 112
                    || eventModel.getEventCode() == 115) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base page code with the fixed value "a4-p0".
     */
    @Override
    public String getStatCode() {
        return "a4-p0";
    }
}
