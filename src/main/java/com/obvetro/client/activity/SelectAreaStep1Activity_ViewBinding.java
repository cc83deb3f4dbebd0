/*
 * Binds `SelectAreaStep1Activity`'s list view to its field and routes clicks on the return area to
 * its click handler. `unbind` later undoes both, and it may run only once.
 */
package com.obvetro.client.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class SelectAreaStep1Activity_ViewBinding implements Unbinder {
  private SelectAreaStep1Activity target;

  private View layoutRelReturnView;

  public SelectAreaStep1Activity_ViewBinding(SelectAreaStep1Activity target) {
    // The views come from the window's decor view, so this must run after the activity's layout is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectAreaStep1Activity_ViewBinding(final SelectAreaStep1Activity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The return area is bound only for its click, not to a field, so its single reference here is
    // what `unbind` uses to remove the listener.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    layoutRelReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling `target` first makes a second call throw rather than repeat the cleanup.
    SelectAreaStep1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    layoutRelReturnView.setOnClickListener(null);
    layoutRelReturnView = null;
  }
}
