/*
 * Binds HSLibraryListContentInfo items to list rows. getView reuses or inflates a row layout for
 * the item's night mode and turns the creation time into a shorter display form. It then fills the
 * text views and sets padding, visibility and colors from the row position, the name text and the
 * read flag. Each row's tag records the mode it was inflated for, which decides whether a recycled
 * row can be reused.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HSLibraryListAdapter extends ArrayAdapter<Object> {
    private Activity currActivity;
    private CommClass comm;

    public HSLibraryListAdapter(Activity activity, List<Object> hslibraryinfo,
                                ListView listView, int version) {
        super(activity, 0, hslibraryinfo);

        currActivity = activity;

        // Supplies the unescape step applied to the title and name text.
        comm = new CommClass(activity);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        View rowView = convertView;
        HSLibraryListContentInfo hslibraryinfo = (HSLibraryListContentInfo) getItem(position);
        // getIsNightMode must hold an integer string, since a non-numeric value makes parseInt
        // throw out of getView. Any value other than 0 selects the second layout.
        int IsNightMode = Integer.parseInt(hslibraryinfo.getIsNightMode());
        if (rowView == null || !Integer.valueOf(IsNightMode).equals(rowView.getTag())) {
            LayoutInflater inflater = activity.getLayoutInflater();

            // The layout is chosen only when inflating. A recycled row is reused only if it was
            // inflated for the same mode.
            if (IsNightMode == 0)
                rowView = inflater.inflate(R.layout.list_items_hs, null);
            else
                rowView = inflater.inflate(R.layout.list_items_hs_2, null);
            // Stored as an Integer so the equals check above compares values of the same type. A
            // tag of another type would never match, and every row would be inflated again.
            rowView.setTag(Integer.valueOf(IsNightMode));
        }

        String txtTit = comm.unescape(hslibraryinfo.getTit());
        String txtSCUNN = comm.unescape(hslibraryinfo.getSCUNN());
        String txtCTime = hslibraryinfo.getCTime();
        try {
            // Strings containing "-" whose length is 16, 11 or 5 (the lengths of the three display
            // patterns below) are taken as already formatted and left alone. Other strings with
            // "-" are parsed with CommClass.sdf and shortened relative to now, and strings without
            // "-" go to GetShowTime.
            if (txtCTime.indexOf("-") > -1) {
                if (txtCTime == null || txtCTime.equals("") || txtCTime.length() == "yyyy-MM-dd HH:mm".length() || txtCTime.length() == "MM-dd HH:mm".length() || txtCTime.length() == "HH:mm".length()) {

                } else {
                    // The current time is formatted and parsed back through the same sdf, so both
                    // dates carry the same fields. The comparison uses Date's year, month and day
                    // of month: the same day shows HH:mm, the same year shows MM-dd HH:mm, and
                    // anything else shows the full 16-character form.
                    String nTime = CommClass.sdf.format(new Date()).toString();
                    Date nowTime = (Date) CommClass.sdf.parse(nTime);
                    Date dsTime = (Date) CommClass.sdf.parse(txtCTime);
                    if (dsTime != null) {
                        if (dsTime.getYear() == nowTime.getYear() && dsTime.getMonth() == nowTime.getMonth()
                                && dsTime.getDate() == nowTime.getDate()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            txtCTime = formatter.format(dsTime);
                        } else if (dsTime.getYear() == nowTime.getYear()) {
                            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                            txtCTime = formatter.format(dsTime);
                        } else {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            txtCTime = formatter.format(dsTime);
                        }
                    }
                }
            } else {
                txtCTime = CommClass.GetShowTime(txtCTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int inAid = hslibraryinfo.getAid();

        RelativeLayout RelativeLayout01 = (RelativeLayout) rowView
                .findViewById(R.id.RelativeLayout01);
        TextView txtViewTit = (TextView) rowView
                .findViewById(R.id.ItemTit);
        TextView txtViewSNN = (TextView) rowView
                .findViewById(R.id.ItemSNName);
        TextView txtViewSD = (TextView) rowView
                .findViewById(R.id.ItemSD);
        TextView txtViewAid = (TextView) rowView
                .findViewById(R.id.ItemAid);
        TextView txtViewtxt = (TextView) rowView
                .findViewById(R.id.ItemTxt);

        txtViewTit.setText(txtTit);
        txtViewSNN.setText(txtSCUNN);
        txtViewSD.setText(txtCTime);
        txtViewAid.setText(Integer.toString(inAid));


        // The first row gets 13dp top padding and every other row 8dp, with 8dp bottom padding on
        // all. Both branches set padding, so a recycled view never keeps padding from its earlier
        // position.
        if (position == 0) {
            RelativeLayout01.setPadding(0, DensityUtil.dip2px(
                            currActivity, 13),
                    0, DensityUtil.dip2px(
                            currActivity, 8));

        } else {
            RelativeLayout01.setPadding(0, DensityUtil.dip2px(
                            currActivity, 8),
                    0, DensityUtil.dip2px(
                            currActivity, 8));

        }


        // A null or empty name hides both the name and the ItemTxt view. Both branches set
        // visibility, so a recycled row does not keep the previous item's state.
        if (txtSCUNN == null || txtSCUNN.equals("")) {
            txtViewtxt.setVisibility(TextView.GONE);
            txtViewSNN.setVisibility(TextView.GONE);
        } else {
            txtViewtxt.setVisibility(TextView.VISIBLE);
            txtViewSNN.setVisibility(TextView.VISIBLE);
        }

        // An isread value of 1 uses the read colors and any other value the unread ones. The
        // background depends only on night mode, and the unread name color is the same in both
        // modes.
        if (hslibraryinfo.getIsread() == 1) {
            if (Integer.parseInt(hslibraryinfo.getIsNightMode()) == 0) {
                RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
                txtViewTit.setTextColor(getContext().getResources().getColor(
                        R.color.color_7f));
                txtViewSNN.setTextColor(getContext().getResources().getColor(
                        R.color.list_item_bg_isread_name_0));
            } else {
                RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
                txtViewTit.setTextColor(getContext().getResources().getColor(
                        R.color.color_45));
                txtViewSNN.setTextColor(getContext().getResources().getColor(
                        R.color.list_item_bg_isread_name_1));
            }
        } else {
            if (Integer.parseInt(hslibraryinfo.getIsNightMode()) == 0) {
                RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
                txtViewTit.setTextColor(getContext().getResources().getColor(
                        R.color.btn_button_text));
                txtViewSNN.setTextColor(getContext().getResources().getColor(
                        R.color.list_item_bg_noread_name));
            } else {
                RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
                txtViewTit.setTextColor(getContext().getResources().getColor(
                        R.color.color_66));
                txtViewSNN.setTextColor(getContext().getResources().getColor(
                        R.color.list_item_bg_noread_name));
            }
        }

        return rowView;
    }

    /**
     * Sets a drawable resource on the given view; getView does not call it.
     */
    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }

}
