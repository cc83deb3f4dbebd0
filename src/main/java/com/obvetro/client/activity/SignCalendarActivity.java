/*
 * Shows a month calendar of sign-in days and, when a day is tapped, a dialog offering to make up a
 * missed sign-in. loadData posts the op=getoriginalartwatermark request with request code 100.
 * onSuccess does not read the response; it builds 31 day entries for the current month from fixed
 * index patterns, hands them to signCalendarView, and then registers this activity as the
 * day-click listener. Choosing the dialog's right button shows a success notice.
 */
package com.obvetro.client.activity;

import android.graphics.Color;

import butterknife.BindView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.CalendarAdapter;
import com.obvetro.client.model.DateOfCalendarModel;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.SignCalendarView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 签到日历页
 */
public class SignCalendarActivity extends LoadActivityBase implements CalendarAdapter.OnDayClickListener {

    /**
     * Filled from the layout by SignCalendarActivity_ViewBinding.
     */
    @BindView(R.id.signCalendarView)
    SignCalendarView signCalendarView;

    private List<DateOfCalendarModel> dateOfCalendarModelList;


    @Override
    public void initView() {
        initBaseUI();
    }

    @Override
    protected void loadData() {
        // The isLoading check stops a second request from starting while one is pending.
        if (isLoading)
            return;
        showLoading();

        //获取原创水印
        HttpUtil.Builder.create().post(getString(R.string.app_Resaveart_api_host)+"/ajax/user.ashx")
                .addGetParam("op", "getoriginalartwatermark")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);

    }

    @Override
    protected void onSuccess(int code, JSONObject responseJSON, int requestCode) {
        dateOfCalendarModelList = new ArrayList<>();
        // Index i stands for day i + 1. Gifts fall on days 1, 9, 17 and 25 (i % 8 == 0), and
        // sign-ins on days 1, 5, 9 and 13 (i % 4 == 0 with i up to 15). Day 3 is then forced to
        // gift only, and day 15 to both.
        for(int i = 0; i < 31; i++){
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient by default, so in a 30-day month i = 30 sets the 1st of the next
            // month rather than throwing.
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            long millis = calendar.getTimeInMillis();
            DateOfCalendarModel dateOfCalendarModel = new DateOfCalendarModel();
            dateOfCalendarModel.setDate(millis);
            if(i % 8 == 0) {
                dateOfCalendarModel.setIsgift(1);
            }else{
                dateOfCalendarModel.setIsgift(0);
            }
            if(i % 4 == 0 && i <= 15 ){
                dateOfCalendarModel.setIssign(1);
            }else{
                dateOfCalendarModel.setIssign(0);
            }
            if(i == 2){
                dateOfCalendarModel.setIssign(0);
                dateOfCalendarModel.setIsgift(1);
            }
            if(i == 14){
                dateOfCalendarModel.setIssign(1);
                dateOfCalendarModel.setIsgift(1);
            }
            dateOfCalendarModelList.add(dateOfCalendarModel);
        }
        // The view gets the current date along with the 31 entries.
        Calendar calendar = Calendar.getInstance();
        signCalendarView.setData(calendar,dateOfCalendarModelList);
        // Day taps from the calendar's adapter come back to onDayClick.
        signCalendarView.getCalendarAdapter().setOnDayClickListener(this);

    }

    @Override
    public void onDayClick(int i, DateOfCalendarModel dateOfCalendarModel) {
        // The dialog's text is fixed and does not use the tapped day or its model.
        ChoiceDialog dialog = new ChoiceDialog(this,IsNightMode);
        dialog.setTitle("漏 签");
        dialog.setContentText1("3积分\n1元优惠券");
        dialog.setRightText("立即补签").setTextColor(getResources().getColor(R.color.text_green_07c160));
        dialog.setLeftText("取消").setTextColor(Color.BLACK);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String string) {
                // Only the right button does anything besides returning; it shows a success notice
                // for the 2000 value passed.
                new ShowLoadingTiShiDialog(getActivity()).showTiShiDialogDelayed("补签成功",R.drawable.icon_toastsuccess,2000);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String string) {
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void setResourceByIsNightMode(String isNight){
        super.setResourceByIsNightMode(isNight);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_sign_calendar;
    }
}
