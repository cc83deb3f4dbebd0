/*
 * Looks up the detail activity's views by id, stores them in its fields, and wires the refresh
 * button and the three tab views to their click handlers. The lookups need the content view to be
 * set already, because each one searches the given root. unbind clears the fields and listeners
 * and works only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ArticleHighlightDetailActivity_ViewBinding implements Unbinder {
  private ArticleHighlightDetailActivity target;

  private View btnTryRefreshView;
  private View tvTabAllView;
  private View tvTabHighlightView;
  private View tvTabStickyView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public ArticleHighlightDetailActivity_ViewBinding(ArticleHighlightDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or has the wrong type, and the message names
   * the field.
   */
  public ArticleHighlightDetailActivity_ViewBinding(final ArticleHighlightDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'nsvContent'", NestedScrollView.class);
    // The view is kept in btnTryRefreshView so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btn_tryRefresh, "field 'btnTryRefresh' and method 'onBtnTryRefreshClicked'");
    target.btnTryRefresh = Utils.castView(view, R.id.btn_tryRefresh, "field 'btnTryRefresh'", Button.class);
    btnTryRefreshView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTryRefreshClicked();
      }
    });
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_tryRefresh, "field 'txtTryRefresh'", TextView.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_tryRefresh, "field 'imgTryRefresh'", ImageView.class);
    target.layoutRelRefresh = Utils.findRequiredViewAsType(source, R.id.lay_rel_refresh, "field 'layoutRelRefresh'", RelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_tab_all, "field 'tvTabAll' and method 'onTvTabAllClicked'");
    target.tvTabAll = Utils.castView(view, R.id.tv_tab_all, "field 'tvTabAll'", TextView.class);
    tvTabAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_highlight, "field 'tvTabHighlight' and method 'onTvTabHighlightClicked'");
    target.tvTabHighlight = Utils.castView(view, R.id.tv_tab_highlight, "field 'tvTabHighlight'", TextView.class);
    tvTabHighlightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabHighlightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_sticky, "field 'tvTabSticky' and method 'onTvTabStickyClicked'");
    target.tvTabSticky = Utils.castView(view, R.id.tv_tab_sticky, "field 'tvTabSticky'", TextView.class);
    tvTabStickyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabStickyClicked();
      }
    });
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  /**
   * target is nulled first, so a second call throws instead of clearing the fields again.
   */
  @Override
  public void unbind() {
    ArticleHighlightDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.rvList = null;
    target.nsvContent = null;
    target.btnTryRefresh = null;
    target.txtTryRefresh = null;
    target.imgTryRefresh = null;
    target.layoutRelRefresh = null;
    target.tvNoData = null;
    target.vDivider = null;
    target.llTab = null;
    target.tvTabAll = null;
    target.tvTabHighlight = null;
    target.tvTabSticky = null;
    target.tvDesc = null;

    // The listeners are removed so the views no longer reference the activity through them.
    btnTryRefreshView.setOnClickListener(null);
    btnTryRefreshView = null;
    tvTabAllView.setOnClickListener(null);
    tvTabAllView = null;
    tvTabHighlightView.setOnClickListener(null);
    tvTabHighlightView = null;
    tvTabStickyView.setOnClickListener(null);
    tvTabStickyView = null;
  }
}
