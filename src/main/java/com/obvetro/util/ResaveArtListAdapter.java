/*
 * Binds each ResaverArtListContentInfo record to a list row. getView picks a day or night row
 * layout from the record's mode and tags the row with that mode. It then fills the title, SNName,
 * SNum, ID and aid, unescaping the first two through CommClass. The OLstatus label is shown only
 * when the flag is 1. The title is sized to the display width less 83 dp, the first row gets extra
 * top padding, and the background and text colours come from the mode and read flag.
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

import java.util.List;

public class ResaveArtListAdapter extends ArrayAdapter<Object> {
	private Activity currActivity;
	private CommClass comm = null;
	
	public ResaveArtListAdapter(Activity activity, List<Object> listItem, ListView listView) {
		super(activity, 0, listItem);
		this.currActivity = activity;
		comm = new CommClass(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();  
		View rowView = convertView;
		ResaverArtListContentInfo imageAndText = (ResaverArtListContentInfo) getItem(position);
		// Integer.parseInt throws on a null or non-numeric mode, so every record must carry an
		// integer string. Zero means day mode.
		int IsNightMode = Integer.parseInt(imageAndText.getIsNightMode());
		// The layout is chosen by mode when a row is inflated. A reused convertView is inflated
		// again when its layout was created for the other mode.
		if(rowView == null || !Integer.valueOf(IsNightMode).equals(rowView.getTag())){
			LayoutInflater inflater = activity.getLayoutInflater();
			if(IsNightMode == 0){
				rowView = inflater.inflate(R.layout.list_items_resave, null);
			}else{
				rowView = inflater.inflate(R.layout.list_items_resave_2, null);
			}
			// This Integer tag is what the check above compares against. A row with no tag fails
			// equals against null and is inflated again.
			rowView.setTag(Integer.valueOf(IsNightMode));
		}
		
		String txtTit = comm.unescape(imageAndText.getTit());
		String txtSNName = comm.unescape(imageAndText.getSNName());
		String txtSNumber = imageAndText.getSNum();
		int inID = imageAndText.getID();
		int inAid = imageAndText.getAid();
		int olstatus = imageAndText.getOLstatus();
		
		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemImg);
		TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
		TextView txtViewSNName = (TextView) rowView.findViewById(R.id.ItemSNName);
		TextView txtViewSNum = (TextView) rowView.findViewById(R.id.ItemSNum);
		TextView txtViewID = (TextView) rowView.findViewById(R.id.ItemID);
		TextView txtViewAid = (TextView) rowView.findViewById(R.id.ItemAid);
		TextView txtViewOLstatus = (TextView) rowView.findViewById(R.id.ItemOLstatus);
		
		// Visibility is set in both branches because a recycled row may still show the label from
		// an item whose flag was 1.
		if(olstatus == 1)
			txtViewOLstatus.setVisibility(View.VISIBLE);
		else
			txtViewOLstatus.setVisibility(View.GONE);
			
		// The flag is also stored as the label's String tag, for example "1" for an OLstatus of 1.
		txtViewOLstatus.setTag(Integer.toString(olstatus));
		
		// If dip2px returns 249 for 83 dp, a 1080 px display gives a title width of 1080 - 249 =
		// 831 px.
		int txtTit_width = currActivity.getWindowManager().getDefaultDisplay().getWidth(); 
		txtTit_width= txtTit_width-DensityUtil.dip2px(currActivity, 83);
		imageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_txtTit = new RelativeLayout.LayoutParams(txtTit_width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Zero margins here; the whole 83 dp is taken off the width instead.
		lp_txtTit.setMargins(0, 0, 0, 0);
		lp_txtTit.addRule(RelativeLayout.RIGHT_OF, R.id.ItemImg);
		txtViewTit.setLayoutParams(lp_txtTit);
		txtViewTit.setText(txtTit);
		txtViewSNName.setText(txtSNName);
		txtViewSNum.setText(txtSNumber);
		txtViewID.setText(Integer.toString(inID));
		txtViewAid.setText(Integer.toString(inAid));
		
		// Position 0 gets 15 dp top padding and every other row gets 8 dp; all rows get 8 dp at
		// the bottom. Padding is set on each bind because a recycled first row can be reused at
		// another position.
		if(position == 0)
			RelativeLayout01.setPadding(0, DensityUtil.dip2px(currActivity, 15), 0, DensityUtil.dip2px(currActivity, 8));
		else
			RelativeLayout01.setPadding(0, DensityUtil.dip2px(currActivity, 8), 0, DensityUtil.dip2px(currActivity, 8));
		
		if(IsNightMode == 0){
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
		}else{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
		}
		
		//采集已读
		if(imageAndText.getIsread() == 1){
			// Only a read flag of exactly 1 takes this branch. The mode is parsed again here and
			// gives the same value as IsNightMode above.
			if(Integer.parseInt(imageAndText.getIsNightMode()) == 0){
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.color_7f));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_isread_name_0));
			}else{
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.color_45));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_isread_name_1));
				
			}
		}else{
			//采集未读
			if(Integer.parseInt(imageAndText.getIsNightMode()) == 0){
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.btn_button_text));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_noread_name));
			}else{
				// In night mode the unread SNName colour is the same resource as in day mode; only
				// the title colour changes.
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.color_66));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_noread_name));
				
			}
		}
		
		return rowView;
		
	}
	
	public void setViewImage(ImageView v, int value) 
	{
	    v.setImageResource(value); 
	}
	

}
