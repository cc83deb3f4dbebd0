/*
 * Connects BookNoteDetailActivity's view fields to views in a layout by id and routes clicks on
 * the retry button to the activity's onBtnTryRefreshClicked. The constructor looks up each view
 * and fails if one is missing or has the wrong type. It also keeps the retry button so that unbind
 * can detach that button's listener. unbind clears all the activity's fields and can succeed only
 * once.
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

public class BookNoteDetailActivity_ViewBinding implements Unbinder {
  private BookNoteDetailActivity target;

  /**
   * Held separately because unbind must remove the click listener after the activity's
   * btnTryRefresh field has already been nulled.
   */
  private View btnTryRefreshView;

  public BookNoteDetailActivity_ViewBinding(BookNoteDetailActivity target) {
    // This form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BookNoteDetailActivity_ViewBinding(final BookNoteDetailActivity target, View source) {
    this.target = target;

    target.ivBookPhoto = Utils.findRequiredViewAsType(source, R.id.iv_book_photo, "field 'ivBookPhoto'", ImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", CoordinatorLayout.class);
    // Takes the raw view first, then casts it, because the same view also receives the click
    // listener. The description names both the field and the method so that a failed lookup
    // reports both.
    View view = Utils.findRequiredView(source, R.id.btn_tryRefresh, "field 'btnTryRefresh' and method 'onBtnTryRefreshClicked'");
    target.btnTryRefresh = Utils.castView(view, R.id.btn_tryRefresh, "field 'btnTryRefresh'", Button.class);
    btnTryRefreshView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap leads to
    // one refresh call.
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

  @Override
  public void unbind() {
    BookNoteDetailActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBookPhoto = null;
    target.tvBookName = null;
    target.tvDesc = null;
    target.ablHead = null;
    target.rvList = null;
    target.clContent = null;
    target.btnTryRefresh = null;
    target.txtTryRefresh = null;
    target.imgTryRefresh = null;
    target.layoutRelRefresh = null;
    target.tvNoData = null;
    target.llBookInfo = null;

    // Detaching the listener drops its reference to the activity.
    btnTryRefreshView.setOnClickListener(null);
    btnTryRefreshView = null;
  }
}
