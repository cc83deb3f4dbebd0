/*
 * A password-recovery screen where the user enters a registered phone number (with a country
 * region) or an email, plus a picture captcha, and asks the server to start recovery. getCode
 * fetches a captcha id and then its image on a pool thread, and hands both to the main thread
 * through handlerBitmap. save checks the input on the main thread, then send calls the server on a
 * pool thread and reports through handlerSend. handlerSend then opens either the SMS-code screen
 * or the email-sent screen. handlerFindType switches between phone and email mode, clears the
 * input and reloads the captcha; the visibility of the country row is what later tells save and
 * handlerSend which mode is active.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FindPassword extends ActivityBase {
	ImageView imgCode;
	ImageView imgRefresh;
	TextView txt_no;
	RelativeLayout layout_rel_return;
	RelativeLayout btn_save;
	RelativeLayout layout_rel_code;
	TextView txt_code;
	Button btnChangeType;
	
	/**
	 * Captcha id from the server. It is set on the main thread together with bitmap, and send
	 * returns it with the typed code so the server can match them.
	 */
	String codeid = "";
	String no = "";
	String codeValue = "";	
	/**
	 * Filled only when a successful reply carries a non-null "mobilecode"; a non-empty value makes
	 * handlerSend take the phone path instead of the email path.
	 */
	String mobilecode = "";
	Bitmap bitmap = null;
	/**
	 * Value of the "fromp" extra; when non-empty, the SMS-code screen receives "fromp"="findpwd".
	 */
	String strFromPage = "";
	private final int Request_Code = 0;
	/**
	 * Index into CommClass.Final_CountryNames and Final_CountryNo; it starts at 0 and goes back to
	 * 0 on every mode switch.
	 */
	int iChooseCountry = 0;
	RelativeLayout layoutCountryRegion;
	TextView txtCountryRegion;
	/**
	 * "1" while in phone mode and "2" while in email mode. The toggle button sends it as the
	 * message number, so "1" leads to the branch that switches to email.
	 */
	String strFindType = "1";
	TextView txtPhoneLabel;
	private Button btnLogin;
	
	private TextView tit_text;
	private TextView txtCountryRegionLabel;
	private RelativeLayout layout_rel_no;
	private RelativeLayout layout_rel_codeno;
	private TextView txt4;
	private ImageView imgDirect;

	private RelativeLayout RelativeLayout01;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//如果有传参，则根据传参跳转
		strFromPage = this.getIntent().getStringExtra("fromp");
		// Null becomes "" so the later equals call in handlerSend cannot throw.
		if(strFromPage==null) strFromPage = "";
		
		initView();
		
		// Loads the first captcha at once; when offline, getCode does nothing and shows no tip.
		getCode();
	}
	
	private void initView() {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.findpassword);
		
		imgCode = (ImageView) findViewById(R.id.imgCode);
		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
		txt_code = (TextView) findViewById(R.id.txt_code);
		txt_no = (TextView) findViewById(R.id.txt_no);
		layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		btn_save = (RelativeLayout) findViewById(R.id.btn_save);
		btnLogin = (Button) findViewById(R.id.btn_login);
		
		layoutCountryRegion = (RelativeLayout) findViewById(R.id.layoutCountryRegion);
		txtCountryRegion = (TextView) findViewById(R.id.txtCountryRegion);
		layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(FindPassword.this, ChooseCountry.class), Request_Code);
			}
		});		
		
		initBaseUI();
		
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes only when connected; otherwise it shows the network tip and keeps the
				// old image.
				if(NetworkManager.isConnection()){
					getCode();
				}else{
					//网络异常，请稍后重试
					handlerBitmap.sendEmptyMessage(-1000);
				}
			}
		});
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HidKeyBoard(true);
				ClosePage();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		btnChangeType = (Button) findViewById(R.id.btnChangeType);
		txtPhoneLabel = (TextView) findViewById(R.id.txtPhoneLabel);
		btnChangeType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Example: in phone mode strFindType is "1", so message 1 switches to email mode
				// and sets strFindType to "2".
				handlerFindType.sendEmptyMessage(Integer.parseInt(strFindType));
			}
		});
		
		tit_text=(TextView) findViewById(R.id.tit_text);
		txtCountryRegionLabel=(TextView) findViewById(R.id.txtCountryRegionLabel);
		txt4=(TextView) findViewById(R.id.txt4);
		imgDirect=(ImageView) findViewById(R.id.imgDirect);
		layout_rel_codeno=(RelativeLayout) findViewById(R.id.layout_rel_codeno);
		layout_rel_no=(RelativeLayout) findViewById(R.id.layout_rel_no);
		RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
		
		// Runs last because the theme method touches views assigned above; called earlier, it
		// would hit null fields.
		this.setResourceByIsNightMode(IsNightMode);
	}
	
	/**
	 * 根据是否是夜间模式来修改相应的背景色、字体颜色
	 * @param IsNightMode：0=白天，1=夜间
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		super.setResourceByIsNightMode(IsNightMode);
		// A value other than "0" or "1" leaves the colours from the layout unchanged.
		if(IsNightMode.equals("0")){
			RelativeLayout01.setBackgroundColor(Color.parseColor("#f5f5f5"));
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
			layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input);
			txtCountryRegionLabel.setTextColor(getResources().getColor(R.color.text_tit));
			txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit));
			imgDirect.setImageResource(R.drawable.direct); 
			layout_rel_no.setBackgroundResource(R.drawable.layer_list_input);
			txtPhoneLabel.setTextColor(getResources().getColor(R.color.text_tit));
			txt_no.setTextColor(Color.parseColor("#383838"));
			txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			layout_rel_codeno.setBackgroundResource(R.drawable.layer_list_input);
			txt4.setTextColor(getResources().getColor(R.color.text_tit));
			txt_code.setTextColor(Color.parseColor("#383838"));
			txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			btn_save.setBackgroundResource(R.drawable.login_btn_login_bg);
			btnLogin.setTextColor(Color.parseColor("#ffffff"));
		}else if(IsNightMode.equals("1")){
			RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
			tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
			layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input_1);
			txtCountryRegionLabel.setTextColor(getResources().getColor(R.color.text_tit_night));
			txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit_night));
			imgDirect.setImageResource(R.drawable.direct_1); 
			layout_rel_no.setBackgroundResource(R.drawable.layer_list_input_1);
			txtPhoneLabel.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_no.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			layout_rel_codeno.setBackgroundResource(R.drawable.layer_list_input_1);
			txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_code.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			btn_save.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			btnLogin.setTextColor(Color.parseColor("#d2d2d2"));
		}
	}
	
	Handler handlerShowChooseCountry = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1:
				// arg1 is the index returned by ChooseCountry; an out-of-range index leaves the
				// label as it was.
				if(msg.arg1>=0 && msg.arg1< CommClass.Final_CountryNames.length){
					txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
				}
				break;

			default:
				break;
			}
        }
    };
	
	Handler handlerFindType = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			// Switches from phone to email. Hiding the country row is what save and handlerSend
			// read as "email mode", so the visibility and strFindType must change together.
			case 1:
				btnChangeType.setText("使用手机找回密码");
				layoutCountryRegion.setVisibility(View.GONE);
				txtPhoneLabel.setText("邮    箱");
				txt_no.setHint("请输入你注册邮箱");
				strFindType = "2";
				txt_code.setText("");
				// The captcha is reloaded and the country is reset to index 0, so a code or region
				// from the other mode is never sent.
				getCode();
				txt_no.setText("");
				txtCountryRegion.setText(CommClass.Final_CountryNames[0] + " " + CommClass.getCountryNumDisplay(0));
				iChooseCountry = 0;
				break;
			case 2:
				btnChangeType.setText("使用邮箱找回密码");
				layoutCountryRegion.setVisibility(View.VISIBLE);
				txtPhoneLabel.setText("手机号");
				txt_no.setHint("请输入你注册/绑定的手机号");
				strFindType = "1";
				txt_code.setText("");
				getCode();
				txt_no.setText("");
				txtCountryRegion.setText(CommClass.Final_CountryNames[0] + " " + CommClass.getCountryNumDisplay(0));
				iChooseCountry = 0;
				
				break;
			default:
				break;
			}
        	
        }
    };
	
	Handler handlerBitmap = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1:
				// When the image request yields no bitmap, the old image stays and the problem is
				// only logged.
				if(bitmap!=null){
					imgCode.setImageBitmap(bitmap);
				}else{
					MLog.i("handlerBitmap","图片为空");
				}
				break;
			// -100 means the server answered with a status other than 1. -1000 means no connection
			// was found locally, and -2000 means the request failed or threw; the last two show
			// the same tip.
			case -100:
				//服务器繁忙，请稍后再试
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			case -1000:
				//当前网络异常，请稍后重试
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case -2000:
				//当前网络异常，请稍后重试
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			default:
				break;
			}
        }
    };
	
	Handler handlerSend = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	try {
				// Runs for every outcome, so the loading overlay that save showed is always hidden
				// before a result or tip appears.
				if(layout_rel_loading!=null) layout_rel_loading.setVisibility(View.GONE);
				btn_save.setEnabled(true);
				String tipCunt = "";
				switch (msg.what) {
				case 1:
					// The SMS-code screen needs the number, the captcha id, the returned
					// mobilecode and the country index to continue the phone flow.
					if(!mobilecode.equals("")){
						//需要输入文中验证码的手机号
						Intent intent = new Intent();
						intent.putExtra("mobile", no);
						intent.putExtra("codeid", codeid);
						intent.putExtra("mobilecode", mobilecode);
						//跳转携带参数
						if(!strFromPage.equals("")) intent.putExtra("fromp", "findpwd");
						intent.putExtra("choosecountry",iChooseCountry);
						intent.setClass(FindPassword.this, FindPasswordMobileCode.class);
						startActivity(intent);
					}else{
						//通过邮箱恢复密码
						Intent intent = new Intent();
						intent.putExtra("email", no);
						intent.setClass(FindPassword.this, FindPasswordSucOfEmail.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,
						R.anim.notmove);
					} 
					//关闭提示
					layout_rel_tishi.setVisibility(View.GONE);
					//关闭页面
					ClosePage();
					
					break;
				case 2:
					// Cases 2 to 4 come from save's local checks; the wording depends on which
					// mode the country row shows.
					if(layoutCountryRegion!=null && layoutCountryRegion.getVisibility()==View.VISIBLE){
						//手机号不能为空
						tipCunt = "手机号不能为空";
					}else{
						//邮箱不能为空
						tipCunt = "邮箱不能为空";
					}
					ShowTiShi(tipCunt, 3000, true);
					break;
				case 3:
					//验证码不能为空
					ShowTiShi("验证码不能为空", 3000, true);
					break;
				case 4:
					if(layoutCountryRegion!=null && layoutCountryRegion.getVisibility()==View.VISIBLE){
						//手机号格式不正确
						ShowTiShi("手机号格式不正确", 3000, true);
					}else{
						//邮箱格式不正确
						ShowTiShi("邮箱格式不正确", 3000, true);
					}
					break;
				case -100:
					//服务器繁忙，请稍后再试
					ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
					break;
				case -1000:
					//当前网络异常，请稍后重试
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				case -2000:
					//当前网络异常，请稍后重试
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				// -2, -3 and -4 are server status values passed on unchanged by send; any other
				// unknown status falls to the default "server busy" tip.
				case -2:
					//账号不存在
					ShowTiShi("账号不存在", 3000, true);
					break;
				case -3:
					//账号不存在
					ShowTiShi("账号不存在", 3000, true);
					break;
				case -4:
					//验证码不正确
					ShowTiShi("验证码不正确", 3000, true);
					break;
				default:
					//服务器繁忙，请稍后再试
					ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        }
    };

	private void getCode(){
		try {
			if(NetworkManager.isConnection()){
				MyApplication.executeInThreadPool(new Runnable() {  
		            public void run() {
		            	try {
		    				// Step one: ask for a new captcha (regtype=1). The reply is JSON with
		    				// "status" and, on success, "codeid"; a reply of "-2000" is treated as
		    				// a network failure.
		    				String data = RequestServerUtil.GetDataString("/Ajax/checkcode.ashx?"+CommClass.urlparam+"&op=getcode&regtype="+1,false);
		    				if (!data.equals("-2000")) {
		    					JSONObject res = new JSONObject(data);
		    					int status = res.getInt("status");
		    					if (status == 1) {
		    						if (!res.isNull("codeid")) {
		    							final String newCodeid = res.getString("codeid");
		    							String tempurl = "/Ajax/checkcode.ashx?"+CommClass.urlparam+"&op=getpic&codeid="
		    									+ newCodeid;
		    							// Step two: download the picture for that id while still
		    							// on the pool thread.
		    							final Bitmap newBitmap = RequestServerUtil.GetDataBitmap(tempurl);
		    							// codeid and bitmap are assigned together on the main
		    							// thread, so the id sent by send always matches the image
		    							// on screen. A status of 1 without a codeid changes
		    							// nothing and shows nothing.
		    							handlerBitmap.post(new Runnable() {
		    								public void run() {
		    									codeid = newCodeid;
		    									bitmap = newBitmap;
		    									handlerBitmap.sendEmptyMessage(1);
		    								}
		    							});
		    						}
		    					} else {
		    						handlerBitmap.sendEmptyMessage(-100);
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
	
	private void save() {
		try {
			// Checks run in order: empty account (2), then empty code (3), then format for the
			// current mode (4), then connectivity (-1000). The first failure sends its message and
			// stops.
			no = txt_no.getText().toString();
			codeValue = txt_code.getText().toString();
			if (no.equals("")) {
				handlerSend.sendEmptyMessage(2);
			} else if (codeValue.equals("")) {
				handlerSend.sendEmptyMessage(3);
			} else {
				boolean bEmail = false;
				boolean bMobile = false;
				if(layoutCountryRegion!=null && layoutCountryRegion.getVisibility()==View.VISIBLE){
					//手机号验证
					bMobile = StringUtil.isPhoneOK(no, this.iChooseCountry);
				}else{
					//邮箱验证
					bEmail = StringUtil.isEmailOK(no);
				}
				
				if (bEmail || bMobile) {

					if(NetworkManager.isConnection()){
						HidKeyBoard(true);
						//显示loading
						if(layout_rel_loading!=null) layout_rel_loading.setVisibility(View.VISIBLE);
						MyApplication.executeInThreadPool(new Runnable() {  
				            public void run() {
				            	send();
				            } 
				        }); 
					}else{
						//网络异常，请稍后重试
						handlerSend.sendEmptyMessage(-1000);
					}
					
				} else {
					handlerSend.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here ends in the network-failure tip (-2000).
			handlerSend.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}

	private void send() {
		Message msg = new Message();
		try {
			// The same op=mobilegetpwd request serves both modes. Only the account is URL-encoded,
			// and areacode is always sent, which is index 0 in email mode after the reset.
			String url = "/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=mobilegetpwd&m=" + URLEncoder.encode(no) + "&codeid="
					+ codeid + "&regcode=" + codeValue+"&areacode="+CommClass.Final_CountryNo[iChooseCountry];
			// Connectivity is checked again because time may pass between the click and this
			// pool-thread run.
			if(NetworkManager.isConnection()){
				String publishStatus = RequestServerUtil.GetDataString(url,true);
				if (!publishStatus.equals("-2000")) {
					JSONObject jo = new JSONObject(publishStatus);
					int state = jo.getInt("status");
					// Only status 1 counts as success; any other status goes to handlerSend as the
					// message number.
					if (state == 1) {
						msg.what = 1;
						// 如果 mobilecode 为“”表示走邮箱恢复密码，如果有值表示可以发送短信
						if (!jo.isNull("mobilecode"))
							mobilecode = jo.getString("mobilecode");
					} else {
						msg.what = state;
					}
				}else{
					//当前网络异常，请稍后重试
					msg.what = Integer.parseInt("-2000");
				}
			}else{
				//网络异常，请稍后重试
				msg.what = -1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure or missing "status" key also shows the network tip.
			msg.what = Integer.parseInt("-2000");
		} finally {
			// The finally block makes every path send exactly one message, so the loading overlay
			// is always cleared.
			handlerSend.sendMessage(msg);
		}
	}
	
	private void HidKeyBoard(boolean bInput) {
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			// Every call in this class passes true, which hides the keyboard using txt_no's
			// window.
			if(bInput){
				imm.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
			}else{
				imm.toggleSoftInput(R.id.txt_no, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ClosePage() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard and finishes the page, but the event is still passed to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HidKeyBoard(true);
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Request_Code && resultCode==RESULT_OK) {
			// 处理返回数据
			try {
				Message message = new Message();
				message.what = 1;
				// The "chooseCountry" extra defaults to 0. The index is stored at once so the next
				// save and send use it, while the label updates through handlerShowChooseCountry.
				iChooseCountry = data.getIntExtra("chooseCountry",0);
				message.arg1 = iChooseCountry;
				handlerShowChooseCountry.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
