/*
 * Finds the views of the VipDetailsActivity screen under one root view, stores them in the
 * activity's fields, and sends clicks on thirteen of them to the activity's handlers through
 * debouncing listeners. All binding happens in the constructor. The one-argument form uses the
 * window's decor view as the root. The two-argument form looks up each id in turn and throws if a
 * required id is absent or has the wrong type. The binding keeps the activity and every clickable
 * view so that unbind, which may run only once, can null the activity's view fields and detach
 * each listener.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.Rotate3DView;

public class VipDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose handlers the listeners call; unbind sets it to
   * null, and a null value here is how a second unbind call is detected.
   */
  private VipDetailsActivity target;

  /**
   * This field and the twelve below each hold a view that got a click listener, so unbind can
   * remove it; for vipClause, vgPrivilege and layoutRelReturn this is the only reference kept.
   */
  private View buyLogView;

  private View imgVipView;

  private View tvBuyView;

  private View privilegeBarView;

  private View rotate3DViewView;

  private View privilegeMoreView;

  private View ivServiceView;

  private View tvContinuousManageView;

  private View tvClauseVipView;

  private View tvClauseContinuousView;

  private View vipClauseView;

  private View vgPrivilegeView;

  private View layoutRelReturnView;

  public VipDetailsActivity_ViewBinding(VipDetailsActivity target) {
    // The decor view is the root of the whole window, so any id in the layout set through
    // setContentView is found under it; the content view must already be set when this runs, or
    // the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written, and the first missing or mistyped id throws, leaving the
   * fields assigned before it set and the rest null; the quoted description strings only feed the
   * error message.
   */
  public VipDetailsActivity_ViewBinding(final VipDetailsActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener, since the
    // untyped view is what gets the listener.
    View view;
    target.vgChildVipCard = Utils.findRequiredViewAsType(source, R.id.vg_child_vip_card, "field 'vgChildVipCard'", LinearLayout.class);
    target.vgRecommend = Utils.findRequiredViewAsType(source, R.id.vg_recommend, "field 'vgRecommend'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    // A clickable view is fetched untyped first and then cast, so one lookup serves both the typed
    // field and the listener; the description names both field and method, so a missing id points
    // at both.
    view = Utils.findRequiredView(source, R.id.buy_log, "field 'buyLog' and method 'onViewClicked'");
    target.buyLog = Utils.castView(view, R.id.buy_log, "field 'buyLog'", ImageView.class);
    buyLogView = view;
    // The debouncing listener lets the library drop a second click arriving before its re-enable
    // step runs on the main thread, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the single onViewClicked handler shared by ten views
        // can tell them apart, for example by id.
        target.onViewClicked(p0);
      }
    });
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.vipInfo = Utils.findRequiredViewAsType(source, R.id.vip_info, "field 'vipInfo'", TextView.class);
    // Same pattern as buy_log: untyped lookup, cast into the ImageView field, view kept for
    // unbind, and a listener calling onViewClicked.
    view = Utils.findRequiredView(source, R.id.img_vip, "field 'imgVip' and method 'onViewClicked'");
    target.imgVip = Utils.castView(view, R.id.img_vip, "field 'imgVip'", ImageView.class);
    imgVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vgIntro = Utils.findRequiredViewAsType(source, R.id.vg_intro, "field 'vgIntro'", LinearLayout.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    // The buy text view is a TextView here; a view of another type at this id would make castView
    // throw instead of binding.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    tvBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconVipInfo = Utils.findRequiredViewAsType(source, R.id.icon_vip_info, "field 'iconVipInfo'", ImageView.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
    target.tvEconomizationPrice = Utils.findRequiredViewAsType(source, R.id.tv_economization_price, "field 'tvEconomizationPrice'", TextView.class);
    target.tvUnshelve = Utils.findRequiredViewAsType(source, R.id.tv_unshelve, "field 'tvUnshelve'", TextView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
    target.tvDisplayPrice = Utils.findRequiredViewAsType(source, R.id.tv_display_price, "field 'tvDisplayPrice'", TextView.class);
    target.vgOriginalPrice = Utils.findRequiredViewAsType(source, R.id.vg_original_price, "field 'vgOriginalPrice'", LinearLayout.class);
    target.bgVipCard = Utils.findRequiredViewAsType(source, R.id.bg_vip_card, "field 'bgVipCard'", ImageView.class);
    // The privilege bar is cast to LinearLayout and also routed to onViewClicked, so the handler
    // receives this container as the clicked view.
    view = Utils.findRequiredView(source, R.id.privilege_bar, "field 'privilegeBar' and method 'onViewClicked'");
    target.privilegeBar = Utils.castView(view, R.id.privilege_bar, "field 'privilegeBar'", LinearLayout.class);
    privilegeBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The type check is against the app's own Rotate3DView class, so the layout must use that
    // exact class or a subclass at this id.
    view = Utils.findRequiredView(source, R.id.rotate3DView, "field 'rotate3DView' and method 'onViewClicked'");
    target.rotate3DView = Utils.castView(view, R.id.rotate3DView, "field 'rotate3DView'", Rotate3DView.class);
    rotate3DViewView = view;
    // Like the other onViewClicked views, rotate3DView shares the single handler and is
    // distinguished only by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", RelativeLayout.class);
    target.tvSetText = Utils.findRequiredViewAsType(source, R.id.tv_set_text, "field 'tvSetText'", TextView.class);
    target.tvPrivilegeText = Utils.findRequiredViewAsType(source, R.id.tv_privilege_text, "field 'tvPrivilegeText'", TextView.class);
    target.tvIntroText = Utils.findRequiredViewAsType(source, R.id.tv_intro_text, "field 'tvIntroText'", TextView.class);
    target.tvPriceOriginalText = Utils.findRequiredViewAsType(source, R.id.tv_price_original_text, "field 'tvPriceOriginalText'", TextView.class);
    target.tvPriceOriginalSaveText = Utils.findRequiredViewAsType(source, R.id.tv_price_original_save_text, "field 'tvPriceOriginalSaveText'", TextView.class);
    target.tvVipClauseText = Utils.findRequiredViewAsType(source, R.id.tv_vip_clause_text, "field 'tvVipClauseText'", TextView.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_try_refresh, "field 'imgTryRefresh'", ImageView.class);
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_try_refresh, "field 'txtTryRefresh'", TextView.class);
    // btnTryRefresh is only bound to a field and gets no listener here, so any click handling for
    // it must be set up by the activity itself.
    target.btnTryRefresh = Utils.findRequiredViewAsType(source, R.id.btn_try_refresh, "field 'btnTryRefresh'", Button.class);
    target.layoutRelRefresh = Utils.findRequiredViewAsType(source, R.id.layout_rel_refresh, "field 'layoutRelRefresh'", RelativeLayout.class);
    // privilege_more joins the views routed to the shared onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.privilege_more, "field 'privilegeMore' and method 'onViewClicked'");
    target.privilegeMore = Utils.castView(view, R.id.privilege_more, "field 'privilegeMore'", TextView.class);
    privilegeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is routed to its own handler, so it does not share the onViewClicked path.
    view = Utils.findRequiredView(source, R.id.iv_service, "field 'ivService' and method 'onIvServiceClicked'");
    target.ivService = Utils.castView(view, R.id.iv_service, "field 'ivService'", ImageView.class);
    ivServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onIvServiceClicked takes no argument, so the clicked view is not passed on.
        target.onIvServiceClicked();
      }
    });
    target.llVipActivity = Utils.findRequiredViewAsType(source, R.id.ll_vip_activity, "field 'llVipActivity'", LinearLayout.class);
    target.tvVipActivityTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_activity_time, "field 'tvVipActivityTime'", TextView.class);
    target.tvVipActivity = Utils.findRequiredViewAsType(source, R.id.tv_vip_activity, "field 'tvVipActivity'", TextView.class);
    target.tvDiscountsInfo = Utils.findRequiredViewAsType(source, R.id.tv_discounts_info, "field 'tvDiscountsInfo'", TextView.class);
    target.tvDiscountTip = Utils.findRequiredViewAsType(source, R.id.tv_discounts_tip, "field 'tvDiscountTip'", TextView.class);
    // The continuous-manage view also has its own no-argument handler instead of onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_continuous_manage, "field 'tvContinuousManage' and method 'onTvContinuousManageClicked'");
    target.tvContinuousManage = Utils.castView(view, R.id.tv_continuous_manage, "field 'tvContinuousManage'", TextView.class);
    tvContinuousManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Nothing about the clicked view reaches the handler; it only learns that this view was
        // tapped.
        target.onTvContinuousManageClicked();
      }
    });
    target.vgWx = Utils.findRequiredViewAsType(source, R.id.vg_wx, "field 'vgWx'", RelativeLayout.class);
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    target.tvWxUninstalled = Utils.findRequiredViewAsType(source, R.id.tv_wx_uninstalled, "field 'tvWxUninstalled'", TextView.class);
    target.imageWxSelect = Utils.findRequiredViewAsType(source, R.id.image_wx_select, "field 'imageWxSelect'", ImageView.class);
    target.vgAlipay = Utils.findRequiredViewAsType(source, R.id.vg_alipay, "field 'vgAlipay'", RelativeLayout.class);
    target.tvAlipay = Utils.findRequiredViewAsType(source, R.id.tv_alipay, "field 'tvAlipay'", TextView.class);
    target.imageAlipaySelect = Utils.findRequiredViewAsType(source, R.id.image_alipay_select, "field 'imageAlipaySelect'", ImageView.class);
    target.vgAccount = Utils.findRequiredViewAsType(source, R.id.vg_account, "field 'vgAccount'", RelativeLayout.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'tvAccountBalance'", TextView.class);
    target.imageAccountSelect = Utils.findRequiredViewAsType(source, R.id.image_account_select, "field 'imageAccountSelect'", ImageView.class);
    target.tvNoRealname = Utils.findRequiredViewAsType(source, R.id.tv_no_realname, "field 'tvNoRealname'", TextView.class);
    // Divider views are bound as plain View with no cast, so any view type at this id is accepted.
    target.vDividerClause1 = Utils.findRequiredView(source, R.id.v_divider_clause_1, "field 'vDividerClause1'");
    target.tvClauseTip = Utils.findRequiredViewAsType(source, R.id.tv_clause_tip, "field 'tvClauseTip'", TextView.class);
    // The VIP clause text is clickable and shares onViewClicked with the other clause entries
    // below.
    view = Utils.findRequiredView(source, R.id.tv_clause_vip, "field 'tvClauseVip' and method 'onViewClicked'");
    target.tvClauseVip = Utils.castView(view, R.id.tv_clause_vip, "field 'tvClauseVip'", TextView.class);
    tvClauseVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vDividerClause2 = Utils.findRequiredView(source, R.id.v_divider_clause_2, "field 'vDividerClause2'");
    // The continuous clause text likewise uses the shared handler; the dividers between clauses
    // get no listeners.
    view = Utils.findRequiredView(source, R.id.tv_clause_continuous, "field 'tvClauseContinuous' and method 'onViewClicked'");
    target.tvClauseContinuous = Utils.castView(view, R.id.tv_clause_continuous, "field 'tvClauseContinuous'", TextView.class);
    tvClauseContinuousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vDividerClause3 = Utils.findRequiredView(source, R.id.v_divider_clause_3, "field 'vDividerClause3'");
    target.tvContinuousTip = Utils.findRequiredViewAsType(source, R.id.tv_continuous_tip, "field 'tvContinuousTip'", TextView.class);
    // This field is typed AppCompatImageView, narrower than the ImageView used elsewhere, so the
    // layout view at this id must be that class or a subclass.
    target.ivVerifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'ivVerifyIcon'", AppCompatImageView.class);
    target.llContinuousAgreement = Utils.findRequiredViewAsType(source, R.id.ll_continuous_agreement, "field 'llContinuousAgreement'", LinearLayout.class);
    target.ivContinuousAgreementSelector = Utils.findRequiredViewAsType(source, R.id.iv_continuous_agreement_selector, "field 'ivContinuousAgreementSelector'", ImageView.class);
    target.tvContinuousAgreement = Utils.findRequiredViewAsType(source, R.id.tv_continuous_agreement, "field 'tvContinuousAgreement'", TextView.class);
    // Views from here to the end only get listeners; no activity field receives them, and the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.vip_clause, "method 'onViewClicked'");
    vipClauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // vg_privilege and privilege_bar both reach onViewClicked, so that handler may see either
    // view.
    view = Utils.findRequiredView(source, R.id.vg_privilege, "method 'onViewClicked'");
    vgPrivilegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The return layout is the last lookup, so any earlier failure leaves it without a listener.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    layoutRelReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy so the field can be cleared first while the activity's fields are still reachable
    // for nulling.
    VipDetailsActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field set in the constructor is nulled, so once unbind has run the activity sees
    // null in all of them; code reading them afterwards must check for null.
    target.vgChildVipCard = null;
    target.vgRecommend = null;
    target.scrollView = null;
    target.ivBg = null;
    target.buyLog = null;
    target.avatar = null;
    target.userName = null;
    target.vipInfo = null;
    target.imgVip = null;
    target.vgIntro = null;
    target.tvIntro = null;
    target.tvBuy = null;
    target.iconVipInfo = null;
    target.tvPayPrice = null;
    target.tvEconomizationPrice = null;
    target.tvUnshelve = null;
    target.bottomBar = null;
    target.tvDisplayPrice = null;
    target.vgOriginalPrice = null;
    target.bgVipCard = null;
    target.privilegeBar = null;
    target.rotate3DView = null;
    target.flContainer = null;
    target.tvSetText = null;
    target.tvPrivilegeText = null;
    target.tvIntroText = null;
    target.tvPriceOriginalText = null;
    target.tvPriceOriginalSaveText = null;
    target.tvVipClauseText = null;
    target.imgTryRefresh = null;
    target.txtTryRefresh = null;
    target.btnTryRefresh = null;
    target.layoutRelRefresh = null;
    target.privilegeMore = null;
    target.ivService = null;
    target.llVipActivity = null;
    target.tvVipActivityTime = null;
    target.tvVipActivity = null;
    target.tvDiscountsInfo = null;
    target.tvDiscountTip = null;
    target.tvContinuousManage = null;
    target.vgWx = null;
    target.tvWx = null;
    target.tvWxUninstalled = null;
    target.imageWxSelect = null;
    target.vgAlipay = null;
    target.tvAlipay = null;
    target.imageAlipaySelect = null;
    target.vgAccount = null;
    target.tvAccount = null;
    target.tvAccountBalance = null;
    target.imageAccountSelect = null;
    target.tvNoRealname = null;
    target.vDividerClause1 = null;
    target.tvClauseTip = null;
    target.tvClauseVip = null;
    target.vDividerClause2 = null;
    target.tvClauseContinuous = null;
    target.vDividerClause3 = null;
    target.tvContinuousTip = null;
    target.ivVerifyIcon = null;
    target.llContinuousAgreement = null;
    target.ivContinuousAgreementSelector = null;
    target.tvContinuousAgreement = null;

    // Each listener is an anonymous class holding the activity, so it is removed before the view
    // reference is dropped; a view outliving the activity would otherwise keep the activity
    // reachable.
    buyLogView.setOnClickListener(null);
    buyLogView = null;
    imgVipView.setOnClickListener(null);
    imgVipView = null;
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
    privilegeBarView.setOnClickListener(null);
    privilegeBarView = null;
    rotate3DViewView.setOnClickListener(null);
    rotate3DViewView = null;
    privilegeMoreView.setOnClickListener(null);
    privilegeMoreView = null;
    ivServiceView.setOnClickListener(null);
    ivServiceView = null;
    tvContinuousManageView.setOnClickListener(null);
    tvContinuousManageView = null;
    tvClauseVipView.setOnClickListener(null);
    tvClauseVipView = null;
    tvClauseContinuousView.setOnClickListener(null);
    tvClauseContinuousView = null;
    // These three views have no activity field, so clearing the listener here is the only cleanup
    // they receive.
    vipClauseView.setOnClickListener(null);
    vipClauseView = null;
    vgPrivilegeView.setOnClickListener(null);
    vgPrivilegeView = null;
    // Last clickable view released; after this the binding holds no views and no activity.
    layoutRelReturnView.setOnClickListener(null);
    layoutRelReturnView = null;
  }
}
