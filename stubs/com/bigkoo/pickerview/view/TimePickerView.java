// Stand-in for Android-PickerView: year/month/day wheels within a date range; returnData hands the picked date to the listener (lunar display is not offered).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final Calendar start;
    private final Calendar end;
    private boolean lunar;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar start, Calendar end, Calendar date, int layoutRes,
                          CustomListener customListener, ViewGroup decorView, int bgColor, int titleBgColor, int cancelColor, int submitColor) {
        super(context, layoutRes, customListener, decorView, bgColor, titleBgColor, cancelColor, submitColor);
        this.listener = listener;
        this.start = start != null ? start : new Calendar.Builder().setDate(1900, 0, 1).build();
        this.end = end != null ? end : new Calendar.Builder().setDate(2100, 11, 31).build();
        year = addWheel(null);
        month = addWheel(null);
        day = addWheel(null);
        year.setMinValue(this.start.get(Calendar.YEAR));
        year.setMaxValue(this.end.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        year.setOnValueChangedListener((p, o, n) -> clampDay());
        month.setOnValueChangedListener((p, o, n) -> clampDay());
        setDate(date != null ? date : Calendar.getInstance());
    }

    private void clampDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setDate(Calendar date) {
        Calendar c = date.before(start) ? start : date.after(end) ? end : date;
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        clampDay();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public void setLunarCalendar(boolean lunar) {
        this.lunar = lunar;
    }

    @Override
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (listener != null) listener.onTimeSelect(c.getTime(), root);
    }
}
