/*
 * Runs the two-step change of the wallet's pay mobile number. On start it reads the old number's
 * SMS code and message id from the launching intent and loads a picture code; Next checks the
 * inputs locally and then sends the first request, which checks the picture code and triggers an
 * SMS to the new number. handlerSuccess then opens ValidateCodeView. Its finish callback sends the
 * second request, whose result handlerValidateCode turns into dialogs or, on success, refreshes
 * and closes the other wallet and safety pages. Worker threads write msgid and newPayMobile, and
 * the main-thread handlers read them. The validateNewMobile and blClosePage flags decide what
 * dismissing ChoiceDialog does.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import org.json.JSONObject;

/**
 * Network work runs on MyApplication's thread pool, and every result reaches the UI as a Handler
 * message whose what is a status code.
 */
public class EditorPayMobileActivity extends ActivityBase {

	
	/**
	 * Account API base prefixed to the two change-number requests only; the picture-code requests
	 * use GetDataString with a relative path instead.
	 */
	private String host;
	private EditText etMobile,etCode;
	private Button btnNext;
	private TextView tvCountry;
	private RelativeLayout rlCountry,layoutRelCode,relContent;
	private LinearLayout llEditMobile;
	/**
	 * mobile and regCode are captured from the inputs when Next is tapped and reused by both
	 * server steps; imgCodeid is the id of the picture code on screen and is set together with
	 * bitmap.
	 */
	private String mobile = "",regCode = "",imgCodeid ="";
	private ImageView imgCode,imgRefresh;
	private Bitmap bitmap;
	private ChoiceDialog choiceDialog;
	/**
	 * The old values come from the intent and go with both requests. mobileCode and msgid hold the
	 * SMS code typed into ValidateCodeView and its message id, and responses may overwrite msgid.
	 * newPayMobile is the number the server returns, shown in the prompts and passed to
	 * WalletSettingActivity.
	 */
	private String oldMobileCode = "",oldMsgid = "",mobileCode="",msgid="",newPayMobile="";
	private ValidateCodeView validateCodeView;
	/**
	 * False while the first step runs, true once an SMS code has been submitted; when true,
	 * dismissing ChoiceDialog reopens the code entry instead of closing the page.
	 */
	private boolean validateNewMobile = false;
	private TextView txtTit,tvCountryText,tvMobileText,tvCodeText;
	private ImageView imgDirect;
	private View divider1,divider2;
	/**
	 * Set only by status -7 of the second step; afterwards, dismissing the dialog closes both this
	 * page and WalletPayMobileInfoActivity.
	 */
	private boolean blClosePage = false;
	/**
	 * Index into CommClass.Final_CountryNames, default 0; StringUtil.isPhoneOK uses it to check
	 * the number's format.
	 */
	private int iChooseCountry = 0;//选中的地区
	/**
	 * Tags the ChooseCountry request so onActivityResult can recognise its result.
	 */
	private  final int Request_Code = 0;	
	private ShowLoadingTiShiDialog tishi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_pay_mobile);
		// layoutRelReturn and layout_rel_loading, used below, are not declared in this class and
		// are inherited from ActivityBase.
		initBaseUI();
		host = getResources().getString(R.string.app_account_api_host);
		// getStringExtra returns null when the extra is absent; both values are forwarded
		// unchanged into the two request URLs.
		oldMobileCode = getIntent().getStringExtra("mobileCode");
		oldMsgid = getIntent().getStringExtra("msgid");
		tishi = new ShowLoadingTiShiDialog(getActivity());
		choiceDialog  = new ChoiceDialog(getActivity(),IsNightMode);
		relContent = (RelativeLayout)findViewById(R.id.rel_content);
		btnNext = (Button)findViewById(R.id.btn_next);
		tvCountry = (TextView)findViewById(R.id.tv_country);
		tvCodeText = (TextView)findViewById(R.id.tv_code_text);
		imgCode = (ImageView)findViewById(R.id.imgCode);
		imgRefresh = (ImageView)findViewById(R.id.imgRefresh);
		llEditMobile = (LinearLayout)findViewById(R.id.ll_edit_mobile);
		validateCodeView = (ValidateCodeView)findViewById(R.id.line_payvalidatecode);
		rlCountry = (RelativeLayout)findViewById(R.id.rl_country);
		etMobile = (EditText)findViewById(R.id.et_mobile);
		etCode = (EditText)findViewById(R.id.et_code);
		layoutRelCode = (RelativeLayout)findViewById(R.id.layout_rel_code);
		txtTit = (TextView)findViewById(R.id.txt_tit);
		tvCountryText =  (TextView)findViewById(R.id.tv_country_text);
		imgDirect = (ImageView)findViewById(R.id.imgDirect);
		tvMobileText =  (TextView)findViewById(R.id.tv_mobile_text);
		imgRefresh = (ImageView)findViewById(R.id.imgRefresh);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
		// The SMS code entry stays hidden until the first step returns status 1.
		validateCodeView.setVisibility(View.GONE);
		validateCodeView.setActivity(getActivity());
		// Tapping the picture-code area fetches a new code, replacing both the picture and
		// imgCodeid.
		layoutRelCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		
		choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
			@Override
			public boolean onRightClick(String btnAgree) {
				return false;
			}

			@Override
			public boolean onLeftClick(String btnCancle) {
				return false;
			}

			// The checks run in a fixed order: blClosePage wins over validateNewMobile. After
			// status -7 both flags are true, so both pages close rather than the code view
			// reopening.
			@Override
			public boolean onCentreClick() {
				if(blClosePage){
					closePage();
					if(WalletPayMobileInfoActivity.getCurrInstance() != null){
						WalletPayMobileInfoActivity.getCurrInstance().closePage();
					}
				}else if(validateNewMobile){
					//重新弹验证码弹窗
					String  urlparameter = "为了保障你的账户安全，请输入手机号"+newPayMobile+"收到的验证码。";
					// The two-argument show passes no resend path, unlike the call in
					// handlerSuccess.
					validateCodeView.show(urlparameter, false);
				}else{
					closePage();
				}
				return false;
			}
		});

		// Pressing back while the dialog is up takes the same three branches as its centre button.
		choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
			@Override
			public void onKeyBackDeal() {
				if(blClosePage){
					closePage();
					if(WalletPayMobileInfoActivity.getCurrInstance() != null){
						WalletPayMobileInfoActivity.getCurrInstance().closePage();
					}
				}else if(validateNewMobile){
					//重新弹验证码弹窗
					String  urlparameter = "为了保障你的账户安全，请输入手机号"+newPayMobile+"收到的验证码。";
					validateCodeView.show(urlparameter, false);
				}else{
					closePage();
				}
			}
		});

		rlCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(getActivity(), ChooseCountry.class);
				// The chosen index comes back through onActivityResult.
				startActivityForResult(intent, Request_Code);
			}
		});
		validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
			@Override
			public void onFinish(String code, String id) {
				// When offline, only the typed code is cleared and no request or loading dialog is
				// started.
				if(NetworkManager.isConnection()){
					// An empty id keeps the msgid already stored, for example the one from the
					// first step's response.
					if(!id.equals("")){
						msgid = id;
					}
					mobileCode = code;
					tishi.showTiShiDialog("手机验证中");
					// Set before the request so that if it fails with a dialog, dismissing the
					// dialog reopens the code entry.
					validateNewMobile = true;
					validateMobileCode();
				}else{
					validateCodeView.clearText();
				}
			}
		});

		layoutRelReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		// Both watchers recompute the Next button state on every edit, so it is enabled only while
		// both fields hold text.
		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonListener();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				buttonListener();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled first so repeated taps cannot start a second request. Each local
				// rejection re-enables it, and otherwise handlerSuccess re-enables it when the
				// response arrives.
				btnNext.setEnabled(false);
				mobile = etMobile.getText().toString().trim();
				regCode = etCode.getText().toString().trim();
				// Values are trimmed here but not in buttonListener, so input made only of spaces
				// enables the button and is then rejected as empty.
				if(mobile.equals("")){
					ShowTiShi("请填写支付手机号码");
					btnNext.setEnabled(true);
				}else if(!StringUtil.isPhoneOK(mobile,iChooseCountry)){
					ShowTiShi("支付手机号码格式不正确");
					btnNext.setEnabled(true);
				}else if(regCode.equals("")){
					ShowTiShi("验证码不能为空");
					btnNext.setEnabled(true);
				}else{
					// Reset so that a dialog raised by the first step closes the page instead of
					// reopening the code entry.
					validateNewMobile = false;
					updatePyaMobile();
				}
			}
		});
		// The button starts disabled because both fields are empty; the first picture code then
		// loads in the background.
		setButtonStyle(false);
		getCode();
		setResourceByIsNightMode(IsNightMode);
	}
	
	/**
	 * 获取图片验证码
	 */
	private void getCode(){
		try {
			if(NetworkManager.isConnection()){
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						String data;
						try {
							data = RequestServerUtil.GetDataString("/Ajax/checkcode.ashx?" + CommClass.urlparam+"&op=getcode&regtype=1",false);
							if (!data.equals("-2000")) {
								JSONObject jsonObject = new JSONObject(data);
								if (jsonObject.getInt("status") == 1) {
									if (!jsonObject.isNull("codeid")) {
										
										final String codeid = jsonObject.getString("codeid");
										String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam+"&op=getpic&codeid=" + codeid;
										// The code id and bitmap are set together on the main
										// thread, so the shown picture matches the submitted id.
										final Bitmap codeBitmap = RequestServerUtil.GetDataBitmap(url);
										handlerBitmap.post(new Runnable() {
											@Override
											public void run() {
												imgCodeid = codeid;
												bitmap = codeBitmap;
												// Sent only after both fields are assigned, so case
												// 1 in handlerBitmap always draws the picture
												// matching imgCodeid.
												handlerBitmap.sendEmptyMessage(1);
											}
										});
									}
								}
							} else {
								handlerBitmap.sendEmptyMessage(-2000);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerBitmap.sendEmptyMessage(-100);
						}
					}
				});
			} else {
				handlerBitmap.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			// This catch covers only scheduling the work; failures inside the worker are reported
			// through the inner catch.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * First step. It sends the new number with an empty areacode whatever country is selected, the
	 * old number's SMS code and msgid, the picture code id and the typed picture code. The status
	 * field becomes the message what; an empty body or any exception gives -100, and being offline
	 * gives -1000 without showing the loading view.
	 */
	private void updatePyaMobile(){

		try {
			if (NetworkManager.isConnection()) {
				layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {

						try {
							String url = host+"/Ajax/accounthandler.ashx?"+ CommClass.urlparam + "&op=updatemobisendmsg&m="+mobile+"&areacode=&mobicode="+oldMobileCode+"&msgid="+oldMsgid+"&codeid="+imgCodeid+"&regcode="+regCode;
							String data = RequestServerUtil.GetDataStringWithHost(url,true);
							if (!data.equals("")) {
								JSONObject jsonObject = new JSONObject(data);
								int status = jsonObject.getInt("status");
								// Written on the worker thread before the message is sent, so
								// handlerSuccess sees the new msgid and number when it runs.
								if (!jsonObject.isNull("msgid")){
									msgid = jsonObject.getString("msgid");
								}
								if (!jsonObject.isNull("mobile")){
									newPayMobile = jsonObject.getString("mobile");
								}
								handlerSuccess.sendEmptyMessage(status);
							} else {
								handlerSuccess.sendEmptyMessage(-100);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerSuccess.sendEmptyMessage(-100);
						}
					}
				});
			}else{
				handlerSuccess.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps first-step statuses to UI. Every outcome re-enables Next and hides the loading view
	 * first. These codes differ from the second step's: here -1 means the SMS could not be sent
	 * and -2 a wrong code, while in handlerValidateCode -1 is a wrong code.
	 */
	private Handler handlerSuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				btnNext.setEnabled(true);
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
					case 1:
						CommClass.hindInput(true,getActivity(),etCode);
						// A local relative path, not the host field, for the sendmobileverifymsg
						// request; it is handed to ValidateCodeView together with the same mobile.
						String host = "/ajax/accounthandler.ashx?" + CommClass.urlparam+"&op=sendmobileverifymsg&m="+mobile+"&areacode=";
						//弹验证码弹窗
						String  urlparameter = "为了保障你的账户安全，请输入手机号"+newPayMobile+"收到的验证码。";
						validateCodeView.show(urlparameter, true,host);
						break;
					case -1:
						ShowTiShi("手机短信验证码发送失败");
						break;
					case -2://验证码错误
						// The code view is hidden before the dialog opens, and validateNewMobile
						// is false here, so the dialog's centre button leads to closePage
						// finishing the activity.
						validateCodeView.hide();
						choiceDialog.setTitle("验证码错误");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码错误，请重新输入");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						break;
					case -3://验证码超时
						validateCodeView.hide();
						choiceDialog.setTitle("验证码超时");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						break;
					case -4://验证码错误
						ShowTiShi("验证码错误");
						break;
					case -5://支付手机号填错
						ShowTiShi("支付手机号格式不正确");
						break;
					case -7://支付手机号为空
						ShowTiShi("请填写支付手机号码");
						break;
					case -6://该手机号已被绑定
						ShowTiShi("该手机号已绑定其他钱包账户");
						break;
					case -8://新手机号与旧手机号相同
						ShowTiShi("输入的新手机号与旧手机号相同，请重新输入");
						break;
					case -100:
						// Network failures also clear any code typed into the code view.
						validateCodeView.clearText();
						new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						validateCodeView.clearText();
						new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	/**
	 * Second step. It sends the new number, the SMS code and msgid from the code view, and the old
	 * number's code and msgid. The inner connection check repeats the outer one, so -1000 is
	 * posted only if the network drops between the two checks; if the outer check fails, nothing
	 * is posted.
	 */
	private void validateMobileCode() {

		try {
			if (NetworkManager.isConnection()) {
				if (NetworkManager.isConnection()) {
					layout_rel_loading.setVisibility(View.VISIBLE);
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {

							try {
								String url = host+"/Ajax/accounthandler.ashx?"+ CommClass.urlparam + "&op=updatemobiverifymsg&m="+mobile+"&areacode=&mobicode="+mobileCode+"&msgid="+msgid+"&oldmobicode="+oldMobileCode+"&oldmsgid="+oldMsgid;
								String data = RequestServerUtil.GetDataStringWithHost(url,true);
								if (!data.equals("")) {
									JSONObject jsonObject = new JSONObject(data);
									int status = jsonObject.getInt("status");
									if (!jsonObject.isNull("msgid")){
										msgid = jsonObject.getString("msgid");
									}
									if (!jsonObject.isNull("mobile")){
										newPayMobile = jsonObject.getString("mobile");
									}
									handlerValidateCode.sendEmptyMessage(status);
								} else {
									handlerValidateCode.sendEmptyMessage(-100);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handlerValidateCode.sendEmptyMessage(-100);
							}
						}
					});
				}else{
					handlerValidateCode.sendEmptyMessage(-1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps second-step statuses to UI. Every outcome first clears the typed code, re-enables Next,
	 * and hides both the verifying dialog and the loading view.
	 */
	private Handler handlerValidateCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				validateCodeView.clearText();
				btnNext.setEnabled(true);
				tishi.hide();
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
					case 1: //成功
						// On success the info page closes at once, while this page shows a toast
						// and closes 2000 ms later.
						WalletPayMobileInfoActivity activity = WalletPayMobileInfoActivity.getCurrInstance();
						if(activity != null){
							activity.closePage();
						}
						WalletSettingActivity settingActivity = WalletSettingActivity.getCurrInstance();
						if(settingActivity != null){
							//通知更新手机号
							Message message = new Message();
							message.what = 1;
							message.obj = newPayMobile;
							// Message what 1 carries newPayMobile as obj so the settings page can
							// show the new number.
							settingActivity.handlerRefreh.sendMessage(message);
						}
						// Hidden before the delayed closePage, so that call finishes the activity
						// rather than just hiding the code view.
						validateCodeView.hide();
						tishi.showTiShiDialog("修改成功", R.drawable.icon_toastsuccess);
						btnNext.postDelayed(new Runnable() {
							@Override
							public void run() {
								closePage();
							}
						},2000);
						//通知安全设置页面刷新
						SafetySettingActivity  instance = SafetySettingActivity.getCurrInstance();
						if(instance != null){
							instance.handlerRefresh.sendEmptyMessage(1);
						}
						break;
					case -1:
						// validateNewMobile is true here, so dismissing this dialog reopens the
						// code entry for another try.
						validateCodeView.hide();
						choiceDialog.setTitle("验证码错误");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码错误，请重新输入");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						break;
					case -2://验证码超时
						validateCodeView.hide();
						choiceDialog.setTitle("验证码超时");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						break;
					case -3://支付手机号格式不正确
						new FrameToastDialog(getActivity()).ShowTiShi("支付手机号格式不正确");
						break;
					case -4://该手机号已被绑定
						new FrameToastDialog(getActivity()).ShowTiShi("该手机号已绑定其他钱包账户");
						break;
					case -5://支付手机号为空
						new FrameToastDialog(getActivity()).ShowTiShi("请填写支付手机号码");
						break;
					case -6://新手机号与旧手机号相同
						new FrameToastDialog(getActivity()).ShowTiShi("输入的新手机号与旧手机号相同，请重新输入");
						break;
					case -7://验证码错误，关闭页面
						validateCodeView.hide();
						choiceDialog.setTitle("验证码错误");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码错误，请重新输入");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						// Set after the dialog is shown; it is read only when the dialog is
						// dismissed, which then closes this page and the info page.
						blClosePage = true;
						break;
					case -100:
						new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -1000:
						new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Checks the untrimmed text; one empty field is enough to disable the button.
	 */
	private void buttonListener() {
		if(etMobile.getText().toString().equals("") || etCode.getText().toString().equals("")){
			setButtonStyle(false);
		}else{
			setButtonStyle(true);
		}
	}

	/**
	 * Besides enabling or disabling the button, it picks its text color: IsNightMode "0" selects
	 * the day colors and any other value the night colors.
	 */
	private void setButtonStyle(boolean bl) {
		try {
			if (bl) {
				btnNext.setEnabled(true);
				if (IsNightMode.equals("0")) {
					btnNext.setTextColor(Color.WHITE);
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
	
	
	private Handler handlerShowChooseCountry = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				// The bounds check keeps an out-of-range index from the country picker from
				// failing the array lookup; the label is left unchanged in that case.
				if(msg.arg1>=0 && msg.arg1<CommClass.Final_CountryNames.length ) {
					tvCountry.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
				}
				break;
			default:
				break;
			}
		}
	};
	
	private Handler handlerBitmap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A null bitmap, for example when the picture download failed, only logs and keeps
				// the previous picture.
				case 1:
					if (bitmap != null) {
						imgCode.setImageBitmap(bitmap);
					} else {
						MLog.i("handlerBitmap", "图片为空");
					}
					break;
				case -1000:
					// The two offline cases use the three-argument ShowTiShi, and -100 uses the
					// one-argument form.
					ShowTiShi("当前网络异常，请稍后重试",3000,true);
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试",3000,true);
					break;
			}
		}
	};
	
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Request_Code){
			if (resultCode == this.RESULT_OK) {
				try {
					Message message = new Message();
					message.what = 1;
					// The index is stored for later format checks and also sent as arg1 to update
					// the label; a missing extra gives 0, and a null data intent throws into the
					// catch below.
					message.arg1 = iChooseCountry = data.getIntExtra("chooseCountry",0);
					handlerShowChooseCountry.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			
			// "0" selects the day resources; any other value selects the night resources and dims
			// the picture code to 40% alpha.
			if (IsNightMode.equals("0")) {
				btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
				relContent.setBackgroundColor(0xFFEFEFF4);
				llEditMobile.setBackgroundResource(R.drawable.ll_line_bg);
				tvCountryText.setTextColor(Color.BLACK);
				tvMobileText.setTextColor(Color.BLACK);
				etMobile.setTextColor(Color.BLACK);
				etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				etCode.setTextColor(Color.BLACK);
				etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				imgDirect.setBackgroundResource(R.drawable.direct);
				imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn);
				divider1.setBackgroundColor(0xFFD8D8D8);
				divider2.setBackgroundColor(0xFFD8D8D8);
				imgCode.setAlpha(1.0f);
				tvCountry.setTextColor(Color.BLACK);
				tvCodeText.setTextColor(Color.BLACK);
				imgRefresh.setImageResource(R.drawable.login_refresh_btn);
			} else {
				btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				relContent.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
				llEditMobile.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
				tvCountryText.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvMobileText.setTextColor(getResources().getColor(R.color.text_tit_night));
				etMobile.setTextColor(getResources().getColor(R.color.text_tit_night));
				etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				etCode.setTextColor(getResources().getColor(R.color.text_tit_night));
				etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				imgDirect.setBackgroundResource(R.drawable.direct_1);
				imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn_1);
				divider1.setBackgroundColor(getResources().getColor(R.color.line_night));
				divider2.setBackgroundColor(getResources().getColor(R.color.line_night));
				tvCountry.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvCodeText.setTextColor(getResources().getColor(R.color.text_tit_night));
				imgCode.setAlpha(0.4f);
				imgRefresh.setImageResource(R.drawable.login_refresh_btn_1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing happens in two stages. While the code entry is visible, a call only hides it; the
	 * next call stops its timer and finishes. For example, pressing back during SMS entry returns
	 * to the form instead of leaving.
	 */
	private void closePage() {
		try {
			if (validateCodeView.getVisibility() == View.VISIBLE) {
				validateCodeView.hide();
			} else {
				validateCodeView.destroyTimer();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through closePage, so it obeys the same two-stage rule.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				closePage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns false for every key, back included.
		return false;
	}

}
