/*
 * Binds the views of a ReadDataDialogActivity layout into the activity's fields and routes clicks
 * on six views to its handlers. The constructor looks up every view under one root view, casts it
 * to its field's type and stores it on the target. It also attaches debouncing click listeners to
 * the report bar, the root view and four tab containers. unbind() reverses both steps and may run
 * only once per instance, because a second call throws. Everything here runs against the single
 * target passed to the constructor.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Keeps the target plus the six clickable views so unbind can detach their listeners without
 * searching the layout again.
 */
public class ReadDataDialogActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is the signal that bindings were
   * already cleared.
   */
  private ReadDataDialogActivity target;

  /**
   * Also stored on the target as reportBar, but kept here as a plain View so unbind can clear its
   * listener even after the target's field is nulled.
   */
  private View reportBarClickView;

  private View rootViewClickView;

  /**
   * The four tab containers get click handling only and have no field on the activity, so this
   * object holds the only bound reference to each of them.
   */
  private View tabFootmarkView;

  private View tabBuyLogView;

  private View tabExcerptView;

  private View tabCircleView;

  /**
   * Searches the activity's whole window decor view, so the activity's content layout must already
   * be set when this runs, or the required lookups below fail.
   */
  public ReadDataDialogActivity_ViewBinding(ReadDataDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view is the root of the lookup and the target receives the fields and click
   * callbacks; each lookup reports the quoted field or method name when its id is missing or has
   * the wrong type.
   */
  public ReadDataDialogActivity_ViewBinding(final ReadDataDialogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view by id and casts it to the given class in one step,
    // failing instead of returning null when the id is absent.
    target.llPart1 = Utils.findRequiredViewAsType(source, R.id.ll_part_1, "field 'llPart1'", LinearLayout.class);
    target.llPart2 = Utils.findRequiredViewAsType(source, R.id.ll_part_2, "field 'llPart2'", LinearLayout.class);
    // Needs both a typed field and a click listener, so the view is found once as a plain View,
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.report_bar, "field 'reportBar' and method 'onViewClicked'");
    target.reportBar = Utils.castView(view, R.id.report_bar, "field 'reportBar'", RelativeLayout.class);
    reportBarClickView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.joinVip = Utils.findRequiredViewAsType(source, R.id.join_vip, "field 'joinVip'", TextView.class);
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
    // Dividers are bound as plain View with no cast, since only the View type is needed.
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
    // The root view shares onTabClicked with the four tabs, so that handler receives the clicked
    // view and must tell the five sources apart by its id.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onTabClicked'");
    target.rootView = Utils.castView(view, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    rootViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    target.dividerLine7 = Utils.findRequiredView(source, R.id.divider_line7, "field 'dividerLine7'");
    target.dividerLine8 = Utils.findRequiredView(source, R.id.divider_line8, "field 'dividerLine8'");
    target.tvArticleCategoryNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_category_num_title, "field 'tvArticleCategoryNumTitle'", TextView.class);
    target.tvArticleCategoryNum = Utils.findRequiredViewAsType(source, R.id.tv_article_category_num, "field 'tvArticleCategoryNum'", TextView.class);
    target.tvArticleCategoryNumUnit = Utils.findRequiredViewAsType(source, R.id.tv_article_category_num_unit, "field 'tvArticleCategoryNumUnit'", TextView.class);
    target.dividerLine6 = Utils.findRequiredView(source, R.id.divider_line6, "field 'dividerLine6'");
    target.tvEssayCategoryNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_essay_category_num_title, "field 'tvEssayCategoryNumTitle'", TextView.class);
    target.tvEssayCategoryNum = Utils.findRequiredViewAsType(source, R.id.tv_essay_category_num, "field 'tvEssayCategoryNum'", TextView.class);
    target.tvEssayCategoryNumUnit = Utils.findRequiredViewAsType(source, R.id.tv_essay_category_num_unit, "field 'tvEssayCategoryNumUnit'", TextView.class);
    target.tvArticleNumTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_num_title, "field 'tvArticleNumTitle'", TextView.class);
    target.tvArticleNum = Utils.findRequiredViewAsType(source, R.id.tv_article_num, "field 'tvArticleNum'", TextView.class);
    target.tvArticleNumUnit = Utils.findRequiredViewAsType(source, R.id.tv_article_num_unit, "field 'tvArticleNumUnit'", TextView.class);
    // Bound with the AppCompat image view type, so the field on the activity must be declared with
    // that type or a supertype.
    target.ivVerifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'ivVerifyIcon'", AppCompatImageView.class);
    // Bound for its click only: the description names just the method, and no field on the target
    // is set.
    view = Utils.findRequiredView(source, R.id.tab_footmark, "method 'onTabClicked'");
    tabFootmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_buy_log, "method 'onTabClicked'");
    tabBuyLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_excerpt, "method 'onTabClicked'");
    tabExcerptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_circle, "method 'onTabClicked'");
    tabCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClicked(p0);
      }
    });
  }

  /**
   * Releases every reference taken in the constructor; calling it a second time throws instead of
   * doing nothing.
   */
  @Override
  public void unbind() {
    ReadDataDialogActivity target = this.target;
    // Guards against a double unbind, which would otherwise null the fields again and call methods
    // on the already-nulled click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the guard above trips even if something later in
    // this method fails.
    this.target = null;

    // Nulling each field drops the activity's references to the layout's views.
    target.llPart1 = null;
    target.llPart2 = null;
    target.reportBar = null;
    target.flContent = null;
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
    target.rootView = null;
    target.dividerLine7 = null;
    target.dividerLine8 = null;
    target.tvArticleCategoryNumTitle = null;
    target.tvArticleCategoryNum = null;
    target.tvArticleCategoryNumUnit = null;
    target.dividerLine6 = null;
    target.tvEssayCategoryNumTitle = null;
    target.tvEssayCategoryNum = null;
    target.tvEssayCategoryNumUnit = null;
    target.tvArticleNumTitle = null;
    target.tvArticleNum = null;
    target.tvArticleNumUnit = null;
    target.ivVerifyIcon = null;

    // Removing the listeners matters because each anonymous listener holds the target; otherwise a
    // view that outlives the activity would keep it reachable.
    reportBarClickView.setOnClickListener(null);
    reportBarClickView = null;
    rootViewClickView.setOnClickListener(null);
    rootViewClickView = null;
    tabFootmarkView.setOnClickListener(null);
    tabFootmarkView = null;
    tabBuyLogView.setOnClickListener(null);
    tabBuyLogView = null;
    tabExcerptView.setOnClickListener(null);
    tabExcerptView = null;
    tabCircleView.setOnClickListener(null);
    tabCircleView = null;
  }
}
