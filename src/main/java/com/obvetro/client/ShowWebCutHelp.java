/*
 * Shows a help menu for the clipping feature, with a day or night layout chosen by the stored
 * IsNightMode value ("0" or "1"). The first row opens the intro screen with isFromOther set; the
 * other four open WebWriteUseHelp with a pageno extra. The return button and the back key both
 * close the screen through ClosePage.
 */
package com.obvetro.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ShowWebCutHelp extends ActivityBase{
	ImageButton btn_Back;
	RelativeLayout relativeLayout_help_0,relativeLayout_help_1,relativeLayout_help_2,relativeLayout_help_3,relativeLayout_help_4;
	TextView txtDescriptit3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="ShowWebCutHelp";
		super.onCreate(savedInstanceState);
		try {
			IsNightMode = sh.ReadItem("IsNightMode");
			if(IsNightMode.equals("0"))
			{
				setContentView(R.layout.showwebcuthelps);
				
			}else if(IsNightMode.equals("1"))
			{
				setContentView(R.layout.showwebcuthelps_1);
			}
			initBaseUI();
			relativeLayout_help_0=(RelativeLayout) findViewById(R.id.relativeLayout_help_0);
			relativeLayout_help_1=(RelativeLayout) findViewById(R.id.relativeLayout_help_1);
			relativeLayout_help_2 = (RelativeLayout)findViewById(R.id.relativeLayout_help_2);
			relativeLayout_help_3 = (RelativeLayout)findViewById(R.id.relativeLayout_help_3);
			relativeLayout_help_4 = (RelativeLayout)findViewById(R.id.relativeLayout_help_4);
			btn_Back = (ImageButton)findViewById(R.id.btn_return);
			relativeLayout_help_0.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent(ShowWebCutHelp.this,SplashWebWriteIntroducNew.class);
					intent.putExtra("isFromOther", true);
					startActivity(intent);
				}});
			relativeLayout_help_1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent =new Intent();
					itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "1");
					startActivity(itent);
				}});
			relativeLayout_help_2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent =new Intent();
					itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "2");
					startActivity(itent);
				}});
			relativeLayout_help_3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent =new Intent();
					itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
					// The fourth row opens page 4 and the fifth opens page 3, so row order and
					// page numbers differ here.
					itent.putExtra("pageno", "4");
					startActivity(itent);
				}});
			relativeLayout_help_4.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent =new Intent();
					itent.setClass(ShowWebCutHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "3");
					startActivity(itent);
				}});
			btn_Back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}});
			txtDescriptit3 = (TextView)findViewById(R.id.descriptit_3); 	
			// Screens 480 pixels wide or narrower get this description with an explicit line
			// break.
			int Width = ShowWebCutHelp.this.getWindowManager().getDefaultDisplay().getWidth();
			if(Width<=480)
			{
				txtDescriptit3.setText("5.点击“复制链接”后，摘手不工作\n怎么办？");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭页面
	 */
	private void ClosePage()
	{
		try {
			// Receivers are unregistered before finish, and SetLayout runs after finish.
			unRegisterReciver();
			finish();
			SetLayout();//改变动画效果
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// The back key closes through ClosePage and is still passed on to the base class.
			ClosePage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
