/*
 * Fills a SettingGeneral screen's view fields by id from a source view and clears them again on
 * unbind, following ButterKnife's Unbinder contract; the screen must keep this binder and call
 * unbind once when its views go away.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.MySeekBar;

public class SettingGeneral_ViewBinding implements Unbinder {
  private SettingGeneral target;

  public SettingGeneral_ViewBinding(SettingGeneral target) {
    // With no explicit source, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingGeneral_ViewBinding(SettingGeneral target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name in its message when the id is absent
    // or the view is not of the given class.
    target.tvFontPreviewText = Utils.findRequiredViewAsType(source, R.id.tv_font_preview_text, "field 'tvFontPreviewText'", TextView.class);
    target.tvFontPreview = Utils.findRequiredViewAsType(source, R.id.tv_font_preview, "field 'tvFontPreview'", TextView.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    // vFontDivider is bound as a plain View, so no type check applies.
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
    SettingGeneral target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so after this call the binder
    // no longer holds the screen.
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
