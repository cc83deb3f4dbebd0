/*
 * Binds the views of a MyEssayFragment layout to the fragment's fields and connects five clickable
 * views to its handler methods, using Butter Knife's Utils lookups. The constructor finds each id
 * under the given source view, checks it against the field's type and stores it on the target.
 * Every listed id must therefore exist in the layout with a matching class, or construction fails.
 * The five click views are also kept in this object, so unbind can still detach their listeners
 * after the fragment's fields are cleared. unbind may run only once per binding.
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

public final class MyEssayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private MyEssayFragment target;

  /**
   * Kept apart from target.rlFolder so unbind can remove the click listener after the fragment
   * field is nulled. The other four ...Bound fields do the same for their views.
   */
  private View rlFolderBound;

  private View ivFolderManageBound;

  private View ivManageBound;

  private View ivNoData2Bound;

  private View ivMoreBound;

  public MyEssayFragment_ViewBinding(final MyEssayFragment target, View source) {
    this.target = target;

    target.ivFolderIcon = Utils.findRequiredViewAsType(source, R.id.iv_folder_icon, "field 'ivFolderIcon'", ImageView.class);
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    // findRequiredView throws IllegalStateException when the id is absent, naming this field and
    // method in the message, rather than returning null.
    View view = Utils.findRequiredView(source, R.id.rl_folder, "field 'rlFolder' and method 'onRlFolderClicked'");
    // castView throws if the found view is not a RelativeLayout, so the field never holds a view
    // of the wrong class.
    target.rlFolder = Utils.castView(view, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    rlFolderBound = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // re-enable is posted back to the main thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlFolderClicked();
      }
    });
    // Taps on the folder-manage view go to onIvNewFolderClicked. The call is direct, so renaming
    // that method in the fragment needs the same change here.
    view = Utils.findRequiredView(source, R.id.iv_folder_manage, "field 'ivFolderManage' and method 'onIvNewFolderClicked'");
    target.ivFolderManage = Utils.castView(view, R.id.iv_folder_manage, "field 'ivFolderManage'", ImageView.class);
    ivFolderManageBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvNewFolderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_manage, "field 'ivManage' and method 'onIvManageClicked'");
    target.ivManage = Utils.castView(view, R.id.iv_manage, "field 'ivManage'", ImageView.class);
    ivManageBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvManageClicked();
      }
    });
    // From here, views without a listener use findRequiredViewAsType, which does the lookup and
    // type check together and throws on either failure.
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
    // Looked up with no type check, so layoutRelLoading may be any View class in the layout.
    target.layoutRelLoading = Utils.findRequiredView(source, R.id.layout_rel_loading, "field 'layoutRelLoading'");
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.ll_folder, "field 'llFolder'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.ivNoData1 = Utils.findRequiredViewAsType(source, R.id.iv_no_data_1, "field 'ivNoData1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_no_data_2, "field 'ivNoData2' and method 'onNoDataWriteClicked'");
    target.ivNoData2 = Utils.castView(view, R.id.iv_no_data_2, "field 'ivNoData2'", ImageView.class);
    ivNoData2Bound = view;
    // This is the only handler that receives the clicked view; p0 is passed through to
    // onNoDataWriteClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoDataWriteClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onIvMoreClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    ivMoreBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling the field lets the fields below be cleared while the
    // binding already reads as cleared.
    MyEssayFragment target = this.target;
    // A second call fails here because the first one nulled the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to this view tree. Fragment code that reads these fields
    // after unbind gets null.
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
    target.ivNoData1 = null;
    target.ivNoData2 = null;
    target.ivMore = null;

    // Listeners are removed through the stored views, since the target fields were nulled above.
    // Without this, the views would keep the anonymous listeners and, through them, the fragment.
    rlFolderBound.setOnClickListener(null);
    rlFolderBound = null;
    ivFolderManageBound.setOnClickListener(null);
    ivFolderManageBound = null;
    ivManageBound.setOnClickListener(null);
    ivManageBound = null;
    ivNoData2Bound.setOnClickListener(null);
    ivNoData2Bound = null;
    ivMoreBound.setOnClickListener(null);
    ivMoreBound = null;
  }
}
