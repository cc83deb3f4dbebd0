package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.obvetro.client.R;
import com.obvetro.client.activity.AddressListActivity;
import com.obvetro.client.activity.BookCatalogActivity;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.ShareImageActivity;
import com.obvetro.client.activity.SpeechActivity;
import com.obvetro.client.activity.WriteBookCommentActivity;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EBookmarkController;
import com.obvetro.client.model.BookSpeechModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SpeechCallback;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.BookAnnotationUtil;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextPage;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 显示菜单action.
 */

public class ShowOperationAction extends FBAndroidAction {
    /**
     * The hosting reader activity, kept with its concrete type; the inflater, window flags, toasts
     * and theme resources go through it, alongside the inherited BaseActivity used by most other
     * calls.
     */
    private FBReader fbReader;
    /**
     * Parent the operation layout is inflated into; every findViewById in initView goes through
     * it.
     */
    private RelativeLayout rootView;

    //顶部操作栏控件
    private RelativeLayout rlTabTop;//菜单操作区域（顶部标签）
    private ImageButton btnReturn;//返回按钮
    private ImageButton btnMark;//书签按钮
    private ImageButton btnShare;//分享按钮
    private TextView tvMenu;//目录按钮
    private TextView tvLight;
    private TextView tvNight;
    private TextView tvSetting;
    private TextView btnLast;
    private TextView btnNext;

    private View vDivider1;

    /**
     * Brightness panel; only one of llLight, llFont and llProgress is meant to be visible at a
     * time, and reset() restores llProgress.
     */
    private LinearLayout llLight;
    private TextView btnLightLess;
    private SeekBar sbLight;
    private TextView btnLightMore;
    private SwitchCompat scSystemLight;

    /**
     * Font, line-spacing and background panel, shown inside llSettingContainer when the settings
     * tab is selected.
     */
    private LinearLayout llFont;
    private ImageView btnFontSmall;
    private ImageView btnFontBig;
    private TextView tvFontText;
    private TextView tvLineSpacingText;
    private RadioGroup rgLineSpacing;
    private RadioButton btnLineSpacing1;
    private RadioButton btnLineSpacing2;
    private RadioButton btnLineSpacing3;
    private RadioButton btnLineSpacing4;
    private TextView tvBgText;
    private RadioGroup rgBg;
    private RadioButton btnTheme1;
    private RadioButton btnTheme2;
    private RadioButton btnTheme3;
    private RadioButton btnTheme4;
    private RadioButton btnTheme5;
    private SwitchCompat scEyeProtect;

    /**
     * Container animated in and out for the settings layer; tapping it outside its child panels
     * closes the whole menu.
     */
    private LinearLayout llSettingContainer;
    /**
     * Single picker panel shared by the page-turn and lock-time choices; the row that opens it
     * decides which radio group and title it shows.
     */
    private LinearLayout llLock;
    private ImageView ivCloseSetting;
    private TextView tvSettingTitle;
    private RadioGroup rgPageTurn;
    private RadioButton rbPageTurn1;
    private RadioButton rbPageTurn2;
    private RadioButton rbPageTurn3;
    private RadioButton rbPageTurn4;
    private RadioGroup rgLockMode;
    private RadioButton rbLockMode1;
    private RadioButton rbLockMode2;
    private RadioButton rbLockMode3;
    private RadioButton rbLockMode4;
    private RadioButton rbLockMode5;
    /**
     * llBottomContainer is the whole bottom menu that run() and close() slide in and out;
     * llBottomTab is the tab row that is hidden while the picker is open.
     */
    private LinearLayout llBottomContainer, llBottomTab;
    private TextView tvPageTurn;
    private TextView tvLockMode;
    private CardView cvPageTurn;
    private CardView cvLockMode;

    //底部进度栏
    private LinearLayout llProgress;
    private ImageButton btnToBuy;//去购买按钮
    private ImageButton btnToDetail;
    private ImageButton btnToComment;
    private SeekBar sbProgress;
    private TextView tvChapter;//章节名称
    private TextView tvFont;//字体
    private ImageButton btnSpeech;//朗读
    /**
     * Its visibility is the menu's open flag: INVISIBLE at start, VISIBLE from run(), and GONE
     * once the close animation ends.
     */
    private LinearLayout llContainer;


    //基础数据
    private List<TOCTree> subTrees;
    private Button btnClose;//关闭菜单
    private RelativeLayout layoutRelLoading;//加载转
    /**
     * The current lock countdown, null until a timed lock mode is first applied; resetLockTimer
     * replaces it and the ON_DESTROY observer cancels it.
     */
    private Timer lockTimer;
    long shareToLibraryRequestCode;//发给AddressListActivity的请求码，返回阅读器后用来判断是不是在请求分享给好友

    /**
     * Follows the system brightness setting while reading; the Handler is bound to the main
     * Looper, so onChange runs on the UI thread and may update sbLight through
     * setDefaultBrightness.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MLog.i("brightnessObserver-onChange:" + selfChange);
            setDefaultBrightness();
        }
    };
    
    public ShowOperationAction(FBReaderApp fbreader, FBReader fbReader, RelativeLayout rootView) {
        super(fbReader, fbreader);
        this.fbReader=fbReader;
        EventBus.getDefault().register(this);
        initView(rootView);
        initData();
    }

    //初始化数据
    private void initData(){
        //设置亮度
        setDefaultBrightness();
        //设置字体单选
        ZLIntegerRangeOption option = Reader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        // The base font size option holds pixels; converting it to dip gives the 16 to 24 scale,
        // in steps of 2, that changeFontText and the two font buttons work with.
        changeFontText(DensityUtil.px2dip(BaseActivity,option.getValue()));
        //设置状态栏高度
        int statusBarHeight = CommClass.getStatusBarHeight(fbReader)+DensityUtil.dip2px(fbReader, 44.0F);
        // The top bar is made as tall as the status bar plus 44 dp, because showSystemUI lays the
        // content out under the status bar (LAYOUT_FULLSCREEN) and the bar's own content must sit
        // below it.
        rlTabTop.getLayoutParams().height=statusBarHeight;
        //设置主题
        setResourceByTheme();
        // Brings the night button, its label and the background radio group in line with the
        // stored theme; throughout this class theme value 1 means night and 0 day.
        setNightMode(ThemeManager.getInstance().getTheme()==1);
        rgBg.setOnCheckedChangeListener(rgBgCheckedListener);
        // setLightCheck, setLineSpacingCheck, setLockCheck and setTurnPageCheck each check the
        // control that matches the saved value before attaching the listener, so the initial check
        // does not re-apply the setting or send a statistic.
        setLightCheck();
        setEyeProtectCheck();
        setLineSpacingCheck();
        setLockCheck();
        setTurnPageCheck();
        // Registered last, after setDefaultBrightness has given sbLight its max and starting
        // progress, so external brightness changes land on a configured seek bar.
        registerLightListener();
    }

    //注册亮度系统广播
    private void registerLightListener() {
        try {
            // Observes the system setting key screen_brightness with notifyForDescendants true, so
            // a brightness change made from the system UI while reading moves sbLight.
            Uri uri = Settings.System.getUriFor("screen_brightness");
            BaseActivity.getContentResolver().registerContentObserver(uri, true, brightnessObserver);
            MLog.i("registerLightListener");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //注销亮度系统广播
    private void unregisterLightListener() {
        try {
            // Failures are logged and swallowed, so a failed unregister does not stop onDestroy.
            BaseActivity.getContentResolver().unregisterContentObserver(brightnessObserver);
            MLog.i("unregisterLightListener");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the stored lock mode "fbLockMode" (default "1") to the window's keep-screen-on flag
     * and refreshes tvLockMode's label. The old countdown is cancelled first, so each call (on
     * every resume or new pick) restarts the countdown instead of adding a second one. Modes 2 to
     * 4 keep the screen on and schedule a one-shot Timer that clears the flag after 15, 30 or 60
     * minutes, e.g. 15 * 60 * 1000 = 900000 ms. Mode 5 keeps it on with no timer, mode 1 clears
     * it, and an unknown value only cancels the old timer.
     */
    public void resetLockTimer() {
        try{
            if (lockTimer!=null){
                lockTimer.cancel();
            }
            String lockOptionValue = SettingHelper.getInstance().ReadItem("fbLockMode", "1");
            switch (lockOptionValue){
                case "1":
                    MLog.i("resetLockTimer-跟随系统");
                    tvLockMode.setText("锁屏：跟随系统");
                    BaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case "2":
                    MLog.i("resetLockTimer-15分钟");
                    tvLockMode.setText("锁屏：15分钟");
                    BaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // A cancelled java.util.Timer cannot be reused, so each timed mode creates a
                    // fresh one.
                    lockTimer=new Timer();
                    lockTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own background thread, while window
                            // flags must be changed on the UI thread, hence runOnUiThread.
                            BaseActivity.runOnUiThread(()->BaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                        }
                    }, 15 * 60 * 1000);
                    break;
                case "3":
                    MLog.i("resetLockTimer-30分钟");
                    tvLockMode.setText("锁屏：30分钟");
                    BaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    lockTimer=new Timer();
                    lockTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            BaseActivity.runOnUiThread(()->BaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                        }
                    }, 30 * 60 * 1000);
                    break;
                case "4":
                    MLog.i("resetLockTimer-60分钟");
                    tvLockMode.setText("锁屏：60分钟");
                    BaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    lockTimer=new Timer();
                    lockTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            BaseActivity.runOnUiThread(()->BaseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                        }
                    }, 60 * 60 * 1000);
                    break;
                case "5":
                    MLog.i("resetLockTimer-保持常亮");
                    tvLockMode.setText("锁屏：不自动锁屏");
                    BaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    BaseActivity.runOnUiThread(()->BaseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setLockCheck() {
        // Reads the same key and default as resetLockTimer to pre-select a button and label; a
        // value outside "1" to "5" leaves no button checked and the label as laid out.
        String lockOptionValue = SettingHelper.getInstance().ReadItem("fbLockMode", "1");
        switch (lockOptionValue){
            case "1":
                rgLockMode.check(R.id.rb_lock_mode_1);
                tvLockMode.setText("锁屏：跟随系统");
                break;
            case "2":
                rgLockMode.check(R.id.rb_lock_mode_2);
                tvLockMode.setText("锁屏：15分钟");
                break;
            case "3":
                rgLockMode.check(R.id.rb_lock_mode_3);
                tvLockMode.setText("锁屏：30分钟");
                break;
            case "4":
                rgLockMode.check(R.id.rb_lock_mode_4);
                tvLockMode.setText("锁屏：60分钟");
                break;
            case "5":
                rgLockMode.check(R.id.rb_lock_mode_5);
                tvLockMode.setText("锁屏：不自动锁屏");
                break;
        }
        // Each pick saves its mode string before resetLockTimer reads it back, so this order of
        // save then reset is what makes the new mode take effect at once; each button sends its
        // own statistic code.
        rgLockMode.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_lock_mode_1:
                    SettingHelper.getInstance().WriteItem("fbLockMode", "1");
                    StatManager.INSTANCE.statClick("a10-p3-b17");
                    break;
                case R.id.rb_lock_mode_2:
                    SettingHelper.getInstance().WriteItem("fbLockMode", "2");
                    StatManager.INSTANCE.statClick("a10-p3-b18");
                    break;
                case R.id.rb_lock_mode_3:
                    SettingHelper.getInstance().WriteItem("fbLockMode", "3");
                    StatManager.INSTANCE.statClick("a10-p3-b19");
                    break;
                case R.id.rb_lock_mode_4:
                    SettingHelper.getInstance().WriteItem("fbLockMode", "4");
                    StatManager.INSTANCE.statClick("a10-p3-b20");
                    break;
                case R.id.rb_lock_mode_5:
                    SettingHelper.getInstance().WriteItem("fbLockMode", "5");
                    StatManager.INSTANCE.statClick("a10-p3-b21");
                    break;
            }
            resetLockTimer();
        });
        // Ties the countdown to the activity lifecycle: every ON_RESUME restarts it through
        // resetLockTimer, so coming back to the reader starts a full 15, 30 or 60 minutes again,
        // and ON_DESTROY cancels the timer so no pending task runs after the activity is gone.
        // setLockCheck runs once from initData, so one observer is added.
        BaseActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event==Lifecycle.Event.ON_RESUME){
                MLog.i("Reader-ON_RESUME");
                resetLockTimer();
            }else if (event==Lifecycle.Event.ON_DESTROY){
                MLog.i("Reader-ON_DESTROY");
                if (lockTimer!=null){
                    lockTimer.cancel();
                }
            }
        });
    }

    private void setTurnPageCheck() {
        // Maps the stored animation to a button: curl to button 1, slide to button 3 when
        // Horizontal is true or button 2 when it is false, and none to button 4; any other enum
        // value leaves nothing checked.
        switch (Reader.PageTurningOptions.Animation_2.getValue()){
            case curl:
                rgPageTurn.check(R.id.rb_page_turn_1);
                tvPageTurn.setText("翻页：仿真翻页");
                break;
            case slide:
                if (Reader.PageTurningOptions.Horizontal.getValue()){
                    rgPageTurn.check(R.id.rb_page_turn_3);
                    tvPageTurn.setText("翻页：左右滑动");
                }else {
                    rgPageTurn.check(R.id.rb_page_turn_2);
                    tvPageTurn.setText("翻页：上下滑动");
                }
                break;
            case none:
                rgPageTurn.check(R.id.rb_page_turn_4);
                tvPageTurn.setText("翻页：无动效");
                break;
        }
        // horizontal starts true and only button 2 sets it false, so picking curl, none or
        // horizontal slide all store Horizontal = true; an unexpected id falls back to curl.
        rgPageTurn.setOnCheckedChangeListener((group, checkedId) -> {
            ZLViewEnums.Animation animation;
            boolean horizontal=true;
            switch (checkedId){
                case R.id.rb_page_turn_1:
                    StatManager.INSTANCE.statClick("a10-p3-b13");
                    animation= ZLViewEnums.Animation.curl;
                    tvPageTurn.setText("翻页：仿真翻页");
                    break;
                case R.id.rb_page_turn_2:
                    StatManager.INSTANCE.statClick("a10-p3-b14");
                    animation= ZLViewEnums.Animation.slide;
                    horizontal=false;
                    tvPageTurn.setText("翻页：上下滑动");
                    break;
                case R.id.rb_page_turn_3:
                    StatManager.INSTANCE.statClick("a10-p3-b15");
                    animation= ZLViewEnums.Animation.slide;
                    tvPageTurn.setText("翻页：左右滑动");
                    break;
                case R.id.rb_page_turn_4:
                    StatManager.INSTANCE.statClick("a10-p3-b16");
                    animation= ZLViewEnums.Animation.none;
                    tvPageTurn.setText("翻页：无动效");
                    break;
                default:
                    tvPageTurn.setText("翻页：仿真翻页");
                    animation= ZLViewEnums.Animation.curl;
            }

            // Both options are written before the view widget is reset and repainted, so the next
            // page turn already uses the new animation.
            Reader.PageTurningOptions.Animation_2.setValue(animation);
            Reader.PageTurningOptions.Horizontal.setValue(horizontal);
            Reader.getViewWidget().reset();
            Reader.getViewWidget().repaint();
        });
    }

    private void setLineSpacingCheck() {
        // Only 13, 15, 17 and 20 map to buttons; any other stored value shows button 2 (15) as
        // checked without changing the stored option.
        int value = Reader.ViewOptions.getTextStyleCollection().getBaseStyle().LineSpaceOption.getValue();
        switch (value){
            case 13:
                rgLineSpacing.check(R.id.btn_line_spacing_1);
                break;
            case 15:
                rgLineSpacing.check(R.id.btn_line_spacing_2);
                break;
            case 17:
                rgLineSpacing.check(R.id.btn_line_spacing_3);
                break;
            case 20:
                rgLineSpacing.check(R.id.btn_line_spacing_4);
                break;
            default:
                rgLineSpacing.check(R.id.btn_line_spacing_2);
                break;
        }
        rgLineSpacing.setOnCheckedChangeListener((group, checkedId) -> {
            // 15 is also what an unexpected id sends; the value goes to the "changeLineSpacing"
            // reader action rather than straight into the option.
            int spacing=15;
            switch (checkedId){
                case R.id.btn_line_spacing_1:
                    spacing=13;
                    StatManager.INSTANCE.statClick("a10-p3-b3");
                    break;
                case R.id.btn_line_spacing_2:
                    spacing=15;
                    StatManager.INSTANCE.statClick("a10-p3-b4");
                    break;
                case R.id.btn_line_spacing_3:
                    spacing=17;
                    StatManager.INSTANCE.statClick("a10-p3-b5");
                    break;
                case R.id.btn_line_spacing_4:
                    spacing=20;
                    StatManager.INSTANCE.statClick("a10-p3-b6");
                    break;
            }
            Reader.runAction("changeLineSpacing",spacing);
        });
    }


    private void setEyeProtectCheck() {
        // Eye protection counts as on whenever the stored "readerEyeProtect" string is non-empty;
        // a missing key or an empty string means off, which is why switching off writes "" instead
        // of deleting the key.
        String eyeProtectOptionValue = SettingHelper.getInstance().ReadItem("readerEyeProtect");
        scEyeProtect.setChecked(!TextUtils.isEmpty(eyeProtectOptionValue));//保护色默认值处理
        // Applied once at startup, before the listener is attached, so the reader shows the saved
        // state even if this panel is never opened.
        Reader.runAction("eyeProtect", scEyeProtect.isChecked());//设置保护色
        scEyeProtect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StatManager.INSTANCE.statClick("a10-p2-b3");
            if (isChecked) {
                SettingHelper.getInstance().WriteItem("readerEyeProtect", "1");
            } else {
                SettingHelper.getInstance().WriteItem("readerEyeProtect", "");
            }
            Reader.runAction("eyeProtect", isChecked);
        });
    }

    //主题改变监听
    private RadioGroup.OnCheckedChangeListener rgBgCheckedListener =(group, checkedId) -> {
        // RadioGroup reports -1 when its check is cleared, as setNightMode does for an unknown
        // background colour; nothing is changed then.
        if (checkedId==-1){
            return;
        }
        String color;
        switch (checkedId){
            // Button 1 has no break: after its statistic it falls into default, so button 1 and
            // any unknown id both give "#F8F8F9".
            case R.id.btn_theme_1:
                StatManager.INSTANCE.statClick("a10-p3-b7");
            default:
                color="#F8F8F9";
                break;
            case R.id.btn_theme_2:
                StatManager.INSTANCE.statClick("a10-p3-b8");
                color="#E8DCC4";
                break;
            case R.id.btn_theme_3:
                StatManager.INSTANCE.statClick("a10-p3-b9");
                color="#E9E3DA";
                break;
            case R.id.btn_theme_4:
                StatManager.INSTANCE.statClick("a10-p3-b10");
                color="#FADCE2";
                break;
            case R.id.btn_theme_5:
                StatManager.INSTANCE.statClick("a10-p3-b11");
                color="#D2E1C6";
                break;
        }
        // The colour is stored in ThemeManager before the branch below, so both the night-to-day
        // switch and the day repaint pick up the new background.
        ThemeManager.getInstance().setContentBackgroundColor(color);
        // Picking a background while night theme (1) is active switches back to day mode. In day
        // mode the page is reset and repainted in the new background.
        if (ThemeManager.getInstance().getTheme()==1) {
            setNightMode(false);
        } else {
            BaseActivity.getViewWidget().reset();
            fbReader.setResourceByTheme();
        }

    };

    //光源模式选中状态监听
    private void setLightCheck() {
        // The switch shows the activity's IsDefaultBrightness flag; the listener is attached
        // afterwards, so this initial state triggers nothing.
        scSystemLight.setChecked(BaseActivity.IsDefaultBrightness);
        scSystemLight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StatManager.INSTANCE.statClick("a10-p2-b2");
            // Switching "follow system" on shows the value from CommClass.getScreenBrightness on
            // sbLight, removes the window override with -1 and deletes the stored manual value.
            // Switching it off stores that same value as the manual brightness and applies it, so
            // the screen level does not jump when the mode changes.
            if (isChecked) {
                sbLight.setProgress(CommClass.getScreenBrightness(BaseActivity));
                setScreenBrightness(-1);
                SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "true");
                SettingHelper.getInstance().DeleteItem("nowBrightnessValue");
            } else {
                SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "false");
                int brightness = CommClass.getScreenBrightness(BaseActivity);
                SettingHelper.getInstance().WriteItem("nowBrightnessValue", Integer.toString(brightness));
                setScreenBrightness(brightness);
            }

        });
    }


    //退出阅读器检查
    private void checkClose(){
        // If btnSpeech is selected (set by onSpeechClick and onSpeechContentChanged), the user
        // must confirm first: only the right button stops speech and goes on to the
        // "showAddFavorite" action, while the left and centre buttons return false and do nothing
        // more. When not reading aloud, "showAddFavorite" runs at once.
        try {
            if (btnSpeech.isSelected()) {
                ChoiceDialog dialog = new ChoiceDialog(BaseActivity);
                dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String s) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String s) {
                        SpeechFloatManager.INSTANCE.stopSpeech();
                        Reader.runAction("showAddFavorite");
                        return false;
                    }

                });
                dialog.setTitle("正在朗读中");
                dialog.setContentText1("退出电子书将停止朗读");
                dialog.setLeftText("取消").setTextColor(0xff212732);
                dialog.setRightText("退出").setTextColor(0xff11d16d);
                dialog.show();
            } else {
                Reader.runAction("showAddFavorite");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //菜单返回键处理
    public void onBackPressed(){//自定义按键事件
        // Back closes the innermost open layer first: the picker returns to the settings layer,
        // the light panel returns to progress, the font panel slides away back to progress, and
        // only with none of these open does back go to checkClose. llLock is checked first because
        // llFont stays VISIBLE underneath while the picker is open, so the font branch would
        // otherwise match.
        try {
            if (llLock.getVisibility() == View.VISIBLE) {
                llLock.setVisibility(View.GONE);
                llBottomTab.setVisibility(View.VISIBLE);
                llSettingContainer.setVisibility(View.VISIBLE);
                AnimationUtil.showAnimationBottom(true, llSettingContainer);
            } else if (llLight.getVisibility() == View.VISIBLE) {
                tvLight.setSelected(false);
                llLight.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                AnimationUtil.showAnimationBottom(true, llProgress);
                AnimationUtil.showAnimationBottom(false, llLight);
            } else if (llFont.getVisibility() == View.VISIBLE) {
                tvSetting.setSelected(false);
                // The panels are set to GONE only in the animation end callback, so the slide-out
                // plays before their content disappears.
                AnimationUtil.showAnimationBottom(false, llSettingContainer, () -> {
                    llLight.setVisibility(View.GONE);
                    llFont.setVisibility(View.GONE);
                    llProgress.setVisibility(View.VISIBLE);
                });
            } else {
                // With the progress panel showing, back goes to the exit check rather than just
                // closing the menu.
                checkClose();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //初始化视图
    private void initView(RelativeLayout rootView){
        this.rootView=rootView;
        // The two-argument inflate attaches the layout to rootView, which is why every lookup
        // below searches rootView.
        fbReader.getLayoutInflater().inflate(R.layout.frame_fb_reader_operation, rootView);
        fbReader.initBaseUI();
        // The menu starts hidden, so the system bars go straight to immersive full screen.
        showSystemUI(false);
        tvFontText=rootView.findViewById(R.id.tv_font_text);
        tvLineSpacingText=rootView.findViewById(R.id.tv_line_spacing_text);
        rgLineSpacing=rootView.findViewById(R.id.rg_line_spacing);
        btnLineSpacing1 = rootView.findViewById(R.id.btn_line_spacing_1);
        btnLineSpacing2 = rootView.findViewById(R.id.btn_line_spacing_2);
        btnLineSpacing3 = rootView.findViewById(R.id.btn_line_spacing_3);
        btnLineSpacing4 = rootView.findViewById(R.id.btn_line_spacing_4);
        tvBgText=rootView.findViewById(R.id.tv_bg_text);
        rgBg=rootView.findViewById(R.id.rg_bg);
        btnTheme1 = rootView.findViewById(R.id.btn_theme_1);
        btnTheme2 = rootView.findViewById(R.id.btn_theme_2);
        btnTheme3 = rootView.findViewById(R.id.btn_theme_3);
        btnTheme4 = rootView.findViewById(R.id.btn_theme_4);
        btnTheme5 = rootView.findViewById(R.id.btn_theme_5);
        tvPageTurn = rootView.findViewById(R.id.tv_page_turn);
        tvLockMode = rootView.findViewById(R.id.tv_lock_mode);
        cvPageTurn = rootView.findViewById(R.id.cv_page_turn);
        cvLockMode = rootView.findViewById(R.id.cv_lock_mode);
        llLock = rootView.findViewById(R.id.ll_lock);
        ivCloseSetting = rootView.findViewById(R.id.iv_close_setting);
        tvSettingTitle = rootView.findViewById(R.id.tv_setting_title);
        rgPageTurn = rootView.findViewById(R.id.rg_page_turn);
        rbPageTurn1 = rootView.findViewById(R.id.rb_page_turn_1);
        rbPageTurn2 = rootView.findViewById(R.id.rb_page_turn_2);
        rbPageTurn3 = rootView.findViewById(R.id.rb_page_turn_3);
        rbPageTurn4 = rootView.findViewById(R.id.rb_page_turn_4);
        rgLockMode = rootView.findViewById(R.id.rg_lock_mode);
        rbLockMode1 = rootView.findViewById(R.id.rb_lock_mode_1);
        rbLockMode2 = rootView.findViewById(R.id.rb_lock_mode_2);
        rbLockMode3 = rootView.findViewById(R.id.rb_lock_mode_3);
        rbLockMode4 = rootView.findViewById(R.id.rb_lock_mode_4);
        rbLockMode5 = rootView.findViewById(R.id.rb_lock_mode_5);
        llBottomContainer = rootView.findViewById(R.id.ll_bottom_container);
        rlTabTop= rootView.findViewById(R.id.rl_tab_top);
        btnReturn=rootView.findViewById(R.id.btn_return);
        // The top back button runs the same exit check as the back key when no panel is open.
        btnReturn.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                checkClose();
            }
        });

        btnShare=rootView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        btnMark=rootView.findViewById(R.id.btn_mark);
        btnMark.setOnClickListener(new View.OnClickListener() {//书签按钮
            @Override
            public void onClick(View v) {
                StatManager.INSTANCE.statClick("a10-p0-b1");
                // The bookmark button's selected state follows Reader.mark(): a null result clears
                // it and any other result sets it. The first-bookmark bubble appears until
                // "bubbleReaderBookmark" has been written, which happens when the bubble shows;
                // after that each new bookmark gets a 3-second toast instead.
                if (Reader.mark()==null){
                    btnMark.setSelected(false);
                }else {
                    btnMark.setSelected(true);
                    if(TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("bubbleReaderBookmark"))){
                        showBookmarkBubble();
                    }else {
                        BaseActivity.ShowTiShi("已加入书签",3000);
                    }
                }
            }
        });
        vDivider1= rootView.findViewById(R.id.v_divider1);

        //进度
        llProgress=rootView.findViewById(R.id.ll_progress);
        btnLast=rootView.findViewById(R.id.btn_last);
        btnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the chapter list is built or at the first chapter; otherwise
                // it steps back one chapter, refreshes the label and arrow buttons, then jumps.
                if (subTrees==null||sbProgress.getProgress()==0){
                    return;
                }
                StatManager.INSTANCE.statClick("a10-p0-b2");
                sbProgress.setProgress(sbProgress.getProgress()-1);
                onProgressChange();
                gotoTOC();
            }
        });

        scSystemLight=rootView.findViewById(R.id.sc_system_light);
        scEyeProtect=rootView.findViewById(R.id.sc_eye_protect);
        sbProgress=rootView.findViewById(R.id.sb_progress);
        // Only user drags update the label while the thumb moves, and the book jumps once, on
        // release, in gotoTOC, so dragging across many chapters does not reposition the text at
        // every step. Calls to setProgress made in code are ignored here, so those callers call
        // onProgressChange themselves.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser){
                    return;
                }
                onProgressChange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                gotoTOC();
            }
        });
        btnNext=rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at index size - 1, which is also the max run() gives sbProgress.
                if (subTrees==null||sbProgress.getProgress()==subTrees.size()-1){
                    return;
                }
                StatManager.INSTANCE.statClick("a10-p0-b3");
                sbProgress.setProgress(sbProgress.getProgress()+1);
                onProgressChange();
                gotoTOC();
            }
        });

        //亮度
        llLight=rootView.findViewById(R.id.ll_light);
        btnLightLess=rootView.findViewById(R.id.btn_light_less);
        sbLight=rootView.findViewById(R.id.sb_light);
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser){
                    return;
                }
                // Unchecking the switch fires its own listener first, which stores the system
                // level as the manual value; the lines after it then overwrite that with the
                // dragged level.
                if (scSystemLight.isChecked()) {
                    scSystemLight.setChecked(false);
                }
                SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "false");
                // CommClass.setScreenBrightness returns the level it applied, which is stored as a
                // float string, e.g. 40 becomes "40.0"; that is why setDefaultBrightness reads it
                // back with Float.parseFloat.
                int brightness = (int)(CommClass.setScreenBrightness(fbReader, progress));
                SettingHelper.getInstance().WriteItem("nowBrightnessValue",Float.toString(brightness));
                // If the applied level is above the drag position, the thumb is moved up to it, so
                // the bar does not show less than what was applied.
                if (progress < brightness) {
                    seekBar.setProgress(brightness);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The statistic is sent when a touch starts, so one drag counts once however many
                // progress steps it makes.
                StatManager.INSTANCE.statClick("a10-p2-b1");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btnLightMore=rootView.findViewById(R.id.btn_light_more);

        //字体
        llFont=rootView.findViewById(R.id.ll_font);
        btnFontSmall=rootView.findViewById(R.id.btn_font_small);
        // Shrinks the text by 2 dip per tap down to 16. Example: a size that converts to 20 dip
        // becomes 18, the label turns to 较小字号, and "changeFontSize" receives 18 dip converted back
        // to pixels. At 16 or below the tap does nothing; changeFontText also disables this button
        // at 16.
        btnFontSmall.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a10-p3-b1");
            ZLIntegerRangeOption fontSizeOption = Reader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
            int fontSize=DensityUtil.px2dip(BaseActivity,fontSizeOption.getValue());
            if (fontSize <=16){
                return;
            }
            fontSize=fontSize-2;
            changeFontText(fontSize);
            Reader.runAction("changeFontSize", DensityUtil.dip2px(BaseActivity,fontSize));
        });
        btnFontBig=rootView.findViewById(R.id.btn_font_big);
        // Mirror of the small button with a ceiling of 24: from 22 it goes to 24, shows 最大字号 and
        // disables this button; at 24 or above the tap does nothing.
        btnFontBig.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a10-p3-b2");
            ZLIntegerRangeOption fontSizeOption = Reader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
            int fontSize=DensityUtil.px2dip(BaseActivity,fontSizeOption.getValue());
            if (fontSize >=24){
                return;
            }
            fontSize=fontSize+2;
            changeFontText(fontSize);
            Reader.runAction("changeFontSize", DensityUtil.dip2px(BaseActivity,fontSize));
        });
        llSettingContainer=rootView.findViewById(R.id.ll_setting_container);

        //菜单
        tvMenu=rootView.findViewById(R.id.tv_menu);
        // run() with no parameters toggles the menu, closing it when it is showing, and then the
        // table-of-contents activity is started.
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                run();
                fbReader.startActivity(new Intent(fbReader,MenuActivity.class));
            }
        });

        //夜间模式
        tvNight=rootView.findViewById(R.id.tv_night);
        tvNight.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a10-p0-b4");
            // Flips night mode from the button's own selected state, which setNightMode keeps in
            // step with ThemeManager.
            setNightMode(!tvNight.isSelected());
        });
        tvNight.setSelected(ThemeManager.getInstance().getTheme()==1);

        //亮度
        tvLight=rootView.findViewById(R.id.tv_light);
        tvLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新tab状态
                tvLight.setSelected(!tvLight.isSelected());
                // The light and settings tabs exclude each other: choosing one deselects the
                // other, and either always hides the picker.
                tvSetting.setSelected(false);
                llLock.setVisibility(View.GONE);

                if (tvLight.isSelected()){
                    //切换底部栏,并加动画
                    StatManager.INSTANCE.statPage("a10-p2", BaseActivity.getNextStatCode());
                    llLight.setVisibility(View.VISIBLE);
                    // Panels being replaced animate out and become GONE in their end callbacks,
                    // while llLight is made visible before its slide-in starts.
                    if (llFont.getVisibility()==View.VISIBLE){
                        AnimationUtil.showAnimationBottom(false,llFont,()->llFont.setVisibility(View.GONE));
                    }
                    if (llProgress.getVisibility()==View.VISIBLE) {
                        AnimationUtil.showAnimationBottom(false,llProgress,()->llProgress.setVisibility(View.GONE));
                    }
                    AnimationUtil.showAnimationBottom(true,llLight);
                }else {
                    //切换底部栏,并加动画
                    llLight.setVisibility(View.GONE);
                    llFont.setVisibility(View.GONE);
                    llProgress.setVisibility(View.VISIBLE);
                    AnimationUtil.showAnimationBottom(true,llProgress);
                    AnimationUtil.showAnimationBottom(false,llLight);
                }
            }
        });

        //设置
        tvSetting=rootView.findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新tab状态
                tvSetting.setSelected(!tvSetting.isSelected());
                // Settings shows llFont and slides the whole llSettingContainer in; deselecting it
                // returns to the progress panel.
                tvLight.setSelected(false);
                llLock.setVisibility(View.GONE);

                if (tvSetting.isSelected()){
                    //切换底部栏,并加动画
                    StatManager.INSTANCE.statPage("a10-p3", BaseActivity.getNextStatCode());
                    llLight.setVisibility(View.GONE);
                    llFont.setVisibility(View.VISIBLE);
                    llProgress.setVisibility(View.GONE);
                    AnimationUtil.showAnimationBottom(true,llSettingContainer);
                }else {
                    //切换底部栏,并加动画
                    llLight.setVisibility(View.GONE);
                    llFont.setVisibility(View.GONE);
                    llProgress.setVisibility(View.VISIBLE);
                    AnimationUtil.showAnimationBottom(true,llProgress);
                    AnimationUtil.showAnimationBottom(false,llFont);
                }
            }
        });

        // 二级菜单关闭按钮
        ivCloseSetting.setOnClickListener(v -> {
            // Returns from the picker to the settings layer, restoring the tab row and container
            // that the picker's open animation hid.
            StatManager.INSTANCE.statClick("a10-p3-b12");
            llLock.setVisibility(View.GONE);
            llBottomTab.setVisibility(View.VISIBLE);
            llSettingContainer.setVisibility(View.VISIBLE);
            AnimationUtil.showAnimationBottom(true, llSettingContainer);
        });


        tvLockMode.setOnClickListener(v -> {
            // The tapped row stays disabled until llSettingContainer's out animation ends, so a
            // second tap cannot start the same transition twice; the end callback re-enables it
            // and hides the tab row and settings container behind the picker. The shared llLock
            // panel here shows the lock group and title.
            v.setEnabled(false);
            llLock.setVisibility(View.VISIBLE);
            tvSettingTitle.setText("锁屏时间");
            rgPageTurn.setVisibility(View.GONE);
            rgLockMode.setVisibility(View.VISIBLE);
            AnimationUtil.showAnimationBottom(true, llLock);
            AnimationUtil.showAnimationBottom(false, llSettingContainer, () -> {
                v.setEnabled(true);
                llBottomTab.setVisibility(View.GONE);
                llSettingContainer.setVisibility(View.GONE);
            });
        });
        tvPageTurn.setOnClickListener(v -> {
            // Same transition as the lock row, with the page-turn group and title shown in the
            // shared picker.
            v.setEnabled(false);
            llLock.setVisibility(View.VISIBLE);
            tvSettingTitle.setText("翻页方式");
            rgPageTurn.setVisibility(View.VISIBLE);
            rgLockMode.setVisibility(View.GONE);
            AnimationUtil.showAnimationBottom(true, llLock);
            AnimationUtil.showAnimationBottom(false, llSettingContainer, () -> {
                v.setEnabled(true);
                llBottomTab.setVisibility(View.GONE);
                llSettingContainer.setVisibility(View.GONE);
            });
        });

        //阅读器允许划动的区域
        llContainer=rootView.findViewById(R.id.ll_container);
        // Starts hidden; run() makes it visible and close() sets it GONE after its animation, and
        // this visibility is the menu's open flag.
        llContainer.setVisibility(View.INVISIBLE);
        tvChapter=rootView.findViewById(R.id.tv_chapter);
        tvFont=rootView.findViewById(R.id.tv_font);

        btnClose=rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Tapping the settings container, outside any child that takes the tap, closes the whole
        // menu just as btnClose does.
        llSettingContainer.setOnClickListener(v -> close());
        btnSpeech=rootView.findViewById(R.id.btn_speech);
        btnSpeech.setOnClickListener(v -> onSpeechClick());
        llBottomTab=rootView.findViewById(R.id.ll_bottom_tab);

        btnToBuy=rootView.findViewById(R.id.btn_to_buy);
        btnToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new details screen is started only when none is open; either way the catalog
                // activity and this reader are finished through MyActivityManager and finish().
                if (BookDetailsActivity.getInstance() == null) {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity, BookDetailsActivity.class);
                    intent.putExtra("producttype", Reader.Model.Book.getType());
                    intent.putExtra("productid", Reader.Model.Book.getProductID());
                    BaseActivity.startActivity(intent);
                }
                MyActivityManager.getInstance().finishActivity(BookCatalogActivity.class);
                BaseActivity.finish();
            }
        });
        btnToDetail=rootView.findViewById(R.id.btn_to_detail);
        // Same handler as btnToBuy; run() shows this button instead of btnToBuy when the book type
        // is not 1.
        btnToDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookDetailsActivity.getInstance() == null) {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity, BookDetailsActivity.class);
                    intent.putExtra("producttype", Reader.Model.Book.getType());
                    intent.putExtra("productid", Reader.Model.Book.getProductID());
                    BaseActivity.startActivity(intent);
                }
                MyActivityManager.getInstance().finishActivity(BookCatalogActivity.class);
                BaseActivity.finish();
            }
        });
        btnToComment=rootView.findViewById(R.id.btn_to_comment);
        btnToComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the book's product id, title, author and cover to the comment screen;
                // run() hides this button when userID is "0".
                Intent intent=new Intent();
                intent.putExtra("productid",Reader.Model.Book.getProductID());
                intent.putExtra("title",Reader.Model.Book.getTitle());
                intent.putExtra("author",Reader.Model.Book.getAuthor());
                intent.putExtra("photo",Reader.Model.Book.getBookPhoto());//书籍封面
                intent.setClass(BaseActivity, WriteBookCommentActivity.class);
                BaseActivity.startActivity(intent);
            }
        });
    }


    //白天黑夜模式改变
    private  void setNightMode(boolean currentModel){
        // Stores theme 1 or 0 and swaps the button label, then re-selects the background button
        // that matches the colour in ThemeManager. The listener is removed around rgBg.check so
        // restoring the selection does not run rgBgCheckedListener, which would send a statistic
        // and, in night mode, call setNightMode(false) and switch back to day. An unrecognised
        // colour clears the selection instead.
        tvNight.setSelected(currentModel);
        if (tvNight.isSelected()) {
            ThemeManager.getInstance().setTheme(1);
            //切换夜间模式
            tvNight.setText("日间");
        } else {
            ThemeManager.getInstance().setTheme(0);
            //切换白天模式
            tvNight.setText("夜间");
        }

        rgBg.setOnCheckedChangeListener(null);

        switch (ThemeManager.getInstance().getContentBackgroundColor()){
            case "#F8F8F9":
                rgBg.check(R.id.btn_theme_1);
                break;
            case "#E8DCC4":
                rgBg.check(R.id.btn_theme_2);
                break;
            case "#E9E3DA":
                rgBg.check(R.id.btn_theme_3);
                break;
            case "#FADCE2":
                rgBg.check(R.id.btn_theme_4);
                break;
            case "#D2E1C6":
                rgBg.check(R.id.btn_theme_5);
                break;
            default:
                rgBg.clearCheck();
                break;
        }
        rgBg.setOnCheckedChangeListener(rgBgCheckedListener);
    }

    //关闭阅读器操作菜单
    private void close(){
        // The bottom container slides out and llContainer becomes GONE only when that animation
        // ends, so isShowing() stays true during the slide-out; panels are reset to progress for
        // the next open, and the system bars are hidden again.
        AnimationUtil.showAnimationBottom(false, llBottomContainer, () -> llContainer.setVisibility(View.GONE));
        AnimationUtil.showAnimationTop(false, rlTabTop);
        reset();
        showSystemUI(false);
    }

    //显示书签气泡
    private void showBookmarkBubble() {
        // Theme 0 uses one bubble layout and other themes the _1 variant. In both, the
        // "bubbleReaderBookmark" flag is written only once the bubble has appeared, so if it never
        // shows, the next bookmark tries again.
        if (ThemeManager.getInstance().getTheme()==0){
            BubbleUtil.showBubbleLeftTop(null, BaseActivity, tvMenu, R.layout.bubble_reader_bookmark, 0, true, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {

                }

                @Override
                public void dealAfterAppear() {
                    SettingHelper.getInstance().WriteItem("bubbleReaderBookmark", "1");
                }

                @Override
                public void dealAfterDisappear() {

                }
            });
        }else {
            BubbleUtil.showBubbleLeftTop(null, BaseActivity, tvMenu, R.layout.bubble_reader_bookmark_1, 0, true, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {

                }

                @Override
                public void dealAfterAppear() {
                    SettingHelper.getInstance().WriteItem("bubbleReaderBookmark", "1");
                }

                @Override
                public void dealAfterDisappear() {

                }
            });
        }
    }

    //显示标记功能气泡
    private void showMarkBubble() {
        // Same layout choice by theme, with the "bubbleReaderMark" flag; when the bubble goes away
        // the "menu" reader action runs. onNewMark has already written the flag before calling
        // this, so the write on appear repeats it.
        if (ThemeManager.getInstance().getTheme()==0){
            BubbleUtil.showBubbleLeftTop(null, BaseActivity, tvMenu, R.layout.bubble_reader_mark, 0, true, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {

                }

                @Override
                public void dealAfterAppear() {
                    SettingHelper.getInstance().WriteItem("bubbleReaderMark", "1");
                }

                @Override
                public void dealAfterDisappear() {
                    Reader.runAction("menu");
                }
            });
        }else {
            BubbleUtil.showBubbleLeftTop(null, BaseActivity, tvMenu, R.layout.bubble_reader_mark_1, 0, true, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {

                }

                @Override
                public void dealAfterAppear() {
                    SettingHelper.getInstance().WriteItem("bubbleReaderMark", "1");
                }

                @Override
                public void dealAfterDisappear() {
                    Reader.runAction("menu");
                }
            });
        }
    }

    //设置屏幕亮度，负值表示跟随系统
    private void setScreenBrightness(float brightness) {
        // A negative argument means follow the system: -1 / 255 is below zero, which the window
        // treats as no brightness override. Values from 0 to 15 are raised to 15 as a floor.
        // Example: 10 becomes 15 and gives 15 / 255 ≈ 0.059; 255 gives 1.0.
        if (brightness >= 0 && brightness <= 15) {
            brightness = 15;
        }
        WindowManager.LayoutParams wl = BaseActivity.getWindow().getAttributes();
        //屏幕最大亮度是255
        wl.screenBrightness = brightness * (1f / 255f);
        // The value is saved before the attributes are applied, as a float string that
        // setDefaultBrightness parses back.
        SettingHelper.getInstance().WriteItem("nowBrightnessValue", Float.toString(brightness));
        BaseActivity.getWindow().setAttributes(wl);
    }



    //朗读点击
    private void onSpeechClick(){
        // Needs a loaded book and builds the chapter list on demand, as run() does. If the speech
        // button is already selected, only the speech screen opens. Otherwise, after a network
        // check, the button is selected at once and speech models are built on a pool thread, then
        // handed to SpeechFloatManager on the UI thread; any failure while building deselects the
        // button again.
        try {
            StatManager.INSTANCE.statClick("a10-p0-b7");
            if (Reader.Model == null || Reader.Model.Book == null) {
                fbReader.ShowTiShi("没有可以朗读的内容", 3000);
                return;
            }
            // Same lazy build as in run(); indexOf returns -1 when the current chapter is not in
            // the list, which SeekBar clamps to 0.
            if (subTrees==null){
                subTrees = new ArrayList<>();
                getList(Reader.Model.TOCTree);
                if (subTrees.size()>0) {
                    sbProgress.setMax(subTrees.size()-1);
                    sbProgress.setProgress(subTrees.indexOf(Reader.getCurrentTOCElement()));
                }
                onProgressChange();
            }
            String productId=String.valueOf(Reader.Model.Book.getProductID());
            // The chapter index is captured as a final local before the background task starts, so
            // later seek bar moves do not change which chapter is read.
            final int progress=sbProgress.getProgress();
            // With an empty chapter list, 0 < 0 fails and the click does nothing more.
            if (progress<subTrees.size()){
                if (btnSpeech.isSelected()) {
                    BaseActivity.startActivity(SpeechActivity.class);
                } else {
                    //开始朗读
                    if (!NetworkManager.isConnection()) {
                        BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    btnSpeech.setSelected(true);
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<BookSpeechModel> bookSpeechModelList=new ArrayList<>();
                                // The shared getAllDataList is cleared and refilled with every
                                // readable chapter, while bookSpeechModelList, which goes to
                                // speech(), keeps only chapters up to the selected index (see the
                                // indexOf check at the end of the loop).
                                BookSpeechModel.Companion.getAllDataList().clear();
                                TOCTree selectedTree = subTrees.get(progress);
                                for (TOCTree subTree : subTrees) {
                                    // Chapters whose getIsCanRead is "0" are left out of both
                                    // lists.
                                    if(TextUtils.equals(subTree.getIsCanRead(),"0")){//章节是否能被阅读
                                        continue;
                                    }

                                    //初始化目录Tree的元素集合
                                    BookAnnotationUtil.initCatalogParagraphElementList(subTree);

                                    // One model per readable chapter, carrying the product id, the
                                    // chapter title and the book title; it joins the shared list
                                    // before its content is filled in.
                                    BookSpeechModel bookSpeechModel=new BookSpeechModel(productId);
                                    BookSpeechModel.Companion.getAllDataList().add(bookSpeechModel);
                                    bookSpeechModel.setTitle(subTree.getText());
                                    bookSpeechModel.setName(Reader.Model.Book.getTitle());

                                    // Chapter text is built from paragraphs with non-empty content
                                    // only; in each, elements of type 1 add their content and type
                                    // 16 adds a space, other types add nothing, and every kept
                                    // paragraph ends with a space. Example: elements [1:"Hello",
                                    // 16, 1:"world"] give "Hello world ". A chapter with no
                                    // paragraph models gets "".
                                    if(CommClass.isEmptyList(subTree.getZlParagraphContentModels())){
                                        bookSpeechModel.setContent("");
                                    }else {
                                        StringBuffer stringBuffer=new StringBuffer();
                                        // Stays 0 unless this is the selected chapter and the
                                        // current page starts after its first non-empty paragraph,
                                        // so reading begins at the chapter start by default.
                                        int wordIndex=0;
                                        for(int i = 0; i< subTree.getZlParagraphContentModels().size(); i++){
                                            if (subTree.getZlParagraphContentModels().get(i).getContent().length() > 0) {
                                                // 设置段落间文本呈现格式
                                                for (int j = 0; j < subTree.getZlParagraphContentModels().get(i).getElementInfo().size(); j++) {
                                                    if (subTree.getZlParagraphContentModels().get(i).getElementInfo().get(j).getElementType() == 1) {
                                                        stringBuffer.append(subTree.getZlParagraphContentModels().get(i).getElementInfo().get(j).getElementContent());
                                                    } else if (subTree.getZlParagraphContentModels().get(i).getElementInfo().get(j).getElementType() == 16) {
                                                        stringBuffer.append(" ");
                                                    }
                                                }
                                                stringBuffer.append(" ");
                                            }
                                        }
                                        bookSpeechModel.setContent(stringBuffer.toString());
                                        if (stringBuffer.length()>0){
                                            //设置自动朗读
                                            if (subTree==selectedTree){
                                                // For the selected chapter, reading starts at the
                                                // current page: skipCount is the page's starting
                                                // paragraph index minus the chapter's first
                                                // paragraph index, clamped at 0. Example: page at
                                                // paragraph 12, chapter at 10 gives 2; if the
                                                // chapter's paragraph 2 has empty content the walk
                                                // moves on to 3, and so on. If the walk runs off the
                                                // end, or skipCount already equals the paragraph
                                                // count, it falls back to 0.
                                                int paragraphSize = subTree.getZlParagraphContentModels().size();
                                                ZLTextWordCursor zlTextWordCursor = Reader.getTextView().getPage(ZLViewEnums.PageIndex.current).StartCursor;
                                                int skipCount = zlTextWordCursor.getParagraphIndex() - subTree.getStartParagraphIndex();

                                                if (skipCount < 0) {
                                                    skipCount = 0;
                                                }
                                                if (skipCount != paragraphSize) {
                                                    int index = skipCount;
                                                    while (index < paragraphSize && TextUtils.isEmpty(subTree.getZlParagraphContentModels().get(index).getContent())) {
                                                        skipCount = ++index;
                                                    }
                                                    if (skipCount == paragraphSize) {
                                                        skipCount = 0;
                                                    }
                                                } else {
                                                    skipCount = 0;
                                                }
                                                // The offset is the content length of the skipped
                                                // paragraphs plus the number of ZLTextWord elements
                                                // in the page's first paragraph before the first
                                                // word at or after the cursor. That prefix of the
                                                // chapter text is run through
                                                // StringUtil.switchToSpeechContent, and its length
                                                // becomes wordIndex. Example: skipped contents of
                                                // 120 characters and 3 earlier words give a
                                                // 123-character prefix.
                                                if (skipCount > 0) {
                                                    //计算当前段落前的字符偏移量
                                                    StringBuffer buffer = new StringBuffer();
                                                    for (int j = 0; j < skipCount; j++) {
                                                        buffer.append(subTree.getZlParagraphContentModels().get(j).getContent());
                                                    }

                                                    List<?> myElements = zlTextWordCursor.getParagraphCursor().getMyElements();
                                                    int startElementIndex = zlTextWordCursor.getElementIndex();
                                                    // Moves forward from the cursor's element to the
                                                    // first ZLTextWord, skipping other element kinds; if
                                                    // none follows, the cursor's own index is kept.
                                                    for (int i1 = startElementIndex; i1 < myElements.size(); i1++) {
                                                        if (myElements.get(i1) instanceof ZLTextWord) {
                                                            startElementIndex = i1;
                                                            break;
                                                        }
                                                    }
                                                    int words=0;
                                                    // Counts the words that come before that element in
                                                    // the paragraph.
                                                    for (int i1 = 0; i1 < startElementIndex; i1++) {
                                                        if (myElements.get(i1) instanceof ZLTextWord) {
                                                            words++;
                                                        }

                                                    }

                                                    wordIndex = StringUtil.switchToSpeechContent(stringBuffer.substring(0, buffer.length() + words)).length();
                                                }
                                                bookSpeechModel.setWordIndex(wordIndex);
                                            }
                                        }
                                    }

                                    // Chapters after the selected one stay only in the shared list
                                    // and are not passed to speech().
                                    if (subTrees.indexOf(subTree)<=progress){
                                        bookSpeechModelList.add(bookSpeechModel);
                                    }
                                }
                                // speech() and its callbacks are invoked from the UI thread, since
                                // they may start activities and show bubbles.
                                BaseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            SpeechFloatManager.INSTANCE.speech(bookSpeechModelList, progress, new SpeechCallback() {
                                                @Override
                                                public void onLoading() {
                                                    //非VIP用户首次点击朗读时进入播放界面，其余情况弹气泡提醒
                                                    boolean isSpeechVip = CommClass.isVip();
                                                    // The "speechClickedUnVip" flag is read before it is
                                                    // set, so the read value tells whether speech was
                                                    // started before: a non-VIP user's first start opens
                                                    // SpeechActivity, while later starts and every VIP
                                                    // start only check for the bubble.
                                                    String isShowSpeechBubble = BaseActivity.sh.ReadItem("speechClickedUnVip");
                                                    BaseActivity.sh.WriteItem("speechClickedUnVip", "1");
                                                    if(!isSpeechVip){
                                                        if(TextUtils.isEmpty(isShowSpeechBubble)){
                                                            BaseActivity.startActivity(SpeechActivity.class);
                                                        }else {
                                                            SpeechFloatManager.INSTANCE.checkShowBubble();
                                                        }
                                                    }else {
                                                        SpeechFloatManager.INSTANCE.checkShowBubble();
                                                    }
                                                }

                                                @Override
                                                public void onSpeak() {

                                                }

                                                @Override
                                                public void onFail(int code) {

                                                }
                                            },true,true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                                // Undoes the early selection made before the background work
                                // started.
                                BaseActivity.runOnUiThread(() -> btnSpeech.setSelected(false));
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //跳转到分享界面
    private void share() {
        // The page statistic is sent even when offline. The share button is disabled for the
        // duration of the request and re-enabled on every path: empty or "-2000" response, each
        // handled status, and any exception in the background task.
        StatManager.INSTANCE.statPage("a12-p0", BaseActivity.getNextStatCode());
        if (!NetworkManager.isConnection()) {
            fbReader.ShowTiShi("当前网络异常，请稍后重试",3000);
            return;
        }
        btnShare.setEnabled(false);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built and sent on a pool thread, with CommClass.urlparam and the product id
                    // as query parameters.
                    String url = fbReader.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getshareinfo&productid=" + Reader.Model.Book.getProductID();
                    final String responseString = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);

                    // An empty response and the string "-2000" are both treated as a network
                    // error.
                    if (TextUtils.isEmpty(responseString) || responseString.equals("-2000")) {
                        fbReader.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnShare.setEnabled(true);
                                fbReader.ShowTiShi("当前网络异常，请稍后重试",3000);
                            }
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(responseString);

                        // The JSON is parsed on the background thread; a parse error goes to the
                        // outer catch, which re-enables the button.
                        int status = jsonObject.getInt("status");
                        fbReader.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    btnShare.setEnabled(true);
                                    // Status 10001 shows the server's URL-decoded message, -100
                                    // shows the generic network error, 1 opens the share dialog,
                                    // and any other status only re-enables the button.
                                    switch (status) {
                                        case 10001:
                                            String message = Uri.decode(jsonObject.getString("message"));
                                            fbReader.ShowTiShi(message,3000);
                                            break;
                                        case -100:
                                            fbReader.ShowTiShi("当前网络异常，请稍后重试",3000);
                                            break;
                                        case 1:
                                            jsonObject.getString("productid");
                                            String productname = Uri.decode(jsonObject.getString("productname"));
                                            String productphoto = jsonObject.getString("productphoto");
                                            String productauthor = Uri.decode(jsonObject.getString("productauthor"));
                                            String productshareurl = jsonObject.getString("productshareurl");
                                            String appintroduction = Uri.decode(jsonObject.getString("appintroduction"));
                                            // readnum is optional in the response and defaults to
                                            // 0.
                                            int readnum = jsonObject.has("readnum") ? jsonObject.getInt("readnum") : 0;
                                            final String finalProductPhoto = productphoto;
                                            final String finalProductName = productname;
                                            final String finalProductAuthor = productauthor;
                                            final String finalProductShareUrl = productshareurl;
                                            final String finalAppintroduction = appintroduction;
                                            final int finalReadNum = readnum;
                                            // Two targets build a share image in
                                            // ShareImageActivity from the same book fields and
                                            // differ only in the media constant; three others
                                            // share directly through ShareRunnable, and the friend
                                            // target opens the address list.
                                            Runnable shareToWeiXinRunnable = new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BaseActivity, ShareImageActivity.class);
                                                    intent.putExtra("media", SHARE_MEDIA.WEIXIN);
                                                    intent.putExtra("type", "book");
                                                    intent.putExtra("coverPath", finalProductPhoto);
                                                    intent.putExtra("bookName", finalProductName);
                                                    intent.putExtra("authorName", finalProductAuthor);
                                                    intent.putExtra("content", finalAppintroduction);
                                                    intent.putExtra("url", finalProductShareUrl);
                                                    intent.putExtra("readNum", finalReadNum);
                                                    intent.putExtra("bookType", 1);
                                                    BaseActivity.startActivity(intent);
                                                }
                                            };

                                            Runnable shareToWeiXinCircleRunnable = new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BaseActivity, ShareImageActivity.class);
                                                    intent.putExtra("media", SHARE_MEDIA.WEIXIN_CIRCLE);
                                                    intent.putExtra("type", "book");
                                                    intent.putExtra("coverPath", finalProductPhoto);
                                                    intent.putExtra("bookName", finalProductName);
                                                    intent.putExtra("authorName", finalProductAuthor);
                                                    intent.putExtra("content", finalAppintroduction);
                                                    intent.putExtra("url", finalProductShareUrl);
                                                    intent.putExtra("readNum", finalReadNum);
                                                    intent.putExtra("bookType", 1);
                                                    BaseActivity.startActivity(intent);
                                                }
                                            };

                                            CustomShareDialog606.Builder builder = new CustomShareDialog606.Builder(BaseActivity);
                                            builder.registerShareToWeixin(shareToWeiXinRunnable);
                                            builder.registerShareToWeixinCirlce(shareToWeiXinCircleRunnable);
                                            builder.registerShareToQQ(new ShareRunnable(SHARE_MEDIA.QQ, productname, appintroduction, productshareurl, productphoto));
                                            builder.registerShareToQzone(new ShareRunnable(SHARE_MEDIA.QZONE, productname, appintroduction, productshareurl, productphoto));
                                            builder.registerShareToSina(new ShareRunnable(SHARE_MEDIA.SINA, productname, appintroduction, productshareurl, productphoto));
                                            // A fresh timestamp is stored as
                                            // shareToLibraryRequestCode before the address list
                                            // opens; onRequestUserList acts only on a reply that
                                            // carries this same code, so replies to earlier
                                            // requests are ignored.
                                            builder.registerShareToFriend(() -> {
                                                //56-1-11电子书阅读页底部菜单内“分享”列表中，点击“分享给好友”的点击量
                                                ClickStatUtil.stat("56-1-11");
                                                Intent toAddressList=new Intent(BaseActivity,AddressListActivity.class);
                                                toAddressList.putExtra("requestUserList",true);
                                                shareToLibraryRequestCode=System.currentTimeMillis();
                                                toAddressList.putExtra("requestCode",shareToLibraryRequestCode);//时间戳做唯一码
                                                BaseActivity.startActivity(toAddressList);
                                            });
                                            CustomShareDialog606 shareDialog = builder.build();
                                            shareDialog.show();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-enables the button on the UI thread after a failed request or parse.
                    fbReader.runOnUiThread(() -> btnShare.setEnabled(true));
                }

            }
        });

    }

    //接收到用户列表信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> eventModel){
        try{
            // Only event code 54 whose arg1 equals the pending request code starts the friend
            // share; any other event is ignored.
            if (eventModel.getEventCode()==54&&shareToLibraryRequestCode==eventModel.getArg1()){
                shareBookToFriend(eventModel.getData());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //接收到标记加载完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMark(EventModel<List<String>> eventModel){
        try{
            // Event code 118 shows the mark bubble once: the flag is written before showing, so a
            // second event arriving meanwhile does not queue another bubble.
            if (eventModel.getEventCode()==118){
                if(TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("bubbleReaderMark"))){
                    SettingHelper.getInstance().WriteItem("bubbleReaderMark", "1");
                    Runnable runnable = () -> showMarkBubble();
                    //如果阅读器view没有显示
                    if (llContainer.getVisibility() != View.VISIBLE) {
                        // With the menu hidden, the runnable is handed to the "menu" reader action
                        // instead of being run now; run() accepts a Runnable as its first
                        // parameter and runs it when the bottom bar's show animation ends.
                        Reader.runAction("menu",runnable);
                    } else {
                        runnable.run();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //接收到朗读章节发送变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechContentChanged(EventModel<String> eventModel){
        try {
            if (eventModel.getEventCode()==87){
                // Event code 87 clears the speech button when no book is loaded or arg1 is 1;
                // otherwise the button is selected only when the event's data equals this book's
                // product id as a string, e.g. "12345" for 12345.
                if (Reader.Model == null || Reader.Model.Book == null||eventModel.getArg1()==1) {
                    btnSpeech.setSelected(false);
                    return;
                }
                if (TextUtils.equals(eventModel.getData(), Long.toString(Reader.Model.Book.getProductID()))) {
                    btnSpeech.setSelected(true);
                }else {
                    btnSpeech.setSelected(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //有用户列表让用户选择后分享给用户
    private void shareBookToFriend(final List<String> userIdList) {
        // Offline: a toast is shown and nothing is sent.
        if(!NetworkManager.isConnection()){
            BaseActivity.ShowTiShi("当前网络异常，请稍后重试",3000,true);
            return;
        }
        // A missing or empty selection reopens the address list with a new request code, so only
        // the next reply is matched.
        if (CommClass.isEmptyList(userIdList)) {
            Intent toAddressList=new Intent(BaseActivity,AddressListActivity.class);
            toAddressList.putExtra("requestUserList",true);
            shareToLibraryRequestCode=System.currentTimeMillis();
            toAddressList.putExtra("requestCode",shareToLibraryRequestCode);//时间戳做唯一码
            BaseActivity.startActivity(toAddressList);
            return;
        }

        // This second connectivity check reports through an event with code 55 and -1000 instead
        // of a toast.
        if (!NetworkManager.isConnection()) {
            EventBus.getDefault().post(new EventModel<>(55, -1000));
            return;
        }
        // Ids are joined with commas and no trailing separator, e.g. ["7", "9"] gives "7,9".
        StringBuffer userIdSb = new StringBuffer();
        for (int i = 0; i < userIdList.size(); i++) {
            userIdSb.append(userIdList.get(i));
            if (i != userIdList.size() - 1) {
                userIdSb.append(",");
            }
        }
        // POSTs to the share endpoint with op, productid and touserid as query parameters plus the
        // user code.
        HttpUtil.Builder.create()
                .post(BaseActivity.getString(R.string.app_Resaveart_api_host) + "/ajax/share.ashx")
                .addGetParam("op", "sharebooktofriend") // 只分享电子书
                .addGetParam("productid", String.valueOf(Reader.Model.Book.getProductID()))
                .addGetParam("touserid", userIdSb.toString())
                .postUserCode(BaseActivity.UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int code, String result, int requestId) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            // Every parsed response posts an event with code 55 carrying the
                            // server status, with the decoded message attached for 10001. Status 1
                            // also shows a success dialog that handlerTiShi hides 2000 ms later.
                            EventModel.Builder<Integer> resultBuilder = new EventModel.Builder<Integer>().bindEventCode(55).bindData(status);
                            String message;
                            switch (status) {
                                case 1:
                                    BaseActivity.setProgressDialogContents("正在处理中", "分享失败", "分享成功");
                                    BaseActivity.showProgressDialog(MyProgressDialog.STATE.success);
                                    BaseActivity.handlerTiShi.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseActivity.hideProgressDialog();
                                        }
                                    }, 2000);
                                    break;
                                case 10001:
                                    message = Uri.decode(jsonObject.getString("message"));
                                    resultBuilder.bindStr1(message);
                                    break;
                            }
                            EventBus.getDefault().post(resultBuilder.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, int requestCode, String message) {
                        // Transport errors post code 55 with -2000, so listeners can tell them
                        // from server statuses.
                        EventBus.getDefault().post(new EventModel<>(55, -2000));
                    }
                });
    }


    //阅读器变化的界面窗口处理
    private void onProgressChange() {
        // Updates the chapter label and the arrow buttons for the current index, and does nothing
        // before the list is built. Example with 5 chapters: index 0 disables btnLast at alpha
        // 0.5, index 4 disables btnNext; with a single chapter both are disabled.
        int progress = sbProgress.getProgress();
        if (subTrees!=null&&progress<subTrees.size()) {
            StringBuffer stringBuffer=new StringBuffer();
            TOCTree subTree = subTrees.get(progress);
            // A null entry leaves the label empty.
            if (subTree!=null) {
                stringBuffer.append(subTree.getText());
            }
            tvChapter.setText(stringBuffer.toString());

            if (progress == 0) {
                btnLast.setEnabled(false);
                btnLast.setAlpha(0.5f);
            } else {
                btnLast.setEnabled(true);
                btnLast.setAlpha(1f);
            }
            if (progress == subTrees.size() - 1) {
                btnNext.setEnabled(false);
                btnNext.setAlpha(0.5f);
            } else {
                btnNext.setEnabled(true);
                btnNext.setAlpha(1f);
            }
        }
    }

    //进度条变化跳转处理
    private void gotoTOC(){
        // A chapter whose getIsCanRead is "0" switches the reader to the "trial" state without
        // moving. Otherwise trial is switched off and, if the chapter has a reference, an
        // invisible bookmark is added before jumping to the start of its paragraph, then the text
        // view is shown and the position stored.
        int progress = sbProgress.getProgress();
        if (progress<subTrees.size()) {
            TOCTree subTree = subTrees.get(progress);
            if("0".equals(subTree.getIsCanRead())){
                Reader.runAction("trial",true);
            }else{
                Reader.runAction("trial",false);
                final TOCTree.Reference reference = subTree.getReference();
                if (reference != null) {
                    Reader.addInvisibleBookmark();
                    Reader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
                    Reader.showBookTextView();
                    Reader.storePosition();
                }
            }
        }
    }

    //亮度默认值处理
    private void setDefaultBrightness() {
        try {
            // A missing, empty or "true" flag means follow the system. Otherwise the stored float
            // string is parsed and truncated, e.g. "40.0" becomes 40; a missing or malformed value
            // throws, is caught, and leaves sbLight unchanged.
            String isSystemLightOptionValue = SettingHelper.getInstance().ReadItem("IsDefaultBrightness");
            int progress;
            if (isSystemLightOptionValue == null || isSystemLightOptionValue.equals("") || isSystemLightOptionValue.equals("true")) {
                progress = CommClass.getScreenBrightness(fbReader);
            } else {
                progress = (int) (Float.parseFloat(SettingHelper.getInstance().ReadItem("nowBrightnessValue")));
            }
            // The max is set before the progress so the new value is not clamped against the old
            // max.
            sbLight.setMax(CommClass.getBrightnessMax());
            sbLight.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据主题设置相关资源
     */
    public void setResourceByTheme(){
        // Reads the current ThemeColors once and applies its icons, colours and backgrounds to
        // every themed widget in the menu; it needs initView to have run, since it touches all the
        // looked-up views.
        ThemeManager.ThemeColors themeColors= ThemeManager.getInstance().getThemeColors();
        //顶部栏的图标
        btnReturn.setImageResource(themeColors.getOperationReturnIconResourceID());
        btnMark.setImageResource(themeColors.getOperationCollectIconResourceID());
        btnShare.setImageResource(themeColors.getOperationShareIconResourceID());

        tvMenu.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationMenuIconResourceID()),null,null);
        tvLight.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationLightIconResourceID()),null,null);
        tvNight.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationNightIconResourceID()),null,null);
        tvSetting.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationSettingIconResourceID()),null,null);
        btnLast.setTextColor(BaseActivity.getResources().getColor(themeColors.getProgressLastTextColorResourceID()));
        btnNext.setTextColor(BaseActivity.getResources().getColor(themeColors.getProgressNextTextColorResourceID()));

        // btnToBuy and btnToDetail both take the to-detail icon from the theme.
        btnToBuy.setImageResource(themeColors.getOperationToDetailIconResourceID());
        btnToDetail.setImageResource(themeColors.getOperationToDetailIconResourceID());
        btnToComment.setImageResource(themeColors.getOperationToCommentIconResourceID());

        // Both seek bars take the same track and thumb drawables from the theme.
        sbProgress.setProgressDrawable(fbReader.getResources().getDrawable(themeColors.getProgressSeekBarBackgroundResourceID()));
        sbProgress.setThumb(fbReader.getResources().getDrawable(themeColors.getProgressSeekBarThumbResourceID()));


        sbLight.setProgressDrawable(fbReader.getResources().getDrawable(themeColors.getProgressSeekBarBackgroundResourceID()));
        sbLight.setThumb(fbReader.getResources().getDrawable(themeColors.getProgressSeekBarThumbResourceID()));

        rlTabTop.setBackgroundColor(themeColors.getOperationBackgroundColor());
        vDivider1.setBackgroundColor(themeColors.getOperationDividerColor());
        tvChapter.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvFont.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));

        tvMenu.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvLight.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvNight.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvSetting.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        btnLightLess.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        btnLightMore.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        // The two switches reuse the seek bar thumb and share one track resource.
        scSystemLight.setThumbResource(themeColors.getProgressSeekBarThumbResourceID());
        scSystemLight.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        scSystemLight.setTrackResource(themeColors.getOperationSwitchTrackResourceID());
        scEyeProtect.setThumbResource(themeColors.getProgressSeekBarThumbResourceID());
        scEyeProtect.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        scEyeProtect.setTrackResource(themeColors.getOperationSwitchTrackResourceID());
        //背景样式
        llProgress.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        // All bottom panels, the tab row and the picker share one background resource, so
        // switching between them does not change the backdrop.
        llLight.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        llFont.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        llBottomTab.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        llLock.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        btnFontSmall.setBackgroundResource(themeColors.getOperationButtonBackgroundResourceID());
        btnFontBig.setBackgroundResource(themeColors.getOperationButtonBackgroundResourceID());
        btnLineSpacing1.setBackgroundResource(themeColors.getOperationButtonBackgroundResourceID());
        btnLineSpacing2.setBackgroundResource(themeColors.getOperationButtonBackgroundResourceID());
        btnLineSpacing3.setBackgroundResource(themeColors.getOperationButtonBackgroundResourceID());
        btnLineSpacing4.setBackgroundResource(themeColors.getOperationButtonBackgroundResourceID());
        // The two picker-opening rows are CardViews and take a solid colour rather than a
        // drawable.
        cvPageTurn.setCardBackgroundColor(themeColors.getOperationBigButtonBackgroundColor());
        cvLockMode.setCardBackgroundColor(themeColors.getOperationBigButtonBackgroundColor());

        rgPageTurn.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        rgLockMode.setBackgroundResource(themeColors.getOperationBottomBackgroundResourceID());
        //图标样式
        ivCloseSetting.setColorFilter(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        // The font buttons are image views, so their icons are tinted with a colour filter in the
        // text colour.
        btnFontSmall.setColorFilter(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        btnFontBig.setColorFilter(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));

        //文字样式
        tvSettingTitle.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvFontText.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvLineSpacingText.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvBgText.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvPageTurn.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        tvLockMode.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbPageTurn1.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbPageTurn2.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbPageTurn3.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbPageTurn4.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbLockMode1.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbLockMode2.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbLockMode3.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbLockMode4.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));
        rbLockMode5.setTextColor(BaseActivity.getResources().getColor(themeColors.getOperationTextColorResourceID()));

        // The picker-opening rows show the same trailing icon at the right edge.
        tvPageTurn.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationDirectResourceID()),null);
        tvLockMode.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationDirectResourceID()),null);

        // Each line-spacing and page-turn choice has its own top icon per theme.
        btnLineSpacing1.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationLineSpacing1ResourceID()),null,null);
        btnLineSpacing2.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationLineSpacing2ResourceID()),null,null);
        btnLineSpacing3.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationLineSpacing3ResourceID()),null,null);
        btnLineSpacing4.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationLineSpacing4ResourceID()),null,null);

        rbPageTurn1.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationTurnPage1ResourceID()),null,null);
        rbPageTurn2.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationTurnPage2ResourceID()),null,null);
        rbPageTurn3.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationTurnPage3ResourceID()),null,null);
        rbPageTurn4.setCompoundDrawablesWithIntrinsicBounds(null,BaseActivity.getResources().getDrawable(themeColors.getOperationTurnPage4ResourceID()),null,null);

        // Every lock choice shows the same trailing icon.
        rbLockMode1.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationLockModeResourceID()),null);
        rbLockMode2.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationLockModeResourceID()),null);
        rbLockMode3.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationLockModeResourceID()),null);
        rbLockMode4.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationLockModeResourceID()),null);
        rbLockMode5.setCompoundDrawablesWithIntrinsicBounds(null,null,BaseActivity.getResources().getDrawable(themeColors.getOperationLockModeResourceID()),null);
    }

    @Override
    protected void run(Object... params) {
        // Without a loaded book the menu does not open.
        if (Reader.Model == null || Reader.Model.Book == null) {
            return;
        }
        // Open and close both go through this method, choosing by llContainer's visibility.
        if (llContainer.getVisibility()==View.VISIBLE) {
            close();
        }else {
            // Panels are reset and the bookmark state reloaded before the menu becomes visible, so
            // it opens on the progress panel with the bookmark icon already correct.
            reset();
            loadEBookmarks();
            llContainer.setVisibility(View.VISIBLE);
            AnimationUtil.showAnimationTop(true, rlTabTop);
            // An optional Runnable as the first parameter runs when the bottom bar's slide-in
            // ends.
            if (params.length>0&&params[0] instanceof Runnable){
                AnimationUtil.showAnimationBottom(true, llBottomContainer,(Runnable) params[0]);
            }else {
                AnimationUtil.showAnimationBottom(true, llBottomContainer);
            }
            // Book type 1 shows the buy button and hides the details button, other types the
            // reverse; in both, userID "0" hides the bookmark and speech buttons.
            if (Reader.Model.Book.getType()==1) {
                if (BaseActivity.userID.equals("0")){
                    btnMark.setVisibility(View.GONE);
                    btnSpeech.setVisibility(View.GONE);
                }else {
                    btnMark.setVisibility(View.VISIBLE);
                    btnSpeech.setVisibility(View.VISIBLE);
                }
                btnToBuy.setVisibility(View.VISIBLE);
                btnToDetail.setVisibility(View.GONE);
            } else {
                if (BaseActivity.userID.equals("0")){
                    btnMark.setVisibility(View.GONE);
                    btnSpeech.setVisibility(View.GONE);
                }else {
                    btnMark.setVisibility(View.VISIBLE);
                    btnSpeech.setVisibility(View.VISIBLE);
                }
                btnToBuy.setVisibility(View.GONE);
                btnToDetail.setVisibility(View.VISIBLE);
            }
            // The comment button is also hidden for userID "0".
            if (BaseActivity.userID.equals("0")){
                btnToComment.setVisibility(View.GONE);
            }else {
                btnToComment.setVisibility(View.VISIBLE);
            }
            // The chapter list is built on the first open and then reused, with only the position
            // refreshed, so later opens skip walking the table of contents.
            if (subTrees != null) {
                if (subTrees.size()>0) {
                    sbProgress.setProgress(subTrees.indexOf(Reader.getCurrentTOCElement()));
                }
                onProgressChange();
            } else {
                subTrees = new ArrayList<TOCTree>();
                getList(Reader.Model.TOCTree);
                if (subTrees.size()>0) {
                    sbProgress.setMax(subTrees.size()-1);
                    sbProgress.setProgress(subTrees.indexOf(Reader.getCurrentTOCElement()));
                }
                onProgressChange();
            }
            // The system bars are shown while the menu is open and hidden again by close().
            showSystemUI(true);
        }
    }

    //重置view初始状态
    private void reset() {
        // Returns the bottom bar to its default: both tabs deselected, progress panel showing,
        // picker hidden, tab row and settings container visible.
        tvLight.setSelected(false);
        tvSetting.setSelected(false);
        llLight.setVisibility(View.GONE);
        llFont.setVisibility(View.GONE);
        llProgress.setVisibility(View.VISIBLE);
        llLock.setVisibility(View.GONE);
        llBottomTab.setVisibility(View.VISIBLE);
        llLock.setVisibility(View.GONE);
        llSettingContainer.setVisibility(View.VISIBLE);
    }

    //是否正在显示菜单
    public boolean isShowing(){
        // Also true while the close animation plays, since llContainer becomes GONE only when it
        // ends.
        return llContainer.getVisibility() == View.VISIBLE;
    }

    //获取当前书籍的目录集合
    private void getList(TOCTree root) {
        // Depth-first, pre-order walk that skips the level-0 root. Example: root with A (level 1,
        // child A1 at level 2) and B (level 1) gives [A, A1, B], matching the reading order used
        // by the progress bar.
        if (root.Level > 0) {
            subTrees.add(root);
        }
        if (root.hasChildren()) {
            for (int i = 0; i < root.subtrees().size(); i++) {
                getList(root.subtrees().get(i));
            }
        }
    }

    //加载书签数据
    public void loadEBookmarks(){
        // Guests (userID "0") have no bookmarks, and their bookmark button is hidden.
        if (BaseActivity.userID.equals("0")){
            return;
        }
        // Bookmarks are fetched once and kept on Reader, so later opens only re-check the current
        // page.
        if (Reader.eBookmarkModels==null){
            EBookmarkController eBookmarkController = new EBookmarkController(fbReader.userID);
            Reader.eBookmarkModels = eBookmarkController.getData(Reader.getCurrentBook().getProductID());
        }
        checkBookmark();
    }

    //查找当前页面是否有书签信息
    public void checkBookmark() {
        if (Reader.eBookmarkModels ==null){
            return;
        }
        if (BaseActivity.userID.equals("0")){
            return;
        }

        // Picks the first bookmark that intersects the current page and stores it as
        // Reader.eBookmarkModel, cleared first so a page without one leaves it null; the button
        // state follows that result.
        ZLTextPage page = Reader.getTextView().getPage(ZLViewEnums.PageIndex.current);
        Reader.eBookmarkModel =null;
        for (int i = 0; i< Reader.eBookmarkModels.size(); i++){
            if (Reader.eBookmarkModels.get(i).intersects(page)){
                Reader.eBookmarkModel = Reader.eBookmarkModels.get(i);
                break;
            }
        }
        if (Reader.eBookmarkModel ==null){
            btnMark.setSelected(false);
        }else {
            btnMark.setSelected(true);
        }
    }
    //销毁数据
    public void onDestroy(){
        try {
            // Clears any highlighting, unregisters from EventBus only if still registered, and
            // removes the brightness observer; the lock timer is cancelled separately by the
            // ON_DESTROY lifecycle observer.
            Reader.getTextView().clearHighlighting();
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }

            unregisterLightListener();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //改变文字大小提示
    private void changeFontText(int myDelta){
        // Only 16, 18, 20, 22 and 24 have labels: 16 disables the small button and 24 the big one,
        // fading them to alpha 0.4. Any other value, e.g. 17, sets an empty label and leaves both
        // buttons as they were.
        String tip="";
        switch (myDelta){
            case 16:
                btnFontSmall.setEnabled(false);
                btnFontSmall.setAlpha(0.4f);
                btnFontBig.setEnabled(true);
                btnFontBig.setAlpha(1f);
                tip="最小字号";
                break;
            case 18:
                tip="较小字号";
                btnFontSmall.setEnabled(true);
                btnFontSmall.setAlpha(1f);
                btnFontBig.setEnabled(true);
                btnFontBig.setAlpha(1f);
                break;
            case 20:
                tip="正常字号";
                btnFontSmall.setEnabled(true);
                btnFontSmall.setAlpha(1f);
                btnFontBig.setEnabled(true);
                btnFontBig.setAlpha(1f);
                break;
            case 22:
                tip="较大字号";
                btnFontSmall.setEnabled(true);
                btnFontSmall.setAlpha(1f);
                btnFontBig.setEnabled(true);
                btnFontBig.setAlpha(1f);
                break;
            case 24:
                tip="最大字号";
                btnFontSmall.setEnabled(true);
                btnFontSmall.setAlpha(1f);
                btnFontBig.setEnabled(false);
                btnFontBig.setAlpha(0.4f);
                break;
        }
        tvFont.setText(tip);
    }
    
    /**
     * true shows the status bar with the layout kept under it; false hides both system bars in
     * sticky immersive mode, where bars swiped in hide again by themselves.
     */
    private void showSystemUI(boolean show) {
        int flags;
        if (show){
            // Both branches set the same window flags, so switching only changes the system UI
            // visibility flags below.
            fbReader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            fbReader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|//内容延伸到状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//保持布局稳定

            // Night theme (1) leaves out the light status bar flag, so status bar icons stay light
            // on the dark menu.
            if (ThemeManager.getInstance().getTheme()!=1){
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//状态栏图标为深色
            }
        }else {
            fbReader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            fbReader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|//保持布局稳定
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|//内容延伸到状态栏下方
                    View.SYSTEM_UI_FLAG_FULLSCREEN|//隐藏状态栏
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |//隐藏导航栏
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;//沉浸模式，手势滑出的系统栏会自动隐藏
            if (ThemeManager.getInstance().getTheme()!=1){
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//状态栏图标为深色
            }

        }
        // The flags replace the decor view's previous system UI visibility instead of adding to
        // it.
        fbReader.getWindow().getDecorView().setSystemUiVisibility(flags);
        CommClass.showStatusBar(fbReader,show);//设置状态栏
    }

    /**
     * Holds the share fields for one platform until the dialog entry is tapped; connectivity is
     * checked at tap time rather than when the dialog was built.
     */
    private class ShareRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public ShareRunnable(SHARE_MEDIA shareMedia, String title, String text, String url, String imageUrl) {
            this.shareMedia = shareMedia;
            this.title = title;
            this.text = text;
            this.url = url;
            this.imageUrl = imageUrl;
        }

        @Override
        public void run() {
            // UmShareUtil performs the share; offline, only a toast is shown.
            if (NetworkManager.isConnection()) {
                new UmShareUtil(BaseActivity)
                        .shareGiveBookDistribute(null, shareMedia, title, text, url, imageUrl);
            } else {
                BaseActivity.ShowTiShi("当前网络异常，请稍后重试");
            }
        }

    }
    
}
