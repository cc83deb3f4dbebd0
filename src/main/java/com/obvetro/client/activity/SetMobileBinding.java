/*
 * Binds a login phone number to the signed-in account in two server round trips, with results
 * handed from pool threads to main-thread handlers. getCode first fetches a codeid and its captcha
 * picture. On save, sendbindmobilecode posts the phone, country code and captcha answer, and
 * handlerBindSend opens validateCodeView on status 1. When the user finishes the texted code,
 * onFinish calls bindmobile, whose status handlerBindSuccess turns into dialogs or, on success, a
 * local record update, refresh notices and a delayed close. The fields mobile, codeValue, codeid,
 * resmsgid, resmobile and mobicode carry state from one step to the next, so the steps must run in
 * that order.
 */
package com.obvetro.client.activity;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UpdateColumnModel;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/***
 * 绑定登录手机号
 *
 */

public class SetMobileBinding extends ActivityBase {

	/**
	 * Points at the most recently created instance. It is cleared in onDestroy when it still
	 * points at this instance.
	 */
	static SetMobileBinding InstanceSetMobileBinding;

	/**
	 * Container of the back control; a tap only calls ClosePage.
	 */
	RelativeLayout layout_rel_return;

	/**
	 * Page and input-row containers, used here only to be recolored by setResourceByIsNightMode.
	 */
	RelativeLayout layoutAll,layoutRelPwd, layoutRelCodeNo, layoutRelMobile;

	TextView txt_tit;
	/**
	 * txt_mobile holds the phone number and txt_code the captcha answer; both feed buttonListener
	 * through text watchers.
	 */
	TextView txt_pwd, txt_code,txt_mobile;
	TextView  txt1, txt2,txt3;

	Button btnSave;

	/**
	 * Row holding the captcha picture; onCreate hides it and every handlerBitmap message shows it
	 * again.
	 */
	RelativeLayout layout_rel_code;
	ImageView imgCode,imgRefresh;
	TextView txtCountryRegion, txtCountryRegionTit;
	ImageView imgDirect;
	RelativeLayout layoutCountryRegion;

	/**
	 * Entry view for the texted code, opened by handlerBindSend on status 1 and reporting through
	 * onFinish.
	 */
	ValidateCodeView validateCodeView;

	//页面来源
	String page = "";

	//验证码key
	String codeid = "";
	//手机号
	String mobile = "";
	/**
	 * Filled from txt_pwd on each save press.
	 */
	String pwd = "";

	/**
	 * Captcha answer, trimmed by buttonListener and sent with codeid as regcode in both the send
	 * and bind requests.
	 */
	String codeValue = "";

	//手机验证码id
	String resmsgid = "";
	//手机验证码返回结果中的手机号字段
	String resmobile = "";
	/**
	 * Texted code from validateCodeView, sent by bindmobile; handlerBindSuccess empties it on
	 * codes -5 and -6.
	 */
	String mobicode = "";

	/**
	 * Captcha picture, written on the main thread together with codeid so handlerBitmap shows the
	 * image that matches the id.
	 */
	Bitmap bitmap = null;

	/**
	 * Returns whichever instance onCreate stored last, or null after that instance is destroyed.
	 */
	public static SetMobileBinding getCurrInstance() {
		return InstanceSetMobileBinding;
	}

	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "SetMobileBinding";
		super.onCreate(savedInstanceState);
		InstanceSetMobileBinding = this;
		setContentView(R.layout.setmobilebinding);

		// Both dialogs are built before any listener below can use them.
		tishi = new ShowLoadingTiShiDialog(getActivity());
		choiceDialog = new ChoiceDialog(getActivity(),IsNightMode);

		Intent intent = getIntent();

		// Either extra may be missing; the checks further down turn null into an empty string.
		page = intent.getStringExtra("page");
		mobile = intent.getStringExtra("mobile");

		imgCode = (ImageView) findViewById(R.id.imgCode);
		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);

		txt_tit = (TextView) findViewById(R.id.txt_tit);

		txt_code = (TextView) findViewById(R.id.txt_code);
		txt_pwd = (TextView) findViewById(R.id.txt_pwd);
		//选择国家
		txtCountryRegionTit = (TextView)findViewById(R.id.txtCountryRegionTit);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);

		txt3 = (TextView) findViewById(R.id.txt3);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt1 = (TextView) findViewById(R.id.txt1);
		

		layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
		btnSave = (Button) findViewById(R.id.btn_save);				

		// Stays hidden until the first handlerBitmap message, which comes from a captcha fetch or
		// a network error.
		layout_rel_code.setVisibility(View.GONE);


		//选择国家
		txtCountryRegion = (TextView)findViewById(R.id.txtCountryRegion);
		imgDirect = (ImageView)findViewById(R.id.imgDirect);
		layoutCountryRegion = (RelativeLayout)findViewById(R.id.layoutCountryRegion);
		layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开选择国家页面
				Intent intent = new Intent(SetMobileBinding.this, ChooseCountry.class);
				// Request_Code is 0, the value onActivityResult checks before reading the chosen
				// country.
				startActivityForResult(intent, Request_Code);
			}
		});

		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);

		layoutAll = (RelativeLayout)findViewById(R.id.layoutAll);
		layoutRelPwd = (RelativeLayout)findViewById(R.id.layout_rel_pwd);
		layoutRelCodeNo =(RelativeLayout)findViewById(R.id.layout_rel_codeno);
		layoutRelMobile = (RelativeLayout)findViewById(R.id.layout_rel_mobile);
		validateCodeView = (ValidateCodeView)findViewById(R.id.line_payvalidatecode);
		validateCodeView.setActivity(getActivity());

		// Runs when the user completes the texted code and starts the bind request with the
		// loading prompt on screen.
		validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
			@Override
			public void onFinish(String vCode,String id)
			{
				tishi.showTiShiDialog("手机验证中");
				mobicode = vCode;//更新验证码为成功的验证码
				// An empty id keeps the msgid saved from the sendmobilecode reply.
				if(!id.equals("")){
					resmsgid = id;//接口返回的手机验证码id
				}
				bindmobile();
			}
		});

		// The shared dialog is told apart by its title: the captcha error and timeout titles
		// reopen the code entry, while other titles, such as the frozen-account one, only dismiss.
		choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
			@Override
			public boolean onLeftClick(String content) {
				return false;
			}

			@Override
			public boolean onRightClick(String content) {
				return false;
			}

			@Override
			public boolean onCentreClick() {
				String titleStr = choiceDialog.getTxtDialogTit().getText().toString().trim();
				if(titleStr.equals("验证码错误")||titleStr.equals("验证码超时"))
				{
					// Reopens the code entry with false, while handlerBindSend opens it with true
					// and resendurl.
					validateCodeView.show("为了保障你的账户安全，请输入手机号"+resmobile+"收到的验证码。", false);
				}
				choiceDialog.dismiss();
				return false;
			}
		});

		// The back key on the dialog follows the same rule as its centre button.
		choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
			@Override
			public void onKeyBackDeal() {
				String titleStr = choiceDialog.getTxtDialogTit().getText().toString().trim();
				if(titleStr.equals("验证码错误")||titleStr.equals("验证码超时"))
				{
					validateCodeView.show("为了保障你的账户安全，请输入手机号"+resmobile+"收到的验证码。", false);
				}
				choiceDialog.dismiss();
			}
		});



		// Tapping the picture fetches a new codeid and image. Offline, -1000 shows the network
		// toast and reveals the captcha row.
		imgCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (NetworkManager.isConnection()) {
					getCode();
				} else {
					handlerBitmap.sendEmptyMessage(-1000);
				}
			}

		});
		

		// Later code compares these with equals, so null must not remain.
		if (mobile == null) {
			mobile = "";
		}

		if (page == null) {
			page = "";
		}


		txt_tit.setText("绑定登录手机");

		txt2.setText("登录手机");

		txt_mobile.setHint("输入将要绑定的手机号码");


		//初始化界面基础控件
		this.initBaseUI();

		imgRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkManager.isConnection()) {
					getCode();
				} else {
					handlerBitmap.sendEmptyMessage(-1000);
				}
			}
		});

		layout_rel_return.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ClosePage();
			}
		});
		

		// Checks run in order: already verified, empty phone (3), phone invalid for the chosen
		// country (-5), empty captcha (-2), then the network. Each failure goes to
		// handlerBindSend, which also re-enables the button.
		btnSave.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					// bIsPassVerify is set by dealAfterVerify from a server push; the user is told
					// and the page closes without a request.
					if (bIsPassVerify){//已经绑定了手机
						final ChoiceDialog dialog = new ChoiceDialog(getActivity(),IsNightMode);
						dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
							@Override
							public boolean onLeftClick(String content) {
								return false;
							}

							@Override
							public boolean onRightClick(String content) {
								return false;
							}

							@Override
							public boolean onCentreClick() {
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
					pwd = txt_pwd.getText().toString();
					mobile = txt_mobile.getText().toString();
					codeValue = txt_code.getText().toString();
					
					if (mobile.equals("")) {
						handlerBindSend.sendEmptyMessage(3);
						return;
					}else{
						// iChooseCountry indexes the country list; it is 0 until a country is
						// picked.
						if(!StringUtil.isPhoneOK(mobile, iChooseCountry)){
							handlerBindSend.sendEmptyMessage(-5);
							return;
						}
					}

					if (codeValue.equals("") || codeValue.trim().equals("")) {
						handlerBindSend.sendEmptyMessage(-2);
						return;
					}
					
					// The loading layer stays until handlerBindSend receives the result posted in
					// sendbindmobilecode's finally block.
					if (NetworkManager.isConnection()) {
						HidKeyBoard(true);
						layout_rel_loading.setVisibility(View.VISIBLE);
						sendbindmobilecode();
					} else {
						handlerBindSend.sendEmptyMessage(-1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parses to -2000, the code handlerBindSend shows as a network error.
					handlerBindSend.sendEmptyMessage(Integer
							.parseInt("-2000"));
				}
			}
		});	
		

		// Every edit re-checks whether both the phone and the captcha are filled.
		txt_mobile.addTextChangedListener(new TextWatcher() {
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
		txt_code.addTextChangedListener(new TextWatcher() {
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

		// The theme is applied first, then the button starts disabled because both fields begin
		// empty.
		setResourceByIsNightMode(IsNightMode);
		setButtonStyle(false);
	}

	/**
	 * 设置按钮样式
	 */
	private void setButtonStyle(boolean state) {
		try{
			// true enables the button; text color depends on IsNightMode: "0" gives 0xffffffff
			// when on and 0xff86d6a8 when off, any other value 0xffd2d2d2 and 0xff72b28d.
			if (state) {
				btnSave.setEnabled(true);
				if(IsNightMode.equals("0")){
					btnSave.setTextColor(0xffffffff);
				}else{
					btnSave.setTextColor(0xffd2d2d2);
				}
			} else {
				btnSave.setEnabled(false);
				if(IsNightMode.equals("0")){
					btnSave.setTextColor(0xff86d6a8);
				}else{
					btnSave.setTextColor(0xff72b28d);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 监听按钮状态
	 */
	private void buttonListener()
	{
		// Also refreshes the mobile and codeValue fields. For example, a phone of "  " trims to
		// empty and keeps the button disabled.
		mobile = txt_mobile.getText().toString().trim();
		codeValue = txt_code.getText().toString().trim();
		if(!mobile.equals("")&&!codeValue.equals(""))
		{
			setButtonStyle(true);
		}
		else
		{
			setButtonStyle(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The image and codeid are fetched only while none is held yet, so a resume keeps the
		// codeid that matches the regcode already typed.
		if (codeid.equals("")) {
			getCode();
		}
	}

	@Override
	protected void onDestroy() {
		if (InstanceSetMobileBinding == this) {
			InstanceSetMobileBinding = null;
		}
		super.onDestroy();
	}


	/**
	 * Runs on the main thread. The codes -1000, -100 and -2000 show the same network toast, and 1
	 * shows the stored bitmap or logs that it is null.
	 */
	Handler handlerBitmap = new Handler() {
		public void handleMessage(Message msg) {
			layout_rel_code.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试");
				break;
			case -100:
				ShowTiShi("当前网络异常，请稍后重试");
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试");
				break;
			case 1:
				if (bitmap != null) {
					imgCode.setImageBitmap(bitmap);
				} else {
					MLog.i("handlerBitmap", "图片为空");
				}
				break;
			}
		}
	};
	
	//执行获取验证码
		private void getCode() {
			// Offline, nothing is fetched and no message is sent. Online, the pool thread first
			// asks for a codeid, then downloads the picture for that id.
			try {
				if (NetworkManager.isConnection()) {
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								// op=getcode asks for a new captcha id; regtype=1 is passed as is.
								String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
								String rec = RequestServerUtil.GetDataString(url, true);
								// "-2000" is the failure string returned by RequestServerUtil. On
								// that result or a parse failure the network error is posted; on
								// a non-1 status too; on a null codeid the old picture stays.
								if (!rec.equals("-2000")) {
									JSONObject obj = new JSONObject(rec);
									int status = obj.getInt("status");
									if (status == 1) {
										if (!obj.isNull("codeid")) {
											final String newCodeid = obj.getString("codeid");
											url = "/Ajax/checkcode.ashx?" + CommClass.urlparam
													+ "&op=getpic&codeid=" + newCodeid;
											// codeid and bitmap are set together on the main
											// thread, so the shown picture matches the submitted id.
											final Bitmap codeBitmap = RequestServerUtil.GetDataBitmap(url);
											handlerBitmap.post(new Runnable() {
												@Override
												public void run() {
													codeid = newCodeid;
													bitmap = codeBitmap;
													handlerBitmap.sendEmptyMessage(1);
												}
											});
										}
									} else {
										handlerBitmap.sendEmptyMessage(-2000);
									}
								} else {
									handlerBitmap.sendEmptyMessage(-2000);
								}

							} catch (Exception e) {
								e.printStackTrace();
								handlerBitmap.sendEmptyMessage(-2000);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Every message first hides the loading layer and re-enables the save button, so each
		 * outcome, including local check failures, leaves the page ready to press again.
		 */
		Handler handlerBindSend = new Handler() {
			public void handleMessage(Message msg) {
				try {
					layout_rel_loading.setVisibility(View.GONE);
					btnSave.setEnabled(true);
					switch (msg.what) {
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -6:
						ShowTiShi("该手机号已绑定其他账户");
						break;
					case 3:
						ShowTiShi("请填写登录手机号码");
						break;
					case -5:
						ShowTiShi("登录手机格号码格式不正确");
						break;
					case -4:
						ShowTiShi("请填写登录手机号码");
						// After -4, -3 and -1, a fresh captcha is fetched, which replaces codeid
						// and the picture before the next try.
						if(NetworkManager.isConnection()){
							getCode();
						}
						break;
					case -3:
						ShowTiShi("验证码错误");
						if(NetworkManager.isConnection()){
							getCode();
						}
						break;						
					case -2:
						ShowTiShi("验证码不能为空");
						break;
					case -1:
						ShowTiShi("手机验证码发送失败");
						if (NetworkManager.isConnection()) {
							getCode();
						}
						break;
					case 1:
						// Status 1 means the text was sent; resmobile is the number the server
						// returned, and resendurl goes to the entry view.
						validateCodeView.show("为了保障你的账户安全，请输入手机号"+resmobile+"收到的验证码。", true,resendurl);
						break;
						
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};	
		//重新获取手机验证码的url
		private String resendurl;
		//执行发送绑定手机验证码操作
		private void sendbindmobilecode() {
			// Reads mobile, codeid, codeValue and iChooseCountry when the task runs. The server
			// status becomes msg.what directly, so unlisted statuses reach handlerBindSend's
			// default branch, which only hides the loading layer.
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmobilecode&m="
								+ mobile + "&codeid=" + codeid + "&regcode=" + codeValue
								+ "&areacode=" + CommClass.Final_CountryNo[iChooseCountry] + "&type=2";
						resendurl = getResources().getString(R.string.app_Resaveart_api_host) + url;
						String rec = RequestServerUtil.GetDataString(url, true);
						if (!rec.equals("-2000")) {
							JSONObject obj = new JSONObject(rec);
							int status = obj.getInt("status");
							if(status==1){
								// msgid and mobile are read only on status 1; bindmobile sends
								// resmsgid, and the code prompt shows resmobile.
								resmsgid = obj.getString("msgid");
								resmobile = obj.getString("mobile");						
							}							
							msg.what = status;
						} else {
							msg.what = Integer.parseInt("-2000");
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = Integer.parseInt("-2000");
					} finally {
						handlerBindSend.sendMessage(msg);
					}
				}
			});
		}
		
		
		/**
		 * Hides the loading prompt from onFinish first. Network codes empty the code entry and
		 * show a toast; -1 reports a frozen account; -5 and -6 ask for the code again through the
		 * shared dialog.
		 */
		Handler handlerBindSuccess = new Handler() {
			public void handleMessage(Message msg) {
				try {
					tishi.hide();
					switch (msg.what) {
					case -1000:
						validateCodeView.clearText();
						new FrameToastDialog(SetMobileBinding.this.getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -100:
						validateCodeView.clearText();
						new FrameToastDialog(SetMobileBinding.this.getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -2000:
						validateCodeView.clearText();
						new FrameToastDialog(SetMobileBinding.this.getActivity()).ShowTiShi("当前网络异常，请稍后重试");
						break;
					case -4:
						ShowTiShi("该手机号已绑定其他账户");
						break;
					case -3:
						ShowTiShi("登录手机格号码格式不正确");
						break;
					case -2:
						ShowTiShi("请填写登录手机号码");
						break;
					case -1:
						choiceDialog.setTitle("操作提示");
						// The frozen-account dialog uses a red centre button; the two captcha
						// dialogs below use green.
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
						choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						validateCodeView.hide();
						break;
					case 1:
						tishi.showTiShiDialog("绑定成功",R.drawable.icon_toastsuccess);
						// On success the local user row gets column mobile set for userID, an open
						// SafetySettingActivity gets refresh message 1, and an EventModel of type
						// 113 carries the new number.
						SafetySettingActivity safeact = SafetySettingActivity.getCurrInstance();
						UserInfoController _UserInfoController = new UserInfoController();
						ArrayList<UpdateColumnModel> list_UpdateColumnModel = new ArrayList<UpdateColumnModel>();
						list_UpdateColumnModel.add(new UpdateColumnModel("mobile", mobile));
						_UserInfoController.updateByUserID(list_UpdateColumnModel, userID);
						if(safeact!=null){
							safeact.handlerRefresh.sendEmptyMessage(1);
						}

						//绑定手机后通知相关页面更新
						EventBus.getDefault().post(new EventModel<String>(113,mobile));

						// ClosePage runs 2000 ms later through btnSave's message queue.
						btnSave.postDelayed(new Runnable() {
							@Override
							public void run() {
								ClosePage();
							}
						}, 2000);
						break;
					case -6://验证码超时
						// The title set here is the one onCentreClick and onKeyBackDeal match, so
						// closing this dialog reopens the code entry.
						mobicode = "";
						choiceDialog.setTitle("验证码超时");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						validateCodeView.hide();
						break;
					case -5://验证码错误
						mobicode = "";
						choiceDialog.setTitle("验证码错误");
						choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
						choiceDialog.setContentText1("输入的验证码错误，请重新输入");
						choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
						choiceDialog.show();
						validateCodeView.hide();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	/**
	 * Loading and result prompt shared by onFinish and handlerBindSuccess.
	 */
	private ShowLoadingTiShiDialog tishi; //显示提示信息

	//绑定手机

	private void bindmobile() {
		// Sends the phone, texted code, msgid, captcha id and captcha answer. The server status
		// goes straight to handlerBindSuccess, and unlisted statuses only hide the prompt.
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=bindmobile&m="
							+ mobile + "&mobicode=" + mobicode + "&msgid=" + resmsgid
							+ "&codeid=" + codeid + "&regcode=" + codeValue;
					// No connection posts -1000 and a "-2000" result posts -2000.
					if (NetworkManager.isConnection()) {
						String rec = RequestServerUtil.GetDataString(url, true);
						if (!rec.equals("-2000")) {
							JSONObject obj = new JSONObject(rec);
							int status = obj.getInt("status");
							handlerBindSuccess.sendEmptyMessage(status);

						}else{
							handlerBindSuccess.sendEmptyMessage(-2000);
						}
					}else{
						handlerBindSuccess.sendEmptyMessage(-1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or request exception is reported as -1000, which shows the same
					// network toast as -2000.
					handlerBindSuccess.sendEmptyMessage(-1000);
				}
			}
		});
	}

		/**
		 * iChooseCountry indexes CommClass.Final_CountryNo and Final_CountryNames;
		 * onActivityResult updates it.
		 */
		private final int Request_Code = 0;
		int iChooseCountry = 0;

		/**
		 * Becomes true only through dealAfterVerify and is never reset here.
		 */
		private boolean bIsPassVerify = false;
		private ChoiceDialog choiceDialog;
	/**
	 * true hides the soft keyboard using the title view's window token.
	 */
	private void HidKeyBoard(boolean hid) {
		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (hid) {
				imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
			} else {
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes the activity and stops the code entry's timer; any exception is printed and
	 * ignored.
	 */
	public void ClosePage() {
		try {
			this.finish();
			validateCodeView.destroyTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; ClosePage runs and the base handling still follows.
		if (keyCode == 4) {
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	Handler handlerCloseSelf = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 1 acts: it hides the keyboard and closes the page.
			if (msg.what == 1) {
				HidKeyBoard(true);
				ClosePage();
			}
		}
	};
	
	Handler handlerShowChooseCountry = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is checked against the names array, so an out-of-range index leaves the label
			// unchanged.
			if(msg.what == 1 && msg.arg1>=0 && msg.arg1<CommClass.Final_CountryNames.length){
				txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Request_Code && resultCode == RESULT_OK) {
			try{
				Message msg = new Message();
				msg.what = 1;
				// A missing extra falls back to index 0. The same index is used for validation and
				// for areacode.
				iChooseCountry = data.getIntExtra("chooseCountry", 0);
				msg.arg1 = iChooseCountry;
				handlerShowChooseCountry.sendMessage(msg);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 执行刷新消息后续操作
	 * @param jo 收到的刷新信息
	 */
	@Override
	public void refreshByMessage(JSONObject jo) {
		try{
			super.refreshByMessage(jo);
			// Only push type 931 is handled here; other types get only the base class handling.
			int type = jo.getInt("type");
			switch (type) {
				case 931:
					dealAfterVerify(jo);
					break;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//处理验证通过后的信息
	private void dealAfterVerify(JSONObject jo) {
		try{
			String userid = jo.getString("userid");
			int opcode = jo.getInt("opcode");
			// Only a push for this account with opcode 2 counts. For example, userid equal to
			// userID with opcode 1 leaves the flag false.
			if(userid.equals(userID)&&opcode==2)
			{
				MLog.d("cgmsg","setmobilebinding:接受到消息（绑定手机）,bIsPassVerify变为true");
				bIsPassVerify = true;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setResourceByIsNightMode(String IsNightMode){
		try{
			super.setResourceByIsNightMode(IsNightMode);
			// "1" selects the night resources; any other value, including "0", uses the day
			// colors.
			if(IsNightMode.equals("1")){
				layoutAll.setBackgroundResource(R.color.bg_level_1_night);//页面背景色
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));//标题文字
				txt1.setTextColor(Color.parseColor("#666666"));

				btnSave.setBackgroundResource(R.drawable.login_btn_login_bg_1);

				layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search_1);//输入框背景
				txt_pwd.setTextColor(Color.parseColor("#666666"));//输入文本
				txt_pwd.setHintTextColor(Color.parseColor("#4c4c4c"));//提示文本

				txt_mobile.setTextColor(Color.parseColor("#666666"));//输入文本
				txt_mobile.setHintTextColor(Color.parseColor("#4c4c4c"));//提示文本
				txt_code.setTextColor(Color.parseColor("#666666"));//输入文本
				txt_code.setHintTextColor(Color.parseColor("#4c4c4c"));//提示文本
				layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input_1);//输入框背景
				layoutRelMobile.setBackgroundResource(R.drawable.layer_list_input_1);//输入框背景
				layoutRelCodeNo.setBackgroundResource(R.drawable.layer_list_input_1);//输入框背景
				txtCountryRegionTit.setTextColor(getResources().getColor(R.color.text_tit_night));//标题文字
				txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit_night));//标题文字
				txt2.setTextColor(getResources().getColor(R.color.text_tit_night));//标题文字
				txt3.setTextColor(getResources().getColor(R.color.text_tit_night));//标题文字
				imgDirect.setImageResource(R.drawable.direct_1);

			}else{
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));//页面背景色
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));//标题文字
				txt1.setTextColor(Color.parseColor("#000000"));

				btnSave.setBackgroundResource(R.drawable.login_btn_login_bg);

				layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search);//输入框背景
				txt_pwd.setTextColor(Color.parseColor("#383838"));//输入文本
				txt_pwd.setHintTextColor(Color.parseColor("#BFBFBF"));//提示文本

				txt_mobile.setTextColor(Color.parseColor("#383838"));//输入文本
				txt_mobile.setHintTextColor(Color.parseColor("#BFBFBF"));//提示文本
				txt_code.setTextColor(Color.parseColor("#383838"));//输入文本
				txt_code.setHintTextColor(Color.parseColor("#BFBFBF"));//提示文本
				layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input);//输入框背景
				layoutRelMobile.setBackgroundResource(R.drawable.layer_list_input);//输入框背景
				layoutRelCodeNo.setBackgroundResource(R.drawable.layer_list_input);//输入框背景
				txtCountryRegionTit.setTextColor(Color.parseColor("#000000"));//标题文字
				txtCountryRegion.setTextColor(Color.parseColor("#000000"));//标题文字
				txt2.setTextColor(Color.parseColor("#000000"));//标题文字
				txt3.setTextColor(Color.parseColor("#000000"));//标题文字
				imgDirect.setImageResource(R.drawable.direct);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
