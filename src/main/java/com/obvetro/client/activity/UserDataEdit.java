/*
 * Edits one profile field, chosen by the "editType" intent extra and prefilled from "oldText", and
 * saves it to the server. onCreate sets the title, hint, input limit and layout for each field
 * type. It also wires a TextWatcher that shows the remaining character count, and a Save button
 * that validates the text before posting it on a thread pool. The worker turns the server reply
 * into a result code and sends it to successHandler. On success, successHandler updates the local
 * user record, informs the UserData screen, posts EventBus events and closes the page. editType,
 * oldText and newText are shared by the click handler, the background runnable and the handler.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserDataContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserDataEdit extends ActivityBase {
	private TextView txtSave,txtCancel,tit_text,txtTipNum,txtTip;
	private RelativeLayout layoutAll, layoutTipNum;
	private EditText txt_newText;
	/**
	 * newText is set on Save and then read by the worker thread and successHandler, so it must not
	 * change while a request is in flight.
	 */
	private String editType,oldText,newText;
	private RelativeLayout.LayoutParams param;
	private TextView tvHelp;// 描述助手
	private UserInfoController userInfoController; // 用户数据控制器
	/**
	 * 最大输入限制
	 */
	int maxInputLimit = 0;

	/**
	 * Runs on the thread that created the activity. Codes: 1 saved, 2 name or email taken, 4
	 * failure, 5 no network, 6 sensitive words, 7 server message in obj. The loading and tip
	 * layouts are hidden first, for every code.
	 */
	Handler successHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (layout_rel_loading != null) {
				layout_rel_loading.setVisibility(View.GONE);
			}
			layout_rel_tishi.setVisibility(View.GONE);
			try {
				if (msg.what == 1) {

				
					// The UserData screen gets what=2 with the new text, but only if it still has
					// a live instance.
					UserData userDataActivity = UserData.getCurrInstance();
					if(userDataActivity != null){
						Message m = new Message();
						m.what = 2;
						m.obj = newText;
						userDataActivity.handlerDataChange.sendMessage(m);
					}
					
					// The new value is written to the local user record, keyed by userID.
					// Nickname, interest and description also post EventBus code 30, with arg1 set
					// to 1, 3 or 5 respectively.
					if (editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
						userInfoController.updateByUserID("nickName", newText, userID);
						
						//从sharepreference中读取登陆的用户名，与更新的值比较
						String shareUName = sh.ReadItem("username");
						//判断更新了登陆的用户名之后，也要更新sharepreference中的用户信息
						if(!TextUtils.isEmpty(shareUName) && shareUName.equalsIgnoreCase(oldText)){
							// The stored login name is replaced only when it matched the old
							// nickname, ignoring case.
							sh.WriteItem("username", newText);
						}
						
						//通知刷新动态页面用户的昵称
						EventModel event = new EventModel.Builder<>()
								.bindEventCode(30)
								.bindArg1(1L)
								.bindStr1(newText).build();
						EventBus.getDefault().post(event);
					}else if (editType.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
						userInfoController.updateByUserID("realName", newText, userID);
					}else if (editType.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
						userInfoController.updateByUserID("signature", newText, userID);
					}else if (editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)) {
						userInfoController.updateByUserID("interest", newText, userID);
						// 通知刷新动态页面用户的兴趣词
						EventModel event = new EventModel.Builder<>()
								.bindEventCode(30)
								.bindArg1(3L)
								.bindStr1(newText).build();
						EventBus.getDefault().post(event);
					}else if (editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {
						userInfoController.updateByUserID("description", newText, userID);
						//通知刷新动态页面用户的描述
						EventModel event = new EventModel.Builder<>()
								.bindEventCode(30)
								.bindArg1(5L)
								.bindStr1(newText).build();
						EventBus.getDefault().post(event);
					}
					// A success toast is shown and the page closes, so later edits need a new
					// launch.
					ShowTiShi("修改成功", 3000,false);
					ClosePage();
				}else if(msg.what == 2){
					//该馆名已被注册
					if(editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)){
						// Code 2 shows text only for the nickname and email types; for other types
						// nothing is shown.
						ShowTiShi("该馆名已被注册，换一个吧", 3000,true);
					}else if(editType.equals(UserDataContentInfo.SETTING_TYPE_Email)){
						ShowTiShi("该邮箱已被注册，换一个吧", 3000,true);
					}
				}else if(msg.what == 4){
					ShowTiShi("修改失败", 3000,true);
				}else if(msg.what == 5){
					ShowTiShi("当前网络异常，请稍后重试", 3000,true);
				}else if(msg.what == 6){
					ShowTiShi("该馆名含有敏感词语", 3000,true);
				}else if(msg.what == 7){
					// The server message was already URL-decoded by the worker before posting.
					String message = (String)msg.obj;
					ShowTiShi(message, 3000,true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    MobclickAgentPageNmae="UserDataEdit";//设置页面名
		super.onCreate(savedInstanceState);
		userInfoController = new UserInfoController();
		
		// Both extras are required. editType is compared with equals and oldText.length() is
		// called below, so a null value would throw.
		editType = this.getIntent().getStringExtra("editType");
		oldText = this.getIntent().getStringExtra("oldText");
		
		setContentView(R.layout.userdata_edit);
		initBaseUI();
		txtSave = (TextView) findViewById(R.id.txtSave);
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtTipNum = (TextView) findViewById(R.id.txtTipNum);
		txtTip = (TextView) findViewById(R.id.txtTip);
		tit_text = (TextView) findViewById(R.id.tit_text);
		tvHelp = (TextView) findViewById(R.id.tv_help);

		txt_newText = (EditText) findViewById(R.id.txt_newText);
		layoutTipNum = (RelativeLayout) findViewById(R.id.layoutTipNum);
		txt_newText.setFocusable(true);
		txt_newText.setFocusableInTouchMode(true);
		txt_newText.requestFocus();
		layoutAll =(RelativeLayout) findViewById(R.id.layoutAll);
		
		// Each type gets its own maxInputLimit, in the units the TextWatcher displays. Interest
		// uses 13, description 100, signature 20, and nickname and real name 7. The
		// remaining-count layout is shown only for description and signature.
		if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)){//兴趣词
			txt_newText.setHint("最多三个兴趣词，用空格隔开");
			tit_text.setText("兴趣");
			param = (RelativeLayout.LayoutParams) txt_newText.getLayoutParams(); 
			param.topMargin = DensityUtil.dip2px(this, 5);
			txt_newText.setLayoutParams(param);
			txtTip.setVisibility(View.VISIBLE);
			txt_newText.setGravity(Gravity.TOP);
			// The counter is hidden for interest, so this limit is never displayed. Save applies
			// its own word-count and size checks instead.
			maxInputLimit = 13;
			layoutTipNum.setVisibility(View.GONE);
		}else if(editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)){//简介
			tit_text.setText("简介");
			txt_newText.setHint("请输入简介");
			tvHelp.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder=new SpannableStringBuilder();
			builder.append("个人简介通过审核后将出现在“个人名片”和原创文章末尾处");

			// The appended span opens BrowserActivity with frompage "userDesc" when tapped. The
			// LinkMovementMethod set below is what makes the span clickable.
			builder.append(TextColorSpan.getTextSpan("《个人简介填写须知》", 0xff4281cb, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BrowserActivity.class);
					intent.putExtra("frompage", "userDesc");
					startActivity(intent);
				}
			}));

			tvHelp.setText(builder);
			tvHelp.setMovementMethod(new LinkMovementMethod());

			param = (RelativeLayout.LayoutParams) txt_newText.getLayoutParams();
			param.topMargin = DensityUtil.dip2px(this, 15);
			param.height = DensityUtil.dip2px(this, 175);

			txt_newText.setLayoutParams(param);
			txtTip.setVisibility(View.GONE);
			txt_newText.setGravity(Gravity.TOP);
			maxInputLimit = 100;
			layoutTipNum.setVisibility(View.VISIBLE);
		}else if(editType.equals(UserDataContentInfo.SETTING_TYPE_Signature)){//个性签名
			tit_text.setText("个性签名");
			txt_newText.setHint("请输入你的个性签名");
			param = (RelativeLayout.LayoutParams) txt_newText.getLayoutParams(); 
			param.topMargin = DensityUtil.dip2px(this, 15);
			txt_newText.setLayoutParams(param);
			txtTip.setVisibility(View.GONE);
			txt_newText.setGravity(Gravity.TOP);
			maxInputLimit = 20;
			layoutTipNum.setVisibility(View.VISIBLE);
		}else if(editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)){//馆名
			tit_text.setText("馆名");
			txt_newText.setHint("请输入馆名");
			param = (RelativeLayout.LayoutParams) txt_newText.getLayoutParams(); 
			param.topMargin = DensityUtil.dip2px(this, 15);
			txt_newText.setLayoutParams(param);
			txtTip.setVisibility(View.GONE);
			maxInputLimit = 7;
			layoutTipNum.setVisibility(View.GONE);
		}else if(editType.equals(UserDataContentInfo.SETTING_TYPE_RealName)){//真实姓名
			tit_text.setText("真实姓名");
			txt_newText.setHint("请输入真实姓名");
			param = (RelativeLayout.LayoutParams) txt_newText.getLayoutParams(); 
			txt_newText.setLayoutParams(param);
			param.topMargin = DensityUtil.dip2px(this, 15);
			txtTip.setVisibility(View.GONE);
			maxInputLimit = 7;
			layoutTipNum.setVisibility(View.GONE);
		}

		// userID must be read before Save, because successHandler updates the local record with
		// it.
		userID = sh.ReadItem("userid");
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		cache.SetUserID(userID);
		
		//判断是否是夜间模式改变输入框
		if(IsNightMode.equals("0")){
			txt_newText.setHintTextColor(getResources().getColor(R.color.color_e8)); 
		}else{
			txt_newText.setHintTextColor(getResources().getColor(R.color.list_item_bg2));
		}
		
		//设置输入的字数改变事件
		txt_newText.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// The counter is updated only while it is visible. The StringCount result is
				// halved, rounding up, so a count of 7 shows as 4. With limit 20 that leaves 16. A
				// negative rest only turns the number red and does not block typing.
				if(txtTipNum.getVisibility() == View.VISIBLE){
					int count = StringUtil.StringCount(s.toString()); // 字数统计
						
					if(count % 2 == 0){
						count = count / 2;
					} else {
						count = count / 2 + 1;
					}
					
					// 计算出剩余字数
					int rest = maxInputLimit - count;
					
					if(rest < 0){
						txtTipNum.setTextColor(Color.RED);
					}else{
						if(IsNightMode.equals("1")){
							txtTipNum.setTextColor(getResources().getColor(R.color.text_tip_night));
						}else{
							txtTipNum.setTextColor(Color.parseColor("#B2B2B2"));
						}
					}
					txtTipNum.setText(String.valueOf(rest));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		// Setting the old text fires afterTextChanged, which fills in the counter. The cursor is
		// moved to the end so the user appends by default. With empty old text the full limit is
		// shown directly.
		if(oldText.length() > 0){
			txt_newText.setText(oldText);
			// 光标定位于文本末尾
			Spannable spanText = txt_newText.getText();
			Selection.setSelection(spanText, spanText.length());
		}else{
			if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)){//兴趣词
				txt_newText.setHint("最多三个兴趣词，用空格隔开");
			}
			txtTipNum.setText(String.valueOf(maxInputLimit));
		}
		
		txtSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Trimmed text is compared first. If it is unchanged, the page closes without
					// any request or toast.
					newText = txt_newText.getText().toString().trim();
					if (oldText.equals(newText)) {
						ClosePage();
					} else {
						// 邮箱格式是否正确
						boolean isCheckEmail = true;
						if (editType.equals(UserDataContentInfo.SETTING_TYPE_Email)) {
							
							boolean isemailok = StringUtil.isEmailOK(newText);
							isCheckEmail = isemailok;
						}
						if (!isCheckEmail) {
							ShowTiShi("邮箱格式不正确", 3000, true);
							return;
						}
						
						// Empty nicknames are rejected before CheckNickName is called. Because the
						// text is already trimmed, its -5 result cannot arrive here; only -3 (too
						// long) and -4 (bad characters) are handled.
						if (editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
							if(newText.equals("")) {
								ShowTiShi("馆名不能为空", 3000, true);
								return;
							}
							
							int retnum = CheckNickName(newText);
							if (retnum == -3) {
								ShowTiShi("馆名最长14个英文或者7个汉字", 3000, true);
								return;
							}else if(retnum == -4){
								ShowTiShi("馆名仅可使用汉字、数字、字母和下划线", 3000, true);
								return;
							}
						}
						if (editType.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
							if(newText.equals("")) {
								ShowTiShi("真实姓名不能为空", 3000, true);
								return;
							}
							int retnum = CheckNickName(newText);
							if (retnum == -3) {
								ShowTiShi("真实姓名最长14个英文或者7个汉字", 3000, true);
								return;
							}else if(retnum == -4){
								ShowTiShi("真实姓名仅可使用汉字、数字、字母和下划线", 3000, true);
								return;
							}
						}
						// The description and signature limits are checked with StringUtil.length
						// against 200 and 40. These are twice the character limits the counter
						// shows.
						if (editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {
							if(StringUtil.length(newText) > 200) {
								ShowTiShi("简介最长为100个汉字或200个英文", 3000, true);
								return;
							}
						}
						if (editType.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
							if(StringUtil.length(newText) > 40) {
								ShowTiShi("个性签名最长为20个汉字或40个英文", 3000, true);
								return;
							}
						}
						if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)){
							if(newText.equals("")) {
								ShowTiShi("兴趣词不能为空", 3000, true);
								return;
							}
							
							//先去掉换行符
							int keywordcount = 0;
							// If the text has any whitespace, each run is collapsed to one space
							// and newText keeps that form for sending. For example, "a  b\nc d"
							// becomes "a b c d", which has 4 words and is rejected. Text with no
							// whitespace counts as a single word.
							if(newText.matches("(?s).*\\s.*")){
								newText = newText.replaceAll("\\s+", " ");
								String[] ary = newText.split(" ");
								for(int i = 0 ; i < ary.length ; i++){
									if(!TextUtils.isEmpty(ary[i].trim())){
										keywordcount++;
									}
								}
								if(keywordcount > 3){
									ShowTiShi("最多只能写三个兴趣词", 3000, true);
									return;
								}
							}
							//之后去空格，判断总的字符数是否大于24
							if(StringUtil.getStringSize(newText.replaceAll(" ", "")) > 24){
								ShowTiShi("兴趣词不能超过12个汉字", 3000, true);
								return;
							}
						}
						
						// Normalization can make the text equal to oldText. In that case the page
						// reports success and closes without sending a request.
						if(newText.equals(oldText)){
							InputKeyBoard(false);
							ShowTiShi("修改成功", 3000,false);
							ClosePage();
						}else{
							InputKeyBoard(false);
							// Without a connection the handler gets code 5 and no request is made.
							if (NetworkManager.isConnection()) {
								if (layout_rel_loading != null) {
									layout_rel_loading.setVisibility(View.VISIBLE);
								}
								// The request runs off the UI thread. It always ends by sending
								// exactly one message to successHandler, which keeps the loading
								// view and the toasts consistent.
								MyApplication.executeInThreadPool(new Runnable() {
									public void run() {
										Message msg = new Message();
										try {
											// The single-argument URLEncoder.encode uses the
											// platform default charset. Each type maps to one form
											// key; a type with no branch sends an empty postparam.
											String postText = URLEncoder.encode(newText);
											String url = "/Ajax/User.ashx?"+ CommClass.urlparam + "&op=editinfo";
											String postparam = "";
											if (editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
												postparam = "UNName=" + postText;
											} else if (editType.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
												postparam = "realname=" + postText;
											} else if (editType.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
												postparam = "signature=" + postText;
											} else if (editType.equals(UserDataContentInfo.SETTING_TYPE_Sex)) {
												postparam = "USex=" + postText;
											} else if (editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)) {
												postparam = "UIntwd=" + postText;
											} else if (editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {
												postparam = "UDesc=" + postText;
											} else if (editType.equals(UserDataContentInfo.SETTING_TYPE_Email)) {
												postparam = "UMail=" + postText;
											}
											// A null, "-2000" or empty reply maps to 4. Otherwise
											// the JSON "status" decides: "1" maps to 1, "-2" to 2,
											// "-3" to 6 (nickname only, else 4), "10001" to 7 with
											// the decoded message, and anything else to 4. Bad
											// JSON or a missing "status" also ends as 4 through
											// the catch.
											String result = RequestServerUtil.GetDataString(url,postparam, true);
											if(result == null) {
												msg.what = 4;
											} else if (result.equals("-2000")){
												msg.what = 4;
											} else if (result.equals("")) {
												msg.what = 4;
											} else {
												JSONObject jsonobject = new JSONObject(result);
												String status = jsonobject.getString("status").toString();
												//修改成功
												if (status.equals("1")) {
													msg.what = 1;
												} else if (status.equals("-1")) {
													//修改失败
													msg.what = 4;
												}else if (status.equals("-2")) {
													//该馆名已被注册
													msg.what = 2;
												}else if (status.equals("-3") && editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
													//馆名中有敏感词
													msg.what = 6;
												}else if (status.equals("10001")) {
													//显示服务器返回的提示
													msg.what = 7;
													msg.obj = URLDecoder.decode(jsonobject.getString("message"));
												}else {
													msg.what = 4;
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											msg.what = 4;
										}
										successHandler.sendMessage(msg);
									}
								});
							} else {
								successHandler.sendEmptyMessage(5);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during validation or dispatch is reported to the user as the
					// network error, code 5.
					successHandler.sendEmptyMessage(5);
				}
			}
		});
		txtCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ClosePage();
			}
		});
		setResourceByIsNightMode(IsNightMode);
	}
	
	/**
	 * Returns 1 when valid, -5 for blank text, -3 when too wide or when an exception occurs, and
	 * -4 for disallowed characters. The length test runs before the character test.
	 */
	private int CheckNickName(String newText2) {
		try {
			if (newText2.trim().equals("")) {
				return -5;
			}else{
				// Each character outside 0x00–0xff is replaced by two asterisks, so a Chinese
				// character counts as 2 and an ASCII one as 1. For example, "张三abc" measures 7,
				// while eight Chinese characters measure 16 and exceed 14.
				String lengthstr = newText2.replaceAll("[^\\x00-\\xff]", "**");
				int length = lengthstr.length();
				if(length > 14){
					return -3;
				}
				
				// Allowed characters are ASCII letters, digits, underscore and the CJK range
				// 4E00–9FA5. Spaces and punctuation fail this check.
				if(!newText2.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]+$")){
					return -4;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -3;
		}
		return 1;
	}
	
	/**
	 * Shows or hides the soft keyboard for the edit box through InputMethodManager. Errors are
	 * only printed.
	 */
	private void InputKeyBoard(boolean showkeyboard) {
		try {
			InputMethodManager imm = ((InputMethodManager) txt_newText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
			if (showkeyboard) {
				imm.showSoftInput(txt_newText, 0);
			} else {
				imm.hideSoftInputFromWindow(txt_newText.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The keyboard is hidden before finish, so it does not stay open over the previous screen.
	 */
	private void ClosePage() {
		try {
			InputKeyBoard(false);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Back closes the page. The method returns false for every key, so no key is reported as
	 * consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return false;
	}
	/**
	 * Night mode is "1"; any other value applies the day colors. This is called at the end of
	 * onCreate, so every view used here must already be found. It overrides the hint color set
	 * earlier.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			if(IsNightMode.equals("1")){
				txt_newText.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1)); 
				txt_newText.setBackgroundResource(R.color.bg_level_2_night);
				layoutAll.setBackgroundResource(R.color.bg_level_1_night);
				txtCancel.setTextColor(getResources().getColor(R.color.text_tit_night));
				tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt_newText.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutTipNum.setBackgroundResource(R.color.bg_level_2_night);
				txtTipNum.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvHelp.setTextColor(getResources().getColor(R.color.text_tip_night));
			}else{
				txt_newText.setHintTextColor(getResources().getColor(R.color.color_txt_hint)); 
				txt_newText.setBackgroundColor(Color.parseColor("#ffffff"));
				layoutAll.setBackgroundColor(Color.parseColor("#F2F2F2"));
				txtCancel.setTextColor(Color.parseColor("#000000"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				txtTip.setTextColor(Color.parseColor("#888888"));
				txt_newText.setTextColor(Color.parseColor("#000000"));
				layoutTipNum.setBackgroundColor(Color.parseColor("#ffffff"));
				txtTipNum.setTextColor(Color.parseColor("#B2B2B2"));
				tvHelp.setTextColor(Color.GRAY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
