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
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.WalletRechargeActivity;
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

/** VIP and payment: pick a VIP card, pay through each pay stand-in, the app's unpaid result; VIP stays locked. */
public class VipPaymentJobTest extends CommerceJobs {
    @Test
    public void vipCardPaidByEachPayStandInStaysUnpaid() throws Exception {
        Activity mine = mine();
        AppHost.tap(mine.findViewById(R.id.ll_vip_card));
        Activity vip = host.idle(3, true);
        assertEquals(VipDetailsActivity.class, vip.getClass());
        ViewGroup cards = vip.findViewById(R.id.vg_child_vip_card);
        assertEquals(3, cards.getChildCount());
        assertTrue(seen(vip), seen(vip).contains("季卡"));
        AppHost.tap(cards.getChildAt(1));
        host.idle(1, true);
        // Alipay: the SDK stand-in answers unpaid; the app says the purchase failed and cancels the order.
        AppHost.tap(vip.findViewById(R.id.vg_alipay));
        String alipay = tap(vip, R.id.tv_buy, 1);
        assertTrue(alipay, alipay.contains("购买失败"));
        host.idle(3, true);
        // WeChat: the stand-in app is not installed.
        AppHost.tap(vip.findViewById(R.id.vg_wx));
        String wx = tap(vip, R.id.tv_buy, 1);
        assertTrue(wx, wx.contains("未安装微信客户端"));
        // Wallet: nothing in it, so it can't be chosen and the last choice (WeChat) stays.
        vip.findViewById(R.id.vg_account).performClick(); // the code hides the row when the wallet is empty: no finger reaches it
        String wallet = tap(vip, R.id.tv_buy, 1);
        assertTrue(wallet, wallet.contains("未安装微信客户端"));
        assertEquals("5", Commerce.orderStatuses(MOBILE));
        assertFalse(CommClass.isVip());
        assertEquals(0L, Commerce.vipLevel(MOBILE));
    }

}
