/*
 * Checks an account name typed by the user against the server and, if that user may be invited
 * into the current study circle, opens CirAddInvitation with the circle and user details. onCreate
 * reads the circle id, circle name and nickname extras, and initView wires the back row, the save
 * button and the Enter key to check(). check() validates the input locally, then runs the server
 * call on the application thread pool. Every outcome is posted as a message code to handler, which
 * shows a tip or moves on to the next screen. A static reference to the live instance is set in
 * onCreate and cleared in closePage.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CirclesJoinBy360Doc extends ActivityBase{
	
	/**
	 * Set in onCreate and cleared in closePage, so the getter returns null before creation and
	 * after the page is closed.
	 */
	static CirclesJoinBy360Doc circlesJoinBy360Doc;
	private RelativeLayout layout_rel_return ;
	Button btn_save;
	
	EditText txt_tono;
	String groupid="";
	String groupname="";
	String tonickname;
	String tono;
	/**
	 * Holds the server status when it is positive, which is then passed on as the invited user's
	 * id in "uidlist".
	 */
	int joinUserID;
	public static CirclesJoinBy360Doc getCirclesJoinBy360Doc(){
		return circlesJoinBy360Doc;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circlesJoinBy360Doc = this;
		
		groupid =getIntent().getStringExtra("groupid");
		groupname=getIntent().getStringExtra("groupname");
		tonickname=getIntent().getStringExtra("nickname");
		// Falls back to empty when the extra is missing; a successful check overwrites it with the
		// nickname returned by the server.
		if (tonickname==null){
			tonickname="";
		}
		initView();
	}
	private void initView() {
		setContentView(R.layout.addfriendby36doc);
		initBaseUI();
		btn_save=(Button) findViewById(R.id.btn_save);
		txt_tono=(EditText) findViewById(R.id.txt_tono);
		txt_tono.setFocusable(true);
		txt_tono.setFocusableInTouchMode(true);
		txt_tono.requestFocus();
		layout_rel_return  = (RelativeLayout) findViewById(R.id.layout_rel_return);
		
		layout_rel_return.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				closePage();
			}
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				check();
			}
		});
		txt_tono.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					check();
					return true;
				}
				return false;
			}
		});
		
		// These lookups must come before setResourceByIsNightMode, because it colours these views;
		// if any were null, its try block would swallow the error.
		RelativeLayout01=(RelativeLayout)findViewById(R.id.RelativeLayout01);
		layoutRelNo=(RelativeLayout)findViewById(R.id.layout_rel_no);
		txt1=(TextView)findViewById(R.id.txt1);
		txt_tit=(TextView)findViewById(R.id.txt_tit);
		setResourceByIsNightMode(IsNightMode);

	}
	private RelativeLayout	RelativeLayout01,layoutRelNo;
	private TextView txt1,txt_tit;
	private String UserNickName="";
	/**
	 * Local checks run first and return early: empty input posts 2 and a match with UserNickName
	 * posts 4. Only then does it hide the keyboard and test connectivity, posting -1000 when
	 * offline, or start the request in the background.
	 */
	private void check(){
		tono=txt_tono.getText().toString().trim();
		if (tono.equals("")){
			handler.sendEmptyMessage(2);
			return;
		}
		else if(tono.equals(UserNickName))
		{
			handler.sendEmptyMessage(4);
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txt_tono.getWindowToken(), 0); //强制隐藏键盘
		
		if (!NetworkManager.isConnection()) {
			handler.sendEmptyMessage(-1000);
		}
		else{
			MyApplication.executeInThreadPool(new Runnable() {
				
				@Override
				public void run() {
					try{
						String strOr="";
						
						// Only the typed account is URL-encoded; groupid is appended to the query
						// as it stands.
						strOr=RequestServerUtil.GetDataString("/Ajax/group.ashx?"+CommClass.urlparam+"&op=checkaddstate&groupid="+groupid+"&userkey="+ URLEncoder.encode(tono),true);		
						MLog.i("邀请加入学习圈", strOr);
						// A raw "-2000" reply is reported with the same network-error code used
						// for exceptions below.
						if (strOr.equals("-2000")){
							handler.sendEmptyMessage(Integer.parseInt("-2000"));
						}else{
							JSONObject json=new JSONObject(strOr);	
							int i=json.getInt("status");				
								// A positive status is the invited user's id, for example status
								// 5021 gives joinUserID 5021 and message 1. Zero or negative
								// statuses are posted as they are; 0 has no case in the handler,
								// so nothing is shown for it.
								if (i>0){
									tonickname=json.getString("nickname");
									joinUserID=i;
									handler.sendEmptyMessage(1);		
								}else{
									handler.sendEmptyMessage( i);								
								}
						}
					}catch (Exception ex) {
						// Any failure, such as a reply that isn't JSON or has no "status" key, is
						// shown as a network error.
						ex.printStackTrace();									
						handler.sendEmptyMessage(Integer.parseInt("-2000"));					
				    }					 
				}
			});	
			
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			try {
				switch(msg.what){
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -1000:	//没有网络				
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case 1:	//账号有效，进入邀请页面				
					// Hides the tip banner before leaving, then forwards the user id, circle and
					// nickname to the invitation screen.
					layout_rel_tishi.setVisibility(View.GONE);
					Intent intent = new Intent();					
				     intent.putExtra("uidlist", Integer.toString(joinUserID));
				     intent.putExtra("groupid",groupid);
					 intent.putExtra("groupname",groupname);
					 intent.putExtra("tonickname",tonickname);
					 intent.putExtra("page","360doc");
					intent.setClass(CirclesJoinBy360Doc.this, CirAddInvitation.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
					// Finishing this page after starting the next one means going back from the
					// invitation does not return here.
					closePage();
					break;
				case 2:	//用户名不能为空											
					ShowTiShi("账号不能为空，请向朋友咨询",3000);
					break;
				case 3:	//馆名不能为空											
					ShowTiShi("馆名不能为空",3000);
					break;
					
				case 4:	//不能邀请自己										
						ShowTiShi("不能邀请自己",3000);
						break;
				case -2:    
						ShowTiShi("对方已把你加入黑名单",3000);
					break;
				case -3:   
					ShowTiShi("你已把对方加入黑名单",3000);
				     break;
				case -4:   
					ShowTiShi("该账号已被封禁",3000);
					     break;
				case -5:   
					ShowTiShi("被邀请用户已在该学习圈中",3000);
				     break;
				case -6:   
					ShowTiShi("该学习圈已满员",3000);
				     break;
				case -7:
						ShowTiShi("被邀请用户已经加入10个学习圈，无法继续加入",3000);
					     break;
				case -8:  
					ShowTiShi("不能邀请自己",3000);
							break;	
				case -9:  
					ShowTiShi("该学习圈已被删除",3000);
							break;			
				case -1:
					ShowTiShi("账号错误，请与朋友确认",3000);
					break;
				}
			
			}catch(Exception ex){
				ex.printStackTrace();				
			}
			
		}
	};
	/**
	 * Hides the keyboard, drops the static reference and finishes; errors are only printed.
	 */
	public void closePage(){
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_tono.getWindowToken(), 0); 
			circlesJoinBy360Doc = null;				
			finish();		
		}catch(Exception ex){
			ex.printStackTrace();
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page through closePage, and the key is still passed on to the superclass
		// afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			 closePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// "0" selects day colours and "1" selects night colours; any other value leaves only
			// the base class theming applied.
			if (IsNightMode.equals("0")){
				RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt1.setTextColor(0xff999999);
				layoutRelNo.setBackgroundResource(R.drawable.shape_input_search);
				txt_tono.setTextColor(0xff383838);
				txt_tono.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
			}					
			else if (IsNightMode.equals("1")){
				RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);	
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutRelNo.setBackgroundResource(R.drawable.shape_input_search_1);
				txt_tono.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_tono.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
			}					
		     
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
