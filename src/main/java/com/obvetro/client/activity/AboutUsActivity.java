/*
 * Shows the about screen: it builds the layout, sends taps on the rows to other screens, and runs
 * version checks through a main-thread Handler. initData allows update checks and the new-version
 * badge check only when the stored first-install time is more than a day old. A manual check moves
 * from the handler to the thread pool, reads upgrade data through UpdateManager and
 * UpgradeController, compares version codes with the local one, and posts a message code back so
 * the handler shows the UpdateManager dialog or a tip. Three hidden tap counters open
 * DebugActivity when all of them fall inside their ranges. Night-mode styling runs last in
 * initView and again through setResourceByIsNightMode.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UpdateManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class AboutUsActivity extends ActivityBase{
	/**
	 * Message codes for mUpdateHandler. The handler also handles the literal codes 4, 7 and 9, so
	 * a new constant must not reuse any of these values.
	 */
	private static final int AlertUpdate = 1, CallCheckUpdate = 2, ShowNoUpdate = 3, CallCheckShowNewImg = 6;
	private ImageView imageviewic, imgRightAboutUs,imgRightFb,imgRightShare,imgRightWelcome,imgNew, imgRightHistory, imgRightLicense;
	private TextView imageviewword, txtWeb, tvTel,tvEmail, tvCopyright, tvWelcome, tvUpdate, tvFeedback, tvShare, tvHistory, titText, tvLicense;
	private RelativeLayout RelativeLayout01, layoutRelIcon,relativeLayoutFeedback,relativeLayoutWelcome,
			relativeLayoutShare,relativeLayoutUpdate, RelativeLayoutList,layout_rel_return,RelativeLayout_des,
			dividerHistory, relativeLayoutHistory, dividerLicense, relativeLayoutLicense;
	UpdateManager umanager;
	private TextView tvClause;
	DealLayoutOnClickLister listener;
	/**
	 * Filled on a pool thread before AlertUpdate is posted. AlertUpdate copies title, message,
	 * subtitle and version number only when they are non-empty, but it always copies uUrl.
	 */
	String uTitle = "", uMsg = "", uUrl = "", updateVersionNo = "", updateSubTitle = "";
	/**
	 * The three counters feed toShowDatabases and are never reset in this class. Once any count
	 * passes its upper bound, the debug entry stays closed until the activity is created again.
	 */
	private int iconClickCount;
	private int titleClickCount;
	private int desClickCount;
	/**
	 * Server version code. The background check sets it, CallCheckShowNewImg first resets it to -1
	 * and then sets it, and AlertUpdate hands it to UpdateManager.
	 */
	int currentUpdateSvrVersion;
	TextView tv_redNum;
	/**
	 * Unread feedback count from the "rednum" intent extra, 0 when the extra is absent. Message 9
	 * uses it to draw the badge.
	 */
	private int redNumFB;
	/**
	 * The five shared dividers that both theme branches recolor in one loop. The history and
	 * license dividers are held in their own fields.
	 */
	private RelativeLayout[] dividers = new RelativeLayout[5];
	/**
	 * Stays false unless the first install is more than a day old. It gates both CheckUpdate and
	 * the badge check.
	 */
	private boolean canCheckNew;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "AboutUSActivity";	
		super.onCreate(savedInstanceState);
		// initView must run first, because the messages posted in initData use tv_redNum and
		// imgNew.
		initView();	
		initData();
	}

	private void initData() {
		// The value is read as epoch milliseconds. A non-numeric value makes Long.parseLong throw
		// NumberFormatException, which is not caught here.
		String firstInstallTime = SettingHelper.getInstance().ReadItem("firstInstallTime");
		if(!TextUtils.isEmpty(firstInstallTime)){
			// The threshold is 86,400,000 ms. An install 25 hours old gives 90,000,000, which is
			// greater, so checks are allowed; at 23 hours, or at exactly 24, canCheckNew stays
			// false.
			if(System.currentTimeMillis() - Long.parseLong(firstInstallTime) > 1000 * 60 * 60 * 24){
				canCheckNew = true;
			}
		}
		redNumFB = getIntent().getIntExtra("rednum", 0);
		// The badge is drawn on a later pass of the looper, not during this call.
		mUpdateHandler.sendEmptyMessage(9);
		if(canCheckNew) {
			// This path calls only UpgradeController.getAll on the main thread. It does not call
			// UpdateManager.getUpgradeInfoData as the manual check does.
			mUpdateHandler.sendEmptyMessage(CallCheckShowNewImg);
		}
	}

	private void initView() {
		setContentView(R.layout.aboutus);
		initBaseUI();
		
		imgNew = (ImageView) findViewById(R.id.imgNew);
		
		// One listener for the welcome, share, update and feedback rows; it tells them apart by
		// view id.
		listener = new DealLayoutOnClickLister();
		imageviewic = (ImageView) findViewById(R.id.imageviewic);
		imageviewic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap handler bumps its own counter and then calls the gate. DebugActivity
				// therefore opens on whichever tap first puts all three counts in range, in any
				// order of taps.
				iconClickCount++;
				toShowDatabases();
			}
		});
		imageviewword = (TextView) findViewById(R.id.imageviewword);
		relativeLayoutWelcome = (RelativeLayout) findViewById(R.id.relativeLayout_welcome);
		relativeLayoutShare = (RelativeLayout) findViewById(R.id.relativeLayout_share);
		relativeLayoutUpdate = (RelativeLayout) findViewById(R.id.relativeLayout_update);
		relativeLayoutFeedback = (RelativeLayout) findViewById(R.id.relativeLayout_feedback);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		relativeLayoutWelcome.setOnClickListener(listener);
		relativeLayoutShare.setOnClickListener(listener);
		relativeLayoutUpdate.setOnClickListener(listener);
		relativeLayoutFeedback.setOnClickListener(listener);
		
		tv_redNum = (TextView)findViewById(R.id.tv_redNum);
		
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MLog.d("cgashx", "onclick");
				finish();
			}
		});
		
		tvWelcome = (TextView) findViewById(R.id.tv_welcome);
		tvUpdate = (TextView) findViewById(R.id.tv_update);
		tvFeedback = (TextView) findViewById(R.id.tv_feedback);
		tvShare = (TextView) findViewById(R.id.tv_share);
		
		
		RelativeLayout_des = (RelativeLayout) findViewById(R.id.RelativeLayout_des);
		titText = (TextView) findViewById(R.id.tit_text);
		titText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleClickCount++;
				toShowDatabases();
			}
		});
		RelativeLayout_des.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desClickCount++;
				toShowDatabases();
			}
		});
		
		tvClause = (TextView) findViewById(R.id.tvClause);
		
		SpannableStringBuilder strbuilder = new SpannableStringBuilder();
		// Each span carries its own click handler. Both open BrowserActivity and differ only in
		// the "frompage" extra.
		CharSequence tfsobj=TextColorSpan.getTextSpan("《服务条款》",0xff2c5687 , new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BrowserActivity.class);			
				intent.putExtra("frompage", "useragreement");
				startActivity(intent);
			}
		});
		CharSequence tfsobj2=TextColorSpan.getTextSpan("《隐私政策》",0xff2c5687 , new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BrowserActivity.class);			
				intent.putExtra("frompage", "privacypolicy");
				startActivity(intent);
			}
		});

		strbuilder.append(tfsobj);
		strbuilder.append("和");
		strbuilder.append(tfsobj2);
		tvClause.setText(strbuilder);
		// Without LinkMovementMethod the clickable spans in the TextView would not receive taps.
		tvClause.setMovementMethod(new LinkMovementMethod());	
		
		
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		titText = (TextView) findViewById(R.id.tit_text);
		layoutRelIcon = (RelativeLayout) findViewById(R.id.layout_rel_icon);
		txtWeb = (TextView) findViewById(R.id.txtWeb);
		RelativeLayoutList = (RelativeLayout) findViewById(R.id.RelativeLayout_List);
		imgRightAboutUs = (ImageView) findViewById(R.id.img_right_aboutUs);
		imgRightFb = (ImageView) findViewById(R.id.img_right_fb);
		imgRightShare = (ImageView) findViewById(R.id.img_right_share);
		imgRightWelcome = (ImageView) findViewById(R.id.img_right_welcome);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvCopyright = (TextView) findViewById(R.id.tvCopyright);
		// setResourceByIsNightMode loops over all five slots, so each one must hold a view. A null
		// slot throws inside that method's try block and skips the rest of the theme.
		dividers[0] = (RelativeLayout)findViewById(R.id.divider1);
		dividers[1] = (RelativeLayout)findViewById(R.id.divider2);
		dividers[2] = (RelativeLayout)findViewById(R.id.divider3);
		dividers[3] = (RelativeLayout)findViewById(R.id.divider4);
		dividers[4] = (RelativeLayout)findViewById(R.id.divider5);
		
		relativeLayoutHistory = (RelativeLayout)findViewById(R.id.relativeLayout_history);
		dividerHistory = (RelativeLayout)findViewById(R.id.divider_history);
		tvHistory = (TextView) findViewById(R.id.tv_history);
		imgRightHistory = (ImageView) findViewById(R.id.img_right_history);
		relativeLayoutHistory.setOnClickListener(v->{
			startActivity(OfficialNotify.class);
		});
		
		
		relativeLayoutLicense = (RelativeLayout)findViewById(R.id.relativeLayout_license);
		dividerLicense = (RelativeLayout)findViewById(R.id.divider_license);
		tvLicense = (TextView) findViewById(R.id.tv_license);
		imgRightLicense = (ImageView) findViewById(R.id.img_right_license);
		
		relativeLayoutLicense.setOnClickListener(v->{
			Intent intent = new Intent();
			intent.setClass(getActivity(), BrowserActivity.class);			
			intent.putExtra("frompage", "licenseinfo");
			startActivity(intent);
		});
		
		// Runs after every lookup above, because it styles nearly all of those views.
		setResourceByIsNightMode(IsNightMode);

		
	}
	
	private void toShowDatabases(){
		// The ranges are inclusive: icon taps 10–12, title taps 3–5, description taps 7–9. For
		// example, after 10 icon taps and 3 title taps, the 7th description tap opens
		// DebugActivity; a 13th icon tap blocks it from then on.
		if(iconClickCount < 10 || iconClickCount > 12){
			return;
		}
		if(titleClickCount < 3 || titleClickCount > 5){
			return;
		}
		if(desClickCount < 7 || desClickCount > 9){
			return;
		}
		startActivity(DebugActivity.class);
	}
	
	/****** 检查更新信息 ******/
	public void CheckUpdate(){
		// Outside the one-day window the user only gets a tip, and nothing is requested.
		if (!canCheckNew){
			ShowTiShi("已是最新版本");
			return;
		}
		// The handler receives this message and at once moves the work onto the thread pool.
		mUpdateHandler.sendEmptyMessage(CallCheckUpdate);
	}

	// 获取服务器信息

	private HashMap<String, String> getServerUpdate() {
		// Stays null if building the URL, connecting, reading or parsing throws; the exception is
		// dropped. The URL is app_update_url plus the channel, page=setting and
		// CommClass.urlparam. Only a 3-second read timeout is set, so connecting uses the default
		// timeout.
		HashMap<String, String> mParamsMap = null;
		ParseXmlService mXmlService = new ParseXmlService();
		HttpURLConnection urlCon = null;
		try {
			String strUpdateServiceUrl = getString(R.string.app_update_url)+"?cCode="+getUMENGChannel()+"&page=setting&"+CommClass.urlparam;
			MLog.i("checkupdate:Setting","strUpdateServiceUrl:"+strUpdateServiceUrl);
			URL uUrl = new URL(strUpdateServiceUrl);
			urlCon = (HttpURLConnection) uUrl.openConnection();
			urlCon.setReadTimeout(3000);
			urlCon.setDoInput(true);
			urlCon.connect();
			InputStream is = urlCon.getInputStream();
			mParamsMap = mXmlService.parseXml(is);
			is.close();
		} catch (Exception e) {

		} finally {
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
		return mParamsMap;
	}
	
	private String getUMENGChannel() {
		// Stays empty if the package lookup fails. If metaData is null, getString throws
		// NullPointerException, which this catch does not handle.
		String UMENG_CHANNEL = "";
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return UMENG_CHANNEL;
	}

	/**
	 * Same request and parse as getServerUpdate, but it uses the fixed app_update_info_url and
	 * prints the stack trace on failure.
	 */
	private HashMap<String, String> getServerUpdateInfo() {
		HashMap<String, String> mParamsMap = null;
		ParseXmlService mXmlService = new ParseXmlService();
		HttpURLConnection urlCon = null;
		try {
			String strUpdateServiceUrl = getString(R.string.app_update_info_url);
			URL uUrl = new URL(strUpdateServiceUrl);
			urlCon = (HttpURLConnection) uUrl.openConnection();
			urlCon.setReadTimeout(3000);
			urlCon.setDoInput(true);
			urlCon.connect();
			InputStream is = urlCon.getInputStream();
			mParamsMap = mXmlService.parseXml(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
		return mParamsMap;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// Both branches build fresh params: an 85×85 dp icon centred horizontally, and a
			// 180×50 dp word view below it with 50 dp side margins. Only the top margins change,
			// 25 and 20 dp in landscape against 65 and 30 dp in portrait.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 85),
						DensityUtil.dip2px(this, 85));
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.setMargins(0, DensityUtil.dip2px(this, 25), 0, 0);
				imageviewic.setLayoutParams(lp);
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 180),
						DensityUtil.dip2px(this, 50));
				lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp1.addRule(RelativeLayout.BELOW, R.id.imageviewic);
				lp1.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 50), 0);
				imageviewword.setLayoutParams(lp1);
				
			} else {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 85),
						DensityUtil.dip2px(this, 85));
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.setMargins(0, DensityUtil.dip2px(this, 65), 0, 0);
				imageviewic.setLayoutParams(lp);
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 180),
						DensityUtil.dip2px(this, 50));
				lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp1.addRule(RelativeLayout.BELOW, R.id.imageviewic);
				lp1.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 50), 0);
				imageviewword.setLayoutParams(lp1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Created during construction on the main thread, so every case, including the view updates,
	 * runs there. Background runnables only post message codes to it.
	 */
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AlertUpdate:
				// Each alert makes a new UpdateManager anchored to layout_rel_return. The fields
				// are set before checkUpdateInfo, which receives sh and the server version.
				umanager = new UpdateManager(AboutUsActivity.this, layout_rel_return);
				if(!TextUtils.isEmpty(uTitle)){
					umanager.updateTitle = uTitle;
				}
				if(!TextUtils.isEmpty(uMsg)){
					umanager.updateMsg = uMsg;
				}
				if(!TextUtils.isEmpty(updateSubTitle)){
					umanager.updateSubTitle = updateSubTitle;
				}
				if(!TextUtils.isEmpty(updateVersionNo)){
					umanager.updateVersionNo = updateVersionNo;
				}
				umanager.apkUrl = uUrl;
				umanager.currentUpdateVersion = currentUpdateSvrVersion;
				umanager.checkUpdateInfo(sh,currentUpdateSvrVersion);
				
				break;

			case CallCheckUpdate:
				// 最新new获取方式
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							if (NetworkManager.isConnection()) {
								MyApplication.executeInThreadPool(new Runnable() {
									@Override
									public void run() {
										UpgradeController upc = new UpgradeController();
										UpdateManager.getUpgradeInfoData();
										// Example: local 120 and server 121 post AlertUpdate; a
										// server code of 120 or lower posts ShowNoUpdate; a null
										// model posts 4.
										int currentVersion = CommClass.getLocalVersionCode();
										UpgradeInfoModel upmodel = upc.getAll();
										// A null model (no upgrade info fetched) shows the network
										// message.
										if(upmodel!=null){
											currentUpdateSvrVersion = upmodel.getVersionCode();
					                    	if(currentUpdateSvrVersion > currentVersion){
					                    		// These fields are written on the pool thread and
					                    		// read on the main thread once AlertUpdate is
					                    		// handled.
					                    		uTitle = upmodel.getTitle();
					                    		uMsg = upmodel.getContent();
					                    		uUrl = upmodel.getUrl();
					                    		updateVersionNo = upmodel.getVersionNo();
					                    		updateSubTitle = upmodel.getSubTitle();
					                    		mUpdateHandler.sendEmptyMessage(AlertUpdate);
											}else{
												mUpdateHandler.sendEmptyMessage(ShowNoUpdate);
											}
										}else{
											mUpdateHandler.sendEmptyMessage(4);
										}
									}
								});
							} else {
								mUpdateHandler.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				break;
			case ShowNoUpdate:
				ShowTiShi("已经是最新版本", 3000,true);
				break;
			case 4:
				ShowTiShi("当前网络异常，请稍后重试", 3000,true);
				break;
			case CallCheckShowNewImg:
				// Despite its name, this holds the local version. Resetting the server code to -1
				// means a null model leaves it at -1 and no badge is shown.
				int updateSvrVersion = CommClass.getLocalVersionCode();
				currentUpdateSvrVersion = -1;
				UpgradeController upc = new UpgradeController();
				UpgradeInfoModel upmodel = upc.getAll();
				if(upmodel!=null){
					currentUpdateSvrVersion = upmodel.getVersionCode();
					if(currentUpdateSvrVersion > updateSvrVersion){
						// Code 7 only shows imgNew; nothing in this class hides it again.
						mUpdateHandler.sendEmptyMessage(7);
					}
				}
				break;
			case 7:
				imgNew.setVisibility(View.VISIBLE);
				break;
			case 9:
				if(redNumFB > 0){
					tv_redNum.setVisibility(View.VISIBLE);
					String tips = "";
					// For example, 5 shows "5" and 150 shows "99+"; zero or a negative count hides
					// the badge.
					if(redNumFB > 99){
						tips = "99+";
					}else{
						tips = redNumFB+"";
					}
					tv_redNum.setText(tips);
				}else{
					tv_redNum.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back and still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode){
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// Only "0" and "1" change any styling; any other value keeps the state after super's
			// call. A null IsNightMode throws and is caught below.
			if(IsNightMode.equals("0")){
				RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
				titText.setTextColor(this.getResources().getColor(R.color.color_head_title)); 
				layoutRelIcon.setBackgroundResource(R.color.color_body_bg);
				relativeLayoutWelcome.setBackgroundResource(R.drawable.listview_classico_bg);
				relativeLayoutUpdate.setBackgroundResource(R.drawable.listview_classico_bg);
				relativeLayoutShare.setBackgroundResource(R.drawable.listview_classico_bg);
				relativeLayoutFeedback.setBackgroundResource(R.drawable.listview_classico_bg);
				txtWeb.setTextColor(0xff333333);
				RelativeLayoutList.setBackgroundResource(R.color.color_body_bg);
				imgRightAboutUs.setImageResource(R.drawable.direct);
				imgRightFb.setImageResource(R.drawable.direct);
				imgRightShare.setImageResource(R.drawable.direct);
				imgRightWelcome.setImageResource(R.drawable.direct);
				tvTel.setTextColor(0xff999999);
				tvEmail.setTextColor(0xff999999);
				tvCopyright.setTextColor(0xff999999);
				imageviewword.setTextColor(0xff333333);
				tvWelcome.setTextColor(this.getResources().getColor(R.color.text_tit));
				tvUpdate.setTextColor(this.getResources().getColor(R.color.text_tit));
				tvShare.setTextColor(this.getResources().getColor(R.color.text_tit));
				tvFeedback.setTextColor(this.getResources().getColor(R.color.text_tit));
				// The day branch sets raw colors on the dividers, while the night branch sets
				// color resources.
				for (int i = 0; i < dividers.length; i++) {
					dividers[i].setBackgroundColor(0xffededed);
				}
				relativeLayoutHistory.setBackgroundResource(R.drawable.listview_classico_bg);
				tvHistory.setTextColor(0xff000000);
				imgRightHistory.setImageResource(R.drawable.direct);
				dividerHistory.setBackgroundColor(0xffededed);
				
				relativeLayoutLicense.setBackgroundResource(R.drawable.listview_classico_bg);
				tvLicense.setTextColor(0xff000000);
				imgRightLicense.setImageResource(R.drawable.direct);
				dividerLicense.setBackgroundColor(0xffededed);
				
			}else if(IsNightMode.equals("1")){
				RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
				titText.setTextColor(this.getResources().getColor(R.color.color_head_title_1)); 
				layoutRelIcon.setBackgroundResource(R.color.bg_level_1_night);
				relativeLayoutWelcome.setBackgroundResource(R.drawable.listview_setting_bg_1);
				relativeLayoutUpdate.setBackgroundResource(R.drawable.listview_setting_bg_1);
				relativeLayoutShare.setBackgroundResource(R.drawable.listview_setting_bg_1);
				relativeLayoutFeedback.setBackgroundResource(R.drawable.listview_setting_bg_1);
				txtWeb.setTextColor(this.getResources().getColor(R.color.text_tip_night));
				RelativeLayoutList.setBackgroundResource(R.color.bg_level_1_night);
				imgRightAboutUs.setImageResource(R.drawable.direct_1);
				imgRightFb.setImageResource(R.drawable.direct_1);
				imgRightShare.setImageResource(R.drawable.direct_1);
				imgRightWelcome.setImageResource(R.drawable.direct_1);
				tvTel.setTextColor(this.getResources().getColor(R.color.text_tip_night));
				tvEmail.setTextColor(this.getResources().getColor(R.color.text_tip_night));
				tvCopyright.setTextColor(this.getResources().getColor(R.color.text_tip_night));
				imageviewword.setTextColor(this.getResources().getColor(R.color.text_tip_night));
				tvWelcome.setTextColor(this.getResources().getColor(R.color.text_tit_night));
				tvUpdate.setTextColor(this.getResources().getColor(R.color.text_tit_night));
				tvShare.setTextColor(this.getResources().getColor(R.color.text_tit_night));
				tvFeedback.setTextColor(this.getResources().getColor(R.color.text_tit_night));
				for (int i = 0; i < dividers.length; i++) {
					dividers[i].setBackgroundResource(R.color.line_night);
				}
				relativeLayoutHistory.setBackgroundResource(R.drawable.listview_setting_bg_1);
				tvHistory.setTextColor(this.getResources().getColor(R.color.text_tit_night));
				imgRightHistory.setImageResource(R.drawable.direct_1);
				dividerHistory.setBackgroundResource(R.color.line_night);
				
				relativeLayoutLicense.setBackgroundResource(R.drawable.listview_setting_bg_1);
				tvLicense.setTextColor(this.getResources().getColor(R.color.text_tit_night));
				imgRightLicense.setImageResource(R.drawable.direct_1);
				dividerLicense.setBackgroundResource(R.color.line_night);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getStatCode() {
		// Fixed code returned for this page.
		return "a4-p25";
	}
	
	/**
	 * One listener shared by the welcome, update, share and feedback rows.
	 */
	class DealLayoutOnClickLister implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A view id not among the four cases does nothing.
			switch (v.getId()) {
			case R.id.relativeLayout_welcome:			
				// The analytics request is sent only when connected and runs on the pool, and
				// nothing waits for its result. WelcomePage opens whether or not the device is
				// online.
				if(NetworkManager.isConnection()){
		    		MyApplication.executeInThreadPool(new Runnable(){
		                @Override
		                public void run() {
		                	RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?"+ CommClass.urlparam +"&e=52&", false);
		                	}
		            });
		    	}
				Intent intent = new Intent(AboutUsActivity.this, WelcomePage.class);
				AboutUsActivity.this.startActivity(intent);
				break;
			case R.id.relativeLayout_update:
				// Goes through the one-day gate in CheckUpdate rather than posting CallCheckUpdate
				// directly.
				CheckUpdate();
				break;
			case R.id.relativeLayout_share:
				Intent intentSP = new Intent();
				intentSP.setClass(AboutUsActivity.this, SharePicker.class);
				AboutUsActivity.this.startActivity(intentSP);
					break;
			case R.id.relativeLayout_feedback:
				startActivity(FeedbackActivity.class);
				break;
			}
		}
	}

	
}
