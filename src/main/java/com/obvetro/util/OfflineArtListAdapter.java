/*
 * Binds each offline article record to a list row, reusing a recycled row when one is passed in.
 * For each position, getView reads the OfflineArtContentInfo, unescapes its title and SNName
 * through the shared CommClass, and fills the title, SNName, ID and aid text views. The record's
 * night-mode string is parsed to an int. Zero picks the day background, and any other value picks
 * the night one; the mode and the read flag together pick the text colours. The title is sized to
 * the display width less 13 dp and placed right of the image view, which stays hidden.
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

/**
 * Keeps the activity for display-width and dp conversions, and one CommClass reused to unescape
 * text on every bind.
 */
public class OfflineArtListAdapter extends ArrayAdapter<Object> {
	private Activity currActivity;
	private CommClass comm = null;
	
	/**
	 * Passes 0 as the resource id because getView inflates its own row layout instead of relying
	 * on ArrayAdapter's default view.
	 */
	public OfflineArtListAdapter(Activity activity, List<Object> listItem, ListView listView) {
		super(activity, 0, listItem);
		this.currActivity = activity;
		comm = new CommClass(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();  
		View rowView = convertView;
		OfflineArtContentInfo artContent = (OfflineArtContentInfo) getItem(position);
		
		// Integer.parseInt throws NumberFormatException on a null or non-numeric mode string, so
		// every record must carry an integer string here.
		int IsNightMode = Integer.parseInt(artContent.getIsNightMode());
		
		// Only a null convertView is inflated. A recycled row keeps its old views, so every text,
		// colour and visibility below is set on each call to overwrite what the previous item
		// left.
		if(rowView == null){
			LayoutInflater inflater = activity.getLayoutInflater();
			
			if(IsNightMode == 0){
				rowView = inflater.inflate(R.layout.list_items_classart, null);
			}else{
				rowView = inflater.inflate(R.layout.list_items_classart, null);
			}
			
		}
		
		String txtTit = comm.unescape(artContent.getTit());
		String txtSNName = comm.unescape(artContent.getSNName());
		int inID = artContent.getID();
		int inAid = artContent.getAid();
		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
		TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
		TextView txtViewSNName = (TextView) rowView.findViewById(R.id.ItemSNName);
		TextView txtViewID = (TextView) rowView.findViewById(R.id.ItemID);
		TextView txtViewAid = (TextView) rowView.findViewById(R.id.ItemAid);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemImg);
		
		ImageView imageuserbg = (ImageView) rowView.findViewById(R.id.imageuser_bg);
		// Hidden on every bind, so a recycled row never shows it.
		imageuserbg.setVisibility(View.GONE);
		
		// If dip2px returns 39 for 13 dp, a 1080 px wide display gives a title width of 1080 - 39
		// = 1041 px.
		int txtTit_width = currActivity.getWindowManager().getDefaultDisplay().getWidth(); 
		txtTit_width= txtTit_width-DensityUtil.dip2px(currActivity, 13);
		
		imageView.setImageResource(R.drawable.offline_imgzw);
		// The placeholder is assigned and then hidden, so the row shows no picture while the view
		// still exists as the title's RIGHT_OF anchor.
		imageView.setVisibility(View.GONE);
		
		// Fresh layout params are built on each bind with the computed width, a 13 dp right margin
		// and a RIGHT_OF rule on ItemImg.
		RelativeLayout.LayoutParams lp_txtTit = new RelativeLayout.LayoutParams(txtTit_width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txtTit.setMargins(0, 0, DensityUtil.dip2px(currActivity, 13), 0);
		lp_txtTit.addRule(RelativeLayout.RIGHT_OF, R.id.ItemImg);
		txtViewTit.setLayoutParams(lp_txtTit);
		txtViewTit.setText(txtTit);
		
		txtViewSNName.setText(txtSNName);
		txtViewID.setText(Integer.toString(inID));
		txtViewAid.setText(Integer.toString(inAid));
		
		if(IsNightMode == 0){
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
		}else{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
		}
		
		//采集已读
		if(artContent.getIsread() == 1){
			// Only a read flag of exactly 1 gets the dimmed read colours. Any other value falls
			// into the unread branch below.
			if(IsNightMode == 0){
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.color_7f));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_isread_name_0));
			}else{
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.color_45));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_isread_name_1));
			}
		}else{
			//采集未读
			if(IsNightMode == 0){
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.btn_button_text));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_noread_name));
			}else{
				// In night mode only the title colour differs from day; the unread SNName colour
				// is the same resource in both modes.
				txtViewTit.setTextColor(this.getContext().getResources().getColor(R.color.color_66));
				txtViewSNName.setTextColor(this.getContext().getResources().getColor(R.color.list_item_bg_noread_name));
			}
		}
		return rowView;
		
	}
	
	/**
	 * Sets the drawable with resource id value on v.
	 */
	public void setViewImage(ImageView v, int value) 
	{
	    v.setImageResource(value); 
	}
}
