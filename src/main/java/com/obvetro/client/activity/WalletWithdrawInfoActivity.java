/*
 * Shows the user's withdrawable, usable and locked wallet amounts, received as the intent doubles
 * "balance", "sumbalance" and "sumtransfermoney". A help area toggles an overlay with the
 * breakdown, and the withdraw button opens WalletWithdrawActivity, passing only the usable amount.
 * Other code can reach the live instance through the static getInstance, then call setBalanceValue
 * to refresh the amounts or closePage to finish the screen. The withdraw button is disabled on tap
 * and enabled again in onResume, so it fires once per visit. Colours follow the night-mode flag
 * through setResourceByIsNightMode.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;

public class WalletWithdrawInfoActivity extends ActivityBase {
    /**
     * Static instance behind getInstance; it is null before onCreate and after this instance's
     * onDestroy.
     */
    private static WalletWithdrawInfoActivity walletWithdrawInfoActivity;
    public static WalletWithdrawInfoActivity getInstance()
    {
        return walletWithdrawInfoActivity;
    }
    private RelativeLayout relHelp;
    private TextView txtTit;
    private LinearLayout llContentInfo;
    private ImageView ivIcoBalance;
    private TextView tvBalance;
    private TextView tvBalanceHelp;
    private ImageView ivHelp;
    private Button btnWithdraw;
    private TextView tvTip;
    private RelativeLayout relBalanceInfo;
    private ImageView ivArrow;
    private TextView tvBalanceUsableText;
    private TextView tvBalanceUsable;
    private View divider1;
    private LinearLayout llPopup;
    private TextView tvBalanceLockedText;
    private TextView tvBalanceLocked;

    //提取金额
    private double walletAmount = 0.00D;
    //可提现金额
    private double walletSumbalance = 0.00D;
    //锁定金额
    private double walletSumtransfermoney = 0.00D;

    private String host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        walletWithdrawInfoActivity = this;
        setContentView(R.layout.wallte_withdraw_info);
        host = getString(R.string.app_account_api_host);
        // getDoubleExtra returns the given 0.00 when the key is absent, so a missing amount shows
        // as zero rather than failing.
        walletAmount = getIntent().getDoubleExtra("balance",0.00D);
        walletSumbalance = getIntent().getDoubleExtra("sumbalance",0.00D);
        walletSumtransfermoney = getIntent().getDoubleExtra("sumtransfermoney",0.00D);
        // Must follow setContentView; it sets up base-class views such as layoutRelReturn, which
        // the listener below uses.
        initBaseUI();

        relHelp = (RelativeLayout) findViewById(R.id.rel_help);
        txtTit = (TextView) findViewById(R.id.txt_tit);
        llContentInfo = (LinearLayout) findViewById(R.id.ll_content_info);
        ivIcoBalance = (ImageView) findViewById(R.id.iv_ico_balance);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvBalanceHelp = (TextView) findViewById(R.id.tv_balance_help);
        ivHelp = (ImageView) findViewById(R.id.iv_help);
        btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        relBalanceInfo = (RelativeLayout) findViewById(R.id.rel_balance_info);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        tvBalanceUsableText = (TextView) findViewById(R.id.tv_balance_usable_text);
        tvBalanceUsable = (TextView) findViewById(R.id.tv_balance_usable);
        divider1 = findViewById(R.id.divider1);
        llPopup = (LinearLayout) findViewById(R.id.ll_popup);
        tvBalanceLockedText = (TextView) findViewById(R.id.tv_balance_locked_text);
        tvBalanceLocked = (TextView) findViewById(R.id.tv_balance_locked);

        // The breakdown overlay starts hidden; tapping relHelp shows it and tapping the overlay
        // itself hides it again.
        relBalanceInfo.setVisibility(View.GONE);

        // All three amounts use the shared CommClass.decimalFormat with a ¥ prefix, the same
        // formatting setBalanceValue repeats.
        tvBalance.setText("¥" + CommClass.decimalFormat.format(walletAmount));
        tvBalanceUsable.setText("¥" + CommClass.decimalFormat.format(walletSumbalance));
        tvBalanceLocked.setText("¥" + CommClass.decimalFormat.format(walletSumtransfermoney));

        relHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relBalanceInfo.setVisibility(View.VISIBLE);
            }
        });
        relBalanceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relBalanceInfo.setVisibility(View.GONE);
            }
        });
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before startActivity stops a quick second tap from opening the
                // withdraw screen twice; onResume re-enables it on return.
                btnWithdraw.setEnabled(false);
                Intent intent =new Intent();
                // Only the usable amount is forwarded, and it is read at click time, so it
                // reflects any later setBalanceValue call.
                intent.putExtra("sumbalance",walletSumbalance);
                intent.setClass(WalletWithdrawInfoActivity.this,WalletWithdrawActivity.class);
                startActivity(intent);
            }
        });

        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        // Applied after every view is found, because the override dereferences them all.
        setResourceByIsNightMode(IsNightMode);
    }
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try{
            // "0" picks the day palette; any other value gets the night colours and the "_1"
            // drawables.
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                llContentInfo.setBackgroundColor(0xffffffff);
                tvBalance.setTextColor(0xff000000);
                tvBalanceHelp.setTextColor(0xff4a4a4a);
                btnWithdraw.setTextColor(0xffffffff);
                btnWithdraw.setBackgroundResource(R.drawable.login_btn_login_bg);
                tvTip.setTextColor(0xff8e8e93);
                tvBalanceUsableText.setTextColor(0xff888888);
                tvBalanceLockedText.setTextColor(0xff888888);
                tvBalanceUsable.setTextColor(0xffffffff);
                tvBalanceLocked.setTextColor(0xffffffff);
                divider1.setBackgroundColor(0xff666666);
                ivArrow.setImageResource(R.drawable.ic_arrow_up);
                llPopup.setBackgroundResource(R.drawable.shape_popupwindow);
            } else {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                llContentInfo.setBackgroundColor(0xff1e1e21);
                tvBalance.setTextColor(0xff666666);
                tvBalanceHelp.setTextColor(0xff666666);
                btnWithdraw.setTextColor(0xffd2d2d2);
                btnWithdraw.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                tvTip.setTextColor(0xff666666);
                tvBalanceUsableText.setTextColor(0xff666666);
                tvBalanceLockedText.setTextColor(0xff666666);
                tvBalanceUsable.setTextColor(0xff666666);
                tvBalanceLocked.setTextColor(0xff666666);
                divider1.setBackgroundColor(0xff464646);
                ivArrow.setImageResource(R.drawable.ic_arrow_up_1);
                llPopup.setBackgroundResource(R.drawable.shape_popupwindow_1);
            }
        }catch(Exception er){
            er.printStackTrace();
        }
    }
    /**
     * 设置余额和金额
     *
     * @param balance      提取金额
     * @param sumBalance   可提现金额
     * @param sumTransferMoney 锁定金额
     */
    public void setBalanceValue(double balance, double sumBalance, double sumTransferMoney) {
        // Updates the fields as well as the labels, so a later withdraw tap forwards the new
        // usable amount. The caller must be on the UI thread because views are changed here.
        try {
            walletAmount = balance;
            walletSumbalance = sumBalance;
            walletSumtransfermoney = sumTransferMoney;
            tvBalance.setText("¥" + CommClass.decimalFormat.format(walletAmount));
            tvBalanceUsable.setText("¥" + CommClass.decimalFormat.format(walletSumbalance));
            tvBalanceLocked.setText("¥" + CommClass.decimalFormat.format(walletSumtransfermoney));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closePage() {
        try {
            // Public so other screens holding getInstance can close this page; any exception from
            // finish is only printed.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the button starts enabled and is enabled
        // again after returning from the withdraw screen.
        btnWithdraw.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, leaving a newer instance
        // untouched.
        if (walletWithdrawInfoActivity == this)
            walletWithdrawInfoActivity = null;
        super.onDestroy();
    }
}
