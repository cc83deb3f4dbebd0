/*
 * Runs the mobile-number registration screen: it collects a phone number, nickname, password and
 * image verification code, checks them locally, then submits them to the server on a background
 * thread. The image code is fetched when the screen opens and on each refresh tap by getCode,
 * which stores codeid and bitmap from its worker thread and then signals handlerBitmap on the main
 * thread. The local check helpers return small positive codes and the server returns negative
 * status codes, and both are routed through handler, which shows the matching message. On success
 * it forwards to RegisterMobileCode; the back key and return button go to LoginBack.
 */
package com.obvetro.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

@SuppressLint("DefaultLocale")
public class RegisterBack extends ActivityBase{
	
	Button    	 btn_reg;
	ImageButton  btn_reg_return;
	EditText  	 txt_no;
	EditText  	 txt_nickname;
	EditText  	 txt_pwd;
	EditText     txt_code;
	RelativeLayout layout_relat_reg;
	RelativeLayout layout_rel_code;
	ScrollView 	 scrollViewReg;
	TextView     txtclause;
	CheckBox     chk_Allow;
	ImageView    imgCode;
	ImageView    imgRefresh;
	JSONObject   reslutJson;
	String       fatherActivityName;
	/**
	 * Written by the code-fetching thread and sent both with the registration request and to the
	 * next screen; stays empty until a fetch returns a codeid.
	 */
	String codeid="";
	Bitmap bitmap = null;
	String page;
	String cid;
	String  artID;           //文章标识
	String   articleUtilName; //工具条标识
	String cFrom;             //来源标识
	String   nickname = "";
	String   strMobile = "";
	String   pwd = "";
	String   userCode;
	String 	 codeValue = "";
	/**
	 * Filled only from a successful registration reply that carries a mobilecode field.
	 */
	String   mobilecode = "";
    @Override
    public void onCreate(Bundle savedInstanceState) { 
    	try{
    		MobclickAgentPageNmae= "RegisterBack";
	        super.onCreate(savedInstanceState);
	        comm = new CommClass(this);
	        //接受传入的数据
	        Intent itent2 = getIntent();    
	        page = itent2.getStringExtra("page");
	        fatherActivityName=itent2.getStringExtra("fatherActivityName");
	        artID=itent2.getStringExtra("artID");
			cid =itent2.getStringExtra("cid");
			articleUtilName = itent2.getStringExtra("articleUtilName");
			cFrom= sh.ReadItem("cFrom");
			fatherActivityName=itent2.getStringExtra("fatherActivityName");
			sh= new SettingHelper(this);

	       String IsNightMode=sh.ReadItem("IsNightMode");
	        if(IsNightMode==null || IsNightMode.equals("") || IsNightMode.equals("0")){
	        	setContentView(R.layout.register_back);
	        }else if(IsNightMode.equals("1")){
	        	setContentView(R.layout.register_back_2);
	        }
	        if (page==null){
	        	page = "";
	        }
	        
	    	initBaseUI();
	    	
	       txt_code= (EditText) findViewById(R.id.txt_code);
	       scrollViewReg=(ScrollView) findViewById(R.id.scrollViewReg);
	       txt_no=  (EditText)findViewById(R.id.txt_loginemail);
	       txt_nickname=  (EditText)findViewById(R.id.txt_nickname);
	       txt_pwd=  (EditText)findViewById(R.id.txt_keyword);
	       btn_reg=  (Button) findViewById(R.id.btn_reg);
	       layout_relat_reg  = (RelativeLayout)findViewById(R.id.layout_relat_reg);
	       btn_reg_return  = (ImageButton)findViewById(R.id.btn_reg_return);
	       chk_Allow=(CheckBox) findViewById(R.id.chk_allow);
	       txt_no.setFocusable(true);
	       txt_no.setFocusableInTouchMode(true);
	       txt_no.requestFocus();
	       txtclause= (TextView) findViewById(R.id.txtclause);
	       imgCode= (ImageView) findViewById(R.id.imgCode);
	       layout_rel_code=(RelativeLayout)findViewById(R.id.layout_rel_code);
	       // Hidden until handlerBitmap receives its first message, which makes it visible
	       // whatever the outcome.
	       layout_rel_code.setVisibility(View.GONE);
	       imgRefresh=(ImageView) findViewById(R.id.imgRefresh);
	       imgRefresh.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Without a connection no request is made and -2000 shows the network failure
					// message instead.
					if(GetConnection2()){
						getCode();
					}else{
						handlerBitmap.sendEmptyMessage(-2000);
					}
				}
	       });
           
           /*触发用户协议*/
           txtclause.setOnClickListener(new View.OnClickListener() {
        	   
        	   public void onClick(View v) {
        		   NBSEventTrace.onClickEvent(v);
        		   try {
      				Intent itent=new Intent();
	           		itent.setClass(RegisterBack.this, UserAgreement.class);
					startActivity(itent);
  		          }catch(Exception ex)
  		          {
  		        	 ex.printStackTrace();
  		          }
  		    }
           });
           
           //注册
           layout_relat_reg.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						   strMobile=txt_no.getText().toString();
						   nickname=txt_nickname.getText().toString();
						   pwd=txt_pwd.getText().toString();
						   codeValue=txt_code.getText().toString();
						   if(chk_Allow.isChecked())
						   {
							   // Checks run in a fixed order (phone, password, nickname, code), so
							   // only the first failing field's message is shown; each helper's
							   // non-1 result is already the handler code for that message.
							   int hStatus=IsPhoneOK(strMobile);
							   if(hStatus==1){
								    int iStatus=CheckPassword(pwd);
							   	    if(iStatus==1)
							   	    {
							   	    	iStatus=CheckNickName(nickname);
							   	    	if(iStatus==1)
							   	    	{
							   	    		if(!codeValue.equals("")){
							   	    			ShowTiShi("正在处理中...");
							   	    			// Disabled so repeated taps cannot start a second
							   	    			// request; handler re-enables it on every message,
							   	    			// success or failure.
							   	    			layout_relat_reg.setEnabled(false);
							   	    			new Thread(new Runnable(){
					   	    	        			public void run() {
					   	    	        				RegisterUser();
					   	    	        			}}).start();
							   	    		}                                                                                       
							   	    		else{
							   	    			handler.sendEmptyMessage(9);
							   	    		}
							   	    	}
							   	    	else
							   	    		handler.sendEmptyMessage(iStatus);
							   	    }
							   	    else
							   	    {
							   	    	handler.sendEmptyMessage(iStatus);
							   	    }
							   }
							   else{
								   handler.sendEmptyMessage(hStatus);
							   }
						   }
						   else
						   {
							   ShowTiShi("你还没有同意服务条款呢",3000,true);
						   }
					   }catch(Exception ex)
					   {
						   ex.printStackTrace();
					   }
           }});
    
           btn_reg_return.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
				    // Closes this screen and opens LoginBack, the same steps as the back key in
				    // onKeyDown.
				    overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
					unRegisterReciver();
				    finish();
				    SetLayout();
					Intent itent=new Intent();
					itent.setClass(RegisterBack.this, LoginBack.class);
					startActivity(itent);
					}catch(Exception ex)
					{
						 ex.printStackTrace();
					}
					
				}
			});
           getCode();
    	}catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	}
    private void getCode(){
    	try{
    		if(GetConnection2()){
    			new Thread(new Runnable(){
    				public void run() {
    					try
   					 	{
   					 		// The first request asks for a new code id; a second request then
   					 		// fetches the image for that id.
   					 		String url="/Ajax/checkcode.ashx?"+CommClass.urlparam+"&op=getcode&regtype=1";
							String data=GetDataString(url);
							// A reply of "-1000" is treated as a connection failure.
							if(!data.equals("-1000"))
							{
								JSONObject json=NBSJSONObjectInstrumentation.init(data);
								if(json.getInt("status")==1)
								{
									// If status is 1 but codeid is null, no message is sent and
									// the previous image stays.
									if (!json.isNull("codeid")){
										codeid=json.getString("codeid");
										
										url="/Ajax/checkcode.ashx?"+CommClass.urlparam+"&op=getpic&codeid="+codeid;
										bitmap = GetDataBitmap(url);

										// bitmap is read by handlerBitmap on the main thread only
										// after this message, so it is assigned first.
										handlerBitmap.sendEmptyMessage(1);
									}
								}
								else
								{
									handlerBitmap.sendEmptyMessage(-100);
								}
							}
							else
							{
								handlerBitmap.sendEmptyMessage(-1000);
							}
    						
    					}
   					 	catch(Exception ex)
   					 	{
   					 		ex.printStackTrace();
   					 		// Any failure, including a reply that is not valid JSON, is reported
   					 		// as a connection error.
   					 		handlerBitmap.sendEmptyMessage(-1000);
   					 	}
    				}
    			},"getCodeThread").start();
    		}

    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    Handler handlerBitmap=new Handler(){
		public void handleMessage(Message msg) {
			layout_rel_code.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1:
				if (bitmap != null){
					imgCode.setImageBitmap(bitmap);
				}
				else{
					Log.i("handlerBitmap","图片为空");
				}
				break;
			case -1000:
				//连接异常
				ShowTiShi("连接异常",3000,true);
				break;
			case -2000:
				//网络连接失败
				ShowTiShi("网络连接失败，请检查网络设置",3000,true);
				break;
			case -100:
				//服务器繁忙
				ShowTiShi("服务器繁忙，请稍后再试！",3000,true);
				break;
			}
		}
	};
    Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the request started from the register click, so the button is made
			// usable again before the case is handled.
			layout_relat_reg.setEnabled(true);
			switch (msg.what) {
			case 1:
				/*注册成功 */
				Intent intent=new Intent();
				// By this point RegisterUser has replaced pwd with the md5Encrypt result of the
				// lower-cased text and nickname with its URL-encoded form, so the next screen
				// receives the hashed password.
				intent.putExtra("mobile", strMobile);
				intent.putExtra("codeid", codeid);
				intent.putExtra("mobilecode", mobilecode);
				intent.putExtra("page", page);
				intent.putExtra("cid", cid);
				intent.putExtra("fatherActivityName", fatherActivityName);
				intent.putExtra("pwd", pwd);
				intent.setClass(RegisterBack.this, RegisterMobileCode.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right2center,R.anim.notmove);
				txt_tishi.setVisibility(View.GONE);
				unRegisterReciver();
				finish(); 
				SetLayout();
				break;
			// Codes 2 to 10 come from the local checks; negative codes are server status values
			// parsed in RegisterUser, or -1000/-2000 for connection problems.
			case 2:
				/* 手机格式不正确 */
				ShowTiShi("手机号格式不正确！",3000,true);
				txt_no.setFocusable(true);
				txt_no.requestFocus();
				break;
			case 3:
				/* 用户名太长(当前限中文7个或英文14个)*/
				ShowTiShi("昵称最长14个英文或者7个汉字！",3000,true);
				txt_nickname.setFocusable(true);
				txt_nickname.requestFocus();
				break;
			case 4:
				/* 非法用户名*/
				ShowTiShi("汉字、英文、数字或下划线的组合！",3000,true);
				txt_nickname.setFocusable(true);
				txt_nickname.requestFocus();
				break;
			case 5:
				ShowTiShi("密码只能为6-16位字母、数字或符号！",3000,true);
				txt_pwd.setFocusable(true);
				txt_pwd.requestFocus();
				break;
			case 6:
				/* 密码过于简单 */
				ShowTiShi("密码过于简单！",3000,true);
				txt_pwd.setFocusable(true);
				break;
			case 7:
				/* 请输入手机号 */
				ShowTiShi("请输入手机号！",3000,true);
				txt_pwd.setFocusable(true);
				break;
			case 8:
				/* 昵称不能为空 */
				ShowTiShi("昵称不能为空！",3000,true);
				txt_pwd.setFocusable(true);
				break;
			case 9:
				/* 验证码不能为空 */
				ShowTiShi("验证码不能为空！",3000,true);
				txt_pwd.setFocusable(true);
				break;
			case 10:
				/* 密码不能为空 */
				ShowTiShi("密码不能为空！",3000,true);
				txt_pwd.setFocusable(true);
				break;
			case -2:
				ShowTiShi("昵称重复！",3000,true);
				break;
			case -3:
				ShowTiShi("该邮箱已注册！",3000,true);
				break;
			case -4:
				ShowTiShi("验证码错误！",3000,true);
				break;
			case -5:
				ShowTiShi("该手机号已经注册！",3000,true);
				break;
			case -6:
				ShowTiShi("操作过于频繁！",3000,true);
				break;
			case -7:
				ShowTiShi("校验码输入超时，请重新注册！",3000,true);
				break;
			case -8:
				ShowTiShi("校验码发送过于频繁，请重新注册！",3000,true);
				break;
			case -100:
				ShowTiShi("服务器繁忙，请稍后再试！",3000,true);
				break;
			case -1000:
				ShowTiShi("连接异常",3000,true);
				break;
			case -2000:
				ShowTiShi("网络连接失败，请检查网络设置",3000,true);
				break;
			// Covers any server status not listed, for example a status of "-9".
			default:
				//系统繁忙,请稍后再试
				ShowTiShi("服务器繁忙，请稍后再试！",3000,true);
				break;
			}
		}
	};
	private int CheckNickName(String strNickName)
    {
    	int i = 4;
    	try 
    	{
			//昵称为空验证 英文最大14个英文字符 中文最大为7个汉字
    		if(!strNickName.trim().equals("")){
    			// Every character outside the range 0x00 to 0xFF becomes two asterisks, so a
    			// Chinese character counts as two. For "小明abc" the count is 2+2+3 = 7, which
    			// passes; eight Chinese characters count as 16 and return 3.
    			String strNickNameTemp=strNickName.replaceAll("[^\\x00-\\xff]", "**");
    			if(strNickNameTemp.length() > 14){
    				i=3;
    			}
    			else{
    				// Allows only letters, digits, underscore and the CJK range U+4E00 to U+9FA5;
    				// "a b" fails on the space and returns 4. The length test runs first, so an
    				// over-long name returns 3 even if its characters are invalid.
    				String strRegex="^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
    				if(strNickName.matches(strRegex)){
    					i=1;
    				}
    				else{
    					i=4;
    				}
    			}
    		}
    		else{
    			i=8;
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return i;
    }
    private int IsPhoneOK(String strMobile) {
		int i=2;
		try
		{
			// Only the emptiness test trims; the regex sees the raw text, so " 13812345678" is not
			// empty but fails the match and returns 2.
			if(!strMobile.trim().equals("")){
				// Exactly 11 digits starting with 1: "13812345678" gives 1, "2381234567" gives 2.
				String strRegex="^1\\d{10}$";
				if(strMobile.matches(strRegex)){
					i=1;
				}
				else{
					i=2;
				}
			}
			else{
				i=7;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return i;
	}
    private int CheckPassword(String strPassword) {
    	int i=5;
    	try
    	{
			//密码为空验证
    		if(!strPassword.trim().equals("")){
    			// matches() requires the whole string to be 6 to 16 characters from this set, so
    			// "abc12" (5 characters) or any password with a space returns 5.
    			String strRegex="([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]|\\\\:;<>?,.\\/'\\\"]){6,16}";
    			if(strPassword.matches(strRegex)){
    				//密码长度再6-16位之间验证的通过
    				if(!IsSimplePWD(strPassword)){
    					//密码验证通过
    					i=1;
    				}else{
    					//密码太简单
    					i=6;
    				}
    			}
    			else{
    				//密码只能为字母、数字或符号
    				i=5;
    			}
    		}
    		else{
    			i=10;
    		}
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
		}
    	return i;
	}
    private boolean IsSimplePWD(String pwd) {
		boolean Isample = true;
		// Takes the difference between the second and third characters and requires every later
		// neighbouring pair to differ by the same amount. "123456" gives step 1 throughout, so it
		// counts as simple and CheckPassword returns 6. "111111" has step 0 and is also simple.
		// For "abc12x" the step is 1, but '1' minus 'c' is not 1, so it returns false. Only
		// CheckPassword calls this, after the regex guarantees at least six characters, so the
		// indexes up to 3 exist.
		int step=pwd.substring(2,3).charAt(0) - pwd.substring(1, 2).charAt(0);
		for(int i=3;i<pwd.length(); i++)
		{
			if(pwd.substring(i, i+1).charAt(0) - pwd.substring(i-1, i).charAt(0) == step);
			else
			{
				Isample=false;
				break;
			}
		}
		return Isample;
	}
	 //注册方法
    private void RegisterUser(){
    	// Built before the try so the finally block can send it on every path, including the
    	// exception path that returns early.
    	Message msg = new Message();
    	try {
    		nickname = java.net.URLEncoder.encode(nickname);
    		// The password is lower-cased before it is passed to md5Encrypt, so letter case does
    		// not change what is sent.
    		pwd =comm.md5Encrypt(pwd.toLowerCase());
	   		String httpUrl = "/Ajax/User.ashx?"+ CommClass.urlparam+"&op=mobilereg&n="+nickname+"&m="+ java.net.URLEncoder.encode(strMobile);
	   		httpUrl += "&c="+pwd+"&codeid="+codeid+"&regcode="+java.net.URLEncoder.encode(codeValue);
	   		if (GetConnection2()) {
	   				String json = GetDataString(httpUrl);
	   				if (!json.equals("-1000")) {
	   					reslutJson = NBSJSONObjectInstrumentation.init(json);
	   					String status = reslutJson.getString("status");
						if (status.equals("1")){
	   						msg.what = 1;
		  					if (!reslutJson.isNull("mobilecode")) {
		  						mobilecode = reslutJson.getString("mobilecode");
		  					}
	   					} else {
	   						// Any other status is passed on as the message code, e.g. "-5" shows
	   						// the already-registered message; a non-numeric status throws and is
	   						// reported as -1000.
	   						msg.what = Integer.parseInt(status);
	   					}
	   				} else {
	   					msg.what = Integer.parseInt("-1000");
	   				}
   				} else {
	   			msg.what = -2000;
	   		}
	   } catch (Exception e) {
	   		msg.what = Integer.parseInt("-1000");
	        e.printStackTrace();
	   		return;
	   	} finally {
	   		// Runs even after the return in the catch block, so handler always receives exactly
	   		// one message per registration attempt.
	   		handler.sendMessage(msg);
	   	}
	}
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	switch(keyCode){
	    	// 4 is the Android back key; it closes this screen and opens LoginBack.
	    	case 4:
	    		try{
	    		overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
	    		unRegisterReciver();
            	finish();
            	SetLayout();
            	Intent itent=new Intent();
            	itent.setClass(RegisterBack.this, LoginBack.class);
				startActivity(itent);
				}catch(Exception ex)
				{
					try {
						ex.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	            break;
	    }
    	// Reached for every key, including back after this activity has already been finished.
    	return super.onKeyDown(keyCode, event); 
    }
}
