/*
 * Builds rows for a queue of classes being downloaded for offline reading, one per
 * OffLineDownLoadingContentInfo. getView chooses a day or night layout from the item's night-mode
 * string and shows the unescaped class name, the id and the raw status code. It then turns the
 * status into either a text label or a finished icon. Top and bottom divider lines appear only on
 * the first and last rows, which is why the adapter keeps its own reference to the item list.
 * Night mode also decides the row background, the name color and the divider colors.
 */
package com.obvetro.util;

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

import java.util.List;

public class OffLineDownLoadingAdapter extends ArrayAdapter<Object>{
	private Activity currActivity;
	private CommClass comm;
	/**
	 * This is the same list given to the ArrayAdapter constructor, which uses it as its backing
	 * store, so its size marks the last row shown.
	 */
	private List<Object> listItem;  
	private ImageBitmapUtil imageBitmapUtil;

	public OffLineDownLoadingAdapter(Activity context, List<Object> listItem,ListView lv) {
		super(context, 0, listItem); 
		this.listItem=listItem;
		currActivity=context;
		comm=new CommClass(context);
		imageBitmapUtil=new ImageBitmapUtil(context);
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		OffLineDownLoadingContentInfo offline=(OffLineDownLoadingContentInfo)getItem(position);
		// A value of 0 means day and any other number means night; a non-numeric string makes
		// parseInt throw.
		int IsNightMode=Integer.parseInt(offline.getIsNightMode());
		if(rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (IsNightMode==0)
			{
				rowView = inflater.inflate(R.layout.offlinedownloading_list_item, null);
			}else
			{
				rowView = inflater.inflate(R.layout.offlinedownloading_list_item_1, null);
			}
		}
		
		String txtCid=offline.getCid();
		String txtCname=comm.unescape(offline.getCname());
		
		String downloadingstatus =offline.getDownloadingstatus();		
		
		RelativeLayout layout_rel_downloading_topline=(RelativeLayout)rowView.findViewById(R.id.layout_rel_downloading_topline);
		RelativeLayout layout_rel_downloading_botline=(RelativeLayout)rowView.findViewById(R.id.layout_rel_downloading_botline);
		RelativeLayout RelativeLayout01=(RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);
		TextView txtoldowntext = (TextView)rowView.findViewById(R.id.offlinedown_text);
		ImageView imageoldownimg = (ImageView)rowView.findViewById(R.id.offlinedown_img);
		TextView txtViewCname = (TextView)rowView.findViewById(R.id.offlinedown_cn);
		TextView txtViewCid = (TextView)rowView.findViewById(R.id.offline_cid);
		TextView txtViewStatus = (TextView)rowView.findViewById(R.id.offlinedown_status);
		
		// The raw status code is shown in its own TextView as well as through the label chosen
		// below; a null status would make the equals calls below throw.
		txtViewStatus.setText(downloadingstatus);
		txtViewCname.setText(txtCname);
		txtViewCid.setText(txtCid);

		// With a single item, position 0 is also the last position, so both lines show.
		if(position==0)
		{
			layout_rel_downloading_topline.setVisibility(View.VISIBLE);
		}else{
			layout_rel_downloading_topline.setVisibility(View.GONE);
		}
					
		// Example: with 5 items, only position 4 shows the bottom line.
		if (position==listItem.size()-1){
			layout_rel_downloading_botline.setVisibility(View.VISIBLE);
		}else{
			
			layout_rel_downloading_botline.setVisibility(View.GONE);
		}

	 	// Status codes: "2" downloading, "1" finished, "0" waiting, "-1" cancelled, "-2" failed.
	 	// Each branch sets the visibility of both the label and the icon, because the row may be
	 	// reused from one that had another status.
	 	if((downloadingstatus.equals("2")))
	 	{
			txtoldowntext.setText("下载中...");
			txtoldowntext.setVisibility(View.VISIBLE);
			if (IsNightMode==0)
			{
				txtoldowntext.setTextColor(Color.parseColor("#808080"));
			}else
			{
				txtoldowntext.setTextColor(Color.parseColor("#666666"));
			}

			// Clearing the bitmap drops the finished icon that a reused row may still hold.
			imageoldownimg.setImageBitmap(null);
			imageoldownimg.setVisibility(View.GONE);

		}else if(downloadingstatus.equals("1"))
		{
			imageoldownimg.setVisibility(View.VISIBLE);
			// Only the finished state shows an image, a fixed drawable loaded through
			// ImageBitmapUtil, and it hides the text label.
			imageoldownimg.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.offlinefinished));
			txtoldowntext.setVisibility(View.GONE);
			
		}else if(downloadingstatus.equals("0"))
		{
			txtoldowntext.setText("等待");
			txtoldowntext.setVisibility(View.VISIBLE);
 			if (IsNightMode==0)
			{
				txtoldowntext.setTextColor(Color.parseColor("#808080"));
			}else
			{
				txtoldowntext.setTextColor(Color.parseColor("#666666"));
			}
			imageoldownimg.setImageBitmap(null);
			imageoldownimg.setVisibility(View.GONE);
		}else if(downloadingstatus.equals("-1"))
		{
			txtoldowntext.setText("已取消");
			txtoldowntext.setVisibility(View.VISIBLE);
			
			if (IsNightMode==0)
			{
				txtoldowntext.setTextColor(Color.parseColor("#808080"));
			}else
			{
				txtoldowntext.setTextColor(Color.parseColor("#666666"));
			}
			
			imageoldownimg.setImageBitmap(null);
			imageoldownimg.setVisibility(View.GONE);
			
		}else if(downloadingstatus.equals("-2"))//下载失败
		{
			txtoldowntext.setText("失败");
			txtoldowntext.setVisibility(View.VISIBLE);
			// The failure label uses one red in both modes, unlike the two gray shades the other
			// labels switch between.
			txtoldowntext.setTextColor(Color.parseColor("#FF3C30"));
			imageoldownimg.setImageBitmap(null);
			imageoldownimg.setVisibility(View.GONE);
			
		}
		// Background, name color and divider colors come last, so they apply whichever status
		// branch ran.
		if (IsNightMode==0)
		{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
			txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_tit_0));
			layout_rel_downloading_topline.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_downloading_botline.setBackgroundColor(Color.parseColor("#ededed"));
			
		}else
		{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_1);
			txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.color_66));
			layout_rel_downloading_topline.setBackgroundColor(Color.parseColor("#343539") );
			layout_rel_downloading_botline.setBackgroundColor(Color.parseColor("#343539") );
		}
		return rowView;  
    }
	
	public void setViewImage(ImageView v, int value) {
		  v.setImageResource(value);
	}
	
}
