/*
 * Looks up the views of the `Main` screen by resource id and stores them in `Main`'s fields. It
 * also routes clicks on six of those views to `Main`'s handler methods. Construction does every
 * lookup and listener setup at once. It keeps its own references to the six clickable views so
 * that `unbind` can later detach their listeners. `unbind` may run only once. It clears every
 * field it set and removes each listener, so the views no longer point back to `Main`.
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

public class Main_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; `unbind` sets it to null and uses that to detect a second call.
   */
  private Main target;

  /**
   * This field and the five `View` fields below hold the clickable views only so that `unbind` can
   * remove their listeners; the typed copies live in `Main`'s fields.
   */
  private View ivHeadView;

  private View llSearchView;

  private View relCloseSaveessayView;

  private View btnSaveEssayView;

  private View relCloseSaveartView;

  private View btnSaveArtView;

  /**
   * Looks up views under the window's decor view, so it must run after `Main` has set its layout;
   * otherwise each required lookup finds no view and throws.
   */
  public Main_ViewBinding(Main target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * `source` may be any view whose subtree contains every id used below; a missing id or a view of
   * the wrong class throws `IllegalStateException` with the quoted description.
   */
  public Main_ViewBinding(final Main target, View source) {
    this.target = target;

    View view;
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    // Clickable views take two steps: a generic lookup whose description names both the field and
    // the handler, then a cast to the field's type, so a failure message points at the right
    // member.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onIvHeadClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    // The anonymous listener captures `target`, so the view refers back to `Main` until `unbind`
    // clears the listener; the debouncing base class ignores a further click that arrives before
    // the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvHeadClicked();
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onLlSearchClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlSearchClicked();
      }
    });
    // The essay panel: a close area, two texts and a save button, followed by its container
    // `relSaveEssay`.
    target.ivCloseSaveessay = Utils.findRequiredViewAsType(source, R.id.iv_close_saveessay, "field 'ivCloseSaveessay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rel_close_saveessay, "field 'relCloseSaveessay' and method 'onRelCloseSaveEssayClicked'");
    target.relCloseSaveessay = Utils.castView(view, R.id.rel_close_saveessay, "field 'relCloseSaveessay'", RelativeLayout.class);
    relCloseSaveessayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
      public void doClick(View v) {
        target.onBtnSaveEssayClicked();
      }
    });
    target.relSaveEssay = Utils.findRequiredViewAsType(source, R.id.rel_save_essay, "field 'relSaveEssay'", RelativeLayout.class);
    // The second panel mirrors the essay panel, with `tvSaveArtUrl` in place of the count text.
    target.ivCloseSaveart = Utils.findRequiredViewAsType(source, R.id.iv_close_saveart, "field 'ivCloseSaveart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rel_close_saveart, "field 'relCloseSaveart' and method 'onRelCloseSaveartClicked'");
    target.relCloseSaveart = Utils.castView(view, R.id.rel_close_saveart, "field 'relCloseSaveart'", RelativeLayout.class);
    relCloseSaveartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
      public void doClick(View v) {
        target.onBtnSaveArtClicked();
      }
    });
    target.relSaveArt = Utils.findRequiredViewAsType(source, R.id.rel_save_art, "field 'relSaveArt'", RelativeLayout.class);
    // `lineSaveClipboard` has no click handler, so only its field is bound.
    target.lineSaveClipboard = Utils.findRequiredViewAsType(source, R.id.line_save_clipboard, "field 'lineSaveClipboard'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads `target` into a local and nulls the field before any other work; a repeated call then
    // throws instead of running on half-cleared state.
    Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling `Main`'s view fields means any later use of them after unbinding fails with a null
    // reference rather than touching detached views.
    target.ivVip = null;
    target.ivHead = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.llSearch = null;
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

    // Each listener is removed before its reference is dropped, breaking the
    // view-to-listener-to-`Main` chain set up in the constructor.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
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
