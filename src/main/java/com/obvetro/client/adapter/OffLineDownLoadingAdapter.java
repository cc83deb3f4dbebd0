/*
 * Shows the offline download queue, one row per OffLineDownLoadingContentInfo. Each item carries
 * its own night-mode flag, which picks the layout variant for a newly inflated row and the colours
 * applied on every bind. getView fills the name, id and status text, and shows the top rule only
 * on the first row and the bottom rule only on the last. It then turns the status code into either
 * a coloured label or a finished icon.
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
import com.obvetro.client.model.OffLineDownLoadingContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class OffLineDownLoadingAdapter extends ArrayAdapter<Object> {

	/**
	 * The same list handed to ArrayAdapter, used here only to find the last position.
	 */
	private List<Object> listItem;
	private Activity currActivity;
	private CommClass comm;
	/**
	 * Produces the bitmap for the finished icon.
	 */
	private ImageBitmapUtil imageBitmapUtil;

	public OffLineDownLoadingAdapter(Activity activity, List<Object> list,ListView mListView) {
		super(activity,0,list);
		listItem = list;
		currActivity = activity;
		comm = new CommClass();
		imageBitmapUtil = new ImageBitmapUtil();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity)getContext();
		OffLineDownLoadingContentInfo mContentInfo = (OffLineDownLoadingContentInfo)getItem(position);
		View view = convertView;
		
		// The flag is parsed as an int, so a null or non-numeric value throws here; 0 means day
		// and anything else means night.
		int isnightmode = Integer.parseInt(mContentInfo.getIsNightMode());
		if (view == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			// The layout variant is picked only when a row is first inflated; a recycled row keeps
			// the layout it was built with.
			if(isnightmode == 0){
				view = vi.inflate(R.layout.offlinedownloading_list_item, null);
			}else{
				view = vi.inflate(R.layout.offlinedownloading_list_item_1, null);
			}
		}
		
		String cid = mContentInfo.getCid();
		// The channel name may contain HTML entities and is decoded before display.
		String cname = StringUtil.htmlDecode(mContentInfo.getCname());
		String downloadingstatus = mContentInfo.getDownloadingstatus();
		RelativeLayout layoutLinearLayout03 = (RelativeLayout)view.findViewById(R.id.layout_rel_downloading_topline);
		RelativeLayout layoutLinearLayout04 = (RelativeLayout)view.findViewById(R.id.layout_rel_downloading_botline);
		RelativeLayout layoutRelativeLayout01 = (RelativeLayout)view.findViewById(R.id.RelativeLayout01);
		TextView offlinedown_text = (TextView)view.findViewById(R.id.offlinedown_text);
		ImageView offlinedown_img = (ImageView)view.findViewById(R.id.offlinedown_img);
		TextView offlinedown_cn = (TextView)view.findViewById(R.id.offlinedown_cn);
		TextView offlinedown_cid = (TextView)view.findViewById(R.id.offline_cid);
		TextView offlinedown_status = (TextView)view.findViewById(R.id.offlinedown_status);
		offlinedown_status.setText(downloadingstatus);
		offlinedown_cn.setText(cname);
		offlinedown_cid.setText(cid);
		// A list with a single item shows both the top and the bottom rule on that one row.
		if(position == 0){
			layoutLinearLayout03.setVisibility(View.VISIBLE);
		}else{
			layoutLinearLayout03.setVisibility(View.GONE);
		}
		if(position == (listItem.size()-1)) {
			layoutLinearLayout04.setVisibility(View.VISIBLE);
		}else{
			layoutLinearLayout04.setVisibility(View.GONE);
		}
		
		// The status codes handled are "2", "1", "0", "-1" and "-2". Any other value leaves the
		// label and the icon exactly as a recycled row had them. A null status throws
		// NullPointerException.
		if(downloadingstatus.equals("2")){
			offlinedown_text.setText("离线中...");
			offlinedown_text.setVisibility(View.VISIBLE);
			if(isnightmode == 0){
				offlinedown_text.setTextColor(Color.parseColor("#808080"));
			}else{
				offlinedown_text.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
			}
			// The bitmap is cleared before hiding so a hidden icon does not keep the finished
			// bitmap.
			offlinedown_img.setImageBitmap(null);
			offlinedown_img.setVisibility(View.GONE);
		}else if(downloadingstatus.equals("1")){
			offlinedown_img.setVisibility(View.VISIBLE);
			offlinedown_img.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.offlinefinished));
			offlinedown_text.setVisibility(View.GONE);
		}else if(downloadingstatus.equals("0")){
			//等待
			offlinedown_text.setText("等待");
			offlinedown_text.setVisibility(View.VISIBLE);
			if(isnightmode == 0){
				offlinedown_text.setTextColor(Color.parseColor("#808080"));
			}else{
				offlinedown_text.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
			}
			offlinedown_img.setImageBitmap(null);
			offlinedown_img.setVisibility(View.GONE);
		}else if(downloadingstatus.equals("-1")){
			//已取消
			offlinedown_text.setText("已取消");
			offlinedown_text.setVisibility(View.VISIBLE);
			if(isnightmode == 0){
				offlinedown_text.setTextColor(Color.parseColor("#808080"));
			}else{
				offlinedown_text.setTextColor(activity.getResources().getColor(R.color.text_tip_night));
			}
			offlinedown_img.setImageBitmap(null);
			offlinedown_img.setVisibility(View.GONE);
		}else if(downloadingstatus.equals("-2")){
			//失败
			offlinedown_text.setText("失败");
			offlinedown_text.setVisibility(View.VISIBLE);
			// The failure colour is the same in day and night mode.
			offlinedown_text.setTextColor(Color.parseColor("#FF3C30"));
			offlinedown_img.setImageBitmap(null);
			offlinedown_img.setVisibility(View.GONE);
		}
		
		// Row background, name colour and rule colours are set on every bind, whatever the status.
		if(isnightmode == 0){
			layoutRelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
			offlinedown_cn.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_tit_0));
			layoutLinearLayout03.setBackgroundColor(Color.parseColor("#ededed"));
			layoutLinearLayout04.setBackgroundColor(Color.parseColor("#ededed"));
		}else{
			layoutRelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_1);
			offlinedown_cn.setTextColor(currActivity.getResources().getColor(R.color.text_tit_night));
			layoutLinearLayout03.setBackgroundColor(activity.getResources().getColor(R.color.line_night));
			layoutLinearLayout04.setBackgroundColor(activity.getResources().getColor(R.color.line_night));
		}
	
		return view;
	}
	
	/**
	 * Sets a drawable resource on the given ImageView.
	 */
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

}
