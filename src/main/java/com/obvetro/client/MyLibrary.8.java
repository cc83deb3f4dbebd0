package com.obvetro.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.util.CommClass;
import com.obvetro.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import java.util.ArrayList;
import java.util.Calendar;

public class MyLibrary extends ListActivityBase implements Animation.AnimationListener{

	LinearLayout layout_Tip_showWebCut;//new TIP 层
	LinearLayout layout_Tip_WebCutSwitch;//剪藏开关 Tip层
	ImageView introduce_arrow_webcutswitch;
	RelativeLayout layout_introducing_txt_webcutswitch;
	RelativeLayout layout_frame_notify;//通知消息层
	boolean bIsShowArrowAfterMail=false;//是否在邮件后显示箭头
	

	ImageButton	btn_Write, btn_Down,btn_Menu;// 我书架页面-新建文章、我书架页面-下载
	RelativeLayout layout_rel_writ,layout_rel_userinfo,layout_rel_folder_head,layout_rel_userinfo_guest;// 我书架页面-新建文章、底部、上部导航条
	TextView ItemInfo_guest;
	ImageView imagefolder;
	SpannableString SpannableString1;
	RelativeLayout layout_rel_searchart,layout_rel_down;//导航条
	
	//listview引导图
	RelativeLayout layoutViewPager,layoutGuidePage0;
	ViewPager viewPager;
	ArrayList<View> arrayListView;
	ViewPagerAdapter viewPagerAdapter;// 适配器

	ImageView imgPage0,imgPage1,imgPage2,imgPage3;
	Button btnTryIt;
	
	RelativeLayout layout_rel_login_introduce;
	
	private void ShoWebCutSwitchValue(boolean bIsShow) {
		if (bIsShow) {
			// IsNightMode "0" selects the day drawables; any other value selects the "_1" night
			// variants.
			if (IsNightMode.equals("0")) {
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			} else {
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft_1);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}
		} else {
			introduce_arrow_webcutswitch.setImageBitmap(null);
			layout_introducing_txt_webcutswitch.setBackgroundDrawable(null);
			layout_Tip_WebCutSwitch.setVisibility(View.GONE);
		}
		
		SetTipPositionOfWebCutSwitch();
	}
	
	public String getTitText() {
		
		return tit_text.getText().toString();
	}

	
	private void SetTipPositionOfWebCutHelp(int iDelayTime){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. The runnable runs there after iDelayTime ms.
		Handler handler=new Handler();  
		Runnable r = new Runnable(){  
		  
		    @Override  
		    public void run() {  
		    	if(IsEditState==false)//编辑状态在...
		    	{
			    	RelativeLayout.LayoutParams relParamsMarginB組合=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			    	// Widths are read inside the delayed runnable because getWidth() is 0 until
			    	// the views have been laid out.
			    	int WidthOfListDownLayout=layout_rel_searchart.getWidth();
			    	WidthOfListDownLayout += (layout_rel_down.getWidth()-DensityUtil.dip2px(MyLibrary.this,36))/2;
			    	
			    	// Example at density 1 with both bars 48 px wide: 48 + (48-36)/2 = 54, and 54
			    	// - 48 - 15 = -9.
			    	int iRightMargin=WidthOfListDownLayout-layout_rel_down.getWidth()-DensityUtil.dip2px(MyLibrary.this,15);
			    	
			    	//组合
			        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
			        	//横屏时
			        	relParamsMarginB組合.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,30), DensityUtil.dip2px(MyLibrary.this,45));
			        }
			        else {
							//竖屏时
			        	relParamsMarginB組合.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,20), DensityUtil.dip2px(MyLibrary.this,45));
					}
			        relParamsMarginB組合.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);//参照上面的组件
			        
			        
			        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyLibrary.this,127),DensityUtil.dip2px(MyLibrary.this,158));
			        layoutParams.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0,iRightMargin, 0);
			        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
			        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			        // While the notify layer is showing, the web-cut tip is hidden but keeps its
			        // space, and the arrow is flagged to follow the mail entry.
			        if(layout_frame_notify!=null && layout_frame_notify.getVisibility()==View.VISIBLE)
			        {
			        	//通知消息在剪藏之前显示,前置箭头在邮件后
			        	layout_Tip_showWebCut.setVisibility(View.INVISIBLE);
			        	bIsShowArrowAfterMail=true;
			        }
			        else
			        {
			        	layout_Tip_showWebCut.setVisibility(View.VISIBLE);
			        	bIsShowArrowAfterMail=false;
			        }
			        
			        // The guide pager is shown only for an empty list on the "mylibrary" page.
			        if(listItem.size()==0 && currentPage.equals("mylibrary"))//我书架界面,0时向导显示
			        {
			        	showViewPagerHelp(true);
			        }
			        Log.d("MSG", "5");
		    	}
		    }  
		};
		handler.postDelayed(r, iDelayTime);  
	}  
	
	private void SetTipPositionOfWebCutSwitch() {
		Handler handler=new Handler();
		Runnable r = new Runnable(){  
		  
		    @Override  
		    public void run() {  
		    	// In edit state the runnable does nothing, so the tip keeps whatever visibility it
		    	// had.
		    	if(IsEditState==false)//编辑状态在...
		    	{
			    	RelativeLayout.LayoutParams relParamsMarginBr=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			    	int WidthOfListDownLayout=layout_rel_searchart.getWidth();
			    	WidthOfListDownLayout += (layout_rel_down.getWidth()-DensityUtil.dip2px(MyLibrary.this,36))/2;
			    	
			    	// Example at density 1 with both bars 48 px wide: 54 - 48 + 12 + 6 = 24 px
			    	// right margin for the 12 dp arrow.
			    	int iRightMargin=WidthOfListDownLayout-layout_rel_down.getWidth()+DensityUtil.dip2px(MyLibrary.this,12)+ DensityUtil.dip2px(MyLibrary.this,12)/2 ;
			    	
			    	//组合
			        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
			        	//横屏时
			        	relParamsMarginBr.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,30), DensityUtil.dip2px(MyLibrary.this,45));
			        }
			        else {
							//竖屏时
			        	relParamsMarginBr.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,20), DensityUtil.dip2px(MyLibrary.this,45));
					}
			        relParamsMarginBr.addRule(RelativeLayout.BELOW, R.id.layout_introducing_txt_webcutswitch);//参照上面的组件
			       
			        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyLibrary.this,12),DensityUtil.dip2px(MyLibrary.this,12));
			        layoutParams.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0,iRightMargin, 0);
			        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_introducing_txt_webcutswitch);//参照上面的组件
			        
			        layout_Tip_WebCutSwitch.setVisibility(View.VISIBLE);
			        introduce_arrow_webcutswitch.setLayoutParams(layoutParams);
		    	}
		    }  
		}; 
		// The delay is fixed at 600 ms, unlike the caller-given delay used for the web-cut help
		// tip.
		handler.postDelayed(r, 600);  
	}

	
	
	private void startInitForDownload(){
		try {
			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			
			txt_loading.setVisibility(View.VISIBLE);
			folderTreeUtil.SetUserID(sh.ReadItem("userid"));//用户ID
			// userID "0" marks a guest, who gets no write button.
			if (userID.equals("0")) {
				// 游客
				layout_rel_writ.setVisibility(View.INVISIBLE);
				btn_Write.setVisibility(View.INVISIBLE);
			}
			else {
				layout_rel_writ.setVisibility(View.VISIBLE);
				btn_Write.setVisibility(View.VISIBLE);
			}
			
			btn_Down.setVisibility(View.VISIBLE);
			layout_rel_userinfo.setVisibility(View.VISIBLE);
			layout_rel_folder_head.setVisibility(View.GONE);
			layout_rel_userinfo_guest.setVisibility(View.GONE);
			
			imagefolder.setImageBitmap(null);
			
			// MaxItemID and dnPage must be set before this call, because the URL captures their
			// current values.
			initloadURL = "/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+ MaxItemID + "&ot=0&dn=" + dnPage;

			// initData runs off the UI thread, so any view work inside it has to be posted back.
			new Thread(new Runnable() {
				@Override
				public void run() {
					initData(); // 初始化数据
				};
			}).start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void ShowTipTextImgUI()
	{
		try{
			{
				// The cache helper is fetched lazily and then reused.
				if(cache==null)
				{
					cache = SQLiteCacheStatic.GetSQLiteHelper(this);
				}
				String strIsHaveDataOfUserList=cache.IsHaveDataOfUserList();
				if(userID.equals("0"))
				{
					//有缓存,游客状态显示Down进行登陆
					if(strIsHaveDataOfUserList.equals("1"))
					{
						layout_rel_down.setVisibility(View.VISIBLE);
					}
					else
					{
						layout_rel_down.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					//登陆状态
					if(listItem.size()==0)
					{
						btn_Write.setVisibility(View.INVISIBLE);
						if(currentPage.equals("mylibrary"))
						{
							btn_Menu.setVisibility(View.INVISIBLE);
						}
					}
				}
				if(layout_frame_notify.getVisibility()!=View.VISIBLE)
				{
					//通知信息未显示
					bIsShowArrowAfterMail=false;
					Log.d("MSG", "11");
					// The web-cut help is shown only when the notify layer is not visible.
					// Otherwise only the arrow flag is set.
					ShoWebCutHelpValue(true);
				}
				else
				{
					bIsShowArrowAfterMail=true;
				}
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 用户栏相关设置，头像相关
	 */
	private void ShowUserHeadOfGuest()
	{
		try
		{
			if(cache==null)
			{
				cache = SQLiteCacheStatic.GetSQLiteHelper(this);
			}
			// The my-library cache is checked before the user-list cache. Either one having data
			// ("1") gets the longer upload prompt and the Down entry. With neither, the Down entry
			// is hidden.
			if(cache.IsHaveDataOfCacheMylibray().equals("1"))//我书架缓存有数据
			{
				ItemInfo_guest.setText("");
				ItemInfo_guest.append("请 ");
				// SpannableString1 sits between the two plain text parts, so it has to be built
				// before this method runs.
				ItemInfo_guest.append(SpannableString1);
				ItemInfo_guest.append(" 360doc帐号，将文章上传至云端，电脑上也能看。");
				
				layout_rel_down.setVisibility(View.VISIBLE);
				
				if(layout_Tip_showWebCut!=null && layout_Tip_showWebCut.getVisibility()==View.VISIBLE)
				{
					layout_Tip_showWebCut.setVisibility(View.INVISIBLE);
				}
				if(viewPager!=null  && viewPager.getVisibility()==View.VISIBLE)
				{
					showViewPagerHelp(false);//隐藏viewpager
				}
				
				btn_Down.setVisibility(View.VISIBLE);//此处要控制显示且不受背景色影响
				
			}
			else if(cache.IsHaveDataOfUserList().equals("1"))//用户列表缓存有数据
			{
				ItemInfo_guest.setText("");
				ItemInfo_guest.append("请 ");
				ItemInfo_guest.append(SpannableString1);
				ItemInfo_guest.append(" 360doc帐号，将文章上传至云端，电脑上也能看。");
				layout_rel_down.setVisibility(View.VISIBLE);
				
				if(layout_Tip_showWebCut!=null && layout_Tip_showWebCut.getVisibility()==View.VISIBLE)
				{
					layout_Tip_showWebCut.setVisibility(View.INVISIBLE);
				}
				if(viewPager!=null  && viewPager.getVisibility()==View.VISIBLE)
				{
					showViewPagerHelp(false);//隐藏viewpager
				}
				
				btn_Down.setVisibility(View.VISIBLE);//此处要控制显示且不受背景色影响
			}
			else
			{
				ItemInfo_guest.setText("");
				ItemInfo_guest.append("请 ");
				ItemInfo_guest.append(SpannableString1);
				ItemInfo_guest.append(" 360doc帐号");
				layout_rel_down.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * 初始化listView引导图
	 */
	public void  initViewPager(){
		try
		{
			//引导图0 单独
			imgPage0 = new ImageView(this);
			
			RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imgPage0.setLayoutParams(paramsImg);
			imgPage0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The fixed id lets btnTryIt use ALIGN_BOTTOM against this image inside
			// layoutGuidePage0.
			imgPage0.setId(99999);
		    
			// A guest gets the "_tip" variant of the first guide image.
			if(userID.equals("0"))
			{
				if(IsNightMode.equals("0"))
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip);
				}
				else
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip_1);
				}
			}
			else
			{
				if(IsNightMode.equals("0"))
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1);
				}
				else
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_1);
				}
			}
			
			//引导图1
			imgPage1 = new ImageView(this);
			imgPage1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(IsNightMode.equals("0"))
			{
				imgPage1.setImageResource(R.drawable.mylibrary_viewpapager2);
				// Each page sets the pager background again, and the last one set wins. All of
				// them pick the same colour for a given mode.
				layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				imgPage1.setImageResource(R.drawable.mylibrary_viewpapager2_1);
				layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
			//引导图2
			imgPage2 = new ImageView(this);
			imgPage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(IsNightMode.equals("0"))
			{
				imgPage2.setImageResource(R.drawable.mylibrary_viewpapager3);
				layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				imgPage2.setImageResource(R.drawable.mylibrary_viewpapager3_1);
				layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
			//引导图3
			imgPage3 =new ImageView(this);
			imgPage3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(IsNightMode.equals("0"))
			{
				imgPage3.setImageResource(R.drawable.mylibrary_viewpapager4);
				layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				imgPage3.setImageResource(R.drawable.mylibrary_viewpapager4_1);
				layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
			//设置按钮，只有第一页有
			btnTryIt = new Button(this);
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,155),DensityUtil.dip2px(this,35));
		   
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lps.addRule(RelativeLayout.ALIGN_BOTTOM, imgPage0.getId());
			lps.setMargins(0, 0, 0 , DensityUtil.dip2px(this,10));
		   
			btnTryIt.setLayoutParams(lps);
			btnTryIt.setBackgroundResource(R.drawable.mylibrary_custom_btntryit);
			btnTryIt.setGravity(Gravity.CENTER);
			btnTryIt.setText("马上去微信试试");
			btnTryIt.setTextSize(13);
			btnTryIt.setTextColor(Color.parseColor("#ffffff"));
			btnTryIt.setPadding(0,  11, 0, 11);
			
			btnTryIt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The click acts only when "微信" appears after index 0. In the text set above
					// it sits at index 4.
					if(btnTryIt.getText().toString().indexOf("微信")>0)
					{
						//跳转到微信
						if(comm.IsInstalledAPK("com.tencent.mm"))
						{
							
							// The analytics hit is fire-and-forget on its own thread, and the
							// launch does not wait for it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event=00005&");	
								};
							}).start();
							
							Intent intent=new Intent();
							// This targets the launcher activity of the package checked by
							// IsInstalledAPK above. NEW_TASK starts it in its own task.
							ComponentName cmp=new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							intent.setAction("android.intent.action.MAIN");
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivityForResult(intent, 0);
						}
						else
						{
							ShowTiShi( "你的手机未安装微信客户端！", 3000, true);
						}
					}
				}
			});
			
			layoutGuidePage0 =new RelativeLayout(this);//要动态设置背景色
			RelativeLayout.LayoutParams paramsGuideLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsGuideLayout.setMargins(0, 10, 0, 0);
			layoutGuidePage0.addView(imgPage0);
			layoutGuidePage0.addView(btnTryIt);
		    // Views are appended, so a second call would add the four pages again. Page order is
		    // the guide page with its button first, then imgPage1 to imgPage3.
		    arrayListView.add(layoutGuidePage0);
			arrayListView.add(imgPage1);
			arrayListView.add(imgPage2);
			arrayListView.add(imgPage3);
		    
			// The adapter is notified after the list changes so the pager picks up the new pages.
			viewPagerAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * This requires initViewPager to have run first. Otherwise imgPage0 is null, and the exception
	 * is only printed.
	 */
	public void showViewPagerHelp(boolean bIsShow)
	{
		try
		{
			if(bIsShow)
			{
				
				//更改事件
				if(userID.equals("0"))
				{
					if(IsNightMode.equals("0"))
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip);
					}
					else
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip_1);
					}
				}
				else
				{
					
					if(IsNightMode.equals("0"))
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1);
					}
					else
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_1);
					}
				}
				if(IsNightMode.equals("0"))
				{
					layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				else
				{
					layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
				}
				viewPagerAdapter.notifyDataSetChanged();
				
				//显示
				layoutViewPager.setVisibility(View.VISIBLE);
			}
			else
			{
				layoutViewPager.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//是否显示通知信息
	private boolean bShowNotifyLayer(Calendar c)
	{
		boolean bArrivalTimeShowNotify=false;
		try
		{
			String strNotifyShowTime=sh.ReadItem("ShowNotifyTime");
			if(strNotifyShowTime==null || strNotifyShowTime.equals("")){
				bArrivalTimeShowNotify=true;//初始
			}else{
				// The stamps are compared as strings, which orders them like numbers only while
				// both have the same count of digits. A missing or empty stamp counts as due; an
				// exception leaves the result false.
				if(strNotifyShowTime.compareTo(String.valueOf(c.getTimeInMillis()))<0){
					bArrivalTimeShowNotify=true;//时间到
				}
				else{
					bArrivalTimeShowNotify=false;//时间未到
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bArrivalTimeShowNotify;
	}
	
	
	private String getTimeStamp(){
		/*获取明天0点的时间戳*/
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Milliseconds are not cleared, so a call at 15:42:10.123 returns the next day's
		// 00:00:00.123. Calendar.add rolls over month and year ends.
		return String.valueOf(calendar.getTimeInMillis());
	}
}
