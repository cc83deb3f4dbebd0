package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The later reading jobs (reading data and its reports, listening, sharing), each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingMoreJobsTest {
    private final ReadingJobsTest reading = new ReadingJobsTest();
    private final AppHost host = ReflectionHelpers.getField(reading, "host");

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    /**
     * Signed in by SMS, the reader taps the article in the reading room and its page loads: ReadingJobsTest's own
     * launch and openArticle (the page's script played through the bridge), run on this test's host.
     */
    private ArticleActivity readSignedIn(String mobile, String title) throws Exception {
        ReflectionHelpers.callInstanceMethod(reading, "launch");
        Activity room = host.signInBySms(mobile);
        // the channel's list, swiped as a user does until the article shows
        for (int i = 0; i < 8 && !recommended(room).contains(title); i++) {
            for (androidx.recyclerview.widget.RecyclerView list : lists(room.getWindow().getDecorView(), new ArrayList<>())) list.scrollBy(0, list.getHeight() / 2);
            host.idle(1, true);
        }
        assertTrue("the room's recommended channel lists the article", recommended(room).contains(title));
        assertTrue("the channel lists the article", ReadingJobsTest.tapEntry(room.getWindow().getDecorView(), title));
        Activity a = host.idle(3, true);
        assertEquals(ArticleActivity.class, a.getClass());
        ReflectionHelpers.callInstanceMethod(reading, "openArticle", ReflectionHelpers.ClassParameter.from(ArticleActivity.class, a));
        return (ArticleActivity) a;
    }

    @Test
    public void readingData() throws Exception {
        String author = ReadingJobsTest.otherUser("13900000002");
        // A reader new to the stand-in (its store outlives each test); 900 characters: three minutes at the stand-in's 400 a minute.
        String aid = ReadingJobsTest.publish(author, "Autumn walk", "<p>" + "河边的红叶".repeat(180) + "</p>");
        ArticleActivity article = readSignedIn("13800000003", "Autumn walk");
        AppHost.tap(article.findViewById(R.id.rl_collect));
        Activity folders = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.ShareFolderTree.class, folders.getClass());
        AppHost.tap(folders.findViewById(R.id.btn_Save));
        host.idle(2, true);
        // The article page's resaveArt(aid, permission) asks the bridge to save it, as its script does.
        WebView web = article.articleFragment.articleUtil.myWebViewArt;
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:resaveArt(\"" + aid + "\""));
        Object bridge = shadowOf(web).getJavascriptInterface("AliansBridge");
        ReadingJobsTest.js(bridge, "ResaveArt", "/Ajax/article.ashx?op=resaveart&aid=" + aid + "&categoryid=" + ReadingJobsTest.js(bridge, "GetArtCategoryID")
                + "&cid=" + ReadingJobsTest.js(bridge, "GetClassID") + "&cFrom=" + ReadingJobsTest.js(bridge, "GetCFromValue") + "&permission=0&uione=0");
        host.idle(2, true);
        // and the reader's own article, saved first by the reader
        ReadingJobsTest.publish(com.obvetro.client.util.SettingHelper.getUserCode(), "River stones", "<p>My own notes.</p>");
        article.finish();
        Activity room = host.idle(1, true);
        assertEquals(com.obvetro.client.activity.ReadRoomActivity.class, room.getClass());
        AppHost.tap(room.findViewById(R.id.iv_head));
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        android.widget.GridView menu = pop.getContentView().findViewById(R.id.mgv_list);
        assertEquals("我的阅历", ((com.obvetro.client.widget.ExtensibleShadowPopupWindow.PopupWindowModel) menu.getAdapter().getItem(0)).getTitle());
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Activity data = host.idle(3, true);
        assertEquals(com.obvetro.client.activity.ReadDataActivity.class, data.getClass());
        List<String> seen = ReadingJobsTest.shown(data);
        assertEquals(seen.toString(), "3", ((android.widget.TextView) data.findViewById(R.id.total_reading_time)).getText().toString());
        assertEquals("1", ((android.widget.TextView) data.findViewById(R.id.continuous_reading_day)).getText().toString());
        assertEquals("1", ((android.widget.TextView) data.findViewById(R.id.first_saveart_num)).getText().toString());
        assertEquals("1", ((android.widget.TextView) data.findViewById(R.id.re_saveart_num)).getText().toString());
        String year = String.valueOf(java.time.LocalDate.now().getYear());
        assertEquals("我的" + year, ((android.widget.TextView) data.findViewById(R.id.report)).getText().toString());
        AppHost.tap(data.findViewById(R.id.report_bar));
        Activity report = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.ReadReportActivity.class, report.getClass());
        assertTrue(ReadingJobsTest.shown(report).toString(), ReadingJobsTest.shown(report).contains(year + "年度报告"));
    }

    @Test
    public void listen() throws Exception {
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000002"), "Autumn walk", "<p>The leaves turn red along the river.</p>");
        ArticleActivity article = readSignedIn("13800000001", "Autumn walk");
        AppHost.tap(article.findViewById(R.id.lay_Speech));
        // A reader who is not a VIP gets the speech page on the first tap.
        Activity speech = host.idle(3, true);
        assertEquals(com.obvetro.client.activity.SpeechActivity.class, speech.getClass());
        // the page's help bubble (first visit) is tapped away, as a user does
        View bubble = SocialJobsTest.bubble(speech.getWindow().getDecorView());
        if (bubble != null) AppHost.tap(bubble);
        com.iflytek.cloud.SpeechSynthesizer tts = ReflectionHelpers.getStaticField(com.obvetro.client.util.SpeechFloatManager.class, "mTts");
        String text = ReflectionHelpers.getField(tts, "text");
        assertTrue(text, text.contains("Autumn walk") && text.contains("The leaves turn red along the river."));
        assertTrue(tts.isSpeaking());
        // the read-aloud service's notification channel exists, or Android 8+ refuse its startForeground
        assertNotNull(((android.app.NotificationManager) speech.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(com.obvetro.client.util.ChannelUtil.CHANNEL_ID_AUDIO));
        // the trial voice's countdown runs while it speaks, and stands still while paused
        int rest = com.obvetro.client.util.SpeechFloatManager.INSTANCE.getRestTrialTime();
        assertTrue(String.valueOf(rest), rest < 60 && rest > 0);
        assertTrue(ReadingJobsTest.shown(speech).toString(), ReadingJobsTest.shown(speech).contains("VIP高品质朗读试听  " + rest + "秒"));
        AppHost.tap(speech.findViewById(R.id.btnSpeechPlay));
        rest = com.obvetro.client.util.SpeechFloatManager.INSTANCE.getRestTrialTime(); // left when the tap paused it
        host.idle(3, true);
        assertTrue(!tts.isSpeaking());
        assertEquals(rest, com.obvetro.client.util.SpeechFloatManager.INSTANCE.getRestTrialTime());
        AppHost.tap(speech.findViewById(R.id.btnSpeechPlay));
        host.idle(1, true);
        assertTrue(tts.isSpeaking());
        assertEquals("50", tts.getParameter("speed"));
        AppHost.tap(speech.findViewById(R.id.rlSpeed));
        host.idle(2, true);
        assertTrue(ReadingJobsTest.shown(speech).toString(), ReadingJobsTest.tapText(speech.getWindow().getDecorView(), "0.75  倍速"));
        host.idle(1, true);
        assertEquals("38", tts.getParameter("speed"));
        assertTrue(tts.isSpeaking());
        assertTrue(com.obvetro.client.util.SpeechFloatManager.INSTANCE.getRestTrialTime() < rest);
    }

    /** A picture uploaded as the editor does (artimguploadashx:uploadimg, part "file"); answers its address. */
    private static String uploadPicture(String userCode) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.SERVER_PORT
                + "/ajax/artimguploadashx.ashx?op=uploadimg&userCode=" + userCode).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"leaves.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write("\r\n--part--\r\n".getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("url");
        }
    }

    @Test
    public void share() throws Exception {
        String author = ReadingJobsTest.otherUser("13900000002");
        // The article has a picture: the share waits for it (the share image) to load.
        String pictureUrl = uploadPicture(author);
        String aid = ReadingJobsTest.publish(author, "Autumn walk", "<p>The leaves turn red along the river.</p><img src=\"" + pictureUrl + "\">");
        ArticleActivity article = readSignedIn("13800000001", "Autumn walk");
        assertEquals("the share image is the article's picture", pictureUrl, article.articleFragment.articleUtil.getArticleModel().getThumbnail());
        // The reader lets the app use storage when it asks (the share takes its image from there).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.tap(article.findViewById(R.id.rl_share));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // WeChat isn't installed on this device: the app says so and shares nothing.
        AppHost.tap(menu.findViewById(R.id.ll_weixin));
        // The image loads behind the page's other images (a few at a time): the tip shows once it is in, for 3 seconds.
        for (int i = 0; i < 12 && !ReadingJobsTest.shown(article).contains("没有安装微信客户端"); i++) host.idle(1, true);
        assertTrue(ReadingJobsTest.shown(article).toString(), ReadingJobsTest.shown(article).contains("没有安装微信客户端"));
        assertEquals(null, ReflectionHelpers.getStaticField(com.umeng.socialize.ShareAction.class, "lastShared"));
        AppHost.tap(article.findViewById(R.id.rl_share));
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq));
        host.idle(2, true);
        Object shared = ReflectionHelpers.getStaticField(com.umeng.socialize.ShareAction.class, "lastShared");
        assertNotNull("the share reached the share SDK", shared);
        assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.QQ, ReflectionHelpers.getField(shared, "platform"));
        Object web = ReflectionHelpers.getField(shared, "web");
        assertEquals("Autumn walk", ReflectionHelpers.getField(web, "title"));
        assertEquals("http://127.0.0.1:" + AppHost.SERVER_PORT + "/content/" + aid + ".shtml", ReflectionHelpers.getField(web, "url"));
        String facts = ReadingJobsTest.call("article", "op", "getreadsavenum", "aid", aid);
        assertEquals(facts, 2, new org.json.JSONObject(facts).getInt("sharenum"));
        // The app's own share (我的 → 分享 → WeChat) draws its share image.
        article.finish();
        AppHost.tap(host.idle(1, true).findViewById(R.id.relativelayout_tabbottom_setting));
        Activity mine = host.idle(3, true);
        assertEquals(com.obvetro.client.activity.MineActivity.class, mine.getClass());
        AppHost.tap(mine.findViewById(R.id.tv_share));
        host.idle(1, true);
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin));
        Activity image = host.idle(3, true);
        assertEquals(com.obvetro.client.activity.ShareImageActivity.class, image.getClass());
        Object model = ReflectionHelpers.getField(image, "currentModel");
        java.io.File drawn = new java.io.File((String) ReflectionHelpers.getField(model, "shareImagePath"));
        assertTrue(drawn + " drawn", drawn.length() > 0);
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(java.nio.file.Files.readAllBytes(drawn.toPath()), 0, (int) drawn.length());
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
    }

    /** The tasks page (SignInActivity's server page) as the user's WebView gets it. */
    private static String tasksPage(String address) throws Exception {
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Signed in, the reader taps the reading room's sign-in button: the tasks screen; answers the address of its page. */
    private String openTasks(Activity room) throws Exception {
        AppHost.tap(room.findViewById(R.id.rl_sign_in));
        Activity tasks = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.SignInActivity.class, tasks.getClass());
        return ReflectionHelpers.getField(ReflectionHelpers.getField(tasks, "viewModel"), "SIGN_IN_URL");
    }

    @Test
    public void tasks() throws Exception {
        String aid = ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000002"), "Autumn walk", "<p>The leaves turn red along the river.</p>");
        ReflectionHelpers.callInstanceMethod(reading, "launch");
        Activity room = host.signInBySms("13800000005");
        String page = tasksPage(openTasks(room));
        assertTrue(page, page.contains("积分 0") && page.contains("阅读文章 <span>未完成</span>") && page.contains("分享文章 <span>未完成</span>")
                && page.contains("开宝箱 <span>0/4</span>"));
        // the reader reads an article (the app reports the read): the page says so
        ReadingJobsTest.call("article", "op", "sendreadhistory", "aid", aid, "userCode", com.obvetro.client.util.SettingHelper.getUserCode());
        page = tasksPage(openTasks(room));
        assertTrue(page, page.contains("阅读文章 <span>已完成</span>"));
    }

    @Test
    public void treasureBox() throws Exception {
        ReflectionHelpers.callInstanceMethod(reading, "launch");
        host.signInBySms("13800000006");
        // the next start, signed in: the reading room shows the box
        Activity room = host.run(new android.content.Intent(RuntimeEnvironment.getApplication(), com.obvetro.client.activity.SplashActivity.class), 8, true);
        assertEquals(com.obvetro.client.activity.ReadRoomActivity.class, room.getClass());
        android.widget.TextView tip = room.findViewById(R.id.tv_tip);
        assertEquals("点击领取", tip.getText().toString());
        AppHost.tap(room.findViewById(R.id.ll_content));
        host.idle(2, true);
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(box.getWindow().getDecorView(), new ArrayList<>()).contains("积分+10"));
        // opened: the next box waits; its points are the user's
        assertTrue(tip.getText().toString(), tip.getText().toString().matches("\\d\\d分\\d\\d秒"));
        String tasks = tasksPage(openTasks(room));
        assertTrue(tasks, tasks.contains("积分 10") && tasks.contains("开宝箱 <span>1/4</span>"));
        host.current().finish();
        host.idle(1, true);
        // the box's video for more points: the ad stand-in has no ad, so no reward
        AppHost.tap(box.findViewById(R.id.tv_video));
        host.idle(2, true);
        assertTrue(EBookJobTest.tapDialog("观看视频")); // not on Wi-Fi, the app asks first
        host.idle(1, true);
        assertTrue(ReadingJobsTest.shown(room).toString(), ReadingJobsTest.shown(room).contains("奖励领取失败\n积分 +0"));
        assertTrue(tasksPage(openTasks(room)).contains("积分 10"));
    }

    /**
     * A free book read from the store (EBookJobTest's store and steps, on that test's host): the user marks a sentence,
     * and leaving the reader adds the book to the library when asked; the library tab's books page shows it on the
     * shelf, opening it from there sends the mark, and the book-notes tab of 阅读笔记 lists the book with its mark.
     */
    @Test
    public void freeBookOnTheShelf() throws Exception {
        EBookJobTest books = new EBookJobTest();
        AppHost host = ReflectionHelpers.getField(books, "host");
        Activity room = ReflectionHelpers.callInstanceMethod(books, "store");
        assertTrue("the store lists the free book", (Boolean) ReflectionHelpers.callInstanceMethod(books, "scrollToBook",
                ReflectionHelpers.ClassParameter.from(Activity.class, room), ReflectionHelpers.ClassParameter.from(String.class, "Tide Book")));
        Activity details = host.idle(3, true);
        AppHost.tap(details.findViewById(R.id.btn_read));
        host.idle(2, true);
        assertTrue(EBookJobTest.tapDialog("确认下载"));
        Activity reader = host.idle(5, true);
        assertEquals(org.geometerplus.android.fbreader.FBReader.class, reader.getClass());
        // a long press on the page selects a sentence; the selection's 标记 marks it
        View page = ReflectionHelpers.callStaticMethod(EBookJobTest.class, "page", ReflectionHelpers.ClassParameter.from(View.class, reader.getWindow().getDecorView()));
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        android.widget.PopupWindow selection = null;
        for (int i = 0; i < 4 && !(selection instanceof com.obvetro.client.widget.BookPopupWindow); i++) {
            // on the text of a line near the page's left margin
            long t = android.os.SystemClock.uptimeMillis();
            float x = page.getWidth() / 8f, y = page.getHeight() / 4f + i * 9;
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            host.idle(1, true);
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
            selection = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue("the selection offers marking", EBookJobTest.tapText(selection.getContentView(), "标记"));
        host.idle(1, true);
        reader.onBackPressed();
        host.idle(1, true);
        assertTrue("leaving, the reader offers to add the book", EBookJobTest.tapDialog("加入馆藏"));
        host.idle(2, true);
        assertTrue(reader.isFinishing());
        details.finish();
        // the room's own tab (the book store's page in it holds a copy of the bar that only the store's own screen wires)
        AppHost.tap(ownView(host.idle(1, true).getWindow().getDecorView(), R.id.relativelayout_tabbottom_myart));
        Activity library = host.idle(3, true);
        AppHost.tap(library.findViewById(R.id.tv_tab_book));
        host.idle(2, true);
        // the shelf's list, scrolled as a user swipes past its head
        androidx.recyclerview.widget.RecyclerView shelf = shelf(library.getWindow().getDecorView());
        for (int i = 0; i < 12 && !ReadingJobsTest.shown(library).contains("Tide Book"); i++) {
            shelf.scrollBy(0, shelf.getHeight() / 2);
            host.idle(1, true);
        }
        assertTrue(ReadingJobsTest.shown(library).toString(), ReadingJobsTest.shown(library).contains("Tide Book"));
        // the book opened from the shelf: the reader sends the mark kept on the device
        View row = title(shelf, "Tide Book");
        while (row.getParent() != shelf) row = (View) row.getParent();
        AppHost.tap(row.findViewById(R.id.iv_cover));
        reader = host.idle(4, true);
        assertEquals(org.geometerplus.android.fbreader.FBReader.class, reader.getClass());
        reader.onBackPressed();
        host.idle(1, true);
        EBookJobTest.tapDialog("取消");
        host.idle(1, true);
        assertTrue(ReadingJobsTest.tapText(host.current().getWindow().getDecorView(), "阅读笔记"));
        Activity notes = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.MyNotesActivity.class, notes.getClass());
        AppHost.tap(notes.findViewById(R.id.tv_tab_book));
        host.idle(2, true);
        List<String> seen = ReadingJobsTest.shown(notes);
        assertTrue(seen.toString(), seen.contains("Tide Book") && seen.contains("1条标记  "));
        // the book's notes: the marked sentence, as the server keeps it
        View bookRow = title(notes.getWindow().getDecorView(), "Tide Book");
        while (!(bookRow.getParent() instanceof android.widget.ListView)) bookRow = (View) bookRow.getParent();
        AppHost.tap(bookRow);
        Activity detail = host.idle(2, true);
        assertEquals(com.obvetro.client.activity.BookNoteDetailActivity.class, detail.getClass());
        seen = ReadingJobsTest.shown(detail);
        assertTrue(seen.toString(), seen.stream().anyMatch(text -> text.contains("Morning tide line")));
    }

    /** The shown text view with this text. */
    private static View title(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = title(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The library's shelf: the list the books page shows the user's books in. */
    private static androidx.recyclerview.widget.RecyclerView shelf(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.obvetro.client.adapter.MyBookshelfAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView f = shelf(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts of the reading room's recommended channel (channel 5000, the page the room opens on). */
    private static List<androidx.recyclerview.widget.RecyclerView> lists(View v, List<androidx.recyclerview.widget.RecyclerView> out) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) out.add((androidx.recyclerview.widget.RecyclerView) v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static List<String> recommended(Activity room) {
        List<String> out = new ArrayList<>();
        List<androidx.fragment.app.Fragment> all = new ArrayList<>(((androidx.fragment.app.FragmentActivity) room).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            androidx.fragment.app.Fragment f = all.get(i);
            all.addAll(f.getChildFragmentManager().getFragments());
            if (f instanceof com.obvetro.client.activity.fragment.ReadRoomRecommendItemFragment && f.getView() != null) AppHost.texts(f.getView(), out);
        }
        return out;
    }

    /** The view of that id that the code listens on: the last one found. */
    static View ownView(View v, int id) {
        View own = v.getId() == id && v.hasOnClickListeners() ? v : null;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = ownView(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) own = found;
            }
        }
        return own;
    }
}
