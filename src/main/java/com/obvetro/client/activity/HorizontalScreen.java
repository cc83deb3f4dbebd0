/*
 * Lets the user pick one of three screen-orientation lock options, shown as rows with a radio
 * image each, and themes the page for day or night. onCreate binds the views, wires the row
 * clicks, then paints the theme and the current choice. A row click writes "-1", "0" or "1" into
 * the inherited LockScreen field and redraws the radio images. Leaving by the return row or the
 * back key goes through ClosePage, which signals any live Setting and SettingActivity instances
 * before finishing.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class HorizontalScreen extends ActivityBase {
	//屏幕方向设置
	RelativeLayout layout_rel_hori1,layout_rel_hori2,layout_rel_hori3,layout_rel_return;
	/**
	 * Radio image n belongs to row layout_rel_horin, and only the selected one carries a
	 * background drawable.
	 */
	ImageView image_radio1,image_radio2,image_radio3;
	private TextView tit_text,txt_hori1,txt_hori2,txt_hori3;
	/**
	 * The Menuline layouts sit beside each option row; they are only recoloured by theme and get
	 * no click handler.
	 */
	private RelativeLayout layout_rel_head,layout_rel_hori_Menuline1,layout_rel_hori_Menuline2,layout_rel_hori_Menuline3;
	RelativeLayout layout_classlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="HorizontalScreen";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizontalscreen);

		layout_rel_hori1 = (RelativeLayout) findViewById(R.id.layout_rel_hori1);
		layout_rel_hori2 = (RelativeLayout) findViewById(R.id.layout_rel_hori2);
		layout_rel_hori3 = (RelativeLayout) findViewById(R.id.layout_rel_hori3);
		image_radio1 = (ImageView) findViewById(R.id.image_radio1);
		image_radio2 = (ImageView) findViewById(R.id.image_radio2);
		image_radio3 = (ImageView) findViewById(R.id.image_radio3);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);

		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});

		// The first row maps to code "-1", and the next two rows map to "0" and "1", matching the
		// three branches in setLockScreenValue.
		layout_rel_hori1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LockScreen="-1";
				setLockScreenValue(LockScreen);
			}
		});
		layout_rel_hori2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LockScreen="0";
				setLockScreenValue(LockScreen);
			}
		});
		layout_rel_hori3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LockScreen="1";
				setLockScreenValue(LockScreen);
			}
		});
		layout_rel_hori_Menuline1  = (RelativeLayout) findViewById(R.id.layout_rel_hori_Menuline1);
		layout_rel_hori_Menuline2  = (RelativeLayout) findViewById(R.id.layout_rel_hori_Menuline2);
		layout_rel_hori_Menuline3  = (RelativeLayout) findViewById(R.id.layout_rel_hori_Menuline3);
		tit_text = (TextView) findViewById(R.id.tit_text);
		txt_hori1 = (TextView) findViewById(R.id.txt_hori1);
		txt_hori2 = (TextView) findViewById(R.id.txt_hori2);
		txt_hori3 = (TextView) findViewById(R.id.txt_hori3);

		// Both calls come after every findViewById because they touch these views; moved above the
		// lookups they would find null fields.
		setResourceByIsNightMode(IsNightMode);
		setLockScreenValue(LockScreen);
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		super.setResourceByIsNightMode(IsNightMode);
		// Only the exact string "0" gives the light palette; any other value, such as "1", selects
		// the dark colours.
		if(IsNightMode.equals("0")){
			layout_rel_hori_Menuline1.setBackgroundColor(0xffededed);
			layout_rel_hori_Menuline2.setBackgroundColor(0xffededed);
			layout_rel_hori_Menuline3.setBackgroundColor(0xffededed);
			layout_rel_hori1.setBackgroundColor(0xffffffff);
			txt_hori1.setTextColor(0xFF000000);
			layout_rel_hori2.setBackgroundColor(0xffffffff);
			txt_hori2.setTextColor(0xFF000000);
			layout_rel_hori3.setBackgroundColor(0xffffffff);
			txt_hori3.setTextColor(0xFF000000);
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
			layout_classlist.setBackgroundColor(0xffefeff4);
		}else{
			layout_rel_hori_Menuline1.setBackgroundColor(0xff464648);
			layout_rel_hori_Menuline2.setBackgroundColor(0xff464648);
			layout_rel_hori_Menuline3.setBackgroundColor(0xff464648);
			layout_rel_hori1.setBackgroundColor(0xff2b2c30);
			txt_hori1.setTextColor(0xff666666);
			layout_rel_hori2.setBackgroundColor(0xff2b2c30);
			txt_hori2.setTextColor(0xff666666);
			layout_rel_hori3.setBackgroundColor(0xff2b2c30);
			txt_hori3.setTextColor(0xff666666);
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
			layout_classlist.setBackgroundColor(0xff1e1e21);
		}
	}

	private void setLockScreenValue(String  code){
		try{
			// Exactly one radio gets the green drawable and the other two are cleared. A code
			// matching none of the three branches leaves the images as they were, and a null code
			// throws inside the try and is only logged.
			if(code.equals("-1")){
				image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}else if(code.equals("0")){
				image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}else if(code.equals("1")){
				image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	private void ClosePage(){
		try{
			///结束当前Activity
			Setting setting=Setting.getCurrInstance();
			if(setting!=null){
				// Message 1 goes to each settings screen that currently exists, so a missing
				// instance is skipped; finish runs only after both checks.
				setting.handlerDataChange.sendEmptyMessage(1);
			}
			SettingActivity settingactivity=SettingActivity.getCurrInstance();
			if(settingactivity!=null){
				settingactivity.handlerDataChange.sendEmptyMessage(1);
			}
			finish();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ClosePage so the same messages are sent as from the return row; the
		// key event is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
