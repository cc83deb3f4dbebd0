/*
 * Shows the user's reading history in three tabs (today, this week, earlier) and opens a tapped
 * entry in Article. onCreate builds the views, then initData creates the controller, the shared
 * listItem and its adapter, and loads the selected tab through firstInitData; handlerInit then
 * refreshes the rows, the clear-all button and the empty tip. Scrolling to the footer starts
 * GetDataTask, which fetches the page after the last entry's read date off the main thread and
 * posts it to handlerLoad to append. Other screens reach the live page through the static
 * currInstance and its handlers to retitle or drop rows, and refreshByMessage does the same for
 * pushed JSON messages.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ReadHistoryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.ReadHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadHistory extends ActivityBase {
	
	/**
	 * 阅读历史的三个时间段：今天、本周、更早
	 */
	static final int TYPE_TODAY = 1;
	static final int TYPE_WEEK = 2;
	static final int TYPE_EARLY = 3;
	
	/**
	 * Empty-list tips, chosen by showNoHistoryTip from the tab in iCurrentType.
	 */
	static final String NO_HISTORY_TIP_TODAY = "你今天还没有阅读文章";
	static final String NO_HISTORY_TIP_WEEK = "你本周还没有阅读文章";
	static final String NO_HISTORY_TIP_EARLY = "暂无更早记录";
	
	/**
	 * Static handle returned by getCurrInstance; null when no page is alive.
	 */
	static ReadHistory currInstance=null;
	
	private LinearLayout layoutNavigationBar, layoutTodayBar, layoutWeekBar, layoutEarlyBar;
	private TextView txtTitTodayBar, txtTitWeekBar, txtTitEarlyBar, txtNoHistoryTip;
	private View lineTodayBar, lineWeekBar, lineEarlyBar, lineBelowNavigationBar;
	
	private ListView listView;
	private PullToRefreshListView pullRefreshList;
	private View footerView, loadingView;
	private TextView footertxtloading;
	
	private Button btnClearAll;
	
	private ReadHistoryListAdapter readHistoryListAdapter;
	/**
	 * Backing list shared with the adapter; it is only changed in place (clear, addAll, remove) so
	 * the adapter keeps the same reference, and changes are followed by a notifyDataSetChanged
	 * call.
	 */
	private ArrayList<ReadHistoryModel> listItem;
	/**
	 * Selected tab, starting on today; the tab click handlers compare against it to skip reloads,
	 * and handlerLoad compares against it to drop pages fetched for another tab.
	 */
	private int iCurrentType  = TYPE_TODAY;	
	private ReadHistoryController controller;
	
	private AutoAlphaImageButton btnReturn;
	private RelativeLayout layoutRelHead,layoutRelReturn;
	private TextView titText;

	public static ReadHistory getCurrInstance(){
		return currInstance;
	}

	@Override
	public void onDestroy() {
		// Cleared only if it still points here, so a newer page that already replaced it stays
		// reachable.
		if (currInstance == this) {
			currInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaced on every create, so getCurrInstance returns the most recently created page.
		currInstance=this;
		

		setContentView(R.layout.readhistory);
		initView();
		initData();
	}

	
	/**
	 * One try block covers all setup, so an exception prints its trace and skips every step after
	 * it, leaving the later fields null.
	 */
	void initView(){
		try {
			pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			// Pull gestures are off; the widget serves as the holder of the inner ListView.
			pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);

			footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
			 
			loadingView = footerView.findViewById(R.id.loading);
		    footertxtloading = (TextView)footerView.findViewById(R.id.footertxtloading);
		    
				
			listView = pullRefreshList.getRefreshableView();

			// Row positions given to the click listener are one ahead of listItem indexes, which
			// the click handler undoes with position - 1.
			listView.addFooterView(footerView);// 底部加载视图

			loadingView.setVisibility(View.GONE);// 隐藏正在加载菊花转
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 滚到最后一行
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						loadingView.setVisibility(View.VISIBLE);
						new GetDataTask().execute();
					}
				}
		
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Footer taps are ignored by matching the footer layout's id rather than its
					// position.
					if (view.getId() != R.id.footerviewid) {
						
						ReadHistoryModel readHistoryModel = listItem.get(position - 1);
						
						// 标记为已阅读
						controller.updateIsRead(readHistoryModel.getArticleID());
						
						// readFrom picks a negative cid; a source not listed keeps cid empty
						// unless it qualifies as a circle article below. For example readFrom
						// "search" sends cid "-60" with art and cFrom both "search".
						String cid = "";
						Intent itent = new Intent();
						itent.putExtra("art", readHistoryModel.getReadFrom());
						itent.putExtra("isFromReadHistory", "1");
						itent.putExtra("cFrom", readHistoryModel.getReadFrom());
						
						CircleArtIntentModel model = null;
						
						if(readHistoryModel.getReadFrom().equals("mylibrary")){
							cid = "-100";
						} 
						else if(readHistoryModel.getReadFrom().equals("search")){
							cid = "-60";
						}
						else if(readHistoryModel.getReadFrom().equals("searchart")){
							cid = "-70";
						}
						else if(readHistoryModel.getReadFrom().equals("hslibrary")){
							cid = "-50";
						}
						else if(readHistoryModel.getReadFrom().equals("mysingledownload")){
							cid = "-80";
							// Only downloaded entries carry the saver's id and name as extras.
							itent.putExtra("saverUserID",String.valueOf( readHistoryModel.getSaverUserID()));
							itent.putExtra("saverName",String.valueOf( readHistoryModel.getUserName()));
						}
						else if(readHistoryModel.getReadFrom().equals("pusharticle")){
							cid = "-90";
						}
						else {
							
							// Sources not listed above go through this branch; the entry is
							// treated as a circle article only when both ids are present.
							String groupID = readHistoryModel.getGroupID();
							String taskID = readHistoryModel.getTaskID();
													
							if (!TextUtils.isEmpty(groupID) && !TextUtils.isEmpty(taskID)) {
								// 圈子文章跳转的基本条件是：groupID和taskID都不为空
								
								itent.putExtra("isCircleArticle", "0");
								
								model = new CircleArtIntentModel();
								model.setFromPage(readHistoryModel.getReadFrom());
								model.setGroupID(groupID);
								model.setTaskID(taskID);
								model.setArtID(String.valueOf(readHistoryModel.getArticleID()));
								model.setChatArtID(readHistoryModel.getChatQuoteID());

								// Stringified so it can be compared with the logged-in userID
								// string.
								String authorUserID = String.valueOf(readHistoryModel.getSaverUserID());
								
								// 自己引用的圈子文章按"我的图书馆"的文章打开
								if (!TextUtils.isEmpty(readHistoryModel.getChatQuoteID()) && authorUserID.equals(userID)) {
									// A quote by the user themselves drops the circle model and
									// overwrites art, cFrom and cid with the library values.
									model = null;
									itent.putExtra("cFrom", "mylibrary");
									itent.putExtra("art", "mylibrary");
									cid = "-100";								
								}
							}						
						}
						
						// artID and itemid carry the same article id; circle is non-null only for
						// a circle article that the user did not quote.
						itent.putExtra("cid", cid);
						itent.putExtra("artID", String.valueOf(readHistoryModel.getArticleID()));
						itent.putExtra("itemid", String.valueOf(readHistoryModel.getArticleID()));
						itent.putExtra("circle", model);
						itent.setClass(ReadHistory.this, Article.class);
						startActivity(itent);
					}
				}
			});
			
			layoutRelHead = (RelativeLayout)findViewById(R.id.layout_rel_head);
			layoutRelReturn = (RelativeLayout) findViewById(R.id.layout_rel_return);
			btnReturn = (AutoAlphaImageButton)findViewById(R.id.btn_return);
			titText= (TextView)findViewById(R.id.tit_text);
			btnClearAll = (Button)findViewById(R.id.btnClearAll);
			
			layoutNavigationBar = (LinearLayout)findViewById(R.id.layoutNavigationBar);
			layoutTodayBar = (LinearLayout)findViewById(R.id.layoutTodayBar);
			txtTitTodayBar = (TextView)findViewById(R.id.txtTitTodayBar);
			lineTodayBar = findViewById(R.id.lineTodayBar);
			
			layoutWeekBar = (LinearLayout)findViewById(R.id.layoutWeekBar);
			txtTitWeekBar = (TextView)findViewById(R.id.txtTitWeekBar);
			lineWeekBar = findViewById(R.id.lineWeekBar);
			
			layoutEarlyBar = (LinearLayout)findViewById(R.id.layoutEarlyBar);
			txtTitEarlyBar = (TextView)findViewById(R.id.txtTitEarlyBar);
			lineEarlyBar = findViewById(R.id.lineEarlyBar);
			
			lineBelowNavigationBar = findViewById(R.id.lineBelowNavigationBar);
			
			txtNoHistoryTip = (TextView)findViewById(R.id.txtNoHistoryTip);
			txtNoHistoryTip.setVisibility(View.GONE);
			
			layoutRelReturn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					MLog.d("cgashx", "onclick");
					closePage();
				}
			});	
			
			// Returns false so the click listener above still gets the tap; the alpha restored on
			// release matches the one setResourceByIsNightMode uses for each mode.
			layoutRelReturn.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						btnReturn.setAlpha(0.2f);
						break;
					case MotionEvent.ACTION_UP:
						if(IsNightMode.equals("0")){
							btnReturn.setAlpha(1f);
						}
						else{
							btnReturn.setAlpha(0.4f);
						}
						break;
					}
					return false;
				}
			});
			
			// Each tab handler ignores a click on the tab already shown; otherwise it underlines
			// its tab, paints it green, greys the other two in the day or night shade, and reloads
			// from scratch.
			layoutTodayBar.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(iCurrentType != TYPE_TODAY){					
						lineTodayBar.setVisibility(View.VISIBLE);
						lineWeekBar.setVisibility(View.INVISIBLE);
						lineEarlyBar.setVisibility(View.INVISIBLE);
						
						txtTitTodayBar.setTextColor(Color.parseColor("#0dad51"));
						
						if(IsNightMode.equals("0")){
							txtTitWeekBar.setTextColor(Color.parseColor("#9f9f9f"));
							txtTitEarlyBar.setTextColor(Color.parseColor("#9f9f9f"));
						}
						else{
							txtTitWeekBar.setTextColor(Color.parseColor("#666666"));
							txtTitEarlyBar.setTextColor(Color.parseColor("#666666"));
						}
						
						// Set before firstInitData because showNoHistoryTip and handlerLoad read
						// iCurrentType rather than the loaded type.
						iCurrentType = TYPE_TODAY;
										
						firstInitData(iCurrentType);
					}
				}
			});
			
			layoutWeekBar.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(iCurrentType != TYPE_WEEK){
						lineWeekBar.setVisibility(View.VISIBLE);
						lineTodayBar.setVisibility(View.INVISIBLE);
						lineEarlyBar.setVisibility(View.INVISIBLE);
						
						txtTitWeekBar.setTextColor(Color.parseColor("#0dad51"));
						
						if(IsNightMode.equals("0")){
							txtTitEarlyBar.setTextColor(Color.parseColor("#9f9f9f"));
							txtTitTodayBar.setTextColor(Color.parseColor("#9f9f9f"));
						}
						else{
							txtTitEarlyBar.setTextColor(Color.parseColor("#666666"));
							txtTitTodayBar.setTextColor(Color.parseColor("#666666"));
						}
						
						iCurrentType = TYPE_WEEK;
						
						firstInitData(iCurrentType);
					}
				}
			});
			
			layoutEarlyBar.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(iCurrentType != TYPE_EARLY){
						lineEarlyBar.setVisibility(View.VISIBLE);
						lineWeekBar.setVisibility(View.INVISIBLE);
						lineTodayBar.setVisibility(View.INVISIBLE);
						
						txtTitEarlyBar.setTextColor(Color.parseColor("#0dad51"));
						
						if(IsNightMode.equals("0")){
							txtTitWeekBar.setTextColor(Color.parseColor("#9f9f9f"));
							txtTitTodayBar.setTextColor(Color.parseColor("#9f9f9f"));
						}
						else{
							txtTitWeekBar.setTextColor(Color.parseColor("#666666"));
							txtTitTodayBar.setTextColor(Color.parseColor("#666666"));
						}
						
						iCurrentType = TYPE_EARLY;
						
						firstInitData(iCurrentType);
					}
				}
			});
			
			btnClearAll.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(),IsNightMode);
					choiceDialog.setTitle("确定后清空阅读历史");
					choiceDialog.setContentText1("你确定要清空么?");
					choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
						
						public boolean onRightClick(String content) {
							ArrayList<String> arrayUserIDs = new ArrayList<String>();
							arrayUserIDs.add(userID);
							
					    	// The current time and the user's id are passed; the list is emptied
					    	// and the tip shown only when the controller reports success.
					    	if(controller.clearReadHistory(System.currentTimeMillis(),arrayUserIDs)){
					    		listItem.clear();
					    		readHistoryListAdapter.notifyDataSetChanged();
					    		
					    		btnClearAll.setVisibility(View.GONE);
					    		showNoHistoryTip();
					    	}
							return false;
						}
						
						public boolean onLeftClick(String content) {
							return false;
						}
						
						public boolean onCentreClick() {
							return false;
						}
					});
					choiceDialog.show();
				}
			});	
			
			// Posted rather than called directly, so it runs after onCreate returns and initData
			// has created the adapter that setResourceByIsNightMode notifies.
			handlerIsNightMode.sendEmptyMessage(1);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs initView to have run first, since it sets the adapter on listView and firstInitData
	 * uses txtNoHistoryTip.
	 */
	void initData(){
		try {
			controller = new ReadHistoryController();
			listItem = new ArrayList<ReadHistoryModel>();
			readHistoryListAdapter = new ReadHistoryListAdapter(ReadHistory.this, listItem);
			listView.setAdapter(readHistoryListAdapter);
			
			firstInitData(iCurrentType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closePage();
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Replaces listItem with the first page of a tab: today and week pass their period start with
	 * -1 as the end, earlier passes -1 as the start with the week start as the end. The screen
	 * update is left to handlerInit.
	 */
	public void firstInitData(int iType){
		try {
			listItem.clear();
			txtNoHistoryTip.setVisibility(View.GONE);
			
			long startTime = 0L, endTime = 0L;
			switch(iType){
				case TYPE_TODAY:{
					startTime = com.obvetro.client.util.CommClass.getTodayMorningTimeStamp();
					endTime = -1;
					break;
				}
				case TYPE_WEEK:{
					startTime = com.obvetro.client.util.CommClass.getWeekMorningTimeStamp();
					endTime = -1;
					break;
				}
				case TYPE_EARLY:{
					endTime = com.obvetro.client.util.CommClass.getWeekMorningTimeStamp();
					startTime = -1;
					break;
				}
				default:
					break;
			}
			
			ArrayList<ReadHistoryModel> listGetInit = controller.getData(startTime, endTime);
			
			// A null result would throw at size(); the catch then skips handlerInit, so the list
			// stays cleared without an adapter refresh.
			if(listGetInit.size() > 0){
				listItem.addAll(listGetInit);
			}
			
			handlerInit.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on GetDataTask's background thread. Passes the tab's start (or -1 for earlier) as the
	 * lower bound and the last shown read date as the upper bound; a failure or an unknown type
	 * returns an empty list.
	 */
	public ArrayList<ReadHistoryModel> loadData(int iType, double dLastItemDate){
		ArrayList<ReadHistoryModel> listLoadData = new ArrayList<ReadHistoryModel>();
		Long lTodayMorningTime = CommClass.getTodayMorningTimeStamp();
		Long lWeekMorningTime = CommClass.getWeekMorningTimeStamp();
		switch(iType){
			case TYPE_TODAY:{
				try {
					listLoadData = controller.getData(lTodayMorningTime, dLastItemDate);			
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case TYPE_WEEK:{
				try {
					listLoadData = controller.getData(lWeekMorningTime, dLastItemDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case TYPE_EARLY:{
				try {
					listLoadData = controller.getData(-1, dLastItemDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
		}
		return listLoadData;
	}
	
	/**
	 * Text follows iCurrentType; an unknown type shows an empty tip.
	 */
	public void showNoHistoryTip(){
		try {
			String strTipContent = "";
			switch(iCurrentType){
				case TYPE_TODAY:{
					strTipContent = NO_HISTORY_TIP_TODAY;
					break;
				}
				case TYPE_WEEK:{
					strTipContent = NO_HISTORY_TIP_WEEK;
					break;
				}
				case TYPE_EARLY:{
					strTipContent = NO_HISTORY_TIP_EARLY;
					break;
				}
				default:
					break;
			}
			
			txtNoHistoryTip.setText(strTipContent);
			txtNoHistoryTip.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The page travels to handlerLoad in a Message rather than through onPostExecute, whose
	 * String[] result is always null.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// Read on the main thread before the task runs, so the background thread never touches listItem.
		private int iType;
		private boolean bHasItems;
		private double dLastItemDate;

		protected void onPreExecute() {
			super.onPreExecute();
			// Captured so the reply can be matched against the tab shown when it arrives.
			iType = iCurrentType;
			bHasItems = listItem.size() > 0;
			if (bHasItems) {
				// The last entry's read date is the paging cursor passed to loadData.
				dLastItemDate = listItem.get(listItem.size() - 1).getReadDate();
			}
		}

		protected String[] doInBackground(Void... params) {
			// Sent in finally, so handlerLoad still hides the loading footer if the sleep is
			// interrupted or nothing was fetched.
			Message msg = new Message();
			try {
				// With an empty list nothing is fetched and msg.what stays 0, which handlerLoad
				// uses only to hide the loading footer.
				if(bHasItems){
					ArrayList<ReadHistoryModel> listOld = loadData(iType, dLastItemDate);
					if (listOld != null && listOld.size() > 0) {
						// The entries are handed to handlerLoad, which appends them on the main
						// thread if the same tab is still shown.
						msg.obj = listOld;
					}
					// arg1 tags the page with its tab so handlerLoad can drop it if the user
					// switched tabs meanwhile.
					msg.arg1 = iType;
					msg.what = 1;
					// Holds the reply for one second, so the footer spinner stays up at least that
					// long when the list had entries.
					Thread.sleep(1000);
				}				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				handlerLoad.sendMessage(msg);
			}
			return null;
		}

		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Ends any refreshing state on the widget after each load attempt.
			pullRefreshList.onRefreshComplete();
		}

	}
	
	/**
	 * Created with the page on the main thread, so appends to listItem happen on that thread and
	 * not in the background task.
	 */
	Handler handlerLoad = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			loadingView.setVisibility(View.GONE);
			switch (msg.what) {
				case 1:
					// A null obj means an empty page; the footer is hidden and the adapter
					// notified either way.
					if (msg.obj != null && msg.arg1 == iCurrentType) {
						listItem.addAll((ArrayList<ReadHistoryModel>) msg.obj);
					}
					readHistoryListAdapter.notifyDataSetChanged();
				break;
			}
		}

	};
	
	/**
	 * Finishes a reload. Clear-all follows getRecordNum rather than listItem, so a tab with no
	 * entries can still offer clearing when the controller reports records.
	 */
	Handler handlerInit = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					readHistoryListAdapter.notifyDataSetChanged();
					int recordNum = controller.getRecordNum();
					
					if(recordNum == 0){
						btnClearAll.setVisibility(View.GONE);
					}
					else{
						btnClearAll.setVisibility(View.VISIBLE);
					}
					
					if(listItem.size() == 0){
						showNoHistoryTip();
					}
				break;
			}
		}

	};
	
	/**
	 * Public so other screens can ask this page to re-read the stored night-mode flag and recolor;
	 * what 1 is the only code handled.
	 */
	public Handler handlerIsNightMode = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						IsNightMode = sh.ReadItem("IsNightMode");
						setResourceByIsNightMode(IsNightMode);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			this.IsNightMode = IsNightMode;
			if (IsNightMode.equals("0") ){
				btnReturn.setAlpha(1f);
				
				layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
				titText.setTextColor(Color.parseColor("#ffffff"));	
				btnClearAll.setTextColor(Color.parseColor("#ffffff"));	
				
				layoutNavigationBar.setBackgroundColor(Color.parseColor("#f9f9f9"));
				txtTitTodayBar.setTextColor(Color.parseColor("#9f9f9f"));
				txtTitEarlyBar.setTextColor(Color.parseColor("#9f9f9f"));
				txtTitWeekBar.setTextColor(Color.parseColor("#9f9f9f"));
				lineBelowNavigationBar.setBackgroundColor(Color.parseColor("#dadada"));
					
				// Null-checked in case initView stopped before the footer was inflated.
				if(footerView!=null){
					footerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
					
				if(footertxtloading!=null){
					footertxtloading.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.btn_button_text));
				}
					
				pullRefreshList.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else if (IsNightMode.equals("1")) {
				btnReturn.setAlpha(0.4f);
				
				layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
				titText.setTextColor(Color.parseColor("#666666"));	
				btnClearAll.setTextColor(Color.parseColor("#666666"));	
				
				layoutNavigationBar.setBackgroundColor(Color.parseColor("#2b2c30"));
				txtTitTodayBar.setTextColor(Color.parseColor("#666666"));
				txtTitEarlyBar.setTextColor(Color.parseColor("#666666"));
				txtTitWeekBar.setTextColor(Color.parseColor("#666666"));
				lineBelowNavigationBar.setBackgroundColor(Color.parseColor("#464648"));
					
				if(footerView!=null){
					footerView.setBackgroundColor(Color.parseColor("#1e1e21"));
				}
					
				if(footertxtloading!=null){
					footertxtloading.setTextColor(Color.parseColor("#666666"));
				}
	
				pullRefreshList.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
	
			readHistoryListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After finishing, asks MyLibrary, if one is alive, to reapply night mode through its handler.
	 */
	public void closePage(){
		try {
			finish();
			MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
			if (currMyLibrary != null) {
				currMyLibrary.handlerIsNightMode.sendEmptyMessage(1);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 让listview的item里面的内容作相应变化的
	 */
	public Handler handlerRefreshItemForChange = new Handler() {
		
		// Lets other screens patch rows without a reload: what 1 retitles the row whose article id
		// is arg1 with the String in obj, what 2 removes that row. Only the first matching row
		// changes in either case.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://更新title
					{
						int artID = msg.arg1;
						String strNewTitle = (String)msg.obj;
						
						// A null or empty title leaves the rows unchanged.
						if (!TextUtils.isEmpty(strNewTitle)) {
							for (int i = 0; i < listItem.size(); i++) {
								ReadHistoryModel model = listItem.get(i);
								
								if (model.getArticleID() == artID) {
									model.setTitle(strNewTitle);
									
									readHistoryListAdapter.notifyDataSetChanged();// 更新数据
									
									break;
								}
							}
						}					
					}
					break;
				case 2://删除item
					{
						int artIDelete = msg.arg1;
						
						// 是否执行删除
						int deleteItemIndex = -1;
						
						for (int i = 0; i < listItem.size(); i++) {
							ReadHistoryModel model = listItem.get(i);
							
							if (model.getArticleID() == artIDelete) {
								deleteItemIndex = i;
								
								break;
							}
						}
						
						// An id not in the list is ignored; removing the last row shows the tab's
						// empty tip.
						if (deleteItemIndex != -1) {
							listItem.remove(deleteItemIndex);
							
							// 更新数据
							readHistoryListAdapter.notifyDataSetChanged();
							
							if(listItem.size() == 0){
								showNoHistoryTip();
							}
						}				
					}
					
					break;
				default:
					break;
			}	
		}
	};
	
	@Override
	public void refreshByMessage(JSONObject object) {
		super.refreshByMessage(object);
		try {
			int type = object.getInt("type");
			switch (type) {
				case 950: //修改文章信息  
					try {
						JSONObject jsonModfiyItems = object.getJSONObject("modfiyitems");//修改数据
						int articleID = object.getInt("articleid");//修改文章id
						
						if (jsonModfiyItems != null) {
							// URL-decoded first, then passed to StringUtil.unescape;
							// URLDecoder.decode without a charset uses the platform default
							// encoding.
							String strTitle = StringUtil.unescape(URLDecoder.decode(jsonModfiyItems.getString("title")));
							
							for (int i = 0; i < listItem.size(); i++) {
								ReadHistoryModel model = listItem.get(i);
								
								if (model.getArticleID() == articleID) {
									
									model.setTitle(strTitle);
									
									readHistoryListAdapter.notifyDataSetChanged();
									
									break;
								}
							}						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 936://从列表中移除推送过来的文章
					{
						JSONArray articleID = object.getJSONArray("data");
						
						ArrayList<String> arrayArtIDs = new ArrayList<String>();
						if (articleID != null && articleID.length() > 0) {
							for (int i = 0; i < articleID.length(); i++) {
								arrayArtIDs.add(articleID.getJSONObject(i).getString("articleid"));
							}
						}
						
						if (arrayArtIDs.size() > 0) {
							for (int i = 0; i < arrayArtIDs.size(); i++) {
								for (int j = 0; j < listItem.size(); j++) {
									ReadHistoryModel readHistoryModel = listItem.get(j);
									
									// Ids arrive as strings and are parsed on each comparison; a
									// non-numeric id throws, aborting the rest of the update
									// through the outer catch while earlier removals stay.
									if (readHistoryModel.getArticleID() == Integer.parseInt(arrayArtIDs.get(i))) {
										// Only the first matching row per id is removed; removing
										// inside the loop is fine because it breaks right away.
										listItem.remove(j);
										
										break;
									}
								}
							}
							
							// Sent once at least one id arrived, even if none matched, so rows,
							// clear-all and the empty tip are recomputed for the shortened list.
							handlerInit.sendEmptyMessage(1);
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

	
}
