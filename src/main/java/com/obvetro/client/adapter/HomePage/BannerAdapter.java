/*
 * Pages banner images in a ViewPager that appears endless: getCount reports Integer.MAX_VALUE and
 * instantiateItem maps each position onto a small shared list of ImageViews by position modulo its
 * size. Image paths and click targets come from the first HomePageModel's content list at the same
 * index, and a tap opens the Article activity for that entry.
 */
package com.obvetro.client.adapter.HomePage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.MLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapter extends PagerAdapter {
	
	ArrayList<ImageView> arrayList;
	ArrayList<HomePageModel> listData;
	HomePageModel homePageModel;
	int bannerType=6;
	private ActivityBase activityBase;
	// Position each shared image view is currently attached for.
	private final HashMap<View, Integer> boundPositions = new HashMap<View, Integer>();
	/**
	 * If listData is empty, get(0) throws inside the try, the exception is printed, and bannerType
	 * and activityBase keep their defaults of 6 and null.
	 */
	public BannerAdapter(ActivityBase activityBase,ArrayList<ImageView> arrayList,ArrayList<HomePageModel> listData,int bannerType) {
		try {
			this.arrayList = arrayList;
			this.listData = listData;
			this.homePageModel =listData.get(0);
			this.bannerType = bannerType;
			this.activityBase = activityBase;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		try {
			// With three views, positions 2, 5 and 8 all resolve to index 2 and so to the same
			// ImageView.
			int currentIndex = position%arrayList.size();
			imageView = arrayList.get(currentIndex);
			// A shared view may still sit in the container for another position, so it is detached
			// first; adding a view that already has a parent would throw.
			ViewGroup parent = (ViewGroup) imageView.getParent();
			if (parent != null) {
				parent.removeView(imageView);
			}
			container.addView(imageView);
			// Records the latest position this view serves, which destroyItem checks.
			boundPositions.put(imageView, position);
			String ImgPath = homePageModel.getListsContentModel().get(currentIndex).getImagepath();
			MLog.d("baneradapter", "totalsize:"+homePageModel.getListsContentModel().size()+",currentindex:"+currentIndex);
			ImgPath=ImgPath.replaceAll("\\\\", "/");
			
			if (!TextUtils.isEmpty(ImgPath)) {
				if (ImgPath.startsWith("http")) {
					ImageLoader.getInstance().displayImage(ImgPath, imageView);
				} else {
					ImageLoader.getInstance().displayImage("file://"+ImgPath, imageView);
				}
			}

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Article opens only when CacheUtility.hasEnoughMemory passes; otherwise a
					// dialog is shown instead.
					if(CacheUtility.hasEnoughMemory()) {
						Intent intent = new Intent();
						intent.putExtra("artID",
								String.valueOf(homePageModel.getListsContentModel().get(currentIndex).getArticleid()));
						intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(currentIndex).getArticleid()));
						intent.putExtra("cid", "-60");
						intent.putExtra("art", "search");
						intent.putExtra("cFrom", "search");
						
						intent.putExtra("FromHomePage", "1");
						intent.putExtra("saverName", homePageModel.getListsContentModel().get(currentIndex).getUsername());
						String userIDStr = String.valueOf(homePageModel.getListsContentModel().get(currentIndex).getSaveruserid());
						
						if (userIDStr!=null && !userIDStr.equals("")){
							intent.putExtra("saverUserID", userIDStr);
						}
						intent.setClass(activityBase, Article.class);
						activityBase.startActivity(intent);
					} else {
						CacheUtility.AlertDialogResidual(activityBase);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view only if it is still bound to this position: if position 5 reused
		// position 2's view before 2 was destroyed, destroying 2 finds 5 and leaves the view
		// attached.
		Integer bound = boundPositions.get(object);
		if (bound == null || bound == position) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
