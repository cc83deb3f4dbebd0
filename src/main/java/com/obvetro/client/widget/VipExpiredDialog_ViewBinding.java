/*
 * Connects VipExpiredDialog's annotated fields and click handler to views found by id in a source
 * view. The constructor fills each field and routes both buttons through debouncing listeners to
 * onViewClicked. unbind reverses this by clearing the fields and listeners, and it may run only
 * once.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class VipExpiredDialog_ViewBinding implements Unbinder {
  private VipExpiredDialog target;

  /**
   * Kept so unbind can remove the listener after the target's field is cleared.
   */
  private View btnDialogRightView;

  private View btnDialogLeftView;

  public VipExpiredDialog_ViewBinding(VipExpiredDialog target) {
    // Uses the dialog window's decor view as the source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VipExpiredDialog_ViewBinding(final VipExpiredDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is absent from the layout or has the
    // wrong type.
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.noneffective4 = Utils.findRequiredViewAsType(source, R.id.noneffective4, "field 'noneffective4'", ImageView.class);
    target.noneffective2 = Utils.findRequiredViewAsType(source, R.id.noneffective2, "field 'noneffective2'", ImageView.class);
    target.noneffective1 = Utils.findRequiredViewAsType(source, R.id.noneffective1, "field 'noneffective1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_dialog_right, "field 'btnDialogRight' and method 'onViewClicked'");
    target.btnDialogRight = Utils.castView(view, R.id.btn_dialog_right, "field 'btnDialogRight'", Button.class);
    btnDialogRightView = view;
    // Debouncing drops rapid repeat clicks, so one tap does not start the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The left button has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.btn_dialog_left, "method 'onViewClicked'");
    btnDialogLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipExpiredDialog target = this.target;
    // A second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.discount = null;
    target.noneffective4 = null;
    target.noneffective2 = null;
    target.noneffective1 = null;
    target.btnDialogRight = null;
    target.title = null;

    // Removing listeners stops the views from keeping a reference to the dialog after unbinding.
    btnDialogRightView.setOnClickListener(null);
    btnDialogRightView = null;
    btnDialogLeftView.setOnClickListener(null);
    btnDialogLeftView = null;
  }
}
