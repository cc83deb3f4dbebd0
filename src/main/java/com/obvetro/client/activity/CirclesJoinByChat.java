/*
 * Shows the user's recent chat partners so that some of them can be picked and invited into a
 * group, then hands the picks to CirAddInvitation. onCreate builds the views, then initData starts
 * GetChatList on the thread pool. That job fetches the chat list and then the group's member list,
 * and marks partners who are already members as not selectable. It fills listItemTempe and posts a
 * code to handler, which copies the rows into listItem on the UI thread. Row taps keep the picked
 * ids in friendid and their nicknames in hapFriend, and the save button turns them into intent
 * extras. The isloadingData and isRefreshingData flags stop a reload from starting while a fetch
 * is still running.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ContactListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesJoinByChat extends ActivityBase{
	
	private TextView txt_no;
	private TextView txt_tit;
	private Button btn_save;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Rows the adapter displays; the adapter holds this list, and rows are added to it only on the
	 * UI thread, in handler case 1.
	 */
	private List<ContactContent> listItem;
	private BaseAdapter listItemAdapter;
	private ListView listView ;
	private String groupid;
	private String groupname;
	/**
	 * Staging list filled by the worker thread in GetChatList and copied into listItem by handler
	 * message 1.
	 */
	private ArrayList<ContactContent> listItemTempe ;
	/**
	 * Picked user ids in tap order; this order decides the uidlist order and which nicknames
	 * getToNickNames shows.
	 */
	private ArrayList<String> friendid;
	/**
	 * Maps each picked id to its nickname; entries are added and removed in step with friendid.
	 */
	private HashMap<String, String> hapFriend;
	private RelativeLayout layout_rel_return;
	private RelativeLayout layout_rel_search;
	private ImageView img_search;
	private TextView txt_search;
	private TextView txt_loading;
	private RelativeLayout layout_rel_refresh;
	private Button btnTryRefresh;
	private TextView txtTryRefresh;
	private ImageView imgTryRefresh;
	private RelativeLayout layout_classlist;
	/**
	 * Both flags are set when a fetch starts and cleared in the finally blocks of the handlers, so
	 * the refresh tap cannot start a second fetch.
	 */
	private boolean isloadingData = false;
	private boolean isRefreshingData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			// The inherited dnPage already holds "10" by the time the base onCreate runs.
			dnPage = "10";
			super.onCreate(savedInstanceState);
			// initView must come first, because initData passes listView to the adapter and
			// listView is assigned in initView.
			initView();
			initData();
		}catch(Exception e){
			e.printStackTrace();
			// Clearing the flags here keeps a failed start from blocking later refresh taps.
			isloadingData = false;
			isRefreshingData = false;
		}
	}
	
	private void initData(){
		// groupid goes into the getmember query and is passed on to the invitation page; it is
		// null if the intent lacks the extra.
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		listItem = new ArrayList<ContactContent>();
		listItemTempe = new ArrayList<ContactContent>();
		// Each call makes a new adapter over a new listItem, so a retry through btnTryRefresh
		// replaces both; friendid and hapFriend come from initView and are not recreated here.
		listItemAdapter = new ContactListAdapter(CirclesJoinByChat.this,listItem,listView,"chat");
		layout_rel_loading.setVisibility(View.VISIBLE);
		isloadingData = true;
		GetChatList();
		
	}
	
	private void initView(){
		setContentView(R.layout.friendlist);
		friendid = new ArrayList<String>();
		hapFriend = new HashMap<String, String>();
		initBaseUI();
		this.txt_no = ((TextView)findViewById(R.id.txt_no));
		this.txt_tit = ((TextView)findViewById(R.id.txt_tit)); //页面标题
		txt_tit.setText("从最近对话人中选择");
		this.btn_save = ((Button)findViewById(R.id.btn_save));  //保存按钮
		this.txt_refresh = ((TextView)findViewById(R.id.txt_refresh));
		this.mPullRefreshListView = (((PullToRefreshListView)findViewById(R.id.pull_refresh_list)));
		this.listView = mPullRefreshListView.getRefreshableView(); //读取到listview列表
		// Pull-down is turned off, so reloading is done only through txt_refresh or the retry
		// button.
		this.mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);	 //禁用了下拉刷新事件
		this.txt_no.setText("暂无对话记录");
		this.txt_no.setVisibility(View.GONE);
		layout_rel_search = (RelativeLayout)findViewById(R.id.layout_rel_search); //搜索框
		img_search = (ImageView)findViewById(R.id.img_search);
		txt_search = (TextView)findViewById(R.id.txt_search);
		txt_loading = ((TextView)findViewById(R.id.txt_loading));  //加载提示文本
		this.txt_refresh.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					
					if(isRefreshingData) return;
					if(isloadingData) return;
					isRefreshingData = true;
					// Both lists are emptied before the new fetch, so rows from the earlier load
					// are not appended a second time.
					listItem.clear();
					listItemTempe.clear();
					txt_refresh.setVisibility(View.GONE);
					layout_rel_loading.setVisibility(View.VISIBLE);
					GetChatList();
				}catch(Exception e){
					e.printStackTrace();
					isRefreshingData = false;
				}
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				MyApplication.executeInThreadPool(new Runnable() {
					public void run() {
						// With nothing picked, message 3 shows the "choose someone" prompt and no
						// page opens.
						if(friendid.size()==0){
							handlerSuccess.sendEmptyMessage(3);
						}else{
							String tonickname = "";
							// Only the first six nicknames are shown; for example, with 8 picks
							// the text is the first six names joined by commas, followed by "...".
							if(friendid.size()>6){
								tonickname = getToNickNames(6)+"...";
							}else{
								tonickname = getToNickNames(friendid.size());
							}
							// Builds a comma list with a trailing comma; for example, [12, 34]
							// becomes "[12,34]", then "12,34]", then "12,34,".
							String strfriendid = friendid.toString().replace(" ", "");
							strfriendid = strfriendid.replace("[", "");
							strfriendid = strfriendid.replace("]", ",");
							Intent intent = new Intent();
							intent.putExtra("uidlist", strfriendid);
							intent.putExtra("groupid", groupid);
							intent.putExtra("groupname", groupname);
							intent.putExtra("tonickname", tonickname);	
							intent.putExtra("page", "chat");
							intent.setClass(CirclesJoinByChat.this, CirAddInvitation.class);
							startActivity(intent);
							CirclesJoinByChat.this.overridePendingTransition(R.anim.right2center, R.anim.notmove);							
							// Message 2 on getDataHandler closes this page after the invitation
							// page has been started.
							getDataHandler.sendEmptyMessage(2);
						}
						
					}
				});
			}
		});
		
		this.layout_rel_return = ((RelativeLayout)findViewById(R.id.layout_rel_return));
		this.layout_rel_return.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				closePage();
			}
		});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Once friendid holds the invite limit, a click on an unchecked row shows message 2
				// instead; a checked row can still be deselected.
				if (friendid.size()<CommClass.Group_MaxInvitFriendNum || listItem.get(position-1).getCheckstatus().equals("1")) {
					// The code maps list position p to listItem index p-1. Rows whose clickable is
					// 1 belong to users who are already group members (see GetChatList), so taps
					// on them are ignored.
					if(listItem.get(position-1).getClickable()==1)return;
					String strFriendid =listItem.get(position-1).getFrienduserid();
					String strNickName =listItem.get(position-1).getNickname();
					// Checkstatus flips between "0" and "1", and friendid and hapFriend change
					// with it; remove(String) drops the matching id by value.
					if (listItem.get(position-1).getCheckstatus().equals("0")) 
					{
						friendid.add(strFriendid);
						hapFriend.put(strFriendid, strNickName);
						listItem.get(position-1).setCheckStatus("1");
					}
					else {
						friendid.remove(strFriendid);
						hapFriend.remove(strFriendid);
						listItem.get(position-1).setCheckStatus("0");
					}
					// Redraws the rows so that the changed check state becomes visible.
					ChangeListItem();
				}else {
					handlerSuccess.sendEmptyMessage(2);	
				}
			}
		});
		
		layout_rel_refresh = (RelativeLayout)findViewById(R.id.layout_rel_refresh);
		btnTryRefresh = (Button)findViewById(R.id.btn_refresh);
		btnTryRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry runs initData again, which resets the lists and the adapter and starts a
				// new GetChatList.
				initData();
			}
		});
		txtTryRefresh = (TextView)findViewById(R.id.txt_tryrefresh);
		imgTryRefresh = (ImageView)findViewById(R.id.img_tryRefresh);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		// Runs last because the theme method uses views that are looked up just above, such as
		// layout_classlist.
		setResourceByIsNightMode(IsNightMode);
	}
	
	public void setResourceByIsNightMode(String isNightMode) {
		super.setResourceByIsNightMode(isNightMode);
		// "0" chooses the day colours and "1" the night colours; any other value applies only the
		// base class styling.
		if (isNightMode.equals("0")) {
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
			layout_rel_search.setBackgroundResource(R.drawable.shape_bg_searchfooter);
			img_search.setImageResource(R.drawable.ic_search);
			txt_search.setTextColor(0xff8e8e93);
			mPullRefreshListView.setBackgroundResource(R.color.color_body_bg);
			txt_no.setTextColor(0xff999999);
			txt_loading.setTextColor(0xff999999);
			layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
			btnTryRefresh.setTextColor(0xff8a8a8a);
			txtTryRefresh.setTextColor(0xffaaa7a7);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			layout_classlist.setBackgroundColor(0xffffffff);
		}else if (isNightMode.equals("1")) {
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
			layout_rel_search.setBackgroundResource(R.drawable.shape_bg_searchfooter_1);
			img_search.setImageResource(R.drawable.ic_search_1);
			txt_search.setTextColor(0xff666666);
			mPullRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
			txt_no.setTextColor(0xff666666);
			txt_loading.setTextColor(0xff666666);
			layout_rel_refresh.setBackgroundColor(Color.parseColor("#2b2c30"));
			btnTryRefresh.setTextColor(0xff898989);
			txtTryRefresh.setTextColor(0xff666666);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			layout_classlist.setBackgroundColor(0xff2b2c30);
		}
		// The adapter is still null on the first call from initView, because initData has not run
		// yet.
		if (listItemAdapter != null) {
			listItemAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows short messages for the save button and the invite limit; its finally block clears only
	 * isloadingData.
	 */
	Handler handlerSuccess = new Handler(){ //这个handler多线程，调取
		public void handleMessage(Message msg){
			try{
				layout_rel_loading.setVisibility(View.GONE);
				switch(msg.what)
				{
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);//网络异常
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);//网络异常
						break;
					case -1:
						ShowTiShi("当前网络异常，请稍后重试",3000);//网络异常
						break;
					case 2:
						ShowTiShi("学习圈只有"+(CommClass.Group_MaxInvitFriendNum+1)+"个名额，你邀请的人数超过了",3000);//邀请人数超过了名额
						break;
					case 3:
						ShowTiShi("请选择需要邀请的人",3000);//没有进行邀请
						break;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}finally {
				isloadingData = false;
			}
		};
		
	};
	
	/**
	 * Receives the result codes from GetChatList: 1 shows rows, 2 shows the empty text, and -1,
	 * -1000 and -2000 show the refresh link. Any other server status only hides the loading views,
	 * and the finally block re-enables loading and refreshing in every case.
	 */
	Handler handler = new Handler() { //这个handler多线程，调取
		  public void handleMessage(Message msg) {
			try{
				layout_rel_loading.setVisibility(View.GONE);
				txt_no.setVisibility(View.GONE);
				txt_refresh.setVisibility(View.GONE);
				switch(msg.what)
				{
					case 1: //有记录，就进行添加对话人
						for(int i = 0;i<listItemTempe.size();i++){
							listItem.add(listItemTempe.get(i));
						}
						// The adapter is attached only after the rows are copied in, so the first
						// layout already shows the full list.
						listView .setAdapter(listItemAdapter);
						btn_save.setVisibility(View.VISIBLE);
						break;
					case 2: //没记录就显示暂无对话记录
						btn_save.setVisibility(View.GONE);
						txt_no.setVisibility(View.VISIBLE);
						break;
					case -1000:
						txt_refresh.setVisibility(View.VISIBLE);
						break;
					case -2000:
						txt_refresh.setVisibility(View.VISIBLE);
						break;
					case -1:
						txt_refresh.setVisibility(View.VISIBLE);
						break;	
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally {
				isloadingData = false;
				isRefreshingData = false;
			}
			
		  }
	};
	
	/**
	 * Code 2 closes the page and code 0 hides the tip layout; code 1 opens the invitation page
	 * from the picks on the UI thread and then closes.
	 */
	Handler getDataHandler = new Handler() {  //这个handler多线程,调用
		  public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试",3000);//网络异常
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试",3000);//网络异常
					break;
				case -1:  
					ShowTiShi("当前网络异常，请稍后重试",3000);//网络异常
					break;
				case 0:
					layout_rel_tishi.setVisibility(View.GONE); //隐藏提示
					break;
				case 1:
					String tonickname = "";
					if(friendid.size()>6){
						tonickname = getToNickNames(6)+"...";
					}else{
						tonickname = getToNickNames(friendid.size());
					}
					String strfriendid = friendid.toString().replace(" ", "");
					strfriendid = strfriendid.replace("[", "");
					strfriendid = strfriendid.replace("]", ",");
					Intent intent = new Intent();
					intent.putExtra("uidlist", strfriendid);
					intent.putExtra("groupid", groupid);
					intent.putExtra("groupname", groupname);
					intent.putExtra("tonickname", tonickname);	
					intent.putExtra("page", "chat");
					intent.setClass(CirclesJoinByChat.this, CirAddInvitation.class);
					startActivity(intent);
					CirclesJoinByChat.this.overridePendingTransition(R.anim.right2center, R.anim.notmove);
					closePage();
					break;
				case 2: //关闭了页面
					closePage();
					break;
			}
		  }
	};
	
	/**
	 * Makes two requests in sequence on a pool thread: first the chat list, then the group's
	 * members. It then posts exactly one result code to handler.
	 */
	public void GetChatList(){ //获取对话人列表
		MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
            	String methodname = "getchatlist";
            	String url = "/Ajax/user.ashx?"+CommClass.urlparam+"&op="+methodname;
            	try{
            		boolean isConn = NetworkManager.isConnection();
					if(isConn)
					{
						String strResponse = RequestServerUtil.GetDataString(url, true);
						// The request helper returns the string "-2000" on failure, and this is
						// sent on as message code -2000.
						if(strResponse.equals("-2000"))
						{
							handler.sendEmptyMessage(Integer.parseInt("-2000"));
							return;
						}
						else
						{
							JSONObject json = new JSONObject(strResponse);
							// Status 1 means success; any other status is posted as the message
							// code itself, so -1 shows the refresh link.
							int status = json.getInt("status");
							if (status==1) {
								JSONArray chatlist = json.getJSONArray("chatlist");
								if(chatlist.length()>0)
								{
									listItemTempe.clear();
									// The second request fetches the current members, so that
									// partners already in the group can be marked.
									url = "/Ajax/group.ashx?"+CommClass.urlparam+"&op=getmember&groupid="+groupid;
								
									String strJsonData =RequestServerUtil.GetDataString(url, true);
									if (strJsonData.equals("-2000")) {
									  handler.sendEmptyMessage(Integer.parseInt("-2000"));
									  return;
									}else {
										JSONObject jsonGroupMemeber = new JSONObject(strJsonData);
										int statusGroupMemeber = jsonGroupMemeber.getInt("status");
										if (statusGroupMemeber == 1) {
											JSONArray users = jsonGroupMemeber.getJSONArray("users");
											// Each chat entry is compared with every member uid;
											// for example, a chat uid of 7 that also appears in
											// users gets clickable 1 and cannot be picked.
											for (int i = 0; i < chatlist.length(); i++) {  //把每条聊天记录，存储到数组中
												JSONObject api = chatlist.getJSONObject(i);
												// The value is thrown away, but getString still
												// throws a JSONException if "roomid" is missing,
												// which ends up as code -2000 in the catch.
												api.getString("roomid");
												ContactContent cContent = new ContactContent(api.getString("uid"), api.getString("nickname"), api.getString("userphoto"),"", "", "",IsNightMode);
												cContent.setType("chat");
												cContent.setClickable(0);
												for (int j = 0; j < users.length(); j++)
												{
													JSONObject pI = users.getJSONObject(j);
													if(cContent.getFrienduserid().equals(pI.getString("uid")))
													{
														cContent.setClickable(1);
													}
												}
												cContent.setCheckStatus("0");
												listItemTempe.add(cContent);
											}
											if(listItemTempe.size()>0){
												handler.sendEmptyMessage(1);
											}else{
												handler.sendEmptyMessage(2);
											}
										}else {
											handler.sendEmptyMessage(statusGroupMemeber);
										}
									}
								}else {
									handler.sendEmptyMessage(2);
								}
							}else {
								handler.sendEmptyMessage(status);
							}
						
						}
					}
					else
					{
						// With no network connection, no request is made and code -1000 shows the
						// refresh link.
						handler.sendEmptyMessage(-1000);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					// Any exception, such as a JSON parse error, is reported as -2000.
					handler.sendEmptyMessage(Integer.parseInt("-2000"));
				}
            	
			}
		});
	}
	
	private void ChangeListItem(){
		try
		{
			listItemAdapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the nicknames of the first nameCount picks with commas; for example, picks A then B
	 * give "A,B". Only counts 1 to 6 are handled, and any other count returns "", which is why
	 * callers cap the count at 6.
	 */
	private String getToNickNames(int nameCount) {
		String toNickNames = "";
		try{
			switch(nameCount) {
				case 1:
					toNickNames = hapFriend.get(friendid.get(0));
					break;
				case 2:
					toNickNames = hapFriend.get(friendid.get(0));
					toNickNames += ","+hapFriend.get(friendid.get(1));
					break;
				case 3:
					toNickNames = hapFriend.get(friendid.get(0));
					toNickNames += ","+hapFriend.get(friendid.get(1));
					toNickNames += ","+hapFriend.get(friendid.get(2));
					break;
				case 4:
					toNickNames = hapFriend.get(friendid.get(0));
					toNickNames += ","+hapFriend.get(friendid.get(1));
					toNickNames += ","+hapFriend.get(friendid.get(2));
					toNickNames += ","+hapFriend.get(friendid.get(3));
					break;
				case 5:
					toNickNames = hapFriend.get(friendid.get(0));
					toNickNames += ","+hapFriend.get(friendid.get(1));
					toNickNames += ","+hapFriend.get(friendid.get(2));
					toNickNames += ","+hapFriend.get(friendid.get(3));
					toNickNames += ","+hapFriend.get(friendid.get(4));
					break;
				case 6:
					toNickNames = hapFriend.get(friendid.get(0));
					toNickNames += ","+hapFriend.get(friendid.get(1));
					toNickNames += ","+hapFriend.get(friendid.get(2));
					toNickNames += ","+hapFriend.get(friendid.get(3));
					toNickNames += ","+hapFriend.get(friendid.get(4));
					toNickNames += ","+hapFriend.get(friendid.get(5));
					break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return toNickNames;
	}

	public void SetResourceByIsNightMode(){ //使用夜间模式
		// Any value other than "0" takes the night colours here, unlike setResourceByIsNightMode,
		// which checks for "1".
		if (IsNightMode.equals("0")) {
			txt_tit.setTextColor(getResources().getColor(R.color.color_title));
			btn_save.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
		}
	}
	
	public void closePage(){
		try{
			finish();//销毁此Activity
			Handler mHandler = new Handler();
		    // The adapter's bitmaps are recycled one second after finish(), so the recycling
		    // happens after the page has been dismissed.
		    mHandler.postDelayed(new Runnable() {             
		        @Override
		        public void run() {           
		        ((ContactListAdapter)listItemAdapter).RecycleBitmap();             
		        }
		    }, 1000);
		}catch(Exception ex){
			ex.printStackTrace();
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closePage, and the method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	this.closePage();
        }
		return false;
	}
}
