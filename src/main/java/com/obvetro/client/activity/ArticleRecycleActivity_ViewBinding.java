/*
 * Binds the activity's views by id and wires four clickable views to its onViewClicked handler
 * through debouncing listeners. unbind reverses this by nulling the fields and detaching the
 * listeners.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ArticleRecycleActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null value is what makes a second unbind throw.
   */
  private ArticleRecycleActivity target;

  /**
   * The clickable views are kept in their own fields so unbind can detach their listeners after
   * the activity's fields are nulled.
   */
  private View vgRestoreClickView;

  private View tvDeleteAllClickView;

  private View vgDeleteClickView;

  private View returnClickView;

  public ArticleRecycleActivity_ViewBinding(ArticleRecycleActivity target) {
    // Uses the window's decor view as the root to search for ids.
    this(target, target.getWindow().getDecorView());
  }

  public ArticleRecycleActivity_ViewBinding(final ArticleRecycleActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id fails with the quoted description instead of leaving the
    // field null.
    target.lineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.imgRestore = Utils.findRequiredViewAsType(source, R.id.img_restore, "field 'imgRestore'", ImageView.class);
    target.tvRestore = Utils.findRequiredViewAsType(source, R.id.tv_restore, "field 'tvRestore'", TextView.class);
    // The same view is stored as a typed field and also gets the click listener, so the lookup is
    // done once and then cast.
    view = Utils.findRequiredView(source, R.id.vg_restore, "field 'vgRestore' and method 'onViewClicked'");
    target.vgRestore = Utils.castView(view, R.id.vg_restore, "field 'vgRestore'", LinearLayout.class);
    vgRestoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_all, "field 'tvDeleteAll' and method 'onViewClicked'");
    target.tvDeleteAll = Utils.castView(view, R.id.tv_delete_all, "field 'tvDeleteAll'", TextView.class);
    tvDeleteAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_delete, "field 'vgDelete' and method 'onViewClicked'");
    target.vgDelete = Utils.castView(view, R.id.vg_delete, "field 'vgDelete'", LinearLayout.class);
    vgDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vgBottom = Utils.findRequiredViewAsType(source, R.id.vg_bottom, "field 'vgBottom'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    // The return button gets a listener but no field on the activity, so unbind has no activity
    // field to clear for it.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    returnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleRecycleActivity target = this.target;
    // Only the first call does the cleanup; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineBottom = null;
    target.imgRestore = null;
    target.tvRestore = null;
    target.vgRestore = null;
    target.imgDelete = null;
    target.tvDelete = null;
    target.tvDeleteAll = null;
    target.vgDelete = null;
    target.vgBottom = null;
    target.rootView = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    vgRestoreClickView.setOnClickListener(null);
    vgRestoreClickView = null;
    tvDeleteAllClickView.setOnClickListener(null);
    tvDeleteAllClickView = null;
    vgDeleteClickView.setOnClickListener(null);
    vgDeleteClickView = null;
    returnClickView.setOnClickListener(null);
    returnClickView = null;
  }
}
