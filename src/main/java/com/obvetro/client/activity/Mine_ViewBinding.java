/*
 * Binds the views of a Mine activity's layout into that activity's fields, and wires four of them
 * (the two close areas and the two save buttons) to its click handlers. The constructor does all
 * lookups and listener setup in one pass. unbind() later clears every bound field and detaches the
 * four listeners. Each instance is meant to be built once and unbound once; a second unbind()
 * throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class Mine_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); a null value marks the bindings as already cleared.
   */
  private Mine target;

  /**
   * This field and the three View fields below keep the clickable views, so unbind() can remove
   * their listeners after the target's fields are nulled.
   */
  private View relCloseSaveessayView;

  private View btnSaveEssayView;

  private View relCloseSaveartView;

  private View btnSaveArtView;

  public Mine_ViewBinding(Mine target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public Mine_ViewBinding(final Mine target, View source) {
    this.target = target;

    target.ivCloseSaveessay = Utils.findRequiredViewAsType(source, R.id.iv_close_saveessay, "field 'ivCloseSaveessay'", ImageView.class);
    View view;
    // One lookup feeds both the typed field and the click listener; the description string names
    // both so a missing id reports each use.
    view = Utils.findRequiredView(source, R.id.rel_close_saveessay, "field 'relCloseSaveessay' and method 'onRelCloseSaveEssayClicked'");
    target.relCloseSaveessay = Utils.castView(view, R.id.rel_close_saveessay, "field 'relCloseSaveessay'", RelativeLayout.class);
    relCloseSaveessayView = view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelCloseSaveEssayClicked();
      }
    });
    target.tvSaveTip1 = Utils.findRequiredViewAsType(source, R.id.tv_save_tip1, "field 'tvSaveTip1'", TextView.class);
    target.tvSaveEssayCnt = Utils.findRequiredViewAsType(source, R.id.tv_save_essay_cnt, "field 'tvSaveEssayCnt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_essay, "field 'btnSaveEssay' and method 'onBtnSaveEssayClicked'");
    target.btnSaveEssay = Utils.castView(view, R.id.btn_save_essay, "field 'btnSaveEssay'", Button.class);
    btnSaveEssayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveEssayClicked();
      }
    });
    target.relSaveEssay = Utils.findRequiredViewAsType(source, R.id.rel_save_essay, "field 'relSaveEssay'", RelativeLayout.class);
    target.ivCloseSaveart = Utils.findRequiredViewAsType(source, R.id.iv_close_saveart, "field 'ivCloseSaveart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rel_close_saveart, "field 'relCloseSaveart' and method 'onRelCloseSaveartClicked'");
    target.relCloseSaveart = Utils.castView(view, R.id.rel_close_saveart, "field 'relCloseSaveart'", RelativeLayout.class);
    relCloseSaveartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelCloseSaveartClicked();
      }
    });
    target.tvSaveTip2 = Utils.findRequiredViewAsType(source, R.id.tv_save_tip2, "field 'tvSaveTip2'", TextView.class);
    target.tvSaveArtUrl = Utils.findRequiredViewAsType(source, R.id.tv_save_art_url, "field 'tvSaveArtUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_art, "field 'btnSaveArt' and method 'onBtnSaveArtClicked'");
    target.btnSaveArt = Utils.castView(view, R.id.btn_save_art, "field 'btnSaveArt'", Button.class);
    btnSaveArtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveArtClicked();
      }
    });
    target.relSaveArt = Utils.findRequiredViewAsType(source, R.id.rel_save_art, "field 'relSaveArt'", RelativeLayout.class);
    target.lineSaveClipboard = Utils.findRequiredViewAsType(source, R.id.line_save_clipboard, "field 'lineSaveClipboard'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Mine target = this.target;
    // Guards against a second unbind(): clearing target first makes any later call hit this
    // exception instead of touching already-nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCloseSaveessay = null;
    target.relCloseSaveessay = null;
    target.tvSaveTip1 = null;
    target.tvSaveEssayCnt = null;
    target.btnSaveEssay = null;
    target.relSaveEssay = null;
    target.ivCloseSaveart = null;
    target.relCloseSaveart = null;
    target.tvSaveTip2 = null;
    target.tvSaveArtUrl = null;
    target.btnSaveArt = null;
    target.relSaveArt = null;
    target.lineSaveClipboard = null;

    // Removing the listeners stops these views from keeping the anonymous classes, which capture
    // the target activity, alive after unbinding.
    relCloseSaveessayView.setOnClickListener(null);
    relCloseSaveessayView = null;
    btnSaveEssayView.setOnClickListener(null);
    btnSaveEssayView = null;
    relCloseSaveartView.setOnClickListener(null);
    relCloseSaveartView = null;
    btnSaveArtView.setOnClickListener(null);
    btnSaveArtView = null;
  }
}
