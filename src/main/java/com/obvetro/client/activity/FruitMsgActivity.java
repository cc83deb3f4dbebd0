/*
 * Shows a room's message list, with a category chosen by the msgtype extra, in a list whose footer
 * loads earlier pages. getData fetches a page on a pool thread through FruitMsgListController into
 * listItemTempe, keyed by the createtime of the last item received, then posts message 1 to the
 * handler. On the main thread the handler appends that page to listItem, which backs
 * FruitMsgAdapter, and then posts message 2 to switch between the list and the no-data text.
 * Message 3, on the first load only, decides whether the footer text is shown, and message 4
 * applies the "0" colour mode. The same type value picks the title, the fetch filter, the count
 * filter and the delete code.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.FruitMsgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FruitMsgListController;
import com.obvetro.client.model.FruitMsgContent;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.fruit.CommentListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FruitMsgActivity extends ActivityBase {

	private RelativeLayout layout_rel_return;
	private RelativeLayout RelativeLayout01;
	private PullToRefreshListView pull_refresh_list;
	private ListView listView;
	private FruitMsgAdapter fruitMsgAdapter;
	private Button btn_clear;
	private TextView txt_tit,tasklistfoot,tv_nodata;
	private String roomid,isend;
	private List<FruitMsgContent> listItem = new ArrayList<FruitMsgContent>();
	/**
	 * Holds only the latest fetched page; the pool thread writes it and handler case 1 reads it
	 * after message 1 arrives.
	 */
	private List<FruitMsgContent> listItemTempe = new ArrayList<FruitMsgContent>();
	private View footerView, footerdivider;
	private boolean isCreater = false;
	private int type;
	
	/**
	 * Only passed on as extras when an item opens FruitActivity.
	 */
	public String groupid ,role ,taskid ,groupvisible;
	public void setIsend(String isend) {
		this.isend = isend;
	}

	/**
	 * Paging cursor: the createtime of the last item of the latest non-empty page, empty before
	 * the first load.
	 */
	private String time = "";
	/**
	 * Size of the latest page; the scroll listener loads more only while it is above zero, so an
	 * empty page stops scroll loading. It starts at 20 so the first scroll can load.
	 */
	private int count = 20;
	/**
	 * When non-zero, the first request asks for this many items instead of 20.
	 */
	private int showcount = 0;
	/**
	 * Set in getData and cleared in handler case 1, so a second request is dropped while one is
	 * running.
	 */
	private boolean loading = false;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static FruitMsgActivity fruitMsgActivity;
	public static FruitMsgActivity getFruitMsgActivity() {
		return fruitMsgActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fruitMsgActivity = this;
		super.onCreate(savedInstanceState);
		// A failure during setup is only printed, and the activity stays open with whatever was
		// set up.
		try{
			initView();
			initData();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this instance, so a newer instance registered
		// meanwhile is kept.
		if(fruitMsgActivity == this){
			fruitMsgActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Must run after initView, because it uses pull_refresh_list and txt_tit.
	 */
	private void initData(){
		isend = getIntent().getStringExtra("isend");
		isCreater = getIntent().getBooleanExtra("isCreater", false);
		roomid = getIntent().getStringExtra("roomid");
		type = getIntent().getIntExtra("msgtype", 1);
		groupid = getIntent().getStringExtra("groupid");
		taskid= getIntent().getStringExtra("taskid");
		role = getIntent().getStringExtra("role");
		groupvisible = getIntent().getStringExtra("groupvisible");
		fruitMsgAdapter = new FruitMsgAdapter(listItem, this);
		fruitMsgAdapter.setOnItemClickListener(new CommentListView.OnItemClickListener() {

			@Override
			public void onItemClick(int index) {
				Intent newIntent = new Intent(getApplicationContext(),com.obvetro.client.activity.FruitActivity.class);
				newIntent.putExtra("roomid", listItem.get(index).getRoomid());
				newIntent.putExtra("fruitid", listItem.get(index).getFruitid());
				newIntent.putExtra("groupid",groupid);			
				newIntent.putExtra("role",role );
				newIntent.putExtra("isend",isend);
				newIntent.putExtra("taskid",taskid);
				newIntent.putExtra("groupvisible",groupvisible);
				startActivity(newIntent);
			}

		});
		pull_refresh_list.setAdapter(fruitMsgAdapter);

		if(type == 1){
			txt_tit.setText("消息列表");
		}else if(type == 2){
			txt_tit.setText("动态提醒");
		}else{
			txt_tit.setText("消息列表");
		}

		// Read before getData so that the first request can use it.
		showcount = getIntent().getIntExtra("showcount", 0);
		getData();
	}

	private void getData() {
		if (loading) {
			return;
		}
		loading = true;
		// While loading, the footer is shown with its text and divider hidden; the handler hides
		// the footer again unless case 3 has shown the text.
		footerView.setVisibility(View.VISIBLE);
		tasklistfoot.setVisibility(View.GONE);
		footerdivider.setVisibility(View.GONE);
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				String showcount1 = "20";
				// Only the first load uses showcount, and message 3 makes the handler check
				// whether more messages exist beyond it.
				if(showcount!=0 && isfirst){
					showcount1 = "" + showcount;
					handler.sendEmptyMessage(3);
				}
				
				FruitMsgListController controller = new FruitMsgListController(userID);
				// Filter by type: 2 sends "3", 3 sends null, and any other value sends "2".
				if(type == 2){
					listItemTempe = controller.getFruitMsgList(roomid,showcount1,"3", time);
				}else if(type == 3){
					listItemTempe = controller.getFruitMsgList(roomid,showcount1,null, time);
				}else{
					listItemTempe = controller.getFruitMsgList(roomid,showcount1, "2", time);
				}
				
				// Example: a page of 20 whose last createtime is T sets count to 20 and time to T,
				// so the next request passes T.
				count = listItemTempe.size();
				if(count>0){
					time = listItemTempe.get(count - 1).getCreatetime();
				}
				handler.sendEmptyMessage(1);
			}
		});

	}
	/**
	 * Stays true until handler case 2 first runs, which follows the first completed load.
	 */
	boolean isfirst = true;
	/**
	 * Created on the thread that builds the activity, so every case runs there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Hides the footer after any message unless its text is showing.
			if(tasklistfoot.getVisibility() == View.GONE){
				footerView.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 1:
				loading = false;
				// An empty page leaves the list and the adapter untouched, but case 2 still runs.
				if (listItemTempe.size() > 0) {
					listItem.addAll(listItemTempe);
					fruitMsgAdapter.notifyDataSetChanged();
				}
				handler.sendEmptyMessage(2);
				break;
			case 2:
				isfirst = false;
				if (listItem.size() > 0) {
					tv_nodata.setVisibility(View.GONE);
					pull_refresh_list.setVisibility(View.VISIBLE);
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
					pull_refresh_list.setVisibility(View.GONE);
				}
				break;
			case 3:
				if(isfirst){
					// Asks for up to showcount + 1 items. With showcount 5, a result of 6 shows
					// the footer text, while 5 or fewer returns and leaves the footer hidden.
					int tempCount = 0;
					FruitMsgListController controller1 = new FruitMsgListController(userID);
					if(type == 2){
						tempCount = controller1.getFruitMsgCount(roomid,(showcount + 1) + "", "3");
					}else if(type == 3){
						tempCount = controller1.getFruitMsgCount(roomid,(showcount + 1) + "", null);
					}else{
						tempCount = controller1.getFruitMsgCount(roomid,(showcount + 1) + "", "2");
					}
					
					if(tempCount <= showcount){
						return;
					}
					footerView.setVisibility(View.VISIBLE);
					tasklistfoot.setVisibility(View.VISIBLE);
					footerdivider.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				// Already in mode "0", so there is nothing to redo.
				if ("0".equals(IsNightMode)) {
					return;
				}
				IsNightMode = "0";
				setResourceByIsNightMode(IsNightMode);
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		setContentView(R.layout.layout_fruitmsg);
		this.initBaseUI();
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_tit = (TextView) findViewById(R.id.txt_tit);

		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = pull_refresh_list.getRefreshableView();
		
		// Added to the list once and then only shown or hidden.
		footerView = getLayoutInflater().inflate(R.layout.footer, null);
		tasklistfoot = (TextView) footerView.findViewById(R.id.tasklistfoot);
		tasklistfoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		footerdivider = footerView.findViewById(R.id.footerdivider);
		tasklistfoot.setText("查看更早的消息...");
		listView.addFooterView(footerView);

		footerView.setVisibility(View.GONE);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// True while the last row, or the footer, is on screen.
			boolean bottom = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change at the bottom asks for the next page; the loading guard
				// drops repeats.
				if (bottom) {
					if (count > 0) {
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				bottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		// Pull gestures are off, so the footer click and scrolling to the bottom are the only ways
		// to page.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
		// The view with id btn_save acts as the clear button.
		btn_clear = (Button) findViewById(R.id.btn_save);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list opens no confirmation dialog.
				if(listItem.size()==0){
					return;
				}
				ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode);
				
				dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

					@Override
					public boolean onRightClick(String positionString) {
						// Delete code by type: 2 uses 3, 3 uses 4, and any other value uses 0. The
						// local list is then emptied, and message 2 shows the no-data text.
						FruitMsgListController controller = new FruitMsgListController(userID);
						
						if(type == 2){
							//清空动态消息
							controller.delete(roomid, 3);
						}else if(type == 3){
							controller.delete(roomid, 4);
						}else{
							controller.delete(roomid, 0);
						}
						listItem.clear();
						fruitMsgAdapter.notifyDataSetChanged();
						handler.sendEmptyMessage(2);
						return false;
					}

					@Override
					public boolean onLeftClick(String positionString) {
						return false;
					}

					@Override
					public boolean onCentreClick() {
						return false;
					}
				});
				dialog.setRightText("确定");
				dialog.setContentText1("清空所有消息？");
				dialog.show();
				
			}
		});
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		// Runs before initData creates the adapter, which is why the adapter check below is
		// needed.
		setResourceByIsNightMode(IsNightMode);
	}

	/**
	 * 设置对应日/夜间模式的颜色
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		// A null mode makes equals throw; the exception is caught and printed, and no colours are
		// set.
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// "0" selects the light palette with the white list; any other value selects the
			// darker one.
			if (IsNightMode.equals("0")) {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				btn_clear.setTextColor(getResources().getColor(R.color.color_head_title));
				RelativeLayout01.setBackgroundResource(R.color.color_bg);
				listView.setBackgroundColor(Color.WHITE);
				tasklistfoot.setTextColor(Color.parseColor("#737373"));
				footerdivider.setBackgroundColor(Color.parseColor("#d9d9d9"));
				tasklistfoot.setBackgroundResource(R.drawable.selector_listview_classico_bg);
			} else {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				btn_clear.setTextColor(getResources().getColor(R.color.color_head_title_1));
				RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
				listView.setBackgroundResource(R.color.list_item_bg2);
				tasklistfoot.setTextColor(Color.parseColor("#999999"));
				footerdivider.setBackgroundColor(Color.parseColor("#464648"));
				tasklistfoot.setBackgroundResource(R.drawable.listview_setting_bg_1);
			}
			// Redraws rows that are already shown so they pick up the new mode.
			if(fruitMsgAdapter != null){
				fruitMsgAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
