/*
 * Confirmation screen shown after a verification or reset email has been sent. It reads email and
 * page extras and uses page to choose the title, the message text and which controls are visible.
 * The same page value later decides in ClosePage what happens on leaving: an open SetSafety screen
 * is told to refresh, LoginBack is opened, or nothing extra happens. The return button, the
 * optional button and the back key all leave through ClosePage.
 */
package com.obvetro.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SendEmialInfo  extends ActivityBase {

	String email = "";
	String page = "";
	
	TextView txt1;
	TextView txt2;
	TextView txt_tit;
	ImageButton btn_return;
	Button btn_tosafety;
	ImageView img1;
	RelativeLayout subLayout;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "SendEmialInfo";
		super.onCreate(savedInstanceState);
		if(IsNightMode.equals("0"))
		{
			setContentView(R.layout.sendemialinfo);
		}
		else if (IsNightMode.equals("1"))
		{
			setContentView(R.layout.sendemialinfo_1);
		}
		
		email = getIntent().getStringExtra("email");
		page = getIntent().getStringExtra("page");
		
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		img1 = (ImageView)findViewById(R.id.img1);
		btn_return = (ImageButton)findViewById(R.id.btn_return);
		btn_tosafety = (Button)findViewById(R.id.btn_tosafety);
		subLayout = (RelativeLayout)findViewById(R.id.subLayout);
		
		// A missing page extra becomes empty, so the equals checks here and in ClosePage don't
		// throw; an empty or unknown page keeps the layout's default texts and visibility.
		if (page == null)
		{
			page = "";
		}
		
		if (page.equals("find"))
		{
			// Password-reset flow: the screen shows a message only, with the button hidden.
			txt_tit.setText("找回密码");
			txt1.setText("已发送重置密码确认邮件至： " + email);
			btn_tosafety.setVisibility(View.GONE);
		}
		else if (page.equals("eidtemail"))
		{
			// In this case the button stays visible, labelled to return to the security settings,
			// and like the return button it calls ClosePage.
			txt_tit.setText("修改邮箱");
			txt1.setText("已发送验证邮件至： " + email);
			btn_tosafety.setText("返回安全设置");
			btn_tosafety.setVisibility(View.VISIBLE);
		}
		else if (page.equals("addemail") || page.equals("validemail") || page.equals("userdata") || page.equals("LoginBack"))
		{
			txt_tit.setText("验证邮箱");
			txt1.setText("360doc已发送验证邮件至： \n" + email + "\n验证邮件1小时内有效，请尽快登录你的邮箱点击链接完成验证。");
			// Of the four verify-email pages, all except userdata hide the button and show
			// subLayout; userdata only hides the button.
			if(page.equals("addemail") || page.equals("validemail") || page.equals("LoginBack"))
			{
				if(btn_tosafety.getVisibility()==View.VISIBLE)
				{
					btn_tosafety.setVisibility(View.GONE);
				}
				subLayout.setVisibility(View.VISIBLE);
				
			}
			else if(page.equals("userdata"))
			{
				btn_tosafety.setVisibility(View.GONE);
			}
			
		}
		
		initBaseUI();
		
		btn_tosafety.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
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

	private void ClosePage()
	{
		try
		{
			// Only these three pages refresh the security-settings screen; LoginBack shares the
			// verify-email text but does not refresh it. Message 1 is sent only if
			// SetSafety.getCurrInstance returns an instance.
			if (page.equals("addemail") || page.equals("eidtemail") || page.equals("validemail"))
			{
				SetSafety cst = SetSafety.getCurrInstance();
				if (cst != null)
				{
					cst.handlerRefresh.sendEmptyMessage(1);
				}
			}
			else if (page.equals("find"))
			{
				// The password-reset flow goes back to LoginBack, which enters with right2center
				// while the current screen uses notmove.
				Intent itentOpenapi = new Intent();
				itentOpenapi.setClass(SendEmialInfo.this, LoginBack.class);
				startActivity(itentOpenapi);
				this.overridePendingTransition(R.anim.right2center, R.anim.notmove);
			}
			else if (page.equals("userdata"))
			{
				
			}
			
			// Every page reaches these closing steps after its page-specific action; an exception
			// earlier in the try block is logged and skips them.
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
