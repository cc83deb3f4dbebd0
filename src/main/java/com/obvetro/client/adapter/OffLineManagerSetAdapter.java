/*
 * Adapter that builds a row for each OffLineManagerSetContentInfo showing class id, unescaped name
 * and check flag, plus an indicator image whose background is chosen from two status fields. The
 * indicator gets the first drawable when either the offline status or the check flag is "1",
 * otherwise the second. Row background and name colour follow the night-mode string, where 0 means
 * day; both modes inflate the same layout.
 */
package com.obvetro.client.adapter;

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
import com.obvetro.client.model.OffLineManagerSetContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class OffLineManagerSetAdapter extends ArrayAdapter<Object>{
    private  Activity currActivity = null;
    private CommClass comm;

        /**
         * The ListView argument is not stored; resource id 0 goes to the super constructor because
         * getView inflates its own layout.
         */
        public OffLineManagerSetAdapter(Activity context, List<Object> objects,ListView l) {
            super(context, 0, objects);

            this.currActivity = context;
            comm = new CommClass();

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = (Activity) getContext();

            View rowView = convertView;

            OffLineManagerSetContentInfo  offManagerSet = (OffLineManagerSetContentInfo) getItem(position);

            // Integer.parseInt throws NumberFormatException if the night-mode string is null or
            // not numeric.
            int IsNightMode = Integer.parseInt(offManagerSet.getIsNightMode());


            // Both branches inflate mainfollowlist, so the layout does not depend on night mode;
            // only the styling below does.
            if (rowView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                if (IsNightMode==0){
                    rowView = inflater.inflate(R.layout.mainfollowlist, null);
                }
                else {
                    rowView = inflater.inflate(R.layout.mainfollowlist, null);
                }
            }

            String txtCid = offManagerSet.getCid();
            String txtCname = offManagerSet.getCname();
            txtCname = StringUtil.unescape(txtCname);
            String txtOfflineStatus = offManagerSet.getOfflineStatus();
            // getOfflineStatus and getCheckFlag must not return null, since equals is called on
            // both below.
            String txtcheckflg = offManagerSet.getCheckFlag();

            RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.tv_hint);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.layoutVisit);
            TextView txtViewCID = (TextView)rowView.findViewById(R.id.txtVisit);
            TextView txtViewCname = (TextView)rowView.findViewById(R.id.txtVisitTit);
            TextView txtViewFlg =  (TextView)rowView.findViewById(R.id.imgGender);

            txtViewCID.setText(txtCid);
            txtViewCname.setText(txtCname);
            txtViewFlg.setText(txtcheckflg);
            // Either field equal to "1" selects the first drawable; e.g. status "0" with flag "1"
            // still does, while "0" and "0" gets the second.
            if (txtOfflineStatus.equals("1") || txtcheckflg.equals("1")){
                imageView.setBackgroundResource(R.drawable.btn_radio_off_green_1);
            }
            else {
                imageView.setBackgroundResource(R.drawable.btn_picture_selector_1);
            }

            // Both branches set background and name colour, so a recycled row picks up this item's
            // mode.
            if (IsNightMode==0){
                RelativeLayout01.setBackgroundResource(R.drawable.listviewitem_bg_search);
                txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_name));
            }
            else {
                RelativeLayout01.setBackgroundResource(R.drawable.listviewitem_bg_search_1);
                txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.color_64));
            }


            return rowView;
        }

    /**
     * Sets an image resource id directly on the given view; getView does not call it.
     */
    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }
}
