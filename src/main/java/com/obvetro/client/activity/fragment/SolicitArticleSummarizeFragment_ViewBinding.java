/*
 * Binds the fragment's summary layout into the fragment's fields and routes taps on the help image
 * to the fragment's onViewClicked. The constructor looks up each view by id in the given source
 * view, stores it in the matching field and keeps the help image so its listener can be removed
 * later. ButterKnife's findRequiredView family fails when an id is absent from the source, so the
 * layout must contain every id listed. unbind reverses the work once: it clears every bound field
 * and detaches the click listener.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.MyHorizontalScrollView2;

public class SolicitArticleSummarizeFragment_ViewBinding implements Unbinder {
  private SolicitArticleSummarizeFragment target;

  /**
   * Keeps the help image so unbind can clear its click listener. It is the only view here that
   * gets a listener.
   */
  private View view7f090539;

  public SolicitArticleSummarizeFragment_ViewBinding(
      final SolicitArticleSummarizeFragment target, View source) {
    this.target = target;

    target.tvSumValue = Utils.findRequiredViewAsType(source, R.id.tv_sum_value, "field 'tvSumValue'", TextView.class);
    target.tvLastMothValue = Utils.findRequiredViewAsType(source, R.id.tv_lastMoth_value, "field 'tvLastMothValue'", TextView.class);
    target.tvThisMothValue = Utils.findRequiredViewAsType(source, R.id.tv_thisMoth_value, "field 'tvThisMothValue'", TextView.class);
    // Uses findRequiredView followed by castView instead of findRequiredViewAsType, because the
    // same View object is both stored in imgHelp and given the click listener.
    View view = Utils.findRequiredView(source, R.id.img_help, "field 'imgHelp' and method 'onViewClicked'");
    target.imgHelp = Utils.castView(view, R.id.img_help, "field 'imgHelp'", ImageView.class);
    view7f090539 = view;
    // The debouncing listener ignores taps that arrive in quick succession, so one burst of taps
    // calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // These layouts are looked up and cast to RelativeLayout. A view with one of these ids that is
    // not a RelativeLayout makes the cast fail at bind time.
    target.vgSum = Utils.findRequiredViewAsType(source, R.id.vg_sum, "field 'vgSum'", RelativeLayout.class);
    target.vgLastMoth = Utils.findRequiredViewAsType(source, R.id.vg_lastMoth, "field 'vgLastMoth'", RelativeLayout.class);
    target.vgThisMoth = Utils.findRequiredViewAsType(source, R.id.vg_thisMoth, "field 'vgThisMoth'", RelativeLayout.class);
    target.vgSummarize = Utils.findRequiredViewAsType(source, R.id.vg_summarize, "field 'vgSummarize'", RelativeLayout.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    target.tvLastMoth = Utils.findRequiredViewAsType(source, R.id.tv_lastMoth, "field 'tvLastMoth'", TextView.class);
    target.tvThisMoth = Utils.findRequiredViewAsType(source, R.id.tv_thisMoth, "field 'tvThisMoth'", TextView.class);
    target.tvSummarize = Utils.findRequiredViewAsType(source, R.id.tv_summarize, "field 'tvSummarize'", TextView.class);
    target.tvSumUnit = Utils.findRequiredViewAsType(source, R.id.tv_sum_unit, "field 'tvSumUnit'", TextView.class);
    target.tvLastMothUnit = Utils.findRequiredViewAsType(source, R.id.tv_lastMoth_unit, "field 'tvLastMothUnit'", TextView.class);
    target.tvThisMothUnit = Utils.findRequiredViewAsType(source, R.id.tv_thisMoth_unit, "field 'tvThisMothUnit'", TextView.class);
    target.tvSummarizeHint = Utils.findRequiredViewAsType(source, R.id.tv_summarize_hint, "field 'tvSummarizeHint'", TextView.class);
    // The divider lines are bound as plain View, with no cast, so any view type at these ids is
    // accepted.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.vgHead = Utils.findRequiredViewAsType(source, R.id.vg_head, "field 'vgHead'", LinearLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", MyHorizontalScrollView2.class);
  }

  @Override
  public void unbind() {
    // The target is nulled before the fields are cleared. A second unbind call therefore throws
    // IllegalStateException instead of clearing the fields twice.
    SolicitArticleSummarizeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSumValue = null;
    target.tvLastMothValue = null;
    target.tvThisMothValue = null;
    target.imgHelp = null;
    target.vgSum = null;
    target.vgLastMoth = null;
    target.vgThisMoth = null;
    target.vgSummarize = null;
    target.tvSum = null;
    target.tvLastMoth = null;
    target.tvThisMoth = null;
    target.tvSummarize = null;
    target.tvSumUnit = null;
    target.tvLastMothUnit = null;
    target.tvThisMothUnit = null;
    target.tvSummarizeHint = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.vgHead = null;
    target.horizontalScrollView = null;

    // Removes the anonymous listener, which captures the fragment, so the help view no longer
    // calls into the fragment after unbinding.
    view7f090539.setOnClickListener(null);
    view7f090539 = null;
  }
}
