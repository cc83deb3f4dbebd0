/*
 * Lets the user submit a numeric invite code to join a circle and, on success, fills local storage
 * for that circle in the background. Enter or the save button runs check, which validates the
 * input and hands SendInviteCode to the thread pool; that request always ends by posting a status
 * code to the handler on the main thread. The handler shows a message for each code. On status 1
 * it starts getCircleInfo and getUserList and closes the screen. getCircleInfo stores the circle
 * row when it is not yet known and then, in its finally block, runs getTaskList, so task rows
 * follow the circle row.
 */
package com.obvetro.client.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen built on ActivityBase; btnReturn, userID, IsNightMode, layout_rel_loading and ShowTiShi
 * used below are inherited, not declared here.
 */
public class CirclesJoinByCode extends ActivityBase {
	
	/**
	 * Containers recolored by setResourceByIsNightMode; layout_rel_return also closes the page
	 * when tapped.
	 */
	private RelativeLayout RelativeLayout01,layout_rel_head,layout_rel_invitecode,layout_rel_return;
	TextView txt1, txt2, txt_tit;
	ScrollView scrollView1;
	EditText txt_invitecode;
	Button btn_save;
	/**
	 * invitecode is set on the main thread by check and read on a pool thread by SendInviteCode;
	 * groupid is set there from the server reply and later read by the handler for status 1.
	 */
	String invitecode = "", groupid = "", membernum = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A failure while building the view is printed and not rethrown, so the activity stays
		// open with whatever was set up before it.
		try {
			super.onCreate(savedInstanceState);
			initView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initView() {
		// The layout must be in place before the findViewById calls below, which look views up in
		// it.
		setContentView(R.layout.registerinvitecode_cir);
		initBaseUI();

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		txt_invitecode = (EditText) findViewById(R.id.txt_invitecode);
		btn_save = (Button) findViewById(R.id.btn_save);
		txt_tit.setText("邀请码加入学习圈");
		txt1.setText("请输入你收到的短信邀请码");
		btnReturn.setVisibility(View.VISIBLE);
		txt_invitecode.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down Enter event submits, so one press runs check once; returning
				// true consumes it, while other keys return false and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					check();
					return true;
				}
				return false;
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check();
			}
		});
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		layout_rel_invitecode = (RelativeLayout) findViewById(R.id.layout_rel_invitecode);
		// Called last because it recolors views found above, including RelativeLayout01 and
		// layout_rel_invitecode, which would still be null earlier.
		setResourceByIsNightMode(IsNightMode);
	}

	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		// Only "0" and "1" are handled; any other value leaves just the base class's changes.
		if (IsNightMode.equals("0")) {
			RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
			layout_rel_invitecode.setBackgroundResource(R.drawable.shape_input_search);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			txt1.setTextColor(0xff999999);
			txt2.setTextColor(0xff999999);
			txt_invitecode.setTextColor(0xff383838);
			txt_invitecode.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
		} else if (IsNightMode.equals("1")) {
			RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
			layout_rel_invitecode.setBackgroundResource(R.drawable.shape_input_search_1);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txt1.setTextColor(getResources().getColor(R.color.text_tip_night));
			txt2.setTextColor(getResources().getColor(R.color.text_other_night));
			txt_invitecode.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_invitecode.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
		}
	}
	
	/**
	 * Fetches the circle's first page of tasks (startid 0 to endid 19) on a pool thread and
	 * rewrites local task rows: it updates the stored circle's role, type and member count,
	 * deletes the old row with task id "0", then inserts a fresh chat row plus one row per task.
	 * Nothing happens when offline, and a "-2000" reply or a status other than 1 leaves storage
	 * unchanged.
	 */
	public void getTaskList(final String groupid) {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					try{
						
					
					String strUrlOrStringData = "/Ajax/quan.ashx?"
							+ CommClass.urlparam + "&op=tasklist&groupid="
							+ groupid + "&startid=0&endid=19";
					String viewresult = RequestServerUtil.GetDataString(
							strUrlOrStringData, true);
					
					MLog.i("请求主题列表数据存库", viewresult);
					
					// -2000请求异常
					if (viewresult.equals("-2000")) {
					} else {
						JSONObject jsonObj = new JSONObject(viewresult);
						int status = jsonObj.getInt("status");
						if (status == 1) {
							
							List<MyGroupTaskModel> myGroupTaskModelList=new ArrayList<MyGroupTaskModel>();
							MyGroupTaskModel myGroupTaskModel=null;
							MyGroupTaskController myGroupTaskController=new MyGroupTaskController(userID);
							
							CircleListController circleListController=new CircleListController(userID);
							
							String lastInfoTime = "";
							String groupType = "";
							String myRole = "";
							// Member count falls back to "2" when the reply has no membernum.
							String memberNum = "2";
							String groupVisible = "";
							
							if(!jsonObj.isNull("lastinfotime")){
								lastInfoTime = jsonObj.getString("lastinfotime");
							}
							
							if(!jsonObj.isNull("grouptype")){
								groupType = jsonObj.getString("grouptype");
							}
							
							if (!jsonObj.isNull("role")) {
								myRole = jsonObj.getString("role");
							}
							
							if (!jsonObj.isNull("membernum")) {
								memberNum = jsonObj.getString("membernum");
							}
							
							if (!jsonObj.isNull("groupvisible")) {
								groupVisible = jsonObj.getString("groupvisible");
							}
							
							
							//修改学习圈信息
							circleListController.update(groupid, new KeyValueModel[]{new KeyValueModel("role", myRole),new KeyValueModel("groupType", groupType),new KeyValueModel("memberNum", memberNum)});
							
							//删除群聊信息遗留的旧任务
							myGroupTaskController.delete(groupid,"0");
							
							//群聊信息任务
							JSONObject lastInfoJsonObj=StringUtil.getJSONObject(jsonObj.getString("lastinfo"));
							
							String chatContent="";
							String lastInfoUserID="";
							
							// The row with task id "0" holds the circle's own chat summary built
							// from the top-level lastinfo; its text and sender start empty so a
							// row is still stored when getJSONObject gives null.
							myGroupTaskModel=new MyGroupTaskModel();
							
							myGroupTaskModel.setLastInfo("");
							myGroupTaskModel.setLastInfoUserID("");
							
							if (lastInfoJsonObj != null) {
								String chatType = lastInfoJsonObj.getString("type");
								String userID = lastInfoJsonObj.getString("userid");
								chatContent = PushMsgService.getString(lastInfoJsonObj);

								// For chat type "307" the stored sender id is blanked and only the
								// content is kept; the task loop below applies the same rule.
								if (chatType.equals("307")) {
									userID = "";
								}
								
								myGroupTaskModel.setLastInfo(chatContent);
								myGroupTaskModel.setLastInfoUserID(userID);
							}
							myGroupTaskModel.setGroupID(groupid);
							myGroupTaskModel.setTaskID("0");
							// Long.parseLong throws on a time that is not a number; the outer
							// catch then ends the run after the update and delete above but before
							// any insert.
							myGroupTaskModel.setLastTime(Long.parseLong(lastInfoTime));
							myGroupTaskModelList.add(myGroupTaskModel);
							
							
							//遍历学习圈主题任务列表
							JSONArray gculistArray = jsonObj.getJSONArray("gculist");
							
							for (int i = 0; i < gculistArray.length(); i++) {

								JSONObject jobj = gculistArray.getJSONObject(i);
								String taskID = jobj.getString("taskid");
								// Entries with task id "0" are skipped because the "0" row was
								// already built from the top-level fields; keeping them would add
								// a second row with that id to the list.
								if(!taskID.equals("0")){
									myGroupTaskModel=new MyGroupTaskModel();
									//存库
									myGroupTaskModel.setGroupID(groupid);
									myGroupTaskModel.setTaskID(taskID);
									String lastinfo=jobj.getString("lastinfo");
									String lastinfotime=jobj.getString("time");

									 // lastInfoJsonObj, chatContent and lastInfoUserID are reused
									 // from the chat row, so they are reset for each task before
									 // being filled.
									 lastInfoJsonObj= StringUtil.getJSONObject(lastinfo);
									 chatContent="";
									 lastInfoUserID="";
									
									if (lastInfoJsonObj != null) {
										String chatType = lastInfoJsonObj.getString("type");
										lastInfoUserID = lastInfoJsonObj.getString("userid");
										chatContent = PushMsgService.getString(lastInfoJsonObj);

										if (chatType.equals("307")) {
											lastInfoUserID = "";
										}
									}
									
									myGroupTaskModel.setLastTime(Long.parseLong(lastinfotime));
									myGroupTaskModel.setLastInfo(chatContent);
									myGroupTaskModel.setLastInfoUserID(lastInfoUserID);
									myGroupTaskModel.setStartUserID(jobj.getString("userid"));
									myGroupTaskModel.setStartUserName(Uri.decode(jobj.getString("username")));
									myGroupTaskModel.setIsEnd(jobj.getInt("isend"));
									myGroupTaskModel.setStartUserPhoto(jobj.getString("taskphoto"));
									myGroupTaskModel.setTitle(jobj.getString("taskname"));
									myGroupTaskModelList.add(myGroupTaskModel);
								}
							
							}
							// All rows go in with one insert call, only after every task has
							// parsed; a failure in any entry means none of them is inserted.
							myGroupTaskController.insert(myGroupTaskModelList);
							
						}
					}
					}catch(Exception ex){
						ex.printStackTrace();
						
						
					}
				}
			});
		}
	}
	
	/**
	 * Fetches the circle's details on a pool thread and inserts a circle row when none exists for
	 * groupid, with fixed type 2, role "3", empty last info and the current time, then posts 0 to
	 * the handler so the circle list refreshes.
	 */
	private void getCircleInfo(final String groupid) {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					try{
						
					
					String strUrlOrStringData = "/Ajax/group.ashx?"
							+ CommClass.urlparam + "&op=getinfo&groupid="
							+ groupid;
					String viewresult = RequestServerUtil.GetDataString(
							strUrlOrStringData, true);
					// -2000请求异常
					if (viewresult.equals("-2000")) {
						
						
					} else {
						JSONObject jsonObj = new JSONObject(viewresult);
						int status = jsonObj.getInt("status");
						if (status == 1) {
							
							CircleListModel circleListModel=null;
							CircleListController circleListController=new CircleListController(userID);
							if(status==1){
								circleListModel=new CircleListModel();
								
								// Returning here skips the insert and the refresh message, but the
								// finally block below still runs getTaskList.
								if(circleListController.has(groupid)){
									return;
								}else{
									//存库
									String groupName = jsonObj.getString("groupname");
									String headUrl = "";
									
									int taskNum = 0;
									int memberNum = 0;
									
									// The photo comes from groupphoto, else path, else stays
									// empty; tasknum and membernum default to 0.
									if(!jsonObj.isNull("groupphoto")){
										headUrl =jsonObj.getString("groupphoto");
									} else if(!jsonObj.isNull("path")){
										headUrl =jsonObj.getString("path");
									}
									
									if(!jsonObj.isNull("tasknum")){
										taskNum =jsonObj.getInt("tasknum");
									}
									
									if(!jsonObj.isNull("membernum")){
										memberNum =jsonObj.getInt("membernum");
									}
									
									circleListModel.setName(groupName);
									circleListModel.setGroupID(groupid);
									circleListModel.setHeadUrl(headUrl);
									circleListModel.setTaskNum(taskNum);
									circleListModel.setMemberNum(memberNum);
									circleListModel.setType(2);
									circleListModel.setRole("3");
									circleListModel.setLastInfo("");
									circleListModel.setLastInfoUserID("");
									circleListModel.setTime(System.currentTimeMillis());
									// gtype has no isNull check, so a reply without it throws here
									// and nothing is inserted; getTaskList still runs from
									// finally.
									circleListModel.setGroupType(jsonObj.getInt("gtype"));
									
									circleListController.insert(circleListModel);
								}
							}
							// Posted only after a new circle row was inserted; the handler then
							// asks the current StudyCircleActivity, if any, to refresh.
							handler.sendEmptyMessage(0);
						} 
					}
					
					}catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Running in finally means task rows are fetched whether the circle insert
						// succeeded, was skipped or threw, and only once it has finished; when
						// offline neither fetch runs.
						getTaskList(groupid);
					}
				}
			});
		}
	}

	/**
	 * Fetches every member of the circle on a pool thread and stores each through insertUserList,
	 * also caching it in PushMsgService.circlesUserHashMap under the key uid + "_" + groupid when
	 * that map exists. Members read before an entry fails to parse stay stored, since each is
	 * inserted as it is read.
	 */
	private void getUserList(final String groupid) {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					try{
						
					String strUrlOrStringData = "/Ajax/group.ashx?"
							+ CommClass.urlparam + "&op=getallmember&groupid="
							+ groupid;
					String viewresult = RequestServerUtil.GetDataString(
							strUrlOrStringData, true);
					
					MLog.i("请求学习圈成员馆名", viewresult);
					// -2000请求异常
					if (viewresult.equals("-2000")) {
					} else {
						JSONObject jsonObj = new JSONObject(viewresult);
						int status = jsonObj.getInt("status");
						if (status == 1) {
							
							//遍历学习圈成员
							JSONArray userArray = jsonObj.getJSONArray("users");
							CircleMemberController circlesMemberController=new CircleMemberController(userID);

							if (userArray != null && userArray.length() > 0) {
								for (int i = 0; i < userArray.length(); i++) {
									JSONObject userJobj = userArray.getJSONObject(i);
									//存库
									circlesMemberController.insertUserList(new CirclesMemberModel(userJobj.getString("uid"), groupid, userJobj.getString("uphoto"), Uri.decode(userJobj.getString("unname")),Integer.parseInt(userJobj.getString("role"))));
									
									if(PushMsgService.circlesUserHashMap!=null){
										CirclesMemberModel circlesMemberModel=new CirclesMemberModel();
										circlesMemberModel.setUserid(userJobj.getString("uid"));
										circlesMemberModel.setGroupid(groupid);
										circlesMemberModel.setUserphoto(userJobj.getString("uphoto"));
										// The cached nickname is the raw unname from the reply,
										// while the stored model above holds the Uri-decoded one.
										circlesMemberModel.setNickname(userJobj.getString("unname"));
										
										PushMsgService.circlesUserHashMap.put(userJobj.getString("uid")+"_"+groupid, circlesMemberModel);
									}
								}
							}

						}
					}
					
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 校验并提交邀请码
	 */
	private void check() {
		try{
		// The text is stored in invitecode before the checks, so SendInviteCode sends the value
		// seen here. Empty input posts 2 and a non-integer code posts -1; both are shown by the
		// handler without any request, and the keyboard is hidden only for non-empty input.
		if (!TextUtils.isEmpty((invitecode = txt_invitecode.getText().toString()))) {
			InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		    inputMethodManager.hideSoftInputFromWindow(txt_invitecode.getWindowToken(), 0);
		    if (StringUtil.isInteger(invitecode)) {
		    	// The request runs off the main thread; its result comes back only through the
		    	// handler.
		    	MyApplication.executeInThreadPool(new Runnable() {
					public void run() {
						SendInviteCode();
					}
				});
			} else {
				handler.sendEmptyMessage(-1);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 后台发送验证，验证邀请码
	 */
	private void SendInviteCode() {
		// msg is posted in finally, so exactly one message reaches the handler on every path.
		Message msg = new Message();
		try {
			String urlparam = "/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=matchinvitecode&invitecode=" + invitecode;
			if (NetworkManager.isConnection())// 如果手机已联网
			{
				String viewresult = RequestServerUtil.GetDataString(urlparam,
						true);
				if (viewresult.equals("-2000")) {
					msg.what = Integer.parseInt("-2000");
				} else {
					// 解析自己的数据格式返回服务器请求的数据
					JSONObject jsonObj = new JSONObject(viewresult);
					// status is read as a string and parsed below; a non-numeric status throws
					// there and the catch turns it into -2000.
					String status = jsonObj.getString("status");
					// groupid and membernum keep their earlier values when the reply lacks them.
					if(!jsonObj.isNull("groupid")){
						groupid = jsonObj.getString("groupid");
					}
					if(!jsonObj.isNull("membernum")){
						membernum = jsonObj.getString("membernum");
					}
					msg.what = Integer.parseInt(status);
				}
			} else// 联网失败
			{
				// Offline is reported as -1000 without sending the request.
				msg.what = -1000;
			}
		} catch (Exception e) {
			msg.what = Integer.parseInt("-2000");
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理请求结果并提示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The inherited loading layout is hidden for every result, whatever the code.
			layout_rel_loading.setVisibility(View.GONE);
			switch (msg.what) {
			// Codes -2000, -1000, -16 and any unlisted code show the same network error text; -1,
			// -14 and -15 all show the wrong-code text.
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -1:
				ShowTiShi("邀请码错误", 3000);
				break;
			case -2:
				ShowTiShi("邀请人已经将你加入黑名单", 3000);
				break;
			case -3:
				ShowTiShi("你已经将邀请人加入黑名单", 3000);
				break;
			case -4:
				ShowTiShi("邀请人的账号已被冻结", 3000);
				break;
			case -5:
				ShowTiShi("你们已经是朋友", 3000);
				break;
			case -6:
				ShowTiShi("朋友已经达到数量限制", 3000);
				break;
			case -7:
				ShowTiShi("邀请人的朋友已经达到数量限制", 3000);
				break;
			case -8:
				ShowTiShi("该学习圈已被删除", 3000);
				break;
			case -9:
				ShowTiShi("该学习圈已满员", 3000);
				break;
			case -10:
				ShowTiShi("你已在该学习圈中", 3000);
				break;
			case -11:
				ShowTiShi("你已加入10个学习圈，无法继续加入", 3000);
				break;
			case -12:
				ShowTiShi("该邀请码已过期", 3000);
				break;
			case -13:
				ShowTiShi("你不能添加自己为好友", 3000);
				break;
			case -14:
				ShowTiShi("邀请码错误", 3000);
				break;
			case -15:
				ShowTiShi("邀请码错误", 3000);
				break;
			case -16:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			case -17:
				ShowTiShi("对方已把你加入黑名单", 3000);
				break;
			case -18:
				ShowTiShi("实名认证后才可以加入学习圈", 3000);
				break;
			// Code 0 is posted by getCircleInfo after it stores a new circle; a server status of 0
			// lands here too.
			case 0:
				//加入成功刷新
				StudyCircleActivity studyCircleActivity=StudyCircleActivity.getCurrInstance();
				if(studyCircleActivity!=null){
					studyCircleActivity.handlerRefresh.sendEmptyMessage(1);
				}
				
				break;
			case 1:
				try{
				ShowTiShi("你已加入该学习圈", 3000);
				// The fetches run on pool threads and keep running after finish(). getTaskList is
				// started by getCircleInfo once its insert step is done, so its update reaches the
				// stored circle.
				getCircleInfo(groupid);
				getUserList(groupid);
				finish();
				}catch(Exception e){
					e.printStackTrace();
					// A failure while starting the fetches still closes the screen.
					finish();
				}
				break;
			// Code 2 comes only from check on empty input.
			case 2:
				ShowTiShi("请输入邀请码", 3000);
				break;
			default:
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				break;
			}
		}
	};

	/**
	 * 隐藏软件键盘并关闭当前Activity
	 */
	public void closePage() {
		try {
			// 隐藏软键盘
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					txt_invitecode.getWindowToken(), 0);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	// 点回退键触发
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page through closePage, and the event is then still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				closePage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
