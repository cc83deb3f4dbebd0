/*
 * Connects CreativeCenterActivity to its layout. The constructor looks up each view by id, casts
 * it, stores it in the matching @BindView field, and attaches a debounced click listener to each
 * of eight views that forwards to onViewClicked. A required view missing from the layout makes
 * construction fail, with the quoted description naming the field or method. unbind reverses this
 * by clearing the seventeen view fields and the eight listeners, and it may run only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class CreativeCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private CreativeCenterActivity target;

  /**
   * Each of these fields keeps a clickable view so unbind can remove its listener later.
   */
  private View view7f090995;

  private View view7f090af8;

  private View view7f090a5a;

  private View view7f090b3a;

  private View view7f090ac0;

  private View view7f090af9;

  private View view7f090b54;

  private View view7f091116;

  public CreativeCenterActivity_ViewBinding(CreativeCenterActivity target) {
    // With no explicit root, views are searched from the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CreativeCenterActivity_ViewBinding(final CreativeCenterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent or the view is not of
    // the given class, and the quoted text goes into that message.
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    target.iv_user_photo = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'iv_user_photo'", ImageView.class);
    target.iv_verify_icon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'iv_verify_icon'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_info_indicate = Utils.findRequiredViewAsType(source, R.id.tv_info_indicate, "field 'tv_info_indicate'", ImageView.class);
    target.ll_verify_info = Utils.findRequiredViewAsType(source, R.id.ll_verify_info, "field 'll_verify_info'", LinearLayout.class);
    target.tv_original_award = Utils.findRequiredViewAsType(source, R.id.tv_original_award, "field 'tv_original_award'", TextView.class);
    target.tv_admire = Utils.findRequiredViewAsType(source, R.id.tv_admire, "field 'tv_admire'", TextView.class);
    target.tv_original_watermark = Utils.findRequiredViewAsType(source, R.id.tv_original_watermark, "field 'tv_original_watermark'", TextView.class);
    target.tv_individual_resume = Utils.findRequiredViewAsType(source, R.id.tv_individual_resume, "field 'tv_individual_resume'", TextView.class);
    target.tv_sync_assistant = Utils.findRequiredViewAsType(source, R.id.tv_sync_assistant, "field 'tv_sync_assistant'", TextView.class);
    target.tv_verify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tv_verify'", TextView.class);
    target.tv_creative_info = Utils.findRequiredViewAsType(source, R.id.tv_creative_info, "field 'tv_creative_info'", TextView.class);
    target.ivAi = Utils.findRequiredViewAsType(source, R.id.iv_ai, "field 'ivAi'", ImageView.class);
    // Click views are looked up without a cast because only setOnClickListener is needed on them.
    view7f090995 = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick, which
    // passes the clicked view on so onViewClicked can switch on its id.
    view7f090995.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090af8 = Utils.findRequiredView(source, R.id.ll_original_award, "method 'onViewClicked'");
    view7f090af8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090a5a = Utils.findRequiredView(source, R.id.ll_admire, "method 'onViewClicked'");
    view7f090a5a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090b3a = Utils.findRequiredView(source, R.id.ll_sync_assistant, "method 'onViewClicked'");
    view7f090b3a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090ac0 = Utils.findRequiredView(source, R.id.ll_individual_resume, "method 'onViewClicked'");
    view7f090ac0.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090af9 = Utils.findRequiredView(source, R.id.ll_original_watermark, "method 'onViewClicked'");
    view7f090af9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f090b54 = Utils.findRequiredView(source, R.id.ll_verify, "method 'onViewClicked'");
    view7f090b54.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view7f091116 = Utils.findRequiredView(source, R.id.tv_creative, "method 'onViewClicked'");
    view7f091116.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreativeCenterActivity target = this.target;
    // A second unbind throws instead of silently repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer refers to the views of this layout;
    // any later use of these fields meets null.
    target.rl_container = null;
    target.ll_list = null;
    target.iv_user_photo = null;
    target.iv_verify_icon = null;
    target.tv_name = null;
    target.tv_info = null;
    target.tv_status = null;
    target.tv_info_indicate = null;
    target.ll_verify_info = null;
    target.tv_original_award = null;
    target.tv_admire = null;
    target.tv_original_watermark = null;
    target.tv_individual_resume = null;
    target.tv_sync_assistant = null;
    target.tv_verify = null;
    target.tv_creative_info = null;
    target.ivAi = null;

    // Each listener is removed before its reference is dropped, so these views can no longer call
    // back into the activity.
    view7f090995.setOnClickListener(null);
    view7f090995 = null;
    view7f090af8.setOnClickListener(null);
    view7f090af8 = null;
    view7f090a5a.setOnClickListener(null);
    view7f090a5a = null;
    view7f090b3a.setOnClickListener(null);
    view7f090b3a = null;
    view7f090ac0.setOnClickListener(null);
    view7f090ac0 = null;
    view7f090af9.setOnClickListener(null);
    view7f090af9 = null;
    view7f090b54.setOnClickListener(null);
    view7f090b54 = null;
    view7f091116.setOnClickListener(null);
    view7f091116 = null;
  }
}
