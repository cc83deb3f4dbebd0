/*
 * Runs the SMS-code step of password recovery and, when the caller's "fromp" extra contains
 * "confirmIdentity", of identity confirmation. onCreate reads the mobile, codeid, mobilecode and
 * fromp extras, wires the buttons and starts a 60-second resend countdown. The resend and submit
 * buttons each start a worker thread (ReSend or FindPswVeriCode) that calls the server and always
 * posts the JSON status as msg.what to its own Handler. The two Handlers update the UI on the main
 * thread and decide which page opens next. The same status codes recur: -2000 no network, -1000
 * failed request or bad reply, 1 success.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 手机重设密码验证码
 * */
public class FindPasswordMobileCode extends ActivityBase {
	
	TextView txt_tit;
	TextView txt1;//手机验证码提示
	ImageView imgCode;//验证码图片
	ImageView imgRefresh;//刷新button
	ScrollView scrollView1;
	EditText txt_code;//验证码
	RelativeLayout RelativeLayout_submit;//下一步提交button
	Button btn_resend;//重发验证码
	Button btn_reg;//注册button
	ImageButton btn_return;//返回
	/**
	 * Server-issued token passed on to FindPasswordReset; ReSend replaces it when a successful
	 * resend returns a new one.
	 */
	String mobilecode="";
	String mobile="";
	String codeid="";
	/**
	 * Code typed by the user, captured on submit before the worker thread reads it, and forwarded
	 * to FindPasswordReset on success.
	 */
	String codeValue="";
	Bitmap bitmap=null;
	CountDownTimer timer=null;
	/**
	 * Empty when no "fromp" extra was given, so indexOf and equals checks on it never meet null.
	 */
	String strFromPage="";//来源页面
	
	/**
	 * Receives ReSend's result; every failure status re-enables the resend button so the user can
	 * retry.
	 */
	Handler handlerResend = new Handler() {// 重发校验码结果
		@Override
		public void handleMessage(Message msg) {
			// Only status 1 leaves the button disabled; the restarted timer's onFinish re-enables
			// it sixty seconds later.
			btn_resend.setEnabled(msg.what != 1);
			switch (msg.what) {
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000, true);
					btn_resend.setEnabled(true);
					break;
				case -1000:
					ShowTiShi("连接异常", 3000, true);
					btn_resend.setEnabled(true);
					break;
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					btn_resend.setEnabled(true);
					break;
				case 1:
					txt_tishi.setVisibility(View.GONE);
					if(timer!=null)
						timer.start();
					break;
				default:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					btn_resend.setEnabled(true);
					break;
			}
		}
	};

	/**
	 * Receives FindPswVeriCode's status, or status 2 posted directly when the input is empty.
	 */
	Handler handler = new Handler() {// 校验码验证结果
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
				// Statuses -8, -7 and -6 all send the user back to FindPassword and close this
				// page, so the flow restarts from entering the number.
				case -8:// 校验码发送过于频繁，请重新注册
					intent.setClass(FindPasswordMobileCode.this,FindPassword.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
					ClosePage();
					ShowTiShi("校验码发送过于频繁，请重新注册！", 3000, true);
					break;
				case -7:// 验证码输入超时，请重新注册
					ShowTiShi("校验码输入超时，请重新注册！", 3000, true);
					intent.setClass(FindPasswordMobileCode.this,FindPassword.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
					ClosePage();
					break;
				case -6:
					ShowTiShi("操作过于频繁！", 3000, true);
					intent.setClass(FindPasswordMobileCode.this,FindPassword.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
					ClosePage();
					break;
				// Status -4 keeps the page open so the code can be typed again.
				case -4:// 校验码错误
					ShowTiShi("校验码不正确！", 3000, true);
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000, true);
					break;
				case -1000:
					ShowTiShi("连接异常", 3000, true);
					break;
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					break;
				case 1:
					try{
						// Identity confirmation goes to ConfirmIdentitySuccess with the mobile
						// number; otherwise FindPasswordReset receives the code, codeid and the
						// latest mobilecode.
						if(strFromPage.indexOf("confirmIdentity")>-1){
							HidKeyBoard(true);
							intent.putExtra("mobile", mobile);
							intent.putExtra("fromp", strFromPage);
							intent.setClass(FindPasswordMobileCode.this, ConfirmIdentitySuccess.class);
							FindPasswordMobileCode.this.startActivity(intent);
							FindPasswordMobileCode.this.overridePendingTransition(R.anim.right2center,R.anim.notmove);
						}else{
							intent.putExtra("codevalue", codeValue);
							intent.putExtra("codeid", codeid);
							intent.putExtra("mobilecode", mobilecode);
							// Any non-empty origin is forwarded as "findpwd" rather than passed
							// through as received.
							if(!strFromPage.equals("")){
								intent.putExtra("fromp", "findpwd");
							}
							intent.setClass(FindPasswordMobileCode.this,FindPasswordReset.class);
							FindPasswordMobileCode.this.startActivity(intent);
							FindPasswordMobileCode.this.overridePendingTransition(R.anim.right2center,R.anim.notmove);
						}
						
						txt_tishi.setVisibility(View.GONE);
						ClosePage();
					}
					catch (Exception e) {
						e.printStackTrace();
					}					
					break;
				case 2:
					ShowTiShi("校验码不能为空！", 3000, true);
					break;
				default:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					break;
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae="FindPasswordMobileCode";//友盟统计页面名称
			super.onCreate(savedInstanceState);
			
			// A null, empty or "0" night-mode flag gives the day layout, "1" the night layout.
			if (IsNightMode == null || IsNightMode.equals("") || IsNightMode.equals("0")) {
				setContentView(R.layout.registercode);
			} else if (IsNightMode.equals("1")) {
				setContentView(R.layout.registercode_1);
			}
			
			mobile=getIntent().getStringExtra("mobile");
			codeid=getIntent().getStringExtra("codeid");
			mobilecode=getIntent().getStringExtra("mobilecode");
			strFromPage=getIntent().getStringExtra("fromp");
			if(strFromPage==null)
				strFromPage="";
			
			initBaseUI();
			
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			txt1 = (TextView) findViewById(R.id.txt1);
			imgCode = (ImageView) findViewById(R.id.imgCode);
			imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
			scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
			txt_code = (EditText) findViewById(R.id.txt_code);
			RelativeLayout_submit = (RelativeLayout) findViewById(R.id.RelativeLayout_submit);
			
			btn_resend = (Button) findViewById(R.id.btn_resend);
			btn_reg = (Button) findViewById(R.id.btn_reg);			
			btn_return = (ImageButton) findViewById(R.id.btn_return);
			
			txt_tit.setText("找回密码");
			if(strFromPage.indexOf("confirmIdentity")>-1)
				txt_tit.setText("身份验证");
			btn_reg.setText("下一步");
			// Shows the number from the incoming extra so the user knows which phone received the
			// SMS.
			txt1.setText("请输入"+mobile+"收到的短信校验码：");
			
			if (IsNightMode.equals("0")) {
				btn_return.setAlpha(255);
			}else {
				btn_return.setAlpha(100);
			}
			
	    	//设置背景button
	    	if(IsNightMode.equals("0")) //白天模式
	    		RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
	    	else //夜晚模式
	    		RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
			
			// Disabled at start because the timer started below already counts the first send's
			// waiting period.
			btn_resend.setEnabled(false);
			
			btn_resend.setOnClickListener(new View.OnClickListener()//重发校验码
			{
				@Override 
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ShowTiShi("正在处理中...");
					btn_resend.setEnabled(false);
					
					// The connection check runs on the UI thread; only the request itself moves to
					// a worker thread, since network calls are not allowed on the main thread.
					if(GetConnection2()){
						new Thread(new Runnable() { 
							@Override
							public void run() { 
								ReSend();
							} 
						}).start();
					}
					else{ 
						handlerResend.sendEmptyMessage(-2000);
					}
				}
			});
			
	    	RelativeLayout_submit.setOnClickListener(new View.OnClickListener()//下一步
			{
	    		@Override
	    		public void onClick(View v) {
	    			NBSEventTrace.onClickEvent(v);
		    		try {
			    		codeValue=txt_code.getText().toString();
			    		// An empty code is rejected locally with status 2, and no request is made.
			    		if(!codeValue.equals(""))
			    		{    			
			    			ShowTiShi("正在处理中...");
			    			new Thread() {
			    				@Override
								public void run() {
			    					FindPswVeriCode();
			    				}
			    			}.start();
			    		}
			    		else{
			    			handler.sendEmptyMessage(2);
			    		}
		    		} catch (Exception e) {
						e.printStackTrace();
					}
		   		}
	    	});
	    	
	    	btn_return.setOnClickListener(new View.OnClickListener()//返回
	    	{
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Identity confirmation just closes and returns to the previous page; password
					// recovery reopens FindPassword explicitly.
					if(strFromPage.indexOf("confirmIdentity")>-1){
						ClosePage();
					}
					else{
						Intent intent = new Intent();
						intent.setClass( FindPasswordMobileCode.this,FindPassword.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,R.anim.notmove);
						ClosePage();
					}
				}
			});
	    	
	    	// Counts down 60 seconds in one-second ticks; with 42000 ms left the button reads
	    	// "42秒后重发".
	    	timer=new CountDownTimer(60000, 1000) 
	    	{
	    	     public void onTick(long millisUntilFinished){
	    	    	 btn_resend.setText(millisUntilFinished / 1000 + "秒后重发");
	    	    	 // Clears any message still showing, such as the processing notice left after
	    	    	 // a successful resend.
	    	    	 if(txt_tishi.getVisibility() == View.VISIBLE){
	    	    		 txt_tishi.setVisibility(View.GONE);
	    	    	 }
	    	    	 
	    	    	//重发按钮
			    		if(IsNightMode.equals("0")){//白天模式
	    					btn_resend.setTextColor(Color.parseColor("#999999"));
	    					btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_1);
			    		}
			    		 else {//夜晚模式
			    			 btn_resend.setTextColor(Color.parseColor("#808080"));
			    			 btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_night);
			    		 }
	    	     }
	    	 
	    	     // Only here, or after a failed resend, does the resend button become usable
	    	     // again.
	    	     public void onFinish(){
	    	         
	    	    	 btn_resend.setEnabled(true);
	    	         btn_resend.setText("重发校验码");
	    	         
	    	       //重发按钮
		    		if(IsNightMode.equals("0")){//白天模式
    					btn_resend.setTextColor(Color.parseColor("#FFFFFF"));
    					btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg);
		    		}
		    		 else {//夜晚模式
		    			 btn_resend.setTextColor(Color.parseColor("#FFFFFF"));
		    			 btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg);
		    		 }
	    	         
	    	         }
	    	 };
    	 
	    	timer.start();
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Runs on a worker thread; the finally block guarantees handlerResend always gets a message,
	 * so the button is never left disabled without a reply.
	 */
	private void ReSend()
	{
		Message msg = new Message();
		try{
		    String httpUrl = "/Ajax/User.ashx?"+CommClass.urlparam+"&op=sendmsg&m="+mobile+"&codeid="+codeid;
			String json = GetDataString(httpUrl);
			// GetDataString signals a failed request with the literal string "-1000", which is
			// passed on as the same status.
			if(!json.equals("-1000"))
			{
				JSONObject reslutJson = NBSJSONObjectInstrumentation.init(json);

				int status=reslutJson.getInt("status");
				// The server's status is used directly as the message code, so any value the
				// handler does not list falls to its default.
				msg.what = status;
				
				if(status==1)
				{
					// The token is only replaced when present, keeping the old one otherwise.
					if(!reslutJson.isNull("mobilecode"))
						mobilecode=reslutJson.getString("mobilecode");
				}			
			}
			else
			{
				msg.what = Integer.parseInt("-1000");
			}		
		}
		catch (Exception e) 
		{
			// Missing JSON fields or an unparsable reply end here and are reported as a connection
			// error.
			msg.what = Integer.parseInt("-1000");
			e.printStackTrace();
		}	
		finally
		{ 
			handlerResend.sendMessage(msg);
		}
	}
	
	/**
	 * Runs on a worker thread and, through the finally block, always posts exactly one message to
	 * handler.
	 */
	private void FindPswVeriCode(){//提交校验码验证
		Message msg = new Message();
		try{
			String httpUrl="";
			// The identity check uses a different operation and also sends the phone number; it
			// also sets the inherited SendUserCodeValue flag.
			if(strFromPage.indexOf("confirmIdentity")>-1){
			    httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=identifyerify" +
			    		"&sn=" +codeValue +"&codeid="+codeid+"&mobilecode="+mobilecode+"&phone="+mobile;
			    SendUserCodeValue=true;
			}
			else{
			    httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobileverify" +
			    		"&sn=" +codeValue +"&codeid="+codeid+"&mobilecode="+mobilecode;
			}
			
		    if(GetConnection2()){
				String json = GetDataString(httpUrl);
				if(!json.equals("-1000")){
					JSONObject reslutJson = NBSJSONObjectInstrumentation.init(json);
					int status=reslutJson.getInt("status");
					msg.what = status;
				   
				}else{
					msg.what = Integer.parseInt("-1000");
				}
			}else{
				// Without a connection no request is made and status -2000 is reported.
				msg.what = -2000;
			}
		    
		}catch (Exception e){
			msg.what = Integer.parseInt("-1000");
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Unregisters the inherited receiver before finish so nothing is delivered to a closing page.
	 */
	private void ClosePage() {
		try {
			unRegisterReciver();
			finish();
			SetLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling the timer stops onTick and onFinish from touching the views of a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			   // Back behaves like the on-screen return button; the key event is still passed to
			   // the superclass afterwards.
			   case KeyEvent.KEYCODE_BACK:	
			   try { 
			       	if(strFromPage.indexOf("confirmIdentity")>-1){
						ClosePage();
					}else{
						Intent intent = new Intent();
						intent.setClass( FindPasswordMobileCode.this,FindPassword.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,R.anim.notmove);
						ClosePage();
					}
					
			    } catch (Exception e) {
					e.printStackTrace();
				}

		   		  break;			
			}  	
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Hides the soft keyboard using txt1's window token before leaving for ConfirmIdentitySuccess;
	 * false toggles it instead.
	 */
	private void HidKeyBoard(boolean hidkeyboard) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hidkeyboard)// 隐藏输入框//显示输入框
				imm.hideSoftInputFromWindow(txt1.getWindowToken(), 0);
			else
				imm.toggleSoftInput( R.id.txt1,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
