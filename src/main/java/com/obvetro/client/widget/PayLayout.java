/*
 * Runs an in-page panel for tipping an article's author. The user picks a preset or typed amount,
 * a payment method and an optional message, then pays by WeChat, Alipay or account balance.
 * Network calls run on MyApplication's thread pool and report back through three Handlers, which
 * make all the UI changes. Third-party payments end in a confirm dialog; confirming, or resuming
 * with it still open, makes askServer query the order by orderID. Balance payments go through a
 * balance check, a password dialog and an optional SMS code step. show(artId) must run before any
 * payment, because it builds choiceDialog and the WeChat API object and resets per-payment state.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alipay.sdk.app.PayTask;
import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.EditorPayPasswordActivity;
import com.obvetro.client.activity.SetPayInfoActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;
import com.obvetro.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The host context must be an ActivityBase, because init casts it. The sharing paths go further
 * and cast it to ArticleActivity to read the article's title and URL.
 */
public class PayLayout extends RelativeLayout
{
    //region
    private EditText etAmount;
    private EditText etWord;
    private TextView tvAmount1;
    private TextView tvAmount2;
    private TextView tvAmount3;
    private TextView tvAmount4;
    private TextView tvTitle;
    private TextView tvNoRealName;
    
    private TextView tvUserBalance;
    private TextView tvUserBalance2;
    private TextView tvUserBalance3;
    private ImageView imgUserBalance;
    private TextView tvChoiceAccountpay;
    
    private TextView tvPayTypeText;
    private ImageView ivPayTypeICO;
    
    private ActivityBase activity;
    private ChoiceDialog choiceDialog;
    private ShowLoadingTiShiDialog tishi;
    private ImageView ivClose;
    private ImageView ivError;
    private ImageView ivPayShareWeixin;
    private ImageView ivPayShareFriendscircle;
    private ImageView ivPayShareSina;
    private ImageView ivPayShareQQ;
    private ImageView ivPayShareZone;
    private ImageView ivPayShareQQBlog;
    private Button btnPay;
    private LinearLayout linePayContent;
    private RelativeLayout rlPaySuccessShare;
    private RelativeLayout rlAmount;
    private LinearLayout lineAmount;
    private LinearLayout lineTitleBottom;
    private LinearLayout linePayAmount;
    private ValidateCodeView validateCodeView;
    private LinearLayout lineChoicePayElement;

    private RelativeLayout rlChoicePayType;
    private RelativeLayout rlClose;
    
    private TextView tvChoiceWeixinpay;
    private TextView tvWeixinNoInstall;
    private ImageView ivDirectWeixinpay;
    private RelativeLayout rlChoiceWeiXinPay;
    private RelativeLayout rlChoiceAliPay;
    private RelativeLayout rlChoiceAccountPay;
    private MyKeyboardView keyboardViewPay;//数字软键盘
    /**
     * Rebuilt by showCustomKeyboard each time etAmount gains focus, and null until that first
     * happens. That is why every use below checks it for null first.
     */
    private CustomKeyboard mCustomKeyboardPay;
    private RelativeLayout rlKeyboardPay;
    /**
     * Holds the most recently inflated panel so getPayLayoutInstance can hand it to code that has
     * no reference to it. The ON_DESTROY observer in init clears it only while it still belongs to
     * that same activity, so a newer panel from another activity is not dropped.
     */
    private static PayLayout payLayoutInstance;

    private PayFinishedConfirmDialog payFinishedConfirmDialog;
    private InputPasswordDialog passwordDialog;

    private IWXAPI api;
    /**
     * Reset to "" on every pay click. Within this class only the Alipay result path fills it, so
     * resumeCheck uses an empty value to tell that a WeChat payment still needs an order query.
     */
    public String resultStatus;
    private UmShareUtil umShareUtil;
    //endregion

    //region
    private int payresults;
    /**
     * "-1" means no token yet. getAccount replaces it from the balance query, and payAccount
     * refuses to send anything while it is empty or still "-1".
     */
    private String token;
    /**
     * Article id set by show(). It is sent with every order, balance payment and share report, and
     * show(artID) reuses it to reopen the panel after dialogs.
     */
    private String artID = "";
    /**
     * Always stored in CommClass.decimalFormat form when the pay button is pressed. getAccount
     * compares the balance against it, and the password dialog shows it.
     */
    private String payMoney = "1.00";
    /**
     * SMS code and message id for the balance verification step. Both are cleared by show() and
     * appended to the balance request only when non-empty; identifyingcode is also refreshed from
     * the server's msgid.
     */
    private String mobicode = "";
    private String identifyingcode = "";
    private String payPwd = "";
    private String phonenum = "";
    /**
     * Daily limit text from the server, only inserted into the SMS verification prompt built by
     * showValidatecodeUI.
     */
    private String balancepaylimit = "";
    private boolean hasUserAccount;//是否拥有资金账户
    private boolean hasRealName;//是否实名认证
    private double userBalance;//用户余额
    /**
     * -1 until getAccount succeeds, then the server's paystatus, or 0 if the field is missing
     * because optInt is used. A value of 0 makes the pay button show the security-settings dialog
     * instead of paying by balance.
     */
    private int paystatus;

    /**
     * These are final fields initialised with string literals, so they count as constant
     * expressions. That is what lets setPayType, the pay button and askServer use them as switch
     * case labels.
     */
    final String PAY_TYPE_WEIXIN = "weixin";
    final String PAY_TYPE_ALI = "ali";
    final String PAY_TYPE_ACCOUNT = "account";

    private String selectChoice;//用户选择的支付类型
    /**
     * Only while this is 4 does the etAmount watcher validate typed text and toggle the pay
     * button. The preset amounts skip that check.
     */
    private int selectAmountTag = 1;//选中的金额按钮
    private String oldWord="";
    private int errorcount;//密码输入错误次数
    /**
     * The default of 6 and the 3-hour freeze text are only used until a balance-payment response
     * overrides them with the server's values.
     */
    private int totalerrorcount=6;//密码输入锁定前最大错误次数
    private String accountfreezetime="3";//密码输入错误锁定时长
    //endregion


    private String host = "";
    /**
     * All three constructors set the same defaults: WeChat as the chosen method, no token and
     * unknown pay status. The view lookups wait for onFinishInflate.
     */
    public PayLayout(Context context) {
        super(context);
        selectChoice = PAY_TYPE_WEIXIN;
        token = "-1";
        paystatus = -1;
    }

    public PayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectChoice = PAY_TYPE_WEIXIN;
        token = "-1";
        paystatus = -1;
    }

    public PayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectChoice = PAY_TYPE_WEIXIN;
        token = "-1";
        paystatus = -1;
    }

    /**
     * Setup has to wait until inflation finishes, because initView finds child views by id and
     * those children do not exist before then. Any exception during setup is only printed, which
     * leaves the panel partly wired.
     */
    @Override
    protected void onFinishInflate() {
        try {
            super.onFinishInflate();
            init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initView must run first, because the listeners and dialogs built below refer to the views it
     * finds. The context cast to ActivityBase throws if the panel is inflated elsewhere, and
     * onFinishInflate's catch would swallow that.
     */
    private void init(Context context) {
        initView();
        payLayoutInstance = this;
        host = getResources().getString(R.string.app_account_api_host);
        activity = (ActivityBase) context;
        // Removes itself on ON_DESTROY so the observer does not outlive the activity. It also
        // clears the static instance so a destroyed activity's panel is not handed out later.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                try {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (payLayoutInstance != null && payLayoutInstance.activity == activity) {
                            payLayoutInstance = null;
                        }
                        source.getLifecycle().removeObserver(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        WXPayEntryActivity.setPayPage(WXPayEntryActivity.PAGE_TYPE_reward);
        validateCodeView.setActivity(activity);
        umShareUtil=new UmShareUtil(activity);
        tishi = new ShowLoadingTiShiDialog(activity);
        payFinishedConfirmDialog = new PayFinishedConfirmDialog(activity, activity.IsNightMode);
        // Pressing the confirm dialog's finished button starts a server order query. Cancel does
        // nothing here, so the dialog's own handling decides what is closed.
        payFinishedConfirmDialog.setFinishedClickListener(new OnPayFinishedConfirmListener() {
            @Override
            public void onFinished() {
                askServer();
            }

            @Override
            public void onCancel() {

            }
        });
        // The callback can report partial input. Only when the entered text reaches the full
        // required length is the password stored and the balance payment sent.
        passwordDialog = new InputPasswordDialog(activity, new PasswordInputView.OnFinishListener() {
            @Override
            public void setOnPasswordFinished(String _text, int textLength) {
                if (_text.length()==textLength)
                {
                    // Checked before storing the password, so offline the dialog is cleared and
                    // the user re-enters everything once the connection returns.
                    if(!NetworkManager.isConnection()){
                        passwordDialog.clearText();
                        new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                        return;
                    }
                    payPwd = _text;
                    tishi.showTiShiDialog("正在支付中");
                    payAccount();
                }
            }
        });
    }

    private void initView() {
        etAmount = ((EditText) findViewById(R.id.et_amount));
        etWord = (EditText) findViewById(R.id.et_word);
        tvAmount1 = (TextView) findViewById(R.id.tv_amount1);
        tvAmount2 = (TextView) findViewById(R.id.tv_amount2);
        tvAmount3 = (TextView) findViewById(R.id.tv_amount3);
        tvAmount4 = (TextView) findViewById(R.id.tv_amount4);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNoRealName = (TextView) findViewById(R.id.tv_no_realname);
        tvUserBalance = (TextView) findViewById(R.id.tv_userbalance);
        tvUserBalance2 = (TextView) findViewById(R.id.tv_userbalance2);
        tvUserBalance3 = (TextView) findViewById(R.id.tv_userbalance3);
        imgUserBalance = (ImageView) findViewById(R.id.img_userbalance);
        tvChoiceAccountpay = (TextView) findViewById(R.id.tv_choice_accountpay);
        tvPayTypeText = (TextView) findViewById(R.id.tv_paytypetext);
        ivPayTypeICO = (ImageView) findViewById(R.id.iv_paytypeico);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivError = (ImageView) findViewById(R.id.iv_error);
        ivPayShareWeixin = (ImageView) findViewById(R.id.iv_pay_share_weixin);
        ivPayShareFriendscircle = (ImageView) findViewById(R.id.iv_pay_share_friendscircle);
        ivPayShareSina = (ImageView) findViewById(R.id.iv_pay_share_sina);
        ivPayShareQQ = (ImageView) findViewById(R.id.iv_pay_share_qq);
        ivPayShareZone = (ImageView) findViewById(R.id.iv_pay_share_zone);
        ivPayShareQQBlog = (ImageView) findViewById(R.id.iv_pay_share_qqblog);
        btnPay = (Button) findViewById(R.id.btn_pay);
        linePayContent = (LinearLayout) findViewById(R.id.line_paycontent);
        rlPaySuccessShare = (RelativeLayout) findViewById(R.id.rl_pay_success_share);
        rlAmount = (RelativeLayout) findViewById(R.id.rl_amount);
        lineAmount = (LinearLayout) findViewById(R.id.line_amount);
        lineTitleBottom = (LinearLayout) findViewById(R.id.line_title_bottom);
        linePayAmount = (LinearLayout) findViewById(R.id.line_payamount);
        validateCodeView = (ValidateCodeView) findViewById(R.id.line_payvalidatecode);
        lineChoicePayElement = (LinearLayout) findViewById(R.id.line_choicepayel);
        rlChoicePayType = (RelativeLayout) findViewById(R.id.rl_paytype);
        rlClose = (RelativeLayout) findViewById(R.id.rl_close);
        tvChoiceWeixinpay = (TextView) findViewById(R.id.tv_choice_weixinpay);
        tvWeixinNoInstall = (TextView) findViewById(R.id.tv_choice_weixinpay_noinstall);
        ivDirectWeixinpay = (ImageView) findViewById(R.id.iv_direct_weixinpay);
        rlChoiceWeiXinPay = (RelativeLayout) findViewById(R.id.rl_choiceweixinpay);
        rlChoiceAliPay = (RelativeLayout) findViewById(R.id.rl_choicealipay);
        rlChoiceAccountPay = (RelativeLayout) findViewById(R.id.rl_choiceaccountpay);
        keyboardViewPay = (MyKeyboardView) findViewById(R.id.paykeyboardview);
        rlKeyboardPay = (RelativeLayout) findViewById(R.id.rl_paykeyboard);
        validateCodeView.setBackgroundColor(Color.TRANSPARENT);
        // Buttons 1 to 3 pick the fixed amounts 1.00, 2.00 and 5.00, and button 4 opens free
        // entry. The flag number is what settv_amount_bg and selectAmountTag use.
        tvAmount1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settv_amount_bg(1);
            }
        });
        tvAmount2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settv_amount_bg(2);
            }
        });
        tvAmount3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settv_amount_bg(3);
            }
        });
        tvAmount4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settv_amount_bg(4);
            }
        });
        // With the method chooser open, this steps back to the amount view and does not close the
        // panel. The same button shows a back icon in that state, which showChoiceUI sets.
        rlClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (lineChoicePayElement.getVisibility()==View.VISIBLE)
                    {
                        showChoiceUI(false);
                    }
                    else
                    {
                        PayLayout.this.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.rl_validate_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLayout.this.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.rl_pay_share_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayLayout.this.setVisibility(View.GONE);
            }
        });
        // Cleans typed text in custom-amount mode. Each setText call here re-enters this watcher
        // with the corrected text, so the nested call applies the later checks to the shortened
        // value.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (selectAmountTag == 4) {
                    String _text = s.toString();
                    if (!_text.equals("")) {
                        // Values under 1 are cleared and values over 200 are clamped. For example
                        // "0.5" becomes empty, and "250" becomes "200.00" with the cursor moved to
                        // the end.
                        if (_text.equals("0") || _text.equals(".") || Float.parseFloat(_text) < 1) {
                            etAmount.setText("");
                        } else if (Float.parseFloat(_text) > 200) {
                            etAmount.setText("200.00");
                            etAmount.setSelection(etAmount.getText().toString().length());
                        } else {
                            // Keeps at most two decimal places. For "12.345", pos is 2 and
                            // substring(pos) is ".345" with length 4, which is over 3, so the text
                            // becomes "12.34".
                            if (_text.contains(".")) {
                                int pos = _text.indexOf(".");
                                int len = _text.substring(pos).length();
                                if (len > 3) {

                                    etAmount.setText(_text.substring(0, pos + 3));
                                    etAmount.setSelection(etAmount.getText().toString().length());
                                }
                            }
                            // Drops one leading zero from multi-character input, so "05" becomes
                            // "5".
                            String firstText= _text.substring(0,1);
                            if (_text.length()>=2&&firstText.equals("0"))
                            {
                                etAmount.setText(_text.substring(1));
                                etAmount.setSelection(etAmount.getText().toString().length());
                            }
                        }
                    }
                    // An empty amount disables both the pay button and the custom keyboard's done
                    // key, so nothing can be submitted with no amount.
                    if (etAmount.getText().toString().equals("")) {
                        btnPay.setTextColor(Color.parseColor("#7FFFFFFF"));
                        btnPay.setEnabled(false);
                        if (mCustomKeyboardPay != null) {
                            mCustomKeyboardPay.setDoneButtonEnable(false);
                        }
                    } else {
                        btnPay.setTextColor(Color.parseColor("#FFFFFF"));
                        btnPay.setEnabled(true);
                        if (mCustomKeyboardPay != null) {
                            mCustomKeyboardPay.setDoneButtonEnable(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus swaps in the custom numeric keyboard and left-aligns the amount. Losing
        // focus normalises the text to two decimals and recentres it.
        etAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        showCustomKeyboard(etAmount, CustomKeyboard.STYLE.NUMBERS);
                        setRlAmountStyle(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        // Empty input falls back to "1.00". Otherwise the decimals are padded:
                        // "12" becomes "12.00", "12." (len 1) becomes "12.00", and "12.5" (len 2)
                        // becomes "12.50".
                        String _text = etAmount.getText().toString();
                        if (_text.equals("")) {
                            etAmount.setText("1.00");
                        }
                        else
                        {
                            if (_text.contains("."))
                            {
                                int pos=_text.toString().indexOf(".");
                                int len=_text.toString().substring(pos).length();
                                if (len ==1)
                                {
                                    etAmount.setText(_text + "00");
                                }
                                else if (len==2)
                                {
                                    etAmount.setText(_text + "0");
                                }
                            }
                            else {
                                etAmount.setText(_text + ".00");
                            }
                        }
                        if (mCustomKeyboardPay != null) {
                            mCustomKeyboardPay.hideKeyboard();
                        }
                        etAmount.setHint("");
                        setRlAmountStyle(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    if (etAmount.getText().toString().equals("")) {
                        btnPay.setTextColor(Color.parseColor("#7FFFFFFF"));
                        btnPay.setEnabled(false);
                        if (mCustomKeyboardPay != null) {
                            mCustomKeyboardPay.setDoneButtonEnable(false);
                        }
                    } else {
                        btnPay.setTextColor(Color.parseColor("#FFFFFF"));
                        btnPay.setEnabled(true);
                        if (mCustomKeyboardPay != null) {
                            mCustomKeyboardPay.setDoneButtonEnable(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The message size is measured with StringUtil.getStringSize. Above 400, the text is
        // replaced with StringUtil.cutStr(strContent, 200), and the cursor is moved to the end of
        // the shorter string.
        etWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strContent = etWord.getText().toString();
                int length = StringUtil.getStringSize(strContent.toString());
                //超出长度400时截断
                if (length > 400)
                {
                    String str = StringUtil.cutStr(strContent, 200);
                    //设置成截取的字符串
                    etWord.setText(str);
                    //新的字符串的长度
                    int newLength = str.length();
                    //把光标定位到最后
                    etWord.setSelection(newLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Losing focus, usually because focus was moved to tvTitle, hides the system input method
        // for the message field.
        etWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                {
                    CommClass.hindInput(true, MyApplication.getMyApplication(), tvTitle);
                }

            }
        });
        rlChoicePayType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showChoiceUI(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The WeChat row only switches the method when the WeChat app package is installed. If it
        // is missing, showChoiceUI greys the row out and tapping it does nothing.
        rlChoiceWeiXinPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommClass.IsInstalledAPK("com.tencent.mm")){
                    setPayType(PAY_TYPE_WEIXIN);
                }
            }
        });
        rlChoiceAliPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayType(PAY_TYPE_ALI);
            }
        });
        rlChoiceAccountPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayType(PAY_TYPE_ACCOUNT);
            }
        });
        // Validates and then starts the chosen payment. Every early return re-enables the button,
        // and once a request is started the result handlers re-enable it.
        btnPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabled right away so repeated taps cannot start two payments while the
                    // first is still being checked or sent.
                    btnPay.setEnabled(false);

                    // paystatus comes from the latest getAccount result. While it is still -1
                    // before any fetch, this branch is skipped and the balance check below runs
                    // instead.
                    if (selectChoice == PAY_TYPE_ACCOUNT && paystatus == 0) {

                        ChoiceDialog _dialog = new ChoiceDialog(activity, activity.IsNightMode);
                        _dialog.setLeftText("取消").setTextColor(Color.BLACK);
                        _dialog.setRightText("去设置").setTextColor(0xFF11D16D);
                        _dialog.setTitle("安全设置");
                        _dialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行充值/提现/消费");
                        _dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                        _dialog.show();
                        PayLayout.this.hide();
                        _dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String text) {
                                // Cancelling posts an EventModel with code 4103 on the default
                                // EventBus and reopens the panel for the same article.
                                EventBus.getDefault().post(new EventModel<>(4103));
                                show(artID);
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String text) {
                                Intent intent=new Intent();
                                intent.putExtra("topage","safesetting");
                                intent.setClass(activity, SetPayInfoActivity.class);
                                activity.startActivity(intent);
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }

                        });
                        btnPay.setEnabled(true);
                        return;
                    }
                    if (!NetworkManager.isConnection()) {
                        activity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        btnPay.setEnabled(true);
                        return;
                    }
                    if (etAmount.getText().toString().equals("")) {
                        activity.ShowTiShi("打赏金额不能为空", 3000);
                        btnPay.setEnabled(true);
                        return;
                    }
                    // Cleared so resumeCheck can tell that no SDK result has arrived yet for this
                    // attempt.
                    resultStatus = "";

                    // Reformats the entered text, so a later normalisation elsewhere cannot leave
                    // payMoney in a different form from what the server and the balance check see.
                    payMoney = CommClass.decimalFormat.format(Double.parseDouble(etAmount.getText().toString()));
                    switch (selectChoice) {
                        case PAY_TYPE_WEIXIN:
                            tishi.showTiShiDialog("正在支付中");
                            payWeixin();
                            break;
                        case PAY_TYPE_ALI:
                            tishi.showTiShiDialog("正在支付中");
                            payAli();
                            break;
                        case PAY_TYPE_ACCOUNT:
                            tishi.showTiShiDialog("正在处理中");
                            // For balance payments the balance is fetched again first.
                            // getAccount(true) then posts to handlerAccount, which opens the
                            // password dialog only when the balance covers payMoney.
                            getAccount(true);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // After the user enters the SMS code, the balance payment is sent again with mobicode and
        // identifyingcode appended. An empty mid keeps the msgid the server returned earlier.
        validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
            @Override
            public void onFinish(String mcode, String mid) {
                PayLayout.this.mobicode = mcode;
                if (!mid.equals(""))
                {
                    PayLayout.this.identifyingcode = mid;
                }
                PayLayout.this.tishi.showTiShiDialog("手机验证中");
                PayLayout.this.payAccount();
            }
        });
        // Each share icon fills an SnsPlatform with a keyword and icon names and passes it with
        // the SHARE_MEDIA target to shareArticle. Unlike the other icons, this one has no network
        // check before sharing.
        ivPayShareWeixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SnsPlatform platwx=new SnsPlatform();
                platwx.mKeyword="wechat";
                platwx.mGrayIcon="umeng_socialize_weichat_gray";
                platwx.mIcon="umeng_socialize_wechat";
                shareArticle(platwx,SHARE_MEDIA.WEIXIN);
            }
        });
        ivPayShareFriendscircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()){
                    activity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                SnsPlatform platwx=new SnsPlatform();
                platwx.mKeyword="wxcircle";
                platwx.mGrayIcon="umeng_socialize_wxcircle_gray";
                platwx.mIcon="umeng_socialize_wxcircle";
                shareArticle(platwx,SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        ivPayShareSina.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()){
                    activity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                SnsPlatform platwx=new SnsPlatform();
                platwx.mKeyword="sina";
                platwx.mGrayIcon="umeng_socialize_sina_off";
                platwx.mIcon="umeng_socialize_sina_on";
                shareArticle(platwx,SHARE_MEDIA.SINA);
            }
        });
        ivPayShareQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()){
                    activity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                SnsPlatform platwx=new SnsPlatform();
                platwx.mKeyword="wechat";
                platwx.mGrayIcon="umeng_socialize_qq_off";
                platwx.mIcon="umeng_socialize_qq_on";
                shareArticle(platwx,SHARE_MEDIA.QQ);
            }
        });
        ivPayShareZone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()){
                    activity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                }
                SnsPlatform platwx=new SnsPlatform();
                platwx.mKeyword="qzone";
                platwx.mGrayIcon="umeng_socialize_qzone_off";
                platwx.mIcon="umeng_socialize_qzone_on";
                shareArticle(platwx,SHARE_MEDIA.QZONE);
            }
        });
    }

    /**
     * Shares the host ArticleActivity's article title, a «title» url text and the URL through
     * UmShareUtil, reports the share to the server, and then closes one layer of the panel with
     * hide().
     */
    private void shareArticle(SnsPlatform snsPlatform,SHARE_MEDIA shareMedia){
        try {
            if (umShareUtil!=null)
            {
                umShareUtil.shareArtDistribute(true, snsPlatform, shareMedia, ((ArticleActivity) activity).articleFragment.artTit,  "《" + ((ArticleActivity) activity).articleFragment.artTit + "》" + ((ArticleActivity) activity).articleFragment.artUrl, ((ArticleActivity) activity).articleFragment.artUrl, null);
                reportOnShare();
            }
            hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a WeChat order on the server and hands the returned parameters to the WeChat SDK.
     * Failures post -100 when the response is empty or throws, and -1000 when offline. Other
     * server statuses are forwarded unchanged to handlerOrderSuccess.
     */
    private void payWeixin(){
        try{
            if (NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            //rewardmsg 打赏语
                            String jsonResult = RequestServerUtil.GetDataStringSupportPostGuest(host + "/ajax/PayHandler.ashx?os=android&ver=5.0.0&op=reward&paytype=3&amount=" + payMoney+"&goodstype=1&aid="+artID, "rewardmsg=" + URLEncoder.encode(etWord.getText().toString()), true);
                            MLog.i("get server pay params:", jsonResult);
                            if(!TextUtils.isEmpty(jsonResult)){
                                JSONObject obj = new JSONObject(jsonResult);
                                int status = obj.getInt("status");
                                if (status == 1) {
                                    // Every field except appId, partnerId and the fixed package
                                    // value comes from the server response. orderid is kept both
                                    // in extData and in orderID, which askServer queries later.
                                    PayReq request = new PayReq();
                                    request.appId = getResources().getString(R.string.appid_weixinpay);
                                    request.partnerId = getResources().getString(R.string.appid_weixinpay_partnerId);
                                    request.prepayId= obj.getString("prepay_id");
                                    request.nonceStr= obj.getString("nonce_str");
                                    request.timeStamp= obj.getString("timestamp");
                                    request.packageValue = "Sign=WXPay";
                                    request.extData	= obj.getString("orderid");
                                    request.sign= obj.getString("sign");
                                    orderID = obj.getString("orderid");
                                    // api is created in show(). If the panel is used before show()
                                    // runs, this line throws and the catch posts -100.
                                    api.sendReq(request);
                                    // Posting 2 opens the "confirming payment" dialog. Whether the
                                    // payment really succeeded is only known later, from the order
                                    // query.
                                    handlerOrderSuccess.sendEmptyMessage(2);
                                }
                                else {
                                    handlerOrderSuccess.sendEmptyMessage(status);
                                }
                            }
                            else {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            }
                        }catch (Exception e){
                            handlerOrderSuccess.sendEmptyMessage(-100);
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                handlerOrderSuccess.sendEmptyMessage(-1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same order flow as payWeixin, but the Alipay SDK is called right on the worker thread. The
     * SDK result then decides whether to query the server or report failure.
     */
    private void payAli(){
        try{
            if (NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String jsonResult = RequestServerUtil.GetDataStringSupportPostGuest(host + "/ajax/PayHandler.ashx?os=android&ver=5.0.0&op=reward&paytype=4&amount=" + payMoney+"&goodstype=1&aid="+artID, "rewardmsg=" + URLEncoder.encode(etWord.getText().toString()), true);
                            MLog.i("get server pay params:",jsonResult);
                            if(!TextUtils.isEmpty(jsonResult)){
                                final JSONObject obj = new JSONObject(jsonResult);
                                final int status = obj.getInt("status");
                                if(status == 1){
                                    //获取orderstr后，调用支付宝SDK的支付方法
                                    final String orderInfo = obj.getString("orderstr");
                                    orderID = obj.getString("orderid");
                                    PayTask alipay = new PayTask(activity);
                                    // payV2 blocks this pool thread until the Alipay flow returns,
                                    // which is why it must not run on the UI thread.
                                    final Map<String, String> result = alipay.payV2(orderInfo, true);
                                    // The confirm dialog is opened first. The UI-thread block
                                    // below then either starts askServer, which takes over that
                                    // dialog, or posts -200, which dismisses it and shows the
                                    // failure prompt.
                                    handlerOrderSuccess.sendEmptyMessage(2);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                MLog.i("支付结果信息", "--" + result.get("result"));
                                                resultStatus = result.get("resultStatus");
                                                // Only resultStatus "9000" leads to the server order
                                                // query. Any other value, including null, is passed
                                                // on as errcode with status -200.
                                                if (resultStatus!=null && resultStatus.equals("9000"))
                                                {
                                                    askServer();
                                                }
                                                else
                                                {
                                                    Message msg = new Message();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("status", -200);
                                                    bundle.putString("errcode", resultStatus);
                                                    msg.setData(bundle);
                                                    handlerThirdPayFinished.sendMessage(msg);
                                                }

                                            } catch (Exception e) {
                                                handlerThirdPayFinished.sendEmptyMessage(-200);
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    handlerOrderSuccess.sendEmptyMessage(status);
                                }
                            }
                            else
                            {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            handlerOrderSuccess.sendEmptyMessage(-100);
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                handlerOrderSuccess.sendEmptyMessage(-1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the balance payment with the MD5 of the entered password plus any SMS-verification
     * fields. Results go to handlerAccountPayFinished: the server status, -100 for an empty or
     * failed response, and -1000 when offline.
     */
    private void payAccount(){
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Without a real token or an article id, no request is sent and no
                            // message is posted.
                            if (!TextUtils.isEmpty(token)&&!token.equals("-1")&&!artID.equals(""))
                            {
                                String param="";
                                if(!mobicode.equals("")){
                                    // Each optional pair is added only when it has a value, so the
                                    // first attempt carries neither, and the retry after the SMS
                                    // step carries both.
                                    param=param+"&mobicode="+mobicode;
                                }
                                if(!identifyingcode.equals("")){
                                    param=param+"&identifyingcode="+identifyingcode;
                                }
                                String jsonResult = RequestServerUtil.GetDataStringWithHost(host + "/ajax/payhandler.ashx?" + CommClass.urlparam + "&op=balancereward&amount=" + payMoney+"&aid="+artID+"&cashpwd="+ StringUtil.md5Encrypt(payPwd)+"&token="+token+param, "rewardmsg=" + URLEncoder.encode(etWord.getText().toString()),true);
                                MLog.i("get server pay result:", jsonResult);
                                if (!TextUtils.isEmpty(jsonResult)) {
                                    JSONObject obj = new JSONObject(jsonResult);
                                    int status = obj.getInt("status");
                                    if (status == 1) {

                                        // On status 1 the response may also carry the
                                        // masked-phone, limit, message-id and error-count fields.
                                        // Each one is copied only if present, so fields from an
                                        // earlier attempt stay when they are absent.
                                        payresults = obj.getInt("payresults");
                                        if (!obj.isNull("phonenum")) {
                                            phonenum = obj.getString("phonenum");
                                        }
                                        if (!obj.isNull("msgid")) {
                                            identifyingcode = obj.getString("msgid");
                                        }
                                        if (!obj.isNull("balancepaylimit")) {
                                            balancepaylimit = obj.getString("balancepaylimit");
                                        }
                                        if (!obj.isNull("errorcount")) {
                                            errorcount = obj.getInt("errorcount");
                                        }
                                        if (!obj.isNull("totalerrorcount")) {
                                            totalerrorcount = obj.getInt("totalerrorcount");
                                        }
                                        if (!obj.isNull("accountfreezetime")) {
                                            accountfreezetime = obj.getString("accountfreezetime");
                                        }
                                    }
                                    handlerAccountPayFinished.sendEmptyMessage(status);
                                } else {
                                    handlerAccountPayFinished.sendEmptyMessage(-100);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerAccountPayFinished.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handlerAccountPayFinished.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the balance check that runs before a balance payment. 1 opens the password dialog, 2
     * flashes an insufficient-balance warning, -3 and -4 show frozen or locked dialogs through
     * choiceDialog, and -100/-1000 show network prompts.
     */
    private Handler handlerAccount=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();
                btnPay.setEnabled(true);
                switch (msg.what){
                    case -100:
                        activity.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1000:
                        activity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 1:
                        showPasswrodUI();
                        break;
                    // Shows the warning in place of the method label for 3 seconds, then restores
                    // the normal "balance payment" text and colour.
                    case 2:
                        tvPayTypeText.setText("余额不足，请更换支付方式");
                        tvPayTypeText.setTextColor(Color.parseColor("#FF3B30"));
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pay_txt_anim);
                        tvPayTypeText.setAnimation(anim);
                        tvPayTypeText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvPayTypeText.setText("余额支付");
                                tvPayTypeText.setTextColor(Color.parseColor("#000000"));
                            }
                        },3000);
                        break;
                    // Marks the account as unusable so the chooser hides the balance option next
                    // time. choiceDialog's centre button then reopens the panel through
                    // show(artID).
                    case -3:
                        hasUserAccount=false;
                        choiceDialog.setTitle("账户被冻结");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                        choiceDialog.setContentText1("资金账户已被冻结，请联系客服解冻");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                         choiceDialog.show();
                        hide();
                        break;
                    case -4:
                        choiceDialog.setTitle("账户被锁定");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                        choiceDialog.setContentText1("资金账户已被锁定，请找回密码或联系客服");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        hide();
                        break;
                    case -2:
                        activity.ShowTiShi("不在金额范围之内", 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Queries the account balance. istopay decides whether the result is posted to handlerAccount
     * or only stored in fields for the method chooser, as when show() prefetches it.
     */
    private void getAccount(final boolean istopay){
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsonResult = RequestServerUtil.GetDataStringWithHost(host + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getaccountbalance&token=" + token, true);
                            int status=0;
                            if(!TextUtils.isEmpty(jsonResult)){
                                JSONObject obj = new JSONObject(jsonResult);
                                status = obj.getInt("status");
                                if (status==1) {
                                    userBalance=obj.getDouble("balance");
                                    token=obj.getString("token");
                                    // optInt returns 0 when the field is missing, and 0 is the
                                    // value that makes the pay button ask for security settings.
                                    paystatus=obj.optInt("paystatus");
                                    hasUserAccount=true;
                                    hasRealName=true;
                                    // When paying, the server's status 1 is turned into 1 or 2 by
                                    // comparing the balance. For example a balance of 3.20 against
                                    // payMoney "5.00" gives 2, insufficient.
                                    if (istopay)
                                    {
                                        if(userBalance >= Double.parseDouble(payMoney))
                                        {
                                            status=1;
                                        }
                                        else
                                        {
                                            status=2;
                                        }
                                    }
                                }
                                else
                                {
                                    // -2 keeps the account but marks it as not real-name verified.
                                    // Any other failure marks the user as having no account, which
                                    // hides the balance option.
                                    if (status==-2){
                                        hasUserAccount=true;
                                        hasRealName=false;
                                    }
                                    else
                                    {
                                        hasUserAccount=false;
                                    }
                                }
                            }
                            else
                            {
                                status=-100;
                            }
                            // Only the paying path reports back. The prefetch from show() stays
                            // silent even on errors.
                            if (istopay)
                            {
                                handlerAccount.sendEmptyMessage(status);
                            }
                        } catch (Exception e) {
                            if (istopay)
                            {
                                handlerAccount.sendEmptyMessage(-100);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (istopay) {
                    handlerAccount.sendEmptyMessage(-1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the choice, updates the label and icon, and returns to the amount view. The black
     * text colour undoes any red left over from the insufficient-balance warning.
     */
    private void setPayType(String payType){
        try {
            selectChoice = payType;
            tvPayTypeText.setTextColor(Color.parseColor("#000000"));
            switch (payType) {
                case PAY_TYPE_WEIXIN:
                    tvPayTypeText.setText("微信支付");
                    ivPayTypeICO.setImageResource(R.drawable.icon_weixinpay);
                    break;
                case PAY_TYPE_ALI:
                    tvPayTypeText.setText("支付宝支付");
                    ivPayTypeICO.setImageResource(R.drawable.icon_alipay);
                    break;
                case PAY_TYPE_ACCOUNT:
                    tvPayTypeText.setText("余额支付");
                    ivPayTypeICO.setImageResource(R.drawable.icon_accountpay);
                    break;
            }
            showChoiceUI(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true swaps the amount view for the method list and refreshes the WeChat and balance rows.
     * false restores the amount view and title.
     */
    private void showChoiceUI(boolean ischoice){
        try{
             if (ischoice)
             {
                linePayAmount.setVisibility(View.GONE);
                lineChoicePayElement.setVisibility(View.VISIBLE);
                ivClose.setImageResource(R.drawable.icon_payback);
                if(CommClass.IsInstalledAPK("com.tencent.mm"))
                {
                    tvChoiceWeixinpay.setTextColor(Color.parseColor("#ff000000"));
                    tvWeixinNoInstall.setVisibility(View.GONE);
                    ivDirectWeixinpay.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvChoiceWeixinpay.setTextColor(Color.parseColor("#ff8e8e93"));
                    tvWeixinNoInstall.setVisibility(View.VISIBLE);
                    ivDirectWeixinpay.setVisibility(View.GONE);
                }
                // The balance row appears only if getAccount has confirmed an account. Without
                // real-name verification it is shown in grey with a notice and cannot be clicked.
                if (hasUserAccount)
                {
                    tvUserBalance.setText(CommClass.decimalFormat.format(userBalance)+"）");
                    rlChoiceAccountPay.setVisibility(View.VISIBLE);
                    if (hasRealName)
                    {
                        tvNoRealName.setVisibility(View.GONE);
                        imgUserBalance.setVisibility(View.VISIBLE);
                        rlChoiceAccountPay.setClickable(true);
                        tvUserBalance.setTextColor(Color.BLACK);
                        tvUserBalance2.setTextColor(Color.BLACK);
                        tvUserBalance3.setTextColor(Color.BLACK);
                        tvChoiceAccountpay.setTextColor(Color.BLACK);
                    }
                    else
                    {
                        tvNoRealName.setVisibility(View.VISIBLE);
                        imgUserBalance.setVisibility(View.GONE);
                        rlChoiceAccountPay.setClickable(false);
                        tvUserBalance.setTextColor(activity.getResources().getColor(R.color.text_gray_8B919B));
                        tvUserBalance2.setTextColor(activity.getResources().getColor(R.color.text_gray_8B919B));
                        tvUserBalance3.setTextColor(activity.getResources().getColor(R.color.text_gray_8B919B));
                        tvChoiceAccountpay.setTextColor(activity.getResources().getColor(R.color.text_gray_8B919B));
                    }
                }
                else
                {
                    rlChoiceAccountPay.setVisibility(View.GONE);
                }
                tvTitle.setText("选择支付方式");
            }
             else
             {
                linePayAmount.setVisibility(View.VISIBLE);
                lineChoicePayElement.setVisibility(View.GONE);
                ivClose.setImageResource(R.drawable.icon_payclose);
                tvTitle.setText("赞赏原创作者");

                 // Moving focus to the title takes it away from etAmount or etWord, which fires
                 // their focus listeners to normalise the amount and hide the input methods.
                 tvTitle.setFocusableInTouchMode(true);
                 tvTitle.requestFocus();
                 tvTitle.setFocusable(true);
             }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hides the whole panel before showing the password dialog, so the dialog is the only thing on
     * screen.
     */
    private void showPasswrodUI(){
        try{
            setVisibility(GONE);
            passwordDialog.showPasswordDialog("请输入支付密码", CommClass.decimalFormat.format(Double.parseDouble(payMoney)), "余额支付", R.drawable.icon_accountpay);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * canclose is true the first time the server asks for a code, and false when it is reopened
     * after a wrong or expired code. The prompt includes the daily limit and the masked phone
     * number.
     */
    private void showValidatecodeUI(boolean canclose){
        try{
            String newphonenum= StringUtil.getHidePhoneString(phonenum);
            if (mCustomKeyboardPay!=null)
            {
                mCustomKeyboardPay.hideKeyboard();
            }
            linePayContent.setVisibility(View.GONE);
            validateCodeView.show("你的账户今日已支付打赏超过"+balancepaylimit+"元，为了保障你的账户安全，请输入手机号"+newphonenum+"收到的验证码",canclose);
            PayLayout.this.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the panel and shows the confirm dialog used after handing off to WeChat or Alipay. Its
     * finished button, set in init, runs askServer.
     */
    public void showPayConfirm(){
        try{
            String varText = "请在第三方支付中完成支付，如果你已经支付成功，请点击已完成支付按钮";
            SpannableString ss=new SpannableString(varText);
            // Offsets 26 to 31 (end exclusive) cover the five characters 已完成支付, the same words as
            // the button label set below, so the instruction shows that label in red.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),26,31, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            PayLayout.this.setVisibility(View.GONE);
            payFinishedConfirmDialog.setTitle("支付确认中");
            payFinishedConfirmDialog.setPayconfirmtext1(ss);
            payFinishedConfirmDialog.setPayconfirmtext2("如果未完成支付，请点击取消按钮，取消本次支付");
            payFinishedConfirmDialog.setBtnPayfinished("已完成支付").setBackgroundColor(0xFFFF4E44);
            payFinishedConfirmDialog.setBtnPaycanle("取消支付");
            payFinishedConfirmDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The success state: it hides the payment content and the code view, shows the share icons,
     * and asks the host article fragment to refresh its reward display.
     */
    public void showShareUI(){
        try{
            linePayContent.setVisibility(GONE);
            validateCodeView.hide();
            rlPaySuccessShare.setVisibility(VISIBLE);
            PayLayout.this.setVisibility(View.VISIBLE);
            ((ArticleActivity) activity).articleFragment.refreshReward();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * New LayoutParams replace the existing ones, so only the one rule passed in applies. Left
     * alignment also adds 12dp of padding and puts the cursor at the end for typing.
     */
    private void setRlAmountStyle(int gravity){
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(gravity);
        rlAmount.setLayoutParams(params);
        if (RelativeLayout.ALIGN_PARENT_LEFT==gravity)
        {
            etAmount.setPadding(DensityUtil.dip2px(activity,12),0,0,0);
            etAmount.setSelection(etAmount.getText().length());
        }
        else {
            etAmount.setPadding(0,0,0,0);
        }
    }

    /**
     * Applies an amount button choice. 4 enables free entry with a 1-200 hint, and 1 to 3 put a
     * fixed amount into the disabled field. Only the chosen button gets the selected background.
     */
    private void settv_amount_bg(int flag)
    {
        try{

            if (flag == 4)
            {
                SpannableString ss=new SpannableString("(金额只能为1-200元)");  //设置文字
                // The hint size of 15 is in dip, because the second AbsoluteSizeSpan argument is
                // true.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(15,true);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Clears the text only when switching into custom mode, so tapping the custom
                // button again keeps what was already typed.
                if (selectAmountTag != 4) {
                    etAmount.setText("");
                }
                etAmount.setEnabled(true);
                etAmount.setHint(new SpannedString(ss));
                etAmount.setFocusable(true);
                etAmount.setFocusableInTouchMode(true);
                etAmount.requestFocus();
                lineAmount.setVisibility(VISIBLE);
                setRlAmountStyle(RelativeLayout.ALIGN_PARENT_LEFT);
                tvAmount4.setBackgroundResource(R.drawable.shape_pay_amount_select_bg);
                tvAmount1.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                tvAmount3.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                tvAmount2.setBackgroundResource(R.drawable.shape_pay_amount_bg);

            }
            else
            {
                etAmount.setHint("");
                lineAmount.setVisibility(GONE);
                setRlAmountStyle(RelativeLayout.CENTER_HORIZONTAL);
                switch (flag) {
                    case 1:
                        etAmount.setText("1.00");
                        tvAmount1.setBackgroundResource(R.drawable.shape_pay_amount_select_bg);
                        tvAmount2.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        tvAmount3.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        tvAmount4.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        break;
                    case 2:
                        etAmount.setText("2.00");
                        tvAmount2.setBackgroundResource(R.drawable.shape_pay_amount_select_bg);
                        tvAmount1.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        tvAmount3.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        tvAmount4.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        break;
                    case 3:
                        etAmount.setText("5.00");
                        tvAmount3.setBackgroundResource(R.drawable.shape_pay_amount_select_bg);
                        tvAmount1.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        tvAmount2.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        tvAmount4.setBackgroundResource(R.drawable.shape_pay_amount_bg);
                        break;
                }
                // Disabled, the field cannot be edited while a preset amount is chosen. Moving
                // focus to the title triggers the focus listener, which normalises the amount and
                // recentres it.
                etAmount.setEnabled(false);
                tvTitle.setFocusableInTouchMode(true);
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
                if (mCustomKeyboardPay != null) {
                    mCustomKeyboardPay.hideKeyboard();
                }
            }

              // Updated last, so the setText calls above reach the amount watcher under the
              // previous tag. Switching from custom to a preset still validates "1.00" under tag
              // 4.
              selectAmountTag = flag;

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Result of creating a third-party order. The handler is created in a field initialiser, so it
     * binds to the Looper of the thread building the view, normally the main thread during
     * inflation. 2 opens the confirm dialog, and -1/-3 also close one layer of the panel.
     */
    private Handler handlerOrderSuccess=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();
                btnPay.setEnabled(true);
                switch (msg.what){
                    case -100:
                        activity.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1:
                        //支付成功
                        showShareUI();
                        break;
                    case -1:
                        activity.ShowTiShi("商品类型不正确", 3000, true);
                        hide();
                        break;
                    case -2:
                        activity.ShowTiShi("金额只能在1~200之间", 3000, true);
                        break;
                    case -3:
                        activity.ShowTiShi("文章信息错误", 3000, true);
                        hide();
                        break;
                    case 2:
                        showPayConfirm();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Result of the order query or of a failed Alipay result, read from the message's Bundle
     * instead of what. The finished button is re-enabled first so the user can ask again after a
     * network prompt.
     */
    public Handler handlerThirdPayFinished=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();
                payFinishedConfirmDialog.getBtnPayfinished().setEnabled(true);

                Bundle resultBundle = msg.getData();
                int message=resultBundle.getInt("status");
                switch (message){
                    case -1000:
                        activity.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        activity.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1:
                        activity.ShowTiShi("未查询到该订单", 3000, true);
                        break;
                    case -200:
                        payFinishedConfirmDialog.dismiss();
                        linePayContent.setVisibility(GONE);
                        tishi.showTiShiDialogDelayed("支付失败",R.drawable.ic_senderror,2000);
                        break;
                    case 1:
                        payFinishedConfirmDialog.dismiss();
                        int orderstatus=resultBundle.getInt("orderstatus");
                        // Only reached when the query itself succeeds. Order statuses 1 and 2 show
                        // a "payment not completed" dialog, 3 and 4 show the share screen, and any
                        // other value just dismisses the confirm dialog.
                        switch (orderstatus) {
                            case 1:
                                ChoiceDialog.showTishiDialog(activity,activity.IsNightMode, "支付未完成", "请确认在第三方支付中已完成支付", "我知道了",0xFFFF3B30);
                                hide();
                                break;
                            case 2:
                                ChoiceDialog.showTishiDialog(activity,activity.IsNightMode, "支付未完成", "请确认在第三方支付中已完成支付", "我知道了",0xFFFF3B30);
                                hide();
                                break;
                            case 3:
                                showShareUI();
                                break;
                            case 4:
                                showShareUI();
                                break;
                        }
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Result of the balance payment request. The password dialog is hidden in every case, and
     * errors that allow a retry clear the digits already entered.
     */
    private Handler handlerAccountPayFinished=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();
                btnPay.setEnabled(true);
                passwordDialog.hide();
                switch (msg.what){
                    case -100:
                        new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                        passwordDialog.clearText();
                        break;
                    case -1000:
                        passwordDialog.clearText();
                        new FrameToastDialog(activity).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 1:
                        switch (payresults){
                            case -2:
                                passwordDialog.hide();
                                // Reports the remaining attempts. For example, with errorcount 4
                                // and totalerrorcount 6 the message says 2 chances are left. Once
                                // errorcount reaches the total, it shows the lock message with
                                // accountfreezetime hours instead.
                                if(errorcount<totalerrorcount) {

                                    choiceDialog.setTitle("密码错误");
                                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                                    choiceDialog.setContentText1("密码输入错误，你还有"+(totalerrorcount-errorcount)+"次机会");
                                    choiceDialog.setLeftText("忘记密码");
                                    choiceDialog.setRightText("重试").setTextColor(Color.parseColor("#11D16D"));
                                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                                    choiceDialog.show();
                                }
                                else
                                {
                                    choiceDialog.setTitle("密码错误");
                                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                                    choiceDialog.setContentText1("密码输入连续错误"+totalerrorcount+"次，该资金账户锁定"+accountfreezetime+"小时");
                                    choiceDialog.setLeftText("忘记密码");
                                    choiceDialog.setRightText("确定").setTextColor(Color.parseColor("#11D16D"));
                                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                                    choiceDialog.show();
                                    // After a lock, the balance option is hidden from the chooser,
                                    // and the dialog's right button only closes the panel, because
                                    // errorcount equals totalerrorcount.
                                    hasUserAccount=false;
                                }
                                passwordDialog.clearText();
                                hide();
                                break;
                            case -3:
                                ChoiceDialog.showTishiDialog(activity,activity.IsNightMode, "支付失败", "你的账户余额不足，无法完成支付", "我知道了",0xFFFF3B30);
                                hide();
                                break;
                            case -1:
                                ChoiceDialog.showTishiDialog(activity,activity.IsNightMode, "支付失败", "支付超时，无法完成支付", "我知道了",0xFFFF3B30);
                                hide();
                                break;
                            case 1:
                                if (mCustomKeyboardPay != null && mCustomKeyboardPay.isShowKeyboard()) {
                                    mCustomKeyboardPay.hideKeyboard();
                                    tvTitle.setFocusableInTouchMode(true);
                                    tvTitle.requestFocus();
                                    tvTitle.setFocusable(true);
                                }
                                //支付成功
                                showShareUI();
                                break;
                            // The server needs SMS verification. The code view takes over the
                            // panel, and its finish listener sends payAccount again with the code.
                            case -5:
                                passwordDialog.hide();
                                showValidatecodeUI(true);
                                break;
                            case -4:
                                hasUserAccount=false;
                                ChoiceDialog.showTishiDialog(activity,activity.IsNightMode, "账户被冻结", "资金账户已被冻结，请联系客服解冻", "我知道了",0xFFFF3B30);
                                hide();
                                break;
                            case -7:
                                ChoiceDialog.showTishiDialog(activity,activity.IsNightMode, "账户被锁定", "资金账户已被锁定，请找回密码或联系客服", "我知道了",0xFFFF3B30);
                                hide();
                                break;
                            case -6:
                                // The wrong-code and expired-code dialogs are recognised later by
                                // their title text in choiceDialog's centre and back handlers, so
                                // those titles must stay in sync with the string checks in show().
                                choiceDialog.setTitle("验证码错误");
                                choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                                choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                choiceDialog.show();
                                hide();
                                break;
                            case -8:
                                choiceDialog.setTitle("验证码超时");
                                choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                                choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                choiceDialog.show();
                                hide();
                                break;

                        }
                        break;

                    case -2:
                        activity.ShowTiShi("金额只能在1~200之间", 3000, true);
                        passwordDialog.clearText();
                        break;
                    case -3:
                        activity.ShowTiShi("文章信息错误", 3000, true);
                        passwordDialog.clearText();
                        break;


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order id from the last WeChat or Alipay order creation. askServer queries this id.
     */
    public String orderID="";
    /**
     * Queries the server for the state of orderID and posts the result Bundle to
     * handlerThirdPayFinished. Offline, it posts status -1000 without starting a thread.
     */
    public void askServer(){
        try{
            if(NetworkManager.isConnection()){
                tishi.showTiShiDialog("支付确认中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Message itemmsg = new Message();
                        Bundle data = new Bundle();
                        try{
                            // The Bundle is attached before it is filled. Message.setData keeps
                            // the same Bundle object, so values added later, including in the
                            // catch block, still reach the handler.
                            itemmsg.setData(data);
                            // Only the Alipay choice sends pt=2. WeChat, and any other choice,
                            // send pt=1.
                            int paytype=selectChoice.equals(PAY_TYPE_ALI)?2:1;
                            String jsonResult =RequestServerUtil.GetDataStringWithHost(host + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=singleorderquery&pt="+paytype+"&docorderid=" + orderID,true);
                            MLog.i("get server pay result:", jsonResult);
                            if(!TextUtils.isEmpty(jsonResult)){
                                JSONObject obj = new JSONObject(jsonResult);
                                int status = obj.getInt("status");
                                if (status==1)
                                {
                                    JSONObject serverobj=obj.getJSONObject("orderinfo");
                                    int orderstatus=serverobj.getInt("orderstatus");
                                    double amountlimit=serverobj.getDouble("amount");
                                    String outorderid= serverobj.getString("outorderid");
                                    data.putInt("orderstatus",orderstatus);
                                    data.putDouble("amount",amountlimit);
                                    data.putString("outorderid",outorderid);
                                }
                                data.putInt("status",status);
                            }
                            else
                            {
                                data.putInt("status",-100);
                            }
                            handlerThirdPayFinished.sendMessage(itemmsg);
                        }catch (Exception e){
                            e.printStackTrace();
                            data.putInt("status",-100);
                            handlerThirdPayFinished.sendMessage(itemmsg);
                        }
                    }
                });
            }else{
                Message itemmsg = new Message();
                Bundle data = new Bundle();
                data.putInt("status",-1000);
                itemmsg.setData(data);
                handlerThirdPayFinished.sendMessage(itemmsg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the panel for a new tip on artId. It rebuilds choiceDialog and the WeChat API,
     * prefetches the balance for logged-in users, picks a method from settings, selects the 1.00
     * amount and clears the message and SMS fields.
     */
    public void show(String artId){
        try {
            choiceDialog = new ChoiceDialog(activity, activity.IsNightMode, new OnChoiceDialogClickListener(){

                //左边按钮的监听
                @Override
                public boolean onLeftClick(String nouse) {
                    Intent i = new Intent();
                    i.setClass(activity, EditorPayPasswordActivity.class);
                    activity.startActivity(i);
                    return false;
                }
                @Override
                public boolean onRightClick(String nouse) {
                    // After a password lock, errorcount equals totalerrorcount and the right
                    // button only closes the panel. Otherwise it reopens the password dialog for a
                    // retry.
                    if (totalerrorcount==errorcount)
                    {
                        hide();
                    }
                    else
                    {
                        showPasswrodUI();
                    }
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    // The centre button's action is chosen by the current dialog title. Code
                    // errors reopen the code view without a close option, frozen or locked
                    // accounts reopen the panel, and other titles just close the dialog.
                    if (choiceDialog.getTxtDialogTit().getText().toString().equals("验证码错误")||choiceDialog.getTxtDialogTit().getText().toString().equals("验证码超时"))
                    {
                        showValidatecodeUI(false);
                    }
                    else if (choiceDialog.getTxtDialogTit().getText().toString().equals("账户被冻结")||choiceDialog.getTxtDialogTit().getText().toString().equals("账户被锁定"))
                    {
                        show(artID);
                    }
                    return false;
                }
            });
            // The back key follows the centre-button routing, but only while the dialog is still
            // showing.
            choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                @Override
                public void onKeyBackDeal() {
                    if (choiceDialog.isShowing()&&(choiceDialog.getTxtDialogTit().getText().toString().equals("验证码错误")||choiceDialog.getTxtDialogTit().getText().toString().equals("验证码超时")))
                    {
                        showValidatecodeUI(false);
                    }
                    else if (choiceDialog.isShowing()&&(choiceDialog.getTxtDialogTit().getText().toString().equals("账户被冻结")||choiceDialog.getTxtDialogTit().getText().toString().equals("账户被锁定")))
                    {
                        show(artID);
                    }
                }
            });
            // The API object is registered with the app id from resources. payWeixin depends on
            // it, so show() has to come before any WeChat payment.
            String appid=getResources().getString(R.string.appid_weixinpay);
            api= WXAPIFactory.createWXAPI(activity,appid);
            api.registerApp(appid);

            this.artID=artId;
            // A userid of "0" or "" counts as not logged in, and then no balance prefetch is made,
            // so the balance option stays hidden.
            String userId=activity.sh.ReadItem("userid");
            if (!userId.equals("0") && !userId.equals("")){
                getAccount(false);
            }
            btnPay.setEnabled(true);
            linePayContent.setVisibility(VISIBLE);
            linePayAmount.setVisibility(VISIBLE);
            lineTitleBottom.setVisibility(VISIBLE);
            lineChoicePayElement.setVisibility(GONE);
            validateCodeView.setVisibility(GONE);
            rlPaySuccessShare.setVisibility(GONE);
            rlClose.setVisibility(VISIBLE);
            ivClose.setImageResource(R.drawable.icon_payclose);
            tvTitle.setText("赞赏原创作者");
            // Any value other than "1", "2" or "3" changes neither the method nor the visibility
            // of the rows, so the previous choice stays, or WeChat from the constructor.
            String payshowtype=SettingHelper.getInstance().ReadItem("isshowweixinpayandroid");//1显示支付宝支付 2显示微信支付 3同时显示。
            if (payshowtype.equals("1"))//显示支付宝支付
            {
                setPayType(PAY_TYPE_ALI);
                rlChoiceWeiXinPay.setVisibility(GONE);
                rlChoiceAliPay.setVisibility(VISIBLE);
            }
            else if (payshowtype.equals("2"))//显示微信支付
            {
                setPayType(PAY_TYPE_WEIXIN);
                rlChoiceWeiXinPay.setVisibility(VISIBLE);
                rlChoiceAliPay.setVisibility(GONE);
            }
            else if (payshowtype.equals("3"))
            {
                if (CommClass.IsInstalledAPK("com.tencent.mm"))
                {
                    setPayType(PAY_TYPE_WEIXIN);
                }
                else
                {
                    setPayType(PAY_TYPE_ALI);
                }

                rlChoiceWeiXinPay.setVisibility(VISIBLE);
                rlChoiceAliPay.setVisibility(VISIBLE);
            }

            // The preset amount is selected before the chooser closes, so the pay button starts
            // enabled with 1.00 and focus off the amount field.
            settv_amount_bg(1);
            showChoiceUI(false);

            etWord.setText("");
            mobicode = "";
            identifyingcode = "";
            setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the in-layout keyboard for editText in place of the system one. The NUMBERS style uses
     * no padding, and other styles get 5dp on each side.
     */
    private void showCustomKeyboard(EditText editText, CustomKeyboard.STYLE STYLE_KEY) {
        // Up to SDK 10, TYPE_NULL stops the system keyboard. Later versions hide it through the
        // window mode and by calling setShowSoftInputOnFocus(false).
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                // 这里默认的自带软键盘不显示
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (STYLE_KEY == CustomKeyboard.STYLE.NUMBERS) {
            rlKeyboardPay.setPadding(0, 0, 0, 0);
        } else {
            int padding = DensityUtil.dip2px(getContext(), 5);
            rlKeyboardPay.setPadding(padding, padding, padding, padding);
        }

        // A new keyboard is created on each call, replacing the previous one. The hide and done
        // callbacks move focus to the title, so the field's focus listener runs its cleanup.
        mCustomKeyboardPay = new CustomKeyboard(activity, keyboardViewPay, STYLE_KEY, editText);
        mCustomKeyboardPay.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
            @Override
            public void onHideClick() {
                tvTitle.setFocusableInTouchMode(true);
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
            }
        });
        if (editText.getId() == etAmount.getId()) {

            mCustomKeyboardPay.setOnDoneButtonClickListener(new CustomKeyboard.OnDoneButtonClickListener() {
                @Override
                public void onDideButtonClick() {
                    tvTitle.setFocusableInTouchMode(true);
                    tvTitle.requestFocus();
                    tvTitle.setFocusable(true);
                }
            });
        }

        mCustomKeyboardPay.showKeyboard();
    }

    /**
     * Closes only the topmost open layer and returns. The order is confirm dialog, password
     * dialog, code view, custom keyboard, method chooser. Only when none is open does the panel
     * itself go away, along with the code view's timer, so repeated calls peel the layers one by
     * one.
     */
    public void hide(){
        try{
            if(payFinishedConfirmDialog.isShowing())
            {
                payFinishedConfirmDialog.dismiss();
                return;
            }
            if(passwordDialog.isShowing())
            {
                passwordDialog.hide();
                return;
            }
            if(validateCodeView.getVisibility()==VISIBLE) {
                setVisibility(GONE);
                return;
            }
            if (mCustomKeyboardPay != null && mCustomKeyboardPay.isShowKeyboard()) {
                mCustomKeyboardPay.hideKeyboard();
                tvTitle.setFocusableInTouchMode(true);
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
                return;
            }
            if (lineChoicePayElement.getVisibility() == VISIBLE)
            {
                showChoiceUI(false);
                return;
            }
            PayLayout.this.setVisibility(View.GONE);
            validateCodeView.destroyTimer();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike hide, this closes every layer in a single pass and always destroys the timer. It
     * returns true only if an inner layer was open; hiding the bare panel alone leaves it false.
     */
    public boolean closePage(){
        boolean isClosed=false;
        try{
            if(payFinishedConfirmDialog.isShowing())
            {
                payFinishedConfirmDialog.dismiss();
                isClosed=true;
            }
            if(passwordDialog.isShowing())
            {
                passwordDialog.hide();
                isClosed=true;
            }
            if(validateCodeView.getVisibility()==VISIBLE) {
                setVisibility(GONE);
                isClosed=true;
            }
            if (mCustomKeyboardPay != null && mCustomKeyboardPay.isShowKeyboard()) {
                mCustomKeyboardPay.hideKeyboard();
                tvTitle.setFocusableInTouchMode(true);
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
                isClosed=true;
            }
            if (lineChoicePayElement.getVisibility() == VISIBLE)
            {
                showChoiceUI(false);
                isClosed=true;
            }
            if(getVisibility()==VISIBLE) {
                setVisibility(GONE);
            }
            validateCodeView.destroyTimer();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isClosed;
    }

    /**
     * True while a third-party payment is waiting for the user to confirm it.
     */
    public boolean getConfirmShow(){
        return payFinishedConfirmDialog.isShowing();
    }

    /**
     * When the host resumes with the confirm dialog still open and no SDK result stored, the order
     * is queried automatically. Within this class that case is the WeChat path, because the Alipay
     * path fills resultStatus.
     */
    public void resumeCheck(){
        try {
            if (payFinishedConfirmDialog.isShowing()&&(resultStatus==null||resultStatus.equals("")))
            {
                askServer();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * May return null before any panel is inflated or after its activity is destroyed, so callers
     * must check.
     */
    public static PayLayout getPayLayoutInstance(){
        return payLayoutInstance;
    }

    /**
     * Reports the share to the server without waiting for a result. Offline, the report is skipped
     * rather than retried.
     */
    private void reportOnShare(){
        if(NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    RequestServerUtil.GetDataStringWithHost(activity.getString(R.string.app_api_api_host) + "/ajax/ShareHandler.ashx?"+ CommClass.urlparam+"&op=addsharestatic&artid="+artID,false);
                }
            });
        }
    }

}
