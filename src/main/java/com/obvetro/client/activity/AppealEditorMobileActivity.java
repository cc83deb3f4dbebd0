/*
 * A phone-number appeal screen: it loads an image captcha, asks the account server to text a code
 * to the typed number, then submits that SMS code to file the appeal. getCode runs first from
 * initview and stores codeid and bitmap. The Next button validates the input and calls
 * sendMessageToMobile. A status of 1 opens validateCodeView, and its finish callback calls
 * verifyMsgSubmitAppeal. Network work runs on the thread pool and writes shared String fields
 * (codeid, msgid, mobile, mobileencryption, message, resendmsgurl). The worker then posts a status
 * code to one of the Handlers, which reads those fields on the main thread.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 申诉-请求短信验证码
 */
public class AppealEditorMobileActivity extends ActivityBase{

	private RelativeLayout relContent;
	
	private TextView txtTit;
	private TextView tvTip1;
	
	private LinearLayout llEditMobile;

	private TextView tvCountryText;
	private RelativeLayout rlCountry;
	private TextView tvCountry;
	private ImageView imgDirect;
	private View divider1;

	private TextView tvMobileText;
	private EditText etMobile;
	private View divider2;

	
	private TextView tvCodeText;
	private EditText etCode;
	private RelativeLayout layoutRelCode;
	private ImageView imgCode;
	private ImageView imgRefresh;
	
	private Button btnNext;
	
	private RelativeLayout layoutRelLoadingdialog;
	
	private ValidateCodeView validateCodeView;
	private ShowLoadingTiShiDialog tishi;
	private ChoiceDialog choiceDialog;
	
	/**
	 * Read from the "type" intent extra and sent as the mobiletype parameter of both account
	 * requests.
	 */
	private String type = "";
	/**
	 * Overwritten only when a send or verify response carries a non-null "mobileencryption", then
	 * spliced into the prompt shown by validateCodeView.
	 */
	private String mobileencryption = "";//接收短信验证码的手机号
	/**
	 * The Next click sets this from the input; a response with a "mobile" field replaces it, and
	 * the verify request sends whichever value is current.
	 */
	private String mobile = "";//用户输入的手机号
	private String regCode = "";//用户输入的图片验证码
	/**
	 * Replaced each time getCode succeeds, so the send request always pairs regcode with the
	 * captcha most recently fetched.
	 */
	private String codeid = "";//图片验证码的id 在获取验证码的接口中获取
	/**
	 * Set from the send response, and replaced by validateCodeView's mid in onFinish when that mid
	 * is non-empty.
	 */
	private String msgid = "";//短信验证码id
	private String mobileCode = "";//用户输入的手机短信验证码
	
	/**
	 * Written on a worker thread before handlerBitmap receives what=1, and read there to fill
	 * imgCode.
	 */
	private Bitmap bitmap = null;
	private final int Request_Code = 0;
	/**
	 * Index into CommClass.Final_CountryNo and Final_CountryNames. It defaults to 0 and is updated
	 * by onActivityResult.
	 */
	int iChooseCountry =0;
	/**
	 * URL-decoded server text, shown when either handler receives status 10001.
	 */
	private String message = "";
	/**
	 * verifyMsgSubmitAppeal also overwrites this with its own URL.
	 */
	private String resendmsgurl = "";//最近一次请求短信验证码的接口地址，传给验证码输入框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_editor_mobile);
		initBaseUI();
		initview();
		// initdata runs after initview. Only requests started later read type, so the later
		// assignment is enough; a missing extra makes type null, which concatenation writes as
		// "null".
		initdata();
	}
	
	private void initdata() {
		type = getIntent().getStringExtra("type");
	}

	private void initview() {
		try {
			tishi = new ShowLoadingTiShiDialog(getActivity());
			choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
			validateCodeView = (ValidateCodeView) findViewById(R.id.line_payvalidatecode);
			
			relContent = (RelativeLayout) findViewById(R.id.rel_content);
			txtTit = (TextView) findViewById(R.id.txt_tit);
			tvTip1 = (TextView) findViewById(R.id.tv_tip1);
			
			llEditMobile = (LinearLayout) findViewById(R.id.ll_edit_mobile);
			
			tvCountryText = (TextView) findViewById(R.id.tv_country_text);
			rlCountry = (RelativeLayout) findViewById(R.id.rl_country);
			tvCountry = (TextView) findViewById(R.id.tv_country);
			imgDirect = (ImageView) findViewById(R.id.imgDirect);
			divider1 = findViewById(R.id.divider1);
			

			tvMobileText = (TextView) findViewById(R.id.tv_mobile_text);
			etMobile = (EditText) findViewById(R.id.et_mobile);
			divider2 = findViewById(R.id.divider2);
			

			tvCodeText = (TextView) findViewById(R.id.tv_code_text);
			etCode = (EditText) findViewById(R.id.et_code);
			layoutRelCode = (RelativeLayout) findViewById(R.id.layout_rel_code);
			imgCode = (ImageView) findViewById(R.id.imgCode);
			imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
			
			btnNext = (Button) findViewById(R.id.btn_next);
			
			layoutRelLoadingdialog = (RelativeLayout) findViewById(R.id.layout_rel_loadingdialog);
			
			validateCodeView.setActivity(getActivity());
			// Hidden at first; handler shows it only after the send request returns status 1.
			validateCodeView.setVisibility(View.GONE);
			validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
				
				@Override
				public void onFinish(String mcode,String mid) {
					// The loading dialog shown here is hidden by handlerVerifyMsg, whatever status
					// the verify request ends with.
					tishi.showTiShiDialog("手机验证中");
					mobileCode = mcode;
					// An empty mid keeps the msgid that came back from sendMessageToMobile.
					if(!mid.equals("")){
						msgid = mid;
					}
					//手机短信验证码验证提交申诉
					verifyMsgSubmitAppeal();			
				}
			});
			
			validateCodeView.setOnNoValidateCodeListener(new ValidateCodeView.OnNoValidateCodeListener() {
				
				@Override
				public void onClick() {
					// The user reports no SMS arrived: the screen moves to
					// MobilenotReceiveValidCodedActivity, stops the code view's timer, and closes
					// itself.
					Intent intent = new Intent();
					intent.setClass(getContext(), MobilenotReceiveValidCodedActivity.class);
					startActivity(intent);
					validateCodeView.destroyTimer();
					finish();
				}
			});
			
			layoutRelReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through closePage, the same path the hardware back key takes.
					closePage();
				}
			});
			
			
			layoutRelCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the captcha area fetches a new codeid and image. When offline,
					// getCode would do nothing, so the toast is raised here through handlerBitmap.
					if(NetworkManager.isConnection()){
						getCode();
					}else{
						handlerBitmap.sendEmptyMessage(-1000);
					}
				}
			});
			
			choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
				@Override
				public boolean onRightClick(String flowid) {
					return false;
				}
				@Override
				public boolean onLeftClick(String flowid) {
					return false;
				}
				@Override
				public boolean onCentreClick() {
					// These titles must match the strings that handlerVerifyMsg sets for statuses
					// -1 and -2. Only those two dialogs reopen code entry, passing false where the
					// send path passes true.
					String title = choiceDialog.getTxtDialogTit().getText().toString().trim();
					if(title.equals("验证码错误") || title.equals("验证码超时")){
						validateCodeView.show("为了保障你的账户安全，请输入手机号"+mobileencryption+"收到的验证码。",false);
					}
					return false;
				}
			});
			
			choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {

				@Override
				public void onKeyBackDeal() {
					// Mirrors the centre-button path for the back key, and also dismisses the
					// dialog itself.
					String title = choiceDialog.getTxtDialogTit().getText().toString().trim();
					if(title.equals("验证码错误") || title.equals("验证码超时")){
						validateCodeView.show("为了保障你的账户安全，请输入手机号"+mobileencryption+"收到的验证码。",false);
					}
					choiceDialog.dismiss();
				}

			});
			
			rlCountry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i=new Intent(getActivity(), ChooseCountry.class);
					// The chosen country comes back in onActivityResult under Request_Code.
					startActivityForResult(i, Request_Code);
				}
			});
			
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {	
					// Disabled first to block repeat taps. Each failed check turns it back on, and
					// after a send the button stays off until handler receives a message.
					btnNext.setEnabled(false);
					//获取输入内容
					mobile = etMobile.getText().toString().trim();
					regCode = etCode.getText().toString().trim();
					
					if(mobile.equals("")){
						ShowTiShi("请填写手机号码");
						btnNext.setEnabled(true);
						return;
					}else{
						// The format check depends on the selected country index, so the same
						// digits can pass for one country and fail for another.
						if(!StringUtil.isPhoneOK(mobile,iChooseCountry)){
							ShowTiShi("手机号码格式不正确");
							btnNext.setEnabled(true);
							return;
						}
					}

					if(regCode.equals("")){
						ShowTiShi("验证码不能为空");
						btnNext.setEnabled(true);
						return;
					}
									
					// regCode is sent together with codeid, so a stale or refreshed image changes
					// whether the server accepts it.
					sendMessageToMobile();
					
				}
			});
						
			
			etMobile.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every edit re-runs the enablement check on both fields.
					buttonListener();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			etCode.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					buttonListener();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			// Start disabled, fetch the first captcha straight away, then apply the theme colours.
			setButtonStyle(false);
			getCode();
			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendMessageToMobile(){
		// When offline, no thread is started; the -1000 message still reaches handler, which
		// re-enables the button.
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						// Snapshots the shared fields into locals before building the URL.
						String m = mobile;
						String param2 = CommClass.urlparam;
						String areaCode = CommClass.Final_CountryNo[iChooseCountry];
						// For example, if Final_CountryNo[iChooseCountry] is "86", the URL carries
						// "&areacode=&", an empty area code; any other code is sent as stored.
						if (areaCode.equals("86")) {
							areaCode = "";
						}
						String code = regCode;
						String MobileType = type;							
						
						// isneedimagecode=1, together with codeid and regcode, ties this SMS
						// request to the captcha answer. Values are concatenated as they are.
						String url = getResources().getString(R.string.app_account_api_host)+"/ajax/accounthandler.ashx?" + param2
								+ "&op=sendmessagetomobile&m=" + m + "&areacode=" + areaCode + "&isneedimagecode=1&codeid=" + codeid + "&regcode=" + code + "&mobiletype=" + MobileType + "&operationtype=2";
						// Kept so validateCodeView can repeat this exact request when asked to
						// resend.
						resendmsgurl = url;
						String result = RequestServerUtil.GetDataStringWithHost(url, true);
						// An empty body or the "-2000" marker is reported as -100, the same as an
						// exception.
						if ((!TextUtils.isEmpty(result)) && (!result.equals("-2000"))) {
							JSONObject jsonObject = new JSONObject(result);
							// Converting through a String keeps the int unchanged. The number
							// becomes the message code that handler switches on, and unlisted
							// codes fall to its default.
							int status = Integer.parseInt(jsonObject.getInt("status") + "");
							// Each optional field overwrites its member only when present and
							// non-null, so earlier values survive partial responses.
							if(!jsonObject.isNull("msgid")){
								msgid = jsonObject.getString("msgid");
							}
							if(!jsonObject.isNull("mobile")){
								mobile = jsonObject.getString("mobile");
							}
							if(!jsonObject.isNull("mobileencryption")){
								mobileencryption = jsonObject.getString("mobileencryption");
							}
							if(!jsonObject.isNull("message")){
								// The server's message is URL-decoded with CommClass.DEFAULT_CODE
								// before ShowTiShi displays it on status 10001.
								message = URLDecoder.decode(jsonObject.getString("message"),CommClass.DEFAULT_CODE);
							}
							handler.sendEmptyMessage(status);
						} else {

							handler.sendEmptyMessage(-100);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// Parse, network, or decoding failures all collapse into -100.
						handler.sendEmptyMessage(-100);
					}
				}
			});
		}else{
			handler.sendEmptyMessage(-1000);
		}
	}
	
	private void verifyMsgSubmitAppeal(){
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						// Uses the mobile and msgid left by the send response, plus the code just
						// typed into validateCodeView.
						String m = mobile;
						String mobilecode = mobileCode;
						String param2 = CommClass.urlparam;
						String id = msgid;		
						// The same "86"-to-empty rule as the send request, so both calls describe
						// the number identically.
						String areaCode = CommClass.Final_CountryNo[iChooseCountry];
						if (areaCode.equals("86")) {
							areaCode = "";
						}
						String MobileType = type;
													
						String url = getResources().getString(R.string.app_account_api_host)+"/ajax/accounthandler.ashx?" + param2
								+ "&op=verifymsgsubmitappeal&m=" + m + "&areacode=" + areaCode + "&mobicode=" + mobilecode + "&msgid=" + id + "&mobiletype=" + MobileType;
						// The verify URL now replaces the send URL in resendmsgurl.
						resendmsgurl = url;
						String result = RequestServerUtil.GetDataStringWithHost(url, true);
						if ((!TextUtils.isEmpty(result)) && (!result.equals("-2000"))) {
							JSONObject jsonObject = new JSONObject(result);
							int status = Integer.parseInt(jsonObject.getInt("status") + "");
							if(!jsonObject.isNull("msgid")){
								msgid = jsonObject.getString("msgid");
							}
							if(!jsonObject.isNull("mobile")){
								mobile = jsonObject.getString("mobile");
							}
							if(!jsonObject.isNull("mobileencryption")){
								mobileencryption = jsonObject.getString("mobileencryption");
							}
							if(!jsonObject.isNull("message")){
								message = URLDecoder.decode(jsonObject.getString("message"),CommClass.DEFAULT_CODE);
							}
							// Results go to handlerVerifyMsg, not handler, because the two calls
							// share some status numbers with different meanings.
							handlerVerifyMsg.sendEmptyMessage(status);
						} else {

							handlerVerifyMsg.sendEmptyMessage(-100);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						handlerVerifyMsg.sendEmptyMessage(-100);
					}
				}
			});
		}else{
			handlerVerifyMsg.sendEmptyMessage(-1000);
		}
	}
	
	//获取验证码图片
	private void getCode() {
		try {
			// When offline, nothing runs and no message is posted; the click listener covers that
			// case itself.
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {

					@Override
					public void run() {
						try {
							// A relative path sent with GetDataString, unlike the account calls,
							// which use GetDataStringWithHost and a host from resources.
							String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam
									+ "&op=getcode&regtype=1";
							String result = RequestServerUtil.GetDataString(url, false);
							if (!result.equals("-2000")) {
								JSONObject jsonObject = new JSONObject(result);
								// Only status 1 with a non-null codeid leads to the second
								// request. On any other outcome, imgCode keeps its previous image
								// and no message is sent.
								if (Integer.parseInt(jsonObject.getInt("status") + "") == 1){
									if(!jsonObject.isNull("codeid")){
										codeid = jsonObject.getString("codeid");
										url = "/Ajax/checkcode.ashx?" + CommClass.urlparam
												+ "&op=getpic&codeid=" + codeid;
										// bitmap is assigned before the message is posted, so
										// handlerBitmap sees the new image.
										bitmap = RequestServerUtil.GetDataBitmap(url);
										handlerBitmap.sendEmptyMessage(1);
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
	//监听两个输入框中是否输入了内容 来设置button的可用和不可用状态
	private void buttonListener() {
		// Checks raw, untrimmed text, so a field of spaces enables the button; the click handler's
		// trim then rejects it.
		if (etMobile.getText().toString().equals("") || etCode.getText().toString().equals("")) {
			setButtonStyle(false);
		} else {
			setButtonStyle(true);
		}
	}
	
	private void setButtonStyle(boolean isEnabled) {
		try {
			// Enablement and text colour change together. IsNightMode "0" means day colours and
			// any other value means night colours.
			if (isEnabled) {
				btnNext.setEnabled(true);
				if(IsNightMode.equals("0")){
					btnNext.setTextColor(Color.WHITE);
				}else{
					btnNext.setTextColor(0xffd2d2d2);
				}
			} else {
				btnNext.setEnabled(false);
				if(IsNightMode.equals("0")){
					btnNext.setTextColor(0xff86d6a8);
				}else{
					btnNext.setTextColor(0xff72b28d);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled country picker leaves the current selection as it
		// is.
		if(requestCode== Request_Code && resultCode==-1){
			try {
				Message msg = new Message();
				msg.what = 1;
				// A missing extra falls back to index 0.
				iChooseCountry = data.getIntExtra("chooseCountry",0);
				msg.arg1 = iChooseCountry;
				handlerShowChooseCountry.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Handler handlerShowChooseCountry = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// The label changes only for an index inside Final_CountryNames. For example,
				// index 0 shows Final_CountryNames[0] followed by getCountryNumDisplay(0).
				if(msg.arg1 >=0 && msg.arg1 < CommClass.Final_CountryNames.length){
					tvCountry.setText(CommClass.Final_CountryNames[msg.arg1]+" "+CommClass.getCountryNumDisplay(msg.arg1));
				}			
			}
		}
	};
	

	
	private Handler handlerBitmap = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -2000 and -1000 show the longer 3000-argument toast; -100 uses the plain ShowTiShi
			// form.
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试",3000, true);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试",3000, true);
				break;
			case -100:
				ShowTiShi("当前网络异常，请稍后重试");
				break;
			case 1:
				if(bitmap != null){
					imgCode.setImageBitmap(bitmap);
				}else{
					MLog.i("handlerBitmap","图片为空");
				}
				break;
			}
		}
	};
	
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Runs before the switch, so every reply, even an unlisted status, makes Next
				// tappable again.
				btnNext.setEnabled(true);
				switch (msg.what) {
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				case -100:
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				// Negative codes from -7 to -1 are server statuses from the send request; -1000
				// and -100 come from this class.
				case -4:
					ShowTiShi("请填写手机号码");
					break;
				case -5:
					ShowTiShi("手机号码格式不正确");
					break;
				case -3:
					ShowTiShi("验证码错误");
					break;
				case -2:
					ShowTiShi("验证码不能为空");
					break;
				case -1:
					ShowTiShi("手机短信验证码发送失败");
					break;
				
				case -7:
					ShowTiShi("该手机号已绑定其他账户，请重新输入");
					break;
				case -6:
					ShowTiShi("输入的新手机号与旧手机号相同");
					break;
				case 1://短信已发送 显示短信验证码输入框
					// Status 1: the SMS was sent. CommClass.hindInput is called for etCode before
					// the code view opens with the masked number and resendmsgurl.
					CommClass.hindInput(true, getActivity(), etCode);
					validateCodeView.show("为了保障你的账户安全，请输入手机号"+mobileencryption+"收到的验证码。",true, resendmsgurl);
					break;
				
				case 10001:
					ShowTiShi(message);		
					break;
				
				default:
					break;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	private Handler handlerVerifyMsg = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Hides the loading dialog from onFinish before acting on any status.
				tishi.hide();
				switch (msg.what) {
				case -1000:
					validateCodeView.clearText();
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				case -100:
					validateCodeView.clearText();
					ShowTiShi("当前网络异常，请稍后重试");
					break;
				// Statuses -5 to -3 clear the typed code and keep the code view open, showing the
				// message through FrameToastDialog.
				case -5:
					validateCodeView.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("已有一条手机号修改的申请记录，请勿重复提交");//已存在修改手机号的申请记录
					break;
				case -4:
					validateCodeView.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("该手机号已绑定其他账户，请重新输入");
					break;
				case -3:
					validateCodeView.clearText();
					new FrameToastDialog(getActivity()).ShowTiShi("输入的新手机号与旧手机号相同，请重新输入");//输入的新手机号与旧手机号相同													
					break;
				
				case -2:	
					// The -2 and -1 titles are also read by the choice dialog listeners. The code
					// view is hidden here and reopened by those listeners when the dialog closes.
					choiceDialog.setTitle("验证码超时");
					choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
					choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
					choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
					choiceDialog.show();
					validateCodeView.hide();
					break;
				case -1:
					choiceDialog.setTitle("验证码错误");
					choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
					choiceDialog.setContentText1("输入的验证码错误，请重新输入");
					choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
					choiceDialog.show();
					validateCodeView.hide();
					break;
				case 1:	
					// Status 1: the appeal was accepted. The success toast stays up for 2000 ms
					// before the screen moves on.
					tishi.showTiShiDialog("提交成功",R.drawable.icon_toastsuccess);
					//延迟跳转到申诉审核页面
					btnNext.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.putExtra("page", "appeal");
							intent.setClass(getActivity(), AppealExamingActivity.class);
							startActivity(intent);
							validateCodeView.destroyTimer();
							tishi.hide();
							finish();
						}
					}, 2000);
				
					break;		
				case 10001:
					ShowTiShi(message);	
					validateCodeView.clearText();
					break;
				default:
					break;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	@Override
	public void setResourceByIsNightMode(String isnightmode) {
		// The superclass is themed first; then this screen's views follow, with "0" meaning day
		// and any other value meaning night.
		super.setResourceByIsNightMode(isnightmode);
		try {
			if (isnightmode.equals("0")) {	  //日间
				btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);
				
				txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
				relContent.setBackgroundColor(0xffefeff4);
				llEditMobile.setBackgroundResource(R.drawable.ll_line_bg);
				tvCountryText.setTextColor(Color.BLACK);
				tvMobileText.setTextColor(Color.BLACK);
				etMobile.setTextColor(Color.BLACK);
				etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				etCode.setTextColor(Color.BLACK);
				etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
				imgDirect.setBackgroundResource(R.drawable.direct);
				imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn);

				divider1.setBackgroundColor(0xffd8d8d8);
				divider2.setBackgroundColor(0xffd8d8d8);
				imgCode.setAlpha(1.0f);
				tvCountry.setTextColor(Color.BLACK);
				tvCodeText.setTextColor(Color.BLACK);
				imgRefresh.setImageResource(R.drawable.login_refresh_btn);

			} else {					//夜间
				btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);
				
				txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				relContent.setBackgroundResource(R.color.bg_level_1_night);
				llEditMobile.setBackgroundResource(R.color.bg_level_2_night);
				tvCountryText.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvMobileText.setTextColor(getResources().getColor(R.color.text_tit_night));
				etMobile.setTextColor(getResources().getColor(R.color.text_tit_night));
				etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				etCode.setTextColor(getResources().getColor(R.color.text_tit_night));
				etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
				imgDirect.setBackgroundResource(R.drawable.direct_1);
				imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn_1);

				divider1.setBackgroundResource(R.color.line_night);
				divider2.setBackgroundResource(R.color.line_night);
				tvCountry.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvCodeText.setTextColor(getResources().getColor(R.color.text_tit_night));
				// In night mode the captcha image is drawn at 0.4 alpha; the day branch sets it
				// back to 1.0.
				imgCode.setAlpha(0.4f);
				imgRefresh.setImageResource(R.drawable.login_refresh_btn_1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void closePage(){
		try {
			// While code entry is open, back only hides it. Otherwise the timer is stopped and the
			// activity finishes.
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
		try {
			// Back routes through closePage. Every key returns false without calling the
			// superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closePage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
