/*
 * Lets the user add or change the account email: the form collects a password and an address,
 * checks them on the UI thread, then a background thread sends an editemail request and reports a
 * numeric status through handlerSend. handlerSend turns both local check codes and server statuses
 * into messages. On status 1 it opens SendEmialInfo with the page and email extras and closes this
 * screen. The fields pwd, email and page are shared by the click handler, the worker thread and
 * the handler, so the click handler must fill them before send runs.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.net.URLEncoder;

public class AddEmail extends ActivityBase {
	String pwd = "";
	String email = "";
	String page = "";
	
	ImageButton btn_return;
	TextView txt_tit;
	
	TextView txt_pwd;
	TextView txt2;
	TextView txt_email;
	
	Button btn_save;
	RelativeLayout RelativeLayout_submit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		SendUserCodeValue=true;
		MobclickAgentPageNmae="AddEmail";
		
		super.onCreate(savedInstanceState);
		
		if(IsNightMode.equals("0")){
			setContentView(R.layout.addemail);
		}else if(IsNightMode.equals("1")){
			setContentView(R.layout.addemail_1);
		}
		
		
		email = getIntent().getStringExtra("email");
		page = getIntent().getStringExtra("page");
		 
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		txt_pwd = (TextView)findViewById(R.id.txt_pwd);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt_email = (TextView)findViewById(R.id.txt_email);
		
		btn_return = (ImageButton)findViewById(R.id.btn_return);
		RelativeLayout_submit = (RelativeLayout)findViewById(R.id.RelativeLayout_submit);
		if(IsNightMode.equals("0")){
			 RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
		}else{
			 RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
		}
 
		// A null email extra means there is no address yet, so the screen is labelled for adding;
		// otherwise it is labelled for changing.
		if (email==null) {
			email="";
			txt_tit.setText("填写邮箱");
			txt2.setText("邮箱地址");
			txt_email.setHint("输入你的邮箱");
		} else {
			
			txt_tit.setText("修改邮箱");
			txt2.setText("新  邮  箱");
			txt_email.setHint("输入新邮箱");
		}
		
		// A null page becomes empty so it can later be passed on as an extra.
		if (page==null) page="";
		
		initBaseUI();
		
		btn_return.setOnClickListener(new Button.OnClickListener()
        {
             public void onClick(View v)
             {
            	NBSEventTrace.onClickEvent(v);ClosePage();
             }
        });

        RelativeLayout_submit.setOnClickListener(new RelativeLayout.OnClickListener()
        { 
             public void onClick(View v)
             {
            	NBSEventTrace.onClickEvent(v); try
 				{
 					pwd  = txt_pwd.getText().toString();
 					email  = txt_email.getText().toString();

 					// Local checks post codes 2, 3 and 4 to handlerSend, so every result, local or
 					// from the server, is shown by one switch.
 					if (pwd.equals("")) {
 						handlerSend.sendEmptyMessage(2);
 					} else if (email.equals("")) {
 						handlerSend.sendEmptyMessage(3);
 					} else {
 						int  eStatus = IsEmailOK(email);
 						
 						if(eStatus == 1) {
 							if (GetConnection2()) {
 								
 								HidKeyBoard(true);
 								// Disabled to block repeated submits; handleMessage enables it
 								// again for every code.
 								RelativeLayout_submit.setEnabled(false);
 								ShowTiShi("正在处理中...");

 								new Thread(new Runnable() {
 									@Override
 									public void run() {
 										send();
 									}
 								}).start();

 							} else {
 								handlerSend.sendEmptyMessage(-2000);
 							}
 						}
 						else{
 							handlerSend.sendEmptyMessage(4);
 						}
 					}
 				} catch (Exception er) {
 					er.printStackTrace();
 					// Integer.parseInt("-1000") is just -1000, the code that shows the
 					// connection-error message.
 					handlerSend.sendEmptyMessage(Integer.parseInt("-1000"));
 				} 
             }
        });
	}

	private void send(){

		Message msg = new Message();
		try {
			// The password is lowercased and then MD5-hashed before it becomes the c parameter, so
			// "Abc" and "abc" send the same hash.
			pwd = comm.md5Encrypt(pwd.toLowerCase());

			//处理用户发送的ajax请求
			String httpUrl="/Ajax/User.ashx?"+CommClass.urlparam+"&op=editemail&m=" + URLEncoder.encode(email) + "&c=" + pwd;

			if (GetConnection2()) {

				String json = GetDataString(httpUrl);

				// The string "-1000" returned in place of JSON is treated as a failed request and
				// mapped to the same code.
				if (!json.equals("-1000")) {

					JSONObject object = NBSJSONObjectInstrumentation.init(json);
					int status = object.getInt("status");

					// The server status is used unchanged as the message code, so each status
					// value maps directly to a case in handlerSend.
					msg.what = (status);
				} else {
					msg.what = (Integer.parseInt("-1000"));
				}
			} else {
				msg.what = (-2000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = (Integer.parseInt("-1000"));
			// The return still runs the finally block, so a message is sent on every path,
			// including after an exception.
			return;
		} finally {
			handlerSend.sendMessage(msg);
		}
	}

	//发送结果信息 
	Handler handlerSend = new Handler() {

		public void handleMessage(Message msg) {
			try {

				RelativeLayout_submit.setEnabled(true);

				switch (msg.what) {

				case 1:// 邮箱修改成功
					ShowTiShi("操作成功！",3000,false);

					Intent intent = new Intent();
					intent.putExtra("page", page);
					intent.putExtra("email", email);
					intent.setClass(AddEmail.this, SendEmialInfo.class);
					AddEmail.this.startActivity(intent);

					ClosePage();

					break;
				case -1:

					ShowTiShi("服务器错误！",3000,false);
					break;
					
				case 2:

					ShowTiShi("密码不能为空！",3000,false);
					break;
					
				case 3:

					ShowTiShi("邮箱不能为空！",3000,false);
					break;
					
				case 4:

					ShowTiShi("邮箱格式不正确！",3000,false);
					break;
				case -2:

					ShowTiShi("该邮箱已经注册过了！",3000,false);
					break;
					
				case -9:

					ShowTiShi("密码错误！",3000,false);
					break;


				case -100:

					ShowTiShi("服务器错误", 3000,false);
					break;
				case -1000:

					ShowTiShi("连接异常",3000,false);
					break;

				case -2000:

					ShowTiShi("网络连接失败，请检查网络设置",3000,false);
					break;


				// Any code without its own case, for example 0 or 5, shows the generic
				// server-error text.
				default:
					ShowTiShi("服务器错误",3000,false);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	 
	private int IsEmailOK(String e) {
		try {
			int returnint=2;
			if(e.trim().equals(""))
	        {
	        }else{
	        	 
	        	String strRegex = "^[a-zA-Z0-9]+([_|\\-|\\.|\\+][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$";
	        	 
	        	if (e.matches(strRegex)) returnint = 1;
	        }
			return returnint;
		} catch (Exception er) {
			er.printStackTrace();
			return 2;
		}
	}


	 
	private void HidKeyBoard(boolean hidkeyboard) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (hidkeyboard) {
				// Passing true hides the soft keyboard using the password field's window token.
				imm.hideSoftInputFromWindow(txt_pwd.getWindowToken(), 0);
			} else {
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}
	
	private void ClosePage() {
		try {
			// The receiver is unregistered before finish and SetLayout, so nothing is received
			// while the page closes.
			unRegisterReciver();
			finish();
			SetLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key hides the keyboard and closes the page, and the event is still passed to
		// super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			HidKeyBoard(true);
			 ClosePage();
			
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
