/*
 * Adapter that renders each OffLineClassContentInfo as a row showing class id, unescaped name and
 * article count, plus a class icon loaded as a bitmap. The row layout and the background, arrow
 * and text colours follow the item's night-mode string, where 0 means day and any other number
 * night. Bitmaps come from one ImageBitmapUtil per adapter, released through RecycleBitmap.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.OffLineClassContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OffLineClassListAdapter extends ArrayAdapter<Object>{

    private Activity currActivity;
    private CommClass comm;
    private ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
    private ImageBitmapUtil imageBitmapUtil;

        public OffLineClassListAdapter(Activity context, List<Object> objects,ListView l) {
            super(context, 0, objects);
            this.currActivity = context;
            imageBitmapUtil = new ImageBitmapUtil();
            comm = new CommClass();
        }




        public View getView(int position, View convertView, ViewGroup parent) {



            Activity activity = (Activity) getContext();

            View rowView = convertView;

            OffLineClassContentInfo  offlineContent = (OffLineClassContentInfo) getItem(position);

            // Integer.parseInt throws NumberFormatException if the night-mode string is null or
            // not numeric.
            int IsNightMode = Integer.parseInt(offlineContent.getIsNightMode());


            // Recycled rows are reused as they are, so they keep the layout chosen when first
            // inflated even if this item's night mode differs.
            if (rowView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                if (IsNightMode==0){
                    rowView = inflater.inflate(R.layout.list_items_chatface, null);
                }
                else {
                    rowView = inflater.inflate(R.layout.list_items_choose_country, null);
                }
            }

            String  txtCid = offlineContent.getCid();
            String  txtCname = offlineContent.getCname();
            txtCname = StringUtil.unescape(txtCname);
            String   txtArtNum = offlineContent.getArtnum();

            RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.tv_hint);
            ImageView imageIco = (ImageView)rowView.findViewById(R.id.verticalLine);
            ImageView imageDirect = (ImageView)rowView.findViewById(R.id.layout_styleswitch);
            TextView txtViewCID = (TextView)rowView.findViewById(R.id.ItemAid);
            TextView txtViewCname = (TextView)rowView.findViewById(R.id.ItemOLstatus);
            TextView txtViewArtNum = (TextView)rowView.findViewById(R.id.ItemID);

            // The icon is fetched again on every bind, recycled rows included; txtCid must be
            // numeric, e.g. cid "7" in night mode 0 passes "CLASS_ICO", 7 and "0".
            imageIco.setImageBitmap(imageBitmapUtil.GetImageBitmap(CommClass.GetImageResourcesByCID("CLASS_ICO",Integer.parseInt(txtCid),Integer.toString(IsNightMode))));

            txtViewCID.setText(txtCid);
            txtViewCname.setText(txtCname);
            txtViewArtNum.setText(txtArtNum);

            // Each branch sets the same four properties, arrow background, row background and both
            // text colours, so a recycled row never keeps colours from an item of the other mode.
            if (IsNightMode==0){
                imageDirect.setBackgroundResource(R.drawable.fontbtn_selector);
                RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg);
                txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_name));
                txtViewArtNum.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_tit_0));

            }
            else {
                imageDirect.setBackgroundResource(R.drawable.fontbtn_selector_1);
                RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
                txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.color_64));
                txtViewArtNum.setTextColor(currActivity.getResources().getColor(R.color.color_64));
            }



            return rowView;
        }


    /**
     * Sets an image resource id directly on the given view; getView does not call it.
     */
    public void setViewImage(ImageView v, int value) {
        v.setImageResource(value);
    }

    public void  RecycleBitmap()
    {
        // Releases only the helper's bitmaps, the kind getView requests through GetImageBitmap.
        imageBitmapUtil.RecycleBitmap();
    }
}
