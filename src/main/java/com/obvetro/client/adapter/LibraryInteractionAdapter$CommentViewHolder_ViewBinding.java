/*
 * Adds the reply click for CommentViewHolder on top of the shared binding: after super fills the
 * common fields, iv_operate gets a debounced listener that calls target.reply(). unbind clears
 * this target, detaches that listener, then chains to the parent unbind.
 */
package com.obvetro.client.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LibraryInteractionAdapter$CommentViewHolder_ViewBinding extends LibraryInteractionAdapter$BaseInterationViewHolder_ViewBinding {
  private LibraryInteractionAdapter.CommentViewHolder target;

  private View view7f0906db;

  @UiThread
  public LibraryInteractionAdapter$CommentViewHolder_ViewBinding(final LibraryInteractionAdapter.CommentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_operate, "method 'reply'");
    // Stored so unbind can detach the listener, which otherwise keeps the holder reachable from
    // the view.
    view7f0906db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reply();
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
