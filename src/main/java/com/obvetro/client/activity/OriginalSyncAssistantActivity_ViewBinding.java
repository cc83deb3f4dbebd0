/*
 * Connects the sync assistant activity's fields to views found under a root view, and sends clicks
 * on eleven of those views to the activity's single onViewClicked handler. The constructor looks
 * up each view, throwing if one is missing or has the wrong type, and stores it on the activity.
 * For each clickable view it also keeps its own reference so the listener can be removed later.
 * unbind may run only once after construction: it nulls the activity's fields first and then
 * detaches every listener it attached.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

/**
 * Implements ButterKnife's Unbinder. The activity holds this object and calls unbind when its
 * views should be released.
 */
public class OriginalSyncAssistantActivity_ViewBinding implements Unbinder {
  /**
   * Acts as both the binding target and the "still bound" flag. unbind sets it to null, so a
   * second unbind call throws.
   */
  private OriginalSyncAssistantActivity target;

  /**
   * This and the other *View fields below hold the clickable views only so unbind can remove their
   * listeners. The activity's own fields are cleared separately.
   */
  private View tabBindWeixinView;

  private View tabSyncLogView;

  private View tvHelpView;

  private View ivDateView;

  /**
   * The return view has no field on the activity, so this reference is the only handle unbind has
   * on it.
   */
  private View layoutRelReturnView;

  private View tvAllView;

  private View tvTodayView;

  private View tvYesterdayView;

  private View tvThisMothView;

  private View tvLastMothView;

  private View tvCustomView;

  public OriginalSyncAssistantActivity_ViewBinding(OriginalSyncAssistantActivity target) {
    // Uses the window's decor view as the search root. setContentView must already have run, or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public OriginalSyncAssistantActivity_ViewBinding(final OriginalSyncAssistantActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent under source. The quoted
    // text names the field in that error message.
    target.vTab1 = Utils.findRequiredView(source, R.id.v_tab1, "field 'vTab1'");
    target.vTab2 = Utils.findRequiredView(source, R.id.v_tab2, "field 'vTab2'");
    // The description names both the field and the click method, so a missing view is reported
    // against both bindings.
    view = Utils.findRequiredView(source, R.id.tab_bind_weixin, "field 'tabBindWeixin' and method 'onViewClicked'");
    // castView throws if the found view is not a TextView. The activity field is therefore always
    // of the declared type.
    target.tabBindWeixin = Utils.castView(view, R.id.tab_bind_weixin, "field 'tabBindWeixin'", TextView.class);
    tabBindWeixinView = view;
    // ButterKnife's debouncing listener ignores a click delivered while an earlier click is still
    // being handled, so rapid taps do not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click lands in the same handler with the clicked view passed in. The
        // activity must tell the sources apart by the view, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_sync_log, "field 'tabSyncLog' and method 'onViewClicked'");
    target.tabSyncLog = Utils.castView(view, R.id.tab_sync_log, "field 'tabSyncLog'", TextView.class);
    tabSyncLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vgWxAccount = Utils.findRequiredViewAsType(source, R.id.vg_wx_account, "field 'vgWxAccount'", LinearLayout.class);
    target.vgDouyinAccount = Utils.findRequiredViewAsType(source, R.id.vg_douyin_account, "field 'vgDouyinAccount'", LinearLayout.class);
    target.vgBindWeixin = Utils.findRequiredViewAsType(source, R.id.vg_bind_weixin, "field 'vgBindWeixin'", ScrollView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.vgSyncLog = Utils.findRequiredViewAsType(source, R.id.vg_sync_log, "field 'vgSyncLog'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.vgCustomDate = Utils.findRequiredViewAsType(source, R.id.vg_custom_date, "field 'vgCustomDate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'onViewClicked'");
    target.tvHelp = Utils.castView(view, R.id.tv_help, "field 'tvHelp'", TextView.class);
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", LinearLayout.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.bindIntroductionTitle = Utils.findRequiredViewAsType(source, R.id.bind_introduction_title, "field 'bindIntroductionTitle'", TextView.class);
    target.bindIntroduction1 = Utils.findRequiredViewAsType(source, R.id.bind_introduction1, "field 'bindIntroduction1'", TextView.class);
    target.bindIntroduction2 = Utils.findRequiredViewAsType(source, R.id.bind_introduction2, "field 'bindIntroduction2'", TextView.class);
    target.indicatorBar = Utils.findRequiredViewAsType(source, R.id.indicator_bar, "field 'indicatorBar'", LinearLayout.class);
    target.lineLog1 = Utils.findRequiredView(source, R.id.line_log_1, "field 'lineLog1'");
    view = Utils.findRequiredView(source, R.id.iv_date, "field 'ivDate' and method 'onViewClicked'");
    target.ivDate = Utils.castView(view, R.id.iv_date, "field 'ivDate'", ImageView.class);
    ivDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lineLog2 = Utils.findRequiredView(source, R.id.line_log_2, "field 'lineLog2'");
    target.tvTitleWx = Utils.findRequiredViewAsType(source, R.id.tv_title_wx, "field 'tvTitleWx'", TextView.class);
    target.tvTitleDy = Utils.findRequiredViewAsType(source, R.id.tv_title_dy, "field 'tvTitleDy'", TextView.class);
    target.tvTitleKs = Utils.findRequiredViewAsType(source, R.id.tv_title_ks, "field 'tvTitleKs'", TextView.class);
    target.vgKuaishouAccount = Utils.findRequiredViewAsType(source, R.id.vg_kuaishou_account, "field 'vgKuaishouAccount'", LinearLayout.class);
    // Only the click method is bound here, with no field. The lookup still throws if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    layoutRelReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "method 'onViewClicked'");
    tvAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_today, "method 'onViewClicked'");
    tvTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yesterday, "method 'onViewClicked'");
    tvYesterdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_thisMoth, "method 'onViewClicked'");
    tvThisMothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lastMoth, "method 'onViewClicked'");
    tvLastMothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom, "method 'onViewClicked'");
    tvCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same six filter views are looked up again, this time as TextViews. The list order
    // follows the arguments: all, today, yesterday, this month, last month, custom. Required
    // lookups never return null, so the null filtering keeps all six entries.
    target.tvIndicatorList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvIndicatorList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tvIndicatorList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_yesterday, "field 'tvIndicatorList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_thisMoth, "field 'tvIndicatorList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_lastMoth, "field 'tvIndicatorList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tvIndicatorList'", TextView.class));
  }

  @Override
  public void unbind() {
    // Copied to a local so this.target can be cleared before the activity's fields are reset.
    OriginalSyncAssistantActivity target = this.target;
    // Guards against a double unbind, because every field below is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTab1 = null;
    target.vTab2 = null;
    target.tabBindWeixin = null;
    target.tabSyncLog = null;
    target.vgWxAccount = null;
    target.vgDouyinAccount = null;
    target.vgBindWeixin = null;
    target.tvDate = null;
    target.vgSyncLog = null;
    target.rootView = null;
    target.vgCustomDate = null;
    target.tvHelp = null;
    target.tabBar = null;
    target.line1 = null;
    target.bindIntroductionTitle = null;
    target.bindIntroduction1 = null;
    target.bindIntroduction2 = null;
    target.indicatorBar = null;
    target.lineLog1 = null;
    target.ivDate = null;
    target.lineLog2 = null;
    target.tvTitleWx = null;
    target.tvTitleDy = null;
    target.tvTitleKs = null;
    target.vgKuaishouAccount = null;
    target.tvIndicatorList = null;

    // The listeners hold the final target parameter, so they are removed as well. Otherwise the
    // views would keep the activity reachable after unbind.
    tabBindWeixinView.setOnClickListener(null);
    tabBindWeixinView = null;
    tabSyncLogView.setOnClickListener(null);
    tabSyncLogView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
    ivDateView.setOnClickListener(null);
    ivDateView = null;
    layoutRelReturnView.setOnClickListener(null);
    layoutRelReturnView = null;
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    tvTodayView.setOnClickListener(null);
    tvTodayView = null;
    tvYesterdayView.setOnClickListener(null);
    tvYesterdayView = null;
    tvThisMothView.setOnClickListener(null);
    tvThisMothView = null;
    tvLastMothView.setOnClickListener(null);
    tvLastMothView = null;
    tvCustomView.setOnClickListener(null);
    tvCustomView = null;
  }
}
