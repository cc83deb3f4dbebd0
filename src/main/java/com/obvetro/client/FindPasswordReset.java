/*
 * Final step of resetting a password by mobile. The activity takes the mobile code, code ID and
 * verification value from the launching intent, checks the two entered passwords locally, and when
 * they are valid and match, sends the reset request on a worker thread. Local validation results
 * and the server's status both arrive as message codes at handlerSend, which re-enables the submit
 * area and shows a prompt for each code. On status 1 it either opens LoginBack or just closes.
 * Leaving by the return button or the back key reopens FindPassword before closing.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

public class FindPasswordReset extends ActivityBase {
	
	
	TextView txt_pwd1;
	TextView txt_pwd2;
	ImageButton btn_return;
	
	RelativeLayout RelativeLayout_submit;
	
	String strFromPage = ""; //参数：来源页面
	
	String codeid = ""; //验证码ID
	String pwd1 = "";
	String pwd2 = "";
	String mobilecode = "";
	String codeValue = ""; //验证码
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		MobclickAgentPageNmae = "FindPasswordReset"; //统计页面名称
		
		super.onCreate(savedInstanceState);
		
		// IsNightMode "0" or "1" selects the day or night layout; the same flag later picks the
		// submit background and the return button's alpha.
		if(IsNightMode.equals("0"))
			setContentView(R.layout.findpasswordreset);
		else if(IsNightMode.equals("1"))
			setContentView(R.layout.findpasswordreset_1);
		
		mobilecode = getIntent().getStringExtra("mobilecode");
		codeid = getIntent().getStringExtra("codeid");
		codeValue = getIntent().getStringExtra("codevalue");
		strFromPage = getIntent().getStringExtra("fromp");
		// A missing fromp extra becomes "" so the equals call in handlerSend's success branch has
		// a non-null value to work on.
		if(strFromPage == null)
		{
			strFromPage = "";
		}
			
		txt_pwd1 = (TextView)findViewById(R.id.txt_pwd1); 
		txt_pwd2 = (TextView)findViewById(R.id.txt_pwd2);
		btn_return = (ImageButton)findViewById(R.id.btn_return);
		RelativeLayout_submit = (RelativeLayout)findViewById(R.id.RelativeLayout_submit);
		
		if(IsNightMode.equals("0"))
			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
		else
			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
		
		initBaseUI();
		
		if(IsNightMode.equals("0"))
			btn_return.setAlpha(255);
		else
			btn_return.setAlpha(100);
		
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				
				Intent intent = new Intent();
				intent.setClass(FindPasswordReset.this, FindPassword.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right2center,R.anim.notmove);
				ClosePage();
			}
		});
		

		RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				try
				{	
					pwd1 = txt_pwd1.getText().toString();
					pwd2 = txt_pwd2.getText().toString();
					
					// Checks run in a fixed order and stop at the first failure, each posting one
					// code: empty first field gives 2, empty second field gives 3, format or
					// simplicity gives 5 or 6, a mismatch gives 4, no connection gives -2000.
					if(pwd1.equals(""))
					{
						handlerSend.sendEmptyMessage(2);
					}
					else if(pwd2.equals(""))
					{
						handlerSend.sendEmptyMessage(3);
					}
					else
					{
						int wstatus = CheckPassword(pwd1);
						if(wstatus == 1)
						{
							if(!pwd1.equals(pwd2))
							{
								handlerSend.sendEmptyMessage(4);
							}
							else
							{
								if(!GetConnection2())
								{
									handlerSend.sendEmptyMessage(-2000);
								}
								else
								{
									HidKeyBoard(true);
									// Disabling the submit area blocks a second tap from starting
									// another request; handlerSend turns it back on when any
									// message arrives.
									RelativeLayout_submit.setEnabled(false);
									ShowTiShi("\u6b63\u5728\u5904\u7406\u4e2d...");
									// The request runs off the UI thread, and send reports its
									// result only by posting to handlerSend.
									new Thread(new Runnable(){
										public void run() {
											send();
										}
									}).start();
								}
							}
						}
						else
						{
							handlerSend.sendEmptyMessage(wstatus);
						}
					}
				}catch(Exception ex)
				{
					ex.printStackTrace();
					handlerSend.sendEmptyMessage(Integer.parseInt("-1000"));
				}
				
			}
		});
	}
	
	/**
	 * 申请重置密码
	 */
	private void send()
	{
		String strPage = "";
		Message msg = new Message();
		JSONObject item = null;
		
		try
		{
			// Overwrites the pwd1 field with md5Encrypt of the lowercased text, so "Abc123" and
			// "abc123" produce the same value. A later tap reads pwd1 again from txt_pwd1.
			pwd1 = comm.md5Encrypt(pwd1.toLowerCase());
			
			// The intent values go out as codeid, sn and mobilecode, and the processed password
			// goes out as c2.
			strPage = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobileresetpwd&codeid=" + codeid+"&sn=" + codeValue +"&mobilecode=" + mobilecode +"&c2=" + pwd1; 
	
			if(GetConnection2())
			{
				String result = GetDataString(strPage);
				// A "-1000" result counts as a connection failure. Any other text is parsed as
				// JSON, and its integer status becomes the message code directly, for example 1
				// for success or -100.
				if(!result.equals("-1000"))
				{
					item = NBSJSONObjectInstrumentation.init(result);
					int status = item.getInt("status");
					msg.what = status;
				}
				else
				{
					msg.what = Integer.parseInt("-1000");
				}
			}
			else
			{
				msg.what = -2000;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			msg.what = Integer.parseInt("-1000");
		}
		finally
		{
			// Posting in finally sends one message per request whatever path was taken, so the
			// disabled submit area gets re-enabled.
			handlerSend.sendMessage(msg);
		}
	}
	
	/**
	 * 密码校验：1为通过，5为格式不符，6为过于简单
	 */
    private int CheckPassword(String pws)
	{
		// Starts at 5 so that a failed pattern match, or an exception, reports the format error.
		int wstatus = 5;
		try
		{
			//验证1：密码为空时不再继续验证
			if(pws.trim() != "")
			{
				//验证2：为了密码为6-16位英文字母、数字、._，特殊字符需屏蔽
				String strRegex = "^([a-zA-Z0-9]|[._]){6,16}$";
				
				// "abc12" (five characters) or "abc-123" (hyphen) fail here and keep 5.
				if(pws.matches(strRegex))
				{
					//验证3：针对用户输入的密码进行简单密码验证
					if(!IsSimplePWD(pws))
					{
						wstatus =  1;
					}
					else
					{
						wstatus = 6;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return wstatus;
	}
	
    /**
     * 简单密码验证
     */
	private boolean IsSimplePWD(String pws)
	{
		// Uses the difference between characters 1 and 2 as the step and requires every later
		// neighbouring pair to differ by that same step; character 0 is never compared. The regex
		// has already guaranteed at least 6 characters, so substring(2, 3) stays in range.
		// "abcdef" has step 1 and every pair matches, so it is simple; "aaaaaa" has step 0. In
		// "abcdez", 'z' minus 'e' is 21, not 1, so the loop breaks and returns false.
		boolean Isample = true;
		
		int step = pws.substring(2, 3).charAt(0)- pws.substring(1, 2).charAt(0);
		
		for (int i = 3; i < pws.length(); i++)
        {
            if((pws.substring(i,(i+1)).charAt(0) - pws.substring(i - 1 , i).charAt(0)) == step)
            {
                Isample =  true;
            }
            else
            {
            	Isample =  false;
            	break;
            }
        }
		return  Isample;
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void HidKeyBoard(boolean hidkeyboard) {

		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			if(hidkeyboard)
			{
				imm.hideSoftInputFromWindow(txt_pwd1.getWindowToken(),0);
			}
			else
			{
				//显示或者隐藏输入法  
				imm.toggleSoftInput(R.id.RelativeLayout_submit, 0);		
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 关闭页面
	 */
	private void ClosePage() {
		try {
			unRegisterReciver();
			finish();
			SetLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	Handler handlerSend = new Handler() {
		public void handleMessage(Message msg) {
			try
			{	
			
				// Re-enabled for every code, including the local validation codes that never
				// disabled it.
				RelativeLayout_submit.setEnabled(true);
			
				switch(msg.what)
				{
					case 1:
						ShowTiShi("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f\uff01", 3000, true);
						
						// Only when the page was not opened from the findpwd flow does success
						// open LoginBack with page set to mylibrary; the page closes in both
						// cases.
						if(!strFromPage.equals("findpwd"))
						{
							Intent intent = new Intent();
							intent.setClass(FindPasswordReset.this, LoginBack.class); //重新登录
							intent.putExtra("page", "mylibrary");
							startActivity(intent);
							
							overridePendingTransition(R.anim.right2center,R.anim.notmove);
						}
						
						ClosePage();
						break;
					case 2:
						ShowTiShi("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801\uff01", 3000, true);
						break;
					case 3:
						ShowTiShi("\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801\uff01", 3000, true);
						break;
					case 4:
						ShowTiShi("\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01", 3000, true);
						break;
					case 5:
						ShowTiShi("\u5bc6\u7801\u53ea\u80fd\u4e3a6-16\u4f4d\u5b57\u6bcd\u3001\u6570\u5b57\u6216\u7b26\u53f7\uff01", 3000, true);
						txt_pwd1.setFocusable(true);
						txt_pwd1.requestFocus();
						break;
					case 6:
						ShowTiShi("\u5bc6\u7801\u8fc7\u4e8e\u7b80\u5355\uff01", 3000, true);
						txt_pwd1.setFocusable(true);
						break;
					case -100:
						ShowTiShi("\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 3000, true);
						break;
					case -1000:
						ShowTiShi("\u8fde\u63a5\u5f02\u5e38", 3000, true);
						break;
					case -2000:
						ShowTiShi("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 3000, true);
						break;
					// Any other server status shows the same prompt as -100.
					default:
						ShowTiShi("\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", 3000, true);
				}
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode)
	    {
	   		// Back behaves like the return button, and the event is still passed on to the base
	   		// class afterwards.
	   		case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent();
				intent.setClass(FindPasswordReset.this, FindPassword.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right2center,R.anim.notmove);
				ClosePage();
	   			break;
	    }
		
		return super.onKeyDown(keyCode, event);
	}
}
