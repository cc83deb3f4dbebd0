package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.AddressListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.AddressModel;
import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.OfficialAccountUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AddressListActivity extends ActivityBase{
	private ListView listView;
	private View headerView;
	private LinearLayout layout_search;
	private LinearLayout layout_frame_search;
	/**
	 * Rows behind the adapter; ListView position p maps to index p - 1 because the search header
	 * sits at position 0.
	 */
	private List<AddressModel> listItem;
	private AddressListAdapter addressListAdapter;
	/**
	 * True when userID is "0"; toDetail then goes to login instead of opening a page.
	 */
	private boolean isTourist;
	/**
	 * Row type saved by toLogin; 0 (search header or nothing pending) means message 1 opens no
	 * page after login.
	 */
	private int toLoginType;
	private UserInfoModel userInfoModel;
	private TextView txt_tit;
	private View v_divider;
	/**
	 * Both values come from the launching intent and are passed on unchanged to every detail page;
	 * requestUserList also hides the search box.
	 */
	private boolean requestUserList;
    private long requestCode;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance cannot wipe a newer one.
	 */
	private static AddressListActivity addressListActivity = null;
	public static AddressListActivity getAddressListActivity() {
		return addressListActivity;
	}
	
	@Override
	protected void onDestroy() {
		if (addressListActivity == this) {
			addressListActivity = null;
		}
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Message codes: 1 after login, 2 reload counts, 3 force day mode, 4 chat push with JSON text
	 * in obj, 5 and 7 redraw rows, 6 reread the user id and reload without opening a page.
	 */
	public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case 1:
                // returned from login: reload the user and open the pending page
                userID = sh.ReadItem("userid");
                isTourist = userID.equals("0");
                if(toLoginType != 0){
                    toDetail(toLoginType);
                }
                // Queued after toDetail so counts are reloaded for the user who just logged in.
                this.sendEmptyMessage(2);
                break;
            case 2:
                getData();
                break;
            case 3:
                // Only reapplies resources when the mode is not already "0".
                if(!IsNightMode.equals("0")){
                    IsNightMode = "0";
                    setResourceByIsNightMode(IsNightMode);
                }
                break;
            case 4:
                updateChat(msg);
                break;
            case 5:
                refreshUI();
                break;
            case 6:
                userID = sh.ReadItem("userid");
                isTourist = userID.equals("0");
                this.sendEmptyMessage(2);
                break;
            case 7:
                refreshUI();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds a "name：content" preview from a pushed chat JSON (roomid, userid, usernickname,
     * msgtime, msgcontent). Any missing key or bad number ends in the catch, leaving the rows
     * unchanged.
     */
    private void updateChat(Message msg){
        try {
            JSONObject jsonCopy = new JSONObject(msg.obj.toString());
            String roomId = jsonCopy.getString("roomid");
            String fromId = jsonCopy.isNull("userid") ? "" : jsonCopy.getString("userid");
            String fromNickName = jsonCopy.isNull("usernickname") ? "" : jsonCopy.getString("usernickname");
            String msgTime = jsonCopy.getString("msgtime");

            if (!TextUtils.isEmpty(fromNickName)){
                fromNickName = URLDecoder.decode(fromNickName);
            }else{
                fromNickName = "";
            }
            // When the sender is the current user, the prefix is the nickname stored for the room
            // (looked up with hyphens removed from roomid), or blank if there is none.
            if (fromId.equals(userID)){
                ChatOneListController chatOneListController = new ChatOneListController(userID);
                ChatOneListModel model = chatOneListController.getChatOneByRoomID(roomId.replace("-",""));
                if (model != null && !TextUtils.isEmpty(model.getChatNickName())){
                    fromNickName = model.getChatNickName();
                }else {
                    fromNickName = "";
                }
            }
            String msgContent = "";
            // Type 1 is text, URI-decoded, HTML-decoded, then formatted; types 2 to 5 become
            // bracketed placeholders; any other type leaves the content empty.
            int type = jsonCopy.getJSONObject("msgcontent").getInt("type");
            if (type == 1){
                String chatInfo = jsonCopy.getJSONObject("msgcontent").getString("data");
                String chatDecodeInfo = Uri.decode(chatInfo);
                msgContent = OfficialAccountUtil.formatString(StringUtil.htmlDecode(chatDecodeInfo));
            }else if (type == 2){
                msgContent = "[图片]";
            }else if (type == 3){
                msgContent = "[声音]";
            }else if (type == 4){
                msgContent = "[文章]";
            }else if (type == 5){
                msgContent = "[书籍]";
            }
            if (!TextUtils.isEmpty(fromNickName)){
                // A name whose getStringSize is over 14 keeps its first 7 chars plus "..."; a
                // non-empty name then gets a full-width colon, so an empty name gives just the
                // content.
                if (StringUtil.getStringSize(fromNickName) > 14) {
                    fromNickName = fromNickName.substring(0, 7) + "...";
                }
                fromNickName = fromNickName + "：";
            }
            // Only room ids without "_" update a row, and only the first row of type 5, whose time
            // is msgtime parsed as a long.
            if (!roomId.contains("_")){
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getType() == 5) {
                        listItem.get(i).setDesc(fromNickName + msgContent);
                        listItem.get(i).setTime(Long.parseLong(msgTime));
                        addressListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addressListActivity = this;
        EventBus.getDefault().register(this);
		// initView must run first: initData uses listView and layout_search, and the header must
		// be added before the adapter is set.
		try {	
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		try {
			// userID is inherited; "0" marks a guest.
			isTourist = userID.equals("0");
			Intent intent = getIntent();
			requestUserList = intent.getBooleanExtra("requestUserList",false);
			if(requestUserList){
				layout_search.setVisibility(View.GONE);
			}
            requestCode = getIntent().getLongExtra("requestCode",0);
			// Rows are added in fixed order with types 1, 2 and 4, so a row's index never changes
			// after this.
			listItem = new ArrayList<AddressModel>();
			AddressModel addressModel = new AddressModel();
			addressModel.setTitle("我关注的");
			addressModel.setDrawable(R.drawable.ic_myfollow);
			addressModel.setType(1);
			listItem.add(addressModel);
			
			addressModel = new AddressModel();
			addressModel.setTitle("我的粉丝");
			addressModel.setDrawable(R.drawable.ic_myfans);
			addressModel.setType(2);
			listItem.add(addressModel);
			
			addressModel = new AddressModel();
			addressModel.setTitle("最近来访");
			addressModel.setDrawable(R.drawable.ic_visit);
			addressModel.setType(4);
			listItem.add(addressModel);
			
			addressListAdapter = new AddressListAdapter(listItem, getActivity());
			listView.setAdapter(addressListAdapter);
			// Guests get placeholder text and no loading; signed-in users start the two-stage
			// load.
			if(isTourist){
				for (int i = 0; i < listItem.size(); i++) {
					int type = listItem.get(i).getType();
					switch (type) {
					case 1:
						listItem.get(i).setDesc("暂无数据");
						break;
					case 2:
						listItem.get(i).setDesc("暂无数据");
						break;
					case 3:
						listItem.get(i).setDesc("暂无数据");
						break;
					case 4:
						listItem.get(i).setDesc("暂无数据");
						break;
					case 5:
						listItem.get(i).setDesc("暂无对话消息");
						break;
					default:
						break;
					}
				}
				addressListAdapter.notifyDataSetChanged();
			}else{
				getData();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Shows cached counts from the local store first, then asks the server; both loads run off the
	 * UI thread and the rows are updated on the UI thread.
	 */
	private void getData() {
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				// The local read runs on the pool thread; the post moves the assignment and
				// refresh to the UI thread. If no local record exists, model is null and
				// refreshByInternet returns at once, so the server is not asked.
				final UserInfoModel model = new UserInfoController().getDataByUserID(userID);
				handler.post(new Runnable() {
					@Override
					public void run() {
						userInfoModel = model;
						refreshUI();
						refreshByInternet();
					}
				});
			}
		});
	}
	/**
	 * Adds num (negative on unfollow) to the follow count, clamps at 0, stores it and rewrites row
	 * type 1; e.g. count 0 with num -1 gives -1, clamped to 0. Does nothing before a user record
	 * is loaded.
	 */
	public void addAttention(int num){
		try {
			if(userInfoModel != null){
				int followNum = userInfoModel.getFollowNum()+num;
				followNum = followNum<0?0:followNum;
				userInfoModel.setFollowNum(followNum);
				new UserInfoController().updateByUserID("followNum", userInfoModel.getFollowNum(),userID);
				for (int i = 0; i < listItem.size(); i++) {
					if(listItem.get(i).getType() == 1){
						listItem.get(i).setDesc("共有" + userInfoModel.getFollowNum() + "位馆友");
						addressListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void refreshByInternet() {
		if(userInfoModel == null){
			return;
		}
		// Captured so the posted update writes into the record current when the request began,
		// even if userInfoModel is replaced meanwhile.
		final UserInfoModel model = userInfoModel;
		MyApplication.executeInThreadPool(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getmyaddressnum";
					// An empty reply or "-2000" is ignored, and only status 1 is applied; missing
					// keys fall to the catch.
					String data = RequestServerUtil.GetDataString(url, true);
					if (!TextUtils.isEmpty(data)
							&& !data.equals("-2000")) {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("status") == 1) {
							final int followNum = jsonObject.getInt("follownum");
							final int fanNum = jsonObject.getInt("fansnum");
							final int circleMemberNum = jsonObject.getInt("circlefriendnum");
							final int visitorNum = jsonObject.getInt("visitnum");
							handler.post(new Runnable() {
								@Override
								public void run() {
									model.setFollowNum(followNum);
									model.setFanNum(fanNum);
									model.setCircleMemberNum(circleMemberNum);
									model.setVisitorNum(visitorNum);
									refreshUI();
								}
							});
							// The local writes run on the worker thread after the UI update has
							// been posted, so the new counts may be shown before they are stored.
							UserInfoController controller = new UserInfoController(); 
							controller.updateByUserID("followNum", followNum,userID);
							controller.updateByUserID("fanNum", fanNum,userID);
							controller.updateByUserID("circleMemberNum", circleMemberNum,userID);
							controller.updateByUserID("visitorNum", visitorNum,userID);
						}
					}
				} catch (Exception e) {
                    e.fillInStackTrace();
				}		
				
			}
		});
	}
	private void refreshUI() {
		try {
			if(userInfoModel != null){
				for (int i = 0; i < listItem.size(); i++) {
					int type = listItem.get(i).getType();
					switch (type) {
					case 1:
						// E.g. a follow count of 12 gives "共有12位馆友".
						listItem.get(i).setDesc("共有" + userInfoModel.getFollowNum() + "位馆友");
						break;
					case 2:
						listItem.get(i).setDesc("共有" + userInfoModel.getFanNum() + "位粉丝");
						break;
					case 3:
						listItem.get(i).setDesc("共有" + userInfoModel.getCircleMemberNum() + "位馆友");
						break;
					case 4:
						listItem.get(i).setDesc("共有" + userInfoModel.getVisitorNum() + "位馆友来访");
						break;
					case 5:
						// Type 5 reads the latest chat from the local store on every refresh; a
						// non-numeric time throws, skips the remaining rows, and the finally block
						// still notifies the adapter.
						ChatOneListModel chatOneListModel = new ChatOneListController(userID).getLastChat();
						if(chatOneListModel == null || TextUtils.isEmpty(chatOneListModel.getLastInfo())){
							listItem.get(i).setDesc("暂无对话消息");
						}else{
                            String chatNickName = chatOneListModel.getChatNickName();
                            if (StringUtil.getStringSize(chatNickName) > 14) {
                                chatNickName = chatNickName.substring(0, 7) + "...";
                            }
                            listItem.get(i).setDesc(chatNickName + "：" + chatOneListModel.getLastInfo());
                            listItem.get(i).setTime(Long.parseLong(chatOneListModel.getTime()));
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// may run on a worker thread, so notify the adapter on the UI thread
			handler.post(new Runnable() {
				@Override
				public void run() {
					addressListAdapter.notifyDataSetChanged();
				}
			});
		}
		
	}

	private void initView() {
		try {
			setContentView(R.layout.layout_addresslist);
			initBaseUI();
			listView = (ListView)findViewById(R.id.listView);
			// Inflated with no parent and its network tip hidden. A guest's header tap calls
			// toLogin(0), so message 1 later reloads counts but opens no page.
			headerView = getLayoutInflater().inflate(R.layout.frame_search, null);
			headerView.findViewById(R.id.layoutNoNetWorkTip).setVisibility(View.GONE);
			layout_search = (LinearLayout) headerView.findViewById(R.id.layout_search);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userID.equals("0")) {
						toLogin(0);
					}else{
						Intent intent = new Intent(AddressListActivity.this, GlobalSearchActivity.class);
						intent.putExtra("frompage", "friend");
						startActivity(intent);
					}
				}
			});
			layout_frame_search = (LinearLayout) headerView.findViewById(R.id.layout_frame_search);
			v_divider = headerView.findViewById(R.id.v_divider);
			listView.addHeaderView(headerView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 0 is the search header
					toDetail(listItem.get(position - 1).getType());					
				}
			});
			txt_tit = (TextView)findViewById(R.id.tit_text);
			layoutRelReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});
			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Every page gets requestUserList and requestCode; unknown types do nothing, and type 5 also
	 * logs an analytics event.
	 */
	private void toDetail(int type){
		if(isTourist){
			toLogin(type);
			return;
		}
        Intent intent = new Intent();
        intent.putExtra("requestUserList",requestUserList);
        intent.putExtra("requestCode",requestCode);
        switch (type) {
        case 1:
            intent.setClass(getActivity(), MyAttention.class);
            startActivity(intent);
            break;
        case 2:
            intent.setClass(getActivity(), MyFansActivity.class);
            startActivity(intent);
            break;
        case 3:
            intent.setClass(getActivity(), MyCircleFriendActivity.class);
            startActivity(intent);
            break;
        case 4:
            intent.setClass(getActivity(), RecentVisitorsActivity.class);
            startActivity(intent);
            break;
        case 5:
            MobclickAgent.onEvent(this, "to_CirclesChatOneList");
            intent.setClass(getActivity(), ChatToOneListActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserListResult(EventModel<Integer> event) {
        try {
            // getData() is an Integer, so a null payload throws on unboxing and is caught; only
            // code 55 with 1 closes the screen.
            if (event.getEventCode() == 55 && event.getData() == 1) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				return true;
			default:
				return super.onKeyDown(keyCode, event);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;			
	}

	private  void ClosePage(){
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void toLogin(int type){
		// Stored before login starts so message 1 can reopen the chosen row's page.
		toLoginType = type;
		Intent login = new Intent(getContext(), LoginBack.class);
		login.putExtra("page", "addresslist");
		startActivity(login);
	}
	@Override
	public void refreshByMessage(JSONObject jsonObject) {
		super.refreshByMessage(jsonObject);
		try {
			int t = jsonObject.getInt("type");
			if(t == 931){
				int opcode = jsonObject.getInt("opcode");
				if(opcode == 1 || opcode == 2){
					MyBottomBarUtil.getInstance().validMobileSuccess();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			if (IsNightMode.equals("0")) {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
				layout_search.setBackgroundResource(R.drawable.shape_bg_searchfooter);
				layout_frame_search.setBackgroundColor(0xFFEEEEF3);
				v_divider.setBackgroundColor(0xFFEDEDED);
				btnReturn.setAlpha(1f);
			} else {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				listView.setBackgroundColor(getResources().getColor(
						R.color.bg_level_1_night));
				layout_search.setBackgroundResource(R.drawable.shape_bg_searchfooter_1);
				layout_frame_search.setBackgroundResource(R.color.bg_level_1_night);
				v_divider.setBackgroundResource(R.color.line_night);
				btnReturn.setAlpha(0.4f);
			}
			if(addressListAdapter != null){
				addressListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private long lastClickBackTime = 0;
	
	/**
	 * Returns this screen's fixed code string to the base class.
	 */
	@Override
	public String getStatCode() {
		return "a4-p7";
	}
}
