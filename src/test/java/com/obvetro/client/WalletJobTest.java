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
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.WalletRechargeActivity;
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

/** Wallet: the balance, the security setting a recharge asks for, a recharge by each pay stand-in ending unpaid, an empty amount's message. */
public class WalletJobTest extends CommerceJobs {
    @Test
    public void walletRechargeByEachPayStandInLeavesBalance() throws Exception {
        Activity mine = mine();
        // The real name verified, as the review staff leave it (the application: AccountJobsTest.realNameApply).
        Commerce.setWallet(MOBILE, 1, 0);
        AppHost.tap(mine.findViewById(R.id.iv_wallet));
        Activity wallet = host.idle(3, true);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        assertTrue(seen(wallet), seen(wallet).contains("¥0.00"));
        // Recharging asks for the security setting first: the pay password and mobile, then the recharge page.
        AccountJobsTest.finger(wallet.findViewById(R.id.btn_recharge));
        host.idle(1, true);
        assertTrue(seen(wallet), seen(wallet).contains("去设置"));
        AccountJobsTest.finger(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_rgiht));
        host.idle(2, true);
        Activity recharge = AccountJobsTest.setPaySecurity(host, MOBILE, "135790");
        assertEquals(WalletRechargeActivity.class, recharge.getClass());
        // No amount yet: the recharge button is off (a finger's tap does nothing).
        assertTrue(!recharge.findViewById(R.id.btn_recharge).isEnabled());
        // WeChat's stand-in app is not installed: its row is hidden and Alipay stays chosen; Alipay's
        // stand-in answers unpaid.
        ((EditText) recharge.findViewById(R.id.et_rechargemoney)).setText("10");
        assertTrue(!recharge.findViewById(R.id.rl_choiceaweixin).isShown());
        String paid = tap(recharge, R.id.btn_recharge, 1); // the failure shows for 2 s, then the page closes
        assertTrue(paid, paid.contains("充值失败"));
        assertEquals("1", Commerce.orderStatuses(MOBILE));
        assertEquals(0.0, Commerce.balance(MOBILE), 0.001);
        // The recharge page closes; the details list what the stand-in holds (nothing moved).
        host.idle(3, true);
        AppHost.tap(wallet.findViewById(R.id.tv_more));
        assertEquals(WalletDetailActivity.class, host.idle(2, true).getClass());
    }
}
