/*
 * Looks up the views of a BuyVipDialog's layout by resource id, stores each one in the matching
 * dialog field, and sends clicks on the tappable views to the dialog's handler methods. The
 * constructor does all of this in one pass. It keeps its own untyped reference to each view that
 * gets a listener, so unbind can later clear the dialog's fields and still detach every listener
 * it set. Each listener is a DebouncingOnClickListener that passes the clicked view to
 * onViewClicked, onPrivilegeClicked or onViewClicked2, or calls onIvCloseClicked with no argument.
 * Bind only after the dialog's layout is in place, and call unbind no more than once.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

/**
 * Implements Unbinder so the owner can hold one object and release every binding with a single
 * unbind call.
 */
public class BuyVipDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. It is non-null from construction until unbind, which sets it to null
   * and so records that the bindings are cleared.
   */
  private BuyVipDialog target;

  /**
   * This field and the View fields below it each hold a view that was given a click listener. They
   * are kept here, not read back from the dialog, because unbind nulls the dialog's fields before
   * it detaches the listeners.
   */
  private View vgWx;

  private View vgAlipay;

  private View vgAccount;

  private View privilegeMore;

  private View vgNoAd;

  private View vgVip;

  private View vgBookFree;

  private View vgDiscount;

  private View tvBuy;

  private View btnTryRefresh;

  private View vgPrint;

  private View ivClose;

  private View vgUpload;

  private View vgCategory;

  private View vgService;

  private View vgLock;

  private View vgFollow;

  private View vgSpeech;

  /**
   * vgPrivilege, rootView2 and rootView have no matching dialog field. These references are the
   * only way unbind can reach them to remove their listeners.
   */
  private View vgPrivilege;

  private View rootView2;

  private View rootView;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content must already
   * be set. Otherwise each required lookup fails and throws.
   */
  public BuyVipDialog_ViewBinding(BuyVipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing under source or the view has the wrong class.
   * Binding therefore either finishes completely or fails with an exception naming the field or
   * method.
   */
  public BuyVipDialog_ViewBinding(final BuyVipDialog target, View source) {
    this.target = target;

    // Scratch variable for views that get a listener. It lets one lookup serve both the typed
    // dialog field and the untyped reference kept here.
    View view;
    // The quoted string is used only in the error message when the lookup fails. It names the
    // dialog field being filled.
    target.tvCloseAd = Utils.findRequiredViewAsType(source, R.id.tv_close_ad, "field 'tvCloseAd'", TextView.class);
    target.imgePrivilege = Utils.findRequiredViewAsType(source, R.id.imge_privilege, "field 'imgePrivilege'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.vgChildVipCard = Utils.findRequiredViewAsType(source, R.id.vg_child_vip_card, "field 'vgChildVipCard'", LinearLayout.class);
    target.iconWx = Utils.findRequiredViewAsType(source, R.id.icon_wx, "field 'iconWx'", ImageView.class);
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    target.tvWxUninstalled = Utils.findRequiredViewAsType(source, R.id.tv_wx_uninstalled, "field 'tvWxUninstalled'", TextView.class);
    target.imageWxSelect = Utils.findRequiredViewAsType(source, R.id.image_wx_select, "field 'imageWxSelect'", ImageView.class);
    // Lookup and cast are split so the plain View can be kept in vgWx for unbind, while the dialog
    // receives it typed as a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.vg_wx, "field 'vgWx' and method 'onViewClicked'");
    target.vgWx = Utils.castView(view, R.id.vg_wx, "field 'vgWx'", RelativeLayout.class);
    vgWx = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still being handled. This stops a double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because several views share onViewClicked. The handler
        // must tell them apart by view or id.
        target.onViewClicked(p0);
      }
    });
    target.iconAlipay = Utils.findRequiredViewAsType(source, R.id.icon_alipay, "field 'iconAlipay'", ImageView.class);
    target.tvAlipay = Utils.findRequiredViewAsType(source, R.id.tv_alipay, "field 'tvAlipay'", TextView.class);
    target.imageAlipaySelect = Utils.findRequiredViewAsType(source, R.id.image_alipay_select, "field 'imageAlipaySelect'", ImageView.class);
    // The second payment row follows the same pattern as the first: a typed field for the dialog,
    // a kept reference for unbind, and a click routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.vg_alipay, "field 'vgAlipay' and method 'onViewClicked'");
    target.vgAlipay = Utils.castView(view, R.id.vg_alipay, "field 'vgAlipay'", RelativeLayout.class);
    vgAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconAccount = Utils.findRequiredViewAsType(source, R.id.icon_account, "field 'iconAccount'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'tvAccountBalance'", TextView.class);
    target.imageAccountSelect = Utils.findRequiredViewAsType(source, R.id.image_account_select, "field 'imageAccountSelect'", ImageView.class);
    target.tvNoRealname = Utils.findRequiredViewAsType(source, R.id.tv_no_realname, "field 'tvNoRealname'", TextView.class);
    // The account row is the third view sharing onViewClicked, after the two rows above.
    view = Utils.findRequiredView(source, R.id.vg_account, "field 'vgAccount' and method 'onViewClicked'");
    target.vgAccount = Utils.castView(view, R.id.vg_account, "field 'vgAccount'", RelativeLayout.class);
    vgAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'tvPrivilegeTitle'", TextView.class);
    // The "more" link goes to onPrivilegeClicked, the same handler used by every privilege tile
    // below. That handler receives the clicked view to see which one was tapped.
    view = Utils.findRequiredView(source, R.id.privilege_more, "field 'privilegeMore' and method 'onPrivilegeClicked'");
    target.privilegeMore = Utils.castView(view, R.id.privilege_more, "field 'privilegeMore'", TextView.class);
    privilegeMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    // Most privilege tiles bind a pair of images, a normal one and an expired one, plus the
    // clickable container that follows them.
    target.imgNoAd = Utils.findRequiredViewAsType(source, R.id.img_no_ad, "field 'imgNoAd'", ImageView.class);
    target.imgNoAdExpired = Utils.findRequiredViewAsType(source, R.id.img_no_ad_expired, "field 'imgNoAdExpired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_no_ad, "field 'vgNoAd' and method 'onPrivilegeClicked'");
    target.vgNoAd = Utils.castView(view, R.id.vg_no_ad, "field 'vgNoAd'", LinearLayout.class);
    vgNoAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgVip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'imgVip'", ImageView.class);
    target.imgVipExpired = Utils.findRequiredViewAsType(source, R.id.img_vip_expired, "field 'imgVipExpired'", ImageView.class);
    // Every tile container is bound as a LinearLayout. Changing the layout's root type for any
    // tile makes the cast throw during binding.
    view = Utils.findRequiredView(source, R.id.vg_vip, "field 'vgVip' and method 'onPrivilegeClicked'");
    target.vgVip = Utils.castView(view, R.id.vg_vip, "field 'vgVip'", LinearLayout.class);
    vgVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgBookFree = Utils.findRequiredViewAsType(source, R.id.img_book_free, "field 'imgBookFree'", ImageView.class);
    target.imgBookFreeExpired = Utils.findRequiredViewAsType(source, R.id.img_book_free_expired, "field 'imgBookFreeExpired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_book_free, "field 'vgBookFree' and method 'onPrivilegeClicked'");
    target.vgBookFree = Utils.castView(view, R.id.vg_book_free, "field 'vgBookFree'", LinearLayout.class);
    vgBookFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgDiscount = Utils.findRequiredViewAsType(source, R.id.img_discount, "field 'imgDiscount'", ImageView.class);
    target.imgDiscountExpired = Utils.findRequiredViewAsType(source, R.id.img_discount_expired, "field 'imgDiscountExpired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_discount, "field 'vgDiscount' and method 'onPrivilegeClicked'");
    target.vgDiscount = Utils.castView(view, R.id.vg_discount, "field 'vgDiscount'", LinearLayout.class);
    vgDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    // line1, vState and coverView are bound as plain View with no cast, so their layout type can
    // change freely.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    // These price views have no listener. They are only filled into the dialog and cleared again
    // in unbind.
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvPayPrice'", TextView.class);
    target.tvDisplayPrice = Utils.findRequiredViewAsType(source, R.id.tv_display_price, "field 'tvDisplayPrice'", TextView.class);
    target.tvEconomizationPrice = Utils.findRequiredViewAsType(source, R.id.tv_economization_price, "field 'tvEconomizationPrice'", TextView.class);
    target.vgOriginalPrice = Utils.findRequiredViewAsType(source, R.id.vg_original_price, "field 'vgOriginalPrice'", LinearLayout.class);
    target.vgPrice = Utils.findRequiredViewAsType(source, R.id.vg_price, "field 'vgPrice'", LinearLayout.class);
    target.vgClause = Utils.findRequiredViewAsType(source, R.id.vg_clause, "field 'vgClause'", LinearLayout.class);
    // The buy button also goes to onViewClicked, so that handler must separate a purchase tap from
    // a payment-row tap by view.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    tvBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    // MyProgressBar is a custom class. The layout must inflate exactly this class, or any subclass
    // of it, at this id, or the cast fails.
    target.myprogressbar = Utils.findRequiredViewAsType(source, R.id.myprogressbar, "field 'myprogressbar'", MyProgressBar.class);
    target.vState = Utils.findRequiredView(source, R.id.v_state, "field 'vState'");
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", RelativeLayout.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_tryRefresh, "field 'imgTryRefresh'", ImageView.class);
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_tryRefresh, "field 'txtTryRefresh'", TextView.class);
    // The retry button in the error state shares onViewClicked too. That makes six views in all
    // that reach this handler.
    view = Utils.findRequiredView(source, R.id.btn_tryRefresh, "field 'btnTryRefresh' and method 'onViewClicked'");
    target.btnTryRefresh = Utils.castView(view, R.id.btn_tryRefresh, "field 'btnTryRefresh'", Button.class);
    btnTryRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", RelativeLayout.class);
    target.txtTishi = Utils.findRequiredViewAsType(source, R.id.txt_tishi, "field 'txtTishi'", TextView.class);
    target.txtTishiTit = Utils.findRequiredViewAsType(source, R.id.txt_tishi_tit, "field 'txtTishiTit'", TextView.class);
    target.txtTishi2 = Utils.findRequiredViewAsType(source, R.id.txt_tishi2, "field 'txtTishi2'", TextView.class);
    target.layoutRelTishiWithTitle = Utils.findRequiredViewAsType(source, R.id.layout_rel_tishi_with_title, "field 'layoutRelTishiWithTitle'", RelativeLayout.class);
    target.layoutRelTishi = Utils.findRequiredViewAsType(source, R.id.layout_rel_tishi, "field 'layoutRelTishi'", RelativeLayout.class);
    target.coverView = Utils.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.imgPrint = Utils.findRequiredViewAsType(source, R.id.img_print, "field 'imgPrint'", ImageView.class);
    target.imgPrintExpired = Utils.findRequiredViewAsType(source, R.id.img_print_expired, "field 'imgPrintExpired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_print, "field 'vgPrint' and method 'onPrivilegeClicked'");
    target.vgPrint = Utils.castView(view, R.id.vg_print, "field 'vgPrint'", LinearLayout.class);
    vgPrint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    // The close icon's handler takes no argument, so the clicked view is dropped in the listener
    // below.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onIvCloseClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is not used here because onIvCloseClicked is called without parameters.
        target.onIvCloseClicked();
      }
    });
    target.tvVipClauseText = Utils.findRequiredViewAsType(source, R.id.tv_vip_clause_text, "field 'tvVipClauseText'", TextView.class);
    // vgUpload and vgCategory are bound as clickable tiles with no image pair read here.
    view = Utils.findRequiredView(source, R.id.vg_upload, "field 'vgUpload' and method 'onPrivilegeClicked'");
    target.vgUpload = Utils.castView(view, R.id.vg_upload, "field 'vgUpload'", LinearLayout.class);
    vgUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_category, "field 'vgCategory' and method 'onPrivilegeClicked'");
    target.vgCategory = Utils.castView(view, R.id.vg_category, "field 'vgCategory'", LinearLayout.class);
    vgCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    // llPrivilege is only stored in the dialog. Its child tiles carry the listeners.
    target.llPrivilege = Utils.findRequiredViewAsType(source, R.id.ll_privilege, "field 'llPrivilege'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vg_service, "field 'vgService' and method 'onPrivilegeClicked'");
    target.vgService = Utils.castView(view, R.id.vg_service, "field 'vgService'", LinearLayout.class);
    vgService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgService = Utils.findRequiredViewAsType(source, R.id.img_service, "field 'imgService'", ImageView.class);
    target.imgServiceExpired = Utils.findRequiredViewAsType(source, R.id.img_service_expired, "field 'imgServiceExpired'", ImageView.class);
    // The lock tile is looked up before its images, unlike the tiles above. Lookup order does not
    // change the result, because each id is resolved on its own.
    view = Utils.findRequiredView(source, R.id.vg_lock, "field 'vgLock' and method 'onPrivilegeClicked'");
    target.vgLock = Utils.castView(view, R.id.vg_lock, "field 'vgLock'", LinearLayout.class);
    vgLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.img_lock, "field 'imgLock'", ImageView.class);
    target.imgLockExpired = Utils.findRequiredViewAsType(source, R.id.img_lock_expired, "field 'imgLockExpired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_follow, "field 'vgFollow' and method 'onPrivilegeClicked'");
    target.vgFollow = Utils.castView(view, R.id.vg_follow, "field 'vgFollow'", LinearLayout.class);
    vgFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgFollow = Utils.findRequiredViewAsType(source, R.id.img_follow, "field 'imgFollow'", ImageView.class);
    target.imgFollowExpired = Utils.findRequiredViewAsType(source, R.id.img_follow_expired, "field 'imgFollowExpired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_speech, "field 'vgSpeech' and method 'onPrivilegeClicked'");
    target.vgSpeech = Utils.castView(view, R.id.vg_speech, "field 'vgSpeech'", LinearLayout.class);
    vgSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivilegeClicked(p0);
      }
    });
    target.imgSpeech = Utils.findRequiredViewAsType(source, R.id.img_speech, "field 'imgSpeech'", ImageView.class);
    target.imgSpeechExpired = Utils.findRequiredViewAsType(source, R.id.img_speech_expired, "field 'imgSpeechExpired'", ImageView.class);
    target.tvDiscountsInfo = Utils.findRequiredViewAsType(source, R.id.tv_discounts_info, "field 'tvDiscountsInfo'", TextView.class);
    // The field tvDiscountTip is filled from the id tv_discounts_tip. The field name and the id
    // name differ here, unlike most entries.
    target.tvDiscountTip = Utils.findRequiredViewAsType(source, R.id.tv_discounts_tip, "field 'tvDiscountTip'", TextView.class);
    target.ivContinuousAgreementSelector = Utils.findRequiredViewAsType(source, R.id.iv_continuous_agreement_selector, "field 'ivContinuousAgreementSelector'", ImageView.class);
    // Only a listener is attached here; the dialog gets no field for this view. The reference kept
    // in vgPrivilege is what unbind uses to detach it.
    view = Utils.findRequiredView(source, R.id.vg_privilege, "method 'onViewClicked'");
    vgPrivilege = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both root containers go to onViewClicked2. The handler receives the clicked view, so it can
    // tell rootView2 from rootView.
    view = Utils.findRequiredView(source, R.id.root_view2, "method 'onViewClicked2'");
    rootView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onViewClicked2'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked2(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so it can be cleared at once and still used for the
    // field resets below.
    BuyVipDialog target = this.target;
    // A second unbind finds target already null and throws. Callers must make sure it runs only
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the resets means an exception partway through still leaves the
    // binding marked as cleared.
    this.target = null;

    // Every dialog field filled by the constructor is set back to null. After this the dialog no
    // longer refers to the view tree, and any later use of these fields needs a null check.
    target.tvCloseAd = null;
    target.imgePrivilege = null;
    target.title1 = null;
    target.title2 = null;
    target.vgChildVipCard = null;
    target.iconWx = null;
    target.tvWx = null;
    target.tvWxUninstalled = null;
    target.imageWxSelect = null;
    target.vgWx = null;
    target.iconAlipay = null;
    target.tvAlipay = null;
    target.imageAlipaySelect = null;
    target.vgAlipay = null;
    target.iconAccount = null;
    target.tvAccount = null;
    target.tvAccountBalance = null;
    target.imageAccountSelect = null;
    target.tvNoRealname = null;
    target.vgAccount = null;
    target.tvPrivilegeTitle = null;
    target.privilegeMore = null;
    target.imgNoAd = null;
    target.imgNoAdExpired = null;
    target.vgNoAd = null;
    target.imgVip = null;
    target.imgVipExpired = null;
    target.vgVip = null;
    target.imgBookFree = null;
    target.imgBookFreeExpired = null;
    target.vgBookFree = null;
    target.imgDiscount = null;
    target.imgDiscountExpired = null;
    target.vgDiscount = null;
    target.line1 = null;
    target.tvPayPrice = null;
    target.tvDisplayPrice = null;
    target.tvEconomizationPrice = null;
    target.vgOriginalPrice = null;
    target.vgPrice = null;
    target.vgClause = null;
    target.tvBuy = null;
    target.bottomBar = null;
    target.content = null;
    target.myprogressbar = null;
    target.vState = null;
    target.contentTv = null;
    target.loadingView = null;
    target.imgTryRefresh = null;
    target.txtTryRefresh = null;
    target.btnTryRefresh = null;
    target.errorView = null;
    target.txtTishi = null;
    target.txtTishiTit = null;
    target.txtTishi2 = null;
    target.layoutRelTishiWithTitle = null;
    target.layoutRelTishi = null;
    target.coverView = null;
    target.imgPrint = null;
    target.imgPrintExpired = null;
    target.vgPrint = null;
    target.ivClose = null;
    target.tvVipClauseText = null;
    target.vgUpload = null;
    target.vgCategory = null;
    target.llPrivilege = null;
    target.vgService = null;
    target.imgService = null;
    target.imgServiceExpired = null;
    target.vgLock = null;
    target.imgLock = null;
    target.imgLockExpired = null;
    target.vgFollow = null;
    target.imgFollow = null;
    target.imgFollowExpired = null;
    target.vgSpeech = null;
    target.imgSpeech = null;
    target.imgSpeechExpired = null;
    target.tvDiscountsInfo = null;
    target.tvDiscountTip = null;
    target.ivContinuousAgreementSelector = null;

    // Listeners are removed through the references kept in this binder, because the dialog's
    // fields were just nulled. Each removed listener held the dialog through its captured target,
    // so detaching it also drops that link from the view to the dialog.
    vgWx.setOnClickListener(null);
    vgWx = null;
    vgAlipay.setOnClickListener(null);
    vgAlipay = null;
    vgAccount.setOnClickListener(null);
    vgAccount = null;
    privilegeMore.setOnClickListener(null);
    privilegeMore = null;
    vgNoAd.setOnClickListener(null);
    vgNoAd = null;
    vgVip.setOnClickListener(null);
    vgVip = null;
    vgBookFree.setOnClickListener(null);
    vgBookFree = null;
    vgDiscount.setOnClickListener(null);
    vgDiscount = null;
    tvBuy.setOnClickListener(null);
    tvBuy = null;
    btnTryRefresh.setOnClickListener(null);
    btnTryRefresh = null;
    vgPrint.setOnClickListener(null);
    vgPrint = null;
    ivClose.setOnClickListener(null);
    ivClose = null;
    vgUpload.setOnClickListener(null);
    vgUpload = null;
    vgCategory.setOnClickListener(null);
    vgCategory = null;
    vgService.setOnClickListener(null);
    vgService = null;
    vgLock.setOnClickListener(null);
    vgLock = null;
    vgFollow.setOnClickListener(null);
    vgFollow = null;
    vgSpeech.setOnClickListener(null);
    vgSpeech = null;
    // These three views have no dialog field, so these reset lines are the only place their
    // listeners are released.
    vgPrivilege.setOnClickListener(null);
    vgPrivilege = null;
    rootView2.setOnClickListener(null);
    rootView2 = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
