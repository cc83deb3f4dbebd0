/*
 * Shows the signed-in user's wallet screen: balances, a coupon count, a short list of recent
 * account records, and prompts for real-name verification, pay settings and a reward signup.
 * Startup runs onCreate, then initView, then initData, then checkWallet. checkWallet fetches the
 * account status on a pool thread, stores the amounts in fields and calls showWallet. showWallet
 * fills the header on the UI thread and then calls getData, whose result reaches the list through
 * handler. isLoadingData, accountStatus and payStatus are shared by these steps and by the click
 * listeners, which read them to choose between opening a page and showing a prompt.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyWalletDetailAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.WalletDetailModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * One live instance is kept reachable through getInstance. Server results are held in fields that
 * the click listeners read later, so most taps act on the last successful checkWallet response
 * rather than on a fresh request.
 */
public class MyWalletActivity extends ActivityBase {

    private ListView lvList;
    private RelativeLayout rlContainer;
    private RelativeLayout rlReturn;
    private TextView tvTitle;
    private TextView tvAuditingText;
    private TextView tvFailText;
    private TextView tvAuditingDetail;
    private Button btnReApply;
    private Button btnOpen;
    private LinearLayout llTipOpen;
    private LinearLayout llAuditing;
    private LinearLayout llAuditFailed;
    private TextView tvApplyTime;
    private TextView tvFailReason;
    private LinearLayout llTip;
    private TextView tvMore;
    /**
     * Rows bound to the adapter. It changes only on the UI thread inside handler, which copies
     * listItemTemp into it. The item click listener indexes into it after subtracting the list's
     * header count.
     */
    private List<WalletDetailModel> listItem;
    private LinearLayout layoutLineCoupon;

    /**
     * Written on a pool thread by getData and read by handler after message 1, so the background
     * task never changes the list the adapter is showing.
     */
    private List<WalletDetailModel> listItemTemp;//临时存储数据值
    /**
     * Guards against overlapping loads: getData returns at once while it is true, and the Refresh
     * button ignores taps. handler sets it back to false on every message it receives, whatever
     * the what value is.
     */
    private boolean isLoadingData;
    private MyWalletDetailAdapter myWalletDetailAdapter;
    private int couponNum;
    private double docMoney;
    private String validateCodeViewTitle = "";
    private String resendurl = "";
    private String msgid = "";
    private String mobicode = "";
    private String mobile = "";
    private String comfirmMobile = "";
    private String comfirmMobileAreaCode = "";
    /**
     * Status code from the getaccountstatus response. Values 0, 3 and 4 send the Settings,
     * Recharge and Withdraw taps to toWork instead of their pages, and 2 makes showWallet show the
     * freeze dialog. It stays 0 until the first successful response, so taps made before then
     * behave as status 0.
     */
    private int accountStatus = 0;
    /**
     * Set once a status response with status 1 arrives. After that the Refresh button reloads only
     * the record list instead of repeating the status check.
     */
    private boolean hasCheckedWallet;
    /**
     * Main header amount for users whose organization verify status is not 1.
     */
    private double walletAmount = 0;
    /**
     * Usable balance shown in the balance popup and passed as the sumbalance extra to the withdraw
     * and pay-setting pages.
     */
    private double walletSumbalance;
    /**
     * Locked amount shown in the balance popup.
     */
    private double walletSumtransfermoney;
    private LinearLayout llOrganization;
    private LinearLayout llNormal;
    private TextView tvSettlementTip;
    private TextView tvWaitCalculate;
    private TextView tvAllWithdraw;
    private Button btnWithdrawOrganization;
    private TextView tvAmount;
    private TextView tvAmountText;
    private TextView tvSetting;
    private String defaultPayMobile = "";
    private String defaultPayAreacode = "";
    /**
     * Page tag passed to SetPayInfoActivity. Recharge and Withdraw set it before any check, so the
     * pay-setting dialog they open carries the page the user started from.
     */
    private String topage = "";
    /**
     * These three organization totals are parsed only for account statuses 1, 2 and 5. For other
     * statuses they keep their previous values, 0 at first, and showWallet still shows them to
     * organization-verified users.
     */
    private double waitCalculateMoney;
    private double waitWithdrawMoney;
    private double totalWithdrawMoney;

    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private RelativeLayout layoutRelRefresh;

    /**
     * Loaded from the local user store inside checkWallet and null until then, which is why the
     * help icon checks it before reading the organization verify status.
     */
    private UserInfoModel userInfoModel;
    private RelativeLayout relBalanceInfo;
    private ImageView ivHelp;
    private ImageView ivIosHelp;
    private ImageView ivArrow;
    private TextView tvBalanceUsableText;
    private TextView tvBalanceUsable;
    private View divider1;
    private LinearLayout llPopup;
    private TextView tvBalanceLockedText;
    private TextView tvBalanceLocked;

    private TextView tvCoupon;
    private TextView tvCouponText;
    private View vDivider;
    private TextView tvTipTitle;
    private TextView tvTip1;
    private TextView tvTip2;
    private TextView tvTip3;
    private TextView tvTip4;
    private TextView tvTip5;
    private Button btnRecharge;
    private Button btnWithdraw;
    private TextView tvIosAmount;
    private TextView tvIosText;
    private View vDividerIos;
    private TextView tvTip;

    private TextView tvWaitCalculateText;
    private TextView tvAllWithdrawText;
    private View vDivider1;
    private View vDivider2;

    private ShowLoadingTiShiDialog tishi;
    private ChoiceDialog choiceDialog;

    //跳转设置页的类型：1 实名认证，2 支付设置
    private int settype;

    private ImageView ivAllWithdrawTextHelp;
    private ImageView ivWaitCalculateTextHelp;

    //悬赏相关
    private RelativeLayout rlReward;
    private ImageView ivClose;
    private TextView tvRewardTitle1;
    private TextView tvRewardTip1;
    private TextView tvRewardTip2;
    private TextView tvRewardTip3;
    private TextView tvRewardTitle2;
    private TextView tvRewardTip4;
    private TextView tvRewardTip5;
    private RelativeLayout rlTipAuth;
    private TextView tvTipAuth;
    private ImageView ivTipAuth;
    /**
     * 1 when the server reports pay settings as done. Recharge and Withdraw open their pages only
     * then, and otherwise show the security-settings dialog. handlerRefresh message 4 also sets it
     * to 1.
     */
    private int payStatus;
    private Button btnRewardJoin;
    /**
     * URL-decoded reason read for statuses 1, 2 and 5. It is inserted into the freeze dialog text
     * when the status is 2.
     */
    private String freezeReason;
    private int mobiletype;


    /**
     * Set in onCreate and cleared in onDestroy. It is null before the first onCreate.
     */
    private static MyWalletActivity currMyWalletActivity = null;

    /**
     * Returns the instance whose onCreate ran last, or null once that instance has been destroyed.
     */
    public static MyWalletActivity getInstance() {
        return currMyWalletActivity;
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while it still points at this object. If another instance was
        // created after this one, its reference survives this older instance's destroy.
        try {
            if (currMyWalletActivity == this)
                currMyWalletActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Called when the activity is first created.  Used for what we show when the
     * activity is first loaded.
     *
     * @param savedInstanceState Previous activity state.
     */


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view or network work starts.
        currMyWalletActivity = MyWalletActivity.this;
        // Views must exist before initData, which sets the adapter on lvList and may show
        // layoutRelRefresh.
        initView();

        initData();
    }

    private void initData() {
        try {
            // Each call makes fresh lists and a fresh adapter. handlerRefresh messages 2 and 3
            // call initData again, which replaces the adapter and drops the rows shown before.
            listItem = new ArrayList<WalletDetailModel>();
            listItemTemp = new ArrayList<WalletDetailModel>();
            myWalletDetailAdapter = new MyWalletDetailAdapter(getActivity(), listItem);
            lvList.setAdapter(myWalletDetailAdapter);
            // When offline only the retry layer shows. Message -1000 has no case in handler, so it
            // only clears isLoadingData and hides the loading layer. A later Refresh tap runs
            // checkWallet, because hasCheckedWallet is still false.
            if (NetworkManager.isConnection())
                checkWallet();
            else {
                layoutRelRefresh.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void checkWallet() {
        try {
            // Set here and cleared inside the success branch before showWallet runs. The order
            // matters: showWallet ends by calling getData, which returns without loading anything
            // if the flag is still true.
            isLoadingData = true;
            layout_rel_loading.setVisibility(View.VISIBLE);
            tvSettlementTip.setVisibility(View.GONE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a pool thread. An empty body or the literal "-2000" is handled
                        // like a network failure and shows the retry layer.
                        String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getaccountstatus", true);
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            // Any other status goes to the else branch, which hides the list and
                            // the auditing panel and shows the retry layer.
                            if (status == 1) {
                                isLoadingData = false;
                                hasCheckedWallet = true;
                                accountStatus = jsonObject.getInt("accountstatus");
                                if (jsonObject.has("paystatus"))
                                    payStatus = jsonObject.getInt("paystatus");
                                // Read from the local store on this pool thread. Every case below
                                // dereferences it to pick the organization path.
                                userInfoModel = new UserInfoController().getDataByUserID(userID);

                                // Each case copies the same five optional amounts, skipping keys
                                // that are null or absent, and then calls showWallet. Only 1, 2
                                // and 5 also read the organization totals and freezeReason. When
                                // the organization verify status is not 1, cases 0, 3 and 4 show a
                                // verification banner instead of running the settlement check.
                                switch (accountStatus) {
                                    case 0:
                                        if (!jsonObject.isNull("amount"))
                                            walletAmount = jsonObject.getDouble("amount");
                                        if (!jsonObject.isNull("sumbalance"))
                                            walletSumbalance = jsonObject.getDouble("sumbalance");
                                        if (!jsonObject.isNull("sumtransfermoney"))
                                            walletSumtransfermoney = jsonObject.getDouble("sumtransfermoney");
                                        if (!jsonObject.isNull("docmoney"))
                                            docMoney = jsonObject.getDouble("docmoney");
                                        if (!jsonObject.isNull("couponnum"))
                                            couponNum = jsonObject.getInt("couponnum");
                                        showWallet();

                                        // Organization-verified users get the settlement check.
                                        // Everyone else gets the banner below, and tapping it runs
                                        // toWork.
                                        if (userInfoModel.getOrganizationVerifyStatus() == 1)
                                            checkSettlement();
                                        else
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The banners for statuses 0, 3 and 4 differ only in
                                                    // text, icon and colors. Case 4 also fills the
                                                    // failure panel texts.
                                                    rlTipAuth.setVisibility(View.VISIBLE);
                                                    tvTipAuth.setText("未完善实名认证，将无法使用提现、充值等功能");
                                                    ivTipAuth.setImageResource(R.drawable.icon_direct_red);
                                                    rlTipAuth.setBackgroundColor(0xFFFAF0EF);
                                                    tvTipAuth.setTextColor(0xFFFF3B30);
                                                }
                                            });
                                        break;
                                    case 1:
                                    case 2:
                                        if (!jsonObject.isNull("reason")) {
                                            freezeReason = URLDecoder.decode(jsonObject.getString("reason"));
                                        }
                                        if (!jsonObject.isNull("amount")) {
                                            walletAmount = jsonObject.getDouble("amount");
                                        }
                                        if (!jsonObject.isNull("sumbalance")) {
                                            walletSumbalance = jsonObject.getDouble("sumbalance");
                                        }
                                        if (!jsonObject.isNull("sumtransfermoney")) {
                                            walletSumtransfermoney = jsonObject.getDouble("sumtransfermoney");
                                        }
                                        if (!jsonObject.isNull("docmoney")) {
                                            docMoney = jsonObject.getDouble("docmoney");
                                        }
                                        if (!jsonObject.isNull("couponnum")) {
                                            couponNum = jsonObject.getInt("couponnum");
                                        }
                                        // optDouble yields 0 when the key is missing, whereas the
                                        // fields above keep their old value when a key is null.
                                        totalWithdrawMoney = jsonObject.optDouble("totalwithdrawmoney", 0);
                                        waitWithdrawMoney = jsonObject.optDouble("waitwithdrawmoney", 0);
                                        waitCalculateMoney = jsonObject.optDouble("waitcalculatemoney", 0);
                                        showWallet();

                                        if (userInfoModel.getOrganizationVerifyStatus() == 1)
                                            checkSettlement();
                                        break;
                                    case 3:
                                        if (!jsonObject.isNull("amount"))
                                            walletAmount = jsonObject.getDouble("amount");
                                        if (!jsonObject.isNull("sumbalance"))
                                            walletSumbalance = jsonObject.getDouble("sumbalance");
                                        if (!jsonObject.isNull("sumtransfermoney"))
                                            walletSumtransfermoney = jsonObject.getDouble("sumtransfermoney");
                                        if (!jsonObject.isNull("docmoney"))
                                            docMoney = jsonObject.getDouble("docmoney");
                                        if (!jsonObject.isNull("couponnum"))
                                            couponNum = jsonObject.getInt("couponnum");

                                        showWallet();

                                        if (userInfoModel.getOrganizationVerifyStatus() == 1)
                                            checkSettlement();
                                        else
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rlTipAuth.setVisibility(View.VISIBLE);
                                                    tvTipAuth.setText("实名认证审核中");
                                                    ivTipAuth.setImageResource(R.drawable.icon_direct_orange);
                                                    rlTipAuth.setBackgroundColor(0xFFFDFCEC);
                                                    tvTipAuth.setTextColor(0xFFF86E21);
                                                }
                                            });
                                        break;
                                    case 4:
                                        if (!jsonObject.isNull("amount"))
                                            walletAmount = jsonObject.getDouble("amount");
                                        if (!jsonObject.isNull("sumbalance"))
                                            walletSumbalance = jsonObject.getDouble("sumbalance");
                                        if (!jsonObject.isNull("sumtransfermoney"))
                                            walletSumtransfermoney = jsonObject.getDouble("sumtransfermoney");
                                        if (!jsonObject.isNull("docmoney"))
                                            docMoney = jsonObject.getDouble("docmoney");
                                        if (!jsonObject.isNull("couponnum"))
                                            couponNum = jsonObject.getInt("couponnum");

                                        // getString throws if either key is absent. The outer
                                        // catch then shows the retry layer, and showWallet is not
                                        // reached.
                                        final String time = jsonObject.getString("applytime");
                                        final String reason = jsonObject.getString("reason");
                                        showWallet();

                                        if (userInfoModel.getOrganizationVerifyStatus() == 1)
                                            checkSettlement();
                                        else
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Calendar calendar = Calendar.getInstance();
                                                    // applytime is parsed as epoch milliseconds and
                                                    // formatted with CommClass.sdf_ymd_hm. These texts
                                                    // fill llAuditFailed, which toWork shows for status
                                                    // 4.
                                                    calendar.setTimeInMillis(Long.parseLong(time));
                                                    tvApplyTime.setText("你于" + CommClass.sdf_ymd_hm.format(calendar.getTime()) + " 提交实名认证申请");
                                                    tvFailReason.setText("由于" + URLDecoder.decode(reason) + "，未能通过认证。请重新提交相关资料进行认证。");
                                                    rlTipAuth.setVisibility(View.VISIBLE);
                                                    tvTipAuth.setText("实名认证失败，点击查看原因并重新认证");
                                                    ivTipAuth.setImageResource(R.drawable.icon_direct_red);
                                                    rlTipAuth.setBackgroundColor(0xFFFAF0EF);
                                                    tvTipAuth.setTextColor(0xFFFF3B30);
                                                }
                                            });
                                        break;
                                    case 5:
                                        if (!jsonObject.isNull("reason")) {
                                            freezeReason = URLDecoder.decode(jsonObject.getString("reason"));
                                        }
                                        if (!jsonObject.isNull("amount")) {
                                            walletAmount = jsonObject.getDouble("amount");
                                        }
                                        if (!jsonObject.isNull("sumbalance")) {
                                            walletSumbalance = jsonObject.getDouble("sumbalance");
                                        }
                                        if (!jsonObject.isNull("sumtransfermoney")) {
                                            walletSumtransfermoney = jsonObject.getDouble("sumtransfermoney");
                                        }
                                        if (!jsonObject.isNull("docmoney")) {
                                            docMoney = jsonObject.getDouble("docmoney");
                                        }
                                        if (!jsonObject.isNull("couponnum")) {
                                            couponNum = jsonObject.getInt("couponnum");
                                        }
                                        totalWithdrawMoney = jsonObject.optDouble("totalwithdrawmoney", 0);
                                        waitWithdrawMoney = jsonObject.optDouble("waitwithdrawmoney", 0);
                                        waitCalculateMoney = jsonObject.optDouble("waitcalculatemoney", 0);
                                        showWallet();

                                        if (userInfoModel.getOrganizationVerifyStatus() == 1)
                                            checkSettlement();
                                        break;
                                }
                            } else {
                                // isLoadingData is cleared here directly, because handler is not
                                // involved on this path.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        isLoadingData = false;
                                        lvList.setVisibility(View.GONE);
                                        llAuditing.setVisibility(View.GONE);
                                        layoutRelRefresh.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    isLoadingData = false;
                                    lvList.setVisibility(View.GONE);
                                    llAuditing.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Lands here on any exception in parsing or in the cases above, including
                        // a key missing for a required getInt or getString.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                                isLoadingData = false;
                                lvList.setVisibility(View.GONE);
                                llAuditing.setVisibility(View.GONE);
                                layoutRelRefresh.setVisibility(View.VISIBLE);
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
     * Fetches only the first organization account record (dn=1, pagenum=1). A notice appears when
     * that record has org order type 0 and its order ID differs from the one stored for this user.
     * Example: first record ID "A" with nothing stored shows the notice; tapping it stores "A"
     * under settlementClicked_ plus userID, so that record stops showing it, while a new record ID
     * would show it again.
     */
    private void checkSettlement() {
        try {
            // Offline it returns quietly and no retry layer is shown for this notice.
            if (!NetworkManager.isConnection()) return;
            MyApplication.executeInThreadPool(() -> {
                try {
                    String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getorgaccountlist&dn=1&pagenum=1&ot=0", true);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            List<WalletDetailModel> list = JSON.parseArray(jsonObject.getString("list"), WalletDetailModel.class);
                            if (list != null && list.size() > 0) {
                                final WalletDetailModel walletDetailModel = list.get(0);
                                if (walletDetailModel.getOrgOrderType() == 0 && !TextUtils.equals(walletDetailModel.getOrderID(), sh.ReadItem("settlementClicked_" + userID))) {
                                    runOnUiThread(() -> {
                                        tvSettlementTip.setVisibility(View.VISIBLE);
                                        // The order name is URI-decoded before being joined with
                                        // the notice text.
                                        tvSettlementTip.setText(Uri.decode(walletDetailModel.getOrderName()) + "已生成， 点击查看");

                                        tvSettlementTip.setOnClickListener(v -> {
                                            startActivity(OrganizationWithdrawActivity.class);

                                            tvSettlementTip.setVisibility(View.GONE);
                                            // Stored after the page opens, so the notice appears
                                            // once per record ID.
                                            sh.WriteItem("settlementClicked_" + userID, walletDetailModel.getOrderID());
                                        });
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from the fields on the UI thread, then calls getData on the calling thread.
     * That is a pool thread when called from checkWallet, and the UI thread from the reward close
     * paths. getData queues its own pool task in either case.
     */
    private void showWallet() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    tvBalanceUsable.setText("¥" + CommClass.decimalFormat.format(walletSumbalance));
                    tvBalanceLocked.setText("¥" + CommClass.decimalFormat.format(walletSumtransfermoney));

                    lvList.setVisibility(View.VISIBLE);
                    tvSetting.setVisibility(View.VISIBLE);
                    tvIosAmount.setText(CommClass.decimalFormat.format(docMoney));
                    tvCoupon.setText(couponNum + "");
                    // Status 2 shows the freeze dialog on every showWallet call, including the
                    // calls made after the reward overlay closes.
                    if (accountStatus == 2) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "资金账户被冻结", "由于" + freezeReason + "原因，你的钱包功能已被冻结，无法使用账户余额进行赞赏、提现。如有疑问或意欲申诉，请咨询客服（4000-000-000）", "我知道了", 0xFF11D16D);
                    }
                    // The Settings link was made visible above, and here it is hidden again unless
                    // payStatus is 1.
                    if (payStatus == 1)
                        tvSetting.setVisibility(View.VISIBLE);
                    else {
                        tvSetting.setVisibility(View.GONE);
                    }
                    // Organization users see waitWithdrawMoney as the main amount plus the two
                    // organization totals; other users see walletAmount. A stored
                    // isshowweixinpayandroid value of "0" hides the organization withdraw button
                    // in the first branch and the whole normal block in the second.
                    if (userInfoModel.getOrganizationVerifyStatus() == 1) {
                        llOrganization.setVisibility(View.VISIBLE);
                        llNormal.setVisibility(View.GONE);

                        tvAmount.setText("¥" + CommClass.decimalFormat.format(waitWithdrawMoney));
                        tvAmountText.setText("待提现金额");

                        tvWaitCalculate.setText("¥" + CommClass.decimalFormat.format(waitCalculateMoney));
                        tvAllWithdraw.setText("¥" + CommClass.decimalFormat.format(totalWithdrawMoney));

                        btnWithdrawOrganization.setVisibility(View.VISIBLE);

                        if ("0".equals(SettingHelper.getInstance().ReadItem("isshowweixinpayandroid")))
                            btnWithdrawOrganization.setVisibility(View.GONE);
                    } else {
                        llOrganization.setVisibility(View.GONE);
                        llNormal.setVisibility(View.VISIBLE);
                        tvAmount.setText("¥" + CommClass.decimalFormat.format(walletAmount));
                        tvAmountText.setText("账户余额");

                        btnWithdrawOrganization.setVisibility(View.GONE);

                        if ("0".equals(SettingHelper.getInstance().ReadItem("isshowweixinpayandroid")))
                            llNormal.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getData();
    }

    /**
     * Loads the first 20 account records (dn=20, pagenum=1). It is skipped while another load is
     * marked as running. When offline it sends -1000, which only clears the flag and the loading
     * layer.
     */
    private void getData() {
        if (isLoadingData) return;
        if (!NetworkManager.isConnection()) {
            handler.sendEmptyMessage(-1000);
            return;
        }

        // Set before the task is queued, so a second call made before the response arrives does
        // nothing.
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getaccountdetaillist&dn=20&pagenum=1&ot=0", true);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Kept in the temp list on this thread. handler copies it into
                            // listItem on the UI thread.
                            listItemTemp = JSON.parseArray(jsonObject.getString("list"), WalletDetailModel.class);
                            handler.sendEmptyMessage(1);
                        } else {
                            // Both a non-1 status and any exception send -2000. The handler has no
                            // case for -2000, so the message only clears isLoadingData and hides
                            // the loading layer. An empty or "-2000" response sends -2000 as well.
                            handler.sendEmptyMessage(-2000);
                        }
                    } else {
                        handler.sendEmptyMessage(-2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }

    //初始化视图控件
    private void initView() {
        try {
            setContentView(R.layout.mywallet);
            initBaseUI();
            rlContainer = findViewById(R.id.rl_container);
            tvSettlementTip = findViewById(R.id.tv_settlement_tip);
            tvTitle = findViewById(R.id.tv_title);
            rlReturn = findViewById(R.id.layout_rel_return);
            tvAuditingText = findViewById(R.id.tv_auditing_text);
            tvFailText = findViewById(R.id.tv_fail_text);
            tvAuditingDetail = findViewById(R.id.tv_auditing_detail);
            btnReApply = findViewById(R.id.btn_reapply);
            llTipOpen = findViewById(R.id.ll_tip_open);
            llAuditing = findViewById(R.id.ll_auditing);
            tvSetting = findViewById(R.id.tv_setting);
            tvSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statuses 0, 3 and 4 go to the verification UI through toWork. Any other
                    // status opens WalletSettingActivity.
                    if (accountStatus == 0 || accountStatus == 3 || accountStatus == 4) {
                        toWork();
                        return;
                    }

                    Intent intent = new Intent(getApplicationContext(), WalletSettingActivity.class);
                    startActivity(intent);
                }
            });
            llAuditFailed = findViewById(R.id.ll_audit_failed);
            tvApplyTime = findViewById(R.id.tv_apply_time);
            tvFailReason = findViewById(R.id.tv_fail_reason);
            btnOpen = findViewById(R.id.btn_open);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Re-apply from the failure panel goes to the real-name upload page (settype 1). The
            // topage value set here is not read on that path.
            btnReApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    settype = 1;
                    topage = "realnameaccount_wallet";
                    toSetPageByType();
                }
            });

            // All three status panels start hidden. toWork and handlerRefresh show them later.
            llTipOpen.setVisibility(View.GONE);
            llAuditFailed.setVisibility(View.GONE);
            llAuditing.setVisibility(View.GONE);
            //返回按钮操作
            rlReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            // Dims btnReturn while it is pressed and restores it on release. Returning false
            // leaves the event unconsumed, so the click listener above still runs.
            rlReturn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            btnReturn.setAlpha(0.2F);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            btnReturn.setAlpha(1.0F);
                            break;
                        }
                    }
                    return false;
                }
            });
            lvList = findViewById(R.id.lv_list);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions include the header view added below, so the record index is the
                    // position minus the header count. Example: with one header, position 3 is
                    // listItem index 2, and position 0 is the header and returns here.
                    if (position - lvList.getHeaderViewsCount() < 0) return;


                    // Positions past the last record are ignored.
                    if (position - lvList.getHeaderViewsCount() > listItem.size() - 1)
                        return;

                    String orderID = listItem.get(position - lvList.getHeaderViewsCount()).getOrderID();
                    int orderType = listItem.get(position - lvList.getHeaderViewsCount()).getOrderType();
                    // Order type 401 opens the organization order detail page, and every other
                    // type opens the general one. Both pages get the same two extras.
                    if (orderType == 401) {
                        Intent intent = new Intent(getApplicationContext(), OrganizationOrderDetailActivity.class);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("orderID", orderID);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("orderID", orderID);
                        startActivity(intent);
                    }
                }
            });
            // The header holds the amount area, the recharge and withdraw buttons, the doc money
            // and coupon rows, and the organization totals. It becomes the list's first row at
            // addHeaderView, which is why item positions are shifted.
            View headView = getLayoutInflater().inflate(R.layout.layout_header_my_wallet, null);
            tvAmount = headView.findViewById(R.id.tv_amount);
            tvAmountText = headView.findViewById(R.id.tv_amount_text);
            ivHelp = headView.findViewById(R.id.iv_help);
            ivHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing until checkWallet has loaded userInfoModel.
                    // Organization users get the help dialog; other users get the balance popup,
                    // which closes on a tap anywhere on it.
                    if (userInfoModel != null) {
                        if (userInfoModel.getOrganizationVerifyStatus() == 1)
                            showOrganizationMoneyTip();
                        else relBalanceInfo.setVisibility(View.VISIBLE);
                    }
                }
            });
            btnRecharge = headView.findViewById(R.id.btn_recharge);
            btnRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // topage is set before the status checks, so it is ready if the pay-settings
                    // dialog below leads to SetPayInfoActivity.
                    topage = "recharge";
                    if (accountStatus == 0 || accountStatus == 3 || accountStatus == 4) {
                        toWork();
                        return;
                    }

                    // Without pay settings (payStatus not 1) a dialog offers the pay-setting page,
                    // and its right button sets settype 2 before opening it.
                    if (payStatus == 1) {
                        Intent intent = new Intent();
                        intent.setClass(MyWalletActivity.this, WalletRechargeActivity.class);
                        startActivity(intent);
                    } else {
                        final ChoiceDialog choiceDialog = new ChoiceDialog(MyWalletActivity.this, IsNightMode);
                        choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                        choiceDialog.setRightText("去设置").setTextColor(0xFF11D16D);
                        choiceDialog.setTitle("安全设置");
                        choiceDialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行充值/提现/消费");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                        choiceDialog.show();
                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String contentEditText) {
                                settype = 2;
                                toSetPageByType();
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String contentEditText) {
                                return false;
                            }
                        });
                    }
                }
            });
            btnWithdraw = headView.findViewById(R.id.btn_withdraw);
            btnWithdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as Recharge, with "withdraw" as the page tag and
                    // WalletWithdrawActivity as the target.
                    topage = "withdraw";

                    if (accountStatus == 0 || accountStatus == 3 || accountStatus == 4) {
                        toWork();
                        return;
                    }

                    if (payStatus == 1) {
                        Intent intent = new Intent();
                        // Withdraw receives the usable balance, and this activity's own
                        // closeAccount extra, which is false when absent.
                        intent.putExtra("sumbalance", walletSumbalance);
                        intent.putExtra("closeAccount", getIntent().getBooleanExtra("closeAccount", false));
                        intent.setClass(MyWalletActivity.this, WalletWithdrawActivity.class);
                        startActivity(intent);
                    } else {
                        final ChoiceDialog choiceDialog = new ChoiceDialog(MyWalletActivity.this, IsNightMode);
                        choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                        choiceDialog.setRightText("去设置").setTextColor(0xFF11D16D);
                        choiceDialog.setTitle("安全设置");
                        choiceDialog.setContentText1("为保障资金安全，需先完成安全设置，才可进行充值/提现/消费");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                        choiceDialog.show();
                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onRightClick(String contentEditText) {
                                settype = 2;
                                toSetPageByType();
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                return false;
                            }

                            @Override
                            public boolean onLeftClick(String contentEditText) {
                                return false;
                            }
                        });
                    }
                }
            });

            tvIosAmount = headView.findViewById(R.id.tv_ios_amount);
            tvIosText = headView.findViewById(R.id.tv_ios_text);
            ivIosHelp = headView.findViewById(R.id.iv_ios_help);
            ivIosHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Full-screen help dialog. The layout variant depends on whether IsNightMode
                    // is "0", and the close icon dismisses it.
                    final Dialog helpDialog = new Dialog(getActivity(), R.style.comment_dialog);
                    View view1;
                    if (IsNightMode.equals("0")) {
                        view1 = getLayoutInflater().inflate(R.layout.layout_help_doc_money, null);
                    } else {
                        view1 = getLayoutInflater().inflate(R.layout.layout_help_doc_money_1, null);
                    }
                    view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helpDialog.dismiss();
                        }
                    });
                    helpDialog.setContentView(view1);

                    Window window = helpDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    window.setWindowAnimations(R.style.pop_dialog_animation);
                    helpDialog.show();
                }
            });
            vDividerIos = headView.findViewById(R.id.v_divider_ios);
            tvCoupon = headView.findViewById(R.id.tv_coupon);
            tvCouponText = headView.findViewById(R.id.tv_coupon_text);
            layoutLineCoupon = headView.findViewById(R.id.layout_line_coupon);
            layoutLineCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                }
            });
            llTip = headView.findViewById(R.id.ll_tip);
            tvTip = headView.findViewById(R.id.tv_tip);
            tvMore = headView.findViewById(R.id.tv_more);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), WalletDetailActivity.class);
                    startActivity(intent);
                }
            });
            llNormal = headView.findViewById(R.id.ll_normal);
            llOrganization = headView.findViewById(R.id.ll_organization);
            tvWaitCalculate = headView.findViewById(R.id.tv_wait_calculate);
            tvWaitCalculateText = headView.findViewById(R.id.tv_wait_calculate_text);
            ivWaitCalculateTextHelp = headView.findViewById(R.id.iv_wait_calculate_text_help);
            // Both organization help icons open the same dialog as ivHelp does for organization
            // users.
            ivWaitCalculateTextHelp.setOnClickListener(v -> showOrganizationMoneyTip());
            vDivider1 = headView.findViewById(R.id.v_divider1);
            tvAllWithdraw = headView.findViewById(R.id.tv_all_withdraw);
            tvAllWithdrawText = headView.findViewById(R.id.tv_all_withdraw_text);
            ivAllWithdrawTextHelp = headView.findViewById(R.id.iv_all_withdraw_text_help);
            ivAllWithdrawTextHelp.setOnClickListener(v -> showOrganizationMoneyTip());
            vDivider2 = headView.findViewById(R.id.v_divider2);
            btnWithdrawOrganization = headView.findViewById(R.id.btn_withdraw_organization);
            btnWithdrawOrganization.setOnClickListener(v -> {
                startActivity(OrganizationWithdrawActivity.class);
            });

            // Added in initView, before initData sets the adapter.
            lvList.addHeaderView(headView);

            llTipOpen = findViewById(R.id.ll_tip_open);
            tvTipTitle = findViewById(R.id.tv_tip_title);
            vDivider = findViewById(R.id.v_divider);
            tvTip1 = findViewById(R.id.tv_tip_1);
            tvTip2 = findViewById(R.id.tv_tip_2);
            tvTip3 = findViewById(R.id.tv_tip_3);
            tvTip4 = findViewById(R.id.tv_tip_4);
            tvTip5 = findViewById(R.id.tv_tip_5);
            btnOpen = findViewById(R.id.btn_open);

            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            layoutRelRefresh.setVisibility(View.GONE);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);
            // Retry does nothing when offline or while a load runs. Once a status response has
            // succeeded it reloads only the records; otherwise it repeats the full status check.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetworkManager.isConnection()) return;
                    if (isLoadingData) return;
                    layoutRelRefresh.setVisibility(View.GONE);
                    if (hasCheckedWallet)
                        getData();
                    else
                        checkWallet();
                }
            });

            relBalanceInfo = findViewById(R.id.rel_balance_info);
            ivArrow = findViewById(R.id.iv_arrow);
            tvBalanceUsableText = findViewById(R.id.tv_balance_usable_text);
            tvBalanceUsable = findViewById(R.id.tv_balance_usable);
            divider1 = findViewById(R.id.divider1);
            llPopup = findViewById(R.id.ll_popup);
            tvBalanceLockedText = findViewById(R.id.tv_balance_locked_text);
            tvBalanceLocked = findViewById(R.id.tv_balance_locked);
            relBalanceInfo.setVisibility(View.GONE);
            relBalanceInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relBalanceInfo.setVisibility(View.GONE);
                }
            });
            rlReward = findViewById(R.id.rl_reward);
            ivClose = findViewById(R.id.iv_close);
            // Closing the reward overlay stores the current time under showRewardJoin and
            // re-renders through showWallet, which also reloads the records.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlReward.setVisibility(View.GONE);
                    sh.WriteItem("showRewardJoin", System.currentTimeMillis() + "");
                    showWallet();
                }
            });
            tvRewardTitle1 = (TextView) findViewById(R.id.tv_reward_title_1);
            tvRewardTip1 = (TextView) findViewById(R.id.tv_reward_tip_1);
            tvRewardTip2 = (TextView) findViewById(R.id.tv_reward_tip_2);
            tvRewardTip3 = (TextView) findViewById(R.id.tv_reward_tip_3);
            tvRewardTitle2 = (TextView) findViewById(R.id.tv_reward_title_2);
            tvRewardTip4 = (TextView) findViewById(R.id.tv_reward_tip_4);
            tvRewardTip5 = (TextView) findViewById(R.id.tv_reward_tip_5);
            btnRewardJoin = findViewById(R.id.btn_reward_join);
            rlReward.setVisibility(View.GONE);
            btnRewardJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinReward();
                }
            });
            rlTipAuth = findViewById(R.id.rl_tip_auth);
            tvTipAuth = findViewById(R.id.tv_tip_auth);
            ivTipAuth = findViewById(R.id.iv_tip_auth);

            // The banner tap runs toWork, which acts only for status 0, 3 or 4.
            rlTipAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toWork();
                }
            });
            tishi = new ShowLoadingTiShiDialog(getActivity());
            // Applies the day or night colors to the views just looked up.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same full-screen help dialog pattern as the doc money help, with the organization
     * money layouts.
     */
    private void showOrganizationMoneyTip() {
        try {
            final Dialog helpDialog = new Dialog(getActivity(), R.style.comment_dialog);
            View view;
            if (IsNightMode.equals("0")) {
                view = getLayoutInflater().inflate(R.layout.layout_help_organization_money, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.layout_help_organization_money_1, null);
            }
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpDialog.dismiss();
                }
            });
            helpDialog.setContentView(view);

            Window window = helpDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.pop_dialog_animation);
            helpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Status 3 swaps the list for the auditing panel, status 4 swaps it for the failure panel
     * filled in checkWallet, and status 0 asks for confirmation first. Other statuses do nothing.
     * closePage reverses the panel swap.
     */
    private void toWork() {
        try {
            if (accountStatus == 3) {
                lvList.setVisibility(View.GONE);
                llAuditing.setVisibility(View.VISIBLE);
                llAuditFailed.setVisibility(View.GONE);
                tvSetting.setVisibility(View.GONE);
                rlTipAuth.setVisibility(View.GONE);
                tvTitle.setText("实名认证");
            } else if (accountStatus == 4) {
                lvList.setVisibility(View.GONE);
                llAuditing.setVisibility(View.GONE);
                tvSetting.setVisibility(View.GONE);
                rlTipAuth.setVisibility(View.GONE);
                llAuditFailed.setVisibility(View.VISIBLE);
                tvTitle.setText("实名认证");
            } else if (accountStatus == 0) {
                toConfirm();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a two-button dialog whose right button sends the user to the real-name upload page.
     */
    private void toConfirm() {
        try {
            final ChoiceDialog choiceDialog = new ChoiceDialog(this, IsNightMode);
            choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
            choiceDialog.setRightText("去实名").setTextColor(0xFF11D16D);
            choiceDialog.setTitle("完善实名认证");
            choiceDialog.setContentText1("为保障资金安全，需先完善实名认证信息，才可进行充值/提现/消费");
            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
            choiceDialog.show();
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String contentEditText) {
                    settype = 1;
                    topage = "realnameaccount_wallet";
                    toSetPageByType();
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String contentEditText) {
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * settype chooses the target. 1 opens SetRealNameUploadIdentity with no extras, and 2 opens
     * SetPayInfoActivity with the usable balance and topage.
     */
    private void toSetPageByType() {
        Intent intent = new Intent();

        if (settype == 1) {
            intent.setClass(getActivity(), SetRealNameUploadIdentity.class);
        } else if (settype == 2) {
            intent.putExtra("sumbalance", walletSumbalance);
            intent.putExtra("topage", topage);
            intent.setClass(getActivity(), SetPayInfoActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Sends the reward signup request. The button stays disabled during the request and is
     * re-enabled on every result except status 1. Status 1 keeps it disabled and counts down 3, 2,
     * 1 seconds before hiding the overlay and calling showWallet.
     */
    private void joinReward() {
        if (NetworkManager.isConnection()) {
            // The loading layer and the disabled button block a second signup until a result
            // arrives.
            layout_rel_loading.setVisibility(View.VISIBLE);
            btnRewardJoin.setEnabled(false);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=applyrewardplay", true);
                        if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(data);
                            final int status = jsonObject.getInt("status");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        btnRewardJoin.setEnabled(true);
                                        // Status -100 and -1 show a message and re-enable the
                                        // button. Any other status except 1 just re-enables it.
                                        switch (status) {
                                            case -100:
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case -1:
                                                ShowTiShi("操作失败");
                                                break;
                                            case 1:
                                                btnRewardJoin.setEnabled(false);
                                                if (IsNightMode.equals("0")) {
                                                    btnRewardJoin.setTextColor(0xFF999999);
                                                    btnRewardJoin.setBackgroundResource(R.drawable.shape_btn_to_login_disable);
                                                } else {
                                                    btnRewardJoin.setTextColor(0xFF666666);
                                                    btnRewardJoin.setBackgroundResource(R.drawable.shape_btn_to_login_disable_1);
                                                }
                                                // Three delayed posts at 1000, 2000 and 3000 ms
                                                // update the label and then close the overlay. All
                                                // of them go through handler, so they run on the UI
                                                // thread in that order.
                                                btnRewardJoin.setText("已参加(3s)");

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btnRewardJoin.setText("已参加(2s)");
                                                    }
                                                }, 1000);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        btnRewardJoin.setText("已参加(1s)");
                                                    }
                                                }, 2000);

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        rlReward.setVisibility(View.GONE);
                                                        showWallet();
                                                    }
                                                }, 3000);
                                                break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // An empty or "-2000" response, like an exception, shows the network
                            // message and re-enables the button.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    btnRewardJoin.setEnabled(true);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                layout_rel_loading.setVisibility(View.GONE);
                                btnRewardJoin.setEnabled(true);
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } else
            ShowTiShi("当前网络异常，请稍后重试", 3000);
    }

    //设置控件样式和颜色
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class handles its own views first. Then "0" selects the day colors and any
        // other value selects the night resources.
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.equals("0")) {
                rlContainer.setBackgroundColor(0xFFFFFFFF);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                tvTipTitle.setTextColor(0xFF000000);
                vDivider.setBackgroundColor(0xFFD8D8D8);
                tvTip1.setTextColor(0xFF8E8E93);
                tvTip2.setTextColor(0xFF000000);
                tvTip3.setTextColor(0xFF8E8E93);
                tvTip4.setTextColor(0xFF000000);
                tvTip5.setTextColor(0xFF8E8E93);

                tvAuditingText.setTextColor(0xFF000000);
                tvFailText.setTextColor(0xFF000000);
                tvAuditingDetail.setTextColor(0xFF888888);
                tvFailReason.setTextColor(0xFF888888);
                tvApplyTime.setTextColor(0xFF888888);

                tvAmount.setTextColor(0xFF000000);
                tvAmountText.setTextColor(0xFF4A4A4A);

                btnRecharge.setBackgroundResource(R.drawable.login_btn_login_bg);
                btnRecharge.setTextColor(0xFFFFFFFF);
                btnWithdraw.setBackgroundResource(R.drawable.login_btn_register_bg);
                btnWithdraw.setTextColor(0xFF000000);

                tvIosAmount.setTextColor(0xFF000000);
                tvIosText.setTextColor(0xFF808080);
                vDividerIos.setBackgroundColor(0xFFD8D8D8);

                tvCoupon.setTextColor(0xFF000000);
                tvCouponText.setTextColor(0xFF808080);

                tvTip.setTextColor(0xFF888888);
                llTip.setBackgroundColor(0xFFEFEFF4);

                tvSetting.setTextColor(getResources().getColor(R.color.color_head_title));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xFFEFEFF4);

                tvBalanceUsableText.setTextColor(0xFF888888);
                tvBalanceLockedText.setTextColor(0xFF888888);

                tvBalanceUsable.setTextColor(0xFFFFFFFF);
                tvBalanceLocked.setTextColor(0xFFFFFFFF);

                divider1.setBackgroundColor(0xFF666666);

                ivArrow.setImageResource(R.drawable.ic_arrow_up);
                llPopup.setBackgroundResource(R.drawable.shape_popupwindow);

                btnWithdrawOrganization.setBackgroundResource(R.drawable.login_btn_login_bg);
                btnWithdrawOrganization.setTextColor(0xFFFFFFFF);

                tvWaitCalculate.setTextColor(getResources().getColor(R.color.text_tit));
                tvAllWithdraw.setTextColor(getResources().getColor(R.color.text_tit));
                tvWaitCalculateText.setTextColor(getResources().getColor(R.color.text_tip));
                tvAllWithdrawText.setTextColor(getResources().getColor(R.color.text_tip));
                vDivider1.setBackgroundResource(R.color.line);
                vDivider2.setBackgroundResource(R.color.line);
            } else {
                rlContainer.setBackgroundResource(R.color.bg_level_1_night);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvTipTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDivider.setBackgroundResource(R.color.line_night);
                tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvTip3.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvTip4.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvTip5.setTextColor(getResources().getColor(R.color.text_tip_night));

                tvAuditingText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvFailText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAuditingDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvFailReason.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvApplyTime.setTextColor(getResources().getColor(R.color.text_tip_night));

                tvAmount.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAmountText.setTextColor(getResources().getColor(R.color.text_tip_night));

                btnRecharge.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                btnRecharge.setTextColor(0xFFD2D2D2);
                btnWithdraw.setBackgroundResource(R.drawable.login_btn_register_bg_1);
                btnWithdraw.setTextColor(0xFF000000);

                tvIosAmount.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvIosText.setTextColor(getResources().getColor(R.color.text_tip_night));
                vDividerIos.setBackgroundResource(R.color.line_night);

                tvCoupon.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvCouponText.setTextColor(getResources().getColor(R.color.text_tip_night));

                tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                llTip.setBackgroundResource(R.color.bg_level_3_night);

                tvSetting.setTextColor(getResources().getColor(R.color.color_head_title_1));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);

                tvBalanceUsableText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvBalanceLockedText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvBalanceUsable.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvBalanceLocked.setTextColor(getResources().getColor(R.color.text_tip_night));

                divider1.setBackgroundResource(R.color.line_night);

                ivArrow.setImageResource(R.drawable.ic_arrow_up_1);
                llPopup.setBackgroundResource(R.drawable.shape_popupwindow_1);

                btnWithdrawOrganization.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                btnWithdrawOrganization.setTextColor(0xFFD2D2D2);

                tvWaitCalculate.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAllWithdraw.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvWaitCalculateText.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvAllWithdrawText.setTextColor(getResources().getColor(R.color.text_tip_night));
                vDivider1.setBackgroundResource(R.color.line_night);
                vDivider2.setBackgroundResource(R.color.line_night);


            }
            // Redraws the rows after the color switch. The adapter is still null on the first
            // call, which initView makes before initData runs.
            if (myWalletDetailAdapter != null)
                myWalletDetailAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        return "a48-p0";
    }

    //关闭页面
    public void closePage() {
        // Back navigation unwinds in layers: first the reward overlay, then the auditing or
        // failure panel, and only then finish. Each layer returns, so one press closes one layer.
        try {
            if (rlReward.getVisibility() == View.VISIBLE) {
                rlReward.setVisibility(View.GONE);
                sh.WriteItem("showRewardJoin", System.currentTimeMillis() + "");
                showWallet();
                return;
            }

            if (llAuditing.getVisibility() == View.VISIBLE) {
                llAuditing.setVisibility(View.GONE);
                llAuditFailed.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
                rlTipAuth.setVisibility(View.VISIBLE);

                // For statuses 0, 3 and 4 the Settings link stays hidden after returning to the
                // list, as toWork hid it when the panel opened.
                if (accountStatus == 0 || accountStatus == 3 || accountStatus == 4)
                    tvSetting.setVisibility(View.GONE);

                tvTitle.setText("我的钱包");
                return;
            } else if (llAuditFailed.getVisibility() == View.VISIBLE) {
                llAuditing.setVisibility(View.GONE);
                llAuditFailed.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);
                rlTipAuth.setVisibility(View.VISIBLE);

                if (accountStatus == 0 || accountStatus == 3 || accountStatus == 4)
                    tvSetting.setVisibility(View.GONE);

                tvTitle.setText("我的钱包");
                return;
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created with the looper of the thread that constructs the activity, the main thread. Every
     * message clears isLoadingData and hides the loading layer before the switch, and only message
     * 1 changes the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                isLoadingData = false;
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        // This replaces rather than appends. The list is cleared first, so a later
                        // getData call on the same list does not repeat the existing rows.
                        listItem.clear();
                        listItem.addAll(listItemTemp);
                        if (listItem.size() > 0) {
                            // Flags the final row as last. With no rows, nothing is flagged.
                            listItem.get(listItem.size() - 1).setLast(true);
                        }
                        myWalletDetailAdapter.notifyDataSetChanged();

                        // The tip area in the header appears only when there is at least one
                        // record.
                        if (listItem.size() > 0) llTip.setVisibility(View.VISIBLE);
                        else llTip.setVisibility(View.GONE);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Back closes through closePage and consumes the key. If closePage throws here, control falls
     * through into the MENU case and then to the super call.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    this.closePage();
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public handler that acts on what codes 1 to 4. Code 1 shows the auditing panel and sets
     * accountStatus to 3, codes 2 and 3 rerun initData, and code 4 marks pay settings as done and
     * shows the Settings link. Other codes do nothing.
     */
    public Handler handlerRefresh = new Handler() {
        //创建Handler
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        tvTitle.setText("实名认证");
                        layout_rel_loading.setVisibility(View.GONE);
                        tvSetting.setVisibility(View.GONE);
                        lvList.setVisibility(View.GONE);
                        llAuditing.setVisibility(View.VISIBLE);
                        llTipOpen.setVisibility(View.GONE);
                        llAuditFailed.setVisibility(View.GONE);
                        // The banner is hidden while the panel shows, but its text and colors are
                        // set to the under-review style. closePage, which makes the banner visible
                        // again, then shows that state.
                        rlTipAuth.setVisibility(View.GONE);

                        tvTipAuth.setText("实名认证审核中");
                        ivTipAuth.setImageResource(R.drawable.icon_direct_orange);
                        rlTipAuth.setBackgroundColor(0xFFFDFCEC);
                        tvTipAuth.setTextColor(0xFFF86E21);

                        // Status 3 makes later Settings, Recharge and Withdraw taps go through
                        // toWork, which reopens this panel.
                        accountStatus = 3;
                        break;
                    case 2:
                        initData();
                        break;
                    case 3:
                        initData();
                        break;
                    case 4:
                        payStatus = 1;
                        tvSetting.setVisibility(View.VISIBLE);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
