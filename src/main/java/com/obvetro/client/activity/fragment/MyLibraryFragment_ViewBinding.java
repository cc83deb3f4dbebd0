/*
 * Binds the views of a MyLibraryFragment layout to the fragment's fields, wires their click
 * handlers, and later undoes both. The constructor takes the fragment and the root view of its
 * layout. For each id it finds the view under that root, casts it to the field's declared type and
 * stores it on the fragment. For clickable views it also keeps the view in a private field here
 * and attaches a listener that forwards to a fragment method. unbind must run once, after the
 * constructor, to null the fragment's fields and detach every listener; a second call throws.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.ScrollableViewpager;

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release every binding
 * through that single interface method.
 */
public final class MyLibraryFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It is set by the constructor and nulled at the start
   * of unbind, which treats null as the sign of a repeated call.
   */
  private MyLibraryFragment target;

  /**
   * Each view* field keeps one clickable view so unbind can remove its listener. These are
   * separate from the fragment's fields because three clicked views (rl_follow_num, the calendar
   * tab container and ll_hot_task) have no fragment field at all, and unbind clears the fragment's
   * fields before it reaches these.
   */
  private View viewIvHead;

  private View viewIvSearch;

  private View viewLlSearch;

  private View viewIvMessage;

  private View viewIvMore;

  private View viewTvTabArticle;

  private View viewTvTabEssay;

  private View viewTvTabBook;

  private View viewTvTabTrends;

  private View viewLayoutReturnTop;

  private View viewRelativelayoutTabbottomOtherart;

  private View viewRelativelayoutTabbottomCircle;

  private View viewRelativelayoutTabbottomSetting;

  private View viewTvEditSelectAll;

  private View viewTvEditCancel;

  private View viewIvSignIn;

  private View viewRlFollowNum;

  private View viewRelativelayoutTabbottomCalendar;

  private View viewLlHotTask;

  /**
   * source is the root searched for every id, and every lookup is required. A layout that lacks
   * one of these ids, or holds a view of another type under it, makes construction throw; the
   * quoted text names the field or method in that error. Fields assigned before the failing lookup
   * stay set on the fragment.
   */
  public MyLibraryFragment_ViewBinding(final MyLibraryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call; the quoted string only
    // feeds the error message.
    target.llHeadTop = Utils.findRequiredViewAsType(source, R.id.ll_head_top, "field 'llHeadTop'", LinearLayout.class);
    target.rv1 = Utils.findRequiredViewAsType(source, R.id.rv_1, "field 'rv1'", RecyclerView.class);
    target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv_2, "field 'rv2'", RecyclerView.class);
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    // view is reused for each clickable view. It holds the found view just long enough to cast it
    // for the fragment field, save it for unbind and attach the listener.
    View view;
    // The view is found once and used for the field, the saved reference and the listener, so
    // ivHead and viewIvHead always point to the same object.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    viewIvHead = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession before calling
    // doClick, so a double tap normally runs the handler once. The anonymous class captures
    // target, so this view keeps the fragment reachable until unbind removes the listener. This
    // handler passes the clicked view on as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvHeadClicked(p0);
      }
    });
    // The search icon and the ll_search row both go to onLlSearchClicked. That method receives
    // either ivSearch or llSearch and can tell them apart only by its argument.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onLlSearchClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSearchClicked(p0);
      }
    });
    // tvSearch and tvSearchTo are bound as fields only; taps on them get no handler of their own
    // from this binder.
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tvSearchTo = Utils.findRequiredViewAsType(source, R.id.tv_search_to, "field 'tvSearchTo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onLlSearchClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    viewLlSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSearchClicked(p0);
      }
    });
    // From here on, every handler takes no arguments, so the clicked view is not passed to the
    // fragment.
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onIvMessageClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    viewIvMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onIvMoreClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMoreClicked();
      }
    });
    // Each of the four tab labels gets its own handler. The indicator and the content pager bound
    // below are looked up but get no listener here.
    view = Utils.findRequiredView(source, R.id.tv_tab_article, "field 'tvTabArticle' and method 'onTvTabArticleClicked'");
    target.tvTabArticle = Utils.castView(view, R.id.tv_tab_article, "field 'tvTabArticle'", TextView.class);
    viewTvTabArticle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabArticleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_essay, "field 'tvTabEssay' and method 'onTvTabEssayClicked'");
    target.tvTabEssay = Utils.castView(view, R.id.tv_tab_essay, "field 'tvTabEssay'", TextView.class);
    viewTvTabEssay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabEssayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_book, "field 'tvTabBook' and method 'onTvTabBookClicked'");
    target.tvTabBook = Utils.castView(view, R.id.tv_tab_book, "field 'tvTabBook'", TextView.class);
    viewTvTabBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabBookClicked();
      }
    });
    // tvTabTrends shares onTvTabTrendsClicked with rl_follow_num further down, so tapping the
    // follow count runs the same code as tapping this tab.
    view = Utils.findRequiredView(source, R.id.tv_tab_trends, "field 'tvTabTrends' and method 'onTvTabTrendsClicked'");
    target.tvTabTrends = Utils.castView(view, R.id.tv_tab_trends, "field 'tvTabTrends'", TextView.class);
    viewTvTabTrends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabTrendsClicked();
      }
    });
    // vIndicate, vDivider and vDivider2 use findRequiredView with no cast, so the fragment
    // receives them as plain View.
    target.vIndicate = Utils.findRequiredView(source, R.id.v_indicate, "field 'vIndicate'");
    // The view under vp_content must be a ScrollableViewpager, or the cast check throws while
    // binding.
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ScrollableViewpager.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", FrameLayout.class);
    target.flScroll = Utils.findRequiredViewAsType(source, R.id.fl_scroll, "field 'flScroll'", FrameLayout.class);
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.vDivider2 = Utils.findRequiredView(source, R.id.v_divider_2, "field 'vDivider2'");
    // The red-point and red-bag images, like most views bound below, are fields only; the fragment
    // decides their visibility and content elsewhere.
    target.ivMessageRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_message_red_point, "field 'ivMessageRedPoint'", ImageView.class);
    target.ivRedBag = Utils.findRequiredViewAsType(source, R.id.iv_red_bag, "field 'ivRedBag'", ImageView.class);
    // In the bottom bar, the otherart, circle, setting and calendar containers get click
    // listeners. The myart, search and TabBottomMylib containers, and every button and label, are
    // bound only as fields.
    target.layout_rel_bottbar_line = Utils.findRequiredViewAsType(source, R.id.layout_rel_bottbar_line, "field 'layout_rel_bottbar_line'", RelativeLayout.class);
    target.btn_Library = Utils.findRequiredViewAsType(source, R.id.btn_library, "field 'btn_Library'", ImageButton.class);
    target.textview_myart = Utils.findRequiredViewAsType(source, R.id.textview_myart, "field 'textview_myart'", TextView.class);
    target.layoutTabBottomMylib = Utils.findRequiredViewAsType(source, R.id.layoutTabBottomMylib, "field 'layoutTabBottomMylib'", RelativeLayout.class);
    target.imgReturnTop = Utils.findRequiredViewAsType(source, R.id.imgReturnTop, "field 'imgReturnTop'", ImageButton.class);
    target.tvReturnTop = Utils.findRequiredViewAsType(source, R.id.tv_return_top, "field 'tvReturnTop'", TextView.class);
    // The listener sits on layoutReturnTop. imgReturnTop and tvReturnTop, bound just above, get
    // none.
    view = Utils.findRequiredView(source, R.id.layoutReturnTop, "field 'layoutReturnTop' and method 'onLayoutReturnTopClicked'");
    target.layoutReturnTop = Utils.castView(view, R.id.layoutReturnTop, "field 'layoutReturnTop'", RelativeLayout.class);
    viewLayoutReturnTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutReturnTopClicked();
      }
    });
    target.relativelayoutTabbottomMyart = Utils.findRequiredViewAsType(source, R.id.relativelayout_tabbottom_myart, "field 'relativelayoutTabbottomMyart'", RelativeLayout.class);
    target.btn_Main = Utils.findRequiredViewAsType(source, R.id.btn_main, "field 'btn_Main'", ImageButton.class);
    target.textview_otherart = Utils.findRequiredViewAsType(source, R.id.textview_otherart, "field 'textview_otherart'", TextView.class);
    // A tap on the otherart container calls onRelativelayoutTabbottomOtherartClicked. btn_Main and
    // textview_otherart, found just before it, have no listener of their own here.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_otherart, "field 'relativelayoutTabbottomOtherart' and method 'onRelativelayoutTabbottomOtherartClicked'");
    target.relativelayoutTabbottomOtherart = Utils.castView(view, R.id.relativelayout_tabbottom_otherart, "field 'relativelayoutTabbottomOtherart'", RelativeLayout.class);
    viewRelativelayoutTabbottomOtherart = view;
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
    // The circle tab's badge views are bound before its container. The container's click handler
    // is the only handler tied to this group.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_circle, "field 'relativelayoutTabbottomCircle' and method 'onRelativelayoutTabbottomCircleClicked'");
    target.relativelayoutTabbottomCircle = Utils.castView(view, R.id.relativelayout_tabbottom_circle, "field 'relativelayoutTabbottomCircle'", RelativeLayout.class);
    viewRelativelayoutTabbottomCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomCircleClicked();
      }
    });
    target.btn_Search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_Search'", ImageButton.class);
    target.textview_search = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'textview_search'", TextView.class);
    target.tvAddressRedNum = Utils.findRequiredViewAsType(source, R.id.tv_address_redNum, "field 'tvAddressRedNum'", TextView.class);
    target.relativelayoutTabbottomSearch = Utils.findRequiredViewAsType(source, R.id.relativelayout_tabbottom_search, "field 'relativelayoutTabbottomSearch'", RelativeLayout.class);
    target.btn_More = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_More'", ImageButton.class);
    target.textview_setting = Utils.findRequiredViewAsType(source, R.id.textview_setting, "field 'textview_setting'", TextView.class);
    target.tvSettingSmallRed = Utils.findRequiredViewAsType(source, R.id.tv_setting_smallRed, "field 'tvSettingSmallRed'", TextView.class);
    target.tvSettingRedNum = Utils.findRequiredViewAsType(source, R.id.tv_setting_redNum, "field 'tvSettingRedNum'", TextView.class);
    target.relativelayoutOfficialRedNod = Utils.findRequiredViewAsType(source, R.id.relativelayout_officialRedNod, "field 'relativelayoutOfficialRedNod'", RelativeLayout.class);
    target.layoutInnerSetting = Utils.findRequiredViewAsType(source, R.id.layoutInnerSetting, "field 'layoutInnerSetting'", RelativeLayout.class);
    // The setting container gets its listener after its badge, red-number and inner-layout views
    // are bound as plain fields.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_setting, "field 'relativelayoutTabbottomSetting' and method 'onRelativelayoutTabbottomSettingClicked'");
    target.relativelayoutTabbottomSetting = Utils.castView(view, R.id.relativelayout_tabbottom_setting, "field 'relativelayoutTabbottomSetting'", RelativeLayout.class);
    viewRelativelayoutTabbottomSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomSettingClicked();
      }
    });
    target.layoutLineButton = Utils.findRequiredViewAsType(source, R.id.layout_line_button, "field 'layoutLineButton'", LinearLayout.class);
    target.rlTabBg = Utils.findRequiredViewAsType(source, R.id.rl_tab_bg, "field 'rlTabBg'", RelativeLayout.class);
    // btnPop is bound as a Button, unlike the ImageButton tab buttons around it, so a view of
    // another type under btn_pop fails the cast.
    target.btnPop = Utils.findRequiredViewAsType(source, R.id.btn_pop, "field 'btnPop'", Button.class);
    target.layoutRelBottbar = Utils.findRequiredViewAsType(source, R.id.layout_rel_bottbar, "field 'layoutRelBottbar'", RelativeLayout.class);
    target.btn_calendar = Utils.findRequiredViewAsType(source, R.id.btn_calendar, "field 'btn_calendar'", ImageButton.class);
    target.textview_calendar = Utils.findRequiredViewAsType(source, R.id.textview_calendar, "field 'textview_calendar'", TextView.class);
    target.layoutDelete = Utils.findRequiredViewAsType(source, R.id.layout_delete, "field 'layoutDelete'", RelativeLayout.class);
    // The no-network tip and the red tip are bound as fields only. Their text and visibility are
    // left to the fragment.
    target.imgNoNetWorkTip = Utils.findRequiredViewAsType(source, R.id.imgNoNetWorkTip, "field 'imgNoNetWorkTip'", ImageView.class);
    target.txtNoNetWorkTip = Utils.findRequiredViewAsType(source, R.id.txtNoNetWorkTip, "field 'txtNoNetWorkTip'", TextView.class);
    target.layoutRedTipContent = Utils.findRequiredViewAsType(source, R.id.layout_redTip_content, "field 'layoutRedTipContent'", LinearLayout.class);
    target.tvToValidate = Utils.findRequiredViewAsType(source, R.id.tv_toValidate, "field 'tvToValidate'", TextView.class);
    target.ivDirect = Utils.findRequiredViewAsType(source, R.id.iv_direct, "field 'ivDirect'", ImageView.class);
    target.layoutNoNetWorkTip = Utils.findRequiredViewAsType(source, R.id.layoutNoNetWorkTip, "field 'layoutNoNetWorkTip'", LinearLayout.class);
    target.layoutRedTip = Utils.findRequiredViewAsType(source, R.id.layout_redTip, "field 'layoutRedTip'", FrameLayout.class);
    target.ivSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'ivSearchIcon'", ImageView.class);
    // In the edit bar, only the select-all and cancel labels are clickable. tvEditTitle and
    // tvEditDetail between them are plain fields.
    view = Utils.findRequiredView(source, R.id.tv_edit_select_all, "field 'tvEditSelectAll' and method 'onTvEditSelectAllClicked'");
    target.tvEditSelectAll = Utils.castView(view, R.id.tv_edit_select_all, "field 'tvEditSelectAll'", TextView.class);
    viewTvEditSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvEditSelectAllClicked();
      }
    });
    target.tvEditTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_title, "field 'tvEditTitle'", TextView.class);
    target.tvEditDetail = Utils.findRequiredViewAsType(source, R.id.tv_edit_detail, "field 'tvEditDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_cancel, "field 'tvEditCancel' and method 'onTvEditCancelClicked'");
    target.tvEditCancel = Utils.castView(view, R.id.tv_edit_cancel, "field 'tvEditCancel'", TextView.class);
    viewTvEditCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvEditCancelClicked();
      }
    });
    target.rlEditFrame = Utils.findRequiredViewAsType(source, R.id.rl_edit_frame, "field 'rlEditFrame'", FrameLayout.class);
    target.txtMyFollowNum = Utils.findRequiredViewAsType(source, R.id.txt_MyFollowNum, "field 'txtMyFollowNum'", TextView.class);
    // llVipCard is the one view cast to ConstraintLayout. Its child views bound next (arrow, join
    // labels, VIP info) get no listeners.
    target.llVipCard = Utils.findRequiredViewAsType(source, R.id.ll_vip_card, "field 'llVipCard'", ConstraintLayout.class);
    target.iconArrow = Utils.findRequiredViewAsType(source, R.id.icon_arrow, "field 'iconArrow'", ImageView.class);
    target.joinVip = Utils.findRequiredViewAsType(source, R.id.join_vip, "field 'joinVip'", TextView.class);
    target.tvJoinTip = Utils.findRequiredViewAsType(source, R.id.tv_join_tip, "field 'tvJoinTip'", TextView.class);
    target.tvVipInfo = Utils.findRequiredViewAsType(source, R.id.tv_vip_info, "field 'tvVipInfo'", TextView.class);
    target.rlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rlTab'", RelativeLayout.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    // vsActivity is cast to ViewSwitcher, so the fragment can switch its children without another
    // cast.
    target.vsActivity = Utils.findRequiredViewAsType(source, R.id.vs_activity, "field 'vsActivity'", ViewSwitcher.class);
    // ivSignIn's handler is toSignIn, so its description names that method instead of an
    // on...Clicked one.
    view = Utils.findRequiredView(source, R.id.iv_sign_in, "field 'ivSignIn' and method 'toSignIn'");
    target.ivSignIn = Utils.castView(view, R.id.iv_sign_in, "field 'ivSignIn'", ImageView.class);
    viewIvSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSignIn();
      }
    });
    // This is a method-only binding. rl_follow_num has no fragment field, so the found view is
    // never cast and survives only in viewRlFollowNum, which unbind needs to detach the listener.
    view = Utils.findRequiredView(source, R.id.rl_follow_num, "method 'onTvTabTrendsClicked'");
    viewRlFollowNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabTrendsClicked();
      }
    });
    // This follows the same pattern. btn_calendar and textview_calendar were bound as fields
    // above, but the calendar container itself is not given to the fragment; it only forwards its
    // clicks.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_calendar, "method 'onRelativelayoutTabbottomCalendarClicked'");
    viewRelativelayoutTabbottomCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomCalendarClicked();
      }
    });
    // The hot-task row is likewise method-only. Its click reaches onHotTaskClicked, and the view
    // is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.ll_hot_task, "method 'onHotTaskClicked'");
    viewLlHotTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHotTaskClicked();
      }
    });
  }

  /**
   * Call once, after the constructor. Afterwards the fragment holds no bound views and the views
   * hold no listeners that capture the fragment, so neither keeps the other reachable.
   */
  @Override
  public void unbind() {
    // The fragment is copied into a local before this.target is cleared, so the rest of the method
    // can still reach its fields.
    MyLibraryFragment target = this.target;
    // A null target means unbind already ran. Throwing here stops a second call from reaching the
    // view* fields, which the first call nulled and which would otherwise fail on
    // setOnClickListener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing happens before any field work, so even if a later step threw, a repeated call would
    // still be rejected by the check above.
    this.target = null;

    // Each fragment field the constructor assigns is nulled here, in the same order. A field added
    // to the constructor needs a matching line here, or the fragment keeps a reference to the old
    // view after unbind.
    target.llHeadTop = null;
    target.rv1 = null;
    target.rv2 = null;
    target.ivHeadBg = null;
    target.llHead = null;
    target.ivHead = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.tvSearchTo = null;
    target.llSearch = null;
    target.ivMessage = null;
    target.ivMore = null;
    target.tvTabArticle = null;
    target.tvTabEssay = null;
    target.tvTabBook = null;
    target.tvTabTrends = null;
    target.vIndicate = null;
    target.vpContent = null;
    target.clContent = null;
    target.flScroll = null;
    target.vDivider = null;
    target.vDivider2 = null;
    target.ivMessageRedPoint = null;
    target.ivRedBag = null;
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
    target.btn_calendar = null;
    target.textview_calendar = null;
    target.layoutDelete = null;
    target.imgNoNetWorkTip = null;
    target.txtNoNetWorkTip = null;
    target.layoutRedTipContent = null;
    target.tvToValidate = null;
    target.ivDirect = null;
    target.layoutNoNetWorkTip = null;
    target.layoutRedTip = null;
    target.ivSearchIcon = null;
    target.tvEditSelectAll = null;
    target.tvEditTitle = null;
    target.tvEditDetail = null;
    target.tvEditCancel = null;
    target.rlEditFrame = null;
    target.txtMyFollowNum = null;
    target.llVipCard = null;
    target.iconArrow = null;
    target.joinVip = null;
    target.tvJoinTip = null;
    target.tvVipInfo = null;
    target.rlTab = null;
    target.ivVip = null;
    target.rlMessage = null;
    target.rlContainer = null;
    target.llAd = null;
    target.vsActivity = null;
    // ivSignIn is the last field set in the constructor. The three method-only views after it
    // never had fragment fields, so nothing more is cleared on the fragment.
    target.ivSignIn = null;

    // Listeners are removed only after the fragment's fields are cleared, so they are reached
    // through the views saved in this class. Each saved reference is nulled right after its
    // listener is removed, so this object no longer holds the view.
    viewIvHead.setOnClickListener(null);
    viewIvHead = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewLlSearch.setOnClickListener(null);
    viewLlSearch = null;
    viewIvMessage.setOnClickListener(null);
    viewIvMessage = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewTvTabArticle.setOnClickListener(null);
    viewTvTabArticle = null;
    viewTvTabEssay.setOnClickListener(null);
    viewTvTabEssay = null;
    viewTvTabBook.setOnClickListener(null);
    viewTvTabBook = null;
    viewTvTabTrends.setOnClickListener(null);
    viewTvTabTrends = null;
    viewLayoutReturnTop.setOnClickListener(null);
    viewLayoutReturnTop = null;
    viewRelativelayoutTabbottomOtherart.setOnClickListener(null);
    viewRelativelayoutTabbottomOtherart = null;
    viewRelativelayoutTabbottomCircle.setOnClickListener(null);
    viewRelativelayoutTabbottomCircle = null;
    viewRelativelayoutTabbottomSetting.setOnClickListener(null);
    viewRelativelayoutTabbottomSetting = null;
    viewTvEditSelectAll.setOnClickListener(null);
    viewTvEditSelectAll = null;
    viewTvEditCancel.setOnClickListener(null);
    viewTvEditCancel = null;
    viewIvSignIn.setOnClickListener(null);
    viewIvSignIn = null;
    // The last three views have no fragment field, so these saved references are the only way
    // unbind can reach them to detach their listeners.
    viewRlFollowNum.setOnClickListener(null);
    viewRlFollowNum = null;
    viewRelativelayoutTabbottomCalendar.setOnClickListener(null);
    viewRelativelayoutTabbottomCalendar = null;
    // After this line, every listener attached by the constructor has been removed, one for each
    // view* field.
    viewLlHotTask.setOnClickListener(null);
    viewLlHotTask = null;
  }
}
