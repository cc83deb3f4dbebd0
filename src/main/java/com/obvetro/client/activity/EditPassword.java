/*
 * Lets the user change their password in one of two modes. In the normal mode they type the old
 * password. In the verified mode a "verifyInfo" extra from ForgetPasswordActivity replaces it.
 * onCreate builds the views and then picks the mode. Text watchers only dim or brighten the save
 * button, while save() does the real validation and CheckPassword grading. save() then dispatches
 * to editPwd or editPwdByVerify, which call the server on the thread pool. Results return to the
 * UI thread through runOnUiThread, and for editPwd also through handlerSend. The verifyInfo field
 * is the shared state that switches behaviour in buttonListener, save and the request URL.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;

import org.json.JSONObject;

public class EditPassword extends ActivityBase {
    TextView txt_pwd;// 旧密码
    TextView txt_newpwd1;// 新密码
    TextView txt_newpwd2;// 重复新密码
    Button btnSave;// 保存
    RelativeLayout layout_rel_return;// 左上角返回按钮
    private TextView tvForget;
    /**
     * Null means the old-password mode; non-null means identity was already proven, so the
     * old-password row is hidden and the server call uses the verification data instead.
     */
    private ForgetPasswordActivity.VerifyInfo verifyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes to the text views and layout_rel_no that
        // initView looks up.
        initView();
        initData(getIntent());
    }

    /**
     * 初始化相关数据
     *
     * @param intent intent
     */
    private void initData(Intent intent) {
        // Clearing the fields lets an instance reused through onNewIntent start blank; each
        // setText also fires the watchers, which re-dim the save button.
        txt_pwd.setText("");
        txt_newpwd1.setText("");
        txt_newpwd2.setText("");
        // getParcelableExtra yields null when the extra is absent, which selects the old-password
        // mode.
        verifyInfo = intent.getParcelableExtra("verifyInfo");
        if (verifyInfo != null) {
            //修改密码(忘记密码通过验证其他方式)
            layout_rel_no.setVisibility(View.GONE);
            tvForget.setVisibility(View.GONE);
            // The old-password row is hidden here, so focus goes straight to the first
            // new-password field.
            txt_newpwd1.requestFocus();
        } else {
            //修改密码(不是忘记密码修改)
            layout_rel_no.setVisibility(View.VISIBLE);
            tvForget.setVisibility(View.VISIBLE);
            txt_pwd.requestFocus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Re-runs the mode selection so a new intent with or without verifyInfo switches the
            // screen without recreating it.
            initData(intent);
        }
    }

    /**
     * 初始化相关视图
     */
    private void initView() {
        setContentView(R.layout.editpassword);
        txt_pwd = (TextView) findViewById(R.id.txt_pwd);
        txt_newpwd1 = (TextView) findViewById(R.id.txt_newpwd1);
        txt_newpwd2 = (TextView) findViewById(R.id.txt_newpwd2);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvForget = (TextView) findViewById(R.id.tv_forget);
        tvForget.setOnClickListener(v -> startActivity(ForgetPasswordActivity.class));
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        initBaseUI();
        layout_rel_return.setOnClickListener(new View.OnClickListener() {// 左上角返回
            @Override

            public void onClick(View arg0) {
                EditPassword.this.finish();
            }
        });

        // All three watchers do the same thing: on every keystroke they re-check whether the
        // required fields are filled and restyle the button.
        txt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonListener();
            }
        });

        txt_newpwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonListener();
            }
        });

        txt_newpwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonListener();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });

        // These lookups must come before setResourceByIsNightMode on the next lines, since that
        // method colours every one of these views.
        RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        layout_rel_no = (RelativeLayout) findViewById(R.id.layout_rel_no);
        layout_rel_pwd = (RelativeLayout) findViewById(R.id.layout_rel_pwd);
        layout_rel_nickname = (RelativeLayout) findViewById(R.id.layout_rel_nickname);
        tit_txt = (TextView) findViewById(R.id.tit_txt);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        setResourceByIsNightMode(IsNightMode);


        // All fields start empty, so the button starts dimmed.
        setButtonStyle(false);
    }

    /**
     * 设置button的样式
     *
     * @param exist
     */
    private void setButtonStyle(boolean exist) {
        // Only the alpha changes; the button stays enabled and clickable, which is why save()
        // repeats every emptiness check.
        try {
            if (exist) {
                btnSave.setAlpha(1f);
            } else {
                btnSave.setAlpha(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buttonListener() {

        String pwd = txt_pwd.getText().toString();
        String newpwd = txt_newpwd1.getText().toString();
        String newpwd2 = txt_newpwd2.getText().toString();
        // The old password counts only when verifyInfo is null; for example, in verified mode with
        // both new fields filled and the old field empty, the button is still shown at full
        // opacity.
        if (((!pwd.equals("")) || verifyInfo != null) && !newpwd.equals("") && !newpwd2.equals("")) {
            setButtonStyle(true);
        } else {
            setButtonStyle(false);
        }
    }

    private void save() {

        try {
            // The network check comes first, so an offline tap returns before the keyboard is
            // hidden or any input is read.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            HidKeyBoard(true);
            String pwd = txt_pwd.getText().toString();
            String newpwd1 = txt_newpwd1.getText().toString();
            String newpwd2 = txt_newpwd2.getText().toString();
            // The checks use trimmed text, so whitespace-only input counts as empty, but the
            // untrimmed strings are what get compared and sent later.
            if (verifyInfo == null && TextUtils.isEmpty(pwd.trim())) {
                ShowTiShi("请输入旧密码");
                return;
            }
            if (TextUtils.isEmpty(newpwd1.trim())) {
                ShowTiShi("请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(newpwd2.trim())) {
                ShowTiShi("请再次输入设置的新密码");
                return;
            }

            // Rejecting an unchanged password is only possible in old-password mode, since
            // verified mode has no old value.
            if (verifyInfo == null && pwd.equals(newpwd1)) {
                ShowTiShi("当前密码与新密码不能相同", 3000, true);
                return;
            }
            // On a mismatch both new fields are cleared and focus returns to the first one, so the
            // user retypes the pair.
            if (!newpwd1.equals(newpwd2)) {
                ShowTiShi("两次输入的密码不一致，请重新输入", 3000, true);
                txt_newpwd1.setText("");
                txt_newpwd2.setText("");
                txt_newpwd1.requestFocus();
                return;
            }
            // Disabling the button blocks a second submit while checks and requests run; each
            // rejection below and each failure path in the request code turns it back on.
            btnSave.setEnabled(false);
            txt_pwd.clearFocus();
            txt_newpwd1.clearFocus();
            txt_newpwd2.clearFocus();
            // CheckPassword returns -7 for blank, -6 for a length or character-set failure, -8 for
            // a "simple" password and 1 when accepted.
            int intCheckPasswordResult = CheckPassword(newpwd1);
            if (intCheckPasswordResult == -6) {
                ShowTiShi("密码只能由6-16位字母、数字或符号组成", 3000, true);
                btnSave.setEnabled(true);
                txt_newpwd1.requestFocus();
            } else if (intCheckPasswordResult == -7) {
                ShowTiShi("密码不能为空", 3000, true);
                btnSave.setEnabled(true);
                txt_newpwd1.requestFocus();
            } else if (intCheckPasswordResult == -8) {
                ShowTiShi("密码过于简单", 3000, true);
                btnSave.setEnabled(true);
                txt_newpwd1.requestFocus();
            } else {
                if (verifyInfo == null) {
                    editPwd(pwd, newpwd1);
                } else {
                    // The verified path lowercases here, while editPwd lowercases inside itself,
                    // so both modes hash the lowercased new password.
                    editPwdByVerify(newpwd1.toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            btnSave.setEnabled(true);
        }
    }

    /**
     * 修改密码
     */
    private void editPwdByVerify(final String newpwd) {
        // The progress dialog is created and shown on the UI thread before the background task
        // starts, and each result path below either dismisses it or moves it to the success state.
        final MyProgressDialog myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.setContents("正在修改中", "修改失败", "修改成功");
        myProgressDialog.show();
        //修改密码
        MyApplication.executeInThreadPool(() -> {
            try {
                String urlPath;
                // Mode 1 sends the SMS code and message id, mode 2 sends the URL-encoded email and
                // its code, and any other mode value sends the social account type and union id.
                if (verifyInfo.getVerifyMode() == 1) {
                    //通过短信
                    urlPath = "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifymobilechangepwd&mobicode=" + verifyInfo.getMobiCode() + "&msgid=" + verifyInfo.getMsgID();
                } else if (verifyInfo.getVerifyMode() == 2) {
                    //通过邮箱
                    urlPath = "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifyemailchangepwd&email=" + Uri.encode(verifyInfo.getEmail()) + "&code=" + verifyInfo.getEmailCode();
                } else {
                    //通过社交账号
                    urlPath = "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifysnschangepwd&snstype=" + verifyInfo.getSnsType() + "&unionid=" + verifyInfo.getUnionID();
                }
                // The MD5 of the new password is appended as c2 for every mode, together with
                // isonlyverify=0.
                urlPath += "&isonlyverify=0&c2=" + StringUtil.md5Encrypt(newpwd);
                String result = RequestServerUtil.GetDataString(urlPath, true);
                // An empty reply or the string "-2000" resets the dialog and button without
                // showing any message to the user.
                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                    runOnUiThread(() -> {
                        myProgressDialog.dismiss();
                        btnSave.setEnabled(true);
                    });
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                final int status = jsonObject.getInt("status");
                // The status is parsed on the worker thread, but the switch that updates dialogs
                // and views runs on the UI thread.
                runOnUiThread(() -> {
                    try {
                        switch (status) {
                            case 1:
                                //成功
                                new UserInfoController().updateByUserID("address", StringUtil.md5Encrypt(newpwd), userID);
                                myProgressDialog.setState(MyProgressDialog.STATE.success);
                                myProgressDialog.dismissAfter(2000, () -> finish());
                                break;
                            case -1:
                                //校验信息错误
                                myProgressDialog.dismiss();
                                btnSave.setEnabled(true);
                                // SMS and email modes report a wrong code, while the
                                // social-account mode reports a failed verification.
                                if (verifyInfo.getVerifyMode() == 1 || verifyInfo.getVerifyMode() == 2) {
                                    ChoiceDialog.showTishiDialog(EditPassword.this, IsNightMode, "操作提示", "验证码错误，请重新输入", "我知道了");
                                } else {
                                    ChoiceDialog.showTishiDialog(EditPassword.this, IsNightMode, "操作提示", "验证失败，请重新验证", "我知道了");
                                }
                                break;
                            case -2:
                                //验证码超时
                                myProgressDialog.dismiss();
                                btnSave.setEnabled(true);
                                // An expired code cannot be retried here, so closing the notice
                                // also finishes this screen.
                                ChoiceDialog.showTishiDialog(EditPassword.this, IsNightMode, "操作提示", "验证码过期，请重新发送", "我知道了").setOnDismissListener(dialog -> finish());
                                break;
                            case 10001:
                                myProgressDialog.dismiss();
                                btnSave.setEnabled(true);
                                // For this status the server supplies its own URL-encoded text,
                                // which is decoded and shown as is.
                                ShowTiShi(Uri.decode(jsonObject.optString("message")));
                                break;
                            case -100:
                                //服务异常
                                myProgressDialog.dismiss();
                                ShowTiShi("当前网络异常，请稍后重试");
                                btnSave.setEnabled(true);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                // Any failure in building the request, the network call or JSON parsing, such as a
                // missing "status" key, lands here and resets the dialog and button.
                e.printStackTrace();
                runOnUiThread(() -> {
                    myProgressDialog.dismiss();
                    btnSave.setEnabled(true);
                });
            }
        });
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Only the exact value "0" selects the day palette; any other string gets the night
        // resources.
        if (IsNightMode.equals("0"))//日间
        {
            RelativeLayout01.setBackgroundColor(0xfff5f5f5);
            layout_rel_no.setBackgroundResource(R.drawable.shape_input_search);
            layout_rel_pwd.setBackgroundResource(R.drawable.layer_list_input);
            layout_rel_nickname.setBackgroundResource(R.drawable.layer_list_input);
            tit_txt.setTextColor(getResources().getColor(R.color.color_head_title));
            txt1.setTextColor(0xff000000);
            txt2.setTextColor(0xff000000);
            txt3.setTextColor(0xff000000);
            txt_pwd.setTextColor(0xff383838);
            txt_newpwd1.setTextColor(0xff383838);
            txt_newpwd2.setTextColor(0xff383838);
            txt_pwd.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            txt_newpwd1.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            txt_newpwd2.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            btnSave.setBackgroundResource(R.drawable.login_btn_login_bg);
        } else {//夜间
            RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
            layout_rel_no.setBackgroundResource(R.drawable.shape_input_search_1);
            layout_rel_pwd.setBackgroundResource(R.drawable.layer_list_input_1);
            layout_rel_nickname.setBackgroundResource(R.drawable.layer_list_input_1);
            tit_txt.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt_pwd.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt_newpwd1.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt_newpwd2.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt_pwd.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            txt_newpwd1.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            txt_newpwd2.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            btnSave.setBackgroundResource(R.drawable.login_btn_login_bg_1);
        }

    }


    /**
     * Example: "abc" fails the length rule and returns -6, "abcdef" passes the regex but is simple
     * and returns -8, and "abcdeg" returns 1.
     */
    private int CheckPassword(String newpwd) {
        try {
            if (newpwd.trim().equals("")) {
                return -7;
            } else {
                // The pattern accepts 6 to 16 characters, each an ASCII letter, a digit or one of
                // the listed punctuation marks, so spaces and non-ASCII characters give -6.
                String strRegex = "^([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]|\\\\:;<>?,.\\/'\"]){6,16}$";
                if (!newpwd.matches(strRegex)) {
                    return -6;
                } else if (!IsSimplePWD(newpwd)) {
                    return 1;
                } else {
                    return -8;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught above, and it is treated as a format failure.
        return -6;
    }

    /**
     * 相邻字符差值全部相同时视为简单密码
     */
    private boolean IsSimplePWD(String pwd) {
        // The result stays true unless some adjacent difference breaks the pattern; for example,
        // "aaaaaa" (every difference 0) and "135792" (differences 2,2,2,2 then -7 → false) show
        // both outcomes. charAt(1) is reached only after the regex has guaranteed at least six
        // characters.
        boolean result = true;
        try {
            int chaju = pwd.charAt(1) - pwd.charAt(0);

            for (int i = 2; i < pwd.length(); i++) {
                if (pwd.charAt(i) - pwd.charAt(i - 1) == chaju) {
                    chaju = pwd.charAt(i) - pwd.charAt(i - 1);
                } else {
                    result = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the MD5 of the old and new passwords to the "cpwd" operation. It reports the outcome
     * twice: the progress dialog is updated through runOnUiThread, and a Message is always posted
     * to handlerSend.
     */
    private void editPwd(String pwd, String newpwd) {
        // Both passwords are lowercased before hashing, so the server receives the same hash
        // whatever letter case the user typed.
        final String fpwd = StringUtil.md5Encrypt(pwd.toLowerCase());
        final String fnewpwd = StringUtil.md5Encrypt(newpwd.toLowerCase());
        final MyProgressDialog myProgressDialog = new MyProgressDialog(EditPassword.this);
        myProgressDialog.setContents("正在修改中", "修改失败", "修改成功");
        myProgressDialog.show();

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The value of what encodes the outcome: 1 means success, 2 means status -1 or an
                // exception, and 3 means any other status. The finally block guarantees the
                // handler sees it.
                Message msg = new Message();
                try {
                    String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=cpwd&c2o=" + fpwd + "&c2=" + fnewpwd, true);
                    // A null or non-JSON reply throws here and is reported as outcome 2.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // Mirrors the verified path: the new hash is saved locally under "address"
                        // for the current userID.
                        new UserInfoController().updateByUserID("address", fnewpwd, userID);
                        msg.what = 1;
                        runOnUiThread(() -> {
                            myProgressDialog.setState(MyProgressDialog.STATE.success);
                            myProgressDialog.dismissAfter(2000, () -> finish());
                        });
                    } else if (jsonObject.getInt("status") == -1) {
                        msg.what = 2;
                        runOnUiThread(() -> myProgressDialog.dismiss());
                    } else {
                        msg.what = 3;
                        runOnUiThread(() -> myProgressDialog.dismiss());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    runOnUiThread(() -> myProgressDialog.dismiss());
                } finally {
                    handlerSend.sendMessage(msg);
                }
            }
        });


    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so handleMessage can touch views directly.
     */
    Handler handlerSend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Both overlay layouts are hidden and the button re-enabled for every outcome,
                // including success, where no toast is shown and the progress dialog closes the
                // screen.
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                layout_rel_tishi.setVisibility(View.GONE);
                btnSave.setEnabled(true);

                switch (msg.what) {
                    case 2:
                        ShowTiShi("密码修改失败", 3000, true);
                        break;
                    case 3:
                        // Outcome 3 is shown as a wrong old password and focus returns to the
                        // old-password field for correction.
                        ShowTiShi("旧密码输入错误", 3000, true);
                        txt_pwd.requestFocus();
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * save() calls this with true, which hides the keyboard using the old-password field's window
     * token.
     */
    private void HidKeyBoard(boolean hide) {
        try {
            InputMethodManager keyBoard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (hide) {
                keyBoard.hideSoftInputFromWindow(txt_pwd.getWindowToken(), 0);
            } else {
                keyBoard.toggleSoftInput(R.id.btn_login, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 标题
     */
    private TextView tit_txt;


    private TextView txt1;

    private TextView txt2;

    private TextView txt3;

    /**
     * 整个大的区域
     */
    private RelativeLayout RelativeLayout01;


    private RelativeLayout layout_rel_head;

    /**
     * 旧密码区域
     */
    private RelativeLayout layout_rel_no;


    private RelativeLayout layout_rel_pwd;


    private RelativeLayout layout_rel_nickname;


}
