/*
 * Binds MyArticleFragment's view fields to the views under a root view, routes eight click sources
 * to the fragment, and undoes all of it on unbind. The constructor fills each target field through
 * required lookups. Every clickable view is also kept in a private field of this binding and given
 * a debouncing listener that calls the fragment handler named in its description. Two views,
 * iv_sort and tv_sieve, both lead to onIvSortClicked and pass the clicked view along. unbind may
 * run once: it nulls all target fields, then detaches every listener through the kept views.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.FrameLayout;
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
import com.obvetro.client.widget.AlignTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class MyArticleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; set to null by unbind, which also marks the bindings as
   * cleared.
   */
  private MyArticleFragment target;

  /**
   * Each View field below holds a clickable view so unbind can remove its listener after the
   * matching target field is nulled.
   */
  private View ivFolderIconView;

  private View rlFolderView;

  private View ivFolderManageView;

  private View ivManageView;

  private View ivSortView;

  private View ivNoData2View;

  private View ivMoreView;

  /**
   * The only handle on tv_sieve: the fragment has no field for it, so without this reference
   * unbind could not detach its listener.
   */
  private View tvSieveView;

  /**
   * source must already hold every id looked up below, or the first missing one throws
   * IllegalStateException naming its field.
   */
  public MyArticleFragment_ViewBinding(final MyArticleFragment target, View source) {
    this.target = target;

    View view;
    // The folder icon is itself clickable here and calls wyltest on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_folder_icon, "field 'ivFolderIcon' and method 'wyltest'");
    target.ivFolderIcon = Utils.castView(view, R.id.iv_folder_icon, "field 'ivFolderIcon'", ImageView.class);
    ivFolderIconView = view;
    // The listener captures the final target parameter, so the fragment stays reachable through
    // this view until unbind clears the listener; repeat clicks are dropped while one is being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wyltest();
      }
    });
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_folder, "field 'rlFolder' and method 'onRlFolderClicked'");
    target.rlFolder = Utils.castView(view, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    rlFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlFolderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_folder_manage, "field 'ivFolderManage' and method 'onIvNewFolderClicked'");
    target.ivFolderManage = Utils.castView(view, R.id.iv_folder_manage, "field 'ivFolderManage'", ImageView.class);
    ivFolderManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvNewFolderClicked();
      }
    });
    // A click on ivManage calls onIvDownloadClicked; the handler is picked by the bound method
    // name, not by the field name.
    view = Utils.findRequiredView(source, R.id.iv_manage, "field 'ivManage' and method 'onIvDownloadClicked'");
    target.ivManage = Utils.castView(view, R.id.iv_manage, "field 'ivManage'", ImageView.class);
    ivManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDownloadClicked();
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.ll_folder, "field 'llFolder'", LinearLayout.class);
    // Bound untyped, so layout_rel_loading may be any View subclass.
    target.layoutRelLoading = Utils.findRequiredView(source, R.id.layout_rel_loading, "field 'layoutRelLoading'");
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.layoutUploadData = Utils.findRequiredViewAsType(source, R.id.layout_upload_data, "field 'layoutUploadData'", RelativeLayout.class);
    target.tvHelpTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_title, "field 'tvHelpTitle'", AlignTextView.class);
    target.tvHelp1 = Utils.findRequiredViewAsType(source, R.id.tv_help_1, "field 'tvHelp1'", AlignTextView.class);
    target.tvHelp2 = Utils.findRequiredViewAsType(source, R.id.tv_help_2, "field 'tvHelp2'", AlignTextView.class);
    target.tvHelp3 = Utils.findRequiredViewAsType(source, R.id.tv_help_3, "field 'tvHelp3'", AlignTextView.class);
    target.nsvHelp = Utils.findRequiredViewAsType(source, R.id.nsv_help, "field 'nsvHelp'", NestedScrollView.class);
    target.nsvNoData = Utils.findRequiredViewAsType(source, R.id.nsv_no_data, "field 'nsvNoData'", NestedScrollView.class);
    // A failed cast throws as well, so each of these ids must be an AlignTextView in the layout,
    // not a plain TextView.
    target.tvHelpTitle0 = Utils.findRequiredViewAsType(source, R.id.tv_help_title_0, "field 'tvHelpTitle0'", AlignTextView.class);
    target.tvHelp4 = Utils.findRequiredViewAsType(source, R.id.tv_help_4, "field 'tvHelp4'", AlignTextView.class);
    target.tvHelp5 = Utils.findRequiredViewAsType(source, R.id.tv_help_5, "field 'tvHelp5'", AlignTextView.class);
    target.llHelpCommon = Utils.findRequiredViewAsType(source, R.id.ll_help_common, "field 'llHelpCommon'", LinearLayout.class);
    target.tvHelp6 = Utils.findRequiredViewAsType(source, R.id.tv_help_6, "field 'tvHelp6'", AlignTextView.class);
    target.tvHelp7 = Utils.findRequiredViewAsType(source, R.id.tv_help_7, "field 'tvHelp7'", AlignTextView.class);
    target.tvHelp8 = Utils.findRequiredViewAsType(source, R.id.tv_help_8, "field 'tvHelp8'", AlignTextView.class);
    target.llHelpAndroid10 = Utils.findRequiredViewAsType(source, R.id.ll_help_android_10, "field 'llHelpAndroid10'", LinearLayout.class);
    target.tvHelp9 = Utils.findRequiredViewAsType(source, R.id.tv_help_9, "field 'tvHelp9'", AlignTextView.class);
    target.tvHelp10 = Utils.findRequiredViewAsType(source, R.id.tv_help_10, "field 'tvHelp10'", AlignTextView.class);
    // First of two views wired to onIvSortClicked; tv_sieve near the end of the constructor uses
    // the same handler.
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'onIvSortClicked'");
    target.ivSort = Utils.castView(view, R.id.iv_sort, "field 'ivSort'", ImageView.class);
    ivSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onIvSortClicked receives either iv_sort or tv_sieve
        // depending on which one was tapped.
        target.onIvSortClicked(p0);
      }
    });
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.ivNoData1 = Utils.findRequiredViewAsType(source, R.id.iv_no_data_1, "field 'ivNoData1'", ImageView.class);
    // onIvNoData2Clicked takes no argument, so the handler gets no view from this click.
    view = Utils.findRequiredView(source, R.id.iv_no_data_2, "field 'ivNoData2' and method 'onIvNoData2Clicked'");
    target.ivNoData2 = Utils.castView(view, R.id.iv_no_data_2, "field 'ivNoData2'", ImageView.class);
    ivNoData2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvNoData2Clicked();
      }
    });
    // The three sieve-empty views are only bound to fields and take no listener.
    target.llSieveEmpty = Utils.findRequiredViewAsType(source, R.id.ll_sieve_empty, "field 'llSieveEmpty'", LinearLayout.class);
    target.tvSieveEmpty = Utils.findRequiredViewAsType(source, R.id.tv_sieve_empty, "field 'tvSieveEmpty'", TextView.class);
    target.ivSieveEmpty = Utils.findRequiredViewAsType(source, R.id.iv_sieve_empty, "field 'ivSieveEmpty'", ImageView.class);
    // Its handler, onIvMoreClicked, takes no argument, like the folder and manage handlers.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onIvMoreClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMoreClicked();
      }
    });
    // Method-only binding: the view is required and gets a listener, but no target field is
    // assigned.
    view = Utils.findRequiredView(source, R.id.tv_sieve, "method 'onIvSortClicked'");
    tvSieveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSortClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyArticleFragment target = this.target;
    // Calling unbind twice throws here rather than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, in the same order; tv_sieve has no field, so
    // nothing is nulled for it.
    target.ivFolderIcon = null;
    target.tvFolderName = null;
    target.tvNum = null;
    target.rlFolder = null;
    target.ivFolderManage = null;
    target.ivManage = null;
    target.rvList = null;
    target.srlContent = null;
    target.llHelp = null;
    target.tvNoData = null;
    target.llFolder = null;
    target.layoutRelLoading = null;
    target.flContainer = null;
    target.layoutUploadData = null;
    target.tvHelpTitle = null;
    target.tvHelp1 = null;
    target.tvHelp2 = null;
    target.tvHelp3 = null;
    target.nsvHelp = null;
    target.nsvNoData = null;
    target.tvHelpTitle0 = null;
    target.tvHelp4 = null;
    target.tvHelp5 = null;
    target.llHelpCommon = null;
    target.tvHelp6 = null;
    target.tvHelp7 = null;
    target.tvHelp8 = null;
    target.llHelpAndroid10 = null;
    target.tvHelp9 = null;
    target.tvHelp10 = null;
    target.ivSort = null;
    target.llNoData = null;
    target.ivNoData1 = null;
    target.ivNoData2 = null;
    target.llSieveEmpty = null;
    target.tvSieveEmpty = null;
    target.ivSieveEmpty = null;
    target.ivMore = null;

    // All eight listeners are removed through the kept views, since the target fields were nulled
    // above and tv_sieve never had one.
    ivFolderIconView.setOnClickListener(null);
    ivFolderIconView = null;
    rlFolderView.setOnClickListener(null);
    rlFolderView = null;
    ivFolderManageView.setOnClickListener(null);
    ivFolderManageView = null;
    ivManageView.setOnClickListener(null);
    ivManageView = null;
    ivSortView.setOnClickListener(null);
    ivSortView = null;
    ivNoData2View.setOnClickListener(null);
    ivNoData2View = null;
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    tvSieveView.setOnClickListener(null);
    tvSieveView = null;
  }
}
