/*
 * Binds the views of a MainBottomDialog layout to the dialog's fields and wires their clicks,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by id in a source
 * view, casts it to the field's declared type and assigns it on the target. Clickable views also
 * get a debouncing listener that forwards to the target's onViewClicked or onViewClicked2. The
 * binding keeps its own references to every clickable view so that unbind can detach those
 * listeners after it has nulled the target's fields. Binding must happen after the dialog's
 * content is in place, and unbind may run only once.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class MainBottomDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private MainBottomDialog target;

  /**
   * These private fields hold each view that received a click listener, so unbind can clear the
   * listeners. Three of them (tvVideo, vgCraw, bg) exist only here because the target has no field
   * for them.
   */
  private View vgArticleCrawl;

  private View vgArticleAward;

  private View rootView;

  private View vgWriteEssay;

  private View vgWriteArticle;

  private View tvDraft;

  private View ivClose;

  private View vgMindMap;

  private View tvVideo;

  private View vgCraw;

  private View bg;

  /**
   * Searches the dialog window's decor view, so the dialog's content view must already be set or
   * the required lookups fail.
   */
  public MainBottomDialog_ViewBinding(MainBottomDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainBottomDialog_ViewBinding(final MainBottomDialog target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here with an exception whose message uses the
    // quoted field description.
    target.ivArticleCrawl = Utils.findRequiredViewAsType(source, R.id.iv_article_crawl, "field 'ivArticleCrawl'", ImageView.class);
    target.tvArticleCrawl = Utils.findRequiredViewAsType(source, R.id.tv_article_crawl, "field 'tvArticleCrawl'", TextView.class);
    View view;
    // Looked up untyped first so the same view can be cast into the field and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.vg_article_crawl, "field 'vgArticleCrawl' and method 'onViewClicked'");
    target.vgArticleCrawl = Utils.castView(view, R.id.vg_article_crawl, "field 'vgArticleCrawl'", RelativeLayout.class);
    vgArticleCrawl = view;
    // The debouncing listener drops rapid repeat taps. Most clickable views share onViewClicked,
    // so the target has to branch on the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivArticleAward = Utils.findRequiredViewAsType(source, R.id.iv_article_award, "field 'ivArticleAward'", ImageView.class);
    target.tvArticleAward = Utils.findRequiredViewAsType(source, R.id.tv_article_award, "field 'tvArticleAward'", TextView.class);
    target.ivArticleAwardNew = Utils.findRequiredViewAsType(source, R.id.iv_article_award_new, "field 'ivArticleAwardNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vg_article_award, "field 'vgArticleAward' and method 'onViewClicked'");
    target.vgArticleAward = Utils.castView(view, R.id.vg_article_award, "field 'vgArticleAward'", RelativeLayout.class);
    vgArticleAward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The root layout, the close icon and the bg view are the only three that route to
    // onViewClicked2 rather than onViewClicked.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onViewClicked2'");
    target.rootView = Utils.castView(view, R.id.root_view, "field 'rootView'", LinearLayout.class);
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked2(p0);
      }
    });
    target.ivWriteEssay = Utils.findRequiredViewAsType(source, R.id.iv_write_essay, "field 'ivWriteEssay'", ImageView.class);
    target.tvWriteEssay = Utils.findRequiredViewAsType(source, R.id.tv_write_essay, "field 'tvWriteEssay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_write_essay, "field 'vgWriteEssay' and method 'onViewClicked'");
    target.vgWriteEssay = Utils.castView(view, R.id.vg_write_essay, "field 'vgWriteEssay'", LinearLayout.class);
    vgWriteEssay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivWriteArticle = Utils.findRequiredViewAsType(source, R.id.iv_write_article, "field 'ivWriteArticle'", ImageView.class);
    target.tvWriteArticle = Utils.findRequiredViewAsType(source, R.id.tv_write_article, "field 'tvWriteArticle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_write_article, "field 'vgWriteArticle' and method 'onViewClicked'");
    target.vgWriteArticle = Utils.castView(view, R.id.vg_write_article, "field 'vgWriteArticle'", LinearLayout.class);
    vgWriteArticle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivCraw = Utils.findRequiredViewAsType(source, R.id.iv_craw, "field 'ivCraw'", ImageView.class);
    target.tvCraw = Utils.findRequiredViewAsType(source, R.id.tv_craw, "field 'tvCraw'", TextView.class);
    // Bound as a plain View, because no cast is requested for this field.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    view = Utils.findRequiredView(source, R.id.tv_draft, "field 'tvDraft' and method 'onViewClicked'");
    target.tvDraft = Utils.castView(view, R.id.tv_draft, "field 'tvDraft'", TextView.class);
    tvDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked2'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked2(p0);
      }
    });
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    target.vsActivity = Utils.findRequiredViewAsType(source, R.id.vs_activity, "field 'vsActivity'", ViewSwitcher.class);
    target.coverView = Utils.findRequiredView(source, R.id.coverView, "field 'coverView'");
    view = Utils.findRequiredView(source, R.id.vg_mind_map, "field 'vgMindMap' and method 'onViewClicked'");
    target.vgMindMap = Utils.castView(view, R.id.vg_mind_map, "field 'vgMindMap'", RelativeLayout.class);
    vgMindMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMindMap = Utils.findRequiredViewAsType(source, R.id.tv_mind_map, "field 'tvMindMap'", TextView.class);
    // tvVideo, vgCraw and bg are bound only for their clicks; no target field receives them.
    view = Utils.findRequiredView(source, R.id.tv_video, "method 'onViewClicked'");
    tvVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_craw, "method 'onViewClicked'");
    vgCraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg, "method 'onViewClicked2'");
    bg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked2(p0);
      }
    });
  }

  /**
   * Releases the target's views and listeners. A second call throws IllegalStateException because
   * target was cleared on the first.
   */
  @Override
  public void unbind() {
    MainBottomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so any later call fails fast instead of touching a released
    // dialog.
    this.target = null;

    target.ivArticleCrawl = null;
    target.tvArticleCrawl = null;
    target.vgArticleCrawl = null;
    target.ivArticleAward = null;
    target.tvArticleAward = null;
    target.ivArticleAwardNew = null;
    target.vgArticleAward = null;
    target.rootView = null;
    target.ivWriteEssay = null;
    target.tvWriteEssay = null;
    target.vgWriteEssay = null;
    target.ivWriteArticle = null;
    target.tvWriteArticle = null;
    target.vgWriteArticle = null;
    target.llBottom = null;
    target.ivCraw = null;
    target.tvCraw = null;
    target.vDivider = null;
    target.tvDraft = null;
    target.ivClose = null;
    target.llAd = null;
    target.vsActivity = null;
    target.coverView = null;
    target.vgMindMap = null;
    target.tvMindMap = null;

    // Listeners are removed through the binding's own references, because the target's fields were
    // just nulled and three of these views never had a target field.
    vgArticleCrawl.setOnClickListener(null);
    vgArticleCrawl = null;
    vgArticleAward.setOnClickListener(null);
    vgArticleAward = null;
    rootView.setOnClickListener(null);
    rootView = null;
    vgWriteEssay.setOnClickListener(null);
    vgWriteEssay = null;
    vgWriteArticle.setOnClickListener(null);
    vgWriteArticle = null;
    tvDraft.setOnClickListener(null);
    tvDraft = null;
    ivClose.setOnClickListener(null);
    ivClose = null;
    vgMindMap.setOnClickListener(null);
    vgMindMap = null;
    tvVideo.setOnClickListener(null);
    tvVideo = null;
    vgCraw.setOnClickListener(null);
    vgCraw = null;
    bg.setOnClickListener(null);
    bg = null;
  }
}
