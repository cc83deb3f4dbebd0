/*
 * Builds the rows of the official notification list from OfficialNotifyContentInfo items. getView
 * fills in the title, a yyyy-MM-dd date, the body text and an optional detail link that opens
 * UsingHelp with the link as its url extra. When an image path is present, it shows a loading
 * placeholder, tags the image view with the item id and path, and asks AsyncImageLoader for the
 * picture. The callback looks the view up again by that tag in the ListView before resizing it and
 * setting the image. The hosting activity must be an OfficialNotify.
 */
package com.obvetro.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.OfficialNotify;
import com.obvetro.client.R;
import com.obvetro.client.UsingHelp;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OfficialNotifyListAdapter extends ArrayAdapter{
	private OfficialNotify currActivity;
	private CommClass comm;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	/**
	 * These two fields are rewritten on every getView call, so they only hold the values of the
	 * most recently bound row.
	 */
	Activity activity;
	int iItemID;


	public OfficialNotifyListAdapter(Activity context, ArrayList<OfficialNotifyContentInfo> listItem,ListView lv) {
		super(context, 0, listItem);  
		// Because of this cast, any activity other than OfficialNotify makes the constructor throw
		// ClassCastException.
		currActivity=(OfficialNotify)context;
		asyncImageLoader = new AsyncImageLoader(currActivity);
		comm=new CommClass(currActivity);
		// The ListView is kept so the image callback can find a row's view by its tag.
		listView=lv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		activity = (Activity) getContext();
		View rowView = convertView;
		OfficialNotifyContentInfo notifycontent=(OfficialNotifyContentInfo)getItem(position);
		
		final int IsNightMode=Integer.parseInt(notifycontent.getStrIsNightMode());
		
		if(rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			if (IsNightMode==0)
			{
				rowView = inflater.inflate(R.layout.list_items_notify, null);
			}else
			{
				rowView = inflater.inflate(R.layout.list_items_notify_2, null);
			}
		}
		String strNotifyReceiveDate=notifycontent.getStrNotifyReceiveDate();
		iItemID=notifycontent.getiItemID();
		String strContent2=notifycontent.getStrContent2();
		String strImagePath=notifycontent.getStrImagePath();
		final String strClickLink=notifycontent.getStrClickLink();
		String strTitle2=notifycontent.getStrTitle2();
		
		
		TextView txtTitle = (TextView)rowView.findViewById(R.id.txtTitle);
		TextView txtContent = (TextView)rowView.findViewById(R.id.txtContent);
		TextView txtLink = (TextView)rowView.findViewById(R.id.txtLink);
		TextView txtDate = (TextView)rowView.findViewById(R.id.txtDate);
		
		final ImageView imageNotify = (ImageView)rowView.findViewById(R.id.imageNotify);
		
		if (IsNightMode==0)
		{
			
		}else
		{
			// Drawable alpha runs from 0 to 255, so 1 leaves the image view's background almost
			// fully transparent in night mode.
			imageNotify.getBackground().setAlpha(1);
		}
		txtTitle.setText(strTitle2);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The stored value is in epoch milliseconds and is formatted in the device's default time
		// zone; for example, "86400000" becomes 1970-01-02 in UTC.
		String strData=sdf.format(new Date(Long.parseLong(strNotifyReceiveDate)));
		txtDate.setText(strData);
		
		
		// Turns each two-character sequence of backslash and n into a real line break.
		strContent2=strContent2.replace("\\n", "\n");
		txtContent.setText(strContent2);
		if(strClickLink.equals("")){
			txtLink.setVisibility(View.GONE);
		}else{
			txtLink.setText("查看详情");
			txtLink.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached even when the link is hidden, and it captures this row's link,
		// so a reused row gets a fresh listener with the new link.
		txtLink.setOnClickListener(
				new View.OnClickListener() {                                           
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intentNotify = new Intent(currActivity,UsingHelp.class);
						intentNotify.putExtra("frompage", "notify");
						intentNotify.putExtra("url", strClickLink);
						currActivity.startActivity(intentNotify);

					}
				});
		if (!strImagePath.equals("")) {
			String savePath=comm.getPath(strImagePath,-10,CacheUtility.CACHE_IMAGE);
			// Example: item 7 with path "a.jpg" gets tag "7_a.jpg"; a row reused for another item
			// gets a new tag before the load finishes.
			String tag=iItemID+"_"+strImagePath;
			imageNotify.setTag(tag);
			if (IsNightMode==0)
			{
				imageNotify.setImageResource(R.drawable.imgloading_250);
			}else
			{
				imageNotify.setImageResource(R.drawable.imgloading_250_1);
			}
			Log.i("iItemID","iItemID:"+iItemID);
			// The callback may run after the row has been reused; in that case the tag lookup in
			// the ListView returns null, so the picture is dropped instead of landing on another
			// item.
			asyncImageLoader.loadDrawable3(strImagePath, savePath, tag, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String tag) {
					final String TAG=tag;
					final ImageView imageViewByTag = (ImageView) listView.findViewWithTag(TAG);
					if (imageViewByTag != null) {
						if(imageDrawable!=null)
						{
							// scale the view height to keep the image's aspect ratio
							float dMod=(float)imageDrawable.getIntrinsicWidth()/(float)imageDrawable.getIntrinsicHeight();
							RelativeLayout.LayoutParams BookImg_Param=(RelativeLayout.LayoutParams)imageViewByTag.getLayoutParams();
							// Example: a 400x200 image gives dMod 2, so a view 300 pixels wide
							// gets a height of 150.
							BookImg_Param.height=(int) (imageViewByTag.getWidth()/dMod);
							imageViewByTag.setLayoutParams(BookImg_Param);
							imageViewByTag.setImageDrawable(imageDrawable);
						}else{
							// When the load returns no drawable, the view keeps a placeholder for
							// the mode that was captured as a final local when the row was bound.
							if (IsNightMode==0)
							{
								imageViewByTag.setImageResource(R.drawable.imgloading_250);
							}else
							{
								imageViewByTag.setImageResource(R.drawable.imgloading_250_1);
							}
							
						}
					}
				}
			});
			imageNotify.setVisibility(View.VISIBLE);
		}else{
			imageNotify.setVisibility(View.GONE);
		}
		return rowView;
	}


}
