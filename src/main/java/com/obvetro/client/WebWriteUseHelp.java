/*
 * Hosts a four-page swipeable help guide with a row of four indicator icons, in day or night
 * styling. onCreate forces portrait, initialises the shared ImageLoader, picks the layout from
 * IsNightMode, fills the list that MyAdapter serves to the pager, and opens on the 1-based page
 * named by the "pageno" extra. MyListener turns each selected pager index into
 * SetImageResource(index + 1), which highlights one icon and shows the shortcut row only on page
 * 1. getPhoneInfo decides whether the last page is an inflated device-specific layout and whether
 * the pager gets an explicit height. The return button, the back key and a failed icon update all
 * end in ClosePage.
 */
package com.obvetro.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ImageBitmapUtil;
import com.obvetro.client.widget.MainViewPager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class WebWriteUseHelp extends ActivityBase {

	ImageButton btn_Back;
	MainViewPager viewpager;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	ImageView image4;
	RelativeLayout layout_relat_toweixin;
	/**
	 * Pages in display order as served by MyAdapter; it always ends up holding exactly four views.
	 */
	ArrayList<View> list;
	LayoutInflater inflater;
	LinearLayout linearImage;
	ImageBitmapUtil imageBitmapUtil = null;
	/**
	 * 1-based page number kept as text; "0" when the extra is missing or empty.
	 */
	String strPageNo = "";
	/**
	 * 0 selects the generic last page; 1 to 3 select a device-specific layout and an explicit
	 * pager height.
	 */
	int iFlagShowNewHelp = 0;
	RelativeLayout showNewHelpLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "WebWriteUseHelp";
		super.onCreate(savedInstanceState);
		try {
			// Read first, because the pager height, the last page and its images all branch on
			// this flag.
			iFlagShowNewHelp = getPhoneInfo();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(0)
			.build();

			// Configures the process-wide ImageLoader singleton: one loader thread, a 5 MB LRU
			// memory cache with 480x800 as its size limit, a 50 MB disc cache named by MD5, and
			// default options that skip both caches and decode as RGB_565.
			ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.defaultDisplayImageOptions(displayImageOptions)
			.threadPoolSize(1)
			.memoryCacheExtraOptions(480, 800)
			.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
			.memoryCacheSize(5 * 1024 * 1024)
			.discCacheSize(50 * 1024 * 1024)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.build();
			ImageLoader.getInstance().init(imageLoaderConfiguration);
			
			IsNightMode = sh.ReadItem("IsNightMode");

			if(IsNightMode.equals("0"))
			{
				setContentView(R.layout.webwriteusehelp);
			}
			else if(IsNightMode.equals("1"))
			{
				setContentView(R.layout.webwriteusehelp_1);
			}
			
			Intent itent = getIntent();
			strPageNo = itent.getStringExtra("pageno");
			// With the "0" fallback, SetImageResource(0) matches no branch, so no icon is
			// highlighted.
			if(strPageNo == null || strPageNo.equals("")){
				strPageNo = "0";
			}

			initBaseUI();
			imageBitmapUtil = new ImageBitmapUtil(WebWriteUseHelp.this);
			image1=(ImageView) findViewById(R.id.image1);
			image2=(ImageView) findViewById(R.id.image2);
			image3=(ImageView) findViewById(R.id.image3);
			image4=(ImageView) findViewById(R.id.image4);
			layout_relat_toweixin = (RelativeLayout) findViewById(R.id.layout_relat_toweixin);
			viewpager=(MainViewPager) findViewById(R.id.viewpager);
			// The pager height is the display height minus five fixed amounts totalling 156 dp,
			// each converted separately by DensityUtil.dip2px.
			if(iFlagShowNewHelp > 0){
				int iAllHeight = ((WindowManager)mcontext.getSystemService(mcontext.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
				int iOtherTotalHeight = 0;
				iOtherTotalHeight += DensityUtil.dip2px(this,45);
				iOtherTotalHeight += DensityUtil.dip2px(this,5);
				iOtherTotalHeight += DensityUtil.dip2px(this,45);
				iOtherTotalHeight += DensityUtil.dip2px(this,16);
				iOtherTotalHeight += DensityUtil.dip2px(this,45);
				int iSetViewPagerHeight = iAllHeight - iOtherTotalHeight;
				viewpager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,iSetViewPagerHeight));
			}
			btn_Back=(ImageButton) findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});


			// The shortcut row is visible only on page 1, per SetImageResource.
			layout_relat_toweixin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{

						// When the package is absent, only a notice is shown and no statistics
						// call is made.
						if(comm.IsInstalledAPK("com.tencent.mm")){

							// The statistics request runs on its own thread so the click handler
							// does not wait on the network.
							new Thread(new Runnable() { //通知后台统计
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00005&");
								}
							}).start();

							// Targets that package's launcher activity explicitly; NEW_TASK starts
							// it in its own task.
							Intent intent = new Intent();
							ComponentName cmp = new ComponentName("com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivityForResult(intent, 0);

						}else{
							ShowTiShi("你的手机未安装微信客户端！", 3000, true);
						}


					}catch(Exception ex){
						ex.printStackTrace();
					}


				}
			});

			// Filled only after setAdapter below, so the adapter first sees an empty list.
			list=new ArrayList<View>();//装住view的集合
			RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,320),DensityUtil.dip2px(this,385));
			param0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,320),DensityUtil.dip2px(this,385));
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ImageView view1 = new ImageView(this);
			view1.setLayoutParams(param);
			ImageView view2 = new ImageView(this);
			RelativeLayout.LayoutParams param2=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,320),DensityUtil.dip2px(this,385));
			param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			view2.setLayoutParams(param);
			ImageView view3 = new ImageView(this);
			view3.setLayoutParams(param);
			// Flag values above 0 replace the plain last image with an inflated layout whose
			// imgHelp image depends on the flag and night mode.
			if(iFlagShowNewHelp > 0){
				boolean bIsNightMode = false;
				if(IsNightMode.equals("0")) {
					bIsNightMode = false;
				}else{
					bIsNightMode = true;
				}
				inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				if(bIsNightMode) {
					showNewHelpLayout = (RelativeLayout) inflater.inflate(R.layout.layout_new_web_help_1, null);
				}else{
					showNewHelpLayout = (RelativeLayout) inflater.inflate(R.layout.layout_new_web_help, null);
				}
				ImageView imgHelp = (ImageView)showNewHelpLayout.findViewById(R.id.imgHelp);
				// Cases 1 to 3 each pick a day or night drawable; flag 0 never enters this block.
				switch(iFlagShowNewHelp){
					case 1 :
						if(bIsNightMode) {
							imgHelp.setImageResource(R.drawable.webworkhelp_samsung_1);
						}else{
							imgHelp.setImageResource(R.drawable.webworkhelp_samsung);
						}
						break;
					case 2 :
						if(bIsNightMode) {
							imgHelp.setImageResource(R.drawable.webworkhelp_huawei_1);
						}else{
							imgHelp.setImageResource(R.drawable.webworkhelp_huawei);
						}
						break;
					case 3 :
						if(bIsNightMode) {
							imgHelp.setImageResource(R.drawable.webworkhelp_vivo_1);
						}else{
							imgHelp.setImageResource(R.drawable.webworkhelp_vivo);
						}
						break;
				}

			}
			RelativeLayout.LayoutParams param4=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,320),DensityUtil.dip2px(this,385));
			param4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ImageView view4 = new ImageView(this);
			view4.setLayoutParams(param4);
			RelativeLayout.LayoutParams param5=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,320),DensityUtil.dip2px(this,385));
			param5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			view4.setLayoutParams(param5);
			// Attached while list is still empty; the notifyDataSetChanged after the adds makes
			// the pager read all four pages.
			viewpager.setAdapter(new MyAdapter());//设置适配器
			//将View放到集合中
			list.add(view1);
			list.add(view2);
			list.add(view4);
			if(iFlagShowNewHelp > 0) {
				list.add(showNewHelpLayout);
			}else {
				list.add(view3);
			}
			viewpager.getAdapter().notifyDataSetChanged();
			//设置监听
			viewpager.setOnPageChangeListener(new MyListener());
			// view3 gets a bitmap only when flag 0 places it in the list.
			if(IsNightMode.equals("0"))
			{
				view1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp));
				view2.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.browserurlhelp));
				if(iFlagShowNewHelp == 0) {
					view3.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp));
				}
				view4.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.viewartonpc));
			}
			else
			{
				view1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp_1));
				view2.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.browserurlhelp_1));
				if(iFlagShowNewHelp == 0) {
					view3.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp_1));
				}
				view4.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.viewartonpc_1));
			}
			
			// Example: pageno "3" highlights image3 through SetImageResource(3) and selects pager
			// index 2, which shows view4.
			SetImageResource(Integer.parseInt(strPageNo));
			viewpager.setCurrentItem(Integer.parseInt(strPageNo)-1);
			int width = this.getWindowManager().getDefaultDisplay().getWidth();
			// On displays narrower than 480 px, the icon row gets an 8 dp bottom margin.
			if(width < 480)
			{
				linearImage = (LinearLayout)findViewById(R.id.linear_image);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearImage.getLayoutParams();
				params.setMargins(0,0,0,DensityUtil.dip2px(this,8));
				linearImage.setLayoutParams(params);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 设置界面上面图标的选中和未选中状态
	 */
	private void SetImageResource(int index)
	{
		// index is 1-based, matching pager position plus one; values outside 1 to 4 change
		// nothing. Exactly one icon gets its own selected drawable and the others the shared
		// unselected one. Any exception here closes the page.
		try
		{

			// Any IsNightMode value other than "0" uses the _1 drawables.
			if(IsNightMode.equals("0"))
			{
				if(index == 1)
				{
					image1.setImageResource(R.drawable.swtch_select_two);
					image2.setImageResource(R.drawable.swtch_unselect_ico);
					image3.setImageResource(R.drawable.swtch_unselect_ico);
					image4.setImageResource(R.drawable.swtch_unselect_ico);	
					layout_relat_toweixin.setVisibility(android.view.View.VISIBLE);
				}
				else if(index == 2)
				{
					image1.setImageResource(R.drawable.swtch_unselect_ico);
					image2.setImageResource(R.drawable.swtch_select_three);
					image3.setImageResource(R.drawable.swtch_unselect_ico);
					image4.setImageResource(R.drawable.swtch_unselect_ico);
					layout_relat_toweixin.setVisibility(android.view.View.INVISIBLE);
				}
				else if(index == 3)
				{
					image1.setImageResource(R.drawable.swtch_unselect_ico);
					image2.setImageResource(R.drawable.swtch_unselect_ico);
					image3.setImageResource(R.drawable.swtch_select_four);
					image4.setImageResource(R.drawable.swtch_unselect_ico);
					layout_relat_toweixin.setVisibility(android.view.View.INVISIBLE);
				}
				else if(index == 4)
				{
					image1.setImageResource(R.drawable.swtch_unselect_ico);
					image2.setImageResource(R.drawable.swtch_unselect_ico);
					image3.setImageResource(R.drawable.swtch_unselect_ico);
					image4.setImageResource(R.drawable.swtch_select_five);	
					layout_relat_toweixin.setVisibility(android.view.View.INVISIBLE);				
				}
			}
			else
			{
				if(index == 1)
				{
					image1.setImageResource(R.drawable.swtch_select_two_1);
					image2.setImageResource(R.drawable.swtch_unselect_ico_1);
					image3.setImageResource(R.drawable.swtch_unselect_ico_1);
					image4.setImageResource(R.drawable.swtch_unselect_ico_1);
					layout_relat_toweixin.setVisibility(android.view.View.VISIBLE);
				}
				else if(index == 2)
				{
					image1.setImageResource(R.drawable.swtch_unselect_ico_1);
					image2.setImageResource(R.drawable.swtch_select_three_1);
					image3.setImageResource(R.drawable.swtch_unselect_ico_1);
					image4.setImageResource(R.drawable.swtch_unselect_ico_1);
					layout_relat_toweixin.setVisibility(android.view.View.INVISIBLE);
				}
				else if(index == 3)
				{
					image1.setImageResource(R.drawable.swtch_unselect_ico_1);
					image2.setImageResource(R.drawable.swtch_unselect_ico_1);
					image3.setImageResource(R.drawable.swtch_select_four_1);
					image4.setImageResource(R.drawable.swtch_unselect_ico_1);
					layout_relat_toweixin.setVisibility(android.view.View.INVISIBLE);
				}
				else if(index == 4)
				{
					image1.setImageResource(R.drawable.swtch_unselect_ico_1);
					image2.setImageResource(R.drawable.swtch_unselect_ico_1);
					image3.setImageResource(R.drawable.swtch_unselect_ico_1);
					image4.setImageResource(R.drawable.swtch_select_five_1);	
					layout_relat_toweixin.setVisibility(android.view.View.INVISIBLE);				
				}			
			}

		}catch(Exception ex)
		{
			ex.printStackTrace();
			ClosePage();
		}

	}

	/**
	 * Keeps the indicator icons in step with swipes; the scroll callbacks are deliberately empty.
	 */
	class MyListener implements ViewPager.OnPageChangeListener
	{
		//当页面被选中时执行的方法
		public void onPageSelected(int arg0) {
			// Example: swiping to index 0 calls SetImageResource(1), highlighting image1 and
			// revealing the shortcut row.
			SetImageResource(arg0 + 1);
		}
		//当页面正在滚动时执行的方法
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		//页面的滚动状态发生改变的执行的方法
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	//ViewPager适配器
	class MyAdapter extends PagerAdapter
	{

		//返回页卡的个数
		public int getCount() {
			// Reads list live, so the count changes only after notifyDataSetChanged.
			return list.size();
		}
		//判断View与Object是否是一个对象
		public boolean isViewFromObject(View arg0, Object arg1) {

			// instantiateItem returns the page view itself, so identity comparison suffices.
			return arg0==arg1;
		}
		/**
		 * Detaches the view stored at position; the view stays in list for reuse.
		 */
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(list.get(position));
		}
		public void finishUpdate(View arg0) {

		}
		//获得当前项的位置
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		//实例化这个View，放到viewpager里面
		public Object instantiateItem(View container, int position) {

			((ViewPager)container).addView(list.get(position));
			// The returned key is the view itself, matching isViewFromObject.
			return list.get(position);
		}
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to restore.
			return null;
		}
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}
		public void startUpdate(View container) {

		}
	}

	/**
	 * Reached from the return button, the back key and SetImageResource's catch block; exceptions
	 * are printed and swallowed.
	 */
	private void ClosePage() {
		try
		{
			unRegisterReciver();
			finish();
			SetLayout();
			// Recycling is deferred 1000 ms on a Handler bound to the current thread's Looper, so
			// it runs after finish() has returned.
			new Handler().postDelayed(new Runnable(){

	            public void run() {
	            	imageBitmapUtil.RecycleBitmap();
	            }
	        }, 1000);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}


	}
	///手机或虚拟按键返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs ClosePage, and the superclass still receives every key, back included.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns 0 unless the API level is exactly 21 or 22 and Build.MANUFACTURER matches one of
	 * three strings case-insensitively, giving 1, 2 or 3 in the order tested. The same
	 * manufacturer on API 23 yields 0.
	 */
	public int getPhoneInfo() {
		int iFlagPhone = 0;//小米，红米，魅族等其他手机
		int iSDK = android.os.Build.VERSION.SDK_INT;
		String strManufacturer = android.os.Build.MANUFACTURER;
		if (iSDK == 21 || iSDK == 22) {
			if (strManufacturer.equalsIgnoreCase("samsung")) {
				iFlagPhone = 1;//三星手机
			} else if (strManufacturer.equalsIgnoreCase("huawei")) {
				iFlagPhone = 2;//华为手机
			} else if (strManufacturer.equalsIgnoreCase("vivo")) {
				iFlagPhone = 3;//VIVO手机
			}
		}
		return iFlagPhone;
	}

}
