/*
 * Shows a list of chat messages passed in as JSON through the "atme" intent extra, lets the user
 * pull down to request older ones over the push socket, and decides whether the send bar may be
 * used. onCreate reads the intent extras and builds the views. getData then parses the JSON into
 * listItemTempe and posts message 2, whose handler prepends those entries to listItem and
 * refreshes the adapter. Socket notifications arrive through refreshByMessage and change role or
 * isClosed, or close the page; canSendMessage reads those fields. A static field holds the open
 * instance until the page closes itself.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.adapter.ATmeAdapter;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATmeActivity extends ChatManyActivityBase {
	private ATmeAdapter adapter;
	private int lastmsgnum;
	/**
	 * minMsgID holds the msgid of the last entry parsed by getData and is sent as startmsgid when
	 * older messages are requested; json is the raw text that getData parses.
	 */
	private String minMsgID = "", json;
	/**
	 * Holds the instance currently open, returned by getATmeActivity and set to null whenever the
	 * page finishes itself.
	 */
	static ATmeActivity aTmeActivity;
	private RelativeLayout layout_rel_return;
	private TextView noatmemsg;
	/**
	 * Defaults to true when the extra is missing, so the send bar is then hidden.
	 */
	private boolean isClosed;
	
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already has the chat type during its own
		// setup.
		this.chatType = 100;
		super.onCreate(savedInstanceState);
		aTmeActivity = this;
		this.atmeType = this.getIntent().getIntExtra("atmeType", 0);
		this.page = "atme";
		this.groupid = this.getIntent().getStringExtra("groupid");
		this.taskid = this.getIntent().getStringExtra("taskid");
		this.chatRoomid = this.getIntent().getStringExtra("chatroomid");
		this.json = this.getIntent().getStringExtra("atme");
		this.isClosed = this.getIntent().getBooleanExtra("isClosed", true);
		this.role = this.getIntent().getStringExtra("role");
		// initView must run before initData, which binds the adapter to the list view and sets
		// btnSend text; taskid must be present in the intent because initData calls equals on it.
		initView();
		initData();
		setResourceByIsNightMode(IsNightMode);
		
		if(this.isClosed) {
			layout_rel_bottbar.setVisibility(View.GONE);//已结束/关闭发消息布局
		}
	}
	

	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		// Only "0" gets the lighter gray; any other mode value gets the darker one.
		if (IsNightMode.equals("0")) {
			noatmemsg.setTextColor(Color.parseColor("#999999"));
		} else {
			noatmemsg.setTextColor(Color.parseColor("#666666"));
		}
	}
	
	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.layout_atme, null);
		setContentView(view);
		initBaseUI();
		txt_tit = (TextView)view.findViewById(R.id.txt_tit);
		layout_classlist = (RelativeLayout)view.findViewById(R.id.layout_classlist);
		InitChatControl(view);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// lastmsgnum is the server count minus 20, so a request goes out only while that
				// difference is positive, asking for messages from minMsgID on.
				if (lastmsgnum > 0) {
					PushMsgService pushService = PushMsgService.getPushMsgService();
					if (pushService != null && pushService.CheckSocketConnect())
						pushService.Send("yqx_app", "{\"type\":\"501\",\"roomid\":\"" +  chatRoomid + 
								"\",\"groupid\":\"" + groupid + "\",\"taskid\":\"" + taskid + "\"" + ",\"userid\":\"" + userID + "\",\"startmsgid\":\""
								+ minMsgID + "\"}");
					else
						ShowTiShi("当前网络异常，请稍后重试", 3000);
				} else {
					ShowTiShi("没有更多消息", 3000);
				}
				// Posted on every pull, whichever branch ran, so the refresh indicator is
				// dismissed after 200 ms.
				handler.sendEmptyMessageDelayed(3, 200);
			}
		});
				
		btnReturn = (ImageButton)view.findViewById(R.id.btn_return);
		layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePage(false);
			}
		});
		
		noatmemsg = (TextView)view.findViewById(R.id.tv_noatmemsg);
	}
	
	private void initData() {
		listItem = new ArrayList<ChatMsgEntity>();
		adapter = new ATmeAdapter(ATmeActivity.this, listItem);
		mPullRefreshListView.setAdapter(adapter);
		if (taskid.equals("0")) {
			btnSend.setText("发公告");
		} else {
			btnSend.setText("发送");
		}
		getData();
	}

	private void getData() {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jsAry = obj.getJSONArray("msglist");
			// Example: a lastmsgnum of 45 stores 25, so pulling down still asks for more; 15
			// stores -5, so pulling shows the no-more tip.
			lastmsgnum = obj.getInt("lastmsgnum") - 20;
			for (int i = 0; i < jsAry.length(); i++) {
				JSONObject jsobj = jsAry.getJSONObject(i);
				ChatMsgEntity entity = new ChatMsgEntity();
				// Overwritten on each pass, so after the loop it holds the msgid of the array's
				// final element.
				minMsgID = jsobj.getString("msgid");
				entity.setMsgsID(jsobj.getString("msgid"));
				entity.setUserid(jsobj.getString("userid"));
				entity.setTime(CommClass.GetShowTimeChat(jsobj.getString("msgtime")));
				JSONObject contentobj = jsobj.getJSONObject("msgcontent");
				entity.setContent(URLDecoder.decode(contentobj.getString("data")));
				entity.setIsNightMode(IsNightMode);
				listItemTempe.add(entity);
			}
			// Entries are only staged here; message 2 moves them into listItem on the handler's
			// thread. A parse failure skips this post, leaving the list as it was.
			handler.sendEmptyMessage(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public static ATmeActivity getATmeActivity() {
		return aTmeActivity;
	}

	public void closePage(boolean blnForce) {
		try {
			if (((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)) != null){

				// When hideFaceView() returns true and the close is not forced, the page stays
				// open, so a plain back press first deals with the face panel.
				if(((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView() && blnForce == false){
					return;
				}
			}
			IsclosePage = true;

			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The title view's window token is used to dismiss the keyboard before the activity
			// finishes.
			inputMethodManager.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
			finish();
			aTmeActivity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closePage(false);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	public boolean canSendMessage(boolean showTi){
		boolean canSend = false;
		try {
			try{
				// A taskid of "0" is the circle case, where sending depends on role; otherwise it
				// depends on isClosed.
				if(taskid.equals("0")){
					// 学习圈
					if(role.equals("1")||role.equals("2")){

						canSend = true;
					}else{

						if(showTi){
							ShowTiShi("你已不是该学习圈管理员",3000);
							// With showTi set, the tip is shown and the page is closed with force
							// after 3 seconds, skipping the face-panel check.
							handlerTiShi.postDelayed(new Runnable()
							{
								public void run()
								{
									closePage(true);
								}
							}, 3000);
						}

					}
				}else{
					if(! isClosed){
						canSend = true;
					}else{
						if(showTi){
							ShowTiShi("该主题已关闭",3000);
							handlerTiShi.postDelayed(new Runnable()
							{
								public void run()
								{
									closePage(true);
								}
							}, 3000);
						}
					}

				}

			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}finally{
			// Returning from finally yields false if an exception is thrown before canSend is set.
			return canSend;

		}

	}

	@Override
	public void refreshByMessage(JSONObject obj) {
		// The base class handles the message first; the type switch below only adds this page's
		// reactions.
		super.refreshByMessage(obj);
		try {
			
			if (!obj.isNull("type")) {
				int type = obj.getInt("type");
			
				switch (type) {
					case 203://退出讨论组通知
					// Type 239 is handled exactly like 203.
					case 239:
						outFromCircle(obj);
						break;
					case 205://取消讨论组管理员通知
						cancleManager(obj);
						break;
					case 207://关闭当前主题通知
						closeTask(obj);
						break;
					default:
						return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出讨论组通知
	private void outFromCircle(JSONObject obj) {
		try {
			String groupid = obj.getString("groupid");
			if(groupid.equals(this.groupid)){
				//被动退出讨论组
				finish();
				aTmeActivity = null;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取消讨论组管理员
	private void cancleManager(JSONObject obj) {
		try {
			String roomid = obj.getString("roomid");
			if(roomid.equals(this.chatRoomid)){
				// Role "3" is neither "1" nor "2", so later canSendMessage calls for a circle
				// return false.
				this.role = "3";
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关闭当前主题
	private void closeTask(JSONObject obj) {
		try {
			String roomid = obj.getString("roomid");
			if(roomid.equals(this.chatRoomid)){
				// Only the flag changes here; canSendMessage reads it on the next send attempt.
				this.isClosed = true;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						// Message 1 carries a new JSON page; getData parses it and stages its
						// entries the same way as the initial extra.
						json = msg.obj.toString();
						getData();
						break;
					case 2:
						for (int i = 0; i < listItemTempe.size(); i++) {
							// Each staged entry is inserted at index 0, so staged order a, b, c
							// ends up as c, b, a ahead of the existing rows.
							listItem.add(0, listItemTempe.get(i));
						}
						if (listItem.size() > 0) {
							adapter.notifyDataSetChanged();
							// Selecting the staged count keeps the first previously shown row in
							// view after the older rows are added above it.
							listView.setSelection(listItemTempe.size());
							listItemTempe.clear();
						} else
							noatmemsg.setVisibility(View.VISIBLE);
						break;
					case 3:
						mPullRefreshListView.onRefreshComplete();
						break;
					default :
						break;
						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
