/*
 * Binds the book-annotation detail screen's views to fields of a BookAnnotationDetailActivity: a
 * tab row, an app bar, a list and a retry area. Four views, the three tabs and the retry button,
 * get debouncing click listeners that forward to the activity's handler methods. These four are
 * also remembered here so that unbind can detach their listeners. Construction needs the layout to
 * exist already, and unbind may run only once.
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

public class BookAnnotationDetailActivity_ViewBinding implements Unbinder {
  private BookAnnotationDetailActivity target;

  /**
   * Held so unbind can detach this tab's listener. The other two tab fields and
   * btnTryRefreshClickView follow the same rule.
   */
  private View tvTabAllClickView;

  private View tvTabLineClickView;

  private View tvTabNoteClickView;

  private View btnTryRefreshClickView;

  /**
   * Searches ids from the window's decor view, so setContentView has to have run before this call.
   */
  public BookAnnotationDetailActivity_ViewBinding(BookAnnotationDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws at the first absent or mistyped id, leaving only the earlier fields set.
   * Only views found before that failure get listeners.
   */
  public BookAnnotationDetailActivity_ViewBinding(final BookAnnotationDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivBookPhoto = Utils.findRequiredViewAsType(source, R.id.iv_book_photo, "field 'ivBookPhoto'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tab_all, "field 'tvTabAll' and method 'onTvTabAllClicked'");
    target.tvTabAll = Utils.castView(view, R.id.tv_tab_all, "field 'tvTabAll'", TextView.class);
    tvTabAllClickView = view;
    // The three tab listeners are separate instances but use the same debouncing. A tap on any tab
    // is ignored while an earlier debounced click is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_line, "field 'tvTabLine' and method 'onTvTabLineClicked'");
    target.tvTabLine = Utils.castView(view, R.id.tv_tab_line, "field 'tvTabLine'", TextView.class);
    tvTabLineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabLineClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_note, "field 'tvTabNote' and method 'onTvTabNoteClicked'");
    target.tvTabNote = Utils.castView(view, R.id.tv_tab_note, "field 'tvTabNote'", TextView.class);
    tvTabNoteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvTabNoteClicked();
      }
    });
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", CoordinatorLayout.class);
    // The retry button is bound the same way. Its listener ignores the clicked view and calls
    // onBtnTryRefreshClicked with no argument, so the handler cannot tell which view was tapped.
    view = Utils.findRequiredView(source, R.id.btn_try_refresh, "field 'btnTryRefresh' and method 'onBtnTryRefreshClicked'");
    target.btnTryRefresh = Utils.castView(view, R.id.btn_try_refresh, "field 'btnTryRefresh'", Button.class);
    btnTryRefreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTryRefreshClicked();
      }
    });
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_tryRefresh, "field 'txtTryRefresh'", TextView.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_tryRefresh, "field 'imgTryRefresh'", ImageView.class);
    target.layoutRelRefresh = Utils.findRequiredViewAsType(source, R.id.layout_rel_refresh, "field 'layoutRelRefresh'", RelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llBookInfo = Utils.findRequiredViewAsType(source, R.id.ll_book_info, "field 'llBookInfo'", LinearLayout.class);
  }

  /**
   * Nulls target first, so a repeated call throws IllegalStateException before touching the
   * click-view fields that the first call already nulled.
   */
  @Override
  public void unbind() {
    BookAnnotationDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBookPhoto = null;
    target.tvBookName = null;
    target.tvTabAll = null;
    target.tvTabLine = null;
    target.tvTabNote = null;
    target.llTab = null;
    target.ablHead = null;
    target.rvList = null;
    target.clContent = null;
    target.btnTryRefresh = null;
    target.txtTryRefresh = null;
    target.imgTryRefresh = null;
    target.layoutRelRefresh = null;
    target.tvNoData = null;
    target.llBookInfo = null;

    // Listeners are detached through the stored views, which releases each listener's captured
    // activity reference. The activity fields were cleared above and cannot be used for this.
    tvTabAllClickView.setOnClickListener(null);
    tvTabAllClickView = null;
    tvTabLineClickView.setOnClickListener(null);
    tvTabLineClickView = null;
    tvTabNoteClickView.setOnClickListener(null);
    tvTabNoteClickView = null;
    btnTryRefreshClickView.setOnClickListener(null);
    btnTryRefreshClickView = null;
  }
}
