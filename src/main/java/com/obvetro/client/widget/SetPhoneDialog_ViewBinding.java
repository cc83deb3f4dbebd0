/*
 * Connects SetPhoneDialog's annotated fields and its click handler to the views of its layout, and
 * can undo that. The constructor looks up three views and three buttons by id. It stores each
 * button and gives it a debounced listener that forwards to onViewClicked. unbind later nulls the
 * dialog's fields and detaches those listeners.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class SetPhoneDialog_ViewBinding implements Unbinder {
  private SetPhoneDialog target;

  private View view7f080453;

  private View view7f080452;

  private View view7f080370;

  /**
   * With no explicit root, views are searched from the window's decor view, so the dialog's
   * content view must already be set.
   */
  public SetPhoneDialog_ViewBinding(SetPhoneDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetPhoneDialog_ViewBinding(final SetPhoneDialog target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing or has the wrong view type, and the
    // description string names the field in that error.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.txtTishi = Utils.findRequiredViewAsType(source, R.id.txt_tishi, "field 'txtTishi'", TextView.class);
    target.layoutRelTishi = Utils.findRequiredViewAsType(source, R.id.layout_rel_tishi, "field 'layoutRelTishi'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_set_this, "method 'onViewClicked'");
    view7f080453 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on the first option does
    // not post the request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_other, "method 'onViewClicked'");
    view7f080452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    view7f080370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call finds target null and throws, so unbind may run only once per binding.
   */
  @Override
  public void unbind() {
    SetPhoneDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.txtTishi = null;
    target.layoutRelTishi = null;

    view7f080453.setOnClickListener(null);
    view7f080453 = null;
    view7f080452.setOnClickListener(null);
    view7f080452 = null;
    view7f080370.setOnClickListener(null);
    view7f080370 = null;
  }
}
