/*
 * Lets a signed-in user unbind their phone number after re-entering their password. onCreate reads
 * the bound number from the launching Intent, shows it, and wires the submit and return buttons.
 * Submit checks the password, shows the loading overlay and runs ClearBindingMobile on the thread
 * pool. ClearBindingMobile turns the outcome into a numeric code and posts it to handler, which
 * hides the overlay, shows a message and, on success, updates other open pages before closing this
 * one.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import org.json.JSONObject;

//设置-解除手机号绑定

public class SetMobileUnBind extends ActivityBase {

	TextView txt_tit,txt0,txt1;
	RelativeLayout RelativeLayout_submit;//提交按钮
	RelativeLayout layout_rel_return;//返回按钮
	EditText txt_pwd; //密码输入框
	Button btn_save; //保存按钮
	ScrollView scrollView1; //滚动条
	/**
	 * Read from the Intent together with codeid; only mobile is shown on the page.
	 */
	String mobilecode = ""; //手机号的验证码
	String mobile = ""; //当前绑定的手机号
	String codeid = ""; //验证码对应的id
	String pwd = ""; //密码
	Bitmap bitmap = null;
	private RelativeLayout layoutAll,layoutRelPwd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			MobclickAgentPageNmae = "SetMobileUnBind";
			super.onCreate(savedInstanceState);
			setContentView(R.layout.setmobileunbind);
			mobile = this.getIntent().getStringExtra("mobile");
			codeid = this.getIntent().getStringExtra("codeid");
			mobilecode = this.getIntent().getStringExtra("mobilecode");
			initBaseUI();
			txt_tit = (TextView)findViewById(R.id.txt_tit);
			txt1 = (TextView)findViewById(R.id.txt1);
			txt0 = (TextView)findViewById(R.id.txt0);		
			scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
			txt_pwd = (EditText)findViewById(R.id.txt_pwd);
			RelativeLayout_submit = (RelativeLayout)findViewById(R.id.RelativeLayout_submit);
			layoutRelPwd = (RelativeLayout)findViewById(R.id.layout_rel_pwd);
			layoutAll = (RelativeLayout)findViewById(R.id.layoutAll);
			layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
			// Tells the user which number will be unbound; mobile comes straight from the "mobile"
			// extra.
			txt0.setText("当前绑定的手机号是" + mobile + ",解绑之前先输入你的密码");
			//提交解绑
			RelativeLayout_submit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						pwd = txt_pwd.getText().toString();
						// An empty password never reaches the server; code 2 makes the handler
						// show the empty-password message.
						if(pwd.equals("")){ //判断密码是否为空
							handler.sendEmptyMessage(2);
							return;
						}
						HidKeyBoard(true); //隐藏键盘
						// The overlay stays visible until handler receives a result, because
						// handleMessage hides it for every code.
						if(layout_rel_loading!=null)
							layout_rel_loading.setVisibility(View.VISIBLE);
						MyApplication.executeInThreadPool(new Runnable() {
							@Override
							public void run() {
								// The network call runs off the UI thread; its result returns
								// through handler.
								ClearBindingMobile();
							}
						});
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			layout_rel_return.setOnClickListener(new View.OnClickListener() { //返回按钮
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});

			// Runs only after all views are found, since the theme method sets their colours and
			// backgrounds.
			this.setResourceByIsNightMode(IsNightMode);
		}
		catch(Exception err){
			err.printStackTrace();
		}
	}

	/**
	 * Created as a field while the activity is built, so it runs messages on that thread's looper
	 * and can touch views even when ClearBindingMobile posts from a pool thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (layout_rel_loading!=null)
				layout_rel_loading.setVisibility(View.GONE);
			switch (msg.what)
			{
				case 1:  //解绑成功
					ShowTiShi("操作成功",3000,false);
					// Clears the stored mobile for the current user so local data matches the
					// server.
					userID = sh.ReadItem("userid");
					new UserInfoController().updateByUserID("mobile","",userID);
					Setting SettingContext = Setting.getCurrInstance();
					boolean isTreeParty = false;
					if(SettingContext != null){
						SettingContext.ChangeItemInfoOfListSetting();
						// Stays false when no Setting page is open, so the extra third-party
						// refresh below is skipped.
						isTreeParty = SettingContext.IsTreeParty();
					}
					SafetySettingActivity safetySettingContext = SafetySettingActivity.getCurrInstance();
					if(safetySettingContext != null){
						safetySettingContext.handlerRefresh.sendEmptyMessage(1); //通知账号安全页面修改了手机
						if(isTreeParty){ //是否是第三方登录
							safetySettingContext.handlerRefresh.sendEmptyMessage(2); //通知账号安全页面第三方登录的额外刷新
						}
					}
					UpdateMobileInfo UpdateMobileInfoContext =  UpdateMobileInfo.getCurrInstance();
					if(UpdateMobileInfoContext != null){
						// Also closes the phone-info page that led here, so the user returns past
						// it.
						UpdateMobileInfoContext.closePage();
					}

					ClosePage(); //关闭此页面
					break;
				case -1: //解绑失败
					ShowTiShi("操作失败",3000,false);
					break;
				// -9 is the server status for a wrong password.
				case -9:
					ShowTiShi("密码不正确",3000,false);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试",3000,false);
					break;
				// -1000 means no connection; -100, -2000 and any unknown code show the same
				// network message.
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试",3000,false);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试",3000,false);
					break;
				// 2 comes only from the empty-password check in the submit listener.
				case 2:
					ShowTiShi("密码不能为空",3000,false);
					break;
				default:
					ShowTiShi("当前网络异常，请稍后重试",3000,false);
					break;
			}
		}
	};

	/**
	 * 解除手机号绑定
	 */
	private void ClearBindingMobile(){
		// Filled in by each branch and always sent in finally, so the loading overlay is hidden
		// even after an exception.
		Message message = new Message();
		try{
			// The password is lowercased before hashing, so "Abc" and "abc" produce the same hash.
			pwd = StringUtil.md5Encrypt(pwd.toLowerCase()); //md5加密
			String urlpage = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=deletemobilenew&c=" + pwd;
			if(NetworkManager.isConnection()){
				String strReturn = RequestServerUtil.GetDataString(urlpage, true);
				// The string "-2000" is taken as a failed request and passed on as code -2000
				// without parsing.
				if (!strReturn.equals("-2000")){
					JSONObject json = new JSONObject(strReturn);
					// The server's "status" becomes the handler code directly, e.g. 1 for success
					// or -9 for a wrong password.
					message.what = json.getInt("status");
				}
				else{
					message.what = Integer.parseInt("-2000");
				}
			}
			else{
				message.what = -1000;
			}
		}
		catch(Exception err){
			// Invalid JSON or a missing "status" field also ends here as -2000.
			message.what = Integer.parseInt("-2000");
			err.printStackTrace();
		}
		finally{
			handler.sendMessage(message);
		}
	}

	//隐藏、显示键盘
	private void HidKeyBoard(boolean hidkeyboard)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Only true is passed here, so only the hide branch runs.
			if(hidkeyboard)
			{
				imm.hideSoftInputFromWindow(txt_pwd.getWindowToken(), 0); // 强制隐藏键盘
			}
			else
			{
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}
	//关闭页面
	private void ClosePage(){
		try{
			this.finish();
		}
		catch(Exception err){
			err.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key closes the page the same way as the return button; the event still goes to the
		// base class.
		if(keyCode==KeyEvent.KEYCODE_BACK){ //点击返回键
			try{
				ClosePage(); //关闭页面
			}
			catch(Exception err){
				err.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 设置当前皮肤根据IsNightMode值
	 * @param IsNightMode
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try{
			super.setResourceByIsNightMode(IsNightMode);
			// "1" selects the night palette; any other value gets the day colours.
			if(IsNightMode.equals("1")){
				//夜间模式
				layoutAll.setBackgroundResource(R.color.bg_level_1_night);
				layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search_1);
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt0.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_pwd.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt_pwd.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			}else{
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search);
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt0.setTextColor(Color.parseColor("#999999"));
				txt1.setTextColor(Color.parseColor("#999999"));
				txt_pwd.setTextColor(Color.parseColor("#666666"));
				txt_pwd.setHintTextColor(Color.parseColor("#BFBFBF"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
