/*
 * Binds the article-settings screen's views to fields of an ArticleSettingActivity and wires nine
 * of them to click handlers on that activity. The constructor looks up each view by resource id
 * under a root view and checks its type. It then stores the view in the activity's field and, for
 * clickable views, installs a debouncing listener that forwards the tap to a no-argument handler
 * method. The clickable views are also kept here so that unbind can later detach their listeners.
 * unbind may run only once, and afterwards every bound field on the activity is null.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.FlowLayout;

public class ArticleSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which also marks the binding as
   * used up so a second unbind call fails.
   */
  private ArticleSettingActivity target;

  /**
   * Each *ClickView field keeps the exact view that received a click listener, so unbind can
   * remove that listener later. The activity's own field for the same view is cleared separately
   * and is not used for this.
   */
  private View layoutRelReturnClickView;

  private View tvSaveClickView;

  private View ivOriginalClickView;

  private View ivPermissionClickView;

  private View tvCategoryClickView;

  private View ivActivityClickView;

  private View tvActivitySelectNoneClickView;

  private View ivAllowDownloadClickView;

  private View rlDownloadPriceClickView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole window. The
   * content view must already be set, or the first required lookup throws.
   */
  public ArticleSettingActivity_ViewBinding(ArticleSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs the lookups in a fixed order and stops at the first missing or wrongly typed view,
   * because the required-view helpers throw. Fields bound before that point stay set. The quoted
   * strings only feed those error messages, naming the field and handler involved.
   */
  public ArticleSettingActivity_ViewBinding(final ArticleSettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the raw lookup result so that the same instance can
    // be cast into the activity field, remembered for unbind and given a listener.
    View view;
    target.tvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tvReturn'", TextView.class);
    // Clickable views are found untyped first and cast afterwards. The listener goes on the plain
    // View, while the activity field needs the concrete RelativeLayout type.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "field 'layoutRelReturn' and method 'onLayoutRelReturnClicked'");
    target.layoutRelReturn = Utils.castView(view, R.id.layout_rel_return, "field 'layoutRelReturn'", RelativeLayout.class);
    layoutRelReturnClickView = view;
    // A tap that arrives while an earlier debounced click is still pending is dropped, so two taps
    // landing together call onLayoutRelReturnClicked once. The anonymous class captures the final
    // target, which is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutRelReturnClicked();
      }
    });
    // Save follows the same find, cast, remember and listen sequence, so repeated quick taps reach
    // onTvSaveClicked through the same debouncing.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onTvSaveClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSaveClicked();
      }
    });
    // Views with no handler are looked up and cast in one step. They are only assigned to the
    // activity and not remembered here, since unbind has no listener to remove from them.
    target.tvKeywordText = Utils.findRequiredViewAsType(source, R.id.tv_keyword_text, "field 'tvKeywordText'", TextView.class);
    target.flKeyword = Utils.findRequiredViewAsType(source, R.id.fl_keyword, "field 'flKeyword'", FlowLayout.class);
    target.llKeyword = Utils.findRequiredViewAsType(source, R.id.ll_keyword, "field 'llKeyword'", LinearLayout.class);
    target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_original, "field 'ivOriginal' and method 'onIvOriginalClicked'");
    target.ivOriginal = Utils.castView(view, R.id.iv_original, "field 'ivOriginal'", ImageView.class);
    ivOriginalClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvOriginalClicked();
      }
    });
    // Divider views keep the plain View type, so no cast is checked for them.
    target.vDivider1 = Utils.findRequiredView(source, R.id.v_divider_1, "field 'vDivider1'");
    target.rlOriginal = Utils.findRequiredViewAsType(source, R.id.rl_original, "field 'rlOriginal'", RelativeLayout.class);
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermission'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_permission, "field 'ivPermission' and method 'onIvPermissionClicked'");
    target.ivPermission = Utils.castView(view, R.id.iv_permission, "field 'ivPermission'", ImageView.class);
    ivPermissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvPermissionClicked();
      }
    });
    target.vDivider2 = Utils.findRequiredView(source, R.id.v_divider_2, "field 'vDivider2'");
    target.rlPermission = Utils.findRequiredViewAsType(source, R.id.rl_permission, "field 'rlPermission'", RelativeLayout.class);
    target.tvCategoryText = Utils.findRequiredViewAsType(source, R.id.tv_category_text, "field 'tvCategoryText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onTvCategoryClicked'");
    target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
    tvCategoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCategoryClicked();
      }
    });
    // The field ivDirect is filled from the id iv_direct_download. The two names differ, so search
    // by the id when tracing this view in layouts.
    target.ivDirect = Utils.findRequiredViewAsType(source, R.id.iv_direct_download, "field 'ivDirect'", ImageView.class);
    target.rlCategory = Utils.findRequiredViewAsType(source, R.id.rl_category, "field 'rlCategory'", RelativeLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.tvOriginalText = Utils.findRequiredViewAsType(source, R.id.tv_original_text, "field 'tvOriginalText'", TextView.class);
    target.tvOriginalTip = Utils.findRequiredViewAsType(source, R.id.tv_original_tip, "field 'tvOriginalTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_activity, "field 'ivActivity' and method 'onIvActivityClicked'");
    target.ivActivity = Utils.castView(view, R.id.iv_activity, "field 'ivActivity'", ImageView.class);
    ivActivityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvActivityClicked();
      }
    });
    target.tvActivityTip = Utils.findRequiredViewAsType(source, R.id.tv_activity_tip, "field 'tvActivityTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_activity_select_none, "field 'tvActivitySelectNone' and method 'onTvActivitySelectNoneClicked'");
    target.tvActivitySelectNone = Utils.castView(view, R.id.tv_activity_select_none, "field 'tvActivitySelectNone'", TextView.class);
    tvActivitySelectNoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvActivitySelectNoneClicked();
      }
    });
    // rvList is only bound here; this class attaches no adapter or listener to it.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.vDivider4 = Utils.findRequiredView(source, R.id.v_divider_4, "field 'vDivider4'");
    target.llActivity = Utils.findRequiredViewAsType(source, R.id.ll_activity, "field 'llActivity'", LinearLayout.class);
    target.vDivider3 = Utils.findRequiredView(source, R.id.v_divider_3, "field 'vDivider3'");
    target.tvAllowDownloadText = Utils.findRequiredViewAsType(source, R.id.tv_allow_download_text, "field 'tvAllowDownloadText'", TextView.class);
    target.tvAllowDownloadTip = Utils.findRequiredViewAsType(source, R.id.tv_allow_download_tip, "field 'tvAllowDownloadTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_allow_download, "field 'ivAllowDownload' and method 'onIvAllowDownloadClicked'");
    target.ivAllowDownload = Utils.castView(view, R.id.iv_allow_download, "field 'ivAllowDownload'", ImageView.class);
    ivAllowDownloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvAllowDownloadClicked();
      }
    });
    target.vDivider5 = Utils.findRequiredView(source, R.id.v_divider_5, "field 'vDivider5'");
    target.rlAllowDownload = Utils.findRequiredViewAsType(source, R.id.rl_allow_download, "field 'rlAllowDownload'", RelativeLayout.class);
    target.tvDownloadPriceText = Utils.findRequiredViewAsType(source, R.id.tv_download_price_text, "field 'tvDownloadPriceText'", TextView.class);
    target.tvDownloadPriceTip = Utils.findRequiredViewAsType(source, R.id.tv_download_price_tip, "field 'tvDownloadPriceTip'", TextView.class);
    target.tvDownloadPrice = Utils.findRequiredViewAsType(source, R.id.tv_download_price, "field 'tvDownloadPrice'", TextView.class);
    target.ivDirectDownloadPrice = Utils.findRequiredViewAsType(source, R.id.iv_direct_download_price, "field 'ivDirectDownloadPrice'", ImageView.class);
    // Here the whole price row carries the click, rather than the price icon inside it. A tap on
    // rlDownloadPrice therefore calls onRlDownloadPriceClicked.
    view = Utils.findRequiredView(source, R.id.rl_download_price, "field 'rlDownloadPrice' and method 'onRlDownloadPriceClicked'");
    target.rlDownloadPrice = Utils.castView(view, R.id.rl_download_price, "field 'rlDownloadPrice'", RelativeLayout.class);
    rlDownloadPriceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRlDownloadPriceClicked();
      }
    });
    // Bound last, after every listener is installed. A missing tv_permission_desc still aborts the
    // constructor, but the earlier views are already wired by then.
    target.tvPermissionDesc = Utils.findRequiredViewAsType(source, R.id.tv_permission_desc, "field 'tvPermissionDesc'", TextView.class);
  }

  /**
   * Reads and nulls target before clearing anything. Without this check, a second call would fail
   * on the click-view fields that the first call already nulled; with it, the second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    ArticleSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the activity stops holding views from this
    // layout. Each of these fields reads null afterwards.
    target.tvReturn = null;
    target.layoutRelReturn = null;
    target.tvSave = null;
    target.tvKeywordText = null;
    target.flKeyword = null;
    target.llKeyword = null;
    target.tvOriginal = null;
    target.ivOriginal = null;
    target.vDivider1 = null;
    target.rlOriginal = null;
    target.tvPermission = null;
    target.ivPermission = null;
    target.vDivider2 = null;
    target.rlPermission = null;
    target.tvCategoryText = null;
    target.tvCategory = null;
    target.ivDirect = null;
    target.rlCategory = null;
    target.flContainer = null;
    target.tvOriginalText = null;
    target.tvOriginalTip = null;
    target.ivActivity = null;
    target.tvActivityTip = null;
    target.tvActivitySelectNone = null;
    target.rvList = null;
    target.vDivider4 = null;
    target.llActivity = null;
    target.vDivider3 = null;
    target.tvAllowDownloadText = null;
    target.tvAllowDownloadTip = null;
    target.ivAllowDownload = null;
    target.vDivider5 = null;
    target.rlAllowDownload = null;
    target.tvDownloadPriceText = null;
    target.tvDownloadPriceTip = null;
    target.tvDownloadPrice = null;
    target.ivDirectDownloadPrice = null;
    target.rlDownloadPrice = null;
    target.tvPermissionDesc = null;

    // Listeners are removed through the remembered views, because the activity fields were nulled
    // above. Each removal drops the listener's captured reference to the activity.
    layoutRelReturnClickView.setOnClickListener(null);
    layoutRelReturnClickView = null;
    tvSaveClickView.setOnClickListener(null);
    tvSaveClickView = null;
    ivOriginalClickView.setOnClickListener(null);
    ivOriginalClickView = null;
    ivPermissionClickView.setOnClickListener(null);
    ivPermissionClickView = null;
    tvCategoryClickView.setOnClickListener(null);
    tvCategoryClickView = null;
    ivActivityClickView.setOnClickListener(null);
    ivActivityClickView = null;
    tvActivitySelectNoneClickView.setOnClickListener(null);
    tvActivitySelectNoneClickView = null;
    ivAllowDownloadClickView.setOnClickListener(null);
    ivAllowDownloadClickView = null;
    rlDownloadPriceClickView.setOnClickListener(null);
    rlDownloadPriceClickView = null;
  }
}
