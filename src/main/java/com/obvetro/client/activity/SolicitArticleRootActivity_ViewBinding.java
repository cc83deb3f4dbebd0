/*
 * Connects SolicitArticleRootActivity to its layout. It looks up the four annotated views by id,
 * assigns them to the activity's fields, and routes clicks on the return area and the menu group
 * to onViewClicked. unbind reverses all of this and may run only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class SolicitArticleRootActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  private SolicitArticleRootActivity target;

  /**
   * Kept so that unbind can remove the listener it set on this view.
   */
  private View view7f090995;

  private View view7f0917cf;

  public SolicitArticleRootActivity_ViewBinding(SolicitArticleRootActivity target) {
    // For an activity the search root is the window's decor view, which holds the content set by
    // setContentView, so binding must follow that call.
    this(target, target.getWindow().getDecorView());
  }

  public SolicitArticleRootActivity_ViewBinding(final SolicitArticleRootActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type, and the error
    // message names the field.
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    target.iconMenu = Utils.findRequiredViewAsType(source, R.id.icon_menu, "field 'iconMenu'", ImageView.class);
    target.framelayout = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'framelayout'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    view7f090995 = view;
    // The debouncing listener ignores a repeat click in the same frame, so a double tap cannot
    // finish the activity or open the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_menu, "method 'onViewClicked'");
    view7f0917cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SolicitArticleRootActivity target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMenu = null;
    target.iconMenu = null;
    target.framelayout = null;
    target.rootView = null;

    // Removing the listeners releases their reference to the activity.
    view7f090995.setOnClickListener(null);
    view7f090995 = null;
    view7f0917cf.setOnClickListener(null);
    view7f0917cf = null;
  }
}
