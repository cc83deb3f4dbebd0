/*
 * Binds ReadHistoryActivity's views from its layout, wires three clickable views to the activity's
 * handler methods, and undoes all of it in unbind. Each required lookup fails with the quoted
 * description if its id is absent from the source hierarchy. unbind may run only once, because it
 * clears target first and a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ReadHistoryActivity_ViewBinding implements Unbinder {
  private ReadHistoryActivity target;
  /**
   * Kept only so unbind can detach the listener later; the three fields hold the article tab, book
   * tab and clear-all button in that order.
   */
  private View view7f091403;
  private View view7f091404;
  private View view7f09018b;

  /**
   * Uses the window's decor view as the search root, so the whole activity layout is searched.
   */
  public ReadHistoryActivity_ViewBinding(ReadHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReadHistoryActivity_ViewBinding(final ReadHistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_tab_article, "field 'tvTabArticle' and method 'onTvTabArticleClicked'");
    target.tvTabArticle = Utils.castView(view, R.id.tv_tab_article, "field 'tvTabArticle'", TextView.class);
    view7f091403 = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // dispatched, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabArticleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_book, "field 'tvTabBook' and method 'onTvTabBookClicked'");
    target.tvTabBook = Utils.castView(view, R.id.tv_tab_book, "field 'tvTabBook'", TextView.class);
    view7f091404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabBookClicked();
      }
    });
    // Bound as a plain View, with no cast and no click handler.
    target.vIndicate = Utils.findRequiredView(source, R.id.v_indicate, "field 'vIndicate'");
    view = Utils.findRequiredView(source, R.id.btnClearAll, "field 'btnClearAll' and method 'onBtnClearAllClicked'");
    target.btnClearAll = Utils.castView(view, R.id.btnClearAll, "field 'btnClearAll'", TextView.class);
    view7f09018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClearAllClicked();
      }
    });
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReadHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabArticle = null;
    target.tvTabBook = null;
    target.vIndicate = null;
    target.btnClearAll = null;
    target.vpContent = null;
    target.rlContainer = null;

    // Removing the listeners releases the anonymous classes that capture target.
    view7f091403.setOnClickListener(null);
    view7f091403 = null;
    view7f091404.setOnClickListener(null);
    view7f091404 = null;
    view7f09018b.setOnClickListener(null);
    view7f09018b = null;
  }
}
