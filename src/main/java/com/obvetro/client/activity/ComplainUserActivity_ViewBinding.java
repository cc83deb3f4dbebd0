/*
 * Links ComplainUserActivity's annotated view fields and its return-button handler to views in a
 * layout, and removes those links again. The one-argument constructor searches the whole window
 * decor view. Each required lookup throws if its id is missing or the view has the wrong type.
 * Clicks on the return layout reach onViewClicked through a debouncing listener. unbind clears
 * every field and the listener, and may run only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ComplainUserActivity_ViewBinding implements Unbinder {
  private ComplainUserActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View viewLayoutRelReturn;

  public ComplainUserActivity_ViewBinding(ComplainUserActivity target) {
    // The source is the whole window, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ComplainUserActivity_ViewBinding(final ComplainUserActivity target, View source) {
    this.target = target;

    // If the view is absent, the lookup throws, and the quoted description names the field in the
    // message.
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tvContentTitle'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.layoutRelRefresh = Utils.findRequiredViewAsType(source, R.id.layout_rel_refresh, "field 'layoutRelRefresh'", RelativeLayout.class);
    target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.img_tryRefresh, "field 'imgTryRefresh'", ImageView.class);
    target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txt_tryRefresh, "field 'txtTryRefresh'", TextView.class);
    target.btnTryRefresh = Utils.findRequiredViewAsType(source, R.id.btn_tryRefresh, "field 'btnTryRefresh'", Button.class);
    View view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    viewLayoutRelReturn = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so finish is
    // not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplainUserActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentTitle = null;
    target.line1 = null;
    target.rootView = null;
    target.rvList = null;
    target.layoutRelRefresh = null;
    target.imgTryRefresh = null;
    target.txtTryRefresh = null;
    target.btnTryRefresh = null;

    // Removing the listener drops its reference to the activity.
    viewLayoutRelReturn.setOnClickListener(null);
    viewLayoutRelReturn = null;
  }
}
