/*
 * Collects a phone number, country, image-code answer and, in one mode, a nickname, then asks the
 * server to send a check message and opens FindPasswordMobileCode on success. The "fromp" extra
 * picks the mode in initData, and later branches in save, send and handlerSend test strFromPage
 * again. onResume calls getCode, which fetches a codeid and its image on a pool thread and reports
 * to handlerBitmap. save validates on the UI thread, then runs send or snsLoginSend on a pool
 * thread, and each posts one Message to handlerSend to show a tip or move on. A pushed message of
 * type 931 can set bIsPassVerify, after which save only shows a dialog.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.AuthenticationTipLayerUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ConfirmIdentity extends ActivityBase {
	
	/**
	 * Set in onCreate before super runs and cleared in onDestroy only while it still points to
	 * that instance; initView looks up several views through it, so it must already hold this.
	 */
	static ConfirmIdentity currConfirmIdentity;
	
	RelativeLayout layout_rel_code;
	RelativeLayout btn_save;
	ImageView imgCode;
	ImageView imgRefresh;
	TextView txt_code;
	TextView tit_text;
	TextView txtTip;
	TextView txt_no;
	/**
	 * Written on a pool thread by getCode, then sent as codeid by send and snsLoginSend and
	 * forwarded to the next screen; each getCode call replaces it.
	 */
	String codeid = "";
	/**
	 * no and codeValue are copied from txt_no and txt_code at the start of save, and the
	 * background request reads those copies rather than the views.
	 */
	String no = "";
	String codeValue = "";
	/**
	 * Filled only when a response has status 1 and a non-null mobilecode, then passed on in the
	 * success intent.
	 */
	String mobilecode = "";
	
	/**
	 * Assigned on a pool thread in getCode and shown by handlerBitmap when it handles what 1.
	 */
	Bitmap bitmap = null;
	
	/**
	 * Normalised to "" in initData; an exact "snsRegister" or any value containing "LoginBack"
	 * selects a mode, and all other values share the default branch.
	 */
	String strFromPage = "";
	String strSnsNickName = "";
	String strRegId = "";
	
	RelativeLayout LayoutNickname;
	EditText editNickname;
		
	RelativeLayout layoutCountryRegion;
	TextView txtCountryRegion;
	
	TextView txtContent;
	
	RelativeLayout layout_rel_return;
	RelativeLayout layoutNotVerify;
	TextView txtclause;
	RelativeLayout layoutWarning;
	CheckBox chk_Allow;
	LinearLayout layoutClause;
	
	/**
	 * onActivityResult accepts a result only for this request code together with RESULT_OK.
	 */
	private final int Request_Code = 0;
	/**
	 * Returns null before any instance is created and after the registered instance is destroyed.
	 */
	public static ConfirmIdentity getCurrConfirmIdentityInstance(){
		return currConfirmIdentity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currConfirmIdentity = this;
		super.onCreate(savedInstanceState);
		
		
		// initView must come first because initData writes to txtTip, editNickname and layouts
		// that only initView binds; the other order would throw on null views.
		initView();
		initData();
	}
	
	private void initData(){
		// Missing extras come back as null and are replaced by "" below, so the equals and indexOf
		// tests cannot throw.
		Intent _intent = getIntent();
		strFromPage = _intent.getStringExtra("fromp");
		strSnsNickName = _intent.getStringExtra("snsnickname");
		strRegId = _intent.getStringExtra("regid");
		
		if(strFromPage == null){
			strFromPage = "";
		}
		if(strSnsNickName == null){
			strSnsNickName = "";
		}
		if(strRegId == null){
			strRegId = "";
		}
		
		// snsRegister mode shows the nickname row, prefilled from the extra, and the clause row;
		// save will then check the nickname and call snsLoginSend.
		if(strFromPage.equals("snsRegister")){
			txtTip.setText("为提升账号的安全性，请进行身份验证");
			txtTip.setGravity(Gravity.CENTER);
			txtTip.setTextColor(Color.parseColor("#ff3131"));

			if(strSnsNickName != null){
				editNickname.setText(strSnsNickName);
			}
			LayoutNickname.setVisibility(View.VISIBLE);
			layoutClause.setVisibility(View.VISIBLE);



		}
		else if(strFromPage.indexOf("LoginBack") > -1){
			txtTip.setText("为提升账号的安全性，请进行身份验证");
			txtTip.setGravity(Gravity.CENTER);
			txtTip.setTextColor(Color.parseColor("#ff3131"));

			layout_rel_return.setVisibility(View.GONE);
			layoutWarning.setVisibility(View.VISIBLE);
			
			// Records through sh, keyed by userID, that the page was shown and when; the
			// not-verify and close paths later write "0" under the same key.
			sh.WriteItem("showConfirmIdentity" + userID, "1");	
			String lastInformTime = AuthenticationTipLayerUtil.getTimeStamp();
			sh.WriteItem("LastInformTime" + userID, lastInformTime);
			
		}

		else{
			// Default mode: the clause row is shown only when isTreeParty returns true, and the
			// nickname row is hidden.
			if(isTreeParty()){
				layoutClause.setVisibility(View.VISIBLE);
			}
			txtTip.setGravity(Gravity.LEFT);
			txtTip.setText("同一个手机号可以用来验证多个账号，该手机号不作为登录账号使用");
			LayoutNickname.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds views and wires listeners; the image-code row stays hidden until handlerBitmap handles
	 * its first message, and night-mode colours are applied last, after every view they touch is
	 * bound.
	 */
	private void initView(){
		setContentView(R.layout.confirmidentity);
		imgCode = (ImageView)this.findViewById(R.id.imgCode);
		imgRefresh = (ImageView)this.findViewById(R.id.imgRefresh);
		txt_code = (TextView)this.findViewById(R.id.txt_code);
		txtTip = (TextView)this.findViewById(R.id.txtTip);
		LayoutNickname = (RelativeLayout)this.findViewById(R.id.layout_rel_nickname);
		editNickname = (EditText)this.findViewById(R.id.editNickname);	
		layoutWarning = (RelativeLayout)this.findViewById(R.id.layoutWarning);
		// Uses the static instance, which onCreate has already set to this activity.
		layoutNotVerify = (RelativeLayout)currConfirmIdentity.findViewById(R.id.layoutNotVerify);
		layout_rel_return = (RelativeLayout)this.findViewById(R.id.layout_rel_return);
		
		// Writes "0" under the showConfirmIdentity key, hands control back to the live LoginBack
		// screen or else to AuthenticationTipLayerUtil, then finishes; the dialog centre click,
		// ClosePageByOtherPage and the back key repeat this sequence.
		layoutNotVerify.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				sh.WriteItem("showConfirmIdentity" + userID, "0");	
				LoginBack loginBackPage = LoginBack.getCurrInstance();
				if(loginBackPage != null){
					loginBackPage.dealLoginSuccessReturnPage();
				}
				else{
					AuthenticationTipLayerUtil.dealConfirmPageClose();
				}
				
				ClosePage();
			}
			
		});
		
		tit_text = (TextView)currConfirmIdentity.findViewById(R.id.tit_text);
		txt_no = (TextView)this.findViewById(R.id.txt_no);
		layout_rel_code = (RelativeLayout)this.findViewById(R.id.layout_rel_code);
		btn_save = (RelativeLayout)this.findViewById(R.id.btn_save);
		
		
		layout_rel_code.setVisibility(View.GONE);
		initBaseUI();
		
		// Fetches a fresh code when online; offline it posts -1000, which makes handlerBitmap show
		// the row and the network tip.
		imgRefresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(NetworkManager.isConnection()){
					getCode();
				}
				else{
					handlerBitmap.sendEmptyMessage(-1000);
				}
				
			}
		});
		
		layout_rel_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				HidKeyBoard(true);
				ClosePage();
			}
		});
		
		layoutCountryRegion = (RelativeLayout)this.findViewById(R.id.layoutCountryRegion);
		txtCountryRegion = (TextView)this.findViewById(R.id.txtCountryRegion);
		txtContent = (TextView)currConfirmIdentity.findViewById(R.id.txtContent);
		
		// ChooseCountry returns the picked index as the chooseCountry extra, read in
		// onActivityResult.
		layoutCountryRegion.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ConfirmIdentity.this,ChooseCountry.class);
				startActivityForResult(intent,Request_Code);
			}
		});
		
		txtclause = (TextView)this.findViewById(R.id.txtclause);
		txtclause.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent();
					intent.putExtra("frompage", "useragreement");
					intent.setClass(getApplicationContext(), InnerBrowser.class);
					startActivity(intent);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		chk_Allow = (CheckBox)this.findViewById(R.id.chk_allow);
		layoutClause = (LinearLayout)this.findViewById(R.id.layoutClause);
		
		btn_save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				save();
			}
		});

		txtNicknameLabel = (TextView)this.findViewById(R.id.txtNicknameLabel);
		txtCountryRegionLabel = (TextView)this.findViewById(R.id.txtCountryRegionLabel);
		imgDirect = (ImageView)this.findViewById(R.id.imgDirect);
		layout_rel_no = (RelativeLayout)this.findViewById(R.id.layout_rel_no);
		txt1 = (TextView)this.findViewById(R.id.txt1);
		
		layout_rel_codeno = (RelativeLayout)this.findViewById(R.id.layout_rel_codeno);
		txt4 = (TextView)this.findViewById(R.id.txt4);
		
		txtWaringContent = (TextView)this.findViewById(R.id.txtWaringContent);
		lineHorizontal = (TextView)this.findViewById(R.id.lineHorizontal);
		RelativeLayout01 = (RelativeLayout)this.findViewById(R.id.RelativeLayout01);
		
		// Runs here because setResourceByIsNightMode touches fields bound only a few lines above.
		setResourceByIsNightMode(IsNightMode);
	}
	
	@Override
	public void setResourceByIsNightMode(String _isnightmode){
		super.setResourceByIsNightMode(_isnightmode);
		if(_isnightmode.equals("0")){//根据模式，设置背景资源
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
			txtTip.setTextColor(Color.parseColor("#999999"));
			this.LayoutNickname.setBackgroundResource(R.drawable.shape_input_search);
			txtNicknameLabel.setTextColor(Color.parseColor("#999999"));
			txtCountryRegionLabel.setTextColor(Color.parseColor("#999999"));
			txtCountryRegion.setTextColor(Color.parseColor("#000000"));
			imgDirect.setImageResource(R.drawable.direct);
			layoutCountryRegion.setBackgroundResource(R.drawable.shape_input_search);
			layout_rel_no.setBackgroundResource(R.drawable.shape_input_search);
			txt1.setTextColor(Color.parseColor("#999999"));
			editNickname.setTextColor(Color.parseColor("#000000"));
			editNickname.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			txt_no.setTextColor(Color.parseColor("#383838"));
			txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			layout_rel_codeno.setBackgroundResource(R.drawable.shape_input_search);
			txt4.setTextColor(Color.parseColor("#999999"));
			txt_code.setTextColor(Color.parseColor("#383838"));
			txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
			btn_save.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
			lineHorizontal.setBackgroundColor(Color.parseColor("#DBDBDB"));
			txtWaringContent.setTextColor(Color.parseColor("#999999"));
			RelativeLayout01.setBackgroundColor(Color.parseColor("#F5F5F5"));
		}
		else{
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txtTip.setTextColor(Color.parseColor("#666666"));
			this.LayoutNickname.setBackgroundResource(R.drawable.shape_input_search_1);
			txtNicknameLabel.setTextColor(Color.parseColor("#666666"));
			txtCountryRegionLabel.setTextColor(Color.parseColor("#666666"));
			txtCountryRegion.setTextColor(Color.parseColor("#666666"));
			imgDirect.setImageResource(R.drawable.direct_1);
			layoutCountryRegion.setBackgroundResource(R.drawable.shape_input_search_1);
			layout_rel_no.setBackgroundResource(R.drawable.shape_input_search_1);
			txt1.setTextColor(Color.parseColor("#666666"));
			editNickname.setTextColor(Color.parseColor("#666666"));
			editNickname.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			txt_no.setTextColor(Color.parseColor("#666666"));
			txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			layout_rel_codeno.setBackgroundResource(R.drawable.shape_input_search_1);
			txt4.setTextColor(Color.parseColor("#666666"));
			txt_code.setTextColor(Color.parseColor("#666666"));
			txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
			btn_save.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
			lineHorizontal.setBackgroundColor(Color.parseColor("#464648"));
			txtWaringContent.setTextColor(Color.parseColor("#666666"));
			RelativeLayout01.setBackgroundColor(Color.parseColor("#2B2C30"));
		}
	}
	
	/**
	 * Bound at the end of initView and used only for the night-mode palette.
	 */
	private RelativeLayout layout_rel_codeno;
	private TextView txt1;
	private TextView lineHorizontal;
	private RelativeLayout RelativeLayout01;
	private TextView txt4;
	private TextView txtCountryRegionLabel;
	private TextView txtNicknameLabel;
	private ImageView imgDirect;
	private TextView txtWaringContent;
	private RelativeLayout layout_rel_no;
	
	/**
	 * Checks run in order: already verified, empty phone (2), empty code (3), unchecked clause
	 * box, phone format for the chosen country (4), connectivity (-1000), then the nickname in
	 * snsRegister mode. Codes go to handlerSend, which hides loading, re-enables btn_save and
	 * shows the tip.
	 */
	private void save(){
		try{
			no = txt_no.getText().toString();
			codeValue = txt_code.getText().toString();

			// After a verify push, no request is sent; the dialog's centre button runs the same
			// LoginBack handoff when the warning row is visible, then closes.
			if(bIsPassVerify){
				
				ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
				choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
					
					@Override
					public boolean onRightClick(String content) {
						return false;
					}
					
					@Override
					public boolean onLeftClick(String content) {
						return false;
					}
					
					@Override
					public boolean onCentreClick() {
						HidKeyBoard(true);
						if(layoutWarning != null && layoutWarning.getVisibility() == View.VISIBLE){
			        		sh.WriteItem("showConfirmIdentity" + userID, "0");	
			        		LoginBack loginBackPage = LoginBack.getCurrInstance();
			        		if(loginBackPage != null){
			        			loginBackPage.dealLoginSuccessReturnPage();
			        		}
			        		else{
			        			AuthenticationTipLayerUtil.dealConfirmPageClose();
			        		}

			        	}
						ClosePage();
						return false;
					} 
				});  
				choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);  
				choiceDialog.setCentreText("我知道了");  
				choiceDialog.setTitle("你已经通过了身份验证");
				choiceDialog.show(); 
						
				return ;
			}
			
			// Read in every mode, but checked and sent only in snsRegister mode.
			strSnsNickName = editNickname.getText().toString();
				
			if(no.equals("")){
				handlerSend.sendEmptyMessage(2);
				return;
			}
			if(codeValue.equals("")){
				handlerSend.sendEmptyMessage(3);
				return;
			}
			if(!chk_Allow.isChecked()){
				ShowTiShi("你还没有同意服务条款呢", 3000, true);
				return;
			}
			if (StringUtil.isPhoneOK(no,iChooseCountry)) {
				if(NetworkManager.isConnection()){
					HidKeyBoard(true);
					
					if(strFromPage != null && strFromPage.equals("snsRegister")){
						// A result of 1 passes; any other code goes to handlerShowCheckNameResult,
						// which has text only for 3, 4 and 8 and ignores the rest.
						int checkResult = StringUtil.CheckNickName(strSnsNickName);
						if(checkResult != 1){
							handlerShowCheckNameResult.sendEmptyMessage(checkResult);
							return;
						}
					}
					
					// The loading overlay stays up until handlerSend handles the message the
					// background call posts.
					if(layout_rel_loading != null)
						layout_rel_loading.setVisibility(View.VISIBLE);
					// Both send and snsLoginSend post one Message from a finally block, so the UI
					// gets a result even when the request throws.
					MyApplication.executeInThreadPool(new Runnable(){
						public void run(){
							if(strFromPage != null && strFromPage.equals("snsRegister")){
								snsLoginSend();
							}
							else{
								send();
							}
						}
					});
				}
				else{
					handlerSend.sendEmptyMessage(-1000);
				}
			}
			else{
				handlerSend.sendEmptyMessage(4);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// The literal parses to -2000, which handlerSend shows as the network tip.
			handlerSend.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning from ChooseCountry or FindPasswordMobileCode fetches
		// a new code and replaces codeid and the image.
		getCode();
	}
	
	@Override
	public void onDestroy()
	{
		// The check leaves a newer instance registered if it was created before this one is
		// destroyed.
		if(currConfirmIdentity == this){
			currConfirmIdentity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Handles only what 1, and only when arg1 is a valid index into Final_CountryNames; it then
	 * shows the name followed by CommClass.getCountryNumDisplay for that index.
	 */
	Handler handlerShowChooseCountry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1)
			{
				if(msg.arg1 >= 0 && msg.arg1 < CommClass.Final_CountryNames.length)
					txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
			}
		}
	};
	
	/**
	 * Maps the non-1 results of StringUtil.CheckNickName to nickname tips; codes other than 3, 4
	 * and 8 show nothing.
	 */
	Handler handlerShowCheckNameResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 3:
					ShowTiShi("昵称最长14个英文或者7个汉字", 3000, true);
					break;
			    case 4:
			    	ShowTiShi("昵称仅可为：汉字、英文、数字或下划线的组合", 3000, true);
			        break;
			    case 8:
			    	ShowTiShi("昵称不能为空", 3000, true);
			        break;
			    default:
			        break;
			}
		}
	};
	
	/**
	 * Index into CommClass country tables, used for isPhoneOK and the areacode parameter; it
	 * starts at 0 and onActivityResult changes it.
	 */
	int iChooseCountry = 0;
	/**
	 * Finishes the page when it receives what 1 and ignores other codes.
	 */
	Handler handlerCloseSelf = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1)
			{
				ClosePage();
			}
		}
	};

	/**
	 * Runs on the main thread; any message makes the code row visible first. -2000 and -1000 share
	 * the network tip, -100 shows the busy tip, and 1 shows the bitmap or logs when it is null.
	 */
	Handler handlerBitmap = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			layout_rel_code.setVisibility(View.VISIBLE);
			switch(msg.what)
			{
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
				case -100:
					ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
					break;
				case 1:
					if(bitmap != null)
						imgCode.setImageBitmap(bitmap);
					else
						MLog.i("handlerBitmap","图片为空");
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * For every message, it hides loading and re-enables btn_save before the switch. Codes 2 to 4
	 * come from local checks, other codes come from the server status or network outcome, and any
	 * code without a case shows the busy tip.
	 */
	Handler handlerSend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try
			{
				if(layout_rel_loading != null)
					layout_rel_loading.setVisibility(View.GONE);
				btn_save.setEnabled(true);
				switch(msg.what)
				{
				    case -100:
				    	ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				        break;
				    case -1:
				    	// The first two modes share one text for -1, and the default mode shows a
				    	// different one.
				    	if(strFromPage != null && strFromPage.equals("snsRegister")){
				    		ShowTiShi("手机号无效", 3000, true);
				    	}
				    	else if(strFromPage != null && strFromPage.indexOf("LoginBack") > -1){
				    		ShowTiShi("手机号无效", 3000, true);
				    	}
				    	else{
				    		ShowTiShi("手机号不存在", 3000, true);
				    	}
				    	
				    	break;
				    case 1:
				    	// "fromp" starts as "confirmIdentity" and is overwritten by mode:
				    	// snsRegister adds the nickname and regid, and a LoginBack value becomes
				    	// "snsLogin". ismobilebind is msg.arg1, which stays 0 when the response
				    	// lacks it.
				    	Intent intent = new Intent();
						intent.putExtra("mobile", no);
						intent.putExtra("codeid", codeid);
						intent.putExtra("mobilecode", mobilecode);
						intent.putExtra("fromp", "confirmIdentity");
						intent.putExtra("choosecountry", iChooseCountry);
					
						intent.setClass(ConfirmIdentity.this, FindPasswordMobileCode.class);
						
						
						if(strFromPage != null && strFromPage.equals("snsRegister")){
				    		intent.putExtra("fromp", "snsRegister");
				    		intent.putExtra("nickname", strSnsNickName);
				    		intent.putExtra("regid", strRegId);
				    		intent.putExtra("ismobilebind", msg.arg1);
				    	}
						
						if(strFromPage != null && strFromPage.indexOf("LoginBack") > -1){
							intent.putExtra("ismobilebind", msg.arg1);
				    		intent.putExtra("fromp", "snsLogin");
				    	}
						

						startActivity(intent);
						layout_rel_tishi.setVisibility(View.GONE);
				        break;
				    case 2:
				    	ShowTiShi("手机号不能为空", 3000, true);
				        break;
				    case 3:
				    	ShowTiShi("验证码不能为空", 3000, true);
				        break;
				    case 4:
				    	ShowTiShi("手机号格式不正确", 3000, true);
				        break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						break;
					// In snsRegister mode -2 shows the duplicate-nickname text; other modes show
					// the same text as -3.
					case -2:
						if(strFromPage != null && strFromPage.equals("snsRegister")){
				    		ShowTiShi("用户昵称重复", 3000, true);
				    	}
				    	else{
				    		ShowTiShi("手机号不存在", 3000, true);
				    	}
					    break;
					case -3:
						ShowTiShi("手机号不存在", 3000, true);
					    break;
				    case -4:
				    	ShowTiShi("验证码不正确", 3000, true);
				        break;
				    case -8:
				    	ShowTiShi("校验码发送过于频繁，请重新注册", 3000, true);
				        break;
				    default:
				    	ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				        break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	/**
	 * This does nothing when offline. Failures on the pool thread are logged and reported through
	 * handlerBitmap.
	 */
	private void getCode()
	{
		try
		{
			if(NetworkManager.isConnection())
			{
				MyApplication.executeInThreadPool(new Runnable(){
					public void run(){
						try{
							// The first request gets a codeid; a second request then fetches the
							// image for that codeid.
							String urlRequest = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
							String userInfoStr = RequestServerUtil.GetDataString(urlRequest,false);
							// "-2000" is the failure string from GetDataString. It is reported
							// to handlerBitmap as a network error.
							if(!userInfoStr.equals("-2000"))
							{
								JSONObject jsonObject = new JSONObject(userInfoStr);
				 				int resultCode = jsonObject.getInt("status");

				 				// Needs status 1 and a non-null codeid; any other reply posts
				 				// -100, and a body that is not JSON throws and posts -2000.
				 				if(resultCode == 1 && !jsonObject.isNull("codeid")){
				 					codeid = jsonObject.getString("codeid");
				 					String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + codeid;
				 					// May yield null, in which case handlerBitmap only logs and
				 					// leaves the previous image.
				 					bitmap = RequestServerUtil.GetDataBitmap(url);
				 					handlerBitmap.sendEmptyMessage(1);
				 				}
				 				else{
				 					handlerBitmap.sendEmptyMessage(-100);
				 				}
							}
							else{
								handlerBitmap.sendEmptyMessage(-2000);
							}
						}catch(Exception ex){
							ex.printStackTrace();
							handlerBitmap.sendEmptyMessage(-2000);
						}
					}
					
				});
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the sendmsgtovalidphone request from no, codeid, codeValue and the area code, and
	 * adds issns=1 in LoginBack mode. Status 1 becomes what 1; any other status is passed through
	 * unchanged, "-2000" becomes -2000, offline becomes -1000, and any exception becomes -2000.
	 */
	private void send()
	{
		Message message = new Message();
		try 
		{
			StringBuilder builderAddUrl = new StringBuilder();
			builderAddUrl.append("/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmsgtovalidphone");
			builderAddUrl.append("&m=").append(URLEncoder.encode(no));
			builderAddUrl.append("&codeid=").append(codeid);
			builderAddUrl.append("&regcode=").append(codeValue);
			// An iChooseCountry outside Final_CountryNo throws here, which the catch turns into
			// -2000.
			builderAddUrl.append("&areacode=").append(CommClass.Final_CountryNo[iChooseCountry]);
			
			if(strFromPage != null && strFromPage.indexOf("LoginBack") > -1){
				builderAddUrl.append("&issns=1");
			}
			String url = builderAddUrl.toString();
			if(NetworkManager.isConnection()){
				String result = RequestServerUtil.GetDataString(url,true);
				if(!result.equals("-2000"))
				{
					JSONObject jsonObject = new JSONObject(result);
		 			int status = jsonObject.getInt("status");
		 			if(status == 1)
					{
						message.what = 1;
						if(!jsonObject.isNull("mobilecode"))
							mobilecode = jsonObject.getString("mobilecode");
						
						if(strFromPage != null && strFromPage.indexOf("LoginBack") > -1){
							if(!jsonObject.isNull("ismobilebind"))
								message.arg1 = Integer.parseInt(jsonObject.getString("ismobilebind"));
				    	}
					}
		 			else
		 				message.what = status;
				}
				else
		 			message.what = Integer.parseInt(result);
			}
			else{
				message.what = -1000;
			}

		}catch(Exception ex){
			ex.printStackTrace();
			message.what = Integer.parseInt("-2000");
		}finally{
			handlerSend.sendMessage(message);
		}
	}
	
	/**
	 * Follows the same shape as send, but calls snssendmsg, adds the URL-encoded nickname as n and
	 * omits issns. On status 1 it reads ismobilebind in every case; for example, a reply with
	 * status 1 and ismobilebind "1" posts what 1 and arg1 1.
	 */
	private void snsLoginSend(){
		Message message = new Message();
		try{
			StringBuilder _builderAddUrl = new StringBuilder();
			_builderAddUrl.append("/Ajax/User.ashx?" + CommClass.urlparam + "&op=snssendmsg");
			_builderAddUrl.append("&m=").append(URLEncoder.encode(no));
			_builderAddUrl.append("&areacode=").append(CommClass.Final_CountryNo[iChooseCountry]);
			_builderAddUrl.append("&codeid=").append(codeid);
			_builderAddUrl.append("&regcode=").append(codeValue);
			_builderAddUrl.append("&n=").append(URLEncoder.encode(strSnsNickName));
			
			String _url = _builderAddUrl.toString();
			if(NetworkManager.isConnection()){
				String result = RequestServerUtil.GetDataString(_url,false);
				if(!result.equals("-2000"))
				{
					JSONObject _jsonObject = new JSONObject(result);
		 			int _status = _jsonObject.getInt("status");
		 			if(_status == 1){
		 				message.what = 1;
						if(!_jsonObject.isNull("mobilecode"))
							mobilecode = _jsonObject.getString("mobilecode");
						
						if(!_jsonObject.isNull("ismobilebind"))
				    		message.arg1 = Integer.parseInt(_jsonObject.getString("ismobilebind"));
		 			}
		 			else{
		 				message.what = _status;
		 			}
				}
				else{
		 			message.what = Integer.parseInt(result);
				}
			}
			else{
				message.what = -1000;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			message.what = Integer.parseInt("-2000");
		}finally{
			handlerSend.sendMessage(message);
		}
	}
	
	/**
	 * Only the true branch is used in this activity; it hides the keyboard using txt_no's window
	 * token, and any failure is only printed.
	 */
	private void HidKeyBoard(boolean bHide){
		try{
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (bHide){
				m.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
			}else{
				m.toggleSoftInput(R.id.txt_no, 0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void ClosePage()
	{
		try
		{
			this.finish();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Public so that other screens can close this page; it runs the LoginBack handoff only when
	 * the warning row is visible, which happens only in LoginBack mode.
	 */
	public void ClosePageByOtherPage(){
		HidKeyBoard(true);
		if(layoutWarning != null && layoutWarning.getVisibility() == View.VISIBLE){
    		sh.WriteItem("showConfirmIdentity" + userID, "0");	
    		LoginBack loginBackPage = LoginBack.getCurrInstance();
    		if(loginBackPage != null){
    			loginBackPage.dealLoginSuccessReturnPage();
    		}
    		else{
    			AuthenticationTipLayerUtil.dealConfirmPageClose();
    		}
    	}
		
		ClosePage();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key runs the same handoff as the other close paths, then still passes the event
		// to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			HidKeyBoard(true);
			if(layoutWarning != null && layoutWarning.getVisibility() == View.VISIBLE){
	    		sh.WriteItem("showConfirmIdentity" + userID, "0");	
	    		LoginBack loginBackPage = LoginBack.getCurrInstance();
	    		if(loginBackPage != null){
	    			loginBackPage.dealLoginSuccessReturnPage();
	    		}
	    		else{
	    			AuthenticationTipLayerUtil.dealConfirmPageClose();
	    		}
	    	}
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		// A missing extra gives index 0 and a null intent throws into the catch; the label is
		// updated through handlerShowChooseCountry.
		if(requestCode == Request_Code && resultCode == RESULT_OK){
			try {
				Message msg = new Message();
				msg.what = 1;
				iChooseCountry = intent.getIntExtra("chooseCountry", 0); 
				msg.arg1 = iChooseCountry;
				handlerShowChooseCountry.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	@Override
	public void refreshByMessage(JSONObject jsonObject) {
		try{
			super.refreshByMessage(jsonObject);
			int type = jsonObject.getInt("type");
			if(type == 931){
				dealAfterVerify(jsonObject);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Set only by dealAfterVerify and never cleared, so after it is set every later save shows the
	 * dialog instead.
	 */
	private boolean bIsPassVerify = false;//是否通过了验证，通过后，点保存就不提交了
	/**
	 * Acts only when the pushed userid equals userID and opcode is 1 or 2, then passes the same
	 * JSON to LoginBack.passVerify when that screen is alive.
	 */
	private void dealAfterVerify(JSONObject jsonObject){
		try{
			String pushUserId = jsonObject.getString("userid");
			if(pushUserId.equals(userID)){
				int opcode = jsonObject.getInt("opcode");
				if(opcode == 1 || opcode == 2){
					MLog.d("cgmsg","confirmidentity:接受到消息（身份验证通过）,bIsPassVerify变为true");
					bIsPassVerify = true;
					LoginBack loginBackPage = LoginBack.getCurrInstance();
					if(loginBackPage != null){
						loginBackPage.passVerify(jsonObject);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * True only when the userid read through sh is non-empty and not "0" and the stored email and
	 * mobile are both null or empty; a missing record counts as both empty, so userid "25" with no
	 * record gives true. Any exception gives false.
	 */
	public boolean isTreeParty() {
		boolean isTreeParty = false;
		try {

			String userid = sh.ReadItem("userid");
			if (userid != null && !userid.equals("")
					&& !userid.equals("0")) {
				

				UserInfoController controller = new UserInfoController();
				UserInfoModel userInfo = controller.getDataByUserID(userid);

				String mobile = "";
				String email = "";
				if (userInfo != null) {
					mobile = userInfo.getMobile();
					email = userInfo.getEmail();
				}
			
				if(email == null || email.equals("")) {   
				    if(mobile == null || mobile.equals("")) {
				    	isTreeParty = true;

				    }
				}

			}
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return isTreeParty;
	}

}
