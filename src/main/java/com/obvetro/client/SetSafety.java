/*
 * Shows the account-security screen. A background fetch gets the user's email, email-verification
 * state and mobile number from the server, and a main-thread handler then sets icons, texts and
 * buttons to match. Each button logs an analytics event on a separate thread and opens the
 * password, email or mobile screen, passing the current email or mobile as extras. The fields
 * email, validemail, mobile, strIsModify and strModifyEmail are written by the fetch thread and
 * read by both handlers and the click listeners, so the listeners act on whatever the last fetch
 * stored. Resending a verification mail goes through send and handlerSend, which open the
 * verification-info screen on success.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * Keeps its latest instance in a static field so other classes can reach it through
 * getCurrInstance; the field is cleared only in ClosePage.
 */
public class SetSafety extends ActivityBase {

	static SetSafety instance=null;
	public static SetSafety getCurrInstance()
	{
		return instance;
	}
	ImageButton btn_return;
	Button btn_pwdeidt,btn_emailadd,btn_emaileidt,btn_mobileeidt,btn_mobileclear;
	/**
	 * These defaults match the no-email, unverified state that GetUserLoginInfo resets to before
	 * each fetch.
	 */
	String email="";
	String validemail="0";
	String mobile="";
	/**
	 * Unlike the three fields above, these two are not reset by GetUserLoginInfo, so a reply
	 * without ismodify or modifyemail keeps the values from an earlier fetch.
	 */
	String strIsModify ="";
	String strModifyEmail="";
	ImageView imgemail,imgpwd,imgmobile;
	TextView  txtmobileinfo,txtemailinfo,txtResendMail;
	RelativeLayout layout_rel_info;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		instance=this;
		// Both flags are set before super.onCreate, so they already hold these values while the
		// base class's onCreate runs.
		MobclickAgentPageNmae="SetSafety";
		SendUserCodeValue=true;
		super.onCreate(savedInstanceState);
		// The layout is picked by the night-mode flag; only "0" and "1" set a content view.
		if(IsNightMode.equals("0"))
		{
			setContentView(R.layout.setsafety);
		}else if(IsNightMode.equals("1")){
			setContentView(R.layout.setsafety_1);
		}
		initBaseUI();
		layout_rel_info=(RelativeLayout) findViewById(R.id.layout_rel_info);
		btn_return=(ImageButton) findViewById(R.id.btn_return);
		btn_pwdeidt=(Button) findViewById(R.id.btn_pwdeidt);
		btn_emailadd=(Button) findViewById(R.id.btn_emailadd);
		btn_emaileidt=(Button) findViewById(R.id.btn_emaileidt);
		btn_mobileeidt=(Button) findViewById(R.id.btn_mobileeidt);
		btn_mobileclear=(Button) findViewById(R.id.btn_mobileclear);
		imgpwd=(ImageView) findViewById(R.id.imgpwd);
		imgemail=(ImageView) findViewById(R.id.imgemail);
		imgmobile=(ImageView) findViewById(R.id.imgmobile);
		txtmobileinfo=(TextView) findViewById(R.id.txtmobileinfo);
		txtemailinfo=(TextView) findViewById(R.id.txtemailinfo);
		txtResendMail=(TextView) findViewById(R.id.txtResendMail);
		// Everything that depends on server data starts hidden, and the success branch of handler
		// reveals the parts that apply.
		btn_mobileclear.setVisibility(View.GONE);
		btn_emailadd.setVisibility(View.GONE);
		btn_emaileidt.setVisibility(View.GONE);
		layout_rel_info.setVisibility(View.GONE);
		txtResendMail.setVisibility(View.GONE);
		btn_pwdeidt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// Fire-and-forget analytics request: the reply is ignored and the next screen
				// opens at once without waiting for it.
				new Thread(new Runnable() {
					public void run() {
						GetDataString("/Ajax/Analytics.ashx?"
								+ CommClass.urlparam + "&e=" + "37" + "&");
						
					}
				}).start();
				Intent itent=new Intent();
				itent.setClass(SetSafety.this, EditPassword.class);
				startActivity(itent);
			}
		});
		// 填写或验证邮箱
		btn_emailadd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent itent;
				// An empty email opens AddEmail. A stored email with validemail "1" opens
				// SendEmial with that address, and any other validemail value falls back to
				// AddEmail. Each branch first sends its own analytics event code.
				if(email.equals("")){
					//添加邮箱
					new Thread(new Runnable() {
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"
									+ CommClass.urlparam + "&e=" + "40" + "&");
							
						}
					}).start();
					itent=new Intent();
					itent.putExtra("page", "addemail");
					itent.setClass(SetSafety.this, AddEmail.class);
					startActivity(itent);
				}else{
					new Thread(new Runnable() {
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"
									+ CommClass.urlparam + "&e=" + "38" + "&");
							
						}
					}).start();
					
					//验证邮箱界面
					if(validemail.equals("1")){
						Intent intent=new Intent();
						intent.putExtra("page", "validemail");
						intent.putExtra("email", email);
						intent.setClass(SetSafety.this, SendEmial.class);
						startActivity(intent);
					}else{
						itent=new Intent();
						itent.putExtra("page", "addemail");
						itent.setClass(SetSafety.this, AddEmail.class);
						startActivity(itent);
					}
				}
			}
		});
		// 修改邮箱
		btn_emaileidt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				new Thread(new Runnable() {
					public void run() {
						GetDataString("/Ajax/Analytics.ashx?"
								+ CommClass.urlparam + "&e=" + "39" + "&");
						
					}
				}).start();
				Intent itent=new Intent();
				itent.putExtra("page", "addemail");
				itent.putExtra("email", email);
				itent.setClass(SetSafety.this, AddEmail.class);
				startActivity(itent);
				
			}
		});
		// 绑定或修改手机号
		btn_mobileeidt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The label doubles as state: handler sets it to the bind text when no mobile is
				// stored and to the modify text otherwise, so the event code follows that state.
				// Either way SetMobileBinding opens with the current mobile, which is empty when
				// none is bound.
				String strTemp=btn_mobileeidt.getText().toString();
				if(strTemp.equals("绑定")){
					new Thread(new Runnable() {
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"
									+ CommClass.urlparam + "&e=" + "41" + "&");
							
						}
					}).start();
				}else if(strTemp.equals("修改")){
					new Thread(new Runnable() {
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"
									+ CommClass.urlparam + "&e=" + "42" + "&");
							
						}
					}).start();
				}
				Intent itent=new Intent();
				itent.putExtra("mobile", mobile);
				itent.setClass(SetSafety.this, SetMobileBinding.class);
				startActivity(itent);
			}
		});
		// 解除绑定中的手机号码
		btn_mobileclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				
				new Thread(new Runnable() {
					public void run() {
						GetDataString("/Ajax/Analytics.ashx?"
								+ CommClass.urlparam + "&e=" + "43" + "&");
						
					}
				}).start();
				// The first warning is used only when the email is unverified and the email text
				// holds no "@", as with the fill-in prompt. A shown address or a verified email
				// gives the second text. Both confirm actions open SetMobileUnBind with the same
				// mobile.
				if(validemail.equals("0") && txtemailinfo.getText().toString().indexOf("@")==-1){
					txt_pop_tit.setText("解绑后将无法使用该手机号登录或找回密码");
					btn_confirm_pop_tit.setText("继续解绑");
					// The confirm button's listener is replaced on each tap, so only the action
					// set by the latest branch runs.
					btn_confirm_pop_tit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							layout_rel_pop_tit.setVisibility(View.GONE);
							Intent itent=new Intent();
							itent.putExtra("mobile", mobile);
							itent.setClass(SetSafety.this, SetMobileUnBind.class);
							startActivity(itent);
						}
					});
					ShowLayoutRelPopTit();
				}else{
					txt_pop_tit.setText("解绑手机会对你的帐号造成安全隐患");
					btn_confirm_pop_tit.setText("确定解绑");
					btn_confirm_pop_tit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							layout_rel_pop_tit.setVisibility(View.GONE);
							Intent itent=new Intent();
							itent.putExtra("mobile", mobile);
							itent.setClass(SetSafety.this, SetMobileUnBind.class);
							startActivity(itent);
						}
					});
					ShowLayoutRelPopTit();
				}
			}
		});
		// 返回
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				ClosePage();
			}
		});
		// Runs after all listeners are wired, so the first reply finds the views ready.
		GetUserLoginInfo();
	}
	
	/**
	 * Clears the three core fields and shows the loading view before fetching. It then reports the
	 * outcome as a message code to handler: the server's status when the reply parses, -1000 when
	 * GetDataString returns "-1000" or anything throws, and -2000 when GetConnection2 fails.
	 */
	public void GetUserLoginInfo() {
		email = "";
		validemail = "0";
		mobile = "";
		txt_loading.setVisibility(View.VISIBLE);
		layout_rel_info.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				String url = "/Ajax/User.ashx?" + CommClass.urlparam
						+ "&op=getlogininfonew";
				String data = "";
				int status = 0;
				try {
					if (GetConnection2()) {
						data = GetDataString(url);
						// A "-1000" result from GetDataString is treated as a failed request
						// rather than parsed as JSON.
						if (!data.equals("-1000")) {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
							status = jsonObject.getInt("status");
							if (status == 1) {
								JSONObject jsonUser = jsonObject
										.getJSONObject("userinfo");
								email = jsonUser.getString("email");
								validemail = jsonUser.getString("validemail");
								mobile = jsonUser.getString("mobile");
								
								// The isNull guards let these two keys be missing or JSON null
								// without throwing. getString on the three keys above throws if
								// any is absent, which lands in the catch and reports -1000.
								if(!jsonUser.isNull("ismodify")){
									strIsModify=jsonUser.getString("ismodify");
								}
								if(!jsonUser.isNull("modifyemail")){
									strModifyEmail=jsonUser.getString("modifyemail");
								}
							}
							// Any status is forwarded, including values handler has no case for;
							// handler only hides the loading view for those.
							handler.sendEmptyMessage(status);
						} else {
							status = Integer.parseInt("-1000");
							handler.sendEmptyMessage(status);
						}
					} else {
						status = -2000;
						handler.sendEmptyMessage(status);
					}
				} catch (Exception e) {
					e.printStackTrace();
					status = Integer.parseInt("-1000");
					handler.sendEmptyMessage(status);
				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so messages from the
	 * fetch thread are handled there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The loading view is hidden for every code, including codes with no case.
				txt_loading.setVisibility(View.GONE);
				switch (msg.what) {
				case 1:
					imgpwd.setImageResource(R.drawable.user_setting_safe_ok_ico);
					// With no email, an ismodify of exactly "0" asks the user to fill one in. Any
					// other ismodify value, including the empty default when the key never
					// arrived, shows the pending-verification text with resend type 1.
					if (email.equals("")) {
						if(strIsModify.equals("0")){
							//未填写邮箱
							imgemail.setImageResource(R.drawable.user_setting_safe_warning_ico);
							txtemailinfo.setText("填写邮箱后，就可以快速找回密码，接收ExampleLib推送的文章");
							btn_emailadd.setText("填写");
							btn_emailadd.setBackgroundResource(R.drawable.shape_button_art_bg);
							btn_emailadd.setVisibility(View.VISIBLE);
							btn_emailadd.setTextColor(Color.parseColor("#FFFFFF"));
							btn_emaileidt.setVisibility(View.GONE);
						}else{
							//邮箱等待验证
							imgemail.setImageResource(R.drawable.user_setting_safe_warning_ico);
							txtemailinfo.setPadding(DensityUtil.dip2px(getBaseContext(), 10f), 0, 0, 0);
							txtemailinfo.setGravity(Gravity.RIGHT);
							txtemailinfo.setText("邮箱等待验证中，还未生效，");
							txtemailinfo.setVisibility(View.VISIBLE);
							btn_emailadd.setBackgroundResource(R.drawable.shape_button_art_bg);
							btn_emailadd.setVisibility(View.VISIBLE);
							btn_emailadd.setTextColor(Color.parseColor("#FFFFFF"));
							btn_emaileidt.setVisibility(View.GONE);
							btn_emailadd.setText("填写");
							btn_emaileidt.setVisibility(View.GONE);
							txtResendMail.setVisibility(View.VISIBLE);
							txtResendMail.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									NBSEventTrace.onClickEvent(view);
									send(1);
									txtResendMail.setEnabled(false);
								}
							});
						} 
					} else {
						// With an email stored, validemail "0" shows the pending state. If
						// ismodify is "0", it resends with type 1 and offers the fill button.
						// Otherwise it shows the stored email above the pending text, resends with
						// type 2 and offers the edit button. Any validemail other than "0" counts
						// as verified.
						if (validemail.equals("0")) {
							//邮箱尚未验证
							if(strIsModify.equals("0")){
								imgemail.setImageResource(R.drawable.user_setting_safe_warning_ico);
								txtemailinfo.setPadding(DensityUtil.dip2px(getBaseContext(), 10f), 0, 0, 0);
								txtemailinfo.setGravity(Gravity.RIGHT);
								txtemailinfo.setText("邮箱等待验证中，还未生效，");
								txtemailinfo.setVisibility(View.VISIBLE);
								btn_emailadd.setBackgroundResource(R.drawable.shape_button_art_bg);
								btn_emailadd.setVisibility(View.VISIBLE);
								btn_emailadd.setTextColor(Color.parseColor("#FFFFFF"));
								btn_emaileidt.setVisibility(View.GONE);
								btn_emailadd.setText("填写");
								btn_emaileidt.setVisibility(View.GONE);
								txtResendMail.setVisibility(View.VISIBLE);
								txtResendMail.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										NBSEventTrace.onClickEvent(view);
										send(1);
									}
								});
							}else{
								//新邮箱等待验证
								imgemail.setImageResource(R.drawable.user_setting_safe_warning_ico);
								txtemailinfo.setPadding(DensityUtil.dip2px(getBaseContext(), 10f), 0, 0, 0);
								txtemailinfo.setGravity(Gravity.LEFT);
								txtemailinfo.setText(email+"\n新邮箱等待验证中，还未生效，");
								txtResendMail.setVisibility(View.VISIBLE);
								txtResendMail.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										NBSEventTrace.onClickEvent(view);
										send(2);
									}
								});
								btn_emaileidt.setVisibility(View.VISIBLE);
								btn_emailadd.setVisibility(View.GONE);
								// The edit button is laid out in code to align its bottom with
								// R.id.txt2 and to sit 10 dp in from the parent's right edge; the
								// verified branch below applies the same layout.
								RelativeLayout.LayoutParams eparam = new RelativeLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.MATCH_PARENT);
								eparam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt2);
								eparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								eparam.setMargins(0, 0,
										DensityUtil.dip2px(SetSafety.this, 10f), 0);
								btn_emaileidt.setLayoutParams(eparam);
							}
							
						}else{

							txtemailinfo.setText(email);
							btn_emaileidt.setVisibility(View.VISIBLE);
							imgemail.setImageResource(R.drawable.user_setting_safe_ok_ico);
							btn_emailadd.setVisibility(View.GONE);
							RelativeLayout.LayoutParams eparam = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT);
							eparam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt2);
							eparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							eparam.setMargins(0, 0,
									DensityUtil.dip2px(SetSafety.this, 10f), 0);
							btn_emaileidt.setLayoutParams(eparam);
							txtResendMail.setVisibility(View.GONE);
						}
						
					}
					// An empty mobile shows the filled bind button and hides unbind. Otherwise the
					// number is shown, the edit button becomes plain blue text with no background,
					// and unbind appears.
					if (mobile.equals("")) {
						//未绑定手机
						imgmobile.setImageResource(R.drawable.user_setting_safe_warning_ico);
						txtmobileinfo.setText("绑定手机后，即可享受手机登录，手机找回密码服务");
						btn_mobileeidt.setText("绑定");
						btn_mobileeidt.setTextColor(Color.parseColor("#FFFFFF"));
						btn_mobileeidt.setBackgroundResource(R.drawable.shape_button_art_bg);
						btn_mobileclear.setVisibility(View.GONE);
						btn_mobileeidt.setVisibility(View.VISIBLE);
					} else {
						imgmobile.setImageResource(R.drawable.user_setting_safe_ok_ico);
						txtmobileinfo.setText(mobile);
						btn_mobileeidt.setText("修改");
						btn_mobileeidt.setTextColor(Color.parseColor("#4091FF"));
						btn_mobileeidt.setBackgroundDrawable(null);
						btn_mobileclear.setVisibility(View.VISIBLE);
						btn_mobileeidt.setVisibility(View.VISIBLE);
					}
					// The info block appears only on success; for every error code it stays hidden
					// and only a toast is shown.
					layout_rel_info.setVisibility(View.VISIBLE);
					break;
				case -1000:
					//连接异常
					ShowTiShi("连接异常", 3000,false);
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000,false);
					break;
				// -1 and -100 both show the same server-error toast.
				case -1:
					ShowTiShi("服务器错误", 3000,false);
					break;
				case -100:
					ShowTiShi("服务器错误", 3000,false);
					break;
				// Other codes, such as a status of 0, change nothing beyond hiding the loading
				// view.
				default:
					break;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	};
	
	/**
	 * Unregisters receivers, finishes and resets the layout before clearing instance. An exception
	 * in an earlier step skips the later ones, leaving instance set.
	 */
	private void ClosePage(){
		try{
			unRegisterReciver();
			finish();
			SetLayout();
			instance=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Back runs ClosePage, yet every key, back included, is still passed on to the base handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		default:

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the server to send a verification mail, with iEmailType as the emailtype parameter: 1
	 * from the pending-address rows, 2 from the new-address row. The result reaches handlerSend
	 * the same way fetch results reach handler: the server status, -1000 on a "-1000" reply or any
	 * exception, and -2000 when there is no connection.
	 */
	private void send(final int iEmailType) {
		try {
			// The resend text is disabled before the request so repeated taps start no further
			// requests; handlerSend re-enables it for every result.
			txtResendMail.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					try {
						String httpUrl = "/Ajax/User.ashx?"
								+ CommClass.urlparam
								+ "&op=verifyemail&emailtype=" + iEmailType;
						String json = "";
						JSONObject jsonObject = null;
						int status = 0;
						Message msg = new Message();
						if (GetConnection2()) {
							json = GetDataString(httpUrl);
							if (!json.equals("-1000")) {
								jsonObject = NBSJSONObjectInstrumentation.init(json);
								status = jsonObject.getInt("status");
								msg.what = status;
							} else {
								msg.what = Integer.parseInt("-1000");
							}
						} else {
							msg.what = -2000;
						}
						handlerSend.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = Integer.parseInt("-1000");
						handlerSend.sendMessage(msg);
					}
				}
			}).start();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
	}

	/**
	 * Handles send results on the main thread: each known code gets a toast, success opens the
	 * verification-info screen, and unknown codes show the server-error toast.
	 */
	Handler handlerSend = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				txtResendMail.setEnabled(true);
				switch (msg.what) {
				case -9:
					ShowTiShi("密码错误！", 3000,false);
					break;
				case -2:
					ShowTiShi("该邮箱已经注册过了！", 3000,false);
					break;
				case -1:
					ShowTiShi("服务器错误！", 3000,false);
					break;
				case -1000:
					ShowTiShi("连接异常", 3000,false);
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000,false);
					break;
				case 3:
					ShowTiShi("邮箱不能为空！", 3000,false);
					break;
				case 4:
					ShowTiShi("邮箱格式不正确！", 3000,false);
					break;
				case 2:
					ShowTiShi("密码不能为空！", 3000,false);
					break;
				case 1:
					//转入验证状态界面
					Intent intent=new Intent();
					intent.putExtra("page", "validemail");
					// A non-empty modifyemail from the last fetch is preferred over the current
					// email, so the screen gets the pending new address when there is one.
					if(strModifyEmail.equals("")){
						intent.putExtra("email", email);
					}else{
						intent.putExtra("email", strModifyEmail);
					}
					intent.setClass(SetSafety.this, SendEmialInfo.class);
					startActivity(intent);
					break;
				default:
					ShowTiShi("服务器错误", 3000,false);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
