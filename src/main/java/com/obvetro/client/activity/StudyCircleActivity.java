package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.MobileActivityBase;
import com.obvetro.client.activity.util.MainCirclesUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleLabelListController;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.controller.TaskRedController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.TagContent;
import com.obvetro.client.model.TaskRedModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.obvetro.client.widget.bubble.HighLight;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Circle list screen with the bottom tab bar, the add menu and the long-press delete menu. Push
 * messages arrive through refreshByMessage and the handlers below, all of which edit
 * mainCirclesUtil.listItem in place and then refresh its adapter.
 */
public class StudyCircleActivity extends MobileActivityBase {

	LayoutInflater layoutInflater = null;
	View view = null;
	FrameLayout layout_frame;
	ImageButton btn_More;
	ImageButton btn_Library;
	ImageButton btn_Main;
	ImageButton btn_Search;
	ImageButton btn_circle;
	RelativeLayout layout_rel_help;
	ImageButton btn_help;
	ImageButton btn_Add;
	RelativeLayout layout_rel_add_menu;
	RelativeLayout layout_rel_add_list;
	RelativeLayout layout_rel_AddQuan;
	RelativeLayout layout_rel_AddCode;
	TextView txt_AddQuan;
	TextView txt_AddCode;
	ImageView ImageAddQuanICO;
	private ImageView ImageAddCodeICO;
	private View v_triangle;
	private RelativeLayout layout_rel_long_menu;
	private LinearLayout layout_rel_long_menu_bg;
	private RelativeLayout layout_rel_long_line2;

	private RelativeLayout rlTabBg;
	private View vPopBg;
	private Button btnPop;
	private View relativelayout_officialRedNod;

	private TextView tv_address_redNum;

	public MainCirclesUtil mainCirclesUtil;
	TextView textview_myart;
	TextView textview_otherart;
	TextView textview_setting;
	TextView textview_search;
	TextView textview_circle;
	RelativeLayout relativelayout_tabbottom_myart;
	RelativeLayout relativelayout_tabbottom_otherart;
	RelativeLayout relativelayout_tabbottom_circle;

	RelativeLayout relativelaytou_setting_all;
	RelativeLayout relativelaytou_search_all;
	public String deleteName, deleteStatus;
	public String deleteType = "";
	public String deleteID = "";
	public TextView txt_tit;
	private RelativeLayout layout_rel_long_1, layout_rel_long_2;
	private TextView txt_long_text1, txt_long_text2;
	RelativeLayout layout_rel_bottbar;
	RelativeLayout layout_rel_bottbar_line;
	private TextView tv_circle_redNum;
	private TextView tv_circle_smallRed;

	boolean IsonPause = false;
	boolean IsclosePage = false;
	public String newtalknum = "0";
	private TextView tv_nodata;

	public int isnew = 0;
	public int fruitnum = 0;

	private final int AlertUpdate = 1;

	private UpdateManager umanager;
	public int currentUpdateSvrVersion, locVersion;
	private String uUrl, uTitle, uMsg, systemTime;
	public boolean checkVersion = false;
	private FrameLayout layout_progress;
	private ImageBitmapUtil bitmapUtil;
	private BroadcastReceiver broadcastReceiver;
	private ProgressBar progressBar;
	private Button btn_install, btn_update;
	private TextView txt_versionContent, txt_version_tip;
	private RelativeLayout layout_rel_version;
	private LinearLayout layout_rel_version_1, layout_rel_version_2;

	public RelativeLayout layout_rel_add;
	private int introducingType;// 1 表示添加学习圈

	RelativeLayout layout_rel_head;
	ImageView introduce_arrow_create;
	RelativeLayout layout_introducing_add;
	ImageView introduce_arrow_add;
	ImageView introduce_arrow_invite;

	private long lastClickBackTime = 0;

	/**
	 * Set in onCreate and cleared in closePage and onDestroy. Other screens reach this one through
	 * getCurrInstance and must expect null.
	 */
	static StudyCircleActivity currMain;
	
	public static StudyCircleActivity getCurrInstance(){
		return currMain;
	}

	/**
	 * userid is re-read before showAdd and showBubbleOfAdd, since both branch on userID; the list
	 * is reloaded last.
	 */
	public Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				userID = sh.ReadItem("userid");
				if (mainCirclesUtil != null) {
					mainCirclesUtil.showNoData();
				}
				showAdd();
				showBubbleOfAdd();
				if (mainCirclesUtil != null) {
					mainCirclesUtil.InitData();
				}
			}
		}
	};

	/**
	 * Codes: 1 reloads the list, 2 forwards to the list handler, 6 recounts red badges, 7 clears
	 * the system row, 10 sets member counts, 11 handles a chat message, 12 a new fruit, 13 a
	 * mention, 14 the red tip. Any exception ends the current message silently.
	 */
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					if (mainCirclesUtil != null) {
						mainCirclesUtil.InitData();
					}
					break;
				case 2:
					if (mainCirclesUtil != null) {
						Message message = new Message();
						message.what = 6;
						message.arg1 = msg.arg1;
						// Forwarded to the list's own handler as message 6, keeping arg1.
						mainCirclesUtil.handlerCirc.sendMessage(message);
					}
					break;
				case 6:
					// 重新统计各学习圈的红色提示
					if (mainCirclesUtil != null) {
						MyGroupTaskController taskController = new MyGroupTaskController(userID);
						TaskRedController redController = new TaskRedController(userID);
						int redTotal = 0;
						int fruitTotal = 0;
						// Recounts every circle from the stored data, not only the one named in
						// msg.obj. Per circle the badge is fruit-article red + fruit-message red +
						// task red, e.g. 1 + 2 + 3 = 6. isnew gets the sum of these badges and
						// fruitnum the sum of the isShowRed flags.
						for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
							CircleListModel model = mainCirclesUtil.listItem.get(i);
							if (!TextUtils.isEmpty(model.getGroupID())) {
								String groupID = model.getGroupID();
								TaskRedModel redModel = redController.getData(groupID, null);
								int isShowRed = redModel.getIsShowRed();
								int redNum = redModel.getFruitArtRed() + redModel.getFruitMsgRed()
										+ taskController.getAllRedNum(groupID);
								redTotal += redNum;
								fruitTotal += isShowRed;
								model.setIsShowRed(isShowRed);
								model.setRedNum(redNum);
								model.setAtMeNum(taskController.getAllAtMeNum(groupID));
							} else if (msg.obj == null) {
								// 系统消息的红色提示数
								String sysRedNum = sh.ReadItem("sysRedNum_" + userID);
								if (!TextUtils.isEmpty(sysRedNum)) {
									// A stored value that is not a number throws here, and the
									// catch at the end of this handler then drops the rest of the
									// recount, including the adapter refresh and the bottom bar
									// update.
									model.setRedNum(Integer.parseInt(sysRedNum));
								}
							}
						}
						isnew = redTotal;
						fruitnum = fruitTotal;
						ShowNewImage(0);
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					// The bottom bar badge is refreshed even when the circle list is null.
					MyBottomBarUtil.getInstance().initRedNum();
					break;
				case 7:
					for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
						// Only the first row with an empty group id is reset.
						if (mainCirclesUtil.listItem.get(i).getGroupID().equals("")) {
							mainCirclesUtil.listItem.get(i).setRedNum(0);
							break;
						}
					}
					if (mainCirclesUtil != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					ShowNewImage(0);
					break;
				case 10:
					if (mainCirclesUtil != null) {
						for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
							CircleListModel model = mainCirclesUtil.listItem.get(i);
							// msg.obj carries the group id and arg1 the member count; every
							// matching row is updated.
							if (model.getGroupID().equals(msg.obj.toString())) {
								model.setMemberNum(msg.arg1);
							}
						}
						if (mainCirclesUtil.listItemAdapter != null) {
							mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 11: {
					// 收到新的聊天消息，把对应学习圈移到最前
					boolean isSelf = msg.arg1 == 1;
					JSONObject jo = new JSONObject(msg.obj.toString());
					String type = jo.getString("type");
					String fromUserID = jo.getString("userid");
					String roomID = jo.getString("roomid");
					String lastInfo = PushMsgService.getString(jo);
					long msgTime = jo.getLong("msgtime");
					// For type "307" the sender is blanked, and further down the last-message text
					// and sender are left as they were; the row still moves to the top and takes
					// the new time.
					if (type.equals("307")) {
						fromUserID = "";
					}
					boolean checkMsgType = PushMsgService.checkMsgType(type);
					String currRoom = sh.ReadItem("roomchat" + userID);
					boolean isCurrRoom = (currRoom != null ? currRoom : "").equals(roomID);
					// Only group rooms, and only once the list and its helpers exist.
					if (roomID.contains("_") && mainCirclesUtil != null
							&& mainCirclesUtil.listItem != null
							&& mainCirclesUtil.handlerCirc != null
							&& mainCirclesUtil.listItemTempe != null) {
						List<CircleListModel> listItem = mainCirclesUtil.listItem;
						// Removing the match at i and reinserting it at 0 leaves every later index
						// where it was, so the loop goes on at i+1 without skipping or revisiting
						// a row; only the earlier rows shift down by one.
						for (int i = 0; i < listItem.size(); i++) {
							CircleListModel model = listItem.get(i);
							// The group id is the part of roomID before the first underscore, e.g.
							// "123_7" matches the circle whose groupID is "123".
							if (roomID.substring(0, roomID.indexOf("_")).equals(model.getGroupID())) {
								listItem.remove(model);
								// The unread count goes up by one only when all of these hold: the
								// message is not the user's own, its type passes checkMsgType, and
								// the room is not the one stored under "roomchat"+userID. The room
								// must also not be open in ChatToManyActivity, nor open on the
								// first page (indexCurr 0) of CirclesTaskChat.
								if ((ChatToManyActivity.getCurrInstance() == null
										|| !ChatToManyActivity.getCurrInstance().chatRoomid.equals(roomID))
										&& (CirclesTaskChat.getCurrInstance() == null
										|| !CirclesTaskChat.getCurrInstance().chatRoomid.equals(roomID)
										|| CirclesTaskChat.getCurrInstance().indexCurr != 0)
										&& !isSelf && checkMsgType && !isCurrRoom) {
									model.setRedNum(model.getRedNum() + 1);
								}
								if (!type.equals("307")) {
									model.setLastInfo(lastInfo);
									model.setLastInfoUserID(fromUserID);
								}
								model.setTime(msgTime);
								listItem.add(0, model);
								mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				case 12:
					// 有新的鲜果，把对应学习圈移到最前
					if (msg.obj != null) {
						// obj must be a FruitContent. A createtime that is not a number throws,
						// and the catch below drops the message.
						FruitContent fruit = (FruitContent) msg.obj;
						long createTime = Long.parseLong(fruit.getCreatetime());
						if (mainCirclesUtil != null
								&& mainCirclesUtil.listItem != null
								&& mainCirclesUtil.handlerCirc != null
								&& mainCirclesUtil.listItemTempe != null) {
							List<CircleListModel> listItem = mainCirclesUtil.listItem;
							for (int i = 0; i < listItem.size(); i++) {
								CircleListModel model = listItem.get(i);
								if (fruit.getGroupid().equals(model.getGroupID())) {
									listItem.remove(model);
									model.setTime(createTime);
									listItem.add(0, model);
									mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
								}
							}
						}
					}
					break;
				case 13: {
					String groupid = (String) msg.obj;
					if (mainCirclesUtil != null) {
						List<CircleListModel> listItem = mainCirclesUtil.listItem;
						for (int i = 0; i < listItem.size(); i++) {
							CircleListModel model = listItem.get(i);
							if (groupid.equals(model.getGroupID())) {
								// Sets the mention count to 1 rather than adding to it.
								model.setAtMeNum(1);
								mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
							}
						}
					}
					break;
				}
				case 14:
					if (mainCirclesUtil != null) {
						mainCirclesUtil.showRedTip();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler handlerInit = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					setTabSelectStyle();
					break;
				case 3:
					ShowNewImage(0);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler handlerIsNightMode = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// Only ever switches to day mode ("0"); when already in day mode it does
					// nothing.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "ReadRoomActivity";
		super.onCreate(savedInstanceState);
		currMain = this;
		bitmapUtil = new ImageBitmapUtil();
		setContentView(R.layout.main_circle);
		initBaseUI();

		layoutInflater = getLayoutInflater();
		layout_frame = (FrameLayout) findViewById(R.id.layout_frame);

		btn_Add = (ImageButton) findViewById(R.id.btn_Add);
		btn_help = (ImageButton) findViewById(R.id.btn_help);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		layoutRelReturn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closePage();
			}
		});
        layout_rel_add_menu = (RelativeLayout)findViewById(R.id.layout_rel_add_menu);
        layout_rel_add_list = (RelativeLayout)findViewById(R.id.layout_rel_add_list);
		layout_rel_AddQuan = (RelativeLayout)findViewById(R.id.layout_rel_AddQuan);
		layout_rel_AddCode = (RelativeLayout)findViewById(R.id.layout_rel_AddCode);
		layout_rel_help = (RelativeLayout)findViewById(R.id.layout_rel_help);
		// Returning false leaves the event unconsumed, so the click listener below still fires;
		// this listener only dims the icon while it is pressed.
		layout_rel_help.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_help.setAlpha((float)0.2);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_help.setAlpha((float)1.0);
                        break;
                }
                return false;
            }
        });
		layout_rel_help.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShowAddMenu(false);
				Intent it = new Intent();
				it.putExtra("frompage", "circle");
				it.putExtra("cirHelpType", "");
				it.setClass(getApplicationContext(), InnerBrowser.class);
				startActivity(it);
				MobclickAgent.onEvent(getApplicationContext(), "click_circle_help");
			}
		});

        layout_rel_add = (RelativeLayout)findViewById(R.id.layout_rel_add);
		// Same press dimming as the help button; the click listener below still receives the
		// click.
		layout_rel_add.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_Add.setAlpha((float)0.2);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_Add.setAlpha((float)1.0);
                        break;
                }
                return false;
            }
        });
        layout_rel_add.setEnabled(false);
		layout_rel_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Users marked invalid get the verification dialog from checkUserValid, and the
				// menu does not open.
				if (!checkUserValid()) {
					return;
				}
				if (layout_rel_add_menu.getVisibility() == LinearLayout.GONE){
					ShowAddMenu(true);
				}
				else {
					ShowAddMenu(false);
				}
				MobclickAgent.onEvent(getApplicationContext(), "click_circle_add");
			}
		});
		showAdd();
		ImageAddQuanICO = (ImageView) findViewById(R.id.ImageAddQuanICO);
		ImageAddCodeICO = (ImageView) findViewById(R.id.ImageAddCodeICO);
		txt_AddQuan = (TextView)findViewById(R.id.txt_AddQuan);
		txt_AddCode = (TextView)findViewById(R.id.txt_AddCode);
		v_triangle = findViewById(R.id.v_triangle);
		layout_rel_long_menu_bg = (LinearLayout) findViewById(R.id.layout_rel_long_menu_bg);// 长按菜单的背景布局
		layout_rel_long_menu = (RelativeLayout) findViewById(R.id.layout_rel_long_menu);
		layout_rel_long_1 = (RelativeLayout) findViewById(R.id.layout_rel_long_1);// 长按菜单的内容布局
		layout_rel_long_2 = (RelativeLayout) findViewById(R.id.layout_rel_long_2);
		layout_rel_long_line2 = (RelativeLayout) findViewById(R.id.layout_rel_long_line2);
		txt_long_text1 = (TextView) findViewById(R.id.txt_long_text1);
		txt_long_text2 = (TextView) findViewById(R.id.txt_long_text2);
		layout_rel_long_menu.setVisibility(View.GONE);
		layout_rel_add_menu.setVisibility(View.GONE);
		relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
		relativelayout_tabbottom_myart
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						MobclickAgent.onEvent(StudyCircleActivity.this, "mylib_menu_click", "1");
						Intent intent = new Intent();
						intent.setClass(StudyCircleActivity.this, MyLibraryActivity.class);
						startActivity(intent);
						overridePendingTransition(-1, -1);
						closePage();
					}
				});
		relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
		relativelayout_tabbottom_otherart
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							MobclickAgent.onEvent(StudyCircleActivity.this, "readroom_menu_click");
							Intent intent = new Intent();
							intent.setClass(StudyCircleActivity.this, ReadRoomActivity.class);
							startActivity(intent);
							overridePendingTransition(-1, -1);
							closePage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		relativelaytou_setting_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
		relativelaytou_setting_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(StudyCircleActivity.this, "more_menu_click");
				Intent intent = new Intent();
				intent.setClass(StudyCircleActivity.this, MineActivity.class);
				startActivity(intent);
				overridePendingTransition(-1, -1);
				closePage();
			}
		});

		relativelaytou_search_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
		relativelaytou_search_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), AddressListActivity.class);
					startActivity(intent);
					overridePendingTransition(-1, -1);
					closePage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		layout_rel_AddQuan.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	ShowAddMenu(false);
				GetCreateNum();
				MobclickAgent.onEvent(getApplicationContext(), "click_circle_add_create");
	        }
	    });
		layout_rel_AddCode.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	if (!NetworkManager.isConnection()) {
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}
	        	Intent it = new Intent();
				it.setClass(StudyCircleActivity.this, CirclesJoinByCode.class);
				startActivity(it);
				ShowAddMenu(false);
				MobclickAgent.onEvent(getApplicationContext(), "click_circle_add_join");
	        }
	    });
		layout_rel_add_menu.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	ShowAddMenu(false);
	        }
	    });
		layout_rel_long_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HidLongMenu();
			}
		});
		layout_rel_long_2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String strtext = "";
				// The prompt text depends on deleteType, and for friends on whether deleteStatus
				// is "0"; any other type gives an empty prompt.
				if (deleteType.equals("circle")) {
					strtext = "确定删除" + deleteName + "学习圈吗？";
				} else if (deleteType.equals("friend")) {
					if (deleteStatus.equals("0")) {
						strtext = deleteName + "（等待验证）将从朋友列表中删除，对方通过验证后，你们依然能成为朋友";
					} else {
						strtext = "确定要把" + deleteName + "从朋友中删除吗？删除后你将从对方朋友列表中消失，对方不会收到任何提示";
					}
				}
				PromptTitDialog pd = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
					public void onConfirmClick() {
						// deleteType and deleteID are read when confirm is pressed, so they belong
						// to whichever item was long-pressed last.
						if (deleteType.equals("circle")) {
							if (mainCirclesUtil != null) {
								mainCirclesUtil.DeleteGroupByID(deleteID);
							}
						} else if (deleteType.equals("friend")) {
						}
					}
					public void onCancelClick() {

					}
				});
				pd.setPopTitText(strtext);
				pd.show();
				HidLongMenu();
			}
		});
		btn_More = (ImageButton) findViewById(R.id.btn_more);
		btn_Library = (ImageButton) findViewById(R.id.btn_library);
		btn_Main = (ImageButton) findViewById(R.id.btn_main);
		btn_Search = (ImageButton) findViewById(R.id.btn_search);

		textview_myart = (TextView) findViewById(R.id.textview_myart);
		textview_otherart = (TextView) findViewById(R.id.textview_otherart);
		textview_search = (TextView) findViewById(R.id.textview_search);
		textview_setting = (TextView) findViewById(R.id.textview_setting);
		relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);
		btn_circle = (ImageButton) findViewById(R.id.btn_circle);
		textview_circle = (TextView) findViewById(R.id.textview_circle);

		rlTabBg = (RelativeLayout) findViewById(R.id.rl_tab_bg);
		vPopBg = findViewById(R.id.v_pop_bg);
		btnPop = (Button) findViewById(R.id.btn_pop);

		layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
		layout_rel_bottbar.setVisibility(View.GONE);
		layout_rel_bottbar_line = (RelativeLayout) findViewById(R.id.layout_rel_bottbar_line);

		relativelayout_officialRedNod = findViewById(R.id.relativelayout_officialRedNod);
		tv_address_redNum = (TextView)findViewById(R.id.tv_address_redNum);
		tv_circle_redNum = (TextView)findViewById(R.id.tv_circle_redNum);
		tv_circle_smallRed = (TextView)findViewById(R.id.tv_circle_smallRed);
		initViews();

		// 启动时加载一次表情图片到内存中
		MyApplication.executeInThreadPool(new Runnable(){
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		});
		// Runs after initViews, so mainCirclesUtil already exists when changIsNightModeMainView
		// applies the mode to the list.
		setResourceByIsNightMode(IsNightMode);		
		if (UserCodeValue != null && !UserCodeValue.equals("")){
			deldote();
		}
		// 10 is the default for a missing extra, so notice() runs only when the screen was started
		// with fromPushService set to some other value.
		if (getIntent().getIntExtra("fromPushService", 10) != 10) {
			notice();
		}
		// With a non-empty UserCodeValue, sets the invite-code flag for this user to "false" and
		// starts the push service.
		if(!TextUtils.isEmpty(UserCodeValue)){
			sh.WriteItem("InviteCode_" + userID, "false");
			PushMsgService.actionStart(getApplicationContext());
		}
		loadCirclesTags();
		showBubbleOfHelp();
		loadRedNum();
		initReceiver();
	}

	private void loadRedNum() {
	}

	// 初始化加号状态
	private void showAdd() {
		// A userID of "0" hides the add button and pins the help button to the right edge with a 5
		// dp margin; any other id shows add and places help to its left. The layout params object
		// is changed in place.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_rel_help
				.getLayoutParams();
		if (userID.equals("0")) {
			layout_rel_add.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = DensityUtil.dip2px(getApplicationContext(), 5);

		} else {
			layout_rel_add.setVisibility(View.VISIBLE);
			// ALIGN_PARENT_RIGHT has to go here, or it would compete with LEFT_OF for the right
			// edge of the help button.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);// 清除ALIGN_PARENT_RIGHT这个规则
			params.addRule(RelativeLayout.LEFT_OF, R.id.layout_rel_add);
			params.rightMargin = DensityUtil.dip2px(getApplicationContext(), 0);
		}
	}

	// 初始化广播
	private void initReceiver() {
		try {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Before initViews has built the list there is nothing to refresh; after that
					// each connectivity change only queues message 14.
					if (mainCirclesUtil == null) {
						return;
					}
					// 网络变化时只更新红色提示
					handlerRefresh.sendEmptyMessage(14);
				}
			};
			registerReceiver(broadcastReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HighLight highLightshowBubbleOfOrder = null;// 显示气泡，根据情况

	// 显示/隐藏加号的列表
	private void ShowAddMenu(boolean IsVisib) {
		if (IsVisib) {
			// Opening a menu that is already open, or closing one already closed, returns early,
			// so the intro check runs only on a real open.
			if (layout_rel_add_menu.getVisibility() == LinearLayout.VISIBLE) {
				return;
			}
			layout_rel_add_menu.setVisibility(View.VISIBLE);
			// 展示布局，根据本地值，行数气泡，展示完成之后修改本地值
			if (sh.ReadItem("layout_introducing_create") == null
					&& introduce_arrow_create!=null) {
				introducingType = 1;
				introduce_arrow_create.setVisibility(View.VISIBLE);
				layout_introducing_add.setVisibility(View.VISIBLE);
				sh.WriteItem("layout_introducing_create", "");
			}
		} else {
			if (layout_rel_add_menu.getVisibility() == LinearLayout.GONE) {
				return;
			}
			layout_rel_add_menu.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		try {
			view = findViewById(R.id.layout_classlist);
			mainCirclesUtil = new MainCirclesUtil(this, view);
			mainCirclesUtil.initUtil();
			// Handled after onCreate returns, because the message is queued on this thread's
			// looper.
			handlerInit.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the target that the long-press delete option acts on.
	 */
	public void ShowLongMenuCircle(String type, String name, String id) {

		deleteName = name;
		deleteType = type;
		deleteID = id;

		txt_long_text1.setText(name);
		txt_long_text2.setText("删除");

		ShowLongMenu();

	}

	public void ShowLongMenu() {
		if (layout_rel_long_menu != null) {
			layout_rel_long_menu.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.fade_in);
			layout_rel_long_menu.startAnimation(animation);
			// Colours are re-applied from IsNightMode every time the menu opens.
			if (IsNightMode.equals("0")) {
				layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg);
				txt_long_text1.setTextColor(Color.parseColor("#EFEFF4"));
				txt_long_text2.setTextColor(Color.parseColor("#383838"));
				layout_rel_long_line2.setBackgroundColor(Color.parseColor("#BFBFBF"));
			} else {
				layout_rel_long_menu_bg.setBackgroundResource(R.drawable.shape_long_menu_bg_1);
				txt_long_text1.setTextColor(Color.parseColor("#EFEFF4"));
				txt_long_text2.setTextColor(Color.parseColor("#666666"));
				layout_rel_long_line2.setBackgroundColor(Color.parseColor("#464648"));
			}
		}
	}

	public void HidLongMenu() {
		layout_rel_long_menu.setVisibility(View.GONE);
	}

	/**
	 * 切换日夜间模式时调整学习圈列表
	 */
	private void changIsNightModeMainView() {
		try {
			if (mainCirclesUtil != null) {
				mainCirclesUtil.setResourceByIsNightMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTabSelectStyle() {
		txt_tit.setText("学习圈");
		btn_Add.setVisibility(View.VISIBLE);
		btn_help.setVisibility(View.VISIBLE);
	}

	/**
	 * 取得新的标签
	 */
	private void loadCirclesTags(){
		try {
			CircleLabelListController controller = new CircleLabelListController();
			boolean hasTags=controller.checkCircleTag();
			String lastverson = sh.ReadItem("circletag");
			// Offline launches never refresh tags.
			if (NetworkManager.isConnection()){
				if (!hasTags){					
					getcircletag();
				}
				else{
					if(!TextUtils.isEmpty(lastverson)){
						long newtime = System.currentTimeMillis();
						long difftime = newtime - Long.parseLong(lastverson);
						// 2592000 s = 30 × 24 × 3600. If tags exist but no timestamp was ever
						// stored, no refresh happens here. A timestamp that is not a number throws
						// and is caught below, which skips the refresh.
						if(difftime/1000>2592000){ //30天拉一次
							getcircletag();
						}
					}			
				}
			}			
		} catch (Exception e) {
		 e.printStackTrace();
		}
	}
	
	private void getcircletag(){
		MyApplication.executeInThreadPool(new Runnable(){
		@Override
		public void run() {
			try {
				CircleLabelListController controller = new CircleLabelListController();
				// Stored tags are cleared before any download, so if every request fails no tags
				// remain stored until a later download succeeds.
				controller.deleteCircleTag();
				String lastID = "0";
				// Always makes 10 requests of up to 300 tags each, so at most 3000 tags are
				// stored. lastID is the id of the last tag of the previous page and acts as the
				// cursor. A failed or empty page leaves it unchanged, so the next pass asks for
				// the same page again.
				for (int i = 0; i < 10; i++) {
					String postData = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getgrouptaglist&id=" + lastID + "&num=" + 300;
					String TagData = RequestServerUtil.GetDataString(postData, true);
					MLog.i("网络获取标签",TagData);
					if (!TagData.equals("-2000")) {
						JSONObject jTagData = new JSONObject(TagData);
						int status = jTagData.getInt("status");
						if (status == 1) {
							// The timestamp is rewritten on every successful page, so the 30-day
							// check in loadCirclesTags counts from the last page that arrived.
							sh.WriteItem("circletag", "" + System.currentTimeMillis());
							List<TagContent> taglist = JSON.parseArray(jTagData.getJSONArray("taglist").toString(), TagContent.class);
							for (TagContent content : taglist) {
								lastID = content.getId();
							}
							controller.saveCircleTag(taglist);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}});
	}
	
	/**
	 * 取得可创建学习圈的数量
	 */
	public void GetCreateNum() {
		MyApplication.executeInThreadPool(new Runnable(){
		@Override
		public void run() {
			// These defaults go out if nothing below sets the fields. A what of -100 shows the
			// network-error tip; arg1 3 and arg2 0 are only read when what is 1.
			Message message = new Message();
			message.what = -100;
			message.arg1 = 3;
			message.arg2 = 0;
			try {
				String TagData = "";
				if (NetworkManager.isConnection()) {
					String postData = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getcreatenum";
					TagData = RequestServerUtil.GetDataString(postData, true);
					if (!TagData.equals("-2000")) {
						JSONObject jTagData = new JSONObject(TagData);
						// The server status goes straight into what. Only 1 leads on to the create
						// screen; any status other than 1, -100, -1000 or -2000 is ignored by
						// handlerHCreateNum without a tip.
						message.what = jTagData.getInt("status");
						
						if (!jTagData.isNull("createnum")) {
							message.arg1 = jTagData.getInt("createnum");
						}
						if (!jTagData.isNull("totalnum")) {
							message.arg2 = jTagData.getInt("totalnum");
						}
					}
					else {
						// -2000 marks a failed request or an unreadable reply and -1000 no
						// connection; both show the same network-error tip.
						message.what = Integer.parseInt("-2000");
					}
				} else {
					message.what = -1000;
				}
			} catch (Exception e) {
				message.what = Integer.parseInt("-2000");
				e.printStackTrace();
			} finally{
				// Sent from finally, so every call yields exactly one reply, handled on the thread
				// that created the handler.
				handlerHCreateNum.sendMessage(message);
			}
		}});
	}

	private Handler handlerHCreateNum = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 carries createnum and arg2 totalnum. The join limit fires only when
				// totalnum is exactly 10.
				if (msg.arg1 >= CommClass.Group_MaxCreateNum) {
					layout_rel_tishi.setGravity(Gravity.CENTER);
					ShowTiShi("最多创建3个学习圈", 3000);
					return;
				} else if (msg.arg2 == 10) {
					ShowTiShi("最多加入10个学习圈", 3000);
					return;
				} else {
					Intent it = new Intent();
					it.setClass(StudyCircleActivity.this, CirclesCreate.class);
					startActivity(it);
					layout_rel_tishi.setVisibility(View.GONE);
				}
				break;
			case -1000:
			case -2000:
			case -100:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			}
		}
	};

	/**
	 * Back and the bottom tabs both come here. An open long-press menu or add menu is closed first
	 * and the screen stays; only with both closed is the static instance cleared and the activity
	 * finished. So a tab click made while a menu is open starts the next screen but leaves this
	 * one running.
	 */
	public void closePage() {
		try {
			if (layout_rel_long_menu.getVisibility() == LinearLayout.VISIBLE) {
				HidLongMenu();
				return;
			}
            if (layout_rel_add_menu.getVisibility() == LinearLayout.VISIBLE){
                ShowAddMenu(false);
                return;
            }
			// Set before finish so that onPause does not record a pause for a page that is
			// closing.
			IsclosePage = true;
			// From here getCurrInstance returns null.
			currMain = null;
			StudyCircleActivity.this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setResourceByIsNightMode(String strIsNightMode) {
		super.setResourceByIsNightMode(strIsNightMode);
		// "0" is day mode, anything else night.
		if (strIsNightMode.equals("0")) {
			layout_frame.setBackgroundColor(StudyCircleActivity.this.getContext().getResources()
					.getColor(R.color.color_bg));
			layout_rel_add_list.setBackgroundResource(R.drawable.shape_popupwindow);

			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			txt_AddQuan.setTextColor(getResources().getColor(R.color.color_pop_text));
			txt_AddCode.setTextColor(getResources().getColor(R.color.color_pop_text));
			ImageAddQuanICO.setAlpha(1.0f);
			ImageAddCodeICO.setAlpha(1.0f);
			
			btn_Add.setImageResource(R.drawable.btn_add);
			btn_help.setImageResource(R.drawable.add_friend_help_btn);

			v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle);
		} else {
			layout_frame.setBackgroundColor(StudyCircleActivity.this.getContext().getResources()
					.getColor(R.color.bg_level_2_night));
			layout_rel_add_list.setBackgroundResource(R.drawable.shape_popupwindow_1);

			txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_AddQuan.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			txt_AddCode.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			ImageAddQuanICO.setAlpha(0.4f);
			ImageAddCodeICO.setAlpha(0.4f);
			
			btn_Add.setImageResource(R.drawable.btn_add_1);
			btn_help.setImageResource(R.drawable.add_friend_help_btn_1);

			v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle_1);
		}
		// 2 highlights the circle tab, which is this page.
		setTabBottomStyle(2);
		// 根据切换的模式调整主界面，特指调整mainCircleUtil中的resource
		changIsNightModeMainView();
	}

	/**
	 * position picks the highlighted tab by drawable: 0 homepage, 1 readroom, 2 circle, 3
	 * contacts, 4 setting. Other values leave the tab icons as they are and only reset the bar
	 * colours.
	 */
	private void setTabBottomStyle(int position) {
		if (IsNightMode.equals("0")) {
			switch (position) {
			case 0:
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
				textview_search.setTextColor(Color.parseColor("#7b7e82"));
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
				textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
				textview_setting.setTextColor(Color.parseColor("#7b7e82"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_press);
				textview_myart.setTextColor(Color.parseColor("#0dad51"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
				textview_circle.setTextColor(Color.parseColor("#7b7e82"));
				break;
			case 1:
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
				textview_search.setTextColor(Color.parseColor("#7b7e82"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
				textview_myart.setTextColor(Color.parseColor("#7b7e82"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
				textview_setting.setTextColor(Color.parseColor("#7b7e82"));
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
				textview_otherart.setTextColor(Color.parseColor("#0dad51"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
				textview_circle.setTextColor(Color.parseColor("#7b7e82"));
				break;
			case 2:
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
				textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
				textview_myart.setTextColor(Color.parseColor("#7b7e82"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
				textview_setting.setTextColor(Color.parseColor("#7b7e82"));
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
				textview_search.setTextColor(Color.parseColor("#7b7e82"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
				textview_circle.setTextColor(Color.parseColor("#0dad51"));
				break;
			case 3:
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
				textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_press);
				textview_search.setTextColor(Color.parseColor("#0dad51"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
				textview_myart.setTextColor(Color.parseColor("#7b7e82"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
				textview_setting.setTextColor(Color.parseColor("#7b7e82"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
				textview_circle.setTextColor(Color.parseColor("#7b7e82"));
				break;
			case 4:
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
				textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
				textview_search.setTextColor(Color.parseColor("#7b7e82"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
				textview_myart.setTextColor(Color.parseColor("#7b7e82"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
				textview_setting.setTextColor(Color.parseColor("#0dad51"));
				btn_circle
						.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
				textview_circle.setTextColor(Color.parseColor("#7b7e82"));
				break;
			}
			layout_rel_bottbar_line.setBackgroundColor(Color
					.parseColor("#d8d8d8"));

			rlTabBg.setBackgroundColor(Color.WHITE);
			vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg);
			btnPop.setBackgroundResource(R.drawable.icon_addwriting);
		} else {
			switch (position) {
			case 0:
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
				textview_search.setTextColor(Color.parseColor("#666666"));
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
				textview_otherart.setTextColor(Color.parseColor("#666666"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
				textview_setting.setTextColor(Color.parseColor("#666666"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_press);
				textview_myart.setTextColor(Color.parseColor("#0dad51"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
				textview_circle.setTextColor(Color.parseColor("#666666"));
				break;
			case 1:
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
				textview_search.setTextColor(Color.parseColor("#666666"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
				textview_myart.setTextColor(Color.parseColor("#666666"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
				textview_setting.setTextColor(Color.parseColor("#666666"));
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
				textview_otherart.setTextColor(Color.parseColor("#0dad51"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
				textview_circle.setTextColor(Color.parseColor("#666666"));
				break;
			case 2:
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
				textview_otherart.setTextColor(Color.parseColor("#666666"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
				textview_myart.setTextColor(Color.parseColor("#666666"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
				textview_setting.setTextColor(Color.parseColor("#666666"));
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
				textview_search.setTextColor(Color.parseColor("#666666"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
				textview_circle.setTextColor(Color.parseColor("#0dad51"));
				break;
			case 3:
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
				textview_otherart.setTextColor(Color.parseColor("#666666"));
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_press_1);
				textview_search.setTextColor(Color.parseColor("#0dad51"));
				textview_myart.setTextColor(Color.parseColor("#666666"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
				textview_setting.setTextColor(Color.parseColor("#666666"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
				textview_circle.setTextColor(Color.parseColor("#666666"));
				break;
			case 4:
				btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
				textview_otherart.setTextColor(Color.parseColor("#666666"));
				btn_Search
						.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
				textview_search.setTextColor(Color.parseColor("#666666"));
				btn_Library
						.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
				textview_myart.setTextColor(Color.parseColor("#666666"));
				btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
				textview_setting.setTextColor(Color.parseColor("#0dad51"));
				btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
				textview_circle.setTextColor(Color.parseColor("#666666"));
				break;

			}
			layout_rel_bottbar_line.setBackgroundColor(Color
					.parseColor("#464648"));
			rlTabBg.setBackgroundColor(-15198184);
			vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg_1);
			btnPop.setBackgroundResource(R.drawable.icon_addwriting);
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		MLog.i("ReadRoomActivity","onresume");
		try {
			// Message 6 recounts every red badge; onResume queues it with a 300 ms delay.
			handlerRefresh.sendEmptyMessageDelayed(6, 300);  //延迟刷新红色提示
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			// IsonPause stays false when the pause comes from closePage.
			if (IsclosePage == false) {
				IsonPause = true;
			}
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		MLog.i("main-", "onDestroy");
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException;
			// that case is caught here when registration in initReceiver failed.
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currMain == this) {
			currMain = null;
		}
		super.onDestroy();
	}

	/**
	 * Requires a "bundle" extra, and types 1 and 2 also need chatroomid. Type 1 takes the group id
	 * from the part before the first underscore. Type 2 needs at least two parts, e.g. "12_34"
	 * gives groupid 12 and taskid 34. Any other type opens nothing.
	 */
	public void notice() {
		int pushtype = getIntent().getIntExtra("fromPushService", 0);
		Bundle bunder = getIntent().getBundleExtra("bundle");
		String chatroomid = bunder.getString("chatroomid");
		String taskname = bunder.getString("taskname");

		String chatnickename = bunder.getString("chatnickename");
		String chatphoto = bunder.getString("chatphoto");
		String chatfromuserid = bunder.getString("chatfromuserid");
		switch (pushtype) {
		case 1:
			String[] m = chatroomid.split("_");
			Intent it = new Intent(this, ChatToManyActivity.class);
			it.putExtra("chatroomid", chatroomid);
			it.putExtra("groupid", m[0]);
			it.putExtra("role", "3");
			startActivity(it);
			break;
		case 2:
			String[] taskList = chatroomid.split("_");
			Intent it2 = new Intent(this , CirclesTaskChat.class);
			it2.putExtra("frompage", "main");
			it2.putExtra("chatroomid",chatroomid);
			it2.putExtra("groupid",taskList[0]);
			it2.putExtra("taskid",taskList[1]);
			it2.putExtra("isend","0");
			it2.putExtra("taskname", taskname);
			it2.putExtra("role", "3");
			startActivity(it2);
			break;
		case 3:
			// Any open one-to-one chat is closed before the new one is started.
			if (ChatToOneActivity.getCurrInstance() != null) {
				ChatToOneActivity.getCurrInstance().closePage();
			}
			Intent item = new Intent(this, ChatToOneActivity.class);
			item.putExtra("chatuserid", chatfromuserid);
			item.putExtra("chatnickename", chatnickename);
			item.putExtra("chatroomid", chatroomid);
			item.putExtra("chatphoto", chatphoto);
			this.startActivity(item);
			break;
		case 4:
			Intent it3 = new Intent();
			it3.setClass(this, SystemMessageList.class);
			startActivity(it3);
			break;
		}
	}

	public void refreshByMessage(JSONObject jsonObj) {
		super.refreshByMessage(jsonObj);
		try {
			if (!jsonObj.isNull("type")) {
				int type = jsonObj.getInt("type");
				switch (type) {
				// 202, 238 and 245 all reload the list, 203 and 239 both remove a circle, and 209
				// and 236 both recount the red badges. Messages without "type" are ignored.
				case 202:
					addCircle(jsonObj);
					break;
				case 203:
					outFromCircle(jsonObj);
					break;
				case 204:
					// 设为管理员
					becomeManager(jsonObj);
					break;
				case 205:
					cancleManager(jsonObj);
					break;
				case 219:
					someoneAtMe(jsonObj);
					break;
				case 220:
					editCircleIcon(jsonObj);
					break;
				case 221:
					someoneEditNickname(jsonObj);
					break;
				case 225:
					editCircleName(jsonObj);
					break;
				case 226:
					someoneOutFromCircle(jsonObj);
					break;
				case 227:
					// 消息被撤回
					revokeMsg(jsonObj);
					break;
				case 228:
					deleteMsg(jsonObj);
					break;
				case 229:// 有新的鲜果
					addFruit(jsonObj);
					break;
				case 230:// 删除鲜果
					deleteFruit(jsonObj);
					break;
				case 231:// 鲜果评论
					commentFruit(jsonObj);
					break;
				case 233:// 鲜果点赞
					likeFruit(jsonObj);
					break;
				case 236:
					deleteTask(jsonObj);
					break;
				case 237:
					fruitArtChange(jsonObj);
					break;
				case 238:
					addCircle(jsonObj);
					break;
				case 239:
					outFromCircle(jsonObj);
					break;
				case 245:
					addCircle(jsonObj);
					break;
				case 209:// 取消任务 - 红色提示
					deleteTask(jsonObj);
					break;
				case 216:
					newSysMsg(jsonObj);
					break;
					case 248:
						clearFruitMsgArtRed(jsonObj);
						break;
					case 249:
						deleteMsgByExaminer(jsonObj);
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as revokeMsg and deleteMsg: only group rooms (a roomid with an underscore) are handled.
	 * The last message shown is copied from the stored circle record, not from the push payload.
	 */
	private void deleteMsgByExaminer(JSONObject jsonObj) {
		try {
			String roomid = jsonObj.getString("roomid");
			if(!roomid.contains("_")){
				return;
			}
			String groupid = jsonObj.getString("groupid");
			CircleListController controller=new CircleListController(userID);
			CircleListModel circleLet=controller.getCircleByID(groupid);
			if(circleLet == null || mainCirclesUtil == null){
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if(myList.getGroupID().equals(groupid)){
					myList.setLastInfo(circleLet.getLastInfo());
					myList.setLastInfoUserID(circleLet.getLastInfoUserID());
					// 有数据变动的时候用notifyDataSetChanged来刷新数据
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除任务
	private void deleteTask(JSONObject jsonObj) {
		try {
			handlerRefresh.sendEmptyMessage(6);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The roomid prefix goes in obj, so the recount leaves the system-message row alone.
	 */
	private void clearFruitMsgArtRed(JSONObject jsonObj) {
		try {
			String[] taskList = jsonObj.getString("roomid").split("_");
			int mark = jsonObj.getInt("mark");
			Message message = new Message();
			message.what = 6;
			message.obj = taskList[0];
			handlerRefresh.sendMessage(message);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 他人退出学习圈
	 *
	 * @param jo
	 */
	private void someoneOutFromCircle(JSONObject jo){
		try {
			int membernum = jo.getInt("membernum");
			String groupid = jo.getString("groupid");
			if (mainCirclesUtil == null) {
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if (myList.getGroupID().equals(groupid)) {
					myList.setMemberNum(membernum);
					// 有数据变动的时候用notifyDataSetChanged来刷新数据
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改学习圈名称
	 *
	 * @param jo
	 */
	private void editCircleName(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			// groupname arrives URL-encoded; the one-argument decode uses the platform default
			// charset.
			String groupname = URLDecoder.decode(jo.getString("groupname"));
			if (mainCirclesUtil == null) {
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if (myList.getGroupID().equals(groupid)) {
					myList.setName(groupname);
					// 有数据变动的时候用notifyDataSetChanged来刷新数据
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 他人修改了群组昵称
	 *
	 * @param jo
	 */
	private void someoneEditNickname(JSONObject jo) {
		try {
			if (mainCirclesUtil.listItemAdapter != null) {
				mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改圈子图标
	 *
	 * @param jo
	 */
	private void editCircleIcon(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			String groupphoto = jo.getString("groupphoto");
			if (mainCirclesUtil == null) {
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if (myList.getGroupID().equals(groupid)) {
					myList.setHeadUrl(groupphoto);
					// 有数据变动的时候用notifyDataSetChanged来刷新数据
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消管理员
	 *
	 * @param jo
	 */
	private void cancleManager(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			if (mainCirclesUtil == null) {
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if (myList.getGroupID().equals(groupid)) {
					// Role "3" here against role "2" in becomeManager; only the first matching row
					// is changed.
					myList.setRole("3");
					// 有数据变动的时候用notifyDataSetChanged来刷新数据
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设为管理员
	 *
	 * @param jo
	 */
	private void becomeManager(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			if (mainCirclesUtil == null) {
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if (myList.getGroupID().equals(groupid)) {
					myList.setRole("2");
					// 有数据变动的时候用notifyDataSetChanged来刷新数据
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出学习圈，从列表中移除
	 *
	 * @param jo
	 */
	private void outFromCircle(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			if (mainCirclesUtil == null) {
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if (myList.getGroupID().equals(groupid)) {
					mainCirclesUtil.listItem.remove(myList);
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
			// Called even when no row matched, so the empty-list view follows the current list.
			mainCirclesUtil.showNoData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加入学习圈，重新加载列表
	private void addCircle(JSONObject jo) {
		try {
			handlerRefresh.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void newSysMsg(JSONObject jo) {
		handlerRefresh.sendEmptyMessage(6);
	}

	/**
	 * Handled as a recount (message 6) with the group id in obj, not through message 13.
	 */
	private void someoneAtMe(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			Message message = new Message();
			message.what = 6;
			message.obj = groupid;
			handlerRefresh.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fruitArtChange(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			Message message = new Message();
			message.what = 6;
			message.obj = groupid;
			handlerRefresh.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addFruit(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			long msgtime = jo.getLong("msgtime");
			if (mainCirclesUtil != null) {
				for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
					CircleListModel myList = mainCirclesUtil.listItem.get(i);
					// Only the time changes here; unlike message 12, the row is not moved to the
					// top.
					if (myList.getGroupID().equals(groupid)) {
						myList.setTime(msgtime);
						if (mainCirclesUtil.listItemAdapter != null) {
							mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
			Message message = new Message();
			message.what = 6;
			message.obj = groupid;
			// Goes through the static instance rather than this; once closePage has run it is
			// null, and the resulting exception is caught below.
			getCurrInstance().handlerRefresh.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFruit(JSONObject jo) {
		try {
			String groupid = jo.getString("groupid");
			Message message = new Message();
			message.what = 6;
			message.obj = groupid;
			handlerRefresh.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 别人评论了自己的鲜果或回复了自己时刷新红色提示
	private void commentFruit(JSONObject jo) {
		try {
			String fruituserid = jo.getString("fruituserid");
			String groupid = jo.getString("groupid");
			String commentuserid = jo.getString("userid");
			String touserid = jo.getJSONObject("comment").getString("touserid");
			// The user's own comments never raise a badge. Others' comments do so only when the
			// fruit is the user's or the comment is addressed to the user.
			if (commentuserid.equals(userID)) {
				return;
			}
			if (userID.equals(fruituserid) || touserid.equals(userID)) {
				Message message = new Message();
				message.what = 6;
				message.obj = groupid;
				handlerRefresh.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 别人给自己的鲜果点赞时刷新红色提示
	private void likeFruit(JSONObject jo) {
		try {
			String fruituserid = jo.getString("fruituserid");
			String groupid = jo.getString("groupid");
			// Own likes are ignored; others' likes refresh the badges only on the user's own
			// fruit.
			if (jo.getString("userid").equals(userID)) {
				return;
			}
			if (userID.equals(fruituserid)) {
				Message message = new Message();
				message.what = 6;
				message.obj = groupid;
				handlerRefresh.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void revokeMsg(JSONObject jsonObj) {
		try {
			String roomid = jsonObj.getString("roomid");
			if(!roomid.contains("_")){
				return;
			}
			String groupid = jsonObj.getString("groupid");
			CircleListController controller=new CircleListController(userID);
			CircleListModel circleLet=controller.getCircleByID(groupid);
			if(circleLet == null || mainCirclesUtil == null){
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if(myList.getGroupID().equals(groupid)){
					myList.setLastInfo(circleLet.getLastInfo());
					myList.setLastInfoUserID(circleLet.getLastInfoUserID());
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteMsg(JSONObject jsonObj) {
		try {
			String roomid = jsonObj.getString("roomid");
			if(!roomid.contains("_")){
				return;
			}
			String groupid = jsonObj.getString("groupid");
			CircleListController controller=new CircleListController(userID);
			CircleListModel circleLet=controller.getCircleByID(groupid);
			if(circleLet == null || mainCirclesUtil == null){
				return;
			}
			for (int i = 0; i < mainCirclesUtil.listItem.size(); i++) {
				CircleListModel myList = mainCirclesUtil.listItem.get(i);
				if(myList.getGroupID().equals(groupid)){
					myList.setLastInfo(circleLet.getLastInfo());
					myList.setLastInfoUserID(circleLet.getLastInfoUserID());
					if (mainCirclesUtil.listItemAdapter != null) {
						mainCirclesUtil.listItemAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示帮助气泡
	 */
	private void showBubbleOfHelp() {
		String isShowBubbleOfHelp = sh
				.ReadItem("Bubble_circle_help");
		boolean isAnimationshow = false;
		// 是否需要显示动画
		if (isShowBubbleOfHelp != null && isShowBubbleOfHelp.equals("0")) {
			isAnimationshow = true;
		}
		MLog.d("cgbubble", "进入显示类别更改气泡流程");
		try {
			@SuppressWarnings("deprecation")
			int width = ((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			int layoutid = 0;
			if (IsNightMode.equals("0")) {// 白天模式
				layoutid = R.layout.bubble_circle_help;
			} else {// 夜间模式
				layoutid = R.layout.bubble_circle_help_1;
			}
			// The help and add bubbles share one field, so any bubble still on screen is removed
			// before a new one is made.
			if(highLightshowBubbleOfOrder!=null){
				highLightshowBubbleOfOrder.remove();
				highLightshowBubbleOfOrder=null;
			}
			highLightshowBubbleOfOrder = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfOrder,getActivity(), width,btn_help, layoutid,DensityUtil.dip2px(getActivity(), 15), isAnimationshow, -1, -1,
					new BubbleUtil.IOuterMethod() {
						@Override
						public void dealAfterDisappear() {
							MLog.d("cgbubble", "关闭类别更改气泡");
							showBubbleOfAdd();
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
							sh.WriteItem(
									"Bubble_circle_help", "1");
						}

						@Override
						public void dealNotNeedAppear() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示添加学习圈气泡
	 */
	private void showBubbleOfAdd() {
		// No add bubble for userID "0", in line with the hidden add button in showAdd.
		if (userID.equals("0")) {
			return;
		}
		String isShowBubbleOfAdd = sh
				.ReadItem("Bubble_circle_add");
		boolean isAnimationshow = false;
		// 是否需要显示动画
		if (isShowBubbleOfAdd != null && isShowBubbleOfAdd.equals("0")) {
			isAnimationshow = true;
		}
		MLog.d("cgbubble", "进入显示类别更改气泡流程");
		try {
			@SuppressWarnings("deprecation")
			int width = ((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			int layoutid = 0;
			if (IsNightMode.equals("0")) {// 白天模式
				layoutid = R.layout.bubble_circle_add;
			} else {// 夜间模式
				layoutid = R.layout.bubble_circle_add_1;
			}
			if(highLightshowBubbleOfOrder!=null){
				highLightshowBubbleOfOrder.remove();
				highLightshowBubbleOfOrder=null;
			}
			highLightshowBubbleOfOrder = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfOrder,getActivity(), width,btn_Add, layoutid,DensityUtil.dip2px(getActivity(), 15), isAnimationshow, -1, -1,
					new BubbleUtil.IOuterMethod() {

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
							sh.WriteItem(
									"Bubble_circle_add", "1");
						}

						@Override
						public void dealNotNeedAppear() {
						}

						@Override
						public void dealAfterDisappear() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查看用户是否是有效用户
	public boolean checkUserValid() {
		// Defaults to valid: with no stored user record, or if the lookup throws first, the caller
		// goes on. Only an isValid of 0 blocks.
		boolean isValid = true;
		try {
            UserInfoController userInfoController = new UserInfoController();
			UserInfoModel userInfo = userInfoController.getDataByUserID(userID);
			if (userInfo != null) {
				isValid = userInfo.getIsValid() == 0 ? false : true;
			}

			if (!isValid) {
                new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                        .setTitle("操作失败")
                        .setContent("根据国家实名制法规要求，需验\n证手机后才可使用学习圈功能").build().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	public void ShowNewImage(int num){
	}

	public void deldote() {
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {
				String strReslut = "";
				String strResult = "";
				int status = -1;
				String strUrl = "/Ajax/user.ashx?" + CommClass.urlparam + "&op=deldote";
				try {
					// Runs on the thread pool and only when connected; a "-2000" reply is not
					// parsed.
					if (NetworkManager.isConnection()) {
						strReslut = RequestServerUtil.GetDataString(strUrl, true);
						if (!strReslut.equals("-2000")) {
							strResult = strReslut;
							JSONObject jbData = new JSONObject(strResult);
							status = jbData.getInt("status");

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
