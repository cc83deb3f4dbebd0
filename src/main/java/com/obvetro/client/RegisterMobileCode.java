/*
 * Drives the second step of phone registration: the user enters the SMS code sent to the number
 * from the launching Intent, or asks for a new code once a 60-second countdown ends. Network calls
 * run on plain background threads, and each reports an integer status in Message.what to a Handler
 * on the UI thread: handlerResend serves resends and handler serves code submission. When the code
 * is verified, the server's user record is written to settings and the local cache. The caller
 * named by the "page" extra is then notified and the activity finishes. The resendWaiting flag is
 * shared by the countdown and handler so that a failed submit does not re-enable resending while
 * the countdown still runs.
 */
package com.obvetro.client;

import com.obvetro.client.activity.Search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterMobileCode extends ActivityBase {

	/**
	 * These values come from the launching Intent and are sent back to the server on resend and
	 * verify; a resend response can replace mobilecode.
	 */
	String mobilecode = "";
	String mobile = "";
	String codeid = "";

	EditText txt_code;
	Button btn_resend;
	RelativeLayout RelativeLayout_submit;
	ScrollView scrollView1;
	/**
	 * Read on the UI thread when the user submits, then used by the background thread in
	 * RegisterVeriCode.
	 */
	String codeValue = "";
	TextView txt1;
	ImageButton btn_return;
	CountDownTimer timer = null;
	/**
	 * True while the countdown runs; handler checks it to decide whether a message may re-enable
	 * the resend button.
	 */
	boolean resendWaiting = false;
	/**
	 * Selects which caller is notified after a successful registration; it is forced to "" when
	 * missing so the equals and indexOf checks never see null.
	 */
	String page = "";
	String cid = "";
	/**
	 * cid is passed on to FolderTree in the "article" case; pwd is stored for the new user after
	 * success.
	 */
	String pwd = "";
	String fatherActivityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			this.MobclickAgentPageNmae = "RegisterMobileCode";
			super.onCreate(savedInstanceState);

			SendUserCodeValue = true;
			// A null, empty or "0" night-mode value selects the day layout, and "1" selects the
			// night layout.
			if (IsNightMode == null || IsNightMode.equals("") || IsNightMode.equals("0")) {
				setContentView(R.layout.registercode);
			} else {
				if (IsNightMode.equals("1")) {
					setContentView(R.layout.registercode_1);
				}
			}

			// Any of these extras may be null if the caller did not supply them; only page gets a
			// default.
			mobilecode = getIntent().getStringExtra("mobilecode");
			mobile = getIntent().getStringExtra("mobile");
			codeid = getIntent().getStringExtra("codeid");
			page = getIntent().getStringExtra("page");
			cid = getIntent().getStringExtra("cid");
			pwd = getIntent().getStringExtra("pwd");
			fatherActivityName = getIntent().getStringExtra("fatherActivityName");
			if (page == null)
				page = "";

			initBaseUI();

			txt1 = (TextView) findViewById(R.id.txt1);
			scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
			txt_code = (EditText) findViewById(R.id.txt_code);
			RelativeLayout_submit = (RelativeLayout) findViewById(R.id.RelativeLayout_submit);
			btn_resend = (Button) findViewById(R.id.btn_resend);
			btn_return = (ImageButton) findViewById(R.id.btn_return);

			txt1.setText("请输入" + mobile + "收到的短信校验码：");
			// Starts disabled because the countdown is started at the end of onCreate.
			btn_resend.setEnabled(false);


			if(IsNightMode == null || IsNightMode.equals("0")){
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				btn_return.setAlpha(255);
			}else{
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				btn_return.setAlpha(100);
			}

			btn_resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (GetConnection2()) {
						ShowTiShi("正在处理中...");
						// Stays disabled until handlerResend runs; a successful resend disables it
						// again and restarts the countdown.
						btn_resend.setEnabled(false);
						if (GetConnection2()) {
							new Thread(new Runnable() {
								public void run() {
									ReSend();
								}
							}).start();
						} else {
							handlerResend.sendEmptyMessage(-2000);
						}
					} else {
						handlerResend.sendEmptyMessage(-2000);
					}
				}
			});

			RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						codeValue = txt_code.getText().toString();
						// An empty code never reaches the server; message 2 asks the user to enter
						// one.
						if (!codeValue.equals("")) {
							ShowTiShi("正在处理中...");
							new Thread(new Runnable() {
								public void run() {
									RegisterVeriCode();
								}
							}).start();
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			btn_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});

			// 60 000 ms in total with 1 000 ms ticks; the label shows millisUntilFinished / 1000,
			// so 59 500 ms left shows 59.
			timer = new CountDownTimer(60000, 1000) {
				public void onTick(long millisUntilFinished) {
					btn_resend.setText(millisUntilFinished / 1000  + "秒后重发");
					// Each tick hides the tip view.
					if(txt_tishi.getVisibility()==View.VISIBLE) {
						txt_tishi.setVisibility(View.GONE);
					}

					if (IsNightMode == null || IsNightMode.equals("0")) {
						btn_resend.setTextColor(Color.parseColor("#999999"));
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_1);
					} else {
						btn_resend.setTextColor(Color.parseColor("#808080"));
						btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg_night);
					}
				}

				// Apart from a failed resend or submit message, this is where the countdown hands
				// control back: it clears resendWaiting and restores the active button style.
				public void onFinish() {
					resendWaiting = false;
					btn_resend.setEnabled(true);
					btn_resend.setText("重发校验码");
					btn_resend.setTextColor(Color.parseColor("#FFFFFF"));
					btn_resend.setBackgroundResource(R.drawable.shape_button_art_bg);
				}
			};
			// Set before the timer starts, so a failed submit in the first 60 seconds leaves the
			// resend button disabled.
			resendWaiting = true;
			timer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on a background thread and asks the server to send a new SMS for mobile and codeid. The
	 * response status becomes msg.what, and a status 1 reply may carry a new mobilecode that later
	 * verification sends back.
	 */
	private void ReSend() {
		Message msg = new Message();
		try {
			String httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmsg&m=" + mobile + "&codeid=" + codeid;
			String json = GetDataString(httpUrl);
			// GetDataString returning "-1000" is treated as a connection failure and gives the
			// same code as a parse or JSON exception.
			if (!json.equals("-1000")) {
				JSONObject reslutJson = NBSJSONObjectInstrumentation.init(json);
				msg.what = reslutJson.getInt("status");

				if (msg.what == 1) {
					if (!reslutJson.isNull("mobilecode")) {
						mobilecode = reslutJson.getString("mobilecode");
					}
				}
			} else {
				msg.what = Integer.parseInt("-1000");
			}
		} catch (Exception ex) {
			msg.what = Integer.parseInt("-1000");
			ex.printStackTrace();
		} finally {
			// The message is sent in finally, so the UI always hears back and the button is
			// re-enabled even after an exception.
			handlerResend.sendMessage(msg);
		}
	}

	/**
	 * Every message first re-enables the resend button; only status 1 disables it again and
	 * restarts the countdown. Status -2000 and -1000 show network and connection errors, while
	 * -100 and any other status show the server-busy message.
	 */
	Handler handlerResend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_resend.setEnabled(true);
			switch (msg.what) {
				case 1:
					btn_resend.setEnabled(false);
					if (timer != null) {
						resendWaiting = true;
						timer.start();
					}
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000, true);
					break;
				case -1000:
					ShowTiShi("连接异常", 3000, true);
					break;
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					break;
				default:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					break;
			}
		}
	};

	/**
	 * Runs on a background thread and sends the entered code with codeid and mobilecode. Status
	 * "1" means success: code and UID go into the base-class fields UserCodeValue and userID, and
	 * the first NAItem entry supplies photo, nickname and flags. Any other status is parsed into
	 * msg.what, so "-4" shows the wrong-code message, and a non-numeric status throws and ends as
	 * -1000.
	 */
	private void RegisterVeriCode() {
		Message msg = new Message();
		try {

			String httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobilemsg&sn=" + codeValue + "&codeid=" + codeid + "&mobilecode=" + mobilecode;
			if (GetConnection2()) {
				String json = GetDataString(httpUrl);
				if (!json.equals("-1000")) {
					JSONObject reslutJson = NBSJSONObjectInstrumentation.init(json);
					String status = reslutJson.getString("status");
					if (status.equals("1")) {
						UserCodeValue = reslutJson.getString("code");
						userID = reslutJson.getString("UID");

						JSONArray jsonarray = reslutJson.getJSONArray("NAItem");
						String UserPhoto = ((JSONObject) jsonarray.get(0)).getString("UPhoto");

						//将用户昵称写到配置文件
						sh.WriteItem("nickname", ((JSONObject) jsonarray.get(0)).getString("UNName"));

						// The photo is looked up in the local image cache and downloaded if
						// absent; a zero-length file falls back to the remote UserPhoto value.
						String headPath = comm.getPath(UserPhoto,CacheUtility.CACHETYPE_LOCAL,CacheUtility.CACHE_IMAGE);
						File file = new File(headPath);
						if(!file.exists()){
							comm.updownFile(UserPhoto, file, "");
							if(file.length() == 0){
								headPath = UserPhoto;
							}
						}
						//保存用户是否认证信息
						if(((JSONObject)jsonarray.get(0)).isNull("isvalid")==false) {
							String strIsValid = ((JSONObject)jsonarray.get(0)).getString("isvalid");
							if(sh!=null) {
								sh.WriteItem("isvalid"+userID,strIsValid==null?"":strIsValid);
							}
						}

						if(((JSONObject)jsonarray.get(0)).isNull("validmobile")==false) {
							String strvalidmobile = ((JSONObject)jsonarray.get(0)).getString("validmobile");
							if(sh!=null) {
								sh.WriteItem("validmobile"+userID,strvalidmobile==null?"":strvalidmobile);
							}
						}

						if(((JSONObject)jsonarray.get(0)).isNull("mobile")==false) {
							String strUserMobile = ((JSONObject)jsonarray.get(0)).getString("mobile");
							if(sh!=null) {
								sh.WriteItem("usermobile"+userID,strUserMobile==null?"":strUserMobile);
							}
						}

						// Puts the local photo path, or the unchanged remote value after a failed
						// download, into the raw response before it is saved as this user's info.
						json=json.replace(UserPhoto,headPath);

						sh.WriteItem("UserInfo_" + userID, json);
						msg.what = 1;
						msg.obj = headPath;
						Log.i("userID","注册用户："+userID);

						// Binds the cache helper to the new user and creates its tables before
						// handler's success branch uses cache.
						cache = SQLiteCacheStatic.GetSQLiteHelper(this);
						cache.SetUserID(userID);
						cache.CreateTableByLogin();

					} else {
						msg.what = Integer.parseInt(status);
					}
				} else {
					msg.what = Integer.parseInt("-1000");
				}
			} else {
				msg.what = -2000;
			}
		} catch (Exception ex) {
			msg.what = Integer.parseInt("-1000");
			ex.printStackTrace();
		} finally {
			// handler always gets a message, including after exceptions.
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed submit re-enables resend only when the countdown has already finished.
			btn_resend.setEnabled(!resendWaiting);
			switch (msg.what) {
				case 1:
					try {
						// Stores the login identity, with the mobile number also used as the user
						// name.
						sh.WriteItem("mobile", mobile);
						sh.WriteItem("usercode", UserCodeValue);
						sh.WriteItem("userid", userID);
						sh.WriteItem("username", mobile);
						sh.WriteItem("md5pwd_" + userID, pwd);

						ShowTiShi("注册成功", 3000, true);

						// These calls rely on cache having been bound to this userID in
						// RegisterVeriCode.
						cache.AddColumnOfCacheMyLibrary();
						cache.insertDataFromGuestToUser(UserCodeValue,mobile);
						cache.InsertIntoUserList(userID,true);

						//同步我的文件夹
						if(page.indexOf("mylibrary")==-1) {
							SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil(RegisterMobileCode.this);
							syncMyFolderUtil.SyncMyFolder(userID);
						}

						// At most one branch runs. Exact page names use equals, and pages that
						// merely contain "mylibrary" or "search" use indexOf. An unmatched page
						// notifies no one but still finishes below.
						if (page.equals("openweixin")) {
							OpenSaveWeixin = "true";
							sh.WriteItem("OpenSaveWeixin", OpenSaveWeixin);
							Setting curSetting = Setting.getCurrInstance();
							if (curSetting != null) {
								curSetting.CreateUserHeadImage();
								curSetting.ShowWeiXinHelp();
							}
						} else if (page.equals("setting")) {
							Setting curSetting = Setting.getCurrInstance();
							if (curSetting != null) {
								curSetting.CreateUserHeadImage();
							}
							overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
						} else if(page.equals("comment")){
							Comment curComment = Comment.getCurrInstance();
							if (curComment != null) {
								curComment.handlerHit.sendEmptyMessage(1);
							}
							overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
						}else if (page.indexOf("mylibrary")!=-1) {
							MyLibrary mylibray = (MyLibrary)ListActivityBase.getActivity("mylibrary");
							if(mylibray!=null){
								mylibray.handlerLoginIni.sendEmptyMessage(1);
							}
						}else if (page.equals("article")) {
							Intent intent = new Intent();
							intent.putExtra("type", "resave");
							intent.putExtra("CategoryID", cid);
							intent.setClass(RegisterMobileCode.this, FolderTree.class);
							startActivity(intent);
						}
						else if (page.indexOf("search")!=-1) {
							// The Search instance is found through the fatherActivityName extra
							// rather than a fixed key.
							Search currSearch = (Search)ListActivityBase.getActivity(fatherActivityName);
							if(currSearch != null){
								currSearch.handlerLoginSuccess.sendEmptyMessage(1);
							}
						}
						else if (page.equals("ArticleUtil")) {
							Article currArtObj = Article.getCurrArticleInstance();
							if(currArtObj != null){
								currArtObj.handlerFlower.sendEmptyMessage(1);
							}
						}else if (page.equals("editor")) {
							// The editor is told to save its pending article and is then closed;
							// MyLibrary, if open, is refreshed as well.
							Editor editor = Editor.getCurrInstance();
							if (editor != null) {
								editor.handlerSaveArticleAfterLogin.sendEmptyMessage(1);
								editor.unRegisterReciver();
								editor.finish();
								editor.SetLayout();
							}
							MyLibrary mylibray = (MyLibrary) ListActivityBase.getActivity("mylibrary");
							if (mylibray != null) {
								mylibray.handlerLoginIni.sendEmptyMessage(1);
							}
						}

						// The timer is cancelled before finishing so its ticks do not keep
						// updating views of a closed screen.
						if (timer != null) {
							timer.cancel();
						}
						unRegisterReciver();
						finish();
						SetLayout();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 2:
					ShowTiShi("校验码不能为空！", 3000, true);
					break;
				case -4:
					ShowTiShi("校验码不正确！", 3000, true);
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000, true);
					break;
				case -1000:
					ShowTiShi("连接异常", 3000, true);
					break;
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					break;
				default:
					ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					break;
			}
		}
	};

	/**
	 * Opens RegisterBack and closes this screen after cancelling the countdown. Both the return
	 * button and the back key use it.
	 */
	private void ClosePage(){
		try{
			Intent intent = new Intent();
			intent.setClass(RegisterMobileCode.this, RegisterBack.class);
			startActivity(intent);
			if (timer != null) {
				timer.cancel();
			}
			unRegisterReciver();
			finish();
			SetLayout();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:{
				try{
					ClosePage();
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
