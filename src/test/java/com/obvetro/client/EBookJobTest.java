package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import com.obvetro.client.activity.BookDetailsActivity;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.MenuActivity;

/**
 * The e-book store (reading-room channel 6000): a free book's details list its chapters and offer it to read in
 * full, and it reads whole.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EBookJobTest extends CommerceJobs {

    /** Taps the shown view with this text (or the nearest clickable view around it). */
    static boolean tapText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            View t = v;
            while (!t.isClickable() && t.getParent() instanceof View) t = (View) t.getParent();
            AppHost.tap(t); return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the book's row in a list (its R.id.layout_rel_1, which takes the tap). */
    static boolean tapBook(View v, String title) {
        if (v instanceof TextView && v.isShown() && title.equals(((TextView) v).getText().toString())) {
            View row = v;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
            AppHost.tap(row.findViewById(R.id.layout_rel_1)); return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapBook(((ViewGroup) v).getChildAt(i), title)) return true;
        }
        return false;
    }

    /** Taps the text in a dialog that shows. */
    static boolean tapDialog(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && tapText(d.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    /** The reader's page widget (the engine stand-in's view). */
    static View page(View v) {
        if (v instanceof org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = page(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** The colour the page is drawn in (its corner, outside the text's margins). */
    static int pageColour(View page) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(b));
        return b.getPixel(1, 1);
    }

    @Test
    public void readFreeBookInFull() throws Exception {
        Activity room = store();
        // The store's page shows the room's bottom bar only (its layout's own bar is the store activity's).
        assertNull("the store's page shows no bar of its own", ReadingJobsTest.shownWithId(room.findViewById(R.id.noScrollViewPager), R.id.layout_rel_bottbar));
        assertNotNull("the room's bar shows", ReadingJobsTest.shownWithId(room.getWindow().getDecorView(), R.id.layout_rel_bottbar));
        assertTrue("the store lists the free book", scrollToBook(room, "Tide Book"));
        Activity details = host.idle(3, true);
        assertEquals(BookDetailsActivity.class, details.getClass());
        assertTrue(seen(details), seen(details).contains("Tide Book"));
        // Its catalogue names the chapters as the book's NCX does.
        assertTrue(seen(details), seen(details).contains("Part 1") && seen(details).contains("Part 2"));
        // A free book is the user's own: 立即阅读, no trial and no VIP buy button.
        assertTrue(details.findViewById(R.id.btn_read).isShown());
        assertTrue(seen(details), seen(details).contains("立即阅读"));
        assertFalse(details.findViewById(R.id.layout_line_try_read).isShown());
        assertFalse(details.findViewById(R.id.btn_buy).isShown());
        // the share dialog's second cancel button closes it
        AppHost.tap(details.findViewById(R.id.layout_rel_share));
        host.idle(2, true);
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.obvetro.client.widget.CustomShareDialog606 && share.isShowing());
        AppHost.tap(share.findViewById(R.id.btn_cancel1));
        host.idle(1, true);
        assertFalse(share.isShowing());
        AppHost.tap(details.findViewById(R.id.btn_read));
        host.idle(2, true);
        assertTrue("the app asks before downloading over mobile data", tapDialog("确认下载"));
        Activity reader = host.idle(5, true);
        assertEquals(FBReader.class, reader.getClass());
        assertTrue("the whole book", readerText().contains("Morning tide") && readerText().contains("Evening tide"));
        String first = pageStart();
        turn(reader, true);
        String second = pageStart();
        assertTrue(second, second.contains("Morning tide") && !second.equals(first));
        turn(reader, false);
        assertEquals(first, pageStart());
        // A tap on the page's middle opens the menu; its 目录 names the chapters as the details do (the NCX's names).
        View page = page(reader.getWindow().getDecorView());
        AppHost.tap(page);
        host.idle(1, true);
        // 设置 opens its panel above the tabs: a line spacing is picked there, and 目录 is still in reach
        AppHost.tap(reader.findViewById(R.id.tv_setting));
        host.idle(1, true);
        AppHost.tap(reader.findViewById(R.id.btn_line_spacing_3));
        host.idle(1, true);
        assertEquals(17, ((org.geometerplus.fbreader.fbreader.FBReaderApp) org.geometerplus.zlibrary.core.application.ZLApplication.Instance())
                .ViewOptions.getTextStyleCollection().getBaseStyle().LineSpaceOption.getValue());
        // a background picked there is the page's colour
        AppHost.tap(reader.findViewById(R.id.btn_theme_2));
        host.idle(1, true);
        assertEquals(0xFFE8DCC4, pageColour(page));
        // 翻页方式's last choice, 无动效, has its share of the row and takes the tap
        AppHost.tap(reader.findViewById(R.id.tv_page_turn));
        host.idle(1, true);
        RadioButton none = reader.findViewById(R.id.rb_page_turn_4);
        AppHost.tap(none);
        assertTrue(none.isChecked());
        AppHost.tap(reader.findViewById(R.id.iv_close_setting));
        host.idle(1, true);
        // 夜间 darkens the page
        AppHost.tap(reader.findViewById(R.id.tv_night));
        host.idle(1, true);
        assertEquals(0xFF0C0F13, pageColour(page));
        AppHost.tap(reader.findViewById(R.id.tv_menu));
        Activity toc = host.idle(2, true);
        assertEquals(MenuActivity.class, toc.getClass());
        assertTrue(seen(toc), seen(toc).contains("Part 1") && seen(toc).contains("Part 2") && !seen(toc).contains("Chapter 1"));
    }

    @Test
    public void cancelledDownloadLeavesReadButton() throws Exception {
        Activity room = store();
        assertTrue("the store lists the free book", scrollToBook(room, "Tide Book"));
        Activity details = host.idle(3, true);
        AppHost.tap(details.findViewById(R.id.btn_read));
        host.idle(2, true);
        assertTrue("the app asks before downloading over mobile data", tapDialog("取消"));
        host.idle(1, true);
        // Cancelling downloads nothing; 立即阅读 can be tapped again.
        assertTrue(details.findViewById(R.id.btn_read).isEnabled());
    }
}
