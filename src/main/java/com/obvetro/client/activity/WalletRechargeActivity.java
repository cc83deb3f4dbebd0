/*
 * Runs a wallet top-up screen. The user types an amount on a custom numeric keypad and picks
 * WeChat or Alipay. The activity then asks the account server for a recharge order, hands that
 * order to the chosen payment SDK, and later asks the server for the order's final status. Network
 * calls run on MyApplication's thread pool and report back on the main thread through two
 * Handlers: handlerOrderSuccess for the order request and handlerThirdPayFinished for the status
 * query. The fields paytype, rechargemoney and orderID carry state between these steps, so an
 * order must exist before askServer can check it.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.MyKeyboardView;
import com.obvetro.client.widget.PayFinishedConfirmDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;
import com.obvetro.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on ActivityBase for layoutRelReturn, IsNightMode, ShowTiShi, getActivity and initBaseUI,
 * which this class uses but does not declare.
 */
public class WalletRechargeActivity extends ActivityBase {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
     * getInstance returns the live page or null.
     */
    private static WalletRechargeActivity wallteRechargeActivity;
    private RelativeLayout relContent;
    private TextView txtTit;
    private LinearLayout llContentamount;
    private TextView tvAmountTit;
    private View divider2;
    private TextView tvUnit;
    private EditText etRechargemoney;
    private View divider1;
    private LinearLayout llContenttype;
    private TextView tvRechargetypeTit;
    private View divider3;
    private RelativeLayout rlChoiceaweixin;
    private ImageView ivIcoWeixin;
    private TextView tvChoiceWeixinwidthdraw;
    private TextView tvChoiceWeixinpayNoinstall;
    private ImageView ivChoiceWeixin;
    private View divider4;
    private RelativeLayout rlChoicealirecharge;
    private ImageView ivIcoAli;
    private TextView tvChoiceAli;
    private ImageView ivChoiceAli;
    private Button btnRecharge;
    private RelativeLayout rlRechargekeyboard;
    private MyKeyboardView rechargekeyboardview;

    /**
     * One loading dialog shared by all steps; both Handlers hide it first, before showing their
     * own result.
     */
    private ShowLoadingTiShiDialog tishi;
    private PayFinishedConfirmDialog payFinishedConfirmDialog;

    /**
     * Null until the amount field first gains focus, then replaced by a new keyboard on every
     * focus gain; callers check for null.
     */
    private CustomKeyboard mCustomKeyboardRecharge;//充值键盘

    /**
     * 1 selects WeChat and 2 selects Alipay. onCreate may change it from the stored setting.
     * askServer sends it as pt, while the order URLs use their own paytype values 3 and 4.
     */
    private int paytype = 1;//默认是微信支付
    /**
     * Overwritten from the text field on each Recharge click and appended to the URL through
     * Double's string form, so an input of 100 is sent as "100.0" and 12.5 as "12.5".
     */
    private double rechargemoney = 0.01;//充值的金额
    /**
     * Read from a string resource in onCreate; all three server URLs start with it.
     */
    private String host = "";

    /**
     * Set on the worker thread from the order response's "orderid". askServer sends it as
     * docorderid, so it is empty until an order request succeeds.
     */
    public String orderID = "";//订单id

    /**
     * Written only by the Alipay result callback. onResume queries the server automatically only
     * while this is null or empty, so the WeChat path relies on onResume and the Alipay path on
     * its own callback.
     */
    public String resultStatus;

    /**
     * True only when the setting shows both payment rows and the WeChat package is found. It gates
     * clicks on the WeChat row and picks that row's colors and icon.
     */
    private boolean installedWeixinAPK = false;//是否安装了微信

    public static WalletRechargeActivity getInstance() {
        return wallteRechargeActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first so that getInstance already returns this page while the rest of setup runs.
        wallteRechargeActivity = this;
        setContentView(R.layout.wallte_recharge);
        host = getString(R.string.app_account_api_host);

        initBaseUI();

        // Registers the WeChat API with the app id from resources; api must be ready before
        // payWeixin calls sendReq.
        final String WXAPP = getResources().getString(R.string.appid_weixinpay);
        this.api = WXAPIFactory.createWXAPI(this.getActivity(), WXAPP);
        this.api.registerApp(WXAPP);

        // Tells WXPayEntryActivity that payments started from here belong to the recharge page
        // type.
        WXPayEntryActivity.setPayPage(WXPayEntryActivity.PAGE_TYPE_recharge);

        tishi = new ShowLoadingTiShiDialog(this.getActivity());

        relContent = (RelativeLayout) findViewById(R.id.rel_content);
        txtTit = (TextView) findViewById(R.id.txt_tit);
        llContentamount = (LinearLayout) findViewById(R.id.ll_contentamount);
        tvAmountTit = (TextView) findViewById(R.id.tv_amount_tit);
        divider2 = findViewById(R.id.divider2);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        etRechargemoney = (EditText) findViewById(R.id.et_rechargemoney);
        divider1 = findViewById(R.id.divider1);
        llContenttype = (LinearLayout) findViewById(R.id.ll_contenttype);
        tvRechargetypeTit = (TextView) findViewById(R.id.tv_rechargetype_tit);
        divider3 = findViewById(R.id.divider3);
        rlChoiceaweixin = (RelativeLayout) findViewById(R.id.rl_choiceaweixin);
        ivIcoWeixin = (ImageView) findViewById(R.id.iv_ico_weixin);
        tvChoiceWeixinwidthdraw = (TextView) findViewById(R.id.tv_choice_weixinwidthdraw);
        tvChoiceWeixinpayNoinstall = (TextView) findViewById(R.id.tv_choice_weixinpay_noinstall);
        ivChoiceWeixin = (ImageView) findViewById(R.id.iv_choice_weixinpay);
        divider4 = findViewById(R.id.divider4);
        rlChoicealirecharge = (RelativeLayout) findViewById(R.id.rl_choicealipay);
        ivIcoAli = (ImageView) findViewById(R.id.iv_ico_alipay);
        tvChoiceAli = (TextView) findViewById(R.id.tv_choice_alipay);
        ivChoiceAli = (ImageView) findViewById(R.id.iv_choice_alipay);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        rlRechargekeyboard = (RelativeLayout) findViewById(R.id.rl_rechargekeyboard);
        rechargekeyboardview = (MyKeyboardView) findViewById(R.id.rechargekeyboardview);


        // Goes through closePage so the loading dialog is dismissed before the activity finishes.
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        //设置hint字体大小
        SpannableString ss = new SpannableString("(请输入你要充值的金额)");
        // The size is in dip because of the true flag, and the span is applied only to the hint,
        // so typed digits keep the field's own text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etRechargemoney.setHint(new SpannedString(ss));


        // The stored setting picks the visible rows, the default paytype and the container height.
        // "1" shows Alipay only (paytype 2, 91dp). "2" shows WeChat only (paytype 1, 91dp). "3"
        // shows both at 137dp and defaults to WeChat only if it is installed. "0" hides both and
        // sets paytype 2. Any other value leaves the layout's visibility, paytype 1 and the height
        // unchanged.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContenttype.getLayoutParams();
        String isshowweixinpay = SettingHelper.getInstance().ReadItem("isshowweixinpayandroid");
        if (isshowweixinpay.equals("1")) {
            //显示支付宝隐藏微信支付
            rlChoicealirecharge.setVisibility(View.VISIBLE);
            rlChoiceaweixin.setVisibility(View.GONE);
            paytype = 2;
            layoutParams.height = dp2px(91);
        } else if (isshowweixinpay.equals("2")) {
            //显示微信支付隐藏支付宝
            rlChoicealirecharge.setVisibility(View.GONE);
            rlChoiceaweixin.setVisibility(View.VISIBLE);
            paytype = 1;
            layoutParams.height = dp2px(91);
        } else if (isshowweixinpay.equals("3")) {
            //同时显示支付宝和微信支付支付
            rlChoicealirecharge.setVisibility(View.VISIBLE);
            rlChoiceaweixin.setVisibility(View.VISIBLE);

            // Without the WeChat package the row stays visible but greyed, with its not-installed
            // note shown. Alipay becomes the default and the row's click does nothing.
            if (CommClass.IsInstalledAPK("com.tencent.mm")) {
                tvChoiceWeixinwidthdraw.setTextColor(Color.parseColor("#ff000000"));
                tvChoiceWeixinpayNoinstall.setVisibility(View.GONE);
                installedWeixinAPK = true;
                paytype = 1;
            } else {
                tvChoiceWeixinwidthdraw.setTextColor(Color.parseColor("#ff8e8e93"));
                tvChoiceWeixinpayNoinstall.setVisibility(View.VISIBLE);
                paytype = 2;
                installedWeixinAPK = false;
            }

            layoutParams.height = dp2px(137);
        } else if (isshowweixinpay.equals("0")) {
            //都不显示
            rlChoicealirecharge.setVisibility(View.GONE);
            rlChoiceaweixin.setVisibility(View.GONE);

            paytype = 2;

            layoutParams.height = dp2px(137);
        }
        // Setting the params again is what applies the height changed above.
        llContenttype.setLayoutParams(layoutParams);

        // A tap still hides the keyboard, which also reformats the amount, even when WeChat is not
        // installed and the selection does not change.
        rlChoiceaweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (installedWeixinAPK) {
                    paytype = 1;
                    setPayType();
                }

                hideCustomKeyboard();
            }
        });

        rlChoicealirecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytype = 2;
                setPayType();

                hideCustomKeyboard();
            }
        });

        // Focus alone drives the custom keypad: gaining focus builds and shows it, and losing
        // focus hides it and normalizes the amount.
        etRechargemoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(etRechargemoney, CustomKeyboard.STYLE.NUMBERS);
                } else {
                    hideCustomKeyboard();
                }
            }
        });

        etRechargemoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the button before cleaning the text. Each setText below re-enters this
                // watcher with the cleaned text, and that pass falls through without another
                // change.
                buttonListener();

                String numberinput = etRechargemoney.getText().toString();
                if (numberinput.equals("")) {
                    //如果为空
                    return;
                }

                // A lone "." is cleared, because it cannot be parsed as an amount.
                if (numberinput.equals(".")) {
                    //单独小数点不允许输入
                    etRechargemoney.setText("");
                    return;
                }

                //判断是否包含小数点
                if (numberinput.contains(".")) {
                    //首先判断小数点后面有几位数字
                    int dianwei = numberinput.indexOf(".");
                    // The substring keeps the dot, so a length of 3 means two decimals. For
                    // example, "12.345" has its dot at 2; ".345" has length 4, so the text becomes
                    // substring(0, 5) = "12.34".
                    String numberinputtemp = numberinput.substring(dianwei);
                    if (numberinputtemp.length() > 3) {
                        //超过2位小数: 小数点的位数+3
                        etRechargemoney.setText(numberinput.substring(0, dianwei + 3));
                    } else {
                        // With two or fewer decimals nothing changes, and the cursor is left where
                        // it is.
                        return;
                    }

                    // setText moves the cursor to the start, so it is put back at the end for
                    // continued typing.
                    etRechargemoney.setSelection(etRechargemoney.getText().toString().length());

                } else {
                    //第一位不允许0
                    String firstinput = numberinput.substring(0, 1);
                    // Leading zeros are dropped one per pass: "05" becomes "5". A single "0" is
                    // kept, and buttonListener then keeps the button disabled because 0 < 0.01.
                    if (numberinput.length() >= 2) {
                        if (firstinput.equals("0")) {
                            etRechargemoney.setText(numberinput.substring(1));
                            etRechargemoney.setSelection(etRechargemoney.getText().toString().length());
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideCustomKeyboard();

                // Disabled at once so repeated taps cannot start parallel orders. The failed check
                // below or handlerOrderSuccess turns it back on.
                btnRecharge.setEnabled(false);

                String rechargemoneystr = etRechargemoney.getText().toString();
                // The empty check runs first, so parseDouble never sees an empty string. The lower
                // limit of 0.01 matches buttonListener.
                if (rechargemoneystr.trim().equals("") || Double.parseDouble(rechargemoneystr) < 0.01) {
                    ShowTiShi("充值金额格式不正确，请重新输入");
                    btnRecharge.setEnabled(true);
                    return;
                }

                rechargemoney = Double.parseDouble(rechargemoneystr);

                // Routes the order request by the current paytype; only the values 1 and 2 start a
                // request.
                if (paytype == 1) {
                    payWeixin();
                } else if (paytype == 2) {
                    payAli();
                }
            }
        });

        // Giving the title focus keeps the amount field from taking focus on open, which would pop
        // up the custom keypad through the focus listener.
        txtTit.setFocusableInTouchMode(true);
        txtTit.requestFocus();
        txtTit.setFocusable(true);

        // Initial state: the pay-type icons match the default paytype, and the button starts
        // disabled because the field starts empty.
        setPayType();
        setButtonStyle(false);
        setResourceByIsNightMode(IsNightMode);

        // The dialog's finished button triggers a manual status query through askServer; cancel
        // adds no action here.
        payFinishedConfirmDialog = new PayFinishedConfirmDialog(getActivity(), IsNightMode);

        payFinishedConfirmDialog.setFinishedClickListener(new OnPayFinishedConfirmListener() {
            @Override
            public void onFinished() {
                askServer();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 137dp gives
     * 376.75 + 0.5 = 377.25, which becomes 377.
     */
    private int dp2px(float dipValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 微信支付api
     */
    private IWXAPI api;

    /**
     * 微信支付
     */
    private void payWeixin() {
        // Connectivity is checked on the calling thread. When offline, -1000 goes straight to
        // handlerOrderSuccess and the request is skipped.
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("正在处理中");

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // paytype=3 asks the server for a WeChat order. The reply must carry
                            // status and, when status is 1, prepay_id, nonce_str, timestamp,
                            // orderid and sign; a missing key throws and is reported as -100.
                            String url = host + "/ajax/payhandler.ashx?os=android&ver=5.0.0&op=recharge&paytype=3&amount=" + rechargemoney;
                            String data = RequestServerUtil.GetDataStringWithHost(url, true);
                            MLog.i("get server pay params:", data);

                            if (!TextUtils.isEmpty(data)) {
                                JSONObject o = new JSONObject(data);
                                int result = o.getInt("status");

                                if (result == 1) {
                                    //生成微信支付订单
                                    PayReq request = new PayReq();
                                    request.appId = getString(R.string.appid_weixinpay);
                                    request.partnerId = getString(R.string.appid_weixinpay_partnerId);
                                    request.prepayId = o.getString("prepay_id");
                                    request.nonceStr = o.getString("nonce_str");
                                    request.timeStamp = o.getString("timestamp");
                                    request.packageValue = "Sign=WXPay";
                                    request.extData = o.getString("orderid");
                                    request.sign = o.getString("sign");

                                    // Stored before the WeChat app is launched, so a status query
                                    // from onResume or the confirm dialog already has the id.
                                    orderID = o.getString("orderid");

                                    api.sendReq(request);

                                    // Message 1 shows the confirm dialog while the user pays in
                                    // WeChat. Any other server status is passed on as the message
                                    // code, and handlerOrderSuccess handles only -1000, -100, -1
                                    // and 1.
                                    handlerOrderSuccess.sendEmptyMessage(1);
                                } else {
                                    handlerOrderSuccess.sendEmptyMessage(result);
                                }
                            } else {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            }
                        } catch (Exception ex) {
                            handlerOrderSuccess.sendEmptyMessage(-100);
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                handlerOrderSuccess.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 向服务器请求支付宝的orderString
     *
     */
    private void payAli() {

        // Follows the same offline and error path as payWeixin, but with a synchronous SDK call in
        // the middle.
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("正在处理中");

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // paytype=4 asks the server for an Alipay order; the reply's
                            // "orderstr" is passed unchanged to the SDK.
                            String url = host + "/ajax/payhandler.ashx?os=android&ver=5.0.0&op=recharge&paytype=4&amount=" + rechargemoney;
                            String data = RequestServerUtil.GetDataStringWithHost(url, true);
                            MLog.i("get server pay params:", data);

                            if (!TextUtils.isEmpty(data)) {
                                JSONObject o = new JSONObject(data);
                                int result = o.getInt("status");

                                if (result == 1) {
                                    final String orderInfo = o.getString("orderstr");//支付宝支付详情
                                    orderID = o.getString("orderid");

                                    //调起支付宝支付
                                    final Map<String, String> result2 = new PayTask(getActivity()).payV2(orderInfo, true);
                                    //要回到主线程中执行
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                MLog.i("支付结果信息", "--" + result2.get("result"));

                                                resultStatus = result2.get("resultStatus");
                                                // Only "9000" leads to a server query. Any other
                                                // status, including null, is sent as status -200
                                                // with the raw code in errcode.
                                                if (resultStatus != null && resultStatus.equals("9000")) {
                                                    //如果是9000就向服务器请求转账是否成功
                                                    askServer();
                                                } else {
                                                    //支付失败 不再向服务器询问
                                                    Message msg = new Message();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("status", -200);
                                                    bundle.putString("errcode", resultStatus);
                                                    msg.setData(bundle);
                                                    handlerThirdPayFinished.sendMessage(msg);
                                                }
                                            } catch (Exception ex) {
                                                handlerThirdPayFinished.sendEmptyMessage(-200);
                                                ex.printStackTrace();
                                            }

                                        }
                                    });

                                    // This message is posted after the result runnable, so the
                                    // main thread handles the Alipay outcome first and only then
                                    // shows the confirm dialog.
                                    handlerOrderSuccess.sendEmptyMessage(1);
                                } else {
                                    handlerOrderSuccess.sendEmptyMessage(result);
                                }
                            } else {
                                handlerOrderSuccess.sendEmptyMessage(-100);
                            }
                        } catch (Exception ex) {
                            handlerOrderSuccess.sendEmptyMessage(-100);
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                handlerOrderSuccess.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //一个自定义的Handler，用于在充值完成时接收消息
    public Handler handlerThirdPayFinished = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();

                // Re-enabled for every outcome, so the user can ask again after a failed or
                // unfinished query.
                payFinishedConfirmDialog.getBtnPayfinished().setEnabled(true);

                Bundle data = msg.getData();
                int status = data.getInt("status");
                switch (status) {
                    case -1000://没有网络
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100://服务器返回结果异常
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1://交易订单不存在
                        ShowTiShi("未查询到该订单");
                        break;
                    // Status 1 means the server found the order; orderstatus then decides the
                    // message. 1 or 2 shows a not-completed notice, and 3 or 4 counts as success.
                    // Any other value only dismisses the dialog.
                    case 1:
                        payFinishedConfirmDialog.dismiss();

                        int orderstatus = data.getInt("orderstatus");
                        if (orderstatus == 1 || orderstatus == 2) {
                            //未支付或等待支付

                            ChoiceDialog.showTishiDialog(getActivity(), "", "支付未完成", "请确认在第三方支付中已完成支付", "我知道了", Color.parseColor("#FF3B30"));

                        } else if (orderstatus == 3 || orderstatus == 4) {
                            //交易成功
                            tishi.showTiShiDialog("充值成功", R.drawable.icon_toastsuccess);

                            // The wallet page may not be alive, so its static instance is checked
                            // before message 2 is posted to its handlerRefresh.
                            MyWalletActivity instance = MyWalletActivity.getInstance();
                            if (instance != null)
                                instance.handlerRefresh.sendEmptyMessage(2);

                            // The success toast stays up for 2000 ms before closePage finishes the
                            // activity.
                            btnRecharge.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closePage();
                                }
                            }, 2000);
                        }
                        break;
                    // Sent by the Alipay callback for any non-9000 result; shows failure and
                    // closes the page after 2000 ms.
                    case -200://支付宝支付失败
                        payFinishedConfirmDialog.dismiss();

                        tishi.showTiShiDialog("充值失败", R.drawable.ic_senderror);
                        btnRecharge.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePage();
                            }
                        }, 2000);
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    //一个自定义的Handler，用于接收下单结果
    private Handler handlerOrderSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();

                btnRecharge.setEnabled(true);

                switch (msg.what) {
                    case -1000://没有网络
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100://服务器返回结果异常
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // -1 from the order request ends the page after a failure toast, without
                    // offering a retry.
                    case -1://获取充值订单失败
                        tishi.showTiShiDialog("充值失败", R.drawable.ic_senderror);
                        btnRecharge.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePage();
                            }
                        }, 2000);
                        break;
                    case 1:
                        //显示支付确认对话框
                        SpannableString ss = new SpannableString("请在第三方支付中完成支付，如果你已经支付成功，请点击已完成支付按钮");
                        // Indices 26 to 31 cover the five characters that match the finished
                        // button's label set below, so changing the sentence means recounting this
                        // range.
                        ss.setSpan(new ForegroundColorSpan(0xFF11D16D), 26, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        payFinishedConfirmDialog.setTitle("充值确认中");
                        payFinishedConfirmDialog.setPayconfirmtext1(ss);
                        payFinishedConfirmDialog.setPayconfirmtext2("如果未完成支付，请点击取消按钮，取消本次支付");
                        // The label returned by setBtnPayfinished gets the confirm button
                        // background here, instead of in the night-mode setup.
                        payFinishedConfirmDialog.setBtnPayfinished("已完成支付").setBackgroundResource(R.drawable.login_btn_login_bg);
                        payFinishedConfirmDialog.setBtnPaycanle("取消支付");
                        payFinishedConfirmDialog.show();

                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    //请求服务器充值结果
    public void askServer() {
        try {

            // When offline this sends status -100 directly, so handlerThirdPayFinished shows the
            // network message.
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("充值确认中");

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        try {
                            // The Bundle is attached before it is filled, so the normal path and
                            // the exception path send the same message.
                            msg.setData(bundle);

                            // pt is the app-side paytype (1 or 2), and docorderid is the id saved
                            // when the order was created.
                            String url = host + "/ajax/QueryHandler.ashx?" + CommClass.urlparam + "&op=singleorderquery&pt=" + paytype + "&docorderid=" + orderID;
                            String data = RequestServerUtil.GetDataStringWithHost(url, true);
                            MLog.i("get server pay result:", data);

                            if (!TextUtils.isEmpty(data)) {
                                JSONObject o = new JSONObject(data);
                                int status = o.getInt("status");

                                if (status == 1) {
                                    JSONObject orderinfo = o.getJSONObject("orderinfo");

                                    int orderstatus = orderinfo.getInt("orderstatus");
                                    double amount = orderinfo.getDouble("amount");
                                    String outorderid = orderinfo.getString("outorderid");

                                    // amount and outorderid are stored as well, but
                                    // handlerThirdPayFinished reads only orderstatus.
                                    bundle.putInt("orderstatus", orderstatus);
                                    bundle.putDouble("amount", amount);
                                    bundle.putString("outorderid", outorderid);
                                }

                                // A non-1 status from the server, such as -1 for an unknown order,
                                // is passed through unchanged.
                                bundle.putInt("status", status);
                            } else {
                                bundle.putInt("status", -100);
                            }

                            handlerThirdPayFinished.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A parse error or missing key becomes -100, so the user sees the
                            // network message.
                            bundle.putInt("status", -100);
                            handlerThirdPayFinished.sendMessage(msg);
                        }
                    }
                });

            } else {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("status", -100);
                msg.setData(bundle);
                handlerThirdPayFinished.sendMessage(msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //设置支付方式
    private void setPayType() {
        try {
            // With Alipay selected, the WeChat icon shows the disabled style if WeChat is not
            // installed, and the plain unselected style otherwise.
            if (paytype == 1) {
                ivChoiceWeixin.setBackgroundResource(R.drawable.recharge_select);
                ivChoiceAli.setBackgroundResource(R.drawable.recharge_unselect);
            } else {
                if (installedWeixinAPK) {
                    ivChoiceWeixin.setBackgroundResource(R.drawable.recharge_unselect);
                } else {
                    ivChoiceWeixin.setBackgroundResource(R.drawable.recharge_select_unable);
                }

                ivChoiceAli.setBackgroundResource(R.drawable.recharge_select);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 监听充值金额的输入情况，如果为空或者等于点或者小于0.01：按钮置灰
     */
    private void buttonListener() {
        // Trimmed before the checks so blank input counts as empty. The Recharge button and the
        // keypad's done button always share one enabled state.
        String str = etRechargemoney.getText().toString().trim();
        if (str.equals("") || str.equals(".") || Double.parseDouble(str) < 0.01) {
            setButtonStyle(false);
            if (mCustomKeyboardRecharge != null) {
                mCustomKeyboardRecharge.setDoneButtonEnable(false);
            }
        } else {
            setButtonStyle(true);
            if (mCustomKeyboardRecharge != null) {
                mCustomKeyboardRecharge.setDoneButtonEnable(true);
            }
        }
    }

    //设置确定按钮的样式
    private void setButtonStyle(boolean on) {
        try {
            // Enabling also sets the text color, whose shade depends on IsNightMode, where "0" is
            // the day theme.
            if (on) {
                btnRecharge.setEnabled(true);
                if (IsNightMode.equals("0")) {
                    btnRecharge.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    btnRecharge.setTextColor(Color.rgb(210, 210, 210));
                }
            } else {
                btnRecharge.setEnabled(false);
                if (IsNightMode.equals("0")) {
                    btnRecharge.setTextColor(Color.rgb(134, 214, 168));
                } else {
                    btnRecharge.setTextColor(Color.rgb(114, 178, 141));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);

        // "0" selects the light theme and any other value the night theme. Both branches recolor
        // the same set of views.
        if (isNightMode.equals("0")) {
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            relContent.setBackgroundColor(0xFFefeff4);
            llContentamount.setBackgroundResource(R.drawable.ll_line_bg);
            llContenttype.setBackgroundResource(R.drawable.ll_line_bg);
            tvAmountTit.setTextColor(0xFF000000);
            divider1.setBackgroundColor(0xFFd8d8d8);
            divider2.setBackgroundColor(0xFFd8d8d8);
            divider3.setBackgroundColor(0xFFd8d8d8);
            divider4.setBackgroundColor(0xFFd8d8d8);
            tvUnit.setTextColor(0xFF000000);
            etRechargemoney.setTextColor(0xFF000000);
            etRechargemoney.setHintTextColor(getResources().getColor(R.color.color_txt_hint));

            tvRechargetypeTit.setTextColor(0xFF000000);

            // The WeChat label is dark when WeChat is installed or selected, and greyed otherwise,
            // matching the colors onCreate sets for the not-installed case.
            if (installedWeixinAPK || paytype == 1) {
                tvChoiceWeixinwidthdraw.setTextColor(0xFF000000);
            } else {
                tvChoiceWeixinwidthdraw.setTextColor(0xFF8e8e93);
            }
            tvChoiceWeixinpayNoinstall.setTextColor(0xFF8e8e93);
            tvChoiceAli.setTextColor(0xFF000000);

            btnRecharge.setBackgroundResource(R.drawable.login_btn_login_bg);

        } else {
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            relContent.setBackgroundResource(R.color.bg_level_1_night);
            llContentamount.setBackgroundResource(R.color.bg_level_2_night);
            llContenttype.setBackgroundResource(R.color.bg_level_2_night);
            tvAmountTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            divider1.setBackgroundResource(R.color.line_night);
            divider2.setBackgroundResource(R.color.line_night);
            divider3.setBackgroundResource(R.color.line_night);
            divider4.setBackgroundResource(R.color.line_night);
            tvUnit.setTextColor(getResources().getColor(R.color.text_tit_night));
            etRechargemoney.setTextColor(getResources().getColor(R.color.text_tit_night));
            etRechargemoney.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));

            tvRechargetypeTit.setTextColor(getResources().getColor(R.color.text_tit_night));

            // Same rule as the light branch, but with the night palette.
            if (installedWeixinAPK || paytype == 1) {
                tvChoiceWeixinwidthdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
            } else {
                tvChoiceWeixinwidthdraw.setTextColor(getResources().getColor(R.color.text_other_night));
            }
            tvChoiceWeixinpayNoinstall.setTextColor(getResources().getColor(R.color.text_other_night));
            tvChoiceAli.setTextColor(getResources().getColor(R.color.text_tit_night));

            btnRecharge.setBackgroundResource(R.drawable.login_btn_login_bg_1);
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideCustomKeyboard() {
        try {
            if (mCustomKeyboardRecharge != null) {
                mCustomKeyboardRecharge.hideKeyboard();
            }

            // Reformats a non-empty amount through CommClass.decimalFormat. This setText runs the
            // text watcher again, and any parse error is caught below.
            String strMoney = etRechargemoney.getText().toString();
            if (!strMoney.equals("")) {
                double strMoneyDouble = Double.parseDouble(strMoney);
                etRechargemoney.setText(CommClass.decimalFormat.format(strMoneyDouble));
            }


            // Focus moves to the title so the field no longer holds it and the keypad does not
            // reappear.
            txtTit.setFocusableInTouchMode(true);
            txtTit.requestFocus();
            txtTit.setFocusable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示输入键盘
     *
     * @param editText 键盘所监听的输入框
     * @param style    只有数字的键盘或者有abc的键盘
     */
    private void showCustomKeyboard(EditText editText, CustomKeyboard.STYLE style) {
        //键盘监听的输入框
        EditText edittext_seach = editText;//获取edittext
        // Suppresses the system keyboard so only the custom keypad appears: on API 10 and lower by
        // clearing the input type, and above that by hiding soft input and turning off
        // show-on-focus through reflection, with any failure caught.
        int     sdkInt    = Build.VERSION.SDK_INT;
        if (sdkInt <= 10) {
            edittext_seach.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_ALWAYS_HIDDEN);//设置软键盘不随便显示，如需要手动显示或点击弹出来
            Class<EditText> cls    = EditText.class;
            Method           setSoftInputShownOnFocus;
            try {
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(edittext_seach, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //数字不上下铺满
        if (style == CustomKeyboard.STYLE.NUMBERS) {
            // The numeric layout gets no padding; other styles get 5dp of padding on each side.
            rlRechargekeyboard.setPadding(0, 0, 0, 0);
        } else {
            int dp5 = DensityUtil.dip2px(getContext(), 5);
            rlRechargekeyboard.setPadding(dp5, dp5, dp5, dp5);
        }

        //创建键盘
        mCustomKeyboardRecharge = new CustomKeyboard(getActivity(), rechargekeyboardview, style, edittext_seach);//传递键盘和键盘的样式和输入框

        // Hiding the keypad and pressing done both move focus to the title, so the field's focus
        // listener can show the keypad again on the next tap.
        mCustomKeyboardRecharge.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
            @Override
            public void onHideClick() {
                //隐藏了键盘,将焦点从输入框移走
                txtTit.setFocusableInTouchMode(true);
                txtTit.requestFocus();
                txtTit.setFocusable(true);
            }
        });

        //点击完成按钮后将焦点从输入框移走
        mCustomKeyboardRecharge.setOnDoneButtonClickListener(new CustomKeyboard.OnDoneButtonClickListener() {
            @Override
            public void onDideButtonClick() {
                txtTit.setFocusableInTouchMode(true);
                txtTit.requestFocus();
                txtTit.setFocusable(true);
            }
        });

        mCustomKeyboardRecharge.showKeyboard();//显示键盘
    }


    /**
     * Dismisses the loading dialog before finish, so no dialog stays attached to a finishing
     * activity.
     */
    private void closePage() {
        try {
            if (tishi.isShowing()) {
                tishi.dismiss();
            }

            this.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            // On return from the payment app with the confirm dialog still open, the status is
            // queried automatically, but only when no Alipay result has been recorded.
            if (payFinishedConfirmDialog.isShowing()) {
                if (resultStatus == null || resultStatus.equals("")) {
                    //从第三方支付界面返回
                    askServer();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static field still refers to this instance.
        if (wallteRechargeActivity == this) {
            wallteRechargeActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public String getStatCode() {
        return "a48-p1";
    }
}
