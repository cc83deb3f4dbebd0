package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

/**
 * Connects the activity's fields and click handlers to the views in its layout. The constructor
 * fills the fields and unbind() clears them, so unbind() may run only once per instance.
 */
public class OfficeShareActivity_ViewBinding implements Unbinder {
  private OfficeShareActivity target;

  private View tvSaveView;

  private View rlCategoryView;

  private View ivPermissionView;

  private View ivAllowDownloadView;

  private View rlDownloadPriceView;

  private View ivAllowReflectionView;

  private View tvConventionView;

  private View tvReturnView;

  public OfficeShareActivity_ViewBinding(OfficeShareActivity target) {
    // Searches from the window's decor view, so this constructor works only after the activity has
    // called setContentView. Otherwise every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired* call throws if the id is missing from source, and castView throws if the
   * view has the wrong type. A layout change that drops or retypes one of these ids fails here,
   * not later at use.
   */
  public OfficeShareActivity_ViewBinding(final OfficeShareActivity target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onTvSaveClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    // The view is also kept in this binding, so unbind() can still reach it after the activity
    // field is nulled.
    tvSaveView = view;
    // The debouncing listener drops repeat taps that arrive before the previous click has been
    // handled, so the handler does not run twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSaveClicked();
      }
    });
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.tvCategoryText = Utils.findRequiredViewAsType(source, R.id.tv_category_text, "field 'tvCategoryText'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.ivDirect = Utils.findRequiredViewAsType(source, R.id.iv_direct, "field 'ivDirect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_category, "field 'rlCategory' and method 'onRlCategoryClicked'");
    target.rlCategory = Utils.castView(view, R.id.rl_category, "field 'rlCategory'", RelativeLayout.class);
    rlCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlCategoryClicked();
      }
    });
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermission'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_permission, "field 'ivPermission' and method 'onIvPermissionClicked'");
    target.ivPermission = Utils.castView(view, R.id.iv_permission, "field 'ivPermission'", ImageView.class);
    ivPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvPermissionClicked();
      }
    });
    target.vDivider2 = Utils.findRequiredView(source, R.id.v_divider_2, "field 'vDivider2'");
    target.rlPermission = Utils.findRequiredViewAsType(source, R.id.rl_permission, "field 'rlPermission'", RelativeLayout.class);
    target.tvAllowDownloadText = Utils.findRequiredViewAsType(source, R.id.tv_allow_download_text, "field 'tvAllowDownloadText'", TextView.class);
    target.tvAllowDownloadTip = Utils.findRequiredViewAsType(source, R.id.tv_allow_download_tip, "field 'tvAllowDownloadTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_allow_download, "field 'ivAllowDownload' and method 'onIvAllowDownloadClicked'");
    target.ivAllowDownload = Utils.castView(view, R.id.iv_allow_download, "field 'ivAllowDownload'", ImageView.class);
    ivAllowDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAllowDownloadClicked();
      }
    });
    target.vDivider5 = Utils.findRequiredView(source, R.id.v_divider_5, "field 'vDivider5'");
    target.rlAllowDownload = Utils.findRequiredViewAsType(source, R.id.rl_allow_download, "field 'rlAllowDownload'", RelativeLayout.class);
    target.tvDownloadPriceText = Utils.findRequiredViewAsType(source, R.id.tv_download_price_text, "field 'tvDownloadPriceText'", TextView.class);
    target.tvDownloadPriceTip = Utils.findRequiredViewAsType(source, R.id.tv_download_price_tip, "field 'tvDownloadPriceTip'", TextView.class);
    target.tvDownloadPrice = Utils.findRequiredViewAsType(source, R.id.tv_download_price, "field 'tvDownloadPrice'", TextView.class);
    target.ivDirectDownloadPrice = Utils.findRequiredViewAsType(source, R.id.iv_direct_download_price, "field 'ivDirectDownloadPrice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_download_price, "field 'rlDownloadPrice' and method 'onRlDownloadPriceClicked'");
    target.rlDownloadPrice = Utils.castView(view, R.id.rl_download_price, "field 'rlDownloadPrice'", RelativeLayout.class);
    rlDownloadPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlDownloadPriceClicked();
      }
    });
    target.tvPermissionDesc = Utils.findRequiredViewAsType(source, R.id.tv_permission_desc, "field 'tvPermissionDesc'", TextView.class);
    target.tvAllowReflectionText = Utils.findRequiredViewAsType(source, R.id.tv_allow_reflection_text, "field 'tvAllowReflectionText'", TextView.class);
    target.tvAllowReflectionTip = Utils.findRequiredViewAsType(source, R.id.tv_allow_reflection_tip, "field 'tvAllowReflectionTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_allow_reflection, "field 'ivAllowReflection' and method 'onIvAllowReflectionClicked'");
    target.ivAllowReflection = Utils.castView(view, R.id.iv_allow_reflection, "field 'ivAllowReflection'", ImageView.class);
    ivAllowReflectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAllowReflectionClicked();
      }
    });
    target.vDivider7 = Utils.findRequiredView(source, R.id.v_divider_7, "field 'vDivider7'");
    target.llOffline = Utils.findRequiredViewAsType(source, R.id.ll_offline, "field 'llOffline'", LinearLayout.class);
    target.llOnline = Utils.findRequiredViewAsType(source, R.id.ll_online, "field 'llOnline'", LinearLayout.class);
    target.flLogin = Utils.findRequiredViewAsType(source, R.id.fl_login, "field 'flLogin'", FrameLayout.class);
    // This view has a click handler but no activity field, so the only reference to it is
    // tvConventionView.
    view = Utils.findRequiredView(source, R.id.tv_convention, "method 'onTvConventionClicked'");
    tvConventionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvConventionClicked();
      }
    });
    // The handler name does not follow the view id. Rename both together if either changes.
    view = Utils.findRequiredView(source, R.id.tv_return, "method 'onLayoutRelReturnClicked'");
    tvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutRelReturnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OfficeShareActivity target = this.target;
    // A second unbind() fails loudly here rather than calling setOnClickListener on already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call is detected, even if a later line throws.
    this.target = null;

    target.ivIcon = null;
    target.tvSave = null;
    target.vDivider = null;
    target.tvCategoryText = null;
    target.tvCategory = null;
    target.ivDirect = null;
    target.rlCategory = null;
    target.tvPermission = null;
    target.ivPermission = null;
    target.vDivider2 = null;
    target.rlPermission = null;
    target.tvAllowDownloadText = null;
    target.tvAllowDownloadTip = null;
    target.ivAllowDownload = null;
    target.vDivider5 = null;
    target.rlAllowDownload = null;
    target.tvDownloadPriceText = null;
    target.tvDownloadPriceTip = null;
    target.tvDownloadPrice = null;
    target.ivDirectDownloadPrice = null;
    target.rlDownloadPrice = null;
    target.tvPermissionDesc = null;
    target.tvAllowReflectionText = null;
    target.tvAllowReflectionTip = null;
    target.ivAllowReflection = null;
    target.vDivider7 = null;
    target.llOffline = null;
    target.llOnline = null;
    target.flLogin = null;

    // The anonymous listeners capture the activity. Detaching them stops the views from keeping a
    // finished activity alive.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    rlCategoryView.setOnClickListener(null);
    rlCategoryView = null;
    ivPermissionView.setOnClickListener(null);
    ivPermissionView = null;
    ivAllowDownloadView.setOnClickListener(null);
    ivAllowDownloadView = null;
    rlDownloadPriceView.setOnClickListener(null);
    rlDownloadPriceView = null;
    ivAllowReflectionView.setOnClickListener(null);
    ivAllowReflectionView = null;
    tvConventionView.setOnClickListener(null);
    tvConventionView = null;
    tvReturnView.setOnClickListener(null);
    tvReturnView = null;
  }
}
