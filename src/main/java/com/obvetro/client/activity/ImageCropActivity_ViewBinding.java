/*
 * Binds ImageCropActivity's three text views. The default constructor searches the window's decor
 * view; the second constructor searches any given root. Each view is assigned to the activity's
 * package-private field, and a debounced listener forwards its clicks to the matching activity
 * method. The views are kept so unbind can detach their listeners and null every reference, and
 * unbind may run only once per binding.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ImageCropActivity_ViewBinding implements Unbinder {
  private ImageCropActivity target;

  private View tvCancelView;
  private View tvRecoveryView;
  private View tvSubmitView;

  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageCropActivity_ViewBinding(final ImageCropActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from source, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onTvCancelClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // Drops further taps until the current click has been handled, so a double tap does not call
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recovery, "field 'tvRecovery' and method 'onTvRecoveryClicked'");
    target.tvRecovery = Utils.castView(view, R.id.tv_recovery, "field 'tvRecovery'", TextView.class);
    tvRecoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvRecoveryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onTvSubmitClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSubmitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ImageCropActivity target = this.target;
    // A second unbind on the same binding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvRecovery = null;
    target.tvSubmit = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvRecoveryView.setOnClickListener(null);
    tvRecoveryView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
