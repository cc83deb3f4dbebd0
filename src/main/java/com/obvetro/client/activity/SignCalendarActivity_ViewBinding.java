/*
 * Binds signCalendarView in a SignCalendarActivity to the view with that id, searching the
 * window's decor view unless another root is given. Utils.findRequiredViewAsType fails if the view
 * is missing or has another type. unbind clears the field, and a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.SignCalendarView;

public class SignCalendarActivity_ViewBinding implements Unbinder {
  private SignCalendarActivity target;

  public SignCalendarActivity_ViewBinding(SignCalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignCalendarActivity_ViewBinding(SignCalendarActivity target, View source) {
    this.target = target;

    target.signCalendarView = Utils.findRequiredViewAsType(source, R.id.signCalendarView, "field 'signCalendarView'", SignCalendarView.class);
  }

  @Override
  public void unbind() {
    SignCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signCalendarView = null;
  }
}
