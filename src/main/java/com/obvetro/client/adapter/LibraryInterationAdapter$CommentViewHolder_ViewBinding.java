/*
 * Extends the base row binding for CommentViewHolder by making the iv_operate view call the
 * holder's reply method. unbind removes that listener before the base fields are cleared.
 */
package com.obvetro.client.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LibraryInterationAdapter$CommentViewHolder_ViewBinding extends LibraryInterationAdapter$BaseInterationViewHolder_ViewBinding {
  private LibraryInterationAdapter.CommentViewHolder target;

  private View ivOperateView;

  @UiThread
  public LibraryInterationAdapter$CommentViewHolder_ViewBinding(
      final LibraryInterationAdapter.CommentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_operate, "method 'reply'");
    ivOperateView = view;
    // The debouncing listener drops a click that arrives right after another, so a fast double tap
    // calls reply once.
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


    // The listener captures the holder, so it is removed here before super.unbind nulls the shared
    // fields.
    ivOperateView.setOnClickListener(null);
    ivOperateView = null;

    super.unbind();
  }
}
