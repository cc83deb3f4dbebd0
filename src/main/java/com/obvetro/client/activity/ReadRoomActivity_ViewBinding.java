/*
 * Binds ReadRoomActivity's header and tab views from its layout, routes clicks on five views to
 * the activity's handlers, and reverses this in unbind. Nine views are stored into target fields,
 * while the calendar tab and almanac views are looked up only to attach listeners. Every lookup is
 * required, so a layout missing one of these ids fails in the constructor with the quoted
 * description. unbind may run once: it clears target first, and a second call throws
 * IllegalStateException.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ReadRoomActivity_ViewBinding implements Unbinder {
  private ReadRoomActivity target;
  /**
   * Listener-bearing views, kept so unbind can detach their handlers; in order they are the head
   * image, search row, sign-in row, calendar tab and almanac icon.
   */
  private View view7f09068a;
  private View view7f090b27;
  private View view7f090dcc;
  private View view7f090d14;
  private View view7f090602;

  /**
   * Searches the whole window through its decor view, so it must run after the content view is
   * set.
   */
  public ReadRoomActivity_ViewBinding(ReadRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReadRoomActivity_ViewBinding(final ReadRoomActivity target, View source) {
    this.target = target;

    View view;
    // These views get no listener, only a typed cast into the activity field.
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.btn_calendar = Utils.findRequiredViewAsType(source, R.id.btn_calendar, "field 'btn_calendar'", ImageButton.class);
    target.textview_calendar = Utils.findRequiredViewAsType(source, R.id.textview_calendar, "field 'textview_calendar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    view7f09068a = view;
    // The debouncing listener ignores further clicks until the current one is dispatched, so a
    // fast double tap reaches onIvHeadClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvHeadClicked();
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onLlSearchClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    view7f090b27 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSearchClicked();
      }
    });
    target.tvSignIn_redNum = Utils.findRequiredViewAsType(source, R.id.tv_sign_in_redNum, "field 'tvSignIn_redNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sign_in, "field 'rlSignIn' and method 'onRlSignInClicked'");
    target.rlSignIn = Utils.castView(view, R.id.rl_sign_in, "field 'rlSignIn'", RelativeLayout.class);
    view7f090dcc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlSignInClicked();
      }
    });
    // The description names only the method because no field receives this view.
    view = Utils.findRequiredView(source, R.id.relativelayout_tabbottom_calendar, "method 'onRelativelayoutTabbottomCalendarClicked'");
    view7f090d14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativelayoutTabbottomCalendarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_almanac, "method 'onIvAlmanacClicked'");
    view7f090602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAlmanacClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReadRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the nine fields set in the constructor, so the activity no longer holds
    // references to the layout's views.
    target.ivVip = null;
    target.btn_calendar = null;
    target.textview_calendar = null;
    target.ivHead = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.llSearch = null;
    target.tvSignIn_redNum = null;
    target.rlSignIn = null;

    // Detaching each listener drops the anonymous classes that hold the captured target.
    view7f09068a.setOnClickListener(null);
    view7f09068a = null;
    view7f090b27.setOnClickListener(null);
    view7f090b27 = null;
    view7f090dcc.setOnClickListener(null);
    view7f090dcc = null;
    view7f090d14.setOnClickListener(null);
    view7f090d14 = null;
    view7f090602.setOnClickListener(null);
    view7f090602 = null;
  }
}
