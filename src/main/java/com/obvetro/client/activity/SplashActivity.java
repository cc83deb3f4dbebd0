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

/**
 * Launch screen. It finishes itself if it is not the task root, then sets up the layout and
 * records the first install time. It starts init in the background once the privacy check passes.
 */
public class SplashActivity extends ActivityBase{




	int disWidth,disHeight;
	boolean DownSucceed = false;
	private boolean hasFocus = false;
	private boolean showFestival;
	private UserInfoModel userInfoModel;
	private HashMap<String, Bitmap> imageCache = null;
	/**
	 * Version-code thresholds. From AlterAppOldBug33 on, each field's value equals the number in
	 * its name.
	 */
	private int LastDeleteVersion = 18, DelShortcutVersionCode = 20;
	private int DeleteCacheMyLibraryTable = 20;
	private int AddFieldBigImagePathes = 24;
	private int MyLibraryWebWriteBubble = 26;
	private int AlterAppOfGuestMode = 30;
	private int AlterAppBugOfGuestMode = 31;
	private int AlterAppOldBug = 32;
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
	private int AlterAppOldBug186=186;
	/**
	 * Read once, when the activity object is constructed, before onCreate runs.
	 */
	private final int version = CommClass.getLocalVersionCode();
	String WebCutClosedByUse = "";
	double ph = 0;
	double pw = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {


		try{

			MobclickAgentPageNmae = "SplashScreenNew";

			super.onCreate(savedInstanceState);

			// 检查是否为TaskRoot
			try {
				// When another activity already sits below this one in the task, the splash
				// finishes at once instead of starting a second launch flow. An intent extra
				// "ignoreTaskRoot" set to true forces the full start even then.
				if (!isTaskRoot() && !getIntent().getBooleanExtra("ignoreTaskRoot", false)) {
					finish();
					return;
				}
			} catch (Exception e) {
				// A failure in the task-root check is only printed, and startup goes on as if this
				// were the task root.
				e.printStackTrace();
			}

			setShowClawFloat(false);
			setShowSpeechFloat(false);
			// On SDK 19 and up, the layout is set first and the status bar is then adjusted on the
			// views it created.
			if (Build.VERSION.SDK_INT >= 19) {
				setContentView(R.layout.start_page);
				//沉浸式状态栏
				StatusBarUtil.setRootViewFitsSystemWindows(this,false);
				//禁用状态栏深色字体
				CommClass.showStatusBar(getActivity(),false);
			} else {
				// On SDK versions below 19, the fullscreen flag is set before setContentView so
				// the layout is inflated into a fullscreen window.
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView(R.layout.start_page);
			}
			// The time is written only while the stored value is empty, so later launches keep the
			// first value. It is stored as epoch milliseconds in string form.
			if (TextUtils.isEmpty(sh.ReadItem("firstInstallTime"))) {
				sh.WriteItem("firstInstallTime", String.valueOf(System.currentTimeMillis()));
			}

			// init runs only once CheckPrivacy calls back, and then on the thread pool, not the UI
			// thread. Any work in init that touches views must post back to the main thread.
			CheckPrivacy.check(getActivity(), () -> {
				MyApplication.executeInThreadPool(() -> {
					try{
						MLog.i("--启动页初始化开始--");
						this.init();
						MLog.i("--启动页初始化结束--");
					}catch (Exception e){
						// Errors inside init are only logged. Unlike errors in onCreate itself,
						// they leave the page open.
						e.printStackTrace();
					}
				});
			});

		}catch (Exception e){

			// Any failure during setup closes the page rather than leaving a half-built splash on
			// screen.
			e.printStackTrace();
			ClosePage();
		}

	}


}
