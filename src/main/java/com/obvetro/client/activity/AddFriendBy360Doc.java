/*
 * Lets the user type an account name, asks the server whether that account can be added as a
 * friend, and on success opens HomePage in chat mode for that user. check() validates the input on
 * the UI thread and runs the HTTP lookup on the application thread pool. Every outcome is sent to
 * handler as a what-code: local validation codes and negative server or network codes become hint
 * messages via ShowTiShi, and code 1 starts navigation. The background task sets tonickname and
 * touserid before it posts 1, so the handler reads values that are already filled. A static
 * reference to the open instance is kept from onCreate until closePage clears it.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AddFriendBy360Doc extends ActivityBase{
	
	
	Button btn_save;
	TextView txt_tit;
	EditText txt_tono;
	/**
	 * Starts empty and is filled only when the server returns status 1 with a non-null userid;
	 * otherwise the empty string is what HomePage receives.
	 */
	String touserid="";    //对方的用户id
	String tono,tonickname;   //对方的账号、昵称
	private RelativeLayout RelativeLayout01;
	private RelativeLayout layout_rel_return;
	private RelativeLayout layoutRelNo;
	private TextView txt1;
	private String UserNickName = ""; // 昵称
	/**
	 * Set in onCreate and cleared in closePage, so the static getter returns null whenever no page
	 * is open.
	 */
	private static AddFriendBy360Doc addFriendBy360Doc;
	
	public static AddFriendBy360Doc getAddFriendBy360Doc()
	{
		return addFriendBy360Doc;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "AddFriendBy360Doc";
		super.onCreate(savedInstanceState);		
		addFriendBy360Doc = this;		
        initView();
	}
	private void initView() {
		// A missing extra becomes an empty string, so later code never sees null here.
		tonickname = getIntent().getStringExtra("nickname");
		if(tonickname == null){
			tonickname = "";
		}
		setContentView(R.layout.addfriendby36doc);
		// The shared cache helper is bound to the current user id before any view is set up.
		cache = SQLiteCacheStatic.GetSQLiteHelper();
		cache.SetUserID(userID);
		
		
		
		initBaseUI();
		btn_save = (Button) findViewById(R.id.btn_save);
		txt_tono = (EditText) findViewById(R.id.txt_tono);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		txt_tit.setText("通过360doc账号添加");
		txt_tono.setFocusable(true);
		txt_tono.setFocusableInTouchMode(true);
		txt_tono.requestFocus();
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		layoutRelNo = (RelativeLayout) findViewById(R.id.layout_rel_no);
		txt1 = (TextView) findViewById(R.id.txt1);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				closePage();
			}
		});
		

		
		// Only ACTION_DOWN of Enter triggers check, so one key press sends one request rather than
		// two (down and up), and returning true consumes the key.
		txt_tono.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					check();					
					return true;
				}
				return false;
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check();
			}
		});

		setResourceByIsNightMode(IsNightMode); // 设置夜间模式UI
	}
	
	/**
	 * 判断账号
	 */
	private void check() {
		// The input is trimmed, so an entry of only spaces counts as empty and posts code 2.
		tono = txt_tono.getText().toString().trim();
		if (tono.equals("")) {
			handler.sendEmptyMessage(2);
		} else if (tono.equals(UserNickName)) {
			handler.sendEmptyMessage(4);
		} else {
			if (NetworkManager.isConnection()) {
				//连接HTTP网络
				MyApplication.executeInThreadPool(new Runnable(){
						public void run()
						{
								try
								{									
									// The account is URL-encoded so spaces or non-ASCII characters
									// survive inside the query string.
									String strResult = RequestServerUtil.GetDataString("/Ajax/friends.ashx?" + CommClass.urlparam +"&op=checkaddstate&userkey="+ URLEncoder.encode(tono), true);
									MLog.i("添加好友", strResult);
									// The string "-2000" is forwarded unchanged as code -2000; any
									// other response is parsed as JSON with an integer status.
									if(!strResult.equals("-2000")){
										JSONObject o = new JSONObject(strResult);
										int state = o.getInt("status");	
										if(state==1){
											tonickname = o.getString("nickname");
											if(!o.isNull("userid")){
												touserid = o.getString("userid");
											}
										}
										// The status is forwarded as-is; for example, status -5
										// shows the already-a-friend hint, and a status with no
										// matching case shows nothing.
										handler.sendEmptyMessage(state);
									}else{
										handler.sendEmptyMessage(Integer.parseInt(strResult));
									}
								}catch (Exception e){
									e.printStackTrace();
									// Any exception, including a JSON parse failure, is reported
									// as -2000, the same hint as a network failure.
									handler.sendEmptyMessage(Integer.parseInt("-2000"));
								}
						}
					});
				
			} else {
				// With no connection, code -1000 is posted and no request is made.
				handler.sendEmptyMessage(-1000);
			}
		}
	}
	
	/**
	 * The Handler is created with the activity, so handleMessage runs on the UI thread and may
	 * touch views even when the pool thread posts the code.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				int i = msg.what;
				switch (i) {
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case  -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case  -100:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					break;
				case  -1:
					ShowTiShi("该账号不存在", 3000);
					break;
				case  -2:
					ShowTiShi("对方已将你加入黑名单，无法成为朋友", 3000);
					break;
				case  -3:
					ShowTiShi("你已将对方加入黑名单，无法成为朋友", 3000);
					break;
				case  -4:
					ShowTiShi("该账号已被封号", 3000);
					break;
				case  -5:
					ShowTiShi("该账号已经是你的朋友", 3000);
					break;
				case  -6:
					ShowTiShi("我的朋友已经达到数量限制1000", 3000);
					break;
				case  -7:
					ShowTiShi("对方已经达到数量限制1000", 3000);
					break;
				case  -8:
					ShowTiShi("不能加自己为朋友", 3000);
					break;
				// Success hides the hint bar and opens HomePage with the found user's id and art
				// set to chat; this page is not finished.
				case  1:
					layout_rel_tishi.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.putExtra("userID", touserid);
					intent.putExtra("art", "chat");
					intent.putExtra("homePageToList","");
					intent.setClass(AddFriendBy360Doc.this, HomePage.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center, R.anim.notmove);
					break;
				case 2:
					ShowTiShi("账号不能为空，请向朋友咨询", 3000);
					break;
				case 3:
					ShowTiShi("馆名不能为空", 3000);
					break;
				case 4:
					ShowTiShi("不能添加自己为朋友", 3000);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * The keyboard attached to the input field is hidden before finishing, and the static
	 * reference is cleared so the getter stops returning this page.
	 */
	public void closePage() {
		try {
			InputMethodManager imm = (InputMethodManager)AddFriendBy360Doc.this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_tono.getWindowToken(), 0);
			addFriendBy360Doc = null;
			AddFriendBy360Doc.this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// 返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs closePage and then still passes the event to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			closePage();
		return super.onKeyDown(keyCode, event);
	}
	
	//设置控件资源
		public void setResourceByIsNightMode(String IsNightMode)
		{
			try {
				super.setResourceByIsNightMode(IsNightMode);
				// "0" applies day colours and "1" night colours; any other value keeps only the
				// styling applied by the base class.
				if(IsNightMode.equals("0")){
					RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
					txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
					txt1.setTextColor(0xff999999);
					layoutRelNo.setBackgroundResource(R.drawable.shape_input_search);
					txt_tono.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
					btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
				}else if(IsNightMode.equals("1")){
					RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
					txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
					txt1.setTextColor(0xff666666);
					layoutRelNo.setBackgroundResource(R.drawable.shape_input_search_1);
					txt_tono.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
					btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
}
