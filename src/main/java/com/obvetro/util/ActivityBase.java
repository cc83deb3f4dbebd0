/*
 * Base activity that subclasses extend for shared startup, stored settings, in-layout prompts and
 * dialogs, logout and HTTP helpers. onCreate loads settings through SettingHelper, writes a
 * default back for any missing key, and fills the public fields that the other methods read.
 * initBaseUI must run after the subclass sets its content view: it finds the optional prompt and
 * dialog views, which the ShowTiShi, dialog and night-mode methods then restyle and show, most of
 * them re-reading the night mode setting first. The request helpers prefix a path with the host
 * from a string resource, may attach the stored user code, and report failure with the string
 * "-1000". onResume reapplies brightness and starts or revives the clipboard thread of
 * Doc360Service, and analytics calls are posted 10 ms later on the main thread.
 */
package com.obvetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.util.NetworkManager;
import com.obvetro.Avalon.api.AvalonInterface;
import com.obvetro.client.HomePage;
import com.obvetro.client.R;
import com.obvetro.client.Setting;
import com.obvetro.client.SettingHelper;
import com.obvetro.client.activity.UserData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Implements AvalonInterface by returning itself from getActivity and getContent, so the activity
 * can be handed to anything expecting that interface.
 */
public class ActivityBase extends Activity implements AvalonInterface {

	public int iThreadNum = 2;
	/**
	 * Set in onCreate from getContent, which returns this activity; null before onCreate runs.
	 */
	public Context mcontext;// 上下文
	/**
	 * Stored user code, where "0" means no logged-in user: onCreate writes "0" as the default and
	 * ClearUserData restores it. GetDataString reloads it from settings before each request.
	 */
	public String UserCodeValue;
	public String userID;
	/**
	 * False by default, so the GET helpers send no user code unless a subclass sets this before
	 * calling them.
	 */
	public boolean SendUserCodeValue = false;//是否在请求中发送用户码
	
	/**
	 * onCreate replaces null or empty with "ActivityBase", and "SplashScreen" makes onCreate skip
	 * the orientation step; a subclass must set it before super.onCreate runs for either to apply.
	 */
	public String MobclickAgentPageNmae = "";
	
	public String dnPage = "20";

	public CommClass comm = null;
	public SettingHelper sh;
	

	public SQLiteCacheStatic cache = null;
	
	public String ActivityName="";
	
	/**
	 * Night mode flag as stored: "0" selects the plain drawables and colors, and any other value
	 * selects the "_1" variants.
	 */
	public String IsNightMode;
	public String FontSize;
	public String LockScreen;
	/**
	 * True when the window follows the system brightness; onCreate and setScreenBrightness reload
	 * it from settings.
	 */
	public boolean IsDefaultBrightness = false;
	public boolean automicBrightness = false;
	/**
	 * Custom brightness on a 0 to 255 scale; setScreenBrightness divides it by 255 for the window
	 * attribute.
	 */
	public int nowBrightnessValue = 128;
	public String OpenSaveWeixin="false";
	public String WifiDownArtImage;
	public int version;
	public NetworkManager netman;
	
	/**
	 * Reassigned from the api host string resource at the start of each request helper.
	 */
	private String urlHost;
	
	//图片加载提示文本
	public TextView txt_loading;
	
	public TextView txt_refresh;
	
	//提示文本
	public TextView txt_tishi,txt_pop_tit,txt_systemdialog_tit;
	//弹出提示背景
	public RelativeLayout layout_rel_tishi,layout_rel_pop,layout_pop_confirm_tit,layout_rel_pop_line_tit,layout_rel_system_dialog;
	//弹出3个按钮
	public Button btn_pop_1,btn_confirm_pop,btn_cancel_pop,btn_cancel_pop_tit,btn_confirm_pop_tit;
	
	public Button btn_confirm_systemdialog,btn_cancel_systemdialog;
	
	public RelativeLayout layout_rel_pop_tit,layout_rel_system_dialog_single;
	
	public RelativeLayout layout_rel_system_dialog_content,dialogContentSingle;
	
	public TextView txt_systemdialog_tit_single,sysDialogHorizontalLineSingle;
	
	public Button btn_right_systemdialogSingle;
	
	
	
	public TextView sysDialogHorizontalLine,sysDialogVerticalLine;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each setting below follows one rule: a null or empty stored value is replaced by a
		// default and written back, so later reads see a value. Any exception is printed and the
		// remaining steps are skipped, which can leave comm, sh or netman null.
		try{
			if(MobclickAgentPageNmae == null || MobclickAgentPageNmae.equals("")){
				MobclickAgentPageNmae = "ActivityBase";
			}
			// Static flag on CommClass, set before the framework onCreate runs.
			CommClass.IsAppShowAndRunning = true;
	        super.onCreate(savedInstanceState);
			

	        // Posted to the main looper, so the analytics and feedback setup runs after onCreate
	        // returns rather than inside it.
	        new Handler().postDelayed(new Runnable(){
				public void run() {
					    MobclickAgent.updateOnlineConfig(ActivityBase.this);
					    // 600000 ms is ten minutes.
					    MobclickAgent.setSessionContinueMillis(600000);
					    MobclickAgent.onError(ActivityBase.this);
					    UMFeedbackService.enableNewReplyNotification(ActivityBase.this, NotificationType.NotificationBar);
				}
		  	}, 10);
	        
			mcontext = getContent();
			version = getLocalVersionCode(this);
			comm = new CommClass(this);
			sh = new SettingHelper(this);
			
			//读出夜间模式|浅色模式
			IsNightMode = sh.ReadItem("IsNightMode");
			if (IsNightMode == null || IsNightMode.equals("")) {
				IsNightMode = "0";
				sh.WriteItem("IsNightMode", IsNightMode);
			}
			
			//读出文章正文字体大小
			FontSize = sh.ReadItem("FontSize");
			if (FontSize == null || FontSize.equals("")) {
				FontSize ="2";
				sh.WriteItem("FontSize", FontSize);
			}
			
			//横竖屏
			LockScreen = sh.ReadItem("LockScreen");
			// The splash screen keeps its own orientation. For other pages a first run stores "1"
			// but requests an unspecified orientation, while later runs pass the stored number
			// straight to setRequestedOrientation, so it must parse as an int or the exception
			// skips every setting below.
			if(!MobclickAgentPageNmae.equals("SplashScreen")){
				if (LockScreen == null || LockScreen.equals("")) {
					LockScreen = "1";
					sh.WriteItem("LockScreen", LockScreen);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}else {
					setRequestedOrientation(Integer.parseInt(LockScreen));
				}
			}
			
			WifiDownArtImage = sh.ReadItem("NotLoadImg");
			if (WifiDownArtImage == null || WifiDownArtImage.equals("")) {
				WifiDownArtImage ="-1";
				sh.WriteItem("NotLoadImg", WifiDownArtImage);
			}
			
			userID = sh.ReadItem("userid");
			if (userID == null || userID.equals("")) {
				userID ="0";
				sh.WriteItem("userid", userID);
			}
				
			UserCodeValue = sh.ReadItem("usercode");
			if (UserCodeValue == null || UserCodeValue.equals("")) {
				UserCodeValue ="0";
				sh.WriteItem("usercode", UserCodeValue);
			}
			
			//是否默认亮度
			Object objIsDefaultBrightness = sh.ReadItem("IsDefaultBrightness");
			// Missing, empty or "true" all mean default brightness; any other string means custom
			// brightness, applied at once. The normalized "true" or "false" is written back
			// unconditionally so setScreenBrightness can parse it later.
			if (objIsDefaultBrightness == null || objIsDefaultBrightness.equals("")|| objIsDefaultBrightness.equals("true")) {
				IsDefaultBrightness =true;
			}else {
				IsDefaultBrightness =false;
				setScreenBrightness();
			}
			sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
			
			
			
			//是否保存微信分享下载图片
			 OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");
			if(OpenSaveWeixin==null || OpenSaveWeixin.equals("")){
				OpenSaveWeixin="false";
				sh.WriteItem("OpenSaveWeixin", OpenSaveWeixin);
			} 
			
		
			
			// netman must exist before GetConnection, GetConnection2, unRegisterReciver or
			// onDestroy use it.
			netman = new NetworkManager();
			netman.SetContent(this);

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	
	public void SetActivityLockScreenValue(String LockScreenValue){
		// Takes an orientation constant as a decimal string; anything that fails to parse,
		// including null, falls back to an unspecified orientation.
		try{
			setRequestedOrientation(Integer.parseInt(LockScreenValue));
		}catch(Exception ex){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	//初始化提示文本
	public void initBaseUI(){
		
		// Call after setContentView, since every view is looked up by id in the current layout.
		// Views missing from a layout stay null and the null checks skip their setup, but if a
		// container exists while one of its buttons or lines does not, the exception ends the
		// whole setup here.
		try{
			//载入动画TXTVIEW
			txt_loading = (TextView)findViewById(R.id.txt_loading);
			if(txt_loading!=null){
				txt_loading.setVisibility(View.GONE);
			}
			txt_refresh=(TextView)findViewById(R.id.txt_refresh);
			if(txt_refresh!=null){
				txt_refresh.setVisibility(View.GONE);
			}
			//提示TXTVIEW
			txt_tishi = (TextView)findViewById(R.id.txt_tishi);
			if(txt_tishi!=null){
				txt_tishi.setVisibility(View.GONE);
				// The listener reads layout_rel_tishi when touched, not now, so it sees the
				// overlay assigned just below. Touching the text hides it only while the overlay
				// is visible, and returning true consumes every touch.
				txt_tishi.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View arg0, MotionEvent arg1) {
						if(layout_rel_tishi!=null && layout_rel_tishi.getVisibility()==View.VISIBLE){
							layout_rel_tishi.setVisibility(View.GONE);
							txt_tishi.setVisibility(View.GONE);
						}
						return true;
					}
				});
			}
			
			
			//提示遮罩背景
			layout_rel_tishi =(RelativeLayout)findViewById(R.id.layout_rel_tishi);
			if(layout_rel_tishi!=null){
				layout_rel_tishi.setVisibility(View.GONE);
				// Touching the dimming overlay hides both the overlay and the prompt text.
				layout_rel_tishi.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View arg0, MotionEvent arg1) {
						layout_rel_tishi.setVisibility(View.GONE);
						if(txt_tishi!=null){
							txt_tishi.setVisibility(View.GONE);
						}
						return true;
					}
				});
				
			}

			//提示对话框背景
			layout_rel_pop =(RelativeLayout)findViewById(R.id.layout_rel_pop);
			//系统提示对话框背景
			layout_rel_system_dialog =(RelativeLayout)findViewById(R.id.layout_rel_system_dialog);
			//系统提示对话框内容
			layout_rel_system_dialog_content =(RelativeLayout)findViewById(R.id.dialogContent);
			//弹出3个控件
			btn_pop_1 =(Button)findViewById(R.id.btn_Pop_1);
			btn_confirm_pop =(Button)findViewById(R.id.btn_Pop_confirm);
			btn_cancel_pop =(Button)findViewById(R.id.btn_Pop_cancel);
			
			btn_confirm_systemdialog=(Button)findViewById(R.id.btn_right_systemdialog);
			btn_cancel_systemdialog =(Button)findViewById(R.id.btn_left_systemdialog);
			
			
			
			//黑色背景控件
			layout_rel_pop_tit=(RelativeLayout)findViewById(R.id.layout_rel_pop_tit);
			layout_pop_confirm_tit=(RelativeLayout)findViewById(R.id.layout_pop_confirm_tit);
			layout_rel_pop_line_tit = (RelativeLayout)findViewById(R.id.layout_rel_pop_line_tit);
			
			//黑色背景按钮
			btn_confirm_pop_tit = (Button)findViewById(R.id.btn_Pop_confirm_tit);
			btn_cancel_pop_tit = (Button)findViewById(R.id.btn_Pop_cancel_tit);
			txt_pop_tit =(TextView)findViewById(R.id.txt_Pop_tit);
			
			txt_systemdialog_tit =(TextView)findViewById(R.id.txt_systemdialog_tit);
			
			sysDialogHorizontalLine =(TextView)findViewById(R.id.sysDialogHorizontalLine);
			sysDialogVerticalLine =(TextView)findViewById(R.id.sysDialogVerticalLine);
			
			
			
			
			//一个按钮的系统提示框
			layout_rel_system_dialog_single = (RelativeLayout)findViewById(R.id.layout_rel_system_dialog_single);
			//一个按钮的系统提示框的内容
			dialogContentSingle = (RelativeLayout)findViewById(R.id.dialogContentSingle);
			//一个按钮的系统提示框的标题
			txt_systemdialog_tit_single =(TextView)findViewById(R.id.txt_systemdialog_tit_single);
			//一个按钮的系统提示框的水平线
			sysDialogHorizontalLineSingle =(TextView)findViewById(R.id.sysDialogHorizontalLineSingle);
			//一个按钮的系统提示框的button确定或者确认
			btn_right_systemdialogSingle =(Button)findViewById(R.id.btn_right_systemdialogSingle);
			
			
			if(layout_rel_pop!=null){
				layout_rel_pop.setVisibility(View.GONE);
				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					btn_pop_1.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					btn_confirm_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					btn_cancel_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					
				
				}else{
					btn_pop_1.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					btn_confirm_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					btn_cancel_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					
				}
			

				// Returning true swallows touches on the dialog background so views underneath do
				// not react while it is shown.
				layout_rel_pop.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return true;
					}
				});


				
				// Cancel only hides the dialog; btn_pop_1 and btn_confirm_pop get no click handler
				// here, so the caller attaches its own.
				btn_cancel_pop.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						
						layout_rel_pop.setVisibility(View.GONE);
						
					}
					
				});

			}
			
			if(layout_rel_system_dialog!=null){
				layout_rel_system_dialog.setVisibility(View.GONE);
				
				
				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
					sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
					sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
				}else{
					layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
					sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
					sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
				}
				

				// Only cancel is wired here; UserExitLogin sets the confirm handler when it shows
				// this dialog.
				btn_cancel_systemdialog.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						
						layout_rel_system_dialog.setVisibility(View.GONE);
						
					}
					
				});

			}
			
			if(layout_rel_pop_tit!=null){
				layout_rel_pop_tit.setVisibility(View.GONE);
				
				
				// Swallows touches the same way as layout_rel_pop.
				layout_rel_pop_tit.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return true;
					}
				});
				

				btn_cancel_pop_tit.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						
						layout_rel_pop_tit.setVisibility(View.GONE);
						
					}
					
				});
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 一个按钮的系统提示框
	 * @param StrTitle--提示框的文案
	 * @param strBtnTitle--系统提示框的button确定或者确认
	 */
	public void ShowCustomDialogSingle(String StrTitle,String strBtnTitle){//只需要设置文本内容,
		// Re-reads the night mode setting so a change saved on another screen applies. Every view
		// is null-checked, so a layout without this dialog does nothing; no click handler is
		// attached to the button here.
		try{
			IsNightMode = sh.ReadItem("IsNightMode");
			
			if(IsNightMode.equals("0")){
				if(dialogContentSingle!=null){
					dialogContentSingle.setBackgroundResource(R.drawable.shape_system_dialog);
				}
				if(sysDialogHorizontalLineSingle != null){
					sysDialogHorizontalLineSingle.setBackgroundResource(R.color.color_dialog_border);
				
				}
			}else{
				if(dialogContentSingle!=null){
					dialogContentSingle.setBackgroundResource(R.drawable.shape_system_dialog_1);
				}
				if(sysDialogHorizontalLineSingle != null){
					sysDialogHorizontalLineSingle.setBackgroundResource(R.color.color_dialog_border_1);
				
				}
			}
			if(txt_systemdialog_tit_single!=null){
				txt_systemdialog_tit_single.setText(StrTitle);
			}
			if(btn_right_systemdialogSingle!=null){
				btn_right_systemdialogSingle.setText(strBtnTitle);
			}
			if(layout_rel_system_dialog_single!=null){
				layout_rel_system_dialog_single.setVisibility(View.VISIBLE);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	public void ShowTiShi(String StrTishi,int showTime,boolean shadow,boolean autoHide){
		
		// shadow also shows the dimming overlay, and autoHide hides text and overlay after
		// showTime milliseconds through handlerTiShi. Each call starts its own timer, so an
		// earlier call can hide a later prompt: with showTime 3000 at t=0 and again at t=2000, the
		// second prompt disappears at t=3000.
		try{
			//读出夜间模式|浅色模式
			IsNightMode = sh.ReadItem("IsNightMode");
			
			if(txt_tishi!=null){

				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
				}else{
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
				}
				txt_tishi.setText(StrTishi);
				txt_tishi.setVisibility(View.VISIBLE);
			}
			
			if(shadow && layout_rel_tishi != null){
				layout_rel_tishi.setVisibility(View.VISIBLE);
			}
			
			if(autoHide){
				new Handler().postDelayed(new Runnable(){
				public void run() {
					
					handlerTiShi.sendEmptyMessage(1);
					
				}
			  	}, showTime);
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void ShowTiShi(String StrTishi,int showTime,boolean shadow){
		// Same steps as the four-argument form with autoHide always true.
		try{
			//读出夜间模式|浅色模式
			IsNightMode = sh.ReadItem("IsNightMode");
			
			if(txt_tishi!=null){

				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
				}else{
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
				}
				txt_tishi.setText(StrTishi);
				txt_tishi.setVisibility(View.VISIBLE);
			}
			
			if(shadow && layout_rel_tishi != null){
				layout_rel_tishi.setVisibility(View.VISIBLE);
			}
			
			new Handler().postDelayed(new Runnable(){
				public void run() {
					
					handlerTiShi.sendEmptyMessage(1);
					
				}
			  	}, showTime);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void ShowTiShi(String StrTishi){
		
		
		
		// Shows the prompt with no overlay and no timer. Touching the text hides it only while the
		// overlay is visible, so here it stays until handlerTiShi or a later timed call hides it.
		try{
			
			//读出夜间模式|浅色模式
			IsNightMode = sh.ReadItem("IsNightMode");
			if(txt_tishi!=null){

				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
				}else{
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
				}
				txt_tishi.setText(StrTishi);
				txt_tishi.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void ShowTextViewTiShi(String StrTishi){
		
		// Performs the same steps as the one-argument ShowTiShi.
		try{
			
			//读出夜间模式|浅色模式
			IsNightMode = sh.ReadItem("IsNightMode");
			if(txt_tishi!=null){

				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
				}else{
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
				}
				txt_tishi.setText(StrTishi);
				txt_tishi.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so the hide runs on the UI
	 * thread. Only message 1 is handled, hiding the prompt text and overlay; other codes are
	 * ignored.
	 */
	public Handler handlerTiShi = new Handler() {
		public void handleMessage(Message msg) {
			
			try {
				switch (msg.what) {
				case 1:

					if(txt_tishi!=null){
						txt_tishi.setVisibility(View.GONE);
						
					}
						
					if(layout_rel_tishi!=null){
						layout_rel_tishi.setVisibility(View.GONE);
					}
					break;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public void ShowLayoutRelPopTit(){
		
		// Styles from the IsNightMode field as last loaded, without re-reading settings. The
		// cancel button, line and title text are used before any null check and this method has no
		// try block, so initBaseUI must have found them or the exception reaches the caller.
		if(layout_rel_pop_tit!=null){
			layout_rel_pop_tit.setVisibility(View.VISIBLE);

			if(IsNightMode.equals("0")){
				btn_cancel_pop_tit.setTextColor(Color.parseColor("#383838"));//取消的字体颜色
				layout_rel_pop_line_tit.setBackgroundColor(Color.parseColor("#ededed"));
				txt_pop_tit.setTextColor(Color.parseColor("#999999"));//提示语的字体颜色
				if(layout_pop_confirm_tit!=null){
					layout_pop_confirm_tit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);//button的背景属性
				}
				if(btn_cancel_pop_tit!=null){//取消
					btn_cancel_pop_tit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);//button的背景属性
				}
			}else{
				btn_cancel_pop_tit.setTextColor(Color.parseColor("#666666"));
				layout_rel_pop_line_tit.setBackgroundColor(Color.parseColor("#464648"));
				txt_pop_tit.setTextColor(Color.parseColor("#666666"));
				if(layout_pop_confirm_tit!=null){
					layout_pop_confirm_tit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				}
				if(btn_cancel_pop_tit!=null){//取消
					btn_cancel_pop_tit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);//button的背景属性
				}
			}

		}
		
	}
	public void IsNightModeUI(){
		
		// Reapplies the prompt background and the two popup button backgrounds after the night
		// mode setting changes.
		try{
		
			//读出夜间模式|浅色模式
			IsNightMode = sh.ReadItem("IsNightMode");
			
			if(txt_tishi!=null){

				if(IsNightMode.equals("0")){
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
				}else{
					txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
				}
				
			}
			
			if(layout_rel_pop!=null){

				if(IsNightMode.equals("0")){
					btn_confirm_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					btn_cancel_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				}else{
					btn_confirm_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					btn_cancel_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//用户退出登录方法
	public void UserExitLogin(final String fromPage){

		// Needs initBaseUI to have found the system dialog views; otherwise, when items are
		// pending, the exception is printed and logout does not happen.
		try{

		    	
			// Obtained lazily and kept in the field, where the confirm handler below also uses it.
			if(cache==null){
				cache = SQLiteCacheStatic.GetSQLiteHelper(mcontext);
			}

			int downCount = cache.GetClipboarContentCount();
			Log.i("downCount", "downCount:" + downCount);
			
			// With pending items the user must confirm first: a count of 3 shows the warning with
			// 3 in its text and clears data only on confirm, while cancel just hides the dialog.
			// With 0 the data is cleared at once.
			if(downCount > 0){
				final String tit = "您还有" + downCount + "文章未下载完成，退出后将清空下载";
					
				txt_systemdialog_tit.setGravity(Gravity.LEFT);
				txt_systemdialog_tit.setText(tit);
				
				btn_confirm_systemdialog.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						layout_rel_system_dialog.setVisibility(View.GONE);
						
						// User data is cleared first, then the pending items are deleted.
						ClearUserData(fromPage);
						//删除未下载文章
						cache.DeleteClipboarContent(null,null);
					}
				});
				
				//仅仅适用于浅色模式与否
				if(IsNightMode.equals("0")){
					layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
					sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
					sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
				}else{
					layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
					sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
					sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
				}
				
				layout_rel_system_dialog.setVisibility(View.VISIBLE);
			}else{
				ClearUserData(fromPage);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void ClearUserData(String fromPage){

		  // Restores the logged-out value "0" for both user id and user code and sets loginbefore
		  // to "1". fromPage must not be null: "setting", "homepage" and "userdata" notify the
		  // matching live screen through its static instance, and any other value notifies none.
		  userID="0";
			UserCodeValue="0";
			sh.WriteItem("usercode",UserCodeValue);
			sh.WriteItem("userid", userID);
			sh.WriteItem("loginbefore", "1");
		
			//判断下载直接停止下载操作
			String isMyDown=sh.ReadItem("MyLibraryDownStatus");
			// Writes StopMyDownLoad only when a library download is marked running; otherwise
			// nothing about downloads changes.
			if(isMyDown!=null && isMyDown.equals("1")){
				sh.WriteItem("StopMyDownLoad", "true");	
			}
			
			//通知来源页面退出登录
			if(fromPage.equals("setting")){
				Setting currSetting = Setting.getCurrInstance();
				if(currSetting!=null){
					currSetting.ExitLogin();
				}
			}else if(fromPage.equals("homepage")){
				HomePage currHomePage = HomePage.getCurrInstance();
				if(currHomePage!=null){
					currHomePage.ExitLogin();
				}
			}else if(fromPage.equals("userdata")){
				UserData currUserData = UserData.getCurrInstance();
				if(currUserData!=null){
					currUserData.ExitLogin();
				}
			}
	}
	
	
	/** 
	* 获取当前屏幕的亮度 
	* @return 
	*/  
	public int getScreenBrightness(){  
	    // 255 is returned both when the setting is absent and when reading it fails.
	    int value = 255;  
	    try {  
	        value = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return value;  
	}  
	
	
	public void setScreenBrightness(){
		
		try{
			IsDefaultBrightness = Boolean.valueOf(sh.ReadItem("IsDefaultBrightness").toString());
			Log.i("IsDefaultBrightness", "IsDefaultBrightness:"+IsDefaultBrightness);
			float brightness;
			if(IsDefaultBrightness){//是否默认亮度
				
				// Scaled below, -1 becomes a negative screenBrightness, which the window treats as
				// following the system brightness.
				brightness	= (float) -1;
				
			}else{
				nowBrightnessValue = (int) Float.parseFloat(sh.ReadItem("nowBrightnessValue"));
			   brightness = nowBrightnessValue;
			}
			// Custom values from 0 to 10 are raised to 10, keeping a minimum; the negative default
			// is untouched. Example: stored 5 becomes 10, giving 10/255 ≈ 0.039, while stored 128
			// gives about 0.502.
			if(brightness >= 0 && brightness <= 10){
				   brightness = 10;
			   }
					
			WindowManager.LayoutParams lp = getWindow().getAttributes(); 
			lp.screenBrightness = ((Float)brightness) * (1f/255f); 
			// The clamped value is saved as a float string such as "10.0", which Float.parseFloat
			// reads next time; default mode saves "-1.0".
			sh.WriteItem("nowBrightnessValue",Float.toString(brightness));
			getWindow().setAttributes(lp); 
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 调后台GET返回[JSON字符串]
	 * */
	public String GetDataString(String urlStr){
		
		// urlStr is a path appended to the host string resource. With SendUserCodeValue set and a
		// user logged in, the request becomes a form POST whose body is only the encoded user
		// code; otherwise it stays a GET. A 200 response returns the body, and any other status or
		// exception returns "-1000".
		String json = "";
		HttpURLConnection conn = null; 
		try {

			//先读出api地址配置节点
			urlHost = getString(R.string.app_Resaveart_api_host);

			urlStr = urlHost+urlStr;
			Log.i("httpUrl",urlStr);

			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000); // 设置连接超时时间
			UserCodeValue = sh.ReadItem("usercode");
			
			
			if(this.SendUserCodeValue && UserCodeValue!=null && !UserCodeValue.equals("0")){

				   StringBuffer sb=new StringBuffer();
				   sb.append("userCode=");
				   sb.append(CommClass.EncodeUserCode(UserCodeValue));
				   byte[] entitydata=sb.toString().getBytes();
				   
				   conn.setRequestMethod("POST");
				   conn.setDoOutput(true);
				   conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				   conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
				   OutputStream outStream = conn.getOutputStream();
				   outStream.write(entitydata);
				   outStream.flush();
				   outStream.close(); 
			   
			}else{
				// 定义请求头的接受类型
				conn.setRequestProperty("Content-type",
						"application/x-java-serialized-object");
				// 定义请求头的接受编码
				conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			}
			// getResponseCode sends the request if it has not gone out yet, so in GET mode the
			// connection happens here.
			if (conn.getResponseCode() == 200) { // 请求网络数据成功
				InputStream inStrm = conn.getInputStream();
				BufferedReader buffers = new BufferedReader(
						new InputStreamReader(inStrm));
				StringBuffer bs = new StringBuffer();
				String l = null;
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line; the reader uses the platform default charset.
				while ((l = buffers.readLine()) != null) {
					bs.append(l);
				}

				json = bs.toString();
				buffers.close();
				inStrm.close();
			}else{
				json = "-1000";
			}
		} catch (Exception e) {
			json = "-1000";
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		
		return json;
	}
	
	public String GetDataStringForRSRFNum(String urlStr){
		
		// Unlike GetDataString, with SendUserCodeValue set it always POSTs, sending an empty user
		// code when the stored one is missing or "0", and it leaves the UserCodeValue field
		// unchanged.
		String json = "";
		HttpURLConnection conn = null; 
		try {

			//先读出api地址配置节点
			urlHost = getString(R.string.app_Resaveart_api_host);

			urlStr = urlHost+urlStr;
			Log.i("httpUrl",urlStr);

			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000); // 设置连接超时时间
			String strUserCode = sh.ReadItem("usercode");
			if(strUserCode==null || strUserCode.equals("") || strUserCode.equals("0")){
				strUserCode ="";
			   }
			if(this.SendUserCodeValue){

				   StringBuffer sb=new StringBuffer();
				   sb.append("userCode=");
				   sb.append(CommClass.EncodeUserCode(strUserCode));
				   byte[] entitydata=sb.toString().getBytes();
				   
				   conn.setRequestMethod("POST");
				   conn.setDoOutput(true);
				   conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				   conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
				   OutputStream outStream = conn.getOutputStream();
				   outStream.write(entitydata);
				   outStream.flush();
				   outStream.close(); 
			   
			}else{
				// 定义请求头的接受类型
				conn.setRequestProperty("Content-type",
						"application/x-java-serialized-object");
				// 定义请求头的接受编码
				conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			}
			if (conn.getResponseCode() == 200) { // 请求网络数据成功
				InputStream inStrm = conn.getInputStream();
				BufferedReader buffers = new BufferedReader(
						new InputStreamReader(inStrm));
				StringBuffer bs = new StringBuffer();
				String l = null;
				while ((l = buffers.readLine()) != null) {
					bs.append(l);
				}

				json = bs.toString();
				buffers.close();
				inStrm.close();
			}else{
				json = "-1000";
			}
		} catch (Exception e) {
			json = "-1000";
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		
		return json;
	}
	
	/**
	 * 调后台POST返回[JSON字符串]
	 * */
	public String GetDataString(String urlStr,String postparam){
		
		// postparam must already be form-encoded. The request is sent only when SendUserCodeValue
		// is set and a user is logged in; otherwise "-1000" is returned without getResponseCode
		// being called, so nothing goes out.
		String json = "";
		HttpURLConnection conn = null; 
		try {

			//先读出api地址配置节点
			urlHost = getString(R.string.app_Resaveart_api_host);

			urlStr = urlHost+urlStr;
			Log.i("httpUrl",urlStr);

			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000); // 设置连接超时时间
			UserCodeValue = sh.ReadItem("usercode");
			if(this.SendUserCodeValue && UserCodeValue!=null && !UserCodeValue.equals("0")){
				// Example: "a=1" becomes "a=1&userCode=" plus the encoded code, while null or
				// empty becomes just "userCode=" plus the encoded code.
				if(postparam!=null && !postparam.equals("")){
					postparam=postparam+"&userCode="+CommClass.EncodeUserCode(UserCodeValue);
				}else{
					postparam="userCode="+CommClass.EncodeUserCode(UserCodeValue);
				}
				
				
				

				final byte[] entitydata=postparam.toString().getBytes();
				   
				   conn.setRequestMethod("POST");
				   conn.setDoOutput(true);
				   conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				   conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
				   OutputStream outStream = conn.getOutputStream();
				   outStream.write(entitydata);
				   outStream.flush();
				   outStream.close(); 
				   
				   if (conn.getResponseCode() == 200) { // 请求网络数据成功
						InputStream inStrm = conn.getInputStream();
						BufferedReader buffers = new BufferedReader(
								new InputStreamReader(inStrm));
						StringBuffer bs = new StringBuffer();
						String l = null;
						while ((l = buffers.readLine()) != null) {
							bs.append(l);
						}

						json = bs.toString();
						buffers.close();
						inStrm.close();
					}else{
						json = "-1000";
					}
			}else{
				json = "-1000";
			}
		} catch (Exception e) {
			json = "-1000";
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		
		return json;
	}
	
	/**
	 * 上传POST返回[JSON字符串]
	 * */
	public String  HttpPostData(HashMap<String, ContentBody>  hashMapEntity,String RequestURL){
		// RequestURL is used as given, with no api host prefix. Each map entry becomes one
		// multipart part in HashMap iteration order. Returns the body on 200 and "" on other
		// status or IOException; other runtime exceptions, such as from a null map, reach the
		// caller after the client is shut down.
		String uploadResult = "";
		
		HttpClient httpClient = new DefaultHttpClient();
		  HttpContext localContext = new BasicHttpContext();
		  HttpPost httpPost = new HttpPost(RequestURL);
		  try {
			
		   MultipartEntity entity = new MultipartEntity(
		     HttpMultipartMode.BROWSER_COMPATIBLE); 
		   String key = "";
		   ContentBody val = null;
		   
			Iterator<String> iter = hashMapEntity.keySet().iterator();
			while (iter.hasNext()) {
				key = iter.next().toString();
				val = hashMapEntity.get(key);
				 entity.addPart(key,val);
			}
			
		
		   httpPost.setEntity(entity);
		   HttpResponse response = httpClient.execute(httpPost, localContext); 
		   int code = response.getStatusLine().getStatusCode();
		   if(code ==200){
			   HttpEntity  he = response.getEntity();
			 
	
			   uploadResult = he.toString();
				try {
					uploadResult = InputStreamTOString(he.getContent()); 
				} catch (Exception e) {
					uploadResult = "";
					e.printStackTrace();
				}

		   }else
			   Log.e("upload", "网络请求错误码 ："+code);
	
		   
		  } catch (IOException e) {
			  uploadResult = "";
		   e.printStackTrace();
		  } finally {
			  // Shutting down the connection manager ends this client, so each call builds a new
			  // one.
			  httpClient.getConnectionManager().shutdown();
		  }
		  return uploadResult;
	}
	
	private String InputStreamTOString(InputStream in) throws Exception{

		 // Copies the stream in 1024-byte chunks until read returns -1, then decodes as
		 // ISO-8859-1, which maps each byte to one char, so a UTF-8 body comes out byte by byte
		 // and needs re-decoding. The stream is not closed here.
		 ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
		 byte[] data = new byte[1024];
        int count = -1; 
        while((count = in.read(data,0,1024)) != -1) 
        outStream.write(data, 0, count); 
    	 return new String(outStream.toByteArray(),"ISO-8859-1"); 

	}
	
	
	public int getLocalVersionCode(Context ctx) {
		// Looks up a fixed package name; 0 is returned when that package is not found.
		int versionCode = 0;
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info =  manager.getPackageInfo("com.obvetro.client", 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public long getUnixTimeGMT(){
		
		// getTimeInMillis gives milliseconds since the epoch in UTC whatever the time zone, not
		// seconds; 0 is returned only if the lookup throws.
		long unixTimeGMT =0;
		
		try{
			Calendar cal = Calendar.getInstance();
			unixTimeGMT = cal.getTimeInMillis();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return unixTimeGMT;
	}

	public void SetLayout(){
		
		// Replaces the whole content with view_null after SWITCH_VIEW_TIME ms, read when this is
		// called; views found earlier by initBaseUI are no longer shown afterwards.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				setContentView(R.layout.view_null);	
			}
	  	}, SWITCH_VIEW_TIME);
		
	}
	
	//显示时间
	public int SWITCH_VIEW_TIME = 1000; 
	public final int DEFAULT_SHOW_TIME = 3000; 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			super.onConfigurationChanged(newConfig);
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ){
				
			}else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		try{
			
			Log.i("onDestroy_onDestroy", "onDestroyActivityBase基类：："+MobclickAgentPageNmae);
			// The network manager is cleaned up before super.onDestroy; a failure in either is
			// only printed.
			if(netman!= null){
				netman.onDestroy();
			}
			super.onDestroy();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	
	@Override
	public Activity getActivity(){
		return this;
	}
	@Override
	public Context getContent() {
		// onCreate takes mcontext from here.
		return this;
	}
	
	/**
	 * These need onCreate to have reached the netman creation; otherwise they throw
	 * NullPointerException.
	 */
	public String GetConnection(){
		return	netman.ConnectionInfo;
	}
	public boolean GetConnection2(){
		return	netman.checkNetworkState();
	}
	public void unRegisterReciver(){
		netman.unRegisterReciver();
	}

	
	@Override
	public void onResume() {
		try{
			Log.i("onDestroy_onResume", "onResume基类");
			// Brightness is reapplied on every resume, before super.onResume, so a change saved on
			// another screen takes effect here.
			setScreenBrightness();

			super.onResume();
			
			// With no live service instance the service is started by its action string; otherwise
			// the clipboard thread is replaced when missing, finished or blocked. Example: a
			// TERMINATED thread is interrupted, dropped and recreated, while a RUNNABLE or WAITING
			// one is only logged.
			if(Doc360Service.currDoc360Service == null){//启动服务
				Intent intent = new Intent("com.obvetro.util.Doc360Service");
				startService(intent);
				Log.i("onDestroy_Doc360Service",	"启动com.doc360.util.Doc360Service");
			}else{//启动采集线程
				
				//剪切板线程处理
				if(Doc360Service.ClipboardThread==null ||
						(Doc360Service.ClipboardThread.getState()==Thread.State.TERMINATED || 
						Doc360Service.ClipboardThread.getState()==Thread.State.BLOCKED
						)
					)
				{
					
					// Errors from interrupt are ignored, since the thread reference is dropped
					// right after.
					try{
						if(Doc360Service.ClipboardThread != null){
							Doc360Service.ClipboardThread.interrupt();
						}
					}catch(Exception ex){}
					
					Doc360Service.ClipboardThread = null;
				//启动服务创建线程
					Doc360Service.CreateClipboardThread(Doc360Service.currDoc360Service);
					
				}else{
					Log.w("onDestroy_Doc360Service_onResume","ClipboardThread.getState():"+Doc360Service.ClipboardThread.getState());
				}
				
			}
			// Analytics resume, like pause below, is posted 10 ms later on the main thread rather
			// than called inline.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					MobclickAgent.onResume(ActivityBase.this);
				}
			}, 10);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		try {
			// super.onPause runs first here, unlike onResume where brightness is set before the
			// framework call.
			super.onPause();
			Log.i("onDestroy_onPause", "onPause基类");

			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					MobclickAgent.onPause(ActivityBase.this);
				}
			}, 10);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try{
			Log.i("onDestroy_onSaveInstanceState", "onSaveInstanceStat基类");
			super.onSaveInstanceState(outState);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 调后台GET返回[Bitmap]
	 * */
	public Bitmap GetDataBitmap(String urlStr){
		// Same host prefix as the text helpers but always a GET with a 60 s connect timeout.
		// Returns null on a non-200 status, on any exception, or when BitmapFactory cannot decode
		// the bytes.
		Bitmap bitmap=null;
		HttpURLConnection conn = null; 
		try {
			
			urlHost = getString(R.string.app_Resaveart_api_host);
			urlStr = urlHost+urlStr;
			Log.i("httpUrl",urlStr);

			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60000); // 设置连接超时时间
				conn.setRequestProperty("Content-type",
						"application/x-java-serialized-object");
				// 定义请求头的接受编码
				conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			
			if (conn.getResponseCode() == 200) { // 请求网络数据成功
				InputStream inStrm = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inStrm);
				inStrm.close();	
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}
}
