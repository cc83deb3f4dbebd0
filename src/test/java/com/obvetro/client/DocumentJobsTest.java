package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The library's document jobs: a document's download, and an article's export; each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    private AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    private Activity start() throws Exception {
        // A device has free storage; Robolectric's StatFs reports none (the library then warns "存储空间不足").
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String path : new String[] {"/data", app.getExternalFilesDir("").toString()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
        return host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
    }

    /** A one-page PDF, as another app on the device holds it. */
    private static File pdf(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        String body = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 200]>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n";
        Files.write(f.toPath(), body.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    public void documentSharedToTheAppIsDownloadedAndOpenedFromDownloads() throws Exception {
        start();
        host.signInBySms("13800000021");
        // a file manager shares a PDF; the share sheet offers this app (the activity that takes PDFs)
        File file = pdf("Field notes.pdf");
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
        share.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertNotNull(target);
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        host.run(share, 3, true);
        show("share");
        tap(R.id.tv_save, 8);
        show("after save");

        tap(R.id.relativelayout_tabbottom_myart, 3);
        show("library");
        tapText("Field notes", 4);
        ArticleActivity article = (ArticleActivity) host.current();
        Object bridge = showArticlePage(article);
        // the page of a document asks for its facts (Article.htm: IsDocument → getDocumentInfo)
        assertEquals(true, ReadingJobsTest.js(bridge, "IsDocument"));
        ReadingJobsTest.js(bridge, "getDocumentInfo");
        host.idle(3, true);
        show("document page");
        // the page's "more" menu: 离线 (download)
        tap(R.id.lay_Menu, 2);
        tapDialog(R.id.ll_download, 3);
        show("download dialog");
        tapDialog(R.id.btn_download, 6);
        show("after download");
        back(2);
        tap(R.id.iv_manage, 3);
        show("downloads");
        tap(R.id.tv_document, 2);
        show("document downloads");
        // the row opens the downloaded file in the device's PDF viewer
        tapText("Field notes", 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("OPEN " + open);
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(open.getData())) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(file.toPath()), in.readAllBytes()));
        }
    }

    /** Export is VIP-only: a user whose VIP the server holds (its stored VIP, set here) gets the PDF export, not the VIP prompt. */
    @Test
    public void vipUserGetsThePdfExport() throws Exception {
        String mobile = "13800000022";
        String code = ReadingJobsTest.otherUser(mobile);
        stubserver.Documents.setVip(mobile, 1, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        ReadingJobsTest.publish(code, "Spring notes", "<p>Blossoms over the old bridge.</p>");
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tapText("Spring notes", 4);
        ArticleActivity article = (ArticleActivity) host.current();
        showArticlePage(article);
        tap(R.id.rl_export, 2);
        tapDialog(R.id.rl_export_pdf, 2);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d instanceof com.obvetro.client.widget.ExportDialog);
        assertTrue(d.isShowing());
        assertNotNull(find(d.getWindow().getDecorView(), "导出PDF"));
    }

    /** A public document priced above the reader's contribution points: the server refuses (deductdegreevalue status 3) and the app says so. */
    @Test
    public void documentPricedAboveThePointsIsNotDownloaded() throws Exception {
        publishDocument(ReadingJobsTest.otherUser("13900000031"), "Price list", pdf("Price list.pdf"), 5);
        start();
        Activity room = host.signInBySms("13800000032");
        AppHost.tap(room.findViewById(R.id.ll_search));
        Activity search = host.idle(2, true);
        ((android.widget.EditText) search.findViewById(R.id.et_keyword)).setText("price");
        AppHost.tap(search.findViewById(R.id.tv_search));
        host.idle(2, true);
        assertTrue(ReadingJobsTest.tapEntry(search.getWindow().getDecorView(), "Price list"));
        ArticleActivity article = (ArticleActivity) host.idle(3, true);
        Object bridge = showArticlePage(article);
        ReadingJobsTest.js(bridge, "getDocumentInfo");
        host.idle(2, true);
        tap(R.id.lay_Menu, 2);
        tapDialog(R.id.ll_download, 3);
        tapDialog(R.id.btn_download, 1);
        show("after download");
        assertNotNull(find(article.getWindow().getDecorView(), "对不起你的奉献值不够"));
        assertEquals(0, new com.obvetro.client.controller.DownloadDocumentController(com.obvetro.client.util.SettingHelper.getUserID()).getData(0, 20).size());
    }

    /** Another user publishes a PDF as the app's upload does: the upload address, the file, then newdocument (public, priced in points). */
    private static void publishDocument(String userCode, String title, File file, int price) throws Exception {
        org.json.JSONObject where = new org.json.JSONObject(ReadingJobsTest.call("article", "op", "getuploaddocumenturl", "userCode", userCode));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(where.getString("uploadinterface")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"userCode\"\r\n\r\n" + userCode + "\r\n--part\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/pdf\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        String serverPath;
        try (java.io.InputStream in = c.getInputStream()) {
            serverPath = new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("serverpath");
        }
        ReadingJobsTest.call("article", "op", "newdocument", "userCode", userCode, "title", title, "permission", "0", "arttype", "56",
                "documenturl", serverPath, "documentname", title, "isdocumentallowdown", "1", "documentdownvalue", String.valueOf(price));
    }

    // ------------------------------------------------------------ screens

    /** The article page (www/Article.htm) loads and reports the article back through its bridge, as its script does. */
    private Object showArticlePage(ArticleActivity article) throws Exception {
        android.webkit.WebView web = article.articleFragment.articleUtil.myWebViewArt;
        Object bridge = shadowOf(web).getJavascriptInterface("AliansBridge");
        ReadingJobsTest.js(bridge, "onLoaded");
        host.idle(2, true);
        ReadingJobsTest.js(bridge, "showArticle");
        host.idle(2, true);
        String html = (String) ReadingJobsTest.js(bridge, "getArticleContentForJs");
        org.json.JSONObject info = new org.json.JSONObject((String) ReadingJobsTest.js(bridge, "getainfo"));
        ReadingJobsTest.js(bridge, "SetArtCntResultValue", html);
        ReadingJobsTest.js(bridge, "SetArtAinfResult", info.toString());
        ReadingJobsTest.js(bridge, "SetVaueString", info.optString("Tit"), info.optString("ArtUrl"), info.optString("SaverUserid"), info.optString("BigImagePath"));
        ReadingJobsTest.js(bridge, "ShowLoading", false, "loading");
        ReadingJobsTest.js(bridge, "ScrollToPosition");
        host.idle(2, true);
        return bridge;
    }

    private void show(String what) {
        Activity a = host.current();
        System.out.println("SCREEN " + what + ": " + a.getClass().getSimpleName() + " "
                + AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>()));
    }

    private void tap(int id, int seconds) throws Exception {
        View v = withId(host.current().getWindow().getDecorView(), id);
        if (v == null) v = host.current().findViewById(id);
        System.out.println("TAP " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on "
                + host.current().getClass().getSimpleName() + ": " + (v == null ? "missing" : v.isShown() ? "shown" : "hidden"));
        AppHost.tap(v);
        host.idle(seconds, true);
    }

    private void back(int seconds) throws Exception {
        Activity a = host.current();
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        host.idle(seconds, true);
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps (a list row: the list's item click). */
    private void tapText(String text, int seconds) throws Exception {
        View v = find(host.current().getWindow().getDecorView(), text);
        System.out.println("TAP '" + text + "': " + (v == null ? "missing" : "found"));
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) v.getParent();
                rows.performItemClick(v, rows.getPositionForView(v), 0);
                host.idle(seconds, true);
                return;
            }
            v = (View) v.getParent();
        }
        AppHost.tap(v);
        host.idle(seconds, true);
    }

    private void tapDialog(int id, int seconds) throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? "none" : d.isShowing() + " " + AppHost.texts(d.getWindow().getDecorView(), new ArrayList<>())));
        AppHost.tap(d.findViewById(id));
        host.idle(seconds, true);
    }

    /** The shown view with the id that takes taps (a screen may hold several views of one id). */
    private static View withId(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = withId(((android.view.ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString().trim())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
