/*
 * Renders RadioContent entries as rows showing value, key and check-status text, with a radio
 * image picked from the check status. Colours come from the activity's IsNightMode, where "0"
 * selects day. Recycled rows are reused through convertView, but each child view is looked up
 * again on every call. Bitmaps are fetched through an ImageBitmapUtil created once per adapter.
 */
package com.obvetro.client.adapter;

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
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.RadioContent;
import com.obvetro.client.util.ImageBitmapUtil;

import java.util.List;

public class RadioListAdapter extends ArrayAdapter<RadioContent> {
	private ActivityBase currActivity;
	
	private ImageBitmapUtil imageBitmapUtil = null;
	
    /**
     * Resource id 0 is passed to super because getView inflates list_items_radio itself.
     */
    public RadioListAdapter(ActivityBase SettingActivity, List<RadioContent> planetList) {
      super(SettingActivity,0,planetList);
      currActivity = SettingActivity;
      imageBitmapUtil = new ImageBitmapUtil();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      Activity activity = (Activity) getContext();
      LayoutInflater inflater = activity.getLayoutInflater();
      RadioContent radiocontent = getItem(position);
      
      View row = convertView;
      // Only rows with no recycled view are inflated; a reused row keeps its old texts until they
      // are overwritten below.
      if (row == null) row = inflater.inflate(R.layout.list_items_radio, null);
      
      String tvValue = radiocontent.getValue();
      String tvKey = radiocontent.getKey();
      String imgCheckStatus = radiocontent.getCheckStatus();
      
      String IsNightMode=currActivity.IsNightMode;
      
      
      RelativeLayout rllayout = (RelativeLayout)row.findViewById(R.id.RelativeLayout01);
      RelativeLayout rllayout_line = (RelativeLayout)row.findViewById(R.id.layout_rel_line1);
      TextView txt_value = (TextView)row.findViewById(R.id.txtvalue);
      TextView txt_key = (TextView) row.findViewById(R.id.txtkey);
      TextView txt_img_checkstatus = (TextView) row.findViewById(R.id.txtcheckstatus);
      ImageView img = (ImageView) row.findViewById(R.id.imgradio);
      
      txt_value.setText(tvValue);
      txt_key.setText(tvKey);
      txt_img_checkstatus.setText(imgCheckStatus);
      
      // The previous bitmap of a recycled row is cleared before the branch below picks the new
      // one.
      img.setImageBitmap(null);
      // Status "0" means unchecked and has separate day and night images; any other status shows
      // the selected image, which is the same in both modes.
      if (imgCheckStatus.equals("0")) {
    	  if (IsNightMode.equals("0")) {
			img.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_radio_off_green));
		}else {
			img.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_radio_off_green_1));
		}
	  }else {
		img.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.btn_radio_on_green_selected));
	  }
      
    
      if (IsNightMode.equals("0")) {// 白天配置
    	  rllayout.setBackgroundColor(Color.parseColor("#eff3f9"));
    	  txt_value.setTextColor(Color.parseColor("#383838"));
    	  rllayout_line.setBackgroundColor(Color.parseColor("#ededed"));
      }else {//夜间配置
    	  rllayout.setBackgroundColor(Color.parseColor("#2b2c30"));
    	  rllayout_line.setBackgroundColor(Color.parseColor("#464648"));
    	  // Night text colour comes from a colour resource, while the day text colour is a parsed
    	  // literal.
    	  txt_value.setTextColor(getContext().getResources().getColor(R.color.color_66));
      }
      
      
      return row;
    }
  }
