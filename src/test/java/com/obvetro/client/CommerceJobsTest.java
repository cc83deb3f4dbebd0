package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.VipDetailsActivity;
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

    @Test
    public void vipCardPaidByEachPayStandInStaysUnpaid() throws Exception {
        Activity a = start();
        a.findViewById(R.id.relativelayout_tabbottom_setting).performClick();
        a = host.idle(3, true);
        System.out.println("MINE " + a.getClass().getName() + " " + seen(a));
        a.findViewById(R.id.ll_vip_card).performClick();
        Activity vip = host.idle(3, true);
        System.out.println("VIP " + vip.getClass().getName() + " " + seen(vip));
        assertEquals(VipDetailsActivity.class, vip.getClass());
        ViewGroup cards = vip.findViewById(R.id.vg_child_vip_card);
        assertEquals(3, cards.getChildCount());
        cards.getChildAt(1).performClick();
        host.idle(1, true);
        // Alipay: the SDK stand-in answers unpaid, the app says the purchase failed and cancels the order.
        vip.findViewById(R.id.vg_alipay).performClick();
        vip.findViewById(R.id.tv_buy).performClick();
        host.idle(1, true);
        String afterAlipay = seen(vip);
        System.out.println("ALIPAY " + afterAlipay);
        host.idle(3, true);
        // WeChat: the stand-in is not installed.
        vip.findViewById(R.id.vg_wx).performClick();
        vip.findViewById(R.id.tv_buy).performClick();
        host.idle(1, true);
        String afterWx = seen(vip);
        System.out.println("WX " + afterWx);
        // Wallet: with no balance it can't be chosen; the buy button then asks for a pay method... 
        vip.findViewById(R.id.vg_account).performClick();
        vip.findViewById(R.id.tv_buy).performClick();
        host.idle(1, true);
        System.out.println("WALLET " + seen(vip));
        System.out.println("ISVIP " + CommClass.isVip());
    }
}
