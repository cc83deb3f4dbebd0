/*
 * Builds the rows of a list of offline content classes, one per OffLineClassContentInfo item. For
 * each row, getView picks a day or night layout from the item's night-mode string. It then fills
 * in the class id, the unescaped name and the article count, and loads a class icon through
 * ImageBitmapUtil. Night mode also switches the arrow image, the row background and the text
 * colors. RecycleBitmap passes cleanup to the same ImageBitmapUtil, so it belongs after the list
 * no longer shows those icons.
 */
package com.obvetro.util;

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

import java.util.ArrayList;
import java.util.List;

public class OffLineClassListAdapter extends ArrayAdapter<Object> {
	private ArrayList<Bitmap> arrBitmap=new ArrayList<Bitmap>();
	private Activity currActivity;
	private ImageBitmapUtil imageBitmapUtil;
	private CommClass comm;
	public OffLineClassListAdapter(Activity context, List<Object> listItem,ListView lv) {
		super(context, 0, listItem);
		this.currActivity=context;
		imageBitmapUtil=new ImageBitmapUtil(context);
		comm=new CommClass(context);
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		OffLineClassContentInfo offlinecontent=(OffLineClassContentInfo)getItem(position);
		// A value of 0 means day and any other number means night; a non-numeric string makes
		// parseInt throw NumberFormatException.
		int IsNightMode=Integer.parseInt(offlinecontent.getIsNightMode());
		// Inflation happens only when the ListView passes no view to reuse, so every step after
		// this block runs on both new and reused rows and must set its value on each call.
		if(rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if(IsNightMode==0)
			{
				rowView = inflater.inflate(R.layout.list_items_offline, null);
			}else
			{
				rowView = inflater.inflate(R.layout.list_items_offline_2, null);
			}
		}
		String txtCid=offlinecontent.getCid();
		String txtCname=comm.unescape(offlinecontent.getCname());
		String txtArtNum=offlinecontent.getArtnum();
		RelativeLayout RelativeLayout01=(RelativeLayout)rowView.findViewById(R.id.RelativeLayout01);
		ImageView imageIco = (ImageView)rowView.findViewById(R.id.ItemImgIco);
		ImageView imageDirect = (ImageView)rowView.findViewById(R.id.ItemDirect);
		TextView txtViewCID = (TextView)rowView.findViewById(R.id.ItemCID);
		TextView txtViewCname = (TextView)rowView.findViewById(R.id.ItemCname);
		TextView txtViewArtNum = (TextView)rowView.findViewById(R.id.ItemArtnum);
		// The cid must parse as an int for the icon lookup, and the mode is passed on as a
		// normalized string: a stored "01" parses to 1 and is sent as "1".
		imageIco.setImageBitmap(imageBitmapUtil.GetImageBitmap(CommClass.GetImageResourcesByCID("CLASS_ICO", Integer.parseInt(txtCid),Integer.toString(IsNightMode))));
		txtViewCID.setText(txtCid);
		txtViewCname.setText(txtCname);
		txtViewArtNum.setText(txtArtNum);
		// The arrow, background and colors are set on every call, not only on inflation, because a
		// reused row still carries the look of the item it showed before.
		if (IsNightMode==0)
		{
			imageDirect.setBackgroundResource(R.drawable.direct);
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
			txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_tit_0));
			txtViewArtNum.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_tit_1));
		}else
		{
			imageDirect.setBackgroundResource(R.drawable.direct_1);
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
			txtViewCname.setTextColor(currActivity.getResources().getColor(R.color.color_66));
			txtViewArtNum.setTextColor(currActivity.getResources().getColor(R.color.color_66));
		}
		return rowView;  
    }
	
	public void setViewImage(ImageView v, int value) {
		  v.setImageResource(value);
	}
	
	/**
	 * Delegates to the ImageBitmapUtil that produced every icon set in getView.
	 */
	public void RecycleBitmap()
	{
		imageBitmapUtil.RecycleBitmap();
	}
}
