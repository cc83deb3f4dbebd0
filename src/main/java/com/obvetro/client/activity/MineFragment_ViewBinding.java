/*
 * Connects a MineFragment to the views of a layout that has already been inflated. The constructor
 * looks up each view by id under source, stores it in a field of the fragment, and for clickable
 * views attaches a debouncing listener that forwards clicks to a handler method on the fragment.
 * Views that get a listener are also held in this object's own fields so that unbind() can detach
 * those listeners later. unbind() may run once after construction: it nulls every view field on
 * the fragment, resets every held listener and drops the fragment reference.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Implementing Unbinder lets the fragment keep this object under that interface type and release
 * all bindings with a single unbind() call.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). Its null value is the only marker that the binding
   * has been cleared, and unbind() checks it to refuse a second call.
   */
  private MineFragment target;

  /**
   * Each field ending in View keeps the exact view whose click listener the constructor set, so
   * unbind() can reset that listener. For ll_fans, ll_follow and ll_visitor this is the only
   * reference, because the fragment has no field for those views.
   */
  private View relativelayoutTabbottomMyartView;

  private View relativelayoutTabbottomOtherartView;

  private View relativelayoutTabbottomCalendarView;

  private View relativelayoutTabbottomCircleView;

  private View tvTabEssayView;

  private View tvTabTrendsView;

  private View tvEditView;

  private View tvShareView;

  private View tvWriteEssayView;

  private View ivWalletView;

  private View ivSettingView;

  private View ivServiceView;

  private View ivScanView;

  private View tvDescView;

  private View tvCreativeView;

  private View tvLibraryView;

  private View tvWriteView;

  private View tvRewardView;

  private View tvToolsView;

  private View tvMyDiaryView;

  private View llFansView;

  private View llFollowView;

  private View llVisitorView;

  /**
   * source must be a view whose hierarchy contains every id used below, or the lookup for the
   * first missing id throws an IllegalStateException. If that happens partway through, fields
   * already assigned on target and listeners already attached stay in place, and the caller never
   * receives this object to unbind them.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused scratch variable for each view that needs both a typed fragment field and a listener
    // holder.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one step. The quoted description is
    // used only in the exception message when the id is missing or the view has another type.
    target.layout_rel_bottbar_line = Utils.findRequiredViewAsType(source, R.id.layout_rel_bottbar_line, "field 'layout_rel_bottbar_line'", RelativeLayout.class);
    target.btn_Library = Utils.findRequiredViewAsType(source, R.id.btn_library, "field 'btn_Library'", ImageButton.class);
    target.textview_myart = Utils.findRequiredViewAsType(source, R.id.textview_myart, "field 'textview_myart'", TextView.class);
    target.layoutTabBottomMylib = Utils.findRequiredViewAsType(source, R.id.layoutTabBottomMylib, "field 'layoutTabBottomMylib'", RelativeLayout.class);
    target.imgReturnTop = Utils.findRequiredViewAsType(source, R.id.imgReturnTop, "field 'imgReturnTop'", ImageButton.class);
    target.tvReturnTop = Utils.findRequiredViewAsType(source, R.id.tv_return_top, "field 'tvReturnTop'", TextView.class);
    target.layoutReturnTop = Utils.findRequiredViewAsType(source, R.id.layoutReturnTop, "field 'layoutReturnTop'", RelativeLayout.class);
    // The lookup and the cast are split here because the same untyped view is needed for three
    // things: the typed fragment field, the listener holder and setOnClickListener. The
    // description names both the field and the method, so a failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_myart, "field 'relativelayoutTabbottomMyart' and method 'onRelativelayoutTabbottomMyartClicked'");
    target.relativelayoutTabbottomMyart = Utils.castView(view, R.id.relativelayout_tabbottom_myart, "field 'relativelayoutTabbottomMyart'", RelativeLayout.class);
    relativelayoutTabbottomMyartView = view;
    // DebouncingOnClickListener calls doClick only while a flag shared by all such listeners is
    // set. It clears the flag on an accepted click and posts a runnable to set it again, so a
    // second tap on this or any other debounced view before that runnable runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on, because this handler takes no arguments.
        target.onRelativelayoutTabbottomMyartClicked();
      }
    });
    target.btn_Main = Utils.findRequiredViewAsType(source, R.id.btn_main, "field 'btn_Main'", ImageButton.class);
    target.textview_otherart = Utils.findRequiredViewAsType(source, R.id.textview_otherart, "field 'textview_otherart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_otherart, "field 'relativelayoutTabbottomOtherart' and method 'onRelativelayoutTabbottomOtherartClicked'");
    target.relativelayoutTabbottomOtherart = Utils.castView(view, R.id.relativelayout_tabbottom_otherart, "field 'relativelayoutTabbottomOtherart'", RelativeLayout.class);
    relativelayoutTabbottomOtherartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomOtherartClicked();
      }
    });
    target.btn_circle = Utils.findRequiredViewAsType(source, R.id.btn_circle, "field 'btn_circle'", ImageButton.class);
    target.textview_circle = Utils.findRequiredViewAsType(source, R.id.textview_circle, "field 'textview_circle'", TextView.class);
    target.tvCircleRedNum = Utils.findRequiredViewAsType(source, R.id.tv_circle_redNum, "field 'tvCircleRedNum'", TextView.class);
    target.tvCircleSmallRed = Utils.findRequiredViewAsType(source, R.id.tv_circle_smallRed, "field 'tvCircleSmallRed'", TextView.class);
    // The field name in this description has underscores, unlike the other tab fields; the message
    // text simply mirrors the fragment field assigned on the next line.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_calendar, "field 'relativelayout_tabbottom_calendar' and method 'onRelativelayoutTabbottomCalendarClicked'");
    target.relativelayout_tabbottom_calendar = Utils.castView(view, R.id.relativelayout_tabbottom_calendar, "field 'relativelayout_tabbottom_calendar'", RelativeLayout.class);
    relativelayoutTabbottomCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomCalendarClicked();
      }
    });
    target.btn_calendar = Utils.findRequiredViewAsType(source, R.id.btn_calendar, "field 'btn_calendar'", ImageButton.class);
    target.textview_calendar = Utils.findRequiredViewAsType(source, R.id.textview_calendar, "field 'textview_calendar'", TextView.class);
    // This view is bound after btn_calendar and textview_calendar, although its field and handler
    // names refer to the circle tab. Each binding is looked up by its own id, so the order affects
    // only which failure is reported first.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_circle, "field 'relativelayoutTabbottomCircle' and method 'onRelativelayoutTabbottomCircleClicked'");
    target.relativelayoutTabbottomCircle = Utils.castView(view, R.id.relativelayout_tabbottom_circle, "field 'relativelayoutTabbottomCircle'", RelativeLayout.class);
    relativelayoutTabbottomCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomCircleClicked();
      }
    });
    target.btn_Search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_Search'", ImageButton.class);
    target.textview_search = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'textview_search'", TextView.class);
    target.tvAddressRedNum = Utils.findRequiredViewAsType(source, R.id.tv_address_redNum, "field 'tvAddressRedNum'", TextView.class);
    // Unlike the myart, otherart, calendar and circle tab containers, this one is bound as a field
    // only and gets no click listener from this class.
    target.relativelayoutTabbottomSearch = Utils.findRequiredViewAsType(source, R.id.relativelayout_tabbottom_search, "field 'relativelayoutTabbottomSearch'", RelativeLayout.class);
    target.btn_More = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_More'", ImageButton.class);
    target.textview_setting = Utils.findRequiredViewAsType(source, R.id.textview_setting, "field 'textview_setting'", TextView.class);
    target.tvSettingSmallRed = Utils.findRequiredViewAsType(source, R.id.tv_setting_smallRed, "field 'tvSettingSmallRed'", TextView.class);
    target.tvSettingRedNum = Utils.findRequiredViewAsType(source, R.id.tv_setting_redNum, "field 'tvSettingRedNum'", TextView.class);
    target.relativelayoutOfficialRedNod = Utils.findRequiredViewAsType(source, R.id.relativelayout_officialRedNod, "field 'relativelayoutOfficialRedNod'", RelativeLayout.class);
    target.layoutInnerSetting = Utils.findRequiredViewAsType(source, R.id.layoutInnerSetting, "field 'layoutInnerSetting'", RelativeLayout.class);
    // Bound without a listener as well, so clicks on this container reach the fragment only if the
    // fragment attaches a handler itself.
    target.relativelayoutTabbottomSetting = Utils.findRequiredViewAsType(source, R.id.relativelayout_tabbottom_setting, "field 'relativelayoutTabbottomSetting'", RelativeLayout.class);
    target.layoutLineButton = Utils.findRequiredViewAsType(source, R.id.layout_line_button, "field 'layoutLineButton'", LinearLayout.class);
    target.rlTabBg = Utils.findRequiredViewAsType(source, R.id.rl_tab_bg, "field 'rlTabBg'", RelativeLayout.class);
    target.btnPop = Utils.findRequiredViewAsType(source, R.id.btn_pop, "field 'btnPop'", Button.class);
    target.layoutRelBottbar = Utils.findRequiredViewAsType(source, R.id.layout_rel_bottbar, "field 'layoutRelBottbar'", RelativeLayout.class);
    // findRequiredView without a type leaves the fragment field as a plain View, so no cast can
    // fail here. The id is passed as an int literal rather than an R.id constant, and the lookup
    // and its failure behave the same way.
    target.vDivider = Utils.findRequiredView(source, 2131302196, "field 'vDivider'");
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.clTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'clTitle'", ConstraintLayout.class);
    target.flHead = Utils.findRequiredViewAsType(source, R.id.fl_head, "field 'flHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_tab_essay, "field 'tvTabEssay' and method 'onTvTabEssayClicked'");
    target.tvTabEssay = Utils.castView(view, R.id.tv_tab_essay, "field 'tvTabEssay'", TextView.class);
    tvTabEssayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabEssayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_trends, "field 'tvTabTrends' and method 'onTvTabTrendsClicked'");
    target.tvTabTrends = Utils.castView(view, R.id.tv_tab_trends, "field 'tvTabTrends'", TextView.class);
    tvTabTrendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabTrendsClicked();
      }
    });
    // Untyped lookup again, so the layout may use any View subclass at this id.
    target.vIndicate = Utils.findRequiredView(source, R.id.v_indicate, "field 'vIndicate'");
    target.rlTabInner = Utils.findRequiredViewAsType(source, R.id.rl_tab_inner, "field 'rlTabInner'", RelativeLayout.class);
    target.txtMyFollowNum = Utils.findRequiredViewAsType(source, R.id.txt_MyFollowNum, "field 'txtMyFollowNum'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    // The view at abl_head must be an AppBarLayout and the one at vp_content a ViewPager2.
    // castView turns a mismatch into an IllegalStateException that names the field, instead of a
    // ClassCastException later in the fragment.
    target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager2.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", CoordinatorLayout.class);
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
    // tvEdit and tvDesc below both route to onTvEditClicked. This is one of only two listeners
    // that pass p0 along, so the handler receives whichever of the two views was clicked.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onTvEditClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 here lets one handler serve more than one view; most other handlers in this
        // class take no argument.
        target.onTvEditClicked(p0);
      }
    });
    // The TextView at tv_share is wired to onIvShareClicked, the method named in the description
    // string, so a search for the handler must use that name.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onIvShareClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_essay, "field 'tvWriteEssay' and method 'onTvWriteEssayClicked'");
    target.tvWriteEssay = Utils.castView(view, R.id.tv_write_essay, "field 'tvWriteEssay'", TextView.class);
    tvWriteEssayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvWriteEssayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wallet, "field 'ivWallet' and method 'onIvWalletClicked'");
    target.ivWallet = Utils.castView(view, R.id.iv_wallet, "field 'ivWallet'", ImageView.class);
    ivWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvWalletClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onIvSettingClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSettingClicked();
      }
    });
    // A plain View with no type check, like vDivider and vIndicate.
    target.vRedSetting = Utils.findRequiredView(source, R.id.v_red_setting, "field 'vRedSetting'");
    view = Utils.findRequiredView(source, R.id.iv_service, "field 'ivService' and method 'onIvServiceClicked'");
    target.ivService = Utils.castView(view, R.id.iv_service, "field 'ivService'", ImageView.class);
    ivServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvServiceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onIvScanClicked'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvScanClicked();
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
    // Also untyped; only its presence under source is required.
    target.vEditRed = Utils.findRequiredView(source, R.id.v_edit_red, "field 'vEditRed'");
    target.llVerify = Utils.findRequiredViewAsType(source, R.id.ll_verify, "field 'llVerify'", LinearLayout.class);
    target.llVerifyInfo1 = Utils.findRequiredViewAsType(source, R.id.ll_verify_info_1, "field 'llVerifyInfo1'", LinearLayout.class);
    target.llVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.ll_verify_info_2, "field 'llVerifyInfo2'", LinearLayout.class);
    target.tvVerifyInfo = Utils.findRequiredViewAsType(source, R.id.tv_verify_info, "field 'tvVerifyInfo'", TextView.class);
    target.tvVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_verify_info2, "field 'tvVerifyInfo2'", TextView.class);
    target.ivVerifyInfo = Utils.findRequiredViewAsType(source, R.id.iv_verify_info, "field 'ivVerifyInfo'", ImageView.class);
    target.ivVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.iv_verify_info2, "field 'ivVerifyInfo2'", ImageView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'tvFollowCount'", TextView.class);
    target.tvVisitor = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'tvVisitor'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.cvHead = Utils.findRequiredViewAsType(source, R.id.cv_head, "field 'cvHead'", CardView.class);
    // Another int literal id; the fragment field tvName must still hold a TextView, which castView
    // enforces.
    target.tvName = Utils.findRequiredViewAsType(source, 2131300998, "field 'tvName'", TextView.class);
    target.imgVip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'imgVip'", ImageView.class);
    target.imgVipExpired = Utils.findRequiredViewAsType(source, R.id.img_vip_expired, "field 'imgVipExpired'", ImageView.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.rlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rlTab'", RelativeLayout.class);
    target.rlErrorFrame = Utils.findRequiredViewAsType(source, R.id.rl_error_frame, "field 'rlErrorFrame'", RelativeLayout.class);
    // A second view bound to onTvEditClicked. Its own holder, tvDescView, is kept so unbind() can
    // reset this listener separately from tvEditView's.
    view = Utils.findRequiredView(source, R.id.tv_desc, "field 'tvDesc' and method 'onTvEditClicked'");
    target.tvDesc = Utils.castView(view, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    tvDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tv_desc view here, which is how the shared handler can tell this click from a
        // click on tvEdit.
        target.onTvEditClicked(p0);
      }
    });
    target.ivVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'ivVerify'", ImageView.class);
    target.ivVerifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'ivVerifyIcon'", ImageView.class);
    // The view at ll_vip_card must be a ConstraintLayout, because the field type is taken from the
    // class argument and not from the name.
    target.llVipCard = Utils.findRequiredViewAsType(source, R.id.ll_vip_card, "field 'llVipCard'", ConstraintLayout.class);
    target.iconArrow = Utils.findRequiredViewAsType(source, R.id.icon_arrow, "field 'iconArrow'", ImageView.class);
    target.joinVip = Utils.findRequiredViewAsType(source, R.id.join_vip, "field 'joinVip'", TextView.class);
    target.tvVipInfo = Utils.findRequiredViewAsType(source, R.id.tv_vip_info, "field 'tvVipInfo'", TextView.class);
    target.tvJoinTip = Utils.findRequiredViewAsType(source, R.id.tv_join_tip, "field 'tvJoinTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_creative, "field 'tvCreative' and method 'onTvCreativeClicked'");
    target.tvCreative = Utils.castView(view, R.id.tv_creative, "field 'tvCreative'", TextView.class);
    tvCreativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCreativeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_library, "field 'tvLibrary' and method 'onTvLibraryClicked'");
    target.tvLibrary = Utils.castView(view, R.id.tv_library, "field 'tvLibrary'", TextView.class);
    tvLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLibraryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write, "field 'tvWrite' and method 'onTvWriteClicked'");
    target.tvWrite = Utils.castView(view, R.id.tv_write, "field 'tvWrite'", TextView.class);
    tvWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvWriteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reward, "field 'tvReward' and method 'onTvRewardClicked'");
    target.tvReward = Utils.castView(view, R.id.tv_reward, "field 'tvReward'", TextView.class);
    tvRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvRewardClicked();
      }
    });
    // The reward icon is bound as a field only; clicks on it do not go through onTvRewardClicked
    // unless they land on tvReward.
    target.tvRewardIcon = Utils.findRequiredViewAsType(source, R.id.tv_reward_icon, "field 'tvRewardIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tools, "field 'tvTools' and method 'onTvToolsClicked'");
    target.tvTools = Utils.castView(view, R.id.tv_tools, "field 'tvTools'", TextView.class);
    tvToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvToolsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_diary, "field 'tvMyDiary' and method 'onTvMyDiaryClicked'");
    target.tvMyDiary = Utils.castView(view, R.id.tv_my_diary, "field 'tvMyDiary'", TextView.class);
    tvMyDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvMyDiaryClicked();
      }
    });
    // There is no castView and no fragment field here, because the description names only the
    // method. The view is held only in llFansView for unbind().
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'onLlFansClicked'");
    llFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlFansClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow, "method 'onLlFollowClicked'");
    llFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlFollowClicked();
      }
    });
    // This is the last binding. Once it succeeds, every holder field is non-null, which unbind()
    // relies on when it calls setOnClickListener on each without a null check.
    view = Utils.findRequiredView(source, R.id.ll_visitor, "method 'onLlVisitorClicked'");
    llVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlVisitorClicked();
      }
    });
  }

  /**
   * The fragment is read into a local and this.target is nulled before any clearing, so a second
   * call finds null and throws. For example, if unbind() has already run, calling it again throws
   * "Bindings already cleared." and nothing else changes.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned on the fragment, so the fragment keeps no
    // references to these views after unbinding. The ll_fans, ll_follow and ll_visitor views do
    // not appear here because the fragment never had fields for them.
    target.layout_rel_bottbar_line = null;
    target.btn_Library = null;
    target.textview_myart = null;
    target.layoutTabBottomMylib = null;
    target.imgReturnTop = null;
    target.tvReturnTop = null;
    target.layoutReturnTop = null;
    target.relativelayoutTabbottomMyart = null;
    target.btn_Main = null;
    target.textview_otherart = null;
    target.relativelayoutTabbottomOtherart = null;
    target.btn_circle = null;
    target.textview_circle = null;
    target.tvCircleRedNum = null;
    target.tvCircleSmallRed = null;
    target.relativelayout_tabbottom_calendar = null;
    target.btn_calendar = null;
    target.textview_calendar = null;
    target.relativelayoutTabbottomCircle = null;
    target.btn_Search = null;
    target.textview_search = null;
    target.tvAddressRedNum = null;
    target.relativelayoutTabbottomSearch = null;
    target.btn_More = null;
    target.textview_setting = null;
    target.tvSettingSmallRed = null;
    target.tvSettingRedNum = null;
    target.relativelayoutOfficialRedNod = null;
    target.layoutInnerSetting = null;
    target.relativelayoutTabbottomSetting = null;
    target.layoutLineButton = null;
    target.rlTabBg = null;
    target.btnPop = null;
    target.layoutRelBottbar = null;
    target.vDivider = null;
    target.rlTitle = null;
    target.clTitle = null;
    target.flHead = null;
    target.tvTabEssay = null;
    target.tvTabTrends = null;
    target.vIndicate = null;
    target.rlTabInner = null;
    target.txtMyFollowNum = null;
    target.rlHead = null;
    target.ablHead = null;
    target.vpContent = null;
    target.clContent = null;
    target.ivHeadBg = null;
    target.tvEdit = null;
    target.tvShare = null;
    target.tvWriteEssay = null;
    target.ivWallet = null;
    target.ivSetting = null;
    target.vRedSetting = null;
    target.ivService = null;
    target.ivScan = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvIp = null;
    target.vEditRed = null;
    target.llVerify = null;
    target.llVerifyInfo1 = null;
    target.llVerifyInfo2 = null;
    target.tvVerifyInfo = null;
    target.tvVerifyInfo2 = null;
    target.ivVerifyInfo = null;
    target.ivVerifyInfo2 = null;
    target.tvFans = null;
    target.tvFollowCount = null;
    target.tvVisitor = null;
    target.ivHead = null;
    target.cvHead = null;
    target.tvName = null;
    target.imgVip = null;
    target.imgVipExpired = null;
    target.llTab = null;
    target.flContainer = null;
    target.llUserInfo = null;
    target.rlTab = null;
    target.rlErrorFrame = null;
    target.tvDesc = null;
    target.ivVerify = null;
    target.ivVerifyIcon = null;
    target.llVipCard = null;
    target.iconArrow = null;
    target.joinVip = null;
    target.tvVipInfo = null;
    target.tvJoinTip = null;
    target.tvCreative = null;
    target.tvLibrary = null;
    target.tvWrite = null;
    target.tvReward = null;
    target.tvRewardIcon = null;
    target.tvTools = null;
    target.tvMyDiary = null;

    // Each anonymous listener captures target. Resetting it removes the view's path back to the
    // fragment and stops later clicks from reaching handlers after unbinding. The holder is nulled
    // only after its listener has been reset.
    relativelayoutTabbottomMyartView.setOnClickListener(null);
    relativelayoutTabbottomMyartView = null;
    relativelayoutTabbottomOtherartView.setOnClickListener(null);
    relativelayoutTabbottomOtherartView = null;
    relativelayoutTabbottomCalendarView.setOnClickListener(null);
    relativelayoutTabbottomCalendarView = null;
    relativelayoutTabbottomCircleView.setOnClickListener(null);
    relativelayoutTabbottomCircleView = null;
    tvTabEssayView.setOnClickListener(null);
    tvTabEssayView = null;
    tvTabTrendsView.setOnClickListener(null);
    tvTabTrendsView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvWriteEssayView.setOnClickListener(null);
    tvWriteEssayView = null;
    ivWalletView.setOnClickListener(null);
    ivWalletView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivServiceView.setOnClickListener(null);
    ivServiceView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    // tvDesc has its own holder even though it shares a handler with tvEdit, so both listeners
    // must be reset separately.
    tvDescView.setOnClickListener(null);
    tvDescView = null;
    tvCreativeView.setOnClickListener(null);
    tvCreativeView = null;
    tvLibraryView.setOnClickListener(null);
    tvLibraryView = null;
    tvWriteView.setOnClickListener(null);
    tvWriteView = null;
    tvRewardView.setOnClickListener(null);
    tvRewardView = null;
    tvToolsView.setOnClickListener(null);
    tvToolsView = null;
    tvMyDiaryView.setOnClickListener(null);
    tvMyDiaryView = null;
    // These three views have no fragment field, so resetting their listeners and nulling the
    // holders is the only release this class performs for them.
    llFansView.setOnClickListener(null);
    llFansView = null;
    llFollowView.setOnClickListener(null);
    llFollowView = null;
    llVisitorView.setOnClickListener(null);
    llVisitorView = null;
  }
}
