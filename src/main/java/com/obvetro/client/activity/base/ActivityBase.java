/*
 * Provides a base activity that loads shared user preferences at creation and applies the
 * font-size theme, window brightness, immersive status bar and optional grayscale. It also shows
 * short tip bars, a loading overlay and progress dialogs. onCreate must run first, because it sets
 * sh and cache, which setContentView (through checkGray), updateUser and setScreenBrightness read.
 * initBaseUI binds optional header and tip views by ID; any ID missing from the layout leaves its
 * field null. Page statistics pass from parent to child: each outgoing intent gets a parentCode
 * extra from getNextStatCode, and the started page reports its own getStatCode with that parent
 * once onCreate finishes.
 */
package com.obvetro.client.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obvetro.client.R;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.BadgeUtil;
import com.obvetro.client.util.ClawFloatManager;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.NotificationUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.RefreshButton;
import com.obvetro.client.widget.avalon.api.AvalonInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

public class ActivityBase extends FragmentActivity implements AvalonInterface {
    public ImageButton btnReturn;
    public RelativeLayout layoutRelReturn;
    public RelativeLayout layout_rel_loading;
    protected TextView txtTit;
    public RelativeLayout layout_rel_tishi;
    public RelativeLayout layoutRelHead;
    public RelativeLayout rlNightFrame;
    /**
     * Set in onCreate to the runtime class's simple name and used as the log tag there.
     */
    public String MobclickAgentPageNmae = "";
    public String FontSize;
    public String WifiDownArtImage;
    /**
     * "0" means day mode; any other value is treated as night by ShowTiShi and
     * setResourceByIsNightMode.
     */
    public String IsNightMode = "0";
    public String userID;
    public String UserCodeValue;
    public String dnPage = "20";
    public TextView txt_refresh;
    public TextView txt_loading;
    public SQLiteCacheStatic cache = null;
    public SettingHelper sh;
    public boolean IsDefaultBrightness = false;
    public boolean automicBrightness = false;
    /**
     * Raw brightness level on the scale of CommClass.getBrightnessMax(); setScreenBrightness
     * overwrites it from the stored "nowBrightnessValue" when brightness is not the default.
     */
    public int nowBrightnessValue = 128;
    public String OpenSaveWeixin = "false";
    public String OpenPickMenu = "1";
    public String OpenSaveEssay = "true";
    public final int DEFAULT_SHOW_TIME = 3000;
    public String LockScreen;
    /**
     * Texts for the progress dialog's three states in setContents order: loading, failure,
     * success. showProgressDialog reads them when its posted task runs, not when it is called.
     */
    public String[] dialogContent = {"加载中", "加载失败", "加载成功"};
    private TextView txt_tishi_tit, txt_tishi2;
    public RelativeLayout layout_rel_tishi_with_title;
    private MyProgressDialog myProgressDialog;
    private TextView txt_tishi;
    /**
     * Callbacks run in registration order by setResourceByIsNightMode whenever the night mode
     * changes.
     */
    private List<Runnable> nightModeRunnableList = new ArrayList<>();
    /**
     * destroyed, resumed and hasFocus are volatile so code on other threads reads their latest
     * lifecycle values without locking.
     */
    private volatile boolean destroyed;
    private volatile boolean resumed;
    public volatile boolean hasFocus;
    /**
     * Statistics code of the page that started this one; onCreate takes it from the "parentCode"
     * extra and falls back to "0" when the extra is absent or empty.
     */
    protected String parentCode = "0";
    protected int startIntention = 0;
    /**
     * Both float flags decide whether onResume attaches and onPause detaches the matching float
     * manager. Set them before onResume; changing one while resumed would leave an attach without
     * a detach, or the reverse.
     */
    private boolean showClawFloat = true;
    private boolean showSpeechFloat = true;

    public void setShowSpeechFloat(boolean showSpeechFloat) {
        this.showSpeechFloat = showSpeechFloat;
    }

    public void setShowClawFloat(boolean showClawFloat) {
        this.showClawFloat = showClawFloat;
    }

    /**
     * Tracks onResume and onPause of this class, so it stays false if a subclass overrides them
     * without calling super.
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public FrameLayout getRootLayout() {
        return findViewById(android.R.id.content);
    }

    @Override
    public ActivityBase getActivity() {
        return this;
    }

    public void registerNightModeRunnable(Runnable runnable) {
        // The contains check keeps each runnable at most once, so registering it twice does not
        // make it run twice per mode change.
        if (!nightModeRunnableList.contains(runnable)) {
            nightModeRunnableList.add(runnable);
        }
    }

    public void unregisterNightModeRunnable(Runnable runnable) {
        // Removal goes by equals, so a different lambda instance with the same body is not
        // removed.
        if (nightModeRunnableList.contains(runnable)) {
            nightModeRunnableList.remove(runnable);
        }
    }

    /**
     * 是否状态栏随夜间模式一起刷新(默认为true)
     */
    private boolean updateStatusBarByNightMode = true;

    protected void setUpdateStatusBarByNightMode(boolean update) {
        this.updateStatusBarByNightMode = update;
    }

    /**
     * 是否启动沉浸式状态栏(默认为true)
     */
    private boolean immersionStatusBarEnable = true;

    protected void setImmersionStatusBarEnable(boolean enable) {
        this.immersionStatusBarEnable = enable;
    }

    @Override
    public void setContentView(View view) {
        // The steps below must follow super.setContentView, because they look up views and the
        // decor view that only exist once the layout is inflated. They also read sh, so this must
        // not be called before ActivityBase.onCreate.
        super.setContentView(view);

        setImmersionStatusBar();

        checkRefreshButton();

        checkGray();
    }

    protected void checkGray() {
        // Chooses the grayscale scope from the stored "isblackwhitemode" setting; an empty or
        // missing value leaves the colors untouched.
        String mode = sh.ReadItem("isblackwhitemode");
        if (TextUtils.isEmpty(mode))
            return;
        switch (mode) {
            // Mode "1" removes colour from the whole window.
            case "1":
                setGrayTheme(0);
                break;
            // Mode "2" grays only MyLibraryActivity, keeps other pages in colour, and also grays
            // the bottom bar of MainActivity and its subclasses through a view-level layer.
            case "2":
                if (this instanceof MyLibraryActivity) {
                    setGrayTheme(0);
                } else {
                    setGrayTheme(1);
                }
                if (MainActivity.class.isAssignableFrom(getClass())) {
                    setGrayTheme(findViewById(R.id.layout_rel_bottbar), 0);
                }
                break;
            // Any other non-empty value restores full saturation, which also undoes an earlier
            // gray layer on the decor view.
            default:
                setGrayTheme(1);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Same post-inflation sequence as the View overload, so both ways of setting the layout
        // get the status bar, refresh-button and grayscale handling.
        super.setContentView(layoutResID);

        setImmersionStatusBar();
        checkRefreshButton();
        checkGray();
    }

    private void checkRefreshButton() {
        // Only layouts that contain rb_refresh get the network check; for others this is a no-op.
        RefreshButton refreshButton = findViewById(R.id.rb_refresh);
        if (refreshButton != null) {
            refreshButton.setInnerOnClickListener(v -> {
                // Returning true when offline reports the click as handled by this listener, after
                // the tip is shown. Returning false when connected leaves the click to the
                // button's own handling.
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void setImmersionStatusBar() {
        // With immersion on, the root view fits system windows so content is padded below the
        // translucent status bar; with it off, fitting is cleared and the status bar keeps its
        // normal look.
        if (immersionStatusBarEnable) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
            StatusBarUtil.setTranslucentStatus(this);
        } else {
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        }
    }

    @Deprecated
    public void setProgressDialogContents(String dialogLoading, String dialogFail, String dialogSuccess) {
        try {
            // Replaces dialogContent so later showProgressDialog calls use these texts, and
            // updates a dialog that is already showing.
            String contents[] = {dialogLoading, dialogFail, dialogSuccess};
            dialogContent = contents;
            if (this.myProgressDialog != null) {
                this.myProgressDialog.setContents(contents[0], contents[1], contents[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the follow list (AddressListActivity). */
    public void toAddressListActivity() {
        startActivity(com.obvetro.client.activity.AddressListActivity.class);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        // The two startActivity(Class) helpers end in startActivity(Intent), which the framework
        // routes to the overridden startActivity(Intent, Bundle), so the parentCode extra is added
        // here as well.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void startActivity(Class<? extends Activity> clazz, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null extras bundle is skipped, so callers can pass null when there is nothing to send.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<? extends Activity> clazz, Bundle extras, int RequestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Reaches the overridden three-argument startActivityForResult through the framework,
        // which adds parentCode when it is missing.
        startActivityForResult(intent, RequestCode);
    }

    public void showProgressDialog(final MyProgressDialog.STATE state) {
        try {
            // Posting runs the dialog work on the thread that created handlerTiShi, so callers on
            // background threads do not touch the dialog directly.
            handlerTiShi.post(new Runnable() {

                @Override
                public void run() {
                    // Dismisses the previous dialog first, so repeated calls replace the dialog
                    // instead of stacking several on screen.
                    if (ActivityBase.this.myProgressDialog != null) {
                        ActivityBase.this.myProgressDialog.dismiss();
                    }
                    ActivityBase.this.myProgressDialog = new MyProgressDialog(getActivity());
                    ActivityBase.this.myProgressDialog.setContents(dialogContent[0], dialogContent[1],
                            dialogContent[2]);
                    ActivityBase.this.myProgressDialog.setState(state);
                    ActivityBase.this.myProgressDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏进度 dialog
     */
    public void hideProgressDialog() {
        // The null check happens at call time; the dismiss runs later on the handler thread and
        // may act on a dialog that showProgressDialog has replaced in the meantime.
        if (this.myProgressDialog == null) return;
        handlerTiShi.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ActivityBase.this.myProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Captured before super.onCreate so the log tag is ready for the rest of creation.
            MobclickAgentPageNmae = getClass().getSimpleName();
            CommClass.IsAppShowAndRunning = true;

            super.onCreate(savedInstanceState);

            MLog.i(MobclickAgentPageNmae, "onCreate");

            // Assigns and tests parentCode in one expression; a missing extra gives null, which
            // TextUtils.isEmpty also treats as empty.
            if (TextUtils.isEmpty(parentCode = getIntent().getStringExtra("parentCode"))) {
                parentCode = "0";
            }
            startIntention = getIntent().getIntExtra("startIntention", 0);
            StatManager.INSTANCE.setStartIntention(startIntention);
            // Runs after onCreate returns and the message queue reaches it, so a subclass's
            // getStatCode can depend on state set in its own onCreate. Pages whose code is "0" are
            // not reported. startIntention is then reset so later pages are not tagged with this
            // start reason.
            handlerTiShi.post(() -> {
                if (!"0".equals(ActivityBase.this.getStatCode())) {
                    StatManager.INSTANCE.statPage(ActivityBase.this.getStatCode(), getParentCode());
                }
                startIntention = 0;
                StatManager.INSTANCE.setStartIntention(startIntention);
            });
            sh = SettingHelper.getInstance();
            cache = SQLiteCacheStatic.GetSQLiteHelper();

            // Registers this activity with MyActivityManager; onDestroy pops it again.
            MyActivityManager.getInstance().pushOneActivity(this);

            // Each setting below follows the same pattern: read, and if it is empty, write a
            // default back so later reads find a value.
            IsNightMode = sh.ReadItem("IsNightMode");
            if (TextUtils.isEmpty(IsNightMode)) {
                IsNightMode = "0";
                sh.WriteItem("IsNightMode", IsNightMode);
            }

            FontSize = sh.ReadItem("FontSize");

            if (FontSize == null || FontSize.equals("")) {
                FontSize = "2";
                sh.WriteItem("FontSize", FontSize);
            }

            // Maps FontSize "1" to "5" onto five text-size themes; any other value applies no
            // theme. It must happen before the subclass calls setContentView for the theme to
            // affect inflation.
            if (FontSize.equals("1"))
                this.setTheme(R.style.style_small_2);
            else if (FontSize.equals("2"))
                this.setTheme(R.style.style_small_1);
            else if (FontSize.equals("3"))
                this.setTheme(R.style.style_normal);
            else if (FontSize.equals("4"))
                this.setTheme(R.style.style_large_1);
            else if (FontSize.equals("5"))
                this.setTheme(R.style.style_large_2);


            WifiDownArtImage = sh.ReadItem("NotLoadImg");

            if (WifiDownArtImage == null || WifiDownArtImage.equals("")) {
                WifiDownArtImage = "-1";
                sh.WriteItem("NotLoadImg", WifiDownArtImage);
            }

            userID = sh.ReadItem("userid");

            if (userID == null || userID.equals("")) {
                userID = "0";
                sh.WriteItem("userid", userID);
            }
            // The cache is scoped to the user; userID is "0" when no user is stored.
            cache.SetUserID(userID);

            UserCodeValue = sh.ReadItem("usercode");

            if (UserCodeValue == null || UserCodeValue.equals("")) {
                UserCodeValue = "0";
                sh.WriteItem("usercode", UserCodeValue);
            }

            String IsDefaultBrightnessStr = sh.ReadItem("IsDefaultBrightness");

            // A missing, empty or "true" value keeps system brightness. Any other value applies
            // the stored level right away, and the flag is then written back as "true" or "false".
            if (IsDefaultBrightnessStr == null || IsDefaultBrightnessStr.equals("") || IsDefaultBrightnessStr.equals("true")) {
                IsDefaultBrightness = true;
            } else {
                IsDefaultBrightness = false;
                setScreenBrightness();
            }

            sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));

            OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");
            if (OpenSaveWeixin == null || OpenSaveWeixin.equals("")) {
                OpenSaveWeixin = "false";
                sh.WriteItem("OpenSaveWeixin", OpenSaveWeixin);
            }

            OpenPickMenu = sh.ReadItem("switchCategory");

            // Speech settings are kept per user by suffixing the key with userID, for example
            // "speed_preference_0" for user "0", with defaults "50" and "vixy".
            String valuPreference = sh.ReadItem("speed_preference_" + userID);

            if (valuPreference == null || valuPreference.equals("")) {
                valuPreference = "50";
                sh.WriteItem("speed_preference_" + userID, valuPreference);
            }

            String valuVoiceOption = sh.ReadItem("speed_voicer_" + userID);
            if (valuVoiceOption == null || valuVoiceOption.equals("")) {
                valuVoiceOption = "vixy";
                sh.WriteItem("speed_voicer_" + userID, valuVoiceOption);
            }

            OpenSaveEssay = sh.ReadItem("OpenSaveEssay");
            if (OpenSaveEssay == null || OpenSaveEssay.equals("")) {
                OpenSaveEssay = "true";
                sh.WriteItem("OpenSaveEssay", OpenSaveEssay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Pops this activity from MyActivityManager and dismisses any open progress dialog.
            // The finally block sets destroyed even if this throws, and both happen before
            // super.onDestroy.
            MyActivityManager.getInstance().popOneActivity(this);

            if (this.myProgressDialog != null)
                this.myProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            destroyed = true;
        }
        MLog.i(getClass().getSimpleName() + ":onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            // Brightness is reapplied on every resume, so a change saved on another page takes
            // effect when returning to this one.
            setScreenBrightness();
            super.onResume();
            resumed = true;
            // Starts Doc360Service again if its static instance reference is null, for example
            // after the service has stopped.
            if (Doc360Service.currDoc360Service == null) {
                Doc360Service.startService(getContext());
            }
            // Clears the unread count, the launcher badge and notifications each time any page of
            // this type comes to the foreground.
            PushMsgService.redNum = 0;
            BadgeUtil.resetBadgeCount(getContext());
            NotificationUtil.clearNotification(getContext());
            if (showClawFloat) {
                ClawFloatManager.INSTANCE.attach(this);
            }
            if (showSpeechFloat) {
                SpeechFloatManager.INSTANCE.attach(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            resumed = false;
            if (showClawFloat) {
                ClawFloatManager.INSTANCE.detach(this);
            }
            if (showSpeechFloat) {
                SpeechFloatManager.INSTANCE.detach(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refreshByUser, reloadData and refreshByMessage are empty hooks for subclasses to override.
     */
    public void refreshByUser(Bundle data) {

    }

    public void reloadData() {

    }

    public void refreshByMessage(JSONObject jsonData) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Exceptions from saving state are printed instead of being rethrown.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initBaseUI() {
        // Must be called after setContentView. IDs missing from the layout leave their fields
        // null, and the loading, refresh and tip views start hidden until the show methods reveal
        // them.
        try {
            btnReturn = findViewById(R.id.btn_return);
            txtTit = findViewById(R.id.txt_tit);
            layoutRelReturn = findViewById(R.id.layout_rel_return);
            layoutRelHead = findViewById(R.id.layout_rel_head);

            txt_loading = findViewById(R.id.contentTv);
            layout_rel_loading =  findViewById(R.id.layout_rel_loading);
            if (layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.GONE);
            }

            txt_refresh = findViewById(R.id.txt_refresh);
            if (txt_refresh != null) {
                txt_refresh.setVisibility(View.GONE);
            }

            txt_tishi = findViewById(R.id.txt_tishi);
            if (txt_tishi != null) {
                txt_tishi.setVisibility(View.GONE);
            }

            layout_rel_tishi = findViewById(R.id.layout_rel_tishi);
            layout_rel_tishi_with_title = findViewById(R.id.layout_rel_tishi_with_title);
            if (layout_rel_tishi != null) {
                layout_rel_tishi.setVisibility(View.GONE);
            }
            txt_tishi_tit = findViewById(R.id.txt_tishi_tit);
            txt_tishi2 = findViewById(R.id.txt_tishi2);
            rlNightFrame = findViewById(R.id.rl_night_frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUser() {

        // Repeats the user part of onCreate, so a page can pick up a login or logout that happened
        // while it existed, including rescoping the cache.
        userID = sh.ReadItem("userid");

        if (userID == null || userID.equals("")) {
            userID = "0";
            sh.WriteItem("userid", userID);
        }
        cache.SetUserID(userID);

        UserCodeValue = sh.ReadItem("usercode");

        if (UserCodeValue == null || UserCodeValue.equals("")) {
            UserCodeValue = "0";
            sh.WriteItem("usercode", UserCodeValue);
        }
    }

    public void setScreenBrightness() {
        try {
            String IsDefaultBrightnessStr = sh.ReadItem("IsDefaultBrightness");
            float lp = -1;
            // Boolean.valueOf returns false for null or anything other than "true" (ignoring
            // case). So a missing key leads to parsing "nowBrightnessValue", and if that is also
            // missing the parse fails and the catch leaves the window unchanged.
            IsDefaultBrightness = Boolean.valueOf(IsDefaultBrightnessStr);
            if (IsDefaultBrightness) {
                lp = -1;
            } else {
                nowBrightnessValue = (int) Float.parseFloat(sh.ReadItem("nowBrightnessValue"));
                lp = nowBrightnessValue;
            }
            // Raises levels from 0 to 15 to 15 so the screen is never set nearly black, while -1
            // stays as is. Example: stored "8.0" becomes 15.
            if (lp >= 0 && lp <= 15) {
                lp = 15;
            }
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            // -1 gives a negative brightness, which the window treats as following the system
            // setting. Otherwise the level is scaled to 0 to 1; for example, if getBrightnessMax()
            // returns 255, a level of 128 gives about 0.502.
            layoutParams.screenBrightness = lp * (1f / CommClass.getBrightnessMax());
            // Writes the clamped level back; in default mode this stores "-1.0", which later
            // parses to -1 and keeps system brightness.
            sh.WriteItem("nowBrightnessValue", Float.toString(lp));
            this.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context, so objects built from it outlive this activity; UI such
        // as Toasts uses getActivity() instead.
        return getApplicationContext();
    }

    public void ShowTiShi(final String StrTishi) {
        try {
            // Null or empty text shows nothing; the -1 duration is passed along but does not
            // decide how long the tip stays.
            if (!(StrTishi == null || StrTishi.equals(""))) {
                ShowTiShi(StrTishi, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with no explicit Looper, so it is bound to the thread constructing the activity,
     * normally the main thread. Message 1 hides the tip container.
     */
    public Handler handlerTiShi = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    if (layout_rel_tishi != null) {
                        layout_rel_tishi.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void ShowTiShi(final String StrTishi, final int showTime) {
        try {
            if (!(StrTishi == null || StrTishi.equals(""))) {
                ShowTiShi(StrTishi, showTime, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showTime 与 isShowShadow 未被使用，提示隐藏输入法后固定显示 2 秒
     */
    public void ShowTiShi(final String StrTishi, final int showTime, final boolean isShowShadow) {
        ShowTiShi(StrTishi, true);
    }

    /**
     * hindInput hides the soft keyboard before the tip appears, and only when txt_tishi exists.
     */
    public void ShowTiShi(final String StrTishi, boolean hindInput) {
        try {
            if (hindInput && txt_tishi != null) {
                CommClass.hindInput(true, this, txt_tishi);
            }

            if (layout_rel_tishi_with_title != null) {
                layout_rel_tishi_with_title.setVisibility(View.GONE);
            }
            if (txt_tishi != null) {
                txt_tishi.setVisibility(View.VISIBLE);
                txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
                txt_tishi.setText(StrTishi);
                // Night mode ("0" means day) switches the text to a muted gray and uses the
                // alternate background drawable.
                if (IsNightMode.equals("0")) {
                    txt_tishi.setTextColor(Color.WHITE);
                    txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
                } else {
                    txt_tishi.setTextColor(Color.parseColor("#a6abb3"));
                    txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
                }
            }
            if (layout_rel_tishi_with_title != null) {
                layout_rel_tishi_with_title.setVisibility(View.GONE);
            }
            if (layout_rel_tishi != null) {
                layout_rel_tishi.setVisibility(View.VISIBLE);
            }
            // Removing the pending hide first means a newer tip restarts the 2000 ms timer instead
            // of being hidden early by an older one.
            handlerTiShi.removeMessages(1);
            handlerTiShi.sendEmptyMessageDelayed(1, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowTiShi(final String StrTishiTit, final String StrTishiCnt, final int showTime) {
        // Shows the titled variant instead of the single-line text. It needs txt_tishi_tit,
        // txt_tishi2 and layout_rel_tishi to be present; a null one throws and is printed by the
        // catch.
        try {
            if (txt_tishi != null) {
                txt_tishi.setVisibility(View.GONE);
            }
            if (layout_rel_tishi_with_title != null) {
                layout_rel_tishi_with_title.setBackgroundResource(R.drawable.bg_tishi_selector);
                txt_tishi_tit.setTextColor(Color.parseColor("#FFFFFF"));
                txt_tishi2.setTextColor(Color.parseColor("#FFFFFF"));
                txt_tishi_tit.setText(StrTishiTit);
                txt_tishi2.setText(StrTishiCnt);
                layout_rel_tishi_with_title.setVisibility(View.VISIBLE);
            }
            if (txt_tishi != null) {
                txt_tishi.setVisibility(View.GONE);
            }
            layout_rel_tishi.setVisibility(View.VISIBLE);

            handlerTiShi.removeMessages(1);
            // Unlike the single-line tip, the hide delay here comes from showTime; a negative
            // value is treated as no delay.
            handlerTiShi.sendEmptyMessageDelayed(1, showTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this to give their page a statistics code; "0" turns off page reporting
     * in onCreate.
     */
    public String getStatCode() {
        return "0";
    }

    public void setResourceByIsNightMode(String IsNightMode) {
        this.IsNightMode = IsNightMode;
        if (this.btnReturn != null) {
            // "0" selects the day drawables for the return button and header; any other value
            // selects the night ones.
            if (IsNightMode.equals("0")) {
                this.btnReturn.setBackgroundResource(R.drawable.ic_return);
            } else {
                this.btnReturn.setBackgroundResource(R.drawable.ic_return_1);
            }
        }
        if (this.layoutRelHead != null) {
            if (IsNightMode.equals("0")) {
                this.layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
            } else {
                this.layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
            }
        }

        // The index loop reads the size on each pass, so a runnable that registers another one
        // during the loop also has it run in the same pass.
        for (int i = 0; i < nightModeRunnableList.size(); i++) {
            nightModeRunnableList.get(i).run();
        }

        if (updateStatusBarByNightMode) {
            if (IsNightMode.equals("0")) {
                // In day mode, if setStatusBarDarkTheme returns false, a translucent black bar is
                // used (alpha 0x55, about a third opaque); if it returns true, the header colour
                // is used.
                if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                    StatusBarUtil.setStatusBarColor(this, 0x55000000);
                } else {
                    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_head_bg));
                }
            } else {
                // Night mode uses the night header colour whichever value setStatusBarDarkTheme
                // returns.
                if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
                    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_head_bg_1));
                } else {
                    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_head_bg_1));
                }
            }
        }
    }

    /**
     * Takes a View so it can be named in an android:onClick XML attribute for a back button.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }


    public void showLoading(final boolean show) {
        try {
            // The null check happens on the calling thread; the visibility change runs through
            // runOnUiThread, which runs at once on the UI thread and posts otherwise.
            if (layout_rel_loading == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                    } else {
                        layout_rel_loading.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showToast(final String content) {
        runOnUiThread(() ->
                Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show());
    }

    public String getParentCode() {
        return parentCode;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // An explicit parentCode extra set by the caller is kept; otherwise this page's next
        // statistics code is added. Example: if getStatCode returns "12", the child reads
        // parentCode "12" in its onCreate.
        if (!intent.hasExtra("parentCode")) {
            intent.putExtra("parentCode", getNextStatCode());
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!intent.hasExtra("parentCode")) {
            intent.putExtra("parentCode", getNextStatCode());
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Defaults to this page's own code; subclasses may override it to give a different parent code
     * to the pages they start.
     */
    public String getNextStatCode() {
        return getStatCode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
    }

    protected void setGrayTheme(int saturation) {
        View view = getWindow().getDecorView();

        //饱和度 0 为灰色，1 为原色
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 renders gray and 1 renders original colour. The hardware layer's paint
        // filter applies to everything the view and its children draw.
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    protected void setGrayTheme(View view, int saturation) {
        // A null view is ignored, so callers can pass the result of findViewById when the ID may
        // be missing from the layout.
        if (view == null) {
            return;
        }

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Dialogs pushed here are dismissed newest first by dismissAllDialog; removeDialog drops one
     * without dismissing it.
     */
    private Stack<Dialog> dialogStack = new Stack<>();

    public void pushDialog(Dialog dialog) {
        dialogStack.add(dialog);
    }

    public void removeDialog(Dialog dialog) {
        dialogStack.remove(dialog);
    }

    public void dismissAllDialog() {
        while (dialogStack.size() > 0) {
            // Takes the newest dialog, then removes its first occurrence, so a dialog pushed twice
            // is dismissed twice and the loop still ends once the stack is empty.
            Dialog dialog = dialogStack.lastElement();
            dialog.dismiss();
            dialogStack.remove(dialog);
        }
    }
}
