package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.CirclesTaskArtListUtil;
import com.obvetro.client.activity.util.CirclesTaskFruitUtil;
import com.obvetro.client.adapter.ChatManyAdapter;
import com.obvetro.client.adapter.MyPagerAdapterYQX;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatManyMsgController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.controller.TaskRedController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.ChatManyMsgModel;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.LikeContent;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.model.TaskRedModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.MainViewPager;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CirclesTaskChat extends ChatManyActivityBase{
	static CirclesTaskChat currCirclesTaskChat;	
	MainViewPager viewPager;	
	MyPagerAdapterYQX pagerAdapter;		
	int width;
	
	/**
	 * 存放page的容器
	 */
	ArrayList<View> pagesArrayList = new ArrayList<View>();
	
	boolean createView = false;
	
	LayoutInflater layoutInflater = null;
	
	//当前显示的view索引
	public int indexCurr = 0;
	public String groupvisible = "0";
	public String hasfruit = "";
	public String submitfruit = "";
	
	private String deletefruitid = "";
	public int fruitrednum = 0;
	public int fruitmsgnum = 0;
	public int fruitartnum = 0;
	public int chatnum = 0;
	private String webURL = "";
	public String ActivityName = "";
	
	public CirclesTaskArtListUtil circlesTaskArtListUtil;
	public CirclesTaskFruitUtil circlesTaskFruitUtil;
	
	View chatView;
	View fruitView;
	View artView;
	
	InputMethodLayout layout;
	
	//tab
	LinearLayout layout_rel_tab;
	private TextView txt_tab_fruit_tit;
	private TextView txt_tab_task_tit;
	private View txt_tab_task_indicate;
	private View txt_tab_fruit_indicate;
	RelativeLayout layout_rel_tab_fruit;
	RelativeLayout layout_rel_tab_task;
	RelativeLayout layout_rel_tab_artlist;
	
	RelativeLayout layout_rel_more;
	View layout_rel_more_menu;
	View layout_rel_add_list;
	View v_triangle;
	RelativeLayout layout_rel_chat_bottbar;
	RelativeLayout layout_rel_Atme;
	RelativeLayout layout_rel_Desc;
	RelativeLayout layout_rel_Close;
	public String taskname;
	private TextView txt_tit;
	private RelativeLayout layout_rel_msg;
	private TextView txt_chatNum;
	private TextView txt_fruitNum;
	private TextView txt_msgTit;
	private TextView txt_AtmeTit;
	private RelativeLayout layout_rel_editinfo;
	private RelativeLayout layout_rel_instruction;
	private TextView txt_editinfoTit;
	private TextView txt_instructionTit;
	private TextView txt_closetit;
	private TextView txt_desctit;
	private RelativeLayout layout_rel_return;
	private PromptDialog promptDialog;	
	private TextView txt_fruitnew;
	private View vDivider;
	private View tab_divider1;
	private View tab_divider2;
	private RelativeLayout rrrr;
	private View[] dividers;
	ImageView ImageAtmeICO , ImagemsgICO, ImageeditinfoICO, ImageinstructionICO, ImageDescICO, ImageCloseICO;
	private View txt_tab_artlist_indicate;
	private TextView txt_tab_artlist_tit;
	private View divider;
	private boolean webViewClickable = true;
	
	
	public static CirclesTaskChat getCurrInstance(){
		return currCirclesTaskChat;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so these values are already in place while the base
		// onCreate runs.
		MobclickAgentPageNmae = "CirclesTaskChat";
		page = "circlestaskchat";
		super.onCreate(savedInstanceState);
		// The static instance lets other pages and services reach this chat's handlers;
		// getCurrInstance() returns null once the page closes.
		currCirclesTaskChat = this;
		
		atmeType = 1;
		taskuserid = getIntent().getStringExtra("taskuserid");
		taskid = getIntent().getStringExtra("taskid");
		taskname = getIntent().getStringExtra("taskname");
		groupid = getIntent().getStringExtra("groupid");
		role = getIntent().getStringExtra("role");

		if(getIntent().getStringExtra("frompage") != null){
			getgtinfo();  
		}
		isend = getIntent().getStringExtra("isend");
		groupvisible = getIntent().getStringExtra("groupvisible");
		setContentView(R.layout.circleschat);
		
		// Case 7 zeroes the chat unread count and badge, and clears redNum and atMeNum for this
		// task in the local database. It is delayed so it runs after the content view is set.
		handlerRefresh.sendEmptyMessageDelayed(7, 100);
		
		try{
 			CheckSocketConnect();
			
			initView();
			
			//获取本地数据库保存的任务的最新果实数量
			GetFruitNum();
			comeInAndOut(5);
			
			//清空未读消息数量
			ClearMessageNum(groupid, taskid);
		}
		catch (Exception cfa)
        {
    		cfa.printStackTrace();
        }
	}
	
	
	private void initView(){			
		InitControl();
		viewPager = (MainViewPager) findViewById(R.id.mainviewpager);
		layoutInflater = getLayoutInflater();
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		layout = (InputMethodLayout) findViewById(R.id.layout_classlist);
		layout_rel_more = (RelativeLayout) findViewById(R.id.layout_rel_more);
		layout_rel_more_menu = findViewById(R.id.layout_rel_add_menu);
		//tab
		layout_rel_tab = (LinearLayout) findViewById(R.id.layout_rel_tab);
		layout_rel_tab_task = (RelativeLayout)findViewById(R.id.layout_rel_tab_task);
		layout_rel_tab_fruit = (RelativeLayout)findViewById(R.id.layout_rel_tab_fruit);
		layout_rel_Atme = (RelativeLayout)findViewById(R.id.layout_rel_Atme);
		layout_rel_Desc = (RelativeLayout)findViewById(R.id.layout_rel_Desc);
		layout_rel_Close = (RelativeLayout)findViewById(R.id.layout_rel_Close);
		txt_taskstatus = (TextView) findViewById(R.id.txt_taskstatus);
		txt_fruitNum = (TextView) findViewById(R.id.txt_fruitNum);
		txt_tab_fruit_tit = (TextView)findViewById(R.id.txt_tab_fruit_tit);
		txt_editinfoTit = (TextView)findViewById(R.id.txt_editinfoTit);
		txt_tab_task_tit = (TextView)findViewById(R.id.txt_tab_task_tit);
		txt_closetit = (TextView)findViewById(R.id.txt_CloseTit);
		txt_desctit = (TextView)findViewById(R.id.txt_DescTit);
		txt_instructionTit = (TextView)findViewById(R.id.txt_instructionTit);
		layout_rel_tab_artlist = (RelativeLayout)findViewById(R.id.layout_rel_tab_artlist);
		layout_rel_tab_artlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				indexCurr = 2;
				viewPager.setCurrentItem(indexCurr);
			}
		});
		layout_rel_msg = (RelativeLayout)findViewById(R.id.layout_rel_msg);
		layout_rel_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),FruitMsgActivity.class);
				intent.putExtra("roomid", chatRoomid);
				intent.putExtra("groupid", groupid);
				intent.putExtra("msgtype", 3);
				intent.putExtra("isend", isend);
				intent.putExtra("role", role);
				intent.putExtra("taskid", taskid);
				intent.putExtra("groupvisible", groupvisible);
				intent.putExtra("isCreater", isCreater());
				startActivity(intent);
				
				IsHidMoreMenu(true);
		
		
				// Opening the message list clears both fruit counts in memory and in the database,
				// redraws the badge, tells any open task list and study circle page, and then
				// clears both socket marks (1 fruit messages, 2 articles).
				fruitartnum = 0;
				fruitmsgnum = 0;
				new TaskRedController(userID).update(groupid, taskid, new KeyValueModel("fruitMsgRed",0),new KeyValueModel("fruitArtRed",0));
				handlerFruitredNum.sendEmptyMessage(1);
				
				if(CirclesTaskList.getCurrInstance() != null){
					Message message = new Message();
					message.what = 16;
					message.obj  = taskid;
					CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
				}
				if(StudyCircleActivity.getCurrInstance() != null){
					Message message = new Message();
					message.what = 6;
					message.obj  = groupid;
					StudyCircleActivity.getCurrInstance().handlerRefresh.sendMessage(message);
				}
				
				clearPcMSGArtRed(1);
				clearPcMSGArtRed(2);
			}
		});
		txt_chatNum = (TextView)findViewById(R.id.txt_chatNum);
		txt_chatNum.setVisibility(View.GONE);
		txt_AtmeTit = (TextView)findViewById(R.id.txt_AtmeTit);
		btn_More = (ImageButton) findViewById(R.id.btn_More);
		txt_tab_task_indicate = findViewById(R.id.txt_tab_task_indicate);
		txt_tab_fruit_indicate = findViewById(R.id.txt_tab_fruit_indicate);
		txt_tab_artlist_indicate = findViewById(R.id.txt_tab_artlist_indicate);
		txt_tab_artlist_tit = (TextView)findViewById(R.id.txt_tab_artlist_tit);
		layout_rel_tab_task = (RelativeLayout)findViewById(R.id.layout_rel_tab_task);
		layout_rel_tab_fruit = (RelativeLayout)findViewById(R.id.layout_rel_tab_fruit);
		layout_rel_instruction = (RelativeLayout)findViewById(R.id.layout_rel_instruction);
		layout_rel_editinfo = (RelativeLayout)findViewById(R.id.layout_rel_editinfo);
		layout_rel_editinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IsHidMoreMenu(true);
				
				if(!NetworkManager.isConnection()){
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					return;
				}
				
				// Debounce. The flag stays false until handlerJS case 6 fires 500 ms after the
				// launch, so a double tap cannot start two activities. The network check comes
				// first, so a failed check never leaves the flag stuck at false.
				if(!webViewClickable) return;
				webViewClickable = false;
				
				
				Intent intent = new Intent();
				intent.putExtra("groupid", groupid);
				intent.putExtra("taskid", taskid);
				intent.putExtra("type", "2");
				intent.setClass(getApplicationContext(),CirAddTask.class);
				startActivity(intent);
				handlerJS.sendEmptyMessageDelayed(6, 500);//500毫秒后恢复点击
				
			
			}
		});
		txt_fruitnew = (TextView) findViewById(R.id.txt_fruitnew);
		txt_msgTit = (TextView)findViewById(R.id.txt_msgTit);
		
		layout_rel_instruction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same 500 ms debounce as the edit item, sharing the same flag, so neither menu
				// item can fire while the other is launching.
				if(!webViewClickable) return;
				webViewClickable = false;
				Intent intent = new Intent(getApplicationContext(),CirTaskInfoActivity.class);
				intent.putExtra("role", role);
				intent.putExtra("iscreater", iscreater);
				intent.putExtra("isend", isend);
				intent.putExtra("groupid", groupid);
				intent.putExtra("taskid", taskid);
				startActivity(intent);
				handlerJS.sendEmptyMessageDelayed(6, 500);//500毫秒后恢复点击
              IsHidMoreMenu(true);
			}
		});

		btn_More.setVisibility(View.VISIBLE);
		txt_taskstatus.setVisibility(View.GONE);
		layout_rel_more_menu.setVisibility(View.GONE);
		
		divider = findViewById(R.id.divider);
		tab_divider1 = findViewById(R.id.tab_divider1);
		tab_divider2 = findViewById(R.id.tab_divider2);
		
		dividers=new View[5];
		dividers[0] = findViewById(R.id.v_divider1);
		dividers[1] = findViewById(R.id.v_divider2);
		dividers[2] = findViewById(R.id.v_divider3);
		dividers[3] = findViewById(R.id.v_divider4);
		dividers[4] = findViewById(R.id.v_divider5);
		
		ImageAtmeICO = (ImageView)findViewById(R.id.ImageAtmeICO);
		ImageinstructionICO = (ImageView)findViewById(R.id.ImageinstructionICO);
		ImageeditinfoICO = (ImageView)findViewById(R.id.ImageeditinfoICO);
		ImageCloseICO = (ImageView)findViewById(R.id.ImageCloseICO);
		ImageDescICO = (ImageView)findViewById(R.id.ImageDescICO);
		ImagemsgICO = (ImageView)findViewById(R.id.ImagemsgICO);
		
		layout_rel_add_list = 	findViewById(R.id.layout_rel_add_list);
		
		v_triangle = 	findViewById(R.id.v_triangle);
		
		// Must run before SetViewShowByCloseStatus below, which calls taskuserid.equals(userID).
		if(taskuserid == null){
			taskuserid = "";
		}
		
		layout_rel_tab_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				indexCurr = 0;
				viewPager.setCurrentItem(indexCurr);
				
				
			}
		});
		layout_rel_tab_fruit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				indexCurr = 1;
				viewPager.setCurrentItem(indexCurr);
				
			}
		});
		
		layout_rel_more.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				// The same button toggles the menu. Tapping the menu's own backdrop also hides it.
				if(layout_rel_more_menu.getVisibility() == View.GONE){
					IsHidMoreMenu(false);
				}
				else{
					IsHidMoreMenu(true);
				}
		
			
			}
		});
		layout_rel_more_menu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				IsHidMoreMenu(true);
			}
		});
		layout_rel_Atme.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PushMsgService pushMsgService = PushMsgService.getPushMsgService();
				// With no network, no service or no connected socket, the request falls back to
				// the -1000 network prompt instead of being sent.
				if(!NetworkManager.isConnection() || pushMsgService == null  || !pushMsgService.CheckSocketConnect()){
					handlerToAtme.sendEmptyMessage(-1000);
				}
				else{
					pushMsgService.Send("yqx_app", "{\"type\":\"501\",\"roomid\":\""+chatRoomid+"\",\"groupid\":\""+groupid+"\",\"taskid\":\""+taskid+"\",\"userid\":\""+userID+"\",\"startmsgid\":\"\"}");
				}
				IsHidMoreMenu(true);
				
			}
		});
		layout_rel_Desc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("cirHelpType", "7.8");
				intent.putExtra("frompage", "circleIntroduction");
				intent.setClass(CirclesTaskChat.this, BrowserActivity.class);
				startActivity(intent);
				IsHidMoreMenu(true);
			}
		});
		layout_rel_Close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IsHidMoreMenu(true);
				
				if(isend.equals("1")){
					//已关闭
					
					Intent intent = new Intent();
					intent.putExtra("cirHelpType", "7.6");
					intent.putExtra("frompage", "circleIntroduction");
					intent.setClass(CirclesTaskChat.this, BrowserActivity.class);
					startActivity(intent);
				}
				else{
					//打开
					
					popType = 2;
					PromptTitDialog promptDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
						@Override
						public void onConfirmClick() {
							if(popType == 1){
								String currMsgid = selectChatMsgEntity.getMsgsID();
								// Ids starting with "360docz" are removed from the list and the
								// local database only. Any other id goes through deleteMsg().
								if(currMsgid.startsWith("360docz")){
									String msgid = selectChatMsgEntity.getMsgsID();
									Message message = new Message();
									message.what = 1;
									message.obj = msgid;
									handlerDelete.sendMessage(message);
									new ChatManyMsgController(userID,groupid).deleteByMsgID(msgid);
								}
								else{
									deleteMsg();
								}
							}
							else if(popType == 2){
								
								CloseTask();
							}
							
						}
						@Override
						public void onCancelClick() {}
					});
					promptDialog.setConfirmText("确认关闭主题");
					promptDialog.setPopTitText("关闭后该主题将不能再进行讨论、分享和撰写资料");
					promptDialog.show();
				}
			}
		});
		
		layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePage();
			}

		});
		
		
		vDivider = findViewById(R.id.v_divider);
		
		initViews();
		
		width = getResources().getDisplayMetrics().widthPixels;
		
		SetViewShowByCloseStatus();
		rrrr = (RelativeLayout)findViewById(R.id.rrrrId);
		// The rrrrId layer is hidden 300 ms after setup.
		handlerInit.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				rrrr.setVisibility(View.GONE);
			}
		}, 300);
		
	}
	
	public void IsHidMoreMenu(boolean ishid){
		try{
			if(ishid){
				//关闭
				layout_rel_more_menu.setVisibility(View.GONE);
			}
			else{
				//打开
				layout_rel_more_menu.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示删除果实对话框
	 */
	public void showDeleteFruitDialog() {
		
		ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
			@Override
			public boolean onRightClick(String content) {
				if(circlesTaskFruitUtil!=null)
					circlesTaskFruitUtil.deleteFruit();
				return false;
			}

			@Override
			public boolean onLeftClick(String content) {
				return false;
			}

			@Override
			public boolean onCentreClick() {
				return false;
			}
		});
		choiceDialog.setContentText1("确定删除吗？");
		choiceDialog.setLeftText("取消");
		choiceDialog.setRightText("确定");
		choiceDialog.show();
	}
	
	private void updateTaskList(){
		MyApplication.executeInThreadPool(new Runnable() {
			
			@Override
			public void run() {
				// Zeroes the task's unread and @-me counts off the UI thread before telling an
				// open task list.
				new MyGroupTaskController(userID).update(groupid, taskid,new KeyValueModel("redNum", 0),new KeyValueModel("atMeNum", 0));
				
				if(CirclesTaskList.getCurrInstance() != null){
					Message message = new Message();
					message.what = 5;
					message.obj  = taskid;
					CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
				}
			}
		});
	}
	
	
	/**
	 * The title width leaves room for the header controls: 176 dp when the task is closed, 105 dp
	 * when it is open. At density 3.0 on a 1080 px screen, that gives 552 px or 765 px.
	 */
	public void SetTitLeng(){
		if(isend.equals("1")){
			txt_tit.setMaxWidth(width - DensityUtil.dip2px(getContext(), 176));
		}else{
			txt_tit.setMaxWidth(width - DensityUtil.dip2px(getContext(), 105));
		}
		
		txt_tit.setText(taskname);
	}
	
	private void initViews(){
		try{
			//初始化聊天View
			chatView = layoutInflater.inflate(R.layout.cirtaskchat, null);
			layout_rel_chat_bottbar = (RelativeLayout)chatView.findViewById(R.id.layout_rel_bottbar);
			//初始化果实View
			fruitView = layoutInflater.inflate(R.layout.layout_fruit_util, null);
			//初始化稿件View
			artView = layoutInflater.inflate(R.layout.layout_task_artlist, null);
			
			// Building the pager is posted rather than done inline, so it runs after initView
			// returns. All three page views must already be inflated at that point.
			handlerInit.sendEmptyMessage(1);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// Role "4" never attaches the socket interface, but onDestroy clears it for every role.
		if(!role.equals("4")){
			chatSocketMany.setInterface();
		}
	}
	
	@Override
	protected void onDestroy() {
		chatSocketMany.clearInterface();
		// Cleared only while the static still points at this instance, so a newer CirclesTaskChat
		// that has already replaced it is not wiped.
		if (currCirclesTaskChat == this) {
			currCirclesTaskChat = null;
		}
		// Leaves whichever room the visible page had entered, so the server is not left holding
		// this user in the chat or fruit room after the activity ends.
		if(indexCurr == 0){
			inAndOutRoom(false);
		}else if(indexCurr == 1){
			inAndOutFruit(false);
		}
		super.onDestroy();
	}
	
	public void GetFruitNum(){
		// The database read runs on a pool thread. The badge is drawn through handlerFruitredNum
		// on the UI thread.
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				TaskRedModel model = new TaskRedController(userID).getData(groupid, taskid);
				fruitrednum = model.getIsShowRed();
				fruitmsgnum = model.getFruitMsgRed();
				fruitartnum = model.getFruitArtRed();
				handlerFruitredNum.sendEmptyMessage(1);
			}
		});
	}
	public void ClearFruitNum(){
		// The database write and the task list notice happen only when the flag is actually set.
		if(fruitrednum > 0){
			
			new TaskRedController(userID).update(groupid, taskid, new KeyValueModel("isShowRed", 0));
			
			fruitrednum = 0;
			handlerFruitredNum.sendEmptyMessage(1);
			
			//更新任务列表
			if(CirclesTaskList.getCurrInstance() != null){
				Message message = new Message();
				message.what = 16;
				message.obj  = taskid;
				CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
			}
			
		}
	}
	
	public void CloseTask(){
		if(!NetworkManager.isConnection()){
			handlerClose.sendEmptyMessage(-1000);
			return;
		}
		
		// The request runs on MyApplication.handlerMsgProcess, not the UI thread. Every path,
		// including an exception, ends in a handlerClose message, so the user always gets a result
		// or a network prompt.
		MyApplication.handlerMsgProcess.post(new Runnable() {
			@Override
			public void run() {
				try {
					String result = RequestServerUtil.GetDataString("/Ajax/task.ashx?"+CommClass.urlparam+"&op=endtask&groupid="+groupid+"&taskid="+taskid, true);
					// "-2000" is the request's failure string. It is forwarded as the same code
					// handlerClose treats as a network error.
					if(!result.equals("-2000")){
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						// Only a status of 1 marks the task ended locally and stamps lastTime.
						// Other statuses leave the database as it was.
						if(status == 1){
							new MyGroupTaskController(userID).update(groupid, taskid, new KeyValueModel("isEnd",1),new KeyValueModel("lastTime",System.currentTimeMillis()));
						}
						handlerClose.sendEmptyMessage(status);						
					}
					else{
						handlerClose.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handlerClose.sendEmptyMessage(Integer.parseInt("-2000"));
				}
				
			}
		});
		
	}
	
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
				
				case 2:
					taskname = msg.obj.toString();
					SetTitLeng();
					break;
					
				case 3:
					chatSocketMany.GetMsg();
					
					break;
				case 4:
					SetTitLeng();
					break;
				case 5:
					if(chatnum>0){
						txt_chatNum.setText(""+chatnum);
						txt_chatNum.setVisibility(View.VISIBLE);
					}
					else{
						txt_chatNum.setVisibility(View.GONE);
					}
					break;
				case 6:
					if(msg.obj == null){
						return;
					}
					boolean ms = false;
					if(msg.arg1 == 1){
						ms = true;
					}
					String json = msg.obj.toString();
					JSONObject object = new JSONObject(json);
					String roomid = object.getString("roomid");
					String msgtype = object.getString("type");

					// The chat badge grows only for a message in this room, while the chat page is
					// not showing, when arg1 is not 1, and when PushMsgService accepts the type.
					// Any other message leaves chatnum untouched.
					if(roomid.equals(chatRoomid) && indexCurr != 0 && !ms && PushMsgService.checkMsgType(msgtype)){			
						chatnum = chatnum + 1;
						this.sendEmptyMessage(5);
					}
					break;
				case 7:
					chatnum = 0;
					this.sendEmptyMessage(5);
					
					updateTaskList();
					
					
					break;
				case 8://标记已读消息
					chatnum = 0;
					this.sendEmptyMessage(5);
					break;
				case 9://重新读取聊天室未读数量
					MyGroupTaskController controller = new MyGroupTaskController(userID);
					MyGroupTaskModel model = controller.getTaskModelByID(groupid, taskid);
					// If the task is not in the local database, the previous count is kept and
					// redrawn.
					if(model != null){
						chatnum = model.getRedNum();
					}
					this.sendEmptyMessage(5);
					break;
				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	public Handler handlerToAtme = new Handler() { //@我的
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
				
			case 1: //获取@我的消息并跳转
				// If an ATmeActivity is already open, it receives the result instead of a second
				// one being started.
				if(ATmeActivity.getATmeActivity() != null){
					Message message = new Message();
					message.what = 1;
					message.obj = msg.obj.toString();
					ATmeActivity.getATmeActivity().handler.sendMessage(message);
				}
				else{
					layout_rel_tishi.setVisibility(View.GONE);
					Intent intent = new Intent(getApplicationContext(),ATmeActivity.class);
					intent.putExtra("role", role);
					intent.putExtra("atme", msg.obj.toString());
					intent.putExtra("groupid", groupid);
					intent.putExtra("taskid", taskid);
					intent.putExtra("chatroomid", chatRoomid);
					intent.putExtra("atmeType", 1);
					// isClosed is put only when isend is exactly "1" or "0".
					if(isend.equals("1")){
						intent.putExtra("isClosed", true);
					}else if(isend.equals("0")){
						intent.putExtra("isClosed", false);
					}
					startActivity(intent);
					viewPager.setCurrentItem(0);
				}
				break;
			}
		}
	};
	
	
	public Handler handlerFruitredNum = new Handler() {
		public void handleMessage(android.os.Message msg) {	
			try{
				layout_rel_loading.setVisibility(View.GONE);
				
				if(msg.what == 1){
					// The badge shows message and article counts together, capped as text. For
					// example, 60 + 45 = 105 shows "99+". The small dot appears only when the
					// fruit flag is set and that sum is 0, so badge and dot never show at once.
					if(fruitmsgnum+fruitartnum > 0){
						txt_fruitNum.setVisibility(View.VISIBLE);
						if(fruitmsgnum+fruitartnum > 99){
							txt_fruitNum.setText("99+");
						}else{
							txt_fruitNum.setText(""+(fruitmsgnum+fruitartnum));
						}
					}else{
						txt_fruitNum.setVisibility(View.GONE);
					}
					if(fruitrednum > 0 && fruitmsgnum+fruitartnum == 0){//果实有更新，但没有@我的，小红点
						txt_fruitnew.setVisibility(View.VISIBLE);
					}else{
						txt_fruitnew.setVisibility(View.GONE);
					}
					if(circlesTaskFruitUtil != null){
						circlesTaskFruitUtil.updateHeadview();
					}
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	public Handler handlerClose = new Handler() {
		public void handleMessage(android.os.Message msg) {	
			try {
				switch (msg.what) {
				// -1000 comes from the local connectivity check, and -2000 from a failed or
				// unparsable request. Both show the same network prompt.
				case -1000:
				case -2000:
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case 3://开启：status=3；
					isend = "0";
					SetViewShowByCloseStatus();
					break;
				// Status 2 from the server, and the closeTask push event, only set the flag here.
				case 2://任务现在已被关闭； status = 2 ；
					isend = "1";
					break;
				case 1://操作成功
					ShowTiShi("操作成功", 3000);
					isend = "1";
					SetViewShowByCloseStatus();
					break;
				case -1://你不是该学习圈成员，不能关闭主题；
					ShowTiShi("你不是该学习圈成员，不能关闭主题", 3000);
					break;
				case -2://只有管理员或任务发起人才能关闭主题；
					ShowTiShi("只有管理员或任务发起人才能关闭主题", 3000);
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	private Handler handlerJS = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1://删除果实
					// Stored in a field because the delete request reads it later, on a pool
					// thread, after confirmation.
					deletefruitid = msg.obj.toString();
					// The confirm action depends on the visible page. On the chat page it revokes
					// or reports based on popType. On the fruit page it deletes the fruit held in
					// deletefruitid.
					promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
						@Override
						public void onConfirmClick() {
							if(indexCurr == 0){
								if(popType == 2){
									revokeMsg();
								}
								else if(popType == 3){
									reportMsg();
								}
							}
							else if(indexCurr == 1){
								if(NetworkManager.isConnection()){
									MyApplication.executeInThreadPool(new Runnable() {
										@Override
										public void run() {
											try {
												String result = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?"+CommClass.urlparam+"&op=deletefruit&groupid="+groupid+"&taskid="+taskid+"&fruitid="+deletefruitid, true);
												MLog.i("删除成果", result);
												if(!result.equals("-2000")){
													int status = new JSONObject(result).getInt("status");
													handlerDelete.sendEmptyMessage(status);
												}
												else{
													handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
												}
											} catch (Exception e) {
												e.printStackTrace();
												handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
											}
										}
									});
								}
								else{
									handlerDelete.sendEmptyMessage(-1000);
								}
							}
						}

						@Override
						public void onCancelClick() {}

						@Override
						public void onPop1Click() {}
					});
					promptDialog.setConfirmText("确认删除").setTextColor(getResources().getColor(R.color.color_ff));
					promptDialog.show();
					break;
				case 2://编辑果实
					Intent intent = new Intent();
					intent.putExtra("type", "2");
					intent.putExtra("groupid", groupid);
					intent.putExtra("taskid", taskid);
					intent.putExtra("role", role);
					intent.putExtra("fruitid", msg.obj.toString());
					intent.setClass(CirclesTaskChat.this, CirAddFruit.class);
					startActivity(intent);
					break;
				case 3://复制
					CommClass.setClipboardText(msg.obj.toString());
					Toast.makeText(CirclesTaskChat.this, "复制成功", Toast.LENGTH_LONG).show();
					break;
				case 5:
					ShowTiShi(URLDecoder.decode(msg.obj.toString()), 3000);
					break;
				case 6://恢复点击
					webViewClickable = true;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	private Handler handlerDelete = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case -2000:
				case -1000:
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -1:
					ShowTiShi("删除失败", 3000);
					break;
				case 1:
					ShowTiShi("删除成功", 3000);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	Handler handlerFruit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case -2000:
				// These error codes only hide the loading view; every other code is ignored.
				case -1000:
				case -100:
					layout_rel_loading.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	private TextView txt_taskstatus;
	private void SetViewShowByCloseStatus(){
		if(isend.equals("1")){
			txt_closetit.setText("如何开启");
			txt_taskstatus.setVisibility(View.VISIBLE);
			layout_rel_chat_bottbar.setVisibility(View.GONE);
			
		}else{
			txt_closetit.setText("关闭主题");
			txt_taskstatus.setVisibility(View.GONE);
			layout_rel_chat_bottbar.setVisibility(View.VISIBLE);
			
		}
		
		// Menu layout: the task's creator sees the close item, plus edit info while the task is
		// open or the instruction item once it is closed. Everyone else sees only the instruction
		// item. Each divider is shown or hidden together with the item it belongs to.
		if(taskuserid.equals(userID)){
			if(isend.equals("1")){
				txt_closetit.setText("如何开启");
				layout_rel_editinfo.setVisibility(View.GONE);
				layout_rel_instruction.setVisibility(View.VISIBLE);
				
				dividers[0].setVisibility(View.VISIBLE);
				dividers[1].setVisibility(View.GONE);
			}
			else{
				txt_closetit.setText("关闭主题");
				layout_rel_editinfo.setVisibility(View.VISIBLE);
				layout_rel_instruction.setVisibility(View.GONE);
				
				dividers[0].setVisibility(View.GONE);
				dividers[1].setVisibility(View.VISIBLE);
			}
			
			layout_rel_Close.setVisibility(View.VISIBLE);
			dividers[2].setVisibility(View.VISIBLE);
		}
		else{
			layout_rel_Close.setVisibility(View.GONE);
			dividers[2].setVisibility(View.GONE);
			
			layout_rel_editinfo.setVisibility(View.GONE);
			dividers[1].setVisibility(View.GONE);
			
			layout_rel_instruction.setVisibility(View.VISIBLE);
			dividers[0].setVisibility(View.VISIBLE);
		}
		
		
		
		SetTitLeng();
		if(circlesTaskFruitUtil != null){
			circlesTaskFruitUtil.SetViewShowByCloseStatus();
		}
		if(circlesTaskArtListUtil != null){
			circlesTaskArtListUtil.SetViewShowByCloseStatus();
		}
		
		// The isend change is pushed to an open FruitMsgActivity or FruitActivity only if it shows
		// this same group and task.
		if(FruitMsgActivity.getFruitMsgActivity() != null){
			if(FruitMsgActivity.getFruitMsgActivity().groupid.equals(groupid) && FruitMsgActivity.getFruitMsgActivity().taskid.equals(taskid)){
				FruitMsgActivity.getFruitMsgActivity().setIsend(isend);
			}
		}
		if(FruitActivity.getFruitActivity() != null){
			if(FruitActivity.getFruitActivity().groupid.equals(groupid) && FruitActivity.getFruitActivity().taskid.equals(taskid)){
				FruitActivity.getFruitActivity().setIsend(isend);
			}
		}
		
		
	}
	
	private void SetTabSelectStyle(int index){
		if(IsNightMode.equals("0")){
			if(index == 0){
				txt_tab_task_tit.setTextColor(Color.parseColor("#11D16D"));
				txt_tab_fruit_tit.setTextColor(Color.parseColor("#aaaaaa"));
				txt_tab_artlist_tit.setTextColor(Color.parseColor("#aaaaaa"));
				txt_tab_fruit_indicate.setVisibility(View.GONE);
				txt_tab_task_indicate.setVisibility(View.VISIBLE);
				txt_tab_artlist_indicate.setVisibility(View.GONE);
			}
			else if(index == 1){
				txt_tab_task_tit.setTextColor(Color.parseColor("#aaaaaa"));
				txt_tab_fruit_tit.setTextColor(Color.parseColor("#11D16D"));
				txt_tab_artlist_tit.setTextColor(Color.parseColor("#aaaaaa"));
				txt_tab_fruit_indicate.setVisibility(View.VISIBLE);
				txt_tab_task_indicate.setVisibility(View.GONE);
				txt_tab_artlist_indicate.setVisibility(View.GONE);
			}
			else if(index == 2){
				txt_tab_artlist_tit.setTextColor(Color.parseColor("#11D16D"));
				txt_tab_task_tit.setTextColor(Color.parseColor("#aaaaaa"));
				txt_tab_fruit_tit.setTextColor(Color.parseColor("#aaaaaa"));
				txt_tab_fruit_indicate.setVisibility(View.GONE);
				txt_tab_task_indicate.setVisibility(View.GONE);
				txt_tab_artlist_indicate.setVisibility(View.VISIBLE);
			}
		}else{
			if(index == 0){
				txt_tab_task_tit.setTextColor(Color.parseColor("#11D16D"));
				txt_tab_fruit_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tab_artlist_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tab_fruit_indicate.setVisibility(View.GONE);
				txt_tab_task_indicate.setVisibility(View.VISIBLE);
				txt_tab_artlist_indicate.setVisibility(View.GONE);
			}
			else if(index == 1){
				txt_tab_task_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tab_fruit_tit.setTextColor(Color.parseColor("#11D16D"));
				txt_tab_artlist_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tab_fruit_indicate.setVisibility(View.VISIBLE);
				txt_tab_task_indicate.setVisibility(View.GONE);
				txt_tab_artlist_indicate.setVisibility(View.GONE);
			}
			else if(index == 2){
				txt_tab_artlist_tit.setTextColor(Color.parseColor("#11D16D"));
				txt_tab_task_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tab_fruit_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tab_fruit_indicate.setVisibility(View.GONE);
				txt_tab_task_indicate.setVisibility(View.GONE);
				txt_tab_artlist_indicate.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);

		if(IsNightMode.equals("0")){
			layout_rel_tab.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_rel_chat_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
			
			txt_instructionTit.setTextColor(getResources().getColor(R.color.color_pop_text));
			txt_desctit.setTextColor(getResources().getColor(R.color.color_pop_text));
			txt_closetit.setTextColor(getResources().getColor(R.color.color_pop_text));
			txt_AtmeTit.setTextColor(getResources().getColor(R.color.color_pop_text));
			txt_msgTit.setTextColor(getResources().getColor(R.color.color_pop_text));
			txt_editinfoTit.setTextColor(getResources().getColor(R.color.color_pop_text));
			
			txt_fruitNum.setTextColor(Color.parseColor("#ffffff"));
			
			btn_More.setImageResource(R.drawable.ic_more_menu);
			
			txt_fruitNum.setAlpha(1f);
			mPullRefreshListView.setBackgroundColor(-1);
			
			divider.setBackgroundResource(R.drawable.shape_divider_gradient);
			tab_divider1.setBackgroundColor(Color.parseColor("#dddddd"));
			tab_divider2.setBackgroundColor(Color.parseColor("#dddddd"));
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			
			v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle);
			layout_rel_add_list.setBackgroundResource(R.drawable.shape_popupwindow);
			
			
			ImageAtmeICO.setAlpha(1f);
			ImageCloseICO.setAlpha(1f);
			ImageDescICO.setAlpha(1f);
			ImageeditinfoICO.setAlpha(1f);
			ImageinstructionICO.setAlpha(1f);
			ImagemsgICO.setAlpha(1f);
			
			txt_taskstatus.setTextColor(Color.parseColor("#ffffff"));
			
			vDivider.setBackgroundColor(0xffd8d8d8);
			
			
			
			
		}else{
			layout_rel_tab.setBackgroundResource(R.color.bg_level_2_night);
			layout_rel_chat_bottbar.setBackgroundResource(R.color.bg_level_2_night);
			
			txt_instructionTit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			txt_desctit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			txt_closetit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			txt_AtmeTit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			txt_msgTit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			txt_editinfoTit.setTextColor(getResources().getColor(R.color.color_pop_text_1));
			
			txt_fruitNum.setTextColor(Color.parseColor("#ffb2b2"));
			
			btn_More.setImageResource(R.drawable.ic_more_menu_1);
			
			txt_fruitNum.setAlpha(1f);
			mPullRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
			
			divider.setBackgroundColor(Color.parseColor("#00000000"));
			tab_divider1.setBackgroundColor(Color.parseColor("#79797a"));
			tab_divider2.setBackgroundColor(Color.parseColor("#79797a"));
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			
			v_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle_1);
			layout_rel_add_list.setBackgroundResource(R.drawable.shape_popupwindow_1);
			
			
			ImageAtmeICO.setAlpha(0.4f);
			ImageCloseICO.setAlpha(0.4f);
			ImageDescICO.setAlpha(0.4f);
			ImageeditinfoICO.setAlpha(0.4f);
			ImageinstructionICO.setAlpha(0.4f);
			ImagemsgICO.setAlpha(0.4f);
			
			txt_taskstatus.setTextColor(Color.parseColor("#666666"));
			
			vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
			
		}
		
		if(circlesTaskFruitUtil != null){
			circlesTaskFruitUtil.SetResourceByIsNightMode();
		}
		if(circlesTaskArtListUtil != null){
			circlesTaskArtListUtil.SetResourceByIsNightMode();
		}
		
		if(listItemAdapter != null){
			listItemAdapter.notifyDataSetChanged();
		}
	}
	
	
	private Handler handlerInit = new Handler(){
		public void handleMessage(Message msg) {
			try{
				if(msg.what == 1){
					// Chat controls are set up before the night-mode styling is applied. The fruit
					// and article utilities are created afterwards, so the styling call skips them
					// on this first pass.
					InitChatControl(chatView);
					setResourceByIsNightMode(IsNightMode);
					//果实
					circlesTaskFruitUtil = new CirclesTaskFruitUtil(CirclesTaskChat.this, fruitView);
					//稿件
					circlesTaskArtListUtil = new CirclesTaskArtListUtil(CirclesTaskChat.this);
					circlesTaskArtListUtil.initView(artView);
					
					// Page order fixes the indexes used everywhere: 0 chat, 1 fruit, 2 articles.
					// The tab listeners, indexCurr, onPageSelected and TabSelectChange all depend
					// on it.
					pagesArrayList.add(chatView);
					pagesArrayList.add(fruitView);
					pagesArrayList.add(artView);
					
					createView = false;

					pagerAdapter = new MyPagerAdapterYQX(CirclesTaskChat.this, pagesArrayList);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
					
					indexCurr = 0;
					TabSelectChange();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		int index;
		

		public void onPageScrollStateChanged(int state) {
			// State 0 is the idle state after a swipe settles. index remembers the last settled
			// page, so a settle on the same page does not show the add bubble again. Bubbles
			// appear only while the task is open.
			if(state == 0 && index != viewPager.getCurrentItem()){
				//只处理滑动停止状态
				index = viewPager.getCurrentItem();
				
				if(viewPager.getCurrentItem() == 1 && isend.equals("0")){
					circlesTaskFruitUtil.showBubbleOfAddFruit();
				}
				else if(viewPager.getCurrentItem() == 2 && isend.equals("0")){
					circlesTaskArtListUtil.showBubbleOfAddArt();
				}
				
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			layout_rel_loading.setVisibility(View.GONE);
			// The new page's room is entered before the old page's room is left, and indexCurr
			// still holds the old index while it is left. indexCurr must be updated only after
			// both calls. Only pages 0 (chat) and 1 (fruit) have a room; page 2 sends neither
			// message.
			if (indexCurr != position) {

				if(position == 0){
					inAndOutRoom(true);
				}else if(position == 1){
					inAndOutFruit(true);
				}
				if(indexCurr == 0){
					inAndOutRoom(false);
				}else if(indexCurr == 1){
					inAndOutFruit(false);
				}
				indexCurr = position;	
			}
			TabSelectChange();
		}
	}
	
	public Handler handlerIsNightMode = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					
					// Switches to day mode only if it is not already active, which avoids
					// restyling every view again.
					if("0".equals(IsNightMode)){
						return;
					}
					IsNightMode = "0";
					setResourceByIsNightMode(IsNightMode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				SetTitLeng();
				break;
			case 3:
				listItemAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	private void TabSelectChange(){
		try{
			
			// Each page has its own entry work. Chat shows the input bar only while the task is
			// open and clears unread counts. Fruit hides the keyboard and clears the fruit flag.
			// Articles reloads its list.
			if(indexCurr == 0){
				if(isend.equals("1")){
					layout_rel_chat_bottbar.setVisibility(View.GONE);
				}else{
					layout_rel_chat_bottbar.setVisibility(View.VISIBLE);
				}
				
				handlerRefresh.sendEmptyMessageDelayed(7, 100);
			}
			else if(indexCurr == 1){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
				
				ClearFruitNum();
			} else if(indexCurr == 2) {
				circlesTaskArtListUtil.refreshData();
			}
			
			// Styling follows the pager's actual item rather than indexCurr.
			SetTabSelectStyle(viewPager.getCurrentItem());//设置tab选中/非选中样式
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	//关闭当前窗口
	public void closePage(){
		try{
			// Back is consumed one layer at a time: the prompt dialog, then the long-press menu,
			// the emoji panel and the more menu. The page closes only when none of these is
			// showing.
			if(promptDialog !=null && promptDialog.isShowing()) {
				promptDialog.cancel();
				return;
			}
			if(layout_rel_long_menu.getVisibility() == View.VISIBLE){
				layout_rel_long_menu.setVisibility(View.GONE);
				return;
			}
			if((FaceRelativeLayout)findViewById(R.id.FaceRelativeLayout)!=null){
			 	if ( ((FaceRelativeLayout)findViewById(R.id.FaceRelativeLayout)).hideFaceView()){
			 		return;
				}
			}
			
			if(layout_rel_more_menu.getVisibility() == View.VISIBLE){
				IsHidMoreMenu(true);
				return;
			}
			
			IsclosePage = true;

			if(CirclesTaskList.getCurrInstance() != null){
				CirclesTaskList.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
			}
			
			comeInAndOut(6);
			
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
			finish();
			currCirclesTaskChat = null;
			// Bitmaps are recycled one second after finish(), so the list is no longer drawing
			// them when they are freed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(listItemAdapter != null)
						((ChatManyAdapter)listItemAdapter).RecycleBitmap();
				}
			}, 1000);
			
			// When CommClass.isActivityAlive() returns false, MyLibraryActivity is started so
			// closing this page still leaves a screen to land on.
			if(!CommClass.isActivityAlive()){
				Intent intent = new Intent(this, MyLibraryActivity.class);
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 关闭页面, 不需要提示, 直接关闭
	 */
	public void close(){
		// Used for server-driven closes, such as a deleted task or a removed member. It skips the
		// dismissal chain and the task list refresh that closePage does.
		IsclosePage = true;
		comeInAndOut(6);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
		finish();
		currCirclesTaskChat = null;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(listItemAdapter != null)
					((ChatManyAdapter)listItemAdapter).RecycleBitmap();
			}
		}, 1000);
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key. false is returned for every key; closePage decides what back
		// does.
		if(keyCode == 4){
			try{
				closePage();
			}catch(Exception e){
				e.printStackTrace();
			}
       }
		return false;
   }
	
	@Override
	public void refreshByMessage(JSONObject json) {
		// The base class handles the message first. Every branch below, except 221, ignores events
		// whose roomid is not this chat room. 221 filters on groupid instead.
		super.refreshByMessage(json);
		try {
			if(!json.isNull("type")){
				int type = json.getInt("type");
				switch (type) {
				case 201:
					editTaskName(json);
					break;
				case 227://撤销
					revokeMsg(json);
					break;
				case 228://删除
					deleteMsg(json);
					break;
				case 203:
				case 239:
					// Both types end this page in the same way as a deleted task.
					outFromCircle(json);
					break;
				case 221:
					someoneEditNickname(json);
					break;
				case 204:
					becomeManager(json);
					break;
				case 205:
					cancleManager(json);
					break;
				case 206:
					openTask(json);
					break;
				case 207:
					closeTask(json);
					break;
				case 209:
					deleteTask(json);
					break;
				case 236:
					deleteTask(json);
					break;
				case 229:
					addFruit(json);
					break;
				case 230:
					deleteFruit(json);
					break;
				case 231:
					commentFruit(json);
					break;
				case 232:
					deleteFruitComment(json);
					break;
				case 233:
					likeFruit(json);
					break;
				case 234:
					deleteFruitLike(json);
					break;
				case 237:
					fruitArtChange(json);
					break;
				case 248:
					clearFruitMsgArtRed(json);
					break;
				case 249:
					deleteMsgByExaminer(json);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void deleteMsgByExaminer(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String msgid = json.getString("deletemsgid");
			// Only the first item with a matching id is removed.
			for(int i=0; i<listItem.size(); i++){
				if(((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(msgid)){
					listItem.remove(i);
					break;
				}
			}
			
			listItemAdapter.notifyDataSetChanged();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	private void clearFruitMsgArtRed(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			int mark = json.getInt("mark");
			// mark uses the same values as clearPcMSGArtRed: 1 for fruit messages, 2 for articles.
			// Any other value changes nothing.
			if(mark == 1){
				fruitmsgnum = 0;
				handlerFruitredNum.sendEmptyMessage(1);
			}
			else if(mark == 2){
				fruitartnum = 0;
				handlerFruitredNum.sendEmptyMessage(1);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteMsg(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String deletemsgid = json.getString("deletemsgid");
			ChatManyMsgController controller = new ChatManyMsgController(userID,groupid);
			ChatManyMsgModel entity = controller.getMsgByID(deletemsgid);
			String msgData = entity.getMsgData();
			JSONObject jsonObject = new JSONObject(msgData);
			// The message stays in the list. It is re-marked as type 307, and its text is replaced
			// with msgcontent.data from the stored copy of the message.
			for(int i=0; i < listItem.size(); i++){
				if(((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(deletemsgid)){
					((ChatMsgEntity) listItem.get(i)).setContent(jsonObject.getJSONObject("msgcontent").getString("data"));
					((ChatMsgEntity) listItem.get(i)).setSystemmsgtype("307");
					break;
				}
			}
			
			listItemAdapter.notifyDataSetChanged();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	private void revokeMsg(JSONObject json){
		try{
			
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String deletemsgid = json.getString("deletemsgid");
			ChatManyMsgController controller = new ChatManyMsgController(userID,groupid);
			ChatManyMsgModel entity = controller.getMsgByID(deletemsgid);
			String msgData = entity.getMsgData();
			JSONObject jsonObject = new JSONObject(msgData);
			for(int i=0; i < listItem.size(); i++){
				if(((ChatMsgEntity) listItem.get(i)).getMsgsID().equals(deletemsgid)){
					((ChatMsgEntity) listItem.get(i)).setContent(jsonObject.getJSONObject("msgcontent").getString("data"));
					((ChatMsgEntity) listItem.get(i)).setSystemmsgtype("307");
					break;
				}
			}
			listItemAdapter.notifyDataSetChanged();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void someoneEditNickname(JSONObject json){
		try{
			String msgGroupID = json.getString("groupid");
			if(!msgGroupID .equals(groupid)){
				return;
			}
			handlerIsNightMode.sendEmptyMessage(3);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteTask(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void closeTask(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			handlerClose.sendEmptyMessage(2);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void openTask(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			handlerClose.sendEmptyMessage(3);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 取消管理员
	 * @param json
	 */
	private void cancleManager(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			role = "3";
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void becomeManager(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			role = "2";
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 成员被踢
	 * @param json
	 */
	private void outFromCircle(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 编辑主题名称
	 * @param json
	 */
	private void editTaskName(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			taskname = URLDecoder.decode(json.getString("taskname"));
			handlerRefresh.sendEmptyMessage(4);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void fruitArtChange(JSONObject json){
		try {
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String jsonterminal = json.getString("userid");
			// Changes made by this user do not raise their own fruit count.
			if(jsonterminal.equals(userID)){
				//自己
				return;
			}else{
				//其他用户
				GetFruitNum();// 刷新果实数量
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 添加果实
	 * @param json
	 */
	private void addFruit(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			FruitContent content = JSON.parseObject(json.getString("fruit"), FruitContent.class);
			if(content == null){
				return;
			}
			if(circlesTaskFruitUtil != null){
				Message message = new Message();
				message.what = 6;
				message.obj = content;
				circlesTaskFruitUtil.handler.sendMessage(message);
			}
			// While the fruit page is showing, the new fruit is added to the list and the count is
			// not reread.
			if(indexCurr != 1){
				GetFruitNum();// 果实页面未打开时刷新果实数量
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除果实
	 * @param json
	 */
	private void deleteFruit(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String fruitid = json.getString("fruitid");
			GetFruitNum();
			if(circlesTaskFruitUtil != null){
				Message message = new Message();
				message.what = 7;
				message.obj = fruitid;
				circlesTaskFruitUtil.handler.sendMessage(message);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 评论果实
	 * @param json
	 */
	private void commentFruit(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String fruitid = json.getString("fruitid");
			String fruituserid = json.getString("fruituserid");
			String userid = json.getString("userid");
			FruitCommentContent commentContent= JSON.parseObject(json.getString("comment"), FruitCommentContent.class);
			if(circlesTaskFruitUtil != null){
				Message message = new Message();
				message.what = 8;
				// arg1 = 1 marks an added comment carrying the comment object. deleteFruitComment
				// sends the same what without arg1 and with a comment id.
				message.arg1 = 1;
				Bundle bundle = new Bundle();
				bundle.putString("fruitid", fruitid);
				message.setData(bundle);
				message.obj = commentContent;
				circlesTaskFruitUtil.handler.sendMessage(message);
			}
			if(userid.equals(userID)){
				//自己
				return;
			}else{
				//其他用户
				if(userID.equals(fruituserid)||commentContent.getTouserid().equals(userID)){
					GetFruitNum();// 刷新果实数量
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除果实评论
	 * @param json
	 */
	private void deleteFruitComment(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String fruitid = json.getString("fruitid");
			String commentid = json.getString("commentid");
			if(circlesTaskFruitUtil != null){
				Message message = new Message();
				message.what = 8;
				Bundle bundle = new Bundle();
				bundle.putString("fruitid", fruitid);
				message.setData(bundle);
				message.obj = commentid;
				circlesTaskFruitUtil.handler.sendMessage(message);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 赞果实
	 * @param json
	 */
	private void likeFruit(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String fruitid = json.getString("fruitid");
			String fruituserid = json.getString("fruituserid");
			String userid = json.getString("userid");
			LikeContent likeContent = JSON.parseObject(json.getString("like"), LikeContent.class);
			if(circlesTaskFruitUtil != null){
				Message message = new Message();
				message.what = 9;
				// arg1 = 1 marks a like carrying a LikeContent. deleteFruitLike sends the same
				// what without arg1 and with the user id.
				message.arg1 = 1;
				Bundle bundle = new Bundle();
				bundle.putString("fruitid", fruitid);
				message.setData(bundle);
				message.obj = likeContent;
				circlesTaskFruitUtil.handler.sendMessage(message);
			}
			if(userid.equals(userID)){
				//自己
				return;
			}else{
				//其他用户
				if(userID.equals(fruituserid)){
					GetFruitNum();// 刷新果实数量
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 取消赞果实
	 * @param json
	 */
	private void deleteFruitLike(JSONObject json){
		try{
			String roomId = json.getString("roomid");
			if(!roomId.equals(chatRoomid)){
				return;
			}
			String fruitid = json.getString("fruitid");
			String userid = json.getString("userid");
			if(circlesTaskFruitUtil != null){
				Message message = new Message();
				message.what = 9;
				Bundle bundle = new Bundle();
				bundle.putString("fruitid", fruitid);
				message.setData(bundle);
				message.obj = userid;
				circlesTaskFruitUtil.handler.sendMessage(message);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 进入或退出果实列表
	 * @param inroom true为进入,false为退出
	 */
	private void inAndOutFruit(final boolean inroom){
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					PushMsgService pushMsgService = PushMsgService.getPushMsgService();
					// With no service or no connected socket, nothing is sent and no error is
					// shown.
					if (pushMsgService != null && pushMsgService.CheckSocketConnect()) {
						if (inroom) {
							pushMsgService.Send("yqx_app",
									"{\"type\":\"113\",\"roomid\":\""+chatRoomid+"\",\"terminal\":\"1\"}");
							
							// After entering, the id of the first fruit whose send status is
							// MESSAGE_STATUS_SUCCESS2 is also sent on the share channel. With an
							// empty list, or no fruit in that status, nothing extra is sent.
							if (circlesTaskFruitUtil != null && circlesTaskFruitUtil.listItem != null
									&& circlesTaskFruitUtil.listItem.size() > 0) {
								String fruitid = "";
								for (int i = 0; i < circlesTaskFruitUtil.listItem.size(); i++) {
									if (circlesTaskFruitUtil.listItem.get(i)
											.getSendstatus() == (ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2)) {
										fruitid = circlesTaskFruitUtil.listItem.get(i).getFruitid();
										break;
									}
								}
								if (!TextUtils.isEmpty(fruitid)) {
									pushMsgService.Send("yqx_share_fb",
											"{\"fruitid\":\"" + fruitid + "\",\"roomid\":\"" + chatRoomid + "\"}");
								}
							}
						}else{
							pushMsgService.Send("yqx_app", "{\"type\":\"114\",\"roomid\":\""+chatRoomid+"\",\"terminal\":\"1\"}");
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	/**
	 * 通过socket清除果实消息或稿件的未读标识
	 * @param msgType 1是果实消息,2是稿件
	 */
	public void clearPcMSGArtRed(final int msgType){

		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					PushMsgService pushMsgService = PushMsgService.getPushMsgService();
					if(pushMsgService != null && pushMsgService.CheckSocketConnect()){
						// msgType goes into the mark field, the same values that
						// clearFruitMsgArtRed receives back.
						pushMsgService.Send("yqx_app", "{\"type\":110,\"roomid\":\""+chatRoomid+"\",\"mark\":\""+msgType+"\"}");
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	}

	/**
	* @Title: canSendMessage
	* @Description: 判断是否能够发送消息
	* @param showTipAndClose
	* @return boolean
	*/
	@Override
	public boolean canSendMessage(boolean showTipAndClose) {
		// Sending is allowed unless isend is exactly "1". The prompt is shown only when the caller
		// asks for it.
		boolean result = !isend.equals("1");
		
		if(!result && showTipAndClose){
			ShowTiShi("该主题已关闭", 3000);
		}
		
		return result;
	}
	
	
	private void getgtinfo() {
		
		
	}
}
