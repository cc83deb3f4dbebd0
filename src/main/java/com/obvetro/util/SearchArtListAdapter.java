/*
 * Fills the rows of a search result list, where each item is an article result or a user result
 * depending on the search type string. getView first reads the item's night-mode flag, reuses or
 * inflates a row for that flag, then fills the title, the source line, the save time or the
 * avatar, and finally applies the colours for the mode. Avatars come from one AsyncImageLoader
 * whose callback finds the row's ImageView through the ListView by the image URL stored as its
 * tag, so a late load lands only on a view still tagged with that URL. RecycleBitmap lets the
 * owner release the loader's bitmaps.
 */
package com.obvetro.util;

import com.obvetro.client.model.UserInfoContentInfo;
import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchArtListAdapter extends ArrayAdapter<Object> {

	private ListView listView;
	private Activity currActivity;
	/**
	 * Types "0" and "1" mean the list holds SearchArtContentInfo items, and any other value means
	 * UserInfoContentInfo items; only "1" shows the save time and the prefixed source line.
	 */
	private String searchType = "0";
	private CommClass comm;
	/**
	 * One loader serves all rows, so the avatar bitmaps it holds can be released together through
	 * RecycleBitmap.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	public SearchArtListAdapter(Activity activity, List<Object> listItem,ListView listView,String strSearchType) {
		super(activity, 0, listItem);
		
		this.listView = listView;
		this.currActivity = activity;
		searchType = strSearchType;
		
		comm = new CommClass(activity);
		asyncImageLoader = new AsyncImageLoader(activity);
	}
	
	/**
	 * Changes how items are cast and shown, so the items already in the list must match the new
	 * type or the casts in getView fail; the list is not refreshed here.
	 */
	public void SetSearchType(String strSearchType)
	{
		searchType = strSearchType;
	}
	
	/**
	 * The night-mode flag picks the layout when a row is inflated. A recycled row inflated for the
	 * other mode is inflated again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String txtTit = "";
		String txtSNName = "";
		int inID;
		Activity activity = (Activity) getContext();		
		View rowView = convertView;
		
		//1：夜间模式，0：正常模式
		int IsNightMode = 0;
		
		SearchArtContentInfo item = null;
		// The item is read before a row is chosen because its night-mode string decides which
		// layout can be reused; it must parse as an integer, with 0 picking the normal layout and
		// any other value the night one.
		if(searchType.equals("0") || searchType.equals("1")){
			item = (SearchArtContentInfo) getItem(position);
			IsNightMode = Integer.parseInt(item.getIsNightMode());
		}else{
			IsNightMode = Integer.parseInt(((UserInfoContentInfo)getItem(position)).getIsNightMode());
		}
		if (rowView == null || !Integer.valueOf(IsNightMode).equals(rowView.getTag())) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (IsNightMode == 0) {
				rowView = inflater.inflate(R.layout.list_items_classart, null);
			}else {
				rowView = inflater.inflate(R.layout.list_items_classart_2, null);
			}			
			rowView.setTag(Integer.valueOf(IsNightMode));
		}
		
		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);

		TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
		TextView txtViewSNName = (TextView) rowView.findViewById(R.id.ItemSNName);
	
		TextView txtViewID = (TextView) rowView
				.findViewById(R.id.ItemID);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemImg);
		ImageView imageuserbg = (ImageView) rowView.findViewById(R.id.imageuser_bg);
		// 8 is View.GONE, so the ID view is filled but never shown.
		txtViewID.setVisibility(8);
		
		if(searchType.equals("0") || searchType.equals("1")){
			txtTit = comm.unescape(item.getTit());
			txtSNName = comm.unescape(item.getSNName());
			inID = item.getID();
			
			txtViewTit.setText(txtTit);
			txtViewSNName.setText(txtSNName);
			txtViewID.setText(Integer.toString(inID));
			// Article rows never show the avatar or its background.
			imageView.setVisibility(8);
			imageuserbg.setVisibility(8);
			if(searchType.equals("1")){
				TextView ItemSD = (TextView) rowView.findViewById(R.id.ItemSD);
				String strXqshow = "";
				try {
					//转化成正常的时间格式
					strXqshow = item.getSaveDate();
					// Dates with a dash are reformatted relative to today, and others go to
					// CommClass.GetShowTime. A string whose length already equals one of the three
					// output patterns (16, 11 or 5 characters) is shown unchanged, so an
					// 11-character value stays as it is.
					if (strXqshow.indexOf("-")>-1) {
						if ((strXqshow!= null) && (!strXqshow.equals("")) && (strXqshow.length() != "yyyy-MM-dd HH:mm".length()) && (strXqshow.length() != "MM-dd HH:mm".length()) && (strXqshow.length() != "HH:mm".length())) {
							Date nowtime = null;
							Date dstime = null;
							// 获得当前日期
							String nTime = CommClass.sdf.format(new Date())
									.toString();
							nowtime = CommClass.sdf.parse(nTime);
							dstime = CommClass.sdf.parse(strXqshow);
		
							if (dstime != null) {
								// The same calendar day shows only the time, the same year drops
								// the year, and anything else shows the full date and time.
								if ((dstime.getYear() == nowtime.getYear())
										&& (dstime.getMonth() == nowtime.getMonth())
										&& (dstime.getDate() == nowtime.getDate())) {
									
									strXqshow = new SimpleDateFormat("HH:mm").format(dstime);
								} else if (dstime.getYear() == nowtime.getYear()) {
									
									strXqshow = new SimpleDateFormat("MM-dd HH:mm").format(dstime);
								} else {
									
									strXqshow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dstime);
								}
							}
						}
					}else{
						
						strXqshow = CommClass.GetShowTime(strXqshow);
					}
				} catch (Exception e) {
					strXqshow = "";
					e.printStackTrace();
				}
				ItemSD.setText(strXqshow);
				if(IsNightMode == 0){
					ItemSD.setTextColor(getContext().getResources().getColor(R.color.color_7f));
				}else{
					ItemSD.setTextColor(getContext().getResources().getColor(R.color.color_45));
				}
				
				ItemSD.setVisibility(View.VISIBLE);
			}else{
				// The null check lets a layout without an ItemSD view still work for type "0".
				View ItemSD = rowView.findViewById(R.id.ItemSD);
				if(ItemSD != null)
					ItemSD.setVisibility(View.GONE);
			}
			
			// ID -1 marks a title-only row: it is vertically centred at a fixed 46dp height and
			// the source line is hidden. Its tag is cleared, so the row is inflated afresh
			// before it is reused for any other row.
			if (inID == -1) {
				rowView.setTag(null);
				RelativeLayout.LayoutParams titparam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
				titparam.addRule(RelativeLayout.CENTER_VERTICAL); 
	            txtViewTit.setLayoutParams(titparam); 
	            txtViewTit.setGravity(Gravity.CENTER_VERTICAL);
	            android.widget.AbsListView.LayoutParams repar =new android.widget.AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(activity, 46));
	            rowView.setLayoutParams(repar);
	            txtViewSNName.setVisibility(View.GONE);
			}else{
				// Row height is wrap_content. A -1 row, with its fixed 46dp params, is not reused
				// here, since its tag was cleared.
				android.widget.AbsListView.LayoutParams repar =new android.widget.AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rowView.setLayoutParams(repar);
				if(searchType.equals("1")){
					if(txtSNName.equals("")){
						txtViewSNName.setVisibility(View.GONE);
					}else{
						SpannableString spanString = new SpannableString("转自  ");
						ForegroundColorSpan span;
						if(IsNightMode == 0){
							span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_7f));
						}else{
							span = new ForegroundColorSpan(Color.parseColor("#454545"));
						}
						// Only the first two characters get the muted colour; the spaces and the
						// appended name keep the colour set at the end of getView.
						spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Cleared first because a recycled row still holds the previous item's
						// text.
						txtViewSNName.setText("");
						txtViewSNName.append(spanString);
						txtViewSNName.append(txtSNName);
						
						txtViewSNName.setVisibility(View.VISIBLE);
					}
				}else{
					txtViewSNName.setVisibility(View.VISIBLE);
				}
			}
		}else{
			//UserInfoContentInfo
			UserInfoContentInfo useritem = (UserInfoContentInfo)getItem(position);
			
			txtViewID.setText(useritem.getUserID());
			txtViewTit.setText(useritem.getUNName());

			// The source line shows the user's article count followed by a fixed suffix.
			txtViewSNName.setText(useritem.getUANum() + "篇馆藏");
			
			// A user ID of "-1" gets a text-only row with no count, avatar or background.
			if (useritem.getUserID().equals("-1")) {
				txtViewSNName.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);		
				imageuserbg.setVisibility(View.GONE);		
			}else{
				
				// The title is 280dp wide and sits right of the avatar with an 8dp top margin; the
				// avatar is 60dp square, centred vertically, with a 13dp right margin.
				RelativeLayout.LayoutParams titparam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 280),LayoutParams.WRAP_CONTENT); 
				titparam.addRule(RelativeLayout.RIGHT_OF, imageView.getId()); 
                titparam.setMargins(0, DensityUtil.dip2px(currActivity, 8), 0, 0);  
                txtViewTit.setLayoutParams(titparam);  
				
				imageuserbg.setVisibility(View.VISIBLE);
				txtViewSNName.setVisibility(View.VISIBLE);
				
				String imageUrl = useritem.getUPhoto();
				RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(currActivity, 60),DensityUtil.dip2px(currActivity, 60));
				imgParam.setMargins(0, 0, DensityUtil.dip2px(currActivity, 13), 0);
				imgParam.addRule(RelativeLayout.CENTER_VERTICAL);
				imageView.setLayoutParams(imgParam);
				// The URL tag is what the load callback looks up in the ListView, and setting it
				// on each bind retargets a recycled view to the new URL.
				imageView.setTag(imageUrl);
				imageView.setImageResource(R.drawable.imgloading);
				
				// Returns a cached bitmap at once, or null; on null the default avatar is shown
				// now and the callback replaces it when loading ends, falling back to the default
				// again if the loaded bitmap is null.
				Bitmap cachedImage = asyncImageLoader.loadUserUPhotoBitmap(imageUrl, new AsyncImageLoader.UserHeaddCallback() {
					public void imageLoaded(Bitmap userhead,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (userhead != null) {
								imageViewByTag.setImageBitmap(CommClass.GetBitmpCanvas(userhead));
							} else {
								imageViewByTag.setImageResource(R.drawable.touxiang);
							}

						}
					}
				});	
				if (cachedImage == null) {
					imageView.setImageResource(R.drawable.touxiang);
				} else {
					imageView.setImageBitmap(CommClass.GetBitmpCanvas(cachedImage));	
				}
				imageView.setVisibility(View.VISIBLE);
			}
			
			
		}
		
		//1：夜间模式，0：正常模式
		if(IsNightMode == 0){
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
			txtViewTit.setTextColor(currActivity.getResources().getColor(R.color.btn_button_text));
			txtViewSNName.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_name));
		}else{
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
			txtViewTit.setTextColor(currActivity.getResources().getColor(R.color.color_66));
			txtViewSNName.setTextColor(currActivity.getResources().getColor(R.color.list_item_bg_noread_name));
		}
		
		return rowView;
		
	}
	
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}
	
	/**
	 * Only the avatar bitmaps held by the loader are released; rows already showing them are not
	 * reset here.
	 */
	public void RecycleBitmap() {
		//释放asyncImageLoader中头像的bitmap
		asyncImageLoader.RecycleBitmap();
	}

}
