/*
 * Extends the base row binding for FollowViewHolder by making the iv_operate view call the
 * holder's onViewClicked. unbind removes that listener before the base fields are cleared.
 */
package com.obvetro.client.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LibraryInterationAdapter$FollowViewHolder_ViewBinding extends LibraryInterationAdapter$BaseInterationViewHolder_ViewBinding {
  private LibraryInterationAdapter.FollowViewHolder target;

  private View ivOperateView;

  @UiThread
  public LibraryInterationAdapter$FollowViewHolder_ViewBinding(
      final LibraryInterationAdapter.FollowViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_operate, "method 'onViewClicked'");
    ivOperateView = view;
    // The debouncing listener drops a click that arrives right after another, so a fast double tap
    // reaches onViewClicked once.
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


    // The anonymous listener holds the holder, so it is removed before super.unbind clears the
    // base fields.
    ivOperateView.setOnClickListener(null);
    ivOperateView = null;

    super.unbind();
  }
}
