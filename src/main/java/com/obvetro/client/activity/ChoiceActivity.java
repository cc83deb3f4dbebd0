/*
 * Shows a dialog-styled prompt screen with either one centred button or a cancel and confirm pair.
 * The static doubleButton and singleButton launchers put everything it needs into intent extras.
 * onCreate applies the dialog theme and the full-screen window, then initData copies non-empty
 * extras over the field defaults and picks the layout by mode. Each button press, and the back
 * key, reports a result code through the optional ResultReceiver before the screen closes; with no
 * receiver the choice is dropped.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class ChoiceActivity extends ActivityBase {

    /**
     * The cancel button sends CODE_LEFT. The confirm and centre buttons both send CODE_RIGHT, so a
     * caller handles both modes the same way.
     */
    public static final int CODE_LEFT = 1;
    public static final int CODE_RIGHT = 2;
    /**
     * onBackPressed sends the literal -1, which equals this code.
     */
    public static final int CODE_BACK = -1;

    /**
     * Passed as a Serializable extra, which Java enums support.
     */
    enum Mode {
        singleButton,
        doubleButton
    }

    private TextView tvTitle, tvCenter, tvDesc, tvCancel, tvConfirm;
    private LinearLayout llControl;

    /**
     * Defaults kept whenever the matching extra is null or empty.
     */
    private String title = "操作提示";
    /**
     * The title and content colours are never read from the intent, so these values always apply.
     */
    private int titleColor = 0xFF000000;

    private String content = "";
    private int contentColor = 0xFF888888;

    private String cancelText = "取消";
    private int cancelColor = 0xFF000000;

    private String confirmText = "确定";
    private int confirmColor = 0XFF11D16D;

    private ResultReceiver resultReceiver;

    private Mode mode = Mode.doubleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the layout is inflated with the dialog style.
        setTheme(R.style.dialog);
        setContentView(R.layout.activity_choice);

        initWindowParams();
        initView();
        initData(getIntent());
    }

    @Override
    public void onBackPressed() {
        // The result is sent before the default back handling finishes the screen.
        dispatchResult(-1);
        super.onBackPressed();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        llControl = findViewById(R.id.ll_control);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCenter = findViewById(R.id.tv_center);
        tvCancel.setOnClickListener(v -> {
            dispatchResult(CODE_LEFT);
            finish();
        });
        tvConfirm.setOnClickListener(v -> {
            dispatchResult(CODE_RIGHT);
            finish();
        });
        tvCenter.setOnClickListener(v -> {
            dispatchResult(CODE_RIGHT);
            finish();
        });
    }

    private void dispatchResult(int code) {
        // Without a receiver the code is dropped and the caller learns nothing.
        if (resultReceiver != null) resultReceiver.send(code, null);
    }

    /**
     * Must run after initView because it writes into the looked-up views. Colours fall back to the
     * current field values when their extras are absent.
     */
    private void initData(Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("title")))
            title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(intent.getStringExtra("content")))
            content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(intent.getStringExtra("cancelText")))
            cancelText = intent.getStringExtra("cancelText");
        if (!TextUtils.isEmpty(intent.getStringExtra("confirmText")))
            confirmText = intent.getStringExtra("confirmText");
        if (intent.getParcelableExtra("resultReceiver") != null)
            resultReceiver = intent.getParcelableExtra("resultReceiver");
        if (intent.getSerializableExtra("mode") != null)
            mode = (Mode) intent.getSerializableExtra("mode");
        cancelColor = intent.getIntExtra("cancelColor", cancelColor);
        confirmColor = intent.getIntExtra("confirmColor", confirmColor);
        tvTitle.setText(title);
        tvDesc.setText(content);
        tvConfirm.setText(confirmText);
        tvCenter.setText(confirmText);
        // Single mode hides the two-button row and shows tvCenter, which carries confirmText.
        // cancelText is then never applied.
        if (mode == Mode.singleButton) {
            llControl.setVisibility(View.GONE);
            tvCenter.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setText(cancelText);
            llControl.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
        }

        tvTitle.setTextColor(titleColor);
        tvDesc.setTextColor(contentColor);
        tvCancel.setTextColor(cancelColor);
        tvConfirm.setTextColor(confirmColor);
        tvCenter.setTextColor(confirmColor);
    }

    private void initWindowParams() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and height keep the dialog-styled window covering the whole screen, with its
        // content centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }


    /**
     * The only launcher that passes custom button colours; the others leave the defaults.
     */
    public static void doubleButton(ActivityBase activity, String title, String content, String cancelText, int cancelColor, String confirmText, int confirmColor, ResultReceiver resultReceiver) {
        Intent intent = new Intent(activity, ChoiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("cancelText", cancelText);
        intent.putExtra("cancelColor", cancelColor);
        intent.putExtra("confirmText", confirmText);
        intent.putExtra("confirmColor", confirmColor);
        intent.putExtra("mode", Mode.doubleButton);
        intent.putExtra("resultReceiver", resultReceiver);
        activity.startActivity(intent);
    }

    /**
     * Same as the colour variant but keeps the default button colours.
     */
    public static void doubleButton(ActivityBase activity, String title, String content, String cancelText, String confirmText, ResultReceiver resultReceiver) {
        Intent intent = new Intent(activity, ChoiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("cancelText", cancelText);
        intent.putExtra("confirmText", confirmText);
        intent.putExtra("mode", Mode.doubleButton);
        intent.putExtra("resultReceiver", resultReceiver);
        activity.startActivity(intent);
    }

    /**
     * Starts without a receiver, so the press result is discarded.
     */
    public static void singleButton(ActivityBase activity, String title, String content, String confirmText) {
        Intent intent = new Intent(activity, ChoiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("confirmText", confirmText);
        intent.putExtra("mode", Mode.singleButton);
        activity.startActivity(intent);
    }

    /**
     * Single-button variant that reports CODE_RIGHT or CODE_BACK to the given receiver.
     */
    public static void singleButton(ActivityBase activity, String title, String content, String confirmText, ResultReceiver resultReceiver) {
        Intent intent = new Intent(activity, ChoiceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("confirmText", confirmText);
        intent.putExtra("mode", Mode.singleButton);
        intent.putExtra("resultReceiver", resultReceiver);
        activity.startActivity(intent);
    }
}
