/*
 * Lists countries by name and number, inflating a day layout when the night-mode string is "0" and
 * a night layout for any other value, including null.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.ChooseCountryListItem;

import java.util.List;

public class ChooseCountryListAdapter extends ArrayAdapter<ChooseCountryListItem> {
    private Activity currActivity;
    public ChooseCountryListAdapter(Activity context, List<ChooseCountryListItem> clinfo, String num) {
        super(context, 0, clinfo);
        this.currActivity = context;
        strIsNightMode = num;
    }
    /**
     * The field initialiser runs before the constructor body, so the num argument always replaces
     * "0", even when num is null.
     */
    String strIsNightMode = "0";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        ChooseCountryListItem ci = getItem(position);

        // The layout is chosen only when a new row is inflated; recycled views keep the layout
        // they were created with.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            if (strIsNightMode != null && strIsNightMode.equals("0")) {
                convertView = inflater.inflate(R.layout.list_items_choose_country, null);
            } else {
                convertView = inflater.inflate(R.layout.list_items_choose_country_1, null);
            }

        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtCountryName);
        TextView txtInfo = (TextView) convertView.findViewById(R.id.txtCountryNo);
        txtTitle.setText(ci.getStrCountryName());
        txtInfo.setText(ci.getStrCountryNo());
        return convertView;
    }

}
