/*
 * Invites one phone contact by asking the server for an invite code, then opening the device's
 * messaging app with a prefilled SMS. onCreate reads the contact and group details from the
 * launching Intent, fills the labels and wires the send button. A tap disables the button, runs
 * the request on the app thread pool and posts an outcome code to the handler. The handler
 * re-enables the button and shows a tip for each failure code; on code 1 it builds the text from
 * the invite code the worker stored in a field, opens the SMS composer and closes the screen. A
 * "page" extra of "circlesaddjoin" switches the title, invite type and wording from a friend
 * invite to a group invite.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SendMobileMessage extends ActivityBase{
	private RelativeLayout layoutAll ;
	Button btn_send;
	TextView txt_tit;
	TextView txt_nickname;
	TextView txt_mobile;
	TextView txt1;
	private LinearLayout layoutRelMobile;
	String page = "";
	String moblie = "";
	String mobliename = "";
	String groupid = "";
	String groupname = "";
	String invitecode = "";
	private RelativeLayout layout_rel_return;
	/**
	 * Link appended to the end of the SMS text, computed once when the activity instance is
	 * created.
	 */
	private String APPURL = CommClass.getShareUrl(false);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "SendMobileMessage";
		super.onCreate(savedInstanceState);
		page = getIntent().getStringExtra("page");
		moblie = getIntent().getStringExtra("moblie");
		mobliename = getIntent().getStringExtra("mobliename");
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		setContentView(R.layout.sendmobilemessage);
		
		// Only page gets a fallback, because it is later compared with equals; the other extras
		// are used exactly as they arrive.
		if(page == null){
			page = "";
		}
		
		initBaseUI();
		layoutAll = findViewById(R.id.layoutAll);
		layoutRelMobile = findViewById(R.id.layout_rel_mobile);
		btn_send = findViewById(R.id.btn_send);
		txt_tit = findViewById(R.id.txt_tit);
		txt_nickname = findViewById(R.id.txt_nickname);
		txt_mobile = findViewById(R.id.txt_mobile);
		txt1 = findViewById(R.id.txt1);

		if(page.equals("circlesaddjoin")){
			txt_tit.setText("邀请手机联系人");
		}else{
			txt_tit.setText("邀请朋友");
		}
		
		txt_nickname.setText(mobliename);
		txt_mobile.setText("手机号：" + moblie);

		layout_rel_return = findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				closePage();
			}
		});
		
		
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays disabled until the handler reports an outcome, so one tap
				// yields one request; every message code re-enables it, including -1000 when
				// offline.
				btn_send.setEnabled(false);
				if(NetworkManager.isConnection()){
					MyApplication.executeInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							
							try{
								// "1" marks a group invite and "0" a friend invite; the same page
								// check later picks the matching message wording.
								String invitetype = "0";
								if(page.equals("circlesaddjoin")){
									invitetype = "1";
								}
								// Only the contact name is URL-encoded, using the single-argument
								// overload that encodes with the platform default charset.
								String params = CommClass.urlparam + "&op=invitenew&invitetype="+invitetype+"&groupid="+groupid+"&addressname="+URLEncoder.encode(mobliename)+"&mobile="+moblie;
								
								String strResult = RequestServerUtil.GetDataString("/Ajax/mobileaddress.ashx?" + params,true);
								
	
								// A result of "-2000" is treated as a failed request and mapped to
								// the same network-error tip as a thrown exception.
								if(!strResult.equals("-2000")){
									
									JSONObject jsondata = new JSONObject(strResult);
						
									int status = jsondata.getInt("status");
									
									// Status 1 counts as success only with a non-null invitecode;
									// without one, code 500 is sent, shown as "number is already a
									// site user". Other statuses pass through unchanged, e.g. -5
									// shows "already your friend".
									if (status == 1) {
										
										if(!jsondata.isNull("invitecode")){
											// The field is written on the worker thread before the
											// message is posted, so the handler reads the new code
											// when it builds the SMS.
											invitecode = jsondata.getString("invitecode");
											handler.sendEmptyMessage(status);
										}else{
											
											handler.sendEmptyMessage(500);
										}
						
									} else {
		
										handler.sendEmptyMessage(status);
									}
								}
								else{
									handler.sendEmptyMessage(Integer.parseInt("-2000"));
								}
							}
							catch(Exception e){
								e.printStackTrace();
								handler.sendEmptyMessage(Integer.parseInt("-2000"));
							}
							
						}
					});
				}
				else{
					handler.sendEmptyMessage(-1000);
				}
			}
		});
		setResourceByIsNightMode(IsNightMode);
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				btn_send.setEnabled(true);
				// Codes not listed fall to default, which only re-enables the button.
				switch(msg.what){
		        	case -1:
		        		ShowTiShi("账号和昵称不匹配",3000);
						break;
		        	case -100:
		        		ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
		        	case -2000:
		        		ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
		        	case -1000:
		        		ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
		        	case -2:
		        		ShowTiShi("对方已将你加入黑名单，无法成为朋友",3000);
						break;
		        	case -3:
		        		ShowTiShi("你已将对方加入黑名单，无法成为朋友",3000);
						break;
		        	case -4:
		        		ShowTiShi("该账号已被封号",3000);
						break;
		        	case -5:
		        		ShowTiShi("该账号已经是你的朋友",3000);
						break;
		        	case -6:
		        		ShowTiShi("我的朋友已经达到数量限制1000",3000);
						break;
		        	case -7:
		        		ShowTiShi("对方已经达到数量限制1000",3000);
						break;
		        	case 2:
		        		ShowTiShi("账号不能为空，请向朋友咨询",3000);
		        		break;
		        	case 500:
		        		ShowTiShi("该手机号已是网站用户",3000);
		        		break;
		        	case 3:
		        		ShowTiShi("昵称不能为空",3000);
		        		
		        		break;
		        	case 1:
		        		//send message
		        		
		        		String msgcontent="";
		        		
		        		
		        		if(page.equals("circlesaddjoin")){
		        			msgcontent = "“360doc个人图书馆”是一个集网络文章摘取保存、阅读分享、学习交流于一体的APP，非常好用，推荐你下载使用！记得安装后输入邀请码加入我们的学习圈【"+groupname+"】，邀请码："+invitecode+"，360doc个人图书馆手机APP下载地址： " + APPURL;
		        		}else{
		        			msgcontent = "“360doc个人图书馆”是一个集网络文章摘取保存、阅读分享、学习交流于一体的APP，非常好用，推荐你下载使用！记得安装后添加朋友，输入我的邀请码：" +invitecode + "，360doc个人图书馆手机APP下载地址： " + APPURL;
		        		}
		        	
				        // The smsto URI prefills the recipient and the sms_body extra prefills the
				        // text; the user still sends it from the messaging app.
				        Uri smsToUri = Uri.parse("smsto:"+moblie); 
				        Intent intent = new Intent( Intent.ACTION_SENDTO, smsToUri ); 
				        intent.putExtra( "sms_body", msgcontent ); 
				        startActivity( intent );
				        // The screen closes right after the composer is launched, so success shows
				        // no tip here.
				        closePage();
				        
		        		break;
					default:
						break;
					}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Hides the soft keyboard through txt_mobile's window token, then finishes the activity; any
	 * exception is only printed.
	 */
	public void closePage(){
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(txt_mobile.getWindowToken(), 0);  
			SendMobileMessage.this.finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page and is still passed on to the default key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closePage();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setResourceByIsNightMode(String isNightMode) {
		try{
			super.setResourceByIsNightMode(isNightMode);
			// "1" selects the night palette and any other value the day one. Because every view is
			// dereferenced here, the call in onCreate must come after the findViewById lookups.
			if(isNightMode.equals("1")){
				
				layoutAll.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txt_nickname.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_mobile.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt1.setTextColor(getResources().getColor(R.color.text_tip_night));
				layoutRelMobile.setBackgroundResource(R.drawable.shape_input_search_1);
				btn_send.setBackgroundResource(R.drawable.login_btn_login_bg);
				btn_send.setTextColor(Color.WHITE);
				
			}else{
				
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt_nickname.setTextColor(Color.parseColor("#383838"));
				txt_mobile.setTextColor(Color.parseColor("#999999"));
				txt1.setTextColor(Color.parseColor("#999999"));
				
				layoutRelMobile.setBackgroundResource(R.drawable.shape_input_search);
				btn_send.setBackgroundResource(R.drawable.login_btn_login_bg);
				btn_send.setTextColor(Color.WHITE);
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
}
