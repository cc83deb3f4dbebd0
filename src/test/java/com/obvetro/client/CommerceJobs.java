package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.Commerce;

/**
 * Steps the commerce jobs' tests share (each job is its own test class: the app keeps static state, such as its
 * settings singleton, that a second start in the same JVM would inherit).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CommerceJobs {
    protected static final String MOBILE = "13800000020";
    protected final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    protected Activity start() throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        return host.signInBySms(MOBILE);
    }

    /** Texts the user sees: the screen and every dialog showing over it. */
    protected static String seen(Activity a) {
        List<String> out = AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) AppHost.texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    protected Activity mine() throws Exception {
        AppHost.tap(start().findViewById(R.id.relativelayout_tabbottom_setting));
        return host.idle(3, true);
    }

    /** Writes a small EPUB of the given chapters (one paragraph each) into dir; its NCX names chapter i "Part i", its file "Chapter i". */
    static void epub(File dir, String file, String... chapters) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, file)))) {
            put(z, "mimetype", "application/epub+zip");
            put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder items = new StringBuilder("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"), refs = new StringBuilder(), points = new StringBuilder();
            for (int i = 1; i <= chapters.length; i++) {
                items.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                refs.append("<itemref idref=\"c").append(i).append("\"/>");
                points.append("<navPoint id=\"p").append(i).append("\"><navLabel><text>Part ").append(i).append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
                StringBuilder body = new StringBuilder("<h1>Chapter " + i + "</h1>");
                for (int p = 0; p < 40; p++) body.append("<p>").append(chapters[i - 1]).append(" line ").append(p).append(".</p>");
                put(z, "OEBPS/c" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Chapter "
                        + i + "</title></head><body>" + body + "</body></html>");
            }
            put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>" + points + "</navMap></ncx>");
            put(z, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + file + "</dc:title><dc:identifier id=\"id\">" + file
                    + "</dc:identifier><dc:language>en</dc:language></metadata><manifest>" + items + "</manifest><spine toc=\"ncx\">" + refs + "</spine></package>");
        }
    }

    static void put(ZipOutputStream z, String name, String text) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
    }

    /** Scrolls the store's list (as a user swipes) until the book's row shows, and taps it. */
    protected boolean scrollToBook(Activity room, String title) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = room.findViewById(R.id.common_recyclerView);
        for (int i = 0; i < 20; i++) {
            if (EBookJobTest.tapBook(list, title)) return true;
            list.scrollBy(0, list.getHeight());
            host.idle(1, true);
        }
        return false;
    }

    /** Signs in and opens the e-book store (channel 书城) with two books of class 1: free 101 (two chapters), paid 102 (9.9 yuan, one trial chapter of three). */
    protected Activity store() throws Exception {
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
        assertTrue("the channel bar has the store", EBookJobTest.tapText(room.getWindow().getDecorView(), "书城"));
        host.idle(4, true);
        return room;
    }

    /** Taps the page's right (forward) or left (back) edge, as a reader turns a page. */
    protected void turn(Activity reader, boolean forward) throws Exception {
        View w = EBookJobTest.page(reader.getWindow().getDecorView());
        // The screen draws the page (Robolectric draws nothing by itself): the engine lays out its pages there.
        w.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float x = forward ? w.getWidth() - 5 : 5, y = w.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.idle(1, true);
    }

    /** The first paragraph of the page the reader shows. */
    static String pageStart() {
        org.geometerplus.fbreader.fbreader.FBView v = ((org.geometerplus.fbreader.fbreader.FBReaderApp)
                org.geometerplus.zlibrary.core.application.ZLApplication.Instance()).getTextView();
        return v.getParagraphText(v.getStartCursor().getParagraphIndex());
    }

    /** The text of the book the reader holds, a paragraph a line. */
    static String readerText() {
        org.geometerplus.fbreader.fbreader.FBView text = ((org.geometerplus.fbreader.fbreader.FBReaderApp)
                org.geometerplus.zlibrary.core.application.ZLApplication.Instance()).getTextView();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < text.getParagraphsNumber(); i++) all.append(text.getParagraphText(i)).append('\n');
        return all.toString();
    }

    /** Taps (AppHost.tap) the view with this id in the dialog that shows it. */
    static boolean tapDialogView(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            if (v != null && v.isShown()) {
                AppHost.tap(v);
                return true;
            }
        }
        return false;
    }

    /** Taps the view and lets the app run for the given seconds; returns what the user then sees. */
    protected String tap(Activity a, int id, int seconds) throws Exception {
        AppHost.tap(a.findViewById(id));
        host.idle(seconds, true);
        return seen(a);
    }

}
