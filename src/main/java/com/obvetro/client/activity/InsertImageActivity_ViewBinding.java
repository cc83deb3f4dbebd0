/*
 * Connects InsertImageActivity's fields to the views in its layout and sends clicks on the three
 * source rows to their matching handler methods. The constructor looks up every required view. For
 * each clickable row it also keeps the view privately so unbind can remove its listener. The
 * return row is bound only as a field; its click is handled in the activity itself. unbind may run
 * once; a second call throws.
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

public class InsertImageActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; cleared by unbind and checked there to reject a second call.
   */
  private InsertImageActivity target;

  /**
   * Clickable rows are held only so unbind can clear their listeners.
   */
  private View view7f090da1;

  private View view7f090da0;

  private View view7f090da9;

  public InsertImageActivity_ViewBinding(InsertImageActivity target) {
    // Uses the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public InsertImageActivity_ViewBinding(final InsertImageActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException when the id is missing from the layout or the
    // view has another type.
    target.layoutRelReturn = Utils.findRequiredViewAsType(source, R.id.layout_rel_return, "field 'layoutRelReturn'", RelativeLayout.class);
    target.tvFromLocal = Utils.findRequiredViewAsType(source, R.id.tv_from_local, "field 'tvFromLocal'", TextView.class);
    target.ivDirectFromLocal = Utils.findRequiredViewAsType(source, R.id.iv_direct_from_local, "field 'ivDirectFromLocal'", ImageView.class);
    // The untyped view is fetched first so it can be both cast into the field and kept for its
    // listener.
    view = Utils.findRequiredView(source, R.id.rl_from_local, "field 'rlFromLocal' and method 'onRlFromLocalClicked'");
    target.rlFromLocal = Utils.castView(view, R.id.rl_from_local, "field 'rlFromLocal'", RelativeLayout.class);
    view7f090da1 = view;
    // Each debounced listener ignores a repeat click that arrives before the previous one is
    // handled, so one tap starts one picker; the listener captures target, which is why unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlFromLocalClicked();
      }
    });
    target.tvFromImageLibrary = Utils.findRequiredViewAsType(source, R.id.tv_from_image_library, "field 'tvFromImageLibrary'", TextView.class);
    target.ivDirectFromImageLibrary = Utils.findRequiredViewAsType(source, R.id.iv_direct_from_image_library, "field 'ivDirectFromImageLibrary'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_from_image_library, "field 'rlFromImageLibrary' and method 'onRlFromImageLibraryClicked'");
    target.rlFromImageLibrary = Utils.castView(view, R.id.rl_from_image_library, "field 'rlFromImageLibrary'", RelativeLayout.class);
    view7f090da0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlFromImageLibraryClicked();
      }
    });
    target.tvMyImageFolder = Utils.findRequiredViewAsType(source, R.id.tv_my_image_folder, "field 'tvMyImageFolder'", TextView.class);
    target.ivDirectMyImageFolder = Utils.findRequiredViewAsType(source, R.id.iv_direct_my_image_folder, "field 'ivDirectMyImageFolder'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_image_folder, "field 'rlMyImageFolder' and method 'onRlMyImageFolderClicked'");
    target.rlMyImageFolder = Utils.castView(view, R.id.rl_my_image_folder, "field 'rlMyImageFolder'", RelativeLayout.class);
    view7f090da9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlMyImageFolderClicked();
      }
    });
    // vDivider is a plain View field, so no type cast is needed.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.ivFromImageLibraryFree = Utils.findRequiredViewAsType(source, R.id.iv_from_image_library_free, "field 'ivFromImageLibraryFree'", ImageView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    InsertImageActivity target = this.target;
    // this.target is nulled right after this check, which marks the binding as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRelReturn = null;
    target.tvFromLocal = null;
    target.ivDirectFromLocal = null;
    target.rlFromLocal = null;
    target.tvFromImageLibrary = null;
    target.ivDirectFromImageLibrary = null;
    target.rlFromImageLibrary = null;
    target.tvMyImageFolder = null;
    target.ivDirectMyImageFolder = null;
    target.rlMyImageFolder = null;
    target.vDivider = null;
    target.ivFromImageLibraryFree = null;
    target.flContainer = null;

    // Detaching the listeners drops the references to the activity that the anonymous listeners
    // hold through the views.
    view7f090da1.setOnClickListener(null);
    view7f090da1 = null;
    view7f090da0.setOnClickListener(null);
    view7f090da0 = null;
    view7f090da9.setOnClickListener(null);
    view7f090da9 = null;
  }
}
