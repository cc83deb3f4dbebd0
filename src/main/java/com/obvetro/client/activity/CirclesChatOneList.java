package com.obvetro.client.activity;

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
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesChatOneList extends ActivityBase {

	static CirclesChatOneList currCirclesChatOneList;

	public static CirclesChatOneList getCurrInstance() {
		return currCirclesChatOneList;
	}

	private RelativeLayout layout_rel_return;
	private PullToRefreshListView mPullRefreshListView;
	private TextView txt_tit;

	private Button btnTryRefresh;

	private ImageView imgTryRefresh;

	private TextView txtTryRefresh;

	private RelativeLayout layout_rel_refresh;

	private TextView txt_no;

	private boolean isloadingData;

	private LinearLayout layout_rel_long_menu_bg;
	private RelativeLayout layout_rel_long_menu, layout_rel_long_2, layout_rel_long_line2;
	public TextView txt_long_text1, txt_long_text2;
	public String deleteID = "", deleteName;

	public List<ChatOneListModel> listItem = new ArrayList<ChatOneListModel>();
	public ChatOneListAdapter listItemAdapter;
	private List<ChatOneListModel> listItemTempe = new ArrayList<ChatOneListModel>();

	private ListView listView;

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

	public void getChatOneUserInfo(final ChatOneListModel model) {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						String roomid = model.getRoomID().replace("_", "");
						String url = "/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid="
								+ roomid;
						String requestResult = RequestServerUtil.GetDataString(url, true);
						MLog.i("一对一信息", "-->" + requestResult);
						if (TextUtils.isEmpty(requestResult) || requestResult.equals("-2000")) {

						} else {
							JSONObject jo = new JSONObject(requestResult);

							int status = jo.getInt("status");
							if (status == 1) {
								String userID = jo.getString("touserid");
								String userName = jo.getString("nickname");
								userName = Uri.decode(userName);
								String userIcon = jo.getString("userphoto");

								model.setChatUserID(userID);
								model.setChatNickName(userName);
								model.setChatUserPhoto(userIcon);
								String user = SettingHelper.getInstance().ReadItem("userid");
								ChatOneListController chatOneListController = new ChatOneListController(user);
								chatOneListController.updateChatOneToUserInfoByRoomID(roomid, userID, userName,
										userIcon);

								handlerCirc.sendEmptyMessage(5);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	private void initView() {
		setContentView(R.layout.circleschatonelist);

		initBaseUI();
		btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
		layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
		layout_rel_refresh.setVisibility(View.GONE);

		imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);

		txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = mPullRefreshListView.getRefreshableView();
		txt_no = (TextView) findViewById(R.id.txt_no);

		listItemAdapter = new ChatOneListAdapter(CirclesChatOneList.this, listItem);

		layout_rel_long_menu_bg = (LinearLayout) findViewById(R.id.layout_rel_long_menu_bg);
		layout_rel_long_menu = (RelativeLayout) findViewById(R.id.layout_rel_long_menu);
		layout_rel_long_2 = (RelativeLayout) findViewById(R.id.layout_rel_long_2);
		layout_rel_long_line2 = (RelativeLayout) findViewById(R.id.layout_rel_long_line2);
		txt_long_text1 = (TextView) findViewById(R.id.txt_long_text1);
		txt_long_text2 = (TextView) findViewById(R.id.txt_long_text2);

		layout_rel_long_menu.setVisibility(View.GONE);
		layout_rel_long_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layout_rel_long_menu.setVisibility(View.GONE);
			}
		});
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);

		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closePage();
			}
		});

		btnTryRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				layout_rel_refresh.setVisibility(View.GONE);
				layout_rel_loading.setVisibility(View.VISIBLE);
				GetCirclesList();
			}
		});

		layout_rel_long_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				delectChatToOne();
				layout_rel_long_menu.setVisibility(View.GONE);
			}
		});

		this.setResourceByIsNightMode(IsNightMode);
	}

	private void initData() {
		try {
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						GetCacheData();
						Message message = new Message();
						message.what = 1;
						String addressRefresh = sh.ReadItem("refreshChatOneList_" + userID);
						if (TextUtils.isEmpty(addressRefresh) || addressRefresh.equals("1")
								|| CommClass.isEmptyList(listItemTempe)) {
							message.arg1 = 1;
						}
						handlerCirc.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
				case 5:
					for (int i = 0; i < listItem.size(); i++) {
						if (listItem.get(i).getChatUserID().equals(msg.obj.toString())) {
							listItem.get(i).setRelation(msg.arg1);
						}
					}
					listItemAdapter.notifyDataSetChanged();
					break;
				case 1:
					GetCirclesList();
					break;
				case 3:
					for (int i = 0; i < listItem.size(); i++) {
						ChatOneListModel chatOneListModel = listItem.get(i);
						ChatOneListController chatOneListController = new ChatOneListController(userID);
						chatOneListModel.setRedNum(chatOneListController.getChatOneByRoomID(chatOneListModel.getRoomID())
								.getRedNum());
					}
					listItemAdapter.notifyDataSetChanged();
					break;
				case 6:
					if (listItem.size() > 0) {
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
						if (listItem.size() > 0) {
							for (int i = 0; i < listItem.size(); i++) {
								ChatOneListModel chatOneListModel = listItem.get(i);
								ChatOneListController chatOneListController = new ChatOneListController(userID);
								chatOneListModel.setRedNum(chatOneListController.getChatOneByRoomID(
										chatOneListModel.getRoomID()).getRedNum());
							}
							listItemAdapter.notifyDataSetChanged();
						}
					} else {
						if (listItem.size() > 0) {
							for (int i = 0; i < listItem.size(); i++) {
								ChatOneListModel model = listItem.get(i);
								if (model.getRoomID().equals(msg.obj.toString())) {
									ChatOneListController chatOneListController = new ChatOneListController(userID);
									model.setRedNum(chatOneListController.getChatOneByRoomID(model.getRoomID()).getRedNum());
									break;
								}
							}
							listItemAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 8:
					// 收到消息后刷新一对一列表
					if (msg.what == 8) {
						boolean isSlience = false;
						if (msg.arg1 == 1) {
							isSlience = true;
						}
						JSONObject jo = new JSONObject(msg.obj.toString());
						String roomid = jo.getString("roomid");
						String userID = "";
						if (!jo.isNull("userid")) {
							userID = jo.getString("userid");
						}
						String userIcon = "";
						if (!jo.isNull("userphoto")) {
							userIcon = jo.getString("userphoto");
						}
						String userName = "";
						if (!jo.isNull("usernickname")) {
							userName = jo.getString("usernickname");
						}
						String time = jo.getString("msgtime");

						if (!TextUtils.isEmpty(userName)) {
							userName = URLDecoder.decode(userName);
						}

						int type = jo.getJSONObject("msgcontent").getInt("type");
						String lastinfo = "";
						if (type == 1) {
							lastinfo = jo.getJSONObject("msgcontent").getString("data");
							lastinfo = URLDecoder.decode(lastinfo);
							lastinfo = StringUtil.unEscape(lastinfo);
						} else if (type == 2) {
							lastinfo = "[图片]";
						} else if (type == 3) {
							lastinfo = "[声音]";
						} else if (type == 4) {
							lastinfo = "[文章]";
						} else if (type == 5) {
							lastinfo = "[书籍]";
						}

						boolean isRemind = PushMsgService.isShowRedAndNotification(msg.obj.toString());
						boolean isChatWith = false;
						String recent = sh.ReadItem("roomchat" + CirclesChatOneList.this.userID);
						if (roomid.equals(recent)) {
							isChatWith = true;
						}

						if (roomid.contains("_")) {
							break;
						}
						List<ChatOneListModel> dialogueItems = listItem;
						for (int i = 0; i < dialogueItems.size(); i++) {
							ChatOneListModel dialogueItem = dialogueItems.get(i);

							if (roomid.equals(dialogueItem.getRoomID())) {
								// 去除老数据，排到第一
								dialogueItems.remove(dialogueItem);
								if (ChatToOneActivity.getCurrInstance() == null
										|| !ChatToOneActivity.getCurrInstance().chatRoomid.equals(roomid)) {
									if (!isSlience && !CirclesChatOneList.this.userID.equals(userID)) {
										dialogueItem.setChatNickName(userName);
										dialogueItem.setChatUserPhoto(userIcon);
										if (isRemind && !isChatWith) {
											dialogueItem.setRedNum(dialogueItem.getRedNum() + 1);
										}
									}
								}
								dialogueItem.setLastInfo(lastinfo);
								dialogueItem.setTime(time);
								dialogueItems.add(0, dialogueItem);
							}
						}
						listItemAdapter.notifyDataSetChanged();
					}
					break;
				case 9:
					if (msg.obj != null) {
						String roomid = (String) msg.obj;
						for (int i = 0; i < listItem.size(); i++) {
							ChatOneListModel model = listItem.get(i);
							if (roomid.equals(model.getRoomID())) {
								model.setLastInfo("");
								listItemAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void CleanRed() {
		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {
				try {
					MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void GetCirclesList() {
		layout_rel_loading.setVisibility(View.VISIBLE);

		MyApplication.handlerMsgProcess.post(new Runnable() {
			public void run() {
				String url = "/Ajax/quan.ashx?" + CommClass.urlparam + "&op=gettalklist";

				try {

					if (NetworkManager.isConnection()) {
						String result = RequestServerUtil.GetDataString(url, true);
						MLog.i("一对一列表", result);
						if (result.equals("-2000")) {
							handlerCirc.sendEmptyMessage(Integer.parseInt("-2000"));
						} else {
							JSONObject jo = new JSONObject(result);
							int status = jo.getInt("status");
							if (status == 1) {
								JSONArray jsonArr = jo.getJSONArray("gculist");

								int leng = jsonArr.length();
								if (leng > 0) {
									// 获取当前未读信息数(一对一)
									Map<String, Integer> map = new HashMap<String, Integer>();

									if (listItem != null) {
										for (int i1 = 0; i1 < listItem.size(); i1++) {
											map.put(listItem.get(i1).getChatUserID(), listItem.get(i1).getRedNum());
										}
									}

									List<ChatOneListModel> listNew = new ArrayList<ChatOneListModel>();

									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject jsonobj = jsonArr.getJSONObject(i);
										String chatuserid = jsonobj.getString("data");
										String username = jsonobj.getString("name");
										String usericon = jsonobj.getString("headurl");
										String chatroomid = jsonobj.getString("roomid").replace("-", "");
										String updatetime = jsonobj.getString("time");
										int relation = jsonobj.getInt("relation");
										int recivernums = 0;
										if (map.containsKey(chatuserid)) {
											recivernums = map.get(chatuserid);
										}

										String lastinfo = "";
										JSONObject jlastinfo = StringUtil.getJSONObject(jsonobj.getString("lastinfo"));
										if (jlastinfo != null) {
											int type = jlastinfo.getJSONObject("msgcontent").getInt("type");
											if (type == 1) {
												String shareinfo = jlastinfo.getJSONObject("msgcontent").getString(
														"data");
												shareinfo = URLDecoder.decode(shareinfo);
												shareinfo = StringUtil.unEscape(shareinfo);
												lastinfo = shareinfo;
											} else if (type == 2) {
												lastinfo = "[图片]";
											} else if (type == 3) {
												lastinfo = "[声音]";
											} else if (type == 4) {
												lastinfo = "[文章]";
											}
										}

										ChatOneListModel circlesChatOneModel = new ChatOneListModel(chatroomid,
												chatuserid, username, usericon, updatetime, lastinfo, recivernums,
												relation);

										// isvip
										if (jsonobj.has("isvip")) {
											int isVIP = jsonobj.getInt("isvip");
											circlesChatOneModel.setIsVIP(isVIP);
										}

										// viplevel
										if (jsonobj.has("viplevel")) {
											int vipLevel = jsonobj.getInt("viplevel");
											circlesChatOneModel.setVipLevel(vipLevel);
										}

										listNew.add(circlesChatOneModel);
									}
									synchronized (listItemTempe) {
										listItemTempe.clear();
										listItemTempe.addAll(listNew);
									}

									Message msg = new Message();
									msg.what = 1;
									msg.arg2 = 1;

									String user = SettingHelper.getInstance().ReadItem("userid");
									ChatOneListController chatOneListController = new ChatOneListController(user);
									chatOneListController.insertChatOneList(result, map);

									handlerCirc.sendMessage(msg);
								} else {
									handlerCirc.sendEmptyMessage(2);
								}
								sh.WriteItem("refreshChatOneList_" + userID, "0");
							} else {
								handlerCirc.sendEmptyMessage(status);
							}
						}
					} else {
						handlerCirc.sendEmptyMessage(-1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handlerCirc.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
	}

	Handler handlerCirc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				layout_rel_refresh.setVisibility(View.GONE);
				txt_no.setVisibility(View.GONE);
				switch (msg.what) {
				case -1000:// 网络问题
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					} else {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
					}
					break;
				case -100:// 网络问题
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					} else {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
					}
					break;
				case -2000:// 网络问题
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					} else {
						ShowTiShi("当前网络异常，请稍后重试", 3000);
					}
					break;
				case 1:// 数据加载成功
					synchronized (listItemTempe) {
					listItem.clear();
					for (int i = 0; i < listItemTempe.size(); i++) {
						listItem.add(i, listItemTempe.get(i));
					}
					}

					if (listView.getAdapter() == null) {
						listView.setAdapter(listItemAdapter);
					} else {
						listItemAdapter.notifyDataSetChanged();
					}
					if (msg.arg1 == 1) {
						GetCirclesList();
					} else {
						if (listItem.size() == 0) {
							txt_no.setVisibility(View.VISIBLE);
						} else {
							txt_no.setVisibility(View.GONE);
						}
					}

					if (msg.arg2 == 1 && AddressListActivity.getAddressListActivity() != null) {
						AddressListActivity.getAddressListActivity().handler.sendEmptyMessage(7);
					}
					break;
				case 2:// 数据加载完成 无记录
					if (listItem.size() == 0) {
						txt_no.setVisibility(View.VISIBLE);
					} else {
						txt_no.setVisibility(View.GONE);
					}
					break;
				case 3:// 数据加载失败
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					} else {
						ShowTiShi("数据获取失败", 3000);
					}
					break;
				case 4:// 数据加载失败
					if (listItem.size() == 0) {
						layout_rel_refresh.setVisibility(View.VISIBLE);
					} else {
						ShowTiShi("数据获取错误", 3000);
					}
					break;
				case 5:
					listItemAdapter.notifyDataSetChanged();
					break;
				} // 结束switch
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isloadingData = false;
			}
		}
	};

	private boolean GetCacheData() {
		boolean bret = false;
		try {
			String user = SettingHelper.getInstance().ReadItem("userid");
			ChatOneListController chatOneListController = new ChatOneListController(user);
			ArrayList<ChatOneListModel> listItemTemp = chatOneListController.getChatOneList();
			if (listItemTemp != null && listItemTemp.size() > 0) {
				synchronized (listItemTempe) {
				listItemTempe.clear();
				for (ChatOneListModel model : listItemTemp) {
					listItemTempe.add(model);
					if (TextUtils.isEmpty(model.getChatUserID()) || TextUtils.isEmpty(model.getChatNickName())
							|| TextUtils.isEmpty(model.getChatUserPhoto())) {
						getChatOneUserInfo(model);
					}
				}
				}
				bret = true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return bret;
	}

	public void DeleteChatOneListRoomid() {
		try {
			for (int i = 0; i < listItem.size(); i++) {
				if (listItem.get(i).getChatUserID().equals(deleteID)) {

					listItem.remove(i);
					break;
				}
			}

			listItemAdapter.notifyDataSetChanged();
			String user = SettingHelper.getInstance().ReadItem("userid");
			ChatOneListController chatOneListController = new ChatOneListController(user);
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
						String url = "/Ajax/chat.ashx?op=deleteuserchat&touserid=" + deleteID;
						String result = RequestServerUtil.GetDataString(url, true);
						if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
							JSONObject jo = new JSONObject(result);
							MLog.i("删除一对一", result);
							int status = jo.getInt("status");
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

	private Handler handlerDelete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case 1:

					ShowTiShi("删除成功", 3000);

					if (AddressListActivity.getAddressListActivity() != null) {
						if (listItem.size() > 0) {
							if (listItem.get(0).getChatUserID().equals(deleteID)) {
								AddressListActivity.getAddressListActivity().handler.sendEmptyMessage(5);
							}
						}
					}
					DeleteChatOneListRoomid();
					CleanRed();
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1:
				case -2:
				case -3:
					ShowTiShi("参数错误", 3000);
					break;
				case -4:
					ShowTiShi("删除失败", 3000);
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
		if (IsNightMode.equals("0")) {
			txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title));
			mPullRefreshListView.setBackgroundColor(this.getResources().getColor(R.color.color_body_bg));
			txt_no.setTextColor(0xff999999);
			txtTryRefresh.setTextColor(0xffaaa7a7);
			btnTryRefresh.setTextColor(0xff8a8a8a);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
		} else {
			txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title_1));
			mPullRefreshListView.setBackgroundColor(this.getResources().getColor(R.color.bg_level_1_night));
			txt_no.setTextColor(this.getResources().getColor(R.color.text_tip_night));
			txtTryRefresh.setTextColor(this.getResources().getColor(R.color.text_tit_night));
			btnTryRefresh.setTextColor(this.getResources().getColor(R.color.text_tit_night));
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
		}
		if (listItemAdapter != null) {
			listItemAdapter.notifyDataSetChanged();
		}
	}

	public void ShowLongMenuChat(String name, String id) {
		deleteName = name;
		deleteID = id;
		txt_long_text1.setText(name);
		txt_long_text2.setText("删除该对话");
		if (layout_rel_long_menu != null) {
			layout_rel_long_menu.setVisibility(View.VISIBLE);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in);
			layout_rel_long_menu.startAnimation(fadeInAnimation);
			if (IsNightMode.equals("0")) {
				layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg);
				txt_long_text1.setTextColor(Color.parseColor("#0dad51"));
				txt_long_text2.setTextColor(Color.parseColor("#383838"));
				layout_rel_long_line2.setBackgroundColor(Color.parseColor("#BFBFBF"));

			} else {
				layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg_1);
				txt_long_text1.setTextColor(Color.parseColor("#0dad51"));
				txt_long_text2.setTextColor(Color.parseColor("#666666"));
				layout_rel_long_line2.setBackgroundColor(Color.parseColor("#464648"));

			}

		}
	}

	@Override
	protected void onDestroy() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layout_rel_long_menu.getVisibility() == View.VISIBLE) {
				layout_rel_long_menu.setVisibility(View.GONE);
				return true;
			}
			closePage();
		}
		return false;
	}

	/**
	 * 收到消息，刷新关系
	 */
	@Override
	public void refreshByMessage(JSONObject jo) {
		super.refreshByMessage(jo);
		try {
			if (!jo.isNull("type")) {
				if (jo.getInt("type") == 210) {
					outOrInBlack(jo);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void outOrInBlack(JSONObject jo) {
		try {
			int relation = jo.getInt("relation");
			String userid = jo.getString("userid");
			Message msg = new Message();
			msg.what = 5;
			msg.obj = userid;
			msg.arg1 = relation;
			handlerRefresh.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
