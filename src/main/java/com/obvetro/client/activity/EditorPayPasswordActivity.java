/*
 * Sets a six-digit numeric payment password in two server round trips, checked by an SMS code. The
 * two password fields, fed by an in-app keypad, enable the next button once both hold text. A
 * valid entry is saved in pwd and sent by update() on a pool thread. When the server answers 1,
 * handler opens validateCodeView. The code typed there goes through apply() to a second request,
 * whose status handlerEdit shows on the main thread. pwd, msgID and mobile are shared between the
 * two requests.
 */
package com.obvetro.client.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.MyKeyboardView;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Both Handler fields are created when the activity is constructed, so they exist before onCreate
 * and initView post to handler.
 */
public class EditorPayPasswordActivity extends ActivityBase {
	
	private RelativeLayout rlContainer;
	private LinearLayout llContent;
	private View vDivider;
	private TextView tvTip;
	private TextView txtTit;
	private RelativeLayout rlPassword;
	private TextView tvPasswordText;
	private EditText etPassword;
	private RelativeLayout rlPasswordRepeat;
	private TextView tvPasswordRepeatText;
	private EditText etPasswordRepeat;
	private Button btnNext;
	private RelativeLayout rlKeyboard;
	private MyKeyboardView mkvInput;
	private ShowLoadingTiShiDialog tishi;
	private ValidateCodeView validateCodeView;
	/**
	 * Message id returned by the send step, or a newer one from validateCodeView; apply() passes
	 * it back with the code.
	 */
	private String msgID;
	/**
	 * Password accepted by the next button; both requests hash it again through
	 * StringUtil.md5Encrypt.
	 */
	private String pwd;
	private CustomKeyboard customKeyboard;
	/**
	 * Phone number returned on a successful send step; it is only put into the prompt text shown
	 * above the code entry.
	 */
	private String mobile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		tishi = new ShowLoadingTiShiDialog(getActivity());
	}
	
	private void initView(){
		try {
			setContentView(R.layout.editor_pay_password);
			
			initBaseUI();
			
			rlContainer = (RelativeLayout) this.findViewById(R.id.rl_container);
			llContent = (LinearLayout) this.findViewById(R.id.ll_content);
			
			// Stops the code view's timer and closes the dialog before finishing, so neither
			// outlives the activity.
			layoutRelReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateCodeView.destroyTimer();
					tishi.hide();
					finish();
				}
			});
			
			vDivider = this.findViewById(R.id.v_divider);
			tvTip = (TextView) this.findViewById(R.id.tv_tip);
			txtTit = (TextView) this.findViewById(R.id.txt_tit);
			rlPassword = (RelativeLayout) this.findViewById(R.id.rl_password);
			tvPasswordText = (TextView) this.findViewById(R.id.tv_password_text);
			etPassword = (EditText) this.findViewById(R.id.et_password);
			rlPasswordRepeat = (RelativeLayout) this.findViewById(R.id.rl_password_repeat);
			tvPasswordRepeatText = (TextView) this.findViewById(R.id.tv_password_repeat_text);
			etPasswordRepeat = (EditText) this.findViewById(R.id.et_password_repeat);
			btnNext = (Button) this.findViewById(R.id.btn_next);
			
			validateCodeView = (ValidateCodeView) this.findViewById(R.id.line_payvalidatecode);
			validateCodeView.setActivity(this.getActivity());
			validateCodeView.setVisibility(View.GONE);
			validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
				
				@Override
				public void onFinish(String validateCode,String msgid) {
					// An empty msgid keeps the id from the send step, so a callback without one
					// still pairs the code with the last message sent.
					if(!TextUtils.isEmpty(msgid)) {
						msgID = msgid;
					}
					
					apply(validateCode);
				}
			});
			
			etPassword.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Both fields re-run the same check, so the button reflects the pair after any
					// edit to either field.
					btnNextListener();
				}
			});
			
			etPasswordRepeat.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					btnNextListener();
				}
			});
			
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String password = etPassword.getText().toString().trim();
						if (TextUtils.isEmpty(password)) {
							ShowTiShi("请填写支付密码", 3 * 1000);
							return;
						}else{
							// The length is tested before the digit check, and both give the same
							// message: "12345" fails here, "12a456" fails the isNumeric test.
							if (password.length() != 6) {
								ShowTiShi("支付密码只能是6位数字", 3 * 1000);
								return;
							}
							
							if (!StringUtil.isNumeric(password)) {
								ShowTiShi("支付密码只能是6位数字", 3 * 1000);
								return;
							}
						}
						
						// The repeat field is compared only after the first field passes its
						// checks, and it is trimmed in the same way.
						if(!password.equals(etPasswordRepeat.getText().toString().trim())){
							ShowTiShi("支付密码与确认密码输入不一致", 3 * 1000);
							return;
						}
						
						// pwd must be set before update(), because its background request reads
						// the field.
						pwd = password;
						update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			rlKeyboard = (RelativeLayout) this.findViewById(R.id.rl_keyboard);
			mkvInput = (MyKeyboardView) this.findViewById(R.id.mkv_input);
			// The keypad starts bound to etPassword; the focus listeners below rebind it to
			// whichever field gains focus.
			customKeyboard = new CustomKeyboard(getActivity(), mkvInput, CustomKeyboard.STYLE.VALIDATE, etPassword);
			
			etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						customKeyboard.setEditText(etPassword);
						customKeyboard.showKeyboard();
					} else {
						// When focus moves straight to the other field, that field already reports
						// focused here, so the keypad stays up instead of closing.
						if(!etPasswordRepeat.isFocused()) {
							customKeyboard.hideKeyboard();
						}
					}
				}
			});
			
			etPasswordRepeat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						customKeyboard.setEditText(etPasswordRepeat);
						customKeyboard.showKeyboard();
					} else {
						if(!etPassword.isFocused()) {
							customKeyboard.hideKeyboard();
						}
					}
				}
			});

			final int keyboardPadding = DensityUtil.dip2px(getContext(), 5);
			rlKeyboard.setPadding(keyboardPadding, keyboardPadding, keyboardPadding, keyboardPadding);
			
			// The custom keyboard replaces the system soft input
			if (Build.VERSION.SDK_INT <= 10) {
				etPassword.setInputType(InputType.TYPE_NULL);
				etPasswordRepeat.setInputType(InputType.TYPE_NULL);
			} else {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// setShowSoftInputOnFocus is looked up by reflection and applied to both fields;
				// if the lookup or call throws, only the window's always-hidden mode remains.
				try {
					Class<EditText> cls = EditText.class;
					Method setSoftInputShownOnFocus;
					setSoftInputShownOnFocus = cls.getMethod(
							"setShowSoftInputOnFocus", boolean.class);
					setSoftInputShownOnFocus.setAccessible(true);
					setSoftInputShownOnFocus.invoke(etPassword, false);
					setSoftInputShownOnFocus.invoke(etPasswordRepeat, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Posted to the main queue so that it runs after setup, dropping any focus a field
			// received during layout; the focus listeners then keep the keypad hidden at start.
			handler.post(new Runnable() {

				@Override
				public void run() {
					etPassword.clearFocus();
					etPasswordRepeat.clearFocus();
				}
			});

			setBtnNextStyle(false);
			setResourceByIsNightMode(IsNightMode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setResourceByIsNightMode(String isNightMode) {
		super.setResourceByIsNightMode(isNightMode);
		try{
			// "0" selects the fixed light palette; any other value uses the night colour
			// resources.
			if (isNightMode.equals("0")) {
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
				rlContainer.setBackgroundColor(0xffefeff4); // #efeff4
				llContent.setBackgroundColor(0xffffffff); //#ffffff
				vDivider.setBackgroundColor(0xffd8d8d8); //#d8d8d8
				tvPasswordText.setTextColor(0xff000000); //#000000
				tvPasswordRepeatText.setTextColor(0xff000000); //#000000
				etPassword.setTextColor(0xff000000); //#000000
				etPasswordRepeat.setTextColor(0xff000000); //#000000
				etPassword.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				etPasswordRepeat.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				tvTip.setTextColor(0xff888888);
				rlKeyboard.setBackgroundColor(0xffefeff4); // #efeff4
				btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);
			} else {
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				rlContainer.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				llContent.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
				vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
				tvPasswordText.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvPasswordRepeatText.setTextColor(getResources().getColor(R.color.text_tit_night));
				etPassword.setTextColor(getResources().getColor(R.color.text_tit_night));
				etPasswordRepeat.setTextColor(getResources().getColor(R.color.text_tit_night));
				etPassword.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				etPasswordRepeat.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
				rlKeyboard.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles results of the send step, and the offline case from update(), on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				layout_rel_loading.setVisibility(View.GONE);
				// Every result, including failures, hides the loading layer and re-enables the
				// button that update() disabled.
				btnNext.setEnabled(true);
				switch (msg.what) {
				// -2000 means an empty response, a "-2000" body or an exception; -1000 means no
				// connection. Both show the network message, as does -100.
				case -2000:
				case -1000:
				case -100:
					ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
					break;
				case 1:
					// Runs only after the worker has stored mobile and msgID, since it posted this
					// status after assigning them.
					validateCodeView.show("为了保障你的账户安全，请输入手机号"+mobile+"收到的验证码。", true);
					customKeyboard.hideKeyboard();
					break;
				case -4:
					ShowTiShi("手机验证码发送失败", 3 * 1000);
					break;
				case -3:
					ShowTiShi("请填写支付密码", 3 * 1000);
					break;
				case -2:
					ShowTiShi("支付密码不允许与登录密码相同", 3 * 1000);
					break;
				case -1:
					ShowTiShi("设置的新密码与老密码相同， 请重新输入", 3 * 1000);
					break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Handles results of the code check from apply(); every status clears the entered code first.
	 */
	private Handler handlerEdit = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try {
				btnNext.setEnabled(true);
				tishi.hide();
				validateCodeView.clearText();
				switch (msg.what) {
				case -2000:
				case -1000:
				case -100:
					validateCodeView.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
					break;
				case 1:
					tishi.showTiShiDialog("修改成功", R.drawable.icon_toastsuccess);
					validateCodeView.hide();
					// Posted to handler rather than handlerEdit; after 2000 ms it hides the
					// success dialog, stops the timer and closes the activity.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tishi.hide();
							validateCodeView.destroyTimer();
							finish();
						}
					}, 2000);
					break;
				case -5:
					// For an expired code (-5) or a wrong one (-4), the code view is hidden behind
					// a dialog and shown again when the dialog closes. It then passes false where
					// the first display passed true.
					ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码超时", "输入的验证码已失效，请重新获取", "确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							validateCodeView.show("为了保障你的账户安全，请输入手机号"+mobile+"收到的验证码。", false);
						}
					});
					validateCodeView.hide();
					break;
				case -4:
					ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码错误", "输入的验证码错误，请重新输入", "确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							validateCodeView.show("为了保障你的账户安全，请输入手机号"+mobile+"收到的验证码。", false);
						}
					});
					validateCodeView.hide();
					break;
				case -3:
					ShowTiShi("请填写支付密码", 3 * 1000);
					break;
				case -2:
					ShowTiShi("支付密码不允许与登录密码相同", 3 * 1000);
					break;
				case -1:
					ShowTiShi("设置的新密码与老密码相同， 请重新输入", 3 * 1000);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void apply(final String code) {
		try {
			// When offline no request is made: the entered code is cleared and the network message
			// shown directly, without going through handlerEdit.
			if(NetworkManager.isConnection()){
				tishi.showTiShiDialog("手机验证中");
				MyApplication.executeInThreadPool(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Sends the hashed password, msgID and code together; the server
							// status goes unchanged to handlerEdit.
							String resultstr = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?"+CommClass.urlparam+"&op=updatepwdverifymsg&c2=" + StringUtil.md5Encrypt(pwd) + "&msgid=" + msgID + "&mobicode=" + code, true);
							// An empty body, a "-2000" body or any parse or network exception all
							// become -2000, the network-error case.
							if (TextUtils.isEmpty(resultstr) || resultstr.equals("-2000")) {
								handlerEdit.sendEmptyMessage(-2000);
								return;
							}
							JSONObject json = new JSONObject(resultstr);
							int status = json.getInt("status");
							handlerEdit.sendEmptyMessage(status);
						} catch (Exception e) {
							e.printStackTrace();
							handlerEdit.sendEmptyMessage(-2000);
						}
					}
				});
			}else{
				validateCodeView.clearText();
				ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void update(){
		try {
			// Hides the system input and disables the button before the request; handler
			// re-enables the button on every outcome.
			CommClass.hindInput(true,getContext(), etPassword);
			btnNext.setEnabled(false);
			if(NetworkManager.isConnection()){
				layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(new Runnable() {
					
					@Override
					public void run() {
						try {
							String resultstr = RequestServerUtil
									.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?"+CommClass.urlparam+"&op=updatepwdsendmsg&c2=" + StringUtil.md5Encrypt(pwd), true);
							if (TextUtils.isEmpty(resultstr) || resultstr.equals("-2000")) {
								handler.sendEmptyMessage(-2000);
								return;
							}
							JSONObject json = new JSONObject(resultstr);
							int status = json.getInt("status");
							// mobile and msgID are only overwritten on status 1, so a failed send
							// keeps any earlier values.
							if(status == 1) {
								mobile = json.getString("mobile");
								msgID = json.getString("msgid");
							}
							
							handler.sendEmptyMessage(status);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(-2000);
						}
					}
				});
			}else{
				// The offline case goes through handler as -1000, so it gets the same cleanup and
				// message as a failed request.
				handler.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void btnNextListener() {
		String password = etPassword.getText().toString().trim();
		String passwordRepeat = etPasswordRepeat.getText().toString().trim();
		// Only emptiness is checked here; length, digits and matching are checked when the button
		// is pressed.
		if ((!password.equals("")) && (!passwordRepeat.equals(""))) {
			setBtnNextStyle(true);
		} else {
			setBtnNextStyle(false);
		}
	}
	
	/**
	 * Sets both the enabled state and the text colour, picking one of two colours for each mode.
	 */
	private void setBtnNextStyle(boolean isActive) {
		try {
			if (isActive) {
				btnNext.setEnabled(true);
				if (IsNightMode.equals("0")) {
					btnNext.setTextColor(0xFFFFFFFF);
				} else {
					btnNext.setTextColor(0xFFD2D2D2);
				}
			} else {
				btnNext.setEnabled(false);
				if (IsNightMode.equals("0")) {
					btnNext.setTextColor(0xFF86D6A8);
				} else {
					btnNext.setTextColor(0xFF72B28D);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				// Back first hides an open code view without stopping its timer; only when that
				// view is not visible does the key reach the default handling.
				if(validateCodeView.getVisibility() == View.VISIBLE) {
					validateCodeView.setVisibility(View.GONE);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return super.onKeyDown(keyCode, event);
	}
}
