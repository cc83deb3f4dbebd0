/*
 * Binds the views of SettingActivity's layout to its fields and clears them again, following
 * Butter Knife's Unbinder contract. The constructor looks up each id in the source view and
 * assigns the result straight into the target's fields. unbind sets the same fields back to null.
 * The binding holds the activity only until unbind runs, and unbind may run only once.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.MySeekBar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Uses the window's decor view as the source, so the layout must already be set or the lookups
   * fail.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvFontPreviewText = Utils.findRequiredViewAsType(source, R.id.tv_font_preview_text, "field 'tvFontPreviewText'", TextView.class);
    target.tvFontPreview = Utils.findRequiredViewAsType(source, R.id.tv_font_preview, "field 'tvFontPreview'", TextView.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    // No type argument here, because the field is a plain View.
    target.vFontDivider = Utils.findRequiredView(source, R.id.v_font_divider, "field 'vFontDivider'");
    target.tvFontText = Utils.findRequiredViewAsType(source, R.id.tv_font_text, "field 'tvFontText'", TextView.class);
    target.tvTextSize1 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_1, "field 'tvTextSize1'", TextView.class);
    target.tvTextSize2 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_2, "field 'tvTextSize2'", TextView.class);
    target.tvTextSize3 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_3, "field 'tvTextSize3'", TextView.class);
    target.tvTextSize4 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_4, "field 'tvTextSize4'", TextView.class);
    target.tvTextSize5 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_5, "field 'tvTextSize5'", TextView.class);
    target.msbSetFont = Utils.findRequiredViewAsType(source, R.id.msb_set_font, "field 'msbSetFont'", MySeekBar.class);
    target.tvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'tvSwitch'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFontPreviewText = null;
    target.tvFontPreview = null;
    target.tvToast = null;
    target.vFontDivider = null;
    target.tvFontText = null;
    target.tvTextSize1 = null;
    target.tvTextSize2 = null;
    target.tvTextSize3 = null;
    target.tvTextSize4 = null;
    target.tvTextSize5 = null;
    target.msbSetFont = null;
    target.tvSwitch = null;
  }
}
