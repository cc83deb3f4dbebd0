package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import org.geometerplus.android.fbreader.FBReader;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 1 of issue 20: the e-book store (reading-room channel 6000), book details, reading and the trial's end. */
/* A tall screen: the placeholder layouts stack every view the code looks up, above the store's list. */
@Config(qualifiers = "h1600dp")
public class EBookJobTest extends CommerceJobs {

    /** Writes a small EPUB of the given chapters (one paragraph each) into dir. */
    private static void epub(File dir, String file, String... chapters) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, file)))) {
            put(z, "mimetype", "application/epub+zip");
            put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder items = new StringBuilder(), refs = new StringBuilder();
            for (int i = 1; i <= chapters.length; i++) {
                items.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                refs.append("<itemref idref=\"c").append(i).append("\"/>");
                StringBuilder body = new StringBuilder("<h1>Chapter " + i + "</h1>");
                for (int p = 0; p < 40; p++) body.append("<p>").append(chapters[i - 1]).append(" line ").append(p).append(".</p>");
                put(z, "OEBPS/c" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Chapter "
                        + i + "</title></head><body>" + body + "</body></html>");
            }
            put(z, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + file + "</dc:title><dc:identifier id=\"id\">" + file
                    + "</dc:identifier><dc:language>en</dc:language></metadata><manifest>" + items + "</manifest><spine>" + refs + "</spine></package>");
        }
    }

    private static void put(ZipOutputStream z, String name, String text) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
    }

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

    /** Scrolls the store's list (as a user swipes) until the book's row shows, and taps it. */
    private boolean scrollToBook(Activity room, String title) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.common_recyclerView);
        for (int i = 0; i < 12; i++) {
            if (tapBook(list, title)) return true;
            list.scrollBy(0, list.getHeight() / 2);
            host.idle(1, true);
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

    private Activity store() throws Exception {
        File dir = Files.createTempDirectory("books").toFile();
        epub(dir, "free.epub", "Morning tide", "Evening tide");
        epub(dir, "paid.epub", "Winter road", "Spring road", "Summer road");
        Files.write(new File(dir, "books.json").toPath(), ("{\"books\":["
                + "{\"productid\":101,\"file\":\"free.epub\",\"productname\":\"Tide Book\",\"productauthor\":\"Ann Lee\",\"pcprice\":0,\"isfree\":1,\"trialchapters\":0,\"classid\":1},"
                + "{\"productid\":102,\"file\":\"paid.epub\",\"productname\":\"Road Book\",\"productauthor\":\"Bo Chen\",\"pcprice\":9.9,\"isfree\":0,\"trialchapters\":1,\"classid\":1}"
                + "]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.books", dir.getPath());
        // A device's free storage (Robolectric's StatFs reports none unless told).
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 2_000_000, 1_000_000, 1_000_000);
        Activity room = start();
        assertTrue("the channel bar has the store", tapText(room.getWindow().getDecorView(), "书城"));
        host.idle(4, true);
        return room;
    }

    /** The reader's page widget (the engine stand-in's view). */
    private static View page(View v) {
        if (v instanceof org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = page(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Taps the page's right (forward) or left (back) edge, as a reader turns a page. */
    private void turn(Activity reader, boolean forward) throws Exception {
        View w = page(reader.getWindow().getDecorView());
        // The screen draws the page (Robolectric draws nothing by itself): the engine lays out its pages there.
        w.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float x = forward ? w.getWidth() - 5 : 5, y = w.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.idle(1, true);
    }

    /** The first paragraph of the page the reader shows. */
    private static String pageStart() {
        org.geometerplus.fbreader.fbreader.FBView v = ((org.geometerplus.fbreader.fbreader.FBReaderApp)
                org.geometerplus.zlibrary.core.application.ZLApplication.Instance()).getTextView();
        return v.getParagraphText(v.getStartCursor().getParagraphIndex());
    }

    @Test
    public void readFreeBookAndPaidBooksTrial() throws Exception {
        Activity room = store();
        assertTrue("the store lists the free book", scrollToBook(room, "Tide Book"));
        Activity details = host.idle(3, true);
        assertEquals(BookDetailsActivity.class, details.getClass());
        assertTrue(seen(details), seen(details).contains("Tide Book"));
        details.findViewById(R.id.btn_read).performClick(); // hidden: the details screen shows 阅读 only for a purchased book, and the stand-in sends a free book as not purchased
        host.idle(2, true);
        assertTrue("the app asks before downloading over mobile data", tapDialog("确认下载"));
        Activity reader = host.idle(5, true);
        assertEquals(FBReader.class, reader.getClass());
        String first = pageStart();
        turn(reader, true);
        String second = pageStart();
        assertTrue(second, second.contains("Morning tide") && !second.equals(first));
        turn(reader, false);
        assertEquals(first, pageStart());

        // A paid book: its trial copy, then the trial page with the buy entry.
        reader.finish();
        host.idle(1, true);
        details.finish();
        host.idle(1, true);
        assertTrue("the store lists the paid book", scrollToBook(room, "Road Book"));
        details = host.idle(3, true);
        assertTrue(seen(details), seen(details).contains("Road Book"));
        AppHost.tap(details.findViewById(R.id.layout_line_try_read));
        reader = host.idle(5, true);
        assertEquals(FBReader.class, reader.getClass());
        org.geometerplus.fbreader.fbreader.FBView text = ((org.geometerplus.fbreader.fbreader.FBReaderApp)
                org.geometerplus.zlibrary.core.application.ZLApplication.Instance()).getTextView();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < text.getParagraphsNumber(); i++) all.append(text.getParagraphText(i)).append('\n');
        assertTrue("the trial copy holds the first chapter", all.indexOf("Winter road") >= 0);
        assertTrue("the trial copy leaves out the rest", all.indexOf("Spring road") < 0 && all.indexOf("Summer road") < 0);
        for (int i = 0; i < 5 && !reader.findViewById(R.id.btn_trial_buy).isShown(); i++) turn(reader, true);
        assertTrue("the trial ends on the buy page", reader.findViewById(R.id.btn_trial_buy).isShown());
        AppHost.tap(reader.findViewById(R.id.btn_trial_buy));
        Activity buy = host.idle(3, true);
        assertEquals("the trial's buy entry opens the app's buy screen", VipDetailsActivity.class, buy.getClass());
        assertTrue(seen(buy), seen(buy).contains("去支付"));
        // The user pays by Alipay: its stand-in answers unpaid, the app says so and cancels the order.
        AppHost.tap(buy.findViewById(R.id.vg_alipay));
        String paid = tap(buy, R.id.tv_buy, 1);
        assertTrue(paid, paid.contains("购买失败"));
        host.idle(3, true);
        assertEquals("5", stubserver.Commerce.orderStatuses(MOBILE));
        // Back on the book's details: still not bought, so only the trial is offered, and it opens the trial copy.
        buy.onBackPressed();
        assertEquals(details, host.idle(2, true));
        assertTrue(details.findViewById(R.id.layout_line_try_read).isShown());
        assertFalse(details.findViewById(R.id.btn_read).isShown());
        AppHost.tap(details.findViewById(R.id.layout_line_try_read));
        reader = host.idle(5, true);
        assertEquals(FBReader.class, reader.getClass());
        text = ((org.geometerplus.fbreader.fbreader.FBReaderApp) org.geometerplus.zlibrary.core.application.ZLApplication.Instance()).getTextView();
        all.setLength(0);
        for (int i = 0; i < text.getParagraphsNumber(); i++) all.append(text.getParagraphText(i)).append('\n');
        assertTrue(all.toString(), all.indexOf("Winter road") >= 0 && all.indexOf("Spring road") < 0);
    }
}
