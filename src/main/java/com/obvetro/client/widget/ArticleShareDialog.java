/*
 * Shows a full-screen dialog of article actions: share targets, tools such as copy, delete and
 * print, and a second panel that sets screen brightness and font size. Callers set optional
 * callbacks on Builder and call build(). onCreate inflates and binds the layout, wires the two
 * seek bars, and then hides every entry whose callback is unset. show() starts watching the system
 * brightness setting, and dismiss() stops watching only when the dialog really closes. Brightness
 * and font choices are written through SettingHelper and reported to the caller through the light
 * and font callbacks.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;

/**
 * Created only through Builder.build(), because the constructor is private; it reads the callbacks
 * from the builder when it acts, not by copying them at build time.
 */
public class ArticleShareDialog extends Dialog {
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_line_1)
    LinearLayout llLine1;
    @BindView(R.id.ll_line_2)
    LinearLayout llLine2;
    @BindView(R.id.tv_study_circle)
    TextView tvStudyCircle;
    @BindView(R.id.iv_study_circle)
    ImageView ivStudyCircle;
    @BindView(R.id.ll_study_circle)
    LinearLayout llStudyCircle;
    @BindView(R.id.iv_qq_zone)
    ImageView ivQqZone;
    @BindView(R.id.tv_qq_zone)
    TextView tvQqZone;
    @BindView(R.id.ll_qq_zone)
    LinearLayout llQqZone;
    @BindView(R.id.iv_friend)
    ImageView ivFriend;
    @BindView(R.id.tv_friend)
    TextView tvFriend;
    @BindView(R.id.ll_friend)
    LinearLayout llFriend;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.tv_eye)
    TextView tvEye;
    @BindView(R.id.ll_eye)
    LinearLayout llEye;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.iv_report)
    ImageView ivReport;
    @BindView(R.id.ll_report)
    LinearLayout llReport;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.ll_copy)
    LinearLayout llCopy;
    @BindView(R.id.tv_font)
    TextView tvFont;
    @BindView(R.id.iv_font)
    ImageView ivFont;
    @BindView(R.id.ll_font)
    LinearLayout llFont;
    @BindView(R.id.tv_night_mode)
    TextView tvNightMode;
    @BindView(R.id.iv_night_mode)
    ImageView ivNightMode;
    @BindView(R.id.ll_night_mode)
    LinearLayout llNightMode;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.iv_weixin_circle)
    ImageView ivWeixinCircle;
    @BindView(R.id.tv_weixin_circle)
    TextView tvWeixinCircle;
    @BindView(R.id.ll_print)
    LinearLayout llPrint;
    @BindView(R.id.ll_weixin_circle)
    LinearLayout llWeixinCircle;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.iv_sina)
    ImageView ivSina;
    @BindView(R.id.tv_sina)
    TextView tvSina;
    @BindView(R.id.ll_sina)
    LinearLayout llSina;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.ll_weixin)
    LinearLayout llWeixin;
    @BindView(R.id.ll_download)
    LinearLayout llDownload;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.ll_operate)
    LinearLayout llOperate;
    @BindView(R.id.sc_system_light)
    SwitchCompat scSystemLight;
    @BindView(R.id.sb_light)
    SeekBar sbLight;
    @BindView(R.id.msb_set_font)
    MySeekBar msbSetFont;
    @BindView(R.id.ll_choice)
    LinearLayout llChoice;
    @BindView(R.id.tv_text_size_1)
    TextView tvTextSize1;
    @BindView(R.id.tv_text_size_2)
    TextView tvTextSize2;
    @BindView(R.id.tv_text_size_3)
    TextView tvTextSize3;
    @BindView(R.id.tv_text_size_4)
    TextView tvTextSize4;
    @BindView(R.id.tv_text_size_5)
    TextView tvTextSize5;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.tv_toast)
    TextView tvToast;

    /**
     * Arms the one-time hint below the font bar. onLlFontClicked sets it to true each time the
     * settings panel opens, and the first font change clears it, so the hint shows at most once
     * per visit to the panel.
     */
    private boolean showFontSizeToast=true;


    /**
     * The same object as builder.activityBase, passed by build(). It supplies the content resolver
     * and is the context for the brightness calls.
     */
    private ActivityBase activityBase;
    private Builder builder;
    private ArticleShareDialog(ActivityBase activityBase, Builder builder){
        super(activityBase, R.style.pop_bottom_dialog);
        this.activityBase = activityBase;
        this.builder = builder;
    }
    /**
     * When the activity follows system brightness, the bar mirrors the current system value.
     * Otherwise it reads the stored manual value. parseFloat accepts both stored forms: "128"
     * written by the switch listener and "128.0" written by the seek bar. The value is truncated
     * to int and also cached on the activity.
     */
    private void updateLightProgress() {
        if (builder.activityBase.IsDefaultBrightness){
            sbLight.setProgress(CommClass.getScreenBrightness(builder.activityBase));
        }else{
            builder.activityBase.nowBrightnessValue = (int)Float.parseFloat(builder.activityBase.sh.ReadItem("nowBrightnessValue"));
            sbLight.setProgress(builder.activityBase.nowBrightnessValue);
        }
    }

    /**
     * The handler is bound to the main looper, so onChange is delivered on the UI thread, where
     * touching sbLight is allowed. It re-syncs the bar whenever the system brightness setting
     * changes while the dialog is open.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            MLog.i("brightnessObserver-onChange:" + selfChange);
            updateLightProgress();
        }
    };

    /**
     * initView must run before initData, because initData reads the views that ButterKnife binds
     * in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void show() {
        // Registration comes before super.show(). The first show() creates the dialog inside
        // super.show(), and onChange is posted to the main handler, so bound views exist by the
        // time the observer updates the bar.
        registerLightListener();
        super.show();
    }

    /**
     * Passes notifyForDescendants=true on the brightness URI. Any failure is only printed, and the
     * dialog still shows.
     */
    private void registerLightListener(){
        try {
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            activityBase.getContentResolver().registerContentObserver(uri, true, brightnessObserver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Paired with registerLightListener. It is called only from the real-close branch of
     * dismiss().
     */
    private void unregisterLightListener(){
        try {
            activityBase.getContentResolver().unregisterContentObserver(brightnessObserver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides each entry whose callback is null. Because of this, the click handlers for visible
     * entries can run their callback without a null check. Everything sits in one try block, so an
     * exception stops the remaining setup and is only printed.
     */
    private void initData() {
        try {

            // The study-circle entry is hidden even when its callback is registered, so its click
            // handler cannot be reached by tapping.
            llStudyCircle.setVisibility(View.GONE);

            if(builder.shareToWeixinRunnable==null){
                llWeixin.setVisibility(View.GONE);
            }
            if(builder.shareToWeixinCircleRunnable==null){
                llWeixinCircle.setVisibility(View.GONE);
            }
            if(builder.shareToQQRunnable==null){
                llQq.setVisibility(View.GONE);
            }
            if(builder.shareToSinaRunnable==null){
                llSina.setVisibility(View.GONE);
            }
            if(builder.downloadRunnable==null){
                llDownload.setVisibility(View.GONE);
            }
            if(builder.editRunnable==null){
                llEdit.setVisibility(View.GONE);
            }
            if(builder.nightModeRunnable==null){
                llNightMode.setVisibility(View.GONE);
            }
            // The font entry opens the panel that calls both fontRunnable and lightRunnable, so it
            // shows only when both are registered.
            if(builder.fontRunnable==null||builder.lightRunnable==null){
                llFont.setVisibility(View.GONE);
            }
            if(builder.copyRunnable==null){
                llCopy.setVisibility(View.GONE);
            }
            if(builder.deleteRunnable==null){
                llDelete.setVisibility(View.GONE);
            }
            if(builder.reportRunnable==null){
                llReport.setVisibility(View.GONE);
            }
            if(builder.eyeRunnable==null){
                llEye.setVisibility(View.GONE);
            }
            if(builder.shareToQQZoneRunnable==null){
                llQqZone.setVisibility(View.GONE);
            }
            if(builder.shareToFriendRunnable==null){
                llFriend.setVisibility(View.GONE);
            }
            if(builder.printRunnable==null){
                llPrint.setVisibility(View.GONE);
            }
            if(builder.searchRunnable==null){
                llSearch.setVisibility(View.GONE);
            }

            // Move the second row into the first row
            if(builder.mode>0){
                ((ViewGroup)llLine2.getParent()).removeView(llLine2);
                // llLine2 must first be detached from its parent (the line above), because a View
                // that still has a parent cannot be added to another ViewGroup. Its padding is
                // then cleared so the merged row lines up.
                llLine1.addView(llLine2);
                llLine2.setPadding(0,0,0,0);
            }
            updateNightModeBtnUI();
            // Must run after the visibility checks above, because initLightAndFontUI skips all
            // setup when the font entry has been hidden.
            initLightAndFontUI();
            updateEyeModeBtnUI();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initLightAndFontUI() {
        try {
            // With the font entry hidden, the settings panel can never open, so the bars and the
            // switch are left unconfigured.
            if(llFont.getVisibility() == View.GONE) return;
            sbLight.setMax(CommClass.getBrightnessMax());
            scSystemLight.setChecked(builder.activityBase.IsDefaultBrightness);
            // The listener is attached after setChecked on the line above. That way, setting the
            // initial state does not fire it and rewrite settings.
            scSystemLight.setOnCheckedChangeListener((buttonView, isChecked) -> {
                StatManager.INSTANCE.statClick("a5-p2-b1");

                // Checked: the automatic flag is stored and the manual value is deleted, so
                // updateLightProgress follows the system. Unchecked: the current system brightness
                // is saved as the manual value, so the else branch of updateLightProgress has
                // something to read. The seek bar unchecks the switch programmatically, which also
                // lands in this unchecked branch; the seek bar then overwrites that value with the
                // dragged one.
                if(isChecked) {
                    //开启自动
                    sbLight.setProgress(CommClass.getScreenBrightness(activityBase));
                    SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "true");
                    SettingHelper.getInstance().DeleteItem("nowBrightnessValue");
                    sbLight.setProgress(CommClass.getScreenBrightness(builder.activityBase));
                } else {
                    //关闭自动
                    SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "false");
                    int nowBright = CommClass.getScreenBrightness(activityBase);
                    SettingHelper.getInstance().WriteItem("nowBrightnessValue", Integer.toString(nowBright));

                }
                // Runs on both branches. Its non-null state is ensured because this panel opens
                // only when the font entry is visible.
                builder.lightRunnable.run();
            });
            updateLightProgress();
            MLog.i("getScreenBrightness","progress="+sbLight.getProgress()+",max="+sbLight.getMax());
            // Font sizes 1 to 5 map to progress steps of 200. For example, FontSize "1" gives 0
            // and "3" gives 400.
            msbSetFont.setProgress((Integer.parseInt(builder.activityBase.FontSize) - 1) * 200);
            refreshFontSizeText(Integer.parseInt(builder.activityBase.FontSize));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selects exactly one of the five size labels for positions 1 to 5. Any other value matches no
     * case and leaves the selection as it was.
     */
    private void refreshFontSizeText(int position){
        switch (position){
            case 1:
                tvTextSize1.setSelected(true);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                break;
            case 2:
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(true);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                break;
            case 3:
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(true);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                break;
            case 4:
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(true);
                tvTextSize5.setSelected(false);
                break;
            case 5:
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(true);
                break;
        }

    }


    /**
     * setContentView must come before ButterKnife.bind, because binding looks up the ids in the
     * inflated layout.
     */
    private void initView() {
        setContentView(R.layout.layout_share_article);
        ButterKnife.bind(this);
        initWindowParams();
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are handled. Programmatic setProgress calls, from
                // updateLightProgress or from the snap below, report fromUser false, so they cause
                // no writes and no loop.
                if (fromUser){
                    try {
                        if (scSystemLight.isChecked()){  //开关选中
                            scSystemLight.setChecked(false);
                        }

                        // The value returned by setScreenBrightness is truncated to int and stored
                        // with Float.toString. For example, 128 becomes "128.0", which is why the
                        // reader parses it as a float.
                        int nowBright = (int) CommClass.setScreenBrightness(activityBase, progress);
                        SettingHelper.getInstance().WriteItem("IsDefaultBrightness", "false");
                        SettingHelper.getInstance().WriteItem("nowBrightnessValue", Float.toString(nowBright));
                        builder.lightRunnable.run();
                        // If the returned value is higher than the dragged progress, the thumb is
                        // snapped up to it. For example, dragging to 5 when 10 comes back leaves
                        // the bar at 10.
                        if(progress <nowBright) {
                            seekBar.setProgress(nowBright);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                StatManager.INSTANCE.statClick("a5-p2-b2");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        msbSetFont.setOnPositionSelectedListener(new MySeekBar.OnPositionSelectedListener() {
            @Override
            public void onPositionSelected(int position) {
                // MySeekBar reports positions 0 to 4, which are stored as font sizes 1 to 5. For
                // example, position 2 saves "3" and highlights the third label.
                int fontSize = position+1;
                refreshFontSizeText(fontSize);
                SettingHelper.getInstance().WriteItem("FontSize", Integer.toString(fontSize));
                builder.fontRunnable.run();

                if (showFontSizeToast){
                    showFontSizeToast = false;
                    tvToast.setText("列表字号也将同步调整");
                    tvToast.setVisibility(View.VISIBLE);
                    // The hint hides itself after 3000 ms through a runnable posted on the hint
                    // view.
                    tvToast.postDelayed(() -> tvToast.setVisibility(View.GONE),3000);

                }

                // Each of the five positions logs its own stat code. Positions outside 0 to 4 log
                // nothing.
                switch (position){
                    case 0:
                        StatManager.INSTANCE.statClick("a5-p2-b4");
                        break;
                    case 1:
                        StatManager.INSTANCE.statClick("a5-p2-b5");
                        break;
                    case 2:
                        StatManager.INSTANCE.statClick("a5-p2-b6");
                        break;
                    case 3:
                        StatManager.INSTANCE.statClick("a5-p2-b7");
                        break;
                    case 4:
                        StatManager.INSTANCE.statClick("a5-p2-b8");
                        break;
                }
            }


        });

        // Only the start of a drag on the font bar is logged. The size itself is handled by the
        // position listener above.
        msbSetFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                StatManager.INSTANCE.statClick("a5-p2-b3");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Makes the window fill the screen in both dimensions. rl_container covers it, and tapping
     * that container dismisses the dialog through onBtnCancelClicked.
     */
    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    /**
     * Each action handler follows the same order: log a stat, run the caller's callback, then
     * dismiss(). The callback is non-null because initData hides entries without one.
     */
    @OnClick(R.id.ll_search)
    public void onLlSearchClicked() {
        StatManager.INSTANCE.statClick("a5-p1-b13");
        builder.searchRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_study_circle)
    public void onLlStudyCircleClicked() {
        // Cannot be reached by tapping, because initData always hides ll_study_circle.
        builder.shareToStudyCircleRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_weixin)
    public void onLlWeixinClicked() {
        // Mode 0 logs the p1 stat codes. Every other mode, negative values included, logs the p3
        // codes, while only modes above 0 merge the two rows.
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b1");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b1");
        }
        builder.shareToWeixinRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_weixin_circle)
    public void onLlWeixinCircleClicked() {
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b2");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b2");
        }
        builder.shareToWeixinCircleRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_qq)
    public void onLlQqClicked() {
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b3");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b3");
        }
        builder.shareToQQRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_sina)
    public void onLlSinaClicked() {
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b5");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b5");
        }
        builder.shareToSinaRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_download)
    public void onLlDownloadClicked() {
        builder.downloadRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_night_mode)
    public void onLlNightModeClicked() {
        builder.nightModeRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_eye)
    public void onLlEyeClicked() {
        builder.eyeRunnable.run();
        dismiss();
    }

    /**
     * Unlike the other entries, this one does not close the dialog. It swaps the choice panel for
     * the settings panel, re-arms the size hint, and notifies the optional listener with the font
     * entry view.
     */
    @OnClick(R.id.ll_font)
    public void onLlFontClicked() {
        try {
            StatManager.INSTANCE.statPage("a5-p2",activityBase.getNextStatCode());
            llChoice.setVisibility(View.GONE);
            llSetting.setVisibility(View.VISIBLE);
            showFontSizeToast = true;
            if (builder.onFontClickListener!=null){
                builder.onFontClickListener.onClick(llFont);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ll_copy)
    public void onLlCopyClicked() {
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b8");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b8");
        }
        builder.copyRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_delete)
    public void onLlDeleteClicked() {
        builder.deleteRunnable.run();
        dismiss();
    }


    @OnClick(R.id.ll_report)
    public void onLlReportClicked() {
        builder.reportRunnable.run();
        dismiss();
    }



    @OnClick(R.id.ll_edit)
    public void onLlEditClicked() {
        builder.editRunnable.run();
        dismiss();
    }

    /**
     * The cancel button and a tap on the full-screen container both close the dialog through
     * dismiss().
     */
    @OnClick({R.id.btn_cancel, R.id.rl_container})
    public void onBtnCancelClicked() {
        dismiss();
    }

    private void updateNightModeBtnUI() {
        try {
            // IsNightMode "0" means the day theme is active, so the entry offers the night icon
            // and label. Any other value offers the day icon and label.
            if (builder.activityBase.IsNightMode.equals("0")) {
                ivNightMode.setImageResource(R.drawable.ic_share_night);
                tvNightMode.setText("夜间模式");
            } else {
                ivNightMode.setImageResource(R.drawable.ic_share_day);
                tvNightMode.setText("日间模式");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEyeModeBtnUI() {
        try {
            String articleEyeMode = SettingHelper.getInstance().ReadItem("articleEyeMode");
            // An empty or missing value and "0" both show the plain eye icon. Any other stored
            // value shows the selected icon.
            if(TextUtils.isEmpty(articleEyeMode)||articleEyeMode.equals("0")){
                ivEye.setImageResource(R.drawable.ic_eye);
            }else {
                ivEye.setImageResource(R.drawable.ic_eye_selected);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Leaves the font/light settings panel first, then closes the dialog
    @Override
    public void dismiss() {
        // Every action handler, the cancel button and Back all end here. From the settings panel,
        // the first call only returns to the choice panel, and the brightness observer stays
        // registered until the dialog really closes.
        if(llSetting.getVisibility() == View.VISIBLE){
            llSetting.setVisibility(View.GONE);
            llChoice.setVisibility(View.VISIBLE);
        } else {
            unregisterLightListener();
            super.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back goes through dismiss(), so it leaves the settings panel before closing the
            // dialog. Returning true consumes the key.
            dismiss();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.ll_qq_zone)
    public void onLlQqZoneClicked() {
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b4");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b4");
        }
        builder.shareToQQZoneRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_friend)
    public void onLlFriendClicked() {
        if (builder.mode == 0) {
            StatManager.INSTANCE.statClick("a5-p1-b6");
        } else {
            StatManager.INSTANCE.statClick("a5-p3-b6");
        }
        builder.shareToFriendRunnable.run();
        dismiss();
    }

    @OnClick(R.id.ll_print)
    public void onLlPrintClicked() {
        builder.printRunnable.run();
        dismiss();
    }

    /**
     * Every callback is optional. Any that is left unset hides its entry in the dialog, and mode
     * keeps its default of 0 unless setMode is called.
     */
    public static class Builder{
        private ActivityBase activityBase;
        private Runnable shareToStudyCircleRunnable;
        private Runnable shareToWeixinRunnable;
        private Runnable shareToWeixinCircleRunnable;
        private Runnable shareToQQRunnable;
        private Runnable shareToSinaRunnable;
        private Runnable downloadRunnable;
        private Runnable editRunnable;
        private Runnable nightModeRunnable;
        private Runnable fontRunnable;
        private Runnable copyRunnable;
        private Runnable deleteRunnable;
        private Runnable reportRunnable;
        private Runnable eyeRunnable;
        private Runnable shareToQQZoneRunnable;
        private Runnable shareToFriendRunnable;
        /**
         * At 0, the two action rows stay separate and the p1 stat codes are used. Above 0, the
         * second row is merged into the first.
         */
        private int mode;
        private Runnable printRunnable;
        /**
         * Called with the font entry view after the settings panel opens. It is the only callback
         * that may stay null while its entry is visible.
         */
        private View.OnClickListener onFontClickListener;
        private Runnable searchRunnable;
        /**
         * Needed together with fontRunnable for the font entry to appear. It runs after every
         * brightness change made in the panel.
         */
        private Runnable lightRunnable;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }
        public Builder registerSearchRunnable(Runnable searchRunnable) {
            this.searchRunnable = searchRunnable;
            return this;
        }
        public Builder registerPrintRunnable(Runnable printRunnable) {
            this.printRunnable = printRunnable;
            return this;
        }
        public Builder registerOnFontClickListener(View.OnClickListener onFontClickListener){
            this.onFontClickListener = onFontClickListener;
            return this;
        }
        public Builder registerShareToQQZone(Runnable shareToQQZoneRunnable){
            this.shareToQQZoneRunnable = shareToQQZoneRunnable;
            return this;
        }
        public Builder registerShareToFriend(Runnable shareToFriendRunnable){
            this.shareToFriendRunnable = shareToFriendRunnable;
            return this;
        }
        public Builder registerEyeMode(Runnable eyeRunnable){
            this.eyeRunnable = eyeRunnable;
            return this;
        }

        /**
         * Stored like the others, but the dialog always hides the study-circle entry regardless.
         */
        public Builder registerShareToStudyCirlce(Runnable shareToStudyCircleRunnable){
            this.shareToStudyCircleRunnable = shareToStudyCircleRunnable;
            return this;
        }
        public Builder registerShareToWeixin(Runnable shareToWeixinRunnable){
            this.shareToWeixinRunnable = shareToWeixinRunnable;
            return this;
        }
        public Builder registerShareToWeixinCirlce(Runnable shareToWeixinCircleRunnable){
            this.shareToWeixinCircleRunnable = shareToWeixinCircleRunnable;
            return this;
        }
        public Builder registerShareToQQ(Runnable shareToQQRunnable){
            this.shareToQQRunnable = shareToQQRunnable;
            return this;
        }
        public Builder registerShareToSina(Runnable shareToSinaRunnable){
            this.shareToSinaRunnable = shareToSinaRunnable;
            return this;
        }
        public Builder registerDownload(Runnable downloadRunnable){
            this.downloadRunnable = downloadRunnable;
            return this;
        }
        public Builder registerEdit(Runnable editRunnable){
            this.editRunnable = editRunnable;
            return this;
        }
        public Builder registerNightMode(Runnable nightModeRunnable){
            this.nightModeRunnable = nightModeRunnable;
            return this;
        }
        public Builder registerFont(Runnable fontRunnable){
            this.fontRunnable = fontRunnable;
            return this;
        }
        public Builder registerCopy(Runnable copyRunnable){
            this.copyRunnable = copyRunnable;
            return this;
        }
        public Builder registerDelete(Runnable deleteRunnable){
            this.deleteRunnable = deleteRunnable;
            return this;
        }
        public Builder registerReport(Runnable reportRunnable){
            this.reportRunnable = reportRunnable;
            return this;
        }
        public Builder registerLight(Runnable lightRunnable){
            this.lightRunnable = lightRunnable;
            return this;
        }

        /**
         * The activity is both the dialog's context and the source of the brightness, font and
         * night-mode state that the dialog reads.
         */
        public Builder(ActivityBase activityBase){
            this.activityBase = activityBase;
        }
        public ArticleShareDialog build(){
            // The dialog keeps a reference to this builder rather than copying its fields. A
            // setter called after build() therefore changes which callback an already built dialog
            // runs.
            return new ArticleShareDialog(activityBase, this);
        }

    }
}
