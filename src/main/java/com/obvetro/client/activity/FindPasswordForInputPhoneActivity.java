/*
 * Runs the password recovery screen, where the user enters a phone number with a country or
 * region, or an email, plus a picture verification code. onCreate builds the views and fetches a
 * first picture: getCode gets a codeid and then its picture on the thread pool, and hands both to
 * the UI thread through handlerBitmap. save checks the input on the UI thread and queues send,
 * which posts a single result code to handlerSend; handlerSend either shows a message or opens the
 * next screen. The current mode lives in strFindType and in the visibility of layoutCountryRegion:
 * save and handlerSend read the visibility, and handlerFindType switches both.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 找回密码-输入手机号或邮箱界面
 */
public class FindPasswordForInputPhoneActivity extends ActivityBase {
	ImageView imgCode;
	ImageView imgRefresh;
	EditText txt_code;

	EditText txt_no;
	RelativeLayout layout_rel_code;
	RelativeLayout layout_rel_return;
	RelativeLayout btn_save;
	/**
	 * Written only on the UI thread, inside getCode's posted block. send submits it, and the phone
	 * flow passes it on to FindPasswordMobileCode.
	 */
	String codeid = "";
	/**
	 * Raised on the UI thread before each fetch. A reply whose seq no longer matches is dropped:
	 * two quick taps give seq 1 and 2, and if request 1 finishes last its block sees 1 != 2 and
	 * discards it.
	 */
	int codeSeq = 0; //最新一次获取验证码的序号
	/**
	 * save fills no and codeValue on the UI thread, and send later reads them on a pool thread.
	 */
	String no = "";
	String codeValue = "";
	/**
	 * Set by send only when a status 1 reply carries "mobilecode". A non-empty value makes
	 * handlerSend take the phone path; otherwise it takes the email path.
	 */
	String mobilecode = "";
	Bitmap bitmap = null;
	/**
	 * Never null after onCreate. When it is non-empty, the phone flow adds "fromp"="findpwd" to
	 * the next screen's intent.
	 */
	String strFromPage = "";
	/**
	 * Request code for ChooseCountry; onActivityResult only acts on results that carry it.
	 */
	private final int Request_Code = 0;

	RelativeLayout layoutCountryRegion;
	TextView txtCountryRegion;
	/**
	 * Index into CommClass.Final_CountryNo in send and into Final_CountryNames for display. It is
	 * replaced by the ChooseCountry result, and handlerFindType resets it to 0.
	 */
	int iChooseCountry = 1; //地区码索引

	//手机找回密码1 邮箱找回密码2
	String strFindType = "1";

	Button btnChangeType;
	TextView txtPhoneLabel;

	private Button btnLogin; //登录按钮

	/** 标题提示 */
	private TextView tvTitleTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "fromp" extra becomes "" so later equals checks cannot hit null.
		Intent intent = getIntent();
		strFromPage = intent.getStringExtra("fromp");
		if (strFromPage == null) {
			strFromPage = "";
		}

		initView();
		// Runs after initView, because the fetched picture is shown in imgCode.
		getCode();
	}

	private void initView() {
		this.setContentView(R.layout.findpassword);
		imgCode = (ImageView) findViewById(R.id.imgCode);
		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
		txt_code = (EditText) findViewById(R.id.txt_code);
		
		txt_no = (EditText) findViewById(R.id.txt_no);
		layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		btn_save = (RelativeLayout) findViewById(R.id.btn_save);
		btnLogin = (Button) findViewById(R.id.btn_login);
		vDivider1 = findViewById(R.id.v_divider1);
		vDivider2 = findViewById(R.id.v_divider2);
		vDivider3 = findViewById(R.id.v_divider3);

		layoutCountryRegion = findViewById(R.id.layoutCountryRegion);
		txtCountryRegion = findViewById(R.id.txtCountryRegion);
		
		tvTitleTip = findViewById(R.id.tvTitleTip);

		// Opens ChooseCountry with "except" set to true. The chosen index comes back in
		// onActivityResult under Request_Code.
		layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(FindPasswordForInputPhoneActivity.this, ChooseCountry.class);
				it.putExtra("except",true);
				startActivityForResult(it, Request_Code);
			}
		});

		initBaseUI();

		imgRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When offline, no request is made and handlerBitmap shows the network message for
				// -1000.
				if (NetworkManager.isConnection()) {
					getCode();
				} else {
					handlerBitmap.sendEmptyMessage(-1000);
				}
			}
		});
		// Hides the keyboard from txt_no's window, then finishes the activity.
		layout_rel_return
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					public void onClick(View v) {
						HidKeyBoard(true);
						ClosePage();
					}
				});
		btn_save.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		btnChangeType = (Button)findViewById(R.id.btnChangeType);
		txtPhoneLabel = findViewById(R.id.txtPhoneLabel);

		btnChangeType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The current strFindType doubles as the message code. With "1", case 1 runs,
				// which switches to email mode and stores "2"; the next tap sends 2 and switches
				// back to phone mode.
				handlerFindType.sendEmptyMessage(Integer.parseInt(strFindType));

			}
		});

		layout_rel_no = (RelativeLayout) findViewById(R.id.layout_rel_no);
		layout_rel_codeno = (RelativeLayout) findViewById(R.id.layout_rel_codeno);
		tit_text = (TextView) findViewById(R.id.tit_text);
		txtCountryRegionLabel = (TextView) findViewById(R.id.txtCountryRegionLabel);
		txt4 = (TextView) findViewById(R.id.txt4);
		imgDirect = (ImageView) findViewById(R.id.imgDirect);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		// Must come after every findViewById above, since the colour setter touches all of these
		// views.
		setResourceByIsNightMode(IsNightMode);

		// 延迟让输入框获取焦点，并通过CommClass.hindInput处理输入法
		txt_no.postDelayed(() -> {
			txt_no.requestFocus();
			CommClass.hindInput(false, getActivity(), txt_no);
		}, 300);
	}

	private RelativeLayout layout_rel_no;
	private RelativeLayout layout_rel_codeno;
	private TextView tit_text;
	private TextView txtCountryRegionLabel;
	private TextView txt4;
	private ImageView imgDirect;
	private RelativeLayout RelativeLayout01;
	private View vDivider1;
	private View vDivider2;
	private View vDivider3;

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		if (IsNightMode.equals("0")) {
			RelativeLayout01
					.setBackgroundResource(R.color.color_container_bg);
			tit_text.setTextColor(getResources().getColor(
					R.color.color_head_title));
			txtCountryRegionLabel.setTextColor(getResources().getColor(R.color.text_tit));
			txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit));
			imgDirect.setImageResource(R.drawable.direct);
			txtPhoneLabel.setTextColor(getResources().getColor(R.color.text_tit));
			txt_no.setTextColor(getResources().getColor(R.color.text_tit));
			txt_no.setHintTextColor(getResources()
					.getColor(R.color.color_txt_hint));
			txt4.setTextColor(getResources().getColor(R.color.text_tit));
			txt_code.setTextColor(-13092808);
			txt_code.setHintTextColor(getResources().getColor(
					R.color.color_txt_hint));
			vDivider1.setBackgroundResource(R.color.line);
			vDivider2.setBackgroundResource(R.color.line);
			vDivider3.setBackgroundResource(R.color.line);
			tvTitleTip.setTextColor(getResources().getColor(R.color.text_tit));
		} else if (IsNightMode.equals("1")) {
			RelativeLayout01
					.setBackgroundResource(R.color.color_container_bg_1);
			tit_text.setTextColor(getResources().getColor(
					R.color.text_tit_night));
			txtCountryRegionLabel.setTextColor(getResources().getColor(R.color.text_tit_night));
			txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit_night));
			
			imgDirect.setImageResource(R.drawable.direct_1);
			txtPhoneLabel.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_no.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_no.setHintTextColor(getResources().getColor(
					R.color.color_txt_hint_1));
			txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
			
			txt_code.setTextColor((getResources().getColor(
					R.color.text_tit_night)));
			txt_code.setHintTextColor(getResources().getColor(
					R.color.color_txt_hint_1));
			vDivider1.setBackgroundResource(R.color.line_night);
			vDivider2.setBackgroundResource(R.color.line_night);
			vDivider3.setBackgroundResource(R.color.line_night);
			tvTitleTip.setTextColor(getResources().getColor(R.color.text_tit_night));
		}

	}


	// 保存事件
	private void save() {
		// Checks run in a fixed order, and each failure posts a code to handlerSend: empty number
		// gives 2, empty picture code gives 3, bad format gives 4, offline gives -1000. Only when
		// every check passes is the loading layout shown and send queued. Any exception is
		// reported as -2000.
		try {
			no = txt_no.getText().toString();
			codeValue = txt_code.getText().toString();
			if (no.equals("")) {
				handlerSend.sendEmptyMessage(2);
				return;
			}

			if (codeValue.equals("")) {
				handlerSend.sendEmptyMessage(3);
				return;
			}

			boolean bCorrect = false; //是否验证格式成功 true为成功

			// The phone rules, which depend on the chosen country index, apply while the region
			// row is visible; otherwise the email rules apply.
			if (layoutCountryRegion != null && layoutCountryRegion.getVisibility() == View.VISIBLE) {
				bCorrect = StringUtil.isPhoneOK(no,iChooseCountry);
			} else {
				bCorrect = StringUtil.isEmailOK(no);
			}

			if (bCorrect) {
				if (NetworkManager.isConnection()) {
					HidKeyBoard(true);
					if (layout_rel_loading != null) {
						layout_rel_loading.setVisibility(View.VISIBLE);
					}
					
					// send does blocking network I/O, so it runs on the pool and reports back only
					// through handlerSend.
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							send();
						}
					});

				} else {
					handlerSend.sendEmptyMessage(-1000);
				}

			} else {
				handlerSend.sendEmptyMessage(4);
			}

		} catch (Exception e) {
			e.printStackTrace();
			handlerSend.sendEmptyMessage(Integer.parseInt("-2000"));
		}

	}

	// 获取验证码
	private void getCode() {
		try {
			if (NetworkManager.isConnection()) {

				// Captured before the worker starts, so the worker's posted block can tell whether
				// a newer fetch has begun.
				final int seq = ++codeSeq;
				MyApplication.executeInThreadPool(new Runnable() {
					public void run() {
						try {

							String strUrl = "/Ajax/checkcode.ashx?"
									+ CommClass.urlparam + "&op=getcode&regtype=1";

							String strResult = RequestServerUtil.GetDataString(
									strUrl, false);
							// A result of "-2000" means the request failed. That case, a status
							// other than 1, and a null codeid all end with no new picture and no
							// message.
							if (!strResult.equals("-2000")) {

								JSONObject oResult = new JSONObject(strResult);

								if (oResult.getInt("status") == 1) {
									if (!oResult.isNull("codeid")) {
										// codeid and the picture are stored together on the UI
										// thread, and only for the latest request. send()
										// submits codeid with the typed code, so the picture and
										// codeid always come from the same request.
										final String newCodeid = oResult.getString("codeid");

										// The second request fetches the picture for newCodeid,
										// still on the pool thread, so only a matched codeid and
										// picture reach the UI.
										String strUrl_bitmap = "/Ajax/checkcode.ashx?"
												+ CommClass.urlparam
												+ "&op=getpic&codeid=" + newCodeid;
										final Bitmap newBitmap = RequestServerUtil
												.GetDataBitmap(strUrl_bitmap);
										// handlerBitmap was created with the activity, so this
										// block runs on the UI thread. The codeSeq comparison
										// therefore reads the value the UI thread last wrote.
										handlerBitmap.post(() -> {
											if (seq == codeSeq) {
												codeid = newCodeid;
												bitmap = newBitmap;
												handlerBitmap.sendEmptyMessage(1);
											}
										});
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void send() {

		Message msg = new Message();
		try {
			// The number and typed code are URL-encoded and codeid is sent as is. An area code
			// from Final_CountryNo[iChooseCountry] is added in both modes; an index outside that
			// array throws and is reported as -2000.
			String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=mobilegetpwd&m=" + URLEncoder.encode(no) + "&codeid="
					+ codeid + "&regcode=" + URLEncoder.encode(codeValue) + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry];

			if (NetworkManager.isConnection()) {
				String strResult = RequestServerUtil
						.GetDataString(strUrl, true);

				if (!strResult.equals("-2000")) {
					JSONObject rootResult = new JSONObject(strResult);

					int statusCode = rootResult.getInt("status");

					// Status 1 becomes message 1. Any other status is passed through unchanged, so
					// -2, -3 and -4 reach their own cases in handlerSend and the rest fall to its
					// default.
					if (statusCode == 1) {
						msg.what = 1;
						// An email reply without this field leaves mobilecode as it was, which for
						// a first attempt is "", so handlerSend takes the email path.
						if (!rootResult.isNull("mobilecode")) {
							mobilecode = rootResult.getString("mobilecode");
						}
					} else {
						msg.what = statusCode;
					}

				} else {
					msg.what = Integer.parseInt("-2000");
				}

			} else {
				msg.what = -1000;
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg.what = Integer.parseInt("-2000");
		} finally {
			// In finally, so exactly one message reaches handlerSend on every path, including
			// exceptions, and the loading layout is always hidden again.
			handlerSend.sendMessage(msg);
		}

	}

	// 设置软键盘
	private void HidKeyBoard(boolean hidkeyboard) {
		// true hides the keyboard using txt_no's window token; false calls toggleSoftInput. Any
		// failure is printed and ignored.
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hidkeyboard) {
				imm.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
			} else {
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 事件处理
	Handler handlerSend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every result, success or failure, first hides the loading layout and re-enables
				// btn_save.
				if (layout_rel_loading != null) {
					layout_rel_loading.setVisibility(View.GONE);
				}
				btn_save.setEnabled(true);
				switch (msg.what) {
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试", 3000,true);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000,true);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000,true);
					break;
				case 1:
					// A non-empty mobilecode starts the phone flow and passes the number, codeid,
					// mobilecode and country index along. Otherwise the email flow opens
					// FindPasswordSucOfEmail with a slide animation.
					if (!mobilecode.equals("")) {
						Intent intent = new Intent();
						intent.putExtra("mobile", no);
						intent.putExtra("codeid", codeid);
						intent.putExtra("mobilecode", mobilecode);
						if (!strFromPage.equals("")) {
							intent.putExtra("fromp", "findpwd");
						}
						intent.putExtra("choosecountry",iChooseCountry);
						intent.setClass(FindPasswordForInputPhoneActivity.this,
								FindPasswordMobileCode.class);
						startActivity(intent);
					} else {

						//邮箱方式找回密码，跳转
						Intent intent = new Intent();
						intent.putExtra("email", no);
						intent.setClass(FindPasswordForInputPhoneActivity.this,
								FindPasswordSucOfEmail.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center, R.anim.notmove);
					}

					// Both paths hide layout_rel_tishi and finish this screen, so going back from
					// the next screen does not return here.
					layout_rel_tishi.setVisibility(View.GONE);
					ClosePage();
					break;
				case 2:
					String NoTip= "";
					// The message wording follows the mode currently shown, judged by the region
					// row's visibility, the same test save uses.
					if(layoutCountryRegion != null && layoutCountryRegion.getVisibility() == View.VISIBLE) {
						NoTip = "手机号不能为空";
					} else {
						NoTip = "邮箱不能为空";
					}
					ShowTiShi(NoTip, 3000,true);
					break;
				case 3:
					ShowTiShi("验证码不能为空", 3000,true);
					break;
				case 4:
					if(layoutCountryRegion != null && layoutCountryRegion.getVisibility() == View.VISIBLE) {
						ShowTiShi("手机号格式不正确", 3000,true);
					} else {
						ShowTiShi("邮箱格式不正确", 3000,true);
					}
					
					
					break;
				// -2 and -3 both report that the account does not exist, and -4 reports a wrong
				// verification code.
				case -2:
					ShowTiShi("账号不存在", 3000,true);
					break;
				case -3:
					ShowTiShi("账号不存在", 3000,true);
					break;
				case -4:
					ShowTiShi("验证码不正确", 3000,true);
					break;
				default:
					ShowTiShi("服务器繁忙，请稍后再试", 3000,true);
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void ClosePage() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key hides the keyboard and finishes the activity, then still hands the event to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			HidKeyBoard(true);
			ClosePage();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 读取验证码

	Handler handlerBitmap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 shows the bitmap stored by getCode's posted block. When it is null the
			// handler only logs, and imgCode keeps its earlier image.
			switch (msg.what) {
			case 1:
				if (bitmap != null) {
					imgCode.setImageBitmap(bitmap);
				} else {
					MLog.i("handlerBitmap", "图片为空");
				}
				break;
			case -100:
				ShowTiShi("服务器繁忙，请稍后再试", 3000,true);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000,true);
				break;
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000,true);
				break;
			}

		}
	};
	// 设置地域码
	Handler handlerShowChooseCountry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The bounds check keeps a returned index outside Final_CountryNames from
				// throwing; the label is then left as it was.
				if (msg.arg1 >= 0 && msg.arg1 < CommClass.Final_CountryNames.length) {
					txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
				}
			}

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Acts only on an OK result for Request_Code. A missing "chooseCountry" extra gives
			// index 0, and a null data intent throws and is caught below.
			if (requestCode == Request_Code && resultCode == Activity.RESULT_OK) {

				Message message = new Message();
				message.what = 1;
				iChooseCountry = data.getIntExtra("chooseCountry", 0);
				message.arg1 = iChooseCountry;
				handlerShowChooseCountry.sendMessage(message);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getStatCode() {
		return "a20-p5";
	}


	/** 切换找回密码方式 1:切换为使用邮箱找回密码 2：切换为使用手机找回密码 */
	Handler handlerFindType = new Handler() {
		// Both cases set the button text for the other mode, clear both inputs and reset the
		// country to index 0. They also call getCode, which raises codeSeq, so a picture still on
		// its way for the old mode is dropped and a fresh codeid and picture are loaded.
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1: //使用邮箱找回密码：显示邮箱输入框、按钮文字与邮箱一致、邮箱验证
					btnChangeType.setText("使用手机找回密码");//为下一次点击准备的
					layoutCountryRegion.setVisibility(View.GONE);
					txtPhoneLabel.setText("邮    箱");
					txt_no.setHint("请输入你注册邮箱");
					strFindType = "2";
					txt_code.setText("");
					getCode();
					txt_no.setText("");
					iChooseCountry = 0;
					txtCountryRegion.setText(CommClass.Final_CountryNames[0] + " " + CommClass.getCountryNumDisplay(0));
					break;
				case 2: //使用手机找回密码：显示手机输入框，按钮文字与手机一致，手机号验证
					btnChangeType.setText("使用邮箱找回密码");//为下一次点击准备的
					layoutCountryRegion.setVisibility(View.VISIBLE);
					txtPhoneLabel.setText("手机号");
					txt_no.setHint("请输入你注册/绑定的手机号");
					strFindType = "1";
					txt_code.setText("");
					getCode();
					txt_no.setText("");
					iChooseCountry = 0;
					txtCountryRegion.setText(CommClass.Final_CountryNames[0] + " " + CommClass.getCountryNumDisplay(0));
					break;
			}
		}
	};


}
