/*
 * Shows one category of system notifications in a paged list and carries out the actions a user
 * can take on them. onCreate reads the category from the intent extra "type", builds the views,
 * and then calls GetSysMessageList. That method runs each page request through
 * MyApplication.executeInThreadPool and reports to handlerSys, which appends the filtered page
 * from listItemTempe to listItem and redraws the adapter. Circle invitations, circle applications
 * and friend requests are answered by AccessJoin, AccessApplay and AccessFriend, and their replies
 * go to handlerAccessJoin or handlerAccApply. Those handlers rewrite the message's IsAccess value
 * in place so that the row redraws in its new state. The flags isloadingData and isRefreshingData
 * stop scroll, retry and load requests from overlapping, and handlerSys clears both in its finally
 * block.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SysMsgListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.SysMsgContent;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageList extends ActivityBase{
	/**
	 * Set in onCreate and cleared in closePage. After closePage, getCurrInstance returns null, and
	 * ShowBuilDialog reaches handlerAccessJoin through this field.
	 */
	static SystemMessageList currSystemMessageList;
	private ImageView imgTryRefresh;
	private TextView txtTryRefresh;
	private Button btnTryRefresh;
	private RelativeLayout layout_rel_refresh;
	public RelativeLayout layout_classlist;
	private TextView txt_tit,txt_no;
	public PullToRefreshListView mPullRefreshListView;
	public ListView listView;
	/**
	 * isloadingData is set whenever a fetch starts; isRefreshingData is set only by the retry
	 * button. Both are reset only in handlerSys's finally block, which every fetch outcome from
	 * GetSysMessageList reaches.
	 */
	public boolean isloadingData=false;
	public boolean isRefreshingData=false;
	/**
	 * Backs the adapter and is changed only on the main thread (cleared by the retry button,
	 * appended by handlerSys). listItemTempe holds the page the request runnable built.
	 */
	public List<SysMsgContent> listItem;
	public SysMsgListAdapter listItemAdapter;
	public ArrayList<SysMsgContent> listItemTempe;
	public View footerView;
	private TextView tasklistfoot;
	private RelativeLayout layout_rel_return; 
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// （唯一标实）
	public String cid;	
	/**
	 * Scratch field shared by the action methods and handlers; each one overwrites it with the
	 * parsed content of the message it last handled.
	 */
	public JSONObject jsonObject;
	private String nameTempe="";
	/**
	 * Written from an agree reply's memnum when that field is present, and overwritten from
	 * msg.arg1 in handlerAccessJoin's success case.
	 */
	private int memnum =0;
	private String operateType="";
	private String applyGroupID="";
	private String applyGroupName="";
	/**
	 * The message whose invitation answer is pending. AccessJoin sets it, and handlerAccessJoin
	 * reads it and resets it to null in most cases, so only one pending answer is tracked at a
	 * time.
	 */
	private SysMsgContent currSysMsgContentInfo=null;
	/**
	 * Page size sent as dn; handlerSys sets it back to 20 after each loaded page.
	 */
	private int dn=20;
	/**
	 * messageid of the last entry in the most recent non-empty page, counted before type
	 * filtering. It becomes the mid value once listItem holds items.
	 */
	private String lastMsgid="-1";
	/**
	 * Category from the intent: 2, 8, 9 and 10 choose the title, the empty text and the request's
	 * type parameter (2→1, 10→2, 9→3, 8→4). Any other value sends no type parameter and keeps the
	 * titles set in initView.
	 */
	private int dataType;
	/**
	 * sysmsgtype values the list keeps. GetSysMessageList skips every entry whose type is missing
	 * here, and since only contains is used, the order of entries has no effect.
	 */
	private List<Integer> supportTypes = new ArrayList<>();

	{
		// The instance initializer runs before the constructor body, so the list is filled before
		// onCreate can fetch anything.
		supportTypes.add(22);
		supportTypes.add(15);
		supportTypes.add(16);
		supportTypes.add(17);
		supportTypes.add(6);
		supportTypes.add(3);
		supportTypes.add(4);
		supportTypes.add(5);
		supportTypes.add(11);
		supportTypes.add(12);
		supportTypes.add(13);
		supportTypes.add(23);
		supportTypes.add(24);
		supportTypes.add(25);
		supportTypes.add(26);
		supportTypes.add(27);
		supportTypes.add(28);
		supportTypes.add(29);
		supportTypes.add(30);
		supportTypes.add(31);
		supportTypes.add(32);
		supportTypes.add(33);
		supportTypes.add(34);
		supportTypes.add(35);
		supportTypes.add(36);
		supportTypes.add(37);
		supportTypes.add(38);
		supportTypes.add(39);
		supportTypes.add(41);
		supportTypes.add(42);
		supportTypes.add(43);
		supportTypes.add(40);
		supportTypes.add(44);
	}

	/**
	 * Returns the page registered in onCreate, or null before onCreate runs or after closePage.
	 */
	public static SystemMessageList getCurrInstance() {
		return currSystemMessageList;
	}
	
	//加载View
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Everything runs inside one try, so an exception during setup is only printed and the
		// page can stay partly built.
		try {
			currSystemMessageList=this;
			MobclickAgentPageNmae="SystemMessageList";
			super.onCreate(savedInstanceState);
			// A missing extra falls back to 2, the category titled as system messages in initData.
			dataType = getIntent().getIntExtra("type",2);
			// initView must run first, because initData uses listView, txt_tit and txt_no, which
			// initView looks up.
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	//初始化
	private void initView(){
		try {
			setContentView(R.layout.sysmessagelist);
			txt_no = (TextView) findViewById(R.id.txt_no);
			txt_no.setText("当前暂无新消息");
			btnTryRefresh = (Button)findViewById(R.id.btnTryRefresh);
			layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
			// The retry panel starts hidden. handlerSys shows it only when a fetch fails or
			// returns nothing while listItem is still empty.
			layout_rel_refresh.setVisibility(View.GONE);
			imgTryRefresh =  findViewById(R.id.imgTryRefresh);
			txtTryRefresh =  findViewById(R.id.txtTryRefresh);
			footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
			tasklistfoot = (TextView) footerView.findViewById(R.id.tasklistfoot);
			tasklistfoot.setText("上拉查看更多历史消息");

			initBaseUI();
			
			layout_classlist = findViewById(R.id.layout_classlist);
			

			txt_tit=(TextView) findViewById(R.id.txt_tit);
			txt_tit.setText("系统消息");
			layout_rel_return=(RelativeLayout) findViewById(R.id.layout_rel_return);
			mPullRefreshListView = findViewById(R.id.pull_refresh_list);
			listView=mPullRefreshListView.getRefreshableView();

			// The footer is added here, before initData sets the adapter, and stays hidden until
			// the scroll listener requests an older page.
			listView.addFooterView(footerView);

			footerView.setVisibility(View.GONE);
			
			//刷新重新
			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(isRefreshingData)
							return;
						if(isloadingData)
							return;
						if(!NetworkManager.isConnection())
							return;
						isRefreshingData = true;
						
						listItem.clear();
						listItemTempe.clear();
						
						layout_rel_refresh.setVisibility(View.GONE);
						layout_rel_loading.setVisibility(View.VISIBLE);
						
						GetSysMessageList();
					} catch (Exception e) {
						e.printStackTrace();
						// Reset here because an exception before GetSysMessageList posts anything
						// would never reach handlerSys, which would leave the button blocked.
						isRefreshingData = false;
					}
				}
			});
			//返回action
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					closePage();
				}
			});
			//下拉刷新
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						// Acts only on a scroll-state change while the last position, which is the
						// footer row, is visible.
						if(view.getLastVisiblePosition() == view.getCount()-1){
							if(isRefreshingData)
								return;
							if(isloadingData)
								return;
							// No paging happens before the first page has items, so an empty list
							// is reloaded only through the retry button.
							if(CommClass.isEmptyList(listItem))
								return;
							if(!NetworkManager.isConnection()){
								// Offline here means listItem is not empty, so -1000 makes
								// handlerSys show the network notice rather than the retry panel,
								// and it also clears the flags.
								runOnUiThread(new Runnable() {
								    public void run() {
								    	handlerSys.sendEmptyMessage(-1000);
								    }
								});
								return;
							}	
							
							// The footer shows while its hint text is hidden; handlerSys hides the
							// footer again for every result.
							footerView.setVisibility(View.VISIBLE);
							tasklistfoot.setVisibility(View.GONE);
							
							GetSysMessageList();
						}
					} catch (Exception e) {
						e.printStackTrace();
						isloadingData = false;
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			// Applied last, once every view the theme touches has been looked up.
			setResourceByIsNightMode(IsNightMode);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//逻辑操作
	private void initData() {
		try {
			// For a dataType outside 2, 8, 9 and 10, the titles from initView stay on screen.
			switch (dataType) {
			case 8:
				txt_tit.setText("学习圈助手");
				txt_no.setText("暂无学习圈消息");
				break;
			case 2:
				txt_tit.setText("系统消息");
				txt_no.setText("暂无系统消息");
				break;
			case 9:
				txt_tit.setText("我的奖励");
				txt_no.setText("暂未获得奖励");
				break;
			case 10:
				txt_tit.setText("活动通知");
				txt_no.setText("暂无活动通知");
				break;
			default:
				break;
			}

			// Also reached from handlerRefresh. New lists and a new adapter replace the old ones,
			// and the empty listItem makes the next request start again from messageid -1.
			listItem = new ArrayList<>();//数据集合 
			listItemTempe = new ArrayList<>();
			listItemAdapter = new SysMsgListAdapter(this, (List) listItem, listView);
			listView.setAdapter(listItemAdapter); 

			// Stays visible until handlerSys hides it for whatever result the fetch produces.
			layout_rel_loading.setVisibility(View.VISIBLE);
			
			//获取数据
			GetSysMessageList();
			checkCircleData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips when userID is "0". Otherwise, when the value stored under initcircle_<userID> is
	 * empty or "0", it asks CircleDataLoadUtil to initialise circle data; ToPageCirclesTaskList
	 * refuses to open a circle until that key holds another value.
	 */
	private void checkCircleData() {
		try {
			if (userID.equals("0")) {
				return;
			}
			String initStatus = sh.ReadItem("initcircle_" + userID);
			if (TextUtils.isEmpty(initStatus) || initStatus.equals("0")) {
				CircleDataLoadUtil.initCircleData(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//isNightMode
	@Override
	public void setResourceByIsNightMode(String isNightMode) {
		super.setResourceByIsNightMode(isNightMode);
		try {
			// Only "0" selects the day colours; any other value selects the night set.
			if (isNightMode.equals("0")) {

				layout_classlist.setBackgroundColor(Color.parseColor("#ebebeb"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txtTryRefresh.setTextColor(0xffaaa7a7);
				btnTryRefresh.setTextColor(0xff8a8a8a);
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);
				tasklistfoot.setBackgroundColor(0xffebebeb);
				tasklistfoot.setTextColor(0xff999999);
			}
			else {

				layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.bg_level_1_night));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
				tasklistfoot.setBackgroundResource(R.color.bg_level_1_night);
				tasklistfoot.setTextColor(getResources().getColor(R.color.text_other_night));

				
			}

			// The adapter is still null when initView calls this, before initData creates it;
			// later calls redraw rows so they pick up the new mode.
			if(listItemAdapter!=null)
				listItemAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the getlist request from listItem's size, lastMsgid, dn and dataType, and reports
	 * only through handlerSys. It sends 2 after a non-empty page, 3 for an empty one, -2000 for a
	 * failed request or a parse error, -1000 when offline, 10001 with the server's message, or the
	 * raw status otherwise.
	 */
	public void GetSysMessageList(){
		try {
			if(NetworkManager.isConnection()){
				// Set before the runnable is handed off, so scroll and retry events during the
				// request are ignored.
				isloadingData = true;
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String mid="-1";
							String ot="0";//加载数据模式 1之前 0之后
							// With nothing loaded yet the request starts from messageid -1 with
							// ot=0. Once items exist, it pages backwards from the oldest message
							// of the last fetched page with ot=1. Example: after a first page of 20,
							// the next call sends the 20th entry's messageid with ot=1 and dn=20.
							if(listItem.size()>0){
								mid=lastMsgid;
								ot="1";
							}
							String strurl="/Ajax/sysmessage.ashx?"+CommClass.urlparam+"&op=getlist&messageid="+mid+"&dn="+dn+"&ot="+ot;;

							// Example: for dataType 8 with nothing loaded, the request ends in
							// messageid=-1&dn=20&ot=0&type=4.
							switch (dataType) {
								case 8:
									strurl += "&type=4";
									break;
								case 9:
									strurl += "&type=3";
									break;
								case 10:
									strurl += "&type=2";
									break;
								case 2:
									strurl += "&type=1";
									break;
								default:
									break;
							}
							
							// The returned string "-2000" marks a failed request and is forwarded
							// without parsing.
							String str = RequestServerUtil.GetDataString(strurl, true);
							MLog.i("系统消息列表",str);

							if(str.equals("-2000") ){
								handlerSys.sendEmptyMessage(Integer.parseInt("-2000"));
								return;
							}
							JSONObject jsonObject = new JSONObject(str);
							int status = jsonObject.getInt("status");
							if(status==1) { //有数据
								// Each page starts empty, so handlerSys appends only the entries
								// this response kept.
								listItemTempe.clear();
								JSONArray jsonArray = jsonObject.getJSONArray("msglist");
								if (jsonArray.length() > 0) {
									for (int i = 0; i <jsonArray.length(); i++) {
										JSONObject jObject = jsonArray.getJSONObject(i);
										String msgidss = jObject.getString("messageid");
										int type = jObject.getInt("sysmsgtype");
										if (!supportTypes.contains(type)) {
											continue;
										}

										//处理当前学习圈消息显示
										String cnt = jObject.getString("content");
										// Type 13 entries are kept only when their nested content
										// JSON has IsAccess "1". Content that is not JSON or lacks
										// the key throws, and the whole page is then reported as
										// -2000.
										if (type == 13) {
											JSONObject temp = new JSONObject(cnt);
											String access = temp.getString("IsAccess");
											if (!access.equals("1")) {
												continue;
											}
										}

										// The entry keeps the raw content string, the type as
										// text, the time and the night mode in effect when it was
										// loaded.
										SysMsgContent listi = new SysMsgContent(
												msgidss, cnt, jObject.getString("sysmsgtype"),
												jObject.getString("time"),IsNightMode);

										listItemTempe.add(listi);
									}

									// Taken from the unfiltered array. If a page of 20 ends with
									// an unsupported type, lastMsgid still becomes that entry's
									// id, so the next request pages on from it.
									lastMsgid = jsonArray.getJSONObject(jsonArray.length() - 1).getString("messageid");
									// Sent even when every entry was filtered out. handlerSys then
									// appends nothing and shows the empty text if the list is
									// still empty.
									handlerSys.sendEmptyMessage(2);
								} else {
									handlerSys.sendEmptyMessage(3);
								}
							}else{
								if(status==10001){
									String msg = jsonObject.getString("message");
									// The server text arrives URL-encoded and is decoded before
									// handlerSys shows it.
									msg = Uri.decode(msg);

									Message message = new Message();
									message.what = 10001;
									message.obj = msg;
									handlerSys.sendMessage(message);
								}
								else
									handlerSys.sendEmptyMessage(status);
							}

						} catch (Exception e) {
							e.printStackTrace();
							handlerSys.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					}
				});
			}else{
				handlerSys.sendEmptyMessage(-1000);
			}

		} catch (Exception e) {
			e.printStackTrace();
			handlerSys.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}
	
	/**
	 * Used for the -7 reply to an invitation. It reads GID, GName and UID from the message content
	 * and opens CircAccessJoin with type accessjoin, those values and the message id.
	 */
	public void AccessJoinIfRename(SysMsgContent sysMsgContentInfo){
		try {
			currSysMsgContentInfo=sysMsgContentInfo;
			String con = sysMsgContentInfo.getCnt();
			jsonObject = new JSONObject(con);
			String groupID = jsonObject.getString("GID");
			String groupName = jsonObject.getString("GName");
			String userID = jsonObject.getString("UID");
			
			Intent intent = new Intent();
			intent.putExtra("type","accessjoin");
			intent.putExtra("groupid", groupID);
			intent.putExtra("groupname", groupName);
			intent.putExtra("userid", userID);
			intent.putExtra("msgid", sysMsgContentInfo.getMsgid());
			intent.setClass(this, CircAccessJoin.class);
			startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts to MyApplication.handlerMsgProcess instead of the thread pool. op is sent as given,
	 * along with GID, UID as inviteid, the message id and the URL-encoded nickname, and the reply
	 * status plus the message goes to handlerAccessJoin.
	 */
	public void AccessJoin(final String op, SysMsgContent sysMsgContentInfo){
		currSysMsgContentInfo = sysMsgContentInfo;
		if(NetworkManager.isConnection()){
			MyApplication.handlerMsgProcess.post(new Runnable() {
				public void run() {
					try {
						String con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						String groupID = jsonObject.getString("GID");
						String userID = jsonObject.getString("UID");
						UserInfoController userinfoC = new UserInfoController();
						// Uses the page's userID field, not the inviter UID just read from the
						// content; the nickname stays empty when no local record exists.
						UserInfoModel userinfoModel = userinfoC.getDataByUserID(SystemMessageList.this.userID);
						String uname="";
						if(userinfoModel!=null)
							uname = userinfoModel.getNickName();
						
						String strurl = "/Ajax/group.ashx?"+CommClass.urlparam+"&op="+op+"&"+"groupid="+groupID+"&inviteid="+userID+"&messageid="+sysMsgContentInfo.getMsgid()+"&unname="+URLEncoder.encode(uname);
						String str = RequestServerUtil.GetDataString(strurl, true);
						if(str.equals("-2000") ){
							handlerAccessJoin.sendEmptyMessage(Integer.parseInt("-2000"));
							return;
						}
						JSONObject jsonObject = new JSONObject(str);
						int status = jsonObject.getInt("status");
						Message accessMsg=new Message();
						accessMsg.what=status;
						accessMsg.obj = sysMsgContentInfo;
						handlerAccessJoin.sendMessage(accessMsg);
					
					} catch (Exception e) {
						e.printStackTrace();
						handlerAccessJoin.sendEmptyMessage(Integer.parseInt("-2000"));	
					}
				}
			});
			}else{
				handlerAccessJoin.sendEmptyMessage(-1000);
			}
	}
	/**
	 * Approves an application with op=agree and sends the reply status, together with the message,
	 * to handlerAccApply.
	 */
	public void AccessApplay(final String groupid,final String userid,final String msgid,final SysMsgContent sysMsgContentInfo){
		if(NetworkManager.isConnection()){
		  MyApplication.executeInThreadPool(new Runnable() {
			
			@Override
			public void run() {
				try {
					String strurl = "/Ajax/group.ashx?"+CommClass.urlparam+"&op=agree&groupid="+groupid+"&uid="+userid+"&messageid="+msgid;
					String str = RequestServerUtil.GetDataString(strurl, true);
					if(str.equals("-2000") ){
						handlerAccApply.sendEmptyMessage(Integer.parseInt("-2000"));
						return;
					}
					JSONObject jsonObject = new JSONObject(str);
					int status = jsonObject.getInt("status");
					// memnum is written only when the reply carries a non-null memnum.
					if(!jsonObject.isNull("memnum"))
					memnum=jsonObject.getInt("memnum");
					Message accessMsg=new Message();
					accessMsg.what=status;
					accessMsg.obj = sysMsgContentInfo;
					handlerAccApply.sendMessage(accessMsg);
				}catch (Exception e) {
					e.printStackTrace();
					handlerAccApply.sendEmptyMessage(Integer.parseInt("-2000"));	
					}
				}
		});
		}else{
			handlerAccApply.sendEmptyMessage(-1000);
		}
 }
	// Accepts a friend invitation; the answer goes through the same handler as an approved application.
	public void AccessFriend(final String uid, final String msgid, final SysMsgContent sysMsgContentInfo) {
		if (!NetworkManager.isConnection()) {
			handlerAccApply.sendEmptyMessage(-1000);
			return;
		}
		MyApplication.executeInThreadPool(() -> {
			try {
				String str = RequestServerUtil.GetDataString("/Ajax/user.ashx?" + CommClass.urlparam + "&op=acceptfriend&uid=" + uid + "&messageid=" + msgid, true);
				Message accessMsg = new Message();
				// The failure string maps straight to -2000. Otherwise the reply's status is used,
				// and a reply that is not JSON falls into the catch as -2000.
				accessMsg.what = str.equals("-2000") ? -2000 : new JSONObject(str).getInt("status");
				accessMsg.obj = sysMsgContentInfo;
				handlerAccApply.sendMessage(accessMsg);
			} catch (Exception e) {
				e.printStackTrace();
				handlerAccApply.sendEmptyMessage(-2000);
			}
		});
	}

	// The compilation notice opens its circle.
	public void ToPageCirclesFruitList(String circleID, String type) {
		// Only circleID is used. isopentopage is true, so a member lands on CirclesTaskList with
		// an empty group name.
		ToPageCirclesTaskList(circleID, "", true);
	}

	// 查看用户主页
	public void ToHomePage(String userID) {
		try {
			Intent intent = new Intent();
			intent.putExtra("userID", userID);
			intent.setClass(this, UserHomePageActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查看手机联系人中的馆友
	public void ToPageMobileList() {
		try {
			Intent intent = new Intent();
			// Opens MobileList with empty page, group id and group name extras.
			intent.putExtra("page", "");
			intent.putExtra("groupid", "");
			intent.putExtra("groupname", "");
			intent.setClass(this, MobileList.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Message 1 switches the page to day mode ("0"), as on the other pages that have this handler. */
	public Handler handlerIsNightMode = new Handler() {
		public void handleMessage(Message msg) {
			// Other what values are ignored. When the page is already in day mode it returns
			// without redrawing.
			if (msg.what == 1) {
				try {
					if ("0".equals(IsNightMode)) {
						return;
					}
					IsNightMode = "0";
					setResourceByIsNightMode(IsNightMode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

 /**
  * What 1 rebuilds the lists and adapter through initData and refetches the first page. The
  * loading view is hidden first and then shown again by initData.
  */
 public Handler handlerRefresh = new Handler(){
	    public void handleMessage(Message msg) {
	    	try {
	    		layout_rel_loading.setVisibility(View.GONE);
	    		if(msg.what == 1){
	    			try {
	    				initData();
					} catch (Exception e) {
						e.printStackTrace();
						isloadingData = false;
					}
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }	
  };   
	   /**
	    * Handles replies to AccessJoin. Most failure codes only show a notice; -8, -6, -5, -2, -1
	    * and 1 replace "IsAccess":"0" in the pending message's content with that code (1 on
	    * success) and redraw. The replace is an exact text match, so content with other spacing or
	    * a value other than "0" stays unchanged.
	    */
	   public Handler handlerAccessJoin = new Handler(){
		    public void handleMessage(Message msg) {
		    	try {
			    	layout_rel_loading.setVisibility(View.GONE);
			    	String con;
			    	
		    		switch (msg.what){
					case -2000://请求失败
						ShowTiShi("当前网络异常，请稍后重试",3000);
						currSysMsgContentInfo = null;
						break;
					case -1000://无网
						ShowTiShi("当前网络异常，请稍后重试",3000);
						currSysMsgContentInfo = null;
						break;
					case -100://处理失败
						ShowTiShi("当前网络异常，请稍后重试",3000);
						currSysMsgContentInfo = null;
						break;
					case -10://操作失败
						// -10 shows a verification dialog built with the "system" tag instead of a
						// notice.
						VerificationChoiceDialogCreator.InnerBuilder builder = new VerificationChoiceDialogCreator.InnerBuilder(getActivity(),"system");
						builder.setTitle("操作失败").setContent("根据国家实名制法规要求，需验\n证手机后才可使用学习圈功能").build().show();
						currSysMsgContentInfo = null;
						break;
					case -9://黑名单
						ShowTiShi("对方已把你加入黑名单",3000);
						currSysMsgContentInfo = null;
						break;
					case -8://圈已解散
						// Example: content containing "IsAccess":"0" becomes "IsAccess":"-8", and
						// the adapter redraws the row from the edited text.
						con = currSysMsgContentInfo.getCnt();											
						con = con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-8\"");
						currSysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						
						ShowTiShi("该学习圈已被删除",3000);
						currSysMsgContentInfo = null;
						break;
					case -7://圈重名
						// -7 leaves currSysMsgContentInfo set and passes msg.obj on to
						// AccessJoinIfRename, which sets it again.
						if (msg.obj instanceof SysMsgContent) {
							AccessJoinIfRename((SysMsgContent)msg.obj);
						}
						break;
					case -6://已加入学习圈数达上限，无法继续加入
						con = currSysMsgContentInfo.getCnt();											
						con = con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-6\"");
						currSysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						
						ShowTiShi("你已经加入"+CommClass.Group_MaxAddNum+"个学习圈，无法继续加入",3000);
						currSysMsgContentInfo = null;
						break;
					case -5://已在该圈
						ShowTiShi("你已在该学习圈中",3000);
						con = currSysMsgContentInfo.getCnt();											
						con = con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-5\"");
						currSysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						
						currSysMsgContentInfo = null;
						break;
					case -2://邀请已过期
						ShowTiShi("该邀请已过期",3000);
						// GID and GName are parsed before the rewrite so that ShowBuilDialog can
						// offer the apply page for that circle.
						JSONObject groupObject = new JSONObject(currSysMsgContentInfo.getCnt());
						ShowBuilDialog(groupObject.getString("GID"),groupObject.getString("GName"));
						con = currSysMsgContentInfo.getCnt();											
						con = con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-2\"");
						currSysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						
						currSysMsgContentInfo = null;
						break;
					case -1://已满员
						ShowTiShi("该学习圈已满员",3000);
						
						con = currSysMsgContentInfo.getCnt();											
						con = con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-1\"");
						currSysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						
						currSysMsgContentInfo = null;
						break;
					case 1://加入成功
						ShowTiShi("你已加入该学习圈",3000);
						memnum = msg.arg1;						
						msg.obj.toString();						

							con = currSysMsgContentInfo.getCnt();											
							con = con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\"");
							currSysMsgContentInfo.setCnt(con);
							MLog.i("SysMsgContent", "handlerAccessJoin111111");
							listItemAdapter.notifyDataSetChanged();
								
							jsonObject = new JSONObject(con);
							currSysMsgContentInfo = null;
						break;
					// 2 only drops the pending message without touching its content.
					case 2:

						currSysMsgContentInfo = null;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    } 
	   };  
		/**
		 * Handles replies from AccessApplay and AccessFriend. msg.obj is the message the action
		 * targeted, so this handler does not depend on currSysMsgContentInfo.
		 */
		public Handler handlerAccApply = new Handler(){
		    public void handleMessage(Message msg) {
		    	try{
		    		switch (msg.what){
					case -2000://请求失败
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -1000://无网
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -100://处理失败
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					// On success, IsAccess goes to 1; -5, -6, -7 and -8 go to their own code; -10
					// and -2 both go to -2; other codes only show a notice.
					case 1://操作成功
						SysMsgContent sysMsgContentInfo = (SysMsgContent)msg.obj;
						String con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						// In this case and in -5 to -8, content without UNName throws before the
						// rewrite, which leaves the row unchanged.
						nameTempe=jsonObject.getString("UNName");
						ShowTiShi("该用户已加入该学习圈",3000);
							con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\"");
							sysMsgContentInfo.setCnt(con);
							listItemAdapter.notifyDataSetChanged();
							jsonObject = new JSONObject(con);
						break;
					case -11:
					    ShowTiShi("该账号已被封禁",3000);
						break;
					case -10://该学习圈已删除
						ShowTiShi("该学习圈已被删除",3000);
						layout_rel_tishi.setVisibility(View.GONE);
						sysMsgContentInfo = (SysMsgContent)msg.obj;
						con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						applyGroupID = jsonObject.getString("GID");
						applyGroupName = jsonObject.getString("GName");											
						con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-2\"");
						sysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						break;
					case -12:
						ShowTiShi("该用户没有通过身份验证，无法加入学习圈",3000);
						currSysMsgContentInfo=null;
						break;
					case -5://已加入
						sysMsgContentInfo = (SysMsgContent)msg.obj;
						con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						nameTempe=jsonObject.getString("UNName");
						ShowTiShi("申请人已在该学习圈",3000);
						con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-5\"");
						sysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						break;
					case -6://已达上限
						sysMsgContentInfo = (SysMsgContent)msg.obj;
						con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						nameTempe=jsonObject.getString("UNName");
						ShowTiShi("该用户已加入"+CommClass.Group_MaxAddNum+"个学习圈，无法继续加入",3000);
						con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-6\"");
						sysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						break;
					case -7:// 不是管理员
						sysMsgContentInfo = (SysMsgContent)msg.obj;
						con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						nameTempe=jsonObject.getString("UNName");
						ShowTiShi("你已不是该学习圈管理员",3000);
						con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-7\"");
						sysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						break;
					case -8://已退出
						sysMsgContentInfo = (SysMsgContent)msg.obj;
						con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						nameTempe=jsonObject.getString("UNName");
						ShowTiShi("你已退出该学习圈",3000);
						con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-8\"");
						sysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						break;
					case -9://黑名单
						ShowTiShi("你已把对方加入黑名单",3000);
						break;
					case -2://申请已过期
						ShowTiShi("该申请已过期",3000);
						layout_rel_tishi.setVisibility(View.GONE);
						sysMsgContentInfo = (SysMsgContent)msg.obj;
						con = sysMsgContentInfo.getCnt();
						jsonObject = new JSONObject(con);
						applyGroupID = jsonObject.getString("GID");
						applyGroupName = jsonObject.getString("GName");											
						con=con.replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-2\"");
						sysMsgContentInfo.setCnt(con);
						listItemAdapter.notifyDataSetChanged();
						break;
					case -1://已满员
						ShowTiShi("该学习圈已满员",3000);
						break;
					}
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		    } 
		   }; 
		   /**
		    * Hides the loading view and the footer for every result before choosing a case.
		    * Failures and -1 show the retry panel when nothing is loaded and a notice otherwise.
		    */
		   public Handler handlerSys = new Handler(){
			    public void handleMessage(Message msg) {
			    	try {
			    		layout_rel_loading.setVisibility(View.GONE);
				    	
			    		footerView.setVisibility(View.GONE);
				    	switch (msg.what){
		    			case -2000://请求失败
				    		if(listItem.size()==0) //显示刷新界面
				    			layout_rel_refresh.setVisibility(View.VISIBLE);
				    		else //显示断网提示
				    			ShowTiShi("当前网络异常，请稍后重试",3000);
				    		break;
		    			case -1000://无网
		    				if(listItem.size()==0) //显示刷新界面
				    			layout_rel_refresh.setVisibility(View.VISIBLE);
				    		else //显示断网提示
				    			ShowTiShi("当前网络异常，请稍后重试",3000);
				    		break;
		    			case -100://处理失败
				    		if(listItem.size()==0) //显示刷新界面
				    			layout_rel_refresh.setVisibility(View.VISIBLE);
				    		else //显示断网提示
				    			ShowTiShi("当前网络异常，请稍后重试",3000);
				    		break;
		    			case -1:
				    		if(listItem.size()==0) //显示刷新界面
				    			layout_rel_refresh.setVisibility(View.VISIBLE);
				    		else //显示断网提示
				    			ShowTiShi("当前网络异常，请稍后重试",3000);
				    		break;
		    			case 2: //加载完成
		    				// Appends the page built by the request runnable, then asks
		    				// MyMessageActivity, when one exists, to clear the unread mark for
		    				// this dataType.
		    				listItem.addAll(listItemTempe);
				    		listItemAdapter.notifyDataSetChanged();

							dn=20;

							if (MyMessageActivity.getMyMessageActivity()!=null)
								MyMessageActivity.getMyMessageActivity().clearRed(dataType);

				    		if(listItem.size()>0) 
				    			txt_no.setVisibility(View.GONE);
				    		else
				    			txt_no.setVisibility(View.VISIBLE);
				    		break;
		    			case 3: //关闭刷新试图
		    				// An empty reply with nothing loaded shows the retry panel; with items
		    				// loaded, no older messages came back and only the footer closes.
		    				if(listItem.size()==0) 
				    			layout_rel_refresh.setVisibility(View.VISIBLE);
				    		else
				    			layout_rel_refresh.setVisibility(View.GONE);
		    				
		    				footerView.setVisibility(View.GONE);
				    		break;
				    	case 10001:
				    		if(listItem.size()==0) //显示刷新界面
				    			layout_rel_refresh.setVisibility(View.VISIBLE);

				    		// The decoded server text is shown even when the retry panel is also
				    		// shown.
				    		ShowTiShi((String) msg.obj, 3000);
				    		break;
				    	}
			    	} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs for every what value, including ones no case handles, so a new
						// fetch can always start afterwards.
						isloadingData = false;
						isRefreshingData = false;
					}
			    }
			   }; 
	   /**
	    * Main-thread side of ToPageCirclesTaskList. 0 hides layout_rel_tishi as the request
	    * starts, 1 and 2 open CirclesTaskList, 4 opens CirclesArtList without the name, and 3
	    * reports a missing circle.
	    */
	   public Handler getDataHandler = new Handler() {
			 public void handleMessage(Message msg) {
		      try{   
		    	  Bundle data;
		    	  Intent intent;
		    	  switch(msg.what) {
		    	  case 0://开始
		    		  layout_rel_tishi.setVisibility(View.GONE);
		    		  break;
		    	  case 1://在圈，并且有权限进入？
		    		  intent = new Intent();
		    		  intent.putExtra("groupid", msg.getData().getString("groupid"));
		    		  intent.putExtra("groupname", msg.getData().getString("groupname"));						
		    		  // role travels in the Bundle as an int and is passed to the next page as a
		    		  // string.
		    		  intent.putExtra("role", String.valueOf(msg.getData().getInt("role")));
		    		  intent.setClass(SystemMessageList.this, CirclesTaskList.class);
		    		  startActivity(intent);
			    	  break;
		    	  case 2://不在圈，公开圈
		    		   intent = new Intent();
		    		   intent.putExtra("groupid", msg.getData().getString("groupid"));
		    		   intent.putExtra("groupname", msg.getData().getString("groupname"));						
		    		   intent.putExtra("role", String.valueOf(msg.getData().getInt("role")));	
		    		   intent.setClass(SystemMessageList.this, CirclesTaskList.class);
		    		   startActivity(intent);	    		 
		    	 	  break;
		    	  case 3: //不存在该圈
		    		  ShowTiShi("该学习圈不存在",3000);
		    		  break;
		    	  case 4://圈子列表
	    			  data = msg.getData();
	    			  intent = new Intent();
	    			  intent.putExtra("groupid", data.getString("groupid"));
	    			  intent.putExtra("role", String.valueOf(data.getInt("role")));
	    			  intent.setClass(SystemMessageList.this, CirclesArtList.class);
	    			  startActivity(intent);
			    		break;
		    	  case -2000://请求错误
		    		  ShowTiShi("当前网络异常，请稍后重试",3000);
		    		  break;
		    	  case -1000:
		    		  ShowTiShi("当前网络异常，请稍后重试",3000);
		    		  break;
		    	  default:break;
		    	  }
		      } catch(Exception e){
		    	e.printStackTrace();  
		      }
		 }
		};
		
		 /**
		  * Refuses to run until initcircle_<userID> holds a non-empty value other than "0" (see
		  * checkCircleData). Then the ingroup request is handed to executeInThreadPool.
		  */
		 public void ToPageCirclesTaskList(final String groupid, final String groupname, final boolean isopentopage){ 
			 String status = sh.ReadItem("initcircle_" + userID);
			 if (TextUtils.isEmpty(status) || status.equals("0")){
				 ShowTiShi("初始化数据异常，请稍后重试", 3000);
				 return;
			 }

			 MyApplication.executeInThreadPool(new Runnable() {
		            public void run() {
				if(NetworkManager.isConnection()) {
					String strurl = "/Ajax/group.ashx?op=ingroup&groupid="+groupid;
					getDataHandler.sendEmptyMessage(0);
					String str = RequestServerUtil.GetDataString(strurl,true);
					MLog.i("进入主题列表",str);
					try {
						if(str.equals("-2000")){
							getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));
							return;
						}
						JSONObject result = new JSONObject(str);
						int ingroup = result.getInt("ingroup");	
						Message msg =new Message();
						Bundle data = new Bundle(); 
						data.putString("groupid", groupid);
						data.putString("groupname", groupname);
						// A member gets what 1 when isopentopage is true and 4 otherwise, both
						// carrying the role. A non-member goes to CirclesInfoByTourist when
						// groupvisible is non-empty and gets 3 when it is empty.
						if(ingroup == 1) {
							//在圈 [进主题列表页]
							data.putInt("role", result.getInt("role"));
							msg.setData(data);
							
							if(isopentopage) { //圈子主题
								msg.what = 1;
								getDataHandler.sendMessage(msg);
							} else { //圈子列表
								msg.what = 4;
								getDataHandler.sendMessage(msg);
							}
						} else {
							//不在圈 [先判断该学习圈是私密圈还是公开圈]
							String groupvisible = result.getString("groupvisible");
							if(!TextUtils.isEmpty(groupvisible)) {
								//公开圈
								Intent intent = new Intent();
								intent.putExtra("groupid", groupid);
								intent.setClass(getActivity(),
										CirclesInfoByTourist.class);
								startActivity(intent);
								
							} else {
								//不存在该圈
								getDataHandler.sendEmptyMessage(3);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));	
					}
				} else {
					getDataHandler.sendEmptyMessage(-1000);
				}
			}
	       });
		}
		 
		 /**
		  * Offers to apply after an expired invitation. Confirming posts -2 to handlerAccessJoin
		  * first when operateType is "accessjoin", then opens CirclesApply with the group and
		  * operateType and closes this page.
		  */
		 public void ShowBuilDialog( String groupid,  String groupname) {
				ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(),
						IsNightMode, new OnChoiceDialogClickListener() {
					@Override
					public boolean onRightClick(String context) {
						if (operateType.equals("accessjoin")) {
							if (SystemMessageList.getCurrInstance() != null) {
								SystemMessageList.getCurrInstance().handlerAccessJoin
										.sendEmptyMessage(-2);
							}
						} else if (operateType.equals("accesscreate")) {
						}
					Intent intent = new Intent();
					intent.putExtra("groupid", groupid);
					intent.putExtra("groupname", groupname);
					// operateType is whatever the last ShowBuilDialog(String) call stored, and it
					// is empty when no such call has happened.
					intent.putExtra("type", operateType);
					intent.setClass(getActivity(), CirclesApply.class);
					startActivity(intent);
					// The transition is set right after startActivity and before closePage
					// finishes this page.
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
					closePage();
						return false;
					}

					@Override
					public boolean onLeftClick(String context) {
						return false;
					}

					@Override
					public boolean onCentreClick() {
						return false;
					}
				});
				choiceDialog.setTitle("提示");
				choiceDialog.setContentText1("该邀请已经过期，请主动申请加入")
						.setGravity(Gravity.CENTER);
				choiceDialog.setRightText("确定");
				choiceDialog.show();
			}
		   /**
		    * Stores operate in operateType, which the two-argument overload also reads. Only
		    * "friend" and "apply" set the title, text and button; every click callback returns
		    * false.
		    */
		   public void ShowBuilDialog( String operate) {
				operateType=operate;
				ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(),
						IsNightMode, new OnChoiceDialogClickListener() {
					@Override
					public boolean onRightClick(String context) {

						if (operateType.equals("friend")) {
						}
						
						return false;
					}

					@Override
					public boolean onLeftClick(String context) {

						return false;
					}

					@Override
					public boolean onCentreClick() {

						return false;
					}
				});
				if (operateType.equals("friend")) {
					choiceDialog.setTitle("添加朋友");
					choiceDialog.setContentText1("朋友请求已过期，请主动添加对方")
							.setGravity(Gravity.CENTER);
					choiceDialog.setRightText("添加");
				} else if (operateType.equals("apply")) {
					choiceDialog.setTitle("提示");
					choiceDialog.setContentText1("该申请已经过期")
							.setGravity(Gravity.CENTER);
					choiceDialog.setRightText("确定");
				}
				
				choiceDialog.show();
			}
		   /**
		    * Makes two requests in order. grid yields a status and a room id, and
		    * getuserinfotoroomid yields the other user's details. Only a non-empty room id with a
		    * status 1 second reply reaches handlerChat as what 1; every other outcome becomes
		    * -100, and being offline becomes -1000.
		    */
		   public void getChatOneUserInfo(final String toUserID, final String sendCnt) {
				   if(NetworkManager.isConnection()){
					   	layout_rel_loading.setVisibility(View.VISIBLE);
						MyApplication.executeInThreadPool(new Runnable() {
					   public void run() {
					   try {				
						String str = RequestServerUtil.GetDataString("/Ajax/chat.ashx?"+CommClass.urlparam+"&op=grid&uid="+toUserID,true);
						int status;
						String roomid = "";
						// A failed or empty reply sets status to 0 and leaves roomid empty, which
						// ends in -100.
						if(str.equals("-2000")||str.equals("")){
							status = 0;
						}else{
							JSONObject jsonObject = new JSONObject(str);
							status =jsonObject.getInt("status");
							if(!jsonObject.isNull("roomid")){
								// Dashes are removed from the room id, so "ab-cd" becomes "abcd".
								roomid = jsonObject.getString("roomid").replace("-", "");
							}
							// 将接口状态转换为聊天关系
							switch (status) {
							case 1:
								status = 0;
								break;
							case -1:
								status = 2;
								break;
							case -2:
								status = 1;
								break;
							case -3:
								status = 2;
								break;
							default:
								status = 0;
								break;
							}
							
						}
						if(!(TextUtils.isEmpty(roomid))){
							String url = "/ajax/chat.ashx?" + CommClass.urlparam +"&op=getuserinfotoroomid&roomid="+roomid;
							String chatData = RequestServerUtil.GetDataString(url,true);
							MLog.i("一对一信息","-->"+chatData);
							if(!TextUtils.isEmpty(chatData) && !chatData.equals("-2000")){
								JSONObject jsonData = new JSONObject(chatData);
								int resultStatus = jsonData.getInt("status");
								if(resultStatus==1){
									Bundle bundle = new Bundle();
									bundle.putString("roomid", roomid);
									bundle.putInt("relation", status);
									bundle.putString("userid", jsonData.getString("touserid"));
									bundle.putString("nickname", Uri.decode(jsonData.getString("nickname")));
									bundle.putString("userphoto", jsonData.getString("userphoto"));
									bundle.putString("sendcnt", sendCnt);
									
									Message message = new Message();
									message.what = 1;
									message.setData(bundle);
									handlerChat.sendMessage(message);
								}else{
									handlerChat.sendEmptyMessage(-100);
								}
								
							}else{
								handlerChat.sendEmptyMessage(-100);
							}
							
						}else{
							handlerChat.sendEmptyMessage(-100);
						}
							   		
					} catch (Exception e) {
						e.printStackTrace();
						handlerChat.sendEmptyMessage(-100);
					}
				  }
			  });
			   }else{
				   handlerChat.sendEmptyMessage(-1000);
			   }	
			} 
		   /**
		    * Opens ChatToOneActivity with FLAG_ACTIVITY_CLEAR_TOP and frompage "system". Failures
		    * show the network notice, and -100 uses the one-argument ShowTiShi.
		    */
		   private Handler handlerChat = new Handler(){
				public void handleMessage(android.os.Message msg) {
					layout_rel_loading.setVisibility(View.GONE);
					switch (msg.what) {
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case 1:
						layout_rel_loading.setVisibility(View.GONE);
						Bundle bundle = msg.getData();
						Intent intent = new Intent();
						intent.putExtra("chatuserid", bundle.getString("userid"));
						intent.putExtra("chatnickename", bundle.getString("nickname"));
						intent.putExtra("chatphoto", bundle.getString("userphoto"));
						intent.putExtra("chatroomid", bundle.getString("roomid"));				 
						intent.putExtra("relation", bundle.getInt("relation"));
						intent.putExtra("sendcnt", bundle.getString("sendcnt"));
						intent.putExtra("frompage", "system");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getContext(), ChatToOneActivity.class);								 
						startActivity(intent);
						break;
					}
					
				};
			};
			
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closePage; false is returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:	// 返回键
			closePage();
			
			break;
		}

		return false;
	}
	/**
	 * finish is followed by clearing the static instance, so getCurrInstance stops returning this
	 * page.
	 */
	public void closePage(){
		
		finish();		
		currSystemMessageList=null;
	}

	@Override
	public void refreshByMessage(JSONObject object) {
		// Defers entirely to the base class.
		super.refreshByMessage(object);
	}

	private void newSysMsg(JSONObject object) {
		// Reloads the list from scratch through handlerRefresh, which runs initData on the main
		// thread.
		handlerRefresh.sendEmptyMessage(1);
	}
}
