package com.obvetro.client.activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.WapLoginModel;
import com.obvetro.client.util.AddSpaceTextWatcher;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.OneKeyLoginUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UmAuthorizeUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.MyKeyboardView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.ll_recent)
    LinearLayout llRecent;
    @BindView(R.id.tv_switch_login_mode_recent)
    TextView tvSwitchLoginModeRecent;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    RelativeLayout frameLayout;

    private FrameLayout flPrivacySelector;
    private LinearLayout llPrivacy;
    Button btnOpen;
    Button btnClose;
    EditText etUsername;
    EditText etPassword;
    TextView tvFindPassword;
    TextView txtLoginTip;
    private Button btnLogin;
    ImageView imgTreePartyQQ;
    ImageView imgTreePartySina;
    ImageView imgTreePartyWeiXin;
    UmAuthorizeUtil umAuthorizeUtil;
    UMShareAPI mShareAPI;
    String name;
    String strCategoryID;
    String cFrom;
    private ClipboardManager cm;
    ScrollView scrollViewLogin;
    Handler handler;
    String fromPage;
    private boolean isBindThree;//是否是绑定三方
    private WapLoginModel wapLoginModel;
    private CustomKeyboard customKeyboard;
    private MyKeyboardView myKeyboardView;
    private int loginMode = 0;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_mobile_code)
    EditText etMobileCode;
    private UserInfoController userInfoController;
    private OneKeyLoginUtil oneKeyLoginUtil;
    private boolean isAddAccount;

    /**
     * setContentView must come before ButterKnife.bind and before any findViewById. An exception
     * anywhere in the block is only printed, and the views after that point stay unset.
     */
    private void initView() {
        try {
            setContentView(R.layout.login_back);
            ButterKnife.bind(this);

            // If a dark status-bar theme is not applied, a translucent dark bar is used. Otherwise
            // an opaque near-white bar is set.
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            } else {
                StatusBarUtil.setStatusBarColor(this, 0xFFFAFAFA);
            }

            frameLayout = findViewById(R.id.frameVerifyEmail);
            frameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Consuming every touch keeps taps from reaching the login form underneath
                    // while this overlay is visible.
                    return true;
                }
            });

            btnOpen = findViewById(R.id.btnOpen);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before send() so a second tap cannot send again.
                    // send() uses the name field, which holds either the stored username from
                    // initData or the last value typed into loginByUsername.
                    btnOpen.setEnabled(false);
                    frameLayout.setVisibility(View.GONE);
                    send(name);
                }
            });

            btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.setVisibility(View.GONE);
                }
            });

            scrollViewLogin = findViewById(R.id.scrollViewLogin);
            etUsername = findViewById(R.id.tv_username);
            etPassword = findViewById(R.id.tv_password);
            tvFindPassword = findViewById(R.id.tv_find_password);
            txtLoginTip = findViewById(R.id.txtLoginTip);
            initBaseUI();
            tvFindPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
                        intent.putExtra("userName", etUsername.getText().toString());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnLogin = findViewById(R.id.btn_login);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Runnable runnable = () -> {
                            try {
                                // loginMode 1 is username and password. Modes 0 and 2 both go
                                // through the phone-code path. isBindThree decides between logging
                                // in and binding a third-party account.
                                if (loginMode == 1) {
                                    if (!isBindThree) {
                                        loginByUsername();
                                    } else {
                                        bindThreeByUsername();
                                    }
                                } else if (loginMode == 0) {
                                    StatManager.INSTANCE.statClick("a19-p1-b1");
                                    onTvSendCodeClicked();
                                } else if (loginMode == 2) {
                                    StatManager.INSTANCE.statClick("a19-p1-b1");
                                    onTvSendCodeClicked();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };
                        // Every login action is wrapped in a Runnable. It runs directly only when
                        // the privacy selector is selected; otherwise it is handed to
                        // showPrivacyTip instead.
                        if (!flPrivacySelector.isSelected()) {
                            showPrivacyTip(runnable);
                        } else {
                            runnable.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imgTreePartyQQ = findViewById(R.id.imgTreePartyQQ);

            imgTreePartySina = findViewById(R.id.imgTreePartySina);
            imgTreePartyWeiXin = findViewById(R.id.imgTreePartyWeiXin);
            llPrivacy = findViewById(R.id.llPrivacy);
            flPrivacySelector = findViewById(R.id.flPrivacySelector);
            flPrivacySelector.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a19-p0-b8");
                flPrivacySelector.setSelected(!flPrivacySelector.isSelected());
            });
            myKeyboardView = findViewById(R.id.myKeyboardView);
            etMobileCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This fires at six or more characters and again on every later change while
                    // the length stays at six or more.
                    if (s.length() >= 6) {
                        onCodeInputFinished();
                    }
                }
            });
            try {
                // The system soft keyboard is turned off for the code field through reflection, so
                // only the custom keyboard below serves it. If the lookup fails, the exception is
                // only printed and the custom keyboard is still attached.
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                        new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(etMobileCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            customKeyboard = new CustomKeyboard(this, myKeyboardView, CustomKeyboard.STYLE.VALIDATE, etMobileCode);
            tvSwitchLoginModeRecent.setOnClickListener(v -> {
                llRecent.setVisibility(View.GONE);
                llCommon.setVisibility(View.VISIBLE);
                // Returning from the recent-login panel always falls back to mode 0.
                loginMode = 0;
                updateLoginMode();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding a third-party account and ordinary phone login share the same code-complete trigger.
     */
    private void onCodeInputFinished() {
        if (isBindThree) {
            bindThreeByPhone();
        } else {
            checkPhoneStatus();
        }
    }

    @OnClick(R.id.imgTreePartyQQ)
    public void qqLogin() {
        MLog.d("LoginBack", "点击qq登录");

        StatManager.INSTANCE.statClick("a19-p0-b3");
        if (!flPrivacySelector.isSelected()) {
            showPrivacyTip(qqIfAgree);
        } else {
            qqIfAgree.run();
        }
    }

    @OnClick(R.id.imgTreePartySina)
    public void sinaLogin() {
        MLog.d("LoginBack", "点击微博登录");
        StatManager.INSTANCE.statClick("a19-p0-b4");
        if (!flPrivacySelector.isSelected()) {
            showPrivacyTip(sinaIfAgree);
        } else {
            sinaIfAgree.run();
        }
    }

    @OnClick(R.id.imgTreePartyWeiXin)
    public void weixinLogin() {
        MLog.d("LoginBack", "点击微信登录");
        StatManager.INSTANCE.statClick("a19-p0-b2");
        if (!flPrivacySelector.isSelected()) {
            showPrivacyTip(weixinIfAgree);
        } else {
            weixinIfAgree.run();
        }
    }


    @OnClick(R.id.imageTreeThreeParty)
    public void wapThreeLogin() {
        // The type comes from the "wapLoginModel" intent extra. 4 maps to QQ, 5 to Sina and 6 to
        // Weixin; any other value does nothing.
        switch (wapLoginModel.getLoginType()) {
            case 4:
                qqLogin();
                break;
            case 5:
                sinaLogin();
                break;
            case 6:
                weixinLogin();
                break;
        }
    }

    /**
     * These are the actions passed to showPrivacyTip, or run directly once privacy is accepted.
     * The one-key callbacks also run them.
     */
    Runnable qqIfAgree;
    Runnable sinaIfAgree;
    private Runnable weixinIfAgree;

    private void loginByUsername() {
        try {
            name = etUsername.getText().toString();
            final String pws = etPassword.getText().toString();
            // Both fields must be non-empty before the loading view is shown and LoginUser runs on
            // the thread pool. The password is captured as a final local for the background task.
            if (!name.equals("") && !pws.equals("")) {
                HidKeyBoard(true);
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        LoginUser(name, pws);
                    }
                });
            } else if (TextUtils.isEmpty(name)) {
                ShowTiShi("登录账号不能为空", 3000, true);
            } else if (TextUtils.isEmpty(pws)) {
                ShowTiShi("密码不能为空", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses views assigned in initView, such as txtLoginTip, etUsername and etPassword, so it
     * must run after it.
     */
    private void initData() {
        try {
            cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // This activity implements OnPrimaryClipChangedListener, so it is notified of
            // clipboard changes from here on.
            cm.addPrimaryClipChangedListener(this);
            Intent intent = getIntent();
            isAddAccount = intent.getBooleanExtra("isAddAccount", false);
            fromPage = intent.getStringExtra("page");
            strCategoryID = intent.getStringExtra("CategoryID");

            // name is preloaded with the stored username so send(name) has a value before anything
            // is typed.
            name = sh.ReadItem("username");
            cFrom = sh.ReadItem("cFrom");
            // A missing "page" extra is normalized to an empty string.
            if (fromPage == null) fromPage = "";
            wapLoginModel = (WapLoginModel) intent.getSerializableExtra("wapLoginModel");

            SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意");
            builder.append(TextColorSpan.getTextSpan("《服务条款》", 0xFF212121, v -> {
                StatManager.INSTANCE.statClick("a19-p0-b6");

                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), BrowserActivity.class);
                intent1.putExtra("frompage", "useragreement");
                startActivity(intent1);
            }));
            builder.append("和");
            builder.append(TextColorSpan.getTextSpan("《隐私政策》", 0xFF212121, v -> {
                StatManager.INSTANCE.statClick("a19-p0-b7");

                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), BrowserActivity.class);
                intent1.putExtra("frompage", "privacypolicy");
                startActivity(intent1);
            }));
            txtLoginTip.setText(builder);
            // The clickable spans for the terms and privacy links only receive taps with a link
            // movement method set.
            txtLoginTip.setMovementMethod(new LinkMovementMethod());

            // The class and variation flags are combined so the password is masked.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            TextWatcher textWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void afterTextChanged(Editable s) {
                    updateBtnLoginEnable();
                    updateInputDeleteBtn();
                }
            };
            etUsername.addTextChangedListener(textWatcher);
            etPassword.addTextChangedListener(textWatcher);
            // The super call keeps AddSpaceTextWatcher's phone formatting. The button state and
            // delete-icon refresh run after it.
            etPhone.addTextChangedListener(new AddSpaceTextWatcher(etPhone, AddSpaceTextWatcher.SpaceType.PHONE_TYPE) {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    updateBtnLoginEnable();
                    updateInputDeleteBtn();
                }
            });
            userInfoController = new UserInfoController();

            mShareAPI = UMShareAPI.get(this);
            umAuthorizeUtil = new UmAuthorizeUtil(this, mShareAPI);
            umAuthorizeUtil.setOnAuthorizeFinishedListener(new UmAuthorizeUtil.OnAuthorizeFinishedListener() {
                @Override
                public void onComplete(HashMap<String, String> data, int iMode, String uid, SHARE_MEDIA share_media) {
                    authorizeComplete(data, iMode, uid, share_media);
                    // The QQ zone platform config is reapplied on every exit of authorization:
                    // complete, error and cancel.
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
                }

                @Override
                public void onError() {
                    // The third-party icons are re-enabled on error and cancel so the user can
                    // retry.
                    setImgTreePartyClickable(true);
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
                    ShowTiShi("授权失败，请重试");
                }

                @Override
                public void onCancel() {
                    setImgTreePartyClickable(true);
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
                }
            });

            // The last third-party login is checked before the mode is applied to the views.
            checkLastThirdLogin();
            updateLoginMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void oneKeyLoginMode() {
        flContent.setVisibility(View.GONE);
        // The normal form is hidden while the one-key page is shown. Every path back to it
        // (switch, token failure, third-party click) makes flContent visible again, resets
        // loginMode to 0 and calls updateLoginMode. A new path must do the same.
        oneKeyLoginUtil = new OneKeyLoginUtil(getActivity(), isAddAccount, new OneKeyLoginUtil.OneKeyListener() {
            @Override
            public void onStart() {
                layout_rel_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onInitSuccess() {
                layout_rel_loading.setVisibility(View.GONE);
            }

            @Override
            public void onShowSuccess() {
                StatManager.INSTANCE.statPage("a19-p3", getNextStatCode());
                layout_rel_loading.setVisibility(View.GONE);
                loginWarning();
            }

            @Override
            public void onSwitchOtherLoginMode() {
                flContent.setVisibility(View.VISIBLE);
                loginMode = 0;
                updateLoginMode();
            }

            @Override
            public void onWeixinClicked() {
                // With the one-key checkbox already checked, the action runs at once, the one-key
                // page is closed, and the normal form is restored.
                if (oneKeyLoginUtil.isChecked()) {
                    weixinIfAgree.run();
                    oneKeyLoginUtil.quitLoginPage();
                    flContent.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    updateLoginMode();
                } else {
                    // When the one-key page's own checkbox is unchecked, a separate confirm screen
                    // is launched and its result comes back through the handler. Only a non-null
                    // bundle with "confirm" true continues. It then marks the local selector and
                    // the one-key checkbox together so they stay in step. Any other result leaves
                    // the one-key page as it is.
                    LoginPrivacyConfirmActivity.launch(getActivity(), new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData != null && resultData.getBoolean("confirm")) {
                                flPrivacySelector.setSelected(true);
                                weixinIfAgree.run();
                                oneKeyLoginUtil.check(true);
                                oneKeyLoginUtil.quitLoginPage();
                                flContent.setVisibility(View.VISIBLE);
                                loginMode = 0;
                                updateLoginMode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onQqClicked() {
                if (oneKeyLoginUtil.isChecked()) {
                    qqIfAgree.run();
                    oneKeyLoginUtil.quitLoginPage();
                    flContent.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    updateLoginMode();
                } else {
                    LoginPrivacyConfirmActivity.launch(getActivity(), new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData != null && resultData.getBoolean("confirm")) {
                                flPrivacySelector.setSelected(true);
                                qqIfAgree.run();
                                oneKeyLoginUtil.check(true);
                                oneKeyLoginUtil.quitLoginPage();
                                flContent.setVisibility(View.VISIBLE);
                                loginMode = 0;
                                updateLoginMode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSinaClicked() {
                if (oneKeyLoginUtil.isChecked()) {
                    sinaIfAgree.run();
                    oneKeyLoginUtil.quitLoginPage();
                    flContent.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    updateLoginMode();
                } else {
                    LoginPrivacyConfirmActivity.launch(getActivity(), new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData != null && resultData.getBoolean("confirm")) {
                                flPrivacySelector.setSelected(true);
                                sinaIfAgree.run();
                                oneKeyLoginUtil.check(true);
                                oneKeyLoginUtil.quitLoginPage();
                                flContent.setVisibility(View.VISIBLE);
                                loginMode = 0;
                                updateLoginMode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                finish();
                // The exit animation is suppressed so closing looks immediate.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onTokenSuccess(String token) {
                layout_rel_loading.setVisibility(View.GONE);
                loginByOneKeyToken(token);
            }

            @Override
            public void onTokenFailed(String token) {
                layout_rel_loading.setVisibility(View.GONE);
                flContent.setVisibility(View.VISIBLE);
                loginMode = 0;
                updateLoginMode();
            }

        });
        oneKeyLoginUtil.showAuthPage();
    }

    /**
     * The transition animation is suppressed when the launched class name contains
     * "LoginAuthActivity". An intent without a component throws inside the try, and the exception
     * is only printed.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        try {
            if (intent.getComponent().getClassName().contains("LoginAuthActivity")) {
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
