/*
 * Connects MyTrendsFragment's view fields to views in a layout, wires its find-friends button, and
 * releases both on unbind. The constructor looks up each required view by id and casts it, and
 * throws if a view is missing or has the wrong type. A debouncing listener sends button clicks to
 * onTvFindFriendsClicked. unbind clears the fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;

public final class MyTrendsFragment_ViewBinding implements Unbinder {
  private MyTrendsFragment target;

  /**
   * Kept so unbind can remove the click listener after the target's field is cleared.
   */
  private View tvFindFriendsView;

  public MyTrendsFragment_ViewBinding(
    final MyTrendsFragment target, View source) {
    this.target = target;

    View view;
    target.ptrRv = Utils.findRequiredViewAsType(source, R.id.ptr_rv, "field 'ptrRv'", PullToRefreshRecyclerView.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.layoutRelLoadingdialog = Utils.findRequiredViewAsType(source, R.id.layoutRel_loadingdialog, "field 'layoutRelLoadingdialog'", RelativeLayout.class);
    target.nsvHelp = Utils.findRequiredViewAsType(source, R.id.nsv_help, "field 'nsvHelp'", NestedScrollView.class);
    target.tvHelpTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_title, "field 'tvHelpTitle'", TextView.class);
    // Looked up once and used for both the typed field and the click listener; the description
    // string names them in lookup errors.
    view = Utils.findRequiredView(source, R.id.tv_find_friends, "field 'tvFindFriends' and method 'onTvFindFriendsClicked'");
    target.tvFindFriends = Utils.castView(view, R.id.tv_find_friends, "field 'tvFindFriends'", TextView.class);
    tvFindFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFindFriendsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyTrendsFragment target = this.target;
    // target also marks the bound state: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrRv = null;
    target.llHelp = null;
    target.flContainer = null;
    target.layoutRelLoadingdialog = null;
    target.nsvHelp = null;
    target.tvHelpTitle = null;
    target.tvFindFriends = null;

    tvFindFriendsView.setOnClickListener(null);
    tvFindFriendsView = null;
  }
}
