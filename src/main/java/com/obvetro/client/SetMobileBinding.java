/*
 * Binds a new phone number to the account, or replaces the bound one, behind a server-issued image
 * captcha. At creation getCode runs on a worker thread: it fetches a codeid and the captcha image
 * into fields, then posts to handlerBitmap, which shows the image or an error. The submit click
 * checks the input, then starts send() on another thread; send hashes the password, calls the
 * updatemobile endpoint and posts the server status to handlerSend. Status 1 opens SetMobileCode
 * with page, mobile, codeid and mobilecode and closes this screen. Fields written on worker
 * threads are read on the UI thread only after a handler message.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public class SetMobileBinding extends ActivityBase {

	ImageButton btn_return;

	TextView txt_tit;
	
	TextView txt_code;		//验证码
	TextView txt_pwd;
	TextView txt2;
	TextView txt_mobile;	//手机号

	ImageView imgCode;
	ImageView imgRefresh;
	
	RelativeLayout layout_rel_code;			//更换验证码布局
	
	Button btn_save;
	
	RelativeLayout RelativeLayout_submit;
	
	/**
	 * page comes from the intent and is only passed on to SetMobileCode; codeid identifies the
	 * captcha and is sent with both the submit request and the next screen.
	 */
	String page = "";
	String codeid = "";
	
	String mobile = "";
	String pwd = "";
	
	String codeValue = "";
	/**
	 * Filled by send only when the response carries a non-null mobilecode; otherwise it stays "".
	 */
	String mobilecode = ""; //手机验证码
	
	/**
	 * Written by the captcha thread before it posts message 1, so handlerBitmap reads the new
	 * image.
	 */
	Bitmap bitmap = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SendUserCodeValue = true;
		MobclickAgentPageNmae = "SetMobileBinding";
		super.onCreate(savedInstanceState);
		// Only "0" and "1" select a layout here, while the button style below treats every value
		// other than "0" like "1".
		if(IsNightMode.equals("0")){
			setContentView(R.layout.setmobilebinding);
		}else if(IsNightMode.equals("1")){
			setContentView(R.layout.setmobilebinding_1);
		}
		
		page = getIntent().getStringExtra("page");
		mobile = getIntent().getStringExtra("mobile");

		//验证码图片
		imgCode = (ImageView) this.findViewById(R.id.imgCode);
		imgRefresh = (ImageView)this.findViewById(R.id.imgRefresh);
		
		txt_tit = (TextView) this.findViewById(R.id.txt_tit);

		txt_code = (TextView) this.findViewById(R.id.txt_code);
		txt_pwd = (TextView) this.findViewById(R.id.txt_pwd);
		txt_mobile = (TextView) this.findViewById(R.id.txt_mobile);
		txt2 = (TextView) this.findViewById(R.id.txt2);
		
		layout_rel_code = (RelativeLayout) this.findViewById(R.id.layout_rel_code);
		btn_return = (ImageButton) this.findViewById(R.id.btn_return);
		//默认不显示验证码
		layout_rel_code.setVisibility(View.GONE);
		
		RelativeLayout_submit = (RelativeLayout) this.findViewById(R.id.RelativeLayout_submit);

		//修改绑定手机按钮样式
		if(IsNightMode.equals("0")){
			  RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
		}else{
			  RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1 );
		}
		
		// Missing extras become "" so the equals calls below and the later URL building never see
		// null.
		if (mobile == null) {
			mobile = "";
		}
		if(page == null)
		{
			page = "";
		}
		// An empty mobile means nothing is bound yet, so the first-binding titles are used; any
		// number shows the change-number titles.
		if (mobile.equals("")) {
			txt_tit.setText("绑定手机");
			txt2.setText("手  机  号");
			txt_mobile.setHint("输入你将绑定的手机号码");
		} else {
			txt_tit.setText("修改绑定手机");
			txt2.setText("新手机号");
			txt_mobile.setHint("输入新手机号");
		}
		initBaseUI();

		//给验证码刷新按钮加监听事件
		imgRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// getCode does nothing when offline, so the refresh click reports the network
				// error itself.
				if(GetConnection2())
				{
					getCode();
				}
				else
				{
					handlerBitmap.sendEmptyMessage(-2000);
				}
			}
		});

		//返回按钮
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
			}
		});

		//提交按钮
		RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				try {
					//保存当前输入的密码、手机号和验证码
					pwd = txt_pwd.getText().toString();	//密码
					mobile = txt_mobile.getText().toString();	//手机号
					codeValue = txt_code.getText().toString();	//验证码

					// Checks run in order and only the first failure is reported: empty password
					// (2), empty phone (3), empty captcha (4), bad format (5).
					if (pwd.equals("")) {
						handlerSend.sendEmptyMessage(2);
					}  else if (mobile.equals("")) {
						handlerSend.sendEmptyMessage(3);
					}else if (codeValue.equals("")) {
						handlerSend.sendEmptyMessage(4);
					} else {
						// IsPhoneOK returns 1 only for a "1" followed by ten digits, 11 digits in
						// all; a ten-digit entry gets 2 and message 5.
						int hStatus = IsPhoneOK(mobile);
						if (hStatus == 1) {
							//判断网络是否连接是否可用
							if(GetConnection2())
							{
								//隐藏键盘
								HidKeyBoard(true);
								// Disabled to block a second submit while the request runs;
								// handlerSend re-enables it on every message, success included.
								RelativeLayout_submit.setEnabled(false);
								ShowTiShi("正在处理中...");
								new Thread(new Runnable() {
									@Override
									public void run() {
										send();
									}
								}).start();
							}
							else
							{
								handlerSend.sendEmptyMessage(-2000);
							}

						} else {
							handlerSend.sendEmptyMessage(5);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Integer.parseInt("-1000") is simply -1000, shown by handlerSend as a
					// connection error.
					handlerSend.sendEmptyMessage(Integer.parseInt("-1000"));
				}
			}
		});

		// The first captcha loads once at creation; later ones only through the refresh icon.
		getCode();
	}

	private void getCode() {
		try {
			//1.验证是否有网络连接
			if(GetConnection2()==true)
			{
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							//2.获取验证码codeid
							String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
							String data = GetDataString(url);
							// GetDataString signals failure by returning the string "-1000",
							// checked before any JSON parsing.
							if (!data.equals("-1000")) {
								JSONObject json = NBSJSONObjectInstrumentation.init(data);	//数据转为json对象
								int status = json.getInt("status"); //json对象中的属性标识
								// With status 1 but a null codeid no message is posted, so the
								// captcha row stays hidden.
								if(status == 1)
								{
									if(!json.isNull("codeid"))
									{
										codeid=json.getString("codeid");	//获取codeid
										url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + codeid;	//获取验证码图片
										bitmap = GetDataBitmap(url);
										handlerBitmap.sendEmptyMessage(1);
									}
								}
								else
								{
									handlerBitmap.sendEmptyMessage(-1000);
								}
							} else {
								handlerBitmap.sendEmptyMessage(-1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerBitmap.sendEmptyMessage(-1000);
						}
					}

				},"getCodeThread").start();
			}
		}catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * Created with the activity on the UI thread; every message first makes the captcha row
	 * visible, so the refresh icon can be reached even after an error.
	 */
	Handler handlerBitmap = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			layout_rel_code.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1:
				if (bitmap != null) {
					imgCode.setImageBitmap(bitmap);
				}
				else
				{
					Log.i("handlerBitmap","图片为空");
				}
				break;
			case -2000:
				ShowTiShi("网络连接失败，请检查网络设置",3000,false);
				break;
			case -1000:
				ShowTiShi("连接异常",3000,false);
				break;
			case -100:
				ShowTiShi("服务器错误",3000,false);
				break;
			}
		}
	};
	/**
	 * Codes 2 to 5 come from local checks, -2000 and -1000 from connection failures, and the rest
	 * are the server status from send; an unlisted status shows nothing but still re-enables the
	 * button.
	 */
	Handler handlerSend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				RelativeLayout_submit.setEnabled(true);
				switch (msg.what) {
				case -3:
					ShowTiShi("帐号不存在！",3000,false);
					break;
				case -2:
					ShowTiShi("帐号不存在！",3000,false);
					break;
				case -4:
					ShowTiShi("验证码不正确！",3000,false);
					break;
				case -5:
					ShowTiShi("该手机号已经注册过了！",3000,false);
					break;
				case -9:
					ShowTiShi("密码错误！",3000,false);
					break;
				case -8:
					ShowTiShi("操作过于频繁！",3000,false);
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置",3000,false);
					break;
				case -1000:
					ShowTiShi("连接异常",3000,false);
					break;
				case -100:
					ShowTiShi("服务器错误",3000,false);
					break;
				// mobile here is the number read from the text box at submit, not the one from the
				// intent.
				case 1:
					//进入code页
					Intent intent = new Intent();
					intent.putExtra("page",page);
					intent.putExtra("mobile",mobile);
					intent.putExtra("codeid",codeid);
					intent.putExtra("mobilecode", mobilecode);
					intent.setClass(SetMobileBinding.this,SetMobileCode.class);
					startActivity(intent);
					ClosePage();
					break;

				case 2:
					ShowTiShi("密码不能为空！",3000,false);
					break;
				case 3:
					ShowTiShi("手机号码不能为空！",3000,false);
					break;
				case 4:
					ShowTiShi("验证码不能为空！",3000,false);
					break;
				case 5:
					ShowTiShi("手机格式不正确！",3000,false);
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private void send() {
		Message msg = new Message();
		try {
			// Overwrites pwd with its hash; the click handler reads the text box again before each
			// send, so the hash is never hashed twice.
			pwd = comm.md5Encrypt(pwd.toLowerCase());
			String httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=updatemobile&m="+ mobile + "&c="+ pwd + "&codeid="+ codeid + "&regcode="+ codeValue;
			if(GetConnection2()==true)
			{
				// 2.根据请求的内容获取返回的结果
				String json = GetDataString(httpUrl);
				if (!json.equals("-1000")) {
					// 3.将结果转化为JSON对象
					JSONObject reslutJons = NBSJSONObjectInstrumentation.init(json);
					int status = reslutJons.getInt("status");
					if (!reslutJons.isNull("mobilecode")) {
						//获取手机验证码
						mobilecode  = reslutJons.getString("mobilecode");
					}
					// The server status becomes the message code, so handlerSend's negative cases
					// mirror server replies.
					msg.what = status;
				} else {
					msg.what = Integer.parseInt("-1000");
				}
			}
			else
			{
				msg.what = -2000;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			msg.what = Integer.parseInt("-1000");
		} finally {
			// Posting in finally guarantees one message per send, which is what re-enables the
			// submit button.
			handlerSend.sendMessage(msg);
		}
	}

	/**
	 * 判断手机输入是否有效，有效返回1，否则返回2
	 */
	private int IsPhoneOK(String phone) {
		// 2 is the default result; it stays 2 when the pattern fails or an exception is caught,
		// for example when phone is null.
		int i = 2;
		try {
			if (phone.trim() != "") {
				String strRegex = "^1\\d{10}$";
				if (phone.matches(strRegex)) {
					i = 1;// 通过
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;

	}

	/**
	 * 隐藏键盘
	 */
	private void HidKeyBoard(boolean hidkeyboard) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Only true is passed in the shown calls, which hides the keyboard using the password
			// field's window token.
			if (hidkeyboard) {
				imm.hideSoftInputFromWindow(txt_pwd.getWindowToken(), 0);
			} else {
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭当前页面
	 */
	private void ClosePage() {
		// Runs unRegisterReciver, finish and SetLayout in that order; any exception is printed and
		// the remaining steps are skipped.
		try {
			unRegisterReciver();
			finish();
			SetLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After ClosePage the back key event is still handed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 手机后退按钮
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
