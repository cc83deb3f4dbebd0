/*
 * Prepares each launch mostly off the main thread, then decides which screen follows. init
 * compares the 'versionCodeInited' marker, read once into a local, with a ladder of numbered
 * steps. Each step that runs writes its own number afterwards, so a launch that dies midway
 * resumes at the first step whose number was not yet stored, and a fresh install walks every step.
 * The steps, the pooled table check and the server fetches share the inherited cache and userID
 * fields, and the guest step resets userID to "0" for the rest of that launch. The hasFocus and
 * showFestival flags link onWindowFocusChanged, the end of init and ClosePage on the UI thread.
 */
package com.obvetro.client.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CheckPrivacy;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import java.util.HashMap;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import com.obvetro.client.activity.util.MoveDraftUtil;
import com.obvetro.client.activity.util.MoveDraftUtil2;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.FestivalController;
import com.obvetro.client.controller.HomePageController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.OperatePushMsgLogController;
import com.obvetro.client.controller.PublishDateController;
import com.obvetro.client.controller.ReadHistoryController;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CrawlValidIntervalUtil;
import com.obvetro.client.util.DeleteEmptyCategoryCorrectionUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SplashAdVipUtil;
import com.obvetro.client.util.SyncBookStoreClassUtil;
import com.obvetro.client.util.SyncRankValueErrorUtil;
import com.obvetro.client.util.UpdateManager;
import com.umeng.message.PushAgent;
import java.util.ArrayList;
import java.util.List;
import lombok.Lombok;
import org.geometerplus.android.fbreader.config.ConfigShadow;
import org.json.JSONObject;
import android.net.Uri;
import com.obvetro.client.activity.util.CrawlingJSDownload;
import com.obvetro.client.controller.ActivityNoticeController;
import com.obvetro.client.controller.BannerController;
import com.obvetro.client.controller.MultipleAccountsController;
import com.obvetro.client.model.BannerModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MultipleAccountsModel;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.EditorOneKeyTypesettingJsUtil;
import com.obvetro.client.util.OfficialAccountUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.TTAdUIUtil;
import com.obvetro.client.util.UploadReadTimeUtil;
import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.view.KeyEvent;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.controller.CrawLoadParentUrlController;
import com.obvetro.client.controller.CrawPushUpController;
import com.obvetro.client.controller.CrawRuleController;
import com.obvetro.client.controller.CrawRuleOfIndexUrlController;
import com.obvetro.client.model.CrawLoadParentUrlModel;
import com.obvetro.client.model.CrawPushUpModel;
import com.obvetro.client.model.CrawRuleModel;
import com.obvetro.client.model.CrawRuleOfIndexUrlModel;
import com.obvetro.client.util.StringUtil;
import java.util.Map;
import org.json.JSONArray;

/**
 * Launch screen. It finishes itself if it is not the task root, then sets up the layout and
 * records the first install time. It starts init in the background once the privacy check passes.
 *
 * Launch screen. Each launch it brings local prefs and database tables forward from the marker the
 * last run stored, starts services and background tasks, and calls ClosePage after about a second.
 *
 * Startup work for the splash screen. None of these helpers lets an exception escape: each catches
 * and prints it, so a failed step never stops the launch.
 */

public class SplashActivity extends ActivityBase{




	int disWidth,disHeight;
	boolean DownSucceed = false;
	/**
	 * Set only by onWindowFocusChanged, on every gain and loss of focus. checkShowFestival needs
	 * it true, so the festival check waits for a focused window, whichever of the focus callback
	 * or the end of init arrives last.
	 */
	private boolean hasFocus = false;
	/**
	 * Becomes true once FestivalActivity.checkFestival returns true, and after that
	 * checkShowFestival stops calling it. ClosePage reads it on the UI thread and then skips both
	 * the splash ad check and MyLibraryActivity. It only has that effect if it was set before
	 * ClosePage's posted runnable runs.
	 */
	private boolean showFestival = false;
	/**
	 * Scratch model for step 40 of init: each user row read from the user list cursor overwrites
	 * it before it goes to importDataAfterUpdateVersion. Several later steps declare a local with
	 * the same name, which hides this field inside their loops.
	 */
	private UserInfoModel userInfoModel;
	/**
	 * Starts as null. RecycleBitmap recycles each non-null bitmap in it, clears the map and then
	 * sets the field back to null.
	 */
	private HashMap<String, Bitmap> imageCache = null;
	/**
	 * Version-code thresholds. From AlterAppOldBug33 on, each field's value equals the number in
	 * its name.
	 *
	 * An existing install whose stored marker is below this value is not migrated; its database is
	 * rebuilt instead. Example: a stored "17" rebuilds, while a stored "18" keeps its data and
	 * takes the upgrade branch.
	 */
	private int LastDeleteVersion = 18, DelShortcutVersionCode = 20;  // 重新创建快捷方式
	/**
	 * Compared with the 'versionCodeDelCacheMyLibrary' item on the upgrade path. A missing item or
	 * one below 20 signs the install out to "0", drops the user sync items, calls
	 * DeleteCacheMyLibraryTable and stores the current version code, so the reset runs once.
	 * Example: a stored "19" resets; a stored "20" does not.
	 */
	private int DeleteCacheMyLibraryTable = 20;  // 删除我的文库缓存表
	private int AddFieldBigImagePathes = 24;
	/**
	 * Serves as the threshold and also as the value written back to the 'MyLibraryWebWriteBubble'
	 * item. The other version items store the app version code instead. After one pass the item
	 * holds "26", so the test is false on later launches.
	 */
	private int MyLibraryWebWriteBubble = 26;  // 重置网页转存气泡
	/**
	 * First rung of the step ladder in init. A missing marker, or one below 30, switches the
	 * install to the guest account "0", and the step then stores "30".
	 */
	private int AlterAppOfGuestMode = 30;
	/**
	 * Threshold for the step that empties 'classdata', calls DeleteHelpArt and rescans the library
	 * cache. That step stores "31" when it ends.
	 */
	private int AlterAppBugOfGuestMode = 31;
	/**
	 * Its step only moves the stored marker to "32" and changes no data.
	 */
	private int AlterAppOldBug = 32;
	/**
	 * Each AlterAppOldBugN from here on has one block in init, and the blocks are in ascending
	 * order. Each block compares the marker read at the start of init with its own number and,
	 * after its work, stores that number. Keeping the blocks ascending keeps the stored marker
	 * rising, so the last block that ran leaves the highest number in place.
	 */
	private int AlterAppOldBug33 =33;
	private int AlterAppOldBug34 =34;
	private int AlterAppOldBug35 =35;
	private int AlterAppOldBug36 =36;
	private int AlterAppOldBug37 =37;
	private int AlterAppOldBug38 =38;
	private int AlterAppOldBug39 =39;
	private int AlterAppOldBug40 =40;
	private int AlterAppOldBug41 =41;
	private int AlterAppOldBug42 =42;
	private int AlterAppOldBug43 =43;
	private int AlterAppOldBug44 =44;
	private int AlterAppOldBug45 =45;
	private int AlterAppOldBug46 =46;
	private int AlterAppOldBug47 =47;
	private int AlterAppOldBug48 =48;
	private int AlterAppOldBug49 =49;
	private int AlterAppOldBug50 =50;
	private int AlterAppOldBug51 =51;
	private int AlterAppOldBug52 =52;
	private int AlterAppOldBug53 =53;
	private int AlterAppOldBug54 =54;
	private int AlterAppOldBug55 =55;
	private int AlterAppOldBug56 =56;
	private int AlterAppOldBug57 =57;
	private int AlterAppOldBug58 =58;
	private int AlterAppOldBug59 =59;
	private int AlterAppOldBug60 =60;
	private int AlterAppOldBug61 =61;
	private int AlterAppOldBug62 =62;
	private int AlterAppOldBug63 =63;
	private int AlterAppOldBug64 =64;
	private int AlterAppOldBug65 =65;
	private int AlterAppOldBug66 =66;
	private int AlterAppOldBug67 =67;
	private int AlterAppOldBug68 =68;
	private int AlterAppOldBug69 =69;
	private int AlterAppOldBug70 =70;
	private int AlterAppOldBug71 =71;
	private int AlterAppOldBug72 =72;
	private int AlterAppOldBug73 =73;
	private int AlterAppOldBug74 =74;
	private int AlterAppOldBug75 =75;
	private int AlterAppOldBug76 =76;
	private int AlterAppOldBug77 =77;
	private int AlterAppOldBug78 =78;
	private int AlterAppOldBug79 =79;
	private int AlterAppOldBug80 =80;
	private int AlterAppOldBug81 =81;
	private int AlterAppOldBug82 =82;
	private int AlterAppOldBug83 =83;
	private int AlterAppOldBug84 =84;
	private int AlterAppOldBug85 =85;
	private int AlterAppOldBug86 =86;
	private int AlterAppOldBug87 =87;
	private int AlterAppOldBug88 =88;
	private int AlterAppOldBug89 =89;
	private int AlterAppOldBug90 =90;
	private int AlterAppOldBug91 =91;
	private int AlterAppOldBug92 =92;
	private int AlterAppOldBug93 =93;
	private int AlterAppOldBug94 =94;
	private int AlterAppOldBug95 =95;
	private int AlterAppOldBug96 =96;
	private int AlterAppOldBug97 =97;
	private int AlterAppOldBug98 =98;
	private int AlterAppOldBug99 =99;
	private int AlterAppOldBug100 =100;
	private int AlterAppOldBug101 =101;
	private int AlterAppOldBug102 =102;
	private int AlterAppOldBug103 =103;
	private int AlterAppOldBug104 =104;
	private int AlterAppOldBug105 =105;
	private int AlterAppOldBug106 =106;
	private int AlterAppOldBug107 =107;
	private int AlterAppOldBug108 =108;
	private int AlterAppOldBug109 =109;
	private int AlterAppOldBug110 =110;
	private int AlterAppOldBug111 =111;
	private int AlterAppOldBug112 =112;
	private int AlterAppOldBug113 =113;
	private int AlterAppOldBug114 =114;
	private int AlterAppOldBug115=115;
	private int AlterAppOldBug116 =116;
	private int AlterAppOldBug117 =117;
	private int AlterAppOldBug118 =118;
	private int AlterAppOldBug119 =119;
	private int AlterAppOldBug120 =120;
	private int AlterAppOldBug121 =121;
	private int AlterAppOldBug122 =122;
	private int AlterAppOldBug123 =123;
	private int AlterAppOldBug124 =124;
	private int AlterAppOldBug125 =125;
	private int AlterAppOldBug126 =126;
	private int AlterAppOldBug127 =127;
	private int AlterAppOldBug128 =128;
	private int AlterAppOldBug129 =129;
	private int AlterAppOldBug130 =130;
	private int AlterAppOldBug131 =131;
	private int AlterAppOldBug132 =132;
	private int AlterAppOldBug133 =133;
	private int AlterAppOldBug134 =134;
	private int AlterAppOldBug135 =135;
	private int AlterAppOldBug136 =136;
	private int AlterAppOldBug137 =137;
	private int AlterAppOldBug138 =138;
	private int AlterAppOldBug139 =139;
	private int AlterAppOldBug140 =140;
	private int AlterAppOldBug141 =141;
	private int AlterAppOldBug142 =142;
	private int AlterAppOldBug143 =143;
	private int AlterAppOldBug144 =144;
	private int AlterAppOldBug145 =145;
	private int AlterAppOldBug146 =146;
	private int AlterAppOldBug147 =147;
	private int AlterAppOldBug148 =148;
	private int AlterAppOldBug149 =149;
	private int AlterAppOldBug150 =150;
	private int AlterAppOldBug151 =151;
	private int AlterAppOldBug152 =152;
	private int AlterAppOldBug153 =153;
	private int AlterAppOldBug154 =154;
	private int AlterAppOldBug155 =155;
	private int AlterAppOldBug156 =156;
	private int AlterAppOldBug157 =157;
	private int AlterAppOldBug158 =158;
	private int AlterAppOldBug159 =159;
	private int AlterAppOldBug160 =160;
	private int AlterAppOldBug161 =161;
	private int AlterAppOldBug162 =162;
	private int AlterAppOldBug163 =163;
	private int AlterAppOldBug164 =164;
	private int AlterAppOldBug165 =165;
	private int AlterAppOldBug166 =166;
	private int AlterAppOldBug167 =167;
	private int AlterAppOldBug168 =168;
	private int AlterAppOldBug169 =169;
	private int AlterAppOldBug170 =170;
	private int AlterAppOldBug171 =171;
	private int AlterAppOldBug172 =172;
	private int AlterAppOldBug173=173;
	private int AlterAppOldBug174=174;
	private int AlterAppOldBug175=175;
	private int AlterAppOldBug176=176;
	private int AlterAppOldBug177=177;
	private int AlterAppOldBug178=178;
	private int AlterAppOldBug179=179;
	private int AlterAppOldBug180=180;
	private int AlterAppOldBug181=181;
	private int AlterAppOldBug182=182;
	private int AlterAppOldBug183=183;
	private int AlterAppOldBug184=184;
	private int AlterAppOldBug185=185;
	/**
	 * Highest rung. After a full pass from any marker below 186, the stored marker reads "186",
	 * whatever the app version code is.
	 */
	private int AlterAppOldBug186=186;
	/**
	 * The installed app's version code, read when the activity is constructed. The version items
	 * outside the step ladder store this value rather than a step number: shortcut, brightness,
	 * library-cache, big-image, and the first marker of a rebuilt install. getSysConfigData
	 * declares a local with the same name that hides it.
	 */
	private final int version = CommClass.getLocalVersionCode();
	/**
	 * Filled near the end of init. A local with the same name is read from the
	 * 'WebCutClosedByUser' item first and then copied into this field.
	 */
	String WebCutClosedByUse = "";
	double ph = 0;
	double pw = 0;

	/**
	 * Keeps only window setup on the main thread. Everything that touches the database or the
	 * network waits for the privacy callback and then runs in init on a pool thread. If any step
	 * here throws, the outer catch calls ClosePage, so a failed setup still moves on to the next
	 * screen and finishes this one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {


		try{

			// Assigned before super.onCreate is invoked, so the inherited page name is already in
			// place while the base class's onCreate runs.
			MobclickAgentPageNmae = "SplashScreenNew";

			super.onCreate(savedInstanceState);

			// 检查是否为TaskRoot
			try {
				// The 'ignoreTaskRoot' extra defaults to false when absent. Without it, an
				// activity that is not the root of its task finishes at once. The return skips the
				// layout, the privacy check and init, so nothing below runs for that instance.
				if (!isTaskRoot() && !getIntent().getBooleanExtra("ignoreTaskRoot", false)) {
					finish();
					return;
				}
			} catch (Exception e) {
				// A failure of the root check is only logged. Setup then continues as if the page
				// were the task root.
				e.printStackTrace();
			}

			setShowClawFloat(false);
			setShowSpeechFloat(false);
			// Both branches inflate the same layout and differ only in window treatment. On
			// releases below 19 the fullscreen flag is applied before the content view is set.
			if (Build.VERSION.SDK_INT >= 19) {
				setContentView(R.layout.start_page);
				//沉浸式状态栏
				StatusBarUtil.setRootViewFitsSystemWindows(this,false);
				//禁用状态栏深色字体
				CommClass.showStatusBar(getActivity(),false);
			} else {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView(R.layout.start_page);
			}
			// Written only while the item is empty. The time of the first launch in milliseconds
			// therefore survives every later launch and upgrade. Example: a first launch at T
			// stores T, and every later launch finds a non-empty item and leaves it.
			if (TextUtils.isEmpty(sh.ReadItem("firstInstallTime"))) {
				sh.WriteItem("firstInstallTime", String.valueOf(System.currentTimeMillis()));
			}

			// init only runs inside this callback, and ClosePage is only reached through init or
			// the catch below. The launch screen therefore stays up until CheckPrivacy invokes the
			// callback. The work then moves to the application's thread pool, off the main thread.
			CheckPrivacy.check(getActivity(), () -> {
				MyApplication.executeInThreadPool(() -> {
					try{
						MLog.i("--启动页初始化开始--");
						this.init();
						MLog.i("--启动页初始化结束--");
					}catch (Exception e){
						// An Exception thrown out of init ends here, including one rethrown
						// through sneakyThrow. The close task is queued late in init, after every
						// step, so it is only scheduled when the steps before it did not throw out
						// of init.
						e.printStackTrace();
					}
				});
			});

		}catch (Exception e){

			// Any failure in the window setup above still reaches ClosePage. ClosePage posts its
			// hand-off to the UI thread and finishes the page.
			e.printStackTrace();
			ClosePage();
		}

	}


    /**
     * Runs once per launch on a pool thread. It starts the services, applies the stored-data steps
     * in order, and then queues the table check, the close timer and the network fetches. It ends
     * by posting checkShowFestival to the UI thread. The whole body is wrapped so that any
     * Throwable is rethrown unchecked to the caller's catch in onCreate.
     */
    private void init() {
        try {
            // Started before any step runs. Step 38 later asks Doc360Service.getDoc360Service()
            // for the instance and falls back to startServiceWithImportData when it gets null.
            Doc360Service.startService(this);// 启动服务

            PushMsgService.actionStart(this);

            // word分享启动ShadowService
            new ConfigShadow(getApplicationContext());

            // Static flag, cleared each time init runs, so its value from an earlier session does
            // not carry into this launch.
            SplashAdVipUtil.splashAdCloseClicked = false;

            // 自动统计打开次数
            PushAgent.getInstance(this).onAppStart();

            // 获取初始化数据的版本号
            String versionCodeInited = sh.ReadItem("versionCodeInited");
            // The marker is read into this local once and never read again. Every step below
            // compares this original value, so the newer step numbers written during this launch
            // do not stop later steps. A null marker means no step has ever run, and MyApplication
            // is told it is a new install.
            if (versionCodeInited == null) {
                MyApplication.getMyApplication().setNewInstall(true);
            }
            // Each of these items stores the app version code of the run that last acted on it.
            // They are tracked separately from the step marker.
            String versionCodeReCreateIcon = sh.ReadItem("versionCodeReCreateIcon");// 重新创建图标的版本号
            String versionCodeDelCacheMyLibrary = sh.ReadItem("versionCodeDelCacheMyLibrary"); // 删除缓存的我的文库的版本号
            // 重新创建图标
            if (versionCodeReCreateIcon == null) {
                // With no icon item at all, the shortcut is removed once and the current version
                // code is stored.
                delShortcut();
                sh.WriteItem("versionCodeReCreateIcon", Integer.toString(version));
            } else {
                // DelShortcutVersionCode is 20. A stored "19" removes the shortcut again, while
                // "20" or above leaves it alone. Like every version item here, the value must
                // parse as an int.
                if (Integer.parseInt(versionCodeReCreateIcon) < DelShortcutVersionCode) {
                    delShortcut();
                    sh.WriteItem("versionCodeReCreateIcon", Integer.toString(version));
                }
            }
            // 清除初始亮度记录
            if (sh.ReadItem("initBrightnessValueVersion") == null ||
                    Integer.parseInt(sh.ReadItem("initBrightnessValueVersion")) <= 22) {
                sh.DeleteItem("nowBrightnessValue");
                sh.DeleteItem("showmainmenu");
                sh.WriteItem("initBrightnessValueVersion", Integer.toString(version));
            }
            //初始创建快捷方式图标
            if (sh.ReadItem("Shortcut") == null || sh.ReadItem("Shortcut").equals("")) {
                addShortcut();//创建快捷方式
            }
            // Reduces to: marker present and at least LastDeleteVersion (18). That path keeps the
            // old database and patches it. A missing marker (fresh install) or one below 18 takes
            // the else branch, which rebuilds. Example: null or "12" rebuild; "18" or "95" patch.
            if (versionCodeInited != null && (versionCodeInited == null || LastDeleteVersion <= Integer.parseInt(versionCodeInited))) {
                // The upgrade path takes the existing helper and binds it to the signed-in user
                // before any table is touched.
                cache = SQLiteCacheStatic.GetSQLiteHelper();
                if (userID != null && !userID.equals(""))
                    cache.SetUserID(userID);
                if (Integer.parseInt(versionCodeInited) < 17) {
                    MLog.d("init", "初始化InitOfflineClassList");
                    new CommClass();
                } else {
                    boolean isExistInitCname = true;
                    // The item is written once, with the current version code, when absent. The
                    // branch only logs and stores it.
                    String updateClassVersion = sh.ReadItem("UpDateOfflineCNameVersionCode");
                    if (updateClassVersion == null || updateClassVersion.equals("")) {
                        isExistInitCname = false;
                    }
                    if (!isExistInitCname) {
                        MLog.i("UpdateOfflineClassList", "更新分类的类别名称:updateOfflineClassList");
                        sh.WriteItem("UpDateOfflineCNameVersionCode", Integer.toString(version));
                    }
                }
                //删除我的文库缓存表
                if (versionCodeDelCacheMyLibrary == null || Integer.parseInt(versionCodeDelCacheMyLibrary) < DeleteCacheMyLibraryTable) {
                    try {
                        sh.WriteItem("usercode", "0");
                        sh.WriteItem("userid", "0");
                        sh.DeleteItem("UserInfo");
                        sh.DeleteItem("SyncEndLogID");
                        sh.DeleteItem("SyncMyFoldering");
                        sh.DeleteItem("SyncFolderTime");
                        sh.DeleteItem("SyncMyLibraryFinish");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cache.DeleteCacheMyLibraryTable();
                    sh.WriteItem("versionCodeDelCacheMyLibrary", Integer.toString(version));
                }

                // 重置网页转存气泡
                String versionMyLibraryWebWriteBubble = sh.ReadItem("MyLibraryWebWriteBubble");
                // A missing item becomes "0", which is below 26, so the bubble items are deleted
                // on the first pass.
                if (versionMyLibraryWebWriteBubble == null) {
                    versionMyLibraryWebWriteBubble = "0";
                }
                if (versionMyLibraryWebWriteBubble == null || (Integer.parseInt(versionMyLibraryWebWriteBubble) < MyLibraryWebWriteBubble)) {
                    try {
                        sh.DeleteItem("");
                        sh.DeleteItem("showwritetip");
                        sh.DeleteItem("ShowWebWriteHandIntent");
                        sh.WriteItem("MyLibraryWebWriteBubble", Integer.toString(MyLibraryWebWriteBubble));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // DownLoadDate goes into the shared CacheMyLibrary table whenever a user id is
                // set. The guest id "0" counts as set here.
                if (userID != null && !userID.equals("")) {
                    cache.AddField("CacheMyLibrary", "DownLoadDate");
                }

            } else {
                try {
                    // A rebuild signs the install out: the user code and id become "0" and the old
                    // sync progress items are deleted. No sync progress from the dropped database
                    // survives into the new one.
                    sh.WriteItem("usercode", "0");
                    sh.WriteItem("userid", "0");
                    sh.DeleteItem("UserInfo");
                    sh.DeleteItem("SyncEndLogID");
                    sh.DeleteItem("SyncMyFoldering");
                    sh.DeleteItem("SyncFolderTime");
                    sh.DeleteItem("SyncMyLibraryFinish");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The old data is dropped and the "sqldata" flag is set to empty. The empty flag
                // makes the pooled task near the end of init call CreateTable on this launch.
                // Without the reset, that task would see the old flag and skip table creation.
                // The steps below work on the new database, not on the helper ActivityBase took.
                cache = SQLiteCacheStatic.reCreateDatabase(getContext());
                cache.CreateTable(); // the tables the steps below use (the pooled task repeats it, IF NOT EXISTS)
                sh.WriteItem("sqldata", "");

                // A non-null marker here means an old install below 18, and its storage root is
                // renamed. A fresh install instead moves the three cache folders to the delete
                // folder on a pool thread, so init does not wait for file moves.
                if (versionCodeInited != null) {
                    // 重命名原有根目录
                    LocalStorageUtil.UpGradeRenameOldRootDir();

                    // On both rebuild paths the marker now holds the app version code, but the
                    // local still holds the old value. Every step gated on "below N" therefore
                    // runs on this launch, and the marker finally stored is "186".
                    sh.WriteItem("versionCodeInited", Integer.toString(version));
                } else {
                    //在线程中把原有缓存文件夹移到待删除目录
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_OFFLINE);
                                LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_LOCAL);
                                LocalStorageUtil.RemoverCacheFolderToDeleteFolder(CacheUtility.CACHETYPE_MYDOWN);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    sh.WriteItem("versionCodeInited", Integer.toString(version));
                }

                // These two items get the current version code. The library-table reset on later
                // launches sees its item set, and so does the BigImagePathes block just below,
                // which reads its item right after this write and is skipped on the new database.
                sh.WriteItem("versionCodeDelCacheMyLibrary", Integer.toString(version));
                sh.WriteItem("versionCodeAddFieldBigImagePathes", Integer.toString(version));
            }

            //给相关列表数据添加新字段  用于兼容老版本
            String versionCodeAddFieldBigImagePathes = sh.ReadItem("versionCodeAddFieldBigImagePathes");
            if (versionCodeAddFieldBigImagePathes == null || versionCodeAddFieldBigImagePathes.equals("")) {
                for (int i = 1; i <= 28; i++) {
                    cache.AddField("ArticleCache_" + i, "BigImagePathes");
                }
                cache.AddField("ArticleCacheHot", "BigImagePathes");
                cache.AddField("ArticleCacheRes", "BigImagePathes");
                if (userID != null && !userID.equals("")) {
                    cache.AddField("ArticleCacheMyLibrary_" + userID, "BigImagePathes");
                }
                sh.WriteItem("versionCodeAddFieldBigImagePathes", Integer.toString(version));
            }

            //如果是访客模式
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOfGuestMode) {
                try {
                    sh.WriteItem("userid", "0");
                    sh.WriteItem("usercode", "0");
                    userID = "0";
                    // cache is set by one of the two branches above. This fallback only fetches
                    // the helper if it is still null.
                    if (cache == null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                    }
                    String userCode = "0";
                    UserCodeValue = userCode;
                    cache.SetUserID(userID);
                    cache.CreateTableByLogin();
                    cache.AddColumnOfCacheMyLibrary();
                    cache.InsertHelpArtToMylibraryOfGuest();
                    // 'classdata' is emptied before CommClass is constructed. Step 38 only
                    // rewrites the item when it contains a "[", so an empty value stays empty.
                    sh.WriteItem("classdata", "");
                    CommClass commClass1 = new CommClass();
                    sh.DeleteItem("ShowWebWriteHandIntent");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The marker moves to 30 even if the try failed, so a failed step is not retried
                // on the next launch. The same holds for every step below that writes its number
                // outside its try.
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOfGuestMode));
            }
            // Step 31. On a launch that ran step 30, it runs right after it.
            // InsertHelpArtToMylibraryOfGuest is then followed in the same pass by DeleteHelpArt
            // and ScanDataBaseFindCacheMyLibrary.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppBugOfGuestMode) {
                try {
                    sh.WriteItem("classdata", "");

                    if (cache == null) {
                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                    }
                    cache.DeleteHelpArt();
                    cache.ScanDataBaseFindCacheMyLibrary();//修复访客模式的缓存
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppBugOfGuestMode));
            }

            // Steps with no body still write their number. The ladder stays contiguous, so after a
            // pass the stored marker is the highest step number that ran.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug33) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug33));
            }

            // Step 34 adds the category and clipboard columns. It then empties the folder sync
            // time of every user the user list holds, plus the guest's 'SyncFolderTime_0', so no
            // account keeps a stored folder sync time.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug34) {
                try {
                    sh.WriteItem("switchCategory", "1");
                    cache.AddField("ClipboarContent", "CategoryID");
                    cache.AddField("ClipboarContent", "SaveType");
                    cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                    cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                    cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                    cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");

                    // The cursor is only read when it has rows, and column 0 holds the user id.
                    // The cursor is closed once the loop ends.
                    Cursor ucur = cache.getUserListData();//获得登录过的用户列表
                    if (ucur != null) {
                        if (ucur.getCount() > 0) {
                            while (ucur.moveToNext()) {
                                String uid = ucur.getString(0);
                                sh.WriteItem("SyncFolderTime_" + uid, "");
                            }
                        }
                    }
                    if (ucur != null) {
                        ucur.close();
                    }
                    sh.WriteItem("SyncFolderTime_0", "");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug34));
            }
            // Step 35. For a signed-in user, the guest tables also get SourceName and the user is
            // added to the user list with true. For the guest, only the userID tables change, and
            // those are then the guest's own.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug35) {
                try {
                    cache.AddField("ArticleCacheMyLibrary_" + userID, "SourceName");
                    cache.AddField("CacheMyLibrary_" + userID, "SourceName");
                    if (!userID.equals("0")) {
                        cache.AddFieldGuest("ArticleCacheMyLibrary_0", "SourceName");
                        cache.AddFieldGuest("CacheMyLibrary_0", "SourceName");
                        cache.InsertIntoUserList(userID, true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug35));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug36) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug36));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug37) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug37));
            }

            // Step 38 adds SourceName to the article caches. Only for a signed-in user does it
            // call the follow, essay and download CreateTable methods. Three help bubbles are set
            // to "0" on a fresh install and "1" on an upgrade; the other bubble items get "0"
            // either way.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug38) {
                try {

                    cache.AddField("ArticleCacheHot", "SourceName");//添加新闻来源字段
                    cache.AddField("ArticleCacheNewest", "SourceName");//添加新闻来源字段
                    cache.AddField("ArticleCacheRes", "SourceName");
                    for (int i = 1; i <= 28; i++) {
                        cache.AddField("ArticleCache_" + i, "SourceName");
                    }
                    if (!userID.equals("0")) {
                        //创建 我的关注的所有表
                        cache.CreateTableMyFollowAllEvent();
                        // 创建我的关注的特别关注表
                        cache.CreateTableMyFollowSpecialEvent();

                        cache.CreateTableMyEssay();

                        cache.CreateTableMyEssayReply();

                        cache.CreateTableMyEssayForward();

                        cache.CreateTableMySingleDownLoad();

                        cache.AddColumnReadNumSaverNumOfCacheMyLibrary();
                        cache.AddColumnReadNumSaverNumOfCacheMyLibraryGuest();

                    } else {
                        cache.AddColumnReadNumSaverNumOfCacheMyLibraryGuest();
                    }
                    // This fresh-install test uses the marker read at the start of init, not the
                    // marker items that steps 30 to 35 have just written.
                    if (versionCodeInited == null) {
                        sh.WriteItem("Bubble_mylibrary_Help", "0");
                        sh.WriteItem("Bubble_mylibrary_UserPhoto", "0");
                        sh.WriteItem("Bubble_readroom_Order", "0");
                        sh.WriteItem("deletedowncache", "");
                    } else {
                        sh.WriteItem("Bubble_mylibrary_Help", "1");
                        sh.WriteItem("Bubble_mylibrary_UserPhoto", "1");
                        sh.WriteItem("Bubble_readroom_Order", "1");
                        sh.WriteItem("deletedowncache", "1");
                    }
                    sh.WriteItem("Bubble_readroom_PushDown", "0");
                    sh.WriteItem("Bubble_article_UserPhoto", "0");
                    sh.WriteItem("Bubble_article_Download", "0");
                    sh.WriteItem("Bubble_mylibrary_folder", "0");
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "0");
                    // For a signed-in user, message 1 goes to the running service's handler. When
                    // getDoc360Service() returns null, the service is started with
                    // startServiceWithImportData instead.
                    if (!userID.equals("0")) {
                        if (Doc360Service.getDoc360Service() != null) {
                            Doc360Service.getDoc360Service().handler.sendEmptyMessage(1);
                        } else {
                            Doc360Service.startServiceWithImportData(this);
                        }
                    }

                    // Adds the "-5:我关注的" entry to the front of the stored list once; the indexOf
                    // test makes a second run a no-op. String.replace changes every "[", so
                    // "[1:a,2:b]" becomes "[-5:我关注的,1:a,2:b]". An empty item, as a fresh install
                    // leaves it, stays empty.
                    String classData = sh.ReadItem("classdata");
                    if (classData != null && classData.indexOf("-5:我关注的") < 0) {
                        String newClassData = classData.replace("[", "[-5:我关注的,");
                        sh.WriteItem("classdata", newClassData);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug38));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug39) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug39));
            }

            // Step 40 is the largest. It resets help bubbles, merges old search history, adds
            // IsOffline and creates the crawl and guest tables. It then imports each known user
            // from the stored JSON and updates download and article-cache rows per user. Its three
            // inner try blocks keep a failure in one part from skipping the others.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug40) {
                try {
                    List<String> userIdList = new ArrayList<>();
                    sh.WriteItem("Bubble_mylibrary_readHistory", "0");
                    sh.WriteItem("Bubble_readroom_classManage", "0");
                    sh.WriteItem("Bubble_readroom_changeDisplayStyle", "0");
                    sh.WriteItem("Bubble_readroom_Order", "0");

                    sh.WriteItem("Bubble_classmManage_finish", "0");
                    sh.WriteItem("Bubble_classmManage_subscribe", "0");
                    sh.WriteItem("Bubble_classmManage_order", "0");

                    new SearchHistoryController().mergeDataFromOldDb();

                    //CacheMyLibrary表，添加 IsOffline 字段
                    cache.AddFieldAssignFieldType("CacheMyLibrary_" + userID, "IsOffline", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    ReadHistoryController readHistoryController = new ReadHistoryController();
                    if (userID != null && !userID.equals("") && !userID.equals("0")) {
                        //0用户CacheMyLibrary表，添加 IsOffline 字段
                        readHistoryController.creatableOfGuest();
                        cache.AddFieldAssignFieldType("CacheMyLibrary_0", "IsOffline", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    }
                    //创建离线爬菁相关表
                    new CrawLingController();
                    CrawLingFinishController crawLingFinishController = new CrawLingFinishController();
                    CacheArtContentController cacheArtContentController = new CacheArtContentController();
                    SystemConfigController systemConfigController = new SystemConfigController();
                    readHistoryController.creatableOfGuest();
                    crawLingFinishController.createTableOfGuest();
                    // Each row's id goes into userIdList once, before its JSON is checked. The
                    // per-user updates further down still cover a user whose JSON is missing.
                    Cursor userIdcur = cache.getUserListData();//获得登录过的用户列表
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        if (userIdcur != null) {
                            if (userIdcur.getCount() > 0) {
                                while (userIdcur.moveToNext()) {
                                    String uid = userIdcur.getString(0);
                                    if (!userIdList.contains(uid))
                                        userIdList.add(uid);
                                    // The stored JSON must hold an 'NAItem' array, and its first
                                    // element becomes the model. The per-user items below
                                    // overwrite fields only when they are non-empty. A parse
                                    // failure leaves the whole loop through the catch, so users
                                    // after that row are not imported.
                                    String jsonData = sh.ReadItem("UserInfo_" + uid);
                                    if (jsonData == null || jsonData.equals(""))
                                        continue;
                                    userInfoModel = UserInfoController.getUserInfoModel((JSONObject) new JSONObject(jsonData).getJSONArray("NAItem").get(0));
                                    //设置账号的登录信息
                                    if (sh.ReadItem("isSNS" + uid) != null && sh.ReadItem("isSNS" + uid).length() > 0) {
                                        // Numeric items go through Integer.parseInt. A non-numeric
                                        // value throws and ends the loop in the same way.
                                        userInfoModel.setIsThird(Integer.parseInt(sh.ReadItem("isSNS" + uid)));
                                    }
                                    if (sh.ReadItem("userBg" + uid) != null && sh.ReadItem("userBg" + uid).length() > 0) {
                                        userInfoModel.setBackground(sh.ReadItem("userBg" + uid));
                                    }
                                    if (sh.ReadItem("signature" + uid) != null && sh.ReadItem("signature" + uid).length() > 0) {
                                        userInfoModel.setSignature(sh.ReadItem("signature" + uid));
                                    }
                                    if (sh.ReadItem("fansNum" + uid) != null && sh.ReadItem("fansNum" + uid).length() > 0) {
                                        userInfoModel.setFanNum(Integer.parseInt(sh.ReadItem("fansNum" + uid)));
                                    }
                                    if (sh.ReadItem("visitNum" + uid) != null && sh.ReadItem("visitNum" + uid).length() > 0) {
                                        userInfoModel.setVisitNum(Integer.parseInt(sh.ReadItem("visitNum" + uid)));
                                    }
                                    if (sh.ReadItem("followNum" + uid) != null && sh.ReadItem("followNum" + uid).length() > 0) {
                                        userInfoModel.setFollowNum(Integer.parseInt(sh.ReadItem("followNum" + uid)));
                                    }
                                    if (sh.ReadItem("realname" + uid) != null && sh.ReadItem("realname" + uid).length() > 0) {
                                        userInfoModel.setRealName(sh.ReadItem("realname" + uid));
                                    }
                                    if (sh.ReadItem("isvalid" + uid) != null && sh.ReadItem("isvalid" + uid).length() > 0) {
                                        userInfoModel.setIsValid(Integer.parseInt(sh.ReadItem("isvalid" + uid)));
                                    }
                                    if (sh.ReadItem("validmobile" + uid) != null && sh.ReadItem("validmobile" + uid).length() > 0) {
                                        userInfoModel.setVerifyMobile(sh.ReadItem("validmobile" + uid));
                                    }
                                    if (sh.ReadItem("usermobile" + uid) != null && sh.ReadItem("usermobile" + uid).length() > 0) {
                                        userInfoModel.setMobile(sh.ReadItem("usermobile" + uid));
                                    }
                                    //设置账号的缓存信息
                                    if (sh.ReadItem("SyncEssayLogID_" + uid) != null && sh.ReadItem("SyncEssayLogID_" + uid).length() > 0) {
                                        userInfoModel.setMyEssayLogID(Integer.parseInt(sh.ReadItem("SyncEssayLogID_" + uid)));
                                    }
                                    if (sh.ReadItem("SyncEndLogID_" + uid) != null && sh.ReadItem("SyncEndLogID_" + uid).length() > 0) {
                                        userInfoModel.setMyArtLogID(Integer.parseInt(sh.ReadItem("SyncEndLogID_" + uid)));
                                    }
                                    // The class log id is forced to -1 for every imported user,
                                    // whatever was stored.
                                    userInfoModel.setMyClassLogID(-1);
                                    if (sh.ReadItem("SyncFolderTime_" + uid) != null && sh.ReadItem("SyncFolderTime_" + uid).length() > 0) {
                                        userInfoModel.setMyCategoryLogID(Integer.parseInt(sh.ReadItem("SyncFolderTime_" + uid)));
                                    }
                                    if (sh.ReadItem("md5pwd_" + uid) != null && sh.ReadItem("md5pwd_" + uid).length() > 0) {
                                        // This per-user item is stored through setAddress.
                                        // addAccount later refuses to save a type-1 account whose
                                        // model has an empty getAddress.
                                        userInfoModel.setAddress(sh.ReadItem("md5pwd_" + uid));
                                    }
                                    //设置是否是最后登录的用户
                                    if (uid.equals(userID))
                                        userInfoModel.setIsLastUser(1);
                                    userInfoController.importDataAfterUpdateVersion(userInfoModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (userIdcur != null) {
                            userIdcur.close();
                        }
                    }

                    try {
                        // For each collected user, the MySingleDownLoad rows that exist when
                        // isNeedReDownload is added get "1", and updateCacheMylibrary then runs
                        // with "0".
                        for (int i = 0; i < userIdList.size(); i++) {
                            if (userIdList.get(i) != null && !userIdList.get(i).equals("")) {
                                //MySingleDownLoad添加isNeedReDownload字段，旧数据置为1
                                cache.AddFieldAssignFieldTypeAndInitData("MySingleDownLoad_" + userIdList.get(i), "isNeedReDownload", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, null, "1");
                                MLog.d("cgmydownload", "添加MySingleDownLoad_" + userIdList.get(i) + "表中isNeedReDownload字段并把旧数据改为1");

                                cache.updateCacheMylibrary(userIdList.get(i), "0");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        List<String> errorUserIDList = new ArrayList<>();
                        // Makes sure the guest "0" is in the list. It is appended last when a real
                        // user is signed in and inserted first otherwise, so the current account's
                        // articles come first in the loop below.
                        if (!userIdList.contains("0")) {
                            if (userID != null && !userID.equals("") && !userID.equals("0"))
                                userIdList.add("0");
                            else
                                userIdList.add(0, "0");
                        }
                        for (int i = 0; i < userIdList.size(); i++) {
                            if (userIdList.get(i) != null && !userIdList.get(i).equals("")) {
                                MLog.d("cgupdate", "获取用户:（userID:" + userIdList.get(i) + "）的未上传文章");
                                ArrayList<String> noUploadArtIDs = cache.GetClientUserOpLogArtByUserID(userIdList.get(i));
                                if (noUploadArtIDs != null && noUploadArtIDs.size() > 0) {
                                    for (int j = 0; j < noUploadArtIDs.size(); j++) {
                                        String artid = noUploadArtIDs.get(j);
                                        MLog.d("cgupdate", "获取文章:(artID:" + artid + ")信息");
                                        // Each article that was not uploaded is read back as a
                                        // CacheArtContentModel. The old row is deleted first and
                                        // the model inserted afterwards. A null model leaves the
                                        // table untouched for that artid.
                                        CacheArtContentModel articleArt = cacheArtContentController.getCacheArtContentModelOfUpdate(userIdList.get(i), artid);
                                        if (articleArt != null) {
                                            cacheArtContentController.deleteArticleByArtID(artid);
                                            cacheArtContentController.insertArticle(articleArt);
                                            MLog.d("cgupdate", "插入文章数据到本地正文缓存表 userID:" + userIdList.get(i) + " artid:" + artid);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug40));
            }

            // Step 41 adds rankvalue to each user's category table, sets each myCategoryLogID to
            // -1, and does the same for the guest table. It also adds sfms. The download and
            // article-cache repairs run on a pool thread, so marker 41 is written before they
            // finish and later steps run alongside them.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug41) {
                try {
                    new UpgradeController();
                    UserInfoController userInfoController = new UserInfoController();
                    List<String> userIdList = new ArrayList<>();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    try {
                        if (userInfoModels != null) {
                            for (int i = 0; i < userInfoModels.size(); i++) {
                                if (userInfoModels.get(i) != null) {
                                    UserInfoModel userInfoModel = userInfoModels.get(i);
                                    //添加 CategoryMyLibrary 表中 rankvalue 字段
                                    cache.AddFieldAssignFieldTypeAndInitData("CategoryMyLibrary_" + userInfoModel.getUserID(), "rankvalue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                                    MLog.d("cgcategorymylibrary", "添加CategoryMyLibrary_" + userInfoModel.getUserID() + "表中rankvalue字段");


                                    //对我的文库执行一次重新同步
                                    userInfoController.updateByUserID("myCategoryLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                        //修复0的用户数据
                        cache.AddFieldAssignFieldTypeAndInitData("CategoryMyLibrary_" + 0, "rankvalue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        //CacheArtContent表中添加 sfms 字段
                        cache.AddFieldAssignFieldTypeAndInitData("CacheArtContent", "sfms", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1", "1");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    //在线程中修复下载数据
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoController userInfoController = new UserInfoController();
                            MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
                            ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                            CacheArtContentController cacheArtContentController = new CacheArtContentController();
                            try {
                                if (userInfoModels != null) {
                                    for (int i = 0; i < userInfoModels.size(); i++) {
                                        if (userInfoModels.get(i) != null) {
                                            UserInfoModel userInfoModel = userInfoModels.get(i);
                                            if (userInfoModel != null) {
                                                MLog.d("errorcorrect", "处理用户:" + userInfoModel.getUserID());
                                                mySingleDownLoadController.errorRecoveryOfMysingleDownload(userInfoModel.getUserID());
                                            }
                                        }
                                    }

                                }
                                cacheArtContentController.errorRecoveryOfCacheArtContent();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug41));
            }

            // Step 42 sets the stored crawling time to -1. getSysConfigData downloads the crawl
            // scripts whenever the server's 'crawling' value is larger than the stored one, so any
            // server value above -1 brings a fresh download on the next successful fetch.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug42) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    systemConfigController.updateCrawLingTime(-1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug42));
            }

            // Step 43 adds a message-center row per login user and four UserInfo columns
            // initialised to 0, and resets every help bubble to "0". It then sets the crawling
            // time to -1 again, as step 42 does.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug43) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    MyMessageController myMessageController = new MyMessageController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(false);
                    if(userIdList!=null&&userIdList.size()>0) {
                        for (int i = 0; i < userIdList.size(); i++) {
                            if(userIdList.get(i)==null||userIdList.get(i).equals(""))
                                continue;

                            MLog.d("splashscreen43", "添加用户数据到消息中心（userID:" + userIdList.get(i) + "）");
                            myMessageController.insertByUserID(userIdList.get(i));
                        }
                    }

                    //用户信息添加 circleNum 字段
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "circleNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：circleNum");
                    //用户信息添加 circleMemberNum 字段
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "circleMemberNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：circleMemberNum");
                    //用户信息添加 visitorNum 字段
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "visitorNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：visitorNum");
                    //用户信息添加 isModifyEmail 字段
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "isModifyEmail", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen43", "添加字段：isModifyEmail");

                    sh.WriteItem("Bubble_mylibrary_Search", "0");
                    sh.WriteItem("Bubble_mylibrary_Manage", "0");
                    sh.WriteItem("Bubble_mylibrary_UserPhoto", "0");
                    sh.WriteItem("Bubble_mylibrary_GuestPhoto", "0");
                    sh.WriteItem("Bubble_mylibrary_folder", "0");
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "0");
                    sh.WriteItem("Bubble_mylibrary_readHistory", "0");
                    sh.WriteItem("Bubble_mylibrary_Help", "0");
                    sh.WriteItem("Bubble_article_UserPhoto", "0");
                    sh.WriteItem("Bubble_article_Download", "0");
                    sh.WriteItem("Bubble_article_Share", "0");
                    sh.WriteItem("Bubble_article_SendFlower", "0");
                    sh.WriteItem("Bubble_classmManage_finish", "0");
                    sh.WriteItem("Bubble_classmManage_subscribe", "0");
                    sh.WriteItem("Bubble_classmManage_order", "0");
                    sh.WriteItem("Bubble_readroom_classManage", "0");
                    sh.WriteItem("Bubble_readroom_changeDisplayStyle", "0");
                    sh.WriteItem("Bubble_readroom_Order", "0");
                    sh.WriteItem("Bubble_readroom_PushDown", "0");
                    //分类屏闪
                    sh.WriteItem("mainscroollshow", "");

                    sh.WriteItem("Bubble_task_addfruit", "0");
                    sh.WriteItem("Bubble_task_addart", "0");
                    sh.WriteItem("Bubble_circle_add", "0");
                    sh.WriteItem("Bubble_circle_help", "0");
                    sh.WriteItem("Bubble_tasklist_add", "0");
                    sh.WriteItem("Bubble_tasklist_art", "0");
                    //重置爬菁时间
                    SystemConfigController systemConfigController = new SystemConfigController();
                    systemConfigController.updateCrawLingTime(-1);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug43));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug44) {
                try {
                    // CacheArtContent 添加 downloadStatus 字段
                    cache.AddFieldAssignFieldTypeAndInitData("CacheArtContent", "downloadStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    // PushArticle中，添加字段itemID，默认值为-1
                    cache.AddFieldAssignFieldTypeAndInitData("PushArticle", "itemID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug44));
            }

            MLog.d("cgsplashscreen", "当前versionCodeStr:" + versionCodeInited);
            // 重置分类时间戳
            if (versionCodeInited != null && Integer.parseInt(versionCodeInited) >= AlterAppOldBug40 && Integer.parseInt(versionCodeInited) < AlterAppOldBug45) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null && systemConfigModel.getClassSysLogID() > -1) {
                        MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                        systemConfigController.updateClassSysLogID(-1);
                    }
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    if (userInfoModels != null) {
                        for (int i = 0; i < userInfoModels.size(); i++) {
                            if (userInfoModels.get(i) != null) {
                                UserInfoModel userInfoModel = userInfoModels.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Step 45 inserts config timestamps of types 1 to 4 with -1. The two controllers built
            // first are not used afterwards.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug45) {
                try {
                    HomePageController homePageController = new HomePageController();
                    PublishDateController publishDateController = new PublishDateController();
                    ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                    configTimeStampController.insert(new ConfigTimeStampModel(1, -1));
                    configTimeStampController.insert(new ConfigTimeStampModel(2, -1));
                    configTimeStampController.insert(new ConfigTimeStampModel(3, -1));
                    configTimeStampController.insert(new ConfigTimeStampModel(4, -1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug45));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug46) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug46));
            }

            // Step 47 collects ids from the user table, starting with "0". It adds artType with -1
            // to each user's library and read-history tables, then to ReadRoom_<id> for every
            // first-level class id and to ReadRoom_0.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug47) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    List<String> userIdList = new ArrayList<>();
                    ReadHistoryController readHistoryController = new ReadHistoryController();
                    userIdList.add("0");
                    if (userInfoModels != null) {
                        for (int i = 0; i < userInfoModels.size(); i++) {
                            if (userInfoModels.get(i) != null) {
                                UserInfoModel userInfoModel = userInfoModels.get(i);
                                if (userIdList.contains(userInfoModel.getUserID()))
                                    continue;
                                userIdList.add(String.valueOf(userInfoModel.getUserID()));
                            }
                        }
                    }
                    for (int i = 0; i < userIdList.size(); i++) {
                        if (userIdList.get(i) == null || userIdList.get(i).equals(""))
                            continue;

                        //插入artType字段
                        String myLibraryTableName = "CacheMyLibrary_" + userIdList.get(i);
                        cache.AddFieldAssignFieldTypeAndInitData(myLibraryTableName, "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                        MLog.d("splashscreen_version_47", "正在添加馆藏列表artType字段：" + myLibraryTableName);


                        //插入artType字段
                        String readHistoryTableName = "ReadHistory_" + userIdList.get(i);
                        cache.AddFieldAssignFieldTypeAndInitData(readHistoryTableName, "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                        MLog.d("splashscreen_version_47", "正在添加阅读历史表artType字段：" + readHistoryTableName);

                        // reInitArtType runs on each history table right after the column has been
                        // added to it.
                        readHistoryController.reInitArtType(readHistoryTableName);
                    }

                    // Steps 53, 56 and 136 build the read-room list the same way: one table per id
                    // from getAllFirstClassID, plus ReadRoom_0 at the end.
                    List<String> readRoomTableList = new ArrayList<>();
                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    List<Integer> classIDList = classConfigSystemController.getAllFirstClassID();
                    for (Integer integer : classIDList) {
                        readRoomTableList.add("ReadRoom_" + integer);
                    }
                    readRoomTableList.add("ReadRoom_0");

                    for (int i = 0; i < readRoomTableList.size(); i++) {
                        if (readRoomTableList.get(i) == null || readRoomTableList.get(i).equals(""))
                            continue;
                        cache.AddFieldAssignFieldTypeAndInitData(readRoomTableList.get(i), "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1", "-1");
                        MLog.d("splashscreen_version_47", "正在添加阅览室列表artType字段：" + readRoomTableList.get(i));
                    }

                    sh.WriteItem("Bubble_mylibrary_firstdownart", "0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug47));
            }

            // Markers 45 to 47 get the class log reset here. Example: "46" runs it; "44" and "48"
            // do not. Like the 40–44 block, it writes no marker.
            if (versionCodeInited != null && Integer.parseInt(versionCodeInited) >= AlterAppOldBug45 && Integer.parseInt(versionCodeInited) < AlterAppOldBug48) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null && systemConfigModel.getClassSysLogID() > -1) {
                        MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                        systemConfigController.updateClassSysLogID(-1);
                    }
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    if (userInfoModels != null) {
                        for (int i = 0; i < userInfoModels.size(); i++) {
                            if (userInfoModels.get(i) != null) {
                                UserInfoModel userInfoModel = userInfoModels.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Step 48 also overwrites the 'FontSize' and 'RefreshAuto' items, replacing whatever
            // values they held.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug48) {
                try {
                    // 用户信息表中添加 unreadFollowEventNum 字段：未读关注动态数量
                    cache.AddFieldAssignFieldTypeAndInitData("UserInfo", "unreadFollowEventNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    MLog.d("splashscreen_version_48", "正在添加用户信息表字段：" + "用户信息表新增unreadfolloweventnum字段" + "unreadfolloweventnum");
                    sh.WriteItem("FontSize", "2");
                    sh.WriteItem("RefreshAuto", "1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug48));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug49) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug49));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug50) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug50));
            }

            // Step 51 switches to addColumnForTable for UserInfo and CacheArtContent. Each login
            // user's read-history and download tables get group, task and chat quote columns, and
            // that user's one-to-one chat list item is set to "1".
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug51) {
                try {
                    cache.addColumnForTable("UserInfo","creamStatus",SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"1");
                    MLog.d("splashscreen_version_50", "正在添加用户信息表字段：" + "用户信息表新增creamStatus字段默认值为1");

                    cache.addColumnForTable("CacheArtContent","isRecommend",SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0");
                    cache.addColumnForTable("CacheArtContent","artAttr",SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0");
                    cache.addColumnForTable("CacheArtContent","groupID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");
                    cache.addColumnForTable("CacheArtContent","taskID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");

                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        if (userIdList.get(i) == null || userIdList.get(i).equals("")) continue;

                        String readHistory = "ReadHistory_"+userIdList.get(i);
                        cache.addColumnForTable(readHistory,"groupID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");
                        cache.addColumnForTable(readHistory,"taskID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");
                        cache.addColumnForTable(readHistory,"chatQuoteID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");

                        String mySingleDownLoad = "MySingleDownLoad_"+userIdList.get(i);
                        cache.addColumnForTable(mySingleDownLoad,"groupID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");
                        cache.addColumnForTable(mySingleDownLoad,"taskID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");
                        cache.addColumnForTable(mySingleDownLoad,"chatQuoteID",SQLiteCacheStatic.COLUMN_TYPE_TEXT,"");

                        //把用户的1对1聊天列表设置为刷新
                        sh.WriteItem("refreshChatOneList_"+userIdList.get(i), "1");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug51));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug52) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug52));
            }

            // Step 53 writes 'showWalletTip' "0" and step 55 writes "1". An install whose marker
            // was below 55 therefore ends this launch with "1", unless step 55's column addition
            // throws before that write.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug53) {
                try {
                    sh.WriteItem("showWalletTip", "0");
                    UserInfoController userInfoController = new UserInfoController();
                    MyMessageController myMessageController = new MyMessageController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(false);
                    if (userIdList != null && userIdList.size() > 0) {
                        for (int i = 0; i < userIdList.size(); i++) {
                            if (userIdList.get(i) == null || userIdList.get(i).equals(""))
                                continue;
                            myMessageController.insertByUserID(userIdList.get(i));
                        }
                    }
                    //更新升级信息表
                    cache.addColumnForTable("UpgradeInfo", "forceUpgradeVersionCode", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UpgradeInfo", "forceUpgradeContent", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UpgradeInfo", "minSystemVersionNo", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "16");
                    //修改用户表添加originalUserType字段
                    cache.addColumnForTable("UserInfo", "originalUserType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    //阅览室列表添加original、cream字段
                    List<String> readRoomTableList = new ArrayList<>();
                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    List<Integer> classIDList = classConfigSystemController.getAllFirstClassID();
                    for (Integer integer : classIDList) {
                        readRoomTableList.add("ReadRoom_" + integer);
                    }
                    readRoomTableList.add("ReadRoom_0");

                    for (int i = 0; i < readRoomTableList.size(); i++) {
                        if (readRoomTableList.get(i) == null || readRoomTableList.get(i).equals(""))
                            continue;
                        cache.AddFieldAssignFieldTypeAndInitData(readRoomTableList.get(i), "original", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                        cache.AddFieldAssignFieldTypeAndInitData(readRoomTableList.get(i), "cream", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0", "0");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug53));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug54) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug54));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug55) {
                try {
                    //修改用户表添加myEssayCategoryLogID字段
                    cache.addColumnForTable("UserInfo", "myEssayCategoryLogID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                    sh.WriteItem("showWalletTip", "1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug55));
            }

            // Step 56 adds two area-code columns to UserInfo and adds rewardNum, passing "0" for
            // both values, to every read-room table.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug56) {
                try {
                    cache.addColumnForTable("UserInfo", "verifyMobileAreaCode", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo", "mobileAreaCode", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    List<String> readRoomTableList = new ArrayList<>();
                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    List<Integer> classIDList = classConfigSystemController.getAllFirstClassID();
                    for (Integer integer : classIDList) {
                        readRoomTableList.add("ReadRoom_" + integer);
                    }
                    readRoomTableList.add("ReadRoom_0");

                    for (int i = 0; i < readRoomTableList.size(); i++) {
                        if (readRoomTableList.get(i) == null || readRoomTableList.get(i).equals(""))
                            continue;
                        cache.addCulomnForTableWithInitData(readRoomTableList.get(i), "rewardNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0", "0");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug56));
            }

            // Step 57 adds essayType to each login user's CacheMyEssay table, with "1" as the last
            // argument.
            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug57) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    if (userIdList != null && userIdList.size() > 0) {
                        for (int i = 0; i < userIdList.size(); i++) {
                            if (userIdList.get(i) == null || userIdList.get(i).equals(""))
                                continue;
                            String myarticleTableName = "CacheMyEssay_"+userIdList.get(i);
                            cache.addCulomnForTableWithInitData(myarticleTableName, "essayType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"", "1");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug57));
            }

            if (versionCodeInited == null || Integer.parseInt(versionCodeInited) < AlterAppOldBug58) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug58));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug59) {
                try {
                    cache.addColumnForTable("UserInfo", "paySettingStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "realnameAuthenticationStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug59));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug60) {
                try {
                    cache.addColumnForTable("CrawLing", "permission", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug60));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug61) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug61));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug62) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug62));
            }
            // Step 63 adds editorCssTimeStamp with -1. getSysConfigData compares that column with
            // the server's 'editorcsstimestamp' before it downloads the editor CSS.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug63) {
                try {
                    cache.addColumnForTable("CacheArtContent", "isNewEditor", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("SystemConfig", "editorCssTimeStamp", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug63));
            }
            // Step 64 repeats the crawling-time reset of step 42.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug64) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    systemConfigController.updateCrawLingTime(-1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug64));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug65) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug65));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug66) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug66));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug67) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug67));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug68) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug68));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug69) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug69));
            }

            // Step 70 adds the VIP and e-book columns to UserInfo, SystemConfig and UserTopList.
            // For each login user it adds the library image columns and the VIP columns of the
            // reply, chat and follow tables. It ends by emptying search history.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug70) {
                try {
                    cache.addColumnForTable("UserInfo", "eBookNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "isPurchasedEBook", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "myEBookCategoryLogID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "myEbookLogID", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                    cache.addColumnForTable("UserInfo", "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipIsExpired", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipExpireTime", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipExperience", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("UserInfo", "vipUpgradeNeedExperience", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "");
                    cache.addColumnForTable("SystemConfig", "vipPrice", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "");
                    cache.addColumnForTable("UserTopList", "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserTopList", "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        if (userIdList.get(i) == null || userIdList.get(i).equals(""))
                            continue;
                        String myArticleTableName = "CacheMyLibrary_" + userIdList.get(i);
                        cache.addCulomnForTableWithInitData(myArticleTableName, "isExtractImage", SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0", "0");
                        MLog.d("splashscreen_version_68", "正在添加馆藏列表isExtractImage字段：" + myArticleTableName);
                        cache.addCulomnForTableWithInitData(myArticleTableName, "imagePath", SQLiteCacheStatic.COLUMN_TYPE_TEXT,"", "");
                        MLog.d("splashscreen_version_68", "正在添加馆藏列表imagePath字段：" + myArticleTableName);
                        String myEssayReply = "MyEssayReply_" + userIdList.get(i);
                        cache.addColumnForTable(myEssayReply, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myEssayReply, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        String myOneToOne = "One2OneList_" + userIdList.get(i);
                        cache.addColumnForTable(myOneToOne, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myOneToOne, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        String mySpecialFollow = "MyFollowSpecialEvent_" + userIdList.get(i);
                        cache.addColumnForTable(mySpecialFollow, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(mySpecialFollow, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        String allFollow = "MyFollowAllEvent_" + userIdList.get(i);
                        cache.addColumnForTable(allFollow, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(allFollow, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    }
                    //清空搜索历史记录
                    new SearchHistoryController().deleteSearchAllData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug70));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug71) {
                try {
                    cache.addColumnForTable("SystemConfig", "vipMaxDiscount", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug71));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug72) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug72));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug73) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug73));
            }
            // Step 74 adds the share count and three bind-and-nickname column pairs before it
            // seeds config timestamps again.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug74) {
                try {
                    cache.addColumnForTable("CacheArtContent", "shareNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "isBindWeixin", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "nicknameWeixin", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo", "isBindQQ", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "nicknameQQ", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo", "isBindSina", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("UserInfo", "nicknameSina", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                    // One model object is reused, with its type changed between inserts. This
                    // gives rows for types 1, 2, 3 and 5; type 4 is not inserted here.
                    ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                    ConfigTimeStampModel configTimeStampModel = new ConfigTimeStampModel();
                    configTimeStampModel.setType(1);
                    configTimeStampController.insert(configTimeStampModel);
                    configTimeStampModel.setType(2);
                    configTimeStampController.insert(configTimeStampModel);
                    configTimeStampModel.setType(3);
                    configTimeStampController.insert(configTimeStampModel);
                    configTimeStampModel.setType(5);
                    configTimeStampController.insert(configTimeStampModel);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug74));
            }

            // Step 75 repeats step 70's per-user column additions. A marker from 70 to 74 reaches
            // only this copy. A lower marker runs both, so the add helpers are called twice for
            // the same columns.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug75) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        if (userIdList.get(i) == null || userIdList.get(i).equals(""))
                            continue;
                        String myArticleTableName = "CacheMyLibrary_" + userIdList.get(i);
                        cache.addCulomnForTableWithInitData(myArticleTableName, "isExtractImage", SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0", "0");
                        MLog.d("splashscreen_version_68", "正在添加馆藏列表isExtractImage字段：" + myArticleTableName);
                        cache.addCulomnForTableWithInitData(myArticleTableName, "imagePath", SQLiteCacheStatic.COLUMN_TYPE_TEXT,"", "");
                        MLog.d("splashscreen_version_68", "正在添加馆藏列表imagePath字段：" + myArticleTableName);
                        String myEssayReply = "MyEssayReply_" + userIdList.get(i);
                        cache.addColumnForTable(myEssayReply, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myEssayReply, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        String myOneToOne = "One2OneList_" + userIdList.get(i);
                        cache.addColumnForTable(myOneToOne, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myOneToOne, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        String mySpecialFollow = "MyFollowSpecialEvent_" + userIdList.get(i);
                        cache.addColumnForTable(mySpecialFollow, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(mySpecialFollow, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        String allFollow = "MyFollowAllEvent_" + userIdList.get(i);
                        cache.addColumnForTable(allFollow, "isVip", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(allFollow, "vipLevel", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug75));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug76) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug76));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug77) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug77));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug78) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug78));
            }
            // Step 79 adds fruit columns to each login user's CircleFruitList and
            // CircleFruitMsgList tables and inserts a message-center row for that user.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug79) {
                try {
                    cache.addColumnForTable("SystemConfig", "give1Get1Introduction", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("SystemConfig", "isVipActivityOpen", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("SystemConfig", "vipActivityUserCondition", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                    cache.addColumnForTable("UserInfo", "invitedNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                    UserInfoController userInfoController = new UserInfoController();
                    MyMessageController myMessageController = new MyMessageController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String fruitTableName = "CircleFruitList_" + userIdList.get(i);
                        cache.addColumnForTable(fruitTableName, "fruitType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(fruitTableName, "fruitJsonContent", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        fruitTableName = "CircleFruitMsgList_" + userIdList.get(i);
                        cache.addColumnForTable(fruitTableName, "fruitType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        myMessageController.insertByUserID(userIdList.get(i));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug79));
            }
            // Step 80's "200" matches the 200 that getSysConfigData sends to updateSpeechWordNum
            // when the server omits 'speechwordnum'.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug80) {
                try {
                    cache.addColumnForTable("SystemConfig", "speechWordNum", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "200");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug80));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug81) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug81));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug82) {
                try {
                    cache.addColumnForTable("UserInfo", "vipDiscount", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "");
                    cache.addColumnForTable("CacheArtContent", "thumbnail", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("CacheArtContent", "localDocumentUrl", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("CacheArtContent", "localDocumentName", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("CacheArtContent", "localDocumentSize", SQLiteCacheStatic.COLUMN_TYPE_DOUBLE, "0");
                    cache.addColumnForTable("CacheArtContent", "localDocumentUploadServerUrl", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug82));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug83) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug83));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug84) {
                try {
                    cache.addColumnForTable("SystemConfig", "isArtRewardActivity", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("SystemConfig", "artRewardActivityIntroduction", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    cache.addColumnForTable("UserInfo","waterMarkStatus",SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug84));
            }
            // Step 85's "10" for editorInsertBookLimit matches the 10 that getSysConfigData falls
            // back to when 'editorinsertbooklimit' is absent.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug85) {
                try {
                    cache.addColumnForTable("SystemConfig", "editorInsertBookLimit", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "10");
                    cache.addColumnForTable("CacheArtContent", "isDocumentAllowDown", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                    cache.addColumnForTable("CacheArtContent", "documentDownValue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug85));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug86) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug86));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug87) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug87));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug88) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug88));
            }
            // Step 89 adds productType with "1" to each login user's EBookRecentRead table.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug89) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String ebookReadTableName = "EBookRecentRead_" + userIdList.get(i);
                        cache.addColumnForTable(ebookReadTableName, "productType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug89));
            }
            // Step 90 adds ordering columns to each user's library. isInitialOrder is added with
            // "1", and the update then sets it to 0 on every existing row, so rows present before
            // the upgrade carry 0.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug90) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String myArticleTableName = "CacheMyLibrary_" + userIdList.get(i);
                        cache.addColumnForTable(myArticleTableName, "rankValue", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myArticleTableName, "updateTime", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myArticleTableName, "titleInitial", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable(myArticleTableName, "isInitialOrder", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                        cache.update("update CacheMyLibrary_" + userIdList.get(i) + " set isInitialOrder=?", new Object[]{0});
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug90));
            }

            // Step 91 seeds adJSTimestamp with 0 and crawlValidInterval with -1. Step 93 then
            // moves the ad script timestamp to -1.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug91) {
                try {
                    cache.addColumnForTable("SystemConfig", "adJSTimestamp", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("SystemConfig", "crawlValidInterval", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug91));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug92) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug92));
            }

            // With the stored ad timestamp at -1, getSysConfigData's test adTimeStamp > stored is
            // true for any server value of 0 or more. That includes the 0 used when
            // 'adjstimestamp' is absent, so the ad script is downloaded again.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug93) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    systemConfigController.updateAdJSTimestamp(-1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug93));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug94) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug94));
            }
            // Step 95 acts only on upgrades: the inner test repeats the outer one and adds a
            // non-null marker. getSysConfigData fills 'firstShowSplashAdInterval' only while it is
            // empty. An upgraded install therefore keeps the current time written here, and a
            // fresh install gets the server's wait.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug95) {
                try {
                    if (versionCodeInited!=null&&Integer.parseInt(versionCodeInited)<AlterAppOldBug95){
                        cache.addColumnForTable("UserInfo", "taskStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        SettingHelper.getInstance().WriteItem("firstShowSplashAdInterval",Long.toString(System.currentTimeMillis()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug95));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug96) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug96));
            }

            // Step 97 corrects counts for help data. When a user's essays contain it, folder 3's
            // essay count drops by 1; when that user's library does, folder -1000's article count
            // drops by 1. Each check goes through new controllers bound to that id.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug97) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(false);
                    if(userIdList!=null&&userIdList.size()>0) {
                        for (int i = 0; i < userIdList.size(); i++) {
                            if(userIdList.get(i)==null||userIdList.get(i).equals(""))
                                continue;
                            EssayCacheController essayCacheController = new EssayCacheController(userIdList.get(i));
                            boolean isHad = essayCacheController.checkHelpData();
                            MLog.d("essayhelpdata","(随笔)用户"+userIdList.get(i)+"，是否找到帮助数据:"+isHad);
                            if(isHad) {
                                EssayFolderController essayFolderController = new EssayFolderController(userIdList.get(i));
                                essayFolderController.subtractCategoryEssayNumByID(3, 1);
                                MLog.d("essayhelpdata","文件夹3的随笔数减1");
                            }
                            CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                            isHad = cacheMylibraryController.checkHelpData(userIdList.get(i));
                            MLog.d("essayhelpdata","(文章)用户"+userIdList.get(i)+"，是否找到帮助数据:"+isHad);
                            if(isHad) {
                                CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userIdList.get(i));
                                categoryMyLibraryController.subtractCategoryArtNumByID(-1000, 1);
                                MLog.d("essayhelpdata","文件夹-1000的文章数减1");
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug97));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug98) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug98));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug99) {
                try {
                    cache.addColumnForTable("SystemConfig", "editorJsTimeStamp", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug99));
            }

            // Step 100 adds the draft columns for every login user, but a fresh install skips the
            // VIP tip reset through continue. The key embeds the boolean, e.g.
            // "mylibrary_vip_tip_true_123" for VIP user 123, so only the item for the user's
            // current VIP state is reset to "0".
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug100) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String MyDraftTableName = "MyDraft_" + userIdList.get(i);
                        cache.addColumnForTable(MyDraftTableName, "articleID", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable(MyDraftTableName, "dataType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                        if(versionCodeInited==null){
                            continue;
                        }
                        boolean isVip = CommClass.isVip(userIdList.get(i));
                        SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_"+isVip+"_"+userIdList.get(i),"0");
                        SettingHelper.getInstance().WriteItem("vipAlertTime_"+userIdList.get(i),"0");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug100));
            }

            // From step 101 on, several steps test for a null marker with an empty first branch.
            // Their work is only for upgraded installs, while the marker write below still runs
            // for every install.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug101) {
                if(versionCodeInited==null){

                }else {
                    try {
                        // "-1" here is the same value loadReadReport stores when the server does
                        // not answer with status 1.
                        sh.WriteItem("reportStatus", "-1");
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug101));
            }

            // Step 102 on upgrades sets 'festival' to "-1" and has the festival table dropped and
            // created again.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug102) {
                if(versionCodeInited==null){

                }else {
                    try {
                        SettingHelper.getInstance().WriteItem("festival", "-1");
                        FestivalController festivalController = new FestivalController();
                        festivalController.deleteTableAndCreateNew();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug102));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug103) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug103));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug104) {

                if(versionCodeInited==null){

                }else {
                    try {
                        cache.addColumnForTable("CrawLing", "title", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable("CrawLing", "isGrabTitle", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        sh.WriteItem("reportStatus", "-1");
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug104));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug105) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug105));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug106) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug106));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug107) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug107));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug108) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug108));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug109) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug109));
            }

            // Step 110 adds the two continuous-card columns to UserInfo with 0.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug110) {
                try {
                    cache.addColumnForTable("UserInfo","isHaveContinuousCard",SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0");
                    cache.addColumnForTable("UserInfo","isPurchasedContinuousCard",SQLiteCacheStatic.COLUMN_TYPE_INTEGER,"0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug110));
            }

            // TextUtils.isEmpty covers both null and "". Only an upgraded install with a real
            // marker empties 'appLockSettingClicked'.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug111) {
                try {
                    if (!TextUtils.isEmpty(versionCodeInited)){
                        sh.WriteItem("appLockSettingClicked","");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug111));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug112) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug112));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug113) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug113));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug114) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug114));
            }

            // Step 115 runs for fresh installs too. The VIP tip reset and MySingleDownLoad's
            // artType column are applied to every login user.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug115) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        boolean isVip = CommClass.isVip(userIdList.get(i));
                        SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                        SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        String mySingleDownLoadTableName = "MySingleDownLoad_" + userIdList.get(i);
                        cache.addColumnForTable(mySingleDownLoadTableName, "artType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug115));
            }
            // Step 116 empties each user's MyClassConfig table and the ClassConfigSystem table,
            // sets the class log id and the crawling time to -1, and calls updateMyClassLogAll. On
            // an upgrade it also saves the signed-in account to the multi-account list through
            // addAccount.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug116) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String MyDraftTableName = "MyDraft_" + userIdList.get(i);
                        cache.addColumnForTable(MyDraftTableName, "isMoveInit", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        String myClassconfigTableName = "MyClassConfig_"+userIdList.get(i);
                        cache.deleteAllData(myClassconfigTableName);
                    }
                    if (!TextUtils.isEmpty(versionCodeInited)){
                        sh.WriteItem("appLockSettingClicked","");
                        addAccount();
                    }
                    cache.deleteAllData("ClassConfigSystem");
                    SystemConfigController systemConfigController = new SystemConfigController();
                    systemConfigController.updateClassSysLogID(-1);
                    systemConfigController.updateCrawLingTime(-1);
                    userInfoController.updateMyClassLogAll();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug116));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug117) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug117));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug118) {
                if (versionCodeInited==null){
                }else{
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug118));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug119) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug119));
            }
            // Step 120, on upgrades only, adds profession, interest and real-name verification
            // columns to UserInfo and two verify flags to UserTopList and each user's
            // MyFollowAllEvent table. Step 122 does the same for the organization columns.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug120) {
                if (versionCodeInited==null){
                }else{
                    try {
                        cache.addColumnForTable("UserInfo", "isProfessionVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("UserInfo", "professionVerifyStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("UserInfo", "professionVerifyInfo", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable("UserInfo", "isInterestVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("UserInfo", "interestVerifyStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("UserInfo", "interestVerifyInfo", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        cache.addColumnForTable("UserInfo", "realnameVerifyStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        cache.addColumnForTable("UserTopList", "isProfessionVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("UserTopList", "isInterestVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        UserInfoController userInfoController = new UserInfoController();

                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {

                            String allFollow = "MyFollowAllEvent_" + userIdList.get(i);
                            cache.addColumnForTable(allFollow, "isProfessionVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                            cache.addColumnForTable(allFollow, "isInterestVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug120));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug121) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug121));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug122) {
                if (versionCodeInited==null){
                }else{
                    try {
                        cache.addColumnForTable("UserInfo", "organizationVerifyStatus", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable("UserInfo", "organizationVerifyInfo", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");

                        cache.addColumnForTable("UserTopList", "isOrganizationVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                        UserInfoController userInfoController = new UserInfoController();

                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            String allFollow = "MyFollowAllEvent_" + userIdList.get(i);
                            cache.addColumnForTable(allFollow, "isOrganizationVerify", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug122));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug123) {
                if (versionCodeInited==null){
                }else{
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");

                            String myarticleTableName = "CacheMyLibrary_"+userIdList.get(i);
                            cache.addColumnForTable(myarticleTableName, "isTop", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");

                            // Step 123 stores each user's current highest and lowest
                            // CacheMyLibrary item ids as the 'syncArticleListMaxID_' and
                            // 'syncArticleListMinID_' items, after isTop has been added.
                            SettingHelper.getInstance().WriteItem("syncArticleListMaxID_" + userIdList.get(i), String.valueOf(cache.GetListDataMaxItemID("CacheMyLibrary_" + userIdList.get(i))));
                            SettingHelper.getInstance().WriteItem("syncArticleListMinID_" + userIdList.get(i), String.valueOf(cache.GetListDataMinItemID("CacheMyLibrary_" + userIdList.get(i))));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug123));
            }
            // Step 124 adds languageType with 0 to each login user's DownloadEpub table, on
            // upgrades only.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug124) {
                if (versionCodeInited==null){
                } else{
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            String downloadEpub = "DownloadEpub_" + userIdList.get(i);
                            cache.addColumnForTable(downloadEpub, "languageType", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug124));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug125) {
                if (versionCodeInited==null){
                } else{
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug125));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug126) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug126));
            }
            // Step 127 drops the two book store tables and seeds config timestamp types 6 and 7
            // with -1.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug127) {
                try {
                    cache.dropTableByTableName("BookStoreHomePageData");
                    cache.dropTableByTableName("BookStoreClass");


                    ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();

                    configTimeStampController.insert(new ConfigTimeStampModel(6, -1));
                    configTimeStampController.insert(new ConfigTimeStampModel(7, -1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug127));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug128) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug128));
            }
            // Step 129 adds vipContinuousBuyMonthly to UserInfo, and step 130 adds ipBelongArea to
            // CacheArtContent.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug129) {
                try {
                    cache.addColumnForTable("UserInfo", "vipContinuousBuyMonthly", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug129));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug130) {
                try {
                    cache.addColumnForTable("CacheArtContent", "ipBelongArea", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug130));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug131) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug131));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug132) {
                if (versionCodeInited==null){
                }else{
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug132));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug133) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug133));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug134) {
                if (versionCodeInited==null){
                }else{
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            String MyDraftTableName = "MyDraft_" + userIdList.get(i);
                            cache.addColumnForTable(MyDraftTableName, "content", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                        }
                        // MoveDraftUtil2.check receives the same id list only after every draft
                        // table has the content column.
                        new MoveDraftUtil2().check(userIdList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug134));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug135) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug135));
            }

            // Step 136 adds duration and videoSize to each user's library, to every read-room
            // table and to ReadRoom_Original_Hot.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug136) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String myarticleTableName = "CacheMyLibrary_"+userIdList.get(i);
                        cache.addColumnForTable(myarticleTableName, "duration", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(myarticleTableName, "videoSize", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    }
                    List<String> readRoomTableList = new ArrayList<>();
                    ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                    List<Integer> classIDList = classConfigSystemController.getAllFirstClassID();
                    for (Integer integer : classIDList) {
                        readRoomTableList.add("ReadRoom_" + integer);
                    }
                    readRoomTableList.add("ReadRoom_0");
                    for (int i = 0; i < readRoomTableList.size(); i++) {
                        if (readRoomTableList.get(i) == null || readRoomTableList.get(i).equals(""))
                            continue;
                        cache.addColumnForTable(readRoomTableList.get(i), "duration", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                        cache.addColumnForTable(readRoomTableList.get(i), "videoSize", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                    }
                    //修改原创的名片表
                    cache.addColumnForTable("ReadRoom_Original_Hot", "duration", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("ReadRoom_Original_Hot", "videoSize", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug136));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug137) {

                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String myarticleTableName = "CacheMyLibrary_"+userIdList.get(i);
                        // Step 137 deletes from each user's library the rows carrying the fixed
                        // ArtID shown. Step 145 does the same for essays, using essayID.
                        String sql="delete from "+myarticleTableName+" where ArtID=-66666666";
                        cache.delete(sql);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug137));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug138) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug138));
            }

            // Step 139 uses addColumnForTableWithInit for isAllowReflection on the article cache,
            // every draft table and CrawLing, passing "1" for both values.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug139) {
                try {
                    cache.addColumnForTableWithInit("CacheArtContent", "isAllowReflection", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1","1");
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String MyDraftTableName = "MyDraft_" + userIdList.get(i);
                        cache.addColumnForTableWithInit(MyDraftTableName, "isAllowReflection", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1","1");
                    }
                    cache.addColumnForTableWithInit("CrawLing", "isAllowReflection", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1","1");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug139));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug140) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug140));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug141) {

               sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug141));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug142) {
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug142));
            }

            // Step 143 repeats the class log reset of the range blocks, but as a step. Any marker
            // below 143 runs it once, and "143" is stored afterwards.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug143) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null && systemConfigModel.getClassSysLogID() > -1) {
                        MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                        systemConfigController.updateClassSysLogID(-1);
                    }
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    if (userInfoModels != null) {
                        for (int i = 0; i < userInfoModels.size(); i++) {
                            if (userInfoModels.get(i) != null) {
                                UserInfoModel userInfoModel = userInfoModels.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug143));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug144) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug144));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug145) {
                try {
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                    for (int i = 0; i < userIdList.size(); i++) {
                        String myessayTableName = "CacheMyEssay_"+userIdList.get(i);
                        String sql="delete from "+myessayTableName+" where essayID=-66666666";
                        cache.delete(sql);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug145));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug146) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug146));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug147) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug147));
            }



            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug148) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug148));
            }

            // Step 149 adds personalRecommendSwitch and sets it to 1 on every UserInfo row before
            // the class log reset. Step 150 runs the same reset again and adds two MyMessage
            // columns, so a marker below 149 runs the reset twice in one launch.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug149) {
                try {
                    cache.addColumnForTable("UserInfo", "personalRecommendSwitch", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "1");
                    cache.update("update UserInfo set personalRecommendSwitch=1 ");

                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null && systemConfigModel.getClassSysLogID() > -1) {
                        MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                        systemConfigController.updateClassSysLogID(-1);
                    }
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    if (userInfoModels != null) {
                        for (int i = 0; i < userInfoModels.size(); i++) {
                            if (userInfoModels.get(i) != null) {
                                UserInfoModel userInfoModel = userInfoModels.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug149));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug150) {
                try {
                    SystemConfigController systemConfigController = new SystemConfigController();
                    SystemConfigModel systemConfigModel = systemConfigController.getAll();
                    if (systemConfigModel != null && systemConfigModel.getClassSysLogID() > -1) {
                        MLog.d("cgsplashscreen", "修改系统配置表的syslogid为-1");
                        systemConfigController.updateClassSysLogID(-1);
                    }
                    UserInfoController userInfoController = new UserInfoController();
                    ArrayList<UserInfoModel> userInfoModels = userInfoController.getAll();
                    if (userInfoModels != null) {
                        for (int i = 0; i < userInfoModels.size(); i++) {
                            if (userInfoModels.get(i) != null) {
                                UserInfoModel userInfoModel = userInfoModels.get(i);
                                if (userInfoModel.getMyClassLogID() > -1) {
                                    MLog.d("cgsplashscreen", "修改userInfo的myclasslogid为-1(UserID:" + userInfoModel.getUserID() + ")");
                                    userInfoController.updateByUserID("myClassLogID", -1, String.valueOf(userInfoModel.getUserID()));
                                }
                            }
                        }
                    }
                    cache.addColumnForTable("MyMessage", "insertTime", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0");
                    cache.addColumnForTable("MyMessage", "userName", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug150));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug151) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug151));
            }

            // Step 152, like steps 157, 159, 160, 163 and 168, gives its setting only to upgraded
            // installs. A fresh install just advances the marker.
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug152) {
                try {
                    if (versionCodeInited!=null){
                        sh.WriteItem("libraryShake", "1");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug152));
            }

            //添加用户信息字段
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug153) {
                try {
                    cache.addColumnForTable("UserInfo", "birthday", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                    cache.addColumnForTable("UserInfo", "age", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "-1");
                    cache.addColumnForTable("UserInfo", "ipBelongArea", SQLiteCacheStatic.COLUMN_TYPE_TEXT, "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug153));
            }

            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug154) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug154));
            }
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug155) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug155));
            }

            // Step 156 removes the ReadRoom_0 rows of one class id and sets config timestamp type
            // 4 back to -1.
            if (versionCodeInited==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug156) {
                try {

                    cache.delete("delete from ReadRoom_0 where classID=600");
                    ConfigTimeStampController configTimeStampController = new ConfigTimeStampController();
                    configTimeStampController.insert(new ConfigTimeStampModel(4, -1));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug156));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug157) {
                try {
                    if (versionCodeInited!=null){
                        sh.WriteItem("showReadRoomWriteTip", "1");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug157));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug158) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug158));
            }
            // Step 159, on upgrades, resets the VIP tips and sets 'showPrintTip' to "1". It sets
            // 'mineTabVipDiscountIcon' to "1" only when CommClass.isVip() is false, while step 163
            // sets 'mineTabVipGiveIcon' only when it is true.
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug159) {
                if (versionCodeInited!=null) {
                    try {

                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                        //显示打印tip
                        SettingHelper.getInstance().WriteItem("showPrintTip", "1");
                        //显示vip折扣标志
                        if (!CommClass.isVip()){
                            SettingHelper.getInstance().WriteItem("mineTabVipDiscountIcon","1");
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug159));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug160) {
                if (versionCodeInited!=null) {
                    try {
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug160));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug161) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug161));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug162) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug162));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug163) {
                //设置赠送小红点
                try {
                    if (versionCodeInited!=null && CommClass.isVip()) {
                        SettingHelper.getInstance().WriteItem("mineTabVipGiveIcon","1");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug163));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug164) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug164));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug165) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug165));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug166) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug166));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug167) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug167));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug168) {
                if (versionCodeInited!=null) {
                    try {

                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<String> userIdList = userInfoController.getAllLoginUserIDs(true);
                        for (int i = 0; i < userIdList.size(); i++) {
                            boolean isVip = CommClass.isVip(userIdList.get(i));
                            SettingHelper.getInstance().WriteItem("mylibrary_vip_tip_" + isVip + "_" + userIdList.get(i), "0");
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + userIdList.get(i), "0");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug168));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug169) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug169));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug170) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug170));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug171) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug171));
            }
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug172) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug172));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug173) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug173));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug174) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug174));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug175) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug175));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug176) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug176));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug177) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug177));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug178) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug178));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug179) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug179));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug180) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug180));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug181) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug181));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug182) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug182));
            }

            // Step 183 adds artStatement with 0 to CacheArtContent. The last step, 186, leaves
            // "186" stored. A new step needs a field above 186 and its block placed after that
            // one.
            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug183) {
                try {
                    cache.addColumnForTableWithInit("CacheArtContent", "artStatement", SQLiteCacheStatic.COLUMN_TYPE_INTEGER, "0","0");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug183));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug184) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug184));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug185) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug185));
            }

            if (versionCodeInited ==null||Integer.parseInt(versionCodeInited) < AlterAppOldBug186) {

                sh.WriteItem("versionCodeInited", Integer.toString(AlterAppOldBug186));
            }

            MLog.i("splashTread", "splashTread..start");


            //设置本地给用户是否领取了优惠券
            SettingHelper.getInstance().WriteItem("receivecoupon", "0");

            // Both checks seed their item with "-1" when it is empty. They refresh it from the
            // server on a pool thread only if a connection exists at this moment.
            IsDisplayReadCard(); // 是否显示阅览室的名片关注弹窗

            IsdisplayMyspReadModel();

            // 创建数据库等操作(在线程中进行)
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {
                        String IsCreate = sh.ReadItem("sqldata");
                        if (IsCreate == null || IsCreate.equals("")) {
                            MLog.i("CreateTable", "CreateTable1111");
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                            if (userID != null && !userID.equals(""))
                                cache.SetUserID(userID);
                            cache.CreateTable();
                            sh.WriteItem("sqldata", "sqldata");
                            MLog.i("CreateTable", "CreateTable2222");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            //获取图书类目信息
            if(NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        SyncBookStoreClassUtil.SyncClass();
                    }
                });
            }

            // 1s 后关闭页面
            MyApplication.executeInThreadPool(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    ClosePage();//关闭页面
                }
            });

            // A missing 'WebCutClosedByUser', or "0", turns 'OpenSaveWeixin' on. Any other value
            // leaves that item as it was.
            String WebCutClosedByUse = sh.ReadItem("WebCutClosedByUser");// 网页剪藏开关状态

            this.WebCutClosedByUse = WebCutClosedByUse;
            if (WebCutClosedByUse == null || WebCutClosedByUse.equals("0")) {
                sh.WriteItem("OpenSaveWeixin", "true");
            }
            // 标记App启动次数
            String appStartTimes = sh.ReadItem("AppStartTime");//读取应用程序启动次数
            Integer startATimeIntNum = Integer.valueOf(0);
            if (appStartTimes == null || appStartTimes.equals("")) {//初次安装应用程序
                sh.WriteItem("AppStartTime", "1");//记录启动次数
            } else {//不是第一次启动应用程序
                Integer startTimeIntNum = Integer.valueOf(Integer.parseInt(appStartTimes)).intValue();
                startTimeIntNum += 1;
                sh.WriteItem("AppStartTime", Integer.toString(startTimeIntNum));//记录启动次数
            }

            // 定时器
            Intent intent = new Intent("ELITOR_CLOCK");
            intent.putExtra("msg", "exampledoc");

            PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
            //启动alarm服务
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            //间隔3s重复执行
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3000, pi);

            //删除已经离线过期的采集数据
            CrawlValidIntervalUtil.deleteTimeoutCrawlData();
            // Returns at once; the request and all its writes happen on a pool thread.
            getSysConfigData(); //获取系统配置其他数据
            // 版本更新
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    UpdateManager.getUpgradeInfoData(); // 检查版本更新
                }
            });
            //获取推送APP
            try {
                // Only a signed-in account whose 'pushapp_<id>' item is not "1" calls getPushApp;
                // a null id or "0" skips it. getPushApp stores "1" after a status-1 reply, so the
                // request stops once it has succeeded.
                if (userID != null && !userID.equals("0")) {
                    String pushApp = sh.ReadItem("pushapp_" + userID);
                    if (pushApp == null || !pushApp.equals("1")) {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                getPushApp();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //上传推送token
            try {
                // Queued on every launch, signed in or not. putTokenToServer returns early when
                // offline or when no device id is available.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        putTokenToServer();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //检查推送记录数量
            try {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // userID is read when the task runs, not when it is queued.
                        if(userID!=null&&!userID.equals("0")){
                            OperatePushMsgLogController operatePushMsgLogController = new OperatePushMsgLogController(userID);
                            operatePushMsgLogController.checkDataCount();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // uploadEBookReadTime catches its own exceptions, so this outer try only matters
                // if that method changes.
                uploadEBookReadTime();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            countApplicationStart();

            checkDebugLogSwitch();

            MoveDraftUtil.INSTANCE.start();
            //check删除空文件夹
            DeleteEmptyCategoryCorrectionUtil.INSTANCE.check();

            SyncRankValueErrorUtil.sync(false);
            // Second call site for the festival check. onWindowFocusChanged may have run before
            // the privacy check passed, when checkShowFestival returned early, so this post tries
            // again once init is done. It only changes ClosePage's choice if it runs before
            // ClosePage's runnable.
            runOnUiThread(()->{
                checkShowFestival();
            });
        } catch (Throwable $ex) {
            // Any Throwable, checked or not, is rethrown unchanged without being declared.
            // onCreate's lambda catches it when it is an Exception.
            throw Lombok.sneakyThrow($ex);
        }
    }


    //保存到多账号列表中
    private void addAccount(){
        // Saves the signed-in user to the multi-account list. The 'LoginType' item maps to the
        // stored type: empty or "0" gives 1, "1" gives 5, "2" gives 6, "4" gives 7, and "10" gives
        // 4. Any other value leaves the model's type as constructed. A type-1 account is saved
        // only when its model has a non-empty address.
        try {
            //userid等于0，则不保存
            if(userID.equals("0")){
                return;
            }

            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);

            String templUserId = String.valueOf(userInfoModel.getUserID());
            MultipleAccountsController controller = new MultipleAccountsController();
            MultipleAccountsModel accountsModel = new MultipleAccountsModel();

            accountsModel.setUserID(templUserId);
            accountsModel.setUserInfoModel(userInfoModel);

            String loginType = sh.ReadItem("LoginType");
            if(TextUtils.isEmpty(loginType) || loginType.equals("0")) {
                accountsModel.setLoginType(1);
                if (TextUtils.isEmpty(userInfoModel.getAddress())) {
                    return;
                }
            }else if("1".equals(loginType)){
                accountsModel.setLoginType(5);
            }else if("2".equals(loginType)){
                accountsModel.setLoginType(6);
            }else if("4".equals(loginType)){
                accountsModel.setLoginType(7);
            }else if("10".equals(loginType)){
                accountsModel.setLoginType(4);
            }

            controller.insert(accountsModel);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //强制关闭日志上传开关
    private void checkDebugLogSwitch() {
        // The item holds a millisecond timestamp, and it is emptied once 24 hours (86,400,000 ms)
        // have passed. Example: stored T with now at T + 90,000,000 clears it; now at T +
        // 3,600,000 keeps it. A non-numeric value throws in parseLong and is kept.
        try {
            String debugLogUpload = SettingHelper.getInstance().ReadItem("debugLogUpload");
            if (TextUtils.isEmpty(debugLogUpload)) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            long time = Long.parseLong(debugLogUpload);
            long value = currentTime - time;
            if ((value >= 24 * 60 * 60 * 1000L)) {//超过24小时
                SettingHelper.getInstance().WriteItem("debugLogUpload", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //应用打开次数统计
    private void countApplicationStart(){
        // Counts at most one start per calendar day for each user id and VIP state. Offline
        // launches are neither counted nor recorded.
        if(!NetworkManager.isConnection()){
            return;
        }
        MyApplication.executeInThreadPool(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel user = userInfoController.getDataByUserID(userID);
                            // A user counts as VIP when a row exists, vipLevel is above 0 and
                            // vipIsExpired is 0. The key ends in 1 or 0, e.g.
                            // 'countApplicationStart_123_1', so a VIP start and a non-VIP start on
                            // the same day are counted separately.
                            boolean isVip = user != null && user.getVipLevel() > 0 && user.getVipIsExpired() == 0;
                            boolean isValid = false;
                            String lastStartTimeStr = sh.ReadItem("countApplicationStart_" + userID + "_" + (isVip ? 1 : 0));//每日按vip、非vip分别统计一次
                            if(TextUtils.isEmpty(lastStartTimeStr)){
                                //如果本地没有保存上次的启动时间，则代表没事件统计过
                                isValid = true;
                            }else{
                                long lastStartTime = Long.parseLong(lastStartTimeStr);
                                Calendar lastDay = Calendar.getInstance();
                                lastDay.setTimeInMillis(lastStartTime);
                                //获取当前日期
                                Calendar nowDay = Calendar.getInstance();
                                // Compares year, month and day of month in the default time zone.
                                // Starts at 23:59 and at 00:01 the next day count as different
                                // days; two starts an hour apart on the same day do not.
                                isValid = (nowDay.get(Calendar.YEAR) != lastDay.get(Calendar.YEAR)) || (nowDay.get(Calendar.MONTH) != lastDay.get(Calendar.MONTH)) || (nowDay.get(Calendar.DAY_OF_MONTH) != lastDay.get(Calendar.DAY_OF_MONTH));
                            }

                            if (isValid) {
                                // The time is stored only after the stat call. If stat throws,
                                // nothing is stored, and the next launch that day counts again.
                                ClickStatUtil.stat("56-13-1", "56-13-2", "56-13-3");
                                sh.WriteItem("countApplicationStart_" + userID + "_" + (isVip ? 1 : 0), Long.toString(System.currentTimeMillis()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    //上传文章阅读时长
    private void uploadEBookReadTime(){
        try {
            UploadReadTimeUtil uploadReadTimeUtil = new UploadReadTimeUtil();
            uploadReadTimeUtil.onApplicationStart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取系统配置参数
    private void getSysConfigData() {
        //无网时不操作
        if(!NetworkManager.isConnection()){
            return;
        }
        // Fetches the server config on a pool thread. A reply is only used when its body is
        // non-empty, is not "-2000" and has status 1. The five values read with getInt or getLong
        // are required; if one is missing the call throws, and the catch at the end drops the
        // whole reply.
        MyApplication.executeInThreadPool(
            new Runnable() {
                @Override
                public void run() {
                    try{

                        String jsonText = RequestServerUtil.GetDataString("/Ajax/systemconfig.ashx?" + CommClass.urlparam + "&op=getdata", false);
                        if(!TextUtils.isEmpty(jsonText) && !jsonText.equals("-2000")){
                            JSONObject json = new JSONObject(jsonText);
                            int status = json.getInt("status");
                            if(status == 1){
                                //如果成功
                                final long crawlingTime = json.getLong("crawling");
                                final int artStayTime = json.getInt("artstaytime");
                                final int artMaxScroll = json.getInt("artmaxscroll");
                                // This local 'version' holds the server's 'syslogid' and hides the
                                // app version field. It is the value synSysClass receives further
                                // down.
                                final int version = json.getInt("syslogid");
                                //原生编辑器样式文件版本号
                                final long editorCSSTimeStamp = json.getLong("editorcsstimestamp");

                                //[Android]APP好文推荐位置
                                String goodArtBannerPositionService = json.optString("goodartbannerposition");
                                // optString gives "" for an absent key, so each of these writes
                                // replaces the stored value with "" when the server omits it.
                                // Calls with a second argument fall back to that value instead;
                                // 'artclosedadshowtimes', for example, falls back to "1".
                                sh.WriteItem("goodArticleBanner", goodArtBannerPositionService);

                                //是否开启任务积分系统
                                String isSpaceTaskOpenService = json.optString("isspacetaskopen");
                                sh.WriteItem("isSpaceTaskOpen", isSpaceTaskOpenService);

                                //是否开启黑白模式
                                String isBlackWhiteMode = json.optString("isblackwhitemode");
                                sh.WriteItem("isblackwhitemode", isBlackWhiteMode);

                                //进入“我的”页面时是否检查会员过期弹框
                                String checkMineVipDialog = json.optString("ismytabdisplayvipdialog");
                                sh.WriteItem("mineCheckVipDialog", checkMineVipDialog);

                                //文章收藏按钮文案
                                String collectName = json.optString("articlesavebuttontext");
                                sh.WriteItem("articleSaveText", collectName);

                                //文章下载按钮文案
                                String downloadName = json.optString("articledownloadbuttontext");
                                sh.WriteItem("articleDownloadText", downloadName);

                                //是否显示上传视频提示
                                String showTip = json.optString("isshowuploadvideotip");
                                sh.WriteItem("showUploadVideoTip", showTip);

                                //应用市场评分配置
                                String score = json.optString("scoreconfig");
                                sh.WriteItem("showMarketScore", score);

                                //系统配置获取服务器时间
                                String serverTimeSystemConfig = json.optString("servertime");
                                sh.WriteItem("serverTimeSystemConfig", serverTimeSystemConfig);

                                //是否开启积分宝箱活动
                                String ispointboxactivityopen = json.optString("ispointboxactivityopen");
                                sh.WriteItem("pointBoxActivityOpen", ispointboxactivityopen);

                                //APP内文章页顶部是否显示广告
                                String isShowArticleTopBannerAd = json.optString("isshowarttopbannerad");
                                sh.WriteItem("showArticleTopBannerAd", isShowArticleTopBannerAd);

                                //APP内文章页悬浮是否显示广告
                                String isShowArticleFloatBannerAd = json.optString("isshowartfloatbannerad");
                                sh.WriteItem("showArticleFloatBannerAd", isShowArticleFloatBannerAd);

                                //APP内文章页关闭式广告
                                String isShowArticleCloseAd = json.optString("isshowartclosedad");
                                sh.WriteItem("showArticleCloseAd", isShowArticleCloseAd);

                                //关闭式广告的间隔时间
                                String showArticleCloseAdInterval = json.optString("artclosedadintervaltime");
                                sh.WriteItem("showArticleCloseAdInterval", showArticleCloseAdInterval);

                                String firstShowAdInterval = json.optString("firstshowappinneradinterval");
                                sh.WriteItem("firstShowAdInterval", firstShowAdInterval);

                                //vip购买提示
                                String vipBuyTip = json.optString("vipbuytiptext");
                                sh.WriteItem("vipBuyTipText", vipBuyTip);

                                //vip续费提示
                                String vipXufeiTip = json.optString("vipxufeitiptext");
                                sh.WriteItem("vipXufeiTipText", vipXufeiTip);

                                //vip未过期提示
                                String vipTipText = json.optString("vipunexpiredtiptext");
                                sh.WriteItem("vipTipText", vipTipText);

                                //文章页关闭式广告，每篇展示次数
                                String articleCloseAdTimes = json.optString("artclosedadshowtimes", "1");
                                sh.WriteItem("articleCloseAdTimes", articleCloseAdTimes);

                                //文章页关闭式广告，每篇间隔
                                String articleCloseAdEveryInterval = json.optString("artclosedadintervalpertime", "1800");
                                sh.WriteItem("articleCloseAdEveryInterval", articleCloseAdEveryInterval);

                                //文章页关闭式广告，适用文章id
                                String articleCloseAdIDs = json.optString("artclosedadid");
                                sh.WriteItem("articleCloseAdIDs", articleCloseAdIDs);

                                //文章复制全文文案
                                String articleCopyText = json.optString("articlecopyallbuttontext");
                                sh.WriteItem("articleCopyText", articleCopyText);

                                //黄历页广告等待时间
                                String almanacAdWaitTime = json.optString("huanglitabadintervaltime");
                                sh.WriteItem("almanacAdWaitTime", almanacAdWaitTime);

                                //黄历页广告，展示次数
                                String almanacAdTimes = json.optString("huanglitabadshowtimes");
                                sh.WriteItem("almanacAdTimes", almanacAdTimes);

                                //黄历页广告，每次间隔
                                String almanacAdInterval = json.optString("huanglitabadintervalpertime");
                                sh.WriteItem("almanacAdInterval", almanacAdInterval);

                                //OPPO是否显示内部广告
                                String isShowInnerAdOppo = json.optString("isshowinneradoppo", "0");
                                sh.WriteItem("isShowInnerAdOppo", isShowInnerAdOppo);

                                String isShowWxPayAndroid = json.optString("isshowweixinpayandroid", "0");
                                sh.WriteItem("isshowweixinpayandroid", isShowWxPayAndroid);

                                //文章页开屏广告，展示次数
                                String articleOpenAdTimes = json.optString("openartadshowtimes", "5");
                                sh.WriteItem("articleOpenAdTimes", articleOpenAdTimes);

                                //文章页开屏广告，每次间隔
                                String articleOpenAdEveryInterval = json.optString("openartadintervalpertime", "3600");
                                sh.WriteItem("articleOpenAdEveryInterval", articleOpenAdEveryInterval);

                                //文章页开屏广告，适用文章id
                                String articleOpenAdIDs = json.optString("openartadid");
                                sh.WriteItem("articleOpenAdIDs", articleOpenAdIDs);

                                //搜索框中屏蔽展示的词汇
                                String searchBlackWord = json.optString("searchblackwords");
                                sh.WriteItem("searchBlackWords", searchBlackWord);

                                //vip价格
                                double vipPcPrice = 0.0;
                                // The values sent to SystemConfig below fall back to fixed
                                // defaults when missing: 0.0 for the prices, "" for the
                                // introduction, 200 words, 0 for the activity flag, 10 books and
                                // condition 1. The updates run on every successful fetch, so an
                                // omitted key resets the stored column to its default.
                                if (json.has("vippcprice")) {
                                    vipPcPrice = json.getDouble("vippcprice");
                                }

                                //vip最大折扣
                                double vipMaxDiscount = 0.0;
                                if (json.has("vipmaxdiscount")) {
                                    vipMaxDiscount = json.getDouble("vipmaxdiscount");
                                }

                                //买一送一介绍
                                String give1get1Introduction = "";
                                if (json.has("give1get1introduction")) {
                                    give1get1Introduction = json.getString("give1get1introduction");
                                }

                                //网页朗读，文本最大字数
                                int speechWordNum = 200;
                                if (json.has("speechwordnum")) {
                                    speechWordNum = json.getInt("speechwordnum");
                                }

                                //vip活动是否开启
                                int isVipActivityOpen = 0;
                                if (json.has("isvipactivityopen")) {
                                    isVipActivityOpen = json.getInt("isvipactivityopen");
                                }

                                //编辑器目录/标签插入书籍个数
                                int editorInsertBookLimit = 10;
                                if (json.has("editorinsertbooklimit")) {
                                    editorInsertBookLimit = json.getInt("editorinsertbooklimit");
                                }

                                //vip活动用户条件
                                int vipActivityUserCondition = 1;
                                if (json.has("vipactivityusercondition")) {
                                    vipActivityUserCondition = json.getInt("vipactivityusercondition");
                                }

                                //更新“我的”页顶部通知
                                if(json.has("mylibrarytopnotice")){
                                    // The notice is stored under type 1 only when the key is
                                    // present; otherwise the stored notice stays as it was.
                                    new ActivityNoticeController().insertOrUpdate(1, json.getString("mylibrarytopnotice"));
                                }

                                //广告联盟UI包更新时间戳
                                long adTimeStamp = 0;
                                // "adJSTimestamp".toLowerCase() is "adjstimestamp", which matches
                                // the all-lowercase keys of the reply; 'crawlvalidinterval' is
                                // read the same way. An absent key leaves 0, which is still above
                                // the -1 that step 93 stores.
                                if (json.has("adJSTimestamp".toLowerCase())) {
                                    adTimeStamp = json.getLong("adJSTimestamp".toLowerCase());
                                }

                                //开屏广告平台
                                if (json.has("splashadplatform")) {
                                    // Inside 'splashadplatform', the 'android' field is required,
                                    // and the test SDK flag falls back to "0".
                                    JSONObject jsonObject = json.getJSONObject("splashadplatform");
                                    String android = jsonObject.getString("android");
                                    SettingHelper.getInstance().WriteItem("adSplashPlatform", android);

                                    String adSplashBeizi = jsonObject.optString("istestbeiziSDKandroid", "0");
                                    SettingHelper.getInstance().WriteItem("adSplashBeizi", adSplashBeizi);
                                }

                                // 多平台开屏广告轮询
                                if (json.has("openscreenadvertising")) {
                                    JSONObject jsonObjectAdList = json.optJSONObject("openscreenadvertising");
                                    String android = jsonObjectAdList.getString("android");
                                    SettingHelper.getInstance().WriteItem("adPlatformList", android);
                                }

                                //新手任务是否开启
                                if (json.has("isnewhandtaskopen")) {
                                    String isNewHandTaskOpen = json.getString("isnewhandtaskopen");
                                    SettingHelper.getInstance().WriteItem("isnewhandtaskopen", isNewHandTaskOpen);
                                }

                                //开屏广告首次展示等待时间
                                if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("firstShowSplashAdInterval"))) {
                                    if (json.has("fisrtshowsplashadinterval")) {
                                        String waitingTime = json.getString("fisrtshowsplashadinterval");
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.add(Calendar.SECOND, Integer.parseInt(waitingTime));
                                        SettingHelper.getInstance().WriteItem("firstShowSplashAdInterval", Long.toString(calendar.getTimeInMillis()));//开屏广告首次展示等待时间
                                    }
                                }

                                // Both counts come from the 'maxfoldernum' object. A missing
                                // 'vipnum' or 'unvipnum' throws and ends the fetch before the
                                // later writes.
                                if (json.has("maxfoldernum")) { // 最大收藏夹
                                    SettingHelper.getInstance().WriteItem("maxFolderNumVip", json.getJSONObject("maxfoldernum").getString("vipnum"));//最大收藏夹
                                    SettingHelper.getInstance().WriteItem("maxFolderNumUnVip", json.getJSONObject("maxfoldernum").getString("unvipnum"));//最大收藏夹
                                }

                                if (json.has("mylibraryvipalertinterval")) { // vip提醒间隔
                                    SettingHelper.getInstance().WriteItem("vipAlertInterval", json.getString("mylibraryvipalertinterval"));
                                }

                                if (json.has("mylibraryvipalerttimes")) { // vip提醒次数
                                    SettingHelper.getInstance().WriteItem("vipAlertTimes", json.getString("mylibraryvipalerttimes"));
                                }

                                SettingHelper.getInstance().WriteItem("essayWordMinCount", json.optString("extracttextminimumcount"));//提取文本最少字数

                                //是否显示自动回复弹框
                                String isAutoReplyDialog = json.optString("isautoreplydialog");
                                SettingHelper.getInstance().WriteItem("isAutoReplyDialog", isAutoReplyDialog);

                                //自定义客服userid
                                String officialCustomerUserIds = json.optString("officialcustomeruserid");
                                SettingHelper.getInstance().WriteItem("officialCustomerUserIds", officialCustomerUserIds);

                                //语音预生成文本内容
                                String speechPreCreate = json.optString("speechprecreate");
                                SettingHelper.getInstance().WriteItem("speechprecreate", speechPreCreate);

                                //广告是否可以直接关闭
                                String adClickable = json.optString("isadcanclosedirectly");
                                SettingHelper.getInstance().WriteItem("adCanClose", adClickable);

                                //vip卡片tip文案
                                String vipCardTipContent = json.optString("vipcardtiptextandroid");
                                // Uri.decode turns percent escapes into text before the value is
                                // stored; "%20", for example, becomes a space.
                                SettingHelper.getInstance().WriteItem("vipCardTipText", Uri.decode(vipCardTipContent));

                                //最新书籍日期配置
                                String newEstDate = json.optString("newestbookdate");
                                SettingHelper.getInstance().WriteItem("newEstBookDate", newEstDate);

                                // 是否允许编辑器编辑视频
                                String isCanEditVideoArt = json.optString("iscaneditvideoartandroid");
                                SettingHelper.getInstance().WriteItem("iscaneditvideoart", isCanEditVideoArt);

                                //同步系统分类
                                ClassSynchronizeUtil.synSysClass(version);

                                SystemConfigController systemConfigController = new SystemConfigController();

                                // These updates run on every successful fetch, after the
                                // preference items and before the download decisions read the row
                                // back with getAll.
                                systemConfigController.updateArtStayTimeMaxScroll(artStayTime, artMaxScroll);
                                systemConfigController.updateVipPrice(vipPcPrice);
                                systemConfigController.updateVipMaxDiscount(vipMaxDiscount);
                                systemConfigController.updateGive1Get1Introduction(give1get1Introduction);
                                systemConfigController.updateSpeechWordNum(speechWordNum);
                                systemConfigController.updateIsVipActivityOpen(isVipActivityOpen);
                                systemConfigController.updateVipActivityUserCondition(vipActivityUserCondition);
                                systemConfigController.updateEditorInsertBookLimit(editorInsertBookLimit);

                                if (json.has("isartrewardactivity")) {
                                    int isArtRewardActivity = json.getInt("isartrewardactivity");
                                    // Once 'isartrewardactivity' is present, the introduction is
                                    // required as well, and it is percent-decoded before it is
                                    // stored.
                                    String artRewardIntrodution = Uri.decode(json.getString("artrewardactivityintroduction"));
                                    systemConfigController.updateArtRewardInfo(isArtRewardActivity, artRewardIntrodution);
                                }

                                if (json.has("vipuseradrule")) { // vip开屏广告展示规则
                                    String vipUserAdRule = json.getString("vipuseradrule");
                                    sh.WriteItem("adSplashRuleVip", vipUserAdRule);
                                }

                                if (json.has("unvipuseradrule")) { // 非vip开屏广告展示规则
                                    String unVipUserAdRule = json.getString("unvipuseradrule");
                                    sh.WriteItem("adSplashRule", unVipUserAdRule);
                                }

                                if(json.has("isshowincentivead")){//是否显示激励广告
                                    String isshowincentivead = json.getString("isshowincentivead");
                                    sh.WriteItem("isshowincentivead",isshowincentivead);
                                }

                                if(json.has("incentiveadhour")){//激励广告感受时长
                                    String incentiveadhour = json.getString("incentiveadhour");
                                    sh.WriteItem("incentiveadhour",incentiveadhour);
                                }

                                //爬取有效持续时间
                                if(json.has("crawlValidInterval".toLowerCase())){
                                    long validDays = json.getLong("crawlValidInterval".toLowerCase());
                                    systemConfigController.updateCrawlValidInterval(validDays);
                                }

                                //编辑器一键排版功能js配置(android使用)
                                long editorJS = 0;
                                // "editorjstimestampandroid" is already lowercase, so toLowerCase
                                // changes nothing. An absent key leaves 0, which is above the -1
                                // given for the column in step 99.
                                if (json.has("editorjstimestampandroid".toLowerCase())) {
                                    editorJS = json.getLong("editorjstimestampandroid".toLowerCase());
                                }

                                // “我的”页是否显示广告弹层
                                String isShowMyLibraryAdLayer = json.optString("isshowmylibraryadlayer", "0");
                                sh.WriteItem("isShowMyLibraryAdLayer", isShowMyLibraryAdLayer);

                                //APP分享给微信好友内容
                                String shareAppUrlWeixin = json.optString("shareappurlweixin", "");
                                sh.WriteItem("shareAppUrlWeixin", shareAppUrlWeixin);

                                //APP其它渠道分享文案
                                String shareAppUrlOther = json.optString("shareappurlother", "");
                                sh.WriteItem("shareAppUrlOther", shareAppUrlOther);

                                //VIP购买，配置开关
                                JSONObject vipBuyOption =  json.optJSONObject("vipbuyoption");
                                // Each payment option object is optional. optJSONObject returns
                                // null when the key is absent, and the related items then keep
                                // their old values. Inside an object, a missing 'defaultselect'
                                // falls back to "1".
                                if(vipBuyOption != null){
                                    //是否支持支付宝
                                    String vipBuyShowAlipay = vipBuyOption.optString("isshowalipay", "");
                                    sh.WriteItem("vipBuyShowAlipay", vipBuyShowAlipay);

                                    //是否支持微信
                                    String vipBuyShowWeixin = vipBuyOption.optString("isshowweixinpay", "");
                                    sh.WriteItem("vipBuyShowWeixin", vipBuyShowWeixin);

                                    //默认选择微信还是支付宝
                                    String vipBuyDefaultSelect = vipBuyOption.optString("defaultselect", "1");
                                    sh.WriteItem("vipBuyDefaultSelect", vipBuyDefaultSelect);
                                }

                                //书籍购买，配置开关
                                JSONObject bookBuyOption =  json.optJSONObject("bookbuyoption");
                                if(bookBuyOption != null){
                                    //是否支持支付宝
                                    String bookBuyShowAlipay = bookBuyOption.optString("isshowalipay", "");
                                    sh.WriteItem("bookBuyShowAlipay", bookBuyShowAlipay);

                                    //是否支持微信
                                    String bookBuyShowWeixin = bookBuyOption.optString("isshowweixinpay", "");
                                    sh.WriteItem("bookBuyShowWeixin", bookBuyShowWeixin);

                                    //默认选择微信还是支付宝
                                    String bookBuyDefaultSelect = bookBuyOption.optString("defaultselect", "1");
                                    sh.WriteItem("bookBuyDefaultSelect", bookBuyDefaultSelect);
                                }

                                //VIP连续包月购买，配置开关
                                JSONObject vipContinuousBuyOption =  json.optJSONObject("vipcontinuousbuyoption");
                                if(vipContinuousBuyOption != null){
                                    //是否支持支付宝
                                    String vipBuyShowAlipay = vipContinuousBuyOption.optString("isshowalipay", "");
                                    sh.WriteItem("vipContinuousShowAlipay", vipBuyShowAlipay);

                                    //是否支持微信
                                    String vipBuyShowWeixin = vipContinuousBuyOption.optString("isshowweixinpay", "");
                                    sh.WriteItem("vipContinuousShowWeixin", vipBuyShowWeixin);

                                    //默认选择微信还是支付宝
                                    String vipBuyDefaultSelect = vipContinuousBuyOption.optString("defaultselect", "1");
                                    sh.WriteItem("vipContinuousDefaultSelect", vipBuyDefaultSelect);

                                    //多长时间返回前台展示激励广告
                                    String backForegroundAd = vipContinuousBuyOption.optString("androidbackforegroundinterval");
                                    sh.WriteItem("foregroundAd", backForegroundAd);

                                }

                                //VIP连续包月价格
                                String continuousVipPrice = json.optString("continuousvippcprice", "");
                                sh.WriteItem("continuousVipPrice", continuousVipPrice);

                                //VIP最低价格提示
                                String vipLeastPrice = json.optString("vipleastpcprice", "");
                                sh.WriteItem("vipLeastPrice", vipLeastPrice);

                                //我的-意见反馈-官方平台列表
                                String feedbackOfficialAccount = json.optString("feedbackofficialaccountitem", "[]");
                                // Written before OfficialAccountUtil.init() runs. The default "[]"
                                // keeps the item a valid, empty JSON array.
                                sh.WriteItem("feedbackOfficialAccount", feedbackOfficialAccount);

                                //设置我的-意见反馈官方平台信息
                                OfficialAccountUtil.init();

                                //初始我的页BANNER中间模块的数据
                                String mineBannerStr = json.getString("mytabmiddlebanner");
                                // 'mytabmiddlebanner' is read with getString, so a reply without
                                // it throws here. The banner, the script downloads and the event
                                // post are then skipped, although everything above has already
                                // been stored.
                                BannerModel mineBannerModel = new BannerModel(mineBannerStr, Integer.valueOf(1));
                                BannerController bannerController = new BannerController();
                                bannerController.insertOrUpdateByType(mineBannerModel);

                                //与本地版本比较，crawling和CSS文件，不一致时直接下载
                                SystemConfigModel systemConfigModel = systemConfigController.getAll();
                                if(systemConfigModel != null){
                                    if(crawlingTime > systemConfigModel.getCrawLingTime()){
                                        //下载crawling.js   crawlingtitle.js  crawling_rule.js
                                        CrawlingJSDownload jsDownload = new CrawlingJSDownload(SplashActivity.this);
                                        boolean downLoadAndSaveJSOne=jsDownload.downLoadAndSaveJsFile("https://clipper.example/js/mobileclipper5.js", "crawling.js");
                                        boolean downLoadAndSaveJSTwo=new CrawlingJSDownload(SplashActivity.this).downLoadAndSaveJsFile("https://clipper.example/js/mobileclippertitle1.js", "crawlingtitle.js");
                                        boolean downLoadAndSaveRule=getCrawRule();
                                        //下载成功，再更新时间
                                        if(downLoadAndSaveJSOne && downLoadAndSaveRule && downLoadAndSaveJSTwo){
                                            systemConfigController.updateCrawLingTime(crawlingTime);
                                            MLog.d("zero", "下载成功，更新时间" + crawlingTime);
                                        }
                                    }
                                    
                                    // The editor CSS, the ad script and the typesetting script
                                    // follow one pattern. Each is downloaded when the server
                                    // timestamp is newer than the stored one, and otherwise only
                                    // when the local file is missing.
                                    CSSInjectUtil cssInjectUtil = new CSSInjectUtil();
                                    if (editorCSSTimeStamp > systemConfigModel.getEditorCssTimeStamp()) {
                                        cssInjectUtil.downloadCSS(editorCSSTimeStamp);
                                    } else {
                                        if (!cssInjectUtil.isCSSExists()) {
                                            cssInjectUtil.downloadCSS(editorCSSTimeStamp);
                                        }
                                    }
                                    
                                    if (adTimeStamp > systemConfigModel.getAdJSTimestamp()) {
                                        TTAdUIUtil.downloadJS(adTimeStamp);
                                    } else {
                                        if (!TTAdUIUtil.isJsExists()) {
                                            TTAdUIUtil.downloadJS(adTimeStamp);
                                        }
                                    }

                                    //编辑器一键排版功能js下载
                                    if (editorJS > systemConfigModel.getEditorJsTimeStamp()) {
                                        EditorOneKeyTypesettingJsUtil.downloadJS(editorJS);
                                    } else {
                                        if (!EditorOneKeyTypesettingJsUtil.isJsExists()) {
                                            EditorOneKeyTypesettingJsUtil.downloadJS(editorJS);
                                        }
                                    }
                                }else{
                                    //为空无需比较时间，直接下载更新
                                    //下载crawling.js  crawlingtitle.js crawling_rule.js
                                    CrawlingJSDownload jsDownload = new CrawlingJSDownload(SplashActivity.this);
                                    // With no config row there is nothing to compare, so the crawl
                                    // scripts, the rules, the editor CSS and the ad script are
                                    // downloaded unconditionally. The crawl time is still stored
                                    // only when all three crawl downloads succeed.
                                    boolean downLoadAndSaveJS=jsDownload.downLoadAndSaveJsFile("https://clipper.example/js/mobileclipper5.js", "crawling.js");
                                    boolean downLoadAndSaveJSTwo=new CrawlingJSDownload(SplashActivity.this).downLoadAndSaveJsFile("https://clipper.example/js/mobileclippertitle1.js", "crawlingtitle.js");
                                    boolean downLoadAndSaveRule=getCrawRule();

                                    //下载成功，再更新时间
                                    if(downLoadAndSaveJS && downLoadAndSaveRule && downLoadAndSaveJSTwo){
                                        systemConfigController.updateCrawLingTime(crawlingTime);
                                    }

                                    CSSInjectUtil cssInjectUtil = new CSSInjectUtil();
                                    cssInjectUtil.downloadCSS(editorCSSTimeStamp);

                                    TTAdUIUtil.downloadJS(adTimeStamp);
                                }

                                // Posted after the downloads and carrying the row read before
                                // them. That row is null when the else branch ran.
                                EventBus.getDefault().post(new EventModel<>(109, systemConfigModel));
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
    }

	/**
	 * Asks the report endpoint whether the reading-report tip should be shown. Status 1 stores
	 * 'reportStatus' "1" together with the decoded tip text and the url; any other status stores
	 * "-1". onError does nothing, so a network failure leaves all three items as they were.
	 */
	private void loadReadReport() {
		HttpUtil.Builder.create()
				.post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
				.addGetParam("op", "isshowmyreadreporttip")
				.postUserCode(UserCodeValue)
				.build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int requestCode, String s, int responseCode) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            int status = jo.getInt("status");
                            if (status == 1) {
                                sh.WriteItem("reportStatus", "1");
                                String tipText = Uri.decode(jo.getString("tiptext"));
                                String url = jo.getString("url");
                                sh.WriteItem("reportText", tipText);
                                sh.WriteItem("reportUrl", url);
                            } else {
                                sh.WriteItem("reportStatus", "-1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String s) {

                    }
                });
	}

	/**
	 * Fetches four rule lists and stores each through its controller. It returns true only when
	 * the reply had status 1 and every non-empty list was inserted. A list given as "" or "[]"
	 * counts as success without an insert, so a reply with four empty lists returns true. Any
	 * exception returns false, after the finally has logged the result.
	 */
	private boolean getCrawRule() {
		boolean result = false;
		try {

			String crawRuleContent = RequestServerUtil.GetDataString("/Ajax/Crawling.ashx?"
							+ CommClass.urlparam + "&op=getcrawrule", false);
			// Same reply convention as the config fetch: an empty body or "-2000" returns false
			// without parsing.
			if (!TextUtils.isEmpty(crawRuleContent) && !crawRuleContent.equals("-2000")) {
				JSONObject jo = new JSONObject(crawRuleContent);
				int status = jo.getInt("status");
				if (status == 1) {
					CrawRuleController crawRuleController = new CrawRuleController();
					CrawPushUpController crawPushUpController = new CrawPushUpController();
					CrawRuleOfIndexUrlController crawRuleOfIndexUrlController = new CrawRuleOfIndexUrlController();
					CrawLoadParentUrlController crawLoadParentUrlController = new CrawLoadParentUrlController();

					ArrayList<CrawRuleModel> crawrulelist = new ArrayList<>();				
					ArrayList<CrawPushUpModel> crawpushuplist = new ArrayList<>();
					ArrayList<CrawRuleOfIndexUrlModel> crawruleofindexurllist = new ArrayList<>();
					ArrayList<CrawLoadParentUrlModel> crawloadparenturllist = new ArrayList<>();
					
					// All four fields are required strings holding JSON arrays. A missing one
					// throws before any list is stored.
					String crawrule = jo.getString("crawrule");
					String crawpushup = jo.getString("crawpushup");
					String crawruleofindexurl = jo.getString("crawruleofindexurl");
					String crawloadparenturl = jo.getString("crawloadparenturl");
					MLog.d("craw","crawrule:"+crawrule);
					MLog.d("craw","crawpushup:"+crawpushup);
					MLog.d("craw","crawruleofindexurl:"+crawruleofindexurl);
					MLog.d("craw","crawloadparenturl:"+crawloadparenturl);
					boolean crawruleResult = true;
					boolean crawpushupResult = true;
					boolean crawruleofindexurlResult = true;
					boolean crawloadparenturlResult = true;
					if (crawrule!=null && !crawrule.equals("")) {
						JSONArray arr = new JSONArray(crawrule);
						if (arr.length() > 0) {							
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								// Field names mix cases: 'containStr' and, for parent urls,
								// 'loadParentUrl' are camel case, while the rest are lower case.
								String containStr = objItem.getString("containStr");
								String indexStrFrom = objItem.getString("indexstrfrom");
								String indexStrTo = objItem.getString("indexstrto");
								int isDecode = objItem.getInt("isdecode");
							
								CrawRuleModel crawRuleModel = new CrawRuleModel();
								crawRuleModel.setContainStr(containStr);
								crawRuleModel.setIndexStrFrom(indexStrFrom);
								crawRuleModel.setIndexStrTo(indexStrTo);
								crawRuleModel.setIsDecode(isDecode);
								
								crawrulelist.add(crawRuleModel);
							}
							if (crawrulelist.size() > 0) {
								// The lists are inserted one after another. A failure in a later
								// list leaves the earlier ones stored, while the method returns
								// false.
								crawruleResult = crawRuleController.insert(crawrulelist);
							}
						}
						
					}
					if (crawpushup!=null && !crawpushup.equals("")) {
						JSONArray arr = new JSONArray(crawpushup);
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								int pushTimes = objItem.getInt("pushtimes");

								CrawPushUpModel crawPushUpModel = new CrawPushUpModel();
								crawPushUpModel.setContainStr(containStr);
								crawPushUpModel.setPushTimes(pushTimes);
								
								crawpushuplist.add(crawPushUpModel);
							}
							if (crawpushuplist.size() > 0) {
								crawpushupResult = crawPushUpController.insert(crawpushuplist);
							}
						}
					}
					if (crawruleofindexurl!=null && !crawruleofindexurl.equals("")) {
						JSONArray arr = new JSONArray(crawruleofindexurl);
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								String indexStrFrom = objItem.getString("indexstrfrom");
								String indexStrTo = objItem.getString("indexstrto");
								int isDecode = objItem.getInt("isdecode");
								
								CrawRuleOfIndexUrlModel crawRuleOfIndexUrlModel = new CrawRuleOfIndexUrlModel();
								crawRuleOfIndexUrlModel.setContainStr(containStr);
								crawRuleOfIndexUrlModel.setIndexStrFrom(indexStrFrom);
								crawRuleOfIndexUrlModel.setIndexStrTo(indexStrTo);
								crawRuleOfIndexUrlModel.setIsDecode(isDecode);
								
								crawruleofindexurllist.add(crawRuleOfIndexUrlModel);
							}							
							if (crawruleofindexurllist.size() > 0) {
								crawruleofindexurlResult = crawRuleOfIndexUrlController.insert(crawruleofindexurllist);
							}
						}
					}
					if (crawloadparenturl!=null && !crawloadparenturl.equals("")) {
						JSONArray arr = new JSONArray(crawloadparenturl);
						if (arr.length() > 0) {

							for (int i = 0; i < arr.length(); i++) {
								JSONObject objItem = arr.getJSONObject(i);
								String containStr = objItem.getString("containStr");
								String loadparenurl = objItem.getString("loadParentUrl");
								
								CrawLoadParentUrlModel crawLoadParentUrlModel = new CrawLoadParentUrlModel();
								crawLoadParentUrlModel.setContainStr(containStr);
								crawLoadParentUrlModel.setParentUrl(loadparenurl);
								crawloadparenturllist.add(crawLoadParentUrlModel);
							}
							if (crawloadparenturllist.size() > 0) {
								crawloadparenturlResult = crawLoadParentUrlController.insert(crawloadparenturllist);
							}
						}
						
					}
					if (crawruleResult && crawpushupResult && crawruleofindexurlResult && crawloadparenturlResult){
						result = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			MLog.d("craw", "\u83b7\u53d6\u6458\u53d6\u89c4\u5219:"+result);
		}
		
		return result;
	}

	/**
	 * 判断是否添加快捷方式
	 */
	private boolean hasShortcut() {
		// Looks up the app name, trimmed, in the launcher's favorites provider, and any row with
		// that title counts as installed. A null cursor counts as not installed. A query that
		// throws is handled by addShortcut's catch.
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		String url = "content://com.android.launcher.settings/favorites?notify=true";

		final Uri CONTENT_URI = Uri.parse(url);
		Cursor c = cr.query(CONTENT_URI, new String[] { "title","iconResource" }, "title=?", new String[] {
				getString(R.string.app_name).trim() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * 添加快捷方式
	 */
	private void addShortcut() {
		// Sends the install broadcast only when no shortcut is found, but writes the 'Shortcut'
		// item in both cases, so init stops calling this method. If hasShortcut or the broadcast
		// throws, the item is not written and the next launch tries again.
		try {
			if (!hasShortcut()) {
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式的标题
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
				shortcut.putExtra("duplicate", false); // 不允许重复创建
				// 快捷方式的启动对象
				ComponentName comp = new ComponentName(this.getPackageName(),
						this.getPackageName() + "." + this.getLocalClassName());
				// EXTRA_SHORTCUT_INTENT is put twice, and the second put replaces the first, so
				// the shortcut launches an ACTION_MAIN intent with the launcher category. For a
				// package named com.obvetro.client, getLocalClassName gives
				// "activity.SplashActivity", and the component becomes
				// com.obvetro.client.activity.SplashActivity.
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
						(new Intent(Intent.ACTION_MAIN)).setComponent(comp));
				// 再次在Intent中用到Intent
				Intent startSysytemActivity = new Intent(Intent.ACTION_MAIN).setComponent(comp);
				startSysytemActivity.addCategory("android.intent.category.LAUNCHER");
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, startSysytemActivity);

				// 快捷方式的图标
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
				// 发送广播
				this.sendBroadcast(shortcut);
			}
			sh.WriteItem("Shortcut", "Shortcut");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除快捷
	 */
	private void delShortcut() {
		// Sends the uninstall broadcast with the same name and component as addShortcut, but its
		// target intent has no launcher category. init calls it when the icon item is missing or
		// below 20.
		try {

			Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			// 快捷方式的标题
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 快捷方式的启动对象
			String appClass = this.getPackageName() + "." + this.getLocalClassName();
			ComponentName comp = new ComponentName(this.getPackageName(), appClass);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					(new Intent(Intent.ACTION_MAIN)).setComponent(comp));
			// 发送广播
			this.sendBroadcast(shortcut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records focus on every change, loss included, then tries the festival check again.
	 * checkShowFestival ignores the call while focus is false.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = hasFocus;
		MLog.i("splash","onWindowFocusChanged");
		checkShowFestival();
	}

	/**
	 * All three conditions must hold: not yet shown, window focused and privacy passed. Once
	 * checkFestival returns true the flag stays true and the check is not repeated. A false result
	 * lets the next focus change or the end of init try again. Both callers run it on the UI
	 * thread.
	 */
	private void checkShowFestival() {
		if (!showFestival && hasFocus && CheckPrivacy.privacyPassed) {
			showFestival = FestivalActivity.checkFestival(this);
		}
	}

	/**
	 * Called from the close timer's pool thread or from onCreate's catch, and it posts all its
	 * work to the UI thread. finish() runs in each case. MyLibraryActivity is started only when
	 * neither the festival flag nor checkShowSplashAd is true, and because of the short-circuit
	 * checkShowSplashAd is not called while showFestival is true.
	 */
	private void ClosePage() {
		try {
			MLog.i("splash","ClosePage");
			runOnUiThread(() -> {
				try {
					// Back during the wait has already finished the page: the next one isn't opened.
					if (isFinishing()) return;
					if (!showFestival && !SplashAdActivity.checkShowSplashAd(this, null)) {
						MyLibraryActivity.startFromLauncher(getActivity());
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * RecycleBitmap only queues work, so super.onDestroy is not held up by its two-second wait.
	 */
	@Override
	protected void onDestroy() {
		try {
			RecycleBitmap();
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases imageCache on a pool thread two seconds later: each non-null bitmap is recycled,
	 * the map is cleared and the field set to null. It is queued from both onKeyDown and
	 * onDestroy. Once the field is null, a later run throws on entrySet and the empty catch ends
	 * it silently.
	 */
	private void RecycleBitmap() {
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					int i = 0;
					Bitmap b;
					for (Map.Entry<String, Bitmap> bit : imageCache.entrySet()) {
						String key = bit.getKey();
						b = imageCache.get(key);
						if (b != null) {
							b.recycle();
						}
						MLog.i("11","i:"+i);
						i++;
					}
					imageCache.clear();
					imageCache = null;

				} catch (Exception ex) {

				}
			}
		});

	}

	/**
	 * Back finishes the page and queues RecycleBitmap, then still passes the key to the
	 * superclass. A pending ClosePage then sees isFinishing and does nothing. Other keys go
	 * straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				finish();
				RecycleBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by init on a pool thread. It stores 'pushapp_<userID>' "1" after a status-1 reply,
	 * which stops init from calling it again for that user. Other replies and failures store
	 * nothing, so the next launch tries again. userID is read when the write happens, after the
	 * request returns.
	 */
	public void getPushApp() {
		if (!NetworkManager.isConnection()) {
			return ;
		}
		try {
			String pushAppContent = RequestServerUtil.GetDataString("/Ajax/User.ashx?"+CommClass.urlparam+"&op=pushapp", true);
			if (!TextUtils.isEmpty(pushAppContent) && !pushAppContent.equals("-2000")) {
				JSONObject jo = new JSONObject(pushAppContent);
				int status = jo.getInt("status");
				if (status == 1) {
					sh.WriteItem("pushapp_" + userID, "1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 用于将token传到服务器
	private void putTokenToServer(){
		// Sends the device id as the new token, with an empty old token and the encoded user code.
		// It returns early when offline or when getDeviceID gives null or "". The reply's status
		// is read but not acted on; a reply without valid JSON or a status field ends in the
		// catch.
		if (!NetworkManager.isConnection()) {
			return;
		}
		try {
			String newtoken = CommClass.getDeviceID(getContext());
			if (newtoken == null || newtoken.equals("")) {
				return;
			}
			String getDataParams = "/Ajax/chat.ashx?"+CommClass.urlparam+"&op=setdevicetokennew&newtoken="+newtoken+"&oldtoken=&userCode="+ StringUtil.encodeUserCode(UserCodeValue);
			String resultContent = RequestServerUtil.GetDataString(getDataParams, false);
			if (!TextUtils.isEmpty(resultContent) && !resultContent.equals("-2000")) {
				JSONObject jsonObject = new JSONObject(resultContent);
				jsonObject.getInt("status");
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Seeds 'IsDisplayReadCard' with "-1" on the calling thread when it is empty, then refreshes
	 * it on a pool thread when connected. Status 1 stores "1", and status -1, -100 or 10001 stores
	 * "-1". Any other status, an empty body or "-2000" leaves the stored value; a reply with
	 * status 0, for example, keeps the previous value.
	 */
	private void IsDisplayReadCard(){

		try {
			if(TextUtils.isEmpty(sh.ReadItem("IsDisplayReadCard"))){
				sh.WriteItem("IsDisplayReadCard", "-1");
			}
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String getDataParams = getResources().getString(R.string.app_product_api_host)
									+ "/ajax/readcard.ashx?"
									+ CommClass.urlparam + "&op=isdisplayreadcardad";
					
							String resultContent = RequestServerUtil.GetDataStringSupportPostGuest(getDataParams,"",true);
							if (!TextUtils.isEmpty(resultContent) && !resultContent.equals("-2000")) {
								JSONObject objLogin = new JSONObject(resultContent);
								int status = objLogin.getInt("status");
								if (status == 1 ) {
									sh.WriteItem("IsDisplayReadCard", "1");
								} else if(status == -1 || status == -100 || status == 10001){
									sh.WriteItem("IsDisplayReadCard", "-1");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same pattern as IsDisplayReadCard for 'isdisplaymyspreadmodel', but it uses the account host
	 * and GetDataStringWithHost. The same three statuses reset the item to "-1", and status 1 sets
	 * it to "1".
	 */
	private void IsdisplayMyspReadModel(){
		try {
			if(TextUtils.isEmpty(sh.ReadItem("isdisplaymyspreadmodel"))){
				sh.WriteItem("isdisplaymyspreadmodel", "-1");
			}
			if(NetworkManager.isConnection()){
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String getDataParams = getResources().getString(R.string.app_account_api_host) + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=isdisplaymyspreadmodel";
							String resultContent = RequestServerUtil.GetDataStringWithHost(getDataParams,false);
							if(!TextUtils.isEmpty(resultContent) && !resultContent.equals("-2000")){
								JSONObject objLogin = new JSONObject(resultContent);
								int status = objLogin.getInt("status");
								if(status == 1){
									sh.WriteItem("isdisplaymyspreadmodel", "1");
								}else if(status == -1 || status == -100 || status == 10001){
									sh.WriteItem("isdisplaymyspreadmodel", "-1");
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
