/*
 * Shows a two-page swipeable help screen of images, choosing its layout and pictures by the stored
 * IsNightMode setting ("0" for the plain set, anything else for the "_1" set). The two page
 * ImageViews live in the shared list, which MyAdapter reads live and hands to the MainViewPager.
 * MyListener forwards each selected page to SetImageResource, which highlights image1 or image2 as
 * a page indicator. The return button and the back key both go through ClosePage, which ends page
 * tracking, unregisters the receiver and finishes the activity.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.util.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.MainViewPager;

import java.util.ArrayList;

public class WeixinUrlHelp_old extends ActivityBase {
	
	ImageView image1,image2;
	
	ImageButton btn_Back;
	
	MainViewPager viewpager;
	
	ArrayList<View>list;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Assigned before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		MobclickAgentPageNmae = "WeixinUrlHelp";
		
		super.onCreate(savedInstanceState);

		try {
			
			// Only "0" and "1" pick a layout here, while the image choices below treat every value
			// other than "0" as the "_1" set.
			IsNightMode = sh.ReadItem("IsNightMode");
			
			if (IsNightMode.equals("0")) {
				setContentView(R.layout.weixinurlhelp);
			} else if (IsNightMode.equals("1")) {
				setContentView(R.layout.weixinurlhelp_1);
			}
			

			image1 = (ImageView) findViewById(R.id.image1);
			image2 = (ImageView) findViewById(R.id.image2);
			viewpager = (MainViewPager) findViewById(R.id.viewpager);
			btn_Back = (ImageButton) findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					ClosePage();

				}
			});

			
			list = new ArrayList<View>();
				
			// 320 by 419 dp are converted to pixels for this screen's density, and
			// ALIGN_PARENT_TOP pins each page image to the top.
			RelativeLayout.LayoutParams param1= new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 419));
			param1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			
			ImageView view1 = new ImageView(this);
			view1.setLayoutParams(param1);
			
			ImageView view2 = new ImageView(this);
			RelativeLayout.LayoutParams param2= new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 419));
			param2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			view2.setLayoutParams(param2);
			
			// The adapter is attached while the list is still empty; getCount reads list.size()
			// live, so the notifyDataSetChanged call after both adds moves the count from 0 to 2.
			viewpager.setAdapter(new MyAdapter());
			
			list.add(view1);
			
			list.add(view2);

			viewpager.getAdapter().notifyDataSetChanged();

			viewpager.setOnPageChangeListener(new MyListener());
			
			// Images are set after the views are added, which still works because the adapter
			// hands out these same view objects.
			if (IsNightMode.equals("0")) {
				view1.setImageResource(R.drawable.weixinurlhelp);
				view2.setImageResource(R.drawable.browserurlhelp);
			} else {
				view1.setImageResource(R.drawable.weixinurlhelp_1);
				view2.setImageResource(R.drawable.browserurlhelp_1);
			}
			
			// The pager starts on page 0, so the indicator starts with image1 selected.
			SetImageResource(0);
			

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Maps page 0 to image1 selected and page 1 to image2 selected; any other number changes
	 * nothing, and an exception closes the page.
	 */
	private void SetImageResource(int num){
		
		try {
		
			if (IsNightMode.equals("0")) {
				
				if (num== 0) {
					
					image1.setImageResource(R.drawable.swtch_select);
					image2.setImageResource(R.drawable.swtch_unselect);

				} else if (num==1){
					
					image1.setImageResource(R.drawable.swtch_unselect);
					image2.setImageResource(R.drawable.swtch_select);

				}
			
			} else {
				
				if (num== 0) {
					
					image1.setImageResource(R.drawable.swtch_select_1);
					image2.setImageResource(R.drawable.swtch_unselect_1);

				} else if (num==1){
					
					image1.setImageResource(R.drawable.swtch_unselect_1);
					image2.setImageResource(R.drawable.swtch_select_1);

				}
				
			}
			
		} catch (Exception e) {

			e.printStackTrace();
			
			ClosePage();
			
		}
	}

	private void ClosePage() {
		
		try {
			
			MobclickAgentPageEnd();

			unRegisterReciver();

			this.finish();
			
			SetLayout();

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}

	}

	/**
	 * The back key closes the page and the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			ClosePage();

			break;

		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each page's key object is its view from list: instantiateItem adds that view and returns it,
	 * so isViewFromObject can compare by identity.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Keeps the PagerAdapter default, under which existing pages are not rebuilt when the data
		 * set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
		
	}
	
	
	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Keeps the indicator images in step with the page the user swipes to.
			SetImageResource(position);

		}

	}
}
