/*
 * Shows the signed-in user's reading statistics: a profile header, a line chart of recent reading
 * days, reading totals, VIP status and an entry to the yearly read reports. loadData posts request
 * 100. Its success branch hides the content, fills the views and chains loadReadReport. That
 * report's success stores the list and shows the content again, and onError shows the error view
 * if either request fails. The activity registers with EventBus in initView and unregisters in
 * onDestroy. Event 4098 redraws the circle tab badge, and event 4099 redraws VIP info from the
 * locally stored user record.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ReadDaysModel;
import com.obvetro.client.model.ReadReportModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChartProcessor;
import com.github.mikephil.charting.charts.LineChart;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 阅历页面
 */
public class ReadDataActivity extends LoadActivityBase {
    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Badge image chosen by initVipInfo from the level and expiry flag; it is left unchanged when
     * the level is 0.
     */
    @BindView(R.id.img_vip)
    ImageView imgVip;
    /**
     * Button that opens the VIP details page; its text is set only for a VIP whose expiry flag is
     * 0 or 1.
     */
    @BindView(R.id.join_vip)
    TextView joinVip;
    /**
     * Drawn by ChartProcessor from the recentlyreading array of request 100.
     */
    @BindView(R.id.lineChart)
    LineChart lineChart;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.iv_verify_icon)
    AppCompatImageView ivVerifyIcon;
    @BindView(R.id.vip_info)
    TextView vipInfo;
    @BindView(R.id.title_read_time)
    TextView titleReadTime;
    @BindView(R.id.title_continuous_reading_day)
    TextView titleContinuousReadingDay;
    @BindView(R.id.title_total_reading)
    TextView titleTotalReading;
    @BindView(R.id.continuous_reading_day)
    TextView continuousReadingDay;

    @BindView(R.id.unit_continuous_reading_day)
    TextView unitContinuousReadingDay;
    @BindView(R.id.unit_total_reading)
    TextView unitTotalReading;
    @BindView(R.id.title_first_saveart)
    TextView titleFirstSaveart;
    @BindView(R.id.title_re_saveart)
    TextView titleReSaveart;
    @BindView(R.id.title_write_essay)
    TextView titleWriteEssay;
    @BindView(R.id.title_originalart)
    TextView titleOriginalart;

    @BindView(R.id.unit_first_saveart)
    TextView unitFirstSaveart;
    @BindView(R.id.unit_re_saveart)
    TextView unitReSaveart;
    @BindView(R.id.unit_write_essay)
    TextView unitWriteEssay;
    @BindView(R.id.unit_originalart)
    TextView unitOriginalart;

    @BindView(R.id.divider_bar1)
    View dividerBar1;
    @BindView(R.id.divider_bar2)
    View dividerBar2;
    @BindView(R.id.divider_bar3)
    View dividerBar3;
    @BindView(R.id.divider_bar4)
    View dividerBar4;
    @BindView(R.id.divider_line1)
    View dividerLine1;
    @BindView(R.id.divider_line2)
    View dividerLine2;
    @BindView(R.id.divider_line3)
    View dividerLine3;
    @BindView(R.id.divider_line4)
    View dividerLine4;
    @BindView(R.id.divider_line5)
    View dividerLine5;

    @BindView(R.id.total_reading_time)
    TextView totalReadingTime;
    @BindView(R.id.first_saveart_num)
    TextView firstSaveartNum;
    @BindView(R.id.re_saveart_num)
    TextView reSaveartNum;
    @BindView(R.id.write_essay_num)
    TextView writeEssayNum;
    @BindView(R.id.originalart_num)
    TextView originalartNum;


    @BindView(R.id.title_report)
    TextView titleReport;
    /**
     * Shows a fixed prefix plus the year of the first read report once the report list is
     * non-empty.
     */
    @BindView(R.id.report)
    TextView report;
    /**
     * Hidden until the report list has at least one item, then made visible to mark the bar as
     * clickable.
     */
    @BindView(R.id.img_right_arrow)
    ImageView imgRightArrow;

    /* 阅读统计报告请求码 */
    private final int READ_REPORT_REQUEST_CODE = 2;
    @BindView(R.id.tv_article_category_num_title)
    TextView tvArticleCategoryNumTitle;
    @BindView(R.id.tv_article_category_num)
    TextView tvArticleCategoryNum;
    @BindView(R.id.tv_article_category_num_unit)
    TextView tvArticleCategoryNumUnit;
    @BindView(R.id.tv_essay_category_num_title)
    TextView tvEssayCategoryNumTitle;
    @BindView(R.id.tv_essay_category_num)
    TextView tvEssayCategoryNum;
    @BindView(R.id.tv_essay_category_num_unit)
    TextView tvEssayCategoryNumUnit;

    @BindView(R.id.divider_line6)
    View dividerLine6;
    @BindView(R.id.divider_bar5)
    View dividerBar5;

    // 阅读统计报告数据集合
    private List<ReadReportModel> readReportModelList;


    @Override
    public void initView() {
        // Registered before the first draw of the badge below; onDestroy holds the matching
        // unregister.
        EventBus.getDefault().register(this);
        initBaseUI();
        txtTit.setText("\u6211\u7684\u9605\u5386");
        UserInfoController userInfoController = new UserInfoController();
        // Reads the local record for the current user; when it is null the avatar, name and verify
        // icon keep their layout defaults.
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
        if (userInfoModel != null) {
            // Avatar corners are rounded with a 30dp radius, converted to pixels for the
            // application's screen density.
            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(userInfoModel.getUserHead()), avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
            userName.setText(userInfoModel.getNickName());
            ImageUtil.checkShowVerify(ivVerifyIcon,
                    userInfoModel.getOrganizationVerifyStatus(), userInfoModel.getIsProfessionVerify(), userInfoModel.getIsInterestVerify());
        }
        // Calls the subscriber directly with a 4098 event, so the circle badge is drawn once at
        // start without waiting for a posted event.
        onEventBusReceive(new EventModel(4098));
    }

    @Override
    protected void loadData() {
        // While a request is in flight, further calls return without posting a second one.
        if (isLoading)
            return;
        showLoading();

        // op travels as a GET parameter on a POST, and the user code goes in the body. Request
        // code 100 selects the first branch of the JSONObject onSuccess.
        HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/user.ashx")
                .addGetParam("op", "getmyreaddata")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);
    }

    /**
     * Has no isLoading guard. In the shown code it runs only from the success branch of request
     * 100, so the two requests run one after the other.
     */
    protected void loadReadReport() {
        showLoading();
        HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                .addGetParam("op", "getmyreadreport")
                .postUserCode(UserCodeValue)
                .setRequestCode(READ_REPORT_REQUEST_CODE)
                .build()
                .execute(this);
    }


    @Override
    public void onSuccess(int status, String response, int requestCode) {
        super.onSuccess(status, response, requestCode);
    }

    /**
     * Dispatches on the request code. Any missing key makes the JSON getters throw, which this
     * method lets propagate.
     */
    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        if (requestCode == 100) {
            // Content stays hidden from here until the report request succeeds and the branch
            // below shows it again.
            contentView.setVisibility(View.GONE);
            loadReadReport();
            // 初始化折线图数据
            List<ReadDaysModel> readDaysModelList = JSON.parseArray(responseJSON.getString("recentlyreading"), ReadDaysModel.class);
            // The night-mode flag is passed so the chart is styled to match the current theme.
            ChartProcessor.processorReadDataChart(this, lineChart, readDaysModelList, IsNightMode);

            // 连续阅读统计
            continuousReadingDay.setText(responseJSON.getString("continuousreadingday"));
            // 阅读总时长，满 60 分钟转化为小时
            int totalReadingMinute = responseJSON.getInt("totalreadingminute");
            // Example: 45 minutes shows "45" with the minute unit. 150 minutes gives 150 / 60f =
            // 2.5, which decimalFormat3 formats and shows with the hour unit.
            if (totalReadingMinute < 60) {
                totalReadingTime.setText(String.valueOf(totalReadingMinute));
                unitTotalReading.setText("\u5206\u949f");
            } else {
                totalReadingTime.setText(CommClass.decimalFormat3.format(totalReadingMinute / 60f));
                unitTotalReading.setText("\u5c0f\u65f6");
            }

            // 首次保存文章
            String firstsaveartnum = responseJSON.getString("firstsaveartnum");
            // The count arrives as a string and is passed unparsed to StringUtil.formatNumRounded;
            // the three counts below follow the same pattern.
            firstSaveartNum.setText(StringUtil.formatNumRounded(firstsaveartnum));

            // 重复保存文章
            String resaveartnum = responseJSON.getString("resaveartnum");
            reSaveartNum.setText(StringUtil.formatNumRounded(resaveartnum));

            // 写随笔数
            String writeessaynum = responseJSON.getString("writeessaynum");
            writeEssayNum.setText(StringUtil.formatNumRounded(writeessaynum));

            // 原创文章总数
            String originalartnum = responseJSON.getString("originalartnum");
            originalartNum.setText(StringUtil.formatNumRounded(originalartnum));

            // Category counts are filled only when the key articlecagetorynum (spelled as the
            // response sends it) exists. essaycategorynum has no check of its own, so it must be
            // present whenever the first key is.
            if (responseJSON.has("articlecagetorynum")) {
                // 文摘分类
                tvArticleCategoryNum.setText(responseJSON.getString("articlecagetorynum"));
                // 随笔分类
                tvEssayCategoryNum.setText(responseJSON.getString("essaycategorynum"));
            }


            // vip 信息返回
            int mylevel = responseJSON.getInt("mylevel");

            // 1 means expired and 0 means active; initVipInfo handles only these two values beyond
            // choosing the icon.
            int isexpired = responseJSON.getInt("isexpired");
            responseJSON.getInt("pcprice");
            long expiretime = responseJSON.getLong("expiretime");
            responseJSON.getInt("overplusdays");
            // Draws the VIP block from the server values; event 4099 redraws the same block from
            // the locally stored user record.
            initVipInfo(mylevel, isexpired, expiretime);
        } else if (requestCode == READ_REPORT_REQUEST_CODE) {
            // Kept in a field so the report_bar click can hand the whole list to
            // ReadReportActivity.
            readReportModelList = JSON.parseArray(responseJSON.getString("listitem"), ReadReportModel.class);
            // With a null or empty list the label and arrow stay unchanged, and the report_bar
            // click does nothing.
            if (readReportModelList != null && readReportModelList.size() > 0) {
                report.setText("\u6211\u7684" + readReportModelList.get(0).getYear());
                imgRightArrow.setVisibility(View.VISIBLE);
            }
            // Runs even when the list is empty, so a successful report request always reveals the
            // page.
            contentView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Finishes loading first. Either request of this page shows the error view with true, and
     * other codes show it with false unless the status is 10001. Status 10001 also shows msg as a
     * tip. Example: request 100 failing with status 10001 gets showError(true) and then
     * ShowTiShi(msg).
     */
    @Override
    public void onError(int status, int requestCode, String msg) {
        MLog.e("HTTP onError: ", "  requestCode = " + requestCode + "   status = " + status);
        finishLoad();
        if (requestCode == 100 || requestCode == READ_REPORT_REQUEST_CODE) {
            showError(true);
        } else {
            if (status != 10001) {
                showError(false);
            }
        }
        if (status == 10001) {
            ShowTiShi(msg);
        }

    }

    /**
     * init vip info
     */
    private void initVipInfo(int mylevel, int isexpired, long expiretime) {
        // Level 0 takes the else branch, which sets only the promotional text and leaves the badge
        // and button as they are.
        if (mylevel != 0) {
            // 1. 展示 vip 标识
            imgVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(mylevel, isexpired, "0"));
            // 2.1 vip 已过期
            if (isexpired == 1) {
                // Expired VIP: the button gets the join text and the info line shows the same
                // promotional text as level 0.
                joinVip.setText("\u53bb\u5f00\u901a");
                vipInfo.setText("\u4e2a\u56feVIP\uff0c\u5c0a\u4eab\u591a\u91cd\u4e13\u5c5e\u6743\u76ca");
            } else if (isexpired == 0) {
                // 2.2 vip 未过期
                joinVip.setText("\u7eed\u8d39");
                // Active VIP: the expiry time is formatted with CommClass.sdf_ymd_1 and followed
                // by a fixed suffix.
                String expiredDate = CommClass.sdf_ymd_1.format(expiretime);

                vipInfo.setText(expiredDate + "\u5230\u671f");

            }
        } else {
            vipInfo.setText("\u4e2a\u56feVIP\uff0c\u5c0a\u4eab\u591a\u91cd\u4e13\u5c5e\u6743\u76ca");
        }
    }


    /**
     * A single handler for the VIP button, the back button and the report bar, told apart by view
     * id.
     */
    @OnClick({R.id.join_vip, R.id.layout_rel_return, R.id.report_bar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.join_vip:
                //去开通 vip
                ClickStatUtil.stat(null, "52-2-1", "52-2-2");
                // Opens VIP details with source code 250 and channel "a1-4".
                VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 250, new ChannelInfoModel("a1-4"));
                break;
            case R.id.layout_rel_return:
                this.finish();
                break;
            case R.id.report_bar:
                ClickStatUtil.stat(null, "52-2-11", "52-2-12");
                // Until the report request has returned a non-empty list, tapping the bar records
                // the stat but opens nothing.
                if (readReportModelList != null && readReportModelList.size() > 0) {
                    // 打开阅读统计报告
                    Bundle bundle = new Bundle();
                    // The list goes in under the key readReportModelList, cast to Serializable so
                    // the Bundle can carry it.
                    bundle.putSerializable("readReportModelList", (Serializable) readReportModelList);
                    startActivity(ReadReportActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public String getStatCode() {
        // Stat code for this page.
        return "a4-p5";
    }

    @Override
    public int getRootViewId() {
        // Layout that supplies every @BindView id in this class.
        return R.layout.activity_read_data;
    }


    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class applies its own theme first, then the error view is themed with a second
        // argument of 0.
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode, 0);
        // Only the value "1" applies night colors. Any other value leaves the colors from the
        // layout, and nothing here sets them back.
        if (IsNightMode.equals("1")) {
            rootView.setBackgroundColor(getResources().getColor(R.color.bg_black_17191D));
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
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

            // Unit labels get a dimmer gray than titles so that values and units stay distinct.
            unitContinuousReadingDay.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitTotalReading.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitFirstSaveart.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitReSaveart.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitWriteEssay.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            unitOriginalart.setTextColor(getResources().getColor(R.color.text_gray_6F747B));

            // Thick bars and thin lines get different night colors.
            dividerBar1.setBackgroundColor(getResources().getColor(R.color.bg_black_0C0F13));
            dividerBar2.setBackgroundColor(getResources().getColor(R.color.bg_black_0C0F13));
            dividerBar3.setBackgroundColor(getResources().getColor(R.color.bg_black_0C0F13));
            dividerBar4.setBackgroundColor(getResources().getColor(R.color.bg_black_0C0F13));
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

            // Set from a color resource id, unlike the other dividers, which resolve the color
            // first.
            dividerLine6.setBackgroundResource(R.color.line_night);
            dividerBar5.setBackgroundColor(getResources().getColor(R.color.bg_black_0C0F13));
        }
    }

    /**
     * Tab labels recolored in night mode; the tabs themselves are handled by onTabClicked.
     */
    @BindView(R.id.tv_tab_footmark)
    TextView tvTabFootmark;
    @BindView(R.id.tv_tab_buy_log)
    TextView tvTabBuyLog;
    @BindView(R.id.tv_tab_excerpt)
    TextView tvTabExcerpt;

    @BindView(R.id.img_circle)
    ImageView imgCircle;
    /**
     * Numeric badge for unread chat counts, shown with a cap of "99+".
     */
    @BindView(R.id.tv_circle_num)
    TextView tvCircleNum;
    /**
     * Plain dot badge, shown only when there is no chat count but the fruit count is positive.
     */
    @BindView(R.id.tv_circle_small_red)
    TextView tvCircleSmallRed;
    @BindView(R.id.tv_tab_circle)
    TextView tvTabCircle;


    /**
     * Each tab records its stat pair and then opens its screen; the circle tab checks the local
     * user first.
     */
    @OnClick({R.id.tab_footmark, R.id.tab_buy_log, R.id.tab_excerpt, R.id.tab_circle})
    public void onTabClicked(View view){
        switch (view.getId()) {
            case R.id.tab_footmark:
                // 阅读历史
                ClickStatUtil.stat(null, "52-2-9", "52-2-10");
                startActivity(ReadHistoryActivity.class);
                break;
            case R.id.tab_buy_log:
                // 购买记录
                ClickStatUtil.stat(null, "52-2-3", "52-2-4");
                startActivity(PurchaseHistoryActivity.class);
                break;
            case R.id.tab_excerpt:
                // 摘要
                ClickStatUtil.stat(null, "52-2-5", "52-2-6");
                startActivity(MyNotesActivity.class);
                break;
            case R.id.tab_circle:
                // 我的圈子
                ClickStatUtil.stat(null, "52-2-7", "52-2-8");
                UserInfoController userInfoController = new UserInfoController();
                // Re-read at click time so the check uses the current stored record, not the one
                // read in initView.
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                if (userInfoModel != null) {
                    // 判断手机验证
                    if (userInfoModel.getIsValid() == 0) {
                        new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                                .setTitle("\u624b\u673a\u9a8c\u8bc1")
                                .setContent("\u6839\u636e\u300a\u4e92\u8054\u7f51\u7528\u6237\u516c\u4f17\u8d26\u53f7\u4fe1\u606f\u670d\u52a1\u7ba1\u7406\u89c4\u5b9a\u300b\uff0c\u9700\u5148\u8fdb\u884c\u624b\u673a\u9a8c\u8bc1\u540e\u518d\u4f7f\u7528\u5f53\u524d\u529f\u80fd\uff01")
                                .build()
                                .show();
                    } else {
                        Intent intent=new Intent();
                        intent.setClass(getActivity(),StudyCircleActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // With no local user record, the login screen opens instead.
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(getActivity(), LoginBack.class);
                    startActivity(intentLogin);
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because both branches update views; initView also calls it
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {


        if (eventModel.getEventCode() == 4098) {
            /* 更新圈子红点状态/tab */
            MyBottomBarUtil myBottomBarUtil = MyBottomBarUtil.getInstance();
            // Chat count wins over fruit count. Example: 120 shows "99+", 7 shows "7", and 0 chats
            // with 3 fruit shows only the dot. With both at 0, both badges are hidden.
            if (myBottomBarUtil.getCircleRedNumChat() > 0) {
                tvCircleNum.setVisibility(View.VISIBLE);
                tvCircleSmallRed.setVisibility(View.GONE);
                tvCircleNum.setText(myBottomBarUtil.getCircleRedNumChat() > 99 ? "99+" : Integer.toString(myBottomBarUtil.getCircleRedNumChat()));
            } else if (myBottomBarUtil.getCircleRedNumFruit() > 0) {
                tvCircleNum.setVisibility(View.GONE);
                tvCircleSmallRed.setVisibility(View.VISIBLE);
            } else {
                tvCircleNum.setVisibility(View.GONE);
                tvCircleSmallRed.setVisibility(View.GONE);
            }
            // Returns so that one event is handled by a single code branch.
            return;
        }

        // Redraws VIP info from the stored user record's level, expiry flag and expiry time; a
        // null record leaves the block unchanged.
        if (eventModel.getEventCode() == 4099) {
            /* 更新 vip信息*/
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            if (userInfoModel != null)
                initVipInfo(userInfoModel.getVipLevel(), userInfoModel.getVipIsExpired(), userInfoModel.getVipExpireTime());
        }


    }

}
