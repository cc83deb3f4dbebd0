/*
 * Binds MineEssayFragment's view fields to the views under a root view, routes three clicks to the
 * fragment, and undoes both on unbind. The constructor looks up each id under source, casts it to
 * the field's type and assigns it to the target. For rl_folder, iv_folder_manage and iv_no_data_2
 * it also keeps the view in a private field and attaches a debouncing click listener that calls
 * the fragment's handler. unbind may run once after construction: it nulls every target field,
 * then detaches the three listeners through the kept views, so the binding drops its references to
 * the fragment and the old view tree.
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

public final class MineEssayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; unbind sets this to null, and that null is also what marks
   * the bindings as cleared.
   */
  private MineEssayFragment target;

  /**
   * Kept here, apart from target.rlFolder, because unbind nulls the target field before it removes
   * this view's listener.
   */
  private View rlFolderView;

  private View ivFolderManageView;

  private View ivNoData2View;

  /**
   * The source root must already contain every id below, so this runs after the fragment's layout
   * is inflated.
   */
  public MineEssayFragment_ViewBinding(final MineEssayFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException quoting the field description when the id
    // is absent under source or the view has another type, so a layout missing any of these ids
    // fails here rather than leaving a null field.
    target.ivFolderIcon = Utils.findRequiredViewAsType(source, R.id.iv_folder_icon, "field 'ivFolderIcon'", ImageView.class);
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    // A clickable view is fetched untyped first so the same View can be cast into the field, kept
    // for unbind and given a listener.
    View view = Utils.findRequiredView(source, R.id.rl_folder, "field 'rlFolder' and method 'onRlFolderClicked'");
    target.rlFolder = Utils.castView(view, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    rlFolderView = view;
    // The listener captures the final target parameter rather than this.target, so it keeps the
    // fragment reachable until unbind detaches it; DebouncingOnClickListener drops further clicks
    // until the current one has been handled.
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
    target.ivManage = Utils.findRequiredViewAsType(source, R.id.iv_manage, "field 'ivManage'", ImageView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.layoutUploadData = Utils.findRequiredViewAsType(source, R.id.layout_upload_data, "field 'layoutUploadData'", RelativeLayout.class);
    target.tvHelpTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_title, "field 'tvHelpTitle'", AlignTextView.class);
    target.tvHelp1 = Utils.findRequiredViewAsType(source, R.id.tv_help_1, "field 'tvHelp1'", AlignTextView.class);
    target.tvHelp2 = Utils.findRequiredViewAsType(source, R.id.tv_help_2, "field 'tvHelp2'", AlignTextView.class);
    target.tvHelp3 = Utils.findRequiredViewAsType(source, R.id.tv_help_3, "field 'tvHelp3'", AlignTextView.class);
    target.nsvHelp = Utils.findRequiredViewAsType(source, R.id.nsv_help, "field 'nsvHelp'", NestedScrollView.class);
    target.nsvNoData = Utils.findRequiredViewAsType(source, R.id.nsv_no_data, "field 'nsvNoData'", NestedScrollView.class);
    target.tvHelp4 = Utils.findRequiredViewAsType(source, R.id.tv_help_4, "field 'tvHelp4'", AlignTextView.class);
    target.llHelpCommon = Utils.findRequiredViewAsType(source, R.id.ll_help_common, "field 'llHelpCommon'", LinearLayout.class);
    target.tvHelp5 = Utils.findRequiredViewAsType(source, R.id.tv_help_5, "field 'tvHelp5'", AlignTextView.class);
    target.tvHelp6 = Utils.findRequiredViewAsType(source, R.id.tv_help_6, "field 'tvHelp6'", AlignTextView.class);
    target.tvHelp7 = Utils.findRequiredViewAsType(source, R.id.tv_help_7, "field 'tvHelp7'", AlignTextView.class);
    target.tvHelp8 = Utils.findRequiredViewAsType(source, R.id.tv_help_8, "field 'tvHelp8'", AlignTextView.class);
    target.tvHelp9 = Utils.findRequiredViewAsType(source, R.id.tv_help_9, "field 'tvHelp9'", AlignTextView.class);
    target.llHelpAndroid10 = Utils.findRequiredViewAsType(source, R.id.ll_help_android_10, "field 'llHelpAndroid10'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type at layout_rel_loading is accepted.
    target.layoutRelLoading = Utils.findRequiredView(source, R.id.layout_rel_loading, "field 'layoutRelLoading'");
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.ll_folder, "field 'llFolder'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.tvNoData1 = Utils.findRequiredViewAsType(source, R.id.tv_no_data_1, "field 'tvNoData1'", TextView.class);
    // Unlike the two handlers above, onNoDataWriteClicked receives the clicked view.
    view = Utils.findRequiredView(source, R.id.iv_no_data_2, "field 'ivNoData2' and method 'onNoDataWriteClicked'");
    target.ivNoData2 = Utils.castView(view, R.id.iv_no_data_2, "field 'ivNoData2'", ImageView.class);
    ivNoData2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDataWriteClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineEssayFragment target = this.target;
    // A second unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later unbind call trips the guard above.
    this.target = null;

    // Every bound field is nulled so the fragment holds no views once its view hierarchy is gone;
    // fragment code that reads these after unbind sees null.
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
    target.flContainer = null;
    target.layoutUploadData = null;
    target.tvHelpTitle = null;
    target.tvHelp1 = null;
    target.tvHelp2 = null;
    target.tvHelp3 = null;
    target.nsvHelp = null;
    target.nsvNoData = null;
    target.tvHelp4 = null;
    target.llHelpCommon = null;
    target.tvHelp5 = null;
    target.tvHelp6 = null;
    target.tvHelp7 = null;
    target.tvHelp8 = null;
    target.tvHelp9 = null;
    target.llHelpAndroid10 = null;
    target.layoutRelLoading = null;
    target.llFolder = null;
    target.llNoData = null;
    target.tvNoData1 = null;
    target.ivNoData2 = null;

    // Listeners are removed through the kept views because the matching target fields were already
    // nulled above.
    rlFolderView.setOnClickListener(null);
    rlFolderView = null;
    ivFolderManageView.setOnClickListener(null);
    ivFolderManageView = null;
    ivNoData2View.setOnClickListener(null);
    ivNoData2View = null;
  }
}
