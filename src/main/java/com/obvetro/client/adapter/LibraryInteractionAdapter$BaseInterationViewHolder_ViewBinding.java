/*
 * Wires the common row views of a LibraryInteractionAdapter.BaseInterationViewHolder and later
 * releases them. The constructor finds each view of the inflated row by resource id and stores it,
 * cast to the field's widget type, in the holder. unbind sets all those fields back to null. A
 * null target marks that unbind already ran, so a second call throws IllegalStateException. The
 * per-kind bindings below extend this class, call this constructor first and call this unbind
 * last.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LibraryInteractionAdapter$BaseInterationViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the guard in unbind depends on it.
   */
  private LibraryInteractionAdapter.BaseInterationViewHolder target;

  @UiThread
  public LibraryInteractionAdapter$BaseInterationViewHolder_ViewBinding(LibraryInteractionAdapter.BaseInterationViewHolder target,
      View source) {
    this.target = target;

    // The required lookup fails with an exception naming the described field when the row lacks
    // that id, so every id listed here must exist in the row layout.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivOperate = Utils.findRequiredViewAsType(source, R.id.iv_operate, "field 'ivOperate'", ImageView.class);
    target.tvArtTitle = Utils.findRequiredViewAsType(source, R.id.tv_art_title, "field 'tvArtTitle'", TextView.class);
    target.ivArt1 = Utils.findRequiredViewAsType(source, R.id.iv_art_1, "field 'ivArt1'", ImageView.class);
    target.ivArt2 = Utils.findRequiredViewAsType(source, R.id.iv_art_2, "field 'ivArt2'", ImageView.class);
    target.ivArt3 = Utils.findRequiredViewAsType(source, R.id.iv_art_3, "field 'ivArt3'", ImageView.class);
    target.ivArt4 = Utils.findRequiredViewAsType(source, R.id.iv_art_4, "field 'ivArt4'", ImageView.class);
    target.llArtContent = Utils.findRequiredViewAsType(source, R.id.ll_art_content, "field 'llArtContent'", LinearLayout.class);
    target.llArticle = Utils.findRequiredViewAsType(source, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
    // vDivider is a plain View field, so no cast is needed.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvExpand = Utils.findRequiredViewAsType(source, R.id.tv_expand, "field 'tvExpand'", TextView.class);
    target.ivVerifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'ivVerifyIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryInteractionAdapter.BaseInterationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call hits the guard above.
    this.target = null;

    // After this the holder has no views; touching them gives a NullPointerException.
    target.ivHead = null;
    target.tvName = null;
    target.tvType = null;
    target.tvAmount = null;
    target.tvUnit = null;
    target.tvTime = null;
    target.ivOperate = null;
    target.tvArtTitle = null;
    target.ivArt1 = null;
    target.ivArt2 = null;
    target.ivArt3 = null;
    target.ivArt4 = null;
    target.llArtContent = null;
    target.llArticle = null;
    target.vDivider = null;
    target.tvContent = null;
    target.tvExpand = null;
    target.ivVerifyIcon = null;
  }
}
