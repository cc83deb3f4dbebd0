/*
 * Binds ImagePreviewActivity's annotated fields and click methods to views found under a source
 * view, which defaults to the window's decor view. The constructor looks up each required view by
 * id and casts it through the Utils helpers. It attaches debouncing click listeners that call
 * onIvSelectorClicked and onTvConfirmClicked. unbind clears the fields and detaches those
 * listeners, and calling it a second time throws IllegalStateException.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  /**
   * The two views that carry click listeners are kept so that unbind can remove the listeners.
   */
  private View tvSelectorView;
  private View tvConfirmView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // Searching from the decor view covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.vpImage = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'vpImage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_selector, "field 'tvSelector' and method 'onIvSelectorClicked'");
    target.tvSelector = Utils.castView(view, R.id.tv_selector, "field 'tvSelector'", TextView.class);
    tvSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSelectorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onTvConfirmClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvConfirmClicked();
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // The first unbind sets target to null, so this check rejects any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpImage = null;
    target.tvSelector = null;
    target.tvConfirm = null;
    target.rlBottom = null;

    tvSelectorView.setOnClickListener(null);
    tvSelectorView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
