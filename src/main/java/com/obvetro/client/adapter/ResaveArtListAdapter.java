/*
 * Turns each ResaverArtListContentInfo item into a list_items_resave row, filling title, source
 * name, IDs and counts. getView sizes the title from the screen width. Status label, background
 * and text colors are picked from the item's night-mode string and read flag through
 * CommClass.getTextColor.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.ResaverArtListContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class ResaveArtListAdapter extends ArrayAdapter<Object> { 
    private Activity currActivity = null;

    private CommClass comm = null;

    /**
     * Resource id 0 because getView inflates the row itself; the activity is kept for the window
     * and density lookups that size the title.
     */
    public ResaveArtListAdapter(Activity activity, List<Object> items, ListView listView1) {
        super(activity, 0, items);
        currActivity = activity;
        comm = new CommClass();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        // Items must be ResaverArtListContentInfo, or the cast throws ClassCastException.
        ResaverArtListContentInfo entry = (ResaverArtListContentInfo) getItem(position);
        // Must parse as an integer; 0 means day mode, any other value night mode.
        int isNightMode =Integer.parseInt(entry.getIsNightMode());
        View rowView = convertView;

        // Rows are recycled, so each view's text, visibility and color are set again on every
        // call.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_items_resave, null);
        }

        String Tit=StringUtil.unescape(entry.getTit()); 
        String SNName=StringUtil.unescape(entry.getSNName()); 
        int ID=entry.getID();
        int Aid=entry.getAid();
        int olStatus=(entry.getOLstatus());
        RelativeLayout RelativeLayout01=(RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
        ImageView itemImgView = (ImageView) rowView.findViewById(R.id.ItemImg);
        TextView ItemTit=(TextView) rowView.findViewById(R.id.ItemTit);
        TextView ItemSNName=(TextView) rowView.findViewById(R.id.ItemSNName);
        TextView ItemSNumTxt=(TextView) rowView.findViewById(R.id.ItemSNumTxt);
        TextView ItemSNum=(TextView) rowView.findViewById(R.id.ItemSNum);

        TextView ItemID=(TextView) rowView.findViewById(R.id.ItemID);
        TextView ItemAid=(TextView) rowView.findViewById(R.id.ItemAid);
        TextView ItemOLstatus=(TextView) rowView.findViewById(R.id.ItemOLstatus);
        TextView ItemRedNum=(TextView) rowView.findViewById(R.id.ItemRedNum);

        // Only an olStatus of exactly 1 shows the label; any other value hides it with GONE.
        if (olStatus==1){
        	if (isNightMode==0){
        		ItemOLstatus.setTextColor(Color.parseColor("#999999"));
        	}else{
        		ItemOLstatus.setTextColor(Color.parseColor("#666666"));
        	}
            ItemOLstatus.setVisibility(View.VISIBLE);
        }else{
        	ItemOLstatus.setVisibility(View.GONE);
        }
        ItemOLstatus.setTag(Integer.toString(olStatus));
        // The title width leaves 90dp of the screen for the rest of the row; if dip2px turns 90dp
        // into 270px on a 3x-density screen, a 1080px-wide screen gives the title 810px.
        int screenWidth=currActivity.getWindowManager().getDefaultDisplay().getWidth();
        int TitWidth=screenWidth-DensityUtil.dip2px(currActivity, 90);
        itemImgView.setVisibility(View.GONE);
        // Fresh params are built on each call, so a recycled row carries no old rules; they add a
        // 15dp left margin and keep the title right of the hidden image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(TitWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(currActivity, 15),0,0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ItemImg);
        ItemTit.setLayoutParams(layoutParams);

        ItemTit.setText(Tit);
        ItemSNName.setText(SNName);
        // The repost count is shown without a prefix, while the read count below gets a
        // one-character prefix; both are shortened by formatNumRounded.
        ItemSNum.setText(StringUtil.formatNumRounded(entry.getSNum()));
        ItemID.setText(Integer.toString(ID));
        ItemAid.setText(Integer.toString(Aid));
        ItemRedNum.setText("阅"+StringUtil.formatNumRounded(entry.getRednum()));
        if (isNightMode == 0) {
            RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
        } else {
            RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
        }

        int strContName=comm.ArtListTitle;
        int strContent =comm.ArtListDetail;
        // Two colors come from the read flag and night mode: the title key colors only the title,
        // and the detail key colors name, read count, status label and ItemSNumTxt.
        int textColor=comm.getTextColor(getContext(), Integer.toString(entry.getIsread()), strContName, entry.getIsNightMode());
        int DatetextColor=comm.getTextColor(getContext(), Integer.toString(entry.getIsread()), strContent, entry.getIsNightMode());
        ItemTit.setTextColor(textColor);
        ItemSNName.setTextColor(DatetextColor);
        ItemRedNum.setTextColor(DatetextColor);

        ItemOLstatus.setTextColor(DatetextColor);
        ItemSNumTxt.setTextColor(DatetextColor);

        return rowView;
    }


    public void setViewImage(ImageView v, int resId) {
        v.setImageResource(resId);
    }

}
