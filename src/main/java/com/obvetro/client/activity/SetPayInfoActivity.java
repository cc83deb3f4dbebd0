/*
 * Lets the user set a six-character pay password (entered twice), confirm or change the payment
 * phone number and country, type an image captcha and accept the terms, then submits everything to
 * the account server. The button click validates locally in a fixed order, and the first failure
 * is posted to handlerTiShi. Otherwise the request goes to accountSecuritySetting or
 * realNameAccount, depending on the "topage" extra. Each request runs on a MyApplication pool
 * thread and posts the server status to handler on the main thread. Status 2 opens the SMS panel,
 * whose finish callback resends the same request with the SMS code and msgid. Strings such as
 * mobile, codeid, msgid and mobicode are fields shared between the UI thread and those worker
 * threads.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import org.json.JSONObject;

/**
 * @描述 ： 安全设置
 */
public class SetPayInfoActivity extends ActivityBase {
    /**
     * Static handle to the live page, returned by getCurrInstance. Set in onCreate and cleared on
     * every close path: closePage, the delayed success runnable, and onDestroy.
     */
    private static SetPayInfoActivity currApplyWalletActivity = null;  //当前页面
    private ChoiceDialog choiceDialog;                               //手机验证提示
    private ShowLoadingTiShiDialog tishi;//提示窗口
    private LinearLayout llContentPwd, llContentPhone;
    private RelativeLayout relContent, layoutRelCode, rlCountry, rlAllow;
    private TextView txtTit, tvTip3, tvTip4, tvPaypwd1Text, tvPaypwd2Text, tvMobileText, tvCodeText, tvPwderror, tvClause, tvTip1, tvPhoneerror, tvCountryText, tvChangmobile;
    private ImageView imgCode, imgRefresh, imgDirect;
    private View divider2, divider3, divider4;
    private EditText etPaypwd1, etPaypwd2, etMobile, etCode;
    private CheckBox chkAllow;
    private TextView tvCountry, tvAgree1, tvAgree2;
    private Button btnNext;
    /**
     * Must equal the literal 0 passed to startActivityForResult for ChooseCountry, since
     * onActivityResult accepts only this code.
     */
    private final int Request_Code = 0;
    private Bitmap bitmap = null;
    /**
     * pwd1, pwd2, mobile and regCode are snapshots taken on the button click. oldmobile keeps the
     * number shown at start so a change can be detected. codeid ties regcode to the captcha image
     * fetched by getCode. mobicode and msgid carry SMS verification and are sent only when both
     * are non-empty.
     */
    private String host = "", realName = "", identityCard = "", pwd1 = "", pwd2 = "", mobile = "", oldmobile = "", regCode = "", codeid = "", msgid = "", mobicode = "";
    /**
     * Set to 0 or 1 on the worker thread just before each request, by comparing oldmobile with
     * mobile.
     */
    private int ischangemobile = 0;
    /**
     * Route chosen by the opener: "realnameaccount_wallet" selects realNameAccount and the "提交成功"
     * toast. "recharge" and "withdraw" pick the screen opened after success; any other value just
     * finishes.
     */
    private String topage = "";
    /**
     * Balance received from the opener; only forwarded to WalletWithdrawActivity after success.
     */
    private double sumbalance;
    /**
     * Index shared by CommClass.Final_CountryNames and Final_CountryNo. Comes from the profile
     * area code in initData or from the ChooseCountry result.
     */
    int iChooseCountry = 0;// 下标
    /**
     * True until the first mobile text change. That first change is the programmatic setText in
     * initData, so skipping the color reset then keeps the greyed color of a locked prefilled
     * number.
     */
    private boolean initMobile = true;
    /**
     * SMS verification panel. Shown on server status 2, hidden by closePage or on dialog errors,
     * and its timer is destroyed before finish.
     */
    private ValidateCodeView validateCodeView;

    /**
     * Shows the chosen country on the main thread. arg1 is bounds-checked against
     * Final_CountryNames, so for example -1 leaves the current text unchanged.
     */
    private Handler handlerShowChooseCountry = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 显示内容
            if (msg.what == 1) {
                if (msg.arg1 >= 0 && msg.arg1 < CommClass.Final_CountryNames.length) {
                    tvCountry.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
                }
            }
        }
    };
    /**
     * Main-thread side of the captcha: the network codes show a toast, and 1 displays the image
     * that getCode left in the bitmap field.
     */
    private Handler handlerBitmap = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试",
                            3000, true);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试",
                            3000, true);
                    break;
                case 1:
                    // 切换验证码
                    if (bitmap != null) {
                        imgCode.setImageBitmap(bitmap);
                    } else {
                        MLog.i("handlerBitmap", "图片为空");
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Maps local validation codes and server error statuses to on-screen messages. handler
     * forwards every status it does not handle itself here.
     */
    private Handler handlerTiShi;

    {
        handlerTiShi = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    // The button is disabled on every click, so each result must re-enable it.
                    // Hiding both error lines first leaves only the current error visible.
                    btnNext.setEnabled(true);
                    tvPwderror.setVisibility(View.GONE);
                    tvPhoneerror.setVisibility(View.GONE);
                    switch (msg.what) {
                        case -100:
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                        case -1000:
                            // 异常
                            ShowTiShi("当前网络异常，请稍后重试",
                                    3000);
                            break;
                        case -18:
                            ShowTiShi("图片异常，请重新上传身份证正面照");
                            break;
                        case -17:
                            ShowTiShi("图片异常，请重新上传本人上半身照");
                            break;
                        case -16:
                            ShowTiShi("手机短信验证码发送失败，请核对支付手机是否输入正确");
                            break;
                        case -15:
                            ShowTiShi("你已申请实名认证，请耐心等待审核结果");
                            break;
                        case -14:
                            ShowTiShi("你已完成实名认证");
                            break;
                        // Phone-format error, from StringUtil.isPhoneOK or the server. The mobile
                        // watcher restores the normal color on the next edit.
                        case -8:
                            etMobile.setTextColor(0xFFFF3B30);
                            tvPhoneerror.setText("支付手机号码格式不正确");
                            tvPhoneerror.setVisibility(View.VISIBLE);
                            break;
                        case -7:
                            tvPhoneerror.setText("请填写支付手机号码");
                            tvPhoneerror.setVisibility(View.VISIBLE);
                            break;
                        // Server-side wrong captcha. The etCode watcher resets the color and hides
                        // this line once the user types.
                        case -6:
                            etCode.setTextColor(0xFFFF3B30);
                            tvPhoneerror.setText("验证码错误");
                            tvPhoneerror.setVisibility(View.VISIBLE);
                            break;
                        case -5:
                            tvPhoneerror.setText("验证码不能为空");
                            tvPhoneerror.setVisibility(View.VISIBLE);
                            break;
                        // For -4, -3 and -2, both password fields are cleared before the error is
                        // shown. Clearing fires the password watchers, which hide tvPwderror, so
                        // setting it visible afterwards keeps it on screen.
                        case -4:
                            etPaypwd2.setText("");
                            etPaypwd1.setText("");
                            tvPwderror.setText("支付密码不能与登录密码相同");
                            tvPwderror.setVisibility(View.VISIBLE);
                            etPaypwd1.setFocusableInTouchMode(true);
                            etPaypwd1.setFocusable(true);
                            etPaypwd1.requestFocus();
                            break;
                        case -3:
                            etPaypwd2.setText("");
                            etPaypwd1.setText("");
                            etPaypwd1.setFocusableInTouchMode(true);
                            etPaypwd1.setFocusable(true);
                            etPaypwd1.requestFocus();
                            tvPwderror.setText("支付密码过于简单");
                            tvPwderror.setVisibility(View.VISIBLE);
                            break;
                        case -2:
                            etPaypwd2.setText("");
                            etPaypwd1.setText("");
                            etPaypwd1.setFocusableInTouchMode(true);
                            etPaypwd1.setFocusable(true);
                            etPaypwd1.requestFocus();
                            tvPwderror.setText("支付密码只能是6位数字");
                            tvPwderror.setVisibility(View.VISIBLE);
                            break;
                        case -1:
                            tvPwderror.setText("请填写支付密码");
                            tvPwderror.setVisibility(View.VISIBLE);
                            break;
                        // Wrong SMS code. mobicode is emptied so the next request does not resend
                        // it. The title "验证码错误" is later read by the dialog listeners to reopen
                        // the SMS panel.
                        case -10:
                            mobicode = "";
                            choiceDialog.setTitle("验证码错误");
                            choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                            choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            choiceDialog.show();
                            validateCodeView.hide();
                            break;
                        // Account frozen. This title matches neither title the dialog listeners
                        // check, so closing the dialog does not reopen the SMS panel.
                        case -9:
                            choiceDialog.setTitle("操作提示");
                            choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                            choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            choiceDialog.show();
                            validateCodeView.hide();
                            break;
                        // Expired SMS code, handled like -10: mobicode is cleared, and the "验证码超时"
                        // title makes the dialog reopen the SMS panel when dismissed.
                        case -11:
                            mobicode = "";
                            // 验证码过期
                            choiceDialog.setTitle("验证码超时");
                            choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                            choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            choiceDialog.show();
                            validateCodeView.hide();
                            break;
                        // Local password mismatch, sent straight here by the button. It never
                        // passes through handler, where 2 instead means that SMS verification is
                        // required.
                        case 2:
                            tvPwderror.setText("支付密码与确认密码输入不一致");
                            tvPwderror.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ShowTiShi("你还没有同意服务条款呢");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    // 服务返回使用
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                btnNext.setEnabled(true);
                tishi.hide();
                switch (msg.what) {
                    case -100:
                        validateCodeView.clearText(); //清除验证码
                        // 网络不好
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1000:
                        validateCodeView.clearText(); //清除验证码
                        // 网络断开
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // Success. For example, with topage "withdraw" the runnable sends 4 to the
                    // wallet page, opens WalletWithdrawActivity with sumbalance, then finishes.
                    // With "realnameaccount_wallet" it sends 1 and opens nothing.
                    case 1:
                        // 绑定成功
                        if (topage.equals("realnameaccount_wallet")) {
                            tishi.showTiShiDialog("提交成功", R.drawable.icon_toastsuccess);
                        } else {
                            tishi.showTiShiDialog("设置成功", R.drawable.icon_toastsuccess);
                        }
                        // Posted on the button so it runs on the main thread after 2000 ms,
                        // leaving the success toast visible before the page closes.
                        btnNext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //验证绑定成功的话刷新钱包页面
                                MyWalletActivity ac = MyWalletActivity.getInstance();
                                if (topage.equals("realnameaccount_wallet")) {
                                    if (ac != null) {
                                        ac.handlerRefresh.sendEmptyMessage(1);
                                    }
                                } else {
                                    if (ac != null) {
                                        ac.handlerRefresh.sendEmptyMessage(4);
                                    }
                                    //跳转充值页面或者提现页面
                                    if (topage.equals("recharge")) {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), WalletRechargeActivity.class);
                                        startActivity(intent);
                                    } else if (topage.equals("withdraw")) {
                                        Intent intent = new Intent();
                                        intent.putExtra("sumbalance", sumbalance);
                                        intent.setClass(getActivity(), WalletWithdrawActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                validateCodeView.destroyTimer();
                                tishi.hide();
                                currApplyWalletActivity = null;
                                finish();
                            }
                        }, 2000);
                        break;
                    // The server asks for SMS verification. The send URL uses the same area-code
                    // rule as the submit requests: "86" is sent as an empty areacode, any other
                    // code unchanged. The prompt shows the number masked by
                    // StringUtil.getHidePhoneString.
                    case 2:
                        //提交绑定信息 给出验证码提示
                        String countrycode = CommClass.Final_CountryNo[iChooseCountry];
                        if (countrycode.equals("86")) {
                            countrycode = "";
                        }
                        String url = getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam
                                + "&op=sendmobileverifymsg&m=" + mobile + "&areacode=" + countrycode;
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + StringUtil.getHidePhoneString(mobile) + "收到的验证码。", true, url);
                        break;
                    // Every other status reuses the handlerTiShi mapping, which re-enables the
                    // button and shows the matching message.
                    default:
                        handlerTiShi.sendEmptyMessage(msg.what);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns null once the page has closed or been destroyed.
     */
    public static SetPayInfoActivity getCurrInstance() {
        return currApplyWalletActivity;
    }

    /**
     * Registers the static instance and reads the account host before any request can use it.
     * initView must run before initData, which writes into the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currApplyWalletActivity = this;
        host = getResources().getString(R.string.app_account_api_host);
        initView();
        initData();
    }

    /**
     * Inflates the layout, creates the two dialogs, binds the views and wires every listener. It
     * ends with the button disabled, the error lines hidden and the current night-mode colors
     * applied.
     */
    private void initView() {
        setContentView(R.layout.setpayinfo);
        choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
        tishi = new ShowLoadingTiShiDialog(getActivity());
        initBaseUI();

        relContent = (RelativeLayout) findViewById(R.id.rel_content);
        txtTit = (TextView) findViewById(R.id.txt_tit);

        tvTip3 = (TextView) findViewById(R.id.tv_tip3);
        llContentPwd = (LinearLayout) findViewById(R.id.ll_content_pwd);
        tvPaypwd1Text = (TextView) findViewById(R.id.tv_paypwd1_text);
        etPaypwd1 = (EditText) findViewById(R.id.et_paypwd1);

        divider2 = findViewById(R.id.divider2);
        tvPaypwd2Text = (TextView) findViewById(R.id.tv_paypwd2_text);
        etPaypwd2 = (EditText) findViewById(R.id.et_paypwd2);
        tvPwderror = (TextView) findViewById(R.id.tv_pwderror);

        tvTip4 = (TextView) findViewById(R.id.tv_tip4);
        llContentPhone = (LinearLayout) findViewById(R.id.ll_content_phone);
        tvCountryText = (TextView) findViewById(R.id.tv_country_text);
        rlCountry = (RelativeLayout) findViewById(R.id.rl_country);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        imgDirect = (ImageView) findViewById(R.id.imgDirect);

        divider3 = findViewById(R.id.divider3);
        tvMobileText = (TextView) findViewById(R.id.tv_mobile_text);
        etMobile = (EditText) findViewById(R.id.et_mobile);

        divider4 = findViewById(R.id.divider4);
        tvCodeText = (TextView) findViewById(R.id.tv_code_text);
        etCode = (EditText) findViewById(R.id.et_code);

        layoutRelCode = (RelativeLayout) findViewById(R.id.layout_rel_code);
        imgCode = (ImageView) findViewById(R.id.imgCode);
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);

        tvPhoneerror = (TextView) findViewById(R.id.tv_phoneerror);

        rlAllow = (RelativeLayout) findViewById(R.id.rl_allow);
        chkAllow = (CheckBox) findViewById(R.id.chk_allow);
        tvClause = (TextView) findViewById(R.id.tv_clause);
        tvAgree1 = (TextView) findViewById(R.id.tv_agree1);
        tvTip1 = (TextView) findViewById(R.id.tv_tip1);
        tvAgree2 = (TextView) findViewById(R.id.tv_agree2);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvChangmobile = findViewById(R.id.tv_changmobile);
        // Unlocks a prefilled number: restores the editable colors, enables the field and the
        // country row, puts the cursor at the end and toggles the soft keyboard.
        tvChangmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsNightMode.equals("0")) {
                    etMobile.setTextColor(0xff000000);
                    tvCountry.setTextColor(0xff000000);
                } else {
                    etMobile.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvCountry.setTextColor(getResources().getColor(R.color.text_tit_night));
                }
                etMobile.setEnabled(true);
                rlCountry.setEnabled(true);
                etMobile.setFocusable(true);
                etMobile.setFocusableInTouchMode(true);
                etMobile.requestFocus();
                etMobile.setSelection(etMobile.getText().toString().length());
                //调用系统输入法
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        tvAgree1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "applywallet");
                startActivity(intent);
            }
        });

        tvAgree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "privacypolicy");
                startActivity(intent);
            }
        });
        //插入验证框控件
        validateCodeView = findViewById(R.id.line_payvalidatecode);
        validateCodeView.setActivity(getActivity());
        validateCodeView.setVisibility(View.GONE);
        validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
            @Override
            public void onFinish(String mcode, String mid) {
                tishi.showTiShiDialog("手机验证中");
                mobicode = mcode;
                if (!mid.equals("")) {
                    msgid = mid;
                }
                if (topage.equals("realnameaccount_wallet")) {
                    realNameAccount();
                } else {
                    accountSecuritySetting();
                }
            }
        });
        // Tapping the captcha area fetches a new image and codeid. When offline, a -1000 toast is
        // shown through handlerBitmap instead.
        layoutRelCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    //获取验证码
                    getCode();
                } else {
                    handlerBitmap.sendEmptyMessage(-1000);
                }
            }
        });
        // The chosen index comes back through onActivityResult under request code 0.
        rlCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetPayInfoActivity.this, ChooseCountry.class);
                startActivityForResult(intent, 0);
            }
        });
        // layoutRelReturn comes from ActivityBase via initBaseUI. It uses the same two-stage close
        // as the back key.
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // The whole row toggles the checkbox by hand and swaps its background drawable, then
        // re-checks whether the button may be enabled.
        rlAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkAllow.isChecked()) {
                    chkAllow.setChecked(false);
                    chkAllow.setBackgroundResource(R.drawable.check_unselected);
                } else {
                    chkAllow.setChecked(true);
                    chkAllow.setBackgroundResource(R.drawable.check_selected);
                }
                btnNextListener();
            }
        });


        // Each password edit re-evaluates the button and hides any password error.
        etPaypwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNextListener();
                tvPwderror.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPaypwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNextListener();
                tvPwderror.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Re-evaluates the button on each edit. From the second change on, it also restores the
        // normal text color that a format error or the locked state replaced.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNextListener();
                if (!initMobile) {
                    if (IsNightMode.equals("0")) {
                        etMobile.setTextColor(0xff000000);
                    } else {
                        etMobile.setTextColor(getResources().getColor(R.color.text_tip_night));
                    }
                } else {
                    initMobile = false;
                }
                // Only phone errors contain "手机" (for example "请填写支付手机号码"), so editing the number
                // leaves a captcha error visible.
                if (tvPhoneerror.getText().toString().indexOf("手机") != -1) {
                    tvPhoneerror.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Edits reset the code color after a -6 error. Only errors containing "验证码" are hidden
        // here.
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                btnNextListener();
                if (IsNightMode.equals("0")) {
                    etCode.setTextColor(0xff000000);
                } else {
                    etCode.setTextColor(getResources().getColor(R.color.text_tip_night));
                }
                if (tvPhoneerror.getText().toString().indexOf("验证码") != -1) {
                    tvPhoneerror.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // After a wrong or expired SMS code, identified by the dialog title, the centre button
        // reopens the SMS panel without a URL.
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                String str = choiceDialog.getTxtDialogTit().getText().toString().trim();
                if (str.equals("验证码错误") || str.equals("验证码超时")) {
                    validateCodeView.show("为了保障你的账户安全，请输入手机号" + StringUtil.getHidePhoneString(mobile) + "收到的验证码。", false);
                }
                return false;
            }

            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onRightClick(String content) {
                return false;
            }
        });
        // The back key on the dialog applies the same reopen rule as the centre button, then
        // dismisses the dialog.
        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
            @Override
            public void onKeyBackDeal() {
                String str = choiceDialog.getTxtDialogTit().getText().toString().trim();
                if (str.equals("验证码错误") || str.equals("验证码超时")) {
                    validateCodeView.show("为了保障你的账户安全，请输入手机号" + StringUtil.getHidePhoneString(mobile) + "收到的验证码。", false);
                }
                choiceDialog.dismiss();
            }
        });
        // Validates in this order, and the first failure wins. The button stays disabled until
        // handlerTiShi re-enables it. For example, "12345" gives -2; "123456" with confirmation
        // "123457" gives 2; matching passwords with an empty number give -7.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNext.setEnabled(false);
                pwd1 = etPaypwd1.getText().toString().trim();
                pwd2 = etPaypwd2.getText().toString().trim();
                mobile = etMobile.getText().toString().trim();
                regCode = etCode.getText().toString().trim();
                if (pwd1.equals("")) {
                    handlerTiShi.sendEmptyMessage(-1);
                    return;
                }
                // Only the length is checked locally. Any other password rule comes back from the
                // server as -3 or -4.
                if (pwd1.length() < 6) {
                    handlerTiShi.sendEmptyMessage(-2);
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    handlerTiShi.sendEmptyMessage(2);
                    return;
                }
                if (mobile.equals("")) {
                    handlerTiShi.sendEmptyMessage(-7);
                    return;
                }
                // Format depends on the selected country index, so changing the country can change
                // the result for the same number.
                if (!StringUtil.isPhoneOK(mobile, iChooseCountry)) {
                    handlerTiShi.sendEmptyMessage(-8);
                    return;
                }
                if (regCode.equals("")) {
                    handlerTiShi.sendEmptyMessage(-5);
                    return;
                }
                if (!chkAllow.isChecked()) {
                    handlerTiShi.sendEmptyMessage(3);
                    return;
                }
                // Same routing as the SMS finish callback, so both submissions use the same server
                // operation.
                if (topage.equals("realnameaccount_wallet")) {
                    realNameAccount();
                } else {
                    accountSecuritySetting();
                }
            }
        });
        // The initial disabled look comes before the watchers fire, and the theme colors are
        // applied last so they are not overwritten.
        setBtnNextStyle(false);
        tvPwderror.setVisibility(View.GONE);
        tvPhoneerror.setVisibility(View.GONE);
        setResourceByIsNightMode(IsNightMode); //凡是ui有变更，调用它设置界面颜色
    }

    /**
     * Reads the route and balance from the intent, then loads the phone number from the local
     * profile. The main mobile wins over the verify mobile, each with its own area code. A found
     * number is locked and greyed with the change link shown; otherwise the field stays editable.
     * Ends by showing the values and requesting the first captcha.
     */
    private void initData() {
        topage = getIntent().getStringExtra("topage");

        sumbalance = getIntent().getDoubleExtra("sumbalance", 0);
        UserInfoController userController = new UserInfoController();
        UserInfoModel model = userController.getDataByUserID(userID);
        if (model != null) {
            if (!TextUtils.isEmpty(model.getMobile())){
                mobile = model.getMobile();
                // The area code picks iChooseCountry, and so the country display and the areacode
                // sent later.
                iChooseCountry = CommClass.getCountryIndexByAreacode(model.getMobileAreaCode());
            }else if(!TextUtils.isEmpty(model.getVerifyMobile())){
                mobile =model.getVerifyMobile();
                iChooseCountry = CommClass.getCountryIndexByAreacode(model.getVerifyMobileAreaCode());
            }
        }

        // Normalizes a null profile number to "" so oldmobile and the equals checks in the
        // requests work on a string.
        if(TextUtils.isEmpty(mobile)){
            mobile = "";

            if (IsNightMode.equals("0")) {
                tvCountry.setTextColor(0xff000000);
                etMobile.setTextColor(0xff000000);
            } else {
                tvCountry.setTextColor(0xff4C4C4C);
                etMobile.setTextColor(0xff4C4C4C);
            }

            tvChangmobile.setVisibility(View.GONE);
            etMobile.setEnabled(true);
            rlCountry.setEnabled(true);
        }else {

            if (IsNightMode.equals("0")) {
                tvCountry.setTextColor(0xff888888);
                etMobile.setTextColor(0xffB2B2B2);
            } else {
                tvCountry.setTextColor(0xff494B51);
                etMobile.setTextColor(0xff494B51);
            }

            tvChangmobile.setVisibility(View.VISIBLE);
            etMobile.setEnabled(false);
            rlCountry.setEnabled(false);
        }

        // Snapshot taken after profile loading. Any later edit makes mobile differ and the request
        // sends ischangemobile=1.
        oldmobile = mobile;

        // Indexes Final_CountryNames directly, relying on getCountryIndexByAreacode to return a
        // valid index.
        tvCountry.setText(CommClass.Final_CountryNames[iChooseCountry] + " " + CommClass.getCountryNumDisplay(iChooseCountry));
        etMobile.setText(mobile);

        txtTit.setText("安全设置");

        //获取验证码
        getCode();
    }

    /**
     * Submits the security settings when online; otherwise it posts -1000 at once. On the worker
     * thread it builds the query, sends the password as StringUtil.md5Encrypt(pwd1) in c2, stores
     * any returned msgid, and posts the status to handler. An empty reply or an exception posts
     * -100.
     */
    private void accountSecuritySetting() {
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("正在处理中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String paystr = "";
                            // SMS fields are added only after the SMS panel has produced a code
                            // and a msgid exists, for example on the second submission after
                            // status 2.
                            if (!mobicode.equals("") && !msgid.equals("")) {
                                paystr += "&mobicode=" + mobicode + "&msgid=" + msgid;
                            }
                            int type = 0;
                            // type 0 when the number changed. With the number unchanged: 1 when
                            // the profile has a main mobile, 2 when only a verify mobile exists,
                            // and 0 when there is neither or no profile.
                            if (oldmobile.equals(mobile)) {
                                //用户此时并没有修改手机号码
                                ischangemobile = 0;
                                UserInfoController userController = new UserInfoController();
                                UserInfoModel model = userController.getDataByUserID(userID);
                                if (model != null) {
                                    if (!TextUtils.isEmpty(model.getMobile())){
                                        type = 1;
                                    }else if(!TextUtils.isEmpty(model.getVerifyMobile())){
                                        type = 2;
                                    }
                                }
                            } else {
                                //用户此时修改手机号码
                                ischangemobile = 1;
                            }
                            // For example, with Final_CountryNo "86" the query carries
                            // "&areacode=" with an empty value.
                            String countrycode = CommClass.Final_CountryNo[iChooseCountry];
                            if (countrycode.equals("86")) {
                                countrycode = "";
                            }
                            String result = RequestServerUtil.GetDataStringWithHost(host + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=accountsecuritysetting&type=" + type + "&ischangemobile=" + ischangemobile + "&c2=" + StringUtil.md5Encrypt(pwd1) + "&areacode=" + countrycode + "&m=" + mobile + "&codeid=" + codeid + "&regcode=" + regCode + paystr, true);

                            int status = 0;
                            if (!result.equals("")) {
                                JSONObject jsObj = new JSONObject(result);
                                status = jsObj.getInt("status");
                                if (!jsObj.isNull("msgid")) {
                                    // Saved for the SMS step. The SMS finish callback keeps this
                                    // value when the panel reports an empty msgid.
                                    msgid = jsObj.getString("msgid");
                                }
                                handler.sendEmptyMessage(status);
                            } else {
                                handler.sendEmptyMessage(-100);
                            }
                            // Success, SMS-required and the two image errors keep the current
                            // captcha. Every other status, including an empty reply, fetches a new
                            // captcha and codeid for the next attempt.
                            if (status == 1 || status == 2 || status == -17 || status == -18) {
                            } else {
                                //跟换验证码
                                getCode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessage(-1000);// 没有网络
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failure to even start the request posts 0, which ends in handlerTiShi only
            // re-enabling the button.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same flow as accountSecuritySetting but uses op=realnameaccount with type fixed at 0 and no
     * profile lookup. The status handling and captcha refresh rules are identical.
     */
    private void realNameAccount() {
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("正在处理中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String paystr = "";
                            if (!mobicode.equals("") && !msgid.equals("")) {
                                paystr += "&mobicode=" + mobicode + "&msgid=" + msgid;
                            }
                            // Only decides ischangemobile. Unlike the security setting, the
                            // profile does not affect the request here.
                            if (oldmobile.equals(mobile)) {
                                //用户此时并没有修改手机号码
                                ischangemobile = 0;
                            } else {
                                //用户此时修改手机号码
                                ischangemobile = 1;
                            }
                            String countrycode = CommClass.Final_CountryNo[iChooseCountry];
                            if (countrycode.equals("86")) {
                                countrycode = "";
                            }
                            String result = RequestServerUtil.GetDataStringWithHost(host + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=realnameaccount&type=0&ischangemobile=" + ischangemobile + "&c2=" + StringUtil.md5Encrypt(pwd1) + "&areacode=" + countrycode + "&m=" + mobile + "&codeid=" + codeid + "&regcode=" + regCode + paystr, true);

                            int status = 0;
                            if (!result.equals("")) {
                                JSONObject jsObj = new JSONObject(result);
                                status = jsObj.getInt("status");
                                if (!jsObj.isNull("msgid")) {
                                    msgid = jsObj.getString("msgid");
                                }
                                handler.sendEmptyMessage(status);
                            } else {
                                handler.sendEmptyMessage(-100);
                            }
                            if (status == 1 || status == 2 || status == -17 || status == -18) {

                            } else {
                                //跟换验证码
                                getCode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessage(-1000);// 没有网络
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Fetches a new captcha on a pool thread. A "-2000" result or a status other than 1 changes
     * nothing. On success, codeid is stored first, then the image is downloaded by that codeid and
     * posted to handlerBitmap. Offline, the call does nothing and posts no message.
     */
    private void getCode() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
                            String result = RequestServerUtil.GetDataString(url, false);
                            if (!result.equals("-2000")) {
                                JSONObject jsObj = new JSONObject(result);
                                int status = jsObj.getInt("status");
                                if (status == 1) {
                                    if (!jsObj.isNull("codeid")) {
                                        // codeid is replaced before the image arrives, so a submit
                                        // in between already uses the new codeid.
                                        codeid = jsObj.getString("codeid");

                                        String loadurl = "/Ajax/checkcode.ashx?"
                                                + CommClass.urlparam
                                                + "&op=getpic&codeid="
                                                + codeid;

                                        bitmap = RequestServerUtil
                                                .GetDataBitmap(loadurl);
                                        handlerBitmap.sendEmptyMessage(1);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断下一步按钮是否可用
    private void btnNextListener() {
        // The button is enabled only when all four fields are non-empty and the terms box is
        // checked. No trimming is done, so a field holding only spaces still counts as filled
        // here.
        if (etPaypwd1.getText().toString().equals("")
                || etPaypwd2.getText().toString().equals("")
                || etMobile.getText().toString().equals("")
                || etCode.getText().toString().equals("")
                || !chkAllow.isChecked()) {
            setBtnNextStyle(false);
        } else {
            setBtnNextStyle(true);
        }
    }

    /**
     * Sets both the enabled state and the text color. IsNightMode "0" uses the day colors, and any
     * other value uses the night colors.
     */
    private void setBtnNextStyle(boolean enable) {
        try {
            if (enable) {
                btnNext.setEnabled(true);
                if (IsNightMode.equals("0")) {
                    btnNext.setTextColor(0xFFFFFFFF);
                } else {
                    btnNext.setTextColor(0xFFD2D2D2);
                }
            } else {
                btnNext.setEnabled(false);
                if (IsNightMode.equals("0")) {
                    btnNext.setTextColor(0xFF86D6A8);
                } else {
                    btnNext.setTextColor(0xFF72B28D);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks, so the previous country stays selected.
        if (requestCode == Request_Code) {
            if (resultCode == RESULT_OK) {
                try {
                    Message m = new Message();
                    m.what = 1;
                    // The index is stored at once for validation and requests; the display is
                    // refreshed through the bounds-checked handler. A missing extra gives index 0.
                    iChooseCountry = data.getIntExtra("chooseCountry", 0);
                    m.arg1 = iChooseCountry;
                    handlerShowChooseCountry.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies the day or night palette to every themed view. The base class runs first, and
     * initView calls this last so these colors win.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            relContent.setBackgroundColor(0xffefeff4);

            divider2.setBackgroundColor(0xffd8d8d8);
            divider3.setBackgroundColor(0xffd8d8d8);
            divider4.setBackgroundColor(0xffd8d8d8);

            tvTip3.setTextColor(0xff888888);
            tvTip4.setTextColor(0xff888888);
            // etCode and the password fields get their normal color back here, which also clears
            // an error color when the theme is reapplied.
            etCode.setTextColor(0xff000000);
            etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            etPaypwd1.setTextColor(0xff000000);
            etPaypwd1.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            etPaypwd2.setTextColor(0xff000000);
            etPaypwd2.setHintTextColor(getResources().getColor(R.color.color_txt_hint));

            btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);

            llContentPhone.setBackgroundResource(R.drawable.ll_line_bg);
            llContentPwd.setBackgroundResource(R.drawable.ll_line_bg);

            tvPaypwd1Text.setTextColor(0xff000000);
            tvPaypwd2Text.setTextColor(0xff000000);
            tvMobileText.setTextColor(0xff000000);
            tvCountryText.setTextColor(0xff000000);
            tvCodeText.setTextColor(0xff000000);
            tvClause.setTextColor(0xff9b9b9b);
            imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn);
            imgDirect.setImageResource(R.drawable.direct_no_frame);
            // Day mode shows the captcha image and checkbox fully opaque; night mode dims them to
            // 0.4.
            imgCode.setAlpha(1.0f);
            chkAllow.setAlpha(1.0f);
        } else {
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            relContent.setBackgroundResource(R.color.bg_level_1_night);

            divider2.setBackgroundResource(R.color.line_night);
            divider3.setBackgroundResource(R.color.line_night);
            divider4.setBackgroundResource(R.color.line_night);

            tvTip3.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip4.setTextColor(getResources().getColor(R.color.text_tip_night));

            etCode.setTextColor(getResources().getColor(R.color.text_tip_night));
            etCode.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            etMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            etPaypwd1.setTextColor(getResources().getColor(R.color.text_tip_night));
            etPaypwd1.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            etPaypwd2.setTextColor(getResources().getColor(R.color.text_tip_night));
            etPaypwd2.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));

            btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);

            llContentPhone.setBackgroundResource(R.drawable.ll_line_bg_1);
            llContentPwd.setBackgroundResource(R.drawable.ll_line_bg_1);

            tvPaypwd1Text.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPaypwd2Text.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvMobileText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvCountryText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvCodeText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvClause.setTextColor(getResources().getColor(R.color.text_tip_night));

            // Dims the captcha image and checkbox in night mode.
            imgCode.setAlpha(0.4f);
            chkAllow.setAlpha(0.4f);

            imgRefresh.setBackgroundResource(R.drawable.login_refresh_btn_1);
            imgDirect.setImageResource(R.drawable.direct_no_frame_1);
        }
    }

    /**
     * Two-stage close: when the SMS panel is visible it is only hidden. Otherwise the panel timer
     * is stopped, the static instance cleared and the page finished.
     */
    private void closePage() {
        try {
            if (validateCodeView.getVisibility() == View.VISIBLE) {
                validateCodeView.hide();
            } else {
                validateCodeView.destroyTimer();
                currApplyWalletActivity = null;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through closePage, so back first hides the SMS panel before it can
        // close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                closePage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points to this page, so a newer instance
        // registered in onCreate keeps its reference.
        if(currApplyWalletActivity == this){
            currApplyWalletActivity = null;
        }
        super.onDestroy();
    }
}
