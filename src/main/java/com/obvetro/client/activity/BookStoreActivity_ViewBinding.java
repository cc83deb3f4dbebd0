/*
 * Binds a BookStoreActivity's view fields to views found by id under a root view, and wires four
 * clickable views to the activity's handler methods. The constructor fills the target's fields. It
 * also keeps the four clickable views in its own fields so that unbind can detach their listeners
 * later. unbind nulls every bound field and listener, and it may run only once.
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

public class BookStoreActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A non-null value means the bindings are still
   * live.
   */
  private BookStoreActivity target;

  /**
   * Kept only so unbind can remove this view's click listener, since the activity's own field is
   * nulled separately.
   */
  private View relCloseSaveessayView;

  private View btnSaveEssayView;

  private View relCloseSaveartView;

  private View btnSaveArtView;

  public BookStoreActivity_ViewBinding(BookStoreActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    // Content must already be set on the window, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public BookStoreActivity_ViewBinding(final BookStoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The
    // description string names the field in that error.
    target.ivCloseSaveessay = Utils.findRequiredViewAsType(source, R.id.iv_close_saveessay, "field 'ivCloseSaveessay'", ImageView.class);
    // Fetched as a plain View first because it serves both a field and a click handler. castView
    // then checks that it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rel_close_saveessay, "field 'relCloseSaveessay' and method 'onRelCloseSaveEssayClicked'");
    target.relCloseSaveessay = Utils.castView(view, R.id.rel_close_saveessay, "field 'relCloseSaveessay'", RelativeLayout.class);
    relCloseSaveessayView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a burst of taps
    // calls the handler once.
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
    BookStoreActivity target = this.target;
    // A second call finds target already null and throws rather than touching fields that are
    // already cleared.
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

    // Removing the listeners drops the anonymous classes' captured reference to the activity,
    // which would otherwise stay reachable through these views.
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
