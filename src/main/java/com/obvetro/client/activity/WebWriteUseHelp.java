/*
 * Shows a swipeable help guide of four pages, with one indicator icon per page, and can open
 * another app by its package name. onCreate reads the night-mode setting, the starting page and
 * the device model from getPhoneInfo. It then sizes the pager, builds the page views into list and
 * loads their bitmaps through a shared ImageBitmapUtil. MyAdapter serves pages straight from list,
 * and MyListener calls SetImageResource so the indicators follow the current page. ClosePage
 * finishes the activity and recycles the loaded bitmaps a second later.
 */
package com.obvetro.client.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.CustomViewPager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class WebWriteUseHelp extends ActivityBase {
	/**
	 * Indicator icons for pages 1 to 4; SetImageResource gives exactly one of them a "select"
	 * drawable and the rest "unselect".
	 */
	ImageView image1;
	ImageView image2;
	ImageView image3;
	ImageView image4;
	ImageButton btn_Back;
	/**
	 * Tappable area that is visible only while page 1 is selected.
	 */
	RelativeLayout layout_relat_toweixin;

	LinearLayout linearImage;
	/**
	 * viewpager切换
	 */
	CustomViewPager viewpager;
	/**
	 * 加载器
	 */
	LayoutInflater inflater;
	/**
	 * 页面集合
	 */
	ArrayList<View> list;

	ImageBitmapUtil imageBitmapUtil = null;

	/**
	 * Starting page as a 1-based string taken from the "pageno" extra; onCreate replaces null or
	 * empty with "0".
	 */
	String strPageNo = "";
	
	RelativeLayout showNewHelpLayout;
	/**
	 * 0 means no model-specific page; 1 to 3 pick the help drawable for the fourth page and
	 * trigger the pager height recalculation.
	 */
	int iFlagShowNewHelp = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "WebWriteUseHelp";//给友盟使用
		super.onCreate(savedInstanceState);
		try {
			// Read before any layout work, because this flag decides both the pager height and
			// which view becomes the fourth page.
			iFlagShowNewHelp = getPhoneInfo();
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
			// No memory or disc caching by default, and RGB_565 stores 2 bytes per pixel instead
			// of 4 for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisc(false)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(0)
					.build();
			// The memory LRU holds 5 * 1024 * 1024 = 5242880 bytes, the disc cache is capped at 50
			// MB, and a single worker thread loads images.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(options)
					.threadPoolSize(1)
					.memoryCacheExtraOptions(480, 800)
					.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
					.memoryCacheSize(5 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.build();		
			ImageLoader.getInstance().init(config);
			
			// Only "0" and "1" select a layout here; later branches treat every value other than
			// "0" as night mode.
			IsNightMode = sh.ReadItem("IsNightMode");
			if (IsNightMode.equals("0")) {
				setContentView(R.layout.webwriteusehelp);
			} else if (IsNightMode.equals("1")) {
				setContentView(R.layout.webwriteusehelp_1);
			}
			Intent itent = getIntent();

			strPageNo = itent.getStringExtra("pageno");
			if (strPageNo == null || strPageNo.equals("")) {
				strPageNo = "0";
			}
			initBaseUI();
			
			imageBitmapUtil = new ImageBitmapUtil();

			image1 = (ImageView) findViewById(R.id.image1);
			image2 = (ImageView) findViewById(R.id.image2);
			image3 = (ImageView) findViewById(R.id.image3);
			image4 = (ImageView) findViewById(R.id.image4);
			layout_relat_toweixin = (RelativeLayout) findViewById(R.id.layout_relat_toweixin);
			viewpager = (CustomViewPager) findViewById(R.id.viewpager);

			// The pager gets the screen height minus 156 dp of fixed controls; for example, if
			// each conversion multiplies by a density of 2, that is 312 px, so a 1920 px screen
			// leaves a 1608 px pager.
			if(iFlagShowNewHelp > 0)
			{
				//需要显示机型帮助页时，重新计算viewpager的高度
				int iAllHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight(); //获得屏幕高度
				int iOtherTotalHeight = 0;
				//把其他控件的高度算一下
				iOtherTotalHeight += DensityUtil.dip2px(this, 45); //标题栏的高度
				iOtherTotalHeight += DensityUtil.dip2px(this, 5); //下面图标线的高度
				iOtherTotalHeight += DensityUtil.dip2px(this, 45); //下面图标的高度
				iOtherTotalHeight += DensityUtil.dip2px(this, 16); //图标的上下边距
				iOtherTotalHeight += DensityUtil.dip2px(this, 45);
				int iSetViewPagerHeight = iAllHeight - iOtherTotalHeight;
				
				viewpager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iSetViewPagerHeight));
			}
			
			btn_Back = (ImageButton) findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
			
			layout_relat_toweixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						// Only when the package "com.tencent.mm" is installed is the analytics
						// call sent and its launcher activity started; otherwise a notice is
						// shown.
						boolean result = new CommClass().IsInstalledAPK("com.tencent.mm");
						if(result){
							// The analytics GET runs on its own thread because Android forbids
							// network access on the main thread; it is skipped without a
							// connection, but the launch still happens.
							if(NetworkManager.isConnection()){
								new Thread(new Runnable(){
									public void run() {
										RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00005&",false);
									}
								}).start(); 
							}
							// Explicit MAIN/LAUNCHER intent aimed at the LauncherUI component;
							// NEW_TASK starts it in its own task.
							Intent intent = new Intent();
							
							ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");

							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivityForResult(intent, 0);
						}else{
							// Shown for 3000 ms.
							ShowTiShi("你的手机未安装微信客户端！",3000,true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// 设置数据
			list = new ArrayList<View>();

			// Help pages are fixed at 320 x 385 dp and pinned to the top of their parent.
			RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 385));
			param0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 385));
			param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			ImageView view1 = new ImageView(this);
			view1.setLayoutParams(param1);
			ImageView view2 = new ImageView(this);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 385));
			param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			view2.setLayoutParams(param1);
			ImageView view3 = new ImageView(this);
			view3.setLayoutParams(param1);
			
			// Builds the model-specific fourth page from a day or night layout, then sets its
			// image from the flag.
			if(iFlagShowNewHelp > 0)
			{
				boolean bIsNightMode = false;
				if (IsNightMode.equals("0")) {
					bIsNightMode = false;
				}
				else
				{
					bIsNightMode = true;
				}

				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(bIsNightMode) { //夜间模式
					showNewHelpLayout = (RelativeLayout) inflater.inflate(R.layout.layout_new_web_help_1,
							null);
				} else { //日间模式
					showNewHelpLayout = (RelativeLayout) inflater.inflate(R.layout.layout_new_web_help,
							null);
				}

				ImageView imgHelp = (ImageView) showNewHelpLayout.findViewById(R.id.imgHelp);

				// Any other flag value keeps whatever image the inflated layout already has.
				switch (iFlagShowNewHelp)
				{
				case 1: //三星
					if(bIsNightMode) {
						imgHelp.setImageResource(R.drawable.webworkhelp_samsung_1);
					} else {
						imgHelp.setImageResource(R.drawable.webworkhelp_samsung);
					}
					break;
				case 2: //华为
					if(bIsNightMode) {
						imgHelp.setImageResource(R.drawable.webworkhelp_huawei_1);
					} else {
						imgHelp.setImageResource(R.drawable.webworkhelp_huawei);
					}
					break;
				case 3: //vivo
					if(bIsNightMode) {
						imgHelp.setImageResource(R.drawable.webworkhelp_vivo_1);
					} else {
						imgHelp.setImageResource(R.drawable.webworkhelp_vivo);
					}
					break;
				default:
					break;
				}
			}

			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 385));
			param4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ImageView view4 = new ImageView(this);
			view4.setLayoutParams(param4);

			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 320),DensityUtil.dip2px(this, 385));
			param5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			view4.setLayoutParams(param5);

			// 设置适配器
			viewpager.setAdapter(new MyAdapter());
			
			// Page order is view1, view2, view4, then the model page or view3, so indicator 3
			// tracks view4 and indicator 4 tracks the last page.
			list.add(view1);
			list.add(view2);
			list.add(view4);

			if(iFlagShowNewHelp > 0) {
				list.add(showNewHelpLayout);
			} else {
				list.add(view3);
			}
			// The adapter was set while list was still empty and reads list.size() live, so it
			// must be told that the pages were added.
			viewpager.getAdapter().notifyDataSetChanged();

			// 设置页面滑动监听
			viewpager.setOnPageChangeListener(new MyListener());
			
			// 设置图片资源
			// 白天模式显示
			if (IsNightMode.equals("0")) {
				// view3 gets a bitmap only when it is actually a page, that is, when no model page
				// replaced it.
				view1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp));
				view2.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.browserurlhelp));
				if (iFlagShowNewHelp == 0) {
					view3.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp));
				}
				view4.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.viewartonpc));
			}
			// 晚上模式显示
			else {
				view1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp_1));
				view2.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.browserurlhelp_1));
				if (iFlagShowNewHelp == 0) {
					view3.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp_1));
				}
				view4.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.viewartonpc_1));
			}
			
			// pageno is 1-based, while the pager is 0-based; a value that is not numeric makes
			// parseInt throw, and the outer catch ends setup there.
			SetImageResource(Integer.parseInt(strPageNo));
			viewpager.setCurrentItem(Integer.parseInt(strPageNo)-1);
			
			WindowManager manager = getWindowManager();
			int width = manager.getDefaultDisplay().getWidth();

			// On displays narrower than 480 px, the indicator row gets an 8 dp bottom margin.
			if(width < 480) {
				linearImage = (LinearLayout) findViewById(R.id.linear_image);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearImage.getLayoutParams();
				params.setMargins(0, 0, 0, DensityUtil.dip2px(this, 8));
				linearImage.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面适配器
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts list directly, so the page count changes as soon as views are added.
			return list.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself (see instantiateItem), so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the shown page is not restored from a saved state.
			return null;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}

		/**
		 * 销毁条目
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 初始化条目
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			// Returns the view itself as the page key that isViewFromObject compares against.
			return list.get(position);
		}

	}

	/**
	 * 页面监听
	 */
	class MyListener implements ViewPager.OnPageChangeListener {

		/**
		 * 页面滑动状态改变时执行
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * 页面滑动中执行
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * 当页面选中执行
		 */
		@Override
		public void onPageSelected(int position) {
			// Converts the pager's 0-based position to the 1-based index used by SetImageResource.
			SetImageResource(position+1);
		}

	}
	
	/**
	 * Highlights indicator `index` (1 to 4) in the current day or night style; any other index
	 * changes nothing.
	 */
	private void SetImageResource(int index){
		try {
			// 白天模式显示
			if (IsNightMode.equals("0")) {
				// Only index 1 shows the tappable area; indexes 2 to 4 hide it with INVISIBLE,
				// which keeps its space in the layout.
				if(index==1){
					image1.setImageResource(R.drawable.swtch_select_two);
					image2.setImageResource(R.drawable.swtch_unselect_ico);
					image3.setImageResource(R.drawable.swtch_unselect_ico);
					image4.setImageResource(R.drawable.swtch_unselect_ico);
					layout_relat_toweixin.setVisibility(View.VISIBLE);
				}else if(index==2){
					image1.setImageResource(R.drawable.swtch_unselect_ico);
					image2.setImageResource(R.drawable.swtch_select_three);
					image3.setImageResource(R.drawable.swtch_unselect_ico);
					image4.setImageResource(R.drawable.swtch_unselect_ico);
					layout_relat_toweixin.setVisibility(View.INVISIBLE);
				}else if(index==3){
					image1.setImageResource(R.drawable.swtch_unselect_ico);
					image2.setImageResource(R.drawable.swtch_unselect_ico);
					image3.setImageResource(R.drawable.swtch_select_four);
					image4.setImageResource(R.drawable.swtch_unselect_ico);
					layout_relat_toweixin.setVisibility(View.INVISIBLE);
				}else if(index==4){
					image1.setImageResource(R.drawable.swtch_unselect_ico);
					image2.setImageResource(R.drawable.swtch_unselect_ico);
					image3.setImageResource(R.drawable.swtch_unselect_ico);
					image4.setImageResource(R.drawable.swtch_select_five);
					layout_relat_toweixin.setVisibility(View.INVISIBLE);
				}	
			}
			// 晚上模式显示
			else {
				if(index==1){
					image1.setImageResource(R.drawable.swtch_select_two_1);
					image2.setImageResource(R.drawable.swtch_unselect_ico_1);
					image3.setImageResource(R.drawable.swtch_unselect_ico_1);
					image4.setImageResource(R.drawable.swtch_unselect_ico_1);
					layout_relat_toweixin.setVisibility(View.VISIBLE);
				}else if(index==2){
					image1.setImageResource(R.drawable.swtch_unselect_ico_1);
					image2.setImageResource(R.drawable.swtch_select_three_1);
					image3.setImageResource(R.drawable.swtch_unselect_ico_1);
					image4.setImageResource(R.drawable.swtch_unselect_ico_1);
					layout_relat_toweixin.setVisibility(View.INVISIBLE);
				}else if(index==3){
					image1.setImageResource(R.drawable.swtch_unselect_ico_1);
					image2.setImageResource(R.drawable.swtch_unselect_ico_1);
					image3.setImageResource(R.drawable.swtch_select_four_1);
					image4.setImageResource(R.drawable.swtch_unselect_ico_1);
					layout_relat_toweixin.setVisibility(View.INVISIBLE);
				}else if(index==4){
					image1.setImageResource(R.drawable.swtch_unselect_ico_1);
					image2.setImageResource(R.drawable.swtch_unselect_ico_1);
					image3.setImageResource(R.drawable.swtch_unselect_ico_1);
					image4.setImageResource(R.drawable.swtch_select_five_1);
					layout_relat_toweixin.setVisibility(View.INVISIBLE);
				}	
			}
		} catch (Exception e) {
			// If updating the indicators fails, the whole page is closed.
			e.printStackTrace();
			ClosePage();
		}	
	}

	/**
	 * Every exit path (the back button, the back key, and indicator failures) goes through here,
	 * so the bitmaps are recycled once the page closes.
	 */
	private void ClosePage(){
		try {
			finish();
			// finish() only asks for the activity to close, and its views can keep drawing for a
			// while; recycling 1000 ms later keeps bitmaps still on screen from being recycled.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					imageBitmapUtil.RecycleBitmap();  //回收图片资源
				}
			}, 1000);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by ClosePage and is then still passed to the default handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//判断手机型号，是否需要进行提醒
	public int getPhoneInfo()
	{
		// Returns 1, 2 or 3 for three manufacturer names compared without regard to case, and 0
		// for any other device.
		int iFlagPhone = 0;
		
		int iSDK = android.os.Build.VERSION.SDK_INT; //当前手机的api版本
		String strManufacturer = android.os.Build.MANUFACTURER; //获取手机厂家名称

		// Only API levels 21 and 22 (Android 5.0 and 5.1) get a model-specific page.
		if(iSDK==21 || iSDK==22)
		{
			if(strManufacturer.equalsIgnoreCase("samsung")) { //三星,1
				iFlagPhone = 1;
			} else if(strManufacturer.equalsIgnoreCase("huawei")) { //华为,2
				iFlagPhone = 2;
			} else if(strManufacturer.equalsIgnoreCase("vivo")) { //vivo,3
				iFlagPhone = 3;
			}
		}
		
		return iFlagPhone;
	}
}
