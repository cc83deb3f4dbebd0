/*
 * Binds the watermark settings screen's views to fields of a WatermarkSettingActivity and attaches
 * its click handling, following the ButterKnife Unbinder contract. The constructor looks up each
 * view by id in the source view and assigns it to the activity. It routes clicks on bar1 and on
 * the return layout to the same target.onViewClicked method. unbind reverses all of this and may
 * run only once per binding.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class WatermarkSettingActivity_ViewBinding implements Unbinder {
  private WatermarkSettingActivity target;

  /**
   * Held here because the activity keeps no field for the return layout, and unbind needs both
   * views to detach their listeners.
   */
  private View bar1View;

  private View layoutRelReturnView;

  public WatermarkSettingActivity_ViewBinding(WatermarkSettingActivity target) {
    // Uses the window's decor view as the lookup root, so the whole content tree is searched; the
    // activity must already have set its content view or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public WatermarkSettingActivity_ViewBinding(final WatermarkSettingActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type; the quoted
    // string only labels that error.
    target.txtTit = Utils.findRequiredViewAsType(source, R.id.txt_tit, "field 'txtTit'", TextView.class);
    target.layoutRelHead = Utils.findRequiredViewAsType(source, R.id.layout_rel_head, "field 'layoutRelHead'", RelativeLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.tvBar1 = Utils.findRequiredViewAsType(source, R.id.tv_bar1, "field 'tvBar1'", TextView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    target.bgPreview = Utils.findRequiredViewAsType(source, R.id.bg_preview, "field 'bgPreview'", RelativeLayout.class);
    View view;
    // bar1 is fetched once as a plain View and then cast, so the same instance becomes both the
    // activity field and the listener host.
    view = Utils.findRequiredView(source, R.id.bar1, "field 'bar1' and method 'onViewClicked'");
    target.bar1 = Utils.castView(view, R.id.bar1, "field 'bar1'", RelativeLayout.class);
    bar1View = view;
    // The debouncing listener suppresses rapid repeated taps, and onViewClicked receives the
    // tapped view so it can tell the two sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnSwitchOriginal = Utils.findRequiredViewAsType(source, R.id.btn_switch_original, "field 'btnSwitchOriginal'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    target.watermark = Utils.findRequiredViewAsType(source, R.id.watermark, "field 'watermark'", RelativeLayout.class);
    target.tvNameWatermark = Utils.findRequiredViewAsType(source, R.id.tv_name_watermark, "field 'tvNameWatermark'", TextView.class);
    target.tvIdWatermark = Utils.findRequiredViewAsType(source, R.id.tv_id_watermark, "field 'tvIdWatermark'", TextView.class);
    // The return layout backs no activity field; it is looked up only to receive the click
    // handler.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    layoutRelReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WatermarkSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled makes any second unbind call hit the exception
    // above.
    this.target = null;

    target.txtTit = null;
    target.layoutRelHead = null;
    target.tvTip = null;
    target.rootView = null;
    target.tvBar1 = null;
    target.tvPreview = null;
    target.bgPreview = null;
    target.bar1 = null;
    target.btnSwitchOriginal = null;
    target.preview = null;
    target.watermark = null;
    target.tvNameWatermark = null;
    target.tvIdWatermark = null;

    // Detaching the listeners drops the anonymous listeners, which capture target.
    bar1View.setOnClickListener(null);
    bar1View = null;
    layoutRelReturnView.setOnClickListener(null);
    layoutRelReturnView = null;
  }
}
