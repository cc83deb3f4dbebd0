/*
 * Shows and drives a batch offline download of articles: it reads a comma-separated list of
 * article IDs and progress counters from the key-value store `sh`, builds one list row per
 * article, and polls that store once a second to refresh row states, the current title, an
 * "n/total" counter and a progress bar width. onCreate wires the listeners and then calls
 * StartDownLoading, which builds the rows on a background thread and posts message 1 to `handler`;
 * that handler attaches the adapter and schedules the timer task made by CreateTimerTask. Each
 * timer tick starts at most one worker thread, which compares stored values with the last ones
 * seen and posts message 1, 2 or 3 to handlerChangDownLoading. A stored current ID of "all" marks
 * the end of a run, which stops polling. The stop area either asks the downloader to stop through
 * the store or, after a run ended with unfinished rows, resets the stored counters and starts the
 * download again.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.OffLineDownLoadingContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen holds no download logic of its own: progress exists only as strings in `sh`, written
 * by the downloading code, and everything here is derived from them on each refresh.
 */
public class MyDownLoading extends ActivityBase {
	private ListView cornerListView  = null;
	/**
	 * Rows the adapter draws. UI-thread code replaces it wholesale from listItemTempe, and the
	 * worker thread edits row states in it directly when the run ends.
	 */
	private List<Object> listItem;
	/**
	 * Staging list that setListDataTemp fills off the UI thread, so the visible list is swapped
	 * only when a handler copies it over.
	 */
	public ArrayList<Object> listItemTempe;
	private OffLineDownLoadingAdapter listItemAdapter = null;
	/**
	 * Scratch slot for the row setListDataTemp is building before it is added to listItemTempe.
	 */
	private Object itemContent;
	public int scrolledX = 0;//定义列表拖到的位置
	/**
	 * Pixel top of the first visible child; together with scrolledX it is passed to
	 * setSelectionFromTop after a list rebuild so the view does not jump back to the top.
	 */
	public int scrolledY = 0;
	private RelativeLayout relativelist;
	private TextView txtViewArtNum, txt_cancel;
	private RelativeLayout layout_classlist;
	private ImageView btn_cancel;
	/**
	 * Comma-separated article IDs for this run; the stored MyDownArtIDS value wins and the intent
	 * extra is used only when the store has none.
	 */
	private String strArtIDs;
	/**
	 * Counts are floats so that downloaded/all gives a fraction rather than integer division: 3 of
	 * 10 with progressW 600 gives a bar width of 180.
	 */
	private float currTaskDownloadedCount = 0;
	/**
	 * Stays 10 until the store holds MyDownloadedAllCount; it is the divisor of every progress
	 * fraction.
	 */
	private float currTaskAllCount = 10;
	private Button  btn_ok, btn_hide;
	private RelativeLayout layout_over;
	private TextView txt_down_tit;
	private boolean deleteStart = false;
	private boolean TaskIsStart = false;
	/**
	 * True while rows are being rebuilt; item clicks are ignored and timer ticks skip while it is
	 * set, and each handler clears it inIsListUpdateingTime ms after finishing.
	 */
	private boolean IsListUpdateing = false;
	private int inIsListUpdateingTime = 100;
	private ImageButton imagebtn_progress;
	private TimerTask updateProgressTask = null;
	private ImageView imagebg_progress;
	/**
	 * Full width of the progress bar in pixels, set by SetProgressWidth; the ball width is always
	 * a fraction of it.
	 */
	private int progressW = 0;
	private RelativeLayout relativeLayoutProgress, layout_rel_stop;
	/**
	 * Titles longer than this many characters are cut and end in "...".
	 */
	private int maxTitLength = 12;
	/**
	 * Last values read from the store; currArtID and currMyDownArtTit let the handlers skip the
	 * title lookup while the same article is still downloading.
	 */
	String currArtID, currMyDownArtTit, myDowningArtID, myCurrDownCount, myArtDownfinishedArtID, myArtDownLoserArtID;
	int w = 0;
	/**
	 * Exposed through getCurrInstance; ClosePage clears it, and onDestroy clears it only if it
	 * still points at this instance.
	 */
	static MyDownLoading currMyDownLoading = null;
	private Timer t_UpdateUI;
	/**
	 * Non-null while a refresh worker exists; the timer will not start another until a handler or
	 * the worker's catch sets it back to null.
	 */
	private Thread taskThread;
	private final int iThreadNum = 2;
	public static MyDownLoading getCurrInstance(){
		return currMyDownLoading;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			currMyDownLoading = this;
			MobclickAgentPageNmae = "MyDownLoading";
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.mydownloading);
			// Stored IDs and totals are read before the intent so a run already in progress is
			// resumed with its saved list.
			strArtIDs = sh.ReadItem("MyDownArtIDS");
			if (strArtIDs == null){
				strArtIDs = "";
			}
			if (sh.ReadItem("MyDownloadedAllCount") != null && !sh.ReadItem("MyDownloadedAllCount").equals("")){
				currTaskAllCount = Float.parseFloat(sh.ReadItem("MyDownloadedAllCount"));
			}
			Intent it = this.getIntent();
			if (strArtIDs.equals("")){
				strArtIDs = it.getStringExtra("strArtIDs");
			}
			userID = sh.ReadItem("userid");
			// The shared SQLite helper is fetched only if the base class has none; every title
			// lookup below goes through it.
			if (cache == null){
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}
			initBaseUI();
			layout_classlist = (RelativeLayout) this.findViewById(R.id.layout_classlist);
			relativeLayoutProgress = (RelativeLayout) this.findViewById(R.id.relativeLayoutProgress);
			txt_cancel = (TextView) this.findViewById(R.id.txt_cancel);
			txtViewArtNum = (TextView) this.findViewById(R.id.txtViewArtNum);
			// Initial counter is "1/N" where N is the number of comma-separated IDs, so "a,b,c"
			// shows "1/3" until the first refresh.
			String[] strid = strArtIDs.trim().split(",");

			txtViewArtNum.setText("1/" + strid.length);

			txt_down_tit = (TextView) this.findViewById(R.id.txt_down_tit);
			imagebtn_progress = (ImageButton) this.findViewById(R.id.imagebtn_progress);
			imagebg_progress = (ImageView) this.findViewById(R.id.imagebg_progress);
			relativelist = (RelativeLayout) this.findViewById(R.id.relativelist);
			layout_over = (RelativeLayout) this.findViewById(R.id.layout_over);
			layout_over.setVisibility(View.GONE);
			btn_ok = (Button) this.findViewById(R.id.btn_ok);

			btn_hide = (Button) this.findViewById(R.id.btn_hide);

			btn_cancel = (ImageView) this.findViewById(R.id.btn_cancel);
			layout_rel_stop = (RelativeLayout) this.findViewById(R.id.layout_rel_stop);
			relativelist.setVisibility(View.GONE);
			
			// SetProgressWidth must run before these params are built because the title is laid
			// out with the bar's width, 20 dp tall.
			SetProgressWidth();
			RelativeLayout.LayoutParams lp;
			lp = new RelativeLayout.LayoutParams(progressW, DensityUtil.dip2px(this, 20));
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			txt_down_tit.setLayoutParams(lp);
			
			cornerListView = (ListView) this
					.findViewById(R.id.list_downloading);
			listItem = new ArrayList<>();
			listItemTempe = new ArrayList<>();
			listItemAdapter = new OffLineDownLoadingAdapter(this, listItem, cornerListView);
			
			// Records the scroll position so message 2 in handlerChangDownLoading can restore it
			// after replacing the rows.
			cornerListView.setOnScrollListener(new AbsListView.OnScrollListener() {


				@Override
				public void onScrollStateChanged(final AbsListView view, final int scrollState) {
					try {
						// The first visible position is taken only when scrolling stops, while the
						// child offset is updated on every state change.
						if (scrollState == SCROLL_STATE_IDLE) {
							scrolledX = cornerListView.getFirstVisiblePosition();
						}
						if (listItemAdapter != null){
							View itemView = cornerListView.getChildAt(0);
							scrolledY = (itemView == null ? 0 : itemView.getTop());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			
			cornerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				//点击
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						// Clicks are ignored while a rebuild is running, and only rows whose
						// hidden status text is "1" (finished) open the article.
						if (IsListUpdateing == false && deleteStart == false){
							//点击事件
							TextView cid = (TextView) view
									.findViewById(R.id.offline_cid);
							TextView artStatus = (TextView) view.findViewById(R.id.offlinedown_status);
							if (artStatus.getText().toString().equals("1")){
								String artID = cid.getText().toString();
								Intent it = new Intent();
								it.putExtra("art", "folderlist");
								it.putExtra("artID", artID);
								it.putExtra("itemid", artID);
								// The same "-100" key is used for every title lookup in this class
								// through LocalStorageUtil.GetTABLENAME.
								it.putExtra("cid", "-100");
								it.putExtra("categoryID", "-100");
								it.putExtra("cFrom", "mydownloading");
								it.setClass(MyDownLoading.this,
										ArticleActivity.class);
								ArticleLaunchUtil.INSTANCE.launch(getActivity(), it, -1);
							}
						}
					} catch (Exception e) {
						// On failure the flags are released after the usual delay so later clicks
						// and timer ticks are not blocked.
						e.printStackTrace();
						deleteStart = false;
						new Handler().postDelayed(new Runnable() {
							public void run() {
								IsListUpdateing = false;
							}
						}, inIsListUpdateingTime);
					}
				}});

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClosePage();
				}

			});

			btn_hide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ClosePage();
				}
			});
			
			// Acts as stop or resume depending on the stored current ID: "all" means the last run
			// ended, anything else means a run is active.
			layout_rel_stop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MLog.d("cgdownload", "onClick----");
					String MyDownLoadingArtID= sh.ReadItem("MyDowningArtID");
					// After a run ended, a fully finished list only closes the page; otherwise the
					// unfinished rows are downloaded again.
					if(MyDownLoadingArtID!=null && !MyDownLoadingArtID.equals("") && MyDownLoadingArtID.equals("all")){
						if (isFinishDown()) {
							MLog.d("cgdownload", "下载完成");
							ClosePage();
						} else {
							MLog.d("cgdownload", "下载未完成");
							layout_rel_tishi.setVisibility(View.GONE);
							if (layout_rel_loading!=null)
								layout_rel_loading.setVisibility(View.GONE);
							
							txt_cancel.setText("停止离线");
							btn_cancel.setBackgroundResource(R.drawable.btn_pause);
							txt_down_tit.setText("");
							txt_down_tit.setVisibility(View.VISIBLE);
							OffLineUtility ocs = new OffLineUtility(MyDownLoading.this);
							// The list mark is written back unchanged, or as an empty string when
							// it was missing, so the key always exists.
							String MyLibraryListDataMark_str = sh.ReadItem("MyLibraryListDataMark");
							if (MyLibraryListDataMark_str == null){
								MyLibraryListDataMark_str = "";
							}
							sh.WriteItem("MyLibraryListDataMark", MyLibraryListDataMark_str);
							sh.WriteItem("MyDownArtIDS", strArtIDs);
							
							// Resets the stored progress before restarting: count 0, total kept,
							// no current article, empty finished and failed lists, stop flag off.
							sh.WriteItem("MyDownloadedCurrCount", "0");
							sh.WriteItem("MyDownloadedAllCount", Integer.toString((int) currTaskAllCount));
							sh.WriteItem("MyDowningArtID", "");
							// The previous run's finished IDs are kept in
							// strFinishArticlesLastStop before the stored list is cleared, so
							// checkArticleInFinishArray can still answer for them.
							String articlesLastStopStr = sh.ReadItem("MyArtDownfinishedArtID");
							if (!TextUtils.isEmpty(articlesLastStopStr)) {
								strFinishArticlesLastStop = articlesLastStopStr.split(",");
							}
							
							
							sh.WriteItem("MyArtDownfinishedArtID", "");
							sh.WriteItem("MyArtDownLoserArtID", "");
							sh.WriteItem("MyLibraryDownStatus", "1");
							sh.WriteItem("StopMyDownLoad", "false");
							// Rows are shown as first one downloading ("2") and the rest waiting
							// ("0") without waiting for the next refresh; every row is assumed to
							// be an OffLineDownLoadingContentInfo.
							for (int i = 0; i < listItem.size(); i++) {
								OffLineDownLoadingContentInfo itemObject = (OffLineDownLoadingContentInfo) listItem.get(i);
								if (i == 0) {
									itemObject.setDownloadingstatus("2");
								} else {
									itemObject.setDownloadingstatus("0");
								}
							}
							listItemAdapter.notifyDataSetChanged();
							MLog.d("cgdown", "重新下载");
							ocs.DownLoadArticleToMyLibrary(strArtIDs, "-100", userID, 2, "0", "",  null, false);
							// Message 1 cancelled both the timer and its task through CloseTask,
							// and a cancelled Timer cannot schedule again, so both are rebuilt
							// before scheduling.
							CreateTimerTask();
							t_UpdateUI.schedule(updateProgressTask, 100, 1000);
						}
					}else{
						MLog.d("cgdownload", "取消下载");
						layout_rel_stop.setEnabled(false); 
						// A stop request only writes StopMyDownLoad; the button stays disabled
						// until message 1 of handlerChangDownLoading re-enables it when the run
						// reports "all".
						ShowTiShi("正在取消中...");
						sh.WriteItem("StopMyDownLoad", "true");  
					}
				}
			});
			// Theme is applied while listItem is still empty, then loading starts.
			setResourceByIsNightMode(IsNightMode);
			StartDownLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the first set of rows off the UI thread; the timer is created here but only scheduled
	 * by `handler` once those rows exist.
	 */
	private void StartDownLoading() {
		try {
			// With no IDs, no thread and no message follow, so the created timer is never
			// scheduled and the page stays static.
			CreateTimerTask();//创建定时器
			if (strArtIDs != null && !strArtIDs.equals("")){
				//显示提示
				layout_rel_loading.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				IsListUpdateing = true;
				new Thread(new Runnable() {            //开启一个子线程
					public void run(){
						try {
							// setListDataTemp fills listItemTempe, which is then copied into
							// listItem before the UI thread is told through message 1.
							setListDataTemp();
							listItem.clear();
							for (int i = 0 ;i< listItemTempe.size(); i++){
								listItem.add(listItemTempe.get(i));
							}
							handler.sendEmptyMessage(1); 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Created during construction, so it runs on the main thread and may touch views; message 1
	 * means the initial rows are ready.
	 */
	public Handler handler = new Handler(){      //主线程中定义Handler
		public void	handleMessage(Message msg){
			layout_rel_loading.setVisibility(View.GONE);
			if (msg.what == 1){
				try {
					myDowningArtID= sh.ReadItem("MyDowningArtID");
					myCurrDownCount = sh.ReadItem("MyDownloadedCurrCount");
					if (myCurrDownCount != null && !myCurrDownCount.equals("")){
						currTaskDownloadedCount = Float.parseFloat(myCurrDownCount);
					}
					// The title is looked up again when the count is 0 or the current article
					// changed; otherwise the cached one is kept.
					if (currTaskDownloadedCount == 0){
						currArtID = myDowningArtID;
						currMyDownArtTit = cache.GetArtTile(LocalStorageUtil.GetTABLENAME("-100"), myDowningArtID);
					}else{
						if (currArtID == null || !currArtID.equals (myDowningArtID))
						{
							currMyDownArtTit = cache.GetArtTile (LocalStorageUtil.GetTABLENAME("-100"), myDowningArtID);
							currArtID = myDowningArtID;
						}
					}
					if (currMyDownArtTit != null && !currMyDownArtTit.equals("")){
						txt_down_tit.setText("正在离线：" + StringUtil.htmlDecode(currMyDownArtTit));
					    // The counter shows the article in progress, so 3 done of 10 reads "4/10",
					    // while 10 done of 10 reads "10/10".
					    if (currTaskDownloadedCount != currTaskAllCount){
					    	txtViewArtNum.setText((int) (currTaskDownloadedCount + 1) + "/" + (int) currTaskAllCount);
						}else{
							txtViewArtNum.setText((int)currTaskDownloadedCount + "/" + (int) currTaskAllCount);
						}
					}
					int w = (int)((currTaskDownloadedCount / currTaskAllCount) * progressW);
					updateImagebtnProgress(w);
					// The adapter is attached once, and only after there are rows, so an empty
					// adapter is never set.
					if (listItemAdapter != null && listItemAdapter.getCount() > 0){
						if (cornerListView.getAdapter() == null){
							//加载列表项
							cornerListView.setAdapter(listItemAdapter);
						}
					}
					// IsListUpdateing is released after a short delay so a tick right after this
					// message does not start another rebuild at once.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							IsListUpdateing = false;
						}
					}, inIsListUpdateingTime);
					//启动定时器后面传进一个事件对象
					t_UpdateUI.schedule(updateProgressTask, 500, 1000);
				} catch (Exception e) {
					e.printStackTrace();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							IsListUpdateing = false;
						}
					}, inIsListUpdateingTime);
				}
			}
				// These two run for every message, including failures, so the counter and list
				// become visible once loading ends.
				txtViewArtNum.setVisibility(View.VISIBLE);
				relativelist.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * The ball image's width is set to w and it sits 13 dp below the title, so it grows from the
	 * left edge as progress rises.
	 */
	private void updateImagebtnProgress(int w){ //更新小球的进度
		try {
			RelativeLayout.LayoutParams lp;
			lp = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(this, 40));
			lp.setMargins(0, DensityUtil.dip2px(this, 13), 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.BELOW, R.id.txt_down_tit);
			imagebtn_progress.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all rows from the stored state into listItemTempe; an exception from any lookup or
	 * parse ends the loop, leaving the rows built so far.
	 */
	public void setListDataTemp() {
		try {
			listItemTempe.clear();
			myDowningArtID= sh.ReadItem("MyDowningArtID");
			myCurrDownCount = sh.ReadItem("MyDownloadedCurrCount");
			myArtDownfinishedArtID = sh.ReadItem("MyArtDownfinishedArtID");
			myArtDownLoserArtID = sh.ReadItem("MyArtDownLoserArtID");
			if (strArtIDs != null && !strArtIDs.equals("")){
				String[] strIDs = null;
				if(strArtIDs.indexOf(",")!=-1) {
					strIDs = strArtIDs.split(",");
				}else {
					strIDs = new String[] { strArtIDs };
				}
				// Empty IDs, such as from a trailing comma, are skipped.
				for (int i = 0; i < strIDs.length; i++) {
					String cid = strIDs[i];
					if (!cid.equals("")){
						String title = cache.GetArtTile(LocalStorageUtil.GetTABLENAME("-100"), cid);
						if (title.length() > maxTitLength){
							title = StringUtil.cutStr(title, maxTitLength) + "...";
						}
						// States by priority: the current article is "2", then finished "1", then
						// failed "-2", otherwise waiting "0".
						if (cid.equals(myDowningArtID)){
							itemContent = new OffLineDownLoadingContentInfo(cid, title, 0, Float.parseFloat(myCurrDownCount), "2", IsNightMode); //正在下载
						}else{
							if (containsID(myArtDownfinishedArtID, cid)){
								itemContent = new OffLineDownLoadingContentInfo(cid, title, Float.parseFloat(myCurrDownCount), currTaskAllCount, "1", IsNightMode); //完成下载
							}else{
								if (containsID(myArtDownLoserArtID, cid)){
									itemContent = new OffLineDownLoadingContentInfo(cid, title, 0, Float.parseFloat(myCurrDownCount), "-2", IsNightMode); //下载失败
								}else{
									itemContent = new OffLineDownLoadingContentInfo(cid, title, 0, Float.parseFloat(myCurrDownCount), "0", IsNightMode);//待下载
								}
							}
						}
						listItemTempe.add(itemContent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Messages from the refresh worker: 1 means the run ended, 2 means the current article changed
	 * and rows were rebuilt, 3 means only progress moved.
	 */
	public Handler handlerChangDownLoading = new Handler() {
	public void handleMessage(Message msg) {
			layout_rel_tishi.setVisibility(View.GONE);
			if (layout_rel_loading!=null)
				layout_rel_loading.setVisibility(View.GONE);
		switch (msg.what) {
			case 1:
				try {
					// Polling stops for good here; a resume from the stop area builds a new timer.
					CloseTask();//先关闭定时器
					txtViewArtNum.setVisibility(View.GONE);
					txt_down_tit.setText("离线完成，可在“馆藏-离线阅读”中查看");
					// The stop area's label tells the user whether every row finished or some can
					// still be downloaded again.
					if (isFinishDown()) {
						txt_cancel.setText("离线完成");
					}else {
						txt_cancel.setText("继续离线");
					}
					
					btn_cancel.setBackgroundResource(R.drawable.btn_play);
					layout_rel_stop.setEnabled(true);
					// The bar is drawn full at run end whatever the last stored count was.
					currTaskDownloadedCount = currTaskAllCount;
					updateImagebtnProgress(progressW);
					listItemAdapter.notifyDataSetChanged();
					TaskIsStart = false;
					taskThread = null;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						IsListUpdateing = false;
					}
				}, inIsListUpdateingTime);
			} catch (Exception e) {
				e.printStackTrace();
				TaskIsStart = false;
				taskThread = null;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						IsListUpdateing = false;
					}
				}, inIsListUpdateingTime);
			}
			break;
			case 2:
				try {
					// Swaps in the rows the worker rebuilt before any redraw, so the adapter never
					// sees a half-built list.
					listItem.clear();
					for (int i = 0; i < listItemTempe.size(); i++) {
						listItem.add(listItemTempe.get(i));
					}
					myDowningArtID = sh.ReadItem("MyDowningArtID");
					myCurrDownCount = sh.ReadItem("MyDownloadedCurrCount");
					if (myCurrDownCount != null && !myCurrDownCount.equals("")) {
						currTaskDownloadedCount = Float.parseFloat(myCurrDownCount);
					}
					// Progress width uses the fresh count, for example 5 of 10 gives half of
					// progressW.
					w = (int) ((currTaskDownloadedCount / currTaskAllCount) * progressW);
					updateImagebtnProgress(w);
					if (currTaskDownloadedCount == 0) {
						currArtID = myDowningArtID;
						currMyDownArtTit = cache.GetArtTile(LocalStorageUtil.GetTABLENAME("-100"), myDowningArtID);
					} else {
						if (currArtID == null || !currArtID.equals(myDowningArtID)) {
							currMyDownArtTit = cache.GetArtTile(LocalStorageUtil.GetTABLENAME("-100"), myDowningArtID);
							currArtID = myDowningArtID;
						}
					}
					if (currMyDownArtTit != null && !currMyDownArtTit.equals("")) {
						if (currMyDownArtTit.length() > maxTitLength) {
							currMyDownArtTit = StringUtil.cutStr(currMyDownArtTit, maxTitLength) + "...";
						}
						txt_down_tit.setText("正在离线：" + StringUtil.htmlDecode(currMyDownArtTit));
						if (currTaskDownloadedCount != currTaskAllCount) {
							txtViewArtNum.setText((int) (currTaskDownloadedCount + 1) + "/" + (int) currTaskAllCount);
						} else {
							txtViewArtNum.setText((int) currTaskDownloadedCount + "/" + (int) currTaskAllCount);
						}
					}
					listItemAdapter.notifyDataSetChanged();
					// Clearing TaskIsStart and taskThread lets the next tick start a worker;
					// IsListUpdateing follows after the delay.
					TaskIsStart = false;
					taskThread = null;
					cornerListView.setSelectionFromTop(scrolledX, scrolledY); //恢复列表滚动位置
					new Handler().postDelayed(new Runnable() {
						public void run() {
							IsListUpdateing = false;
						}
					}, inIsListUpdateingTime);
				} catch (Exception e) {
					e.printStackTrace();
					TaskIsStart = false;
					taskThread = null;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							IsListUpdateing = false;
						}
					}, inIsListUpdateingTime);
				}
				break;
			case 3:
				try {
					// Same refresh as message 2 but keeps the current rows, since the worker found
					// the current and finished IDs unchanged.
					myDowningArtID = sh.ReadItem("MyDowningArtID");
					myCurrDownCount = sh.ReadItem("MyDownloadedCurrCount");
					if (myCurrDownCount != null && !myCurrDownCount.equals("")) {
						currTaskDownloadedCount = Float.parseFloat(myCurrDownCount);
					}
					int w = (int) ((currTaskDownloadedCount / currTaskAllCount) * progressW);
					updateImagebtnProgress(w);
					if (currTaskDownloadedCount == 0) {
						currArtID = myDowningArtID;
						currMyDownArtTit = cache.GetArtTile(LocalStorageUtil.GetTABLENAME("-100"), myDowningArtID);
					} else {
						if (currArtID == null || !currArtID.equals(myDowningArtID)) {
							currMyDownArtTit = cache.GetArtTile(LocalStorageUtil.GetTABLENAME("-100"), myDowningArtID);
							currArtID = myDowningArtID;
						}
					}
					if (currMyDownArtTit != null && !currMyDownArtTit.equals("")) {
						if (currMyDownArtTit.length() > maxTitLength) {
							currMyDownArtTit = StringUtil.cutStr(currMyDownArtTit, maxTitLength) + "...";
						}
						txt_down_tit.setText("正在离线：" + StringUtil.htmlDecode(currMyDownArtTit));
						if (currTaskDownloadedCount != currTaskAllCount) {
							txtViewArtNum.setText((int) (currTaskDownloadedCount + 1) + "/" + (int) currTaskAllCount);
						} else {
							txtViewArtNum.setText((int) currTaskDownloadedCount + "/" + (int) currTaskAllCount);
						}
					}
					listItemAdapter.notifyDataSetChanged();
					TaskIsStart = false;
					taskThread = null;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							IsListUpdateing = false;
						}
					}, inIsListUpdateingTime);
				} catch (Exception e) {
					e.printStackTrace();
					TaskIsStart = false;
					taskThread = null;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							IsListUpdateing = false;
						}
					}, inIsListUpdateingTime);
				}
				break;
			default:break;
		}
	}
	};
	
	/**
	 * Replaces any previous timer and task with new ones but schedules nothing; callers schedule
	 * updateProgressTask on t_UpdateUI themselves.
	 */
	private void CreateTimerTask(){
		if (t_UpdateUI != null){
			t_UpdateUI.cancel();
			t_UpdateUI = null;
		}
		// The timer runs on a daemon thread, so it does not keep the process alive.
		t_UpdateUI = new Timer(true);
		t_UpdateUI.purge();
		if (updateProgressTask != null){
			updateProgressTask.cancel();//将原任务从队列中移除
			updateProgressTask = null;
		}
		updateProgressTask = new TimerTask(){
			@Override
			public void run() {
				// Only one refresh thread may run at a time. The timer fires every second, but a
				// tick does nothing while a refresh is pending, a thread is alive or a delete is
				// running. The handler that receives the thread's message clears TaskIsStart and
				// taskThread, and clears IsListUpdateing inIsListUpdateingTime ms later; a thread
				// that fails clears all three itself.
				if (IsListUpdateing == false && TaskIsStart == false &&taskThread==null && deleteStart == false){
					TaskIsStart = true;
					IsListUpdateing = true;
					taskThread = new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							// Compares stored values with the fields from the last rebuild; if
							// either stored value is null the comparison throws and the catch
							// releases all three flags so a later tick tries again.
							String mydownFinishArtID = sh.ReadItem("MyArtDownfinishedArtID");
							String mydownDowningArtID = sh.ReadItem("MyDowningArtID");
							if (mydownFinishArtID.equals(myArtDownfinishedArtID) && mydownDowningArtID.equals(myDowningArtID) && !mydownDowningArtID.equals("all")){
								handlerChangDownLoading.sendEmptyMessage(3);
							}else{
								if (mydownDowningArtID.equals("all")) {
									myArtDownfinishedArtID = sh.ReadItem("MyArtDownfinishedArtID");
									myArtDownLoserArtID = sh.ReadItem("MyArtDownLoserArtID");

									// At run end each row becomes finished "1", failed "-2" or
									// neither "-1" from the stored lists, and takes the current
									// totals.
									for (int i = 0; i < listItem.size(); i++) {
										OffLineDownLoadingContentInfo itemObject = (OffLineDownLoadingContentInfo) listItem.get(i);
										if (containsID(myArtDownfinishedArtID, itemObject.getCid())) { // 完成列表
											itemObject.setDownloadingstatus("1");
										} else if (containsID(myArtDownLoserArtID, itemObject.getCid())) { // 失败列表
											itemObject.setDownloadingstatus("-2");
										} else { // 排队
											itemObject.setDownloadingstatus("-1");
										}
										itemObject.setCurrdownloadnum(currTaskDownloadedCount);
										itemObject.setAlldownloadnum(currTaskAllCount);
									}
									handlerChangDownLoading.sendEmptyMessage(1);
								} else {
									// The current article changed, so the rows are rebuilt into
									// listItemTempe. Message 2 copies them into listItem on the
									// UI thread, redraws them and restores the scroll position.
									setListDataTemp();
									handlerChangDownLoading.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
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
	 * Can be called repeatedly; the null checks make later calls no-ops.
	 */
	public void CloseTask(){
		try {
			if (t_UpdateUI != null){
				t_UpdateUI.cancel(); // 退出计时器
				t_UpdateUI = null;
			}
			if (updateProgressTask != null){
				updateProgressTask.cancel();
				updateProgressTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaving the page; the first time a stored marker is missing or "0" it is set to "1" and an
	 * event with code 53 is posted on the default EventBus.
	 */
	public void ClosePage(){
		try {
			layout_over.setVisibility(View.GONE);
			currMyDownLoading = null;
			if (sh.ReadItem("Bubble_mylibrary_firstdownart") == null || sh.ReadItem("Bubble_mylibrary_firstdownart").equals("0")){
				sh.WriteItem("Bubble_mylibrary_firstdownart", "1");
				EventBus.getDefault().post(new EventModel<>(53));
			}
			// finish is called before the timer is cancelled; onDestroy cancels it again as well.
			this.finish();
			CloseTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		CloseTask();
		if (currMyDownLoading == this) {
			currMyDownLoading = null;
		}
		super.onDestroy();
	}

	/**
	 * Back goes through ClosePage so the marker, static instance and timer are handled; false is
	 * returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				break;

		}
		return false;
	}

	/**
	 * Bar width is the display width minus dip2px(80), and the grey background bar is laid out
	 * with that width under the title.
	 */
	private void SetProgressWidth()
	{
		progressW = this.getWindowManager().getDefaultDisplay().getWidth();
		progressW = progressW - DensityUtil.dip2px(this, 80);

		RelativeLayout.LayoutParams lp;
		lp = new RelativeLayout.LayoutParams(progressW, DensityUtil.dip2px(this, 40));
		lp.setMargins(0, DensityUtil.dip2px(this, 13), 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.BELOW, R.id.txt_down_tit);
		imagebg_progress.setLayoutParams(lp);
	}
	
	/**
	 * After a configuration change the bar width is computed again and the ball is rescaled to the
	 * same fraction, for example 3 of 10 stays at 30 percent.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			SetProgressWidth();
			w = ((int)((currTaskDownloadedCount / currTaskAllCount) * progressW));
			updateImagebtnProgress(w);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	/**
	 * True only when every row has state "1"; an empty list gives true. The scan stops at the
	 * first row in any other state.
	 */
	private Boolean isFinishDown(){
		Boolean isFinish = true; 
		for (int i = listItem.size() - 1; i >=0; i--)
		{
			OffLineDownLoadingContentInfo itemObject = (OffLineDownLoadingContentInfo) listItem.get(i);
			String status = itemObject.getDownloadingstatus();
			MLog.d("cgdownload", itemObject.getCname()+"下载状态为:"+status);
			if(!status.equals("1")){
					isFinish = false;
					break;
			}
			
		}
		return isFinish;
	}
	
	/**
	 * Both sides are wrapped in commas so whole IDs match: in "5,12,30" the ID "12" is found as
	 * ",12," while "2" is not.
	 */
	private boolean containsID(String ids, String id) {
		return ("," + ids + ",").indexOf("," + id + ",") != -1;
	}

	String[] strFinishArticlesLastStop=null;
	/**
	 * Exact match against the finished IDs saved when the last stopped run was restarted; false
	 * when none were saved or on any exception.
	 */
	public boolean checkArticleInFinishArray(String strArticleID)
	{
		try
		{
			if(strFinishArticlesLastStop==null ||strFinishArticlesLastStop.length<=0)
				return false;

			for(int i=0;i<strFinishArticlesLastStop.length;i++)
			{
				if(strFinishArticlesLastStop[i].equals(strArticleID))
				{
					return true;
				}
			}

			return false;
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try{
			super.setResourceByIsNightMode(IsNightMode);
			// The mode is copied into every row so the adapter redraws rows in it, then the page
			// colours follow: "1" uses night colour resources, any other value uses fixed white
			// and black.
			for (int i = 0; i < listItem.size(); i++) {
				OffLineDownLoadingContentInfo itemObject = (OffLineDownLoadingContentInfo) listItem.get(i);
				itemObject.setIsNightMode(IsNightMode);
			}
			listItemAdapter.notifyDataSetChanged();
			if(IsNightMode.equals("1")){
				layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
				relativeLayoutProgress.setBackgroundResource(R.color.bg_level_2_night);
				txt_down_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtViewArtNum.setTextColor(getResources().getColor(R.color.text_tip_night));
				cornerListView.setBackgroundResource(R.color.bg_level_2_night);
				cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
				cornerListView.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
			}else{
				layout_classlist.setBackgroundColor(Color.parseColor("#ffffff"));
				relativeLayoutProgress.setBackgroundColor(Color.parseColor("#ffffff"));
				txt_down_tit.setTextColor(Color.parseColor("#000000"));
				txtViewArtNum.setTextColor(Color.parseColor("#000000"));
				cornerListView.setBackgroundColor(Color.parseColor("#ffffff"));
				cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
				cornerListView.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Message 1 forces day mode: if IsNightMode is not already "0", it is set to "0", the rows
	 * take the new mode and the day colours are applied; other messages are ignored.
	 */
	public Handler handlerChangeIsNightMode = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					if(!IsNightMode.equals("0")) {
						IsNightMode = "0";
						for (int i = 0; i < listItem.size(); i++) {
							OffLineDownLoadingContentInfo itemObject = (OffLineDownLoadingContentInfo) listItem.get(i);
							itemObject.setIsNightMode(IsNightMode);
						}
						listItemAdapter.notifyDataSetChanged();
						if (IsNightMode.equals("0")) {
							layout_classlist.setBackgroundColor(Color.parseColor("#ffffff"));
							relativeLayoutProgress.setBackgroundColor(Color.parseColor("#ffffff"));
							txt_down_tit.setTextColor(Color.parseColor("#000000"));
							txtViewArtNum.setTextColor(Color.parseColor("#000000"));
							cornerListView.setBackgroundColor(Color.parseColor("#ffffff"));
							cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
							cornerListView.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
						} else {
							layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
							relativeLayoutProgress.setBackgroundColor(Color.parseColor("#2B2C30"));
							txt_down_tit.setTextColor(Color.parseColor("#666666"));
							txtViewArtNum.setTextColor(Color.parseColor("#666666"));
							cornerListView.setBackgroundColor(Color.parseColor("#2B2C30"));
							cornerListView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider_1)));
							cornerListView.setDividerHeight(DensityUtil.dip2px(MyApplication.getMyApplication(), 1));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
