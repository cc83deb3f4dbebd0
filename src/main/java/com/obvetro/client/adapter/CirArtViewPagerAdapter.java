/*
 * Pages through a list of prebuilt article views; the context must be a CirclesArt, whose
 * circlesArtUtilList maps each position to a key in circlesArtUtilMap. Destroying a page releases
 * that helper's memory and detaches the view. Instantiating a page rebuilds it through AddView if
 * its memory was released, then attaches it. Exceptions are caught and printed.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obvetro.client.activity.CirclesArt;
import com.obvetro.client.activity.util.CirclesArtUtil;
import com.obvetro.client.util.MLog;

import java.util.ArrayList;

//圈子文章容器类
public class CirArtViewPagerAdapter extends PagerAdapter {

	public ArrayList<View> aViews;
	public Context context;
	private String cid;
	
	public CirArtViewPagerAdapter(ArrayList<View> aViews, Context c) {
		this.aViews = aViews;
		this.context = c;
	}

	@Override
	public int getCount() {
		return this.aViews.size();
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		try {
			
			// Equivalent to arg1 < size: with three views, position 2 proceeds and position 3 is
			// skipped.
			if (aViews.size() >= arg1 + 1) {
				
				if (aViews.get(arg1) != null) {
					
					CirclesArtUtil artUtil = ((CirclesArt) this.context).circlesArtUtilMap.get(((CirclesArt) this.context).circlesArtUtilList.get(arg1));
					if (artUtil != null) {
						
						artUtil.ReleaseArtUtilMemeory();
						
					}
					
					notifyDataSetChanged();
					
					((ViewPager) arg0).removeView(aViews.get(arg1));
					
				}
				
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so identity is enough.
		return arg0 == arg1;
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		
		try {
			
			MLog.i("instantiateItem", "arg1:" + arg1);
			
			CirclesArtUtil au = null;
			// A position with no entry in circlesArtUtilList leaves au null, which closes the
			// current article page; the view is still added below.
			if (arg1 < ((CirclesArt) this.context).circlesArtUtilList.size()) {
				String strName = ((CirclesArt) this.context).circlesArtUtilList.get(arg1);
				au = ((CirclesArt) this.context).circlesArtUtilMap.get(strName);
			}
			
			if (au != null) {
				
				if (au.IsMemoryReleased) {
					
					View newArtView = ((CirclesArt) this.context).AddView(false, arg1);
					
					aViews.set(arg1, newArtView);
					
				}
				
			} else {
				CirclesArt context = (CirclesArt) this.context;
				CirclesArt currArt = CirclesArt.getCurrArticleInstance();
				currArt.closePage();
			}

			// A View can have only one parent, so it is detached from any earlier parent before
			// the pager adds it; addView would throw otherwise.
			ViewGroup vpar = (ViewGroup) aViews.get(arg1).getParent();
			if (vpar != null) {
				vpar.removeView(aViews.get(arg1));
			}
			
			((ViewPager)arg0).addView(aViews.get(arg1),0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is outside the try, so a position beyond aViews throws from here.
		return aViews.get(arg1);
	}

	@Override
	public int getItemPosition (Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it receives.
		return null;
	}

	@Override
	public void startUpdate(View arg0) { 

	}

}
