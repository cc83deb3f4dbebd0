package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.WapLoginModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Watches the system clipboard so a six-digit code copied from another app can be offered for
 * one-tap entry in the code field.
 */
public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_mobile_code)
    EditText etMobileCode;
    @BindView(R.id.tv_switch_register_mode_2)
    TextView tvSwitchRegisterMode2;
    @BindView(R.id.fl_code)
    FrameLayout flCode;
    @BindView(R.id.tv_clipboard_code)
    TextView tvClipboardCode;

    EditText etUsername;

    private FrameLayout flPrivacySelector;

    private ClipboardManager cm;
    private int loginMode = 0;
    /**
     * 当前选择的国家编号
     */
    private int iChooseCountry;

    private WapLoginModel wapLoginModel;

    /**
     * 检查手机号状态
     */
    private void checkPhoneStatus() {
        try {
            if (!NetworkManager.isConnection()) {
                // Each early return also resets the code input so the user can try again.
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                resetCodeInput();
                return;
            }
            // Spaces are stripped before the empty and format checks, so a field holding only
            // spaces counts as empty.
            final String phone = etPhone.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                ShowTiShi("请输入手机号", 3000);
                resetCodeInput();
                return;
            }
            if (!StringUtil.isPhoneOK(phone, iChooseCountry)) {
                ShowTiShi("手机号格式不正确", 3000);
                resetCodeInput();
                return;
            }

            // Each failure path below dismisses this dialog and resets the code input.
            final MyProgressDialog myProgressDialog = new MyProgressDialog(this);

            myProgressDialog.setContents("正在登录", "登录失败", "登录成功");
            myProgressDialog.setState(MyProgressDialog.STATE.loading);
            myProgressDialog.show();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // iChooseCountry indexes CommClass.Final_CountryNo, so it must stay a
                        // valid index for that array or the query throws and the network-error
                        // path runs.
                        String url = "/ajax/user.ashx?" + CommClass.urlparam + "&op=querymobileisused&m=" + phone + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry];
                        String Json = RequestServerUtil.GetDataString(url, false);
                        // An empty reply or the literal "-2000" is treated as a network failure,
                        // not as a status to parse.
                        if (!TextUtils.isEmpty(Json) && !Json.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(Json);
                            // If "status" is missing or not an int, getInt throws here on the
                            // worker thread and the outer catch shows the network-error tip.
                            final int status = jsonObject.getInt("status");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // default is listed first but still matches only statuses
                                        // without a case; those just close the progress dialog and
                                        // reset the code input.
                                        switch (status) {
                                            default:
                                                myProgressDialog.dismiss();
                                                resetCodeInput();
                                                break;
                                            case 10001:
                                                myProgressDialog.dismiss();
                                                String message = Uri.decode(jsonObject.getString("message"));
                                                ShowTiShi(message, 3000);
                                                resetCodeInput();
                                                break;
                                            case -100:
                                                myProgressDialog.dismiss();
                                                resetCodeInput();
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            // Here the progress dialog is dismissed before it is
                                            // handed to loginByPhone, while status 1 in loginMode
                                            // 0 hands it over still showing.
                                            case -1:
                                                myProgressDialog.dismiss();
                                                loginByPhone(myProgressDialog);
                                                break;
                                            case 1:
                                                // loginMode 0 goes straight to login. Any other
                                                // mode, such as 3 set by the register switch, first
                                                // asks whether to log in with the number that is
                                                // already bound.
                                                if(loginMode == 0){
                                                    loginByPhone(myProgressDialog);
                                                }else{
                                                    myProgressDialog.dismiss();
                                                    String nickName = Uri.decode(jsonObject.getString("nickname"));
                                                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                                                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                        @Override
                                                        public boolean onLeftClick(String content) {
                                                            // cancel() rather than dismiss() so the cancel
                                                            // listener runs and the code layout is hidden.
                                                            choiceDialog.cancel();
                                                            return true;
                                                        }

                                                        @Override
                                                        public boolean onCentreClick() {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onRightClick(String content) {//立即登陆
                                                            loginByPhone(myProgressDialog);
                                                            return false;
                                                        }
                                                    });
                                                    choiceDialog.setTitle("注册提示");
                                                    choiceDialog.setContentText1("当前手机号已绑定过馆名为：\n“" + nickName + "”的个人图书馆账号");
                                                    choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                                                    choiceDialog.setRightText("立即登录").setTextColor(0xFF11D16D);
                                                    // Runs on any cancel of the dialog, the left button
                                                    // included, and hides the code layout.
                                                    choiceDialog.setOnCancelListener(dialog -> hideCodeLayout());
                                                    choiceDialog.show();
                                                }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    resetCodeInput();
                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    myProgressDialog.dismiss();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        resetCodeInput();
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        myProgressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    resetCodeInput();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    myProgressDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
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

    /**
     * 清除用户名
     */
    @OnClick(R.id.iv_username_delete)
    public void onIvUsernameDeleteClicked() {
        try {
            etUsername.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除手机号
     */
    @OnClick(R.id.iv_phone_delete)
    public void onIvPhoneDeleteClicked() {
        try {
            etPhone.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去注册
     */
    @OnClick(R.id.tv_switch_register_mode)
    public void onTvSwitchRegisterClicked() {
        // Mode 3 is register mode. The saved wap login model is dropped so it is not reused after
        // switching.
        loginMode = 3;
        wapLoginModel = null;
        tvSwitchRegisterMode2.setVisibility(View.GONE);
        updateLoginMode();
    }

    private void showPrivacyTip(Runnable ifAgree) {
        try {
            StatManager.INSTANCE.statPage("a19-p4", getNextStatCode());
            Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);
            View contentView = getLayoutInflater().inflate(R.layout.dialog_login_privacy, null);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // -1 is MATCH_PARENT, so the dialog covers the whole window and taps on its content
            // area reach the listener that closes it.
            lp.width = -1;
            lp.height = -1;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            TextView tvService = contentView.findViewById(R.id.tv_service);
            TextView tvPrivacy = contentView.findViewById(R.id.tv_privacy);
            TextView tvAgree = contentView.findViewById(R.id.tv_agree);
            AppCompatImageView ivClose = contentView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
            // A tap anywhere on the dialog body that no child handles closes it without agreeing.
            contentView.setOnClickListener(v -> {
                dialog.dismiss();
            });
            tvService.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "useragreement");
                startActivity(intent);
            });
            tvPrivacy.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "privacypolicy");
                startActivity(intent);
            });
            // The privacy selector is marked selected before the callback runs, so the callback
            // sees consent already given.
            tvAgree.setOnClickListener(v -> {
                flPrivacySelector.setSelected(true);
                ifAgree.run();
                StatManager.INSTANCE.statClick("a19-p4-b1");
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收不到验证码
     */
    @OnClick(R.id.tv_not_receive_code)
    public void onTvNotReceiveCodeClicked() {
        Intent intent = new Intent(this, MobilenotReceiveValidCodedActivity.class);
        intent.putExtra("from", "login");
        startActivity(intent);
    }

    @Deprecated
    public void LoginUserByQQWeb(final HashMap hashMapUserInfo) {
    }

    public void saveRegisterInfo(final String strJson, final int iSnsType, final String strPwd) {
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            ClipData primaryClip = cm.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                // Clips labelled with this app's package name came from the app itself and are
                // ignored.
                if(primaryClip.getDescription() != null && TextUtils.equals(primaryClip.getDescription().getLabel(), CommClass.getPackageName())){
                    //本应用复制的文本，不提示
                    return;
                }
                CharSequence itemAt = primaryClip.getItemAt(0).getText();
                MLog.i("onPrimaryClipChanged:"+itemAt);
                if (itemAt != null) {
                    // Only exactly six numeric characters count as a code. The tip appears only
                    // while the code area is visible and the code is not yet complete. For
                    // example, "123456" qualifies, while "12345" or "12a456" do not.
                    if(itemAt.length() == 6 && CommClass.isNumeric(itemAt)){
                        if(flCode.getVisibility() == View.VISIBLE && etMobileCode.getText().length() < 6){
                            // Captures the clip text now, so a later tap enters this value even if
                            // the clipboard changes before then.
                            CharSequence s = itemAt;
                            tvClipboardCode.setText("点击输入验证码\n"+itemAt);
                            tvClipboardCode.setVisibility(View.VISIBLE);
                            tvClipboardCode.setOnClickListener(v -> {
                                ClickStatUtil.stat("56-2-16");
                                tvClipboardCode.setText("");
                                tvClipboardCode.setVisibility(View.GONE);
                                // The field is cleared first and the code is set on a later pass
                                // of the UI queue, so the whole code replaces any partial input.
                                etMobileCode.setText("");
                                etMobileCode.post(() -> {
                                    etMobileCode.setText(s);
                                });
                            });
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getStatCode() {
        return "a19-p0";
    }
}
