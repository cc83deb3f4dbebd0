/*
 * Shows a full-screen splash ad from one of two ad SDKs, and uses two static checks to decide when
 * to launch itself. checkShowSplashAd (cold start) and checkShowForegroundAD (return to
 * foreground) read stored settings and a JSON rule, then start this activity. onCreate stacks the
 * stored platform codes, and showAdByStack tries them in order; each SDK failure callback pops the
 * next code. Dismissal, the close buttons, an exhausted stack and resuming after a pause all lead
 * to goToMainActivity, which acts once. markNextTime stores per-user exposure counts and times,
 * which checkShowSplashAd reads back to enforce daily limits and intervals.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.CrawLingController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.SplashAdRuleModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SplashAdVipUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Calendar;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * 开屏广告页
 */
public class SplashAdActivity extends ActivityBase {
    private FrameLayout flContainer;
    /**
     * Receives the splash view from one SDK or the fetchAndShowIn output of the other; it is
     * cleared in onDestroy.
     */
    private FrameLayout flAdContainer;
    private ImageView ivContent;
    private TextView tvClose;
    private TextView tvCloseVip;
    private TextView tvCloseVipGdt;
    /**
     * Hidden before each platform attempt, and again once a CSJSplashAd view is attached.
     */
    private FrameLayout flCover;

    private CSJSplashAd csjSplashAd;
    /**
     * Comes from the "close" extra, which checkShowForegroundAD sets. When true, goToMainActivity
     * only finishes, which uncovers the screen that started this one instead of opening the
     * library screen.
     */
    private boolean closeAfterFinished;
    private String imagePath;
    /**
     * Set in onPause; once set, each later onResume calls goToMainActivity.
     */
    private boolean mForceGoMain;
    //是否允许跳转
    private boolean mCanGoMain = true;
    /**
     * Lets goToMainActivity start the next screen and finish at most once, although several
     * callbacks and buttons can call it.
     */
    private boolean goToMain = false;
    /**
     * Load timeout in milliseconds, passed to both SDKs.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final String CODE_ID_GDT_SPLASH = "YOUR_GDT_SPLASH_POS_ID";
    /**
     * Platform codes still to try, with the next one on top. Popping an empty stack throws
     * EmptyStackException, which showAdByStack uses as its end signal.
     */
    private Stack<String> platformStack = new Stack<>();
    private static String TAG = "SPLASH_AD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initAd, because showAdByStack touches flCover at once.
        initView();
        setShowClawFloat(false);
        setShowSpeechFloat(false);
        closeAfterFinished = getIntent().getBooleanExtra("close", false);
        initAd();
    }

    /**
     * 初始化广告位
     */
    private void initAd() {
        // Comma-separated platform codes in priority order, e.g. "2,1"; an empty value skips ads
        // entirely.
        String adPlatformList = sh.ReadItem("adPlatformList");
        if (TextUtils.isEmpty(adPlatformList)) {
            goToMainActivity();//直接进入主页
        } else {
            String[] split = adPlatformList.split(",");
            // Codes are pushed back to front so the first listed code ends on top: "2,1" pushes
            // "1" then "2", so "2" is tried first. Blank entries, such as the middle one in
            // "1,,2", are dropped.
            for (int i = split.length - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(split[i])) {
                    platformStack.push(split[i]);
                }
            }
            showAdByStack();
        }
    }

    /**
     * 展示广告
     * 1 : 穿山甲
     * 2 : 优量汇
     */
    private void showAdByStack() {
        try {
            // Hidden before every attempt, including the retries that failure callbacks start.
            flCover.setVisibility(View.GONE);
            // The pop removes the code, so a retry after a failure never repeats a platform.
            switch (platformStack.pop()) {
                case "1":
                    loadChuanshanjia();
                    break;
                case "2":
                    loadYoulianghui();
                    break;
                // Unknown codes, e.g. "3", are skipped by recursing to the next entry.
                default:
                    showAdByStack();
            }
        } catch (EmptyStackException e) {
            // Reached once every code has been tried; the user moves on without an ad.
            goToMainActivity();
        }
    }

    private void loadYoulianghui() {
        MLog.i(TAG, "loadYoulianghui");
        // The callbacks drive the next step: having no ad falls back to the next platform, and
        // dismissal leaves the screen.
        SplashAD splashAD = new SplashAD(this, CODE_ID_GDT_SPLASH, new SplashADListener() {
            @Override
            public void onADDismissed() {
                MLog.d(TAG, "youlianghui-onADDismissed");
                goToMainActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    MLog.d(TAG, "youlianghui-onNoAD:" + adError.getErrorCode() + "--" + adError.getErrorMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the fallback still happens if reading the error throws.
                    showAdByStack();
                }
            }

            @Override
            public void onADPresent() {
                MLog.d(TAG, "youlianghui-onADPresent");
            }

            @Override
            public void onADClicked() {
                MLog.d(TAG, "youlianghui-onADClicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                MLog.d(TAG, "youlianghui-onADTick:" + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                MLog.d(TAG, "youlianghui-onADExposure");
                // Exposure, not loading, is what counts toward the daily limit and the interval.
                markNextTime();//记录广告已展示
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                MLog.d(TAG, "youlianghui-onADLoaded");
                sh.WriteItem("splashAdShowed_" + userID, "1");//记录开屏广告已加载
            }
        }, AD_TIME_OUT);
        // Fetches and renders straight into the container; the results arrive through the listener
        // above.
        splashAD.fetchAndShowIn(flAdContainer);
    }

    /**
     * 记录当前时间，下次决断是否可以展示
     */
    private void markNextTime() {
        // Increments the per-user exposure count, treating a missing value as 0 so the first
        // exposure of a day stores 1. It also stores the current time as the last show time;
        // checkShowSplashAd resets both values on a new day.
        String adSplashShowTimes = SettingHelper.getInstance().ReadItem("adSplashShowTimes_" + userID);
        int showTimes = 0;
        if (!TextUtils.isEmpty(adSplashShowTimes)) {
            showTimes = Integer.parseInt(adSplashShowTimes);
        }
        SettingHelper.getInstance().WriteItem("adSplashLastShowTime_" + userID, Long.toString(System.currentTimeMillis()));
        SettingHelper.getInstance().WriteItem("adSplashShowTimes_" + userID, Integer.toString(showTimes + 1));
    }

    private void loadChuanshanjia() {
        MLog.i(TAG, "loadChuanshanjia");
        int mWidth = getResources().getDisplayMetrics().widthPixels;
        // Requests creatives the width of the screen and the screen height less dip2px of 90dp. If
        // that is 270 px, a 1080x2340 screen requests 1080x2070.
        int mHeight = getResources().getDisplayMetrics().heightPixels - DensityUtil.dip2px(SplashAdActivity.this, 90.0F);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setImageAcceptedSize(mWidth, mHeight).build();
        // Logged before each load request; the later events mark render success and show.
        StatManager.INSTANCE.statClick("a54-p0-b1");
        // Loading and rendering report through separate callbacks. Only a successful render shows
        // the ad, and both failure callbacks fall back to the next platform.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                MLog.d(TAG, "chuanshanjia-onSplashLoadFail：csjAdError=" + error.getCode() + ",message=" + error.getMsg());
                showAdByStack();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // Kept so that onDestroy can release its mediation manager.
                SplashAdActivity.this.csjSplashAd = ad;
                StatManager.INSTANCE.statClick("a54-p0-b2");
                //获取SplashView
                View mSplashView = ad.getSplashView();
                // The view is attached only while the activity is alive; a missing view or a
                // finishing activity sends the user on instead.
                if (mSplashView != null && flAdContainer != null && !isFinishing()) {
                    flAdContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    flAdContainer.addView(mSplashView);
                    flCover.setVisibility(View.GONE);
                    sh.WriteItem("splashAdShowed_" + userID, "1");//记录开屏广告已加载
                } else {
                    goToMainActivity();
                }

                // Registered after the view is attached; on this path, closing the ad is what
                // leaves the screen.
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        MLog.d(TAG, "chuanshanjia-onSplashAdShow");
                        StatManager.INSTANCE.statClick("a54-p0-b3");
                        flAdContainer.setBackgroundColor(Color.WHITE);
                        // As with the other SDK, only the show event counts toward the limits.
                        markNextTime();//记录广告已展示
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        MLog.d(TAG, "chuanshanjia-onSplashAdClick");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        MLog.d(TAG, "chuanshanjia-onSplashAdClose");
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                MLog.d(TAG, "chuanshanjia-onSplashRenderFail：csjAdError=" + error.getCode() + ",message=" + error.getMsg());
                showAdByStack();
            }
        }, AD_TIME_OUT);
    }

    /**
     * Assigned only by startCountdown; onDestroy cancels it if it exists.
     */
    CountDownTimer countDownTimer;

    private void startCountdown() {
        try {
            // Runs 5000 ms in total with 1000 ms ticks, and only onFinish acts; the goToMain guard
            // makes a late finish harmless.
            countDownTimer = new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    goToMainActivity();
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往主Activity
     */
    private void goToMainActivity() {
        // Runs on the UI thread so callers on any thread can use it; called from the UI thread, it
        // runs at once.
        runOnUiThread(() -> {
            // While paused, the call is dropped, and onResume retries it through mForceGoMain.
            if (!mCanGoMain) {
                return;
            }
            if (goToMain) {
                return;
            }
            goToMain = true;
            // The library screen opens only for a cold start; with closeAfterFinished set, the
            // activity just finishes.
            if (!closeAfterFinished) {
                MyLibraryActivity.startFromLauncher(getActivity());
            }
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing here, so the close buttons, the ad callbacks and the
        // pause/resume path are the exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Any failure skips the remaining cleanup steps, but super.onDestroy still runs.
        try {
            flAdContainer.removeAllViews();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (csjSplashAd != null && csjSplashAd.getMediationManager() != null) {
                csjSplashAd.getMediationManager().destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initView() {
        try {
            // Zero animation IDs turn off the window transition into this screen.
            overridePendingTransition(0, 0);
            setContentView(R.layout.layout_splash_ad);
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
            CommClass.showStatusBar(getActivity(), false);
            flContainer = (FrameLayout) findViewById(R.id.fl_container);
            flAdContainer = (FrameLayout) findViewById(R.id.fl_ad_container);
            ivContent = (ImageView) findViewById(R.id.iv_content);
            tvCloseVipGdt = findViewById(R.id.tv_close_vip_gdt);
            imagePath = getIntent().getStringExtra("path");
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.getInstance().displayImage("file://" + imagePath, ivContent);
            }
            tvClose = findViewById(R.id.tv_close);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only this button sets the static flag; the VIP buttons do not.
                    SplashAdVipUtil.splashAdCloseClicked = true;
                    goToMainActivity();
                }
            });
            tvCloseVip = findViewById(R.id.tv_close_vip);
            tvCloseVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // goToMainActivity runs at once on the UI thread, so the main screen is
                    // started before the VIP details screen, which opens on top of it.
                    goToMainActivity();
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 203, new ChannelInfoModel("a5-5"));
                }
            });
            tvCloseVipGdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToMainActivity();
                    VipDetailsActivity.startVipDetailsActivityWithFrom(getActivity(), 203, new ChannelInfoModel("a5-5"));
                }
            });
            flCover = findViewById(R.id.fl_cover);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // Re-enables leaving after a pause; mForceGoMain then sends the user on, e.g. after the
        // app went to the background mid-ad.
        mCanGoMain = true;
        if (mForceGoMain) {
            goToMainActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.d(TAG, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
        // Any pause makes the next resume go straight to goToMainActivity.
        mForceGoMain = true;
        mCanGoMain = false;
    }

    /**
     * 设置冷启动的开屏广告
     *
     * @param activity
     * @param imagePath
     */
    public static boolean checkShowSplashAd(ActivityBase activity, String imagePath) {
        // Runs its checks in order and returns at the first one that fails, and false means the
        // caller goes on without this screen. True means this activity was started, or that
        // SplashSwipeActivity.Companion.checkShowSwipe returned true. Any exception, such as a
        // non-numeric stored value, also yields false.
        try {
            MLog.i(TAG, "checkShowSplashAd");
            //需要展示引导页
            if (SplashSwipeActivity.Companion.checkShowSwipe(activity)) {
                MLog.i(TAG, "checkShowSplashAd-1");
                return true;
            }
            if ("1".equals(SettingHelper.getInstance().ReadItem("simpleMode"))) {
                MLog.i(TAG, "checkShowSplashAd-1.1");
                return false;
            }
            //未配置广告平台
            String adPlatformList = SettingHelper.getInstance().ReadItem("adPlatformList");
            if (TextUtils.isEmpty(adPlatformList)) {
                MLog.i(TAG, "checkShowSplashAd-2");
                return false;
            }
            //青少年模式
            String young_mode = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID());
            // Any non-empty value counts as young mode.
            if (!TextUtils.isEmpty(young_mode)) {
                MLog.i(TAG, "checkShowSplashAd-3");
                return false;
            }
            boolean vip = CommClass.isVip();
            //会员不展示广告页
            if (vip) {
                MLog.i(TAG, "checkShowSplashAd-4");
                return false;
            }
            String userID = SettingHelper.getUserID();
            //广告-间隔时间判断
            String adSplashLastShowTime = SettingHelper.getInstance().ReadItem("adSplashLastShowTime_" + userID);
            //是否是新的一天
            boolean isNewDay;
            long showTime;
            // A missing timestamp counts as a new day.
            if (TextUtils.isEmpty(adSplashLastShowTime)) {
                showTime = 0;
                isNewDay = true;
            } else {
                showTime = Long.parseLong(adSplashLastShowTime);
                // Both calendars are cut to local midnight, so only the date matters. A last show
                // at 23:50 yesterday and now at 00:10 today count as a new day, even though they
                // are 20 minutes apart.
                Calendar calendarLast = Calendar.getInstance();
                calendarLast.setTimeInMillis(showTime);
                calendarLast.set(Calendar.HOUR_OF_DAY, 0);
                calendarLast.set(Calendar.MINUTE, 0);
                calendarLast.set(Calendar.SECOND, 0);
                calendarLast.set(Calendar.MILLISECOND, 0);
                Calendar calendarNow = Calendar.getInstance();
                calendarNow.set(Calendar.HOUR_OF_DAY, 0);
                calendarNow.set(Calendar.MINUTE, 0);
                calendarNow.set(Calendar.SECOND, 0);
                calendarNow.set(Calendar.MILLISECOND, 0);
                //是否是新日期
                isNewDay = calendarLast.compareTo(calendarNow) < 0;
            }
            //新的一天则上次展示时间按0计算
            long mShowTime = 0;
            // On a new day the count and time reset to 0 before any later check, so the reset is
            // stored even if this call goes on to return false.
            if (isNewDay) {
                SettingHelper.getInstance().WriteItem("adSplashShowTimes_" + userID, "0");
                SettingHelper.getInstance().WriteItem("adSplashLastShowTime_" + userID, Long.toString(0));
            } else {
                mShowTime = showTime;
            }
            if (!NetworkManager.isConnection()) {
                MLog.i(TAG, "checkShowSplashAd-6");
                return false;//不展示广告
            }

            //首次展示时间
            String mFirstShowSplashAdInterval = SettingHelper.getInstance().ReadItem("firstShowSplashAdInterval");
            if (TextUtils.isEmpty(mFirstShowSplashAdInterval)) {
                MLog.i(TAG, "checkShowSplashAd-7");
                return false;//不展示广告
            }
            // The setting is an absolute epoch time in milliseconds; no splash ad shows before it.
            if (System.currentTimeMillis() < Long.parseLong(mFirstShowSplashAdInterval)) {
                MLog.i(TAG, "checkShowSplashAd-8");
                return false;//不展示广告
            }
            String adSplashJson;
            if (vip) {
                //会员策略
                adSplashJson = SettingHelper.getInstance().ReadItem("adSplashRuleVip");
            } else {
                //非会员版策略
                adSplashJson = SettingHelper.getInstance().ReadItem("adSplashRule");
            }
            if (TextUtils.isEmpty(adSplashJson)) {
                MLog.i(TAG, "checkShowSplashAd-9");
                return false;
            }
            // Rule fields used: an isShow of 0 turns ads off, times caps the daily shows (-1 means
            // no cap), and interval is the seconds between shows (-1 means none).
            SplashAdRuleModel splashAdRuleModel = JSON.parseObject(adSplashJson, SplashAdRuleModel.class);
            if (splashAdRuleModel == null) {
                MLog.i(TAG, "checkShowSplashAd-10");
                return false;
            }
            if (splashAdRuleModel.getIsShow() == 0) {
                MLog.i(TAG, "checkShowSplashAd-11");
                return false;
            }
            //是否还有剩余广告次数
            if (splashAdRuleModel.getTimes() != -1) {
                String adSplashShowTimes = SettingHelper.getInstance().ReadItem("adSplashShowTimes_" + userID);
                int showTimes = 0;
                if (!TextUtils.isEmpty(adSplashShowTimes)) {
                    showTimes = Integer.parseInt(adSplashShowTimes);
                }
                // E.g. with times 3, a stored count of 3 stops the ad, while a count of 2 lets it
                // through.
                if (showTimes >= splashAdRuleModel.getTimes()) {
                    //次数超标，不展示
                    MLog.i(TAG, "checkShowSplashAd-12");
                    return false;
                }
            }
            //达到间隔时间
            long intervalTime = mShowTime;
            if (splashAdRuleModel.getInterval() != -1) {
                intervalTime += splashAdRuleModel.getInterval() * 1000L;
            }
            if (intervalTime > System.currentTimeMillis()) {
                MLog.i(TAG, "checkShowSplashAd-13");
                return false;//不满足间隔时间
            }
            //当前剪切板有内容，不展示
            if (new CrawLingController().getLastClipboard() != null) {
                MLog.i(TAG, "checkShowSplashAd-14");
                return false;
            }
            Intent intent = new Intent(activity, SplashAdActivity.class);
            intent.putExtra("path", imagePath);
            // Copies the caller's extras; a "path" extra among them replaces the one set above.
            intent.putExtras(activity.getIntent());
            activity.startActivity(intent);
            MLog.i(TAG, "checkShowSplashAd-进入开屏广告页");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 前台页面展示广告
     *
     * @param activity
     */
    public static boolean checkShowForegroundAD(Activity activity) {
        // Applies the same platform, young-mode, VIP, rule and start-time checks as the cold
        // start, but not the daily count, interval or network checks. The foregroundAd setting
        // then decides: -1 means never, 0 means always, and any other value is the minimum number
        // of milliseconds since foregroundToBackgroundTime.
        try {
            //未配置广告平台
            String adPlatformList = SettingHelper.getInstance().ReadItem("adPlatformList");
            if (TextUtils.isEmpty(adPlatformList)) {
                return false;
            }
            //青少年模式
            String young_mode = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID());
            if (!TextUtils.isEmpty(young_mode)) {
                return false;
            }
            String sForegroundAd = SettingHelper.getInstance().ReadItem("foregroundAd");
            if (TextUtils.isEmpty(sForegroundAd)) {
                return false;//不展示广告
            }
            int foregroundAd = Integer.parseInt(sForegroundAd);
            if (foregroundAd == -1) {
                return false;
            }
            boolean vip = CommClass.isVip();
            //会员不展示广告页
            if (vip) {
                return false;
            }
            String adSplashJson;
            if (vip) {
                //会员策略
                adSplashJson = SettingHelper.getInstance().ReadItem("adSplashRuleVip");
            } else {
                //非会员版策略
                adSplashJson = SettingHelper.getInstance().ReadItem("adSplashRule");
            }
            if (TextUtils.isEmpty(adSplashJson)) {
                return false;
            }
            SplashAdRuleModel splashAdRuleModel = JSON.parseObject(adSplashJson, SplashAdRuleModel.class);
            if (splashAdRuleModel == null) {
                return false;
            }
            if (splashAdRuleModel.getIsShow() == 0) {
                //开关没打开
                return false;
            }
            //首次展示时间
            String mFirstShowSplashAdInterval = SettingHelper.getInstance().ReadItem("firstShowSplashAdInterval");
            if (TextUtils.isEmpty(mFirstShowSplashAdInterval)) {
                return false;//不展示广告
            }
            if (System.currentTimeMillis() < Long.parseLong(mFirstShowSplashAdInterval)) {
                return false;//不展示广告
            }
            // E.g. foregroundAd 30000 with the app backgrounded at 10:00:00 and now 10:00:45 gives
            // 45000 ms, so the ad shows; at 10:00:20 the method falls through to false. A missing
            // time also shows the ad.
            String sleepTime = SettingHelper.getInstance().ReadItem("foregroundToBackgroundTime");
            //满足后台停留时间则展示广告
            if (foregroundAd == 0 || TextUtils.isEmpty(sleepTime) || (System.currentTimeMillis() - Long.parseLong(sleepTime) >= foregroundAd)) {
                //当前剪切板有内容，不展示
                if (new CrawLingController().getLastClipboard() != null) {
                    return false;
                }
                Intent intent = new Intent(activity, SplashAdActivity.class);
                // With "close" set, the activity only finishes after the ad, which returns to the
                // screen that started it.
                intent.putExtra("close", true);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
