/*
 * ButterKnife binding that looks up the activity's fl_container FrameLayout, by default in the
 * window decor view, and clears it on unbind.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class MyImageFolderActivity_ViewBinding implements Unbinder {
  private MyImageFolderActivity target;

  public MyImageFolderActivity_ViewBinding(MyImageFolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyImageFolderActivity_ViewBinding(MyImageFolderActivity target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MyImageFolderActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
  }
}
