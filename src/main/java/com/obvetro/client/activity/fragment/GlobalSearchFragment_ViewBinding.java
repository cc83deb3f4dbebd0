/*
 * Wires a GlobalSearchFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's fields and attaches click handlers, and unbind later clears all of
 * them. Six views get click listeners that call handler methods on the fragment through a
 * DebouncingOnClickListener. For those six, this binding keeps its own reference to the view, so
 * unbind can still remove the listener after the fragment's fields are cleared. The constructor
 * needs a source view that already contains every id it asks for. unbind may be called only once,
 * because a second call throws.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class GlobalSearchFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value is how unbind detects that it
   * already ran.
   */
  private GlobalSearchFragment target;

  /**
   * Kept only so unbind can remove the click listener; the same applies to the five view fields
   * below.
   */
  private View viewIvAiTip;

  private View viewLlOperateDownload;

  private View viewLlOperateMove;

  private View viewLlOperateDelete;

  private View viewLlOperateMore;

  private View viewLlOperatePermission;

  /**
   * Each findRequiredView call throws if the id is absent from source. The quoted text names the
   * field, and the method where there is one, for that error message. findRequiredViewAsType also
   * casts the view to the given class and fails if the type does not match.
   */
  public GlobalSearchFragment_ViewBinding(final GlobalSearchFragment target, View source) {
    this.target = target;

    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
    target.llGlobalOrder = Utils.findRequiredViewAsType(source, R.id.ll_global_order, "field 'llGlobalOrder'", LinearLayout.class);
    target.tvCountGlobal = Utils.findRequiredViewAsType(source, R.id.tv_count_global, "field 'tvCountGlobal'", TextView.class);
    target.tvGlobalOrderRelevant = Utils.findRequiredViewAsType(source, R.id.tv_global_order_relevant, "field 'tvGlobalOrderRelevant'", TextView.class);
    target.tvGlobalOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_global_order_time, "field 'tvGlobalOrderTime'", TextView.class);
    target.vGlobalOrderDivider = Utils.findRequiredView(source, R.id.v_global_order_divider, "field 'vGlobalOrderDivider'");
    target.llAiTip = Utils.findRequiredViewAsType(source, R.id.ll_ai_tip, "field 'llAiTip'", LinearLayout.class);
    // The local view is reused for each clickable view. It is looked up once with
    // findRequiredView, then cast with castView instead of being searched for a second time.
    View view = Utils.findRequiredView(source, R.id.iv_ai_tip, "field 'ivAiTip' and method 'onLlAiClicked'");
    target.ivAiTip = Utils.castView(view, R.id.iv_ai_tip, "field 'ivAiTip'", ImageView.class);
    // Saved here because target.ivAiTip is nulled in unbind before the listener is removed.
    viewIvAiTip = view;
    // The debouncing listener filters rapid repeated clicks before doClick forwards the click to
    // the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlAiClicked();
      }
    });
    target.llMyOrder = Utils.findRequiredViewAsType(source, R.id.ll_my_order, "field 'llMyOrder'", LinearLayout.class);
    target.tvMyOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_my_order_time, "field 'tvMyOrderTime'", TextView.class);
    target.tvMyOrderType = Utils.findRequiredViewAsType(source, R.id.tv_my_order_type, "field 'tvMyOrderType'", TextView.class);
    target.tvMyOrderPermission = Utils.findRequiredViewAsType(source, R.id.tv_my_order_permission, "field 'tvMyOrderPermission'", TextView.class);
    target.tvMyOrderTimeText = Utils.findRequiredViewAsType(source, R.id.tv_my_order_time_text, "field 'tvMyOrderTimeText'", TextView.class);
    target.tvMyOrderTypeText = Utils.findRequiredViewAsType(source, R.id.tv_my_order_type_text, "field 'tvMyOrderTypeText'", TextView.class);
    target.tvMyOrderPermissionText = Utils.findRequiredViewAsType(source, R.id.tv_my_order_permission_text, "field 'tvMyOrderPermissionText'", TextView.class);
    target.llMyOrderTime = Utils.findRequiredViewAsType(source, R.id.ll_my_order_time, "field 'llMyOrderTime'", LinearLayout.class);
    target.llMyOrderType = Utils.findRequiredViewAsType(source, R.id.ll_my_order_type, "field 'llMyOrderType'", LinearLayout.class);
    target.llMyOrderPermission = Utils.findRequiredViewAsType(source, R.id.ll_my_order_permission, "field 'llMyOrderPermission'", LinearLayout.class);
    target.ivMyOrderTime = Utils.findRequiredViewAsType(source, R.id.iv_my_order_time, "field 'ivMyOrderTime'", ImageView.class);
    target.ivMyOrderType = Utils.findRequiredViewAsType(source, R.id.iv_my_order_type, "field 'ivMyOrderType'", ImageView.class);
    target.ivMyOrderPermission = Utils.findRequiredViewAsType(source, R.id.iv_my_order_permission, "field 'ivMyOrderPermission'", ImageView.class);
    target.llOperate = Utils.findRequiredViewAsType(source, R.id.ll_operate, "field 'llOperate'", LinearLayout.class);
    target.ivOperateDownload = Utils.findRequiredViewAsType(source, R.id.iv_operate_download, "field 'ivOperateDownload'", ImageView.class);
    target.tvOperateDownload = Utils.findRequiredViewAsType(source, R.id.tv_operate_download, "field 'tvOperateDownload'", TextView.class);
    // Follows the same pattern as the AI tip icon: look up, cast, keep a reference and attach a
    // click listener. The move, delete, permission and more rows below repeat it.
    view = Utils.findRequiredView(source, R.id.ll_operate_download, "field 'llOperateDownload' and method 'onLlOperateDownloadClicked'");
    target.llOperateDownload = Utils.castView(view, R.id.ll_operate_download, "field 'llOperateDownload'", LinearLayout.class);
    viewLlOperateDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOperateDownloadClicked();
      }
    });
    target.ivOperateMove = Utils.findRequiredViewAsType(source, R.id.iv_operate_move, "field 'ivOperateMove'", ImageView.class);
    target.tvOperateMove = Utils.findRequiredViewAsType(source, R.id.tv_operate_move, "field 'tvOperateMove'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_operate_move, "field 'llOperateMove' and method 'onLlOperateMoveClicked'");
    target.llOperateMove = Utils.castView(view, R.id.ll_operate_move, "field 'llOperateMove'", LinearLayout.class);
    viewLlOperateMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOperateMoveClicked();
      }
    });
    target.ivOperateDelete = Utils.findRequiredViewAsType(source, R.id.iv_operate_delete, "field 'ivOperateDelete'", ImageView.class);
    target.tvOperateDelete = Utils.findRequiredViewAsType(source, R.id.tv_operate_delete, "field 'tvOperateDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_operate_delete, "field 'llOperateDelete' and method 'onLlOperateDeleteClicked'");
    target.llOperateDelete = Utils.castView(view, R.id.ll_operate_delete, "field 'llOperateDelete'", LinearLayout.class);
    viewLlOperateDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOperateDeleteClicked();
      }
    });
    // The "original" row is bound as fields only. No click listener is attached here, so unbind
    // has nothing to remove for it.
    target.ivOperateOriginal = Utils.findRequiredViewAsType(source, R.id.iv_operate_original, "field 'ivOperateOriginal'", ImageView.class);
    target.tvOperateOriginal = Utils.findRequiredViewAsType(source, R.id.tv_operate_original, "field 'tvOperateOriginal'", TextView.class);
    target.llOperateOriginal = Utils.findRequiredViewAsType(source, R.id.ll_operate_original, "field 'llOperateOriginal'", LinearLayout.class);
    target.ivOperatePermission = Utils.findRequiredViewAsType(source, R.id.iv_operate_permission, "field 'ivOperatePermission'", ImageView.class);
    target.tvOperatePermission = Utils.findRequiredViewAsType(source, R.id.tv_operate_permission, "field 'tvOperatePermission'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_operate_permission, "field 'llOperatePermission' and method 'onLlOperatePermissionClicked'");
    target.llOperatePermission = Utils.castView(view, R.id.ll_operate_permission, "field 'llOperatePermission'", LinearLayout.class);
    viewLlOperatePermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOperatePermissionClicked();
      }
    });
    target.ivOperateMore = Utils.findRequiredViewAsType(source, R.id.iv_operate_more, "field 'ivOperateMore'", ImageView.class);
    target.tvOperateMore = Utils.findRequiredViewAsType(source, R.id.tv_operate_more, "field 'tvOperateMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_operate_more, "field 'llOperateMore' and method 'onLlOperateMoreClicked'");
    target.llOperateMore = Utils.castView(view, R.id.ll_operate_more, "field 'llOperateMore'", LinearLayout.class);
    viewLlOperateMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlOperateMoreClicked();
      }
    });
    target.tvNoDataTitle = Utils.findRequiredViewAsType(source, R.id.tv_no_data_title, "field 'tvNoDataTitle'", TextView.class);
    target.tvNoDataTip = Utils.findRequiredViewAsType(source, R.id.tv_no_data_tip, "field 'tvNoDataTip'", TextView.class);
    target.vNoDataDivider = Utils.findRequiredView(source, R.id.v_no_data_divider, "field 'vNoDataDivider'");
    // The field names end in NoData, but the ids do not: this and the following foot views are
    // bound to cl_foot_global, iv_foot_icon and similar ids.
    target.clFootGlobalNoData = Utils.findRequiredViewAsType(source, R.id.cl_foot_global, "field 'clFootGlobalNoData'", ConstraintLayout.class);
    target.ivFootIconNoData = Utils.findRequiredViewAsType(source, R.id.iv_foot_icon, "field 'ivFootIconNoData'", ImageView.class);
    target.tvFootTitleNoData = Utils.findRequiredViewAsType(source, R.id.tv_foot_title, "field 'tvFootTitleNoData'", TextView.class);
    target.tvFootKeywordNoData = Utils.findRequiredViewAsType(source, R.id.tv_foot_keyword, "field 'tvFootKeywordNoData'", TextView.class);
    target.vFootDividerBottomNoData = Utils.findRequiredView(source, R.id.v_foot_divider_bottom, "field 'vFootDividerBottomNoData'");
    target.ivFootDirectNoData = Utils.findRequiredViewAsType(source, R.id.iv_foot_direct, "field 'ivFootDirectNoData'", ImageView.class);
  }

  /**
   * Reads and nulls this.target before clearing anything, so a second call fails fast instead of
   * touching fields that are already cleared.
   */
  @Override
  public void unbind() {
    GlobalSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field on the fragment is set to null, so the fragment keeps no view references
    // after unbind.
    target.rvRecommend = null;
    target.llGlobalOrder = null;
    target.tvCountGlobal = null;
    target.tvGlobalOrderRelevant = null;
    target.tvGlobalOrderTime = null;
    target.vGlobalOrderDivider = null;
    target.llAiTip = null;
    target.ivAiTip = null;
    target.llMyOrder = null;
    target.tvMyOrderTime = null;
    target.tvMyOrderType = null;
    target.tvMyOrderPermission = null;
    target.tvMyOrderTimeText = null;
    target.tvMyOrderTypeText = null;
    target.tvMyOrderPermissionText = null;
    target.llMyOrderTime = null;
    target.llMyOrderType = null;
    target.llMyOrderPermission = null;
    target.ivMyOrderTime = null;
    target.ivMyOrderType = null;
    target.ivMyOrderPermission = null;
    target.llOperate = null;
    target.ivOperateDownload = null;
    target.tvOperateDownload = null;
    target.llOperateDownload = null;
    target.ivOperateMove = null;
    target.tvOperateMove = null;
    target.llOperateMove = null;
    target.ivOperateDelete = null;
    target.tvOperateDelete = null;
    target.llOperateDelete = null;
    target.ivOperateOriginal = null;
    target.tvOperateOriginal = null;
    target.llOperateOriginal = null;
    target.ivOperatePermission = null;
    target.tvOperatePermission = null;
    target.llOperatePermission = null;
    target.ivOperateMore = null;
    target.tvOperateMore = null;
    target.llOperateMore = null;
    target.tvNoDataTitle = null;
    target.tvNoDataTip = null;
    target.vNoDataDivider = null;
    target.clFootGlobalNoData = null;
    target.ivFootIconNoData = null;
    target.tvFootTitleNoData = null;
    target.tvFootKeywordNoData = null;
    target.vFootDividerBottomNoData = null;
    target.ivFootDirectNoData = null;

    // Listeners are removed through the saved views, since the matching fragment fields are
    // already null. Each listener holds the fragment, so leaving it on the view would keep the
    // fragment reachable from that view.
    viewIvAiTip.setOnClickListener(null);
    viewIvAiTip = null;
    viewLlOperateDownload.setOnClickListener(null);
    viewLlOperateDownload = null;
    viewLlOperateMove.setOnClickListener(null);
    viewLlOperateMove = null;
    viewLlOperateDelete.setOnClickListener(null);
    viewLlOperateDelete = null;
    viewLlOperatePermission.setOnClickListener(null);
    viewLlOperatePermission = null;
    viewLlOperateMore.setOnClickListener(null);
    viewLlOperateMore = null;
  }
}
