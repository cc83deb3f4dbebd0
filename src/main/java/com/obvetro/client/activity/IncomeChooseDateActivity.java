/*
 * Lets the user pick a start date and an end date, each within a min–max range, using year, month
 * and day wheels, and returns both dates to the caller as yyyy-MM-dd strings. onCreate builds the
 * views first, then initData reads the range, the hint and the initial dates from Intent extras
 * and gives each wheel its adapter. The field type says which date the wheels edit (0 start, 1
 * end, 2 wheels hidden); tapping a row changes it, and update() then moves the wheels to that
 * date. Any wheel change runs updateStartDate, which rebuilds the day wheel for the chosen month
 * and writes the date into the calendar being edited. Confirm checks both dates against the range
 * and against each other before setting the result.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.DateArrayAdapter;
import com.obvetro.client.adapter.DateNumericAdapter;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.wheel.OnWheelChangedListener;
import com.obvetro.client.widget.wheel.WheelView;
import com.obvetro.client.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IncomeChooseDateActivity extends ActivityBase
{

    /**
     * Year wheel; item index i stands for year calendarMin's year + i, so the index must be offset
     * by that year both when setting and reading it.
     */
    private WheelView wvYear;
    /**
     * Month wheel; its item index equals Calendar.MONTH (0 = January), shown as index + 1 through
     * the months array.
     */
    private WheelView wvMonth;
    /**
     * Day wheel; item index is day of month minus 1, and its adapter is replaced whenever the
     * month length may change.
     */
    private WheelView wvDay;
    /**
     * Earliest allowed date; it is also the base of the year wheel's index.
     */
    private Calendar calendarMin = Calendar.getInstance();
    private Calendar calendarMax = Calendar.getInstance();
    /**
     * Start date being edited; updateStartDate writes into it while type is 0, and confirm formats
     * it into the "start" result.
     */
    private Calendar currentStartCalender = Calendar.getInstance();
    private Calendar currentEndCalender = Calendar.getInstance();
    /**
     * Both defaults are replaced by the "min" and "max" extras in initData before they are ever
     * parsed.
     */
    private String minTime = "2015-1-12";
    private String maxTime = "2018-4-29";
    /**
     * Text shown in the hint row and again in every out-of-range message on confirm.
     */
    private String tip;

    /**
     * initView must run first because initData writes into the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Any unparsable or missing min, max, start or end makes this block throw; the catch then
        // skips the rest of setup, so no adapters, no listener and no call to update.
        try
        {
            minTime = getIntent().getStringExtra("min");
            maxTime = getIntent().getStringExtra("max");
            tip = getIntent().getStringExtra("tip");
            if (tip == null)
            {
                tip = "只可查询最近一年内的数据";
            }
            // A missing "tip" extra falls back to the default text above before it is displayed.
            tvTip.setText("注意：" + tip);
            String start = getIntent().getStringExtra("start");
            String end = getIntent().getStringExtra("end");
            // Parsing is not strict about digit counts, so unpadded values such as 2015-1-12 also
            // parse.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            calendarMin.setTime(format.parse(minTime));
            calendarMax.setTime(format.parse(maxTime));
            currentStartCalender.setTime(format.parse(start));
            currentEndCalender.setTime(format.parse(end));

            // Shown without zero padding, e.g. 2018-4-9, while the result sent back on confirm is
            // zero-padded.
            tvStartTime.setText(currentStartCalender.get(Calendar.YEAR) + "-" + (currentStartCalender.get(Calendar.MONTH) + 1) + "-" + currentStartCalender.get(Calendar.DAY_OF_MONTH));
            tvEndTime.setText(currentEndCalender.get(Calendar.YEAR) + "-" + (currentEndCalender.get(Calendar.MONTH) + 1) + "-" + currentEndCalender.get(Calendar.DAY_OF_MONTH));

            int min = calendarMin.get(Calendar.YEAR);
            // min and minOld hold the same year, so the year adapter's initial index is always 0;
            // update() sets the real position later.
            int minOld = calendarMin.get(Calendar.YEAR);
            int minMonth = calendarMin.get(Calendar.MONTH);
            DateArrayAdapter adapterMonth = new DateArrayAdapter(this, months, minMonth);
            adapterMonth.setFormat("%s月");
            adapterMonth.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0"))
            {
                adapterMonth.setTextColor(Color.BLACK);
            }
            else
            {
                adapterMonth.setTextColor(getResources().getColor(R.color.text_tit_night));
            }

            wvMonth.setViewAdapter(adapterMonth);

            // year
            int max = calendarMax.get(Calendar.YEAR);

            // One item per year from min through max; with a range of 2015 to 2018 there are 4
            // items, and 2017 sits at index 2.
            DateNumericAdapter adapterYear = new DateNumericAdapter(this, min, max, minOld - min);
            adapterYear.setFormat("%d年");
            adapterYear.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0"))
            {
                adapterYear.setTextColor(Color.BLACK);
            }
            else
            {
                adapterYear.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvYear.setViewAdapter(adapterYear);

            // The first day adapter is sized to the start date's month, since type starts at 0 and
            // the wheels open on the start date.
            int maxDay = currentStartCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
            DateNumericAdapter adapterDay = new DateNumericAdapter(this, 1, maxDay, currentStartCalender.get(Calendar.DATE) - 1);
            adapterDay.setFormat("%d日");
            adapterDay.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0"))
            {
                adapterDay.setTextColor(Color.BLACK);
            }
            else
            {
                adapterDay.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvDay.setViewAdapter(adapterDay);

            // Created only after all three adapters exist, and attached to the wheels by update(),
            // not here.
            onWheelChangedListener = new OnWheelChangedListener()
            {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue)
                {
                    updateStartDate();
                }
            };

            // With type still 0 this shows the wheels positioned on the start date.
            update();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void update()
    {
        // Listeners are detached while the wheels are moved by code; otherwise each setCurrentItem
        // would run updateStartDate and overwrite the date with half-updated wheel positions.
        wvYear.removeChangingListener(onWheelChangedListener);
        wvMonth.removeChangingListener(onWheelChangedListener);
        wvDay.removeChangingListener(onWheelChangedListener);
        // The selected state is also read by setResourceByIsNightMode to keep the edited row green
        // after a theme change.
        tvStartTime.setSelected(type == 0);
        tvEndTime.setSelected(type == 1);
        if (type == 0)
        {
            tvStartTime.setTextColor(0xFF11D16D);
            if (IsNightMode.equals("0"))
            {
                tvEndTime.setTextColor(Color.BLACK);
            }
            else
            {
                tvEndTime.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            llWheel.setVisibility(View.VISIBLE);
            int yearItem = currentStartCalender.get(Calendar.YEAR);
            int minYear = calendarMin.get(Calendar.YEAR);
            // Year index is offset from the minimum year: start 2017 with minimum 2015 gives index
            // 2.
            wvYear.setCurrentItem(yearItem - minYear);// Year

            int month = currentStartCalender.get(Calendar.MONTH);
            wvMonth.setCurrentItem(month);// Month

            // The day adapter is rebuilt because switching between start and end can show a month
            // of different length; its initial index 0 is replaced just below.
            DateNumericAdapter adapterDay = new DateNumericAdapter(this, 1, currentStartCalender.getActualMaximum(Calendar.DAY_OF_MONTH), 0);
            adapterDay.setFormat("%d日");
            adapterDay.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            adapterDay.setTextColor(IsNightMode.equals("0") ? Color.BLACK : getResources().getColor(R.color.text_tit_night));
            wvDay.setViewAdapter(adapterDay);

            int day = currentStartCalender.get(Calendar.DAY_OF_MONTH) - 1;
            wvDay.setCurrentItem(day);// Day
        }
        else if (type == 1)
        {
            if (IsNightMode.equals("0"))
            {
                tvStartTime.setTextColor(Color.BLACK);
            }
            else
            {
                tvStartTime.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            tvEndTime.setTextColor(0xFF11D16D);
            llWheel.setVisibility(View.VISIBLE);
            int yearItem = currentEndCalender.get(Calendar.YEAR);
            int minYear = calendarMin.get(Calendar.YEAR);
            wvYear.setCurrentItem(yearItem - minYear);// Year

            int month = currentEndCalender.get(Calendar.MONTH);
            wvMonth.setCurrentItem(month);// Month

            DateNumericAdapter adapterDay = new DateNumericAdapter(this, 1, currentEndCalender.getActualMaximum(Calendar.DAY_OF_MONTH), 0);
            adapterDay.setFormat("%d日");
            adapterDay.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            adapterDay.setTextColor(IsNightMode.equals("0") ? Color.BLACK : getResources().getColor(R.color.text_tit_night));
            wvDay.setViewAdapter(adapterDay);

            int day = currentEndCalender.get(Calendar.DAY_OF_MONTH) - 1;
            wvDay.setCurrentItem(day);// Day
        }
        else
        {
            if (IsNightMode.equals("0"))
            {
                tvStartTime.setTextColor(Color.BLACK);
                tvEndTime.setTextColor(Color.BLACK);
            }
            else
            {
                tvStartTime.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvEndTime.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            llWheel.setVisibility(View.GONE);
        }
        // Reattached only after all positions are set, so later user scrolls update the date
        // again.
        wvYear.addChangingListener(onWheelChangedListener);
        wvMonth.addChangingListener(onWheelChangedListener);
        wvDay.addChangingListener(onWheelChangedListener);
    }

    /**
     * Updates the days wheel. Sets max days according to selected month and
     * year
     */
    private void updateStartDate()
    {
        try
        {
            Calendar calendar = Calendar.getInstance();
            // start from the first day so that a short month does not roll over into the next one
            calendar.set(Calendar.DATE, 1);
            // The year comes from the wheel index plus the minimum year, the reverse of the
            // mapping update() uses.
            calendar.set(Calendar.YEAR, calendarMin.get(Calendar.YEAR) + wvYear.getCurrentItem());
            calendar.set(Calendar.MONTH, wvMonth.getCurrentItem());

            // Month length for the chosen year, e.g. 29 for February 2016 and 28 for February
            // 2017.
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Since DATE was set to 1, the adapter's initial index is 0; the old day position is
            // restored just below.
            DateNumericAdapter adapter = new DateNumericAdapter(IncomeChooseDateActivity.this, 1, maxDay, calendar.get(Calendar.DATE) - 1);
            adapter.setFormat("%d日");
            adapter.setItemHeight(DensityUtil.dip2px(getContext(), 40));
            if (IsNightMode.equals("0"))
            {
                adapter.setTextColor(Color.BLACK);
            }
            else
            {
                adapter.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            wvDay.setViewAdapter(adapter);

            // Keeps the day the user had but clamps it to the new month: day index 30 (the 31st)
            // moved to February 2016 gives min(29, 31) = 29, so index 28.
            int curDay = Math.min(maxDay, wvDay.getCurrentItem() + 1);
            wvDay.setCurrentItem(curDay - 1, true);
            // The day is read back from the wheel after clamping, so the stored date always exists
            // in the chosen month.
            calendar.set(Calendar.DATE, wvDay.getCurrentItem() + 1);
            // Any type other than 0 writes the end date; with type 2 the wheels are hidden, so no
            // change events arrive.
            if (type == 0)
            {
                // Only year, month and day are replaced; the calendar's time-of-day fields stay as
                // they were.
                currentStartCalender.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                tvStartTime.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            }
            else
            {
                currentEndCalender.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                tvEndTime.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Month labels in wheel order; index i is month i + 1 and matches Calendar.MONTH.
     */
    private String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Shared by all three wheels so update() can detach and reattach the same instance.
     */
    private OnWheelChangedListener onWheelChangedListener;

    private LinearLayout llStart;
    private LinearLayout llEnd;
    private LinearLayout llWheel;
    private LinearLayout llContent;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvTip;
    /**
     * 0 edits the start date, 1 the end date, 2 hides the wheels; the int default of 0 opens on
     * the start date.
     */
    private int type;

    private RelativeLayout layoutContainer;//根布局
    private TextView tvCancel;//取消
    private TextView tvTitle;//标题
    private TextView tvConfirm;//确定
    private TextView tvStartTimeText;//开始时间标题
    private TextView tvEndTimeText;//结束时间标题
    private View vDivider1;
    private View vDivider2;
    private View vDivider3;
    private View vDivider4;

    /**
     * Passed to setResult as the result code, not used as a request code here.
     */
    public static final int CODE_REQUEST_DATE = 100;

    private void initView()
    {
        try
        {
            setContentView(R.layout.layout_income_choose_date);
            initBaseUI();
            layoutContainer = findViewById(R.id.layout_container);
            tvCancel = findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
            tvTitle = findViewById(R.id.tv_title);
            tvConfirm = findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    // Checks run in order and only the first failing one shows a message; the
                    // dates are returned only when all pass.
                    if (currentStartCalender.before(calendarMin))
                    {
                        ShowTiShi(tip, 3000);
                    }
                    else if (currentStartCalender.after(calendarMax))
                    {
                        ShowTiShi(tip, 3000);
                    }
                    else if (currentEndCalender.before(calendarMin))
                    {
                        ShowTiShi(tip, 3000);
                    }
                    else if (currentEndCalender.after(calendarMax))
                    {
                        ShowTiShi(tip, 3000);
                    }
                    else if (currentStartCalender.after(currentEndCalender))
                    {
                        ShowTiShi("开始时间不可以小于结束时间", 3000);
                    }
                    else
                    {
                        // Formats with zero padding, e.g. 2018-04-09, the pattern initData parses
                        // back.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Intent intent = new Intent();
                        intent.putExtra("start", format.format(currentStartCalender.getTime()));
                        intent.putExtra("end", format.format(currentEndCalender.getTime()));
                        setResult(CODE_REQUEST_DATE, intent);
                        finish();
                    }
                }
            });
            tvStartTimeText = findViewById(R.id.tv_start_time_text);
            tvStartTime = findViewById(R.id.tv_start_time);
            vDivider1 = findViewById(R.id.v_divider1);
            tvEndTimeText = findViewById(R.id.tv_end_time_text);
            tvEndTime = findViewById(R.id.tv_end_time);
            vDivider2 = findViewById(R.id.v_divider2);
            wvYear = findViewById(R.id.wv_year);
            wvMonth = findViewById(R.id.wv_month);
            wvDay = findViewById(R.id.wv_day);
            vDivider3 = findViewById(R.id.v_divider3);
            tvTip = findViewById(R.id.tv_tip);
            vDivider4 = findViewById(R.id.v_divider4);
            llWheel = findViewById(R.id.ll_wheel);
            llContent = findViewById(R.id.ll_content);
            llStart = findViewById(R.id.ll_start);
            // Tapping the start row while the start date is already being edited hides the wheels;
            // from any other state it opens them on the start date.
            llStart.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    if (type == 0)
                    {
                        type = 2;
                    }
                    else if (type == 1)
                    {
                        type = 0;
                    }
                    else if (type == 2)
                    {
                        type = 0;
                    }
                    update();
                }
            });
            llEnd = findViewById(R.id.ll_end);
            // Same toggle as the start row: end to hidden, and hidden or start to end.
            llEnd.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {
                    if (type == 1)
                    {
                        type = 2;
                    }
                    else if (type == 2)
                    {
                        type = 1;
                    }
                    else if (type == 0)
                    {
                        type = 1;
                    }
                    update();
                }
            });
            wvYear.setVisibleItems(5);
            wvMonth.setVisibleItems(5);
            wvDay.setVisibleItems(5);
            // Runs before initData installs adapters, which is why the theme method checks each
            // adapter for null.
            setResourceByIsNightMode(IsNightMode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recolours every view for the given mode, where "0" means the light palette and anything else
     * the night palette.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode)
    {
        super.setResourceByIsNightMode(IsNightMode);
        try
        {
            if (IsNightMode.equals("0"))
            {
                tvCancel.setTextColor(getResources().getColor(R.color.color_head_title));
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                tvConfirm.setTextColor(getResources().getColor(R.color.color_head_title));
                layoutContainer.setBackgroundColor(0xffefeff4);
                llContent.setBackgroundColor(0xffffffff);
                vDivider2.setBackgroundColor(0xffd8d8d8);
                vDivider3.setBackgroundColor(0xffd8d8d8);
                vDivider4.setBackgroundColor(0xffd8d8d8);
                vDivider1.setBackgroundColor(0xffd8d8d8);
                wvYear.setWheelBackground(R.color.color_ffffff);
                wvMonth.setWheelBackground(R.color.color_ffffff);
                wvDay.setWheelBackground(R.color.color_ffffff);
                wvYear.setShadowColor(0xFFffffff, 0x04ffffff, 0x08ffffff);
                wvMonth.setShadowColor(0xFFffffff, 0x04ffffff, 0x08ffffff);
                wvDay.setShadowColor(0xFFffffff, 0x04ffffff, 0x08ffffff);
                wvYear.setDividerColor(Color.BLACK);
                wvMonth.setDividerColor(Color.BLACK);
                wvDay.setDividerColor(Color.BLACK);
                // Adapters hold their own text colour, so after a theme change each existing one
                // is updated and its wheel redrawn.
                if (wvYear.getViewAdapter() != null)
                {
                    wvYear.getViewAdapter().setTextColor(Color.BLACK);
                    wvYear.invalidate();
                }
                if (wvMonth.getViewAdapter() != null)
                {
                    wvMonth.getViewAdapter().setTextColor(Color.BLACK);
                    wvMonth.invalidate();
                }
                if (wvDay.getViewAdapter() != null)
                {
                    wvDay.getViewAdapter().setTextColor(Color.BLACK);
                    wvDay.invalidate();
                }
                tvStartTimeText.setTextColor(0xff8e8e93);
                tvEndTimeText.setTextColor(0xff8e8e8e);
                // Keeps the green highlight on whichever date row update() marked as selected.
                if (tvStartTime.isSelected()) {
                    tvStartTime.setTextColor(0xFF11D16D);
                } else {
                    tvStartTime.setTextColor(Color.BLACK);
                }
                if (tvEndTime.isSelected()) {
                    tvEndTime.setTextColor(0xFF11D16D);
                } else {
                    tvEndTime.setTextColor(Color.BLACK);
                }
                tvTip.setTextColor(0xff8e8e93);
            }
            else
            {
                tvCancel.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvConfirm.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
                llContent.setBackgroundResource(R.color.bg_level_2_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                vDivider3.setBackgroundResource(R.color.line_night);
                vDivider4.setBackgroundResource(R.color.line_night);
                vDivider1.setBackgroundResource(R.color.line_night);
                wvYear.setWheelBackground(R.color.color_bg_1);
                wvMonth.setWheelBackground(R.color.color_bg_1);
                wvDay.setWheelBackground(R.color.color_bg_1);
                wvYear.setShadowColor(0xff1e1e21, 0x041e1e21, 0x081e1e21);
                wvMonth.setShadowColor(0xff1e1e21, 0x041e1e21, 0x081e1e21);
                wvDay.setShadowColor(0xff1e1e21, 0x041e1e21, 0x081e1e21);
                wvYear.setDividerColor(getResources().getColor(R.color.line_night));
                wvMonth.setDividerColor(getResources().getColor(R.color.line_night));
                wvDay.setDividerColor(getResources().getColor(R.color.line_night));
                // Same adapter recolouring as the light branch, using the night text colour.
                if (wvYear.getViewAdapter() != null)
                {
                    wvYear.getViewAdapter().setTextColor(getResources().getColor(R.color.text_tit_night));
                    wvYear.invalidate();
                }
                if (wvMonth.getViewAdapter() != null)
                {
                    wvMonth.getViewAdapter().setTextColor(getResources().getColor(R.color.text_tit_night));
                    wvMonth.invalidate();
                }
                if (wvDay.getViewAdapter() != null)
                {
                    wvDay.getViewAdapter().setTextColor(getResources().getColor(R.color.text_tit_night));
                    wvDay.invalidate();
                }
                tvStartTimeText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvEndTimeText.setTextColor(getResources().getColor(R.color.text_tit_night));
                // As in the light branch, the selected row stays green in night mode.
                if (tvStartTime.isSelected()) {
                    tvStartTime.setTextColor(0xFF11D16D);
                } else {
                    tvStartTime.setTextColor(getResources().getColor(R.color.text_tit_night));
                }
                if (tvEndTime.isSelected()) {
                    tvEndTime.setTextColor(0xFF11D16D);
                } else {
                    tvEndTime.setTextColor(getResources().getColor(R.color.text_tit_night));
                }
                tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
