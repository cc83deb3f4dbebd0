/*
 * Shows a row of forwarding users' avatars: getView reuses rows through a holder, sets the
 * verification badge from three verify flags, then picks the avatar source from the photo string.
 * The value "lastone" shows a fixed "more" icon, an http-prefixed string loads remotely, any other
 * non-empty string loads as a local file, and null or empty clears the image.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvetro.client.R;
import com.obvetro.client.model.EssayForwardModel;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EssayPageForwardAdapter extends BaseAdapter {
	/**
	 * Kept as the caller's own list reference, so the count and items follow that list.
	 */
	private ArrayList<EssayForwardModel> listEssayForwardModel;
	private Context context;
	public EssayPageForwardAdapter(Context ct,ArrayList<EssayForwardModel> list){
		this.listEssayForwardModel=list;
		this.context=ct;
	}

	@Override
	public int getCount() {
		return this.listEssayForwardModel.size();
	}

	@Override
	public EssayForwardModel getItem(int position) {
		return this.listEssayForwardModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Any exception is printed and the row is returned as it is, possibly still showing the
		// previous item's avatar.
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_essay_forward, null);
				holder.ivHead = (ImageView)convertView.findViewById(R.id.iv_head);
				holder.ivVerifyIcon = (ImageView)convertView.findViewById(R.id.iv_verify_icon);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			EssayForwardModel item=getItem(position);
			String photo=item.getForwarduserphoto();
			ImageUtil.checkShowVerify(holder.ivVerifyIcon,item.getIsOrganizationVerify(),item.getIsProfessionVerify(),item.getIsInterestVerify());
			
			
			// The "lastone" check comes first so this marker is never handed to the image loader.
			if(photo!=null&&photo.equals("lastone")){
				holder.ivHead.setImageResource(R.drawable.essay_page_more);
			}
			else if(photo!=null&&!photo.equals("")){
	    		if(photo.startsWith("http")){
	    			ImageLoader.getInstance().displayImage(photo, holder.ivHead);
	    		}
	    		else{
	    			ImageLoader.getInstance().displayImage("file://" + photo, holder.ivHead);
	    		}
	    	}
			else{
				// Cancelling stops a load still pending for this recycled view's earlier item from
				// filling it after it is cleared.
				ImageLoader.getInstance().cancelDisplayTask(holder.ivHead);
				holder.ivHead.setImageDrawable(null);
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return convertView;

	}
	
	private class ViewHolder {
		private ImageView ivHead;
		private ImageView ivVerifyIcon;
	}
}
