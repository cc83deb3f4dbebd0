/*
 * Finds four required views inside a root view supplied by the caller and assigns them to
 * `VipPrivilegeFragment`'s fields. `unbind` clears those fields, and it may run only once.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class VipPrivilegeFragment_ViewBinding implements Unbinder {
  private VipPrivilegeFragment target;

  /**
   * There is no window-based constructor here, so the caller must pass a view whose subtree holds
   * all four ids; any missing id or wrong view class throws `IllegalStateException`.
   */
  public VipPrivilegeFragment_ViewBinding(VipPrivilegeFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    // No listeners are set, so unbinding only needs the already-cleared guard and the four field
    // resets.
    VipPrivilegeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon = null;
    target.info = null;
    target.image = null;
  }
}
