/*
 * Shows a pre-filled invitation to a study group for a chosen list of users, lets the inviter add
 * a personal note, and sends the invitation to the server. onCreate reads the group and user
 * details from the launching intent before initView builds the screen, so those fields are set
 * before the titles are composed. The send button runs the request on a pooled background thread
 * and turns the outcome into a numeric code posted to handler. handler runs on the UI thread,
 * shows a tip for each code and, on success, closes this page and any open CirclesJoin page.
 * Night-mode colours are applied last, once every view field has been looked up.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CirAddInvitation extends ActivityBase {

	Button btn_save;
	TextView txt_conttit;
	TextView txt_content1;
	EditText txt_content2;
	TextView txt_res;
	String tit;
	String content1;
	String content2;
	
	String uidlist;
	String groupname;	
	String tonickname;
	String groupid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="CirAddInvitation";
		super.onCreate(savedInstanceState);
		// Missing extras leave these fields null, and string concatenation then writes them as
		// "null" into the titles and the request URL.
		uidlist = this.getIntent().getStringExtra("uidlist");
		groupid = this.getIntent().getStringExtra("groupid");
		groupname = this.getIntent().getStringExtra("groupname");
		tonickname = this.getIntent().getStringExtra("tonickname");
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.addfriendinvitation);
		initBaseUI();
		// The shared cache helper is scoped to the current userID, which comes from the base
		// class, before any views are bound.
		cache = SQLiteCacheStatic.GetSQLiteHelper();			
		cache.SetUserID(userID);			
		btn_save = (Button) findViewById(R.id.btn_save);
		txt_conttit=(TextView) findViewById(R.id.txt_conttit);
		txt_content1=(TextView) findViewById(R.id.txt_content1);
		txt_content2=(EditText) findViewById(R.id.txt_content2);
		txt_res=(TextView) findViewById(R.id.txt_res);
		layout_rel_edit=(RelativeLayout)findViewById(R.id.layout_rel_edit);
		txt_res.setText(tonickname);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				closePage();
			}
		});
		// The inviter's own nickname comes from the stored profile; it stays empty without one.
		UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
		if(userInfoModel != null){
			UserNickName = userInfoModel.getNickName();
		}
		// With nickname "Ann" and group "Math", the title becomes "Ann邀请你加入【Math】学习圈" and the
		// greeting line is built the same way.
		tit=""+UserNickName+"邀请你加入【"+groupname+"】学习圈";
		content1="你好，"+UserNickName+"诚挚邀请你加入【"+groupname+"】学习圈";
		txt_conttit.setText(tit);
		txt_content1.setText(content1);		
		
		btn_save.setOnClickListener(new OnClickListener() {				
			public void onClick(View arg0) {
				// The note is trimmed and stored in a field on the UI thread before the task is
				// queued, and the background Runnable then reads that field.
				content2=txt_content2.getText().toString().trim();
				InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_res.getWindowToken(), 0);
				// When the network check fails, no request is made and -1000 goes straight to the
				// handler.
				if (NetworkManager.isConnection()) {
					MyApplication.executeInThreadPool(new Runnable() {							
						
						public void run() {
							try {			
								tonickname = URLEncoder.encode(tonickname); 									 									
								// groupid and uidlist are added to the query string unencoded,
								// while the note is URL-encoded and sent as the tosay value.
								String jsonData=RequestServerUtil.GetDataString("/Ajax/group.ashx?"+CommClass.urlparam+"&op=invite&groupid="+groupid+"&uidlist="+uidlist,"tosay="+URLEncoder.encode(content2),true);
								// A raw "-2000" reply and any exception, including bad JSON, both
								// become code -2000, so the user sees the same network error tip
								// either way.
								if(!jsonData.equals("-2000")){
									JSONObject jsonObject = new JSONObject(jsonData);
									// The server's status is posted unchanged as the message code,
									// and codes the switch doesn't list show nothing.
									int status=jsonObject.getInt("status");
									handler.sendEmptyMessage(status);
								}else {
									handler.sendEmptyMessage(Integer.parseInt("-2000"));
								}									
							}catch(Exception e){
								e.printStackTrace();
								handler.sendEmptyMessage(Integer.parseInt("-2000"));
							}
						}
					});
				} else {
					handler.sendEmptyMessage(-1000);
				}	
			}
		});
		RelativeLayout01 = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		txt_tit = (TextView)findViewById(R.id.txt_tit);
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt3 = (TextView)findViewById(R.id.txt3);
		setResourceByIsNightMode(IsNightMode);
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so this handler's
	 * messages run there even when posted from the pool thread.
	 */
	Handler handler = new Handler() {	
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case 1:
					ShowTiShi("发送成功", "等待对方接受邀请该邀请30天内有效", 3000);
					// Code 0 comes back through this same handler one second later and finishes
					// the page.
					handler.sendEmptyMessageDelayed(0, 1000);
					if(CirclesJoin.getCurrInstance()!=null){
						CirclesJoin.getCurrInstance().ClosePage();
					}		
					break;				
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -2000://自定义系统出错提示
					ShowTiShi("当前网络异常，请稍后重试",3000);
					break;
				case -1: //该学习圈已满员
					ShowTiShi("该学习圈已满员", 3000);
					break;
				case -2://该学习圈已删除
					ShowTiShi("该学习圈已被删除", 3000);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case -10: //被邀请用户已在该学习圈中
					ShowTiShi("被邀请用户已在该学习圈中", 3000);
					break;
				case 0:
					closePage();
					break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}			
		}
	};
	
	public void closePage() {		
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Back key; the page is finished and the event is still passed to the
		// base class.
		if (keyCode == 4) {
			closePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private RelativeLayout RelativeLayout01;
	private TextView txt_tit,txt1,txt2,txt3;
	private RelativeLayout layout_rel_edit;
	private RelativeLayout layout_rel_return;
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try{
			super.setResourceByIsNightMode(IsNightMode);
			// Only "0" and "1" change colours; any other value leaves the layout's own colours,
			// and a null value throws inside the try and is only printed.
			if(IsNightMode.equals("0")){
				RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt1.setTextColor(0xff999999);
				txt2.setTextColor(0xff999999);
				txt3.setTextColor(0xff999999);
				btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
				txt_conttit.setTextColor(0xff7c7c7c);
				txt_content1.setTextColor(0xff7c7c7c);
				txt_content2.setTextColor(0xff7c7c7c);
				txt_res.setTextColor(0xff7c7c7c);
				txt_content2.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				layout_rel_edit.setBackgroundResource(R.drawable.shape_input_search);
			}else if(IsNightMode.equals("1")){
				RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
				btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txt_conttit.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt_content1.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt_content2.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt_res.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt_content2.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				layout_rel_edit.setBackgroundResource(R.drawable.layer_list_input_1);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The field is set before onCreate runs, so initView reads an empty string rather than null
	 * when no profile is found.
	 */
	private String UserNickName="";
	
}
