/*
 * Binds the share dialog's layout views into the dialog's fields, attaches click handlers to its
 * rows and buttons, and later undoes both. Each clickable view is looked up once, stored in a
 * target field, kept again in a private field here, and given a DebouncingOnClickListener that
 * forwards to one handler on the dialog. unbind() clears the target fields first, then removes
 * every listener through the private fields. Bindings can be cleared only once: a second unbind()
 * throws IllegalStateException because target is already null.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class CustomShareDialog606_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value is what marks the bindings as
   * already cleared.
   */
  private CustomShareDialog606 target;

  /**
   * This and the following click-view fields keep each view that received a listener, so unbind()
   * can detach it even though the dialog's own fields are already nulled by then.
   */
  private View weixinClickView;

  private View weixinCircleClickView;

  private View qqClickView;

  private View qzoneClickView;

  private View sinaClickView;

  private View copyClickView;

  private View friendClickView;

  private View reportClickView;

  private View cancelClickView;

  /**
   * Despite its name, this holds the btn_cancel1 view, which has no field on the dialog and is
   * reachable only from here.
   */
  private View containerClickView;

  /**
   * Uses the window's decor view as the search root, so the dialog's content must already be in
   * the window when this runs, or the required lookups below fail.
   */
  public CustomShareDialog606_ViewBinding(CustomShareDialog606 target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomShareDialog606_ViewBinding(final CustomShareDialog606 target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout or the view has the wrong
    // type; the quoted description names the field so the error points to it.
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    target.tvWeixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
    View view;
    // For rows that are both a field and a click target, the view is found once as a plain View,
    // then cast for the field; the description names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.ll_weixin, "field 'llWeixin' and method 'onLlWeixinClicked'");
    target.llWeixin = Utils.castView(view, R.id.ll_weixin, "field 'llWeixin'", LinearLayout.class);
    weixinClickView = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap calls the dialog's
    // handler once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWeixinClicked();
      }
    });
    target.ivWeixinCircle = Utils.findRequiredViewAsType(source, R.id.iv_weixin_circle, "field 'ivWeixinCircle'", ImageView.class);
    target.tvWeixinCircle = Utils.findRequiredViewAsType(source, R.id.tv_weixin_circle, "field 'tvWeixinCircle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_weixin_circle, "field 'llWeixinCircle' and method 'onLlWeixinCircleClicked'");
    target.llWeixinCircle = Utils.castView(view, R.id.ll_weixin_circle, "field 'llWeixinCircle'", LinearLayout.class);
    weixinCircleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWeixinCircleClicked();
      }
    });
    target.ivQq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_qq, "field 'llQq' and method 'onLlQqClicked'");
    target.llQq = Utils.castView(view, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    qqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlQqClicked();
      }
    });
    // The QZone row binds only its container and click handler; unlike the other rows, no icon or
    // label field is filled.
    view = Utils.findRequiredView(source, R.id.ll_qzone, "field 'llQzone' and method 'onLlQzoneClicked'");
    target.llQzone = Utils.castView(view, R.id.ll_qzone, "field 'llQzone'", LinearLayout.class);
    qzoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlQzoneClicked();
      }
    });
    target.ivSina = Utils.findRequiredViewAsType(source, R.id.iv_sina, "field 'ivSina'", ImageView.class);
    target.tvSina = Utils.findRequiredViewAsType(source, R.id.tv_sina, "field 'tvSina'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sina, "field 'llSina' and method 'onLlSinaClicked'");
    target.llSina = Utils.castView(view, R.id.ll_sina, "field 'llSina'", LinearLayout.class);
    sinaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSinaClicked();
      }
    });
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_copy, "field 'llCopy' and method 'onLlCopyClicked'");
    target.llCopy = Utils.castView(view, R.id.ll_copy, "field 'llCopy'", LinearLayout.class);
    copyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlCopyClicked();
      }
    });
    target.ivFriend = Utils.findRequiredViewAsType(source, R.id.iv_friend, "field 'ivFriend'", ImageView.class);
    target.tvFriend = Utils.findRequiredViewAsType(source, R.id.tv_friend, "field 'tvFriend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_friend, "field 'llFriend' and method 'onLlFriendClicked'");
    target.llFriend = Utils.castView(view, R.id.ll_friend, "field 'llFriend'", LinearLayout.class);
    friendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlFriendClicked();
      }
    });
    target.ivReport = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'ivReport'", ImageView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_report, "field 'llReport' and method 'onLlReportClicked'");
    target.llReport = Utils.castView(view, R.id.ll_report, "field 'llReport'", LinearLayout.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlReportClicked();
      }
    });
    // Placeholders are bound as plain View with no cast and no click handler.
    target.placeholder1 = Utils.findRequiredView(source, R.id.placeholder1, "field 'placeholder1'");
    target.placeholder2 = Utils.findRequiredView(source, R.id.placeholder2, "field 'placeholder2'");
    target.placeholder3 = Utils.findRequiredView(source, R.id.placeholder3, "field 'placeholder3'");
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
    // The second cancel button has no field, only a click handler. It runs the same handler as the
    // first cancel button.
    view = Utils.findRequiredView(source, R.id.btn_cancel1, "method 'onBtnCancelClicked'");
    // Kept so unbind() can remove this listener; without it the second cancel button would still
    // call into a dialog whose bindings were cleared.
    containerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomShareDialog606 target = this.target;
    // Reading target into a local and checking it makes a repeated unbind() fail fast instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even if a later line throws, the next unbind() call still
    // reports the bindings as cleared.
    this.target = null;

    // Only views that have a field on the dialog are nulled here; btn_cancel1 has none, so it
    // appears only in the listener cleanup below.
    target.tvIntroduction = null;
    target.ivWeixin = null;
    target.tvWeixin = null;
    target.llWeixin = null;
    target.ivWeixinCircle = null;
    target.tvWeixinCircle = null;
    target.llWeixinCircle = null;
    target.ivQq = null;
    target.tvQq = null;
    target.llQq = null;
    target.llQzone = null;
    target.ivSina = null;
    target.tvSina = null;
    target.llSina = null;
    target.ivCopy = null;
    target.tvCopy = null;
    target.llCopy = null;
    target.ivFriend = null;
    target.tvFriend = null;
    target.llFriend = null;
    target.ivReport = null;
    target.tvReport = null;
    target.llReport = null;
    target.placeholder1 = null;
    target.placeholder2 = null;
    target.placeholder3 = null;
    target.btnCancel = null;

    // Each anonymous listener captures the dialog, so removing it breaks the reference from the
    // view back to the dialog and stops late clicks from reaching nulled fields.
    weixinClickView.setOnClickListener(null);
    weixinClickView = null;
    weixinCircleClickView.setOnClickListener(null);
    weixinCircleClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;
    qzoneClickView.setOnClickListener(null);
    qzoneClickView = null;
    sinaClickView.setOnClickListener(null);
    sinaClickView = null;
    copyClickView.setOnClickListener(null);
    copyClickView = null;
    friendClickView.setOnClickListener(null);
    friendClickView = null;
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    containerClickView.setOnClickListener(null);
    containerClickView = null;
  }
}
