/*
 * Login screen that sends the typed name and an MD5 of the lowercased password to the server on a
 * worker thread, stores the returned account data in preferences and the local cache, then hands
 * control back to whichever screen opened it. The "page" extra, kept in fromPage, decides both
 * where a successful login reports to and where closing without logging in leads. LoginUser turns
 * the server status into a message code for handler, which runs on the UI thread and either
 * finishes the screen or shows a prompt. A status of -3 opens a verify panel whose button calls
 * send, and that result comes back through handlerVerify.
 */
package com.obvetro.client;

import com.obvetro.client.activity.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SyncMyFolderUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginBack extends ActivityBase {
	TextView txt_backpws;
	EditText txt_loginname, txt_keyword;
	/**
	 * Extras copied from the launching intent in onCreate; fromPage selects the return route and
	 * is forced to "" when absent, so the equals and indexOf checks below never see null.
	 */
	String fromPage, artID, cFrom,fatherActivityName,articleUtilName,WebCutClosedByUse,
			cid;
	RelativeLayout layout_relat_login,frameLayout;
	JSONObject reslutJson;
	GifView imageloading;
	String name, userCode, userID;
	CommClass comm;
	/**
	 * Set to the newest instance in onCreate, so other screens can reach it through
	 * getCurrInstance; it stays null until the first onCreate.
	 */
	static LoginBack currLoginBack = null; 
	ListActivityBase listactivitybase;
	public static LoginBack getCurrInstance() {
		return currLoginBack;
	}
	Button btn_login_reg,btnOpen,btnClose;ImageButton btn_login_return;
	ScrollView scrollViewLogin;
	/**
	 * Created while the activity is constructed on the UI thread, so it is bound to that thread
	 * and can touch views for results posted by the LoginUser worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result hides the loading animation (8 is View.GONE) before it is handled.
			imageloading.setVisibility(8);
			switch (msg.what) {
			case 1:
				try {
					// Repeats the writes LoginUser already made, so the stored identity is in
					// place before the sync and cache steps read it.
					sh.WriteItem("usercode", userCode);
					sh.WriteItem("userid", userID);
					sh.WriteItem("username", name);
					try {
					// The folder sync is skipped when the login came from a "mylibrary" page,
					// since that route's own handler is messaged further down.
					if(fromPage.indexOf("mylibrary") == -1)
					{
						SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil(
								LoginBack.this);
						syncMyFolderUtil.SyncMyFolder(userID);
					}
					if(cache == null)
						cache = SQLiteCacheStatic.GetSQLiteHelper(LoginBack.this);
					
						cache.SetUserID(userID);
						cache.AddColumnOfCacheMyLibrary();
						cache.AddField("CacheMyLibrary","DownLoadDate");
						cache.AddField("CategoryMyLibrary_"+userID,"Isdefault");
						cache.AddField("CategoryMyLibrary_"+userID,"Islocked");
						cache.AddField("CategoryMyLibrary_"+userID,"IsVisible");
						cache.AddField("CategoryMyLibrary_"+userID,"IsHaveChildren");
						cache.DeleteHelpArt();
						cache.insertDataFromGuestToUser(userCode,name);
						cache.InsertIntoUserList(userID,true);
					} catch (Exception syncEx) {
						syncEx.printStackTrace();
					}
					// The equals branches match whole names, while "mylibrary" and "search" match
					// substrings and are case-sensitive. For example "librarySearch" fails
					// indexOf("search") because of the capital S, so it takes the final else
					// branch. Every branch ends by unregistering the receiver and finishing this
					// screen.
					if(fromPage.equals("openweixin"))
					{
						// Sets the inherited field as well as the preference, so code reading
						// either one sees the new value.
						OpenSaveWeixin="true";
						
						sh.WriteItem("OpenSaveWeixin", "true");
						Setting curSetting=Setting.getCurrInstance();
						if(null!=curSetting)
						{
							curSetting.CreateUserHeadImage();
							curSetting.ShowWeiXinHelp();
						}
						
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					}
					else if (fromPage.equals("setting")) {
						Setting curSetting = Setting.getCurrInstance();
						if (curSetting != null) {
							curSetting.CreateUserHeadImage();
						}
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					}
					else if (fromPage.equals("comment")) {
						Comment curComment = Comment.getCurrInstance();
						if (curComment != null) {
							curComment.handlerHit.sendEmptyMessage(1);
						}
						overridePendingTransition(R.anim.notmove,
								R.anim.slide_out_to_bottom);
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					} else if (fromPage.indexOf("mylibrary") != -1) {
						MyLibrary mylibray = (MyLibrary) ListActivityBase.getActivity("mylibrary");
						if (mylibray != null) {
							mylibray.handlerLoginIni.sendEmptyMessage(1);
						}
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					} else if (fromPage.equals("article")) {
						// Opens FolderTree in "resave" mode for the category id that came in the
						// "cid" extra.
						Intent intent = new Intent();
						intent.putExtra("type", "resave");
						intent.putExtra("CategoryID", cid);
						intent.setClass(LoginBack.this, FolderTree.class);
						startActivity(intent);
						overridePendingTransition(R.anim.notmove,
								R.anim.slide_out_to_bottom);
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					} else if (fromPage.indexOf("search") != -1) {
						// The Search screen is looked up by the fatherActivityName extra, not by a
						// fixed key.
						Search currSearch = (Search) ListActivityBase.getActivity(fatherActivityName);
						if (currSearch != null) {
							currSearch.handlerLoginSuccess.sendEmptyMessage(1);
						}
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					} else if (fromPage.equals("editor")) {
						// The editor route notifies both the editor and, if it is open, the
						// library screen.
						Editor editor = Editor.getCurrInstance();
						if (editor != null) {
							editor.handlerSaveArticleAfterLogin
									.sendEmptyMessage(1);
						}
						MyLibrary mylibray = (MyLibrary) ListActivityBase.getActivity("mylibrary");
						if (mylibray != null) {
							mylibray.handlerLoginIni.sendEmptyMessage(1);
						}
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					} else if (fromPage.equals("ArticleUtil")) {
						Article currArtObj = Article.getCurrArticleInstance();
						if (currArtObj != null) {
							currArtObj.handlerFlower.sendEmptyMessage(1);
						}
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					} else {
						// The default route, which also serves an empty fromPage, refreshes an
						// open library screen or starts a new one.
						MyLibrary mylibray = (MyLibrary) ListActivityBase.getActivity("mylibrary");
						if (mylibray != null) {
							mylibray.handlerLoginIni.sendEmptyMessage(1);
						} else {
							Intent itent = new Intent();
							itent.setClass(LoginBack.this, MyLibrary.class);
							startActivity(itent);
						}
						unRegisterReciver();
						LoginBack.this.finish();
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 2:
				ShowTiShi("\u767b\u5f55\u5931\u8d25,\u8bf7\u586b\u5199\u6b63\u786e\u7684\u767b\u5f55\u4fe1\u606f", 3000, true);
				break;
			case 3:
				ShowTiShi("\u767b\u5f55\u5931\u8d25\uff0c\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6", 3000, true);
				break;
			case 4:
				ShowTiShi("\u5bf9\u4e0d\u8d77\uff0c\u4f60\u7684\u5e10\u53f7\u5df2\u88ab\u51bb\u7ed3", 3000, true);
				break;
			case 5:
				// Status -3 shows the verify panel instead of finishing; its touch listener keeps
				// the login form behind it inactive.
				frameLayout.setVisibility(View.VISIBLE);
				handlerTiShi.sendEmptyMessage(1);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae="LoginBack";
			super.onCreate(savedInstanceState);
			currLoginBack = this;
			comm = new CommClass(this);
			listactivitybase = new ListActivityBase();
			Intent itent2 = getIntent();
			fromPage = itent2.getStringExtra("page");
			fatherActivityName = itent2.getStringExtra("fatherActivityName");
			artID = itent2.getStringExtra("artID");
			cid = itent2.getStringExtra("cid");
			articleUtilName=itent2.getStringExtra("articleUtilName");
			name = sh.ReadItem("username");
			cFrom = sh.ReadItem("cFrom");
			IsNightMode=sh.ReadItem("IsNightMode");
			// The view is picked by the stored night mode flag, "0" for the normal layout and "1"
			// for the alternate one.
			if(IsNightMode.equals("0"))
				setContentView((R.layout.login_back));
			else if(IsNightMode.equals("1"))
				setContentView((R.layout.login_back_2));
			frameLayout=(RelativeLayout)findViewById(R.id.frameVerifyEmail);
			// swallow touches so views behind the verify dialog stay inactive
			frameLayout.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					NBSEventTrace.onTouchEvent(view, event);
					return true;
				}
			});
			btnOpen=(Button)findViewById(R.id.btnOpen);
			btnOpen.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// The button stays disabled until handlerVerify receives a result, which
					// blocks a second send while one is in flight.
					btnOpen.setEnabled(false);
					frameLayout.setVisibility(View.GONE);
					// Passes the name field, which holds the last name submitted or the one read
					// from preferences.
					send(name);
				}
			});
			btnClose=(Button)findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					frameLayout.setVisibility(View.GONE);
				}
			});
			if (fromPage == null)
				fromPage = "";
			scrollViewLogin = (ScrollView) findViewById(R.id.scrollViewLogin);
			txt_loginname = (EditText) findViewById(R.id.txt_loginname);
			txt_keyword = (EditText) findViewById(R.id.txt_keyword);
			txt_backpws = (TextView) findViewById(R.id.txt_backpws);
			layout_relat_login = (RelativeLayout) findViewById(R.id.layout_relat_login);
			btn_login_reg = (Button) findViewById(R.id.btn_login_reg);
			btn_login_return = (ImageButton) findViewById(R.id.btn_login_return);
			imageloading = (GifView) findViewById(R.id.imageloading);
			imageloading.setGifImage(R.drawable.loading);
			imageloading.setGifImageType(GifImageType.COVER);
			imageloading.setShowDimension(DensityUtil.dip2px(this, 24),
					DensityUtil.dip2px(this, 24));
			imageloading.setVisibility(View.GONE);
			imageloading.showAnimation();
			initBaseUI();
			// With a remembered user name the field is prefilled and focus goes to the password
			// field, otherwise to the name field.
			if (name != null && !name.equals("")) {
				txt_loginname.setText(name);
				txt_keyword.setFocusable(true);
				txt_keyword.setFocusableInTouchMode(true);
				txt_keyword.requestFocus();
			} else {
				txt_loginname.setFocusable(true);
				txt_loginname.setFocusableInTouchMode(true);
				txt_loginname.requestFocus();
			}
			
			txt_backpws.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try {
						Intent itent = new Intent();
						itent.putExtra("fromp", "findpwd");
						itent.setClass(LoginBack.this, FindPassword.class);
						startActivity(itent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			btn_login_reg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try 
					{
						
						// Forwards every routing extra so the registration screen can return to
						// the same caller; this screen finishes at once.
						Intent itent = new Intent();
						itent.putExtra("page", fromPage);
						itent.putExtra("artID", artID);
						itent.putExtra("cid", cid);
						itent.putExtra("cFrom", cFrom);
						itent.putExtra("articleUtilName", articleUtilName);
						itent.putExtra("fatherActivityName", fatherActivityName);
						itent.setClass(LoginBack.this, RegisterBack.class);
						 
						startActivity(itent); 
						unRegisterReciver();
						LoginBack.this.finish();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			layout_relat_login.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try {
						// Stores the typed name in the shared field, which the success handler
						// later writes to preferences.
						name = txt_loginname.getText().toString();
						final String pws = txt_keyword.getText().toString();
						 
						if (name.equals("") || pws.equals(""))
							ShowTiShi("\u8bf7\u586b\u5199\u767b\u5f55\u4fe1\u606f", 3000, true);
						else {
							HidKeyBoard(true);
							ShowTiShi("\u6b63\u5728\u5904\u7406\u4e2d...");
							// The network call runs off the UI thread, and its result comes back
							// only through handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									LoginUser(name, pws);
								}
							}).start();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
			});
			btn_login_return.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					ClosePage();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Runs on a worker thread and always ends by posting exactly one message to handler, from the
	 * finally block: 1 on success, 2 for status -1, 4 for -2, 5 for -3, and 3 for any other
	 * status, no connection, a "-1000" reply or an exception.
	 */
	private void LoginUser(String name, String pws) {
		Message msg = new Message();
		boolean isDisconnect = false;
		HttpURLConnection conn = null;
		try {
			String newname = URLEncoder.encode(name);
			// The password is lowercased before hashing, so "Secret" and "secret" send the same
			// hash.
			String md5pws = comm.md5Encrypt(pws.toLowerCase());
			String httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=loginnew&c1=" + newname + "&c2=" + md5pws;
			if (GetConnection2()) {
				String data = GetDataString(httpUrl);
				if (!data.equals("-1000")) {
					reslutJson = NBSJSONObjectInstrumentation.init(data);
					String status = reslutJson.getString("status");
					String strRealName = "",strIsValid="",strValidMobile="",strUserMobile="";
					if (status.equals("1")) {
						userCode = reslutJson.getString("code");
						userID = reslutJson.getString("UID");
						// Profile fields are read from the first element of NAItem; an empty array
						// throws and the login is reported as code 3.
						JSONArray jsonarray = reslutJson.getJSONArray("NAItem");
						String httpPath = ((JSONObject) jsonarray.get(0))
								.getString("UPhoto");
							String nickName = ((JSONObject) jsonarray.get(0)).getString("UNName");
							// Optional fields are saved only when present and non-null, under keys
							// suffixed with the user id, for example "realname42" for UID 42.
							if(((JSONObject) jsonarray.get(0)).isNull("realname") == false)
							{
								strRealName=((JSONObject) jsonarray.get(0)).getString("realname");
								if(sh != null)
									sh.WriteItem("realname"+userID,strRealName == null ? "":strRealName);
							}
							if(((JSONObject) jsonarray.get(0)).isNull("isvalid") == false)
							{
								strIsValid=((JSONObject) jsonarray.get(0)).getString("isvalid");
								if(sh != null)
									sh.WriteItem("isvalid"+userID,strIsValid == null ? "":strIsValid);
							}
							if(((JSONObject) jsonarray.get(0)).isNull("validmobile") == false)
							{
								strValidMobile=((JSONObject) jsonarray.get(0)).getString("validmobile");
								if(sh != null)
									sh.WriteItem("validmobile"+userID,strValidMobile == null ? "":strValidMobile);
							}
							if(((JSONObject) jsonarray.get(0)).isNull("mobile") == false)
							{
								strUserMobile=((JSONObject) jsonarray.get(0)).getString("mobile");
								if(sh != null)
									sh.WriteItem("usermobile"+userID,strUserMobile == null ? "":strUserMobile);
							}
						// Maps the remote photo URL to a local image cache path and downloads it
						// only if that file is missing.
						String headPath = comm.getPath(
								httpPath,
								CacheUtility.CACHETYPE_LOCAL,
								CacheUtility.CACHE_IMAGE);
						File file = new File(headPath);
						if (!file.exists()) {
							comm.updownFile(httpPath, file, "");
							// An empty file after download means it failed, so the remote URL is
							// kept as the photo path.
							if (file.length() == 0)
								headPath = httpPath;
						}
						// The stored profile JSON gets the local path in place of the remote URL,
						// so later reads of UserInfo_<uid> point at the cached image.
						data = data.replace(httpPath, headPath);
						sh.WriteItem("nickname", nickName);
						sh.WriteItem("UserInfo_" + userID, data);
						// The password hash is kept per user under "md5pwd_" plus the id, for
						// example "md5pwd_42".
						sh.WriteItem("md5pwd"+"_"+userID, md5pws);
						sh.WriteItem("usercode", userCode);
						sh.WriteItem("userid", userID);
						sh.WriteItem("username", name);

						msg.what = 1;
						//把图片地址传过去
						msg.obj = headPath;
						
					Log.i("userID","\u7528\u6237\u767b\u5f55\uff1a"+userID);	
					// The helper gets the new user id before CreateTableByLogin, which runs inside
					// the try, so a failure there turns the result into code 3.
					cache=SQLiteCacheStatic.GetSQLiteHelper(this);
						cache.SetUserID(userID);
						cache.CreateTableByLogin();
						 
					} else {
						if (status.equals("-1"))
							msg.what = 2;
						else if (status.equals("-2"))
							msg.what = 4;
						else if (status.equals("-3"))
							msg.what = 5;
						else
							msg.what = 3;
					}
				} else
					msg.what = 3;
			} else
				msg.what = 3;
		} catch (Exception ex) {
			msg.what = 3;
			ex.printStackTrace();
		}finally{
			if(isDisconnect){
				conn.disconnect();
			}
			handler.sendMessage(msg);
		}
	}

	private void HidKeyBoard(boolean hidkeyboard) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hidkeyboard) {
				imm.hideSoftInputFromWindow(
						layout_relat_login.getWindowToken(), 0);
			}

			else {
				// The else path toggles the soft keyboard instead of hiding it; every call in this
				// class passes true.
				imm.toggleSoftInput(R.id.btn_login, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Leaves without logging in and picks the route by fromPage. The library* pages reopen Main,
	 * Search or Setting, and the editor gets its save button back. Any other value finishes after
	 * a 100 ms delay posted on the calling thread. SetLayout runs after every branch.
	 */
	private void ClosePage() {
		try {
			HidKeyBoard(true);
			if (fromPage.equals("setting")) {
				unRegisterReciver();
				LoginBack.this.finish();
			} else if (fromPage.equals("comment")) {
				overridePendingTransition(R.anim.notmove,
						R.anim.slide_out_to_bottom);
				unRegisterReciver();
				LoginBack.this.finish();
			} else if (fromPage.equals("libraryMain")) {
				Intent itent = new Intent();
				itent.setClass(LoginBack.this, Main.class);
				startActivity(itent);
				overridePendingTransition(R.anim.notmove,
						R.anim.slide_out_to_bottom);
				unRegisterReciver();
				LoginBack.this.finish();
			} else if (fromPage.equals("librarySearch")) {
				Intent itent = new Intent();
				itent.setClass(LoginBack.this, Search.class);
				startActivity(itent);
				overridePendingTransition(R.anim.notmove,
						R.anim.slide_out_to_bottom);
				unRegisterReciver();
				LoginBack.this.finish();
			} else if (fromPage.equals("librarySetting")) {
				Intent itent = new Intent();
				itent.setClass(LoginBack.this, Setting.class);
				startActivity(itent);
				overridePendingTransition(R.anim.notmove,
						R.anim.slide_out_to_bottom);
				unRegisterReciver();
				LoginBack.this.finish();
			} else if (fromPage.equals("editor")) {
				Editor editor = Editor.getCurrInstance();
				if (editor != null) {
					editor.SetBtnSaveEnable(true);
				}
				unRegisterReciver();
				LoginBack.this.finish();
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						overridePendingTransition(R.anim.notmove,
								R.anim.slide_out_to_bottom);
						unRegisterReciver();
						LoginBack.this.finish();
					}
				}, 100);
			}
			SetLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the verify panel if it is showing, and returns false without
			// closing the screen.
			if(frameLayout != null && frameLayout.getVisibility() == View.VISIBLE)
			{
				frameLayout.setVisibility(View.GONE);
				returnValue = false;
				break;
			}
			// After ClosePage the key still reaches the superclass handler through the
			// fall-through.
			ClosePage();
			// falls through to the default handling
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
	/*------验证邮箱---------*/
	public  Handler handlerVerify = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Re-enables the button that the verify click disabled, whatever the result.
				btnOpen.setEnabled(true);
				switch (msg.what) {
				case 1:
					ShowTiShi("\u53d1\u9001\u6210\u529f\uff01", 3000, false);
					// Code 1 opens SendEmialInfo and passes the login name the server returned as
					// the "email" extra.
					Intent intent = new Intent();
					intent.putExtra("page", "LoginBack");
					intent.putExtra("email", (String) msg.obj);
					intent.setClass(LoginBack.this, SendEmialInfo.class);
					startActivity(intent);
					break;
				// -2000 and -1000 are codes set locally by send; -1 and -100 come from the server
				// status field.
				case -2000:
					ShowTiShi("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 3000, false);
					break;
				case -1000:
					ShowTiShi("\u8fde\u63a5\u5f02\u5e38", 3000, false);
					break;
				case -1:
					ShowTiShi("\u670d\u52a1\u5668\u9519\u8bef", 3000, false);
					break;
				case -100:
					ShowTiShi("\u670d\u52a1\u5668\u9519\u8bef", 3000, false);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Sends the verify request on a worker thread and posts the server status, or a local error
	 * code, to handlerVerify.
	 */
	public void send(final String strUsername)
	{ 
		ShowTiShi("\u6b63\u5728\u5904\u7406\u4e2d...");
		new Thread(new Runnable() {
			@Override
			public void run() {
			String url = "/Ajax/User.ashx?" + CommClass.urlparam
					+ "&op=verifyemail&emailtype=" + 3 + "" + "&c1=";
			String newNameEN = "";
			if (strUsername != null) {//首先检查用户名不能为空，然后编码
				newNameEN = URLEncoder.encode(strUsername);
				url = url + newNameEN;
			}
			try {
				if (GetConnection2()) {
					String data = GetDataString(url);
					if (!data.equals("-1000")) {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);// 新建json对象
						// The numeric status goes straight into msg.what, so any value without a
						// case in handlerVerify only re-enables the button.
						int status = jsonObject.getInt("status");
						String strLoginName = jsonObject.getString("loginname");
						Message msg=new Message();
						msg.obj=strLoginName;
						msg.what=status;
						handlerVerify.sendMessage(msg);
					} else
						handlerVerify.sendEmptyMessage(Integer
								.parseInt("-1000"));
				} else
					handlerVerify.sendEmptyMessage(-2000);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Exceptions, including a reply without status or loginname, are reported as
				// -1000.
				handlerVerify.sendEmptyMessage(Integer.parseInt("-1000"));
			}
		}
	}).start();

	}
}
