/*
 * Turns a list of ClassArtContentInfo items into article rows. getView reuses a recycled row only
 * if its tag matches the item's night mode. It then unescapes the title and source name through
 * CommClass, sizes the title to the screen width, and sets padding, background and text colours
 * from the position, night mode and read state. Hidden views in each row carry the id, aid and
 * status values.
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

//文章列表适配器类
public class ClassArtListAdapter extends ArrayAdapter<Object> {
	/**
	 * Used only to unescape each row's title and source name.
	 */
	private CommClass comm;
	private Activity currActivity ;
	public ClassArtListAdapter(Activity activity, List<Object> listItem, ListView listview) {
		super(activity, 0, listItem);
		currActivity = activity;
		comm = new CommClass(activity);
	}

	/**
	 * Public helper that sets an image resource on the given view; getView itself does not call
	 * it.
	 */
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// getContext() returns the Activity passed to the constructor, cast back here to reach its
		// LayoutInflater.
		Activity activity = (Activity) getContext();
		ClassArtContentInfo imageAndText = (ClassArtContentInfo) getItem(position);
		// A non-numeric night-mode string throws NumberFormatException here. A value of 0 means
		// day, and any other value means night.
		int IsNightMode = Integer.parseInt(imageAndText.getIsNightMode());
		// The layout is picked when a row is inflated; a recycled row inflated for the other mode is
		// inflated again. Backgrounds and colours below are set on every call because rows are
		// reused.
		if(rowView == null || !Integer.valueOf(IsNightMode).equals(rowView.getTag()))
		{
			LayoutInflater inflater = activity.getLayoutInflater();
				if(IsNightMode == 0)
					rowView = inflater.inflate(R.layout.list_items_classart, null);
				else
					rowView = inflater.inflate(R.layout.list_items_classart_2, null);
			// The reuse check above compares against this tag on later calls.
			rowView.setTag(Integer.valueOf(IsNightMode));
		}
		String txtTit = imageAndText.getTit();
		String txtSNName = imageAndText.getSNName();
		txtTit = comm.unescape(txtTit);
		txtSNName = comm.unescape(txtSNName);
		int inID = imageAndText.getID();
		String inAid = imageAndText.getAid();
		int olstatus = imageAndText.getOLstatus();
		int chstatus = imageAndText.getCHstatus();
		
		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemImg);
		TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
		TextView txtViewSNName = (TextView) rowView.findViewById(R.id.ItemSNName);
		TextView txtViewID = (TextView) rowView.findViewById(R.id.ItemID);
		TextView txtViewAid = (TextView) rowView.findViewById(R.id.ItemAid);
		TextView txtViewOLstatus = (TextView) rowView.findViewById(R.id.ItemOLstatus);
		TextView txtViewCHstatus = (TextView) rowView.findViewById(R.id.ItemCHstatus);
		
		ImageView imageuserbg=(ImageView) rowView.findViewById(R.id.imageuser_bg);
		
		imageuserbg.setVisibility(View.GONE);
		
		// The title width is the screen width minus 13 dp, with a 13 dp right margin. On a
		// 1080-pixel-wide screen, for example, the title gets 1080 minus the pixel value of 13 dp.
		int txtTit_width = currActivity.getWindowManager().getDefaultDisplay().getWidth();
		
		if(olstatus == 1)
			txtViewOLstatus.setVisibility(View.VISIBLE);
		else
			txtViewOLstatus.setVisibility(View.GONE);
		
		// Both status codes are stored as string tags on their views, and chstatus is used here
		// only as a tag.
		txtViewOLstatus.setTag(Integer.toString(olstatus));
		txtViewCHstatus.setTag(Integer.toString(chstatus));
		
		txtTit_width = txtTit_width - DensityUtil.dip2px(currActivity, 13);

		// The item image is hidden in every row, while the title keeps its RIGHT_OF rule on that
		// image.
		imageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_txtTit = new RelativeLayout.LayoutParams(txtTit_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txtTit.setMargins(0, 0, DensityUtil.dip2px(currActivity, 13), 0);
		lp_txtTit.addRule(RelativeLayout.RIGHT_OF, R.id.ItemImg);
		txtViewTit.setLayoutParams(lp_txtTit);

		txtViewTit.setText(txtTit);
		txtViewSNName.setText(txtSNName);
		txtViewID.setText(Integer.toString(inID));
		txtViewAid.setText(inAid);

		// The first row gets 13 dp of top padding and the others 8 dp, giving extra space at the
		// top of the list.
		if(position == 0)
		{
				RelativeLayout01.setPadding(DensityUtil.dip2px(currActivity,13), DensityUtil.dip2px(currActivity,13), 0, DensityUtil.dip2px(currActivity,8));
		} else{
			RelativeLayout01.setPadding(DensityUtil.dip2px(currActivity,13), DensityUtil.dip2px(currActivity,8), 0, DensityUtil.dip2px(currActivity,8));
		}
		if(IsNightMode == 0)
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
		else
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);

		// Read and unread rows use different colour pairs in each mode, but the unread source-name
		// colour is the same in both modes.
		if(imageAndText.getIsread() == 1){
			if(IsNightMode == 0)
			{
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_7f));
				txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_name_0));
			}
			else
			{
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_45));
				txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_isread_name_1));
			}
		}else
		{
			if(IsNightMode == 0)
			{
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.btn_button_text));
				txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_noread_name));
			}
			else
			{
				txtViewTit.setTextColor(getContext().getResources().getColor(R.color.color_66));
				txtViewSNName.setTextColor(getContext().getResources().getColor(R.color.list_item_bg_noread_name));
			}
		}
		return rowView;
	}
}
