/*
 * Shows the progress of an offline article download and keeps it up to date by polling the shared
 * store sh for the keys MyDowningArtID, MyDownloadedCurrCount, MyArtDownfinishedArtID and
 * MyArtDownLoserArtID. onCreate reads the ID list and total count, then StartDownLoading builds
 * the first rows on a worker thread and posts message 1 to handler, which attaches the adapter and
 * schedules a once-a-second TimerTask. Each tick starts a worker that compares the store with the
 * last snapshot in the fields, then posts 1 (MyDowningArtID is "all"), 2 (list changed) or 3
 * (progress only) to handlerChangDownLoading. The flags IsListUpdateing, TaskIsStart, taskThread
 * and deleteStart stop refreshes and clicks from overlapping. The cancel button either writes a
 * stop request or, once the download is at "all", resets the store and restarts the download
 * through OffLineUtility.
 */
package com.obvetro.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.obvetro.util.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.OffLineDownLoadingAdapter;
import com.obvetro.util.OffLineDownLoadingContentInfo;
import com.obvetro.util.OffLineUtility;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single page instance is reachable from other screens through the static currMyDownLoading.
 */
public class MyDownLoading extends ActivityBase {

	private TextView txt_down_tit;
	private TextView txtViewArtNum;
	private ImageButton btn_cancel;
	private TextView txt_cancel;
	private ImageButton imagebtn_progress;
	private ImageView imagebg_progress;
	private Thread taskThread;
	private Timer t_UpdateUI;
	private RelativeLayout layout_over;
	private TimerTask updateProgressTask = null;
	private RelativeLayout layout_rel_head;
	private RelativeLayout layout_rel_head_shadow;
	private RelativeLayout relativeLayoutProgress;

	/**
	 * Set at the start of onCreate and cleared by ClosePage, or by onDestroy only if it still
	 * points to the destroyed page. It is null whenever no page is open.
	 */
	static MyDownLoading currMyDownLoading = null;
	private ListView cornerListView = null; 
	/**
	 * First visible row position, saved by the scroll listener only when scrolling stops. Case 2
	 * of handlerChangDownLoading passes it to setSelectionFromTop after a list rebuild.
	 */
	public int scrolledX=0;//listview已经滚动的位置
	/**
	 * Pixel top of the first child row, or 0 when the list has no children. It is saved on every
	 * scroll state change and restored together with scrolledX.
	 */
	public int scrolledY=0;//listview已经滚动的位置
	/**
	 * Float, so that dividing by currTaskAllCount gives a fraction rather than integer division.
	 */
	private float currTaskDownloadedCount=0 ;//已经下载了的条数
	/**
	 * Defaults to 10 until onCreate reads MyDownloadedAllCount. It is the divisor for every
	 * progress width and the N in the "x/N" counter.
	 */
	private float currTaskAllCount=10;//全部下载的条数
	private boolean deleteStart=false;//是否开始删除了
	private boolean TaskIsStart=false;//是否开始线程了
	/**
	 * Set before each list rebuild or poll worker, and cleared inIsListUpdateingTime ms after the
	 * result is handled on the main thread.
	 */
	private boolean IsListUpdateing=false;//是否列表正在更新
	private int inIsListUpdateingTime=100;//更新列表停顿的时间
	/**
	 * Full bar width in pixels, set by SetProgressWidth. The filled part is always a fraction of
	 * it.
	 */
	private int progressW=0;//进度条的长度
	private int maxTitLength=12;//标题最大显示长度
	/**
	 * Last filled width, written by case 2 and onConfigurationChanged. Cases 1 and 3 use a local
	 * of the same name instead.
	 */
	int w=0;
	
	String fatherActivityName;

	private RelativeLayout layout_classlist;
	ListActivityBase base;
	private String strArtIDs;
	String currMyDownArtTit;
    String myDowningArtID;
    String myCurrDownCount;
    String myArtDownfinishedArtID;
    String myArtDownLoserArtID;
    String currArtID;
    private RelativeLayout relativelist;
    public ArrayList<Object> listItemTempe;
    private Button btn_ok;
	private Button btn_hide;
	private Object itemContent;
	private List<Object> listItem;
	private OffLineDownLoadingAdapter listItemAdapter = null;
	/**
	 * Returns the page that is currently open, or null.
	 */
	public static MyDownLoading getCurrInstance()
	{
		return currMyDownLoading;
	}
	/**
	 * Assigns the static instance before super.onCreate. The whole setup sits in one try, so an
	 * exception stops it at that point and the page is left partly built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			currMyDownLoading = this;
			super.MobclickAgentPageNmae = "MyDownLoading";
			super.onCreate(savedInstanceState);
			// A null or "0" mode loads the day layout and "1" loads the night layout. Any other
			// value leaves no content view set.
			if(this.IsNightMode == null || this.IsNightMode.equals("0"))
			{
				setContentView(R.layout.mydownloading);
			}
			else if(this.IsNightMode.equals("1"))
			{
				setContentView(R.layout.mydownloading_1);
			}
			// The stored MyDownArtIDS list takes priority. The intent's strArtIDs extra is used
			// only when the stored list is missing or empty.
			strArtIDs = sh.ReadItem("MyDownArtIDS");
	    	if(strArtIDs==null)
	    	{
	    		strArtIDs = "";
	    	}
	    	
	    	// If MyDownloadedAllCount is missing or empty, the total stays 10. A non-numeric value
	    	// throws in parseFloat and ends onCreate in the outer catch.
	    	if(sh.ReadItem("MyDownloadedAllCount")==null || sh.ReadItem("MyDownloadedAllCount").equals(""))
			{
	    	}
			else
			{
				currTaskAllCount=Float.parseFloat(sh.ReadItem("MyDownloadedAllCount"));
			}
	    	
			Intent intent = getIntent();
			fatherActivityName = intent.getStringExtra("fatherActivityName");	
			if(strArtIDs.equals(""))
			{
				strArtIDs = intent.getStringExtra("strArtIDs");
			}
			base = ListActivityBase.getActivity(fatherActivityName);
			userID = sh.ReadItem("userid");
			if(cache==null)
			{
				cache = SQLiteCacheStatic.GetSQLiteHelper(this);
			}
			
			this.initBaseUI();
			layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);	
			layout_rel_head=(RelativeLayout)findViewById(R.id.layout_rel_head);
			layout_rel_head_shadow=(RelativeLayout)findViewById(R.id.layout_rel_head_shadow);
			relativeLayoutProgress=(RelativeLayout)findViewById(R.id.relativeLayoutProgress);
			 this.txt_tishi.setVisibility(View.GONE);
			 txt_cancel = (TextView)findViewById(R.id.txt_cancel);
			txtViewArtNum = (TextView)findViewById(R.id.txtViewArtNum);
			// The counter starts at "1/N", with N the number of comma-separated pieces. For
			// example, "5,8,9" gives "1/3". Trailing empty pieces are dropped by split, so "5,8,"
			// gives "1/2".
			String [] arrDoloadNum=strArtIDs.trim().split(",");
			txtViewArtNum.setText("1/"+arrDoloadNum.length);
		
			 txt_down_tit = (TextView)findViewById(R.id.txt_down_tit);
			 imagebtn_progress = (ImageButton)findViewById(R.id.imagebtn_progress);
			 imagebg_progress=(ImageView)findViewById(R.id.imagebg_progress);
			 relativelist=(RelativeLayout)findViewById(R.id.relativelist);
			 layout_over = (RelativeLayout)findViewById(R.id.layout_over);
			 layout_over.setVisibility(View.GONE);
			btn_ok = (Button)findViewById(R.id.btn_ok);
			btn_hide = (Button)findViewById(R.id.btn_hide);
			btn_cancel = (ImageButton)findViewById(R.id.btn_cancel);
			relativelist.setVisibility(View.GONE);
			// Must run before the title params are built, because it sets progressW. The title is
			// given the bar's width and a height of 20dp.
			SetProgressWidth();
			RelativeLayout.LayoutParams txtProParam = new RelativeLayout.LayoutParams(progressW, DensityUtil.dip2px(this, 20)); 
			txtProParam.setMargins(0,0, 0,0);  
			txtProParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			txtProParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 txt_down_tit.setLayoutParams(txtProParam);  
			 if(this.IsNightMode == null || this.IsNightMode.equals("0"))
			 {
				 txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
			 }
			 else
			 {
				 txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
			 }
			cornerListView = (ListView) findViewById(R.id.list_downloading);
		
			listItem = new ArrayList<Object>();
			listItemTempe = new ArrayList<Object>();
			// The adapter wraps listItem but is not attached here. handler attaches it once the
			// first build has produced rows.
			this.listItemAdapter = new OffLineDownLoadingAdapter(this,listItem,cornerListView);
			
			//listview监听滚动事件
			cornerListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{   
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) { 
				}
				//与所有view控件一样，onScrollStateChanged事件，也是运行在主线程的，不能停顿和做耗时的操作
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {		
					/**
					 *SCROLL_STATE_IDLE-空闲状态
					 *SCROLL_STATE_TOUCH_SCROLL- 滚动状态，当用户正在用手指滚屏(手指没有离开屏幕)
					 * SCROLL_SATE_FLING   手指离开屏幕后惯性滑动状态
					 */
					try{
						// 判断scrollState == 0的状态：不滚动
						if (scrollState == 0) {
							// 获取手指离开屏幕停在的position
							scrolledX = cornerListView.getFirstVisiblePosition();
						}
						// scrolledY is refreshed on every state change, not only at idle. So
						// during a fling it holds the offset at the moment the fling began.
						if (listItemAdapter != null) {
							View v = cornerListView.getChildAt(0);					
							scrolledY = v == null ? 0 : v.getTop();
						}				
						
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}					
				}
			});
			//listview的子项点击事件（相当于按钮的点击事件）
			cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
					try
					{
						// Clicks are ignored while a rebuild or delete is in progress, so a row is
						// never read while its data is being replaced.
						if(IsListUpdateing==true || deleteStart==true)
						{
							return;
						}
						TextView txtViewCid=(TextView)view.findViewById(R.id.offline_cid);
						TextView txtViewStatus=(TextView)view.findViewById(R.id.offlinedown_status);
						// Only rows whose hidden status view reads "1", the finished code, open
						// the article. The category "-100" is the same one used for title lookups
						// via comm.GetTABLENAME("-100").
						if(txtViewStatus.getText().toString().equals("1"))
						{
							String artID=txtViewCid.getText().toString();
							Intent itent = new Intent();
							itent.putExtra("art", "folderlist"); 
							itent.putExtra("artID", artID);
							itent.putExtra("itemid", artID);
							itent.putExtra("cid", "-100");
							itent.putExtra("categoryID", "-100");
							itent.putExtra("fatherActivityName", fatherActivityName);
							itent.putExtra("cFrom", "mydownloading");
							itent.setClass(MyDownLoading.this,Article.class);
							startActivity(itent);	  
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
						// On failure both guards are released, the list guard after the usual
						// delay.
						deleteStart=false;
						new Handler().postDelayed(new Runnable(){
					        public void run() {
					        	IsListUpdateing=false;
					        }
					        }, inIsListUpdateingTime);
					}
			}});
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The OK and hide buttons both close the page the same way.
					ClosePage();
				}
			});	
			btn_hide.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});	
			btn_cancel.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The button toggles. When MyDowningArtID is "all", the value the poll treats
					// as finished, it restarts the download; otherwise it asks the running
					// download to stop. The button stays disabled until case 1 of
					// handlerChangDownLoading enables it again.
					String temPROLoadStatus=sh.ReadItem("MyDowningArtID");
					if(temPROLoadStatus!=null && temPROLoadStatus.equals("all"))
					{
						MyDownLoading.this.txt_tishi.setVisibility(View.GONE);
						txt_cancel.setText("停止下载");
						btn_cancel.setBackgroundResource(R.drawable.btn_pause);
						txt_down_tit.setText("");
						txt_down_tit.setVisibility(View.VISIBLE);
						//重新启动线程下载
						OffLineUtility offlineUtil = new OffLineUtility(MyDownLoading.this);
						// Reads MyLibraryListDataMark and writes it back, which turns a missing
						// value into "".
						temPROLoadStatus=sh.ReadItem("MyLibraryListDataMark");
						if(temPROLoadStatus==null)
						{
							temPROLoadStatus="";
						}
						sh.WriteItem("MyLibraryListDataMark",temPROLoadStatus);
						// Resets stored progress before restarting, so the first poll sees a zero
						// count and empty downloading, finished and failed lists instead of the
						// previous run's state.
						sh.WriteItem("MyDownArtIDS", strArtIDs);
						sh.WriteItem("MyDownloadedCurrCount","0");
						sh.WriteItem("MyDownloadedAllCount", Integer.toString((int)currTaskAllCount));
						sh.WriteItem("MyDowningArtID", "");
						sh.WriteItem("MyArtDownfinishedArtID", "");
						sh.WriteItem("MyArtDownLoserArtID", "");
						sh.WriteItem("MyLibraryDownStatus", "1");
						sh.WriteItem("StopMyDownLoad", "false");
						// Shows the first row as downloading ("2") and every other row as waiting
						// ("0"), the same codes setListDataTemp uses.
						for(int i=0;i<listItem.size();i++)
						{
							OffLineDownLoadingContentInfo conteninfo = (OffLineDownLoadingContentInfo)listItem.get(i);
							if(i==0)
							{
								conteninfo.setDownloadingstatus("2");
							}
							else
							{
								conteninfo.setDownloadingstatus("0");
							}
						}
						listItemAdapter.notifyDataSetChanged();
						// CreateTimerTask must come after the download starts and before schedule.
						// Case 1 cancelled and nulled the old timer, and a cancelled Timer rejects
						// new tasks. Polling restarts after 100 ms and then runs every second.
						offlineUtil.DownLoadArticle(strArtIDs,"-100",userID,iThreadNum,"0");
						CreateTimerTask();
						t_UpdateUI.schedule(updateProgressTask, 100,1000);
					}
					else
					{
						btn_cancel.setEnabled(false);
						ShowTextViewTiShi("正在取消中...");
						sh.WriteItem("StopMyDownLoad", "true");
					}
				}
			});
			StartDownLoading();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 开始下载
	 */
	private void StartDownLoading()
	{
		try
		{
			// Only creates the timer and task. Scheduling waits for handler's message 1, so no
			// poll runs before the first rows exist. With an empty ID list nothing is built and
			// the list stays hidden.
			CreateTimerTask();
			if(strArtIDs!=null && !strArtIDs.equals(""))
			{
				txt_loading.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				// Set before the worker starts, so clicks and timer ticks are skipped until
				// handler clears it.
				IsListUpdateing=true;
				// The build runs off the main thread because it makes one cache lookup per
				// article. listItem is filled here while the adapter is still unattached, and then
				// message 1 is posted.
				new Thread(new Runnable(){  
		            @Override  
		            public void run() { 
						try
						{
			            	setListDataTemp();
							listItem.clear();
							for(int i=0;i<listItemTempe.size();i++)
							{
								listItem.add(listItemTempe.get(i));
							}
			            	MyDownLoading.this.handler.sendEmptyMessage(1);
						}catch(Exception ex)
						{
							ex.printStackTrace();
						}
		            }  
		        }).start();	
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//用于进度条长度改变
	/**
	 * 更改进度条长度
	 * @param w
	 */
	private void updateImagebtnProgress(int w)
	{
		try
		{
			// Same 40dp height, 13dp top margin and position below the title as the background set
			// in SetProgressWidth, so the filled bar of width w lies over it from the left edge.
			RelativeLayout.LayoutParams proParam = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(this, 40)); 
			proParam.setMargins(0,DensityUtil.dip2px(this, 13), 0,0);  
	    	proParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
	    	proParam.addRule(RelativeLayout.BELOW,R.id.txt_down_tit); 
			imagebtn_progress.setLayoutParams(proParam); 
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Rebuilds listItemTempe from strArtIDs and the current stored state, also refreshing the
	 * snapshot fields the poll compares against. Empty pieces are skipped, so "5,,8" yields two
	 * rows. Titles longer than maxTitLength are cut by comm.cutStr and get "..." appended. A null
	 * or non-numeric MyDownloadedCurrCount makes parseFloat throw, so the catch leaves the list
	 * holding only the rows built so far.
	 */
	public void setListDataTemp()
	{
		try{
			listItemTempe.clear();
			 myDowningArtID =sh.ReadItem("MyDowningArtID");//正在下载的ArtID
			 myCurrDownCount =sh.ReadItem("MyDownloadedCurrCount");//已下载的数量
			 myArtDownfinishedArtID=sh.ReadItem("MyArtDownfinishedArtID");
			 myArtDownLoserArtID=sh.ReadItem("MyArtDownLoserArtID");
			if(strArtIDs!=null && !strArtIDs.equals(""))
			{
				String [] artIDs=null;
				if(strArtIDs.indexOf(",")!=-1)
				{
					artIDs= strArtIDs.split(",");
				}
				else
				{
		            artIDs=new String[1];
		            artIDs[0]=strArtIDs;
				}
				for(int i=0;i<artIDs.length;i++)
				{
					String artID=artIDs[i];
					if(!artID.equals(""))
					{
						String artTit=cache.GetArtTile(comm.GetTABLENAME("-100"), artID);
						if (artTit == null)
						{
							artTit = "";
						}
						if (artTit.length() > this.maxTitLength) 
						{
							artTit = comm.cutStr(artTit, this.maxTitLength) + "...";
						}
						String downloadingstatus="";
						// Status codes used by the list: "2" downloading, "1" finished, "-2"
						// failed, "0" waiting. The current ID is checked first, so it shows as
						// downloading even if it also appears in a finished or failed list.
						// Finished and failed are matched as whole IDs in the stored
						// comma-separated ID strings.
						if(artID.equals(myDowningArtID))//正在下载
						{
							downloadingstatus="2";
							itemContent = new OffLineDownLoadingContentInfo(artID, artTit, 0.0f, Float.parseFloat(myCurrDownCount),
															downloadingstatus,IsNightMode);
						}
						else if( containsID(myArtDownfinishedArtID, artID))//下载完成
						{
							downloadingstatus="1";
							// Finished rows get the stored count and currTaskAllCount as their two
							// progress values. The other states get 0.0 and the stored count.
							itemContent = new OffLineDownLoadingContentInfo(artID, artTit,  Float.parseFloat(myCurrDownCount), currTaskAllCount,
									downloadingstatus,IsNightMode);
						}
						else if( containsID(myArtDownLoserArtID, artID))//下载失败
						{
							downloadingstatus="-2";
							itemContent = new OffLineDownLoadingContentInfo(artID, artTit, 0.0f, Float.parseFloat(myCurrDownCount),
									downloadingstatus,IsNightMode);
						}
						else 
						{
							downloadingstatus="0";
							itemContent = new OffLineDownLoadingContentInfo(artID, artTit, 0.0f, Float.parseFloat(myCurrDownCount),
									downloadingstatus,IsNightMode);
						}
						listItemTempe.add(itemContent);
					}
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public Handler handlerChangeIsNightMode = new Handler() {
		// Message 1 reapplies brightness, then rereads IsNightMode. Only when it has changed does
		// it push the new mode into every row and recolor the views. "0" gets the day colors, and
		// any other value gets the night colors.
		public void handleMessage(Message msg) {
			try
			{
				switch (msg.what) {
					case 1:
						setScreenBrightness();
						String IsNightModeTemp=sh.ReadItem("IsNightMode");
						if(!IsNightMode.equals(IsNightModeTemp))
						{
							IsNightMode=IsNightModeTemp;
							for(int i=0;i<listItem.size();i++)
							{
								OffLineDownLoadingContentInfo offline =  (OffLineDownLoadingContentInfo)listItem.get(i);
								offline.setIsNightMode(IsNightMode);
							}
							listItemAdapter.notifyDataSetChanged();
							if(IsNightMode.equals("0"))
							{
								layout_classlist.setBackgroundColor(Color.parseColor("#ffffff"));
								layout_rel_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
								layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
								relativeLayoutProgress.setBackgroundColor(Color.parseColor("#ffffff"));
								txt_down_tit.setTextColor(Color.parseColor("#000000"));
								txtViewArtNum.setTextColor(Color.parseColor("#000000"));
								cornerListView.setBackgroundColor(Color.parseColor("#ffffff"));
								cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
								cornerListView.setDividerHeight(DensityUtil.dip2px(mcontext, 1));
							}
							else
							{
								layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
								layout_rel_head.setBackgroundColor(Color.parseColor("#2B2C30"));
								layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
								relativeLayoutProgress.setBackgroundColor(Color.parseColor("#2B2C30"));
								txt_down_tit.setTextColor(Color.parseColor("#666666"));
								txtViewArtNum.setTextColor(Color.parseColor("#666666"));
								cornerListView.setBackgroundColor(Color.parseColor("#2B2C30"));
								cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider_1)));
								cornerListView.setDividerHeight(DensityUtil.dip2px(mcontext, 1));
							}
						}
						break;
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};	
	/**
	 * 更新下载界面ProgressBar
	 */
	public Handler handlerChangDownLoading = new Handler() {
		// Each branch clears TaskIsStart and taskThread at once, so the next tick may start a
		// worker. IsListUpdateing is cleared only after inIsListUpdateingTime ms, giving the list
		// time to redraw. The exception paths clear the same flags, so one failed message never
		// stops polling.
		public void handleMessage(Message msg) {
			txt_tishi.setVisibility(View.GONE);	
			switch (msg.what) {
				case 1://下载已经完成
						try{
							// Stops polling. Row statuses for the finished state were already set
							// by the worker before it sent message 1.
							CloseTask();
							txtViewArtNum.setVisibility(View.GONE);
							txt_down_tit.setText("下载完成");
							txt_cancel.setText("开启下载");	
							btn_cancel.setBackgroundResource(R.drawable.btn_play);
							btn_cancel.setEnabled(true);
							// Forces the bar to full width even if the last stored count was short
							// of the total.
							currTaskDownloadedCount=currTaskAllCount;
							updateImagebtnProgress(progressW);
							listItemAdapter.notifyDataSetChanged();
							TaskIsStart=false;
							taskThread=null;
							new Handler().postDelayed(new Runnable(){
						        public void run() {
						        	IsListUpdateing=false;
						        }
						        }, inIsListUpdateingTime);
						}catch(Exception ex)
						{
							ex.printStackTrace();
							TaskIsStart=false;
							taskThread=null;
							new Handler().postDelayed(new Runnable(){
						        public void run() {
						        	IsListUpdateing=false;
						        }
						        }, inIsListUpdateingTime);
						}
					break;
				case 2://正在下载中
					try{
						// Copies the rows rebuilt by the worker into the adapter's list here on
						// the main thread, before notifyDataSetChanged.
						listItem.clear();
						for(int i=0;i<listItemTempe.size();i++)
						{
							listItem.add(listItemTempe.get(i));
						}
						myDowningArtID =sh.ReadItem("MyDowningArtID");//正在下载的ArtID
						myCurrDownCount =sh.ReadItem("MyDownloadedCurrCount");//已下载的数量
		                if(myCurrDownCount!=null && !myCurrDownCount.equals(""))
						{
							currTaskDownloadedCount=Float.parseFloat(myCurrDownCount);
						}

						// Filled width equals done divided by total, times the bar width. For
						// example, 3 of 10 with progressW 600 gives 0.3 × 600 = 180 px.
						MyDownLoading.this.w = (int) ((currTaskDownloadedCount / currTaskAllCount) *progressW);
						updateImagebtnProgress(MyDownLoading.this.w);
						// The title is fetched again only at a zero count or when the downloading
						// ID changes. Otherwise the title already held in currMyDownArtTit is
						// reused.
						if(currTaskDownloadedCount==0)
						{
							currArtID=myDowningArtID;
							currMyDownArtTit=cache.GetArtTile(comm.GetTABLENAME("-100"), myDowningArtID);
						}
						else if(currArtID==null || !currArtID.equals(myDowningArtID))
						{
							currMyDownArtTit=cache.GetArtTile(comm.GetTABLENAME("-100"), myDowningArtID);
							currArtID=myDowningArtID;
						}

						if (currMyDownArtTit == null || currMyDownArtTit.equals(""))
						{
							
						}
						else 
						{
							if(currMyDownArtTit.length()>maxTitLength)
							{
								currMyDownArtTit=comm.cutStr(currMyDownArtTit, maxTitLength)+"...";
							}
							txt_down_tit.setText("正在下载："+comm.unescape(currMyDownArtTit));
							// The counter shows the item in progress. With 3 of 10 done it reads
							// "4/10", and once the count reaches the total it reads "10/10" rather
							// than "11/10".
							if(currTaskDownloadedCount!=currTaskAllCount)
							{
								txtViewArtNum.setText(((int)(currTaskDownloadedCount+1))+ "/" + (int)currTaskAllCount);
							}
							else
							{
								txtViewArtNum.setText(((int)currTaskDownloadedCount)+ "/" + (int)currTaskAllCount);
							}
						}
						listItemAdapter.notifyDataSetChanged();
						TaskIsStart=false;
						taskThread=null;
						//listview的位置设置到已滚动的位置
						cornerListView.setSelectionFromTop(scrolledX, scrolledY);
						new Handler().postDelayed(new Runnable(){
					        public void run() {
					        	IsListUpdateing=false;
					        }
					        }, inIsListUpdateingTime);//延时

					}catch(Exception ex)
					{
						ex.printStackTrace();
						TaskIsStart=false;
						taskThread=null;
						new Handler().postDelayed(new Runnable(){
					        public void run() {
					        	IsListUpdateing=false;
					        }
					        }, inIsListUpdateingTime);//延时

					}
					break;
				// Same as case 2 except that rows are not recopied and the scroll position is not
				// restored, since the ID lists have not changed.
				case 3://下载列表未变化，只更新进度
					try
					{
						myDowningArtID=sh.ReadItem("MyDowningArtID");//正在下载的ArtID
	                    myCurrDownCount=sh.ReadItem("MyDownloadedCurrCount");//已下载的数量
	                    if(myCurrDownCount!=null && !myCurrDownCount.equals(""))
						{
							currTaskDownloadedCount=Float.parseFloat(myCurrDownCount);
						}
						int w = (int) ((currTaskDownloadedCount / currTaskAllCount) *progressW);
						updateImagebtnProgress(w);
						
						if(currTaskDownloadedCount==0)
						{
							currArtID=myDowningArtID;
							currMyDownArtTit=cache.GetArtTile(comm.GetTABLENAME("-100"), myDowningArtID);
						}
						else if(currArtID==null || !currArtID.equals(myDowningArtID))
						{
							currMyDownArtTit=cache.GetArtTile(comm.GetTABLENAME("-100"), myDowningArtID);
							currArtID=myDowningArtID;
						}

						if (currMyDownArtTit == null || currMyDownArtTit.equals(""))
						{
							
						}
						else 
						{
							if(currMyDownArtTit.length()>maxTitLength)
							{
								currMyDownArtTit=comm.cutStr(currMyDownArtTit, maxTitLength)+"...";
							}
							txt_down_tit.setText("正在下载："+comm.unescape(currMyDownArtTit));
							if(currTaskDownloadedCount!=currTaskAllCount)
							{
							txtViewArtNum.setText(((int)(currTaskDownloadedCount+1))+ "/" + (int)currTaskAllCount);
							}
							else
							{
								txtViewArtNum.setText(((int)currTaskDownloadedCount)+ "/" + (int)currTaskAllCount);
							}
						}
						listItemAdapter.notifyDataSetChanged();
						TaskIsStart=false;
						taskThread=null;
						new Handler().postDelayed(new Runnable(){
					        public void run() {
					        	IsListUpdateing=false;
					        }
					        }, inIsListUpdateingTime);//延时

					}catch(Exception ex)
					{
						ex.printStackTrace();
						TaskIsStart=false;
						taskThread=null;
						new Handler().postDelayed(new Runnable(){
					        public void run() {
					        	IsListUpdateing=false;
					        }
					        }, inIsListUpdateingTime);//延时

					}
					
					break;
			}
		};
	};
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {	
			// Message 1 arrives once, after StartDownLoading's first build.
			txt_loading.setVisibility(View.GONE);		
			switch (msg.what) {
			case 1:
				try{
					myDowningArtID=sh.ReadItem("MyDowningArtID");//正在下载的ArtID
					myCurrDownCount =sh.ReadItem("MyDownloadedCurrCount");//已下载的数量
	                if(myCurrDownCount!=null && !myCurrDownCount.equals(""))
					{
						currTaskDownloadedCount=Float.parseFloat(myCurrDownCount);
					}
					if(currTaskDownloadedCount==0)
					{
						currArtID=myDowningArtID;
						currMyDownArtTit=cache.GetArtTile(comm.GetTABLENAME("-100"), myDowningArtID);
					}
					else if(currArtID==null || !currArtID.equals(myDowningArtID))
					{
						currMyDownArtTit=cache.GetArtTile(comm.GetTABLENAME("-100"), myDowningArtID);
						currArtID=myDowningArtID;
					}

					if (currMyDownArtTit == null || currMyDownArtTit.equals(""))
					{
						
					}
					else 
					{
						txt_down_tit.setText("正在下载："+comm.unescape(currMyDownArtTit));
						if(currTaskDownloadedCount!=currTaskAllCount)
						{
							txtViewArtNum.setText(((int)(currTaskDownloadedCount+1))+"/"+ (int)currTaskAllCount);
						}
						else
						{
							txtViewArtNum.setText(((int)currTaskDownloadedCount)+"/"+ (int)currTaskAllCount);
						}
					}
					int	w = (int) ((currTaskDownloadedCount / currTaskAllCount) *progressW);
					updateImagebtnProgress(w);
					// Attaches the adapter only if it has rows and the list has none yet. An empty
					// first build leaves the list without an adapter.
					if(listItemAdapter!=null && listItemAdapter.getCount()>0 &&
							cornerListView.getAdapter()==null)
					{
						cornerListView.setAdapter(listItemAdapter);
					}
				
					new Handler().postDelayed(new Runnable(){
				        public void run() {
				        	IsListUpdateing=false;
				        }
				    }, inIsListUpdateingTime);
	
					// Starts polling 500 ms after the first build, then every 1000 ms, on the task
					// made by CreateTimerTask in StartDownLoading.
					t_UpdateUI.schedule(updateProgressTask, 500,1000);
				}catch(Exception ex)
				{
					ex.printStackTrace();
					new Handler().postDelayed(new Runnable(){
				        public void run() {
				        	IsListUpdateing=false;
				        }
				    }, inIsListUpdateingTime);
				}
				break;
			}
			// The counter and list are shown on every message, including after a failed build.
			txtViewArtNum.setVisibility(View.VISIBLE);
			relativelist.setVisibility(View.VISIBLE);
			
		}
	};	
	/**
	 * 创建下载更新界面的线程
	 */
	private void CreateTimerTask()
	{
			// A cancelled Timer cannot take new tasks, and a TimerTask can be scheduled only once,
			// so both are replaced each time. Timer(true) runs on a daemon thread.
			if(t_UpdateUI!=null)
			{
				t_UpdateUI.cancel();
				t_UpdateUI=null;
			}
			t_UpdateUI = new Timer(true);
			t_UpdateUI.purge();
			if(updateProgressTask!=null)
			{
				updateProgressTask.cancel();
				updateProgressTask=null;
			}
			updateProgressTask = new TimerTask()
			{
						
					@Override
					public void run(){
							// Runs on the timer thread. A tick is skipped while the list is being
							// rebuilt, while an earlier worker is still running, or while a delete
							// is under way. TaskIsStart and taskThread are reset by
							// handlerChangDownLoading once the worker's message is handled, or by
							// the worker itself when it fails.
							if(IsListUpdateing==true || TaskIsStart==true || taskThread!=null || deleteStart==true)
							{
								return;
							}
							TaskIsStart=true;
							IsListUpdateing=true;
							taskThread=new Thread(new Runnable() {

								@Override
								public void run() {
									try
									{
										String myArtDownfinishedArtIDTemp=sh.ReadItem("MyArtDownfinishedArtID");
										String myDowningArtIDTemp=sh.ReadItem("MyDowningArtID");

										// Compares fresh store values with the snapshot from the
										// last setListDataTemp. Unchanged IDs, with the download
										// not yet at "all", send message 3. If either stored value
										// is null, equals throws and the catch releases all three
										// guards.
										if(myArtDownfinishedArtIDTemp.equals(myArtDownfinishedArtID) && myDowningArtIDTemp.equals(myDowningArtID) && !myDowningArtIDTemp.equals("all"))
										{
											handlerChangDownLoading.sendEmptyMessage(3);
										}
										else
										{
											// At "all", each row is marked finished ("1") or
											// failed ("-2") by whole-ID match, or "-1" otherwise,
											// and given the current and total counts before
											// message 1. These row objects are changed on this
											// worker thread.
											if(myDowningArtIDTemp.equals("all"))
											{
												myArtDownfinishedArtID=sh.ReadItem("MyArtDownfinishedArtID");
												myArtDownLoserArtID=sh.ReadItem("MyArtDownLoserArtID");
												for(int i=0;i<listItem.size();i++)
												{
													OffLineDownLoadingContentInfo conteninfo = (OffLineDownLoadingContentInfo)listItem.get(i);
													if(containsID(myArtDownfinishedArtID, conteninfo.getCid()))
													{
														conteninfo.setDownloadingstatus("1");
													}
													else  if(containsID(myArtDownLoserArtID, conteninfo.getCid()))
													{
														conteninfo.setDownloadingstatus("-2");
													}
													else
													{
														conteninfo.setDownloadingstatus("-1");
													}
													conteninfo.setCurrdownloadnum(currTaskDownloadedCount);
													conteninfo.setAlldownloadnum(currTaskAllCount);
												}
												handlerChangDownLoading.sendEmptyMessage(1);
											}
											else
											{
												// Any other change rebuilds the rows and the
												// snapshot, then posts message 2 to swap them in on
												// the main thread.
												setListDataTemp();
												handlerChangDownLoading.sendEmptyMessage(2);
											}

										}
									}catch(Exception ex)
									{
										ex.printStackTrace();
										TaskIsStart=false;
										taskThread=null;
										IsListUpdateing=false;
									}
								}
							},"UpdateDownloadingUI");
							taskThread.start();

						}
		
				};
	}

	/**
	 * 关闭任务
	 */
	public void CloseTask()
	{
		// Both are null-checked and nulled, so a second call does nothing. The scheduling code
		// needs a fresh CreateTimerTask afterwards.
		try
		{
			if(t_UpdateUI!=null)
			{
				t_UpdateUI.cancel();
				t_UpdateUI=null;
			}
			if(updateProgressTask!=null)
			{
				updateProgressTask.cancel();
				updateProgressTask=null;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Asks MyLibrary to show its tip only while firstdownart is unset and a MyLibrary instance
	 * exists, then stores the marker so later closes skip it. It then hides the overlay, clears
	 * the static instance, unregisters the receiver, finishes, stops polling and calls SetLayout.
	 * Exceptions here are swallowed without being printed.
	 */
	public void ClosePage(){
		try
		{
			MyLibrary mylibrary=MyLibrary.getCurrInstance();
			if(sh.ReadItem("firstdownart")==null ||  sh.ReadItem("firstdownart").equals(""))
			{
				if(mylibrary!=null)
				{
					mylibrary.handlerShowDownTip.sendEmptyMessage(1);
				sh.WriteItem("firstdownart", "firstdownart");
				}
			}
		layout_over.setVisibility(View.GONE);
		currMyDownLoading=null;
		unRegisterReciver();
		finish();
		CloseTask();
		SetLayout();
		}
		catch(Exception ex){
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page through ClosePage. false is returned for every key, so the default
		// handling still runs after this.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 其中keyCode为int型参数
			{
				ClosePage();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_HOME:
			break;
		}
		return false;
	}
	/**
	 * Wraps both the list and the ID in commas so only whole IDs match. For example, ",12,3,"
	 * contains ",3," but not ",2,".
	 */
	private boolean containsID(String ids, String id) {
		return ("," + ids + ",").indexOf("," + id + ",") != -1;
	}

	/**
	 * 设置进度条长度
	 */
	private void SetProgressWidth(){
		// Bar width equals display width minus 80dp. For example, if 80dp converts to 240 px on a
		// 1080 px wide display, progressW is 840.
		progressW=this.getWindowManager().getDefaultDisplay().getWidth();
		progressW=progressW-DensityUtil.dip2px(this, 80);
		RelativeLayout.LayoutParams probgParam = new RelativeLayout.LayoutParams(progressW, DensityUtil.dip2px(this, 40)); 
		probgParam.setMargins(0,DensityUtil.dip2px(this, 13), 0,0);  
		/**
		 * 设置进度条背景的对齐属性
		 */
		probgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT); 
		probgParam.addRule(RelativeLayout.BELOW,R.id.txt_down_tit); 
		imagebg_progress.setLayoutParams(probgParam); 
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try
		{
			// After a rotation the width is recomputed and the filled part is rescaled to the same
			// done/total fraction.
			super.onConfigurationChanged(newConfig);
			SetProgressWidth();
			w=(int)((currTaskDownloadedCount/currTaskAllCount)*progressW);
			updateImagebtnProgress(w);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops polling, then clears the static reference only if it still points to this page, so
		// a newer instance is not cleared.
		CloseTask();
		if(currMyDownLoading==this)
		{
			currMyDownLoading=null;
		}
		super.onDestroy();
	}
}
