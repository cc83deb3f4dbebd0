/*
 * Hosts a MyLibraryFragment in a full-screen translucent container and forwards night-mode
 * changes, key presses, pushed messages and statistics codes to it. It also provides the static
 * start chain used at app start: startFromLauncher may first require the app-lock check, then
 * checkYoungMode may block the start during restricted hours, and launch opens the home activity
 * and counts app opens. Each gate continues the chain through a ResultReceiver on the main looper
 * that calls the next step only when it gets RESULT_OK.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.ToForegroundUtil;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.util.statusbar.StatusBarUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class MyLibraryActivity extends MainActivity {
    private MyLibraryFragment myLibraryFragment;

    /**
     * Because super is not called, no instance state, including fragment manager state, is
     * written. A recreated activity therefore gets no restored fragment, and initFragment adds
     * exactly one new fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不调用父类的onSaveInstanceState方法
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //不调用父类的onSaveInstanceState方法
    }

    @Override
    public void setContentView(int layoutResID) {
        // The translucent no-title theme is applied just before inflation, so every content view
        // set on this activity uses it.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.setContentView(layoutResID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These status-bar flags are set before super.onCreate so they are already in place when
        // the base onCreate runs.
        setImmersionStatusBarEnable(false);
        setUpdateStatusBarByNightMode(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        initBaseUI();
        // This runs before initFragment, so myLibraryFragment is still null here and only the base
        // class applies the mode.
        setResourceByIsNightMode(IsNightMode);
        initFragment();
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        // The fragment gets this activity's statistics code and the parent code inherited from the
        // base class as arguments.
        bundle.putString("statCode",getStatCode());
        bundle.putString("parentCode",parentCode);
        myLibraryFragment = new MyLibraryFragment();
        myLibraryFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, myLibraryFragment).commit();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if(myLibraryFragment != null){
            myLibraryFragment.setResourceByIsNightMode();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; the base class handles it only when the fragment
        // returns false. This relies on onCreate having created the fragment.
        if(!myLibraryFragment.onKeyDown(keyCode,event)){
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
        myLibraryFragment.refreshByMessage(jsonObject);
    }

    public static void startFromLauncher(ActivityBase activityBase) {
        try {
            // When the clipboard-only check returns true, both the app lock and the young-mode
            // check are skipped.
            if (ToForegroundUtil.checkClipBoardOnly()) {
                launch(activityBase);
                return;
            }
            String password = activityBase.sh.ReadItem("appLock_" + activityBase.userID);
            // The lock screen is required only for a VIP user who has a stored lock password for
            // the current userID. The young-mode check continues only after the lock screen
            // reports RESULT_OK.
            if (CommClass.isVip() && !TextUtils.isEmpty(password)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_BLOCK", true);
                bundle.putBoolean("EXTRA_SHOW_FORGET", true);
                bundle.putInt("EXTRA_CLOSE_DELAY", 500);
                bundle.putParcelable("EXTRA_RESULT_RECEIVER", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultCode == Activity.RESULT_OK) {
                            checkYoungMode(activityBase);
                        }
                    }
                });
                CheckLockActivity.Companion.startCheckLock(activityBase, bundle);
            } else {
                checkYoungMode(activityBase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when launch was called directly and true when the young-mode screen was shown
     * instead; in that case launch runs later, only if that screen returns RESULT_OK.
     */
    public static boolean checkYoungMode(ActivityBase activity) {
        String youngMode = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID());
        //防沉迷未开启直接启动
        if (TextUtils.isEmpty(youngMode)) {
            launch(activity);
            return false;
        }
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Starting is allowed from 06:00 up to 21:59. For example, at 21:59 the hour is 21 and the
        // app launches, but at 22:00 (hour 22) or 05:59 (hour 5) the blocking screen is shown.
        if (hourOfDay < 22 && hourOfDay >= 6) {
            launch(activity);
            return false;
        }
        // The blocking screen is started on the UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, YoungModeActivity.class);
            intent.putExtra("interrupt", true);
            intent.putExtra("closeDelay", 500);
            ResultReceiver mReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultCode == Activity.RESULT_OK) {
                        launch(activity);
                    }
                }
            };
            intent.putExtra("receiver", mReceiver);
            activity.startActivity(intent);
        });
        return true;
    }


    @Override
    public String getNextStatCode() {
        // The fragment's next statistics code is used whenever the fragment exists; the base code
        // is used only before it is created.
        if(myLibraryFragment != null) return myLibraryFragment.getToNextStatCode();
        return super.getNextStatCode();
    }
    private long lastClickBackTime = 0;
    public static void launch(Activity activityBase) {
        // In simple mode the read-room activity is always opened, and the early return skips the
        // open counter and clipboard check below.
        if ("1".equals(SettingHelper.getInstance().ReadItem("simpleMode"))) {
            Intent intent;
            intent = new Intent(activityBase, ReadRoomActivity.class);
            intent.putExtra("startIntention", 1);
            // putExtras runs after startIntention is set, so a startIntention extra on the
            // caller's intent would replace the value 1.
            intent.putExtras(activityBase.getIntent());
            activityBase.startActivity(intent);
            return;
        } else {
            int newHomeIndex = activityBase.getIntent().getIntExtra("homeIndex", 0);
            // Only homeIndex 0 or 1 starts an activity; any other value starts nothing but still
            // increments the open counter.
            switch (newHomeIndex) {
                case 0:
                    Intent intent = new Intent(activityBase, ReadRoomActivity.class);
                    intent.putExtra("startIntention", 1);
                    intent.putExtras(activityBase.getIntent());
                    activityBase.startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(activityBase, MyLibraryActivity.class);
                    intent.putExtra("startIntention", 1);
                    intent.putExtras(activityBase.getIntent());
                    activityBase.startActivity(intent);
                    break;
            }
        }
        String openTimes = SettingHelper.getInstance().ReadItem("openTimes");
        if (TextUtils.isEmpty(openTimes)) {
            openTimes = "0";
        }
        // The stored count is parsed and increased by one, for example "4" becomes "5". A stored
        // value that is not an integer makes parseInt throw.
        SettingHelper.getInstance().WriteItem("openTimes", String.valueOf(Integer.parseInt(openTimes) + 1));
        WeiXinCheckClipboard.getInstance(MyApplication.getMyApplication()).testAndStartCraw();
    }

    @Override
    public String getStatCode(){
        return "a1-p0";
    }
}
