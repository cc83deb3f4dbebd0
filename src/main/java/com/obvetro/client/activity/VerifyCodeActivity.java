/*
 * Lets the user confirm a phone number by typing an SMS code, and optionally make that number
 * their login number. onCreate reads the number, code ids and area code from the launching Intent
 * and starts a 60-second resend countdown. The user can resend the code (sendCode) or submit it
 * (checkCode); both use the same isLoading flag and loading overlay, so only one request of either
 * kind runs at a time. A successful check updates the locally stored user record, notifies other
 * open screens and moves on to PhoneVerifySuccessActivity.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VerifyCodeActivity extends ActivityBase {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.checkbox_sync_login)
    CheckBox checkboxSyncLogin;
    @BindView(R.id.tv_sync_login)
    TextView tvSyncLogin;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.tv_not_receive_code)
    TextView tvNotReceiveCode;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.loadingView)
    RelativeLayout loadingView;
    @BindView(R.id.vg_sync_login)
    LinearLayout vgSyncLogin;

    /**
     * Shared by sendCode and checkCode. It is set before a request and cleared on every response
     * or error, so a second tap while a request is pending is ignored.
     */
    private boolean isLoading = false;
    /**
     * Counts down 60 seconds with a tick every second. onCreate starts it, and each successful
     * resend restarts it.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    private String phone;
    private String codeid;
    /**
     * Starts as the Intent's "msgid" and is replaced by the value from each successful resend.
     * checkCode sends whichever value is current.
     */
    private String msgid;
    private String responsePhone;
    private String areacode;
    private String regcode;
    private int isbindloginmobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        ButterKnife.bind(this);
        initBaseUI();
        txtTit.setText("验证手机号");
        // Every value checkCode and sendCode send comes from these extras. A missing string extra
        // is null.
        phone = getIntent().getStringExtra("phone");
        codeid = getIntent().getStringExtra("codeid");
        regcode = getIntent().getStringExtra("regcode");
        areacode = getIntent().getStringExtra("areacode");
        msgid = getIntent().getStringExtra("msgid");
        // 1 means the number is already the login number, and that hides the sync-login option. A
        // missing extra defaults to 0.
        isbindloginmobile = getIntent().getIntExtra("isbindloginmobile",0);
        tvContent.setText(Html.fromHtml("为了保障你的账户安全，请输入手机号<br>" + StringUtil.getHidePhoneString(phone) + "收到的验证码"));
        tvSyncLogin.setText(Html.fromHtml("同时设置为登录手机号，后续可用于<font color='#11D16D'>账号登录</font>及<font color='#11D16D'>密码找回</font>服务"));
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
        // The option to also make this the login number appears, pre-checked, only when a stored
        // user record exists, it has no mobile, and the number isn't already bound for login.
        // Otherwise the row keeps its layout visibility and the box keeps its layout state, which
        // checkCode then sends as the flag.
        if (userInfoModel != null && TextUtils.isEmpty(userInfoModel.getMobile()) && !(isbindloginmobile==1)){
            checkboxSyncLogin.setChecked(true);
            vgSyncLogin.setVisibility(View.VISIBLE);
        }
        setResourceByIsNightMode(IsNightMode);
        // Started at once so the resend link stays disabled for the first 60 seconds.
        myCountDownTimer.start();
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkClickable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Sets the initial dimmed look, because the watcher only fires once the text changes.
        checkClickable();
    }

    /**
     * Only changes opacity: 0.5 when the field is empty, 1 otherwise. The button stays clickable
     * either way, and onViewClicked enforces the real check.
     */
    private void checkClickable() {
        if (etCode.getText().toString().equals("")) {
            setNextButtonStyle(false);
        } else {
            setNextButtonStyle(true);
        }
    }

    private void setNextButtonStyle(boolean enable) {
        try {
            if (enable) {
                commit.setAlpha(1f);
            } else {
                commit.setAlpha(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.layout_rel_return, R.id.tv_send_code, R.id.commit, R.id.tv_not_receive_code,R.id.vg_sync_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.commit:
                // Trims before checking, so input of only spaces looks enabled (opacity 1) but is
                // still rejected here with a prompt.
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ShowTiShi("请输入短信码");
                    return;
                }
                checkCode();
                break;
            case R.id.tv_not_receive_code:
                startActivity(MobilenotReceiveValidCodedActivity.class);
                break;
            // The whole row toggles the box, so a tap anywhere on it flips the state checkCode
            // will send.
            case R.id.vg_sync_login:
                checkboxSyncLogin.setChecked(!checkboxSyncLogin.isChecked());
                break;
        }
    }

    /**
     * Asks the server to send a new code, passing op=sendmobilecodeidentity, the number, codeid,
     * regcode and area code, along with the user code. The response "status" picks a branch: 1
     * restarts the countdown, known negative codes show a matching message, and any other value
     * shows the generic network error.
     */
    private void sendCode() {
        if (isLoading) return;
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "sendmobilecodeidentity")
                .addGetParam("m", phone)
                .addGetParam("codeid", codeid)
                .addGetParam("regcode", regcode)
                .addGetParam("areacode", areacode)
                .postUserCode(UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {

                    @Override
                    public void onSuccess(int i, String s, int requestCode) {
                        try {
                            // Cleared before parsing, so a malformed body that throws below still
                            // unlocks the screen and hides the overlay.
                            isLoading = false;
                            loadingView.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 1:
                                    // Any later checkCode sends this id. getString throws if the
                                    // key is missing, and the catch then drops the whole response
                                    // without restarting the timer.
                                    msgid = jsonObject.getString("msgid");
                                    responsePhone = jsonObject.getString("mobile");
                                    myCountDownTimer.start();
                                    break;
                                case -1:
                                    ShowTiShi("手机短信验证码发送失败");
                                    break;
                                case -2:
                                    ShowTiShi("验证码不能为空");
                                    break;
                                case -3:
                                    ShowTiShi("验证码错误");
                                    break;
                                case -4:
                                    ShowTiShi("请填写手机号码");
                                    break;
                                case -5:
                                    ShowTiShi("手机号码格式不正确");
                                    break;
                                default:
                                    ShowTiShi("当前网络异常，请稍后重试");
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, int requestCode, String msg) {
                        isLoading = false;
                        loadingView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                });
    }
    /**
     * Used by the timeout (-2) and frozen-account (-3) dialogs. Their centre button closes this
     * screen. The wrong-code dialog (-1) has no listener, so the user stays to try again.
     */
    OnChoiceDialogClickListener choiceDialogClickListener = new OnChoiceDialogClickListener() {
        @Override
        public boolean onLeftClick(String content) {
            return false;
        }

        @Override
        public boolean onCentreClick() {
           finish();
            return false;
        }

        @Override
        public boolean onRightClick(String content) {
            return false;
        }
    };

    /**
     * Submits the trimmed code with the current msgid and isbindtologinmobile ("1" if the box is
     * checked, else "0"). Status 1 means verified, -1 a wrong code, -2 an expired code and -3 a
     * frozen account. Any other value shows the network error.
     */
    private void checkCode() {
        if (isLoading) return;
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "identificationmobile")
                .addGetParam("m", phone)
                .addGetParam("mobicode", etCode.getText().toString().trim())
                .addGetParam("msgid", msgid)
                .addGetParam("isbindtologinmobile", checkboxSyncLogin.isChecked()?"1":"0")
                .postUserCode(UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int i, String s, int i1) {
                        try {
                            isLoading = false;
                            loadingView.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            // Built before the switch whatever the status, but shown only in the
                            // -1, -2 and -3 branches.
                            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(),
                                    IsNightMode);
                            switch (status) {
                                case 1:
                                    UserInfoController userInfoController = new UserInfoController();
                                    // Marks the stored user as valid and records the verified
                                    // number and area code, so screens that read the local record
                                    // see the change.
                                    userInfoController.updateByUserID("isValid", 1, userID);
                                    userInfoController.updateByUserID("verifyMobile", phone, userID);
                                    userInfoController.updateByUserID("verifyMobileAreaCode", areacode, userID);
                                    // Each notification goes only to a screen that is currently
                                    // alive, through its handler: what 1 carries the phone, what 3
                                    // and what 14 carry no data. The EventBus event 34 reaches any
                                    // subscriber.
                                    SetRealNameAuthenticActivity setRealNameAuthenticActivity = SetRealNameAuthenticActivity.getInstance();
                                    if (setRealNameAuthenticActivity != null) {
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = phone;
                                        setRealNameAuthenticActivity.handlerRefresh.sendMessage(message);
                                    }
                                    UserData userDataActivity = UserData.getCurrInstance();
                                    if (userDataActivity != null) {
                                        userDataActivity.handlerDataChange.sendEmptyMessage(3);
                                    }
                                    EventBus.getDefault().post(new EventModel<>(34));
                                    if (StudyCircleActivity.getCurrInstance() != null) {
                                        StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(14);
                                    }
                                    Intent intent = new Intent(VerifyCodeActivity.this, PhoneVerifySuccessActivity.class);
                                    // optInt falls back to 0 when "bindstatus" is absent. Unlike
                                    // getInt, it doesn't throw.
                                    intent.putExtra("status", jsonObject.optInt("bindstatus"));
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                    // Closes this screen, so Back from the success screen doesn't
                                    // return to code entry.
                                    finish();
                                    break;
                                case -1:
                                    choiceDialog.setTitle("验证码错误");
                                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                                    choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                    choiceDialog.show();
                                    break;
                                case -2:
                                    choiceDialog.setTitle("验证码超时");
                                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                                    choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                    choiceDialog.setOnChoiceDialogClickListener(choiceDialogClickListener);
                                    choiceDialog.show();
                                    break;
                                case -3:
                                    choiceDialog.setTitle("操作提示");
                                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                                    choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                    choiceDialog.setOnChoiceDialogClickListener(choiceDialogClickListener);

                                    choiceDialog.show();
                                    break;
                                default:
                                    ShowTiShi("当前网络异常，请稍后重试");
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, int i1, String s) {
                        isLoading = false;
                        loadingView.setVisibility(View.GONE);
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                });
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Only "0" gets the day palette. Any other value, including an unexpected one, gets the
        // night palette.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvContent.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvSyncLogin.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            etCode.setTextColor(getResources().getColor(R.color.text_black_212732));
            etCode.setHintTextColor(getResources().getColor(R.color.text_gray_8B919B));
            tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            line1.setBackgroundResource(R.color.line);

        } else {
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvContent.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvSyncLogin.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            etCode.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            etCode.setHintTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            line1.setBackgroundResource(R.color.line_night);

        }
    }

    /**
     * Drives the resend link. During the countdown it is unclickable, greyed and shows the seconds
     * left. On finish it is clickable and has normal text colour.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A null view means the bindings were cleared after the screen was torn down, so the
            // timer stops itself rather than touch views.
            if (tvSendCode != null) {
                tvSendCode.setClickable(false);
                if (IsNightMode.equals("0")) {
                    tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
                } else {
                    tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
                }
                // Integer division truncates, so 45 900 ms left shows 45s. The last tick before
                // onFinish usually shows 0s or 1s.
                tvSendCode.setText("重新发送（" + millisUntilFinished / 1000 + "s）");
            } else {
                myCountDownTimer.cancel();
            }

        }

        @Override
        public void onFinish() {
            if (tvSendCode != null) {
                tvSendCode.setClickable(true);
                if (IsNightMode.equals("0")) {
                    tvSendCode.setTextColor(getResources().getColor(R.color.text_black_212732));
                } else {
                    tvSendCode.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                }
                tvSendCode.setText("重新发送");
            } else {
                myCountDownTimer.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks after the screen is destroyed, so onTick and onFinish don't run
        // against a dead activity.
        myCountDownTimer.cancel();
    }
}
