/*
 * Shows the list of offline-downloaded content classes and lets the user open a class, start a new
 * offline download, open offline settings, or clear the offline cache. onCreate wires the views
 * and listeners, then loads the rows on a background thread. RefreshListData and DeleteCacheByType
 * also run their work on background threads and report back through handlerRefresh and
 * handlerClear, which touch the views on the main thread. The static currOfflineClassList lets
 * other screens reach the live instance; it is set in onCreate and cleared when the page closes or
 * jumps to Setting.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CacheUtility;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.OffLineClassContentInfo;
import com.obvetro.util.OffLineClassListAdapter;
import com.obvetro.util.OffLineUtility;
import com.obvetro.util.SQLiteCacheStatic;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;

public class OfflineClassList extends ListActivityBase {
	 	/**
	 	 * Last seen values of the stored "offLineStr" and "offlineDowningCid" items;
	 	 * RefreshListData compares them with the stored values to decide between a count update
	 	 * and a full reload.
	 	 */
	 	String offLineStr;
	    String offlineDowningCid;
		OffLineUtility offlineUtil;
		ImageButton btn_downLoad,btn_setting,btn_delete,btn_more;
		RelativeLayout layout_rel_more_meun,layout_rel_btn_downLoad,layout_rel_btn_more,layout_rel_btn_setting,layout_rel_btn_delete,layout_rel_olfooter,layout_rel_ol_topline;
		TextView time_text,txt_offlinecachesize,txt_downLoad;
		ImageView image_bg_arrow;
		String time;
		/**
		 * Holds the visible instance for other screens; getCurrInstance returns null once
		 * ClosePage or the jump to Setting has cleared it.
		 */
		static OfflineClassList currOfflineClassList=null;
		public static OfflineClassList getCurrInstance()
		{
			return currOfflineClassList;
		}
		/**
		 * True from the moment a clear starts until handlerClear handles its result; while set,
		 * ClosePage refuses to close the page.
		 */
		boolean isclearing=false;
		public void onCreate(Bundle savedInstanceState) {
	    	try{
	    		
	    		// Published before any setup so getCurrInstance works even if later steps throw
	    		// into the catch below.
	    		currOfflineClassList=this;
				itentExtra = getIntent();
				// These base-class fields are assigned before super.onCreate, so they already hold
				// these values during that call.
				Layout_Name_0 = R.layout.offlineclasslist;
				Layout_Name_1 = R.layout.offlineclasslist_2;
				currentPage = "offlineclass";
				MobclickAgentPageNmae="OfflineClassList";
			 	
	    		super.onCreate(savedInstanceState);
	    		// Copies the current night-mode flag onto every row's info object, so each row
	    		// draws in the matching theme.
	    		runnabaleIsRead = new Runnable(){
					@Override
					public void run() {
						for(int i=0;i<listItem.size();i++)
						{
							OffLineClassContentInfo classinfo = (OffLineClassContentInfo)listItem.get(i);
							classinfo.setIsNightMode(IsNightMode);
						}
					}
	    		};
	    		runnableIsNightMode = new Runnable(){
					@Override
					public void run() {
						SetResourceByIsNightMode();
					}
	    		};
	    		initUI();
	    		
	    		// A null flag is treated like "0", so a missing setting falls back to the day
	    		// footer layout.
	    		if(IsNightMode==null || IsNightMode.equals("0"))
	    		{
	    			offlineClassFooterView = LayoutInflater.from(this).inflate(R.layout.offlineclassfooter, null);
	    		}
	    		else
	    		{
	    			offlineClassFooterView = LayoutInflater.from(this).inflate(R.layout.offlineclassfooter_1, null);
	    		}
	    		
	    		layout_rel_btn_downLoad=(RelativeLayout)findViewById(R.id.layout_rel_btn_downLoad);
	    		layout_rel_btn_more=(RelativeLayout)findViewById(R.id.layout_rel_btn_more);
	    		layout_rel_btn_setting=(RelativeLayout)findViewById(R.id.layout_rel_btn_setting);
	    		layout_rel_btn_delete=(RelativeLayout)findViewById(R.id.layout_rel_btn_delete);
	    		layout_rel_more_meun=(RelativeLayout)findViewById(R.id.layout_rel_more_meun);
	    		layout_rel_more_meun.setVisibility(View.GONE);
	    		
	    		layout_rel_info=(RelativeLayout)findViewById(R.id.layout_rel_info);
	    		txt_offlinecachesize=(TextView)findViewById(R.id.txt_offlinecachesize);
	    		txt_downLoad=(TextView)findViewById(R.id.txt_downLoad);
	    		tit_text=(TextView)findViewById(R.id.tit_text);
	    		// These three views come from the inflated footer, not from the activity layout,
	    		// so they must be found after the footer is inflated above.
	    		layout_rel_olfooter=(RelativeLayout)offlineClassFooterView.findViewById(R.id.layout_rel_olfooter);
	    		layout_rel_ol_topline=(RelativeLayout)offlineClassFooterView.findViewById(R.id.layout_rel_ol_topline);
	    		time_text=(TextView)offlineClassFooterView.findViewById(R.id.time_text);
	    		
	    		img_arrowhead=(ImageView)findViewById(R.id.img_arrowhead);
	    		image_bg_arrow=(ImageView)findViewById(R.id.image_bg_arrow);
	    		btn_return=(ImageButton)findViewById(R.id.btn_return);
	    		btn_refresh=(ImageButton)findViewById(R.id.btn_refresh);
	    		btn_downLoad=(ImageButton)findViewById(R.id.btn_downLoad);
	    		btn_setting=(ImageButton)findViewById(R.id.btn_setting);
	    		btn_delete=(ImageButton)findViewById(R.id.btn_delete);
	    		btn_more=(ImageButton)findViewById(R.id.btn_more);
	    		mPullRefreshListView= (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	    		
	    		list = mPullRefreshListView.getRefreshableView();
	    		list.setFooterDividersEnabled(false);
	    		// Pull-to-refresh is turned off; the list is reloaded through RefreshListData
	    		// instead.
	    		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	    		layout_rel_info.setVisibility(View.GONE);
	    		image_bg_arrow.setVisibility(View.GONE);
	    		offlineUtil=new OffLineUtility(this);
	    		
	    		// The stored size is parsed with Float.parseFloat; text that is not a number
	    		// throws, and the outer catch then skips the rest of onCreate's setup.
	    		String size = sh.ReadItem("offlineCacheSize");
    			if(size!=null)
    			{
    				txt_offlinecachesize.setText("清空离线内容 （"+CacheUtility.FormetFileSize(Float.parseFloat(size))+"）");
    			}
    			else
    			{
    				txt_offlinecachesize.setText("清空离线内容 （ 0.00KB）");
    			}
    			
    			time=sh.ReadItem("OfflineEndTime");
    			// Both null and an empty string hide the last-download time line.
    			if(time!=null && !time.equals(""))
    			{
	    			time_text.setText("上次下载于"+comm.getTime(time));
	    			time_text.setVisibility(View.VISIBLE);
    			}
    			else
    			{
    				time_text.setVisibility(View.GONE);
    			}
    			// Null stored values become "" so the equals checks in RefreshListData never run
    			// on null.
    			offLineStr=sh.ReadItem("offLineStr");
    			if(offLineStr==null)
			 	{
    				offLineStr="";
			 	}
    			offlineDowningCid=sh.ReadItem("offlineDowningCid");
			 	if(offlineDowningCid==null)
			 	{
			 		offlineDowningCid="";
			 	}
    			layout_rel_btn_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each menu action closes the popup menu first; delete only shows the
						// confirm layer, and clearing starts from btn_confirm_pop.
						ShowLayoutMoreMeun(false);
						layout_rel_pop.setVisibility(View.VISIBLE);
					}
				});
    			
    			layout_rel_btn_setting.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowLayoutMoreMeun(false);
						Intent intent=new Intent();
						intent.putExtra("FromPage", currentPage);
						intent.setClass(OfflineClassList.this, OffLineManagerSet.class);
		        		startActivity(intent);
					}
				});
    			
    			btn_confirm_pop.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowTextViewTiShi("正在处理中...");
						layout_rel_pop.setVisibility(View.GONE);
						// The offline clear date is written when the user confirms, before the
						// background deletion starts or finishes.
						sh.WriteItem("clearDate_offline", sdf.format(new Date()).toString());
					    DeleteCacheByType();
					}
				});
    			
				layout_rel_btn_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						if(layout_rel_more_meun.getVisibility()==View.VISIBLE)
						{
							ShowLayoutMoreMeun(false);
						}
						else
						{
							ShowLayoutMoreMeun(true);
						}
					}
				});
				
				// Starting a download hands both connections to OffLineUtility; this page does not
				// refresh itself here.
				layout_rel_btn_downLoad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						ShowLayoutMoreMeun(false);
						offlineUtil.StartOffLineDownLoad(GetConnection2(),GetConnection());
					}
				});
		        
				btn_return.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View arg) {
			            ClosePage();
			        }
			    });
				
				// Returning false keeps the list's own scrolling and clicks working while any
				// touch still closes the menu.
				list.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ShowLayoutMoreMeun(false);
						return false;
					}
				});
				
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						try
						{
							// Clicks on the footer row are ignored.
							if(arg1.getId() != R.id.footerviewid)
							{
					        	String clearDate=sh.ReadItem("clearDate_cache");
				 	 			String nowTime=sdf.format(new Date()).toString();
				 	 			// Whole days since the last cache clear, using integer division: a
				 	 			// clear one day ago gives 86400000 / 1000 / 86400 = 1, three days
				 	 			// ago gives 3.
				 	 			long clearTimes=0;
					        	if(clearDate!=null)
					        	{
									Date begin=sdf.parse(clearDate);
									Date end = sdf.parse(nowTime);
									clearTimes=(end.getTime() - begin.getTime()) / 1000 / 86400;
					        	}
					        	// Opening is allowed if the cache was cleared less than two days
					        	// ago, or if the local cache is not over its limit; e.g. a clear 1
					        	// day ago passes even when over the limit, but 3 days ago with the
					        	// limit exceeded shows the clean-up dialog.
					        	if((clearDate!=null && clearTimes<2) || !CacheUtility.OverrunLimit(CacheUtility.CACHETYPE_LOCAL))
								{
					        		// Even when the cache check passes, low free memory shows the
					        		// residual dialog instead of opening the class.
					        		if(CacheUtility.hasEnoughMemory())
					        		{
					        			TextView ItemCID = (TextView)arg1.findViewById(R.id.ItemCID);
						        		TextView ItemCname = (TextView)arg1.findViewById(R.id.ItemCname);
						        		TextView ItemArtnum = (TextView)arg1.findViewById(R.id.ItemArtnum);
						        		// The row's article count is read back from its text view;
						        		// "0" (after trimming) stops here with a message instead
						        		// of opening an empty class.
						        		if(ItemArtnum.getText().toString().trim().equals("0"))
						        		{
						        			ShowTiShi("该类别下没有离线文章", 3000, true);
											return;
						        		}
						        		
										// The class id and name are taken from the row's own text
										// views, and "offline" tells the article list where it was
										// opened from.
										Intent itent=new Intent();
										itent.putExtra("cid", ItemCID.getText());
										itent.putExtra("classname", ItemCname.getText());
										itent.putExtra("cFrom", "offline");
					        			itent.setClass(OfflineClassList.this, OfflineArticleList.class);
					 					startActivity(itent);
					        		}
					        		else
					        		{
					        			CacheUtility.AlertDialogResidual();
					        		}
					        		
								}
								else
								{
									String tit=CacheUtility.AlertDialogLimitTit(CacheUtility.CACHETYPE_LOCAL);
									
									txt_systemdialog_tit.setGravity(Gravity.LEFT);
									txt_systemdialog_tit.setText(tit);
									btn_confirm_systemdialog.setText("现在去清理");
									// Choosing to clean now records the clear date, which lets the
									// next two days of clicks skip the limit check, then leaves
									// this page for Setting.
									btn_confirm_systemdialog.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											layout_rel_system_dialog.setVisibility(View.GONE);
											sh.WriteItem("clearDate_cache", sdf.format(new Date()).toString());//更新清理时间
											Intent itent=new Intent();
											itent.setClass(OfflineClassList.this, Setting.class);
											startActivity(itent);currOfflineClassList=null;unRegisterReciver();
											finish();
										}
									});
									// Dialog colours follow the night-mode flag; "0" selects the
									// day drawables.
									if(IsNightMode.equals("0"))
									{
										layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
										sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
										sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
									}
									else
									{
										layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
										sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
										sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
									}
									layout_rel_system_dialog.setVisibility(View.VISIBLE);
								}
								
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				// The adapter is created before the loader thread starts, so rows added by
				// initOffLineInfo have an adapter to show them.
				listItemAdapter = new OffLineClassListAdapter(this, listItem,list);
				// The loading text is shown before the rows are loaded on a separate thread, so
				// onCreate returns without waiting for the load.
				txt_loading.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run()
					{
						initOffLineInfo();
					}
				}).start();
				
				String strFromNotification=itentExtra.getStringExtra("FromNotification");
				// When opened from the finished-download notification, any live download screen is
				// stopped and closed so only this list remains.
				if(strFromNotification!=null && strFromNotification.equals("Finish"))
				{
					OffLineDownLoading offLineObj = OffLineDownLoading.getCurrInstance();
					if(offLineObj!=null)
					{
						offLineObj.CloseTask();
						offLineObj.unRegisterReciver();offLineObj.finish();
					}
				}
				super.changIsNightMode();
	    	}
			catch(Exception error)
			{
				error.printStackTrace();
			}
	    }
		/**
		 * Created on the main thread, so its messages run there. 1 refreshes rows and the last
		 * download time, 2 empties the list, and 3 updates only the time text. These cases show
		 * or hide the time text to match the stored time.
		 */
		public Handler handlerRefresh=new Handler()
    	{
    		@Override
    	 	public void handleMessage(Message msg) 
    	 	{
    			// Codes 2 and 3 are sent by RefreshListData around a full reload, clearing the
    			// rows first and showing the time afterwards; code 1 follows an in-place count
    			// update.
    			switch(msg.what)
    			{
    				case 1:
    					listItemAdapter.notifyDataSetChanged();
    					time=sh.ReadItem("OfflineEndTime");
    	    			if(time!=null && !time.equals(""))
    	    			{
    		    			time_text.setText("上次下载于"+comm.getTime(time));
    		    			time_text.setVisibility(View.VISIBLE);
    	    			}
    	    			else
    	    			{
    	    				time_text.setVisibility(View.GONE);
    	    			}
    					break;
    				case 2:
    					listItem.clear();
    					listItemAdapter.notifyDataSetChanged();
    					break;
    				case 3:
    					time=sh.ReadItem("OfflineEndTime");
    	    			if(time!=null && !time.equals(""))
    	    			{
    		    			time_text.setText("上次下载于"+comm.getTime(time));
    		    			time_text.setVisibility(View.VISIBLE);
    	    			}
    	    			else
    	    			{
    	    				time_text.setVisibility(View.GONE);
    	    			}
    					break;
    			}
    			
    		}
    	};
    	/**
    	 * Runs on a new thread. If the list already has rows and the stored offline string is
    	 * unchanged or blank and the downloading id is unchanged, only each row's article count is
    	 * refreshed and message 1 is sent. Otherwise the new stored values are adopted, the rows
    	 * are cleared via message 2, initOffLineInfo reloads them, and message 3 refreshes the
    	 * time text.
    	 */
    	public void RefreshListData()
		{
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				try 
	    			{
						// The SQLite helper is created on demand because this method can run
						// before any other code has set cache.
						if(cache==null)
						{
							cache = SQLiteCacheStatic.GetSQLiteHelper(OfflineClassList.this);
						}
						
						String offLineStrTemp=sh.ReadItem("offLineStr");
					    String offlineDowningCidTemp=sh.ReadItem("offlineDowningCid");
					    if(offLineStrTemp==null)
					    {
					    	offLineStrTemp="";
					    }
					    if(offlineDowningCidTemp==null)
					    {
					    	offlineDowningCidTemp="";
					    }
						if(listItem!=null)
						{
							// Example: stored "offLineStr" blank and the same downloading id as
							// before keep the fast path even if the string differs; a changed
							// downloading id always forces a full reload.
							if(listItem.size()>0 && (offLineStr.equals(offLineStrTemp) || offLineStrTemp.equals("")) && offlineDowningCid.equals(offlineDowningCidTemp)  )
							{
								for(int i=0;i<listItem.size();i++)
								{
									OffLineClassContentInfo offlineContect=(OffLineClassContentInfo)listItem.get(i);
									int num=cache.GetOfflineClassListArtNum(offlineContect.getCid());
									// The stored count is text, so it is parsed for the
									// comparison; only changed counts are written back, as
									// strings.
									if(num!=Integer.parseInt(offlineContect.getArtnum()))
									{
										offlineContect.setArtnum(Integer.toString(num));
									}
								}
								
								handlerRefresh.sendEmptyMessage(1);
							}
							else
							{
								// The new values are kept before reloading, so the next call
								// compares against what is now shown.
								offLineStr=offLineStrTemp;
								offlineDowningCid=offlineDowningCidTemp;
								handlerRefresh.sendEmptyMessage(2);
								initOffLineInfo();
								handlerRefresh.sendEmptyMessage(3);
							}
						}
					}
	    			catch (Exception e)
	    			{
						e.printStackTrace();
					}
    			}
    		}).start();
			
		}
    	
    	
    	/**
    	 * Marks clearing as in progress, then deletes the offline cache on a new thread and always
    	 * sends handlerClear a message from the finally block, so isclearing is reset on both
    	 * success and failure.
    	 */
    	private void DeleteCacheByType()
		{
			isclearing=true;
		    	new Thread(new Runnable() {
		    		public void run()
			    	{
		    			Message msg=new Message();
						try
						{
							String size= sh.ReadItem("offlineCacheSize");
							// A missing size counts as 0.
							if(size==null)
							{
								size="0";
							}
							
							// A size of 0 skips the deletion but still reports success, so the
							// list is cleared and the success message shown.
							if(Float.valueOf(size)!=0)
							{
								CacheUtility.DeleteCacheByType(CacheUtility.CACHETYPE_OFFLINE);
							}
							
							msg.what=1;
						}
						catch(Exception e)
						{
							// Any exception, including a stored size that is not a number, reports
							// failure with code 2.
							msg.what=2;
							e.printStackTrace();
						}
						finally
						{
							handlerClear.sendMessage(msg);
						}
			    	}
		    	}).start();
		}
		private Handler handlerClear = new Handler()
		{
			@Override
		 	public void handleMessage(Message msg) 
			{
		    	// Code 1 empties the list and shows the info layout after a clear; code 2 only
		    	// shows the failure message. Both reset isclearing.
		    	switch(msg.what)
				{
					case 1:
						try 
						{
							listItem.clear();
							listItemAdapter.notifyDataSetChanged();
							layout_rel_info.setVisibility(View.VISIBLE);
							img_arrowhead.setImageResource(R.drawable.scroll_arrowhead);
							ShowTiShi("清除成功", 3000, true);
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// Reset in finally so that an exception while updating the views
							// cannot leave the page unable to close.
							isclearing=false;
						}
						break;
					case 2:
						ShowTiShi("清除失败", 3000, true);
						isclearing=false;
					    break;				
				}
			}
		};
		/**
		 * true opens the popup menu and refreshes the cache-size label from storage each time;
		 * false hides the menu and its arrow and restores the menu button image for the current
		 * theme.
		 */
		private void ShowLayoutMoreMeun(boolean IsShow)
	    {
	    	try
	    	{
	    		if(IsShow==true)
				{ 
	    			String size = sh.ReadItem("offlineCacheSize");
	    			if(size!=null)
	    			{
	    				txt_offlinecachesize.setText("清空离线内容 （"+CacheUtility.FormetFileSize(Float.parseFloat(size))+"）");
	    			}
	    			else
	    			{
	    				txt_offlinecachesize.setText("清空离线内容 （0.00KB）");
	    			}
					layout_rel_more_meun.setVisibility(View.VISIBLE);
					image_bg_arrow.setVisibility(View.VISIBLE);
					if(IsNightMode.equals("0"))
					{
						image_bg_arrow.setImageResource(R.drawable.bg_arrow);
					}
					else
					{
						image_bg_arrow.setImageResource(R.drawable.bg_arrow_1);
					}
					btn_more.setBackgroundResource(R.drawable.btn_more_menu_press);
				}
	    		else
	    		{
	    			layout_rel_more_meun.setVisibility(View.GONE);
	        		image_bg_arrow.setVisibility(View.GONE);
	        		// The arrow image is dropped while hidden and set again when the menu next
	        		// opens.
	        		image_bg_arrow.setImageBitmap(null);
	        		if(IsNightMode.equals("0"))
					{
	        			btn_more.setBackgroundResource(R.drawable.btn_more_menu);
					}
					else
					{
						btn_more.setBackgroundResource(R.drawable.btn_more_menu_1);
					}
	    		}
	    			
	    	}
	    	catch(Exception error)
	    	{
	    		error.printStackTrace();
	    	}
	    }
	    /**
	     * Applies the base theme first, then sets this page's own colours and drawables; "0"
	     * selects the day set and every other value the night set.
	     */
	    public void SetResourceByIsNightMode()
	    {
	    	IsNightModeUI();
	    	if(IsNightMode.equals("0"))
	    	{
	    		layout_rel_olfooter.setBackgroundColor(Color.parseColor("#F5F5F5"));
	    		layout_rel_ol_topline.setBackgroundColor(Color.parseColor("#ededed"));
	    		layout_rel_more_meun.setBackgroundResource(R.drawable.menu_shape_bg);
	    		btn_more.setBackgroundResource(R.drawable.btn_more_menu);
	    		btn_return.setBackgroundResource(R.drawable.btn_return_selector);
	    		layout_rel_info.setBackgroundColor(getResources().getColor(R.color.list_item_bg));
	    		tit_text.setTextColor(getResources().getColor(R.color.list_tit));
	    		time_text.setTextColor(Color.parseColor("#848484"));
	    		btn_downLoad.setBackgroundResource(R.drawable.offline_selector);
	    		btn_setting.setBackgroundResource(R.drawable.btn_setting);
	    		btn_delete.setBackgroundResource(R.drawable.btn_delete);
	    		image_bg_arrow.setImageResource(R.drawable.bg_arrow);
		    }
		    else
		    {
		    	layout_rel_olfooter.setBackgroundColor(Color.parseColor("#2B2C30"));
		    	layout_rel_ol_topline.setBackgroundColor(Color.parseColor("#464648"));
		    	layout_rel_more_meun.setBackgroundResource(R.drawable.menu_shape_bg_1);
		    	btn_more.setBackgroundResource(R.drawable.btn_more_menu_1);
		    	btn_return.setBackgroundResource(R.drawable.btn_return_selector_1);
		    	layout_rel_info.setBackgroundColor(getResources().getColor(R.color.list_item_bg2));
		    	btn_setting.setBackgroundResource(R.drawable.btn_setting_1);
		    	tit_text.setTextColor(getResources().getColor(R.color.color_66));
		    	time_text.setTextColor(getResources().getColor(R.color.color_66));
		    	btn_downLoad.setBackgroundResource(R.drawable.offline_selector_1);
		    	btn_delete.setBackgroundResource(R.drawable.btn_delete_1);
		    	image_bg_arrow.setImageResource(R.drawable.bg_arrow_1);
		    	
		    }
	    }
	    /**
	     * Back and the return button both come here. An open menu is closed first and the page
	     * stays, and a clear in progress keeps the page open with a wait message. Otherwise the
	     * item-id lists are released, the static instance is cleared, Main is asked to refresh its
	     * offline view, the receiver is unregistered and the activity finishes.
	     */
	    private void ClosePage() 
		{
	    	try {
	    		if(layout_rel_more_meun.getVisibility()==View.VISIBLE)
				{
					ShowLayoutMoreMeun(false);
					return;
				}
				if(isclearing)
				{
					ShowTiShi("正在清理离线缓存请稍等", 3000, true);
					return;
				}
					
					if(listArrayItemID!=null)
					{
						listArrayItemID.clear();
						listArrayItemID=null;
					}
					if(listHashMapIDS!=null)
					{
						listHashMapIDS.clear();
						listHashMapIDS=null;
					}
					currOfflineClassList=null;
					Main main = Main.getCurrInstance();
					if(main!=null){
						// Main gets message 1 only if it is still alive; a null instance skips the
						// refresh.
						main.handlerOfflineRefresh.sendEmptyMessage(1);
					}
					unRegisterReciver();
					finish();
					
					SetLayout();
					// Row bitmaps are recycled one second after finish is requested.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((OffLineClassListAdapter)listItemAdapter).RecycleBitmap();
						}
					}, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		/**
		 * Touches outside the list also close the popup menu before normal handling.
		 */
		public boolean onTouchEvent(MotionEvent event)
	    {
			ShowLayoutMoreMeun(false);
		    return super.onTouchEvent(event);
	    }   
	    public boolean onKeyDown(int key, KeyEvent event)
	    {
	        // Only the back key is handled here; the method returns false for every key, including
	        // back after ClosePage runs.
	        switch (key)
	        {
	        case KeyEvent.KEYCODE_BACK:
	        	ClosePage();
	            break;
	        }
	        return false;
	    }
}
