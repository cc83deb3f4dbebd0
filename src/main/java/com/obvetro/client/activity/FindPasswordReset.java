/*
 * Takes the verification values passed in the launching intent, checks the two entered passwords
 * on the UI thread, then sends the hashed password from a pool thread. Both the local checks and
 * the server call report as message codes to handlerSend, which hides the loading view, re-enables
 * submit and shows the matching tip. On server status 1 it waits two seconds, opens LoginBack
 * unless launched with fromp "findpwd", and finishes. The return button and the back key both
 * reopen FindPasswordForInputPhoneActivity and finish.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

import org.json.JSONObject;

public class FindPasswordReset extends ActivityBase{
	private RelativeLayout RelativeLayout01,layout_rel_head,layout_rel_pwd2,layout_rel_pwd1;
	RelativeLayout layout_rel_return,RelativeLayout_submit;

	private TextView txt_tit,txt1,txt2,tvTitleReset,tvResetTip;
	private View vDivider1, vDivider2;
	Button btn_save;
	String strFromPage = "";
	/**
	 * Filled from the intent extras codeid, codevalue and mobilecode and sent as the codeid, sn
	 * and mobilecode URL parameters; pwd1 and pwd2 hold the entered text, and send overwrites pwd1
	 * with its hash.
	 */
	String codeid = "",pwd1 = "",pwd2 = "",mobilecode = "",codeValue = "";
	/**
	 * Index into CommClass.Final_CountryNo used for the areacode parameter; 0 when the intent has
	 * no choosecountry extra.
	 */
	int iChooseCountry = 0;
	TextView txt_pwd1,txt_pwd2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobilecode = getIntent().getStringExtra("mobilecode");
		codeid = getIntent().getStringExtra("codeid");
		codeValue = getIntent().getStringExtra("codevalue");
		strFromPage = getIntent().getStringExtra("fromp");
		// Null becomes an empty string so the equals("findpwd") call in the success path has an
		// object to call on.
		if(strFromPage == null){
			strFromPage = "";
		}
		iChooseCountry = getIntent().getIntExtra("choosecountry", 0);
		initView();
	}

	private void initView() {
		setContentView(R.layout.findpasswordreset);
		txt_pwd1 = (TextView)findViewById(R.id.txt_pwd1);
		txt_pwd2= (TextView)findViewById(R.id.txt_pwd2);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		RelativeLayout_submit = (RelativeLayout) findViewById(R.id.RelativeLayout_submit);
		btn_save = (Button)findViewById(R.id.btn_save);

		initBaseUI();

		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(FindPasswordReset.this, FindPasswordForInputPhoneActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right2center, R.anim.notmove);
				ClosePage();
			}
		});

		// Checks run in order: empty first field, empty second field, CheckPassword, then
		// equality, each stopping at the first failure with a code for handlerSend; for example a
		// 5-character password gives -6 and so message 5.
		RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					pwd1 = txt_pwd1.getText().toString();
					pwd2 = txt_pwd2.getText().toString();
					if(pwd1.equals("")){
						handlerSend.sendEmptyMessage(2);
						return;
					}
					if(pwd2.equals("")){
						handlerSend.sendEmptyMessage(3);
						return;
					}
					// CheckPassword results map to message codes -6 to 5, -7 to 7 and -8 to 6; a
					// result of 1 falls through to the equality check.
					int  i = CheckPassword(pwd1);
					if(i==-6){
						handlerSend.sendEmptyMessage(5);
						return;
					}else if(i==-7){
						handlerSend.sendEmptyMessage(7);
						return;
					}else if(i==-8){
						handlerSend.sendEmptyMessage(6);
						return;
					}

					// Equality is tested only after the first password passes CheckPassword, so a
					// weak password is reported even when the two entries differ.
					if(!pwd1.equals(pwd2)){
						ShowTiShi("新密码与确认密码不一致，请重新输入", 3000, true);
						handlerSend.sendEmptyMessage(4);
						return;
					}
					if(NetworkManager.isConnection()){
						HidKeyBoard(true);
						// Disabled while the request runs; handlerSend enables it again for every
						// message, so send must always post one.
						RelativeLayout_submit.setEnabled(false);
						if(layout_rel_loading != null){
							layout_rel_loading.setVisibility(View.VISIBLE);
						}
						// The network call runs off the UI thread and reports back only through
						// handlerSend.
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								send();
							}
						});
						
					}else{
						handlerSend.sendEmptyMessage(-1000);
					}
				}catch (Exception e) {
					e.printStackTrace();
					handlerSend.sendEmptyMessage(Integer.parseInt("-2000"));
				}
			}
		});
		RelativeLayout01 = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		layout_rel_pwd2= (RelativeLayout) findViewById(R.id.layout_rel_pwd2);
		txt_tit = (TextView)findViewById(R.id.txt_tit);

		txt1 = (TextView)findViewById(R.id.txt1);
		layout_rel_pwd1 =  (RelativeLayout) findViewById(R.id.layout_rel_pwd1);
		txt2 = (TextView)findViewById(R.id.txt2);
		vDivider1 = findViewById(R.id.v_divider1);
		vDivider2 = findViewById(R.id.v_divider2);
		tvTitleReset = (TextView) findViewById(R.id.tvTitleReset);
		tvResetTip = (TextView) findViewById(R.id.tvResetTip);

		// One watcher is shared by both fields and rechecks both on every change, so an edit in
		// either field can turn submit on or off.
		TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不使用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不使用
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检查两个 EditText 是否都不为空
                if (!TextUtils.isEmpty(txt_pwd1.getText()) && !TextUtils.isEmpty(txt_pwd2.getText())) {
                    // 非空，设置 RelativeLayout_submit 为可点击，且 alpha 为 1
					RelativeLayout_submit.setAlpha(1f);
					RelativeLayout_submit.setClickable(true);
                } else {
                    // 为空，设置 RelativeLayout_submit 为不可点击，且 alpha 为 0.5
					RelativeLayout_submit.setAlpha(0.5f);
					RelativeLayout_submit.setClickable(false);
                }
            }
        };

		txt_pwd1.addTextChangedListener(textWatcher);
		txt_pwd2.addTextChangedListener(textWatcher);

		// Set after setOnClickListener, which makes the view clickable, so the screen starts with
		// submit disabled until both fields hold text.
		RelativeLayout_submit.setAlpha(0.5f);
		RelativeLayout_submit.setClickable(false);

		// Called last because it dereferences the views looked up above.
		setResourceByIsNightMode(IsNightMode);
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		// "0" selects the day colors; any other value selects the night set.
		if(IsNightMode.equals("0")){
			
			RelativeLayout01.setBackgroundResource(R.color.color_container_bg);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));

			txt1.setTextColor(getResources().getColor(R.color.text_tit));
			txt_pwd1.setTextColor(getResources().getColor(R.color.text_tit));
			txt_pwd1.setHintTextColor(getResources().getColor(R.color.color_txt_hint));

			txt2.setTextColor(getResources().getColor(R.color.text_tit));
			txt_pwd2.setTextColor(getResources().getColor(R.color.text_tit));
			txt_pwd2.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			
			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg);
			vDivider1.setBackgroundResource(R.color.line);
			vDivider2.setBackgroundResource(R.color.line);

			tvTitleReset.setTextColor(getResources().getColor(R.color.text_tit));
			tvResetTip.setTextColor(getResources().getColor(R.color.text_tip));
		}else{
			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			RelativeLayout01.setBackgroundResource(R.color.color_container_bg_1);
			txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_pwd1.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_pwd1.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));

			txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_pwd2.setTextColor(getResources().getColor(R.color.text_tit_night));
			txt_pwd2.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));

			RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_login_bg_1);
			vDivider1.setBackgroundResource(R.color.line_night);
			vDivider2.setBackgroundResource(R.color.line_night);
			tvTitleReset.setTextColor(getResources().getColor(R.color.text_tit_night));
			tvResetTip.setTextColor(getResources().getColor(R.color.text_tip_night));
		}
	}
	/**
	 * Created on the thread that constructs the activity, the main thread, so handleMessage can
	 * touch views; msg.what is a local validation code (2 to 7), a network code (-1000, -2000) or
	 * the server's status.
	 */
	Handler handlerSend = new Handler(){
		public void handleMessage(Message msg) {
			try{
				// Every message, validation failures included, clears the loading view and
				// re-enables submit.
				if(layout_rel_loading != null){
					layout_rel_loading.setVisibility(View.GONE);
				}
				RelativeLayout_submit.setEnabled(true);

				switch (msg.what) {
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				case 1:
					ShowTiShi("密码修改成功，请重新登录", 3000, true);
					final String pwdnew = pwd1;
					// The two-second delay keeps the success tip visible before the page closes;
					// with fromp "findpwd" LoginBack is not opened and the page just finishes.
					postDelayed(new Runnable(){
                        public void run() {
                            if(!strFromPage.equals("findpwd")){
            					Intent intent = new Intent();
            					intent.setClass(FindPasswordReset.this, LoginBack.class);
            					intent.putExtra("page", "mylibrary");
            					startActivity(intent);
            					overridePendingTransition(R.anim.right2center, R.anim.notmove);
            				}
            				
            				ClosePage();
                        }
                    }, 2 * 1000);
					break;
				case 2:
					ShowTiShi("请输入新密码", 3000, true);
					break;
				case 3:
					ShowTiShi("请输入确认密码", 3000, true);
					break;
				case 4:
					ShowTiShi("两次输入的密码不一致", 3000, true);
					break;
				case 5:
					ShowTiShi("密码只能为6-16位字母、数字或符号", 3000, true);
					txt_pwd1.setFocusable(true);
					txt_pwd1.requestFocus();
					break;
				case 6:
					ShowTiShi("密码过于简单", 3000, true);
					txt_pwd1.setFocusable(true);
					break;
				case 7:
					ShowTiShi("密码不能为空", 3000, true);
					txt_pwd1.setFocusable(true);
					txt_pwd1.requestFocus();
					break;
				// Any other server status shows the busy tip.
				default:
					ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Runs on a pool thread: hashes the lower-cased first password with StringUtil.md5Encrypt,
	 * builds the request from the intent values and area code, and turns the reply into a message
	 * code. A reply of "-2000" is passed on as -2000, a JSON reply gives its status field, and any
	 * exception, including a reply that is not JSON or lacks status, also gives -2000. The finally
	 * block posts the message in every case, which is what re-enables submit.
	 */
	private void send(){
		Message msg = new Message();
		try{
			// Lower-casing first means "Abc123" and "abc123" send the same hash; the field is
			// overwritten, and the next submit reads the plain text from the field again.
			pwd1 = StringUtil.md5Encrypt(pwd1.toLowerCase());
			String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobileresetpwd&codeid="+codeid+"&sn="+codeValue+"&mobilecode=" + mobilecode + "&c2="+pwd1 + "&areacode="+CommClass.Final_CountryNo[iChooseCountry];
			if(NetworkManager.isConnection()){
				String strResult = RequestServerUtil.GetDataString(url, true);
				if(!strResult.equals("-2000")){
					JSONObject js = new JSONObject(strResult);
					msg.what = js.getInt("status");
				}else{
					msg.what = Integer.parseInt("-2000");
				}
				
			}else{
				msg.what = -1000;
			}
		}catch (Exception e) {
			e.printStackTrace();
			msg.what = Integer.parseInt("-2000");
		}finally{
			handlerSend.sendMessage(msg);
		}
	}
	/**
	 * Returns -7 when the trimmed text is empty, -6 when the untrimmed text is not 6 to 16
	 * characters drawn from letters, digits and the listed symbols, -8 when IsSimplePWD finds a
	 * constant step, and 1 otherwise; an exception also gives -6. The length check comes first, so
	 * IsSimplePWD is reached only with at least six characters and can read index 2.
	 */
	private int CheckPassword(String pws){
		String strPWD = "";
		try{
			strPWD = pws.trim();
			if(strPWD.equals("")){
				return -7;
			}
			if(!pws.matches("^([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]|\\\\:;<>?,.\\/'\"]){6,16}$")){
				return -6;
			}else if(IsSimplePWD(pws)){
				return -8;
			}else{
				return 1;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			return -6;
		}
	}
	// A password is simple when, from the second character on, each character differs from the previous one by the same step.
	private boolean IsSimplePWD(String pws){
		boolean bIsSimpe = false;
		String char0 = pws.substring(2,3);
		String char1 = pws.substring(1,2);
		int tect0 = char0.charAt(0);
		int test1 = char1.charAt(0);
		// The step is taken between indexes 1 and 2, so index 0 never takes part: "1234567" and
		// "a23456" both keep step 1 and count as simple, while "123457" breaks at the last pair
		// and returns false.
		int iCall = tect0 - test1;
		// Characters are compared as UTF-16 code values, so the step can be zero or negative, as
		// in "aaaaaa" or "654321", both of which count as simple.
		for(int i = 3;i<pws.length();i++){
			String charNew = pws.substring(i,i+1);
			String charOld = pws.substring(i-1,i);
			int iNew = charNew.charAt(0);
			int iOld = charOld.charAt(0);
			int iCallNew = iNew - iOld;
			if(iCallNew != iCall){
				return false;
			}
		}
		bIsSimpe = true;
		return bIsSimpe;
	}
	/**
	 * With true the keyboard is hidden using the first password field's window token; the submit
	 * handler calls it that way before starting the request.
	 */
	private void HidKeyBoard(boolean hidkeyboard){
        try{
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(hidkeyboard){
            	imm.hideSoftInputFromWindow(txt_pwd1.getWindowToken(), 0);
            }else{
                //显示软键盘 
            	imm.toggleSoftInput(R.id.RelativeLayout_submit, 0);

	       }
            
        }catch (Exception e) {
            e.printStackTrace();
        }
}
	private void ClosePage(){
		try{
			this.finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The back key does what the return button does; the event is still passed to the superclass
	 * afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.setClass(FindPasswordReset.this, FindPasswordForInputPhoneActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right2center, R.anim.notmove);
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
