/*
 * Adds the follow click for FlowerViewHolder on top of the shared binding: once super has filled
 * the common fields, iv_operate gets a debounced listener calling target.onViewClicked(). unbind
 * clears this target, removes that listener and then runs the parent unbind.
 */
package com.obvetro.client.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LibraryInteractionAdapter$FlowerViewHolder_ViewBinding extends LibraryInteractionAdapter$BaseInterationViewHolder_ViewBinding {
  private LibraryInteractionAdapter.FlowerViewHolder target;

  private View view7f0906db;

  @UiThread
  public LibraryInteractionAdapter$FlowerViewHolder_ViewBinding(final LibraryInteractionAdapter.FlowerViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_operate, "method 'onViewClicked'");
    // Kept so unbind can remove the listener, which captures the holder.
    view7f0906db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0906db.setOnClickListener(null);
    view7f0906db = null;

    super.unbind();
  }
}
