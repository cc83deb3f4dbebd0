/*
 * Binds or changes the account's login email after the user enters the new address and the current
 * password. Text watchers keep the save button enabled only while both trimmed fields are
 * non-empty; a click validates locally, then runs send on the thread pool. send hashes the
 * password, calls the server and always posts a result code to handlerSend. On the main thread,
 * handlerSend hides the loading view, re-enables the button and maps the code to a tip. On success
 * it notifies the safety-settings and email-info pages if they are open, opens SendEmialInfo and
 * finishes.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AddEmail extends ActivityBase{
	RelativeLayout layout_rel_return;
	TextView tvTip1,txt_email,txt_pwd,txt_tit,txt2;
	String pwd = "";
	String email = "";
	/**
	 * Passed on to SendEmialInfo on success; set to "" when the extra is missing.
	 */
	String page="";
	Button btnSave;
	private RelativeLayout RelativeLayout01,layoutRelPwd,layoutRelEmail;
	private TextView txt1;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		setContentView(R.layout.addemail);
		email = getIntent().getStringExtra("email");
		page = getIntent().getStringExtra("page");
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		txt_pwd = (TextView) findViewById(R.id.txt_pwd);
		txt2 = (TextView) findViewById(R.id.txt2);
		tvTip1 = (TextView) findViewById(R.id.tv_tip1);
		txt_email = (TextView) findViewById(R.id.txt_email);
		btnSave = (Button) findViewById(R.id.btn_save);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		initBaseUI();
		
		layout_rel_return.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ClosePage();
			}
		 });
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try {
					// Disabled at once so repeated taps can't start a second request; every
					// message handlerSend receives turns it back on, including the local
					// validation codes.
					btnSave.setEnabled(false);
					pwd = txt_pwd.getText().toString();
					email = txt_email.getText().toString();
					// Checks stop at the first failure: an empty password posts 2, then an empty
					// email 3, then a malformed email 4.
					if (pwd.equals(""))
						handlerSend.sendEmptyMessage(2);
					else if (email.equals(""))
						handlerSend.sendEmptyMessage(3);
					else if (!StringUtil.isEmailOK(email))
						handlerSend.sendEmptyMessage(4);
					else {
						// Without a connection, -1000 is posted instead of starting the request.
						if (NetworkManager.isConnection()) {
							HidKeyBoard(true);
							if (layout_rel_loading != null)
								layout_rel_loading.setVisibility(View.VISIBLE);
							// The network call runs off the main thread; send reports back only
							// through handlerSend.
							MyApplication.executeInThreadPool(new Runnable() {
								public void run() {
									send();
								}});
						}else
							handlerSend.sendEmptyMessage(-1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Same value as the -2000 code used for request failures.
					handlerSend.sendEmptyMessage(Integer.parseInt("-2000"));
				}

			}});
		layoutRelPwd = (RelativeLayout) findViewById(R.id.layout_rel_pwd);
		txt1 = (TextView) findViewById(R.id.txt1);
		layoutRelEmail = (RelativeLayout) findViewById(R.id.layout_rel_email);
		// A missing or empty email extra means no address yet and gives the bind title; otherwise
		// the modify title is shown. email becomes "" so later code never sees null.
		if (email==null || email.equals("")) {
			email="";
			txt_tit.setText("绑定登录邮箱");
			txt2.setText("邮箱地址");
			txt_email.setHint("输入你的邮箱地址");
		} else {
			txt_tit.setText("修改登录邮箱");
			txt2.setText("邮箱地址");
			txt_email.setHint("输入你的邮箱地址");
		}
		if(page==null){
			page="";
		}
        // 登录名
		txt_email.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonListener();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// 密码
		txt_pwd.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonListener();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Runs after all the views it styles are looked up; setButtonStyle(false) then starts the
		// button disabled until both fields have text.
		setResourceByIsNightMode(IsNightMode);
		setButtonStyle(false);
	}
	/**
	 * Enabled state and text color change together; the colors pair with mode "0" versus any other
	 * mode value.
	 */
	private void setButtonStyle(boolean enabled) {
		try {
			if (enabled) {
				btnSave.setEnabled(true);
				if (IsNightMode.equals("0"))
					btnSave.setTextColor(Color.WHITE);
				else
					btnSave.setTextColor(0xffd2d2d2);
			} else {
				btnSave.setEnabled(false);
				if (IsNightMode.equals("0"))
					btnSave.setTextColor(0xff86d6a8);
				else
					btnSave.setTextColor(0xff72b28d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    private void buttonListener() {
    	// Also overwrites the pwd and email fields, but the click handler reads both again,
    	// untrimmed, before use.
    	pwd = txt_pwd.getText().toString().trim();
    	email = txt_email.getText().toString().trim();
        if ((!pwd.equals(""))&&(!email.equals(""))) {
            setButtonStyle(true);
        } else {
            setButtonStyle(false);
        }
    }

	private void send() {
		Message msg = new Message();
		try {
			// pwd is replaced by the MD5 of its lowercase form, e.g. "Abc123" is sent as the hash
			// of "abc123"; the next click re-reads the text, so the hash is never hashed twice.
			pwd = StringUtil.md5Encrypt(pwd.toLowerCase());
			String apiUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=editemail&m="
					+ URLEncoder.encode(email) + "&c=" + pwd;
			if (NetworkManager.isConnection()) {
				JSONObject jsonObj;
				String apireturn = RequestServerUtil.GetDataString(apiUrl, true);
				// "-2000" is the failure text returned by GetDataString; anything else must be
				// JSON with an integer status, or the catch below maps it to -2000.
				if (!apireturn.equals("-2000")) {
					jsonObj = new JSONObject(apireturn);
					msg.what = jsonObj.getInt("status");
				} else
					msg.what = Integer.parseInt("-2000");
			} else {
				msg.what = -1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = Integer.parseInt("-2000");
		} finally {
			// Posted in every path, so the loading view is always hidden and the button
			// re-enabled.
			handlerSend.sendMessage(msg);
		}
	}

	Handler handlerSend = new Handler(){
		public void handleMessage(Message msg) {
			try {
				if (layout_rel_loading != null)
					layout_rel_loading.setVisibility(View.GONE);
				btnSave.setEnabled(true);
				switch (msg.what) {
				// Failure codes -2000, -1000, -100, -1 and any unlisted code all show the same
				// network tip.
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
				case -1:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
				case -2:
					ShowTiShi("该邮箱已经注册过了", 3000, false);
					break;
				case -9:
					ShowTiShi("密码错误", 3000, false);
					break;
				case 1:
					ShowTiShi("操作成功", 3000, false);
					// Both pages are reached through their static current instances and are only
					// messaged if open; UpdateEmailInfo receives the new address as the message
					// object.
					SafetySettingActivity safetySettingActivity = SafetySettingActivity.getCurrInstance();
					if (safetySettingActivity != null)
						safetySettingActivity.handlerRefresh.sendEmptyMessage(1);
					UpdateEmailInfo updateEmailInfoActivity = UpdateEmailInfo.getCurrInstance();
					if (updateEmailInfoActivity != null) {
						Message message = new Message();
						message.what = 1;
						message.obj = email;
						updateEmailInfoActivity.handlerUpdateEmail.sendMessage(message);
					}
					Intent intent = new Intent();
					intent.putExtra("page", page);

					intent.putExtra("email", email);
					intent.setClass(AddEmail.this, SendEmialInfo.class);
					startActivity(intent);
					// The next page is started before this one finishes, carrying page and email.
					ClosePage();
					break;
				// Codes 2 to 4 are posted by the local checks in the click handler.
				case 2:
					ShowTiShi("密码不能为空", 3000, false);
					break;
				case 3:
                    ShowTiShi("邮箱不能为空", 3000, false);
					break;
				case 4:
					ShowTiShi("邮箱格式不正确", 3000, false);
					break;
				default:
					ShowTiShi("当前网络异常，请稍后重试", 3000, false);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void HidKeyBoard(boolean blnHide) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// true dismisses the keyboard via the password field's window token; false toggles it
			// instead.
			if (blnHide)
				imm.hideSoftInputFromWindow(txt_pwd.getWindowToken(), 0);
			else
				imm.toggleSoftInput(R.id.txt_no, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ClosePage() {
		try {
			this.finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back hides the keyboard and finishes, yet the event is still passed on to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				HidKeyBoard(true);
				ClosePage();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}


	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// Only "0" and "1" are styled here; any other value keeps just the base class styling.
			if (IsNightMode.equals("0")) {
				RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search);
				txt1.setTextColor(Color.BLACK);
				txt2.setTextColor(Color.BLACK);
				tvTip1.setTextColor(Color.GRAY);
				layoutRelEmail.setBackgroundResource(R.drawable.shape_input_search);
				txt_pwd.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				txt_email.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				txt_pwd.setTextColor(0xff383838);
				txt_email.setTextColor(0xff383838);
				btnSave.setBackgroundResource(R.drawable.login_btn_login_bg);
			} else if (IsNightMode.equals("1")) {
				RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search_1);
				tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutRelEmail.setBackgroundResource(R.drawable.shape_input_search_1);
				txt_pwd.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				txt_email.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				txt_pwd.setTextColor(getResources().getColor(R.color.text_tip_night));
				txt_email.setTextColor(getResources().getColor(R.color.text_tip_night));
				btnSave.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
