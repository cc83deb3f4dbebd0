/*
 * Renders RadioContent options as list rows, each showing value, key and check-status text plus a
 * radio icon. getView reuses the passed row when present and fills the text views. It then picks
 * the icon bitmap through ImageBitmapUtil from the check status and mode. Finally it colours the
 * background, separator line and value text for day mode (mode "0") or night mode (any other
 * string).
 */
package com.obvetro.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;

import java.util.List;

public class RadioListAdapter extends ArrayAdapter<RadioContent> {
	private ImageBitmapUtil imageBitmapUtil = null;
	private Activity currActivity;
	public RadioListAdapter(Activity activity, List<RadioContent> listItem) {
		super(activity, 0, listItem);
		this.currActivity = activity;
		imageBitmapUtil = new ImageBitmapUtil(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getContext returns the activity given to super in the constructor, so this cast holds.
		Activity activity = (Activity) getContext();  
		View rowView = convertView;
		RadioContent radioInfo = getItem(position);
		
		// The layout does not depend on the item, so a recycled row is reused as is.
		if(rowView == null){
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.list_items_radio, null);
		}
		
		String value = radioInfo.getValue();
		String key = radioInfo.getKey();
		String checkStatus = radioInfo.getCheckStatus();
		String IsNightMode = radioInfo.getIsNightMode();
		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
		RelativeLayout layout_rel_line = (RelativeLayout) rowView.findViewById(R.id.layout_rel_line1);
		TextView txtvalue = (TextView) rowView.findViewById(R.id.txtvalue);
		TextView txtkey = (TextView) rowView.findViewById(R.id.txtkey);
		TextView txtcheckstatus = (TextView) rowView.findViewById(R.id.txtcheckstatus);
		ImageView imgradio = (ImageView) rowView.findViewById(R.id.imgradio);
		
		txtvalue.setText(value);
		txtkey.setText(key);
		txtcheckstatus.setText(checkStatus);
		// Clears the recycled row's icon before the branch below sets the one for this item.
		imgradio.setImageBitmap(null);
		
		// equals is called directly on checkStatus and IsNightMode, so neither may be null. The
		// checked icon is the same in both modes; only the unchecked icon varies.
		if(checkStatus.equals("0")){
			if(IsNightMode.equals("0"))
				imgradio.setImageBitmap(this.imageBitmapUtil.GetImageBitmap(R.drawable.btn_radio_off_green));
			else
				imgradio.setImageBitmap(this.imageBitmapUtil.GetImageBitmap(R.drawable.btn_radio_off_green_1));
		}else{
			imgradio.setImageBitmap(this.imageBitmapUtil.GetImageBitmap(R.drawable.btn_radio_on_green_selected));
		}
		
		if(IsNightMode.equals("0")){
			// Day colours come from hex literals. The night value colour comes from the color_66
			// resource instead.
			RelativeLayout01.setBackgroundColor(Color.parseColor("#eff3f9"));
			txtvalue.setTextColor(Color.parseColor("#383838"));
			layout_rel_line.setBackgroundColor(Color.parseColor("#ededed"));
		}else{
			RelativeLayout01.setBackgroundColor(Color.parseColor("#2b2c30"));
			layout_rel_line.setBackgroundColor(Color.parseColor("#464648"));
			txtvalue.setTextColor(this.getContext().getResources().getColor(R.color.color_66));
		}
		
		return rowView;
		
	}
	
	
}
