/*
 * Shows a screen where the user types the SMS check code that binds a mobile number to the
 * account. The number, codeid, mobilecode and country index come from the launching Intent. A
 * 60-second countdown locks the resend button. Resend and bind requests run on the thread pool;
 * each posts a status code to its own Handler, which updates the UI on the main thread. On success
 * it saves the new number locally, notifies whichever of the related pages are open through their
 * static instances and handlers, and closes. A pushed message (type 931, opcode 2) sets
 * bIsPassVerify; after that, submit only shows a dialog, and leaving also closes the
 * SetMobileBinding page.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.json.JSONObject;

public class SetMobileCode extends ActivityBase {
	TextView txt_tit;
	RelativeLayout layoutAll;
	RelativeLayout layoutRelCode;
	TextView txt1,txt4;
	ScrollView scrollView1;
	EditText txt_code;
	RelativeLayout RelativeLayout_submit;
	Button btn_resend;
	RelativeLayout layout_rel_return;
	String page = "";
	/**
	 * Starts as the Intent value and is replaced by the mobilecode in a successful resend reply;
	 * BindingPhone sends whatever value is current.
	 */
	String mobilecode = "";
	String mobile = "";
	String codeid = "";
	/**
	 * Filled from the input field on the main thread before BindingPhone reads it on a worker
	 * thread.
	 */
	String codeValue = "";
	Bitmap bitmap = null;
	CountDownTimer timer = null;
	int iChooseCountry = 0; //选择的区域
	/**
	 * Set only by dealAfterVerify. Once true, submit no longer sends a request, and every exit
	 * path also closes SetMobileBinding.
	 */
	private boolean bIsPassVerify = false; //是否已经通过了验证
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae = "SetMobileCode";
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.registercode);
			// Only page gets a fallback to "". A missing mobile, codeid or mobilecode stays null
			// and is joined into the prompt and URLs as the text "null".
			page = getIntent().getStringExtra("page");
			mobile = getIntent().getStringExtra("mobile");
			codeid = getIntent().getStringExtra("codeid");	
			mobilecode =  getIntent().getStringExtra("mobilecode");	
			iChooseCountry = getIntent().getIntExtra("choosecountry", 0); // 未选择区域时默认为0
			if (page == null) {
				page = "";
			}
			initBaseUI();
			
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			layoutAll= (RelativeLayout) findViewById(R.id.layoutAll);
			layoutRelCode= (RelativeLayout) findViewById(R.id.layout_rel_code);
			txt1 = (TextView) findViewById(R.id.txt1);
			txt4 = (TextView) findViewById(R.id.txt4);
			scrollView1= (ScrollView) findViewById(R.id.scrollView1);
			txt_code = (EditText) findViewById(R.id.txt_code);
			RelativeLayout_submit = (RelativeLayout)findViewById(R.id.RelativeLayout_submit);
			if (IsNightMode.equals("0")){
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
			}else
			{
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
			}
			btn_resend = (Button)findViewById(R.id.btn_resend);
			layout_rel_return =(RelativeLayout)findViewById(R.id.layout_rel_return);
			
			txt_tit.setText("绑定手机");
			
			// iChooseCountry indexes CommClass.Final_CountryNo. Index 0 hides the prefix in the
			// prompt, but both requests still send Final_CountryNo[0] as areacode.
			if (iChooseCountry == 0) {
				// 位置为0时不显示区号
				txt1.setText("请输入 " + mobile+ "收到的短信校验码：");
			} else {
				txt1.setText("请输入+" + CommClass.Final_CountryNo[iChooseCountry] + " "+ mobile +"收到的短信校验码：");
			}
			
			// The button is disabled before the request so repeated taps cannot start parallel
			// sends. Offline, the handler gets -1000 directly; it hides the loading view and
			// re-enables the button.
			btn_resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (layout_rel_loading != null){
						layout_rel_loading.setVisibility(View.VISIBLE);
					}
					btn_resend.setEnabled(false);
					if (NetworkManager.isConnection()) 
					{
						MyApplication.executeInThreadPool(new Runnable() {

							@Override
							public void run() {
								ReSend();
							}
						});

					} 
					else 
					{
						handlerResend.sendEmptyMessage(-1000);
					}
					
				}
			});
			
			RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// A verified binding skips the request entirely. Closing the dialog closes
						// this page and, if open, SetMobileBinding.
						if(bIsPassVerify){ //表示已经绑定过手机
							ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode);
							dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {						
								@Override
								public boolean onRightClick(String value) {
									return false;
								}						
								@Override
								public boolean onLeftClick(String value) {
									return false;
								}						
								@Override
								public boolean onCentreClick() {
									HidKeyBoard(true);			
									if(bIsPassVerify){
										SetMobileBinding p=SetMobileBinding.getCurrInstance();
										if(p!=null) p.ClosePage();
									}		
									HidKeyBoard(true);
									ClosePage();			
									return false;
								}
							});
							dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
							dialog.setCentreText("我知道了");
							dialog.setTitle("你已经绑定了手机");
							dialog.show();
							return;
						}
						codeValue = txt_code.getText().toString();
						if (!codeValue.equals("")) {
							if (layout_rel_loading != null){
								layout_rel_loading.setVisibility(View.VISIBLE);
							}
							MyApplication.executeInThreadPool(new Runnable() {
				
								@Override
								public void run() {
									BindingPhone();
								}
							});
						}
						else
						{
							// An empty code never reaches the server; status 2 makes the handler
							// show the empty-code message.
							handlerBingMobile.sendEmptyMessage(2);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bIsPassVerify){
						 SetMobileBinding p=SetMobileBinding.getCurrInstance();
						 if(p!=null) p.ClosePage();
					}
					
					HidKeyBoard(true);
					ClosePage();
				}
			});
			// 60000 ms total with 1000 ms ticks. The label uses integer seconds, so 59400 ms
			// remaining shows 59.
			timer=new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					btn_resend.setText((millisUntilFinished/1000) + "秒后重发");	
					if (IsNightMode.equals("0")){
						btn_resend.setTextColor(Color.parseColor("#999999"));
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_1);
					}else
					{
						btn_resend.setTextColor(Color.parseColor("#808080"));
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_night);
					}
				}
				@Override
				public void onFinish() {
					btn_resend.setEnabled(true);
					btn_resend.setText("重发校验码");
					btn_resend.setTextColor(Color.parseColor("#FFFFFF"));
					btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg);
				}
			};
			
			// Paired with timer.start(): resend stays unavailable until onFinish re-enables it 60
			// seconds later.
			btn_resend.setEnabled(false);
			timer.start();
			setResourceByIsNightMode(IsNightMode);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	/**
	 * Runs on a pool thread. A "-2000" result string or any exception (bad JSON, missing status)
	 * becomes status -2000. The finally block always posts, so the loading view is always hidden.
	 */
	private void ReSend() {
		Message message = new Message();
		try {
			String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=sendmsg&m=" +mobile
					+"&codeid=" +codeid + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry] ,
					true);
			if (!result.equals("-2000")) {
				JSONObject jb = new JSONObject(result);
				message.what = jb.getInt("status");
				if(message.what == 1){
					// Only a status-1 reply with a non-null mobilecode replaces the stored value;
					// otherwise the earlier value is kept for binding.
					if (!jb.isNull("mobilecode")){
						mobilecode = jb.getString("mobilecode");
					}
				}
			} else {
				message.what = Integer.parseInt("-2000");
			}
		} catch (Exception e) {
			message.what = Integer.parseInt("-2000");
			e.printStackTrace();
		} finally {
			handlerResend.sendMessage(message);
		}
	}
	/**
	 * Created during activity construction with no Looper argument, so it is bound to the main
	 * thread's Looper and may touch views.
	 */
	Handler handlerResend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (layout_rel_loading != null){
				layout_rel_loading.setVisibility(View.GONE);
			}
			// Re-enabled first for every status; the success branch then disables it again while
			// the restarted countdown runs.
			btn_resend.setEnabled(true);
			String tishistr = "";
			switch (msg.what) {
				// 发送成功
				case 1: {
					layout_rel_tishi.setVisibility(View.GONE);
					if(timer!=null){
						btn_resend.setEnabled(false);
						// Calling start again restarts the same timer from the full 60 seconds.
						timer.start();
					}
					break;
				}
				
				case -2000: {
					tishistr = "当前网络异常，请稍后重试";
					ShowTiShi(tishistr, 3000, false);
					btn_resend.setEnabled(true);
					break;
				}
				
				case -100: {// 操作的业务有异常
					tishistr = "服务器繁忙，请稍后再试";
					ShowTiShi(tishistr, 3000, false);
					btn_resend.setEnabled(true);
					break;
				}
				
				case -1000: {
					tishistr = "当前网络异常，请稍后重试";
					ShowTiShi(tishistr, 3000, false);
					btn_resend.setEnabled(true);
					break;
				}
				
				default: {
					tishistr = "服务器繁忙，请稍后再试";
					
					ShowTiShi(tishistr, 3000, false);
					btn_resend.setEnabled(true);
					break;
				}
			}
		}
	};
	
	/**
	 * Unlike ReSend, this checks connectivity itself. Offline gives -1000 and never calls the
	 * server; request failures give -2000.
	 */
	private void BindingPhone() {
		Message message = new Message();
		try {
			String urlValue = "/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=updatemobilemsg&sn=" + codeValue
					+ "&codeid=" + codeid
					+ "&mobilecode=" + mobilecode
					+ "&areacode=" + CommClass.Final_CountryNo[iChooseCountry];
			if (NetworkManager.isConnection()) {
				String result = RequestServerUtil.GetDataString(urlValue, true);
				if (!result.equals("-2000")) {
					JSONObject jb = new JSONObject(result);
					message.what = jb.getInt("status");
				} else {
					message.what = Integer.parseInt("-2000");
				}
			} else {
				message.what = -1000;
			}
		} catch (Exception e) {
			message.what = Integer.parseInt("-2000");
			e.printStackTrace();
		} finally {
			handlerBingMobile.sendMessage(message);
		}
	}	
	Handler handlerBingMobile = new Handler() {
		
	    @Override
	    public void handleMessage(Message msg) {
	    	if (layout_rel_loading != null){
				layout_rel_loading.setVisibility(View.GONE);
			}
	        Intent intent = new Intent();      
	        String tishistr = "";
			switch (msg.what) {
				// 绑定成功
				case 1: {
					// Reads the stored user id into the base-class userID field, which is used as
					// the key for the local mobile update.
					userID = sh.ReadItem("userid");
					
					UserInfoController uc = new UserInfoController();
					uc.updateByUserID("mobile", mobile, userID);
					
					// Each open page is reached only through its static getCurrInstance; pages
					// that return null are skipped.
					SafetySettingActivity p = SafetySettingActivity.getCurrInstance();
					if (p != null) {
						p.handlerRefresh.sendEmptyMessage(1);
					}
					
					SetMobileBinding p1 = SetMobileBinding.getCurrInstance();
					if (p1 != null) {
						p1.handlerCloseSelf.sendEmptyMessage(1);
					}
					
					UpdateMobileInfo p2 = UpdateMobileInfo.getCurrInstance();
					if (p2 != null) {
						// what 1 with obj set to the new number, so UpdateMobileInfo receives the
						// bound number itself.
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.obj = mobile;
						p2.handlerUpdateMobile.sendMessage(msg1);
					}
					
					HidKeyBoard(true);
					ClosePage();
					break;
				}
				
				// Error codes only show a 3-second tip and keep the page open, so the user can
				// retry or resend.
				case -4: {// 验证码错误
					tishistr = "校验码不正确";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case -5: { // 此手机号已经注册过了
					tishistr = "该手机号已经注册过了";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case -7: { // 验证码输入超时
					tishistr = "校验码输入超时，请重新注册";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case -8: { // 校验码发送过于频繁
					tishistr = "校验码发送过于频繁";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case -100: {// 操作的业务有异常
					tishistr = "服务器繁忙，请稍后再试";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case -1000: {
					tishistr = "当前网络异常，请稍后重试";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case -2000: {
					tishistr = "当前网络异常，请稍后重试";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				case 2:// 校验码为空
				{
					tishistr = "校验码不能为空";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
				
				default: {
					tishistr = "服务器繁忙，请稍后再试";
					ShowTiShi(tishistr, 3000, false);
					break;
				}
			}
		}
	};	
	/**
	 * true hides the keyboard using txt_code's window token; false toggles the input method
	 * instead. Every call in this class passes true.
	 */
	private void HidKeyBoard(boolean isClose) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
			if (isClose) {
				//隐藏键盘
				imm.hideSoftInputFromWindow(txt_code.getWindowToken(), 0);
			} else {
				//显示或者隐藏输入法
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void ClosePage() {
		try {		
			this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish cannot update btn_resend after the activity
		// is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same exit steps as the return button, then the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			try {
				if(bIsPassVerify){
					SetMobileBinding p=SetMobileBinding.getCurrInstance();
					if(p!=null) p.ClosePage();
				}
				
				HidKeyBoard(true);
				ClosePage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void refreshByMessage(JSONObject bdy) {
		try {
			super.refreshByMessage(bdy);
			// Other message types get only the base-class handling; type 931 goes on to
			// dealAfterVerify.
			int type = bdy.getInt("type");
			if(type == 931){
				dealAfterVerify(bdy);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dealAfterVerify(JSONObject bdy){
		try {
			// Acts only when the message's userid equals the current userID; messages for another
			// user, or with any other opcode, are ignored.
			if (bdy.getString("userid").equals(userID)) {
				int opcode = bdy.getInt("opcode");
				if(opcode == 2){ //绑定手机的验证操作码
					MLog.d("cgmsg", "setmobilecode:接受到消息（绑定手机）,bIsPassVerify变为true");
					bIsPassVerify = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setResourceByIsNightMode(String isnightmodelocal) {
		try {
			super.setResourceByIsNightMode(isnightmodelocal);// 加载公共资源
			if (isnightmodelocal.equals("1")) {// 夜间
				layoutAll.setBackgroundColor(Color.parseColor("#2B2C30"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt1.setTextColor(Color.parseColor("#666666"));
				txt4.setTextColor(Color.parseColor("#666666"));
				layoutRelCode.setBackgroundResource(R.drawable.shape_input_search_1);
				txt_code.setTextColor(Color.parseColor("#666666"));
				txt_code.setHintTextColor(Color.parseColor("#4c4c4c"));
			} else {// 日间
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt1.setTextColor(Color.parseColor("#999999"));
				txt4.setTextColor(Color.parseColor("#999999"));
				layoutRelCode.setBackgroundResource(R.drawable.shape_input_search);
				txt_code.setTextColor(Color.parseColor("#383838"));
				txt_code.setHintTextColor(Color.parseColor("#BFBFBF"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
