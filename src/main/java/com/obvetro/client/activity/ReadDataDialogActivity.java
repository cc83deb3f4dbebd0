/*
 * Shows the reading statistics for the current userID on a translucent screen that slides in and
 * can be swiped away. initView fills the header from the locally stored user record. loadData
 * sends request 100; its success handler hides the content, chains the report request 2, and fills
 * the chart, counters and VIP badge. The report response stores its list and reveals the content,
 * and the report bar later hands that list to ReadReportActivity. The tabs open other screens,
 * tapping the avatar or root view closes this one, and night-mode colours are applied in
 * setResourceByIsNightMode.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ReadDaysModel;
import com.obvetro.client.model.ReadReportModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.ChartProcessor;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields used here without a declaration, such as contentView, isLoading, userID, UserCodeValue
 * and IsNightMode, are inherited from LoadActivityBase or its ancestors.
 */
public class ReadDataDialogActivity extends LoadActivityBase {

    @BindView(R.id.report)
    TextView report;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.lineChart)
    LineChart lineChart;
    @BindView(R.id.ll_part_1)
    LinearLayout llPart1;
    @BindView(R.id.total_reading_time)
    TextView totalReadingTime;
    @BindView(R.id.first_saveart_num)
    TextView firstSaveartNum;
    @BindView(R.id.re_saveart_num)
    TextView reSaveartNum;
    @BindView(R.id.write_essay_num)
    TextView writeEssayNum;
    @BindView(R.id.join_vip)
    TextView joinVip;
    @BindView(R.id.originalart_num)
    TextView originalartNum;
    @BindView(R.id.ll_part_2)
    LinearLayout llPart2;
    @BindView(R.id.title_read_time)
    TextView titleReadTime;
    @BindView(R.id.continuous_reading_day)
    TextView continuousReadingDay;
    @BindView(R.id.unit_continuous_reading_day)
    TextView unitContinuousReadingDay;
    @BindView(R.id.title_continuous_reading_day)
    TextView titleContinuousReadingDay;
    @BindView(R.id.img_right_arrow)
    ImageView imgRightArrow;
    @BindView(R.id.report_bar)
    RelativeLayout reportBar;
    @BindView(R.id.img_vip)
    ImageView imgVip;
    @BindView(R.id.vip_info)
    TextView vipInfo;
    @BindView(R.id.title_total_reading)
    TextView titleTotalReading;
    @BindView(R.id.divider_line1)
    View dividerLine1;
    @BindView(R.id.title_first_saveart)
    TextView titleFirstSaveart;
    @BindView(R.id.unit_first_saveart)
    TextView unitFirstSaveart;
    @BindView(R.id.divider_line2)
    View dividerLine2;
    @BindView(R.id.title_re_saveart)
    TextView titleReSaveart;
    @BindView(R.id.unit_re_saveart)
    TextView unitReSaveart;
    @BindView(R.id.divider_line3)
    View dividerLine3;
    @BindView(R.id.title_write_essay)
    TextView titleWriteEssay;
    @BindView(R.id.unit_write_essay)
    TextView unitWriteEssay;
    @BindView(R.id.divider_line4)
    View dividerLine4;
    @BindView(R.id.title_originalart)
    TextView titleOriginalart;
    @BindView(R.id.unit_originalart)
    TextView unitOriginalart;
    @BindView(R.id.divider_line5)
    View dividerLine5;
    @BindView(R.id.title_report)
    TextView titleReport;
    @BindView(R.id.unit_total_reading)
    TextView unitTotalReading;
    @BindView(R.id.tv_tab_footmark)
    TextView tvTabFootmark;
    @BindView(R.id.tv_tab_buy_log)
    TextView tvTabBuyLog;
    @BindView(R.id.tv_tab_excerpt)
    TextView tvTabExcerpt;
    @BindView(R.id.tv_tab_circle)
    TextView tvTabCircle;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.iv_verify_icon)
    AppCompatImageView ivVerifyIcon;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_article_category_num)
    TextView tvArticleCategoryNum;
    @BindView(R.id.tv_article_category_num_title)
    TextView tvArticleCategoryNumTitle;
    @BindView(R.id.tv_article_category_num_unit)
    TextView tvArticleCategoryNumUnit;
    @BindView(R.id.tv_essay_category_num)
    TextView tvEssayCategoryNum;
    @BindView(R.id.tv_essay_category_num_title)
    TextView tvEssayCategoryNumTitle;
    @BindView(R.id.tv_essay_category_num_unit)
    TextView tvEssayCategoryNumUnit;
    @BindView(R.id.tv_article_num)
    TextView tvArticleNum;
    @BindView(R.id.tv_article_num_title)
    TextView tvArticleNumTitle;
    @BindView(R.id.tv_article_num_unit)
    TextView tvArticleNumUnit;
    @BindView(R.id.divider_line6)
    View dividerLine6;
    @BindView(R.id.divider_line7)
    View dividerLine7;
    @BindView(R.id.divider_line8)
    View dividerLine8;
    @BindView(R.id.tv_circle_small_red)
    TextView tvCircleSmallRed;
    @BindView(R.id.tv_circle_num)
    TextView tvCircleNum;
    @BindView(R.id.img_circle)
    ImageView imgCircle;

    /**
     * userInfoModel is read once in initView and may be null; when it is, the avatar, name and VIP
     * badge are left as the layout defines them.
     */
    UserInfoController controller;
    UserInfoModel userInfoModel;

    /**
     * Must stay equal to the literal passed to setRequestCode in loadReadReport, otherwise the
     * report response matches neither branch of onSuccess and the content stays hidden.
     */
    private final int READ_REPORT_REQUEST_CODE = 2;
    /**
     * Stays null until the report response arrives, which is why the report bar click checks it
     * before opening the report screen.
     */
    private List<ReadReportModel> readReportModelList;

    @Override
    public void setContentView(int layoutResID) {
        // The theme is set before super.setContentView because a theme only affects views inflated
        // after it is applied.
        setTheme(R.style.Translucent);
        super.setContentView(layoutResID);
    }

    @Override
    public int getRootViewId() {
        return R.layout.dialog_read_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they already hold when the base setup
        // inside that call runs.
        setImmersionStatusBarEnable(false);
        setUpdateStatusBarByNightMode(false);
        super.onCreate(savedInstanceState);

        getIvShadow().setVisibility(View.GONE);

        // 加载左滑动画
        overridePendingTransition(R.anim.slide_left_in, R.anim.notmove);
    }

    @Override
    public void finish() {
        // overridePendingTransition has to come right after super.finish for Android to use it as
        // this exit's animation instead of the default one.
        super.finish();
        // 退出动画
        overridePendingTransition(R.anim.notmove, R.anim.slide_left_out);
    }

    @Override
    public String getStatCode() {
        // Page statistics code; the report bar click reports "a1-p24-b1" under the same prefix.
        return "a1-p24";
    }

    @Override
    public void initView() {
        initBaseUI();

        controller = new UserInfoController();
        // Looks up the locally stored record for userID, which may return null.
        userInfoModel = controller.getDataByUserID(userID);

        if (userInfoModel != null) {
            // The corner radius is 30dp converted to pixels for the current screen density.
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()),
                    avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
            userName.setText(userInfoModel.getNickName());
            ImageUtil.checkShowVerify(ivVerifyIcon, userInfoModel.getOrganizationVerifyStatus(), userInfoModel.getIsProfessionVerify(), userInfoModel.getIsInterestVerify());
        }
        // Tapping the avatar closes the screen instead of opening a profile.
        avatar.setOnClickListener(v -> {
            finish();
        });

        setDragEdge(SwipeBackLayout.DragEdge.RIGHT);
        setEnableSwipe(true);

        // The content is drawn beneath the translucent status bar, which is why flContent gets a
        // top padding equal to the status bar height just below.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);

        //适配页首高度
        flContent.setPadding(0, CommClass.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void loadData() {
        // Returns without a request while isLoading is set, so repeated triggers do not send
        // overlapping requests.
        if (isLoading) {
            return;
        }
        showLoading();

        // The op value goes in the query string and the user code in the POST body; request code
        // 100 routes the reply to the first branch of onSuccess.
        HttpUtil httpUtil = HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/user.ashx")
                .addGetParam("op", "getmyreaddata")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build();
        httpUtil.execute(this);
    }

    protected void loadReadReport() {
        // This has no isLoading guard; here it is only called from the success branch of request
        // 100, so the two requests run one after the other.
        showLoading();
        HttpUtil httpUtil = HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                .addGetParam("op", "getmyreadreport")
                .postUserCode(UserCodeValue)
                .setRequestCode(2)
                .build();
        httpUtil.execute(this);
    }

    @Override
    public void onSuccess(int status, String str, int requestCode) {
        super.onSuccess(status, str, requestCode);
    }

    @Override
    protected void onSuccess(int status, JSONObject jsonObj, int requestCode) throws Exception {
        // Request 100 carries the statistics; every field read with getString or getInt throws
        // when absent, and that exception escapes this method.
        if (requestCode == 100) {
            // The content stays hidden until the chained report request succeeds, so the page only
            // appears once both responses have arrived.
            contentView.setVisibility(View.GONE);
            loadReadReport();
            // "recentlyreading" holds a JSON array string that fastjson maps to ReadDaysModel
            // items before it is drawn on the line chart.
            List<ReadDaysModel> readHistoryModels = JSON.parseArray(jsonObj.getString("recentlyreading"), ReadDaysModel.class);
            ChartProcessor.processorReadDataChart(ReadDataDialogActivity.this, lineChart,
                    readHistoryModels, IsNightMode);
            continuousReadingDay.setText(jsonObj.getString("continuousreadingday"));
            int readMinute = jsonObj.getInt("totalreadingminute");
            // Under 60 minutes the whole minute count is shown with a minutes unit; otherwise
            // hours are shown, for example 90 minutes becomes 1.5 before decimalFormat3 formats
            // it, with an hours unit.
            if (readMinute < 60) {
                totalReadingTime.setText(String.valueOf(readMinute));
                unitTotalReading.setText("分钟");
            } else {

                totalReadingTime.setText(CommClass.decimalFormat3.format(readMinute / 60F));
                unitTotalReading.setText("小时");
            }
            // The four counters arrive as strings and are shortened by formatNumRounded before
            // display.
            firstSaveartNum.setText(StringUtil.formatNumRounded(jsonObj.getString("firstsaveartnum")));
            reSaveartNum.setText(StringUtil.formatNumRounded(jsonObj.getString("resaveartnum")));
            writeEssayNum.setText(StringUtil.formatNumRounded(jsonObj.getString("writeessaynum")));
            originalartNum.setText(StringUtil.formatNumRounded(jsonObj.getString("originalartnum")));

            // Only when "articlecagetorynum" is present are both category counts set; otherwise
            // the two views keep their previous text.
            if (jsonObj.has("articlecagetorynum")) {
                tvArticleCategoryNum.setText(jsonObj.getString("articlecagetorynum"));
                tvEssayCategoryNum.setText(jsonObj.getString("essaycategorynum"));
            }
            // The article total is the sum of the two save counts, read with optInt so a missing
            // key counts as 0, for example 3 and 5 show "8".
            tvArticleNum.setText(String.valueOf(jsonObj.optInt("resaveartnum") + jsonObj.optInt("firstsaveartnum")));

            //VIP标识处理
            int myLevel = jsonObj.getInt("mylevel");
            // myLevel and isExpired together decide the VIP flag passed below.
            int isExpired = jsonObj.getInt("isexpired");

            if (userInfoModel != null) {

                // The name is set again before the append, so a repeated success replaces the
                // badge instead of adding a second one.
                userName.setText(userInfoModel.getNickName());
                // The flag is 1 only for a positive level that has not expired; for example level
                // 2 with isexpired 1 gives flag 0, while the level 2 is still passed along.
                userName.append(ImageUtil.getVIPIconSpannableString((myLevel > 0 && isExpired == 0 ? 1 : 0), myLevel, IsNightMode, null));
            }

        } else if (requestCode == READ_REPORT_REQUEST_CODE) {
            // The report items are kept only for the report bar click; nothing on this screen
            // renders them.
            readReportModelList = JSON.parseArray(jsonObj.getString("listitem"), ReadReportModel.class);
            contentView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onError(int status, int requestCode, String str) {
        // Both requests this screen sends fail through here, with the loading state ended first.
        MLog.e("HTTP onError: ", "  requestCode = " + requestCode + "   status = " + status);
        finishLoad();
        // Both of this screen's request codes show the error view with true; any other code shows
        // it with false unless the status is 10001.
        if (requestCode == 100 || requestCode == READ_REPORT_REQUEST_CODE) {
            showError(true);
        } else {
            if (status != 10001) {
                showError(false);
            }
        }
        // Status 10001 also shows the server's message text as a tip, whatever the request code.
        if (status == 10001) {
            ShowTiShi(str);
        }

    }

    @OnClick(R.id.report_bar)
    public void onViewClicked(View view) {
        StatManager.INSTANCE.statClick("a1-p24-b1");
        // The report screen opens only with a non-empty list; before the report response, or when
        // it was empty, a tip is shown instead.
        if (readReportModelList != null && readReportModelList.size() > 0) {
            Bundle bundle = new Bundle();
            // putSerializable needs a Serializable, hence the cast on the List returned by
            // fastjson.
            bundle.putSerializable("readReportModelList", (Serializable) readReportModelList);
            startActivity(ReadReportActivity.class, bundle);
        } else {
            // The tip says there is no annual summary yet.
            ShowTiShi("暂无年度总结");
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Also applies night mode to the error view, so a failed load matches the current theme.
        setErrorViewNightMode(IsNightMode, 0);
        // Only the value "1" means night mode; in day mode only the status bar theme changes, and
        // every other colour comes from the layout.
        if (IsNightMode.equals("1")) {

            StatusBarUtil.setStatusBarDarkTheme(this, false);

            // Titles, units, dividers, panel backgrounds and the name all switch to night
            // resources, so a newly added view needs its own line here.
            flContent.setBackgroundColor(getResources().getColor(R.color.color_container_bg_gray_1));
            tvTabFootmark.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTabBuyLog.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTabExcerpt.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTabCircle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleReadTime.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleContinuousReadingDay.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleTotalReading.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleFirstSaveart.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleReSaveart.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleWriteEssay.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleOriginalart.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            titleReport.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));

            unitContinuousReadingDay.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitTotalReading.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitFirstSaveart.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitReSaveart.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitWriteEssay.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitOriginalart.setTextColor(getResources().getColor(R.color.text_gray_6F747B));

            dividerLine1.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            dividerLine2.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            dividerLine3.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            dividerLine4.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            dividerLine5.setBackgroundColor(getResources().getColor(R.color.bg_gray_45464F));
            imgRightArrow.setImageResource(R.drawable.direct_no_frame_1);

            tvArticleCategoryNumTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvArticleCategoryNumUnit.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvEssayCategoryNumTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvEssayCategoryNumUnit.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvArticleNumTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvArticleNumUnit.setTextColor(getResources().getColor(R.color.text_tip_night));
            dividerLine6.setBackgroundResource(R.color.line_night);
            dividerLine7.setBackgroundResource(R.color.line_night);
            dividerLine8.setBackgroundResource(R.color.line_night);
            llPart1.setBackgroundResource(R.drawable.shape_bg_17191d_6);
            llPart2.setBackgroundResource(R.drawable.shape_bg_17191d_6);
            reportBar.setBackgroundResource(R.drawable.shape_bg_17191d_6);

            userName.setTextColor(getResources().getColor(R.color.text_tit_night));
            vipInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
        } else {

            StatusBarUtil.setStatusBarDarkTheme(this, true);
        }
    }

    @OnClick({R.id.root_view, R.id.tab_footmark, R.id.tab_buy_log, R.id.tab_circle, R.id.tab_excerpt})
    public void onTabClicked(View v) {
        // Each tab reports a pair of click statistics codes before it navigates.
        switch (v.getId()) {
            // Clicks that reach the root view close the screen, the same as tapping the avatar.
            case R.id.root_view:
                finish();
                break;
            case R.id.tab_footmark:
                ClickStatUtil.stat(null,"52-2-9","52-2-10");
                startActivity(ReadHistoryActivity.class);
                break;
            case R.id.tab_buy_log:
                ClickStatUtil.stat(null,"52-2-3","52-2-4");
                startActivity(PurchaseHistoryActivity.class);
                break;
            case R.id.tab_circle:
                ClickStatUtil.stat(null,"52-2-7","52-2-8");
                // The user record is read again at click time into a local variable that shadows
                // the field, so the check uses current stored data.
                UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
                if (userInfoModel != null) {
                    // An isValid of 0 leads to a phone verification dialog instead of the circle
                    // screen; the dialog text says phone verification is required under the public
                    // account rules before this feature can be used.
                    if (userInfoModel.getIsValid() == 0) {
                        new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                                .setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！").build().show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StudyCircleActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // With no stored user record the login screen opens instead.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginBack.class);
                    startActivity(intent);
                }
                break;
            case R.id.tab_excerpt:
                ClickStatUtil.stat(null,"52-2-5","52-2-6");
                startActivity(MyNotesActivity.class);
                break;
        }
    }
}
