/*
 * Shows the detail of one organization settlement order and runs a withdrawal check chain from
 * that screen. onCreate builds the views, then initData fetches the order on a pool thread, stores
 * it in orderDetailModel and posts a result code to the main-thread handler, which calls
 * showContent or shows the retry panel. showContent fills the common fields and picks the status
 * text and buttons from orgOrderType. The withdraw button chains four server calls: account
 * status, pay-password check, SMS send and code verification. Only after all four succeed does the
 * screen open SendInvoiceActivity. An EventBus event with code 114 and this screen's order id
 * reloads the order.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.OrderDetailModel;
import com.obvetro.client.model.OrderInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.InputPasswordDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.ValidateCodeDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * layout_rel_loading, layoutRelReturn, IsNightMode, ShowTiShi, getActivity and initBaseUI are
 * inherited from ActivityBase, so initBaseUI must run before any of them is touched.
 */
public class OrganizationOrderDetailActivity extends ActivityBase {
    /**
     * View references filled by findViewById in initView; every method below assumes initView has
     * already run, and a failed lookup only surfaces later as an exception caught by the calling
     * method.
     */
    private TextView tvTitle;
    private LinearLayout llContent;
    private TextView tvType;
    private TextView tvAmount;
    private View vDivider1;
    private LinearLayout llPartOne;
    private TextView tvPartOneTitle;
    private TextView tvPartOneDetail;
    private LinearLayout llPartTwo;
    private TextView tvPartTwoTitle;
    private TextView tvPartTwoDetail;
    private LinearLayout llPartThree;
    private TextView tvPartThreeTitle;
    private TextView tvPartThreeDetail;
    private LinearLayout llPartFour;
    private TextView tvPartFourTitle;
    private TextView tvPartFourDetail;
    private LinearLayout llPartFive;
    private TextView tvPartFiveTitle;
    private TextView tvPartFiveDetail;
    private LinearLayout llPartSix;
    private TextView tvPartSixTitle;
    private TextView tvPartSixDetail;
    private View vDivider2;
    private RelativeLayout rlContainer;
    private Button btnTryRefresh;
    private RelativeLayout layoutRelRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    /**
     * Order id from the "orderID" intent extra. It is sent in the detail query, handed to
     * SendInvoiceActivity and SettlementDetailActivity, and compared against EventBus payloads in
     * refresh.
     */
    private String orderID;
    /**
     * Order type from the "orderType" intent extra, defaulting to 0 when absent; it is only sent
     * to the server, while showContent branches on the type in the parsed response.
     */
    private int orderType;
    /**
     * Written by the initData worker thread and read on the main thread by showContent and
     * validate. The handler message is sent only after a non-null assignment, so showContent sees
     * the parsed value. A failed or rejected reload leaves the previous model in place.
     */
    private OrderDetailModel orderDetailModel;
    /**
     * Shows the server memo, URL-decoded, only for orgOrderType 2 and 4; every other status hides
     * it.
     */
    private TextView tvPs;
    /**
     * Remittance block with payee name, account, account holder, time and amount; visible only for
     * orgOrderType 5.
     */
    private LinearLayout llBank;
    private TextView tvBankTitle;
    private LinearLayout llBankName;
    private TextView tvBankNameText;
    private TextView tvBankName;
    private LinearLayout llBankAccount;
    private TextView tvBankAccountText;
    private TextView tvBankAccount;
    private LinearLayout llBankRegister;
    private TextView tvBankRegisterText;
    private TextView tvBankRegister;
    private LinearLayout llBankTime;
    private TextView tvBankTimeText;
    private TextView tvBankTime;
    private LinearLayout llBankAmount;
    private TextView tvBankAmountText;
    private TextView tvBankAmount;
    /**
     * Entry point of the withdrawal flow. It is shown and wired only for orgOrderType 0, while
     * tvInvoice is shown only for orgOrderType 2.
     */
    private TextView tvWithdraw;
    private TextView tvInvoice;
    private TextView tvDetail;
    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so it is bound to that thread's looper. Worker threads post result codes here
     * instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The loading overlay is hidden for every message, including codes not listed
                // below.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    // -1000 is sent when initData finds no connection and -2000 when the request,
                    // status or parse fails; all listed failure codes hide the content and show
                    // the retry panel.
                    case -1000:
                    case -2000:
                    case -100:
                        llContent.setVisibility(View.GONE);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    // Sent only after orderDetailModel has been assigned a non-null value.
                    case 1:
                        showContent();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Renders orderDetailModel only when its orderType is 401; any other type hides the content
     * block. The status label, its colour and the visibility of the order-number row, memo,
     * withdraw button, invoice button and bank block all depend on orgOrderType. The common fields
     * are filled afterwards for any value. Exceptions are printed and swallowed, so a failure
     * part-way leaves the fields already set and skips the rest.
     */
    private void showContent() {
        try {
            // Guards the case where the handler sees a code 1 without a model; nothing is changed
            // and the loading overlay stays hidden.
            if (orderDetailModel == null)
                return;
            llContent.setVisibility(View.VISIBLE);
            OrderInfoModel orderInfoModel = orderDetailModel.getOrderInfo();
            // This check uses the order type from the parsed response, not the orderType extra
            // sent in the request.
            if (orderDetailModel.getOrderType() == 401) {
                // Values 0 to 5 each set their own status text and visibilities. Any other value
                // keeps the label and visibility left from the layout or a previous render, yet
                // still fills the common fields below.
                int itemType = orderInfoModel.getOrgOrderType();
                // Status 0, "awaiting withdrawal": the order-number row is hidden and the withdraw
                // button is the only action offered.
                if (itemType == 0) {
                    tvPartSixDetail.setText("待提现");
                    tvPartSixDetail.setTextColor(0xffff4e44);
                    llPartOne.setVisibility(View.GONE);
                    tvPs.setVisibility(View.GONE);
                    tvWithdraw.setVisibility(View.VISIBLE);
                    // The listener is attached on every render with status 0; setOnClickListener
                    // replaces any earlier one, so repeated reloads do not stack handlers.
                    tvWithdraw.setOnClickListener(v -> {
                        onWithdrawClicked();
                    });
                    tvInvoice.setVisibility(View.GONE);
                    llBank.setVisibility(View.GONE);
                } else if (itemType == 1) {
                    tvPartSixDetail.setText("待核验发票");
                    tvPartSixDetail.setTextColor(0xffff4e44);
                    llPartOne.setVisibility(View.VISIBLE);
                    tvPs.setVisibility(View.GONE);
                    tvWithdraw.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.GONE);
                    llBank.setVisibility(View.GONE);
                } else if (itemType == 2) {
                    tvPartSixDetail.setText("发票核验失败");
                    tvPartSixDetail.setTextColor(0xffff4e44);
                    llPartOne.setVisibility(View.VISIBLE);
                    tvPs.setVisibility(View.VISIBLE);
                    tvPs.setText(Uri.decode(orderInfoModel.getMemo()));
                    tvWithdraw.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.VISIBLE);
                    // The lambda captures the orderInfoModel of this render, so the amount passed
                    // is the realAmount seen when the screen was last drawn.
                    tvInvoice.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), SendInvoiceActivity.class);
                        intent.putExtra("orderID", orderID);
                        intent.putExtra("amount", orderInfoModel.getRealAmount());
                        startActivity(intent);
                    });
                    llBank.setVisibility(View.GONE);
                } else if (itemType == 3) {
                    tvPartSixDetail.setText("发票已核验，待汇款");
                    tvPartSixDetail.setTextColor(0xffff4e44);
                    llPartOne.setVisibility(View.VISIBLE);
                    tvPs.setVisibility(View.GONE);
                    tvWithdraw.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.GONE);
                    llBank.setVisibility(View.GONE);
                } else if (itemType == 4) {
                    tvPartSixDetail.setText("发票已核验，汇款失败");
                    tvPartSixDetail.setTextColor(0xffff4e44);
                    llPartOne.setVisibility(View.VISIBLE);
                    tvPs.setVisibility(View.VISIBLE);
                    tvWithdraw.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.GONE);
                    tvPs.setText(Uri.decode(orderInfoModel.getMemo()));
                    llBank.setVisibility(View.GONE);
                } else if (itemType == 5) {
                    tvPartSixDetail.setText("已结算完成");
                    tvPartSixDetail.setTextColor(0xff11d16d);

                    llPartOne.setVisibility(View.VISIBLE);
                    tvPs.setVisibility(View.GONE);
                    tvWithdraw.setVisibility(View.GONE);
                    tvInvoice.setVisibility(View.GONE);
                    llBank.setVisibility(View.VISIBLE);

                    // Name, holder and the texts below are URL-decoded with Uri.decode, while the
                    // card id and amounts are shown as received.
                    tvBankName.setText(Uri.decode(orderInfoModel.getOrgName()));
                    tvBankAccount.setText(orderInfoModel.getBankAccountCardID());
                    tvBankRegister.setText(Uri.decode(orderInfoModel.getBankAccount()));
                    // The remittance time is passed directly to CommClass.sdf_ymd.format. If
                    // formatting throws, the catch below skips the amount line and all common
                    // fields.
                    tvBankTime.setText(CommClass.sdf_ymd.format(orderInfoModel.getRemittanceTime()));
                    tvBankAmount.setText("￥" + orderInfoModel.getRemittanceAmount());
                }
                // Common fields are filled for every orgOrderType, including values outside 0 to
                // 5.
                tvType.setText(Uri.decode(orderInfoModel.getDisplayTitle()));
                tvAmount.setText("￥" + orderInfoModel.getAmount());
                tvPartOneDetail.setText(orderDetailModel.getOrderID());
                tvPartTwoDetail.setText(orderInfoModel.getTradeID());
                // orderTime arrives as a string and must hold only digits for Long.parseLong.
                // Something like "12a" throws NumberFormatException, which skips the fee and
                // real-amount lines below.
                tvPartThreeDetail.setText(CommClass.sdf.format(Long.parseLong(orderDetailModel.getOrderTime())));
                // Amounts are concatenated after the currency sign exactly as the model's getter
                // returns them, with no rounding or formatting.
                tvPartFourDetail.setText("￥" + orderInfoModel.getFeeAmount());
                tvPartFiveDetail.setText("￥" + orderInfoModel.getRealAmount());
            } else {
                llContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the withdrawal chain. It checks the fund account status on a pool thread and
     * then decides on the main thread. For statuses 0, 1, 3, 4 and 6 it sends the user to security
     * setup or on to the password check. Statuses 5 and 2 get lock and freeze notices, and any
     * other status gets the network-error toast.
     */
    private void onWithdrawClicked() {
        try {
            // With no connection, nothing is requested; the user only gets a three-second toast.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else {
                // Network I/O runs off the main thread; every UI change inside goes back through
                // runOnUiThread.
                MyApplication.executeInThreadPool(() -> {
                    try {
                        String urlString = getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?"
                                + CommClass.urlparam
                                + "&op=getaccountstatus";
                        // An empty result or the literal "-2000" is treated as a transport
                        // failure, the same convention used by every request in this class.
                        String string = RequestServerUtil.GetDataStringWithHost(urlString, true);
                        if (TextUtils.isEmpty(string) || string.equals("-2000")) {
                            runOnUiThread(() -> {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            });
                            return;
                        }
                        // A body that is not JSON, or that lacks "status", throws here. The outer
                        // catch only prints it, so the user gets no feedback.
                        JSONObject jsonObject = new JSONObject(string);
                        int status = jsonObject.getInt("status");
                        // Only status 1 carries accountstatus; other statuses are answered by the
                        // else branch below.
                        if (status == 1) {
                            // 获取资金账户状态
                            int accountstatus = jsonObject.getInt("accountstatus");
                            // The JSONObject is captured and read again on the main thread for
                            // paystatus, so a missing paystatus throws inside this runnable and is
                            // caught there.
                            runOnUiThread(() -> {
                                try {
                                    // Statuses 0, 1, 3, 4 and 6 are all allowed to continue,
                                    // subject to the paystatus check; 5 and 2 block with a notice,
                                    // and anything else falls to the toast.
                                    switch (accountstatus) {
                                        case 0:
                                        case 1:
                                        case 3:
                                        case 4:
                                        case 6:
                                            int paystatus = jsonObject.getInt("paystatus");
                                            // paystatus 0 means security setup is not finished, so
                                            // setup is offered instead of the password prompt. Any
                                            // non-zero value goes on to checkPasswordAndWithdraw.
                                            if (paystatus == 0) {
                                                // 未完成安全设置
                                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                                                choiceDialog.setLeftText("取消").setTextColor(0xff000000);
                                                choiceDialog.setRightText("去设置").setTextColor(0xff11d16d);
                                                choiceDialog.setTitle("安全设置");
                                                choiceDialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行提现/消费");
                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                                                choiceDialog.show();
                                                // The listener is attached after show(), so it must
                                                // be in place before the user can tap. Only the
                                                // right button acts, opening SetPayInfoActivity with
                                                // topage "safesetting"; the left and centre handlers
                                                // do nothing but return false.
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("topage", "safesetting");
                                                        intent.setClass(getActivity(), SetPayInfoActivity.class);
                                                        startActivity(intent);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                // Next step of the chain; the password dialog is
                                                // shown from the main thread here.
                                                checkPasswordAndWithdraw();
                                            }
                                            break;
                                        // Account locked: an informational dialog with no
                                        // follow-up action.
                                        case 5:
                                            // 账户被锁定
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "账户被锁定", "资金账户已被锁定，请找回密码或联系客服", "我知道了", -50384);
                                            break;
                                        // Account frozen: the same notice dialog as case 5, with
                                        // its own title and text.
                                        case 2:
                                            // 账户被冻结
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "账户被冻结", "资金账户已被冻结，请联系客服解冻", "我知道了", -50384);
                                            break;
                                        // Unknown account statuses, such as 7, are reported as a
                                        // network error rather than ignored.
                                        default:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            });
                        } else {
                            // Apart from 1, only -100 and 10001 produce feedback; any other status
                            // closes silently.
                            runOnUiThread(() -> {
                                // -100 reuses the network-error toast; 10001 shows the server's
                                // own message after URL-decoding it.
                                if (status == -100) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == 10001) {
                                    ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain. It shows the pay-password dialog, and once the user enters the
     * full length it sends the password result from StringUtil.md5Encrypt to the server. On status
     * 1 it closes both dialogs and calls sendCode with the mobile details from the response. Every
     * failure path clears the entered text so the user can retype.
     */
    private void checkPasswordAndWithdraw() {
        try {
            // 显示密码输入框
            final InputPasswordDialog inputPasswordDialog = new InputPasswordDialog(getActivity());
            // The dialog reports the typed text together with its maximum length on each finish
            // event.
            inputPasswordDialog.setOnFinishListener((originText, passwordMaxLength) -> {
                // Partial input is ignored; with a maximum of 6, a five-character entry does
                // nothing until the sixth character arrives.
                if (originText.length() == passwordMaxLength) {
                    // Offline, the typed password is cleared and the dialog stays open for another
                    // attempt.
                    if (!NetworkManager.isConnection()) {
                        inputPasswordDialog.clearText();
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    } else {
                        // 显示进度条
                        MyProgressDialog dialog = new MyProgressDialog(getActivity());
                        dialog.setContents("密码确认中", "", "");
                        dialog.show();

                        // The password travels only as the output of StringUtil.md5Encrypt,
                        // appended as the c2 query parameter.
                        MyApplication.executeInThreadPool(() -> {
                            try {
                                // 验证校验支付密码
                                String urlString = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" +
                                        CommClass.urlparam +
                                        "&op=testpayc2&c2=" +
                                        StringUtil.md5Encrypt(originText);
                                // Same empty or "-2000" transport-failure check as the other
                                // requests, here also clearing the input and closing the progress
                                // dialog.
                                String string = RequestServerUtil.GetDataStringWithHost(urlString, true);
                                if (TextUtils.isEmpty(string) || string.equals("-2000")) {
                                    runOnUiThread(() -> {
                                        inputPasswordDialog.clearText();
                                        dialog.dismiss();
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    });
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(string);
                                int status = jsonObject.getInt("status");
                                // On success both dialogs are closed before sendCode starts. If
                                // mobile, areacode or mobileencryption is missing, getString
                                // throws after the dialogs are gone and the chain stops without
                                // feedback.
                                if (status == 1) {
                                    runOnUiThread(() -> {
                                        try {
                                            // 校验成功
                                            inputPasswordDialog.clearText();
                                            inputPasswordDialog.dismiss();
                                            dialog.dismiss();
                                            // The chain continues with the SMS step;
                                            // mobileencryption is only used as display text in the
                                            // code dialog.
                                            sendCode(jsonObject.getString("mobile"), jsonObject.getString("areacode"), jsonObject.getString("mobileencryption"));
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    });
                                } else {
                                    // Failure branch: the input is cleared and the progress dialog
                                    // closed before the status-specific message is chosen.
                                    runOnUiThread(() -> {
                                        inputPasswordDialog.clearText();
                                        dialog.dismiss();
                                        // -1 means a wrong password; the counts decide between a
                                        // retry warning and a lock notice.
                                        if (status == -1) {
                                            //-1：支付密码错误
                                            int errorcount = jsonObject.optInt("errorcount");
                                            // optInt returns 0 when a key is missing. If both
                                            // counts are absent, 0 < 0 is false, so the lock
                                            // message is shown with 0 attempts and 0 hours.
                                            int totalerrorcount = jsonObject.optInt("totalerrorcount");

                                            // Built without IsNightMode, unlike the other
                                            // ChoiceDialogs in this class.
                                            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                                            // Attempts remain while errorcount is below
                                            // totalerrorcount. With totalerrorcount 5 and
                                            // errorcount 2, the text reads "3 chances left"; at 5
                                            // and 5, the lock branch runs.
                                            if (errorcount < totalerrorcount) {
                                                // 弹窗提示
                                                int num = totalerrorcount - errorcount;
                                                // Only the left "forgot password" button acts,
                                                // opening EditorPayPasswordActivity. The right
                                                // "retry" handler returns false with no action, and
                                                // the password dialog stays open with cleared text.
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        Intent intent = new Intent();
                                                        // 跳转 重置密码页面
                                                        intent.setClass(getActivity(), EditorPayPasswordActivity.class);
                                                        startActivity(intent);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setTitle("密码错误");
                                                // num is totalerrorcount - errorcount from the
                                                // response, shown as-is with no further check.
                                                choiceDialog.setContentText1("密码输入错误，你还有" + num + "次机会");
                                                choiceDialog.setLeftText("忘记密码")
                                                        .setTextColor(Color.parseColor("#000000"));
                                                choiceDialog.setRightText("重试")
                                                        .setTextColor(Color.parseColor("#11D16D"));
                                                choiceDialog.show();
                                            } else {
                                                // Same listener as the retry case; here the right
                                                // button is labelled "confirm" and still does
                                                // nothing beyond returning false.
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        Intent intent = new Intent();
                                                        // 跳转 重置密码页面
                                                        intent.setClass(getActivity(), EditorPayPasswordActivity.class);
                                                        startActivity(intent);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setTitle("密码错误");
                                                // The lock duration comes from accountfreezetime,
                                                // read with optInt, so a missing value shows 0
                                                // hours.
                                                choiceDialog.setContentText1("密码输入连续错误" + totalerrorcount + "次，该资金账户锁定" + jsonObject.optInt("accountfreezetime") + "小时");
                                                choiceDialog.setLeftText("忘记密码")
                                                        .setTextColor(Color.parseColor("#000000"));
                                                choiceDialog.setRightText("确定")
                                                        .setTextColor(Color.parseColor("#11D16D"));
                                                // Only the lock dialog sets STYLE_DEFAULT
                                                // explicitly; the retry dialog keeps whatever style
                                                // ChoiceDialog starts with.
                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                                                choiceDialog.show();
                                            }
                                        } else if (status == -2) {
                                            // 账户被冻结
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "账户被冻结", "资金账户已被冻结，请联系客服解冻", "我知道了", -50384);
                                        } else if (status == -3) {
                                            // 账户被锁定
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "账户被锁定", "资金账户已被锁定，请找回密码或联系客服", "我知道了", -50384);
                                        } else if (status == -100) {
                                            // Statuses -2, -3, -100 and 10001 have their own
                                            // messages; any other non-1 status only clears the
                                            // input and closes the progress dialog.
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        } else if (status == 10001) {
                                            ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception in the worker, such as a parse failure or a
                                // missing status, resets both dialogs and reports a network error.
                                runOnUiThread(() -> {
                                    inputPasswordDialog.clearText();
                                    dialog.dismiss();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                });
                            }
                        });
                    }
                }
            });
            // The listener is registered before the dialog is shown, so the first finish event is
            // not missed.
            inputPasswordDialog.showPasswordDialog("验证支付密码", "", "请输入你的资金账户支付密码", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third step of the chain: asks the server to text a verification code to the given mobile and
     * area code. On status 1 it opens a ValidateCodeDialog whose finish event calls validate. No
     * progress dialog is shown while this request runs.
     */
    private void sendCode(String mobile, String areaCode, String mobileEncryption) {
        try {
            // Offline, only the toast appears; the password dialog was already dismissed by the
            // caller, so the user must start again from the withdraw button.
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(() -> {
                    try {
                        // The mobile number and area code are placed into the query unencoded,
                        // with fixed flags for image code, mobile type and operation type.
                        String url = getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmessagetomobile&m="
                                + mobile + "&areacode=" + areaCode + "&isneedimagecode=0&mobiletype=2&operationtype=1";
                        // The same URL string is later handed to ValidateCodeDialog.
                        String string = RequestServerUtil.GetDataStringWithHost(url, true);
                        if (TextUtils.isEmpty(string) || string.equals("-2000")) {
                            runOnUiThread(() -> ShowTiShi("当前网络异常，请稍后重试", 3000));
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(string);
                        int status = jsonObject.getInt("status");
                        // All status handling runs on the main thread, since every branch either
                        // shows a dialog or a toast.
                        runOnUiThread(() -> {
                            try {
                                if (status == 1) {
                                    // 发送验证码成功
                                    String msgid = jsonObject.optString("msgid");
                                    // The prompt embeds mobileencryption as received, and the
                                    // request URL is passed in with it.
                                    ValidateCodeDialog validateCodeDialog = new ValidateCodeDialog(getActivity(), "为了保障你的账户安全，请输入手机号" + mobileEncryption + "收到的验证码。", true, url);
                                    validateCodeDialog.setOnValidateCodeFinishListener((mcode, mid) -> {
                                        // A message id reported by the dialog takes precedence; if
                                        // it is empty, the msgid returned by this send request is
                                        // used.
                                        validate(validateCodeDialog, mcode, TextUtils.isEmpty(mid) ? msgid : mid);
                                    });
                                    validateCodeDialog.show();
                                } else if (status == -1) {
                                    //-1 发送失败
                                    ShowTiShi("发送短信失败", 3000);
                                } else if (status == -4) {
                                    //-4 手机号码为空
                                    ShowTiShi("手机号码为空", 3000);
                                } else if (status == -5) {
                                    //-5 手机号码格式不正确
                                    ShowTiShi("手机号码格式不正确", 3000);
                                } else if (status == -100) {
                                    // -1, -4 and -5 have fixed texts, -100 maps to the network
                                    // error, and 10001 shows the server message; other statuses
                                    // show nothing.
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } else if (status == 10001) {
                                    ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Already on the main thread here; the posted runnable only shows the toast.
                runOnUiThread(() -> {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the chain: sends the entered SMS code and message id for verification. On
     * status 1 it opens SendInvoiceActivity for this order and closes the code dialog. Failures
     * keep the code dialog open with its input cleared and report through it or a notice dialog.
     */
    private void validate(ValidateCodeDialog validateCodeDialog,
                          String mcode, String mid) {
        try {
            // Offline, the message goes through the code dialog's own showTishi, not the activity
            // toast, so it appears with the dialog still open.
            if (!NetworkManager.isConnection()) {
                validateCodeDialog.clearText();
                validateCodeDialog.showTishi("当前网络异常，请稍后重试", 3000);
            } else {
                // A new progress dialog is made per attempt; each parsed response and the
                // exception path dismiss it.
                MyProgressDialog dialog = new MyProgressDialog(getActivity());
                dialog.setContents("手机验证中", "", "");
                dialog.setState(MyProgressDialog.STATE.loading);
                dialog.show();

                MyApplication.executeInThreadPool(() -> {
                    try {
                        // mcode and mid are appended unencoded, so the query holds exactly what
                        // the dialog produced.
                        String url = getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=verifymsgcode&mobicode=" + mcode + "&msgid=" + mid;
                        String string =  RequestServerUtil.GetDataStringWithHost(url, true);
                        // On transport failure the literal "-2000" is passed to showTishi, the
                        // same text used for status -100 and for exceptions below.
                        if (TextUtils.isEmpty(string) || string.equals("-2000")) {
                            runOnUiThread(() -> {
                                dialog.dismiss();
                                validateCodeDialog.clearText();
                                validateCodeDialog.showTishi("-2000", 3000);
                            });
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(string);
                        int status = jsonObject.getInt("status");
                        runOnUiThread(() -> {
                            try {
                                // Dismissed before branching, so every parsed status, including
                                // unhandled ones, closes the progress dialog.
                                dialog.dismiss();
                                if (status == 1) {
                                    // 验证成功
                                    Intent intent = new Intent(getActivity(), SendInvoiceActivity.class);
                                    // The amount is read from the current orderDetailModel when
                                    // verification succeeds, not from any earlier snapshot; a null
                                    // model throws here and is caught, leaving the code dialog
                                    // open.
                                    intent.putExtra("orderID", orderID);
                                    intent.putExtra("amount", orderDetailModel.getOrderInfo().getRealAmount());
                                    startActivity(intent);
                                    // The code dialog is dismissed only after startActivity, so a
                                    // failed launch keeps it on screen.
                                    validateCodeDialog.dismiss();
                                } else if (status == -1) {
                                    // 验证码错误
                                    validateCodeDialog.clearText();
                                    // Wrong code: the input is cleared and a notice explains it.
                                    // The dialog stays open for another entry with the same
                                    // message id.
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码错误", "输入的验证码错误，请重新输入", "我知道了");
                                } else if (status == -2) {
                                    // 验证码过期
                                    validateCodeDialog.clearText();
                                    // Expired code: the notice tells the user to request a new
                                    // one; this method does not resend it.
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码超时", "输入的验证码已失效，请重新获取", "我知道了");
                                } else if (status == -100) {
                                    validateCodeDialog.clearText();
                                    // -100 is shown inside the code dialog; 10001 shows the
                                    // URL-decoded server message the same way.
                                    validateCodeDialog.showTishi("-2000", 3000);
                                } else if (status == 10001) {
                                    String str = Uri.decode(jsonObject.optString("message"));
                                    validateCodeDialog.clearText();
                                    validateCodeDialog.showTishi(str, 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors or a missing status land here; the progress dialog closes
                        // and the code dialog reports the failure.
                        runOnUiThread(() -> {
                            dialog.dismiss();
                            validateCodeDialog.clearText();
                            validateCodeDialog.showTishi("-2000", 3000);
                        });
                    }
                });
            }
        } catch (Exception e1) {
            // The outer catch only prints the stack trace, wrapped in its own try.
            try {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: the subscriber is registered first, initView finds the views the handler and
     * theme code need, and only then does initData start the request whose result touches those
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the refresh subscriber below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Loads or reloads the order. It reads the extras each time, shows the loading overlay and
     * queries the order detail on a pool thread. The outcome reaches the main thread only as a
     * handler code: 1 for success, -2000 for any failure and -1000 when offline. It is called from
     * onCreate, the retry button and refresh.
     */
    private void initData() {
        try {
            // Re-read on every reload; the extras do not change during the activity's life, so the
            // values stay the same.
            orderID = getIntent().getStringExtra("orderID");
            orderType = getIntent().getIntExtra("orderType", 0);

            // 开始加载菊花
            if (NetworkManager.isConnection()) {
                // The overlay is cleared by the handler for every result, so each path below must
                // send exactly one message.
                layout_rel_loading.setVisibility(View.VISIBLE);
                // 开启线程
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The query combines CommClass.urlparam with the order id and the
                            // requested type.
                            String urlString = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" +
                                    CommClass.urlparam +
                                    "&op=getorderdetail&orderid=" +
                                    orderID +
                                    "&ordertype=" +
                                    orderType;
                            // Network I/O on the pool thread; the handler is the only route back
                            // to the views.
                            String json = RequestServerUtil.GetDataStringWithHost(urlString, true);
                            // Empty or "-2000" responses are mapped to the -2000 message, which
                            // hides the content and shows the retry panel.
                            if (TextUtils.isEmpty(json) || json.equals("-2000")) {
                                handler.sendEmptyMessage(-2000);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            // Only status 1 is parsed into the model; any other status becomes the
                            // -2000 failure code and the previous model stays.
                            if (status == 1) {
                                // 查询成功
                                orderDetailModel = JSON.parseObject(json, OrderDetailModel.class);
                                // fastjson maps the whole response body onto OrderDetailModel, so
                                // fields such as orderType and orderInfo are read from the top
                                // level of the same JSON.
                                if (orderDetailModel != null) {
                                    handler.sendEmptyMessage(1);
                                } else {
                                    // A null parse result is treated like a failed request.
                                    handler.sendEmptyMessage(-2000);
                                }
                            } else {
                                // Server statuses are not shown to the user here; every non-1
                                // status becomes the generic retry panel.
                                handler.sendEmptyMessage(-2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Exceptions, including a malformed body or a missing status, also end
                            // in the retry panel, so the overlay is always cleared.
                            handler.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                // Offline at load time: the handler hides the content and shows the retry panel
                // without any request.
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, lets the base class set up shared header views, looks up every view,
     * wires the back, retry and detail buttons, and applies the theme last. Exceptions are printed
     * and leave later views unset.
     */
    private void initView() {
        try {
            // The layout must be set before initBaseUI and the findViewById calls, or every lookup
            // returns null.
            setContentView(R.layout.layout_order_detail_organization);
            // Sets up base-class views such as layoutRelReturn and layout_rel_loading, which are
            // used right after and by the handler.
            initBaseUI();
            rlContainer = findViewById(R.id.rl_container);
            // The back control simply finishes the activity; no result is set.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle = findViewById(R.id.tv_title);
            llContent = findViewById(R.id.ll_content);
            tvType = findViewById(R.id.tv_type);
            tvAmount = findViewById(R.id.tv_amount);
            vDivider1 = findViewById(R.id.v_divider1);
            llPartOne = findViewById(R.id.ll_part_one);
            tvPartOneTitle = findViewById(R.id.tv_part_one_title);
            tvPartOneDetail = findViewById(R.id.tv_part_one_detail);
            llPartTwo = findViewById(R.id.ll_part_two);
            tvPartTwoTitle = findViewById(R.id.tv_part_two_title);
            tvPartTwoDetail = findViewById(R.id.tv_part_two_detail);
            llPartThree = findViewById(R.id.ll_part_three);
            tvPartThreeTitle = findViewById(R.id.tv_part_three_title);
            tvPartThreeDetail = findViewById(R.id.tv_part_three_detail);
            llPartFour = findViewById(R.id.ll_part_four);
            tvPartFourTitle = findViewById(R.id.tv_part_four_title);
            tvPartFourDetail = findViewById(R.id.tv_part_four_detail);
            llPartFive = findViewById(R.id.ll_part_five);
            tvPartFiveTitle = findViewById(R.id.tv_part_five_title);
            tvPartFiveDetail = findViewById(R.id.tv_part_five_detail);
            llPartSix = findViewById(R.id.ll_part_six);
            tvPartSixTitle = findViewById(R.id.tv_part_six_title);
            tvPartSixDetail = findViewById(R.id.tv_part_six_detail);
            vDivider2 = findViewById(R.id.v_divider2);
            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            // The retry panel starts hidden and is shown only by the handler's failure codes.
            layoutRelRefresh.setVisibility(View.GONE);

            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            // Retry does nothing while offline, leaving the panel in place. Otherwise it hides the
            // panel and reloads; a new failure shows the panel again.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    layoutRelRefresh.setVisibility(View.GONE);
                    initData();
                }
            });
            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);
            tvPs = findViewById(R.id.tv_ps);
            llBank = findViewById(R.id.ll_bank);
            tvBankTitle = findViewById(R.id.tv_bank_title);
            llBankName = findViewById(R.id.ll_bank_name);
            tvBankNameText = findViewById(R.id.tv_bank_name_text);
            tvBankName = findViewById(R.id.tv_bank_name);
            llBankAccount = findViewById(R.id.ll_bank_account);
            tvBankAccountText = findViewById(R.id.tv_bank_account_text);
            tvBankAccount = findViewById(R.id.tv_bank_account);
            llBankRegister = findViewById(R.id.ll_bank_register);
            tvBankRegisterText = findViewById(R.id.tv_bank_register_text);
            tvBankRegister = findViewById(R.id.tv_bank_register);
            llBankTime = findViewById(R.id.ll_bank_time);
            tvBankTimeText = findViewById(R.id.tv_bank_time_text);
            tvBankTime = findViewById(R.id.tv_bank_time);
            llBankAmount = findViewById(R.id.ll_bank_amount);
            tvBankAmountText = findViewById(R.id.tv_bank_amount_text);
            tvBankAmount = findViewById(R.id.tv_bank_amount);
            tvWithdraw = findViewById(R.id.tv_withdraw);
            tvInvoice = findViewById(R.id.tv_invoice);
            tvDetail = findViewById(R.id.tv_detail);
            // Opens the settlement detail for the same order id. The listener is active even
            // before the order has loaded, and orderID is read when the button is clicked.
            tvDetail.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SettlementDetailActivity.class);
                intent.putExtra("orderID", orderID);
                startActivity(intent);
            });

            // Theme colours are applied after all views are found. showContent runs later and sets
            // the status colour on top of the grey applied here.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delivered on the main thread, so it can call initData and touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventModel<String> eventModel) {
        // Only event code 114 is handled; other codes are ignored.
        if (eventModel.getEventCode() == 114) {
            // Reloads only when the event payload matches this screen's order id, so events for
            // other orders leave it unchanged.
            if (orderID.equals(eventModel.getData())) {
                // 刷新
                if (NetworkManager.isConnection()) {
                    // Offline, the refresh event is dropped silently and the current content
                    // stays.
                    initData();
                }
            }
        }
    }

    /**
     * Applies day colours when the mode string is exactly "0" and night resources for any other
     * value. It calls the base implementation first. Calling it after showContent replaces the
     * status label colour set there with the default detail colour.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // equals on a null IsNightMode throws; the catch below then leaves every colour as it
            // was.
            if (IsNightMode.equals("0"))//白天
            {
                // Header title and detail link use colour resources; most other day colours are
                // ARGB literals.
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                tvDetail.setTextColor(getResources().getColor(R.color.color_head_title));
                // Container and retry panel share the same page background, so the retry panel
                // matches the page.
                rlContainer.setBackgroundColor(0xffefeff4);
                vDivider2.setBackgroundColor(0xffd8d8d8);
                vDivider1.setBackgroundColor(0xffd8d8d8);

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xffefeff4);

                llContent.setBackgroundColor(0xffffffff);
                tvType.setTextColor(0xff282828);
                tvAmount.setTextColor(0xff000000);

                // Each row has a title colour and a lighter detail colour; the pattern repeats for
                // all six rows and the bank block.
                tvPartOneTitle.setTextColor(0xff282828);
                tvPartOneDetail.setTextColor(0xff8e8e93);

                tvPartTwoTitle.setTextColor(0xff282828);
                tvPartTwoDetail.setTextColor(0xff8e8e93);

                tvPartThreeTitle.setTextColor(0xff282828);
                tvPartThreeDetail.setTextColor(0xff8e8e93);

                tvPartFourTitle.setTextColor(0xff282828);
                tvPartFourDetail.setTextColor(0xff8e8e93);

                tvPartFiveTitle.setTextColor(0xff282828);
                tvPartFiveDetail.setTextColor(0xff8e8e93);

                tvPartSixTitle.setTextColor(0xff282828);
                // This overwrites the status colour from showContent while the theme is being
                // applied; it is set again only on the next render.
                tvPartSixDetail.setTextColor(0xff8e8e93);

                tvBankTitle.setTextColor(0xff282828);

                tvBankNameText.setTextColor(0xff282828);
                tvBankName.setTextColor(0xff8e8e93);

                tvBankAccountText.setTextColor(0xff282828);
                tvBankAccount.setTextColor(0xff8e8e93);

                tvBankRegisterText.setTextColor(0xff282828);
                tvBankRegister.setTextColor(0xff8e8e93);

                tvBankTimeText.setTextColor(0xff282828);
                tvBankTime.setTextColor(0xff8e8e93);

                tvBankAmountText.setTextColor(0xff282828);
                tvBankAmount.setTextColor(0xff8e8e93);

                // The memo uses the detail colour.
                tvPs.setTextColor(0xff8e8e93);
            } else//黑色
            {
                // Night mode reads most colours from resources and uses the same text colour for
                // titles and details.
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvDetail.setTextColor(getResources().getColor(R.color.color_head_title_1));
                // Backgrounds use color resources through setBackgroundResource, unlike the
                // literal colours of day mode.
                rlContainer.setBackgroundResource(R.color.bg_level_1_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                vDivider1.setBackgroundResource(R.color.line_night);

                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);

                llContent.setBackgroundResource(R.color.bg_level_2_night);
                tvType.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAmount.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvPartOneTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartOneDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvPartTwoTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartTwoDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvPartThreeTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartThreeDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvPartFourTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartFourDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvPartFiveTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPartFiveDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvPartSixTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                // As in day mode, this replaces the status colour set by showContent.
                tvPartSixDetail.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankNameText.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankTitle.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankName.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankAccountText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvBankAccount.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankRegisterText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvBankRegister.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankTimeText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvBankTime.setTextColor(getResources().getColor(R.color.text_tit_night));

                tvBankAmountText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvBankAmount.setTextColor(getResources().getColor(R.color.text_tit_night));

                // Memo text follows the same night text colour as the other rows.
                tvPs.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fixed identifier for this screen as required by ActivityBase; the value does not
     * depend on the loaded order.
     */
    @Override
    public String getStatCode() {
        return "a4-p16";
    }
}
