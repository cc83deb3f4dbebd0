/*
 * Runs the settings tab of the app. onCreate reads the stored user id and user code, then calls
 * initContorl, which binds the views and wires the bottom tab bar and the font-size rows.
 * initContorl ends with BindDataList, which builds four ArrayLists of SettingContentInfo rows
 * (login, clipping switches, account and preferences, messages and help) and one
 * SettingListAdapter per list. Most later methods change rows in these lists and then notify the
 * matching adapter. A user id of "0" means signed out throughout. Pool threads fetch the profile
 * and upgrade info and hand results back to the views through Handler fields. A shared badge view
 * stays visible while redNumFB, isHasNewVersion or either red-point flag is set.
 */
package com.obvetro.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SettingListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.SettingContentInfo;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Setting extends ActivityBase{

	/**
	 * Stores the count behind the badge and the about row, but does not refresh either; the new
	 * value takes effect the next time handler message 5, BindDataList or tryToHideRedPoint reads
	 * it.
	 */
	public void setRedNumFB(int redNumFB) {
		this.redNumFB = redNumFB;
	}

	/**
	 * Sets the dot flag of the first about row in listItemOther: "1" when bno is true, "0"
	 * otherwise. If BindDataList has not run yet, listItemOther is null and the exception is
	 * caught and printed.
	 */
	private void refreshAboutUsRedDot(boolean bno){
		try{

			for ( int i=0;i<listItemOther.size();i++ )
			{
				SettingContentInfo sci=listItemOther.get(i);
				if(sci.getSetType().equals(SettingContentInfo.SETTING_TYPE_ABOUT)){

					if (bno){
						sci.setDescrip("1");
					}else{
						sci.setDescrip("0");
					}

					break;
				}
			}
			// The adapter is notified even when no about row was found; this only redraws the
			// list.
			settingListAdapterOther.notifyDataSetChanged();

		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as refreshAboutUsRedDot, for the message-center row. Called from
	 * refreshByMessage, checkListRedPoint and showMsgRedPoint.
	 */
	public void refreshMsgCenterRedDot(boolean bno){
		try{

			for ( int i=0;i<listItemOther.size();i++ )
			{
				SettingContentInfo sci=listItemOther.get(i);
				if(sci.getSetType().equals(SettingContentInfo.SETTING_TYPE_Message)){

					if (bno){
						sci.setDescrip("1");
					}else{
						sci.setDescrip("0");
					}

					break;
				}
			}
			settingListAdapterOther.notifyDataSetChanged();

		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets the flag on every official-notify row, with no break: an iType of 1 stores "1", 2
	 * stores "0", and any other value leaves the rows unchanged. Because iType is an Integer, the
	 * comparisons unbox it, so a null value throws once a matching row exists; the catch below
	 * then prints it.
	 */
	public void refreshOfficialNotifyRedDot(Integer iType){
		try{

			for ( int i=0;i<listItemOther.size();i++ )
			{
				SettingContentInfo sci=listItemOther.get(i);
				if(sci.getSetType().equals(SettingContentInfo.SETTING_TYPE_OfficialNotify)){

					if (iType == 1){
						sci.setDescrip("1");
					}else if (iType == 2){
						sci.setDescrip("0");
					}

				}
			}
			settingListAdapterOther.notifyDataSetChanged();
			// Hides the shared badge whatever iType was. officialNotifyHandler makes it visible
			// again right after this call for message 1, so the order of those two steps matters.
			relativelayout_officialRedNod.setVisibility(View.GONE);

		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each adapter is built in BindDataList over the list of the same section. Code in this class
	 * changes a list and then calls notifyDataSetChanged on the matching adapter to redraw it.
	 */
	SettingListAdapter settingListAdapterLogin=null;
	SettingListAdapter settingListAdapterWeiXin=null;
	SettingListAdapter settingListAdapterOther=null;
	SettingListAdapter settingListAdapterSetting=null;
	SettingListAdapter settingListAdapterMsgCenter=null;

	/**
	 * Row lists for the sections. Each is created once in BindDataList; the Change* methods clear
	 * and refill a list in place rather than replacing it.
	 */
	ArrayList<SettingContentInfo> listItemLogin = null;
	ArrayList<SettingContentInfo> listItemSet = null;
	ArrayList<SettingContentInfo> listItemWeiXin = null;
	ArrayList<SettingContentInfo> listItemCache = null;
	ArrayList<SettingContentInfo> listItemOther = null;
	ArrayList<SettingContentInfo> listItemSetting = null;

	ScrollView scrollviewolsetting;
	ListView listViewLogin = null;
	ListView listViewWeiXin=null;
	ListView listViewOther=null;
	ListView listViewSetting=null;

	/**
	 * Scratch references that are reassigned each time a row is built. Only the lists keep the
	 * rows.
	 */
	SettingContentInfo contentLogin = null;
	SettingContentInfo contentWeiXin = null; 
	SettingContentInfo contentOther = null; 
	SettingContentInfo contentSetting = null;

	/**
	 * Pixel height of one list row, resolved from the theme attribute with 45dp as the fallback.
	 * Section lists are sized to rows × itemHeight: for example, 4 rows at 135px give a list 540px
	 * tall.
	 */
	private int itemHeight;
	/**
	 * Feedback count that handler message 5 delivers in arg1. Any value above 0 lights the about
	 * row and keeps the badge visible.
	 */
	private int redNumFB = 0;
	/**
	 * Red-point sources that tryToHideRedPoint checks together with redNumFB and isHasNewVersion.
	 * The badge is hidden only when all of them are clear.
	 */
	boolean isDisplayRedPointForAccountSafe = false;
	boolean isDisplayRedPointForAboutUS = false;
	String uMsg;
	String uTitle;
	String uUrl;

	RelativeLayout relativelayout_tabbottom_setting;
	/**
	 * The single badge view shared by the official notices, feedback, account-safety and
	 * new-version red points.
	 */
	private RelativeLayout relativelayout_officialRedNod;
	ImageButton btn_Main, btn_Search,btn_More,btn_Library,btn_circle;
	Button btn_login;
	RelativeLayout layout_rel_return,
			layout_classlist, layout_rel_fontsize,
			layout_rel_fontsize1, layout_rel_fontsize2,
			layout_rel_fontsize3, layout_rel_fontsize4,
			layout_rel_fontsize5, layout_rel_fontsize_Menuline1,
			layout_rel_fontsize_Menuline2, layout_rel_fontsize_Menuline3,
			layout_rel_fontsize_Menuline4, layout_rel_fontsize_Menuline5,
			relativelayout_tabbottom_otherart, relativelayout_tabbottom_myart,relativelayout_tabbottom_search,relativelayout_tabbottom_circle,
			layout_rel_bottbar_line, layout_rel_bottbar,
			layout_rel_head;
	TextView  txt_fontsize1, txt_fontsize2, txt_fontsize3,
			txt_fontsize4, txt_fontsize5, tit_text, textview_otherart,textview_myart,textview_search,textview_circle, textview_setting;
	ImageView image_radio1, image_radio2, image_radio3,
			image_radio4, image_radio5;

	int cacheType;// 清除缓存时选择项的id
	private String cacheData;// 已存储的缓存值
	String cacheOffline;// 离线包已存储的缓存值
	String cacheDownLoad;// 我的图书馆已下载的文章总大小
	String RefreshAuto;// 是否开放自动刷新开关的值
	/**
	 * Set in onCreate and cleared in onDestroy, so other screens can reach the live settings page.
	 */
	static Setting currSetting;// 静态达到对象自己
	
	/**
	 * Returns the most recently created Setting, or null once it has been destroyed; callers must
	 * check for null.
	 */
	public static Setting getCurrInstance()
	{
		return currSetting;
	}

	UserInfoController controller;
	/**
	 * Head image of the signed-in user. It is written from a pool thread in CreateUserHeadImage
	 * and from handlerDataChange. An empty value means it is not known yet.
	 */
	String UPhoto = "";

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance. A newer Setting
		// that was created before this one is destroyed keeps its reference.
		if (currSetting == this)
		{
			currSetting = null;
		}
		super.onDestroy();
	}
	
	AvalonWebView myWebView;
	UpdateManager umanager;
	
	/**
	 * Version code of the newest build in the stored upgrade info. checkListRedPoint sets it to -1
	 * until a record is read.
	 */
	int currentUpdateSvrVersion;

	@Override
	public void onCreate(Bundle instance) {
		try
		{
			currSetting = this;
			MobclickAgentPageNmae = "Setting";
			super.onCreate(instance);
			controller = new UserInfoController();
			sh = SettingHelper.getInstance();
			// userID and UserCodeValue are fields of the base activity. Many methods below read
			// userID without re-reading the stored value.
			UserCodeValue = sh.ReadItem("usercode");// 用户身份串
			userID = sh.ReadItem("userid");// 用户id
			// resolveCurrentThemeAttribute receives 45dp converted to pixels as its fallback.
			itemHeight = CommClass.resolveCurrentThemeAttribute(this.getActivity(),R.attr.singlelinelist_layer_height, DensityUtil.dip2px(this.getActivity(), 45));
			initContorl();
			checkListRedPoint();
			// Signed in means the id is non-null, non-empty and not "0".
			if (userID != null
					&& (!userID.equals("") && !userID.equals("0"))) {
				UserInfoModel userInfoModel = controller.getDataByUserID(userID);
				if(userInfoModel != null){
					// strIsValid starts as "". If there is no local user record, it stays "" and
					// the check below does not query the server.
					strIsValid = String.valueOf(userInfoModel.getIsValid());
				}
				// Queries the server only when the local record says the account is not verified
				// ("0") or the value is null.
				if(strIsValid == null || strIsValid.equals("0")){
					MyApplication.executeInThreadPool(new Runnable() {//线程池
						@Override
						public void run() {
							try {
								// Runs on a pool thread. The results are only written to the local
								// user record and are not posted to the views; getVaildMobile and
								// the list rebuilds read them later.
								String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?"+ CommClass.urlparam +"&op=getvalid&reqType=java", true);
								JSONObject jo = new JSONObject(result);
								// A reply with no status field is ignored. Only status "1" updates
								// the record, and only the fields that are present.
								if (jo.isNull("status")){
									return;
								}
								String status = jo.getString("status");
								if (status.equals("1")) {
									if(!jo.isNull("isvalid")){
										strIsValid = jo.getString("isvalid");
										controller.updateByUserID("isValid", strIsValid, userID);//更新实名认证
									}
									if(!jo.isNull("validmobile")){
										String verifyMobile = jo.getString("validmobile");
										controller.updateByUserID("verifyMobile", verifyMobile, userID);//更新手机验证
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			loadRedNum();
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	/**
	 * Binds every view, wires the listeners, sets up the logout button for the current sign-in
	 * state and formats the cached sizes. It calls BindDataList last, because the list building
	 * needs the views found here.
	 */
	private void initContorl() {
		try {
			setContentView(R.layout.more);
			RefreshAuto = sh.ReadItem("RefreshAuto");// 获取开放自动刷新开关的值
			// Defaults to "1" when the switch was never saved.
			if (RefreshAuto == null) {
				RefreshAuto = "1";
			}
			// cache, WifiDownArtImage and initBaseUI belong to the base activity.
			cache = SQLiteCacheStatic.GetSQLiteHelper();
			WifiDownArtImage = sh.ReadItem("NotLoadImg");// 获取只在Wifi下载文章图片设置的开关值
			initBaseUI();
			relativelayout_tabbottom_setting = (RelativeLayout) this.findViewById(R.id.relativelayout_tabbottom_setting);
			relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
			relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
			relativelayout_tabbottom_search = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
			textview_search = (TextView) findViewById(R.id.textview_search);
			textview_setting = (TextView) findViewById(R.id.textview_setting);
			relativelayout_officialRedNod = (RelativeLayout) findViewById(R.id.relativelayout_officialRedNod);
			textview_otherart = (TextView) findViewById(R.id.textview_otherart);
			textview_myart = (TextView) findViewById(R.id.textview_myart);
			scrollviewolsetting= (ScrollView) this.findViewById(R.id.scrollviewolsetting);
			
			myWebView = (AvalonWebView) this.findViewById(R.id.webviewArt);
			layout_rel_fontsize = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_setting);
			layout_rel_fontsize1 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize1);
			layout_rel_fontsize2 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize2);
			layout_rel_fontsize3 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize3);
			layout_rel_fontsize4 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize4);
			layout_rel_fontsize5 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize5);
			
			layout_rel_fontsize_Menuline1 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_Menuline1);
			layout_rel_fontsize_Menuline2 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_Menuline2);
			layout_rel_fontsize_Menuline3 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_Menuline3);
			layout_rel_fontsize_Menuline4 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_Menuline4);
			layout_rel_fontsize_Menuline5 = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_Menuline5);
			
			txt_fontsize1 = (TextView) this.findViewById(R.id.txt_fontsize1);
			txt_fontsize2 = (TextView) this.findViewById(R.id.txt_fontsize2);
			txt_fontsize3 = (TextView) this.findViewById(R.id.txt_fontsize3);
			txt_fontsize4 = (TextView) this.findViewById(R.id.txt_fontsize4);
			txt_fontsize5 = (TextView) this.findViewById(R.id.txt_fontsize5);
			
			
			image_radio1 = (ImageView) this.findViewById(R.id.image_radio1);
			image_radio2 = (ImageView) this.findViewById(R.id.image_radio2);
			image_radio3 = (ImageView) this.findViewById(R.id.image_radio3);
			image_radio4 = (ImageView) this.findViewById(R.id.image_radio4);
			image_radio5 = (ImageView) this.findViewById(R.id.image_radio5);
			
			listViewLogin=(ListView) this.findViewById(R.id.settingloginlist);
			listViewWeiXin=(ListView)this.findViewById(R.id.settingweixinlist);
			listViewOther=(ListView)this.findViewById(R.id.settingotherlist);
			listViewSetting=(ListView)this.findViewById(R.id.settinglist);
			layout_rel_return = (RelativeLayout) this.findViewById(R.id.layout_rel_return);
			rlDivider1=(RelativeLayout) findViewById(R.id.rl_divider1);
			rlDivider2=(RelativeLayout) findViewById(R.id.rl_divider2);
			rlDivider3=(RelativeLayout) findViewById(R.id.rl_divider3);
			rlDivider4=(RelativeLayout) findViewById(R.id.rl_divider4);
			rlDivider5=(RelativeLayout) findViewById(R.id.rl_divider5);
			
			relativelayout_tabbottom_circle = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_circle);
			
			btn_circle = (ImageButton) findViewById(R.id.btn_circle);
			textview_circle = (TextView) findViewById(R.id.textview_circle);
			// Each bottom tab starts its screen with no transition animation, then finishes this
			// one, so moving between tabs replaces the screen rather than stacking it.
			relativelayout_tabbottom_circle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), StudyCircleActivity.class);
					startActivity(intent);
					overridePendingTransition(-1, -1);
					MobclickAgent.onEvent(getApplicationContext(),"click_tabbar_circle");//底部学习圈
					ClosePage();
				}
			});
			
			btn_Main = (ImageButton) this.findViewById(R.id.btn_main);
			btn_Search = (ImageButton) this.findViewById(R.id.btn_search);
			btn_More = (ImageButton) this.findViewById(R.id.btn_more);
			btn_Library = (ImageButton) this.findViewById(R.id.btn_library);
			
			btn_login = (Button) this.findViewById(R.id.btn_login);
			tit_text = (TextView) this.findViewById(R.id.tit_text);
			layout_classlist = (RelativeLayout) this
					.findViewById(R.id.layout_classlist);
			layout_rel_bottbar = (RelativeLayout) this
					.findViewById(R.id.layout_rel_bottbar);
			layout_rel_bottbar_line = (RelativeLayout) this
					.findViewById(R.id.layout_rel_bottbar_line);
			btn_More.setFocusable(true);
			btn_More.setFocusableInTouchMode(true);
			btn_More.requestFocus();
			// The font-size panel starts hidden, and the settings tab is drawn as selected.
			layout_rel_fontsize.setVisibility(View.GONE);
			setTabBottomStyle(4);
			userID = sh.ReadItem("userid");
			// 读取已保存的缓存大小
			cacheData = sh.ReadItem("localCacheSize");
			cacheOffline = sh.ReadItem("offlineCacheSize");
			// The downloaded-size value is kept per user, for example under "myDownCacheSize_123"
			// for user 123. A value that is not a number makes parseFloat throw, and the outer
			// catch then skips the rest of this setup, including BindDataList.
			if (userID != null && (!userID.equals("") && !userID.equals("0"))) {
				cacheDownLoad = sh.ReadItem("myDownCacheSize_" + userID);
				if (cacheDownLoad != null && !cacheDownLoad.equals("")) {
					cacheDownLoad = CacheUtility.FormetFileSize(Float
							.parseFloat(cacheDownLoad));
				} else {
					cacheDownLoad = "0.00KB";
				}

				// "0" is day mode: the login button text is black by day and grey at night.
				if (IsNightMode.equals("0")){
					btn_login.setTextColor(Color.parseColor("#000000"));
				}else{
					btn_login.setTextColor(Color.parseColor("#666666"));
				}
				btn_login.setText("退出登录");
				btn_login.setVisibility(View.VISIBLE);
				rlDivider5.setVisibility(View.VISIBLE);
				// Signed in: the head image is loaded in the background and lands on the login row
				// through handlerDataChange.
				CreateUserHeadImage();
			} else {
				cacheDownLoad = "0.00KB";
				if (IsNightMode.equals("0")){
					btn_login.setTextColor(Color.parseColor("#000000"));
				}else{
					btn_login.setTextColor(Color.parseColor("#666666"));
				}
				btn_login.setVisibility(View.GONE);
				rlDivider5.setVisibility(View.GONE);
			}
			
			// Stored sizes are raw numbers and are formatted for display by CacheUtility. A
			// missing value shows as "0.00KB".
			if (cacheData != null && !cacheData.equals("")) {
				cacheData = CacheUtility.FormetFileSize(Float
						.parseFloat(cacheData));
			} else {
				cacheData = "0.00KB";
			}
			
			if (cacheOffline != null && !cacheOffline.equals("")) {
				cacheOffline = CacheUtility.FormetFileSize(Float
						.parseFloat(cacheOffline));
			} else {
				cacheOffline = "0.00KB";
			}

			layout_rel_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});
			// Returning true consumes every touch on the font panel, so taps inside it do not
			// reach the views underneath.
			layout_rel_fontsize.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// 退出登录设置单击事件
			btn_login.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				public void onClick(View arg0) {
					userID = sh.ReadItem("userid");
					if (userID == null
							|| (userID.equals("") || userID.equals("0"))) {// 没有登录去登录
						UserLogin();
					}else {
						PromptDialog yesOrNoDialog = new PromptDialog(getActivity(),new OnPromptDialogClickListener() {
							
							@Override
							public void onPop1Click() {}
							
							//退出登录
							@Override
							public void onConfirmClick() {
								CommClass.UserExitLogin(Setting.this);
							}
							
							@Override
							public void onCancelClick() {}
						});
						yesOrNoDialog.setConfirmText("确定退出么?");
						yesOrNoDialog.show();
					}
				}
			});

			
			// The five font rows set the base FontSize field to "1" through "5". setFontSize
			// stores the value, passes it to the page and moves the radio mark.
			layout_rel_fontsize1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FontSize = "1";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FontSize = "2";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FontSize = "3";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FontSize = "4";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FontSize = "5";
					setFontSize(FontSize);
				}
			});

			/**
			 * 底部按钮设置单击事件
			 */
			relativelayout_tabbottom_myart
					.setOnClickListener(new View.OnClickListener() {
						// Passes the user code to the library screen as the "userCode" extra.
						public void onClick(View view) {
							//友盟统计
							MobclickAgent.onEvent(Setting.this, "mylib_menu_click","1");

							Intent intent = new Intent();
							intent.putExtra("userCode", UserCodeValue);
							intent.setClass(Setting.this, MyLibraryActivity.class);
							startActivity(intent);// 打开
							overridePendingTransition(-1, -1);
							ClosePage();
						}
					});
			
			/**
			 * 底部按钮设置单击事件
			 */
			relativelayout_tabbottom_otherart
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							//友盟统计
							MobclickAgent.onEvent(Setting.this, "readroom_menu_click");

							Intent intent = new Intent();
							intent.setClass(Setting.this, ReadRoomActivity.class);
							startActivity(intent);// 打开
							overridePendingTransition(-1, -1);
							ClosePage();
						}
					});

			// The settings tab is the current screen, so tapping it does nothing.
			relativelayout_tabbottom_setting
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {

						}
					});
			
			relativelayout_tabbottom_search
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.setClass(Setting.this, AddressListActivity.class);
							startActivity(intent);// 打开
							overridePendingTransition(-1, -1);
							ClosePage();
						}
					});

			// Loads the bundled page whose script functions SetIsNightModeValue and
			// SetFontSizeValue are called from SetIsNightMode and setFontSize.
			myWebView.loadUrl("file:///android_asset/www/Setting.htm");
			
			
			/*绑定数据*/
			BindDataList();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 异步加载登录用户的头像
	 */
	public void CreateUserHeadImage() {
		try {
			userID = sh.ReadItem("userid");
			UserInfoModel userInfoModel=controller.getDataByUserID(userID);
			if(userInfoModel != null){
				UPhoto=userInfoModel.getUserHead();
			}
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						if (UPhoto == null || UPhoto.equals("")){
							String strLoginResult = RequestServerUtil.GetDataString("/Ajax/User.ashx?"+ CommClass.urlparam + "&userType=my&op=ginf&reqType=java", true);
							// A reply equal to the text "-2000" is skipped, and so is an empty
							// one.
							if (!strLoginResult.equals("-2000"))
							{
								if (!TextUtils.isEmpty(strLoginResult)) {
									JSONObject jo = new JSONObject(strLoginResult);
									JSONArray ja = jo.getJSONArray("NAItem");
									// Only the first NAItem entry is used. An empty array throws
									// here, and the catch below drops the update.
									jo = ja.getJSONObject(0);
									UPhoto = jo.getString("UPhoto");
									//添加背景图和个性签名
									if (jo.has("UBackGround")) {
										controller.updateByUserID("background", jo.getString("UBackGround"), userID);
									}
									if (jo.has("signature")) {
										controller.updateByUserID("signature", Uri.decode(jo.getString("signature")), userID);
									}
								}
							}
						}
						// The message is sent even when the image came from the local record, so
						// the login row is refreshed either way.
						if (!TextUtils.isEmpty(UPhoto)) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = UPhoto;
							handlerDataChange.sendMessage(msg);
						}
					} catch (Exception e) {e.printStackTrace();}
				}
			});
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * 跳转到登录界面
	 */
	public void UserLogin() {
		// The "page" extra tells the login screen that it was opened from here. It slides in from
		// the bottom.
		try {
			Intent intent = new Intent();
			intent.putExtra("page", "setting");
			intent.setClass(Setting.this, LoginBack.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.notmove);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户退出登录
	 */
	public void ExitLogin() {
		// Puts the screen into the signed-out state: hides the logout button and its divider,
		// clears the account-safety flag, resets the login row and rebuilds the three other
		// sections.
		if (IsNightMode.equals("0")){
			btn_login.setTextColor(Color.parseColor("#000000"));
		}else{
			btn_login.setTextColor(Color.parseColor("#666666"));
		}
		btn_login.setVisibility(View.GONE);
		rlDivider5.setVisibility(View.GONE);
		isDisplayRedPointForAccountSafe = false;
		tryToHideRedPoint();
		listLoginDataChange(SettingContentInfo.SETTING_TYPE_LOGIN,false);
		// Only the in-memory field is set. ChangeItemInfoOfListWeiXin, called two lines below,
		// reads the stored switch back into OpenSaveWeixin.
		OpenSaveWeixin="false";
		ChangeItemInfoOfListSetting();
		ChangeItemInfoOfListWeiXin();
		ChangeItemInfoOfListOther();
	}

	/**
	 * A Handler built with no Looper uses the looper of the thread that creates the activity, so
	 * this code runs on the UI thread. Message 2 carries a head image and rebuilds every section.
	 * Message 3 refreshes only the login row. Message 5 carries the feedback count in arg1. Any
	 * other message is ignored.
	 */
	public Handler handlerDataChange = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 2:
					UPhoto = msg.obj.toString();
					listLoginDataChange(SettingContentInfo.SETTING_TYPE_LOGIN,true);
					ChangeItemInfoOfListSetting();
					ChangeItemInfoOfListWeiXin();
					ChangeItemInfoOfListOther();
					break;

				case 3:
					listLoginDataChange(SettingContentInfo.SETTING_TYPE_LOGIN,true);
					break;

				case 5:
					for ( int i=0;i<listItemOther.size();i++ )
					{
						SettingContentInfo sci=listItemOther.get(i);
						if(sci.getSetType().equals(SettingContentInfo.SETTING_TYPE_ABOUT)){
							// The count is stored only when an about row exists. The row is lit
							// when there is feedback or a newer version; the badge is forced on
							// only for feedback, otherwise tryToHideRedPoint decides.
							redNumFB = msg.arg1;
							if(redNumFB > 0 || isHasNewVersion){
								sci.setDescrip("1");
							}else{
								sci.setDescrip("0");
							}
							break;
						}
					}
					settingListAdapterOther.notifyDataSetChanged();
					if(redNumFB > 0){
						relativelayout_officialRedNod.setVisibility(View.VISIBLE);
					}else{
						tryToHideRedPoint();
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	String strIsValid = "";
	
	/**
	 * Rebuilds the account section from scratch. Signed in, it has a security row, titled by
	 * IsTreeParty, and an identity row; the preference and general rows are always added. For
	 * example, signed in gives 4 rows and 4 × itemHeight, signed out gives 2.
	 */
	public void ChangeItemInfoOfListSetting(){
		listItemSetting.clear();
		userID = sh.ReadItem("userid");
		if (!userID.equals("0")) {

			String strTitle = "";
			if (IsTreeParty())
			{
				strTitle = "第三方账号转普通账号";
			}
			else
			{
				strTitle = "安全设置";
			}
			contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Security, strTitle, "", IsNightMode);
			listItemSetting.add(contentSetting);
			String strVMobile = getVaildMobile();

			// Unlike BindDataList, which leaves the identity row's description empty, this sets
			// "1" when a verified mobile is stored and "0" otherwise.
			String strRedNod = "0";
			if (strVMobile.equals("")){
				strRedNod = "0";
			}else {
				strRedNod = "1";
			}
			contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Authenticate, "身份验证", strRedNod, IsNightMode);
			listItemSetting.add(contentSetting);
		}
		contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_preference, "偏好设置", "", IsNightMode);
		listItemSetting.add(contentSetting);

		contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_General, "通用设置", "", IsNightMode);
		listItemSetting.add(contentSetting);
		settingListAdapterSetting.notifyDataSetChanged();
		int height = listItemSetting.size() * itemHeight;
		ViewGroup.LayoutParams layoutParams = listViewSetting.getLayoutParams();
		layoutParams.height = height;
		listViewSetting.setLayoutParams(layoutParams);
	}
	
	/**
	 * Rebuilds the two clipping-switch rows from the stored "OpenSaveWeixin" and "OpenSaveEssay"
	 * values, so they match the preferences rather than the in-memory fields. The list is sized
	 * for two rows.
	 */
	public void ChangeItemInfoOfListWeiXin(){
		try{
			listItemWeiXin.clear();
			//加载登录的用户的摘手开关信息
			userID=sh.ReadItem("userid");

			changeWeiXinHeight(false);

			OpenSaveWeixin=sh.ReadItem("OpenSaveWeixin");
			OpenSaveEssay = sh.ReadItem("OpenSaveEssay");
			contentWeiXin=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin, "摘手开关", OpenSaveWeixin, IsNightMode);
				listItemWeiXin.add(contentWeiXin);

			if(!userID.equals("0") && "true".equals(OpenSaveWeixin))
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				}
			}
			
			contentWeiXin=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenSaveEssay, "随笔摘手开关", OpenSaveEssay, IsNightMode);
			listItemWeiXin.add(contentWeiXin);
			changeWeiXinHeight(false);
			settingListAdapterWeiXin.notifyDataSetChanged();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For a signed-out user, removes the first wallet row and the first activity-data row found,
	 * then resizes the list to its remaining rows. Signed in, the list is left as it is and only
	 * resized.
	 */
	private void ChangeItemInfoOfListOther(){
		try {
			if(listItemOther!= null){
				int walletIndex = -1;
				for(int i=0; listItemOther!=null&&i<listItemOther.size(); i++){
					if(listItemOther.get(i).getSetType() == SettingContentInfo.SETTING_TYPE_MyWallet){
						walletIndex = i;
						break;
					}
				}

				if(userID.equals("0") && walletIndex >= 0)
				{
					listItemOther.remove(walletIndex);
				}
				int activityIndex = -1;
				for(int i=0; listItemOther!=null&&i<listItemOther.size(); i++){
					if(listItemOther.get(i).getSetType() == SettingContentInfo.SETTING_TYPE_ACTIVITY_DATA){
						activityIndex = i;
						break;
					}
				}

				if(userID.equals("0") && activityIndex >= 0)
				{
					listItemOther.remove(activityIndex);
				}
				settingListAdapterOther.notifyDataSetChanged();
				int height = listItemOther.size() * itemHeight;
				ViewGroup.LayoutParams layoutParams = listViewOther.getLayoutParams();
				layoutParams.height = height;
				listViewOther.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The page receives the IsNightMode field, while the native views are restyled with value.
	 * Both match when callers pass IsNightMode.
	 */
	public void SetIsNightMode(String value){
		try
		{
			myWebView.loadUrl("javascript:SetIsNightModeValue(\"" + IsNightMode + "\");");// 传递参数调用js函数SetIsNightModeValue方法

			setResourceByIsNightMode(value);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the size under "FontSize", hands it to the page script and marks exactly one radio
	 * image. For example, "3" marks image_radio3 and clears the other four. A value outside
	 * "1"–"5" is still stored and sent, but leaves the radios unchanged.
	 */
	private void setFontSize(String size) {
		try {
			sh.WriteItem("FontSize", size);
			myWebView.loadUrl("javascript:SetFontSizeValue(\"" + size + "\");");// 传递参数调用js函数SetFontSizeValue方法
			if (size.equals("1")) {
				image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("2")) {
				image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("3")) {
				image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("4")) {
				image_radio4.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("5")) {
				image_radio5.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when itemType is the login type, and only on the first row of that type. Signed
	 * in: the title becomes the local nickname (or "") and the description becomes UPhoto. Signed
	 * out: the placeholder title and "false" are shown. In both cases the row is 88dp tall, and
	 * the adapter is notified even when no row matched.
	 */
	public void listLoginDataChange(String itemType, boolean isLogin) {
		try {
			boolean is = false;
			for (int i = 0; i < listItemLogin.size(); i++) {
				SettingContentInfo settingContentInfo = listItemLogin.get(i);
				String setType = settingContentInfo.getSetType();
				if (setType.equals(itemType)) {
					if (itemType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
						if (isLogin) {
							userID = sh.ReadItem("userid");
							UserCodeValue=sh.ReadItem("usercode");//用户身份串

							UserInfoModel userInfoModel=controller.getDataByUserID(userID);
							if(userInfoModel != null){
								settingContentInfo.setSetTit(userInfoModel.getNickName());
							}else {
								settingContentInfo.setSetTit("");
							}

							settingContentInfo.setDescrip(UPhoto);
							if (IsNightMode.equals("0")){
								btn_login.setTextColor(Color.parseColor("#000000"));
							}else{
								btn_login.setTextColor(Color.parseColor("#666666"));
							}
							btn_login.setText("退出登录");
							btn_login.setVisibility(View.VISIBLE);
							rlDivider5.setVisibility(View.VISIBLE);
							// The downloaded size is re-read for the user id just loaded, because
							// the user may differ from the one seen in initContorl.
							cacheDownLoad = sh.ReadItem("myDownCacheSize_"+ userID);
							if (cacheDownLoad != null && !cacheDownLoad.equals("")) {
								cacheDownLoad = CacheUtility
										.FormetFileSize(Float
												.parseFloat(cacheDownLoad));
							} else {
								cacheDownLoad = "0.00KB";
							}

							SetListViewLoginParam(88);
						} else {
							settingContentInfo.setSetTit("点击登录");
							settingContentInfo.setDescrip("false");
							if (IsNightMode.equals("0")){
								btn_login.setTextColor(Color.parseColor("#000000"));
							}else{
								btn_login.setTextColor(Color.parseColor("#666666"));
							}
							btn_login.setVisibility(View.GONE);
							rlDivider5.setVisibility(View.GONE);
							SetListViewLoginParam(88);
						}
						is = true;
					}
				}
				if (is) {
					break;
				}
			}
			settingListAdapterLogin.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the first row of the given type and refreshes its description from the stored switch.
	 * Inside the match, itemType is compared with the literal texts "SETTING_TYPE_OpenSaveWeiXin"
	 * and "SETTING_TYPE_OpenPickMenu"; the description is updated only on an exact match.
	 */
	public void listWeiXinDataChange(String itemType) {
		try {
			boolean is = false;
			for (int i = 0; i < listItemWeiXin.size(); i++) {
				SettingContentInfo settingContentInfo = listItemWeiXin.get(i);
				String setType = settingContentInfo.getSetType();
				if (itemType.equals(setType)) {
					if (itemType.equals("SETTING_TYPE_OpenSaveWeiXin")){
						OpenSaveWeixin=sh.ReadItem("OpenSaveWeixin");
						settingContentInfo.setDescrip(OpenSaveWeixin);
					}else if (itemType.equals("SETTING_TYPE_OpenPickMenu")){
						OpenPickMenu=sh.ReadItem("switchCategory");
						settingContentInfo.setDescrip(OpenPickMenu);
					}
					is = true;
				}
				if (is) {
					break;
				}
			}
			settingListAdapterWeiXin.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns to the scroll position saved by SetOpenSaveWeixin(true), moved 45dp further down. If
	 * nothing was saved, both values are 0 and the view scrolls to 45dp.
	 */
	public void ShowWeiXinHelp(){
		try {
			ShowTiShi("摘手开启成功", 2000, false);
			listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
			scrollviewolsetting.scrollTo(scrollX, scrollY+DensityUtil.dip2px(this, 45));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scroll position saved when clipping is switched on, so ShowWeiXinHelp can return near the
	 * switch.
	 */
	int scrollX=0;
	int scrollY=0;
	/**
	 * Switching on requires a stored user code; without one, a dialog offers the login screen with
	 * page "openweixin". Switching off asks for confirmation when pending clipped articles exist:
	 * confirming deletes all of them and rebuilds the list. With none pending it switches off at
	 * once. Both paths persist the switch under "OpenSaveWeixin".
	 */
	public void SetOpenSaveWeixin(boolean isOpen){
		try
		{
			if (isOpen){
				scrollX=scrollviewolsetting.getScrollX();
				scrollY=scrollviewolsetting.getScrollY();
				MLog.i("SetOpenSaveWeixin", "scrollX:"+scrollX+"==scrollY:"+scrollY);
				UserCodeValue=sh.ReadItem("usercode");//用户身份串
				if (UserCodeValue!=null && !UserCodeValue.equals("")) {
					OpenSaveWeixin="true";
					sh.WriteItem("OpenSaveWeixin", "true");
					ShowTiShi("摘手开启成功", 2000, false);
					listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
				}
				else{
					new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("你需要先登录，才能使用此功能")
					.setNegativeButton("立即登录",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("page", "openweixin");
							intent.setClass(Setting.this, LoginBack.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_from_bottom,
									R.anim.notmove);
						}
					}).setPositiveButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}
			}
			else{
				if (cache == null)
					cache = SQLiteCacheStatic.GetSQLiteHelper();
				final CrawLingController crawLingController = new CrawLingController();
				int downCount=crawLingController.getCount();
				if(downCount>0){
					// With 3 pending articles, for example, the title reads "你还有3篇文章未摘取完成,是否关闭?".
					String strDialogTitle = "你还有" + downCount + "篇文章未摘取完成," + "是否关闭?";
					MLog.i("downCount", "downCount:"+downCount);
					ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(),IsNightMode, new OnChoiceDialogClickListener() {								
						
						@Override
						public boolean onRightClick(String content) {
							OpenSaveWeixin = "false";
							sh.WriteItem("OpenSaveWeixin", "false");
							crawLingController.deleteAll();
							MLog.d("cgdeletecrab", "删除全部待摘取文章2");
							ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章",2000, false);
							ChangeItemInfoOfListWeiXin();
							listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
							return false;
						}							
						
						@Override
						public boolean onLeftClick(String content) {
							return false;
						}

						@Override
						public boolean onCentreClick() {
							return false;
						}
					});
					choiceDialog.getTxtDialogTit().setGravity(Gravity.LEFT);
					choiceDialog.getTxtDialogTit().setText(strDialogTitle);
					choiceDialog.show();
				}
				else{
					OpenSaveWeixin = "false";
					sh.WriteItem("OpenSaveWeixin", "false");
					ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章",2000, false);
					listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
				}
			}
			
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores "1" or "0" under "switchCategory"; the hint is shown only when switching on.
	 */
	public void SetOpenPickMenu(boolean isOpen){
		if (isOpen){
			OpenPickMenu = "1";
			ShowTiShi("点击“复制链接”后，可以将文章按文件夹保存", 2000, false);			
		}else{
			OpenPickMenu = "0";
		}
		sh.WriteItem("switchCategory", OpenPickMenu);
		listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenPickMenu);
	}

	/**
	 * Marks the flag as "1" only when it is missing or "0"; any other stored value is left as it
	 * is.
	 */
	public void ChangeValueOfWebCutClosedByUser(){
		String value = sh.ReadItem("WebCutClosedByUser");
		if (value == null || value.equals("0"))
		{
			sh.WriteItem("WebCutClosedByUser", "1");
		}
	}

	/**
	 * Replaces the login list's layout params with a full-width height given in dp, so any
	 * RelativeLayout rules from the layout file are dropped. The white background is set only in
	 * day mode; night colours come from setResourceByIsNightMode.
	 */
	private void SetListViewLoginParam(int height) 
	{
		try {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, height));
			if (IsNightMode.equals("0"))
			{
				listViewLogin.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			listViewLogin.setDivider(null);
			listViewLogin.setDividerHeight(0);
			listViewLogin.setCacheColorHint(Color.parseColor("#00000000"));
			listViewLogin.isHorizontalFadingEdgeEnabled();
			listViewLogin.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates all four lists and their adapters, and sets the list heights. userID must be
	 * non-null here: a null value throws inside the try, and no adapter is then created, so later
	 * notifyDataSetChanged calls fail as well.
	 */
	private void BindDataList() {
		try{
			//加载列表
			listItemLogin = new ArrayList<SettingContentInfo>();

			userID=sh.ReadItem("userid");

			if(userID.equals("0")){
				contentLogin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_LOGIN, "点击登录", "false", IsNightMode);
				listItemLogin.add(contentLogin);
				SetListViewLoginParam(88);
			}else{
				UserInfoModel userInfoModel=controller.getDataByUserID(userID);
				String strNickName="";
				if(userInfoModel!=null){
					strNickName = userInfoModel.getNickName();
				}
				// UPhoto may still be empty at this point. handlerDataChange message 2 fills the
				// login row in later.
				contentLogin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_LOGIN, strNickName, UPhoto, IsNightMode);
				listItemLogin.add(contentLogin);
				SetListViewLoginParam(88);
			}

			settingListAdapterLogin=new SettingListAdapter(Setting.this, listItemLogin);
			listViewLogin.setAdapter(settingListAdapterLogin);

			listItemWeiXin = new ArrayList<SettingContentInfo>();

			contentWeiXin=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin, "摘手开关", OpenSaveWeixin, IsNightMode);
			listItemWeiXin.add(contentWeiXin);

			if(!userID.equals("0") && OpenSaveWeixin.equals("true"))
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				}
			}
			
			contentWeiXin=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenSaveEssay, "随笔摘手开关", OpenSaveEssay, IsNightMode);
			listItemWeiXin.add(contentWeiXin);
			// The clipping section always holds two rows, so its height is fixed at two rows.
			changeWeiXinHeight(false);
			settingListAdapterWeiXin=new SettingListAdapter(Setting.this, listItemWeiXin);
			listViewWeiXin.setAdapter(settingListAdapterWeiXin);
			
			
			listItemSetting = new ArrayList<SettingContentInfo>();
			if (!userID.equals("0"))
			{
				String strTitle = "";
				if (IsTreeParty())
				{
					strTitle = "第三方账号转普通账号";
				}
				else
				{
					strTitle = "安全设置";
				}
				contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Security, strTitle, "", IsNightMode);
				listItemSetting.add(contentSetting);	

				// The identity row starts with an empty description. ChangeItemInfoOfListSetting
				// later gives it "0" or "1".
				contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Authenticate, "身份验证", "", IsNightMode);
				listItemSetting.add(contentSetting);

			}
			contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_preference, "偏好设置", "", IsNightMode);
			listItemSetting.add(contentSetting);

			contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_General, "通用设置", "", IsNightMode);
			listItemSetting.add(contentSetting);

			settingListAdapterSetting = new SettingListAdapter(Setting.this, listItemSetting);
			listViewSetting.setAdapter(settingListAdapterSetting);
			int height = listItemSetting.size() * itemHeight;
			ViewGroup.LayoutParams layoutParams = listViewSetting.getLayoutParams();
			layoutParams.height = height;
			listViewSetting.setLayoutParams(layoutParams);
			
			listItemOther = new ArrayList<SettingContentInfo>();
			
			contentOther=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Message, "消息中心", "", IsNightMode);
			listItemOther.add(contentOther);

			// The about row is lit from the values known at build time. Later changes come through
			// refreshAboutUsRedDot and handler message 5.
			String strRedNod = "0";
			if(redNumFB > 0 || isHasNewVersion){
				strRedNod = "1";
			}else{
				strRedNod = "0";
			}
			contentOther=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ABOUT, "关于我们", strRedNod, IsNightMode);
			listItemOther.add(contentOther);

			contentOther=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_UsingHelp, "使用帮助", "", IsNightMode);
			listItemOther.add(contentOther);
			
			contentOther=new SettingContentInfo(SettingContentInfo.SETTING_TYPE_SharePicker, "分享个人图书馆", "", IsNightMode);
			listItemOther.add(contentOther);

			settingListAdapterOther=new SettingListAdapter(Setting.this, listItemOther);
			listViewOther.setAdapter(settingListAdapterOther);
			height = listItemOther.size() * itemHeight;
			layoutParams = listViewOther.getLayoutParams();
			layoutParams.height = height;
			listViewOther.setLayoutParams(layoutParams);

			// Runs after every adapter exists, because the theme pass walks all four lists and
			// notifies their adapters.
			SetIsNightMode(IsNightMode);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			setTabBottomStyle(4);
			if (IsNightMode.equals("0")){
				listViewLogin.setBackgroundColor(Color.parseColor("#FFFFFF"));
				listViewWeiXin.setBackgroundColor(Color.parseColor("#FFFFFF"));
				listViewSetting.setBackgroundColor(Color.parseColor("#FFFFFF"));
				listViewOther.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_classlist.setBackgroundColor(Color.parseColor("#efeff4"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				btn_login.setBackgroundResource(R.drawable.listview_setting_bg);
				btn_login.setTextColor(Color.parseColor("#000000"));
				int left = DensityUtil.dip2px(getContext(), 1);
				rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg);
				rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg);
				rlDivider3.setBackgroundResource(R.drawable.shape_divider_bg);
				rlDivider4.setBackgroundResource(R.drawable.shape_divider_bg);
				rlDivider5.setBackgroundResource(R.drawable.shape_divider_bg);
				rlDivider1.setPadding(0, left, 0, left);
				rlDivider2.setPadding(0, left, 0, left);
				rlDivider3.setPadding(0, left, 0, left);
				rlDivider4.setPadding(0, left, 0, left);
				rlDivider5.setPadding(0, left, 0, left);
			}else{
				listViewLogin.setBackgroundColor(Color.parseColor("#2b2c30"));
				listViewWeiXin.setBackgroundColor(Color.parseColor("#2b2c30"));
				listViewOther.setBackgroundColor(Color.parseColor("#2b2c30"));
				listViewSetting.setBackgroundColor(Color.parseColor("#2b2c30"));
				layout_classlist.setBackgroundColor(Color.parseColor("#1e1e21"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
				btn_login.setBackgroundResource(R.drawable.listview_setting_bg_1);
				btn_login.setTextColor(Color.parseColor("#666666"));
				int left = DensityUtil.dip2px(getContext(), 1);
				rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg_1);
				rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg_1);
				rlDivider3.setBackgroundResource(R.drawable.shape_divider_bg_1);
				rlDivider4.setBackgroundResource(R.drawable.shape_divider_bg_1);
				rlDivider5.setBackgroundResource(R.drawable.shape_divider_bg_1);
				rlDivider1.setPadding(0, left, 0, left);
				rlDivider2.setPadding(0, left, 0, left);
				rlDivider3.setPadding(0, left, 0, left);
				rlDivider4.setPadding(0, left, 0, left);
				rlDivider5.setPadding(0, left, 0, left);
			}

			for ( int i=0;i<listItemLogin.size();i++ )
			{
				SettingContentInfo sci=listItemLogin.get(i);
				sci.setIsNightMode(IsNightMode);
			}
			settingListAdapterLogin.notifyDataSetChanged();

			for ( int i=0;i<listItemWeiXin.size();i++ )
			{
				SettingContentInfo sci=listItemWeiXin.get(i);
				sci.setIsNightMode(IsNightMode);
			}
			settingListAdapterWeiXin.notifyDataSetChanged();

			for ( int i=0;i<listItemOther.size();i++ )
			{
				SettingContentInfo sci=listItemOther.get(i);
				sci.setIsNightMode(IsNightMode);
			}
			settingListAdapterOther.notifyDataSetChanged();

			for ( int i=0;i<listItemSetting.size();i++ )
			{
				SettingContentInfo sci=listItemSetting.get(i);
				sci.setIsNightMode(IsNightMode);
			}
			settingListAdapterSetting.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only redraws the "other" list; callers change the rows first.
	 */
	public void UpdateRedNodStatus(){
		settingListAdapterOther.notifyDataSetChanged();
	}
	
	/**
	 * Builds the query from the update URL resource, the channel read from the manifest,
	 * page=setting and CommClass.urlparam. Only a 3-second read timeout is set. The reply is
	 * parsed as XML into a map, and any failure returns null without logging.
	 */
	private HashMap<String, String> getServerUpdate() 
	{
		String path = getString(R.string.app_update_url);
		String strUpdateServiceUrl = path+"?cCode="+ getUMENGChannel() +"&page=setting&"+ CommClass.urlparam;

		HttpURLConnection conn = null;
		ParseXmlService service = new ParseXmlService();

		HashMap<String, String> map = null;
		try 
		{
			MLog.i("checkupdate:Setting", "strUpdateServiceUrl:" + strUpdateServiceUrl);
			conn = (HttpURLConnection) new URL(strUpdateServiceUrl).openConnection();
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			map = service.parseXml(is);
			is.close();			
			
		} 
		catch (Exception e) 
		{
			
		} 
		finally 
		{
			if (conn != null) 
			{
				conn.disconnect();
			}
		}
		return map;
	}
	
	/**
	 * Same request-and-parse path as getServerUpdate, against the fixed info URL with no query.
	 * Failures are printed, and null is returned.
	 */
	private HashMap<String, String> getServerUpdateInfo()
	{
		String path = getString(R.string.app_update_info_url);
		

		HttpURLConnection conn = null;
		ParseXmlService service = new ParseXmlService();

		HashMap<String, String> map = null;
		try 
		{
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			map = service.parseXml(is);
			is.close();			
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (conn != null) 
			{
				conn.disconnect();
			}
		}
		return map;
	}
	

	/**
	 * Reads the "UMENG_CHANNEL" manifest meta-data and returns "" when the package cannot be
	 * found. Only NameNotFoundException is caught, so a missing meta-data bundle throws to the
	 * caller.
	 */
	private String getUMENGChannel()
	{
		String str = "";
		try {   
		    PackageManager packageManager = getPackageManager();    
		    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);    
		    str = applicationInfo.metaData.getString("UMENG_CHANNEL");    
		} catch (PackageManager.NameNotFoundException e) {   
		    
		}
		return str;
	}
	
	/**
	 * Finishes the activity; an exception from finish is printed and not rethrown.
	 */
	public void ClosePage() {// 关闭Setting主页面
		try {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode==KeyEvent.KEYCODE_BACK)
			ClosePage();
			
		return false;
	}	

	/**
	 * When a library download is running ("MyLibraryDownStatus" is "1"), it writes the stop flag
	 * before closing, then marks the app as not showing.
	 */
	private void closePageForce()
	{
		String value=sh.ReadItem("MyLibraryDownStatus");
		if (value!=null && value.equals("1"))
			sh.WriteItem("StopMyDownLoad", "true");//设置下载文章中止
		ClosePage();
		CommClass.IsAppShowAndRunning=false;
	}	
	
	/**
	 * Index 0 highlights the library tab, 1 the read room, 2 the circle, 3 the contacts tab and 4
	 * settings; each case resets the other tab icons and labels. The day branch uses the plain
	 * drawables and the night branch mostly the "_1" ones. Any other index changes only the bar
	 * and line colours.
	 */
	private void setTabBottomStyle(int btnindex){
		if (IsNightMode.equals("0")){
				switch (btnindex) {
					case 0:
						textview_search.setTextColor(Color.parseColor("#7b7e82"));
						btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
						textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
						btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
						textview_setting.setTextColor(Color.parseColor("#7b7e82"));
						btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
						textview_myart.setTextColor(Color.parseColor("#11D16D"));
						btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
						textview_circle.setTextColor(Color.parseColor("#7b7e82"));
						break;
						
					case 1:
						textview_search.setTextColor(Color.parseColor("#7b7e82"));
						btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
						textview_myart.setTextColor(Color.parseColor("#7b7e82"));
						btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
						textview_setting.setTextColor(Color.parseColor("#7b7e82"));
						btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
						textview_otherart.setTextColor(Color.parseColor("#11D16D"));
						btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
						textview_circle.setTextColor(Color.parseColor("#7b7e82"));
						break;
						
					case 2:
						btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
						textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
						btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
						textview_myart.setTextColor(Color.parseColor("#7b7e82"));
						btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
						textview_setting.setTextColor(Color.parseColor("#7b7e82"));
						textview_search.setTextColor(Color.parseColor("#7b7e82"));
						btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
						textview_circle.setTextColor(Color.parseColor("#11D16D"));
						break;
						
					case 3:
						btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
						textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
						btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_press);
						textview_search.setTextColor(Color.parseColor("#11D16D"));
						btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
						textview_myart.setTextColor(Color.parseColor("#7b7e82"));
						btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
						textview_setting.setTextColor(Color.parseColor("#7b7e82"));
						btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
						textview_circle.setTextColor(Color.parseColor("#7b7e82"));
						break;
						
					case 4:
						btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
						textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
						textview_search.setTextColor(Color.parseColor("#7b7e82"));
						btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
						textview_myart.setTextColor(Color.parseColor("#7b7e82"));
						btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
						textview_setting.setTextColor(Color.parseColor("#11D16D"));
						btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
						textview_circle.setTextColor(Color.parseColor("#7b7e82"));
						break;

					default:
						break;
				}
			layout_rel_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
			layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
			}else{
				switch (btnindex) {
				case 0:
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
					textview_myart.setTextColor(Color.parseColor("#11D16D"));
					btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
					textview_circle.setTextColor(Color.parseColor("#666666"));
					break;
					
				case 1:
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
					textview_otherart.setTextColor(Color.parseColor("#11D16D"));
					btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
					textview_circle.setTextColor(Color.parseColor("#666666"));
					break;															
					
				case 2:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
					textview_circle.setTextColor(Color.parseColor("#11D16D"));
					break;
					
				case 3:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_press_1);
					textview_search.setTextColor(Color.parseColor("#11D16D"));
					textview_myart.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#666666"));
					btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
					textview_circle.setTextColor(Color.parseColor("#666666"));
					break;
					
				case 4:
					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
					textview_otherart.setTextColor(Color.parseColor("#666666"));
					textview_search.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));
					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
					textview_setting.setTextColor(Color.parseColor("#11D16D"));
					btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
					textview_circle.setTextColor(Color.parseColor("#666666"));
					break;

				default:
					break;
			}
			layout_rel_bottbar.setBackgroundColor(Color.parseColor("#181818"));
			layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#464648"));
			}
		
	}
	
	private long lastClickBackTime = 0;
	/**
	 * Set to true only by mUpdateHandler message 7, and nothing in this class sets it back to
	 * false. Once it is set, tryToHideRedPoint never hides the badge.
	 */
	private boolean isHasNewVersion=false;
	
	/**
	 * Opens the cache helper on first use, then updates the notify state in the cache and resets
	 * "IsClickOfficial" to "0".
	 */
	public void UpdateNotifyRedDot(){
		if (cache == null)
			cache = SQLiteCacheStatic.GetSQLiteHelper();
		cache.UpdateIsShowNotify();
		sh.WriteItem("IsClickOfficial", "0");
	}
	
	//获取手机验证值
	public String getVaildMobile(){
		String strValue = "";
		UserInfoModel userInfoModel=controller.getDataByUserID(userID);
		if(userInfoModel != null){
			strValue=userInfoModel.getVerifyMobile();
		}
		if(strValue != null){
			return strValue;
		}
		else{
			return "";
		}
	}
	
	/**
	 * Sizes the clipping list to three rows or two. For example, with itemHeight 90 it gives 270px
	 * or 180px.
	 */
	public void changeWeiXinHeight(boolean isScrollViewShow){
		int height = 0;
		if(isScrollViewShow){
			height = itemHeight * 3;
		}else{
			height =itemHeight * 2;
		}
		ViewGroup.LayoutParams layoutParams = listViewWeiXin.getLayoutParams();
		layoutParams.height = height;
		listViewWeiXin.setLayoutParams(layoutParams);

	}
	
	/**
	 * A signed-in user whose stored email and mobile are both empty or null counts as a
	 * third-party account. With no local record, both stay "", so the result is true. Signed-out
	 * users and errors give false.
	 */
	public boolean  IsTreeParty() {
		try
		{
			boolean isTreeParty = false;
			String strUserID = sh.ReadItem("userid");
			if (strUserID != null && !strUserID.equals("") && !strUserID.equals("0"))
			{
				//根据EMail 和 Mobile都为空判断为第三方登陆
				String mobile = "";
				String email = "";
				UserInfoModel userInfoModel = controller.getDataByUserID(strUserID);
				if(userInfoModel!=null){
					mobile=userInfoModel.getMobile();
					email=userInfoModel.getEmail();
				}
				if (email == null || email.equals(""))
				{
					if (mobile == null || mobile.equals(""))
					{
						isTreeParty = true;
					}
				}
			}

			return isTreeParty;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void refreshByMessage(JSONObject joMsg) {
		try {
			super.refreshByMessage(joMsg);
			int iType = joMsg.getInt("type");
			boolean isNeedRefreshMsgRedPoint=false;
			switch (iType) {
				case 930:
					editUserInfo(joMsg);
					break;
				case 931:
					MLog.d("cgmsgthird",joMsg.toString());
					int iOpCode = joMsg.getInt("opcode");
					if (iOpCode == 1 || iOpCode == 2)
					{
						thirdUserToNormal(joMsg);
						dealConfirmIdentitySuccess();
					}
					break;

				case 216:
				case 937:
				case 956:
				case 957:
				case 958:
				case 959:
				case 961:
				case 962:
					if (joMsg.has("refresh")) {
						isNeedRefreshMsgRedPoint = true;
					}
					break;
			}

			if(isNeedRefreshMsgRedPoint){
				refreshMsgCenterRedDot(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies only to messages for the current userID. Opcode 1 may update both the head image and
	 * the nickname; opcode 3 updates only the head image. Values are URL-decoded with the platform
	 * default charset before they are stored on the first login row.
	 */
	private void editUserInfo(JSONObject joMsg){//修改用户信息
		try {
			if(joMsg.getString("userid").equals(userID)){
				JSONObject joItem=joMsg.getJSONObject("modifyitems");
				int opCode = joMsg.getInt("opcode");
				switch (opCode) {
				case 1:
					if(!joItem.isNull("userhead")){
						String userHead = joItem.getString("userhead");
						userHead = URLDecoder.decode(userHead);
						for (int i = 0; i < listItemLogin.size(); i++) {
							SettingContentInfo settingContentInfo = listItemLogin
									.get(i);
							String setType = settingContentInfo.getSetType();
							if (setType
									.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
								settingContentInfo.setDescrip(userHead);
								break;
							}
						}
						settingListAdapterLogin.notifyDataSetChanged();
					}
					if(!joItem.isNull("nickname")){
						String nickName = joItem.getString("nickname");
						nickName = URLDecoder.decode(nickName);
						for (int i = 0; i < listItemLogin.size(); i++) {
							SettingContentInfo settingContentInfo = listItemLogin
									.get(i);
							String setType = settingContentInfo.getSetType();
							if (setType
									.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
								settingContentInfo.setSetTit(nickName);
								break;
							}
						}
						settingListAdapterLogin.notifyDataSetChanged();
					}
					break;
				case 3:
					if(!joItem.isNull("userhead")){
						String userHead = joItem.getString("userhead");
						userHead = URLDecoder.decode(userHead);
						for (int i = 0; i < listItemLogin.size(); i++) {
							SettingContentInfo settingContentInfo = listItemLogin
									.get(i);
							String setType = settingContentInfo.getSetType();
							if (setType
									.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
								settingContentInfo.setDescrip(userHead);
								break;
							}
						}
						settingListAdapterLogin.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For the current user, retitles the security row from the third-party title to the normal
	 * one. The adapter is notified only when such a row was found.
	 */
	private void thirdUserToNormal(JSONObject joMsg){
		try {
			if(joMsg.getString("userid").equals(userID)){
				boolean bFind = false;
				for(int i = 0; i < listItemSetting.size(); i++)
				{
					SettingContentInfo settingContentInfo = listItemSetting.get(i);
					String setType = settingContentInfo.getSetType();
					if (setType.equals(SettingContentInfo.SETTING_TYPE_Security) && settingContentInfo.getSetTit().equals("第三方账号转普通账号"))
					{
						settingContentInfo.setSetTit("安全设置");							
						bFind = true;
						break;
					}
				}
				
				if (bFind)
				{
					settingListAdapterSetting.notifyDataSetChanged();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 检查消息中心是否有红点
	 * @return
	 */
	public boolean checkMsgCenterRedPoint(){
		try {
			NotifyController notifyController = new NotifyController();
			MyMessageController myMessageController = new MyMessageController();

			int officialNotifyNum = notifyController.getUnReadNotifyNum();
			MLog.d("v42","官方信封红点数："+officialNotifyNum);

			int userMsgNum = 0;
			if(null == userID || userID.equals("") || userID.equals("0")) {
				if (officialNotifyNum > 0){
					return  true;
				}
			} else {
				userMsgNum = myMessageController.getTotalNum(userID);
				MLog.d("v42","用户消息红点数："+userMsgNum);
				if (officialNotifyNum > 0 || userMsgNum > 0){
					return  true;
				}
			}
			return  false;
		} catch (Exception e) {
			e.printStackTrace();
			return  false;
		}
	}

	/**
	 * 检查账号安全是否有红点
	 * @return
	 */
	public boolean checkRedPointForAccountSafe() {
		try{
			boolean ret = false;
			String strVMobile = getVaildMobile();
			if (strVMobile.equals("") || strVMobile.equals("-1")){
				ret = true;
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 检查资讯列表是否有红点
	 */
	public void checkListRedPoint() {
		try {
			if(checkMsgCenterRedPoint()){
				refreshMsgCenterRedDot(true);
			}

			if(!userID.equals("") && !userID.equals("0")) {
				isDisplayRedPointForAccountSafe = checkRedPointForAccountSafe();
				if (isDisplayRedPointForAccountSafe) {
					for (int i = 0; i < listItemOther.size(); i++) {
						SettingContentInfo sci = listItemOther.get(i);
						if (sci.getSetType().equals(SettingContentInfo.SETTING_TYPE_AccountSafe)) {
							sci.setDescrip("1");
							settingListAdapterOther.notifyDataSetChanged();
							break;
						}
					}
					isDisplayRedPointForAccountSafe = true;
					relativelayout_officialRedNod.setVisibility(View.VISIBLE);
				}
			}//关于我们红点
			int locVersion = CommClass.getLocalVersionCode();
			// A final copy, so the anonymous Runnable below can read the local version.
			final int locVers = locVersion;
			currentUpdateSvrVersion = -1;
			final UpgradeController upgradeController = new UpgradeController();
			UpgradeInfoModel upgradeInfoModel= upgradeController.getAll();
			if(upgradeInfoModel!=null){
				currentUpdateSvrVersion = upgradeInfoModel.getVersionCode();
				// For example, local version 40 and server version 41 send message 7, which lights
				// the about row and the badge. Equal versions do nothing.
				if(currentUpdateSvrVersion > locVersion){
					Message msg = new Message();
					msg.what = 7;//刷新关于我们红点
					mUpdateHandler.sendMessage(msg);
				}
			}else{
				if(NetworkManager.isConnection()){
					MyApplication.executeInThreadPool(new Runnable() {//线程池
						@Override
						public void run() {
							// Runs on a pool thread. It refreshes the stored upgrade info and
							// posts message 7 when the result is newer, because views can only
							// change in the handler.
							UpdateManager.getUpgradeInfoData();
							UpgradeInfoModel upgradeInfoModel= upgradeController.getAll();
							if(upgradeInfoModel != null){
								currentUpdateSvrVersion =  upgradeInfoModel.getVersionCode();
								if(currentUpdateSvrVersion > locVers) {
									Message msg = new Message();
									msg.what = 7;//刷新关于我们红点
									mUpdateHandler.sendMessage(msg);
								}
							}
						}
					});

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears the flag. Callers must also call tryToHideRedPoint, and the badge stays on while
	 * isHasNewVersion is true.
	 */
	public void clearDisplayRedPointForAboutUS(){
		isDisplayRedPointForAboutUS = false;
	}

	public void setIsDisplayRedPointForAccountSafe(boolean isDisplayRedPoint){
		isDisplayRedPointForAccountSafe = isDisplayRedPoint;
	}


	/**
	 * Message 1 turns the about dot off unless a new version is known. Message 7 records the new
	 * version and lights both the about row and the badge. Other messages are ignored.
	 */
	private Handler mUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1: {
						//没有新版本时隐藏关于我们的红点
						if(!isHasNewVersion) {
							MLog.d("mUpdateHandler","isHasNewVersion: "+isHasNewVersion);
							refreshAboutUsRedDot(false);
						}
						break;
					}

					case 7: {
						//显示关于我们的红点
						isHasNewVersion = true;
						refreshAboutUsRedDot(true);
						isDisplayRedPointForAboutUS = true;
						relativelayout_officialRedNod.setVisibility(View.VISIBLE);
						break;
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only ever hides the badge: every source must be clear. For example, with redNumFB 0 and both
	 * flags false, a known new version still keeps the badge visible.
	 */
	public void tryToHideRedPoint(){
		try {
			if (redNumFB == 0 && !isDisplayRedPointForAboutUS && !isDisplayRedPointForAccountSafe && !isHasNewVersion) {
				relativelayout_officialRedNod.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the first identity row as verified, then clears the account-safety source and lets
	 * tryToHideRedPoint decide about the badge.
	 */
	public  void dealConfirmIdentitySuccess(){//身份验证后更新身份验证的信息
		try {
			for(int i = 0; i < listItemSetting.size(); i++)
			{
				SettingContentInfo settingContentInfo = listItemSetting.get(i);
				String setType = settingContentInfo.getSetType();
				if (setType.equals(SettingContentInfo.SETTING_TYPE_Authenticate))
				{
					settingContentInfo.setDescrip("1");
					settingListAdapterSetting.notifyDataSetChanged();

					break;
				}
			}

			isDisplayRedPointForAccountSafe = false;
			tryToHideRedPoint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same account-safety check as in checkListRedPoint. It uses the userID field as it stands and
	 * does not re-read the stored id.
	 */
	public void checkAccountSafeRedPointAfterLogin(){
		try {
			if(!userID.equals("") && !userID.equals("0")) {
				isDisplayRedPointForAccountSafe = checkRedPointForAccountSafe();
				if (isDisplayRedPointForAccountSafe) {
					for (int i = 0; i < listItemOther.size(); i++) {
						SettingContentInfo sci = listItemOther.get(i);
						if (sci.getSetType().equals(SettingContentInfo.SETTING_TYPE_AccountSafe)) {
							sci.setDescrip("1");
							settingListAdapterOther.notifyDataSetChanged();
							break;
						}
					}
					isDisplayRedPointForAccountSafe = true;
					relativelayout_officialRedNod.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean isClickFeedback = false;//是否点击意见反馈

	public void setIsClickFeedback(boolean isClick){
		isClickFeedback = isClick;
	}

	/**
	 * Unlike checkMsgCenterRedPoint, it sets the message dot in both directions, so a count that
	 * drops to zero clears it.
	 */
	public void showMsgRedPoint(){
		try {
			NotifyController notifyController = new NotifyController();
			MyMessageController myMessageController = new MyMessageController();

			int officialNotifyNum = notifyController.getUnReadNotifyNum();
			MLog.d("v42","官方信封红点数："+officialNotifyNum);

			int userMsgNum = 0;
			if(null == userID || userID.equals("") || userID.equals("0")) {
				if (officialNotifyNum > 0){
					refreshMsgCenterRedDot(true);
				} else {
					refreshMsgCenterRedDot(false);
				}
			} else {
				userMsgNum = myMessageController.getTotalNum(userID);
				MLog.d("v42","用户消息红点数："+userMsgNum);
				if (officialNotifyNum > 0 || userMsgNum > 0){
					refreshMsgCenterRedDot(true);
				} else {
					refreshMsgCenterRedDot(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RelativeLayout rlDivider1,rlDivider2,rlDivider3,rlDivider4,rlDivider5;

	/**
	 * Message 1 calls refreshOfficialNotifyRedDot, which hides the badge, and then shows the badge
	 * again; message 2 hides it. Other messages are ignored.
	 */
	private Handler officialNotifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				refreshOfficialNotifyRedDot(1);
				relativelayout_officialRedNod.setVisibility(View.VISIBLE);
			}else if (msg.what == 2){
				relativelayout_officialRedNod.setVisibility(View.GONE);
			}
		}
	};

	private void loadRedNum() {
	}
}
