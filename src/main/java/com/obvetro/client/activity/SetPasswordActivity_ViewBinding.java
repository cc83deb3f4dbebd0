/*
 * Connects SetPasswordActivity's fields to the views in a root view and sends clicks on the
 * confirm button and the return area to the activity's shared onViewClicked method. The activity
 * tells them apart by view id. The clicked view is passed along for that reason, unlike handlers
 * that take no argument. unbind nulls the activity's fields and removes both listeners, and it may
 * run only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View confirmClick;

  private View layoutRelReturnClick;

  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    // Uses the decor view as the search root, so the activity's layout must be set before this
    // constructor runs, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.etPassword1 = Utils.findRequiredViewAsType(source, R.id.et_password1, "field 'etPassword1'", EditText.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'etPassword2'", EditText.class);
    // The confirm view is both a field and a click source, so it is looked up once, cast to
    // TextView and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, whose id the activity's switch uses to run loadData.
        target.onViewClicked(p0);
      }
    });
    target.tvPassword1 = Utils.findRequiredViewAsType(source, R.id.tv_password1, "field 'tvPassword1'", TextView.class);
    target.vgPassword1 = Utils.findRequiredViewAsType(source, R.id.vg_password1, "field 'vgPassword1'", RelativeLayout.class);
    target.tvPassword2 = Utils.findRequiredViewAsType(source, R.id.tv_password2, "field 'tvPassword2'", TextView.class);
    target.vgPassword2 = Utils.findRequiredViewAsType(source, R.id.vg_password2, "field 'vgPassword2'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    // The return area has no field on the activity; its view is kept only in layoutRelReturnClick
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    layoutRelReturnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    // A second unbind fails here instead of reaching the click fields that were already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword1 = null;
    target.etPassword2 = null;
    target.confirm = null;
    target.tvPassword1 = null;
    target.vgPassword1 = null;
    target.tvPassword2 = null;
    target.vgPassword2 = null;
    target.rootView = null;

    // Removing the listeners drops the anonymous listeners that hold the activity.
    confirmClick.setOnClickListener(null);
    confirmClick = null;
    layoutRelReturnClick.setOnClickListener(null);
    layoutRelReturnClick = null;
  }
}
