/*
 * Binds the views of MyAnnotationDetailActivity's layout to that activity's fields using
 * ButterKnife helpers, and wires four debounced click listeners that forward to the activity's
 * handler methods. The constructor does all lookups and listener setup at once. Every view is
 * required, so it must run after the layout is inflated. unbind reverses the work: it clears the
 * activity's fields, detaches the four listeners, and may be called only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.google.android.material.appbar.AppBarLayout;

public class MyAnnotationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind call is
   * detected.
   */
  private MyAnnotationDetailActivity target;

  /**
   * The clickable views are kept here as well as in the activity's fields, because unbind nulls
   * those fields before it detaches the listeners.
   */
  private View viewTabAll;

  private View viewTabLine;

  private View viewTabNote;

  private View viewTryRefresh;

  /**
   * Searches the whole window through its decor view, so the activity must already have called
   * setContentView.
   */
  public MyAnnotationDetailActivity_ViewBinding(MyAnnotationDetailActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * The description strings name the field, and where relevant the click method, so the exception
   * raised for a missing or mistyped view identifies which binding failed.
   */
  public MyAnnotationDetailActivity_ViewBinding(MyAnnotationDetailActivity target, android.view.View source) {
    this.target = target;

    target.ivBookPhoto = Utils.findRequiredViewAsType(source, R.id.iv_book_photo, "field 'ivBookPhoto'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    // One lookup serves both the field and the click listener; castView then checks that the view
    // really is a TextView before it is assigned.
    View view = Utils.findRequiredView(source, R.id.tv_tab_all, "field 'tvTabAll' and method 'onTvTabAllClicked'");
    target.tvTabAll = Utils.castView(view, R.id.tv_tab_all, "field 'tvTabAll'", TextView.class);
    this.viewTabAll = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click has settled,
    // so a fast double tap calls onTvTabAllClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View clickedView) {
        // The anonymous listener captures the target activity, so it keeps the activity reachable
        // until unbind detaches it.
        target.onTvTabAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_line, "field 'tvTabLine' and method 'onTvTabLineClicked'");
    target.tvTabLine = Utils.castView(view, R.id.tv_tab_line, "field 'tvTabLine'", TextView.class);
    this.viewTabLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onTvTabLineClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_note, "field 'tvTabNote' and method 'onTvTabNoteClicked'");
    target.tvTabNote = Utils.castView(view, R.id.tv_tab_note, "field 'tvTabNote'", TextView.class);
    this.viewTabNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onTvTabNoteClicked();
      }
    });
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_try_refresh, "field 'btnTryRefresh' and method 'onBtnTryRefreshClicked'");
    target.btnTryRefresh = Utils.castView(view, R.id.btn_try_refresh, "field 'btnTryRefresh'", Button.class);
    this.viewTryRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnTryRefreshClicked();
      }
    });
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_try_refresh, "field 'txtTryRefresh'", TextView.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_try_refresh, "field 'imgTryRefresh'", ImageView.class);
    target.layoutRelRefresh = Utils.findRequiredViewAsType(source, R.id.layout_rel_refresh, "field 'layoutRelRefresh'", RelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llBookInfo = Utils.findRequiredViewAsType(source, R.id.ll_book_info, "field 'llBookInfo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared first, so a repeated call fails
    // fast with IllegalStateException instead of nulling fields twice.
    MyAnnotationDetailActivity myAnnotationDetailActivity = this.target;
    if (myAnnotationDetailActivity == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    myAnnotationDetailActivity.ivBookPhoto = null;
    myAnnotationDetailActivity.tvBookName = null;
    myAnnotationDetailActivity.tvTabAll = null;
    myAnnotationDetailActivity.tvTabLine = null;
    myAnnotationDetailActivity.tvTabNote = null;
    myAnnotationDetailActivity.llTab = null;
    myAnnotationDetailActivity.ablHead = null;
    myAnnotationDetailActivity.rvList = null;
    myAnnotationDetailActivity.clContent = null;
    myAnnotationDetailActivity.btnTryRefresh = null;
    myAnnotationDetailActivity.txtTryRefresh = null;
    myAnnotationDetailActivity.imgTryRefresh = null;
    myAnnotationDetailActivity.layoutRelRefresh = null;
    myAnnotationDetailActivity.tvNoData = null;
    myAnnotationDetailActivity.llBookInfo = null;
    // Clearing each listener drops the captured activity reference from the view, which lets the
    // activity be collected even if a view outlives it.
    this.viewTabAll.setOnClickListener(null);
    this.viewTabAll = null;
    this.viewTabLine.setOnClickListener(null);
    this.viewTabLine = null;
    this.viewTabNote.setOnClickListener(null);
    this.viewTabNote = null;
    this.viewTryRefresh.setOnClickListener(null);
    this.viewTryRefresh = null;
  }
}
