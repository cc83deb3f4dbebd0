/*
 * Connects MineActivityOld to its layout. The constructor looks up the required iv_service view
 * under the given root and gives it a debouncing click listener that calls onIvServiceClicked.
 * unbind detaches that listener and drops both references.
 */
package com.obvetro.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class MineActivityOld_ViewBinding implements Unbinder {
  private MineActivityOld target;

  private View view7f0906ff;

  public MineActivityOld_ViewBinding(MineActivityOld target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MineActivityOld_ViewBinding(final MineActivityOld target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_service, "method 'onIvServiceClicked'");
    view7f0906ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvServiceClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0906ff.setOnClickListener(null);
    view7f0906ff = null;
  }
}
