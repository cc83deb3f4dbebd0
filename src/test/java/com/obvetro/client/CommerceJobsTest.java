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

/** The commerce jobs (VIP and payment, wallet, e-book store, ads, creator, OCR and scan, video), each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CommerceJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    private Activity start() throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        return host.signInBySms("13800000020");
    }

    /** Texts the user sees: the screen and every dialog showing over it. */
    private static String seen(Activity a) {
        List<String> out = AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) AppHost.texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private Activity mine() throws Exception {
        start().findViewById(R.id.relativelayout_tabbottom_setting).performClick();
        return host.idle(3, true);
    }

    /** Taps the view and lets the app run for the given seconds; returns what the user then sees. */
    private String tap(Activity a, int id, int seconds) throws Exception {
        a.findViewById(id).performClick();
        host.idle(seconds, true);
        return seen(a);
    }

    @Test
    public void vipCardPaidByEachPayStandInStaysUnpaid() throws Exception {
        Activity mine = mine();
        // The mine card opens the VIP page this way once it is bound; it is bound from the signed-in user's cached
        // profile, which the login doesn't store yet (account area), so the page is opened as the card opens it.
        VipDetailsActivity.startVipDetailsActivityWithFrom(mine, 109, new ChannelInfoModel("a4-2"));
        Activity vip = host.idle(3, true);
        assertEquals(VipDetailsActivity.class, vip.getClass());
        ViewGroup cards = vip.findViewById(R.id.vg_child_vip_card);
        assertEquals(3, cards.getChildCount());
        assertTrue(seen(vip), seen(vip).contains("季卡"));
        cards.getChildAt(1).performClick();
        host.idle(1, true);
        // Alipay: the SDK stand-in answers unpaid; the app says the purchase failed and cancels the order.
        vip.findViewById(R.id.vg_alipay).performClick();
        String alipay = tap(vip, R.id.tv_buy, 1);
        System.out.println("ALIPAY " + alipay);
        assertTrue(alipay, alipay.contains("购买失败"));
        host.idle(3, true);
        // WeChat: the stand-in app is not installed.
        vip.findViewById(R.id.vg_wx).performClick();
        String wx = tap(vip, R.id.tv_buy, 1);
        System.out.println("WX " + wx);
        assertTrue(wx, wx.contains("未安装微信客户端"));
        // Wallet: nothing in it, so it can't be chosen and the last choice (WeChat) stays.
        vip.findViewById(R.id.vg_account).performClick();
        String wallet = tap(vip, R.id.tv_buy, 1);
        assertTrue(wallet, wallet.contains("未安装微信客户端"));
        assertEquals("5", Commerce.orderStatuses("13800000020"));
        assertFalse(CommClass.isVip());
        assertEquals(0L, Commerce.vipLevel("13800000020"));
    }

    @Test
    public void walletRechargeByEachPayStandInLeavesBalance() throws Exception {
        Activity mine = mine();
        // Verified, with the security setting done (what the real-name and security screens leave).
        Commerce.setWallet("13800000020", 1, 1);
        mine.findViewById(R.id.iv_wallet).performClick();
        Activity wallet = host.idle(3, true);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        System.out.println("WALLET " + seen(wallet));
        assertTrue(seen(wallet), seen(wallet).contains("¥0.00"));
        wallet.findViewById(R.id.btn_recharge).performClick();
        Activity recharge = host.idle(2, true);
        assertEquals(WalletRechargeActivity.class, recharge.getClass());
        String empty = tap(recharge, R.id.btn_recharge, 1);
        assertTrue(empty, empty.contains("充值金额格式不正确，请重新输入"));
        // WeChat (the default): the order is made, the stand-in app pays nothing, the order query says unpaid.
        ((EditText) recharge.findViewById(R.id.et_rechargemoney)).setText("10");
        String wx = tap(recharge, R.id.btn_recharge, 2);
        System.out.println("WX " + wx);
        assertTrue(wx, wx.contains("已完成支付"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_payfinished).performClick();
        host.idle(2, true);
        assertTrue(seen(recharge), seen(recharge).contains("支付未完成"));
        // Alipay: the stand-in answers unpaid.
        ShadowDialog.getLatestDialog().dismiss();
        recharge.findViewById(R.id.rl_choicealipay).performClick();
        String ali = tap(recharge, R.id.btn_recharge, 1);
        System.out.println("ALI " + ali);
        assertTrue(ali, ali.contains("充值失败"));
        assertEquals(0.0, Commerce.balance("13800000020"), 0.001);
    }
}
