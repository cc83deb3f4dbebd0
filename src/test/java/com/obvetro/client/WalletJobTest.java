package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvetro.client.activity.MyWalletActivity;
import com.obvetro.client.activity.WalletDetailActivity;
import com.obvetro.client.activity.SetWalletWithdrawAliActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.WalletRechargeActivity;
import com.obvetro.client.activity.WalletWithdrawActivity;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.CommClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Commerce;

/**
 * Wallet: the balance, the security setting a recharge asks for, a recharge ending unpaid, a withdrawal to an Alipay
 * account bound on the way (the pay password asked, a wrong one refused), then the details listing it.
 */
public class WalletJobTest extends CommerceJobs {
    /** Types the password into the pay password dialog that shows. */
    private static void typePayPassword(String password) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            EditText e = d.isShowing() ? d.findViewById(R.id.et_password) : null;
            if (e != null && e.isShown()) {
                e.setText(password);
                return;
            }
        }
        throw new AssertionError("no pay password asked");
    }

    @Test
    public void walletRechargeUnpaidThenWithdrawal() throws Exception {
        Activity mine = mine();
        // The real name verified, as the review staff leave it (the application: AccountJobsTest.realNameApply),
        // and a balance, as a paid recharge would leave it.
        Commerce.setWallet(MOBILE, 1, 0);
        Commerce.setBalance(MOBILE, 100);
        AppHost.tap(mine.findViewById(R.id.iv_wallet));
        Activity wallet = host.idle(3, true);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        assertTrue(seen(wallet), seen(wallet).contains("¥100.00"));
        // Recharging asks for the security setting first: the pay password and mobile, then the recharge page.
        AccountJobsTest.finger(wallet.findViewById(R.id.btn_recharge));
        host.idle(1, true);
        assertTrue(seen(wallet), seen(wallet).contains("去设置"));
        AccountJobsTest.finger(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_rgiht));
        host.idle(2, true);
        Activity recharge = AccountJobsTest.setPaySecurity(host, MOBILE, "135790");
        assertEquals(WalletRechargeActivity.class, recharge.getClass());
        assertTrue(((android.widget.ImageView) recharge.findViewById(R.id.iv_ico_alipay)).getDrawable() != null);
        // No amount yet: the recharge button is off (a finger's tap does nothing).
        assertTrue(!recharge.findViewById(R.id.btn_recharge).isEnabled());
        // The service offers Alipay alone (systemconfig isshowweixinpayandroid 1): WeChat's row is hidden;
        // Alipay's stand-in answers unpaid.
        ((EditText) recharge.findViewById(R.id.et_rechargemoney)).setText("10");
        assertTrue(!recharge.findViewById(R.id.rl_choiceaweixin).isShown() && !recharge.findViewById(R.id.tv_choice_weixinwidthdraw).isShown());
        String paid = tap(recharge, R.id.btn_recharge, 1); // the failure shows for 2 s, then the page closes
        assertTrue(paid, paid.contains("充值失败"));
        assertEquals("1", Commerce.orderStatuses(MOBILE));
        assertEquals(100.0, Commerce.balance(MOBILE), 0.001);
        host.idle(3, true);

        // A withdrawal: no account to take it yet, so the way to withdraw binds an Alipay account first.
        AppHost.tap(wallet.findViewById(R.id.btn_withdraw));
        Activity withdraw = host.idle(3, true);
        assertEquals(WalletWithdrawActivity.class, withdraw.getClass());
        AppHost.tap(withdraw.findViewById(R.id.rel_set_withdraw_type));
        AppHost.tap(withdraw.findViewById(R.id.rl_setaliwithdraw));
        Activity ali = host.idle(2, true);
        assertEquals(SetWalletWithdrawAliActivity.class, ali.getClass());
        ((EditText) ali.findViewById(R.id.et_realname)).setText("Ann Lee");
        ((EditText) ali.findViewById(R.id.et_alino)).setText("ann@example.com");
        AppHost.tap(ali.findViewById(R.id.btn_sure));
        assertEquals(withdraw, host.idle(3, true));
        assertTrue(seen(withdraw), seen(withdraw).contains("支付宝（Ann Lee）"));
        ((EditText) withdraw.findViewById(R.id.et_withdrawmoney)).setText("10");
        // The pay password is asked; a wrong one is refused and counted, the right one takes the money.
        AppHost.tap(withdraw.findViewById(R.id.btn_withdraw));
        host.idle(2, true);
        typePayPassword("111111");
        host.idle(2, true);
        assertTrue(seen(withdraw), seen(withdraw).contains("密码输入错误，你还有4次机会"));
        assertEquals(100.0, Commerce.balance(MOBILE), 0.001);
        assertTrue(EBookJobTest.tapDialog("重试"));
        host.idle(1, true);
        typePayPassword("135790");
        host.idle(2, true);
        assertTrue(seen(withdraw), seen(withdraw).contains("提现申请预计3个工作日内审核完毕"));
        // The notice has its one button, not the wrong password's two.
        assertTrue(seen(withdraw), seen(withdraw).contains("我知道了") && !seen(withdraw).contains("忘记密码") && !seen(withdraw).contains("重试"));
        assertEquals(90.0, Commerce.balance(MOBILE), 0.001);
        assertTrue(EBookJobTest.tapDialog("我知道了"));

        // The wallet's recent rows and the details list the withdrawal, in hand.
        host.idle(3, true);
        assertTrue(seen(wallet), seen(wallet).contains("处理中"));
        AppHost.tap(wallet.findViewById(R.id.tv_more));
        Activity details = host.idle(3, true);
        assertEquals(WalletDetailActivity.class, details.getClass());
        assertTrue(seen(details), seen(details).contains("提现") && seen(details).contains("10.00元") && seen(details).contains("处理中"));
    }

    /** The date picker of the wallet details, editing an end date on the 31st, then moving it to May. */
    @Test
    public void incomeDatePickerEndOnThe31st() throws Exception {
        start();
        Activity picker = host.run(new Intent(RuntimeEnvironment.getApplication(), com.obvetro.client.activity.IncomeChooseDateActivity.class)
                .putExtra("start", "2024-02-10").putExtra("end", "2024-03-31")
                .putExtra("min", "2023-07-01").putExtra("max", "2024-06-30"), 2, true);
        AppHost.tap(picker.findViewById(R.id.ll_end));
        ((com.obvetro.client.widget.wheel.WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(4);
        AppHost.tap(picker.findViewById(R.id.tv_confirm));
        assertEquals("2024-05-31", org.robolectric.Shadows.shadowOf(picker).getResultIntent().getStringExtra("end"));
    }
}
