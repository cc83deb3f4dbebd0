/*
 * Binds the views of an ArticleShareDialog to the dialog's fields and connects its clickable rows
 * to the dialog's handler methods through ButterKnife. The constructor looks up each id inside a
 * source view, by default the dialog window's decor view. It casts each view to its declared type
 * and assigns it to the matching dialog field. For every clickable view it also keeps a private
 * reference and installs a DebouncingOnClickListener that forwards to the dialog. unbind() undoes
 * all of this in one pass: it nulls every dialog field it set, detaches each listener and drops
 * its own references. A second call to unbind() throws.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ArticleShareDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; set first in the constructor and cleared at the start of unbind(), so
   * a null here marks the bindings as already released.
   */
  private ArticleShareDialog target;

  /**
   * This and the following View fields hold each view that received a click listener, so unbind()
   * can detach exactly those listeners without looking the views up again.
   */
  private View studyCircleView;

  private View weixinView;

  private View weixinCircleView;

  private View qqView;

  private View sinaView;

  private View downloadView;

  private View nightModeView;

  private View fontView;

  private View copyView;

  private View deleteView;

  private View reportView;

  private View cancelView;

  private View editView;

  private View eyeView;

  private View searchView;

  private View qqZoneView;

  private View friendView;

  /**
   * Holds the outer container, which is clickable too and is wired to the same handler as the
   * cancel button.
   */
  private View containerView;

  private View printView;

  public ArticleShareDialog_ViewBinding(ArticleShareDialog target) {
    // Uses the whole window tree as the lookup root, so the dialog's content view must already be
    // set before this runs, otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public ArticleShareDialog_ViewBinding(final ArticleShareDialog target, View source) {
    // Stored before any lookup so the click listeners below and unbind() both refer to the same
    // dialog instance.
    this.target = target;

    // One temporary reused for each clickable view: it is found once, then cast into the field,
    // remembered for unbind() and given a listener.
    View view;
    // Non-clickable icon and label fields are found and type-checked in one call; a missing id or
    // a wrong view type throws an exception whose message carries the quoted field description.
    target.ivStudyCircle = Utils.findRequiredViewAsType(source, R.id.iv_study_circle, "field 'ivStudyCircle'", ImageView.class);
    target.tvStudyCircle = Utils.findRequiredViewAsType(source, R.id.tv_study_circle, "field 'tvStudyCircle'", TextView.class);
    // The description names both the field and the handler method, so a failed lookup reports
    // which binding needs the view.
    view = Utils.findRequiredView(source, R.id.ll_study_circle, "field 'llStudyCircle' and method 'onLlStudyCircleClicked'");
    // Casts the already-found view to the declared field type; the same view object is kept
    // untyped below for listener removal.
    target.llStudyCircle = Utils.castView(view, R.id.ll_study_circle, "field 'llStudyCircle'", LinearLayout.class);
    // Remembered here because unbind() must clear this listener after the dialog field has been
    // nulled.
    studyCircleView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // run the handler twice; doClick ignores the clicked view and calls the dialog method
    // directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlStudyCircleClicked();
      }
    });
    // Each sharing row follows the same three-step pattern: icon and label as plain fields, then
    // the row layout as the clickable view.
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    target.tvWeixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_weixin, "field 'llWeixin' and method 'onLlWeixinClicked'");
    target.llWeixin = Utils.castView(view, R.id.ll_weixin, "field 'llWeixin'", LinearLayout.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWeixinClicked();
      }
    });
    target.ivWeixinCircle = Utils.findRequiredViewAsType(source, R.id.iv_weixin_circle, "field 'ivWeixinCircle'", ImageView.class);
    target.tvWeixinCircle = Utils.findRequiredViewAsType(source, R.id.tv_weixin_circle, "field 'tvWeixinCircle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_weixin_circle, "field 'llWeixinCircle' and method 'onLlWeixinCircleClicked'");
    target.llWeixinCircle = Utils.castView(view, R.id.ll_weixin_circle, "field 'llWeixinCircle'", LinearLayout.class);
    weixinCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWeixinCircleClicked();
      }
    });
    target.ivQq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_qq, "field 'llQq' and method 'onLlQqClicked'");
    target.llQq = Utils.castView(view, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlQqClicked();
      }
    });
    target.ivSina = Utils.findRequiredViewAsType(source, R.id.iv_sina, "field 'ivSina'", ImageView.class);
    target.tvSina = Utils.findRequiredViewAsType(source, R.id.tv_sina, "field 'tvSina'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sina, "field 'llSina' and method 'onLlSinaClicked'");
    target.llSina = Utils.castView(view, R.id.ll_sina, "field 'llSina'", LinearLayout.class);
    sinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSinaClicked();
      }
    });
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'llDownload' and method 'onLlDownloadClicked'");
    target.llDownload = Utils.castView(view, R.id.ll_download, "field 'llDownload'", LinearLayout.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlDownloadClicked();
      }
    });
    // The night mode and font rows use the same pattern; the views that adjust these settings are
    // bound further down as plain fields.
    target.ivNightMode = Utils.findRequiredViewAsType(source, R.id.iv_night_mode, "field 'ivNightMode'", ImageView.class);
    target.tvNightMode = Utils.findRequiredViewAsType(source, R.id.tv_night_mode, "field 'tvNightMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_night_mode, "field 'llNightMode' and method 'onLlNightModeClicked'");
    target.llNightMode = Utils.castView(view, R.id.ll_night_mode, "field 'llNightMode'", LinearLayout.class);
    nightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlNightModeClicked();
      }
    });
    target.ivFont = Utils.findRequiredViewAsType(source, R.id.iv_font, "field 'ivFont'", ImageView.class);
    target.tvFont = Utils.findRequiredViewAsType(source, R.id.tv_font, "field 'tvFont'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_font, "field 'llFont' and method 'onLlFontClicked'");
    target.llFont = Utils.castView(view, R.id.ll_font, "field 'llFont'", LinearLayout.class);
    fontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlFontClicked();
      }
    });
    target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_copy, "field 'llCopy' and method 'onLlCopyClicked'");
    target.llCopy = Utils.castView(view, R.id.ll_copy, "field 'llCopy'", LinearLayout.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlCopyClicked();
      }
    });
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_delete, "field 'llDelete' and method 'onLlDeleteClicked'");
    target.llDelete = Utils.castView(view, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlDeleteClicked();
      }
    });
    target.ivReport = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'ivReport'", ImageView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_report, "field 'llReport' and method 'onLlReportClicked'");
    target.llReport = Utils.castView(view, R.id.ll_report, "field 'llReport'", LinearLayout.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlReportClicked();
      }
    });
    // The cancel button has no icon or label pair, so only the clickable view itself is bound.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'llEdit' and method 'onLlEditClicked'");
    target.llEdit = Utils.castView(view, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlEditClicked();
      }
    });
    // These settings-panel views get no listener here; any change handling for the seek bars has
    // to be attached by the dialog itself. MySeekBar resolves from this package without an import.
    target.llChoice = Utils.findRequiredViewAsType(source, R.id.ll_choice, "field 'llChoice'", LinearLayout.class);
    target.sbLight = Utils.findRequiredViewAsType(source, R.id.sb_light, "field 'sbLight'", SeekBar.class);
    target.msbSetFont = Utils.findRequiredViewAsType(source, R.id.msb_set_font, "field 'msbSetFont'", MySeekBar.class);
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    target.tvEye = Utils.findRequiredViewAsType(source, R.id.tv_eye, "field 'tvEye'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_eye, "field 'llEye' and method 'onLlEyeClicked'");
    target.llEye = Utils.castView(view, R.id.ll_eye, "field 'llEye'", LinearLayout.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlEyeClicked();
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onLlSearchClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSearchClicked();
      }
    });
    // The QQ zone and friend rows are bound before their icon and label fields; the order is free
    // because each lookup reads the source tree independently.
    view = Utils.findRequiredView(source, R.id.ll_qq_zone, "field 'llQqZone' and method 'onLlQqZoneClicked'");
    target.llQqZone = Utils.castView(view, R.id.ll_qq_zone, "field 'llQqZone'", LinearLayout.class);
    qqZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlQqZoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_friend, "field 'llFriend' and method 'onLlFriendClicked'");
    target.llFriend = Utils.castView(view, R.id.ll_friend, "field 'llFriend'", LinearLayout.class);
    friendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlFriendClicked();
      }
    });
    target.ivQqZone = Utils.findRequiredViewAsType(source, R.id.iv_qq_zone, "field 'ivQqZone'", ImageView.class);
    target.tvQqZone = Utils.findRequiredViewAsType(source, R.id.tv_qq_zone, "field 'tvQqZone'", TextView.class);
    // The outer container routes to onBtnCancelClicked, the same method as the cancel button, so a
    // tap on the container area behaves like pressing cancel.
    view = Utils.findRequiredView(source, R.id.rl_container, "field 'rlContainer' and method 'onBtnCancelClicked'");
    target.rlContainer = Utils.castView(view, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
    // The print row is the last clickable view bound; its reference is kept with the others so
    // unbind() can detach it.
    view = Utils.findRequiredView(source, R.id.ll_print, "field 'llPrint' and method 'onLlPrintClicked'");
    target.llPrint = Utils.castView(view, R.id.ll_print, "field 'llPrint'", LinearLayout.class);
    printView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlPrintClicked();
      }
    });
    // The remaining fields are plain lookups: the toast label, the friend icon and label, the five
    // text size labels and the layout containers.
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    target.ivFriend = Utils.findRequiredViewAsType(source, R.id.iv_friend, "field 'ivFriend'", ImageView.class);
    target.tvFriend = Utils.findRequiredViewAsType(source, R.id.tv_friend, "field 'tvFriend'", TextView.class);
    target.tvTextSize1 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_1, "field 'tvTextSize1'", TextView.class);
    target.tvTextSize2 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_2, "field 'tvTextSize2'", TextView.class);
    target.tvTextSize3 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_3, "field 'tvTextSize3'", TextView.class);
    target.tvTextSize4 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_4, "field 'tvTextSize4'", TextView.class);
    target.tvTextSize5 = Utils.findRequiredViewAsType(source, R.id.tv_text_size_5, "field 'tvTextSize5'", TextView.class);
    target.llOperate = Utils.findRequiredViewAsType(source, R.id.ll_operate, "field 'llOperate'", LinearLayout.class);
    // The system brightness switch is an androidx SwitchCompat, so the type check here fails if
    // the layout uses a platform Switch instead.
    target.scSystemLight = Utils.findRequiredViewAsType(source, R.id.sc_system_light, "field 'scSystemLight'", SwitchCompat.class);
    target.llLine1 = Utils.findRequiredViewAsType(source, R.id.ll_line_1, "field 'llLine1'", LinearLayout.class);
    target.llLine2 = Utils.findRequiredViewAsType(source, R.id.ll_line_2, "field 'llLine2'", LinearLayout.class);
  }

  /**
   * Releases every binding once; callers should call this when the dialog is done so the dialog
   * stops holding view references.
   */
  @Override
  public void unbind() {
    ArticleShareDialog target = this.target;
    // Guards against a second unbind(), which would otherwise dereference null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that even a failure partway through leaves the binding
    // marked as released.
    this.target = null;

    // Nulls every dialog field set in the constructor so the dialog no longer keeps the view
    // hierarchy reachable.
    target.ivStudyCircle = null;
    target.tvStudyCircle = null;
    target.llStudyCircle = null;
    target.ivWeixin = null;
    target.tvWeixin = null;
    target.llWeixin = null;
    target.ivWeixinCircle = null;
    target.tvWeixinCircle = null;
    target.llWeixinCircle = null;
    target.ivQq = null;
    target.tvQq = null;
    target.llQq = null;
    target.ivSina = null;
    target.tvSina = null;
    target.llSina = null;
    target.ivDownload = null;
    target.tvDownload = null;
    target.llDownload = null;
    target.ivNightMode = null;
    target.tvNightMode = null;
    target.llNightMode = null;
    target.ivFont = null;
    target.tvFont = null;
    target.llFont = null;
    target.ivCopy = null;
    target.tvCopy = null;
    target.llCopy = null;
    target.ivDelete = null;
    target.tvDelete = null;
    target.llDelete = null;
    target.ivReport = null;
    target.tvReport = null;
    target.llReport = null;
    target.btnCancel = null;
    target.ivEdit = null;
    target.tvEdit = null;
    target.llEdit = null;
    target.llChoice = null;
    target.sbLight = null;
    target.msbSetFont = null;
    target.llSetting = null;
    target.ivEye = null;
    target.tvEye = null;
    target.llEye = null;
    target.ivSearch = null;
    target.tvSearch = null;
    target.llSearch = null;
    target.llQqZone = null;
    target.llFriend = null;
    target.ivQqZone = null;
    target.tvQqZone = null;
    target.rlContainer = null;
    target.llPrint = null;
    target.tvToast = null;
    target.ivFriend = null;
    target.tvFriend = null;
    target.tvTextSize1 = null;
    target.tvTextSize2 = null;
    target.tvTextSize3 = null;
    target.tvTextSize4 = null;
    target.tvTextSize5 = null;
    target.llOperate = null;
    target.scSystemLight = null;
    target.llLine1 = null;
    target.llLine2 = null;

    // Listeners capture the dialog, so each is removed; otherwise a click after unbinding would
    // still run a handler on a dialog whose view fields are now null.
    studyCircleView.setOnClickListener(null);
    studyCircleView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    weixinCircleView.setOnClickListener(null);
    weixinCircleView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    sinaView.setOnClickListener(null);
    sinaView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    nightModeView.setOnClickListener(null);
    nightModeView = null;
    fontView.setOnClickListener(null);
    fontView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    editView.setOnClickListener(null);
    editView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    qqZoneView.setOnClickListener(null);
    qqZoneView = null;
    friendView.setOnClickListener(null);
    friendView = null;
    // The container listener is removed here too, because it captures the same dialog as the
    // cancel button listener.
    containerView.setOnClickListener(null);
    containerView = null;
    printView.setOnClickListener(null);
    printView = null;
  }
}
