/*
 * Shows a confirmation screen after an email has been sent. The "email" and "page" intent extras
 * choose the title, the message and whether the button or the sub-layout is shown. The button, the
 * header return area and the back key all go through ClosePage. Depending on the page, ClosePage
 * asks the safety settings screen to refresh or opens the login screen before finishing. Night or
 * day styling is applied last, once every view field has been looked up.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class SendEmialInfo extends ActivityBase{
	TextView txt_tit ;
	TextView txt1 ;
	TextView txt2 ;
	TextView txtHorizontalLine ;
	ImageView img1;
	RelativeLayout layoutRelHead;
	RelativeLayout layoutAll;
	RelativeLayout layout_rel_return;
	Button btn_tosafety ;
	RelativeLayout subLayout;
	
	String email="";
	String page="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the name is already in place for anything the base class
		// does during its own onCreate.
		MobclickAgentPageNmae="SendEmialInfo";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendemialinfo);
		initBaseUI();
		email = getIntent().getStringExtra("email");
		page = getIntent().getStringExtra("page");
		
		txt_tit = (TextView)findViewById(R.id.txt_tit);
	 	txt1 = (TextView)findViewById(R.id.txt1);
	 	txt2 = (TextView)findViewById(R.id.txt2);
	 	txtHorizontalLine =(TextView)findViewById(R.id.txtHorizontalLine);
	 	img1 = (ImageView)findViewById(R.id.img1);
	 	layoutRelHead = (RelativeLayout)findViewById(R.id.layout_rel_head);
	 	layoutAll = (RelativeLayout)findViewById(R.id.layoutAll);
	 	layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
	 	btn_tosafety = (Button)findViewById(R.id.btn_tosafety);
	 	subLayout = (RelativeLayout)findViewById(R.id.subLayout);
	 	
	 	// A missing extra becomes empty so the equals calls below cannot throw; an empty or
	 	// unknown page matches no branch and leaves the layout's default texts and visibility.
	 	if (page==null)
	 		page = "";
	 	
	 	if (page.equals("find")){ //找回密码发送邮件成功
	 		txt_tit.setText("找回密码");
	 		txt1.setText("已发送重置密码确认邮件至： "+email);
	 		btn_tosafety.setVisibility(View.GONE);
	 		
	 	}else if (page.equals("eidtemail")){ //修改邮箱发送邮件成功
	 		txt_tit.setText("修改邮箱");
	 		txt1.setText("已发送验证邮件至： "+email);
	 		btn_tosafety.setText("返回安全设置");
	 		btn_tosafety.setVisibility(View.VISIBLE);
	 	}else if (page.equals("addemail") || page.equals("validemail") || page.equals("userdata") || page.equals("LoginBack") || page.equals("transformEmailAccount")){ //添加邮箱发送验证邮件
	 		if(page.equals("transformEmailAccount")){ //迁移到360doc
	 			txt_tit.setText("第三方账号转普通账号");
	 		}else{
	 			txt_tit.setText("验证邮箱");
	 		}
	 		txt1.setText("360doc已发送验证邮件至： \n"+email+"\n验证邮件1小时内有效，请尽快登录你的邮箱点击链接完成验证。");
	 	
	 		// Every page here except "userdata" hides the button and shows the sub-layout;
	 		// "userdata" only hides the button, so its sub-layout keeps its layout default.
	 		if (page.equals("addemail") || page.equals("validemail") || page.equals("LoginBack") || page.equals("transformEmailAccount")){
	 			if (btn_tosafety.getVisibility()==View.VISIBLE){
	 				btn_tosafety.setVisibility(View.GONE);
		 		}
	 			subLayout.setVisibility(View.VISIBLE);
	 		}else if (page.equals("userdata")){
	 			btn_tosafety.setVisibility(View.GONE);
	 		}
	 	}
	 	
	 	 // Called a second time, after the page-specific texts and visibility have been set.
	 	 initBaseUI() ;	
	 	
	 	btn_tosafety.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClosePage();
			}
		});
	 	
	 	layout_rel_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});
	 	
	 	//底色
	 	setResourceByIsNightMode(IsNightMode);

	}
	/**
	 * Sends message 1 for "addemail", "eidtemail" and "validemail" only when a safety settings
	 * instance exists; "find" opens LoginBack with a slide-in animation; other pages just finish.
	 * An exception before finish is printed and the screen stays open.
	 */
	private void ClosePage(){
		try {
			if (page.equals("addemail") || page.equals("eidtemail") || page.equals("validemail")){
				SafetySettingActivity safeActivity = SafetySettingActivity.getCurrInstance();
				if(safeActivity!=null)
					safeActivity.handlerRefresh.sendEmptyMessage(1);
			}else if (page.equals("find")){
				Intent intentL = new Intent();	
				intentL.setClass(SendEmialInfo.this,LoginBack.class);
				startActivity(intentL);
				overridePendingTransition(R.anim.right2center,R.anim.notmove);
			}else if(page.equals("userdata")){

			}
			
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// 4 is Android's back key code; ClosePage runs first, then the key is still passed to the
		// base handler.
		if (keyCode == 4){
			ClosePage();
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// Only "1" selects the night resources; any other value gets the day colours.
			if(IsNightMode.equals("1")){
				layoutAll.setBackgroundResource(R.color.bg_level_1_night);
				txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				img1.setImageResource(R.drawable.email_night);
				txtHorizontalLine.setBackgroundResource(R.color.line_night);
				layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
				
			}else{
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				img1.setImageResource(R.drawable.email);
				txtHorizontalLine.setBackgroundColor(Color.parseColor("#d9d9d9"));
				layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
