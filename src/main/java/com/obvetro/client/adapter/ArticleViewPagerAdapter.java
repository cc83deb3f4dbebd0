/*
 * Supplies the article pager with page views held in a shared list, one per position. Each
 * position is tied to an ArticleUtil found through the Article's guid list and map. When cid
 * equals "-50", the HS list and map are used instead. Leaving a page releases that util's memory.
 * Showing a page again rebuilds its view through Article.AddView if the memory had been released.
 */
package com.obvetro.client.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.util.MLog;

import java.util.ArrayList;

public class ArticleViewPagerAdapter extends PagerAdapter
{
	public ArticleViewPagerAdapter(ArrayList<View> s_aViews,Article _article,String _cid) {
		aViews=s_aViews;
		article=_article;
		cid=_cid;
	}
	private String cid;
	public Article article;
	public ArrayList<View> aViews;
	public int getCount() {
		 return aViews.size();
	}
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page View itself as its key, so a plain identity check is
		// enough.
		return arg0 == arg1;
	}
	public void destroyItem(ViewGroup container, int arg1, Object arg2) {
				try {
					// Skips positions past the end of aViews, so a shrunken list is not indexed
					// out of range.
					if(aViews.size()>=arg1+1){
						if(aViews.get(arg1)!=null){
							ArticleUtil util=null;
							// This "-50" choice between the HS and plain collections must match
							// the one in instantiateItem, or a different util would be released
							// than the one loaded.
							if(cid!=null && cid.equals("-50") ){
								  util=article.articleUtilMapHS.get(article.articleUtilListHS.get(arg1));
							}else{
								  util=article.articleUtilMap.get(article.articleUtilList.get(arg1));
							}
							if(util!=null){
								util.releaseArtUtilMemory();
							}
							this.notifyDataSetChanged();
							((ViewPager)container).removeView(aViews.get(arg1));//删除页卡 
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	 	}
	 
	public Object instantiateItem(ViewGroup container, int arg1) {
			try {
					MLog.i("instantiateItem","arg1:"+arg1);
					ArticleUtil util=null;
					
					if(cid!=null && cid.equals("-50")){
						if(arg1<article.articleUtilListHS.size()){
							String guid=article.articleUtilListHS.get(arg1);
							
							util =article.articleUtilMapHS.get(guid);
						}
					}else{
						if(arg1<article.articleUtilList.size()){
							String guid=article.articleUtilList.get(arg1);
						
							util =article.articleUtilMap.get(guid);
						}
					}
					if (util!= null) {
						// The view is rebuilt only when its memory was released earlier; a null
						// result from AddView leaves the old view in the list.
						if(util.IsMemoryReleased){
							View view = article.AddView(false, arg1);//重新载入
							if(view!=null){
								aViews.set(arg1, view);
							}
						}
					} else {
						// No util was found for this position, so the current article page is
						// closed and the miss is logged.
						Article.getCurrArticleInstance().ClosePage();
						MLog.e("instantiateItem", "未获取到AU:arg1"+arg1+"=="+"aViews.size:"+aViews.size());
					}
					// A View can have only one parent, so it is detached from any earlier
					// container before addView.
					if(aViews.get(arg1).getParent()!=null){
						((ViewGroup)aViews.get(arg1).getParent()).removeView(aViews.get(arg1));
					}
					container.addView(aViews.get(arg1), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aViews.get(arg1);
	}
	 
	    @Override  
	    public int getItemPosition(Object object) {  
	        return super.getItemPosition(object);  
	    }  
	public void finishUpdate(ViewGroup arg0) {}
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	/**
	 * Returning null, with an empty restoreState, means the pager keeps no adapter state across
	 * recreation.
	 */
	public Parcelable saveState() {
		return null;
	}
	public void startUpdate(ViewGroup arg0) {}
}
