/*
 * Builds rows that show a class id, its unescaped name and a radio-style mark, one per
 * OffLineManagerSetContentInfo. The mark is on when the item's offline status or its check flag is
 * "1", and the check flag is also written as text into the row. The item's night-mode string
 * selects the row background and the name color, while both modes inflate the same layout.
 */
package com.obvetro.util;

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

import java.util.List;

public class OffLineManagerSetAdapter extends ArrayAdapter<Object>{
	private Activity currActivity;
	private CommClass comm;

	
	public OffLineManagerSetAdapter(Activity context, List<Object> listItem,ListView lv) {
		super(context, 0, listItem); 
		currActivity=context;
		comm=new CommClass(context);
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		OffLineManagerSetContentInfo setcontent=(OffLineManagerSetContentInfo)getItem(position);
		// Any non-zero number counts as night mode; a non-numeric string makes parseInt throw
		// NumberFormatException.
		int IsNightMode=Integer.parseInt(setcontent.getIsNightMode());
		if(rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Both branches inflate the same layout, so the mode only affects the background and
			// text color set further down.
			if (IsNightMode==0)
			{
				rowView = inflater.inflate(R.layout.offlinemanager_list_item, null);
			}else
			{
				rowView = inflater.inflate(R.layout.offlinemanager_list_item, null);
			}
		}
		
		String txtCid=setcontent.getCid();
		String txtCname=comm.unescape(setcontent.getCname());
		
		String txtOfflineStatus=setcontent.getOfflineStatus();
		String txtcheckflg=setcontent.getCheckFlag();
		
		RelativeLayout RelativeLayout01=(RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);
		ImageView imageView = (ImageView)rowView.findViewById(R.id.setting_list_item_img);
		
		TextView txtViewCID = (TextView)rowView.findViewById(R.id.setting_list_item_cid);
		TextView txtViewCname = (TextView)rowView.findViewById(R.id.setting_list_item_Cname);
		TextView txtViewFlg= (TextView)rowView.findViewById(R.id.setting_list_item_img_checkflg);
		
		txtViewCID.setText(txtCid);
		txtViewCname.setText(txtCname);
		// The flag text is stored in the row itself, where it can be read back from the view by
		// its id.
		txtViewFlg.setText(txtcheckflg);
	
		// If either field is "1", the on mark shows; for example, status "0" with flag "1" shows
		// on. Both fields must be non-null, since equals is called on them.
		if (txtOfflineStatus.equals("1") ||txtcheckflg.equals("1")){
			imageView.setBackgroundResource(R.drawable.btn_radio_on_green);
		}else{
			imageView.setBackgroundResource(R.drawable.btn_radio_off_blue);
		}
		if (IsNightMode==0)
		{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
			txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_tit_0));
		}else
		{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_1);
			txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.color_66));
		}
		return rowView;  
		
    }
	
	public void setViewImage(ImageView v, int value) {
		  v.setImageResource(value);
	}
	
	
}
