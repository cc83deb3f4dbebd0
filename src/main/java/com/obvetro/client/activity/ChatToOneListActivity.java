package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ChatOneListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OfficialAccountUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-to-one conversation list. Cached rows are shown first, then replaced from the server.
 * handlerRefresh takes events from push and other screens, handlerCirc takes load results,
 * handlerDelete takes delete results.
 */
public class ChatToOneListActivity  extends ActivityBase {
	private TextView txt_no,txt_tit;
	public TextView txt_long_text1,txt_long_text2;
	private RelativeLayout layout_rel_return,layout_rel_long_menu ,layout_rel_long_line2,layout_rel_long_2,layout_rel_refresh;
	private Button btnTryRefresh;
	private LinearLayout layout_rel_long_menu_bg;
	private ListView listView;
	public String deleteID = "";
	public String deleteName;
	public List<ChatOneListModel> listItem = new ArrayList<ChatOneListModel>();
	private List<ChatOneListModel> listItemTempe = new ArrayList<ChatOneListModel>();
	private boolean isloadingData;
	public ChatOneListAdapter listItemAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView imgTryRefresh;
	private TextView txtTryRefresh;

	/**
	 * Newest created instance, so other screens can reach its handlers. It is null once that
	 * instance is destroyed.
	 */
	static ChatToOneListActivity currCirclesChatOneList;
	public static ChatToOneListActivity getCurrInstance() {
		return currCirclesChatOneList;
	}

	//查询一对一会话详细信息
	public void getChatOneUserInfo(final ChatOneListModel chatOneListModel){
		if(NetworkManager.isConnection())
		{
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						// Underscores are removed before both the request and the database update,
						// e.g. "ab_cd" becomes "abcd".
						String roomId = chatOneListModel.getRoomID().replace("_","");
						String url = "/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomId;
						String content = RequestServerUtil.GetDataString(url,true);
						MLog.i("一对一信息","-->"+content);
						// An empty reply or "-2000" counts as a failed request.
						if(!TextUtils.isEmpty(content) && !content.equals("-2000"))
						{
							JSONObject jsonObject = new JSONObject(content);
							int status = jsonObject.getInt("status");
							if(status == 1){
								String chatUserId = jsonObject.getString("touserid");
								String chatNickName = Uri.decode(jsonObject.getString("nickname"));
								String chatUserPhoto = jsonObject.getString("userphoto");
								chatOneListModel.setChatUserID(chatUserId);
								chatOneListModel.setChatNickName(chatNickName);
								chatOneListModel.setChatUserPhoto(chatUserPhoto);
								String userId = SettingHelper.getInstance().ReadItem("userid");
								ChatOneListController chatOneListController = new ChatOneListController(userId);
								chatOneListController.updateChatOneToUserInfoByRoomID(roomId, chatUserId, chatNickName, chatUserPhoto);
								handlerCirc.sendEmptyMessage(5);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Codes: 8 incoming message, 9 conversation cleared, 6 badge zeroed for a room, 7 and 3 badges
	 * reloaded from the database, 1 server load, 4 cache then show, 5 relation update. The loading
	 * view is hidden first for every code, and errors are swallowed.
	 */
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			try {

				layout_rel_loading.setVisibility(View.GONE);

				switch (msg.what) {
					case 8://接收消息

						if(msg.what == 8){

							boolean isMute = false;
							// arg1 of 1 marks the room as muted.
							if(msg.arg1 == 1)
								isMute = true;

							JSONObject jsonObject = new JSONObject(msg.obj.toString());

							String roomid = jsonObject.getString("roomid");
							String userID = "";
							if (!jsonObject.isNull("userid"))
								userID = jsonObject.getString("userid");
							String userphoto = "";
							if (!jsonObject.isNull("userphoto"))
								userphoto = jsonObject.getString("userphoto");
							String usernickname = "";
							if (!jsonObject.isNull("usernickname"))
								usernickname = jsonObject.getString("usernickname");
							String msgtime = jsonObject.getString("msgtime");
							if(!TextUtils.isEmpty(usernickname))
								usernickname =  URLDecoder.decode(usernickname);
							String lastInfo = "";
							// Only type 1 carries text. Types 2 to 5 become fixed labels, and any
							// other type leaves the preview empty.
							JSONObject chatContentJson = jsonObject.getJSONObject("msgcontent");
							int type = chatContentJson.getInt("type");
							if(type == 1){//文字类型
								lastInfo = jsonObject.getJSONObject("msgcontent").getString("data");
								lastInfo = StringUtil.htmlDecode(Uri.decode(lastInfo));
								lastInfo = OfficialAccountUtil.formatString(lastInfo);
							}else if(type == 2){//图片
								lastInfo = "[图片]";
							}else if(type == 3){//语音
								lastInfo = "[声音]";
							}else if(type == 4){//文章
								lastInfo = "[文章]";
							}else if(type == 5){//书籍
								lastInfo = "[书籍]";
							}

							//判断是不是当前聊天用户,如果是不处理
							boolean isShowRed = PushMsgService.isShowRedAndNotification(msg.obj.toString());

							boolean isCurrentUser = false;
							// The "roomchat"+userID setting holds the room the user is in. A
							// message for that room never raises the badge.
							String roomidtemp = sh.ReadItem("roomchat" + ChatToOneListActivity.this.userID);
							if(roomid.equals(roomidtemp))
								isCurrentUser = true;


							// Messages whose room id contains "_" leave the list untouched.
							if(!roomid.contains("_"))
							{
								//将该会话移到列表顶部，并更新最后一条消息和红点数字
								List<ChatOneListModel> listTemp = listItem;
								for (int i = 0; i < listTemp.size(); i++) {
									ChatOneListModel model = listTemp.get(i);
									String roomidTempe = model.getRoomID();
									if (roomid.equals(roomidTempe)) {
										listTemp.remove(model);
										// Nickname, photo and badge change only when the chat
										// screen is not open on this room, the room is not muted
										// and the sender is not the logged-in user. The preview
										// text and time always change, and the row always moves to
										// the top.
										if((ChatToOneActivity.getCurrInstance() == null || !ChatToOneActivity.getCurrInstance().chatRoomid.equals(roomid)) && !isMute && !ChatToOneListActivity.this.userID.equals(userID))
										{
											model.setChatNickName(usernickname);
											model.setChatUserPhoto(userphoto);
											if(isShowRed && !isCurrentUser)
												model.setRedNum(model.getRedNum()+1);
										}
										model.setLastInfo(lastInfo);
										model.setTime(msgtime);
										// The newest conversation is reinserted at index 0.
										listTemp.add(0, model);
									}
								}

								listItemAdapter.notifyDataSetChanged();
							}
						}

						break;
					case 9: // 删除了一对一对话
						if (msg.obj != null) {
							String strTmp = (String) msg.obj;
							for (int i = 0; i < listItem.size(); i++) {
								ChatOneListModel model = listItem.get(i);
								if (strTmp.equals(model.getRoomID())) {
									// Only the preview is blanked; the row stays in the list.
									model.setLastInfo("");
									listItemAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
						break;
					case 6:
						if (listItem.size() > 0) {
							// 改变小红点
							for (int i = 0; i < listItem.size(); i++) {
								ChatOneListModel model = listItem.get(i);
								if (model.getRoomID().equals(msg.obj.toString())) {
									model.setRedNum(0);
									break;
								}
							}
							listItemAdapter.notifyDataSetChanged();
						}
						break;

					case 7:
						if (msg.obj == null) {
							// 改变小红点
							if (listItem.size() > 0) {
								for (int i = 0; i < listItem.size(); i++) {
									ChatOneListModel model = listItem.get(i);
									// A null obj reloads every row's badge from the database. A
									// room id reloads only the matching row.
									ChatOneListController chatOneListController = new ChatOneListController(userID);
									ChatOneListModel modelDB = chatOneListController.getChatOneByRoomID(model.getRoomID());
									model.setRedNum(modelDB.getRedNum());
								}
								listItemAdapter.notifyDataSetChanged();
							}
						} else {
							// 改变小红点
							if (listItem.size() > 0) {
								for (int i = 0; i < listItem.size(); i++) {
									ChatOneListModel model = listItem.get(i);
									if (model.getRoomID().equals(msg.obj.toString())) {
										ChatOneListController chatOneListController = new ChatOneListController(userID);
										ChatOneListModel modelDB = chatOneListController.getChatOneByRoomID(model.getRoomID());
										model.setRedNum(modelDB.getRedNum());
										break;
									}
								}
								listItemAdapter.notifyDataSetChanged();
							}
						}
						break;
					case 3:// 获取红点数字
						for (int i = 0; i < listItem.size(); i++) {
							ChatOneListModel model = listItem.get(i);
							ChatOneListController chatOneListController = new ChatOneListController(userID);
							ChatOneListModel modelDB = chatOneListController.getChatOneByRoomID(model.getRoomID());
							model.setRedNum(modelDB.getRedNum());
						}
						listItemAdapter.notifyDataSetChanged();
						break;
					case 1: // 从服务器加载会话列表
						GetCirclesList();
						break;
					case 4: // 获取缓存数据
						GetCacheData();
						// The what=1 sent here has arg1 0, so no server load follows.
						handlerCirc.sendEmptyMessage(1);
						break;
					case 5://更新状态
						for (int i = 0; i < listItem.size(); i++) {
							if(listItem.get(i).getChatUserID().equals(msg.obj.toString())){
								listItem.get(i).setRelation(msg.arg1);
							}
						}
						listItemAdapter.notifyDataSetChanged();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loading, refresh panel and empty text are hidden first, so each case shows only what it
	 * needs. Error codes show the refresh panel when the list is empty, otherwise a toast.
	 * isloadingData is reset for every code.
	 */
	Handler handlerCirc = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				layout_rel_refresh.setVisibility(View.GONE);
				txt_no.setVisibility(View.GONE);
				switch (msg.what) {
					case -2000://服务器返回错误
						if(listItem.size() == 0){
							layout_rel_refresh.setVisibility(View.VISIBLE);
						}else{
							ShowTiShi("当前网络异常，请稍后重试", 3000);
						}

						break;
					case -1000:
						//当前网络异常，请稍后重试
						if(listItem.size() == 0){
							layout_rel_refresh.setVisibility(View.VISIBLE);
						}else{
							ShowTiShi("当前网络异常，请稍后重试", 3000);
						}
						break;
					case -100:
						if(listItem.size() == 0){
							layout_rel_refresh.setVisibility(View.VISIBLE);
						}else{
							ShowTiShi("当前网络异常，请稍后重试", 3000);
						}
						break;
					case 1:
						// listItem is refilled in place rather than reassigned because the adapter
						// was built with this same list instance; a new list would leave the
						// adapter drawing stale rows.
						synchronized (listItemTempe) {
						listItem.clear();
						for(int i = 0;i<listItemTempe.size();i++){
							listItem.add(i, listItemTempe.get(i));
						}
						}

						// The adapter is attached on the first data; later loads only redraw.
						if(listView.getAdapter()==null)
							listView.setAdapter(listItemAdapter);
						else
							listItemAdapter.notifyDataSetChanged();


						//数据加载完毕，再从服务器更新数据
						if(msg.arg1 == 1)
							GetCirclesList();
						else{
							if(listItem.size() == 0)
								txt_no.setVisibility(View.VISIBLE);
							else
								txt_no.setVisibility(View.GONE);
						}

						//从服务器加载后，刷新关注列表
						if(msg.arg2 == 1){
							if(AddressListActivity.getAddressListActivity()!=null){
								AddressListActivity.getAddressListActivity().handler.sendEmptyMessage(7);
							}
						}
						break;
					case 2:
						if(listItem.size() == 0)
							txt_no.setVisibility(View.VISIBLE);
						else
							txt_no.setVisibility(View.GONE);
						break;
					case 3:
						if(listItem.size() == 0){
							layout_rel_refresh.setVisibility(View.VISIBLE);
						}else{
							ShowTiShi("数据获取失败", 3000);
						}
						break;
					case 4:
						if(listItem.size() == 0){
							layout_rel_refresh.setVisibility(View.VISIBLE);
						}else{
							ShowTiShi("数据获取错误", 3000);
						}
						break;
					case 5:
						listItemAdapter.notifyDataSetChanged();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isloadingData = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			currCirclesChatOneList = this;
			super.onCreate(savedInstanceState);
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//初始化视图
	private void initView() {
		setContentView(R.layout.circleschatonelist);
		initBaseUI();
		btnTryRefresh = findViewById(R.id.btn_try_refresh);
		layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
		layout_rel_refresh.setVisibility(View.GONE);
		imgTryRefresh = findViewById(R.id.img_try_refresh);
		txtTryRefresh = findViewById(R.id.txt_try_refresh);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 设置ListView的内容
		listView = mPullRefreshListView.getRefreshableView();
		// ListView上添加监听事件
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The row id is used as the index into listItem. Rows not backed by adapter data
			// report a negative id and are ignored.
			long i = id;
			if (i < 0)
				return;
			ChatOneListModel model = listItem.get((int) i);
			//跳转到对话详细
			toChat(model);

		});

		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			if (id < 0)
				return false;
			ShowLongMenuChat(listItem.get((int)id).getChatNickName(), listItem.get((int)id).getChatUserID());
			return true;
		});

		// ListView绑定内容
		txt_no = (TextView) findViewById(R.id.txt_no);
		// The adapter holds listItem itself, so every change to the list must be made on that
		// instance and followed by notifyDataSetChanged.
		listItemAdapter = new ChatOneListAdapter(ChatToOneListActivity.this,listItem);  //构建Adapter

		// 长按菜单相关控件隐藏
		layout_rel_long_menu_bg = (LinearLayout) findViewById(R.id.layout_rel_long_menu_bg);
		layout_rel_long_menu = (RelativeLayout) findViewById(R.id.layout_rel_long_menu);
		layout_rel_long_2 = (RelativeLayout) findViewById(R.id.layout_rel_long_2);
		layout_rel_long_line2 = (RelativeLayout) findViewById(R.id.layout_rel_long_line2);
		txt_long_text1 = (TextView) findViewById(R.id.txt_long_text1);
		txt_long_text2 = (TextView) findViewById(R.id.txt_long_text2);
		layout_rel_long_menu.setVisibility(View.GONE);
		layout_rel_long_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_rel_long_menu.setVisibility(View.GONE);
			}
		});


		// 标题相关
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closePage();
			}
		});

		btnTryRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_rel_refresh.setVisibility(View.GONE);
				layout_rel_loading.setVisibility(View.VISIBLE);
				GetCirclesList();
			}
		});


		layout_rel_long_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delectChatToOne();
				layout_rel_long_menu.setVisibility(View.GONE);
			}
		});


		setResourceByIsNightMode(IsNightMode);
	}


	//初始化数据
	private void initData() {

		// Stays visible until handlerCirc handles the load result.
		layout_rel_loading.setVisibility(View.VISIBLE);
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取本地缓存数据
					GetCacheData();
					Message msgObtain = new Message();
					msgObtain.what = 1;
					// 判断联网后是否需要重新加载
					String isRefresh  = sh.ReadItem("refreshChatOneList_" + userID);
					// A reload is needed when the flag is missing, empty or "1", or when the cache
					// gave no rows. GetCirclesList writes "0" after any status-1 reply.
					if (isRefresh == null || isRefresh.equals("") || isRefresh.equals("1") || CommClass.isEmptyList(listItemTempe)) {
						// 需要重新加载
						msgObtain.arg1 = 1;
					}
					handlerCirc.sendMessage(msgObtain);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	//获取一对一用户数据
	private void toChat(final ChatOneListModel chatOneListModel)
	{
		if(NetworkManager.isConnection())
		{
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						// Before the chat opens, the relation is fetched. Status 1 gives 0, -2
						// gives 1, -1 and -3 give 2. Statuses 10001 and -4 show the server text
						// and stay on the list. Any other status opens the chat with relation 0.
						String url = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + chatOneListModel.getChatUserID();
						String content = RequestServerUtil.GetDataString(url, true);
						if (!TextUtils.isEmpty(content) && !content.equals("-2000")) {
							JSONObject jsonObject = new JSONObject(content);
							final int status = jsonObject.getInt("status");
							runOnUiThread(() ->
							{
								layout_rel_loading.setVisibility(View.GONE);
								int relation = 0;
								if (status == 1)
									relation = 0;
								else if (status == -3)
									relation = 2;
								else if (status == -2)
									relation = 1;
								else if (status == -1)
									relation = 2;
								else if (status == 10001) {
									ShowTiShi(Uri.decode(jsonObject.optString("message")));
									return;
								} else if (status == -4)
								{
									ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", Uri.decode(jsonObject.optString("alerttext", "")), "我知道了");
									return;
								}

								// The relation is stored on the row and in the database before the
								// chat starts, so the chat screen receives the fresh value.
								chatOneListModel.setRelation(relation);

								//修改该用户数据库关注状态
								ChatOneListController chatOneListController = new ChatOneListController(userID);
								chatOneListController.updateChatOneRelation(String.valueOf(relation), chatOneListModel.getChatUserID());


								//跳转到对话详细
								Intent intentItem = new Intent();
								intentItem.putExtra("chatuserid", chatOneListModel.getChatUserID());

								intentItem.putExtra("chatnickename", chatOneListModel.getChatNickName());
								intentItem.putExtra("chatphoto", chatOneListModel.getChatUserPhoto());
								intentItem.putExtra("chatroomid", chatOneListModel.getRoomID());
								intentItem.putExtra("relation", chatOneListModel.getRelation());
								// If a ChatToOneActivity is already in the task, activities above
								// it are cleared rather than stacking a second one.
								intentItem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentItem.setClass(getActivity(), ChatToOneActivity.class);
								startActivity(intentItem);
							});
						}
						else{
							runOnUiThread(() ->
							{
								layout_rel_loading.setVisibility(View.GONE);
								ShowTiShi("当前网络异常，请稍后重试");
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(() ->
						{
							layout_rel_loading.setVisibility(View.GONE);
							ShowTiShi("当前网络异常，请稍后重试");
						});
					}
				}
			});
		}
		else{
			ShowTiShi("当前网络异常，请稍后重试");
		}
	}

	// 清除该板块的红点数字
	public void CleanRed() {
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				try {
					MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//从服务器获取一对一信息
	public void GetCirclesList() {
		layout_rel_loading.setVisibility(View.VISIBLE);

		// The load runs on MyApplication.handlerMsgProcess, not the thread pool. Results come back
		// only through handlerCirc.
		MyApplication.handlerMsgProcess.post(new Runnable() {
			public void run() {

				String url = "/Ajax/quan.ashx?" + CommClass.urlparam + "&op=gettalklist";
				try {
					if (NetworkManager.isConnection()) {
						String json = RequestServerUtil.GetDataString(url,true);
						MLog.i("一对一列表",json);

						if (!json.equals("-2000")) {
							JSONObject jsonObject = new JSONObject(json);
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray jsonArray = jsonObject.getJSONArray("gculist");
								if (jsonArray.length() > 0) {
									// Badge counts are carried over from the current rows, keyed
									// by chat user id, so a server reload does not reset them. A
									// user not in the map starts at 0. The same map is handed to
									// the cache writer.
									Map<String, Integer> mapTemp = new HashMap<String, Integer>();
									if (listItem != null) {
										for (int i = 0; i < listItem.size(); i++) {
											mapTemp.put(listItem.get(i).getChatUserID(), listItem.get(i).getRedNum());
										}
									}
									List<ChatOneListModel> listNew = new ArrayList<ChatOneListModel>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObjectCircles = jsonArray.getJSONObject(i);
										String chatUserID = jsonObjectCircles.getString("data");
										String name = jsonObjectCircles.getString("name");
										String headUrl = jsonObjectCircles.getString("headurl");
										String roomID = jsonObjectCircles.getString("roomid");
										String time = jsonObjectCircles.getString("time");
										int relation = jsonObjectCircles.getInt("relation");
										int redNum = 0;
										if (mapTemp.containsKey(chatUserID))
											redNum = mapTemp.get(chatUserID);
										// Dashes are stripped from server room ids, e.g. "ab-cd"
										// becomes "abcd", and matching against pushed room ids
										// uses this form.
										roomID = roomID.replace("-", "");
										// 会话最后一条消息的信息
										String info = "";
										// lastinfo is a JSON string. If it does not parse, or its
										// type is not 1 to 4, the preview stays empty.
										JSONObject infoJson  = StringUtil.getJSONObject(jsonObjectCircles.getString("lastinfo"));
										if (infoJson != null) {
											JSONObject infoItem = infoJson.getJSONObject("msgcontent");
											int type = infoItem.getInt("type");

											if (type == 1)// 文字类型
											{
												info = infoItem.getString("data");
												info = StringUtil.htmlDecode(Uri.decode(info));
												info = OfficialAccountUtil.formatString(info);
											}
											else if (type == 2)// 图片
												info = "[图片]";
											else if (type == 3)// 语音
												info = "[声音]";
											else if(type == 4)//文章
												info = "[文章]";
										}

										ChatOneListModel model = new ChatOneListModel(roomID, chatUserID, name, headUrl,time, info, redNum,relation);
										if(jsonObjectCircles.has("isvip")){
											model.setIsVIP(jsonObjectCircles.getInt("isvip"));
										}
										if(jsonObjectCircles.has("viplevel")){
											model.setVipLevel(jsonObjectCircles.getInt("viplevel"));
										}
										listNew.add(model);
									}
									synchronized (listItemTempe) {
										listItemTempe.clear();
										listItemTempe.addAll(listNew);
									}
									//显示UI
									Message msgObtain = new Message();
									msgObtain.what = 1;

									//通知刷新关注列表
									msgObtain.arg2 = 1;


									// 数据缓存到本地
									String userId = SettingHelper.getInstance().ReadItem("userid");
									ChatOneListController chatOneListController = new ChatOneListController(userId);
									// The cache is written before the UI message is posted.
									chatOneListController.insertChatOneList(json,mapTemp);
									handlerCirc.sendMessage(msgObtain);

								} else {
									// An empty server list does not clear the rows already shown.
									// Message 2 only shows the empty text when listItem is already
									// empty.
									handlerCirc.sendEmptyMessage(2);
								}
								//清除标志位
								sh.WriteItem("refreshChatOneList_" + userID, "0");
							} else {
								// A non-1 status is passed on as the message code. handlerCirc
								// gives 3, 4 and -100 their own handling, and any other code only
								// hides the panels.
								handlerCirc.sendEmptyMessage(status);
							}
						} else {
							// Parses to -2000, the server-error code in handlerCirc.
							handlerCirc.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} else {
						handlerCirc.sendEmptyMessage(-1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure here, JSON parsing included, is reported the same way as a
					// server error.
					handlerCirc.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
	}

	// 删除一对一部分
	public void DeleteChatOneListRoomid() {
		try {
			for (int i = 0; i < listItem.size(); i++) {
				if(listItem.get(i).getChatUserID().equals(deleteID))
				{
					listItem.remove(i);
					break;
				}
			}
			listItemAdapter.notifyDataSetChanged();
			String userId = SettingHelper.getInstance().ReadItem("userid");
			ChatOneListController chatOneListController = new ChatOneListController(userId);
			chatOneListController.deleteChatOneList(deleteID);
			handlerCirc.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delectChatToOne() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						// deleteID comes from the last long-pressed row in ShowLongMenuChat.
						String url = "/Ajax/chat.ashx?op=deleteuserchat&touserid=" + deleteID;
						String json = RequestServerUtil.GetDataString(url,true);
						if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
							JSONObject jsonObject = new JSONObject(json);
							MLog.i("删除一对一",json);
							int status = jsonObject.getInt("status");
							handlerDelete.sendEmptyMessage(status);
						} else {
							handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			handlerDelete.sendEmptyMessage(-1000);
		}
	}

	//删除一对一handler
	private Handler handlerDelete = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case -2000://服务器返回错误
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000:
						//当前网络异常，请稍后重试
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -4:
						ShowTiShi("删除失败", 3000);
						break;
					case 1:
						ShowTiShi("删除成功", 3000);
						//刷新关注列表
						if(AddressListActivity.getAddressListActivity() != null && listItem.size() > 0 && listItem.get(0).getChatUserID().equals(deleteID))
							AddressListActivity.getAddressListActivity().handler.sendEmptyMessage(5);

						//删除本地列表和缓存，然后刷新红点
						DeleteChatOneListRoomid();
						CleanRed();
						break;
					case -3:
						ShowTiShi("参数错误", 3000);
						break;
					case -2:
						ShowTiShi("参数错误", 3000);
						break;
					case -1:
						ShowTiShi("参数错误", 3000);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void setResourceByIsNightMode(String IsNightStr) {
		super.setResourceByIsNightMode(IsNightStr);
		if (IsNightStr.equals("0")) {
			txt_tit.setTextColor(getResources()
					.getColor(R.color.color_head_title));
			mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_container_bg));
			txt_no.setTextColor(0xFF999999);
			txtTryRefresh.setTextColor(0xFFAAA7A7);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
		} else {
			txt_tit.setTextColor(getResources()
					.getColor(R.color.color_head_title_1));
			mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_container_bg_1));
			txt_no.setTextColor(getResources().getColor(R.color.text_tip_night));
			txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
		}

		if(listItemAdapter!=null)
			listItemAdapter.notifyDataSetChanged();
	}

	// 获取本地数据
	private boolean GetCacheData() {

		//从缓存加载数据
		try {
			//获取数据
			boolean hasCache = false;
			try {
				String userId = SettingHelper.getInstance().ReadItem("userid");
				ChatOneListController chatOneListController = new ChatOneListController(userId);
				ArrayList<ChatOneListModel> listChat = chatOneListController.getChatOneList();
				if (listChat != null && listChat.size() > 0) {
					synchronized (listItemTempe) {
					listItemTempe.clear();
					for (ChatOneListModel model : listChat) {
						listItemTempe.add(model);
						//如果本地缓存没有用户头像，则再次获取用户信息，并更新本地数据
						if(TextUtils.isEmpty(model.getChatUserID()) || TextUtils.isEmpty(model.getChatNickName()) || TextUtils.isEmpty(model.getChatUserPhoto())){
							getChatOneUserInfo(model);
						}
					}
					}
					hasCache = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hasCache;
		} finally {
		}
	}

	// 显示长按菜单
	public void ShowLongMenuChat(String chatNickName, String chatUserID) {
		// Kept so the delete option acts on this conversation.
		deleteName = chatNickName;
		deleteID = chatUserID;
		txt_long_text1.setText(chatNickName);
		txt_long_text2.setText("删除该对话");
		if(layout_rel_long_menu != null)
		{
			layout_rel_long_menu.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			layout_rel_long_menu.startAnimation(anim);
			if(IsNightMode.equals("0"))//非夜间
			{
				layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg);
				txt_long_text1.setTextColor(Color.parseColor("#11D16D"));
				txt_long_text2.setTextColor(Color.parseColor("#383838"));
				layout_rel_long_line2.setBackgroundColor(Color.parseColor("#BFBFBF"));
			}
			else{//夜间
				layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg_1);
				txt_long_text1.setTextColor(Color.parseColor("#11D16D"));
				txt_long_text2.setTextColor(Color.parseColor("#666666"));
				layout_rel_long_line2.setBackgroundColor(Color.parseColor("#464648"));
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so a newer instance is not unset.
		if (currCirclesChatOneList == this) {
			currCirclesChatOneList = null;
		}
		super.onDestroy();
	}

	public void closePage() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With the menu open, back only closes the menu and consumes the key.
			if(layout_rel_long_menu.getVisibility() == View.VISIBLE)
			{
				layout_rel_long_menu.setVisibility(View.GONE);
				return true;
			}

			closePage();
			return false;
		}
		return false;
	}


	public String getStatCode() {
		return "a4-p6";
	}

	@Override
	public void refreshByMessage(JSONObject object) {
		super.refreshByMessage(object);
		try {
			if(!object.isNull("type")){
				int msgType = object.getInt("type");
				// Type 210 reports a relation change for one user.
				if(msgType == 210){//刷新关系
					outOrInBlack(object);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Passes the user id in obj and the relation in arg1 to handlerRefresh code 5.
	 */
	private void outOrInBlack(JSONObject object){
		try {
			int relation = object.getInt("relation");
			String userId = object.getString("userid");
			Message message = new Message();
			message.what = 5;
			message.obj = userId;
			message.arg1 = relation;
			handlerRefresh.sendMessage(message);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
