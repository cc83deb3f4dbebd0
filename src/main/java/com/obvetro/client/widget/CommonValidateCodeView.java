/*
 * Runs an SMS verification-code panel. sendMsg stores a request URL and fetches it on a pool
 * thread, keeping the returned msgid. sendMsgHandler receives the reply status on the Looper of
 * the thread that built the view; on status 1 it starts a 60-second resend countdown and shows the
 * panel. When the code field is full, verifyCode sends the typed code and the stored msgid.
 * verifyCodeHandler then hides the panel and either notifies OnCodeSuccessListener or opens a
 * dialog that leads back to showAgain. setActivity must be called before sendMsg, because the
 * dialogs and keyboard use that activity.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MobilenotReceiveValidCodedActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public class CommonValidateCodeView extends RelativeLayout {

    private TextView tvNovalidatecode,tvPayValidateText,tvTitle;
    private PasswordInputView etPayValidateCode;
    private LinearLayout llContent;
    private MyKeyboardView keyboardViewValid;
    private RelativeLayout rlKeyboardValid;
    private CustomKeyboard mCustomKeyboardValid;
    private ActivityBase activity;
    private Button btnReSend;
    private View divideLine1;
    /**
     * Null until creatTimer runs and again after destroyTimer; sendMsg and showAgain rebuild it
     * when null.
     */
    private CountDownTimer timer = null;
    private ShowLoadingTiShiDialog tishi;
    private String mobile = "";
    private String areacode = "";
    /**
     * Holds the full code the user typed; it is sent to verification and cleared after a
     * wrong-code or timeout reply.
     */
    private String mobicode = "";
    /**
     * The msgid from the last send reply with status 1, paired with the typed code on verification
     * and handed to the success listener.
     */
    private String identifyingcode = "";
    /**
     * Set by sendMsg and reused unchanged by the resend button, so a resend repeats the same
     * request.
     */
    private String sendUrl = "";
    /**
     * Written by pool threads from either request's reply, URL-decoded, and shown only when a
     * handler receives status 10001.
     */
    private String message = "";
    private ChoiceDialog choiceDialog;

    private OnCodeSuccessListener onCodeSuccessListener;

    private OnNovalidatecodeListener onNovalidatecodeListener;

    public CommonValidateCodeView(Context context) {
        super(context);
    }

    public CommonValidateCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonValidateCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after XML inflation, so the lookups and timer setup happen here
     * rather than in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        try {
            super.onFinishInflate();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the loading dialog and the shared choice dialog against this activity, using its
     * night-mode flag; every later request and dialog depends on these.
     */
    public void setActivity(ActivityBase activity) {
        this.activity = activity;
        tishi = new ShowLoadingTiShiDialog(this.activity);
        choiceDialog = new ChoiceDialog(this.activity, this.activity.IsNightMode);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                // The centre button identifies its case by the dialog title. Only the wrong-code
                // and timeout titles set in verifyCodeHandler reopen the entry panel, so those
                // strings must match in both places.
                String tishi = choiceDialog.getTxtDialogTit().getText().toString().trim();
                if(tishi.equals("验证码错误") || tishi.equals("验证码超时")){
                    showAgain();
                }
                return false;
            }

            @Override
            public boolean onLeftClick(String s) {
                return false;
            }

            @Override
            public boolean onRightClick(String s) {
                return false;
            }
        });
    }

    private void init(){
        initView();
        creatTimer();
    }

    private void initView(){
        llContent = findViewById(R.id.ll_content);
        tvTitle = findViewById(R.id.tv_title);
        tvNovalidatecode = findViewById(R.id.tv_novalidatecode);
        tvPayValidateText = findViewById(R.id.tv_payvalidatetext);
        etPayValidateCode = findViewById(R.id.et_payvalidatecode);
        keyboardViewValid = findViewById(R.id.validkeyboardview);
        rlKeyboardValid = findViewById(R.id.rl_validkeyboard);
        btnReSend = findViewById(R.id.btn_resend);
        divideLine1 = findViewById(R.id.divide_line1);
        findViewById(R.id.rl_validate_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; a running countdown keeps ticking on the hidden button.
                setVisibility(GONE);
            }
        });
        btnReSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the request so repeated taps cannot send
                // duplicates; sendMsgHandler re-enables it on any reply.
                if(NetworkManager.isConnection()) {
                    btnReSend.setEnabled(false);
                    sendMobileVerifymsg();
                }else{
                    sendMsgHandler.sendEmptyMessage(-1000);
                }
            }
        });
        etPayValidateCode.setOnFinishListener(new PasswordInputView.OnFinishListener() {
            @Override
            public void setOnPasswordFinished(String content, int passwordMaxLength) {
                // Verification starts only when the raw text fills the field's maximum length. For
                // example, with a six-digit maximum, five digits do nothing.
                if(etPayValidateCode.getOriginText().length() == etPayValidateCode.getMaxPasswordLength()){
                    mobicode = etPayValidateCode.getOriginText();
                    if(NetworkManager.isConnection()) {
                        verifyCode();
                    }else{
                        new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                        // Offline, the input is cleared so the whole code can be retyped once the
                        // network returns.
                        etPayValidateCode.setText("");
                    }
                }
            }
        });
        tvNovalidatecode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, the default path opens MobilenotReceiveValidCodedActivity
                // and also hides the PayLayout instance if one exists.
                if(onNovalidatecodeListener == null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MobilenotReceiveValidCodedActivity.class);
                    activity.startActivity(intent);
                    hide();
                    PayLayout payLayout = PayLayout.getPayLayoutInstance();
                    if(payLayout != null){
                        payLayout.setVisibility(GONE);
                    }
                }else{
                    onNovalidatecodeListener.onClick();
                    hide();
                }
            }
        });
        // Starts hidden; it becomes visible only after a status-1 send reply or a call to
        // showAgain.
        setVisibility(GONE);
    }

    private void creatTimer() {
        try {
            // Counts 60000 ms in 1000 ms steps. The label shows the remaining milliseconds divided
            // by 1000 using integer division, so 59999 ms reads 59s. The text is dimmed while
            // counting and restored to full white on finish.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    btnReSend.setText("重新发送(" + l / 1000 + "s)");
                    btnReSend.setTextColor(Color.parseColor("#66ffffff"));
                }

                @Override
                public void onFinish() {
                    btnReSend.setEnabled(true);
                    btnReSend.setText("重新发送");
                    btnReSend.setTextColor(Color.parseColor("#ffffff"));
                }
            };
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public entry point: sets the prompt, clears and focuses the field, opens the custom
     * keyboard, then requests a code. The panel stays hidden until the server answers with status
     * 1.
     */
    public void sendMsg(String title, String url){
        try {
            sendUrl = url;
            tvPayValidateText.setText(title);
            etPayValidateCode.setText("");
            etPayValidateCode.setFocusable(true);
            etPayValidateCode.setFocusableInTouchMode(true);
            etPayValidateCode.requestFocus();
            showCustomKeyboard(etPayValidateCode, CustomKeyboard.STYLE.VALIDATE);
            if(timer == null){
                creatTimer();
            }
            // Disabled here for the same reason as the resend tap; the handler re-enables it.
            btnReSend.setEnabled(false);
            sendMobileVerifymsg();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendMobileVerifymsg(){
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("正在处理中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the main thread. The server status is forwarded as the
                            // message code as-is, and -100 stands for an empty reply or any
                            // exception while fetching or parsing.
                            String result = RequestServerUtil.GetDataStringWithHost(sendUrl, true);
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json = new JSONObject(result);
                                int status = json.getInt("status");
                                // Only a successful send replaces the msgid, so a failed resend
                                // leaves the previous one in place.
                                if(status == 1){
                                    identifyingcode = json.getString("msgid");
                                }
                                if(json.has("message")){
                                    message = URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE);
                                }
                                sendMsgHandler.sendEmptyMessage(status);
                            }else{
                                sendMsgHandler.sendEmptyMessage(-100);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            sendMsgHandler.sendEmptyMessage(-100);
                        }
                    }
                });
            }else{
                sendMsgHandler.sendEmptyMessage(-1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles two local codes, -1000 for no connection and -100 for an empty or failed reply, plus
     * the server's own statuses. Each reply hides the loading dialog and re-enables resend; any
     * status without a case does nothing more.
     */
    private Handler sendMsgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tishi.hide();
            btnReSend.setEnabled(true);
            switch (msg.what){
                case -1000:
                    new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -100:
                    new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                // Status 1 disables resend again for the countdown. If the timer was destroyed,
                // the panel is not shown here.
                case 1:
                    if(timer != null) {
                        btnReSend.setEnabled(false);
                        timer.start();
                        setVisibility(VISIBLE);
                    }
                    break;
                case -1:
                    new FrameToastDialog(activity).ShowTiShi("发送短信失败");
                    break;
                case -2:
                    new FrameToastDialog(activity).ShowTiShi("验证码不能为空");
                    break;
                case -3:
                    new FrameToastDialog(activity).ShowTiShi("验证码错误");
                    break;
                case -4:
                    new FrameToastDialog(activity).ShowTiShi("请填写手机号码");
                    break;
                case -5:
                    new FrameToastDialog(activity).ShowTiShi("手机号码格式不正确");
                    break;
                case 10001:
                    new FrameToastDialog(activity).ShowTiShi(message);
                    break;
            }
        }
    };

    private void verifyCode() {
        // Shown before the connectivity check because every branch, including the offline one,
        // ends in verifyCodeHandler, which hides it.
        tishi.showTiShiDialog("手机验证中");
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The typed code and the msgid from the last status-1 send are
                            // concatenated into the query of the account API request.
                            String result = RequestServerUtil.GetDataStringWithHost(activity.getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=verifymsgcode" + "&mobicode=" + mobicode + "&msgid=" + identifyingcode, true);
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject json = new JSONObject(result);
                                int status = json.getInt("status");
                                if(json.has("message")){
                                    message = URLDecoder.decode(json.getString("message"), CommClass.DEFAULT_CODE);
                                }
                                verifyCodeHandler.sendEmptyMessage(status);
                            }else{
                                verifyCodeHandler.sendEmptyMessage(-100);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            verifyCodeHandler.sendEmptyMessage(-100);
                        }
                    }
                });
            }else{
                verifyCodeHandler.sendEmptyMessage(-1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every verification outcome hides the panel and re-enables resend first. Status 1 passes the
     * code and msgid to the listener; -1 and -2 open the choice dialog, whose button calls
     * showAgain.
     */
    private Handler verifyCodeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tishi.hide();
            hide();
            btnReSend.setEnabled(true);
            switch (msg.what){
                case -1000:
                    new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -100:
                    new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case 1:
                    if(onCodeSuccessListener != null){
                        onCodeSuccessListener.onCodeSuccess(mobicode,identifyingcode);
                    }
                    break;
                case -1:
                    // Clears the rejected code. The title set next is the one onCentreClick checks
                    // to reopen the panel.
                    mobicode = "";
                    choiceDialog.setTitle("验证码错误");
                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                    choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.show();
                    break;
                case -2:
                    mobicode = "";
                    choiceDialog.setTitle("验证码超时");
                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                    choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.show();
                    break;
                case 10001:
                    new FrameToastDialog(activity).ShowTiShi(message);
                    break;
            }
        }
    };

    /**
     * Blocks the system keyboard so only the custom one appears. On SDK 10 or lower it sets the
     * input type to none; newer versions hide soft input for the window and call
     * setShowSoftInputOnFocus(false) through reflection, where failures are only printed.
     */
    private void showCustomKeyboard(EditText view,CustomKeyboard.STYLE style) {
        if(Build.VERSION.SDK_INT <= 10){
            view.setInputType(InputType.TYPE_NULL);
        }else{
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(view, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // NUMBERS style uses no padding; other styles get 5 dp on every side, converted to pixels
        // for the screen density.
        if(style == CustomKeyboard.STYLE.NUMBERS){
            rlKeyboardValid.setPadding(0,0,0,0);
        }else{
            int padding = DensityUtil.dip2px(getContext(),5f);
            rlKeyboardValid.setPadding(padding,padding,padding,padding);
        }
        // A new CustomKeyboard is built on every call, attached to the shared keyboard view and
        // the given field.
        mCustomKeyboardValid = new CustomKeyboard(activity,keyboardViewValid,style,view);
        mCustomKeyboardValid.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
            @Override
            public void onHideClick() {
                // When the keyboard is hidden, focus moves to the title so the code field no
                // longer holds it.
                tvTitle.setFocusableInTouchMode(true);
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
            }
        });
        mCustomKeyboardValid.showKeyboard();
    }

    /**
     * Reopens the panel without a new send, so the next entry is verified against the existing
     * msgid. The timer is rebuilt if destroyed but not started.
     */
    public void showAgain(){
        try {
            etPayValidateCode.setText("");
            etPayValidateCode.setFocusable(true);
            etPayValidateCode.setFocusableInTouchMode(true);
            etPayValidateCode.requestFocus();
            showCustomKeyboard(etPayValidateCode, CustomKeyboard.STYLE.VALIDATE);
            setVisibility(VISIBLE);
            if (timer == null) {
                creatTimer();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hide(){
        try {
            setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnCodeSuccessListener(OnCodeSuccessListener onCodeSuccessListener){
        this.onCodeSuccessListener = onCodeSuccessListener;
    }

    public void setOnNovalidatecodeListener(OnNovalidatecodeListener onNovalidatecodeListener){
        this.onNovalidatecodeListener = onNovalidatecodeListener;
    }

    public void clearText(){
        etPayValidateCode.setText("");
    }

    public interface OnCodeSuccessListener{
        void onCodeSuccess(String mobicode, String identifyingcode);
    }

    public interface OnNovalidatecodeListener{
        void onClick();
    }

    /**
     * Stops pending ticks, for example when the host is finishing. It resets the field to null so
     * sendMsg or showAgain can build a fresh timer.
     */
    public void destroyTimer(){
        try {
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
