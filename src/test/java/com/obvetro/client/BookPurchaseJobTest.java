package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import com.obvetro.client.activity.BookDetailsActivity;
import org.geometerplus.android.fbreader.FBReader;

/**
 * Buying a paid book: its trial copy, the trial's end with the book's price, back to its details, whose buy
 * button pays through each pay stand-in, unpaid; the book stays a trial.
 */
public class BookPurchaseJobTest extends CommerceJobs {

    @Test
    public void buyBookFromTrialEndStaysUnpaid() throws Exception {
        Activity room = store();
        assertTrue("the store lists the paid book", scrollToBook(room, "Road Book"));
        Activity details = host.idle(3, true);
        assertEquals(BookDetailsActivity.class, details.getClass());
        assertFalse(details.findViewById(R.id.btn_read).isShown());
        AppHost.tap(details.findViewById(R.id.layout_line_try_read));
        Activity reader = host.idle(5, true);
        assertEquals(FBReader.class, reader.getClass());
        String trial = readerText();
        assertTrue("the trial copy holds the first chapter only", trial.contains("Winter road") && !trial.contains("Spring road"));
        for (int i = 0; i < 5 && !reader.findViewById(R.id.btn_trial_buy).isShown(); i++) turn(reader, true);
        host.idle(2, true);
        TextView buy = reader.findViewById(R.id.btn_trial_buy);
        assertEquals("the trial ends on the book's price", "购买本书 9.9元", buy.getText().toString());
        AppHost.tap(buy);
        assertEquals("the buy button leads back to the book's details", details, host.idle(2, true));
        assertTrue(reader.isFinishing());

        // The details' buy button: the VIP that reads the book, paid through each stand-in.
        AppHost.tap(details.findViewById(R.id.btn_buy));
        host.idle(3, true);
        assertTrue(seen(details), seen(details).contains("去支付") || seen(details).contains("立即开通"));
        assertTrue(tapDialogView(R.id.vg_alipay));
        assertTrue(tapDialogView(R.id.tv_buy));
        host.idle(1, true);
        assertTrue(seen(details), seen(details).contains("购买失败"));
        host.idle(3, true);
        assertTrue(tapDialogView(R.id.vg_wx));
        assertTrue(tapDialogView(R.id.tv_buy));
        host.idle(1, true);
        assertTrue(seen(details), seen(details).contains("未安装微信客户端"));
        assertEquals("the Alipay order, cancelled unpaid", "5", stubserver.Commerce.orderStatuses(MOBILE));
        assertFalse(details.findViewById(R.id.btn_read).isShown());
        assertTrue(details.findViewById(R.id.layout_line_try_read).isShown());
    }
}
