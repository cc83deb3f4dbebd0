/*
 * Builds and drives the library home screen: a header with avatar, VIP card, search box and
 * message entry, two shortcut lists, a rotating notice banner, and a ViewPager of child pages
 * (article and essay, plus book unless youngMode is on). initData runs the setup in a fixed order.
 * It reads the user id and youngMode from the `sh` settings store, rebuilds header, pages and the
 * starting tab, then starts background syncs and server checks whose results are posted back to
 * the UI thread. Fields userID, youngMode and isEdit are read by nearly every method. Edit mode
 * starts and ends only through EventBus event code 7, which this class both posts and handles. A
 * first-run chain started by event 110 shows up to three bubbles in turn, then a help dialog,
 * coupons and a VIP-level dialog.
 */
package com.obvetro.client.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.Activity20190501Activity;
import com.obvetro.client.activity.AlmanacActivity;
import com.obvetro.client.activity.ArticleRecycleActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.ConfirmIdentityNew;
import com.obvetro.client.activity.CreativeCenterActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.HotSaveActivity;
import com.obvetro.client.activity.LibraryReadStyleActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.MessageActivity;
import com.obvetro.client.activity.MineActivity;
import com.obvetro.client.activity.MultipleAccountsActivity;
import com.obvetro.client.activity.MyExportActivity;
import com.obvetro.client.activity.MyMessageActivity;
import com.obvetro.client.activity.MyNotesActivity;
import com.obvetro.client.activity.MySingleDownLoad;
import com.obvetro.client.activity.OfficialNotify;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.ReadDataDialogActivity;
import com.obvetro.client.activity.ReadHistoryActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.SafetySettingActivity;
import com.obvetro.client.activity.SignInActivity;
import com.obvetro.client.activity.ToolsActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.UserRecommendActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipLevelActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ActivityNoticeController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ItemModel;
import com.obvetro.client.model.LibraryTopNoticeModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CheckNotificationUtil;
import com.obvetro.client.util.CheckShowHelpUtilNew;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.ClawFloatManager;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.EssayFolderSynchronizeUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LibraryRedBagUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.ReceiveCouponUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncBookPurchaseStatusUtil;
import com.obvetro.client.util.SyncEPubLanguageTypeUtil;
import com.obvetro.client.util.SyncMyArticleSortUtil;
import com.obvetro.client.util.SyncMyArticleThumbnailUtil;
import com.obvetro.client.util.SyncMyArticleTopUtil;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.util.UpgradeDownloadArticleUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.AdMarqueeView;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.ScrollableViewpager;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnFinishedListener;
import com.obvetro.client.widget.api.OnResultListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EventBus matches subscribers by event class, and generic arguments are erased, so every method
 * here that takes an EventModel (whatever its type argument) receives every EventModel posted.
 * That is why each subscriber filters on getEventCode() first and does nothing for other codes.
 * Settings are read and written through `sh`, and many keys carry the user id as a suffix, so
 * switching accounts gives each user separate state.
 */
public final class MyLibraryFragment extends BaseFragment {
    /**
     * Child pages in pager order. An entry's list index is its pager position and its tab index,
     * and the adapter reads the list directly. initViewPager fills it with three pages, or two
     * when youngMode is set. Edit actions, statistics and theme changes reach each page through
     * this list.
     */
    private final List<MyLibraryFragmentItemBase> fragments = new ArrayList<>();
    @BindView(R.id.cl_content)
    FrameLayout clContent;
    @BindView(R.id.tv_tab_article)
    TextView tvTabArticle;
    @BindView(R.id.tv_tab_essay)
    TextView tvTabEssay;
    @BindView(R.id.tv_tab_book)
    TextView tvTabBook;
    @BindView(R.id.tv_tab_trends)
    TextView tvTabTrends;
    @BindView(R.id.rl_tab_bg)
    RelativeLayout rlTabBg;
    @BindView(R.id.v_indicate)
    View vIndicate;
    @BindView(R.id.vp_content)
    ScrollableViewpager vpContent;
    @BindView(R.id.vs_activity)
    ViewSwitcher vsActivity;
    @BindView(R.id.tv_return_top)
    TextView tvReturnTop;
    @BindView(R.id.layoutReturnTop)
    RelativeLayout layoutReturnTop;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.layoutTabBottomMylib)
    RelativeLayout layoutTabBottomMylib;
    @BindView(R.id.ll_head_top)
    LinearLayout llHeadTop;
    @BindView(2131302196)
    View vDivider;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.textview_calendar)
    TextView textview_calendar;
    @BindView(R.id.icon_arrow)
    ImageView iconArrow;
    @BindView(R.id.join_vip)
    TextView joinVip;
    @BindView(R.id.tv_vip_info)
    TextView tvVipInfo;
    @BindView(R.id.iv_message_red_point)
    ImageView ivMessageRedPoint;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.layout_redTip)
    FrameLayout layoutRedTip;
    @BindView(R.id.btn_calendar)
    ImageButton btn_calendar;
    @BindView(R.id.iv_red_bag)
    ImageView ivRedBag;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.ll_vip_card)
    ConstraintLayout llVipCard;
    @BindView(R.id.tv_join_tip)
    TextView tvJoinTip;
    @BindView(R.id.iv_sign_in)
    ImageView ivSignIn;
    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.rl_edit_frame)
    FrameLayout rlEditFrame;
    @BindView(R.id.tv_edit_select_all)
    TextView tvEditSelectAll;
    @BindView(R.id.tv_edit_detail)
    TextView tvEditDetail;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_edit_cancel)
    TextView tvEditCancel;
    @BindView(R.id.rl_tab)
    RelativeLayout rlTab;
    @BindView(R.id.rv_1)
    RecyclerView rv1;
    @BindView(R.id.rv_2)
    RecyclerView rv2;
    @BindView(R.id.btn_library)
    ImageButton btn_Library;
    @BindView(R.id.textview_otherart)
    TextView textview_otherart;
    @BindView(R.id.textview_circle)
    TextView textview_circle;
    @BindView(R.id.btn_main)
    ImageButton btn_Main;
    @BindView(R.id.btn_search)
    ImageButton btn_Search;
    @BindView(R.id.btn_more)
    ImageButton btn_More;
    @BindView(R.id.btn_circle)
    ImageButton btn_circle;
    @BindView(R.id.textview_search)
    TextView textview_search;
    @BindView(R.id.imgReturnTop)
    ImageButton imgReturnTop;
    @BindView(R.id.textview_myart)
    TextView textview_myart;
    @BindView(R.id.txt_MyFollowNum)
    TextView txtMyFollowNum;
    @BindView(R.id.layout_rel_bottbar_line)
    RelativeLayout layout_rel_bottbar_line;
    @BindView(R.id.layout_rel_bottbar)
    RelativeLayout layoutRelBottbar;
    @BindView(R.id.textview_setting)
    TextView textview_setting;
    @BindView(R.id.relativelayout_tabbottom_otherart)
    RelativeLayout relativelayoutTabbottomOtherart;
    @BindView(R.id.relativelayout_tabbottom_search)
    RelativeLayout relativelayoutTabbottomSearch;
    @BindView(R.id.relativelayout_tabbottom_myart)
    RelativeLayout relativelayoutTabbottomMyart;
    @BindView(R.id.relativelayout_tabbottom_circle)
    RelativeLayout relativelayoutTabbottomCircle;
    @BindView(R.id.relativelayout_tabbottom_setting)
    RelativeLayout relativelayoutTabbottomSetting;
    @BindView(R.id.layout_line_button)
    LinearLayout layoutLineButton;
    @BindView(R.id.tv_circle_redNum)
    TextView tvCircleRedNum;
    @BindView(R.id.tv_setting_redNum)
    TextView tvSettingRedNum;
    @BindView(R.id.relativelayout_officialRedNod)
    RelativeLayout relativelayoutOfficialRedNod;
    @BindView(R.id.tv_address_redNum)
    TextView tvAddressRedNum;
    @BindView(R.id.tv_circle_smallRed)
    TextView tvCircleSmallRed;
    @BindView(R.id.tv_setting_smallRed)
    TextView tvSettingSmallRed;
    @BindView(R.id.btn_pop)
    Button btnPop;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.fl_scroll)
    FrameLayout flScroll;
    @BindView(R.id.v_divider_2)
    View vDivider2;
    @BindView(R.id.layoutNoNetWorkTip)
    LinearLayout layoutNoNetWorkTip;
    @BindView(R.id.imgNoNetWorkTip)
    ImageView imgNoNetWorkTip;
    @BindView(R.id.txtNoNetWorkTip)
    TextView txtNoNetWorkTip;
    @BindView(R.id.layout_delete)
    RelativeLayout layoutDelete;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_search_to)
    TextView tvSearchTo;
    @BindView(2131297871)
    ImageView ivDirect;
    @BindView(R.id.tv_toValidate)
    TextView tvToValidate;
    @BindView(R.id.layoutInnerSetting)
    RelativeLayout layoutInnerSetting;
    @BindView(R.id.layout_redTip_content)
    LinearLayout layoutRedTipContent;
    @BindView(R.id.iv_search_icon)
    ImageView ivSearchIcon;
    Unbinder unbinder;
    /**
     * 是否进入编辑状态
     */
    private boolean isEdit;
    /**
     * Index of the page selected before the current one. countSwitch copies it before
     * onPageSelected overwrites it, so each page-view statistic can name the page the user came
     * from.
     */
    private int lastPosition;
    /**
     * Hours a dismissed header tip stays hidden. The close handler adds this to the current time
     * with Calendar.HOUR, so a dismissal keeps the tip away for 48 hours.
     */
    static final int RedTip_INTERVAL = 48;
    /**
     * Set to true by the appear callback of any bubble in the first-run chain. startPopup reads it
     * after the chain ends and skips the coupon and VIP-level step when a bubble was shown this
     * time.
     */
    private boolean bubbleShowed;
    /**
     * Holds the article-highlight bubble while it is pending or on screen. It is non-null only
     * between the show call and one of its two closing callbacks, which both reset it.
     * checkArticleHighlightBubble returns early while it is set, so a second event cannot stack a
     * second bubble.
     */
    private HighLight bubbleArticleHighlight;
    /**
     * True while the bubble chain runs. startPopup sets it on the UI thread, and a worker thread
     * polls it every 10 ms. Only the two closing callbacks of the OCR export bubble, the last
     * link, set it back to false. Until one of them runs, the help dialog and coupon step wait.
     */
    private boolean inBubbleProcess;
    private HighLight highlightShowBubbleOfDownload;
    /**
     * One-shot task that another screen can leave here. noRulePopup runs it at most once and then
     * clears it, so reloading the page does not repeat it. Because the field is static, it
     * outlives any single fragment instance.
     */
    public static Runnable showTrialSpeechEndRunnable;
    /**
     * Both adapters are kept as fields so setResourceByIsNightMode can rebind their rows with
     * notifyDataSetChanged when the theme changes.
     */
    private BaseQuickAdapter<ItemModel, BaseViewHolder> rv1Adapter;
    private BaseQuickAdapter<ItemModel, BaseViewHolder> rv2Adapter;
    /**
     * True when the per-user settings item "youngMode_" plus the user id holds any non-empty text.
     * When set, the code hides the message entry, the book tab, several menu entries and the
     * bubbles, and the VIP card ignores taps.
     */
    private boolean youngMode = false;

    /**
     * Registers for EventBus here and unregisters in onDestroy. Registration therefore covers the
     * whole fragment lifetime, not just the lifetime of the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Clearing popupState reopens the one-shot guard in startPopup, so a new instance can run
        // the first-run bubble chain once.
        sh.WriteItem("popupState", "");
        // Also resets a static flag in MyArticleFragment, so a stale true value from an earlier
        // instance cannot block that page.
        MyArticleFragment.inBubbleProcess = false;
    }

    /**
     * Unregisters from EventBus when the fragment is destroyed. Any error while doing so is
     * printed and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guards the unregister call so it runs only for a subscriber that is still
            // registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the screen layout, binds its views and applies the first setup, before
     * onViewCreated continues with data loading.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent is passed, so the layout params declared on the layout's root are not
        // applied by the inflater, and the view is not attached here. The fragment manager
        // attaches it to the container later.
        View view = inflater.inflate(R.layout.layout_my_library_fragment, null);
        // Binding must come before initView, because initView and everything after it use the
        // @BindView fields. The returned Unbinder is kept in a field.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    /**
     * Hands the bottom bar to MyBottomBarUtil and paints the first theme. Any failure is printed,
     * so the view is still returned.
     */
    private void initView(View view) {
        try {
            layoutRelBottbar.setClickable(true);
            // Marking the bar clickable stops taps from falling through to the content below.
            // Index 0 is the index this screen passes to MyBottomBarUtil.
            MyBottomBarUtil.getInstance().init(layoutRelBottbar, 0, activityBase);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAppBarOffsetChanged(int verticalOffset) {
        try {
            verticalOffset = Math.abs(verticalOffset);
            int toolbarCollapseOffset = DensityUtil.dip2px(getContext(), 40);
            if (verticalOffset == toolbarCollapseOffset) {
                llSearch.setVisibility(View.INVISIBLE);
                rlMessage.setVisibility(View.INVISIBLE);
                ivSearch.setVisibility(View.VISIBLE);
            } else {
                float alpha = 1 - (((float) verticalOffset) / toolbarCollapseOffset);
                llSearch.setAlpha(alpha);
                llSearch.setVisibility(View.VISIBLE);
                if (!youngMode) {
                    rlMessage.setVisibility(View.VISIBLE);
                }
                rlMessage.setAlpha(alpha);
                ivSearch.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < fragments.size(); i++) {
                MyLibraryFragmentItemBase fragment = fragments.get(i);
                fragment.onAppBarOffsetChanged(verticalOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after binding. It sets padding for the status bar, then creates both shortcut adapters,
     * then calls initData. The adapters must exist before the later theme refreshes notify them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content is padded down by the status-bar height so it does not sit under the status
        // bar. The edit frame gets 23 dp more so its title clears the same area.
        int statusBarHeight = CommClass.getStatusBarHeight(activityBase);
        clContent.setPadding(0, statusBarHeight, 0, 0);
        rlEditFrame.setPadding(0, statusBarHeight + DensityUtil.dip2px(activityBase, 23), 0, 0);
        // Both shortcut adapters are created here, after initView. The first
        // setResourceByIsNightMode call therefore finds them null, which is why it null-checks
        // them.
        initRv1();
        initRv2();
        initData();
    }

    /**
     * Builds the horizontal row of three fixed recommendation cards. Each ItemModel carries its
     * own click listener that opens a screen and records a click statistic, and convert attaches
     * that listener to the row.
     */
    private void initRv2() {
        List<ItemModel> data = new ArrayList<>();
        ItemModel model22 = new ItemModel();
        model22.setImageResource(R.drawable.ic_library_task);
        model22.setTitle("任务赚积分");
        model22.setDesc("积分可直接兑换现金");
        // Each card's action lives in its model, so the adapter stays generic and reordering the
        // list reorders the cards.
        model22.setOnClickListener(v -> {
            activityBase.startActivity(SignInActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b10");
        });
        data.add(model22);
        ItemModel model23 = new ItemModel();
        model23.setImageResource(R.drawable.ic_library_user);
        model23.setTitle("馆友TOP榜");
        model23.setDesc("优质馆友创作者推荐");
        model23.setOnClickListener(v -> {
            activityBase.startActivity(UserRecommendActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b11");
        });
        data.add(model23);
        ItemModel model24 = new ItemModel();
        model24.setImageResource(R.drawable.ic_library_hot);
        model24.setTitle("热门转藏");
        model24.setDesc("热门转藏文章推荐");
        model24.setOnClickListener(v -> {
            activityBase.startActivity(HotSaveActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b12");
        });
        data.add(model24);
        // convert runs for each visible card on first layout and again after notifyDataSetChanged.
        // It picks day colours when IsNightMode is "0" and night colours otherwise, so a theme
        // change only needs a data-set notification.
        rv2Adapter = new BaseQuickAdapter<ItemModel, BaseViewHolder>(R.layout.item_library_recommend, data) {
            @Override
            protected void convert(BaseViewHolder helper, ItemModel item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_desc, item.getDesc());
                helper.setImageResource(R.id.iv_icon, item.getImageResource());
                helper.getView(R.id.ll_content).setOnClickListener(item.getOnClickListener());
                if (activityBase.IsNightMode.equals("0")) {
                    helper.setTextColor(R.id.tv_title, getResources().getColor(R.color.text_tit));
                    helper.setTextColor(R.id.tv_desc, getResources().getColor(R.color.text_tip));
                    helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_fa_9);
                } else {
                    helper.setTextColor(R.id.tv_title, getResources().getColor(R.color.text_tit_night));
                    helper.setTextColor(R.id.tv_desc, getResources().getColor(R.color.text_tip_night));
                    helper.setBackgroundRes(R.id.ll_content, R.drawable.shape_292a2f_9);
                }
            }
        };
        // Adds 15 dp of outer margin at both ends of the row and 10 dp between cards. With three
        // cards, position 0 gets left 15 and right 0, position 1 gets left 10 and right 0, and
        // position 2 gets left 10 and right 15.
        rv2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = DensityUtil.dip2px(activityBase, 15);
                } else {
                    outRect.left = DensityUtil.dip2px(activityBase, 10);
                }
                if (pos == rv2Adapter.getItemCount() - 1) {
                    outRect.right = DensityUtil.dip2px(activityBase, 15);
                } else {
                    outRect.right = 0;
                }
            }
        });
        rv2.setAdapter(rv2Adapter);
        // The layout manager is horizontal and not reversed, so position 0 is the leftmost card.
        rv2.setLayoutManager(new LinearLayoutManager(activityBase, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Builds the tool grid: eight fixed entries in a four-column grid, which makes two rows of
     * four. Each entry opens its screen and records a distinct click statistic.
     */
    private void initRv1() {
        List<ItemModel> data1 = new ArrayList<>();
        ItemModel model13 = new ItemModel();
        model13.setImageResource(R.drawable.ic_library_creative);
        model13.setTitle("创作中心");
        model13.setOnClickListener(v -> {
            activityBase.startActivity(CreativeCenterActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b1");
        });
        data1.add(model13);
        ItemModel model14 = new ItemModel();
        model14.setImageResource(R.drawable.ic_library_note);
        model14.setTitle("阅读笔记");
        model14.setOnClickListener(v -> {
            activityBase.startActivity(MyNotesActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b2");
        });
        data1.add(model14);
        ItemModel model15 = new ItemModel();
        model15.setImageResource(R.drawable.ic_library_mark);
        model15.setTitle("阅读历史");
        model15.setOnClickListener(v -> {
            activityBase.startActivity(ReadHistoryActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b3");
        });
        data1.add(model15);
        ItemModel model16 = new ItemModel();
        model16.setImageResource(R.drawable.ic_library_offline);
        model16.setTitle("离线内容");
        model16.setOnClickListener(v -> {
            activityBase.startActivity(MySingleDownLoad.class);
            StatManager.INSTANCE.statClick("a1-p0-b4");
        });
        data1.add(model16);
        ItemModel model17 = new ItemModel();
        model17.setImageResource(R.drawable.ic_library_export);
        model17.setTitle("导出记录");
        model17.setOnClickListener(v -> {
            activityBase.startActivity(MyExportActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b5");
        });
        data1.add(model17);
        ItemModel model18 = new ItemModel();
        model18.setImageResource(R.drawable.ic_library_tools);
        model18.setTitle("高级工具");
        model18.setOnClickListener(v -> {
            activityBase.startActivity(ToolsActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b6");
        });
        data1.add(model18);
        ItemModel model19 = new ItemModel();
        model19.setImageResource(R.drawable.ic_library_recycler);
        model19.setTitle("回收站");
        model19.setOnClickListener(v -> {
            activityBase.startActivity(ArticleRecycleActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b7");
        });
        data1.add(model19);
        ItemModel model20 = new ItemModel();
        model20.setImageResource(R.drawable.ic_library_help);
        model20.setTitle("馆藏帮助");
        model20.setOnClickListener(v -> {
            // The help entry opens a dialog over this screen through CheckShowHelpUtilNew instead
            // of starting an activity.
            CheckShowHelpUtilNew.Companion.showHelpDialog(activityBase, null);
            StatManager.INSTANCE.statClick("a1-p0-b8");
        });
        data1.add(model20);
        // Only the title colour changes with the theme here. The icons and backgrounds come from
        // the item layout.
        rv1Adapter = new BaseQuickAdapter<ItemModel, BaseViewHolder>(R.layout.item_library_tools, data1) {
            @Override
            protected void convert(BaseViewHolder helper, ItemModel item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setImageResource(R.id.iv_icon, item.getImageResource());
                helper.getView(R.id.ll_content).setOnClickListener(item.getOnClickListener());
                if (activityBase.IsNightMode.equals("0")) {
                    helper.setTextColor(R.id.tv_title, getResources().getColor(R.color.text_tit));
                } else {
                    helper.setTextColor(R.id.tv_title, getResources().getColor(R.color.text_tit_night));
                }
            }
        };
        rv1.setAdapter(rv1Adapter);
        rv1.setLayoutManager(new GridLayoutManager(activityBase, 4));
    }

    /**
     * Handles taps on the view with this numeric id: it checks the network, then opens login or
     * the sign-in screen.
     */
    @OnClick(2131298127)
    public void toSignIn() {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        // A user id of "0" is treated as no logged-in account and sends the user to LoginBack. Any
        // other id opens SignInActivity.
        if (SettingHelper.getUserID().equals("0")) {
            activityBase.startActivity(LoginBack.class);
        } else {
            activityBase.startActivity(SignInActivity.class);
        }
    }

    /**
     * Static, so it lasts for the whole process. displayByPreference opens the page chosen in the
     * per-user preference only the first time it runs in a process, and later runs restore the
     * last-used tab. The setter lets other code reset this.
     */
    private static boolean hasSetPreference = false;

    public static void setHasSetPreference(boolean hasSetPreference) {
        MyLibraryFragment.hasSetPreference = hasSetPreference;
    }

    /**
     * Sets the VIP card's texts, tip badge, click action and visibility from the user model. There
     * are three states: vipLevel 0 (never a member), vipIsExpired 1 (expired) and vipIsExpired 0
     * (active). Any other vipIsExpired value on a non-zero level leaves the texts and listener as
     * they were.
     */
    private void checkVipCard(UserInfoModel user) {
        int vipLevel = user.getVipLevel();
        int vipIsExpired = user.getVipIsExpired();
        // The arrow is hidden and the action label shown first, so every branch below starts from
        // the same state.
        iconArrow.setVisibility(View.GONE);
        joinVip.setVisibility(View.VISIBLE);
        // The never-member branch shows the optional settings text "vipCardTipText" and uses the
        // per-user key prefix "myLibVipCardShowIconTimeUnVip_" to throttle the tip badge.
        if (vipLevel == 0) {
            joinVip.setText("立即开通");
            String s = sh.ReadItem("vipCardTipText");
            if (!TextUtils.isEmpty(s)) {
                tvVipInfo.setText(s);
                tvVipInfo.setVisibility(View.VISIBLE);
            } else {
                tvVipInfo.setVisibility(View.GONE);
            }
            // The key stores a millisecond time before which the tip badge stays hidden. The
            // default "0" means a user who has never tapped sees the tip at once, if tip text
            // exists.
            String key = "myLibVipCardShowIconTimeUnVip_" + SettingHelper.getUserID();
            String time = sh.ReadItem(key, "0");
            String tip = sh.ReadItem("vipBuyTipText");
            // The badge shows only when tip text exists and now is at or after the stored time.
            // The padding spaces widen the badge. Both listeners open the same VIP details screen
            // with source 109.
            if (!TextUtils.isEmpty(tip) && System.currentTimeMillis() >= Long.parseLong(time)) {
                tvJoinTip.setText("   " + tip + "   ");
                tvJoinTip.setVisibility(View.VISIBLE);
                // A tap while the badge is visible pushes the next showing to local midnight seven
                // days ahead, then opens VIP details and hides the badge. For example, a tap at
                // 15:00 on some day stores 00:00 of the day a week later.
                llVipCard.setOnClickListener(v -> {
                    if (youngMode) {
                        return;
                    }
                    // The calendar is moved seven days forward, then hour, minute, second and
                    // millisecond are zeroed, so the stored time always falls on a midnight.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, 7);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    sh.WriteItem(key, String.valueOf(calendar.getTimeInMillis()));
                    StatManager.INSTANCE.statClick("a1-p0-b9");
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                    tvJoinTip.setVisibility(View.GONE);
                });
            } else {
                tvJoinTip.setVisibility(View.GONE);
                // Without a badge the tap still records the statistic and opens VIP details, but
                // no throttle time is written.
                llVipCard.setOnClickListener(v -> {
                    if (youngMode) {
                        return;
                    }
                    StatManager.INSTANCE.statClick("a1-p0-b9");
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                });
            }
        } else {
            // The expired branch shows the same optional card text as the never-member branch. It
            // then picks the tip source by how long ago the membership ended.
            if (vipIsExpired == 1) {
                joinVip.setText("立即开通");
                String s = sh.ReadItem("vipCardTipText");
                if (!TextUtils.isEmpty(s)) {
                    tvVipInfo.setText(s);
                    tvVipInfo.setVisibility(View.VISIBLE);
                } else {
                    tvVipInfo.setVisibility(View.GONE);
                }
                iconArrow.setVisibility(View.GONE);
                // Seven days is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. An expiry further back
                // than that uses the renewal tip "vipXufeiTipText" and its own throttle key. A
                // more recent expiry falls through to the never-member key and tip.
                if (System.currentTimeMillis() - user.getVipExpireTime() > 7 * 24 * 60 * 60 * 1000L) {
                    String key = "myLibVipCardShowIconTimeExpiredVip_" + SettingHelper.getUserID();
                    String time = sh.ReadItem(key, "0");
                    String tip = sh.ReadItem("vipXufeiTipText");
                    if (!TextUtils.isEmpty(tip) && System.currentTimeMillis() >= Long.parseLong(time)) {
                        tvJoinTip.setText("   " + tip + "   ");
                        tvJoinTip.setVisibility(View.VISIBLE);
                        llVipCard.setOnClickListener(v -> {
                            if (youngMode) {
                                return;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_YEAR, 7);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            sh.WriteItem(key, String.valueOf(calendar.getTimeInMillis()));
                            StatManager.INSTANCE.statClick("a1-p0-b9");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                            tvJoinTip.setVisibility(View.GONE);
                        });
                    } else {
                        tvJoinTip.setVisibility(View.GONE);
                        llVipCard.setOnClickListener(v -> {
                            if (youngMode) {
                                return;
                            }
                            StatManager.INSTANCE.statClick("a1-p0-b9");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                        });
                    }
                } else {
                    // A recent expiry shares the never-member key, so a tap here also pushes back
                    // the tip that a never-member state would show.
                    String key = "myLibVipCardShowIconTimeUnVip_" + SettingHelper.getUserID();
                    String time = sh.ReadItem(key, "0");
                    String tip = sh.ReadItem("vipBuyTipText");
                    if (!TextUtils.isEmpty(tip) && System.currentTimeMillis() >= Long.parseLong(time)) {
                        tvJoinTip.setText("   " + tip + "   ");
                        tvJoinTip.setVisibility(View.VISIBLE);
                        llVipCard.setOnClickListener(v -> {
                            if (youngMode) {
                                return;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_YEAR, 7);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            sh.WriteItem(key, String.valueOf(calendar.getTimeInMillis()));
                            StatManager.INSTANCE.statClick("a1-p0-b9");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                            tvJoinTip.setVisibility(View.GONE);
                        });
                    } else {
                        tvJoinTip.setVisibility(View.GONE);
                        llVipCard.setOnClickListener(v -> {
                            if (youngMode) {
                                return;
                            }
                            StatManager.INSTANCE.statClick("a1-p0-b9");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                        });
                    }
                }
            } else if (vipIsExpired == 0) {
                // The active-member branch throttles "vipTipText" under its own key. It then
                // writes the card text from the expiry time, formatted with CommClass.sdf_ymd_1.
                joinVip.setText("点击查看");
                String key = "myLibVipCardShowIconTimeVip_" + SettingHelper.getUserID();
                String time = sh.ReadItem(key, "0");
                String tip = sh.ReadItem("vipTipText");
                if (!TextUtils.isEmpty(tip) && System.currentTimeMillis() >= Long.parseLong(time)) {
                    tvJoinTip.setText("   " + tip + "   ");
                    tvJoinTip.setVisibility(View.VISIBLE);
                    llVipCard.setOnClickListener(v -> {
                        if (youngMode) {
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, 7);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        sh.WriteItem(key, String.valueOf(calendar.getTimeInMillis()));
                        StatManager.INSTANCE.statClick("a1-p0-b9");
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                        tvJoinTip.setVisibility(View.GONE);
                    });
                } else {
                    tvJoinTip.setVisibility(View.GONE);
                    llVipCard.setOnClickListener(v -> {
                        if (youngMode) {
                            return;
                        }
                        StatManager.INSTANCE.statClick("a1-p0-b9");
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                    });
                }
                // A value of 1 puts the continuous monthly text on the card. Otherwise, if tip
                // text exists, it is appended after the expiry date. If it does not, a plain
                // membership text with the date is shown.
                if (user.getVipContinuousBuyMonthly() == 1) {
                    tvVipInfo.setText("已开通连续包月，" + CommClass.sdf_ymd_1.format(user.getVipExpireTime()) + " 到期");
                } else{
                    if (!TextUtils.isEmpty(tip)) {
                        tvVipInfo.setText(CommClass.sdf_ymd_1.format(user.getVipExpireTime()) + " 到期，现在续期再" + tip);
                    } else {
                        tvVipInfo.setText("已开通会员，" + CommClass.sdf_ymd_1.format(user.getVipExpireTime()) + " 到期");
                    }
                }
            }
        }
        // In youngMode the card shows only for users that CommClass.isVip accepts, and then
        // without the action label or arrow. The listeners set above return early in that mode, so
        // the card does nothing on tap. Outside youngMode the card is always visible.
        if (youngMode) {
            if (CommClass.isVip(user)) {
                llVipCard.setVisibility(View.VISIBLE);
                joinVip.setVisibility(View.GONE);
                iconArrow.setVisibility(View.GONE);
            } else {
                llVipCard.setVisibility(View.GONE);
            }
        } else {
            llVipCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads and writes the locally stored UserInfoModel records. Worker threads and the UI thread
     * use this same instance.
     */
    private UserInfoController userInfoController = new UserInfoController();

    /**
     * 初始化数据
     */
    private void initData() {
        // Each step depends on userID, so it is read first and also copied into the activity. All
        // steps run in one try block, so an exception stops the steps after it. Subscribers for
        // event codes 1 and 100 call this again to rebuild the screen for a new login state or
        // mode.
        try {
            // A logged-out state is stored as "0", which many later checks compare against.
            userID = sh.ReadItem("userid");
            activityBase.userID = userID;
            ivRedBag.setVisibility(View.INVISIBLE);
            cache.SetUserID(userID);
            // Open dialogs belong to the previous state, so they are closed before the screen is
            // rebuilt.
            activityBase.dismissAllDialog();
            // youngMode must be known before initViewPager and checkVipCard, because both build
            // different content for it.
            youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));
            if (youngMode) {
                rlMessage.setVisibility(View.GONE);
            } else {
                rlMessage.setVisibility(View.VISIBLE);
            }
            txtMyFollowNum.setVisibility(View.GONE);
            // setRedTip runs first from the cached user record. getUserInfoFromServer calls it
            // again once fresh user data arrives.
            setRedTip();
            initTabMargin();
            initHead();
            // The page list must be rebuilt before displayByPreference, because switchFragment
            // ignores any index outside the current list.
            initViewPager();
            displayByPreference();
            // Everything from here on starts background syncs or server checks. Most of them
            // return early when the user id is "0" or there is no network.
            getUserInfoFromServer();
            checkOpenLog();
            SyncMyFolderUtil util = new SyncMyFolderUtil();
            util.SyncMyFolder(userID);
            ClassSynchronizeUtil.synSysClass(-1);
            checkNotify();
            checkDownloadOldData();
            PushMsgService.actionStart(activityBase);
            checkCircleData();
            syncEssayCategory();
            syncEBookPurchaseStatus();
            SyncMyArticleThumbnailUtil.sync(false);
            checkTopNotice();
            SyncMyArticleSortUtil.sync(false);
            noRulePopup();
            ClawFloatManager.INSTANCE.checkShow();
            SyncMyArticleTopUtil.sync();
            SyncEPubLanguageTypeUtil.sync();
            // Writes "0" to the "libraryShake" settings item on every load.
            sh.WriteItem("libraryShake", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the pending one-shot task if there is one, then checks free storage and whether the
     * server still accepts this login.
     */
    private void noRulePopup() {
        // Cleared straight after running, so a later initData pass will not repeat it.
        if (showTrialSpeechEndRunnable != null) {
            showTrialSpeechEndRunnable.run();
            showTrialSpeechEndRunnable = null;
        }
        // Runs after the one-shot task, so both dialogs it may raise come after that task.
        checkMemory();
        getLoginStatus();
    }

    private void checkPowerWhiteList() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!CommClass.isIgnoringBatteryOptimizations(activityBase)) {
                    CommClass.requestIgnoreBatteryOptimizations(activityBase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查官方资讯
     */
    private void checkNotify() {
        // On a pool thread, fetches official notices newer than the newest one cached. It then
        // stores a flag saying whether unseen notices exist, and refreshes the message red point
        // on the UI thread. Nothing happens when offline.
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The notice table is created before it is queried, so a first run does
                        // not fail on a missing table.
                        cache.createTableOfficialNotify();
                        if (NetworkManager.isConnection()) {
                            // Passing the largest cached item id asks the server only for newer
                            // notices.
                            int itemid = cache.GetOfficialNotifyMaxItemID();
                            String dataString = RequestServerUtil.GetDataString("/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysinfo&itemid=" + itemid, true);
                            // A response of "-2000" or an empty response skips parsing. The stored
                            // flag is still recomputed from the cache below.
                            if (!dataString.equals("-2000")) {
                                if (!TextUtils.isEmpty(dataString)) {
                                    JSONObject jsonObject = new JSONObject(dataString);
                                    String status = jsonObject.getString("status");
                                    if (status.equals("1")) {
                                        String sysinfo = jsonObject.getString("sysinfo");
                                        cache.SaveOfficialNotify(sysinfo);
                                    }
                                }
                            }
                            // "IsClickOfficial" is set to "1" when the cache holds a new notice
                            // and "0" otherwise.
                            if (cache.CheckNewOfficialNotify()) {
                                sh.WriteItem("IsClickOfficial", "1");
                            } else {
                                sh.WriteItem("IsClickOfficial", "0");
                            }
                            // The red-point check touches views, so it is posted back to the UI
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkMsgRedPoint();
                                }
                            });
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

    /**
     * Loads notice model 1 from the local ActivityNoticeController. It parses its JSON into a list
     * and shows the rotating banner. The banner is hidden when no model exists or the list is
     * empty.
     */
    private void checkTopNotice() {
        try {
            // Returns at once when there is no data, so the banner area stays hidden.
            ActivityNoticeController.Model data = new ActivityNoticeController().getData(1);
            if (data == null) {
                llAd.setVisibility(View.GONE);
                return;
            }
            // The JSON content must be an array of LibraryTopNoticeModel. A parse failure lands in
            // the catch block, and the banner keeps whatever visibility it had.
            List<LibraryTopNoticeModel> list = JSON.parseArray(data.getJsonContent(), LibraryTopNoticeModel.class);
            if (CommClass.isEmptyList(list)) {
                llAd.setVisibility(View.GONE);
                return;
            }
            // The factory builds both children of the switcher as white AdMarqueeView items that
            // fill the switcher.
            vsActivity.setFactory(() -> {
                AdMarqueeView view = new AdMarqueeView(activityBase);
                view.setTextColor(0xFFFFFFFF);
                view.setTextSize(15);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return view;
            });
            llAd.setVisibility(View.VISIBLE);
            // The first notice is bound into the hidden child and brought in with only an out
            // animation. No in animation is set yet, so the first notice appears without sliding.
            AdMarqueeView nextView = (AdMarqueeView) vsActivity.getNextView();
            marqueeViewBindData(nextView, list.get(0));
            vsActivity.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rolling_text_out));
            // showNext makes the bound child the current view, which startScroll reads next.
            vsActivity.showNext();
            // Starts the scroll chain at index 0. Each later step is scheduled from callbacks, not
            // from a loop.
            startScroll(list, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a banner's text and its tap action. The URL prefix picks the target screen, and every
     * target receives this fragment's statistics code as parentCode.
     */
    private void marqueeViewBindData(AdMarqueeView marqueeView, LibraryTopNoticeModel noticeModel) {
        // Notice text is stored URI-encoded and decoded with Uri.decode before display.
        marqueeView.setText(Uri.decode(noticeModel.getText()));
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = noticeModel.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // Prefixes are tested in order, and the first match wins. An http or https
                        // address opens the in-app browser, and the others map to fixed screens. A
                        // URL that matches no prefix does nothing.
                        if (url.startsWith("http")) {
                            Intent intent = new Intent();
                            intent.putExtra("frompage", "bookbanner");
                            intent.putExtra("url", url);
                            intent.setClass(activityBase, BrowserActivity.class);
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        } else if (url.startsWith("open_in_app_ebook_")) {
                            // The id is whatever follows the prefix. For example,
                            // "open_in_app_ebook_123" opens book details for product 123. A
                            // non-numeric rest makes parseLong throw, and the catch block turns
                            // the tap into a no-op.
                            String ebookId = url.replace("open_in_app_ebook_", "");
                            Intent intent = new Intent(activityBase, BookDetailsActivity.class);
                            intent.putExtra("producttype", 1);
                            intent.putExtra("productid", Long.parseLong(ebookId));
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        } else if (url.startsWith("open_in_app_vip")) {
                            Intent intent = new Intent(activityBase, VipDetailsActivity.class);
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        } else if (url.startsWith("open_in_app_fileclear")) {
                            Intent intent = new Intent(activityBase, FileClearActivity.class);
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        } else if (url.startsWith("open_in_app_verifycenter")) {
                            Intent intent = new Intent(activityBase, VerifyCenterActivity.class);
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        } else if (url.startsWith("open_in_app_orgpurse")) {
                            Intent intent = new Intent(activityBase, OrganizationWithdrawActivity.class);
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        } else if (url.startsWith("open_in_app_article_")) {
                            // For "open_in_app_article_456" the item id "456" is passed both as
                            // artID and as itemid, with a fixed category of "-60".
                            String itemId = url.replace("open_in_app_article_", "");
                            Intent intent = new Intent();
                            intent.putExtra("art", "hslibrary");
                            intent.putExtra("artID", itemId);
                            intent.putExtra("itemid", itemId);
                            intent.putExtra("cid", "-60");
                            intent.putExtra("fatherActivityName", "");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("parentCode", getStatCode());
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
                        } else if (url.startsWith("open_in_app_bookstore_class_")) {
                            // 书城分类链接不做处理
                        } else if (url.startsWith("open_in_app_member_activity")) {
                            Intent intent = new Intent(activityBase, VipPromoteActivity.class);
                            intent.putExtra("parentCode", getStatCode());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Scrolls the current banner item once. When the scroll finishes, it binds the following
     * notice into the hidden child, waits 2000 ms, and slides it in. When that animation ends, it
     * calls itself with the next index. With three notices the order is 0, 1, 2, 0, 1 and so on.
     */
    private void startScroll(List<LibraryTopNoticeModel> noticeModelList, int i) {
        try {
            // After showNext the current view is the one bound last, so it matches index i.
            AdMarqueeView marqueeView = (AdMarqueeView) vsActivity.getCurrentView();
            MLog.i("MarqueeView:i=" + i + " noticeModelList.size()=" + noticeModelList.size());
            // Before the last index the next notice is i + 1. At the last index the chain wraps to
            // 0, or just repeats when there is only one notice.
            if (i < noticeModelList.size() - 1) {
                marqueeView.setOnFinishedListener(new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        // The listener removes itself first, so a single scroll run advances the
                        // banner only once.
                        marqueeView.setOnFinishedListener(null);
                        vsActivity.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rolling_text_in));
                        vsActivity.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rolling_text_out));
                        AdMarqueeView nextView = (AdMarqueeView) vsActivity.getNextView();
                        marqueeViewBindData(nextView, noticeModelList.get(i + 1));
                        // The 2000 ms delay keeps the finished item still before the switch.
                        marqueeView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The recursive call is tied to the end of the in animation, so
                                // the next item starts scrolling only once it is fully in place.
                                // The listener then removes itself so it does not fire on a later
                                // switch.
                                vsActivity.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        vsActivity.getInAnimation().setAnimationListener(null);
                                        startScroll(noticeModelList, i + 1);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                vsActivity.showNext();
                            }
                        }, 2000);
                    }
                });
                marqueeView.startScroll();
            } else {
                // Wraps to the first notice. Binding index 0 and recursing with 0 restarts the
                // cycle.
                if (noticeModelList.size() > 1) {
                    marqueeView.setOnFinishedListener(new OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            marqueeView.setOnFinishedListener(null);
                            vsActivity.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rolling_text_in));
                            vsActivity.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rolling_text_out));
                            AdMarqueeView nextView = (AdMarqueeView) vsActivity.getNextView();
                            // This is the same step sequence as the non-wrapping branch, but the
                            // target index is 0.
                            marqueeViewBindData(nextView, noticeModelList.get(0));
                            marqueeView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vsActivity.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            vsActivity.getInAnimation().setAnimationListener(null);
                                            startScroll(noticeModelList, 0);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    vsActivity.showNext();
                                }
                            }, 2000);
                        }
                    });
                    marqueeView.startScroll();
                } else {
                    // With a single notice there is nothing to switch to, so the item repeats its
                    // own scroll and no switch is ever scheduled.
                    marqueeView.setRepeat(true);
                    marqueeView.startScroll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user's VIP level went up and, if so, shows a congratulation
     * dialog. The callback gets 1 when that dialog is cancelled. It gets 0 when no dialog is
     * shown: offline, logged out, empty or "-2000" response, status not 1, or no upgrade.
     */
    private void checkVIPLevel(OnResultListener doNext) {
        try {
            // Both early exits report 0 at once on the calling thread. Results after the request
            // are posted to the UI thread.
            if (!NetworkManager.isConnection()) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            if (userID.equals("0")) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            // The request goes to the separate account host named by the app_account_api_host
            // string resource.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String account_api_url = activityBase.getResources().getString(R.string.app_account_api_host);
                        String dataString = RequestServerUtil.GetDataStringWithHost(account_api_url + "/ajax/vip.ashx?" + CommClass.urlparam + "&op=getvipupgradeinfo", true);
                        // An empty body or the "-2000" marker is handled as no upgrade.
                        if (TextUtils.isEmpty(dataString) || dataString.equals("-2000")) {
                            activityBase.runOnUiThread(() -> {
                                if (doNext != null) {
                                    doNext.onResult(0);
                                }
                            });
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(dataString);
                        if (jsonObject.getInt("status") == 1) {
                            // Only when isvipupgrade is 1 is the new level read and put into the
                            // dialog text.
                            if (jsonObject.getInt("isvipupgrade") == 1) {
                                int viplevel = jsonObject.getInt("viplevel");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
                                            // The left button cancels the dialog, which fires the
                                            // cancel listener and reports 1. The right button
                                            // opens VipLevelActivity.
                                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String s) {
                                                    choiceDialog.cancel();
                                                    return true;
                                                }

                                                @Override
                                                public boolean onRightClick(String s) {
                                                    // The rights screen opens with this fragment's
                                                    // statistics code as parentCode.
                                                    Intent intent = new Intent(activityBase, VipLevelActivity.class);
                                                    intent.putExtra("parentCode", getStatCode());
                                                    startActivity(intent);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }
                                            });
                                            // doNext(1) is sent only on cancel. Closing the dialog
                                            // any other way reaches only the dismiss listener.
                                            choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    if (doNext != null) {
                                                        doNext.onResult(1);
                                                    }
                                                }
                                            });
                                            choiceDialog.setTitle("VIP会员等级提升");
                                            choiceDialog.setContentText1("恭喜你，VIP会员等级已提升至Lv" + viplevel + "尊享更多VIP会员专属权益");
                                            choiceDialog.setLeftText("关闭").setTextColor(Color.BLACK);
                                            choiceDialog.setRightText("查看权益").setTextColor(0xFF11D16D);
                                            // Removing on dismiss keeps the activity's dialog list
                                            // in step with pushDialog below.
                                            choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    activityBase.removeDialog(choiceDialog);
                                                }
                                            });
                                            // Registering with the activity before show lets the
                                            // activity track this dialog along with its others.
                                            activityBase.pushDialog(choiceDialog);
                                            choiceDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                activityBase.runOnUiThread(() -> {
                                    if (doNext != null) {
                                        doNext.onResult(0);
                                    }
                                });
                            }
                        } else {
                            activityBase.runOnUiThread(() -> {
                                if (doNext != null) {
                                    doNext.onResult(0);
                                }
                            });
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

    /**
     * Spaces the tabs evenly. It measures the article tab and gives each of the other three tabs a
     * left margin equal to a quarter of the width left after three tab widths. moveIndicate reuses
     * that margin as the step between tabs.
     */
    private void initTabMargin() {
        try {
            // The usable width is the screen width minus 10 dp of padding on each side.
            int parentWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 10 + 10);
            tvTabArticle.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int needWidth = tvTabArticle.getMeasuredWidth();
            // Example: a 1080 px screen at density 3 leaves 1080 − 60 = 1020 px. With a 120 px tab
            // that gives (1020 − 360) / 4 = 165 px per margin.
            int leftMargin = (parentWidth - needWidth * 3) / 4;
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tvTabEssay.getLayoutParams();
            params1.leftMargin = leftMargin;
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tvTabBook.getLayoutParams();
            params2.leftMargin = leftMargin;
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tvTabTrends.getLayoutParams();
            params3.leftMargin = leftMargin;
            tvTabArticle.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the user record from the server on a pool thread. It falls back to the local
     * record when offline or when the request fails, saves the result, syncs classes when the data
     * came from the server, and then redraws the header and tip. Nothing happens for user "0".
     */
    private void getUserInfoFromServer() {
        if (userID.equals("0")) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfoModel user;
                    int classID = -1;
                    int logID = -1;
                    boolean networkFlag = false;
                    // A null user after these branches means neither the server nor the cache had
                    // data, and the refresh below is skipped.
                    if (NetworkManager.isConnection()) {
                        String jsonData = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java", true);
                        MLog.d("cggetuserinfo", "1");
                        if (!TextUtils.isEmpty(jsonData) && !jsonData.equals("-2000")) {
                            JSONObject responseObj = new JSONObject(jsonData);
                            JSONArray userInfoArray = responseObj.getJSONArray("NAItem");
                            // Only the first entry of the NAItem array is used. The class log id
                            // comes from that user and the system log id from the top level of the
                            // response.
                            user = UserInfoController.getUserInfoModel((JSONObject) userInfoArray.get(0));
                            classID = user.getMyClassLogID();
                            logID = responseObj.getInt("syslogid");
                            networkFlag = true;
                        } else {
                            // A failed request ("-2000" or empty) falls back to the cached record,
                            // so the header still fills in offline.
                            user = userInfoController.getDataByUserID(userID);
                        }
                    } else {
                        user = userInfoController.getDataByUserID(userID);
                    }
                    // The record is saved first, because initHead and setRedTip both re-read it
                    // from the controller.
                    if (user != null) {
                        userInfoController.updateUserInfoModel(user, true);
                        if (networkFlag) {
                            ClassSynchronizeUtil.synClass(classID, logID, false, false);
                        }
                        // These two are called from the worker thread, but each posts its own work
                        // to the UI thread.
                        initHead();
                        setRedTip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports one open log to the server per user. A per-user settings marker is written only
     * after the server answers with status "1". Later runs skip the request while the marker
     * exists, and are also skipped for user "0" or when offline.
     */
    private void checkOpenLog() {
        try {
            // The check reads only whether the item is empty, not its content.
            String item = sh.ReadItem("OpenLogSvrTime_" + userID);
            if (!TextUtils.isEmpty(item)) {
                return;
            }
            if (userID.equals("0")) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dataString = RequestServerUtil.GetDataString("/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=openlog", true);
                        if (dataString.equals("-2000")) {
                            return;
                        }
                        if (TextUtils.isEmpty(dataString)) {
                            return;
                        }
                        JSONObject obj = new JSONObject(dataString);
                        if (obj.getString("status").equals("1")) {
                            // The marker is written only on success, so a failed report is retried
                            // on the next initData pass.
                            sh.WriteItem("OpenLogSvrTime_" + userID, "OpenLogSvrTime");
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

    /**
     * Asks the server whether this login is still valid and reacts on the UI thread. Status "1"
     * logs out and shows a dialog that leads to the login screen. Status "-1" and "-2" call
     * CommClass.LogoutForce with codes 3 and 4. Any other status changes nothing.
     */
    private void getLoginStatus() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        if (userID.equals("0")) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                // The cached address field is sent as the c parameter, and an empty string is sent
                // when there is no record.
                String cid = userInfoModel != null ? userInfoModel.getAddress() : null;
                if (cid == null) {
                    cid = "";
                }
                String dataString = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=getloginstatus&c=" + cid, true);
                if (TextUtils.isEmpty(dataString) || dataString.equals("-2000")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(dataString);
                    String status = jsonObject.getString("status");
                    // The local logout runs on the worker thread before the dialog is built on the
                    // UI thread.
                    if (status.equals("1")) {
                        // The local logout happens at once, so the account is already cleared even
                        // if the dialog is never answered.
                        CommClass.UserExitLogin(activityBase);
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ChoiceDialog choiceDialogForceExit = new ChoiceDialog(activityBase, activityBase.IsNightMode, new OnChoiceDialogClickListener() {
                                        @Override
                                        public boolean onLeftClick(String s) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onRightClick(String s) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onCentreClick() {
                                            Intent intent = new Intent();
                                            intent.putExtra("page", "mylibrary");
                                            intent.setClass(activityBase, LoginBack.class);
                                            intent.putExtra("parentCode", getStatCode());
                                            startActivity(intent);
                                            activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                                            // Posting event code 1 makes updateLoginStatusUI run
                                            // initData again, which rebuilds this screen for the
                                            // logged-out state.
                                            EventBus.getDefault().post(new EventModel<>(1));
                                            return false;
                                        }
                                    });
                                    choiceDialogForceExit.getTxtDialogTit().setText("你的密码已修改，请重新登录");
                                    choiceDialogForceExit.setCentreText("确定");
                                    choiceDialogForceExit.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                    // The back key does the same as the single centre button: it
                                    // dismisses the dialog, opens LoginBack and posts event 1.
                                    // Either way the dialog leads to the login screen.
                                    choiceDialogForceExit.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                                        @Override
                                        public void onKeyBackDeal() {
                                            choiceDialogForceExit.dismiss();
                                            Intent intent = new Intent();
                                            intent.putExtra("page", "mylibrary");
                                            intent.setClass(activityBase, LoginBack.class);
                                            intent.putExtra("parentCode", getStatCode());
                                            startActivity(intent);
                                            activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                                            EventBus.getDefault().post(new EventModel<>(1));
                                        }
                                    });
                                    choiceDialogForceExit.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else if (status.equals("-1")) {
                        // Each outcome is handled on the UI thread, and getActivity() supplies the
                        // context.
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommClass.LogoutForce(getActivity(), 3);
                            }
                        });
                    } else if (status.equals("-2")) {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommClass.LogoutForce(getActivity(), 4);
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
     * 同步ebook购买状态
     */
    private void syncEBookPurchaseStatus() {
        // The sync runs inside its own try block, so a failure here does not stop the rest of
        // initData.
        try {
            new SyncBookPurchaseStatusUtil().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步Essay分类
     */
    private void syncEssayCategory() {
        try {
            new EssayFolderSynchronizeUtil(userID).synchronize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the first load of circle data when the per-user flag "initcircle_" is missing or "0".
     * It is skipped for user "0".
     */
    private void checkCircleData() {
        try {
            if (userID.equals("0")) {
                return;
            }
            String initflag = sh.ReadItem("initcircle_" + userID);
            // Any other flag value means the data was loaded before, so the call is skipped.
            if (TextUtils.isEmpty(initflag) || initflag.equals("0")) {
                CircleDataLoadUtil.initCircleData(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Event code 45 recomputes the header tip, which switches between the no-network text and the
     * email tip as the network changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkChanged(EventModel eventModel) {
        try {
            if (eventModel != null && eventModel.getEventCode() == 45) {
                setRedTip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-downloads saved articles after an app upgrade, while the "reDownloadFinish" setting is
     * "0" and storage has room. It is skipped for a null or "0" user.
     */
    private void checkDownloadOldData() {
        try {
            if (userID == null || userID.equals("0")) {
                return;
            }
            String reDownloadFinish = SettingHelper.getInstance().ReadItem("reDownloadFinish");
            // A missing value is written as "0", so the first run after install counts as not yet
            // done.
            if (reDownloadFinish == null) {
                SettingHelper.getInstance().WriteItem("reDownloadFinish", "0");
                reDownloadFinish = "0";
            }
            // The work starts only with enough free storage, so a full device postpones it to a
            // later initData pass.
            if (reDownloadFinish.equals("0") && CacheUtility.hasEnoughMemory()) {
                new UpgradeDownloadArticleUtil().reDownloadArticleWhenUpgrade();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows CacheUtility's low-storage dialog when hasEnoughMemory reports false.
     */
    private void checkMemory() {
        try {
            if (!CacheUtility.hasEnoughMemory()) {
                CacheUtility.AlertDialogResidual(activityBase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean bShowNotifyLayer(Calendar ca) {
        try {
            String stringNotiymFinish = sh.ReadItem("ShowNotifyTime");
            if (stringNotiymFinish == null || stringNotiymFinish.equals("")
                    || stringNotiymFinish.compareTo(String.valueOf(ca.getTimeInMillis())) < 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化头像vip信息
     */
    private void initHead() {
        // Redraws the avatar, VIP badge and VIP card from the cached record. It posts itself to
        // the UI thread, so getUserInfoFromServer can call it from a worker thread.
        try {
            // Everything runs inside runOnUiThread, which runs at once when already on the UI
            // thread.
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserInfoModel user = userInfoController.getDataByUserID(userID);
                        if (user != null) {
                            checkVipCard(user);
                            ImageLoader.getInstance().displayImage(user.getUserHead(), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase, 18)));
                            // The badge shows only for a non-zero level that is not expired. Its
                            // image depends on level, expiry state and theme.
                            if (user.getVipLevel() == 0) {
                                ivVip.setVisibility(View.GONE);
                            } else {
                                if (user.getVipIsExpired() == 1) {
                                    ivVip.setVisibility(View.GONE);
                                } else {
                                    ivVip.setVisibility(View.VISIBLE);
                                    ivVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(user.getVipLevel(), user.getVipIsExpired(), activityBase.IsNightMode));
                                }
                            }
                        } else {
                            // With no cached record the avatar falls back to the default image and
                            // the badge is hidden. The VIP card is left as it was.
                            ivHead.setImageResource(R.drawable.ic_head_default);
                            ivVip.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 检测消息中心的红点
     */
    public void checkMsgRedPoint() {
        // Shows the message red point when there are unread official notices or, for a logged-in
        // user, unread messages. For example, 0 notices and 3 messages shows it, and 0 and 0 hides
        // it. It then asks the bottom bar to recheck its own red point.
        try {
            int notifyNum = new NotifyController().getUnReadNotifyNum();
            // Message totals are counted only for a real user id. An empty or "0" id considers
            // notices alone.
            if (userID != null && !userID.equals("") && !userID.equals("0")) {
                int msgNum = new MyMessageController().getTotalNum(userID);
                if (notifyNum > 0 || msgNum > 0) {
                    ivMessageRedPoint.setVisibility(View.VISIBLE);
                } else {
                    ivMessageRedPoint.setVisibility(View.GONE);
                }
            } else {
                if (notifyNum > 0) {
                    ivMessageRedPoint.setVisibility(View.VISIBLE);
                } else {
                    ivMessageRedPoint.setVisibility(View.GONE);
                }
            }
            // The bottom bar's red point is rechecked on every call, including when this screen's
            // point is unchanged.
            MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects a page from a tab tap or a saved choice. Calls during edit mode and indices outside
     * the page list are ignored, so a young-mode list of two pages accepts only 0 and 1.
     */
    private void switchFragment(int position) {
        if (isEdit) {
            return;
        }
        // The bounds check keeps fragments.get and the pager from seeing an index the adapter does
        // not have.
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        // setCurrentItem fires onPageSelected only when the page changes. The explicit calls below
        // also keep the tabs and saved choice right when the page is already current.
        vpContent.setCurrentItem(position);
        updateTab();
        saveCurrentTab();
    }

    /**
     * Marks only the tab for the current pager position as selected. The selected state drives the
     * tab colour through the selector colour lists set in setResourceByIsNightMode.
     */
    private void updateTab() {
        try {
            int position = vpContent.getCurrentItem();
            switch (position) {
                case 0:
                    tvTabArticle.setSelected(true);
                    tvTabEssay.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabTrends.setSelected(false);
                    break;
                case 1:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(true);
                    tvTabBook.setSelected(false);
                    tvTabTrends.setSelected(false);
                    break;
                case 2:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabBook.setSelected(true);
                    tvTabTrends.setSelected(false);
                    break;
                case 3:
                    tvTabArticle.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabTrends.setSelected(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前tab
     */
    private void saveCurrentTab() {
        // Saves the current page as a per-user category code: position 0 as "", 1 as "-2", 2 as
        // "-3" and 3 as "-4". displayByPreference reverses this mapping on the next load.
        int position = vpContent.getCurrentItem();
        switch (position) {
            case 0:
                sh.WriteItem("lastCategoryID_" + userID, "");
                break;
            case 1:
                sh.WriteItem("lastCategoryID_" + userID, "-2");
                break;
            case 2:
                sh.WriteItem("lastCategoryID_" + userID, "-3");
                break;
            case 3:
                sh.WriteItem("lastCategoryID_" + userID, "-4");
                break;
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Rebuilds the child pages from scratch. It first removes any pages from an earlier build,
        // because initData can run again on login changes and young-mode changes.
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (MyLibraryFragmentItemBase old : fragments) {
                if (old.isAdded()) {
                    transaction.remove(old);
                }
            }
            // commitNow finishes the removal before the new adapter is set, so old and new pages
            // are never attached together.
            transaction.commitNowAllowingStateLoss();
        }
        // The list is rebuilt in tab order. Each page receives its index and its own statistics
        // code through its arguments.
        fragments.clear();
        MyArticleFragment fragment1 = new MyArticleFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("index", 0);
        bundle1.putString("statCode", "a1-p1");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);
        MyEssayFragment fragment2 = new MyEssayFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("index", 1);
        bundle2.putString("statCode", "a1-p4");
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);
        // The book page and its tab exist only outside youngMode. The trends tab is hidden in both
        // cases.
        if (!youngMode) {
            MyBookFragment fragment3 = new MyBookFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("index", 2);
            bundle3.putString("statCode", "a1-p6");
            fragment3.setArguments(bundle3);
            fragments.add(fragment3);
            tvTabBook.setVisibility(View.VISIBLE);
            tvTabTrends.setVisibility(View.GONE);
        } else {
            tvTabBook.setVisibility(View.GONE);
            tvTabTrends.setVisibility(View.GONE);
        }
        // An offscreen limit of 3 covers the most pages this list can hold, so every page stays
        // created while the user swipes.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // destroyItem does nothing, so pages stay attached when they go offscreen. The list
            // still holds them and edit actions reach them through it.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        });
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator with the swipe, not only when a page settles.
                moveIndicate(position, positionOffsetPixels);
            }

            // On a new page it marks the tab, saves the choice, broadcasts event 9 with the
            // position after the current frame, and records the page statistic. lastPosition is
            // written last, because countSwitch must still see the previous page.
            @Override
            public void onPageSelected(final int position) {
                updateTab();
                saveCurrentTab();
                // Posting through the pager delays the broadcast until after this callback
                // returns.
                vpContent.post(() -> EventBus.getDefault().post(new EventModel<>(9, position)));
                // Runs before lastPosition changes, so the statistic gets the page the user left.
                countSwitch(position);
                lastPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Records a page-view statistic for the new page, with the page just left as the source.
     */
    private void countSwitch(int position) {
        try {
            // The previous index is copied before the post, because onPageSelected overwrites the
            // field before the posted task runs.
            int lastPosition = this.lastPosition;
            vpContent.post(() -> {
                // When the page has not changed, or the previous index is no longer in the page
                // list, there is no sibling page to report as the source, so the host activity's
                // parent code is used instead.
                if (lastPosition == position || lastPosition >= fragments.size()) {
                    StatManager.INSTANCE.statPage(fragments.get(position).getStatCode(), activityBase.getParentCode());
                } else {
                    StatManager.INSTANCE.statPage(fragments.get(position).getStatCode(), fragments.get(lastPosition).getStatCode());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions the indicator under the tabs while swiping. Each page step is one tab width plus
     * the margin from initTabMargin, and positionOffsetPixels is scaled against the screen width.
     */
    private void moveIndicate(int position, int positionOffsetPixels) {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int textViewWidth = tvTabArticle.getMeasuredWidth();
            int indicateWidth = vIndicate.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams2 = ((LinearLayout.LayoutParams) tvTabEssay.getLayoutParams());
            // Example with tab 120, margin 165, indicator 40 and position 1: the start is 1 × 285
            // + 60 − 20 = 325. Halfway through a swipe on a 1080 px screen adds 540 × 285 / 1080 =
            // 142 with integer division, so the left margin is 467.
            int leftMarginOrigin = position * (layoutParams2.leftMargin + textViewWidth) + textViewWidth / 2 - indicateWidth / 2;
            int leftMargin = leftMarginOrigin + positionOffsetPixels * (layoutParams2.leftMargin + textViewWidth) / screenWidth;
            RelativeLayout.LayoutParams laypuLayoutParams = ((RelativeLayout.LayoutParams) vIndicate.getLayoutParams());
            laypuLayoutParams.leftMargin = leftMargin;
            vIndicate.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索瓷块
     */
    @OnClick({2131299111, 2131298104})
    public void onLlSearchClicked(View view) {
        int id = view.getId();
        // A logged-out user ("0") is sent to the login screen, and search is not opened.
        if (userID.equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("page", "mylibrary");
            intent.putExtra("parentCode", getStatCode());
            intent.setClass(activityBase, LoginBack.class);
            startActivity(intent);
            return;
        }
        // The search screen learns which library page started it through "frompage", which follows
        // the current pager position.
        Intent intent = new Intent();
        intent.setClass(activityBase, GlobalSearchActivity.class);
        int position = vpContent.getCurrentItem();
        switch (position) {
            case 0:
                intent.putExtra("frompage", "library_article");
                break;
            case 1:
                intent.putExtra("frompage", "library_essay");
                break;
            case 2:
                intent.putExtra("frompage", "library_book");
                break;
            case 3:
                intent.putExtra("frompage", "library_activi");
                break;
        }
        intent.putExtra("parentCode", getStatCode());
        startActivity(intent);
    }

    /**
     * 点击消息
     */
    @OnClick(R.id.iv_message)
    public void onIvMessageClicked() {
        // Without a real user id only official notices can be shown. Logged-in users get the full
        // message screen.
        if (userID.equals("") || userID.equals("0")) {
            Intent intent = new Intent(activityBase, OfficialNotify.class);
            intent.putExtra("parentCode", getStatCode());
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(activityBase, MyMessageActivity.class);
        intent.putExtra("parentCode", getStatCode());
        startActivity(intent);
    }

    /**
     * 点击更多
     */
    @OnClick(R.id.iv_more)
    public void onIvMoreClicked() {
        // Records a page view for the menu, then builds the "more" menu entries for the current
        // state and shows them from the more icon. Every entry that opens a screen passes the
        // menu's statistics code as parentCode.
        try {
            StatManager.INSTANCE.statPage("a1-p10", getStatCode());
            List<ExtensibleShadowPopupWindow.PopupWindowModel> data = new ArrayList<>();
            // The history entry is always present. Only its title depends on youngMode.
            ExtensibleShadowPopupWindow.PopupWindowModel model13 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            data.add(model13);
            if (youngMode) {
                model13.setTitle("历史文章");
            } else {
                model13.setTitle("历史足迹");
            }
            model13.setImageResourceId(R.drawable.ic_my_library_more_history);
            model13.setImageResourceIdNight(R.drawable.ic_my_library_more_history_1);
            model13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityBase, ReadHistoryActivity.class);
                    intent.putExtra("parentCode", "a1-p10");
                    startActivity(intent);
                }
            });
            // Logged-in users get offline reading. Outside youngMode they also get the export and
            // notes entries.
            if (!userID.equals("0")) {
                ExtensibleShadowPopupWindow.PopupWindowModel model14 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                data.add(model14);
                model14.setTitle("离线阅读");
                model14.setImageResourceId(R.drawable.ic_my_library_more_download);
                model14.setImageResourceIdNight(R.drawable.ic_my_library_more_download_1);
                model14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityBase, MySingleDownLoad.class);
                        intent.putExtra("parentCode", "a1-p10");
                        startActivity(intent);
                    }
                });
                if (!youngMode) {
                    ExtensibleShadowPopupWindow.PopupWindowModel model15 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                    data.add(model15);
                    model15.setTitle("我的导出");
                    model15.setImageResourceId(R.drawable.ic_my_library_more_export);
                    model15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activityBase, MyExportActivity.class);
                            intent.putExtra("parentCode", "a1-p10");
                            startActivity(intent);
                        }
                    });
                    ExtensibleShadowPopupWindow.PopupWindowModel model16 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                    data.add(model16);
                    model16.setTitle("我的笔记");
                    model16.setImageResourceId(R.drawable.ic_my_library_more_annotation);
                    model16.setImageResourceIdNight(R.drawable.ic_my_library_more_annotation_1);
                    model16.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activityBase, MyNotesActivity.class);
                            intent.putExtra("parentCode", "a1-p10");
                            startActivity(intent);
                        }
                    });
                }
            }
            if (!userID.equals("0")) {
                ExtensibleShadowPopupWindow.PopupWindowModel model17 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                data.add(model17);
                model17.setTitle("浏览模式");
                model17.setImageResourceId(R.drawable.ic_my_library_more_style);
                model17.setImageResourceIdNight(R.drawable.ic_my_library_more_style_1);
                model17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityBase, LibraryReadStyleActivity.class);
                        intent.putExtra("parentCode", "a1-p10");
                        startActivity(intent);
                    }
                });
            }
            // Batch management is always listed. It is disabled on position 3, or when the current
            // page reports zero items.
            ExtensibleShadowPopupWindow.PopupWindowModel modelManage = new ExtensibleShadowPopupWindow.PopupWindowModel();
            data.add(modelManage);
            modelManage.setTitle("批量管理");
            // The || stops at the position-3 test, so fragments.get is not called with index 3.
            if(vpContent.getCurrentItem() == 3||fragments.get(vpContent.getCurrentItem()).getItemCount() == 0){
                modelManage.setEnable(false);
            }
            modelManage.setImageResourceId(R.drawable.ic_my_library_more_manage);
            modelManage.setImageResourceIdNight(R.drawable.ic_my_library_more_manage_1);
            modelManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets isEdit here and posts event 7 with the page index. onEditChange handles
                    // it, and the pages receive the same event.
                    isEdit = true;
                    //打开选择状态
                    EventBus.getDefault().post(new EventModel.Builder<>()
                            .bindArg1(vpContent.getCurrentItem())
                            .bindEventCode(7).bindData(isEdit).build());
                }
            });
            // The entry count depends on login and mode. A logged-out user sees history, batch
            // management and help (three entries). A logged-in user outside youngMode sees nine,
            // and in youngMode six.
            if (!userID.equals("0") && !youngMode) {
                ExtensibleShadowPopupWindow.PopupWindowModel model18 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                data.add(model18);
                model18.setTitle("文件清理");
                model18.setImageResourceId(R.drawable.ic_my_library_more_file_clear);
                model18.setImageResourceIdNight(R.drawable.ic_my_library_more_file_clear);
                model18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityBase, FileClearActivity.class);
                        intent.putExtra("parentCode", "a1-p10");
                        startActivity(intent);
                    }
                });
            }
            if (!userID.equals("0")) {
                ExtensibleShadowPopupWindow.PopupWindowModel model18 = new ExtensibleShadowPopupWindow.PopupWindowModel();
                data.add(model18);
                model18.setTitle("回收站");
                model18.setImageResourceId(R.drawable.ic_my_library_more_recycle);
                model18.setImageResourceIdNight(R.drawable.ic_my_library_more_recycle);
                model18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatManager.INSTANCE.statClick("a1-p10-b1");
                        Intent intent = new Intent(activityBase, ArticleRecycleActivity.class);
                        intent.putExtra("parentCode", "a1-p10");
                        startActivity(intent);
                    }
                });
            }
            ExtensibleShadowPopupWindow.PopupWindowModel model18 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            data.add(model18);
            model18.setTitle("使用帮助");
            model18.setImageResourceId(R.drawable.ic_my_library_more_help);
            model18.setImageResourceIdNight(R.drawable.ic_my_library_more_help_1);
            model18.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "mine");
                    intent.putExtra("parentCode", "a1-p10");
                    startActivity(intent);
                }
            });
            // The popup is anchored to the more icon in its right-up style.
            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, data, ExtensibleShadowPopupWindow.STYLE.STYLE_RIGHT_UP);
            popupWindow.showPopupWindow(ivMore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_tab_article)
    public void onTvTabArticleClicked() {
        switchFragment(0);
    }

    @OnClick(R.id.tv_tab_essay)
    public void onTvTabEssayClicked() {
        switchFragment(1);
    }

    @OnClick(R.id.tv_tab_book)
    public void onTvTabBookClicked() {
        switchFragment(2);
    }

    /**
     * Handles taps on these two numeric ids: it runs the notification check, then asks for
     * position 3, which switchFragment accepts only when the page list has at least four entries.
     */
    @OnClick({2131301411, 2131299742})
    public void onTvTabTrendsClicked() {
        CheckNotificationUtil.INSTANCE.check(activityBase, null);
        switchFragment(3);
    }


    /**
     * Disables the avatar for 500 ms so a fast double tap cannot open the data screen twice.
     */
    @OnClick(R.id.iv_head)
    public void onIvHeadClicked(View view) {
        try {
            view.setEnabled(false);
            view.postDelayed(() -> view.setEnabled(true), 500);
            startActivity(ReadDataDialogActivity.class);
            StatManager.INSTANCE.statClick("a1-p0-b13");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHeadPop() {
        try {
            StatManager.INSTANCE.statPage("a28-p0", getStatCode());
            List<ExtensibleShadowPopupWindow.PopupWindowModel> data = new ArrayList<>();
            ExtensibleShadowPopupWindow.PopupWindowModel m1 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            data.add(m1);
            m1.setTitle("他人看我");
            m1.setImageResourceId(R.drawable.ic_my_library_more_data);
            m1.setOnClickListener(v -> {
                Intent intent = new Intent(activityBase, UserHomePageActivity.class);
                intent.putExtra("userID", userID);
                intent.putExtra("parentCode", "a28-p0");
                startActivity(intent);
                StatManager.INSTANCE.statClick("a28-p0-b3");
            });
            ExtensibleShadowPopupWindow.PopupWindowModel m2 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            data.add(m2);
            m2.setTitle("切换账号");
            m2.setImageResourceId(R.drawable.ic_my_library_more_switch);
            m2.setOnClickListener(v -> {
                Intent intent = new Intent(activityBase, MultipleAccountsActivity.class);
                intent.putExtra("parentCode", "a28-p0");
                startActivity(intent);
                StatManager.INSTANCE.statClick("a28-p0-b2");
            });
            ExtensibleShadowPopupWindow.PopupWindowModel m3 = new ExtensibleShadowPopupWindow.PopupWindowModel();
            data.add(m3);
            m3.setTitle("退出登录");
            m3.setLockColor(true, 0xFFE6352B);
            m3.setImageResourceId(R.drawable.ic_my_library_more_exit);
            m3.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a28-p0-b1");
                PromptTitDialog promptTitDialog = new PromptTitDialog(getActivity(), new PromptTitDialog.OnPromptClickListener() {
                    @Override
                    public void onOK() {
                        CommClass.UserExitLogin(activityBase);
                        EventBus.getDefault().post(new EventModel<>(1));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                promptTitDialog.setPopTitText("点击确定退出本次账号登录");
                promptTitDialog.setConfirmText("确定");
                promptTitDialog.show();
            });
            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, data, ExtensibleShadowPopupWindow.STYLE.STYLE_LEFT_UP);
            popupWindow.showPopupWindow(ivHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the red-bag icon from an Activity20190501Activity.Model event. While shown, a
     * tap opens that activity's frame anchored on the icon. INVISIBLE keeps the icon's space in
     * the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkShowRedBagIcon(Activity20190501Activity.Model model) {
        if (model == null) {
            return;
        }
        try {
            if (model.isShowRedBagIcon()) {
                ivRedBag.setVisibility(View.VISIBLE);
                ivRedBag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity20190501Activity.showFrame(activityBase, ivRedBag);
                    }
                });
            } else {
                ivRedBag.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 1 means the login state changed. The screen is rebuilt through initData, and
     * popupState is cleared so the first-run bubble chain can run again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLoginStatusUI(EventModel<String> event) {
        try {
            if (event == null) {
                return;
            }
            if (event.getEventCode() != 1) {
                return;
            }
            // The reset is skipped when the data is "newHandTask", so the chain does not restart
            // in that case.
            if (!TextUtils.equals(event.getData(), "newHandTask")) {
                sh.WriteItem("popupState", "");
            }
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRedPoint(EventModel model) {
        // Event code 15 rechecks the message red point.
        try {
            if (model != null && model.getEventCode() == 15) {
                checkMsgRedPoint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据设置显示指定tab
     */
    private void displayByPreference() {
        // Picks the page to open on load. A "categoryID" extra on the activity's intent always
        // opens page 0. The first run in a process uses the per-user preference. Later runs
        // restore the last page saved by saveCurrentTab.
        try {
            // Any non-empty extra counts, whatever its value.
            String categoryID = activityBase.getIntent().getStringExtra("categoryID");
            if (!TextUtils.isEmpty(categoryID)) {
                switchFragment(0);
                return;
            }
            // The static flag makes the preference apply once per process. The finally block sets
            // it even when parsing fails.
            if (!hasSetPreference) {
                hasSetPreference = true;
                String preference = sh.ReadItem("preferenceSetting_" + userID);
                if (TextUtils.isEmpty(preference)) {
                    preference = "0";
                    sh.WriteItem("preferenceSetting_" + userID, preference);
                }
                int pref = Integer.parseInt(preference);
                // youngMode has fewer pages, so preferences above 1 fall back to 0.
                if (youngMode) {
                    if (pref > 1) {
                        pref = 0;
                    }
                }
                // The preference numbers do not match page indices. Preference 2 asks for position
                // 3, and preference 3 asks for position 2, the book page.
                if (pref == 0) {
                    switchFragment(0);
                } else if (pref == 1) {
                    switchFragment(1);
                } else if (pref == 2) {
                    switchFragment(3);
                } else if (pref == 3) {
                    switchFragment(2);
                }
            } else {
                // A missing value counts as "", which is page 0.
                String category = sh.ReadItem("lastCategoryID_" + userID);
                category = category == null ? "" : category;
                // youngMode has no book page, so "-3" and "-4" fall back to page 0.
                if (youngMode) {
                    if ("-3".equals(category) || "-4".equals(category)) {
                        category = "";
                    }
                }
                if (category.equals("")) {
                    switchFragment(0);
                } else if (category.equals("-2")) {
                    switchFragment(1);
                } else if (category.equals("-3")) {
                    switchFragment(2);
                } else if (category.equals("-4")) {
                    switchFragment(3);
                } else {
                    switchFragment(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so a bad stored preference (for example, text that parseInt rejects)
            // still counts as applied.
            hasSetPreference = true;
        }
    }

    private void getUnReadFollowNum() {
        try {
            txtMyFollowNum.setVisibility(View.GONE);
            if (!NetworkManager.isConnection()) {
                return;
            }
            if (userID.equals("0")) {
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dataString = RequestServerUtil.GetDataString("/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getunreadfollownum", true);
                        if (!dataString.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(dataString);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                int followNum = jsonObject.getInt("follownum");
                                int unReadFollowNum = jsonObject.getInt("unreadfollownum");
                                userInfoController.updateByUserID("followNum", followNum, userID);
                                userInfoController.updateByUserID("unreadFollowEventNum", unReadFollowNum, userID);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String unReadStr = "";
                                            if (unReadFollowNum > 99) {
                                                unReadStr = "99+";
                                            } else if (unReadFollowNum == 0) {
                                                unReadStr = "";
                                            } else {
                                                unReadStr = String.valueOf(unReadFollowNum);
                                            }
                                            if (TextUtils.isEmpty(unReadStr)) {
                                                txtMyFollowNum.setVisibility(View.GONE);
                                            } else {
                                                txtMyFollowNum.setText(unReadStr);
                                                txtMyFollowNum.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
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

    /**
     * Decides on the UI thread which header tip to show: none while editing, a no-network tip when
     * offline, or an email-verification tip. It then sets the header's minimum height to match.
     * Worker threads call it directly, because it posts itself.
     */
    private void setRedTip() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int showTipStatus = 0;
                    UserInfoModel user = userInfoController.getDataByUserID(userID);
                    // Edit mode hides the tip, so the edit frame is not pushed down.
                    if (isEdit) {
                        layoutNoNetWorkTip.setVisibility(View.GONE);
                    } else {
                        if (NetworkManager.isConnection()) {
                            if (user != null) {
                                boolean b1 = false;
                                boolean b2 = false;
                                // The email tip applies in two cases: no email and IsModifyEmail
                                // equal to 1, or an email that is not yet verified (IsVerifyEmail
                                // 0).
                                if (user.getEmail().equals("") && user.getIsModifyEmail() == 1) {
                                    b1 = true;
                                } else if (!user.getEmail().equals("") && user.getIsVerifyEmail() == 0) {
                                    b1 = true;
                                }
                                // The tip also needs its 48-hour dismissal to have expired. When
                                // both hold, the tip status becomes 2.
                                if (b1 && bShowRedTipOfEmail(Calendar.getInstance())) {
                                    b2 = true;
                                    txtNoNetWorkTip.setText("你绑定的邮箱还未进行验证");
                                    MLog.d("cgredtiao", "出邮箱红条");
                                }
                                if (b2) {
                                    showTipStatus = 2;
                                }
                            } else {
                                // With no cached user record the tip is hidden. It returns after
                                // getUserInfoFromServer saves one.
                                layoutNoNetWorkTip.setVisibility(View.GONE);
                            }
                            // Status 2 gives the tip left and right margins, a close button and a
                            // validate link.
                            if (showTipStatus > 0) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutRedTipContent.getLayoutParams();
                                lp.setMargins(DensityUtil.dip2px(getContext(), 5), 0, 0, 0);
                                if (showTipStatus == 1) {
                                    lp.setMargins(DensityUtil.dip2px(getContext(), 15), 0, DensityUtil.dip2px(getContext(), 5), 0);
                                } else {
                                    lp.setMargins(DensityUtil.dip2px(getContext(), 5), 0, DensityUtil.dip2px(getContext(), 5), 0);
                                }
                                txtNoNetWorkTip.setGravity(Gravity.LEFT);
                                layoutRedTipContent.setGravity(Gravity.CENTER_VERTICAL);
                                tvToValidate.setVisibility(View.VISIBLE);
                                ivDirect.setVisibility(View.VISIBLE);
                                if (showTipStatus == 1) {
                                    layoutDelete.setVisibility(View.GONE);
                                    imgNoNetWorkTip.setVisibility(View.GONE);
                                } else {
                                    layoutDelete.setVisibility(View.VISIBLE);
                                    imgNoNetWorkTip.setVisibility(View.VISIBLE);
                                }

                                // The listeners capture a final copy, because the local variable
                                // is changed above.
                                int finalShowTipStatus = showTipStatus;
                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (finalShowTipStatus == 1) {
                                            Date date = new Date();
                                            Calendar objCalendar = Calendar.getInstance();
                                            objCalendar.setTime(date);
                                            objCalendar.add(Calendar.HOUR, RedTip_INTERVAL);
                                            sh.WriteItem("showredtipverify_" + userID, String.valueOf(objCalendar.getTimeInMillis()));
                                            layoutNoNetWorkTip.setVisibility(View.GONE);
                                            setRedTip();
                                        } else if (finalShowTipStatus == 2) {
                                            Date date = new Date();
                                            Calendar objCalendar = Calendar.getInstance();
                                            objCalendar.setTime(date);
                                            objCalendar.add(Calendar.HOUR, RedTip_INTERVAL);
                                            // Closing stores now plus 48 hours under the per-user
                                            // email key, hides the tip and shrinks the header.
                                            sh.WriteItem("showredtipemail_" + userID, String.valueOf(objCalendar.getTimeInMillis()));
                                            layoutNoNetWorkTip.setVisibility(View.GONE);
                                        }
                                        // The header is 90 dp tall with the tip showing and 45 dp
                                        // without it. The same rule runs after the main branch
                                        // below.
                                        if (layoutNoNetWorkTip.getVisibility() == View.VISIBLE) {
                                            llHead.setMinimumHeight(DensityUtil.dip2px(activityBase, 90));
                                        } else {
                                            llHead.setMinimumHeight(DensityUtil.dip2px(activityBase, 45));
                                        }
                                    }
                                };
                                layoutDelete.setOnClickListener(onClickListener);
                                View.OnClickListener onClickListener2 = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // For status 2 the validate link opens the safety settings
                                        // screen.
                                        if (finalShowTipStatus == 1) {
                                            Intent intent = new Intent(getContext(), ConfirmIdentityNew.class);
                                            intent.putExtra("frompage", "mylibrary");
                                            intent.putExtra("parentCode", getStatCode());
                                            startActivity(intent);
                                        } else if (finalShowTipStatus == 2) {
                                            Intent intent = new Intent(getContext(), SafetySettingActivity.class);
                                            intent.putExtra("parentCode", getStatCode());
                                            startActivity(intent);
                                        }
                                    }
                                };
                                tvToValidate.setOnClickListener(onClickListener2);
                                layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoNetWorkTip.setVisibility(View.GONE);
                            }
                        } else {
                            // Offline, the tip shows only the no-network text, centred, with no
                            // close button and no validate link.
                            txtNoNetWorkTip.setText("当前无网络，请检查网络设置或稍后重试");
                            txtNoNetWorkTip.setGravity(Gravity.CENTER);
                            tvToValidate.setVisibility(View.GONE);
                            ivDirect.setVisibility(View.GONE);
                            imgNoNetWorkTip.setVisibility(View.VISIBLE);
                            layoutDelete.setVisibility(View.GONE);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutRedTipContent.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            layoutRedTipContent.setGravity(Gravity.CENTER);
                            layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs in every case, so the header height always matches whether the tip is
                    // showing.
                    if (layoutNoNetWorkTip.getVisibility() == View.VISIBLE) {
                        llHead.setMinimumHeight(DensityUtil.dip2px(activityBase, 90));
                    } else {
                        llHead.setMinimumHeight(DensityUtil.dip2px(activityBase, 45));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        activityBase.runOnUiThread(runnable);
    }

    private boolean bShowRedTipOfVerify(Calendar ca) {
        try {
            String stringNotiymFinish = sh.ReadItem("showredtipverify_" + userID);
            if (stringNotiymFinish == null || stringNotiymFinish.equals("") || stringNotiymFinish.compareTo(String.valueOf(ca.getTimeInMillis())) < 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean bShowRedTipOfEmail(Calendar ca) {
        try {
            String stringNotiymFinish = sh.ReadItem("showredtipemail_" + userID);
            if (stringNotiymFinish == null || stringNotiymFinish.equals("") || stringNotiymFinish.compareTo(String.valueOf(ca.getTimeInMillis())) < 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * 是否显示底部操作栏，编辑状态时强制关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBottomBar(EventModel<Boolean> eventModel) {
        // Event code 3 carries whether the bottom bar should show. A show request is refused while
        // editing.
        try {
            if (eventModel != null && eventModel.getEventCode() == 3) {
                boolean show = eventModel.getData();
                MLog.i("showBottomBar:" + show);
                // Showing happens only from GONE, so repeated show events do not replay the
                // animation.
                if (show && !isEdit) {
                    if (layoutRelBottbar.getVisibility() == View.GONE) {
                        layoutRelBottbar.setVisibility(View.VISIBLE);
                        AnimationUtil.showAnimationBottom(true, layoutRelBottbar);
                    }
                } else {
                    if (layoutRelBottbar.getVisibility() == View.VISIBLE) {
                        // Hiding happens only from VISIBLE. The bar becomes GONE when the
                        // slide-out animation finishes, so it stays visible until then.
                        AnimationUtil.showAnimationBottom(false, layoutRelBottbar, () -> layoutRelBottbar.setVisibility(View.GONE));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开/关闭选择状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditChange(EventModel<Boolean> eventModel) {
        // Enters or leaves edit mode on event code 7. Code paths that end edit mode post this same
        // event, so the frame, the bottom bar, swiping, the tip and the header always change
        // together.
        if (eventModel == null) {
            return;
        }
        if (eventModel.getEventCode() != 7) {
            return;
        }
        if (eventModel.getData() == null) {
            return;
        }
        // This handler writes isEdit from the event, so it changes with the event's value even
        // when the post came from somewhere else.
        isEdit = eventModel.getData();
        if (isEdit) {
            rlEditFrame.setVisibility(View.VISIBLE);
            // The title and zero count depend on the current page. Books are counted with a
            // different unit than articles and essays.
            if (vpContent.getCurrentItem() == 0) {
                tvEditTitle.setText("选择文章");
                tvEditDetail.setText("选择0篇");
            } else if (vpContent.getCurrentItem() == 1) {
                tvEditTitle.setText("选择随笔");
                tvEditDetail.setText("选择0篇");
            } else if (vpContent.getCurrentItem() == 2) {
                tvEditTitle.setText("选择书籍");
                tvEditDetail.setText("选择0本");
            }
            tvEditSelectAll.setText("全选");
            // Posting event 3 with false makes showBottomBar hide the bar. Leaving edit mode posts
            // true to show it again.
            EventBus.getDefault().post(new EventModel<>(3, false));
            // Swiping is turned off while editing, so the selection stays on one page.
            vpContent.setScrollable(false);
            layoutRedTip.setVisibility(View.GONE);
            llHeadTop.setVisibility(View.GONE);
        } else {
            rlEditFrame.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventModel<>(3, true));
            vpContent.setScrollable(true);
            layoutRedTip.setVisibility(View.VISIBLE);
            llHeadTop.setVisibility(View.VISIBLE);
        }
        // Theme styling runs again because it sets the tab row's alpha to 0.3 in edit mode and 1
        // otherwise.
        setResourceByIsNightMode();
    }

    private void setTabBottomStyle(int iTabBottomButton) {
        if (activityBase.IsNightMode.equals("0")) {

            switch (iTabBottomButton) {
                case 0:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-15609491);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 1:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-15609491);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 2:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-15609491);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 3:
                    textview_search.setTextColor(-14277082);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15609491);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);

                    break;
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    textview_search.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-14277082);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15609491);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(-14277082);
                    break;
                case 5:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-14277082);
                    textview_search.setTextColor(-14277082);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-12828858);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-15609491);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-14277082);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press);
                    textview_calendar.setTextColor(-15609491);
                    break;
            }
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(0xffffffff);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        } else {
            switch (iTabBottomButton) {
                case 0:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-15816873);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-15816873);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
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
                    textview_circle.setTextColor(-15816873);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 3:
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15816873);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));

                    break;
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-15816873);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(getResources().getColor(R.color.text_tit_night));
                    break;
                case 5:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    textview_search.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press_1);
                    textview_calendar.setTextColor(-15816873);
                    break;
            }
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting_1);
        }
    }

    /**
     * Applies day or night resources to this screen, then to every child page and both shortcut
     * adapters. IsNightMode "0" means day, and any other value means night.
     */
    @Override
    public void setResourceByIsNightMode() {
        try {
            super.setResourceByIsNightMode();
            // The bottom bar is styled through MyBottomBarUtil with index 0.
            MyBottomBarUtil.getInstance().setTabBottomStyle(0);
            updateTab();
            // Day mode also uses a dark status-bar theme, and night mode a light one.
            if (activityBase.IsNightMode.equals("0")) {
                StatusBarUtil.setStatusBarDarkTheme(activityBase, true);
                rlEditFrame.setBackgroundResource(R.drawable.shape_head_bg);
                tvEditSelectAll.setTextColor(getResources().getColor(R.color.color_head_title));
                tvEditTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                tvEditDetail.setTextColor(getResources().getColor(R.color.color_head_title));

                vDivider.setBackgroundColor(getResources().getColor(R.color.line));
                rlContainer.setBackgroundResource(R.color.color_container_bg);
                ivMessage.setImageResource(R.drawable.ic_message);
                ivMore.setImageResource(R.drawable.ic_my_lib_more);
                ivSearch.setImageResource(R.drawable.ic_my_lib_search);
                // The tab row's alpha depends on edit mode, so onEditChange calls this method
                // again.
                if (isEdit) {
                    rlTab.setAlpha(0.3f);
                } else {
                    rlTab.setAlpha(1);
                }
                tvTabArticle.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvTabEssay.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvTabBook.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                tvTabTrends.setTextColor(getResources().getColorStateList(R.color.selector_tab_text));
                flScroll.setBackgroundResource(R.drawable.ic_library_bg);
                vDivider2.setBackgroundResource(R.color.color_container_bg_fa);

                ivHeadBg.setBackgroundResource(R.drawable.ic_library_head_bg);
                llSearch.setBackgroundResource(R.drawable.shape_10c868_stroke_fff_solid_30_1_5);
                tvSearch.setTextColor(0xFF9C9C9C);
                tvSearchTo.setTextColor(0xFFFFFFFF);

            } else {
                StatusBarUtil.setStatusBarDarkTheme(activityBase, false);
                rlEditFrame.setBackgroundResource(R.drawable.shape_head_bg_1);
                tvEditSelectAll.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvEditTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvEditDetail.setTextColor(getResources().getColor(R.color.color_head_title_1));

                vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
                rlContainer.setBackgroundResource(R.color.color_container_bg_1);
                ivMessage.setImageResource(R.drawable.ic_message_1);
                ivMore.setImageResource(R.drawable.ic_my_lib_more_1);
                ivSearch.setImageResource(R.drawable.ic_my_lib_search_1);
                if (isEdit) {
                    rlTab.setAlpha(0.3f);
                } else {
                    rlTab.setAlpha(1);
                }
                tvTabArticle.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvTabEssay.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvTabBook.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                tvTabTrends.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_1));
                flScroll.setBackgroundResource(R.drawable.ic_library_bg_1);
                vDivider2.setBackgroundResource(R.color.color_container_bg_gray_1);
                ivHeadBg.setBackgroundResource(R.drawable.ic_library_head_bg_1);
                llSearch.setBackgroundResource(R.drawable.shape_tran_stroke_fff_solid_30_1_5);
                tvSearch.setTextColor(0xFFA6ABB3);
                tvSearchTo.setTextColor(0xFF17191D);

            }
            // The page list can be empty on the first call from initView, which runs before
            // initViewPager.
            if (!CommClass.isEmptyList(fragments)) {
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).setResourceByIsNightMode();
                }
            }
            // The null checks matter because the first call comes from initView, before initRv1
            // and initRv2 create the adapters.
            if (rv1Adapter != null) {
                rv1Adapter.notifyDataSetChanged();
            }
            if (rv2Adapter != null) {
                rv2Adapter.notifyDataSetChanged();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Back-key hook that returns true when the key was used. In edit mode it posts event 7 with
     * false to leave edit mode, which consumes the key. Otherwise it returns false and leaves the
     * key to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isEdit is cleared before the post, so onEditChange and the pages all see the same
            // false value.
            if (isEdit) {
                isEdit = false;
                //关闭选择状态
                EventBus.getDefault().post(new EventModel.Builder<>()
                        .bindArg1(vpContent.getCurrentItem())
                        .bindEventCode(7).bindData(isEdit).build());
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.tv_edit_select_all)
    public void onTvEditSelectAllClicked() {
        // The label's current text stands for the selection state: it flips to the other label,
        // then selects all or none on the current page. onEditItemSelectStateChange resets the
        // label when selections change, so the two stay matched.
        try {
            if (tvEditSelectAll.getText().toString().equals("全选")) {
                tvEditSelectAll.setText("取消全选");
                fragments.get(vpContent.getCurrentItem()).selectAll();
            } else {
                tvEditSelectAll.setText("全选");
                fragments.get(vpContent.getCurrentItem()).selectNone();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @OnClick(R.id.tv_edit_cancel)
    public void onTvEditCancelClicked() {
        // Leaves edit mode the same way the back key does, then records a click statistic for page
        // 0 or 1. Other pages record nothing.
        isEdit = false;
        //关闭选择状态
        EventBus.getDefault().post(new EventModel.Builder<>()
                .bindArg1(vpContent.getCurrentItem())
                .bindEventCode(7).bindData(isEdit).build());
        int position = vpContent.getCurrentItem();
        switch (position) {
            case 0:
                StatManager.INSTANCE.statClick("a1-p1-b5");
                break;
            case 1:
                StatManager.INSTANCE.statClick("a1-p4-b4");
                break;
        }
    }


    /**
     * Event code 8 reports the selection on the current page: data is the selected count and arg1
     * the total count. The count text and the select-all label are updated from these.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditItemSelectStateChange(EventModel<Integer> event) {
        try {
            if (event == null) {
                return;
            }
            if (event.getEventCode() != 8) {
                return;
            }
            if (event.getData() == null) {
                return;
            }
            int selected = event.getData();
            // arg1 is cast to int as the total number of selectable items.
            int count = (int) event.getArg1();
            if (vpContent.getCurrentItem() == 0) {
                tvEditDetail.setText("选择" + selected + "篇");
            } else if (vpContent.getCurrentItem() == 1) {
                tvEditDetail.setText("选择" + selected + "篇");
            } else if (vpContent.getCurrentItem() == 2) {
                tvEditDetail.setText("选择" + selected + "本");
            }
            // With no items the select-all label is hidden. When selected equals total, for
            // example 5 of 5, it shows the deselect label. Otherwise it shows select-all.
            if (count == 0) {
                tvEditSelectAll.setVisibility(View.GONE);
            } else {
                tvEditSelectAll.setVisibility(View.VISIBLE);
                if (selected == count) {
                    tvEditSelectAll.setText("取消全选");
                } else {
                    tvEditSelectAll.setText("全选");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private MyLibraryFragmentItemBase getCurrentFragment() {
        return fragments.get(vpContent.getCurrentItem());
    }

    /**
     * Posts event code 13 with no data when the return-to-top control with this numeric id is
     * tapped.
     */
    @OnClick({2131298318})
    public void onLayoutReturnTopClicked() {
        EventBus.getDefault().post(new EventModel<>(13));
    }

    /**
     * 打开阅览室
     */
    @OnClick(R.id.relativelayout_tabbottom_otherart)
    public void onRelativelayoutTabbottomOtherartClicked() {
        // The bottom-tab handlers start their target screen and then finish the host activity, so
        // switching tabs replaces the screen instead of stacking it.
        try {
            Intent intent = new Intent(activityBase, ReadRoomActivity.class);
            intent.putExtra("parentCode", getStatCode());
            startActivity(intent);
            activityBase.overridePendingTransition(-1, -1);
            activityBase.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.relativelayout_tabbottom_circle)
    public void onRelativelayoutTabbottomCircleClicked() {
        Intent intent = new Intent(activityBase, MessageActivity.class);
        intent.putExtra("parentCode", getStatCode());
        startActivity(intent);
        activityBase.overridePendingTransition(-1, -1);
        activityBase.finish();
    }

    @OnClick(R.id.relativelayout_tabbottom_calendar)
    public void onRelativelayoutTabbottomCalendarClicked() {
        Intent intent = new Intent(activityBase, AlmanacActivity.class);
        intent.putExtra("parentCode", getStatCode());
        startActivity(intent);
        activityBase.overridePendingTransition(-1, -1);
        activityBase.finish();
    }

    @OnClick(R.id.relativelayout_tabbottom_setting)
    public void onRelativelayoutTabbottomSettingClicked() {
        try {
            Intent intent = new Intent(activityBase, MineActivity.class);
            intent.putExtra("parentCode", getStatCode());
            startActivity(intent);
            activityBase.overridePendingTransition(-1, -1);
            activityBase.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a pushed message body. Every child page gets it first, then the type field picks
     * this screen's reaction. A body without a type reaches the catch block only after the pages
     * were updated.
     */
    @Override
    public void refreshByMessage(JSONObject body) {
        try {
            // Pages are updated first, so they refresh even when this screen ignores the type.
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).refreshByMessage(body);
            }
            int siMsgID = body.getInt("type");
            switch (siMsgID) {
                case 930:
                    editUserInfo(body);
                    break;
                case 931:
                    // Type 931 matters only for opcodes 1 and 2, which mark the mobile number as
                    // verified and recompute the header tip.
                    int opcode = body.getInt("opcode");
                    switch (opcode) {
                        case 1:
                        case 2:
                            MyBottomBarUtil.getInstance().validMobileSuccess();
                            setRedTip();
                            break;
                    }
                    break;
                case 932:
                    MLog.d("cgemail", "in:mylibrary");
                    emailEffect(body);
                    break;
                case 956:
                case 957:
                case 958:
                case 959:
                case 966:
                case 967:
                case 968:
                case 937:
                case 961:
                case 962:
                case 216:
                    // These types refresh the message red point only when the body has a "refresh"
                    // key.
                    if (body.has("refresh")) {
                        checkMsgRedPoint();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the avatar when a pushed profile change belongs to the current user. Changes for
     * other users are ignored.
     */
    private void editUserInfo(JSONObject body) {
        try {
            String userId = body.getString("userid");
            if (userId.equals(userID)) {
                JSONObject model = body.getJSONObject("modifyitems");
                int opCode = body.getInt("opcode");
                // Opcodes 1 and 3 are handled the same way, and others change nothing.
                switch (opCode) {
                    case 1:
                        if (!model.isNull("userhead")) {
                            // The avatar URL arrives URL-encoded. It is decoded, turned into a
                            // display URL and shown with 35 dp corners.
                            String userHead = URLDecoder.decode(model.getString("userhead"));
                            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userHead), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
                        }
                        break;
                    case 3:
                        if (!model.isNull("userhead")) {
                            String userHead = URLDecoder.decode(model.getString("userhead"));
                            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userHead), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
                        }
                        break;
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Recomputes the header tip when an email change belongs to the current user.
     */
    private void emailEffect(JSONObject body) {
        try {
            String userId = body.getString("userid");
            if (userId.equals(userID)) {
                setRedTip();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 清除关注红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearTrendsRedPoint(EventModel model) {
        // Event code 24 hides the follow count and asks the bottom bar to recheck its red point.
        try {
            if (model != null && model.getEventCode() == 24) {
                txtMyFollowNum.setVisibility(View.GONE);
                MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmIdentitySuccess(EventModel model) {
        try {
            // Event code 34 recomputes the header tip.
            if (model != null && model.getEventCode() == 34) {
                setRedTip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHeadIfVIP(final EventModel model) {
        try {
            // Event code 4099 redraws the avatar, badge and VIP card from the cached record.
            if (model != null && model.getEventCode() == 4099) {
                initHead();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First link of the bubble chain. It asks BubbleUtil for the highlight bubble at the more icon
     * and passes whether it should really appear. Both closing callbacks move on to the export
     * bubble, so the chain continues when nothing is shown.
     */
    private void checkArticleHighlightBubble() {
        String article_highlight = sh.ReadItem("bubbleArticleHighlight");
        boolean show = false;
        // The bubble is wanted only when the stored value is "2" and the user is logged in.
        if (article_highlight != null && article_highlight.equals("2") && !userID.equals("0")) {
            show = true;
        }
        MLog.d("cgbubble", "进入显示查看下载气泡流程");
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int src = R.layout.bubble_mylibrary_highlight;
            if (!activityBase.IsNightMode.equals("0")) {
                src = R.layout.bubble_mylibrary_highlight_1;
            }
            // A bubble already pending stops a second request. That happens after the theme layout
            // is chosen, but before any bubble work.
            if (bubbleArticleHighlight != null) {
                return;
            }
            // The result is kept in the field until a closing callback clears it.
            bubbleArticleHighlight = BubbleUtil.showBubbleRightBottom(bubbleArticleHighlight, getActivity(), screenWidth, ivMore, src, 0, show, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "文章标记dealAfterDisappear");
                    bubbleArticleHighlight = null;
                    showMyExportBubble();
                }

                @Override
                public void dealNotNeedAppear() {
                    MLog.d("cgbubble", "文章标记dealNotNeedAppear");
                    bubbleArticleHighlight = null;
                    showMyExportBubble();
                }

                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "文章标记dealAfterAppear");
                    // Writing "1" means the value no longer equals "2", so the bubble does not
                    // show again.
                    sh.WriteItem("bubbleArticleHighlight", "1");
                    bubbleShowed = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 53 starts the highlight bubble directly, unless the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkShowHistoryAndDownloadBubble(EventModel model) {
        try {
            if (model != null && model.getEventCode() == 53) {
                if (isDetached()) {
                    return;
                }
                checkArticleHighlightBubble();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event code 110 starts the first-run sequence once per popupState reset. The steps are: wait
     * for window focus, pause 888 ms, run the bubble chain, wait on another thread for it to end,
     * show the help dialog, and then, if no bubble appeared, the coupon and VIP-level step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPopup(EventModel<Integer> model) {
        if (model != null && model.getEventCode() == 110) {
            // A non-empty popupState means the sequence already started, so repeated events do
            // nothing.
            if (!TextUtils.isEmpty(sh.ReadItem("popupState"))) {
                return;
            }
            // The guard is set before the work is queued, so a second event arriving during the
            // wait is also blocked.
            sh.WriteItem("popupState", "1");
            MyApplication.executeInThreadPool(() -> {
                try {
                    //等待界面获得焦点
                    while (!activityBase.hasFocus) {
                        Thread.sleep(10);
                        if (isDetached()) {
                            return;
                        }
                    }
                    // After focus arrives the code waits 888 ms more and checks again that the
                    // fragment is still attached.
                    Thread.sleep(888);
                    if (isDetached()) {
                        return;
                    }
                    activityBase.runOnUiThread(() -> {
                        // The flag is set before the chain starts. If a bubble callback ran
                        // synchronously and cleared it, the wait below would not block.
                        inBubbleProcess = true;
                        checkArticleHighlightBubble();
                        // This second thread polls every 10 ms until the chain clears
                        // inBubbleProcess, and gives up if the activity is destroyed.
                        MyApplication.executeInThreadPool(() -> {
                            try {
                                while (inBubbleProcess) {
                                    Thread.sleep(10);
                                    if (activityBase.isDestroyed()) {
                                        return;
                                    }
                                }
                                activityBase.runOnUiThread(() -> {
                                    // The help check runs first, and its callback runs the coupon
                                    // step only when no bubble was shown in this run.
                                    CheckShowHelpUtilNew.Companion.checkDialog(activityBase, () -> {
                                        if (!bubbleShowed) {
                                            startGroup6();
                                        }
                                    });
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * Outside youngMode, loads coupons and then checks for a VIP level upgrade. The upgrade result
     * is not used.
     */
    private void startGroup6() {
        if (!youngMode) {
            ReceiveCouponUtil.getInstance(activityBase, coupon ->
                    checkVIPLevel(integer -> {})).getCoupons();
        }
    }


    /**
     * Event code 100 rebuilds the screen through initData, so youngMode and everything built from
     * it are re-read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYoungMode(EventModel model) {
        try {
            if (model != null && model.getEventCode() == 100) {
                initData();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Second link of the chain. The export bubble is wanted only for a logged-in user outside
     * youngMode whose "bubbleExportPDF" value is exactly "0". BubbleUtil is called either way, so
     * the next link runs.
     */
    private void showMyExportBubble() {
        try {
            boolean show = true;
            if (userID.equals("0")) {
                show = false;
            }
            if (youngMode) {
                show = false;
            }
            // A missing value does not equal "0", so the bubble also stays hidden when the setting
            // was never written.
            String value = sh.ReadItem("bubbleExportPDF");
            if (!TextUtils.equals(value, "0")) {
                show = false;
            }
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int src = R.layout.bubble_mylibrary_export;
            if (!activityBase.IsNightMode.equals("0")) {
                src = R.layout.bubble_mylibrary_export_1;
            }
            // Both closing callbacks go on to the OCR bubble. Appearing writes "1" so the bubble
            // does not come back.
            BubbleUtil.showBubbleRightBottom(null, activityBase, screenWidth, ivMore, src, 0, show, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterDisappear() {
                    showOCRExportBubble();
                }

                @Override
                public void dealNotNeedAppear() {
                    showOCRExportBubble();
                }

                @Override
                public void dealAfterAppear() {
                    sh.WriteItem("bubbleExportPDF", "1");
                    bubbleShowed = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last link of the chain, built the same way as the export bubble, with "bubbleExportOCR" as
     * its key. Its two closing callbacks end the chain by clearing inBubbleProcess, which releases
     * the waiting thread in startPopup.
     */
    private void showOCRExportBubble() {
        try {
            boolean show = true;
            if (userID.equals("0")) {
                show = false;
            }
            if (youngMode) {
                show = false;
            }
            String value = sh.ReadItem("bubbleExportOCR");
            if (!TextUtils.equals(value, "0")) {
                show = false;
            }
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int src = R.layout.bubble_mylibrary_export_ocr;
            if (!activityBase.IsNightMode.equals("0")) {
                src = R.layout.bubble_mylibrary_export_ocr_1;
            }
            BubbleUtil.showBubbleRightBottom(null, activityBase, screenWidth, ivMore, src, 0, show, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterDisappear() {
                    // Clearing the flag here ends the 10 ms polling loop in startPopup.
                    inBubbleProcess = false;
                }

                @Override
                public void dealNotNeedAppear() {
                    inBubbleProcess = false;
                }

                @Override
                public void dealAfterAppear() {
                    sh.WriteItem("bubbleExportOCR", "1");
                    bubbleShowed = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分类切换时回到文章页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChange(EventModel event) {
        // Event code 5 returns to page 0 through setCurrentItem directly, not through
        // switchFragment, so it is not blocked in edit mode.
        try {
            if (event == null) {
                return;
            }
            if (event.getEventCode() != 5) {
                return;
            }
            // If page 0 is already current, onPageSelected does not fire, so tabs and the saved
            // choice stay as they are.
            vpContent.setCurrentItem(0);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Returns the statistics code of the current page, or this fragment's own code when the pager
     * index is past the list.
     */
    public String getToNextStatCode() {
        if (vpContent.getCurrentItem() < fragments.size()) {
            return this.fragments.get(vpContent.getCurrentItem()).statCode;
        }
        return getStatCode();
    }

    /**
     * Event code 133 writes "2" under the per-user "libraryTabPopup_" key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkLibraryPopup(EventModel event) {
        if (event.getEventCode() == 133) {
            sh.WriteItem("libraryTabPopup_" + SettingHelper.getUserID(), "2");
        }
    }

    /**
     * Handles the control with this numeric id: it passes the tap to LibraryRedBagUtil and records
     * a click statistic.
     */
    @OnClick(2131299002)
    public void onHotTaskClicked() {
        new LibraryRedBagUtil(activityBase).onRedBagClicked();
        StatManager.INSTANCE.statClick("a1-p0-b14");
    }
}
