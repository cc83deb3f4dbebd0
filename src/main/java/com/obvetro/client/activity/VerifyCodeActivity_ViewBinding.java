/*
 * Wires VerifyCodeActivity's fields to views found in a layout root and routes clicks to
 * onViewClicked. The constructor looks up each id, casts it to the field's type and assigns it to
 * the activity. Five of the views get a DebouncingOnClickListener that calls onViewClicked, and
 * they are kept in fields so that unbind can detach those listeners later. unbind works only once:
 * it clears the activity's view fields and detaches every listener it set.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;
  private View sendCodeView;
  private View commitView;
  private View notReceiveCodeView;
  private View syncLoginView;
  private View returnView;

  /**
   * Uses the window's decor view as the root, so every id is looked up across the whole activity
   * content.
   */
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // The description string is only used in the error raised when the required view is missing or
    // of the wrong type. The same applies to the other lookups.
    View view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    sendCodeView = view;
    // The debouncing listener ignores rapid repeat taps, which keeps one double tap from starting
    // two actions. The other four listeners work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxSyncLogin = Utils.findRequiredViewAsType(source, R.id.checkbox_sync_login, "field 'checkboxSyncLogin'", CheckBox.class);
    target.tvSyncLogin = Utils.findRequiredViewAsType(source, R.id.tv_sync_login, "field 'tvSyncLogin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_receive_code, "field 'tvNotReceiveCode' and method 'onViewClicked'");
    target.tvNotReceiveCode = Utils.castView(view, R.id.tv_not_receive_code, "field 'tvNotReceiveCode'", TextView.class);
    notReceiveCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.vg_sync_login, "field 'vgSyncLogin' and method 'onViewClicked'");
    target.vgSyncLogin = Utils.castView(view, R.id.vg_sync_login, "field 'vgSyncLogin'", LinearLayout.class);
    syncLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    // The return button has a click handler but no field, so only the listener's view is kept.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A second call fails fast here, because the target reference was already cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these is what lets MyCountDownTimer in the activity see null and cancel itself after
    // unbinding.
    target.tvContent = null;
    target.etCode = null;
    target.tvSendCode = null;
    target.checkboxSyncLogin = null;
    target.tvSyncLogin = null;
    target.commit = null;
    target.tvNotReceiveCode = null;
    target.loadingView = null;
    target.vgSyncLogin = null;
    target.rootView = null;
    target.line1 = null;

    // Detaching the listeners drops their reference to the activity, so a view can no longer route
    // clicks to it.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    notReceiveCodeView.setOnClickListener(null);
    notReceiveCodeView = null;
    syncLoginView.setOnClickListener(null);
    syncLoginView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
