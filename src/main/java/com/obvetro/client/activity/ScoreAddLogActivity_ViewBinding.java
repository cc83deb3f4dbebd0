/*
 * Butter Knife binding for ScoreAddLogActivity. The one-argument constructor searches the window's
 * decor view, finds layout_rel_return and gives it a debouncing click listener that calls
 * onViewClicked. unbind drops the activity reference and the listener, and a second call throws
 * IllegalStateException.
 */
package com.obvetro.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ScoreAddLogActivity_ViewBinding implements Unbinder {
  private ScoreAddLogActivity target;

  private View viewRelReturn;

  public ScoreAddLogActivity_ViewBinding(ScoreAddLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScoreAddLogActivity_ViewBinding(final ScoreAddLogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    viewRelReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewRelReturn.setOnClickListener(null);
    viewRelReturn = null;
  }
}
