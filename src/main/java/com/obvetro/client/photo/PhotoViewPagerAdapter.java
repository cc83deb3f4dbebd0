/*
 * Pages a list of photos in a ViewPager and keeps one PhotoViewUtil per page in the hosting
 * PhotoViewListPage's photoViewUtilMap, keyed by position as a string. instantiateItem reuses a
 * page's cached view when present; otherwise it builds one, loading the image at once only for the
 * page given as the current position. destroyItem recycles a page's image but keeps its entry in
 * the map. The context must be a PhotoViewListPage, since every lookup casts it.
 */
package com.obvetro.client.photo;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.util.PhotoViewUtil;
import com.obvetro.client.photoselector.model.PhotoModel;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

	public String currImagePosition;
	private ArrayList<PhotoModel> phtots;
	
	public Context context;
	public PhotoViewPagerAdapter(String currImagePosition,ArrayList<PhotoModel> phtots,Context context){
		this.currImagePosition=currImagePosition;
		this.phtots=phtots;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return phtots.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is the view itself, so identity comparison matches them.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed on
		// notifyDataSetChanged and rebuild it.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		try{
			PhotoViewUtil photoViewUtil=((PhotoViewListPage)context).photoViewUtilMap.get(Integer.toString(position));
			if(photoViewUtil!=null){
				// The helper stays in the map after its image is recycled, so a later
				// instantiateItem reuses its view.
				photoViewUtil.RecycledImage();
			}
			((ViewPager) container).removeView((View) object);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private View AddPhotoView(int position){
		View result=null;
		try {
			String imagePath=phtots.get(position).getImagePath().toString();
			
			
			String name=Integer.toString(position);
			// A cached helper means the page was built before, so its existing view is returned
			// instead of inflating again.
			PhotoViewUtil photoViewUtil=((PhotoViewListPage)context).photoViewUtilMap.get(name);
			if(photoViewUtil==null){
				result = LayoutInflater.from(context).inflate(R.layout.photoview, null);
		
				result.setTag(imagePath);
				photoViewUtil=new PhotoViewUtil(context, result,imagePath);
				photoViewUtil.position=position;
				photoViewUtil.photoViewUtilName=name;			
			
				
				// only the current page loads its image right away
				if(position==Integer.parseInt(currImagePosition))
				{
					photoViewUtil.isloadingimage=true;
					photoViewUtil.initControl();
					
				}
				else
				{
					photoViewUtil.isloadingimage=false;
				}
				
				if(!((PhotoViewListPage)context).photoViewUtilMap.containsKey(name))
				{
					((PhotoViewListPage)context).photoViewUtilMap.put(name, photoViewUtil);
				}
			}else{
				result=photoViewUtil.photoView;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
	    try {
	    	view = AddPhotoView(position);
		    if (view != null) {
		        // A reused view may still be attached from an earlier add; it is detached first,
		        // since a view can have only one parent.
		        ViewGroup parent = (ViewGroup)view.getParent();
		        if(parent != null)
		        	parent.removeView(view);
		        ((ViewPager) container).addView(view, 0);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return view;
		
	}
	
	@Override
	public void finishUpdate(View arg0) {}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	@Override
	public Parcelable saveState() {return null;}
	@Override
	public void startUpdate(View arg0) {}
}
