/*
 * Connects AuthenticationStatusActivity's annotated fields and click methods to its layout: the
 * constructor looks up each id under a root view, stores the views in the activity's fields and
 * installs debounced click listeners that call back into the activity, and unbind reverses all of
 * it. The one-argument constructor uses the window's decor view as root, so setContentView must
 * already have run. unbind may be called once; a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.AutoAlphaImageButton;

public class AuthenticationStatusActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and its null value is what marks the bindings as gone.
   */
  private AuthenticationStatusActivity target;

  /**
   * Kept so unbind can detach the listener installed on this view.
   */
  private View btnReapplyView;

  private View layoutRelReturnView;

  public AuthenticationStatusActivity_ViewBinding(AuthenticationStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthenticationStatusActivity_ViewBinding(final AuthenticationStatusActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing under source or
    // the view has a different type.
    target.tvAuditingText = Utils.findRequiredViewAsType(source, R.id.tv_auditing_text, "field 'tvAuditingText'", TextView.class);
    target.tvAuditingDetail = Utils.findRequiredViewAsType(source, R.id.tv_auditing_detail, "field 'tvAuditingDetail'", TextView.class);
    target.llAuditing = Utils.findRequiredViewAsType(source, R.id.ll_auditing, "field 'llAuditing'", LinearLayout.class);
    target.tvFailText = Utils.findRequiredViewAsType(source, R.id.tv_fail_text, "field 'tvFailText'", TextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvFailReason = Utils.findRequiredViewAsType(source, R.id.tv_fail_reason, "field 'tvFailReason'", TextView.class);
    // One lookup serves both the field and the click method, so the view is found untyped first
    // and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_reapply, "field 'btnReapply' and method 'onBtnReapplyClicked'");
    target.btnReapply = Utils.castView(view, R.id.btn_reapply, "field 'btnReapply'", Button.class);
    btnReapplyView = view;
    // DebouncingOnClickListener drops further taps until the main thread has handled the current
    // one, so a quick burst of taps starts onBtnReapplyClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReapplyClicked();
      }
    });
    target.llAuditFailed = Utils.findRequiredViewAsType(source, R.id.ll_audit_failed, "field 'llAuditFailed'", LinearLayout.class);
    target.btnReturn = Utils.findRequiredViewAsType(source, R.id.btn_return, "field 'btnReturn'", AutoAlphaImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    // This id has only a click method and no field, so the view is kept just in
    // layoutRelReturnView for later cleanup.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onLayoutRelReturnClicked'");
    layoutRelReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutRelReturnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticationStatusActivity target = this.target;
    // target is nulled right after this check, so any later unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAuditingText = null;
    target.tvAuditingDetail = null;
    target.llAuditing = null;
    target.tvFailText = null;
    target.tvApplyTime = null;
    target.tvFailReason = null;
    target.btnReapply = null;
    target.llAuditFailed = null;
    target.btnReturn = null;
    target.tvTitle = null;
    target.rlContainer = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // activity.
    btnReapplyView.setOnClickListener(null);
    btnReapplyView = null;
    layoutRelReturnView.setOnClickListener(null);
    layoutRelReturnView = null;
  }
}
