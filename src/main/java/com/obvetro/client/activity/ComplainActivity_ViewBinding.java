/*
 * Binds ComplainActivity's @BindView fields to the views in its layout and sends taps on the
 * return layout to its onViewClicked, which finishes the screen. Every lookup is required, so a
 * layout without one of these ids fails at bind time. unbind nulls those fields and detaches the
 * listener, and it may run only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ComplainActivity_ViewBinding implements Unbinder {
  private ComplainActivity target;

  /**
   * Kept so that unbind can remove the listener it sets.
   */
  private View layoutRelReturnView;

  @UiThread
  public ComplainActivity_ViewBinding(ComplainActivity target) {
    // Searches from the decor view, so bind must follow setContentView, as
    // ComplainActivity.onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplainActivity_ViewBinding(final ComplainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not in the layout or the view has another type. The
    // quoted name appears in that error.
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvContentTitle'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.layoutRelRefresh = Utils.findRequiredViewAsType(source, R.id.layout_rel_refresh, "field 'layoutRelRefresh'", RelativeLayout.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_try_refresh, "field 'imgTryRefresh'", ImageView.class);
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_try_refresh, "field 'txtTryRefresh'", TextView.class);
    target.btnTryRefresh = Utils.findRequiredViewAsType(source, R.id.btn_try_refresh, "field 'btnTryRefresh'", Button.class);
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    layoutRelReturnView = view;
    // Quick repeat taps are dropped, so onViewClicked and its finish run once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplainActivity target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentTitle = null;
    target.line1 = null;
    target.rootView = null;
    target.rvList = null;
    target.layoutRelRefresh = null;
    target.imgTryRefresh = null;
    target.txtTryRefresh = null;
    target.btnTryRefresh = null;

    // Removing the listener drops its hold on the activity.
    layoutRelReturnView.setOnClickListener(null);
    layoutRelReturnView = null;
  }
}
