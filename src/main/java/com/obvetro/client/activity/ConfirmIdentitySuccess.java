/*
 * Shows the current user's verification phone number after identity confirmation and offers a
 * button that opens EditorConfirmIdentityMobile. onCreate builds the views first, then reads the
 * number through UserInfoController and shows it after it passes through
 * StringUtil.getHidePhoneString. A static reference lets other code reach the live screen and push
 * a new number through refreshMobile. The return row and the back key both lead to ClosePage,
 * which notifies UserData, StudyCircleActivity and Setting when each has a current instance, posts
 * an EventBus event, clears the static reference and finishes.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ConfirmIdentitySuccess extends ActivityBase
{
	private RelativeLayout RelativeLayout01;
	private ImageView img1;
	private TextView txt1,txt_tit;
	TextView txt2;
	private Button btnUpdate;
	private RelativeLayout layout_rel_head;
	/**
	 * Empty until initData replaces it with the number stored for userID.
	 */
	String mobile="";
	private UserInfoController userInfoController = null;
	/**
	 * Set in onCreate and cleared in ClosePage or onDestroy. getInstance() returns null before
	 * onCreate and after ClosePage or onDestroy, so callers must check for null.
	 */
	private static ConfirmIdentitySuccess confirmIdentitySuccess;
	public static ConfirmIdentitySuccess getInstance(){
		return confirmIdentitySuccess;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference is set first; initView must then run before initData, because
		// initData writes into txt2.
		confirmIdentitySuccess = this;
		initView();
		initData();
	}

	@Override
	public void onDestroy() {
		// Clears the static only while it still points at this screen, so a newer instance
		// registered by a later onCreate is left in place.
		if (confirmIdentitySuccess == this) {
			confirmIdentitySuccess = null;
		}
		super.onDestroy();
	}

	RelativeLayout layout_rel_return;
	private void initData() {
		userInfoController = new UserInfoController();
		mobile = userInfoController.getVerifyMobileByUserID(userID);
		txt2.setText("验证手机号码："+ StringUtil.getHidePhoneString(mobile));

	}

	private void initView(){
		setContentView(R.layout.confirmidentitysuccess);
		txt2 = (TextView)findViewById(R.id.txt2);
		btnUpdate = (Button)findViewById(R.id.btn_update);
		layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);

		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});
		RelativeLayout01 = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		img1 = (ImageView)findViewById(R.id.img1);
		txt1 = (TextView)findViewById(R.id.txt1);
		btnUpdate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent editorConfirmIdentityMobileIntent = new Intent();
				editorConfirmIdentityMobileIntent.setClass(ConfirmIdentitySuccess.this, EditorConfirmIdentityMobile.class);
				startActivity(editorConfirmIdentityMobileIntent);
			}
			
		});
		// Runs last in initView because it recolors txt_tit, txt1, txt2 and RelativeLayout01,
		// which must already be looked up above.
		setResourceByIsNightMode(IsNightMode);
	}
	/**
	 * Changes only the label, not the mobile field, so mobile keeps the value read in initData.
	 */
	public void refreshMobile(String newMobile){
		txt2.setText("验证手机号码："+ StringUtil.getHidePhoneString(newMobile));
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		super.setResourceByIsNightMode(IsNightMode);
		// Values other than "0" and "1" leave these views with their layout colors after the base
		// class has done its part.
		if(IsNightMode.equals("0")){
			txt_tit.setTextColor(this.getResources().getColor(R.color.color_head_title));
			txt1.setTextColor(0xff000000);
			txt2.setTextColor(0xff888888);
			RelativeLayout01.setBackgroundColor(0xfff5f5f5);
		}else if(IsNightMode.equals("1")){
			txt_tit.setTextColor(this.getResources().getColor(R.color.text_tit_night));
			RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
			txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt2.setTextColor(getResources().getColor(R.color.text_tip_night));
		}
	}
	/**
	 * Each peer screen is reached through its static current instance and is skipped when that is
	 * null. An exception in any step is printed and skips every step after it, including finish().
	 */
	private void ClosePage(){
		try {
			UserData act = UserData.getCurrInstance();
			if (act != null) {
				act.handlerDataChange.sendEmptyMessage(3);
			}
			EventBus.getDefault().post(new EventModel(34));
			StudyCircleActivity studyCircleActivity = StudyCircleActivity.getCurrInstance();
			if (studyCircleActivity!=null){
				studyCircleActivity.handlerRefresh.sendEmptyMessage(14);
			}
			Setting set = Setting.getCurrInstance();
			if(set!=null){
				set.ChangeItemInfoOfListSetting();
				set.dealConfirmIdentitySuccess();
			}
			// Cleared here as well as in onDestroy, so getInstance returns null as soon as the
			// page starts closing.
			confirmIdentitySuccess= null;
			finish();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// After ClosePage the key still goes to the base implementation, whose result is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
