/*
 * Connects IndividualResumeActivity's view fields to the views of its layout and routes clicks on
 * four views to its single onViewClicked handler. The constructor looks up each required view in
 * the source hierarchy and stores it in the activity's field. For clickable views it also keeps
 * the view in a private field so unbind can later detach the listener. All four listeners pass the
 * clicked View to the same method, so that method receives the view that was tapped. unbind may
 * run once after binding; a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class IndividualResumeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private IndividualResumeActivity target;

  /**
   * The four view fields hold the clickable views only so unbind can clear their click listeners.
   */
  private View view7f09146f;

  private View view7f09047f;

  private View view7f09138f;

  /**
   * Holds the return view, which is bound only for its click and never stored in an activity
   * field, so this is the sole reference kept to it.
   */
  private View view7f090995;

  public IndividualResumeActivity_ViewBinding(IndividualResumeActivity target) {
    // Binding against the window's decor view means setContentView must already have run, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public IndividualResumeActivity_ViewBinding(final IndividualResumeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is absent from source or the
    // view has another type, so a layout change that drops or retypes one of these views fails
    // here rather than later.
    target.etResume = Utils.findRequiredViewAsType(source, R.id.et_resume, "field 'etResume'", EditText.class);
    target.tvResumeNum = Utils.findRequiredViewAsType(source, R.id.tv_resume_num, "field 'tvResumeNum'", TextView.class);
    target.bindAvatar = Utils.findRequiredViewAsType(source, R.id.bind_avatar, "field 'bindAvatar'", ImageView.class);
    target.tvBindName = Utils.findRequiredViewAsType(source, R.id.tv_bind_name, "field 'tvBindName'", TextView.class);
    target.tvBindInfo = Utils.findRequiredViewAsType(source, R.id.tv_bind_info, "field 'tvBindInfo'", TextView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the untyped
    // view is also needed for the listener field.
    view = Utils.findRequiredView(source, R.id.tv_toBind, "field 'tvToBind' and method 'onViewClicked'");
    target.tvToBind = Utils.castView(view, R.id.tv_toBind, "field 'tvToBind'", TextView.class);
    view7f09146f = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled; the anonymous class captures target, which is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.previewAvatar = Utils.findRequiredViewAsType(source, R.id.preview_avatar, "field 'previewAvatar'", ImageView.class);
    target.tvPreviewName = Utils.findRequiredViewAsType(source, R.id.tv_preview_name, "field 'tvPreviewName'", TextView.class);
    target.tvPreviewInfo = Utils.findRequiredViewAsType(source, R.id.tv_preview_info, "field 'tvPreviewInfo'", TextView.class);
    target.tvExplain1 = Utils.findRequiredViewAsType(source, R.id.tv_explain1, "field 'tvExplain1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_qrCode, "field 'iconQrCode' and method 'onViewClicked'");
    target.iconQrCode = Utils.castView(view, R.id.icon_qrCode, "field 'iconQrCode'", ImageView.class);
    view7f09047f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPreviewResume = Utils.findRequiredViewAsType(source, R.id.tv_preview_resume, "field 'tvPreviewResume'", TextView.class);
    target.tvOriginalNum = Utils.findRequiredViewAsType(source, R.id.tv_original_num, "field 'tvOriginalNum'", TextView.class);
    target.tvExplain2 = Utils.findRequiredViewAsType(source, R.id.tv_explain2, "field 'tvExplain2'", TextView.class);
    target.tvExplain3 = Utils.findRequiredViewAsType(source, R.id.tv_explain3, "field 'tvExplain3'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.vgBindWx = Utils.findRequiredViewAsType(source, R.id.vg_bind_wx, "field 'vgBindWx'", RelativeLayout.class);
    target.vgPreviewBg = Utils.findRequiredViewAsType(source, R.id.vg_preview_bg, "field 'vgPreviewBg'", RelativeLayout.class);
    target.vgPreview = Utils.findRequiredViewAsType(source, R.id.vg_preview, "field 'vgPreview'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    view7f09138f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVerifyInfo = Utils.findRequiredViewAsType(source, R.id.tv_verify_info, "field 'tvVerifyInfo'", TextView.class);
    target.tvVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_verify_info2, "field 'tvVerifyInfo2'", TextView.class);
    target.ivUserPhotoVerify = Utils.findRequiredViewAsType(source, R.id.iv_user_photo_verify, "field 'ivUserPhotoVerify'", ImageView.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    // Only the click is bound here; the description names no field, so a missing view reports only
    // the method.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    view7f090995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndividualResumeActivity target = this.target;
    // Clearing this.target right after this check marks the binding as released, so a second
    // unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etResume = null;
    target.tvResumeNum = null;
    target.bindAvatar = null;
    target.tvBindName = null;
    target.tvBindInfo = null;
    target.tvToBind = null;
    target.previewAvatar = null;
    target.tvPreviewName = null;
    target.tvPreviewInfo = null;
    target.tvExplain1 = null;
    target.iconQrCode = null;
    target.tvPreviewResume = null;
    target.tvOriginalNum = null;
    target.tvExplain2 = null;
    target.tvExplain3 = null;
    target.rootView = null;
    target.vgBindWx = null;
    target.vgPreviewBg = null;
    target.vgPreview = null;
    target.tvSave = null;
    target.tvVerifyInfo = null;
    target.tvVerifyInfo2 = null;
    target.ivUserPhotoVerify = null;
    target.llDesc = null;

    // Listeners are removed from the views themselves because each captures the activity; leaving
    // them would keep the activity reachable from any view that outlives it.
    view7f09146f.setOnClickListener(null);
    view7f09146f = null;
    view7f09047f.setOnClickListener(null);
    view7f09047f = null;
    view7f09138f.setOnClickListener(null);
    view7f09138f = null;
    view7f090995.setOnClickListener(null);
    view7f090995 = null;
  }
}
