package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.PurchasedReadCardActivity;
import com.obvetro.client.activity.ReadCardBookListActivity;
import com.obvetro.client.activity.ReadCardDetailUnPurchasedActivity;
import com.obvetro.client.activity.ReadCardIntroduceActivity;

import stubserver.Commerce;

/**
 * Read cards: the cards on sale, a card's detail, buying it by Alipay (unpaid) and from a balance, its books then
 * read whole, its purchase record. Nothing in the current screens opens the read cards (the store's banner and
 * the old "mine" page did), so the test opens them as the banner did.
 */
public class ReadCardJobTest extends CommerceJobs {

    /** The row of the list whose tv_book_title is the title (its R.id.layout_rel_1 takes the tap). */
    private static View bookRow(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_book_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i).findViewById(R.id.layout_rel_1);
        }
        return null;
    }

    @Test
    public void buyReadCardAndReadItsBooks() throws Exception {
        Activity room = store();
        room.startActivity(new Intent(room, ReadCardIntroduceActivity.class));
        Activity intro = host.idle(3, true);
        assertEquals(ReadCardIntroduceActivity.class, intro.getClass());
        assertTrue(seen(intro), seen(intro).contains("文学畅读卡") && seen(intro).contains("¥9.9/月"));
        ListView cards = intro.findViewById(R.id.lv_list);
        AppHost.tap(cards.getChildAt(cards.getHeaderViewsCount()).findViewById(R.id.iv_bg));
        Activity detail = host.idle(3, true);
        assertEquals("a card not held opens its detail", ReadCardDetailUnPurchasedActivity.class, detail.getClass());
        assertTrue(seen(detail), seen(detail).contains("立即购买 88元/年"));

        // Alipay (WeChat isn't installed): its stand-in answers unpaid, the order is cancelled.
        AppHost.tap(detail.findViewById(R.id.tv_buy));
        host.idle(2, true);
        assertTrue(seen(detail), seen(detail).contains("确认支付¥88"));
        AppHost.tap(detail.findViewById(R.id.btn_pay));
        host.idle(1, true);
        assertTrue(seen(detail), seen(detail).contains("购买失败"));
        host.idle(2, true);
        assertEquals("5", Commerce.orderStatuses(MOBILE));

        // From the balance, which the test stores (with the verified wallet and its security setting).
        Commerce.setWallet(MOBILE, 1, 1);
        Commerce.setBalance(MOBILE, 100);
        host.idle(3, true);
        AppHost.tap(detail.findViewById(R.id.tv_buy));
        host.idle(2, true);
        AppHost.tap(detail.findViewById(R.id.rl_choiceaccountpay));
        AppHost.tap(detail.findViewById(R.id.btn_pay));
        Activity books = host.idle(3, true);
        assertEquals(ReadCardBookListActivity.class, books.getClass());
        assertEquals(12.0, Commerce.balance(MOBILE), 0.001);
        // its purchase record
        AppHost.tap(books.findViewById(R.id.btn_purchase_record));
        Activity record = host.idle(3, true);
        assertEquals(PurchasedReadCardActivity.class, record.getClass());
        assertTrue(seen(record), seen(record).contains("88.00元"));
        record.onBackPressed();
        host.idle(2, true);

        // the card's books, below the card's head: the list scrolled as a user swipes
        ListView list = books.findViewById(R.id.lv_list);
        String shown = seen(books);
        for (int i = 0; i < 20 && !(shown.contains("Road Book") && shown.contains("Tide Book")); i++) {
            list.scrollListBy(list.getHeight() / 2);
            host.idle(1, true);
            shown += seen(books);
        }
        assertTrue(shown, shown.contains("Road Book") && shown.contains("Tide Book"));
        // The card's paid book now reads whole.
        AppHost.tap(bookRow(list, "Road Book"));
        Activity details = host.idle(3, true);
        assertEquals(BookDetailsActivity.class, details.getClass());
        assertTrue(details.findViewById(R.id.btn_read).isShown());
        assertFalse(details.findViewById(R.id.layout_line_try_read).isShown());
    }
}
