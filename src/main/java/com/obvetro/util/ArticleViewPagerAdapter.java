package com.obvetro.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obvetro.client.Article;
import com.obvetro.client.ArticleUtil;

import java.util.ArrayList;

/**
 * Pages of the older Article: the prebuilt views in aViews. cid "-50" finds each page's
 * ArticleUtil in the HS list and map, other cids in the plain ones. version is the app's
 * version code, which the pages don't depend on.
 */
public class ArticleViewPagerAdapter extends PagerAdapter {
	private String cid;
	public Article article;
	public ArrayList<View> aViews;

	public ArticleViewPagerAdapter(ArrayList<View> s_aViews, Article _article, String _cid, int version) {
		aViews = s_aViews;
		article = _article;
		cid = _cid;
	}

	private ArticleUtil getUtil(int position) {
		ArrayList<String> list = "-50".equals(cid) ? Article.articleUtilListHS : Article.articleUtilList;
		if (position >= list.size()) {
			return null;
		}
		return ("-50".equals(cid) ? Article.articleUtilMapHS : Article.articleUtilMap).get(list.get(position));
	}

	public int getCount() {
		return aViews.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			if (position < aViews.size() && aViews.get(position) != null) {
				ArticleUtil util = getUtil(position);
				if (util != null) {
					util.ReleaseArtUtilMemeory();
				}
				container.removeView(aViews.get(position));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object instantiateItem(ViewGroup container, int position) {
		try {
			ArticleUtil util = getUtil(position);
			if (util != null && util.IsMemoryReleased) {
				View view = article.AddView(false, position);//重新载入
				if (view != null) {
					aViews.set(position, view);
				}
			}
			if (aViews.get(position).getParent() != null) {
				((ViewGroup) aViews.get(position).getParent()).removeView(aViews.get(position));
			}
			container.addView(aViews.get(position), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aViews.get(position);
	}
}
