/*
 * Month calendar widget: a title with the year and month above a seven-column grid of day cells.
 * The constructors only inflate the layout, and nothing is bound until setData. setData rebuilds
 * the grid for the given month and hands the day list to a new CalendarAdapter. getRecyclerView
 * and getCalendarAdapter return null before the first setData.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.adapter.CalendarAdapter;
import com.obvetro.client.model.DateOfCalendarModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SignCalendarView extends LinearLayout {

    private TextView month;
    private RecyclerView recyclerView;
    private CalendarAdapter calendarAdapter;

    public SignCalendarView(Context context) {
        super(context);
        inflate(context, R.layout.calendar_view, this);

    }

    public SignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.calendar_view, this);
    }

    public SignCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.calendar_view, this);
    }

    public SignCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.calendar_view, this);
    }
    /**
     * Runs on every setData call, so the layout manager and adapter are replaced each time while
     * the item decorations are kept.
     */
    private void initView(Calendar calendar){
        month = (TextView) findViewById(R.id.month);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Seven columns, one per weekday, so each row of cells is one week.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);

        calendarAdapter = new CalendarAdapter(calendar);
        recyclerView.setAdapter(calendarAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider_vertical));
        DividerItemDecoration itemDecoration1 = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecoration1.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_divider_horizontal));
        // Decorations persist on the RecyclerView across calls. Adding the two dividers only when
        // none exist keeps repeated setData calls from stacking extra divider lines.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration1);
        }

        // The pattern gives a four-digit year and a month number without a leading zero, each
        // followed by its Chinese unit character.
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月");
        String format = monthFormat.format(calendar.getTime());
        month.setText(format);
    }
    /**
     * The calendar sets the title and is passed to the new adapter, and mData supplies the cells.
     * Any adapter obtained earlier from getCalendarAdapter is no longer attached after this call.
     */
    public void setData(Calendar calendar, List<DateOfCalendarModel> mData){
        initView(calendar);
        calendarAdapter.setNewData(mData);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public CalendarAdapter getCalendarAdapter() {
        return calendarAdapter;
    }

}
