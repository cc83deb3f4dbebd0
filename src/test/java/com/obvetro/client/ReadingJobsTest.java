package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The reading jobs, each run from the launcher as a user goes through the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    // ------------------------------------------------------------ another user, through the server ops the app uses

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** POSTs the form to /ajax/HANDLER.ashx as the app does; answers the body. */
    static String call(String handler, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) form.append(form.length() > 0 ? "&" : "").append(kv[i]).append('=').append(enc(kv[i + 1]));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER_PORT + "/ajax/" + handler + ".ashx").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) in.transferTo(body);
        return body.toString("UTF-8");
    }

    /** Another user signs in by SMS code; answers the userCode. */
    static String otherUser(String mobile) throws Exception {
        String msgid = new JSONObject(call("accounthandler", "op", "sendmessagetomobile", "m", mobile)).getString("msgid");
        JSONObject login = new JSONObject(call("user", "op", "mobiledynamiclogin", "m", mobile, "msgid", msgid,
                "mobicode", stubserver.Server.lastCode(mobile)));
        return login.getString("code");
    }

    /** Publishes a public article as the user, as the editor's upload does (ArtHtml url-encoded), in channel 1 (文化); answers its id. */
    static String publish(String userCode, String title, String html) throws Exception {
        return publish(userCode, title, html, "1");
    }

    static String publish(String userCode, String title, String html, String channel) throws Exception {
        return new JSONObject(call("article", "op", "newart", "userCode", userCode, "title", title, "permission", "0",
                "categoryid", "0", "classid", channel, "ArtHtml", enc(html))).getString("status");
    }

    // ------------------------------------------------------------ screens

    static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private Activity launch() throws Exception {
        return host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
    }

    /** Calls a method of the page's JS bridge by name, as the page's script does. */
    static Object js(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The article page (www/Article.htm) loaded, it asks the bridge for the article and shows it as its script does; answers the bridge. */
    private Object openArticle(ArticleActivity article) throws Exception {
        WebView web = article.articleFragment.articleUtil.myWebViewArt;
        assertEquals("file:///android_asset/www/Article.htm", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("AliansBridge");
        assertNotNull(bridge);
        js(bridge, "onLoaded");
        host.idle(2, true);
        assertEquals("javascript:loadedCallback()", shadowOf(web).getLastLoadedUrl());
        js(bridge, "showArticle");
        host.idle(2, true);
        assertEquals("javascript:loadArticleContent()", shadowOf(web).getLastLoadedUrl());
        // loadArticleContent(): the page takes the text and facts, shows them and reports back
        String html = (String) js(bridge, "getArticleContentForJs");
        JSONObject info = new JSONObject((String) js(bridge, "getainfo"));
        js(bridge, "SetArtCntResultValue", html);
        js(bridge, "SetVaueString", info.optString("Tit"), info.optString("ArtUrl"), info.optString("SaverUserid"), info.optString("BigImagePath"));
        js(bridge, "SetRefCommentNumber", info.optString("RefNum"));
        js(bridge, "setSpeechCnt", html.replaceAll("<[^>]*>", ""));
        js(bridge, "ShowLoading", false, "loading");
        js(bridge, "ArtUpdateCacheIsRead");
        js(bridge, "ScrollToPosition");
        host.idle(2, true);
        return bridge;
    }

    /** Taps the list entry (a RecyclerView's child) that shows the text. */
    static boolean tapEntry(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) {
            View entry = v;
            while (entry.getParent() instanceof View && !(entry.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) entry = (View) entry.getParent();
            if (entry.getParent() == null) return false; AppHost.tap(entry); return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapEntry(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void readArticlePublishedByAnotherUser() throws Exception {
        String author = otherUser("13900000002");
        publish(author, "Autumn walk", "<p>The leaves turn red along the river.</p>");
        Activity room = launch();
        assertTrue("the channel lists the article", tapEntry(room.getWindow().getDecorView(), "Autumn walk"));
        Activity a = host.idle(3, true);
        assertEquals(ArticleActivity.class, a.getClass());
        Object bridge = openArticle((ArticleActivity) a);
        assertEquals("Autumn walk", new JSONObject((String) js(bridge, "getainfo")).getString("Tit"));
        String text = (String) js(bridge, "getArticleContentForJs");
        assertTrue(text, text.contains("The leaves turn red along the river."));
    }

    /** The texts of the reading room's page shown now (the channel the pager is on). */
    static List<String> channelShown(Activity room) {
        List<?> pages = org.robolectric.util.ReflectionHelpers.getField(room, "fragments");
        androidx.viewpager.widget.ViewPager pager = room.findViewById(R.id.noScrollViewPager);
        return AppHost.texts(((androidx.fragment.app.Fragment) pages.get(pager.getCurrentItem())).getView(), new ArrayList<>());
    }

    @Test
    public void channelsListTheirOwnArticles() throws Exception {
        String author = otherUser("13900000002");
        publish(author, "Old bridges", "<p>Stone arches over the canal.</p>", "1"); // 文化
        publish(author, "City walls", "<p>Brick by brick.</p>", "2"); // 历史
        Activity room = launch();
        List<String> seen = channelShown(room);
        assertTrue(seen.toString(), seen.contains("Old bridges") && !seen.contains("City walls"));
        View bar = room.findViewById(R.id.recyclerView);
        View tab = null;
        for (int i = 0; tab == null && i < ((ViewGroup) bar).getChildCount(); i++) {
            if (AppHost.texts(((ViewGroup) bar).getChildAt(i), new ArrayList<>()).contains("历史")) tab = ((ViewGroup) bar).getChildAt(i);
        }
        assertNotNull("the channel bar has 历史", tab);
        AppHost.tap(tab);
        host.idle(3, true);
        seen = channelShown(room);
        assertTrue(seen.toString(), seen.contains("City walls") && !seen.contains("Old bridges"));
    }

    @Test
    public void articleFromAPush() throws Exception {
        String aid = publish(otherUser("13900000002"), "Harbour lights", "<p>Boats come home at dusk.</p>");
        launch();
        host.signInBySms("13800000001");
        // The push's notification is tapped: it opens MiddleActivity (op=showarticle), which hands the article to ArticleLaunchUtil.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), com.obvetro.client.activity.MiddleActivity.class)
                .putExtra("op", "showarticle").putExtra("artid", aid).putExtra("pusharticleaddscore", "1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity a = host.idle(4, true);
        assertEquals(ArticleActivity.class, a.getClass());
        Object bridge = openArticle((ArticleActivity) a);
        assertEquals("Harbour lights", new JSONObject((String) js(bridge, "getainfo")).getString("Tit"));
        // the page reads its display settings through the bridge, and no other stored value such as the sign-in
        com.obvetro.client.util.SettingHelper settings = com.obvetro.client.util.SettingHelper.getInstance();
        assertEquals(settings.ReadItem("IsNightMode", ""), js(bridge, "getValueByKey", "IsNightMode"));
        assertTrue(!settings.ReadItem("usercode", "").isEmpty());
        assertEquals("", js(bridge, "getValueByKey", "usercode"));
        // a pushed article read earns its points: a tip that closes by itself after 2 s, so it may have shown and closed
        for (int i = 0; i < 3 && !pushRewardShown(); i++) host.idle(1, true);
        assertTrue(dialogTexts().toString(), pushRewardShown());
    }

    /** Whether a dialog, shown now or before, told of the pushed article's points. */
    private static boolean pushRewardShown() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.TextView content = d.findViewById(R.id.tv_content);
            if (content != null && "推送阅读奖励\n积分 +5".contentEquals(content.getText())) return true;
        }
        return false;
    }

    /** The texts the screen shows, the tip bar included. */
    static List<String> shown(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Signs in on the login screen the app opened, as a user does: terms, phone, the code the server sent. */
    private Activity signInHere(String mobile) throws Exception {
        Activity login = host.current();
        assertEquals(LoginBack.class, login.getClass());
        AppHost.tap(login.findViewById(R.id.flPrivacySelector));
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        AppHost.tap(login.findViewById(R.id.btn_login));
        host.idle(2, true);
        ((EditText) login.findViewById(R.id.et_mobile_code)).setText(stubserver.Server.lastCode(mobile));
        return host.idle(4, true);
    }

    /** A guest opens the article from the reading room's first channel. */
    private ArticleActivity readFromChannel(String title) throws Exception {
        Activity room = launch();
        assertTrue("the channel lists the article", tapEntry(room.getWindow().getDecorView(), title));
        Activity a = host.idle(3, true);
        assertEquals(ArticleActivity.class, a.getClass());
        openArticle((ArticleActivity) a);
        return (ArticleActivity) a;
    }

    /** The comments the article's comment list holds, replies included. */
    static List<String> comments(Activity a) {
        List<String> out = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.rv_comment);
        assertTrue(list.isShown());
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            com.obvetro.client.model.GoodCommentModel c = (com.obvetro.client.model.GoodCommentModel) o;
            out.add(c.getComment());
            if (c.getSubCommentItem() != null) for (com.obvetro.client.model.GoodCommentModel r : c.getSubCommentItem()) out.add(r.getComment());
        }
        return out;
    }

    private void comment(ArticleActivity a, String text, int seconds) throws Exception {
        AppHost.tap(a.findViewById(R.id.tv_discuss_text));
        // the comment bar it opens: its text and its send button
        View bar = a.findViewById(R.id.layout_comment);
        ((EditText) bar.findViewById(R.id.et_comment)).setText(text);
        AppHost.tap(bar.findViewById(R.id.btn_appear));
        host.idle(seconds, true);
    }

    @Test
    public void commentsAndReplies() throws Exception {
        String author = otherUser("13900000002");
        String aid = publish(author, "Autumn walk", "<p>The leaves turn red along the river.</p>");
        ArticleActivity a = readFromChannel("Autumn walk");
        comment(a, "", 0);
        assertTrue(shown(a).toString(), shown(a).contains("请输入评论内容"));
        comment(a, "Lovely colours", 2);
        // Signed in, the app shows the reading room; back twice (the first shows its hint) returns to the article.
        Activity room = signInHere("13800000001");
        room.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        room.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(a, host.idle(1, true));
        comment(a, "Lovely colours", 2);
        JSONObject list = new JSONObject(call("comment", "op", "getarticlecomment", "aid", aid, "ot", "0", "id", "0", "dn", "20", "userCode", author));
        String first = list.getJSONArray("commentitem").getJSONObject(0).getString("commentID");
        assertEquals(1, new JSONObject(call("comment", "op", "gcref", "aid", aid, "rid", first, "userCode", author, "rcnt", "By the old mill.")).getInt("status"));
        comment(a, "Where is this river?", 2);
        List<String> seen = comments(a);
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("Lovely colours", "Where is this river?", "By the old mill.")));
        String authorSees = call("comment", "op", "getarticlecomment", "aid", aid, "ot", "0", "id", "0", "dn", "20", "userCode", author);
        assertTrue(authorSees, authorSees.contains("Where is this river?") && authorSees.contains("Lovely colours") && authorSees.contains("By the old mill."));
    }

    /** The search screen's visible article results (titles) after a search of the word. */
    private List<String> search(Activity search, String word) throws Exception {
        ((EditText) search.findViewById(R.id.et_keyword)).setText(word);
        AppHost.tap(search.findViewById(R.id.tv_search));
        host.idle(2, true);
        List<String> titles = new ArrayList<>();
        collectTitles(search.getWindow().getDecorView(), titles);
        return titles;
    }

    static void collectTitles(View v, List<String> out) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()
                && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.obvetro.client.adapter.SearchArtAdapter) {
            for (Object o : ((com.obvetro.client.adapter.SearchArtAdapter) ((androidx.recyclerview.widget.RecyclerView) v).getAdapter()).getData()) {
                out.add(((com.obvetro.client.model.SearchArtModel) o).getTit());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTitles(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void searchOwnAndOthersArticles() throws Exception {
        publish(otherUser("13900000002"), "Meadow walk by the river", "<p>The leaves turn red along the river.</p>");
        launch();
        Activity room = host.signInBySms("13800000001");
        publish(com.obvetro.client.util.SettingHelper.getUserCode(), "River stones", "<p>My own notes.</p>");
        AppHost.tap(room.findViewById(R.id.ll_search));
        Activity search = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.GlobalSearchActivity.class, search.getClass());
        AppHost.tap(search.findViewById(R.id.tv_search));
        assertTrue(shown(search).toString(), shown(search).contains("请输入搜索内容"));
        assertEquals(java.util.Arrays.asList("Meadow walk by the river"), search(search, "meadow WALK"));
        // a keyword holding a regex character: the row shows its title, the keyword highlighted as plain text
        publish(otherUser("13900000003"), "Shells on *nix", "<p>Pipes.</p>");
        assertEquals(java.util.Arrays.asList("Shells on *nix"), search(search, "*nix"));
        assertTrue(shown(search).toString(), shown(search).contains("Shells on *nix"));
        AppHost.tap(search.findViewById(R.id.rb2));
        host.idle(2, true);
        assertEquals(java.util.Arrays.asList("River stones"), search(search, "river"));
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return AppHost.texts(d.getWindow().getDecorView(), new ArrayList<>());
    }

    /** On a report screen: taps the reason, gives the contact e-mail (a guest's; empty: none) and the details, sends. */
    private List<String> report(Activity reasons, String reason, String details, String email) throws Exception {
        assertTrue(shown(reasons).toString(), tapEntry(reasons.getWindow().getDecorView(), reason));
        Activity form = host.idle(2, true);
        EditText mail = form.findViewById(R.id.edit_email);
        if (email.isEmpty()) assertFalse("a signed-in reader is asked no e-mail", mail.isShown()); else mail.setText(email);
        ((EditText) form.findViewById(R.id.edit_info)).setText(details);
        if (form.findViewById(R.id.rv_picture) != null) { // a user's report takes a proof picture: its add tile → the camera
            AppHost.tap(((ViewGroup) form.findViewById(R.id.rv_picture)).getChildAt(0));
            Activity photos = host.idle(2, true);
            AppHost.tap(((ViewGroup) photos.findViewById(R.id.gv_photos_ar)).getChildAt(0));
            host.idle(1, true);
            AccountJobsTest.takePicture(host, photos, 320, 240);
            AppHost.tap(photos.findViewById(R.id.layout_rel_send));
            host.idle(2, true);
        }
        AppHost.tap(form.findViewById(R.id.commit));
        host.idle(2, true);
        return dialogTexts();
    }

    @Test
    public void reportArticleAndComment() throws Exception {
        String author = otherUser("13900000002");
        String aid = publish(author, "Cheap pills", "<p>Buy now.</p>");
        call("comment", "op", "gcref", "aid", aid, "userCode", author, "rcnt", "Pills for everyone");
        ArticleActivity a = readFromChannel("Cheap pills");
        for (int i = 0; i < 2; i++) {
            AppHost.tap(a.findViewById(R.id.lay_Menu));
            host.idle(1, true);
            AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
            Activity reasons = host.idle(2, true);
            assertEquals(com.obvetro.client.activity.ComplainActivity.class, reasons.getClass());
            List<String> answer = report(reasons, "色情低俗", "Spam for pills.", "reader@example.com");
            assertTrue(answer.toString(), answer.contains(i == 0 ? "举报成功" : "操作提示"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            host.idle(1, true);
        }
        // the comment's menu (its operate icon) → 举报
        View entry = a.findViewById(R.id.rv_comment);
        ((androidx.recyclerview.widget.RecyclerView) entry).scrollToPosition(1); // the reader scrolls down to the comments
        host.idle(1, true);
        View operate = null;
        for (int i = 0; operate == null && i < ((ViewGroup) entry).getChildCount(); i++) {
            View item = ((ViewGroup) entry).getChildAt(i);
            if (AppHost.texts(item, new ArrayList<>()).contains("Pills for everyone")) operate = item.findViewById(R.id.iv_operate);
        }
        assertNotNull("the comment is listed with its menu", operate);
        for (int i = 0; i < 2; i++) {
            AppHost.tap(operate);
            host.idle(1, true);
            android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(tapText(menu.getWindow().getDecorView(), "举报"));
            Activity reasons = host.idle(2, true);
            assertEquals(com.obvetro.client.activity.CommentReportActivity.class, reasons.getClass());
            List<String> answer = report(reasons, "色情低俗", "Spam in comments.", "reader@example.com");
            assertTrue(answer.toString(), answer.contains(i == 0 ? "举报成功" : "操作提示"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            host.idle(1, true);
        }
    }

    /** Signed in, the reader gives no e-mail (asked of guests only): the report is kept for the reader. */
    @Test
    public void reportBySignedInReaderKeptForReader() throws Exception {
        publish(otherUser("13900000002"), "Fake watches", "<p>Buy now.</p>");
        ArticleActivity a = signInAndFind("13800000001", "Fake watches", "watches");
        openArticle(a);
        AppHost.tap(a.findViewById(R.id.lay_Menu));
        host.idle(1, true);
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
        List<String> answer = report(host.idle(2, true), "色情低俗", "Spam for watches.", "");
        assertTrue(answer.toString(), answer.contains("举报成功"));
        assertEquals(1, stubserver.Reading.reports("13800000001"));
    }

    /** A user reported again from his home page (the author's avatar → ⋯ → 举报) is told he was reported already. */
    @Test
    public void userReportedAgainToldReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        publish(otherUser("13900000002"), "Fake coins", "<p>Buy now.</p>");
        AppHost.tap(readFromChannel("Fake coins").findViewById(R.id.imageuser));
        Activity home = host.idle(3, true);
        for (int i = 0; i < 2; i++) {
            AppHost.tap(home.findViewById(R.id.iv_share));
            host.idle(2, true);
            AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
            List<String> answer = report(host.idle(2, true), "色情低俗", "Spam for coins.", "reader@example.com");
            assertTrue(answer.toString(), answer.contains("您已举报了该用户，馆方会尽快处理，处理结果通过邮件告知"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            host.idle(1, true);
        }
    }

    static boolean tapText(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners()) { AppHost.tap(c); return true; }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void notesOnAnArticle() throws Exception {
        publish(otherUser("13900000002"), "Winter lake", "<p>The ice sings at night under the stars.</p>");
        ArticleActivity a = signInAndFind("13800000001", "Winter lake", "winter");
        Object bridge = openArticle(a);
        // the reader selects a passage and marks it, then writes a note on another (the page's addHighlight / addSticky)
        js(bridge, "addHighlight", 4, "The ice sings", "", 1);
        host.idle(2, true);
        assertTrue(shadowOf(a.articleFragment.articleUtil.myWebViewArt).getLastLoadedUrl().startsWith("javascript:showAllHighlightsApp("));
        js(bridge, "addSticky", 20, "under the stars");
        host.idle(1, true);
        android.app.Dialog note = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.et_content)).setText("Like a song");
        AppHost.tap(note.findViewById(R.id.tv_save));
        host.idle(2, true);
        // both are kept for the reader (what MyNotesActivity's list asks for)
        JSONObject listed = new JSONObject(call("user", "op", "gethighlightstickyinfo", "dn", "20", "p", "1",
                "userCode", com.obvetro.client.util.SettingHelper.getUserCode())).getJSONArray("items").getJSONObject(0);
        assertEquals("Winter lake", listed.getString("articleTitle"));
        assertEquals(1, listed.getInt("highlightCount"));
        assertEquals(1, listed.getInt("stickyCount"));
        // back to the library tab, its tool "阅读笔记" (MyNotesActivity): the article is listed with its counts
        for (int i = 0; i < 4 && host.current().findViewById(R.id.relativelayout_tabbottom_myart) == null; i++) {
            host.current().finish();
            host.idle(1, true);
        }
        AppHost.tap(host.current().findViewById(R.id.relativelayout_tabbottom_myart));
        host.idle(2, true);
        assertTrue(tapText(host.current().getWindow().getDecorView(), "阅读笔记"));
        Activity notes = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.MyNotesActivity.class, notes.getClass());
        android.widget.ListView list = notes.findViewById(R.id.lv_list);
        View row = list.getChildAt(0);
        assertEquals("Winter lake", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1条标记    1条批注", ((android.widget.TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(row.isShown());
        // the article's notes (ArticleNoteDetailActivity): the reader deletes the mark, confirms, and it is gone
        AppHost.tap(row);
        Activity detail = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.ArticleNoteDetailActivity.class, detail.getClass());
        View delete = shownWithId(detail.findViewById(R.id.rv_list), R.id.iv_delete);
        AppHost.tap(delete);
        host.idle(1, true);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppHost.tap(((View) org.robolectric.util.ReflectionHelpers.getField(confirm, "btnDialogRight")));
        host.idle(2, true);
        listed = new JSONObject(call("user", "op", "gethighlightstickyinfo", "dn", "20", "p", "1",
                "userCode", com.obvetro.client.util.SettingHelper.getUserCode())).getJSONArray("items").getJSONObject(0);
        assertEquals(0, listed.getInt("highlightCount"));
        assertEquals(1, listed.getInt("stickyCount"));
    }

    static View shownWithId(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownWithId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Signs in from the reading room, searches the word and opens the article found. */
    private ArticleActivity signInAndFind(String mobile, String title, String word) throws Exception {
        launch();
        Activity room = host.signInBySms(mobile);
        AppHost.tap(room.findViewById(R.id.ll_search));
        Activity search = host.idle(2, true);
        assertEquals(java.util.Arrays.asList(title), search(search, word));
        assertTrue(tapEntry(search.getWindow().getDecorView(), title));
        return (ArticleActivity) host.idle(3, true);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aiAssistantAnswersFromTheQuestion() throws Exception {
        publish(otherUser("13900000002"), "Summer orchard", "<p>Apples ripen in the sun.</p>");
        ArticleActivity a = signInAndFind("13800000001", "Summer orchard", "orchard");
        openArticle(a);
        AppHost.tap(a.findViewById(R.id.rl_ai));
        Activity chat = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.AiChatActivity.class, chat.getClass());
        String[] questions = {"When do orchard apples ripen?", "Why is the sky blue?"};
        for (String q : questions) {
            ((EditText) chat.findViewById(R.id.et_input)).setText(q);
            AppHost.tap(chat.findViewById(R.id.iv_send));
            host.idle(3, true);
        }
        List<com.obvetro.client.model.AiItemModel> items = (List<com.obvetro.client.model.AiItemModel>)
                org.robolectric.util.ReflectionHelpers.getField(chat, "aiItemModelList");
        List<String> answers = new ArrayList<>();
        for (com.obvetro.client.model.AiItemModel m : items) if (m.getUserContent() != null) answers.add(m.getUserContent() + " → " + m.getAssistantContent());
        assertTrue(answers.toString(), answers.contains("When do orchard apples ripen? → 「When do orchard apples ripen?」: 29 characters, 5 words. Articles on it: Summer orchard."));
        assertTrue(answers.toString(), answers.contains("Why is the sky blue? → 「Why is the sky blue?」: 20 characters, 5 words. No article here speaks of it."));
        String history = call("ai", "op", "gethistory", "dn", "10", "userCode", com.obvetro.client.util.SettingHelper.getUserCode());
        assertTrue(history, history.contains("When do orchard apples ripen?") && history.contains("Why is the sky blue?"));
    }
}
