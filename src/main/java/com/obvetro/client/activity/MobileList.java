/*
 * Shows the user's phone contacts matched against server accounts, filling a list first from a
 * local cache and then from background sync and match requests. Pool threads fill listItemTempe
 * under its lock and post result codes to handlermatch, which on the UI thread copies
 * listItemTempe into listItem, the list handed to the adapter. Codes 0, 1 and 2 show data or
 * loading panels, 3 and -2 repeat the match request until count passes 50, and the negative codes
 * show a network error. checkIsInCircle asks the server whether a contact's user is already in the
 * group and opens the join-invitation screen only when they are not.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MobileListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MobileContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MixComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SyncMobileAdressUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileList extends ActivityBase {

	/**
	 * Set in onCreate and cleared in closePage, so getCurrInstance returns null once the page has
	 * closed.
	 */
	static MobileList currMobileList;
	private RelativeLayout layout_rel_refresh;
	private Button btnTryRefresh;
	private ImageView imgTryRefresh;
	private TextView txtTryRefresh;
	public RelativeLayout layout_classlist;
	private LinearLayout layoutNoNetWorkTip;
	LinearLayout layout_frame_search;
	private LinearLayout layout_search;
	private View v_divider;
	LinearLayout firstload;

	ListView listView;
	TextView txt_tit;
	Button btn_save;// 完成

	PullToRefreshListView mPullRefreshListView;

	/**
	 * Changed only by handlermatch on the UI thread.
	 */
	private List<MobileContent> listItem;// 通讯录列表
	/**
	 * Staging list written by pool threads; every fill and every copy into listItem holds this
	 * list's monitor.
	 */
	private ArrayList<MobileContent> listItemTempe;// 匹配列表

	/**
	 * page, groupid and groupname come from the launching intent and are forwarded to every screen
	 * this page opens.
	 */
	private String page = "";
	private String groupid = "";
	private String groupname = "";
	/**
	 * Read per user under key "timestamp_" + userID and sent as the timestamp parameter of the
	 * match request; empty when no value is stored.
	 */
	private String timestamp = "";
	private BaseAdapter listItemAdapter;
	/**
	 * Incremented after each match response in GetMobileMatch, errors included; the retry branches
	 * stop once it exceeds 50.
	 */
	private int count=0;

	ImageView img_search;
	TextView txt_search;
	private RelativeLayout layout_rel_return;

	public static MobileList getCurrInstance() {
		return currMobileList;
	}

	// 同步到服务器
	public SyncMobileAdressUtil syncMobileAdressUtil = null;
	
	/**
	 * Expects obj to be a mobile number and arg1 the new relation: arg1 = 2 sets relation "2" on
	 * the first contact whose mobile equals obj. Other what values are ignored, and a null obj
	 * throws inside the try and is only printed.
	 */
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(Message msg) {

			try {
				if (msg.what == 1) {
					int action = msg.arg1;
					String mobile = msg.obj.toString();
					for (int i = 0; i < listItem.size(); i++) {

						MobileContent address = listItem.get(i);
						if (address.getAddressmobile().equals(mobile)) {
							address.setRelation(Integer.toString(action));
							break;
						}
					}
					listItemAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 匹配
	public Handler handlermatch = new Handler() {
		public void handleMessage(final Message msg) {
			try {
				// Every code first hides the retry panel; the error cases show it again only when
				// listItem is empty.
				layout_rel_refresh.setVisibility(View.GONE);
				switch (msg.what) {
				// No cache yet: the first-load panel stays up while the full contact list is
				// fetched.
				case 0:
					firstload.setVisibility(View.VISIBLE);
					layout_rel_loading.setVisibility(View.GONE);
					break;
				// Cached rows are ready; unlike case 2 this leaves firstload as it is.
				case 1:
					layout_rel_loading.setVisibility(View.GONE);
					if (listItem.size() != 0) {
						// listItem is refilled in place rather than reassigned, so the object
						// given to the MobileListAdapter constructor stays the one being changed.
						listItem.clear();
						if (listItemAdapter != null)
							listItemAdapter.notifyDataSetChanged();
					}

					// Holding the lock keeps GetMobileMatch or GetCacheData from clearing or
					// adding to the staging list mid-copy.
					synchronized (listItemTempe) {
					for (int i = 0; i < listItemTempe.size(); i++) {
						listItem.add(listItemTempe.get(i));
					}
					}

					// The adapter is attached on the first data message, after the search header
					// was added in onCreate.
					if (listView.getAdapter() == null)
						listView.setAdapter(listItemAdapter);
					else
						listItemAdapter.notifyDataSetChanged();
					break;
				// Final data after sync and match; the first-load panel is hidden.
				case 2:
					firstload.setVisibility(View.GONE);
					layout_rel_loading.setVisibility(View.GONE);
					if (listItem.size() != 0) {
						listItem.clear();
						if (listItemAdapter != null)
							listItemAdapter.notifyDataSetChanged();
					}
					synchronized (listItemTempe) {
					for (int i = 0; i < listItemTempe.size(); i++) {
						listItem.add(listItemTempe.get(i));
					}
					}

					if (listView.getAdapter() == null)
						listView.setAdapter(listItemAdapter);
					else
						listItemAdapter.notifyDataSetChanged();
					break;
				case 3:
					// An empty match list requests the match again after a wait, up to the same
					// limit as the -2 retries.
					if (count > 50) {
						layout_rel_loading.setVisibility(View.GONE);
						break;
					}
					// This runs on the UI thread; GetMobileMatch moves the request and its
					// 5-second wait onto the thread pool.
					GetMobileMatch(true);
					break;
				// -1000 is posted when there is no connection, -2000 on a "-2000" reply, a parse
				// failure or an exception; a server status of -1 or -100 also lands here through
				// the pass-through in GetMobileMatch.
				case -1:
					layout_rel_loading.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0)
						layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				case -1000:
					layout_rel_loading.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0)
						layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				case -100:
					layout_rel_loading.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0)
						layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				case -2000:
					layout_rel_loading.setVisibility(View.GONE);
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if (listItem.size() == 0)
						layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				// Reached when the match response carries status -2; it repeats the request after
				// the 5-second wait until count exceeds 50.
				case -2:
					
					if(count>50){
						layout_rel_loading.setVisibility(View.GONE);
						ShowTiShi("正在匹配通讯录，请稍候再试", 3000);
						
						return;
					}
					MyApplication.executeInThreadPool(new Runnable() {

						@Override
						public void run() {
							GetMobileMatch(true);

						}
					});
					break;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so getCurrInstance already returns this page during base
		// setup.
		currMobileList = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist);
		try {
			Intent openintent = getIntent();
			page = openintent.getStringExtra("page");
			groupid = getIntent().getStringExtra("groupid");
			groupname = getIntent().getStringExtra("groupname");

			timestamp = sh.ReadItem("timestamp_" + userID);
			initBaseUI();
			// page is compared with equals below and timestamp is concatenated into the match URL,
			// so both are set to "" when absent.
			if (page == null)
				page = "";
			

			if (timestamp == null)
				timestamp = "";
			layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			btn_save = (Button) findViewById(R.id.btn_save);
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			listView = mPullRefreshListView.getRefreshableView();

			View viewHead = getLayoutInflater().inflate(R.layout.frame_search,
					null);

			layout_frame_search = (LinearLayout) viewHead
					.findViewById(R.id.layout_frame_search);
			layoutNoNetWorkTip = (LinearLayout) viewHead
					.findViewById(R.id.layoutNoNetWorkTip);
			layoutNoNetWorkTip.setVisibility(View.GONE);
			img_search = (ImageView) viewHead.findViewById(R.id.img_search);
			txt_search = (TextView) viewHead.findViewById(R.id.txt_search);
			txt_search.setText("搜索");
			this.v_divider= viewHead.findViewById(R.id.v_divider);
			this.layout_search = (LinearLayout) viewHead.findViewById(R.id.layout_search);
			

			// The search box is the list's header row, so ListView positions are offset by one
			// from listItem indexes.
			listView.addHeaderView(viewHead);

			// The pull gesture is off; reloading happens only through the retry button.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			btn_save.setVisibility(View.GONE);
			layout_frame_search.setVisibility(View.VISIBLE);

			firstload = (LinearLayout) findViewById(R.id.firstload);
			// "circlesaddjoin" changes only the title here; page also goes to the adapter and to
			// every screen this page opens.
			if (page.equals("circlesaddjoin")) {
				txt_tit.setText("从手机联系人中选择");
			} else {
				txt_tit.setText("手机联系人");
			}
			// 初始化列表
			listItem = new ArrayList<MobileContent>();
			listItemTempe = new ArrayList<MobileContent>();

			// Built now but attached to listView only when handlermatch first has data.
			listItemAdapter = new MobileListAdapter(this, listItem, page);

			layout_frame_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("page", page);
					intent.putExtra("groupid", groupid);
					intent.putExtra("groupname", groupname);

					intent.setClass(MobileList.this, SearchMobile.class);
					MobileList.this.startActivity(intent);
				}
			});

			// The retry panel reruns the whole InitData sequence.
			btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
			layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
			layout_rel_refresh.setVisibility(View.GONE);
			imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);
			txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);

			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout_rel_refresh.setVisibility(View.GONE);
					InitData();
				}
			});

			layout_rel_return = (RelativeLayout) this
					.findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePage();
				}
			});

			// Called only after every view it restyles has been looked up.
			this.setResourceByIsNightMode(IsNightMode);

			// Must exist before InitData, whose pool task calls it.
			syncMobileAdressUtil = new SyncMobileAdressUtil(getContext());
			InitData();

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}
	@Override
	public void setResourceByIsNightMode(String mode){
		super.setResourceByIsNightMode(mode);
		// "0" selects the day palette; any other value selects night.
		if(mode.equals("0")){
			this.layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
			this.txt_tit.setTextColor(getResources().getColor(R.color.color_title));
			
			layout_search.setBackgroundResource(R.drawable.shape_bg_searchfooter);
			layout_frame_search.setBackgroundColor(0xffeeeef3);
			v_divider.setBackgroundColor(0xffededed);
			txtTryRefresh.setTextColor(0xffaaa7a7);
			btnTryRefresh.setTextColor(0xff8a8a8a);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
		}else{
			this.layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.bg_level_1_night));
			this.txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			
			layout_search.setBackgroundResource(R.drawable.shape_bg_searchfooter_1);
			layout_frame_search.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
			v_divider.setBackgroundColor(0xff1E1E21);
			txtTryRefresh.setTextColor(0xff666666);
			btnTryRefresh.setTextColor(0xff898989);
			btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
		}
		// Rows are redrawn so the adapter can restyle them.
		if(this.listItemAdapter!=null)
			this.listItemAdapter.notifyDataSetChanged();
	}

	/**
	 * UI side of checkIsInCircle: 0 hides the tip layout, 1 reports the user is already a member,
	 * 2 opens the join screen with the bundled userid and nickname, and negative codes show the
	 * network message.
	 */
	Handler getDataHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				layout_rel_tishi.setVisibility(View.GONE);
				break;
			case 1:
				ShowTiShi("该账号已经在本学习圈", 3000);
				break;
			case -1:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case 2:
				ToJoinCirc(msg.getData().getString("userid"), msg
						.getData().getString("nickname"));
				break;
			}
		}
	};

	public void checkIsInCircle(final String userid,final String usernickname) {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						String url = "/Ajax/group.ashx?op=ingroup&groupid="
								+ MobileList.this.groupid + "&uid=" + userid;

						// Sent before the request so any showing tip is hidden while waiting.
						getDataHandler.sendEmptyMessage(0);

						String strResult = RequestServerUtil.GetDataString(url,
								true);
						MLog.i("判断是否在某学习圈", strResult);
						try {
							// The "-2000" reply is not a JSON object, so it is checked before
							// parsing.
							if (strResult.equals("-2000")) {
								getDataHandler.sendEmptyMessage(Integer
										.parseInt("-2000"));
								return;
							}
							JSONObject jsonobject = new JSONObject(strResult);

							int status = jsonobject.getInt("status");
							// Any status other than 1 is reported like a -2000 reply.
							if (status == 1) {
								int isInCircle = jsonobject.getInt("ingroup");
								if (isInCircle == 1) {
									/* 在圈子，不能加入 */
									getDataHandler.sendEmptyMessage(1);

								} else {
									/* 不在圈子，可以加入 */
									Message message = new Message();
									message.what = 2;
									Bundle data = new Bundle();
									data.putString("userid", userid);
									data.putString("nickname", usernickname);
									message.setData(data);
									getDataHandler.sendMessage(message);
								}
							} else {
								getDataHandler.sendEmptyMessage(Integer
										.parseInt("-2000"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							getDataHandler.sendEmptyMessage(Integer
									.parseInt("-2000"));
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

		} else {
			// Without a connection no request is made.
			getDataHandler.sendEmptyMessage(-1000);
		}

	}

	/**
	 * With a cache: show it (1), upload contacts, fetch matches, reread the cache and show again
	 * (2). Without one: show first-load (0), fetch the contact list, match, reread and show (2).
	 * If the reread finds no rows, listItemTempe keeps its earlier contents because it is cleared
	 * only when rows exist.
	 */
	private void InitData() {
		layout_rel_loading.setVisibility(View.VISIBLE);
		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {

				try {

					if (GetCacheData()) {
						handlermatch.sendEmptyMessage(1);
						syncMobileAdressUtil.synMobileAddress();
						syncMobileAdressUtil.GetMobileAddressByMatch();
						GetCacheData();
						handlermatch.sendEmptyMessage(2);
					} else {
						handlermatch.sendEmptyMessage(0);
						syncMobileAdressUtil.GetMobileList();
						syncMobileAdressUtil.GetMobileAddressByMatch();
						GetCacheData();
						handlermatch.sendEmptyMessage(2);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
	}

	// 获取匹配列表
	private void GetMobileMatch(final boolean isSleep) {

		// Each call queues one match request; isSleep adds a 5-second wait on the pool thread
		// before it, which spaces out the retries from codes 3 and -2.
		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {

				// CommClass.urlparam supplies the shared query parameters.
				String url = "/Ajax/mobileaddress.ashx?" + CommClass.urlparam
						+ "&op=getmatch&timestamp=" + MobileList.this.timestamp;
				try {

					if (NetworkManager.isConnection()) {

						if(isSleep){
							Thread.sleep(5000);
						}
						String strResult = RequestServerUtil.GetDataString(url,
								true);
						count++;
						MLog.i("在线匹配通讯录", strResult);
						if (strResult.equals("-2000")) {
							handlermatch.sendEmptyMessage(Integer
									.parseInt("-2000"));
							return;
						}
						JSONObject jsonobject = new JSONObject(strResult);
						int status = jsonobject.getInt("status");
						if (status == 1) {
							JSONArray ja = jsonobject.getJSONArray("list");
							// A non-empty list replaces listItemTempe entirely; an empty one posts
							// 3 to retry.
							if (ja.length() > 0) {
								synchronized (listItemTempe) {
								listItemTempe.clear();
								for (int i = 0; i < ja.length(); i++) {
									JSONObject j = ja.getJSONObject(i);
									// The display name comes from the local cache by mobile
									// number, and its pinyin is the sort key.
									String nikeName = cache.GetLocalMobilesName(
											userID, j.getString("addressmobile"));
									String pinyin = MixComparator
											.converterToPinYin(nikeName);
									String addressuserid = j
											.getString("addressuserid");
									// The user's own account is left out of the list.
									if (userID.equals(addressuserid))
										continue;
									MobileContent mobileContent = new MobileContent(
											j.getString("addressmobile"),
											j.getString("relation"),
											j.getString("addressuserid"),
											j.getString("usernickname"),
											nikeName,IsNightMode);
									mobileContent.setPinyin(pinyin);

									listItemTempe.add(mobileContent);
									// Sorting after every add ends in the same order as one sort
									// after the loop.
									Collections.sort(listItemTempe,
											new MixComparator("mobile"));

								}
								}
								handlermatch.sendEmptyMessage(2);
								// The raw JSON is stored after the UI has been told to refresh.
								cache.InsertMobileAddress(userID, strResult);

							}else{
								handlermatch.sendEmptyMessage(3);
							}
						} else {
							// Any other status is passed through unchanged as the message code.
							handlermatch.sendEmptyMessage(status);
						}

					} else {
						handlermatch.sendEmptyMessage(-1000);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any exception, JSON errors included, is reported as -2000.
					handlermatch.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
	}

	// 获取本地通讯录缓存
	private boolean GetCacheData() {
		// Returns true when the cursor has rows, false when it is empty, null or reading fails;
		// columns 1 to 5 hold mobile, relation, uid, nickname and cached name, and the cursor is
		// closed in finally on every path.
		Cursor c = null;
		try {
			c = cache.GetMobileAddress(userID, null);
			if (c != null && c.getCount() > 0) {
				synchronized (listItemTempe) {
				listItemTempe.clear();
				while (c.moveToNext()) {

					String contactMobile = c.getString(1);
					String relation = c.getString(2);
					String uid = c.getString(3);
					String nickName = c.getString(4);
					String nickNameCache = c.getString(5);
					String pinyin = MixComparator
							.converterToPinYin(nickNameCache);
					// Rows for the user's own id are skipped, so a cache holding only that row
					// still returns true with an empty list.
					if (userID.equals(uid))
						continue;
					MobileContent mobileContent = new MobileContent(
							contactMobile, relation, uid, nickName,
							nickNameCache,IsNightMode);
					mobileContent.setPinyin(pinyin);

					listItemTempe.add(mobileContent);
					Collections.sort(listItemTempe, new MixComparator("mobile"));

				}
				}
				return true;
			} else {

				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return false;
	}

	// 查看圈主主页
	public void ToHomePage(String friendUserID) {
		try {

			Intent intent = new Intent();
			// The profile screen is opened with the friend's id under the "userID" extra.
			intent.putExtra("userID", friendUserID);
			intent.setClass(this, UserHomePageActivity.class);
			startActivity(intent);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 给手机联系人发送短信
	public void SendMobileMessage(String mobile, String mobileName) {
		try {

			Intent intent = new Intent();
			// The receiving screen must read these keys exactly as spelled here.
			intent.putExtra("moblie", mobile);
			intent.putExtra("mobliename", mobileName);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupname", groupname);
			intent.putExtra("page", page);

			intent.setClass(this, SendMobileMessage.class);
			startActivity(intent);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 从手机联系人列表直接加入到学习圈
	public void ToJoinCirc(String uidList,String toNickName) {

		try {

			Intent intent = new Intent();

			// uidList may carry a single id, as checkIsInCircle passes.
			intent.putExtra("uidlist", uidList);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupname", groupname);
			intent.putExtra("tonickname", toNickName);
			intent.putExtra("page", page);

			intent.setClass(this, CirAddInvitation.class);
			startActivity(intent);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void ToInvitationAddFriend(String toUserID, String nickName) {
	}

	// 关闭页面
	public void closePage() {
		try {

			finish();
			// Cleared after finish so getCurrInstance returns null from now on.
			currMobileList = null;
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; every key returns false, leaving it unconsumed for default
		// handling.
		if (keyCode == 4) {
			this.closePage();
		}
		return false;
	}

}
