/*
 * Android screen where the user types the SMS code sent to a phone number, either to recover a
 * password or to finish the identity, account-transform or social-login flows chosen by the
 * "fromp" extra. onCreate reads the intent extras, initView binds views and listeners, and
 * initData starts the 60-second resend countdown. Resend and submit run their network calls on
 * MyApplication's thread pool, and each call posts one Message to a Handler that updates the UI on
 * the main thread. strFromPage decides which server operation FindPswVeriCode calls and what a
 * successful reply does, ReSend may replace mobilecode, and bIsPassVerify is set from a pushed
 * message.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.AuthenticationTipLayerUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPasswordMobileCode extends ActivityBase {
	
	ScrollView scrollView1;
	
	TextView txt_tit,txt1;
	private TextView txt2;
	ImageView imgCode,imgRefresh;
	EditText txt_code;
	EditText txt_keyword;
	TextView btn_resend;
	RelativeLayout RelativeLayout_submit;
	Button btn_reg;
	private View vDivider;
	private RelativeLayout layoutAll;
	private RelativeLayout layout_rel_code;
	private RelativeLayout layout_rel_head;
	RelativeLayout layout_rel_pwd;
	/**
	 * mobile and mobilecode come from the intent; ReSend overwrites mobilecode when the server
	 * returns a new one, so later submits send the latest value.
	 */
	String mobilecode = "", mobile = "";
	String codeid = "";
	String codeValue = "";
	Bitmap bitmap=null;
	/**
	 * Built and started in initData and cancelled in onDestroy; handlerResend restarts the same
	 * instance after each successful resend.
	 */
	CountDownTimer timer = null;
	
	RelativeLayout layout_rel_return;
	
	/**
	 * Starts empty and is never null after onCreate, because the many indexOf checks on it would
	 * throw otherwise.
	 */
	String strFromPage = "";
	String strPwd = "";
	String strPwdMD5 = "";;
	String strSnsNickName = "";
	String strRegId = "";
	String strSnsPwd = "";
	/**
	 * Defaults to 1 and is read from the intent only for the snsRegister and snsLogin pages; a
	 * value of 0 makes initData show the password row, and that row's visibility then decides
	 * whether a password is validated and sent.
	 */
	int iIsmobilebind = 1;
	
	//所选国家/地区在CommClass.Final_CountryNo中的序号
	int iChooseCountry = 0;
	//记录是否已通过身份验证
	private boolean bIsPassVerify = false;//默认false表示未通过身份验证
	UserInfoController userInfoController;
	
	/**
	 * Reads the extras before initView, because initView builds the title, button text and hint
	 * from strFromPage, mobile and iChooseCountry; any exception is printed and the screen stays
	 * as far as it got.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		try{

			super.onCreate(savedInstanceState);
			
			mobile = this.getIntent().getStringExtra("mobile");
			codeid = this.getIntent().getStringExtra("codeid");
			mobilecode = this.getIntent().getStringExtra("mobilecode");
			strFromPage = this.getIntent().getStringExtra("fromp");
			iChooseCountry = this.getIntent().getIntExtra("choosecountry",0);
			
			strPwd = this.getIntent().getStringExtra("pwd");
			strRegId = this.getIntent().getStringExtra("regid");
			// nickname is only needed to build the snsregister request, so it is read only for
			// that page.
			if(strFromPage != null && strFromPage.equals("snsRegister")){
				strSnsNickName = this.getIntent().getStringExtra("nickname");
				iIsmobilebind = this.getIntent().getIntExtra("ismobilebind",1);
			}
			if(strFromPage != null && strFromPage.equals("snsLogin")){
				iIsmobilebind = this.getIntent().getIntExtra("ismobilebind",1);
			}
			
			// getStringExtra returns null when the extra is absent, so it is normalised here
			// before initView first calls indexOf on it.
			if(strFromPage == null){strFromPage = "";}
			initView();
			
			this.initData();
		}
		catch(Exception ex){
			ex.printStackTrace();			
		}
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A 60000 ms countdown ticking every 1000 ms; the label shows whole seconds left, e.g.
		// 42500 ms left gives 42500 / 1000 = 42, and onFinish re-enables the resend button.
		timer = new CountDownTimer(60 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				btn_resend.setText("重新发送(" + millisUntilFinished / 1000
						+ "s)");
				}
			public void onFinish() {
				btn_resend.setEnabled(true);
				btn_resend.setText("发送验证码");
				}
			};
		// Runs right away because initView has already disabled btn_resend, so the user waits the
		// full 60 seconds before the first resend.
		timer.start();
		// layout_rel_pwd must already be bound by initView before this check, which is why
		// initData runs after initView.
		if(iIsmobilebind==0){
			 layout_rel_pwd.setVisibility(View.VISIBLE);
		}
		userInfoController = new UserInfoController();
		
	}


	/**
	 * Binds views, sets the title, button and hint text from strFromPage, wires the resend, submit
	 * and return listeners, and applies the day or night palette last, once every view it colours
	 * has been found.
	 */
	private void initView(){
		this.setContentView(R.layout.registercode);
		this.initBaseUI();
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		txt1 = (TextView)findViewById(R.id.txt1);
		imgCode = (ImageView)findViewById(R.id.imgCode);
		imgRefresh = (ImageView)findViewById(R.id.imgRefresh);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		
		txt_code = (EditText)findViewById(R.id.txt_code);
		// The watcher refers to RelativeLayout_submit, which is bound a few lines below; this
		// works because afterTextChanged only fires on later edits, when the field is already set.
		txt_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text makes the submit area fully opaque and clickable; clearing
				// the field brings back the dimmed, unclickable state set at the end of initView.
				if(s.toString().length()>0)
				{
					RelativeLayout_submit.setAlpha(1f);
					RelativeLayout_submit.setClickable(true);
				}
				else
				{
					RelativeLayout_submit.setAlpha(0.5f);
					RelativeLayout_submit.setClickable(false);
				}
			}
		});


		RelativeLayout_submit = (RelativeLayout)findViewById(R.id.RelativeLayout_submit);
		btn_resend = (TextView)findViewById(R.id.btn_resend);
		btn_reg = (Button)findViewById(R.id.btn_reg);
		vDivider=findViewById(R.id.vDivider);
		layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
		
		txt_tit.setText("找回密码");
		// These four pages share the code-entry title; every other page keeps the
		// password-recovery title.
		if(strFromPage.indexOf("confirmIdentity") > -1 || strFromPage.indexOf("snsRegister") > -1 || strFromPage.indexOf("snsLogin") > -1 ||  strFromPage.indexOf("TransformAccount") > -1 ){
			txt_tit.setText("输入校验码");
		}
		btn_reg.setText("下一步");
		if(strFromPage.indexOf("TransformAccount") > -1 ){
			btn_reg.setText("完成转换");
		}
		// Index 0 shows the number alone, while any other index adds "+" and that entry of
		// CommClass.Final_CountryNo before the number.
		if(iChooseCountry == 0){
			txt1.setText("请输入登录手机号"+mobile+"收到的验证码");
		}
		else{
			txt1.setText("请输入登录手机号+"+ CommClass.Final_CountryNo[iChooseCountry] + " " + mobile+"收到的验证码");
		}

		// Stays disabled until the countdown started in initData finishes.
		btn_resend.setEnabled(false);
		
		btn_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(layout_rel_loading!=null){
					layout_rel_loading.setVisibility(View.VISIBLE);
				}
				btn_resend.setEnabled(false);
				if(NetworkManager.isConnection())
				{
					MyApplication.executeInThreadPool(new Runnable() {
						public void run() {
							ReSend();
						}
					});
				}else{
					handlerResend.sendEmptyMessage(-1000);
				}
			}
		});
		// If the identity check has already passed, a notice dialog is shown instead of sending
		// again; otherwise the code is read and, once any visible password has been checked,
		// FindPswVeriCode runs on the pool.
		RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// bIsPassVerify is only set true by dealAfterVerify when a matching pushed
					// message arrives.
					if(!bIsPassVerify){
						codeValue = txt_code.getText().toString();
						if(!codeValue.equals("")){	
							// The password row is visible only when iIsmobilebind is 0; the
							// password is checked locally first, and a failing result code goes to
							// handlerDealCheckPwd without any network call.
							if(layout_rel_pwd!=null&&layout_rel_pwd.getVisibility()==View.VISIBLE){
								strSnsPwd = txt_keyword.getText().toString();
								
								int iResult = CheckPassword(strSnsPwd);
								if(iResult==1){
									if(layout_rel_loading!=null){
										layout_rel_loading.setVisibility(View.VISIBLE);
									}
									MyApplication.executeInThreadPool(new Runnable() {
										public void run() {
											FindPswVeriCode();
										}
									});
								}else{
									handlerDealCheckPwd.sendEmptyMessage(iResult);
								}
							}else{
								MyApplication.executeInThreadPool(new Runnable() {
									public void run() {
										FindPswVeriCode();
									}
								});
							}
						}
						else{
							// Message 2 makes handler show the empty-code tip.
							handler.sendEmptyMessage(2);
						}
					}else{
						//提示信息
						ChoiceDialog dialog = new ChoiceDialog(getActivity(),IsNightMode);
						// Only the centre button acts; it closes this page for the four flow pages
						// and, when an account transform has already been verified, first closes
						// the TransformAccountActivity instance.
						dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
							@Override
							public boolean onRightClick(String info) {
								return false;
							}
							
							@Override
							public boolean onLeftClick(String info) {
								return false;
							}
							
							@Override
							public boolean onCentreClick() {
								// When strFromPage is none of these, pressing the centre button
								// leaves the page open.
								if(strFromPage.indexOf("confirmIdentity") > -1 || strFromPage.indexOf("TransformAccount") > -1 || strFromPage.indexOf("snsRegister") > -1 || strFromPage.indexOf("snsLogin") > -1){
									HidKeyBoard(true);
									//判断转换普通账号页面是否真的关闭
									if(bIsPassVerify&&strFromPage.indexOf("TransformAccount") > -1){
										TransformAccountActivity transformAccountActivity = TransformAccountActivity.getCurrInstance();
										if(transformAccountActivity!=null){
											transformAccountActivity.closePage();
										}
									}
									ClosePage();
								}
								return false;
							}
						});
						dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						dialog.setCentreText("我知道了");
						if(strFromPage.indexOf("TransformAccount") > -1){
							dialog.setTitle("你已经转成普通账号了");
						}else{
							dialog.setTitle("你已经通过了身份验证");
						}
						dialog.show();
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		// Starts dimmed and unclickable; the watcher on txt_code turns it on once a code is typed.
		RelativeLayout_submit.setClickable(false);
		RelativeLayout_submit.setAlpha(0.5f);
		// Mirrors the back-key handling in onKeyDown so the toolbar return and the hardware back
		// key leave the page the same way.
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For flow pages the previous screen is still below this one, so only this page is
				// closed; password recovery instead reopens the phone-entry page.
				if(strFromPage.indexOf("confirmIdentity") > -1 || strFromPage.indexOf("TransformAccount") > -1 || strFromPage.indexOf("snsRegister") > -1|| strFromPage.indexOf("snsLogin") > -1){
					//判断转换普通账号页面是否真的关闭
					if(bIsPassVerify&&strFromPage.indexOf("TransformAccount") > -1){
						TransformAccountActivity transformAccountActivity = TransformAccountActivity.getCurrInstance();
						if(transformAccountActivity!=null){
							transformAccountActivity.closePage();
						}
					}
					ClosePage();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(FindPasswordMobileCode.this,FindPasswordForInputPhoneActivity.class);
				startActivity(intent);				
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
				ClosePage();

			}
		});
		layout_rel_pwd = (RelativeLayout)findViewById(R.id.layout_rel_pwd);
		txt_keyword = (EditText)findViewById(R.id.txt_keyword);
		
		layout_rel_code=(RelativeLayout)findViewById(R.id.layout_rel_code);
		layoutAll=(RelativeLayout)findViewById(R.id.layoutAll);
		txt2=(TextView)findViewById(R.id.txt2);
		
		// Called after the last findViewById so that every view it colours is already bound.
		setResourceByIsNightMode(this.IsNightMode);
	}
	
	/**
	 * "0" selects the day resources; any other value selects the night palette (the _night and _1
	 * resources).
	 */
	@Override
	public void setResourceByIsNightMode(String NightType) {
		super.setResourceByIsNightMode(NightType);
		
		if(NightType.equals("0"))
		{
			layoutAll.setBackgroundResource(R.color.color_container_bg);
			
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			txt1.setTextColor(getResources().getColor(R.color.text_tit));
			txt_code.setTextColor(getResources().getColor(R.color.text_tit));			
			txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			btn_resend.setTextColor(getResources().getColorStateList(R.color.selector_btn_text_enable_color));
			txt2.setTextColor(0xff999999);
			txt_keyword.setTextColor(0xff383838);
			txt_keyword.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			
			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg);

			vDivider.setBackgroundResource(R.color.line);
		}
		else
		{
			layoutAll.setBackgroundResource(R.color.color_container_bg_1);
			
			txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_code.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			btn_resend.setTextColor(getResources().getColorStateList(R.color.selector_btn_text_enable_color_1));
			txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_keyword.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_keyword.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			
			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			
			vDivider.setBackgroundResource(R.color.line_night);
		}	
	}
	
	/**
	 * Runs on the main thread with ReSend's result; it always hides loading and re-enables resend
	 * first, so each branch only has to decide whether to disable it again.
	 */
	Handler handlerResend = new Handler(){
		public void handleMessage(android.os.Message msg) {						
			if(layout_rel_loading!=null){
				layout_rel_loading.setVisibility(View.GONE);
			}
			btn_resend.setEnabled(true);
			switch (msg.what) {
			// Status 1 means the code was resent: the tip layer is hidden and the countdown
			// restarts with resend disabled for another 60 seconds.
			case 1:
				layout_rel_tishi.setVisibility(View.GONE);
				if (timer != null) {					
					btn_resend.setEnabled(false);
					timer.start();
				}
 				break;
			case -100:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				btn_resend.setEnabled(true);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				btn_resend.setEnabled(true);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				btn_resend.setEnabled(true);
				break;
			default:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				btn_resend.setEnabled(true);
				break;
			}
		};
	};	
	/**
	 * Runs on a pool thread; whatever happens, the finally block posts exactly one message to
	 * handlerResend, with what set to the server status or to -2000 on failure.
	 */
	private void ReSend() {
		Message msg = new Message();
		try {
			String strJson = "";
			// Sends the same codeid and the current country prefix so the server can send a new
			// code for the same number.
			strJson = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmsg&m=" + mobile + "&codeid=" + codeid + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry], true);
			// The string "-2000" is what this method treats as a failed request, so it is mapped
			// straight to -2000 without JSON parsing.
			if (!strJson.equals("-2000")) {
				JSONObject jsonObject = new JSONObject(strJson);			
				msg.what = jsonObject.getInt("status");
				// mobilecode is only replaced when the reply succeeded and carries a non-null
				// value; otherwise the value from the intent or an earlier resend stays.
				if (msg.what == 1) {
					if (!jsonObject.isNull("mobilecode"))
						mobilecode = jsonObject.getString("mobilecode");

				}
			} else {
				msg.what = Integer.parseInt("-2000");				
			}
		} catch (Exception ex) {
			msg.what = Integer.parseInt("-2000");			
			ex.printStackTrace();
		} finally {
			// Posting in finally means the loading layer is hidden and resend re-enabled even
			// after an exception.
			handlerResend.sendMessage(msg);
		}
	}
	
	//提交校验码
	private void FindPswVeriCode() {
		// Runs on a pool thread and sends the entered code with the operation chosen by
		// strFromPage, then posts one Message to handler; what carries the server status, -1000
		// when offline or -2000 on failure, and obj carries the raw reply for the transform and
		// register flows.
		Message msg = new Message();
		String data, url = "";

		try {
			// The checks use indexOf, so they match substrings, and their order matters: a value
			// matching several names takes the first matching branch.
			if(strFromPage.indexOf("confirmIdentity") > -1 || strFromPage.indexOf("snsLogin") > -1){
				//校验功能
				url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=identifyerify&sn=" + codeValue + "&codeid=" + codeid + "&mobilecode=" + mobilecode + "&phone=" + mobile + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry];
				//检查sns登录不成功，绑定校验的情况，设置密码
				if (strFromPage.indexOf("snsLogin") > -1 && layout_rel_pwd != null && layout_rel_pwd.getVisibility() == View.VISIBLE) {
					// The password is checked again here because this request can be built without
					// passing through the submit listener's check.
					strSnsPwd = txt_keyword.getText().toString();
					int iResult = CheckPassword(strSnsPwd);
					if(iResult!=1){
						handlerDealCheckPwd.sendEmptyMessage(iResult);
						return;
					}else{
						//设置是sns账号密码的值
						url += "&issns=1";
						if(strSnsPwd != null && !strSnsPwd.equals("")){
							url += "&c=" + StringUtil.md5Encrypt(strSnsPwd.toLowerCase());
						}
					}
				}
			}else if(strFromPage.indexOf("TransformAccount") > -1){
				//确认转换该账号为普通账号
				strPwdMD5 = StringUtil.md5Encrypt(strPwd);
				url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=snsbindmobile&c=" + strPwdMD5 + "&m=" + mobile + "&sn=" + codeValue + "&mobilecode=" + mobilecode + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry] + "&codeid=" + codeid; 
			}else if(strFromPage.indexOf("snsRegister") > -1){
				//sns账号注册
				String strType = "";
				String strOpenID = "";
				String strTokenID = "";
				String strExpiresIn = "";
				String strPhoto = "";
				// The social account data comes from the live LoginBack instance; if none exists,
				// type, open ID and photo stay empty and the request is still sent.
				LoginBack login = LoginBack.getCurrInstance();
				if(login != null){
					HashMap<String, String> map = login.getSnsUserInfo();
					strType = map.get("snstype");
					strOpenID = map.get("authorizeStatus");
					strPhoto = URLEncoder.encode(map.get("figureurl"));
					strExpiresIn = map.get("expiresin");
					strTokenID = map.get("token");
					// snstype is carried in arg1 so handler can pass it to saveRegisterInfo; a
					// non-numeric type throws here and ends as -2000.
					msg.arg1 = Integer.parseInt(strType);
					
					// Each known type wraps the expiry, open ID and token in its own XML element;
					// any other type sends an empty bind string.
					if(strType.equals("1")){//qq登录
						strOpenID = "<QZone><ExpiresAt>" + strExpiresIn + "</ExpiresAt><OpenID>" + strOpenID + "</OpenID><Token>" + strTokenID + "</Token></QZone>";
					}
					else if(strType.equals("4")){//微信登录
						strOpenID = "<WeiXin><ExpiresAt>" + strExpiresIn + "</ExpiresAt><OpenID>" + strOpenID + "</OpenID><Token>" + strTokenID + "</Token></WeiXin>";

					}
					else if(strType.equals("2")){//新浪登录
						strOpenID = "<SinaMB><ExpiresAt>" + strExpiresIn + "</ExpiresAt><OpenID>" + strOpenID + "</OpenID><Token>" + strTokenID + "</Token></SinaMB>";
					}
					else{
						strOpenID = "";
					}
				}
				// Nickname and bind info are URL-encoded because they can hold spaces or markup,
				// and the encoded photo URL is sent as both small and full photo.
				url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=snsregister&pushapp=1&sn=" + codeValue + "&codeid=" + codeid +  "&mobilecode=" + mobilecode + "&m=" + mobile ;
				url += "&areacode=" + CommClass.Final_CountryNo[iChooseCountry]+"&regid="+strRegId+"&n=" + URLEncoder.encode(strSnsNickName) + "&snstype=" + strType + "&snsbindinfo=" + URLEncoder.encode(strOpenID) + "&smallphoto=" + strPhoto + "&photo=" + strPhoto;
				if(strSnsPwd != null && !strSnsPwd.equals("")){
					url += "&c=" + StringUtil.md5Encrypt(strSnsPwd.toLowerCase());
				}
				
			}else{
				url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobileverify&sn=" + codeValue + "&codeid=" + codeid +  "&mobilecode=" + mobilecode;
			}
			// Connectivity is checked again on the worker thread; when offline, -1000 makes
			// handler show the network tip.
			if(NetworkManager.isConnection()){
				data = RequestServerUtil.GetDataString(url,true);
				// After a successful transform the local user row is updated before the status is
				// read, so later screens see the new mobile, the verified state and the password
				// hash.
				if (!data.equals("-2000")) {
					//转换成功后更新本地用户信息
					if(strFromPage.indexOf("TransformAccount") > -1){
						if(!data.equals("")){
							JSONObject jsonObject = new JSONObject(data);
							// Only the first NAItem entry is read, and its mobile value is written
							// to both the mobile and verifyMobile columns.
							if(jsonObject.has("NAItem")){
								JSONArray jsonArray = jsonObject.getJSONArray("NAItem");
								String strMobile = ((JSONObject)jsonArray.get(0)).getString("mobile");
								//更新用户的手机号、验证状态和密码
								ArrayList<UpdateColumnModel> columns = new ArrayList<UpdateColumnModel>();
								columns.add(new UpdateColumnModel("mobile",strMobile));
								columns.add(new UpdateColumnModel("isValid","1"));
								columns.add(new UpdateColumnModel("verifyMobile",strMobile));
								columns.add(new UpdateColumnModel("address",strPwdMD5));
								userInfoController.updateByUserID(columns, userID);
								msg.obj = data;
							}
						}
					}
					// The status is read for every flow; a reply that is not JSON throws and ends
					// as -2000.
					JSONObject jsonObject = new JSONObject(data);
					msg.what = jsonObject.getInt("status");
					// The register reply is kept in obj because handler reads the new UID from it.
					if(strFromPage.indexOf("snsRegister") > -1){
						msg.obj = data;
					}
					
				} else {
					msg.what = Integer.parseInt("-2000");				
				}
			}else{
				msg.what = -1000;
			}
		} catch (Exception ex) {
			msg.what = Integer.parseInt("-2000");			
			ex.printStackTrace();
		} finally {
			// Posting from finally means every path that reaches this try ends with a message to
			// handler.
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on the main thread with FindPswVeriCode's result; status 1 finishes the flow chosen by
	 * strFromPage and closes the page, while other codes show a tip and some send the user back to
	 * phone entry.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {						
			if(layout_rel_loading!=null){
				layout_rel_loading.setVisibility(View.GONE);
			}
			Intent intent = new Intent();
			switch (msg.what) {
			case 1:
				try{
					// Both the identity check and the social-login binding finish through this
					// branch.
					if(strFromPage.indexOf("confirmIdentity") > -1 || strFromPage.indexOf("snsLogin") > -1){
				    	HidKeyBoard(true);
				    	
				    	//判断身份验证窗口是不是要显示来着
				    	String showConfirmIdentity = sh.ReadItem("showConfirmIdentity" + userID);
				    	sh.WriteItem("showConfirmIdentity" + userID, "0");
				    	
				    	String strSnsPwdMD5 = "";
						// The hash is only computed when a password was entered; otherwise an
						// empty hash is passed on to LoginBack.
						if (layout_rel_pwd != null && layout_rel_pwd.getVisibility() == View.VISIBLE) {
							strSnsPwdMD5 = StringUtil.md5Encrypt(strSnsPwd.toLowerCase());
							userInfoController.updateByUserID("address", strSnsPwdMD5, userID);
						}
												
						// A live LoginBack means this was part of a login, so it updates the user
						// model and takes over the return navigation.
						LoginBack login = LoginBack.getCurrInstance();
						if(login != null){
							login.updateUserInfoModelInfo("1",mobile,iIsmobilebind,strSnsPwdMD5);
							login.dealLoginSuccessReturnPage();
						}else{
							// When the prompt was pending, the local row is marked verified and
							// the prompt's close handling runs instead of opening the success
							// page.
							if(showConfirmIdentity!=null&&showConfirmIdentity.equals("1")){
								userInfoController.updateByUserID("isValid", "1", userID);
								userInfoController.updateByUserID("verifyMobile", mobile, userID);
								if(iIsmobilebind==0){
									userInfoController.updateByUserID("mobile", mobile, userID);
								}
								AuthenticationTipLayerUtil.dealConfirmPageClose();
							}else{
								intent.putExtra("mobile", mobile);
								intent.putExtra("fromp", strFromPage);
								intent.setClass(FindPasswordMobileCode.this, ConfirmIdentitySuccess.class);
					   		    startActivity(intent);				
					   		    overridePendingTransition(R.anim.right2center, R.anim.notmove);
							}
						}
					    
					    // Only identity checks started from settings notify the Setting page;
					    // snsLogin does not.
					    if(strFromPage.indexOf("confirmIdentity") > -1){
					    	//通知设置页身份验证成功
					    	Setting setting = Setting.getCurrInstance(); 
					    	if(setting!=null){
				    			setting.dealConfirmIdentitySuccess();			    		
				    		}
					    }
					}else if(strFromPage.indexOf("TransformAccount") > -1){
						// obj is only set when the reply had NAItem; otherwise it is null and
						// isThird is left as it is.
						String result = (String)msg.obj;
						if(result!=null&&result!=null){
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("NAItem");
							if(((JSONObject)jsonArray.get(0)).has("isSNS")){
								userInfoController.updateByUserID("isThird", ((JSONObject)jsonArray.get(0)).getString("isSNS"), userID);
							}
						}
						// Message 4 is sent to the safety settings page if it is still open, and
						// the transform page is closed so the user returns past it.
						SafetySettingActivity safetySettingActivity = SafetySettingActivity.getCurrInstance();
						if(safetySettingActivity!=null){
							safetySettingActivity.handlerRefresh.sendEmptyMessage(4);
						}
						TransformAccountActivity transformAccountActivity = TransformAccountActivity.getCurrInstance();
						if(transformAccountActivity!=null){
							transformAccountActivity.closePage();
						}
					}else if(strFromPage.indexOf("snsRegister") > -1){
						// UID from the reply names the new account, so the password hash is stored
						// under that ID rather than under the current userID.
						String result = (String)msg.obj;
						JSONObject jsonObject = new JSONObject(result);
						String strUserID = jsonObject.getString("UID");
						String strSnsPwdMD5 = "";
						// The hash is saved both under the "md5pwd_" key and in the user row for
						// the new account.
						if(layout_rel_pwd != null && layout_rel_pwd.getVisibility() == View.VISIBLE){
							strSnsPwdMD5 = StringUtil.md5Encrypt(strSnsPwd.toLowerCase());
							sh.WriteItem("md5pwd_"+strUserID,strSnsPwdMD5);
							userInfoController.updateByUserID("address", strSnsPwdMD5, strUserID);
						}
						LoginBack login = LoginBack.getCurrInstance();
						if(login != null){
							login.saveRegisterInfo(result, msg.arg1, strSnsPwdMD5);
						}
					}else{
						// The verified code, codeid, mobilecode and country are passed on so the
						// reset page can send them with the new password.
						intent.putExtra("codevalue", codeValue);
						intent.putExtra("codeid", codeid);
						intent.putExtra("mobilecode", mobilecode);
						intent.putExtra("choosecountry", iChooseCountry);
						// The reset page receives "findpwd" only when some fromp was set; with no
						// fromp it receives none.
						if(!strFromPage.equals("")){
							intent.putExtra("fromp", "findpwd");
						}
						intent.setClass(FindPasswordMobileCode.this, FindPasswordReset.class);
			   		    startActivity(intent);				
			   		    overridePendingTransition(R.anim.right2center, R.anim.notmove);
		
					}
					// Every successful flow hides the tip layer and closes this page, whichever
					// branch ran.
					layout_rel_tishi.setVisibility(View.GONE);
		    		ClosePage();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			// Status -1 shows the wrong-code tip only during social registration; other flows show
			// nothing for it.
			case -1:
				if(strFromPage.indexOf("snsRegister") > -1){
					ShowTiShi("校验码不正确", 3000, true);
				}
				break;
			case 2:
				ShowTiShi("校验码不能为空", 3000, true);
				break;
			// The codes -8, -7 and -6 return the user to phone entry and close this page, since
			// the current code cannot be used.
			case -8:
				intent.setClass(FindPasswordMobileCode.this,FindPasswordForInputPhoneActivity.class);
				startActivity(intent);				
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
				ClosePage();
				ShowTiShi("校验码发送过于频繁，请重新注册", 3000, true);
				break;
			case -7:
				ShowTiShi("校验码输入超时，请重新注册", 3000, true);
				intent.setClass(FindPasswordMobileCode.this,FindPasswordForInputPhoneActivity.class);
				startActivity(intent);				
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
				ClosePage();
				break;
			case -6:
				ShowTiShi("操作过于频繁", 3000, true);
				intent.setClass(FindPasswordMobileCode.this,FindPasswordForInputPhoneActivity.class);
				startActivity(intent);				
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
				ClosePage();
				break;
			case -5:
				// The same status shows a phone-already-registered tip during a transform and a
				// busy tip in every other flow.
				if(strFromPage.indexOf("TransformAccount") > -1){
					ShowTiShi("该手机已注册", 3000, true);
				}else{
					ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				}
				break;
			case -4:
				ShowTiShi("校验码不正确", 3000, true);
				break;
			case -100:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);				
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			default:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			}
		}
	};	
	
	/**
	 * finish is wrapped so that a failure while closing is only printed.
	 */
	private void ClosePage(){
		try{
			this.finish();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Cancelling stops onTick from writing to btn_resend after the page is gone.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/*
	 * 实体硬按键响应事件，KeyEvent中存储着用户触碰键盘的动作
	 *
	 * @param keyCode  键码，即代表某个按键  如:KEYCODE_HOME
	 *
	 * @param event    KeyEvent类，内部包含了对按键内容的描述
	 *
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Only the back key is handled here; every other key goes straight to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {

	        try {
	        	// Same decision as the return button: flow pages only close, and password recovery
	        	// first reopens the phone-entry page.
	        	if(strFromPage.indexOf("confirmIdentity") > -1 || strFromPage.indexOf("TransformAccount") > -1 || strFromPage.indexOf("snsRegister") > -1 || strFromPage.indexOf("snsLogin") > -1){
					//判断转换普通账号页面是否真的关闭
					if(bIsPassVerify&&strFromPage.indexOf("TransformAccount") > -1){
						TransformAccountActivity transformAccountActivity = TransformAccountActivity.getCurrInstance();
						if(transformAccountActivity!=null){
							transformAccountActivity.closePage();
						}
					}
					ClosePage();
					// Both paths still hand the key to the superclass after closing the page.
					return super.onKeyDown(keyCode, event);
				}
	        	Intent intent = new Intent();
				intent.setClass(FindPasswordMobileCode.this,FindPasswordForInputPhoneActivity.class);
				startActivity(intent);				
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
				ClosePage();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Returns true when every step between neighbouring characters from index 1 onward equals the
	 * first step; the first character is ignored. E.g. "a12345" has steps 1,1,1,1 and is simple,
	 * while "abcabc" has steps 1 then -2 and is not.
	 */
	private boolean IsSimplePWD(String strPWD) {
		// Needs at least three characters; CheckPassword only calls this after the pattern has
		// required 6 to 16.
		int iStart = strPWD.substring(2, 3).charAt(0)-strPWD.substring(1, 2).charAt(0);
		int iAbs;
		boolean bRet = true;
		// Stops at the first step that differs from the first one, so one break in the sequence is
		// enough.
		for (int i = 3; i < strPWD.length(); i++) {
			iAbs=strPWD.substring(i, i + 1).charAt(0)-strPWD.substring(i-1, i).charAt(0);
			if(iAbs!=iStart){
				bRet = false;
				break;
			}			
		}
		return bRet;
	}
	
	//成功了返回1
		private int CheckPassword(String pwd) {
			// Returns 1 when the password is accepted, 10 when it is blank, 5 when it fails the
			// length and character pattern or throws (e.g. on null), and 6 when IsSimplePWD finds
			// a constant step; the codes match the cases in handlerDealCheckPwd.
			int i;
			try {
				if (pwd.trim().equals("")) {//密码不能为空
					i = 10;
				} else if (!pwd.matches("([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]|\\\\:;<>?,.\\/'\\\"]){6,16}")) {
					// The pattern allows only letters, digits and the listed symbols, 6 to 16
					// characters long, so spaces or other characters give 5.
					i = 5;
				} else if (IsSimplePWD(pwd)) {
					i = 6;
				} else {
					i = 1;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				i = 5;
			}
			return i;
		}
	
	/**
	 * Shows the tip for a CheckPassword result other than 1 and makes the password field
	 * focusable; only the pattern case also requests focus.
	 */
	Handler handlerDealCheckPwd = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				ShowTiShi("密码不能为空", 3000, true);
				txt_keyword.setFocusable(true);
				break;
			case 5:				
				ShowTiShi("密码只能为6-16位字母、数字或符号", 3000, true);
				txt_keyword.setFocusable(true);
				txt_keyword.requestFocus();
				break;
			case 6:
				ShowTiShi("密码过于简单" , 3000, true);
				txt_keyword.setFocusable(true);
				break;
			}
		}
	};
	
	/**
	 * true hides the keyboard through txt1's window token; false toggles the soft input.
	 */
	private void HidKeyBoard(boolean b) {
		try {
			InputMethodManager InputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (b) {
				InputManager.hideSoftInputFromWindow(txt1.getWindowToken(), 0);
			} else {
				InputManager.toggleSoftInput(R.id.txt1, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The superclass handles the message first, and only type 931 messages reach dealAfterVerify.
	 */
	@Override
	public void refreshByMessage(JSONObject messageJson) {
		try {
			super.refreshByMessage(messageJson);
			// type:931:身份验证完成回调刷新页面
			int type = messageJson.getInt("type");
			if (type == 931) {
				dealAfterVerify(messageJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//处理身份验证回调
	private void dealAfterVerify(JSONObject messageJson){
		// Messages for another user are ignored, and only opcodes 1 or 2 set the flag, which is
		// never cleared, so later submits show the already-verified dialog.
		try{
			String postFromUserID = messageJson.getString("userid");
			if(postFromUserID.equals(userID)){
				//opcode为1或2时视为已通过身份验证
				int opCode = messageJson.getInt("opcode");
				if(opCode==1||opCode==2){
					bIsPassVerify = true;
					MLog.d("cgmsg","FindPasswordMobileCode:接受到消息（身份验证通过）,bIsPassVerify变为true");
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
