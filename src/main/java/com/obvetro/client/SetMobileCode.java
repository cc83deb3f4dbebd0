/*
 * Runs the screen where the user types the SMS verification code that binds a phone number to the
 * account. onCreate takes mobile, codeid and mobilecode from the launching Intent, wires the
 * buttons and starts a 60-second countdown that keeps the resend button disabled. Resend and
 * submit each start a worker thread (ReSend, BindingPhone) that turns the server's JSON status, or
 * -1000 / -2000 on failure, into Message.what and posts it to handlerResend or handlerBingMobile,
 * so views change only on the UI thread. A successful resend can replace mobilecode before the
 * next submit sends it.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;

import org.json.JSONObject;

//获取手机验证码
public class SetMobileCode extends ActivityBase{

	@Override   
	public void onCreate(Bundle savedInstanceState) {//创建Activity
		try {
			SendUserCodeValue = true;
			MobclickAgentPageNmae="SetMobileCode";
			super.onCreate(savedInstanceState);
			// A null, empty or "0" night-mode value picks the day layout and "1" picks the night
			// one; the view lookups below rely on one of these layouts having been set.
			if(IsNightMode==null||IsNightMode.equals("")||IsNightMode.equals("0"))
			{
				setContentView(R.layout.registercode);
			}
			else if(IsNightMode.equals("1"))
			{
				setContentView(R.layout.registercode_1);
			}
			// page becomes an empty string when its extra is missing, but mobile, codeid and
			// mobilecode stay null, and string concatenation then puts "null" into the prompt text
			// and the request URLs.
			page =getIntent().getStringExtra("page");
			mobile =getIntent().getStringExtra("mobile");
			codeid	= getIntent().getStringExtra("codeid");
			mobilecode	= getIntent().getStringExtra("mobilecode");
			if(page==null){
				page="";
			}
			initBaseUI();
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			txt1= (TextView) findViewById(R.id.txt1);
			scrollView1= (ScrollView) findViewById(R.id.scrollView1);
			txt_code= (EditText) findViewById(R.id.txt_code);
			RelativeLayout_submit= (RelativeLayout) findViewById(R.id.RelativeLayout_submit);
			// Here only exactly "0" gets the day selector; every other value, an empty string
			// included, gets the night selector.
			if(IsNightMode.equals("0")){
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
			}else{
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
			}
			
			btn_resend = (Button) findViewById(R.id.btn_resend);
			btn_return = (ImageButton) findViewById(R.id.btn_return);
			txt_tit.setText("绑定手机");
			txt1.setText("请输入"+mobile+"收到的短信校验码：");
			btn_resend.setEnabled(false);//第一次进来置为false，60秒后置为true
			
			btn_resend.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					//弹出提示
					ShowTiShi("正在处理中...");
					//禁用按钮
					btn_resend.setEnabled(false);
					// The connectivity check runs on the UI thread before any worker starts; when
					// it fails, -2000 goes straight to handlerResend, which shows the network
					// error and re-enables the button disabled just above.
					if(GetConnection2()){
					new Thread(new Runnable(){
						public void run(){
							ReSend();
						}
					}).start();
					}
					else handlerResend.sendEmptyMessage(-2000);
				}
			});
			//确定按钮
			RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// The code is not trimmed, so only a completely empty field is rejected
						// locally through message 2; anything else, including spaces, is sent to
						// the server.
						codeValue = txt_code.getText().toString();
						if(!codeValue.equals(""))
						{
							ShowTiShi("正在处理中...");
							new Thread(new Runnable(){
								public void run(){
									BindingPhone();
								}
							}).start();
						}
						else handlerBingMobile.sendEmptyMessage(2);
					} catch (Exception e) {		
						e.printStackTrace();
					}
				
				}
			});
			btn_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The return button reopens the binding screen with the same mobile extra and
					// then closes this one.
					Intent itent = new Intent();
					itent.putExtra("mobile", mobile);
					itent.setClass(SetMobileCode.this, SetMobileBinding.class);
					startActivity(itent);
					ClosePage();
				}
			});

			// Counts down 60000 ms with a tick about every 1000 ms; handlerResend restarts this
			// same timer object after each successful resend.
			timer = new CountDownTimer(60000, 1000) {

	            public void onTick(long millisUntilFinished) {
	                // Integer division shows whole seconds: with 59400 ms left the button reads
	                // "59秒后重发".
	                btn_resend.setText(millisUntilFinished / 1000 + "秒后重发");
	                // 0 is View.VISIBLE, so any visible hint is hidden on each tick.
	                if(txt_tishi.getVisibility()==0){
	                txt_tishi.setVisibility(View.GONE);
	                }
	                // The grey colours mark the button as waiting; onFinish restores the white
	                // text and the active background.
	                if (IsNightMode.equals("0")) {
						btn_resend.setTextColor(Color.parseColor("#999999"));
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_1);
					} else{
						btn_resend.setTextColor(Color.parseColor("#808080"));
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_night);
					}
	            }

	            public void onFinish() {
	            	//激活按钮
	            	btn_resend.setEnabled(true);
	            	btn_resend.setText("重发校验码");
	            	btn_resend.setTextColor(Color.parseColor("#FFFFFF"));
					btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg);
	            }
	         };
	         timer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	String page ="";
	String mobilecode="";
	String mobile = "";
	String codeid = "";
	String codeValue = "";
	Bitmap bitmap = null;
	ScrollView scrollView1;
	//验证码
	EditText txt_code;
	//确定按钮
	RelativeLayout RelativeLayout_submit;
	//点击重新发送
	Button btn_resend;
	ImageButton btn_return;
	TextView txt1;
	TextView txt_tit;
	
	
	//倒计时类
	CountDownTimer timer = null;
	
	 /**
	  * Because this Handler is created without a Looper, it runs on the thread that constructs the
	  * activity; it receives the result of ReSend.
	  */
	 Handler handlerResend=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//激活按钮
				btn_resend.setEnabled(true);
				// Enabling the button before the switch leaves it clickable for every status
				// except 1, which means the code was resent; that case disables it again and
				// restarts the countdown.
				switch(msg.what)
				{
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000, false);
					btn_resend.setEnabled(true);
					break;
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, false);
					btn_resend.setEnabled(true);
					break;
				case -1000:
					ShowTiShi("连接异常", 3000, false);
					btn_resend.setEnabled(true);
					break;
				case 1:
					btn_resend.setEnabled(false);
					txt_tishi.setVisibility(View.GONE);
					if(timer!=null)
					{
						timer.start();
					}
					break;
				default:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, false);
					btn_resend.setEnabled(true);
					break;
				}
			}
		};
		
		/**
		 * Receives the result of BindingPhone, plus message 2 when the code field is empty.
		 */
		Handler handlerBingMobile=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				switch(msg.what)
					{
					case -2000:
						ShowTiShi("网络连接失败，请检查网络设置", 3000, false);
						break;
					case -100:
						ShowTiShi("服务器繁忙，请稍后再试！", 3000, false);
						break;
					case -1000:
						ShowTiShi("连接异常", 3000, false);
						break;
					// Statuses -7, -8 and -5 leave this screen for SetMobileBinding without a
					// mobile extra, unlike the return button, while -4 keeps the user here to
					// retype the code.
					case -7:
						ShowTiShi("校验码输入超时，请重新注册！", 3000, false);
						intent.setClass(SetMobileCode.this, SetMobileBinding.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center, R.anim.notmove);
						ClosePage();
						break;
					case -8:
						intent.setClass(SetMobileCode.this, SetMobileBinding.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center, R.anim.notmove);
						ClosePage();
						ShowTiShi("校验码发送过于频繁，请重新注册！", 3000, false);
						break;
					case -5:
						ShowTiShi("该手机号已经注册过了！", 3000, false);
						intent.setClass(SetMobileCode.this, SetMobileBinding.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center, R.anim.notmove);
						ClosePage();
						break;
					case -4:
						ShowTiShi("校验码不正确！", 3000, false);
						break;
					// On success the number is saved under "usermobile" plus the stored user id,
					// so each user id keeps its own entry; an open SetSafety screen is then told
					// to refresh with message 1.
					case 1:
						userID = sh.ReadItem("userid");
						sh.WriteItem("usermobile"+userID, mobile);
						SetSafety currSetSafety = SetSafety.getCurrInstance();
						  if (currSetSafety != null) {
							  currSetSafety.handlerRefresh.sendEmptyMessage(1);
						  }
						ClosePage();
						break;
					case 2:
						ShowTiShi("校验码不能为空！", 3000, false);
						break;
					default:
						ShowTiShi("服务器繁忙，请稍后再试！", 3000, false);
					    break; 
					}
			
			}
		};
		
				
		//重发
		private void ReSend()
		{
			Message msg=new Message();  
			try {
				// The relative request path carries the mobile number and codeid after the shared
				// CommClass.urlparam query text.
				String  httpUrl="/Ajax/User.ashx?"+CommClass.urlparam+"&op=sendmsg&m="+mobile+"&codeid="+codeid;  
				String aa= GetDataString(httpUrl);
				// A "-1000" reply from GetDataString is treated as a connection failure and is
				// never parsed as JSON.
				if(!aa.equals("-1000"))
				{
					JSONObject reslutJson =new JSONObject(aa); 
					int status=reslutJson.getInt("status");
					msg.what=status;
					// A successful resend may return a new mobilecode, which replaces the value
					// from the Intent and is sent by the next BindingPhone call; if the key is
					// missing or null, the old value stays.
					if(msg.what==1&&!reslutJson.isNull("mobilecode"))
					{
						mobilecode=reslutJson.getString("mobilecode");
					}
				}
				else msg.what=Integer.parseInt("-1000");
			} catch (Exception e) {
				// Any exception, such as unparseable JSON or a missing status key, is reported as
				// -1000.
				msg.what=Integer.parseInt("-1000");
				e.printStackTrace();
			}
			finally
			{
				// Sending from finally means the UI always gets exactly one message, so the resend
				// button is either re-enabled or its countdown restarted.
				handlerResend.sendMessage(msg);
			}
		}
		
		private void BindingPhone()
		{
			Message msg=new Message();  
			try {
				// sn carries the typed code along with the codeid and mobilecode it is checked
				// against; unlike ReSend, this path checks connectivity on the worker thread.
				String  httpUrl="/Ajax/User.ashx?"+CommClass.urlparam+"&op=updatemobilemsg&sn="+codeValue+"&codeid="+codeid+"&mobilecode="+mobilecode;
				if(GetConnection2()){
					String aa= GetDataString(httpUrl);		
					if(!aa.equals("-1000"))
					{
						JSONObject reslutJson =new JSONObject(aa); 
						int status=reslutJson.getInt("status");
						msg.what=status;
					}
					else msg.what=Integer.parseInt("-1000");
				}
				else msg.what=-2000;
			} catch (Exception e) {
				msg.what=Integer.parseInt("-1000");
				e.printStackTrace();
			}
			finally
			{
				handlerBingMobile.sendMessage(msg);
			}
		}
		
		
		
		
		//关闭页面
		private void ClosePage()
		{
			
		   try {
			  unRegisterReciver();
			  // Cancelling the timer keeps onTick and onFinish from touching the buttons after the
			  // activity finishes.
			  if(timer!=null)
			  {
				  timer.cancel();
			  }
	    	  this.finish();
	    	  SetLayout();
		   } catch (Exception e) {
				e.printStackTrace();
		   }
		}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reopens SetMobileBinding with the mobile extra, as the return button does;
		// every key, back included, is still passed on to the superclass handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			try {
				Intent itent = new Intent();
				itent.putExtra("mobile", mobile);
				itent.setClass(SetMobileCode.this, SetMobileBinding.class);
				startActivity(itent);
				ClosePage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
