/*
 * Builds the profile tab: a collapsing header with the signed-in user's profile, verification
 * badges, follow, fan and visitor counts and a VIP card, above a two-page pager of essays and
 * trends, plus shortcut buttons and a bottom tab bar. onViewCreated registers with EventBus, sets
 * header paddings, then shows the cached UserInfoModel, builds the pager and refreshes from the
 * server on a pool thread, redrawing on the UI thread when the reply arrives. The app bar's
 * collapse distance, kept in verticalOffset, drives the title bar's alpha, its icon set and the
 * status-bar theme. The host activity's IsNightMode flag picks the colours and drawables. Bus
 * events re-render the profile or background image, and most taps log a stat click before opening
 * another screen.
 */
package com.obvetro.client.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.activity.fragment.MineEssayFragment;
import com.obvetro.client.activity.fragment.MineTrendsFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.ColorUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.MainBottomDialog;
import com.obvetro.client.widget.VipServiceDialog;
import com.obvetro.client.widget.api.AppBarLayoutOffsetChangeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的tab
 */
public class MineFragment extends BaseFragment {

    /**
     * Its top padding is set in initView to 59dp plus the status-bar height, so the profile block
     * starts below the title bar, which also grows by the status-bar height.
     */
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.cv_head)
    CardView cvHead;
    @BindView(R.id.fl_head)
    RelativeLayout flHead;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.v_indicate)
    View vIndicate;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.cl_title)
    ConstraintLayout clTitle;
    /**
     * Collapsing header. Its height minus rlHead's minimum height is the full collapse distance
     * that appBarOffsetChanged and updateStatusBar compare verticalOffset against.
     */
    @BindView(R.id.abl_head)
    AppBarLayout ablHead;
    @BindView(R.id.cl_content)
    CoordinatorLayout clContent;
    /**
     * Holds the two pages built in initViewPager. Its current item decides which tab label
     * updateTab highlights.
     */
    @BindView(R.id.vp_content)
    ViewPager2 vpContent;

    @BindView(R.id.layoutReturnTop)
    RelativeLayout layoutReturnTop;
    @BindView(R.id.imgReturnTop)
    ImageButton imgReturnTop;
    @BindView(R.id.txt_MyFollowNum)
    TextView txtMyFollowNum;
    @BindView(R.id.tv_return_top)
    TextView tvReturnTop;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rl_tab)
    RelativeLayout rlTab;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.iv_wallet)
    ImageView ivWallet;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_service)
    ImageView ivService;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_head_bg)
    ImageView ivHeadBg;
    /**
     * Distance in pixels the app bar has collapsed, stored as an absolute value by the offset
     * listener in initView. It is 0 when fully expanded and equals maxOffset when fully collapsed.
     */
    private int verticalOffset;
    @BindView(R.id.tv_follow_count)
    TextView tvFollowCount;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_visitor)
    TextView tvVisitor;
    @BindView(R.id.ll_verify_info_1)
    LinearLayout llVerifyInfo1;
    @BindView(R.id.ll_verify)
    LinearLayout llVerify;
    @BindView(R.id.iv_verify_icon)
    ImageView ivVerifyIcon;
    @BindView(R.id.tv_verify_info)
    TextView tvVerifyInfo;
    @BindView(R.id.ll_verify_info_2)
    LinearLayout llVerifyInfo2;
    @BindView(R.id.tv_verify_info2)
    TextView tvVerifyInfo2;
    @BindView(R.id.iv_verify)
    ImageView ivVerify;
    @BindView(R.id.iv_verify_info)
    ImageView ivVerifyInfo;
    @BindView(R.id.iv_verify_info2)
    ImageView ivVerifyInfo2;
    @BindView(R.id.tv_library)
    TextView tvLibrary;
    @BindView(R.id.tv_creative)
    TextView tvCreative;
    @BindView(R.id.tv_write)
    TextView tvWrite;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.v_divider)
    View vDivider;
    /**
     * moveIndicate uses this label's measured width as the width of every tab, so the indicator is
     * placed correctly only while both tab labels are the same width.
     */
    @BindView(R.id.tv_tab_essay)
    TextView tvTabEssay;
    @BindView(R.id.tv_tab_trends)
    TextView tvTabTrends;
    @BindView(R.id.tv_join_tip)
    TextView tvJoinTip;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.tv_reward)
    TextView tvReward;
    /**
     * Shown until the "mineRewardIconClicked" setting holds "1". onTvRewardClicked writes that
     * value and checkRewardIcon reads it.
     */
    @BindView(R.id.tv_reward_icon)
    TextView tvRewardIcon;
    @BindView(R.id.tv_tools)
    TextView tvTools;
    @BindView(R.id.tv_my_diary)
    TextView tvMyDiary;
    @BindView(R.id.tv_write_essay)
    TextView tvWriteEssay;
    /**
     * Per-user dot on the edit button. showUserInfo shows it while "mineEditClicked_" plus the
     * user id is empty, and onTvEditClicked fills that key.
     */
    @BindView(R.id.v_edit_red)
    View vEditRed;
    @BindView(R.id.v_red_setting)
    View vRedSetting;
    @BindView(R.id.tv_address_redNum)
    TextView tvAddressRedNum;
    @BindView(R.id.tv_circle_redNum)
    TextView tvCircleRedNum;
    @BindView(R.id.tv_setting_redNum)
    TextView tvSettingRedNum;
    @BindView(R.id.img_vip_expired)
    ImageView imgVipExpired;
    @BindView(R.id.btn_calendar)
    ImageButton btn_calendar;
    @BindView(R.id.textview_myart)
    TextView textview_myart;
    @BindView(R.id.btn_search)
    ImageButton btn_Search;
    @BindView(R.id.layout_rel_bottbar)
    RelativeLayout layoutRelBottbar;
    @BindView(R.id.textview_search)
    TextView textview_search;
    @BindView(R.id.btn_library)
    ImageButton btn_Library;
    @BindView(R.id.btn_pop)
    Button btnPop;
    @BindView(R.id.textview_otherart)
    TextView textview_otherart;
    @BindView(R.id.btn_main)
    ImageButton btn_Main;
    @BindView(R.id.textview_setting)
    TextView textview_setting;
    @BindView(R.id.btn_more)
    ImageButton btn_More;
    @BindView(R.id.relativelayout_officialRedNod)
    RelativeLayout relativelayoutOfficialRedNod;
    @BindView(R.id.layoutInnerSetting)
    RelativeLayout layoutInnerSetting;
    @BindView(R.id.textview_circle)
    TextView textview_circle;
    @BindView(R.id.btn_circle)
    ImageButton btn_circle;
    @BindView(R.id.textview_calendar)
    TextView textview_calendar;
    @BindView(R.id.tv_circle_smallRed)
    TextView tvCircleSmallRed;
    @BindView(R.id.layout_rel_bottbar_line)
    RelativeLayout layout_rel_bottbar_line;
    @BindView(R.id.relativelayout_tabbottom_search)
    RelativeLayout relativelayoutTabbottomSearch;
    @BindView(R.id.relativelayout_tabbottom_otherart)
    RelativeLayout relativelayoutTabbottomOtherart;
    @BindView(R.id.relativelayout_tabbottom_myart)
    RelativeLayout relativelayoutTabbottomMyart;
    @BindView(R.id.layoutTabBottomMylib)
    RelativeLayout layoutTabBottomMylib;
    @BindView(R.id.relativelayout_tabbottom_setting)
    RelativeLayout relativelayoutTabbottomSetting;
    @BindView(R.id.relativelayout_tabbottom_circle)
    RelativeLayout relativelayoutTabbottomCircle;
    @BindView(R.id.relativelayout_tabbottom_calendar)
    RelativeLayout relativelayout_tabbottom_calendar;
    @BindView(R.id.tv_setting_smallRed)
    TextView tvSettingSmallRed;
    @BindView(R.id.layout_line_button)
    LinearLayout layoutLineButton;
    @BindView(R.id.tv_vip_info)
    TextView tvVipInfo;

    @BindView(R.id.ll_vip_card)
    ConstraintLayout llVipCard;
    @BindView(R.id.icon_arrow)
    ImageView iconArrow;
    @BindView(R.id.join_vip)
    TextView joinVip;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.rl_error_frame)
    RelativeLayout rlErrorFrame;
    @BindView(R.id.rl_tab_inner)
    RelativeLayout rlTabInner;
    @BindView(R.id.rl_tab_bg)
    RelativeLayout rlTabBg;
    /**
     * Page index seen by the previous onPageSelected. countSwitch reads it before overwriting it,
     * so page stats can report which page the user came from.
     */
    private int lastPosition;

    /**
     * Recomputed at the start of every showUserInfo from the "youngMode_" plus user id setting:
     * any non-empty value turns it on. While it is set, the VIP icons and the service button are
     * hidden and every VIP click handler returns early.
     */
    private boolean youngMode;
    /**
     * Exactly two pages, essays at index 0 and trends at index 1. The adapter, the tab clicks,
     * updateTab, countSwitch and moveIndicate all index into this list.
     */
    private List<BaseFragment> fragments;
    /**
     * Created in initData before the first showUserInfo call. That method needs it to read the
     * cached model, and the server refresh uses it to store the new one.
     */
    private UserInfoController userInfoController;
    /**
     * The profile currently on screen. It is null until showUserInfo finds a cached model, and
     * onBackgroundImageChange ignores events while it is null.
     */
    private UserInfoModel userInfoModel;
    /**
     * Placeholder and fallback for the header background. showUserInfo switches it between the
     * organisation and normal drawables, and onBackgroundImageChange reuses whichever was chosen
     * last.
     */
    private int defaultBackgroundId = R.drawable.mylib_background;

    /**
     * Promotional body text for app shares. The QQ intent and ShareAppRunnable append the share
     * URL from CommClass.getShareUrl directly after it.
     */
    private final String shareText = "360doc个人图书馆\n手机文章保存神器 + 知识阅读宝典\n手机上看到好文章，想保存怎么办？\n360doc来帮你！\n一键复制，方便快捷；\n全文保存，永不丢失；\n分类管理，多了也不乱；\n多终端同步，电脑、平板、手机都能看。\n千万馆友分享，随心阅读 \n下载试试吧：";
    /**
     * Read from the fragment arguments in onViewCreated, so the fragment must be created with a
     * Bundle that has this key.
     */
    private String parentCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * getArguments() must be non-null, or this throws before anything else runs. Registering with
     * EventBus before initView and initData lets profile-change events posted from then on reach
     * this fragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentCode = getArguments().getString("parentCode");
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Unregisters only if still registered, because EventBus throws when asked to unregister a
     * subscriber it does not know.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Order matters: the controller must exist before showUserInfo reads the cache. The cached
     * profile is drawn at once, then the pager is built, and only then does the server refresh
     * start; it redraws the profile again when its reply arrives.
     */
    void initData() {
        userInfoController = new UserInfoController();
        showUserInfo();
        initViewPager();
        getUserInfoFromServer();
        checkRewardIcon();
    }

    /**
     * Any exception from the settings read is printed and the icon keeps its current visibility.
     */
    private void checkRewardIcon() {
        try {
            if(TextUtils.equals(SettingHelper.getInstance().ReadItem("mineRewardIconClicked"), "1")) {
                tvRewardIcon.setVisibility(View.GONE);
            } else {
                tvRewardIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently with no connection, leaving the cached profile on screen. The request,
     * parsing and cache update all run on the application thread pool; only the redraw returns to
     * the UI thread through activityBase.
     */
    private void getUserInfoFromServer() {
        if(!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                // CommClass.urlparam supplies the shared query parameters; the rest of the query
                // selects this user's info in the form this client parses.
                String url="/Ajax/User.ashx?" + CommClass.urlparam+"&userType=my&op=ginf&reqType=java";
                String jsonData = RequestServerUtil.GetDataString(url,true);
                // An empty body or the literal "-2000" reply is treated as no data, so nothing is
                // cached or redrawn.
                if(!TextUtils.isEmpty(jsonData) && !jsonData.equals("-2000")) {
                    JSONObject object = new JSONObject(jsonData);
                    // The profile is the first element of the "NAItem" array. A missing array or
                    // element throws, which the catch below prints, and the cache stays unchanged.
                    UserInfoModel userInfoModel = UserInfoController.getUserInfoModel((JSONObject) object.getJSONArray("NAItem").get(0));
                    userInfoController.updateUserInfoModel(userInfoModel, true);
                    // The new profile's class log id and the response's "syslogid" are passed on
                    // to ClassSynchronizeUtil along with two false flags.
                    ClassSynchronizeUtil.synClass(userInfoModel.getMyClassLogID(),object.getInt("syslogid"),false,false);
                    // Views may only be touched on the main thread, so the redraw is posted back
                    // to it after the cache update above.
                    activityBase.runOnUiThread(() -> showUserInfo());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The adapter returns the same two instances created here. They are built once per call, with
     * stat codes a50-p1 and a50-p2, which countSwitch later reads through getStatCode.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        BaseFragment mineEssayFragment = new MineEssayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("statCode", "a50-p1");
        mineEssayFragment.setArguments(bundle);
        fragments.add(mineEssayFragment);
        BaseFragment mineTrendsFragment = new MineTrendsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("statCode", "a50-p2");
        // Only the trends page gets the extra "init" flag; the essay page's bundle carries just
        // its stat code.
        bundle1.putBoolean("init", true);
        mineTrendsFragment.setArguments(bundle1);
        fragments.add(mineTrendsFragment);
        // With a limit of 2 and only two pages, both pages stay created and attached while this
        // tab is shown.
        vpContent.setOffscreenPageLimit(2);
        vpContent.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        // Scrolling moves the underline continuously. Selecting a page restyles the tab labels and
        // logs a page switch.
        vpContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                moveIndicate(position, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateTab();
                countSwitch(position);
            }
        });
    }

    /**
     * Logs a page view for the newly selected page. If the previous page is the same, as on the
     * first callback at index 0 (lastPosition starts at 0), the referrer is the host activity's
     * parent code. Otherwise it is the previous page's stat code, for example a50-p1 when moving
     * from 0 to 1.
     */
    private void countSwitch(int position) {
        // The old index is copied before lastPosition is overwritten below, because the posted
        // lambda runs later and would otherwise see the new value.
        int finalLastPosition = lastPosition;
        vpContent.post(()->{
            if(finalLastPosition == position) {
                StatManager.INSTANCE.statPage(fragments.get(position).getStatCode(), activityBase.getParentCode());
            } else {
                StatManager.INSTANCE.statPage(fragments.get(position).getStatCode(), fragments.get(finalLastPosition).getStatCode());
            }
        });
        lastPosition = position;
    }

    /**
     * Places the underline by setting its left margin. Worked case: screen 1080px, tab width 200,
     * margin 80, two pages give totalLeft (1080-400-80)/2 = 300. Halfway from page 0
     * (positionOffsetPixels 540) gives itemOffset 540*280/1080 = 140, so transX is 440. Resting on
     * page 1 gives 300+280 = 580. The trends label's left margin is taken as the gap between tabs.
     */
    private void moveIndicate(int position, int positionOffsetPixels) {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int itemWidth = tvTabEssay.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvTabTrends.getLayoutParams();//取控件textView当前的布局参数
            int magin = layoutParams1.leftMargin;
            // Left edge of the centred block of tabs: screen width minus all tab widths and the
            // gaps between them, halved.
            int totalLeft = (screenWidth - fragments.size() * (itemWidth) - (fragments.size() - 1) * magin) / 2;
            int itemLeft = position * (itemWidth + magin);
            // Scales the pager's pixel scroll, which runs 0 to screenWidth for one page, into the
            // 0 to (tab width plus gap) travel between two tab positions. Integer division
            // truncates.
            int itemOffset = (positionOffsetPixels * (magin + itemWidth) / screenWidth);
            int transX = totalLeft + itemLeft + itemOffset;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vIndicate.getLayoutParams();
            layoutParams.leftMargin = transX;
            vIndicate.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole profile block from the cached model for the current userID. It is called
     * at start-up, after the server refresh, and on several bus events. If nothing is cached it
     * returns after only refreshing youngMode, so the views keep what they last showed.
     */
    private void showUserInfo() {
        youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));

        // Reads through the controller's cache, not the network; getUserInfoFromServer is what
        // refreshes that cache.
        userInfoModel = userInfoController.getDataByUserID(userID);
        if (userInfoModel == null) {
            return;
        }
        // Runs before checkVipCard and the other steps, with youngMode already recomputed above,
        // because both VIP checks depend on it.
        checkVipService();
        if (TextUtils.isEmpty(sh.ReadItem("mineEditClicked_" + userID))) {
            vEditRed.setVisibility(View.VISIBLE);
        } else {
            vEditRed.setVisibility(View.GONE);
        }
        checkVipCard();
        // Sex code 0 clears the icon; 1 is male; every other value falls through to the female
        // label and icon.
        if (userInfoModel.getSex() == 0) {
            tvSex.setText("性别未设置");
            tvSex.setCompoundDrawables(null, null, null, null);
        } else if (userInfoModel.getSex() == 1) {
            tvSex.setText("男");
            tvSex.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_sex_man, null), null, null, null);
        } else {
            tvSex.setText("女");
            tvSex.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_sex_woman, null), null, null, null);
        }
        // Any negative age shows the not-set text, and 0 or above is shown with the years suffix.
        if (userInfoModel.getAge() < 0) {
            tvAge.setText("生日未设置");
        } else {
            tvAge.setText(userInfoModel.getAge() + "岁");
        }
        tvFollowCount.setText(StringUtil.formatNumRounded(Integer.toString(userInfoModel.getFollowNum())));
        tvFans.setText(StringUtil.formatNumRounded(Integer.toString(userInfoModel.getFanNum())));
        tvVisitor.setText(StringUtil.formatNumRounded(Integer.toString(userInfoModel.getVisitNum())));
        String name = userInfoModel.getNickName();
        //昵称超过14个字符做截取
        if (StringUtil.getStringSize(name) > 14) {
            name = StringUtil.cutStr1(name, 7);
        }
        // Organisation verification takes priority over interest and profession verification: only
        // its info text is shown, the second info row is hidden and the badge icon is selected.
        if (userInfoModel.getOrganizationVerifyStatus() == 1) {
            ivVerify.setVisibility(View.VISIBLE);
            ivVerify.setImageResource(R.drawable.ic_head_verify_organization);
            llVerifyInfo2.setVisibility(View.GONE);
            tvVerifyInfo.setText(userInfoModel.getOrganizationVerifyInfo());
            ivVerifyIcon.setSelected(true);
            tvVerifyInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (userInfoModel.getIsInterestVerify() == 1 || userInfoModel.getIsProfessionVerify() == 1) {
            ivVerify.setVisibility(View.VISIBLE);
            ivVerify.setImageResource(R.drawable.ic_head_verify);
            if (!TextUtils.isEmpty(userInfoModel.getProfessionVerifyInfo())) {
                llVerifyInfo1.setVisibility(View.VISIBLE);
                tvVerifyInfo.setText(userInfoModel.getProfessionVerifyInfo());
                if (!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())) {
                    llVerifyInfo2.setVisibility(View.VISIBLE);
                    tvVerifyInfo2.setText(userInfoModel.getInterestVerifyInfo());
                } else {
                    llVerifyInfo2.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(userInfoModel.getInterestVerifyInfo())) {
                llVerifyInfo1.setVisibility(View.VISIBLE);
                llVerifyInfo2.setVisibility(View.GONE);
                tvVerifyInfo.setText(userInfoModel.getInterestVerifyInfo());
            }
            tvVerifyInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            ivVerify.setVisibility(View.GONE);
            llVerifyInfo2.setVisibility(View.GONE);
            tvVerifyInfo.setText("未添加认证信息");
            tvVerifyInfo.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_add, null), null, null, null);
        }
        // Re-set on every redraw. Each tap opens the verify centre and logs a50-p0-b6, whichever
        // verification state was shown.
        llVerify.setOnClickListener(v -> {
            startActivity(VerifyCenterActivity.class);
            StatManager.INSTANCE.statClick("a50-p0-b6");
        });
        tvName.setText(name);
        ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), ivHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(), 70)));

        if (!TextUtils.isEmpty(userInfoModel.getDescription())) {
            tvDesc.setText(userInfoModel.getDescription());
        } else {
            tvDesc.setText("点击编辑个性签名，更好的介绍和展示自己。");
        }
        if (!TextUtils.isEmpty(userInfoModel.getIpBelongArea())) {
            tvIp.setText("IP 属地：" + userInfoModel.getIpBelongArea());
        } else {
            tvIp.setText("IP 属地：未知");
        }
        // The default background follows organisation status, so a failed or absent custom image
        // falls back to the matching drawable.
        if (userInfoModel.getOrganizationVerifyStatus() == 1) {
            defaultBackgroundId = R.drawable.mylib_background_org;
        } else {
            defaultBackgroundId = R.drawable.mylib_background;
        }
        // A remote background is loaded only when its URL passes this scheme and host check. Any
        // other value, including empty, shows the default drawable directly.
        if (!TextUtils.isEmpty(userInfoModel.getBackground())
                && (userInfoModel.getBackground().contains("http://userimage") || userInfoModel.getBackground().contains("https://userimage"))
                && userInfoModel.getBackground().contains(".360doc.")) {
            ImageLoader.getInstance().displayImage(userInfoModel.getBackground(), ivHeadBg, ImageUtil.getDisplayImageOptions(defaultBackgroundId));
        } else {
            ivHeadBg.setImageResource(defaultBackgroundId);
        }
        // Posted to the root layout so the title colour and icons are recomputed after the new
        // text has been laid out and the app bar height is final.
        activityBase.getRootLayout().post(() -> appBarOffsetChanged());
    }

    /**
     * EventBus matches subscribers by erased parameter class, so every EventModel post reaches
     * this method too. Only code 26 with a loaded profile is acted on: the event data becomes the
     * new background URL and is loaded without the host check that showUserInfo applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundImageChange(EventModel<String> event) {
        try {
            if (event != null && event.getEventCode() == 26 && userInfoModel != null) {
                userInfoModel.setBackground(event.getData());
                ImageLoader.getInstance().displayImage(userInfoModel.getBackground(), ivHeadBg, ImageUtil.getDisplayImageOptions(defaultBackgroundId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the VIP card for three states: a VIP level with expiry flag 1, a VIP level with
     * expiry flag 0, or level 0 (no VIP). Each state sets the level icon, expired icon, info line,
     * promo tip and the card's click handler. Promo tips are throttled per user: tapping a card
     * that shows a tip stores the next local midnight seven days ahead, and the tip stays hidden
     * until the current time reaches it.
     */
    private void checkVipCard() {
        int mylevel = userInfoModel.getVipLevel();
        int vipIsExpired = userInfoModel.getVipIsExpired();
        iconArrow.setVisibility(View.GONE);
        joinVip.setVisibility(View.VISIBLE);
        // Any non-zero level enters this branch; the expiry flag below then splits it. With level
        // set and a flag other than 0 or 1, only the icon is set and the previous texts and
        // handlers stay.
        if (mylevel != 0) {//vip或已过期
            // An expired member in young mode gets no level icon. In every other case the icon
            // comes from VipLevelIconEnum for this level and expiry flag.
            if (vipIsExpired == 1 && youngMode) {//已过期,青少年模式
                imgVip.setVisibility(View.GONE);
            } else {
                imgVip.setVisibility(View.VISIBLE);
                imgVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(mylevel, vipIsExpired, "0"));
            }
            if (vipIsExpired == 1) {// vip过期
                if (youngMode) {
                    imgVipExpired.setVisibility(View.GONE);
                } else {
                    imgVipExpired.setVisibility(View.VISIBLE);
                }
                joinVip.setText("立即开通");
                imgVipExpired.setImageResource(VipLevelIconEnum.getExpiredDrawableId("0"));
                imgVipExpired.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (youngMode) return;
                        Intent intent = new Intent(getActivity(), VipLevelActivity.class);
                        intent.putExtra("from", 108);
                        intent.putExtra("channelInfoModel", new ChannelInfoModel("a4-1"));
                        startActivity(intent);
                    }
                });
                String tipText = sh.ReadItem("vipCardTipText");
                if(!TextUtils.isEmpty(tipText)) {
                    tvVipInfo.setText(tipText);
                    tvVipInfo.setVisibility(View.VISIBLE);
                } else {
                    tvVipInfo.setVisibility(View.GONE);
                }
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. When the current time is more than
                // that past getVipExpireTime, the renewal tip and key are used; otherwise the
                // expired user is treated like a non-member, sharing the "UnVip" key and the buy
                // tip.
                if (System.currentTimeMillis() - userInfoModel.getVipExpireTime() > 7 * 24 * 60 * 60 * 1000L) {//到期已超过1周
                    String showIconTimeSettingKey = "mineVipCardShowIconTimeExpiredVip_" + SettingHelper.getUserID();
                    String showIconTime = sh.ReadItem(showIconTimeSettingKey, "0");
                    String tipJoin = sh.ReadItem("vipXufeiTipText");
                    // The stored time defaults to "0", so a tip shows the first time it exists.
                    // After a tap it stays hidden until the stored midnight. A stored value that
                    // is not a number makes parseLong throw out of checkVipCard.
                    if (!TextUtils.isEmpty(tipJoin) && System.currentTimeMillis() >= Long.parseLong(showIconTime)) {//有活动提示，且到显示提示时间
                        tvJoinTip.setText("   " + tipJoin + "   ");
                        tvJoinTip.setVisibility(View.VISIBLE);
                        llVipCard.setOnClickListener(v -> {
                            if(youngMode) return;
                            // Computes the next showing time: now plus seven days with hour,
                            // minute, second and millisecond zeroed. A tap in mid-afternoon
                            // therefore stores local midnight at the start of the day one week
                            // later.
                            Calendar instance = Calendar.getInstance();
                            instance.add(Calendar.DAY_OF_YEAR, 7);
                            //抹零
                            instance.set(Calendar.HOUR_OF_DAY, 0);
                            instance.set(Calendar.MINUTE, 0);
                            instance.set(Calendar.SECOND, 0);
                            instance.set(Calendar.MILLISECOND, 0);
                            sh.WriteItem(showIconTimeSettingKey,String.valueOf(instance.getTimeInMillis()));
                            StatManager.INSTANCE.statClick("a50-p0-b13");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a4-2"));
                            tvJoinTip.setVisibility(View.GONE);
                        });
                    } else {
                        tvJoinTip.setVisibility(View.GONE);
                        llVipCard.setOnClickListener(v -> {
                            if(youngMode) return;
                            StatManager.INSTANCE.statClick("a50-p0-b13");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a4-2"));
                        });
                    }
                } else {//到期未超过1周
                    // The same key as the non-member branch, so dismissing the buy tip in either
                    // state hides it in both.
                    String showIconTimeSettingKey = "mineVipCardShowIconTimeUnVip_" + SettingHelper.getUserID();
                    String showIconTime = sh.ReadItem(showIconTimeSettingKey, "0");
                    String tipBuy = sh.ReadItem("vipBuyTipText");
                    if (!TextUtils.isEmpty(tipBuy) && System.currentTimeMillis() >= Long.parseLong(showIconTime)) {//有活动提示，且到显示提示时间
                        tvJoinTip.setText("   " + tipBuy + "   ");
                        tvJoinTip.setVisibility(View.VISIBLE);
                        llVipCard.setOnClickListener(v -> {
                            if(youngMode) return;
                            Calendar instance = Calendar.getInstance();
                            instance.add(Calendar.DAY_OF_YEAR, 7);
                            //抹零
                            instance.set(Calendar.HOUR_OF_DAY, 0);
                            instance.set(Calendar.MINUTE, 0);
                            instance.set(Calendar.SECOND, 0);
                            instance.set(Calendar.MILLISECOND, 0);
                            sh.WriteItem(showIconTimeSettingKey,String.valueOf(instance.getTimeInMillis()));
                            StatManager.INSTANCE.statClick("a50-p0-b13");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a4-2"));
                            tvJoinTip.setVisibility(View.GONE);
                        });
                    } else {
                        tvJoinTip.setVisibility(View.GONE);
                        llVipCard.setOnClickListener(v -> {
                            if(youngMode) return;
                            StatManager.INSTANCE.statClick("a50-p0-b13");
                            VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a4-2"));
                        });
                    }
                }
            } else if (vipIsExpired == 0) {//vip未过期
                // Active member: the expired badge is hidden, the info line is always shown, and
                // its text is chosen below after the tip handling.
                joinVip.setText("点击查看");
                imgVipExpired.setVisibility(View.GONE);
                tvVipInfo.setVisibility(View.VISIBLE);
                String showIconTimeSettingKey = "mineVipCardShowIconTimeVip_" + SettingHelper.getUserID();
                String showIconTime = sh.ReadItem(showIconTimeSettingKey, "0");
                String tipXuFei = sh.ReadItem("vipTipText");
                //存在活动提示且显示时间已到
                if (!TextUtils.isEmpty(tipXuFei) && System.currentTimeMillis() >= Long.parseLong(showIconTime)) {
                    tvJoinTip.setText("   " + tipXuFei + "   ");
                    tvJoinTip.setVisibility(View.VISIBLE);
                    llVipCard.setOnClickListener(v -> {
                        if(youngMode) return;
                        Calendar instance = Calendar.getInstance();
                        instance.add(Calendar.DAY_OF_YEAR, 7);
                        //抹零
                        instance.set(Calendar.HOUR_OF_DAY, 0);
                        instance.set(Calendar.MINUTE, 0);
                        instance.set(Calendar.SECOND, 0);
                        instance.set(Calendar.MILLISECOND, 0);
                        sh.WriteItem(showIconTimeSettingKey,String.valueOf(instance.getTimeInMillis()));
                        StatManager.INSTANCE.statClick("a50-p0-b13");
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                        tvJoinTip.setVisibility(View.GONE);
                    });
                } else {
                    tvJoinTip.setVisibility(View.GONE);
                    llVipCard.setOnClickListener(v -> {
                        if(youngMode) return;
                        StatManager.INSTANCE.statClick("a50-p0-b13");
                        VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a1-1"));
                    });
                }
                // Monthly auto-renewal wins over the renewal tip. Without either, a plain expiry
                // line is shown, each with the expiry date formatted by CommClass.sdf_ymd_1.
                if (userInfoModel.getVipContinuousBuyMonthly() == 1) {
                    tvVipInfo.setText("已开通连续包月，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                } else if (!TextUtils.isEmpty(tipXuFei)) {
                    tvVipInfo.setText(CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期，现在续期再" + tipXuFei);
                } else {
                    tvVipInfo.setText("已开通会员，" + CommClass.sdf_ymd_1.format(userInfoModel.getVipExpireTime()) + " 到期");
                }
            }

        } else {//非vip
            // No VIP level: the no-level icon is shown unless young mode is on, and the tip text
            // and throttle key are the same ones the recently expired branch uses.
            joinVip.setText("立即开通");
            imgVipExpired.setVisibility(View.GONE);
            if (youngMode) {
                imgVip.setVisibility(View.GONE);
            } else {
                imgVip.setVisibility(View.VISIBLE);
                imgVip.setImageDrawable(getResources().getDrawable(VipLevelIconEnum.getNoLevelDrawableId("0")));
            }
            String tipText = sh.ReadItem("vipCardTipText");
            if(!TextUtils.isEmpty(tipText)) {
                tvVipInfo.setText(tipText);
                tvVipInfo.setVisibility(View.VISIBLE);
            } else {
                tvVipInfo.setVisibility(View.GONE);
            }
            String showIconTimeSettingKey = "mineVipCardShowIconTimeUnVip_" + SettingHelper.getUserID();
            String showIconTime = sh.ReadItem(showIconTimeSettingKey, "0");
            String tipBuy = sh.ReadItem("vipBuyTipText");
            //存在活动提示且显示时间已到
            if (!TextUtils.isEmpty(tipBuy) && System.currentTimeMillis() >= Long.parseLong(showIconTime)) {
                tvJoinTip.setText("   " + tipBuy + "   ");
                tvJoinTip.setVisibility(View.VISIBLE);
                llVipCard.setOnClickListener(v -> {
                    if(youngMode) return;
                    Calendar instance = Calendar.getInstance();
                    instance.add(Calendar.DAY_OF_YEAR, 7);
                    //抹零
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.SECOND, 0);
                    instance.set(Calendar.MILLISECOND, 0);
                    sh.WriteItem(showIconTimeSettingKey,String.valueOf(instance.getTimeInMillis()));
                    StatManager.INSTANCE.statClick("a50-p0-b13");
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a4-2"));
                    tvJoinTip.setVisibility(View.GONE);
                });
            } else {
                tvJoinTip.setVisibility(View.GONE);
                llVipCard.setOnClickListener(v -> {
                    if(youngMode) return;
                    StatManager.INSTANCE.statClick("a50-p0-b13");
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 109, new ChannelInfoModel("a4-2"));
                });
            }
        }
        // Logged-out users (empty or "0" id) and level 0 or below go to the details page. Members
        // with a level go to the level page. mylevel is captured when the handler is set, so a
        // later level change needs a new checkVipCard call.
        imgVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (youngMode) return;
                StatManager.INSTANCE.statClick("a50-p0-b5");
                if (TextUtils.isEmpty(userID) || userID.equals("0") || mylevel <= 0) {
                    //跳转到vip页面
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 108, new ChannelInfoModel("a4-1"));
                } else {
                    Intent intent = new Intent(getActivity(), VipLevelActivity.class);
                    intent.putExtra("from", 108);
                    intent.putExtra("channelInfoModel", new ChannelInfoModel("a4-1"));
                    startActivity(intent);
                }
            }
        });
        // In young mode the card stays only for current VIPs, as CommClass.isVip decides for this
        // model, with the join text and arrow hidden. Outside young mode it is always shown.
        if(youngMode) {
            if(CommClass.isVip(userInfoModel)) {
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
     * Re-runs the bottom bar's library popup check each time the fragment resumes, not only on
     * first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyBottomBarUtil.getInstance().checkLibraryPopup(activityBase);
    }

    /**
     * All header sizing adds the status-bar height because the header draws behind the status bar.
     * Any exception here is printed and the rest of the setup is skipped, including the night-mode
     * styling.
     */
    private void initView() {
        try {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            rlTitle.setMinimumHeight(DensityUtil.dip2px(getContext(), 49) + statusBarHeight);
            llUserInfo.setPadding(0, DensityUtil.dip2px(getActivity(), 59) + statusBarHeight, 0, 0);
            rlHead.setMinimumHeight(DensityUtil.dip2px(getActivity(), 94) + statusBarHeight);
            // AppBarLayout reports offsets of 0 or below as it collapses, so the absolute value is
            // stored before the title bar is recoloured.
            ablHead.addOnOffsetChangedListener(new AppBarLayoutOffsetChangeListener() {
                @Override
                public void onOffsetChanged(int verticalOffset) {
                    try {
                        MineFragment.this.verticalOffset = Math.abs(verticalOffset);
                        appBarOffsetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Also recomputes on layout changes, since a height change alters maxOffset even when
            // the offset itself stays the same.
            ablHead.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                  appBarOffsetChanged();
                }
            });
            // Writes "2" to these two icon keys every time the view is set up, before the bottom
            // bar is initialised with tab index 4.
            SettingHelper.getInstance().WriteItem("mineTabVipDiscountIcon", "2");
            SettingHelper.getInstance().WriteItem("mineTabVipGiveIcon", "2");
            MyBottomBarUtil.getInstance().init(layoutRelBottbar, 4, activityBase);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service button is shown only to VIPs outside young mode, using CommClass.isVip() without
     * arguments rather than the loaded model.
     */
    private void checkVipService() {
        if (CommClass.isVip() && !youngMode) {
            ivService.setVisibility(View.VISIBLE);
        } else {
            ivService.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the title bar in as the header collapses and swaps its icons to the solid set only
     * when fully collapsed. If ablHead has not been laid out, maxOffset can be 0 and the integer
     * division throws; the catch absorbs it and the title bar keeps its previous look.
     */
    private void appBarOffsetChanged() {
        try {
            // Full collapse distance: the app bar height minus the minimum height set on rlHead in
            // initView.
            int maxOffset = ablHead.getHeight() - rlHead.getMinimumHeight();
            int bgColor = getResources().getColor(R.color.color_head_bg);
            int[] rgb = ColorUtil.getARGB(activityBase.IsNightMode.equals("1") ? getResources().getColor(R.color.color_head_bg_1) : bgColor);
            // Alpha grows linearly with collapse, in integer math: with maxOffset 400 and offset
            // 100, 255*100/400 = 63; at 400 it reaches 255, fully opaque.
            int a = 255 * verticalOffset / maxOffset;
            int color = Color.argb(a, rgb[1], rgb[2], rgb[3]);
            rlTitle.setBackgroundColor(color);
            // Exact equality is needed for the solid icons. Any partial collapse, including a
            // pixel short, keeps the float icons.
            if (verticalOffset == maxOffset) {
                if (activityBase.IsNightMode.equals("0")) {
                    ivWallet.setImageResource(R.drawable.ic_mine_wallet);
                    ivSetting.setImageResource(R.drawable.ic_mine_setting);
                    ivService.setImageResource(R.drawable.ic_mine_service);
                    ivScan.setImageResource(R.drawable.ic_mine_scan);
                } else {
                    ivWallet.setImageResource(R.drawable.ic_mine_wallet_1);
                    ivSetting.setImageResource(R.drawable.ic_mine_setting_1);
                    ivService.setImageResource(R.drawable.ic_mine_service_1);
                    ivScan.setImageResource(R.drawable.ic_mine_scan_1);
                }
            } else {
                ivWallet.setImageResource(R.drawable.ic_mine_wallet_float);
                ivSetting.setImageResource(R.drawable.ic_mine_setting_float);
                ivService.setImageResource(R.drawable.ic_mine_service_float);
                ivScan.setImageResource(R.drawable.ic_mine_scan_float);
            }
            updateStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the fragment is resumed and attached to its host activity, so a hidden
     * tab never changes the status bar. Collapsed and day gives dark status-bar content; the
     * expanded state and night mode invert it.
     */
    public void updateStatusBar() {
        if (!resume) return;
        if (activityBase == null) return;
        int maxOffset = ablHead.getHeight() - rlHead.getMinimumHeight();
        if (verticalOffset == maxOffset) {
            if (activityBase.IsNightMode.equals("0")) {
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
            } else {
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
            }
        } else {
            if (activityBase.IsNightMode.equals("0")) {
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
            } else {
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
            }
        }
    }

    /**
     * Restyles the tab bar, the title bar and the shortcut row for the host's night-mode flag ("0"
     * means day), then passes the call on to each child page.
     */
    @Override
    public void setResourceByIsNightMode() {
        try {
            // Returns before touching any view until the view exists, since this may be called
            // before the view is created.
            if (!isViewCreated()) return;
            super.setResourceByIsNightMode();
            MyBottomBarUtil.getInstance().setTabBottomStyle(4);
            updateTab();
            appBarOffsetChanged();
            if (activityBase.IsNightMode.equals("0")) {
                flContainer.setBackgroundResource(R.color.color_container_bg);
                rlTab.setBackgroundResource(R.drawable.shape_head_bg);
                vDivider.setBackgroundResource(R.color.color_container_bg_fa);

                tvCreative.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_creative, null), null, null);
                tvLibrary.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_library, null), null, null);
                tvReward.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_reward, null), null, null);
                tvTools.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_tools, null), null, null);
                tvMyDiary.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_diary, null), null, null);
                tvWrite.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_write, null), null, null);

                tvCreative.setTextColor(Color.BLACK);
                tvLibrary.setTextColor(Color.BLACK);
                tvReward.setTextColor(Color.BLACK);
                tvTools.setTextColor(Color.BLACK);
                tvMyDiary.setTextColor(Color.BLACK);
                tvWrite.setTextColor(Color.BLACK);
            } else {
                flContainer.setBackgroundResource(R.color.color_container_bg_1);
                rlTab.setBackgroundResource(R.drawable.shape_head_bg_1);
                vDivider.setBackgroundResource(R.color.color_container_bg_gray_1);

                tvCreative.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_creative_1, null), null, null);
                tvLibrary.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_library_1, null), null, null);
                tvReward.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_reward_1, null), null, null);
                tvTools.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_tools_1, null), null, null);
                tvMyDiary.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_diary_1, null), null, null);
                tvWrite.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mine_write_1, null), null, null);

                tvCreative.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvLibrary.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvReward.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTools.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvMyDiary.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvWrite.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // Skipped until initViewPager has filled the list.
            if (!CommClass.isEmptyList(fragments)) {
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).setResourceByIsNightMode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected and unselected label colours depend on night mode. Only pages 0 and 1 are handled,
     * and the essay editor shortcut is visible only on page 0.
     */
    private void updateTab() {
        try {
            int selected
                    ;
            int unselected
                    ;
            if (activityBase.IsNightMode.equals("0")) {
                unselected = 0xff8C8C8C;
                selected = 0xff262626;
            } else {
                unselected = 0xff6f747b;
                selected = 0xffa6abb3;
            }
            int currentItem = vpContent.getCurrentItem();
            switch (currentItem) {
                case 0:
                    tvTabEssay.setSelected(true);
                    tvTabTrends.setSelected(false);
                    tvTabEssay.setTextColor(selected);
                    tvTabTrends.setTextColor(unselected);
                    tvTabEssay.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvTabTrends.getPaint().setTypeface(Typeface.DEFAULT);
                    tvWriteEssay.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvTabEssay.setSelected(false);
                    tvTabTrends.setSelected(true);
                    tvTabEssay.setTextColor(unselected);
                    tvTabTrends.setTextColor(selected);
                    tvTabEssay.getPaint().setTypeface(Typeface.DEFAULT);
                    tvTabTrends.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvWriteEssay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创作
     */
    @OnClick(R.id.tv_creative)
    public void onTvCreativeClicked() {
        // Re-reads the user id from settings so a login or logout since the view was built is
        // honoured. Id "0" routes to login with a page tag.
        StatManager.INSTANCE.statClick("a50-p0-b14");
        userID = sh.ReadItem("userid");
        if (userID.equals("0")) {
            Intent iLogin = new Intent();
            iLogin.putExtra("page", "mine_original");
            iLogin.setClass(getActivity(), LoginBack.class);
            startActivity(iLogin);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CreativeCenterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 图书馆
     */
    @OnClick(R.id.tv_library)
    public void onTvLibraryClicked() {
        // Leaves this tab by starting the library screen with no transition animation and
        // finishing the host activity.
        StatManager.INSTANCE.statClick("a50-p0-b15");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyLibraryActivity.class);
        startActivity(intent);
        activityBase.overridePendingTransition(-1, -1);
        activityBase.finish();
    }

    /**
     * 写文章
     */
    @OnClick(R.id.tv_write)
    public void onTvWriteClicked() {
        new MainBottomDialog(activityBase,statCode).show();
    }

    /**
     * 打赏
     */
    @OnClick(R.id.tv_reward)
    public void onTvRewardClicked() {

        // Returns before logging or clearing the dot when offline. Otherwise it stores the clicked
        // flag and hides the dot one second later.
        if(!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        //消除打赏红点
        StatManager.INSTANCE.statClick("a50-p0-b16");
        SettingHelper.getInstance().WriteItem("mineRewardIconClicked", "1");
        tvRewardIcon.postDelayed(()-> tvRewardIcon.setVisibility(View.GONE), 1000);
        if (SettingHelper.getUserID().equals("0")) {
            startActivity(LoginBack.class);
        } else {
            startActivity(SignInActivity.class);
        }
    }

    /**
     * 工具
     */
    @OnClick(R.id.tv_tools)
    public void onTvToolsClicked() {
        StatManager.INSTANCE.statClick("a50-p0-b17");
        Intent intent = new Intent();
        intent.setClass(getActivity(), ToolsActivity.class);
        startActivity(intent);

    }

    /**
     * 我的日记
     */
    @OnClick(R.id.tv_my_diary)
    public void onTvMyDiaryClicked() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyDiaryActivity.class);
        startActivity(intent);

    }

    /**
     * 编辑资料
     */
    @OnClick({R.id.tv_edit, R.id.tv_desc})
    public void onTvEditClicked(View view) {
        // Only the edit button clears its red dot. Both views then go through the same user status
        // check before the profile editor opens.
        switch (view.getId()) {
            case R.id.tv_edit:
                StatManager.INSTANCE.statClick("a50-p0-b11");
                sh.WriteItem("mineEditClicked_" + userID, "1");
                vEditRed.setVisibility(View.GONE);
                break;
            case R.id.tv_desc:
                StatManager.INSTANCE.statClick("a50-p0-b10");
                break;
        }
        // The editor opens only through this callback, so it is skipped whenever
        // CheckUserStatusUtil does not invoke it.
        CheckUserStatusUtil.INSTANCE.check(activityBase, 2,false, () -> {
            startActivity(new Intent(activityBase, UserData.class));
        });

    }

    /**
     * 钱包
     */
    @OnClick(R.id.iv_wallet)
    public void onIvWalletClicked() {
        // Same login gate as the creative button: id "0" goes to login tagged with the wallet
        // page.
        StatManager.INSTANCE.statClick("a50-p0-b1");
        userID = sh.ReadItem("userid");
        if (userID.equals("0")) {
            Intent iLogin = new Intent();
            iLogin.putExtra("page", "mine_wallet");
            iLogin.setClass(getActivity(), LoginBack.class);
            startActivity(iLogin);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MyWalletActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 设置
     */
    @OnClick(R.id.iv_setting)
    public void onIvSettingClicked() {
        StatManager.INSTANCE.statClick("a50-p0-b2");
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * VIP专属客服
     */
    @OnClick(R.id.iv_service)
    public void onIvServiceClicked() {
        StatManager.INSTANCE.statClick("a50-p0-b4");
        new VipServiceDialog(activityBase, VipServiceDialog.FROM.MINE).show();
    }

    /**
     * 扫一扫
     */
    @OnClick(R.id.iv_scan)
    public void onIvScanClicked() {
        StatManager.INSTANCE.statClick("a50-p0-b3");
        // The scanner opens only from the permission callback, after camera permission is obtained
        // through PermissionUtil.
        PermissionUtil.requestCameraPermission(() -> startActivity(ScanActivity.class), activityBase);
    }

    /**
     * 选中文章tab
     */
    @OnClick(R.id.tv_tab_essay)
    public void onTvTabEssayClicked() {
        // The size guards keep the pager from being pointed at a page before initViewPager has
        // built it.
        if (fragments != null && fragments.size() > 0) {
            vpContent.setCurrentItem(0);
        }
    }

    /**
     * 选中动态
     */
    @OnClick(R.id.tv_tab_trends)
    public void onTvTabTrendsClicked() {
        if (fragments != null && fragments.size() > 1) {
            vpContent.setCurrentItem(1);
        }
    }

    /**
     * 分享
     */
    @OnClick(R.id.tv_share)
    public void onIvShareClicked() {
        // Logs the click and a page view for the share sheet, then registers one runnable per
        // target. Each target checks the network when tapped, not when the dialog opens.
        StatManager.INSTANCE.statClick("a50-p0-b12");
        StatManager.INSTANCE.statPage("a50-p3", activityBase.getStatCode());
        // 分享到微信好友
        Runnable shareToWeixin = new Runnable() {
            @Override
            public void run() {
                // The two WEIXIN targets go through ShareImageActivity with the chosen media and
                // type "app", rather than sharing text directly.
                if(!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                intent.putExtra("media", SHARE_MEDIA.WEIXIN);
                intent.putExtra("type", "app");
                startActivity(intent);
                StatManager.INSTANCE.statClick("a50-p3-b1");
            }
        };
        // 分享到微信朋友圈
        Runnable shareToWeixinCircle = new Runnable() {
            @Override
            public void run() {
                if(!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }
                Intent intent = new Intent(getActivity(), ShareImageActivity.class);
                intent.putExtra("media", SHARE_MEDIA.WEIXIN_CIRCLE);
                intent.putExtra("type", "app");
                startActivity(intent);
                StatManager.INSTANCE.statClick("a50-p3-b2");
            }
        };
        // 分享到QQ
        Runnable shareToQQ = new Runnable() {
            @Override
            public void run() {
                if(!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }
                StatManager.INSTANCE.statClick("a50-p3-b3");
                // The QQ target skips the share SDK: it checks the package is installed, then
                // sends a plain-text ACTION_SEND intent straight to that app's JumpActivity.
                if (!CommClass.checkInstallByPackage("com.tencent.mobileqq", activityBase)) {
                    activityBase.ShowTiShi("没有安装QQ客户端", 3000, true);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, shareText + CommClass.getShareUrl(false));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                startActivity(intent);
            }
        };
        // 分享到QQ空间
        Runnable shareToQzone = new ShareAppRunnable(SHARE_MEDIA.QZONE);
        // 分享到新浪微博
        Runnable shareToSina = new ShareAppRunnable(SHARE_MEDIA.SINA);
        // QZONE and SINA share through ShareAppRunnable, which uses the share SDK text path.
        new CustomShareDialog606.Builder(activityBase)
                .registerShareToWeixin(shareToWeixin)
                .registerShareToWeixinCirlce(shareToWeixinCircle)
                .registerShareToQQ(shareToQQ)
                .registerShareToQzone(shareToQzone)
                .registerShareToSina(shareToSina)
                .build().show();
    }

    /**
     * Shares shareText plus the app URL through UmShareUtil.shareText2 for one media, logging a
     * stat click first for QZONE and SINA. The click is logged even when offline.
     */
    private class ShareAppRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;

        public ShareAppRunnable(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        @Override
        public void run() {
            switch (shareMedia) {
                case QZONE:
                    StatManager.INSTANCE.statClick("a50-p3-b4");
                    break;
                case SINA:
                    StatManager.INSTANCE.statClick("a50-p3-b5");
                    break;
            }
            if(NetworkManager.isConnection()) {
                // getShareUrl gets true only for the two WEIXIN media; the QZONE and SINA
                // instances built above pass false.
                boolean shareUrl = false;
                if (shareMedia.equals(SHARE_MEDIA.WEIXIN) || shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    shareUrl = true;
                }
                String webUrl = CommClass.getShareUrl(shareUrl);
                new UmShareUtil(activityBase).shareText2(shareMedia, shareText + webUrl);
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * 设置tab栏和底栏的底栏按钮样式
     *
     * @param iTabBottomButton 选中的按钮
     */
    private void setTabBottomStyle(int iTabBottomButton) {
        // Day mode colours the labels with literal ARGB ints and night mode with text_tit_night.
        // Index 0 highlights the library button, 1 the read room, 2 the circle, 3 and 4 the
        // settings button, and 5 marks both settings and calendar.
        if (activityBase.IsNightMode.equals("0")) {
            switch (iTabBottomButton) {
                case 0:
                    this.textview_search.setTextColor(-14277082);
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    this.textview_otherart.setTextColor(-14277082);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    this.textview_setting.setTextColor(-14277082);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    this.textview_myart.setTextColor(-15609491);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    this.textview_circle.setTextColor(-14277082);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    this.textview_calendar.setTextColor(-14277082);
                    break;
                case 1:
                    this.textview_search.setTextColor(-14277082);
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    this.textview_otherart.setTextColor(-15609491);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    this.textview_setting.setTextColor(-14277082);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    this.textview_myart.setTextColor(-14277082);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    this.textview_circle.setTextColor(-14277082);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    this.textview_calendar.setTextColor(-14277082);
                    break;
                case 2:
                    this.textview_search.setTextColor(-14277082);
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    this.textview_otherart.setTextColor(-14277082);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    this.textview_setting.setTextColor(-14277082);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    this.textview_myart.setTextColor(-14277082);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    this.textview_circle.setTextColor(-15609491);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    this.textview_calendar.setTextColor(-14277082);
                    break;
                case 3:
                    this.textview_search.setTextColor(-14277082);
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    this.textview_otherart.setTextColor(-14277082);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    this.textview_setting.setTextColor(-15609491);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    this.textview_myart.setTextColor(-14277082);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    this.textview_circle.setTextColor(-14277082);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    this.textview_calendar.setTextColor(-14277082);
                    break;
                case 4:
                    this.textview_search.setTextColor(-14277082);
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    this.textview_otherart.setTextColor(-14277082);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    this.textview_setting.setTextColor(-15609491);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    this.textview_myart.setTextColor(-14277082);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    this.textview_circle.setTextColor(-14277082);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    this.textview_calendar.setTextColor(-14277082);
                    break;
                case 5:
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    this.textview_otherart.setTextColor(-14277082);
                    this.textview_search.setTextColor(-14277082);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    this.textview_myart.setTextColor(-12828858);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    this.textview_setting.setTextColor(-15609491);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    this.textview_circle.setTextColor(-14277082);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press);
                    this.textview_calendar.setTextColor(-15609491);
                    break;
            }
            // After any index, the divider line, tab background and pop button are reset for day
            // mode.
            this.layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(Color.parseColor("#ffffff"));
            this.btnPop.setBackgroundResource(R.drawable.icon_addwriting);

        } else {
            // Night mode has the same index mapping, except that at 5 only the calendar is
            // highlighted.
            switch (iTabBottomButton) {
                case 0:
                    this.textview_search.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    this.textview_otherart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    this.textview_setting.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    this.textview_myart.setTextColor(-15816873);
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    this.textview_circle.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    this.textview_calendar.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:
                    this.textview_search.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press_1);
                    this.textview_otherart.setTextColor(-15816873);
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    this.textview_setting.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    this.textview_myart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    this.textview_circle.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    this.textview_calendar.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:
                    this.textview_search.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    this.textview_otherart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    this.textview_setting.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    this.textview_myart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
                    this.textview_circle.setTextColor(-15816873);
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    this.textview_calendar.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    break;
                case 3:
                    this.textview_search.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    this.textview_otherart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press_1);
                    this.textview_setting.setTextColor(-15816873);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    this.textview_myart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    this.textview_circle.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    this.textview_calendar.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    break;
                case 4:
                    this.textview_search.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    this.textview_otherart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press_1);
                    this.textview_setting.setTextColor(-15816873);
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    this.textview_myart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    this.textview_circle.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    this.textview_calendar.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    break;
                case 5:
                    this.btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    this.textview_otherart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.textview_search.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    this.textview_myart.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    this.textview_setting.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    this.textview_circle.setTextColor(this.getResources().getColor(R.color.text_tit_night));
                    this.btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press_1);
                    this.textview_calendar.setTextColor(-15816873);
                    break;

            }
            this.layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            this.btnPop.setBackgroundResource(R.drawable.icon_addwriting_1);
        }
    }

    /**
     * 阅览室
     */
    @OnClick(R.id.relativelayout_tabbottom_otherart)
    public void onRelativelayoutTabbottomOtherartClicked() {
        // Bottom-bar switches replace the host activity: start the target, suppress the
        // transition, then finish, so tabs never stack.
        try {
            activityBase.startActivity(ReadRoomActivity.class);
            activityBase.overridePendingTransition(-1, -1);
            activityBase.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日历
     */
    @OnClick(R.id.relativelayout_tabbottom_calendar)
    public void onRelativelayoutTabbottomCalendarClicked() {
        activityBase.startActivity(AlmanacActivity.class);
        activityBase.overridePendingTransition(-1, -1);
        activityBase.finish();
    }

    /**
     * 消息
     */
    @OnClick(R.id.relativelayout_tabbottom_circle)
    public void onRelativelayoutTabbottomCircleClicked() {
        // Same replace-and-finish pattern as the other bottom-bar switches, without a try block.
        activityBase.startActivity(MessageActivity.class);
        activityBase.overridePendingTransition(-1, -1);
        activityBase.finish();
    }

    /**
     * 我的文章
     */
    @OnClick(R.id.relativelayout_tabbottom_myart)
    public void onRelativelayoutTabbottomMyartClicked() {
        try {
            activityBase.startActivity(MyLibraryActivity.class);
            activityBase.overridePendingTransition(-1, -1);
            activityBase.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写文章
     */
    @OnClick(R.id.tv_write_essay)
    public void onTvWriteEssayClicked() {
        //跳编辑器
        try {
            // Opens the editor directly, with no login or network check.
            activityBase.startActivity(EssayEditorActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示或者隐藏设置红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRedRefresh(EventModel eventModel) {
        try {
            // Every EventModel post reaches this subscriber. The settings dot shows if any
            // bottom-bar condition holds: a new VIP promotion, an invalid mobile, a new version,
            // or unread feedback replies.
            if(MyBottomBarUtil.getInstance().isNewVipPromotion() || MyBottomBarUtil.getInstance().isNotValidMobile() || MyBottomBarUtil.getInstance().isNewVersion() || (MyBottomBarUtil.getInstance().getFeedbackReplyNum() > 0)) {
                vRedSetting.setVisibility(View.VISIBLE);
            } else {
                vRedSetting.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收EventBus，根据传过来的状态进行调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        // Code 89 only re-checks the settings red point. Codes 4099, 96, 99, 30 and 100 all redraw
        // the profile from the cache, and other codes are ignored.
        if (eventModel.getEventCode() == 89) {
            MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
        } else if (eventModel.getEventCode() == 4099) {

            showUserInfo();

        } else if (eventModel.getEventCode() == 96) {

            showUserInfo();

        } else if (eventModel.getEventCode() == 99 || eventModel.getEventCode() == 30) {
            showUserInfo();
        } else if (eventModel.getEventCode() == 100) {
            showUserInfo();
        }
    }

    /**
     * 粉丝数量
     */
    @OnClick(R.id.ll_fans)
    public void onLlFansClicked() {
        // Like the follow and visitor entries, this logs its own stat code and then opens the list
        // through the host activity.
        StatManager.INSTANCE.statClick("a50-p0-b7");
        activityBase.startActivity(MyFansActivity.class);
    }

    /**
     * 关注数量
     */
    @OnClick(R.id.ll_follow)
    public void onLlFollowClicked() {
        StatManager.INSTANCE.statClick("a50-p0-b8");
        activityBase.startActivity(MyAttention.class);
    }

    /**
     * 最近访客
     */
    @OnClick(R.id.ll_visitor)
    public void onLlVisitorClicked() {
        StatManager.INSTANCE.statClick("a50-p0-b9");
        activityBase.startActivity(RecentVisitorsActivity.class);
    }

    /**
     * The base class inflates this layout as contentView, which onCreateView then binds.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
