package com.obvetro.client.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.WapLoginModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.MyProgressDialog;
import org.json.JSONObject;

/**
 * Login, registration and third-party binding screen; which panel shows is driven by loginMode,
 * with one-key login as mode 3.
 */
public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    EditText etUsername;
    EditText etPassword;
    @BindView(R.id.tv_switch_login_mode)
    TextView tvSwitchLoginMode;
    @BindView(R.id.tv_switch_register_mode_2)
    TextView tvSwitchRegisterMode2;
    @BindView(R.id.ll_input_phone_mode)
    LinearLayout llInputPhoneMode;
    @BindView(R.id.ll_input_password_mode)
    LinearLayout llInputPasswordMode;
    private Button btnLogin;
    @BindView(R.id.iv_password_show)
    ImageView ivPasswordShow;

    @BindView(R.id.tv_wap_tip)
    TextView tvWapTip;

    @BindView(R.id.iv_wap_three_login)
    ImageView ivWapThreeLogin;

    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.ll_wap_three_login)
    LinearLayout llWapThreeLogin;

    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;

    @BindView(R.id.tv_register_tip)
    TextView tvRegisterTip;

    /**
     * Set from the "msgid" field of a successful SMS-code response (status 1).
     */
    private String msgID;

    private int loginMode = 0;// 0:手机号输入; 1:账号密码输入; 2:注册; 3:一键登录
    private int lastLoginMode = -1;// 与 loginMode 配套 默认-1
    /**
     * Index into CommClass.Final_CountryNo; used both to validate the phone number and to build
     * the areacode request parameter.
     */
    private int iChooseCountry;

    private WapLoginModel wapLoginModel;

    private boolean isBindThree;

    /**
     * Rebuilds the visible panel, texts and button labels from loginMode, wapLoginModel and
     * isBindThree, then queues a page statistic.
     */
    private void updateLoginMode() {

        try {
            // With a wapLoginModel present, the screen offers the previously used account instead
            // of the plain login/register choices.
            if (wapLoginModel != null) {
                tvRegisterTip.setVisibility(View.GONE);

                // Mode 3 is checked first, so one-key login takes precedence over binding and the
                // remembered account.
                if (loginMode == 3) {
                    oneKeyLoginMode();
                } else if (loginMode == 2) {// 注册面板
                    llThree.setVisibility(View.VISIBLE);
                    llWapThreeLogin.setVisibility(View.GONE);
                    etPhone.setText("");
                    etPhone.setEnabled(true);
                    tvAreaCode.setEnabled(true);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvSwitchRegisterMode2.setVisibility(View.GONE);
                    tvSwitchLoginMode.setVisibility(View.GONE);
                    llInputPhoneMode.setVisibility(View.VISIBLE);
                    llInputPasswordMode.setVisibility(View.GONE);
                    btnLogin.setText("获取短信验证码");
                    tvTitle.setText("注册个人图书馆");
                    tvWapTip.setVisibility(View.VISIBLE);
                    tvWapTip.setText("新人注册并完成任务，免费领VIP");
                } else {
                    llThree.setVisibility(View.GONE);
                    // In binding mode the remembered account is ignored and loginMode is left as
                    // it is.
                    if (isBindThree) {
                        // INVISIBLE rather than GONE keeps the tip's space, so the layout below
                        // does not shift.
                        tvWapTip.setVisibility(View.INVISIBLE);
                        switch (loginMode) {
                            case 0:
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText("用户绑定");
                                llInputPhoneMode.setVisibility(View.VISIBLE);
                                llInputPasswordMode.setVisibility(View.GONE);
                                tvSwitchLoginMode.setVisibility(View.VISIBLE);
                                tvSwitchRegisterMode2.setVisibility(View.GONE);
                                tvSwitchLoginMode.setText("账号密码登录");
                                btnLogin.setText("绑定并登录");
                                etPhone.setEnabled(true);
                                tvAreaCode.setEnabled(true);
                                break;
                            case 1:
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText("用户绑定");
                                tvSwitchLoginMode.setVisibility(View.VISIBLE);
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchRegisterMode2.setVisibility(View.GONE);
                                tvSwitchLoginMode.setText("手机号登录");
                                btnLogin.setText("绑定并登录");
                                etUsername.setEnabled(true);
                                break;
                        }
                    } else {
                        tvWapTip.setVisibility(View.VISIBLE);
                        // The VIP wording needs both a positive level and an unexpired membership;
                        // otherwise the generic wording is used.
                        if (wapLoginModel.getMyLevel() > 0 && wapLoginModel.getIsExpired() == 0) {
                            tvWapTip.setText("使用上次的账号登录，体验全部VIP特权");
                        } else {
                            tvWapTip.setText("使用上次的账号登录，体验更多APP功能");
                        }
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText("登录个人图书馆");
                        // Each login type rewrites loginMode to 0 (phone) or 1 (account/password),
                        // so later button-enable and stat logic sees the effective mode. An
                        // unlisted type leaves loginMode unchanged.
                        switch (wapLoginModel.getLoginType()) {
                            case 1:// 手机用户名
                                llInputPhoneMode.setVisibility(View.VISIBLE);
                                llInputPasswordMode.setVisibility(View.GONE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                btnLogin.setText("获取短信验证码");
                                // The remembered phone number and area code are shown read-only;
                                // only the code can be requested.
                                etPhone.setEnabled(false);
                                tvAreaCode.setEnabled(false);

                                etPhone.setText(wapLoginModel.getMobile());
                                // Validation and the SMS request use Final_CountryNo[0] here,
                                // whatever area-code text is displayed.
                                iChooseCountry = 0;
                                tvAreaCode.setText(wapLoginModel.getMobileAreaCode());

                                loginMode = 0;
                                break;
                            case 2:// 用户名
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                btnLogin.setText("登录");
                                etUsername.setEnabled(false);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);

                                etUsername.setText(wapLoginModel.getNickname());

                                loginMode = 1;
                                break;
                            case 3://邮箱
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                btnLogin.setText("登录");
                                etUsername.setEnabled(false);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);

                                etUsername.setText(wapLoginModel.getEmail());

                                loginMode = 1;
                                break;
                            case 4://qq
                                // Third-party types (4 to 6) hide the common input block and show
                                // only the matching provider icon.
                                llCommon.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llWapThreeLogin.setVisibility(View.VISIBLE);
                                ivWapThreeLogin.setImageResource(R.drawable.third_party_qq);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                loginMode = 1;
                                break;
                            case 5://新浪
                                llCommon.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llWapThreeLogin.setVisibility(View.VISIBLE);
                                ivWapThreeLogin.setImageResource(R.drawable.third_party_sina);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                loginMode = 1;
                                break;
                            case 6://微信
                                llCommon.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llWapThreeLogin.setVisibility(View.VISIBLE);
                                ivWapThreeLogin.setImageResource(R.drawable.third_party_weixin);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                loginMode = 1;
                                break;
                            case 7:// 手机号作为账号
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                btnLogin.setText("登录");
                                etUsername.setEnabled(false);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);

                                etUsername.setText(wapLoginModel.getMobile());

                                loginMode = 1;
                                break;
                        }
                    }
                }
            } else {
                // Without a remembered account, loginMode is used as is and never rewritten.
                switch (loginMode) {
                    case 0:// 手机号输入
                        tvTitle.setVisibility(View.VISIBLE);
                        tvSwitchLoginMode.setVisibility(View.VISIBLE);
                        llInputPhoneMode.setVisibility(View.VISIBLE);
                        llInputPasswordMode.setVisibility(View.GONE);
                        tvSwitchLoginMode.setText("账号密码登录");
                        btnLogin.setText("获取短信验证码");
                        if (isBindThree) {
                            tvTitle.setText("用户绑定");
                            tvWapTip.setVisibility(View.INVISIBLE);
                        } else {
                            tvWapTip.setVisibility(View.VISIBLE);
                            tvWapTip.setText("未注册手机号将自动注册并登录");
                            tvTitle.setText("登录个人图书馆");
                        }
                        loginWarning();
                        break;
                    case 1:// 账号密码输入
                        tvTitle.setVisibility(View.VISIBLE);
                        tvWapTip.setVisibility(View.VISIBLE);
                        tvSwitchLoginMode.setVisibility(View.VISIBLE);
                        llInputPhoneMode.setVisibility(View.GONE);
                        llInputPasswordMode.setVisibility(View.VISIBLE);
                        tvWapTip.setText("欢迎使用个人图书馆");
                        if (isBindThree) {
                            btnLogin.setText("绑定并登录");
                            tvTitle.setText("用户绑定");
                            tvSwitchLoginMode.setText("手机号登录");
                        } else {
                            btnLogin.setText("登录");
                            tvTitle.setText("登录个人图书馆");
                            tvSwitchLoginMode.setText("手机号注册/登录");
                        }
                        loginWarning();
                        break;
                    case 2:// 注册
                        tvWapTip.setVisibility(View.VISIBLE);
                        tvWapTip.setText("新人注册并完成任务，免费领VIP");
                        etPhone.setText("");
                        tvTitle.setVisibility(View.VISIBLE);
                        tvSwitchLoginMode.setVisibility(View.GONE);
                        llInputPhoneMode.setVisibility(View.VISIBLE);
                        llInputPasswordMode.setVisibility(View.GONE);
                        btnLogin.setText("注册");
                        loginWarning();
                        break;
                    case 3:// 一键登录
                        oneKeyLoginMode();
                        break;
                }
            }
            // Runs after the panel switch so the button alpha matches the inputs of the
            // now-visible mode.
            updateBtnLoginEnable();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stat is delayed by 50 ms and reads this.loginMode inside the callback, so it
            // reports the mode set by the switch above, including any rewrite from the login type.
            handlerTiShi.postDelayed(() -> {
                // One-key mode (3) records no page stat here.
                if (this.loginMode != 3) StatManager.INSTANCE.statPage(
                        getStatCodeByLoginMode(this.loginMode),
                        getStatCodeByLoginMode(lastLoginMode));
                // Updated even for mode 3, so the next page stat reports "a19-p3" as the previous
                // page.
                lastLoginMode = this.loginMode;
            }, 50);
        }
    }

    /**
     * Maps a login mode to its page stat code; -1 (no previous mode yet) falls back to
     * getStatCode(), and any unknown mode yields "0".
     */
    private String getStatCodeByLoginMode(int loginMode) {
        switch (loginMode) {
            case 3:
                return "a19-p3";
            case 2:
            // Phone input and registration share one page code.
            case 0:
                return "a19-p1";
            case 1:
                return "a19-p2";
            case -1:
                return getStatCode();
            default:
                return "0";
        }
    }

    /**
     * Only dims the button to 0.5 alpha when inputs are empty; it stays clickable. Mode 3 leaves
     * the alpha untouched.
     */
    private void updateBtnLoginEnable() {
        try {
            switch (loginMode) {
                case 0:// 手机号输入
                case 2:// 注册
                    // Spaces are stripped, so a phone field holding only spaces counts as empty.
                    if (TextUtils.isEmpty(etPhone.getText().toString().replace(" ", ""))) {
                        btnLogin.setAlpha(0.5f);
                    } else {
                        btnLogin.setAlpha(1);
                    }
                    break;
                case 1:// 账号密码输入
                    String username = etUsername.getText().toString();
                    String password = etPassword.getText().toString();
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                        btnLogin.setAlpha(0.5f);
                    } else {
                        btnLogin.setAlpha(1);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        //统计关闭
        StatManager.INSTANCE.statClick("a19-p0-b1");
        finish();
    }

    @OnClick(R.id.iv_password_show)
    public void onIvPasswordShowClicked() {
        //统计密码明文显示
        StatManager.INSTANCE.statClick("a19-p2-b8");

        // Changing the input type resets the cursor, so its position is saved and restored
        // afterwards.
        int index = etPassword.getSelectionStart();
        // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), i.e. masked; any other
        // type is treated as visible and switched back to masked.
        if (etPassword.getInputType() == 129) {//隐藏
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivPasswordShow.setImageResource(R.drawable.ic_password_hide);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordShow.setImageResource(R.drawable.ic_password_show);
        }
        etPassword.setSelection(index);
    }

    @OnClick(R.id.tv_area_code)
    public void onTvAreaCodeClicked() {
        Intent intent = new Intent(getActivity(), ChooseCountry.class);
        intent.putExtra("forceDayMode", true);
        // Request code 10001 identifies the country-picker result.
        startActivityForResult(intent, 10001);
    }

    @OnClick(R.id.tv_send_code)
    public void onTvSendCodeClicked() {
        try {
            // Checks run in order: network, empty, then format for the selected country; each
            // failure shows a tip and sends nothing.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // Spaces are removed so formatted numbers pass validation and go to the server as
            // digits only.
            final String phone = etPhone.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                ShowTiShi("请输入手机号", 3000);
                return;
            }
            if (!StringUtil.isPhoneOK(phone, iChooseCountry)) {
                ShowTiShi("手机号格式不正确", 3000);
                return;
            }
            layout_rel_loading.setVisibility(View.VISIBLE);
            // Both buttons stay disabled while the request runs to block duplicate sends; every
            // exit path below re-enables them on the UI thread.
            tvSendCode.setEnabled(false);
            btnLogin.setEnabled(false);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a pool thread; the area code is read from iChooseCountry at send
                        // time.
                        String data = RequestServerUtil.GetDataStringSupportPostGuest(getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmessagetomobile&m=" + phone + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry] + "&mobiletype=1&operationtype=1", "", true);
                        // An empty body or "-2000" is treated as a network failure without
                        // parsing.
                        if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        tvSendCode.setEnabled(true);
                                        btnLogin.setEnabled(true);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }
                        // A body that is not JSON, or lacks "status", throws here and falls to the
                        // outer catch, which restores the buttons.
                        final JSONObject jsonObject = new JSONObject(data);
                        final int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    tvSendCode.setEnabled(true);
                                    btnLogin.setEnabled(true);
                                    // Negative codes map to fixed tips; an unknown status is
                                    // reported as a network error.
                                    switch (status) {
                                        case -100:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                        case -1:
                                            ShowTiShi("发送短信失败，请稍候重试", 3000);
                                            break;
                                        case -5:
                                            ShowTiShi("手机号格式不正确", 3000);
                                            break;
                                        case -4:
                                            ShowTiShi("请填写手机号", 3000);
                                            break;
                                        // For 10001 the server supplies its own message,
                                        // URL-encoded, so it is decoded before display.
                                        case 10001:
                                            String fMsg = jsonObject.getString("message");
                                            fMsg = Uri.decode(fMsg);
                                            ShowTiShi(fMsg, 3000);
                                            break;
                                        case 1:
                                            // A missing "msgid" throws and the switch is abandoned
                                            // after the buttons were already re-enabled.
                                            msgID = jsonObject.getString("msgid");
                                            setProgressDialogContents("", "", "已发送验证码");
                                            MyProgressDialog myProgressDialog = new MyProgressDialog(getActivity());
                                            myProgressDialog.setContents(dialogContent[0], dialogContent[1], dialogContent[2]);
                                            myProgressDialog.setState(MyProgressDialog.STATE.success);
                                            myProgressDialog.show();
                                            CommClass.hindInput(true, getActivity(), etPhone);
                                            showCodeLayout(phone, CommClass.Final_CountryNo[iChooseCountry]);
                                            startCountDown();
                                            // The success dialog closes itself after 2000 ms while
                                            // the code layout and countdown stay up.
                                            handlerTiShi.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    myProgressDialog.dismiss();
                                                }
                                            }, 2000);
                                            break;
                                        default:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                    } catch (Exception e) {
                        // Covers request and JSON failures so the loading overlay never stays
                        // visible.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    tvSendCode.setEnabled(true);
                                    btnLogin.setEnabled(true);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
