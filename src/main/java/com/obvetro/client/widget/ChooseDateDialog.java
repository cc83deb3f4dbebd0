/*
 * A full-screen date picker with year, month and day wheels whose selection is kept as a time in
 * milliseconds. The years offered are bounded by a start and an end time. The constructor only
 * inflates and wires the view, and onCreate fills the wheels from currentTime and attaches one
 * change listener to all three. Each wheel change runs updateDate, which rebuilds the day wheel
 * for the chosen month, stores the new time and reports it through onDateChanged. The commit
 * button reports the same time through onDateCommit and closes the dialog.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.DateNumericAdapter;
import com.obvetro.client.widget.wheel.OnWheelChangedListener;
import com.obvetro.client.widget.wheel.WheelView;
import com.obvetro.client.widget.wheel.adapters.ArrayWheelAdapter;
import com.obvetro.client.widget.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 选择日期对话框
 */
public class ChooseDateDialog extends Dialog
{
    /**
     * The selected moment, where -1 in the constructor means now. updateDate overwrites it on
     * every wheel change.
     */
    private long currentTime;
    /**
     * Only the years of this and endTime bound the year wheel. The month wheel always lists twelve
     * months.
     */
    private long startTime;
    private long endTime;

    public void setDateWatcher(DateWatcher dateWatcher)
    {
        this.dateWatcher = dateWatcher;
    }

    /**
     * Optional. Without it, wheel changes are still tracked but nobody is told, and the commit
     * button does nothing.
     */
    private DateWatcher dateWatcher;

    public ChooseDateDialog(ActivityBase activityBase, long currentTime, long startTime, long endTime)
    {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.currentTime = currentTime == -1 ? System.currentTimeMillis() : currentTime;
        this.startTime = startTime;
        this.endTime = endTime;
        initView();
    }

    public ChooseDateDialog(ActivityBase activityBase, long currentTime)
    {
        // Starts at epoch zero and ends at a fixed later time, so the year wheel spans every year
        // in between.
        this(activityBase, currentTime, 0, 4102329600000l);
    }

    public ChooseDateDialog(ActivityBase activityBase)
    {
        this(activityBase, System.currentTimeMillis());
    }

    /**
     * 日历开始时间
     */
    private Calendar calendarStart;
    /**
     * 日历结束时间
     */
    private Calendar calendarEnd;
    /**
     * 日历时间
     */
    private Calendar calendarCurrent;

    /**
     * Year wheel view
     */
    private WheelView yearView;

    /**
     * Month wheel view
     */
    private WheelView monthView;

    /**
     * Day wheel view
     */
    private WheelView dayView;

    /**
     * Year adapter
     */
    private NumericWheelAdapter yearAdapter;

    private ArrayWheelAdapter monthAdapter;

    /**
     * Day adapter
     */
    private NumericWheelAdapter dayAdapter;
    /** Month values */
    private final Object[] monthsOriginal =
    { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    /**
     * Shown as 1 to 12 while the wheel index runs 0 to 11, the same numbering as Calendar.MONTH,
     * so indices pass to and from Calendar directly.
     */
    private Object[] months = monthsOriginal;
    private Button btnCommit;
    /**
     * 选择日期对话框视图
     */
    private View contentView;
    private ActivityBase activityBase;

    private void initView()
    {
        try
        {
            contentView = LayoutInflater.from(activityBase).inflate(R.layout.dialog_choose_date, null);
            // Clicks that reach the root view, outside the wheels and button, close the dialog
            // without reporting anything.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            yearView = (WheelView) contentView.findViewById(R.id.yearView);
            monthView = (WheelView) contentView.findViewById(R.id.monthView);
            dayView = (WheelView) contentView.findViewById(R.id.dayView);
            btnCommit = (Button) contentView.findViewById(R.id.btnCommit);
            btnCommit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Commit reports and dismisses only when a watcher is set.
                    if (dateWatcher != null)
                    {
                        dateWatcher.onDateCommit(currentTime);
                        dismiss();
                    }
                }
            });
            yearView.setShadowColor(0xFFFFFFFF, 0x04FFFFFF, 0x08FFFFFF);
            monthView.setShadowColor(0xFFFFFFFF, 0x04FFFFFF, 0x08FFFFFF);
            dayView.setShadowColor(0xFFFFFFFF, 0x04FFFFFF, 0x08FFFFFF);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        initWindowParams();
        // The wheels are filled here rather than in the constructor, so they reflect currentTime
        // as it is at the first show().
        init();
    }

    private void init()
    {
        try
        {
            calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTimeInMillis(currentTime);

            calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(startTime);
            calendarEnd = Calendar.getInstance();
            calendarEnd.setTimeInMillis(endTime);

            int startYear = calendarStart.get(Calendar.YEAR);
            int startMonth = calendarStart.get(Calendar.MONTH);
            int endYear = calendarEnd.get(Calendar.YEAR);
            int endMonth = calendarEnd.get(Calendar.MONTH);

            int currentYear = calendarCurrent.get(Calendar.YEAR);
            yearAdapter = new NumericWheelAdapter(activityBase, startYear, endYear);
            yearAdapter.setFormat("%d年");
            yearView.setViewAdapter(yearAdapter);
            // The index counts years since startYear, so a current year three after the start year
            // selects item 3.
            yearView.setCurrentItem(currentYear - startYear);

            int currentMoth = calendarCurrent.get(Calendar.MONTH);
            monthAdapter = new ArrayWheelAdapter(activityBase, months);
            monthAdapter.setFormat("%d月");
            monthView.setViewAdapter(monthAdapter);
            monthView.setCurrentItem(currentMoth);

            int maxDay = calendarCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Day values start at 1, so the index is the day minus one, and the 15th is item 14.
            int currentDay = calendarCurrent.get(Calendar.DAY_OF_MONTH) - 1;
            dayAdapter = new NumericWheelAdapter(activityBase, 1, maxDay);
            dayAdapter.setFormat("%d日");
            dayView.setViewAdapter(dayAdapter);
            dayView.setCurrentItem(currentDay);

            // 添加滚动监听器
            OnWheelChangedListener listener = new OnWheelChangedListener() {

                public void onChanged(WheelView wheel, int oldValue, int newValue)
                {
                    updateDate();
                }
            };
            // The listeners are added only after the initial positions are set, so opening the
            // dialog calls neither updateDate nor onDateChanged.
            yearView.addChangingListener(listener);
            monthView.addChangingListener(listener);
            dayView.addChangingListener(listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 初始化全屏dialog参数
     */
    private void initWindowParams()
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    private void updateDate()
    {
        try
        {
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set first so changing year and month cannot roll over. If today is the
            // 31st, moving to a 30-day month would otherwise land in the next month. Because the
            // calendar starts from now, the hour, minute and second come from the moment of the
            // change.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, calendarStart.get(Calendar.YEAR) + yearView.getCurrentItem());
            calendar.set(Calendar.MONTH, monthView.getCurrentItem());

            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            DateNumericAdapter dayAdapter = new DateNumericAdapter(activityBase, 1, maxDay, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
            dayAdapter.setFormat("%d日");
            dayView.setViewAdapter(dayAdapter);
            // Keeps the day inside the new month. A wheel on day 31 moved to a 30-day month
            // becomes day 30, index 29.
            int day = Math.min(maxDay, dayView.getCurrentItem() + 1);
            dayView.setCurrentItem(day - 1, true);

            calendar.set(Calendar.DAY_OF_MONTH, dayView.getCurrentItem() + 1);
            currentTime = calendar.getTimeInMillis();
            if (dateWatcher != null)
            {
                dateWatcher.onDateChanged(currentTime);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public interface DateWatcher
    {
        void onDateChanged(long selected);

        void onDateCommit(long selected);
    }
}
