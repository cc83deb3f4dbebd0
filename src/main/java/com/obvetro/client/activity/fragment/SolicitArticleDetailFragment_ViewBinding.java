/*
 * Uses ButterKnife to bind SolicitArticleDetailFragment's annotated fields to views found under a
 * root view, and routes clicks on both tabs to onViewClicked. The constructor does every lookup at
 * once. unbind clears those fields and both click listeners, and a second call fails.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.MyHorizontalScrollView2;

public class SolicitArticleDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SolicitArticleDetailFragment target;

  /**
   * The two tab views are kept only so unbind can detach their click listeners.
   */
  private View tabUnderwayView;
  private View tabClosingView;

  public SolicitArticleDetailFragment_ViewBinding(final SolicitArticleDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the message names both the field and
    // the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.tab_underway, "field 'tabUnderway' and method 'onViewClicked'");
    target.tabUnderway = Utils.castView(view, R.id.tab_underway, "field 'tabUnderway'", TextView.class);
    tabUnderwayView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap triggers one
    // tab switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_closing, "field 'tabClosing' and method 'onViewClicked'");
    target.tabClosing = Utils.castView(view, R.id.tab_closing, "field 'tabClosing'", TextView.class);
    tabClosingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", LinearLayout.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvDetailHint = Utils.findRequiredViewAsType(source, R.id.tv_detail_hint, "field 'tvDetailHint'", TextView.class);
    target.vgDetail = Utils.findRequiredViewAsType(source, R.id.vg_detail, "field 'vgDetail'", RelativeLayout.class);
    target.vgHead = Utils.findRequiredViewAsType(source, R.id.vg_head, "field 'vgHead'", LinearLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", MyHorizontalScrollView2.class);
    // line1 is bound as a plain View, so no cast is done.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
  }

  @Override
  public void unbind() {
    SolicitArticleDetailFragment target = this.target;
    // Reading target into a local and then clearing the field lets a second call throw here
    // instead of writing to a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabUnderway = null;
    target.tabClosing = null;
    target.tvInfo = null;
    target.tabBar = null;
    target.tvDetail = null;
    target.tvDetailHint = null;
    target.vgDetail = null;
    target.vgHead = null;
    target.horizontalScrollView = null;
    target.line1 = null;

    // The listeners are removed so the tab views no longer hold a reference back to the fragment.
    tabUnderwayView.setOnClickListener(null);
    tabUnderwayView = null;
    tabClosingView.setOnClickListener(null);
    tabClosingView = null;
  }
}
