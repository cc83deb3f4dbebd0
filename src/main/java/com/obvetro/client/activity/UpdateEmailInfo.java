/*
 * Shows the account's email address and whether it is verified, and lets the user resend the
 * verification mail, open the change-address page, or withdraw a pending address change. onCreate
 * binds the views in initView, reads the original address, pending address, change flag and
 * verification flag from the intent, applies night-mode colours and then calls fillingView.
 * fillingView sets every tip text, colour and button visibility from those four string fields.
 * Server calls run on MyApplication's thread pool and hand their results to the views through
 * Handler messages. getCurrInstance exposes the live instance, and refreshByMessage rewrites the
 * four fields and re-runs fillingView when a type 932 message marks the address verified.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

public class UpdateEmailInfo extends ActivityBase {
	private TextView titText ;
	private RelativeLayout relativeLayout1;
	private RelativeLayout layoutAll;//最外层
	private ScrollView scrollViewLogin;
	private TextView txtTip;
	private RelativeLayout layoutTop;
    private  TextView txtEmailTit;//邮箱的提示
    private  TextView txtEmail;//邮箱
    private Button btnChangeEmail;//修改邮箱
    private Button btnResendEmail;//重新发送

    private RelativeLayout layoutModifyEmail;//修改的邮箱布局
    private  TextView txtModifyEmailTit;//邮箱的提示
    private  TextView txtModifyEmail;//邮箱
    private TextView txtCancelEmail;//Cancel

	private RelativeLayout layoutRelTishi;//提示栏
    private TextView txtTishi;//提示

    private RelativeLayout layoutRelTishiWithTitle;//带标题的提示栏
    private TextView txtTishiTit;//提示
    private TextView txtTishi2;//提示2

    //当前界面的实例
	static UpdateEmailInfo updateEmailInfo;

	/**
	 * Compared only with "1" and "0": any other value from the validEmail extra gets the
	 * unverified tip but also hides the resend button.
	 */
	private String isValidemail = "0";//注册的邮箱是否验证 0未验证，1已验证
	String strEmail = "";
	/**
	 * Only the exact value "1" turns on the pending-change display; refreshByMessage resets it to
	 * "0".
	 */
	String strIsModify = "";//是否修改了邮箱，1为已修改
	/**
	 * Pending new address; when non-empty it is preferred over strEmail as the address passed on
	 * to SendEmialInfo after a successful resend.
	 */
	String strModifyEmail = "";

	/**
	 * Returns the most recently created instance, or null once that instance has been destroyed.
	 */
	public static UpdateEmailInfo getCurrInstance(){
		return updateEmailInfo;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_email_info);
		updateEmailInfo = this;

			try {
				// Views are bound before the extras are read, so initView still sees strEmail as
				// empty; fillingView writes the real text later.
				this.initView();

				// 取值
				Intent intent = this.getIntent();
				if(intent.hasExtra("email")){
					strEmail = this.getIntent().getStringExtra("email");
				}
				if(intent.hasExtra("isModify")){
					strIsModify = this.getIntent().getStringExtra("isModify");
				}
				if(intent.hasExtra("modifyEmail")){
					strModifyEmail = this.getIntent().getStringExtra("modifyEmail");
				}
				if(intent.hasExtra("validEmail")){
					isValidemail = this.getIntent().getStringExtra("validEmail");
				}
				//夜间模式
				setResourceByIsNightMode(IsNightMode);
				// Runs after the night-mode styling, so the red unverified tips set here overwrite
				// the plain tip colour that styling applied.
				this.fillingView();

			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	/**
	 * 初始化视图
	 */
	public void initView(){

			try {
				this.initBaseUI();
				txtModifyEmailTit = (TextView)this.findViewById(R.id.txtModifyEmailTit);
				layoutAll=(RelativeLayout)this.findViewById(R.id.layoutAll);
				// layoutRelReturn comes from the base class and is used only after initBaseUI has
				// run.
				layoutRelReturn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closePage();
					}
				});
				titText = (TextView)this.findViewById(R.id.tit_text);
				scrollViewLogin=(ScrollView)this.findViewById(R.id.scrollViewLogin);
				relativeLayout1 = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
				txtTip = (TextView) this.findViewById(R.id.txtTip);
				layoutTop = (RelativeLayout) this.findViewById(R.id.layoutTop);
				txtEmailTit = (TextView) this.findViewById(R.id.txtEmailTit);
				txtEmail = (TextView) this.findViewById(R.id.txtEmail);
				//判断空
				if(!TextUtils.isEmpty(strEmail)){
					//填充数据
					txtEmail.setText(strEmail);
				}
				btnChangeEmail = (Button) this.findViewById(R.id.btnChangeEmail);
				btnChangeEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转到修改邮箱页面
						Intent intent = new Intent();
						// Only the original address is passed to AddEmail, never the pending one.
						intent.putExtra("page", "addemail");
						intent.putExtra("email", strEmail);
						intent.setClass(UpdateEmailInfo.this, AddEmail.class);
						startActivity(intent);
					}
				});

				btnResendEmail = (Button) this.findViewById(R.id.btnResendEmail);
				btnResendEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reSendEmail(1);
					}
				});

				layoutRelTishi=(RelativeLayout)this.findViewById(R.id.layout_rel_tishi);
				txtTishi = (TextView)this.findViewById(R.id.txt_tishi);

				layoutRelTishiWithTitle=(RelativeLayout)this.findViewById(R.id.layout_rel_tishi_with_title);
				txtTishiTit = (TextView)this.findViewById(R.id.txt_tishi_tit);
				txtTishi2 = (TextView)this.findViewById(R.id.txt_tishi2);
				layoutModifyEmail=(RelativeLayout)this.findViewById(R.id.layoutModifyEmail);
				txtModifyEmail = (TextView) this.findViewById(R.id.txtModifyEmail) ;

				txtCancelEmail = (TextView) this.findViewById(R.id.txtCancelEmail) ;
				txtCancelEmail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Connectivity is checked on the UI thread before queuing the request;
						// when offline only the tip is shown.
						if (NetworkManager.isConnection()){

							MyApplication.executeInThreadPool(new Runnable() {
								@Override
								public void run() {
									try {
										String strUrl = "/Ajax/user.ashx?" + CommClass.urlparam + "&" + "op=canceleditmail";
										String strData = "";
										strData = RequestServerUtil.GetDataString(strUrl,true);

										// An empty reply or the literal string "-2000" is skipped
										// without parsing. Only status 1 and -100 are forwarded,
										// as messages 1 and -1; any other status or a parse
										// failure leaves the screen without feedback.
										if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
											JSONObject json = new JSONObject(strData);
											int iReturnStatus = json.getInt("status");
											if(iReturnStatus == 1){
												handlerCancelModifyEmail.sendEmptyMessage(1);
											}else if(iReturnStatus == -100){
												handlerCancelModifyEmail.sendEmptyMessage(-1);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	/**
	 * Works in two passes: the first picks the displayed address and verification tip, the second
	 * overrides them when a change is pending. Example: email a@x, validEmail 0, no change gives a
	 * red unverified tip with the change and resend buttons visible. Email empty, isModify 1,
	 * modifyEmail b@y shows b@y as the address with a red tip and leaves the resend button as it
	 * was.
	 */
	public void fillingView() {
		try {
			//判断空
			if (!TextUtils.isEmpty(strEmail)){
				//填充数据
				txtEmail.setText(strEmail);
				//验证标识
				if (isValidemail.equals("1")) {
					txtTip.setText("可以使用已验证过的邮箱登录，也可找回密码");
					// Verified addresses get a tip colour that follows night mode instead of red.
					if (IsNightMode.equals("1")) {
						txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));
					} else {
						txtTip.setTextColor(Color.parseColor("#888888"));
					}
				}else {
					txtTip.setTextColor(Color.RED);
					txtTip.setText("当前邮箱未验证，请登录邮箱进行验证");
					btnChangeEmail.setVisibility(View.VISIBLE);
				}
			}else {
				//填充修改的邮箱
				if (strIsModify.equals("1") && !TextUtils.isEmpty(strModifyEmail)){
					txtEmail.setText(strModifyEmail);
				}
				txtTip.setTextColor(Color.RED);
				txtTip.setText("当前邮箱未验证，请登录邮箱进行验证");

			}

			// A pending change takes precedence over the resend rule below: with both addresses
			// known, the modify row, cancel text and resend button are shown, and the tip refers
			// to the changed address.
			if (!TextUtils.isEmpty(strModifyEmail) && strIsModify.equals("1")){

				if (!TextUtils.isEmpty(strEmail)){
					//显示修改的邮箱
					layoutModifyEmail.setVisibility(View.VISIBLE);
					txtCancelEmail.setVisibility(View.VISIBLE);
					txtModifyEmail.setText(strModifyEmail);
					btnResendEmail.setVisibility(View.VISIBLE);
					txtTip.setTextColor(Color.RED);
					txtTip.setText("变更邮箱未验证，请登录邮箱进行验证");
				}
			}else {
				//显示重新发送
				if (!TextUtils.isEmpty(isValidemail) && isValidemail.equals("0") && !TextUtils.isEmpty(strEmail)){
					btnResendEmail.setVisibility(View.VISIBLE);
				}else {
					btnResendEmail.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * 关闭当前页面
	 */
	public void closePage() {

			try {

				this.finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/***
	 * 重新发送邮箱
	 * iEmailType 邮箱类型
	 */
	private void reSendEmail(final int iEmailType) {
			try {

				// Stays disabled until handlerReSendEmail re-enables it, so repeated taps cannot
				// start a second request while one is running.
				btnResendEmail.setEnabled(false);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						Message message = new Message();
						try {
							// iEmailType goes straight into the emailtype query value; the only
							// caller passes 1.
							String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=verifyemail&emailtype=" + iEmailType;

							// Unlike the cancel path, connectivity is checked on the pool thread,
							// so the offline case still reaches the handler as -1000.
							if (NetworkManager.isConnection()) {
								String strData = RequestServerUtil.GetDataString(strUrl, true);
								// 返回值
								if (!strData.equals("-2000")) {
									JSONObject json = new JSONObject(strData);
									message.what = json.getInt("status");
								} else {
									message.what = Integer.parseInt("-2000");
								}
							} else {
								message.what = -1000;
							}
						} catch (Exception e) {
							e.printStackTrace();
							message.what = Integer.parseInt("-2000");
						}finally {
							// Sent in finally so the handler runs for every outcome and the button
							// is always re-enabled.
							handlerReSendEmail.sendMessage(message);
						}

					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
	}



	/**
	 * Built with the no-argument Handler constructor on the activity's thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler handlerReSendEmail = new Handler() {
		public void handleMessage(Message msg) {
			int what=msg.what;
			// Re-enabled for every result; only status 1 opens SendEmialInfo, and all other codes
			// change nothing else.
			btnResendEmail.setEnabled(true);
			if (what==1) {
				Intent intent=new Intent();
				intent.putExtra("page", "validemail");
				// strEmail is used only when strModifyEmail is exactly empty.
				if (strModifyEmail.equals("")){
					intent.putExtra("email", strEmail);
				}else {
					intent.putExtra("email", strModifyEmail);
				}
				intent.setClass(UpdateEmailInfo.this, SendEmialInfo.class);
				startActivity(intent);
			}
		}

	};

	/**
	 * 修改邮箱
	 */
	Handler handlerUpdateEmail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled, and msg.obj must then be the new address as a String. It
			// records a pending change and shows it as the main address when there is no original,
			// or otherwise in the modify row with cancel text and resend button.
			int what = msg.what;
			if (what == 1){
				strModifyEmail = (String) msg.obj;
				strIsModify = "1";//修改成功为1
				// strIsModify was just set, so this test reduces to a non-empty msg.obj.
				if (strIsModify.equals("1") && !TextUtils.isEmpty(strModifyEmail)) {
					if (TextUtils.isEmpty(strEmail)) {
						//填充修改的邮箱
						txtEmail.setText(strModifyEmail);
						txtTip.setText("当前邮箱未验证，请登录邮箱进行验证");

					}else {
						//填充数据
						//显示修改的邮箱
						txtModifyEmail.setText(strModifyEmail);
						layoutModifyEmail.setVisibility(View.VISIBLE);
						//显示删除文字
						txtCancelEmail.setVisibility(View.VISIBLE);
						//显示按钮重新发送
						btnResendEmail.setVisibility(View.VISIBLE);
						txtTip.setText("变更邮箱未验证，请登录邮箱进行验证");
					}
					// Unlike fillingView, which uses Color.RED, the tip here gets this fixed ARGB
					// colour.
					txtTip.setTextColor(0xFFFF4E44);
				}
			}

		}
	};


	/**
	 *  取消修改
	 */
	Handler handlerCancelModifyEmail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -1 shows the network tip; 1 reports success and tells SafetySettingActivity to
			// refresh with what 5 and the original address.
			int what = msg.what;
			switch (what){
				case -1:
					ShowTiShi("当前网络异常，请稍后重试",3000, true);
					break;

				case 1:
					ShowTiShi("操作成功",3000, true);
					//通知安全设置页刷新
					SafetySettingActivity safetySettingActivity = SafetySettingActivity.getCurrInstance();
					// The page closes only when SafetySettingActivity is alive; otherwise it stays
					// open with the success tip and the pending row still shown.
					if (safetySettingActivity != null) {
						//通知刷新
						Message msgInfo = new Message();
						msgInfo.what = 5;
						msgInfo.obj = strEmail;
						safetySettingActivity.handlerRefresh.sendMessage(msgInfo);
						closePage();
					}
					break;
				}
		}
	};

	@Override
	protected void onDestroy() {
		// Cleared only if the static field still points here, so destroying an older instance
		// after a newer one was created keeps the newer reference.
		if (updateEmailInfo == this) {
			updateEmailInfo = null;
		}
		super.onDestroy();
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		// Calls super first, then takes colours from night-mode resources when the flag is "1" and
		// from fixed light hex values otherwise. It needs the views bound by initView; a null view
		// throws into the catch and the remaining styling is skipped.
		try {
			super.setResourceByIsNightMode(IsNightMode);
			if(IsNightMode.equals("1")){
				//根布局
				layoutAll.setBackgroundResource(R.color.bg_level_1_night);
				layoutModifyEmail.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
				layoutTop.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));

				btnChangeEmail.setBackgroundResource(R.drawable.login_btn_login_bg_1);
				btnChangeEmail.setTextColor(Color.WHITE);
				btnResendEmail.setBackgroundResource(R.drawable.login_btn_register_bg_1);
				btnResendEmail.setTextColor(Color.BLACK);
				//标题栏
				titText.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));
				txtEmailTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtEmail.setTextColor(getResources().getColor(R.color.text_tip_night));
				txtModifyEmailTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtModifyEmail.setTextColor(getResources().getColor(R.color.text_tip_night));

			}else{
				layoutAll.setBackgroundColor(Color.parseColor("#EFEFF4"));
				layoutModifyEmail.setBackgroundColor(Color.parseColor("#ffffff"));
				layoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
				btnChangeEmail.setBackgroundResource(R.drawable.login_btn_login_bg);
				btnChangeEmail.setTextColor(Color.parseColor("#ffffff"));
				btnResendEmail.setBackgroundResource(R.drawable.login_btn_register_bg);
				btnResendEmail.setTextColor(Color.parseColor("#000000"));
				//标题栏
				titText.setTextColor(getResources().getColor(R.color.color_head_title));
				txtTip.setTextColor(Color.parseColor("#888888"));
				txtEmailTit.setTextColor(Color.parseColor("#000000"));
				txtEmail.setTextColor(Color.parseColor("#000000"));
				txtModifyEmailTit.setTextColor(Color.parseColor("#000000"));
				txtModifyEmail.setTextColor(Color.parseColor("#000000"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshByMessage(JSONObject m){
		try {
			// Only type 932 is handled: it takes the address from the message, marks it verified,
			// clears the pending change and hides its row before fillingView redraws. For a
			// non-empty address, fillingView then shows the neutral tip and hides the resend
			// button.
			super.refreshByMessage(m);
			//判断通知类型
			int type = m.getInt("type");
			if(type == 932){
				strEmail = m.getString("email");
				isValidemail = "1";
				strIsModify = "0";
				strModifyEmail = "";
				layoutModifyEmail.setVisibility(View.GONE);//修改的邮箱隐藏
				txtCancelEmail.setVisibility(View.GONE);//删除文字隐藏
				//更新资源
				this.fillingView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
