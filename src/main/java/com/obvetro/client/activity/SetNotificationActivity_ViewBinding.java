/*
 * Looks up the notification-settings views inside a root view, stores them in fields of a
 * SetNotificationActivity, and connects six clickable views to that activity's handler methods.
 * All binding happens in the constructor, and unbind undoes it. The constructor first nulls the
 * activity's view fields and then removes every click listener it added. ButterKnife's Utils
 * lookups throw when a view id is absent or has the wrong type, so the layout must contain every
 * id named here. A binding may be unbound only once; a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class SetNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value means the bindings are already
   * cleared, and unbind checks for it.
   */
  private SetNotificationActivity target;

  /**
   * The click views are kept here so unbind can take their listeners off; for the return and
   * sign-in switch views this field is the only reference, since the activity has no field for
   * them.
   */
  private View noticeWitchClick;

  private View rlRecommendChannelClick;

  private View rlChatChannelClick;

  private View rlTipChannelClick;

  private View layoutRelReturnClick;

  private View ivSwitchSignInClick;

  /**
   * Searches the window's decor view, so the activity's content view must already be set;
   * otherwise the required lookups below throw.
   */
  public SetNotificationActivity_ViewBinding(SetNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetNotificationActivity_ViewBinding(final SetNotificationActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is only used in the exception message when the id is missing or the
    // view cannot be cast to the given class.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.txtNotice = Utils.findRequiredViewAsType(source, R.id.txt_notice, "field 'txtNotice'", TextView.class);
    // The view is fetched once as a plain View and then cast. That lets the same instance fill the
    // activity field and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.noticeWitch, "field 'noticeWitch' and method 'onNoticeWitchClicked'");
    target.noticeWitch = Utils.castView(view, R.id.noticeWitch, "field 'noticeWitch'", ImageView.class);
    noticeWitchClick = view;
    // ButterKnife's debouncing listener ignores clicks that arrive again before it re-enables
    // itself, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoticeWitchClicked();
      }
    });
    target.layoutRelNotice = Utils.findRequiredViewAsType(source, R.id.layout_rel_notice, "field 'layoutRelNotice'", RelativeLayout.class);
    target.txtTipCloseCircleMsg = Utils.findRequiredViewAsType(source, R.id.txtTipCloseCircleMsg, "field 'txtTipCloseCircleMsg'", TextView.class);
    target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
    target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    target.rlChat = Utils.findRequiredViewAsType(source, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    target.tvCircle = Utils.findRequiredViewAsType(source, R.id.tv_circle, "field 'tvCircle'", TextView.class);
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", ImageView.class);
    target.rlCircle = Utils.findRequiredViewAsType(source, R.id.rl_circle, "field 'rlCircle'", RelativeLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.rlTip = Utils.findRequiredViewAsType(source, R.id.rl_tip, "field 'rlTip'", RelativeLayout.class);
    target.txtTipVibrate = Utils.findRequiredViewAsType(source, R.id.txtTipVibrate, "field 'txtTipVibrate'", TextView.class);
    target.tvRecommendChannel = Utils.findRequiredViewAsType(source, R.id.tv_recommend_channel, "field 'tvRecommendChannel'", TextView.class);
    target.ivRecommendChannel = Utils.findRequiredViewAsType(source, R.id.iv_recommend_channel, "field 'ivRecommendChannel'", ImageView.class);
    // Same pattern as the notice switch: one lookup feeds the field, the retained click reference
    // and the listener.
    view = Utils.findRequiredView(source, R.id.rl_recommend_channel, "field 'rlRecommendChannel' and method 'onRlRecommendChannelClicked'");
    target.rlRecommendChannel = Utils.castView(view, R.id.rl_recommend_channel, "field 'rlRecommendChannel'", RelativeLayout.class);
    rlRecommendChannelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlRecommendChannelClicked();
      }
    });
    target.tvChatChannel = Utils.findRequiredViewAsType(source, R.id.tv_chat_channel, "field 'tvChatChannel'", TextView.class);
    target.ivChatChannel = Utils.findRequiredViewAsType(source, R.id.iv_chat_channel, "field 'ivChatChannel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_chat_channel, "field 'rlChatChannel' and method 'onRlChatChannelClicked'");
    target.rlChatChannel = Utils.castView(view, R.id.rl_chat_channel, "field 'rlChatChannel'", RelativeLayout.class);
    rlChatChannelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlChatChannelClicked();
      }
    });
    target.tvCircleChannel = Utils.findRequiredViewAsType(source, R.id.tv_circle_channel, "field 'tvCircleChannel'", TextView.class);
    target.ivCircleChannel = Utils.findRequiredViewAsType(source, R.id.iv_circle_channel, "field 'ivCircleChannel'", ImageView.class);
    // The circle channel row is bound as a field only; unlike the other channel rows it gets no
    // click handler here.
    target.rlCircleChannel = Utils.findRequiredViewAsType(source, R.id.rl_circle_channel, "field 'rlCircleChannel'", RelativeLayout.class);
    target.tvTipChannel = Utils.findRequiredViewAsType(source, R.id.tv_tip_channel, "field 'tvTipChannel'", TextView.class);
    target.ivTipChannel = Utils.findRequiredViewAsType(source, R.id.iv_tip_channel, "field 'ivTipChannel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_tip_channel, "field 'rlTipChannel' and method 'onRlTipChannelClicked'");
    target.rlTipChannel = Utils.castView(view, R.id.rl_tip_channel, "field 'rlTipChannel'", RelativeLayout.class);
    rlTipChannelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlTipChannelClicked();
      }
    });
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.layoutClasslist = Utils.findRequiredView(source, R.id.layout_classlist, "field 'layoutClasslist'");
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    // Only the click handler is wanted for the return area, so the description names a method and
    // no field is assigned on the activity.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onLayoutRelReturnClicked'");
    layoutRelReturnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutRelReturnClicked();
      }
    });
    // Like the return area, the sign-in switch is bound for its click alone and kept only in
    // ivSwitchSignInClick.
    view = Utils.findRequiredView(source, R.id.iv_switch_sign_in, "method 'onIvSwitchSignInClicked'");
    ivSwitchSignInClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvSwitchSignInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SetNotificationActivity target = this.target;
    // Fails fast on a repeated unbind instead of calling setOnClickListener on the click fields
    // that the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the teardown, so any later unbind call sees null even though the
    // local copy is still used below.
    this.target = null;

    // Nulling the activity's fields drops its references to the views; using any of them after
    // unbind gives a NullPointerException.
    target.rvList = null;
    target.txtNotice = null;
    target.noticeWitch = null;
    target.layoutRelNotice = null;
    target.txtTipCloseCircleMsg = null;
    target.tvRecommend = null;
    target.ivRecommend = null;
    target.rlRecommend = null;
    target.tvChat = null;
    target.ivChat = null;
    target.rlChat = null;
    target.tvCircle = null;
    target.ivCircle = null;
    target.rlCircle = null;
    target.tvTip = null;
    target.ivTip = null;
    target.rlTip = null;
    target.txtTipVibrate = null;
    target.tvRecommendChannel = null;
    target.ivRecommendChannel = null;
    target.rlRecommendChannel = null;
    target.tvChatChannel = null;
    target.ivChatChannel = null;
    target.rlChatChannel = null;
    target.tvCircleChannel = null;
    target.ivCircleChannel = null;
    target.rlCircleChannel = null;
    target.tvTipChannel = null;
    target.ivTipChannel = null;
    target.rlTipChannel = null;
    target.layoutClasslist = null;
    target.llDetail = null;

    // Each anonymous listener captures the activity, so removing the listeners breaks the link
    // from the views back to it.
    noticeWitchClick.setOnClickListener(null);
    noticeWitchClick = null;
    rlRecommendChannelClick.setOnClickListener(null);
    rlRecommendChannelClick = null;
    rlChatChannelClick.setOnClickListener(null);
    rlChatChannelClick = null;
    rlTipChannelClick.setOnClickListener(null);
    rlTipChannelClick = null;
    layoutRelReturnClick.setOnClickListener(null);
    layoutRelReturnClick = null;
    ivSwitchSignInClick.setOnClickListener(null);
    ivSwitchSignInClick = null;
  }
}
