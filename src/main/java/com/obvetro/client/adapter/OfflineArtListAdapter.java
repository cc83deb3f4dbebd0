/*
 * Adapter that renders each OfflineArtContentInfo as a row with its unescaped title and source
 * name, and its numeric id and aid shown as text. The title gets an explicit width taken from the
 * display width, and text colours depend on both the read flag and the night-mode string. A hidden
 * arrow image sits in the row, with the title laid out to its right.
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
import com.obvetro.client.model.OfflineArtContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class OfflineArtListAdapter extends ArrayAdapter<Object>{
    private  Activity currActivity = null;
    private CommClass comm;

        /**
         * The ListView argument is not stored; resource id 0 goes to the super constructor because
         * getView inflates its own layout.
         */
        public OfflineArtListAdapter(Activity context, List<Object> objects,ListView l) {
            super(context, 0, objects);
            this.currActivity = context;
            comm = new CommClass();
        }



        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = (Activity) getContext();

            View rowView = convertView;

            OfflineArtContentInfo artContent = (OfflineArtContentInfo) getItem(position);

            // Integer.parseInt throws NumberFormatException if the night-mode string is null or
            // not numeric.
            int IsNightMode = Integer.parseInt(artContent.getIsNightMode());


            // Both branches inflate item_style_header, and a recycled row is reused as it is, so
            // the layout never depends on night mode.
            if (rowView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                if (IsNightMode==0){
                    rowView = inflater.inflate(R.layout.item_style_header, null);
                }
                else {
                    rowView = inflater.inflate(R.layout.item_style_header, null);
                }

            }

            String txtTit = artContent.getTit();
            txtTit = StringUtil.unescape(txtTit);
            String txtSNName = artContent.getSNName();
            txtSNName = StringUtil.unescape(txtSNName);
            int inID = artContent.getID();
            int inAid = artContent.getAid();


            RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.tv_hint);
            TextView txtViewTit = (TextView)rowView.findViewById(R.id.pullToRefreshRecyclerView);
            TextView txtViewSNName = (TextView)rowView.findViewById(R.id.txtInnerContent);
            TextView txtViewID =  (TextView)rowView.findViewById(R.id.imgHelp);
            TextView txtViewAid = (TextView)rowView.findViewById(R.id.layout_rel_bottom_shadow);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.framelayout);

            // Title width is the display width minus dip2px(13); e.g. if dip2px returns 39, a 1080
            // px display gives 1041 px.
            int txtTit_width = currActivity.getWindowManager().getDefaultDisplay().getWidth();
            txtTit_width = txtTit_width - DensityUtil.dip2px(currActivity, 13);

            // The arrow image is given a drawable but hidden on every bind.
            imageView.setImageResource(R.drawable.pulltorefresh_up_arrow);
            imageView.setVisibility(View.GONE);

            // New LayoutParams on each bind replace whatever the inflated layout declared for the
            // title, so only the computed width, RIGHT_OF framelayout and a 13dp right margin
            // apply.
            RelativeLayout.LayoutParams lp_txtTit = new RelativeLayout.LayoutParams(txtTit_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_txtTit.setMargins(0, 0, DensityUtil.dip2px(currActivity,13), 0);
            lp_txtTit.addRule(RelativeLayout.RIGHT_OF, R.id.framelayout);
            txtViewTit.setLayoutParams(lp_txtTit);

            txtViewTit.setText(txtTit);
            txtViewSNName.setText(txtSNName);
            txtViewID.setText(Integer.toString(inID));
            txtViewAid.setText(Integer.toString(inAid));


            // Both branches set the row background, so a recycled row picks up this item's mode.
            if (IsNightMode==0){
                RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg);
            }
            else {
                RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
            }

            int isread = 0;
            isread = artContent.getIsread();


            // Only isread 1 selects the read colours; any other value, 0 included, uses the unread
            // colours. getContext() returns the same activity the constructor stored in
            // currActivity.
            if (isread==1){
                if (IsNightMode==0){
                    txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_7a));
                    txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg2));
                }
                else {
                    txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_3a));
                    txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_name_0));
                }

            }
            else {
                // Unread source names use the same colour in both modes; only the title colour
                // differs.
                if (IsNightMode==0){
                    txtViewTit.setTextColor(getContext().getResources().getColor(R.color.bg_pictxtcolor));
                    txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_tit_pic_1));
                }
                else {
                    txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_64));
                    txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_tit_pic_1));
                }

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
