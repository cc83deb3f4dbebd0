/*
 * Binds the views of ReadDataActivity's layout to the activity's fields and routes their clicks to
 * its handlers, using the Butter Knife library's runtime helpers. The constructor finds each view
 * by resource id inside a source view, casts it where a field needs a specific type, and stores it
 * into the activity. Seven clickable views get debounced listeners that call the activity's
 * onViewClicked or onTabClicked. Each of those views is also kept in a private field, so that
 * unbind can later detach its listener. Construct the binding once after the layout exists, and
 * call unbind only once: a second call throws.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Holds the bound activity, plus one reference for each view that got a click listener, until
 * unbind releases them.
 */
public class ReadDataActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, so unbind uses it as the marker that the
   * bindings are still live.
   */
  private ReadDataActivity target;

  /**
   * This and the next six fields are the only way unbind can reach the clickable views, because
   * the shared local variable is overwritten after each listener is set.
   */
  private View view775;

  private View view782;

  private View view791;

  private View view759;

  private View view762;

  private View view765;

  private View view768;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or the required lookups fail.
   */
  public ReadDataActivity_ViewBinding(ReadDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source may be any view that contains all these ids. target is final because each anonymous
   * listener below captures it.
   */
  public ReadDataActivity_ViewBinding(final ReadDataActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message when the id is absent. It names both the
    // field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.join_vip, "field 'joinVip' and method 'onViewClicked'");
    // castView fails with a message naming the field if the view found is not a TextView.
    target.joinVip = Utils.castView(view, R.id.join_vip, "field 'joinVip'", TextView.class);
    // Saved before view is reused for the next clickable lookup, so unbind can still clear this
    // listener after joinVip itself is nulled.
    view775 = view;
    // Butter Knife's debouncing listener ignores a click that arrives while a previous click from
    // one of its listeners is still pending, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, and fails if the id is
    // missing or the type differs.
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChart.class);
    target.continuousReadingDay = Utils.findRequiredViewAsType(source, R.id.continuous_reading_day, "field 'continuousReadingDay'", TextView.class);
    target.totalReadingTime = Utils.findRequiredViewAsType(source, R.id.total_reading_time, "field 'totalReadingTime'", TextView.class);
    target.unitTotalReading = Utils.findRequiredViewAsType(source, R.id.unit_total_reading, "field 'unitTotalReading'", TextView.class);
    target.firstSaveartNum = Utils.findRequiredViewAsType(source, R.id.first_saveart_num, "field 'firstSaveartNum'", TextView.class);
    target.reSaveartNum = Utils.findRequiredViewAsType(source, R.id.re_saveart_num, "field 'reSaveartNum'", TextView.class);
    target.writeEssayNum = Utils.findRequiredViewAsType(source, R.id.write_essay_num, "field 'writeEssayNum'", TextView.class);
    target.originalartNum = Utils.findRequiredViewAsType(source, R.id.originalart_num, "field 'originalartNum'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.vipInfo = Utils.findRequiredViewAsType(source, R.id.vip_info, "field 'vipInfo'", TextView.class);
    target.imgVip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'imgVip'", ImageView.class);
    target.tvCircleNum = Utils.findRequiredViewAsType(source, R.id.tv_circle_num, "field 'tvCircleNum'", TextView.class);
    target.tvCircleSmallRed = Utils.findRequiredViewAsType(source, R.id.tv_circle_small_red, "field 'tvCircleSmallRed'", TextView.class);
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
    target.imgRightArrow = Utils.findRequiredViewAsType(source, R.id.img_right_arrow, "field 'imgRightArrow'", ImageView.class);
    target.tvTabFootmark = Utils.findRequiredViewAsType(source, R.id.tv_tab_footmark, "field 'tvTabFootmark'", TextView.class);
    target.tvTabBuyLog = Utils.findRequiredViewAsType(source, R.id.tv_tab_buy_log, "field 'tvTabBuyLog'", TextView.class);
    target.tvTabExcerpt = Utils.findRequiredViewAsType(source, R.id.tv_tab_excerpt, "field 'tvTabExcerpt'", TextView.class);
    target.tvTabCircle = Utils.findRequiredViewAsType(source, R.id.tv_tab_circle, "field 'tvTabCircle'", TextView.class);
    target.imgCircle = Utils.findRequiredViewAsType(source, R.id.img_circle, "field 'imgCircle'", ImageView.class);
    target.titleReadTime = Utils.findRequiredViewAsType(source, R.id.title_read_time, "field 'titleReadTime'", TextView.class);
    // Divider fields are bound as plain View, with no cast, so the layout may use any view class
    // for them.
    target.dividerLine1 = Utils.findRequiredView(source, R.id.divider_line1, "field 'dividerLine1'");
    target.titleContinuousReadingDay = Utils.findRequiredViewAsType(source, R.id.title_continuous_reading_day, "field 'titleContinuousReadingDay'", TextView.class);
    target.unitContinuousReadingDay = Utils.findRequiredViewAsType(source, R.id.unit_continuous_reading_day, "field 'unitContinuousReadingDay'", TextView.class);
    target.dividerLine2 = Utils.findRequiredView(source, R.id.divider_line2, "field 'dividerLine2'");
    target.titleTotalReading = Utils.findRequiredViewAsType(source, R.id.title_total_reading, "field 'titleTotalReading'", TextView.class);
    target.titleFirstSaveart = Utils.findRequiredViewAsType(source, R.id.title_first_saveart, "field 'titleFirstSaveart'", TextView.class);
    target.unitFirstSaveart = Utils.findRequiredViewAsType(source, R.id.unit_first_saveart, "field 'unitFirstSaveart'", TextView.class);
    target.dividerLine3 = Utils.findRequiredView(source, R.id.divider_line3, "field 'dividerLine3'");
    target.titleReSaveart = Utils.findRequiredViewAsType(source, R.id.title_re_saveart, "field 'titleReSaveart'", TextView.class);
    target.unitReSaveart = Utils.findRequiredViewAsType(source, R.id.unit_re_saveart, "field 'unitReSaveart'", TextView.class);
    target.dividerLine4 = Utils.findRequiredView(source, R.id.divider_line4, "field 'dividerLine4'");
    target.titleWriteEssay = Utils.findRequiredViewAsType(source, R.id.title_write_essay, "field 'titleWriteEssay'", TextView.class);
    target.unitWriteEssay = Utils.findRequiredViewAsType(source, R.id.unit_write_essay, "field 'unitWriteEssay'", TextView.class);
    target.dividerLine5 = Utils.findRequiredView(source, R.id.divider_line5, "field 'dividerLine5'");
    target.titleOriginalart = Utils.findRequiredViewAsType(source, R.id.title_originalart, "field 'titleOriginalart'", TextView.class);
    target.unitOriginalart = Utils.findRequiredViewAsType(source, R.id.unit_originalart, "field 'unitOriginalart'", TextView.class);
    target.titleReport = Utils.findRequiredViewAsType(source, R.id.title_report, "field 'titleReport'", TextView.class);
    target.dividerBar1 = Utils.findRequiredView(source, R.id.divider_bar1, "field 'dividerBar1'");
    target.dividerBar2 = Utils.findRequiredView(source, R.id.divider_bar2, "field 'dividerBar2'");
    target.dividerBar3 = Utils.findRequiredView(source, R.id.divider_bar3, "field 'dividerBar3'");
    target.dividerBar4 = Utils.findRequiredView(source, R.id.divider_bar4, "field 'dividerBar4'");
    // The root must be a RelativeLayout, or the cast fails here during construction rather than
    // later in the activity.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.tvArticleCategoryNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_category_num_title, "field 'tvArticleCategoryNumTitle'", TextView.class);
    target.tvArticleCategoryNum = Utils.findRequiredViewAsType(source, R.id.tv_article_category_num, "field 'tvArticleCategoryNum'", TextView.class);
    target.tvArticleCategoryNumUnit = Utils.findRequiredViewAsType(source, R.id.tv_article_category_num_unit, "field 'tvArticleCategoryNumUnit'", TextView.class);
    target.dividerLine6 = Utils.findRequiredView(source, R.id.divider_line6, "field 'dividerLine6'");
    target.tvEssayCategoryNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_essay_category_num_title, "field 'tvEssayCategoryNumTitle'", TextView.class);
    target.tvEssayCategoryNum = Utils.findRequiredViewAsType(source, R.id.tv_essay_category_num, "field 'tvEssayCategoryNum'", TextView.class);
    target.tvEssayCategoryNumUnit = Utils.findRequiredViewAsType(source, R.id.tv_essay_category_num_unit, "field 'tvEssayCategoryNumUnit'", TextView.class);
    target.dividerBar5 = Utils.findRequiredView(source, R.id.divider_bar5, "field 'dividerBar5'");
    // This is the only field typed as the AppCompat image view, so the layout must inflate that
    // class or a subclass at this id.
    target.ivVerifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'ivVerifyIcon'", AppCompatImageView.class);
    // This view is bound only for its click handler and sets no activity field, so view782 is its
    // only reference.
    view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
    view782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view also shares onViewClicked, so that handler must tell joinVip, the return layout
    // and this bar apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.report_bar, "method 'onViewClicked'");
    view791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four tab views all call onTabClicked, which gets the tapped view and must branch on its
    // id to pick the tab.
    view = Utils.findRequiredView(source, R.id.tab_footmark, "method 'onTabClicked'");
    view759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_buy_log, "method 'onTabClicked'");
    view762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_excerpt, "method 'onTabClicked'");
    view765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_circle, "method 'onTabClicked'");
    view768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
  }

  /**
   * Clears every reference made by the constructor, so the activity and its views can be released
   * once the binding is no longer needed.
   */
  @Override
  public void unbind() {
    // The field is copied to a local so it can be cleared first while the fields below are still
    // reached through the copy.
    ReadDataActivity target = this.target;
    // A second call finds target already null and fails here, before touching the views, whose
    // listener fields are already null and would throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work, so even a partial unbind blocks a repeated one.
    this.target = null;

    // Nulling the activity's fields stops it from holding views after the layout is gone. Each
    // field set in the constructor is cleared here.
    target.joinVip = null;
    target.lineChart = null;
    target.continuousReadingDay = null;
    target.totalReadingTime = null;
    target.unitTotalReading = null;
    target.firstSaveartNum = null;
    target.reSaveartNum = null;
    target.writeEssayNum = null;
    target.originalartNum = null;
    target.avatar = null;
    target.userName = null;
    target.vipInfo = null;
    target.imgVip = null;
    target.tvCircleNum = null;
    target.tvCircleSmallRed = null;
    target.report = null;
    target.imgRightArrow = null;
    target.tvTabFootmark = null;
    target.tvTabBuyLog = null;
    target.tvTabExcerpt = null;
    target.tvTabCircle = null;
    target.imgCircle = null;
    target.titleReadTime = null;
    target.dividerLine1 = null;
    target.titleContinuousReadingDay = null;
    target.unitContinuousReadingDay = null;
    target.dividerLine2 = null;
    target.titleTotalReading = null;
    target.titleFirstSaveart = null;
    target.unitFirstSaveart = null;
    target.dividerLine3 = null;
    target.titleReSaveart = null;
    target.unitReSaveart = null;
    target.dividerLine4 = null;
    target.titleWriteEssay = null;
    target.unitWriteEssay = null;
    target.dividerLine5 = null;
    target.titleOriginalart = null;
    target.unitOriginalart = null;
    target.titleReport = null;
    target.dividerBar1 = null;
    target.dividerBar2 = null;
    target.dividerBar3 = null;
    target.dividerBar4 = null;
    target.rootView = null;
    target.tvArticleCategoryNumTitle = null;
    target.tvArticleCategoryNum = null;
    target.tvArticleCategoryNumUnit = null;
    target.dividerLine6 = null;
    target.tvEssayCategoryNumTitle = null;
    target.tvEssayCategoryNum = null;
    target.tvEssayCategoryNumUnit = null;
    target.dividerBar5 = null;
    target.ivVerifyIcon = null;

    // Detaching each listener matters because every anonymous listener captures target. A view
    // outliving the activity would otherwise keep the activity reachable.
    view775.setOnClickListener(null);
    view775 = null;
    view782.setOnClickListener(null);
    // The return layout had no activity field, so it is released only through the view782
    // reference saved at binding time.
    view782 = null;
    view791.setOnClickListener(null);
    view791 = null;
    // The four tab listeners are removed in the same order they were set, each followed by
    // clearing its saved reference.
    view759.setOnClickListener(null);
    view759 = null;
    view762.setOnClickListener(null);
    view762 = null;
    view765.setOnClickListener(null);
    view765 = null;
    view768.setOnClickListener(null);
    view768 = null;
  }
}
