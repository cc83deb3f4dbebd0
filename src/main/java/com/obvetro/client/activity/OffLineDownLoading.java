/*
 * Shows the progress of the offline download queue as one row per queued class id, a counter line
 * and a progress bar whose fill width is the downloaded share of the full bar. setListDataTemp
 * builds the rows off the main thread into listItemTempe from comma-separated id strings read
 * through sh, and a main-thread Handler then copies them into listItem, which backs the adapter.
 * After the first load, a Timer ticks every second and starts at most one worker thread. That
 * worker compares the stored strings with the last snapshot and sends handlerChangDownLoading a
 * progress-only, rebuild or finished message. The flags IsListUpdateing, TaskIsStart and
 * deleteStart, together with taskThread, hold back ticks and row clicks while a refresh is being
 * applied.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.OffLineDownLoadingAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.OffLineDownLoadingContentInfo;
import com.obvetro.client.service.Doc360ServiceOffLineDownLoad;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OffLineDownLoading extends ActivityBase{
	private RelativeLayout layout_classlist;
	private RelativeLayout layout_rel_head;
	private RelativeLayout relativelist;
	private Button btn_hide;
	private ImageButton btn_cancel;
	private TextView txt_cancel;
	private TextView txt_offline;
	private ImageView img_arrowhead;
	private RelativeLayout relat_lead;
	private Button btn_set;
	private ListView cornerListView=null;
	/**
	 * True from the moment a timer tick starts a worker until a handler has applied that worker's
	 * result; the timer thread, the worker and the main thread all read and write it.
	 */
	private boolean TaskIsStart =false;
	/**
	 * Blocks row clicks and timer ticks while list data is being swapped; it is set before a
	 * rebuild and cleared inIsListUpdateingTime ms after the main thread has applied the rebuild.
	 */
	private boolean IsListUpdateing =false;
	private int inIsListUpdateingTime = 100;//刷新标志复位的延时(毫秒)
	/**
	 * Comma-separated ids of the queued classes, as last read from the key offLineStr; ClosePage
	 * writes it back to that key.
	 */
	private String offLineStr = "";
	/**
	 * Finished ids, wrapped in commas and separated by commas, so that a lookup of ",12," cannot
	 * match inside ",123,".
	 */
	private String offlinefinishedCid = "";
	/**
	 * Holds either ",cid," for the class being downloaded or "all"; "all" lets every row open its
	 * articles and makes the next timer tick report completion.
	 */
	private String offlineDowningCid = "";
	private Thread taskThread;
	/**
	 * Kept as a float so that downloaded/all divides without truncation; 20 is only the value used
	 * before onCreate reads the service counts.
	 */
	private float currTaskDownloadedCount=0;
	private float currTaskAllCount=20;
	private Timer t_UpdateUI;
	private RelativeLayout relativeLayoutProgress;
	private ImageView imagebg_progress;
	private ImageButton imagebtn_progress;
	private String offLineDelete = "";
	/**
	 * First visible position and pixel top of the first child, captured by the scroll listener and
	 * passed to setSelectionFromTop after each rebuild so the list keeps its place.
	 */
	public int scrolledX = 0;
	public int scrolledY = 0;
	private boolean deleteStart = false;
	/**
	 * listItem is the adapter's data and is changed only inside main-thread handlers;
	 * listItemTempe is filled by setListDataTemp on worker threads and then copied across.
	 */
	private List<Object> listItem;
	public ArrayList<Object>  listItemTempe;
	private Object itemContent;
	private String[] offLineStrArr=null;
	/**
	 * Full bar width in pixels, which SetProgressWidth sets to the screen width minus 80 dp.
	 */
	private int progressW = 0;
	/**
	 * Name of the class whose id matches offlineDowningCid, set by setListDataTemp; it is empty
	 * until the first rebuild, so the text set in onCreate shows no name.
	 */
	private String currDownloadClassName = "";
	private CommClass comm;
	private OffLineDownLoadingAdapter listItemAdapter=null;
	/**
	 * CreateTimerTask rebuilds this task each time, because a TimerTask cannot be scheduled twice
	 * or after it has been cancelled.
	 */
	private TimerTask updateProgressTask = null;

	/**
	 * The page that is open now, or null before onCreate and after ClosePage or onDestroy;
	 * getCurrInstance hands it to other screens.
	 */
	static OffLineDownLoading currOffLineDownLoading=null;
	public static OffLineDownLoading getCurrInstance(){
	   return currOffLineDownLoading;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			// Published before anything else, and it stays set even if a later step throws,
			// because the catch below does not clear it.
			currOffLineDownLoading = this;
			MobclickAgentPageNmae = "OffLineDownLoading";
			super.onCreate(savedInstanceState);
			comm = new CommClass();
			// Prepares comm before setListDataTemp asks it for class names through getCN.
			comm.SetHashMapClassData();
			if (cache == null) {
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}
			// A null or "0" night-mode value picks the light layout and "1" picks the dark one.
			if(IsNightMode == null || IsNightMode.equals("0")){
				this.setContentView(R.layout.main);
			}
			else if(IsNightMode.equals("1")){
				this.setContentView(R.layout.main_follow_item);
			}

			DisplayMetrics dm2 = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm2);
			//获得界面相关按钮
			layout_classlist = (RelativeLayout) this.findViewById(R.id.btnChooseFromPhoto);
			layout_rel_head = (RelativeLayout) this.findViewById(R.id.pullUpFromBottom);
			relativelist = (RelativeLayout) this.findViewById(R.id.txtPromptAccount);
			btn_hide = (Button) this.findViewById(R.id.layoutPrompt);
			btn_cancel = (ImageButton) this.findViewById(R.id.imagebtn_progress);
			txt_cancel = (TextView) this.findViewById(R.id.txt_DownProgress);
			txt_offline = (TextView) this.findViewById(R.id.layoutSynchronize);
			img_arrowhead = (ImageView) this.findViewById(R.id.imgFloder);
			relat_lead = (RelativeLayout) this.findViewById(R.id.imgSynchronize);
			relat_lead.setVisibility(View.GONE);
			imagebg_progress = (ImageView) this.findViewById(R.id.txt_copy);
			imagebtn_progress = (ImageButton) this.findViewById(R.id.btn_copy);
			relativeLayoutProgress = (RelativeLayout) this.findViewById(R.id.relativelayout_TryRefresh);
			relativeLayoutProgress.setVisibility(View.GONE);
			btn_set = (Button) this.findViewById(R.id.txtLineBrowserWeChat);
			// Runs before any progress update, because every fill width is derived from progressW.
			SetProgressWidth();
			//展示数据
			currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
			currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
			// The counter shows the item being fetched: with 5 of 20 done it reads "(6/20)", and
			// only when both counts are equal does it read "(20/20)".
			if(currTaskDownloadedCount != currTaskAllCount){
				txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount+1) + "/" + (int)(currTaskAllCount) + ")");
			}
			else{
				txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount) + "/" + (int)(currTaskAllCount) + ")");
			}
			cornerListView = (ListView) OffLineDownLoading.this.findViewById(R.id.txtTryRefresh);
			listItem = new ArrayList<Object>();
			listItemTempe = new ArrayList<Object>();
			// The adapter is not attached here; handler message 1 attaches it once the first
			// rebuild has produced items.
			listItemAdapter = new OffLineDownLoadingAdapter(OffLineDownLoading.this, listItem,cornerListView);
			
			cornerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try{
						// The position is saved only when scrolling stops, while the pixel offset
						// of the top row is refreshed on every state change.
						if(scrollState ==SCROLL_STATE_IDLE){
							scrolledX = cornerListView.getFirstVisiblePosition();
						}
						if(listItemAdapter!=null){
							 View v = cornerListView.getChildAt(0);  
							 scrolledY = (v == null) ? 0 : v.getTop();
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				}
			});
			
			//添加点击
			cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) 
				{
					try{
						// Clicks are ignored while the list is being replaced or a delete is
						// running, because the row views may not match the data.
						if(!IsListUpdateing && !deleteStart){
							offlineDowningCid = sh.ReadItem("offlineDowningCid");
							// Hidden TextViews in each row carry the class id, name and status
							// that the adapter wrote into them.
							TextView txtViewCid = (TextView) view.findViewById(R.id.txtFansTit);
							final TextView txtViewCname = (TextView) view.findViewById(R.id.layoutFans);
							TextView txtViewStatus = (TextView) view.findViewById(R.id.txtFans);
							// A row opens only if it is finished (status "1") or the whole task is
							// marked "all", and the cache holds at least one article for that id.
							if ((txtViewStatus.getText().toString().equals("1")||(offlineDowningCid !=null && offlineDowningCid.equals("all")) )&& cache.GetOfflineClassArtNum(txtViewCid.getText().toString())>=1) {
								//跳转页面
								Intent itent = new Intent();
								itent.putExtra("cid",txtViewCid.getText());
								itent.putExtra("classname",txtViewCname.getText());
								itent.putExtra("cFrom","offlinedownloading");
								itent.setClass(OffLineDownLoading.this,OfflineArticleList.class);
								startActivity(itent);
							}
						}
					}
					catch(Exception e){
						e.printStackTrace();
						// Clears both gates so that one failed click cannot leave the page
						// unresponsive.
						deleteStart = false;
				         //延时一段时间再执行
						new Handler().postDelayed(new Runnable() {
							public void run() {
								IsListUpdateing = false;
							}
				         }, inIsListUpdateingTime);
					}
				}
			});
			
			//添加点击
			btn_set.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.setClass(OffLineDownLoading.this,OffLineManagerSet.class);
					startActivity(intent);
				}
				
			});
			
			//添加点击
			btn_hide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
				
			});
			
			//添加点击
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						// The button toggles between stopping and starting according to the stored
						// isOffLineDownLoading flag.
						String isIng = sh.ReadItem("isOffLineDownLoading");
						if(isIng != null && isIng.equals("true")){
							// Cancels the timer first so that no tick starts a worker while the
							// service is being stopped and the keys are being reread.
							CloseTask();
							Doc360ServiceOffLineDownLoad.GetService().StopAllDownload();
							offLineStr = sh.ReadItem("offLineStr");
						    offLineStrArr = offLineStr.split(",");
						    offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
						    offlineDowningCid = sh.ReadItem("offlineDowningCid");
						    offLineDelete = sh.ReadItem("offLineDelete");
						    //把offLineDelete写入缓存中
						    sh.WriteItem("offLineDelete", offLineDelete);
						    // The check runs only for a single current class, never for an empty
						    // value or the "all" marker.
						    if(offlineDowningCid!=null && !offlineDowningCid.equals("") && !offlineDowningCid.equals("all")){
						    	cache.CheckOfflineClassList(offlineDowningCid);
						    }
							// Raises IsListUpdateing and sends message 1, so
							// handlerChangDownLoading marks each row as finished ("1") or not
							// ("-1") and shows the finished state.
							new Thread(new Runnable() {
								public void run() {
									//设置为正在刷新UI
									IsListUpdateing = true;
									handlerChangDownLoading.sendEmptyMessage(1);
								}
							}).start();
						}
						else{
							// No download is running, so handlerStartDownLoading starts one.
							handlerStartDownLoading.sendEmptyMessage(1);
						}

					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				
			});
			StartDownLoading();
			this.initBaseUI();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Message 1 rereads the night-mode setting and, only when it differs from the current value,
	 * pushes it into every row item and recolours the page: "0" gives the light colours and any
	 * other value gives the dark ones.
	 */
	public Handler handlerChangeIsNightMode = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					String IsNightModeTemp = sh.ReadItem("IsNightMode");
					if(!IsNightMode.equals(IsNightModeTemp)){
						IsNightMode = IsNightModeTemp;
						for(int i=0;i<listItem.size();i++){
							OffLineDownLoadingContentInfo offline = (OffLineDownLoadingContentInfo)listItem.get(i);
							offline.setIsNightMode(IsNightMode);
						}
						listItemAdapter.notifyDataSetChanged();
		        		if(IsNightMode.equals("0")){
		    				layout_classlist.setBackgroundColor(Color.parseColor("#ffffff"));
		    				layout_rel_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
		    				relativelist.setBackgroundColor(Color.parseColor("#ffffff"));
		    				txt_offline.setTextColor(Color.parseColor("#000000"));
		    				cornerListView.setBackgroundColor(Color.parseColor("#ffffff"));
		    				cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_item_bg_select_2)));
		    				cornerListView.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
		    			}
		    			else{
		    				layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
		    				layout_rel_head.setBackgroundColor(Color.parseColor("#2B2C30"));
		    				relativelist.setBackgroundColor(Color.parseColor("#2B2C30"));
		    				txt_offline.setTextColor(Color.parseColor("#666666"));
		    				cornerListView.setBackgroundColor(Color.parseColor("#2B2C30"));
		    				cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
		    				cornerListView.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
		    			}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Starts a fresh timer; with a non-empty queue it shows the list and rebuilds it on a worker
	 * that then sends handler message 1, and with an empty queue it stops the service and shows
	 * the guide panel instead.
	 */
	private void StartDownLoading(){
		try{
			// Must come before handler message 1, which schedules updateProgressTask on
			// t_UpdateUI.
			CreateTimerTask();
			offLineStr = sh.ReadItem("offLineStr");
		    if(offLineStr != null && !offLineStr.equals("")){
		    	btn_cancel.setVisibility(View.VISIBLE);
		    	cornerListView.setVisibility(View.VISIBLE);
		    	relat_lead.setVisibility(View.GONE);
		    	img_arrowhead.setImageBitmap(null);
		    	// Set before the worker starts so that row clicks wait until handler message 1
		    	// clears it.
		    	IsListUpdateing = true;
		    	new Thread(new Runnable(){
					public void run() {
						try {
							setListDataTemp();
							handler.sendEmptyMessage(1);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
		    }
		    else{
		    	// An empty queue leaves nothing to download, so any running service download is
		    	// stopped.
		    	if(Doc360ServiceOffLineDownLoad.GetService() != null){
		    		Doc360ServiceOffLineDownLoad.GetService().StopAllDownload();
		    	}
		    	relativeLayoutProgress.setVisibility(View.GONE);
		    	cornerListView.setVisibility(View.GONE);
		    	relat_lead.setVisibility(View.VISIBLE);
		    	img_arrowhead.setImageResource(R.drawable.seek_thumb);
		    }
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Message 1 handles the first load after StartDownLoading and also starts the timer; message 2
	 * refreshes the list and restores the scroll position. Both copy listItemTempe into listItem
	 * on the main thread.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 1:
					try{
							currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
							currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
							if(currTaskDownloadedCount != currTaskAllCount){
							     txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount+1) + "/" + (int)(currTaskAllCount) + ")");
							}
							else{
								 txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount) + "/" + (int)(currTaskAllCount) + ")");
							}
							// For example, 5 of 20 done with a 840-pixel bar gives (5/20)*840 =
							// 210 pixels of fill.
							int w = (int)((currTaskDownloadedCount/currTaskAllCount)*progressW);
							updateImagebtnProgress(w);
							listItem.clear();
							for(int i=0;i<listItemTempe.size();i++){
								listItem.add(listItemTempe.get(i));
							}
							// The adapter is attached only once, the first time the rebuilt list
							// has items.
							if(listItemAdapter != null && listItemAdapter.getCount() > 0 && cornerListView.getAdapter() == null){
								cornerListView.setAdapter(listItemAdapter);
							}
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
							//启动定时刷新下载进度
							t_UpdateUI.schedule(updateProgressTask, 500, 1000);
					}
					catch(Exception e){
						    e.printStackTrace();
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					break;
				case 2:
					try{
							currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
							currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
							if(currTaskDownloadedCount != currTaskAllCount){
							     txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount+1) + "/" + (int)(currTaskAllCount) + ")");
							}
							else{
								 txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount) + "/" + (int)(currTaskAllCount) + ")");
							}
							int w = (int)((currTaskDownloadedCount/currTaskAllCount)*progressW);
							updateImagebtnProgress(w);
							listItem.clear();
							for(int i=0;i<listItemTempe.size();i++){
								listItem.add(listItemTempe.get(i));
							}
							listItemAdapter.notifyDataSetChanged();
							// Ends a delete, so clicks and timer ticks are allowed again once
							// IsListUpdateing clears.
							deleteStart = false;
							cornerListView.setSelectionFromTop(scrolledX,scrolledY);
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					catch(Exception e){
						    e.printStackTrace();
						    deleteStart = false;
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					break;
				default:
						break;
			}
			// The progress panel is shown after every message, whatever its code.
			relativeLayoutProgress.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Message 1 starts the service download only when a network connection exists, then rebuilds
	 * the page through StartDownLoading.
	 */
	public Handler handlerStartDownLoading = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 1:
					try{
						 if(NetworkManager.isConnection()){
							    txt_cancel.setText("停止下载");
							    btn_cancel.setBackgroundResource(R.drawable.btn_next_selector);
							    
								// The image width setting is read as text; a missing, empty or
								// zero value becomes 200, and 1000 is passed on as 1001.
								String iW = sh.ReadItem("WidthArtImage");
								int w = 0;
								if (iW != null && !iW.equals(""))
									w = Integer.parseInt(iW);
								if (w == 1000)
									w = 1001;
								if (w == 0)
									w = 200;
								Doc360ServiceOffLineDownLoad doc360Service = Doc360ServiceOffLineDownLoad.GetService();
								if (doc360Service != null) {
									doc360Service.StartDownload(OffLineDownLoading.this,w);
									// Runs only when the service instance exists, so a failed
									// start leaves the list and timer as they were.
									StartDownLoading();
								}
						 }
						 else{
							 ShowTiShi("网络连接异常",3000,false); 
						 }
					}
					catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
						break;
				}
		}
	};
	
	//创建定时器任务
	private void CreateTimerTask(){
		//创建定时器
		if(t_UpdateUI != null)
		{
			// A cancelled Timer cannot be reused, so a new daemon Timer is built each time.
			t_UpdateUI.cancel();
			t_UpdateUI = null;
		}	
		t_UpdateUI = new Timer(true);  
		t_UpdateUI.purge(); 
		
		if(updateProgressTask != null){
			updateProgressTask.cancel();
			updateProgressTask = null;
		}
		
		updateProgressTask = new TimerTask() {  
			public void run() {  
				// Only one refresh runs at a time. The tick is skipped while a list swap, a delete
				// or an earlier refresh is in progress. TaskIsStart and taskThread are cleared
				// again by handlerChangDownLoading, in every case and in its catch blocks, or by
				// the refresh thread when it fails.
				if(!IsListUpdateing && !TaskIsStart && taskThread == null && !deleteStart){
					TaskIsStart = true;
					IsListUpdateing = true;
					//开启任务执行线程
					taskThread = new Thread(new Runnable(){
						public void run() {
							try {
								 // Reads the three stored strings again to compare them with the
								 // snapshot taken by the last setListDataTemp; a missing
								 // offLineStr throws here, and the catch then releases the flags.
								 String offLineStrTemp = sh.ReadItem("offLineStr");
								 String offlinefinishedCidTemp = sh.ReadItem("offlinefinishedCid");
								 if(offlinefinishedCidTemp == null){
									 offlinefinishedCidTemp = "";
								 }
								 String offlineDowningCidTemp = sh.ReadItem("offlineDowningCid");
								// If nothing changed and the task is not finished, only the
								// counters need updating (message 3).
								if(offLineStrTemp.equals(offLineStr) && offlinefinishedCidTemp.equals(offlinefinishedCid) && offlineDowningCidTemp.equals(offlineDowningCid) && !offlineDowningCidTemp.equals("all")){
								     //只更新下载进度
								     handlerChangDownLoading.sendEmptyMessage(3);
								}
								else if(offlineDowningCid.equals("all")){
									  handlerChangDownLoading.sendEmptyMessage(1);
								}
								else{
								     // The queue or its state changed, so the rows are rebuilt
								     // here and applied by message 2.
								     setListDataTemp();
								     handlerChangDownLoading.sendEmptyMessage(2);
								}
							}
							catch (Exception e) {
								// Releases all three gates, since no handler message will follow.
								e.printStackTrace();
								TaskIsStart = false;
								taskThread = null;
								IsListUpdateing = false;
							}	
						}
					},"UpdateDownloadingUI");
					taskThread.start();
				}
			}
        };
	}
	
	/**
	 * Stops future ticks; a worker that has already started still posts its message.
	 */
	public void CloseTask(){
		if(t_UpdateUI != null)
		{
			t_UpdateUI.cancel();
			t_UpdateUI = null;
		}	
		if(updateProgressTask != null){
			updateProgressTask.cancel();
			updateProgressTask = null;
		}
	}
	
	/**
	 * Applies the worker result on the main thread: 1 marks the task finished, 2 swaps in the
	 * rebuilt rows, and 3 updates only the counters and the bar. Every branch, including the catch
	 * blocks, releases TaskIsStart and taskThread and clears IsListUpdateing after a delay.
	 */
	public Handler handlerChangDownLoading = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 1:
					try{
						 // Stops the timer so that no tick follows the completion.
						 CloseTask();
						 txt_offline.setText("下载完成");
						 txt_cancel.setText("开启下载");
						 btn_cancel.setBackgroundResource(R.drawable.btn_picture_selector);
						 // Forces the counters equal so the bar is drawn at full width.
						 currTaskDownloadedCount = currTaskAllCount;
						 updateImagebtnProgress(progressW);
						 offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
						 if(offlinefinishedCid == null){
							 offlinefinishedCid = "";
						 }
						 for(int i=0;i<listItem.size();i++){
							  OffLineDownLoadingContentInfo conteninfo = (OffLineDownLoadingContentInfo)listItem.get(i);
							  // Rows whose ",cid," appears in the finished list become "1"; all
							  // others become "-1".
							  if(offlinefinishedCid.indexOf("," + conteninfo.getCid() + ",")!=-1){
								  conteninfo.setDownloadingstatus("1");
							  }
							  else{
								  conteninfo.setDownloadingstatus("-1");
							  }
							  conteninfo.setCurrdownloadnum(currTaskDownloadedCount);
							  conteninfo.setAlldownloadnum(currTaskAllCount);
						 }
						 listItemAdapter.notifyDataSetChanged();
						 TaskIsStart = false;
						 taskThread = null;
						//延时一段时间再执行
						new Handler().postDelayed(new Runnable() {
							public void run() {
								IsListUpdateing = false;
							}
				        }, inIsListUpdateingTime);
					}
					catch(Exception e){
						    e.printStackTrace();
						    TaskIsStart = false;
						    taskThread = null;
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					break;
				case 2:
					try{
							currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
							currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
							int w = (int)((currTaskDownloadedCount/currTaskAllCount)*progressW);
							updateImagebtnProgress(w);
							if(currTaskDownloadedCount != currTaskAllCount){
							     txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount+1) + "/" + (int)(currTaskAllCount) + ")");
							}
							else{
								 txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount) + "/" + (int)(currTaskAllCount) + ")");
							}
							listItem.clear();
							for(int i=0;i<listItemTempe.size();i++){
								listItem.add(listItemTempe.get(i));
							}
							listItemAdapter.notifyDataSetChanged();
							
							// Released before the scroll position is restored, so the next tick
							// may start another worker.
							TaskIsStart = false;
							taskThread = null;
							
							cornerListView.setSelectionFromTop(scrolledX,scrolledY);
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					catch(Exception e){
						    e.printStackTrace();
						    TaskIsStart = false;
						    taskThread = null;
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					break;
				// The row set is unchanged here, so listItem is not replaced and only the counters
				// and the bar move.
				case 3:
					try{
							currTaskDownloadedCount = Doc360ServiceOffLineDownLoad.GetCurrTaskDownloadedCount();
							currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
							int w = (int)((currTaskDownloadedCount/currTaskAllCount)*progressW);
							updateImagebtnProgress(w);
							if(currTaskDownloadedCount != currTaskAllCount){
							     txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount+1) + "/" + (int)(currTaskAllCount) + ")");
							}
							else{
								 txt_offline.setText("正在下载：" + currDownloadClassName + "(" + (int)(currTaskDownloadedCount) + "/" + (int)(currTaskAllCount) + ")");
							}
							listItemAdapter.notifyDataSetChanged();
							
							TaskIsStart = false;
							taskThread = null;
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					catch(Exception e){
						    e.printStackTrace();
						    TaskIsStart = false;
						    taskThread = null;
							//延时一段时间再执行
							new Handler().postDelayed(new Runnable() {
								public void run() {
									IsListUpdateing = false;
								}
					        }, inIsListUpdateingTime);
					}
					break;
				default:
						break;
			}
		}
	};
	
	/**
	 * Uses the same size rules as the bar background, 40 dp high and 13 dp below the counter text,
	 * so the fill of width w sits over its left end.
	 */
	private void updateImagebtnProgress(int w){
		try{

			RelativeLayout.LayoutParams proParam = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(OffLineDownLoading.this,40));
			proParam.setMargins(0, DensityUtil.dip2px(OffLineDownLoading.this,13), 0, 0);//距离哪个边界
			proParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			proParam.addRule(RelativeLayout.BELOW, R.id.layoutSynchronize);
			imagebtn_progress.setLayoutParams(proParam);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Runs on worker threads and refills listItemTempe; each item gets a status together with a
	  * current and total count.
	  */
	 public void setListDataTemp(){
		 try{
			    listItemTempe.clear();
				currTaskAllCount = Doc360ServiceOffLineDownLoad.GetCurrTaskAllCount();
				offLineStr = sh.ReadItem("offLineStr");
		        // Split runs before the null defaults, so a missing offLineStr throws into the
		        // catch and leaves listItemTempe empty.
		        offLineStrArr = offLineStr.split(",");
		        offlinefinishedCid = sh.ReadItem("offlinefinishedCid");
			    offlineDowningCid = sh.ReadItem("offlineDowningCid");
			    offLineDelete = sh.ReadItem("offLineDelete");
				if(offLineStr == null){
					offLineStr = "";
				}
				if(offlinefinishedCid == null){
					offlinefinishedCid = "";
				}
				if(offlineDowningCid == null){
					offlineDowningCid = "";
				}
				if(offLineDelete == null){
					offLineDelete = "";
				}
				// Example: with queue "3,7,9", current ",7," and finished ",3,", id 3 gets status
				// "1" with full counts, id 7 gets "2" and sets currDownloadClassName, and id 9
				// gets "0".
				if(offLineStrArr != null && offLineStrArr.length>0){
					for(int i=0;i<offLineStrArr.length;i++){
						if(offLineStrArr[i] != null && !offLineStrArr[i].toString().trim().equals("")){
							//加入适配器中
							String cid = offLineStrArr[i];
							String cn = comm.getCN(cid);
							String downloadingstatus = "";
							// The current class must equal ",cid," exactly and must not be listed
							// for deletion.
							if(offlineDowningCid.equals("," + cid + ",") && offLineDelete.indexOf("," + cid + ",")==-1){
								currDownloadClassName = cn;
								downloadingstatus = "2";
								itemContent = new OffLineDownLoadingContentInfo(cid,cn,0,currTaskAllCount,downloadingstatus,IsNightMode);
							}
							else if(offlinefinishedCid.indexOf("," + cid + ",")!=-1){
								downloadingstatus = "1";
								itemContent = new OffLineDownLoadingContentInfo(cid,cn,currTaskAllCount,currTaskAllCount,downloadingstatus,IsNightMode);
							}
							else if(offLineDelete.indexOf("," + cid + ",")!=-1){
								downloadingstatus = "-1";
								itemContent = new OffLineDownLoadingContentInfo(cid,cn,0,currTaskAllCount,downloadingstatus,IsNightMode);
							}
							else if(offLineDelete.indexOf("," + cid + ",")!=-1){
								downloadingstatus = "-2";
								itemContent = new OffLineDownLoadingContentInfo(cid,cn,0,currTaskAllCount,downloadingstatus,IsNightMode);
							}
							else{
								downloadingstatus = "0";
								itemContent = new OffLineDownLoadingContentInfo(cid,cn,0,currTaskAllCount,downloadingstatus,IsNightMode);
							}
							listItemTempe.add(itemContent);
						}
					}
				}
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	    
	 /**
	  * Stops the timer, saves the queue string, clears the static instance and closes the page,
	  * then tells the open class list, if any, to reload.
	  */
	 private void ClosePage(){
		 try{
			 CloseTask();
			 sh.WriteItem("offLineStr", offLineStr);
			 currOffLineDownLoading = null;
			 this.finish();
			 OfflineClassList curr = OfflineClassList.getCurrInstance();
			 if(curr != null){
			      curr.RefreshListData();
			 }
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 
	 @Override
	 protected void onDestroy(){
		 CloseTask();
		 // Clears the static instance only when it still points to this page, so a newer page
		 // stays registered.
		 if(currOffLineDownLoading == this){
			 currOffLineDownLoading = null;
		 }
		 super.onDestroy();
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        switch(keyCode){
		        case KeyEvent.KEYCODE_BACK:
		        	// Back goes through ClosePage so the timer stops and the class list refreshes;
		        	// this method returns false for every key without calling super.
		        	ClosePage();
		        	break;
		        default: 
		        	break;
	        } 
	        return false;  
	  }
	 
	 /**
	  * Example: if 80 dp converts to 240 px on a screen 1080 px wide, progressW becomes 840.
	  */
	 private void SetProgressWidth(){
		 //取屏幕宽度
		 progressW = getWindowManager().getDefaultDisplay().getWidth();
		 progressW = progressW - DensityUtil.dip2px(OffLineDownLoading.this,80);
		 //设置进度条背景位置宽度
		 RelativeLayout.LayoutParams probgParam = new RelativeLayout.LayoutParams(progressW,DensityUtil.dip2px(OffLineDownLoading.this,40));
		 probgParam.setMargins(0, DensityUtil.dip2px(OffLineDownLoading.this,13), 0, 0);//距离哪个边界
		 probgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 probgParam.addRule(RelativeLayout.BELOW, R.id.layoutSynchronize);
		 imagebg_progress.setLayoutParams(probgParam);
	 }
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		 try{
				 super.onConfigurationChanged(newConfig);
				 // The screen width can change with the configuration, so the full bar is resized
				 // and the fill is recomputed from the stored counts.
				 SetProgressWidth();
				 int w = (int)((currTaskDownloadedCount/currTaskAllCount)*progressW);
				 updateImagebtnProgress(w);
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
	 }
}
