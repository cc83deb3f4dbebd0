/*
 * Shows a guide screen built from a ViewPager, an action button, a back image and a row of five
 * page dots. On creation it writes the `ShowWebWriteHandIntent` item, reads the `isFromOther`
 * extra and shows the back image only when that extra is true. The action button either just
 * closes the screen (when `isFromOther` is true) or opens `MyLibraryActivity` and then closes. The
 * nested listener lights the dot that matches the selected page.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ViewPagerAdapter;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;

public class SplashWebWriteIntroducNew extends ActivityBase {
	ViewPagerAdapter vpAdapter;
	ArrayList<View> views;
	ViewPager viewPager;
	ImageView[] imgPoints;
	Button btnImmediateUse;
	ImageView imgGuideBack;
	/**
	 * Set from the launching intent in `onCreate`, then read by the button handler to choose
	 * between closing and opening the library screen.
	 */
	boolean isFromOther = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "WebNewHelp";
		super.onCreate(savedInstanceState);
		// Written before the try block, so the item is stored even if building the layout fails.
		sh.WriteItem("ShowWebWriteHandIntent", "ShowWebWriteHandIntent");
		try {
			setContentView(R.layout.guide_page_home);
			initView();
			// A missing extra counts as false; the visibility checks only change the back image
			// when its state differs.
			isFromOther = getIntent().getBooleanExtra("isFromOther",false);
			if(isFromOther){
				if(imgGuideBack != null && imgGuideBack.getVisibility() != View.VISIBLE){
					imgGuideBack.setVisibility(View.VISIBLE);
				}
			}else{
				if(imgGuideBack != null && imgGuideBack.getVisibility() != View.GONE){
					imgGuideBack.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ClosePage() {
		try {
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Back closes the page and is then still passed to the base class's `onKeyDown`.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void initView() {
		try{

			views = new ArrayList<View>();
			LayoutInflater inflater = getLayoutInflater();
			LayoutInflater inflater1 = LayoutInflater.from(this);

			// The guide image size is given in dip and converted to pixels for this device; a
			// single params object with a top-align rule is shared by every image view.
			int width = DensityUtil.dip2px(this,320);
			int height = DensityUtil.dip2px(this,568);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
			ImageView view1 = new ImageView(this);
			view1.setImageResource(R.drawable.guide_page0);
			view1.setLayoutParams(layoutParams);
			ImageView view2 = new ImageView(this);
			view2.setLayoutParams(layoutParams);
			ImageView view3 = new ImageView(this);
			view3.setLayoutParams(layoutParams);
			ImageView view4 = new ImageView(this);
			view4.setLayoutParams(layoutParams);
			ImageView view5 = new ImageView(this);
			view5.setLayoutParams(layoutParams);
			
			// The pager is given a list holding only the first image, the one showing
			// `guide_page0`.
			views.add(view1);
			
			viewPager = (ViewPager)findViewById(R.id.viewPager);
			btnImmediateUse = (Button)findViewById(R.id.btnImmediateUse);
			btnImmediateUse.setVisibility(View.VISIBLE);
			btnImmediateUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When opened from another screen, the button only closes it and returns,
					// without writing the item or opening another screen.
					if(isFromOther){
						overridePendingTransition(-1,-1);
						ClosePage();
						return;
					}

					sh.WriteItem("ShowWebWriteHandIntent", "ShowWebWriteHandIntent");
					Intent intent = new Intent();
					intent.setClass(SplashWebWriteIntroducNew.this,
							MyLibraryActivity.class);
					startActivity(intent);
					overridePendingTransition(-1,-1);
					ClosePage();
				}
			});
			imgGuideBack = (ImageView)findViewById(R.id.imgGuideBack);
			imgGuideBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgGuideBack.setVisibility(View.GONE);
					ClosePage();
				}
			});
			// The dots are stored left to right, so index 0 is the far left dot and index 4 the
			// far right dot, matching pager positions 0 to 4.
			imgPoints = new ImageView[5];
			imgPoints[0] = (ImageView)findViewById(R.id.page_left2);
			imgPoints[1] = (ImageView)findViewById(R.id.page_left1);
			imgPoints[2] = (ImageView)findViewById(R.id.page_center);
			imgPoints[3] = (ImageView)findViewById(R.id.page_right1);
			imgPoints[4] = (ImageView)findViewById(R.id.page_right2);
			NavigationPageChangeListener changeListener = new NavigationPageChangeListener();
			vpAdapter = new ViewPagerAdapter(views);
			viewPager.setAdapter(vpAdapter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	
	}
		
	
	
	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener{


		@Override
		public void onPageScrollStateChanged(int state) {}
		

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}


		/**
		 * Sets all dots to the inactive drawable and then marks the one at `position`, so exactly
		 * one dot is active. For example, selecting position 2 lights `page_center`. A position of
		 * 5 or more would go outside the five-element array.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imgPoints.length; i++) {
				imgPoints[i].setImageResource(R.drawable.point_inactive);
			}
			imgPoints[position].setImageResource(R.drawable.point_active);
		}

	}


}
