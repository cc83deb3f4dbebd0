/*
 * Shows one month as a grid of day cells for a sign-in calendar, marking past unsigned days, gifts
 * and today against the Calendar passed in. setNewData pads the front of the list with blank
 * models so that the first of the month lands in its weekday column. convert then draws each cell
 * and treats a date of -1 as a blank.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.model.DateOfCalendarModel;
import com.obvetro.client.util.CommClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseQuickAdapter<DateOfCalendarModel, BaseViewHolder> {

    /**
     * Reference date: its day of month counts as today, and its month decides how many leading
     * blanks are added.
     */
    private Calendar calendar;
    /**
     * Cached weekday of the month's first day; 0 means it has not been computed yet.
     */
    private int week;

    private OnDayClickListener onDayClickListener;

    public CalendarAdapter(Calendar calendar) {
        super(R.layout.item_calendar);
        this.calendar = calendar;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DateOfCalendarModel item) {
        // Placeholder cells are cleared and get no click listener.
        helper.getConvertView().setOnClickListener(null);
        // Every bind resets the text and both markers first, because cells are recycled between
        // dates.
        helper.setText(R.id.date, "");
        helper.getView(R.id.gift).setVisibility(View.GONE);
        helper.getView(R.id.repair).setVisibility(View.GONE);
        if (item.getDate() != -1L) {
            Calendar itemCalendar = CommClass.convertTimestampToCalendar(item.getDate());

            TextView tvDate = helper.getView(R.id.date);
            TextView tvState = helper.getView(R.id.repair);
            ImageView ivGift = helper.getView(R.id.gift);

            tvDate.setText(String.valueOf(itemCalendar.get(Calendar.DAY_OF_MONTH)));

            // 礼品
            if (item.getIsgift() == 1) {
                ivGift.setVisibility(View.VISIBLE);
            }

            // Only days of the month are compared. For example, reference day 15 and cell day 12
            // give -3, which takes the past-day branch.
            int diffDay = itemCalendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
            if (diffDay < 0) {
                // A past day that was not signed in shows the repair marker.
                if (item.getIssign() == 0) {
                    // 没签到
                    tvState.setVisibility(View.VISIBLE);
                } else {
                    // 签到了
                    if (item.getIsgift() == 1) {
                        // 有礼品
                        tvDate.setTextColor(mContext.getResources().getColor(R.color.text_gray_A6ABB3));
                        ivGift.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sign_gift0));
                    }
                }
            } else if (diffDay == 0) {
                // Today's number is drawn in red whether or not it has been signed.
                tvDate.setTextColor(mContext.getResources().getColor(R.color.text_red_FF4242));
                if (item.getIssign() == 1) {
                    // 签到了
                    if (item.getIsgift() == 1) {
                        // 有礼品
                        ivGift.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sign_gift0));
                    }
                }
            }

            // Cells get a click listener only if one was set before they were bound. The position
            // is read at click time and counts the leading blanks.
            if (onDayClickListener != null) {
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClickListener.onDayClick(helper.getAdapterPosition(), item);
                    }
                });
            }
        }
    }

    @Override
    public void setNewData(List<DateOfCalendarModel> data) {
        // 补空位
        List<DateOfCalendarModel> nullItems = new ArrayList<>();

        // 前面空出1号之前的位置
        for (int i = 0; i < getWeek(calendar) - 1; i++) {
            nullItems.add(new DateOfCalendarModel());
        }

        // The placeholders are inserted into the caller's own list, so that list must be mutable.
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so a month starting on a Wednesday
        // (4) gets three blanks.
        data.addAll(0, nullItems);
        super.setNewData(data);
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * 每个月1号是星期几
     */
    private int getWeek(Calendar calendar) {
        // 不要直接把入参的Calendar修改了
        if (week == 0) {
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.set(Calendar.DAY_OF_MONTH, 1);
            week = newCalendar.get(Calendar.DAY_OF_WEEK);
        }
        return week;
    }

    public interface OnDayClickListener {
        void onDayClick(int position, DateOfCalendarModel item);
    }
}
