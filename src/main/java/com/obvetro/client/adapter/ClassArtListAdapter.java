/*
 * Turns each ClassArtContentInfo item into a list_items_classart row, filling title, source name,
 * IDs and read and repost counts. Status label, background and text colors follow each item's own
 * night-mode string and read flag, and CommClass.getTextColor supplies the text colors.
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
import com.obvetro.client.model.ClassArtContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class ClassArtListAdapter extends ArrayAdapter<Object> { 
    private Activity currActivity = null;

    /**
     * Created once per adapter and shared by every getView call for its ArtListTitle and
     * ArtListDetail keys and its getTextColor lookup.
     */
    private CommClass comm = null;

    /**
     * Resource id 0 is passed because getView inflates its own row layout instead of using
     * ArrayAdapter's default view.
     */
    public ClassArtListAdapter(Activity activity, List<Object> items, ListView listView1) {
        super(activity, 0, items);
        currActivity = activity;
        comm = new CommClass();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        // Every item must be a ClassArtContentInfo; any other object fails this cast with a
        // ClassCastException.
        ClassArtContentInfo entry = (ClassArtContentInfo) getItem(position);
        // The night-mode string must parse as an integer or NumberFormatException is thrown; 0
        // selects day mode and any other value night mode.
        int isNightMode =Integer.parseInt(entry.getIsNightMode());
        View rowView = convertView;

        // A recycled row keeps whatever visibility and colors it was last given, so each field
        // below is set again on every call.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_items_classart, null);
        }

        String Tit=StringUtil.unescape(entry.getTit()); 
        String SNName=StringUtil.unescape(entry.getSNName()); 
        int ID=entry.getID();
        String Aid=entry.getAid();
        int olStatus=(entry.getOLstatus());
        int chStatus=(entry.getCHstatus());

        RelativeLayout RelativeLayout01=(RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
        ImageView itemImgView = (ImageView) rowView.findViewById(R.id.ItemImg);
        TextView ItemTit=(TextView) rowView.findViewById(R.id.ItemTit);
        TextView ItemSNName=(TextView) rowView.findViewById(R.id.ItemSNName);
        TextView ItemID=(TextView) rowView.findViewById(R.id.ItemID);
        TextView ItemAid=(TextView) rowView.findViewById(R.id.ItemAid);
        TextView ItemOLstatus=(TextView) rowView.findViewById(R.id.ItemOLstatus);
        TextView ItemCHstatus=(TextView) rowView.findViewById(R.id.ItemCHstatus);

        TextView ItemRedNum=(TextView) rowView.findViewById(R.id.ItemRedNum);
        TextView ItemSaveNum=(TextView) rowView.findViewById(R.id.ItemSaveNum);

        ItemSaveNum.setVisibility(View.VISIBLE);
        ItemRedNum.setVisibility(View.VISIBLE);
        // Only an olStatus of exactly 1 shows the label, in a lighter grey by day and a darker
        // grey at night; any other value, such as 0 or 2, hides it with GONE.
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

        // Both statuses are also stored as string tags, so the values stay readable from the row's
        // views through getTag.
        ItemOLstatus.setTag(Integer.toString(olStatus));
        ItemCHstatus.setTag(Integer.toString(chStatus));

        itemImgView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = 
        		   (RelativeLayout.LayoutParams)ItemTit.getLayoutParams();

        // The existing layout params are edited in place; on a recycled row this sets the same
        // RIGHT_OF anchor again.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ItemImg);

        ItemTit.setText(Tit);
        ItemSNName.setText(SNName);
        ItemID.setText(Integer.toString(ID));
        ItemAid.setText(Aid);
        ItemRedNum.setText("阅"+StringUtil.formatNumRounded(entry.getRednum()));
        ItemSaveNum.setText("转"+StringUtil.formatNumRounded(entry.getSNum()));

        if (isNightMode == 0) {
            RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
        } else {
            RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
        }

        int strContName=comm.ArtListTitle;
        int strContent =comm.ArtListDetail;
        // The read flag is passed as a string, and the two keys give two colors: one for the
        // title, the other shared by source name, counts and status label.
        int textColor=comm.getTextColor(getContext(), Integer.toString(entry.getIsread()), strContName, entry.getIsNightMode());
        int DatetextColor=comm.getTextColor(getContext(), Integer.toString(entry.getIsread()), strContent, entry.getIsNightMode());
        ItemTit.setTextColor(textColor);
        ItemSNName.setTextColor(DatetextColor);
        ItemRedNum.setTextColor(DatetextColor);
        ItemSaveNum.setTextColor(DatetextColor);
        ItemOLstatus.setTextColor(DatetextColor);

        return rowView;
    }


    public void setViewImage(ImageView v, int resId) {
        v.setImageResource(resId);
    }

}
