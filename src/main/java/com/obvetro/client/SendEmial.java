/*
 * Screen that shows the user's registered email and, on a button press, asks the server to send a
 * verification email. send runs the request on a worker thread and reports the outcome as a status
 * code to handlerVerify. On status 1 the handler opens SendEmialInfo with the same email and page
 * extras, then closes this screen; other known codes only show a message. The return button and
 * the back key both leave through ClosePage.
 */
package com.obvetro.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

public class SendEmial  extends ActivityBase {

	String email = "";
	String page = "";
	
	TextView txt1;
	TextView txt2;
	TextView txt_tit;
	ImageButton btn_return;
	Button btn_tosafety;
	ImageView img1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so they are already in place when the base
		// class's onCreate runs.
		SendUserCodeValue = true;
		this.MobclickAgentPageNmae = "SendEmial";
		super.onCreate(savedInstanceState);
		// The layout comes from IsNightMode: "0" uses sendemialinfo and "1" uses sendemialinfo_1.
		// The view lookups below need one of them to have been set.
		if(IsNightMode.equals("0"))
		{
			setContentView(R.layout.sendemialinfo);
		}
		else if (IsNightMode.equals("1"))
		{
			setContentView(R.layout.sendemialinfo_1);
		}
		
		// Either extra is null if the caller didn't supply it; page is only passed on to
		// SendEmialInfo, which turns null into an empty string.
		email = getIntent().getStringExtra("email");
		page = getIntent().getStringExtra("page");
		
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		img1 = (ImageView)findViewById(R.id.img1);
		btn_return = (ImageButton)findViewById(R.id.btn_return);
		btn_tosafety = (Button)findViewById(R.id.btn_tosafety);
		
		txt_tit.setText("验证邮箱");
		txt1.setText("你的注册邮箱：" + email);
		txt1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		btn_tosafety.setText("发送验证邮件");
		btn_tosafety.setVisibility(View.VISIBLE);
		txt2.setVisibility(View.GONE);
		
		initBaseUI();
		
		btn_tosafety.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				send();
			}
		});
		
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
			}
		});
		
	}
	
	public void send()
	{
		ShowTiShi("正在处理中...");
		// The request runs off the main thread, and results come back only as message codes
		// through handlerVerify, never by touching views here.
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// CommClass.urlparam supplies the shared query parameters, and op=verifyemail
				// selects the action.
				String Url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=verifyemail";
				
				try
				{
					if(GetConnection2())
					{
						String respoinsedata = GetDataString(Url);
						int status = 0;
						
						// A body of exactly "-1000" is passed on as code -1000. Anything else is
						// parsed as JSON and its status integer becomes the message code, e.g.
						// {"status":1} gives message 1.
						if (!respoinsedata.equals("-1000"))
						{
							JSONObject itemJSONObject = NBSJSONObjectInstrumentation.init(respoinsedata);
							status = itemJSONObject.getInt("status");
							handlerVerify.sendEmptyMessage(status);
						}
						else
						{
							handlerVerify.sendEmptyMessage(Integer.parseInt("-1000"));
						}
					}
					else
					{
						handlerVerify.sendEmptyMessage(-2000); //网络连接失败，请检查网络设置
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// Any exception, including unparseable JSON or a missing status key, is
					// reported with the same -1000 code as a bad response.
					handlerVerify.sendEmptyMessage(Integer.parseInt("-1000"));
				}
			}
		}).start();
	}
	/**
	 * This field is initialised while the activity is built on the main thread, so the no-argument
	 * Handler handles messages on that thread and may update views. Codes not listed below show
	 * nothing.
	 */
	public Handler handlerVerify = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
		
		try
		{
			switch(msg.what)
			{
			case 1: //发送成功
				{
					ShowTiShi("发送成功！", 3000, false);
					
					// The follow-up screen gets the same page and email extras, and this screen
					// then closes so only the follow-up remains.
					Intent itentSendEmialInfo = new Intent();
					itentSendEmialInfo.putExtra("page", page);
					itentSendEmialInfo.putExtra("email", email);
					itentSendEmialInfo.setClass(SendEmial.this, SendEmialInfo.class);
					startActivity(itentSendEmialInfo);
					
					ClosePage();
					break;
				}
				
			case -1000: //连接异常
				{
					ShowTiShi("连接异常", 3000, false);
					break;
				}
			case -1: //服务器错误
			{
				ShowTiShi("服务器错误", 3000, false);
				break;
			}
			// -100 shows the same text as -1.
			case -100:
			{
				ShowTiShi("服务器错误", 3000, false);
				break;
			}
			case -2000: //网络连接失败，请检查网络设置
			{
				
				ShowTiShi("网络连接失败，请检查网络设置", 3000, false);
				break;
			}
			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
	};
	
	private void ClosePage()
	{
		try
		{
			// These steps run in this order; if one throws, the exception is logged and the steps
			// after it are skipped.
			unRegisterReciver();
			finish();
			SetLayout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// Back closes the page, and the key event then still goes on to the superclass handler.
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
		}

		return super.onKeyDown(keyCode, event);
	}
}
